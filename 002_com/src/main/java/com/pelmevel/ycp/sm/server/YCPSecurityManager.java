package com.pelmevel.ycp.sm.server;

import com.ibm.sterling.Utils;
import com.pelmevel.interop.services.security.util.UserTokenHelper;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.util.YFCException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs a user in against the program's users (YFS_USER: LOGINID, PASSWORD holding the
 * SHA-256 of the password in hex, ACTIVATEFLAG).
 */
public class YCPSecurityManager {

	private YCPSecurityManager() {
	}

	/**
	 * Checks the password of the user and returns the user's data (Loginid, Username,
	 * Localecode, ActivateFlag, SuperUser, DataSecurityGroupId) with a new UserToken
	 * (UserTokenHelper keeps it for the user); an unknown user or a wrong password fails with
	 * YCP0047, a user who is not active (ActivateFlag) with YCP0055, as YFSServlet.setSessionInfo
	 * refuses him.
	 */
	public static Map login(YFSContext ctx, String userId, String password) {
		YFS_User user = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, userId);
		// An unknown user, a null password and a wrong password all fail with the same code. The
		// stored hex is trimmed and lower-cased, so padded or upper case values match digest's
		// output. isEqual compares every byte instead of stopping at the first difference.
		if (user == null || password == null
				|| !MessageDigest.isEqual(digest(password).getBytes(StandardCharsets.US_ASCII),
						user.getPassword().trim().toLowerCase().getBytes(StandardCharsets.US_ASCII))) {
			YFCException ex = new YFCException("YCP0047");
			ex.setAttribute("UserId", userId);
			throw ex;
		}
		// Checked only after the password, so an inactive user with a wrong password gets YCP0047.
		if (!Utils.isTrue(user.getActivateflag())) {
			YFCException ex = new YFCException("YCP0055");
			ex.setAttribute("UserId", userId);
			throw ex;
		}
		Map userBuf = new HashMap();
		userBuf.put("Loginid", user.getLoginid());
		userBuf.put("Username", user.getUsername());
		userBuf.put("Localecode", user.getLocalecode());
		userBuf.put("ActivateFlag", user.getActivateflag());
		userBuf.put("SuperUser", user.getSuper_User());
		userBuf.put("DataSecurityGroupId", user.getData_Security_Group_Id());
		// A new token is made on every login.
		userBuf.put("UserToken", UserTokenHelper.createUserToken(ctx, user.getLoginid()));
		return userBuf;
	}

	/** The SHA-256 of the password (UTF-8), in lower case hex: the form PASSWORD holds. */
	public static String digest(String password) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// %02x keeps the leading zero: byte 0x0a gives "0a", so the result is always 64
				// characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256; should it be missing, the failure surfaces
			// as a YFCException.
			throw new YFCException(e);
		}
	}
}
