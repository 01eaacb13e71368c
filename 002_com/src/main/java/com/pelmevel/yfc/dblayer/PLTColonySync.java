package com.pelmevel.yfc.dblayer;

/**
 * The state the colonies share while their mappings are kept in step: whether a pool fact that
 * maps to no known colony is let through (a migration task sets this while it runs and puts the
 * old value back).
 */
public class PLTColonySync {

	private static final PLTColonySync instance = new PLTColonySync();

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
