/*
 * Servlet filter that adds X-FRAME-OPTIONS and X-UA-Compatible headers to every response, then
 * passes the request down the chain through the inherited file-not-found suppression. The defaults
 * are SAMEORIGIN and IE=EmulateIE8, and each is replaced by a filter init parameter of the same
 * name when that parameter is present.
 */
package com.obbenor.woodstock.security;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class CrossFrameProtectionFilter extends FileNotFoundSuppressor implements Filter {

	private FilterConfig filterConfig = null;
	private String option = "SAMEORIGIN";
	private String compatibilityMode = "IE=EmulateIE8";

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// Kept because doFilter hands it to the suppressor, which reads a context parameter
		// through it.
		this.filterConfig = filterConfig;
		if (null != filterConfig.getInitParameter("option")) {
			this.option = filterConfig.getInitParameter("option");
		}
		if (null != filterConfig.getInitParameter("compatibilityMode")) {
			this.compatibilityMode = filterConfig.getInitParameter("compatibilityMode");
		}
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		// The cast assumes an HTTP response. Headers are added before the chain runs, while the
		// response can still take them.
		HttpServletResponse res = (HttpServletResponse) response;
		res.addHeader("X-FRAME-OPTIONS", this.option);
		res.addHeader("X-UA-Compatible", this.compatibilityMode);
		doFileNotFoundSuppressedFilter(request, response, filterConfig, filterChain);
	}

	@Override
	public void destroy() {
		this.filterConfig = null;
	}

}
