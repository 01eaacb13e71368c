package com.pelmevel.interop.client;

/**
 * The settings of one endpoint (an {@link EndpointConfig}) shown as YIFClientProperties, the type
 * the client factory and the clients take.
 */
public class YIFClientPropertiesWrapper extends YIFClientProperties {

	private final EndpointConfig cfg;

	YIFClientPropertiesWrapper(EndpointConfig cfg) throws ClientPropertiesNotFoundException {
		// false skips reading yifclient.properties, since every value comes from the endpoint.
		super(false);
		this.cfg = cfg;
	}

	/**
	 * Properties come only from the endpoint, so adding values is refused.
	 */
	@Override
	public void addYIFProperty(String key, String value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getProperty(String propName) {
		return cfg.getProperty(propName);
	}

	@Override
	public String getYIFProperty(String key) {
		// Agrees with getProperty, so either lookup gives the endpoint's value.
		return getProperty(key);
	}
}
