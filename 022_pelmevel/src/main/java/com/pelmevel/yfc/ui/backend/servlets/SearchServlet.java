package com.pelmevel.yfc.ui.backend.servlets;

import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.View;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The search pane: the entity's search view (CurrentSearchView, else its first) and the data its
 * APIs give (the lists of a search page's choices).
 */
public class SearchServlet extends BaseServlet {

	@Override
	protected void processRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		UIApplication.Entity en = getEntity(request);
		if (en == null) {
			return;
		}
		View view = en.getView(getAttribute(request, "CurrentSearchView"));
		if (view == null) {
			view = en.getDefaultView("search");
		}
		if (view == null) {
			return;
		}
		// The view object is kept so ListServlet can find the search's output node.
		request.setAttribute("YFC_CURRENT_SEARCH_VIEW", view);
		request.setAttribute("CurrentSearchView", view.getID());
		// IsSearchView is set only while the APIs run; finally removes it even when they throw.
		request.setAttribute("IsSearchView", "Y");
		try {
			invokeViewAPIs(request, view);
		} finally {
			request.removeAttribute("IsSearchView");
		}
	}
}
