package com.pelmevel.yfc.dblayer;

/**
 * The state the colonies share while their mappings are kept in step: whether partition mappings
 * that no colony knows are allowed. A migration task allows them while it runs and puts the old
 * value back.
 */
public class PLTColonySync {

	private static final PLTColonySync instance = new PLTColonySync();

	/**
	 * The field is volatile so a change made by the migration task is seen at once by every
	 * thread. It is false by default.
	 */
	private volatile boolean allowUnknownMappings = false;

	private PLTColonySync() {
	}

	public static PLTColonySync getInstance() {
		return instance;
	}

	public boolean getAllowUnknownMappings() {
		return allowUnknownMappings;
	}

	public void setAllowUnknownMappings(boolean allowUnknownMappings) {
		this.allowUnknownMappings = allowUnknownMappings;
	}
}
