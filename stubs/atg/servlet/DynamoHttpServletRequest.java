/*
 * Stand-in for the ATG platform class atg.servlet.DynamoHttpServletRequest (the platform is not served):
 * wraps the container's real request, adds query parameters for encodeURL, and resolves components
 * through Nucleus.
 */
package atg.servlet;

import atg.nucleus.Nucleus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * The platform's request.
 */
public class DynamoHttpServletRequest extends HttpServletRequestWrapper {

  private final List<String[]> mQueryParameters = new ArrayList<String[]>();

  /**
   * @param pRequest the container's request
   */
  public DynamoHttpServletRequest(HttpServletRequest pRequest) {
    super(pRequest);
  }

  /**
   * Adds a parameter that encodeURL appends to the URLs it encodes.
   * @param pName the parameter name
   * @param pValue the parameter value
   */
  public void addQueryParameter(String pName, String pValue) {
    mQueryParameters.add(new String[] { pName, pValue });
  }

  /**
   * @param pURL a URL
   * @return the URL with the added query parameters appended, URL-encoded
   */
  public String encodeURL(String pURL) {
    StringBuilder url = new StringBuilder(pURL);
    char separator = pURL.indexOf('?') < 0 ? '?' : '&';
    try {
      for (String[] parameter : mQueryParameters) {
        url.append(separator).append(URLEncoder.encode(parameter[0], "UTF-8")).append('=')
            .append(URLEncoder.encode(parameter[1] == null ? "" : parameter[1], "UTF-8"));
        separator = '&';
      }
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
    return url.toString();
  }

  /**
   * @param pPath a component path
   * @return the component Nucleus resolves for the path, or null
   */
  public Object resolveName(String pPath) {
    return Nucleus.getGlobalNucleus().resolveName(pPath);
  }
}
