package atg.svc.ui.treetable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This class participates in the filtering of the tree in the container. 
 * A FilterState holds reference to the selected template (criteria set) and the user changes to it.
 */
public class FilterState implements Serializable 
{

  // ---------------------------------------
  // serialVersionUID
  // ---------------------------------------
  private static final long serialVersionUID = -494126838673676236L;

  // ---------------------------------------
  // static final variables
  // ---------------------------------------
  
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/FilterState.java#3 $$Change: 1174351 $";

  //---------------------------------------
  // member variables
  //---------------------------------------

  /** The filter that is currently applied to the tree **/
  FilterBase mAppliedFilter = null;
  /** The map of filters that may be applied to the tree. 
   * This holds both predefined filters as well as those which are created by the user.  
   **/
  Map mFilterCriteria = new HashMap();

  //---------------------------------------
  // constructors
  //---------------------------------------

  /**
   * Creates a new FilterState
   */
  public FilterState() 
  {
    // intentionally blank
  }
  
  //---------------------------------------
  // methods
  //---------------------------------------
  
  /**
   * Two FilterState objects are equal if their members are equal.
   * The definitions are checked in a cumulative manner, that is, a match is not found until after the "deepest" level.
   * 
   * @param Object - FilterState object
   * @return true if entities are equal, false otherwise.
   */
  public boolean equals(Object pObject) 
  {
    if (this == pObject) 
    { 
      return true; 
    }
    // The applied filter is compared through its runtime class's equals. The map is compared with
    // Map.equals, which checks every key and value.
    if (!(pObject instanceof FilterState)) 
    { 
      return false; 
    }
  
    // Convert type  
    FilterState filterState = (FilterState)pObject;
     
    // Check each field. Primitive fields, short, int, and byte are compared 
    // with == Object fields are recursively calling their equals method
    return ((this.mAppliedFilter != null)? this.mAppliedFilter.equals(filterState.mAppliedFilter) : (this.mAppliedFilter == filterState.mAppliedFilter)) &&
               ((this.mFilterCriteria != null)? this.mFilterCriteria.equals(filterState.mFilterCriteria) : (this.mFilterCriteria == filterState.mFilterCriteria));
  }
     
  /**
   * The hashCode is very naive, but it is also light-weight
   * 
   * @return an int as a hash code
   */
  public int hashCode() 
  {
    // The map's hash covers every entry, so it is recomputed in full on each call. It changes
    // whenever criteria are added or removed.
    int hash = 7;
  
    hash = 31 * hash + (mAppliedFilter!= null?mAppliedFilter.hashCode():0);
    hash = 31 * hash + (mFilterCriteria!= null?mFilterCriteria.hashCode():0);
    
    return hash;
  }
  
  /**
   * Sets the template which has been applied to the tree. 
   * The template is represented by a filter property, 
   * and the property filter is represented by a tree node 
   * property and a selected filter value.
   * 
   * @param pAppliedFilter the template applied to the tree
   */
  public void setAppliedFilter(FilterBase pAppliedFilter) 
  { 
    // The filter is stored as given. It need not be one of the values in mFilterCriteria.
    mAppliedFilter = pAppliedFilter; 
  }  

  /**
   * Returns reference to the template which has been applied to the tree. 
   * The template is represented by a filter property, 
   * and the property filter is represented by a tree node 
   * property and a selected filter value.
   * 
   * @return the template applied to the tree
   */
  public FilterBase getAppliedFilter() 
  { 
    return mAppliedFilter; 
  }
  
  /**
   * Sets a map, of filter properties, based on the predefined and 
   * user created templates. Each tree node property can be represented by a FilterDefinition.
   * The property filter is represented by a tree node 
   * property and a selected filter value.
   * 
   * @param pFilterCriteria map of predefined and user created templates
   */
  public void setFilterCriteria(Map pFilterCriteria) 
  { 
    // The map is kept by reference, not copied, so the caller and this object see each other's
    // changes. Passing null makes get, add, clear and remove throw NullPointerException.
    mFilterCriteria = pFilterCriteria; 
  }

  /**
   * Returns a FilterDefinition based on a given tree node property.
   * 
   * @param pKey name of node property
   * @return the associated FilterDefinition for the given node property
   */
  public FilterBase getFilterCriteria(String pKey) 
  { 
    // A missing key returns null. A value that is not a FilterBase, placed through
    // setFilterCriteria, fails here with ClassCastException.
    return (FilterBase)mFilterCriteria.get(pKey); 
  }
  
  /**
   * Clears the enabled FilterDefinition. This disables the currently used template
   */
  public void clearAppliedFilter() 
  { 
    // Only the applied filter is dropped. The criteria map is left as it is.
    mAppliedFilter = null; 
  }

  /**
   * Adds a template definition based on the property name of the tree node (pKey) and the FilterDefinition 
   * which represents the filtering criteria
   * 
   * @param pKey - a String representing the property name on the tree node to filter
   * @param pFilterDefinition - the filtering criteria (represents the name of the property on the tree node to compare against and a selected filter value)
   */
  public void addFilterCriteria(String pKey, FilterBase pFilterDefinition)
  {
    // An existing entry under the same key is replaced. The key is not checked against the
    // filter's getKey().
    mFilterCriteria.put(pKey, pFilterDefinition);
  }

  /**
   * Clears the hash of filterable properties
   */
  public void clearFilterCriteria() 
  { 
    // The applied filter is not cleared and stays in effect.
    mFilterCriteria.clear(); 
  }

  /**
   * Removes a property and its FilterDefinition from the hash of filterable properties.
   * 
   * @param pKey represents the property to remove on the tree node
   */
  public void removeFilterCriteria(String pKey) 
  { 
    // Removing the entry does not clear mAppliedFilter, even when it refers to the removed filter.
    mFilterCriteria.remove(pKey); 
  }
  
}
