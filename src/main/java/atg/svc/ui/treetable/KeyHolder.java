package atg.svc.ui.treetable;

import java.util.List;

/**
 * TreeTable implementations implementing this will be
 * asked for all Keys if needed for picking up all Items you are currently
 * tracking from the implementation.
 *
 * @see atg.svc.ui.treetable.ImplementationWrapper
 */
public interface KeyHolder {
  
  /** Return a List of all Keys you are currently tracking */
  public List getAllKeys();
    
  /** static constants */
  public static final String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/KeyHolder.java#3 $$Change: 1174351 $";

}
