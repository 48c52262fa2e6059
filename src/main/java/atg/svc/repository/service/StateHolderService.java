package atg.svc.repository.service;

import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.svc.repository.service.exception.ObjectNotFoundException;
import atg.svc.repository.service.exception.PersistenceException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the state of the framework's request-scoped components between requests, apart for
 * each session and each browser window of the current request (its _windowid parameter).
 * There is one instance; Nucleus resolves the same object.
 */
public class StateHolderService extends GenericService {

  /** The request parameter that names the browser window. */
  public static final String WINDOW_ID_PARAMETER = "_windowid";

  /** The window of a request that names none. */
  public static final String DEFAULT_WINDOW_ID = "new";

  /** The one instance. */
  private static final StateHolderService sInstance = new StateHolderService();

  /** The attributes, by session id, window id and key. */
  private final Map<String, Map<String, Map<String, Object>>> mSessionAttributes =
    new ConcurrentHashMap<String, Map<String, Map<String, Object>>>();

  /**
   * @return the one instance
   */
  public static StateHolderService getInstance() {
    return sInstance;
  }

  /**
   * @param pKey an attribute key
   * @return the value stored under the key for the current request's session and window, or null
   */
  public Object getAttribute(String pKey) {
    return getWindowAttributes().get(pKey);
  }

  /**
   * Stores a value under a key for the current request's session and window.
   * 
   * @param pKey an attribute key
   * @param pValue the value; null removes the key
   */
  public void setAttribute(String pKey, Object pValue) {
    if (pValue == null) {
      getWindowAttributes().remove(pKey);
    } else {
      getWindowAttributes().put(pKey, pValue);
    }
  }

  /**
   * Drops all that a session stored.
   * 
   * @param pSessionId the id of the session that ended
   * @throws ObjectNotFoundException if the session stored nothing
   * @throws PersistenceException if the stored state cannot be dropped
   */
  public void clearAttributesOnTimeout(String pSessionId) throws ObjectNotFoundException, PersistenceException {
    if (mSessionAttributes.remove(pSessionId) == null) {
      throw new ObjectNotFoundException("No state stored for session " + pSessionId);
    }
  }

  /**
   * @return the attributes of the current request's session and window
   */
  protected Map<String, Object> getWindowAttributes() {
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    if (request == null) {
      throw new IllegalStateException("StateHolderService is used outside a request");
    }
    String windowId = request.getParameter(WINDOW_ID_PARAMETER);
    if (StringUtils.isEmpty(windowId)) {
      windowId = DEFAULT_WINDOW_ID;
    }
    Map<String, Map<String, Object>> windows = mSessionAttributes.computeIfAbsent(request.getSession(true).getId(),
      pId -> new ConcurrentHashMap<String, Map<String, Object>>());
    return windows.computeIfAbsent(windowId, pId -> new ConcurrentHashMap<String, Object>());
  }
}
