package com.obbenor.ui.web.framework.ide.dojo.designer.servlet;

import javax.servlet.http.HttpServlet;

/**
 * Base of the designer's servlets: each subclass answers its own requests in doGet/doPost.
 */
public abstract class DojoDesignerServlet extends HttpServlet {

	/**
	 * Kept fixed so serialized instances of subclasses stay compatible when this class changes.
	 */
	private static final long serialVersionUID = -3360147614858279853L;
}
