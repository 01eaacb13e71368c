package com.ibm.sterling.afc.cuf.generator.codemodel;

import com.obbenor.baseutil.SCXmlUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The native implementations of a class or method, read from its Native element: one Impl
 * element per Impl type (for example "dojo"), giving its package and class name. A later Impl of
 * the same type replaces an earlier one.
 */
public class NativeDataModel implements Cloneable {

	/**
	 * Ordered by the first appearance of each type; an Impl that replaces another keeps the
	 * earlier position.
	 */
	private Map<String, Element> implMap = new LinkedHashMap<String, Element>();

	public NativeDataModel(Element nativeElem) {
		for(Element implElem : SCXmlUtil.getChildren(nativeElem, "Impl")) {
			implMap.put(implElem.getAttribute("type"), implElem);
		}
	}

	/**
	 * The copy gets its own map; the Impl elements are shared.
	 */
	@Override
	public Object clone() {
		try {
			NativeDataModel ret = (NativeDataModel)super.clone();
			// Without its own map, a put on the clone would change the original.
			ret.implMap = new LinkedHashMap<String, Element>(implMap);
			return(ret);
		} catch (CloneNotSupportedException e) {
			// Cannot happen because the class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}
}
