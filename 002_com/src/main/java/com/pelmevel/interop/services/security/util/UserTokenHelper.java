package com.pelmevel.interop.services.security.util;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * User tokens: when yfs.api.security.token.enabled is set, every API call but login has to come
 * with a token its user was given at login (or by createUserToken) and that no logout has dropped;
 * a call without one fails as an expired token (YCP0427), which a client answers by logging in
 * again. A context whose user token is ignored (a user signed in without the login API) passes.
 */
public class UserTokenHelper {

	/** The tokens issued and not yet dropped, each with the user it was issued to. */
	private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	public static boolean isUserTokenEnabled() {
		return YFCConfigurator.getInstance().getBooleanProperty("yfs", "yfs.api.security.token.enabled", false);
	}

	public static void validateToken(YFSContext ctx, String tokenId, String userId) throws YFSException {
		// With token checks off, or on a context that ignores its token, the call passes and no
		// token id is set.
		if (!isUserTokenEnabled() || ctx.isUserTokenIgnored()) {
			return;
		}
		String tokenUserId = YFCCommon.isVoid(tokenId) ? null : tokens.get(tokenId);
		// A token issued to another user is refused the same as a missing one.
		if (tokenUserId == null || !tokenUserId.equals(userId)) {
			YFCException ex = new YFCException("YCP0427");
			ex.setAttribute("UserId", userId);
			throw new YFSException(ex.getXMLErrorBuf());
		}
		ctx.setTokenID(tokenId);
	}

	/**
	 * A new random token for the user's session (hex digits), kept for the user and set on the
	 * context.
	 */
	public static String createUserToken(YFSContext ctx, String userId) {
		// 16 random bytes give a 32-character hex token; for example the byte 0x0a becomes "0a".
		byte[] bytes = new byte[16];
		new java.security.SecureRandom().nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b & 0xff));
		}
		// The tokens live only in this class's static map, so a restart of the JVM drops them all.
		tokens.put(token.toString(), userId);
		ctx.setTokenID(token.toString());
		return token.toString();
	}

	/** Drops the token (a logout): it is refused from then on. */
	public static void dropUserToken(String tokenId) {
		if (!YFCCommon.isVoid(tokenId)) {
			tokens.remove(tokenId);
		}
	}
}
