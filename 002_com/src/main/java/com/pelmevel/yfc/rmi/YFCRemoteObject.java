package com.pelmevel.yfc.rmi;

import java.rmi.RemoteException;

/**
 * The object a server exports: calls coming in run on the objects registered with this JVM's
 * YFCRemoteManager.
 */
public class YFCRemoteObject implements YFCRemoteObjectInterface
{
    private long heartBeat;

    private String name;

    public YFCRemoteObject()
    {
    }

    public void setHeartBeat(long heartBeat)
    {
        this.heartBeat = heartBeat;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public long getHeartBeat() throws RemoteException
    {
        return heartBeat;
    }

    public String getName() throws RemoteException
    {
        return name;
    }

    public Object invoke(String objectName, String methodName, Class[] ca, Object[] args) throws RemoteException
    {
        // Dispatches to the manager of the JVM that received the call.
        return YFCRemoteManager.getCurrentInstance().invoke(objectName, methodName, ca, args);
    }
}
