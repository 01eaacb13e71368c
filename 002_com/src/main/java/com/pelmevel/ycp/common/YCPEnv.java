package com.pelmevel.ycp.common;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The server's environment as the configurator sees it.
 */
public class YCPEnv {

	private YCPEnv() {
	}

	/**
	 * Adds the server JVM's own switches (the system properties named yfs.*, such as yfs.Debug)
	 * under &lt;SystemProperties&gt;&lt;Property Name Value/&gt;.
	 */
	public static void setSystemProperties(YFCElement root) {
		YFCElement props = root.createChild("SystemProperties");
		// A copy sorted by name, so the properties come out in the same order on every call.
		Map sorted = new TreeMap(System.getProperties());
		for (Iterator i = sorted.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			String name = String.valueOf(e.getKey());
			// The prefix match is case-sensitive. All other properties are left out.
			if (name.startsWith("yfs.")) {
				YFCElement p = props.createChild("Property");
				p.setAttribute("Name", name);
				p.setAttribute("Value", String.valueOf(e.getValue()));
			}
		}
	}
}
