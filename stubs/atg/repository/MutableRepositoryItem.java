/*
 * Stand-in for the ATG platform interface atg.repository.MutableRepositoryItem (the platform is not served): an item whose properties can be set.
 */
package atg.repository;

/**
 * An item whose properties can be set.
 */
public interface MutableRepositoryItem extends RepositoryItem {

  /**
   * @param pPropertyName a property name
   * @param pValue the new value
   */
  public void setPropertyValue(String pPropertyName, Object pValue);
}
