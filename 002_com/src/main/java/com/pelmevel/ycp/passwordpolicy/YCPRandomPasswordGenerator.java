package com.pelmevel.ycp.passwordpolicy;

import com.obbenor.woodstock.util.PasswordUtil;

import java.security.SecureRandom;

public class YCPRandomPasswordGenerator {


	/**
	 * Sixty-two letters and digits; an 8-character default gives 62^8 possible passwords.
	 */
	private static final char[] defaultCharacterSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
	private static final int defaultPasswordLength = 8;

	/**
	 * Every index comes from this SecureRandom, so the output stays unpredictable.
	 */
	private final SecureRandom random = PasswordUtil.getRandom();

	private char[] characterSet;
	private int passwordLength;

	//construct without any input to use the defaults
	public YCPRandomPasswordGenerator(){
		this.characterSet = defaultCharacterSet;
		this.passwordLength = defaultPasswordLength;
	}

	//construct with the attributes
	public YCPRandomPasswordGenerator(char[] charSet, int pwdLength){
		this.characterSet = charSet;
		this.passwordLength = pwdLength;
	}

	//construct with charset and the length of password taken as default.
	public YCPRandomPasswordGenerator(char[] charSet){
		this.characterSet = charSet;
		this.passwordLength = defaultPasswordLength;
	}

	//construct with length of password, charset with default value.
	public YCPRandomPasswordGenerator(int pwdLength){
		this.characterSet = defaultCharacterSet;
		this.passwordLength = pwdLength;
	}

	public String generatePassword() {

		StringBuffer tempPassword = new StringBuffer();
		for (int i = 0; i < passwordLength; i++){
			// nextInt(length) is uniform over 0..length-1; an empty characterSet throws here, a
			// length of zero or less returns "".
			tempPassword.append(characterSet[random.nextInt(characterSet.length)]);
		}

		return tempPassword.toString();
	}

}
