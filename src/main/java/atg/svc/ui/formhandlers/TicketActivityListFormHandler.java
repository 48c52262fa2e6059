package atg.svc.ui.formhandlers;

import atg.beans.DynamicBeanMap;
import atg.core.util.StringUtils;
import atg.droplet.DropletException;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.repository.SortDirective;
import atg.repository.SortDirectives;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.svc.agent.ticketing.GlobalPanelConfiguration;
import atg.svc.repository.service.StateHolderService;
import atg.svc.ticketing.TicketHolder;
import atg.svc.ui.treetable.ImplementationWrapper;
import atg.svc.ui.treetable.Listable;
import atg.svc.ui.treetable.Pageable;
import atg.svc.ui.treetable.Sortable;
import atg.svc.ui.treetable.View;
import atg.ticketing.TicketingManager;
import atg.userprofiling.Profile;
import atg.userprofiling.ProfileTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * ATG UI Ticket Activities List form handler.
 * <p>
 * 
 * The form handler provides the actions supported by the Listable, Pageable and
 * Sortable interfaces.
 */
public class TicketActivityListFormHandler extends FrameworkBaseFormHandler
    implements Listable, Pageable,  Sortable, TreeTableFormHandler {

  public static String
    CLASS_VERSION =
    "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/formhandlers/TicketActivityListFormHandler.java#3 $$Change: 1174351 $";

  /** State key of the ticket holder component path */
  private static final String TICKET_HOLDER_STATE_KEY = "activityListTicketHolder";

  /** State key of the activity list query context */
  private static final String ACTION_LIST_CONTEXT_WINDOW_STATE_KEY = "actionListContext";

  //-------------------------------------
  // properties

  /** TicketHolder component */
  private TicketHolder mTicketHolder;

  /** TicketingManager component */
  private TicketingManager mManager;

  /** User profile */
  private Profile mProfile;

  /** Profile tools */
  private ProfileTools mProfileTools;

  private View mView = null;

  private String mActivityType;

  private String mTreeTableId;

  private String mSortField;

  private String mFilterType;

  private String mState;

  private String mOperation;

  private String mSortDirection;

  private int mTotalItemCount;

  /**
   * Set only by page().
   */
  private List mViewItems;

  private boolean mIgnoreCase;

  /**
   * Keys used are startIndex, endIndex (exclusive) and pageSize. The map may be replaced by the
   * one restored in formHandlerInit.
   */
  private Map mContext = new HashMap();

  /** ActivityFilters component */
  private ActivityFilters mActivityFilters;

  /** GlobalPanelConfiguration component */
  private GlobalPanelConfiguration m_globalPanelConfig;
  
  //-------------------------------------
  // Methods

  @Override
  public void page(int pStartIndex, int pPageSize) {
    try {
      if (isLoggingDebug())
        logDebug("page() pStartIndex=" + pStartIndex + ", pPageSize=" + pPageSize);
      // initContext resets startIndex and endIndex to the first page, so the requested values must
      // be written after it.
      initContext(null);
      mContext.put("startIndex", new Integer(pStartIndex));
      mContext.put("pageSize", new Integer(pPageSize));
      // endIndex is exclusive and derived from the page size. Start 20 with size 10 stores
      // endIndex 30, which covers items 20 to 29.
      mContext.put("endIndex", new Integer(pStartIndex+pPageSize));
      setViewItems(search(mContext));
    } catch (Exception ex) {
      ex.printStackTrace();
      addFormException(new DropletException("Unable to list ticket actions", ex));
    }
  }

  /**
   * Common search handling. The context Map may contain the following
   * values:
   * <ul>
   * <li>startIndex - Integer, the index of the first item to return
   * <li>endIndex - Integer, the index after the last item to return
   * </ul>
   * 
   * The sort field and sort direction are taken from this form handler,
   * falling back to the global panel configuration.
   * Activities are filtered by the ActivityFilter for the current activity type.
   * 
   * @param pTicketQueryInfo the map providing search context properties
   * @return the List of matching TicketActivity items
   */
  protected List search(Map pTicketQueryInfo) {
    List results = null;
    // The total is cleared first, so any early exit or failure reports 0 items.
    setTotalItemCount(0);

    // This requires a ticket holder with a current ticket. search does not check either for null.
    RepositoryItem currentTicket = getTicketHolder().getCurrentTicket();

    // get startIndex and endIndex integers
    int startIndex = getIntParam(pTicketQueryInfo, "startIndex", 0);
    // With no endIndex in the context, the page ends at 10.
    int endIndex = getIntParam(pTicketQueryInfo, "endIndex", 10);

    // The sort field falls back to the panel configuration, then to creationTime. It is stored on
    // the handler, so it sticks for later calls.
    if(StringUtils.isEmpty(getSortField())){
      String property = getGlobalPanelConfig().getActivitiesSortProperty();
      if(property != null) {
        setSortField(property);
      } else {
        setSortField("creationTime");
      }
    }

    // Any configured direction other than "ascending" (in any case) becomes "descending", as does
    // a missing one. The chosen value is kept on the handler, so later searches reuse it.
    if(StringUtils.isEmpty(getSortDirection())){
      String direction = getGlobalPanelConfig().getActivitiesSortDirection();
      if(direction != null) {

        if("ascending".equalsIgnoreCase(direction)){
          setSortDirection("ascending");
        } else {
          setSortDirection("descending");
        }
      } else {
        setSortDirection("descending");
      }
    }

    // build sortDirectives from sortField and sortDirection values
    SortDirectives sortDirectives = new SortDirectives();
    // The field is trimmed because it is used as a repository property name. Only "ascending",
    // ignoring case, sorts ascending.
    SortDirective directive = new SortDirective(getSortField().trim(),("ascending".equalsIgnoreCase(getSortDirection()))
                                                                  ? SortDirective.DIR_ASCENDING
                                                                  : SortDirective.DIR_DESCENDING);
    sortDirectives.addDirective(directive);

    // retrieve the ActivityFilter
    ActivityFilter filter = getActivityFilters().getActivityFilter(getActivityType());

    if (isLoggingDebug()) {
      logDebug("using filter: " + filter + " for activityType: " + getActivityType());
      logDebug("sortDirectives = " + sortDirectives);
      logDebug("sortDirection = " + getSortDirection() + ", sortField = " + getSortField() 
               + ", startIndex = " + startIndex + ", endIndex = " + endIndex);
    }

    List activities = Collections.EMPTY_LIST;

    // A transient ticket is read from its own activities property instead of the repository query.
    // The sort directives are not applied on this branch, so the order is that of the property's
    // list.
    if (currentTicket.isTransient()) {
      activities = (List) currentTicket.getPropertyValue(
        getManager().getTicketPropertyManager().getActivitiesByDatePropertyName());
    } else {

      try {
        RepositoryView actsView = getManager().getActivityRepositoryView();
        QueryBuilder qb = actsView.getQueryBuilder();

        QueryExpression ticketProp = qb.createPropertyQueryExpression("ticket");
        QueryExpression idValue = qb.createConstantQueryExpression(currentTicket.getRepositoryId());
        Query ticketActivitiesQuery = qb.createComparisonQuery(ticketProp, idValue, QueryBuilder.EQUALS);

        RepositoryItem[] acts = actsView.executeQuery(ticketActivitiesQuery, sortDirectives);
        activities = Arrays.asList(acts);
      } catch (RepositoryException e) {
        if (isLoggingError()) {
          logError("Unable to find ticket activities", e);
        }
        // On failure the activities stay the empty default, so the result is empty with this form
        // exception attached.
        addFormException(new DropletException("Unable to find ticket activities", e));
      }
    }

    if (isLoggingDebug()) {
      logDebug("ticket activities: " + activities);
    }

    // A null property value from a transient ticket, or an empty query result, yields an empty
    // list and a total of 0.
    if (activities != null && activities.size() > 0) {

      List items = new LinkedList();
      List filteredList = new LinkedList();
      int accepted = 0;

      for (int ii = 0; ii < activities.size(); ii++) {
        RepositoryItem item = null;

        try {
          item = (RepositoryItem) activities.get(ii);

          // A null filter accepts every activity for the current type.
          if (filter == null || filter.accept(item, getActivityType(), getManager())) {
            // Activities flagged inProgress are left out of both the page and the total.
            // Descriptors without that property are never skipped.
            if (item.getItemDescriptor().hasProperty("inProgress"))
            {
              Boolean isInProgress = (Boolean) item.getPropertyValue("inProgress");
              if (Boolean.TRUE.equals(isInProgress))
              {
                // Skip this entry - it's an incomplete link entry
                continue;
              }
            }
            // count and keep every accepted item
            accepted++;
            filteredList.add(item);

          }
        } catch (RepositoryException re) {
          // An item that fails here is logged and skipped, and the loop goes on with the next one.
          logError("Error filtering item: " + item, re);
        }
      }
      
      // The total counts every accepted item before paging, so the tree table can size its pager.
      // Items dropped for being in progress or for a lookup error are not counted.
      setTotalItemCount(accepted);
      
      
      // take the current page from the accepted items
      if (filteredList != null && filteredList.size() > 0){
        for (int j = 0; j< filteredList.size(); j++)
        {
          RepositoryItem item = null;
          
	        // Paging runs over the accepted items only, with startIndex inclusive and endIndex
	        // exclusive. With 25 accepted, startIndex 10 and endIndex 20, positions 10 to 19 are
	        // returned. A startIndex past the end gives an empty page, and endIndex not above
	        // startIndex adds nothing.
	        if (j >= startIndex){
	        item = (RepositoryItem)filteredList.get(j);
	          if(items.size()<(endIndex - startIndex)){
	            items.add(item);
	          }
	        }
          if (isLoggingDebug()) {
            if (filter == null) {
              logDebug("no filter, accepting item: " + item);
            } else {
              logDebug("filter: " + filter + " accepted item: " + item);
            }
          }
        }
      }
      
      // assemble and return results
      results = assembleSearchResults((RepositoryItem[]) items.toArray(new RepositoryItem[items.size()]));
    }

    // Callers never receive null.
    return results == null ? Collections.EMPTY_LIST : results;
  }

  protected List assembleSearchResults(RepositoryItem[] results) {

    if (isLoggingDebug()) {
      logDebug("TicketActivityListFormHandler.assembleSearchResults() results = " + (results != null?
                                                                                     Arrays.asList(results).toString()
                                                                                     : "results == null"));
    }

    // Null or empty input returns the shared immutable empty list.
    List activities = Collections.EMPTY_LIST;

    // assemble list of ResultWrappers
    try {
      if (results != null && results.length > 0) {

        activities = new ArrayList();

        for (int i = 0; i < results.length; ++i) {
          RepositoryItem activity = results[i];

          if (isLoggingDebug()) {
            logDebug("activity = " + activity);
          }

          // Each wrapper gets its own empty map for manager data.
          Map otherData = new HashMap();

          ResultWrapper wrappedItem = new ResultWrapper(activity, otherData);
          activities.add(wrappedItem);

        }
      }
    } catch (Exception e) {
      // An exception here is only printed, so the wrappers built so far are still returned.
      e.printStackTrace();
    }

    return activities;
  }

  /**
   * Common holder for results for all activity types.
   */
  public static class ResultWrapper {

    /** item to be exposed */
    private DynamicBeanMap mItem;

    private RepositoryItem mRepositoryItem;

    /** data the manager needs to handle the request */
    private Map mManagerData = Collections.EMPTY_MAP;

    /**
     * Constructor - exposes the specified item with the specified other data.
     * 
     * @param pItem the item the wrapper exposes
     * @param pManagerData the map of data the manager uses when servicing the
     *          request.
     */
    public ResultWrapper(RepositoryItem pItem, Map pManagerData) {
      // The item is also exposed as a DynamicBeanMap so its properties can be read as map entries.
      mItem = new DynamicBeanMap(pItem);
      mManagerData = pManagerData;
      mRepositoryItem = pItem;
    }

    /** Return the item exposed by this wrapper */
    public Map getItem() {
      return mItem;
    }
    public RepositoryItem getRepositoryItem() {
      return mRepositoryItem;
    }

    /** Return the extra data wrapped with the item */
    public Map getManagerData() {
      return mManagerData;
    }
  }

  /**
   * Retrieve and return all actions for the ticket, regardless of
   * user filter.
   * @return the wrapped activities of the current ticket
   */
  public List getAllActivities() {
      // This applies no filter, paging or in-progress skip, does not touch the total count, and
      // reads the activities property even for persisted tickets.
      RepositoryItem currentTicket = getTicketHolder().getCurrentTicket();

      List activities = (List) currentTicket.getPropertyValue(
        getManager().getTicketPropertyManager().getActivitiesByDatePropertyName());

      return assembleSearchResults((RepositoryItem[]) activities.toArray(new RepositoryItem[activities.size()]));
  }


  public boolean handlePrevious(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
  throws Exception {
    if (isLoggingDebug()){
      logDebug("handlePrevious()");
    }
    try{
  
      if(!validate(pRequest, pResponse))
        return false;
  
      initContext(pRequest);
     
      
      // decrease endIndex
      Integer oldEndIndex = (Integer)(mContext.get("endIndex"));
      // Unboxing relies on initContext having just stored endIndex. The new endIndex is one less,
      // and startIndex sits pageSize before it. For example, endIndex 30 with pageSize 10 gives
      // endIndex 29 and startIndex 19.
      mContext.put("endIndex", oldEndIndex-1);
      
      // set startIndex one page before the new endIndex
      int pageSize = getIntParam(mContext, "pageSize", View.DEFAULT_PAGE_SIZE);
      mContext.put("startIndex", oldEndIndex-1-pageSize);
      
      initView(pRequest,pResponse);
  
      // The context is persisted so formHandlerInit restores it on the next request.
      StateHolderService.getInstance().setAttribute(ACTION_LIST_CONTEXT_WINDOW_STATE_KEY, mContext);
      return checkFormRedirect(getSuccessURL(), getErrorURL(), pRequest, pResponse);
    } catch (Exception ex){
      ex.printStackTrace();
      addFormException(new DropletException("Unable to list ticket actions", ex));
    }
    
    // After an exception the form exception is set, so checkFormRedirect sends the request to the
    // error URL.
    return checkFormRedirect(getSuccessURL(), getErrorURL(), pRequest, pResponse);
  }

  /**
   * Initialize the list of activities (ticket query results), and set the list for the view.
   *
   * @param pRequest The servlet's request.
   * @param pResponse The servlet's response.
   *
   * @return true if the form processing should continue; false otherwise.
   *
   * @exception Exception if there was an error.
   */
  public boolean handleList(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
 throws Exception {
    if (isLoggingDebug()){
      logDebug("handleList()");
    }
    try{

      // false tells the form framework to stop processing the page, since checkFormError has
      // already dealt with the error URL.
      if(!validate(pRequest, pResponse)){
        if(isLoggingDebug()){
          logDebug("validation failed, returning");
        }
        return false;
      }

      initContext(pRequest);

      initView(pRequest, pResponse);

      return checkFormRedirect(getSuccessURL(), getErrorURL(), pRequest, pResponse);
    } catch (Exception ex){
      ex.printStackTrace();
      // The exception is only printed. No form exception is added, so the redirect follows
      // whatever errors were already recorded.
      return checkFormRedirect(getSuccessURL(), getErrorURL(), pRequest, pResponse);
    }
  }

  protected void initView(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {
    try{
        initContext(pRequest);
  
        TicketHolder holder = getTicketHolder();
        RepositoryItem currentTicket = null;
  
        if (holder != null) {
          currentTicket = holder.getCurrentTicket();
  
          if (isLoggingDebug()) {
            logDebug("current ticket: " + currentTicket);
          }
  
          // A view is created and the context saved only when a current ticket exists. Otherwise
          // mView keeps its earlier value.
          if (currentTicket != null) {
  
            try {
              mView = View.createNewView(pRequest, this, new ImplementationWrapper(this));
  
              StateHolderService.getInstance().setAttribute(ACTION_LIST_CONTEXT_WINDOW_STATE_KEY, mContext);
  
            } catch (Exception ex) {
              ex.printStackTrace();
              addFormException(new DropletException("Unable to list ticket actions", ex));
            }
          }
        }
  
        if ((currentTicket == null) && isLoggingDebug()) {
          logDebug("Can't initView(), currentTicket is null, TicketHolder is: " + holder);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
  }

  /**
   * Restores the query context from the state holder, if one was stored.
   * 
   * @param pRequest The servlet's request.
   * @param pResponse The servlet's response.
   */
  @Override
  protected void formHandlerInit(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {

    if (isLoggingDebug()) {
      logDebug("TicketActivityListFormHandler.formHandlerInit()");
    }

    // The base init runs before the stored context replaces the default one.
    super.formHandlerInit(pRequest, pResponse);

    // get context from state
    try {
      Map context = (Map) StateHolderService.getInstance().getAttribute(ACTION_LIST_CONTEXT_WINDOW_STATE_KEY);

      if (isLoggingDebug()) {
        logDebug("context from state is: " + context);
      }

      if (context != null) {
        // With no stored context, the field's own empty map is kept.
        mContext = context;
      }
    } catch (Exception ex) {
      // Restore failures are logged only at debug level and otherwise ignored, leaving the default
      // context.
      if (isLoggingDebug()) {
        logDebug("Unable to restore ticketQueryContext", ex);
      }
    }
  }

  /**
   * Initialize the search context, resetting it to the first page.
   * 
   * @param pRequest The servlet's request.
   */
  protected void initContext(DynamoHttpServletRequest pRequest) throws RepositoryException, Exception {

    if (mContext == null) {
        mContext = new HashMap();
    }

    // These two keys are always reset to the first page. Any pageSize entry is left in place.
    mContext.put("startIndex", new Integer(0));
    mContext.put("endIndex", new Integer(View.DEFAULT_PAGE_SIZE));
  }

  // -------------------------------------

  /**
   * Validate the form handler object.
   * 
   * @param request The servlet's request.
   * @param response The servlet's response.
   * 
   * @return true if there are no validation errors; false otherwise.
   */
  private boolean validate(DynamoHttpServletRequest request, DynamoHttpServletResponse response) throws Exception {
    // This succeeds only when no form errors have been recorded so far.
    return checkFormError(getErrorURL(), request, response) == STATUS_SUCCESS;
  }

  /**
   * Set the treetable id.
   * 
   * @param pTreeTableId the tree table id
   */
  @Override
  public void setTreeTableId(String pTreeTableId) {
    mTreeTableId = pTreeTableId;
  }

  /** Return the treetable id. */
  @Override
  public String getTreeTableId() {
    return mTreeTableId;
  }

  /**
   * Set the view for this list.
   * 
   * @param pView view for this list
   */
  @Override
  public void setView(View pView) {
    mView = pView;
  }

  /** Return the view. */
  @Override
  public View getView() {
    return mView;
  }

  /**
   * Set the type of the activity.
   * 
   * @param pActivityType the activity type
   */
  public void setActivityType(String pActivityType) {

    if (isLoggingDebug()) {
      logDebug("setActivityType() = " + pActivityType);
    }

    mActivityType = pActivityType;
  }

  /** 
   * Return the activity type.
   */
  public String getActivityType() {
    return mActivityType;
  }

  /**
   * Set the sort field.
   * 
   * @param pField the name of the property to sort on.
   */
  @Override
  public void setSortField(String pField) {

    if (isLoggingDebug()) {
      logDebug("setSortField() pField = " + pField);
    }

    mSortField = pField;
  }

  /** Return sort-field. */
  public String getSortField() {
    return mSortField;
  }

  /**
   * Set the state.
   * 
   * @param pState State
   */
  @Override
  public void setState(String pState) {
    mState = pState;
  }

  /** Return state. */
  @Override
  public String getState() {
    return mState;
  }

  /** Return the total number of records in the view. */
  @Override
  public int getTotalItemCount() {

    if (isLoggingDebug()) {
      logDebug("getTotalItemCount() = " + mTotalItemCount);
    }

    return mTotalItemCount;
  }

  protected void setTotalItemCount(int pTotalItemCount) {
    mTotalItemCount = pTotalItemCount;
  }

  /**
   * Set the operation.
   * 
   * @param pOperation The Operation
   */
  @Override
  public void setOperation(String pOperation) {
    mOperation = pOperation;
  }

  /** Get the operation. */
  @Override
  public String getOperation() {
    return mOperation;
  }

  /**
   * Set the sort direction.
   * 
   * @param pDirection The direction to sort
   */
  @Override
  public void setSortDirection(String pDirection) {
    mSortDirection = pDirection;
  }

  /** Get the Sort Direction. */
  public String getSortDirection() {
    return mSortDirection;
  }

  /** Return the currently loaded set of view items. */
  @Override
  public List getViewItems() {
    // Never null, even before any page has been loaded.
    return mViewItems == null ? Collections.EMPTY_LIST : mViewItems;
  }

  /**
   * Set the currently loaded set of view items.
   * 
   * @param pViewItems the list of items.
   */
  protected void setViewItems(List pViewItems) {
    mViewItems = pViewItems;
  }

  /** Set if case is to be ignored in View. */
  @Override
  public void setIgnoreCase(boolean pIgnoreCase) {
    mIgnoreCase = pIgnoreCase;
  }

  /** Return the size of currently loaded set of view items. */
  @Override
  public int getViewItemCount() {
    return mViewItems != null ? mViewItems.size() : 0;
  }

  /**
   * Return the ticketing manager instance to use.
   * 
   * @return the ticketingManager instance.
   */
  public TicketingManager getManager() {
    return mManager;
  }

  /**
   * Set the ticketing manager.
   * 
   * @param manager the ticketingManager instance to use.
   */
  public void setManager(TicketingManager manager) {
    mManager = manager;
  }

  /**
   * @return profile object
   */
  public Profile getProfile() {
    return mProfile;
  }

  /**
   * @param profile object
   */
  public void setProfile(Profile profile) {
    mProfile = profile;
  }

  /** @return profile tools */
  public ProfileTools getProfileTools() {
    return mProfileTools;
  }

  public void setProfileTools(ProfileTools profileTools) {
    mProfileTools = profileTools;
  }

  /** @return ticket holder component */
  public TicketHolder getTicketHolder() {

    // At debug level every read of the holder is logged, including the current ticket id.
    if (isLoggingDebug()) {
      dumpTicketHolder("get", mTicketHolder, null);
    }
    
    return mTicketHolder;
  }

  /** @param pTicketHolder ticket holder component */
  public void setTicketHolder(TicketHolder pTicketHolder) {

    if (isLoggingDebug()) {
      dumpTicketHolder("set", mTicketHolder, pTicketHolder);
    }

    mTicketHolder = pTicketHolder;
  }

  protected void dumpTicketHolder(String pInfo, TicketHolder pFromTicketHolder, TicketHolder pToTicketHolder) {
    // "<null>" stands in when a holder or its current ticket is absent.
    String
      fromId = "<null>",
      toId = "<null>";
    if ((pFromTicketHolder != null) && (pFromTicketHolder.getCurrentTicket() != null)) {
      fromId = pFromTicketHolder.getCurrentTicket().getRepositoryId();
    }
    if ((pToTicketHolder != null) && (pToTicketHolder.getCurrentTicket() != null)) {
      toId = pToTicketHolder.getCurrentTicket().getRepositoryId();
    }
    // The target part is omitted when no new holder is given, as on a get.
    logDebug(pInfo + "TicketHolder - from: " + pFromTicketHolder + ", from ID: " + fromId +
             (pToTicketHolder == null ? "" : ", to: " + pToTicketHolder + ", to ID: " + toId));
  }

  /** Set the ActivityFilters component based on which activities will be shown to the user*/
  public void setActivityFilters(ActivityFilters pActivityFilters) {

    logDebug("setActivityFiters() pActivityFilters = " + pActivityFilters);

    mActivityFilters = pActivityFilters;
  }

  /** Return the ActivityFilters component */
  public ActivityFilters getActivityFilters() {
    return mActivityFilters;
  }

  /**
   * Returns the ticket holder component indicated by the component path
   * stored in the state holder.
   * 
   * @param pRequest the request
   * 
   * @return the ticket holder component or null if none was found. 
   */
  protected TicketHolder getTicketHolderFromComponentPath(DynamoHttpServletRequest pRequest) throws Exception {
    TicketHolder result = null;

    // With no request, nothing is read from the state holder and null is returned.
    if (pRequest != null) {
      String componentPath = (String) StateHolderService.getInstance().getAttribute(TICKET_HOLDER_STATE_KEY);
      if (isLoggingDebug()) {
        logDebug("TicketHolder component path from state is: " + componentPath);
      }

      // An empty or missing path returns null without logging an error.
      if (!StringUtils.isEmpty(componentPath)) {
        Object obj = pRequest.resolveName(componentPath);
        // A component of another type is logged as an error and treated as not found.
        if ((obj != null) && (obj instanceof TicketHolder)) {
          result = (TicketHolder) obj;
        } else {
          logError("Resolved non TicketHolder component: " + obj + " from context key: " + TICKET_HOLDER_STATE_KEY);
          if (obj != null) {
            logError("  class: " + obj.getClass().getName());
          }
        }
      }
    }
    return result;
  }

  protected int getIntParam(Map pParamMap, String pParamName, int pDefaultValue) {
    // A missing key or a null value gives the default. A non-Integer value throws
    // ClassCastException.
    Integer value = (Integer) pParamMap.get(pParamName);

    int result = pDefaultValue;

    if (value != null) {
      result = value.intValue();
    }
    return result;
  }


    /**
     * Returns the global panel configuration.
     * @return the global panel configuration
     */
    public GlobalPanelConfiguration getGlobalPanelConfig(){
        return m_globalPanelConfig;
    }


    public void setGlobalPanelConfig(GlobalPanelConfiguration globalPanelConfig){
        m_globalPanelConfig = globalPanelConfig;
    }

}
