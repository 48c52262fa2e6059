package atg.svc.ui.treetable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** Class for maintaining state information */
public class KeyHolderState implements Serializable {
  
  /** State List */
  List mKeys;

  private static final long serialVersionUID = 5791622405049382694L;
  
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if(!(obj instanceof KeyHolderState) ) return false;
    KeyHolderState mys = (KeyHolderState) obj;
    
    boolean result = true;
    // Two states with null key lists are equal; a null list never equals a non-null one.
    if(mKeys != null) {
      result = mKeys.equals(mys.mKeys);
    } else {
        result = (mKeys == mys.mKeys);
      }
    return result;
  }
  
  public int hashCode() {
    int hash = 7;
    hash = 31 * hash + (mKeys != null ? mKeys.hashCode() : 0);
    return hash;
  }

  /** Constructor */
  public KeyHolderState() {
    mKeys = new LinkedList();
  }

  /** returns true if holder has keys in it's state */
  public boolean getHasKeys() {
    return mKeys.size() > 0;
  }

  /** return true if key is in holder  */
  public boolean getIsKeyInState( Object key ) {
    return mKeys.contains(key);
  }

  /** set the complete list of keys */
  public void setKeys(List keyList) {
    // The given list is stored without copying, so later changes through either reference are
    // shared. A null list makes the other methods throw NullPointerException.
    mKeys = keyList;
  }

  /** return the complete list of keys associated with state */
  public List getKeys() {
    return mKeys;
  }

  /** add a single key to key list */
  public void addKey( Object key ) {
    mKeys.add( key );
  }

  /** clear all keys from key list */
  public void clearKeys() {
    mKeys.clear();
  }

  /** Merge items in passed list with items in mKeys list */
  public void mergeKeys( Collection keysToMerge ) {
    Iterator keyIterator = keysToMerge.iterator();
    while (keyIterator.hasNext()) {
      Object key = keyIterator.next();
      // Merging toggles membership: a present key is removed, an absent one added. Example: keys
      // [a, b] merged with [b, c] give [a, c]; a key listed twice in the input toggles back.
      if( mKeys.contains(key) ) {
        mKeys.remove(key);
      } else {
          mKeys.add(key);
        }
    }
  }

  /** remove a single key to key list */
  public void removeKey( Object key ) {
    mKeys.remove( key );
  }


  /** static constants */
  public static final String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/KeyHolderState.java#3 $$Change: 1174351 $";

}
