package com.obbenor.woodstock.util.frame.jdbc;

import java.sql.SQLException;

/**
 * No usable connection could be had from a pool.
 */
public class JDBCConnectionException extends SQLException {

	private static final long serialVersionUID = 1L;

	public JDBCConnectionException(String message) {
		super(message);
	}

	/**
	 * SQLException(Throwable) takes the cause's toString as the message.
	 */
	public JDBCConnectionException(Exception cause) {
		super(cause);
	}
}
