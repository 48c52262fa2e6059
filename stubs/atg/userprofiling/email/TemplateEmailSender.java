/*
 * Stand-in for the ATG platform's templated e-mail sender (the platform is not served). A mail server
 * is a host that is not rebuilt here: this sender records and prints each message it would send.
 */
package atg.userprofiling.email;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends templated e-mail; here it records and prints what it would send.
 */
public class TemplateEmailSender {

  private final List<String> mSentMessages = new ArrayList<String>();

  /**
   * @param pInfo the template and headers
   * @param pRecipient the recipient's address
   * @param pParameters the template's parameters
   */
  public synchronized void sendEmailMessage(TemplateEmailInfoImpl pInfo, String pRecipient, Map pParameters) {
    String message = "To: " + pRecipient + " From: " + pInfo.getMessageFrom() + " Subject: " + pInfo.getMessageSubject()
        + " Template: " + pInfo.getTemplateURL() + " Parameters: " + pParameters;
    mSentMessages.add(message);
    System.out.println("[mail] " + message);
  }

  /**
   * @return the messages sent so far, oldest first
   */
  public synchronized List<String> getSentMessages() {
    return new ArrayList<String>(mSentMessages);
  }
}
