/*
 * Implements sign-in: authenticate either checks submitted credentials or accepts a session that
 * already has a security context, and otherwise answers with the login page. The sign-in service
 * is built from the users file when first needed and then reused by every request to this provider
 * instance. Session end and user change need no work here, because no per-session state is held
 * outside the SCUIContext.
 */
package com.obbenor.ui.web.framework.providers;

import com.obbenor.standin.signin.SignInStandIn;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUISecurityContext;
import com.obbenor.ui.web.framework.context.SCUIUserPreferences;
import com.obbenor.ui.web.framework.extensions.ISCUIAuthenticationProvider;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionEvent;

import org.slf4j.Logger;

/**
 * Signs users in with the request parameters UserId and Password, checked against the sign-in
 * service (the users file named by the context parameter scui-signin-users, by default
 * /WEB-INF/signin-users.properties). A signed-in session carries the security context and the
 * user's preferences (locale); any other request is turned away to the login page (context
 * parameter scui-login-page, by default /uifwk/login.html).
 */
public class SCUIBasicAuthenticationProvider implements ISCUIAuthenticationProvider {

	public static final String USERS_FILE_PARAM = "scui-signin-users";
	public static final String DEFAULT_USERS_FILE = "/WEB-INF/signin-users.properties";
	public static final String LOGIN_PAGE_PARAM = "scui-login-page";
	public static final String DEFAULT_LOGIN_PAGE = "/uifwk/login.html";

	/**
	 * Null until the first sign-in attempt; guarded by the synchronized getter.
	 */
	private SignInStandIn signInService;

	/**
	 * Nothing is done here, because loading the users file needs the ServletContext, which only
	 * arrives with a request.
	 */
	public void init() {
	}

	public SCUISecurityResponse authenticate(SCUIContext uiContext) {
		HttpServletRequest request = uiContext.getRequest();
		String loginId = request.getParameter("UserId");
		// A UserId parameter always triggers a new sign-in, even on a session that is already
		// signed in, so a refused attempt returns the login page response even then.
		if (loginId != null) {
			SignInStandIn.User user = getSignInService(uiContext.getServletContext()).signIn(loginId,
					request.getParameter("Password"));
			if (user == null) {
				Logger logger = SCUILoggerHelper.getLogger(SCUIBasicAuthenticationProvider.class);
				if (logger.isInfoEnabled()) {
					logger.info("SCUIBasicAuthenticationProvider: sign-in refused for " + loginId);
				}
				return getLoginPageResponse(uiContext, 0);
			}
			// On success the security context takes the login id and name that the service
			// returns, and the user preferences are replaced by new ones holding only that user's
			// locale.
			uiContext.setSecurityContext(new SCUISecurityContext(user.getLoginId(), user.getName()));
			SCUIUserPreferences preferences = new SCUIUserPreferences();
			preferences.setLocale(new SCUIUserLocale(user.getLocale()));
			uiContext.setUserPreferences(preferences);
			return new SCUISecurityResponse(true, null);
		}
		// When no credentials are submitted, a session with a security context from an earlier
		// sign-in passes.
		if (uiContext.getSecurityContext() != null) {
			return new SCUISecurityResponse(true, null);
		}
		return getLoginPageResponse(uiContext, 0);
	}

	public SCUISecurityResponse getLoginPageResponse(SCUIContext uiContext, int secureCookieNotfound) {
		String loginPage = uiContext.getServletContext().getInitParameter(LOGIN_PAGE_PARAM);
		// The page is the same whatever secureCookieNotfound is; with no scui-login-page set, the
		// response is (false, /uifwk/login.html).
		return new SCUISecurityResponse(false, SCUIUtils.isVoid(loginPage) ? DEFAULT_LOGIN_PAGE : loginPage);
	}

	private synchronized SignInStandIn getSignInService(ServletContext servletContext) {
		if (signInService == null) {
			String usersFile = servletContext.getInitParameter(USERS_FILE_PARAM);
			if (SCUIUtils.isVoid(usersFile)) {
				usersFile = DEFAULT_USERS_FILE;
			}
			InputStream in = servletContext.getResourceAsStream(usersFile);
			// A missing file throws and leaves signInService null, so the next request tries to
			// load it again.
			if (in == null) {
				throw new SCUIException("Users file not found: " + usersFile);
			}
			try {
				signInService = new SignInStandIn(in);
			} catch (IOException e) {
				throw new SCUIException("Users file not readable: " + usersFile, e);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
		return signInService;
	}

	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
	}

	public void handleSessionUserChange(String oldUser, String newUser, SCUIContext uiContext) {
	}
}
