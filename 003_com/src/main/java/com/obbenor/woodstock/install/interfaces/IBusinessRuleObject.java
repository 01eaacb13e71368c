package com.obbenor.woodstock.install.interfaces;

/**
 * Adds a business rule definition, loaded by name by the module loader.
 */
public interface IBusinessRuleObject {

	/**
	 * Implementations are loaded by name at run time, so a change to this signature surfaces only
	 * when one is called.
	 */
	public void add(String rulePath, String ruleName, String ruleType, boolean update) throws Exception;
}
