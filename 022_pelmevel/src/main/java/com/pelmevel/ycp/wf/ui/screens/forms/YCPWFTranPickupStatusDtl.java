package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The statuses a transaction picks documents up in.
 */
public class YCPWFTranPickupStatusDtl extends YFCPanel {
	public JTable tblPickupStatus;

	/**
	 * The components are made once the form is in its frame, whose strings label them.
	 */
	public void init(Object obj) {
		initComponents();
		super.init(obj);
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		// Each attribute pairs with the header at its index: @Status shows under Status and
		// @StatusName under Description. Both arrays must stay the same length.
		tblPickupStatus = YCPWFFormLayout.table("xml:/Transaction/TransactionPickupStatusList/@TransactionPickupStatus", new String[] {"@Status", "@StatusName"},
				new String[] {getString("Status"), getString("Description")});
		add(new JScrollPane(tblPickupStatus), BorderLayout.CENTER);
	}
}
