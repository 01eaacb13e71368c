package com.obbenor.security.dv;

/**
 * getValid(context, input) reports failure by throwing SCValidationException. getValid with an
 * error list records the failure and returns getSafe instead, so it must not throw.
 * SCBaseValidationRule derives isValid from getValid, so a subclass only needs getValid and
 * getSafe. The two reserved names below route a rule to the default or global list in
 * SCDefaultRuleRegistry.addRule.
 */
public interface ISCValidationRule {
	/**
	 * Name to be used for the global rules. Global rules are common to all context.
	 */
	String RULE_NAME_GLOBAL = "_global_";
	/**
	 * Name to be used for the default rules. Default rules are common for each context.
	 */
	String RULE_NAME_DEFAULT = "_default_";

	/**
	 * Gets the name of the rule.
	 * 
	 * @return
	 */
	public String getName();

	/**
	 * Sets the name of the rule.
	 * 
	 * @param name
	 */
	public void setName(String name);

	/**
	 * Determines whether the given input is valid.
	 * 
	 * @param context Context to validate in. This with be displayed as prefix in any error messages generated.
	 * @param input The input to be validated.
	 * 
	 * @return true if the input is valid, false otherwise.
	 */
	public boolean isValid(String context, String input);
	
	
	/**
	 * Validated and returns encoded string value. If there is any problem while getting encoded string value
	 * or problem is found while validating, the method throws an exception.
	 * 
	 * @param context Context to validate in. This with be displayed as prefix in any error messages generated.
	 * @param input The input to be validated
	 * @return Returns encoded string value.
	 * @throws SCValidationException
	 */
	public String getValid(String context, String input) throws SCValidationException;
	/**
	 * 
	 * Validates the input and returns the valid encoded output. In the case of any problem, it returns
	 * the safe value without throwing any exception.
	 * 
	 * @param context Context to validate in. This with be displayed as prefix in any error messages generated.
	 * @param input The input to be validated
	 * @param errorList list to which any errors/problems found are added.
	 * @return encoded valid value if there is no problem. safe value in the case of any problem.
	 */
	public String getValid(String context, String input, SCValidationErrorList errorList);
	/**
	 * Returns safe string against which validation should not fail.
	 * 
	 * @param context Context to validate in. This with be displayed as prefix in any error messages generated.
	 * @param input The input to be validated
	 * 
	 * @return safe string against which validation should not fail.
	 */
	public String getSafe(String context, String input);	

}
