package com.pelmevel.yfc.rcp.internal;

/**
 * <DL>
 * <DT><b>Description : </b>
 * <DD>Ends the signed-in session of the client.</DD>
 * </DL>
 */
public class YRCAuthenticator {

	private YRCAuthenticator() {
	}

	/**
	 * Drops the session's sign-on token and the credentials the client was started with, so that
	 * the next start signs in again.
	 */
	public static void logout() {
		// Clears only this JVM's system properties; nothing is sent anywhere.
		System.clearProperty(YRCSSOAuthManager.SSO_TOKEN);
		System.clearProperty("userid");
		System.clearProperty("password");
	}
}
