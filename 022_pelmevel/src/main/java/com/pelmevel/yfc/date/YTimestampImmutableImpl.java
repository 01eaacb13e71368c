package com.pelmevel.yfc.date;

/**
 * YTimestamp that cannot change once it is built: setTime (and so every changing method) throws
 * UnsupportedOperationException. The factory methods YTimestamp.new... return these. A clone is a
 * mutable copy, made to be changed.
 */
class YTimestampImmutableImpl extends YTimestamp {

	/**
	 * False while the constructors run, as they set the time through setTime themselves.
	 */
	private boolean built = false;

	YTimestampImmutableImpl(String aStr) {
		super(aStr);
		// Must stay last: setTime refuses changes from this point, so any time setting has to come
		// before it.
		built = true;
	}

	YTimestampImmutableImpl(long aMillis) {
		super(aMillis);
		built = true;
	}

	@Override
	public boolean isMutable() {
		return false;
	}

	@Override
	public void setTime(long time) {
		if (built) {
			throw new UnsupportedOperationException();
		}
		super.setTime(time);
	}

	@Override
	public Object clone() {
		// A new mutable object, not super.clone. Changing the copy never touches this timestamp.
		return new YTimestampMutableImpl(getTime());
	}
}
