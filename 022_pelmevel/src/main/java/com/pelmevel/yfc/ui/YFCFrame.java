package com.pelmevel.yfc.ui;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The main window of a Swing application. It makes forms from the form definitions of its
 * application (loadApplication), shows them as tabs or dialogs, holds the localized strings and
 * posts documents to the server.
 */
public class YFCFrame extends JFrame {

	public static class MnemonicData {
		public String displayString;
		public char mnemonic;
	}

	/**
	 * This holds the frame constructed last; isYFCFrameInitialized only tells that some frame was
	 * made.
	 */
	private static YFCFrame instance;
	/**
	 * The list is static and shared by all frames. Bundles loaded earlier take priority over later
	 * ones.
	 */
	private static List bundles = new ArrayList();
	/**
	 * This is true only when the system property yfc.ui.trace is "true". It is read once, when the
	 * class loads.
	 */
	private static boolean traceOn = Boolean.getBoolean("yfc.ui.trace");
	/**
	 * newForm raises this count; only decrementFormCount lowers it.
	 */
	private static int formCount = 0;

	private Map formDefinitions = new HashMap();
	/**
	 * Null means no permissions have been set: hasPermission allows everything and
	 * hasReadOnlyPermission is always false.
	 */
	private Map permissions = null;
	private Map services = new HashMap();
	private URL baseURL;
	private YFCLocale locale;
	private int blockCount = 0;

	private JTabbedPane tabs = new JTabbedPane();
	private JPanel toolBarArea = new JPanel(new BorderLayout());
	private JLabel statusBar = new JLabel(" ");

	public YFCFrame() {
		instance = this;
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolBarArea, BorderLayout.NORTH);
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		// while the screen is blocked, the glass pane takes the clicks meant for the form
		getGlassPane().addMouseListener(new MouseAdapter() {
		});
		tabs.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent e) {
				showToolBarOf(getCurrentForm());
			}
		});
		// The window does not close by itself; windowClosing decides, so a form can refuse.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// closes the forms one by one; a form that refuses keeps the window open
				while (getCurrentForm() != null) {
					if (!closeForm())
						return;
				}
				dispose();
			}
		});
		setSize(new Dimension(900, 650));
	}

	public static boolean isYFCFrameInitialized() {
		return instance != null;
	}

	public static boolean isTraceOn() {
		return traceOn;
	}

	public static void setTraceOn(boolean on) {
		traceOn = on;
	}

	/**
	 * Loads the bundles "resources/&lt;name&gt;" of a comma separated list; the first that has a
	 * key gives its string.
	 */
	public static void loadResourceBundles(String names) {
		String[] list = names.split(",");
		for (int i = 0; i < list.length; i++) {
			try {
				// The name is trimmed, so "a, b" loads resources/a and resources/b. A missing
				// bundle is skipped.
				bundles.add(ResourceBundle.getBundle("resources/" + list[i].trim()));
			} catch (MissingResourceException ex) {
				if (traceOn)
					System.out.println("No resource bundle " + list[i]);
			}
		}
	}

	/**
	 * A key found in no bundle is returned as it is.
	 */
	public static String getString(String key) {
		// A null key gives null.
		if (key == null)
			return null;
		for (Iterator i = bundles.iterator(); i.hasNext();) {
			ResourceBundle b = (ResourceBundle) i.next();
			if (b.containsKey(key))
				return b.getString(key);
		}
		return key;
	}

	/**
	 * "&amp;Save" gives "Save" with mnemonic 'S'; a string without '&amp;' has no mnemonic.
	 */
	public static MnemonicData getMnemonic(String s) {
		MnemonicData md = new MnemonicData();
		int idx = s == null ? -1 : s.indexOf('&');
		// A '&' as the last character gives no mnemonic and stays in the text: "Save&" stays
		// "Save&". Only the first '&' is removed, so "A&&B" gives "A&B" with mnemonic '&'. "E&xit"
		// gives "Exit" with 'X'.
		if (idx >= 0 && idx < s.length() - 1) {
			md.displayString = s.substring(0, idx) + s.substring(idx + 1);
			md.mnemonic = Character.toUpperCase(s.charAt(idx + 1));
		} else {
			md.displayString = s;
		}
		return md;
	}

	/**
	 * Number of forms still loading; the configuration automation waits for it to reach zero.
	 */
	public static int getFormCount() {
		return formCount;
	}

	public static void decrementFormCount() {
		formCount--;
	}

	/**
	 * Reads &lt;Forms&gt;&lt;Form Name ClassName&gt;&lt;Behavior Class/&gt;&lt;Actions&gt;...
	 * &lt;/Actions&gt;&lt;/Form&gt;&lt;/Forms&gt; under the root of the application document: the
	 * form id (the resource id), its class, its behaviors and its actions.
	 */
	public void loadApplication(YFCDocument application) {
		YFCElement forms = application.getDocumentElement().getChildElement("Forms");
		if (forms == null)
			return;
		for (Iterator i = forms.getChildren(); i.hasNext();) {
			YFCElement form = (YFCElement) i.next();
			// A later Form with the same Name replaces the earlier one.
			formDefinitions.put(form.getAttribute("Name"), form);
		}
	}

	/**
	 * Sets the function ids the user may run, each with "Y" for full or "R" for read-only use;
	 * until it is set every function is allowed.
	 */
	public void setPermissions(Map permissions) {
		this.permissions = permissions;
	}

	public boolean hasPermission(String functionID) {
		// containsKey means any value, "Y" or "R", grants the function.
		return permissions == null || permissions.containsKey(functionID);
	}

	public boolean hasReadOnlyPermission(String functionID) {
		return permissions != null && "R".equals(permissions.get(functionID));
	}

	public YFCPanel newForm(String formId) {
		// The cast picks newForm(String, Object). With a bare null the call would be ambiguous,
		// and in the Map and YFCElement overloads it would call itself.
		return newForm(formId, (Object) null);
	}

	public YFCPanel newForm(String formId, Map input) {
		return newForm(formId, (Object) input);
	}

	public YFCPanel newForm(String formId, YFCElement input) {
		return newForm(formId, (Object) input);
	}

	/**
	 * Makes the form of the definition, gives it its actions, initializes it with the input and
	 * adds its behaviors, which run their init with the same input.
	 */
	public YFCPanel newForm(String formId, Object input) {
		YFCElement def = (YFCElement) formDefinitions.get(formId);
		if (def == null)
			throw new YFCException("YFC_FORM_NOT_DEFINED", formId);
		try {
			// Counted before creation, so a form that fails to be created is counted as well.
			formCount++;
			YFCPanel form = (YFCPanel) Class.forName(def.getAttribute("ClassName")).newInstance();
			form.putClientProperty(YFCPanel.FUNCTION_ID, formId);
			// Order matters: the frame is set before the actions, which are checked against
			// permissions. The actions and initialized components must exist before the behaviors,
			// which bind to them by name.
			form.setFrame(this);
			form.setActions(def.getChildElement("Actions"));
			form.initializeForm(input);
			for (Iterator i = def.getChildren("Behavior"); i.hasNext();) {
				YFCElement b = (YFCElement) i.next();
				form.addBehavior((YFCBehavior) Class.forName(b.getAttribute("Class")).newInstance());
			}
			return form;
		} catch (YFCException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	public void showForm(YFCPanel form) {
		dockForm(form);
	}

	/**
	 * Adds the form as a tab of the window; its title and icon follow the form's.
	 */
	public void dockForm(final YFCPanel form) {
		tabs.addTab(form.getTitle(), form.getIcon(), form, form.getTooltipTitle());
		form.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent ev) {
				// The index is looked up on each event because tabs shift as others close. A value
				// below zero means this form's tab is already gone.
				int idx = tabs.indexOfComponent(form);
				if (idx < 0)
					return;
				if ("title".equals(ev.getPropertyName()))
					tabs.setTitleAt(idx, form.getTitle());
				else if ("icon".equals(ev.getPropertyName()))
					tabs.setIconAt(idx, form.getIcon());
				else if ("visible".equals(ev.getPropertyName()) && Boolean.FALSE.equals(ev.getNewValue()))
					removeForm(form);
			}
		});
		tabs.setSelectedComponent(form);
		// Selecting a tab that is already selected fires no change event, so the toolbar is shown
		// here directly.
		showToolBarOf(form);
	}

	private void showToolBarOf(YFCPanel form) {
		// Only one toolbar is shown at a time. Adding a toolbar moves it, since a component has
		// one parent.
		toolBarArea.removeAll();
		if (form != null)
			toolBarArea.add(form.getToolBar(), BorderLayout.CENTER);
		toolBarArea.revalidate();
		toolBarArea.repaint();
	}

	/**
	 * Shows the form in a modal dialog, which closes when the form closes itself.
	 */
	public void showDialog(final YFCPanel form) {
		final JDialog dialog = new JDialog(this, form.getTitle(), true);
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(form.getToolBar(), BorderLayout.NORTH);
		dialog.getContentPane().add(form, BorderLayout.CENTER);
		form.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent ev) {
				if ("visible".equals(ev.getPropertyName()) && Boolean.FALSE.equals(ev.getNewValue()))
					dialog.dispose();
				else if ("title".equals(ev.getPropertyName()))
					dialog.setTitle(form.getTitle());
			}
		});
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				form.close();
			}
		});
		// The close box only asks form.close(). The dialog goes away only when the form reports
		// visible false.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.pack();
		if (form.getPreferredSize() != null && dialog.getWidth() < form.getPreferredSize().width)
			dialog.setSize(form.getPreferredSize());
		dialog.setLocationRelativeTo(this);
		// The dialog is modal, so this returns only after it is disposed.
		dialog.setVisible(true);
	}

	public YFCPanel getCurrentForm() {
		// Every tab must be a YFCPanel; only dockForm adds tabs.
		return (YFCPanel) tabs.getSelectedComponent();
	}

	public YFCPanel getForm(String formId) {
		for (int i = 0; i < tabs.getTabCount(); i++) {
			YFCPanel p = (YFCPanel) tabs.getComponentAt(i);
			if (formId.equals(p.getClientProperty(YFCPanel.FUNCTION_ID)))
				return p;
		}
		return null;
	}

	public void removeForm(YFCPanel form) {
		tabs.remove(form);
		showToolBarOf(getCurrentForm());
	}

	/**
	 * Closes the current form when its behaviors agree; false when one refused.
	 */
	public boolean closeForm() {
		YFCPanel form = getCurrentForm();
		if (form == null || !form.close())
			return false;
		removeForm(form);
		return true;
	}

	public void setMessage(String message) {
		statusBar.setForeground(java.awt.Color.black);
		statusBar.setText(message);
	}

	public void setWarning(String message) {
		statusBar.setForeground(java.awt.Color.red);
		statusBar.setText(message);
	}

	public void popupError(String message) {
		JOptionPane.showMessageDialog(this, message, getString("Error"), JOptionPane.ERROR_MESSAGE);
	}

	public void exceptionOccurred(Exception ex, String message) {
		if (traceOn)
			ex.printStackTrace();
		YFCUIUtils.showErrorDialog(this, ex);
	}

	public void blockScreen() {
		// Blocks are counted: block, block, release still leaves the screen blocked. The glass
		// pane shows on the first block and hides on the last release.
		if (blockCount++ == 0) {
			getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			getGlassPane().setVisible(true);
		}
	}

	public void releaseScreen() {
		// Releases beyond the blocks are ignored, so the count never goes below zero.
		if (blockCount > 0 && --blockCount == 0)
			getGlassPane().setVisible(false);
	}

	/**
	 * Runs r off the event dispatch thread.
	 */
	public void runInBackground(Runnable r) {
		Thread t = new Thread(r, "YFCFrame-background");
		// A daemon thread does not keep the JVM alive after the window is gone. Each call starts a
		// new thread.
		t.setDaemon(true);
		t.start();
	}

	public void setBaseURL(URL baseURL) {
		this.baseURL = baseURL;
	}

	public URL getBaseURL() {
		return baseURL;
	}

	/**
	 * Posts the document to the servlet, named relative to the base URL, with the method name
	 * in the header YFC-MethodName; returns the server's document.
	 */
	public YFCDocument post(String servlet, String method, YFCDocument doc) {
		try {
			return YFCUIUtils.post(servlet, method, doc, baseURL, false);
		} catch (YFCException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	public void registerService(Class serviceClass, Object service) {
		// There is one service per class; registering again replaces the earlier one.
		services.put(serviceClass, service);
	}

	public Object getService(Class serviceClass) {
		return services.get(serviceClass);
	}

	/**
	 * Icons are looked up on the class path by their path; no name is no icon.
	 */
	public Icon getIcon(String name) {
		if (name == null)
			return null;
		// ClassLoader.getResource takes paths without a leading slash: "/images/a.gif" becomes
		// "images/a.gif".
		String path = name.startsWith("/") ? name.substring(1) : name;
		URL url = Thread.currentThread().getContextClassLoader().getResource(path);
		return url == null ? null : new ImageIcon(url);
	}

	public void setYFCLocale(YFCLocale locale) {
		this.locale = locale;
	}

	public YFCLocale getYFCLocale() {
		return locale;
	}
}
