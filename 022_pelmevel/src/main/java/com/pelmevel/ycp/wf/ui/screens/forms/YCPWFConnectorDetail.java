/*
 * Builds a one-panel form for a connector: name and type text fields with labels, plus receiver
 * and synchronous check boxes. Every component is local and bound to a Connector attribute through
 * its name. The panel sits at NORTH, so it keeps its preferred height.
 */
package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A connector between an external system and the application (&lt;Connector ConnectorName
 * ConnectorType IsReceiver IsSynchronous ...&gt;).
 */
public class YCPWFConnectorDetail extends YFCPanel {

	/**
	 * The components are made once the form is in its frame, whose strings label them.
	 */
	public void init(Object obj) {
		// Components must exist before super.init.
		initComponents();
		super.init(obj);
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		JPanel pnl = new JPanel(new GridBagLayout());
		JLabel lblName = new JLabel(getString("Connector_Name"));
		JLabel lblType = new JLabel(getString("Connector_Type"));
		JTextField txtName = new JTextField();
		JTextField txtType = new JTextField();
		JCheckBox chkReceiver = new JCheckBox(getString("Is_Receiver"));
		JCheckBox chkSynchronous = new JCheckBox(getString("Is_Synchronous"));
		// Each label is attached to its field's client properties here, separately from being
		// placed in the grid below.
		YCPWFFormLayout.bind(txtName, "xml:/Connector@ConnectorName", lblName, "Text-40");
		YCPWFFormLayout.bind(txtType, "xml:/Connector@ConnectorType", lblType, "Text-40");
		// Check boxes get no label or data type, since bind skips null arguments.
		YCPWFFormLayout.bind(chkReceiver, "xml:/Connector@IsReceiver", null, null);
		YCPWFFormLayout.bind(chkSynchronous, "xml:/Connector@IsSynchronous", null, null);
		YCPWFFormLayout.add(pnl, lblName, 0, 0, 1, 0);
		YCPWFFormLayout.add(pnl, txtName, 1, 0, 1, 1);
		YCPWFFormLayout.add(pnl, lblType, 0, 1, 1, 0);
		YCPWFFormLayout.add(pnl, txtType, 1, 1, 1, 1);
		// Each check box spans both columns on its own row.
		YCPWFFormLayout.add(pnl, chkReceiver, 0, 2, 2, 0);
		YCPWFFormLayout.add(pnl, chkSynchronous, 0, 3, 2, 0);
		add(pnl, BorderLayout.NORTH);
	}
}
