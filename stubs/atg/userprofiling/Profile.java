/*
 * Stand-in for the ATG platform class atg.userprofiling.Profile (the platform is not served):
 * a profile component that answers as the repository item it currently stands for (its data source).
 */
package atg.userprofiling;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;

/**
 * A user's profile.
 */
public class Profile implements RepositoryItem {

  private volatile RepositoryItem mDataSource;

  /**
   * @return the profile item this profile stands for, or null
   */
  public RepositoryItem getDataSource() {
    return mDataSource;
  }

  /**
   * @param pDataSource the profile item this profile stands for
   */
  public void setDataSource(RepositoryItem pDataSource) {
    mDataSource = pDataSource;
  }

  @Override
  public String getRepositoryId() {
    RepositoryItem dataSource = mDataSource;
    return dataSource == null ? null : dataSource.getRepositoryId();
  }

  @Override
  public Object getPropertyValue(String pPropertyName) {
    RepositoryItem dataSource = mDataSource;
    return dataSource == null ? null : dataSource.getPropertyValue(pPropertyName);
  }

  @Override
  public RepositoryItemDescriptor getItemDescriptor() throws RepositoryException {
    RepositoryItem dataSource = mDataSource;
    if (dataSource == null) {
      throw new RepositoryException("The profile has no data source");
    }
    return dataSource.getItemDescriptor();
  }

  @Override
  public boolean isTransient() {
    RepositoryItem dataSource = mDataSource;
    return dataSource == null || dataSource.isTransient();
  }

  /**
   * @return the profile and its data source
   */
  @Override
  public String toString() {
    return "Profile[" + mDataSource + "]";
  }
}
