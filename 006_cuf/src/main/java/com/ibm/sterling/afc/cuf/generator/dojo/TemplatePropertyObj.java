/*
 * A plain mutable holder of three string properties; all start as null, and the setters do no
 * checking.
 */
package com.ibm.sterling.afc.cuf.generator.dojo;

/**
 * 
 * This class hold information about a template.
 * 
 */

public class TemplatePropertyObj {

	public void setFtlType(String ftlType) {
		this.ftlType = ftlType;
	}
	public String getFtlType() {
		return ftlType;
	}

	private String ftlType;

	public void setDojoType(String dojoType) {
		this.dojoType = dojoType;
	}
	public String getDojoType() {
		return dojoType;
	}
	private String dojoType;

	public void setRootElemType(String rootElemType) {
		this.rootElemType = rootElemType;
	}
	public String getRootElemType() {
		return rootElemType;
	}
	private String rootElemType;

}
