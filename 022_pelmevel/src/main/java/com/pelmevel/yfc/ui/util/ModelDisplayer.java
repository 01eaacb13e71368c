/*
 * Builds a dialog with two read-only fields on top and a scrolling, read-only text area for the
 * model below it. Callers fill the public fields before showing it.
 */
package com.pelmevel.yfc.ui.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Shows the model of a form (Ctrl+M) with the form's class and name.
 */
public class ModelDisplayer extends JDialog {
	public JTextArea modelData = new JTextArea();
	public JTextField txtFormClassName = new JTextField();
	public JTextField txtFormName = new JTextField();

	public ModelDisplayer(JFrame parent, boolean modal) {
		super(parent, "Model", modal);
		// Two rows, one column: the class name above the form name.
		JPanel top = new JPanel(new GridLayout(2, 1));
		txtFormClassName.setEditable(false);
		txtFormName.setEditable(false);
		top.add(txtFormClassName);
		top.add(txtFormName);
		getContentPane().add(top, BorderLayout.NORTH);
		modelData.setEditable(false);
		getContentPane().add(new JScrollPane(modelData), BorderLayout.CENTER);
		setSize(new Dimension(600, 450));
		// This call comes after setSize, because centring on the parent uses the dialog's current
		// size.
		setLocationRelativeTo(parent);
	}
}
