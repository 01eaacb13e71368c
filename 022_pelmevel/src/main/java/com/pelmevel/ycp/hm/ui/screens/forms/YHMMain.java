package com.pelmevel.ycp.hm.ui.screens.forms;

import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.ycp.common.YLoginFailedException;
import com.pelmevel.ycp.hm.ui.screens.YHMTopLevelBehavior;
import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCException;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * The health monitor's main window: the configurator's main window whose top panel is the
 * monitor's top level screen, with a tray of the groups' states in the status area and a menu to
 * the agent and integration server list and the trace list. Monitor data comes from the monitor
 * servlet, administration calls (servers, traces, caches) go to the exposed APIs.
 */
public class YHMMain extends YantraConfigMain {
	public static final String MONITOR_SERVLET = YCPScreenUtils.YCP_SERVLET_PATH + "YHMMonitorServlet";
	public static final String EXPOSED_API_SERVLET = YCPScreenUtils.YCP_SERVLET_PATH + "YHMExposedAPIServlet";

	private YHMApplet applet;
	private YHMTopLevelBehavior topLevelBehavior;
	private final JPanel sysTray = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
	private boolean sessionExpired = false;
	/**
	 * 600000 ms is ten minutes.
	 */
	private int refreshInterval = 600000;

	public YHMMain(URL documentBase) {
		super(documentBase);
		YHMScreenUtils.setFrame(this);
		titleBar.add(sysTray, BorderLayout.EAST);
	}

	/** The menu to the server list and the trace list, in the strings of the loaded bundles. */
	private void addMenu() {
		JMenuBar bar = new JMenuBar();
		JMenu system = new JMenu(getString("Yantra_System_Management"));
		system.add(menuItem("Live_Agents_Integration_Servers", "YHMAGENTSERVERLIST"));
		system.add(menuItem("Traced_Components", "YHMTRACELIST"));
		bar.add(system);
		setJMenuBar(bar);
	}

	private JMenuItem menuItem(String key, final String formId) {
		JMenuItem item = new JMenuItem(getString(key));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each pick builds a fresh form and shows it non-modal.
				showDialog(newForm(formId), false);
			}
		});
		return item;
	}

	public void setApplet(YHMApplet applet) {
		this.applet = applet;
	}

	public void setTopLevelBehavior(YHMTopLevelBehavior behavior) {
		topLevelBehavior = behavior;
	}

	public YHMTopLevelBehavior getTopLevelBehavior() {
		return topLevelBehavior;
	}

	/** The monitor's refresh interval in milliseconds. */
	public int getRefreshInterval() {
		return refreshInterval;
	}

	public void addToSysTray(JLabel label) {
		sysTray.add(label);
		sysTray.revalidate();
	}

	/** The font of the labels as the attributes of an HTML font tag. */
	public String getCurrentFont() {
		// e.g. "face='Dialog'" for a label font named Dialog.
		return "face='" + YHMScreenUtils.getLabelFont().getFontName() + "'";
	}

	public YFCDocument callMonitorServlet(String method, YFCDocument input) {
		return post(MONITOR_SERVLET, method, input);
	}

	public YFCDocument callExposedAPI(String apiName, YFCDocument input) {
		return post(EXPOSED_API_SERVLET, apiName, input);
	}

	/** A post refused for a timed out sign-in marks the session expired. */
	public YFCDocument post(String servlet, String method, YFCDocument doc) {
		try {
			return super.post(servlet, method, doc);
		} catch (YFCException ex) {
			// Walks the cause chain, because the login failure may arrive wrapped in another
			// YFCException.
			for (Throwable t = ex; t != null; t = t.getCause())
				if (t instanceof YLoginFailedException)
					sessionExpired = true;
			// The original exception is always rethrown; this only records the expiry.
			throw ex;
		}
	}

	public boolean isSessionExpired() {
		return sessionExpired;
	}

	/** Opens the monitor's top level screen. */
	public void validateTopPanel() {
		// The menu is built before the top screen is docked and the superclass lays out the panel.
		addMenu();
		dockForm(newForm("YHMTOPLEVEL"));
		super.validateTopPanel();
	}

	/** Shows the form in a dialog, modal or not; the dialog closes when the form closes. */
	public void showDialog(final YFCPanel form, boolean modal) {
		if (modal) {
			// Modal dialogs are left to the superclass.
			showDialog(form);
			return;
		}
		final JDialog dialog = new JDialog(this, form.getTitle(), false);
		dialog.getContentPane().add(form, BorderLayout.CENTER);
		// When the form turns invisible (closed), the dialog is disposed.
		form.addPropertyChangeListener("visible", ev -> {
			if (Boolean.FALSE.equals(ev.getNewValue()))
				dialog.dispose();
		});
		form.addPropertyChangeListener("title", ev -> dialog.setTitle(form.getTitle()));
		// The close box never disposes the dialog directly. It asks the form to close, so the
		// form's own close handling runs first.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				form.close();
			}
		});
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	/** Shows the online help page of the form under the help path in the desktop's browser. */
	public void invokeOnlineHelp(String formName) {
		try {
			// e.g. help path "help" and form "YHMMAIN" give <base>/help/YHMMAIN.htm.
			URL page = new URL(getBaseURL(), getOnlineHelpPath() + "/" + formName + ".htm");
			if (Desktop.isDesktopSupported())
				Desktop.getDesktop().browse(page.toURI());
			else
				setMessage(page.toString());
		} catch (Exception ex) {
			// Any failure, such as a malformed address or a failed browse, is rethrown unchecked
			// as a YFCException.
			throw new YFCException(ex);
		}
	}
}
