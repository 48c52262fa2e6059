package atg.svc.ui.treetable;

import java.io.Serializable;

/**
 * SelectState holds the keys of the selected items and the selection mode,
 * which is "none", "single" or "multiple".
 * 
 * <p>
 * <BR>
 * <B>Container Type: </B> Session scoped JavaBean
 */
public class SelectState extends KeyHolderState implements Serializable
{

  // ---------------------------------------
  // serialVersionUID
  // ---------------------------------------
  private static final long serialVersionUID = 1662283289654005864L;

  //---------------------------------------
  // member variables
  //---------------------------------------

  /** The selection mode: "none", "single" or "multiple" */
  String mMode = "single";

  //---------------------------------------
  // methods
  //---------------------------------------

  /**
   * Two SelectState objects are equal if their keys and their modes are equal.
   * 
   * @param pObject - SelectState object
   * @return true if entities are equal, false otherwise.
   */
  public boolean equals(Object pObject)
  {
    if (this == pObject)
    {
      return true;
    }
    if (!(pObject instanceof SelectState))
    {
      return false;
    }

    SelectState selectState = (SelectState)pObject;

    return super.equals(pObject) &&
           ((mMode != null)? mMode.equals(selectState.mMode) : (mMode == selectState.mMode));
  }

  /**
   * The hashCode is very naive, but it is also light-weight
   * 
   * @return an int as a hash code
   */
  public int hashCode()
  {
    int hash = 7;

    hash = 31 * hash + super.hashCode();
    hash = 31 * hash + (mMode != null?mMode.hashCode():0);

    return hash;
  }

  /**
   * Sets the selection mode
   * 
   * @param pMode "none", "single" or "multiple"
   */
  public void setMode(String pMode)
  {
    mMode = pMode;
  }

  /**
   * Returns the selection mode; never null
   * 
   * @return "none", "single" or "multiple"; "none" if the mode was set to null
   */
  public String getMode()
  {
    return (mMode != null)? mMode : "none";
  }
}
