package atg.svc.example;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the example on 127.0.0.1 and a free port for a test class, with new data, and gives each
 * test a new browser session (its own cookies) that speaks en-US.
 */
abstract class ExampleClient {

  private static Tomcat sTomcat;

  private CookieManager mCookies;

  private HttpClient mClient;

  @BeforeAll
  static void startExample() throws Exception {
    // Port 0 lets the server pick a free port; the actual port is read from the connector.
    sTomcat = ExampleServer.start(0);
  }

  @AfterAll
  static void stopExample() throws Exception {
    ExampleServer.stop(sTomcat);
  }

  @BeforeEach
  void newSession() {
    // A new cookie store per test means a new JSESSIONID, so no session state carries over between
    // tests.
    mCookies = new CookieManager();
    mClient = HttpClient.newBuilder().cookieHandler(mCookies).build();
  }

  /**
   * GETs a path of the web app (or of another context, if it starts with one) with the given
   * parameter names and values, and returns the response.
   */
  HttpResponse<String> send(String pPath, String... pNamesAndValues) throws Exception {
    StringBuilder query = new StringBuilder();
    // Arguments are name/value pairs. An odd count fails with ArrayIndexOutOfBoundsException.
    for (int i = 0; i < pNamesAndValues.length; i += 2) {
      query.append(i == 0 ? "?" : "&").append(URLEncoder.encode(pNamesAndValues[i], StandardCharsets.UTF_8)).append('=')
        .append(URLEncoder.encode(pNamesAndValues[i + 1], StandardCharsets.UTF_8));
    }
    // Paths under the legacy context are sent as given; all others are prefixed with the example's
    // context.
    String context = pPath.startsWith(ExampleServer.LEGACY_CONTEXT_PATH) ? "" : ExampleServer.CONTEXT_PATH;
    URI uri = URI.create("http://127.0.0.1:" + sTomcat.getConnector().getLocalPort() + context + pPath + query);
    // The tests compare English messages, so the language is fixed to en-US.
    return mClient.send(HttpRequest.newBuilder(uri).header("Accept-Language", "en-US").build(), HttpResponse.BodyHandlers.ofString());
  }

  /** GETs a path and returns the body. */
  String get(String pPath, String... pNamesAndValues) throws Exception {
    return send(pPath, pNamesAndValues).body();
  }

  /** @return the id of this test's session */
  String sessionId() {
    for (HttpCookie cookie : mCookies.getCookieStore().getCookies()) {
      if (cookie.getName().equals("JSESSIONID")) {
        return cookie.getValue();
      }
    }
    // This is null until a response has set the session cookie.
    return null;
  }

  /** @return the repository ids of the rows of a form handler's answer, in order */
  static List<String> rowIds(String pBody) {
    // This matches both "row: item={repositoryId=t3..." and "row: ticket:t1". Hyphens are allowed,
    // so "t1-assign" comes through whole.
    return all(pBody, "row: (?:item=\\{repositoryId=|\\w+:)([\\w-]+)");
  }

  /** @return the first group of each match of a regular expression, in order */
  static List<String> all(String pBody, String pRegex) {
    List<String> found = new ArrayList<String>();
    Matcher matcher = Pattern.compile(pRegex).matcher(pBody);
    while (matcher.find()) {
      found.add(matcher.group(1));
    }
    return found;
  }

  /** @return the value of the first "name: value" line */
  static String line(String pBody, String pName) {
    // In multiline mode this takes the first matching line, or null if there is none.
    List<String> values = all(pBody, "(?m)^" + Pattern.quote(pName) + ": (.*)$");
    return values.isEmpty() ? null : values.get(0);
  }
}
