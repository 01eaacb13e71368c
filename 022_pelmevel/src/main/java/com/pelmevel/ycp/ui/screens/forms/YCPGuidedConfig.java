package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * The guided configuration: the tree of the configuration tasks of a process, each opened from
 * it.
 */
public class YCPGuidedConfig extends YFCPanel {
	public JTree treTasks = new JTree();

	public YCPGuidedConfig() {
		// The root is hidden, so the tasks show as top-level nodes.
		treTasks.setRootVisible(false);
		add(new JScrollPane(treTasks), BorderLayout.CENTER);
	}
}
