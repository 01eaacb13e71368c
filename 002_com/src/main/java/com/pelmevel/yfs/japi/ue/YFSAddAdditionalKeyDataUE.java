package com.pelmevel.yfs.japi.ue;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;

import java.util.Map;

/**
 * User exit "yfs.ue.addAdditionalKeyData.class": called when an event is raised, before its
 * conditions are checked; it may add entries to the key data in place.
 */
public interface YFSAddAdditionalKeyDataUE {

	/**
	 * Entries go into keyData itself, so the conditions checked afterwards can see them.
	 */
	boolean addAdditionalKeyData(YFSEnvironment env, String sTranID, String sEventID, Map keyData, int iDataType,
			Object inData) throws YFSUserExitException;
}
