/*
 * STAND-IN for the launcher and host of the program's web application (the application server,
 * not part of this program). It does the web container's part only: Jetty 9.4 with its JSP engine
 * started runs the web application (001_com/src/main/webapp, WEB-INF/web.xml) under /app, its
 * servlets, filters and pages' classes from the class path, together with an optional folder of
 * generated REST documentation (restdoc/api-docs.json and restdoc/api-docs/GROUP, as 011 writes
 * them) or other files the application reads. The server's settings come from -DvendorFile as for
 * every program; the application's own start (web.xml) initializes the rest.
 *
 * Start, from the project root: java [-DvendorFile=DIR/servers.properties] -cp CLASSPATH
 *            com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer DOCS_DIR [port]
 * (port 8080 when not given); the REST documentation pages are then at
 * http://127.0.0.1:PORT/app/restdoc/index.jsp.
 */
package com.ibm.sterling.afc.restdoc.jspui;

import java.io.File;
import java.net.InetSocketAddress;

import org.apache.jasper.servlet.JasperInitializer;
import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

public class RestDocJspServer {

	public static final String WEBAPP_DIR = "001_com/src/main/webapp";

	/** Starts the JSP engine the way a web application's container starts it. */
	private static class JspStarter extends AbstractLifeCycle
			implements ServletContextHandler.ServletContainerInitializerCaller {
		private final ServletContextHandler context;

		JspStarter(ServletContextHandler context) {
			this.context = context;
		}

		@Override
		protected void doStart() throws Exception {
			new JasperInitializer().onStartup(null, context.getServletContext());
		}
	}

	public static WebAppContext createContext(File docsDir) throws Exception {
		WebAppContext context = new WebAppContext();
		context.setContextPath("/app");
		context.setBaseResource(new ResourceCollection(Resource.newResource(new File(WEBAPP_DIR)),
				Resource.newResource(docsDir)));
		// servlets, filters and pages' classes come from the class path
		context.setParentLoaderPriority(true);
		context.setThrowUnavailableOnStartupException(true);
		context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		context.addBean(new JspStarter(context), true);
		return context;
	}

	public static Server start(WebAppContext context, int port) throws Exception {
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		server.setHandler(context);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
		Server server = start(createContext(new File(args[0])), port);
		System.out.println("REST documentation at http://127.0.0.1:" + port + "/app/restdoc/index.jsp");
		server.join();
	}
}
