package com.pelmevel.yfc.date;

/**
 * YTime that cannot change: it keeps YTime's setTime, which refuses every change.
 */
class YTimeImmutableImpl extends YTime {

	YTimeImmutableImpl(long time) {
		super(time);
	}

	@Override
	public boolean isMutable() {
		// Only reports immutability. The refusal itself is in YTime's setTime.
		return false;
	}
}
