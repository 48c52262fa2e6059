package atg.svc.ui.formhandlers;

import atg.droplet.GenericFormHandler;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class of the framework's request-scoped form handlers: the success and error URLs,
 * the map of search fields that the forms set, and the formHandlerInit hook, run before
 * the form's values are set, in which a handler restores its context.
 */
public class FrameworkBaseFormHandler extends GenericFormHandler {

  /** The URL to go to after a successful submit. */
  private String mSuccessURL;

  /** The URL to go to when the form has errors. */
  private String mErrorURL;

  /** The fields the form sets, by name; never null. */
  private Map mParameterMap = new HashMap();

  /**
   * Runs formHandlerInit before the form's values are set.
   * 
   * @param pRequest the servlet's request
   * @param pResponse the servlet's response
   * @return true to go on setting the form's values
   */
  @Override
  public boolean beforeSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {
    formHandlerInit(pRequest, pResponse);
    return super.beforeSet(pRequest, pResponse);
  }

  /**
   * Initializes the form handler for the request. Handlers override it to restore their
   * context, and chain to it.
   * 
   * @param pRequest the servlet's request
   * @param pResponse the servlet's response
   */
  protected void formHandlerInit(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {
  }

  /**
   * @return the URL to go to after a successful submit
   */
  public String getSuccessURL() {
    return mSuccessURL;
  }

  /**
   * @param pSuccessURL the URL to go to after a successful submit
   */
  public void setSuccessURL(String pSuccessURL) {
    mSuccessURL = pSuccessURL;
  }

  /**
   * @return the URL to go to when the form has errors
   */
  public String getErrorURL() {
    return mErrorURL;
  }

  /**
   * @param pErrorURL the URL to go to when the form has errors
   */
  public void setErrorURL(String pErrorURL) {
    mErrorURL = pErrorURL;
  }

  /**
   * @return the fields the form sets, by name
   */
  public Map getParameterMap() {
    return mParameterMap;
  }

  /**
   * @param pParameterMap the fields the form sets, by name; null empties them
   */
  public void setParameterMap(Map pParameterMap) {
    mParameterMap = pParameterMap != null ? pParameterMap : new HashMap();
  }
}
