/*
 * Stand-in for the ATG platform class atg.adapter.gsa.query.Builder (the platform is not served):
 * builds the queries of the in-memory GSARepository, each one evaluated on the items themselves.
 */
package atg.adapter.gsa.query;

import atg.adapter.gsa.GSAItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

import java.util.function.Predicate;

/**
 * Builds in-memory queries.
 */
public class Builder implements QueryBuilder {

  @Override
  public QueryExpression createPropertyQueryExpression(String pPropertyPath) {
    return pItem -> GSAItem.getPropertyPathValue(pItem, pPropertyPath);
  }

  @Override
  public QueryExpression createConstantQueryExpression(Object pValue) {
    return pItem -> pValue;
  }

  @Override
  public Query createComparisonQuery(QueryExpression pLeft, QueryExpression pRight, int pOperation) throws RepositoryException {
    switch (pOperation) {
      case EQUALS:
        return new Condition(pItem -> isEqual(pLeft.getValue(pItem), pRight.getValue(pItem)));
      case GREATER_THAN_OR_EQUALS:
        return new Condition(pItem -> isOrdered(pRight.getValue(pItem), pLeft.getValue(pItem)));
      case LESS_THAN_OR_EQUALS:
        return new Condition(pItem -> isOrdered(pLeft.getValue(pItem), pRight.getValue(pItem)));
      default:
        throw new RepositoryException("Unsupported comparison operation " + pOperation);
    }
  }

  /**
   * @param pProperty the value tested
   * @param pPattern the pattern
   * @param pOperation STARTS_WITH
   * @param pIgnoreCase true to compare without case
   * @param pOption a further option of the platform's builder, not needed by the in-memory evaluation
   * @return the pattern match query
   * @throws RepositoryException if the operation is unknown
   */
  public Query createPatternMatchQuery(QueryExpression pProperty, QueryExpression pPattern, int pOperation,
      boolean pIgnoreCase, boolean pOption) throws RepositoryException {
    if (pOperation != STARTS_WITH) {
      throw new RepositoryException("Unsupported pattern match operation " + pOperation);
    }
    return new Condition(pItem -> {
      Object value = pProperty.getValue(pItem);
      Object pattern = pPattern.getValue(pItem);
      if (value == null || pattern == null) {
        return false;
      }
      String text = value.toString();
      String prefix = pattern.toString();
      return text.regionMatches(pIgnoreCase, 0, prefix, 0, prefix.length());
    });
  }

  @Override
  public Query createAndQuery(Query[] pQueries) {
    return new Condition(pItem -> {
      for (Query query : pQueries) {
        if (!query.matches(pItem)) {
          return false;
        }
      }
      return true;
    });
  }

  @Override
  public Query createNotQuery(Query pQuery) {
    return new Condition(pItem -> !pQuery.matches(pItem));
  }

  @Override
  public Query createIsNullQuery(QueryExpression pExpression) {
    return new Condition(pItem -> pExpression.getValue(pItem) == null);
  }

  @Override
  public Query createUnconstrainedQuery() {
    return new Condition(pItem -> true);
  }

  /**
   * Equality of query values: an item equals an item or a string of the same id; numbers equal by value.
   */
  static boolean isEqual(Object pValue1, Object pValue2) {
    if (pValue1 instanceof RepositoryItem || pValue2 instanceof RepositoryItem) {
      return idOf(pValue1) != null && idOf(pValue1).equals(idOf(pValue2));
    }
    if (pValue1 instanceof Number && pValue2 instanceof Number) {
      return ((Number) pValue1).doubleValue() == ((Number) pValue2).doubleValue();
    }
    return pValue1 != null && pValue1.equals(pValue2);
  }

  private static Object idOf(Object pValue) {
    return pValue instanceof RepositoryItem ? ((RepositoryItem) pValue).getRepositoryId() : pValue;
  }

  private static boolean isOrdered(Object pLow, Object pHigh) {
    return pLow != null && pHigh != null && compare(pLow, pHigh) <= 0;
  }

  /**
   * Orders query values: nulls last, items by id, numbers by value, other comparables naturally,
   * anything else by its text.
   * @param pValue1 a value
   * @param pValue2 a value
   * @return negative, zero or positive as the first is before, with or after the second
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public static int compare(Object pValue1, Object pValue2) {
    if (pValue1 == null || pValue2 == null) {
      return pValue1 == null ? (pValue2 == null ? 0 : 1) : -1;
    }
    Object value1 = idOf(pValue1);
    Object value2 = idOf(pValue2);
    if (value1 instanceof Number && value2 instanceof Number) {
      return Double.compare(((Number) value1).doubleValue(), ((Number) value2).doubleValue());
    }
    if (value1 instanceof Comparable && value1.getClass().isInstance(value2)) {
      return ((Comparable) value1).compareTo(value2);
    }
    return value1.toString().compareTo(value2.toString());
  }

  /**
   * A query evaluated by a predicate on the item.
   */
  private static class Condition implements Query {

    private final Predicate<RepositoryItem> mPredicate;

    Condition(Predicate<RepositoryItem> pPredicate) {
      mPredicate = pPredicate;
    }

    @Override
    public boolean matches(RepositoryItem pItem) {
      return mPredicate.test(pItem);
    }

    @Override
    public Object getValue(RepositoryItem pItem) {
      return Boolean.valueOf(matches(pItem));
    }
  }
}
