/*
 * Stand-in for the ATG platform interface atg.repository.QueryBuilder (the platform is not served): builds queries.
 */
package atg.repository;

/**
 * Builds queries.
 */
public interface QueryBuilder {

  /** Comparison: greater than or equal */
  public static final int GREATER_THAN_OR_EQUALS = 1;

  /** Comparison: less than or equal */
  public static final int LESS_THAN_OR_EQUALS = 3;

  /** Comparison: equal */
  public static final int EQUALS = 4;

  /** Pattern match: the value starts with the pattern */
  public static final int STARTS_WITH = 11;

  /**
   * @param pPropertyPath a property name, or a dotted path through item properties
   * @return the expression of the property's value
   * @throws RepositoryException never here
   */
  public QueryExpression createPropertyQueryExpression(String pPropertyPath) throws RepositoryException;

  /**
   * @param pValue a value
   * @return the expression of the value
   * @throws RepositoryException never here
   */
  public QueryExpression createConstantQueryExpression(Object pValue) throws RepositoryException;

  /**
   * @param pLeft the left side
   * @param pRight the right side
   * @param pOperation EQUALS, GREATER_THAN_OR_EQUALS or LESS_THAN_OR_EQUALS
   * @return the comparison query
   * @throws RepositoryException if the operation is unknown
   */
  public Query createComparisonQuery(QueryExpression pLeft, QueryExpression pRight, int pOperation) throws RepositoryException;

  /**
   * @param pQueries the queries that must all hold
   * @return the conjunction
   * @throws RepositoryException never here
   */
  public Query createAndQuery(Query[] pQueries) throws RepositoryException;

  /**
   * @param pQuery a query
   * @return its negation
   * @throws RepositoryException never here
   */
  public Query createNotQuery(Query pQuery) throws RepositoryException;

  /**
   * @param pExpression an expression
   * @return the query that holds where the expression is null
   * @throws RepositoryException never here
   */
  public Query createIsNullQuery(QueryExpression pExpression) throws RepositoryException;

  /**
   * @return the query every item meets
   * @throws RepositoryException never here
   */
  public Query createUnconstrainedQuery() throws RepositoryException;
}
