/*
 * Stand-in for the ATG platform interface atg.repository.Query (the platform is not served): a condition on items.
 */
package atg.repository;

/**
 * A condition on items; as an expression its value is whether the item matches.
 */
public interface Query extends QueryExpression {

  /**
   * @param pItem an item
   * @return true if the item meets the condition
   */
  public boolean matches(RepositoryItem pItem);
}
