package com.obbenor.woodstock.install.validate;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Properties;

public class DBConnectionUtils {

	/**
	 * This method will create the database connection obj
	 * @param p: contains all the properties and database info
	 * @return the JDBC connection obj
	 * @throws MalformedURLException
	 * @throws ClassNotFoundException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public static Connection getConnection(Properties p) throws MalformedURLException, ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		// An empty array, not null, selects the branch that loads DBUtil from the current class
		// path.
		return getConnection(p,new String[0]);
	}
	/**
	 * This method will create the database connection obj
	 * @param p: contains all the properties and database info
	 * @param jarsPath: contains the jars/classes need to add when load this class
	 * @return the JDBC connection obj
	 * @throws MalformedURLException
	 * @throws ClassNotFoundException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public static Connection getConnection(Properties p, String ... jarsPath) throws MalformedURLException, ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		String db_vendor = p.getProperty("DB_VENDOR");
		String db_host = p.getProperty("DB_HOST");
		String db_data = p.getProperty("DB_DATA");
		String db_port = p.getProperty("DB_PORT");
		String db_driver = p.getProperty("DB_DRIVERS");

		String db_user = p.getProperty("DB_USER");
		String db_pwd = p.getProperty("DB_PASS");
		Connection conn = null;
		String driverS = null;
		String conS = null;
		// DB_VENDOR must be present; a null value throws NullPointerException here. An unmatched
		// vendor leaves driverS and conS null and still calls DBUtil with them.
		if (db_vendor.equals("Oracle")) {
			driverS = "oracle.jdbc.driver.OracleDriver";
			// Oracle thin form with SID, e.g. host db1, port 1521, data ORCL gives
			// jdbc:oracle:thin:@db1:1521:ORCL.
			conS = "jdbc:oracle:thin:@" + db_host + ":" + db_port + ":" + db_data;
		} else if (db_vendor.startsWith("MySQL")) {
			driverS = "com.mysql.jdbc.Driver";
			conS = "jdbc:mysql://" + db_host + ":" + db_port + "/" + db_data;
		} else if (db_vendor.startsWith("MSSQL")) {
			driverS = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
			conS = "jdbc:sqlserver://" + db_host + ":" + db_port + ";DatabaseName=" + db_data;
		} else if (db_vendor.equals("DB2")) {
			driverS = "com.ibm.db2.jcc.DB2Driver";
			conS = "jdbc:db2://" + db_host + ":" + db_port + "/" + db_data;
		} else if (db_vendor.equals("DB2ZOS")) {
			driverS = "com.ibm.db2.jcc.DB2Driver";
			conS = "jdbc:db2://" + db_host + ":" + db_port + "/" + db_data;
		} else if (db_vendor.equals("DB2ISERIES")) {
			driverS = "com.ibm.db2.jdbc.app.DB2Driver";
			// This URL carries no port even though DB_PORT is read.
			conS = "jdbc:db2://" + db_host + "/" + db_data;
		} else if (db_vendor.equals("Informix")) {
			driverS = "com.informix.jdbc.IfxDriver";
			// The host name is reused as the INFORMIXSERVER value.
			conS = "jdbc:informix-sqli://" + db_host + ":" + db_port + "/" + db_data + ":INFORMIXSERVER=" + db_host;
		}

		Class toRun= null;
		if (jarsPath == null || jarsPath.length == 0 )
		{
			toRun= Class.forName("com.obbenor.db.DBUtil");
		}
		else
		{
			// The install jars come first, then the driver jars, so the loader searches them in
			// that order.
			ArrayList<File> drivers = getDrivers(db_driver, jarsPath);
			URL [] urls = new URL[drivers.size()];
			int i = 0;
			for (File file :  drivers)
			{
				urls[i] = file.toURL();
				i++;
			}
			URLClassLoader ucl = new URLClassLoader(urls);
			// DBUtil is loaded through the new loader so it can see the driver classes in the
			// given jars.
			toRun = Class.forName("com.obbenor.db.DBUtil",true, ucl);
		}
		Method m = toRun.getDeclaredMethod("getConnection",
				String.class,String.class,String.class,String.class
				);
		// getConnection is invoked with the Class as receiver, which only works when the method is
		// static.
		conn = (Connection) m.invoke(toRun,driverS,conS,db_user,db_pwd);
		return conn;
	}
	/**
	 * This method will return the JAR file objects
	 * 
	 * @param drivers
	 *            :相对路径
	 * @param jarsPath :
	 *            jars所在的jar包路径
	 * @return An array list of File
	 */
	public static ArrayList<File> getDrivers(String drivers,
			String... jarsPath) {
		File f = null;
		ArrayList<File> files = new ArrayList<File>();

		if (jarsPath != null)
			for (int i = 0; i < jarsPath.length; i++) {
				f = new File(jarsPath[i]);
				files.add(f);
			}
		// DB_DRIVERS may hold several paths separated by ";"; a null value throws
		// NullPointerException here.
		if (drivers.contains(";")) {
			String[] dbJarsList;
			// Empty entries between separators are kept, but trailing empty ones are dropped by
			// split.
			dbJarsList = drivers.split(";");
			for (int i = 0; i < dbJarsList.length; i++) {
				f = new File(dbJarsList[i]);
				files.add(f);
			}
		} else {
			f = new File(drivers);
			files.add(f);
		}
		return files;
	}
}
