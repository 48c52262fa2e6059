/*
 * Stand-in for the ATG platform class atg.userprofiling.email.TemplateEmailException (the platform is not served).
 */
package atg.userprofiling.email;

/**
 * A templated e-mail could not be sent.
 */
public class TemplateEmailException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * @param pMessage the message
   */
  public TemplateEmailException(String pMessage) {
    super(pMessage);
  }
}
