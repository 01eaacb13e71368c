/*
 * Loads NativeTypes.xml from the classpath root and returns the name attribute of each Type child
 * of its root element, in document order. getNativeTypeXml gives null when the resource is missing
 * or parses to null. getNativeTypeList passes that root on without checking it.
 */
package com.ibm.sterling.afc.cuf.generator;

import com.obbenor.baseutil.SCXmlUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CUFNativeTypeUtils {

	public static final String NATIVE_TYPE_XML = "/cuf/nativexmls/NativeTypes.xml";

	public static Element getNativeTypeXml() throws Exception {
		InputStream inputStream = CUFNativeTypeUtils.class.getResourceAsStream(NATIVE_TYPE_XML);
		if(inputStream != null) {
			Document doc = (Document) SCXmlUtil.createFromStream(inputStream);
			if(doc!=null) {
				return doc.getDocumentElement();
			}
		}
		return null;
	}

	public static ArrayList<String> getNativeTypeList() throws Exception {
		ArrayList<String> list = new ArrayList<String>();
		Element nativeTypeElem = getNativeTypeXml();
		ArrayList<Element> typeElemList = SCXmlUtil.getChildren(nativeTypeElem,"Type");
		for(int i = 0; i < typeElemList.size(); i++) {
			Element typeElem = typeElemList.get(i);
			String type = SCXmlUtil.getAttribute(typeElem,"name");
			list.add(type);
		}
		return list;
	}

}
