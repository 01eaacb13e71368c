/*
 * Builds the agent criteria form as three tabs. Runtime holds the id, server, wait time and
 * trigger message schedule. The criteria parameters and JMS security parameters tabs start as
 * empty panels. Each field gets a path of the model as its component name, plus client properties
 * for its label and data type, through YCPWFFormLayout.bind. The schedule check box, interval
 * label and field, the two parameter panels and the tab pane are kept in public fields. The other
 * components are locals, reachable only through the container.
 */
package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The criteria an agent of a time triggered transaction runs with (&lt;AgentCriteria
 * AgentCriteriaId ...&gt;): its id, server and run time, its trigger message schedule, its
 * criteria parameters and its JMS security parameters.
 */
public class YCPWFAgentCriteriaDtls extends YFCPanel {

	/**
	 * The components are made once the form is in its frame, whose strings label them.
	 */
	public void init(Object obj) {
		// Components must exist before super.init so that it finds them already placed and named.
		initComponents();
		super.init(obj);
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		tabMain = new JTabbedPane();
		JPanel pnlGeneral = new JPanel(new GridBagLayout());
		JLabel lblId = new JLabel(getString("Agent_Criteria_ID"));
		JTextField txtId = new JTextField();
		YCPWFFormLayout.bind(txtId, "xml:/AgentCriteria@AgentCriteriaId", lblId, "Text-40");
		// Only the id is flagged mandatory on this form.
		txtId.putClientProperty("YFCXMLBinding.isMandatory", "true");
		JLabel lblServer = new JLabel(getString("Agent_Server"));
		JTextField txtServer = new JTextField();
		YCPWFFormLayout.bind(txtServer, "xml:/AgentCriteria@ServerName", lblServer, "Text-40");
		JLabel lblWait = new JLabel(getString("Wait_Time"));
		JTextField txtWait = new JTextField();
		// The wait time's path goes one element deeper, into a RunTime child of AgentCriteria.
		YCPWFFormLayout.bind(txtWait, "xml:/AgentCriteria/RunTime@WaitTime", lblWait, "Count");
		chkScheduleTriggerMsg = new JCheckBox(getString("Schedule_Trigger_Message"));
		YCPWFFormLayout.bind(chkScheduleTriggerMsg, "xml:/AgentCriteria@ScheduleTrigger", null, null);
		lblScheduleTriggerMsgInterval = new JLabel(getString("Interval_In_Minutes"));
		txtScheduleTriggerMsgInterval = new JTextField();
		YCPWFFormLayout.bind(txtScheduleTriggerMsgInterval, "xml:/AgentCriteria@ScheduleTriggerTimeInterval",
				lblScheduleTriggerMsgInterval, "Count");
		// Labels go in column 0 with weightx 0 and fields in column 1 with weightx 1, so widening
		// the panel widens only the fields.
		YCPWFFormLayout.add(pnlGeneral, lblId, 0, 0, 1, 0);
		YCPWFFormLayout.add(pnlGeneral, txtId, 1, 0, 1, 1);
		YCPWFFormLayout.add(pnlGeneral, lblServer, 0, 1, 1, 0);
		YCPWFFormLayout.add(pnlGeneral, txtServer, 1, 1, 1, 1);
		YCPWFFormLayout.add(pnlGeneral, lblWait, 0, 2, 1, 0);
		YCPWFFormLayout.add(pnlGeneral, txtWait, 1, 2, 1, 1);
		// The check box spans both columns, on its own row.
		YCPWFFormLayout.add(pnlGeneral, chkScheduleTriggerMsg, 0, 3, 2, 0);
		YCPWFFormLayout.add(pnlGeneral, lblScheduleTriggerMsgInterval, 0, 4, 1, 0);
		YCPWFFormLayout.add(pnlGeneral, txtScheduleTriggerMsgInterval, 1, 4, 1, 1);
		tabMain.addTab(getString("Runtime"), pnlGeneral);
		// These two tabs are created empty; nothing in this form adds rows to them.
		pnlCriteriaParameters = new JPanel(new GridBagLayout());
		tabMain.addTab(getString("Criteria_Parameters"), pnlCriteriaParameters);
		pnlJmsSecurityParameters = new JPanel(new GridBagLayout());
		tabMain.addTab(getString("Agent_JMS_Security_Parameters"), pnlJmsSecurityParameters);
		add(tabMain, BorderLayout.CENTER);
	}

	// Variables declaration
	public JCheckBox chkScheduleTriggerMsg;
	public JLabel lblScheduleTriggerMsgInterval;
	public JPanel pnlCriteriaParameters;
	public JPanel pnlJmsSecurityParameters;
	public JTabbedPane tabMain;
	public JTextField txtScheduleTriggerMsgInterval;
	// End of variables declaration
}
