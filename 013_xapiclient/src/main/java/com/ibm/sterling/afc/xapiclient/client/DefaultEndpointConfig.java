package com.ibm.sterling.afc.xapiclient.client;

import com.ibm.sterling.afc.xapiclient.util.XApiCommon;

import java.util.HashMap;
import java.util.Map;

/**
 * Default endpoint config. This is presently equivalent to the "Client" 
 * but set in a way that it can be treated like an endpoint
 *
 */
class DefaultEndpointConfig extends EndpointConfig {
	private final XApiClientProperties props;
	private final Map<String, String> overrideProps;
	DefaultEndpointConfig (XApiClientProperties props, Map<String, String> overrideProps) {
		this.props = props;
		// A null override map is treated as empty.
		this.overrideProps = overrideProps==null?new HashMap<String, String>():overrideProps;
	}
	@Override
	protected String getLocalProperty(String name) {
		// The default endpoint has no scoped keys, so local and general lookup are the same.
		return getProperty(name);
	}

	@Override
	public String getProperty(String key) {
		String val = overrideProps.get(key);
		// An empty override counts as unset and falls through to the client properties.
		if (XApiCommon.isVoid(val))
			val = props.getYIFProperty(key);
		return val;
	}

}
