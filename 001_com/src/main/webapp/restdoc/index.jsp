<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.sterling.afc.restdoc.jspui.JSPRestDoc" %><% JSPRestDoc.writeIndex(out, request, application); %>
