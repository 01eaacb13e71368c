/*
 * Builds the form for adding a trace. Each input's component name is its XML binding path, and
 * each combo box also carries client properties naming its option list and the attributes used as
 * code and as description. The fields are laid out from a table of label and field pairs, one pair
 * per grid row, with the labels in column 0 and the fields in column 1, and OK and Cancel buttons
 * below. The action commands "OK" and "Cancel" identify the two buttons.
 */
package com.pelmevel.ycp.hm.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A trace to add: its type (from TraceTypes/TraceType of the model), its component (from
 * TraceableComponents/TraceableComponent, or typed where the type asks for input), its level and
 * its log categories. The bindings name their path from the model's root, Trace, as the form is
 * shown in a dialog whose panes' names would otherwise prefix them.
 */
public class YHMTraceDetails extends YFCPanel {
	public JComboBox cmbTraceType = new JComboBox();
	public JComboBox cmbTraceName = new JComboBox();
	public JComboBox cmbTraceLevel = new JComboBox();
	public JTextField txtTraceName = new JTextField(20);
	public JLabel lblTraceName = new JLabel(YFCFrame.getString("Component_Name"));
	public JLabel lblTxtTraceName = new JLabel(YFCFrame.getString("Component_Name"));
	public JTextArea txtAreaLogCategories = new JTextArea(4, 30);
	public JButton btnOK = new JButton(YFCFrame.getString("OK"));
	public JButton btnCancel = new JButton(YFCFrame.getString("Cancel"));

	public YHMTraceDetails() {
		// The name is the path the chosen value is bound to; the client properties give the list
		// of options and which attribute of each entry is the code and which the description.
		cmbTraceType.setName("xml:/Trace@Type");
		cmbTraceType.putClientProperty("YFCXMLBinding.listName", "xml:/Trace/TraceTypes/@TraceType");
		cmbTraceType.putClientProperty("YFCXMLBinding.codeAttribute", "Type");
		cmbTraceType.putClientProperty("YFCXMLBinding.descriptionAttribute", "Description");
		// This combo box and txtTraceName share the path xml:/Trace@Name.
		cmbTraceName.setName("xml:/Trace@Name");
		cmbTraceName.putClientProperty("YFCXMLBinding.listName", "xml:/Trace/TraceableComponents/@TraceableComponent");
		cmbTraceName.putClientProperty("YFCXMLBinding.codeAttribute", "Name");
		// Code and description are both Name, so the entry shown is the value stored.
		cmbTraceName.putClientProperty("YFCXMLBinding.descriptionAttribute", "Name");
		txtTraceName.setName("xml:/Trace@Name");
		// The text field and its label start hidden, leaving the combo box as the visible input
		// for the name.
		txtTraceName.setVisible(false);
		lblTxtTraceName.setVisible(false);
		txtAreaLogCategories.setName("xml:/Trace@CategorySet");
		btnOK.setActionCommand("OK");
		btnCancel.setActionCommand("Cancel");

		JPanel fields = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(3, 5, 3, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Each row is a label followed by its field; the log categories area is wrapped in a
		// scroll pane, so the pane rather than the area is placed in the grid.
		Object[][] rows = { { new JLabel(YFCFrame.getString("Trace_Type")), cmbTraceType }, { lblTraceName, cmbTraceName },
				{ lblTxtTraceName, txtTraceName }, { new JLabel(YFCFrame.getString("Trace_Level")), cmbTraceLevel },
				{ new JLabel(YFCFrame.getString("Log_Categories")), new JScrollPane(txtAreaLogCategories) } };
		// Labels get weightx 0 and fields weightx 1, so only the field column widens; the casts
		// are needed because the table is typed Object.
		for (int i = 0; i < rows.length; i++) {
			gbc.gridy = i;
			gbc.gridx = 0;
			gbc.weightx = 0;
			fields.add((java.awt.Component) rows[i][0], gbc);
			gbc.gridx = 1;
			gbc.weightx = 1;
			fields.add((java.awt.Component) rows[i][1], gbc);
		}
		add(fields, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnOK);
		buttons.add(btnCancel);
		add(buttons, BorderLayout.SOUTH);
	}
}
