package com.obbenor.security.dv.web;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the program's web application (001_com/src/main/webapp) in Jetty, with the classes of the
 * class path: java ... WebAppLauncher [port] [context path], run from the project root.
 */
public class WebAppLauncher {

	public static final String WEBAPP_DIR = "001_com/src/main/webapp";

	public static WebAppContext createContext(String contextPath) {
		WebAppContext context = new WebAppContext();
		context.setContextPath(contextPath);
		context.setResourceBase(WEBAPP_DIR);
		// servlets and filters come from the class path, not from WEB-INF/classes
		context.setParentLoaderPriority(true);
		context.setThrowUnavailableOnStartupException(true);
		return context;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String contextPath = args.length > 1 ? args[1] : "/app";
		// Jetty's own log on standard error (the class path has an SLF4J API without a binding)
		System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		server.setHandler(createContext(contextPath));
		server.start();
		System.out.println("web application at http://127.0.0.1:" + port + contextPath);
		server.join();
	}
}
