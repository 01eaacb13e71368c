/*
 * Starts PLT activity tracking when the servlet container initializes this servlet, after the
 * standard servlet setup has run.
 */
package com.pelmevel.yfc.ui.backend.servlets;

import com.pelmevel.yfc.ui.backend.activity.PLTActivityTrackingHelper;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * This servlet initializes PLT activity tracking when it is started.
 */
public class PLTActivityTrackingInitServlet extends HttpServlet {	

	private static final long serialVersionUID = -7789417535513649851L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		// Stores the config first so that getServletConfig and getServletContext return it rather
		// than null.
		super.init(config);
		PLTActivityTrackingHelper.initialize();
	}
}
