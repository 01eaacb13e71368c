/*
 * Base holding the editor, the tree node, the undo manager and the delete flag that theme edits
 * share. The element is read from the node's "Element" data on every call, so subclasses see
 * elements created or removed by earlier steps. setDeleteMode must be called before execute to
 * take effect.
 */
package com.pelmevel.ide.uieditor.theme;

import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.editops.UndoManager;

import org.eclipse.swt.widgets.TreeItem;
import org.w3c.dom.Element;

abstract class ThemeEditOperation {
	private ThemeEditor editor;
	private TreeItem themeNode;
	private UndoManager undoManager;
	private boolean deleteMode = false;

	ThemeEditOperation(ThemeEditor editor, TreeItem themeNode, UndoManager undoMgr) {
		this.editor = editor;
		this.themeNode = themeNode;
		this.undoManager = undoMgr;
	}

	protected ThemeEditor getEditor() {
		return this.editor;
	}

	protected TreeItem getThemeNode() {
		return this.themeNode;
	}

	protected Element getThemeElement() {
        return  (Element) this.themeNode.getData("Element");
	}

	protected UndoManager getUndoManager() {
		return this.undoManager;
	}

	/**
	 * A NumberFormatException from parsing yields defaultVal.
	 */
	protected static int getIntAttribute(Element ele, String attrName, int defaultVal) {
		try {
			return YDEXmlUtils.getIntAttribute(ele, attrName);
		} catch(NumberFormatException nfex) {
			return defaultVal;
		}
	}

	void setDeleteMode(boolean delMode) {
		this.deleteMode = delMode;
	}

	protected boolean isDeleteMode(){
		return deleteMode;
	}
}
