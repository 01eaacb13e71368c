package com.pelmevel.yfs.japi.pcaeventcallback;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.util.Map;

/**
 * A callback registered with PCAEventCallbackHandler for a transaction's event, called before or
 * after the event's conditions run. Data type 1: data is a YFCDocument (a copy); 0: a Map.
 */
public interface PCAEventCallback {

	/**
	 * With data type 1 the document is a copy, so changes to it do not reach the event's own data.
	 */
	boolean doAction(YFSEnvironment env, String transactionId, String eventId, Map keyData, int dataType, Object data)
			throws YFSException;
}
