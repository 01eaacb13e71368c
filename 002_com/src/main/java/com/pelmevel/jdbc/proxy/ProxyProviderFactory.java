/*
 * Chooses one ProxyProvider when the class loads, and getProvider hands that same instance to
 * every caller.
 */
package com.pelmevel.jdbc.proxy;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.util.YFCConfigurator;

public class ProxyProviderFactory {
	private static ProxyProvider provider;
	static {
		boolean dynAllowed = YFCConfigurator.getInstance().getBooleanProperty("yfs.allow.dynamic.sqlproxy", true);
		boolean jvmEnabled = Utils.isTrue(Manager.getDBProperty("proxyLoggingEnabled"));
		// Proxying stays off when the property, which defaults to true, is false or when proxy
		// logging is already on; NoOpProxyProvider reports isEnabled as false.
		if (!dynAllowed || jvmEnabled) {
			provider = new NoOpProxyProvider();
		} else {
			provider = new ProxyProviderImpl();
		}
	}
	public static ProxyProvider getProvider() {
		return provider;
	}
}
