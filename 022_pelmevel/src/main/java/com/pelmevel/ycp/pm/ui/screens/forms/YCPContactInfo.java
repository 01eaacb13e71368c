package com.pelmevel.ycp.pm.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

/**
 * The contact information of an organization: a tab per contact address form. Its actions stay
 * enabled in every display mode.
 */
public class YCPContactInfo extends YFCPanel {
	public JTabbedPane tbpContacts = new JTabbedPane();

	/**
	 * Starts empty; each contact address form is a tab of tbpContacts.
	 */
	public YCPContactInfo() {
		add(tbpContacts, BorderLayout.CENTER);
	}
}
