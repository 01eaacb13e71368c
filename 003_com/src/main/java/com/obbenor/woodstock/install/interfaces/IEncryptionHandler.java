/*
 * Declares the checks and conversions for encrypting or decrypting property values one at a time.
 */
package com.obbenor.woodstock.install.interfaces;

/**
 * Encrypts and decrypts property values.
 */
public interface IEncryptionHandler {

	public boolean shouldEncrypt(String propertyName);

	/**
	 * Judged from the stored value itself, unlike shouldEncrypt, which gets only the property
	 * name.
	 */
	public boolean shouldDecrypt(String propertyValue);

	public String encrypt(String plainText) throws Exception;

	public String decrypt(String cipherText) throws Exception;
}
