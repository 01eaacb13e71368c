/*
 * The contract a page gives SimpleTemplate: title, body HTML and relative root prefix.
 */
package com.ibm.sterling.afc.restdoc.jspui;

import java.io.PrintWriter;

public abstract interface IPage {
	public String getTitle();

	public void generateBody(PrintWriter out) throws Exception;

	public String getRootPath();
}
