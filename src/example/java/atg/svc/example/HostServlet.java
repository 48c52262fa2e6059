/*
 * Serves the host-side actions besides form posts: setting the current ticket, ending the session,
 * configuring a component and reporting the response charset. doGet picks the action by path info,
 * writes plain text, and answers 404 for anything else. Components come from the global Nucleus
 * through FormServlet.resolve, and configuration values go through FormServlet.setProperty, so
 * they follow its conversion rules. The ticket action puts one ticket into both ticket holders,
 * building a new transient one with currentTicket when asked.
 */
package atg.svc.example;

import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.svc.ticketing.TicketHolder;
import atg.ticketing.TicketingException;
import atg.ticketing.TicketingManager;
import atg.userprofiling.Profile;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The rest of the host's part, in plain text:
 * <ul>
 * <li>/host/ticket?ticketId=t1 makes a stored ticket the current one, /host/ticket?new=true a new
 * transient ticket with a note of its own, /host/ticket with neither leaves no current ticket;</li>
 * <li>/host/session/end ends the session;</li>
 * <li>/host/config/{component} sets the request's parameters as the component's properties, as
 * the platform's configuration would, and prints its properties (httpCacheHeaders,
 * commonUIConfiguration, ticketDetails);</li>
 * <li>/host/charset prints the response charset the pipeline set.</li>
 * </ul>
 */
public class HostServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;

  /**
   * Maps the name in /host/config/{name} to a component path, so only these three components can
   * be configured through the URL.
   */
  private static final Map<String, String> CONFIGURATION_COMPONENTS = new HashMap<String, String>();

  static {
    CONFIGURATION_COMPONENTS.put("httpCacheHeaders", ExampleComponents.HTTP_CACHE_HEADERS);
    CONFIGURATION_COMPONENTS.put("commonUIConfiguration", ExampleComponents.COMMON_UI_CONFIGURATION);
    CONFIGURATION_COMPONENTS.put("ticketDetails", ExampleComponents.TICKET_DETAILS);
  }

  @Override
  protected void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse) throws ServletException, IOException {
    // A request without path info becomes "null" and reaches the 404 branch.
    String path = String.valueOf(pRequest.getPathInfo());
    pResponse.setContentType("text/plain");
    PrintWriter out = pResponse.getWriter();
    try {
      if (path.equals("/ticket")) {
        // A ticketId wins over new, and new counts only for the text true in any case. Both
        // holders then get the same ticket, so a null from currentTicket clears both.
        RepositoryItem ticket = currentTicket(pRequest.getParameter("ticketId"), Boolean.parseBoolean(pRequest.getParameter("new")));
        ((TicketHolder) FormServlet.resolve(ExampleComponents.TICKET_HOLDER)).setCurrentTicket(ticket);
        ((TicketHolder) FormServlet.resolve(ExampleComponents.VIEW_TICKET_HOLDER)).setCurrentTicket(ticket);
        out.println("currentTicket: " + (ticket == null ? "none" : ticket + " transient=" + ticket.isTransient()));
      } else if (path.equals("/session/end")) {
        // getSession(false) keeps this action from creating a session just to end it; when there
        // is none, "none" is printed.
        HttpSession session = pRequest.getSession(false);
        if (session != null) {
          session.invalidate();
        }
        out.println("sessionEnded: " + (session == null ? "none" : session.getId()));
      } else if (path.startsWith("/config/") && CONFIGURATION_COMPONENTS.containsKey(path.substring(8))) {
        Object component = FormServlet.resolve(CONFIGURATION_COMPONENTS.get(path.substring(8)));
        for (Map.Entry<String, String[]> parameter : pRequest.getParameterMap().entrySet()) {
          // Parameters are applied before the properties are read, so the listing shows the new
          // values.
          FormServlet.setProperty(component, parameter.getKey(), parameter.getValue());
        }
        // Stopping the introspection at Object leaves out the class property. Each readable
        // property is printed, with object arrays expanded by Arrays.toString.
        for (PropertyDescriptor property : Introspector.getBeanInfo(component.getClass(), Object.class).getPropertyDescriptors()) {
          if (property.getReadMethod() != null) {
            Object value = property.getReadMethod().invoke(component);
            out.println(property.getName() + ": " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
          }
        }
      } else if (path.equals("/charset")) {
        // Shows the encoding that PipelineFilter set from the charset mapper before this servlet
        // ran.
        out.println("charset: " + pResponse.getCharacterEncoding());
      } else {
        pResponse.sendError(HttpServletResponse.SC_NOT_FOUND);
      }
    } catch (Exception e) {
      throw new ServletException(e);
    }
  }

  /**
   * @return the stored ticket of the id, a new transient ticket, or null
   */
  private static RepositoryItem currentTicket(String pTicketId, boolean pNew) throws RepositoryException, TicketingException {
    TicketingManager manager = (TicketingManager) FormServlet.resolve(ExampleComponents.TICKETING_MANAGER);
    MutableRepository ticketing = manager.getTicketingRepository();
    // An id is looked up as an item of type ticket, whatever new says.
    if (pTicketId != null) {
      return ticketing.getItem(pTicketId, "ticket");
    }
    if (!pNew) {
      return null;
    }
    // The ticket is created but never added to the repository, and its isTransient value is what
    // /host/ticket prints; the subStatus item is read from the same repository.
    MutableRepositoryItem ticket = ticketing.createItem("ticket");
    ticket.setPropertyValue("creationTime", new Date());
    ticket.setPropertyValue("subStatus", ticketing.getItem("ss1", "subStatus"));
    ticket.setPropertyValue("creationChannel", "phone");
    ticket.setPropertyValue("description", "New ticket");
    MutableRepositoryItem note = ticketing.createItem("note");
    note.setPropertyValue("type", "note");
    note.setPropertyValue("creationTime", new Date());
    note.setPropertyValue("description", "Ticket opened");
    // The opening note is attached as an activity of the new ticket, with the agent's underlying
    // profile item passed as the one who acted.
    manager.addTicketActivity(ticket, ((Profile) FormServlet.resolve(ExampleComponents.AGENT_PROFILE)).getDataSource(), note);
    return ticket;
  }
}
