package com.obbenor.security.dv;

/**
 * Interface to be implemented by classes which provide let user provide rules using
 * ISCRuleRegistry.addRule(ISCValidationRuleKey key, ISCValidationRule rule).
 */
public interface ISCValidationRuleKey {
	
	/**
	 * Get the key to be displayed for debug/errors.
	 * @return
	 */
	public String getDisplayString();

}
