package atg.svc.ui.treetable;

/**
 * TreeTable implementations implementing this will
 * tell which items of the current TreeTableModel rows
 * may be selected; items of implementations not
 * implementing this are all selectable.
 *
 * @see atg.svc.ui.treetable.ImplementationWrapper
 */
public interface PartialSelectable {

  /**
   * Is this item selectable
   *
   * @param pItem the item to examine
   * @return true if the item may be selected
   */
  public boolean isSelectable( Object pItem );

}
