/*
 * Keeps one shared instance that holds the exui's client-side state: the resource bundles used for
 * text lookup, the locale, the applet, the base URL, the context path, the theme and a debug flag.
 * post sends a YFCDocument as the URL-encoded form field YFCInput, with YFC-* request headers, and
 * parses the UTF-8 response body back into a YFCDocument. getString looks keys up through the
 * bundles, and the message and dialog helpers use it for their default titles. showDialog places a
 * YFCXUIPanel in a dialog built by JOptionPane, which closes when the panel turns invisible or
 * when Escape is pressed and panel.close() returns true.
 */
package com.pelmevel.yfc.ui.exui;

import com.ibm.icu.util.UResourceBundle;
import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.laf.YFCTheme;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.xml.sax.SAXException;

/*
 * <p>
 * The <code>YFCXUIUtils</code> class is a singleton class designed to cache the
 * various resource bundles associated with the I18n support for the exui. The
 * cached resource bundles provide translations for the various text elements
 * that are displayed to the user.
 * </p>
 */

public class YFCXUIUtils {
	/**
	 * While this is false, post always uses sendDocument; when true, the action name is also
	 * written as a form field and the body is encoded with the one-argument URLEncoder.encode.
	 */
	private static final boolean TEST_RECORDING_MODE = false;
	
	/**
	 * Created eagerly when the class loads; because the constructor is private, this is the only
	 * instance.
	 */
	private static YFCXUIUtils instance = new YFCXUIUtils();

	/**
	 * @return the singleton instance of the <code>YFCXUIUtils</code> class.
	 */

	public static YFCXUIUtils getInstance() {
		return instance;
	}

	/**
	 * Searched in list order by getString, so the first bundle that holds a key wins; setBundles
	 * replaces the whole list.
	 */
	private List bundles = new ArrayList();
	private String locale;
	private JApplet applet;
	private boolean debugEnabled = false;

	private URL baseUrl;
        private String contextPath;
	
	private YFCTheme theme;
	private boolean dtLoaded = false;
	
	private YFCXUIUtils() {
		;
	}

	List getBundles() {
		return bundles;
	}
	/**
	 * The applet must be non-null, since its Debug parameter is read at once; debugEnabled is only
	 * ever switched on here, never back off.
	 */
	void setApplet(JApplet applet) {
		G11N.printString("resources/afc", "applet set");
		this.applet=applet;
		if(Utils.isTrue(this.applet.getParameter("Debug")))
			debugEnabled=true;
	}
        
	void setBundles(List bundles) {
		G11N.printString("resources/afc", "bundles set");
		this.bundles = bundles;
	}

	/**
	 * Returns true for null, empty or whitespace-only input, so "   " counts as void.
	 */
	boolean isVoid(String inStr) {
		if (inStr == null) return true;
		if (inStr.trim().length() == 0) return true;
		return false;
	}

	String getLocale() {
		return locale; }
	void setLocale(String locale) {
		this.locale = locale; 
	}
	
	URL getBaseUrl() { return baseUrl; }
	void setBaseUrl(URL baseUrl) { this.baseUrl = baseUrl; }
	
	public String getContextPath() { return contextPath; }
	void setContextPath(String path) { contextPath=path; }

	/**
	 * A null doc sends no body, but the response is still read and parsed; a YFCException is
	 * rethrown as is and any other exception is wrapped in one.
	 */
	public YFCDocument post(String aUrl, String actionName, YFCDocument doc)
	throws YFCException {
		try {
			URL urlYFSAPI = new URL(aUrl);
			URLConnection connection = urlYFSAPI.openConnection();          
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestProperty("YFC-ActionName", actionName);
			connection.setRequestProperty("YFC-EntityBase", "");
			connection.setRequestProperty("YFC-Exui", "Y");
			// POST is set only on HTTP connections; other URLConnection types keep their own
			// default.
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection)connection).setRequestMethod("POST");
			}
			if (doc != null) {
				if(TEST_RECORDING_MODE)
					sendDocumentForTestingMode(doc, connection, actionName);
				else
					sendDocument(doc, connection);			
			}
			return readDocument(connection);
		} catch (Exception ex) {
			if (ex instanceof YFCException) {
				throw (YFCException)ex;
			}
			throw new YFCException(ex);
		}
	}
	
	private void sendDocumentForTestingMode(YFCDocument doc, URLConnection connection, String actionName) throws IOException {
		OutputStreamWriter out;
		out = new OutputStreamWriter(connection.getOutputStream());
		String value = URLEncoder.encode(doc.getString());
		out.write("YFC-ActionName");
		out.write('=');
		out.write(actionName);
		out.write("&");
		out.write("YFCInput");
		out.write('=');
		out.write(value);
		out.flush();
		out.close();
	}
	
	private void sendDocument(YFCDocument doc, URLConnection connection) throws IOException {
		String value;
		OutputStreamWriter out;
		out = new OutputStreamWriter(connection.getOutputStream());
		// UTF-8 keeps non-ASCII XML intact; the body becomes "YFCInput=" followed by the encoded
		// XML.
		value = URLEncoder.encode(doc.getString(), "UTF-8");
		out.write("YFCInput");
		out.write('=');
		out.write(value);
		out.flush();
		out.close();
	}
	
	/**
	 * readLine drops line terminators, so lines are joined with no separator: "<a>\n<b/>\n</a>" is
	 * parsed as "<a><b/></a>". The result is trimmed before parsing.
	 */
	private YFCDocument readDocument(URLConnection connection) throws IOException, SAXException {
		BufferedReader in;
		String line;
		StringBuffer buf = new StringBuffer();
		in = new BufferedReader(new InputStreamReader(
		connection.getInputStream(), "UTF-8"));
		while ((line = in.readLine()) != null) {
			buf.append(line);
		}
		if (isDebugEnabled()) {
			System.out.println("Connection/Response Content Type: " + connection.getContentType());
			System.out.println("POST returned following data");
			System.out.println(buf);
		}
		return YFCDocument.getDocumentFor(buf.toString().trim());
	}
	
	/**
	 * A bundle without the key throws MissingResourceException, which is swallowed so the search
	 * moves to the next bundle. If no bundle has it, the key itself comes back: with no bundles,
	 * getString("Save") returns "Save". A value that is found is cast to String.
	 */
	public String getString(String key) {
		UResourceBundle rs;
		Object retVal = null;		
		Iterator i = bundles.iterator();
		while (i.hasNext()) {
			rs = (UResourceBundle)i.next();
			try {
				retVal = rs.getObject(key);
				if (retVal != null) break;
			} catch (MissingResourceException ex) {
				YFCCommon.noop();
			}
		}
		if (retVal == null) {
			return key;
		}
		return (String) retVal;
	}
	
	/**
	 * Beeps first, then shows a modal message box whose title is the bundle text for
	 * "Yantra_VersionNumber".
	 */
	void showMessage(Component parent, String message, int messageType) {
		Toolkit.getDefaultToolkit().beep();
		JOptionPane.showMessageDialog(parent, message, getString("Yantra_VersionNumber"), messageType);
	}
	
	void showStatus(String status) {
		JApplet aplt=getApplet();
		if(aplt!=null)
			aplt.showStatus(status);
	}
	
	JApplet getApplet() { return applet; }
	/**
	 * Centres the dialog on the parent and clamps both coordinates to at least 100. The value
	 * named top comes from the widths and becomes x through setLocation(top, left). With an
	 * 800x600 parent and a 400x300 dialog, top = 400 - 200 = 200 and left = 300 - 150 = 150. A
	 * parent 300 wide gives 150 - 200 = -50, which is raised to 100.
	 */
	void showDialog(Component parent,
	final YFCXUIPanel panel,
	int width,
	int height,
	String title) {
		int top = (parent.getWidth()) / 2 - width / 2;
		int left = (parent.getHeight()) / 2 - height / 2;
		if (top < 100)
			top = 100;
		if (left < 100)
			left = 100;
		showDialog(parent, panel, width, height, left, top, title);
	}
	void showDialog(Component parent,
	final YFCXUIPanel panel,
	int width,
	int height,
	int left,
	int top,
	String title) {
		JOptionPane op = new JOptionPane();
		if(isVoid(title))
			title = getString("Yantra_VersionNumber");
		final JDialog dlg= op.createDialog(parent, title);
		// JOptionPane's own message and buttons are removed so that the panel fills the whole
		// dialog.
		dlg.getContentPane().removeAll();
		dlg.getContentPane().setLayout(new BorderLayout());
		dlg.getContentPane().add(panel, BorderLayout.CENTER);
		dlg.setSize(width, height);
		dlg.setLocation(top, left);
		// Hides and disposes the dialog as soon as the panel's "visible" property turns false; the
		// new value is cast to Boolean.
		PropertyChangeListener l =
		new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Boolean b=(Boolean)evt.getNewValue();
				if(b.booleanValue()!=true) {
					dlg.hide();
					dlg.dispose();
				}
			}
		};
		panel.addPropertyChangeListener("visible", l);
		// Escape asks panel.close(): if it returns true the dialog is hidden, and if it returns
		// false the dialog stays open.
		panel.registerKeyboardAction(
		new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				dlg.setVisible(!panel.close());
				
			}
		},
		KeyStroke.getKeyStroke('\u001b'),
		JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
		);
		panel.setVisible(true);
		panel.initializeFocusListener(true);
		// The dialog from createDialog is modal, so show() blocks until it closes. Only then is
		// the listener removed, so a later visibility change on a reused panel cannot reach a
		// dialog that is already disposed.
		dlg.show();
		panel.removePropertyChangeListener("visible", l);
	}
	
	void showDialog(Component parent,
	final YFCXUIPanel panel,
	int width,
	int height,
	int left,
	int top,
	String title,
	boolean addWindowListener) {
		// Without a window listener this is the same as the seven-argument version, so the call is
		// passed on to it.
		if(!addWindowListener) {
			showDialog(parent, panel, width, height, left, top, title);
			return;
		}
		JOptionPane op = new JOptionPane();
		if(isVoid(title))
			title = getString("Yantra_VersionNumber");
		final JDialog dlg= op.createDialog(parent, title);
		dlg.getContentPane().removeAll();
		dlg.getContentPane().setLayout(new BorderLayout());
		dlg.getContentPane().add(panel, BorderLayout.CENTER);
		dlg.setSize(width, height);
		dlg.setLocation(top, left);
		// Focus is requested through invokeLater so that it runs after the open event has
		// finished; it moves to panel.getFirstComponent2Focus() when that is non-null.
		dlg.addWindowListener(new WindowAdapter() {
			
			public void windowOpened(WindowEvent e) {
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						dlg.requestFocus();
						Component comp = panel.getFirstComponent2Focus();
						if(comp != null)
							comp.requestFocusInWindow();
					}
				});
			}
		});
		PropertyChangeListener l =
		new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Boolean b=(Boolean)evt.getNewValue();
				if(b.booleanValue()!=true) {
					dlg.hide();
					dlg.dispose();
				}
			}
		};
		panel.addPropertyChangeListener("visible", l);
		panel.registerKeyboardAction(
		new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				dlg.setVisible(!panel.close());
				
			}
		},
		KeyStroke.getKeyStroke('\u001b'),
		JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
		);
		panel.setVisible(true);
		panel.initializeFocusListener(true);
		dlg.show();
		panel.removePropertyChangeListener("visible", l);
	}
	
	boolean isDebugEnabled() {
		return debugEnabled;
	}
	
	void setTheme(YFCTheme theme) {
		this.theme = theme;
	}
	
	YFCTheme getTheme() {
		return theme;
	}
	
	/**
	 * A missing icon falls back to the default 16-pixel icon.
	 */
	Icon getIcon(String name) {
		URL imgResource=getImgResource(name);
		if(imgResource==null)
			imgResource=getImgResource("/com/pelmevel/yfc/ui/DefaultIcon16.gif");
		return new ImageIcon(imgResource);
	}
	
	
	
	/**
	 * Uses the thread's context class loader, so lookup depends on the loader set for the calling
	 * thread.
	 */
	private URL getImgResource(String path) {
		// ClassLoader.getResource expects paths without a leading slash, so it is stripped.
		if(path.startsWith("/"))
			path=path.substring(1);
		return Thread.currentThread().getContextClassLoader().getResource(path);
	}
	
	/**
	 * Only stores the flag; nothing in this class sets it or reads it.
	 */
	void setDataTypeXmlLoaded(boolean dtLoaded){ this.dtLoaded=dtLoaded;}
	boolean isDataTypeXmlLoaded(){ return dtLoaded; } 
}
