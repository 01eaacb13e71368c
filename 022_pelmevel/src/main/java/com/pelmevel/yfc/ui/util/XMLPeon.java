package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * Reads and writes the value a binding names, starting from a given element: the binding's path
 * leads to the target element (a first step equal to the start element's own tag is that
 * element), its attribute holds the value, or without an attribute the element's node value.
 */
public class XMLPeon {
	private XMLBinding binding;
	private boolean createNodes = true;

	public XMLPeon(String binding) {
		this(new XMLBinding(binding));
	}

	public XMLPeon(XMLBinding binding) {
		this.binding = binding;
	}

	public XMLBinding getBinding() {
		return binding;
	}

	/**
	 * Whether getTargetElement creates the missing elements on the way (it does by default).
	 */
	public void setCreateNodes(boolean createNodes) {
		this.createNodes = createNodes;
	}

	/**
	 * The element the path leads to; missing elements on the way are created (unless
	 * setCreateNodes(false): then null).
	 */
	public YFCElement getTargetElement(YFCElement root) {
		return getTargetElement(root, createNodes);
	}

	private YFCElement getTargetElement(YFCElement root, boolean create) {
		String[] path = binding.getPath();
		YFCElement current = root;
		// Only the first step is matched to the root. From an Order root, steps Order, OrderLine
		// lead to its OrderLine child; from another root both steps are followed.
		int start = (path.length > 0 && path[0].equals(root.getNodeName())) ? 1 : 0;
		// Without creating, the walk stops at the first missing step and gives null. An empty path
		// gives the root.
		for (int i = start; i < path.length && current != null; i++) {
			current = current.getChildElement(path[i], create);
		}
		return current;
	}

	/**
	 * The bound value, or null when the target element does not exist.
	 */
	public String getValue(YFCElement root) {
		if (root == null)
			return null;
		// Reading never creates elements, whatever setCreateNodes says.
		YFCElement target = getTargetElement(root, false);
		if (target == null)
			return null;
		String attribute = binding.getAttribute();
		return attribute == null ? target.getNodeValue() : target.getAttribute(attribute);
	}

	public void setValue(YFCElement root, String value) {
		// Writing always creates the missing path, whatever setCreateNodes says.
		YFCElement target = getTargetElement(root, true);
		String attribute = binding.getAttribute();
		if (attribute == null)
			target.setNodeValue(value);
		else
			target.setAttribute(attribute, value);
	}
}
