package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * A tree form on the left and the details of its selected node on the right.
 */
public class YCPTreeContainer extends YFCPanel {
	public JSplitPane spltTreeContainer;
	public JPanel pnlDetails = new JPanel(new BorderLayout());

	public YCPTreeContainer(YFCPanel tree) {
		spltTreeContainer = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree, pnlDetails);
		add(spltTreeContainer, BorderLayout.CENTER);
		// The container copies the tree's title once, here, so the tree's title must be set before
		// the tree is wrapped.
		setTitle(tree.getTitle());
	}
}
