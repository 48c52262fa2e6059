package atg.svc.repository.service.exception;

/**
 * The object asked for is not stored.
 */
public class ObjectNotFoundException extends Exception {

  private static final long serialVersionUID = -2794806410637446158L;

  /**
   * @param pMessage the message
   */
  public ObjectNotFoundException(String pMessage) {
    super(pMessage);
  }
}
