package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * A tree form: the tree of the model (bound by the tree's name) whose nodes a tree behavior acts
 * on.
 */
public class YCPTree extends YFCPanel {
	public JTree treGenericTree = new JTree();

	public YCPTree() {
		// With the root hidden, the model's top-level nodes form the first level; root handles
		// keep those nodes expandable.
		treGenericTree.setRootVisible(false);
		treGenericTree.setShowsRootHandles(true);
		add(new JScrollPane(treGenericTree), BorderLayout.CENTER);
	}
}
