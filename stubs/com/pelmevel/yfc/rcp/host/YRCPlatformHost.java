/*
 * STAND-IN for the Eclipse launcher of the rich client (the host program, not part of this
 * program). It starts the Equinox framework in this JVM with an instance location (-data) and
 * starts the runtime's platform object on the system bundle, as the runtime plug-in's activator
 * does, so that Platform.getInstanceLocation() and Platform.getOS() answer as in the client.
 * No workbench runs. Its main signs a user in with a locale XML (as the client's login does) and
 * fills a report through YRCJasperUtils.
 */
package com.pelmevel.yfc.rcp.host;

import com.pelmevel.yfc.rcp.internal.YRCUser;
import com.pelmevel.yfc.rcp.utils.YRCJasperUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Document;

public class YRCPlatformHost {

	private YRCPlatformHost() {
	}

	/**
	 * Starts the platform with its instance location (and its configuration area beside it) in
	 * the given folder; does nothing if it runs already.
	 */
	public static synchronized void start(File instanceDir) throws Exception {
		if (Platform.isRunning())
			return;
		Map<String, String> props = new HashMap<String, String>();
		props.put("osgi.instance.area", instanceDir.getAbsoluteFile().toURI().toString());
		props.put("osgi.configuration.area", new File(instanceDir, ".configuration").getAbsoluteFile().toURI().toString());
		EclipseStarter.setInitialProperties(props);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		// The platform object is started by hand. Under the real launcher the runtime plug-in's
		// activator does this, and here no other bundle is started.
		InternalPlatform.getDefault().start(context);
	}

	public static synchronized void stop() throws Exception {
		if (Platform.isRunning())
			InternalPlatform.getDefault().stop(EclipseStarter.getSystemBundleContext());
		EclipseStarter.shutdown();
	}

	/**
	 * Arguments: instance folder, locale XML of the user, report id, XPath of the records, report
	 * type (.pdf, .html, .csv, .none) and the input XML file. Prints the report file and its size.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 6) {
			System.err.println("usage: YRCPlatformHost <instance-dir> <locale.xml> <report-id> <xpath> <.pdf|.html|.csv|.none> <input.xml>");
			System.exit(2);
		}
		start(new File(args[0]));
		try {
			Document locale = parse(args[1]);
			YRCUser.initializeLocales(locale, locale);
			Document input = parse(args[5]);
			String file = YRCJasperUtils.executeJasperReport(new HashMap(), args[3], args[4], input.getDocumentElement(), args[2]);
			System.out.println(file + (file == null ? "" : " (" + new File(file).length() + " bytes)"));
		} finally {
			stop();
		}
	}

	private static Document parse(String file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
	}
}
