/*
 * Declares how an API, called by name, or a named service flow is run against a YFSEnvironment,
 * and how that environment is released.
 */
package com.pelmevel.interop.services;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import org.w3c.dom.Document;

/**
 * Runs APIs and service flows for an environment.
 */
public interface IntegrationFlow {

	Document invoke(YFSEnvironment env, String apiName, Document inDoc) throws YFSException;

	/**
	 * A call whose last argument has static type Document resolves to the Document overload, not
	 * to this varargs one.
	 */
	Object invoke(YFSEnvironment env, String apiName, Object... params) throws YFSException;

	Document executeFlow(YFSEnvironment env, String flowName, Document inDoc) throws YFSException;

	void releaseEnvironment(YFSEnvironment env) throws YFSException;
}
