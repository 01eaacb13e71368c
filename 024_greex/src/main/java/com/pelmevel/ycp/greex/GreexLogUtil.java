package com.pelmevel.ycp.greex;

/**
 * Sends log records to the logger registered on the context.
 */
public class GreexLogUtil {

    public static GreexLogData createLogData(int level, String msg) {
        return new GreexLogData(level, msg);
    }

    /**
     * A record is passed on only when a logger is registered and its level is not above the
     * context's log level.
     */
    public static void log(GreexContext ctx, GreexLogData data) {
        // With no context or no registered logger, the record is dropped without an error.
        if (ctx == null || ctx.getLogger() == null)
            return;
        // A higher context level lets more records through. A level 1 record passes at any context
        // level of 1 or more.
        if (data.getLevel() <= ctx.getLogLevel())
            ctx.getLogger().log(data);
    }
}
