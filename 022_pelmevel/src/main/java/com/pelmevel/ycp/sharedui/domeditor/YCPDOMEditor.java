package com.pelmevel.ycp.sharedui.domeditor;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * The form of the DOM editor: the tree of the document. Its actions (load, paste, new document,
 * new element, new attribute, edit, delete, select, unselect, save) come from the form
 * definition; YCPDOMEditorBehavior runs them.
 */
public class YCPDOMEditor extends YFCPanel {
	public JTree treMain;

	public YCPDOMEditor() {
		treMain = new JTree();
		// The root element is shown with its own expand handle, so it collapses like any other
		// element.
		treMain.setRootVisible(true);
		treMain.setShowsRootHandles(true);
		JScrollPane scroll = new JScrollPane(treMain);
		// 500 by 400 is only the starting size; a larger tree scrolls inside it.
		scroll.setPreferredSize(new Dimension(500, 400));
		add(scroll, BorderLayout.CENTER);
	}
}
