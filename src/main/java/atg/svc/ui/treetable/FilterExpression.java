package atg.svc.ui.treetable;

import java.io.Serializable;

/**
 * This class participates in the filtering of the tree in the container. 
 * A FilterExpression has an expression which excludes nodes from being returned from an original collection of nodes:
 * 
 * Consider a tree that has a "Logged Time" property. A FilterExpression could be set to exclude nodes with logged time = 0.  
 * mExpression = para = null
 * 
 * A FilterExpression could also be set to exclude nodes that do not have the specified users assigned.  
 * mFilterValueAttributeName = assignedAt
 * mExpression = au = '<user login>'
 * mItemAttributeName = userLogin
 * mNoFilteringValue = ""  
 * 
 */
public class FilterExpression extends FilterBase implements Serializable 
{

  // ---------------------------------------
  // serialVersionUID
  // ---------------------------------------
  private static final long serialVersionUID = -7783494587443323220L;
    
  // ---------------------------------------
  // static final variables
  // ---------------------------------------
  
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/FilterExpression.java#3 $$Change: 1174351 $";

  //---------------------------------------
  // member variables
  //---------------------------------------
  
  /** The expression used to compare the filter value and the item attribute value */
  String mExpression = null;
  /** The filter value attribute used for comparison */
  String mFilterValueAttributeName = null;
  /** The item attribute name used for comparison */
  String mItemAttributeName = null;

  //---------------------------------------
  // constructors
  //---------------------------------------

  /**
   * Creates a new FilterExpression
   */
  public FilterExpression() 
  {
    // intentionally blank
  }
  
  
  //---------------------------------------
  // methods
  //---------------------------------------
  
  /**
   * Two FilterExpression objects are equal if their members are equal.
   * The definitions are checked in a cumulative manner, that is, a match is not found until after the "deepest" level.
   * 
   * @param Object - FilterExpression object
   * @return true if entities are equal, false otherwise.
   */
  public boolean equals(Object pObject) 
  {
    if (this == pObject) 
    { 
      return true; 
    }
    // The type check keeps a FilterExpression from equalling a FilterDefinition. The shared base
    // values are compared first, then the expression and both attribute names.
    if (!(pObject instanceof FilterExpression)) 
    { 
      return false; 
    }
  
    // Convert type  
    FilterExpression filterExpression = (FilterExpression)pObject;
     
    // Check each field. Primitive fields, short, int, and byte are compared 
    // with == Object fields are recursively calling their equals method
    return super.equals(pObject) && ((this.mExpression != null)? this.mExpression.equals(filterExpression.mExpression) : (this.mExpression == filterExpression.mExpression)) &&
               ((this.mFilterValueAttributeName != null)? this.mFilterValueAttributeName.equals(filterExpression.mFilterValueAttributeName) : (this.mFilterValueAttributeName == filterExpression.mFilterValueAttributeName)) &&
               ((this.mItemAttributeName != null)? this.mItemAttributeName.equals(filterExpression.mItemAttributeName) : (this.mItemAttributeName == filterExpression.mItemAttributeName));
  }
     
  /**
   * The hashCode is very naive, but it is also light-weight
   * 
   * @return an int as a hash code
   */
  public int hashCode() 
  {
    // With everything null: 7 → 217 → 6727 → 208,537, then 31 * 208,537 + 6727 (the base hash) =
    // 6,471,374.
    int hash = 7;
  
    hash = 31 * hash + (mExpression!= null?mExpression.hashCode():0);
    hash = 31 * hash + (mFilterValueAttributeName!= null?mFilterValueAttributeName.hashCode():0);
    hash = 31 * hash + (mItemAttributeName!= null?mItemAttributeName.hashCode():0);
    hash = 31 * hash + super.hashCode();
    
    return hash;
  }

  /**
   * Sets the filtering expression used on the set of items
   * 
   * @param pExpression a String for the expression used on the set of items
   */
  public void setExpression(String pExpression) 
  {
    // The expression also serves as the key from getKey. Changing it therefore changes the key
    // this filter reports.
    mExpression = pExpression;
  }  

  /**
   * Returns the expression used to filter the set of items
   * 
   * @return a String for the expression used on the set of items
   */
  public String getExpression() 
  { 
    return mExpression; 
  }

  /**
   * Sets the filter value attribute which is resolved on the selected filter value.
   * 
   * @param pFilterValueAttributeName a String of the filter value used to resolve the property on the selected filter value
   */
  public void setFilterValueAttributeName(String pFilterValueAttributeName) 
  { 
    // The name is stored without validation. A null value is allowed and takes part in equals and
    // hashCode.
    mFilterValueAttributeName = pFilterValueAttributeName; 
  }  

  /**
   * Returns the filter value attribute which is resolved on the selected filter value.
   * 
   * @return a String of the filter value used to resolve the property on the selected filter value
   */
  public String getFilterValueAttributeName() 
  { 
    return mFilterValueAttributeName; 
  }
  
  /**
   * Sets the property on the tree node which is compared against the filter value attribute
   * 
   * @param pItemAttributeName a String of the property on the tree node to compare
   */
  public void setItemAttributeName(String pItemAttributeName) 
  { 
    // This holds the name of the node property compared with the filter value, not the value
    // itself.
    mItemAttributeName = pItemAttributeName; 
  }  

  /**
   * Returns the property on the tree node which is compared against the filter value attribute
   * 
   * @return a String of the property on the tree node which is compared against the filter value attribute
   */
  public String getItemAttributeName() 
  { 
    return mItemAttributeName; 
  }
  
  /* (non-Javadoc)
   * @see atg.svc.ui.treetable.FilterBase#getKey()
   */
  public String getKey()
  {
    // The key is the whole expression text. Two filters with the same expression but different
    // attribute names report the same key.
    return mExpression;
  }
}
