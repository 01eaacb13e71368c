package com.pelmevel.app.config;

import com.pelmevel.ycp.ui.screens.util.YCPConfigurationObj;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.awt.BorderLayout;
import java.awt.Font;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarFile;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * The configurator's main window. It loads itself from the configuration servlet: signs in
 * (main mode), takes the user's locale, the application's forms, menus and resources
 * (getConfiguratorMenu) and the user's information; the title bar names the application.
 */
public class YantraConfigMain extends YFCFrame {
	public static final String CONFIG_SERVLET = "com.pelmevel.app.config.YantraConfigServlet";

	private static boolean mainMode = false;
	private static String userId;
	private static String password;

	public JPanel titleBar = new JPanel(new BorderLayout());
	public JPanel dockTitleBar = new JPanel(new BorderLayout());
	private final JLabel title = new JLabel(" ");
	private final URL documentBase;
	private String onlineHelpPath;
	private String applicationName;
	private String versionDescriptions;
	private YFCElement userInformation;
	private final List iconJars = new ArrayList();

	public YantraConfigMain(URL documentBase) {
		this.documentBase = documentBase;
		// Posts go to the document base until setContextPath sets a narrower URL.
		setBaseURL(documentBase);
		YCPUISystem.setFrame(this);
		title.setFont(title.getFont().deriveFont(Font.BOLD, 14f));
		title.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		titleBar.add(title, BorderLayout.WEST);
		dockTitleBar.add(titleBar, BorderLayout.NORTH);
		// the title bar stands above the frame's tool bar area, which keeps the current form's tool bar
		dockTitleBar.add(((BorderLayout) getContentPane().getLayout()).getLayoutComponent(BorderLayout.NORTH), BorderLayout.CENTER);
		getContentPane().add(dockTitleBar, BorderLayout.NORTH);
	}

	/**
	 * Main mode is the desktop client's: it signs in with the user and password itself, and the
	 * posts carry the session cookie it gets.
	 */
	public static void setMainMode(boolean mode, String user, String pwd, boolean resetCookieBeforeLogin) {
		mainMode = mode;
		userId = user;
		password = pwd;
		YFCUIUtils.setMainMode(mode);
		// Drops any earlier session cookie before signing in.
		if (resetCookieBeforeLogin)
			YFCUIUtils.setCookie(null);
	}

	public static boolean isMainMode() {
		return mainMode;
	}

	/** The servlets are posted to under the context path of the document base's server. */
	public void setContextPath(String path) {
		YFCUIUtils.setContextPath(path);
		if (!YFCCommon.isVoid(path)) {
			try {
				// A trailing slash is added so relative names resolve under the path. "/app"
				// becomes "/app/", and "icons.jar" then resolves to /app/icons.jar.
				setBaseURL(new URL(documentBase, path.endsWith("/") ? path : path + "/"));
			} catch (Exception ex) {
				throw new YFCException(ex);
			}
		}
	}

	public void setOnlineHelpPath(String path) {
		onlineHelpPath = path;
	}

	public String getOnlineHelpPath() {
		return onlineHelpPath;
	}

	public void setApplicationName(String name) {
		applicationName = name;
	}

	/** In main mode, signs in to the configuration servlet with the user and password given. */
	public void identifyServer() {
		// Outside main mode nothing is posted here.
		if (!mainMode)
			return;
		YFCDocument login = YFCDocument.createDocument("Login");
		login.getDocumentElement().setAttribute("UserId", userId);
		login.getDocumentElement().setAttribute("Password", password);
		YFCDocument out = post(CONFIG_SERVLET, "login", login);
		// The sign-in response serves as the user information until loadMetaData replaces it.
		if (out != null)
			userInformation = out.getDocumentElement();
	}

	/** The server's locales, then the user's one, which becomes the window's. */
	public void initinalizeLocale() {
		YFCDocument locales = post(CONFIG_SERVLET, "getAvailableLocales", YFCDocument.createDocument("Locales"));
		YFCDocument userLocale = post(CONFIG_SERVLET, "getUserLocale", YFCDocument.createDocument("Locale"));
		YFCElement locale = userLocale.getDocumentElement().getChildElement("Locale");
		if (locales != null)
			YFCLocale.init(locales.getDocumentElement(), locale.getAttribute("LocaleCode"));
		// The user's locale is applied even when the server's locale list is missing.
		setYFCLocale(new YFCLocale(locale));
		YFCUIUtils.setLocaleCode(locale.getAttribute("LocaleCode"));
	}

	/** Keeps the about text: its entries separated by '$'. */
	public void loadVersionDescriptions(String descriptions) {
		versionDescriptions = descriptions;
	}

	public String getVersionDescriptions() {
		return versionDescriptions;
	}

	/** Opens the icon jars of the comma separated list from the server; a jar not served is skipped. */
	public void loadIcons(String jars) {
		if (YFCCommon.isVoid(jars))
			return;
		// Names are trimmed: "a.jar, b.jar" gives a.jar and b.jar.
		String[] names = jars.split(",");
		for (int i = 0; i < names.length; i++) {
			try {
				iconJars.add(YFCUIUtils.getJarFileForURL(new URL(getBaseURL(), names[i].trim())));
			} catch (Exception ex) {
				YCPUISystem.trace("No icon jar " + names[i] + ": " + ex);
			}
		}
	}

	/** Icons of the icon jars first, then of the class path. */
	public Icon getIcon(String name) {
		for (Iterator i = iconJars.iterator(); i.hasNext();) {
			try {
				// Jar entry names have no leading slash, so "/img/x.gif" is looked up as
				// img/x.gif.
				Icon icon = YFCUIUtils.getIcon((JarFile) i.next(), name.startsWith("/") ? name.substring(1) : name);
				if (icon != null)
					return icon;
			} catch (Exception ex) {
				YCPUISystem.trace("Icon " + name + ": " + ex);
			}
		}
		// The first jar in list order that has the icon wins. A jar that fails is traced and the
		// next one is tried.
		return super.getIcon(name);
	}

	/** The application's forms and resources. */
	public YFCDocument loadResources() {
		YFCDocument in = YFCDocument.createDocument("Application");
		in.getDocumentElement().setAttribute("ApplicationId", applicationName);
		return post(CONFIG_SERVLET, "getConfiguratorMenu", in);
	}

	public void loadApplication(YFCDocument application) {
		super.loadApplication(application);
		// Without a Name attribute the title falls back to "Configurator"; either way it passes
		// through getString.
		title.setText(getString(application.getDocumentElement().getAttribute("Name", "Configurator")));
		YFCElement menu = application.getDocumentElement().getChildElement("Menu");
		if (menu != null)
			setJMenuBar((JMenuBar) addMenus(new JMenuBar(), menu));
	}

	/** The user's menus (getMenuHierarchyForUser): a menu without menus under it opens the form its resource id names. */
	private JComponent addMenus(JComponent parent, YFCElement menu) {
		for (Iterator i = menu.getChildren("Menu"); i.hasNext();) {
			final YFCElement m = (YFCElement) i.next();
			// A menu with sub-menus becomes a JMenu without an action. The recursion builds any
			// depth.
			if (m.getChildElement("Menu") != null) {
				parent.add(addMenus(new JMenu(getString(m.getAttribute("Description"))), m));
				continue;
			}
			JMenuItem item = new JMenuItem(getString(m.getAttribute("Description")));
			// A new form is made on each click.
			item.addActionListener(e -> showForm(newForm(m.getAttribute("ResourceId"))));
			parent.add(item);
		}
		return parent;
	}

	/** The signed-in user's information (organization, hub). */
	public void loadMetaData() {
		YFCDocument info = post(CONFIG_SERVLET, "getUserInformation", YFCDocument.createDocument("UserInfo"));
		if (info != null) {
			userInformation = info.getDocumentElement();
			YCPUISystem.setUserInformation(userInformation);
		}
	}

	public YFCElement getUserInformation() {
		return userInformation;
	}

	public String getIsNodeContext() {
		// Before loadMetaData, or when the attribute is absent, this answers "N".
		return userInformation == null ? "N" : userInformation.getAttribute("IsNodeContext", "N");
	}

	/** Lays out the window once it is loaded. */
	public void validateTopPanel() {
		validate();
		repaint();
	}

	/** Makes the form for a configuration object: the form shares it with the forms it opens. */
	public YFCPanel newForm(String formId, Object input, boolean showConfigObject, YCPConfigurationObj configObj) {
		YFCPanel form = newForm(formId, input);
		// Without showConfigObject the form gets no client property, even when configObj is given.
		if (showConfigObject)
			form.putClientProperty("ConfigurationObject", configObj);
		return form;
	}
}
