/*
 * Every method passes its arguments unchanged to the SCXmlUtil method of the same name and
 * parameter list and returns that result. No state is kept, no call order is needed, and any
 * exception or null from SCXmlUtil reaches the caller as is.
 */
package com.obbenor.framework.utils;

import com.obbenor.baseutil.SCXmlUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The DOM helpers of the UI framework; they behave as the same-named methods of SCXmlUtil.
 */
public class SCXmlUtils {

	/**
	 * Private and empty, so the class is used only through its static methods.
	 */
	private SCXmlUtils() {
	}

	public static Document createDocument(String rootName) {
		return SCXmlUtil.createDocument(rootName);
	}

	public static Document createFromString(String xml) {
		return SCXmlUtil.createFromString(xml);
	}

	public static Document createFromStream(InputStream is) {
		return SCXmlUtil.createFromStream(is);
	}

	public static Element createChild(Element parent, String name) {
		return SCXmlUtil.createChild(parent, name);
	}

	public static String getAttribute(Element element, String name) {
		return SCXmlUtil.getAttribute(element, name);
	}

	public static boolean getBooleanAttribute(Element element, String name) {
		return SCXmlUtil.getBooleanAttribute(element, name);
	}

	/**
	 * Platform callers such as the XAPI mashup merger, the mashup handler and the XAPI input
	 * parameter test this result for null and create or import the child themselves.
	 */
	public static Element getChildElement(Element parent, String name) {
		return SCXmlUtil.getChildElement(parent, name);
	}

	public static Element getChildElement(Element parent, String name, boolean createIfNotExists) {
		return SCXmlUtil.getChildElement(parent, name, createIfNotExists);
	}

	public static Element getChildElementBy(Element parent, String attrName, String attrValue) {
		return SCXmlUtil.getChildElementBy(parent, attrName, attrValue);
	}

	/**
	 * The two getChildren overloads return different types: an Iterator for the unnamed form, and
	 * an ArrayList for the named form that callers walk with for-each.
	 */
	public static Iterator<Element> getChildren(Element parent) {
		return SCXmlUtil.getChildren(parent);
	}

	public static ArrayList<Element> getChildren(Element parent, String name) {
		return SCXmlUtil.getChildren(parent, name);
	}

	public static Element getFirstChildElement(Element parent) {
		return SCXmlUtil.getFirstChildElement(parent);
	}

	public static Element getLastChildElement(Element parent) {
		return SCXmlUtil.getLastChildElement(parent);
	}

	public static Element getCopy(Element element) {
		return SCXmlUtil.getCopy(element);
	}

	/**
	 * Callers keep working on the returned element, not on the argument. The designer, for
	 * example, strips sequence attributes from what this returns after placing it under the
	 * parent.
	 */
	public static Element importElement(Element parent, Element child) {
		return SCXmlUtil.importElement(parent, child);
	}

	/**
	 * The boolean of both merge helpers is passed through as given; its meaning stays with
	 * SCXmlUtil.
	 */
	public static void mergeElement(Element from, Element to, boolean checkHasAttributeInTarget) {
		SCXmlUtil.mergeElement(from, to, checkHasAttributeInTarget);
	}

	public static void mergeAttributes(Element from, Element to, boolean checkHasAttributeInTarget) {
		SCXmlUtil.mergeAttributes(from, to, checkHasAttributeInTarget);
	}

	public static String getString(Node node) {
		return SCXmlUtil.getString(node);
	}
}
