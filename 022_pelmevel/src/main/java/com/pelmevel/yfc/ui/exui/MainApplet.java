/*
 * Boots a Swing transaction screen inside an applet. init stores the server root and context path
 * in the shared YFCXUIUtils singleton, loads datatype definitions, switches locale and resource
 * bundles when asked, and installs a theme-driven look and feel. start then builds the panel class
 * named by the TransactionClass parameter, passes it the parsed FormInput XML, adds it to the
 * content pane and starts it, and may load a serial port driver. Every later resource fetch is
 * built from the base URL set in init, so init must run before any of it.
 */
package com.pelmevel.yfc.ui.exui;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.icu.util.UResourceBundle;
import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.laf.YFCLookAndFeel;
import com.pelmevel.yfc.ui.laf.YFCTheme;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.awt.BorderLayout;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.JApplet;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * MainApplet is the entry point for the applet.
 */
public class MainApplet extends JApplet {

	/**
	 * Panel created in start; kept so a later start can see it is still attached and skip building
	 * another.
	 */
	YFCXUIPanel mainPanel = null;

	/**
	 * Method init.
	 * @see java.applet.Applet#init()
	 */
	@Override
	public void init() {
		super.init();

		YFCUIUtils.handleCookies(this);
		YFCXUIUtils.getInstance().setApplet(this);

		// initialize base url
		try {
			URL aUrl = getDocumentBase();
			YFCXUIUtils.getInstance().setBaseUrl(
			    new URL(aUrl.getProtocol(), aUrl.getHost(), aUrl.getPort(), ""));
			String contextPath = getParameter("ContextPath");
			// Falls back to "/yantra" when the applet has no ContextPath parameter.
			YFCXUIUtils.getInstance().setContextPath((contextPath==null?"/yantra":contextPath));

			// Datatypes load before the locale and theme, and only once per singleton because
			// loadDataTypes checks the loaded flag.
			loadDataTypes();

			String locale = getParameter("LocaleCode");
			// Locale definition and bundles are reloaded only when the requested code differs from
			// the one already held.
			if (!locale.equals(YFCXUIUtils.getInstance().getLocale()))
				initializeLocaleSensitiveItems(locale);
			loadLookNFeel();
		}

		catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Synchronized on the applet so two callers cannot interleave the locale update with bundle
	 * loading.
	 */
	private synchronized void initializeLocaleSensitiveItems(String locale) {
		YFCXUIUtils.getInstance().setLocale(locale);

		loadLocaleDef(locale);
		loadBundles(locale);

	}

	/**
	 * Method loadLocaleDef.
	 * @param locale String
	 */
	protected void loadLocaleDef(String locale) {

	}

	private void loadLookNFeel() {

		try {

			// The base theme is required: without it nothing below runs and the current look and
			// feel stays. The "_exui" document is optional and merged on top with appendTheme.
			com.pelmevel.yfc.dom.YFCDocument themeDoc = getThemeXML(true);

			if (themeDoc != null) {
				YFCTheme yfctheme = new YFCTheme(themeDoc.getDocumentElement());
				
				themeDoc = getThemeXML(false);

				if (themeDoc != null) {
					yfctheme.appendTheme(themeDoc.getDocumentElement());
				}

				YFCXUIUtils.getInstance().setTheme(yfctheme);

				MetalLookAndFeel mlf = new YFCLookAndFeel();
				// The theme must be current before setLookAndFeel so the new look and feel picks
				// it up; the two UI class overrides go in afterwards because installing a look and
				// feel replaces the defaults table.
				MetalLookAndFeel.setCurrentTheme(yfctheme);
				UIManager.setLookAndFeel(mlf);
				UIManager.getLookAndFeelDefaults().put("TextFieldUI", "com.pelmevel.yfc.ui.laf.YFCTextFieldUI");
				UIManager.getLookAndFeelDefaults().put("ButtonUI", "com.pelmevel.yfc.ui.laf.YFCButtonUI");

				// Reapplies UI delegates to components already created in this applet.
				SwingUtilities.updateComponentTreeUI(this);
				
			}

		}

		catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	/*
	 * Method getThemeXML. Loads the base theme or its "_exui" variant.
	 */
	private com.pelmevel.yfc.dom.YFCDocument getThemeXML(boolean loadBaseTheme) {

		com.pelmevel.yfc.dom.YFCDocument themeDoc = null;

		String themeUrl = getParameter("Theme");

		// With no Theme parameter the built-in names are used; the flag is inverted because
		// getDefaultThemeXML takes "load the exui variant" rather than "load the base".
		if (!YFCXUIUtils.getInstance().isVoid(themeUrl)) {
			if (loadBaseTheme) {
				themeDoc = YFCXUIUtils
				    .getInstance()
				    .post(
				        YFCXUIUtils.getInstance().getBaseUrl() + themeUrl,
				        "",
				        com.pelmevel.yfc.dom.YFCDocument
				            .createDocument("Dummy"));
			} else {
				// The overlay name replaces the last extension, so "themes/blue.xml" becomes
				// "themes/blue_exui.xml".
				String exuiTheme  = themeUrl.substring(0 , themeUrl.lastIndexOf('.')) + "_exui.xml";
				themeDoc = YFCXUIUtils
				    .getInstance()
				    .post(YFCXUIUtils.getInstance().getBaseUrl() + exuiTheme,
				        "",
						com.pelmevel.yfc.dom.YFCDocument.createDocument("Dummy"));
			}

		} else
			themeDoc = getDefaultThemeXML(!loadBaseTheme);

		return themeDoc;
	}

	public com.pelmevel.yfc.dom.YFCDocument getDefaultThemeXML(boolean loadExUITheme) {

		// Yields "sapphire.xml" or "sapphire_exui.xml", resolved against the base URL without the
		// context path.
		String themeName = "sapphire";

		if(loadExUITheme) {
			themeName+="_exui";
		}
		themeName+= ".xml";
		return YFCXUIUtils
		    .getInstance()
		    .post(
				YFCXUIUtils.getInstance().getBaseUrl() + themeName,
				"",
				com.pelmevel.yfc.dom.YFCDocument.createDocument("Dummy"));
	}

	private void loadDataTypes() {

		if (!YFCXUIUtils.getInstance().isDataTypeXmlLoaded()) {

			com.pelmevel.yfc.dom.YFCDocument dtDoc = null;

			String dtUrl = getParameter("DatatypesXmlUrl");
			// A custom datatypes URL is appended to the base URL alone, while the default file
			// lives under the context path.
			if (YFCXUIUtils.getInstance().isVoid(dtUrl))
				dtDoc = getDefaultDataTypesXML();
			else
				dtDoc = YFCXUIUtils.getInstance().post(
				    YFCXUIUtils.getInstance().getBaseUrl() + dtUrl,
				    "", null);

			if (dtDoc == null)
				G11N.printString("resources/afc",									
                        "Datatypes XML not loaded. Datatype " +
						"validations will not work");				
			else {

				// Base datatypes are parsed first, then the extension file is fetched and parsed
				// into the same repository.
				YFCDataTypeRepository.getInstance().parse(
				    dtDoc.getDocumentElement());
				try {
					dtDoc = YFCXUIUtils.getInstance().post(
						YFCXUIUtils.getInstance().getBaseUrl() + YFCXUIUtils.getInstance().getContextPath() + "/template/api/extn/YFSDataTypes.xml",
						"", null);
				} catch (Exception ex) {
					if (ex instanceof YFCException)
						G11N.printString("resources/afc", "Extn DataTypes not found....");
				}
				if (dtDoc != null)
					YFCDataTypeRepository.getInstance().parse(dtDoc.getDocumentElement());
				// The loaded flag is set only after a base document was parsed, so a failed load
				// is tried again on the next init.
				YFCXUIUtils.getInstance().setDataTypeXmlLoaded(true);
			}

		}
	}

	public com.pelmevel.yfc.dom.YFCDocument getDefaultDataTypesXML() {

		return YFCXUIUtils.getInstance().post(
		    YFCXUIUtils.getInstance().getBaseUrl() + YFCXUIUtils.getInstance().getContextPath() + 
		    	"/template/api/YFSDataTypes.xml", "",null);
	}

	private void loadBundles(String locale) {

		List bundles = new ArrayList();

		String bundleList = getParameter("BundleList");

		if (bundleList != null) {

			// ICU StringTokenizer splits on whitespace by default, so "a b" names two bundles.
			StringTokenizer stk = new StringTokenizer(bundleList);
			while (stk.hasMoreTokens()) {
				String bndlName = stk.nextToken();
				UResourceBundle bndl = getBundle(bndlName, locale);
				if (bndl != null)
					bundles.add(bndl);
				else
					G11N.printString("resources/afc",
                          "Bundle {1} not found. Ignoring entry.",
						new Object[] { bndlName });
			}
		}
		// The list is always set, and is empty when BundleList is absent or no bundle was found.
		YFCXUIUtils.getInstance().setBundles(bundles);
	}

	private UResourceBundle getBundle(String bndlName, String locale) {

		UResourceBundle bndl;

		YFCLocale userLocale = null;
		if (locale != null)
			userLocale = YFCLocale.getYFCLocale(locale);

		// load from the user locale, or from the default locale if there is none
		try {
			// Falls back to the default locale when no code is given or no YFCLocale is returned
			// for it.
			if (userLocale == null)
				bndl = UResourceBundle.getBundleInstance(bndlName, YFCLocale
				    .getDefaultLocale().getLocale(),Thread.currentThread().getContextClassLoader());
			else
				bndl = UResourceBundle.getBundleInstance(bndlName, userLocale
				    .getLocale(),Thread.currentThread().getContextClassLoader());
		} catch (MissingResourceException ex) {
			// A missing bundle becomes null so loadBundles can log it and skip it.
			bndl = null;
		}

		return bndl;

	}

	/**
	 * Method start.
	 * @see java.applet.Applet#start()
	 */
	@Override
	public void start() {
		super.start();

		String tranClass = getParameter("TransactionClass");

		if (mainPanel != null && mainPanel.getParent() == getContentPane()) {
			// The transaction panel from an earlier start is still in place and running.
		} else if (tranClass != null) {

			try {
				// The named class needs a public no-argument constructor and must be a
				// YFCXUIPanel; any exception during creation, init or start ends in the error
				// dialog below.
				mainPanel = (YFCXUIPanel) Class.forName(tranClass)
				    .newInstance();

				String input = getParameter("FormInput");
				// Without FormInput the panel is initialised with a null element.
				if (YFCXUIUtils.getInstance().isVoid(input))
					mainPanel.init(null);
				else {

					com.pelmevel.yfc.dom.YFCDocument inDoc = com.pelmevel.yfc.dom.YFCDocument
					    .getDocumentFor(input);
					mainPanel.init(inDoc.getDocumentElement());
				}

				getContentPane().add(mainPanel, BorderLayout.CENTER);
				mainPanel.setVisible(true);
				mainPanel.start();
			}

			catch (Exception ex) {
				JOptionPane
				    .showMessageDialog(
				        MainApplet.this,
				        "Could not load transaction using class " + tranClass,
				        "Error",
				        JOptionPane.ERROR_MESSAGE);				
				ex.printStackTrace();
			}
		} else
			JOptionPane.showMessageDialog(MainApplet.this,
			    "Could not load transaction", "Error",
			    JOptionPane.ERROR_MESSAGE);

			// Serial Port Communication
			if (Utils.isTrue(getParameter("SerialIORequired"))) {
				// Checked on every start, whether or not a transaction panel was loaded.
				initSerialPortDriver();
			}

		}

	/**
	 * Method initSerialPortDriver.
	 */
	private void initSerialPortDriver() {
		try {
			Class cls = Class
			    .forName("com.pelmevel.yfc.ui.io.YFCSerialIO");

			// The driver class is looked up by name so it is needed only when SerialIORequired is
			// true; the static method is invoked with a null target and no arguments.
			Method mth = cls.getMethod("initializeWin32Driver", (Class[]) null);

			mth.invoke(null, (Object[]) null);

		} catch (Exception ex) {
			JOptionPane
			    .showMessageDialog(
			        MainApplet.this,
			        "Could not initialize serial port driver",
			        "Error",
			        JOptionPane.ERROR_MESSAGE);		
			
			ex.printStackTrace();
		}

	}

	/**
	 * Method stop.
	 * @see java.applet.Applet#stop()
	 */
	@Override
	public void stop() {

		// The transaction panel is left in place, which is what lets a following start reuse it.
		super.stop();
	}

}
