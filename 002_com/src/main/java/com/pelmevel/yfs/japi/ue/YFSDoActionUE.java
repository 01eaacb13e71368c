package com.pelmevel.yfs.japi.ue;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;

import java.util.Map;

/**
 * User exit "yfs.ue.doAction.class": called before an event's action runs; false stops the
 * action's own steps being taken as the transaction's outcome.
 */
public interface YFSDoActionUE {

	/**
	 * inData is a YFCDocument or a Map according to iDataType; false stops the action's steps
	 * counting as the outcome.
	 */
	boolean doAction(YFSEnvironment env, String sTranID, String sActionCode, Map keyData, int iDataType,
			Object inData, String sShipNode) throws YFSUserExitException;
}
