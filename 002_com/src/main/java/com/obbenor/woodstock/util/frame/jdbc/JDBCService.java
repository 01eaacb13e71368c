package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.pool.InvalidPoolException;
import com.obbenor.woodstock.util.frame.pool.PoolManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads, writes and deletes the blobs of the blob tables by their token, on the connection
 * given.
 */
public class JDBCService {

	private JDBCService() {
	}

	/** A stream that stores what is written to it as a new blob when it is closed. */
	public static JDBCOutputStreamWrapper getOutputStream(Connection conn, JDBCBlobTable target, String referenceTable) {
		return new JDBCOutputStreamWrapper(conn, target, referenceTable);
	}

	/**
	 * Builds the same stream as getOutputStream.
	 */
	public static JDBCOutputStreamWrapper getOutputStreamForSingleConnection(Connection conn, JDBCBlobTable target,
			String referenceTable) {
		return new JDBCOutputStreamWrapper(conn, target, referenceTable);
	}

	/** The blob of the token; fails when there is none. */
	public static InputStream getInputStream(Connection conn, String token, JDBCBlobTable target) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("SELECT BLOB_DATA FROM " + target.getTableName() + " WHERE BLOB_KEY = ?");
		try {
			ps.setString(1, token);
			ResultSet rs = ps.executeQuery();
			// An unknown token is an SQLException, not a null stream.
			if (!rs.next()) {
				throw new SQLException("No blob " + token + " in " + target.getTableName());
			}
			// The bytes are copied out before the finally block runs, because closing the
			// statement closes its result set.
			return new ByteArrayInputStream(rs.getBytes(1));
		} finally {
			ps.close();
		}
	}

	public static InputStream getInputStreamForConnection(Connection conn, String token, JDBCBlobTable target)
			throws SQLException {
		return getInputStream(conn, token, target);
	}

	public static void deleteBlob(Connection conn, String token, JDBCBlobTable target) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("DELETE FROM " + target.getTableName() + " WHERE BLOB_KEY = ?");
		try {
			ps.setString(1, token);
			// A token that is not there changes no rows and does not fail.
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * The pool a connection was taken from, or null for a connection that is not a pool's.
	 */
	public static String getPoolNameForConnection(Connection conn) {
		return (conn instanceof ConnectionWrapper) ? ((ConnectionWrapper) conn).getPoolName() : null;
	}

	/**
	 * A connection of the pool that has answered the pool's test query; one that fails it is
	 * deleted from the pool and a new one is taken.
	 */
	public static Connection testOnReserve(String name, boolean wait, JDBCProps jprops) throws InvalidPoolException {
		// The wait flag is passed through; PoolManager.getItem does not use it.
		Connection conn = PoolManager.getItem(name, wait);
		try {
			XAHelper.testConn(conn, jprops);
			return conn;
		} catch (SQLException e) {
			LogService.log("[JDBCService] testOnReserve: connection of pool " + name + " failed its test, taking a new one");
			// The failed connection is closed, untracked and dropped from the pool.
			PoolManager.delete(name, conn, true);
			// The replacement is not tested. If it cannot be opened, the InvalidPoolException goes
			// to the caller.
			return PoolManager.getItem(name, wait);
		}
	}
}
