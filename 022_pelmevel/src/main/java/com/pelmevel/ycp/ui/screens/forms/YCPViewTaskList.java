package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Why a configuration task is locked: the message and the tasks it waits on (read only), and the
 * button to ignore the lock.
 */
public class YCPViewTaskList extends YFCPanel {
	public JTextArea txtAreaJsp = new JTextArea(10, 50);
	public JPanel pnlButtonContainer = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	public JButton btnIgnoreLock = new JButton(YFCFrame.getString("Ignore_Lock"));

	public YCPViewTaskList() {
		// The message is read only, so the button is the only action on this form.
		txtAreaJsp.setEditable(false);
		add(new JScrollPane(txtAreaJsp), BorderLayout.CENTER);
		// The button sits alone in a right-aligned row below the message.
		pnlButtonContainer.add(btnIgnoreLock);
		add(pnlButtonContainer, BorderLayout.SOUTH);
	}
}
