/*
 * Stand-in for the ATG platform class atg.userprofiling.PropertyManager (the platform is not served):
 * the names of the profile properties that this project reads.
 */
package atg.userprofiling;

import atg.nucleus.GenericService;

/**
 * Names of profile properties.
 */
public class PropertyManager extends GenericService {

  private String mLoginPropertyName = "login";

  private String mPasswordPropertyName = "password";

  /**
   * @return the name of the login property
   */
  public String getLoginPropertyName() {
    return mLoginPropertyName;
  }

  /**
   * @param pLoginPropertyName the name of the login property
   */
  public void setLoginPropertyName(String pLoginPropertyName) {
    mLoginPropertyName = pLoginPropertyName;
  }

  /**
   * @return the name of the password property
   */
  public String getPasswordPropertyName() {
    return mPasswordPropertyName;
  }

  /**
   * @param pPasswordPropertyName the name of the password property
   */
  public void setPasswordPropertyName(String pPasswordPropertyName) {
    mPasswordPropertyName = pPasswordPropertyName;
  }
}
