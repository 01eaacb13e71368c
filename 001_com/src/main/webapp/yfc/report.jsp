<%-- A report as PDF: the report ReportName (.jasper on the class path, e.g. /yfc/reports/UserList.jasper) filled from the XML of the parameter xml, one line per node of SelectExpression --%>
<%@ page contentType="application/pdf" import="com.pelmevel.yfc.dom.YFCDocument,java.util.HashMap" %>
<%
	request.setAttribute("ReportName", request.getParameter("ReportName"));
	request.setAttribute("XMLInput", YFCDocument.getDocumentFor(request.getParameter("xml")).getDocument());
	request.setAttribute("SelectExpression", request.getParameter("SelectExpression"));
	HashMap parameters = new HashMap();
	parameters.put("Title", request.getParameter("Title"));
	request.setAttribute("ReportParameters", parameters);
%><jsp:forward page="/yfcjasper"/>
