package com.pelmevel.yfc.rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

/**
 * Server sockets of the remote objects bound to one address of the machine (jnp_host).
 */
public class YFCAddrSocketFactory implements RMIServerSocketFactory {

	private final InetAddress address;

	public YFCAddrSocketFactory(String host) throws IOException {
		this.address = InetAddress.getByName(host);
	}

	@Override
	public ServerSocket createServerSocket(int port) throws IOException {
		return new ServerSocket(port, 50, address);
	}
}
