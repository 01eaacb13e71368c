package com.pelmevel.ycp.hm;

/**
 * Something the health monitor reads at regular intervals.
 */
public interface Collectable {

	/**
	 * Collects the current value, stores it and checks it against its threshold.
	 */
	public void collect();
}
