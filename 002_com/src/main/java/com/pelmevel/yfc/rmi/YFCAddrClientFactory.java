package com.pelmevel.yfc.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

/**
 * Client sockets to the remote objects of a server: to its address (jnp_host) and port.
 */
public class YFCAddrClientFactory implements RMIClientSocketFactory, Serializable {

	private static final long serialVersionUID = 1L;

	private final String host;
	private final int port;

	public YFCAddrClientFactory(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public Socket createSocket(String ignoredHost, int ignoredPort) throws IOException {
		return new Socket(host, port);
	}
}
