/*
 * Serves a JTree straight from the live DOM, and every query recomputes the child list, so DOM
 * edits show without copying; indices count attributes first, then child elements, skipping text.
 */
package com.pelmevel.ycp.sharedui.domeditor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The tree of a DOM element: the children of an element are its attributes, then its child
 * elements. The nodes are the DOM nodes themselves.
 */
public class YCPDOMTreeModel extends DefaultTreeModel {
	private Element rootElement;

	public YCPDOMTreeModel(Element root) {
		// The superclass root stays null, and getRoot returns the element instead.
		super(null);
		rootElement = root;
	}

	/**
	 * Built anew on each call; for example, <a x="1"><b/>t<c/></a> gives [x, b, c], so index 1 is
	 * b.
	 */
	private List children(Object parent) {
		List list = new ArrayList();
		Node node = (Node) parent;
		if (node.getNodeType() != Node.ELEMENT_NODE)
			return list;
		NamedNodeMap attrs = node.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			list.add(attrs.item(i));
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE)
				list.add(n);
		}
		return list;
	}

	public Object getRoot() {
		return rootElement;
	}

	public Object getChild(Object parent, int index) {
		return children(parent).get(index);
	}

	public int getChildCount(Object parent) {
		return children(parent).size();
	}

	public boolean isLeaf(Object node) {
		return ((Node) node).getNodeType() != Node.ELEMENT_NODE;
	}

	public int getIndexOfChild(Object parent, Object child) {
		return children(parent).indexOf(child);
	}
}
