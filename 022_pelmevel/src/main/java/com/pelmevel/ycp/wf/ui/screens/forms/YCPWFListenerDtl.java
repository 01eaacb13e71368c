package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A pipeline listener of a transaction (&lt;PipelineListener ListeningToProcessTypeKey ...&gt;):
 * the process type it listens to and the statuses of that process type it listens for.
 */
public class YCPWFListenerDtl extends YFCPanel {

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
		JLabel lblProcess = new JLabel(getString("Process_Type_Listening_To"));
		cmbProcessListeningTo = new JComboBox();
		// ProcessTypeKey is the code stored in ListeningToProcessTypeKey. ProcessTypeName is the
		// description attribute.
		YCPWFFormLayout.bindCombo(cmbProcessListeningTo, "xml:/PipelineListener@ListeningToProcessTypeKey",
				"xml:/PipelineListener/MasterData/ProcessTypeList/@ProcessType", "ProcessTypeKey", "ProcessTypeName");
		YCPWFFormLayout.add(pnl, lblProcess, 0, 0, 1, 0);
		YCPWFFormLayout.add(pnl, cmbProcessListeningTo, 1, 0, 1, 1);
		pnlStsList = new JPanel(new GridBagLayout());
		// At NORTH the combo row keeps its preferred height. pnlStsList, empty here, takes the
		// rest of the form.
		add(pnl, BorderLayout.NORTH);
		add(pnlStsList, BorderLayout.CENTER);
	}

	// Variables declaration
	public JComboBox cmbProcessListeningTo;
	public JPanel pnlStsList;
	// End of variables declaration
}
