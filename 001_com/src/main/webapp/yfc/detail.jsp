<%-- The detail pane of the console --%>
<% String viewAttr = "CurrentView"; %>
<%@ include file="/yfc/view.jspf" %>
