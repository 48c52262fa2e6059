/*
 * Stand-in for the ATG platform class atg.servlet.ServletUtil (the platform is not served):
 * the request of the current thread, which the host's request pipeline sets.
 */
package atg.servlet;

import java.util.Locale;

/**
 * Request helpers.
 */
public class ServletUtil {

  private static final ThreadLocal<DynamoHttpServletRequest> sCurrentRequest = new ThreadLocal<DynamoHttpServletRequest>();

  /**
   * @return the request this thread is serving, or null
   */
  public static DynamoHttpServletRequest getCurrentRequest() {
    return sCurrentRequest.get();
  }

  /**
   * @param pRequest the request this thread serves, or null when it is done
   */
  public static void setCurrentRequest(DynamoHttpServletRequest pRequest) {
    if (pRequest == null) {
      sCurrentRequest.remove();
    } else {
      sCurrentRequest.set(pRequest);
    }
  }

  /**
   * @return the locale of the current request's user, or the default locale outside a request
   */
  public static Locale getUserLocale() {
    DynamoHttpServletRequest request = getCurrentRequest();
    return request != null ? request.getLocale() : Locale.getDefault();
  }
}
