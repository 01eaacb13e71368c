package com.pelmevel.ycp.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.ycp.pm.ui.screens.forms.YCPLocaleDetails;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCLocale;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * 022 job 20: a configurator detail screen (locale details) reads its record through the "Get"
 * API of the generic screen XML, shows it, and saves the edited record through the "Save" API.
 */
public class YCPLocaleDetailsTest {

	@Test
	public void localeDetailsRoundTrip() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final List<String> posts = new ArrayList<String>();
		final String[] saved = new String[1];
		// Port 0 takes any free loopback port; the URL below reads it back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/smcfs/", exchange -> {
			// Each post is recorded as its method and root attributes, so the order of the calls
			// can be checked.
			String method = exchange.getRequestHeaders().getFirst("YFC-MethodName");
			String in = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			posts.add(method + " " + YFCDocument.getDocumentFor(in).getDocumentElement().getAttributes());
			if ("manageLocale".equals(method))
				saved[0] = in;
			// manageLocale gets its own request back as the answer. Any other method answers with
			// the resource file named after it.
			byte[] body = "manageLocale".equals(method) ? in.getBytes("UTF-8")
					: getClass().getResourceAsStream("/022_pelmevel/screens/" + method + ".xml").readAllBytes();
			exchange.getResponseHeaders().add("YFC-SentData", "true");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			YantraConfigMain main = new YantraConfigMain(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
			main.setContextPath("/smcfs");
			main.setYFCLocale(new YFCLocale(YFCDocument.getDocumentFor("<Locale LocaleCode='en_US' Language='en' Country='US' Timezone='UTC'/>")
					.getDocumentElement()));
			main.loadApplication(YFCDocument.parse(getClass().getResourceAsStream("/022_pelmevel/screens/application.xml")));
			final YCPLocaleDetails form = (YCPLocaleDetails) main.newForm("YCPPM010",
					YFCDocument.getDocumentFor("<Locale Localecode='en_US_UTC'/>").getDocumentElement());
			// Opening the form makes exactly two calls: the screen XML, then the Get API with the
			// key and the screen id.
			assertEquals("[getGenericScreenXML {}, getLocaleList {Localecode=en_US_UTC, ScreenID=YCPPM010}]", posts.toString());
			// the record is shown; its key is not editable once it exists
			assertEquals("English (UTC)", form.txtLocaleDesc.getText());
			assertFalse(form.txtLocaleCode.isEditable());
			assertEquals("UTC", ((YFCElement) form.cmbTimeZone.getSelectedItem()).getAttribute("timeZoneValue"));
			// docked, the form's tool bar (its Save) stands in the main window, under the title bar
			SwingUtilities.invokeAndWait(() -> {
				main.dockForm(form);
				main.pack();
			});
			// A height above 0 shows the tool bar was laid out by pack.
			assertTrue(form.getToolBar().getHeight() > 0);

			SwingUtilities.invokeAndWait(() -> form.txtLocaleDesc.setText("English, UTC"));
			final Action save = form.getActions()[0];
			// the save warns that the server must restart: the warning is closed when it shows
			Thread saving = new Thread(() -> save.actionPerformed(new ActionEvent(form, ActionEvent.ACTION_PERFORMED, "btnSave")));
			saving.start();
			// Up to 100 rounds of 100 ms, about 10 seconds. Every dialog that is showing is
			// disposed on the event thread, and the loop ends early once the save is done.
			for (int i = 0; i < 100 && saving.isAlive(); i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing())
						SwingUtilities.invokeLater(() -> w.dispose());
			}
			saving.join(5000);
			// Posts 0 and 1 were the opening calls, so the third post is the save.
			assertEquals("manageLocale", posts.get(2).split(" ")[0]);
			// saved[0] is the body the server received for manageLocale.
			YFCElement record = YFCDocument.getDocumentFor(saved[0]).getDocumentElement();
			assertEquals("English, UTC", record.getAttribute("LocaleDescription"));
			assertEquals("en_US_UTC", record.getAttribute("Localecode"));
			assertEquals("US", record.getAttribute("Country"));
			// the screen's master data stays on the screen
			assertEquals(null, record.getChildElement("MasterData"));
			main.dispose();
		} finally {
			server.stop(0);
		}
	}
}
