package com.pelmevel.yfc.rmi;

import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * Exports a remote object on a free port and reports the port chosen.
 */
public class YFCRemoteExporter
{
    private YFCRemoteExporter()
    {
    }

    /**
     * Exports obj; portInfo[0] receives the port it listens on.
     */
    public static Remote exportObject(Remote obj, final int[] portInfo) throws RemoteException
    {
        RMIServerSocketFactory ssf = new RMIServerSocketFactory()
        {
            public ServerSocket createServerSocket(int port) throws IOException
            {
                ServerSocket s = new ServerSocket(port);
                portInfo[0] = s.getLocalPort();
                return s;
            }
        };
        return UnicastRemoteObject.exportObject(obj, 0, null, ssf);
    }
}
