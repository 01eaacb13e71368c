package com.pelmevel.yfc.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote face of a server: what other servers call through the naming directory. The
 * heartbeat tells a live server's object from one left bound by an earlier run.
 */
public interface YFCRemoteObjectInterface extends Remote
{
    /**
     * Every method declares RemoteException, as RMI requires of a Remote interface.
     */
    long getHeartBeat() throws RemoteException;

    String getName() throws RemoteException;

    /**
     * Calls the method on the object this server registered under objectName (see
     * YFCRemoteManager.register).
     */
    Object invoke(String objectName, String methodName, Class[] ca, Object[] args) throws RemoteException;
}
