package com.pelmevel.yfs.japi.ue;

import com.pelmevel.yfs.japi.YFSEnvironment;

/**
 * A transaction object (YFSEnvironment.setTxnObject) that takes part in the API's transaction:
 * it hears before the commit and after the commit or rollback.
 */
public interface YFSTxnCoordinatorUE {

	void beforeYantraTxnCommit(YFSEnvironment env);

	void afterYantraTxnCommit(YFSEnvironment env);

	void afterYantraTxnRollback(YFSEnvironment env);
}
