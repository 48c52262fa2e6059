/*
 * Empty url, tab and next steps and an empty extra-parameter map add nothing to the encoded URL.
 */
package atg.svc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import atg.svc.FakeRequests;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * FrameworkURLEncoder leaves out the parts that are empty.
 */
class FrameworkURLEncoderTest {

  @Test
  void emptyPartsAreLeftOut() {
    FrameworkURLEncoder encoder = new FrameworkURLEncoder(FakeRequests.request(Collections.<String, String>emptyMap(), "s", "/agent"));
    encoder.setUrl("");
    encoder.setTab("");
    encoder.setNextSteps("");
    encoder.setExtraParameters(Collections.<String, String>emptyMap());
    encoder.setDynamicIncludes(new String[] { "d1" });
    // Only the window id, which defaults to new, and the one dynamic include remain.
    assertEquals("/framework.jsp?_windowid=new&di=d1", encoder.getEncodedURL());
  }
}
