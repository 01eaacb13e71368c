<%-- The search pane of the console --%>
<% String viewAttr = "YFC_CURRENT_SEARCH_VIEW"; %>
<%@ include file="/yfc/view.jspf" %>
