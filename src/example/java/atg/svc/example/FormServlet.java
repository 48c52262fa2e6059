/*
 * Maps a URL of the form /form/{handler}/{method} to a newly built form handler and one of its
 * handle methods, drives it through the steps of a platform form submit, and prints the outcome as
 * plain text. doPost splits the path and asks createHandler for a handler wired with components
 * that resolve finds in the global Nucleus. It then runs beforeSet, feeds each request parameter
 * to setProperty, and finds and invokes the handle method by reflection. The answer is built from
 * the response's redirect, the handler's form exceptions, printResults with describe for items,
 * and the mails the sender component recorded during this request. Handlers are created per
 * request, so only the resolved components carry state between calls.
 */
package atg.svc.example;

import atg.beans.DynamicBeanMap;
import atg.droplet.DropletException;
import atg.droplet.GenericFormHandler;
import atg.nucleus.Nucleus;
import atg.repository.RepositoryItem;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.svc.agent.ticketing.GlobalPanelConfiguration;
import atg.svc.ticketing.TicketHolder;
import atg.svc.ui.formhandlers.ActivityFilters;
import atg.svc.ui.formhandlers.CustomerProfileFormHandler;
import atg.svc.ui.formhandlers.CustomerSearchFormHandler;
import atg.svc.ui.formhandlers.FrameworkBaseFormHandler;
import atg.svc.ui.formhandlers.SearchAgentAllTicketsFormHandler;
import atg.svc.ui.formhandlers.TicketActivityListFormHandler;
import atg.svc.ui.formhandlers.TicketHistoryTableFormHandler;
import atg.svc.ui.formhandlers.TreeTableFormHandler;
import atg.svc.ui.treetable.Listable;
import atg.svc.ui.treetable.View;
import atg.ticketing.TicketingManager;
import atg.userprofiling.Profile;
import atg.userprofiling.ProfileForm;
import atg.userprofiling.ProfileTools;
import atg.userprofiling.email.TemplateEmailInfoImpl;
import atg.userprofiling.email.TemplateEmailSender;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Takes a form post into a request-scoped form handler, as the platform would:
 * POST (or GET) /form/{handler}/{method} creates a new handler wired with its components,
 * runs its before-set hook, sets the request's parameters as its properties
 * (parameterMap.x, value.x and plain properties), calls handle{Method}, and answers in plain
 * text what the page would show: the form errors, the redirect and the results.
 * Handlers: customerSearch, allTickets, ticketHistory, ticketActivities, customerProfile.
 */
public class FormServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;

  /**
   * GET is handled exactly as POST, so a submit can be replayed as a URL with a query string.
   */
  @Override
  protected void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse) throws ServletException, IOException {
    doPost(pRequest, pResponse);
  }

  @Override
  protected void doPost(HttpServletRequest pRequest, HttpServletResponse pResponse) throws ServletException, IOException {
    DynamoHttpServletRequest request = (DynamoHttpServletRequest) pRequest;
    DynamoHttpServletResponse response = (DynamoHttpServletResponse) pResponse;
    // A null path info becomes the text "null", which splits into one element and ends in the 404
    // below. For /customerSearch/search the split gives "", "customerSearch" and "search".
    // Trailing empty strings are dropped, so with exactly three elements the method name at index
    // 2 is never empty, and longer paths are refused.
    String[] path = String.valueOf(pRequest.getPathInfo()).split("/");
    GenericFormHandler handler = path.length == 3 ? createHandler(path[1]) : null;
    if (handler == null) {
      pResponse.sendError(HttpServletResponse.SC_NOT_FOUND, "No form handler " + pRequest.getPathInfo());
      return;
    }
    // The sender component outlives the request, so counting the mails it has already sent lets
    // the end of the response list only the ones this request added.
    TemplateEmailSender mail = (TemplateEmailSender) resolve(ExampleComponents.EMAIL_SENDER);
    int mailsBefore = mail.getSentMessages().size();

    // beforeSet comes first so that the handler's init hook can restore its context before the
    // request's values are laid over it.
    handler.beforeSet(request, response);
    // Every parameter is offered to setProperty. Names that match no writable property are skipped
    // silently, and a bad number or a failing setter surfaces as an IllegalArgumentException.
    for (Map.Entry<String, String[]> parameter : pRequest.getParameterMap().entrySet()) {
      setProperty(handler, parameter.getKey(), parameter.getValue());
    }
    Object returned;
    try {
      // The method name is capitalised onto handle, so search becomes handleSearch. getMethod
      // finds only public methods, inherited ones included, that take the request and response in
      // the platform's types.
      Method handle = handler.getClass().getMethod("handle" + Character.toUpperCase(path[2].charAt(0)) + path[2].substring(1),
        DynamoHttpServletRequest.class, DynamoHttpServletResponse.class);
      returned = handle.invoke(handler, request, response);
    } catch (NoSuchMethodException e) {
      pResponse.sendError(HttpServletResponse.SC_NOT_FOUND, "No handle method " + path[2]);
      return;
    } catch (ReflectiveOperationException e) {
      // When the handle method itself throws, the cause of the InvocationTargetException is the
      // handler's own exception, so that is what the ServletException carries.
      throw new ServletException(e.getCause());
    }

    pResponse.setContentType("text/plain");
    PrintWriter out = pResponse.getWriter();
    out.println("handler: " + path[1] + "." + path[2]);
    out.println("returned: " + returned);
    if (response.getRedirectURL() != null) {
      out.println("redirect: " + response.getRedirectURL());
    }
    for (DropletException error : handler.getFormExceptions()) {
      out.println("formError: " + error.getMessage());
    }
    printResults(handler, out);
    List<String> mails = mail.getSentMessages();
    // subList from the earlier count to the current size holds just the mails sent while this
    // request ran; when there are none it is empty and no mail line is printed.
    for (String message : mails.subList(mailsBefore, mails.size())) {
      out.println("mail: " + message);
    }
  }

  /**
   * @return a new handler of the given name, wired with its components, or null
   */
  private static GenericFormHandler createHandler(String pName) {
    // The shared components are resolved before the switch, so an unknown name still looks them up
    // before null is returned.
    TicketingManager manager = (TicketingManager) resolve(ExampleComponents.TICKETING_MANAGER);
    ProfileTools profileTools = (ProfileTools) resolve(ExampleComponents.PROFILE_TOOLS);
    Profile agent = (Profile) resolve(ExampleComponents.AGENT_PROFILE);
    switch (pName) {
      case "customerSearch":
        CustomerSearchFormHandler customerSearch = new CustomerSearchFormHandler();
        customerSearch.setTreeTableId(pName);
        customerSearch.setCustomerRepository(profileTools.getProfileRepository());
        customerSearch.setCustomerItemDescriptorName(profileTools.getDefaultProfileType());
        customerSearch.setCustomerManager(profileTools.getPropertyManager());
        customerSearch.setTicketingManager(manager);
        customerSearch.setProfile(agent);
        customerSearch.setProfileTools(profileTools);
        return customerSearch;
      case "allTickets":
        SearchAgentAllTicketsFormHandler allTickets = new SearchAgentAllTicketsFormHandler();
        allTickets.setTreeTableId(pName);
        allTickets.setManager(manager);
        allTickets.setProfile(agent);
        allTickets.setProfileTools(profileTools);
        return allTickets;
      case "ticketHistory":
        TicketHistoryTableFormHandler ticketHistory = new TicketHistoryTableFormHandler();
        ticketHistory.setTicketingManager(manager);
        ticketHistory.setProfile(agent);
        ticketHistory.setServiceCustomerProfile((Profile) resolve(ExampleComponents.ACTIVE_CUSTOMER_PROFILE));
        ticketHistory.setProfileTools(profileTools);
        ticketHistory.setResultsPerPage(10);
        return ticketHistory;
      case "ticketActivities":
        TicketActivityListFormHandler ticketActivities = new TicketActivityListFormHandler();
        ticketActivities.setTreeTableId(pName);
        ticketActivities.setManager(manager);
        ticketActivities.setProfile(agent);
        ticketActivities.setProfileTools(profileTools);
        ticketActivities.setTicketHolder((TicketHolder) resolve(ExampleComponents.TICKET_HOLDER));
        ticketActivities.setActivityFilters((ActivityFilters) resolve(ExampleComponents.ACTIVITY_FILTERS));
        ticketActivities.setGlobalPanelConfig((GlobalPanelConfiguration) resolve(ExampleComponents.GLOBAL_PANEL_CONFIGURATION));
        return ticketActivities;
      case "customerProfile":
        CustomerProfileFormHandler customerProfile = new CustomerProfileFormHandler();
        customerProfile.setProfileTools(profileTools);
        // Here the handler's profile is the active customer being edited, and the agent is passed
        // separately as the agent profile.
        customerProfile.setProfile((Profile) resolve(ExampleComponents.ACTIVE_CUSTOMER_PROFILE));
        customerProfile.setAgentProfile(agent);
        customerProfile.setManager(manager);
        customerProfile.setTicketHolder((TicketHolder) resolve(ExampleComponents.TICKET_HOLDER));
        customerProfile.setViewTicketHolder((TicketHolder) resolve(ExampleComponents.VIEW_TICKET_HOLDER));
        customerProfile.setTemplateEmailSender((TemplateEmailSender) resolve(ExampleComponents.EMAIL_SENDER));
        customerProfile.setNewAccountTemplateEmailInfo((TemplateEmailInfoImpl) resolve(ExampleComponents.NEW_ACCOUNT_EMAIL));
        customerProfile.setResetPasswordTemplateEmailInfo((TemplateEmailInfoImpl) resolve(ExampleComponents.RESET_PASSWORD_EMAIL));
        customerProfile.setApplicationName("Agent");
        customerProfile.setCreateCustomerProfileReason("Created by the agent");
        customerProfile.setUpdateCustomerProfileReason("Updated by the agent");
        customerProfile.setChangePasswordReason("Reset by the agent");
        // Sending stays in the request's own thread, so the mails are already in the sender's list
        // when doPost reads it after the handle call.
        customerProfile.setSendNewAccountEmailInSeparateThread(false);
        customerProfile.setSendResetPasswordEmailInSeparateThread(false);
        return customerProfile;
      default:
        // A null handler makes doPost answer 404.
        return null;
    }
  }

  /**
   * Prints a handler's results: the table handlers' total and rows, the ticket history's search
   * results, the profile handler's active customer and current ticket.
   */
  private static void printResults(GenericFormHandler pHandler, PrintWriter pOut) {
    // This test stands apart from the else-if chain below, so a table handler can print both its
    // table and one of the specific sections. The total is read by casting the handler to
    // Listable.
    if (pHandler instanceof TreeTableFormHandler) {
      View view = ((TreeTableFormHandler) pHandler).getView();
      pOut.println("total: " + ((Listable) pHandler).getTotalItemCount());
      // Without a view, only the total is printed.
      if (view != null) {
        pOut.println("offset: " + view.getStateContainer().getPageState().getPageOffset());
        printRows(view.getItems(), pOut);
      }
    }
    // For any handler, only the first matching branch of this chain runs.
    if (pHandler instanceof SearchAgentAllTicketsFormHandler) {
      pOut.println("startingEscalationLevel: " + ((SearchAgentAllTicketsFormHandler) pHandler).getStartingEscalationLevel());
    } else if (pHandler instanceof TicketActivityListFormHandler) {
      TicketActivityListFormHandler activities = (TicketActivityListFormHandler) pHandler;
      // The activity count is printed only while a current ticket is held.
      if (activities.getTicketHolder().getCurrentTicket() != null) {
        pOut.println("allActivities: " + activities.getAllActivities().size());
      }
    } else if (pHandler instanceof TicketHistoryTableFormHandler) {
      TicketHistoryTableFormHandler history = (TicketHistoryTableFormHandler) pHandler;
      pOut.println("total: " + history.getTotalItemCount());
      pOut.println("statusValues: " + history.getStatusValues());
      printRows(history.getSearchResults(), pOut);
    } else if (pHandler instanceof CustomerProfileFormHandler) {
      CustomerProfileFormHandler profileForm = (CustomerProfileFormHandler) pHandler;
      pOut.println("viewMode: " + profileForm.isViewMode());
      pOut.println("value: " + profileForm.getValue());
      pOut.println("activeCustomer: " + describe(profileForm.getProfile().getDataSource()));
      RepositoryItem ticket = profileForm.getTicketHolder().getCurrentTicket();
      if (ticket != null) {
        // The ticket's user property and its activities by date show what the submit attached to
        // the current ticket.
        pOut.println("currentTicket: " + ticket + " transient=" + ticket.isTransient() + " user=" + ticket.getPropertyValue("user"));
        printRows((List) ticket.getPropertyValue("activitiesByDate"), pOut);
      }
    }
  }

  private static void printRows(List pRows, PrintWriter pOut) {
    if (pRows != null) {
      for (Object row : pRows) {
        pOut.println("row: " + describe(row));
      }
    }
  }

  /**
   * @return a value as text: an item with its properties, arrays, maps and result wrappers
   * opened; items inside them as type:id
   */
  static String describe(Object pValue) {
    // A repository item prints as its own text followed by its properties, read as a map through
    // DynamicBeanMap. Items nested in those properties are not opened further, because
    // describeValue only calls String.valueOf on them.
    if (pValue instanceof RepositoryItem) {
      return pValue + " " + describeValue(new DynamicBeanMap((RepositoryItem) pValue));
    }
    try {
      // Any object with public getItem and getManagerData methods is treated as a result wrapper
      // and printed as its two parts. If either method is missing, the lookup throws and the value
      // falls through to describeValue.
      Method getItem = pValue.getClass().getMethod("getItem");
      Method getManagerData = pValue.getClass().getMethod("getManagerData");
      return "item=" + describeValue(getItem.invoke(pValue)) + " managerData=" + describeValue(getManagerData.invoke(pValue));
    } catch (ReflectiveOperationException | NullPointerException e) {
      return describeValue(pValue);
    }
  }

  private static String describeValue(Object pValue) {
    StringBuilder text = new StringBuilder();
    // Object arrays are joined with commas inside brackets, each element described recursively, so
    // an empty array gives []. Primitive arrays are not Object[] and fall through to
    // String.valueOf.
    if (pValue instanceof Object[]) {
      for (Object element : (Object[]) pValue) {
        text.append(text.length() > 0 ? ", " : "").append(describeValue(element));
      }
      return "[" + text + "]";
    }
    if (pValue instanceof Map) {
      for (Object entry : ((Map) pValue).entrySet()) {
        Map.Entry mapEntry = (Map.Entry) entry;
        text.append(text.length() > 0 ? ", " : "").append(mapEntry.getKey()).append('=').append(describeValue(mapEntry.getValue()));
      }
      return "{" + text + "}";
    }
    return String.valueOf(pValue);
  }

  /**
   * Sets a request parameter on a form handler or component: parameterMap.x into the parameter
   * map, value.x into a profile form's value dictionary, anything else through the property's
   * setter, converted to String, String[], int or boolean. Parameters that name no such
   * property are left alone.
   */
  static void setProperty(Object pBean, String pName, String[] pValues) {
    // The prefix branches apply only to beans of the matching type. On any other bean a name like
    // parameterMap.lastName matches no property and is ignored. Only the first value is stored, so
    // parameterMap.lastName=Smith puts lastName to Smith.
    if (pName.startsWith("parameterMap.") && pBean instanceof FrameworkBaseFormHandler) {
      ((FrameworkBaseFormHandler) pBean).getParameterMap().put(pName.substring("parameterMap.".length()), pValues[0]);
    } else if (pName.startsWith("value.") && pBean instanceof ProfileForm) {
      ((ProfileForm) pBean).getValue().put(pName.substring("value.".length()), pValues[0]);
    } else {
      try {
        for (PropertyDescriptor property : Introspector.getBeanInfo(pBean.getClass()).getPropertyDescriptors()) {
          Method setter = property.getWriteMethod();
          if (setter != null && property.getName().equals(pName)) {
            Class type = property.getPropertyType();
            // String[] takes all values. int and boolean types take the trimmed first value: " 5 "
            // sets 5, a non-number throws, and any boolean text other than true, in any case, sets
            // false. String takes the first value untrimmed.
            Object value = type == String[].class ? pValues
              : type == int.class || type == Integer.class ? Integer.valueOf(pValues[0].trim())
              : type == boolean.class || type == Boolean.class ? Boolean.valueOf(pValues[0].trim())
              : type == String.class ? pValues[0] : null;
            // A property of any other type gets null here and is left unset.
            if (value != null) {
              setter.invoke(pBean, value);
            }
          }
        }
      } catch (Exception e) {
        // Any failure, including a parse error or a setter's exception, is rethrown with the
        // parameter's name and all its values.
        throw new IllegalArgumentException("Unable to set " + pName + " to " + Arrays.toString(pValues), e);
      }
    }
  }

  /**
   * Both servlets look components up through this one method in the global Nucleus, and callers
   * cast the result to the type they need.
   */
  static Object resolve(String pPath) {
    return Nucleus.getGlobalNucleus().resolveName(pPath);
  }
}
