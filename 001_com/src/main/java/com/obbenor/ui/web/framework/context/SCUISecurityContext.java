package com.obbenor.ui.web.framework.context;

import java.io.Serializable;

/**
 * The signed-in user, kept on the HTTP session by the authentication provider.
 */
public class SCUISecurityContext implements Serializable {

	/**
	 * Serializable so it can be stored on the HTTP session along with its other attributes.
	 */
	private static final long serialVersionUID = 5400871331585939467L;

	private final String loginId;
	private final String username;

	public SCUISecurityContext(String loginId, String username) {
		this.loginId = loginId;
		this.username = username;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * False until set; the constructor does not take it, so it has to be set after the context is
	 * built.
	 */
	private boolean guestUser;

	/**
	 * Whether the session's user is the application's guest user (signed in without a login).
	 */
	public boolean isGuestUser() {
		return guestUser;
	}

	public void setGuestUser(boolean guestUser) {
		this.guestUser = guestUser;
	}

	@Override
	public String toString() {
		// Shows only the login id, not the username.
		return "SCUISecurityContext[" + loginId + "]";
	}
}
