package com.pelmevel.yfc.rmi;

import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Exports a server's remote object on a free port and tells the port.
 */
public class YFCRemoteExporter {

	public static Remote exportObject(YFCRemoteObjectInterface obj, int[] portInfo) throws RemoteException {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		} catch (IOException e) {
			throw new RemoteException("No free port", e);
		}
		Remote stub = UnicastRemoteObject.exportObject(obj, port);
		portInfo[0] = port;
		return stub;
	}
}
