package com.pelmevel.yfc.log;

import org.apache.log4j.Level;

/**
 * The log4j levels plus the program's own: VERBOSE (9000) below DEBUG, SQLDEBUG (14000) and TIMER
 * (16000) between DEBUG and INFO, ERRORDTL (45000, the details of a logged error) between ERROR
 * and FATAL, and COMMTRACE (60000) above FATAL. A log4j configuration names them as, for example,
 * "VERBOSE#com.pelmevel.yfc.log.YFCLogLevel".
 */
public class YFCLogLevel extends Level {

	/**
	 * log4j's own levels are DEBUG 10000, INFO 20000, ERROR 40000 and FATAL 50000. These values
	 * sit between them, so level comparisons order them with the standard ones.
	 */
	public static final int VERBOSE_INT = 9000;
	public static final int SQLDEBUG_INT = 14000;
	public static final int TIMER_INT = 16000;
	private static final int ERRORDTL_INT = 45000;
	private static final int COMMTRACE_INT = 60000;

	/**
	 * The last argument is the syslog equivalent: 7 is debug and 3 is error.
	 */
	public static final YFCLogLevel VERBOSE = new YFCLogLevel(VERBOSE_INT, "VERBOSE", 7);
	public static final YFCLogLevel SQLDEBUG = new YFCLogLevel(SQLDEBUG_INT, "SQLDEBUG", 7);
	public static final YFCLogLevel TIMER = new YFCLogLevel(TIMER_INT, "TIMER", 7);
	public static final YFCLogLevel ERRORDTL = new YFCLogLevel(ERRORDTL_INT, "ERRORDTL", 3);
	public static final YFCLogLevel COMMTRACE = new YFCLogLevel(COMMTRACE_INT, "COMMTRACE", 7);

	/**
	 * toLevel searches only this array before falling back to log4j. A new level must be added
	 * here to be found by name or by number.
	 */
	private static final YFCLogLevel[] CUSTOM = { VERBOSE, SQLDEBUG, TIMER, ERRORDTL, COMMTRACE };

	protected YFCLogLevel(int level, String levelStr, int syslogEquivalent) {
		super(level, levelStr, syslogEquivalent);
	}

	/**
	 * The level of that name (case ignored), or DEBUG when there is none.
	 */
	public static Level toLevel(String sArg) {
		return toLevel(sArg, Level.DEBUG);
	}

	public static Level toLevel(String sArg, Level defaultLevel) {
		if (sArg != null) {
			String name = sArg.trim();
			for (int i = 0; i < CUSTOM.length; i++) {
				// Matched on the trimmed name, ignoring case, so " timer " gives TIMER. Standard
				// names fall through to log4j.
				if (CUSTOM[i].toString().equalsIgnoreCase(name)) {
					return CUSTOM[i];
				}
			}
		}
		return Level.toLevel(sArg, defaultLevel);
	}

	/**
	 * The level of that number, or DEBUG when there is none.
	 */
	public static Level toLevel(int val) {
		for (int i = 0; i < CUSTOM.length; i++) {
			if (CUSTOM[i].toInt() == val) {
				return CUSTOM[i];
			}
		}
		// An unknown number gives DEBUG.
		return Level.toLevel(val, Level.DEBUG);
	}
}
