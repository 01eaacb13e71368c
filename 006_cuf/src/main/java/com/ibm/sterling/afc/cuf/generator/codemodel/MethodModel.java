/*
 * Describes one method: name, description, return type, visibility, optional native data and an
 * ordered set of named arguments. toBuffer renders it as a signature such as name(a, b). clone
 * produces a copy whose argument map and native data are independent of the source, which
 * copyTypeInfo relies on.
 */
package com.ibm.sterling.afc.cuf.generator.codemodel;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MethodModel implements Cloneable {
	private final String name;
	private String description;
	private String returnType;
	private String visibility;

	public MethodModel(String name) {
		this.name = name;
	}
	public String getName() {
		return(this.name);
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return(this.description);
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}
	public String getReturnType() {
		return(this.returnType);
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public String getVisibility() {
		return(this.visibility);
	}

	/**
	 * LinkedHashMap keeps arguments in the order they were first added, which is the order
	 * toBuffer prints.
	 */
	private Map<String, ArgModel> argModelMap = new LinkedHashMap<String, ArgModel>();

	public void clearArgs() {
		argModelMap.clear();
	}

	/**
	 * A repeated name returns the existing argument without moving it, so adding x, y, x yields
	 * two arguments in the order x, y.
	 */
	public ArgModel addArgument(String argName) {
		ArgModel model = argModelMap.get(argName);
		if(model == null) {
			model = new ArgModel(argName);
			argModelMap.put(argName, model);
		}
		return(model);
	}

	public Iterable<ArgModel> getArgList() {
		return(Collections.unmodifiableCollection(argModelMap.values()));
	}

	void toBuffer(StringBuilder buff) {
		buff.append(name).append("(");
		// The separator goes before every argument but the first: args p and q give "name(p, q)",
		// and no args give "name()".
		boolean isFirst = true;
		for(ArgModel arg : argModelMap.values()) {
			if(!isFirst) {
				buff.append(", ");
			}
			arg.toBuffer(buff);
			isFirst = false;
		}
		buff.append(")");
	}

	@Override
	public String toString() {
		StringBuilder buff = new StringBuilder();
		toBuffer(buff);
		return(buff.toString());
	}

	private NativeDataModel nativeData = null;
	public void setNativeData(NativeDataModel nativeData) {
       this.nativeData = nativeData;
	}
	public NativeDataModel getNativeData() {
       return(this.nativeData);
	}

	/**
	 * super.clone copies the scalar fields and references; the argument map and native data are
	 * then replaced by fresh copies, so edits to the clone do not reach the original.
	 */
	@Override
	public Object clone() {
		MethodModel ret;
		try {
			ret = (MethodModel)super.clone();
			ret.argModelMap = new LinkedHashMap<String, ArgModel>();
			for(Map.Entry<String, ArgModel> entry : argModelMap.entrySet()) {
				ret.argModelMap.put(entry.getKey(), (ArgModel)entry.getValue().clone());
			}
			if(ret.nativeData != null) {
				ret.nativeData = (NativeDataModel)ret.nativeData.clone();
			}
			return(ret);
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
