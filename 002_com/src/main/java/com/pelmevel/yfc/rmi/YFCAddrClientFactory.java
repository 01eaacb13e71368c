package com.pelmevel.yfc.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

/**
 * Travels with the remote object's stub: callers connect to the server's address (jnp_host) and
 * port (jnprmiport2), whatever address the stub was made with.
 */
public class YFCAddrClientFactory implements RMIClientSocketFactory, Serializable
{
    private final String host;

    private final int port;

    public YFCAddrClientFactory(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    public Socket createSocket(String stubHost, int stubPort) throws IOException
    {
        // stubHost is ignored. A port of 0 falls back to the stub's port, so ("h", 0) with
        // stubPort 4711 connects to h:4711.
        return new Socket(host, port != 0 ? port : stubPort);
    }

    public boolean equals(Object o)
    {
        // Value equality makes factories with the same host and port count as one endpoint to RMI.
        return o instanceof YFCAddrClientFactory && host.equals(((YFCAddrClientFactory) o).host)
                && port == ((YFCAddrClientFactory) o).port;
    }

    public int hashCode()
    {
        return host.hashCode() + port;
    }
}
