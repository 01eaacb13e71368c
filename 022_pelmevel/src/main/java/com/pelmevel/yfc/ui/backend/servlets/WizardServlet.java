package com.pelmevel.yfc.ui.backend.servlets;

import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.View;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The wizard pane: the entity's wizard view (CurrentWizardViewID, else its first) and the data
 * its APIs give; a wizard whose view has ReturnScreenType="detail" goes back to the detail.
 */
public class WizardServlet extends BaseServlet {

	@Override
	protected void processRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		UIApplication.Entity en = getEntity(request);
		if (en == null) {
			return;
		}
		// The requested wizard view, else the entity's default one.
		View view = en.getView(getAttribute(request, "CurrentWizardViewID"));
		if (view == null) {
			view = en.getDefaultView("wizard");
		}
		if (view == null) {
			return;
		}
		request.setAttribute("CurrentWizardView", view);
		// Set before the APIs run, so it is in the request even when one of them fails.
		request.setAttribute("screenType", view.getReturnScreenType());
		invokeViewAPIs(request, view);
	}
}
