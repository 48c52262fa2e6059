package atg.svc.ui.treetable;

/** A class representing information about whether an
 * item can be moved up or down the treetable hierarchy.
 *
 * @see atg.svc.ui.treetable.StateContainer
 */
public class MoveInfo {
  
  /** Indicates if this move is the first item in the Row */
  boolean mIsFirst = false;
  
  /** Indicates if this move is the last item in the Row */
  boolean mIsLast = false;

  /** Indicates the default depth of some item */
  public static final int DEFAULT_DEPTH = 0;
  
  /** Empty Constructor */
  public MoveInfo(){}
  
  /** Constructor */
  public MoveInfo( boolean isFirst, boolean isLast ) {
    // The no-arg constructor leaves both flags false, and ImplementationWrapper returns that form
    // when moving is unsupported, so neither end is flagged.
    mIsFirst = isFirst;
    mIsLast = isLast;
  }
  
  /** Set to true if this the first item, false otherwise */
  public void setIsFirst( boolean isFirst ) { mIsFirst = isFirst; }
  
  /** Return true if this is the first item */
  public boolean getIsFirst() { return mIsFirst; }
  
  /** Set to true if this the last item, false otherwise */
  public void setIsLast( boolean isLast ) { mIsLast = isLast; }
  
  /** Return true if this is the last item */
  public boolean getIsLast() { return mIsLast; }
 
  /** static constants */
  public static final String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/MoveInfo.java#3 $$Change: 1174351 $";

}
