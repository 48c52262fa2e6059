/*
 * Stand-in for the ATG platform class atg.repository.SortDirective (the platform is not served): one sort key of a query.
 */
package atg.repository;

/**
 * One sort key of a query.
 */
public class SortDirective {

  /** Ascending order */
  public static final int DIR_ASCENDING = 1;

  /** Descending order */
  public static final int DIR_DESCENDING = 2;

  private final String mPropertyName;

  private final int mDirection;

  /**
   * @param pPropertyName the property (or dotted path) to sort on
   * @param pDirection DIR_ASCENDING or DIR_DESCENDING
   */
  public SortDirective(String pPropertyName, int pDirection) {
    mPropertyName = pPropertyName;
    mDirection = pDirection;
  }

  /**
   * @return the property to sort on
   */
  public String getPropertyName() {
    return mPropertyName;
  }

  /**
   * @return DIR_ASCENDING or DIR_DESCENDING
   */
  public int getDirection() {
    return mDirection;
  }

  /**
   * @return the directive as text
   */
  @Override
  public String toString() {
    return mPropertyName + (mDirection == DIR_DESCENDING ? " descending" : " ascending");
  }
}
