<%-- The wizard_mb pane of the console --%>
<% String viewAttr = "CurrentWizardView"; %>
<%@ include file="/yfc/view.jspf" %>
