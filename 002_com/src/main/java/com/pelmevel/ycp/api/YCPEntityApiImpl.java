package com.pelmevel.ycp.api;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * The entity APIs of the platform module as APIs of the API repository: each runs the entity
 * API of its name (YCPEntityApi) in the call's context.
 */
public class YCPEntityApiImpl {

	private static Document run(YFSEnvironment env, String apiName, Document inDoc) {
		YFCDocument out = YCPEntityApi.getInstance().invoke((YFSContext) env, apiName, YFCDocument.getDocumentFor(inDoc));
		// An entity API with no output gives null.
		return out == null ? null : out.getDocument();
	}

	public Document listUserUiState(YFSEnvironment env, Document inDoc) {
		return run(env, "listUserUiState", inDoc);
	}

	public Document getUserUiState(YFSEnvironment env, Document inDoc) {
		return run(env, "getUserUiState", inDoc);
	}

	public Document createUserUiState(YFSEnvironment env, Document inDoc) {
		return run(env, "createUserUiState", inDoc);
	}

	public Document modifyUserUiState(YFSEnvironment env, Document inDoc) {
		return run(env, "modifyUserUiState", inDoc);
	}

	public Document deleteUserUiState(YFSEnvironment env, Document inDoc) {
		return run(env, "deleteUserUiState", inDoc);
	}
}
