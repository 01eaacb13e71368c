package com.pelmevel.interop.services;

/**
 * Makes the service context of a configuration descriptor (one a transport type) through the
 * factory of its transport, the class the descriptor's service name names (such as
 * {@code com.pelmevel.interop.services.jms.JMSContextFactory}).
 */
public class ServiceContextFactory {

	private static final ServiceContextFactory _instance = new ServiceContextFactory();

	public static ServiceContextFactory instance() {
		return _instance;
	}

	/**
	 * The class the descriptor's service name names must subclass this one, override createContext
	 * and have an accessible no-argument constructor; a load, build or cast failure becomes a
	 * ServiceConfigurationException naming the transport type.
	 */
	public ServiceContext createContext(ConfigurationDescriptor cfg) throws ServiceException {
		ServiceContextFactory factory;
		try {
			factory = (ServiceContextFactory) Class.forName(cfg.getServiceName()).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new ServiceConfigurationException(e, "No service context for the transport " + cfg.getType());
		}
		return factory.createContext(cfg);
	}
}
