package com.pelmevel.yfc.ui.backend.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Whether a console page element shows for the current request.
 */
public interface Visible {
	/**
	 * Decided per request, so one element may show in one request and not in another.
	 */
	boolean isVisible(HttpServletRequest request);
}
