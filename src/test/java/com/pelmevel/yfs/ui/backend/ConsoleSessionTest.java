/*
 * Drives the console's sign-in manager and session listener through servlet interfaces faked with
 * dynamic proxies, then checks what those fakes recorded. Each proxy answers from one map: a
 * method name maps to a fixed return value, while attribute, parameter and header lookups read or
 * write the same map by key, so a session's attributes can be inspected after the call. A second,
 * optional map records the calls made. The single sign-on test needs a reachable MariaDB and is
 * skipped otherwise. It and the listener test change shared configurator properties and set them
 * back in finally blocks.
 */
package com.pelmevel.yfs.ui.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.ycp.japi.util.YCPSSOManager;
import com.pelmevel.ycp.ui.backend.YCPSessionListener;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.wizard.YFCWizardDataManager;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console's session handling: the sign-in manager's time-out answers (a page request is sent
 * to the login page, a YFC servlet post gets the login time-out headers its client turns into
 * YLoginFailedException; single sign-on signs the sign-on product's user in, on MariaDB), and the
 * session listener cleaning up after a signed-in session ends
 * (its upload folder, its wizard data).
 */
public class ConsoleSessionTest {

	/**
	 * Fresh folder for each test, used as the listener test's upload root.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a fake of one interface whose every method goes through this handler. A method name
	 * present in answers wins over everything else, so putting "getAttribute" there would hide the
	 * per-key lookups. Otherwise lookup getters return answers.get of their first argument,
	 * setAttribute and removeAttribute edit answers in place, boolean methods return false, int
	 * methods 0, and all others null.
	 */
	private static <T> T proxy(Class<T> type, Map<String, Object> answers, Map<String, Object> calls) {
		return type.cast(Proxy.newProxyInstance(ConsoleSessionTest.class.getClassLoader(), new Class[] { type }, (p, m, a) -> {
			if (calls != null) {
				// Key is the method name plus ':' and the first argument, so
				// setHeader("YFC-LoginTimeout", "true") is stored under
				// "setHeader:YFC-LoginTimeout" with value "true". With one argument the value is
				// the whole argument array; a repeated key overwrites the earlier call.
				calls.put(m.getName() + (a != null && a.length > 0 ? ":" + a[0] : ""), a != null && a.length > 1 ? a[1] : a);
			}
			if (answers.containsKey(m.getName())) {
				return answers.get(m.getName());
			}
			if (m.getName().equals("getAttribute") || m.getName().equals("getInitParameter") || m.getName().equals("getHeader")
					|| m.getName().equals("getParameter")) {
				return answers.get((String) a[0]);
			}
			if (m.getName().equals("setAttribute")) {
				answers.put((String) a[0], a[1]);
				return null;
			}
			if (m.getName().equals("removeAttribute")) {
				answers.remove(a[0]);
				return null;
			}
			// A handler returning null for a primitive return type throws NullPointerException on
			// unboxing, so boolean and int get explicit defaults.
			if (m.getReturnType() == boolean.class) {
				return false;
			}
			return m.getReturnType() == int.class ? 0 : null;
		}));
	}

	/**
	 * A plain request under context path /app from the loopback address; putIfAbsent lets a
	 * caller's map override either value.
	 */
	private static HttpServletRequest request(Map<String, Object> answers) {
		answers.putIfAbsent("getContextPath", "/app");
		answers.putIfAbsent("getRemoteAddr", "127.0.0.1");
		return proxy(HttpServletRequest.class, answers, null);
	}

	@Test
	public void aTimedOutPageGoesToTheLoginPageAndAYfcPostGetsTheTimeOutHeaders() throws Exception {
		YFSUILoginManager manager = YFSUILoginManager.getInstance();
		Map<String, Object> calls = new HashMap<String, Object>();
		HttpServletResponse page = proxy(HttpServletResponse.class, new HashMap<String, Object>(), calls);
		// With no session and no YFC method header, the manager returns false and redirects to the
		// login page, which the /app context path prefixes.
		assertFalse(manager.timeout(request(new HashMap<String, Object>()), page));
		assertTrue(calls.toString(), calls.containsKey("sendRedirect:/app/console/login.jsp?ErrorMsg=System_Timeout"));

		Map<String, Object> post = new HashMap<String, Object>();
		// The YFC-MethodName header marks a YFC servlet post; getHeader reads it from this map by
		// key.
		post.put("YFC-MethodName", "getUserLocale");
		Map<String, Object> headers = new HashMap<String, Object>();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		Map<String, Object> out = new HashMap<String, Object>();
		// Each byte written to the response goes into body, so the written text can be compared
		// afterwards.
		out.put("getOutputStream", new ServletOutputStream() {
			public void write(int b) {
				body.write(b);
			}

			public boolean isReady() {
				return true;
			}

			public void setWriteListener(WriteListener l) {
			}
		});
		post.put("getContextPath", "/app");
		HttpServletRequest yfcPost = proxy(HttpServletRequest.class, post, null);
		// The response logs its calls into headers, so each setHeader call shows up there under
		// its header name.
		manager.timeout(yfcPost, proxy(HttpServletResponse.class, out, headers));
		assertEquals("true", headers.get("setHeader:YFC-LoginTimeout"));
		assertEquals("login timeout", body.toString());
	}

	/** The single sign-on product of the test: it has authenticated admin. */
	public static class SignOn implements YCPSSOManager {
		public String getUserData(HttpServletRequest request, HttpServletResponse response) {
			return "admin";
		}
	}

	@Test
	public void singleSignOnSignsInTheUserItAuthenticated() throws Exception {
		// Skips rather than fails when createTables reports that no database is reachable.
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables("YFS_USER", "YFS_ORGANIZATION"));
		Properties p = new Properties();
		p.setProperty("yfs.security.singlesignon.enabled", "Y");
		p.setProperty("yfs.login.singlesignon.class", SignOn.class.getName());
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			st.execute("INSERT INTO YFS_USER (USER_KEY, LOGINID, USERNAME, LOCALECODE) VALUES ('U1', 'admin', 'Administrator', 'en_US_EST')");
			st.execute("INSERT INTO YFS_ORGANIZATION (ORGANIZATION_KEY, ORGANIZATION_CODE, ORGANIZATION_NAME) VALUES ('DEFAULT', 'DEFAULT', 'Hub')");
			YFCConfigurator.getInstance().addProperties(p);
			YFSUILoginManager manager = new YFSUILoginManager();   // reads the settings through the getProperty API
			Map<String, Object> attrs = new HashMap<String, Object>();
			Map<String, Object> req = new HashMap<String, Object>();
			// getSession returns a session proxy backed by attrs, so whatever the manager stores
			// in the session lands in attrs.
			req.put("getSession", proxy(HttpSession.class, attrs, null));
			Map<String, Object> calls = new HashMap<String, Object>();
			// Expected: true, with CurrentUser built from the YFS_USER row, CurrentEnterprise from
			// the DEFAULT organization row, IgnoreUserToken set, and a redirect to the home page.
			boolean ok = manager.timeout(request(req), proxy(HttpServletResponse.class, new HashMap<String, Object>(), calls));
			assertTrue(calls.toString(), ok);
			assertEquals("Administrator", ((YFCElement) attrs.get("CurrentUser")).getAttribute("Username"));
			assertEquals("Hub", ((YFCElement) attrs.get("CurrentEnterprise")).getAttribute("OrganizationName"));
			assertEquals("true", attrs.get("IgnoreUserToken"));
			assertTrue(calls.toString(), calls.containsKey("sendRedirect:/app/console/home.detail"));
		} finally {
			// Turns single sign-on off again and builds a manager once more so the settings are
			// read anew, then drops the tables.
			p.setProperty("yfs.security.singlesignon.enabled", "N");
			YFCConfigurator.getInstance().addProperties(p);
			new YFSUILoginManager();
			YCPContextTest.dropTables("YFS_USER", "YFS_ORGANIZATION");
		}
	}

	@Test
	public void anEndedSessionOfASignedInUserLeavesNoUploadsOrWizardData() throws Exception {
		File root = tmp.newFolder("uploads");
		Properties p = new Properties();
		p.setProperty("sc.file.upload.dir", root.getPath());
		p.setProperty("yfs.servername", "srv");
		YFCConfigurator.getInstance().addProperties(p);
		// Session folder layout is root/server name/login id/session id; S2 beside it belongs to
		// another session of the same user.
		File session = new File(root, "srv/ann/S1");
		session.mkdirs();
		new File(session, "upload.txt").createNewFile();
		File other = new File(root, "srv/ann/S2");
		other.mkdirs();

		Map<String, Object> attrs = new HashMap<String, Object>();
		// The session holds a signed-in user with login id ann, a user token and one wizard data
		// entry; getId and getServletContext are answered from the same map.
		attrs.put("CurrentUser", YFCDocument.getDocumentFor("<User Loginid='ann'/>").getDocumentElement());
		attrs.put("UserToken", "t1");
		attrs.put(YFCWizardDataManager.WIZARD_DATA, new HashMap<Object, Object>(Collections.singletonMap("w", "data")));
		attrs.put("getId", "S1");
		Map<String, Object> ctxAnswers = new HashMap<String, Object>();
		// An empty enumeration rather than the proxy's default of null.
		ctxAnswers.put("getInitParameterNames", Collections.emptyEnumeration());
		attrs.put("getServletContext", proxy(ServletContext.class, ctxAnswers, null));
		try {
			new YCPSessionListener().sessionDestroyed(new HttpSessionEvent(proxy(HttpSession.class, attrs, null)));
		} finally {
			// Clears the upload directory even when the listener throws.
			p.setProperty("sc.file.upload.dir", "");
			YFCConfigurator.getInstance().addProperties(p);
		}

		assertFalse(session.exists());
		assertTrue(other.exists());                    // another session's folder stays
		// removeAttribute on the session proxy deletes the key from attrs, so null here shows the
		// wizard data was dropped.
		assertNull(attrs.get(YFCWizardDataManager.WIZARD_DATA));
	}
}
