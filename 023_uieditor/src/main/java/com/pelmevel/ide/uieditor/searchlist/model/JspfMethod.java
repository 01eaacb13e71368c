package com.pelmevel.ide.uieditor.searchlist.model;

/**
 * A method written into a screen's .jspf file: its name, its return type and its body.
 */
public class JspfMethod {

	private String methodName = null;
	private String returnType = null;
	private String methodBody = null;

	public JspfMethod(String methodName, String returnType, String methodBody) {
		this.methodName = methodName;
		this.returnType = returnType;
		this.methodBody = methodBody;
	}

	/**
	 * The name has no setter; only the return type and the body can be replaced after
	 * construction.
	 */
	public String getMethodName() {
		return methodName;
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public String getMethodBody() {
		return methodBody;
	}

	public void setMethodBody(String methodBody) {
		this.methodBody = methodBody;
	}
}
