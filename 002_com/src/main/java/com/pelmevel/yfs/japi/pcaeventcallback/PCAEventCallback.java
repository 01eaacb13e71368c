package com.pelmevel.yfs.japi.pcaeventcallback;

import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Map;

/**
 * A callback registered with PCAEventCallbackHandler for a transaction's event, called before or
 * after the event's conditions run. Data type 1: inData is a YFCDocument (a copy); 0: a Map.
 */
public interface PCAEventCallback {

	void doAction(YFSEnvironment env, String sTranID, String sEventID, Map keyData, int iDataType, Object inData)
			throws Exception;
}
