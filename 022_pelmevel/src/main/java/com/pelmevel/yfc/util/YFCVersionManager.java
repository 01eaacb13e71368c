/*
 * Holds one shared manager, built by reflection when the class loads. If loading fails,
 * ExceptionInInitializerError is thrown, so getInstance is never reached with an unset instance.
 */
package com.pelmevel.yfc.util;

public abstract class YFCVersionManager
{
	private static final YFCVersionManager instance;
	
	static {
		try {
			instance = (YFCVersionManager) Class.forName("com.pelmevel.ycp.common.PLTVersionManager").newInstance();
		}
		catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}
	
	public static YFCVersionManager getInstance() {
		return instance;
	}
	
	public abstract boolean isStagedRollOutInstance();

	public abstract boolean isFeatureEnabled(String featureId);	
}
