package atg.svc.ui.treetable;

import java.io.Serializable;

/**
 * This class participates in the filtering of the tree in the container.
 * A FilterDefinition has a field name, a filter value to apply to it, and an operator:
 * 
 * Consider "Logged Time" as a field of the tree. The FilterDefinition might look like this:
 * mFieldName = loggedTime
 * mAppliedValue = 0
 * mNoFilteringValue = 0  
 * mOperation = Filterable.OPERATION_GREATER_THAN
 */
public class FilterDefinition extends FilterBase implements Serializable 
{

  // ---------------------------------------
  // serialVersionUID
  // ---------------------------------------
  private static final long serialVersionUID = -6359525391275541227L;
    
  // ---------------------------------------
  // static final variables
  // ---------------------------------------
  
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/FilterDefinition.java#3 $$Change: 1174351 $";

  //---------------------------------------
  // member variables
  //---------------------------------------

  /** The property name for the tree node to filter */
  String mFieldName = null;
  /** The comparison operation used to filter */
  String mOperation = null;

  //---------------------------------------
  // constructors
  //---------------------------------------

  /**
   * Creates a new FilterDefinition
   */
  public FilterDefinition() 
  {
    // intentionally blank
  }

  //---------------------------------------
  // methods
  //---------------------------------------
  
  /**
   * Two FilterDefinitions are equal if their members are equal.
   * The definitions are checked in a cumulative manner, that is, a match is not found until after the "deepest" level.
   * 
   * @param Object - FilterDefinition object
   * @return true if entities are equal, false otherwise.
   */
  public boolean equals(Object pObject) 
  {
    if (this == pObject) 
    { 
      return true; 
    }
    // Requiring FilterDefinition means a FilterExpression never equals a FilterDefinition, even
    // when their shared values match. The shared values are checked first through super.equals,
    // then the field name and operation.
    if (!(pObject instanceof FilterDefinition)) 
    { 
      return false; 
    }
  
    // Convert type  
    FilterDefinition filterDefinition = (FilterDefinition)pObject;
     
    // Check each field. Primitive fields, short, int, and byte are compared 
    // with == Object fields are recursively calling their equals method
    return super.equals(pObject) && ((this.mFieldName != null)? this.mFieldName.equals(filterDefinition.mFieldName) : (this.mFieldName == filterDefinition.mFieldName)) &&
               ((this.mOperation != null)? this.mOperation.equals(filterDefinition.mOperation) : (this.mOperation == filterDefinition.mOperation));
  }
     
  /**
   * The hashCode is very naive, but it is also light-weight
   * 
   * @return an int as a hash code
   */
  public int hashCode() 
  {
    // Own fields are hashed first and the base hash is added last. With everything null: 7 → 217 →
    // 6727, then 31 * 6727 + 6727 (the base hash) = 215,264.
    int hash = 7;
  
    hash = 31 * hash + (mFieldName!= null?mFieldName.hashCode():0);
    hash = 31 * hash + (mOperation!= null?mOperation.hashCode():0);
    hash = 31 * hash + super.hashCode();
    
    return hash;
  }

  /**
   * Sets the tree node's field name to filter
   * 
   * @param pFieldName a String of the tree node's field name to filter
   */
  public void setFieldName(String pFieldName) 
  {
    mFieldName = pFieldName;
  }  

  /**
   * Returns the field name used in this filter definition
   * 
   * @return a String for the field name to use when filtering
   */
  public String getFieldName() 
  { 
    return mFieldName; 
  }

  /* (non-Javadoc)
   * @see atg.svc.ui.treetable.FilterBase#getKey()
   */
  public String getKey()
  {
    // The key is the field name, and it is null until setFieldName is called.
    return mFieldName;
  }

  /**
   * Sets the name of the property to compare against
   * 
   * @param pOperation a String to set as the name of the field to compare against
   */
  public void setOperation(String pOperation) 
  { 
    // Any string is accepted. Nothing checks it against the Filterable OPERATION_* constants.
    mOperation = pOperation; 
  }  

  /**
   * Returns the comparison operation
   * 
   * @return a String to set as the name of the field to compare against
   */
  public String getOperation() 
  { 
    return mOperation; 
  }  
}
