/*
 * Stand-in for the ATG platform class atg.ticketing.TicketingException (the platform is not served).
 */
package atg.ticketing;

/**
 * A ticketing operation failed.
 */
public class TicketingException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * @param pMessage the message
   * @param pCause the cause
   */
  public TicketingException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
