/*
 * STAND-IN for the Eclipse IDE that runs the UI Editor plug-in (023_uieditor) with its
 * workbench: the IDE's launcher and application are not part of this program. It starts the
 * platform with the workbench's bundles (WorkbenchPlatform) and the plug-in's bundle, runs the
 * real workbench (PlatformUI.createAndRunWorkbench) with the smallest advisor, whose only
 * perspective shows the editor area, and from its start runs the jobs in its window as a user
 * would, saving a picture of the window after each:
 *   - "<wizard>@<workspace folder>[,<label>=<value>]...": the new-file wizard on that folder, as
 *     UIEditorHost runs it (Finish, then the files are listed);
 *   - "edit@<workspace file>": the file opened in the editor plugin.xml names for it, one edit
 *     made in its screen, saved (the file is printed);
 *   - "open@<workspace file>": the file opened in its editor;
 *   - "cheatsheet": the plug-in's action set action CSAOpenCheatsheet, run as the workbench runs
 *     an action delegate.
 * Then it closes the workbench.
 *
 * Start: java -cp CLASSPATH com.pelmevel.ide.uieditor.host.WorkbenchHost <plug-in folder>
 *            <instance folder> <pictures folder> job...
 */
package com.pelmevel.ide.uieditor.host;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.ide.IDE;

public class WorkbenchHost extends WorkbenchAdvisor {

	public static final String PERSPECTIVE_ID = "com.pelmevel.ide.uieditor.host.perspective";

	public static final String APPLICATION_ID = "com.pelmevel.ide.uieditor.host.workbench";

	/** The host's perspective: the editor area alone. */
	public static class EditorPerspective implements IPerspectiveFactory {
		public void createInitialLayout(IPageLayout layout) {
			layout.setEditorAreaVisible(true);
		}
	}

	private final List<String> jobs;

	private final File shots;

	private int failed;

	public WorkbenchHost(List<String> jobs, File shots) {
		this.jobs = jobs;
		this.shots = shots;
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}

	@Override
	public void postStartup() {
		final Display display = PlatformUI.getWorkbench().getDisplay();
		display.asyncExec(new Runnable() {
			public void run() {
				runJobs(display);
				PlatformUI.getWorkbench().close();
			}
		});
	}

	private void runJobs(Display display) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Shell shell = window.getShell();
		// The pointer out of the way of the pictures (tool tips).
		display.setCursorLocation(display.getBounds().width - 1, display.getBounds().height - 1);
		UIEditorHost.pump(display, 1000);
		saveShot(shell, "workbench");
		for (String job : jobs) {
			String name = job.indexOf('@') != -1 ? job.substring(0, job.indexOf('@')) : job;
			String arg = job.indexOf('@') != -1 ? job.substring(job.indexOf('@') + 1) : null;
			name = name.substring(name.lastIndexOf('.') + 1);
			try {
				if (name.equals("edit") || name.equals("open")) {
					IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new org.eclipse.core.runtime.Path(arg));
					IEditorPart editor = IDE.openEditor(window.getActivePage(), file, true);
					UIEditorHost.pump(display, 1500);
					System.out.println(job + ": opened " + file.getFullPath() + " in " + editor.getClass().getName() + ", picture "
							+ saveShot(shell, name + "-" + file.getName()));
					if (name.equals("edit"))
						edit(display, window.getActivePage(), editor, file);
				} else if (name.equals("cheatsheet")) {
					runAction(window, "com.pelmevel.ide.uieditor.actions.cheatsheets.CSAOpenCheatsheet");
					UIEditorHost.pump(display, 2000);
					System.out.println(job + ": ran CSAOpenCheatsheet, picture " + saveShot(shell, name));
				} else {
					File picture = new File(shots, name + ".png");
					Runnable closer = UIEditorHost.closeStrayDialogs(display, shots, name, 5000);
					try {
						UIEditorHost.run(display, shell, job, picture);
					} finally {
						display.timerExec(-1, closer);
					}
					UIEditorHost.pump(display, 2000);
					System.out.println(job + ": editors open: " + editorTitles(window.getActivePage()) + ", picture "
							+ saveShot(shell, name + "-workbench"));
				}
			} catch (Throwable t) {
				failed++;
				System.out.println(name + ": FAILED " + t);
				t.printStackTrace();
			}
		}
	}

	/**
	 * One edit in the editor's screen, then File > Save as the workbench does it.
	 */
	private void edit(Display display, IWorkbenchPage page, IEditorPart editor, IFile file) throws Exception {
		EditorEdits.edit(editor, page.getWorkbenchWindow().getShell());
		UIEditorHost.pump(display, 500);
		boolean dirty = editor.isDirty();
		page.saveEditor(editor, false);
		UIEditorHost.pump(display, 500);
		file.refreshLocal(IResource.DEPTH_ZERO, null);
		System.out.println("edit@" + file.getFullPath() + ": edited (dirty " + dirty + "), saved (dirty " + editor.isDirty()
				+ "), picture " + saveShot(page.getWorkbenchWindow().getShell(), "edit-" + file.getName() + "-saved"));
		System.out.println(new String(Files.readAllBytes(file.getLocation().toFile().toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * Runs the action of the plug-in's action sets with that id as the workbench does: the
	 * delegate created from plugin.xml, initialised with the window, then run.
	 */
	private static void runAction(IWorkbenchWindow window, String id) throws Exception {
		for (IConfigurationElement set : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.actionSets")) {
			for (IConfigurationElement action : set.getChildren("action")) {
				if (id.equals(action.getAttribute("id"))) {
					// The workbench calls init(IAction) and runWithEvent on a delegate that is
					// also an IActionDelegate2. Here such a delegate gets only init(window) and
					// run.
					IWorkbenchWindowActionDelegate delegate = (IWorkbenchWindowActionDelegate) action.createExecutableExtension("class");
					Action proxy = new Action(action.getAttribute("label")) {
					};
					proxy.setId(id);
					delegate.init(window);
					delegate.run(proxy);
					return;
				}
			}
		}
		throw new IllegalArgumentException("no action " + id);
	}

	private static String editorTitles(IWorkbenchPage page) {
		List<String> titles = new ArrayList<String>();
		for (org.eclipse.ui.IEditorReference ref : page.getEditorReferences())
			titles.add(ref.getTitle());
		return titles.toString();
	}

	private File saveShot(Shell shell, String name) {
		File f = new File(shots, name + ".png");
		UIEditorHost.saveShot(shell, f);
		return f;
	}

	/**
	 * The host's bundle: its perspective (plugin.xml).
	 */
	private static File hostBundle(File dir) throws IOException {
		new File(dir, "META-INF").mkdirs();
		try (Writer out = new FileWriter(new File(dir, "META-INF/MANIFEST.MF"))) {
			out.write("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: com.pelmevel.ide.uieditor.host;singleton:=true\n"
					+ "Bundle-Version: 1.0.0\nRequire-Bundle: org.eclipse.ui\n");
		}
		try (Writer out = new FileWriter(new File(dir, "plugin.xml"))) {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?eclipse version=\"3.4\"?>\n<plugin>\n"
					+ "   <extension point=\"org.eclipse.ui.perspectives\">\n      <perspective id=\"" + PERSPECTIVE_ID
					+ "\" name=\"UI Editor\" class=\"" + EditorPerspective.class.getName() + "\"/>\n   </extension>\n"
					+ "   <extension id=\"workbench\" point=\"org.eclipse.core.runtime.applications\">\n      <application>\n"
					+ "         <run class=\"" + Application.class.getName() + "\"/>\n      </application>\n   </extension>\n</plugin>\n");
		}
		return dir;
	}

	private static WorkbenchHost advisor;

	/**
	 * The host's application (plugin.xml): runs the workbench with the host's advisor.
	 */
	public static class Application implements IApplication {
		public Object start(IApplicationContext context) throws Exception {
			Display display = PlatformUI.createDisplay();
			try {
				int code = PlatformUI.createAndRunWorkbench(display, advisor);
				System.out.println("workbench: closed (" + code + ")");
				return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
			} finally {
				display.dispose();
			}
		}

		/**
		 * This is empty, unlike the IDE's application, whose stop closes the running workbench.
		 * The host closes the workbench itself once its jobs are done.
		 */
		public void stop() {
		}
	}

	/**
	 * Starts the platform with the plug-in's bundle and the host's, and runs the workbench with
	 * the jobs; the number of jobs that failed.
	 */
	public static int run(File pluginDir, File instanceDir, File shots, List<String> jobs) throws Exception {
		File views = new File(instanceDir, ".bundles");
		advisor = new WorkbenchHost(jobs, shots);
		WorkbenchPlatform.start(instanceDir, APPLICATION_ID, UIEditorHost.bundleView(pluginDir, new File(views, "com.pelmevel.ide.uieditor"), true),
				hostBundle(new File(views, "com.pelmevel.ide.uieditor.host")));
		WorkbenchPlatform.runApplication();
		return advisor.failed;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: WorkbenchHost <plug-in folder> <instance folder> <pictures folder> job...");
			System.exit(2);
		}
		List<String> jobs = new ArrayList<String>();
		for (int i = 3; i < args.length; i++)
			jobs.add(args[i]);
		int failed;
		try {
			failed = run(new File(args[0]), new File(args[1]), new File(args[2]), jobs);
		} finally {
			WorkbenchPlatform.stop();
		}
		System.exit(failed == 0 ? 0 : 1);
	}
}
