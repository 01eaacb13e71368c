package com.pelmevel.yfs.japi.ue;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;

/**
 * A transaction object (YFSEnvironment.setTxnObject) that takes part in the API's transaction:
 * it hears before the commit and after the commit or rollback.
 */
public interface YFSTxnCoordinatorUE {

	/**
	 * Called before the commit, while the transaction can still fail or be rolled back.
	 */
	void beforeYantraTxnCommit(YFSEnvironment env) throws YFSUserExitException;

	void afterYantraTxnCommit(YFSEnvironment env) throws YFSUserExitException;

	void afterYantraTxnRollback(YFSEnvironment env) throws YFSUserExitException;
}
