/*
 * Static entry points called from JSP pages: each builds a JSPSource from the current request and
 * servlet context, creates the index, group or data-model page, and streams it through
 * SimpleTemplate into the JSP writer. Request parameters are checked against character whitelists
 * before they reach the source, and an absent or non-matching one throws IllegalArgumentException.
 */
package com.ibm.sterling.afc.restdoc.jspui;

import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

public class JSPRestDoc {
	private static String validateGroup(String group) {
		// Only lowercase letters, '_' and '-' pass, so a value such as "../x" or a missing
		// parameter is rejected.
		if (group == null || !group.matches("^[a-z_-]+$")) {
			throw new IllegalArgumentException("Invalid group");
		}
		return group;
	}

	private static String validateType(String type) {
		if (type == null || !type.matches("^[a-zA-Z0-9._-]+$")) {
			throw new IllegalArgumentException("Invalid type");
		}
		return type;
	}

	public static void writeIndex(JspWriter out, HttpServletRequest request,
			ServletContext ctx) throws Exception {
		JSPSource source = new JSPSource(request, ctx);
		IndexPage page = new IndexPage(source);
		SimpleTemplate.applyTemplate(new PrintWriter(out), page);
	}

	public static void writeGroup(JspWriter out, HttpServletRequest request,
			ServletContext ctx) throws Exception {
		JSPSource source = new JSPSource(request, ctx);
		String groupName = validateGroup(request.getParameter("group"));
		GroupPage page = new GroupPage(source, groupName);
		SimpleTemplate.applyTemplate(new PrintWriter(out), page);
	}

	public static void writeDataModel(JspWriter out,
			HttpServletRequest request, ServletContext ctx) throws Exception {
		JSPSource source = new JSPSource(request, ctx);
		String groupName = validateGroup(request.getParameter("group"));
		String typeName = validateType(request.getParameter("type"));
		// A null model makes TypePage load the group JSON itself.
		TypePage page = new TypePage(source, null, groupName, typeName);
		SimpleTemplate.applyTemplate(new PrintWriter(out), page);
	}
}
