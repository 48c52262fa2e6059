/*
 * Stand-in for the ATG platform interface atg.repository.QueryExpression (the platform is not served): a value in a query: a property path or a constant.
 */
package atg.repository;

/**
 * A value in a query: a property path or a constant.
 */
public interface QueryExpression {

  /**
   * @param pItem the item being tested
   * @return the expression's value for the item
   */
  public Object getValue(RepositoryItem pItem);
}
