/*
 * Drives each job of the started example through its form posts and pages, then checks the
 * plain-text reply as named values, row ids and regular-expression matches. All the requests in
 * one test build on each other. A search sets up the results that a later paging or filter request
 * continues. A /host/ticket request picks the current ticket, or opens a new one, and the profile
 * and activity forms then work on that ticket. The expected ids, totals and texts come from the
 * example's sample data, so changing that data means changing these numbers.
 */
package atg.svc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import atg.svc.repository.service.StateHolderService;
import atg.svc.repository.service.exception.ObjectNotFoundException;

import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/**
 * One test a job, each through the form post or page of the started example.
 */
class ExampleJobsTest extends ExampleClient {

  @Test
  void customerSearchFindsSortsAndPages() throws Exception {
    // The first-name value is upper case, yet the matches include c1, whose first name is Ann, so
    // this search must ignore case. Sorting descending by last name orders the three matches c5,
    // c2, c1.
    String body = get("/form/customerSearch/search", "parameterMap.firstName", "AN", "sortField", "lastName", "sortDirection", "descending");
    assertEquals("3", line(body, "total"));
    assertEquals(Arrays.asList("c5", "c2", "c1"), rowIds(body));
    // (?m) lets ^ and $ match at each line end, so the group captures the whole row line of c1.
    // get(0) fails the test if no such row exists.
    String ann = all(body, "(?m)^row: (item=\\{repositoryId=c1.*)$").get(0);
    assertTrue(ann.contains("orders=[{repositoryId=o12"), ann);
    // The four per-ticket lists line up by position and agree with the ticket rows asserted
    // elsewhere. For example, t3 comes third: assigned, Closed and 3 days old, as in its
    // all-tickets row with age=3d3h.
    assertTrue(ann.contains("tickets=[ticket:t1, ticket:t2, ticket:t3]") && ann.contains("assigned=[true, false, true]")
      && ann.contains("status=[Open, Pending, Closed]") && ann.contains("age=[0, 1, 3]"), ann);

    // With no criteria all 13 customers match. The next request pages on from this search in the
    // same session.
    assertEquals("13", line(get("/form/customerSearch/search", "sortField", "login", "sortDirection", "ascending"), "total"));
    // No sort or criteria are sent here, so the rows come from the previous login-ascending
    // search. The page size is ten: next moves the offset from 0 to 10, which leaves the last 13 -
    // 10 = 3 rows, c7, c8 and c9.
    String next = get("/form/customerSearch/paging", "operation", "page", "ttString", "next");
    assertEquals("10", line(next, "offset"));
    assertEquals(Arrays.asList("c7", "c8", "c9"), rowIds(next));
    // The last page of 13 rows also starts at offset 10 and holds 3 rows. Sorted descending by
    // login, those rows are c5, c1, c2.
    assertEquals(Arrays.asList("c5", "c1", "c2"), rowIds(get("/form/customerSearch/filter", "sortField", "login",
      "sortDirection", "descending", "operation", "page", "ttString", "last")));
  }

  @Test
  void allTicketsSearchFiltersSortsAndPages() throws Exception {
    // 14 tickets fill a first page of ten, so the following next request shows the remaining 4.
    assertEquals("14", line(get("/form/allTickets/search", "sortField", "creationTime"), "total"));
    assertEquals(4, rowIds(get("/form/allTickets/search", "operation", "page", "ttString", "next")).size());
    // Only assigned tickets, sorted descending by due time: t3 is due last, then t5, then t1.
    String body = get("/form/allTickets/search", "parameterMap.assignStatusType", "Assigned", "sortField", "dueTime", "sortDirection", "descending");
    assertEquals(Arrays.asList("t3", "t5", "t1"), rowIds(body));
    String refund = all(body, "(?m)^row: (item=\\{repositoryId=t3.*)$").get(0);
    for (String data : new String[] { "agent=agent.jones", "numberOfActivities=1", "assigned=true", "group=Billing", "age=3d3h", "status=Closed" }) {
      assertTrue(refund.contains(data), refund);
    }
    assertEquals("low", line(body, "startingEscalationLevel"));

    // Only tickets that fall within the date range remain. They are then sorted ascending by due
    // time.
    assertEquals(Arrays.asList("t5", "t2", "t6"), rowIds(get("/form/allTickets/search", "parameterMap.fromDateType", "1/10/27",
      "parameterMap.toDateType", "2/5/27", "sortField", "dueTime", "sortDirection", "ascending")));

    // The form handler reports a bad date to its java.util.logging logger and does not fail the
    // request. This handler collects the messages so that the test can check them.
    List<String> errors = new java.util.ArrayList<String>();
    Logger logger = Logger.getLogger("atg.svc.ui.formhandlers.SearchAgentAllTicketsFormHandler");
    Handler handler = new Handler() {
      public void publish(LogRecord pRecord) { errors.add(pRecord.getMessage()); }
      public void flush() { }
      public void close() { }
    };
    // Loggers are looked up by name and shared across the whole JVM, so the handler is removed in
    // the finally block. Otherwise it would keep collecting messages from later tests.
    logger.addHandler(handler);
    try {
      // Unparseable date is the message of java.text.ParseException. The search is expected to
      // come back empty with a total of 0 instead of an error.
      String bad = get("/form/allTickets/search", "parameterMap.fromDateType", "not a date");
      assertEquals("0", line(bad, "total"));
      assertEquals(0, rowIds(bad).size());
      assertTrue(errors.toString().contains("Unparseable date"), errors.toString());
    } finally {
      logger.removeHandler(handler);
    }
  }

  @Test
  void ticketHistoryOfTheActiveCustomer() throws Exception {
    // The history covers only the active customer's tickets. This request uses the short direction
    // values asc and desc, while the other searches use ascending and descending. Open tickets by
    // age ascending are t1 (0d5h) and then t4.
    String body = get("/form/ticketHistory/search", "parameterMap.status", "Open", "sortField", "age", "sortDirection", "asc");
    assertEquals(Arrays.asList("t1", "t4"), rowIds(body));
    assertEquals("2", line(body, "total"));
    for (String data : new String[] { "assigned=true", "numberOfActivities=5", "age=0d5h", "status=Open" }) {
      assertTrue(body.contains(data), body);
    }
    assertEquals("[Open, Pending, Closed]", line(body, "statusValues"));
    // The same filter with desc reverses the order.
    assertEquals(Arrays.asList("t4", "t1"), rowIds(get("/form/ticketHistory/search", "parameterMap.status", "Open",
      "sortField", "age", "sortDirection", "desc")));
  }

  /**
   * The activity list works on the current ticket, so t1 must be chosen before the list is
   * requested.
   */
  @Test
  void ticketActivitiesFilteredSortedAndPaged() throws Exception {
    get("/host/ticket", "ticketId", "t1");
    String body = get("/form/ticketActivities/list");
    // The default list shows 4 of the ticket's 5 activities: t1-assign first, then the numeric ids
    // from newest to oldest.
    assertEquals("4", line(body, "total"));
    assertEquals(Arrays.asList("t1-assign", "100002", "100001", "100000"), rowIds(body));
    assertEquals("5", line(body, "allActivities"));
    assertEquals(Arrays.asList("100000", "100001"), rowIds(get("/form/ticketActivities/list", "activityType", "communication",
      "sortDirection", "ascending")));
    // The note filter leaves the single activity 100002. Going to the previous page from the first
    // page keeps that page.
    assertEquals(Arrays.asList("100002"), rowIds(get("/form/ticketActivities/previous", "activityType", "note",
      "operation", "page", "ttString", "previous")));

    get("/host/ticket", "new", "true");
    // A ticket that was just opened has one activity, its opening entry.
    String transientTicket = get("/form/ticketActivities/list");
    assertEquals("1", line(transientTicket, "total"));
    assertTrue(transientTicket.contains("description=Ticket opened"), transientTicket);
  }

  @Test
  void createCustomer() throws Exception {
    get("/host/ticket", "new", "true");
    // The email is sent with spaces around it, and the stored value must come back trimmed. The
    // order matters: the new ticket must exist before the create, because the customer is linked
    // to it.
    String body = get("/form/customerProfile/create", "value.login", "zoe", "value.email", " zoe@example.com ", "value.firstName", "Zoe",
      "successUrl", "/agent/customer.jsp");
    // After a successful create the form redirects to successUrl. The current ticket stops being
    // transient and points to the new user, and a profileCreated activity records that user's id.
    assertEquals("/agent/customer.jsp", line(body, "redirect"));
    assertTrue(line(body, "activeCustomer").contains("login=zoe, email=zoe@example.com, firstName=Zoe"), body);
    String customerId = all(body, "activeCustomer: user:(\\w+)").get(0);
    assertTrue(line(body, "currentTicket").endsWith("transient=false user=user:" + customerId), body);
    assertTrue(body.contains("type=profileCreated") && body.contains("profileId=" + customerId), body);
    // The welcome mail goes to the new address and carries the login and a generated 10-character
    // password.
    assertTrue(line(body, "mail").matches("To: zoe@example.com .*Parameters: \\{login=zoe, password=\\w{10}\\}"), body);

    // A login that is already taken, and a missing email, each stop the create with a form error.
    assertEquals("The login zoe is already in use.", line(get("/form/customerProfile/create", "value.login", "zoe",
      "value.email", "z@example.com"), "formError"));
    assertEquals("A value is required for email.", line(get("/form/customerProfile/create", "value.login", "yan"), "formError"));
    get("/host/ticket");
    // The bare /host/ticket request just before this leaves no current ticket, so the create fails
    // even though its values are complete.
    assertEquals("currentTicket in TicketHolder is null", line(get("/form/customerProfile/create", "value.login", "yan",
      "value.email", "y@example.com"), "formError"));
  }

  @Test
  void updateCustomer() throws Exception {
    get("/host/ticket", "ticketId", "t2");
    get("/form/customerProfile/linkCustomer", "linkCustomerId", "c1");
    // The customer must be linked to a ticket before the update. The recorded profileUpdate
    // activity lists the email change with its old and new values.
    String body = get("/form/customerProfile/update", "value.email", "ann@example.org", "value.lastName", "Anderson");
    assertTrue(line(body, "activeCustomer").contains("email=ann@example.org, firstName=Ann, lastName=Anderson"), body);
    assertTrue(body.contains("type=profileUpdate") && body.contains("propertyUpdates=[email: ann@example.com -> ann@example.org]"), body);
  }

  @Test
  void resetPassword() throws Exception {
    get("/host/ticket", "ticketId", "t1");
    get("/form/customerProfile/linkCustomer", "linkCustomerId", "c1");
    String body = get("/form/customerProfile/resetPassword");
    assertTrue(body.contains("type=changePassword"), body);
    // The captured group is the plain password sent in the mail.
    String password = all(body, "mail: To: ann@example.com .*Subject: Your new password.*password=(\\w+)").get(0);
    // The profile keeps a 64-hex-digit value in place of the password. The plain password must not
    // appear as a property value, which is why the check looks for it followed by a comma.
    assertTrue(line(body, "activeCustomer").matches(".*password=[0-9a-f]{64}.*") && !body.contains("password=" + password + ","), body);
  }

  @Test
  void linkCustomerToTicket() throws Exception {
    get("/host/ticket", "ticketId", "t6");
    // Linking by name finds c3, and the ticket and the active customer both switch to c3.
    String body = get("/form/customerProfile/linkCustomer", "linkCustomerName", "bella");
    assertTrue(line(body, "currentTicket").endsWith("user=user:c3"), body);
    assertTrue(line(body, "activeCustomer").startsWith("user:c3 "), body);
    // The handler gives separate errors for sending neither an id nor a name and for an id that
    // matches no customer.
    assertEquals("Unable to link customer: Customer ID and name are both blank", line(get("/form/customerProfile/linkCustomer"), "formError"));
    assertEquals("Unable to link customer: can't find customer with ID: c99",
      line(get("/form/customerProfile/linkCustomer", "linkCustomerId", "c99"), "formError"));
  }

  @Test
  void formModes() throws Exception {
    // editUserLink turns view mode on and cancelEditLink turns it off again. clear empties the
    // form values and redirects to cancelURL, and so does cancel.
    assertEquals("true", line(get("/form/customerProfile/editUserLink"), "viewMode"));
    assertEquals("false", line(get("/form/customerProfile/cancelEditLink", "viewMode", "true"), "viewMode"));
    String clear = get("/form/customerProfile/clear", "value.firstName", "X", "cancelURL", "/agent/search.jsp");
    assertEquals("{}", line(clear, "value"));
    assertEquals("/agent/search.jsp", line(clear, "redirect"));
    assertEquals("/agent/home.jsp", line(get("/form/customerProfile/cancel", "cancelURL", "/agent/home.jsp"), "redirect"));
    String link = get("/form/customerProfile/createUserLink");
    assertEquals("true", line(link, "viewMode"));
    // createUserLink shows a blank customer whose login is null.
    assertTrue(line(link, "activeCustomer").contains("login=null"), link);
  }

  @Test
  void elTreeTable() throws Exception {
    // reset=1 starts from the initial rows. Every later request in this test changes the same
    // session's table, so the steps depend on their order. The header line gives a page size of 3
    // over 5 top rows.
    String list = get("/treetable.jsp", "reset", "1");
    assertEquals("total=5 offset=0 pageSize=3 allChecked=false", list.lines().findFirst().get());
    assertEquals(Arrays.asList("k1", "k2", "k3"), keys(list));
    assertEquals(Arrays.asList("k4", "k5"), keys(get("/treetable.jsp", "operation", "page", "ttString", "next")));
    // Sorting by name ignores case, so k2 (Archive) comes before k1. Sorting starts again at the
    // first page.
    assertEquals(Arrays.asList("k2", "k1", "k4"), keys(get("/treetable.jsp", "operation", "sort", "ttString", "${item.name}")));
    assertEquals(Arrays.asList("k4", "k3", "k5"), keys(get("/treetable.jsp", "operation", "filter", "ttString", "${item.type == kind}",
      "ttObject", "file")));
    get("/treetable.jsp", "operation", "list");
    // Expanding k1 adds its children one level deeper. The child k11 is then checked, k2 is
    // selected and moved up, and the checked rows are deleted.
    String expanded = get("/treetable.jsp", "operation", "expandItem", "ttObject", "k1");
    assertTrue(expanded.contains("row key=k11 name=alpha depth=1 children=false"), expanded);
    assertTrue(get("/treetable.jsp", "operation", "checkItem", "ttObject", "k11").contains("row key=k11 name=alpha depth=1 children=false checked=true"));
    get("/treetable.jsp", "operation", "selectItem", "ttObject", "k2");
    String moved = get("/treetable.jsp", "operation", "move", "ttString", "moveUp", "ttObject", "k2");
    assertEquals(Arrays.asList("k1", "k11", "k2"), keys(moved));
    assertTrue(moved.contains("row key=k2 name=Archive depth=0 children=true checked=false selected=true"), moved);
    assertEquals(Arrays.asList("k1", "k2", "k12"), keys(get("/treetable.jsp", "operation", "delete", "ttString", "deleteChecked")));
    // After the deletes 6 rows are visible, and check-all marks every row as checked.
    assertTrue(get("/treetable.jsp", "operation", "checkAllItems").startsWith("total=6 offset=0 pageSize=3 allChecked=true"));
    assertEquals(Arrays.asList("k1", "k12", "k3"), keys(get("/treetable.jsp", "operation", "delete", "ttString", "deleteItem", "ttObject", "k2")));
    // The nav table lists 8 rows. Navigating into k2 shows only its child k21.
    assertEquals(8, keys(get("/treetable.jsp", "table", "nav")).size());
    assertEquals(Arrays.asList("k21"), keys(get("/treetable.jsp", "table", "nav", "operation", "navigate", "ttObject", "k2")));
  }

  /**
   * Collects the key of each row line in the order the page lists them.
   */
  private static List<String> keys(String pBody) {
    return all(pBody, "row key=(\\w+)");
  }

  @Test
  void frameworkURL() throws Exception {
    // Each property becomes a short query parameter: tab becomes t, nextSteps ns, panelStacks ps,
    // each panel a repeated p, selectTabbedPanels selectTabbedPanelIds and dynamicIncludes di.
    // extra.returnURL becomes returnURL, with the / encoded as %2F. Without a window id the URL
    // carries _windowid=new.
    assertEquals("encodedURL=/framework.jsp?_windowid=new&t=t1&ns=n1&ps=s1&p=p1&p=p2&selectTabbedPanelIds=st&di=d1&returnURL=%2Fx",
      get("/urlencoder.jsp", "tab", "t1", "nextSteps", "n1", "panelStacks", "s1", "panels", "p1", "panels", "p2",
        "selectTabbedPanels", "st", "dynamicIncludes", "d1", "extra.returnURL", "/x").trim());
    // A given url replaces the framework page, and a given window id replaces new.
    assertEquals("encodedURL=/agent/main.jsp?_windowid=w2", get("/urlencoder.jsp", "url", "/agent/main.jsp", "_windowid", "w2").trim());
  }

  @Test
  void charsetOfTheResponse() throws Exception {
    // The same page is asked for under two context paths. The agent path answers in UTF-8, while
    // the legacy path answers in ISO-8859-1.
    HttpResponse<String> agent = send("/host/charset");
    assertEquals("text/plain;charset=UTF-8", agent.headers().firstValue("Content-Type").get());
    assertEquals("charset: ISO-8859-1", send("/legacy/host/charset").body().trim());
  }

  @Test
  void sessionEndDropsItsState() throws Exception {
    get("/form/customerSearch/search", "parameterMap.lastName", "c");
    // The search first gives the session some stored state.
    String sessionId = sessionId();
    assertEquals("sessionEnded: " + sessionId, get("/host/session/end").trim());
    // Once the session has ended, its state is gone, so clearing it again throws
    // ObjectNotFoundException.
    assertThrows(ObjectNotFoundException.class, () -> StateHolderService.getInstance().clearAttributesOnTimeout(sessionId));
  }

  @Test
  void configurationComponents() throws Exception {
    // The template paths are trimmed and turned into a list. The theme is stored as given.
    String ui = get("/host/config/commonUIConfiguration", "emailTemplatePaths", " /a.jsp ", "theme", "dark");
    assertEquals("[/a.jsp]", line(ui, "emailTemplatePaths"));
    assertEquals("dark", line(ui, "theme"));
    // Only maxAge is set, and preCheck keeps its value of 3600.
    String cache = get("/host/config/httpCacheHeaders", "maxAge", "60");
    assertEquals("60", line(cache, "maxAge"));
    assertEquals("3600", line(cache, "preCheck"));
    assertEquals("Open", line(get("/host/config/ticketDetails", "statusName", "Open"), "statusName"));
  }
}
