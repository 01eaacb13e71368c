package com.pelmevel.yfc.ui.backend.servlets;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.util.APICall;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.View;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The list pane: the entity's list view (the target group a search named, else its first) run
 * with the search criteria (the search view's output node of the request's XML); a list of one
 * record opens its detail when the view says OpenDetailForSingleRecord="Y".
 */
public class ListServlet extends BaseServlet {

	@Override
	protected void processRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		UIApplication.Entity en = getEntity(request);
		if (en == null) {
			return;
		}
		View view = en.getView((String) request.getAttribute("yfcTargetListViewGroupId"));
		if (view == null) {
			view = en.getDefaultView("list");
		}
		if (view == null) {
			return;
		}
		View search = (View) request.getAttribute("YFC_CURRENT_SEARCH_VIEW");
		// The criteria come from the request's XML only when nothing is stored yet under the
		// search view's output node, so an existing value is kept.
		if (search != null && search.getOutputNode() != null && request.getAttribute(search.getOutputNode()) == null) {
			YFCElement criteria = getRequestDOM(request, false).getChildElement(search.getOutputNode());
			if (criteria != null) {
				request.setAttribute(search.getOutputNode(), criteria);
			}
		}
		request.setAttribute("CurrentListView", view);
		request.setAttribute("CurrentView", view);
		invokeViewAPIs(request, view);
		// Counted after the APIs ran, over all their outputs together. A total of exactly one
		// opens the detail.
		if ("Y".equals(view.getOpenDetailForSingleRecord()) && countRecords(request, view) == 1) {
			request.setAttribute("OpenDetailForSingleRecord", "Y");
		}
	}

	private int countRecords(HttpServletRequest request, View view) {
		int n = 0;
		for (Iterator i = view.getAdditionalAPIList(); i.hasNext();) {
			APICall apic = (APICall) i.next();
			Object out = request.getAttribute(apic.getOutputNode() == null ? "" : apic.getOutputNode());
			if (out instanceof YFCElement) {
				// Every child element counts as a record, whatever its name.
				for (Iterator<YFCElement> c = ((YFCElement) out).getChildren(); c.hasNext(); c.next()) {
					n++;
				}
			}
		}
		return n;
	}
}
