package com.obbenor.woodstock.util.frame.log.base;

import com.obbenor.woodstock.util.frame.log.LogLevel;

import org.apache.log4j.Level;

/**
 * Map between the JDI LogLevel structure and the internal
 * representation and needs of the actual logging provider
 *
 */

public interface ISCILogLevelMap {

    public LogLevel toLogLevel(Level level);

    /**
     * Translates a LogLevel into the level the logging provider uses.
     */
    public Level toLevel(LogLevel level);

    /**
     * Parses the level name without regard to case before translating it.
     */
    public Level toLevel(String level);
}
