package com.pelmevel.ycp.sm.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The JSP files of a resource, one per line (read only).
 */
public class YCPViewJSPList extends YFCPanel {
	/**
	 * 12 rows by 50 columns sets the preferred size; longer lists scroll.
	 */
	public JTextArea txtAreaJsp = new JTextArea(12, 50);

	public YCPViewJSPList() {
		txtAreaJsp.setEditable(false);
		add(new JScrollPane(txtAreaJsp), BorderLayout.CENTER);
	}
}
