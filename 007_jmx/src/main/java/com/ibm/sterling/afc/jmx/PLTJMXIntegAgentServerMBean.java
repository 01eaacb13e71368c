package com.ibm.sterling.afc.jmx;

import javax.management.DynamicMBean;
import javax.management.MBeanRegistration;
import javax.management.ObjectName;

/**
 * Dynamic MBean for an active integration agent server other than the current one, registered
 * under the IntegAgentServerList type.
 */
public class PLTJMXIntegAgentServerMBean extends PLTJMXServerMBean implements DynamicMBean, PLTJMXConstants, MBeanRegistration{

	public PLTJMXIntegAgentServerMBean(String aServerId, String serverType, ObjectName mbeanName) {
		super(aServerId, serverType, mbeanName);
		dDescription = "Implementation of a dynamic MBean for Integration Agent Server.";
		dClassName = this.getClass().getName();
	}

}
