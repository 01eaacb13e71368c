package com.pelmevel.yfc.dom;

import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.util.YFCIterableIterator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * Wrapper of one DOM node. Every node of a document is reached through its owner YFCDocument,
 * which keeps one wrapper per DOM node, so walking the tree twice gives the same wrappers.
 */
public class YFCNode implements EventTarget {

	/**
	 * The owner document; the document node sets this to itself.
	 */
	protected YFCDocument document;

	/**
	 * Set once by the constructor. The wrapper stays bound to this DOM node.
	 */
	private Node node;

	public YFCNode(YFCDocument aDoc, Node aNode) {
		document = aDoc;
		node = aNode;
	}

	public Node getDOMNode() {
		return node;
	}

	/**
	 * The DOM node behind a wrapper, or null for a null wrapper.
	 */
	public Node getDOMObject1(YFCNode aNode) {
		// Lets insertBefore pass a null reference child through to the DOM.
		return (aNode == null) ? null : aNode.getDOMNode();
	}

	public YFCDocument getOwnerDocument() {
		return document;
	}

	public String getNodeName() {
		return node.getNodeName();
	}

	public short getNodeType() {
		return node.getNodeType();
	}

	public boolean hasChildNodes() {
		return node.hasChildNodes();
	}

	public YFCNode getFirstChild() {
		return document.getYFCObject(node.getFirstChild());
	}

	public YFCNode getNextSibling() {
		return document.getYFCObject(node.getNextSibling());
	}

	/**
	 * The parent; for the root element that is the YFCDocument itself.
	 */
	public YFCNode getParentNode() {
		Node parent = node.getParentNode();
		// Identity test against the document's DOM node. The root's parent is the owner
		// YFCDocument wrapper, not a fresh wrapper.
		if (parent != null && parent == document.getDOMNode()) {
			return document;
		}
		return document.getYFCObject(parent);
	}

	/**
	 * Appends the child at the end; a child that already has a parent is moved. The child must
	 * belong to this document (see YFCDocument.importNode).
	 */
	public YFCNode appendChild(YFCNode newChild) {
		// The DOM rejects a node from another document. Returns the given wrapper, so callers keep
		// the same object.
		node.appendChild(newChild.getDOMNode());
		return newChild;
	}

	/**
	 * Inserts the child before refChild; a null refChild appends it at the end.
	 */
	public YFCNode insertBefore(YFCNode newChild, YFCNode refChild) {
		node.insertBefore(newChild.getDOMNode(), getDOMObject1(refChild));
		return newChild;
	}

	/**
	 * Detaches the child and drops it and its subtree from the document's wrapper cache.
	 */
	public YFCNode removeChild(YFCNode oldChild) {
		Node old = node.removeChild(oldChild.getDOMNode());
		// The cache is cleaned after the DOM removal, so the cache no longer holds wrappers of the
		// detached subtree.
		document.cleanDOMObject(old);
		return oldChild;
	}

	public YFCNode cloneNode(boolean deep) {
		// The clone has no parent until it is appended somewhere.
		return document.getYFCObject(node.cloneNode(deep));
	}

	public YFCNodeList<YFCNode> getChildNodes() {
		// A new wrapper of the live DOM list on each call.
		return new YFCNodeList<YFCNode>(document, node.getChildNodes());
	}

	/**
	 * All child nodes (elements, text, comments...) in document order, as a snapshot: removing
	 * children while walking it is safe.
	 */
	public YFCIterable<? extends YFCNode> getChildren() {
		// The list is built now. Nodes added after this call are not seen, and removed ones are
		// still walked.
		List<YFCNode> l = new ArrayList<YFCNode>();
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			l.add(document.getYFCObject(n));
		}
		return new YFCIterableIterator<YFCNode>(l);
	}

	/**
	 * Attribute names and values in DOM order; empty for a node that has no attributes.
	 */
	public Map<String, String> getAttributes() {
		return getAttributes(new LinkedHashMap<String, String>());
	}

	/**
	 * Puts the attributes into the given map and returns it.
	 */
	public Map<String, String> getAttributes(Map<String, String> map) {
		// Nodes other than elements have no attribute map (null in DOM), and the given map is then
		// returned unchanged.
		NamedNodeMap attrs = node.getAttributes();
		if (attrs != null) {
			for (int i = 0; i < attrs.getLength(); i++) {
				Attr attr = (Attr) attrs.item(i);
				// A name already in the map is overwritten.
				map.put(attr.getName(), attr.getValue());
			}
		}
		return map;
	}

	/**
	 * Puts the attributes into the given map and returns it; namespace declarations (xmlns...)
	 * only when includeNamespaces.
	 */
	public Map<String, String> getAttributes(Map<String, String> map, boolean includeNamespaces) {
		getAttributes(map);
		if (!includeNamespaces) {
			// Removes xmlns entries from the whole map, including entries the caller put in
			// before.
			map.keySet().removeIf(name -> name.equals("xmlns") || name.startsWith("xmlns:"));
		}
		return map;
	}

	/**
	 * The cast fails unless the DOM implementation supports events.
	 */
	public void addEventListener(String type, EventListener listener, boolean useCapture) {
		((EventTarget) node).addEventListener(type, listener, useCapture);
	}

	public void removeEventListener(String type, EventListener listener, boolean useCapture) {
		((EventTarget) node).removeEventListener(type, listener, useCapture);
	}

	public boolean dispatchEvent(Event evt) {
		return ((EventTarget) node).dispatchEvent(evt);
	}
}
