package atg.svc.ui.treetable;

import java.io.Serializable;

/**
 * This is a base class for filtering definitions and state.
 * 
 */
public abstract class FilterBase implements Serializable
{
  //---------------------------------------
  // static final variables
  //---------------------------------------
  
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/FilterBase.java#3 $$Change: 1174351 $";

  //---------------------------------------
  // member variables
  //---------------------------------------

  /** The filter value which is applied to the item property for comparison **/
  Object mAppliedValue = null;
  /** The filter value which should not be used for filtering **/
  Object mNoFilteringValue = null;

  //---------------------------------------
  // constructors
  //---------------------------------------

  /**
   * Creates a new FilterBase
   */
  public FilterBase() {
    // intentionally blank
  }


  //---------------------------------------
  // methods
  //---------------------------------------
  
  /**
   * Two FilterBase objects are equal if their members are equal.
   * The definitions are checked in a cumulative manner, that is, a match is not found until after the "deepest" level.
   * 
   * @param Object - FilterBase object
   * @return true if entities are equal, false otherwise.
   */
  public boolean equals(Object pObject) 
  {
    if (this == pObject) 
    { 
      return true; 
    }
    // Subclasses call this after their own, narrower type check. Here only the two shared values
    // are compared, each null-safe and through the value's own equals.
    if (!(pObject instanceof FilterBase)) 
    { 
      return false; 
    }
  
    // Convert type  
    FilterBase filterBase = (FilterBase)pObject;
     
    // Check each field. Primitive fields, short, int, and byte are compared 
    // with == Object fields are recursively calling their equals method
    return ((this.mAppliedValue != null)? this.mAppliedValue.equals(filterBase.mAppliedValue) : (this.mAppliedValue == filterBase.mAppliedValue)) &&
               ((this.mNoFilteringValue != null)? this.mNoFilteringValue.equals(filterBase.mNoFilteringValue) : (this.mNoFilteringValue == filterBase.mNoFilteringValue));
  }
     
  /**
   * The hashCode is very naive, but it is also light-weight
   * 
   * @return an int as a hash code
   */
  public int hashCode() 
  {
    // With both values null this gives 7 * 31 * 31 = 6727. Subclasses fold this result into their
    // own hash.
    int hash = 7;
  
    hash = 31 * hash + (mAppliedValue!= null?mAppliedValue.hashCode():0);
    hash = 31 * hash + (mNoFilteringValue!= null?mNoFilteringValue.hashCode():0);
    
    return hash;
  }

  /**
   * Sets the filtering value which should be applied when filtering property matching
   * 
   * @param pAppliedValue Conditional value which should be applied
   */
  public void setAppliedValue(Object pAppliedValue) 
  { 
    // The reference is stored as given, with no copy. Mutating the value later changes equals and
    // hashCode for any filter holding it.
    mAppliedValue = pAppliedValue; 
  }  

  /**
   * Returns the filtering value which should be applied when filtering property matching
   * 
   * @return a Object to be used as the conditional value
   */
  public Object getAppliedValue() 
  { 
    return mAppliedValue; 
  }

  /*
   * Returns the name of the filtering field
   * 
   * @return a String for the field name to use when filtering
   */
  public abstract String getKey();

  /**
   * Sets the value which should not be used for filtering
   * 
   * @param pNoFilteringValue Conditional value which should not be used for filtering
   */
  public void setNoFilteringValue(Object pNoFilteringValue) 
  {
    // No relationship with mAppliedValue is enforced. Both may be null or equal, as in the class
    // example where both are 0.
    mNoFilteringValue = pNoFilteringValue;
  }  

  /**
   * Returns the value which should not be used for filtering
   * 
   * @return a Object to be used as the value which should not be used for filtering
   */
  public Object getNoFilteringValue() 
  { 
    return mNoFilteringValue; 
  }
}
