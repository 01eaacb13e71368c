package com.ibm.sterling.afc.fwk.api;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * An interface for a callable API
 */
public interface IXapi {

	/**
	 * invoke the API, with input and return documents as Dom, and
	 * YFSEnvironment as the environment to pass from previous calls
	 * 
	 * @param env
	 * @param apiName
	 * @param inDoc
	 * @return
	 * @throws YFSException
	 * @throws RemoteException
	 */
	Document invoke(YFSEnvironment env, String apiName, Document inDoc)
			throws YFSException, RemoteException;

	/**
	 * Metadata for this API; callers in the repository read getInterfaceClassName() from it, so it
	 * should not return null for a real API.
	 */
	IXapiMetadata getMetadata();

}
