package com.obbenor.woodstock.util.frame.jdbc;

/**
 * The tables that keep out-of-band data (blobs): the one for configuration data and the one for
 * transactional data (schema: sql/mariadb/blob_tables.sql).
 */
public enum JDBCBlobTable {
	/**
	 * JDBCService and JDBCOutputStreamWrapper put these names straight into SQL text, so each must
	 * stay a plain table name.
	 */
	CONFIGURATION_DATA("PLT_CONFIG_BLOB"),
	TRANSACTIONAL_DATA("PLT_TRANSACTION_BLOB");

	private final String tableName;

	JDBCBlobTable(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}
}
