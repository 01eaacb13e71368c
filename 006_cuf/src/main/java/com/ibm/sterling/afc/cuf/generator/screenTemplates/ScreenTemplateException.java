/*
 * Checked exception that carries only a message; the screen template manager throws it whenever
 * loading, validating or converting a template fails.
 */
package com.ibm.sterling.afc.cuf.generator.screenTemplates;

public class ScreenTemplateException extends Exception {
	
	public ScreenTemplateException(String msg) {
		super(msg);
	}
	
}
