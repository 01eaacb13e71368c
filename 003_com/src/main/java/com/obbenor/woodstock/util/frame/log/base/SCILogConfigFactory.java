/*
 * Creates the logging configurator, preferring the extended configurator class when it loads and
 * otherwise using SCILogBaseConfig.
 */
package com.obbenor.woodstock.util.frame.log.base;

/**
 * Factory for getting the Configurator Logger to manage.
 *
 */

public class SCILogConfigFactory  {

    public static ISCILogConfig newConfig() {
        ISCILogConfig config = null;
        try {
        	Class<?> c = Class.forName("com.obbenor.woodstock.util.frame.logex.SCILoggingConfigurator");
            config = (ISCILogConfig) c.newInstance();
        } catch (ClassNotFoundException e) {
            // If the extended class is not on the classpath, fall back silently; any other failure
            // is printed before falling back.
            config = new SCILogBaseConfig();
        } catch (Exception e) {
            System.err.println("Error configuring logging");
            e.printStackTrace();
            config = new SCILogBaseConfig();
        }
        return config;
    }
}
