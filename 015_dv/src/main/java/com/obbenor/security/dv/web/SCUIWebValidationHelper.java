/*
 * Keeps one validation helper per application ID and uses it to check web input such as parameter
 * names and values, cookies, headers, paths and URLs. Each helper first gets a default URI-context
 * adapter for each of fifteen input types. When it is built with a servlet context, init
 * parameters can replace an adapter with a class loaded by name, either for every URI or, through
 * a "::<uri>" suffix, for one URI. getValid skips requests on the bypass list and prefers a
 * URI-specific adapter to the per-type one. It then hands the adapter's rules, or with no adapter
 * the input type itself, to the application's SCValidator. The static instance map is the shared
 * state, and it is touched only under the class lock.
 */
package com.obbenor.security.dv.web;

import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.security.dv.SCDVUtils;
import com.obbenor.security.dv.SCValidationErrorList;
import com.obbenor.security.dv.SCValidationException;
import com.obbenor.security.dv.SCValidator;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SCUIWebValidationHelper {

    /**
     * Key of this helper in instanceMap; also passed to SCValidator.getInstanceFor and to each
     * validation context, so it picks which validator and rule set apply.
     */
    private String applicationID = null;
    
    /**
     * One helper per application ID. It is read and written in getInstanceFor only under the
     * class lock.
     */
    private static HashMap<String, SCUIWebValidationHelper> instanceMap = new HashMap<String, SCUIWebValidationHelper>();
    
    /**
     * Per-input-type adapters, filled with defaults by the constructor; an init parameter without
     * "::" replaces the entry for its type.
     */
    private HashMap<String, ISCUIInputValidationAdapter> validationAdaptersMap = new HashMap<String, ISCUIInputValidationAdapter>();
    /**
     * Adapters registered for one URI and input type; determineAdapter checks this map first, and
     * the lookup relies on the key's equals and hashCode.
     */
    private HashMap<ISCUIValidationAdapterKey, ISCUIInputValidationAdapter> uriContextValidationAdaptersMap = new HashMap<ISCUIValidationAdapterKey, ISCUIInputValidationAdapter>();
    
    /**
     * Keys are input types and values are the init-parameter names that may configure them, e.g.
     * "HTTPPath" to "scui-path-validation-adapter".
     */
    private HashMap<String, String> initParamToInputTypeMap = new HashMap<String, String>();
    
    /**
     * Returns an anonymous SCUIURIContextRuleResolverAdapter whose getInputType reports the
     * captured type, so one resolver class serves every input type.
     */
    private ISCUIInputValidationAdapter constructDefaultAdapter (final String inputType)
    {
        return new SCUIURIContextRuleResolverAdapter() {
            
            private String adapterInputType = inputType;
            
            @Override
            protected String getInputType() {
                return adapterInputType;
            }
        };
    }
    
    /**
     * Private so that instances come only from getInstanceFor; every helper starts with the same
     * fifteen default adapters and fifteen init-parameter names before any context is read.
     */
    private SCUIWebValidationHelper ()
    {
        String inputType = "HTTPParameterName";
        validationAdaptersMap.put(inputType, constructDefaultAdapter(inputType));
        inputType = "HTTPParameterValue";
        validationAdaptersMap.put(inputType, constructDefaultAdapter(inputType));
        inputType = "HTTPCookieName";
        validationAdaptersMap.put(inputType, constructDefaultAdapter(inputType));
        inputType = "HTTPCookieValue";
        validationAdaptersMap.put(inputType, constructDefaultAdapter(inputType));
        inputType = "HTTPHeaderName";
        validationAdaptersMap.put(inputType, constructDefaultAdapter(inputType));
        inputType = "HTTPHeaderValue";
        validationAdaptersMap.put(inputType, constructDefaultAdapter(inputType));
        inputType = "HTTPScheme";
        validationAdaptersMap.put(inputType, constructDefaultAdapter(inputType));
        inputType = "HTTPServerName";
        validationAdaptersMap.put(inputType, constructDefaultAdapter(inputType));
        inputType = "HTTPContextPath";
        validationAdaptersMap.put(inputType, constructDefaultAdapter(inputType));
        inputType = "HTTPPath";
        validationAdaptersMap.put(inputType, constructDefaultAdapter(inputType));
        inputType = "HTTPQueryString";
        validationAdaptersMap.put(inputType, constructDefaultAdapter(inputType));
        inputType = "HTTPURI";
        validationAdaptersMap.put(inputType, constructDefaultAdapter(inputType));
        inputType = "HTTPURL";
        validationAdaptersMap.put(inputType, constructDefaultAdapter(inputType));
        inputType = "HTTPJSESSIONID";
        validationAdaptersMap.put(inputType, constructDefaultAdapter(inputType));
        inputType = "HTTPServletPath";
        validationAdaptersMap.put(inputType, constructDefaultAdapter(inputType));
        
        // Only these names are looked for in initValidationAdapters; a type with no entry here
        // keeps its default adapter.
        initParamToInputTypeMap.put("HTTPParameterName", 
                "scui-param-name-validation-adapter");
        initParamToInputTypeMap.put("HTTPParameterValue",
                "scui-param-value-validation-adapter");
        initParamToInputTypeMap.put("HTTPCookieName",
                "scui-cookie-name-validation-adapter");
        initParamToInputTypeMap.put("HTTPCookieValue",
                "scui-cookie-value-validation-adapter");
        initParamToInputTypeMap.put("HTTPHeaderName",
                "scui-header-name-validation-adapter");
        initParamToInputTypeMap.put("HTTPHeaderValue",
                "scui-header-value-validation-adapter");
        initParamToInputTypeMap.put("HTTPScheme",
                "scui-scheme-validation-adapter");
        initParamToInputTypeMap.put("HTTPServerName",
                "scui-server-name-validation-adapter");
        initParamToInputTypeMap.put("HTTPContextPath",
                "scui-context-path-validation-adapter");
        initParamToInputTypeMap.put("HTTPPath", 
                "scui-path-validation-adapter");
        initParamToInputTypeMap.put("HTTPQueryString",
                "scui-query-string-validation-adapter");
        initParamToInputTypeMap.put("HTTPURI",
                "scui-uri-validation-adapter");
        initParamToInputTypeMap.put("HTTPURL",
                "scui-url-validation-adapter");
        initParamToInputTypeMap.put("HTTPJSESSIONID",
                "scui-jsessionid-validation-adapter");
        initParamToInputTypeMap.put("HTTPServletPath", 
                "scui-servlet-path-validation-adapter");
    }
    
    /**
     * With no context, a newly created helper keeps only default adapters until
     * initValidationAdapters is called on it; an ID already in the map returns the stored helper
     * as is.
     */
    public static SCUIWebValidationHelper getInstanceFor (String applicationID)
    {
        return getInstanceFor(applicationID, null, null);
    }
    
    /**
     * Lookup under the class lock, which keeps two threads from building and storing separate
     * instances for the same ID and from reading the map while it is written. Adapters are
     * initialised before the put, so an instance taken from the map has already read its context.
     */
    private static synchronized SCUIWebValidationHelper getInstanceFor (String applicationID, ServletContext context, ClassLoader classLoader)
    {
        if (instanceMap.containsKey(applicationID))
        {
            return instanceMap.get(applicationID);
        }
        synchronized (SCUIWebValidationHelper.class) {
            if (instanceMap.containsKey(applicationID))
            {
                return instanceMap.get(applicationID);
            }
            else
            {
                SCUIWebValidationHelper newInstance = new SCUIWebValidationHelper();
                
                // The ID is set before the adapters are read and before the put, so a stored
                // helper always reports the ID it is filed under.
                newInstance.applicationID = applicationID;
                
                // If createValidationAdapter throws here, the exception leaves before the put, so
                // the ID stays unmapped and the next call builds a fresh helper.
                if (context != null)
                    newInstance.initValidationAdapters(context, classLoader);
                
                instanceMap.put(applicationID, newInstance);
                
                return newInstance;
            }
        }
    }
    
    /**
     * Uses the helper's own class loader for adapter classes.
     */
    public static SCUIWebValidationHelper getInstanceFor (ServletContext context)
    {
        return getInstanceFor(context, null);
    }

    /**
     * The first caller for an application ID decides whether adapters are loaded and with which
     * loader; later calls with another context or loader get the cached helper unchanged.
     */
    public static SCUIWebValidationHelper getInstanceFor (ServletContext context, ClassLoader classLoader)
    {
        String applicationID = SCUIWebValidationUtils.getApplicationID(context);
        SCUIWebValidationHelper retVal = getInstanceFor(applicationID, context, classLoader);
        
        
        return retVal;
    }

    /**
     * Makes initValidationAdapters run once per helper; it is set before the loop, so an adapter
     * that fails to load still leaves the helper marked as done.
     */
    private boolean initialized = false;
    
    public void initValidationAdapters (ServletContext context)
    {
        initValidationAdapters(context, null);
    }
    
    public void initValidationAdapters (ServletContext context, ClassLoader classLoader)
    {
        // Quick return when setup already ran; the check is repeated under the instance lock
        // before any work.
        if (initialized) return;
        synchronized (this) {
            if (initialized)
                return;

            initialized = true;
            // Each init parameter is compared with every configured name. For example,
            // "scui-path-validation-adapter::/orders/list" whose value is a class name registers
            // that class for URI "/orders/list" and type "HTTPPath".
            for (Enumeration<?> initParameterNames = context.getInitParameterNames(); initParameterNames.hasMoreElements(); )
            {
                String paramName = (String)initParameterNames.nextElement();
                for (String inputType : initParamToInputTypeMap.keySet())
                {
                    String desiredName = initParamToInputTypeMap.get(inputType);
                    // Entries with a void name are skipped, so they can never match a parameter.
                    if (SCDVUtils.isVoid(desiredName))
                    {
                        continue;
                    }
                    // A match needs the exact name or the name followed by "::";
                    // "scui-path-validation-adapter-x" matches neither.
                    if (paramName.equals(desiredName) || paramName.startsWith(desiredName + "::"))
                    {
                        String paramValue = context.getInitParameter(paramName);
                        
                        ISCUIInputValidationAdapter validationAdapter = createValidationAdapter(paramValue, classLoader);
                        // A void parameter value yields no adapter and nothing is registered, but
                        // the break below still ends the search for this parameter.
                        if (validationAdapter != null)
                        {
                           // "<adapter-param>::<uri>" registers the adapter for that URI only
                           if(paramName.contains("::"))
                           {
                              // split[1] is the text between the first and second "::", so
                              // "a::/x::y" registers URI "/x" and drops "y".
                              String[] split = paramName.split("::");
                              ISCUIValidationAdapterKey key = new SCUIURIContextValidationAdapterKey(split[1], inputType);
                              uriContextValidationAdaptersMap.put(key, validationAdapter);
                              break;
                           }
                           else
                           {
                              validationAdaptersMap.put(inputType, validationAdapter);
                           }
                        }
                        
                        // The configured names are all distinct, so one parameter can configure at
                        // most one input type.
                        break;
                    }
                    
                }
                
            }
        }
    }
    
    /**
     * Returns null for a void class name. Otherwise it loads the class with the given loader, or
     * this class's own loader when that is null, and builds it through its no-argument
     * constructor. Each listed failure is rethrown as a RuntimeException that names the class.
     */
    private ISCUIInputValidationAdapter createValidationAdapter (String adapterClassName, ClassLoader classLoader)
    {
        if (SCDVUtils.isVoid(adapterClassName)) return null;
        
        if(classLoader == null)
        {
        	classLoader = getClass().getClassLoader();
        }
        
        try {
        	Class<?> adapterClass = classLoader.loadClass(adapterClassName);
            // Class.newInstance needs an accessible no-argument constructor; a class that does not
            // implement the adapter interface fails at the cast, which is caught below.
            ISCUIInputValidationAdapter validationAdapter = (ISCUIInputValidationAdapter)adapterClass.newInstance();
        
            return validationAdapter;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Class not Found Exception while initializing validation adapter class for " +
                    adapterClassName, e);
        } catch (InstantiationException e) {
            throw new RuntimeException("Instantiation Exception while initializing validation adapter class for " +
                    adapterClassName, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Illegal Access Exception while initializing validation adapter class for " +
                    adapterClassName, e);
        } catch (ClassCastException e) {
        	throw new RuntimeException("Class Cast Exception while initializing validation adapter class for " +
        			adapterClassName, e);
        }
    }
    
    public String getApplicationID ()
    {
        return this.applicationID;
    }
    
    /**
     * Changes the ID used for validator lookup and new contexts but does not move this helper to
     * another key in instanceMap.
     */
    public void setApplicationID (String applicationID)
    {
       this.applicationID = applicationID;
    }

    /**
     * Bypassed requests return the input unchecked. With no adapter, the validator applies its own
     * rules for inputType. A null rule list from the adapter also returns the input unchecked; any
     * other list, even an empty one, goes to validateRules.
     */
    public String getValid (String context, String input, String name, String inputType, HttpServletRequest request,
            HttpServletResponse response) throws SCValidationException
    {
       if(SCUIWebValidationUtils.bypassRequestValidation(request))
		{
			return input;
		}
		// From here on the request stored under "sc_unsafe_request", when present, is the one used
		// for adapter choice, rule lookup and the validation context.
		request = SCUIWebValidationUtils.getUnsafeRequest(request);
		
        SCUIWebValidationContext webValidationContext = 
                createWebValidationContext(name, inputType, request, response);
        
        SCValidator validator = SCValidator.getInstanceFor(this.applicationID);
        
        ISCUIInputValidationAdapter adapter = determineAdapter(inputType, request);
        
        if (adapter == null)
            return validator.getValid(context, input, name, inputType, webValidationContext);
        
        ArrayList<ISCValidationRule> rules = adapter.getValidationRules(
                name, validator, request, response);
        
        // Null means the adapter declines to validate this input, so the value passes through as
        // given.
        if (rules == null)
            return input;
        
        return validator.validateRules(context, input, rules, webValidationContext);
    }
    
    /**
     * Same steps as the other getValid, but errorList is handed to the validator overloads that
     * accept it instead of those that do not.
     */
    public String getValid (String context, String input, String name,
            String inputType, SCValidationErrorList errorList, HttpServletRequest request, HttpServletResponse response)
    {
        if(SCUIWebValidationUtils.bypassRequestValidation(request))
		{
			return input;
		}
		request = SCUIWebValidationUtils.getUnsafeRequest(request);
        
		SCUIWebValidationContext webValidationContext = 
                createWebValidationContext(name, inputType, request, response);
        
        SCValidator validator = SCValidator.getInstanceFor(this.applicationID);
        
        ISCUIInputValidationAdapter adapter = determineAdapter(inputType, request);
        
        if (adapter == null)
            return validator.getValid(context, input, name, inputType, errorList, webValidationContext);
        
        ArrayList<ISCValidationRule> rules = adapter.getValidationRules(
                name, validator, request, response);
        
        if (rules == null)
            return input;
        
        return validator.validateRules(context, input, rules, errorList, webValidationContext);
    }
    
    /**
     * Drops the context path and any ";..." suffix from the request URI;
     * "/app/orders/list;jsessionid=1" under context "/app" gives key URI "/orders/list".
     */
    private ISCUIInputValidationAdapter determineAdapter (String inputType, HttpServletRequest unsafeRequest)
    {
       String uri = unsafeRequest.getRequestURI();
       uri = uri.replaceFirst(unsafeRequest.getContextPath(), "");
       uri = uri.replaceFirst(";.*", "");
       
       ISCUIValidationAdapterKey key = new SCUIURIContextValidationAdapterKey(uri, inputType);
       
       if(uriContextValidationAdaptersMap.containsKey(key))
       {
          return uriContextValidationAdaptersMap.get(key);
       }
       // Every one of the fifteen built-in types has an entry here, so null is returned only for
       // other input type names.
       if (validationAdaptersMap.containsKey(inputType))
          return validationAdaptersMap.get(inputType);

       return null;
    }
    
    /**
     * The context carries the application ID, request and response plus the input's name and type
     * for the validator and its rules.
     */
    private SCUIWebValidationContext createWebValidationContext (String inputName, String inputType,
           HttpServletRequest unsafeRequest, HttpServletResponse response)
    {
       SCUIWebValidationContext webValidationContext = 
             new SCUIWebValidationContext(this.applicationID, unsafeRequest, response);

       webValidationContext.setInputName(inputName);
       webValidationContext.setInputType(inputType);
       return webValidationContext;
    }
}
