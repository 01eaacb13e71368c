package com.obbenor.security.dv.regex;

import com.obbenor.security.dv.SCDVUtils;

import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * regularExpression elements map to instances of this type.
 */
public class SCRegularExpression {
	private String javaPattern;
	private String jsPattern;
	private String whitelistErrorMessage;
	private String blacklistErrorMessage;
	private String id;
	
	/**
	 * get the actual id of the regular expression referenced by instance of this
	 * class.
	 */
	public String getId() {
		return id;
	}

	/**
	 * set the actual id of the regular expression referenced by instance of this
	 * class.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * get the whitelist error message configured on this instance.
	 */
	public String getWhitelistErrorMessage() {
		return whitelistErrorMessage;
	}

	/**
	 * set the whitelist error message for this instance.
	 */
	public void setWhitelistErrorMessage(String whitelistErrorMessage) {
		this.whitelistErrorMessage = whitelistErrorMessage;
	}

	/**
	 * get the blacklist error message configured on this instance.
	 */
	public String getBlacklistErrorMessage() {
		return blacklistErrorMessage;
	}

	/**
	 * set the blacklist error message for this instance.
	 */
	public void setBlacklistErrorMessage(String blacklistErrorMessage) {
		this.blacklistErrorMessage = blacklistErrorMessage;
	}

	/**
	 * java regular expression pattern.
	 */
	public String getJavaPattern() {
		return javaPattern;
	}

	/**
	 * set the java regular expression pattern for this instance.
	 */
	public void setJavaPattern(String javaPattern) {
		this.javaPattern = javaPattern;
	}

	/**
	 * js regular expression pattern.
	 */
	public String getJSPattern() {
		return jsPattern;
	}

	/**
	 * set the js regular expression pattern for this instance.
	 */
	public void setJSPattern(String jsPattern) {
		this.jsPattern = jsPattern;
	}

	/**
	 * Get compiled java version of java pattern. 
	 * If pattern is a void setting, null would be returned. 
	 */
	public Pattern getCompiledJavaPattern() {
		// Returns null for an unset or void pattern instead of compiling an empty one.
		String pattern = getJavaPattern();
		if (SCDVUtils.isVoid(pattern)) {
			return null;
		}
		// Compiled through the shared cache, so equal pattern strings share one Pattern instance.
		return SCRegularExpressionHelper.compileRegularExpression(pattern);
	}

	/**
	 * Parses the regular expression element.  
	 * Based on the attributes present on the element, corresponding field of this instance will be set.
	 * @param el the regularExpression element to be parsed.
	 */
	public void parseElement(Element el) {
		// The id is required because it is the registry key; a void id throws before any field is
		// set.
		String id = el.getAttribute("id");
		if (SCDVUtils.isVoid(id)) {
			throw new RuntimeException("'id' is required on regular expression definition.");
		}
		setId(id);
		
		// Void attributes are skipped, so their fields stay null instead of holding empty strings.
		String javaPattern = el.getAttribute("javaPattern");
		if (!SCDVUtils.isVoid(javaPattern)) {
			setJavaPattern(javaPattern);
		}
		String jsPattern = el.getAttribute("jsPattern");
		if (!SCDVUtils.isVoid(jsPattern)) {
			setJSPattern(jsPattern);
		}
		String errorMsg = el.getAttribute("whitelistErrorMsg");
		if (!SCDVUtils.isVoid(errorMsg)) {
			setWhitelistErrorMessage(errorMsg);
		}
		errorMsg = el.getAttribute("blacklistErrorMsg");
		if (!SCDVUtils.isVoid(errorMsg)) {
			setBlacklistErrorMessage(errorMsg);
		}
	}
}
