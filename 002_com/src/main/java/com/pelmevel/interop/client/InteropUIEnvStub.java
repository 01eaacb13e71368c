package com.pelmevel.interop.client;

import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * The environment of a UI session calling APIs in this JVM: it keeps the session's server
 * context between calls and the call's name, type and view for the context.
 */
public class InteropUIEnvStub extends InteropEnvStub {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient: the server context is not serialized, so it is null after deserialization and
	 * must be set again.
	 */
	private transient YFSEnvironment context;
	/**
	 * Unlike the context, the call name, type and view are kept when the stub is serialized.
	 */
	private String callName;
	private String callType;
	private String viewId;

	public InteropUIEnvStub(Document inDoc) {
		super(inDoc);
	}

	public YFSEnvironment getContext() {
		return context;
	}

	public void setContext(YFSEnvironment context) {
		this.context = context;
	}

	public String getCallName() {
		return callName;
	}

	public void setCallName(String callName) {
		this.callName = callName;
	}

	public String getCallType() {
		return callType;
	}

	public void setCallType(String callType) {
		this.callType = callType;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}
}
