/*
 * Builds the JMS receiver form in three tabs. Runtime holds the queue, provider URL, reply queue
 * options, durable subscription, suspension, exception handling and the JMS security switch.
 * Header holds the copy-header check box above the pnlList panel. The last tab is an empty
 * security parameters panel. Most fields are bound through YCPWFFormLayout.bind. Three check boxes
 * only get a component name.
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
 * The JMS receiver of a service definition (a transport node's /Node/Properties): its queue, the
 * reply queue, durable subscription, exception handling, message headers to copy and JMS
 * security.
 */
public class YCPWFJMSRecv extends YFCPanel {

	/**
	 * The components are made once the form is in its frame, whose strings label them.
	 */
	public void init(Object obj) {
		// Components are built before super.init so that it finds them.
		initComponents();
		super.init(obj);
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		tabPanel = new JTabbedPane();
		JPanel pnlRuntime = new JPanel(new GridBagLayout());
		JLabel lblQName = new JLabel(getString("Queue_Name"));
		JTextField txtQName = new JTextField();
		YCPWFFormLayout.bind(txtQName, "xml:/Node/Properties@QName", lblQName, "Text-100");
		// The queue name is the only field flagged mandatory here.
		txtQName.putClientProperty("YFCXMLBinding.isMandatory", "true");
		JLabel lblProviderURL = new JLabel(getString("Provider_URL"));
		JTextField txtProviderURL = new JTextField();
		YCPWFFormLayout.bind(txtProviderURL, "xml:/Node/Properties@ProviderURL", lblProviderURL, "Text-255");
		chkProcessReplyToQ = new JCheckBox(getString("Process_Reply_To_Queue"));
		// setName alone attaches no label or data type, unlike bind; for a check box, with no
		// label, only the name differs.
		chkProcessReplyToQ.setName("xml:/Node/Properties@ProcessReplyToQ");
		chkReplyToQCorrelationId = new JCheckBox(getString("Reply_With_Correlation_ID"));
		YCPWFFormLayout.bind(chkReplyToQCorrelationId, "xml:/Node/Properties@ReplyToQCorrelationID", null, null);
		lblReplyToQTimeToLive = new JLabel(getString("Reply_Time_To_Live"));
		txtReplyToQTimeToLive = new JTextField();
		// Count is given as the reply time to live's data type.
		YCPWFFormLayout.bind(txtReplyToQTimeToLive, "xml:/Node/Properties@ReplyToQTimeToLive", lblReplyToQTimeToLive, "Count");
		chkCreateDurableSub = new JCheckBox(getString("Create_Durable_Subscription"));
		// This check box is named directly too, like the reply-queue one.
		chkCreateDurableSub.setName("xml:/Node/Properties@CreateDurableSub");
		lblDurableName = new JLabel(getString("Durable_Subscription_Name"));
		txtDurableName = new JTextField();
		YCPWFFormLayout.bind(txtDurableName, "xml:/Node/Properties@DurableName", lblDurableName, "Text-100");
		chkIsSuspendable = new JCheckBox(getString("Suspendable"));
		YCPWFFormLayout.bind(chkIsSuspendable, "xml:/Node/Properties@IsSuspendable", null, null);
		lblExcpetionGrp = new JLabel(getString("Exception_Group"));
		txtExceptionGrp = new JTextField();
		// Exception group and error sequence bind under Node/ExceptionHandling, not
		// Node/Properties.
		YCPWFFormLayout.bind(txtExceptionGrp, "xml:/Node/ExceptionHandling@ExceptionGroup", lblExcpetionGrp, "Text-40");
		lblErrorSeqUE = new JLabel(getString("Error_Sequence_User_Exit"));
		txtErrorSeqUE = new JTextField();
		YCPWFFormLayout.bind(txtErrorSeqUE, "xml:/Node/ExceptionHandling@ErrorSequenceUE", lblErrorSeqUE, "Text-200");
		chkEnableJmsSecurity = new JCheckBox(getString("Enable_JMS_Security"));
		// The JMS security switch is also named directly.
		chkEnableJmsSecurity.setName("xml:/Node/Properties@EnableJmsSecurity");
		// y++ ends each row. Tracing it gives: 0 for the queue, 1 for the URL, 2 for both reply
		// check boxes, 3 for time to live, 4 for durable, 5 for the durable name, 6 for
		// suspendable, 7 for the exception group, 8 for the error sequence and 9 for JMS security.
		int y = 0;
		YCPWFFormLayout.add(pnlRuntime, lblQName, 0, y, 1, 0);
		YCPWFFormLayout.add(pnlRuntime, txtQName, 1, y++, 1, 1);
		YCPWFFormLayout.add(pnlRuntime, lblProviderURL, 0, y, 1, 0);
		YCPWFFormLayout.add(pnlRuntime, txtProviderURL, 1, y++, 1, 1);
		// The two reply check boxes share one row, each one column wide with weightx 0.
		YCPWFFormLayout.add(pnlRuntime, chkProcessReplyToQ, 0, y, 1, 0);
		YCPWFFormLayout.add(pnlRuntime, chkReplyToQCorrelationId, 1, y++, 1, 0);
		YCPWFFormLayout.add(pnlRuntime, lblReplyToQTimeToLive, 0, y, 1, 0);
		YCPWFFormLayout.add(pnlRuntime, txtReplyToQTimeToLive, 1, y++, 1, 1);
		// Full-width check boxes span both columns of their own row.
		YCPWFFormLayout.add(pnlRuntime, chkCreateDurableSub, 0, y++, 2, 0);
		YCPWFFormLayout.add(pnlRuntime, lblDurableName, 0, y, 1, 0);
		YCPWFFormLayout.add(pnlRuntime, txtDurableName, 1, y++, 1, 1);
		YCPWFFormLayout.add(pnlRuntime, chkIsSuspendable, 0, y++, 2, 0);
		YCPWFFormLayout.add(pnlRuntime, lblExcpetionGrp, 0, y, 1, 0);
		YCPWFFormLayout.add(pnlRuntime, txtExceptionGrp, 1, y++, 1, 1);
		YCPWFFormLayout.add(pnlRuntime, lblErrorSeqUE, 0, y, 1, 0);
		YCPWFFormLayout.add(pnlRuntime, txtErrorSeqUE, 1, y++, 1, 1);
		YCPWFFormLayout.add(pnlRuntime, chkEnableJmsSecurity, 0, y++, 2, 0);
		// Every Runtime row uses add, never fill, so nothing there is given vertical weight.
		tabPanel.addTab(getString("Runtime"), pnlRuntime);
		// pnlList is created empty and placed in the Header tab's center, under the copy-header
		// check box at NORTH.
		pnlList = new JPanel(new GridBagLayout());
		chkCopyHeader = new JCheckBox(getString("Copy_Message_Header"));
		YCPWFFormLayout.bind(chkCopyHeader, "xml:/Node/Properties@CopyHeader", null, null);
		// The BorderLayout wrapper gives pnlList the height left below the check box.
		JPanel pnlHeader = new JPanel(new BorderLayout());
		pnlHeader.add(chkCopyHeader, BorderLayout.NORTH);
		pnlHeader.add(pnlList, BorderLayout.CENTER);
		tabPanel.addTab(getString("Header"), pnlHeader);
		// The security parameters tab starts empty.
		pnlJmsSecurityParameters = new JPanel(new GridBagLayout());
		tabPanel.addTab(getString("Jms_Security_Parameters"), pnlJmsSecurityParameters);
		add(tabPanel, BorderLayout.CENTER);
	}

	// Variables declaration
	public JCheckBox chkCopyHeader;
	public JCheckBox chkEnableJmsSecurity;
	public JCheckBox chkCreateDurableSub;
	public JCheckBox chkProcessReplyToQ;
	public JCheckBox chkIsSuspendable;
	public JCheckBox chkReplyToQCorrelationId;
	public JLabel lblDurableName;
	public JLabel lblErrorSeqUE;
	public JLabel lblExcpetionGrp;
	public JLabel lblReplyToQTimeToLive;
	public JPanel pnlJmsSecurityParameters;
	public JPanel pnlList;
	public JTabbedPane tabPanel;
	public JTextField txtDurableName;
	public JTextField txtErrorSeqUE;
	public JTextField txtExceptionGrp;
	public JTextField txtReplyToQTimeToLive;
	// End of variables declaration
}
