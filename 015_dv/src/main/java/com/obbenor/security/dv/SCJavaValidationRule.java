package com.obbenor.security.dv;

/**
 * Subclasses implement only getValidInput, which always receives canonicalized input.
 */
public abstract class SCJavaValidationRule<T extends SCValidationContext> extends SCBaseValidationRule<T> { 

	
	public  abstract String getValidInput(String context,String canonicalInput) throws SCValidationException;
	
	/**
	 * Validated and returns encoded string value. If there is any problem while getting encoded string value
	 * or problem is found while validating, the method throws an exception.
	 * 
	 * This implementation first canonicalizes the input and then 
	 * validates by calling the getValidInput method implementation
	 * 
	 * @param context Context to validate in. This with be displayed as prefix in any error messages generated.
	 * @param input The input to be validated
	 * @return returns encoded canonicalized string value
	 * @throws SCValidationException
	 */
	@Override
	public String getValid(String context, String input) throws SCValidationException {
		String s = null;
		// A canonicalization failure throws here, so getValidInput never sees undecoded or
		// mixed-encoded input.
		s = canonicalize(context, input);
		return getValidInput(context, s);
	}


}
