/*
 * STAND-IN for the Eclipse workbench that hosts the UI Editor plug-in (023_uieditor); the
 * workbench is not part of this program. It does the host's part on one class path:
 *   - starts the Equinox framework in this JVM with an instance location, the common runtime's
 *     activator and the runtime's platform object on the system bundle (as the launcher does),
 *     and installs the plug-in's bundle (its plugin.xml, icons, cheat sheet and texts) so that
 *     the plug-in finds its icons under platform:/plugin/com.pelmevel.ide.uieditor/;
 *   - creates the plug-in instance (the activator UieditorPlugin);
 *   - opens each wizard of plugin.xml in a JFace WizardDialog, as the workbench's New wizard
 *     does, and the screen fields preview in its SWT shell, and saves a picture of each screen.
 * No workbench, editor site or workspace runs: what needs them is followed through the code
 * (README, 023_uieditor).
 *
 * Start: java -cp CLASSPATH com.pelmevel.ide.uieditor.host.UIEditorHost <plug-in folder>
 *            <instance folder> <pictures folder> [job...]
 * A job is a wizard's class name (simple or full), "<wizard>@<workspace folder>[,<label>=<value>]..."
 * (the wizard opened on that folder, made with its plug-in project if missing, the values typed
 * into the fields after those labels, then finished; the project's files are listed) or
 * "preview"; without jobs every wizard and the preview run.
 */
package com.pelmevel.ide.uieditor.host;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.ui.ScreenFieldsPreview;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import java.io.ByteArrayInputStream;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.wiring.FrameworkWiring;

public class UIEditorHost {

	/** The wizards of plugin.xml's org.eclipse.ui.newWizards, in its order. */
	public static final String[] WIZARDS = {
			"com.pelmevel.ide.uieditor.wizards.NewYantraPluginWizard",
			"com.pelmevel.ide.uieditor.wizards.NewYantraCompositeWizard",
			"com.pelmevel.ide.uieditor.wizards.NewYantraEditorWizard",
			"com.pelmevel.ide.uieditor.wizards.NewYantraViewWizard",
			"com.pelmevel.ide.uieditor.wizards.NewYantraWizardGeneratorWizard",
			"com.pelmevel.ide.uieditor.wizards.NewYantraWizardPageGenerator",
			"com.pelmevel.ide.uieditor.searchlist.wizards.SearchAndListWizard",
			"com.pelmevel.ide.uieditor.searchlist.wizards.SearchListJSPWizard",
			"com.pelmevel.ide.uieditor.searchlist.wizards.RelatedTaskWizard" };

	private static UieditorPlugin plugin;

	private UIEditorHost() {
	}

	/**
	 * Starts the framework with its instance location in the folder, installs the plug-in's
	 * bundle from the plug-in folder (plugin.xml, META-INF/MANIFEST.MF and src/main/resources) and
	 * creates the plug-in instance; does nothing if the host runs already.
	 */
	public static synchronized UieditorPlugin start(File pluginDir, File instanceDir) throws Exception {
		if (plugin != null)
			return plugin;
		Map<String, String> props = new HashMap<String, String>();
		props.put("osgi.instance.area", instanceDir.getAbsoluteFile().toURI().toString());
		props.put("osgi.configuration.area", new File(instanceDir, ".configuration").getAbsoluteFile().toURI().toString());
		// Bundles load every class from the host's class path, where the Eclipse jars and the
		// plug-in are.
		props.put("org.osgi.framework.bootdelegation", "*");
		props.put("osgi.parentClassloader", "app");
		EclipseStarter.setInitialProperties(props);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		HostFrameworkUtilHelper.systemBundle = context.getBundle(Constants.SYSTEM_BUNDLE_ID);
		// The runtime bundles' activators, in the order the launcher starts them.
		activators.add(new org.eclipse.core.internal.runtime.Activator());
		activators.add(new org.eclipse.core.internal.preferences.Activator());
		activators.add(new org.eclipse.core.internal.jobs.JobActivator());
		activators.add(new org.eclipse.core.internal.registry.osgi.Activator());
		for (BundleActivator a : activators)
			a.start(context);
		if (!Platform.isRunning())
			InternalPlatform.getDefault().start(context);
		// The runtime bundles' extension points and extensions (plugin.xml) for the registry.
		List<Bundle> bundles = new ArrayList<Bundle>();
		File views = new File(instanceDir, ".bundles");
		for (Class<?> c : RUNTIME_BUNDLE_CLASSES)
			bundles.add(context.installBundle("reference:" + jarView(c, views).toURI()));
		Bundle bundle = context.installBundle("reference:" + bundleView(pluginDir, new File(views, "com.pelmevel.ide.uieditor"), false).toURI());
		bundles.add(bundle);
		context.getBundle(Constants.SYSTEM_BUNDLE_ID).adapt(FrameworkWiring.class).resolveBundles(bundles);
		HostFrameworkUtilHelper.pluginBundle = bundle;
		// The content type manager, as the declarative services runtime makes it.
		org.eclipse.core.internal.content.ContentTypeManager contentTypes = org.eclipse.core.internal.content.ContentTypeManager.getInstance();
		contentTypes.addRegistryChangeListener(org.eclipse.core.runtime.RegistryFactory.getRegistry());
		context.registerService(org.eclipse.core.runtime.content.IContentTypeManager.class, contentTypes, null);
		// The workspace, in the instance folder.
		resources = new ResourcesPlugin();
		resources.start(context);
		for (int i = 0; i < 100 && !workspaceReady(); i++)
			Thread.sleep(100);
		plugin = new UieditorPlugin();
		return plugin;
	}

	/** A class of each runtime bundle whose plugin.xml the registry needs. */
	private static final Class<?>[] RUNTIME_BUNDLE_CLASSES = { Platform.class,
			org.eclipse.core.runtime.preferences.IEclipsePreferences.class, org.eclipse.core.runtime.IExtensionRegistry.class,
			org.eclipse.core.runtime.jobs.Job.class, org.eclipse.core.runtime.content.IContentTypeManager.class,
			org.eclipse.core.filesystem.EFS.class, ResourcesPlugin.class };

	private static ResourcesPlugin resources;

	private static List<BundleActivator> activators = new ArrayList<BundleActivator>();

	private static boolean workspaceReady() {
		try {
			ResourcesPlugin.getWorkspace();
			return true;
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/**
	 * A bundle holding the manifest name and plugin.xml of the jar that holds the class.
	 */
	private static File jarView(Class<?> c, File views) throws IOException {
		File jar = new File(c.getProtectionDomain().getCodeSource().getLocation().getPath());
		// The view bundle holds only the jar's symbolic name, version and plugin.xml, with none of
		// its classes or other headers. The classes still load from the class path.
		try (java.util.jar.JarFile jf = new java.util.jar.JarFile(jar)) {
			String name = jf.getManifest().getMainAttributes().getValue("Bundle-SymbolicName");
			name = name.split(";")[0].trim();
			File dir = new File(views, name);
			new File(dir, "META-INF").mkdirs();
			try (Writer out = new FileWriter(new File(dir, "META-INF/MANIFEST.MF"))) {
				out.write("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: " + name
						+ ";singleton:=true\nBundle-Version: " + jf.getManifest().getMainAttributes().getValue("Bundle-Version") + "\n");
			}
			java.util.zip.ZipEntry e = jf.getEntry("plugin.xml");
			if (e != null)
				Files.copy(jf.getInputStream(e), new File(dir, "plugin.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
			return dir;
		}
	}

	/**
	 * The plug-in's bundle as the host installs it: plugin.xml and the resources at its root, and
	 * its manifest; without the workbench, without the Require-Bundle and Bundle-Activator
	 * headers, whose bundles and activator the host provides from its class path.
	 */
	static File bundleView(File pluginDir, File dir, boolean workbench) throws IOException {
		copyTree(new File(pluginDir, "src/main/resources").toPath(), dir.toPath());
		Files.copy(new File(pluginDir, "plugin.xml").toPath(), new File(dir, "plugin.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		new File(dir, "META-INF").mkdirs();
		try (BufferedReader in = new BufferedReader(new FileReader(new File(pluginDir, "META-INF/MANIFEST.MF")));
				Writer out = new FileWriter(new File(dir, "META-INF/MANIFEST.MF"))) {
			boolean skip = false;
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith(" ")) {
					if (!skip)
						out.write(line + "\n");
					continue;
				}
				skip = !workbench && (line.startsWith("Require-Bundle:") || line.startsWith("Bundle-Activator:"));
				if (!skip)
					out.write(line + "\n");
			}
		}
		return dir;
	}

	private static void copyTree(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	public static synchronized void stop() throws Exception {
		HostFrameworkUtilHelper.pluginBundle = null;
		if (resources != null)
			resources.stop(EclipseStarter.getSystemBundleContext());
		resources = null;
		BundleContext context = EclipseStarter.getSystemBundleContext();
		if (Platform.isRunning())
			InternalPlatform.getDefault().stop(context);
		for (int i = activators.size() - 1; i >= 0; i--)
			activators.get(i).stop(context);
		activators.clear();
		EclipseStarter.shutdown();
		HostFrameworkUtilHelper.systemBundle = null;
		plugin = null;
	}

	/**
	 * Wizard dialog whose Finish the host can press.
	 */
	public static class HostWizardDialog extends WizardDialog {
		public HostWizardDialog(Shell parent, IWizard wizard) {
			super(parent, wizard);
		}

		/**
		 * Presses Finish, as the user does, going through the next pages first while it is
		 * disabled; false when the button is disabled (the wizard cannot
		 * finish) or the wizard did not finish.
		 */
		public boolean finish() {
			// While Finish is disabled, Next is pressed as long as it is enabled (the pages
			// shown in turn, as the user goes through them).
			for (int i = 0; i < 40 && !getWizard().canFinish() && getButton(IDialogConstants.NEXT_ID) != null
					&& getButton(IDialogConstants.NEXT_ID).isEnabled(); i++) {
				nextPressed();
				pump(getShell().getDisplay(), 300);
			}
			if (!getWizard().canFinish())
				return false;
			finishPressed();
			return getShell() == null || getShell().isDisposed();
		}
	}

	/**
	 * Opens the wizard in a wizard dialog over the parent, as the workbench's New wizard does
	 * (init with the selection), without waiting for it to close.
	 */
	public static HostWizardDialog openWizard(Shell parent, IWizard wizard, IStructuredSelection selection) {
		// The workbench's New wizard passes its IWorkbench here; this host passes null, so a
		// wizard's init gets no workbench.
		if (wizard instanceof INewWizard)
			((INewWizard) wizard).init(null, selection);
		HostWizardDialog dialog = new HostWizardDialog(parent, wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/**
	 * The workspace folder of that path (e.g. /sample/src/com/acme), made with its project if
	 * missing. A new project gets a plug-in's plugin.xml and META-INF/MANIFEST.MF (symbolic name
	 * the project's name), as a plug-in project has them.
	 */
	public static IContainer workspaceFolder(String path) throws CoreException {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IPath p = new org.eclipse.core.runtime.Path(path);
		IProject project = root.getProject(p.segment(0));
		if (!project.exists()) {
			// The project is made with no natures, unlike a plug-in project made by PDE, which has
			// the Java and plug-in natures. So no Java or PDE builder runs on it.
			project.create(null);
			project.open(null);
			project.getFile("plugin.xml").create(new ByteArrayInputStream(
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plugin>\n</plugin>\n".getBytes()), true, null);
			project.getFolder("META-INF").create(true, true, null);
			project.getFile("META-INF/MANIFEST.MF").create(new ByteArrayInputStream(("Manifest-Version: 1.0\n"
					+ "Bundle-ManifestVersion: 2\nBundle-SymbolicName: " + p.segment(0) + "; singleton:=true\n"
					+ "Bundle-Version: 1.0.0\nBundle-Activator: " + p.segment(0) + ".Activator\n"
					+ "Require-Bundle: org.eclipse.ui\n").getBytes()), true, null);
		} else if (!project.isOpen()) {
			project.open(null);
		}
		IContainer container = project;
		for (int i = 1; i < p.segmentCount(); i++) {
			IFolder folder = container.getFolder(new org.eclipse.core.runtime.Path(p.segment(i)));
			if (!folder.exists())
				folder.create(true, true, null);
			container = folder;
		}
		return container;
	}

	/**
	 * Every given time, saves a picture of each message box or dialog other than a wizard that is
	 * still open (named after the job) and closes it, so that a job waiting on one goes on.
	 */
	static Runnable closeStrayDialogs(final Display display, final File shots, final String name, final int millis) {
		Runnable closer = new Runnable() {
			int n = 0;

			public void run() {
				for (Shell s : display.getShells()) {
					if (!s.isDisposed() && s.isVisible() && s.getData() instanceof org.eclipse.jface.window.Window
							&& !(s.getData() instanceof WizardDialog)) {
						File f = new File(shots, name + "-dialog" + (++n) + ".png");
						saveShot(s, f);
						System.out.println(name + ": closed the dialog \"" + s.getText() + "\", picture " + f);
						// Cancel or No where the dialog has it (closing a message box answers its
						// first button).
						if (!EditorEdits.pressButton(s, "Cancel") && !EditorEdits.pressButton(s, "No"))
							((org.eclipse.jface.window.Window) s.getData()).close();
					}
				}
				display.timerExec(millis, this);
			}
		};
		display.timerExec(millis, closer);
		return closer;
	}

	/**
	 * Runs the event loop for the given time, so that a screen is drawn.
	 */
	public static void pump(Display display, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * Saves a PNG picture of the shell as it is on the screen.
	 */
	public static void saveShot(Shell shell, File file) {
		Display display = shell.getDisplay();
		Rectangle b = shell.getBounds();
		Image image = new Image(display, b.width, b.height);
		GC gc = new GC(display);
		gc.copyArea(image, b.x, b.y);
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { data };
		file.getParentFile().mkdirs();
		loader.save(file.getPath(), SWT.IMAGE_PNG);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: UIEditorHost <plug-in folder> <instance folder> <pictures folder> [wizard class[@workspace folder[,label=value]...]|preview]...");
			System.exit(2);
		}
		File instanceDir = new File(args[1]);
		File shots = new File(args[2]);
		int failed;
		try {
			start(new File(args[0]), instanceDir);
			failed = runJobs(args, instanceDir, shots);
		} finally {
			stop();
		}
		System.exit(failed == 0 ? 0 : 1);
	}

	private static int runJobs(String[] args, File instanceDir, File shots) throws Exception {
		List<String> jobs = new ArrayList<String>();
		for (int i = 3; i < args.length; i++)
			jobs.add(args[i]);
		if (jobs.isEmpty()) {
			Collections.addAll(jobs, WIZARDS);
			jobs.add("preview");
		}
		Display display = Display.getDefault();
		Shell parent = new Shell(display);
		int failed = 0;
		for (String job : jobs) {
			String name = job.indexOf('@') != -1 ? job.substring(0, job.indexOf('@')) : job;
			name = name.substring(name.lastIndexOf('.') + 1);
			Runnable closer = closeStrayDialogs(display, shots, name, 5000);
			try {
				File picture = new File(shots, name + ".png");
				Shell shell = run(display, parent, job, picture);
				if (shell != null) {
					pump(display, 1500);
					saveShot(shell, picture);
					System.out.println(name + ": opened \"" + shell.getText() + "\", picture " + picture);
					shell.dispose();
				} else {
					System.out.println(name + ": done, picture " + picture);
				}
			} catch (Throwable t) {
				failed++;
				System.out.println(name + ": FAILED " + t);
				t.printStackTrace();
				for (Shell s : display.getShells())
					if (s != parent)
						s.dispose();
			} finally {
				display.timerExec(-1, closer);
			}
		}
		parent.dispose();
		return failed;
	}

	static Shell run(final Display display, final Shell parent, String job, final File picture) throws Exception {
		if (job.equals("preview")) {
			// The preview's main packs its shell and runs its own event loop until the shell
			// closes: once it is drawn the host gives it room, as the user would by resizing it,
			// then saves its picture and closes it.
			display.timerExec(1500, new Runnable() {
				public void run() {
					for (final Shell s : display.getShells()) {
						if (s != parent && s.isVisible()) {
							s.setSize(700, 260);
							s.layout(true, true);
							display.timerExec(800, new Runnable() {
								public void run() {
									saveShot(s, picture);
									s.dispose();
								}
							});
						}
					}
				}
			});
			ScreenFieldsPreview.main(new String[0]);
			return null;
		}
		String folder = null;
		String[] values = new String[0];
		if (job.indexOf('@') != -1) {
			folder = job.substring(job.indexOf('@') + 1);
			job = job.substring(0, job.indexOf('@'));
			if (folder.indexOf(',') != -1) {
				values = folder.substring(folder.indexOf(',') + 1).split(",");
				folder = folder.substring(0, folder.indexOf(','));
			}
		}
		String className = job.indexOf('.') == -1 ? wizardClass(job) : job;
		IWizard wizard = (IWizard) Class.forName(className).getDeclaredConstructor().newInstance();
		IStructuredSelection selection = folder == null ? StructuredSelection.EMPTY
				: new StructuredSelection(workspaceFolder(folder));
		HostWizardDialog dialog = openWizard(parent, wizard, selection);
		if (folder == null)
			return dialog.getShell();
		// With a folder: the values typed into the page's fields, the picture of the first page,
		// then Finish.
		for (String v : values)
			type(dialog.getShell(), v.substring(0, v.indexOf('=')), v.substring(v.indexOf('=') + 1));
		pump(display, 1500);
		saveShot(dialog.getShell(), picture);
		String title = dialog.getShell().getText();
		boolean finished = dialog.finish();
		pump(display, 500);
		if (!finished && dialog.getShell() != null && !dialog.getShell().isDisposed()) {
			File last = new File(picture.getParentFile(), picture.getName().replace(".png", "-last.png"));
			saveShot(dialog.getShell(), last);
			System.out.println(job + ": stopped at \"" + dialog.getCurrentPage().getTitle() + "\", picture " + last);
		}
		ResourcesPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
		System.out.println(job + ": " + (finished ? "finished" : "did not finish") + " \"" + title + "\", picture " + picture);
		IContainer container = workspaceFolder(folder);
		System.out.println(job + ": files of " + container.getProject().getLocation() + ":");
		listFiles(container.getProject().getLocation().toFile(), "  ");
		if (!finished && dialog.getShell() != null)
			dialog.close();
		return null;
	}

	/**
	 * Types the value into the text field that follows the label with that text and leaves it
	 * (an enabled field loses the focus), as the user would (a field the page fills from a chooser
	 * takes the chooser's result this way); a radio button or check box with that text is set to
	 * the value (true or false).
	 */
	public static void type(Composite parent, String label, String value) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			// A radio button or check box with that text is chosen (the other radio buttons
			// beside it cleared, as a click does).
			if (children[i] instanceof org.eclipse.swt.widgets.Button && (children[i].getStyle() & (SWT.RADIO | SWT.CHECK)) != 0
					&& label.equals(((org.eclipse.swt.widgets.Button) children[i]).getText())) {
				if ((children[i].getStyle() & SWT.RADIO) != 0)
					for (Control c : children)
						if (c instanceof org.eclipse.swt.widgets.Button && (c.getStyle() & SWT.RADIO) != 0)
							((org.eclipse.swt.widgets.Button) c).setSelection(false);
				((org.eclipse.swt.widgets.Button) children[i]).setSelection(Boolean.parseBoolean(value));
				children[i].notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
				return;
			}
			if (children[i] instanceof Label && label.equals(((Label) children[i]).getText())) {
				for (int j = i + 1; j < children.length; j++) {
					if (children[j] instanceof Text) {
						((Text) children[j]).setText(value);
						if (children[j].isEnabled())
							children[j].notifyListeners(SWT.FocusOut, new org.eclipse.swt.widgets.Event());
						return;
					}
				}
			}
			if (children[i] instanceof Composite)
				type((Composite) children[i], label, value);
		}
	}

	static void listFiles(File dir, String indent) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.getName().startsWith("."))
				continue;
			System.out.println(indent + f.getName() + (f.isDirectory() ? "/" : " (" + f.length() + " bytes)"));
			if (f.isDirectory())
				listFiles(f, indent + "  ");
		}
	}

	private static String wizardClass(String simpleName) {
		for (String w : WIZARDS)
			if (w.endsWith("." + simpleName))
				return w;
		throw new IllegalArgumentException("no such wizard: " + simpleName);
	}
}
