package atg.svc.ui;

import atg.nucleus.GenericService;

/* *
 * This generic service is used to add HTTP caching response headers
 */
public class HttpCacheHeaders
  extends GenericService
  {
  public static String CLASS_VERSION = 
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/HttpCacheHeaders.java#3 $$Change: 1174351 $";
  
  
  //----------------------------------
  private int m_maxAge;
  
  public int getExpires() {
    return m_expires;
  }

  public void setExpires(int expires) {
    m_expires = expires;
  }

  private int m_expires;
  
  /**
   * @return the maxAge
   */
  public int getMaxAge() {
    // Has no initializer, so it is 0 until configured; the same holds for expires.
    return m_maxAge;
  }

  /**
   * @param maxAge the maxAge to set
   */
  public void setMaxAge(int maxAge) {
    m_maxAge = maxAge;
  }
  
  //--------------------------------
  
  //--------------------------------
  private int m_preCheck = 3600;

  /**
   * @return the postCheck
   */
  public int getPostCheck() {
    // Defaults to 900 when not configured.
    return m_postCheck;
  }

  /**
   * @param postCheck the postCheck to set
   */
  public void setPostCheck(int postCheck) {
    m_postCheck = postCheck;
  }
  private int m_postCheck = 900;
  //--------------------------------

  /**
   * @return the preCheck
   */
  public int getPreCheck() {
    // Defaults to 3600 when not configured.
    return m_preCheck;
  }

  /**
   * @param preCheck the preCheck to set
   */
  public void setPreCheck(int preCheck) {
    m_preCheck = preCheck;
  }
    
}
