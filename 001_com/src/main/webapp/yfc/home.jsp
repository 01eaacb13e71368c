<%-- The home page's own part: the signed-in user's saved UI states, read by the callAPI tag --%>
<%@ taglib uri="/WEB-INF/tlds/yfc.tld" prefix="yfc" %>
<%@ page import="com.pelmevel.yfc.dom.YFCDocument,com.pelmevel.yfc.dom.YFCElement,com.pelmevel.yfc.ui.backend.util.HTMLEncode" %>
<%
	YFCElement input = YFCDocument.createDocument("UserUiState").getDocumentElement();
	input.setAttribute("Loginid", "xml:CurrentUser:/User/@Loginid");
%><yfc:callAPI apiName="getUserUiStateList" outputNamespace="MyUiStates" inputElement="<%= input %>"/>
<%
	YFCElement states = (YFCElement) request.getAttribute("MyUiStates");
	if (states != null) {
%><pre class="MyUiStates"><%= HTMLEncode.htmlEscape(states.getString()) %></pre><%
	}
%>
