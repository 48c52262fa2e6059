/*
 * Stand-in for the ATG platform class atg.userprofiling.ProfileForm (the platform is not served):
 * a form handler over a profile, with the value dictionary that the form sets, the required-value
 * and existing-login checks, profile creation and update, cancel, and the transaction hooks.
 */
package atg.userprofiling;

import atg.adapter.gsa.GSAItemDescriptor;
import atg.core.util.StringUtils;
import atg.droplet.DropletException;
import atg.droplet.GenericFormHandler;
import atg.dtm.TransactionDemarcation;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.transaction.TransactionManager;

/**
 * A form handler over a profile.
 */
public class ProfileForm extends GenericFormHandler {

  private static final Map<String, String> sMessages = new HashMap<String, String>();

  static {
    sMessages.put("userAlreadyExists", "The login {0} is already in use.");
    sMessages.put("errorCreatingProfile", "The profile could not be created.");
    sMessages.put("errorUpdatingProfile", "The profile could not be updated.");
    sMessages.put("missingRequiredValue", "A value is required for {0}.");
  }

  private final Dictionary mValue = new Hashtable();

  private String mRepositoryId;

  private String mCreateProfileType;

  private String mCancelURL;

  private ProfileTools mProfileTools;

  private TransactionManager mTransactionManager;

  private boolean mCheckForRequiredProperties = true;

  private boolean mCheckForRequiredParameters = false;

  private String[] mRequiredParameters = new String[0];

  /**
   * @return the values the form sets, by property name
   */
  public Dictionary getValue() {
    return mValue;
  }

  /**
   * @return the id of the profile the form works on
   */
  public String getRepositoryId() {
    return mRepositoryId;
  }

  /**
   * @param pRepositoryId the id of the profile the form works on
   */
  public void setRepositoryId(String pRepositoryId) {
    mRepositoryId = pRepositoryId;
  }

  /**
   * @return the item type of new profiles; the profile tools' default if none is set
   */
  public String getCreateProfileType() {
    return mCreateProfileType != null ? mCreateProfileType : getProfileTools().getDefaultProfileType();
  }

  /**
   * @param pCreateProfileType the item type of new profiles
   */
  public void setCreateProfileType(String pCreateProfileType) {
    mCreateProfileType = pCreateProfileType;
  }

  /**
   * @return the URL that cancel goes to
   */
  public String getCancelURL() {
    return mCancelURL;
  }

  /**
   * @param pCancelURL the URL that cancel goes to
   */
  public void setCancelURL(String pCancelURL) {
    mCancelURL = pCancelURL;
  }

  /**
   * @return the profile tools
   */
  public ProfileTools getProfileTools() {
    return mProfileTools;
  }

  /**
   * @param pProfileTools the profile tools
   */
  public void setProfileTools(ProfileTools pProfileTools) {
    mProfileTools = pProfileTools;
  }

  /**
   * @return the transaction manager, or null to work without transactions
   */
  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  /**
   * @param pTransactionManager the transaction manager
   */
  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }

  /**
   * @return a new transaction demarcation
   */
  public TransactionDemarcation getTransactionDemarcation() {
    return new TransactionDemarcation();
  }

  /**
   * @return true if a new profile's required properties are checked
   */
  public boolean getCheckForRequiredProperties() {
    return mCheckForRequiredProperties;
  }

  /**
   * @param pCheckForRequiredProperties true to check a new profile's required properties
   */
  public void setCheckForRequiredProperties(boolean pCheckForRequiredProperties) {
    mCheckForRequiredProperties = pCheckForRequiredProperties;
  }

  /**
   * @return true if the required request parameters are checked
   */
  public boolean getCheckForRequiredParameters() {
    return mCheckForRequiredParameters;
  }

  /**
   * @param pCheckForRequiredParameters true to check the required request parameters
   */
  public void setCheckForRequiredParameters(boolean pCheckForRequiredParameters) {
    mCheckForRequiredParameters = pCheckForRequiredParameters;
  }

  /**
   * @param pRequiredParameters the request parameters a create needs
   */
  public void setRequiredParameters(String[] pRequiredParameters) {
    mRequiredParameters = pRequiredParameters;
  }

  /**
   * Adds a form error for each required property of the new profile's type that has no value.
   * @param pRepository the profile repository
   * @param pRequest the request
   * @param pResponse the response
   * @throws RepositoryException if the type is unknown
   */
  protected void checkForRequiredProperties(MutableRepository pRepository, DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws RepositoryException {
    GSAItemDescriptor type = (GSAItemDescriptor) pRepository.getView(getCreateProfileType()).getItemDescriptor();
    for (String name : type.getRequiredPropertyNames()) {
      if (StringUtils.isBlank(getStringValueProperty(name))) {
        addFormException(new DropletException(formatUserMessage("missingRequiredValue", name, pRequest), "missingRequiredValue"));
      }
    }
  }

  /**
   * Adds a form error for each required request parameter that is missing.
   * @param pRequest the request
   * @param pResponse the response
   */
  protected void checkForRequiredParameters(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {
    for (String name : mRequiredParameters) {
      if (StringUtils.isBlank(pRequest.getParameter(name))) {
        addFormException(new DropletException(formatUserMessage("missingRequiredValue", name, pRequest), "missingRequiredValue"));
      }
    }
  }

  /**
   * @param pPropertyName a property name
   * @return the form's value of the property as text, or null
   */
  protected String getStringValueProperty(String pPropertyName) {
    Object value = mValue.get(pPropertyName);
    return value == null ? null : value.toString();
  }

  /**
   * @param pPropertyName a property name
   * @return true: the form's values are trimmed
   */
  protected boolean isTrimProperty(String pPropertyName) {
    return true;
  }

  /**
   * @param pLogin a login
   * @param pRepository the profile repository
   * @param pRequest the request
   * @param pResponse the response
   * @return true if a profile has the login
   * @throws RepositoryException if the type is unknown
   */
  protected boolean userAlreadyExists(String pLogin, MutableRepository pRepository, DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws RepositoryException {
    return getProfileTools().getItem(pLogin, getCreateProfileType()) != null;
  }

  /**
   * @param pKey a message key
   * @param pRequest the request
   * @return the message
   */
  protected String formatUserMessage(String pKey, HttpServletRequest pRequest) {
    return formatUserMessage(pKey, null, pRequest);
  }

  /**
   * @param pKey a message key
   * @param pParameter the message's parameter
   * @param pRequest the request
   * @return the message
   */
  protected String formatUserMessage(String pKey, Object pParameter, HttpServletRequest pRequest) {
    String pattern = sMessages.get(pKey);
    return pattern == null ? pKey : MessageFormat.format(pattern, pParameter);
  }

  /**
   * @param pRequest the request
   * @param pResponse the response
   * @return a new transient profile item of the create type
   * @throws RepositoryException if the type is unknown
   */
  protected MutableRepositoryItem createProfileItem(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws RepositoryException {
    return getProfileTools().getProfileRepository().createItem(getCreateProfileType());
  }

  /**
   * Sets the profile item's properties from the values, trimmed.
   * @param pItem the profile item
   * @param pValues the values by property name
   * @param pRequest the request
   * @param pResponse the response
   */
  protected void updateProfileAttributes(MutableRepositoryItem pItem, Dictionary pValues, DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) {
    for (Enumeration names = pValues.keys(); names.hasMoreElements();) {
      String name = (String) names.nextElement();
      Object value = pValues.get(name);
      pItem.setPropertyValue(name, value instanceof String && isTrimProperty(name) ? ((String) value).trim() : value);
    }
  }

  /**
   * @return false: profiles are not kept in LDAP here
   */
  protected boolean isUsingLdapProfile() {
    return false;
  }

  /**
   * Would copy the profile to LDAP; profiles are not kept in LDAP here.
   * @param pItem the profile item
   */
  protected void updateLDAPProfileAttributes(MutableRepositoryItem pItem) {
  }

  /**
   * @param pItem a new profile item
   * @param pRepository the profile repository
   * @param pRequest the request
   * @param pResponse the response
   * @return the stored profile
   * @throws RepositoryException if it cannot be stored
   */
  protected RepositoryItem addUser(MutableRepositoryItem pItem, MutableRepository pRepository, DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws RepositoryException {
    return pRepository.addItem(pItem);
  }

  /**
   * @return the profile item the form works on, or null
   * @throws RepositoryException if the type is unknown
   */
  public RepositoryItem getProfileItem() throws RepositoryException {
    return getProfileTools().getProfileRepository().getItem(getRepositoryId(), getCreateProfileType());
  }

  /**
   * Stores the form's values in the profile it works on.
   * @param pRequest the request
   * @param pResponse the response
   * @throws ServletException never here
   * @throws IOException never here
   */
  protected void updateUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    try {
      MutableRepository repository = getProfileTools().getProfileRepository();
      MutableRepositoryItem item = repository.getItemForUpdate(getRepositoryId(), getCreateProfileType());
      if (item == null) {
        throw new RepositoryException("No profile " + getRepositoryId());
      }
      updateProfileAttributes(item, getValue(), pRequest, pResponse);
      repository.updateItem(item);
    } catch (RepositoryException e) {
      addFormException(new DropletException(formatUserMessage("errorUpdatingProfile", pRequest), e, "errorUpdatingProfile"));
    }
  }

  /**
   * Goes to the cancel URL, if one is set.
   * @param pRequest the request
   * @param pResponse the response
   * @return false if the request was redirected
   * @throws ServletException never here
   * @throws IOException if the redirect fails
   */
  public boolean handleCancel(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    if (StringUtils.isBlank(getCancelURL())) {
      return true;
    }
    redirectOrForward(pRequest, pResponse, getCancelURL());
    return false;
  }

  /**
   * @param pRequest the request
   * @param pResponse the response
   * @param pURL the URL to go to
   * @throws IOException if the redirect fails
   * @throws ServletException never here
   */
  protected void redirectOrForward(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pURL)
      throws IOException, ServletException {
    pResponse.sendRedirect(pURL);
  }
}
