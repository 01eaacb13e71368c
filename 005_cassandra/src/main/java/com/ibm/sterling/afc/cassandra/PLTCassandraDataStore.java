/*
 * Runs Cassandra work through the session that PLTCassandraUtil supplies: row writes, raw CQL
 * reads and statements, semicolon-split batches, keyspace and table lookups, and keyspace DDL.
 * Most failures are turned into a YFCException with an error code and, where known, the CQL text.
 * The static builder paths prepare each statement text once in a shared cache, bind the builder's
 * values by position, and run the result either directly or asynchronously. Asynchronous results
 * are read in completion order and passed to an optional IPLTCassandraResultSetHandler, which also
 * hears of failures before they are rethrown. As a ThreadGroup and uncaught-exception handler, the
 * single instance records a thread failure, which handleAsync rethrows after its own work.
 */
package com.ibm.sterling.afc.cassandra;

import com.datastax.driver.core.BoundStatement;
import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.Host;
import com.datastax.driver.core.KeyspaceMetadata;
import com.datastax.driver.core.PreparedStatement;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.ResultSetFuture;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;
import com.datastax.driver.core.SimpleStatement;
import com.datastax.driver.core.TableMetadata;
import com.datastax.driver.core.exceptions.QueryExecutionException;
import com.datastax.driver.core.exceptions.QueryValidationException;
import com.datastax.driver.core.exceptions.ReadTimeoutException;
import com.datastax.driver.core.querybuilder.Insert;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCAttrType;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import io.netty.handler.timeout.TimeoutException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * As a ThreadGroup named after this class, it receives through uncaughtException the failures of
 * threads in the group that no other handler catches.
 */
public class PLTCassandraDataStore extends ThreadGroup implements
		Thread.UncaughtExceptionHandler {
	private static final YFCLogCategory cat = YFCLogCategory.instance(PLTCassandraDataStore.class);

	/**
	 * Built eagerly when the class loads. This is the only instance, since the constructor is
	 * private.
	 */
	private static final PLTCassandraDataStore INSTANCE = new PLTCassandraDataStore();

	/**
	 * Volatile so that a value written by a failing thread is seen by the thread running
	 * handleAsync. It is only ever assigned, never cleared, so once it is set, every later
	 * handleAsync call that gets that far ends by throwing.
	 */
	private volatile Throwable uncaughtException;

	private PLTCassandraDataStore() {
		super(PLTCassandraDataStore.class.getCanonicalName());
	}

	public static PLTCassandraDataStore getInstance() {
		return INSTANCE;
	}

	/**
	 * Builds an INSERT into the table with one column per map key, bound to that key's value, and
	 * runs it synchronously. A failure is rethrown as YFC0011 carrying qString. The finally block
	 * logs and traces on both success and failure.
	 */
	public void insert(String table, Map<String, ?> map) {
		String qString = "";
		ResultSet res = null;
		Insert in = null;
		try {
			Session sess = PLTCassandraUtil.getSession();
			in = QueryBuilder.insertInto(table);
			// Tracing is switched on here whatever the log level. Query and execute switch it on
			// only when debug or sqldebug logging is enabled.
			in.enableTracing();
			qString = in.getQueryString();
			for (String key : map.keySet()) {
				in.value(key, map.get(key));
			}
			res = sess.execute(in);
		} catch (Exception e) {
			YFCException ex = createYFCException(e, "YFC0011", qString);
			throw ex;
		} finally {
			// On failure res is still null when these lines run, so traceExecution receives a null
			// result.
			PLTCassandraPrinter.print("Insert CQL: " + qString);
			PLTCassandraPrinter.print("PLTCassandra::insert into:" + table);
			PLTCassandraPrinter.print("PLTCassandra::insert map:" + map);
			PLTCassandraPrinter.print("PLTCassandra::insert execution over");
			PLTCassandraPrinter.traceExecution(res, in);
		}
	}

	/**
	 * Same steps as insert, but the error code is YFC0009. A Cassandra INSERT is an upsert, so a
	 * row with the same primary key is overwritten, and columns left out of the map keep their
	 * stored values.
	 */
	public void update(String table, Map<String, ?> map) {
		String qString = "";
		ResultSet res = null;
		Insert in = null;
		try {
			Session sess = PLTCassandraUtil.getSession();
			in = QueryBuilder.insertInto(table);
			in.enableTracing();
			qString = in.getQueryString();
			for (String key : map.keySet()) {
				in.value(key, map.get(key));
			}
			res = sess.execute(in);
		} catch (Exception e) {
			YFCException ex = createYFCException(e, "YFC0009", qString);
			throw ex;
		} finally {
			PLTCassandraPrinter.print("Update CQL: " + qString);
			PLTCassandraPrinter.print("PLTCassandra::update table:" + table);
			PLTCassandraPrinter.print("PLTCassandra::update map:" + map);
			PLTCassandraPrinter.print("PLTCassandra::update execution over");
			PLTCassandraPrinter.traceExecution(res, in);
		}
	}

	/**
	 * Runs the caller's complete CQL text unchanged, with no binding. Any failure becomes YFC0010
	 * carrying that text.
	 */
	public void delete(String query) {
		ResultSet res = null;
		try {
			PLTCassandraPrinter.print("delete " + query);
			Session sess = PLTCassandraUtil.getSession();
			res = sess.execute(query);
		} catch (Exception e) {
			YFCException ex = createYFCException(e, "YFC0010", query);
			throw ex;
		} finally {
			PLTCassandraPrinter.print("PLTCassandra::Delete CQL:" + query);
			PLTCassandraPrinter.traceExecution(res, QueryBuilder
					.insertInto(query));
		}
	}

	/**
	 * Returns the driver ResultSet typed as Object, so callers must cast it. The finally block
	 * logs the CQL after the result has been obtained and before control returns to the caller.
	 */
	public Object query(String query) {
		ResultSet res = null;
		try {
			Session sess = PLTCassandraUtil.getSession();
			SimpleStatement scan = new SimpleStatement(query);
			if (cat.isDebugEnabled() || cat.isSqldebugEnabled()) {
				scan.enableTracing();
			}
			res = sess.execute(scan);
			return res;
		} catch (Exception e) {
			YFCException ex = createYFCException(e, "YFC0006", query);
			throw ex;
		} finally {
			PLTCassandraPrinter.print("Query CQL: " + query);
			PLTCassandraPrinter.traceExecution(res, QueryBuilder
					.insertInto(query));
		}

	}

	/**
	 * Prepared statements keyed by their exact CQL text and shared by all callers. Entries are
	 * never removed. Two threads that miss on the same text at the same time both prepare it, and
	 * the later put replaces the earlier.
	 */
	private static Map<String, PreparedStatement> mstatements = new ConcurrentHashMap<String, PreparedStatement>();

	/**
	 * The synchronous builder path. It looks up or prepares the builder's statement, binds the
	 * values from setValues and blocks on execute. Every failure becomes YFC0006, and some kinds
	 * also get an error description.
	 */
	public static ResultSet execute(PLTQueryBuilder qryBuilder)
			 {
		cat.beginTimer("handleExecute");
		try {
			Session s = getSession();
			// The where clause is passed straight to prepare below, so it must be a complete CQL
			// statement with ? markers. It also serves as the cache key.
			PreparedStatement pStatement = mstatements.get(qryBuilder.getWhereClause());
			if (YFCCommon.isVoid(pStatement)) {
				pStatement = s.prepare(qryBuilder.getWhereClause());
				mstatements.put(qryBuilder.getWhereClause(), pStatement);
			}
			// The values bind by position, so their order must match the order of the ? markers in
			// the statement.
			Object[] values = setValues(qryBuilder);
			BoundStatement bStatement = pStatement.bind(values);
			if (cat.isDebugEnabled() || cat.isSqldebugEnabled()) {
				bStatement.enableTracing();
				PLTCassandraPrinter.print("Thread ID:"
						+ Thread.currentThread().getId()
						+ "::Start executing Async CQL Statement="
						+ qryBuilder.getReadableWhereClause());

			}
			ResultSet rs = s.execute(bStatement);
			PLTCassandraPrinter.traceExecution(rs, null);
			return rs;
		} catch (TimeoutException e) {
			cat.error("Thread ID:" + Thread.currentThread().getId()
					+ "::Timeout Exception", e);
			YFCException ex = new YFCException("YFC0006", e.getMessage());
			throw ex;
		} catch (ReadTimeoutException e) {
			cat.error("Thread ID:" + Thread.currentThread().getId()
					+ ":: ReadTimeoutException", e);
			YFCException ex = new YFCException("YFC0006", e.getMessage());

			throw ex;
		} catch (QueryExecutionException e) {
			cat.error("Thread ID:" + Thread.currentThread().getId()
					+ ":: QueryExecutionException", e);
			YFCException ex = new YFCException("YFC0006", e.getMessage());
			ex.setErrorDescription("An exception was thrown by Cassandra "
					+ "because it cannot successfully execute the query with"
					+ " the specified consistency level.");
			throw ex;
		} catch (QueryValidationException e) {
			cat.error("Thread ID:" + Thread.currentThread().getId()
					+ ":: QueryValidationException", e);
			YFCException ex = new YFCException("YFC0006", e.getMessage());
			ex.setErrorDescription("The Query is not Valid");
			throw ex;
		} catch (Throwable e) {
			cat.error(
					"Thread ID:" + Thread.currentThread().getId()
							+ "::Exception", e);
			YFCException ex = new YFCException("YFC0006", e.getMessage());
			ex.setErrorDescription("Thread ID:"
					+ Thread.currentThread().getId() + "::Message:"
					+ e.getMessage());

			throw ex;
		} finally {
			// Ending the timer in finally keeps it paired with beginTimer on every exit, including
			// when an exception is thrown.
			cat.endTimer("handleExecute");
		}
		
	}

	/**
	 * This routine will be used to execute the CQLs on the PLTCassandraDatabase
	 * using the Java Driver API.
	 * 
	 * @param stmt
	 */
	public void execute(String stmt) {
		// The result set is discarded. A failure is rethrown as YFC0006 carrying the statement
		// text.
		ResultSet res = null;
		try {
			PLTCassandraPrinter.print("query " + stmt);
			Session sess = PLTCassandraUtil.getSession();
			SimpleStatement scan = new SimpleStatement(stmt);
			if (cat.isDebugEnabled() || cat.isSqldebugEnabled()) {
				scan.enableTracing();
			}
			res = sess.execute(scan);
		} catch (Exception e) {
			YFCException ex = createYFCException(e, "YFC0006", stmt);
			throw ex;
		} finally {
			PLTCassandraPrinter.print("Execute CQL: " + stmt);
			PLTCassandraPrinter.traceExecution(res, QueryBuilder
					.insertInto(stmt));
		}
	}

	/**
	 * This routine will be used to execute the Batch CQLs on the
	 * PLTCassandraDatabase using the Java Driver API
	 * 
	 * @param stmt
	 */
	public void executeBatch(String stmt) {

		// A null input does nothing. An input that holds only separators and blanks is logged and
		// ignored further down.
		if (stmt == null) {
			return;
		}

		PLTCassandraPrinter.print("Batch statements:" + stmt);

		List<String> list = new ArrayList<String>();
		// The text is split on every semicolon and blank pieces are dropped. For example, "A; ;B;"
		// yields the two statements A and B.
		StringTokenizer st = new StringTokenizer(stmt, ";");
		while (st.hasMoreTokens()) {
			String line = st.nextToken().trim();
			if (YFCCommon.isStringVoid(line)) {
				continue;
			}
			list.add(line);
		}
		if (list.isEmpty()) {
			PLTCassandraPrinter.print("No Batch statements found. stmt:"
					+ stmt);
			return;
		}

		String[] queryArray = list.toArray(new String[list.size()]);

		// The statements run one by one through execute. The first failure throws and stops the
		// loop, and statements already run stay applied, so the batch is not atomic.
		for (String line : queryArray) {
			execute(line);
		}

	}

	/**
	 * This function returns a List<String> of all Table Names in the given
	 * keyspace. This function uses the JAVA Driver API of the PLTCassandra
	 * DB. If the keyspace parameter is null/empty or unknown, it fetches the
	 * Table Names of all Key Spaces.
	 * 
	 * @param keySpaceName
	 */
	public List<String> getAllCassandraTableNames(String keySpaceName) {
		// Returns an empty list when there is no cluster. Other failures are rethrown as YFC0006
		// with the keyspace name attached.
		List<String> tableNamesList = new ArrayList<String>();
		try {
			Cluster cluster = PLTCassandraUtil.getCluster();
			if (cluster == null) {
				PLTCassandraPrinter
						.print("getAllTableNames: Null cluster for Key Space:="
								+ keySpaceName);
				return tableNamesList;
			}
			// A blank or unknown keyspace falls back to reading system_schema.tables, which lists
			// tables from every keyspace. The same table name can therefore appear more than once
			// when two keyspaces share it.
			if (YFCCommon.isStringVoid(keySpaceName)
					|| null == cluster.getMetadata().getKeyspace(keySpaceName)) {
				PLTCassandraPrinter
						.print("getAllTableNames: Null or invalid Key Space");
				ResultSet results = PLTCassandraUtil
						.getSession()
						.execute(
								"SELECT * FROM system_schema.tables;");
				for (Row row : results) {
					String tableName = row.getString("table_name");
					tableNamesList.add(tableName);
					PLTCassandraPrinter.print("getAllTableNames:Table name: "
							+ tableName);
				}
			} else {
				// The keyspace is known to exist here, because the branch above handles the null
				// case.
				KeyspaceMetadata km = cluster.getMetadata().getKeyspace(keySpaceName);
				Collection<TableMetadata> tables = km.getTables();
				if (tables.isEmpty()) {
					PLTCassandraPrinter
							.print("getAllTableNames: No tables for Key Space:="
									+ keySpaceName);
				} else {
					for (Iterator<TableMetadata> iterator = tables.iterator(); iterator
							.hasNext();) {
						TableMetadata tableMetadata = iterator.next();
						String tableName = tableMetadata.getName();
						PLTCassandraPrinter
								.print("getAllTableNames: Key Space:="
										+ keySpaceName);
						PLTCassandraPrinter.print("getAllTableNames:: Table name:"
								+ tableName + " ");
						tableNamesList.add(tableName);
					}
				}
			}
		} catch (Exception e) {
			YFCException ex = new YFCException(e, "YFC0006");
			ex.setAttribute("Key Space Name:", keySpaceName);
			ex.setErrorDescription("Message:" + e.getMessage());
			throw ex;
		} finally {
			// This runs before the return and also on the failure path, so the "No tables" message
			// can be logged even when an exception is on its way out.
			if (tableNamesList.isEmpty()) {
				PLTCassandraPrinter
						.print("getAllTableNames: No tables for Key Space:="
								+ keySpaceName);
			}
		}

		return tableNamesList;
	}

	/**
	 * Reads keyspace names from the driver's cached cluster metadata rather than by query, and
	 * returns them as an immutable list.
	 */
	public List<String> getAllSchemas() {
		Session session = PLTCassandraUtil.getSession();
		ImmutableList.Builder<String> builder = ImmutableList.builder();
		for (KeyspaceMetadata meta : session.getCluster().getMetadata()
				.getKeyspaces())
			builder.add(meta.getName());
		return builder.build(); // List of String, to be returned
	}

	/**
	 * Unlike getAllCassandraTableNames, an unknown keyspace throws YFC0006 here instead of falling
	 * back to all tables.
	 */
	public static List<String> getAllTables(String schema) {
		Session session = PLTCassandraUtil.getSession();
		KeyspaceMetadata meta = session.getCluster().getMetadata()
				.getKeyspace(schema);
		if (meta == null) {
			YFCException ex = new YFCException("YFC0006");
			ex.setAttribute("Schema Name:", schema);
			ex.setErrorDescription("Message:Schema=" + schema + "Not Found");
			throw ex;
		}
		ImmutableList.Builder<String> builder = ImmutableList.builder();
		for (TableMetadata tableMeta : meta.getTables())
			builder.add(tableMeta.getName());
		return builder.build();
	}

	public Collection<Host> getAllHosts() {
		return PLTCassandraUtil.getSession().getCluster().getMetadata()
				.getAllHosts();
	}

	/**
	 * Only checks that the keyspace exists. It throws YFC0006 if the keyspace is unknown and
	 * returns nothing otherwise.
	 */
	public void getSchema(String schema) {
		getCheckedKeyspaceMetadata(schema);
	}

	/**
	 * Returns metadata that is never null, because a missing keyspace throws YFC0006 naming the
	 * schema.
	 */
	private KeyspaceMetadata getCheckedKeyspaceMetadata(String schema) {
		Session session = PLTCassandraUtil.getSession();
		KeyspaceMetadata keyspaceMetadata = session.getCluster().getMetadata()
				.getKeyspace(schema);
		if (keyspaceMetadata == null) {
			YFCException ex = new YFCException("YFC0006");
			ex.setAttribute("Schema Name:", schema);
			ex.setErrorDescription("Message:Schema=" + schema + "Not Found");
			throw ex;
		}
		return keyspaceMetadata;
	}

	/**
	 * The builder overloads all reach the static handleAsyncExecute, and the handler may be null.
	 * The string overloads go through handleAsync on the singleton.
	 */
	public static void executeAsync(PLTQueryBuilder oQryBuilder)
			throws YFCException {
		executeAsync(oQryBuilder, null);
	}

	public static void executeAsync(PLTQueryBuilder oQryBuilder,
			IPLTCassandraResultSetHandler handler) throws YFCException {
		List<PLTQueryBuilder> list = new ArrayList<PLTQueryBuilder>();
		list.add(oQryBuilder);
		handleAsyncExecute(list, handler);

	}

	public static void executeAsync(List<PLTQueryBuilder> qryBuilderList,
			IPLTCassandraResultSetHandler handler) throws YFCException {
		handleAsyncExecute(qryBuilderList, handler);
	}

	/**
	 * A null statement returns quietly without running anything. handleAsync only rejects an empty
	 * list, and these overloads never pass one.
	 */
	public static void executeAsync(String stmt) throws YFCException {
		List<String> listOfCqls = new ArrayList<String>();
		if (stmt != null) {
			listOfCqls.add(stmt);
			getInstance().handleAsync(listOfCqls, null, null);
		}
	}

	public static void executeAsync(String stmt,
			IPLTCassandraResultSetHandler handler) throws YFCException {
		List<String> listOfCqls = new ArrayList<String>();
		if (stmt != null) {
			listOfCqls.add(stmt);
			getInstance().handleAsync(listOfCqls, handler, null);
		}

	}


	public static void executeAsync(String stmt,
			IPLTCassandraResultSetHandler handler, List<Object[]> paramVals)
			throws YFCException {
		List<String> listOfCqls = new ArrayList<String>();
		if (stmt != null) {
			listOfCqls.add(stmt);
			getInstance().handleAsync(listOfCqls, handler, paramVals);

		}
	}

	/**
	 * Throws YFC0011 for a null or empty list. With a handler, it delegates and wraps any failure
	 * as YFC0006 after calling handler.handleException. Without one, it sends every statement,
	 * then blocks on each future in submission order.
	 */
	private void handleAsync(List<String> listOfCqls,
			IPLTCassandraResultSetHandler handler, List<Object[]> paramVals)
			throws YFCException {
		if (YFCCommon.isVoid(listOfCqls) || !(listOfCqls.size() > 0)) {
			YFCException ex = new YFCException("YFC0011",
					"Null Insert Statement");
			ex.setErrorDescription("Message:NULL Statement passed");
			throw ex;
		} else {
			if (handler != null) {
				try {
					handleAsyncExecute(listOfCqls, handler, paramVals);
				} catch (Throwable e) {
					handler.handleException(e);
					YFCException ex = createYFCException(new Exception(e),
							"YFC0006", null);

					throw ex;
				}
			} else {
				try {
					List<ResultSetFuture> futures = new ArrayList<ResultSetFuture>();
					for (String stmt : listOfCqls) {
						PLTCassandraPrinter.print("Async CQL Statement: "
								+ stmt);
					}
					futures.addAll(sendQueries(listOfCqls, paramVals));
					for (ResultSetFuture futureResultSet : futures) {
						try {
							// getUninterruptibly keeps waiting through thread interrupts. The
							// first failed future stops the loop, though the remaining statements
							// have already been sent.
							futureResultSet.getUninterruptibly();
						} catch (Exception e) {
							YFCException ex = createYFCException(
									new Exception(e), "YFC0006", null);
							throw ex;
						}
					}

				} catch (Throwable e) {
					YFCException ex = createYFCException(new Exception(e),
							"YFC0006", null);
					throw ex;
				}
			}

			// Checked only after the calling thread's own work has succeeded. It surfaces whatever
			// failure uncaughtException last recorded, wrapped in a RuntimeException.
			if (uncaughtException != null) {
				throw new RuntimeException(uncaughtException);
			}
		}

	}


	/**
	 * Submits every builder's bound statement before waiting on any of them. It then reads the
	 * results in completion order, so the handler sees them in the order they finish, not the
	 * order of the list. For example, builders A and B may reach the handler as B then A.
	 */
	private static void handleAsyncExecute(List<PLTQueryBuilder> qryBuilderList,
			IPLTCassandraResultSetHandler handler) throws YFCException {
		cat.beginTimer("handleAsyncExecute");
		try {
			Session s = getSession();
			List<ResultSetFuture> futures = new ArrayList<ResultSetFuture>();
			for (PLTQueryBuilder qryBuilder : qryBuilderList) {
				PreparedStatement pStatement = mstatements.get(qryBuilder.getWhereClause());
				if (YFCCommon.isVoid(pStatement)) {
					pStatement = s.prepare(qryBuilder.getWhereClause());
					mstatements.put(qryBuilder.getWhereClause(), pStatement);
				}
				Object values[] = setValues(qryBuilder);
				BoundStatement bStatement = pStatement.bind(values);
				if (cat.isDebugEnabled() || cat.isSqldebugEnabled()) {
					bStatement.enableTracing();
					PLTCassandraPrinter.print("Thread ID:"
							+ Thread.currentThread().getId()
							+ "::Start executing Async CQL Statement="
							+ qryBuilder.getReadableWhereClause());

				}
				futures.add(s.executeAsync(bStatement));
			}
			cat.sqldebug("Waiting for futures to finish work");
			@SuppressWarnings("deprecation")
			List<ListenableFuture<ResultSet>> listenableFutureResultSetList = Futures
					.inCompletionOrder(futures);
			cat.beginTimer("PLTCassandraDataStore.handleResultSet");
			for (ListenableFuture<ResultSet> future : listenableFutureResultSetList) {
				// get blocks until a result is ready. A failure stops the loop, and the handler
				// gets no further result sets even though the other statements were already
				// submitted.
				ResultSet rs = future.get();
				PLTCassandraPrinter.traceExecution(rs, null);
				if (handler != null)
					handler.handleResultSet(rs);
			}
			cat.endTimer("PLTCassandraDataStore.handleResultSet");

		} catch (TimeoutException e) {
			cat.error("Thread ID:" + Thread.currentThread().getId()
					+ "::Timeout Exception", e);
			YFCException ex = new YFCException("YFC0006", e.getMessage());
			if (handler != null)
				handler.handleException(ex);
			throw ex;
		} catch (ReadTimeoutException e) {
			cat.error("Thread ID:" + Thread.currentThread().getId()
					+ ":: ReadTimeoutException", e);
			YFCException ex = new YFCException("YFC0006", e.getMessage());

			if (handler != null)
				handler.handleException(ex);
			throw ex;
		} catch (QueryExecutionException e) {
			cat.error("Thread ID:" + Thread.currentThread().getId()
					+ ":: QueryExecutionException", e);
			YFCException ex = new YFCException("YFC0006", e.getMessage());
			ex.setErrorDescription("An exception was thrown by Cassandra "
					+ "because it cannot successfully execute the query with"
					+ " the specified consistency level.");
			if (handler != null)
				handler.handleException(ex);
			throw ex;
		} catch (QueryValidationException e) {
			cat.error("Thread ID:" + Thread.currentThread().getId()
					+ ":: QueryValidationException", e);
			YFCException ex = new YFCException("YFC0006", e.getMessage());
			ex.setErrorDescription("The Query is not Valid");
			if (handler != null)
				handler.handleException(ex);
			throw ex;
		} catch (Throwable e) {
			cat.error(
					"Thread ID:" + Thread.currentThread().getId()
							+ "::Exception", e);
			YFCException ex = new YFCException("YFC0006", e.getMessage());
			ex.setErrorDescription("Thread ID:"
					+ Thread.currentThread().getId() + "::Message:"
					+ e.getMessage());
			if (handler != null)
				handler.handleException(ex);
			throw ex;
		} finally {
			cat.endTimer("handleAsyncExecute");
		}
	}

	/**
	 * Each column value must be a YFCAttrType whose value is a String or null, or a
	 * ClassCastException is thrown. For example, two attributes holding "10" and "X" give the
	 * array {"10", "X"}.
	 */
	private static Object[] setValues(PLTQueryBuilder qryBuilder) {

		Object[] values = new Object[qryBuilder.getColumnValues().length];
		Object[] arr = qryBuilder.getColumnValues();
		for (int i = 0; i < arr.length; i++) {
			YFCAttrType attrType = (YFCAttrType) arr[i];
			values[i] = (String) attrType.value;
		}
		return values;
	}

	/**
	 * Must be given a handler that is not null, because handleResultSet and handleException are
	 * called on it without a check. handleAsync calls this only when a handler is set.
	 */
	private void handleAsyncExecute(List<String> listOfCqls,
			IPLTCassandraResultSetHandler handler, List<Object[]> paramVals)
			throws YFCException {
		try {

			List<ResultSetFuture> futures = sendQueries(listOfCqls, paramVals);

			@SuppressWarnings("deprecation")
			List<ListenableFuture<ResultSet>> listenableFutureResultSetList = Futures
					.inCompletionOrder(futures);
			for (ListenableFuture<ResultSet> future : listenableFutureResultSetList) {
				ResultSet rs = future.get();
				handler.handleResultSet(rs);
			}
			cat.debug("Waiting for futures to finish work");

		} catch (TimeoutException ex) {
			cat.error("Thread ID:" + Thread.currentThread().getId()
					+ "::Timeout Exception", ex);
			YFCException e = new YFCException("YFC0006", ex.getMessage());
			handler.handleException(e);
			throw e;
		} catch (Throwable e) {
			cat.error(
					"Thread ID:" + Thread.currentThread().getId()
							+ "::Exception", e);
			YFCException ex = new YFCException("YFC0006", e.getMessage());
			ex.setErrorDescription("Thread ID:"
					+ Thread.currentThread().getId() + "::Message:"
					+ e.getMessage());
			throw ex;
		} finally {
			PLTCassandraPrinter.print("Thread ID:"
					+ Thread.currentThread().getId() + "::End Execute async");
		}

	}

	/**
	 * With parameter sets, every statement is bound to every set. For example, 2 sets and 3
	 * statements give 6 futures, grouped by set. These statements are prepared on each call and
	 * are not cached in mstatements. Without parameter sets, each CQL string is sent unbound as a
	 * SimpleStatement.
	 */
	private List<ResultSetFuture> sendQueries(List<String> listOfCqls,
			List<Object[]> paramValsListOfArray) throws Exception {
		List<ResultSetFuture> futures = null;
		if (paramValsListOfArray != null && paramValsListOfArray.size() > 0) {
			// one future per parameter set and statement, collected across all sets
			futures = Lists.newArrayListWithExpectedSize(paramValsListOfArray.size() * listOfCqls.size());
			for (Object[] paramValArr : paramValsListOfArray) {

				for (Object entryVal : paramValArr) {

					cat.debug("Key Value : " + entryVal);

				}
				for (String cql : listOfCqls) {
					SimpleStatement scan = new SimpleStatement(cql);
					if (cat.isDebugEnabled() || cat.isSqldebugEnabled()) {
						scan.enableTracing();
						PLTCassandraPrinter.print("Thread ID:"
								+ Thread.currentThread().getId()
								+ "::Start executing Async CQL Statement="
								+ cql);
						PLTCassandraPrinter.print("Thread ID:"
								+ Thread.currentThread().getId()
								+ "::PartitionKeys =");
					}
					PreparedStatement pStatement = getSession().prepare(
							cql);
					BoundStatement bStatement = new BoundStatement(pStatement);
					// The array binds by position to the ? markers, so its length and order must
					// match every statement in the list.
					bStatement.bind(paramValArr);
					futures.add(getSession().executeAsync(bStatement));
				}
			}
		} else {
			Session s = getSession();
			futures = Lists.newArrayListWithExpectedSize(listOfCqls.size());
			for (String cql : listOfCqls) {
				SimpleStatement scan = new SimpleStatement(cql);
				if (cat.isDebugEnabled() || cat.isSqldebugEnabled()) {
					scan.enableTracing();
					PLTCassandraPrinter.print("Thread ID:"
							+ Thread.currentThread().getId()
							+ "::Start executing Async CQL Statement=" + cql);
					PLTCassandraPrinter.print("Thread ID:"
							+ Thread.currentThread().getId() + "::P =");
				}

				ResultSetFuture future = s.executeAsync(scan);
				futures.add(future);
			}
		}
		return futures;

	}

	/**
	 * Creates the given keyspace with SimpleStrategy replication and a
	 * replication factor of 3.
	 * 
	 * @param keyspaceName
	 */
	public static void createKeyspace(String keyspaceName) {
		// The keyspace name is joined into the CQL as given. A keyspace that already exists makes
		// Cassandra reject the statement, and driver exceptions propagate without being wrapped.
		Session session = PLTCassandraUtil.getSession();
		session.execute("CREATE KEYSPACE " + keyspaceName
				+ " WITH replication " + "= {'class':'SimpleStrategy', "
				+ "'replication_factor':3};");

	}

	/**
	 * Removes the keyspace and all of its tables. Driver exceptions reach the caller without being
	 * wrapped.
	 */
	public void dropSchema(String keyspace) {
		Session session = PLTCassandraUtil.getSession();
		session.execute("DROP KEYSPACE " + keyspace);
		PLTCassandraPrinter.print("Finished dropping " + keyspace
				+ " keyspace.");
	}

	/**
	 * Delegates to PLTCassandraUtil, so every path in this class uses the same session source.
	 */
	public static final Session getSession() {

		return PLTCassandraUtil.getSession();

	}

	/**
	 * Deletes every row of the table and keeps its schema. The keyspace and table names are joined
	 * into the CQL as given, and failures propagate without being wrapped.
	 */
	public static void truncateTable(String keyspaceName, String tableName) {
		Session session = PLTCassandraUtil.getSession();
		session.execute("TRUNCATE " + keyspaceName + "." + tableName);
	}
	
	/**
	 * Called for failures in this group's threads that no other handler catches. It overwrites any
	 * failure recorded earlier, so only the latest one survives for handleAsync to rethrow.
	 */
	@Override
	public void uncaughtException(Thread t, Throwable ex) {
		YFCException e = new YFCException("YFC0006", ex.getMessage());
		e.setErrorDescription(PLTCassandraDataStore.class.getName()
				+ "::Thread:" + t.getName() + " AND Error:" + ex.getMessage());
		uncaughtException = e;
	}
	
	/**
	 * A null qString leaves the CQL attribute off. The description adds the current thread's name
	 * to the new exception's message.
	 */
	private static YFCException createYFCException(Exception e, String DB_OP,
			String qString) {
		YFCException ex = new YFCException(e, DB_OP);
		if (qString != null) {
			ex.setAttribute("CQL Query:", qString);
		}

		ex.setErrorDescription(PLTCassandraDataStore.class.getName()
				+ "::Thread:" + Thread.currentThread().getName()
				+ " AND Error Message:" + ex.getMessage());
		return ex;
	}

} // end of class
