/*
 * Stand-in for the ATG platform's ticket property manager (the platform is not served):
 * the names of the ticket properties that this project reads.
 */
package atg.ticketing;

/**
 * Names of ticket properties.
 */
public class TicketPropertyManager {

  /**
   * @return the name of the ticket's customer property
   */
  public String getUserPropertyName() {
    return "user";
  }

  /**
   * @return the name of the ticket's current agent assignment activity property
   */
  public String getAgentAssignmentActivityPropertyName() {
    return "agentAssignmentActivity";
  }

  /**
   * @return the name of the ticket's creation time property
   */
  public String getCreationTimePropertyName() {
    return "creationTime";
  }

  /**
   * @return the name of the ticket's list of activities, oldest first
   */
  public String getActivitiesByDatePropertyName() {
    return "activitiesByDate";
  }
}
