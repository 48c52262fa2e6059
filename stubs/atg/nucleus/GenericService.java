/*
 * Stand-in for the ATG platform class atg.nucleus.GenericService (the platform is not served):
 * a component with the logging members that this project calls, logging through java.util.logging
 * under the component's class name.
 */
package atg.nucleus;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class of Nucleus components.
 */
public class GenericService {

  private boolean mLoggingDebug = false;

  private boolean mLoggingError = true;

  /**
   * @return true if debug messages are logged
   */
  public boolean isLoggingDebug() {
    return mLoggingDebug;
  }

  /**
   * @param pLoggingDebug true to log debug messages
   */
  public void setLoggingDebug(boolean pLoggingDebug) {
    mLoggingDebug = pLoggingDebug;
  }

  /**
   * @return true if error messages are logged
   */
  public boolean isLoggingError() {
    return mLoggingError;
  }

  /**
   * @param pLoggingError true to log error messages
   */
  public void setLoggingError(boolean pLoggingError) {
    mLoggingError = pLoggingError;
  }

  /**
   * Logs a debug message.
   * @param pMessage the message
   */
  public void logDebug(String pMessage) {
    logDebug(pMessage, null);
  }

  /**
   * Logs a debug message with its cause.
   * @param pMessage the message
   * @param pThrowable the cause, or null
   */
  public void logDebug(String pMessage, Throwable pThrowable) {
    if (isLoggingDebug()) {
      getLogger().log(Level.INFO, pMessage, pThrowable);
    }
  }

  /**
   * Logs an error message.
   * @param pMessage the message
   */
  public void logError(String pMessage) {
    logError(pMessage, null);
  }

  /**
   * Logs an error.
   * @param pThrowable the error
   */
  public void logError(Throwable pThrowable) {
    logError(String.valueOf(pThrowable), pThrowable);
  }

  /**
   * Logs an error message with its cause.
   * @param pMessage the message
   * @param pThrowable the cause, or null
   */
  public void logError(String pMessage, Throwable pThrowable) {
    if (isLoggingError()) {
      getLogger().log(Level.SEVERE, pMessage, pThrowable);
    }
  }

  /**
   * @return the logger named after the component's class
   */
  protected Logger getLogger() {
    return Logger.getLogger(getClass().getName());
  }
}
