/*
 * Stand-in for the ATG platform class atg.repository.RepositoryUtils (the platform is not served):
 * the type test and the mutable-item look-up that this project calls, over the in-memory repository
 * of atg.adapter.gsa.
 */
package atg.repository;

import atg.adapter.gsa.GSAItemDescriptor;

/**
 * Repository helpers.
 */
public class RepositoryUtils {

  /**
   * @param pItemDescriptor an item's type
   * @param pType a type
   * @return true if the item's type is the type or one of its sub-types
   * @throws RepositoryException never here
   */
  public static boolean isTypeOfItemDesc(RepositoryItemDescriptor pItemDescriptor, RepositoryItemDescriptor pType)
      throws RepositoryException {
    for (RepositoryItemDescriptor type = pItemDescriptor; type != null; type = ((GSAItemDescriptor) type).getSuperType()) {
      if (type == pType) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param pItem an item
   * @return the item as a mutable item
   * @throws RepositoryException if the item cannot be changed
   */
  public static MutableRepositoryItem getMutableRepositoryItem(RepositoryItem pItem) throws RepositoryException {
    if (!(pItem instanceof MutableRepositoryItem)) {
      throw new RepositoryException("Item can not be changed: " + pItem);
    }
    return (MutableRepositoryItem) pItem;
  }
}
