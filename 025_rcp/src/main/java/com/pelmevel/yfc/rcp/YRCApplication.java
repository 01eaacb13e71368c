package com.pelmevel.yfc.rcp;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * <DL>
 * <DT><b>Description :</b></DT>
 * <DD>The rich client application: runs the workbench; a restart asked for with a relaunch exit
 * code starts the client again with the exit data set by the caller (eclipse.exitdata).</DD>
 * </DL>
 */
public class YRCApplication implements IApplication {

	/**
	 * Static, so a setting made anywhere before the workbench exits decides how a restart is
	 * reported.
	 */
	private static boolean relaunchExitCode = false;

	public static void setRelaunchExitCode(boolean relaunch) {
		relaunchExitCode = relaunch;
	}

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			int returnCode = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				public String getInitialWindowPerspectiveId() {
					return null;
				}
			});
			// A workbench restart becomes EXIT_RELAUNCH, which relaunches with the exit data, only
			// when relaunch was asked for. Otherwise it is a plain EXIT_RESTART.
			if (returnCode == PlatformUI.RETURN_RESTART)
				return relaunchExitCode ? IApplication.EXIT_RELAUNCH : IApplication.EXIT_RESTART;
			return IApplication.EXIT_OK;
		} finally {
			// The display is disposed even when the workbench fails.
			display.dispose();
		}
	}

	public void stop() {
		if (!PlatformUI.isWorkbenchRunning())
			return;
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		// workbench.close must run on the UI thread. The check covers a display disposed before
		// the runnable runs.
		display.syncExec(new Runnable() {
			public void run() {
				if (!display.isDisposed())
					workbench.close();
			}
		});
	}
}
