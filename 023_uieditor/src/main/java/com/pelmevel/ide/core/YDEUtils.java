package com.pelmevel.ide.core;

import com.pelmevel.ide.core.contentassist.IYDEContentAssistObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * General helpers shared by the IDE plug-ins: void checks, Y/N flags, logging, message boxes, file
 * and folder choosers, content assist on text fields, and the application server and installation
 * settings (YDEPreferenceHelper: DefaultAppServer, AppServer.&lt;name&gt;, DefaultInstall).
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
		// trim drops spaces, tabs and other control characters, so "  \t" is void.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Reads a Y/N flag: "Y" and "true" (any case) are true, everything else false.
	 */
	public static boolean getBoolean(String value) {
		if (isVoid(value))
			return false;
		// Trimmed first, so " y " is true; "yes" and "1" are false.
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
		// The bundle is looked up only while the platform runs. An unknown plug-in id also falls
		// back to standard error.
		Bundle bundle = Platform.isRunning() ? Platform.getBundle(pluginId) : null;
		if (bundle != null) {
			// String.valueOf turns a null message into the text "null".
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
		// Display.getCurrent is null off the UI thread, so calls from other threads print instead
		// of opening a box.
		Display display = Display.getCurrent();
		if (display == null) {
			System.err.println("Error: " + message);
			return;
		}
		// getActiveShell may be null when no shell is active, giving a dialog without a parent.
		MessageDialog.openError(display.getActiveShell(), "Error", message);
	}

	/**
	 * Shows an information message box over the active shell. Without a display the message goes
	 * to the standard output.
	 */
	public static void showInfo(String message) {
		Display display = Display.getCurrent();
		if (display == null) {
			System.out.println(message);
			return;
		}
		MessageDialog.openInformation(display.getActiveShell(), "Information", message);
	}

	/**
	 * The shell of the active workbench window; outside the workbench the active shell of the
	 * display.
	 */
	public static Shell getIDEShell() {
		// Both checks, so a workbench with no active window falls back to the display's shell.
		if (PlatformUI.isWorkbenchRunning() && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null)
			return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// Display.getDefault creates a display if none exists; the shell may still be null.
		return Display.getDefault().getActiveShell();
	}

	/**
	 * Prints the message when the tools run with -Dyde.debug=true.
	 */
	public static void debug(String message) {
		// Boolean.getBoolean reads a system property; only "true", in any case, turns it on.
		if (Boolean.getBoolean("yde.debug"))
			System.out.println(message);
	}

	/**
	 * Prints the object on the standard output.
	 */
	public static void println(Object obj) {
		System.out.println(obj);
	}

	/**
	 * Lets the user pick or name a file, starting in the folder, with the file name filters
	 * (e.g. "*.xml"). Returns the path, or null when cancelled.
	 */
	public static String getFile(String folder, String[] filterExtensions) {
		// SWT.SAVE lets the user type the name of a file that does not exist yet.
		FileDialog dialog = new FileDialog(getIDEShell(), SWT.SAVE);
		if (!isVoid(folder))
			dialog.setFilterPath(folder);
		dialog.setFilterExtensions(filterExtensions);
		return dialog.open();
	}

	/**
	 * Lets the user pick a folder, starting in the given one. Returns its path, or null when
	 * cancelled.
	 */
	public static String getDirectory(String folder) {
		DirectoryDialog dialog = new DirectoryDialog(getIDEShell());
		if (!isVoid(folder))
			dialog.setFilterPath(folder);
		return dialog.open();
	}

	/**
	 * Copies the file; an error is logged.
	 */
	public static void copyFile(File from, File to) {
		try {
			// REPLACE_EXISTING overwrites the target. The target's folder must already exist, or
			// the failure is only logged.
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			log(e);
		}
	}

	/**
	 * The name of the default application server (preference DefaultAppServer).
	 */
	public static String getDefaultAppServerName() {
		return YDEPreferenceHelper.getPreference("DefaultAppServer");
	}

	/**
	 * The URL of the application server of that name (preference AppServer.&lt;name&gt;), or an
	 * empty string.
	 */
	public static String getAppServerURL(String appServerName) {
		// A blank name returns early, so a bare "AppServer." key is never looked up.
		if (isVoid(appServerName))
			return "";
		return YDEPreferenceHelper.getPreference("AppServer." + appServerName);
	}

	/**
	 * The folder of the default product installation (preference DefaultInstall).
	 */
	public static String getDefaultInstallName() {
		return YDEPreferenceHelper.getPreference("DefaultInstall");
	}

	/**
	 * Offers the display names of the entries (IYDEContentAssistObject) as proposals while the
	 * user types in the text, and on Ctrl+Space.
	 */
	public static void createContentAssist(Text text, ArrayList entries) {
		ContentAssistProvider provider = new ContentAssistProvider(entries);
		// Stored on the text so changeContentAssitStaticList can find the provider and update it.
		text.setData(CONTENT_ASSIST, provider);
		ContentProposalAdapter adapter = new ContentProposalAdapter(text, new TextContentAdapter(), provider,
				KeyStroke.getInstance(SWT.CTRL, ' '), null);
		// Accepting a proposal replaces the whole text rather than inserting at the cursor.
		adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	}

	/**
	 * Replaces the entries offered in a text that has content assist; a text without it gets it.
	 */
	public static void changeContentAssitStaticList(Text text, ArrayList entries) {
		Object provider = text.getData(CONTENT_ASSIST);
		if (provider instanceof ContentAssistProvider)
			((ContentAssistProvider) provider).entries = entries;
		else
			createContentAssist(text, entries);
	}

	/**
	 * Key under which the provider is kept in the text's data.
	 */
	private static final String CONTENT_ASSIST = "YDEContentAssist";

	/**
	 * Proposes the entries whose display name starts with what is typed, ignoring case.
	 */
	private static class ContentAssistProvider implements IContentProposalProvider {
		/**
		 * Not final, because changeContentAssitStaticList swaps the list in place.
		 */
		private List entries;

		ContentAssistProvider(List entries) {
			this.entries = entries;
		}

		public IContentProposal[] getProposals(String contents, int position) {
			// Only text before the cursor counts; e.g. "ab|c" proposes names starting with "ab",
			// compared in lower case.
			String prefix = contents.substring(0, position).toLowerCase();
			List proposals = new ArrayList();
			// A null list gives no proposals.
			for (int i = 0; entries != null && i < entries.size(); i++) {
				IYDEContentAssistObject entry = (IYDEContentAssistObject) entries.get(i);
				String name = entry.getDisplayName();
				// Entries without a display name are skipped; the description is shown beside the
				// proposal.
				if (name != null && name.toLowerCase().startsWith(prefix))
					proposals.add(new ContentProposal(name, name, entry.getDescription()));
			}
			return (IContentProposal[]) proposals.toArray(new IContentProposal[proposals.size()]);
		}
	}
}
