/*
 * Lets an RMI export listen only on the address its host name resolves to. Factories count as
 * equal when their host is equal.
 */
package com.pelmevel.yfc.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

/**
 * Server sockets of the remote object bound to one address (jnp_host) instead of every
 * interface.
 */
public class YFCAddrSocketFactory implements RMIServerSocketFactory, Serializable
{
    private final String host;

    public YFCAddrSocketFactory(String host)
    {
        this.host = host;
    }

    public ServerSocket createServerSocket(int port) throws IOException
    {
        // 50 is the length of the queue of waiting connections. The host is resolved on each call,
        // so a name that cannot be resolved fails here with UnknownHostException.
        return new ServerSocket(port, 50, InetAddress.getByName(host));
    }

    public boolean equals(Object o)
    {
        return o instanceof YFCAddrSocketFactory && host.equals(((YFCAddrSocketFactory) o).host);
    }

    public int hashCode()
    {
        return host.hashCode();
    }
}
