package com.pelmevel.yfc.ui.backend.servlets;

import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.View;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An action of the entity (the request's ActionID): its APIs run with the request's XML (a
 * change saved from a detail page); the page shown afterwards reads the record again.
 */
public class ActionServlet extends BaseServlet {

	@Override
	protected void processRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		UIApplication.Entity en = getEntity(request);
		// The request names no known entity: nothing is run.
		if (en == null) {
			return;
		}
		View action = en.getAction(getAttribute(request, "ActionID"));
		if (action == null) {
			debug("Error", "Invalid action: " + getAttribute(request, "ActionID"));
			return;
		}
		// Set before the APIs run, so it stays in the request even when one of them fails.
		request.setAttribute("CurrentAction", action);
		invokeViewAPIs(request, action);
	}
}
