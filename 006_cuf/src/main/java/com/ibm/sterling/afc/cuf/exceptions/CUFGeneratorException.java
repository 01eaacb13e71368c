/*
 * Unchecked exception for generator failures, built with or without a message.
 */
package com.ibm.sterling.afc.cuf.exceptions;

public class CUFGeneratorException extends RuntimeException {

	public CUFGeneratorException() {
		super();
	}

	public CUFGeneratorException(String errorMessage) {
		super(errorMessage);
	}

}
