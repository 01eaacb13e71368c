/*
 * Builds an untitled dialog showing an exception. It has a heading line with the error code and
 * description, the printed stack trace in a scrolling read-only area, and an OK button that
 * disposes the dialog.
 */
package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.util.YFCException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows an exception of a form: its error code and description, with the details below.
 */
public class YFCErrorDialog extends JDialog {

	public YFCErrorDialog(JFrame parent, boolean modal, YFCException ex) {
		super(parent, modal);
		String code = ex.getLastErrorCode();
		String desc = ex.getAttribute("ErrorDescription");
		// Without a description the heading is the code alone; code C with description D shows "C:
		// D".
		getContentPane().add(new JLabel(code + (desc == null ? "" : ": " + desc)), BorderLayout.NORTH);
		StringWriter details = new StringWriter();
		// Printing into a StringWriter captures the trace as text for the area instead of sending
		// it to standard error.
		ex.printStackTrace(new PrintWriter(details));
		JTextArea text = new JTextArea(details.toString());
		text.setEditable(false);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(ok);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(new Dimension(600, 350));
	}
}
