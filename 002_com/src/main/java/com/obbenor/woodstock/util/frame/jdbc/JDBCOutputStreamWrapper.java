package com.obbenor.woodstock.util.frame.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Collects a blob written to it and, on close, stores it as a new row of its blob table under a
 * new token (getToken), with the name of the table that refers to it.
 */
public class JDBCOutputStreamWrapper extends OutputStream {

	private final Connection conn;
	private final JDBCBlobTable target;
	private final String referenceTable;
	/**
	 * Fixed when the stream is built, so getToken can be read before close.
	 */
	private final String token = java.util.UUID.randomUUID().toString();
	/**
	 * The whole blob is held in memory until close.
	 */
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();
	private boolean closed = false;

	JDBCOutputStreamWrapper(Connection conn, JDBCBlobTable target, String referenceTable) {
		this.conn = conn;
		this.target = target;
		this.referenceTable = referenceTable;
	}

	public String getToken() {
		return token;
	}

	@Override
	public void write(int b) {
		data.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) {
		data.write(b, off, len);
	}

	@Override
	public void close() throws IOException {
		if (closed) {
			return;
		}
		// Set first, so a failed insert is not tried again by a second close.
		closed = true;
		try {
			PreparedStatement ps = conn.prepareStatement("INSERT INTO " + target.getTableName()
					+ " (BLOB_KEY, REFERENCE_TABLE, BLOB_DATA) VALUES (?, ?, ?)");
			try {
				ps.setString(1, token);
				// A null reference table is stored as a single space, never as SQL NULL.
				ps.setString(2, referenceTable == null ? " " : referenceTable);
				ps.setBytes(3, data.toByteArray());
				// Nothing is committed here; committing the insert is left to the connection's
				// owner.
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			// Wrapped because close may only throw IOException.
			throw new IOException(e);
		}
	}
}
