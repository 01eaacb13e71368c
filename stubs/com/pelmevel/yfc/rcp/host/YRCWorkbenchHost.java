/*
 * STAND-IN for the Eclipse launcher of the rich client (025_rcp) with its workbench: the launcher
 * is not part of this program. It starts the platform with the workbench's bundles
 * (WorkbenchPlatform) and the rich client's bundle, whose plugin.xml names the client's
 * application YRCApplication, and runs that application (the real workbench, through
 * PlatformUI.createAndRunWorkbench). Once the workbench window is up it saves a picture and runs
 * the logout action YRCLogoutAction as the workbench runs an action delegate; the workbench
 * closes for its restart and the application returns the launcher's restart code
 * (IApplication.EXIT_RESTART, or EXIT_RELAUNCH with the exit data when the login dialog is forced).
 * As the launcher does then, the host starts the client again in a new VM, which saves a picture
 * of the restarted workbench and closes it.
 *
 * Start: java [-DforceShowLoginDialog=true -Declipse.vm=... -Declipse.vmargs=...] -cp CLASSPATH
 *            com.pelmevel.yfc.rcp.host.YRCWorkbenchHost <instance folder> <pictures folder>
 */
package com.pelmevel.yfc.rcp.host;

import com.pelmevel.ide.uieditor.host.UIEditorHost;
import com.pelmevel.ide.uieditor.host.WorkbenchPlatform;
import com.pelmevel.yfc.rcp.internal.YRCLogoutAction;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class YRCWorkbenchHost {

	public static final String APPLICATION_ID = "com.pelmevel.yfc.rcp.application";

	private YRCWorkbenchHost() {
	}

	/**
	 * The rich client's bundle: its application (plugin.xml).
	 */
	private static File clientBundle(File dir) throws IOException {
		new File(dir, "META-INF").mkdirs();
		try (Writer out = new FileWriter(new File(dir, "META-INF/MANIFEST.MF"))) {
			out.write("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: com.pelmevel.yfc.rcp;singleton:=true\n"
					+ "Bundle-Version: 1.0.0\nRequire-Bundle: org.eclipse.ui,org.eclipse.core.runtime\n");
		}
		try (Writer out = new FileWriter(new File(dir, "plugin.xml"))) {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?eclipse version=\"3.4\"?>\n<plugin>\n"
					+ "   <extension id=\"application\" point=\"org.eclipse.core.runtime.applications\">\n      <application>\n"
					+ "         <run class=\"com.pelmevel.yfc.rcp.YRCApplication\"/>\n      </application>\n   </extension>\n</plugin>\n");
		}
		return dir;
	}

	/**
	 * Runs the application once; when its window is up, saves its picture under that name and
	 * runs the logout action (logout) or closes the workbench. Returns the application's result.
	 */
	static Object runClient(File instanceDir, final File picture, final boolean logout) throws Exception {
		WorkbenchPlatform.start(instanceDir, APPLICATION_ID, clientBundle(new File(instanceDir, ".bundles/com.pelmevel.yfc.rcp")));
		try {
			// The application's display (PlatformUI.createDisplay takes the thread's display).
			final Display display = Display.getDefault();
			display.timerExec(500, new Runnable() {
				public void run() {
					if (!PlatformUI.isWorkbenchRunning() || PlatformUI.getWorkbench().isStarting()
							|| PlatformUI.getWorkbench().getWorkbenchWindowCount() == 0) {
						display.timerExec(200, this);
						return;
					}
					IWorkbenchWindow window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
					Shell shell = window.getShell();
					display.setCursorLocation(display.getBounds().width - 1, display.getBounds().height - 1);
					UIEditorHost.pump(display, 2000);
					UIEditorHost.saveShot(shell, picture);
					System.out.println("workbench: window \"" + shell.getText() + "\", picture " + picture);
					if (logout) {
						YRCLogoutAction action = new YRCLogoutAction();
						action.init(window);
						// A plain Action stands in for the proxy action that the workbench passes
						// to an action delegate.
						action.run(new Action("Logout") {
						});
						System.out.println("YRCLogoutAction: ran, workbench closing " + PlatformUI.getWorkbench().isClosing());
					} else {
						PlatformUI.getWorkbench().close();
					}
				}
			});
			return WorkbenchPlatform.runApplication();
		} finally {
			WorkbenchPlatform.stop();
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: YRCWorkbenchHost <instance folder> <pictures folder>");
			System.exit(2);
		}
		File instanceDir = new File(args[0]);
		File shots = new File(args[1]);
		if (args.length == 3 && args[2].equals(RESTARTED)) {
			// The restarted client: its window, then it closes.
			Object code = runClient(instanceDir, new File(shots, "workbench-restarted.png"), false);
			System.out.println("YRCApplication: restarted, returned " + code);
			System.exit(0);
		}
		Object code = runClient(instanceDir, new File(shots, "workbench.png"), true);
		System.out.println("YRCApplication: returned " + code + ", exit data "
				+ (System.getProperty("eclipse.exitdata") == null ? "none" : "\"" + System.getProperty("eclipse.exitdata").replace("\n", "\\n") + "\""));
		if (!IApplication.EXIT_RESTART.equals(code) && !IApplication.EXIT_RELAUNCH.equals(code))
			System.exit(1);
		// The launcher's restart: a new VM runs the client again (the class path's runtime keeps
		// its shut-down state in this one).
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), YRCWorkbenchHost.class.getName(), args[0], args[1], RESTARTED).inheritIO().start();
		System.exit(p.waitFor());
	}

	private static final String RESTARTED = "--restarted";
}
