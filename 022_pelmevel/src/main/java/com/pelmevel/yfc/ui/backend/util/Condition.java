package com.pelmevel.yfc.ui.backend.util;

import javax.servlet.http.HttpServletRequest;

/**
 * A condition of a console page element, evaluated against the current request.
 */
public interface Condition {
	/**
	 * True when the page element applies to this request.
	 */
	boolean evaluate(HttpServletRequest request);
}
