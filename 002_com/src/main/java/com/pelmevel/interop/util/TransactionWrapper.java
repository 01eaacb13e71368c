package com.pelmevel.interop.util;

import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The server's access to the transaction it runs in. Outside an application server there is no
 * container transaction: a connection is taken from the pool itself.
 */
public class TransactionWrapper {

	private TransactionWrapper() {
	}

	public static Connection getConnection(String poolId) throws SQLException {
		return ConnectionService.getInstance().getConnection(poolId);
	}
}
