package atg.svc.ui.formhandlers;

import atg.beans.DynamicBeanMap;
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
import atg.servlet.ServletUtil;
import atg.svc.repository.service.StateHolderService;
import atg.svc.ui.treetable.ImplementationWrapper;
import atg.svc.ui.treetable.Listable;
import atg.svc.ui.treetable.Pageable;
import atg.svc.ui.treetable.Sortable;
import atg.svc.ui.treetable.View;
import atg.ticketing.TicketingException;
import atg.ticketing.TicketingManager;
import atg.userprofiling.Profile;
import atg.userprofiling.ProfileTools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * This class is responsible for searching and displaying the results
 * the <code>Ticket</code> resource. Results are a collection of
 * <code>Ticket</code> objects
 */
public class SearchAgentAllTicketsFormHandler extends FrameworkBaseFormHandler
                implements Listable, Pageable, Sortable, TreeTableFormHandler{
  public static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/formhandlers/SearchAgentAllTicketsFormHandler.java#4 $$Change: 1179550 $";
  /**
   * This one key is used both to save and to restore the query context, so all instances in the
   * same window share it.
   */
  private static final String ALL_TICKET_QUERY_CONTEXT_WINDOW_STATE_KEY = "allTicketQueryContext";
  //  Profile
  private Profile m_profile;

  /**
   * Instance of profile tool component.
   */
  private ProfileTools m_profileTools;
  /**
   * A component identifier local to the page on which this table is used.
   */
  private String mTreeTableId;
  /**
   * The View representation for the table.
   */
  private View mView;

  /**
   * This will hold the name of the field that
   * by which query will be sorted
   */
  private String mSortField;

  private String mState;
  private String mStateKey = null;
  private int mTotalSize;
  /**
   * This is the requested operation that needs to be taken on the list
   */
  private String mOperation;

  /**
   * Represents the sort direction
   */
  private String mSortDirection;

  /**
   * List of Ticket objects returned from the search
   */
  private List mViewItems;
  /**
   * flag to indicate ignoring case on sort field
   */
  private boolean mIgnoreCase;

  private Map mTicketQueryContext = new HashMap();
  private List mSearchResults;
  private TicketingManager m_manager;
  public String m_formStateKey;


  private int m_pollInterval = 0;

  @Override
  public void page(int pStartIndex, int pPageSize) {
    // The end index is start plus size, e.g. start 20 and size 10 give end 30. search() reads
    // startIndex and endIndex; pageSize is only kept in the context.
    mTicketQueryContext.put("startIndex", pStartIndex);
    mTicketQueryContext.put("pageSize", pPageSize);
    mTicketQueryContext.put("endIndex", pStartIndex + pPageSize);
    // A search is only run once handleSearch has stored criteria in the context; before that the
    // result is always empty.
    Map parameters = (Map) mTicketQueryContext.get("parameterMap");
    if (parameters != null) {
      mSearchResults = search(mTicketQueryContext);
    } else {
      mSearchResults = Collections.EMPTY_LIST;
    }
    // Non-empty results set mViewItems and mTotalSize inside search(); only the empty case is
    // handled here.
    if (mSearchResults.isEmpty()) {
      // If no search result present for the query criteria, then a blank
      // list will be set as the view item.
      mViewItems = Collections.EMPTY_LIST;
     // If the result is empty, then this should be set to zero as he count will also be zero.
      mTotalSize = 0;

    }
  }

  /**
   * This method queries the TicketRepository with the provided criteria and
   * returns an collection of Ticket objects.
   * @param pTicketQueryInfo
   *            Parameter map with all of the search criteria that is to be
   *            applied to the query
   * @return List
   *            List of <code>Ticket</code> objects.
   */
  protected List search(Map pTicketQueryInfo) {
    if (isLoggingDebug()) {
      logDebug("*********search method called*******************");
    }
    TicketingManager manager = getManager();
    RepositoryItem[] results = new RepositoryItem[0];
    List items = Collections.EMPTY_LIST;
    Query theQuery;
    SortDirectives sortDirectives;
    Integer startIndex, endIndex;

    try {
      // The query is built from this handler's parameterMap property, not from the "parameterMap"
      // entry of the context. pTicketQueryInfo only appears in the error log; indexes and sort
      // directives are read from mTicketQueryContext.
      theQuery = assembleQueryFromParamMap();

      // A null query means either there is no parameter map or building the query failed, for
      // example on an unparseable date. Both cases return an empty list without adding a form
      // exception.
      if ( theQuery == null ) {
        return Collections.EMPTY_LIST;
      }

      sortDirectives = (SortDirectives) mTicketQueryContext.get("sortDirectives");
      startIndex =  (Integer)mTicketQueryContext.get("startIndex");
      endIndex =  (Integer)mTicketQueryContext.get("endIndex");

      results = manager.searchTickets(theQuery, startIndex, endIndex, sortDirectives);

      // mTotalSize is reset to zero here so that the count query below runs.
      if (results == null || results.length == 0) {
        items = Collections.EMPTY_LIST;
        mTotalSize = items.size();
      }else{
        //Assemble search results so that number of activities and agent assigned etc data is set up for display
        //along with corresponding repository items
        items = assembleSearchResults(results);
      }

      // Run the count query
      if ( mTotalSize == 0 ) {
        // The count query runs only while mTotalSize is zero. An empty page forces a recount, but
        // a nonzero total already held by this instance is reused, not recounted.
        mTotalSize = getManager().getTicketRepositoryView().executeCountQuery(theQuery);
      }
    } catch ( TicketingException | RepositoryException e) {
      // On failure an empty list is returned and the error is reported through the form
      // exceptions.
      if (isLoggingError()) {
         logError("Unable to search for tickets " + pTicketQueryInfo, e);
      }
      addFormException(new DropletException("Unable to search for tickets", e));
    }
    if (isLoggingDebug()) {
       logDebug("Total no of records returned " + items.size());
     }
    return items;
  }

  /**
   * Search handler
   * @param request
   *            the request comes from Ticket search page
   * @param response
   *            the response
   * @return false to indicate not to continue processing the page
   * @throws Exception
   */
  public boolean handleSearch(DynamoHttpServletRequest request, DynamoHttpServletResponse response) throws Exception {

    if (isLoggingDebug()) {
      logDebug("*********In SearchAgentAllTicketsFormHandler.handleSearch method...");
    }

    // The returned map is the same object now held in mTicketQueryContext, so the puts below are
    // what search() and saveTicketQueryContext() see. A missing saved context is replaced by an
    // empty map.
    Map ticketQueryContext = getTicketQueryContext(request); // retrieve ticket query context

    if (!validate(request, response) ) {
          return false;
     }

    // When the request carries no criteria, the criteria saved with the previous search are
    // reused. A sort or refresh request can then rerun the last search.
    if (getParameterMap() == null || getParameterMap().isEmpty()) {
      setParameterMap((Map) ticketQueryContext.get("parameterMap"));
    }
    // A new search always restarts at the first page, rows 0 to 10, whatever page size the saved
    // context held.
    ticketQueryContext.put("startIndex", 0); // Put start index
    ticketQueryContext.put("endIndex", 10); // Put end index
    ticketQueryContext.put("parameterMap", getParameterMap());
    // The sort directive is replaced only when both field and direction are set; otherwise any
    // directive saved in the context stays in force. Any direction other than "ascending" (case
    // ignored) sorts descending.
    if (mSortField != null && mSortDirection != null) {
      SortDirectives sortDirectives = new SortDirectives();
      sortDirectives.addDirective(new SortDirective(mSortField, "ascending".equalsIgnoreCase(mSortDirection) ? SortDirective.DIR_ASCENDING : SortDirective.DIR_DESCENDING));
      ticketQueryContext.put("sortDirectives", sortDirectives);
    }
    // query crafted from criteria selected by user.
    search(ticketQueryContext);

   // The view is built after search() so that it reflects the new results and total.
   mView = View.createNewView(request, this, new ImplementationWrapper(this));
    // save query parameters in context
    saveTicketQueryContext(request);

    return  checkFormRedirect(getSuccessURL(), getErrorURL(), request, response);

  }

  /**
   * FormHandler initialization. FormHandlerProperties formKey and formId are set after
   * constructor completes. FormState is restored before this method is called, but is
   * not saved.
   * @param pRequest the servlet's request
   * @param pResponse the servlet's response
   */
   @Override
   protected void formHandlerInit(DynamoHttpServletRequest pRequest,
           DynamoHttpServletResponse pResponse) {
     if (isLoggingDebug()) {
       logDebug("*********In SearchAgentAllTicketsFormHandler.formHandlerInit method...");
     }

     super.formHandlerInit(pRequest, pResponse);
     // see if we are in  state saving
     mTicketQueryContext = (Map) StateHolderService.getInstance().getAttribute(ALL_TICKET_QUERY_CONTEXT_WINDOW_STATE_KEY);
   }

  /**
   * Checks the agent search form for errors.
   * @param request request from Ticket search page
   * @param response response
   * @return boolean indicating if page should continue processing
   * @throws Exception
   */
  private boolean validate(DynamoHttpServletRequest request,
                           DynamoHttpServletResponse response)
          throws Exception {
    //Check for Form Error
   return ( checkFormError(getErrorURL(), request, response) == STATUS_SUCCESS ) ? true : false;
  }

  /**
   *
   * @return formStateKey
   */
  public String getFormStateKey(){
    return m_formStateKey;
  }

  /**
   * sets the formStateKey
   * @param stateKey String
   */
  public void setFormStateKey(String stateKey){
    m_formStateKey = stateKey;
  }

  /**
   * Sets the component identifier for the view.
   *
   * @param pTreeTableId String representing the component identifier
   */
  @Override
  public void setTreeTableId(String pTreeTableId) {
    mTreeTableId = pTreeTableId;
  }

  /**
   * Gets the component identifier for the view.
   *
   * @return String representing the component identifier
   */
  @Override
  public String getTreeTableId() {
    return mTreeTableId;
  }

  /**
   * Sets the view representation for the table.
   * @param pView View
   */
  @Override
  public void setView(View pView) {
    mView = pView;
  }

  /**
   * Get the view representation for the table.
   * @return View
   */
  @Override
  public View getView() {
    return mView;
  }

  /**
   * Gets a list of view items generated from searching.
   *
   * @return the list of view items.
   */
  @Override
  public List getViewItems() {
    return mViewItems;
  }

  /**
   * Gets the size of the collection of <code>ViewItems</code> returned after
   * search.
   *
   * @return size of the collection of <code>ViewItems</code>
   */
  @Override
  public int getViewItemCount() {
    // Returns zero before any search has set the view items.
    return mViewItems != null ? mViewItems.size() : 0;
  }

  /**
   * Property that holds a reference to the TicketingManager
   *
   * @return a reference to the TicketingManager component
   */
  public TicketingManager getManager() {
    return m_manager;
  }

  /**
   * Sets the reference to TicketingManager
   *
   * @param pTicketingManager
   *            TicketingManager instance of the service to be associated with
   *            this class
   */
  public void setManager(TicketingManager pTicketingManager) {
    m_manager = pTicketingManager;
  }
  /**
   * This will take the list of RepositoryItems which are
   * search result and wrap them into ResultWrapper which contains an additional info that is the
   * number of activities associated with each ticket.
   * <br />
   * Clients who need to reset all booleans to false before they are set for each <code>ticket</code>
   * should do so before calling this method. Also, this method assumes that the current
   * <code>Profile</code> is still valid.
   * @param results
   *             RepositoryItems which are search results
   * @return List of ResultWrapper instances.
   */
  protected List assembleSearchResults(RepositoryItem[] results) {

    // Each ticket gets a wrapper even when some of its lookups fail. A failed activity lookup adds
    // a form exception and records zero activities.
    List items = new ArrayList(results.length);
    for (int i = 0; i < results.length; i++) {
      RepositoryItem item = results[i];

      Map otherData = new HashMap();
      RepositoryItem[] activities = null;
      try {
        // getProfile() must return a profile here; its data source is passed to the activity
        // lookup.
        activities = getManager().retrieveTicketActivities(item, getProfile().getDataSource());
      } catch(TicketingException e) {
        if (isLoggingError()) {
           logError("Unable to get activities " + e.getLocalizedMessage());
         }
        addFormException(new DropletException("Unable to get activities", e));
      }

      otherData.put("numberOfActivities", (activities != null) ? Integer.valueOf(activities.length) : Integer.valueOf(0));

      // Status of ticket
      String status = "Unknown";
      // If the status lookup fails, "Unknown" is kept; a null status becomes an empty string.
      try {
        status = getManager().getTicketStatusString(item);
      } catch ( TicketingException e ) {
        // Nothing here to do
      }
      otherData.put("status", ( status != null ) ? status : "" );
      // see if agent is assigned to the ticket
      RepositoryItem agent = getManager().getCurrentAgentAssignmentForTicket(item);

      boolean assigned = (agent != null) ? true : false;
      otherData.put("assigned", (assigned) ? Boolean.TRUE : Boolean.FALSE);
      otherData.put("agent", (agent != null) ? agent.getPropertyValue("login") : "");

      // currentOwner belonging to a group
      RepositoryItem group = getManager().getCurrentQueueAssignmentForTicket(item);
      otherData.put("group", (group != null) ? group.getPropertyValue("name") : "" );

      // age
      Integer ageInDays = (Integer) item.getPropertyValue("ageInDays");
      Integer ageInHours = (Integer) item.getPropertyValue("ageInHours");
      int fractionalAgeInHours = ageInHours.intValue() % 24;
      otherData.put("age", ageInDays.toString() + "d" + fractionalAgeInHours + "h");


      // make wrapper and add to items
      ResultWrapper wrappedItem = new ResultWrapper(item, otherData);
      items.add(wrappedItem);

    }

    //Set the view items
    mViewItems = items;

    return items;
  }

 /**
  * This class is used to wrap all the properties exposed by ticket repository which are
  * part of search result which will be rendered as part of TicketAllQueueBean along with one
  * additional property the number of activities.
  */
  public static class ResultWrapper {
    private DynamicBeanMap m_item;
    private Map m_managerData = Collections.EMPTY_MAP;

    public ResultWrapper(RepositoryItem item, Map managerData) {
      m_item = new DynamicBeanMap(item, true);
      m_managerData = managerData;
    }

    /**
    * get the item properties
    */
    public Map getItem() {
      return m_item;
    }

   /** gets the manager data
     *
     * @return Map
     */
    public Map getManagerData() {
      return m_managerData;
    }
  }

  /**
   * Returns the total number of items.
   *
   * @return total number of items.
   */
  @Override
  public int getTotalItemCount() {
     return mTotalSize;
  }

  /**
   * Get the profile instance
   *
   * @return m_profile
   */
  public Profile getProfile() {
    return m_profile;
  }
  /**
   * Set the profile instance
   *
   * @param profile profile object which will be used to retrieve
   *   ticket activities
   */
  public void setProfile(Profile profile) {
    m_profile = profile;
  }

  /**
   * Set sort field
   * @param pField
   */
  @Override
  public void setSortField(String pField){
    mSortField = pField;
  }

  /**
   * Set sort Direction
   * @param pDirection
   */
  @Override
  public void setSortDirection(String pDirection){
    mSortDirection = pDirection;
  }

  /**
   * Get sort Direction
   * @return String
   */
  public String getSortDirection(){
    return mSortDirection;
  }

  /**
   * Set ignore case
   * @param pIgnoreCase
   */
  @Override
  public void setIgnoreCase(boolean pIgnoreCase){
    mIgnoreCase = pIgnoreCase;
  }

  /**
   * Sets the key that identifies the state maintained by the state holder service.
   *
   * @param pStateKey String
   */
  public void setStateKey(String pStateKey) {
    mStateKey = pStateKey;
  }

  /**
   * Gets the key that identifies the state maintained by the state holder service.
   *
   * @return String
   */
  public String getStateKey() {
    return mStateKey;
  }

  /**
   * Sets the state data that was requested using state holder component,
   * obtained by the refresh service. The state string is passed to the
   * render on each request to the page on which the component is used. After
   * the event notification request via the render, the string contains the
   * XML representation of the current state
   * @param pState String
   */
  @Override
  public void setState(String pState) {
    mState = pState;
  }

  /**
   * Gets the state data that was requested using the state holder component,
   * obtained by the refresh service. The state contains the XML representation
   * of the current state of set
   * @return String
   */
  @Override
  public String getState() {
    return mState;
  }

  /**
   * Setter for the type of operation that will be done to the table.
   * @param pOperation
   */
  @Override
  public void setOperation(String pOperation) {
    mOperation = pOperation;
  }

  /**
   * Getter for the type of operation that will be done to the table.
   * @return the requested operation
   */
  @Override
  public String getOperation() {
    return mOperation;
  }

  /**
   * Get the ProfileTools component instance
   *
   * @return ProfileTools component instance
   */
  public ProfileTools getProfileTools() {
    return m_profileTools;
  }

  /**
   * Set this profileTools component
   *
   * @param profileTools
   */
  public void setProfileTools(ProfileTools profileTools) {
    m_profileTools = profileTools;
  }

    /**
   * Creating a Query Expression from the parameters map
   *
   * @return Query
   */
  protected Query assembleQueryFromParamMap() {

    Query theQuery = null;

    // A null parameter map produces no query at all, which search() turns into an empty result.
    if ( getParameterMap() == null ) {
       return null;
     }

    if ( isLoggingDebug() ) {
      logDebug("Creation Channel : " + (String) getParameterMap().get("channelType"));
      logDebug("Owning Groups    : " + (String) getParameterMap().get("ticketQueuesType"));
      logDebug("Status Type      : " + (String) getParameterMap().get("statusType"));
      logDebug("Escalation Type  : " + (String) getParameterMap().get("escalationType"));
      logDebug("To Date          : " + (String) getParameterMap().get("toDateType"));
      logDebug("From Date        : " + (String) getParameterMap().get("fromDateType"));
      logDebug("Assign Status    : " + (String) getParameterMap().get("assignStatusType"));
    }

    try {

       // Repository
       RepositoryView view = getManager().getTicketRepositoryView();

       // Query Builder
       QueryBuilder qb = view.getQueryBuilder();
       String strStatus =  (String) getParameterMap().get("statusType");
       String strChannel =  (String) getParameterMap().get("channelType");
       String strOwnerGroup =  (String) getParameterMap().get("ticketQueuesType");
       String strEscalation =  (String) getParameterMap().get("escalationType");
       String strToDate =  (String) getParameterMap().get("toDateType");
       String strFromDate =  (String) getParameterMap().get("fromDateType");
       String strAssignStatus = (String) getParameterMap().get("assignStatusType");

       //  Trim the values to avoid errors if white spaces are present
       strToDate = (strToDate != null) ? strToDate.trim() : null;
       strFromDate = (strFromDate != null) ? strFromDate.trim() : null;
       // Collection to store the queries
       ArrayList andQueries = new ArrayList(7);

        // Add a constraint for status
        if (strStatus != null && ! strStatus.equals("") ) {
          QueryExpression propertyQuery =
            qb.createPropertyQueryExpression("subStatus.subStatusName");
          QueryExpression constantQuery =
            qb.createConstantQueryExpression(strStatus);
          Query filterQuery =
            qb.createComparisonQuery(propertyQuery, constantQuery,
                                     QueryBuilder.EQUALS);
          andQueries.add(filterQuery);
        }

       //   Add a constraint for Creation Channel
       if (strChannel != null && ! strChannel.equals("") ) {
           QueryExpression propertyQuery =
               qb.createPropertyQueryExpression("creationChannel");
               QueryExpression constantQuery =
               qb.createConstantQueryExpression(strChannel);
               Query filterQuery =
               qb.createComparisonQuery(propertyQuery, constantQuery,
                                        QueryBuilder.EQUALS);
               andQueries.add(filterQuery);
       }

       // Add a constraint for Owning Groups
       if (strOwnerGroup != null && ! strOwnerGroup.equals("") ) {
         QueryExpression propertyQuery =
           qb.createPropertyQueryExpression("ticketQueue");
         QueryExpression constantQuery =
           qb.createConstantQueryExpression(strOwnerGroup);
         Query filterQuery =
           qb.createComparisonQuery(propertyQuery, constantQuery,
                                    QueryBuilder.EQUALS);
         andQueries.add(filterQuery);
       }

       // Add a constraint for Escalation level
       if (strEscalation != null && ! strEscalation.equals("") ) {
         QueryExpression propertyQuery =
           qb.createPropertyQueryExpression("escalationLevel");
         QueryExpression constantQuery =
           qb.createConstantQueryExpression(strEscalation);
         Query filterQuery =
           qb.createComparisonQuery(propertyQuery, constantQuery,
                                    QueryBuilder.EQUALS);
         andQueries.add(filterQuery);
       }

         //From Date
       if (strFromDate != null && ! strFromDate.equals("")) {
         // Dates are parsed in the user's locale using the SHORT date style, so input must match
         // that locale's pattern. The from date is inclusive from the start of the parsed day.
         SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateInstance(
             DateFormat.SHORT, ServletUtil.getUserLocale());
         Date from = formatter.parse(strFromDate.trim());
         QueryExpression propertyQuery =
           qb.createPropertyQueryExpression("dueTime");
         QueryExpression constantQuery =
           qb.createConstantQueryExpression(from);
         Query filterQuery =
           qb.createComparisonQuery(propertyQuery, constantQuery,
                                    QueryBuilder.GREATER_THAN_OR_EQUALS);
         andQueries.add(filterQuery);
       }

         // To Date
       if (strToDate != null && ! strToDate.equals("") ) {
         SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateInstance(
             DateFormat.SHORT, ServletUtil.getUserLocale());
         // the whole of the 'to' day: up to the last moment before the next day
         Date toDate = new DateTime(formatter.parse(strToDate.trim())).plusDays(1).minusMillis(1).toDate();
         QueryExpression propertyQuery =
           qb.createPropertyQueryExpression("dueTime");
         QueryExpression constantQuery =
           qb.createConstantQueryExpression(toDate);
         Query filterQuery =
           qb.createComparisonQuery(propertyQuery, constantQuery,
                                    QueryBuilder.LESS_THAN_OR_EQUALS );
         andQueries.add(filterQuery);
       }

       // Add a constraint for AssignedTo
       if (strAssignStatus !=null && strAssignStatus.equals("Assigned")) {
           QueryExpression propertyQuery =
           qb.createPropertyQueryExpression("agentAssignmentActivity");
           Query nullQuery =
           qb.createIsNullQuery(propertyQuery);
           Query filterQuery =
           qb.createNotQuery(nullQuery);
           andQueries.add(filterQuery);
         }

       // Add a constraint for NOTAssignedTo
       if (strAssignStatus !=null && strAssignStatus.equals("notAssigned")) {
         QueryExpression propertyQuery =
           qb.createPropertyQueryExpression("agentAssignmentActivity");
         Query nullQuery =
           qb.createIsNullQuery(propertyQuery);
         andQueries.add(nullQuery);
       }
        // Add constraints, if there are any, as a Conjunction
       if (!andQueries.isEmpty()) {
         theQuery =
         qb.createAndQuery((Query[]) andQueries.toArray(new Query[andQueries.size()]));

       } else {
         theQuery = qb.createUnconstrainedQuery();
       }
    } catch ( Exception e ) {
       if ( isLoggingError() ) {
         logError("Unable to search for ticket " +  e.getLocalizedMessage());
       }
    }

    return theQuery;
  }

  // -------------------------------------------------------------------------
  // TicketSearch component properties
  // -------------------------------------------------------------------------

  /**
   * Returns the starting escalation level
   */
  public String getStartingEscalationLevel() {
    // The first of the manager's possible escalation levels is returned, or an empty string when
    // there are none.
    List levels = getManager().getPossibleTicketEscalationLevelValues();

    if ( levels != null && ! levels.isEmpty() ) {
      return (String) levels.get(0);
    } else {
      return "";
    }
  }
  //---------------------------------------------------------
  // Saves status of these form handlers into this window object
  //---------------------------------------------------------
  protected void saveTicketQueryContext(DynamoHttpServletRequest request) throws Exception {
    // The whole context map is stored under one key, so every entry put on it (indexes, page size,
    // criteria, sort directives) is carried to later requests.
    StateHolderService.getInstance().setAttribute(ALL_TICKET_QUERY_CONTEXT_WINDOW_STATE_KEY ,mTicketQueryContext);
  }

  //---------------------------------------------------------
  // loads TicketStateWindowObject from window object
  //---------------------------------------------------------
  protected Map getTicketQueryContext(DynamoHttpServletRequest request) throws Exception {
    // Get the current ticket query context from window object
    mTicketQueryContext = (Map) StateHolderService.getInstance().getAttribute(ALL_TICKET_QUERY_CONTEXT_WINDOW_STATE_KEY);
    if (mTicketQueryContext == null) {
      mTicketQueryContext = new HashMap();
     }
     return mTicketQueryContext;
  }

  public int getPollInterval() {
    return m_pollInterval;
  }
  public void setPollInterval(int interval) {
    m_pollInterval = interval;
  }

}
