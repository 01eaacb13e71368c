/*
 * Servlet filter that, for requests whose effective method is POST, PATCH or PUT, wraps the
 * request so parameter lookups go through a ServletUtils built for that request. Requests with any
 * other method pass on unwrapped. When rest.debugNewSessions is set, each request is first wrapped
 * so that returned sessions are logged with a stack trace.
 */
package com.ibm.sterling.afc.restx;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

public class RestParamFilter implements Filter {
	/**
	 * All four parameter methods answer through ServletUtils.get on the wrapped request rather
	 * than the container's own parameters.
	 */
	private static class RequestParamWrapper extends HttpServletRequestWrapper {
		private final HttpServletRequest delegate;

		public RequestParamWrapper(HttpServletRequest request) {
			super(request);
			delegate = request;
		}
		@Override
		public Object getAttribute(String name) {
			Object val = super.getAttribute(name);
			// The ServletUtils attribute is built on first lookup and stored, so later lookups in
			// the same request reuse it.
			if (val == null && "_com.ibm.sterling.afc.restx.ServletUtils".equals(name)) {
				val = new ServletUtils(delegate);
				super.setAttribute("_com.ibm.sterling.afc.restx.ServletUtils", val);
			}
			return val;
		}
		public String getParameter(String name) {
			return ServletUtils.get(delegate).getParameter(name);
		}

		public Map getParameterMap() {
			return ServletUtils.get(delegate).getParameterMap();
		}

		public Enumeration getParameterNames() {
			return Collections.enumeration(ServletUtils.get(delegate).getParameterNames());
		}

		public String[] getParameterValues(String name) {
			return ServletUtils.get(delegate).getParameterValues(name);
		}
	}
	private static class SessionDebugWrapper extends HttpServletRequestWrapper {
		private final static YFCLogCategory cat = YFCLogCategory.instance(SessionDebugWrapper.class);
		public SessionDebugWrapper(HttpServletRequest delegate) {
			super(delegate);
		}
		@Override
		public HttpSession getSession() {
			HttpSession s = super.getSession();
			if (s != null) {
				cat.warn("Found an HTTP Session", new Exception("Session tracking"));
			}
			return s;
		}
		@Override
		public HttpSession getSession(boolean create) {
			HttpSession s = super.getSession(create);
			if (create && s  != null) {
				cat.warn("Found an HTTP Session", new Exception("Session tracking"));
			}
			return s;
		}
		
	}
	/**
	 * Read once per filter instance; defaults to false.
	 */
	private final boolean debugSessions = YFCConfigurator.getInstance().getBooleanProperty("rest.debugNewSessions", false);

	public void destroy() {
	}

	public void doFilter(ServletRequest srequest, javax.servlet.ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		ServletRequest request = (HttpServletRequest)srequest;
		if (debugSessions) {
			request = new SessionDebugWrapper((HttpServletRequest)request);
		}
		// The effective method from ServletUtils is used instead of getMethod, so the two can
		// differ.
		String method = ServletUtils.getEffectiveMethod((HttpServletRequest)request);
		if (!"POST".equals(method) && !"PATCH".equals(method) && !"PUT".equals(method)) {
			chain.doFilter(request, response);
			return;
		}
		ServletRequest wrapper = new RequestParamWrapper((HttpServletRequest)request);
		chain.doFilter(wrapper, response);
	}

	public void init(FilterConfig arg0) throws ServletException {
	}

}
