package atg.svc.ui.treetable;

/**
 * TreeTable implementations implementing this will
 * have to provide methods that will be called to
 * provide a certain set of data for the current
 * TreeTableModel rows.  Paging will also have an index
 * of where we are in the current collection as well as the
 * total size of the current collection.
 *
 * @see atg.svc.ui.treetable.ImplementationWrapper
 */
public interface Pageable {

  /** Set the current page */
  public void page( int index, int size );
  
  /** static constants */
  public static final String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/Pageable.java#3 $$Change: 1174351 $";

}
