package atg.svc.ui.treetable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This class participates in the sorting of the tree in the container. 
 * A SortState holds reference to the sort applied to the tree, the initial sort
 * and the sorts which may be applied, keyed by their {@link SortBase#getKey() key}.
 */
public class SortState implements Serializable 
{

  // ---------------------------------------
  // serialVersionUID
  // ---------------------------------------
  private static final long serialVersionUID = 1471220086526730614L;

  //---------------------------------------
  // member variables
  //---------------------------------------

  /** The sort that is currently applied to the tree **/
  SortBase mAppliedSort = null;
  /** The sort applied to the tree when no other sort has been requested **/
  SortBase mInitialSort = null;
  /** The map of sorts that may be applied to the tree, keyed by their key. **/
  Map mSortCriteria = new HashMap();

  //---------------------------------------
  // methods
  //---------------------------------------
  
  /**
   * Two SortState objects are equal if their members are equal.
   * The definitions are checked in a cumulative manner, that is, a match is not found until after the "deepest" level.
   * 
   * @param pObject - SortState object
   * @return true if entities are equal, false otherwise.
   */
  public boolean equals(Object pObject) 
  {
    if (this == pObject) 
    { 
      return true; 
    }
    if (!(pObject instanceof SortState)) 
    { 
      return false; 
    }
  
    // Convert type  
    SortState sortState = (SortState)pObject;
     
    // Check each field. Primitive fields, short, int, and byte are compared 
    // with == Object fields are recursively calling their equals method
    return ((this.mAppliedSort != null)? this.mAppliedSort.equals(sortState.mAppliedSort) : (this.mAppliedSort == sortState.mAppliedSort)) &&
               ((this.mInitialSort != null)? this.mInitialSort.equals(sortState.mInitialSort) : (this.mInitialSort == sortState.mInitialSort)) &&
               ((this.mSortCriteria != null)? this.mSortCriteria.equals(sortState.mSortCriteria) : (this.mSortCriteria == sortState.mSortCriteria));
  }
     
  /**
   * The hashCode is very naive, but it is also light-weight
   * 
   * @return an int as a hash code
   */
  public int hashCode() 
  {
    int hash = 7;
  
    hash = 31 * hash + (mAppliedSort!= null?mAppliedSort.hashCode():0);
    hash = 31 * hash + (mInitialSort!= null?mInitialSort.hashCode():0);
    hash = 31 * hash + (mSortCriteria!= null?mSortCriteria.hashCode():0);
    
    return hash;
  }
  
  /**
   * Sets the sort which has been applied to the tree.
   * 
   * @param pAppliedSort the sort applied to the tree
   */
  public void setAppliedSort(SortBase pAppliedSort) 
  { 
    mAppliedSort = pAppliedSort; 
  }  

  /**
   * Returns reference to the sort which has been applied to the tree.
   * 
   * @return the sort applied to the tree, or null if none is applied
   */
  public SortBase getAppliedSort() 
  { 
    return mAppliedSort; 
  }

  /**
   * Sets the sort applied to the tree when no other sort has been requested.
   * 
   * @param pInitialSort the initial sort of the tree
   */
  public void setInitialSort(SortBase pInitialSort) 
  { 
    mInitialSort = pInitialSort; 
  }  

  /**
   * Returns the sort applied to the tree when no other sort has been requested.
   * 
   * @return the initial sort of the tree
   */
  public SortBase getInitialSort() 
  { 
    return mInitialSort; 
  }

  /**
   * Returns whether the tree is in its initial sort, that is,
   * no sort is applied or the applied sort is the initial sort itself.
   * 
   * @return true if no sort is applied or the applied sort is the initial sort
   */
  public boolean getIsInitialSort() 
  { 
    return (mAppliedSort == null) || (mAppliedSort == mInitialSort); 
  }
  
  /**
   * Sets a map of the sorts which may be applied to the tree, keyed by their key
   * (the field name of a SortDefinition, the expression of a SortExpression).
   * 
   * @param pSortCriteria map of the sorts which may be applied
   */
  public void setSortCriteria(Map pSortCriteria) 
  { 
    mSortCriteria = pSortCriteria; 
  }

  /**
   * Returns the sort registered under a given key.
   * 
   * @param pKey key of the sort, for example the name of a node property
   * @return the associated sort, or null if there is none
   */
  public SortBase getSortCriteria(String pKey) 
  { 
    return (SortBase)mSortCriteria.get(pKey); 
  }
  
  /**
   * Clears the applied sort. The tree is then in its initial sort.
   */
  public void clearAppliedSort() 
  { 
    mAppliedSort = null; 
  }

  /**
   * Adds a sort which may be applied to the tree, under the given key
   * 
   * @param pKey - a String representing the key of the sort, for example the property name on the tree node to sort
   * @param pSortDefinition - the sorting criteria
   */
  public void addSortCriteria(String pKey, SortBase pSortDefinition)
  {
    mSortCriteria.put(pKey, pSortDefinition);
  }
}
