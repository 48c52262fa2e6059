/*
 * Stand-in for the ATG platform interface atg.servlet.LocaleToCharsetMapper (the platform is not served).
 */
package atg.servlet;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Chooses the response charset for a request and locale.
 */
public interface LocaleToCharsetMapper {

  /**
   * @param pRequest the request
   * @param pLocale the locale of the response
   * @return the charset name
   */
  public String findCharset(HttpServletRequest pRequest, Locale pLocale);
}
