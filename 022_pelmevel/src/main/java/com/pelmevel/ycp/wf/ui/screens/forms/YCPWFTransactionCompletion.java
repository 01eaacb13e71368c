package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.GridLayout;

import javax.swing.JScrollPane;

/**
 * The statuses a transaction's completion moves documents to, and those its rollback moves them
 * back to (the transaction's completion and rollback status lists).
 */
public class YCPWFTransactionCompletion extends YFCPanel {

	/**
	 * The components are made once the form is in its frame, whose strings label them.
	 */
	public void init(Object obj) {
		initComponents();
		super.init(obj);
	}

	private void initComponents() {
		// The grid has two rows and one column, and the add order decides which row each table
		// takes. Completion statuses fill the top row and rollback statuses the bottom row, so
		// swapping the two adds swaps the tables.
		setLayout(new GridLayout(2, 1));
		add(new JScrollPane(YCPWFFormLayout.table(
				"xml:/Transaction/TransactionCompletionStatusList/@TransactionCompletionStatus",
				new String[] {"@Status", "@StatusName"},
				new String[] {getString("Completion_Status"), getString("Description")})));
		add(new JScrollPane(YCPWFFormLayout.table(
				"xml:/Transaction/TransactionRollbackStatusList/@TransactionRollbackStatus",
				new String[] {"@Status", "@StatusName"},
				new String[] {getString("Rollback_Status"), getString("Description")})));
	}
}
