package com.pelmevel.ycp.common;

/**
 * The server refused the session of the client: its login timed out or failed.
 */
public class YLoginFailedException extends Exception {
	public YLoginFailedException() {
		super("Login failed or timed out");
	}
}
