package com.obbenor.security.dv.web;

import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.security.dv.ISCValidationRuleKey;
import com.obbenor.security.dv.SCDVUtils;
import com.obbenor.security.dv.SCDefaultRuleRegistry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rule registry that also tracks a JavaScript function for each rule. Every removal path drops the
 * map entries before removing the rules, so no function outlives its rule.
 */
public class SCUIJavascriptRuleContainerRegistry extends SCDefaultRuleRegistry {
	
	/**
	 * This map will contain the rule and its associated JavaScript function.
	 */
	protected HashMap<ISCValidationRule, String>ruleVsJSFunctionMap = new HashMap<ISCValidationRule, String>();

	/**
	 * Adds a javascript function as the related function for a given rule.
	 * @param rule
	 * @param jsFunction
	 */
	public void addRelatedJSFunction(ISCValidationRule rule, String jsFunction) {
		this.ruleVsJSFunctionMap.put(rule, jsFunction);
	}

	public ArrayList<String> getJSFunctions(String name) {
		ArrayList<ISCValidationRule> list = super.getRules(name);
		return getRelatedJSFunctionList(list);
	}

	public ArrayList<String> getJSFunctions(ISCValidationRuleKey key) {
		ArrayList<ISCValidationRule> list = super.getRules(key);
		return getRelatedJSFunctionList(list);
	}
	
	public ArrayList<String> getDefaultJSFunctions() {
		ArrayList<ISCValidationRule> list = super.getDefaultRules();
		return getRelatedJSFunctionList(list);
	}
	
	public ArrayList<String> getGlobalJSFunctions() {
		ArrayList<ISCValidationRule> list = super.getGlobalRules();
		return getRelatedJSFunctionList(list);
	}


	/**
	 * Rules with a void function are skipped, so the result can be shorter than the list. An empty
	 * list gives an empty result. A null list throws.
	 */
	protected ArrayList<String> getRelatedJSFunctionList(ArrayList<ISCValidationRule> list) {
		ArrayList<String> retList = new ArrayList<String>();
		for(ISCValidationRule rule : list) {
			String jsFunction = this.ruleVsJSFunctionMap.get(rule);
			if(!SCDVUtils.isVoid(jsFunction)) {
				retList.add(jsFunction);
			}
		}
		return retList;
	}

	/**
	 * Remove all of the default rules registered in this registry
	 */
	public void removeDefaultRules() {
		// The rules must be read before super removes them, or their map entries can no longer be
		// found.
		for(ISCValidationRule rule : super.getDefaultRules()) {
			this.ruleVsJSFunctionMap.remove(rule);
		}
		super.removeDefaultRules();
	}
	
	/**
	 * Remove all of the global rules registered in this registry
	 */
	public void removeGlobalRules() {
		for(ISCValidationRule rule : super.getGlobalRules()) {
			this.ruleVsJSFunctionMap.remove(rule);
		}
		super.removeGlobalRules();
	}

	public void removeRules(String name) {
		for(ISCValidationRule rule : super.getRules(name)) {
			this.ruleVsJSFunctionMap.remove(rule);
		}
		super.removeRules(name);
	}

	public void removeRules(ISCValidationRuleKey key) {
		for(ISCValidationRule rule : super.getRules(key)) {
			this.ruleVsJSFunctionMap.remove(rule);
		}
		super.removeRules(key);
	}

	/**
	 * Removes all the elements from the given list except the last one.
	 * Also removes all the associated JS functions for the removed elements.
	 * @param list
	 */
	protected void retainOnlyLastElementInList(ArrayList<ISCValidationRule> list) {
		// Lists with zero or one element are already in the required form.
		if (list == null || list.size() == 0 || list.size() == 1)
			return;
		ISCValidationRule lastRule = list.get(list.size() - 1);
		
		//Remove all the rules from the javascript function map which are not the last rule.
		for(ISCValidationRule rule : list) {
			// This compares references, so an equal but different rule object still loses its
			// function.
			if(rule == lastRule)
				continue;
			this.ruleVsJSFunctionMap.remove(rule);
		}
		list.clear();
		list.add(lastRule);
	}
}
