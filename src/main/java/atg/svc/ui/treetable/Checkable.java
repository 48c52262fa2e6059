package atg.svc.ui.treetable;

import java.util.Collection;

/**
 * This interface must be implemented by tree table container providing "Check" functionality.
 * 
 */
public interface Checkable
{

    /** Class version string */
    public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/Checkable.java#3 $$Change: 1174351 $";

    /**
     * Marks one node as checked.
     * 
     * @param pItem
     *            - Identifies object to check.
     */
    public void check(Object pItem);

    /**
     * Marks all currently visible nodes as checked.
     */
    public void checkAll();
    
    /**
     * Updates the checked state of the model through a merge operation. Meaning, 
     * only the nodes specified in the collection are checked. All other nodes are unchecked.
     * 
     * @param pItems
     *            - List of items checked on UI
     */
    public void checkMerge(Collection pItems);
    
    /**
     * Returns true if all keys are marked as checked 
     * @return a boolean
     */
    public boolean getAreAllKeysChecked();
}
