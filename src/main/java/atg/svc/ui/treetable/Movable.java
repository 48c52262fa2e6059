package atg.svc.ui.treetable;

import java.util.Collection;

/**
 * TreeTable implementations implementing this will
 * have to provide methods that will be called to
 * move the item down in TreeTableModel Row or up.
 * Also the two methods getItemIsFirst and getItemIsLast
 * help the TreeTableModel know if it has to not allow the
 * move either up or down.
 *
 * @see atg.svc.ui.treetable.ImplementationWrapper
 */
public interface Movable extends Keyable {

  /** Has this item been marked as the first item */
  public boolean getItemIsFirst( Object item );
  
  /** Has this item been marked as the last item */
  public boolean getItemIsLast( Object item );
  
  /** Move the item up in the TreeTableModel Row given the keys */
  public void moveUp( Collection keys );
  
  /** Move the item down in the TreeTableModel Row given the keys */
  public void moveDown( Collection keys );

  /** static constants */
  public static final String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/Movable.java#3 $$Change: 1174351 $";

}
