package atg.svc.ticketing;

import atg.repository.RepositoryItem;

/**
 * A component that holds the ticket an agent is working on.
 */
public class TicketHolder {

  /** The current ticket. */
  private RepositoryItem mCurrentTicket;

  /**
   * @return the current ticket, or null
   */
  public RepositoryItem getCurrentTicket() {
    return mCurrentTicket;
  }

  /**
   * @param pCurrentTicket the current ticket
   */
  public void setCurrentTicket(RepositoryItem pCurrentTicket) {
    mCurrentTicket = pCurrentTicket;
  }
}
