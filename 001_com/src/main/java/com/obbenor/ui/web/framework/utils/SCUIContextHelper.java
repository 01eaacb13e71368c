/*
 * Returns the SCUIContext stored on the request, creating and storing one on the first call, so
 * later callers in the same request share it.
 */
package com.obbenor.ui.web.framework.utils;

import com.obbenor.ui.web.framework.SCUIConstants;
import com.obbenor.ui.web.framework.context.SCUIContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The SCUIContext of a request: made once and kept on the request (SCUI_UI_CONTEXT).
 */
public class SCUIContextHelper {

	public static SCUIContext getUIContext(HttpServletRequest request, HttpServletResponse response) {
		SCUIContext uiContext = (SCUIContext) request.getAttribute(SCUIConstants.UI_CONTEXT_ATTR_NAME);
		// A stored context without a web context is replaced by a new one, exactly as if none had
		// been stored.
		if (uiContext == null || uiContext.getWebContext() == null) {
			uiContext = new SCUIContext(request, response);
			request.setAttribute(SCUIConstants.UI_CONTEXT_ATTR_NAME, uiContext);
		}
		return uiContext;
	}
}
