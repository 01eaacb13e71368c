/*
 * Turns each DOM node the tree hands it into one label: the node's value is read once through
 * YCPDOMEditorUtils.getNodeValue, then the options from getRenderingOptions decide the text, icon
 * and colour.
 */
package com.pelmevel.ycp.sharedui.domeditor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Shows an element by its name (with the value of elementRenderAttr in brackets, and its text
 * when showElementValue), an attribute as name=value (the value when showAttrValue). With
 * markDeleted, nodes unselected ("$DELETED$") get the deleted icons and grey text.
 */
public class YCPDOMTreeCellRenderer extends DefaultTreeCellRenderer {

	public static class RenderingOptions {
		public boolean markDeleted;
		public boolean showElementValue;
		public boolean showAttrValue = true;
		public Icon elementIcon;
		public Icon deletedEleIcon;
		public Icon attrIcon;
		public Icon deletedAttrIcon;
		public String elementRenderAttr;
	}

	/**
	 * One options object is shared by every row and read on each call, so a caller's change
	 * applies to rows drawn afterwards.
	 */
	private RenderingOptions options = new RenderingOptions();

	public RenderingOptions getRenderingOptions() {
		return options;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Values that are not DOM nodes keep the plain label the superclass made.
		if (!(value instanceof Node))
			return this;
		Node node = (Node) value;
		String nodeValue = YCPDOMEditorUtils.getNodeValue(node);
		// Deleted means markDeleted is on and the value is exactly "$DELETED$"; for example, an
		// element whose text children join to that string.
		boolean deleted = options.markDeleted && "$DELETED$".equals(nodeValue);
		StringBuffer text = new StringBuffer(node.getNodeName());
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			if (options.elementRenderAttr != null && ((Element) node).hasAttribute(options.elementRenderAttr))
				text.append(" [").append(((Element) node).getAttribute(options.elementRenderAttr)).append(']');
			// A deleted node never shows its value, so the marker text stays hidden.
			if (options.showElementValue && nodeValue.length() > 0 && !deleted)
				text.append(" = ").append(nodeValue);
			Icon icon = deleted ? options.deletedEleIcon : options.elementIcon;
			// With no icon set, the superclass's default icon stays.
			if (icon != null)
				setIcon(icon);
		} else {
			// Every non-element node lands here, which in this tree means the attributes.
			if (options.showAttrValue && !deleted)
				text.append(" = ").append(nodeValue);
			Icon icon = deleted ? options.deletedAttrIcon : options.attrIcon;
			if (icon != null)
				setIcon(icon);
		}
		setText(text.toString());
		setToolTipText(node.getNodeName());
		// A selected row keeps the foreground the superclass chose.
		if (deleted && !sel)
			setForeground(Color.gray);
		return this;
	}
}
