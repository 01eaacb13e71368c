/*
 * Describes one public implementation method that matches an API interface method, keeping the
 * interface method, the implementing class, the return type and a generated name for each
 * argument. ApiRepositoryUtil builds these while scanning implementation classes and sorts them by
 * method name before registering them.
 */
package com.ibm.sterling.afc.fwk.api.modutil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ExposedApi implements Comparable<ExposedApi> {
	private String name;
	private String returnClassName;
	private String returnFullClassName;
	/**
	 * One argument's simple and full type names, plus its generated name.
	 */
	public static class Arg {
		private String className;
		private String fullClassName;
		private String argumentName;
		public Arg(Class<?>argClass){
			this.className = ExposedApi.getSimpleName(argClass.getName());
			this.fullClassName = argClass.getName();
		}
		public String getClassName() {
			return className;
		}
		public void setClassName(String className) {
			this.className = className;
		}
		public String getFullClassName() {
			return fullClassName;
		}
		public void setFullClassName(String fullClassName) {
			this.fullClassName = fullClassName;
		}
		public String getArgumentName() {
			return argumentName;
		}
		public void setArgumentName(String argumentName) {
			this.argumentName = argumentName;
		}
	}
	private List<Arg> argList = new ArrayList<Arg>();
	private final Method ifaceMethod;
	private final Class<?> implClass;
	ExposedApi(Method ifaceMethod, Method m, Class<?> implClass) {
		this.ifaceMethod = ifaceMethod;
		this.implClass = implClass;
		this.name = m.getName();
		this.returnFullClassName = m.getReturnType().getName();
		this.returnClassName = getSimpleName(this.returnFullClassName);
		
		// name each argument after its type, numbering repeats of the same type
		Map<Class<?>, Integer> paramList = new HashMap<Class<?>, Integer>();
		// Each argument is named after its simple type name with a lower-case first letter, plus a
		// per-type occurrence count. The first YFSEnvironment is named env. For (YFSEnvironment,
		// Document, Document) the names are env, document1 and document2.
		for (Class<?> argClass : m.getParameterTypes()) {
			Arg arg = new Arg(argClass);
			Integer count = paramList.get(argClass);
			if (count == null) {
				count = 0;
			}
			count++;
			String name = getSimpleName(argClass.getName());
			name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
			if (count == 1 && "YFSEnvironment".equals(arg.className)) {
				name = "env";
			} else {
				name = name + count;
			}
			arg.setArgumentName(name);
			this.argList.add(arg);
			paramList.put(argClass, count);	
		}
	}

	public Method getInterfaceMethod(){
		return this.ifaceMethod;
	}

	public Class<?> getImplClass(){
		return implClass;
	}

	public String getName() {
		return this.name;
	}
	public String getReturnClassName() {
		return returnClassName;
	}
	public String getReturnFullClassName() {
		return returnFullClassName;
	}
	public List<Arg> getArgList() {
		return this.argList;
	}
	/**
	 * Returns the text after the last dot, or the whole name when there is no dot.
	 */
	private static final String getSimpleName(String className) {
		int pos = className.lastIndexOf('.');
		return className.substring(pos + 1);
	}

	/**
	 * Orders by method name only, so overloads compare as equal.
	 */
	public int compareTo(ExposedApi o){
		return this.name.compareTo(o.name);
	}
}
