package com.obbenor.security.csrf;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Starts the csrf protection of SCUIcsrfHelper for the application (its context parameters
 * console-csrf-request-validation-method, sc-csrf-token-provider and the sc.csrf.*.uri rules),
 * checks the token of each request that has a session and adds the token to redirects. A request
 * that fails the check gets 403.
 */
public class SCUIcsrfFilter implements Filter {

    private static final YFCLogCategory cat = YFCLogCategory.instance(SCUIcsrfFilter.class);

    @Override
    public void init(FilterConfig config) throws ServletException {
        // The container calls init once, so the context parameters and URI rules are read at
        // start-up, not per request.
        SCUIcsrfHelper.init(config);
        SCUIcsrfHelper.cacheURIConfig(config.getServletContext());
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        if (SCUIcsrfHelper.isSecurityEnabled(req.getServletContext())) {
            // getSession(false) creates no session; a request without one is not checked, but its
            // response is still wrapped.
            if (req.getSession(false) != null) {
                // RCP clients are checked by their own method, all other requests by _validate.
                SCUIcsrfValidationResponse check = SCUIcsrfHelper.isRCPRequest(req)
                        ? SCUIcsrfHelper.validatForRCP(req, res) : SCUIcsrfHelper._validate(req, res);
                if (!check.valid) {
                    // Without an exception from the check, the message names the request URI.
                    String message = check.securityException != null ? check.securityException.getMessage()
                            : "csrf token validation failed :" + req.getRequestURI();
                    cat.error(message);
                    res.sendError(HttpServletResponse.SC_FORBIDDEN, message);
                    // The chain is not called, so the resource never sees a rejected request.
                    return;
                }
            }
            // Wrapped only while protection is on, so redirects get the token; otherwise the
            // response passes unchanged.
            res = new SCUIcsrfResponseWrapper(res, req);
        }
        chain.doFilter(req, res);
    }

    @Override
    public void destroy() {
    }
}
