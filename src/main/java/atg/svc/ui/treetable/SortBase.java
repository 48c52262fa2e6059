package atg.svc.ui.treetable;

import java.io.Serializable;

/**
 * This is a base class for sorting definitions and state.
 * A sort has a direction ("ascending" or "descending"), a default direction
 * used when the sort is first applied, and a flag telling whether the case
 * of String values is ignored when comparing them.
 * 
 */
public abstract class SortBase implements Serializable
{
  //---------------------------------------
  // member variables
  //---------------------------------------

  /** The direction of the sort, "ascending" or "descending" **/
  String mSortDirection = null;
  /** The direction used when the sort is first applied, "ascending" or "descending" **/
  String mDefaultSortDirection = "ascending";
  /** Whether the case of String values is ignored when sorting **/
  boolean mIgnoreCase = false;

  //---------------------------------------
  // methods
  //---------------------------------------
  
  /**
   * Two SortBase objects are equal if their members are equal.
   * The definitions are checked in a cumulative manner, that is, a match is not found until after the "deepest" level.
   * 
   * @param pObject - SortBase object
   * @return true if entities are equal, false otherwise.
   */
  public boolean equals(Object pObject) 
  {
    if (this == pObject) 
    { 
      return true; 
    }
    if (!(pObject instanceof SortBase)) 
    { 
      return false; 
    }
  
    // Convert type  
    SortBase sortBase = (SortBase)pObject;
     
    // Check each field. Primitive fields, short, int, and byte are compared 
    // with == Object fields are recursively calling their equals method
    return ((this.mSortDirection != null)? this.mSortDirection.equals(sortBase.mSortDirection) : (this.mSortDirection == sortBase.mSortDirection)) &&
               ((this.mDefaultSortDirection != null)? this.mDefaultSortDirection.equals(sortBase.mDefaultSortDirection) : (this.mDefaultSortDirection == sortBase.mDefaultSortDirection)) &&
               (this.mIgnoreCase == sortBase.mIgnoreCase);
  }
     
  /**
   * The hashCode is very naive, but it is also light-weight
   * 
   * @return an int as a hash code
   */
  public int hashCode() 
  {
    int hash = 7;
  
    hash = 31 * hash + (mSortDirection!= null?mSortDirection.hashCode():0);
    hash = 31 * hash + (mDefaultSortDirection!= null?mDefaultSortDirection.hashCode():0);
    hash = 31 * hash + (mIgnoreCase?1:0);
    
    return hash;
  }

  /**
   * Sets the direction of the sort
   * 
   * @param pSortDirection "ascending" or "descending"
   */
  public void setSortDirection(String pSortDirection) 
  { 
    mSortDirection = pSortDirection; 
  }  

  /**
   * Returns the direction of the sort
   * 
   * @return "ascending" or "descending", or null if no direction has been set yet
   */
  public String getSortDirection() 
  { 
    return mSortDirection; 
  }

  /**
   * Sets the direction used when the sort is first applied
   * 
   * @param pDefaultSortDirection "ascending" or "descending"
   */
  public void setDefaultSortDirection(String pDefaultSortDirection) 
  { 
    mDefaultSortDirection = pDefaultSortDirection; 
  }  

  /**
   * Returns the direction used when the sort is first applied
   * 
   * @return "ascending" or "descending"; "ascending" unless set otherwise
   */
  public String getDefaultSortDirection() 
  { 
    return mDefaultSortDirection; 
  }

  /**
   * Sets whether the case of String values is ignored when sorting
   * 
   * @param pIgnoreCase true to compare String values without regard to case
   */
  public void setIgnoreCase(boolean pIgnoreCase) 
  { 
    mIgnoreCase = pIgnoreCase; 
  }  

  /**
   * Returns whether the case of String values is ignored when sorting
   * 
   * @return true if String values are compared without regard to case
   */
  public boolean getIgnoreCase() 
  { 
    return mIgnoreCase; 
  }

  /**
   * Returns the key identifying this sort, under which it is found in the sort criteria
   * 
   * @return a String for the key of this sort
   */
  public abstract String getKey();
}
