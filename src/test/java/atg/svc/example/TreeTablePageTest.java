/*
 * Runs the tree table's operations, one test for each, through the EL tree table page. Each test
 * starts with a plain page request and then changes the same session's table step by step, so the
 * order of the requests matters. Expected keys are read from the row lines the page prints, and
 * totals from the first line.
 */
package atg.svc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * ReferenceImplementation's filter, sort, expand, navigate, move, select, delete and check-all,
 * through the EL tree table page.
 */
class TreeTablePageTest extends ExampleClient {

  /**
   * Requests the page with the given pairs and returns the row keys in page order.
   */
  private List<String> keys(String... pParameters) throws Exception {
    return all(get("/treetable.jsp", pParameters), "row key=(\\w+)");
  }

  @Test
  void filterByAnExpressionAndClearIt() throws Exception {
    get("/treetable.jsp");
    // The expression compares each item's type with kind, and kind takes the value sent as
    // ttObject. Only the 3 file rows remain.
    String files = get("/treetable.jsp", "operation", "filter", "ttString", "${item.type == kind}", "ttObject", "file");
    assertTrue(files.startsWith("total=3 "), files);
    assertEquals(Arrays.asList("k3", "k4", "k5"), all(files, "row key=(\\w+)"));
    // Filtering with all brings back the 5 top rows.
    assertTrue(get("/treetable.jsp", "operation", "filter", "ttString", "${item.type == kind}", "ttObject", "all").startsWith("total=5 "));
  }

  @Test
  void sortIgnoringCaseTogglesTheDirection() throws Exception {
    get("/treetable.jsp");
    // The first sort on a key runs ascending and ignores case. Sending the same key again reverses
    // the direction, and a different key starts in its own direction.
    assertEquals(Arrays.asList("k2", "k1", "k4"), keys("operation", "sort", "ttString", "${item.name}"));
    assertEquals(Arrays.asList("k5", "k3", "k4"), keys("operation", "sort", "ttString", "${item.name}"));
    assertEquals(Arrays.asList("k2", "k4", "k1"), keys("operation", "sort", "ttString", "${item.size}"));
  }

  @Test
  void expandAndCollapseNestedNodes() throws Exception {
    get("/treetable.jsp");
    get("/treetable.jsp", "operation", "expandItem", "ttObject", "k2");
    // k2 has one child, k21, and k21 has one child, k211. With both expanded, the 5 top rows plus
    // k21 and k211 make 7. The grandchild is on the second page at depth 2.
    assertTrue(get("/treetable.jsp", "operation", "expandItem", "ttObject", "k21", "ttInteger", "1").startsWith("total=7 "));
    String secondPage = get("/treetable.jsp", "operation", "page", "ttString", "next");
    assertTrue(secondPage.contains("row key=k211 name=delta depth=2 children=false"), secondPage);
    // Expanding k2 again collapses it together with the rows beneath it, which brings the total
    // back to 5.
    assertTrue(get("/treetable.jsp", "operation", "expandItem", "ttObject", "k2").startsWith("total=5 "));
  }

  @Test
  void navigateIntoANodeAndBack() throws Exception {
    // Navigating into a node lists only its children at depth 0. Navigating with no object returns
    // to the 8-row view. The nested table shows children at depth 1.
    assertEquals(8, keys("table", "nav").size());
    String k2 = get("/treetable.jsp", "table", "nav", "operation", "navigate", "ttObject", "k2");
    assertTrue(k2.contains("row key=k21 name=Gamma depth=0"), k2);
    assertEquals(Arrays.asList("k211"), keys("table", "nav", "operation", "navigate", "ttObject", "k21"));
    assertEquals(8, keys("table", "nav", "operation", "navigate").size());
    String nested = get("/treetable.jsp", "table", "nested");
    assertTrue(nested.contains("row key=k11 name=alpha depth=1") && nested.contains("row key=k21 name=Gamma depth=1"), nested);
  }

  @Test
  void moveAndDeleteTheSelected() throws Exception {
    get("/treetable.jsp");
    // Moving k1 down swaps it with k2.
    assertEquals(Arrays.asList("k2", "k1", "k3"), keys("operation", "move", "ttString", "moveDown", "ttObject", "k1"));
    get("/treetable.jsp", "operation", "selectItem", "ttObject", "k1");
    get("/treetable.jsp", "operation", "selectItem", "ttObject", "k3");
    // With no object, the move applies to every selected row. Starting from k2, k1, k3, moving k1
    // up gives k1, k2, k3, and moving k3 up then gives k1, k3, k2.
    assertEquals(Arrays.asList("k1", "k3", "k2"), keys("operation", "move", "ttString", "moveUp"));
    // Deleting the two selected rows leaves 3 top rows.
    String deleted = get("/treetable.jsp", "operation", "delete", "ttString", "deleteSelected");
    assertTrue(deleted.startsWith("total=3 "), deleted);
    assertEquals(Arrays.asList("k2", "k4", "k5"), all(deleted, "row key=(\\w+)"));
  }

  @Test
  void singleSelectAndCheckAllToggle() throws Exception {
    get("/treetable.jsp", "reset", "1", "selectMode", "single");
    get("/treetable.jsp", "operation", "selectItem", "ttObject", "k1");
    String selected = get("/treetable.jsp", "operation", "selectItem", "ttObject", "k2");
    assertEquals(1, all(selected, "(selected=true)").size());
    assertTrue(selected.contains("row key=k2 name=Archive depth=0 children=true checked=false selected=true"), selected);
    assertTrue(get("/treetable.jsp", "operation", "checkAllItems").contains("allChecked=true"));
    // Calling checkAllItems a second time unchecks every row.
    String unchecked = get("/treetable.jsp", "operation", "checkAllItems");
    assertTrue(unchecked.contains("allChecked=false") && !unchecked.contains("checked=true"), unchecked);
  }
}
