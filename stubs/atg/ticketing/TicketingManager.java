/*
 * Stand-in for the ATG platform class atg.ticketing.TicketingManager (the platform is not served):
 * the ticketing operations that this project calls, over the ticketing repository, which holds the
 * ticket, subStatus, ticketQueue and activity item types (activities with sub-types, among them
 * changePassword, profileCreated and profileUpdate).
 */
package atg.ticketing;

import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryUtils;
import atg.repository.RepositoryView;
import atg.repository.SortDirectives;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Ticketing operations.
 */
public class TicketingManager extends GenericService {

  private MutableRepository mTicketingRepository;

  private TicketPropertyManager mTicketPropertyManager = new TicketPropertyManager();

  private List mPossibleTicketEscalationLevelValues = Collections.EMPTY_LIST;

  private List mPossibleSubStatusParentStatusValues = Collections.EMPTY_LIST;

  /**
   * @return the ticketing repository
   */
  public MutableRepository getTicketingRepository() {
    return mTicketingRepository;
  }

  /**
   * @param pTicketingRepository the ticketing repository
   */
  public void setTicketingRepository(MutableRepository pTicketingRepository) {
    mTicketingRepository = pTicketingRepository;
  }

  /**
   * @return the names of the ticket properties
   */
  public TicketPropertyManager getTicketPropertyManager() {
    return mTicketPropertyManager;
  }

  /**
   * @return the view over tickets
   * @throws RepositoryException if the repository has no ticket type
   */
  public RepositoryView getTicketRepositoryView() throws RepositoryException {
    return getTicketingRepository().getView("ticket");
  }

  /**
   * @return the view over activities of every sub-type
   * @throws RepositoryException if the repository has no activity type
   */
  public RepositoryView getActivityRepositoryView() throws RepositoryException {
    return getTicketingRepository().getView("activity");
  }

  /**
   * @return the escalation levels, lowest first
   */
  public List getPossibleTicketEscalationLevelValues() {
    return mPossibleTicketEscalationLevelValues;
  }

  /**
   * @param pValues the escalation levels, lowest first
   */
  public void setPossibleTicketEscalationLevelValues(List pValues) {
    mPossibleTicketEscalationLevelValues = pValues;
  }

  /**
   * @return the statuses that sub-statuses belong to
   */
  public List getPossibleSubStatusParentStatusValues() {
    return mPossibleSubStatusParentStatusValues;
  }

  /**
   * @param pValues the statuses that sub-statuses belong to
   */
  public void setPossibleSubStatusParentStatusValues(List pValues) {
    mPossibleSubStatusParentStatusValues = pValues;
  }

  /**
   * @param pQuery a ticket query
   * @param pStartIndex the index of the first ticket to return
   * @param pEndIndex the index after the last ticket to return; -1 for all
   * @param pSortDirectives the order, or null
   * @return the matching tickets
   * @throws TicketingException if the query fails
   */
  public RepositoryItem[] searchTickets(Query pQuery, int pStartIndex, int pEndIndex, SortDirectives pSortDirectives)
      throws TicketingException {
    try {
      return getTicketRepositoryView().executeQuery(pQuery, pStartIndex, pEndIndex, pSortDirectives);
    } catch (RepositoryException e) {
      throw new TicketingException("Unable to search tickets", e);
    }
  }

  /**
   * @param pTicket a ticket
   * @return the status that the ticket's sub-status belongs to
   * @throws TicketingException if the ticket has no sub-status
   */
  public String getTicketStatusString(RepositoryItem pTicket) throws TicketingException {
    RepositoryItem subStatus = (RepositoryItem) pTicket.getPropertyValue("subStatus");
    if (subStatus == null) {
      throw new TicketingException("Ticket has no status: " + pTicket, null);
    }
    return (String) subStatus.getPropertyValue("parentStatus");
  }

  /**
   * @param pTicket a ticket
   * @return true if an agent is assigned to the ticket
   */
  public boolean isTicketAssigned(RepositoryItem pTicket) {
    return pTicket.getPropertyValue(getTicketPropertyManager().getAgentAssignmentActivityPropertyName()) != null;
  }

  /**
   * @param pTicket a ticket
   * @return the agent the ticket is assigned to, or null
   */
  public RepositoryItem getCurrentAgentAssignmentForTicket(RepositoryItem pTicket) {
    RepositoryItem assignment = (RepositoryItem) pTicket.getPropertyValue(getTicketPropertyManager().getAgentAssignmentActivityPropertyName());
    return assignment == null ? null : (RepositoryItem) assignment.getPropertyValue("agent");
  }

  /**
   * @param pTicket a ticket
   * @return the queue (group) that owns the ticket, or null
   */
  public RepositoryItem getCurrentQueueAssignmentForTicket(RepositoryItem pTicket) {
    return (RepositoryItem) pTicket.getPropertyValue("ticketQueue");
  }

  /**
   * @param pTicket a ticket
   * @param pAgent the agent asking
   * @return the ticket's activities, oldest first
   * @throws TicketingException never here
   */
  public RepositoryItem[] retrieveTicketActivities(RepositoryItem pTicket, RepositoryItem pAgent) throws TicketingException {
    List activities = (List) pTicket.getPropertyValue(getTicketPropertyManager().getActivitiesByDatePropertyName());
    return activities == null ? new RepositoryItem[0] : (RepositoryItem[]) activities.toArray(new RepositoryItem[activities.size()]);
  }

  /**
   * Stores a ticket: a transient ticket is added with its activities, a stored one updated.
   * @param pTicket the ticket
   * @param pAgent the agent saving it
   * @throws TicketingException if it cannot be stored
   */
  public void saveTicket(RepositoryItem pTicket, RepositoryItem pAgent) throws TicketingException {
    try {
      MutableRepositoryItem ticket = RepositoryUtils.getMutableRepositoryItem(pTicket);
      if (!ticket.isTransient()) {
        getTicketingRepository().updateItem(ticket);
        return;
      }
      getTicketingRepository().addItem(ticket);
      for (RepositoryItem activity : retrieveTicketActivities(ticket, pAgent)) {
        if (activity.isTransient()) {
          getTicketingRepository().addItem((MutableRepositoryItem) activity);
        }
      }
    } catch (RepositoryException e) {
      throw new TicketingException("Unable to save ticket " + pTicket, e);
    }
  }

  /**
   * Adds an activity to a ticket's activities; it is stored with the ticket.
   * @param pTicket the ticket
   * @param pAgent the agent adding it
   * @param pActivity the new activity
   * @throws TicketingException if it cannot be stored
   */
  public void addTicketActivity(RepositoryItem pTicket, RepositoryItem pAgent, RepositoryItem pActivity) throws TicketingException {
    try {
      MutableRepositoryItem ticket = RepositoryUtils.getMutableRepositoryItem(pTicket);
      MutableRepositoryItem activity = RepositoryUtils.getMutableRepositoryItem(pActivity);
      String listName = getTicketPropertyManager().getActivitiesByDatePropertyName();
      List activities = (List) ticket.getPropertyValue(listName);
      activities = activities == null ? new ArrayList() : new ArrayList(activities);
      activity.setPropertyValue("ticket", ticket);
      activities.add(activity);
      ticket.setPropertyValue(listName, activities);
      if (!ticket.isTransient()) {
        getTicketingRepository().addItem(activity);
      }
    } catch (RepositoryException e) {
      throw new TicketingException("Unable to add activity to ticket " + pTicket, e);
    }
  }

  /**
   * @param pApplicationName the application
   * @param pAgent the agent
   * @param pReason the reason
   * @param pProfileId the customer's profile id
   * @return a new changePassword activity
   * @throws TicketingException if the type is unknown
   */
  public RepositoryItem createChangePasswordActivity(String pApplicationName, RepositoryItem pAgent, String pReason,
      String pProfileId) throws TicketingException {
    return createProfileActivity("changePassword", pApplicationName, pAgent, pReason, pProfileId);
  }

  /**
   * @param pApplicationName the application
   * @param pAgent the agent
   * @param pReason the reason
   * @param pProfileId the customer's profile id
   * @return a new profileCreated activity
   * @throws TicketingException if the type is unknown
   */
  public RepositoryItem createProfileCreatedActivity(String pApplicationName, RepositoryItem pAgent, String pReason,
      String pProfileId) throws TicketingException {
    return createProfileActivity("profileCreated", pApplicationName, pAgent, pReason, pProfileId);
  }

  /**
   * @param pApplicationName the application
   * @param pAgent the agent
   * @param pReason the reason
   * @param pProfileId the customer's profile id
   * @param pPropertyUpdates the changes made to the profile
   * @return a new profileUpdate activity
   * @throws TicketingException if the type is unknown
   */
  public RepositoryItem createProfileUpdateActivity(String pApplicationName, RepositoryItem pAgent, String pReason,
      String pProfileId, Collection pPropertyUpdates) throws TicketingException {
    MutableRepositoryItem activity = createProfileActivity("profileUpdate", pApplicationName, pAgent, pReason, pProfileId);
    activity.setPropertyValue("propertyUpdates", new ArrayList(pPropertyUpdates));
    return activity;
  }

  private MutableRepositoryItem createProfileActivity(String pType, String pApplicationName, RepositoryItem pAgent,
      String pReason, String pProfileId) throws TicketingException {
    try {
      MutableRepositoryItem activity = getTicketingRepository().createItem(pType);
      activity.setPropertyValue("type", pType);
      activity.setPropertyValue("creationTime", new Date());
      activity.setPropertyValue("application", pApplicationName);
      activity.setPropertyValue("agent", pAgent);
      activity.setPropertyValue("reason", pReason);
      activity.setPropertyValue("profileId", pProfileId);
      return activity;
    } catch (RepositoryException e) {
      throw new TicketingException("Unable to create a " + pType + " activity", e);
    }
  }
}
