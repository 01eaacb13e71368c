package com.pelmevel.integration.adapter;

/**
 * How a flow runs one of its APIs: the class that holds it and the method to call.
 */
public class AdapterTxnProperties {

	private final String invokableClass;

	private final String methodName;

	/**
	 * Both values are stored as given, null included, and cannot change afterwards.
	 */
	public AdapterTxnProperties(String invokableClass, String methodName) {
		this.invokableClass = invokableClass;
		this.methodName = methodName;
	}

	public String getInvokableClass() {
		return invokableClass;
	}

	public String getMethodName() {
		return methodName;
	}
}
