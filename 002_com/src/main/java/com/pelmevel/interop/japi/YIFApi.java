package com.pelmevel.interop.japi;

import com.pelmevel.api.ycp.YCPApi;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The API client: runs APIs and service flows of the server, in this JVM or remote to it,
 * with the environment createEnvironment gives. Its methods are the catalogue of the APIs of the
 * installed modules (the ycp module's YCPApi), each run through invoke.
 */
public interface YIFApi extends YCPApi
{
	/**
	 * The environment made here is passed to invoke and executeFlow, then given back to
	 * releaseEnvironment.
	 */
	YFSEnvironment createEnvironment(Document environmentObject) throws YFSException, RemoteException;
	void releaseEnvironment(YFSEnvironment environment) throws YFSException, RemoteException;
	/**
	 * Runs one API by name; both the input and the reply are XML documents.
	 */
	Document invoke(YFSEnvironment environment, String apiName, Document inputDocument) throws YFSException, RemoteException;
	/**
	 * Runs a named service flow rather than a single API.
	 */
	Document executeFlow(YFSEnvironment environment, String flowName, Document inputDocument) throws YFSException, RemoteException;

	/**
	 * The login API: its reply carries the user's token for the calls that follow.
	 */
	Document login(YFSEnvironment environment, Document inputDocument) throws YFSException, RemoteException;

	/**
	 * The servers of the installation.
	 */
	Document getServerList(YFSEnvironment environment, Document inputDocument) throws YFSException, RemoteException;
}
