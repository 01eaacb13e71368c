/*
 * Wraps an HTTP request so that most accessors pass the container's raw value (paths, query
 * string, parameters, headers, cookies, session id, scheme, server name) through the validation
 * helper's getValid under a rule type such as "HTTPParameterValue", and return what getValid
 * returns. When getValid throws SCValidationException, the failure goes to
 * SCUIWebValidationUtils.handleValidationException and the raw value is returned, so callers get a
 * value and never see the exception. Context path, server name, cookies, header names and header
 * values are cached per wrapper after a fully successful validation. Parameters, paths and URLs
 * are validated again on every call. In app-cookies-only mode, cookies are first filtered against
 * a set of allowed names that the constructor builds from the given set plus a session attribute.
 */
package com.obbenor.security.dv.web;

import com.obbenor.security.dv.SCValidationException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.owasp.esapi.ESAPI;

/**
 * Request wrapper that validates request data such as parameters, headers,
 * cookies and paths before handing them out.
 *
 * When a value fails validation the failure is reported and the original
 * value is returned.
 */
public class SCUISafeRequestWrapper extends HttpServletRequestWrapper{
    
	/**
	 * Held only so it can be passed to the validation helper with each getValid call.
	 */
	private HttpServletResponse response = null;
 
	/**
	 * When true, getCookies drops every cookie whose name is not in additionalCookies before any
	 * validation runs.
	 */
	private boolean bUseAppCookiesOnly = false;
	/**
	 * Holds the allowed cookie names. The constructor replaces this empty set with the caller's
	 * set and then extends that same set in place with the names stored in the session.
	 */
	private Set additionalCookies = new HashSet();
	public SCUISafeRequestWrapper(HttpServletRequest request, HttpServletResponse response, boolean useAppCookiesOnly, Set cookies) {
        super(request);
        // Stores the unwrapped request as a request attribute, which lets code holding the request
        // still reach the unvalidated values.
        request.setAttribute("sc_unsafe_request", request);
        this.response = response;
        this.bUseAppCookiesOnly = useAppCookiesOnly;
        this.additionalCookies = cookies;
        // getSession(false) checks for an existing session without creating one, so the later
        // getSession() call never creates a session here.
        if (this.getSession(false) != null && bUseAppCookiesOnly) { 
	        // The session attribute must be a HashSet or null; any other type makes this cast
	        // throw ClassCastException.
	        Set cookiesNameSet = (HashSet)this.getSession().getAttribute("COOKIES_NAME_SET");        
	        if (cookiesNameSet != null) 
	        	additionalCookies.addAll(cookiesNameSet);                        	        	        
        }
    }
 
    private HttpServletRequest getHttpServletRequest() {
        return (HttpServletRequest) super.getRequest();
    }
 
    private HttpServletResponse getHTTPServletResponse() {
        return response;
    }
    
    /**
     * Validation results are cached to avoid validating the same
     * values repeatedly.
     */
    private String safeContextPath = null;
    
    @Override
    public String getContextPath() {
    	// A non-null cache means an earlier call validated successfully. A failure leaves it null,
    	// so the path is validated and reported again on the next call.
    	if (safeContextPath != null) {
    		return safeContextPath;
    	}
    	
        String path = getHttpServletRequest().getContextPath();
        String clean="";
        try {
            clean = getWebValidationHelper().getValid("HTTP context path", path, null, "HTTPContextPath", this, getHTTPServletResponse());
            safeContextPath = clean;            
        } 
        catch (SCValidationException e) {
        	SCUIWebValidationUtils.handleValidationException(e,this);
        	clean = path;
        }
        return clean;
    }
    
    private Cookie[] safeCookies = null;
    
    @Override
    public Cookie[] getCookies() {
    	// The cached array itself is returned, so every caller after the first shares the same
    	// Cookie objects.
    	if (safeCookies != null) {
    		return safeCookies;
    	}

    	Cookie[] cookies = getHttpServletRequest().getCookies();
    	
    	// App-cookies-only filtering: with allowed names {"A"} and incoming cookies A and B, only
    	// A goes on to validation.
    	if (cookies != null && this.bUseAppCookiesOnly) {
    		ArrayList alCookies = new ArrayList();
    		for(int i=0; i<cookies.length; i++) {
    			Cookie c = cookies[i];
    			if (additionalCookies.contains(c.getName())) 
    				alCookies.add(c);
    		}
    		// When no names match, this yields an empty array rather than null, and the method
    		// then returns an empty array.
    		cookies = (Cookie[])alCookies.toArray(new Cookie[0]);
    	} 
    	
    	// Reached only when the container supplied no cookies; in filtering mode an empty array is
    	// returned instead of null.
    	if (cookies == null) // request without cookies
    		return null;
    	
        List newCookies = new ArrayList();
        boolean invalidFound = false;
        
        for(int i=0; i<cookies.length; i++) {
            Cookie c = cookies[i];
            // Validate the name and value of each cookie
            try {
                String name = getWebValidationHelper().getValid("Cookie name", c.getName(), null, "HTTPCookieName", this, getHTTPServletResponse());
                String value = getWebValidationHelper().getValid("Cookie value (Name:"+c.getName()+")"+c.getValue(), c.getValue(), c.getName(), "HTTPCookieValue", this, getHTTPServletResponse());
                // Create a new validated cookie
                int maxAge = c.getMaxAge();
                String domain = c.getDomain();
                String path = c.getPath();
                // A fresh Cookie is built from the validated name and value plus the max age,
                // domain and path. Other attributes of the incoming cookie, such as secure and
                // comment, are not carried over.
                Cookie n = new Cookie(name, value);
                n.setMaxAge(maxAge);
                // Domain and path are checked with the generic header-value rule and are set only
                // when the incoming cookie has them.
                if ( domain != null ) {
                	n.setDomain(getWebValidationHelper().getValid("Cookie domain", domain, null, "HTTPHeaderValue", this, getHTTPServletResponse()));
                }
                if ( path != null ) {
                	n.setPath(getWebValidationHelper().getValid("Cookie path", path, null, "HTTPHeaderValue", this, getHTTPServletResponse()));
                }
                newCookies.add(n);
            } catch (SCValidationException e) {
            	SCUIWebValidationUtils.handleValidationException(e,this);
            	// On any failure for this cookie the original object is kept in its place, so the
            	// result always has one entry per filtered input cookie.
            	newCookies.add(c);
            	invalidFound = true;
            }
        }
        Cookie[] temp = (Cookie[])newCookies.toArray(new Cookie[newCookies.size()]);
        
        /*
         * Only cache the result when every cookie passed validation.
         */
        if (!invalidFound) 
        	safeCookies = temp; 
 
        // Unless every cookie passed, nothing is cached, so a later call filters, validates and
        // reports again.
        return temp;
    }
    
    /**
     * Per-name cache of validated header values, holding only successful results. Keys are the
     * exact strings callers pass, so "Host" and "host" are validated and cached separately.
     */
    private HashMap<String,String> safeHeaders = new HashMap<String,String>();
    
    @Override
    public String getHeader(String name) {    
    	// Uses containsKey rather than a null check, so a cached null value also counts as a hit.
    	if (safeHeaders.containsKey(name)) {
    		return safeHeaders.get(name);
    	}
    	
    	String value = getHttpServletRequest().getHeader(name);
        String clean = null;
        try {
            clean = getWebValidationHelper().getValid("HTTP header value (Name:"+name+")", value, name, "HTTPHeaderValue", this, getHTTPServletResponse());
            safeHeaders.put(name, clean);
        } catch (SCValidationException e) {
        	SCUIWebValidationUtils.handleValidationException(e,this);
        	clean = value;
        }
        return clean;
    }

    private Vector safeHeaderNames = null;
    
    @Override
    public Enumeration getHeaderNames() {
    	// Each call returns a new Enumeration over the cached Vector, so every caller iterates
    	// from the start.
    	if (safeHeaderNames != null) {
    		return safeHeaderNames.elements();
    	}

    	Vector v = new Vector();
        Enumeration en = getHttpServletRequest().getHeaderNames();
        // Any failed name blocks caching. For example, three names with one failure returns all
        // three, the failed one raw, but caches nothing.
        boolean invalidFound = false;
        
        while(en.hasMoreElements()) {
            String name = (String)en.nextElement();
            try {
            	String clean = getWebValidationHelper().getValid("HTTP header name", name, null,  "HTTPHeaderName", this, getHTTPServletResponse());
                v.add(clean);
            } catch (SCValidationException e) {
            	SCUIWebValidationUtils.handleValidationException(e,this);
                v.add(name);
                invalidFound = true;
            }        	 
        }
        Enumeration temp = v.elements();
        if (!invalidFound) 
    		safeHeaderNames = v;
    	return temp;
    }

    /**
     * Per-name cache of validated value lists for multi-valued headers, stored only when every
     * value of that header passed.
     */
    private HashMap<String,Vector> safeMultipleHeaders  = new HashMap<String,Vector>();    
    
    @Override
    public Enumeration getHeaders(String name) {
    	if (safeMultipleHeaders.containsKey(name)) {
    		return safeMultipleHeaders.get(name).elements();
    	}
    	
    	Vector v = new Vector();
        Enumeration en = getHttpServletRequest().getHeaders(name);
        boolean invalidFound = false;
        
        while(en.hasMoreElements()) {
            String value = (String)en.nextElement();
            try {
                String clean = getWebValidationHelper().getValid("HTTP header value (Name:"+name+")", value, name, "HTTPHeaderValue", this, getHTTPServletResponse());
                v.add(clean);
            } catch (SCValidationException e) {
            	SCUIWebValidationUtils.handleValidationException(e,this);
                v.add(value);
                invalidFound = true;
            }        
        }
        Enumeration elements = v.elements();
        if (!invalidFound) 
    		safeMultipleHeaders.put(name, v);
    	return elements;
    }
    
    @Override
    public String getParameter(String name) {
        // Nothing is cached: each call fetches and validates again, and a failure is reported
        // together with the parameter name.
        String orig = getHttpServletRequest().getParameter(name);
        String clean = null;
        try {
        	clean = getWebValidationHelper().getValid("HTTP parameter value (Name:"+name+")", orig, name, "HTTPParameterValue", this, getHTTPServletResponse());
        } catch (SCValidationException e) {
        	SCUIWebValidationUtils.handleValidationException(e,this,name);
        	return orig;
        }
        return clean;
    }

    @Override
    public Map getParameterMap() {
        // Builds a new HashMap on every call; the container's own map is only read.
        Map map = getHttpServletRequest().getParameterMap();
        HashMap cleanMap = new HashMap();
        Iterator i = map.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry)i.next();
            String name = (String)e.getKey();
            String[] values = (String[])e.getValue();
            String cleanName = null;
            try {
                // A failing name falls back to the raw name and is reported without a name
                // argument, unlike a failing value.
                cleanName = getWebValidationHelper().getValid("HTTP parameter name", name, null, "HTTPParameterName", this, getHTTPServletResponse());
            } catch (SCValidationException ex) {
            	SCUIWebValidationUtils.handleValidationException(ex,this);
            	cleanName = name;
            }
            // Values are validated into an array of the same length, so a failing value keeps its
            // position. For example, [a, bad, c] stays three entries with the raw "bad" in the
            // middle.
            String[] cleanValues = new String[values.length];
            for(int j=0; j<values.length; j++) {
                String value = values[j];
                try {
                	String cleanValue = getWebValidationHelper().getValid("HTTP parameter value (Name:"+name+")", value, name, "HTTPParameterValue", this, getHTTPServletResponse());
                    cleanValues[j] = cleanValue;
                } catch (SCValidationException ex) {
                	SCUIWebValidationUtils.handleValidationException(ex,this,name);
                	cleanValues[j] = value;
                }
            }
            cleanMap.put(cleanName, cleanValues);
        }
        return cleanMap;
    }

    @Override
    public Enumeration getParameterNames() {
        // Raw names are kept wherever validation fails, so the count always matches the
        // container's names.
        Vector v = new Vector();
        Enumeration en = getHttpServletRequest().getParameterNames();
        while(en.hasMoreElements()) {
            String name = (String)en.nextElement();
            try {
                String clean = getWebValidationHelper().getValid("HTTP parameter name", name, null, "HTTPParameterName", this, getHTTPServletResponse());
                v.add(clean);
            } catch (SCValidationException e) {
            	SCUIWebValidationUtils.handleValidationException(e,this);
                v.add(name);
            }        
        }
        return v.elements();
    }

    @Override
    public String[] getParameterValues(String name) {
        // A null from the container, meaning the parameter is absent, is returned as null; an
        // empty array yields an empty array.
        String[] values = getHttpServletRequest().getParameterValues(name);
        if ( values == null)
        	return null;// parameter has no values
        
        List newValues = new ArrayList();
        if (values != null) {
            for(int i=0; i<values.length; i++) {
                String value = values[i];
                try {
                	String cleanValue = getWebValidationHelper().getValid("HTTP parameter value (Name:"+name+")", value, name, "HTTPParameterValue", this, getHTTPServletResponse());
                    newValues.add(cleanValue);
                } catch (SCValidationException e) {
                	SCUIWebValidationUtils.handleValidationException(e,this,name);
                	newValues.add(value);
                }
            }
        }
        return (String[])newValues.toArray(new String[0]);
    }
    
    @Override
    public String getPathInfo() {
        String path = getHttpServletRequest().getPathInfo();
        String clean = null;
        try {
            clean = getWebValidationHelper().getValid("HTTP path", path, null, "HTTPPath", this, getHTTPServletResponse());
        } catch (SCValidationException e) {
        	SCUIWebValidationUtils.handleValidationException(e,this);
        	return path;
        }
        return clean;
    }
    
    
    @Override
    public String getQueryString() {
        String query = getHttpServletRequest().getQueryString();
        String clean = null;
        try {
            clean = getWebValidationHelper().getValid("HTTP query string", query, null, "HTTPQueryString", this, getHTTPServletResponse());
        } catch (SCValidationException e) {
        	SCUIWebValidationUtils.handleValidationException(e,this);
        	return query;
        }
        return clean;
    }

    @Override
    public String getRequestedSessionId() {
        String id = getHttpServletRequest().getRequestedSessionId();
        String clean = null;
        try {
            clean = getWebValidationHelper().getValid("Requested JSESSIONID", id, null, "HTTPJSESSIONID", this, getHTTPServletResponse());
        } catch (SCValidationException e) {
        	SCUIWebValidationUtils.handleValidationException(e,this);
        	return id;
        }
        return clean;
	}

	@Override
	public String getRequestURI() {
        String uri = getHttpServletRequest().getRequestURI();
        String clean = "";
        try {        	
            clean = getWebValidationHelper().getValid("HTTP URI", uri, null, "HTTPURI", this, getHTTPServletResponse());
        } catch (SCValidationException e) {
        	SCUIWebValidationUtils.handleValidationException(e,this);
        	return uri;
        }
        return clean;
	}
    
	@Override
	public StringBuffer getRequestURL() {
        // Validation runs on the string form. A failure returns the container's own StringBuffer;
        // a success returns a new StringBuffer of the clean string.
        StringBuffer url = getHttpServletRequest().getRequestURL();
        String clean = "";
        try {
        	clean = getWebValidationHelper().getValid("HTTP URL", url.toString(), null, "HTTPURL", this, getHTTPServletResponse());
        } catch (SCValidationException e) {
        	SCUIWebValidationUtils.handleValidationException(e,this);
        	return url;
        }
        return new StringBuffer(clean);
	}
    
    @Override
    public String getScheme() {
        String scheme = getHttpServletRequest().getScheme();
        String clean = "";
        try {
        	clean = getWebValidationHelper().getValid("HTTP scheme", scheme, null, "HTTPScheme", this, getHTTPServletResponse());
        } catch (SCValidationException e) {
        	SCUIWebValidationUtils.handleValidationException(e,this);
        	return scheme;
        }
        return clean;
	}
    
   
    private String safeServerName = null;
    
    @Override
    public String getServerName() {
    	
    	// cached to improve performance
    	if (safeServerName != null)
    		return safeServerName;
    	
        String name = getHttpServletRequest().getServerName();
        String clean = "";
        try {
        	clean = getWebValidationHelper().getValid("HTTP server", name, null, "HTTPServerName", this, getHTTPServletResponse());
        	// Cached only after a success, so a failing server name is validated and reported
        	// again on each call.
        	safeServerName = clean;
        } catch (SCValidationException e) {
        	SCUIWebValidationUtils.handleValidationException(e,this);
        	return name;
        }
        return clean;
	}
    
    @Override
    public int getServerPort() {
    	
        int port = getHttpServletRequest().getServerPort();
        // The port is not validated. A value outside 0 to 65535 becomes 0: for example, -1 becomes
        // 0 and 8080 is returned as is.
        if (port < 0 || port > 65535) {
        	port = 0;
        }
        return port;
	}

    @Override
    public String getServletPath() {
        String path = getHttpServletRequest().getServletPath();
        String clean = "";
        try {
        	clean = getWebValidationHelper().getValid("HTTP servlet path", path, null, "HTTPServletPath", this, getHTTPServletResponse());
        } catch (SCValidationException e) {
        	SCUIWebValidationUtils.handleValidationException(e,this);
        	return path;
        }
        return clean;
	}

    @Override
    public void setCharacterEncoding(String enc) throws UnsupportedEncodingException {
        // The enc argument is ignored; the encoding from the ESAPI security configuration is
        // always set on the wrapped request instead.
        getHttpServletRequest().setCharacterEncoding(ESAPI.securityConfiguration().getCharacterEncoding());
    }
    
    private SCUIWebValidationHelper validationHelper = null;     
    
    /**
     * Looks up the helper for this request's servlet context on the first call and reuses it for
     * the life of the wrapper.
     */
    private SCUIWebValidationHelper getWebValidationHelper() {
    	if (validationHelper != null) 
    		return validationHelper;

    	validationHelper = SCUIWebValidationHelper.getInstanceFor(SCUIWebValidationUtils.getServletContext(this));
    	
    	return validationHelper;
    }

}
