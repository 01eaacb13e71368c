package com.obbenor.woodstock.jta;

import java.sql.Connection;
import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Lets a plain (non-XA) connection take part in a transaction: its local transaction (autocommit
 * off from the start) is committed or rolled back when the transaction ends. It cannot prepare,
 * so it says yes to prepare and commits in the second phase.
 */
public class XAResourceWrapper implements XAResource {

	private final Connection conn;
	private int timeout;

	public XAResourceWrapper(Connection conn) throws SQLException {
		this.conn = conn;
		// Autocommit is off before the connection is used, so all its work up to commit or
		// rollback is one local transaction.
		conn.setAutoCommit(false);
	}

	/**
	 * start and end do nothing: the connection's local transaction is the branch.
	 */
	public void start(Xid xid, int flags) throws XAException {
	}

	public void end(Xid xid, int flags) throws XAException {
	}

	public int prepare(Xid xid) throws XAException {
		// Always yes, as there is nothing to prepare; a failure shows only at commit.
		return XA_OK;
	}

	public void commit(Xid xid, boolean onePhase) throws XAException {
		try {
			conn.commit();
		} catch (SQLException e) {
			// A failed commit is reported with XA_RBROLLBACK.
			throw xaException(XAException.XA_RBROLLBACK, e);
		}
	}

	public void rollback(Xid xid) throws XAException {
		try {
			conn.rollback();
		} catch (SQLException e) {
			throw xaException(XAException.XAER_RMERR, e);
		}
	}

	private static XAException xaException(int code, SQLException cause) {
		XAException ex = new XAException(code);
		ex.initCause(cause);
		return ex;
	}

	public boolean isSameRM(XAResource other) throws XAException {
		// Only the same wrapper counts as the same resource manager.
		return other == this;
	}

	public Xid[] recover(int flag) throws XAException {
		// Nothing to recover: the connection keeps no prepared branch.
		return new Xid[0];
	}

	public void forget(Xid xid) throws XAException {
	}

	public int getTransactionTimeout() throws XAException {
		return timeout;
	}

	public boolean setTransactionTimeout(int seconds) throws XAException {
		// Only stored and returned; the connection gets no timeout from it.
		timeout = seconds;
		return true;
	}
}
