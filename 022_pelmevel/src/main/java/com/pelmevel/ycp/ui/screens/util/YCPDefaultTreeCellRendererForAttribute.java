package com.pelmevel.ycp.ui.screens.util;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.tree.YFCTreeFilter;

import java.awt.Component;
import java.awt.Font;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the elements of a configuration tree by their attributes: for each tag a descriptor
 * names the attribute of the label (localized), of the tool tip and of the icon (looked up in its
 * map of icons by that attribute's value) and the attribute whose value picks the font style
 * (STYLE_PLAIN, STYLE_ITALICS, STYLE_BOLD). Elements without a descriptor or label are not shown.
 */
public class YCPDefaultTreeCellRendererForAttribute extends DefaultTreeCellRenderer implements YFCTreeFilter {

	/**
	 * useTagName shows the tag name instead of the label attribute's value. With a null map or
	 * attribute there is no icon or style.
	 */
	public static class NodeDescriptor {
		String labelAttribute;
		boolean useTagName;
		String toolTipAttribute;
		String iconAttribute;
		Map attributeIconMap;
		String styleAttribute;
		Map attributeStyleMap;

		public NodeDescriptor(String labelAttribute, boolean useTagName, String toolTipAttribute, String iconAttribute,
				Map attributeIconMap, String styleAttribute, Map attributeStyleMap) {
			this.labelAttribute = labelAttribute;
			this.useTagName = useTagName;
			this.toolTipAttribute = toolTipAttribute;
			this.iconAttribute = iconAttribute;
			this.attributeIconMap = attributeIconMap;
			this.styleAttribute = styleAttribute;
			this.attributeStyleMap = attributeStyleMap;
		}
	}

	/**
	 * Keys are tag names; values are NodeDescriptors.
	 */
	private final Map nodeMap;

	public YCPDefaultTreeCellRendererForAttribute(Map aNodeMap) {
		nodeMap = aNodeMap;
	}

	public boolean isDisplayable(YFCElement elem) {
		NodeDescriptor n = (NodeDescriptor) nodeMap.get(elem.getNodeName());
		// A tag without a descriptor, or an element lacking its label attribute, is filtered out
		// unless the tag name itself is the label.
		return n != null && (n.useTagName || elem.hasAttribute(n.labelAttribute));
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {
		// super sets the default text, icon, colors and font first; the steps below override them
		// for elements.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Values that are not elements keep the default rendering.
		if (!(value instanceof YFCElement))
			return this;
		YFCElement elem = (YFCElement) value;
		NodeDescriptor n = (NodeDescriptor) nodeMap.get(elem.getNodeName());
		if (n == null) {
			// Without a descriptor the tag name is shown as the label.
			setText(elem.getNodeName());
			return this;
		}
		setText(getLocalizedString(elem, n.useTagName ? elem.getNodeName() : elem.getAttribute(n.labelAttribute)));
		// The tool tip is set on every call, null included, because the renderer is reused and
		// would otherwise keep the previous node's tip.
		setToolTipText(n.toolTipAttribute == null ? null : getLocalizedString(elem.getAttribute(n.toolTipAttribute)));
		Icon icon = n.attributeIconMap == null || n.iconAttribute == null ? null
				: (Icon) n.attributeIconMap.get(elem.getAttribute(n.iconAttribute));
		// When no icon is mapped, the default icon set by super stays.
		if (icon != null)
			setIcon(icon);
		String style = n.attributeStyleMap == null || n.styleAttribute == null ? null
				: (String) n.attributeStyleMap.get(elem.getAttribute(n.styleAttribute));
		// The font is taken from the tree on each call, so a bold or italic node does not carry
		// its style to the next; STYLE_PLAIN and unmapped values keep the tree's font.
		Font font = tree.getFont();
		if ("STYLE_ITALICS".equals(style))
			font = font.deriveFont(Font.ITALIC);
		else if ("STYLE_BOLD".equals(style))
			font = font.deriveFont(Font.BOLD);
		setFont(font);
		return this;
	}

	/**
	 * Localization hook; the base returns the value unchanged.
	 */
	protected String getLocalizedString(String aValue) {
		return aValue;
	}

	/**
	 * Subclasses can use the element to localize its label; the base ignores it.
	 */
	protected String getLocalizedString(YFCElement elem, String aValue) {
		return getLocalizedString(aValue);
	}
}
