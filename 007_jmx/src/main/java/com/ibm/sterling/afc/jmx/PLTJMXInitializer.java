/*
 * Registers JMX MBeans for the servers that PLTJMXServerAdmin.getServerList reports as active.
 * initialize() places a fresh instance in the service registry under the IJMXInitializer name when
 * the afcjmx enable.mbean property allows it. registerMBeans() then picks an MBean server and
 * registers one MBean per peer server plus one for the current server, replacing any already held
 * under the same name. It then passes the MBean server and object names to the current server's
 * MBean through JMX invoke. The ObjectName fields keep the names from the latest loop step, and
 * postRegister reads them again.
 */
package com.ibm.sterling.afc.jmx;

import com.ibm.afc.jmx.IJMXInitializer;
import com.ibm.sterling.G11N;
import com.ibm.sterling.afc.fwk.service.util.PLTServiceRegistry;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.mdm.YFCModuleInitializer;
import com.pelmevel.yfc.rmi.YFCRemoteManager;

import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistration;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

public class PLTJMXInitializer implements YFCModuleInitializer, IJMXInitializer, MBeanRegistration {

	/**
	 * Read once at class load and defaults to true; when false, initialize registers nothing and
	 * registerMBeans returns at once.
	 */
	private static final boolean enabled = Manager.getBooleanProperty("afcjmx", "enable.mbean", true);

	private final YFCLogCategory cat = YFCLogCategory.instance(PLTJMXInitializer.class);

	/**
	 * These fields are written under the registerMBeans lock and read by postRegister, which is
	 * not synchronized, so volatile keeps those reads current.
	 */
	private volatile MBeanServer mbserver	 = null;
	private volatile ObjectName cursvrmbObjname = null;
	private volatile ObjectName integmbObjname = null;
	private volatile ObjectName appSvrmbObjname = null;

	public PLTJMXInitializer() {
	}

	@Override
	public void initialize() {
		if (enabled) {
			// The registry receives a new instance rather than this one, so the fields that
			// registerMBeans fills belong to the registered instance.
			final PLTJMXInitializer jmxinitializer = new PLTJMXInitializer();
			PLTServiceRegistry.getInstance().registerService(IJMXInitializer.class.getName(), jmxinitializer, null);
		}
	}

	@Override
	public synchronized void registerMBeans() {
		if (!enabled) {
			return;
		}

		try {

			// Each listed id is compared with this one to decide whether it gets the
			// current-server MBean or a peer MBean.
			final String curServerId = YFCRemoteManager.getCurrentInstance().getServerId();				
			
			mbserver = getMBeanServer();					
			final Map<String, String> serverTypeMap = PLTJMXServerAdmin.getServerList();
			for (Map.Entry<String, String> entry : serverTypeMap.entrySet()) {
				final String serverId = entry.getKey();
				final String serverType = entry.getValue();
				
				if (serverId != null) {
					// Reset on every entry, so after the check the field is non-null only when
					// this entry is a peer integration agent.
					integmbObjname = null;
					if (!serverId.equals(curServerId) && serverType.equals(PLTJMXConstants.INTEG_SERVER_TYPE)) {
						integmbObjname = new ObjectName(PLTJMXConstants.PLT_INTGAGENT_SERVER_MBEAN_NAME + serverId);

						// Unregistering first lets a repeated call replace the MBean instead of
						// failing with InstanceAlreadyExistsException.
						if(mbserver.isRegistered(integmbObjname)) mbserver.unregisterMBean(integmbObjname);
						mbserver.registerMBean(new PLTJMXIntegAgentServerMBean(serverId, PLTJMXConstants.INTEG_SERVER_TYPE, integmbObjname), integmbObjname);

					}
					
					// Reset on every entry, so after the check the field is non-null only when
					// this entry is a peer application server.
					appSvrmbObjname = null;
					if (!serverId.equals(curServerId) && serverType.equals(PLTJMXConstants.APP_SERVER_TYPE)) {
						appSvrmbObjname = new ObjectName(PLTJMXConstants.PLT_APPSERVER_MBEAN_NAME + serverId);

						if(mbserver.isRegistered(appSvrmbObjname)) mbserver.unregisterMBean(appSvrmbObjname);
						mbserver.registerMBean(new PLTJMXAppServerMBean(serverId, PLTJMXConstants.APP_SERVER_TYPE, appSvrmbObjname), appSvrmbObjname);
					}
					
					// For the current server, a listed type of ApplicationServer becomes
					// MyApplicationServer and any other type becomes MyAgentServer.
					if (serverId.equals(curServerId)) {
						cursvrmbObjname = new ObjectName(PLTJMXConstants.PLT_CUR_SERVER_MBEAN_NAME + curServerId);
						if(mbserver.isRegistered(cursvrmbObjname)) mbserver.unregisterMBean(cursvrmbObjname);
						if(serverType.equals(PLTJMXConstants.APP_SERVER_TYPE)) {
							mbserver.registerMBean(new PLTJMXCurrentServerMBean(curServerId,PLTJMXConstants.CUR_APP_SERVER_TYPE,cursvrmbObjname), cursvrmbObjname);
						}
						else {
							mbserver.registerMBean(new PLTJMXCurrentServerMBean(curServerId,PLTJMXConstants.CUR_SERVER_TYPE,cursvrmbObjname), cursvrmbObjname);
						}
						// A failure in these invokes is only logged at debug level, so the loop
						// goes on to register the remaining servers.
						try {
							mbserver.invoke(cursvrmbObjname,"setMbeanServer",new Object[] { mbserver }, new String[] {"MBeanServer"});
							if(integmbObjname != null) {
								mbserver.invoke(cursvrmbObjname,"setMbeanObjNames",new Object[] { integmbObjname}, new String[] {"ObjectName"});
							}
							if(appSvrmbObjname != null) {
								mbserver.invoke(cursvrmbObjname,"setMbeanObjNames",new Object[] { appSvrmbObjname}, new String[] {"ObjectName"});
							}
						} catch(Exception e) {
							if(cat.isDebugEnabled()) {
								cat.debug(G11N.getString("resources/afc", "MBean Exception during start up. Ignore for now"), e);
							}
						}
					}
				}
			}

		} catch (MalformedObjectNameException | NotCompliantMBeanException | MBeanRegistrationException | InstanceAlreadyExistsException ex) {
			if (cat.isDebugEnabled()) {
				PLTJMXUtils.printJmxException(ex);

			}
			throw new RuntimeMBeanException(new RuntimeException(ex));
		} catch (Exception e) {
			if (cat.isDebugEnabled()) {
				PLTJMXUtils.printJmxException(e);

			}
			throw new RuntimeMBeanException(new RuntimeException(e));
		}
	}

	/**
	 * Prefers the application server's own MBean server when its factory class can be reached, and
	 * otherwise falls back to the JVM platform MBean server.
	 */
	private MBeanServer getMBeanServer() {
		MBeanServer mbserver = getWebsphereMBeanServer();
		if (mbserver == null) {
			mbserver = ManagementFactory.getPlatformMBeanServer();
		}
		return mbserver;
	}

	/**
	 * Reaches the factory and its getMBeanFactory and getMBeanServer methods only by reflection. A
	 * missing class or method, or a failed instantiation or call, yields null instead of an
	 * exception.
	 */
	private MBeanServer getWebsphereMBeanServer() {
		final ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
		try {
			// With initialize set to true, the class's static initializers run during this lookup.
			final Class<?> adminServiceFactory = Class.forName("com.ibm.websphere.management.AdminServiceFactory", true, contextClassLoader);
			if (adminServiceFactory == null) {
				return null;
			}
			// now that we have a reference to the AdminServiceFactory, pull its
			// getMBeanFactory() method
			final Class<?>[] noparams = new Class[0];
			final Method mGetMBeanFactory = adminServiceFactory.getDeclaredMethod("getMBeanFactory", noparams);
			if (mGetMBeanFactory == null) {
				return null;
			}
			// create an object instance
			final Object objAdminSvcFactory = adminServiceFactory.newInstance();
			// call its getMBeanFactory() method
			final Object objMBeanFactory = mGetMBeanFactory.invoke(objAdminSvcFactory);
			if (objMBeanFactory == null) {
				return null;
			}
			// use the Class of the object returned by getMBeanFactory to find its
			// getMBeanServer() method
			final Method mGetMBeanServer = objMBeanFactory.getClass().getDeclaredMethod("getMBeanServer", noparams);
			if (mGetMBeanServer == null) {
				return null;
			}

			final MBeanServer mbserver = (MBeanServer) mGetMBeanServer.invoke(objMBeanFactory);
			return mbserver;
		} catch (InstantiationException | ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
			if (cat.isDebugEnabled()) {
				PLTJMXUtils.printJmxException(e);
			}
			return null;
		} finally {
			Thread.currentThread().setContextClassLoader(contextClassLoader);
		}
	}

	@Override
	public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception {
		if (name == null) {
			return null;
		}
		assert server == mbserver;
		return name;
	}

	@Override
	public void postRegister(Boolean registrationDone) {
		if (!registrationDone) {
			return;
		}
		assert mbserver != null && cursvrmbObjname !=  null && integmbObjname != null && appSvrmbObjname != null;
		try {

			mbserver.invoke(cursvrmbObjname,"setMbeanServer",new Object[] { mbserver }, new String[] {"MBeanServer"});
			if(integmbObjname != null) {
				mbserver.invoke(cursvrmbObjname,"setMbeanObjNames",new Object[] { integmbObjname}, new String[] {"ObjectName"});
			}
			if(appSvrmbObjname != null) {
				mbserver.invoke(cursvrmbObjname,"setMbeanObjNames",new Object[] { appSvrmbObjname}, new String[] {"ObjectName"});
			}
		} catch(Exception e) {
			if(cat.isDebugEnabled()) {
				cat.debug(G11N.getString("resources/afc", "MBean Exception during start up. Ignore for now"), e);
			}
		}
	}

	@Override
	public void preDeregister() throws Exception {
	}

	@Override
	public void postDeregister() {
	}
}
