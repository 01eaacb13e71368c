/*
 * Servlet filter that wraps each HTTP request in SCUISafeRequestWrapper once per request and turns
 * validation failures raised further down the chain into a configured handler response. init reads
 * context parameters for bypass URIs and cookie filtering. doFilter marks the request, checks the
 * bypass, wraps it, and catches SCUIRequestValidationException whether it is thrown directly or
 * carried as the cause of a ServletException. handleException then forwards, includes or redirects
 * to the configured path, or swallows the error when no path is set.
 */
package com.obbenor.security.dv.web;

import com.obbenor.security.dv.SCDVUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SCUISafeRequestFilter implements Filter {

	/**
	 * Set from init parameters and handed to each wrapper; the extra names apply only when
	 * application-only cookie mode is on.
	 */
	private boolean bUseAppCookiesOnly = false;
	
	private Set additionalCookies = new HashSet();

    private static final String SCUI_CONSIDER_APPLICATION_COOKIES_ONLY = "scui-consider-application-cookies-only";
    
    private static final String SCUI_ADDITIONAL_COOKIE_NAMES = "scui-additional-cookie-name-list";


    /**
     * The filter configuration object we are associated with.
     */
    private FilterConfig filterConfig;
	
	public void destroy() {
		this.filterConfig = null;
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
    	// The marker attribute keeps a request that re-enters this filter, for example through a
    	// forward or include, from being wrapped twice. It is set before the bypass check, so
    	// bypassed requests are marked too.
    	if(!(request instanceof HttpServletRequest) || "Y".equals(request.getAttribute("sc_safe_request_filer_applied"))) {
			chain.doFilter(request, response);
			return;
		}
    	request.setAttribute("sc_safe_request_filer_applied", "Y");

		if(SCUIWebValidationUtils.bypassRequestValidation((HttpServletRequest) request)) {
			chain.doFilter(request, response);
			return;
		}
		HttpServletRequest req = new SCUISafeRequestWrapper((HttpServletRequest)request, (HttpServletResponse)response, bUseAppCookiesOnly, additionalCookies);
		try {
			chain.doFilter(req, response);
		} catch(SCUIRequestValidationException e) {
			handleException(e, (HttpServletRequest)request, (HttpServletResponse)response);
		} catch(ServletException e) {
			// Other servlet exceptions propagate unchanged.
			if(!(e.getCause() instanceof SCUIRequestValidationException))
				throw e;
			SCUIRequestValidationException ex = (SCUIRequestValidationException)e.getCause();
			handleException(ex, (HttpServletRequest)request, (HttpServletResponse)response);
		}
	}
	
	private void handleException(SCUIRequestValidationException rve, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Stored on the request so that the forwarded or included handler can reach it.
		request.setAttribute("sc_validation_exception",rve);
		ServletContext servletContext = this.filterConfig.getServletContext();
		String path = servletContext.getInitParameter("scui-global-validation-exception-handler-path");
		if(SCDVUtils.isVoid(path)) {
			/*
			 * If the path is not provided, or is empty, swallow the exception.
			 */
			return;
		}
		String method = servletContext.getInitParameter("scui-global-validation-exception-handler-method");
		if(method != null)
			method = method.toUpperCase();
		// The method is case-insensitive, and any other value, including a missing one, falls back
		// to FORWARD: "redirect" becomes REDIRECT and "post" becomes FORWARD.
		if(!"FORWARD".equals(method) && !"INCLUDE".equals(method) && !"REDIRECT".equals(method))
			method = "FORWARD";
		if("REDIRECT".equals(method)) {
			response.sendRedirect(path);
			return;
		}
		RequestDispatcher dispatcher = request.getRequestDispatcher(path);
		if("FORWARD".equals(method)) {
			dispatcher.forward(request, response);
			return;
		}
		if("INCLUDE".equals(method)) {
			dispatcher.include(request, response);
			return;
		}
	}

	public void init(FilterConfig filterConfig) {
		this.filterConfig = filterConfig;
		// Bypass URI patterns are loaded only when request validation is not suppressed for this
		// context.
		if(!SCUIWebValidationUtils.suppressRequestValidation(filterConfig.getServletContext())) {
			SCUIWebValidationUtils.initURIPatternsMap("request.validation.bypass.uri", filterConfig.getServletContext());
		}
		
		// Read init parameter, scui-consider-application-cookies-only.
		String useAppCookiesOnly = filterConfig.getServletContext().getInitParameter(SCUI_CONSIDER_APPLICATION_COOKIES_ONLY);
		
		if ("Y".equalsIgnoreCase(useAppCookiesOnly) || "true".equalsIgnoreCase(useAppCookiesOnly)) {
			bUseAppCookiesOnly = true;

			String additionalCookieNames = filterConfig.getServletContext().getInitParameter(SCUI_ADDITIONAL_COOKIE_NAMES);
			
			if (additionalCookieNames != null)
				additionalCookies.addAll(Arrays.asList(additionalCookieNames.split(",")));
		}
	}

}
