package com.pelmevel.interop.services.jms;

import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceContextFactory;

/**
 * The factory of the JMS service context, named by JMSConfigurationDescriptor.
 */
public class JMSContextFactory extends ServiceContextFactory {

	public ServiceContext createContext(ConfigurationDescriptor cfg) {
		// Any other descriptor type throws ClassCastException here.
		return new JMSContext((JMSConfigurationDescriptor) cfg);
	}
}
