package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

/**
 * <DL>
 * <DT><b>Description : </b>
 * <DD>Single sign-on state of the client: a client started from the sign-on page gets its token
 * as the system property "ssoToken".</DD>
 * </DL>
 */
public class YRCSSOAuthManager {

	/**
	 * Shared with YRCAuthenticator.logout, which clears this property.
	 */
	static final String SSO_TOKEN = "ssoToken";

	private YRCSSOAuthManager() {
	}

	public static boolean isSSOTokenAvailable() {
		// A token of blanks only counts as missing.
		return !YRCPlatformUI.isVoid(System.getProperty(SSO_TOKEN));
	}
}
