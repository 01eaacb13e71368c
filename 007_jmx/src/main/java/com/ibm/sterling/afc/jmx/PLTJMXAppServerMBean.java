/*
 * Dynamic MBean for an application server other than the current one; it passes id, type and
 * object name to PLTJMXServerMBean and sets only its reported description and class name.
 */
package com.ibm.sterling.afc.jmx;

import javax.management.DynamicMBean;
import javax.management.MBeanRegistration;
import javax.management.ObjectName;

public class PLTJMXAppServerMBean extends PLTJMXServerMBean implements DynamicMBean, PLTJMXConstants, MBeanRegistration{

	public PLTJMXAppServerMBean(String aServerId, String aServerType, ObjectName mbeanName) {
		super(aServerId, aServerType, mbeanName);
		dDescription = "Implementation of a Dynamic MBean for Application Server.";
		dClassName = this.getClass().getName();		
	}

}
