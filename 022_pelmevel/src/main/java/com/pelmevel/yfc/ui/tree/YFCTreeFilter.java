package com.pelmevel.yfc.ui.tree;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * Decides which elements a YFCTreeModel shows.
 */
public interface YFCTreeFilter {
	/**
	 * False hides the element with its whole subtree.
	 */
	boolean isDisplayable(YFCElement treeNode);
}
