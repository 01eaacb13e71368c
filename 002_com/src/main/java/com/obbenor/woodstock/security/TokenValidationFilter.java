package com.obbenor.woodstock.security;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.security.YFCAccessTokenUtils;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class TokenValidationFilter extends FileNotFoundSuppressor implements Filter {

	private FilterConfig filterConfig;

	@Override
	public void destroy() {
		// Do nothing.
	}

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {
		// Non-HTTP requests pass through with no token check and no suppression.
		if (!(servletRequest instanceof HttpServletRequest)) {
			filterChain.doFilter(servletRequest, servletResponse);
			return;
		}
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		// Check if a session already exist and if a user is already authenticated.
		HttpSession session = request.getSession(false);
		if (session != null) {
			YFCElement elem = (YFCElement) session.getAttribute("CurrentUser");
			if ((elem != null)) {
				doFileNotFoundSuppressedFilter(servletRequest, servletResponse, filterConfig, filterChain);
				return;
			}
		}
		String resourcePath = getResourcePath(request);
		// Let icu4j jars through without a token
		if (resourcePath.substring(resourcePath.lastIndexOf('/') + 1).contains("icu4j")) {
			filterChain.doFilter(servletRequest, servletResponse);
			return;
		}
		/* call validate token API, if valid token found resubmit request else reject request */
		boolean validToken = false;
		String token = request.getParameter("token");
		// A missing or empty token leaves validToken false and leads to 403.
		if (!YFCCommon.isStringVoid(token)) {
			YFCElement el = YFCAccessTokenUtils.validateAccessToken(token, request);
			// Assumes validateAccessToken returns a non-null element.
			validToken = Utils.isTrue(el.getAttribute("Valid"));
		}
		if (!validToken) {
			response.sendError(403, "User not authorized");
			return;
		}

		// invalidate the token just used.
		invalidateAccessToken(token);

		doFileNotFoundSuppressedFilter(servletRequest, servletResponse, filterConfig, filterChain);
	}// end of method doFilter

	@Override
	public void init(FilterConfig cfg) throws ServletException {
		filterConfig = cfg;
	}// end of method init

	/**
	 * Returns the decoded path of the requested resource within the application,
	 * without path parameters or query string.
	 */
	private static String getResourcePath(HttpServletRequest request) {
		String servletPath = request.getServletPath();
		String pathInfo = request.getPathInfo();
		// Either part may be null; each null part counts as "".
		return (servletPath == null ? "" : servletPath) + (pathInfo == null ? "" : pathInfo);
	}

	/**
	 * Call invalidate token api to invalidate the token just used.
	 * 
	 * @param token
	 */
	private void invalidateAccessToken(String token) {
		YFCElement inEl = YFCDocument.createDocument("AccessToken").getDocumentElement();
		inEl.setAttribute("TokenValue", token);
		YFCElement apiElem = YFCDocument.createDocument("API").getDocumentElement();
		apiElem.setAttribute("Name", "invalidateAccessToken");
		// The environment from login is always released in finally, even when the invalidate call
		// throws.
		Object env = APIManager.getInstance().login("system", "system", true);
		try {
			APIManager.getInstance().invokeAPI(env, apiElem, inEl, null);
		} finally {
			APIManager.getInstance().logout(env, null);
		}
	}

}
