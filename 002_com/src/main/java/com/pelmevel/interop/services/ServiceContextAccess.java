package com.pelmevel.interop.services;

import org.w3c.dom.Document;

/**
 * The client of a service context (the integration server): what the receivers hand their
 * messages to.
 */
public interface ServiceContextAccess {

	/**
	 * Failures of the client's setup or teardown are raised as ClientException.
	 */
	public void onInit() throws ClientException;

	public void onTerminate() throws ClientException;

	/**
	 * A message received for the sub-flow; the callback sends on and acknowledges.
	 */
	public void onMessage(String subFlowName, ServiceCallback callback, ServiceMessage message)
			throws ClientException;

	/**
	 * Like onMessage, but for a bare DOM document with no ServiceMessage and no sub-flow name.
	 */
	public void onDocument(ServiceCallback callback, Document document) throws ClientException;
}
