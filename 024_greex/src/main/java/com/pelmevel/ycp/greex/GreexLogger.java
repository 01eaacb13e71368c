package com.pelmevel.ycp.greex;

/**
 * Receives the log records of a rule evaluation; registered on the context with a log level.
 */
public interface GreexLogger {

    /**
     * Called only for records whose level is not above the context's log level.
     */
    void log(GreexLogData data);
}
