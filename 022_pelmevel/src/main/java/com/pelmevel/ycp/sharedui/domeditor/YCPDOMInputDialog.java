package com.pelmevel.ycp.sharedui.domeditor;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Asks for a text (a whole XML document). OK leaves the text in the client property "Input",
 * Cancel leaves it empty; both close the form.
 */
public class YCPDOMInputDialog extends YFCPanel {
	public JLabel txtLabel = new JLabel();
	public JTextArea txtInput = new JTextArea();

	public YCPDOMInputDialog() {
		add(txtLabel, BorderLayout.NORTH);
		add(new JScrollPane(txtInput), BorderLayout.CENTER);
		JButton ok = new JButton(getString("OK"));
		ok.setName("btnOK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The opener reads this after close. Null from Cancel tells it apart from OK with
				// an empty text.
				putClientProperty("Input", txtInput.getText());
				close();
			}
		});
		JButton cancel = new JButton(getString("Cancel"));
		cancel.setName("btnCancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clears any text left by an earlier OK, so a reused dialog does not hand it back
				// again.
				putClientProperty("Input", null);
				close();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		add(buttons, BorderLayout.SOUTH);
	}
}
