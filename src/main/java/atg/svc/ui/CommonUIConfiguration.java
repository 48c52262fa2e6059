package atg.svc.ui;

import atg.web.UIConfiguration;

/*
 * Contains all content type specific configurable properties. The 
 * properties defined here should be used through out the application 
 * to build the site.
 */
public class CommonUIConfiguration  
extends UIConfiguration
{
  public static String CLASS_VERSION = 
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/CommonUIConfiguration.java#3 $$Change: 1174351 $";

  //-----------------------------------
  private String mSearchCluster;
  
  /**
   * @return the searchCluster
   */
  public String getSearchCluster() 
  {
    // Null until configured; the same holds for every String property in this class that has no
    // initializer.
    return mSearchCluster;
  }
  
  /**
   * @param pSearchCluster - the searchCluster to set
   */
  public void setSearchCluster(String pSearchCluster) 
  {
    mSearchCluster = pSearchCluster;
  }
  
  //-----------------------------------
  private String mStyleRoot;
  
  /**
   * @return the styleRoot
   */
  public String getStyleRoot() 
  {
    return mStyleRoot;
  }
  
  /**
   * @param pStyleRoot - the styleRoot to set
   */
  public void setStyleRoot(String pStyleRoot) 
  {
    mStyleRoot = pStyleRoot;
  }
  
  //-----------------------------------
  private String mCssLocation;
  
  /**
   * @return the cssLocation
   */
  public String getCssLocation() 
  {
    return mCssLocation;
  }
  
  /**
   * @param pCssLocation - the cssLocation to set
   */
  public void setCssLocation(String pCssLocation) 
  {
    mCssLocation = pCssLocation;
  }
  
  //-----------------------------------
  private String mTheme;
  
  /**
   * @return the theme
   */
  public String getTheme() 
  {
    return mTheme;
  }
  
  /**
   * @param pTheme - the theme to set
   */
  public void setTheme(String pTheme) 
  {
    mTheme = pTheme;
  }
  
  //-----------------------------------
  private String mContentStylesheet;
  
  /**
   * @return the contentStylesheet
   */
  public String getContentStylesheet() 
  {
    return mContentStylesheet;
  }
  
  /**
   * @param pContentStylesheet - the contentStylesheet to set
   */
  public void setContentStylesheet(String pContentStylesheet) 
  {
    mContentStylesheet = pContentStylesheet;
  }
  
  //-----------------------------------
  private String mOuterStylesheet;
  
  /**
   * @return the outerStylesheet
   */
  public String getOuterStylesheet() 
  {
    return mOuterStylesheet;
  }
  
  /**
   * @param pOuterStylesheet - the outerStylesheet to set
   */
  public void setOuterStylesheet(String pOuterStylesheet) 
  {
    mOuterStylesheet = pOuterStylesheet;
  }
  
  //-----------------------------------
  private String mTipsStylesheet;
  
  /**
   * @return the tipsStylesheet
   */
  public String getTipsStylesheet() 
  {
    return mTipsStylesheet;
  }
  
  /**
   * @param pTipsStylesheet - the tipsStylesheet to set
   */
  public void setTipsStylesheet(String pTipsStylesheet) 
  {
    mTipsStylesheet = pTipsStylesheet;
  }
  
  //-----------------------------------
  private String mScriptsLocation;
  
  /**
   * @return the scriptsLocation
   */
  public String getScriptsLocation() 
  {
    return mScriptsLocation;
  }
  
  /**
   * @param pScriptsLocation - the scriptsLocation to set
   */
  public void setScriptsLocation(String pScriptsLocation) 
  {
    mScriptsLocation = pScriptsLocation;
  }

  //-----------------------------------
  private String mMainScript;
  
  /**
   * @return the mainScript
   */
  public String getMainScript() 
  {
    return mMainScript;
  }
  
  /**
   * @param pMainScript - the mainScript to set
   */
  public void setMainScript(String pMainScript) 
  {
    mMainScript = pMainScript;
  }
  
  //-----------------------------------
  private String mImageLocation;

  /**
   * @return the imageLocation
   */
  public String getImageLocation() 
  {
    return mImageLocation;
  }
  
  /**
   * @param pImageLocation - the imageLocation to set
   */
  public void setImageLocation(String pImageLocation) 
  {
    mImageLocation = pImageLocation;
  }
  
  //-----------------------------------
  private String mCommonUILocation;
  
  /**
   * @return the commonUILocation
   */
  public String getCommonUILocation() 
  {
    return mCommonUILocation;
  }
  
  /**
   * @param pCommonUILocation - the commonUILocation to set
   */
  public void setCommonUILocation(String pCommonUILocation) 
  {
    mCommonUILocation = pCommonUILocation;
  }
  
  //-----------------------------------
  // a flag to signal the enabled/disabled status of login suggestion from outside the ATG web application (suggestedLoginEnabled)
  private boolean mSuggestedLoginEnabled = false;

  /**
   * Defaults to false, so login suggestion stays off unless configured.
   */
  public boolean isSuggestedLoginEnabled()
  {
    return mSuggestedLoginEnabled;
  }
  
  public void setSuggestedLoginEnabled(boolean pSuggestedLoginEnabled)
  {
    mSuggestedLoginEnabled = pSuggestedLoginEnabled;
  }
  
  //-----------------------------------
  // the name of the request parameter used for triggering login suggestion (suggestedLoginParam)
  private String mSuggestedLoginParam = "loginSuggested";

  /**
   * Defaults to "loginSuggested" when not configured.
   */
  public String getSuggestedLoginParam()
  {
    return mSuggestedLoginParam;
  }
  
  public void setSuggestedLoginParam(String pSuggestedLoginParam)
  {
    mSuggestedLoginParam = pSuggestedLoginParam;
  }
  
  //-----------------------------------
  // template paths for Email (emailTemplatePaths)
  String[] mEmailTemplatePaths = null;

  /**
   * Returns the stored array itself, so a caller's edits change the configured paths. Null until a
   * non-null array has been set.
   */
  public String[] getEmailTemplatePaths()
  {
    return mEmailTemplatePaths;
  }

  /**
   * A null argument is ignored and the previous paths are kept, so this setter cannot clear the
   * property. Otherwise the values go into a new array, so later edits to the caller's array do
   * not reach this one.
   */
  public void setEmailTemplatePaths(final String[] paths)
  {
    if (paths != null)
    {
      mEmailTemplatePaths = new String[paths.length];
      for (int i = 0; i < paths.length; i++)
      {
        // Every element must be non-null, since trim() is called on each. Trimming strips stray
        // whitespace from configured values, e.g. " /email/a.jsp " becomes "/email/a.jsp".
        mEmailTemplatePaths[i] = paths[i].trim();
      }
    }
  }

  //-----------------------------------
  // a flag to enable/disable RequireLoginFilter for URLs accessed through Email Template
  boolean mEnableRequireLoginFilterForEmailTemplate = false;

  /**
   * Off by default.
   */
  public boolean isEnableRequireLoginFilterForEmailTemplate()
  {
    return mEnableRequireLoginFilterForEmailTemplate;
  }
  
  public void setEnableRequireLoginFilterForEmailTemplate(boolean pEnableRequireLoginFilterForEmailTemplate)
  {
    mEnableRequireLoginFilterForEmailTemplate = pEnableRequireLoginFilterForEmailTemplate;
  }
  
  //-----------------------------------
  // property: extensionsRoot
  // Path to web tree where extension jsps and other files are located and deployed.
  String mExtensionsRoot;

  public void setExtensionsRoot(String root) {
    mExtensionsRoot = root;
  }

  public String getExtensionsRoot() {
    return mExtensionsRoot;
  }

  //---------------------------------------------
  // property: supportedOfferMgmtMediaMimeTypes
  // List of MIME Types supported in Offer Management Media Library
  String[] mSupportedOfferMgmtMediaMimeTypes;
  
  /**
   * Returns array of MIME types supported in Offer Management Media Library.
   *
   * @return array of MIME types supported in Offer Management Media Library
   */
  public String[] getSupportedOfferMgmtMediaMimeTypes() {
   return mSupportedOfferMgmtMediaMimeTypes;
  }

  /**
   * Sets array of MIME types supported in Offer Management Media Library.
   *
   * @param pSupportedOfferMgmtMediaMimeTypes array of MIME types supported in Offer Management Media Library
   */
  public void setSupportedOfferMgmtMediaMimeTypes(String[] pSupportedOfferMgmtMediaMimeTypes) {
    // Stored by reference without copying or trimming, unlike emailTemplatePaths, so whitespace in
    // configured values is kept.
    mSupportedOfferMgmtMediaMimeTypes = pSupportedOfferMgmtMediaMimeTypes;
  }
  //---------------------------------------------
}
