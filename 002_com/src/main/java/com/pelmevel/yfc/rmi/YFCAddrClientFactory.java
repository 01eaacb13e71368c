package com.pelmevel.yfc.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

/**
 * Client sockets to the server's configured address (the jnp_host property) and RMI port,
 * sent to clients with the stub.
 */
public class YFCAddrClientFactory implements RMIClientSocketFactory, Serializable
{
    private static final long serialVersionUID = 1L;

    private final String host;

    private final int port;

    public YFCAddrClientFactory(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    public Socket createSocket(String stubHost, int stubPort) throws IOException
    {
        return new Socket(host, port != 0 ? port : stubPort);
    }

    public boolean equals(Object o)
    {
        return o instanceof YFCAddrClientFactory && ((YFCAddrClientFactory) o).host.equals(host)
                && ((YFCAddrClientFactory) o).port == port;
    }

    public int hashCode()
    {
        return host.hashCode() + port;
    }
}
