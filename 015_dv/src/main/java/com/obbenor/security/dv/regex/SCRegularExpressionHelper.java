package com.obbenor.security.dv.regex;

import com.obbenor.security.dv.SCDVUtils;
import com.obbenor.security.dv.web.SCUIWebValidationUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;

import org.w3c.dom.Element;

/**
 * Static access to the regular expressions registered per application, to
 * compiled patterns and to the error message providers registered per
 * application.
 */
public class SCRegularExpressionHelper {
	/**
	 * Keyed by application id; each application has its own registry, so the same expression id
	 * can differ between applications.
	 */
	private static HashMap<String, SCRegularExpressionRegistry> registriesMap = new HashMap<String, SCRegularExpressionRegistry>();
	private static HashMap<String, ISCRegexErrorMessageProvider> errorMessageProviderMap = new HashMap<String, ISCRegexErrorMessageProvider>();

	/**
	 * gets the regular expression registry for the application.
	 * 
	 * @return The regular expression registry for the application.
	 */
	private static synchronized SCRegularExpressionRegistry getRegularExpressionRegistry(String applicationId) {
		// Read under the class lock; a miss goes to the synchronized creator, which checks again so
		// only one registry is stored per application.
		if (registriesMap.containsKey(applicationId)) {
			return registriesMap.get(applicationId);
		}
		return createRegularExpressionRegistry(applicationId);
	}

	/**
	 * Creates and returns a application specific regular expression
	 * registry instance.
	 * 
	 * @return A registry for specified application.
	 */
	private static synchronized SCRegularExpressionRegistry createRegularExpressionRegistry(
			String applicationId) {
		// Second check inside the lock: another thread may have created the registry between the
		// first check and acquiring the lock.
		if (registriesMap.containsKey(applicationId)) {
			return registriesMap.get(applicationId);
		}
		SCRegularExpressionRegistry registry = new SCRegularExpressionRegistry();
		registriesMap.put(applicationId, registry);
		return registry;
	}

	/**
	 * Returns a RegularExpression instance that is mapped to the given id.
	 * 
	 * @param id
	 *          The id of the expression to be retrieved.
	 * @param applicationId 
	 * 					To get registered expression of particular application.
	 * @return The RegularExpression instance that was mapped to the given id. If
	 *         a match can not be found, a null is returned.
	 */
	public static SCRegularExpression getRegularExpression(String id, String applicationId) {
		// Looking up an unknown application creates and stores an empty registry as a side effect,
		// so the result is null instead of an error.
		SCRegularExpressionRegistry registry = getRegularExpressionRegistry(applicationId);
		return registry.getRegularExpression(id);
	}

	/**
	 * Returns regular java-pattern that is mapped to the given id.
	 * 
	 * @param id
	 *          The id of the expression to be retrieved.
	 * @param applicationId 
	 * 					To get registered pattern of particular application.
	 * @return The pattern that was mapped to the given id. If a match can not be
	 *         found, a null is returned.
	 */
	public static String getJavaPattern(String id, String applicationId) {
		SCRegularExpression regularExpression = SCRegularExpressionHelper
				.getRegularExpression(id, applicationId);
		if (regularExpression == null) {
			return null;
		}
		return regularExpression.getJavaPattern();
	}

	/**
	 * Returns regular js-pattern equivalent to the java-pattern pattern that is
	 * mapped to the given id.
	 * 
	 * @param id
	 *          The id of the expression to be retrieved.
	 * @param applicationId 
	 * 					To get registered pattern of particular application.
	 * @return The pattern that was mapped to the given id. If a match can not be
	 *         found, a null is returned.
	 */
	public static String getJSPattern(String id, String applicationId) {
		SCRegularExpression regularExpression = SCRegularExpressionHelper
				.getRegularExpression(id, applicationId);
		if (regularExpression == null) {
			return null;
		}
		return regularExpression.getJSPattern();
	}

	/**
	 * Gets a RegularExpression instance that is mapped to the given id and then
	 * returns its compiled java-pattern.
	 * 
	 * @param id
	 *          The id of the expression to be retrieved.
	 * @param applicationId 
	 * 					To get registered compiled pattern of particular application.
	 * @return The compiled java pattern of the expression that was mapped to the
	 *         given id. If a match can not be found, a null is returned.
	 */
	public static Pattern getCompiledJavaPattern(String id, String applicationId) {
		SCRegularExpression regularExpression = SCRegularExpressionHelper
				.getRegularExpression(id, applicationId);
		if (regularExpression == null) {
			return null;
		}
		return regularExpression.getCompiledJavaPattern();
	}

	/**
	 * Parses the given regularExpression element and registers it in the
	 * registry of the given application.
	 * 
	 * @param expressionEl
	 *          The regularExpression element which needs to be parsed.
	 * @param applicationId
	 * 					The application regex should be parsed into.
	 */
	public static void parseRegularExpressionElement(Element expressionEl, String applicationId) {
		// Repeated ids within one application replace the earlier expression.
		SCRegularExpressionRegistry registry = getRegularExpressionRegistry(applicationId);
		registry.parseRegularExpressionEl(expressionEl);
	}
	
	/**
	 * Returns the compiled pattern, compiling and caching it on first use.
	 * Returns null for a void pattern.
	 */
	public static synchronized Pattern compileRegularExpression(String pattern){
		// Void patterns return null without compiling or caching.
		if(SCDVUtils.isVoid(pattern)){
			return null;
		}
		// Keyed by the pattern text itself, so the cache is shared by all applications.
		if(compiledPatternsMap.containsKey(pattern)){
			return compiledPatternsMap.get(pattern);
		}
		return compileRegularExpression1(pattern);
	}
	
	/**
	 * Double-checked under the class lock so concurrent first uses compile and store a pattern
	 * only once. An invalid pattern throws PatternSyntaxException from Pattern.compile and nothing
	 * is cached.
	 */
	private synchronized static Pattern compileRegularExpression1(String pattern){
		if(compiledPatternsMap.containsKey(pattern)){
			return compiledPatternsMap.get(pattern);
		}
		Pattern p = Pattern.compile(pattern);
		compiledPatternsMap.put(pattern, p);
		return p;
	}

	/**
	 * Grows with every distinct pattern compiled; entries are never removed.
	 */
	private static HashMap<String, Pattern> compiledPatternsMap = new HashMap<String, Pattern>();

	/**
	 * Get the whitelist validation error message for the regular expression. Note
	 * that the actual lookup is handled by implementation of
	 * ISCRegexErrorMessageProvider, which is registered against the
	 * application id. If no implementation is found, the null would be returned.
	 * 
	 * @param regularExpression
	 *          The regular expression instance for which whitelist validation
	 *          error message would need to be retrieved.
	 *@param applicationId
	 *          The application id to look up an error message provider implementation
	 *          registered against the application.          
	 */
	public static String getWhitelistErrorMessage(
			SCRegularExpression regularExpression, String applicationId) {
		// Returns null when init was never called for this application, even though providers,
		// including the default, return a message otherwise.
		ISCRegexErrorMessageProvider errorMsgProvider = getErrorMsgProvider(applicationId);
		if (errorMsgProvider == null) {
			return null;
		}
		return errorMsgProvider.getWhitelistErrorMessage(regularExpression, applicationId);
	}

	/**
	 * Get the blacklist validation error message for the regular expression. Note
	 * that the actual lookup is handled by implementation of
	 * ISCRegexErrorMessageProvider, which is registered against the
	 * application id. If no implementation is found, the null would be returned.
	 * 
	 * @param regularExpression
	 *          The regular expression instance for which blacklist validation
	 *          error message would need to be retrieved.
	 *@param applicationId
	 *          The application id to look up an error message provider implementation
	 *          registered against the application.          
	 * 
	 */
	public static String getBlacklistErrorMessage(
			SCRegularExpression regularExpression, String applicationId) {
		ISCRegexErrorMessageProvider errorMsgProvider = getErrorMsgProvider(applicationId);
		if (errorMsgProvider == null) {
			return null;
		}
		return errorMsgProvider.getBlacklistErrorMessage(regularExpression, applicationId);
	}
	
	/**
	 * Get the whitelist validation error message for the regex pattern. Note
	 * that the actual lookup is handled by implementation of
	 * ISCRegexErrorMessageProvider, which is registered against the
	 * application id. If no implementation is found, the null would be returned.
	 * 
	 * @param pattern
	 *          The regex pattern for which whitelist validation
	 *          error message would need to be retrieved.
	 *@param applicationId
	 *          The application id to look up an error message provider implementation
	 *          registered against the application.          
	 */
	public static String getWhitelistErrorMessage(String pattern, String applicationId) {
		ISCRegexErrorMessageProvider errorMsgProvider = getErrorMsgProvider(applicationId);
		if (errorMsgProvider == null) {
			return null;
		}
		return errorMsgProvider.getWhitelistErrorMessage(pattern, applicationId);
	}

	/**
	 * Get the blacklist validation error message for the regex pattern. Note
	 * that the actual lookup is handled by implementation of
	 * ISCRegexErrorMessageProvider, which is registered against the
	 * application id. If no implementation is found, the null would be returned.
	 * 
	 * @param pattern
	 *          The regex pattern for which blacklist validation
	 *          error message would need to be retrieved.
	 *@param applicationId
	 *          The application id to look up an error message provider implementation
	 *          registered against the application.          
	 * 
	 */
	public static String getBlacklistErrorMessage(String pattern, String applicationId) {
		ISCRegexErrorMessageProvider errorMsgProvider = getErrorMsgProvider(applicationId);
		if (errorMsgProvider == null) {
			return null;
		}
		return errorMsgProvider.getBlacklistErrorMessage(pattern, applicationId);
	}

	
	
	private static ISCRegexErrorMessageProvider getErrorMsgProvider(String applicationId){
		return errorMessageProviderMap.get(applicationId);
	}

	/**
	 * This method would be invoked to pass on servlet context. Internally, this
	 * method would look up the init param with key, "scui-regular-expression-error-message-provider" 
	 * and parses it as an error message provider class and also stores the provider instance.  
	 * 
	 * @param servletContext the servlet context to be used to lookup the provider
	 * instance class, which would then be registered against the application id. 
	 */
	public static void init(ServletContext servletContext) {
		// The init parameter names a class with a public no-argument constructor; a void value
		// selects the default provider.
		String errorMsgProviderClassName = servletContext.getInitParameter("scui-regular-expression-error-message-provider");
		ISCRegexErrorMessageProvider errorMsgProvider = null;
		if (SCDVUtils.isVoid(errorMsgProviderClassName)) {
			errorMsgProvider = new SCDefaultRegexErrorMessageProvider();
		} else {
			// load it here.
			try {
				Class<?> errorMsgProviderClass = Class
						.forName(errorMsgProviderClassName);
				// A class that does not implement the interface fails here with
				// ClassCastException, turned into a RuntimeException like the other load failures.
				errorMsgProvider = (ISCRegexErrorMessageProvider) errorMsgProviderClass.newInstance();
			} catch (ClassNotFoundException e) {
				throw new RuntimeException("ClassNotFoundException exception occurred while initializing error message provider "+errorMsgProviderClassName);
			} catch (InstantiationException e) {
				throw new RuntimeException("InstantiationException exception occurred while initializing error message provider "+errorMsgProviderClassName);
			} catch (IllegalAccessException e) {
				throw new RuntimeException("IllegalAccessException exception occurred while initializing error message provider "+errorMsgProviderClassName);
			} catch (ClassCastException e) {
				throw new RuntimeException("ClassCastException exception occurred while initializing error message provider "+errorMsgProviderClassName);
			}
		}
		// The provider is initialised before it is registered, so lookups never see an
		// uninitialised provider; if init throws, nothing is registered.
		errorMsgProvider.init(servletContext);
		// A later init for the same application id replaces the earlier provider.
		errorMessageProviderMap.put(SCUIWebValidationUtils.getApplicationID(servletContext), errorMsgProvider);
	}
}
