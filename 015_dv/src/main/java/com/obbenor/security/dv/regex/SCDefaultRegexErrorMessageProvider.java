/*
 * Supplies regex validation error messages: for a regular expression object it returns that
 * expression's own whitelist or blacklist message when one is set (not void per SCDVUtils.isVoid),
 * otherwise a fixed default message id. For a bare pattern string it returns the default id. The
 * application id is ignored and init does nothing.
 */
package com.obbenor.security.dv.regex;

import com.obbenor.security.dv.SCDVUtils;

import javax.servlet.ServletContext;

/**
 * Default implementation that returns the error message configured on the
 * regular expression, or a default message id otherwise.
 */
public class SCDefaultRegexErrorMessageProvider implements
		ISCRegexErrorMessageProvider {

	/**
	 * The two defaults are private with no setters, so every instance returns the same ids.
	 */
	private String defaultWhitelistErrorMsg = "error_input_does_not_conform_pattern";
	private String defaultBlacklistErrorMsg = "error_input_matches_not_allowed_pattern";

	@Override
	public String getBlacklistErrorMessage(
			SCRegularExpression regularExpression, String applicationId) {
		String errorMsg = regularExpression.getBlacklistErrorMessage();
		if(!SCDVUtils.isVoid(errorMsg)){
			return errorMsg;
		} else {
			return defaultBlacklistErrorMsg;
		}
	}

	/**
	 * A bare pattern has no configured message attached, so only the default can be returned.
	 */
	@Override
	public String getBlacklistErrorMessage(String pattern, String applicationId) {
		return defaultBlacklistErrorMsg;
	}

	@Override
	public String getWhitelistErrorMessage(
			SCRegularExpression regularExpression, String applicationId) {
		String errorMsg = regularExpression.getWhitelistErrorMessage();
		if(!SCDVUtils.isVoid(errorMsg)){
			return errorMsg;
		} else {
			return defaultWhitelistErrorMsg;
		}
	}

	@Override
	public String getWhitelistErrorMessage(String pattern, String applicationId) {
		return defaultWhitelistErrorMsg;
	}

	@Override
	public void init(ServletContext servletContext) {
		// nothing to do in this implementation.
	}
}
