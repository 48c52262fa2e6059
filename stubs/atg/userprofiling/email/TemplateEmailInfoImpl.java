/*
 * Stand-in for the ATG platform class atg.userprofiling.email.TemplateEmailInfoImpl (the platform is not
 * served): the template and headers of one kind of e-mail, as configured.
 */
package atg.userprofiling.email;

/**
 * The template and headers of one kind of e-mail.
 */
public class TemplateEmailInfoImpl {

  private String mTemplateURL;

  private String mMessageSubject;

  private String mMessageFrom;

  /**
   * @return the template's URL
   */
  public String getTemplateURL() {
    return mTemplateURL;
  }

  /**
   * @param pTemplateURL the template's URL
   */
  public void setTemplateURL(String pTemplateURL) {
    mTemplateURL = pTemplateURL;
  }

  /**
   * @return the subject
   */
  public String getMessageSubject() {
    return mMessageSubject;
  }

  /**
   * @param pMessageSubject the subject
   */
  public void setMessageSubject(String pMessageSubject) {
    mMessageSubject = pMessageSubject;
  }

  /**
   * @return the sender's address
   */
  public String getMessageFrom() {
    return mMessageFrom;
  }

  /**
   * @param pMessageFrom the sender's address
   */
  public void setMessageFrom(String pMessageFrom) {
    mMessageFrom = pMessageFrom;
  }
}
