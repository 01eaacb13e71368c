/*
 * Root registry of the generated model: class and type models are created on first request and
 * reused afterwards. toString dumps every type followed by every class. clearTypes empties only
 * the type registry and leaves classes in place.
 */
package com.ibm.sterling.afc.cuf.generator.codemodel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CodeModel {

	private Map<String, ClassModel> classModelMap = new HashMap<String, ClassModel>();
	private Map<String, TypeModel> typeModelMap = new HashMap<String, TypeModel>();

	/**
	 * Joins with a dot, so ("a.b", "C") and ("a", "b.C") both map to the key "a.b.C" and share one
	 * ClassModel.
	 */
	private String getFullClassName(String pkgName, String className) {
		return(pkgName + "." + className);
	}

	public ClassModel getClassModel(String pkgName, String className) {
		String key = getFullClassName(pkgName, className);
		ClassModel cm = classModelMap.get(key);
		if(cm == null) {
			cm = new ClassModel(pkgName, className);
			classModelMap.put(key, cm);
		}
		return(cm);
	}

	public Iterable<ClassModel> getClassList() {
		return(Collections.unmodifiableCollection(classModelMap.values()));
	}

	@Override
	public String toString() {
		StringBuilder buff = new StringBuilder();
		for(TypeModel model : typeModelMap.values()) {
			model.toBuffer(buff);
			buff.append("\n");
		}
		for(ClassModel model : classModelMap.values()) {
			model.toBuffer(buff);
			buff.append("\n");
		}
		return(buff.toString());
	}

	/**
	 * Types are keyed by bare name, in a registry separate from the class keys.
	 */
	public TypeModel getTypeModel(String name) {
		TypeModel tm = typeModelMap.get(name);
		if(tm == null) {
			tm = new TypeModel(name);
			typeModelMap.put(name, tm);
		}
		return(tm);
	}

	public Iterable<TypeModel> getTypeList() {
		return(Collections.unmodifiableCollection(typeModelMap.values()));
	}

	public void clearTypes() {
		typeModelMap.clear();
	}
}
