/*
 * Stand-in for the ATG platform class atg.servlet.DynamoHttpServletResponse (the platform is not served):
 * wraps the container's real response. A redirect sets the status and the Location header and is
 * remembered, leaving the body open so that the host can still show the page.
 */
package atg.servlet;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The platform's response.
 */
public class DynamoHttpServletResponse extends HttpServletResponseWrapper {

  private String mRedirectURL;

  /**
   * @param pResponse the container's response
   */
  public DynamoHttpServletResponse(HttpServletResponse pResponse) {
    super(pResponse);
  }

  /**
   * Redirects the browser to a URL.
   * @param pURL the URL
   */
  @Override
  public void sendRedirect(String pURL) {
    mRedirectURL = pURL;
    setStatus(SC_MOVED_TEMPORARILY);
    setHeader("Location", pURL);
  }

  /**
   * @return the URL of the last redirect, or null
   */
  public String getRedirectURL() {
    return mRedirectURL;
  }
}
