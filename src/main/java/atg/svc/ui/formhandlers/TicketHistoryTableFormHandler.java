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
import atg.svc.repository.service.StateHolderService;
import atg.ticketing.TicketingException;
import atg.ticketing.TicketingManager;
import atg.userprofiling.Profile;
import atg.userprofiling.ProfileTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TicketHistoryTableFormHandler extends FrameworkBaseFormHandler
{
	public static final String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/formhandlers/TicketHistoryTableFormHandler.java#4 $$Change: 1179550 $";

	private static final String TICKET_HISTORY_CONTEXT_WINDOW_STATE_KEY = "ticketHistoryContext";

	private String mOperation = null;

	private String mState = null;

	private List mViewItems = new LinkedList();

	// holds values for the pager
	private int mTotalItemCount = 0;

	// holds the user input parameters from the query
	// form and qbeMap
	private Map<String, Object> mTicketHistoryListTableState = new HashMap<String, Object>();

	//Interface for TicketingManager
	private TicketingManager mTicketingManager;

	//The active customer's profile
    private Profile mServiceCustomerProfile = null;
	//current profile
	private Profile m_profile;

	private List mSearchResults;

    private ProfileTools m_profileTools;
    
    private String mSortField;
	private String mSortDirection;

	private int mCurrentPage;
	private int mResultsPerPage;

	/******************************************************************************
	 * Uses the TicketingManager to search for tickets.
	 *
	 * @param pCustomerQueryInfo
	 *            map with search values (not used)
	 * @return A List (or RepositoryItem Collection) of the search results
	 ******************************************************************************/
	protected List search(Map pCustomerQueryInfo)
	{
		if (isLoggingDebug()) {
		    logDebug("In TicketHistoryTableFormHandler.search...");
		}
		// Stays empty when any exception below is caught, so callers get an empty list plus a form
		// exception, never null.
		List items = Collections.EMPTY_LIST;

		try {
			// Create a Ticket Query by user
			Query ticketHistoryQuery = createTicketsByUserQuery(getServiceCustomerProfile().getDataSource());

			if (isLoggingDebug()){
				logDebug("ticketHistoryQuery: " + ticketHistoryQuery);
			}

			SortDirectives sortDirectives = buildSortDirectives();

			// Pagination
			mTicketHistoryListTableState.put("startIndex", (mCurrentPage * mResultsPerPage));
			// Rows are addressed by a zero-based page, so page 2 at 10 per page asks for
			// startIndex 20 and endIndex 30. With resultsPerPage 0 both are equal and the page is
			// empty.
			mTicketHistoryListTableState.put("endIndex", ((mCurrentPage * mResultsPerPage) + mResultsPerPage));
			// pageSize is recorded for the pager alongside the row range.
			mTicketHistoryListTableState.put("pageSize", (mResultsPerPage));

			Integer startIndex = (Integer) mTicketHistoryListTableState.get("startIndex");
			Integer endIndex = (Integer) mTicketHistoryListTableState.get("endIndex");

			if (isLoggingDebug()) {
				logDebug("search: startIndex: " + mTicketHistoryListTableState.get("startIndex") + ", endIndex: "
						+ mTicketHistoryListTableState.get("endIndex"));
			}

			if (isLoggingDebug()) {
			    logDebug("about to call TicketingManager.searchTickets...");
			}
			// The end index is passed as the exclusive bound of the page.
			RepositoryItem[] results = getTicketingManager().searchTickets(ticketHistoryQuery, startIndex, endIndex,
					sortDirectives);
			if (results == null || results.length == 0) {
				if (isLoggingDebug()) {
				    logDebug("called TicketingManager.searchTickets...results length: 0");
				}
				items = Collections.EMPTY_LIST;
			} else {
				if (isLoggingDebug()) {
				    logDebug("called TicketingManager.searchTickets...results length:" + results.length);
				}
				items = assembleSearchResults(results);
			}

			// set the total number of rows
			if (getTotalItemCount() == 0) {
				// The count uses the same query as the page fetch, so it reflects the user and
				// status filter but not paging.
				setTotalItemCount(getTicketingManager().getTicketRepositoryView().executeCountQuery(ticketHistoryQuery));
			}
		}
		catch (TicketingException e) {
			if (isLoggingError()) {
				logError("TicketingException thrown in TicketHistoryTableFormHandler: " + e);
			}
			e.printStackTrace();
			addFormException(new DropletException("Unable to search for tickets", e));
		}
		catch (RepositoryException e) {
			if (isLoggingError()) {
				logError("RepositoryException thrown in TicketHistoryTableFormHandler: " + e);
			}
			e.printStackTrace();
			addFormException(new DropletException("Unable to search for tickets", e));
		}
		catch (Throwable t) {
			if (isLoggingError()) {
				logError("Throwable thrown in TicketHistoryTableFormHandler: " + t);
			}
			t.printStackTrace();
			addFormException(new DropletException("Unable to search for tickets", t));
		}
		return items;
	}

	protected SortDirectives buildSortDirectives() {
		SortDirectives sortDirectives = new SortDirectives();
		// Must run first: it may rewrite both sortField and sortDirection, and it changes the
		// handler's own properties, not just the directive built here.
		accountForSortByAgeSpecialCase();

		// Any value other than "desc", null included, sorts ascending.
		if ("desc".equalsIgnoreCase(getSortDirection())) {
			sortDirectives.addDirective(new SortDirective(getSortField(), SortDirective.DIR_DESCENDING));
		} else {
			sortDirectives.addDirective(new SortDirective(getSortField(), SortDirective.DIR_ASCENDING));
		}
		return sortDirectives;
	}

	//'age' is a 'virtual' property.  To sort on it we need to sort on 
	//a different (non-virtual) property then reverse the direction.
	//If age is asc, sort on created in desc.
	//If age is desc, sort on created in asc.
	private void accountForSortByAgeSpecialCase() {
		// An empty sort field falls back to the age ordering. With no direction given, the result
		// is creationTime descending, i.e. youngest tickets first.
		if (StringUtils.isEmpty(getSortField()) || "age".equalsIgnoreCase(getSortField())) {
			// Once the field is rewritten to creationTime, a second call leaves it alone, so
			// building directives twice does not flip the direction back.
			setSortField("creationTime");

			if ("desc".equalsIgnoreCase(getSortDirection())) { //if user set desc
				setSortDirection("asc"); //use asc
			} else {
				setSortDirection("desc"); //use desc
			}
		}
	}

	/*************************************************************************
	 * Creates the query for a Customer (query) search.
	 *
	 * @param customer
	 *            RepositoryItem (from a profile repository)
	 * @return A query created from the ticketing property manager's method for
	 *         building such queries
	 *************************************************************************/
	protected Query createTicketsByUserQuery(RepositoryItem customer) throws RepositoryException
	{
		if (isLoggingDebug()) {
			logDebug("In TicketHistoryTableFormHandler.createTicketsByUserQuery with id: "
					+ customer.getRepositoryId() + ", status: " + getParameterMap().get("status"));
		}

		//----------------------------------------------------------------------
		// we are querying for Tickets using a combination of the user and the
		// ticket status
		//----------------------------------------------------------------------
		// Construct a QueryBuilder to build a query against the
		// Ticketing repository service.
		//----------------------------------------------------------------------
		RepositoryView view = getTicketingManager().getTicketRepositoryView();
		QueryBuilder qb = view.getQueryBuilder();

		ArrayList<QueryExpression> queries = new ArrayList<QueryExpression>();

		// The user clause is always present, so the AND below has one or two operands.
		queries.add(qb.createComparisonQuery(qb.createPropertyQueryExpression("user"), qb
				.createConstantQueryExpression(customer), QueryBuilder.EQUALS));

		// Extend the Query if the status parameter is set

		String ticketStatus = (String) getParameterMap().get("status");

		if (!StringUtils.isEmpty(ticketStatus)) {
			//----------------------------------------------------------------------
			// The status filter is on the 'parentStatus' of the ticket's
			// 'subStatus'.
			//----------------------------------------------------------------------
			queries.add(qb.createComparisonQuery(qb.createPropertyQueryExpression("subStatus.parentStatus"),
					qb.createConstantQueryExpression(ticketStatus), QueryBuilder.EQUALS));
		}

		//----------------------------------------------------------
		// After we add the status & parent query items, we can then
		// create an AND query easily.
		//----------------------------------------------------------
		return qb.createAndQuery(queries.toArray(new Query[queries.size()]));
	}

	/*************************************************************************
	 * Assembles the results by wrapping the repository items with a map of data
	 * ultimately derived from the Ticket Manager.
	 *
	 * @param results
	 * @return List (really a collection) of ResultWrapper objects.
	 ************************************************************************/
	protected List assembleSearchResults(RepositoryItem[] results)
	{
		if (isLoggingDebug()) {
		    logDebug("In TicketHistoryTableFormHandler.assembleSearchResults...");
		}

		// build a list (ok, a collection) of results where
        // each result has its item wrapped in a ResultWrapper object
        // which allows us to augment the set of 'available' properties
        // for any given repository item with some properties that are supplied
        // by the ticket manager through the ticket manager APIs -- e.g.
        // To expose Status.
		List items = new ArrayList(results.length);
		for (int i = 0; i < results.length; i++) {
		    RepositoryItem item = results[i];

            //------------------------------------------------
            // Add to the wrapper any extra information that
            // should be derived from the ticket manager.
            //------------------------------------------------
		    Map otherData = new HashMap();
		    // If there are no activities set the total activities
		    // to zero, otherwise display the string total.
		    RepositoryItem[] activities = null;
		    try {
		        // Activities are looked up with the current user's profile, not the service
		        // customer's.
		        activities = getTicketingManager().retrieveTicketActivities(item,
		                getProfile().getDataSource());
		    } catch (TicketingException e) {
		        if (isLoggingError()) {
		            logError("Unable to get activities "+e.getLocalizedMessage());
		        }
		        addFormException(new DropletException("Unable to get activities", e));
		    }
		    // A failed activity lookup still shows 0 activities, but the form also gets an
		    // exception for it.
		    otherData.put("numberOfActivities",
				    (activities!=null ?
				            Integer.valueOf(activities.length) : Integer.valueOf(0)));
		    String status = "Unknown";
		    // A failed status lookup is silent and leaves "Unknown" in the row.
		    try {
		        status = getTicketingManager().getTicketStatusString(item);
		    } catch (TicketingException tex) {
		        // ignore - keep the default status and continue
		    }
            otherData.put("status", status);
            // The assigned flag comes straight from the ticketing manager for each row.
            otherData.put("assigned", 
                          getTicketingManager().isTicketAssigned(item));

            //-------------------------------------------------------------------------------
            // Format the age of the ticket because this is a virtual
            // property -- not managable automatically through properties available
            // from the repository item in the map.
            //------------------------------------------------------------------------------
            Integer ageInDays = (Integer) item.getPropertyValue("ageInDays");
            Integer ageInHours = (Integer) item.getPropertyValue("ageInHours");

            // For example, ageInDays 2 and ageInHours 50 gives "2d2h". A null value in either
            // property throws here.
            int fractionalAgeInHours = ageInHours.intValue() % 24; // hours beyond the full days

            // ageInDays + "d" + (ageinHours % 24) + "h"
            otherData.put("age", ageInDays.toString() + "d" + fractionalAgeInHours + "h");

            ResultWrapper wrappedItem = new ResultWrapper(item, otherData);
			items.add(wrappedItem);
		}
		// Only set when results are non-empty, so an empty search leaves the previous view items
		// in place.
		mViewItems = items;
		return items;
	}

	 /**
     * Return wrapped items -- see assembleSearchResult method
     *
     */
    public static class ResultWrapper {
        /**
         * Wrapping in a DynamicBeanMap exposes the repository item's properties as map entries.
         */
        private DynamicBeanMap m_item;
        /**
         * Replaced by the constructor argument, which may be null.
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

	/*************************************************************************
	 * Standard handle method for handling Search
	 *************************************************************************/
	public boolean handleSearch(DynamoHttpServletRequest request, DynamoHttpServletResponse response) throws Exception
	{
		try {
			if (isLoggingDebug()) {
			    logDebug("TicketHistoryTableFormHandler.handleSearch called");
			}

			// On validation failure this returns before the window state is stored and without a
			// redirect.
			if (!validate(request, response)) {
				return (false);
			}

			// Pagination
			mTicketHistoryListTableState.put("startIndex", (mCurrentPage * mResultsPerPage));
			mTicketHistoryListTableState.put("endIndex", ((mCurrentPage * mResultsPerPage) + mResultsPerPage));
			mTicketHistoryListTableState.put("pageSize", (mResultsPerPage));

			// The map argument is ignored by search, which reads the paging fields directly.
			mSearchResults = search(mTicketHistoryListTableState);

		}
		catch (Throwable tt) {
            tt.printStackTrace();
		}
		// Store the context in the window so that the user does not lose
		// his context
		StateHolderService.getInstance().setAttribute(TICKET_HISTORY_CONTEXT_WINDOW_STATE_KEY, mTicketHistoryListTableState);
		return checkFormRedirect(getSuccessURL(), getErrorURL(), request, response);
	}

	private boolean validate(DynamoHttpServletRequest request, DynamoHttpServletResponse response) throws Exception
	{
		if (isLoggingDebug()) {
		    logDebug("in TicketHistoryTableFormHandler.validate..");
		}
		// valid when no form errors are present
		return checkFormError(getErrorURL(), request, response) == STATUS_SUCCESS;
	}

	/**
     * Simple pass through method to property sortField 
     * 
     * @param pField the field to sort by.
     */
    public void setSortField(String pField) {
        mSortField = pField;
    }

    /**
     * Simple pass through method to property sortField 
     * 
     * @return <code>String</code> -- the field to sort by.
     */
    public String getSortField() {
        return mSortField;
    }

	public void setState(String pState)
	{
		if (isLoggingDebug()) {
		    logDebug("setState to:" + pState);
		}
		mState = pState;
	}

	public String getState()
	{
		if (isLoggingDebug()) {
		    logDebug("getState returns:" + mState);
		}
		return mState;
	}

	/**
	 * The log text names the setter although this is the getter.
	 */
	public int getTotalItemCount()
	{
		if (isLoggingDebug()) {
		    logDebug("setTotalItemCount(): " + mTotalItemCount);
		}
		return mTotalItemCount;
	}

	public void setTotalItemCount(int pTotalItemCount)
	{
		if (isLoggingDebug()) {
		    logDebug("setTotalItemCount(): " + pTotalItemCount);
		}
		mTotalItemCount = pTotalItemCount;
	}

	public void setOperation(String pOperation)
	{
		mOperation = pOperation;
	}

	public String getOperation()
	{
		return mOperation;
	}

    public void setSortDirection(String pDirection) {
        mSortDirection = pDirection;
    }

    public String getSortDirection() {
        return mSortDirection;
    }

    public void setViewItems(List pViewItems) {
        mViewItems = pViewItems;
    }

    /**
     * Throws if setViewItems was given null.
     */
    public List getViewItems() {
        if (isLoggingDebug()) {
            logDebug("TicketHistoryTableFormHandler.getViewItems being called - current value size: "+mViewItems.size());
        }
        return mViewItems;
    }
    // accepted but ignored
	public void setIgnoreCase(boolean pIgnoreCase)
	{
		// do nothing
	}

	/**
	 * Get the size of the view (search results) list
	 *
	 * @return int
	 */
	public int getViewItemCount()
	{
		// Counts view items, but only once a search has stored results. Before that the count is
		// 0.
		return mSearchResults != null ? mViewItems.size() : 0;
	}

	public TicketingManager getTicketingManager()
	{
		return mTicketingManager;
	}

	public void setTicketingManager(TicketingManager pTicketingManager)
	{
		mTicketingManager = pTicketingManager;
	}

	/**
	 * The current user's profile.
	 *
	 */
	public Profile getProfile()
	{
		return m_profile;
	}

	/**
	 * The current user's profile.
	 *
	 */
	public void setProfile(Profile profile)
	{
		m_profile = profile;
	}

	public ProfileTools getProfileTools()
	{
		return m_profileTools;
	}

	public void setProfileTools(ProfileTools profileTools)
	{
		m_profileTools = profileTools;
	}

	@Override
	protected void formHandlerInit(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {
	    try {
            if (isLoggingDebug()) {
                logDebug("In TicketHistoryTableFormHandler.formHandlerInit method...");
            }
            // Runs before the window state is read, so the base initialisation has completed
            // first.
            super.formHandlerInit(pRequest, pResponse);
            
            //get the state associated with this window
            mTicketHistoryListTableState = (Map) StateHolderService.getInstance()
                    .getAttribute(TICKET_HISTORY_CONTEXT_WINDOW_STATE_KEY);
            // The first request in a window has no stored state. An empty map is created and
            // registered so the later puts have somewhere to go.
            if (mTicketHistoryListTableState == null) {
                mTicketHistoryListTableState = new HashMap();
                StateHolderService.getInstance().setAttribute(TICKET_HISTORY_CONTEXT_WINDOW_STATE_KEY,
                        mTicketHistoryListTableState);
            }
        } catch (Throwable tt) {
            tt.printStackTrace();
        }
	}

	/**
	 * Return the customer service's session active customer profile, if it has
	 * been set.
	 *
	 * @return
	 */
	public Profile getServiceCustomerProfile()
	{
		return mServiceCustomerProfile;
	}

    /**
     * Sets the customer service's session active customer profile -- to be used
     * to search against the ticket manager.
     *
     * @param pServiceCustomerProfile
     */
    public void setServiceCustomerProfile(Profile pServiceCustomerProfile) {
        mServiceCustomerProfile = pServiceCustomerProfile;
    }


	/***************************************************************************
	 * Returns the possible parent status values of the ticket sub-statuses.
	 *
	 * @return List of status values
	 **************************************************************************/
	public List getStatusValues()
	{
		return getTicketingManager().getPossibleSubStatusParentStatusValues();
	}

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public int getResultsPerPage() {
        return mResultsPerPage;
    }

    public void setResultsPerPage(int resultsPerPage) {
        mResultsPerPage = resultsPerPage;
    }

	public List getSearchResults()
	{
		return mSearchResults;
	}

	public void setSearchResults(List searchResults)
	{
		this.mSearchResults = searchResults;
	}
	
}
