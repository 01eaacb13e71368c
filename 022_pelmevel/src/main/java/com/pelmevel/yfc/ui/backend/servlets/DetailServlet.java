package com.pelmevel.yfc.ui.backend.servlets;

import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.View;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The detail pane: the entity's detail view (CurrentDetailViewID, the target group a search
 * named, else its first) and the record its APIs read.
 */
public class DetailServlet extends BaseServlet {

	@Override
	protected void processRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		UIApplication.Entity en = getEntity(request);
		if (en == null) {
			return;
		}
		// Order: the request's CurrentDetailViewID, then the target group a search named, then the
		// entity's default detail view.
		View view = en.getView(getAttribute(request, "CurrentDetailViewID"));
		if (view == null) {
			view = en.getView((String) request.getAttribute("yfcTargetDetailViewGroupId"));
		}
		if (view == null) {
			view = en.getDefaultView("detail");
		}
		// No detail view at all: nothing is run.
		if (view == null) {
			return;
		}
		request.setAttribute("CurrentView", view);
		// The ID of the view actually chosen is stored, including when a fallback was used.
		request.setAttribute("CurrentDetailViewID", view.getID());
		invokeViewAPIs(request, view);
	}
}
