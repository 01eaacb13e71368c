package com.ibm.sterling.afc.xapiclient.client;

import com.ibm.sterling.afc.xapiclient.util.XApiCommon;

/** 
 * Configuration of a named endpoint
 *
 */
public class CustomEndpointConfig extends EndpointConfig {
	  private final EndpointConfig delegate;
	    private final String prefix;
	    /**
	     * Endpoint "erp" reads its own settings as "endpoint.erp.<name>" from the parent config.
	     */
	    CustomEndpointConfig(EndpointConfig delegate, String endpoint) {
	    	this.delegate=delegate;
	    	this.prefix="endpoint."+endpoint+".";
	    }
		@Override
		protected String getLocalProperty(String name) {
			String ret = delegate.getProperty(prefix+name); 
			// A missing "endpoint.erp.yif.x" falls back to "endpoint.erp.x".
			if (XApiCommon.isVoid(ret)&&name.startsWith("yif.")) {
				// Fall back to the endpoint property without the yif. prefix
				ret = delegate.getProperty(prefix+name.substring("yif.".length()));
			}
			return ret;
		}

		@Override
		public String getProperty(String name) {
			String ret = getLocalProperty(name); 
			// Endpoint keys and per-API endpoint mappings are never inherited from the parent, so
			// an endpoint cannot route its APIs to another endpoint.
			if (!name.startsWith("endpoint.")) { 
				if (!(name.startsWith("yfs.api.") && name.endsWith(".endpoint"))) { 
					if (XApiCommon.isVoid(ret)) {
						ret = delegate.getProperty(name);
					}
					// Last fallback: the parent's key without "yif.", so "yif.x" can be found as
					// "x".
					if (XApiCommon.isVoid(ret)&&name.startsWith("yif.")) {
						// Fall back to the property without the yif. prefix
						ret = delegate.getProperty(name.substring("yif.".length()));
					}
				}
			}
			return ret;
		}

}
