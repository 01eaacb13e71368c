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
		// Each call takes its own connection from the named pool, and nothing here closes it.
		return ConnectionService.getInstance().getConnection(poolId);
	}

	/**
	 * Whether the call runs inside a transaction of its caller (never here: no container).
	 */
	public static boolean inTransaction() {
		return false;
	}

	/**
	 * Joins the container transaction; gives null as there is none, and the API's context
	 * commits on its own.
	 */
	public static Object joinTransaction() {
		return null;
	}

	/**
	 * Nothing to end or mark: joinTransaction gives null, and the context commits on its own.
	 */
	public static void endTransaction(Object tx) {
	}

	public static void setRollbackOnly(Object tx) {
	}
}
