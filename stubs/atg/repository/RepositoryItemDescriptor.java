/*
 * Stand-in for the ATG platform interface atg.repository.RepositoryItemDescriptor (the platform is not served): the type of repository items.
 */
package atg.repository;

/**
 * The type of repository items.
 */
public interface RepositoryItemDescriptor {

  /**
   * @return the type's name
   */
  public String getItemDescriptorName();

  /**
   * @param pPropertyName a property name
   * @return true if items of this type have the property
   */
  public boolean hasProperty(String pPropertyName);
}
