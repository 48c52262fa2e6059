package atg.svc.ui.session;

import atg.nucleus.Nucleus;
import atg.svc.repository.service.StateHolderService;
import atg.svc.repository.service.exception.ObjectNotFoundException;
import atg.svc.repository.service.exception.PersistenceException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * An implementation of HttpSessionListener used for destroying framework parameters when a session expires or is invalidated.
 * 
 */
public class StateHolderSessionListener implements HttpSessionListener
{
    //---------------------------------------
    // static variables
    //---------------------------------------

    /** Class version string */
    public static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/classes/atg/svc/ui/session/StateHolderSessionListener.java#3 $$Change: 1174351 $";

    /** A paramter which specifies where the state holder service can be found */
    public static String STATE_HOLDER_SERVICE_PARAMETER = "state-holder-service";

    //---------------------------------------
    // public methods
    //---------------------------------------

    /**
     * Session created event handler.
     * 
     * @param pHttpSessionEvent
     *            - A HttpSessionEvent that contains the session that just got created.
     */
    public void sessionCreated(HttpSessionEvent pHttpSessionEvent)
    {
        // do nothing
    }

    /**
     * Session destroyed event handler. It will attempt to clear attributes saved
     * 
     * @param pHttpSessionEvent
     *            - A HttpSessionEvent that contains the session that just got destroyed.
     */
    public void sessionDestroyed(HttpSessionEvent pHttpSessionEvent)
    {
        // The servlet context is reached through the session because the listener holds no other
        // reference to it. It is used both to read configuration and to log failures.
        ServletContext servletContext = pHttpSessionEvent.getSession().getServletContext();

        // When this init parameter is missing from the web application, the listener does nothing
        // and no state is cleared when the session ends.
        String stateHolderServicePath = servletContext.getInitParameter(STATE_HOLDER_SERVICE_PARAMETER);
        if (stateHolderServicePath != null)
        {
            StateHolderService stateHolderService = (StateHolderService) Nucleus.getGlobalNucleus().resolveName(
                    stateHolderServicePath, true);
            
            // If nothing is registered under the configured path, this returns null and the
            // clean-up is skipped without any log entry.
            if (stateHolderService != null)
            {                
                try
                {
                    // Having no stored state to clear is ignored. Persistence failures are only
                    // logged. Neither checked exception is rethrown, so session teardown carries
                    // on.
                    stateHolderService.clearAttributesOnTimeout(pHttpSessionEvent.getSession().getId());
                }
                catch (ObjectNotFoundException onfe)
                {
                    // do nothing
                }
                catch (PersistenceException pe)
                {
                    servletContext.log("Unable to clear the state of session " + pHttpSessionEvent.getSession().getId(), pe);
                }
            }
        }
    }
}
