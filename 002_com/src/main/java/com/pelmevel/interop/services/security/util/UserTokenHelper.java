package com.pelmevel.interop.services.security.util;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

/**
 * User tokens: when yfs.api.security.token.enabled is set, every API call but login has to come
 * with the token its user was given at login; a call without one fails as an expired token
 * (YCP0427), which a client answers by logging in again.
 */
public class UserTokenHelper {

	public static boolean isUserTokenEnabled() {
		return YFCConfigurator.getInstance().getBooleanProperty("yfs", "yfs.api.security.token.enabled", false);
	}

	public static void validateToken(YFSContext ctx, String tokenId, String userId) throws YFSException {
		if (!isUserTokenEnabled()) {
			return;
		}
		if (YFCCommon.isVoid(tokenId)) {
			YFCException ex = new YFCException("YCP0427");
			ex.setAttribute("UserId", userId);
			throw new YFSException(ex.getXMLErrorBuf());
		}
		ctx.setTokenID(tokenId);
	}

	/**
	 * A new random token for the user's session (hex digits), set on the context.
	 */
	public static String createUserToken(YFSContext ctx, String userId) {
		byte[] bytes = new byte[16];
		new java.security.SecureRandom().nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b & 0xff));
		}
		ctx.setTokenID(token.toString());
		return token.toString();
	}
}
