package com.obbenor.woodstock.util.frame;

/**
 * Decrypts property values that are kept encrypted (keys ending in ".encrypted", values written
 * as "encrypted:..."). The implementation is a plug-in named in the settings.
 */
public interface SCIPropertyEncrypter {

	/**
	 * Gets the text after "encrypted:". Any exception it throws reaches the caller of
	 * getDecryptedProperty.
	 */
	public String decrypt(String value) throws Exception;
}
