package com.obbenor.security.dv;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Default rule registry implementation. Maintains maps for the named and keyed rules
 * and separate lists for the default and global rules.
 * 
 *
 */
public class SCDefaultRuleRegistry implements ISCRuleRegistry {

    /**
     * Never holds the two reserved names, because addRule sends those rules to the default or
     * global list.
     */
    protected HashMap<String, ArrayList<ISCValidationRule>> rulesMap = new HashMap<String, ArrayList<ISCValidationRule>>();
    protected ArrayList<ISCValidationRule> defaultRulesList = new ArrayList<ISCValidationRule>();
    protected ArrayList<ISCValidationRule> globalRulesList = new ArrayList<ISCValidationRule>();

    /**
     * HashMap lookups use the key's equals and hashCode. Without overrides, only the same key
     * instance finds its rules.
     */
    protected HashMap<ISCValidationRuleKey, ArrayList<ISCValidationRule>> rulesWithKeyMap = new HashMap<ISCValidationRuleKey, ArrayList<ISCValidationRule>>();
    
    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onClearList(ArrayList<ISCValidationRule> list) {
    }
    
    /**
     * If name is null, RuntimeException is thrown. We can log this message and the rule can be ignored. But this doesn't seem
     * to be the best solution because it may result in the need of removing that rule entirely from the context in which
     * application can get compromised mostly. Generally keeping the default value may work and this may show up in testing
     * that there is problem in life cycle. If there is no testing, application will be unusable/can get compromised easily.
     */
    @Override
	public void addRule(ISCValidationRule rule) {
        // A null rule fails here with NullPointerException, before the name check.
        String name = rule.getName();
        
        if(name == null){
        	throw new RuntimeException("rules with null value as name are not allowed.");
        }
        
        // Reserved names are tested before the map, so a rule named this way never lands in
        // rulesMap.
        if(ISCValidationRule.RULE_NAME_DEFAULT.equals(name)){
        	addDefaultRule(rule);
        	return;
        }
        
        if(ISCValidationRule.RULE_NAME_GLOBAL.equals(name)){
        	addGlobalRule(rule);
        	return;
        }
        
        if (rulesMap.containsKey(name)) {
            ArrayList<ISCValidationRule> list = rulesMap.get(name);
            // In single-rule mode the existing list is emptied first, leaving only the newest rule
            // under that name.
            if(allowOnlySingleRules){
            	list.clear();
            }
            list.add(rule);
            return;
        }

        ArrayList<ISCValidationRule> ruleList = new ArrayList<ISCValidationRule>();
        ruleList.add(rule);
        rulesMap.put(name, ruleList);
    }

    @Override
    public void addDefaultRule(ISCValidationRule rule) {
        // Renames the rule object itself. A rule also registered under another name loses that
        // name.
        rule.setName(ISCValidationRule.RULE_NAME_DEFAULT);
        if(allowOnlySingleRules){
            removeDefaultRules();
    	}        
        defaultRulesList.add(rule);
    }

    @Override
    public void addGlobalRule(ISCValidationRule rule) {
        rule.setName(ISCValidationRule.RULE_NAME_GLOBAL);
        if(allowOnlySingleRules){
        	removeGlobalRules();
    	}        
        globalRulesList.add(rule);
    }
    

    /* If there is no list with having specified name, it simply returns empty list.
     */
    @Override
	public ArrayList<ISCValidationRule> getRules(String name) {

    	// A hit returns the stored list, so callers' changes alter the registry. A miss returns a
    	// fresh empty list that is not stored, so adding to it registers nothing.
    	if(name == null){
    		return new ArrayList<ISCValidationRule>();
    	}
    	
        if (rulesMap.containsKey(name)) {
            return rulesMap.get(name);
        }

        return new ArrayList<ISCValidationRule>();
    }

    @Override
    public ArrayList<ISCValidationRule> getDefaultRules() {
        // Live list; changes made by callers affect the registry directly.
        return defaultRulesList;
    }

    @Override
    public ArrayList<ISCValidationRule> getGlobalRules() {
        return globalRulesList;
    }



	/**
	 * If key is null, then RuntimeException is thrown. 
	 */
	@Override
	public void addRule(ISCValidationRuleKey key, ISCValidationRule rule){
		
        
		// Unlike addRule(rule), a null rule is accepted and stored.
		if(key == null){
        	throw new RuntimeException("rules with null value as key are not allowed.");
        }

        if (rulesWithKeyMap.containsKey(key)) {
            ArrayList<ISCValidationRule> list = rulesWithKeyMap.get(key);
            if(allowOnlySingleRules){
            	list.clear();
            }
            list.add(rule);
            return;
        }

        ArrayList<ISCValidationRule> ruleList = new ArrayList<ISCValidationRule>();
        ruleList.add(rule);
        rulesWithKeyMap.put(key, ruleList);
	}
	

	@Override
	public ArrayList<ISCValidationRule> getRules(ISCValidationRuleKey key) {
		if(key == null){
			return new ArrayList<ISCValidationRule>();
		}
		
        if (rulesWithKeyMap.containsKey(key)) {
            return rulesWithKeyMap.get(key);
        }

        return new ArrayList<ISCValidationRule>();
	}


    

	@Override
	public void removeDefaultRules() {
		defaultRulesList.clear();
	}

	@Override
	public void removeGlobalRules() {
		globalRulesList.clear();
	}

	@Override
	public void removeRules(String name) {
		if(name == null){
			return;
		}
		
		// Does not touch the default or global lists. removeRules with a reserved name removes
		// nothing, since those names never enter rulesMap.
		rulesMap.remove(name);
		
	}

	@Override
	public void removeRules(ISCValidationRuleKey key) {
		if(key == null){
			return;
		}
        
		rulesWithKeyMap.remove(key);
	}
    
	/**
	 * Off by default, so repeated additions under one name accumulate.
	 */
	private boolean allowOnlySingleRules = false;
	@Override
	public void setAllowOnlySingleRules(boolean allowOnlySingleRules) {
		// Calling with the current value does nothing. Turning the mode off keeps lists already
		// trimmed and restores nothing.
		if(allowOnlySingleRules == this.allowOnlySingleRules){
			return;
		}
		
		this.allowOnlySingleRules = allowOnlySingleRules;
		
		if(this.allowOnlySingleRules == false){
			return;
		}
		
		//Only the last element of every list is retained.
		
		retainOnlyLastElementInList(defaultRulesList);
		// Trims every existing list when the mode turns on. For example, [a, b, c] becomes [c].
		retainOnlyLastElementInList(globalRulesList);
		
		
        for(String name : rulesMap.keySet()){
        	retainOnlyLastElementInList(rulesMap.get(name));
        }
        
        for(ISCValidationRuleKey key : rulesWithKeyMap.keySet()){
        	retainOnlyLastElementInList(rulesWithKeyMap.get(key));
        }
        
	}
	
	
	protected void retainOnlyLastElementInList(ArrayList<ISCValidationRule> list){

		// Null, empty and single-element lists are already in the required shape.
		if(list == null || list.size() == 0 || list.size() == 1){
			return;
		}
		
		ISCValidationRule lastRule = list.get(list.size()-1);
		
		// Clears and refills the same list object, so references handed out by getRules stay
		// valid.
		list.clear();
		list.add(lastRule);
	}

}
