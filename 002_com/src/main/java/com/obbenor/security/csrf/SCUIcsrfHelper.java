/*
 * Holds per-application CSRF settings in static maps keyed by an application id read from servlet
 * context init parameters, and decides whether a request's token is acceptable. init records the
 * validation mode (none, GET, POST or all) and loads the token provider, cacheURIConfig gathers
 * the bypass, include and always-include URI rules, and _validate combines both to accept or
 * reject a request. registerToken stores a token name and value pair in the HTTP session through
 * the provider, and the appendCsrfParam variants and hasCsrfTag read that pair back to add or find
 * it in URLs. Many request-based methods call getSession(false) and so expect a session to exist,
 * and _validate expects init to have stored a mode for the request's application.
 */
package com.obbenor.security.csrf;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SCUIcsrfHelper {
    /**
     * Servlet paths that isRCPRequest tests as prefixes directly after the request's context path,
     * with a case-sensitive comparison.
     */
    private static final String RCP_SERVLET = "/RcpServlet";
    private static final String RCP_AUTO_UPDATE_SERVLET = "/RcpAutoUpdateServlet";
    private static final String RCP_SSO_SERVLET = "/RcpSSOServlet";
    
    
    /**
     * Fallback init parameter for the application id; getAppId reads console-application-csrf-id
     * first and uses this name only when that one is absent.
     */
    public static final String APP_ID                                   = "console-application-id";
    /**
     * Init parameter read by init; after lowercasing, the values post, all and get pick a mode,
     * and any other value or no value leaves METHOD_NONE.
     */
    private static final String CONSOLE_CSRF_REQUEST_VALIDATION_METHOD   = "console-csrf-request-validation-method";

    /**
     * Per-app modes: NONE turns checking off, GET checks only GET requests, POST checks every
     * request that is not GET, and ALL checks every request.
     */
    private static final int METHOD_NONE = -1;
    private static final int METHOD_GET  =  1;
    private static final int METHOD_POST =  2;
    private static final int METHOD_ALL  =  3;
    
    /**
     * All per-application maps below are keyed by getAppId and are plain HashMaps, written during
     * init, cacheURIConfig and lazy provider or validator creation without synchronization.
     */
    private static HashMap<String, Integer> appIdToValidationMethodMap = new HashMap<>();
    /**
     * Each URI rule array is flat: an even index holds the init parameter name, whose suffix gives
     * the rule kind, and the next odd index holds its value, as cacheURIConfig builds it.
     */
    private static HashMap<String, String[]> appIdToBypassUrlMap = new HashMap<>();
    private static HashMap<String, String[]> appIdToIncludeUrlMap = new HashMap<>();
    private static HashMap<String, String[]> appIdToAlwaysIncludeUrlMap = new HashMap<>();
    
    private static HashMap<String, ISCUIcsrfTokenProvider> appIdTokenProviderMap = new HashMap<>();
    private static HashMap<String, ISCUIcsrfTokenValidator> appIdTokenValidatorMap = new HashMap<>();
    
    private static final String BLANK_STRING = "";

    private static final YFCLogCategory cat = YFCLogCategory.instance(SCUIcsrfHelper.class);

    private static final char CHAR_AMPERSAND = '&';
    private static final char CHAR_EQUALS = '=';
    private static final char CHAR_QUESTION = '?';

    /**
     * Prefixes of init parameter names that declare URI rules; for example a parameter named
     * sc.csrf.bypass.uri.starts.1 adds a starts-with rule to the bypass list, and a name with no
     * known suffix becomes an exact-match rule.
     */
    public static final String BYPASS_URI = "sc.csrf.bypass.uri";
    public static final String INLUDE_URI = "sc.csrf.include.uri";
    public static final String ALWAYS_INLUDE_URI = "sc.csrf.force.validate.uri";

    /**
     * Removes everything from the first semicolon onward, such as a jsessionid path parameter,
     * before URIs are compared.
     */
    private static final String JSESSION_REMOVE_REGEX = ";.*";

    /**
     * Compiled patterns keyed by their source string, filled by getPattern with both configured
     * .matches regexes and context paths.
     */
    private static HashMap<String, Pattern> regexStringToPatternMap = new HashMap<>(30);

    private static final String SC_CSRF_TOKEN_PROVIDER = "sc-csrf-token-provider";
    private static final String SC_CSRF_TOKEN_VALIDATOR = "sc-csrf-token-validator";
    /**
     * Single shared instance returned by _validate and validatForRCP for every accepted request.
     */
    public static final SCUIcsrfValidationResponse SUCCESS_VALIDATION_RESPONSE = new SCUIcsrfValidationResponse();
    
    /**
     * Session attribute names under which registerToken keeps the token's parameter name and its
     * value.
     */
    public static final String TOKEN_NAME = "sc_csrf_token_name";
    public static final String TOKEN_VALUE = "sc_csrf_token_value";

    /**
     * Suffixes added to a rule prefix to choose the comparison isUriPatternMatches applies.
     */
    public static final String URI_ENDS = ".ends";

    public static final String URI_EQUALS = ".equals";

    public static final String URI_MATCHES = ".matches";

    public static final String URI_STARTS = ".starts";

    /**
     * Decides whether a request passes CSRF checking for its application. It passes when the mode
     * is none, or when the HTTP method is outside the mode unless the mode is all or the URI is
     * always-included; otherwise the session token value is compared with the request parameter or
     * header named by the session token name. On a mismatch the request still passes when include
     * rules exist and the URI matches none, or when it matches a bypass rule. Example: mode POST
     * and a GET request not always-included returns success before any token is read.
     */
    static SCUIcsrfValidationResponse _validate(HttpServletRequest request, HttpServletResponse response) {
        // Unboxed below with no null check, so init must already have stored a mode for this app
        // id.
        Integer method = appIdToValidationMethodMap.get(SCUIcsrfHelper.getAppId(request));
        
        if(method.intValue() == METHOD_NONE) {
            return SUCCESS_VALIDATION_RESPONSE;
        }
        
        // if the request is always to be validated , check now
        if(method.intValue() != METHOD_ALL && !SCUIcsrfHelper.isUriInAlwaysIncludes(request)) {
            // check if to validate for this request method 
            if((method.intValue() == METHOD_GET && !request.getMethod().equals("GET")) 
                    || (method.intValue() == METHOD_POST && request.getMethod().equals("GET"))) {
                return SUCCESS_VALIDATION_RESPONSE;
            }
        }
        
        // If either half of the pair is missing from the session, a new pair is generated first so
        // the reads below find a stored name and value.
        if((request.getSession(false).getAttribute(SCUIcsrfHelper.TOKEN_NAME) == null)
            || (request.getSession(false).getAttribute(SCUIcsrfHelper.TOKEN_VALUE) == null)) {
            registerToken(request, response, true);
        }
        String token = (String) request.getSession(false).getAttribute(SCUIcsrfHelper.TOKEN_NAME);
        String value = (String) request.getSession(false).getAttribute(SCUIcsrfHelper.TOKEN_VALUE);

        // The token may arrive as a header or as a request parameter, both named by the stored
        // token name.
        String valueInHeader = request.getHeader(token);
        
        // match it 
        if((value.equals(request.getParameter(token))) || (value.equals(valueInHeader))) {
            if (cat.isDebugEnabled()) {
                cat.debug("validated uri (token provided) : " + request.getRequestURI());
            }
            return SUCCESS_VALIDATION_RESPONSE;
        } else {
            // token missing: pass only uris outside the include list or in the bypass list
            String[] uris = appIdToIncludeUrlMap.get(getAppId(request));
            // With no include rules every URI is subject to validation, so only the bypass check
            // below can still let it pass.
            if(uris != null && uris.length > 0) {
                // check only if there are conditions given for inclusion
                if(!isUriPatternMatches(request , SCUIcsrfHelper.INLUDE_URI , uris)) {
                    if (cat.isDebugEnabled()) {
                        cat.debug("validated uri (not in Include uri(s). ) : " + request.getRequestURI());
                    }
                    return SUCCESS_VALIDATION_RESPONSE;
                }
            }
            // check again for bypass
            if(isUriPatternMatches(request , SCUIcsrfHelper.BYPASS_URI , appIdToBypassUrlMap.get(getAppId(request)))) {
                if (cat.isDebugEnabled()) {
                    cat.debug("validated uri (in Bypass uri(s). ) : " + request.getRequestURI());
                }
                return SUCCESS_VALIDATION_RESPONSE;
            }
            
        } 
        if (cat.isDebugEnabled()) {
            cat.debug("validated failed for uri : " + request.getRequestURI());
        }
        String errorMessage = "csrf token validation failed :" + request.getRequestURI();
        // Failures get a new response with a YFCException in securityException for the caller to
        // report.
        SCUIcsrfValidationResponse validationResponse = new SCUIcsrfValidationResponse(false, null);
        validationResponse.securityException = new YFCException(errorMessage);
        return validationResponse;
    }

    /**
     * Generates a fresh name and value pair when a session exists but holds no token name;
     * registerToken still does nothing if CSRF is disabled for the app.
     */
    public static void checkToken(HttpServletRequest request,  HttpServletResponse response) {
        HttpSession session = request.getSession(false);
        if((session != null) && (session.getAttribute(SCUIcsrfHelper.TOKEN_NAME) == null)) {
            registerToken(request, response, true);
        }
    }

    /**
     * Utility method to generate URI with the csrf param added to it. Should be used for any url that may go out like redirect,
     * form submission url, ajax call etc. Should be used to update requestURL
     * 
     * @param request
     * @param res
     */
    public static String appendCsrfParam(HttpServletRequest request, HttpServletResponse res) {
        // getRequestURI excludes the query string, so the current request's parameters are not
        // carried into the result.
        return appendCsrfParam(request, res, request.getRequestURI());
    }

    /**
     * @see appendCsrfParam(HttpServletRequest request, HttpServletResponse response)
     * @param request
     * @param response
     * @param url
     */
    public static String appendCsrfParam(HttpServletRequest request, HttpServletResponse response, String url) {
        // With no session, or with the app's mode at none or not yet set, the URL comes back
        // unchanged.
        if (!isSecurityEnabled(request)) {
            if (cat.isDebugEnabled()) {
                cat.debug("CSRF is disabled. Not appending security tag to :" + url);
            }
            return url;
        }
        // Creates the session pair only if it is missing, so an existing token is kept and URLs
        // built earlier still carry the current value.
        registerToken(request, response, false);

        if (cat.isDebugEnabled()) {
            cat.debug("appending security tag to :" + url);
        }
        // find if we have a '?'
        int index = url.indexOf(CHAR_QUESTION);

        String prefix = getToken(request, TOKEN_NAME) + CHAR_EQUALS;

        // Example: with token name tok and value abc, /app/page?x=1 becomes /app/page?x=1&tok=abc
        // and /app/page becomes /app/page?tok=abc.
        if (index == -1) {
            url += CHAR_QUESTION;
        } else {
            // we already have a '?', for all situations , we can append '&'
            url += CHAR_AMPERSAND;
        }
        // append the token and return
        url += prefix + getToken(request, TOKEN_VALUE);

        return url;
    }

    /**
     * Utility method to generate URI with the csrf param added to it. Should be used for any url that may go out like redirect,
     * form submission url, ajax call etc. Should be used for redirectURL
     * 
     * @param request
     * @param res
     */
    public static String appendCsrfParamForRedirectURL(HttpServletRequest request, HttpServletResponse res) {
        return appendCsrfParamForRedirectURL(request, res, request.getRequestURI());
    }

    /**
     * @see appendCsrfParamForRedirectURL(HttpServletRequest request, HttpServletResponse response)
     * @param request
     * @param response
     * @param url
     */
    public static String appendCsrfParamForRedirectURL(HttpServletRequest request, HttpServletResponse response, String url) {
        if (!isSecurityEnabled(request)) {
            if (cat.isDebugEnabled()) {
                cat.debug("CSRF is disabled. Not appending security tag to :" + url);
            }
            return url;
        }
        registerToken(request, response, false);
        // A POST-only mode never validates GET requests, so the token is left off the redirect
        // URL; the session pair is still registered above.
        if (!isSecurityEnabledForGet(request)) {
            if (cat.isDebugEnabled()) {
                cat.debug("CSRF is disabled for GET. Not appending security tag to :" + url);
            }
            return url;
        }

        if (cat.isDebugEnabled()) {
            cat.debug("appending security tag to :" + url);
        }
        // find if we have a '?'
        int index = url.indexOf(CHAR_QUESTION);

        String prefix = getToken(request, TOKEN_NAME) + CHAR_EQUALS;

        if (index == -1) {
            url += CHAR_QUESTION;
        } else {
            // we already have a '?', for all situations , we can append '&'
            url += CHAR_AMPERSAND;
        }
        // append the token and return
        url += prefix + getToken(request, TOKEN_VALUE);

        return url;
    }

    /**
     * No session counts as disabled, so registerToken and the URL helpers do nothing until a
     * session exists.
     */
    public static boolean isSecurityEnabled(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        if(session == null) {
            return false;
        }
        ServletContext servletContext = session.getServletContext();
        return isSecurityEnabled(servletContext);
    }
    
    public static boolean isSecurityEnabled(ServletContext servletContext) {
        if (cat.isDebugEnabled()) {
            cat.debug("inside isSecurityEnabled with context:" + servletContext);
        }
        // A missing entry, when init has not run for this app, counts as disabled here, whereas
        // _validate needs the entry.
        Integer method = appIdToValidationMethodMap.get(getAppId(servletContext));
        return (method != null && method.intValue() != METHOD_NONE);
    }

    public static boolean isSecurityEnabledForGet(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        if(session == null) {
            return false;
        }
        ServletContext servletContext = session.getServletContext();
        return isSecurityEnabledForGET(servletContext);
    }
    
    /**
     * True only for GET and ALL modes; false for NONE, POST or no entry.
     */
    public static boolean isSecurityEnabledForGET(ServletContext servletContext) {
        Integer method = appIdToValidationMethodMap.get(getAppId(servletContext));
        return (method != null && method.intValue() != METHOD_NONE && method.intValue() != METHOD_POST);
    }

    /**
     * Scans every context init parameter and stores the bypass, include and always-include rules
     * for the app as flat name and value arrays. A later call returns early once an include or
     * bypass array is stored, so the first scan's rules stay in use. Example: parameters
     * sc.csrf.bypass.uri.starts.a=/img and sc.csrf.include.uri=/save give bypass {name, /img} and
     * include {name, /save}.
     */
    static void cacheURIConfig(ServletContext servletContext) {
        if (cat.isDebugEnabled()) {
            cat.debug("caching & registering uls for inclusion/exclusion");
        }
        String appId = getAppId(servletContext);
        if (appIdToIncludeUrlMap.containsKey(appId) || appIdToBypassUrlMap.containsKey(appId)) {
            if (cat.isDebugEnabled()) {
                cat.debug("uls already cached and registered for inclusion/exclusion for app:" + appId);
            }
            return;
        }
        // collect name/value pairs of the uri init parameters
        ArrayList<String> bypassUris = new ArrayList<>(30);
        ArrayList<String> includeUris = new ArrayList<>(30);
        ArrayList<String> alwaysIncludeUris = new ArrayList<>(30);

        Enumeration names = servletContext.getInitParameterNames();
        String name = null;

        while (names.hasMoreElements()) {
            name = (String) names.nextElement();
            // Names are tested in this order with startsWith, and each match appends name then
            // value so isUriPatternMatches can read them two at a time.
            if (name.startsWith(BYPASS_URI)) {
                bypassUris.add(name);
                bypassUris.add(servletContext.getInitParameter(name));
            } else if (name.startsWith(INLUDE_URI)) {
                includeUris.add(name);
                includeUris.add(servletContext.getInitParameter(name));
            } else if (name.startsWith(ALWAYS_INLUDE_URI)) {
                alwaysIncludeUris.add(name);
                alwaysIncludeUris.add(servletContext.getInitParameter(name));
            }
        }
        // Empty arrays are stored when no rules exist, which also marks the app as already
        // scanned.
        appIdToBypassUrlMap.put( appId, bypassUris.toArray(new String[bypassUris.size()]));
        appIdToIncludeUrlMap.put( appId , includeUris.toArray(new String[includeUris.size()]));
        appIdToAlwaysIncludeUrlMap.put( appId , alwaysIncludeUris.toArray(new String[alwaysIncludeUris.size()]));
    }

    /**
     * Needs an existing session, since the servlet context is reached through it.
     */
    static String getAppId(HttpServletRequest request) {
        ServletContext servletContext = request.getSession(false).getServletContext();
        return getAppId(servletContext);
    }

    /**
     * Tries console-application-csrf-id, then console-application-id, then a fixed default, so
     * apps that set neither parameter share the same map entries.
     */
    private static String getAppId(ServletContext ctx) {
        String appId = ctx.getInitParameter("console-application-csrf-id");
        if(appId == null) {
            appId = ctx.getInitParameter(SCUIcsrfHelper.APP_ID);
        }
        return appId == null ? "YFSSYS00004" : appId;
    }
    /**
     * Compiles each distinct string once and reuses the Pattern; two threads that miss together
     * may each compile it, and the second put replaces the first with an equivalent pattern.
     */
    private static Pattern getPattern(String s) {
        Pattern p = regexStringToPatternMap.get(s);
        if(p == null) {
            p = Pattern.compile(s);
            synchronized (regexStringToPatternMap) {
                regexStringToPatternMap.put(s, p);
            }
        }
        return p;
    }

    /**
     * Reads a session attribute such as TOKEN_NAME or TOKEN_VALUE, which needs a session to exist.
     */
    public static String getToken(HttpServletRequest request, String attr) {
        return (String) request.getSession(false).getAttribute(attr);
    }

    /**
     * Returns the app's cached provider, loading it on first use through registerTokenProvider.
     */
    static ISCUIcsrfTokenProvider getTokenProvider(HttpServletRequest request) {
        return registerTokenProvider(request.getSession(false).getServletContext());
    }

    /**
     * Returns null when CSRF is off; otherwise loads the class named by sc-csrf-token-validator on
     * first use, calls its init with the context and caches it per app. Any exception while
     * loading or initializing is rethrown as a YFCException and nothing is cached, so the next
     * call tries again.
     */
    static ISCUIcsrfTokenValidator getTokenValidator(HttpServletRequest request) {
        if(!isSecurityEnabled(request)) {
            return null;
        }
        ServletContext context = request.getSession(false).getServletContext();
        String appId = getAppId(request);

        ISCUIcsrfTokenValidator _validator = appIdTokenValidatorMap.get(appId);
        if (_validator == null) {
            try {
                String providerClzName = context.getInitParameter(SC_CSRF_TOKEN_VALIDATOR);
                if (cat.isDebugEnabled()) {
                    cat.debug("initializing token validator : " + providerClzName);
                }
                Class<ISCUIcsrfTokenValidator> providerClz = (Class<ISCUIcsrfTokenValidator>) SCUIcsrfHelper.class.getClassLoader()
                        .loadClass(providerClzName);
                _validator = providerClz.newInstance();
                _validator.init(context);
                appIdTokenValidatorMap.put(appId, _validator);
            } catch (Exception e) {
                throw new YFCException(e, "exception in initializing csrf token validator");
            }
        }
        return _validator;
    }

    static boolean hasCsrfTag(HttpServletRequest request) {
        return hasCsrfTag(request, request.getRequestURI());
    }

    /**
     * Looks for the session token name plus '=' directly after a '?' or '&', and a URL with no '?'
     * cannot carry it. Example: with name tok, /a?x=1&tok=9 is tagged but /a?mytok=9 is not.
     */
    static boolean hasCsrfTag(HttpServletRequest request, String url) {
        // find if we have a '?'
        int index = url.indexOf(CHAR_QUESTION);

        if (index == -1) {
            return false;
        }
        String prefix = getToken(request, TOKEN_NAME) + CHAR_EQUALS;
        return ((url.indexOf(CHAR_QUESTION + prefix) > -1) || (url.indexOf(CHAR_AMPERSAND + prefix) > -1));
    }

    /**
     * Records the validation mode for the filter's application and, unless it is none, loads the
     * token provider now, so a provider that cannot be loaded fails here rather than on the first
     * request that needs a token.
     */
    static void init(FilterConfig config) {
        ServletContext servletContext = config.getServletContext();
        String validationType = servletContext.getInitParameter(CONSOLE_CSRF_REQUEST_VALIDATION_METHOD);
        // -1 equals METHOD_NONE, so an unknown or missing value turns checking off.
        int method = -1;
        if(validationType != null) {
            // Lowercasing makes the match case-insensitive; POST and Post both select METHOD_POST.
            validationType = validationType.toLowerCase();
            if(validationType.equals("post")) {
                method = METHOD_POST;
            }
            else if(validationType.equals("all")) {
                method = METHOD_ALL;
            }
            else if(validationType.equals("get")) {
                method = METHOD_GET;
            }
        }
        // Stored even for none so that _validate and isSecurityEnabled find an entry for this app.
        appIdToValidationMethodMap.put(getAppId(servletContext), method);
        
        if(method == METHOD_NONE) {
            return;
        }
        
        registerTokenProvider(config.getServletContext());
    }

    /**
     * Case-insensitive prefix test of the current request's URI against its context path; it does
     * not look at any target URL.
     */
    static boolean isLocalUri(HttpServletRequest request) {
        return (request.getRequestURI().toLowerCase().startsWith(request.getContextPath().toLowerCase()));
    }

    static boolean isUriInBypass(HttpServletRequest request) {
        return isUriInBypass(request, request.getRequestURI());
    }

    /**
     * The overloads that take a uri let callers test a URL other than the current request, such as
     * a redirect target.
     */
    static boolean isUriInBypass(HttpServletRequest request, String uri) {
        return isUriPatternMatches(request , SCUIcsrfHelper.BYPASS_URI , appIdToBypassUrlMap.get(getAppId(request)) , uri);
    }

    static boolean isUriInIncludes(HttpServletRequest request) {
        return isUriInIncludes(request, request.getRequestURI());
    }

    static boolean isUriInIncludes(HttpServletRequest request, String uri) {
        return isUriPatternMatches(request , SCUIcsrfHelper.INLUDE_URI , appIdToIncludeUrlMap.get(getAppId(request)) , uri);
    }

    static boolean isUriInAlwaysIncludes(HttpServletRequest request) {
        return isUriInAlwaysIncludes(request, request.getRequestURI());
    }

    static boolean isUriInAlwaysIncludes(HttpServletRequest request, String uri) {
        return isUriPatternMatches(request , SCUIcsrfHelper.ALWAYS_INLUDE_URI , appIdToAlwaysIncludeUrlMap.get(getAppId(request)) , uri);
    }

    static boolean isUriPatternMatches(HttpServletRequest request , String prefix , String[] uris) {
        return isUriPatternMatches(request , prefix , uris , request.getRequestURI());
    }

    /**
     * Normalizes the URI by lowercasing it, removing the first occurrence of the lowercased
     * context path and cutting from the first ';', then walks the rule pairs and returns true on
     * the first match. A name ending the prefix with .ends, .starts or .matches picks suffix,
     * prefix or full regex matching; any other name with the prefix means exact equality. Rule
     * values are not lowercased, so only lowercase values can match. Example: context /app and
     * /App/Save.do;jsessionid=1 become /save.do, which an .ends rule with value .do matches.
     */
    static boolean isUriPatternMatches(HttpServletRequest request , String prefix , String[] uris , String uri) {
        if (uris == null || uris.length == 0) {
            return false;
        }

        // compare a uri with a bypass set , for unix should not have a ';'
        uri = uri.toLowerCase();
        uri = getPattern(request.getContextPath().toLowerCase()).matcher(uri).replaceFirst(BLANK_STRING);
        uri = getPattern(JSESSION_REMOVE_REGEX).matcher(uri).replaceFirst(BLANK_STRING);
        String name = null;
        String value = null;
        // Reads the array two entries at a time, so it expects the even length cacheURIConfig
        // produces.
        for (int i = 0; i < uris.length; i += 2) {
            name = uris[i];
            value = uris[i + 1];
            // An .ends or .starts rule that misses still reaches the exact-equality test below,
            // since its name also starts with prefix.
            if (name.startsWith(prefix + URI_ENDS) && uri.endsWith(value)) {
                return true;
            }
            if (name.startsWith(prefix + URI_STARTS) && uri.startsWith(value)) {
                return true;
            }
            // A .matches rule that matches ends the loop; otherwise the rules listed after it are
            // tried.
            if (name.startsWith(prefix + URI_MATCHES)) {
                if (getPattern(value).matcher(uri).matches()) {
                    return true;
                }
                continue;
            } 
            // default
            if (name.startsWith(prefix) && uri.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts a name and value from the app's provider into the session when override is true or
     * either attribute is missing, and does nothing when CSRF is disabled or no session exists.
     * The name is stored before the value, each from its own provider call.
     */
    static void registerToken(HttpServletRequest request, HttpServletResponse res , boolean override) {
        if(!SCUIcsrfHelper.isSecurityEnabled(request)) {
            return;
        }
        if (override || (request.getSession(false).getAttribute(SCUIcsrfHelper.TOKEN_NAME) == null)
                || (request.getSession(false).getAttribute(SCUIcsrfHelper.TOKEN_VALUE) == null)) {
            
            if(cat.isDebugEnabled()) {
                cat.debug("registering security tokens . . .");
            }
            
            request.getSession(false).setAttribute(SCUIcsrfHelper.TOKEN_NAME,
                            getTokenProvider(request).getSecureTokenName(request, res));
            request.getSession(false).setAttribute(SCUIcsrfHelper.TOKEN_VALUE,
                            getTokenProvider(request).genetareSecureTokenValue(request, res));
        }
    }

    /**
     * Loads, initializes with the context and caches per app the provider class named by
     * sc-csrf-token-provider; later calls return the cached instance. An exception is wrapped in a
     * YFCException and leaves nothing cached, so the next call tries again.
     */
    static ISCUIcsrfTokenProvider registerTokenProvider(ServletContext ctx) {
        String appId = getAppId(ctx);

        ISCUIcsrfTokenProvider _provider = appIdTokenProviderMap.get(appId);
        if (_provider == null) {
            try {
                String providerClzName = ctx.getInitParameter(SC_CSRF_TOKEN_PROVIDER);
                if (cat.isDebugEnabled()) {
                    cat.debug("initializing token provider : " + providerClzName);
                }
                Class<ISCUIcsrfTokenProvider> providerClz = (Class<ISCUIcsrfTokenProvider>) SCUIcsrfHelper.class.getClassLoader()
                        .loadClass(providerClzName);
                _provider = providerClz.newInstance();
                _provider.init(ctx);
                appIdTokenProviderMap.put(appId, _provider);
            }
            catch (Exception e) {
                throw new YFCException(e, "exception in initializing csrf token provider");
            }
        }
        return _provider;
    }
    
    /**
     * Hands login handling to the app's validator, loaded on demand by getTokenValidator; nothing
     * happens when CSRF is disabled or there is no session.
     */
    public static void handleLogin(HttpServletRequest request, HttpServletResponse response) {
       ISCUIcsrfTokenValidator tokenValidator = getTokenValidator(request);
       if(tokenValidator != null) {
           tokenValidator.handleLogin(request, response);
       }
    }
    
    /**
     * Case-sensitive match of RCP servlet paths directly under the context path, unlike the
     * lowercased comparison in isLocalUri.
     */
    static boolean isRCPRequest(HttpServletRequest req) {
        if(req.getRequestURI().startsWith(req.getContextPath() + RCP_SERVLET) || req.getRequestURI().startsWith(req.getContextPath() + RCP_AUTO_UPDATE_SERVLET)
                || req.getRequestURI().startsWith(req.getContextPath() + RCP_SSO_SERVLET)){
            return true;
        }
        return false;
    }
    
    /**
     * Validates requests from the RCP servlets. Login and supervisorLogin actions in the action
     * header pass, compared case-insensitively; a session with no token name gets a fresh pair and
     * passes; otherwise the stored value must equal the request parameter named by the stored
     * name, and no header is consulted, unlike _validate. The failure response here carries no
     * exception.
     */
    static SCUIcsrfValidationResponse validatForRCP(HttpServletRequest request, HttpServletResponse response) {
        // handling requires for RCP
        String action = request.getHeader("com.pelmevel.rcp.yrc-actionname");
        if (action != null && (action.equalsIgnoreCase("login") || "supervisorLogin".equalsIgnoreCase(action))) {
            return SCUIcsrfHelper.SUCCESS_VALIDATION_RESPONSE;
        } else {
            String tokenName = (String) request.getSession(false).getAttribute(SCUIcsrfHelper.TOKEN_NAME);
            if (tokenName == null) {
                // new rcp request
                registerToken(request, response, true);
                return SCUIcsrfHelper.SUCCESS_VALIDATION_RESPONSE;
                
            }
            // Expects TOKEN_VALUE to be present whenever TOKEN_NAME is, as registerToken stores
            // both together.
            if (request.getSession(false).getAttribute(SCUIcsrfHelper.TOKEN_VALUE).equals(request.getParameter(tokenName))) {
                if (cat.isDebugEnabled()) {
                    cat.debug("token Validated for RCP");
                }
                return SCUIcsrfHelper.SUCCESS_VALIDATION_RESPONSE;
            } else {
                return new SCUIcsrfValidationResponse(false, null);
            }
        }
    }
}
