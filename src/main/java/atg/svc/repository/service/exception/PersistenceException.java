package atg.svc.repository.service.exception;

/**
 * The stored state could not be read or written.
 */
public class PersistenceException extends Exception {

  private static final long serialVersionUID = 6349028475720093118L;

  /**
   * @param pMessage the message
   */
  public PersistenceException(String pMessage) {
    super(pMessage);
  }
}
