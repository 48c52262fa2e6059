/*
 * Stand-in for the ATG platform interface atg.repository.RepositoryView (the platform is not served): the items of one type, queried.
 */
package atg.repository;

/**
 * The items of one type and its sub-types, queried.
 */
public interface RepositoryView {

  /**
   * @return the builder of queries over this view
   */
  public QueryBuilder getQueryBuilder();

  /**
   * @return the type of the view's items
   */
  public RepositoryItemDescriptor getItemDescriptor();

  /**
   * @param pQuery a query
   * @param pSortDirectives the order, or null
   * @return all the matching items
   * @throws RepositoryException if the query cannot be evaluated
   */
  public RepositoryItem[] executeQuery(Query pQuery, SortDirectives pSortDirectives) throws RepositoryException;

  /**
   * @param pQuery a query
   * @param pStartIndex the index of the first item to return
   * @param pEndIndex the index after the last item to return; -1 for all to the end
   * @param pSortDirectives the order, or null
   * @return the matching items in that range
   * @throws RepositoryException if the query cannot be evaluated
   */
  public RepositoryItem[] executeQuery(Query pQuery, int pStartIndex, int pEndIndex, SortDirectives pSortDirectives)
      throws RepositoryException;

  /**
   * @param pQuery a query
   * @return the number of matching items
   * @throws RepositoryException if the query cannot be evaluated
   */
  public int executeCountQuery(Query pQuery) throws RepositoryException;
}
