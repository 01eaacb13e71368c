package com.pelmevel.ycp.japi.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A single sign-on manager (the class the yfs.security.singlesignon.class property names): tells
 * the login id of the user the sign-on product has authenticated for the request.
 */
public interface YCPSSOManager {

	/** The authenticated user's login id, or null when there is none. */
	String getUserData(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
