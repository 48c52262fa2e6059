/*
 * Defines the names of tree-table operations; ImplementationWrapper compares the string from
 * Parameters against some of them with equals, so a value must match exactly, case included.
 */
package atg.svc.ui.treetable;

/**
 * interface with constants for valid operations
 */
public interface Operation {

  /**
   * constants
   */
  public static final String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/Operation.java#3 $$Change: 1174351 $";
  public static final String NONE = "";
  public static final String RESTORE = "restore";
  public static final String LIST = "list";
  public static final String NAVIGATE = "navigate";
  public static final String DELETE = "delete";
  public static final String CHECK = "checkItem";
  public static final String CHECK_ALL = "checkAllItems";
  /**
   * ImplementationWrapper.delete uses these three: DELETE_ITEM removes the Parameters object,
   * while the checked and selected forms delete the keys in check or select state and do nothing
   * when checking or selecting is off.
   */
  public static final String DELETE_ITEM = "deleteItem";
  public static final String DELETE_CHECKED = "deleteChecked";
  public static final String DELETE_SELECTED = "deleteSelected";
  public static final String EXPAND = "expandItem";
  public static final String EXPAND_ALL = "expandAllItems";
  public static final String SELECT = "selectItem";
  public static final String MOVE = "move";
  /**
   * ImplementationWrapper.move acts on these only when selecting is on and at least one key is
   * found.
   */
  public static final String MOVE_UP = "moveUp";
  public static final String MOVE_DOWN = "moveDown";
  public static final String FILTER = "filter";
  public static final String SORT = "sort";
  public static final String PAGE = "page";
  public static final String REFRESH = "refresh";

  public static final String PAGE_FIRST = "first";
  public static final String PAGE_NEXT = "next";
  public static final String PAGE_PREVIOUS = "previous";
  public static final String PAGE_LAST = "last";
}
