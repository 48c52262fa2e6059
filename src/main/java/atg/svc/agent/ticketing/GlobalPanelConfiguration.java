package atg.svc.agent.ticketing;

import atg.nucleus.GenericService;

/**
 * Configuration shared by the agent's panels: the default order of a ticket's activities.
 */
public class GlobalPanelConfiguration extends GenericService {

  /** The activity property the activity list sorts on by default. */
  private String mActivitiesSortProperty;

  /** The default direction of the activity list: "ascending" or "descending". */
  private String mActivitiesSortDirection;

  /**
   * @return the activity property the activity list sorts on by default
   */
  public String getActivitiesSortProperty() {
    return mActivitiesSortProperty;
  }

  /**
   * @param pActivitiesSortProperty the activity property the activity list sorts on by default
   */
  public void setActivitiesSortProperty(String pActivitiesSortProperty) {
    mActivitiesSortProperty = pActivitiesSortProperty;
  }

  /**
   * @return the default direction of the activity list: "ascending" or "descending"
   */
  public String getActivitiesSortDirection() {
    return mActivitiesSortDirection;
  }

  /**
   * @param pActivitiesSortDirection the default direction of the activity list: "ascending" or "descending"
   */
  public void setActivitiesSortDirection(String pActivitiesSortDirection) {
    mActivitiesSortDirection = pActivitiesSortDirection;
  }
}
