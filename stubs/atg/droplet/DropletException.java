/*
 * Stand-in for the ATG platform class atg.droplet.DropletException (the platform is not served):
 * a form error, with the constructors that this project calls.
 */
package atg.droplet;

/**
 * An error found while processing a form.
 */
public class DropletException extends Exception {

  private static final long serialVersionUID = 1L;

  private String mErrorCode;

  /**
   * @param pMessage the message
   */
  public DropletException(String pMessage) {
    super(pMessage);
  }

  /**
   * @param pMessage the message
   * @param pCause the cause
   */
  public DropletException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }

  /**
   * @param pMessage the message
   * @param pErrorCode a code naming the error
   */
  public DropletException(String pMessage, String pErrorCode) {
    super(pMessage);
    mErrorCode = pErrorCode;
  }

  /**
   * @param pMessage the message
   * @param pCause the cause
   * @param pErrorCode a code naming the error
   */
  public DropletException(String pMessage, Throwable pCause, String pErrorCode) {
    super(pMessage, pCause);
    mErrorCode = pErrorCode;
  }

  /**
   * @return the code naming the error, or null
   */
  public String getErrorCode() {
    return mErrorCode;
  }
}
