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
 * The live agent and integration servers (&lt;Servers&gt;&lt;Server Name Type Status/&gt;...) with
 * the buttons to shut down, suspend and resume the selected ones.
 */
public class YHMAgentIntegrationServerList extends YFCPanel {
	public JTable tblAgentServerList;
	public JButton btnShutdown = new JButton(YFCFrame.getString("Shutdown_Server"));
	public JButton btnSuspend = new JButton(YFCFrame.getString("Suspend_Server"));
	public JButton btnResume = new JButton(YFCFrame.getString("Resume_Server"));
	public JButton btnClose = new JButton(YFCFrame.getString("Close"));

	public YHMAgentIntegrationServerList() {
		// rows of the column model: binding, data type, editable for new rows
		tblAgentServerList = new JTable(new DefaultTableModel(new Object[][] { { "@Name", "@Type", "@Status" },
				{ "String", "String", "String" }, { "N", "N", "N" } },
				new Object[] { YFCFrame.getString("Server_Name"), YFCFrame.getString("Server_Type"), YFCFrame.getString("Status") }));
		// The name gives the binding path of the rows in the screen's document.
		tblAgentServerList.setName("/Servers/@Server");
		// Relies on the panel's layout accepting BorderLayout constraints.
		add(new JScrollPane(tblAgentServerList), BorderLayout.CENTER);
		// Right-aligned, in the order added: shutdown, suspend, resume, close.
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnShutdown);
		buttons.add(btnSuspend);
		buttons.add(btnResume);
		buttons.add(btnClose);
		add(buttons, BorderLayout.SOUTH);
	}
}
