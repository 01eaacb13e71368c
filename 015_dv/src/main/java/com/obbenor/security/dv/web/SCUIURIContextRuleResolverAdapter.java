package com.obbenor.security.dv.web;

import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.security.dv.SCValidator;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Resolves validation rules for one input type. It prefers rules keyed by the request URI within
 * the context, and otherwise uses rules keyed by plain name.
 */
public abstract class SCUIURIContextRuleResolverAdapter implements
		ISCUIInputValidationAdapter {
	
	protected abstract String getInputType();
	
	@Override
	public ArrayList<ISCValidationRule> getValidationRules(String name,
			SCValidator validator, HttpServletRequest request, 
			HttpServletResponse response) {
		// Look in order of specificity (most specific to least)
		ArrayList<ISCValidationRule> retList = getURISpecificRules(name, validator, request, response);
		// When any URI-specific rule exists, it replaces the basic rules entirely; the two sets
		// are never merged.
		if(retList.size() > 0)
			return retList;
		retList = getBasicRules(name, validator, request, response);
		return retList;
	}

	/**
	 * This function checks if there is at least one validation rule that is specific
	 * to a particular web resource (for the rule based on name, on the default for
	 * the context, or the global default for this adapter). 
	 * @param name - name of the field (parameter, header, etc.) 
	 * @param validator - SCValidator instance
	 * @param request - request with which the field is associated
	 * @param response - associate response
	 * @return true if at least one URI specific rule exists
	 */
	protected boolean hasURISpecifcValidationRule(String name, SCValidator validator, 
			HttpServletRequest request, HttpServletResponse response) {
		// This checks the same three keys as getURISpecificRules. Because it only answers yes or
		// no, the order of the checks does not change the result.
		ArrayList<ISCValidationRule> rules = null;		
		if(name != null) {
			rules = validator.getRules(constructValidationRuleKeyFor(name,request), getInputType());
			if(rules.size() > 0) return true;
		}
		// If there were no rules for name then check the context default
		rules = validator.getRules(constructDefaultValidationRuleKeyFor(request),getInputType());
		if(rules.size() > 0) return true;
		// If we still don't have any rules check the global context rules
		rules = validator.getRules(constructGlobalValidationRuleKeyFor(request),getInputType());
		if(rules.size() > 0) return true;
		// Didn't match anything URI specific, return false
		return false;
	}

	protected ArrayList<ISCValidationRule> getURISpecificRules(String name, SCValidator validator, 
			HttpServletRequest request, HttpServletResponse response) {
		ArrayList<ISCValidationRule> retList = new ArrayList<ISCValidationRule>();
		ArrayList<ISCValidationRule> rules = null;
		if(name != null) {
			rules = validator.getRules(constructValidationRuleKeyFor(name,request), getInputType());
			// Named and global rules are combined. For example, one named rule and two global
			// rules give three rules, and the context default is skipped.
			if(rules.size() > 0) retList.addAll(rules);
		}
		rules = validator.getRules(constructGlobalValidationRuleKeyFor(request),getInputType());
		if(rules.size() > 0) retList.addAll(rules);
		if(retList.size() == 0) {
			// If no named or global rules were picked up then add on the context default
			rules = validator.getRules(constructDefaultValidationRuleKeyFor(request),getInputType());
			if(rules.size() > 0) retList.addAll(rules);
		}
		return retList;
	}
	
	protected ArrayList<ISCValidationRule> getBasicRules(String name, SCValidator validator, 
			HttpServletRequest request, HttpServletResponse response) {
		ArrayList<ISCValidationRule> retList = new ArrayList<ISCValidationRule>();
		// Same precedence as the URI-specific lookup, but keyed by name alone, without the URI.
		ArrayList<ISCValidationRule> rules = validator.getRules(name, getInputType());
		if(rules.size() > 0) retList.addAll(rules);
		rules = validator.getGlobalRules(getInputType());
		if(rules.size() > 0) retList.addAll(rules);
		if(retList.size() == 0) {
			// If no named or global rules were picked up then add on the default rules
			rules = validator.getDefaultRules(getInputType());
			if(rules.size() > 0) retList.addAll(rules);
		}
		return retList;
	}
	
	protected SCUIURIContextValidationRuleKey constructValidationRuleKeyFor(
			String name, HttpServletRequest request) {
		String uri = request.getRequestURI();
		// replaceFirst treats the context path as a regular expression and removes only its first
		// match. For example, "/app/page" with context "/app" gives "/page".
		uri = uri.replaceFirst(request.getContextPath(), "");
		SCUIURIContextValidationRuleKey key = new SCUIURIContextValidationRuleKey(uri,name);
		return key;
	}

	protected SCUIURIContextValidationRuleKey constructDefaultValidationRuleKeyFor(HttpServletRequest request) {
		String uri = request.getRequestURI();
		// replace is literal and removes every occurrence. For example, "/app/app/x" becomes "/x"
		// here, but "/app/x" in the named-key method above.
		uri = uri.replace(request.getContextPath(), "");
		SCUIURIContextValidationRuleKey key = new SCUIURIContextValidationRuleKey(uri,"_default_");
		return key;
	}

	protected SCUIURIContextValidationRuleKey  constructGlobalValidationRuleKeyFor(HttpServletRequest request) {
		String uri = request.getRequestURI();
		uri = uri.replace(request.getContextPath(), "");
		SCUIURIContextValidationRuleKey key = new SCUIURIContextValidationRuleKey(uri,"_global_");
		return key;
	}

}
