package atg.svc.ui.formhandlers;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.ticketing.TicketingManager;

/**
 * Chooses which ticket activities a list of one activity type shows.
 *
 * @see atg.svc.ui.formhandlers.ActivityFilters
 */
public interface ActivityFilter {

  /** Return the name of the resource bundle of the filter's display name */
  public String getResourceBundleName();

  /** Return the resource key of the filter's display name */
  public String getDisplayNameResourceKey();

  /**
   * Return true if the activity is shown.
   * 
   * @param pActivity the activity
   * @param pActivityType the activity type the list shows
   * @param pTicketingManager the ticketing manager
   * @throws RepositoryException if the activity's type cannot be read
   */
  public boolean accept(RepositoryItem pActivity, String pActivityType, TicketingManager pTicketingManager) throws RepositoryException;
}
