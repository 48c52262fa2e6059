/*
 * Stand-in for the ATG platform class atg.droplet.GenericFormHandler (the platform is not served):
 * form exceptions, the form-error and redirect checks, and the hook that the host runs before it
 * sets a form's values.
 */
package atg.droplet;

import atg.nucleus.GenericService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;

/**
 * Base class of form handlers.
 */
public class GenericFormHandler extends GenericService {

  /** checkFormError: the form has no errors */
  public static final int STATUS_SUCCESS = 0;

  /** checkFormError: the form has errors and the page stays */
  public static final int STATUS_ERROR_STAY = 1;

  /** checkFormError: the form has errors and the request was redirected */
  public static final int STATUS_ERROR_REDIRECT = 2;

  private final List<DropletException> mFormExceptions = new ArrayList<DropletException>();

  /**
   * Called by the host before it sets the form's values from the request.
   * @param pRequest the request
   * @param pResponse the response
   * @return true to go on setting the values
   */
  public boolean beforeSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {
    return true;
  }

  /**
   * @param pException a form error
   */
  public void addFormException(DropletException pException) {
    mFormExceptions.add(pException);
  }

  /**
   * @return the form errors
   */
  public List<DropletException> getFormExceptions() {
    return mFormExceptions;
  }

  /**
   * @return true if the form has errors
   */
  public boolean getFormError() {
    return !mFormExceptions.isEmpty();
  }

  /**
   * Forgets the form errors.
   */
  public void resetFormExceptions() {
    mFormExceptions.clear();
  }

  /**
   * Checks the form for errors, redirecting to the error URL if it has some and one is given.
   * @param pErrorURL the error URL, or null
   * @param pRequest the request
   * @param pResponse the response
   * @return STATUS_SUCCESS, STATUS_ERROR_STAY or STATUS_ERROR_REDIRECT
   * @throws ServletException never here
   * @throws IOException if the redirect fails
   */
  public int checkFormError(String pErrorURL, DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    if (!getFormError()) {
      return STATUS_SUCCESS;
    }
    if (pErrorURL == null || pErrorURL.length() == 0) {
      return STATUS_ERROR_STAY;
    }
    pResponse.sendRedirect(pErrorURL);
    return STATUS_ERROR_REDIRECT;
  }

  /**
   * Redirects to the error URL if the form has errors, else to the success URL, where given.
   * @param pSuccessURL the success URL, or null
   * @param pErrorURL the error URL, or null
   * @param pRequest the request
   * @param pResponse the response
   * @return false if the request was redirected, true if the page goes on
   * @throws ServletException never here
   * @throws IOException if the redirect fails
   */
  public boolean checkFormRedirect(String pSuccessURL, String pErrorURL, DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    String url = getFormError() ? pErrorURL : pSuccessURL;
    if (url == null || url.length() == 0) {
      return true;
    }
    pResponse.sendRedirect(url);
    return false;
  }
}
