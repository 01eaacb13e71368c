package com.pelmevel.yfc.date;

import java.util.Date;

/**
 * YTime that can be changed in place. Like every YTime it stays on YTime's fixed base date:
 * setTime takes only the hours, minutes and seconds of the given instant.
 */
class YTimeMutableImpl extends YTime {

	YTimeMutableImpl(long time) {
		super(time);
	}

	@Override
	public boolean isMutable() {
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setTime(long time) {
		// Only the time of day is copied, read in the default time zone. An instant at
		// 14:30:05.250 local time gives 14:30:05 on the base date; the date part and milliseconds
		// are dropped.
		Date d = new Date(time);
		setHours(d.getHours());
		setMinutes(d.getMinutes());
		setSeconds(d.getSeconds());
	}
}
