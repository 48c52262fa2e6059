/*
 * Runs the single-criterion branches of the ticket and customer searches, the history handler's
 * sorting and paging, and the profile form's errors when no ticket is current. Both searches go
 * through sorted, which adds an ascending sort on one field after the caller's parameters. A fixed
 * order makes each expected list exact.
 */
package atg.svc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The query branches of the searches and the profile form's errors, through the example.
 */
class FormHandlerRulesTest extends ExampleClient {

  /** @return the rows of a search with the parameters, sorted ascending by the field */
  private List<String> sorted(String pHandler, String pSortField, String... pParameters) throws Exception {
    // copyOf adds 4 null slots after the caller's pairs, and arraycopy fills them with the sort
    // pair. For example, sorting customers by login with parameterMap.login CARL sends the pairs
    // parameterMap.login=CARL, sortField=login and sortDirection=ascending.
    String[] parameters = Arrays.copyOf(pParameters, pParameters.length + 4);
    System.arraycopy(new String[] { "sortField", pSortField, "sortDirection", "ascending" }, 0, parameters, pParameters.length, 4);
    return rowIds(get("/form/" + pHandler + "/search", parameters));
  }

  private List<String> allTickets(String... pParameters) throws Exception {
    return sorted("allTickets", "dueTime", pParameters);
  }

  @Test
  void allTicketsQueryBranches() throws Exception {
    assertEquals(Arrays.asList("t2", "t6"), allTickets("parameterMap.statusType", "Waiting"));
    assertEquals(Arrays.asList("t5", "t2"), allTickets("parameterMap.channelType", "phone"));
    assertEquals(Arrays.asList("t1", "t6", "t3"), allTickets("parameterMap.ticketQueuesType", "q1"));
    assertEquals(Arrays.asList("t5", "t3"), allTickets("parameterMap.escalationType", "high"));
    assertEquals(Arrays.asList("t4"), allTickets("parameterMap.assignStatusType", "notAssigned", "parameterMap.channelType", "email"));
    assertEquals(Arrays.asList("t1", "t5"), allTickets("parameterMap.toDateType", "1/12/27"));
    // The from date arrives with spaces around it and must still parse: 9 of the 14 tickets
    // remain.
    assertEquals("9", line(get("/form/allTickets/search", "parameterMap.fromDateType", " 3/1/27 "), "total"));
  }

  private List<String> customers(String... pParameters) throws Exception {
    return sorted("customerSearch", "login", pParameters);
  }

  @Test
  void customerSearchQueryBranches() throws Exception {
    // The login is matched without regard to case, and the email and phone values match only part
    // of the stored value.
    assertEquals(Arrays.asList("c4"), customers("parameterMap.login", "CARL"));
    assertEquals(Arrays.asList("c3"), customers("parameterMap.email", "bella@"));
    assertEquals(Arrays.asList("c2", "c1", "c5"), customers("parameterMap.phone", "555-01"));
    // First and last name must both match, and the leading space before ev is trimmed away.
    assertEquals(Arrays.asList("c5"), customers("parameterMap.firstName", "an", "parameterMap.lastName", " ev"));
    assertEquals("8", line(get("/form/customerSearch/search", "parameterMap.lastName", "cust"), "total"));
    // With no criteria the search returns all 13 customers.
    assertEquals("13", line(get("/form/customerSearch/search"), "total"));
  }

  @Test
  void ticketHistoryStatusSortAndPage() throws Exception {
    assertEquals(Arrays.asList("t2", "t1", "t4", "t3"), rowIds(get("/form/ticketHistory/search", "sortField", "description",
      "sortDirection", "asc")));
    // Leaving out the direction gives the same order as asc, so ascending is the default.
    assertEquals(Arrays.asList("t2", "t1", "t4", "t3"), rowIds(get("/form/ticketHistory/search", "sortField", "description")));
    assertEquals(Arrays.asList("t3"), rowIds(get("/form/ticketHistory/search", "parameterMap.status", "Closed")));
    // Pages are counted from 0, so currentPage 1 with 3 results per page holds only the fourth
    // row, t3. The total still counts all 4.
    String secondPage = get("/form/ticketHistory/search", "sortField", "description", "sortDirection", "asc", "currentPage", "1",
      "resultsPerPage", "3");
    assertEquals(Arrays.asList("t3"), rowIds(secondPage));
    assertEquals("4", line(secondPage, "total"));
  }

  @Test
  void profileFormNeedsACurrentTicket() throws Exception {
    get("/host/ticket");
    assertEquals("currentTicket in TicketHolder is null", line(get("/form/customerProfile/resetPassword"), "formError"));
    assertEquals("currentTicket in TicketHolder is null", line(get("/form/customerProfile/update", "value.lastName", "X"), "formError"));
    // Without a current ticket the link fails with a shorter message than the ones the
    // linkCustomer test shows.
    assertEquals("Unable to link customer", line(get("/form/customerProfile/linkCustomer", "linkCustomerId", "c2"), "formError"));
  }
}
