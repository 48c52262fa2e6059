/*
 * Stand-in for the ATG platform class atg.adapter.gsa.GSAItemDescriptor (the platform is not served):
 * an item type of the in-memory GSARepository, with its super-type and sub-types, and the view that
 * evaluates queries over the items of the type.
 */
package atg.adapter.gsa;

import atg.adapter.gsa.query.Builder;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;
import atg.repository.SortDirective;
import atg.repository.SortDirectives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An item type and the view over its items.
 */
public class GSAItemDescriptor implements RepositoryItemDescriptor, RepositoryView {

  private final GSARepository mRepository;

  private final String mName;

  private final GSAItemDescriptor mSuperType;

  private final Set<String> mPropertyNames = new LinkedHashSet<String>();

  private final Map<String, GSAItemDescriptor> mTypeDescriptorMap = new LinkedHashMap<String, GSAItemDescriptor>();

  private String[] mRequiredPropertyNames = new String[0];

  GSAItemDescriptor(GSARepository pRepository, String pName, GSAItemDescriptor pSuperType, String[] pPropertyNames) {
    mRepository = pRepository;
    mName = pName;
    mSuperType = pSuperType;
    if (pSuperType != null) {
      mPropertyNames.addAll(pSuperType.mPropertyNames);
    }
    mPropertyNames.addAll(Arrays.asList(pPropertyNames));
    for (GSAItemDescriptor type = this; type != null; type = type.mSuperType) {
      type.mTypeDescriptorMap.put(pName, this);
    }
  }

  @Override
  public String getItemDescriptorName() {
    return mName;
  }

  @Override
  public boolean hasProperty(String pPropertyName) {
    return mPropertyNames.contains(pPropertyName);
  }

  /**
   * @return the names of the type's properties, its super-types' included
   */
  public Set<String> getPropertyNames() {
    return mPropertyNames;
  }

  /**
   * @return the type this one extends, or null
   */
  public GSAItemDescriptor getSuperType() {
    return mSuperType;
  }

  /**
   * @return this type and its sub-types, by name
   */
  public Map<String, GSAItemDescriptor> getTypeDescriptorMap() {
    return mTypeDescriptorMap;
  }

  /**
   * @param pType a type
   * @return true if this type is the type or one of its sub-types
   */
  public boolean isTypeOf(GSAItemDescriptor pType) {
    return pType.mTypeDescriptorMap.get(mName) == this;
  }

  /**
   * @return the properties that a new item must have a value for
   */
  public String[] getRequiredPropertyNames() {
    return mRequiredPropertyNames;
  }

  /**
   * @param pRequiredPropertyNames the properties that a new item must have a value for
   */
  public void setRequiredPropertyNames(String... pRequiredPropertyNames) {
    mRequiredPropertyNames = pRequiredPropertyNames;
  }

  @Override
  public QueryBuilder getQueryBuilder() {
    return new Builder();
  }

  @Override
  public RepositoryItemDescriptor getItemDescriptor() {
    return this;
  }

  @Override
  public RepositoryItem[] executeQuery(Query pQuery, SortDirectives pSortDirectives) {
    return executeQuery(pQuery, 0, -1, pSortDirectives);
  }

  @Override
  public RepositoryItem[] executeQuery(Query pQuery, int pStartIndex, int pEndIndex, SortDirectives pSortDirectives) {
    List<RepositoryItem> items = find(pQuery);
    if (pSortDirectives != null) {
      Collections.sort(items, comparator(pSortDirectives));
    }
    int end = pEndIndex < 0 ? items.size() : Math.min(pEndIndex, items.size());
    int start = Math.min(Math.max(pStartIndex, 0), end);
    return items.subList(start, end).toArray(new RepositoryItem[end - start]);
  }

  @Override
  public int executeCountQuery(Query pQuery) {
    return find(pQuery).size();
  }

  private List<RepositoryItem> find(Query pQuery) {
    List<RepositoryItem> items = new ArrayList<RepositoryItem>();
    for (GSAItem item : mRepository.getItems()) {
      if (item.getItemDescriptor().isTypeOf(this) && pQuery.matches(item)) {
        items.add(item);
      }
    }
    return items;
  }

  private static Comparator<RepositoryItem> comparator(SortDirectives pSortDirectives) {
    return (pItem1, pItem2) -> {
      for (SortDirective directive : pSortDirectives.getDirectives()) {
        int result = Builder.compare(GSAItem.getPropertyPathValue(pItem1, directive.getPropertyName()),
            GSAItem.getPropertyPathValue(pItem2, directive.getPropertyName()));
        if (result != 0) {
          return directive.getDirection() == SortDirective.DIR_DESCENDING ? -result : result;
        }
      }
      return 0;
    };
  }

  /**
   * @return the type's name
   */
  @Override
  public String toString() {
    return mName;
  }
}
