/*
 * Wraps the doAction user exit. The environment's state is saved and the call is limited when
 * configured. Then either a DoAction document is built and handed to the flow, or the configured
 * implementation is called directly. Exceptions other than YFSUserExitException are wrapped by
 * getUserExitException, and the finally block releases the lock before restoring the saved state.
 */
package com.pelmevel.ycp.core.ue;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;
import com.pelmevel.yfs.japi.ue.YFSDoActionUE;

import java.util.Iterator;
import java.util.Map;

/**
 * The proxy class of the user exit "yfs.ue.doAction.class" (YFS_USER_EXIT.PROXY_CLASS): runs the
 * configured implementation, or its service (flow), in its own transaction id, one call at a
 * time when the implementation limits its calls.
 */
public class YFSDoActionUEProxy extends YCPUEDefaultImpl implements YFSDoActionUE {

	public boolean doAction(YFSEnvironment env, String sTranID, String sActionCode, Map keyData, int iDataType,
			Object inData, String sShipNode) throws YFSUserExitException {
		Object state = preserveStatePreUE(env);
		handleLimitedInvocation(env, "yfs.ue.doAction.class");
		try {
			if (useFlow) {
				YFCDocument in = YFCDocument.createDocument("DoAction");
				YFCElement root = in.getDocumentElement();
				root.setAttribute("TransactionId", sTranID);
				root.setAttribute("ActionCode", sActionCode);
				root.setAttribute("ShipNode", sShipNode);
				YFCElement keys = root.createChild("KeyData");
				if (keyData != null) {
					for (Iterator it = keyData.entrySet().iterator(); it.hasNext();) {
						Map.Entry e = (Map.Entry) it.next();
						// Each map entry becomes an attribute of KeyData named by its key, with
						// key and value both turned to text by String.valueOf, so a null value is
						// written as the string null.
						keys.setAttribute(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
					}
				}
				invokeFlow(env, in.getDocument());
				// The flow path answers true whatever the flow did, unless invokeFlow throws.
				return true;
			}
			return ((YFSDoActionUE) actualInstance).doAction(env, sTranID, sActionCode, keyData, iDataType, inData,
					sShipNode);
		} catch (YFSUserExitException e) {
			throw e;
		} catch (Exception e) {
			throw getUserExitException(e);
		} finally {
			releaseLock(env);
			restoreStatePostUE(env, state);
		}
	}
}
