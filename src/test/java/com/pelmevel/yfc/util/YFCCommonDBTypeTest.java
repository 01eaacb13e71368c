/*
 * Checks that the database type, and the SQL format of a date, follow the vendor of the pool named
 * by dbPool.
 */
package com.pelmevel.yfc.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class YFCCommonDBTypeTest {

	/**
	 * The properties go to the process-wide configurator, so they outlive the test unless they are
	 * overwritten.
	 */
	private static void set(String key, String value) {
		Properties p = new Properties();
		p.setProperty(key, value);
		YFCConfigurator.getInstance().addProperties(p);
	}

	/**
	 * Resets the pool name so that later tests again see no configured database.
	 */
	@After
	public void noPool() {
		set("dbPool", "");
	}

	@Test
	public void dbTypeFollowsTheDefaultPool() {
		Date ts = new YFCDate("20240131102030");
		// no database configured: type 0 (other) and the JDBC escape for SQL timestamps
		assertEquals(0, YFCCommon.getDBType());
		assertEquals("{ts '2024-01-31 10:20:30'}", YFCCommon.formatActualTimestampForSQL(ts));

		set("dbPool", "main");
		set("main.dbvendor", "Oracle");
		assertEquals(1, YFCCommon.getDBType());
		assertEquals("oracle", YFCCommon.getDBName(YFCCommon.getDBType()));
		set("main.dbvendor", "db2");
		assertEquals(3, YFCCommon.getDBType());
		assertEquals("{ts '2024-01-31 10:20:30'}", YFCCommon.formatDateForSQL(ts));
	}
}
