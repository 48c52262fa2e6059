/*
 * Stand-in for the ATG platform interface atg.repository.Repository (the platform is not served): items by id and views by type.
 */
package atg.repository;

/**
 * A store of items.
 */
public interface Repository {

  /**
   * @param pId an item id
   * @param pDescriptorName the item's type
   * @return the item, or null if there is none of that type
   * @throws RepositoryException if the type is unknown
   */
  public RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException;

  /**
   * @param pDescriptorName an item type
   * @return the view over the items of that type and its sub-types
   * @throws RepositoryException if the type is unknown
   */
  public RepositoryView getView(String pDescriptorName) throws RepositoryException;
}
