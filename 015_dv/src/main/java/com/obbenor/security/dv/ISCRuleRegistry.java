package com.obbenor.security.dv;

import java.util.ArrayList;

/**
 * Holds rules by name, by key, and in separate default and global lists. SCDefaultRuleRegistry
 * keeps the default and global lists apart, so its getRules results contain only the named or
 * keyed rules. Callers must fetch getDefaultRules and getGlobalRules themselves. In that
 * implementation every returned list is the live stored list, not a copy. A rule named
 * RULE_NAME_DEFAULT or RULE_NAME_GLOBAL passed to addRule(rule) goes to the matching list.
 */
public interface ISCRuleRegistry {
	
	/**
	 * Add rule to named list. To provide a different list, override this method. 
	 * Implementation method should call addDefaultRule() or addGlobalRule() for rules with
	 * that name.
	 * 
	 * @param rule
	 */
	public void addRule(ISCValidationRule rule);
	
	/**
	 * Add rule to the global list. To use a differnt list, override this method
	 * Implementation method should also set the name of the rule to SCValidationRule.RULE_NAME_GLOBAL.
	 * 
	 * @param rule
	 */
	public void addGlobalRule(ISCValidationRule rule);
	/**
	 * Add rule to the defaults list. To use a differnt list, override this method
	 * Implementation method should also set the name of the rule to SCValidationRule.RULE_NAME_DEFAULT.
	 * 
	 * @param rule
	 */
	public void addDefaultRule(ISCValidationRule rule);
	/**
	 * Remove the defaults list
	 *
	 */
	public void removeDefaultRules();
	/**
	 * Remove all rules added to the global list
 	 *
	 */
	public void removeGlobalRules();

	/**
	 * Remove all rules with the provided name.
	 * 
	 * @param name
	 */
	public void removeRules(String name);

	/**
	 * Find a list of rules with the provided name. Implementer needs to make sure that
	 * unless separate list of default, global context related  rules maintained, the return list
	 * should also contain default and global rules.
	 *
	 * @param name
	 * @return Rules including default and global rules.
	 */
	public ArrayList<ISCValidationRule> getRules(String name);

	/**
	 * Return the list rules in defaults list.
	 * 
	 * @return
	 */
	public ArrayList<ISCValidationRule> getDefaultRules();

	/**
	 * Return the list of rules in the global rules list. 
	 * @return
	 */
	public ArrayList<ISCValidationRule> getGlobalRules();

	
	/**
	 * 
	 * Add the rule to the registry using the provided ISCValidationRuleKey.
	 * @param key
	 * @param rule
	 */
	public void addRule(ISCValidationRuleKey key, ISCValidationRule rule);

	/**
	 * Find a list of rules with the provided key.  Implementer needs to make sure that
	 * unless separate list of default, global context related  rules maintained, the return list
	 * should also contain default and global rules.
	 * 
	 * @param key
	 * @return
	 */
	public ArrayList<ISCValidationRule> getRules(ISCValidationRuleKey key);

	/**
	 * 
	 * Remove the list of rules with the provided key.
	 * @param key
	 */
	public void removeRules(ISCValidationRuleKey key);	
	

	/*
	 * Implementer needs to make sure that if this property is set to true, whenever 
	 * new rule is added, old rules should be removed and last element should be kept
	 * in every list while keeping in mind the precedence for default and global rules.
	 * 
	 */
	/**
	 * We may provide only one rule (all uses same rule) using this class. In such cases this option on getting
	 * set, implementer can be notified to remove ever additions of the list except last element in the case
	 * when it is actually set to true. Implementer can decide what to remove in what order retaining last element
	 * in every list/map.
	 * 
	 */	
	public void setAllowOnlySingleRules(boolean only);

}
