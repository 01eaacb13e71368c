package com.pelmevel.yfc.ui.backend;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A filter loaded by {@link YFCFilterManager} from a context parameter named yfc-filter...
 * (the value is the class name).
 */
public interface YFCFilter {

	/**
	 * Returns true when the request may go on to the kernel; false when this filter has
	 * answered it itself.
	 */
	boolean processRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException;
}
