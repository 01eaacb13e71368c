package com.pelmevel.yfs.japi.util;

import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Map;

/**
 * The Java extension of an event action (YFS_ACTION.JAVA_EXTENSION_PROGID, "class" or
 * "class(p1,p2)"): called with the event's data; false ends the transaction's further actions.
 * XML data arrives as its text, map data as the Map.
 */
public interface YFSEventHandlerEx {

	/**
	 * params holds the values in the parentheses of "class(p1,p2)"; data is text for XML and the
	 * Map otherwise.
	 */
	boolean handleEvent(YFSEnvironment env, String sTranID, String sActionCode, Map keyData, int iDataType,
			Object data, String sShipNode, String[] params) throws Exception;
}
