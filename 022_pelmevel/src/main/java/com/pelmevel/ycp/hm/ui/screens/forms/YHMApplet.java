/*
 * Applet entry point that builds and shows the main YHMMain window. init calls showMenu, which
 * sizes the window to the screen and then loads locale, resource bundles, icons, theme, resources,
 * application and metadata in order while a splash window reports progress. The outcome is
 * reported to the hosting page through JavaScript calls. On failure, or when the main window is
 * later closed, the page is asked to close. The static mainMode flag suppresses the page status
 * calls.
 */
package com.pelmevel.ycp.hm.ui.screens.forms;

import com.pelmevel.ycp.hm.ui.screens.laf.YHMLookAndFeel;
import com.pelmevel.ycp.ui.screens.util.YCPFontManager;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.laf.YFCTheme;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.SoftBevelBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;

import netscape.javascript.JSObject;

/**
 * This is the Applet class
 */
public class YHMApplet extends JApplet {
	
    // Stored Width
	int width = 0;
	// Stored Height
	int height = 0;
    //Font
    Font currentFont = null;
	/**
     * This method starts of the Applet init.
     * it processes the keys, applies the theme to the frame and loads the translations.
     * @throws YFCException YFCException
     */
    public void init() throws YFCException {
        showMenu();
    }
    
	/**
     * This method starts of the Applet start.
     * This method Initiates Garbage Collection Mechanism.
     */
    public void start() {
    	System.gc();
    }

	/**
     * This method starts of the Applet stop.
	 * This method Initiates Garbage Collection Mechanism.
     */
    public void stop() {
    	// Drops the references to the main window and this applet; destroy does the same.
    	System.gc();    	
    	mainForm = null;
    	curApplet = null;
    }

	/**
	 * This method starts of the Applet destroy.
	 * This method Initiates Garbage Collection Mechanism.
	 */
	public void destroy() {
    	System.gc();
    	mainForm = null;
    	curApplet = null;
	}

	/**
	 * Set by startMainForm; showMenu and the splash screen assume it is non-null.
	 */
	private YHMMain mainForm = null;
	protected YHMMain getMainForm() {
		return mainForm;
	}
    /**
     * Must run before the SplashScreen is created, because the splash window centres itself using
     * the width and height stored here.
     */
    private void startMainForm() {
        mainForm = new YHMMain(getDocumentBase());
        mainForm.setApplet(this);
        // Stored Kit
        Toolkit theKit = mainForm.getToolkit();
        // Stored Rectangle
        Rectangle rect = new Rectangle(theKit.getScreenSize());
        // Setting width
        width = new Double(rect.getWidth()).intValue();
        // Setting height
        height = new Double(rect.getHeight()).intValue() - 26;
        // Example: a 1280 by 1024 screen gives width 1280 and height 998, since 26 pixels are
        // taken off the height.
        rect.setSize(width, height);
        mainForm.setBounds(rect);
    }

	protected static boolean mainMode = false;
	/**
	 * Static, so it applies to every instance; the credentials and cookie flag are only passed on
	 * to YHMMain.
	 */
	protected static void setMainMode(boolean mode, String userId, String password, boolean resetCookieBeforeLoginFlag) {
	  mainMode = mode;
      YHMMain.setMainMode(mode, userId, password, resetCookieBeforeLoginFlag);
	}
	
	/**
	 * Only set when a load fails in main mode; outside main mode the failure is reported to the
	 * page instead.
	 */
	private boolean errorDuringLoad = false;
	protected boolean getErrorDuringLoad() {
		return errorDuringLoad;
	}
     
    public void showMenu() {        
        startMainForm();
        // Initialize Splash Screen
        SplashScreen splScrn = new SplashScreen();
        try {

			// The order of these steps matters: the locale is set up before the font and bundles
			// are used, and splash messages are looked up with YHMMain.getString only after the
			// resource bundles are loaded. The theme is applied before resources and the
			// application are loaded.
			YFCUIUtils.handleCookies(this);
			mainForm.setContextPath(getParameter("ContextPath"));
            mainForm.setOnlineHelpPath(getParameter("OnlineHelpPath"));
            mainForm.setApplicationName(getParameter("Application"));
			addCloseListener(mainForm);
            mainForm.identifyServer();
            mainForm.initinalizeLocale();
			mainForm.loadResourceBundles(getParameter("ModuleResourceBundles"));
			mainForm.loadVersionDescriptions(getParameter("VersionDescriptions"));
			mainForm.loadIcons(getParameter("ModuleIconJars"));
            // Set Font
            currentFont = YCPFontManager.getFont(mainForm.getYFCLocale().getLocaleCode());
            // Show Splash Screen
            splScrn.showWindow();
            // Set theme
			setTheme(mainForm);

            // Load resources
            splScrn.setMessage("  " + YHMMain.getString("Loading_Resources"));
            YFCDocument resourceDoc = mainForm.loadResources();
            // Load application
            splScrn.setMessage("  " + YHMMain.getString("Loading_Application"));
            mainForm.loadApplication(resourceDoc);
            // Load metadata
            splScrn.setMessage("  " + YHMMain.getString("Loading_Meta_Data"));
            mainForm.loadMetaData();
            // close the splash window 
            splScrn.close();
            //show the form
            mainForm.show();
            mainForm.validateTopPanel();
            // Also stores the page window handle that closeParentWindow and the close listener use
            // later.
            setStatusInParentWindow(true);
            splScrn = null;
        }
        catch(Exception ex) {
		    // Any failure in the load sequence ends here: the splash shows an error text, the page
		    // is told the load failed, an error popup is shown and the page is asked to close.
		    ex.printStackTrace();
            if (splScrn != null) {
                splScrn.setMessage("  Errors Encountered.");
			}
			setStatusInParentWindow(false);
			if (mainMode) errorDuringLoad = true;
            if (mainForm != null) mainForm.popupError("Unable to load System Management.");
            if (splScrn != null)  {
                splScrn.close();
                splScrn = null;
			}
			closeParentWindow();
		} 		
	}
	
	private void setTheme(YHMMain mainForm) {
		YFCDocument themeDoc = null;
        try {
            themeDoc = YCPScreenUtils.getThemeXML();
        } catch(Exception ex) {
            // Wraps a failure to read the theme XML in YFCException.
            throw new YFCException(ex);
        }
		try {
			YFCTheme theme = new YFCTheme(themeDoc.getDocumentElement());
			MetalLookAndFeel mlf;
			mlf  = new YHMLookAndFeel();
			// The theme is set before the look and feel is installed, and the already built main
			// window and its two title bars are then refreshed to pick it up.
			MetalLookAndFeel.setCurrentTheme(theme);
			UIManager.setLookAndFeel(mlf);
			SwingUtilities.updateComponentTreeUI(mainForm);
			mainForm.titleBar.updateUI();
			mainForm.dockTitleBar.updateUI();
		}
		catch(YFCException ex) {
			// YFCException is rethrown as it is, so only other exceptions get wrapped.
			throw ex;
		}
		catch(Exception ex) {
			throw new YFCException(ex);
		}
	}
    
    /**
     * Class for creating and showing splash screen
     */
    private class SplashScreen {
    	
		JWindow winSplash = null;
		JLabel lblStartup = null;
		
		public SplashScreen() {
			createWindow();
    	}
		
		private void createWindow() {
			winSplash = new JWindow();
            winSplash.setSize(381, 404);
			// Centres the window within the stored screen size, shifted 22 pixels right. Example:
			// width 1280 and height 998 give x = (1280 - 404) / 2 + 22 = 460 and y = (998 - 381) /
			// 2 = 308. If either offset is negative, the fixed position 332, 193 is used.
			int xCoordinate = (width - 404) / 2;
			int yCoordinate = (height - 381) / 2;
			if((xCoordinate >= 0) && (yCoordinate >= 0)) {
				winSplash.setLocation((xCoordinate+22), yCoordinate);
			}
			else {
				winSplash.setLocation(332, 193);
			}
		}
		
		/**
		 * Called from showWindow, so lblStartup stays null until the window is shown.
		 */
		private void addContent() {
			JPanel pnl = new JPanel();
            pnl.setLayout(new GridBagLayout());
            winSplash.getContentPane().add(pnl);
			
			JLabel lblIcon = new JLabel();
            Icon ic = mainForm.getIcon("com/pelmevel/app/config/icons/new_splash.gif");
			lblIcon.setIcon(ic);
			lblIcon.setHorizontalAlignment(SwingConstants.CENTER);
			
			GridBagConstraints gbc = null;
            gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.BOTH;
			gbc.gridy = 0;
            pnl.add(lblIcon, gbc);
			
			// Startup message label
			lblStartup = new JLabel();
            lblStartup.setFont(currentFont);
            lblStartup.setText(YHMMain.getString("Loading_Yantra_System_Management"));
            lblStartup.setHorizontalAlignment(SwingConstants.LEFT);
			gbc.gridy = 1;
            gbc.insets = new Insets(5, 0, 5, 0);
            pnl.add(lblStartup, gbc);
			pnl.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
		}
		
		public void showWindow() {
			addContent();
            winSplash.show();
			winSplash.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
    	}
		
		public void setMessage(String msg) {
			// Null messages are ignored, and messages sent before showWindow are dropped because
			// the label does not exist yet.
			if(msg == null) return;
			if(lblStartup != null) {
                lblStartup.setFont(currentFont);
                lblStartup.setText(msg);
			}
    	}
		
		public void close() {
			winSplash.dispose();
		}
		
		public JWindow getWindow() {
			return winSplash;
		}
    }
	
	/**
	 * Reports the load status to the parent HTML page
	 */
    private void setStatusInParentWindow(boolean loaded) {
		// Skipped in main mode, so mainWindow is then never set.
		if (mainMode) return;
        // Get a handle to the container
        JSObject win = JSObject.getWindow(this);
        
        // Set status buttons in HTML
		setStatusInParentWindow(loaded, win);
		mainWindow = win;
	}
	
	private void setStatusInParentWindow(boolean loaded, JSObject win) {
		if (mainMode) return;
		try{
			if(loaded){
				// Calls the page's setConfigUp or setConfigDown function; any exception from the
				// call is ignored so the applet keeps running.
				win.call ("setConfigUp",null);
            }
            else {
				win.call ("setConfigDown",null);
            }
		}
		catch(Exception e) {
           YFCCommon.noop();
		}
    }
	
	private JApplet curApplet = this;
	private JSObject mainWindow = null;
	/**
	 * This method Close the Parent Window.
	 */
	private void closeParentWindow() {
		try {
			// In main mode mainWindow is never set, so the call throws and that exception is
			// ignored here as well.
			mainWindow.call ("closeForm",null);			
		}
		catch(Exception e) {
			YFCCommon.noop();
		}
	}
	
	private void addCloseListener(YHMMain form) {
		WindowAdapter l = new WindowAdapter() {
			// windowClosed runs after the main window is disposed; it tells the page the load is
			// down and asks it to close.
			public void windowClosed(WindowEvent e) {
					setStatusInParentWindow(false, mainWindow);
					closeParentWindow();
			}
		};
		form.addWindowListener(l);
	}
}
