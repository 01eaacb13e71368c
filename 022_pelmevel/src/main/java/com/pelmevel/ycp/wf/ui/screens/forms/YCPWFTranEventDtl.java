package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An event of a transaction (&lt;Event Eventid EventName ...&gt;): its id and name, whether it
 * is active, whether an enterprise may configure its handler, and the XML version it is raised
 * with.
 */
public class YCPWFTranEventDtl extends YFCPanel {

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
		JPanel pnl = new JPanel(new GridBagLayout());
		JLabel lblEventId = new JLabel(getString("Event_ID"));
		JLabel lblEventName = new JLabel(getString("Event_Name"));
		JLabel lblVersion = new JLabel(getString("Version"));
		// Only the id field, two check boxes and the version combo are kept as fields. The rest
		// are locals.
		txtEventId = new JTextField();
		JTextField txtEventName = new JTextField();
		JCheckBox chkActive = new JCheckBox(getString("Active"));
		chkCanEnterpriseConfigure = new JCheckBox(getString("Enterprise_Can_Configure"));
		chkBackwardCompatibility = new JCheckBox(getString("Backward_Compatibility"));
		cmbVersion = new JComboBox();
		YCPWFFormLayout.bind(txtEventId, "xml:/Event@Eventid", lblEventId, "Text-40");
		// The event id is the only field marked mandatory on this form.
		txtEventId.putClientProperty("YFCXMLBinding.isMandatory", "true");
		YCPWFFormLayout.bind(txtEventName, "xml:/Event@EventName", lblEventName, "Text-100");
		YCPWFFormLayout.bind(chkActive, "xml:/Event@ActiveFlag", null, null);
		YCPWFFormLayout.bind(chkCanEnterpriseConfigure, "xml:/Event@ExtendEnterpriseFlag", null, null);
		YCPWFFormLayout.bind(chkBackwardCompatibility, "xml:/Event@BackwardCompatible", null, null);
		// The choices come from the event's own VersionList. Version is both the stored code and
		// the shown text.
		YCPWFFormLayout.bindCombo(cmbVersion, "xml:/Event@XMLVersion", "xml:/Event/VersionList/@Version",
				"Version", "Version");
		YCPWFFormLayout.add(pnl, lblEventId, 0, 0, 1, 0);
		YCPWFFormLayout.add(pnl, txtEventId, 1, 0, 1, 1);
		YCPWFFormLayout.add(pnl, lblEventName, 0, 1, 1, 0);
		YCPWFFormLayout.add(pnl, txtEventName, 1, 1, 1, 1);
		// The check boxes span both columns, as they carry their own text.
		YCPWFFormLayout.add(pnl, chkActive, 0, 2, 2, 0);
		YCPWFFormLayout.add(pnl, chkCanEnterpriseConfigure, 0, 3, 2, 0);
		YCPWFFormLayout.add(pnl, lblVersion, 0, 4, 1, 0);
		YCPWFFormLayout.add(pnl, cmbVersion, 1, 4, 1, 1);
		YCPWFFormLayout.add(pnl, chkBackwardCompatibility, 0, 5, 2, 0);
		// NORTH keeps the rows at their preferred height rather than stretching them.
		add(pnl, BorderLayout.NORTH);
	}

	// Variables declaration
	public JCheckBox chkBackwardCompatibility;
	public JCheckBox chkCanEnterpriseConfigure;
	public JComboBox cmbVersion;
	public JTextField txtEventId;
	// End of variables declaration
}
