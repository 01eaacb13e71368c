package com.obbenor.security.csrf;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Called when a user signs in, while csrf protection is on. The class is named by the
 * sc-csrf-token-validator context parameter and needs a public no-argument constructor.
 */
public interface ISCUIcsrfTokenValidator {

    public void init(ServletContext servletContext);

    /**
     * Runs on each sign-in while protection is on, with that sign-in's request and response.
     */
    public void handleLogin(HttpServletRequest request, HttpServletResponse response);
}
