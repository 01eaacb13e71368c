package com.pelmevel.ycp.hm.ui.screens.forms;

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
	public JButton btnAdd = new JButton(getString("Add"));
	public JButton btnDelete = new JButton(getString("Delete"));
	public JButton btnViewDetails = new JButton(getString("View_Details"));
	public JButton btnClose = new JButton(getString("Close"));

	public YHMTraceList() {
		tblTraceList = new JTable(new DefaultTableModel(new Object[][] { { "@TypeDescription", "@Name", "@LevelDescription" },
				{ "String", "String", "String" }, { "N", "N", "N" } },
				new Object[] { getString("Trace_Type"), getString("Component_Name"), getString("Trace_Level") }));
		tblTraceList.setName("/Traces/@Trace");
		add(new JScrollPane(tblTraceList), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		btnAdd.setActionCommand("Add");
		btnDelete.setActionCommand("Delete");
		btnViewDetails.setActionCommand("View_Log_Categories");
		btnClose.setActionCommand("Close");
		buttons.add(btnAdd);
		buttons.add(btnDelete);
		buttons.add(btnViewDetails);
		buttons.add(btnClose);
		add(buttons, BorderLayout.SOUTH);
	}
}
