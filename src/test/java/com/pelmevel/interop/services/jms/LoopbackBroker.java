package com.pelmevel.interop.services.jms;

import org.apache.activemq.broker.BrokerService;

/**
 * An ActiveMQ broker (not persistent) on a free port of loopback, for the tests of the JMS
 * services.
 */
public class LoopbackBroker {

	public static BrokerService start() throws Exception {
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// Port 0 lets the system pick a free port, so tests can run side by side; read the bound
		// port from the connector after start.
		broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		return broker;
	}
}
