/*
 * Stand-in for the ATG platform interface atg.repository.RepositoryItem (the platform is not served): an item of a repository.
 */
package atg.repository;

/**
 * An item of a repository.
 */
public interface RepositoryItem {

  /**
   * @return the item's id
   */
  public String getRepositoryId();

  /**
   * @param pPropertyName a property name
   * @return the property's value, or null
   */
  public Object getPropertyValue(String pPropertyName);

  /**
   * @return the item's descriptor (type)
   * @throws RepositoryException if it has none
   */
  public RepositoryItemDescriptor getItemDescriptor() throws RepositoryException;

  /**
   * @return true until the item is added to its repository
   */
  public boolean isTransient();
}
