package com.obbenor.woodstock.util.frame.jdbc;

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
			if (!rs.next()) {
				throw new SQLException("No blob " + token + " in " + target.getTableName());
			}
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
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}
