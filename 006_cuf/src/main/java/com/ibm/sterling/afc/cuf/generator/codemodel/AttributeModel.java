/*
 * Named attribute of a type model, cloneable so copyTypeInfo can duplicate it.
 */
package com.ibm.sterling.afc.cuf.generator.codemodel;

public class AttributeModel extends BaseAttributeModel implements Cloneable {
	public AttributeModel(String argName) {
		super(argName);
	}
}
