package com.pelmevel.yfc.dblayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.sql.SQLException;

import org.junit.Test;

/**
 * A call that failed on a deadlock runs again up to three times while its context is rollback
 * safe; other failures are not run again.
 */
public class YFCDeadLockConfigTest {

	@Test
	public void onlyDeadlocksOfRollbackSafeContextsAreRetried() {
		// A new context is rollback safe, which the first two asserts rely on.
		YCPContext ctx = new YCPContext("admin", "YFCDeadLockConfigTest");
		// SQLState 40001 with MariaDB error 1213 marks the failure as a deadlock.
		YFCDBException deadlock = new YFCDBException(new SQLException("Deadlock found", "40001", 1213));
		// A deadlock carried only in error XML is recognised as well.
		YFSException fromXml = new YFSException(deadlock.getXMLErrorBuf());
		assertTrue(YFCDeadLockConfig.handleRetry(ctx, deadlock, 0));
		assertTrue(YFCDeadLockConfig.handleRetry(ctx, fromXml, 2));
		// The count is of earlier retries: 2 still runs again, 3 does not.
		assertFalse(YFCDeadLockConfig.handleRetry(ctx, fromXml, 3));
		assertFalse(YFCDeadLockConfig.handleRetry(ctx, new YFCException("Record not found"), 0));
		// Once the context is not rollback safe, even a deadlock is not retried.
		ctx.setRollbackSafe(false);
		assertFalse(YFCDeadLockConfig.handleRetry(ctx, deadlock, 0));
	}
}
