/*
 * On start the applet builds its main window, sizes it to the screen and runs one fixed load
 * sequence on it. Any exception stops the sequence, is printed and shown as an error popup. In
 * main mode the failure is also kept in errorDuringLoad, which getErrorDuringLoad returns.
 */
package com.pelmevel.app.config;

import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.laf.YFCLookAndFeel;
import com.pelmevel.yfc.ui.laf.YFCTheme;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The configurator applet: it opens the configurator's main window on the page's server, signs
 * in (main mode), takes the locale, the resource bundles, the theme, the application's forms and
 * the user's information, and shows the window.
 */
public class YantraConfigApplet extends JApplet {

	protected static boolean mainMode = false;

	private YantraConfigMain mainForm = null;
	private boolean errorDuringLoad = false;

	public void init() {
		showMenu();
	}

	public String name() {
		return "Configurator";
	}

	protected YantraConfigMain getMainForm() {
		return mainForm;
	}

	protected boolean getErrorDuringLoad() {
		return errorDuringLoad;
	}

	public void showMenu() {
		mainForm = new YantraConfigMain(getDocumentBase());
		Rectangle rect = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		// Takes 26 pixels off the screen height, so a 1080-pixel-high screen gives a 1054-pixel
		// window.
		rect.setSize((int) rect.getWidth(), (int) rect.getHeight() - 26);
		mainForm.setBounds(rect);
		try {
			YFCUIUtils.handleCookies(this);
			// This comes before loadIcons, which resolves the icon jar names against the base URL
			// that setContextPath sets.
			mainForm.setContextPath(getParameter("ContextPath"));
			mainForm.setOnlineHelpPath(getParameter("OnlineHelpPath"));
			mainForm.setApplicationName(getParameter("Application"));
			// Signs in only in main mode, and does so before the other servlet posts run.
			mainForm.identifyServer();
			mainForm.initinalizeLocale();
			YantraConfigMain.loadResourceBundles(getParameter("ModuleResourceBundles"));
			mainForm.loadVersionDescriptions(getParameter("VersionDescriptions"));
			mainForm.loadIcons(getParameter("ModuleIconJars"));
			setTheme();
			// loadResources posts getConfiguratorMenu, and loadApplication takes the title and the
			// menu bar from the document it returns.
			YFCDocument resourceDoc = mainForm.loadResources();
			mainForm.loadApplication(resourceDoc);
			mainForm.loadMetaData();
			mainForm.validateTopPanel();
			mainForm.setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Outside main mode, only the printed trace and the popup report the failure.
			if (mainMode)
				errorDuringLoad = true;
			mainForm.popupError("Unable to load the configurator.");
		}
	}

	private void setTheme() throws Exception {
		YFCDocument themeDoc = YCPScreenUtils.getThemeXML();
		// A missing theme throws here, which sends the load to the catch block.
		if (themeDoc == null)
			throw new YFCException("YCP_NO_THEME");
		// The Metal theme is set before the look and feel is installed, and updateComponentTreeUI
		// then restyles the window that was built earlier.
		MetalLookAndFeel.setCurrentTheme(new YFCTheme(themeDoc.getDocumentElement()));
		UIManager.setLookAndFeel(new YFCLookAndFeel());
		SwingUtilities.updateComponentTreeUI(mainForm);
	}
}
