/*
 * Names one method argument; all state beyond the name comes from BaseAttributeModel.
 */
package com.ibm.sterling.afc.cuf.generator.codemodel;

public class ArgModel extends BaseAttributeModel {
	public ArgModel(String argName) {
		super(argName);
	}
}
