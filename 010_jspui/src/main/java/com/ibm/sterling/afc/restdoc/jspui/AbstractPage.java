package com.ibm.sterling.afc.restdoc.jspui;

import java.io.PrintWriter;

/**
 * Base of the pages that sit below the index: links back to root-relative targets and writes
 * tables.
 */
public abstract class AbstractPage implements IPage {
	protected final IRequestSource source;

	protected AbstractPage(IRequestSource source) {
		this.source = source;
	}

	/**
	 * Writes a link to href, which is relative to the index, so the page's root path is put in
	 * front of it.
	 */
	protected void generateIndexLink(PrintWriter out, String href, String text) {
		// No separator is added, so the root path and href must join as they are, as in "../" +
		// "index.html".
		out.print("<a href=\"" + getRootPath() + href + "\">" + text + "</a>");
	}

	/**
	 * Leaves tbody open; rows go in with tableRow, and endTable closes the table.
	 */
	protected void startTable(PrintWriter out, String... headers) {
		out.println("<table>");
		out.println("<thead>");
		out.print("<tr>");
		for (String header : headers) {
			// Written as given, so a header may hold markup.
			out.print("<th>" + header + "</th>");
		}
		out.println("</tr>");
		out.println("</thead>");
		out.println("<tbody>");
	}

	protected void tableRow(PrintWriter out, String... cells) {
		out.print("<tr>");
		for (String cell : cells) {
			// Written as given, so a cell may hold markup.
			out.print("<td>" + cell + "</td>");
		}
		out.println("</tr>");
	}

	protected void endTable(PrintWriter out) {
		out.println("</tbody>");
		out.println("</table>");
	}
}
