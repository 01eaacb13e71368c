/*
 * Runs the HTTP API client against a loopback API server started per test and stopped after it,
 * and checks the environment helper, the application-context round trip and endpoint routing,
 * which need no server. httpApi builds the same proxy the factory builds so a test can hand in its
 * own overrides: each YIFApi call goes through the call handler into the HTTP client. Login stores
 * the server's token on the environment, and later calls carry that environment, which the server
 * reads back.
 */
package com.pelmevel.interop.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sterling.afc.xapiclient.XApiClientTest;
import com.obbenor.standin.apiserver.ApiServerStandIn;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.awt.Point;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * The API client's HTTP protocol as the client factory builds it (the call handler around the HTTP
 * client, settings from yifclient.properties with an override map) against the back-end API
 * server stand-in on loopback; the endpoint settings AUTO routes by.
 */
public class InteropHttpClientTest {

	/**
	 * Null in tests that start no server, which stop checks before stopping it.
	 */
	private ApiServerStandIn server;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Parses an XML string into a DOM document for API inputs.
	 */
	static Document doc(String xml) {
		return YFCDocument.getDocumentFor(xml).getDocument();
	}

	/** as YIFClientFactoryImpl.getApi("HTTP", overrides): the overrides merged into a copy of the settings */
	private YIFApi httpApi(Map<String, String> overrides) throws Exception {
		// The overrides go into a clone of the shared settings instance rather than into the
		// instance itself.
		YIFClientProperties props = (YIFClientProperties) YIFClientProperties.getInstance().clone();
		for (Map.Entry<String, String> e : overrides.entrySet()) {
			props.addYIFProperty(e.getKey(), e.getValue());
		}
		// The override map is handed to the client as well as merged into its settings.
		InteropHttpClient client = new InteropHttpClient(props, overrides);
		// Every YIFApi method called on the proxy is passed to the call handler wrapping this
		// client.
		return (YIFApi) Proxy.newProxyInstance(YIFApi.class.getClassLoader(), new Class[] { YIFApi.class },
				new ClientAPICallHandler(client));
	}

	@Test
	public void callsOverHttpWithTheLoginToken() throws Exception {
		server = new ApiServerStandIn();
		server.addUser("ann", "secret");
		// Port 0 lets the server pick a free port, which start returns.
		int port = server.start(0);
		int closed;
		// The socket takes a free port and closes at once, so nothing listens there and a
		// connection to it is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		Map<String, String> o = new HashMap<String, String>();
		// the first URL refuses: the client goes on to the next one
		o.put("yif.httpapi.url", "http://localhost:" + closed + "/x, http://localhost:" + port + "/interop/InteropHttpServlet");
		YIFApi api = httpApi(o);

		// The environment's progId, tester, comes back later as Createprogid on the created order.
		YFSEnvironment env = api.createEnvironment(doc("<YFSEnvironment userId='ann' progId='tester'/>"));
		Document login = api.invoke(env, "login", doc("<Login LoginID='ann' Password='secret'/>"));
		// Login puts the UserToken of its output onto the environment.
		assertEquals(login.getDocumentElement().getAttribute("UserToken"), env.getTokenID());

		Document created = api.invoke(env, "createOrder", doc("<Order OrderNo='A1'/>"));
		YFCElement order = YFCDocument.getDocumentFor(created).getDocumentElement();
		assertEquals("A1", order.getAttribute("OrderNo"));
		assertEquals("tester", order.getAttribute("Createprogid"));
		YFCElement list = YFCDocument.getDocumentFor(api.invoke(env, "getOrderList", doc("<Order OrderNo='A1'/>"))).getDocumentElement();
		// The list call finds the order just created, matched by OrderKey.
		assertEquals(order.getAttribute("OrderKey"), list.getChildElement("Order").getAttribute("OrderKey"));
		assertNull(api.invoke(env, "logout", doc("<Logout/>")));

		try {
			api.invoke(env, "getOrderList", doc("<Order/>"));
			fail("the token was dropped by logout");
		} catch (YFSException e) {
			// The call fails with the error code the server returns for the dropped token.
			assertEquals("YCP0427", e.getErrorCode());
		}
	}

	@Test
	public void expiredTokenLogsInAgainWhenReloginIsOn() throws Exception {
		server = new ApiServerStandIn();
		server.addUser("ann", "secret");
		int port = server.start(0);
		Map<String, String> o = new HashMap<String, String>();
		o.put("yif.httpapi.url", "http://localhost:" + port + "/interop/InteropHttpServlet");
		// Relogin on lets the handler recover when the server refuses a token.
		o.put("yfs.relogin", "Y");
		YIFApi api = httpApi(o);
		YFSEnvironment env = api.createEnvironment(doc("<YFSEnvironment userId='ann' progId='tester'/>"));
		api.invoke(env, "login", doc("<Login LoginID='ann' Password='secret'/>"));
		// The first token is kept to show that a new login took place.
		String first = env.getTokenID();
		api.invoke(env, "logout", doc("<Logout/>"));

		// the server refuses the old token: the handler logs in with the kept input and repeats
		api.invoke(env, "createNote", doc("<Note Text='again'/>"));
		assertFalse(first.equals(env.getTokenID()));
		try {
			api.invoke(env, "noSuchApi", doc("<X/>"));
			fail("an unknown API is an error");
		} catch (YFSException e) {
			// Relogin does not hide an unknown API: the call still fails with its error code.
			assertEquals("YFS10003", e.getErrorCode());
		}
	}

	@Test
	public void environmentTravelsInTheInputDocument() {
		InteropEnvStub stub = new InteropEnvStub("ann", "tester");
		stub.setRollbackOnly(true);
		stub.setVersion("ver9");
		stub.setApiTemplate("getOrderList", doc("<OrderList><Order OrderNo=''/></OrderList>"));
		Document input = doc("<Order OrderNo='A1'/>");
		// The rollback flag, version and getOrderList template of the stub are written into the
		// input document itself.
		InteropEnvHelper.getInstance().addEnvToDocument(stub, "getOrderList", input, null);

		// the server side reads it onto its own environment and takes it off the input
		InteropEnvStub server = new InteropEnvStub("ann", "tester");
		InteropEnvHelper.getInstance().setEnvFromDocument("getOrderList", server, null, input);
		assertTrue(server.isRollbackOnly());
		assertEquals("ver9", server.getVersion());
		// The template comes back as a DOM document whose root is OrderList.
		assertEquals("OrderList", ((Document) server.getApiTemplate("getOrderList")).getDocumentElement().getTagName());
		assertNull(YFCDocument.getDocumentFor(input).getDocumentElement().getChildElement("YFSEnvironment"));
	}

	/** The environment's application context is read back on the server; one of a class other than the project's, java.lang's and java.util's is refused. */
	@Test
	public void applicationContextIsReadBackWithTheEnvironment() {
		InteropEnvStub stub = new InteropEnvStub("ann", "tester");
		HashMap<String, Object> ctx = new HashMap<String, Object>();
		ctx.put("roles", new ArrayList<String>(Arrays.asList("buyer", "planner")));
		stub.setApplicationSecurityContext(ctx);
		// The context is written into the stub's XML, then read by a new stub built from that
		// document, and compared with HashMap equality.
		assertEquals(ctx, new InteropEnvStub(stub.getXML().getOwnerDocument().getDocument()).getApplicationSecurityContext());

		// A java.awt class falls outside the accepted packages.
		stub.setApplicationSecurityContext(new Point(1, 2));
		try {
			new InteropEnvStub(stub.getXML().getOwnerDocument().getDocument());
			fail("a context of another class is read");
		} catch (YFCException e) {
			// The refusal comes out as a YFCException whose XML error buffer names
			// InvalidClassException.
			assertTrue(e.getXMLErrorBuf(), e.getXMLErrorBuf().contains("InvalidClassException"));
		}
	}

	@Test
	public void autoRoutesAnApiToItsEndpointSettings() throws Exception {
		Map<String, String> o = new HashMap<String, String>();
		o.put("yfs.api.getOrderList.endpoint", "orders");
		o.put("endpoint.orders.yif.apifactory.protocol", "HTTP");
		o.put("endpoint.orders.httpapi.url", "http://localhost:18080/interop/InteropHttpServlet");
		// Routing reads the shared client settings plus this override map.
		EndpointConfig main = new DefaultEndpointConfig(YIFClientProperties.getInstance(), o);
		assertEquals("orders", main.getEndpointNameForApi("getOrderList"));
		// An API with no endpoint setting gets null and is not routed.
		assertNull(main.getEndpointNameForApi("login"));

		YIFClientProperties orders = main.getEndpoint("orders").asClientProperties();
		assertEquals("HTTP", orders.getProperty("yif.apifactory.protocol"));
		// "endpoint.orders.yif.x" falls back to "endpoint.orders.x"
		assertEquals("http://localhost:18080/interop/InteropHttpServlet", orders.getProperty("yif.httpapi.url"));
		// what the endpoint does not set comes from the client's settings, but not its API routes
		assertEquals("10000", orders.getProperty("yif.httpapi.connectTimeout"));
		assertNull(orders.getProperty("yfs.api.getOrderList.endpoint"));
	}

	@Test
	public void httpsThroughTheFactoryTrustsTheServersCertificate() throws Exception {
		// One generated key store serves both as the server's key and as the client's trust store.
		String ks = XApiClientTest.makeKeyStore(tmp.getRoot()).getPath();
		server = new ApiServerStandIn();
		Map<String, String> o = new HashMap<String, String>();
		o.put("yif.httpapi.url", "https://localhost:" + server.startHttps(0, ks, "changeit") + "/interop/InteropHttpServlet");
		o.put("javax.net.ssl.trustStore", ks);
		o.put("javax.net.ssl.trustStorePassword", "changeit");
		// The real factory builds the HTTPS client from the map, with the trust store settings in
		// it.
		YIFApi api = YIFClientFactory.getInstance().getApi("HTTPS", o);
		YFSEnvironment env = api.createEnvironment(doc("<YFSEnvironment userId='bob' progId='tls'/>"));
		assertEquals("tls", api.invoke(env, "createNote", doc("<Note Text='t'/>")).getDocumentElement().getAttribute("Createprogid"));
		// A freshly generated key store replaces the trust store, so it does not hold the server's
		// certificate and the next client built from the map rejects it.
		o.put("javax.net.ssl.trustStore", XApiClientTest.makeKeyStore(tmp.newFolder()).getPath());
		try {
			YIFClientFactory.getInstance().getApi("HTTPS", o).invoke(env, "getNoteList", doc("<Note/>"));
			fail("a certificate the trust store does not hold");
		} catch (Exception e) {
			// refused by the TLS handshake
		}
	}
}
