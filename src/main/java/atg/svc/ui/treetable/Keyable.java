package atg.svc.ui.treetable;

/**
 * TreeTable implementations implementing this will use the
 * native Item to provide Key to reference that Item.
 * And will be expected to be able to take that value and
 * get back the item.
 *
 * @see atg.svc.ui.treetable.ImplementationWrapper
 */
public interface Keyable {
  
  /** Return the Key for the passed in item */
  public Object getKeyForItem( Object item );
    
  /** Return the base Item from the passed Key */
  public Object getItemByKey( Object id );

  /** static constants */
  public static final String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/Keyable.java#3 $$Change: 1174351 $";

}
