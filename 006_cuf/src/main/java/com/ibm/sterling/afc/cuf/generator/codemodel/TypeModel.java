/*
 * Named type entry in the code model; it differs from a class only by its "(TYPE) name" header.
 */
package com.ibm.sterling.afc.cuf.generator.codemodel;

public class TypeModel extends BaseTypeModel {

	private final String typeName;

	public TypeModel(String typeName) {
		this.typeName = typeName;
	}

	@Override
	protected String getHeaderString() {
		return("(TYPE) " + typeName);
	}

	public String getTypeName() {
		return(typeName);
	}
}
