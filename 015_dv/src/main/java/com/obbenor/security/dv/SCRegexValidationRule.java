package com.obbenor.security.dv;

import com.obbenor.security.dv.regex.SCRegularExpression;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Thin wrapper over one SCStringValidationRule. All patterns, limits and validation go to that
 * inner rule.
 */
public class SCRegexValidationRule<T extends SCValidationContext> extends SCBaseValidationRule<T> { 

	private SCStringValidationRule<T> stringValidationRule = null;
	
	public SCRegexValidationRule() {
		super();
		// Each rule owns its own inner rule, so configuration is never shared between instances.
		stringValidationRule = new SCStringValidationRule<T>();
	}	
	
	@Override
	public String getValid(String context, String input) throws SCValidationException {
		// Validation depends entirely on the inner rule's patterns, lengths and null setting.
		return stringValidationRule.getValidValue(context, input);
	}
	
	/**
	 * Adds a whitelist pattern (regular expression).
	 * This whitelist is used during validation of data.
	 *  
	 * @param pattern A regular expression.
	 */
	public void addWhitelistPattern(String pattern){
		stringValidationRule.addWhitelistPattern(pattern);
	}

	/**
	 * Adds a blacklist pattern (regular expression).
	 * This blacklist is used during validation of data.
	 *  
	 * @param pattern A regular expression.
	 */
	public void addBlacklistPattern(String pattern) {
		stringValidationRule.addBlacklistPattern(pattern);
	}

	
	/**
	 * Adds a whitelist regular expression in the form of SCRegularExpression object.
	 * This whitelist is used during validation of data.
	 * @param regularExpression
	 */
	public void addWhitelistRegularExpression(SCRegularExpression regularExpression)
	{
		stringValidationRule.addWhitelistRegularExpression(regularExpression);
	}

	
	/**
	 * Adds a blacklist regular expression in the form of SCRegularExpression object.
	 * This blacklist is used during validation of data.
	 * @param regularExpression
	 */
	public void addBlacklistRegularExpression(SCRegularExpression regularExpression)
	{
		stringValidationRule.addBlacklistRegularExpression(regularExpression);
	}
	
	
	/**
	 * Adds a whitelist pattern (as a compiled regular expression Pattern object).
	 * This whitelist is used during validation of data.
	 * @param pattern A compiled regular expression pattern.
	 */
	public void addWhitelistPattern(Pattern pattern) {
		stringValidationRule.addWhitelistPattern(pattern);
	}

	/**
	 * Adds a blacklist pattern (as a compiled regular expression Pattern object).
	 * This blacklist is used during validation of data.
	 * @param pattern A compiled regular expression.
	 */
	public void addBlacklistPattern(Pattern pattern) {
		stringValidationRule.addBlacklistPattern(pattern);
	}
	
	/**
	 * 
	 * @param length Minimum length for string validation. 
	 */
	public void setMinimumLength(int length) {
		stringValidationRule.setMinimumLength(length);
	}

	/**
	 * 
	 * @param length Maximum length for string validation.
	 */
	public void setMaximumLength(int length) {
		stringValidationRule.setMaximumLength(length);
	}

	/**
	 * 
	 * @param allowNull Whether null value of strings is allowed.
	 */
	public void setAllowNull(boolean allowNull) {
		stringValidationRule.setAllowNull(allowNull);
	}

	@Override
	public String getSafe(String context, String input) {
		
		return stringValidationRule.getSafe(context, input);
	}

	
	/**
	 * Name used for the rule to empbody rules in the rules registry.
	 * 
	 * @param name
	 */
	@Override
	public void setName(String name) {
		// Also names the inner rule, keeping both names equal. This includes renames made by
		// addDefaultRule and addGlobalRule.
		super.setName(name);
		stringValidationRule.setName(name);
	}
	
	public List<Pattern> getWhitelistPatterns(){
		// Returns the inner rule's live list. Adding or removing patterns here changes validation.
		return stringValidationRule.whitelistPatterns;
	}
	
	public List<Pattern> getBlacklistPatterns(){
		return stringValidationRule.blacklistPatterns;
	}
	
	public List<SCRegularExpression> getWhitelistRegularExpressions(){
		return stringValidationRule.whitelistRegularExpressionsList;
	}
	
	public List<SCRegularExpression> getBlacklistRegularExpressions(){
		return stringValidationRule.blacklistRegularExpressionsList;
	}
	
	/**
	 * Reads the inner rule's field directly, so it reflects the last setMinimumLength call.
	 */
	public int getMinimumLength(){
		return stringValidationRule.minLength;
	}
	
	public int getMaximumLength(){
		return stringValidationRule.maxLength;
	}
	
	public boolean isAllowNull(){
		return stringValidationRule.allowNull;
	}
	
	/**
	 * Returns the same list object as getWhitelistPatterns.
	 */
	public List<Pattern> getWhiteListPatterns(){
		return stringValidationRule.whitelistPatterns;
	}
	/**
	 * Returns the same list object as getBlacklistPatterns.
	 */
	public List<Pattern> getBlackListPatterns(){
		return stringValidationRule.blacklistPatterns;
	}
	
	
}
