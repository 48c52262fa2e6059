/*
 * Stand-in for the ATG platform class atg.repository.SortDirectives (the platform is not served): the sort keys of a query, in order.
 */
package atg.repository;

import java.util.ArrayList;
import java.util.List;

/**
 * The sort keys of a query, in order.
 */
public class SortDirectives {

  private final List<SortDirective> mDirectives = new ArrayList<SortDirective>();

  /**
   * @param pDirective the next sort key
   */
  public void addDirective(SortDirective pDirective) {
    mDirectives.add(pDirective);
  }

  /**
   * @return the sort keys, in order
   */
  public List<SortDirective> getDirectives() {
    return mDirectives;
  }

  /**
   * @return the directives as text
   */
  @Override
  public String toString() {
    return mDirectives.toString();
  }
}
