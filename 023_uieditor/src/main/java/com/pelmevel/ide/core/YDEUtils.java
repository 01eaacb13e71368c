package com.pelmevel.ide.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

/**
 * General helpers shared by the IDE plug-ins: void checks, Y/N flags, logging and message boxes.
 */
public class YDEUtils {

	/**
	 * Id of the core plug-in, used as the log entry's plug-in when no other is given.
	 */
	public static final String PLUGIN_ID = "com.pelmevel.ide.core";

	/**
	 * Returns true when the string is null, empty or only white space.
	 */
	public static boolean isVoid(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Reads a Y/N flag: "Y" and "true" (any case) are true, everything else false.
	 */
	public static boolean getBoolean(String value) {
		if (isVoid(value))
			return false;
		return "Y".equalsIgnoreCase(value.trim()) || "true".equalsIgnoreCase(value.trim());
	}

	/**
	 * Writes a flag as "Y" or "N", the form getBoolean reads back.
	 */
	public static String getString(boolean value) {
		return value ? "Y" : "N";
	}

	/**
	 * Logs the exception in the log of the core plug-in.
	 */
	public static void log(Exception e) {
		log(e, PLUGIN_ID);
	}

	/**
	 * Logs the exception in the log of the given plug-in. Outside a running platform the entry goes
	 * to the standard error stream.
	 */
	public static void log(Exception e, String pluginId) {
		if (e == null)
			return;
		Bundle bundle = Platform.isRunning() ? Platform.getBundle(pluginId) : null;
		if (bundle != null) {
			Platform.getLog(bundle).log(new Status(IStatus.ERROR, pluginId, IStatus.OK, String.valueOf(e.getMessage()), e));
		} else {
			System.err.println("[" + pluginId + "] " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Shows an error message box over the active shell. Without a display the message goes to the
	 * standard error stream.
	 */
	public static void showError(String message) {
		Display display = Display.getCurrent();
		if (display == null) {
			System.err.println("Error: " + message);
			return;
		}
		Shell shell = display.getActiveShell();
		MessageDialog.openError(shell, "Error", message);
	}
}
