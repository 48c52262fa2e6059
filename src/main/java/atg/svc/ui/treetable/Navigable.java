package atg.svc.ui.treetable;

import java.util.List;

/**
 * TreeTable implementations implementing this will
 * have to provide methods that will be called to
 * allow the user to go Up (or Navigate) from the hierarchy
 * to the parent of this row for a tree viewpoint.
 *
 * @see atg.svc.ui.treetable.ImplementationWrapper
 */
public interface Navigable extends Keyable {
  
  /** the default number of visible levels */
  public final static int DEFAULT_VISIBLE_LEVELS = 0;
  
  /** return the list of elements referencing the parent of an item, used for navigation */
  public List getItemPath( Object item );

  /** either collapse or expand the navigate path */
  public void navigate( Object item, int levels );
  
  /** return the name of an item */
  public String getItemName( Object item );
  
  /** return the depth of the list of elements in the item path */
  public int getItemDepth( Object item );

  /** static constants */
  public static final String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/Navigable.java#3 $$Change: 1174351 $";
}
