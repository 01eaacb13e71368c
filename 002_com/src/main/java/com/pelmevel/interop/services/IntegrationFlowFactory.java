package com.pelmevel.interop.services;

/**
 * Gives the flow an API or a service runs through: the default one, one of an API version, or a
 * service flow by name.
 */
public abstract class IntegrationFlowFactory {

	public abstract IntegrationFlow getDefaultIntegrationFlow();

	/**
	 * The flow for the given API version, rather than the default one.
	 */
	public abstract IntegrationFlow getVersionedFlow(String version);

	public abstract IntegrationFlow getIntegrationFlow(String flowName);
}
