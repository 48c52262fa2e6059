/*
 * Stand-in for the ATG platform interface atg.repository.MutableRepository (the platform is not served): a repository whose items can be created and changed.
 */
package atg.repository;

/**
 * A repository whose items can be created and changed.
 */
public interface MutableRepository extends Repository {

  /**
   * @param pDescriptorName an item type
   * @return a new transient item of that type
   * @throws RepositoryException if the type is unknown
   */
  public MutableRepositoryItem createItem(String pDescriptorName) throws RepositoryException;

  /**
   * Adds a transient item to the repository.
   * @param pItem the item
   * @return the stored item
   * @throws RepositoryException if an item with its id is already there
   */
  public RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException;

  /**
   * @param pId an item id
   * @param pDescriptorName the item's type
   * @return the item to change, or null
   * @throws RepositoryException if the type is unknown
   */
  public MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName) throws RepositoryException;

  /**
   * Stores the changes made to an item.
   * @param pItem the item
   * @throws RepositoryException if the item is not in the repository
   */
  public void updateItem(MutableRepositoryItem pItem) throws RepositoryException;
}
