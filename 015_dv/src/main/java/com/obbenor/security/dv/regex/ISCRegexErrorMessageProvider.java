package com.obbenor.security.dv.regex;

import javax.servlet.ServletContext;

/**
 * The custom error message provider can choose to support anyone or both of the following use cases:
 * 1. Error message id is known (value configured on whitelistErrorMsg/blacklistErrorMsg attribute of regularExpression element) 
 *     a. return an actual error-message.
 *     b. provide and return error message id from a specific resource bundle implementation that would then be used to retrieve actual error message.
 *     c. provide and return an input key from a specific resource bundle instance. 
 *     
 * 2. regular expression a.k.a. javaPattern is known but whitelistErrorMsg/blacklistErrorMsg attribute is not configured.  
 *     a. return an actual error-message.
 *     b. return actual regex to be used to retrieve error-message if needed.
 */
public interface ISCRegexErrorMessageProvider {

	/**
	 * This method would be invoked to pass on servlet context. The error message
	 * provider instance can do any startup logic here - does not do anything in
	 * the default implementation.
	 */
	public void init(ServletContext servletContext);

	/**
	 * Gets the whitelist validation error message for the regular expression and
	 * additional information available which would enable retrieving error
	 * messages at runtime.
	 * 
	 * @param regularExpression
	 *          The regular expression instance to be used.
	 */
	public String getWhitelistErrorMessage(SCRegularExpression regularExpression,
			String applicationId);

	/**
	 * Gets the blacklist validation error message for the regular expression and
	 * additional information available which would enable retrieving error
	 * messages at runtime.
	 * 
	 * @param regularExpression
	 *          The regular expression instance to be used.
	 */
	public String getBlacklistErrorMessage(SCRegularExpression regularExpression,
			String applicationId);

	/**
	 * Gets the whitelist validation error message for the regex pattern and
	 * additional information available which would enable retrieving error
	 * messages at runtime. This would be invoked if rule references a
	 * regularPattern directly instead of a regularExpressionId.
	 * 
	 * @param pattern
	 *          The regex pattern specified by business rule. The value would be
	 *          the java version - implies the same pattern would work for java
	 *          and js.
	 */
	public String getWhitelistErrorMessage(String pattern, String applicationId);

	/**
	 * Gets the blacklist validation error message for the regex pattern and
	 * additional information available which would enable retrieving error
	 * messages at runtime. This would be invoked if rule references a
	 * regularPattern directly instead of a regularExpressionId.
	 * 
	 * @param pattern
	 *          The regex pattern specified by business rule. The value would be
	 *          the java version - implies the same pattern would work for java
	 *          and js.
	 */
	public String getBlacklistErrorMessage(String pattern, String applicationId);
}
