<%-- The console's page: the entity, an error if one occurred, and the panes the console servlet named in Contents --%>
<%@ page import="com.pelmevel.yfc.dom.YFCElement,com.pelmevel.yfc.ui.backend.util.HTMLEncode,java.util.Iterator" %>
<%
	YFCElement contents = (YFCElement) request.getAttribute("Contents");
	YFCElement error = (YFCElement) request.getAttribute("YFC_EXCEPTIONXML");
%><html>
<head><title><%= HTMLEncode.htmlEscape((String) request.getAttribute("EntityName")) %></title></head>
<body>
<h1><%= HTMLEncode.htmlEscape((String) request.getAttribute("EntityName")) %></h1>
<% if (error != null) { %><pre class="error"><%= HTMLEncode.htmlEscape(error.getString()) %></pre><% } %>
<%
	for (Iterator<YFCElement> i = contents.getChildren(); i.hasNext();) {
		YFCElement pane = i.next();
%><div class="<%= pane.getTagName() %>"><jsp:include page="<%= pane.getAttribute(\"Page\") %>"/></div>
<%	} %>
</body>
</html>
