package com.pelmevel.ide.uieditor.searchlist;

/**
 * A method that the generated screen must declare, such as the condition method of a field.
 */
public class MethodProperties {

	/**
	 * Null until setMethodName is called.
	 */
	private String methodName = null;

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
}
