package com.pelmevel.yfc.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * Exports a remote object on a free port and reports the port it got.
 */
public class YFCRemoteExporter
{
    /**
     * @param portInfo its first entry receives the port the object listens on
     */
    public static Remote exportObject(YFCRemoteObjectInterface obj, int[] portInfo) throws RemoteException
    {
        PortRecorder recorder = new PortRecorder();
        // Port 0 lets the system pick a free port. With no client factory the stub uses default
        // sockets. The recorder learns the chosen port when the export opens its server socket.
        Remote stub = UnicastRemoteObject.exportObject(obj, 0, null, recorder);
        if (portInfo != null && portInfo.length > 0)
        {
            portInfo[0] = recorder.port;
        }
        return stub;
    }

    private static class PortRecorder implements RMIServerSocketFactory, Serializable
    {
        /**
         * Stays -1 if this recorder never makes a socket.
         */
        private int port = -1;

        public ServerSocket createServerSocket(int p) throws IOException
        {
            ServerSocket s = new ServerSocket(p);
            port = s.getLocalPort();
            return s;
        }
    }
}
