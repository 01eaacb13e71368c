package com.pelmevel.interop.client;

import com.pelmevel.yfc.util.YFCCommon;

/**
 * Configuration of a named endpoint: endpoint "erp" reads its settings as "endpoint.erp.&lt;name&gt;"
 * from the parent configuration, and the parent's own settings where it has none.
 */
public class CustomEndpointConfig extends EndpointConfig {

	private final EndpointConfig delegate;
	private final String prefix;

	CustomEndpointConfig(EndpointConfig delegate, String endpoint) {
		this.delegate = delegate;
		// Endpoint "erp" gives prefix "endpoint.erp.", and every local key is read from the parent
		// under it.
		this.prefix = "endpoint." + endpoint + ".";
	}

	@Override
	protected String getLocalProperty(String name) {
		String ret = delegate.getProperty(prefix + name);
		// A missing "endpoint.erp.yif.x" falls back to "endpoint.erp.x"
		if (YFCCommon.isVoid(ret) && name.startsWith("yif.")) {
			ret = delegate.getProperty(prefix + name.substring("yif.".length()));
		}
		return ret;
	}

	@Override
	public String getProperty(String name) {
		String ret = getLocalProperty(name);
		// Endpoint keys and the API to endpoint mappings are not inherited from the parent
		if (!name.startsWith("endpoint.") && !(name.startsWith("yfs.api.") && name.endsWith(".endpoint"))) {
			if (YFCCommon.isVoid(ret)) {
				// For "yif.timeout" on endpoint erp, the order tried is endpoint.erp.yif.timeout,
				// endpoint.erp.timeout, yif.timeout, then timeout.
				ret = delegate.getProperty(name);
			}
			if (YFCCommon.isVoid(ret) && name.startsWith("yif.")) {
				ret = delegate.getProperty(name.substring("yif.".length()));
			}
		}
		return ret;
	}
}
