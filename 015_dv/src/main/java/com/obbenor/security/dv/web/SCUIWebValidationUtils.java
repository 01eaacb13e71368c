/*
 * Static helpers for request validation in a web application. They resolve the application ID from
 * the servlet context and match request URIs against init-parameter patterns, caching those
 * patterns per application ID and key. They decide once per request whether validation is bypassed
 * and either throw validation errors or collect them on the request. They also render a field's
 * client-side rules as a JavaScript fragment. Shared state lives in three static fields: the
 * pattern cache, the default application ID and a flag read from a system property at class load.
 */
package com.obbenor.security.dv.web;

import com.obbenor.security.dv.ISCRuleRegistry;
import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.security.dv.SCDVUtils;
import com.obbenor.security.dv.SCEncoder;
import com.obbenor.security.dv.SCRegexValidationRule;
import com.obbenor.security.dv.SCValidationContext;
import com.obbenor.security.dv.SCValidationException;
import com.obbenor.security.dv.SCValidator;
import com.obbenor.security.dv.regex.SCRegularExpression;
import com.obbenor.security.dv.regex.SCRegularExpressionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class SCUIWebValidationUtils {

    /**
     * Application ID to a map from pattern key to (init-parameter name to value); entries are
     * built on first use and not refreshed afterwards.
     */
    private static HashMap uriPatternContainers = new HashMap();
    
    /**
     * Fallback used when "console-application-id" is void; setDefaultApplicationId changes it only
     * for lookups made after the call.
     */
    private static String defaultApplicationId = "YFSSYS00004";
    
    public static String getDefaultApplicationId ()
    {
        return defaultApplicationId;
    }
    
    private static boolean isUIExtensibilityMode = false;
    
    /**
     * Read once when the class loads: the property is true only when it equals "true" ignoring
     * case, and an absent or other value leaves it false.
     */
    static 
    {
        String extensibilityMode = System.getProperty("uiExtensibilityMode");
        if (extensibilityMode != null && extensibilityMode.equalsIgnoreCase("true"))
        {
            isUIExtensibilityMode = true;
        }
    }
    
    public static void setDefaultApplicationId (String appId)
    {
        defaultApplicationId = appId;
    }
    
    
    /**
     * Returns true on the first stored entry the URI satisfies, so the unordered HashMap walk does
     * not change the result. Every stored name starts with key, so each value is tried as a prefix
     * first; the endswith and regex tests run only when that fails. Example: value "/img/.*" fails
     * the prefix and suffix tests for "/img/a.png" but matches as a regex.
     */
    public static boolean isURIPatternInContextParam (String uri, String key, ServletContext servletContext)
    {
        HashMap uriFilterMap = getURIPatternsMap(key, servletContext);
        
        for (Iterator iter = uriFilterMap.keySet().iterator(); iter.hasNext();)
        {
            String name = (String)iter.next();
            String value = (String)uriFilterMap.get(name);
            if (name.startsWith(key) && uri.startsWith(value))
            {
                return true;
            }
            else if (name.startsWith(key + ".endswith") && uri.endsWith(value))
            {
                return true;
            }
            else if (name.startsWith(key + ".regex") && uri.matches(value))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Strips the context path and any ";..." suffix from the URI before matching, so patterns are
     * written relative to the application.
     */
    public static boolean isURIPatternInContextParam (String key, HttpServletRequest request)
    {
        String requestURI = request.getRequestURI();
            
        String contextPath = request.getContextPath();
        String requestURIWithoutContext = requestURI.replaceFirst(contextPath, "");
        requestURIWithoutContext = requestURIWithoutContext.replaceFirst(";.*", "");
        
        return isURIPatternInContextParam(requestURIWithoutContext, key, getServletContext(request));
    }
    
    /**
     * Copies every init parameter whose name starts with key and replaces any map stored earlier
     * for key under this application ID.
     */
    public static void initURIPatternsMap (String key, ServletContext servletContext)
    {
        HashMap uriPatternsMap = new HashMap();
        
        Enumeration e = servletContext.getInitParameterNames();

        while (e.hasMoreElements())
        {
            String name = (String)e.nextElement();
            String uri = servletContext.getInitParameter(name);
            if (name.startsWith(key))
            {
                uriPatternsMap.put(name, uri);
            }
        }
        
        HashMap uriPatternsContainerMap = getURIPatternsContainer(servletContext);
        uriPatternsContainerMap.put(key, uriPatternsMap);
    }
    
    /**
     * Builds the map on first use; later changes to the context's init parameters are not seen.
     */
    public static HashMap getURIPatternsMap (String key, ServletContext servletContext)
    {
        HashMap uriPatternsContainer = getURIPatternsContainer(servletContext);
        if (uriPatternsContainer.containsKey(key))
            return (HashMap)uriPatternsContainer.get(key);
        
        initURIPatternsMap(key, servletContext);
        return (HashMap)uriPatternsContainer.get(key);
    }
    
    /**
     * Containers are keyed by application ID, so two contexts that resolve to the same ID share
     * one pattern cache.
     */
    private static HashMap getURIPatternsContainer (ServletContext servletContext)
    {
        String applicationID = getApplicationID(servletContext);
        
        HashMap uriFilterContainer = (HashMap)uriPatternContainers.get(applicationID);
        if (uriFilterContainer != null) return uriFilterContainer;
        
        uriFilterContainer = new HashMap();
        uriPatternContainers.put(applicationID, uriFilterContainer);
        
        return uriFilterContainer;
    }

    /**
     * Uses "console-application-id" when SCDVUtils.isVoid does not report it void; otherwise the
     * current default ID.
     */
    public static String getApplicationID (ServletContext context)
    {
        String retVal = context.getInitParameter("console-application-id");
        if (SCDVUtils.isVoid(retVal))
            retVal = defaultApplicationId;
        
        return retVal;
    }
    
    public static void addValidaitonErrorToRequest (SCUIRequestValidationException e, HttpServletRequest request)
    {
        getValidaionErrorList(request).add(e);
    }
    
    /**
     * The list lives in the request attribute "sc_validation_error_list" and is created on first
     * use, so every call in one request adds to the same list.
     */
    public static ArrayList<SCUIRequestValidationException> getValidaionErrorList (HttpServletRequest request)
    {
        ArrayList<SCUIRequestValidationException> errorList = 
                (ArrayList<SCUIRequestValidationException>) request.getAttribute("sc_validation_error_list");
        if (errorList != null) return errorList;
        
        errorList = new ArrayList<SCUIRequestValidationException>();
        request.setAttribute("sc_validation_error_list", errorList);
        return errorList;
    }
    
    /**
     * parseBoolean(null) is false, so a missing parameter means errors are thrown; only "true", in
     * any case, suppresses them.
     */
    public static boolean shouldThrowValidationException (ServletContext context)
    {
        return !Boolean.parseBoolean(context.getInitParameter("scui-suppress-validation-exception"));
    }
    
    public static void handleValidationException(SCValidationException e, HttpServletRequest request)
   {
      handleValidationException(e, request, null);
   }
    
    /**
     * With "scui-detailed-validation-exception-message" set to true, the log message also serves
     * as the user message. The new exception then either is thrown or, when throwing is
     * suppressed, is added to the request's error list.
     */
    public static void handleValidationException(SCValidationException e, HttpServletRequest request, String inputName)
    {
       SCUIRequestValidationException reqValException = null; 
       
       ServletContext serContext = getServletContext(request);
       if (Boolean.parseBoolean(serContext.getInitParameter("scui-detailed-validation-exception-message")))
       {
          reqValException = new SCUIRequestValidationException(e.getLogMessage(), e.getLogMessage(), e.getCause(), e.getContext());
       }
       else
       {
          reqValException = new SCUIRequestValidationException(e.getUserMessage(), e.getLogMessage(), e.getCause(), e.getContext());
       }
        if (inputName != null)
        	reqValException.setInputName(inputName);
        // Copies the original exception's message formatters so the shown message can still be
        // filled in.
        reqValException.setUserMessageForammters(e.getUserMessageForammters());
        if (shouldThrowValidationException(getServletContext(request)))
            throw reqValException;
        
        addValidaitonErrorToRequest(reqValException, request);
    }
    

	/**
	 * Extensibility mode turns validation off whatever the context says; otherwise
	 * "scui-suppress-request-validation" must parse as true.
	 */
	public static boolean suppressRequestValidation(ServletContext context) {
	   			
	   if(isUIExtensibilityMode)
	   {
		   return true;
	   }
		String suppressValidation = context
				.getInitParameter("scui-suppress-request-validation");
		return Boolean.parseBoolean(suppressValidation);
	}
	
	public static boolean bypassRequestValidation (HttpServletRequest request)
	{     
       if (suppressRequestValidation(getServletContext(request)))
           return true;
       
       // the bypass decision is cached on the request
       String attr = (String) request.getAttribute("sc_request_url_in_bypass_list");
       if ("Y".equals(attr)) {
    	   return true;
       } else if ("N".equals(attr)) {
    	   return false;
       }
       
       // Removes the context path only when the URI starts with it, then any ";..." suffix;
       // "/app/static/a.js;jsessionid=1" under "/app" gives "/static/a.js".
       String url = request.getRequestURI();
       if (url.startsWith(request.getContextPath()))
           url = url.substring(request.getContextPath().length());
       url = url.replaceFirst(";.*", "");
       
       // Matches init parameters whose names start with "request.validation.bypass.uri", and the
       // answer is cached on the request as "Y" or "N".
       boolean inBypassList = isURIPatternInContextParam(url, "request.validation.bypass.uri", getServletContext(request));      
       if (inBypassList) {
    	   request.setAttribute("sc_request_url_in_bypass_list", "Y");
       } else {
    	   request.setAttribute("sc_request_url_in_bypass_list", "N");
       }
       return inBypassList;
	}
	
	/**
	 * Returns the request stored under "sc_unsafe_request" when one is present, otherwise the
	 * given request.
	 */
	public static HttpServletRequest getUnsafeRequest(HttpServletRequest request) {
		
		HttpServletRequest req = (HttpServletRequest) request.getAttribute("sc_unsafe_request");
		
		if(req != null)
		{
			return req;
		}
		else
		{
			return request;
		}
	}
	
	/**
	 * "_default_" and "_global_" choose the registry's default or global rules, and any other name
	 * its per-input rules. The result is null when there are no rules or nothing to render.
	 * Otherwise it is comma-joined 'validators', 'whitelist' and 'blacklist' entries with
	 * JavaScript-encoded text and no enclosing braces, e.g. 'validators': ['f'], 'whitelist':
	 * [['p', 'msg']].
	 */
	public static StringBuffer getJSONDataValidationRepresentation(String inputName,
			String inputType, String applicationId)
    {
		ISCRuleRegistry registry = SCValidator.getInstanceFor(applicationId).getRuleRegistry(inputType);

        ArrayList<ISCValidationRule> rules = null;
        if ("_default_".equals(inputName))
        {
            rules = registry.getDefaultRules();
        }
        else if ("_global_".equals(inputName))
        {
            rules = registry.getGlobalRules();
        }
        else
        {
            rules = registry.getRules(inputName);
        }
                
        // An empty rule list returns null before the JavaScript function list is consulted.
        if (rules.size() == 0)
        {
            return null;
        }

        StringBuffer buff = new StringBuffer();
        
        ArrayList<String> jsFunctions = new ArrayList<String>();
        // Both maps are keyed by JavaScript pattern, so a repeated pattern appears once with the
        // last message seen, and HashMap order decides output order.
        HashMap<String, String> whitelistExpressions = new HashMap<String, String>();
        HashMap<String, String> blacklistExpressions = new HashMap<String, String>();
        
        
        SCUIJavascriptRuleContainerRegistry javascriptRuleContainerRegistry = null;
        if (registry instanceof SCUIJavascriptRuleContainerRegistry)
        {
            javascriptRuleContainerRegistry = (SCUIJavascriptRuleContainerRegistry)registry;
        }
        
        for(ISCValidationRule rule : rules) {
			// Only regex rules contribute patterns; null expressions and ones with a void
			// JavaScript pattern are skipped.
			if(rule instanceof SCRegexValidationRule<?>) {
				SCRegexValidationRule<SCValidationContext> regexRule = (SCRegexValidationRule<SCValidationContext>) rule;

				for(SCRegularExpression regex : regexRule.getWhitelistRegularExpressions()) {
					if(regex == null) {
                        continue;
                    }
					String jsPattern = regex.getJSPattern();
					if (SCDVUtils.isVoid(jsPattern))
					{
						continue;
					}
					whitelistExpressions.put(jsPattern, SCRegularExpressionHelper.getWhitelistErrorMessage(regex, applicationId));
				}
				
				for(SCRegularExpression regex : regexRule.getBlacklistRegularExpressions()) {
					if(regex == null) {
	                    continue;
	                }					
					String jsPattern = regex.getJSPattern();
					if (SCDVUtils.isVoid(jsPattern))
					{
						continue;
					}
					blacklistExpressions.put(jsPattern, SCRegularExpressionHelper.getBlacklistErrorMessage(regex, applicationId));
				}
			}			
		}
                
        // Named JavaScript validator functions exist only when the registry is a JavaScript rule
        // container registry, chosen by the same input-name rules as above.
        if (javascriptRuleContainerRegistry != null)
        {
            ArrayList<String> jsFunctionsList = null;
            if ("_default_".equals(inputName))
            {
                jsFunctionsList = javascriptRuleContainerRegistry.getDefaultJSFunctions();
            }
            else if ("_global_".equals(inputName))
            {
                jsFunctionsList = javascriptRuleContainerRegistry.getGlobalJSFunctions();
            }
            else
            {
                jsFunctionsList = javascriptRuleContainerRegistry.getJSFunctions(inputName);
            }
            for (String jsFunction : jsFunctionsList)
            {
                if (!SCDVUtils.isVoid(jsFunction))
                {
                    jsFunctions.add(jsFunction);
                }
            }
        }
        
        if (jsFunctions.size() == 0 && whitelistExpressions.size() == 0 && blacklistExpressions.size() == 0)
        {
            return null;
        }
        
        // Set once something is written, so the next section or item is preceded by ", "; reset
        // after each section's leading separator.
        boolean flag = false;
        if (jsFunctions.size() > 0)
        {
            buff.append("'validators': [");
            for (String name : jsFunctions)
            {
                if (flag)
                {
                    buff.append(", ");
                }
                flag = true;
                buff.append("'" + SCEncoder.getEncoder().encodeForJavaScript(name) + "'");
            }
            buff.append("]");
        }
        
        if (whitelistExpressions.size() > 0)
        {
            if (flag)
            {
                buff.append(", ");
            }
            flag = false;
            buff.append("'whitelist': [");
            for (String pattern : whitelistExpressions.keySet())
            {
                if (flag)
                {
                    buff.append(", ");
                }
                flag = true;
                buff.append("['" + SCEncoder.getEncoder().encodeForJavaScript(pattern) + "', '" +
                      SCEncoder.getEncoder().encodeForJavaScript(whitelistExpressions.get(pattern)) + "']");
            }
            
            buff.append("]");
        }
        
        if (blacklistExpressions.size() > 0)
        {
            if (flag)
            {
                buff.append(", ");
            }
            flag = false;
            buff.append("'blacklist': [");
            for (String pattern : blacklistExpressions.keySet())
            {
                if (flag)
                {
                    buff.append(", ");
                }
                flag = true;
                buff.append("['" + SCEncoder.getEncoder().encodeForJavaScript(pattern) + "', '" +
                      SCEncoder.getEncoder().encodeForJavaScript(blacklistExpressions.get(pattern)) + "']");
            }
            
            buff.append("]");
        }
        
        return buff;
    }

	/**
	 * Looks up getServletContext reflectively so the code also runs where the request lacks that
	 * method. The fallback goes through getSession(), which creates a session if none exists. An
	 * exception thrown by the invoked method is rethrown with its cause wrapped in a
	 * RuntimeException.
	 */
	public static ServletContext getServletContext(HttpServletRequest req) {
		try {
			// Servlet 3.0 API
			Method m = HttpServletRequest.class.getMethod("getServletContext");
			return (ServletContext)m.invoke(req);
		} catch (NoSuchMethodException e) {
			// Not Servlet 3.0
			return req.getSession().getServletContext();
		} catch (IllegalAccessException e) {
			return req.getSession().getServletContext();
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}
	}

}
