package atg.svc.ui.treetable;

/**
 * The arguments of one tree table operation, as passed to the
 * {@link ImplementationWrapper} and the {@link ReferenceImplementation}.
 * 
 * @see atg.svc.ui.treetable.ImplementationWrapper
 */
public class Parameters
{
  //---------------------------------------
  // member variables
  //---------------------------------------

  /** The String argument of the operation */
  String mString = null;
  /** The Object argument of the operation */
  Object mObject = null;
  /** The Integer argument of the operation */
  Integer mInteger = 0;

  //---------------------------------------
  // constructors
  //---------------------------------------

  /**
   * Creates a new Parameters with no String and no Object, and an Integer of 0
   */
  public Parameters()
  {
    // intentionally blank
  }

  /**
   * Creates a new Parameters
   * 
   * @param pString see {@link #getString()}
   * @param pObject see {@link #getObject()}
   * @param pInteger see {@link #getInteger()}
   */
  public Parameters(String pString, Object pObject, Integer pInteger)
  {
    mString = pString;
    mObject = pObject;
    mInteger = pInteger;
  }

  //---------------------------------------
  // methods
  //---------------------------------------

  /**
   * Sets the String argument of the operation
   * 
   * @param pString see {@link #getString()}
   */
  public void setString(String pString)
  {
    mString = pString;
  }

  /**
   * Returns the String argument of the operation: the page direction
   * (first/next/previous/last), the sort or filter key, the delete kind
   * (deleteItem/deleteChecked/deleteSelected) or the move kind (moveUp/moveDown).
   * 
   * @return the String argument of the operation
   */
  public String getString()
  {
    return mString;
  }

  /**
   * Sets the Object argument of the operation
   * 
   * @param pObject see {@link #getObject()}
   */
  public void setObject(Object pObject)
  {
    mObject = pObject;
  }

  /**
   * Returns the Object argument of the operation: an item key or a filter value.
   * 
   * @return the Object argument of the operation
   */
  public Object getObject()
  {
    return mObject;
  }

  /**
   * Sets the Integer argument of the operation
   * 
   * @param pInteger see {@link #getInteger()}
   */
  public void setInteger(Integer pInteger)
  {
    mInteger = pInteger;
  }

  /**
   * Returns the Integer argument of the operation: the depth of a node being expanded.
   * 
   * @return the Integer argument of the operation, or 0 if it is not set
   */
  public int getInteger()
  {
    return (mInteger != null)? mInteger.intValue() : 0;
  }
}
