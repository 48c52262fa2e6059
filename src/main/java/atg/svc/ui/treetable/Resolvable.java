package atg.svc.ui.treetable;

/**
 * TreeTable implementations implementing this will
 * have to provide a method that will be called to
 * fetch the items of the current TreeTableModel rows
 * when they are not paged.
 *
 * @see atg.svc.ui.treetable.ImplementationWrapper
 */
public interface Resolvable {

  /** Fetch the items to list */
  public void resolve();

}
