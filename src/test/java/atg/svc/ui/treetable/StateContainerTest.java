/*
 * Calls StateContainer's before and after hooks directly on small states and checks the result.
 * The hooks cover sorting, paging, selecting, filtering, refreshing, checking and deleting.
 * pagedState gives a page size of 3, so the offsets in these checks are multiples of 3. The last
 * two tests check KeyHolderState's key toggling and PageState's bounds on their own.
 */
package atg.svc.ui.treetable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The state rules the tree tables rest on: StateContainer's hooks, KeyHolderState and PageState.
 */
class StateContainerTest {

  /**
   * A sort on one expression with a default direction.
   */
  private static SortExpression sort(String pExpression, String pDefaultSortDirection) {
    SortExpression sort = new SortExpression();
    sort.setExpression(pExpression);
    sort.setDefaultSortDirection(pDefaultSortDirection);
    return sort;
  }

  /**
   * A container with a page state of size 3 at the given offset and total.
   */
  private static StateContainer pagedState(int pOffset, int pTotal) {
    StateContainer state = new StateContainer();
    PageState page = new PageState();
    page.setPageSize(3);
    page.setTotalSize(pTotal);
    page.setPageOffset(pOffset);
    state.setPageState(page);
    return state;
  }

  @Test
  void sortTogglesTheAppliedSortAndReturnsToTheInitialSort() {
    StateContainer state = pagedState(3, 9);
    SortState sortState = new SortState();
    SortExpression initial = sort("${item.key}", "ascending");
    initial.setSortDirection("ascending");
    sortState.setInitialSort(initial);
    sortState.addSortCriteria("${item.name}", sort("${item.name}", "ascending"));
    sortState.addSortCriteria("${item.size}", sort("${item.size}", "descending"));
    state.setSortState(sortState);

    // A null key applies the initial sort, marks it as the initial one, and moves paging back from
    // offset 3 to the first page.
    state.beforeSort(null);
    assertSame(initial, sortState.getAppliedSort());
    assertTrue(sortState.getIsInitialSort());
    assertEquals(0, state.getPageState().getPageOffset());

    // The first sort on a key uses its default direction, ascending for name. Each repeat of the
    // same key flips the direction.
    state.beforeSort("${item.name}");
    assertEquals("${item.name}", sortState.getAppliedSort().getKey());
    assertEquals("ascending", sortState.getAppliedSort().getSortDirection());
    state.beforeSort("${item.name}");
    assertEquals("descending", sortState.getAppliedSort().getSortDirection());
    state.beforeSort("${item.name}");
    assertEquals("ascending", sortState.getAppliedSort().getSortDirection());

    // A new key starts in its own default direction, descending for size, and does not carry over
    // the previous direction.
    state.beforeSort("${item.size}");
    assertEquals("${item.size}", sortState.getAppliedSort().getKey());
    assertEquals("descending", sortState.getAppliedSort().getSortDirection());

    // Resolving puts back the initial sort object itself.
    state.beforeResolve();
    assertSame(initial, sortState.getAppliedSort());
  }

  @Test
  void pagingStaysWithinTheTotal() {
    // With a total of 6, offset 3 already shows the last page (rows 3 to 5), so next stays at 3.
    StateContainer fullLastPage = pagedState(3, 6);
    fullLastPage.beforePage("next");
    assertEquals(3, fullLastPage.getPageState().getPageOffset());

    StateContainer firstPage = pagedState(0, 6);
    firstPage.beforePage("next");
    assertEquals(3, firstPage.getPageState().getPageOffset());
    // previous from offset 0 stays at 0.
    firstPage.beforePage("previous");
    firstPage.beforePage("previous");
    assertEquals(0, firstPage.getPageState().getPageOffset());

    StateContainer partialLastPage = pagedState(0, 7);
    // 7 rows at size 3 give pages at 0, 3 and 6, so last goes to offset 6, and next from there
    // stays.
    partialLastPage.beforePage("last");
    assertEquals(6, partialLastPage.getPageState().getPageOffset());
    partialLastPage.beforePage("next");
    assertEquals(6, partialLastPage.getPageState().getPageOffset());
    partialLastPage.beforePage("first");
    assertEquals(0, partialLastPage.getPageState().getPageOffset());
  }

  @Test
  void selectFollowsTheSelectMode() {
    StateContainer state = new StateContainer();
    SelectState select = new SelectState();
    state.setSelectState(select);

    // Single mode keeps only the latest key. Multiple mode toggles keys, so k2 is dropped again.
    // None ignores the selection.
    select.setMode("single");
    state.beforeSelect("k1");
    state.beforeSelect("k2");
    assertEquals(Arrays.asList("k2"), select.getKeys());

    select.setMode("multiple");
    state.beforeSelect("k3");
    state.beforeSelect("k2");
    assertEquals(Arrays.asList("k3"), select.getKeys());

    select.setMode("none");
    state.beforeSelect("k4");
    assertEquals(Arrays.asList("k3"), select.getKeys());
  }

  @Test
  void refreshClearsTheStatesAndReappliesTheInitialSort() {
    StateContainer state = pagedState(3, 9);
    state.setCheckState(new CheckState());
    state.setExpandState(new ExpandState());
    state.setSelectState(new SelectState());
    FilterState filterState = new FilterState();
    FilterExpression filter = new FilterExpression();
    filter.setExpression("${item.type == kind}");
    filterState.addFilterCriteria(filter.getKey(), filter);
    state.setFilterState(filterState);
    SortState sortState = new SortState();
    SortExpression initial = sort("${item.key}", "ascending");
    sortState.setInitialSort(initial);
    sortState.addSortCriteria("${item.name}", sort("${item.name}", "ascending"));
    state.setSortState(sortState);

    // Sets each state before the refresh, so that the refresh has something to clear in every one.
    state.beforeCheck("k1");
    state.beforeExpand("k1");
    state.beforeSelect("k1");
    state.beforeFilter("${item.type == kind}", "file");
    state.beforeSort("${item.name}");
    state.getPageState().setPageOffset(3);

    // The refresh empties the check, expand and select keys and removes the applied filter. It
    // reapplies the initial sort and moves back to the first page.
    state.beforeRefresh();
    assertFalse(state.getCheckState().getHasKeys());
    assertFalse(state.getExpandState().getHasKeys());
    assertFalse(state.getSelectState().getHasKeys());
    assertNull(filterState.getAppliedFilter());
    assertSame(initial, sortState.getAppliedSort());
    assertEquals(0, state.getPageState().getPageOffset());
  }

  @Test
  void filterAppliesItsValueFromTheFirstPageAndDropsTheAppliedSort() {
    StateContainer state = pagedState(3, 9);
    FilterState filterState = new FilterState();
    FilterExpression filter = new FilterExpression();
    filter.setExpression("${item.type == kind}");
    filterState.addFilterCriteria(filter.getKey(), filter);
    state.setFilterState(filterState);
    SortState sortState = new SortState();
    sortState.addSortCriteria("${item.name}", sort("${item.name}", "ascending"));
    state.setSortState(sortState);
    state.beforeSort("${item.name}");
    state.getPageState().setPageOffset(3);

    // Applying a filter stores the value and moves from offset 3 to the first page. Filtering
    // again with the same key replaces the value.
    state.beforeFilter("${item.type == kind}", "file");
    assertSame(filter, filterState.getAppliedFilter());
    assertEquals("file", filter.getAppliedValue());
    assertEquals(0, state.getPageState().getPageOffset());
    state.beforeFilter("${item.type == kind}", "folder");
    assertEquals("folder", filter.getAppliedValue());

    // afterFilter takes the new row count as the total and drops the applied sort.
    state.afterFilter(2);
    assertEquals(2, state.getPageState().getTotalSize());
    assertNull(sortState.getAppliedSort());
  }

  @Test
  void checkAndDeleteKeepTheKeysOfTheirStates() {
    StateContainer state = new StateContainer();
    state.setCheckState(new CheckState());
    state.setSelectState(new SelectState());
    state.beforeCheck("k1");
    state.beforeCheck("k2");
    // Checking k1 a second time unchecks it.
    state.beforeCheck("k1");
    assertEquals(Arrays.asList("k2"), state.getCheckState().getKeys());
    state.beforeSelect("k3");

    // deleteSelected clears only the selected keys and deleteChecked only the checked ones.
    state.afterDelete("deleteSelected", 4);
    assertFalse(state.getSelectState().getHasKeys());
    assertTrue(state.getCheckState().getHasKeys());
    state.afterDelete("deleteChecked", 3);
    assertFalse(state.getCheckState().getHasKeys());
  }

  @Test
  void mergeKeysTogglesEachKey() {
    KeyHolderState keys = new KeyHolderState();
    keys.addKey("k1");
    keys.addKey("k2");
    // k2 was present, so merging removes it, and k3 was missing, so merging adds it.
    keys.mergeKeys(Arrays.asList("k2", "k3"));
    assertEquals(Arrays.asList("k1", "k3"), keys.getKeys());
  }

  @Test
  void pageStateBounds() {
    PageState page = new PageState();
    page.setPageSize(3);
    page.setTotalSize(7);
    page.setPageOffset(6);
    // The high index is the last row on the page: offset 6 with 7 rows ends at 6, which is the
    // last page. Offset 3 with size 3 ends at 5.
    assertEquals(6, page.getPageHighIndex());
    assertTrue(page.getIsLastPage());
    page.setPageOffset(3);
    assertEquals(5, page.getPageHighIndex());
    assertFalse(page.getIsLastPage());
  }
}
