/*
 * Servlet filter that, unless the request matches the bypass check, sets the request character
 * encoding to UTF-8 and reads a fixed set of request properties before passing the request down
 * the chain unchanged.
 */
package com.obbenor.security.dv.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class SCUIRequestValidatorFilter implements Filter {

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		if(SCUIWebValidationUtils.bypassRequestValidation((HttpServletRequest) request)) {
			chain.doFilter(request, response);
			return;
		}
		HttpServletRequest req = (HttpServletRequest)request;
		// Must run before any parameter is read, because the container applies the encoding only
		// to parameters parsed after this call.
		req.setCharacterEncoding("UTF-8");
		// Touch the parts of the request before passing it on.
		req.getContextPath();
		req.getCookies();
		req.getHeaderNames();
		req.getParameterMap();
		req.getParameterNames();
		req.getPathInfo();
		req.getQueryString();
		req.getRequestedSessionId();
		req.getRequestURI();
		req.getRequestURL();
		req.getScheme();
		req.getServerName();
		req.getServerPort();
		req.getServletPath();
		
		chain.doFilter(request, response);
	}

	public void init(FilterConfig filterConfig) throws ServletException {
	}

}
