package com.pelmevel.yfs.ui.backend;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Sign-on delegated to the web container: the user the container has authenticated for the
 * request (its remote user) signs in without the login page.
 */
public class DLSSOHelper {

    /**
     * Session attribute under which newLogin stores the id of the signed-in user.
     */
    public static final String DLSSO_USER = "DLSSOUser";

    private DLSSOHelper() {
    }

    /** The user the container authenticated, or null. */
    public static String getUser(HttpServletRequest request) {
        // Null when the container authenticated no one for this request.
        return request.getRemoteUser();
    }

    /** Notes in the session which user has signed in (by the login page or the container). */
    public static void newLogin(HttpServletRequest request, HttpServletResponse response, String userId) {
        // getSession(false) creates no session, so without an existing one the login is not noted.
        HttpSession session = request.getSession(false);
        if (session != null) {
            session.setAttribute(DLSSO_USER, userId);
        }
    }
}
