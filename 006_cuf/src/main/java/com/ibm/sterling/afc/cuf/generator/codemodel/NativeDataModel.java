package com.ibm.sterling.afc.cuf.generator.codemodel;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The native implementations of a class or method, read from its Native element: one entry per
 * Impl child, keyed by the Impl type (for example "dojo"), holding its package and class name. A
 * later Impl of the same type replaces an earlier one.
 */
public class NativeDataModel implements Cloneable {

	/**
	 * One native implementation: the package and class that hold it.
	 */
	public static class Impl {
		private final String type;
		private final String packageName;
		private final String className;

		Impl(String type, String packageName, String className) {
			this.type = type;
			this.packageName = packageName;
			this.className = className;
		}
		public String getType() {
			return(type);
		}
		public String getPackageName() {
			return(packageName);
		}
		public String getClassName() {
			return(className);
		}
	}

	private Map<String, Impl> implMap = new LinkedHashMap<String, Impl>();

	public NativeDataModel(Element nativeElem) {
		for(Node child = nativeElem.getFirstChild(); child != null; child = child.getNextSibling()) {
			if(child.getNodeType() != Node.ELEMENT_NODE || !"Impl".equals(child.getNodeName())) {
				continue;
			}
			Element implElem = (Element)child;
			String type = implElem.getAttribute("type");
			implMap.put(type, new Impl(type, implElem.getAttribute("package"), implElem.getAttribute("className")));
		}
	}

	/**
	 * Returns null when there is no Impl of the given type.
	 */
	public Impl getImpl(String type) {
		return(implMap.get(type));
	}

	public Iterable<Impl> getImplList() {
		return(Collections.unmodifiableCollection(implMap.values()));
	}

	/**
	 * The copy gets its own map; the Impl entries are immutable and shared.
	 */
	@Override
	public Object clone() {
		try {
			NativeDataModel ret = (NativeDataModel)super.clone();
			ret.implMap = new LinkedHashMap<String, Impl>(implMap);
			return(ret);
		} catch (CloneNotSupportedException e) {
			// Cannot happen because the class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}
}
