/*
 * Binds a session to a random secret that is sent as a secure, HttpOnly cookie. setSecureCookie
 * stores the value on the session and adds the cookie to the response. validateCookie later
 * compares the request's cookie with that stored value. A session that never had the cookie set
 * passes validation.
 */
package com.obbenor.ui.web.framework.providers;

import com.obbenor.ui.web.framework.SCUIConstants;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISecureCookieProvider;

import java.security.SecureRandom;
import java.math.BigInteger;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

/**
 * A session signed in over a secure connection gets a secure cookie (SCUI_COOKIE_NAME) with a
 * random value kept on the session; afterwards each request of that session must send it back.
 */
public class SCUISimpleSecureCookieProvider implements ISCUISecureCookieProvider {

	private final SecureRandom random = new SecureRandom();

	public void init() {
	}

	public boolean isSecureConnection(SCUIContext uiContext) {
		return uiContext.getRequest().isSecure();
	}

	public void setSecureCookie(SCUIContext uiContext) {
		// 130 random bits written in base 32, about 26 characters; the session attribute and the
		// cookie carry the same string.
		String value = new BigInteger(130, random).toString(32);
		uiContext.getSession().setAttribute(SCUIConstants.COOKIE_ATTR_NAME, value);
		Cookie cookie = new Cookie(SCUIConstants.SECURE_COOKIE_NAME, value);
		cookie.setSecure(true);
		cookie.setHttpOnly(true);
		String contextPath = uiContext.getRequest().getContextPath();
		// An application at the server root has an empty context path, so "/" is used instead.
		cookie.setPath(contextPath.length() == 0 ? "/" : contextPath);
		uiContext.getResponse().addCookie(cookie);
	}

	public boolean validateCookie(SCUIContext uiContext) {
		HttpSession session = uiContext.getRequest().getSession(false);
		String expected = session == null ? null : (String) session.getAttribute(SCUIConstants.COOKIE_ATTR_NAME);
		// With no session, or no stored value, there is nothing to compare, so the request passes.
		if (expected == null) {
			return true;
		}
		Cookie[] cookies = uiContext.getRequest().getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (SCUIConstants.SECURE_COOKIE_NAME.equals(cookie.getName())) {
					// Only the first cookie with this name is compared; if the request sends no
					// such cookie, validation fails.
					return expected.equals(cookie.getValue());
				}
			}
		}
		return false;
	}

	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
	}
}
