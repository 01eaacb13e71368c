/*
 * A JDK HttpServer stands in for the application server: it answers each post with an XML resource
 * chosen by the request's method name. This lets the configurator's locale form, its country
 * lookup, the lookup container and the generic search run end to end in a single JVM. The click
 * that opens the container is posted to the event thread, and the test polls the open windows
 * until the list is filled. The search and the selection then run on the event thread, and the
 * screen's model is checked at the end.
 */
package com.pelmevel.ycp.ui.screens.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.ycp.pm.ui.screens.forms.YCPLocaleDetails;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCLocale;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * 022 job 20: a lookup's search button opens its search form (a generic list of the entity) in
 * the lookup container; the generic search narrows the list, and the chosen record becomes the
 * lookup's value in the screen's model.
 */
public class YCPLookupContainerTest {

	@After
	public void forgetScreenXML() throws Exception {
		// YCPScreenUtils keeps the generic screens in a static field for the life of the JVM.
		// Clearing it, here and at the start of the test, makes the screens come from this server
		// and not from an earlier test.
		Field f = YCPScreenUtils.class.getDeclaredField("genericScreenXML");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void countryChosenThroughTheLookupContainer() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		forgetScreenXML();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/smcfs/", exchange -> {
			// The method name picks the answer file; for example, a post with method getX is
			// answered with /022_pelmevel/screens/getX.xml.
			String method = exchange.getRequestHeaders().getFirst("YFC-MethodName");
			// The request body is read to the end before the answer is sent, and its contents are
			// discarded.
			exchange.getRequestBody().readAllBytes();
			byte[] body = getClass().getResourceAsStream("/022_pelmevel/screens/" + method + ".xml").readAllBytes();
			exchange.getResponseHeaders().add("YFC-SentData", "true");
			// The length is the exact byte count of the resource.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		YantraConfigMain main = null;
		try {
			main = new YantraConfigMain(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
			// This context path matches the /smcfs/ context created on the server.
			main.setContextPath("/smcfs");
			YFCFrame.loadResourceBundles("ycpapibundle");
			main.setYFCLocale(new YFCLocale(YFCDocument.getDocumentFor("<Locale LocaleCode='en_US' Language='en' Country='US' Timezone='UTC'/>")
					.getDocumentElement()));
			main.loadApplication(YFCDocument.parse(getClass().getResourceAsStream("/022_pelmevel/screens/application.xml")));
			final YCPLocaleDetails form = (YCPLocaleDetails) main.newForm("YCPPM010",
					YFCDocument.getDocumentFor("<Locale Localecode='en_US_UTC'/>").getDocumentElement());
			JButton button = null;
			// The loop keeps the last JButton among the lookup's direct children, and that button
			// is the one clicked as the search button.
			for (Component c : form.lkpCountry.getComponents())
				if (c instanceof JButton)
					button = (JButton) c;
			final JButton search = button;
			// invokeLater returns at once, so the test thread can keep polling while the click's
			// work runs on the event thread.
			SwingUtilities.invokeLater(() -> search.doClick());
			YCPLookupContainer container = null;
			JTable table = null;
			// The test waits at most 100 × 100 ms, about ten seconds, for a showing window whose
			// lookup container has a generic table with 3 rows.
			for (int i = 0; i < 100 && (table == null || table.getRowCount() != 3); i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					if (w.isShowing() && (container = find(w, YCPLookupContainer.class)) != null)
						table = find(container.pnlGenericTable, JTable.class);
			}
			assertNotNull(table);
			assertEquals(3, table.getRowCount());
			final YCPLookupContainer lookup = container;
			final JTable countries = table;
			// The search, the row choice and Select run on the event thread, and invokeAndWait
			// returns once they are done.
			SwingUtilities.invokeAndWait(() -> {
				// the generic search: code starts with "D"
				YCPGenericSearch criteria = find(lookup.pnlGenericSearch, YCPGenericSearch.class);
				find(criteria, JComboBox.class).setSelectedIndex(1);
				find(criteria, JTextField.class).setText("D");
				criteria.btnSearch.doClick();
				// After the search, only the one row whose code starts with "D" is left.
				assertEquals(1, countries.getRowCount());
				countries.setRowSelectionInterval(0, 0);
				assertEquals("Select", lookup.btnSelect.getText());
				lookup.btnSelect.doClick();
			});
			// Select has written the chosen code into the form's model, and the chosen record is
			// the last Countrys element of its master data.
			assertEquals("DE", form.getModel().getAttribute("Country"));
			assertEquals("Germany", form.getModel().getChildElement("MasterData").getChildElement("Countrys")
					.getLastChildElement().getAttribute("CodeShortDescription"));
		} finally {
			// main is still null if the client could not be built, and the HTTP server is stopped
			// in either case.
			if (main != null)
				main.dispose();
			server.stop(0);
		}
	}

	/**
	 * The search goes depth first and returns the first component of the type in child order,
	 * going into any nested container. It returns null when there is no match.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
