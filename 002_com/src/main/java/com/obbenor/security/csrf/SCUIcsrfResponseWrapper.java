/*
 * Wraps a response so redirects within the application carry the session's CSRF token.
 * sendRedirect first collapses doubled slashes, then adds the token only when a session exists,
 * the incoming request is local, the target is not already tagged, matches an include rule and
 * matches no bypass rule. The resulting location, changed or not, always goes on to the wrapped
 * response.
 */
package com.obbenor.security.csrf;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 *  Response wrapper that adds the csrf param to redirect locations
 */
public class SCUIcsrfResponseWrapper extends HttpServletResponseWrapper{
    
    private final static YFCLogCategory cat = YFCLogCategory.instance(SCUIcsrfResponseWrapper.class);
    
    /**
     * Request whose session supplies the token and whose URI and context path decide locality.
     */
    private final HttpServletRequest req;

    /**
     * Constructor
     * 
     * @param response
     * @param req
     */
    public SCUIcsrfResponseWrapper(HttpServletResponse response, HttpServletRequest req) {
        super(response);
        this.req = req;
    }
    
    private final static Pattern REMOVE_DOUBLE_SLASHES = Pattern.compile("(?<!:)//");
    
    
    @Override
    public void sendRedirect(String location) throws IOException {
        // Every "//" in the target becomes "/", except the one after a scheme such as http:.
        location = REMOVE_DOUBLE_SLASHES.matcher(location).replaceAll("/");
        // Without a session there is no token, and getSession(false) avoids creating one just for
        // the redirect.
        if(req.getSession(false) == null) {
            if(cat.isDebugEnabled()) {
                cat.debug("no session created for '" + location + "',skipping uri change for csrf protection");
            }
            super.sendRedirect(location);
            return;
        }
        if(cat.isDebugEnabled()){
            cat.debug("adding csrf to :" + location );
        }
        String message = null;
        // Rule checks use the target without its query string, while the tag check below uses the
        // full location.
        String uri = getRealUri(location);
        
        // Locality is judged from the incoming request URI, not from the redirect target.
        if(SCUIcsrfHelper.isLocalUri(req) ) {
            if(SCUIcsrfHelper.hasCsrfTag(req , location)) {
                message = "uri already has csrf param.";
            }else if(!SCUIcsrfHelper.isUriInIncludes(req, uri)) {
                message = "uri not in include list.";
            }else if(SCUIcsrfHelper.isUriInBypass(req, uri)) {
                message = "uri is in bypass list.";
            }else{
                location = SCUIcsrfHelper.appendCsrfParamForRedirectURL(req , this , location);
            }
        }else {
            message = "uri is not local.";
        }
        if(message != null && cat.isDebugEnabled()) {
            cat.debug("skipping uri change for csrf protection as " + message + ", uri : " + location);
        }
        super.sendRedirect(location);
    }
    
    /**
     * Cuts at the first '?' only when it is past index 0, so a location starting with '?' is
     * returned whole.
     */
    private String getRealUri(String location) {
        int i = location.indexOf('?');
        if(i > 0){
            return location.substring(0 , i);
        }
        return location;
    }
}
