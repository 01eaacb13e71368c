package com.obbenor.woodstock.util.frame.jdbc;

/**
 * The tables that keep out-of-band data (blobs): the one for configuration data and the one for
 * transactional data.
 */
public enum JDBCBlobTable {
	CONFIGURATION_DATA,
	TRANSACTIONAL_DATA
}
