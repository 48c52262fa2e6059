package atg.svc.ui.treetable;

import java.util.Collection;

/**
 * This interface must be implemented by tree table container providing "Delete" functionality.
 * 
 *
 */
public interface Deletable
{
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/Deletable.java#3 $$Change: 1174351 $";

  /**
   * Deletes one item.
   *
   * @param pItem - Item to delete.
   */
  public void deleteItem(Object pItem);
  
  /**
   * Deletes multiple items.
   *
   * @param pItems - A List of items to delete.
   */
  public void delete(Collection pItems);
}
