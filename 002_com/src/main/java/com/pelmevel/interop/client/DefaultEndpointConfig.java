/*
 * Serves the client's own settings as an endpoint, checking the override map before the client
 * properties.
 */
package com.pelmevel.interop.client;

import com.pelmevel.yfc.util.YFCCommon;

import java.util.HashMap;
import java.util.Map;

/**
 * The client's own settings (yifclient.properties and the override map), seen as an endpoint.
 */
class DefaultEndpointConfig extends EndpointConfig {

	private final YIFClientProperties props;
	private final Map<String, String> overrideProps;

	DefaultEndpointConfig(YIFClientProperties props, Map<String, String> overrideProps) {
		this.props = props;
		this.overrideProps = overrideProps == null ? new HashMap<String, String>() : overrideProps;
	}

	@Override
	protected String getLocalProperty(String name) {
		// Local and full lookups are the same here, because these settings have no parent to fall
		// back to.
		return getProperty(name);
	}

	@Override
	public String getProperty(String key) {
		String val = overrideProps.get(key);
		// A void override falls through to the value from getYIFProperty.
		if (YFCCommon.isVoid(val)) {
			val = props.getYIFProperty(key);
		}
		return val;
	}
}
