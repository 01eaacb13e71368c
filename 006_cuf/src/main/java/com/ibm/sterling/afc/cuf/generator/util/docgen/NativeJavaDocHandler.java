/*
 * Rewrites a parsed CodeModel into Java-like form for documentation. adjust first turns every
 * non-primitive type entry into a class in package nativeTypes and clears the type list. It then
 * walks all classes, attributes, methods and arguments, trimming descriptions and mapping their
 * types and visibilities to Java forms.
 */
package com.ibm.sterling.afc.cuf.generator.util.docgen;

import com.ibm.sterling.afc.cuf.generator.codemodel.ArgModel;
import com.ibm.sterling.afc.cuf.generator.codemodel.AttributeModel;
import com.ibm.sterling.afc.cuf.generator.codemodel.ClassModel;
import com.ibm.sterling.afc.cuf.generator.codemodel.CodeModel;
import com.ibm.sterling.afc.cuf.generator.codemodel.MethodModel;
import com.ibm.sterling.afc.cuf.generator.codemodel.TypeModel;

import java.util.HashSet;
import java.util.Set;

import javax.lang.model.SourceVersion;

public class NativeJavaDocHandler {
	
	/**
	 * Holds the eight Java primitive names; these stay plain type names and never become
	 * nativeTypes classes.
	 */
	private final Set<String> nativeTypes = new HashSet<String>();
	public NativeJavaDocHandler() {
		for(String type : new String[] {
			"boolean", "float", "int", "long", "double", "char", "byte", "short"
		}) {
			nativeTypes.add(type);
		}
	}

	public void adjust(CodeModel model) {
		for(TypeModel tm : model.getTypeList()) {
			if(!nativeTypes.contains(tm.getTypeName())) {
				ClassModel cm = model.getClassModel("nativeTypes", tm.getTypeName());
				cm.copyTypeInfo(tm);
			}
		}
		// Clearing must follow the copy loop, since that loop reads the type list.
		model.clearTypes();

		for(ClassModel cm : model.getClassList()) {
			cm.setDescription(convertDesc(cm.getDescription()));
			for(AttributeModel am : cm.getAttributeList()) {
				am.setDescription(convertDesc(am.getDescription()));
				am.setType(convertType(am.getType(), "nativeTypes.ANY")); //$NON-NLS-1$
			}
			for(MethodModel mm : cm.getMethodList()) {
				mm.setDescription(convertDesc(mm.getDescription()));
				mm.setReturnType(convertType(mm.getReturnType(), "void")); //$NON-NLS-1$
				mm.setVisibility(convertVisibility(mm.getVisibility()));
				for(ArgModel am : mm.getArgList()) {
					am.setDescription(convertDesc(am.getDescription()));
					am.setType(convertType(am.getType(), "nativeTypes.ANY")); //$NON-NLS-1$
				}
			}
		}
	}
	
	private String convertVisibility(String visibility) {
		// Only "local" maps to protected; any other value, null included, yields public.
		if("local".equals(visibility)) { //$NON-NLS-1$
			return "protected"; //$NON-NLS-1$
		}
		return "public"; //$NON-NLS-1$
	}
	
	/**
	 * Empty types get defVal, and primitives and Java keywords pass through. Names with a space
	 * become defVal, dotted names are kept, and anything else is prefixed, e.g. "Map" becomes
	 * "nativeTypes.Map".
	 */
	private String convertType(String type, String defVal) {
		if(type == null || type.trim().length() == 0) {
			return defVal;
		}
		if(nativeTypes.contains(type) 
			|| SourceVersion.isKeyword(type)) {
			return type;
		}
		if(type.contains(" ")) { //$NON-NLS-1$
			return defVal;
		}
		if(type.contains(".")) { //$NON-NLS-1$
			return type;
		}
		return "nativeTypes." + type; //$NON-NLS-1$
	}

	private String convertDesc(String description) {
		if(description == null) {
			return ""; //$NON-NLS-1$
		}
		description = description.trim();
		// A period followed by two spaces becomes a period and a line break, e.g. "Adds.  Returns"
		// becomes "Adds.\nReturns".
		return description.replace(".  ", ".\n");
	}
}
