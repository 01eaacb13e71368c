<%-- The list pane of the console --%>
<% String viewAttr = "CurrentListView"; %>
<%@ include file="/yfc/view.jspf" %>
