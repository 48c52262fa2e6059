<%@ page contentType="text/plain" trimDirectiveWhitespaces="true" import="java.util.Enumeration" %>
<%--
  The FrameworkURLEncoder, set from the request parameters url, tab, nextSteps, panelStacks,
  panels, selectTabbedPanels, dynamicIncludes (the last four may repeat) and extra.<name>.
--%>
<jsp:useBean id="encoder" class="atg.svc.ui.FrameworkURLEncoder"/>
<jsp:setProperty name="encoder" property="url" param="url"/>
<jsp:setProperty name="encoder" property="tab" param="tab"/>
<jsp:setProperty name="encoder" property="nextSteps" param="nextSteps"/>
<jsp:setProperty name="encoder" property="panelStacks" param="panelStacks"/>
<jsp:setProperty name="encoder" property="panels" param="panels"/>
<jsp:setProperty name="encoder" property="selectTabbedPanels" param="selectTabbedPanels"/>
<jsp:setProperty name="encoder" property="dynamicIncludes" param="dynamicIncludes"/>
<%
  for (Enumeration<String> names = request.getParameterNames(); names.hasMoreElements();) {
    String name = names.nextElement();
    if (name.startsWith("extra.")) {
      encoder.getExtraParameters().put(name.substring("extra.".length()), request.getParameter(name));
    }
  }
%>
encodedURL=${encoder.encodedURL}
