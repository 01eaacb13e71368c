package com.pelmevel.ycp.statistics;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

/**
 * A statistics interval setting, in minutes (15 when not set or not a positive number): the
 * period in milliseconds, and the delay to the next whole period of the clock, so that every
 * server's readings fall on the same instants.
 */
public class YCPStatProperty {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YCPStatProperty.class);

	private static final long DEFAULT_MINUTES = 15;

	private final long period;

	public YCPStatProperty(String prop) {
		long minutes = DEFAULT_MINUTES;
		if (!YFCCommon.isVoid(prop)) {
			try {
				minutes = Long.parseLong(prop.trim());
			} catch (NumberFormatException e) {
				cat.error("Statistics interval is not a number: " + prop);
			}
			// An unparsable value keeps 15; zero or a negative number is also set back to 15.
			if (minutes <= 0)
				minutes = DEFAULT_MINUTES;
		}
		// Example: 15 minutes give 900000 ms.
		period = minutes * 60 * 1000;
	}

	public long getPeriod() {
		return period;
	}

	public long getDelay() {
		// Time to the next multiple of the period since the epoch: at 12:07 UTC with 15 minutes, 8
		// minutes. Exactly on a boundary gives a full period, never 0.
		return period - (System.currentTimeMillis() % period);
	}
}
