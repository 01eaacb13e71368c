package com.pelmevel.interop.util;

import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.Hashtable;
import java.util.Map;

/**
 * Adds the JNDI settings given for the JMS servers (properties "yfs.jms.jndi.&lt;name&gt;") to the
 * environment of a naming context, e.g. yfs.jms.jndi.queue.orders=ORDERS binds a queue name.
 */
public class JNDIPropertyHelper {

	private static final String PREFIX = "yfs.jms.jndi.";

	/**
	 * The url is not used. Each matching property is added with the prefix cut off, over any entry
	 * of the same name.
	 */
	public static void getJNDIEnvironment(String url, Hashtable environment) {
		for (Map.Entry<Object, Object> e : YFCConfigurator.getInstance().getProperties().entrySet()) {
			String key = (String) e.getKey();
			if (key.startsWith(PREFIX)) {
				environment.put(key.substring(PREFIX.length()), e.getValue());
			}
		}
	}
}
