package com.pelmevel.yfc.ui.backend;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class YFCContextParams {

	/**
	 * Logger instance for this class
	 */
	private static final YFCLogCategory cat = YFCLogCategory.instance(YFCContextParams.class);

	private final Map<String, String> params;

	/**
	 * Shared empty instance with no parameters, returned when no session exists and by
	 * getNullInstance.
	 */
	private static final YFCContextParams defaultParams = new YFCContextParams();

	
	private YFCContextParams() {
		params = new HashMap<String, String>();
	}
	
	/**
	 * Private constructor in order to create a new object as needed
	 */
	private YFCContextParams(ServletContext ctx) {
		params = new HashMap<String, String>();

		// Copies every context init parameter once; getParam then serves lookups from this map.
		for(Enumeration names = ctx.getInitParameterNames(); names.hasMoreElements();) {
			String name = (String)names.nextElement();
			params.put(name, ctx.getInitParameter(name));
		}
	}
	
	public final String getParam(String name) {
		return params.get(name);
	}
	
	/**
	 * Create as needed and retrieve an instance of YFCContextParams based on the
	 * ServletContext used by the servlet with the given request.  Any context parameter
	 * will be available in the retrieved object.  To be more efficient, consider using
	 * the getInstance(ServletContext) or getInstance(ServletConfig) methods.
	 * 
	 * @param request The servlet request referencing the servlet of interest
	 * @return An instance of {@link YFCContextParams} with values set according to the context params defined for the request's servlet
	 */
	public static YFCContextParams getInstance(HttpServletRequest request) {
		// getSession(false) never creates a session; without one the empty default instance is
		// returned, so every getParam call on it yields null.
		HttpSession session = request.getSession(false);
		if (session == null) {
			cat.error(G11N.getString("resources/afc", "Received a null HTTP Session in a request"));
			return defaultParams;
		}
		return getInstance(session.getServletContext());
	}
	
	/**
	 * Create as needed and retrieve an instance of YFCContextParams based on the
	 * ServletContext used by the servlet with the given config.  Any context parameter
	 * will be available in the retrieved object.
	 * 
	 * @param config The servlet config referencing the servlet of interest
	 * @return An instance of {@link YFCContextParams} with values set according to the context params defined for the servlet context
	 */
	public static YFCContextParams getInstance(ServletConfig config) {
		return getInstance(config.getServletContext());
	}
	
	/**
	 * Create as needed and retrieve the instance of YFCContextParams stored in the provided context.
	 * Any context parameter will be available in the retrieved object.
	 * 
	 * @param ctx The servlet context of interest
	 * @return An instance of {@link YFCContextParams} with values set according to the context params defined for the servlet context
	 */
	public static YFCContextParams getInstance(ServletContext ctx) {
		YFCContextParams retVal;
		
		// The instance is cached as a context attribute, so parameters are read once per context;
		// later changes to init parameters are not picked up. Two threads may both see null here
		// and each build and store an instance, the last one stored wins.
		retVal = (YFCContextParams)ctx.getAttribute("YFCContextParams");
		if (retVal == null) {
			retVal = new YFCContextParams(ctx);
			ctx.setAttribute("YFCContextParams", retVal);
		}
		
		return retVal;
	}
	
	/**
	 * <h4><span style="color: #ff0000;">Super-duper private!</span></h4>
	 * Returns an instance of {@link YFCContextParams} for which no values are set (getParam calls will return NULL)
	 * <p />
	 * This method is NOT SUPPORTED to be used by application code!
	 * @return An empty instance of {@link YFCContextParams}.
	 */
	public static YFCContextParams getNullInstance() {
		return defaultParams;
	}
	
	/**
	 * Per instance flag, so only the first missing lookup logs at warn level and later ones drop
	 * to verbose. It is not synchronized, so concurrent first calls may each warn.
	 */
	private boolean alreadyWarned = false;
	/**
	 * Returns the console-application-id parameter, or the fixed default when it is absent; an
	 * empty string value is returned as is.
	 */
	public final String getConsoleApplicationId() {
		final String PARAM_NAME = "console-application-id";
		final String DEFAULT_VAL = "YFSSYS00004";
		
		String appId = this.getParam(PARAM_NAME);
		if (appId == null) {
			
			final String warningMsg = "The " 
									+ PARAM_NAME 
									+ " parameter is not set."
									+ " Default value of "
									+ DEFAULT_VAL
									+ " will be used.";
			
			if (!alreadyWarned) {
				cat.warn(warningMsg);
				alreadyWarned = true;
			}
			else {
				cat.verbose(warningMsg);
			}
			appId = DEFAULT_VAL;
		}
		return appId;

	}
}
