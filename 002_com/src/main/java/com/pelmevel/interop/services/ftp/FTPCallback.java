package com.pelmevel.interop.services.ftp;

import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * The callback a file picked by an FTP receiver is handed to the server with: messages sent
 * through it go to the FTPContextMediator. Nothing is acknowledged, because the receiver moves
 * each file to its completion directories itself.
 */
class FTPCallback implements ServiceCallback {

	private static YFCLogCategory cat = YFCLogCategory.instance(FTPCallback.class);

	// receiver that picked the file, null for a callback of the context
	private final Service receiver;

	private final FTPContextMediator mediator;

	FTPCallback(Service receiver, FTPContextMediator mediator) {
		this.receiver = receiver;
		this.mediator = mediator;
	}

	/**
	 * Each call gives a new, empty message.
	 */
	public ServiceMessage createMessage() throws MessagingException {
		return new ServiceMessage();
	}

	public ServiceDescriptor getServiceDescriptor() {
		// Only a callback made for a picked file has a receiver, so this fails for the context's
		// callback.
		cat.assertLog(null != receiver, "Receiver cannot be null here");
		return receiver.getServiceDescriptor();
	}

	public void sendMessage(TransportProperties prop, Document doc, YFSEnvironment env) throws MessagingException {
		ServiceMessage msg = createMessage();
		// The service id is the text of the transport properties.
		msg.setServiceId(prop.toString());
		msg.setXMLDoc(doc);
		// The result of the send is dropped; this overload returns nothing.
		sendMessage(msg, env);
	}

	public ServiceMessage sendMessage(ServiceMessage m, YFSEnvironment env) throws MessagingException {
		return mediator.dispatchMessage(m, env);
	}

	public void sendError(ServiceMessage m) throws MessagingException {
		// not implemented
		cat.warn("This message is not implemented yet and should not be invoked");
	}

	public void acknowledgeMessage(int status) throws MessagingException {
	}
}
