package atg.svc.ui.formhandlers;

import atg.nucleus.GenericService;

import java.util.HashMap;
import java.util.Map;

/**
 * A component that maps activity type names to the ActivityFilters that show them.
 */
public class ActivityFilters extends GenericService {

  /** The filters, by activity type name. */
  private Map mActivityFilters = new HashMap();

  /**
   * @param pActivityFilters the filters, by activity type name
   */
  public void setActivityFilters(Map pActivityFilters) {
    mActivityFilters = pActivityFilters;
  }

  /**
   * @return the filters, by activity type name
   */
  public Map getActivityFilters() {
    return mActivityFilters;
  }

  /**
   * @param pActivityType an activity type name
   * @return the filter of the activity type, or null: no filter, every activity is shown
   */
  public ActivityFilter getActivityFilter(String pActivityType) {
    return (ActivityFilter) mActivityFilters.get(pActivityType);
  }
}
