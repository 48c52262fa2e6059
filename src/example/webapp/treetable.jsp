<%@ page contentType="text/plain" trimDirectiveWhitespaces="true"
    import="java.util.*,atg.svc.ui.treetable.*" %>
<%--
  The EL tree table: a ReferenceImplementation wrapped in an ImplementationWrapper, with a
  StateContainer, operated by a View. Request parameters: table (tree, the default, nav, or
  nested: nav with its children given by a nested definition),
  reset=1 (new state and implementation), selectMode (when the state is created), operation,
  and the operation's arguments ttString, ttObject, ttInteger.
--%>
<%!
  private static Map<String, Object> item(String pKey, String pName, String pType, int pSize, Map... pChildren) {
    Map<String, Object> item = new HashMap<String, Object>();
    item.put("key", pKey);
    item.put("name", pName);
    item.put("type", pType);
    item.put("size", Integer.valueOf(pSize));
    item.put("children", new ArrayList<Map>(Arrays.asList(pChildren)));
    return item;
  }

  private static SortExpression sortExpression(String pExpression, boolean pIgnoreCase, String pDefaultSortDirection) {
    SortExpression sort = new SortExpression();
    sort.setExpression(pExpression);
    sort.setIgnoreCase(pIgnoreCase);
    sort.setDefaultSortDirection(pDefaultSortDirection);
    return sort;
  }

  private static boolean inState(KeyHolderState pState, Object pKey) {
    return pState != null && pState.getIsKeyInState(pKey);
  }
%>
<%
  if (application.getAttribute("treeItems") == null) {
    application.setAttribute("treeItems", new ArrayList<Map>(Arrays.asList(
      item("k1", "Inbox", "folder", 40, item("k11", "alpha", "file", 7), item("k12", "Beta", "file", 12)),
      item("k2", "Archive", "folder", 90, item("k21", "Gamma", "folder", 60, item("k211", "delta", "file", 25))),
      item("k3", "readme", "file", 3),
      item("k4", "Notes", "file", 55),
      item("k5", "Zeta", "file", 18))));
  }

  String table = request.getParameter("table");
  table = "nav".equals(table) || "nested".equals(table) ? table : "tree";
  StateContainer state = (StateContainer) session.getAttribute("treeTableState." + table);
  ReferenceImplementation impl = (ReferenceImplementation) session.getAttribute("treeTableImpl." + table);
  if (state == null || impl == null || "1".equals(request.getParameter("reset"))) {
    ExpressionLanguageDefinition definition = new ExpressionLanguageDefinition();
    definition.setItemsExpression("${treeItems}");
    definition.setItemAttributeName("item");
    definition.setKeyExpression("${item.key}");
    definition.setNameExpression("${item.name}");
    if (table.equals("nested")) {
      ExpressionLanguageDefinition childDefinition = new ExpressionLanguageDefinition();
      childDefinition.setItemsExpression("${item.children}");
      childDefinition.setItemAttributeName("child");
      childDefinition.setKeyExpression("${child.key}");
      childDefinition.setNameExpression("${child.name}");
      definition.setChildELDefinition(childDefinition);
    } else {
      definition.setChildItemsExpression("${item.children}");
    }
    state = new StateContainer();
    state.setExpressionLanguageDefinition(definition);
    if (!table.equals("tree")) {
      NavigateState navigateState = new NavigateState();
      navigateState.setLevels(0);
      state.setNavigateState(navigateState);
    } else {
      PageState pageState = new PageState();
      pageState.setPageSize(3);
      state.setPageState(pageState);
      SortState sortState = new SortState();
      SortExpression initialSort = sortExpression("${item.key}", false, "ascending");
      initialSort.setSortDirection("ascending");
      sortState.setInitialSort(initialSort);
      SortExpression byName = sortExpression("${item.name}", true, "ascending");
      sortState.addSortCriteria(byName.getKey(), byName);
      SortExpression bySize = sortExpression("${item.size}", false, "descending");
      sortState.addSortCriteria(bySize.getKey(), bySize);
      state.setSortState(sortState);
      FilterState filterState = new FilterState();
      FilterExpression byType = new FilterExpression();
      byType.setExpression("${item.type == kind}");
      byType.setFilterValueAttributeName("kind");
      byType.setNoFilteringValue("all");
      filterState.addFilterCriteria(byType.getKey(), byType);
      state.setFilterState(filterState);
      state.setCheckState(new CheckState());
      state.setExpandState(new ExpandState());
      SelectState selectState = new SelectState();
      String selectMode = request.getParameter("selectMode");
      selectState.setMode(selectMode != null && selectMode.length() > 0 ? selectMode : "multiple");
      state.setSelectState(selectState);
    }
    impl = new ReferenceImplementation();
  }

  impl.setContext(pageContext);
  View view = new View(state, new ImplementationWrapper(impl));
  view.perform(request.getParameter("operation"), View.getParameters(request));
  session.setAttribute("treeTableState." + table, state);
  session.setAttribute("treeTableImpl." + table, impl);

  List items = view.getItems();
  PageState pageState = state.getPageState();
  out.print("total=" + (pageState != null ? pageState.getTotalSize() : items.size())
      + " offset=" + (pageState != null ? pageState.getPageOffset() : 0)
      + " pageSize=" + (pageState != null ? pageState.getPageSize() : 0)
      + " allChecked=" + impl.getAreAllKeysChecked(state) + "\n");
  for (Object item : items) {
    Object key = ((Map) item).get("key");
    ExpandInfo expandInfo = impl.getExpandInfo(state, item);
    int depth = expandInfo != null ? expandInfo.getDepth() : 0;
    Object name = ((Map) item).get("name");
    if (!table.equals("tree")) {
      NavigateInfo navigateInfo = impl.getNavigateInfoByItem(state, item);
      depth = navigateInfo != null ? navigateInfo.getDepth() : 0;
      name = navigateInfo != null ? navigateInfo.getName() : name;
    }
    out.print("row key=" + key + " name=" + name + " depth=" + depth
        + " children=" + (expandInfo != null && expandInfo.getHasChildNodes())
        + " checked=" + inState(state.getCheckState(), key)
        + " selected=" + inState(state.getSelectState(), key)
        + " expanded=" + inState(state.getExpandState(), key) + "\n");
  }
%>
