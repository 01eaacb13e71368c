/*
 * Starts one embedded web server for the whole class on tables created for the run, seeds two
 * active users with digested passwords (admin as super user, ann as a regular user), then drives
 * each servlet over HTTP with the JDK HttpClient. start() must register the extra servlets on the
 * context before the server starts, since they are added to the context rather than the running
 * server. All tests share the same tables and server, so each creates its own UI state rows under
 * a distinct ScreenName and filters on it. stop() stops the server and drops the tables.
 */
package com.ibm.sterling.afc.restx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.sterling.afc.restdoc.jspui.RestDocJspServer;
import com.pelmevel.app.config.YantraConfigServletTest;
import com.pelmevel.integration.adapter.ServiceFlowTest;
import com.pelmevel.ycp.core.YCPContextTest;
import com.pelmevel.ycp.sm.server.YCPSecurityManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONObject;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The REST servlet of the program's web application (/restapi/*, BASIC sign-in against YFS_USER)
 * on the local API and MariaDB: the UI state resources, the RPC paths, the Swagger files, the
 * admin refresh; besides it, servlets of the same class with other settings (OPEN, CONTAINER, an
 * extension whose API filter holds the output to a security template). Skipped without the
 * database.
 */
public class RestServletTest {

	/**
	 * Created before and dropped after the class; YFS_FLOW and YFS_SUB_FLOW receive the flow that
	 * executeFlowRunsTheServiceFromTheDatabase stores.
	 */
	private static final String[] TABLES = { "PLT_USER_UI_STATE", "YFS_USER", "YFS_USER_GROUP_LIST", "YFS_RESOURCE",
			"YFS_RESOURCE_PERMISSION", "YFS_FLOW", "YFS_SUB_FLOW" };

	/**
	 * JSON body of a UI state, with ScreenName and Definition as the two placeholders. Loginid,
	 * ApplicationName and ComponentName are fixed, so a list filtered on ApplicationName=rest sees
	 * every row any test creates. For example, String.format(STATE, "orders", "cols=3") gives
	 * ScreenName orders and Definition cols=3.
	 */
	private static final String STATE = "{\"Loginid\":\"admin\",\"ApplicationName\":\"rest\",\"ScreenName\":\"%s\",\"ComponentName\":\"grid\",\"Definition\":\"%s\"}";

	/**
	 * Both are set once in start(); base ends with "/app/", so paths such as "restapi/..." are
	 * appended without a leading slash.
	 */
	private static Server server;
	private static String base;
	private static final HttpClient client = HttpClient.newHttpClient();

	/** An extension whose API filter reads its security templates from the test data. */
	public static class SecuredExtension extends RestExtensionAdapter {
		/**
		 * The filter returned here looks up templates in files named after the API and direction:
		 * an API named X reads X_input.xml for input and X_output.xml for output.
		 */
		@Override
		public RestXAPIFilter getNewAPIFilter() {
			return new RestXAPIFilter(getConfig()) {
				@Override
				protected YFCElement loadSecurityTemplate(String api, boolean isInput, YFSEnvironment env) {
					File f = new File("src/test/resources/012_restx/security/" + api + (isInput ? "_input.xml" : "_output.xml"));
					// A missing file yields a null template.
					return f.isFile() ? YFCDocument.getDocumentFor(f).getDocumentElement() : null;
				}
			};
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		// When createTables reports false, the assumption fails and every test of the class is
		// skipped instead of failing.
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(TABLES));
		try (Connection c = DriverManager.getConnection(YCPContextTest.URL, "woodstock", "woodstock");
				Statement st = c.createStatement()) {
			// Passwords are stored through YCPSecurityManager.digest, so BASIC credentials such as
			// "admin:secret" are checked against the digest of "secret".
			st.execute("INSERT INTO YFS_USER (USER_KEY, LOGINID, USERNAME, SUPER_USER, LOCALECODE, PASSWORD, ACTIVATEFLAG) VALUES "
					+ "('U1', 'admin', 'Administrator', 'Y', 'en_US_EST', '" + YCPSecurityManager.digest("secret") + "', 'Y'), "
					+ "('U2', 'ann', 'Ann', 'N', 'en_US_EST', '" + YCPSecurityManager.digest("pw") + "', 'Y')");
		}
		YFCConfigurator.getInstance().setProperty("plt.statistics.thread.data.enabled", "true");
		YantraConfigServletTest.loadLocales();
		WebAppContext context = RestDocJspServer.createContext(new File("src/test/resources/012_restx"));
		// The OPEN servlet runs every call as ann without asking for credentials.
		addServlet(context, "/restopen/*", "authstyle", "OPEN", "userid", "ann");
		addServlet(context, "/restcontainer/*", "authstyle", "CONTAINER", "userid", "admin");
		addServlet(context, "/restsecured/*", "authstyle", "OPEN", "userid", "admin", "security.enabled", "true",
				"security.mode", "FILTER", "extension", SecuredExtension.class.getName());
		// Port 0 lets the system choose a free port; the next line reads the port actually bound
		// from the first connector.
		server = RestDocJspServer.start(context, 0);
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app/";
	}

	/**
	 * The params come as name/value pairs, so ("authstyle", "OPEN", "userid", "ann") sets
	 * authstyle=OPEN and userid=ann; they must come in pairs, because the value of the last name
	 * is read at i + 1.
	 */
	private static void addServlet(WebAppContext context, String path, String... params) {
		ServletHolder holder = new ServletHolder(RestServlet.class);
		for (int i = 0; i < params.length; i += 2) {
			holder.setInitParameter(params[i], params[i + 1]);
		}
		context.addServlet(holder, path);
	}

	/**
	 * server stays null when start() was skipped before it was assigned, hence the check; the
	 * tables are dropped in either case.
	 */
	@AfterClass
	public static void stop() throws Exception {
		if (server != null) {
			server.stop();
		}
		YCPContextTest.dropTables(TABLES);
	}

	/**
	 * user is "login:password", sent as the Base64 of its UTF-8 bytes in a BASIC header; null
	 * sends no Authorization header at all.
	 */
	private static HttpRequest.Builder req(String path, String user) {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path));
		if (user != null) {
			b.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8)));
		}
		return b;
	}

	private static HttpResponse<String> send(HttpRequest.Builder b) throws Exception {
		return client.send(b.build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Always signs in as admin and takes the method as a string, which also serves PATCH, a verb
	 * the builder has no shortcut for.
	 */
	private static HttpResponse<String> json(String method, String path, String body) throws Exception {
		return send(req(path, "admin:secret").header("Content-Type", "application/json")
				.method(method, HttpRequest.BodyPublishers.ofString(body)));
	}

	/**
	 * Fails the test, with the body as the message, on any status other than 200, and returns the
	 * created state, whose "id" is its key.
	 */
	private static JSONObject create(String screen, String definition) throws Exception {
		HttpResponse<String> resp = json("POST", "restapi/user_ui_state", String.format(STATE, screen, definition));
		assertEquals(resp.body(), 200, resp.statusCode());
		return new JSONObject(resp.body());
	}

	@Test
	public void resourcesAreCreatedReadListedModifiedAndDeleted() throws Exception {
		HttpResponse<String> created = json("POST", "restapi/user_ui_state", String.format(STATE, "orders", "cols=3"));
		String key = new JSONObject(created.body()).getString("id");
		// The created key is expected to be 24 characters, and Location to be the resource URL
		// followed by that key.
		assertEquals(24, key.length());
		assertEquals(base + "restapi/user_ui_state/" + key, created.headers().firstValue("Location").get());

		// details in XML
		HttpResponse<String> detail = send(req("restapi/user_ui_state/" + key, "admin:secret").header("Accept", "application/xml"));
		assertTrue(detail.headers().firstValue("Content-Type").get().startsWith("application/xml"));
		YFCElement state = YFCDocument.getDocumentFor(detail.body()).getDocumentElement();
		assertEquals("cols=3", state.getAttribute("Definition"));

		// modified with PATCH (manageUserUiState, Action Modify), listed with a filter
		json("PATCH", "restapi/user_ui_state/" + key, String.format(STATE, "orders", "cols=5"));
		// A second screen, which the ScreenName=orders filter must leave out, giving a list of
		// one.
		create("items", "cols=1");
		JSONArray list = new JSONArray(send(req("restapi/user_ui_state?ApplicationName=rest&ScreenName=orders", "admin:secret")).body());
		assertEquals(1, list.length());
		assertEquals("cols=5", list.getJSONObject(0).getString("Definition"));
		// a range of the list: a page through getPage
		HttpResponse<String> range = send(req("restapi/user_ui_state?ApplicationName=rest", "admin:secret").header("Range", "items=0-0"));
		assertTrue(range.headers().firstValue("Content-Range").get().startsWith("items 0-0/"));
		assertEquals(1, new JSONArray(range.body()).length());
		// an offset without a limit: the rest of the list from the offset
		JSONArray all = new JSONArray(send(req("restapi/user_ui_state?ApplicationName=rest", "admin:secret")).body());
		HttpResponse<String> rest = send(req("restapi/user_ui_state?ApplicationName=rest&_offset=1", "admin:secret"));
		assertTrue(rest.headers().firstValue("Content-Range").get().startsWith("items 1-" + (all.length() - 1) + "/"));
		assertEquals(all.length() - 1, new JSONArray(rest.body()).length());

		// XML in through PUT
		HttpResponse<String> put = send(req("restapi/user_ui_state/" + key, "admin:secret").header("Content-Type", "application/xml")
				.PUT(HttpRequest.BodyPublishers.ofString("<UserUiState Loginid='admin' ApplicationName='rest' ScreenName='orders' ComponentName='grid' Definition='cols=7'/>")));
		// The body went in as XML, but with no Accept header the reply is parsed as JSON.
		assertEquals("cols=7", new JSONObject(put.body()).getString("Definition"));

		// DELETE runs manageUserUiState with the key alone, which it refuses: the API's error comes back
		HttpResponse<String> deleted = send(req("restapi/user_ui_state/" + key, "admin:secret").DELETE());
		// The refusal comes back as HTTP 400, with the API's error code in the first entry of
		// "errors".
		assertEquals(400, deleted.statusCode());
		JSONObject error = new JSONObject(deleted.body()).getJSONArray("errors").getJSONObject(0);
		assertEquals("Mandatory parameters not passed", error.getString("ErrorCode"));
	}

	@Test
	public void methodOverrideGzipAndUnknownResources() throws Exception {
		// The override header makes the POST act as a GET for the resource's details.
		String key = create("override", "x").getString("id");
		// POST carrying GET: the details
		HttpResponse<String> got = send(req("restapi/user_ui_state/" + key, "admin:secret").header("X-HTTP-Method-Override", "GET")
				.POST(HttpRequest.BodyPublishers.noBody()));
		assertEquals("override", new JSONObject(got.body()).getString("ScreenName"));

		// gzip in and out
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		// The request body is gzip-compressed and Accept-Encoding asks for a gzip reply; the reply
		// is therefore read as bytes and unzipped by hand.
		try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
			out.write(String.format(STATE, "zipped", "z").getBytes(StandardCharsets.UTF_8));
		}
		HttpResponse<byte[]> resp = client.send(req("restapi/user_ui_state", "admin:secret").header("Content-Type", "application/json")
				.header("Content-Encoding", "gzip").header("Accept-Encoding", "gzip")
				.POST(HttpRequest.BodyPublishers.ofByteArray(zipped.toByteArray())).build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals("gzip", resp.headers().firstValue("Content-Encoding").get());
		String body = new String(new GZIPInputStream(new ByteArrayInputStream(resp.body())).readAllBytes(), StandardCharsets.UTF_8);
		assertEquals("zipped", new JSONObject(body).getString("ScreenName"));

		HttpResponse<String> unknown = send(req("restapi/order", "admin:secret"));
		// An unknown resource gives 404 both as the status and as "httpcode" in the error body.
		assertEquals(404, unknown.statusCode());
		assertEquals(404, new JSONObject(unknown.body()).getJSONArray("errors").getJSONObject(0).getInt("httpcode"));
	}

	@Test
	public void rpcPathsRunTheNamedApi() throws Exception {
		String key = create("rpc", "r").getString("id");
		// invoke/<api> runs the named API directly on the XML body; the list's UserUiState child
		// must carry the key created above.
		HttpResponse<String> invoked = send(req("restapi/invoke/listUserUiState", "admin:secret").header("Content-Type", "application/xml")
				.header("Accept", "application/xml").POST(HttpRequest.BodyPublishers.ofString("<UserUiState ScreenName='rpc'/>")));
		assertEquals(key, YFCDocument.getDocumentFor(invoked.body()).getDocumentElement().getChildElement("UserUiState")
				.getAttribute("UserUiStateKey"));

		// op/<verb>/<noun>: deleteUserUiState
		json("POST", "restapi/op/delete/user_ui_state", "{\"UserUiStateKey\":\"" + key + "\"}");
		// After the delete through op/delete/user_ui_state, the list for screen rpc is expected to
		// have no UserUiState at all.
		HttpResponse<String> list = json("POST", "restapi/op/get/user_ui_state_list", "{\"ScreenName\":\"rpc\"}");
		assertFalse(new JSONObject(list.body()).has("UserUiState"));
	}

	@Test
	public void executeFlowRunsTheServiceFromTheDatabase() throws Exception {
		// The stored flow links a Start node to a PassThrough node, so the output is expected to
		// carry the input's OrderNo.
		ServiceFlowTest.storeFlow("RF1", "EchoOrder", "LOCAL", "<SubFlow><Node NodeId='0' NodeType='Start' NodeGroup='Flow'/>"
				+ "<Node NodeId='1' NodeType='PassThrough' NodeGroup='Flow'/><Link FromNode='0' ToNode='1'/></SubFlow>");
		HttpResponse<String> out = send(req("restapi/executeFlow/EchoOrder", "admin:secret").header("Content-Type", "application/xml")
				.header("Accept", "application/xml").POST(HttpRequest.BodyPublishers.ofString("<Order OrderNo='R1'/>")));
		assertEquals(out.body(), 200, out.statusCode());
		assertEquals("R1", YFCDocument.getDocumentFor(out.body()).getDocumentElement().getAttribute("OrderNo"));
		// A flow name absent from the database gives 400 with error code YCP0270.
		HttpResponse<String> unknown = json("POST", "restapi/executeFlow/NoSuchFlow", "{}");
		assertEquals(400, unknown.statusCode());
		assertEquals("YCP0270", new JSONObject(unknown.body()).getJSONArray("errors").getJSONObject(0).getString("ErrorCode"));
	}

	@Test
	public void apiDocsForwardToTheSwaggerFiles() throws Exception {
		JSONObject root = new JSONObject(send(req("restapi/api-docs", "admin:secret")).body());
		assertEquals("/api-docs/user_ui_state", root.getJSONArray("apis").getJSONObject(0).getString("path"));
		JSONObject group = new JSONObject(send(req("restapi/api-docs/user_ui_state", "admin:secret")).body());
		assertEquals("/user_ui_state", group.getString("resourcePath"));
		// A group name with a dot is refused with 400.
		assertEquals(400, send(req("restapi/api-docs/user.ui", "admin:secret")).statusCode());
	}

	@Test
	public void refreshIsForTheAdminOnly() throws Exception {
		assertEquals(204, send(req("restapi/restadmin/refresh", "admin:secret").POST(HttpRequest.BodyPublishers.noBody())).statusCode());
		// ann signs in correctly but is no super user, and gets 401.
		assertEquals(401, send(req("restapi/restadmin/refresh", "ann:pw").POST(HttpRequest.BodyPublishers.noBody())).statusCode());
	}

	@Test
	public void formParametersOfAnOverriddenPostFilterTheList() throws Exception {
		create("form", "f");
		// RestParamFilter: the parameters of the form body (ServletUtils) are the list's filter
		HttpResponse<String> list = send(req("restapi/user_ui_state", "admin:secret").header("X-HTTP-Method-Override", "GET")
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("ScreenName=form")));
		JSONArray rows = new JSONArray(list.body());
		assertEquals(1, rows.length());
		assertEquals("f", rows.getJSONObject(0).getString("Definition"));
	}

	@Test
	public void contentTypesWithACharset() throws Exception {
		// The charset parameter must not stop JSON or form bodies from being recognised.
		HttpResponse<String> created = send(req("restapi/user_ui_state", "admin:secret").header("Content-Type", "application/json; charset=UTF-8")
				.POST(HttpRequest.BodyPublishers.ofString(String.format(STATE, "charset", "c"))));
		assertEquals(created.body(), 200, created.statusCode());
		HttpResponse<String> list = send(req("restapi/user_ui_state", "admin:secret").header("X-HTTP-Method-Override", "GET")
				.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8").POST(HttpRequest.BodyPublishers.ofString("ScreenName=charset")));
		assertEquals(list.body(), 200, list.statusCode());
		JSONArray rows = new JSONArray(list.body());
		assertEquals(1, rows.length());
		assertEquals("c", rows.getJSONObject(0).getString("Definition"));
	}

	@Test
	public void authenticationStyles() throws Exception {
		HttpResponse<String> wrong = send(req("restapi/user_ui_state", "admin:nope"));
		assertEquals(401, wrong.statusCode());
		// A wrong password gets 401 along with the BASIC challenge naming the realm.
		assertEquals("Basic realm=\"REST Api\"", wrong.headers().firstValue("WWW-Authenticate").get());
		assertEquals(401, send(req("restapi/user_ui_state", null)).statusCode());
		// the container signed no one in
		assertEquals(401, send(req("restcontainer/user_ui_state", null)).statusCode());
		// OPEN: every call as the configured user, no credentials asked
		HttpResponse<String> open = send(req("restopen/user_ui_state", null).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(String.format(STATE, "open", "o"))));
		assertEquals(open.body(), 200, open.statusCode());
		assertEquals("o", new JSONObject(open.body()).getString("Definition"));
	}

	@Test
	public void extensionFilterHoldsTheOutputToItsTemplate() throws Exception {
		create("secured", "s");
		// The secured servlet runs as admin with no credentials asked; the output template is
		// expected to keep Definition and drop Loginid and UserUiStateKey.
		JSONObject row = new JSONArray(send(req("restsecured/user_ui_state?ScreenName=secured", null)).body()).getJSONObject(0);
		assertEquals("s", row.getString("Definition"));
		assertFalse(row.has("Loginid"));
		assertNull(row.opt("UserUiStateKey"));
	}
}
