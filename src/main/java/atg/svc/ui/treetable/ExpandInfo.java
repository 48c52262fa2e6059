package atg.svc.ui.treetable;

/**
 * The class is used to transfer information from a container to a view. The "mHasChildNodes" field indicates if the specified
 * node has children. The "mDepth" is used by the view to be able to indent properly.
 * 
 */
public class ExpandInfo
{
    //---------------------------------------
    /** Class version string */
    public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/ExpandInfo.java#3 $$Change: 1174351 $";
    //---------------------------------------
    /** Default depth of node **/
    public static final int DEFAULT_DEPTH = 0;

    //---------------------------------------
    /** Indicates whether or not the node has children **/
    boolean mHasChildNodes = false;
    /** The depth of the node relative to the root of the tree **/
    int mDepth = DEFAULT_DEPTH;

    //---------------------------------------
    // constructors
    //---------------------------------------

    /*
     * Creates a new ExpandInfo
     * 
     *  This will give a depth of 0 and no child nodes
     */
    public ExpandInfo()
    {
        // intentionally blank
    }

    /**
     * Creates a new ExpandInfo for the given depth.
     * 
     * This will assign no child nodes
     * 
     * @param pDepth
     *            - set as the current node's depth in the tree
     */
    public ExpandInfo(int pDepth)
    {
        // Only the depth is set here. mHasChildNodes keeps its default of false, so the node reads
        // as a leaf until setHasChildNodes(true) is called.
        mDepth = pDepth;
    }

    /**
     * Creates a new ExpandInfo with given values
     * 
     * @param pHasChildNodes
     *            - indicates whether the parent has children
     * @param pDepth
     *            - set as the current node's depth in the tree
     */
    public ExpandInfo(boolean pHasChildNodes, int pDepth)
    {
        // Neither value is checked. A negative depth is stored as given, and depth 0
        // (DEFAULT_DEPTH) matches the no-argument constructor.
        mHasChildNodes = pHasChildNodes;
        mDepth = pDepth;
    }

    //---------------------------------------
    // method(s)
    //---------------------------------------

    /**
     * Sets the depth of the node.
     * 
     * @param pDepth
     *            - The depth of the node in the tree
     */
    public void setDepth(int pDepth)
    {
        // The depth is not range-checked, and the view uses it directly for indentation.
        mDepth = pDepth;
    }

    /**
     * Returns the node's depth relative to it's root.
     * 
     * @return int
     */
    public int getDepth()
    {
        return mDepth;
    }

    /**
     * Sets whether the parent node has children
     * 
     * @param pHasChildNodes
     *            - whether the parent node has children
     */
    public void setHasChildNodes(boolean pHasChildNodes)
    {
        mHasChildNodes = pHasChildNodes;
    }

    /**
     * Returns whether the parent has children
     * 
     * @return boolean
     */
    public boolean getHasChildNodes()
    {
        return mHasChildNodes;
    }
}
