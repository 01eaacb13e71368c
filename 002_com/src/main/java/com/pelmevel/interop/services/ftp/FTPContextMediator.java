package com.pelmevel.interop.services.ftp;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ClientException;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceContextMediatorBase;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

/**
 * Keeps the FTP receivers of a server by service id (their sub flow), starts, suspends and stops
 * them (a receiver that ends on an error takes itself off), and hands the files they pick to the
 * server.
 */
public class FTPContextMediator extends ServiceContextMediatorBase {

	private static YFCLogCategory cat = YFCLogCategory.instance(FTPContextMediator.class);

	/**
	 * A picked file's message, handed to the server under the receiver's sub flow; a
	 * ClientException from the server is logged and swallowed, so the receiver goes on.
	 */
	public void processMessage(Service s, ServiceMessage m) throws ServiceException {
		try {
			// Each message gets its own callback bound to the picking receiver, so the server can
			// read that receiver's descriptor.
			ac.onMessage(s.getServiceId(), new FTPCallback(s, this), m);
		} catch (ClientException e) {
			// Only a fixed text is logged; the exception itself is neither logged nor rethrown,
			// and the file counts as handled.
			cat.fatal(G11N.getString("resources/afc", "Framework client has thrown an exception !!"));
		}
	}

	/**
	 * The FTP transport only receives: there is no FTP sender to send a message to.
	 */
	public ServiceMessage dispatchMessage(ServiceMessage m, YFSEnvironment env) throws ServiceException {
		// Every call logs and throws, whatever the service id.
		cat.fatal(G11N.getString("resources/afc", "Could not find serviceId: {1}", new String[] { m.getServiceId() }));
		throw new MessagingException("FTPContextMediator1");
	}
}
