/*
 * Base for property sources in which an endpoint's settings live under endpoint.<name>.<property>.
 * getEndpoint gives a named endpoint's view over this config, and getEndpointNameForApi looks up
 * yfs.api.<api>.endpoint through getLocalProperty.
 */
package com.ibm.sterling.afc.xapiclient.client;

/** 
 * Manages the Endpoints - basically endpoint.[endpointName].[endpointProperty] 
 *
 *
 */
public abstract class EndpointConfig {

	protected abstract String getLocalProperty(String name);
	
	public abstract String getProperty(String name);

	/**
	 * Gets the configuration of the named endpoint.
	 */
	public EndpointConfig getEndpoint(String name) {
		return new CustomEndpointConfig(this, name);
	}

	public String getEndpointNameForApi(String apiName) {
		return getLocalProperty("yfs.api."+apiName+".endpoint");
	}

	private XApiClientProperties wrapperProps = null;

	public XApiClientProperties asClientProperties() {
		// The wrapper is built on first use and the same one is returned afterwards.
		if (wrapperProps==null) {
			try {
				wrapperProps = new XApiClientPropertiesWrapper(this);
			} catch (XApiClientPropertiesNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
		return wrapperProps;
	}
}
