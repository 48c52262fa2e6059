package atg.svc.ui.treetable;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 *  A wrapper class for TreeTable implementations.
 *  The API provides generic methods for accessing and manipulating an
 *  Object that is expected to be a Listable implementation,
 *  but support in the API for the full list of TreeTable
 *  implementations is optional.
 *  This class has methods that can always be called without
 *  concern for whether the contained Object actually
 *  supports those methods.
 *  
 *  @see atg.svc.ui.treetable.StateContainer
 */
public class ImplementationWrapper {
  
  /**
   * Held as a plain Object; each method picks a path with instanceof, and where both apply the
   * capability interface is always tried before ReferenceImplementation.
   */
  Object mImplementation = null;
  
  /**
   * Constructor takes in a generic implementation class
   * @param pImplementation Object to wrap
   */
  public ImplementationWrapper(Object pImplementation) {
    mImplementation = pImplementation;
  }
  
  /**
   * Check an item on the current page
   * @param pParameters parameters that drive resolution
   * @param pState state of the operation
   */
  public void check( Parameters pParameters, StateContainer pState ) {
    // Nothing happens when checking is disabled in the state or the implementation is not
    // Checkable; there is no ReferenceImplementation fallback here.
    if (pState.getCanCheck()) {
      if( mImplementation instanceof Checkable ) {
        ( (Checkable)mImplementation ).check( pParameters.getObject() );
      }
    }
  }

  /**
   * Check all items in the current page
   * @param pState state of the operation
   */
  public void checkAll(StateContainer pState) {
    if (pState.getCanCheck()) {
      if( mImplementation instanceof Checkable ) {
        ( (Checkable)mImplementation ).checkAll();
      }
    }
  }
  
  /**
   * Merge checked items for the current page with the set of stored checked items.
   * @param pState state of the operation
   * @param pMergeKeys Collection of keys to merge with set
   */
  public void checkMerge(StateContainer pState, Collection pMergeKeys) {
    if (pState.getCanCheck()) {
      if( mImplementation instanceof Checkable ) {
        // The merge runs only while the implementation reports all keys checked; otherwise the
        // call does nothing.
        if( ( (Checkable)mImplementation ).getAreAllKeysChecked() ) {
          ( (Checkable)mImplementation ).checkMerge(pMergeKeys);
        }
      }
    }
  }
  
  /**
   * Delegate filtering, sorting, and paging to the TreeTable implementation
   * @param pState StateContainer
   */
  public void delegate( StateContainer pState ) {
    if (mImplementation instanceof Listable) {
      // will sort only if the implementation is Sortable
      if(pState.getCanSort() &&
         mImplementation instanceof Sortable) {
        // use Sort state info to sort in list
        SortBase sort = pState.getSortState().getAppliedSort();
        // An applied sort overrides the initial sort; the initial one is used only when none has
        // been applied.
        if (sort == null) {
          sort = pState.getSortState().getInitialSort();
        }
        // Only a SortDefinition carries a field name, so other SortBase kinds make no sort calls
        // on the implementation.
        if (sort != null && sort instanceof SortDefinition) {
          ( (Sortable) mImplementation).setSortField(((SortDefinition)sort).getFieldName());
          ( (Sortable) mImplementation).setSortDirection(sort.getSortDirection());
          ( (Sortable) mImplementation).setIgnoreCase(sort.getIgnoreCase());
        }
      }
      // Sort settings are pushed before paging so the page is fetched in the new order. When
      // paging is enabled resolve() is never called, and a non-Pageable implementation fetches
      // nothing here.
      if (pState.getCanPage()) {
        // will page only if the implementation is Pageable
        if( mImplementation instanceof Pageable) {
          // use page state info to determine which page of the results
          // list repository should fetch
          PageState page = pState.getPageState();
          ( (Pageable) mImplementation).page(page.getPageOffset(),
                                            page.getPageSize());
        }
      } else if (mImplementation instanceof Resolvable){
        ((Resolvable)mImplementation).resolve();
      }
    }
  }
  
  /**
   * Delete a single item, or the checked or selected items,
   * depending on the operation
   * @param pParameters parameters that drive resolution
   * @param pState state of the operation
   */
  public void delete( Parameters pParameters, StateContainer pState ) {
    // The operation string must be non-null; an unrecognised value deletes nothing.
    String operation = pParameters.getString();
    if( operation.equals(Operation.DELETE_ITEM) ) {
      // Single-item delete does not consult the check or select flags, unlike the two bulk cases
      // below.
      if (mImplementation instanceof Deletable ) {
        ( (Deletable)mImplementation ).deleteItem( pParameters.getObject() );
      } else if( mImplementation instanceof ReferenceImplementation ) {
        ( (ReferenceImplementation)mImplementation ).deleteItem( pParameters.getObject() );
      }
    } else if( operation.equals(Operation.DELETE_CHECKED) ) {
      if (pState.getCanCheck()) {
        if (mImplementation instanceof Deletable) {
          CheckState state = pState.getCheckState();
          ( (Deletable)mImplementation ).delete( state.getKeys() );
        } else if( mImplementation instanceof ReferenceImplementation ) {
          ( (ReferenceImplementation)mImplementation ).deleteChecked(pState);
        }
      }
    } else if( operation.equals(Operation.DELETE_SELECTED) ) {
      if (pState.getCanSelect()) {
        if (mImplementation instanceof Deletable) {
          SelectState state = pState.getSelectState();
          ( (Deletable)mImplementation ).delete( state.getKeys() );
        } else if( mImplementation instanceof ReferenceImplementation ) {
          ( (ReferenceImplementation)mImplementation ).deleteSelected(pState);
        }
      }
    }
  }
  
  /**
   * Expand an item without switching positions in the hierarchy
   * @param pParameters parameters that drive resolution
   * @param pState state of the operation
   * @return collection of items that resulted from expanding the node
   */
  public Collection expand( Parameters pParameters, StateContainer pState ) {
    // Stays null when expanding is disabled or unsupported, so callers must handle a null result.
    Collection  expandedItems = null;
    if (pState.getCanExpand()) {
      if( mImplementation instanceof Expandable ) {
        expandedItems = ( (Expandable)mImplementation ).expand( pParameters.getObject() );
      } else if( mImplementation instanceof ReferenceImplementation ) {
        expandedItems = ( (ReferenceImplementation)mImplementation ).expand(pParameters, pState);
      }
    }
    return expandedItems;
  }
  
  /**
   * Filter the current level based on state settings.  Filtering will first
   * occur against the implementation, if it is Filterable.  If it is not
   * Filterable, the ReferenceImplementation will perform the search and sort.
   * 
   */
  public void filter( Parameters pParameters, StateContainer pState ) {
    if( pState.getCanFilter() ) {
      // The ReferenceImplementation path also sorts after filtering, so the filtered rows keep the
      // current sort order.
      if( mImplementation instanceof Filterable ) {
        FilterBase filter = pState.getFilterState().getAppliedFilter();
        // A null applied filter, or one that is not a FilterDefinition, makes no filter call.
        if (filter != null && filter instanceof FilterDefinition) {
          ( (Filterable)mImplementation ).filter( ((FilterDefinition)filter).getFieldName(),
                                                 filter.getAppliedValue(),
                                                 filter.getNoFilteringValue(),
                                                 ((FilterDefinition)filter).getOperation() );
        }
      } else if( mImplementation instanceof ReferenceImplementation ) {
        // filter in reference implementation
        ( (ReferenceImplementation)mImplementation ).filter(pState);
        // sort in reference implementation
        ( (ReferenceImplementation)mImplementation ).sort(pState);
      }
    }
  }

  /**
   * Return true if the implementation is flagged as having all items in a set checked
   * @return true is the implementation is flagged as having all checkable items checked
   */
  public boolean getAreAllKeysChecked(StateContainer pState) {
    // False when the implementation supports neither interface.
    boolean isAllChecked = false;
    if( mImplementation instanceof Checkable ) {
      isAllChecked = ( (Checkable)mImplementation ).getAreAllKeysChecked();
    } else if( mImplementation instanceof ReferenceImplementation ) {
      isAllChecked = ((ReferenceImplementation)mImplementation).getAreAllKeysChecked(pState);
    }
    return isAllChecked;
  }
  
  /**
   * Return a List of key Objects from the wrapped implementation
   * @return list of key objects
   */
  public List getKeys( StateContainer pState ) {
    List          allKeys           = new LinkedList();
    // Both Checkable and KeyHolder are required; an object with only one of them falls through to
    // the ReferenceImplementation test.
    if( mImplementation instanceof Checkable && mImplementation instanceof KeyHolder ) {
        // key collection will only be gotten if areAllKeysChecked is false
        // and the implementation has a list of keys
      if( !( (Checkable)mImplementation ).getAreAllKeysChecked() ) {
        // The list is returned as received, without copying.
        allKeys = ( (KeyHolder)mImplementation ).getAllKeys();
      }
    } else if( mImplementation instanceof ReferenceImplementation ) {
      
      // key collection will only be gotten if areAllKeysChecked is false
      // and the implementation has a list of keys
      if( !( (ReferenceImplementation)mImplementation ).getAreAllKeysChecked(pState) ) {
        allKeys = ( (ReferenceImplementation)mImplementation ).getAllKeys();
      }
    }
    // An empty list comes back both when no keys exist and when all keys are checked, so the
    // result alone cannot tell the two apart.
    return allKeys;
  }

  /**
   * Get the move info for an item
   * @return the move info object
   */
  public MoveInfo getMoveInfoByItem( Object pItem ) {
    // The no-arg MoveInfo is returned when moving is unsupported.
    MoveInfo info = new MoveInfo();
    if( mImplementation instanceof Movable ) {
      info = new MoveInfo(
        ( (Movable)mImplementation ).getItemIsFirst( pItem ),
        ( (Movable)mImplementation ).getItemIsLast( pItem ) );
    } else if( mImplementation instanceof ReferenceImplementation ) {
      info = ( (ReferenceImplementation)mImplementation ).getMoveInfoByItem( pItem );
    }
    return info;
  }
  
  /**
   * Get the move info for a key
   * @return the move info object
   */
  public MoveInfo getMoveInfoByKey( Object pKey ) {
    MoveInfo info = new MoveInfo();
    if( mImplementation instanceof Movable ) {
      // The key is resolved to an item twice, once per flag, so getItemByKey must give the same
      // item on both calls.
      info = new MoveInfo(
        ( (Movable)mImplementation ).getItemIsFirst(
        ( (Movable)mImplementation ).getItemByKey( pKey ) ),
        ( (Movable)mImplementation ).getItemIsLast(
        ( (Movable)mImplementation ).getItemByKey( pKey ) ) );
    } else if( mImplementation instanceof ReferenceImplementation ) {
      info = ( (ReferenceImplementation)mImplementation ).getMoveInfoByKey( pKey );
    }
    return info;
  }

  /**
   * Get the expand info for an item
   * @return an ExpandInfo object
   */
  public ExpandInfo getExpandInfo( StateContainer pState, Object pItem ) {
    // A default ExpandInfo is returned when expanding is disabled or unsupported.
    ExpandInfo info = new ExpandInfo();
    if (pState.getCanExpand()) {
      if( mImplementation instanceof Expandable ) {
        info = new ExpandInfo( ( (Expandable)mImplementation ).getItemHasChildren( pItem ),
                               ( (Expandable)mImplementation ).getItemDepth( pItem ) );
      } else if( mImplementation instanceof ReferenceImplementation ) {
        info = ( (ReferenceImplementation)mImplementation ).getExpandInfo(pState, pItem);
      }
    }
    return info;
  }
  
  
  /**
   * Get the Navigate info for an item
   * @return a NavigateInfo object
   */
  public NavigateInfo getNavigateInfoByItem( StateContainer pState, Object pItem ) {
    // When navigation is disabled or unsupported the result is an empty NavigateInfo: depth 0,
    // empty path, null name and key.
    NavigateInfo info = new NavigateInfo();
    if (pState.getCanNavigate()) {
      if( mImplementation instanceof Navigable ) {
        info = new NavigateInfo( ( (Navigable)mImplementation ).getItemName( pItem ),
                                 ( (Navigable)mImplementation ).getKeyForItem( pItem ),
                                 ( (Navigable)mImplementation ).getItemPath( pItem ),
                                 ( (Navigable)mImplementation ).getItemDepth( pItem ) );
      } else if( mImplementation instanceof ReferenceImplementation ) {
        info = ( (ReferenceImplementation)mImplementation ).getNavigateInfoByItem(pState, pItem);
      }
    }
    return info;
  }
  
  /**
   * Get the Navigate info for an item by key
   * @return a NavigateInfo object
   */
  public NavigateInfo getNavigateInfoByKey( StateContainer pState, Object pKey ) {
    NavigateInfo info = new NavigateInfo();
    if (pState.getCanNavigate()) {
      if( mImplementation instanceof Navigable ) {
        // The given key is stored as is instead of being recomputed with getKeyForItem; the item
        // is looked up three times.
        info = new NavigateInfo( ( (Navigable)mImplementation ).getItemName(
                                   ( (Navigable)mImplementation ).getItemByKey( pKey ) ),
                                 pKey,
                                 ( (Navigable)mImplementation ).getItemPath(
                                   ( (Navigable)mImplementation ).getItemByKey( pKey ) ),
                                 ( (Navigable)mImplementation ).getItemDepth(
                                   ( (Navigable)mImplementation ).getItemByKey( pKey ) ) );
      } else if( mImplementation instanceof ReferenceImplementation ) {
        info = ((ReferenceImplementation)mImplementation).getNavigateInfoByKey(pState, pKey );
      }
    }
    return info;
  }
  
  /**
   * Get a list of items represented in the view.  The items differ from the
   * items managed by the wrapper in that they represent any additional rows that could
   * be displayed from expanding trees, and they are filtered to include only those items
   * that should be on a displayed page.
   * @param pState state of the operation
   * @return a List of items that should be projected in the treetable view
   */
  public List getViewItems(StateContainer pState) {
    // Collections.EMPTY_LIST cannot be modified, so callers must not add to the list returned when
    // listing is unsupported.
    List items = Collections.EMPTY_LIST;
    if( mImplementation instanceof Listable ) {
      items = ( (Listable)mImplementation ).getViewItems();
    } else if( mImplementation instanceof ReferenceImplementation ) {
      items = ( (ReferenceImplementation)mImplementation ).getViewItems(pState);
    }
    return items;
  }

  /**
   * Move an item or collection of items at the current level of the hierarchy
   * @param pParameters objects representing the details of the move operation
   * @param pState state of the operation
   */
  public void move(Parameters pParameters, StateContainer pState) {
    String operation = pParameters.getString();
    List keys = new LinkedList();
    
    // check if we have a single item to move in the hierarchy
    if (pParameters.getObject() != null) {
      // A single item in the parameters takes precedence over any selected keys.
      keys.add(pParameters.getObject());
    // check if we have a collection of items to move
    } else if (pState.getCanSelect() && pState.getSelectState().getHasKeys()) {
      // This is the select state's own list, passed on to moveUp or moveDown without a copy.
      keys = pState.getSelectState().getKeys();
    }
    
    // With nothing to move, the implementation is never called.
    if (keys.size() == 0) {
      return;
    }

    // Both directions require selection to be enabled, even for a single item from the parameters;
    // other operation strings are ignored.
    if (operation.equals(Operation.MOVE_UP) && pState.getCanSelect()) {
      if (mImplementation instanceof Movable) {
        ((Movable)mImplementation).moveUp(keys);
      } else if(mImplementation instanceof ReferenceImplementation) {
        ((ReferenceImplementation)mImplementation).moveUp(keys);
      }
    } else if (operation.equals(Operation.MOVE_DOWN) && pState.getCanSelect()) {
      if (mImplementation instanceof Movable) {
        ((Movable)mImplementation).moveDown(keys);
      } else if(mImplementation instanceof ReferenceImplementation) {
        ((ReferenceImplementation)mImplementation).moveDown(keys);
      }
    }
  }

  
  /**
   * Navigate to an item or top of hierarchy
   * @param pParameters parameters that drive resolution
   * @param pState state of the operation
   */
  public void navigate(Parameters pParameters, StateContainer pState) {
    if (pState.getCanNavigate()) {
      if (mImplementation instanceof Navigable) {
        // Only the item and the level count reach a Navigable; the ReferenceImplementation
        // receives the whole state instead.
        NavigateState nState = pState.getNavigateState();
        ( (Navigable)mImplementation ).navigate( pParameters.getObject(), nState.getLevels() );
      } else if( mImplementation instanceof ReferenceImplementation ) {
        ( (ReferenceImplementation)mImplementation ).navigate(pState);
      }
    }
  }
  
  /**
   * Retrieve list for the current page in the treetable
   * @param pState state of the operation
   */
  public void page(StateContainer pState) {
    if (pState.getCanPage()) {
      // For a ReferenceImplementation the view items are fetched only for their effect; the
      // returned list is discarded.
      if( mImplementation instanceof Listable ) {
        // delegate also re-applies the current sort before paging.
        delegate( pState );
      } else if( mImplementation instanceof ReferenceImplementation ) {
        ( (ReferenceImplementation)mImplementation ).getViewItems(pState);
      }
    }
  }
  
  /**
   * Resolve the query/resolve based on the parameters
   * @param pState StateContainer to resolve
   */
  public void resolve( StateContainer pState ) {
    if( mImplementation instanceof Listable ) {
      // Listable implementations go through delegate, which sorts and then pages or resolves; the
      // ReferenceImplementation resolves first and sorts afterward.
      delegate( pState );
    } else if( mImplementation instanceof ReferenceImplementation ) {
      ( (ReferenceImplementation)mImplementation ).resolve(pState);
      ( (ReferenceImplementation)mImplementation ).sort(pState);
    }
  }
  
  /**
   * Select an item on the current page
   * @param pParameters parameters that drive resolution
   * @param pState state of the operation
   */
  public void select( Parameters pParameters, StateContainer pState ) {
    if (pState.getCanSelect()) {
      if( mImplementation instanceof Selectable ) {
        // The ReferenceImplementation path selects nothing here; it only re-fetches the view items
        // and drops them.
        SelectState state = pState.getSelectState();
        ( (Selectable)mImplementation ).select( pParameters.getObject(), state.getMode() );
      } else if( mImplementation instanceof ReferenceImplementation ) {
        ( (ReferenceImplementation)mImplementation ).getViewItems(pState);
      }
    }
  }
  
  /**
   * Return a flag indicating whether an Object is selectable
   */
  public boolean isSelectable( Parameters pParameters ) {
    // Items are selectable by default unless the implementation is PartialSelectable.
    if( mImplementation instanceof PartialSelectable ) {
      return ( (PartialSelectable)mImplementation ).isSelectable( pParameters.getObject() );
    }
    return true;
  }

  /**
   * Return the size of the wrapped implementation, or 0 if
   * the size cannot be determined
   * @return the size of the wrapped implementation
   */
  public int size() {
    // 0 is reported both for an empty list and when size is unsupported.
    int size = 0;
    if( mImplementation instanceof Listable ) {
      size = ( (Listable)mImplementation ).getTotalItemCount();
    } else if( mImplementation instanceof ReferenceImplementation ) {
      size = ( (ReferenceImplementation)mImplementation ).size();
    }
    return size;
  }

  /**
   * Sort current treetable level based on state settings.  Sorting will first
   * be delegated to the implementation, if it is Listable.  If it is not
   * Listable, the ReferenceImplementation will perform the sort.
   * @param pState state of the operation
   */
  public void sort(StateContainer pState) {
    if (pState.getCanSort()) {
      // delegate sorts only if the implementation is also Sortable
      if(mImplementation instanceof Listable) {
        // delegate does more than sort: it also pages or resolves, so a sort request can refetch
        // data.
        delegate(pState);
      } else if (mImplementation instanceof ReferenceImplementation) {
        ((ReferenceImplementation)mImplementation).sort(pState);
      }
    }
  }

  

  /**
   * static constants
   */
  public static final String CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/ImplementationWrapper.java#3 $$Change: 1174351 $";

}
