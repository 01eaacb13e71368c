package com.obbenor.woodstock.util.frame.log.base;

import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.Map;
import java.util.Properties;

/**
 * Primary Interface used by other code to configure and access
 * things from the JDI Core Logging Components.
 *
 */

public interface ISCILogConfig {

    public ISCILogLevelMap getLogLevelMap();

    /**
     * Fills the given loggers map in place and returns the name of the logger to use as the
     * default.
     */
    public String doConfigure(Properties props, Map<String, Logger> loggers);

    public Logger setupLogger(Properties props, String name);

    /**
     * Builds a logger straight from explicit settings rather than from a properties set.
     */
    public Logger newLogger(String name, String loglocation, String loglevel, int maxlogsize, boolean logrotate);
}
