package atg.svc.ui;

import atg.core.util.StringUtils;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *
 * This is a component that will be used for constructing the parameters for 
 * navigating the panels and next steps in the framework.jsp . To use this 
 * component make sure a bean is instantiated from this class and dsp:set
 * the properties respective to the panel or next steps. After that use the 
 * method getEncodedURL to use it in your jsp page. 
 * 
 */
public class FrameworkURLEncoder
{
  public static String CLASS_VERSION = 
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/FrameworkURLEncoder.java#3 $$Change: 1174351 $";

  /** Constant empty array for initializing the url parameters. **/
  private static final String[] EMPTY_ARRAY = new String[0];
  
  /** holds the url like 'framework.jsp' or 'framework-urlencoder.jsp'. **/
  private String mUrl = null;
  
  /** holds the tab attribute of the url. **/
  private String mTab;
  
  /** holds the NextSteps to be a part of the url. **/
  private String mNextSteps;
  
  /** holds the PanelStacks to be a part of the url. **/
  private String[] mPanelStacks = EMPTY_ARRAY;
  
  /** holds the Panels to be a part of the url. **/
  private String[] mPanels = EMPTY_ARRAY;
  
  /**
   * Tabbed panel ids, each sent as a selectTabbedPanelIds parameter.
   */
  private String[] mSelectTabbedPanels = EMPTY_ARRAY;
  
  /** holds the Dynamic Includes to be a part of the url. **/
  private String[] mDynamicIncludes = EMPTY_ARRAY;
  
  /** holds instance of the request **/
  private DynamoHttpServletRequest mRequest;
  
  /**
   * @return the request
   */
  public DynamoHttpServletRequest getRequest() {
    return mRequest;
  }

  /**
   * @param pRequest -  the request to set
   */
  public void setRequest(DynamoHttpServletRequest pRequest) {
    this.mRequest = pRequest;
  }
  
  /**
   * Instantiates a new framework url encoder.
   *
   * @param pRequest - the request
   */
  public FrameworkURLEncoder(DynamoHttpServletRequest pRequest) {
    mRequest = pRequest;
  }

  /**
   * Instantiates a new framework url encoder.
   */
  public FrameworkURLEncoder() {
    // Binds to whatever ServletUtil.getCurrentRequest() returns; getEncodedURL dereferences the
    // request, so it must not be null by then.
    this(ServletUtil.getCurrentRequest());
  }

  /**
   * @return the dynamicIncludes
   */
  public String[] getDynamicIncludes() {
    return mDynamicIncludes;
  }
  
  /**
   * @param pDynamicIncludes - the dynamicIncludes to set
   */
  public void setDynamicIncludes(String[] pDynamicIncludes) {
    mDynamicIncludes = pDynamicIncludes;
  }
  
  /**
   * @return the nextSteps
   */
  public String getNextSteps() {
    return mNextSteps;
  }
  
  /**
   * @param pNextSteps - the nextSteps to set
   */
  public void setNextSteps(String pNextSteps) {
    mNextSteps = pNextSteps;
  }
  
  /**
   * @return the panels
   */
  public String[] getPanels() {
    return mPanels;
  }
  
  /**
   * @param pPanels - the panels to set
   */
  public void setPanels(String[] pPanels) {
    mPanels = pPanels;
  }
  
  /**
   * @return the panelStacks
   */
  public String[] getPanelStacks() {
    return mPanelStacks;
  }
  
  /**
   * @param pPanelStacks - the panelStacks to set
   */
  public void setPanelStacks(String[] pPanelStacks) {
    mPanelStacks = pPanelStacks;
  }
  
  public String[] getSelectTabbedPanels() {
	return mSelectTabbedPanels;
  }

  public void setSelectTabbedPanels(String[] pSelectTabbedPanels) {
	this.mSelectTabbedPanels = pSelectTabbedPanels;
  }

  /**
   * @return the tab
   */
  public String getTab() {
    return mTab;
  }
  
  /**
   * @param pTab - the tab to set
   */
  public void setTab(String pTab) {
    mTab = pTab;
  }
  
  /**
   * @return the url
   */
  public String getUrl() {
    // A null or empty url falls back to "/framework.jsp", and the fallback is stored so later
    // reads return it directly.
    if (StringUtils.isEmpty(mUrl)) {
      mUrl = "/framework.jsp";
    }
    return mUrl;
  }
  
  /**
   * Sets the url.
   *
   * @param pUrl the url to set
   */
  public void setUrl(String pUrl) {
    this.mUrl = pUrl;
  }
  
  /**
   * Gets the encoded url.
   *
   * @return the encoded url
   */
  public String getEncodedURL() {
    // Parameters are added to the request first and the URL is encoded last, so every
    // addQueryParameter call must come before the encodeURL call.
    DynamoHttpServletRequest request = getRequest();
    // The caller's _windowid is passed through, or "new" when it is absent or empty.
    String windowid = request.getParameter("_windowid");
    if (StringUtils.isEmpty(windowid)) {
      windowid = "new";
    }
    request.addQueryParameter("_windowid", windowid);

    if (!StringUtils.isEmpty(getTab())) {
      request.addQueryParameter("t", getTab());
    }
    
    if (!StringUtils.isEmpty(getNextSteps())) {
      request.addQueryParameter("ns", getNextSteps());
    }
  
    // Array properties default to EMPTY_ARRAY so unset ones add nothing, but a setter given null
    // makes .length throw NullPointerException. Each element adds one repeated parameter, e.g.
    // panels {"a","b"} gives p=a and p=b.
    String[] panelStacks = getPanelStacks();
    if (panelStacks.length > 0) {
      for (int i = 0; i < panelStacks.length; i++) {
        request.addQueryParameter("ps", panelStacks[i]);
      }
    }
    String[] panels = getPanels();
    if (panels.length > 0) {
      for (int i = 0; i < panels.length; i++) {
        request.addQueryParameter("p", panels[i]);
      }
    }
    String[] selectTabbedPanels = getSelectTabbedPanels();
    if (selectTabbedPanels.length > 0) {
  	  for (int i = 0; i < selectTabbedPanels.length; i++) {
  	    request.addQueryParameter("selectTabbedPanelIds", selectTabbedPanels[i]);
  	  }
    }
    String[] dynIncludes = getDynamicIncludes();
    if (dynIncludes.length > 0) {
      for (int i = 0; i < dynIncludes.length; i++) {
        request.addQueryParameter("di", dynIncludes[i]);
      }
    }

    // A null or empty map adds nothing. Entries follow the map's iteration order, which a HashMap
    // leaves undefined, so the order of these parameters is not fixed.
    if(getExtraParameters() != null && getExtraParameters().size() > 0){
      Set entries = getExtraParameters().entrySet();
      Iterator entryIterator = entries.iterator();
      while(entryIterator.hasNext()){
        Map.Entry entry = (Map.Entry) entryIterator.next();
        request.addQueryParameter((String) entry.getKey(), (String) entry.getValue());
      }
    }
     return request.encodeURL(getUrl());
  }

  protected Map<String, String> mExtraParameters = new HashMap<String, String>();
  /**
   * Gets the extra parameters. Each entry is added to the encoded URL as a
   * query parameter, e.g. a "returnURL" parameter telling the target page
   * where to go next.
   *
   * @return the extra parameters {@link Map}, default of {@link HashMap}
   */
  public Map<String, String> getExtraParameters(){
    return mExtraParameters;
  }
  /**
   * Sets the extra parameters to add to the encoded URL.
   *
   * @param pExtraParameter the extra parameter
   */
  public void setExtraParameters(Map<String, String> pExtraParameter){
    // The map is stored by reference; null is accepted and skipped by getEncodedURL.
    mExtraParameters = pExtraParameter;
  }
}
