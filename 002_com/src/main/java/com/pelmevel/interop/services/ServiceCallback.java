package com.pelmevel.interop.services;

import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * The way back to a transport (a reply queue, a caller) that an agent API is given with its
 * transport settings, and that a flow sends its messages on with: the receiver's service sends
 * and acknowledges (0 done, 1 failed: roll back, 2 suspend the service).
 */
public interface ServiceCallback {

	/**
	 * A message to fill and pass to sendMessage or sendError.
	 */
	public ServiceMessage createMessage() throws MessagingException;

	public ServiceDescriptor getServiceDescriptor();

	/** Sends the document to the sender of the given transport settings. */
	public void sendMessage(TransportProperties prop, Document doc, YFSEnvironment env) throws MessagingException;

	/** Sends the message to the sender its service id names; answers the reply, if any. */
	public ServiceMessage sendMessage(ServiceMessage m, YFSEnvironment env) throws MessagingException;

	/**
	 * Sends the message as an error rather than as a normal message.
	 */
	public void sendError(ServiceMessage m) throws MessagingException;

	/**
	 * status is one of the three codes above; 1 rolls back the received message's work, and 2
	 * suspends the service.
	 */
	public void acknowledgeMessage(int status) throws MessagingException;
}
