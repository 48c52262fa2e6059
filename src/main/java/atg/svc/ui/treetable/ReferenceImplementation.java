package atg.svc.ui.treetable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ELException;

//--------------------------------------------------------------------------------------------------
/**
 * The ReferenceImplementation represents a reference implementation of a tree-table model.
 * All the work is done with a few intermediate data structures along with
 * an upfront pass to resolve all items.  This implementation supports paging,
 * filtering, navigation, sorting, expansion, moving, and deletions.  The
 * EL expressions are evaluated at the beginning (in resolve())
 * and during specific operations such as expansion and filtering.
 *
 * This implementation has these important objects:
 * - mItems
 * This list holds a reference to all the original items in the tree-table model.
 * It is created when the model is resolved.  Note that sorting items modifies
 * the list in place instead of creating a new list.
 * - mItemExpandInfo
 * This maps items to information about whether they can be expanded.  Each entry is
 * created when the item is resolved.
 * - mItemKeys
 * This map simply relates the key of an item with the associated item.  This
 * is a convenience for other methods that wish to access an item by keys instead
 * of items.
 * - mFilteredItems
 * This holds the filtered list to be viewed and manipulated. If it is null,
 * no filter is applied and mItems is used instead.
 * - mNavigationItems
 * This holds the list to be viewed when navigating.  If it is null,
 * no navigation list has been built.
 **/
public class ReferenceImplementation implements Serializable {
    // -------------------------------------
    // Class version string
    public static final String CLASS_VERSION =
        "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/treetable/ReferenceImplementation.java#3 $$Change: 1174351 $";


    // -------------------------------------
    // Constants
    //---------------------------------------
    public static final String REFERENCE_IMPLEMENTATION_SUFFIX = "ReferenceImplementation";
    protected static final int DEFAULT_OFFSET = 0;


    // -------------------------------------
    // Data Members
    // -------------------------------------
    protected transient Context mContext = null;
    /**
     * When non-null, this holds a subset of mItems and takes precedence for viewing, moving,
     * sizing and sorting.
     */
    protected List mFilteredItems = null;
    protected List mItems = null;
    protected List mNavigationItems = null;
    /**
     * Keys are the item objects, so lookups depend on the items' equals and hashCode.
     */
    protected Map mItemExpandInfo = new HashMap();
    protected Map mItemNavigateInfo = new HashMap();
    /**
     * navigateNode adds keys here for items that are never placed in mItems.
     */
    protected Map mItemKeys = new HashMap();


    // -------------------------------------
    protected String mId = null;


    // -------------------------------------
    // Public Methods
    // -------------------------------------

    /**
     * This deletes the checked nodes out of the item and key
     * structures.  It makes no attempt to update the client
     * or server states.
     *
     *@param pState holds the state of all the metadata managed along
     * with the data.
     **/
    public void deleteChecked (StateContainer pState) {
        if (mItems == null || mItems.size() == 0 || mItemKeys == null) return;
        if (pState == null || !pState.getCanCheck()) return;

        // Deleted keys stay in the check state. Children and navigation entries of a deleted item
        // are left in place.
        CheckState checkState = pState.getCheckState();
        Iterator itemKeyIterator = checkState.getKeys().iterator();

        while (itemKeyIterator.hasNext()) {
            Object itemKey = itemKeyIterator.next();

            if (mItemKeys.containsKey(itemKey)) {
                Object item = mItemKeys.get(itemKey);

                mItemKeys.remove(itemKey);
                mItemExpandInfo.remove(item);
                // remove(Object) drops the first element equal to the item.
                mItems.remove(item);
                if (mFilteredItems != null) mFilteredItems.remove(item);
            }
        }
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This deletes the item from the item and key
     * structures.  It makes no attempt to update the client
     * or server states.
     *
     *@param pItemKey is the item for the element to delete.
     **/
    public void deleteItem (Object pItemKey) {
        if (mItems == null || mItems.size() == 0 || mItemKeys == null) return;

        // Only the keyed item is removed; rows added under it by expand stay.
        if (mItemKeys.containsKey(pItemKey)) {
            Object item = mItemKeys.get(pItemKey);

            mItemKeys.remove(pItemKey);
            mItemExpandInfo.remove(item);
            mItems.remove(item);
            if (mFilteredItems != null) mFilteredItems.remove(item);
        }
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This deletes the selected items out of the
     * item and key structures.  It makes no attempt to update
     * the client or server states.
     *
     *@param pState holds the state of all the metadata managed along
     * with the data.
     **/
    public void deleteSelected (StateContainer pState) {
        if (mItems == null || mItems.size() == 0 || mItemKeys == null) return;
        if (pState == null || !pState.getCanSelect()) return;

        SelectState selectState = pState.getSelectState();
        // Deleted keys stay in the select state.
        Iterator itemKeyIterator = selectState.getKeys().iterator();

        while (itemKeyIterator.hasNext()) {
            Object itemKey = itemKeyIterator.next();

            if (mItemKeys.containsKey(itemKey)) {
                Object item = mItemKeys.get(itemKey);

                mItemKeys.remove(itemKey);
                mItemExpandInfo.remove(item);
                mItems.remove(item);
                if (mFilteredItems != null) mFilteredItems.remove(item);
            }
        }
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This will expand the data node represented by the key.
     * This operation is not client side so the model must be updated.
     * As a result, expanding pushes the data into the internal
     * item and key structures and does sanity checking on the
     * data.
     *
     *@param pParameters is a set of properties for this data node.
     *@param pState holds the state of all the metadata managed along
     * with the data.
     *@return the keys of the children expanded or collapsed under the parent.
     **/
    public Collection expand (Parameters pParameters, StateContainer pState) {
        Collection childKeys = new LinkedList();

        if (mItems == null || mItems.size() == 0) return childKeys;
        if (pState == null || !pState.getCanExpand()) return childKeys;

        ExpandState expandState = pState.getExpandState();
        Object itemKey = pParameters.getObject();
        int insertionIndex = -1;
        // The expand state must already reflect the toggle: a key present means expanding, and
        // absent means collapsing. When collapsing, insertionIndex stays -1 and is not used.
        boolean isExpanding = expandState.getIsKeyInState(itemKey);

        // If we are expanding, we need to determine where to insert the children.
        // Simply take the object associated with the expanding item and locate
        // it in the item list.
        if (isExpanding == true) {
            List subList = new LinkedList ();
            subList.add(mItemKeys.get(itemKey)); /* see notes above */

            // With a one-element sublist, this is the first index whose element equals the item,
            // or -1 when it is absent. toggleNode inserts at this index plus one, so -1 puts the
            // children at the top.
            insertionIndex = Collections.indexOfSubList(mItems, subList);
        }

        // getInteger() supplies the depth of the toggled node; in nested mode it selects which
        // child definition is read.
        toggleNode(itemKey, pParameters.getInteger(), pState, childKeys, isExpanding, insertionIndex);

        return childKeys;
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This updates the client side store of the view items when a filter
     * is modified initially or later.  The null filtered set represents the
     * absence of a filter.
     *
     *@param pState holds the state of all the metadata managed along
     * with the data.
     **/
    public void filter (StateContainer pState) {
        if (mItems == null || mItems.size() == 0) return;
        if (pState == null || !pState.getCanFilter()) return;

        FilterState filterState = pState.getFilterState();
        ExpressionLanguageDefinition expressionLanguageDefinition = pState.getExpressionLanguageDefinition();
        FilterBase filterBase = filterState.getAppliedFilter();

        if (filterBase == null || !(filterBase instanceof FilterExpression)) return;

        FilterExpression filterExpression = (FilterExpression)filterBase;
        Object appliedValue = filterExpression.getAppliedValue();

        // Applying the no-filtering value clears the filter instead of filtering.
        if (appliedValue != null && !appliedValue.equals(filterExpression.getNoFilteringValue())) {
            // The filtered list is rebuilt from mItems, so it takes mItems' current order, and any
            // sort of the previous filtered list is lost.
            mFilteredItems = new LinkedList ();

            Iterator itemIterator = mItems.iterator();

            // Perform the filtering logic.
            while (itemIterator.hasNext()) {
                Object item = itemIterator.next();
                boolean testResult = true;
                Object expressionResult = evaluateExpression(mContext, expressionLanguageDefinition.getItemAttributeName(), item, filterExpression.getFilterValueAttributeName(), appliedValue, filterExpression.getExpression());
                // A result that is not a Boolean, including null from a failed evaluation, keeps
                // the item.
                if (expressionResult instanceof Boolean) testResult = ((Boolean)expressionResult).booleanValue();

                if (testResult == true) {
                    mFilteredItems.add(item);
                }
            }
        }
        else {
            mFilteredItems = null;
        }
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This moves the data nodes represented by the key down one
     * position each in the given client side data store.
     * This operation is not client side so the client
     * and server parent item lists must be updated.
     *
     * @param pKeys hold all the items that the user wishes to move down.
     **/
    public void moveDown (List pKeys) {
        if (mItems == null || mItems.size () == 0 || mItemKeys == null) return;
        if (pKeys == null) return;

        Iterator itemKeyIterator = pKeys.iterator();

        // Keys are applied one at a time in list order, each seeing the positions left by the
        // earlier ones. Moving keys [A,B] down in [A,B,C] first gives [B,A,C] and then [A,B,C].
        while (itemKeyIterator.hasNext()) {
            Object itemKey = itemKeyIterator.next();

            if (mItemKeys.containsKey(itemKey)) {
                Object movedItem = mItemKeys.get(itemKey);

                // Without a filter, the move happens in mItems alone. With a filter, positions
                // come from the filtered list, so the item jumps over hidden items.
                if (mFilteredItems == null) {
                    // An item that is not in the list, or is already last, is skipped.
                    int index = mItems.indexOf(movedItem);

                    // Perform the swap in a single operation.
                    if (index < 0 || index == mItems.size() - 1) continue;
                    mItems.remove(index);
                    mItems.add(index + 1, movedItem);
                }
                else {
                    int index = mFilteredItems.indexOf(movedItem);

                    // Perform the swap in a single operation.
                    if (index < 0 || index == mFilteredItems.size() - 1) continue;
                    mFilteredItems.remove(index);
                    mFilteredItems.add(index + 1, movedItem);

                    // This is a bit ugly. Move the bumped item up with a straight swap.
                    Object bumpedItem = mFilteredItems.get(index);
                    int movedItemIndex = mItems.indexOf(movedItem);
                    int bumpedItemIndex = mItems.indexOf(bumpedItem);

                    // Swap the moved and bumped items in mItems as well, so the full list keeps
                    // the new relative order while the items between them stay put. With mItems
                    // [A,B,C] and filtered [A,C], moving A down gives filtered [C,A] and mItems
                    // [C,B,A].
                    mItems.set(movedItemIndex, bumpedItem);
                    mItems.set(bumpedItemIndex, movedItem);
                }
            }
        }
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This moves the data nodes represented by the key up one
     * position each in the given client side data store.
     * This operation is not client side so the client
     * and server parent item lists must be updated.
     *
     * @param pKeys hold all the items that the user wishes to move up.
     **/
    public void moveUp (List pKeys) {
        if (mItems == null || mItems.size () == 0 || mItemKeys == null) return;
        if (pKeys == null) return;

        Iterator itemKeyIterator = pKeys.iterator();

        // Keys are applied one at a time in list order. Moving keys [B,C] up in [A,B,C] first
        // gives [B,A,C] and then [B,C,A].
        while (itemKeyIterator.hasNext()) {
            Object itemKey = itemKeyIterator.next();

            if (mItemKeys.containsKey(itemKey)) {
                Object movedItem = mItemKeys.get(itemKey);

                if (mFilteredItems == null) {
                    // An item that is not in the list, or is already first, is skipped.
                    int index = mItems.indexOf(movedItem);

                    // Perform the swap in a single operation.
                    if (index <= 0 || index >= mItems.size()) continue;
                    mItems.remove(index);
                    mItems.add(index - 1, movedItem);
                }
                else {
                    int index = mFilteredItems.indexOf(movedItem);

                    // Perform the swap in a single operation.
                    if (index <= 0 || index >= mFilteredItems.size()) continue;
                    mFilteredItems.remove(index);
                    mFilteredItems.add(index - 1, movedItem);

                    // This is a bit ugly. Move the bumped item back down with a straight swap.
                    Object bumpedItem = mFilteredItems.get(index);
                    int movedItemIndex = mItems.indexOf(movedItem);
                    int bumpedItemIndex = mItems.indexOf(bumpedItem);

                    mItems.set(movedItemIndex, bumpedItem);
                    mItems.set(bumpedItemIndex, movedItem);
                }
            }
        }
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This will navigate down the taxonomy data node represented by the current key.
     * This operation is not client side so the model must be updated.
     * As a result, navigating pushes the data into the internal
     * item and key structures and does sanity checking on the
     * data and navigation data structures.
     *
     *@param pState holds the state of all the metadata managed along
     * with the data.
     **/
    public void navigate (StateContainer pState) {
        if (mItems == null || mItems.size() == 0) return;
        if (pState == null || !pState.getCanNavigate()) return;

        NavigateState navigateState = pState.getNavigateState();
        Object itemKey = navigateState.getKey();

        if (itemKey == null) {
            // A null key resets navigation to the top level through a full resolve, which also
            // drops any filter.
            resolve(pState);
        }
        else {
            // If the key's item has no NavigateInfo, navigateNode adds nothing and this list stays
            // empty.
            mNavigationItems = new LinkedList ();

            // Starting at depth 0 with index 0 lists only the descendants of the chosen node, not
            // the node itself.
            navigateNode(itemKey, pState, DEFAULT_OFFSET, 0);
        }
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This resolves the model and stores a reference
     * to the actual data objects.  This forces a resolution
     * of the original model.
     *
     *@param pState holds the state of all the metadata managed along
     * with the data.
     **/
    public void resolve (StateContainer pState) {
        // mContext is transient, so after deserialization it is null and resolve does nothing
        // until setContext is called again.
        if (mContext == null || pState == null) return;

        ExpressionLanguageDefinition expressionLanguageDefinition = pState.getExpressionLanguageDefinition();
        String itemsExpression = expressionLanguageDefinition.getItemsExpression();
        String itemAttribute = expressionLanguageDefinition.getItemAttributeName();
        String keyExpression = expressionLanguageDefinition.getKeyExpression();
        String nameExpression = expressionLanguageDefinition.getNameExpression();

        if (itemsExpression == null || itemAttribute == null || keyExpression == null) return;

        try {
            mFilteredItems = null;
            mItems = null;

            mItemKeys.clear();
            mItemExpandInfo.clear();

            // Holds the final values from which to extract keys and items.
            Object itemsObject = mContext.evaluate(itemsExpression);
            Iterator itemIterator = null;

            // Only a Collection, or the values of a Map, is accepted. Any other result leaves
            // mItems null; size() then reports 0 and the other operations return early.
            if (itemsObject instanceof Collection) {
                mItems = new LinkedList ();
                itemIterator = ((Collection)itemsObject).iterator();
            }
            else if (itemsObject instanceof Map) {
                mItems = new LinkedList ();
                itemIterator = ((Map)itemsObject).values().iterator();
            }

            int insertionIndex = 0; /* When navigating, default this to zero to start from scratch. */

            if (mItems != null && itemIterator != null) {
                // mNavigationItems is replaced only when navigation is enabled. mItemNavigateInfo
                // is never cleared here, so entries from earlier resolves remain.
                if (pState.getCanNavigate()) mNavigationItems = new LinkedList ();

                while (itemIterator.hasNext()) {
                    Object itemObject = itemIterator.next();

                    // Resolve the key.
                    Object itemKey = evaluateExpression(mContext, itemAttribute, itemObject, keyExpression);

                    // Add to the item as well as the key list.
                    mItems.add(itemObject);
                    // A duplicate key replaces the earlier mapping while both items stay in
                    // mItems. A key that fails to evaluate is stored under null.
                    mItemKeys.put(itemKey, itemObject);

                    // * Information about the top level needs to be stored before information about any other.
                    // * nodes.
                    // Resolve whether the node can be expanded.
                    ExpandInfo expandInfo = new ExpandInfo();

                    if (pState.getCanExpand()) {
                        Object childItems = null;

                        // In recursive mode children are read with the same definition as their
                        // parents; in nested mode they are read with the next definition in the
                        // chain.
                        if (expressionLanguageDefinition.getIsRecursive()) {
                            childItems = evaluateExpression(mContext, itemAttribute, itemObject, expressionLanguageDefinition.getChildItemsExpression());
                        }
                        else if (expressionLanguageDefinition.getHasNested()) {
                            ExpressionLanguageDefinition childELDefinition = expressionLanguageDefinition.getChildELDefinition();

                            if (childELDefinition != null) {
                                childItems = evaluateExpression (mContext, itemAttribute, itemObject, childELDefinition.getItemsExpression());
                            }
                        }

                        if (childItems != null) {
                            if (childItems instanceof Collection) {
                                // A node is expandable only when its child collection or map is
                                // non-empty; otherwise the default ExpandInfo is kept.
                                expandInfo = new ExpandInfo (((Collection)childItems).size() > 0 ? true : false, DEFAULT_OFFSET);
                            }
                            else if (childItems instanceof Map) {
                                expandInfo = new ExpandInfo (((Map)childItems).size() > 0 ? true : false, DEFAULT_OFFSET);
                            }
                        }
                    }

                    mItemExpandInfo.put(itemObject, expandInfo);

                    // Resolve the name of the node for display when a name expression is defined.
                    String name = null;

                    // The name expression must yield a String, otherwise the cast throws
                    // ClassCastException.
                    if (nameExpression != null) name = (String)evaluateExpression (mContext, itemAttribute, itemObject, nameExpression);

                    // * Information about the top level needs to be stored before information about any other.
                    // * nodes.
                    if (pState.getCanNavigate()) {
                        mNavigationItems.add(insertionIndex++, itemObject);

                        NavigateInfo navigateInfo = new NavigateInfo (name, itemKey, new LinkedList (), DEFAULT_OFFSET);

                        mItemNavigateInfo.put(itemObject, navigateInfo);

                        // * Recursively check down the hierarchy for more navigating.
                        insertionIndex = navigateNode(itemKey, pState, 1, insertionIndex);
                    }
                }
            }
        }
        catch (JspTagException ex) {
            // Only the items expression can throw here, since evaluateExpression handles its own
            // failures. The model is left empty.
            mItems = null;
            mItemKeys.clear();
        }
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This returns the correct size of the filtered item set
     * held by the reference implementation.
     *
     *@return the correct size of the filtered item set
     * held by the reference implementation.
     **/
    public int size () {
        // Unlike getViewItems, this does not count the navigation list.
        return mFilteredItems != null ? mFilteredItems.size() : mItems != null ? mItems.size() : 0;
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This updates the client side store of the view items when a sort
     * is modified initially or later.  The filtered set is sorted if present,
     * otherwise all items are sorted.
     *
     *@param pState holds the state of all the metadata managed along
     * with the data.
     **/
    public void sort (StateContainer pState) {
        if (mItems == null || mItems.size() == 0) return;
        if (pState == null || !pState.getCanSort()) return;

        ExpressionLanguageDefinition expressionLanguageDefinition = pState.getExpressionLanguageDefinition();
        SortState sortState = pState.getSortState();
        SortBase sortBase = sortState.getAppliedSort();

        if (sortBase == null || !(sortBase instanceof SortExpression)) return;

        SortExpression sortExpression = (SortExpression)sortBase;
        boolean ignoreCase = sortExpression.getIgnoreCase();
        // Any direction other than "ascending", in any letter case, sorts descending.
        boolean isAscending = sortExpression.getSortDirection().equalsIgnoreCase("ascending") ? true : false;
        String itemAttributeName = expressionLanguageDefinition.getItemAttributeName();
        ItemComparator comparator = new ItemComparator(mContext, itemAttributeName, sortExpression.getExpression(), isAscending, ignoreCase);

        // If filtering took place, we must sort this filter set as the sort may have changed.
        if (mFilteredItems != null) {
            // Only the filtered list is reordered and mItems keeps its order, so clearing the
            // filter shows the earlier order again. Collections.sort is stable, so items that
            // compare equal keep their relative order.
            Collections.sort(mFilteredItems, comparator);
        }
        else {
            Collections.sort(mItems, comparator);
        }
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This will navigate down the data node represented by a given item.
     * This operation is not client side so the model must be updated.
     * As a result, navigating pushes the data into the internal
     * item, navigate and key structures and does sanity checking on the
     * data.
     *
     *@param pItemKey is the unique key to this row of tabular data.
     *@param pState holds the state of all the metadata managed along
     * with the data.
     *@param pDepth is an integer that allows the data fetcher to
     * know how deep in the hierarchy to look.  A value of 0 represents
     * a top level data node.
     *@param pInsertionIndex is the insertion index of this parent node.
     *@return the insertion index we have arrived at now after resolving this item (deeply).
     **/
    public int navigateNode (Object pItemKey, StateContainer pState, int pDepth, int pInsertionIndex) {
        // mNavigationItems must be non-null before this method runs; resolve and navigate create
        // it before calling here.
        ExpressionLanguageDefinition expressionLanguageDefinition = pState.getExpressionLanguageDefinition();
        NavigateState navigateState = pState.getNavigateState();

        if (mItemKeys.containsKey (pItemKey) == true) {
            // If anything is missing, simply return the insertion index that we arrived at.
            Object item = mItemKeys.get(pItemKey);
            NavigateInfo navigateInfo = (NavigateInfo)mItemNavigateInfo.get(item);

            if (item == null || navigateInfo == null) return pInsertionIndex;

            Object childItems = null;
            String childAttributeName = null;
            String childKeyExpression = null;
            String childNameExpression = null;

            // Resolve the top level differently than subsequent levels.
            ExpressionLanguageDefinition childELDefinition = expressionLanguageDefinition;

            if (expressionLanguageDefinition.getIsRecursive()) {
                childItems = evaluateExpression(mContext, expressionLanguageDefinition.getItemAttributeName(), item, expressionLanguageDefinition.getChildItemsExpression());
                childAttributeName = expressionLanguageDefinition.getItemAttributeName();
                childKeyExpression = expressionLanguageDefinition.getKeyExpression();
                childNameExpression = expressionLanguageDefinition.getNameExpression();
            }
            else if (expressionLanguageDefinition.getHasNested()) {
                ExpressionLanguageDefinition parentELDefinition = null;

                // Position the nested expression just after the item's level (the length of its ancestral path).  If unnested, return a null.
                for (int i = 0; i <= navigateInfo.getPath().size() && childELDefinition != null; ++i, childELDefinition = childELDefinition.getChildELDefinition()) {
                    parentELDefinition = childELDefinition;
                }

                if (childELDefinition != null) {
                    childItems = evaluateExpression (mContext, parentELDefinition.getItemAttributeName(), item, childELDefinition.getItemsExpression());
                    childAttributeName = childELDefinition.getItemAttributeName();
                    childKeyExpression = childELDefinition.getKeyExpression();
                    childNameExpression = childELDefinition.getNameExpression();
                }
            }

            if (childItems != null) {
                Iterator itemIterator = null;

                if (childItems instanceof Collection) {
                    itemIterator = ((Collection)childItems).iterator();
                }
                else if (childItems instanceof Map) {
                    itemIterator = ((Map)childItems).values().iterator();
                }

                if (itemIterator != null && itemIterator.hasNext()) {
                    while (itemIterator.hasNext()) {
                        Object childItem = itemIterator.next();
                        Object childItemKey = evaluateExpression (mContext, childAttributeName, childItem, childKeyExpression);
                        String childItemName = (String)evaluateExpression (mContext, childAttributeName, childItem, childNameExpression);

                        // Cache an ordered list of all the navigation items.
                        mNavigationItems.add(pInsertionIndex++, childItem);

                        // Cache the item to key relation.
                        mItemKeys.put(childItemKey, childItem);

                        // Cache this child into the map.  First, update the ancestral path.
                        List path = new LinkedList (navigateInfo.getPath());

                        path.add(navigateInfo);

                        // We don't know yet whether this enclosed item can be navigated
                        // (i.e. nested navigation items).
                        NavigateInfo childNavigateInfo = new NavigateInfo (childItemName, childItemKey, path, pDepth);

                        // Resolve whether the node can be traversed.
                        Object grandChildItems = null;

                        if (expressionLanguageDefinition.getIsRecursive()) {
                            grandChildItems = evaluateExpression(mContext, childAttributeName, childItem, expressionLanguageDefinition.getChildItemsExpression());
                        }
                        else if (childELDefinition.getHasNested()) {
                            ExpressionLanguageDefinition grandChildELDefinition = childELDefinition.getChildELDefinition();

                            if (grandChildELDefinition != null) {
                                grandChildItems = evaluateExpression (mContext, childELDefinition.getItemAttributeName(), childItem, grandChildELDefinition.getItemsExpression());
                            }
                        }

                        if (grandChildItems != null) {
                            if (grandChildItems instanceof Collection) {
                                childNavigateInfo = new NavigateInfo (childItemName, childItemKey, path, pDepth);
                            }
                            else if (grandChildItems instanceof Map) {
                                childNavigateInfo = new NavigateInfo (childItemName, childItemKey, path, pDepth);
                            }
                        }

                        mItemNavigateInfo.put(childItem, childNavigateInfo);

                        // * Recursively check down the hierarchy while within the navigation levels.
                        int levels = navigateState.getLevels();

                        // With getLevels() of 2, children found at depth 0 recurse once more,
                        // while children found at depth 1 stop there.
                        if (levels > pDepth + 1) /* Depth is zero based so adjust. */ {
                            pInsertionIndex = navigateNode(childItemKey, pState, pDepth + 1, pInsertionIndex);
                        }
                    }
                }
            }
        }

        return pInsertionIndex;
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This will expand or collapse the data node represented by the key.
     * This operation is not client side so the model must be updated.
     * As a result, expanding pushes the data into the internal
     * item and key structures and does sanity checking on the
     * data.
     *
     *@param pItemKey is the unique key to this row of tabular data.
     *@param pDepth is an integer that allows the data fetcher to
     * know how deep in the hierarchy to look.  A value of 0 represents
     * a top level data node.
     *@param pState holds the state of all the metadata managed along
     * with the data.
     *@param pChildKeys collects all the child keys affected by the toggle.
     *@param pIsExpanding indicates whether we are expanding or collapsing.
     *@param pInsertionIndex is the insertion index of this parent node.
     *@return the insertion index we have arrived at now after resolving this item (deeply).
     **/
    public int toggleNode (Object pItemKey, int pDepth, StateContainer pState, Collection pChildKeys, boolean pIsExpanding, int pInsertionIndex) {
        ExpandState expandState = pState.getExpandState();
        ExpressionLanguageDefinition expressionLanguageDefinition = pState.getExpressionLanguageDefinition();

        if (mItemKeys.containsKey (pItemKey) == true) {
            // If anything is missing, simply return the index inserted at currently.
            Object item = mItemKeys.get(pItemKey);
            ExpandInfo expandInfo = (ExpandInfo)mItemExpandInfo.get(item);

            if (item == null || expandInfo == null) return pInsertionIndex;

            Object childItems = null;
            String childAttributeName = null;
            String childKeyExpression = null;

            // Resolve the top level differently than subsequent levels.
            ExpressionLanguageDefinition childELDefinition = expressionLanguageDefinition;

            if (expressionLanguageDefinition.getIsRecursive()) {
                childItems = evaluateExpression(mContext, expressionLanguageDefinition.getItemAttributeName(), item, expressionLanguageDefinition.getChildItemsExpression());
                childAttributeName = expressionLanguageDefinition.getItemAttributeName();
                childKeyExpression = expressionLanguageDefinition.getKeyExpression();
            }
            else if (expressionLanguageDefinition.getHasNested()) {
                ExpressionLanguageDefinition parentELDefinition = null;

                // Position the nested expression just after the current depth.  If unnested, return a null.
                for (int i = 0; i <= pDepth && childELDefinition != null; ++i, childELDefinition = childELDefinition.getChildELDefinition()) {
                    parentELDefinition = childELDefinition;
                }

                if (childELDefinition != null) {
                    childItems = evaluateExpression (mContext, parentELDefinition.getItemAttributeName(), item, childELDefinition.getItemsExpression());
                    childAttributeName = childELDefinition.getItemAttributeName();
                    childKeyExpression = childELDefinition.getKeyExpression();
                }
            }

            if (childItems != null) {
                Iterator itemIterator = null;

                if (childItems instanceof Collection) {
                    itemIterator = ((Collection)childItems).iterator();
                }
                else if (childItems instanceof Map) {
                    itemIterator = ((Map)childItems).values().iterator();
                }

                if (itemIterator != null && itemIterator.hasNext()) {
                    if (pIsExpanding == true) {
                        while (itemIterator.hasNext()) {
                            Object childItem = itemIterator.next();
                            Object childItemKey = evaluateExpression (mContext, childAttributeName, childItem, childKeyExpression);

                            // Move the items over as well as the keys.
                            mItems.add(++pInsertionIndex, childItem);
                            pChildKeys.add(childItemKey);

                            // Cache the item to key relation.
                            mItemKeys.put(childItemKey, childItem);

                            // The child sits one level deeper than its parent.
                            ExpandInfo childExpandInfo = new ExpandInfo (expandInfo.getDepth() + 1);

                            // Resolve whether the node can be expanded.
                            Object grandChildItems = null;

                            if (expressionLanguageDefinition.getIsRecursive()) {
                                grandChildItems = evaluateExpression(mContext, childAttributeName, childItem, expressionLanguageDefinition.getChildItemsExpression());
                            }
                            else if (childELDefinition.getHasNested()) {
                                ExpressionLanguageDefinition grandChildELDefinition = childELDefinition.getChildELDefinition();

                                if (grandChildELDefinition != null) {
                                    grandChildItems = evaluateExpression (mContext, childELDefinition.getItemAttributeName(), childItem, grandChildELDefinition.getItemsExpression());
                                }
                            }

                            if (grandChildItems != null) {
                                if (grandChildItems instanceof Collection) {
                                    childExpandInfo = new ExpandInfo (((Collection)grandChildItems).size() > 0 ? true : false, expandInfo.getDepth() + 1);
                                }
                                else if (grandChildItems instanceof Map) {
                                    childExpandInfo = new ExpandInfo (((Map)grandChildItems).size() > 0 ? true : false, expandInfo.getDepth() + 1);
                                }
                            }

                            mItemExpandInfo.put(childItem, childExpandInfo);

                            boolean isChildExpanded = expandState.getIsKeyInState(childItemKey);

                            // * Recursively check down the hierarchy for more expansion.
                            // * The returned insertion index keeps further children
                            // * added in the correct order.
                            if (isChildExpanded == true) {
                                // The returned index is the last row inserted under this child, so
                                // the next sibling goes after all of its descendants.
                                pInsertionIndex = toggleNode(childItemKey, pDepth + 1, pState, pChildKeys, pIsExpanding, pInsertionIndex);
                            }
                        }
                    }
                    else {
                        while (itemIterator.hasNext()) {
                            Object childItem = itemIterator.next();
                            Object childItemKey = evaluateExpression (mContext, childAttributeName, childItem, childKeyExpression);

                            // * Recursively check down the hierarchy for more collapsing.
                            boolean isChildExpanded = expandState.getIsKeyInState(childItemKey);

                            if (isChildExpanded == true) {
                                // Descendants are removed first, while this child's key still
                                // resolves to its item. The return value is ignored because
                                // collapsing inserts nothing.
                                toggleNode(childItemKey, pDepth + 1, pState, pChildKeys, pIsExpanding, pInsertionIndex);
                            }

                            // Delete the child from all the caches.
                            pChildKeys.add(childItemKey);
                            // This must run before the next line, which removes the key this
                            // lookup depends on. mItems.remove(Object) drops only the first
                            // element equal to the item.
                            mItemExpandInfo.remove(mItemKeys.get(childItemKey));
                            mItems.remove(mItemKeys.remove(childItemKey));
                        }
                    }
                }
            }
        }

        return pInsertionIndex;
    }
    //-------------------------------------------------------------------------


    /**
     * This method sets this object's EL Context.
     *
     *@param pPageContext holds the context associated with this treetable.
     **/
    public void setContext (PageContext pPageContext) {
        mContext = new Context (pPageContext);
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This method gets this object's EL Context.
     *
     *@return the context associated with this treetable.
     **/
    public Context getContext () {
        return mContext;
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This method gets all the keys by intersecting those in the filtered set.
     *
     *@return a set of the keys in this instance.
     **/
    public List getAllKeys () {
        List allKeys = null;

        if (mFilteredItems != null) {
            allKeys = new LinkedList ();

            Iterator itemKeyIterator = mItemKeys.keySet().iterator();

            while (itemKeyIterator.hasNext()) {
                Object itemKey = itemKeyIterator.next();
                Object item = mItemKeys.get(itemKey);

                // Key order follows the HashMap, not the view order. Keys of rows added by expand
                // or navigation are included.
                if (mFilteredItems.contains(item)) {
                    allKeys.add(itemKey);
                }
            }
        }
        else {
            // This is a copy, so changes to the returned list do not touch mItemKeys.
            allKeys = new LinkedList (mItemKeys.keySet());
        }

        return allKeys;
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This determines whether the current view is marked as being with all keys checked.
     *
     *@param pState holds the state of the tree table to be used in creating keys.
     *@return true if this is the case and false otherwise.
     **/
    public boolean getAreAllKeysChecked (StateContainer pState) {
        if (pState == null || !pState.getCanCheck()) return false;

        // With no keys, or with every key filtered out, the result is true.
        boolean allChecked = true;
        Iterator itemKeyIterator = mItemKeys.keySet().iterator();

        while (itemKeyIterator.hasNext()) {
            Object itemKey = itemKeyIterator.next();

            if (mFilteredItems != null) {
                Object item = mItemKeys.get(itemKey);

                // Filtered out items are skipped.
                if (!mFilteredItems.contains(item)) continue;
            }

            if (pState.getCheckState().getIsKeyInState(itemKey) == false) {
                allChecked = false;
                break;
            }
        }

        return allChecked;
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * Return the value object with the given key.
     *
     *@param pItemKey is the key for which we would like the associated item.
     *@return the value object with the given key.
     **/
    public Object getItemByKey (Object pItemKey) {
        return mItemKeys.get(pItemKey);
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This gets the information relative to the position of the given item
     * in relation to all others for the purposes of defining the client-side
     * store, whether to enable the move buttons, etc.
     *
     *@param pItem is the item we wish to examine.
     *@return the information relative to the pItem's position in relation
     * to all other nodes.
     **/
    public MoveInfo getMoveInfoByItem (Object pItem) {
        if (mItems == null || mItems.size() == 0) return new MoveInfo ();

        // This is for empty display cases (i.e. first and last).
        if (pItem == null) return new MoveInfo ();

        boolean isFirst = false;
        boolean isLast = false;

        if (mFilteredItems == null) {
            // An item absent from the list is neither first nor last; in a single-item list it is
            // both.
            isFirst = mItems.indexOf(pItem) == 0 ? true : false;
            isLast = mItems.indexOf(pItem) == mItems.size () - 1 ? true : false;
        }
        else {
            isFirst = mFilteredItems.indexOf(pItem) == 0 ? true : false;
            isLast = mFilteredItems.indexOf(pItem) == mFilteredItems.size () - 1 ? true : false;
        }

        return new MoveInfo (isFirst, isLast);
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This gets the information relative to the expandable status of the given item.
     *
     *@param pState holds the state of all the metadata managed along
     * with the data.
     *@param pItem is the item we wish to examine.
     *@return the information relative to the pItem's expandable status.
     **/
    public ExpandInfo getExpandInfo (StateContainer pState, Object pItem) {
        if (mItems == null || mItems.size() == 0) return new ExpandInfo ();
        if (pState == null || pItem == null || !pState.getCanExpand()) return new ExpandInfo ();

        // Returns null for an item with no entry, such as one that was never resolved or has been
        // deleted.
        return (ExpandInfo)mItemExpandInfo.get(pItem);
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This gets the information relative to the position of the given key
     * in relation to all others for the purposes of defining the client-side
     * store, whether to enable the move buttons, etc.
     *
     *@param pKey is the key to the item we wish to examine.
     *@return the information relative to the pKey's position in relation
     * to all other nodes.
     **/
    public MoveInfo getMoveInfoByKey (Object pKey) {
        if (mItemKeys == null || mItemKeys.size() == 0) return new MoveInfo ();

        // This is for empty display cases (i.e. first and last).
        if (pKey == null) return new MoveInfo ();

        // A key with no item reaches getMoveInfoByItem as null and yields the default MoveInfo.
        return getMoveInfoByItem(mItemKeys.get(pKey));
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This gets the navigation information of the given item.
     *
     *@param pState holds the state of all the metadata managed along
     * with the data.
     *@param pItem is the item we wish to examine.
     *@return the information relative to the pItem's navigation status.
     **/
    public NavigateInfo getNavigateInfoByItem (StateContainer pState, Object pItem) {
        if (mItems == null || mItems.size() == 0) return new NavigateInfo ();
        if (pState == null || pItem == null || !pState.getCanNavigate()) return new NavigateInfo ();

        // Returns null for an item with no navigation entry.
        return (NavigateInfo)mItemNavigateInfo.get(pItem);
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This gets the navigation information of the item with the given key.
     *
     *@param pState holds the state of all the metadata managed along
     * with the data.
     *@param pKey is the key to the item we wish to examine.
     *@return the information relative to the pKey's navigation status.
     **/
    public NavigateInfo getNavigateInfoByKey (StateContainer pState, Object pKey) {
        if (mItemKeys == null || mItemKeys.size() == 0) return new NavigateInfo ();

        // This is for empty display cases (i.e. first and last).
        if (pKey == null) return new NavigateInfo ();

        return getNavigateInfoByItem(pState, mItemKeys.get(pKey));
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This gets the current viewing items as defined by being filtered,
     * navigated, paged, etc.
     *
     *@param pState holds the state of all the metadata managed along
     * with the data.
     *@return the list of items currently viewable.
     **/
    public List getViewItems (StateContainer pState) {
        // Paginate the data if paging is enabled.
        List items = mItems;

        // A filter takes precedence over the navigation list, which in turn takes precedence over
        // all items.
        if (mFilteredItems != null) {
            items = mFilteredItems;
        }
        else if (mNavigationItems != null) {
            items = mNavigationItems;
        }

        if (items == null) {
            items = new LinkedList ();
        }

        // pState must be non-null here.
        return pState.getCanPage() == true ?
            new LinkedList (items.subList(pState.getPageState().getPageOffset(), pState.getPageState().getPageHighIndex() + 1)) :
            items;
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This is a helper method that gets the value behind an arbitrary EL expression.
     *
     *@param context holds the EL context to use to associate attributes like the key with
     * the strings passed in so that the passed in expression will understand.
     *@param attributeName is the string representing the attribute that is used in the passed in expression.
     *@param attributeValue is the value of the attribute to set and use in evaluating expression.
     *@param expression is the EL expression to evaluate and return the value of.
     *@return the value of the expression given the attributes passed in or null if this fails.
     **/
    protected static Object evaluateExpression (Context context, String attributeName, Object attributeValue, String expression) {
        Object expressionValue = null;

        try {
            // The item is exposed to the expression under attributeName for this one evaluation;
            // the previous value is put back afterwards.
            Object currentAttributeValue = context.getAttribute(attributeName);

            context.setAttribute (attributeName, attributeValue);

            expressionValue = context.evaluate(expression);

            // Reset the attribute to its original value (none removes it).
            context.setAttribute (attributeName, currentAttributeValue);
        }
        catch (JspTagException ex) {
            // A failed evaluation yields null.
        }

        // Null means either a null result or a JspTagException during evaluation; callers cannot
        // tell the two apart.
        return expressionValue;
    }
    //--------------------------------------------------------------------------------------------------


    /**
     * This is a helper method that gets the value behind an arbitrary EL expression
     * using two attributes.
     **/
    protected static Object evaluateExpression (Context context, String attributeName1, Object attributeValue1, String attributeName2, Object attributeValue2, String expression) {
        Object expressionValue = null;

        try {
            Object currentAttributeValue1 = context.getAttribute(attributeName1);
            Object currentAttributeValue2 = context.getAttribute(attributeName2);

            context.setAttribute (attributeName1, attributeValue1);
            context.setAttribute (attributeName2, attributeValue2);

            expressionValue = context.evaluate(expression);

            // Reset the attribute to its original value (none removes it).
            context.setAttribute (attributeName1, currentAttributeValue1);
            context.setAttribute (attributeName2, currentAttributeValue2);
        }
        catch (JspTagException ex) {
            // A failed evaluation yields null.
        }

        return expressionValue;
    }
    //--------------------------------------------------------------------------------------------------


    // ----------------------------------------
    /**
     * This class is the reference implementation of our UI context.
     */
    public class Context implements Serializable {
        // -------------------------------------
        /**
         * Simple constructor
         * sets the page context.
         *@param pageContext holds the current page context.
         */
        public Context (PageContext pageContext) {
            mPageContext = pageContext;
        }
        //---------------------------------------------------------------------


        /**
         * This method evaluates the passed in expression given the page context
         * in reference to which the service was declared.
         *
         *@param expression is the EL expression to be evaluated.
         *@return the evaluated expression as an Object.
         *@throws JspTagException if the expression cannot be evaluated.
         **/
        public Object evaluate (String expression) throws JspTagException {
            Object result = null;

            try {
                // ELException is wrapped so that callers only handle JspTagException.
                result = mPageContext.getExpressionEvaluator().evaluate (expression, Object.class, mPageContext.getVariableResolver(), null);
            }
            catch (ELException ex) {
                throw new JspTagException (ex);
            }

            return result;
        }
        //--------------------------------------------------------------------------------------------------


        /**
         * This method gets the attribute that is set at the given key.
         *
         *@param pName describes the key where the object is stored.
         *@return the object stored or null if nothing is there.
         **/
        public Object getAttribute (String pName) {
            return mPageContext != null ? mPageContext.getAttribute(pName) : null;
        }
        //--------------------------------------------------------------------------------------------------


        /**
         * This method sets the attribute at the given key with the given value object.
         *
         *@param pName describes the key at which to set the object into the cache.
         *@param pObject is the object to be cached.
         **/
        public void setAttribute (String pName, Object pObject) {
            if (mPageContext != null) mPageContext.setAttribute (pName, pObject);
        }
        //--------------------------------------------------------------------------------------------------


        // -------------------------------------
        // Data members
        // -------------------------------------
        /**
         * Definition of the page context
         */
        protected PageContext mPageContext = null;
    }


    // ----------------------------------------
    /**
     * The ItemComparator class sorts the items held in a List according
     * to defined sorting attributes (e.g. ascending or descending,
     * case-sensitivity).
     */
    protected class ItemComparator implements Comparator, Serializable {
        /**
         * Constructor with required fields and optional fields.
         *@param sortValueExpression is the EL expression that returns the value to use for sorting (e.g. name).
         *@param context holds the EL context used to evaluate the passed in expression.
         *@param itemAttributeName is the attribute name of items.
         *@param isAscending is the Boolean flag for the direction of sorting (ascending or descending).
         *@param ignoreCase is the Boolean flag for whether to ignore case.
         **/
        public ItemComparator (Context context, String itemAttributeName, String sortValueExpression, boolean isAscending, boolean ignoreCase) {
            mIgnoreCase = ignoreCase;
            mIsAscending = isAscending;
            mItemAttributeName = itemAttributeName;
            mCtx = context;
            mSortValueExpression = sortValueExpression;
        }
        //---------------------------------------------------------------------


        /**
         * This evaluates the order relationship between two objects.
         *
         *@param o1 is the first object.
         *@param o2 is the second object.
         *@return a negative, zero or positive value depending on the relation.
         */
        @Override
        public int compare(Object o1, Object o2) {
            int result = 0;
            // The sort expression is evaluated twice per comparison, so sorting n items costs on
            // the order of n log n evaluations.
            Object value1 = ReferenceImplementation.evaluateExpression(ReferenceImplementation.this.mContext, mItemAttributeName, o1, mSortValueExpression);
            Object value2 = ReferenceImplementation.evaluateExpression(ReferenceImplementation.this.mContext, mItemAttributeName, o2, mSortValueExpression);

            if (value1 instanceof String && value2 instanceof String && mIgnoreCase == true) {
                String str1 = (String) value1;
                String str2 = (String) value2;

                result = str1.compareToIgnoreCase(str2);
            } else if (value1 == null || value2 == null) {
                // A missing value sorts before any other.
                result = value1 == value2 ? 0 : value1 == null ? -1 : 1;
            } else {
                // Non-null values, other than two Strings under ignoreCase, must be mutually
                // Comparable; otherwise a ClassCastException escapes from the sort.
                Comparable c1 = (Comparable) value1;
                Comparable c2 = (Comparable) value2;

                result = c1.compareTo(c2);
            }

            return (mIsAscending ? result : -result);
        }
        //---------------------------------------------------------------------


        // -------------------------------------
        // Data members
        // -------------------------------------
        /**
         * Value to define if we should ignore the case during sorting.
         */
        protected boolean mIgnoreCase = false;

        /**
         * Value to define if we are sorting in ascending order.
         */
        protected boolean mIsAscending = true;

        /**
         * EL context passed at construction.
         */
        protected Context mCtx = null;

        /**
         * Name of the UI item attribute.
         */
        protected String mItemAttributeName = "";

        /**
         * This is the EL expression associated with the definition of the item's sort label.
         */
        protected String mSortValueExpression = "";
    }
}
