package atg.svc.ui.treetable;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * This class provides methods for managing various states, such as sort, filter, page state, and select state.
 */
public class StateContainer implements Serializable {
  /**
   * Changing this value makes previously serialized containers fail to deserialize.
   */
  private static final long serialVersionUID = 4602663306460001071L;

  public static final String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/StateContainer.java#3 $$Change: 1174351 $";

  /**
   * Not final, so changing it affects the fallback in setColumns and the starting value of
   * containers created afterwards.
   */
  public static int DEFAULT_COLUMNS = 1;
  public static final String STATE_SAVING_METHOD_CLIENT = "client";
  public static final String STATE_SAVING_METHOD_SERVER = "server";
  public static final String STATE_SUFFIX = "State";
  Boolean mIsInitialized = Boolean.FALSE;
  CheckState mCheckState = null;
  ExpandState mExpandState = null;
  ExpressionLanguageDefinition mExpressionLanguageDefinition = null;
  FilterState mFilterState = null;
  Integer mColumns = DEFAULT_COLUMNS;
  NavigateState mNavigateState = null;
  PageState mPageState = null;
  SelectState mSelectState = null;
  SortState mSortState = null;
  /**
   * Defaults to client-side state saving until set.
   */
  String mStateSavingMethod = STATE_SAVING_METHOD_CLIENT;

  /**
   * Checks if the provided object is the same as this state container.
   * 
   * @param pObject the object to check
   * @return true if the provided object is the same as this state container
   */
  public boolean equals(Object pObject) {
    if (this == pObject) {
      return true;
    }

    // instanceof lets a subclass instance equal a StateContainer with the same field values.
    if (!(pObject instanceof StateContainer)) {
      return false;
    }

    StateContainer stateContainer = (StateContainer) pObject;

    // Compares all eleven fields null-safely. Keep this list and the one in hashCode identical, or
    // equal containers may hash differently.
    return (mIsInitialized != null ? mIsInitialized.equals(stateContainer.mIsInitialized) : mIsInitialized == stateContainer.mIsInitialized) &&
           (mCheckState != null ? mCheckState.equals(stateContainer.mCheckState) : mCheckState == stateContainer.mCheckState) &&
           (mColumns != null ? mColumns.equals(stateContainer.mColumns) : mColumns == stateContainer.mColumns) &&
           (mExpandState != null ? mExpandState.equals(stateContainer.mExpandState) : mExpandState == stateContainer.mExpandState) &&
           (mExpressionLanguageDefinition != null ? mExpressionLanguageDefinition.equals(stateContainer.mExpressionLanguageDefinition) : mExpressionLanguageDefinition == stateContainer.mExpressionLanguageDefinition) &&
           (mFilterState != null ? mFilterState.equals(stateContainer.mFilterState) : mFilterState == stateContainer.mFilterState) &&
           (mNavigateState != null ? mNavigateState.equals(stateContainer.mNavigateState) : mNavigateState == stateContainer.mNavigateState) &&
           (mPageState != null ? mPageState.equals(stateContainer.mPageState) : mPageState == stateContainer.mPageState) &&
           (mSelectState != null ? mSelectState.equals(stateContainer.mSelectState) : mSelectState == stateContainer.mSelectState) &&
           (mSortState != null ? mSortState.equals(stateContainer.mSortState) : mSortState == stateContainer.mSortState) &&
           (mStateSavingMethod != null ? mStateSavingMethod.equals(stateContainer.mStateSavingMethod) : mStateSavingMethod == stateContainer.mStateSavingMethod);
  }

  /**
   * Returns a hash code for this state container.
   * 
   * @return a hash code for this state container
   */
  public int hashCode() {
    // Uses the same fields in the same order as equals. Multiplying by 31 may overflow, which only
    // wraps the value.
    int hashCode = 7;

    hashCode = 31 * hashCode + (mIsInitialized != null ? mIsInitialized.hashCode() : 0);
    hashCode = 31 * hashCode + (mCheckState != null ? mCheckState.hashCode() : 0);
    hashCode = 31 * hashCode + (mColumns != null ? mColumns.hashCode() : 0);
    hashCode = 31 * hashCode + (mExpandState != null ? mExpandState.hashCode() : 0);
    hashCode = 31 * hashCode + (mExpressionLanguageDefinition != null ? mExpressionLanguageDefinition.hashCode() : 0);
    hashCode = 31 * hashCode + (mFilterState != null ? mFilterState.hashCode() : 0);
    hashCode = 31 * hashCode + (mNavigateState != null ? mNavigateState.hashCode() : 0);
    hashCode = 31 * hashCode + (mPageState != null ? mPageState.hashCode() : 0);
    hashCode = 31 * hashCode + (mSelectState != null ? mSelectState.hashCode() : 0);
    hashCode = 31 * hashCode + (mSortState != null ? mSortState.hashCode() : 0);
    hashCode = 31 * hashCode + (mStateSavingMethod != null ? mStateSavingMethod.hashCode() : 0);

    return hashCode;
  }

  /**
   * Returns whether a check state is set.
   * 
   * @return true if a check state is set
   */
  public boolean getCanCheck() {
    // Each getCan* flag is true only while the matching state object is set. Setting a state to
    // null turns that feature off.
    return (mCheckState != null);
  }

  /**
   * Returns whether an expand state is set.
   * 
   * @return true if an expand state is set
   */
  public boolean getCanExpand() {
    return (mExpandState != null);
  }

  /**
   * Returns whether a filter state is set.
   * 
   * @return true if a filter state is set
   */
  public boolean getCanFilter() {
    return (mFilterState != null);
  }

  /**
   * Returns whether a navigate state is set.
   * 
   * @return true if a navigate state is set
   */
  public boolean getCanNavigate() {
    return (mNavigateState != null);
  }

  /**
   * Returns whether a page state is set.
   * 
   * @return true if a page state is set
   */
  public boolean getCanPage() {
    return (mPageState != null);
  }

  /**
   * Returns whether a select state is set.
   * 
   * @return true if a select state is set
   */
  public boolean getCanSelect() {
    return (mSelectState != null);
  }

  /**
   * Returns whether a sort state is set.
   * 
   * @return true if a sort state is set
   */
  public boolean getCanSort() {
    return (mSortState != null);
  }

  /**
   * Property setter for the number of columns.
   * 
   * @param pColumns the number of columns
   */
  public void setColumns(int pColumns) {
    // Zero and negative counts fall back to DEFAULT_COLUMNS.
    if (pColumns < 1) {
      pColumns = DEFAULT_COLUMNS;
    }

    mColumns = pColumns;
  }

  /**
   * Property getter for the number of columns.
   * 
   * @return the number of columns
   */
  public int getColumns() {
    // Unboxes mColumns. The setter never stores null.
    return mColumns;
  }

  /**
   * Sets the initialized state.
   * 
   * @param pIsInitialized the initialized state
   */
  public void setIsInitialized(boolean pIsInitialized) {
    mIsInitialized = pIsInitialized ? Boolean.TRUE : Boolean.FALSE;
  }

  /**
   * Returns the initialized state.
   * 
   * @return the initialized state
   */
  public boolean getIsInitialized() {
    // Unboxes mIsInitialized. The setter only stores Boolean.TRUE or Boolean.FALSE.
    return mIsInitialized;
  }

  /**
   * Sets the CheckState property.
   * 
   * @param pCheckState see description for {@link #getCheckState}
   */
  public void setCheckState(CheckState pCheckState) {
    mCheckState = pCheckState;
  }

  /**
   * Returns a CheckState object that encapsulates information about checked objects.
   * 
   * @return CheckState object that encapsulates information about checked objects
   */
  public CheckState getCheckState() {
    return mCheckState;
  }

  /**
   * Sets the {@link ExpandState expand state} for this container.
   * 
   * @param pExpandState the <code>ExpandState</code>
   */
  public void setExpandState(ExpandState pExpandState) {
    mExpandState = pExpandState;
  }

  /**
   * Returns this container's {@link ExpandState expand state}.
   * 
   * @return the <code>ExpandState</code>
   */
  public ExpandState getExpandState() {
    return mExpandState;
  }

  public void setExpressionLanguageDefinition(ExpressionLanguageDefinition pExpressionLanguageDefinition) {
    mExpressionLanguageDefinition = pExpressionLanguageDefinition;
  }

  public ExpressionLanguageDefinition getExpressionLanguageDefinition() {
    return mExpressionLanguageDefinition;
  }

  /**
   * Sets the {@link FilterState filter state} for this container.
   * 
   * @param pFilterState the <code>FilterState</code>
   */
  public void setFilterState(FilterState pFilterState) {
    mFilterState = pFilterState;
  }

  /**
   * Returns the {@link FilterState filter state} of this container.
   * 
   * @return the <code>FilterState</code>
   */
  public FilterState getFilterState() {
    return mFilterState;
  }

  /**
   * Sets the {@link NavigateState navigate state} for this container.
   * 
   * @param pNavigateState the <code>NavigateState</code>
   */
  public void setNavigateState(NavigateState pNavigateState) {
    mNavigateState = pNavigateState;
  }

  /**
   * Returns the {@link NavigateState navigate state} of this container.
   * 
   * @return the <code>NavigateState</code>
   */
  public NavigateState getNavigateState() {
    return mNavigateState;
  }

  /**
   * Sets the {@link PageState page state} for this container.
   * 
   * @param pPageState the <code>PageState</code>
   */
  public void setPageState(PageState pPageState) {
    mPageState = pPageState;
  }

  /**
   * Returns the {@link PageState page state} of this container.
   * 
   * @return the <code>PageState</code>
   */
  public PageState getPageState() {
    return mPageState;
  }

  /**
   * Sets the {@link SelectState select state} for this container.
   * 
   * @param pSelectState the <code>SelectState</code>
   */
  public void setSelectState(SelectState pSelectState) {
    mSelectState = pSelectState;
  }

  /**
   * Returns the {@link SelectState select state} of this container.
   * 
   * @return the <code>SelectState</code>
   */
  public SelectState getSelectState() {
    return mSelectState;
  }

  /**
   * Sets the {@link SortState sort state} for this container.
   * 
   * @param pSortState the <code>SortState</code>
   */
  public void setSortState(SortState pSortState) {
    mSortState = pSortState;
  }

  /**
   * Returns the {@link SortState sort state} of this container.
   * 
   * @return the <code>SortState</code>
   */
  public SortState getSortState() {
    return mSortState;
  }

  /**
   * Property setter for state saving method.
   * 
   * @param pStateSavingMethod the state saving method ("client" or "server")
   *
   */
  public void setStateSavingMethod(String pStateSavingMethod) {
    // Any string is accepted. The value is not checked against the two constants.
    mStateSavingMethod = pStateSavingMethod;
  }

  /**
   * Property getter for state saving method.
   * 
   * @return the state saving method        
   */
  public String getStateSavingMethod() {
    return mStateSavingMethod;
  }

  /**
   * Invoked after a check event.
   */
  public void afterCheck() {
  }

  /**
   * Invoked before a check event to manage the check state.
   * 
   * @param pKey	the object to check
   */
  public void beforeCheck(Object pKey) {
    if (pKey == null) {
      return;
    }

    if (mCheckState != null) {
      // Checking is a toggle: a present key is removed, an absent one is added.
      if (mCheckState.getIsKeyInState(pKey)) {
        mCheckState.removeKey(pKey);
      } else {
        mCheckState.addKey(pKey);
      }
    }
  }

  /**
   * Invoked after a check all event to manage the check state.
   * 
   * @param pAllKeys a list of all keys
   */
  public void afterCheckAll(List pAllKeys) {
    if (pAllKeys == null) {
      return;
    }

    if (mCheckState != null) {
      // Replaces the checked keys with the given list. A null list is ignored and leaves the
      // current keys.
      mCheckState.setKeys(pAllKeys);
    }
  }

  /**
   * Invoked before a check all event.
   */
  public void beforeCheckAll() {
  }

  /**
   * Invoked after a check all merge event to merge the given keys into the check state.
   * 
   * @param pMergeKeys a collection of keys to merge.
   */
  public void afterCheckMerge(Collection pMergeKeys) {
    if (pMergeKeys == null) {
      return;
    }

    if (mCheckState != null) {
      // Adds to the existing checked keys instead of replacing them. A null collection is ignored.
      mCheckState.mergeKeys(pMergeKeys);
    }
  }

  /**
   * Invoked before a check all merge event.
   * 
   * @param pMergeKeys a collection of keys to merge
   */
  public void beforeCheckMerge(Collection pMergeKeys) {
  }

  /**
   * Invoked after a delete event to manage the select and check states.
   * 
   * @param pOperation the type of delete operation
   * @param pTotalSize the total number of objects
   */
  public void afterDelete(String pOperation, int pTotalSize) {
    // A null operation also skips the total size update below.
    if (pOperation == null) {
      return;
    }

    // At most one state is cleared. An unrecognised operation clears none, but the total size is
    // still updated.
    if (pOperation.equals("deleteChecked") && mCheckState != null) {
      // if delete happens after a check we clear the check state.
      mCheckState.clearKeys();
    } else if (pOperation.equals("deleteSelected") && mSelectState != null) {
      // if delete happens after a select we clear the select state.
      mSelectState.clearKeys();
    }

    setTotalSize(pTotalSize);
  }

  /**
   * Invoked before a delete event.
   */
  public void beforeDelete() {
  }

  /**
   * Invoked after an expand event.
   * 
   * @param pTotalSize the total number of objects
   */
  public void afterExpand(int pTotalSize) {
    setTotalSize(pTotalSize);
  }

  /**
   * Invoked before an expand event to manage the expand state.
   * 
   * @param pKey the key to expand or collapse
   */
  public void beforeExpand(Object pKey) {
    // Expanding toggles: an expanded key collapses, a collapsed one expands. A null key is
    // ignored.
    if (pKey == null) {
      return;
    }

    if (mExpandState != null) {
      if (mExpandState.getIsKeyInState(pKey)) {
        mExpandState.removeKey(pKey);
      } else {
        mExpandState.addKey(pKey);
      }
    }
  }

  /**
   * Invoked after a filter event to manage the page and sort states.
   * 
   * @param pTotalSize the total number of objects
   */
  public void afterFilter(int pTotalSize) {
    setTotalSize(pTotalSize);

    if (mSortState != null) {
      // when applying new filter. clear out the current sort state since new filter may return different results.
      mSortState.clearAppliedSort();
    }
  }

  /**
   * Invoked before a filter event to manage the filter and page states.
   * 
   * @param pKey the key to filter by
   * @param pValue the value to filter
   */
  public void beforeFilter(String pKey, Object pValue) {
    // A null key or value changes neither the filter nor the page offset.
    if (pKey == null || pValue == null) {
      return;
    }

    if (mFilterState != null) {
      FilterBase filterBase = mFilterState.getAppliedFilter();

      // Filtering again by the applied key only changes its value. Another key replaces the
      // applied filter with that key's criteria.
      if (filterBase != null && pKey.equals(filterBase.getKey())) {
        filterBase.setAppliedValue(pValue);
      } else {
        filterBase = mFilterState.getFilterCriteria(pKey);
        filterBase.setAppliedValue(pValue);
        mFilterState.setAppliedFilter(filterBase);
      }
    }

    // A new filter value always returns to the first page.
    if (mPageState != null) {
      mPageState.setPageOffset(PageState.DEFAULT_OFFSET);
    }
  }

  /**
   * Invoked after a move event.
   */
  public void afterMove() {
  }

  /**
   * Invoked before a move event.
   */
  public void beforeMove() {
  }

  /**
   * Invoked after a navigate event.
   */
  public void afterNavigate() {
  }

  /**
   * Invoked before a navigate event to manage the nav state.
   * 
   * @param pKey the object on which to navigate
   */
  public void beforeNavigate(Object pKey) {
    // Unlike the other before-methods, a null key is stored as is.
    if (mNavigateState != null) {
      mNavigateState.setKey(pKey);
    }
  }

  /**
   * Invoked after a page event to manage the page state.
   * 
   * @param pTotalSize the total number of objects
   */
  public void afterPage(int pTotalSize) {
    setTotalSize(pTotalSize);
  }

  /**
   * Invoked before a page event to manage the page state.
   * 
   * @param pOperation the type of page operation
   */
  public void beforePage(String pOperation) {
    if (pOperation == null) {
      return;
    }

    if (mPageState != null) {
      int totalSize = mPageState.getTotalSize();

      if (pOperation.equals("first")) {
        mPageState.setPageOffset(PageState.DEFAULT_OFFSET);
      } else if (pOperation.equals("last")) {
        if (mPageState.getPageSize() > 0) {
          // Offset of the first row on the last page, e.g. total 25 and page size 10 give 24 - 24
          // % 10 = 20. With total 0 the Java remainder keeps the sign, so -1 - (-1) = 0. The page
          // size guard avoids a division by zero.
          mPageState.setPageOffset(((totalSize - 1) - (totalSize - 1) % mPageState.getPageSize()));
        }
      } else if (pOperation.equals("next")) {
        // Moves forward only if the next page would start before the total, e.g. offset 20, size
        // 10, total 25 stays at 20.
        if (mPageState.getPageOffset() + mPageState.getPageSize() < totalSize) {
          mPageState.setPageOffset(mPageState.getPageOffset() + mPageState.getPageSize());
        }
      } else if (pOperation.equals("previous")) {
        // Moves back only when a whole page fits before the offset, so offset 5 with size 10 stays
        // at 5 rather than going to 0.
        if ((mPageState.getPageOffset() - mPageState.getPageSize()) >= 0) {
          mPageState.setPageOffset(mPageState.getPageOffset() - mPageState.getPageSize());
        }
      }
    }
  }

  /**
   * Invoked after a refresh event.
   * 
   * @param pTotalSize the total number of objects
   */
  public void afterRefresh(int pTotalSize) {
    // afterSort runs before the total is stored, so an overriding afterSort sees the old total.
    afterSort();
    setTotalSize(pTotalSize);

  }

  /**
   * Invoked before a refresh event to manage the expand, select, check, filter, sort, and page states.
   */
  public void beforeRefresh() {
    // When tree table content is refreshed, internal details of underneath data like
    // selected objects will be changed. So for consistency purposes, we are clearing
    // the states, then reapplying the initial sort.
    if (mCheckState != null) {
      mCheckState.clearKeys();
    }

    if (mExpandState != null) {
      mExpandState.clearKeys();
    }

    if (mSelectState != null) {
      mSelectState.clearKeys();
    }

    if (mPageState != null) {
      mPageState.setPageOffset(PageState.DEFAULT_OFFSET);
    }

    if (mFilterState != null) {
      mFilterState.clearAppliedFilter();
    }

    if (mSortState != null) {
      mSortState.clearAppliedSort();
    }

    // Must follow clearAppliedSort. It resets the page offset and reapplies the initial sort, and
    // with no initial sort the applied sort stays cleared.
    beforeSort(null);
  }

  /**
   * Invoked after a resolve event.
   * 
   * @param pTotalSize the total number of objects
   */
  public void afterResolve(int pTotalSize) {
    afterSort();
    setTotalSize(pTotalSize);
  }

  /**
   * Invoked before a resolve event to reapply the initial sort.
   */
  public void beforeResolve() {
    // apply the initial sort
    beforeSort(null);
  }

  /**
   * Invoked after a restore event.
   * 
   * @param pTotalSize the total number of objects
   */
  public void afterRestore(int pTotalSize) {
    setTotalSize(pTotalSize);
  }

  /**
   * Invoked before a restore event.
   */
  public void beforeRestore() {
  }

  /**
   * Invoked after a select event.
   */
  public void afterSelect() {
  }

  /**
   * Invoked before a select event to manage the select state.
   * 
   * @param pObject the selected object
   */
  public void beforeSelect(Object pObject) {
    if (pObject == null) {
      return;
    }

    // The mode must be non-null here. "none" and unrecognised modes leave the selection unchanged.
    if (mSelectState != null && !mSelectState.getMode().equals("none")) {
      if (mSelectState.getMode().equals("single")) {
        // Single mode keeps exactly one key, the latest selected.
        mSelectState.clearKeys();
        mSelectState.addKey(pObject);
      } else if (mSelectState.getMode().equals("multiple")) {
        // Multiple mode toggles, so selecting a selected object deselects it.
        if (mSelectState.getIsKeyInState(pObject)) {
          mSelectState.removeKey(pObject);
        } else {
          mSelectState.addKey(pObject);
        }
      }
    }
  }

  /**
   * Invoked after a sort event.
   */
  public void afterSort() {
  }

  /**
   * Invoked before a sort event to manage the sort state.
   * 
   * @param pKey the key to sort by
   */
  public void beforeSort(String pKey) {
    // Every sort request returns to the first page, even when no sort state is set.
    if (mPageState != null) {
      mPageState.setPageOffset(PageState.DEFAULT_OFFSET);
    }

    if (mSortState != null) {
      // With an initial sort or no key, apply the initial sort or the requested sort's default direction;
      // otherwise toggle the direction of the applied sort or switch to the requested sort.
      if (mSortState.getIsInitialSort() || pKey == null) {
        SortBase sortBase = mSortState.getInitialSort();

        if (sortBase != null && pKey == null) {
          // get the initial sort if pKey is null.
          mSortState.setAppliedSort(sortBase);
        } else if (pKey != null) {
          sortBase = mSortState.getSortCriteria(pKey);

          if (sortBase != null) {
            sortBase.setSortDirection(sortBase.getDefaultSortDirection());
            mSortState.setAppliedSort(sortBase);
          }
        }
      } else {
        SortBase sortBase = mSortState.getAppliedSort();

        // Sorting again by the applied key flips the direction. A null direction starts at the
        // default.
        if (sortBase != null && pKey.equals(sortBase.getKey())) {
          String sortDirection = sortBase.getSortDirection();

          if (sortDirection == null) {
            sortBase.setSortDirection(sortBase.getDefaultSortDirection());
          } else if (sortDirection.equalsIgnoreCase("ascending")) {
            sortBase.setSortDirection("descending");
          } else {
            sortBase.setSortDirection("ascending");
          }
        } else {
          // A different key replaces the applied sort and always starts at that criterion's
          // default direction.
          sortBase = mSortState.getSortCriteria(pKey);
          sortBase.setSortDirection(sortBase.getDefaultSortDirection());
          mSortState.setAppliedSort(sortBase);
        }
      }
    } // sortState check
  }

  /**
   * Sets the total size property of the page state.
   * 
   * @param pTotalSize the total number of expected objects
   */
  protected void setTotalSize(int pTotalSize) {
    // Without a page state the total is dropped.
    if (mPageState != null) {
      mPageState.setTotalSize(pTotalSize);
    }
  }
} // StateContainer
