/*
 * Shared base for class and type descriptions: it holds a description plus get-or-create
 * registries of attributes and methods. copyTypeInfo deep-copies those registries from another
 * model, and toBuffer renders them as a header line followed by indented members. Subclasses
 * supply only the header text.
 */
package com.ibm.sterling.afc.cuf.generator.codemodel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseTypeModel {
	private String description;

	/**
	 * Keyed by name and argument count, so overloads with different arities get separate entries.
	 */
	private Map<String, MethodModel> methodModelMap = new HashMap<String, MethodModel>();
	private Map<String, AttributeModel> attrModelMap = new HashMap<String, AttributeModel>();

	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return(this.description);
	}

	/**
	 * Looks up or creates the model: getMethodModel("save", 2) uses the key "save .. 2", so a
	 * second call with the same pair returns the same instance.
	 */
	public MethodModel getMethodModel(String name, int numArgs) {
		String key = name + " .. " + numArgs;
		MethodModel model = methodModelMap.get(key);
		if(model == null) {
			model = new MethodModel(name);
			methodModelMap.put(key, model);
		}
		return(model);
	}

	public Iterable<MethodModel> getMethodList() {
		return(Collections.unmodifiableCollection(methodModelMap.values()));
	}

	public AttributeModel getAttributeModel(String name) {
		AttributeModel model = attrModelMap.get(name);
		if(model == null) {
			model = new AttributeModel(name);
			attrModelMap.put(name, model);
		}
		return(model);
	}

	public Iterable<AttributeModel> getAttributeList() {
		return(Collections.unmodifiableCollection(attrModelMap.values()));
	}

	/**
	 * Copies tm's description and puts a clone of each of its members, replacing entries with
	 * equal keys while keeping members that only this model has.
	 */
	public void copyTypeInfo(BaseTypeModel tm) {
		setDescription(tm.getDescription());

		for(Map.Entry<String, AttributeModel> entry : tm.attrModelMap.entrySet()) {
			attrModelMap.put(entry.getKey(), (AttributeModel)entry.getValue().clone());
		}

		for(Map.Entry<String, MethodModel> entry : tm.methodModelMap.entrySet()) {
			methodModelMap.put(entry.getKey(), (MethodModel)entry.getValue().clone());
		}
	}

	protected abstract String getHeaderString();

	/**
	 * Writes the header, then one line per attribute, then one per method, each indented two
	 * spaces; order within each group follows HashMap iteration.
	 */
	void toBuffer(StringBuilder buff) {
		buff.append(getHeaderString()).append("\n");
		for(AttributeModel m : getAttributeList()) {
			buff.append("  ");
			m.toBuffer(buff);
			buff.append("\n");
		}
		for(MethodModel m : getMethodList()) {
			buff.append("  ");
			m.toBuffer(buff);
			buff.append("\n");
		}
	}

	@Override
	public String toString() {
		StringBuilder buff = new StringBuilder();
		toBuffer(buff);
		return(buff.toString());
	}
}
