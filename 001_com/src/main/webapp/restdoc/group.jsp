<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.sterling.afc.restdoc.jspui.JSPRestDoc" %><% JSPRestDoc.writeGroup(out, request, application); %>
