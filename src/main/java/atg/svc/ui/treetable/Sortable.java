package atg.svc.ui.treetable;

/**
 * TreeTable implementations implementing this will
 * sort the items themselves: they are given the field
 * to sort on, the direction of the sort and whether
 * the case of String values is ignored, before they
 * list the items of the current TreeTableModel rows.
 *
 * @see atg.svc.ui.treetable.ImplementationWrapper
 */
public interface Sortable {

  /**
   * Set the field to sort on
   *
   * @param pField the name of the item property to sort on
   */
  public void setSortField( String pField );

  /**
   * Set the direction of the sort
   *
   * @param pDirection "ascending" or "descending"
   */
  public void setSortDirection( String pDirection );

  /**
   * Set whether the case of String values is ignored when sorting
   *
   * @param pIgnoreCase true to compare String values without regard to case
   */
  public void setIgnoreCase( boolean pIgnoreCase );

}
