package com.pelmevel.interop.services;

/**
 * The configuration of one transport of a server (its receivers and senders): the type names
 * the transport ("JMS", "FTP", ...), the service name the context factory that serves it.
 */
public abstract class ConfigurationDescriptor {

	/**
	 * The transport name, such as "JMS" or "FTP"; the factory makes one descriptor per type.
	 */
	public abstract String getType();

	public abstract String getServiceName();

	/**
	 * Throws when the XML text is not a valid configuration.
	 */
	public abstract void setDescription(String xmlDescription) throws InvalidConfigurationException;

	public abstract String getDescription();
}
