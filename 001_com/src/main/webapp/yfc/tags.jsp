<%-- The console's tags on the XML of the parameter xml (kept in the request as Data):
     the options of Data/Users, a checkbox on Data/@Active, the charts of Data/Chart --%>
<%@ taglib uri="/WEB-INF/tlds/yfc.tld" prefix="yfc" %>
<%@ page import="com.pelmevel.yfc.dom.YFCDocument,com.pelmevel.yfc.dom.YFCElement" %>
<%
	YFCElement data = YFCDocument.getDocumentFor(request.getParameter("xml")).getDocumentElement();
	request.setAttribute("Data", data);
	YFCElement chart = data.getChildElement("Chart");
	String chartXml = chart == null ? null : chart.getString();
	String chartType = chart == null ? null : chart.getAttribute("Type");
%><html>
<body>
<select name="xml:/Data/@User"><yfc:loopOptions binding="xml:/Data/Users/@User" name="Name" value="Loginid" selected="xml:/Data/@User"/></select>
<yfc:checkbox name="xml:/Data/@Active" binding="xml:/Data/@Active"/>
<% if ("MS".equals(request.getParameter("series"))) { %>
<yfc:multipleSeriesChart xmlData="<%= chartXml %>" chartType="<%= chartType %>" width="400" height="300"/>
<% } else { %>
<yfc:singleSeriesChart xmlData="<%= chartXml %>" chartType="<%= chartType %>" width="400" height="300"/>
<% } %>
</body>
</html>
