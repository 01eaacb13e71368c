package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A parameter of an agent's criteria (&lt;Attribute Name DisplayName Value ...&gt;): its name and
 * the value field its behavior makes for its data type.
 */
public class YCPWFAgentParameters extends YFCPanel {

	/**
	 * The components are made once the form is in its frame, whose strings label them.
	 */
	public void init(Object obj) {
		// Built before super.init, so the named components exist when it runs.
		initComponents();
		super.init(obj);
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		pnlMain = new JPanel(new GridBagLayout());
		JLabel lblName = new JLabel(getString("Parameter_Name"));
		JTextField txtName = new JTextField();
		YCPWFFormLayout.bind(txtName, "xml:/Attribute@DisplayName", lblName, "Text-100");
		// Kept as a field. No value component is made here, so in row 1 the label stands alone and
		// column 1 stays free.
		lblParameterValue = new JLabel(getString("Parameter_Value"));
		YCPWFFormLayout.add(pnlMain, lblName, 0, 0, 1, 0);
		YCPWFFormLayout.add(pnlMain, txtName, 1, 0, 1, 1);
		YCPWFFormLayout.add(pnlMain, lblParameterValue, 0, 1, 1, 0);
		// NORTH keeps the panel at its preferred height instead of stretching it.
		add(pnlMain, BorderLayout.NORTH);
	}

	// Variables declaration
	public JLabel lblParameterValue;
	public JPanel pnlMain;
	// End of variables declaration
}
