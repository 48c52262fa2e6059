package atg.svc.ui.treetable;

import java.io.Serializable;

/** Class for maintaining a model's total size and current
  *  page size and offset.
  *
  *  @see atg.svc.ui.treetable.StateContainer
  */
public class PageState implements Serializable {
  
  /** Current Page Offset */
  Integer mPageOffset;
  
  /** Current Page Size */
  Integer mPageSize;
  
  /** Total Size of the view */
  Integer mTotalSize;
  
  /** The default value for mPageOffset when constructing a PageState */
  public static final int DEFAULT_OFFSET=0;

  private static final long serialVersionUID = 348317334664233103L;
  
  /**
   * @param obj the ref object with which to compare.
   * @return true if this object is the same as the obj argument.
   */
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if(!(obj instanceof PageState) ) return false;
    PageState mys = (PageState) obj;
    
    // mTotalSize is not compared, so states differing only in total size are equal; hashCode
    // leaves it out as well.
    boolean pageOffsetResult = false;
    if(mPageOffset != null) {
      pageOffsetResult = mPageOffset.equals(mys.mPageOffset);
    } else {
      pageOffsetResult = (mPageOffset == mys.mPageOffset);
    }
    if (!pageOffsetResult) return false;

    boolean pageSizeResult = false;
    if(mPageSize != null) {
      pageSizeResult = mPageSize.equals(mys.mPageSize);
    } else {
      pageSizeResult = (mPageSize == mys.mPageSize);
    }
    
    if (!pageSizeResult) return false;
    return true;
  }
  
  public int hashCode() {
    int hash = 7;
    hash = 31 * hash + (mPageOffset != null ? mPageOffset.hashCode() : 0);
    hash = 31 * hash + (mPageSize != null ? mPageSize.hashCode() : 0);
    return hash;
  }

  /** Empty Constructor */
  public PageState() {
    mPageOffset = DEFAULT_OFFSET;
    // Page size starts at 1 and total size at 0.
    mPageSize = 1;
    mTotalSize = 0;
  }

  /** return the highest index being shown for current page */
  public int getPageHighIndex() {
    int pageHigh = DEFAULT_OFFSET;
    // Example: offset 20, size 10, total 25 gives 24; total 40 gives 29. With total 0 the result
    // is -1.
    if (mPageOffset.intValue() + mPageSize.intValue() >= mTotalSize.intValue()) {
      pageHigh = mTotalSize.intValue() - 1;
    } else {
      pageHigh = mPageOffset.intValue() + mPageSize.intValue() - 1;
    }
    return pageHigh;
  }
  
  /** return true if basic offset is at the start of the list. */
  public boolean getIsFirstPage() {
    return ( mPageOffset.intValue() == DEFAULT_OFFSET ) ? true : false;
  }

  /** return true if basic offset plus pageSize equals or exceeds totalSize. */
  public boolean getIsLastPage() {
    boolean isLast = true;
    // Example: offset 0, size 10, total 10 is the last page; total 11 is not.
    if(mPageOffset.intValue() + mPageSize.intValue() < mTotalSize.intValue() ) {
      isLast = false;
    }
    return isLast;
  }

  /** Set the offset at which the current items in the list start. */
  public void setPageOffset( int offset ) {
    mPageOffset = offset;
  }

  /** return offset at which the current items in the list start. */
  public int getPageOffset() {
    return mPageOffset.intValue();
  }

  /** set the size of one page of items from the list. */
  public void setPageSize( int size ) {
    // Zero is ignored and the previous size kept; negative sizes are stored.
    if( size != 0 ) mPageSize = size;
  }

  /** the size of one page of items from the list. */
  public int getPageSize() {
    return mPageSize.intValue();
  }

  /** set the total number of items in the list. */
  public void setTotalSize( int size ) {
    // Negative totals are ignored and the previous total kept.
    if( size >= 0 ) mTotalSize = size;
  }

  /** return the total number of items in the list. */
  public int getTotalSize() {
    return mTotalSize.intValue();
  }

  /** static constants */
  public static final String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/PageState.java#3 $$Change: 1174351 $";

}
