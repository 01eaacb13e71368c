/*
 * Starts a loopback HTTP server that answers each API with the resource named after its
 * YFC-MethodName header and logs every call. It then opens the application rules tree form
 * YCPPM001 in a YantraConfigMain for application oms and organization DEFAULT. The test reads the
 * tree rows on the event thread, gets the tree's behavior through reflection and checks the
 * actions offered for each selected rule. It also sends a change to organization ACME and checks
 * the new request, then opens the load-organization dialog and confirms DEFAULT. The cached
 * generic screen XML in YCPScreenUtils is cleared before and after the test, so a loaded screen
 * definition does not carry over between tests.
 */
package com.pelmevel.ycp.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.ycp.ui.screens.forms.YCPTree;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCLocale;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * 022 job 20: the application rules tree reads the rules of an application and organization
 * (grouping nodes without rules are dropped, the master data is not shown), offers the override
 * actions of the selected rule, and reads the rules again for the organization loaded.
 */
public class YCPApplicationRulesTreeBehaviorTest {

	/**
	 * genericScreenXML is a private static field, so reflection sets it to null; otherwise its
	 * value would outlive this test.
	 */
	@After
	public void forgetScreenXML() throws Exception {
		Field f = YCPScreenUtils.class.getDeclaredField("genericScreenXML");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void rulesReadShownAndReadForAnotherOrganization() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		forgetScreenXML();
		final List<String> posts = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers from /022_pelmevel/screens/ first, then from /022_pelmevel/hm/, and with a bare
		// Organization element when neither folder has a resource for the method.
		server.createContext("/smcfs/", exchange -> {
			String method = exchange.getRequestHeaders().getFirst("YFC-MethodName");
			String in = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			// Each post is logged as the method name plus the input root's attributes, for example
			// "getConfigRulesXML {ApplicationCode=oms, OrganizationCode=DEFAULT}".
			posts.add(method + " " + YFCDocument.getDocumentFor(in).getDocumentElement().getAttributes());
			InputStream answer = getClass().getResourceAsStream("/022_pelmevel/screens/" + method + ".xml");
			if (answer == null)
				answer = getClass().getResourceAsStream("/022_pelmevel/hm/" + method + ".xml");
			byte[] body = answer != null ? answer.readAllBytes()
					: "<Organization CreatorOrganizationKey='DEFAULT'/>".getBytes("UTF-8");
			exchange.getResponseHeaders().add("YFC-SentData", "true");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		YantraConfigMain main = null;
		try {
			main = new YantraConfigMain(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
			main.setContextPath("/smcfs");
			main.setYFCLocale(new YFCLocale(YFCDocument.getDocumentFor("<Locale LocaleCode='en_US' Language='en' Country='US' Timezone='UTC'/>")
					.getDocumentElement()));
			// Metadata is loaded before the application definition, and newForm then builds the
			// form with the Platform element as its input.
			main.loadMetaData();
			main.loadApplication(YFCDocument.parse(getClass().getResourceAsStream("/022_pelmevel/screens/application.xml")));
			final YCPTree form = (YCPTree) main.newForm("YCPPM001",
					YFCDocument.getDocumentFor("<Platform ApplicationCode='oms' OrganizationCode='DEFAULT'/>").getDocumentElement());
			final JTree tree = form.treGenericTree;
			final List<String> seen = new ArrayList<String>();
			// The tree is read on the event thread: after the root is expanded, each visible row's
			// text is collected with processing instructions removed and whitespace collapsed.
			SwingUtilities.invokeAndWait(() -> {
				tree.expandRow(0);
				for (int i = 0; i < tree.getRowCount(); i++)
					seen.add(tree.getPathForRow(i).getLastPathComponent().toString().replaceAll("(?s)<\\?.*?\\?>|\\s+", " ").trim());
			});
			assertEquals(3, seen.size());
			assertEquals("getConfigRulesXML {ApplicationCode=oms, OrganizationCode=DEFAULT}", rulePosts(posts).get(0));
			final String[] enabled = new String[2];
			SwingUtilities.invokeAndWait(() -> {
				// a rule of another organization can be copied, the organization's own set back to its defaults
				tree.setSelectionRow(2);
				YCPApplicationRulesTreeBehavior b = behavior(form);
				enabled[0] = String.join(",", b.getActionsForTreeElement(b.getSelectedElement()));
				tree.setSelectionRow(1);
				enabled[1] = String.join(",", b.getActionsForTreeElement(b.getSelectedElement()));
				// handleChange with a Platform for ACME makes the behavior post getConfigRulesXML
				// again for oms and ACME, and the answer leaves the tree with one row.
				b.handleChange(new YCPUIChangeEvent(YFCDocument.getDocumentFor("<Platform OrganizationCode='ACME'/>").getDocumentElement(), form));
			});
			assertEquals("btnModify,btnYank", enabled[0]);
			assertEquals("btnModify", enabled[1]);
			assertEquals("getConfigRulesXML {ApplicationCode=oms, OrganizationCode=ACME}", rulePosts(posts).get(1));
			assertEquals(1, tree.getRowCount());

			// the load-organization screen at start (a dialog that reports as it does), the organization
			// loaded confirmed: the rules stay
			final YCPApplicationRulesTreeBehavior rules = behavior(form);
			// Queued with invokeLater so that this thread stays free to look for the dialog while
			// the event thread opens it.
			SwingUtilities.invokeLater(() -> YCPScreenUtils.openLoadOrgScreen(true, form, rules.getTreeModelDocument().getDocumentElement(), rules,
					false, "YCPCALENDAR", YFCDocument.getDocumentFor("<Calendar DateToShow='2026-12-12'/>").getDocumentElement()));
			YFCPanel dialog = null;
			// Polls every 100 ms, up to 100 times, for a showing JDialog whose content pane holds
			// a YFCPanel; if none is found, dialog stays null.
			for (int i = 0; dialog == null && i < 100; i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					for (Component c : w instanceof JDialog && w.isShowing() ? ((JDialog) w).getContentPane().getComponents() : new Component[0])
						if (c instanceof YFCPanel)
							dialog = (YFCPanel) c;
			}
			final YFCPanel shown = dialog;
			SwingUtilities.invokeAndWait(() -> {
				// Fires a UI change carrying organization DEFAULT from the dialog's panel, then
				// closes the panel.
				YCPScreenUtils.fireUIChange(shown, YFCDocument.getDocumentFor("<Platform OrganizationCode='DEFAULT'/>").getDocumentElement(), 1);
				shown.close();
			});
			// An empty task run with invokeAndWait returns only after the events queued by the
			// close have been handled.
			SwingUtilities.invokeAndWait(() -> {});
			// The tree model document still has child elements, so the rules were kept.
			assertTrue(rules.getTreeModelDocument().getDocumentElement().getChildren().hasNext());
		} finally {
			if (main != null)
				main.dispose();
			server.stop(0);
		}
	}

	/**
	 * Keeps only the getConfigRulesXML posts, in order, so other calls made while loading do not
	 * shift the indexes checked.
	 */
	private static List<String> rulePosts(List<String> posts) {
		List<String> rules = new ArrayList<String>();
		for (String p : posts)
			if (p.startsWith("getConfigRulesXML"))
				rules.add(p);
		return rules;
	}

	/**
	 * Reads YFCPanel's private behaviorBinder and walks its getBehaviors list; returns the first
	 * YCPApplicationRulesTreeBehavior or null if there is none, and wraps any reflection failure
	 * in a RuntimeException.
	 */
	private static YCPApplicationRulesTreeBehavior behavior(YCPTree form) {
		try {
			Field f = com.pelmevel.yfc.ui.YFCPanel.class.getDeclaredField("behaviorBinder");
			f.setAccessible(true);
			Object binder = f.get(form);
			for (Object b : (List) binder.getClass().getMethod("getBehaviors").invoke(binder))
				if (b instanceof YCPApplicationRulesTreeBehavior)
					return (YCPApplicationRulesTreeBehavior) b;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return null;
	}
}
