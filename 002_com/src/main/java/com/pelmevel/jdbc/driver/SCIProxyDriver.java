package com.pelmevel.jdbc.driver;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;

/**
 * The logging JDBC proxy: a connection wrapped by it logs the SQL of each statement it prepares
 * or runs, then hands the call on to the driver's connection.
 */
public class SCIProxyDriver {

	private static final YFCLogCategory cat = YFCLogCategory.instance(SCIProxyDriver.class);

	private SCIProxyDriver() {
	}

	/** The connection wrapped in the logging proxy. */
	public static Connection forceProxyConnection(final Connection conn) {
		// Only the Connection interface is proxied, so a cast to the driver's own connection class
		// fails.
		return (Connection) Proxy.newProxyInstance(SCIProxyDriver.class.getClassLoader(),
				new Class<?>[] { Connection.class }, new ProxyHandler(conn));
	}

	public static boolean isProxyConnection(Connection conn) {
		// The handler class is checked too, so a proxy made with any other InvocationHandler does
		// not count.
		return conn != null && Proxy.isProxyClass(conn.getClass())
				&& Proxy.getInvocationHandler(conn) instanceof ProxyHandler;
	}

	private static class ProxyHandler implements InvocationHandler {
		private final Connection conn;

		ProxyHandler(Connection conn) {
			this.conn = conn;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Logs only calls whose first argument is SQL text and whose name starts with
			// "prepare" or is nativeSQL. createStatement is handed on without logging.
			if (args != null && args.length > 0 && args[0] instanceof String
					&& (method.getName().startsWith("prepare") || method.getName().equals("nativeSQL"))) {
				cat.info("SQL: " + args[0]);
			}
			try {
				return method.invoke(conn, args);
			} catch (InvocationTargetException e) {
				// Unwraps the reflection wrapper so the caller sees the driver's own exception,
				// such as SQLException.
				throw e.getTargetException();
			}
		}
	}
}
