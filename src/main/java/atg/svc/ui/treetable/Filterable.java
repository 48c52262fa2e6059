package atg.svc.ui.treetable;

/**
 * This interface must be implemented by tree table containers providing "Filter" functionality.
 * 
 */
public interface Filterable
{

  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/Filterable.java#3 $$Change: 1174351 $";

  /** Used when equals to one value to filter */
  public static final String OPERATION_EQUALS = "eq";
  /** Used when not equals to one value to filter */
  public static final String OPERATION_NOT_EQUALS = "ne";
  /** Used when greater than one value to filter */
  public static final String OPERATION_GREATER_THAN = "gt";
  /** Used when less than one value to filter */
  public static final String OPERATION_LESS_THAN = "lt";

  /**
   * Filter tree nodes.
   * 
   * @param pProperty
   *            - A property bean to filter.
   * @param pValue
   *            - A value to filter with.
   * @param pNoFilteringValue
   *            - property default value when no filtering should occur, if null, then that filtering is not considered
   * @param pFilterOperation
   *            - A filtering operation. It can be one of the following values "OPERATION_EQUALS", "OPERATION_NOT_EQUALS",
   *            "OPERATION_GREATER_THAN" and "OPERATION_LESS_THAN".
   */
  public void filter(String pProperty, Object pValue, Object pNoFilteringValue, String pFilterOperation);
}
