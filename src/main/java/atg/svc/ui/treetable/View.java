package atg.svc.ui.treetable;

import atg.core.util.StringUtils;
import atg.servlet.DynamoHttpServletRequest;
import atg.svc.repository.service.StateHolderService;
import atg.svc.ui.formhandlers.TreeTableFormHandler;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * The controller of a tree table: performs an operation on the table by calling the
 * StateContainer's before hook, the ImplementationWrapper's operation and the
 * StateContainer's after hook, and gives the items to show.
 *
 * @see atg.svc.ui.treetable.StateContainer
 * @see atg.svc.ui.treetable.ImplementationWrapper
 */
public class View {

  /** The number of rows of a table's page, when the table has no state yet. */
  public static final int DEFAULT_PAGE_SIZE = 10;

  /** The request parameter of the operation's String argument (see {@link Parameters#getString()}). */
  public static final String STRING_PARAMETER = "ttString";

  /** The request parameter of the operation's Object argument (see {@link Parameters#getObject()}). */
  public static final String OBJECT_PARAMETER = "ttObject";

  /** The request parameter of the operation's Integer argument (see {@link Parameters#getInteger()}). */
  public static final String INTEGER_PARAMETER = "ttInteger";

  /** The state of the table. */
  private StateContainer mStateContainer;

  /** The table's implementation. */
  private ImplementationWrapper mWrapper;

  /**
   * Creates a view of a table.
   *
   * @param pStateContainer the state of the table
   * @param pWrapper the table's implementation
   */
  public View(StateContainer pStateContainer, ImplementationWrapper pWrapper) {
    mStateContainer = pStateContainer;
    mWrapper = pWrapper;
  }

  /**
   * Creates the view of a form handler's table and performs the handler's operation on it
   * with the arguments the request gives. The table's state is kept in the StateHolderService
   * under the table's id and {@link StateContainer#STATE_SUFFIX}; a table without state gets
   * one with a page state of {@link #DEFAULT_PAGE_SIZE} rows.
   *
   * @param pRequest the request
   * @param pFormHandler the form handler of the table
   * @param pWrapper the table's implementation
   * @return the view
   */
  public static View createNewView(DynamoHttpServletRequest pRequest, TreeTableFormHandler pFormHandler, ImplementationWrapper pWrapper) {
    String stateKey = pFormHandler.getTreeTableId() + StateContainer.STATE_SUFFIX;
    StateContainer state = (StateContainer) StateHolderService.getInstance().getAttribute(stateKey);
    if (state == null) {
      state = new StateContainer();
      PageState pageState = new PageState();
      pageState.setPageSize(DEFAULT_PAGE_SIZE);
      state.setPageState(pageState);
    }
    View view = new View(state, pWrapper);
    view.perform(pFormHandler.getOperation(), getParameters(pRequest));
    StateHolderService.getInstance().setAttribute(stateKey, state);
    return view;
  }

  /**
   * Reads the arguments of an operation from a request's parameters:
   * {@link #STRING_PARAMETER}, {@link #OBJECT_PARAMETER} and {@link #INTEGER_PARAMETER}.
   *
   * @param pRequest the request
   * @return the arguments
   */
  public static Parameters getParameters(HttpServletRequest pRequest) {
    String integer = pRequest.getParameter(INTEGER_PARAMETER);
    return new Parameters(pRequest.getParameter(STRING_PARAMETER), pRequest.getParameter(OBJECT_PARAMETER),
                          StringUtils.isBlank(integer) ? 0 : Integer.valueOf(integer.trim()));
  }

  /**
   * Performs an operation on the table.
   *
   * @param pOperation one of the {@link Operation} constants; empty or null lists the table
   * @param pParameters the operation's arguments
   */
  public void perform(String pOperation, Parameters pParameters) {
    String operation = StringUtils.isEmpty(pOperation) ? Operation.LIST : pOperation;
    StateContainer state = mStateContainer;

    if (operation.equals(Operation.LIST)) {
      state.beforeResolve();
      mWrapper.resolve(state);
      state.afterResolve(mWrapper.size());
    } else if (operation.equals(Operation.RESTORE)) {
      state.beforeRestore();
      mWrapper.resolve(state);
      state.afterRestore(mWrapper.size());
    } else if (operation.equals(Operation.REFRESH)) {
      state.beforeRefresh();
      mWrapper.resolve(state);
      state.afterRefresh(mWrapper.size());
    } else if (operation.equals(Operation.PAGE)) {
      state.beforePage(pParameters.getString());
      mWrapper.page(state);
      state.afterPage(mWrapper.size());
    } else if (operation.equals(Operation.SORT)) {
      state.beforeSort(pParameters.getString());
      mWrapper.sort(state);
      state.afterSort();
    } else if (operation.equals(Operation.FILTER)) {
      state.beforeFilter(pParameters.getString(), pParameters.getObject());
      mWrapper.filter(pParameters, state);
      state.afterFilter(mWrapper.size());
    } else if (operation.equals(Operation.CHECK)) {
      state.beforeCheck(pParameters.getObject());
      mWrapper.check(pParameters, state);
      state.afterCheck();
    } else if (operation.equals(Operation.CHECK_ALL)) {
      state.beforeCheckAll();
      mWrapper.checkAll(state);
      state.afterCheckAll(mWrapper.getKeys(state));
    } else if (operation.equals(Operation.SELECT)) {
      if (mWrapper.isSelectable(pParameters)) {
        state.beforeSelect(pParameters.getObject());
        mWrapper.select(pParameters, state);
        state.afterSelect();
      }
    } else if (operation.equals(Operation.EXPAND)) {
      state.beforeExpand(pParameters.getObject());
      mWrapper.expand(pParameters, state);
      state.afterExpand(mWrapper.size());
    } else if (operation.equals(Operation.NAVIGATE)) {
      state.beforeNavigate(pParameters.getObject());
      mWrapper.navigate(pParameters, state);
      state.afterNavigate();
    } else if (operation.equals(Operation.MOVE)) {
      state.beforeMove();
      mWrapper.move(pParameters, state);
      state.afterMove();
    } else if (operation.equals(Operation.DELETE)) {
      state.beforeDelete();
      mWrapper.delete(pParameters, state);
      state.afterDelete(pParameters.getString(), mWrapper.size());
    }
  }

  /**
   * @return the items the table shows now
   */
  public List getItems() {
    return mWrapper.getViewItems(mStateContainer);
  }

  /**
   * @return the state of the table
   */
  public StateContainer getStateContainer() {
    return mStateContainer;
  }
}
