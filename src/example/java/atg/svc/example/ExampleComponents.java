/*
 * Builds three in-memory repositories (profiles, orders, ticketing) with their item descriptors, a
 * ticketing manager and the UI, email and charset components, fills the repositories with seed
 * data, then registers every object in the global Nucleus under the path constants below.
 * register() drives the order: descriptors are declared before seed() creates items, seed() runs
 * before the active customer reads item c1, and registration comes last. The helpers item,
 * customer, ticket and activity each create an item, set its properties and store it. Creation
 * times are counted back from the clock when register() runs, while due times and order dates are
 * fixed calendar dates.
 */
package atg.svc.example;

import atg.adapter.gsa.GSARepository;
import atg.nucleus.Nucleus;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.svc.agent.ticketing.GlobalPanelConfiguration;
import atg.svc.repository.service.StateHolderService;
import atg.svc.servlet.UTF8LocaleToCharsetMapper;
import atg.svc.ticketing.TicketDetails;
import atg.svc.ticketing.TicketHolder;
import atg.svc.ui.CommonUIConfiguration;
import atg.svc.ui.HttpCacheHeaders;
import atg.svc.ui.formhandlers.ActivityFilters;
import atg.svc.ui.formhandlers.CategoryActivityFilter;
import atg.ticketing.TicketingException;
import atg.ticketing.TicketingManager;
import atg.userprofiling.Profile;
import atg.userprofiling.ProfileTools;
import atg.userprofiling.email.TemplateEmailInfoImpl;
import atg.userprofiling.email.TemplateEmailSender;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.GregorianCalendar;

/**
 * Registers the example's components in Nucleus under their platform paths, as the platform's
 * configuration would, with a small seed data set: customers with addresses and orders, agents,
 * and tickets with their sub-statuses, queues, escalation levels, due and creation times,
 * assignments and activities.
 */
public class ExampleComponents {

  /**
   * PipelineFilter resolves CHARSET_MAPPER on each request, and ExampleServer hands
   * STATE_HOLDER_SERVICE to the web context as a parameter, so these strings must match the paths
   * those classes look up.
   */
  public static final String PROFILE_REPOSITORY = "/atg/userprofiling/ProfileAdapterRepository";
  public static final String ORDER_REPOSITORY = "/atg/commerce/order/OrderRepository";
  public static final String TICKETING_REPOSITORY = "/atg/ticketing/TicketingRepository";
  public static final String TICKETING_MANAGER = "/atg/ticketing/TicketingManager";
  public static final String PROFILE_TOOLS = "/atg/userprofiling/ProfileTools";
  public static final String STATE_HOLDER_SERVICE = "/atg/svc/repository/service/StateHolderService";
  public static final String ACTIVITY_FILTERS = "/atg/svc/ui/formhandlers/ActivityFilters";
  public static final String GLOBAL_PANEL_CONFIGURATION = "/atg/svc/agent/ticketing/GlobalPanelConfiguration";
  public static final String TICKET_HOLDER = "/atg/svc/ticketing/TicketHolder";
  public static final String VIEW_TICKET_HOLDER = "/atg/svc/ticketing/ViewTicketHolder";
  public static final String AGENT_PROFILE = "/atg/userprofiling/Profile";
  public static final String ACTIVE_CUSTOMER_PROFILE = "/atg/svc/agent/ActiveCustomerProfile";
  public static final String EMAIL_SENDER = "/atg/userprofiling/email/TemplateEmailSender";
  public static final String NEW_ACCOUNT_EMAIL = "/atg/svc/agent/email/NewAccountTemplateEmailInfo";
  public static final String RESET_PASSWORD_EMAIL = "/atg/svc/agent/email/ResetPasswordTemplateEmailInfo";
  public static final String CHARSET_MAPPER = "/atg/svc/servlet/UTF8LocaleToCharsetMapper";
  public static final String HTTP_CACHE_HEADERS = "/atg/svc/ui/HttpCacheHeaders";
  public static final String COMMON_UI_CONFIGURATION = "/atg/svc/ui/CommonUIConfiguration";
  public static final String TICKET_DETAILS = "/atg/svc/ticketing/TicketDetails";

  /**
   * Milliseconds in an hour, 3,600,000; being a long, it keeps products such as 213 * HOUR =
   * 766,800,000 in long arithmetic.
   */
  private static final long HOUR = 3600L * 1000L;

  /**
   * Registers new components with new seed data, replacing those registered before.
   *
   * @throws RepositoryException if the data cannot be stored
   * @throws TicketingException if an activity cannot be added
   */
  public static void register() throws RepositoryException, TicketingException {
    Nucleus nucleus = Nucleus.getGlobalNucleus();

    GSARepository profiles = new GSARepository();
    // The second argument is null for these descriptors; the activity subtypes below pass their
    // parent descriptor's name there and list no properties of their own.
    profiles.addItemDescriptor("contactInfo", null, "phoneNumber", "city");
    // Every customer() call supplies both login and email, so the seed users satisfy these
    // required names.
    profiles.addItemDescriptor("user", null, "login", "email", "firstName", "lastName", "password", "homeAddress")
      .setRequiredPropertyNames("login", "email");
    profiles.addItemDescriptor("agent", null, "login", "firstName", "lastName");
    ProfileTools profileTools = new ProfileTools();
    profileTools.setProfileRepository(profiles);

    GSARepository orders = new GSARepository();
    orders.addItemDescriptor("order", null, "profileId", "submittedDate", "total", "state");

    GSARepository ticketing = new GSARepository();
    ticketing.addItemDescriptor("subStatus", null, "subStatusName", "parentStatus");
    ticketing.addItemDescriptor("ticketQueue", null, "name");
    ticketing.addItemDescriptor("activity", null, "ticket", "type", "creationTime", "agent", "application", "reason",
      "profileId", "description", "inProgress", "propertyUpdates");
    // The subtypes form two levels: email and call name communication, which names activity;
    // profileCreated, profileUpdate and changePassword name profileActivity.
    ticketing.addItemDescriptor("note", "activity");
    ticketing.addItemDescriptor("communication", "activity");
    ticketing.addItemDescriptor("email", "communication");
    ticketing.addItemDescriptor("call", "communication");
    ticketing.addItemDescriptor("assignment", "activity");
    ticketing.addItemDescriptor("profileActivity", "activity");
    ticketing.addItemDescriptor("profileCreated", "profileActivity");
    ticketing.addItemDescriptor("profileUpdate", "profileActivity");
    ticketing.addItemDescriptor("changePassword", "profileActivity");
    ticketing.addItemDescriptor("ticket", null, "user", "subStatus", "ticketQueue", "agentAssignmentActivity", "creationChannel",
      "escalationLevel", "dueTime", "creationTime", "description", "activitiesByDate", "ageInDays", "ageInHours");
    TicketingManager manager = new TicketingManager();
    manager.setTicketingRepository(ticketing);
    // Every seed ticket uses one of these three escalation levels, and the three seeded
    // sub-statuses use one parent status each from the second list.
    manager.setPossibleTicketEscalationLevelValues(Arrays.asList("low", "medium", "high"));
    manager.setPossibleSubStatusParentStatusValues(Arrays.asList("Open", "Pending", "Closed"));

    Profile agentProfile = new Profile();
    Profile activeCustomer = new Profile();
    // seed() fills agentProfile itself; the active customer is set afterwards because item c1
    // exists only once seed() has stored it.
    seed(profiles, orders, ticketing, manager, agentProfile);
    activeCustomer.setDataSource(profiles.getItem("c1", "user"));

    Map filters = new HashMap();
    // Only the communication filter accepts subtypes, the type that the email and call descriptors
    // name as parent; the note filter lists note alone.
    filters.put("communication", activityFilter(new String[] { "communication" }, true));
    filters.put("note", activityFilter(new String[] { "note" }, false));
    ActivityFilters activityFilters = new ActivityFilters();
    activityFilters.setActivityFilters(filters);

    GlobalPanelConfiguration panelConfiguration = new GlobalPanelConfiguration();
    // With creationTime descending, the in-progress email on t1, made one hour before register()
    // ran, heads that ticket's activity list.
    panelConfiguration.setActivitiesSortProperty("creationTime");
    panelConfiguration.setActivitiesSortDirection("descending");

    UTF8LocaleToCharsetMapper charsetMapper = new UTF8LocaleToCharsetMapper();
    // Only /agent is listed; the /legacy context that ExampleServer also starts is not, and the
    // default mapper answers ISO-8859-1 for whatever request and locale it is given.
    charsetMapper.setContextPaths(new String[] { ExampleServer.CONTEXT_PATH });
    charsetMapper.setDefaultMapper((pRequest, pLocale) -> "ISO-8859-1");

    CommonUIConfiguration uiConfiguration = new CommonUIConfiguration();
    uiConfiguration.setEmailTemplatePaths(new String[] { " /agent/email/newAccount.jsp ", "/agent/email/resetPassword.jsp" });

    nucleus.registerComponent(PROFILE_REPOSITORY, profiles);
    nucleus.registerComponent(ORDER_REPOSITORY, orders);
    nucleus.registerComponent(TICKETING_REPOSITORY, ticketing);
    nucleus.registerComponent(TICKETING_MANAGER, manager);
    nucleus.registerComponent(PROFILE_TOOLS, profileTools);
    // The singleton from getInstance() is registered, so Nucleus lookups and direct callers share
    // one state map.
    nucleus.registerComponent(STATE_HOLDER_SERVICE, StateHolderService.getInstance());
    nucleus.registerComponent(ACTIVITY_FILTERS, activityFilters);
    nucleus.registerComponent(GLOBAL_PANEL_CONFIGURATION, panelConfiguration);
    // Two separate holders, so the ticket held at TICKET_HOLDER and the one at VIEW_TICKET_HOLDER
    // are set independently.
    nucleus.registerComponent(TICKET_HOLDER, new TicketHolder());
    nucleus.registerComponent(VIEW_TICKET_HOLDER, new TicketHolder());
    nucleus.registerComponent(AGENT_PROFILE, agentProfile);
    nucleus.registerComponent(ACTIVE_CUSTOMER_PROFILE, activeCustomer);
    nucleus.registerComponent(EMAIL_SENDER, new TemplateEmailSender());
    nucleus.registerComponent(NEW_ACCOUNT_EMAIL, emailInfo("/agent/email/newAccount.jsp", "Your new account"));
    nucleus.registerComponent(RESET_PASSWORD_EMAIL, emailInfo("/agent/email/resetPassword.jsp", "Your new password"));
    nucleus.registerComponent(CHARSET_MAPPER, charsetMapper);
    nucleus.registerComponent(HTTP_CACHE_HEADERS, new HttpCacheHeaders());
    nucleus.registerComponent(COMMON_UI_CONFIGURATION, uiConfiguration);
    nucleus.registerComponent(TICKET_DETAILS, new TicketDetails());
  }

  /**
   * Stores the seed data and makes the first agent the agent's profile.
   */
  private static void seed(GSARepository pProfiles, GSARepository pOrders, GSARepository pTicketing, TicketingManager pManager,
      Profile pAgentProfile) throws RepositoryException, TicketingException {
    // Only Ann (c1) and Andrew (c2) are kept for orders and tickets; agents live in the same
    // repository under the agent descriptor.
    RepositoryItem ann = customer(pProfiles, "c1", "ann", "ann@example.com", "Ann", "Anderson", "555-0101");
    RepositoryItem andrew = customer(pProfiles, "c2", "andrew", "andrew@example.com", "Andrew", "Brown", "555-0102");
    customer(pProfiles, "c3", "bella", "bella@example.com", "Bella", "Clark", "555-0203");
    customer(pProfiles, "c4", "carl", "carl@example.com", "Carl", "Davis", "555-0304");
    customer(pProfiles, "c5", "annemarie", "am@example.com", "Anne-Marie", "Evans", "555-0105");
    RepositoryItem smith = item(pProfiles, "a1", "agent", "login", "agent.smith", "firstName", "John", "lastName", "Smith");
    RepositoryItem jones = item(pProfiles, "a2", "agent", "login", "agent.jones", "firstName", "Mary", "lastName", "Jones");
    // Agent a1, John Smith, becomes the signed-in agent profile registered at AGENT_PROFILE.
    pAgentProfile.setDataSource(smith);

    for (int i = 1; i <= 4; i++) {
      // Ids o11 to o14 for Ann; the month is 10 + i % 3, so i = 1, 2, 3, 4 gives November,
      // December, October, November, with totals 10, 20, 30 and 40.
      item(pOrders, "o1" + i, "order", "profileId", "c1", "submittedDate", date(2026, 10 + i % 3, i), "total", Double.valueOf(10 * i), "state", "SUBMITTED");
    }
    // Andrew's single order, o21, so order lookups by profile return four orders for c1 and one
    // for c2.
    item(pOrders, "o21", "order", "profileId", "c2", "submittedDate", date(2026, 9, 15), "total", Double.valueOf(99.5), "state", "SUBMITTED");

    // One sub-status per parent status: New under Open, Waiting under Pending, Resolved under
    // Closed.
    RepositoryItem newStatus = item(pTicketing, "ss1", "subStatus", "subStatusName", "New", "parentStatus", "Open");
    RepositoryItem waiting = item(pTicketing, "ss2", "subStatus", "subStatusName", "Waiting", "parentStatus", "Pending");
    RepositoryItem resolved = item(pTicketing, "ss3", "subStatus", "subStatusName", "Resolved", "parentStatus", "Closed");
    RepositoryItem billing = item(pTicketing, "q1", "ticketQueue", "name", "Billing");
    RepositoryItem technical = item(pTicketing, "q2", "ticketQueue", "name", "Technical");

    // newest first within each customer, so that the natural order lists the latest tickets first
    ticket(pTicketing, pManager, "t1", ann, newStatus, billing, smith, "email", "low", date(2027, 1, 5), 5, "Invoice is wrong");
    // A null agent skips the assignment in ticket(), leaving agentAssignmentActivity unset.
    ticket(pTicketing, pManager, "t2", ann, waiting, technical, null, "phone", "medium", date(2027, 1, 20), 30, "Cannot log in");
    ticket(pTicketing, pManager, "t3", ann, resolved, billing, jones, "web", "high", date(2027, 2, 10), 75, "Refund request");
    ticket(pTicketing, pManager, "t4", ann, newStatus, technical, null, "email", "low", date(2027, 3, 1), 100, "Old question");
    // The calendar month here is zero-based, so 0 is January; this due time carries 15:00, where
    // date() gives midnight.
    ticket(pTicketing, pManager, "t5", andrew, newStatus, technical, jones, "phone", "high",
      new GregorianCalendar(2027, 0, 12, 15, 0).getTime(), 50, "Broken device");
    // A null customer leaves the ticket's user property null.
    ticket(pTicketing, pManager, "t6", null, waiting, billing, null, "web", "medium", date(2027, 2, 1), 2, "Anonymous question");
    // Ticket ids run one ahead of the loop: i = 6 gives customer c6 with ticket t7, i = 13 gives
    // c13 with t14, due 13 April and created 213 hours ago; the phone for i = 13 is 555-0913.
    for (int i = 6; i <= 13; i++) {
      RepositoryItem customer = customer(pProfiles, "c" + i, "customer" + i, "customer" + i + "@example.com", "Test", "Customer" + i, "555-09" + i);
      ticket(pTicketing, pManager, "t" + (i + 1), customer, newStatus, technical, null, "web", "low", date(2027, 4, i), 200 + i, "Question " + i);
    }

    // Ages are in hours: 96, 72, 48 and 1 hour back for t1's four activities; only the last is
    // marked in progress.
    activity(pManager, pTicketing, "t1", "email", "Customer wrote about the invoice", 4 * 24, false);
    activity(pManager, pTicketing, "t1", "call", "Called the customer back", 3 * 24, false);
    activity(pManager, pTicketing, "t1", "note", "Invoice corrected", 2 * 24, false);
    activity(pManager, pTicketing, "t1", "email", "Link to the corrected invoice", 1, true);
    activity(pManager, pTicketing, "t2", "note", "Password reset suggested", 20 * 24, false);
    activity(pManager, pTicketing, "t5", "call", "Device return arranged", 40 * 24, false);
  }

  /**
   * The address is stored first under pId + "-home", for example c1-home, so the user item can
   * hold it as homeAddress.
   */
  private static RepositoryItem customer(GSARepository pProfiles, String pId, String pLogin, String pEmail, String pFirstName,
      String pLastName, String pPhone) throws RepositoryException {
    RepositoryItem address = item(pProfiles, pId + "-home", "contactInfo", "phoneNumber", pPhone, "city", "Springfield");
    return item(pProfiles, pId, "user", "login", pLogin, "email", pEmail, "firstName", pFirstName, "lastName", pLastName,
      "homeAddress", address);
  }

  private static void ticket(GSARepository pTicketing, TicketingManager pManager, String pId, RepositoryItem pCustomer,
      RepositoryItem pSubStatus, RepositoryItem pQueue, RepositoryItem pAgent, String pChannel, String pEscalationLevel,
      Date pDueTime, int pAgeInHours, String pDescription) throws RepositoryException, TicketingException {
    // Ticket creation time is now minus the age, for example 5 hours back for t1.
    RepositoryItem ticket = item(pTicketing, pId, "ticket", "user", pCustomer, "subStatus", pSubStatus, "ticketQueue", pQueue,
      "creationChannel", pChannel, "escalationLevel", pEscalationLevel, "dueTime", pDueTime,
      "creationTime", new Date(System.currentTimeMillis() - pAgeInHours * HOUR), "description", pDescription);
    // Only tickets given an agent receive an assignment activity, id pId + "-assign", for example
    // t1-assign.
    if (pAgent != null) {
      MutableRepositoryItem assignment = pTicketing.createItem(pId + "-assign", "assignment");
      assignment.setPropertyValue("type", "assignment");
      assignment.setPropertyValue("agent", pAgent);
      // The assignment is dated one hour after the ticket: t1 created 5 hours back gets its
      // assignment 4 hours back.
      assignment.setPropertyValue("creationTime", new Date(System.currentTimeMillis() - (pAgeInHours - 1) * HOUR));
      // The assignment is only created, not stored with addItem; it goes to the ticket through the
      // manager, and only then becomes the ticket's agentAssignmentActivity.
      pManager.addTicketActivity(ticket, pAgent, assignment);
      ((MutableRepositoryItem) ticket).setPropertyValue("agentAssignmentActivity", assignment);
    }
  }

  private static void activity(TicketingManager pManager, GSARepository pTicketing, String pTicketId, String pType,
      String pDescription, int pAgeInHours, boolean pInProgress) throws RepositoryException, TicketingException {
    // No id is given, so the repository names the activity; the ticket must already be stored,
    // which is why seed() calls this after all tickets.
    MutableRepositoryItem activity = pTicketing.createItem(pType);
    activity.setPropertyValue("type", pType);
    activity.setPropertyValue("description", pDescription);
    activity.setPropertyValue("creationTime", new Date(System.currentTimeMillis() - pAgeInHours * HOUR));
    activity.setPropertyValue("inProgress", Boolean.valueOf(pInProgress));
    // No agent is passed for these activities, unlike the assignments in ticket().
    pManager.addTicketActivity(pTicketing.getItem(pTicketId, "ticket"), null, activity);
  }

  /**
   * Stores an item with the given id, type and property values (name, value, name, value...).
   */
  private static RepositoryItem item(GSARepository pRepository, String pId, String pType, Object... pValues) throws RepositoryException {
    MutableRepositoryItem item = pRepository.createItem(pId, pType);
    // Values come in name-value pairs: an odd count makes pValues[i + 1] throw
    // ArrayIndexOutOfBoundsException, and a non-String name throws ClassCastException.
    for (int i = 0; i < pValues.length; i += 2) {
      item.setPropertyValue((String) pValues[i], pValues[i + 1]);
    }
    // Callers keep the item addItem returns, which is what later properties such as homeAddress
    // and user refer to.
    return pRepository.addItem(item);
  }

  private static Date date(int pYear, int pMonth, int pDay) {
    // Takes a one-based month and converts it for GregorianCalendar; date(2027, 1, 5) is midnight
    // on 5 January 2027 in the default time zone.
    return new GregorianCalendar(pYear, pMonth - 1, pDay).getTime();
  }

  private static CategoryActivityFilter activityFilter(String[] pActivityTypes, boolean pAcceptSubtypes) {
    // acceptSubtypes decides whether activities of descriptors under the listed types also match,
    // as set for communication and note in register().
    CategoryActivityFilter filter = new CategoryActivityFilter();
    filter.setActivityTypes(pActivityTypes);
    filter.setAcceptSubtypes(pAcceptSubtypes);
    return filter;
  }

  private static TemplateEmailInfoImpl emailInfo(String pTemplateURL, String pSubject) {
    TemplateEmailInfoImpl info = new TemplateEmailInfoImpl();
    info.setTemplateURL(pTemplateURL);
    info.setMessageSubject(pSubject);
    // Both email templates share this sender, so one change here affects the new-account and
    // reset-password mails alike.
    info.setMessageFrom("support@example.com");
    return info;
  }
}
