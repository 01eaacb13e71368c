package com.pelmevel.yfc.date;

/**
 * YTimestamp that can be changed in place (setTime, changeDate...). The factory methods
 * YTimestamp.newMutable... return these.
 */
class YTimestampMutableImpl extends YTimestamp {

	/**
	 * Keeps YTimestamp's setTime, so changes apply in place.
	 */
	YTimestampMutableImpl(String aStr) {
		super(aStr);
	}

	YTimestampMutableImpl(long aMillis) {
		super(aMillis);
	}

	@Override
	public boolean isMutable() {
		return true;
	}
}
