package com.obbenor.ui.web.framework.ide.dojo.workbench.servlet;

import javax.servlet.http.HttpServlet;

/**
 * Base of the extensibility workbench's servlets: each subclass checks the workbench mode and
 * answers its own requests.
 */
public abstract class WorkbenchServlet extends HttpServlet {

	/**
	 * Kept fixed so serialized instances of subclasses stay compatible when this class changes.
	 */
	private static final long serialVersionUID = 7781253606018730566L;
}
