package com.pelmevel.yfs.ui.backend;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Decides per request whether the user signs in on the platform's login page rather than by
 * single sign-on (the class the yfs.authentication.type.class property names).
 */
public interface IYFSAuthenticateType {

    /**
     * True sends the user to the platform's login page; false relies on single sign-on.
     */
    boolean isPlatformLoginNeeded(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
