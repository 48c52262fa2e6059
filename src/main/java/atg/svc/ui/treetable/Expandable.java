package atg.svc.ui.treetable;

import java.util.Collection;

/**
 * This interface must be implemented by tree table containers providing “expand/collapse” functionality.
 * 
 */
public interface Expandable
{
    /** Class version string */
    public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/Expandable.java#3 $$Change: 1174351 $";

    /**
     * Expand items.
     * 
     * @param pItem
     *            - The container to be expanded.
     * @return List object containing container's objects.
     */
    public Collection expand(Object pItem);

    /**
     * Get item/node depth.
     * 
     * @param pItem
     *            - Item for which to obtain the depth.
     * @return node's depth.
     */
    public int getItemDepth(Object pItem);

    /**
     * Indicates if bean has child nodes.
     * 
     * @param pItem
     *            - item for which children state is returned.
     * @return true if item has children.
     */
    public boolean getItemHasChildren(Object pItem);
}
