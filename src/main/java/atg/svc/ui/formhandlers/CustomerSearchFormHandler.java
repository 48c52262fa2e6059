package atg.svc.ui.formhandlers;

import atg.adapter.gsa.query.Builder;
import atg.beans.DynamicBeanMap;
import atg.core.util.StringUtils;
import atg.droplet.DropletException;
import atg.nucleus.Nucleus;
import atg.repository.MutableRepository;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.repository.SortDirective;
import atg.repository.SortDirectives;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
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
import atg.userprofiling.PropertyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * A Nucleus based form handler for customer search functionality.
 * 
 */
public class CustomerSearchFormHandler extends FrameworkBaseFormHandler implements Listable, Pageable, Sortable, TreeTableFormHandler {

  public static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/formhandlers/CustomerSearchFormHandler.java#3 $$Change: 1174351 $";

  /** The key used to store the Customer Search context in the State Holder service. */
  static final String CUSTOMER_QUERY_CONTEXT_WINDOW_STATE_KEY = "customerQueryContext";

  /** the request parameter key to determine which property to sort on **/
  static final String SORTFIELD = "customerQuerySortField";

  /** the request parameter key to determine which sort method to use **/
  static final String SORTDIRECTION = "customerQuerySortDirection";

  /**
   * The profile component.
   */
  private Profile m_profile;

  /**
   * The profile tools component.
   */
  private ProfileTools m_profileTools;

  /**
   * Keeps the treetable id.
   */
  private String mTreeTableId;

  /**
   * The view associated with this treetable.
   */
  private View mView;

  /**
   * Stores the name of the property which is being sorted on. See the {@link #SORTFIELD} key.
   */
  private String mSortField;

  /**
   * Unused state object.
   */
  private String mState;

  /**
   * Stores the total item count
   */
  private int mTotalSize;

  /**
   * Save the operation.
   */
  private String mOperation;

  /**
   * Stores the name of the sort direction: 'ascending' sorts ascending, anything else descending. See the {@link #SORTDIRECTION} key.
   */
  private String mSortDirection;

  /**
   * Stores the list of the current page items.
   */
  private List mViewItems;

  /**
   * Represents the set of search criteria so that the search value remains after coming back to the search page
   */
  private Map mCustomerQueryContext = new HashMap();

  /**
   * The last collection of search results
   */
  private List mSearchResults;

  /** The property manager of the customer profile */
  private PropertyManager mCustomerPropertyManager;

  /** The ticketing manager */
  private TicketingManager mTicketingManager;

  /** The customer repository associated with this form handler. */
  private MutableRepository mCustomerRepository;

  /******************************************************************************************************
   * Methods that support either the Listable, Pageable, Sortable Interfaces or the TreeTableFormHandler Interface.
   */

  /* Begin Pageable section */
  /**
   * Creates views based on the current context. Queries for start through start + pageSize. This is a resultSet window.
   */
  @Override
  public void page(int pStartIndex, int pPageSize) {
    // Any failure here becomes a form exception. If it happens before mViewItems is assigned, the
    // previously shown page stays in place.
    try {

      Map paramsMap = (Map) mCustomerQueryContext.get("queryParams");

      Query customerQuery = buildCustomerSearchQuery(paramsMap);

      SortDirectives sortDirectives = buildSortDirectives(paramsMap);

      // The end index is start plus page size. For example, page(20, 10) asks the view for the
      // window from index 20 to index 30.
      RepositoryItem[] searchResults = search(customerQuery, sortDirectives, pStartIndex, (pStartIndex + pPageSize));
      if (searchResults != null) {
        mSearchResults = assembleSearchResults(searchResults);
      } else {
        // A null result (no saved query, or a failed query) shows as an empty page rather than a
        // null list.
        mSearchResults = Collections.EMPTY_LIST;
      }

      // Paging operates on the current mViewItems no need to update mView
      mViewItems = mSearchResults;

      // restore the current sort field and direction
      String sortField = (String) paramsMap.get(SORTFIELD);

      // Copies the sort saved with the search back into the sortField and sortDirection
      // properties, so the displayed sort matches the order this page was fetched in. Empty saved
      // values leave the current properties unchanged.
      if (!StringUtils.isEmpty(sortField)) {
        setSortField(sortField);
      }

      String sortDirection = (String) paramsMap.get(SORTDIRECTION);

      if (!StringUtils.isEmpty(sortDirection)) {
        setSortDirection(sortDirection);
      }

    } catch (Exception e) {
      e.printStackTrace();
      addFormException(new DropletException("error in search", e));
    }
  } /* End Pageable section */

  /**
   * Constructs sort directives from the customer search sort field and direction.
   * 
   * @param paramsMap the search parameters holding the sort field and direction
   * @return the sort directives, or null if no sort field or direction is set
   */
  protected SortDirectives buildSortDirectives(Map paramsMap) {
    String sortField = (String) paramsMap.get(SORTFIELD);
    String sortDirection = (String) paramsMap.get(SORTDIRECTION);

    SortDirectives sortDirectives = null;
    // Sorting applies only when both field and direction are present. The direction check ignores
    // case, and any value other than "ascending" sorts descending.
    if (sortField != null && sortDirection != null) {
      sortDirectives = new SortDirectives();
      if (sortDirection.equalsIgnoreCase("ascending")) {
        sortDirectives.addDirective(new SortDirective(sortField, SortDirective.DIR_ASCENDING));
      } else {
        sortDirectives.addDirective(new SortDirective(sortField, SortDirective.DIR_DESCENDING));
      }
    }
    return sortDirectives;
  }

  /**
   * Executes the customerQuery against the customerRepositoryView.
   * 
   * @return a RepositoryItem array of query results
   */
  protected RepositoryItem[] search(Query pCustomerQuery, SortDirectives pSortDirectives, int pStartingIndex, int pEndingIndex) {
    RepositoryItem[] results = null;

    try {
      // Callers treat a null return as no results. This happens for a null query and also after a
      // repository failure, which is only reported as a form exception.
      if (pCustomerQuery == null) {
        if (isLoggingDebug()) {
          logDebug("customerQuery is null");
        }
        return results;
      }
      if (isLoggingDebug()) {
        logDebug("search: startIndex: " + pStartingIndex + ", endIndex: " + pEndingIndex + ", SortDirectives: " + pSortDirectives);
      }
      // The handlers pass -1 as the end index to fetch the full result set, whose length becomes
      // the total item count.
      results = getCustomerRepositoryView().executeQuery(pCustomerQuery, pStartingIndex, pEndingIndex, pSortDirectives);
    } catch (RepositoryException e) {
      e.printStackTrace();
      addFormException(new DropletException("error in search", e));
    }
    return results;
  }

  /**
   * Builds a query for the tickets whose user is the given customer.
   * 
   * @param customer
   * @return the query, or null if the ticket repository view is not available
   * @throws RepositoryException
   */
  protected Query createTicketsByUserQuery(RepositoryItem customer) throws RepositoryException {
    RepositoryView view = getTicketingManager().getTicketRepositoryView();
    Query theQuery = null;

    if (view != null) {
      // The cast requires the ticket view to be backed by a GSA repository.
      Builder qb = (Builder) view.getQueryBuilder();
      // Tickets are matched by comparing their user property with the customer item itself.
      QueryExpression propertyQuery = qb.createPropertyQueryExpression(getTicketingManager().getTicketPropertyManager().getUserPropertyName());
      QueryExpression constantQuery = qb.createConstantQueryExpression(customer);
      theQuery = qb.createComparisonQuery(propertyQuery, constantQuery, QueryBuilder.EQUALS);
    }
    return theQuery;
  }

  /**
   * Builds a query for the orders whose profileId is the id of the given customer.
   * 
   * @param customer
   * @return the query, or null if the order repository view is not available
   * @throws RepositoryException
   */
  protected Query createOrdersByUserQuery(RepositoryItem customer) throws RepositoryException {
    Query theQuery = null;
    RepositoryView view = getOrdersRepositoryView();

    if (view != null) {
      Builder qb = (Builder) view.getQueryBuilder();
      QueryExpression propertyQuery = qb.createPropertyQueryExpression("profileId");
      // Orders are matched on their profileId property against the customer's repository id, not
      // the item.
      QueryExpression constantQuery = qb.createConstantQueryExpression(customer.getRepositoryId());
      theQuery = qb.createComparisonQuery(propertyQuery, constantQuery, QueryBuilder.EQUALS);
    }
    return theQuery;
  }

  /**
   * Gets the order repository view, resolving the order repository from the global Nucleus.
   * 
   * @return a RepositoryView, or null if it is not available
   */
  protected RepositoryView getOrdersRepositoryView() {
    RepositoryView view = null;
    // The order repository is looked up by path on every call. When it is not registered the view
    // is null, and the orders column is simply omitted.
    Repository orderRepository = (Repository) Nucleus.getGlobalNucleus().resolveName("/atg/commerce/order/OrderRepository");
    if (orderRepository != null) {
      try {
        view = orderRepository.getView("order");
      } catch (RepositoryException e) {
        addFormException(new DropletException("Unable to get order data", e));
      }
    }
    return view;
  }

  /**
   * Adds the extra data (tickets and orders) to the individual search result records.
   * 
   * @param results
   * @return
   */
  protected List assembleSearchResults(RepositoryItem[] results) {
    List items = new ArrayList(results.length);

    for (int j = 0; j < results.length; j++) {
      RepositoryItem item = results[j];
      Map otherData = new HashMap();

      RepositoryItem[] tickets = null;
      Integer[] age = null;
      String[] status = null;
      Boolean[] assigned = null;

      try {
        // get tickets
        Query theQuery = createTicketsByUserQuery(item);
        // Ticket lookup and order lookup are guarded separately, so a ticket failure still lets
        // orders load for the same customer. Each failing customer adds its own form exception.
        tickets = getTicketingManager().searchTickets(theQuery, 0, 3, null);
        if (tickets != null) {
          int count = tickets.length;

          // status, assigned and age are parallel to tickets: index i of each describes
          // tickets[i].
          age = new Integer[count];
          status = new String[count];
          assigned = new Boolean[count];

          for (int i = 0; i < count; i++) {
            // get each ticket's status
            String thisStatus = getTicketingManager().getTicketStatusString(tickets[i]);
            status[i] = thisStatus;

            // see if the ticket is assigned
            Object agentAssignment = tickets[i].getPropertyValue(getTicketingManager().getTicketPropertyManager().getAgentAssignmentActivityPropertyName());
            Boolean thisAssigned = (agentAssignment != null) ? Boolean.TRUE : Boolean.FALSE;
            assigned[i] = thisAssigned;

            // age the ticket in days
            Date date = (Date) tickets[i].getPropertyValue(getTicketingManager().getTicketPropertyManager().getCreationTimePropertyName());
            if (date != null) {
              // Age counts whole days between creation and now, truncated. A ticket created 2.5
              // days ago has age 2. Without a creation time, the age entry stays null.
              Period p = new Period(new DateTime(date), new DateTime(), PeriodType.days());
              age[i] = p.getDays();
            }
          }
        }
      } catch (RepositoryException e) {
        e.printStackTrace();
        addFormException(new DropletException("Unable to get tickets", e));
      } catch (TicketingException e) {
        e.printStackTrace();
        addFormException(new DropletException("Unable to get tickets", e));
      }
      
      try {
        Query theQuery = createOrdersByUserQuery(item);
        if (theQuery != null) {
          SortDirectives sortBy = new SortDirectives();
          SortDirective byProperty = new SortDirective(getDefaultOrderSortProperty(), getDefaultOrderSortDirectionConstant());
          sortBy.addDirective(byProperty);
          // The display length serves both as the query end index and as the cap on the copied
          // orders. With the default of 3, at most 3 orders, newest submittedDate first, are kept.
          RepositoryItem[] orders = getOrdersRepositoryView().executeQuery(theQuery, 0, getOrderDisplayListLength(), sortBy);
          if (orders != null && orders.length > 0) {
            int count = (orders.length < getOrderDisplayListLength()) ? orders.length : getOrderDisplayListLength();
            DynamicBeanMap[] ordersList = new DynamicBeanMap[count];
            for (int i=0; i < count; i++) {
              ordersList[i] = new DynamicBeanMap(orders[i], true);
            }
            // The "orders" key is added only when at least one order exists. The ticket keys below
            // are always present, but their values may be null.
            otherData.put("orders", ordersList);
          }
        }
      } catch (RepositoryException e) {
        e.printStackTrace();
        addFormException(new DropletException("Unable to get order data", e));
      }

      otherData.put("tickets", tickets);
      otherData.put("status", status);
      otherData.put("assigned", assigned);
      otherData.put("age", age);
      // Every result row produces a wrapper, even when its ticket or order lookups failed.
      ResultWrapper wrappedItem = new ResultWrapper(item, otherData);
      items.add(wrappedItem);
    }
    return items;
  }

  /** 
   * Wraps the result and its manager data in one object with data retrievable by getters
   */
  public static class ResultWrapper {
    private DynamicBeanMap m_item;
    /**
     * The constructor replaces this default with the map it is given.
     */
    private Map m_managerData = Collections.EMPTY_MAP;

    public ResultWrapper(RepositoryItem item, Map managerData) {
      m_item = new DynamicBeanMap(item);
      m_managerData = managerData;
    }

    public Map getItem() {
      return m_item;
    }

    public Map getManagerData() {
      return m_managerData;
    }
  }

  /**
   * Rebuilds the customer query from the saved search parameters, counts its results and creates the view used to render the tree table.
   * 
   * @param request
   * @param response
   * @return
   * @throws Exception
   */
  public boolean handlePaging(DynamoHttpServletRequest request, DynamoHttpServletResponse response) throws Exception {
    // Paging, filtering and searching all stop without running a query if earlier form errors
    // exist.
    if (!validate(request, response)) {
      return false;
    }

    // Rebuilds the query from the parameters saved by the last search. The total is taken from the
    // full result set, and mTotalSize keeps its previous value when the search returns null.
    Map paramsMap = (Map) mCustomerQueryContext.get("queryParams");
    Query customerQuery = buildCustomerSearchQuery(paramsMap);
    SortDirectives sortDirectives = buildSortDirectives(paramsMap);
    RepositoryItem[] searchResults = search(customerQuery, sortDirectives, 0, -1);
    if (searchResults != null) {
      mTotalSize = searchResults.length;
    }
    mView = View.createNewView(request, this, new ImplementationWrapper(this));
    // The context is saved back to the state holder so later paging requests can rebuild the same
    // query.
    StateHolderService.getInstance().setAttribute(CUSTOMER_QUERY_CONTEXT_WINDOW_STATE_KEY, mCustomerQueryContext);
    return checkFormRedirect(getSuccessURL(), getErrorURL(), request, response);
  }

  /**
   * Sets up the customerQuery used to perform the customer search.
   * 
   * @param paramsMap
   */
  protected Query buildCustomerSearchQuery(Map paramsMap) throws RepositoryException {
    // No saved parameters means no query, so search returns null.
    if (paramsMap == null) {
      return null;
    }

    RepositoryView view = getCustomerRepositoryView();
    Builder qb = (Builder) view.getQueryBuilder();

    String firstName = (String) paramsMap.get("firstName");
    String lastName = (String) paramsMap.get("lastName");
    String login = (String) paramsMap.get("login");
    String email = (String) paramsMap.get("email");
    String phone = (String) paramsMap.get("phone");

    if (isLoggingDebug()) {
      logDebug("setCustomerSearchQuery: firstName: " + firstName + ", lastName: " + lastName + ", login: " + login + ", email: " + email + ", phone: " + phone);
    }

    QueryExpression propertyQuery;
    QueryExpression constantQuery;

    // Every non-empty field adds a case-insensitive prefix match on its trimmed value, and all of
    // them must match. For example, firstName "  Jo " matches customers whose first name starts
    // with "Jo".
    ArrayList andQueries = new ArrayList(4);

    if (!StringUtils.isEmpty(firstName)) {
      propertyQuery = qb.createPropertyQueryExpression("firstName");
      constantQuery = qb.createConstantQueryExpression(firstName.trim());
      Query firstNameQuery = qb.createPatternMatchQuery(propertyQuery, constantQuery, QueryBuilder.STARTS_WITH, true, false);
      andQueries.add(firstNameQuery);
    }
    if (!StringUtils.isEmpty(lastName)) {
      propertyQuery = qb.createPropertyQueryExpression("lastName");
      constantQuery = qb.createConstantQueryExpression(lastName.trim());
      Query lastNameQuery = qb.createPatternMatchQuery(propertyQuery, constantQuery, QueryBuilder.STARTS_WITH, true, false);
      andQueries.add(lastNameQuery);
    }
    if (!StringUtils.isEmpty(login)) {
      propertyQuery = qb.createPropertyQueryExpression("login");
      constantQuery = qb.createConstantQueryExpression(login.trim());
      Query loginQuery = qb.createPatternMatchQuery(propertyQuery, constantQuery, QueryBuilder.STARTS_WITH, true, false);
      andQueries.add(loginQuery);
    }
    if (!StringUtils.isEmpty(email)) {
      propertyQuery = qb.createPropertyQueryExpression("email");
      constantQuery = qb.createConstantQueryExpression(email.trim());
      Query emailQuery = qb.createPatternMatchQuery(propertyQuery, constantQuery, QueryBuilder.STARTS_WITH, true, false);
      andQueries.add(emailQuery);
    }
    if (!StringUtils.isEmpty(phone)) {
      // The phone criterion is matched against the home address phone number only.
      propertyQuery = qb.createPropertyQueryExpression("homeAddress.phoneNumber");
      constantQuery = qb.createConstantQueryExpression(phone.trim());
      Query phoneQuery = qb.createPatternMatchQuery(propertyQuery, constantQuery, QueryBuilder.STARTS_WITH, true, false);
      andQueries.add(phoneQuery);
    }
    Query theQuery;
    if (!andQueries.isEmpty()) {
      theQuery = qb.createAndQuery((Query[]) andQueries.toArray(new Query[andQueries.size()]));
    }
    else {
      // With no criteria the query is unconstrained and matches every item in the customer view.
      theQuery = qb.createUnconstrainedQuery();
    }

    return theQuery;
  }

  /**
   * The tree table is rendered in response to this handler successfully executing. This method stores the current sort field and direction in the saved search
   * parameters and reruns the search with them.
   * 
   * @param request
   * @param response
   * @return
   * @throws Exception
   */
  public boolean handleFilter(DynamoHttpServletRequest request, DynamoHttpServletResponse response) throws Exception {
    if (!validate(request, response)) {
      return false;
    }

    // This relies on handleSearch having saved queryParams earlier in the same context.
    Map paramsMap = (Map) mCustomerQueryContext.get("queryParams");

    // The new sort is written into the saved parameters, so later page() calls reuse it.
    paramsMap.put(SORTFIELD, getSortField());
    paramsMap.put(SORTDIRECTION, getSortDirection());

    Query customerQuery = buildCustomerSearchQuery(paramsMap);
    SortDirectives sortDirectives = buildSortDirectives(paramsMap);
    RepositoryItem[] searchResults = search(customerQuery, sortDirectives, 0, -1);
    if (searchResults != null) {
      mTotalSize = searchResults.length;
    }
    mView = View.createNewView(request, this, new ImplementationWrapper(this));

    StateHolderService.getInstance().setAttribute(CUSTOMER_QUERY_CONTEXT_WINDOW_STATE_KEY, mCustomerQueryContext);
    return checkFormRedirect(getSuccessURL(), getErrorURL(), request, response);
  }

  /**
   * The tree table is rendered in response to this handler successfully executing. This method is used to perform the actual search.
   * 
   * @param request
   * @param response
   * @return
   * @throws Exception
   */
  public boolean handleSearch(DynamoHttpServletRequest request, DynamoHttpServletResponse response) throws Exception {
    if (!validate(request, response)) {
      return false;
    }

    // The query reads only the named search fields, so adding the sort keys after building it does
    // not change the query.
    Query customerQuery = buildCustomerSearchQuery(getParameterMap());
    getParameterMap().put(SORTFIELD, getSortField());
    getParameterMap().put(SORTDIRECTION, getSortDirection());
    // This map is what page(), handleFilter and handlePaging later read as queryParams.
    mCustomerQueryContext.put("queryParams", getParameterMap());
    SortDirectives sortDirectives = buildSortDirectives(getParameterMap());
    RepositoryItem[] searchResults = search(customerQuery, sortDirectives, 0, -1);
    if (searchResults != null) {
      mTotalSize = searchResults.length;
    }
    mView = View.createNewView(request, this, new ImplementationWrapper(this));

    StateHolderService.getInstance().setAttribute(CUSTOMER_QUERY_CONTEXT_WINDOW_STATE_KEY, mCustomerQueryContext);
    return checkFormRedirect(getSuccessURL(), getErrorURL(), request, response);
  }

  @Override
  protected void formHandlerInit(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {
    super.formHandlerInit(pRequest, pResponse);
    // The context lives in the state holder rather than in this handler, so saved criteria survive
    // across requests. On first use an empty map is created and registered under the same key.
    mCustomerQueryContext = (Map) StateHolderService.getInstance().getAttribute(CUSTOMER_QUERY_CONTEXT_WINDOW_STATE_KEY);
    if (mCustomerQueryContext == null) {
      mCustomerQueryContext = new HashMap();
      StateHolderService.getInstance().setAttribute(CUSTOMER_QUERY_CONTEXT_WINDOW_STATE_KEY, mCustomerQueryContext);
    }
  }

  private boolean validate(DynamoHttpServletRequest request, DynamoHttpServletResponse response) throws Exception {
    // Returns true only when checkFormError reports success, meaning no form errors were recorded.
    return (checkFormError(getErrorURL(), request, response) == STATUS_SUCCESS);
  }

  /**
   * Set the treetable identifier.
   * 
   * @beaninfo description: the treetable identifier
   * @param pTreeTableId
   */
  @Override
  public void setTreeTableId(String pTreeTableId) {
    mTreeTableId = pTreeTableId;
  }

  /**
   * Get the treetable identifier.
   * 
   * @return the treetable identifier
   */
  @Override
  public String getTreeTableId() {
    return mTreeTableId;
  }

  /**
   * Sets the view.
   * 
   * @beaninfo description: the view.
   * @param pView
   */
  @Override
  public void setView(View pView) {
    mView = pView;
  }

  /**
   * Gets the view.
   * 
   * @return the view
   */
  @Override
  public View getView() {
    return mView;
  }

  /* Begin Sortable section */
  /**
   * Sets the Sort property name.
   * 
   * @param pField a <code>String</code> value
   */
  @Override
  public void setSortField(String pField) {
    mSortField = pField;
  }

  /**
   * Returns the Sort property name.
   */
  public String getSortField() {
    return mSortField;
  }

  /**
   * Set the treetable state. Could be unused for this case
   * 
   * @beaninfo description: the tree table state.
   * @param pState
   */
  @Override
  public void setState(String pState) {
    mState = pState;
  }

  /**
   * Get the treetable state.
   */
  @Override
  public String getState() {
    return mState;
  }

  /**
   * Returns the paging properties.
   */
  @Override
  public int getTotalItemCount() {
    return mTotalSize;
  }

  /**
   * Set the operation.
   */
  @Override
  public void setOperation(String pOperation) {
    mOperation = pOperation;
  }

  /**
   * Get the operation.
   */
  @Override
  public String getOperation() {
    return mOperation;
  }

  /**
   * sets the ascending or descending sort property
   * 
   * @param pDirection a <code>String</code> value
   */
  @Override
  public void setSortDirection(String pDirection) {
    mSortDirection = pDirection;
  }

  public String getSortDirection() {
    return mSortDirection;
  }

  /* End Sortable section */

  /* Begin Listable section */
  /**
   * Returns the list of items to display.
   * 
   * @return a list of items
   */
  @Override
  public List getViewItems() {
    return mViewItems;
  }

  /**
   * Allows filtering
   */
  @Override
  public void setIgnoreCase(boolean pIgnoreCase) {
    // not implemented
  }

  /**
   * Returns the number of items in the current view.
   * 
   * @return number of items
   */
  @Override
  public int getViewItemCount() {
    return (mViewItems != null) ? mViewItems.size() : 0;
  }

  /* End Listable section */

  /***************************************************************************************************
   * Getters & Setters
   */

  /**
   * @return the property manager of the customer profile
   */
  public PropertyManager getCustomerPropertyManager() {
    return mCustomerPropertyManager;
  }

  /**
   * @param pCustomerPropertyManager property manager of customer profile
   */
  public void setCustomerManager(PropertyManager pCustomerPropertyManager) {
    mCustomerPropertyManager = pCustomerPropertyManager;
  }

  /**
   * @return the ticketing manager instance
   */
  public TicketingManager getTicketingManager() {
    return mTicketingManager;
  }

  /**
   * @param pTicketingManager
   */
  public void setTicketingManager(TicketingManager pTicketingManager) {
    mTicketingManager = pTicketingManager;
  }

  /**
   * Return the Profile component
   * 
   * @return
   */
  public Profile getProfile() {
    return m_profile;
  }

  /**
   * Profile Component
   * 
   * @param profile
   */
  public void setProfile(Profile profile) {
    this.m_profile = profile;
  }

  /**
   * Returns the Profile Tools Component
   * 
   * @return
   */
  public ProfileTools getProfileTools() {
    return m_profileTools;
  }

  /**
   * Sets the reference to the ProfileTools object
   * 
   * @param profileTools
   */
  public void setProfileTools(ProfileTools profileTools) {
    this.m_profileTools = profileTools;
  }

  /**
   * Set the customerRepository property
   * 
   * @param pCustomerRepository
   */
  public void setCustomerRepository(MutableRepository pCustomerRepository) {
    mCustomerRepository = pCustomerRepository;
  }

  /**
   * Returns the customerRepository property of the form handler.
   * 
   * @return
   */
  public MutableRepository getCustomerRepository() {
    return mCustomerRepository;
  }

  /**
   * repository item descriptor name containing the customer Item
   */
  private String mCustomerItemDescriptorName;

  /**
   * @param pCustomerItemDescriptorName
   */
  public void setCustomerItemDescriptorName(String pCustomerItemDescriptorName) {
    mCustomerItemDescriptorName = pCustomerItemDescriptorName;
  }

  /**
   * @return customerItemDescriptorName
   */
  public String getCustomerItemDescriptorName() {
    return mCustomerItemDescriptorName;
  }

  /**
   * Gets the repositoryView.
   * 
   * @return a RepositoryView
   */
  public RepositoryView getCustomerRepositoryView() throws RepositoryException {
    // Both customerRepository and customerItemDescriptorName must be configured before any search
    // runs.
    return getCustomerRepository().getView(getCustomerItemDescriptorName());
  }

  /**
   * the order property name sorted on in the Order sub-grid
   */
  private String m_defaultOrderSortProperty = "submittedDate";
  
  /**
   * The sort direction used in the Order sub-grid
   */
  private String m_defaultOrderSortDirection = "descending";

  /**
   * No of orders to be displayed in the orders list present in the tree grid for each customer
   */
  private int m_orderDisplayListLength = 3;

  /**
   * @return the defaultOrderSortProperty
   */
  public String getDefaultOrderSortProperty() {
    return m_defaultOrderSortProperty;
  }

  /**
   * @param defaultOrderSortProperty the defaultOrderSortProperty to set
   */
  public void setDefaultOrderSortProperty(String defaultOrderSortProperty) {
    this.m_defaultOrderSortProperty = defaultOrderSortProperty;
  }

  /**
   * @return the defaultOrderSortDirection
   */
  public String getDefaultOrderSortDirection() {
    return m_defaultOrderSortDirection;
  }

  /**
   * @param defaultSortDirection the defaultSortDirection to set
   */
  public void setDefaultOrderSortDirection(String defaultSortDirection) {
    this.m_defaultOrderSortDirection = defaultSortDirection;
  }
  
  /**
   * @return the sort directive constant for the defaultOrderSortDirection
   */
  protected int getDefaultOrderSortDirectionConstant() {
    // This comparison is case-sensitive and exact. "Ascending" or null gives descending, unlike
    // buildSortDirectives, which ignores case.
    if ("ascending".equals(getDefaultOrderSortDirection())) {
      return SortDirective.DIR_ASCENDING;
    }
    else {
      return SortDirective.DIR_DESCENDING;
    }
  }

  /**
   * @return the length of the orders list to display for each customer in the tree grid
   */
  public int getOrderDisplayListLength() {
    // This value is used as the order query's end index as well as the display cap, so 0 leaves
    // the orders column empty.
    return m_orderDisplayListLength;
  }

  /**
   * @param orderDisplayListLength the length of the orders list to display for each customer in the tree grid
   */
  public void setOrderDisplayListLength(int orderDisplayListLength) {
    this.m_orderDisplayListLength = orderDisplayListLength;
  }

}
