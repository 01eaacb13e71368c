/*
 * Routes diagnostic output for the Cassandra layer to this class's log category. print writes to
 * debug when that level is on, else to sqldebug, else nowhere, and the other two methods send
 * every message through it. traceExecution reports the hosts, trace id and page row count of a
 * result set. printMetrics reads driver metrics from the session that PLTCassandraUtil supplies.
 */
package com.ibm.sterling.afc.cassandra;

import com.codahale.metrics.Counter;
import com.codahale.metrics.Gauge;
import com.codahale.metrics.Timer;
import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.ExecutionInfo;
import com.datastax.driver.core.Host;
import com.datastax.driver.core.Metrics;
import com.datastax.driver.core.QueryTrace;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Session;
import com.datastax.driver.core.querybuilder.Insert;
import com.ibm.icu.text.SimpleDateFormat;
import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * Utility for printing data from Cassandra
 *
 */
public class PLTCassandraPrinter {

	private static final YFCLogCategory cat = YFCLogCategory.instance(PLTCassandraPrinter .class);

	private static SimpleDateFormat format = new com.ibm.icu.text.SimpleDateFormat(
			"HH:mm:ss.SSS");

	/**
	 * Only static members are used; the assert fires only when the JVM runs with assertions
	 * enabled.
	 */
	private PLTCassandraPrinter() {
		assert false: "Class should not be called for initialization";
	}

	/**
	 * Generic print method
	 */
	public static void print(Object s) {
		// Debug wins when both levels are on; sqldebug receives the String.valueOf form, so a null
		// argument logs as "null".
		if(cat.isDebugEnabled())
			cat.debug(s);
		else if(cat.isSqldebugEnabled())
			cat.sqldebug(String.valueOf(s));
	}

	/**
	 * Prints the execution details of a result set and disables tracing on the insert
	 */
	public static void traceExecution(ResultSet rs, Insert in) {
		// When neither level is on, nothing is formatted and the insert keeps its tracing.
		if (cat.isDebugEnabled() || cat.isSqldebugEnabled() ) {
			if (rs != null) {
				ExecutionInfo executionInfo = rs.getExecutionInfo();
				QueryTrace queryTrace = null;
				if (executionInfo != null) {
					queryTrace = executionInfo.getQueryTrace();
					print(String.format("Host (queried): %s",
							executionInfo.getQueriedHost().toString()));
					for (Host host : executionInfo.getTriedHosts())
						print(String.format("Host (tried): %s",
								host.toString()));
				}
				// A trace exists only if tracing was enabled on the executed statement.
				if (queryTrace != null)
					print(String.format("Trace id: %s\n\n",
							queryTrace.getTraceId().toString()));
				// Counts only the rows already in the current page, without fetching more; %2d
				// pads to width two, so 5 prints as " 5".
				print(String.format("Number of rows Fetched:%2d",
						rs.getAvailableWithoutFetching()));
				print(rs);
			} // End if resultSet != null
			// Runs whenever either log level is on, even when rs is null.
			if (in != null)
				in.disableTracing();
		} // End if trace or debug are on
	} // End traceExecution

	private static Object millis2Date(long timestamp) {
		return format.format(timestamp);
	}

	/**
	 * Prints the number of hosts, read timeouts and user requests
	 */
	public static void printMetrics() {
		print("---Metrics:");
		// getSession throws when Cassandra is disabled and opens the connection if none exists
		// yet.
		Session session = PLTCassandraUtil.getSession();
		Cluster cluster = session.getCluster();
		Metrics metrics = cluster.getMetrics();
		Gauge<Integer> gauge = metrics.getConnectedToHosts();
		Integer numberOfHosts = gauge.getValue();
		print(String.format("---Number of hosts: %d\n", numberOfHosts));
		Metrics.Errors errors = metrics.getErrorMetrics();
		Counter counter = errors.getReadTimeouts();
		print(String.format("---Number of read timeouts: %d\n",
				counter.getCount()));
		Timer timer = metrics.getRequestsTimer();
		print(String.format("---Number of user requests: %d\n", timer.getCount()));
	}
}
