package com.pelmevel.yfc.rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

/**
 * Server sockets bound to one address of the machine (the jnp_host property).
 */
public class YFCAddrSocketFactory implements RMIServerSocketFactory
{
    private final InetAddress address;

    public YFCAddrSocketFactory(String host) throws IOException
    {
        address = InetAddress.getByName(host);
    }

    public ServerSocket createServerSocket(int port) throws IOException
    {
        return new ServerSocket(port, 0, address);
    }

    public boolean equals(Object o)
    {
        return o instanceof YFCAddrSocketFactory && ((YFCAddrSocketFactory) o).address.equals(address);
    }

    public int hashCode()
    {
        return address.hashCode();
    }
}
