package com.obbenor.woodstock.util.frame.log.base;

import com.obbenor.woodstock.util.frame.log.LogLevel;

import org.apache.log4j.Level;

// The Log4j LogLevel structure is:
//   OFF=2147483647    Highest possible rank and is is intended to turn off logging.
//   FATAL=50000       severe failures that will presumably lead the application to abort.
//   ERROR=40000       unexpected application behavior with application continuing if it can.
//   WARN=30000        unexpected application behavior with recovery possible.
//   INFO=20000        intended for coarse grain of application behavior
//   DEBUG=10000       intended for fine-grained debugging
//   ALL=0x80000000    Lowest possible rank and is intended to turn on logging

class SCILogBaseLevelMap implements ISCILogLevelMap {

    public Level toLevel(LogLevel level)
    {
        Level priority = null;
        // Mapped by LogLevel ordinal; all levels from ordinal 5 to 8 log as DEBUG
        switch (level.ordinal())
        {
        case 0:          priority = Level.OFF;   break;
        case 1:          priority = Level.FATAL; break;
        case 2:          priority = Level.ERROR; break;
        case 3:          priority = Level.WARN;  break;
        case 4:          priority = Level.INFO;  break;
        case 5:
        case 6:
        case 7:
        case 8:          priority = Level.DEBUG; break;
        // Any ordinal above 8 maps to ALL.
        default:         priority = Level.ALL;   break;
        }
        return priority;
    }

    public Level toLevel(String level) {
        // Delegates to LogLevel.valueOfInsensitive for the case-insensitive parse.
        return toLevel(LogLevel.valueOfInsensitive(level));
    }

    public LogLevel toLogLevel(Level level) {
        int l = level.toInt();
        // Thresholds follow the Log4j ranks, so custom levels between two ranks round down, e.g.
        // 35000 maps to WARN.
        if (l >= Integer.MAX_VALUE)  return LogLevel.NONE;
        if (l >= 50000)              return LogLevel.CRITICAL;
        if (l >= 40000)              return LogLevel.ERROR;
        if (l >= 30000)              return LogLevel.WARN;
        if (l >= 20000)              return LogLevel.INFO;
        if (l >= 10000)              return LogLevel.DEBUG;
        // Anything below DEBUG, including TRACE at 5000 and ALL, maps to ALL.
        return LogLevel.ALL;
    }
}
