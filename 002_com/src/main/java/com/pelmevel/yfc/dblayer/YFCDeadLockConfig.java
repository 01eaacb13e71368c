package com.pelmevel.yfc.dblayer;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * When a call that failed on a database deadlock is run again. A call is retried only while its
 * context can be rolled back safely (nothing outside the database was done, see
 * YFSContext.setRollbackSafe) and at most yfs.deadlock.retry.count times (3 by default). With
 * yfs.deadlock.retry.everything the sends to queues, mails and HTTP posts of a call are taken as
 * safe to repeat; with yfs.deadlock.retry.customcode the custom code of events and user exits is.
 */
public class YFCDeadLockConfig {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YFCDeadLockConfig.class);

	/** The deadlock error codes of Oracle, MySQL/MariaDB, DB2 and SQL Server. */
	private static final List<String> DEADLOCK_CODES = Arrays.asList("60", "1213", "-911", "1205");

	private YFCDeadLockConfig() {
	}

	public static boolean isRetryEverythingEnabled() {
		return YFCConfigurator.getInstance().getBooleanProperty("yfs.deadlock.retry.everything", false);
	}

	public static boolean isRetryCustomCodeEnabled() {
		return YFCConfigurator.getInstance().getBooleanProperty("yfs.deadlock.retry.customcode", false);
	}

	/** True when the failed call should run again (its transaction was rolled back). */
	public static boolean handleRetry(YFSContext ctx, Exception e, int retryCount) {
		// Only deadlocks are retried; any other failure goes back to the caller at once.
		if (!isDeadlock(e)) {
			return false;
		}
		int max = YFCConfigurator.getInstance().getIntProperty("yfs.deadlock.retry.count", 3);
		// retryCount counts the runs already repeated, so with the default of 3 a call runs at
		// most 4 times. A context that is not rollback safe is never run again.
		if (retryCount >= max || !ctx.isRollbackSafe()) {
			cat.debug("Deadlock not retried: attempt " + (retryCount + 1) + ", rollback safe " + ctx.isRollbackSafe());
			return false;
		}
		cat.debug("Deadlock, running the call again: attempt " + (retryCount + 2));
		return true;
	}

	/**
	 * A deadlock: an SQLException, or the error XML of one (YFCDBException's SQLState and
	 * DBErrorCode attributes), with SQL state 40001 or a deadlock code.
	 */
	static boolean isDeadlock(Throwable e) {
		// The whole cause chain is searched, because the SQLException may be wrapped in other
		// exceptions.
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof SQLException) {
				SQLException se = (SQLException) t;
				// The error code is compared as text so that one list serves both tests; for
				// example, -911 matches "-911".
				if ("40001".equals(se.getSQLState()) || DEADLOCK_CODES.contains(String.valueOf(se.getErrorCode()))) {
					return true;
				}
			}
			String xml = (t instanceof YFCException) ? ((YFCException) t).getXMLErrorBuf() : t.getMessage();
			// The match is on the exact attribute text, such as Name="DBErrorCode" Value="1213".
			// Other spacing or quoting does not match. A plain exception's message is searched the
			// same way.
			if (xml != null && (xml.contains("Name=\"SQLState\" Value=\"40001\"") || hasDeadlockCode(xml))) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasDeadlockCode(String xml) {
		for (String code : DEADLOCK_CODES) {
			if (xml.contains("Name=\"DBErrorCode\" Value=\"" + code + "\"")) {
				return true;
			}
		}
		return false;
	}
}
