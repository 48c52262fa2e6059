/*
 * UTF8LocaleToCharsetMapper picks a charset for a request's context path and locale. The two tests
 * cover its three outcomes with a stub default mapper.
 */
package atg.svc.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import atg.svc.FakeRequests;

import java.util.Collections;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

/**
 * UTF-8 for the listed context paths, else the default mapper's answer, else UTF-8.
 */
class UTF8LocaleToCharsetMapperTest {

  /**
   * A request with no parameters, a fixed session id and the given context path.
   */
  private static HttpServletRequest in(String pContextPath) {
    return FakeRequests.request(Collections.<String, String>emptyMap(), "s", pContextPath);
  }

  @Test
  void listedPathsGetUTF8AndOthersTheDefaultMappersCharset() {
    UTF8LocaleToCharsetMapper mapper = new UTF8LocaleToCharsetMapper();
    // The stub gives Shift_JIS for Japanese and ISO-8859-1 for every other locale.
    mapper.setDefaultMapper((pRequest, pLocale) -> Locale.JAPANESE.equals(pLocale) ? "Shift_JIS" : "ISO-8859-1");
    // Before any context paths are set, even /agent gets the default mapper's answer.
    assertEquals("ISO-8859-1", mapper.findCharset(in("/agent"), Locale.ENGLISH));
    mapper.setContextPaths(new String[] { "/agent", "/self" });
    // A listed path gets UTF-8 even for a locale the default would map to Shift_JIS.
    assertEquals("UTF-8", mapper.findCharset(in("/self"), Locale.JAPANESE));
    assertEquals("Shift_JIS", mapper.findCharset(in("/legacy"), Locale.JAPANESE));
  }

  @Test
  void withoutADefaultMapperEveryPathGetsUTF8() {
    UTF8LocaleToCharsetMapper mapper = new UTF8LocaleToCharsetMapper();
    mapper.setContextPaths(new String[] { "/agent" });
    // An unlisted path with no default mapper still gets UTF-8.
    assertEquals("UTF-8", mapper.findCharset(in("/legacy"), Locale.JAPANESE));
  }
}
