package com.pelmevel.interop.services.api;

/**
 * An API of a repository: the class and method that implement it.
 */
public class ApiInfo {

	private final Class<?> classObj;
	private final String methodName;
	private final String className;
	private final boolean standardDoc;

	/**
	 * @param isStandardDoc true when the API takes and returns plain documents
	 */
	public ApiInfo(Class<?> classObj, String methodName, String className, boolean isStandardDoc) {
		this.classObj = classObj;
		this.methodName = methodName;
		this.className = className;
		this.standardDoc = isStandardDoc;
	}

	public Class<?> getClassObj() {
		return classObj;
	}

	public String getMethodName() {
		return methodName;
	}

	public String getClassName() {
		return className;
	}

	public boolean isStandardDoc() {
		return standardDoc;
	}

	/**
	 * Valid only when a class is held; a method name alone does not make it valid.
	 */
	public boolean isValid() {
		return classObj != null;
	}
}
