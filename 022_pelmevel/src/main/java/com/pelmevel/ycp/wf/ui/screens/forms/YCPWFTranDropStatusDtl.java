package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The statuses a transaction drops documents into.
 */
public class YCPWFTranDropStatusDtl extends YFCPanel {
	public JTable tblDropStatus;

	/**
	 * The components are made once the form is in its frame, whose strings label them.
	 */
	public void init(Object obj) {
		// Built before super.init, so the table exists when it runs.
		initComponents();
		super.init(obj);
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		tblDropStatus = YCPWFFormLayout.table("xml:/Transaction/TransactionDropStatusList/@TransactionDropStatus", new String[] {"@Status", "@StatusName"},
				new String[] {getString("Status"), getString("Description")});
		// Inside a JScrollPane, the table's column header is shown and long lists scroll.
		add(new JScrollPane(tblDropStatus), BorderLayout.CENTER);
	}
}
