/*
 * Authenticates each HTTP request before the rest of the filter chain runs. Requests that are not
 * HTTP, and requests whose yrc-loginid header equals the Loginid of the session's CurrentUser,
 * pass straight through. Any other request gets a UI context, which is seeded from CurrentUser
 * when it has no security context, and is then passed to
 * SCUIAuthenticationHelper.processAuthentication. A failure is forwarded to its forward URL. A
 * success with no forward URL continues the chain, and a success with a forward URL is forwarded
 * or redirected there.
 */
package com.obbenor.ui.web.framework.filters;

import com.ibm.sterling.G11N;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUISecurityContext;
import com.obbenor.ui.web.framework.context.SCUIUserPreferences;
import com.obbenor.ui.web.framework.helpers.SCUIAuthenticationHelper;
import com.obbenor.ui.web.framework.providers.SCUIUserLocale;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;

/**
 * Filter that authenticates requests through {@link SCUIAuthenticationHelper}; a session signed in
 * by the program's own sign-in (its CurrentUser) counts as signed in.
 */
public class SCUIAuthenticationFilter implements Filter {

	/**
	 * Do Nothing.
	 */
	public void destroy() {

	}

	/**
	 * Main Processing method for the Filter.
	 * 
	 * @param request
	 *            The servlet request we are processing
	 * @param response
	 *            The servlet response we are creating
	 * @param chain
	 *            The filter chain we are processing
	 */
	public void doFilter(ServletRequest request,
			ServletResponse response, final FilterChain chain)
			throws IOException, ServletException {

		// The logger is fetched on each call and is used only when a failed response lacks a
		// forward URL.
		Logger logger = SCUILoggerHelper
				.getLogger(SCUIAuthenticationFilter.class);

		if (!(request instanceof HttpServletRequest)) {
			chain.doFilter(request, response);
			return;
		}

		// getSession(false) never creates a session, so with no session loginUser stays null and
		// the header check below fails. For example, header jdoe with CurrentUser Loginid jdoe
		// passes; a missing header falls through to full authentication.
		HttpSession loginSession = ((HttpServletRequest) request).getSession(false);
		Object loginUser = loginSession == null ? null : loginSession.getAttribute("CurrentUser");
		String loginHeader = ((HttpServletRequest) request).getHeader("yrc-loginid");
		if (loginHeader != null && loginUser instanceof YFCElement
				&& loginHeader.equals(((YFCElement) loginUser).getAttribute("Loginid"))) {
			chain.doFilter(request, response);
			return;
		}

		SCUIContext uiContext = SCUIContextHelper.getUIContext(
				(HttpServletRequest) request, (HttpServletResponse) response);

		// handleNoCookieSupport may return a different context, so request and response are
		// re-read from it, and every later step uses those.
		uiContext = SCUIUtils.handleNoCookieSupport(uiContext);
		request = uiContext.getRequest();
		response = uiContext.getResponse();

		// A session that the program's own sign-in signed in (/RCPNoUILogin: YFSUILoginManager)
		// holds its user as CurrentUser: it is signed in here as that user, with his locale.
		HttpSession session = ((HttpServletRequest) request).getSession(false);
		// The context is seeded only when it has no security context yet, so an existing one is
		// never overwritten; the user's Localecode becomes the locale preference.
		if (session != null && session.getAttribute("CurrentUser") instanceof YFCElement
				&& uiContext.getSecurityContext() == null) {
			YFCElement currentUser = (YFCElement) session.getAttribute("CurrentUser");
			uiContext.setSecurityContext(new SCUISecurityContext(currentUser
					.getAttribute("Loginid"), currentUser.getAttribute("Username")));
			SCUIUserPreferences preferences = new SCUIUserPreferences();
			preferences.setLocale(new SCUIUserLocale(currentUser.getAttribute("Localecode")));
			uiContext.setUserPreferences(preferences);
		}

		SCUISecurityResponse securityResp = SCUIAuthenticationHelper
				.processAuthentication(uiContext);

		// A failed response must name where to go; with no forward URL an SCUIException is thrown
		// instead of continuing the chain.
		if (!securityResp.getReturnStatus()) {
			if (securityResp.getForwardURL() == null) {
				if (logger.isErrorEnabled()) {
					logger
							.error(G11N
									.getString("resources/afc",
											"SCUIAuthenticationFilter: ForwardURL is mandatory in SCUISecurityResponse when authentication fails."));
				}
				throw new SCUIException(
						"ForwardURL is mandatory in SCUISecurityResponse when authentication fails.");

			}

			RequestDispatcher dispatcher = request
					.getRequestDispatcher(securityResp.getForwardURL());
			dispatcher.forward(request, response);
			return;

		} else if ((securityResp == null)
				|| (securityResp.getForwardURL() == null)) {
			chain.doFilter(request, response);
			return;
		} else {
			String clientType = uiContext.getRequest().getParameter(
					"scclienttype");
			// equalsIgnoreCase on the constant also covers a missing scclienttype parameter, which
			// takes the redirect branch. The iphone branch forwards with UTF-8 encoding set first.
			// The redirect prefixes the context path, so context /app with forward URL /home.jsp
			// goes to /app/home.jsp.
			if ("iphone".equalsIgnoreCase(clientType)) {
				RequestDispatcher dispatcher = request
						.getRequestDispatcher(securityResp.getForwardURL());
				response.setCharacterEncoding("UTF-8");
				dispatcher.forward((HttpServletRequest) request,
						(HttpServletResponse) response);
			} else {
				((HttpServletResponse) response)
						.sendRedirect(((HttpServletRequest) request)
								.getContextPath()
								+ securityResp.getForwardURL());
			}
		}

	}

	/**
	 * Do nothing
	 */
	public void init(final FilterConfig filterConfig) throws ServletException {

	}

}
