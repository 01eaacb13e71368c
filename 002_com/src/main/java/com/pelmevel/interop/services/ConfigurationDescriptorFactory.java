/*
 * Sorts a server's transport properties into at most one JMS descriptor and one FTP descriptor,
 * returned in that order whatever the input order. An entry of any other kind throws
 * InvalidConfigurationException, and nothing is returned.
 */
package com.pelmevel.interop.services;

import com.pelmevel.interop.services.ftp.config.FTPConfigurationDescriptor;
import com.pelmevel.interop.services.jms.JMSConfigurationDescriptor;
import com.pelmevel.interop.services.jms.JMSTransportProperties;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Gathers a server's transport properties into one configuration descriptor a transport type:
 * the JMS receivers and senders into a JMSConfigurationDescriptor, the FTP ones into an
 * FTPConfigurationDescriptor. Each descriptor makes one service context.
 */
public class ConfigurationDescriptorFactory {

	public static Collection<ConfigurationDescriptor> getPropertiesByTransport(Collection<TransportProperties> txnList) {
		JMSConfigurationDescriptor jms = null;
		FTPConfigurationDescriptor ftp = null;
		// Each descriptor is created on first need, so a transport with no entries gets no
		// descriptor.
		for (TransportProperties p : txnList) {
			if (p instanceof JMSTransportProperties) {
				if (jms == null)
					jms = new JMSConfigurationDescriptor();
				jms.addTransportProperties((JMSTransportProperties) p);
			} else if (p instanceof FTPConfigurationDescriptor.ReceiverConfig) {
				if (ftp == null)
					ftp = new FTPConfigurationDescriptor();
				ftp.addReceiverConfig((FTPConfigurationDescriptor.ReceiverConfig) p);
			} else if (p instanceof FTPConfigurationDescriptor.SenderConfig) {
				if (ftp == null)
					ftp = new FTPConfigurationDescriptor();
				ftp.addSenderConfig((FTPConfigurationDescriptor.SenderConfig) p);
			} else {
				// One unknown entry fails the whole call, even after earlier entries were grouped.
				throw new InvalidConfigurationException("No service context for the transport of "
						+ p.getSubFlowName() + ": " + p.getClass().getName());
			}
		}
		// An empty input gives an empty collection.
		Collection<ConfigurationDescriptor> descriptors = new ArrayList<ConfigurationDescriptor>();
		if (jms != null)
			descriptors.add(jms);
		if (ftp != null)
			descriptors.add(ftp);
		return descriptors;
	}
}
