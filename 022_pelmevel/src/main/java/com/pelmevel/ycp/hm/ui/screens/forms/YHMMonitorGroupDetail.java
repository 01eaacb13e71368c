package com.pelmevel.ycp.hm.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * A monitor group: its name and its components (the APIs, agents and JMS queues of the monitor
 * data), the selected ones being its members.
 */
public class YHMMonitorGroupDetail extends YFCPanel {
	public JTextField txtName = new JTextField(20);
	public JList lstComponents = new JList();
	public JButton btnOK = new JButton(YFCFrame.getString("OK"));
	public JButton btnCancel = new JButton(YFCFrame.getString("Cancel"));

	public YHMMonitorGroupDetail() {
		JPanel name = new JPanel(new FlowLayout(FlowLayout.LEFT));
		name.add(new JLabel(YFCFrame.getString("Group_Name")));
		name.add(txtName);
		add(name, BorderLayout.NORTH);
		// Twelve rows set the list's preferred height in the scroll pane, whatever the number of
		// components.
		lstComponents.setVisibleRowCount(12);
		add(new JScrollPane(lstComponents), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// The commands are fixed strings because a button's default action command is its text,
		// and that text comes localized from YFCFrame.getString.
		btnOK.setActionCommand("OK");
		btnCancel.setActionCommand("Cancel");
		buttons.add(btnOK);
		buttons.add(btnCancel);
		add(buttons, BorderLayout.SOUTH);
	}
}
