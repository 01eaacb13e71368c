/*
 * Hands out a driver connection whose close() gives it back to PoolManager instead of closing it,
 * while every other Connection method passes straight through to the driver's connection. The
 * closed and transactional flags are the only state close() reads: a second close does nothing,
 * and a transactional wrapper only marks itself closed. isClosed joins the wrapper's flag with the
 * driver's state, so a wrapper already given back reports closed while the pooled connection stays
 * open. The wrapper takes no locks, so its flags are not guarded between threads.
 */
package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.frame.pool.InvalidPoolException;
import com.obbenor.woodstock.util.frame.pool.PoolManager;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A pooled connection as the pool hands it out: the driver's connection, the pool it came from
 * and whether it takes part in a transaction. Closing it gives it back to its pool, except while
 * it is enlisted in a transaction (the transaction gives it back when it ends).
 */
public class ConnectionWrapper implements Connection {

	/**
	 * Every forwarding method calls this object. returnItem and delete unwrap a wrapper to it, so
	 * the pool's free list and the tracker hold the driver connection, not the wrapper.
	 */
	private final Connection connection;
	/**
	 * While true, close() only sets closed and leaves the connection out of the pool.
	 */
	private boolean transactional;
	private final String poolName;
	/**
	 * Set by the first close(). Later calls return at once, so one close cycle pushes the
	 * connection onto the free list no more than once.
	 */
	private boolean closed;
	/**
	 * Only stored and reported here; close() does not read it.
	 */
	private boolean fromExistingTransaction;
	/**
	 * Taken when this wrapper object is built, not when the driver connection was opened. A new
	 * wrapper around a reused connection therefore gets a fresh time.
	 */
	private final long timeStamp = System.currentTimeMillis();

	/**
	 * No argument is checked. A null connection only fails at the first forwarded call, at
	 * isClosed, or in close's fallback.
	 */
	public ConnectionWrapper(Connection connection, boolean transactional, String poolName) {
		this.connection = connection;
		this.transactional = transactional;
		this.poolName = poolName;
	}

	/**
	 * Calls made on the returned object skip this wrapper's flags and its close handling.
	 */
	public Connection getConnection() {
		return connection;
	}

	public String getPoolName() {
		return poolName;
	}

	/**
	 * When the wrapper was made; a wrapper older than its pool's time stamp is not reused.
	 */
	public long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Clearing it lets a later close() give the connection back. If closed is already true, close
	 * still does nothing until setClosed(false).
	 */
	public void setTransactional(boolean transactional) {
		this.transactional = transactional;
	}

	/**
	 * setClosed(true) makes the next close() a no-op, so nothing is returned to the pool;
	 * setClosed(false) lets close() act again.
	 */
	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public void setFromExistingTransaction(boolean fromExistingTransaction) {
		this.fromExistingTransaction = fromExistingTransaction;
	}

	public boolean isFromExistingTransaction() {
		return fromExistingTransaction;
	}

	/**
	 * Trace of a first close on a non-transactional wrapper: closed becomes true. Then returnItem
	 * unwraps to the driver connection, removes it from the tracker and pushes it onto the pool's
	 * free deque, where the next getItem polls it.
	 */
	public void close() throws SQLException {
		if (closed) {
			return;
		}
		// Set before the return is tried, so a repeat close does nothing, even one that follows a
		// failed return.
		closed = true;
		if (!transactional) {
			try {
				// The wrapper itself is passed, but returnItem keeps only the inner connection.
				// The pool never holds this wrapper, and its flags do not travel with the reused
				// connection.
				PoolManager.returnItem(poolName, this);
			} catch (InvalidPoolException e) {
				// In the shown PoolManager, getPool throws InvalidPoolException for a null pool
				// name; the connection is then closed, not pooled. An SQLException from this close
				// reaches the caller with closed already true.
				connection.close();
			}
		}
	}

	/**
	 * True after the wrapper's own close() even though the pooled connection is still open, and
	 * also true when the driver has closed the connection underneath.
	 */
	public boolean isClosed() throws SQLException {
		return closed || connection.isClosed();
	}

	/**
	 * Acts on the driver connection only; it changes neither closed nor the pool's or tracker's
	 * bookkeeping.
	 */
	public void abort(Executor executor) throws SQLException {
		connection.abort(executor);
	}

	public void clearWarnings() throws SQLException {
		connection.clearWarnings();
	}

	/**
	 * commit and rollback act on the driver connection directly; close() itself neither commits
	 * nor rolls back.
	 */
	public void commit() throws SQLException {
		connection.commit();
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return connection.createArrayOf(typeName, elements);
	}

	public Blob createBlob() throws SQLException {
		return connection.createBlob();
	}

	public Clob createClob() throws SQLException {
		return connection.createClob();
	}

	public NClob createNClob() throws SQLException {
		return connection.createNClob();
	}

	public SQLXML createSQLXML() throws SQLException {
		return connection.createSQLXML();
	}

	/**
	 * Statements come from the driver connection and the wrapper keeps no record of them, so
	 * closing the wrapper leaves open statements as they are.
	 */
	public Statement createStatement() throws SQLException {
		return connection.createStatement();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return connection.createStatement(resultSetType, resultSetConcurrency);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return connection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return connection.createStruct(typeName, attributes);
	}

	public boolean getAutoCommit() throws SQLException {
		return connection.getAutoCommit();
	}

	public String getCatalog() throws SQLException {
		return connection.getCatalog();
	}

	public Properties getClientInfo() throws SQLException {
		return connection.getClientInfo();
	}

	public String getClientInfo(String name) throws SQLException {
		return connection.getClientInfo(name);
	}

	public int getHoldability() throws SQLException {
		return connection.getHoldability();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return connection.getMetaData();
	}

	public int getNetworkTimeout() throws SQLException {
		return connection.getNetworkTimeout();
	}

	public String getSchema() throws SQLException {
		return connection.getSchema();
	}

	public int getTransactionIsolation() throws SQLException {
		return connection.getTransactionIsolation();
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return connection.getTypeMap();
	}

	public SQLWarning getWarnings() throws SQLException {
		return connection.getWarnings();
	}

	public boolean isReadOnly() throws SQLException {
		return connection.isReadOnly();
	}

	/**
	 * Asks the driver and ignores closed, so a wrapper already given back can still report true.
	 */
	public boolean isValid(int timeout) throws SQLException {
		return connection.isValid(timeout);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return connection.isWrapperFor(iface);
	}

	public String nativeSQL(String sql) throws SQLException {
		return connection.nativeSQL(sql);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		return connection.prepareCall(sql);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return connection.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return connection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return connection.prepareStatement(sql);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return connection.prepareStatement(sql, autoGeneratedKeys);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return connection.prepareStatement(sql, columnIndexes);
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return connection.prepareStatement(sql, columnNames);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return connection.prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return connection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		connection.releaseSavepoint(savepoint);
	}

	public void rollback() throws SQLException {
		connection.rollback();
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		connection.rollback(savepoint);
	}

	/**
	 * This and the other setters change the driver connection itself, so the setting is still in
	 * place when the pool hands the same connection to the next getItem.
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		connection.setAutoCommit(autoCommit);
	}

	public void setCatalog(String catalog) throws SQLException {
		connection.setCatalog(catalog);
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		connection.setClientInfo(properties);
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		connection.setClientInfo(name, value);
	}

	public void setHoldability(int holdability) throws SQLException {
		connection.setHoldability(holdability);
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		connection.setNetworkTimeout(executor, milliseconds);
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		connection.setReadOnly(readOnly);
	}

	public Savepoint setSavepoint() throws SQLException {
		return connection.setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		return connection.setSavepoint(name);
	}

	public void setSchema(String schema) throws SQLException {
		connection.setSchema(schema);
	}

	public void setTransactionIsolation(int level) throws SQLException {
		connection.setTransactionIsolation(level);
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		connection.setTypeMap(map);
	}

	/**
	 * unwrap and isWrapperFor answer for the driver connection, not for this wrapper;
	 * getConnection reaches the inner object.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return connection.unwrap(iface);
	}
}
