/*
 * Stand-in for the ATG platform class atg.repository.RepositoryException (the platform is not served): a repository error.
 */
package atg.repository;

/**
 * A repository error.
 */
public class RepositoryException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * @param pMessage the message
   */
  public RepositoryException(String pMessage) {
    super(pMessage);
  }
}
