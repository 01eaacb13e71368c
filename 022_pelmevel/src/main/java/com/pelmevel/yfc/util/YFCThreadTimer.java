package com.pelmevel.yfc.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The named timers of one thread (see YFCTimer). Its id names the thread and the moment the
 * timer was made, so the log lines of one run can be told apart.
 */
public class YFCThreadTimer {

	public final String id;

	/**
	 * Start times by timer name, in an unlocked HashMap, so one instance belongs to one thread.
	 */
	private final Map<String, Long> started = new HashMap<String, Long>();

	public YFCThreadTimer() {
		id = Thread.currentThread().getName() + "-" + System.currentTimeMillis();
	}

	/**
	 * Starts (or restarts) the timer and returns the start time as a string.
	 */
	public String start(String name) {
		long now = System.currentTimeMillis();
		// Putting again overwrites the earlier start, so a restart measures from the latest start.
		started.put(name, Long.valueOf(now));
		return new YFCDate(now).getString(YFCDate.APP_FORMAT);
	}

	/**
	 * Stops the timer and returns the milliseconds since its start, or -1 if it was not started.
	 */
	public long end(String name) {
		// Removed on end, so a second end for the same name returns -1 until started again.
		Long start = started.remove(name);
		if (start == null) {
			return -1;
		}
		return System.currentTimeMillis() - start.longValue();
	}
}
