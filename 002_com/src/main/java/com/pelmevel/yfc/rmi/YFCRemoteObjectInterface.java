package com.pelmevel.yfc.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote face of a server: others check by its heartbeat that the object bound under its
 * name is the running instance.
 */
public interface YFCRemoteObjectInterface extends Remote {

	long getHeartBeat() throws RemoteException;

	String getName() throws RemoteException;
}
