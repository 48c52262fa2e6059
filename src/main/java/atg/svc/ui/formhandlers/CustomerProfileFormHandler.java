package atg.svc.ui.formhandlers;

import atg.core.util.StringUtils;
import atg.droplet.DropletException;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryUtils;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.svc.ticketing.TicketHolder;
import atg.ticketing.TicketingException;
import atg.ticketing.TicketingManager;
import atg.userprofiling.Profile;
import atg.userprofiling.ProfileForm;
import atg.userprofiling.ProfileTools;
import atg.userprofiling.PropertyManager;
import atg.userprofiling.email.TemplateEmailException;
import atg.userprofiling.email.TemplateEmailInfoImpl;
import atg.userprofiling.email.TemplateEmailSender;

import java.io.IOException;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.transaction.TransactionManager;

/**
 * This FormHandler is used to create, edit and reset password for a profile.
 * 
 */
public class CustomerProfileFormHandler extends ProfileForm {
  public static String CLASS_VERSION =
      "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/formhandlers/CustomerProfileFormHandler.java#3 $" +
      "$Change: 1174351 $";

  //---------------------------------------------------------------------------
  // CONSTANTS
  //---------------------------------------------------------------------------
  public static final String PASSWORD_PARAM_NAME = "password";
  public static final String LOGIN_PARAM_NAME = "login";

  //---------------------------------------------------------------------------
  // PROPERTY: ErrorUrl
  //---------------------------------------------------------------------------
  /**
   * Indicates to which URL user will be redirected in error occurs.
   */
  private String m_errorUrl;
  
  //---------------------------------------------------------------------------
  // PROPERTY: SuccessUrl
  //---------------------------------------------------------------------------
  /**
   * Indicates to which URL user will be redirected after handler succeeds.
   */
  private String m_successUrl;

  //----------------------------------------
  /**
   * This property represents a profile under which all internal objects
   * should be created, for example ticket, ticket activity, change password activity and so on.
   */
  private Profile m_agentProfile;

  /**
   * The repository id of the customer that is being linked to the ticket 
   */
  private String m_linkCustomerId;
  
  /**
   * A profile for the user that is being edited, reset password for or which accesses this form.
   */
  private Profile m_profile;

  /**
   * TicketingManager used by the component.
   */
  private TicketingManager m_manager;
  
  /**
   * TicketHolder used by the component.
   */
  private TicketHolder m_ticketHolder;

  
  /**
   * TicketHolder used by the component for viewing tickets.
   */
  private TicketHolder m_viewTicketHolder;
  
  /**
   * The application's name, included in ticket activities.
   */
  private String m_applicationName;

  /**
   * Reason included in the change password activity.
   */
  private String m_changePasswordReason;

  /**
   * Reason included in the customer profile update activity.
   */
  private String m_updateCustomerProfileReason;

  /**
   * Reason included in the customer profile create activity.
   */
  private String m_createCustomerProfileReason;

  private Collection m_propertyUpdates;
  private boolean    m_backToTicketAfterCreate;
  private boolean    m_saveTicketAfterEdit;

  
  //---------------------------------------------------------------------------
  // CONSTRUCTORS: CustomerProfileFormHandler
  //---------------------------------------------------------------------------
  public CustomerProfileFormHandler() {
    super();
  }
  
  //---------------------------------------------------------------------------
  // METHOD: handleCreateUserLink
  //---------------------------------------------------------------------------
  /**
   * Validates form and registers new profile. If not successful user will be
   * redirected to error URL otherwise registers new profile and redirects to success URL. 
   * 
   * @param pRequest - The servlet's request
   * @param pResponse - The servlet's response
   * @return true when redirect has occured, false otherwise.
   * @exception ServletException
   * @exception IOException
   */
  public boolean handleCreateUserLink(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    int status = checkFormError(getErrorUrl(), pRequest, pResponse);

    if (status != STATUS_SUCCESS) {
      return status == STATUS_ERROR_STAY;
    }

    ProfileTools ptools = getProfileTools();

    // Try to create the user.

    if (ptools.createNewUser(getCreateProfileType(), getProfile())) {
      setViewMode(true);
      return checkFormRedirect(getSuccessUrl(), getErrorUrl(), pRequest, pResponse);
    }
    else {
      return false;
    }
  }

  //---------------------------------------------------------------------------
  // METHOD: handleEditUserLink
  //---------------------------------------------------------------------------
  /**
   * Enables view mode and redirects to the success URL, or to the error URL
   * if the form has errors.
   * 
   * @param pRequest - The servlet's request
   * @param pResponse - The servlet's response
   * @return true when redirect has occured, false otherwise.
   * @exception ServletException
   * @exception IOException
   */
  public boolean handleEditUserLink(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    setViewMode(true);
    return checkFormRedirect(getSuccessUrl(), getErrorUrl(), pRequest, pResponse);
  }

  //---------------------------------------------------------------------------
  // METHOD: handleCancelEditLink
  //---------------------------------------------------------------------------
  /**
   * Disables view mode and redirects to the success URL, or to the error URL
   * if the form has errors.
   * 
   * @param pRequest - The servlet's request
   * @param pResponse - The servlet's response
   * @return true when redirect has occured, false otherwise.
   * @exception ServletException
   * @exception IOException
   */
  public boolean handleCancelEditLink(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    setViewMode(false);
    return checkFormRedirect(getSuccessUrl(), getErrorUrl(), pRequest, pResponse);
  }
 
  //---------------------------------------------------------------------------
  // METHOD: handleResetPassword
  //---------------------------------------------------------------------------
  /**
   * Resets the customer's password. Saves a transient current ticket linked to the customer,
   * generates a new password, adds a change password activity to the current ticket and,
   * if enabled, emails the new password to the customer. Redirects to the success URL,
   * or to the error URL if the form has errors.
   * 
   * @param pRequest - The servlet's request
   * @param pResponse - The servlet's response
   * @return true when redirect has occurred, false otherwise.
   * @exception ServletException
   * @exception IOException
   */
  public boolean handleResetPassword(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    // The transaction is begun only when a TransactionManager is configured. The finally block
    // ends it on every path, including the early return after the form error check.
    TransactionManager tm = getTransactionManager();
    TransactionDemarcation td = getTransactionDemarcation();
  
    try {
      if (tm != null) {
        td.begin(tm, 3);
      }

      MutableRepositoryItem profile = getMutableProfileItem();
      
      // A missing current ticket is only recorded here. Execution goes on, and the checkFormError
      // call below stops the handler before any password is generated.
      RepositoryItem ticket = getTicketHolder().getCurrentTicket();
      if (ticket == null) {
        addFormException(new DropletException("currentTicket in TicketHolder is null" ));
      }
      
      // A transient ticket is linked to this customer and saved before the form check. It is then
      // shown through the view ticket holder.
      if ((ticket != null) && ticket.isTransient()) {
        MutableRepositoryItem mutableTicket = RepositoryUtils.getMutableRepositoryItem (ticket); 
        mutableTicket.setPropertyValue(getManager().getTicketPropertyManager().getUserPropertyName(), profile);
        getManager ().saveTicket(mutableTicket, getAgentProfile());
        getViewTicketHolder().setCurrentTicket (mutableTicket);        
      }
      
      // Any form exception added so far, including a null ticket, ends the handler here. The
      // return value is true only for STATUS_ERROR_STAY.
      int status = checkFormError(getErrorUrl(), pRequest, pResponse);
      
      if (status != STATUS_SUCCESS) {
        return (status == STATUS_ERROR_STAY);
      }
      
      ProfileTools profileTools = getProfileTools();      

      // The clear text password exists only in this local. It is passed to the email parameters
      // and is not stored by this class.
      String generatedClearTextPassword = profileTools.generateNewPasswordForProfile(profile);

      // Create a change password activity.
      RepositoryItem activityItem = getManager().createChangePasswordActivity(getApplicationName(), 
        getAgentProfile().getDataSource(), getChangePasswordReason(), profile.getRepositoryId());
      
      // Add activity item to the current ticket.
      getManager().addTicketActivity(getTicketHolder().getCurrentTicket(), 
        getAgentProfile().getDataSource(), activityItem);
      
      // If enabled, send an email.
      if (isSendResetPasswordEmails()) {
        // Email parameters are built from the generated password rather than from the profile's
        // stored password property.
        Map emailParams = generateResetPasswordEmailParameters(pRequest, pResponse, profile, generatedClearTextPassword);
        profileTools.sendEmailToUser(profile, isSendResetPasswordEmailInSeparateThread(), isPersistResetPasswordEmails(), getTemplateEmailSender(), getResetPasswordTemplateEmailInfo(), emailParams);
      }
         
    } catch (TransactionDemarcationException e) {
      // Every failure is turned into a form exception. It is not thrown, so the final
      // checkFormRedirect sends the request to the error URL.
      addFormException(new DropletException("unable to reset password", e ));
    } catch (RepositoryException e) {
      addFormException(new DropletException("unable to reset password", e ));
    }  
    catch (TemplateEmailException e)
    {
      addFormException(new DropletException("unable to reset password", e ));
    }
    catch (TicketingException e)
    {
      addFormException(new DropletException("unable to reset password", e ));
    }
    finally{
      try {
          if (tm != null) {
            td.end();
          }
        } catch (TransactionDemarcationException e) {
          // A failure while ending the transaction is also recorded as a form exception, so the
          // redirect below still goes to the error URL.
          addFormException(new DropletException("unable to reset password", e ));
        }
    }
  
    return checkFormRedirect(getSuccessUrl(), getErrorUrl(), pRequest, pResponse);
  }

  protected MutableRepositoryItem getMutableProfileItem() throws RepositoryException
  {
    // The profile is loaded for update by repository id, using the create profile type as the item
    // descriptor. After a create this resolves to the new user only if setRepositoryId has already
    // been called.
    return getProfileTools().getProfileRepository().getItemForUpdate(getRepositoryId(), getCreateProfileType());
  }

  /**
   * The repositoryId of the customer whose profile is being edited. This is retrieved from the property. If the property is
   * not set yet, then it is retrieved from the Profile property.
   */
  @Override
  public String getRepositoryId() {
    // On the first call without an id, the id of the profile property is copied into this handler.
    // From then on later calls return that stored id, even if the profile's data source changes.
    String repositoryId = super.getRepositoryId ();

    if (StringUtils.isEmpty(repositoryId)) {
      repositoryId = getProfile ().getRepositoryId();
      this.setRepositoryId (repositoryId);
    }

    return repositoryId;
  }

  /**
   * Creates the list of parameters used for sending new account emails
   * @param pRequest the servlet request
   * @param pResponse the servlet response
   * @param pProfile The profile of the user being created
   * @param pGeneratedClearTextPassword the password of the user in clear text
   * @return a Map containing the login and password parameters for the email template
   */
  protected Map generateNewAccountEmailParameters(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, RepositoryItem pProfile, String pGeneratedClearTextPassword) {
    // Get property manager name.
    ProfileTools ptools = getProfileTools();
    PropertyManager pmgr = ptools.getPropertyManager();
    String loginPropertyName = pmgr.getLoginPropertyName();
    // The map holds exactly two entries: the login read through the property manager's login
    // property name, and the clear text password.
    HashMap params = new HashMap(2);
    params.put(LOGIN_PARAM_NAME, pProfile.getPropertyValue(loginPropertyName));
    params.put(PASSWORD_PARAM_NAME, pGeneratedClearTextPassword);
    return params;
  }

  /**
   * Creates the list of parameters used for sending new account emails,
   * taking the password from the profile's password property.
   * @param pRequest the servlet request
   * @param pResponse the servlet response
   * @param pProfile The profile of the user being created 
   * @return a Map containing the login and password parameters for the email template
   */
  protected Map generateNewAccountEmailParameters(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, RepositoryItem pProfile) {
    ProfileTools ptools = getProfileTools();
    PropertyManager pmgr = ptools.getPropertyManager();
    String passwordPropertyName = pmgr.getPasswordPropertyName();
    // This overload passes the value of the profile's password property, whatever form it is
    // stored in, as the email's password parameter.
    String password = (String)pProfile.getPropertyValue(passwordPropertyName);
    return generateNewAccountEmailParameters(pRequest, pResponse, pProfile, password);
  }

  /**
   * Creates the list of parameters used for sending reset password emails
   * @param pRequest the servlet request
   * @param pResponse the servlet response
   * @param pProfile The profile of the user whose password is reset
   * @param pGeneratedClearTextPassword the password of the user in clear text
   * @return a Map containing the login and password parameters for the email template
   */
  protected Map generateResetPasswordEmailParameters(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, RepositoryItem pProfile, String pGeneratedClearTextPassword) {
    ProfileTools ptools = getProfileTools();
    PropertyManager pmgr = ptools.getPropertyManager();
    String loginPropertyName = pmgr.getLoginPropertyName();
    HashMap params = new HashMap(2);
    params.put(LOGIN_PARAM_NAME, pProfile.getPropertyValue(loginPropertyName));
    params.put(PASSWORD_PARAM_NAME, pGeneratedClearTextPassword);
    return params;
  }
  
  /**
   * Same as the overload above, except the password parameter is the value of the profile's
   * password property.
   */
  protected Map generateResetPasswordEmailParameters(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, RepositoryItem pProfile) {
    ProfileTools ptools = getProfileTools();
    PropertyManager pmgr = ptools.getPropertyManager();
    String passwordPropertyName = pmgr.getPasswordPropertyName();
    String password = (String)pProfile.getPropertyValue(passwordPropertyName);
    return generateResetPasswordEmailParameters(pRequest, pResponse, pProfile, password);
  }
  

  //---------------------------------------------------------------------------
  // METHOD: handleCreate(DynamoHttpServletRequest, DynamoHttpServletResponse)
  //---------------------------------------------------------------------------  
  /**
   * {@inheritDoc}
   * 
   * Performs pre-create and after-create processing. Calls pre-create method, calls create method
   * and after-create method. Then checks errors form and redirects to error URL if it is relevant and 
   * to success URL otherwise.
   * 
   * @param pRequest - The servlet's request
   * @param pResponse - The servlet's response
   * @return true when redirect has occured, false otherwise.
   * @exception ServletException
   * @exception IOException
   */
  public boolean handleCreate(DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse) throws ServletException,
                                                                          IOException 
  {
    // The form checks, pre create, create and post create steps all run in one demarcated
    // transaction when a TransactionManager is present.
    TransactionManager tm = getTransactionManager();
    TransactionDemarcation td = getTransactionDemarcation();

    try {
      if (tm != null) {
        td.begin(tm, 3);
      }
      
      // The form is checked after each step, so a step that adds a form exception stops all later
      // steps.
      int status = checkFormError(getErrorUrl(), pRequest, pResponse);
      
      if (status != STATUS_SUCCESS) {
        return (status == STATUS_ERROR_STAY);
      }

      // Pre create
      preCreateUser(pRequest, pResponse);
      status = checkFormError(getErrorUrl(), pRequest, pResponse);
      if (status != STATUS_SUCCESS) {
        return status == STATUS_ERROR_STAY;
      }
      
      // create the user
      RepositoryItem newUser = createUser(pRequest, pResponse);
      status = checkFormError(getErrorUrl(), pRequest, pResponse);
      if (status != STATUS_SUCCESS) {
        return status == STATUS_ERROR_STAY;
      }
  
      // A null result skips setting the id. In that case getRepositoryId falls back to the profile
      // property's id.
      if (newUser != null) {
        // set the user id
        setRepositoryId(newUser.getRepositoryId());
      }
      
      // now we have a new user, post create
      postCreateUser(pRequest, pResponse);      
  
      if ((status = checkFormError(getErrorUrl(), pRequest, pResponse)) != STATUS_SUCCESS) {
        return status == STATUS_ERROR_STAY;
      }

      // View mode is turned off before the redirect, so the form is no longer in view mode after a
      // successful create.
      setViewMode (false);
        
      return checkFormRedirect(getSuccessUrl(), getErrorUrl(), pRequest, pResponse);
    }
    catch (TransactionDemarcationException e) {
      // Transaction start failures are rethrown as ServletException, unlike handleResetPassword,
      // which records them as form exceptions.
      throw new ServletException (e);
    }
    finally {
      try {
  	    // A failure to end the transaction is ignored here and does not change the result.
  	    if (tm != null) td.end();
      }
      catch (TransactionDemarcationException e) {
      }        
    }      
  }


	/**
	 * Creates the user using the properties of the droplet.
	 * <p>
	 * Adds a DropletException to the form exceptions and returns null if 
	 * (1) a user with the given login already exists or (2) required
	 * values are not present.
	 * <p>
	 * Does the following :
	 * <ul>
	 * <li>
	 * checks required properties and parameters if configured to
	 * </li>
	 * <li>
	 * checks if user already exists
	 * </li>
	 * <li>
	 * returns null if the form had any errors
	 * </li>
	 * <li>
	 * creates a mutable repository item and then updates its atributes from 
	 * the form values, including LDAP attributes if LDAP profiles are used
	 * </li>
	 * <li>
	 * adds the user to the repository
	 * </li>
	 * </ul>
	 * 
	 * @param pRequest the servlet request
	 * @param pResponse the servlet response
	 * @return the item
	 */
	protected RepositoryItem createUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
                              throws ServletException, IOException 
  {
    try {
      ProfileTools ptools = getProfileTools();
      MutableRepository repository = ptools.getProfileRepository();

      // Required property and parameter checks add form exceptions and do not throw. The checks
      // below then see them through getFormError.
      if (getCheckForRequiredProperties())
      {
        checkForRequiredProperties(repository, pRequest, pResponse);
      }

      if (getCheckForRequiredParameters())
      {
        checkForRequiredParameters(pRequest, pResponse);
      }

      PropertyManager pmgr = ptools.getPropertyManager();

      // The duplicate login lookup runs only when the required checks passed. Missing values
      // therefore report their own errors rather than a duplicate login.
      if (!getFormError()) {
        String loginPropertyName = pmgr.getLoginPropertyName ();
        String login = getStringValueProperty(loginPropertyName);
        
        // The login is trimmed before the duplicate check only when the login property is
        // configured for trimming.
        if (isTrimProperty(loginPropertyName)) login = login.trim();
  
        if (userAlreadyExists(login, repository, pRequest, pResponse)) {
          addFormException(new DropletException(formatUserMessage("userAlreadyExists", login, pRequest), "userAlreadyExists"));          
        }
      }
      
      // On any form error null is returned and no item is created.
      if (getFormError()) return null;
      
      MutableRepositoryItem mutableItem = createProfileItem(pRequest, pResponse);

      if (mutableItem != null)
      {
        // Form values from the value dictionary are copied onto the new item before it is added.
        // LDAP attributes are updated only when LDAP profiles are in use.
        updateProfileAttributes(mutableItem, getValue(), pRequest, pResponse);
        if (isUsingLdapProfile())
        {
          updateLDAPProfileAttributes(mutableItem);
        }

      }
      // Errors raised while copying attributes also stop the create, so addUser is not reached.
      if (getFormError()) return null;

      RepositoryItem dbUser = addUser(mutableItem, repository, pRequest, pResponse);
      
      if (isLoggingDebug()) logDebug("createUser: user created; item=" + dbUser);
      
      return dbUser;
    }
    catch (RepositoryException exc) {
      // A repository failure becomes an errorCreatingProfile form exception and null is returned.
      addFormException(new DropletException(formatUserMessage("errorCreatingProfile", pRequest), exc, "errorCreatingProfile"));
      if (isLoggingError())
        logError(exc);
    }
    return null;
  }  		
  
  //---------------------------------------------------------------------------
  // METHOD: preCreateUser
  //---------------------------------------------------------------------------
  /**
   * Checks that there is a current ticket and adds a FormException if not.
   * A transient current ticket is saved and set in the view ticket holder.
   * 
   * @param pRequest - The servlet's request 
   * @param pResponse - The servlet's response
   * @exception ServletException
   * @exception IOException
   */  
  protected void preCreateUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
                              throws ServletException, IOException 
  {
    try {
      RepositoryItem ticket = getTicketHolder().getCurrentTicket();
      
      // Without a current ticket no create can go ahead. The form exception makes handleCreate
      // stop before createUser.
      if (ticket == null) {
        addFormException(new DropletException("currentTicket in TicketHolder is null" ));
        return;
      }            
      
      // if we have a transient tiket, save it
      if ( ticket.isTransient() ) {
        getManager ().saveTicket (ticket, getAgentProfile());
        getViewTicketHolder ().setCurrentTicket (ticket);
      }

    }
    catch ( Exception e ) {
      if (isLoggingDebug()){
        logDebug(  e.getLocalizedMessage(), e );
      }
      // Any exception, checked or not, is recorded as a form exception, so handleCreate stops
      // before createUser.
      addFormException(new DropletException(  e.toString(), e ));
    }        

  } 
  
  //---------------------------------------------------------------------------
  // METHOD: postCreateUser
  //---------------------------------------------------------------------------
  /**
   * Adds a profile created activity to the current ticket, generates a password for the
   * new profile and, if enabled, sends a new account email. Links the new profile to the
   * current ticket if the ticket has no user yet, and sets it as the profile's data source.
   * Errors are added as FormExceptions.
   * 
   * @param pRequest - The servlet's request 
   * @param pResponse - The servlet's response
   * @exception ServletException the exception
   * @exception IOException
   */  
  protected void postCreateUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
                              throws ServletException, IOException 
  {
    // Nothing is done if an earlier step left form errors.
    if (getFormError()) return;

    ProfileTools profileTools = getProfileTools();      
    MutableRepositoryItem newProfile = null;
    
    try{ 
      // Get the new profile.
      newProfile = getMutableProfileItem();
      
      // Create a profile created activity.
      RepositoryItem activityItem = getManager().createProfileCreatedActivity(getApplicationName(), 
        getAgentProfile().getDataSource(),
        getCreateCustomerProfileReason(), newProfile.getRepositoryId());
      
      // Add activity item to the current ticket.
      getManager().addTicketActivity(getTicketHolder().getCurrentTicket(), 
        getAgentProfile().getDataSource(), activityItem);  
      
      // The password is generated after the activity is added and before the email is built, so
      // the email carries this password.
      String generatedClearTextPassword = profileTools.generateNewPasswordForProfile(newProfile);
      
      // send a new account email if required    
      if (isSendNewAccountEmails()) {
        Map emailParams = generateNewAccountEmailParameters(pRequest, 
                                                            pResponse, 
                                                            newProfile, 
                                                            generatedClearTextPassword);
        profileTools.sendEmailToUser(newProfile, 
                                     isSendNewAccountEmailInSeparateThread(), 
                                     isPersistNewAccountEmails(), 
                                     getTemplateEmailSender(), 
                                     getNewAccountTemplateEmailInfo(), 
                                     emailParams);       
      }
      
      
      RepositoryItem ticket = getTicketHolder().getCurrentTicket();
      Object oldProfile = ticket.getPropertyValue(getManager().getTicketPropertyManager().getUserPropertyName());
      // The new profile is linked only when the ticket has no user. A customer already on the
      // ticket is kept.
      if (oldProfile == null) {
          // link the new profile to the ticket and update the ticket item
          MutableRepositoryItem mutableTicket = RepositoryUtils.getMutableRepositoryItem(ticket);
          mutableTicket.setPropertyValue(getManager().getTicketPropertyManager().getUserPropertyName(), newProfile);
          getManager().getTicketingRepository().updateItem(mutableTicket);
      }

      // set data source to the profile that has just been created so the correct profile properties are presented      
      getProfile().setDataSource(newProfile);
    }
    catch(RepositoryException e){
      if (isLoggingDebug()){
        logDebug(e.getLocalizedMessage(), e);
      }
      addFormException(new DropletException(e.getLocalizedMessage(), e));
    }
    catch(TemplateEmailException e){
      if (isLoggingDebug()) {
        logDebug(e.getLocalizedMessage(), e);
      }
      addFormException(new DropletException(e.getLocalizedMessage(), e));
    }
    catch (Exception e) {
      if (isLoggingDebug()) {
        logDebug(e.getLocalizedMessage(), e);
      }
      addFormException(new DropletException(e.getLocalizedMessage(), e));
    }
  }

  //---------------------------------------------------------------------------
  // METHOD: preUpdateUser
  //---------------------------------------------------------------------------
  /**
   * Checks that there is a current ticket and adds a FormException if not. A transient
   * current ticket is saved and marked to be saved again after the update. Builds the
   * collection of updated properties in the form.
   * 
   * @param pRequest - The servlet's request 
   * @param pResponse - The servlet's response
   * @exception ServletException the exception
   * @exception IOException
   */  
  protected void preUpdateUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException 
  {
    try {
      RepositoryItem ticket = getTicketHolder().getCurrentTicket();
      
      if (ticket == null) {
        addFormException(new DropletException("currentTicket in TicketHolder is null" ));
        return;
      }            
      
      // a transient ticket is saved right away
      if (ticket.isTransient()) {
        // The ticket is saved now so that it exists during the update. It does not yet carry the
        // customer.
        getManager().saveTicket(ticket, getAgentProfile());
        getViewTicketHolder().setCurrentTicket(ticket);
        
        // the ticket is saved again with the customer after the update
        m_saveTicketAfterEdit = true;
      }

      // the updates collection is used in postUpdateUser() to record the profile update activity
      setPropertyUpdates(getProfileTools().buildPropertyUpdatesForDictionary(getProfileItem(), getValue()));
      
    } catch (TicketingException e) {
      if (isLoggingDebug()) {
        logDebug(e.getLocalizedMessage(), e);
      }
      addFormException(new DropletException("Unable to update user", e));
    } catch (Exception e) {
      if (isLoggingDebug()) {
        logDebug(e.getLocalizedMessage(), e);
      }
      addFormException(new DropletException("Unable to update user", e));
    }
  } 
  
  //---------------------------------------------------------------------------
  // METHOD: postUpdateUser
  //---------------------------------------------------------------------------
  /**
   * Saves the ticket with the customer if it was transient before the update. If any
   * properties were updated, creates a profile updated activity and adds it to the current
   * ticket. If any exception happens, writes it to the debug log and adds a new FormException.
   * 
   * @param pRequest - The servlet's request 
   * @param pResponse - The servlet's response
   * @exception ServletException
   * @exception IOException
   */  
  protected void postUpdateUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
                              throws ServletException, IOException 
  {
    try{
      // if needed, save the ticket
      if (m_saveTicketAfterEdit) {
        RepositoryItem ticket = getTicketHolder().getCurrentTicket();
        MutableRepositoryItem mutableTicket = RepositoryUtils.getMutableRepositoryItem (ticket); 
        mutableTicket.setPropertyValue(getManager().getTicketPropertyManager().getUserPropertyName(), getProfileItem());
        // Unlike the other saveTicket calls in this class, this one passes the agent profile's
        // data source, not the Profile itself.
        getManager().saveTicket(mutableTicket, getAgentProfile().getDataSource());
      }
      
      Collection propertyUpdates = getPropertyUpdates();      
      // A null or empty updates collection means no property changed, and no activity is recorded.
      if ((propertyUpdates != null) && (propertyUpdates.size() > 0)) {
        // Create a profile updated activity.      
        RepositoryItem activityItem = getManager().createProfileUpdateActivity(getApplicationName(), 
                       getAgentProfile().getDataSource(),
                       getUpdateCustomerProfileReason(), 
                       getRepositoryId(),
                       propertyUpdates);
        
        // Add activity item to the current ticket.
        getManager().addTicketActivity(getTicketHolder().getCurrentTicket(), 
                     getAgentProfile().getDataSource(), 
                     activityItem);  
      }

    }
    catch (TicketingException e) {
      if (isLoggingDebug()) {
        logDebug(e.getLocalizedMessage(), e);
      }
      addFormException(new DropletException("Unable to update user", e));
    } catch (RepositoryException e) {
      if (isLoggingDebug()) {
        logDebug(e.getLocalizedMessage(), e);
      }
      addFormException(new DropletException("Unable to update user", e));
    }    
    catch (Exception e) {
      if (isLoggingDebug()) {
        logDebug(e.getLocalizedMessage(), e);
      }
      addFormException(new DropletException("Unable to update user", e));
    }
  }

  //---------------------------------------------------------------------------
  // METHOD: handleCancel(DynamoHttpServletRequest, DynamoHttpServletResponse)
  //---------------------------------------------------------------------------  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean handleCancel(DynamoHttpServletRequest pRequest, 
                              DynamoHttpServletResponse pResponse) throws ServletException, 
                                                                          IOException 
  {
    // Form exceptions are cleared first, so errors from this request do not affect the cancel.
    resetFormExceptions();
    String cancel = getCancelURL();
    
    // When a cancel URL is set, the handler redirects or forwards and returns false. Otherwise it
    // returns true without redirecting.
    if(!StringUtils.isBlank(cancel)){
      redirectOrForward(pRequest, pResponse, cancel);
      return false;
    }
    
    return true;
  }
  
  /**
   * This method provides the ability to link a customer to a ticket.  If a 
   * repository item is found with the linkCustomerId or linkCustomerName, it
   * is set as the user of the current ticket.
   * 
   * @param pRequest -
   *            Servlet's request
   * @param pResponse -
   *            Servlet's response
   * @return a boolean value indicating if the form redirected. If true, then the form
   * has been redirected.  If false, then the form has not been redirected.
   * @throws Exception
   *             If something goes wrong.
   */
  public boolean handleLinkCustomer(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws Exception {

    // Existing form errors stop the link before any lookup. The return value is true only for
    // STATUS_ERROR_STAY.
    int status = checkFormError(getErrorUrl(), pRequest, pResponse);

    if (status != STATUS_SUCCESS) {
      return status == STATUS_ERROR_STAY;
    }
    
    if (isLoggingDebug()) {
      logDebug("[handleLinkCustomer] = before linkCustomer()");
    }
    // linkCustomer reports its failures as form exceptions. checkFormRedirect then picks the error
    // URL or the success URL.
    linkCustomer();
    if (isLoggingDebug()) {
      logDebug("[handleLinkCustomer] = after linkCustomer()");
    }
    
    return checkFormRedirect(getSuccessUrl(), getErrorUrl(), pRequest, pResponse);
  }
  
  /**
   * Links the customer found by linkCustomerId, or else by linkCustomerName, to the current ticket.
   */
  protected void linkCustomer() {
    
    // The setters trim both values, so an input made only of whitespace counts as blank here.
    if (StringUtils.isEmpty(getLinkCustomerName()) &&
        StringUtils.isEmpty(getLinkCustomerId())) {
      addFormException(new DropletException("Unable to link customer: Customer ID and name are both blank"));
      return;
    }
    
    // Get the profile repository item.
    String profileType = getProfileTools().getDefaultProfileType();
    RepositoryItem customerItem = null;
    
    try {
      // The id takes precedence. The name is used only when no id is given.
      if (!StringUtils.isEmpty(getLinkCustomerId())) {
          customerItem = getProfileTools().getProfileRepository().getItem(getLinkCustomerId(), profileType);
      } else if (!StringUtils.isEmpty(getLinkCustomerName())) {
          // The name lookup goes through ProfileTools.getItem with a null second argument, not
          // through the default profile type.
          customerItem = getProfileTools().getItem(getLinkCustomerName(), null);
      }
    } catch (RepositoryException exc) {
      if (isLoggingDebug()) {
        logDebug("Unable to link customer", exc);
      }
      addFormException(new DropletException("Unable to link customer", exc));
      return;
    }
    
    // The not-found message names the id when one was given, otherwise the name.
    if (customerItem == null) {
      if (!StringUtils.isEmpty(getLinkCustomerId())) {
        addFormException(new DropletException("Unable to link customer: can't find customer with ID: " + getLinkCustomerId()));
      }
      else {
        addFormException(new DropletException("Unable to link customer: can't find customer with name: " + getLinkCustomerName()));
      }
      return;
    }

    RepositoryItem ticket = getTicketHolder().getCurrentTicket();
    
    try {
      MutableRepositoryItem mutableTicket = RepositoryUtils.getMutableRepositoryItem (ticket); 
      mutableTicket.setPropertyValue(getManager().getTicketPropertyManager().getUserPropertyName(), customerItem);
      // Once the ticket is saved with the customer, the profile's data source and the view ticket
      // holder are both pointed at the linked customer and ticket.
      getManager ().saveTicket(mutableTicket, getAgentProfile().getDataSource());
      getProfile().setDataSource(customerItem);
      getViewTicketHolder().setCurrentTicket(mutableTicket);
    }
    catch (Exception e) {
      if (isLoggingDebug()) {
        logDebug("Unable to link customer", e);
      }
      addFormException(new DropletException("Unable to link customer", e));
      return;
    }
  }
  
  //---------------------------------------------------------------------------
  // METHOD: handleUpdate
  //---------------------------------------------------------------------------
  /**
   * Builds the updated properties collection to check whether the form has been edited. If any changes exists in profile properties, the 
   * profile updated activity will be created.
   * If an error occurs redirects to error URL, otherwise redirects to success URL
   * and disables view mode.
   * 
   * @param pRequest - The servlet's request
   * @param pResponse - The servlet's response
   * @return true when redirect has occured, false otherwise.
   * @exception ServletException
   * @exception IOException
   */
  public boolean handleUpdate(DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse) throws ServletException,
                                                                          IOException 
  {
    TransactionManager tm = getTransactionManager();
    TransactionDemarcation td = getTransactionDemarcation();

    // As in handleCreate, all steps run in one demarcated transaction when a TransactionManager is
    // present. The form is checked after each step.
    try {      
      if (tm != null) {
        td.begin(tm, 3);
      }
      
      int status = checkFormError(getErrorUrl(), pRequest, pResponse);
      
      if (status != STATUS_SUCCESS) {
        return (status == STATUS_ERROR_STAY);
      }

      // save a transient ticket and collect the property updates
      preUpdateUser(pRequest, pResponse);
      
      status = checkFormError(getErrorUrl(), pRequest, pResponse);
      
      if (status != STATUS_SUCCESS) {
        return (status == STATUS_ERROR_STAY);
      }

      updateUser(pRequest, pResponse);

      status = checkFormError(getErrorUrl(), pRequest, pResponse);

      if (status != STATUS_SUCCESS) {
        return (status == STATUS_ERROR_STAY);
      }
      
      // record the profile update activity
      postUpdateUser(pRequest, pResponse);
 
      if ( (status = checkFormError(getErrorUrl(), pRequest, pResponse)) != STATUS_SUCCESS ) {
        return status == STATUS_ERROR_STAY;
      }

      // When checkFormRedirect returns false, false is returned and view mode is left unchanged.
      if (!checkFormRedirect(getSuccessUrl(), getErrorUrl(), pRequest, pResponse))
        return false;
      
      // View mode is turned off only after a successful redirect check.
      setViewMode (false);
    }
    catch (TransactionDemarcationException e) {
      throw new ServletException (e);
    }
    finally {
      try {
  	    // A failure to end the transaction is ignored here.
  	    if (tm != null) td.end();
      }
      catch (TransactionDemarcationException e) {
      }        
    }      

    return true;
  }

  //---------------------------------------------------------------------------
  // METHOD: handleClear
  //---------------------------------------------------------------------------
  /**
   * Clears all the properties from the form and returns the result of 
   * the superclass's handleCancel.
   * 
   * @param pRequest - The servlet's request
   * @param pResponse - The servlet's response
   * @return true when redirect had occured, false otherwise.
   * @exception ServletException
   * @exception IOException
   */
  public boolean handleClear(DynamoHttpServletRequest pRequest,
                             DynamoHttpServletResponse pResponse) throws ServletException,
                                                                         IOException 
  {
    // Every entry is removed from the form's value dictionary, leaving it empty before the cancel.
    Dictionary valueDict = getValue();
    Enumeration e = valueDict.keys();
    
    while (e.hasMoreElements()) {
      String propertyName = (String) e.nextElement();
      valueDict.remove(propertyName);
    }

    // This calls the superclass handleCancel, not the override in this class, so form exceptions
    // are not reset first.
    return super.handleCancel(pRequest, pResponse);
  }

  /**
   * The update success and error URLs are the handler's own success and error URLs.
   */
  public String getUpdateSuccessURL() {
    return getSuccessUrl();
  }

  public String getUpdateErrorURL() {
    return getErrorUrl();
  }

  TemplateEmailSender mTemplateEmailSender = null;
  public void setTemplateEmailSender(TemplateEmailSender pTemplateEmailSender) {
    mTemplateEmailSender = pTemplateEmailSender;
  }

  public TemplateEmailSender getTemplateEmailSender() {
    return mTemplateEmailSender;
  }

  TemplateEmailInfoImpl mNewAccountTemplateEmailInfo = null;
  public void setNewAccountTemplateEmailInfo(TemplateEmailInfoImpl pNewAccountTemplateEmailInfo) {
    mNewAccountTemplateEmailInfo = pNewAccountTemplateEmailInfo;
  }

  public TemplateEmailInfoImpl getNewAccountTemplateEmailInfo() {
    return mNewAccountTemplateEmailInfo;
  }

  TemplateEmailInfoImpl mResetPasswordTemplateEmailInfo = null;
  public void setResetPasswordTemplateEmailInfo(TemplateEmailInfoImpl pResetPasswordTemplateEmailInfo) {
    mResetPasswordTemplateEmailInfo = pResetPasswordTemplateEmailInfo;
  }

  public TemplateEmailInfoImpl getResetPasswordTemplateEmailInfo() {
    return mResetPasswordTemplateEmailInfo;
  }


  /**
   * By default, new account and reset password emails are sent in a separate thread.
   */
  boolean mSendNewAccountEmailInSeparateThread = true;
  public void setSendNewAccountEmailInSeparateThread(boolean pSendNewAccountEmailInSeparateThread) {
    mSendNewAccountEmailInSeparateThread = pSendNewAccountEmailInSeparateThread;
  }

  public boolean isSendNewAccountEmailInSeparateThread() {
    return mSendNewAccountEmailInSeparateThread;
  }

  boolean mSendResetPasswordEmailInSeparateThread = true;
  public void setSendResetPasswordEmailInSeparateThread(boolean pSendResetPasswordEmailInSeparateThread) {
    mSendResetPasswordEmailInSeparateThread = pSendResetPasswordEmailInSeparateThread;
  }

  public boolean isSendResetPasswordEmailInSeparateThread() {
    return mSendResetPasswordEmailInSeparateThread;
  }
  

  /**
   * By default, neither kind of email is persisted.
   */
  boolean mPersistNewAccountEmails = false;
  public void setPersistNewAccountEmails(boolean pPersistNewAccountEmails) {
    mPersistNewAccountEmails = pPersistNewAccountEmails;
  }

  public boolean isPersistNewAccountEmails() {
    return mPersistNewAccountEmails;
  }

  boolean mPersistResetPasswordEmails = false;
  public void setPersistResetPasswordEmails(boolean pPersistResetPasswordEmails) {
    mPersistResetPasswordEmails = pPersistResetPasswordEmails;
  }

  public boolean isPersistResetPasswordEmails() {
    return mPersistResetPasswordEmails;
  }

  /**
   * By default, both new account and reset password emails are sent.
   */
  boolean mSendNewAccountEmails = true;
  public void setSendNewAccountEmails(boolean pSendNewAccountEmails) {
    mSendNewAccountEmails = pSendNewAccountEmails;
  }

  public boolean isSendNewAccountEmails() {
    return mSendNewAccountEmails;
  }

  boolean mSendResetPasswordEmails = true;
  public void setSendResetPasswordEmails(boolean pSendResetPasswordEmails) {
    mSendResetPasswordEmails = pSendResetPasswordEmails;
  }

  public boolean isSendResetPasswordEmails() {
    return mSendResetPasswordEmails;
  }


  //-------------------------------------
  // Property: ErrorUrl
  //-------------------------------------
  public String getErrorUrl() {
    return m_errorUrl;
  }
  public void setErrorUrl(String errorUrl) {
    m_errorUrl = errorUrl;
  }


  //-------------------------------------
  // Property: SuccessUrl
  //-------------------------------------
  public String getSuccessUrl() {
    return m_successUrl;
  }
  public void setSuccessUrl(String successUrl) {
    m_successUrl = successUrl;
  }
  
  // ------------------------------------
  // Property: Profile
  // ------------------------------------
  public void setProfile(Profile pProfile) {
    m_profile = pProfile;
  }

  public Profile getProfile() {
    return m_profile;
  }

  //-------------------------------------
  // Property: AgentProfile
  //-------------------------------------
  public void setAgentProfile(Profile pProfile) {
    m_agentProfile = pProfile;
  }
  public Profile getAgentProfile() {
    return m_agentProfile;
  }
  
  public TicketHolder getTicketHolder() {
    return m_ticketHolder;
  }
  
  public void setTicketHolder(TicketHolder ticketHolder) {
    m_ticketHolder = ticketHolder;
  }

  /**
   * Returns the TicketingManager used by the component.
   */
  public TicketingManager getManager() {
    return m_manager;
  }

  /**
   * Sets the TicketingManager used by the component.
   */
  public void setManager(TicketingManager manager) {
    this.m_manager = manager;
  }
  
  /**
   * @return the viewTicketHolder
   */
  public TicketHolder getViewTicketHolder() {
    return m_viewTicketHolder;
  }

  /**
   * @param viewTicketHolder
   *            the viewTicketHolder to set
   */
  public void setViewTicketHolder(TicketHolder viewTicketHolder) {
    m_viewTicketHolder = viewTicketHolder;
  }
  
  /**
   * @return the linkCustomerId
   */
  public String getLinkCustomerId() {
    return m_linkCustomerId;
  }

  /**
   * @param pLinkCustomerId
   *            the linkCustomerId to set
   */
  public void setLinkCustomerId(String pLinkCustomerId) {
    // The id is trimmed and null is kept as null, so linkCustomer treats a whitespace-only id as
    // blank.
    if (pLinkCustomerId != null) {
      m_linkCustomerId = pLinkCustomerId.trim();
    }
    else {
      m_linkCustomerId = null;
    }
  }
  
  /**
   * The customer Name that should be set to the ticket
   */
  private String m_linkCustomerName;
  
  public String getLinkCustomerName() {
    return m_linkCustomerName;
  }
  
  public void setLinkCustomerName(String pLinkCustomerName) {
    // The name is trimmed the same way as the id.
    if (pLinkCustomerName != null) {
      m_linkCustomerName = pLinkCustomerName.trim();
    }
    else {
      m_linkCustomerName = null;
    }
  }
  
  public String getApplicationName() {
    return m_applicationName;
  }

  public void setApplicationName(String applicationName) {
    m_applicationName = applicationName;
  }

  public String getChangePasswordReason() {
    return m_changePasswordReason;
  }

  public void setChangePasswordReason(String pChangePasswordReason) {
    m_changePasswordReason = pChangePasswordReason;
  }

  public String getUpdateCustomerProfileReason() {
    return m_updateCustomerProfileReason;
  }

  public void setUpdateCustomerProfileReason(String pUpdateCustomerProfileReason) {
    m_updateCustomerProfileReason = pUpdateCustomerProfileReason;
  }

  public String getCreateCustomerProfileReason() {
    return m_createCustomerProfileReason;
  }

  public void setCreateCustomerProfileReason(String pCreateCustomerProfileReason) {
    m_createCustomerProfileReason = pCreateCustomerProfileReason;
  }

  public Collection getPropertyUpdates() {
    return m_propertyUpdates;
  }

  public void setPropertyUpdates(Collection pPropertyUpdates) {
    m_propertyUpdates = pPropertyUpdates;
  }

  public boolean isBackToTicketAfterCreate() {
    return m_backToTicketAfterCreate;
  }

  public void setBackToTicketAfterCreate(boolean pBackToTicketAfterCreate) {
    m_backToTicketAfterCreate = pBackToTicketAfterCreate;
  }

  
  /**
   * true if in view mode, false if in edit mode
   */
  private boolean mViewMode;
  
  /**
   * Sets view mode
   * 
   * @param pViewMode
   */
  public void  setViewMode( boolean pViewMode ) {
      mViewMode = pViewMode;
  }
  
  /**
   * Returns true if in view mode, otherwise returns false
   * @return      True if in view mode, otherwise false
   */
  public boolean isViewMode() {
      return mViewMode;
  }
}
