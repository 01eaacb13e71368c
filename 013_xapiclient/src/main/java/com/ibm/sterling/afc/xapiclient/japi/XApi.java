package com.ibm.sterling.afc.xapiclient.japi;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * XApi implemented by the factory - sends/receives via remote invocations (e.g. https, jndi etc)
 * 
 */

public interface XApi 
{

	/**
	 * creates an environment, that contains the details specified in the
	 * environmentObject
	 * 
	 * @param environmentObject
	 *            xapi will pick from this Document, to populate the environment
	 * @return XApiEnvironment opaque handle, to the newly created environment
	 * @throws XApiException
	 *             thrown from any internal exceptions.
	 */
	XApiEnvironment createEnvironment(final Document environmentObject)throws XApiException, RemoteException;


	/**
	 * releases/destroys the environment and the associated details
	 * 
	 * @param environment
	 *            as obtained from a createEnvironment
	 * @throws XApiException
	 *             thrown from any internal exceptions.
	 */
	void releaseEnvironment(XApiEnvironment environment) throws XApiException, RemoteException;

	/**
	 * 
	 * @param environment
	 *            as obtained from a createEnvironment
	 * @param apiName
	 *            the call to be invoked
	 * @param inputDocument
	 *            input xml to the call
	 * @return Document
	 * @throws XApiException
	 *             thrown from any internal exceptions.
	 */
	Document invoke(XApiEnvironment environment, String apiName, Document inputDocument) throws XApiException, RemoteException ;
	/**
	 * execute flow, passing in input and environment details as an object
	 * @param environment
	 * @param flowName
	 * @param inputDocument
	 * @return Document
	 * @throws XApiException
	 */
	Document executeFlow(XApiEnvironment environment, String flowName, Document inputDocument) throws XApiException, RemoteException;
}
