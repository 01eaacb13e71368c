/*
 * STAND-IN part of the hosts of the UI Editor plug-in (023_uieditor) and of the rich client
 * (025_rcp): what the Eclipse launcher does before it runs a workbench application. It starts the
 * Equinox framework in this JVM with an instance location (-data), installs every Eclipse bundle
 * jar of the class path as a bundle (the few plain jars that Eclipse bundles require by bundle
 * name, as Eclipse's own packaging wraps them, under that name), the plug-in bundles it is given,
 * resolves them and starts them, so that the declarative services runtime, the extension registry,
 * the workspace and the workbench's bundles are running. Classes load from the class path
 * (boot delegation); HostFrameworkUtilHelper tells which bundle a class belongs to.
 */
package com.pelmevel.ide.uieditor.host;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.wiring.BundleRevision;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;
import org.osgi.framework.wiring.FrameworkWiring;

public class WorkbenchPlatform {

	/**
	 * Plain jars wrapped as bundles: the jar's name start, the bundle's symbolic name and version
	 * (also the version of its packages).
	 */
	private static final String[][] WRAPPED = { { "batik-css-", "org.apache.batik.css", "1.17.0" },
			{ "xml-apis-ext-", "org.w3c.css.sac", "1.3.0" }, { "commons-jxpath-", "org.apache.commons.jxpath", "1.3.0" } };

	private static BundleContext context;

	private static final String[][] JDK_XML = {
			{ "javax.xml.parsers.DocumentBuilderFactory", "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl" },
			{ "javax.xml.parsers.SAXParserFactory", "com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl" } };

	private static final Map<String, String> savedXml = new HashMap<String, String>();

	private WorkbenchPlatform() {
	}

	/**
	 * Starts the framework with its instance location in the folder, installs the class path's
	 * bundles and the given bundle folders and starts them; does nothing if it runs already.
	 */
	public static synchronized BundleContext start(File instanceDir, String application, File... bundleDirs) throws Exception {
		// osgi.clean always wipes the configuration area's cached state, which the Eclipse
		// launcher does only when given -clean.
		if (context != null)
			return context;
		Map<String, String> props = new HashMap<String, String>();
		props.put("eclipse.application", application);
		props.put("osgi.instance.area", instanceDir.getAbsoluteFile().toURI().toString());
		props.put("osgi.configuration.area", new File(instanceDir, ".configuration").getAbsoluteFile().toURI().toString());
		props.put("osgi.clean", "true");
		props.put("eclipse.consoleLog", "true");
		// Every class loads from the class path through boot delegation, not from its own bundle
		// as under the launcher, so one class path holds each class once.
		props.put("org.osgi.framework.bootdelegation", "*");
		props.put("osgi.parentClassloader", "app");
		EclipseStarter.setInitialProperties(props);
		// The workbench parses with the JDK's XML parsers (an older one on the class path lacks
		// the JAXP 1.5 properties the cheat sheets set).
		for (String[] p : JDK_XML)
			savedXml.put(p[0], System.setProperty(p[0], p[1]));
		context = EclipseStarter.startup(new String[0], null);
		HostFrameworkUtilHelper.systemBundle = context.getBundle(Constants.SYSTEM_BUNDLE_ID);
		File views = new File(instanceDir, ".bundles");
		List<Bundle> bundles = new ArrayList<Bundle>();
		for (File jar : classPath()) {
			if (!jar.isFile() || !jar.getName().endsWith(".jar") || !isPlatformJar(jar))
				continue;
			File location = bundleOf(jar, views);
			if (location == null)
				continue;
			Bundle bundle = context.installBundle("reference:" + location.toURI());
			HostFrameworkUtilHelper.jarBundles.put(jar.getAbsoluteFile().toURI().getPath(), bundle);
			bundles.add(bundle);
		}
		for (File dir : bundleDirs) {
			Bundle bundle = context.installBundle("reference:" + dir.toURI());
			if (bundle.getSymbolicName().equals("com.pelmevel.ide.uieditor"))
				HostFrameworkUtilHelper.pluginBundle = bundle;
			bundles.add(bundle);
		}
		context.getBundle(Constants.SYSTEM_BUNDLE_ID).adapt(FrameworkWiring.class).resolveBundles(bundles);
		Set<Bundle> started = new HashSet<Bundle>();
		// Every installed bundle is started transiently, providers first, whatever its start
		// level. Under the launcher, config.ini decides which bundles start.
		for (Bundle bundle : bundles)
			startWithProviders(bundle, started);
		return context;
	}

	/**
	 * The class path's files, with the jars that a jar's manifest Class-Path names (as the JVM
	 * reads it, e.g. a test runner's manifest-only jar).
	 */
	private static List<File> classPath() throws IOException {
		List<File> files = new ArrayList<File>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			addToClassPath(new File(entry).getAbsoluteFile(), files);
		return files;
	}

	private static void addToClassPath(File file, List<File> files) throws IOException {
		if (files.contains(file))
			return;
		files.add(file);
		if (!file.isFile() || !file.getName().endsWith(".jar"))
			return;
		try (JarFile jf = new JarFile(file)) {
			String classPath = jf.getManifest() == null ? null : jf.getManifest().getMainAttributes().getValue("Class-Path");
			if (classPath == null)
				return;
			for (String item : classPath.trim().split("\\s+")) {
				try {
					addToClassPath(new File(new java.net.URL(file.toURI().toURL(), item).toURI()).getAbsoluteFile(), files);
				} catch (java.net.URISyntaxException e) {
					throw new IOException(e);
				}
			}
		}
	}

	/** The Maven groups of the workbench's bundles and of the jars they need. */
	private static final String[] GROUPS = { "/org/eclipse/platform/", "/org/eclipse/emf/", "/org/osgi/", "/org/apache/felix/",
			"/jakarta/annotation/", "/jakarta/inject/", "/net/java/dev/jna/", "/org/bouncycastle/", "/org/tukaani/", "/com/ibm/icu/",
			"/org/apache/xmlgraphics/batik-css/", "/xml-apis/xml-apis-ext/", "/commons-jxpath/" };

	private static boolean isPlatformJar(File jar) {
		String path = jar.getAbsoluteFile().toURI().getPath();
		for (String g : GROUPS)
			if (path.contains(g))
				return true;
		return false;
	}

	/**
	 * Runs the application (eclipse.application) on this thread, as the launcher does, and
	 * returns its result.
	 */
	public static Object runApplication() throws Exception {
		return EclipseStarter.run(null);
	}

	/**
	 * The jar itself if it is a bundle (not the framework, which runs already), a folder with the
	 * wrapped bundle's manifest if it is one of WRAPPED, else null.
	 */
	private static File bundleOf(File jar, File views) throws IOException {
		try (JarFile jf = new JarFile(jar)) {
			String name = jf.getManifest() == null ? null : jf.getManifest().getMainAttributes().getValue("Bundle-SymbolicName");
			for (String[] w : WRAPPED) {
				if (jar.getName().startsWith(w[0]))
					return wrap(jf, w[1], w[2], new File(views, w[1]));
			}
			if (name == null || name.startsWith("org.eclipse.osgi;") || name.equals("org.eclipse.osgi"))
				return null;
			return jar;
		}
	}

	/**
	 * A bundle of that name exporting the jar's packages (its classes come from the class path).
	 */
	private static File wrap(JarFile jar, String name, String version, File dir) throws IOException {
		Set<String> packages = new TreeSet<String>();
		for (Enumeration<? extends ZipEntry> e = jar.entries(); e.hasMoreElements();) {
			String n = e.nextElement().getName();
			if (n.endsWith(".class") && n.indexOf('/') != -1 && !n.startsWith("META-INF/"))
				packages.add(n.substring(0, n.lastIndexOf('/')).replace('/', '.'));
		}
		StringBuilder exports = new StringBuilder();
		for (String p : packages)
			exports.append(exports.length() == 0 ? "" : ",\n ").append(p).append(";version=\"").append(version).append('"');
		new File(dir, "META-INF").mkdirs();
		try (Writer out = new FileWriter(new File(dir, "META-INF/MANIFEST.MF"))) {
			out.write("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: " + name + "\nBundle-Version: "
					+ version + "\nExport-Package: " + exports + "\n");
		}
		return dir;
	}

	/**
	 * Starts the bundles a bundle is wired to, then the bundle (fragments are not started); a
	 * bundle that fails to start is reported and the others go on.
	 */
	private static void startWithProviders(Bundle bundle, Set<Bundle> started) {
		if (!started.add(bundle))
			return;
		BundleWiring wiring = bundle.adapt(BundleWiring.class);
		if (wiring == null) {
			System.err.println("WorkbenchPlatform: not resolved: " + bundle.getSymbolicName());
			return;
		}
		for (BundleWire wire : wiring.getRequiredWires(null))
			startWithProviders(wire.getProvider().getBundle(), started);
		if ((bundle.adapt(BundleRevision.class).getTypes() & BundleRevision.TYPE_FRAGMENT) != 0
				|| bundle.getBundleId() == Constants.SYSTEM_BUNDLE_ID)
			return;
		try {
			bundle.start(Bundle.START_TRANSIENT);
		} catch (BundleException e) {
			System.err.println("WorkbenchPlatform: " + bundle.getSymbolicName() + " did not start: " + e);
		}
	}

	public static synchronized void stop() throws Exception {
		if (context == null)
			return;
		HostFrameworkUtilHelper.pluginBundle = null;
		HostFrameworkUtilHelper.jarBundles.clear();
		EclipseStarter.shutdown();
		HostFrameworkUtilHelper.systemBundle = null;
		context = null;
		for (Map.Entry<String, String> e : savedXml.entrySet()) {
			if (e.getValue() == null)
				System.clearProperty(e.getKey());
			else
				System.setProperty(e.getKey(), e.getValue());
		}
		savedXml.clear();
	}
}
