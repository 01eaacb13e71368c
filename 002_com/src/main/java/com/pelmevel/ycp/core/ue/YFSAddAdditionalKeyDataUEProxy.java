package com.pelmevel.ycp.core.ue;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;
import com.pelmevel.yfs.japi.ue.YFSAddAdditionalKeyDataUE;

import java.util.Map;

/**
 * The proxy class of the user exit "yfs.ue.addAdditionalKeyData.class" (YFS_USER_EXIT.PROXY_CLASS):
 * runs the configured implementation in its own transaction id, one call at a time when the
 * implementation limits its calls.
 */
public class YFSAddAdditionalKeyDataUEProxy extends YCPUEDefaultImpl implements YFSAddAdditionalKeyDataUE {

	public boolean addAdditionalKeyData(YFSEnvironment env, String sTranID, String sEventID, Map keyData,
			int iDataType, Object inData) throws YFSUserExitException {
		// State is captured before the invocation limit is taken. It is handed back in the
		// finally, after the lock is released.
		Object state = preserveStatePreUE(env);
		handleLimitedInvocation(env, "yfs.ue.addAdditionalKeyData.class");
		try {
			return ((YFSAddAdditionalKeyDataUE) actualInstance).addAdditionalKeyData(env, sTranID, sEventID, keyData,
					iDataType, inData);
		} catch (YFSUserExitException e) {
			// User exit exceptions pass through unchanged; any other exception is wrapped by
			// getUserExitException.
			throw e;
		} catch (Exception e) {
			throw getUserExitException(e);
		} finally {
			releaseLock(env);
			restoreStatePostUE(env, state);
		}
	}
}
