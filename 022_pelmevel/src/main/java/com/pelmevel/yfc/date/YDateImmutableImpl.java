package com.pelmevel.yfc.date;

/**
 * YDate that cannot change once it is built: setTime (and so every changing method) throws
 * UnsupportedOperationException. The factory methods YDate.new... return these. A clone is a
 * mutable copy, made to be changed.
 */
class YDateImmutableImpl extends YDate {

	/**
	 * False while the constructors run, as they set the time through setTime themselves.
	 */
	private boolean built = false;

	YDateImmutableImpl(String aStr) {
		super(aStr);
		// Must stay last: setTime refuses changes from this point, so any time setting has to come
		// before it.
		built = true;
	}

	YDateImmutableImpl(long aMillis) {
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
		// A new mutable object, not super.clone. Changing the copy never touches this date.
		return new YDateMutableImpl(getTime());
	}
}
