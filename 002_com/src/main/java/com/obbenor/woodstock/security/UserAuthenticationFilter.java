package com.obbenor.woodstock.security;

import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.YFCFilterManager;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * User Authentication Filter.
 */
public class UserAuthenticationFilter extends FileNotFoundSuppressor implements Filter {

	private FilterConfig filterConfig = null;
	private static HashMap applicationURIPatternsContainerMap = new HashMap();

	/**
	 * Initialize.
	 *
	 * @param filterConfig
	 *            Filter Configuration.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
	}

	/**
	 * Implements Filter's doFilter().
	 *
	 * @param request
	 *            ServletRequest.
	 * @param response
	 *            ServletResponse.
	 * @param filterChain
	 *            FilterChain.
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		if (!YFCConfigurator.getInstance().getBooleanProperty("userauthfilter.enabled", true)) {
			filterChain.doFilter(request, response);
			return;
		}

		if (!(request instanceof HttpServletRequest)) {
			return;
		}

		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		String requestURI = httpRequest.getRequestURI();

		if (request.getAttribute("UserAuthenticationFilterCheck") == "Y") {
			filterChain.doFilter(request, response);
			return;
		}

		boolean byPassFlag = false;

		ServletContext context = filterConfig.getServletContext();

		httpRequest.getContextPath();
		String contextPath = httpRequest.getContextPath();
		String requestURIWithoutContext = requestURI.replaceFirst(contextPath, "");
		byPassFlag = isURIPatternInContextParam(requestURIWithoutContext, "bypass.uri", context);

		if (!byPassFlag) {
			YFCFilterManager fm = YFCFilterManager.getInstance(context);
			if (!fm.processRequest(httpRequest, httpResponse)) {
				return;
			}
			request.setAttribute("UserAuthenticationFilterCheck", "Y");
			doFileNotFoundSuppressedFilter(httpRequest, httpResponse, filterConfig, filterChain);
		} else {
			filterChain.doFilter(request, response);
		}
	} // end of method doFilter

	/**
	 * Implements Filter's destroy().
	 */
	public void destroy() {
		filterConfig = null;
	}// end of method destroy

	private boolean isURIPatternInContextParam(String uri, String key, ServletContext servletContext) {
		HashMap uriFilterMap = getURIPatternsMap(key, servletContext);

		if (uriFilterMap == null)
			return false;

		Iterator iter = uriFilterMap.keySet().iterator();
		while (iter.hasNext()) {
			String name = (String) iter.next();
			String value = (String) uriFilterMap.get(name);
			if (name.startsWith(key) && uri.startsWith(value)) {
				return true;
			} else if (name.startsWith(key + ".endswith") && uri.endsWith(value)) {
				return true;
			} else if (name.startsWith(key + ".regex") && uri.matches(value)) {
				return true;
			}
		}
		return false;
	}

	private HashMap getURIPatternsMap(String key, ServletContext servletContext) {
		HashMap uriPatternsContainerMap = getURIPatternsContainerMap(servletContext);
		if (uriPatternsContainerMap.containsKey(key)) {
			return (HashMap) uriPatternsContainerMap.get(key);
		}
		initURIPatternsMap(key, servletContext);
		return (HashMap) uriPatternsContainerMap.get(key);
	}

	private HashMap getURIPatternsContainerMap(ServletContext servletContext) {
		String applicationId = YFCContextParams.getInstance(servletContext).getConsoleApplicationId();

		HashMap uriFilterContainerMap = (HashMap) applicationURIPatternsContainerMap.get(applicationId);
		if (uriFilterContainerMap != null) {
			return uriFilterContainerMap;
		}
		uriFilterContainerMap = new HashMap();
		applicationURIPatternsContainerMap.put(applicationId, uriFilterContainerMap);
		return uriFilterContainerMap;
	}

	private void initURIPatternsMap(String key, ServletContext servletContext) {
		HashMap uriPatternsMap = new HashMap();
		for (Enumeration e = servletContext.getInitParameterNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			String uri = servletContext.getInitParameter(name);
			if (name.startsWith(key)) {
				uriPatternsMap.put(name, uri);
			}
		}
		HashMap uriPatternsContainerMap = getURIPatternsContainerMap(servletContext);
		uriPatternsContainerMap.put(key, uriPatternsMap);
	}

}// end of class UserAuthenticationFilter
