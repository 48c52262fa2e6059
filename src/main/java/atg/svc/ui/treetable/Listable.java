package atg.svc.ui.treetable;

import java.util.List;

/** 
 * TreeTable implementations implementing this will
 * have to provide the first set of pertiant data for
 * the current TreeTableModel Row that will be visible
 * after the next Resolution.  For the current operation
 * what is Listed may be based on what is filtered, or
 * any implied pagerange that is passed in, but this has
 * no existance in the TreeTable API at this point.
 *    
 * @see atg.svc.ui.treetable.ImplementationWrapper
 */
public interface Listable {

  /** Return the number of items in the view */
  public int getViewItemCount();

  /** Return the Pertiant Data for the Row, you can afford to fetch
   * from the native item, for the first level.  */
  public List getViewItems();
  
  /** Return the Total Number of Items in the view */
  public int getTotalItemCount();
  
  
  /** static constants */
  public static final String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/Listable.java#3 $$Change: 1174351 $";

}
