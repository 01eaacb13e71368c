package com.pelmevel.yfc.ui.backend;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A manager that handles filtering of all requests
 * received. This loads various {@link YFCFilter}
 * objects and delegates the request processing to
 * them.
 * 
 */
public class YFCFilterManager {

	private static final String yfcLastFilterStatus = "YFCLastFilterStatus";

	List filters = new ArrayList();

	public YFCFilterManager(ServletContext context) {
		// Load Filter Objects
		List names = new ArrayList();
		// Get all init parameters
		for (Enumeration e = context.getInitParameterNames(); e
				.hasMoreElements();) {
			String name = (String) e.nextElement();
			// Any parameter whose name starts with yfc-filter counts, and the parameter names
			// are collected so the order follows the configured sequence.
			if (name.startsWith("yfc-filter")) {
				names.add(name);
			}
		}
		// Sort the names
		Collections.sort(names);

		// Load each Filter
		for (Iterator i = names.iterator(); i.hasNext();) {
			String filterClass = context.getInitParameter((String) i.next());
			try {
				Class fc = Class.forName(filterClass);
				YFCFilter filter = (YFCFilter) fc.newInstance();
				filters.add(filter);
			} catch (Exception ex) {
				// A class that cannot be loaded, instantiated or cast is logged and skipped; the
				// manager still builds with the remaining filters.
				context.log("Ignoring Filter " + filterClass, ex);
			}
		}

	}

	/**
	 * Returns true when control should pass on to the kernel. With no filters loaded it always
	 * returns true.
	 */
	public boolean processRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// The outcome is cached on the request, so a second call for the same request, such as
		// after a forward, reuses Y or N instead of running the filters again.
		if (!YFCCommon.isVoid(request.getAttribute(yfcLastFilterStatus))) { 
			return Utils.isTrue((String) request.getAttribute(yfcLastFilterStatus));
		}
		
		// Process by all filters (There can be none)
		for (Iterator i = filters.iterator(); i.hasNext();) {
			YFCFilter filter = (YFCFilter) i.next();
			// Do not pass control to the kernel
			if (!filter.processRequest(request, response)) {
				request.setAttribute(yfcLastFilterStatus, "N");
				return false;
			}
		}
		// All done, tell the caller to pass control to the kernel
		request.setAttribute(yfcLastFilterStatus, "Y");
		return true;
	}
	
	public static YFCFilterManager getInstance(ServletContext ctx) {
		YFCFilterManager retVal;
		
		// Same lazy per context caching as YFCContextParams; a concurrent first call may build the
		// filters twice.
		retVal = (YFCFilterManager)ctx.getAttribute("YFCFilterManager");
		if (retVal == null) {
			retVal = new YFCFilterManager(ctx);
			ctx.setAttribute("YFCFilterManager", retVal);
		}
		
		return retVal;
	}

}
