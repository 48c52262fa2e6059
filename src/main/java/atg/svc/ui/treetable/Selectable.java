package atg.svc.ui.treetable;

/**
 * TreeTable implementations implementing this will
 * be told when an item of the current TreeTableModel
 * rows is selected, together with the selection mode.
 *
 * @see atg.svc.ui.treetable.ImplementationWrapper
 */
public interface Selectable {

  /**
   * Select an item
   *
   * @param pItem the item to select
   * @param pMode the selection mode: "none", "single" or "multiple"
   */
  public void select( Object pItem, String pMode );

}
