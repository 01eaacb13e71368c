package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_Object_LockDBHome;
import com.pelmevel.shared.dbi.YFS_Object_Lock;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;

public  class YFS_Object_LockImpl extends YFS_Object_Lock { 

	/**
	 * Locks the lock record of a table's key (YFS_OBJECT_LOCK) until the context's transaction
	 * ends, waiting for another transaction that holds it; the record is made (and so held) when
	 * there is none and createIfNotFound is set. A lock owner, when given, is written on it.
	 */
	public static void lockRecord(YFSContext ctx, String tableName, String tableKey, String lockOwner, boolean createIfNotFound) {
		YFS_Object_LockDBHome home = YFS_Object_LockDBHome.getInstance();
		PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
		qb.appendString("TABLE_NAME", "=", tableName);
		qb.appendAND();
		qb.appendString("TABLE_KEY", "=", tableKey);
		// This plain select only finds the row's key; the lock is taken further down, by primary
		// key.
		YFS_Object_Lock lock = home.selectWithWhere(ctx, qb);
		if (lock == null) {
			// Without a row and without createIfNotFound nothing is locked, and the caller is not
			// told so.
			if (!createIfNotFound)
				return;
			lock = YFS_Object_Lock.newInstance(ctx);
			lock.setTable_Name(tableName);
			lock.setTable_Key(tableKey);
			if (lockOwner != null)
				lock.setLock_Owner(lockOwner);
			// The new row stays uncommitted in this transaction, which is what holds it.
			home.insert(ctx, lock);
			return;
		}
		// Blocks until any other transaction holding the row ends.
		lock = home.selectWithPKForUpdWait(ctx, lock.getObject_Lock_Key());
		// A null owner leaves the stored owner unchanged; the row is locked either way.
		if (lockOwner != null) {
			lock.setLock_Owner(lockOwner);
			home.update(ctx, lock);
		}
	}
}
