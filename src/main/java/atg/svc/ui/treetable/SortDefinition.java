package atg.svc.ui.treetable;

import java.io.Serializable;

/**
 * This class participates in the sorting of the tree in the container.
 * A SortDefinition has a field name, a sort direction, a default sort direction
 * and a flag telling whether case is ignored:
 * 
 * Consider "Logged Time" as a field of the tree. The SortDefinition might look like this:
 * mFieldName = loggedTime
 * mSortDirection = descending
 * mDefaultSortDirection = ascending
 * mIgnoreCase = false
 * 
 * The sorting itself is done by the tree table implementation, which receives the field name
 * through {@link Sortable#setSortField(String)}.
 */
public class SortDefinition extends SortBase implements Serializable 
{

  // ---------------------------------------
  // serialVersionUID
  // ---------------------------------------
  private static final long serialVersionUID = -3269667127801861287L;
    
  //---------------------------------------
  // member variables
  //---------------------------------------

  /** The property name for the tree node to sort */
  String mFieldName = null;

  //---------------------------------------
  // methods
  //---------------------------------------
  
  /**
   * Two SortDefinitions are equal if their members are equal.
   * The definitions are checked in a cumulative manner, that is, a match is not found until after the "deepest" level.
   * 
   * @param pObject - SortDefinition object
   * @return true if entities are equal, false otherwise.
   */
  public boolean equals(Object pObject) 
  {
    if (this == pObject) 
    { 
      return true; 
    }
    if (!(pObject instanceof SortDefinition)) 
    { 
      return false; 
    }
  
    // Convert type  
    SortDefinition sortDefinition = (SortDefinition)pObject;
     
    // Check each field. Primitive fields, short, int, and byte are compared 
    // with == Object fields are recursively calling their equals method
    return super.equals(pObject) && ((this.mFieldName != null)? this.mFieldName.equals(sortDefinition.mFieldName) : (this.mFieldName == sortDefinition.mFieldName));
  }
     
  /**
   * The hashCode is very naive, but it is also light-weight
   * 
   * @return an int as a hash code
   */
  public int hashCode() 
  {
    int hash = 7;
  
    hash = 31 * hash + (mFieldName!= null?mFieldName.hashCode():0);
    hash = 31 * hash + super.hashCode();
    
    return hash;
  }

  /**
   * Sets the tree node's field name to sort on
   * 
   * @param pFieldName a String of the tree node's field name to sort on
   */
  public void setFieldName(String pFieldName) 
  {
    mFieldName = pFieldName;
  }  

  /**
   * Returns the field name used in this sort definition
   * 
   * @return a String for the field name to use when sorting
   */
  public String getFieldName() 
  { 
    return mFieldName; 
  }

  /**
   * Returns the field name, which is the key of this sort definition
   * 
   * @return a String for the field name to use when sorting
   * @see atg.svc.ui.treetable.SortBase#getKey()
   */
  public String getKey()
  {
    return mFieldName;
  }
}
