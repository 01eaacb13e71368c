package com.obbenor.tools.logutil;

import java.util.logging.Logger;

/**
 * The log of the log tools themselves. It goes through java.util.logging, so that the log4j
 * classes the tools use for formatting need no configuration of their own; debug is logged at
 * FINE and is off by default.
 */
public class LogAnalyzerLog {

    private final Logger logger;

    private LogAnalyzerLog(Logger logger) {
        this.logger = logger;
    }

    public static LogAnalyzerLog getInstance(Class<?> clazz) {
        // A new wrapper each call; java.util.logging gives the same Logger for the same name.
        return new LogAnalyzerLog(Logger.getLogger(clazz.getName()));
    }

    public void debug(String msg) {
        logger.fine(msg);
    }
}
