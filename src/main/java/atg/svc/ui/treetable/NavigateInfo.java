package atg.svc.ui.treetable;

import java.util.LinkedList;
import java.util.List;

/** A class representing navigation information about an
 * item: its name, its key, the path of elements referencing
 * its parent, and its depth within the tree.
 *
 * @see atg.svc.ui.treetable.StateContainer
 */
public class NavigateInfo {
  
  /** The Depth of the item within the tree */
  int mDepth;
  
  /** The list of elements referencing the parent of the item */
  List mPath;
  
  /** the name of the item */
  String mName;
  
  /** the key associated with the item */
  Object mKey;

  /** Indicates the default depth of some item */
  public static final int DEFAULT_DEPTH = 0;
  
  /** Empty Constructor */
  public NavigateInfo(){
    // The empty form uses an empty path rather than null, so callers can iterate it without a null
    // check.
    mDepth = DEFAULT_DEPTH;
    mPath  = new LinkedList();
    mKey   = null;
    mName  = null;
  }
  
  /** Constructor */
  public NavigateInfo( String name, Object key, List path, int depth ) {
    mDepth = depth;
    mKey = key;
    mName = name;
    // The path is stored as passed, without copying, and is null if the caller passes null, unlike
    // with the empty constructor.
    mPath = path;
    
  }
  
  /** Set the depth of the item */
  public void setDepth( int depth ) { mDepth = depth; }
  
  /** Return the depth of the item */
  public int getDepth() { return mDepth; }
  
  /** set the key assciated to this item */
  public void setKey( Object key ) { mKey = key; }
  
  /** return the key associated with this item */
  public Object getKey() { return mKey; }
  
  /** set the name of this item */
  public void setName( String name ) { mName = name; }
  
  /** return the name of this item */
  public String getName() { return mName; }
  
  /** set the list of nodes referance the parent of this node item */
  public void setPath( List path ) { mPath = path; }
  
  /** return the list of nodes referance the parent of this node item */
  public List getPath() { return mPath; }
  

  /** static constants */
  public static final String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/NavigateInfo.java#3 $$Change: 1174351 $";

}
