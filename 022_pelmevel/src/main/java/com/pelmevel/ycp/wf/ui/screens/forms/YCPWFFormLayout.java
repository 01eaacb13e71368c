package com.pelmevel.ycp.wf.ui.screens.forms;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The layout and XML binding helpers of the workflow forms: a component bound to a path of the
 * form's model, a label beside it, a table of the model's list.
 */
final class YCPWFFormLayout {

	private YCPWFFormLayout() {
	}

	/** Adds c at column x, row y of a GridBagLayout container, w columns wide. */
	static void add(Container p, Component c, int x, int y, int w, double weightx) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		// Labels pass 0 and fields pass 1, so the fields take the spare width of the row.
		gbc.weightx = weightx;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(3, 3, 3, 3);
		p.add(c, gbc);
	}

	/** Adds c so that it takes the rest of the container. */
	static void fill(Container p, Component c, int x, int y, int w) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.weightx = 1.0;
		// When several rows hold components with weighty 1.0, the spare height is shared among
		// those rows.
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(3, 3, 3, 3);
		p.add(c, gbc);
	}

	/** Binds the component to a path of the model (xml:/Element@Attribute), with its label. */
	static void bind(JComponent c, String path, JLabel label, String dataType) {
		c.setName(path);
		// A null label or data type leaves that property unset, so check boxes are bound by name
		// only.
		if (label != null)
			c.putClientProperty("YFCXMLBinding.associatedLabel", label);
		if (dataType != null)
			c.putClientProperty("YFCXMLBinding.dataType", dataType);
	}

	/** Binds a combo box: its choices are the elements of list (/Path/@Element). */
	static void bindCombo(JComboBox c, String path, String list, String code, String desc) {
		c.setName(path);
		c.putClientProperty("YFCXMLBinding.listName", list);
		c.putClientProperty("YFCXMLBinding.codeAttribute", code);
		c.putClientProperty("YFCXMLBinding.descriptionAttribute", desc);
	}

	/** A table of the elements of list (/Path/@Element), a column for each attribute. */
	static JTable table(String list, String[] attrs, String[] titles) {
		// Three rows with one column per attribute. For example, {"@Status","@StatusName"} gives
		// "@Status","@StatusName" / "String","String" / "N","N".
		Object[][] rows = new Object[3][attrs.length];
		for (int i = 0; i < attrs.length; i++) {
			rows[0][i] = attrs[i];
			rows[1][i] = "String";
			rows[2][i] = "N";
		}
		// The column count comes from titles, so titles must match attrs in length.
		JTable table = new JTable(new DefaultTableModel(rows, titles));
		table.setName(list);
		return table;
	}
}
