<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.sterling.afc.restdoc.jspui.JSPRestDoc" %><% JSPRestDoc.writeDataModel(out, request, application); %>
