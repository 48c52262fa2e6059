/*
 * Stand-in for the ATG platform class atg.dtm.TransactionDemarcation (the platform is not served):
 * begins a transaction where none is active and ends the one it began, on the javax.transaction API.
 */
package atg.dtm;

import javax.transaction.Status;
import javax.transaction.TransactionManager;

/**
 * Marks the bounds of a transaction.
 */
public class TransactionDemarcation {

  private TransactionManager mTransactionManager;

  private boolean mBegun;

  /**
   * Joins the active transaction, or begins one.
   * @param pTransactionManager the transaction manager
   * @param pMode the platform's demarcation mode; the callers' 3 joins or begins, which is all this stand-in does
   * @throws TransactionDemarcationException if the transaction cannot be begun
   */
  public void begin(TransactionManager pTransactionManager, int pMode) throws TransactionDemarcationException {
    mTransactionManager = pTransactionManager;
    try {
      mBegun = pTransactionManager.getStatus() == Status.STATUS_NO_TRANSACTION;
      if (mBegun) {
        pTransactionManager.begin();
      }
    } catch (Exception e) {
      throw new TransactionDemarcationException("Unable to begin a transaction", e);
    }
  }

  /**
   * Commits the transaction that begin began, or rolls it back if it is marked for roll-back.
   * @return the transaction status after the end
   * @throws TransactionDemarcationException if the transaction cannot be ended
   */
  public int end() throws TransactionDemarcationException {
    try {
      if (mBegun) {
        mBegun = false;
        if (mTransactionManager.getStatus() == Status.STATUS_MARKED_ROLLBACK) {
          mTransactionManager.rollback();
        } else {
          mTransactionManager.commit();
        }
      }
      return mTransactionManager.getStatus();
    } catch (Exception e) {
      throw new TransactionDemarcationException("Unable to end the transaction", e);
    }
  }
}
