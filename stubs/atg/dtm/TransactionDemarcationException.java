/*
 * Stand-in for the ATG platform class atg.dtm.TransactionDemarcationException (the platform is not served).
 */
package atg.dtm;

/**
 * A transaction could not be begun or ended.
 */
public class TransactionDemarcationException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * @param pMessage the message
   * @param pCause the cause
   */
  public TransactionDemarcationException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
