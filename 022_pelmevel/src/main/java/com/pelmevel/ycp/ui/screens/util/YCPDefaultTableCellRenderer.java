package com.pelmevel.ycp.ui.screens.util;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a configurator table's cell as text, with the whole text as its tool tip (long
 * conditions do not fit their column).
 */
public class YCPDefaultTableCellRenderer extends DefaultTableCellRenderer {
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The renderer component is reused for every cell, so the tool tip is set each time; a
		// null or empty value clears it rather than leaving the previous cell's text.
		String text = value == null ? null : value.toString();
		((JComponent) c).setToolTipText(text == null || text.length() == 0 ? null : text);
		return c;
	}
}
