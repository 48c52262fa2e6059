package atg.svc.ui.formhandlers;

import atg.svc.ui.treetable.View;

/**
 * A form handler that renders a tree table: the table's id, its view, its state string
 * and the operation the request performs on it.
 *
 * @see atg.svc.ui.treetable.View
 */
public interface TreeTableFormHandler {

  /** Set the identifier of the tree table on its page */
  public void setTreeTableId(String pTreeTableId);

  /** Return the identifier of the tree table on its page */
  public String getTreeTableId();

  /** Set the view of the tree table */
  public void setView(View pView);

  /** Return the view of the tree table */
  public View getView();

  /** Set the state string of the tree table */
  public void setState(String pState);

  /** Return the state string of the tree table */
  public String getState();

  /** Set the operation the request performs on the tree table */
  public void setOperation(String pOperation);

  /** Return the operation the request performs on the tree table */
  public String getOperation();
}
