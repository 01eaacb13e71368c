package com.obbenor.woodstock.util.frame.log;

/**
 * The server's file log; the class a log gets when its settings name none.
 */
public class ServerLog extends Logger {

	/**
	 * Adds nothing to Logger; only its class tells it apart from other logs.
	 */
	public ServerLog() {
		super();
	}
}
