/*
 * Implements IntegrationFlow by passing each call to a new XApiRequestDispatcher, so no dispatcher
 * state is kept between calls. Each method catches the dispatcher's RemoteException and rethrows
 * it wrapped in a YFCException.
 */
package com.pelmevel.integration.adapter;

import com.pelmevel.interop.client.XApiRequestDispatcher;
import com.pelmevel.interop.services.IntegrationFlow;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

class IntegrationFlowAdapter implements IntegrationFlow {

	/* (non-Javadoc)
	 * @see com.pelmevel.interop.services.IntegrationFlow#invoke(com.pelmevel.yfs.japi.YFSEnvironment, java.lang.String, org.w3c.dom.Document)
	 */
	@Override
	public Document invoke(YFSEnvironment env, String apiName, Document inDoc)
			throws YFSException {
		try {
			return new XApiRequestDispatcher().invoke(env,  apiName, inDoc);
		} catch(RemoteException e) {
			// The checked RemoteException is wrapped rather than declared, because this override
			// may declare only YFSException.
			throw new YFCException(e);
		}

	}

	/* (non-Javadoc)
	 * @see com.pelmevel.interop.services.IntegrationFlow#executeFlow(com.pelmevel.yfs.japi.YFSEnvironment, java.lang.String, org.w3c.dom.Document)
	 */
	@Override
	public Document executeFlow(YFSEnvironment env, String flowName,
			Document inDoc) throws YFSException {
		try {
			return new XApiRequestDispatcher().executeFlow(env,  flowName, inDoc);
		} catch(RemoteException e) {
			throw new YFCException(e);
		}

	}

	/* (non-Javadoc)
	 * @see com.pelmevel.interop.services.IntegrationFlow#releaseEnvironment(com.pelmevel.yfs.japi.YFSEnvironment)
	 */
	@Override
	public void releaseEnvironment(YFSEnvironment env) throws YFSException {
		try {
			new XApiRequestDispatcher().releaseEnvironment(env);
		} catch(RemoteException e) {
			throw new YFCException(e);
		}
		
	}

	/**
	 * Only params[0] is forwarded, cast to Document. Any further parameters are ignored. An empty
	 * array throws ArrayIndexOutOfBoundsException, and a first element that is not a Document
	 * throws ClassCastException.
	 */
	@Override
	public Object invoke(YFSEnvironment env, String apiName, Object... params)
			throws YFSException {
		try {
			return new XApiRequestDispatcher().invoke(env,  apiName, (Document) params[0]);
		} catch(RemoteException e) {
			throw new YFCException(e);
		}
	}

}
