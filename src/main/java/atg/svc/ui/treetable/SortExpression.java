package atg.svc.ui.treetable;

import java.io.Serializable;

/**
 * This class participates in the sorting of the tree in the container. 
 * A SortExpression has an EL expression which is evaluated on each item of the tree;
 * the items are ordered by the values it returns:
 * 
 * Consider a tree whose items have a "name" property. A SortExpression could be set to order the items by name.  
 * mExpression = ${item.name}
 * mSortDirection = ascending
 * mIgnoreCase = true
 * 
 * The sorting itself is done by the {@link ReferenceImplementation}.
 */
public class SortExpression extends SortBase implements Serializable 
{

  // ---------------------------------------
  // serialVersionUID
  // ---------------------------------------
  private static final long serialVersionUID = -8677803687655851992L;
    
  //---------------------------------------
  // member variables
  //---------------------------------------
  
  /** The expression evaluated on each item, whose value is used to order the items */
  String mExpression = null;

  //---------------------------------------
  // methods
  //---------------------------------------
  
  /**
   * Two SortExpression objects are equal if their members are equal.
   * The definitions are checked in a cumulative manner, that is, a match is not found until after the "deepest" level.
   * 
   * @param pObject - SortExpression object
   * @return true if entities are equal, false otherwise.
   */
  public boolean equals(Object pObject) 
  {
    if (this == pObject) 
    { 
      return true; 
    }
    if (!(pObject instanceof SortExpression)) 
    { 
      return false; 
    }
  
    // Convert type  
    SortExpression sortExpression = (SortExpression)pObject;
     
    // Check each field. Primitive fields, short, int, and byte are compared 
    // with == Object fields are recursively calling their equals method
    return super.equals(pObject) && ((this.mExpression != null)? this.mExpression.equals(sortExpression.mExpression) : (this.mExpression == sortExpression.mExpression));
  }
     
  /**
   * The hashCode is very naive, but it is also light-weight
   * 
   * @return an int as a hash code
   */
  public int hashCode() 
  {
    int hash = 7;
  
    hash = 31 * hash + (mExpression!= null?mExpression.hashCode():0);
    hash = 31 * hash + super.hashCode();
    
    return hash;
  }

  /**
   * Sets the sorting expression evaluated on each item, for example <code>${item.name}</code>
   * 
   * @param pExpression a String for the EL expression evaluated on each item
   */
  public void setExpression(String pExpression) 
  {
    mExpression = pExpression;
  }  

  /**
   * Returns the sorting expression evaluated on each item
   * 
   * @return a String for the EL expression evaluated on each item
   */
  public String getExpression() 
  { 
    return mExpression; 
  }
  
  /**
   * Returns the expression, which is the key of this sort expression
   * 
   * @return a String for the EL expression evaluated on each item
   * @see atg.svc.ui.treetable.SortBase#getKey()
   */
  public String getKey()
  {
    return mExpression;
  }
}
