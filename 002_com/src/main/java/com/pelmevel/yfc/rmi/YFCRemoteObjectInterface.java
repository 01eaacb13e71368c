package com.pelmevel.yfc.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote face of a server's remote manager, bound under the server's name: its name and
 * the heartbeat (creation time) that tells one run of the server from an earlier one.
 */
public interface YFCRemoteObjectInterface extends Remote
{
    long getHeartBeat() throws RemoteException;

    String getName() throws RemoteException;
}
