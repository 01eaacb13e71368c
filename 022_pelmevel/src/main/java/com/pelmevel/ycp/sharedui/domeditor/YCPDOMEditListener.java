package com.pelmevel.ycp.sharedui.domeditor;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Told of the edits made in a DOM editor, with the id of the editor ("EditorId").
 */
public interface YCPDOMEditListener {
	/**
	 * editorId tells apart the editors when one listener serves several of them.
	 */
	void onDocumentChange(String editorId, Document newDocument);

	void onNodeAddition(String editorId, Node addedNode);

	void onNodeChange(String editorId, Node changedNode);

	void onNodeRemoval(String editorId, Node nodeToBeRemoved);
}
