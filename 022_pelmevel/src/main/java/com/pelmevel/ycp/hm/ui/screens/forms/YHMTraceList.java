/*
 * Builds the trace list screen: a table bound by its name to the Trace elements under Traces, and
 * a right-aligned row of Add, Delete, View Details and Close buttons, each identified by its
 * action command.
 */
package com.pelmevel.ycp.hm.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The traced components (&lt;Traces&gt;&lt;Trace Type Name Level/&gt;...) with the buttons to add,
 * delete and view a trace.
 */
public class YHMTraceList extends YFCPanel {
	public JTable tblTraceList;
	public JButton btnAdd = new JButton(YFCFrame.getString("Add"));
	public JButton btnDelete = new JButton(YFCFrame.getString("Delete"));
	public JButton btnViewDetails = new JButton(YFCFrame.getString("View_Details"));
	public JButton btnClose = new JButton(YFCFrame.getString("Close"));

	public YHMTraceList() {
		// The model starts with three rows that give, for each column, the Trace attribute shown,
		// the value "String" and the value "N"; the headers are resource strings in the same
		// column order.
		tblTraceList = new JTable(new DefaultTableModel(new Object[][] { { "@TypeDescription", "@Name", "@LevelDescription" },
				{ "String", "String", "String" }, { "N", "N", "N" } },
				new Object[] { YFCFrame.getString("Trace_Type"), YFCFrame.getString("Component_Name"), YFCFrame.getString("Trace_Level") }));
		tblTraceList.setName("/Traces/@Trace");
		add(new JScrollPane(tblTraceList), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		btnAdd.setActionCommand("Add");
		btnDelete.setActionCommand("Delete");
		// This button's command is "View_Log_Categories", not its label's key, so its handler must
		// test that string.
		btnViewDetails.setActionCommand("View_Log_Categories");
		btnClose.setActionCommand("Close");
		buttons.add(btnAdd);
		buttons.add(btnDelete);
		buttons.add(btnViewDetails);
		buttons.add(btnClose);
		add(buttons, BorderLayout.SOUTH);
	}
}
