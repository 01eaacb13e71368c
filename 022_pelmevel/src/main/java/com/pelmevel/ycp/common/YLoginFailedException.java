package com.pelmevel.ycp.common;

import com.pelmevel.yfc.util.YFCException;

/**
 * The server refused the session of the client: its login timed out or failed. The servlets
 * throw it from their calls, so it is unchecked, and it reaches the client serialized like any
 * other YFCException.
 */
public class YLoginFailedException extends YFCException {
	public YLoginFailedException() {
		// YHMMain.post spots this type along the cause chain, not by this text.
		super("Login failed or timed out");
	}
}
