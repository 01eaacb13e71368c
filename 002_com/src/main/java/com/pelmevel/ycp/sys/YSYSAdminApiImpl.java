/*
 * Adapts YSYSAdminManager's administration methods to the API signature of environment plus DOM
 * document. Each method casts the environment to YFSContext, wraps the DOM input in a YFCDocument,
 * calls the manager method of the same name on its singleton, and turns the result back into a DOM
 * Document. An environment that is not a YFSContext fails the cast with ClassCastException.
 */
package com.pelmevel.ycp.sys;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * The server administration APIs of the platform module (servers, traces, caches) as APIs of the
 * API repository: each runs the method of its name of YSYSAdminManager in the call's context.
 */
public class YSYSAdminApiImpl {

	/**
	 * A null manager result passes through as null rather than failing on getDocument.
	 */
	private static Document out(YFCDocument doc) {
		return doc == null ? null : doc.getDocument();
	}

	/**
	 * The class has no fields and fetches the manager through getInstance on each call, so its
	 * instances carry no state between calls.
	 */
	public Document getServerList(YFSEnvironment env, Document inDoc) {
		return out(YSYSAdminManager.getInstance().getServerList((YFSContext) env, YFCDocument.getDocumentFor(inDoc)));
	}

	public Document getServerDetails(YFSEnvironment env, Document inDoc) {
		return out(YSYSAdminManager.getInstance().getServerDetails((YFSContext) env, YFCDocument.getDocumentFor(inDoc)));
	}

	public Document modifyServer(YFSEnvironment env, Document inDoc) {
		return out(YSYSAdminManager.getInstance().modifyServer((YFSContext) env, YFCDocument.getDocumentFor(inDoc)));
	}

	public Document getServerProperties(YFSEnvironment env, Document inDoc) {
		return out(YSYSAdminManager.getInstance().getServerProperties((YFSContext) env, YFCDocument.getDocumentFor(inDoc)));
	}

	public Document getTraceList(YFSEnvironment env, Document inDoc) {
		return out(YSYSAdminManager.getInstance().getTraceList((YFSContext) env, YFCDocument.getDocumentFor(inDoc)));
	}

	public Document modifyTraces(YFSEnvironment env, Document inDoc) {
		return out(YSYSAdminManager.getInstance().modifyTraces((YFSContext) env, YFCDocument.getDocumentFor(inDoc)));
	}

	public Document getCachedDetails(YFSEnvironment env, Document inDoc) {
		return out(YSYSAdminManager.getInstance().getCachedDetails((YFSContext) env, YFCDocument.getDocumentFor(inDoc)));
	}

	public Document modifyCache(YFSEnvironment env, Document inDoc) {
		return out(YSYSAdminManager.getInstance().modifyCache((YFSContext) env, YFCDocument.getDocumentFor(inDoc)));
	}

	public Document getTraceLevels(YFSEnvironment env, Document inDoc) {
		return out(YSYSAdminManager.getInstance().getTraceLevels((YFSContext) env, YFCDocument.getDocumentFor(inDoc)));
	}

	public Document getTraceableComponentList(YFSEnvironment env, Document inDoc) {
		return out(YSYSAdminManager.getInstance().getTraceableComponentList((YFSContext) env, YFCDocument.getDocumentFor(inDoc)));
	}
}
