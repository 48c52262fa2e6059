package atg.svc.ui.treetable;

import java.io.Serializable;

/**
 * This is a JavaBean definition used by the EL Container to handle the retrieval of items and the expansion of new nodes
 */
public class ExpressionLanguageDefinition implements Serializable 
{

  // ---------------------------------------
  // serialVersionUID
  // ---------------------------------------
  private static final long serialVersionUID = -8774923872592325261L;
    
  // ---------------------------------------
  // static final variables
  // ---------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/ExpressionLanguageDefinition.java#3 $$Change: 1174351 $";
    
  // ---------------------------------------
  // member variables
  // ---------------------------------------
  ExpressionLanguageDefinition mChildELDefinition = null;
  /**
   * These fields default to null, and null carries meaning: getIsRecursive and getHasNested test
   * for it. equals and hashCode treat two nulls as equal.
   */
  String mChildItemsExpression = null;
  String mItemAttributeName = null;
  String mItemsExpression = null;
  String mKeyExpression = null;
  String mNameExpression = null;
  
  // ---------------------------------------
  // constructors
  // ---------------------------------------
  /**
   * Creates a new ExpressionLanguageDefinition.
   */
  public ExpressionLanguageDefinition () 
  {
    // intentionally blank
  }
  
  // ---------------------------------------
  // methods
  // ---------------------------------------
  
  /**
   * Two ExpressionLanguageDefinitions are equal if their members are equal.
   * The definitions are checked in a cumulative manner, that is, a match is not found until after the "deepest" level.
   * 
   * @param Object - ExpressionLanguageDefinition object
   * @return true if entities are equal, false otherwise.
   */
  public boolean equals(Object pObject) 
  {
    // Fields are never compared against themselves when both operands are the same instance.
    if (this == pObject) 
    { 
      return true; 
    }
    // instanceof also rejects null, so equals(null) returns false. After this check, a null field
    // matches only another null. mChildELDefinition is compared through its own equals, so nested
    // definitions are compared level by level down to the deepest child.
    if (!(pObject instanceof ExpressionLanguageDefinition)) 
    { 
      return false; 
    }
    // Convert type  
    ExpressionLanguageDefinition other = (ExpressionLanguageDefinition)pObject;
          
    // Check each field. Primitive fields, short, int, and byte are compared 
    // with == Object fields are recursively calling their equals method
    return ((this.mChildELDefinition != null)? this.mChildELDefinition.equals(other.mChildELDefinition) : (this.mChildELDefinition == other.mChildELDefinition)) &&
      ((this.mChildItemsExpression != null)? this.mChildItemsExpression.equals(other.mChildItemsExpression) : (this.mChildItemsExpression == other.mChildItemsExpression)) &&
      ((this.mItemAttributeName != null)? this.mItemAttributeName.equals(other.mItemAttributeName) : (this.mItemAttributeName == other.mItemAttributeName)) &&
      ((this.mItemsExpression != null)? this.mItemsExpression.equals(other.mItemsExpression) : (this.mItemsExpression == other.mItemsExpression)) &&
      ((this.mKeyExpression != null)? this.mKeyExpression.equals(other.mKeyExpression) : (this.mKeyExpression == other.mKeyExpression)) &&
      ((this.mNameExpression != null)? this.mNameExpression.equals(other.mNameExpression) : (this.mNameExpression == other.mNameExpression));
  }
        
  /**
   * The hashCode is very naive, but it is also light-weight.
   * 
   * @return an int as a hash code
   */
  public int hashCode() 
  {
    // The hash uses the same six fields as equals, so equal definitions always get equal hashes.
    // With every field null, the value is 7 * 31^6 = 6,212,525,767, which wraps in int arithmetic
    // to 1,917,558,471.
    int hash = 7;
    hash = 31 * hash + (mChildELDefinition!= null?mChildELDefinition.hashCode():0);
    hash = 31 * hash + (mChildItemsExpression!= null?mChildItemsExpression.hashCode():0);
    hash = 31 * hash + (mItemAttributeName!= null?mItemAttributeName.hashCode():0);
    hash = 31 * hash + (mItemsExpression!= null?mItemsExpression.hashCode():0);
    hash = 31 * hash + (mKeyExpression!= null?mKeyExpression.hashCode():0);
    hash = 31 * hash + (mNameExpression!= null?mNameExpression.hashCode():0);
    return hash;
  }
  
  /**
   * Sets nested definition
   * 
   * @param pChildELDefinition EL Definition 
   */
  public void setChildELDefinition (ExpressionLanguageDefinition pChildELDefinition) 
  { 
    // The child takes part in equals and hashCode. Changing it while this definition sits in a
    // hashed collection makes the entry unreachable.
    mChildELDefinition = pChildELDefinition;
  }  

  /**
   * Returns nested definition
   *
   * @return nested EL definition
   */
  public ExpressionLanguageDefinition getChildELDefinition() 
  { 
    return mChildELDefinition; 
  }  
  
  /**
   * Sets recursive expression
   * 
   * @param pChildItemsExpression EL to apply recursively
   */
  public void setChildItemsExpression(String pChildItemsExpression) 
  { mChildItemsExpression = pChildItemsExpression; }  

  /**
   * Returns the recursive expression used to expand child nodes
   * 
   * @return String representing an EL expression
   */
  public String getChildItemsExpression() 
  { 
    return mChildItemsExpression; 
  }  
  
  /**
   * @return true if ELDefinitions are nested, false otherwise
   */
  public boolean getHasNested()
  { 
    // Nesting and recursion are separate tests. A definition can report both, either or neither.
    return mChildELDefinition != null; 
  }

  /**
   * @return true if expanding is a recursive operation, where the definition holds recursion info.
   */
  public boolean getIsRecursive() 
  { 
    // Any non-null value counts as recursive, including an expression that resolves to nothing.
    return mChildItemsExpression != null; 
  }

  /**
   * Sets the item attribute name this EL Definition is modeling 
   * 
   * @param pItemAttributeName a String of the item attribute name
   */
  public void setItemAttributeName(String pItemAttributeName) 
  { 
    mItemAttributeName = pItemAttributeName; 
  }  

  /**
   * Returns the item attribute name this EL Definition is modeling 
   * 
   * @return a String of the item attribute name
   */
  public String getItemAttributeName() 
  { 
    return mItemAttributeName; 
  }
  
  /**
   * Sets the expression used to return a collection of items
   * 
   * @param pItemsExpression a String of the item's EL expression
   */
  public void setItemsExpression(String pItemsExpression) 
  { 
    mItemsExpression = pItemsExpression; 
  }

  /**
   * Returns the expression used to return a collection of items
   * 
   * @return a String of the item's EL expression
   */
  public String getItemsExpression() 
  { 
    return mItemsExpression; 
  }

  /**
   * Sets the item's key expression
   * 
   * @param pKeyExpression a String of the key's EL expression
   */
  public void setKeyExpression(String pKeyExpression) 
  { 
    mKeyExpression = pKeyExpression; 
  }

  /**
   * Returns the key's EL expression
   * 
   * @return a String of the key's EL expression
   */
  public String getKeyExpression() 
  { 
    return mKeyExpression; 
  }  

  /**
   * Sets the item's name expression
   * 
   * @param pNameExpression a String of the key's EL expression
   */
  public void setNameExpression(String pNameExpression) 
  { 
    mNameExpression = pNameExpression; 
  }  

  /**
   * Returns the item's name EL expression
   * 
   * @return a String of the item's name EL expression
   */
  public String getNameExpression() 
  { 
    return mNameExpression; 
  }  
}
