package atg.svc.servlet;

import atg.servlet.LocaleToCharsetMapper;

import java.util.Arrays;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Returns UTF-8 for requests whose context path exactly equals an entry in contextPaths; every
 * other request is handed to defaultMapper.
 */
public class UTF8LocaleToCharsetMapper implements LocaleToCharsetMapper{

  public static String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/servlet/UTF8LocaleToCharsetMapper.java#3 $$Change: 1174351 $";


  //---------------------------------------------
  // property: contextPaths
  // This property is a list of context paths that should be forced to return UTF-8
  private String [] mContextPaths;

  public String [] getContextPaths(){ return mContextPaths; }
  public void setContextPaths(String [] pContextPaths){
    mContextPaths = pContextPaths;
  }

  //---------------------------------------------
  // property: defaultMapper
  // The default LocaleToCharsetMapper
  private LocaleToCharsetMapper mDefaultMapper;

  public LocaleToCharsetMapper getDefaultMapper(){ return mDefaultMapper; }
  public void setDefaultMapper(LocaleToCharsetMapper pDefaultMapper){
    mDefaultMapper = pDefaultMapper;
  }

  //---------------------------------------------
  public String findCharset(HttpServletRequest pRequest, Locale pLocale){
    // This starting value is also the result when contextPaths is null or unmatched and no
    // defaultMapper is set.
    String charset = "UTF-8";
    // if this is one of our "simple" context paths, always return UTF-8
    if (  mContextPaths != null                                         &&
          Arrays.asList(mContextPaths).contains(pRequest.getContextPath())  ){
      charset = "UTF-8";
    } else {
      // otherwise skip it to the default Mapper
      if(mDefaultMapper != null)
        charset = mDefaultMapper.findCharset(pRequest,pLocale);
    }
    // A defaultMapper result is returned unchanged, even null.
    return charset;
  }
}
