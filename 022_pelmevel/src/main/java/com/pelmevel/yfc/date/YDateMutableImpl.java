package com.pelmevel.yfc.date;

/**
 * YDate that can be changed in place (setTime, changeDate...). The factory methods
 * YDate.newMutable... return these.
 */
class YDateMutableImpl extends YDate {

	/**
	 * Keeps YDate's setTime, so every changing method works in place.
	 */
	YDateMutableImpl(String aStr) {
		super(aStr);
	}

	YDateMutableImpl(long aMillis) {
		super(aMillis);
	}

	@Override
	public boolean isMutable() {
		return true;
	}
}
