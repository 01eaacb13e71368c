/*
 * Dynamic MBean for the server this code runs in; PLTJMXInitializer gives it type
 * MyApplicationServer or MyAgentServer, and it sets only its description and class name.
 */
package com.ibm.sterling.afc.jmx;

import javax.management.DynamicMBean;
import javax.management.MBeanRegistration;
import javax.management.ObjectName;

public class PLTJMXCurrentServerMBean extends PLTJMXServerMBean implements DynamicMBean, PLTJMXConstants, MBeanRegistration{

	public PLTJMXCurrentServerMBean(String aServerId, String serverType, ObjectName mbeanName) {
		super(aServerId, serverType, mbeanName);
		dDescription = "Implementation of a dynamic MBean for Current Agent Server.";
		dClassName = this.getClass().getName();
	}

}
