/*
 * Sets each test's current request to a fake one with a session id and an optional _windowid, then
 * checks that StateHolderService files its attributes under that session and window. The service
 * is a shared instance, so the two tests use different session ids to stay apart. Each test clears
 * the current request afterwards.
 */
package atg.svc.repository.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import atg.servlet.ServletUtil;
import atg.svc.FakeRequests;
import atg.svc.repository.service.exception.ObjectNotFoundException;

import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * StateHolderService keeps each session's and each window's state apart, and drops a session's
 * state when the session ends.
 */
class StateHolderServiceTest {

  /**
   * getInstance returns the same service in every test, and state set by one test stays until its
   * session is cleared.
   */
  private final StateHolderService mService = StateHolderService.getInstance();

  private void inWindow(String pSessionId, String pWindowId) {
    ServletUtil.setCurrentRequest(FakeRequests.request(pWindowId == null ? Collections.<String, String>emptyMap()
      : Collections.singletonMap("_windowid", pWindowId), pSessionId, "/agent"));
  }

  @AfterEach
  void leaveRequest() {
    // Clears the current request so that a later test does not run against this one's session.
    ServletUtil.setCurrentRequest(null);
  }

  @Test
  void stateIsKeptPerSessionAndWindow() {
    // A request without a window id and a request with window id new reach the same state.
    inWindow("scope-s1", null);
    mService.setAttribute("key", "default window");
    inWindow("scope-s1", "w2");
    mService.setAttribute("key", "window w2");
    // The same window id in another session has its own empty state.
    inWindow("scope-s2", "w2");
    assertNull(mService.getAttribute("key"));
    inWindow("scope-s1", "new");
    assertEquals("default window", mService.getAttribute("key"));
    inWindow("scope-s1", "w2");
    assertEquals("window w2", mService.getAttribute("key"));
    // Setting null removes the value, and a later get returns null.
    mService.setAttribute("key", null);
    assertNull(mService.getAttribute("key"));
  }

  @Test
  void sessionEndDropsOnlyThatSessionsState() throws Exception {
    inWindow("end-s1", "w1");
    mService.setAttribute("key", "s1");
    inWindow("end-s2", "w1");
    mService.setAttribute("key", "s2");

    mService.clearAttributesOnTimeout("end-s1");
    // The first clear removed the session's state, so a second clear throws.
    assertThrows(ObjectNotFoundException.class, () -> mService.clearAttributesOnTimeout("end-s1"));
    assertEquals("s2", mService.getAttribute("key"));
    inWindow("end-s1", "w1");
    // The other session keeps its value, and the cleared session starts empty.
    assertNull(mService.getAttribute("key"));
  }
}
