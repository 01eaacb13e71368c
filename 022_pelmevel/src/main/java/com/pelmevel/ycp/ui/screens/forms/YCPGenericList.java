package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A list form: the table of the model's rows, its columns given by the behavior.
 */
public class YCPGenericList extends YFCPanel {
	public JTable tblGenericList = new JTable();

	public YCPGenericList() {
		// The scroll pane lets the table show its header and scroll.
		add(new JScrollPane(tblGenericList), BorderLayout.CENTER);
	}
}
