package com.obbenor.security.csrf;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Gives the name and a new value of the csrf token of a session. The class is named by the
 * sc-csrf-token-provider context parameter and needs a public no-argument constructor.
 */
public interface ISCUIcsrfTokenProvider {

    public void init(ServletContext servletContext);

    /**
     * Asked with the request and response, so the name may differ per request.
     */
    public String getSecureTokenName(HttpServletRequest request, HttpServletResponse response);

    /**
     * Asked with the request and response each time a value is needed.
     */
    public String genetareSecureTokenValue(HttpServletRequest request, HttpServletResponse response);
}
