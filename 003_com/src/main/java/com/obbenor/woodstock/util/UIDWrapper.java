/*
 * Turns a new java.rmi.server.UID into a string on each toString call; BaseUtil.createGUID appends
 * an instance to its identifiers. The retry limit is read once, at class load, from the
 * MaxRetryUIDFormat property.
 */
package com.obbenor.woodstock.util;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.rmi.server.UID;

/**
 * Wrapper for java object UID. This class handles
 * the ArrayIndexOutOfBoundsException if thrown while formatting the UID.
 * In that case it retries the formatting for a configured
 * number of times (default is 10).
 */
public class UIDWrapper {
	
	public static final String MAX_RETRY_PROPS_KEY = "MaxRetryUIDFormat";
	private static final int DEFAULT_MAX_RETRY = 10;
	private static int maxUidFormatRetry;
	
	static {
		String valueStr = Manager.getProperty(MAX_RETRY_PROPS_KEY);
		if (valueStr != null){
			try {
				maxUidFormatRetry = (Integer.parseInt(valueStr));
				// Zero, negative and non-numeric values all fall back to 10, so "0" gives 10, and
				// "abc" logs the exception and also gives 10.
				if (maxUidFormatRetry <= 0) { 
					if (LogService.out.debug){
					LogService.logDebug("UTIL", "UTIL", "DEB_MaxRetryUIDFormat", new Object [] {String.valueOf(DEFAULT_MAX_RETRY)});
					}
					maxUidFormatRetry = DEFAULT_MAX_RETRY;
				}
			} catch (NumberFormatException e) {
				LogService.logException("UTIL", "UTIL", "ERR_MaxRetryUIDFormat", e);
				if (LogService.out.debug){
				LogService.logDebug("UTIL", "UTIL", "DEB_MaxRetryUIDFormat1", new Object [] {String.valueOf(DEFAULT_MAX_RETRY)});
				}
				maxUidFormatRetry = DEFAULT_MAX_RETRY;
			}
		} else {
			maxUidFormatRetry = DEFAULT_MAX_RETRY;
		}		
    }
	
	public UIDWrapper() {
		super();
	}
	
	public String toString() {
		UID uid = new UID();
		String uidStr = null;
		// Makes up to limit + 1 attempts on the same UID, 11 with the default. The last failure is
		// logged and rethrown.
		for (int i = 0; i <= maxUidFormatRetry; i++) {
			try {
				uidStr = uid.toString();
				break;
			} catch (ArrayIndexOutOfBoundsException ae) {
				if (i == maxUidFormatRetry){
					LogService.logError("UTIL", "UTIL", "ERR_UIDWrapper");
					throw ae;
				} else {
					continue;
				}
			}
		}
		if (uidStr == null)
			LogService.logError("UTIL", "UTIL", "ERR_UIDWrapper1");
		
		return uidStr; 
	}
	
	/**
	 * Prints one formatted UID in quotes.
	 */
	public static void main(String[] argv) {
		UIDWrapper uw = new UIDWrapper();
		System.out.println("UID = '"+uw+"'");
	}
}
