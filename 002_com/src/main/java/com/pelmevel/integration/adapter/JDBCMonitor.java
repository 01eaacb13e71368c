package com.pelmevel.integration.adapter;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Enumeration;
import java.util.TimerTask;

/**
 * JDBC tracking (enable.jdbc.tracking): logs, every time it runs, the JDBC drivers loaded in
 * the server and the memory the JVM uses.
 */
class JDBCMonitor extends TimerTask {

	private static final YFCLogCategory cat = YFCLogCategory.instance(JDBCMonitor.class);

	public void run() {
		StringBuilder sb = new StringBuilder("JDBC tracking: drivers");
		// DriverManager lists only the drivers this class's loader can see.
		for (Enumeration<Driver> e = DriverManager.getDrivers(); e.hasMoreElements();) {
			sb.append(' ').append(e.nextElement().getClass().getName());
		}
		Runtime rt = Runtime.getRuntime();
		// Used memory is total heap minus free heap, in KB. For example, 64 MB total with 16 MB
		// free logs 49152 KB.
		sb.append("; memory used ").append((rt.totalMemory() - rt.freeMemory()) / 1024).append(" KB");
		cat.info(sb.toString());
	}
}
