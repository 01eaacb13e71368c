package com.obbenor.baseutil;

/**
 * A source of the program's settings (SCIPropertyManager over Manager, or YFCConfigurator);
 * ISCPropertyManagerFactory implementations hand them out by class name.
 */
public interface ISCPropertyManager {
}
