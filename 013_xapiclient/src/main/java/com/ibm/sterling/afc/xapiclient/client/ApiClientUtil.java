/*
 * Copies the UserToken that a login call returns onto the XApiEnvironment that made the call, so
 * later calls through that environment carry it.
 */
package com.ibm.sterling.afc.xapiclient.client;

import com.ibm.sterling.afc.xapiclient.japi.XApiEnvironment;
import com.ibm.sterling.afc.xapiclient.util.XApiCommon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** 
 * Utility for post-processing API return values on the client side.
 */
class ApiClientUtil {
	public static void postProcessReturn(String apiName, Object[] args, Object ret) {
        // Only a two-argument login whose first argument is an XApiEnvironment and whose result is
        // a Document qualifies. Any other call, or a null result, is left untouched.
        if ("login".equals(apiName)&&args.length==2
                &&args[0] instanceof XApiEnvironment&&ret!=null&&ret instanceof Document) {
            Element root = ((Document)ret).getDocumentElement();
            String userToken = root.getAttribute("UserToken");
            if (!XApiCommon.isVoid(userToken)) {
                ((XApiEnvironment)args[0]).setTokenID(userToken); 
            }
        }
    }
}
