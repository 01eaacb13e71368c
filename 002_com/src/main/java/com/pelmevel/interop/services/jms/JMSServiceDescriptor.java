package com.pelmevel.interop.services.jms;

import com.pelmevel.interop.services.ServiceDescriptor;

/**
 * Names a JMS receiver or sender to the administration tasks.
 */
public class JMSServiceDescriptor extends ServiceDescriptor {

	/**
	 * Built from the settings of one JMS receiver or sender of a flow.
	 */
	public JMSServiceDescriptor(JMSTransportProperties props) {
		super(props);
	}
}
