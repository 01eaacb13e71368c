package com.pelmevel.interop.client;

import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Post-processing of API replies on the client side.
 */
class ApiClientUtil {

	/**
	 * Copies the UserToken of a login reply onto the environment passed as the first argument, so
	 * later calls made with that environment carry the token.
	 */
	public static void postProcessReturn(String apiName, Object[] args, Object ret) {
		// Only a two-argument login with an environment and a Document reply qualifies. A missing
		// UserToken reads as empty and leaves the environment's token as it was.
		if ("login".equals(apiName) && args.length == 2 && args[0] instanceof YFSEnvironment
				&& ret instanceof Document) {
			Element root = ((Document) ret).getDocumentElement();
			String userToken = root.getAttribute("UserToken");
			if (!YFCCommon.isVoid(userToken)) {
				((YFSEnvironment) args[0]).setTokenID(userToken);
			}
		}
	}
}
