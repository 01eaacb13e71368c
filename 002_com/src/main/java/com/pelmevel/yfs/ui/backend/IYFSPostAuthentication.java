package com.pelmevel.yfs.ui.backend;

import javax.servlet.http.HttpServletRequest;

/**
 * A check run after a user has signed in (the class the PostAuthenticationClass context
 * parameter names); false sends the user back to the login page.
 */
public interface IYFSPostAuthentication {

    /**
     * False sends the user back to the login page after sign-in.
     */
    boolean doPostAuthentication(HttpServletRequest request) throws Exception;
}
