package atg.svc;

import atg.servlet.DynamoHttpServletRequest;

import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Requests for the tests that call the code without the example: a container request with the
 * given parameters, session id and context path, wrapped as the platform's request.
 */
public class FakeRequests {

  /**
   * @return a platform request with the parameters, in a session of the id, under the context path
   */
  public static DynamoHttpServletRequest request(Map<String, String> pParameters, String pSessionId, String pContextPath) {
    // Only getId answers. Every other method returns null, which fails with NullPointerException
    // for methods returning a primitive.
    HttpSession session = (HttpSession) Proxy.newProxyInstance(FakeRequests.class.getClassLoader(), new Class[] { HttpSession.class },
      (pProxy, pMethod, pArgs) -> pMethod.getName().equals("getId") ? pSessionId : null);
    HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(FakeRequests.class.getClassLoader(),
      new Class[] { HttpServletRequest.class }, (pProxy, pMethod, pArgs) -> {
        // Both getSession overloads return the same session. Methods not listed return null and
        // break in the same way for primitive results.
        switch (pMethod.getName()) {
          case "getParameter":
            return pParameters.get(pArgs[0]);
          case "getSession":
            return session;
          case "getContextPath":
            return pContextPath;
          default:
            return null;
        }
      });
    return new DynamoHttpServletRequest(request);
  }
}
