/*
 * Stand-in for the ATG platform class atg.web.UIConfiguration (the platform is not served):
 * the plain base class of UI configuration components.
 */
package atg.web;

import atg.nucleus.GenericService;

/**
 * Base class of UI configuration components.
 */
public class UIConfiguration extends GenericService {
}
