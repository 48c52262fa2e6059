/*
 * Stand-in for the ATG platform's SQL repository (the platform is not served): an in-memory
 * repository of typed items. The host declares the item types and adds the items, as the
 * platform's repository definition and data would.
 */
package atg.adapter.gsa;

import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An in-memory repository.
 */
public class GSARepository extends GenericService implements MutableRepository {

  private final Map<String, GSAItemDescriptor> mDescriptors = new LinkedHashMap<String, GSAItemDescriptor>();

  private final Map<String, GSAItem> mItems = new LinkedHashMap<String, GSAItem>();

  private long mNextId = 100000;

  /**
   * Declares an item type.
   * @param pName the type's name
   * @param pSuperTypeName the name of the type it extends, or null
   * @param pPropertyNames the properties it adds
   * @return the type
   * @throws RepositoryException if the super-type is unknown
   */
  public synchronized GSAItemDescriptor addItemDescriptor(String pName, String pSuperTypeName, String... pPropertyNames)
      throws RepositoryException {
    GSAItemDescriptor superType = pSuperTypeName == null ? null : getItemDescriptor(pSuperTypeName);
    GSAItemDescriptor descriptor = new GSAItemDescriptor(this, pName, superType, pPropertyNames);
    mDescriptors.put(pName, descriptor);
    return descriptor;
  }

  /**
   * @param pName a type name
   * @return the type
   * @throws RepositoryException if the type is unknown
   */
  public synchronized GSAItemDescriptor getItemDescriptor(String pName) throws RepositoryException {
    GSAItemDescriptor descriptor = mDescriptors.get(pName);
    if (descriptor == null) {
      throw new RepositoryException("No item descriptor " + pName);
    }
    return descriptor;
  }

  @Override
  public synchronized RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException {
    GSAItemDescriptor type = getItemDescriptor(pDescriptorName);
    GSAItem item = mItems.get(pId);
    return item != null && item.getItemDescriptor().isTypeOf(type) ? item : null;
  }

  @Override
  public RepositoryView getView(String pDescriptorName) throws RepositoryException {
    return getItemDescriptor(pDescriptorName);
  }

  @Override
  public synchronized MutableRepositoryItem createItem(String pDescriptorName) throws RepositoryException {
    return createItem(String.valueOf(mNextId++), pDescriptorName);
  }

  /**
   * @param pId the new item's id
   * @param pDescriptorName an item type
   * @return a new transient item of that type
   * @throws RepositoryException if the type is unknown
   */
  public synchronized MutableRepositoryItem createItem(String pId, String pDescriptorName) throws RepositoryException {
    return new GSAItem(pId, getItemDescriptor(pDescriptorName));
  }

  @Override
  public synchronized RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException {
    if (mItems.containsKey(pItem.getRepositoryId())) {
      throw new RepositoryException("Item already exists: " + pItem.getRepositoryId());
    }
    GSAItem item = (GSAItem) pItem;
    item.mTransient = false;
    mItems.put(item.getRepositoryId(), item);
    return item;
  }

  @Override
  public MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName) throws RepositoryException {
    return (MutableRepositoryItem) getItem(pId, pDescriptorName);
  }

  @Override
  public synchronized void updateItem(MutableRepositoryItem pItem) throws RepositoryException {
    if (mItems.get(pItem.getRepositoryId()) != pItem) {
      throw new RepositoryException("Item is not in the repository: " + pItem.getRepositoryId());
    }
  }

  /**
   * @return a copy of all the stored items
   */
  synchronized List<GSAItem> getItems() {
    return new ArrayList<GSAItem>(mItems.values());
  }
}
