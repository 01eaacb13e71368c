/*
 * Runs one transaction over XA resources: each enlisted resource is started on its own branch of a
 * random global id, and the resources and branches lists stay index-aligned. commit() first runs
 * every synchronization's beforeCompletion, then ends all branches. With one resource it commits
 * in one phase; with more it prepares each and commits those that voted XA_OK. Every outcome goes
 * through complete(), which reports it to the synchronizations and hands the transaction to
 * XAHelper.freeNoAppConnections.
 */
package com.obbenor.woodstock.jta;

import com.obbenor.woodstock.util.frame.jdbc.XAHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * A transaction of the engine: the resources enlisted in it each get a branch of its id; commit
 * runs in one phase for one resource and in two (prepare, then commit) for more. When it ends it
 * reports no transaction and its pool connections go back to their pools.
 */
public class TransactionImpl implements Transaction {

	/**
	 * The 16 bytes of a random UUID, most significant half first; every branch of this transaction
	 * shares it.
	 */
	private final byte[] globalId = toBytes(UUID.randomUUID());
	/**
	 * branches.get(i) is the Xid that resources.get(i) was started with; both lists grow only
	 * together, after a successful start.
	 */
	private final List<XAResource> resources = new ArrayList<XAResource>();
	private final List<Xid> branches = new ArrayList<Xid>();
	private final List<Synchronization> syncs = new ArrayList<Synchronization>();
	private int status = Status.STATUS_ACTIVE;

	private static byte[] toBytes(UUID id) {
		return ByteBuffer.allocate(16).putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits()).array();
	}

	public int getStatus() {
		return status;
	}

	public synchronized boolean enlistResource(XAResource xa) throws RollbackException, SystemException {
		// The rollback mark is checked before the active check, so a marked transaction gives
		// RollbackException rather than IllegalStateException.
		if (status == Status.STATUS_MARKED_ROLLBACK) {
			throw new RollbackException("Transaction is marked for rollback");
		}
		if (status != Status.STATUS_ACTIVE) {
			throw new IllegalStateException("Transaction is not active");
		}
		// An already enlisted resource (by equals) gets no second branch; false tells the caller
		// so.
		if (resources.contains(xa)) {
			return false;
		}
		// The qualifier is the resource's position plus one: the first resource gets {1}, the
		// third {3}.
		final byte[] branch = new byte[] { (byte) (resources.size() + 1) };
		Xid xid = new Xid() {
			public int getFormatId() {
				return 0x574f4f44;
			}

			public byte[] getGlobalTransactionId() {
				// Copies are handed out so that a caller changing the array cannot change this
				// Xid.
				return globalId.clone();
			}

			public byte[] getBranchQualifier() {
				return branch.clone();
			}
		};
		try {
			// Started before it is listed, so a failed start leaves both lists as they were.
			xa.start(xid, XAResource.TMNOFLAGS);
		} catch (XAException e) {
			throw systemException("enlist", e);
		}
		resources.add(xa);
		branches.add(xid);
		return true;
	}

	public synchronized boolean delistResource(XAResource xa, int flag) throws SystemException {
		int i = resources.indexOf(xa);
		if (i < 0) {
			return false;
		}
		// The resource stays listed, so commit and rollback still end and finish its branch.
		try {
			xa.end(branches.get(i), flag);
		} catch (XAException e) {
			throw systemException("delist", e);
		}
		return true;
	}

	public synchronized void registerSynchronization(Synchronization sync) throws RollbackException, SystemException {
		if (status == Status.STATUS_MARKED_ROLLBACK) {
			throw new RollbackException("Transaction is marked for rollback");
		}
		syncs.add(sync);
	}

	public void setRollbackOnly() {
		status = Status.STATUS_MARKED_ROLLBACK;
	}

	public synchronized void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
			SystemException {
		if (status == Status.STATUS_MARKED_ROLLBACK) {
			rollback();
			throw new RollbackException("Transaction was marked for rollback");
		}
		for (Synchronization sync : syncs) {
			sync.beforeCompletion();
		}
		// Checked again because a beforeCompletion call may have called setRollbackOnly.
		if (status == Status.STATUS_MARKED_ROLLBACK) {
			rollback();
			throw new RollbackException("Transaction was marked for rollback");
		}
		endAll(XAResource.TMSUCCESS);
		List<Integer> toCommit = new ArrayList<Integer>();
		if (resources.size() == 1) {
			toCommit.add(0);
		} else {
			status = Status.STATUS_PREPARING;
			for (int i = 0; i < resources.size(); i++) {
				try {
					// A vote other than XA_OK keeps the branch out of the commit phase.
					if (resources.get(i).prepare(branches.get(i)) == XAResource.XA_OK) {
						toCommit.add(i);
					}
				} catch (XAException e) {
					// One failed prepare rolls back every branch, including those already
					// prepared.
					rollbackAll();
					complete(Status.STATUS_ROLLEDBACK);
					RollbackException re = new RollbackException("Prepare failed: " + e.getMessage());
					re.initCause(e);
					throw re;
				}
			}
		}
		status = Status.STATUS_COMMITTING;
		int committed = 0;
		XAException failure = null;
		// A failed commit does not stop the loop; the other branches are still committed, and only
		// the first error is kept.
		for (int i : toCommit) {
			try {
				resources.get(i).commit(branches.get(i), resources.size() == 1);
				committed++;
			} catch (XAException e) {
				if (failure == null) {
					failure = e;
				}
			}
		}
		// With three branches to commit, none committed gives HeuristicRollbackException; one or
		// two committed gives HeuristicMixedException.
		if (failure != null) {
			complete(Status.STATUS_UNKNOWN);
			if (committed == 0) {
				HeuristicRollbackException he = new HeuristicRollbackException(failure.getMessage());
				he.initCause(failure);
				throw he;
			}
			HeuristicMixedException he = new HeuristicMixedException(failure.getMessage());
			he.initCause(failure);
			throw he;
		}
		complete(Status.STATUS_COMMITTED);
	}

	public synchronized void rollback() throws SystemException {
		// Allowed only before completion; commit calls it when the rollback mark is set.
		if (status != Status.STATUS_ACTIVE && status != Status.STATUS_MARKED_ROLLBACK) {
			throw new IllegalStateException("Transaction is not active");
		}
		endAll(XAResource.TMFAIL);
		rollbackAll();
		complete(Status.STATUS_ROLLEDBACK);
	}

	private void endAll(int flag) {
		for (int i = 0; i < resources.size(); i++) {
			try {
				resources.get(i).end(branches.get(i), flag);
			} catch (XAException e) {
				// a branch that cannot end is rolled back or fails at prepare
			}
		}
	}

	private void rollbackAll() {
		status = Status.STATUS_ROLLING_BACK;
		for (int i = 0; i < resources.size(); i++) {
			try {
				resources.get(i).rollback(branches.get(i));
			} catch (XAException e) {
				// the other branches are still rolled back
			}
		}
	}

	/**
	 * Tells the synchronizations the outcome; the transaction then counts as no transaction and its
	 * pool connections are freed.
	 */
	private void complete(int outcome) {
		// getStatus shows the outcome while afterCompletion runs; afterwards it shows
		// STATUS_NO_TRANSACTION.
		status = outcome;
		for (Synchronization sync : syncs) {
			sync.afterCompletion(outcome);
		}
		status = Status.STATUS_NO_TRANSACTION;
		XAHelper.freeNoAppConnections(this);
	}

	private static SystemException systemException(String what, XAException e) {
		SystemException se = new SystemException(what + " failed: " + e.getMessage() + " (" + e.errorCode + ")");
		se.initCause(e);
		return se;
	}
}
