package com.ibm.sterling.afc.restdoc.jspui;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCLocale;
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

/**
 * Runs the program's web application (001_com/src/main/webapp, WEB-INF/web.xml: the validation
 * filters, the UI framework and the pages) in Jetty with its JSP engine started, under /app,
 * together with a folder of generated REST documentation (restdoc/api-docs.json and
 * restdoc/api-docs/GROUP) for the pages under restdoc/: java ... RestDocJspServer DOCS_DIR [port],
 * run from the project root; the pages are then at http://127.0.0.1:PORT/app/restdoc/index.jsp.
 */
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
		// the locales the server's initialization loads (018's initializer reads the system locale),
		// unless a test has loaded its own
		if (YFCLocale.getSysULocale() == null) {
			YFCLocale.init(YFCDocument.getDocumentFor("<Locales SystemLocale='en_US_EST'><Locale LocaleCode='en_US_EST' "
					+ "Country='US' Language='en' Timezone='America/New_York' DateFormat='MM/dd/yyyy'/></Locales>"), "en_US_EST");
		}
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
