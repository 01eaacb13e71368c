package com.obbenor.security.dv.web;

import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.security.dv.ISCValidationRuleKey;
import com.obbenor.security.dv.SCDefaultRuleRegistry;

import java.util.ArrayList;

/**
 * Rule registry for HTTP headers. Header names are stored and looked up upper-cased, so "Accept"
 * and "ACCEPT" match the same rules.
 */
public class SCUIHeaderValueRuleRegistry extends SCDefaultRuleRegistry {

	public SCUIHeaderValueRuleRegistry() {
		super();
	}

	/**
	 * Add the given rule to the registry.
	 * The rule name is upper-cased unless it is the default or global rule name.
	 * @param rule
	 */
	public void addRule(ISCValidationRule rule) {
		String name = rule.getName();
		if (name != null) {
			// The reserved names keep their exact spelling, because upper-casing them would stop
			// them matching the default and global rule lookups.
			if (!"_default_".equals(name) && !"_global_".equals(name))
				rule.setName(name.toUpperCase());
		}
		super.addRule(rule);
	}

	/**
	 * Get a list of rules associated to the given HTTP header, ignoring case.
	 * @param name
	 * @return
	 */
	public ArrayList<ISCValidationRule> getRules(String name) {
		// The name must be upper-cased the same way as in addRule, or lookups for mixed-case
		// headers miss.
		if (name != null)
			name = name.toUpperCase();
		return super.getRules(name);
	}

	/**
	 * Remove the rules for the given HTTP header from this registry, ignoring case.
	 * @param name
	 */
	public void removeRules(String name) {
		if (name != null)
			name = name.toUpperCase();
		super.removeRules(name);
	}

	/**
	 * Only URI-context keys carry a header name. Other key types pass through unchanged and keep
	 * their case. A URI key with a null name throws here.
	 */
	private ISCValidationRuleKey createCaseInsensitiveKey(ISCValidationRuleKey key) {
		if (!(key instanceof SCUIURIContextValidationRuleKey))
			return key;
		SCUIURIContextValidationRuleKey uriContextKey = (SCUIURIContextValidationRuleKey) key;
		SCUIURIContextValidationRuleKey newKey = new SCUIURIContextValidationRuleKey(uriContextKey.getURI(),
				uriContextKey.getName().toUpperCase());
		return newKey;
	}

	/**
	 * Add the given rule to the registry under the given key, ignoring the case of the header name.
	 * @param key
	 * @param rule
	 */
	public void addRule(ISCValidationRuleKey key, ISCValidationRule rule) {
		super.addRule(createCaseInsensitiveKey(key), rule);
	}

	/**
	 * Get a list of rules associated to the given key, ignoring the case of the header name.
	 * @param key
	 */
	public ArrayList<ISCValidationRule> getRules(ISCValidationRuleKey key) {
		return super.getRules(createCaseInsensitiveKey(key));
	}

	/**
	 * Remove the rules for the given key from this registry, ignoring the case of the header name.
	 * @param key
	 */
	public void removeRules(ISCValidationRuleKey key) {
		super.removeRules(createCaseInsensitiveKey(key));
	}
}
