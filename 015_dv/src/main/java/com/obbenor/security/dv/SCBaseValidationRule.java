package com.obbenor.security.dv;

/**
 * 
 * Base validation rule which implements most of the logic. Exception handling logic while 
 * working with the underlying validation logic is taken care of. Any other work common to
 * all validation rules can be added here. 
 * 
 *
 */
public abstract class SCBaseValidationRule<T extends SCValidationContext> implements ISCValidationRule { 
	protected String name = null;
	
	
	@Override
	public abstract String getValid(String context, String input) throws SCValidationException;
	/**
	 * Runs the full validation and discards the result. Only SCValidationException counts as
	 * invalid, and any runtime exception propagates to the caller.
	 */
	@Override
	public boolean isValid(String context, String input) {

		try {
			getValid(context, input);
		} catch (SCValidationException ex) {
			return false;
		}

		return true;
	}
	
	/**
	 * Returns canonicalized string. If there are any problems, it throws exception.
	 * It uses encoder to get encoding ability.
	 * From ESAPI documentation
	 *
	 * <p>
	 * By calling this method, you can be assured that all encoded characters have
	 * been decoded, that multiple encoding characters have been detected, and that
	 * multiple encoding schemes were not mixed. By running all canonicalization
	 * routines here, it helps ensure that later 'validation' routines are much
	 * more reliable. The best approach is to 'canonicalize' all input coming into
	 * the application, perhaps through a servlet filter and then call
	 * <code>ESAPI.validator().getValidInput()</code> on all input after that.
	 * 
	 * @param context Context used as prefix in the error message.
	 * @param input Input string to examine
     * @return The canonicalized form of the input.
	 * @throws SCValidationException
	 */
	public String canonicalize(String context, String input) throws SCValidationException  {
		// An encoding failure becomes SCValidationException, keeping the original as cause. For
		// context "zip" the user message is "zip: Invalid input. Encoding problem detected."
		try {
			return getEncoder().canonicalize(input);
		} catch (SCEncodingException e) {
			throw new SCValidationException(context + ": Invalid input. Encoding problem detected.", "Error canonicalizing user input", e, context);
		}
	}
	
	@Override
	public String getValid(String context, String input, SCValidationErrorList errorList) {
		String result = null;
		// errorList must be non-null whenever validation fails. getSafe receives the original
		// input, not a canonicalized form.
		try {
			result = getValid(context, input);
		} catch (SCValidationException vex) {
			errorList.addError(context, vex);
			result = getSafe(context,input);
		}
		
		return result;
	}
	
	/**
	 * Returns safe string against which validation should not fail.
	 * 
	 * @param context Context to validate in. This with be displayed as prefix in any error messages generated.
	 * @param input The input to be validated
	 * @return safe string against which validation should not fail.
	 */
	@Override
	public abstract String getSafe(String context, String input);	
	
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Looked up on every call, so an encoder installed with SCEncoder.setEncoder takes effect for
	 * existing rules.
	 */
	private ISCEncoder getEncoder() { 
		return SCEncoder.getEncoder();
	}
	
	
	/**
	 * The cast is unchecked under erasure. A context that is not a T fails with ClassCastException
	 * at the caller's assignment, not here.
	 */
	@SuppressWarnings("unchecked")
	public T getValidationContext() {
		
		SCValidationContext context = SCValidator.getValidationContext();
		return (T) context ;
	}
	
}
