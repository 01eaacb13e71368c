package com.pelmevel.ide.uieditor.details.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The invisible root of an XML element tree: its children are the root elements (XMLElement) of
 * the XML documents the tree shows.
 */
public class XMLElementRootModel {

	private String name = null;
	private List childList = new ArrayList();

	public XMLElementRootModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the live list. Callers clear it and add to it directly, and the tree reads it.
	 */
	public List getChildList() {
		return childList;
	}
}
