<%-- The error a console servlet met, kept in the session under ErrorId --%>
<%@ page import="com.pelmevel.yfc.ui.backend.util.YFCUISessionCache,com.pelmevel.yfc.ui.backend.util.HTMLEncode,com.pelmevel.yfc.util.YFCException" %>
<%
	Object ex = YFCUISessionCache.getInstance().getAttribute(request, request.getParameter("ErrorId"));
%><html>
<body>
<h1>Error</h1>
<% if (ex instanceof YFCException) { %><pre class="error"><%= HTMLEncode.htmlEscape(((YFCException) ex).getXML().getDocumentElement().getString()) %></pre><% } %>
</body>
</html>
