package com.pelmevel.ycp.wf.ui.screens.graphutils;

import com.nwoods.jgo.JGoText;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPWFNode;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;

/**
 * The label of a workflow node. It is edited in place (F2) only while the view makes it editable,
 * and its node lays itself out again when the text changes.
 */
public class YCPNodeText extends JGoText {

	public YCPNodeText(String text) {
		super();
		setFont(YCPWFUImanager.getNodeTextFont());
		setSelectable(false);
		setText(text);
	}

	/**
	 * The constructor calls setText before the text has a parent. The instanceof check then skips
	 * the node layout, which only happens once the text sits in a YCPWFNode.
	 */
	public void setText(String text) {
		super.setText(text);
		if (getParent() instanceof YCPWFNode) {
			((YCPWFNode) getParent()).layoutLabel();
		}
	}

	/**
	 * Replaces every occurrence of from by to in the buffer.
	 */
	public static void replace(StringBuffer buf, String from, String to) {
		int idx = buf.indexOf(from);
		while (idx >= 0) {
			buf.replace(idx, idx + from.length(), to);
			// The search resumes after the inserted text, so a replacement that contains the
			// search text is not replaced again. For example, replacing "a" by "ab" in "aa" gives
			// "abab".
			idx = buf.indexOf(from, idx + to.length());
		}
	}
}
