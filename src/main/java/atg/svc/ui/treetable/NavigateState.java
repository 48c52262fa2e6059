package atg.svc.ui.treetable;

import java.io.Serializable;

/** Class for maintaining state information */
public class NavigateState extends KeyHolderState implements Serializable {
  
  /** the number of visible levels */
  Integer mLevels;

  /** the default index in our keys array for Navigate information
   * If Keys are gaurenteed to have only one value, then this
   * is irrelevant.
   *   */
  public static final int DEFAULT_INDEX=0;

  private static final long serialVersionUID = 4837508618609456122L;
  
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if(!(obj instanceof NavigateState) ) return false;
    NavigateState mys = (NavigateState) obj;
    
    // super.equals compares the key lists, so equality needs equal keys and equal levels.
    return  super.equals(obj)  &&
            (mLevels != null ? mLevels.equals(mys.mLevels) :
             mLevels == mys.mLevels);
  }
  
  /**
   * Levels are left out of the hash; equal states still hash equally because their key lists
   * match.
   */
  public int hashCode() {
    int hash = 7;
    hash = 31 * hash + super.hashCode();
    return hash;
  }

  /** Constructor. */
  public NavigateState() {
    super();
    // Levels start at Navigable.DEFAULT_VISIBLE_LEVELS, which is 0.
    mLevels = Navigable.DEFAULT_VISIBLE_LEVELS;
  }

  
  /** set the single key, if the key list holds at most one key */
  public void setKey( Object key ) {
    // handle case where mKeys does not exist
    if( mKeys == null ) return;

    // The key is set only when the list holds zero or one key; with two or more the call does
    // nothing.
    if( mKeys.size() == 0 ) {
      mKeys.add( key );
    } else if( mKeys.size() == 1 ) {
        mKeys.set( 0, key );
      }
  }

  /** return the key if we have one,
   * else return null */
  public Object getKey() {
    Object key = null;
    // Null unless exactly one key is held.
    if( mKeys.size() == 1 ) {
      key = mKeys.get(0);
    }
    return key;
  }

  /** set number of visible levels */
  public void setLevels( int levels ) {
    mLevels = levels;
  }

  /** return number of visible levels */
  public int getLevels() {
    return mLevels;
  }

  /** static constants */
  public static final String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/NavigateState.java#3 $$Change: 1174351 $";

}
