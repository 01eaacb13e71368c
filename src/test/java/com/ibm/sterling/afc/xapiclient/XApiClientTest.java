/*
 * Each test starts one or two ApiServerStandIn servers on free loopback ports and points a client
 * at them through a map of property overrides. For HTTPS, the server's key store is made on the
 * fly by keytool in the rule's temporary folder, and the same file serves the client as its trust
 * store. The tests cover the clients the factory builds (HTTP, HTTPS, AUTO), the outbound library
 * client used directly, and the generic invocation client talking to a bare JDK HttpsServer that
 * answers with a serialized object. @After stops whichever of a and b a test started.
 */
package com.ibm.sterling.afc.xapiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sterling.afc.xapiclient.client.HttpApiInvokeBean;
import com.ibm.sterling.afc.xapiclient.client.InteropHttpsClient;
import com.ibm.sterling.afc.xapiclient.client.XApiClientProperties;
import com.ibm.sterling.afc.xapiclient.http.HttpState;
import com.ibm.sterling.afc.xapiclient.http.HttpsParameters;
import com.ibm.sterling.afc.xapiclient.http.NameValuePair;
import com.ibm.sterling.afc.xapiclient.http.OutboundHttpsClient;
import com.ibm.sterling.afc.xapiclient.japi.XApi;
import com.ibm.sterling.afc.xapiclient.japi.XApiClientFactory;
import com.ibm.sterling.afc.xapiclient.japi.XApiEnvironment;
import com.ibm.sterling.afc.xapiclient.japi.XApiException;
import com.ibm.sterling.afc.xapiclient.util.XApiXmlUtil;
import com.obbenor.standin.apiserver.ApiServerStandIn;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The API client at work against the API server stand-in on loopback.
 */
public class XApiClientTest {
  /**
   * Key stores are written here and deleted after each test.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Set only by the tests that use them, so stop() skips a null one.
   */
  private ApiServerStandIn a;
  private ApiServerStandIn b;

  @After
  public void stop() {
    if (a != null) a.stop();
    if (b != null) b.stop();
  }

  static Document doc(String xml) {
    return XApiXmlUtil.getDocumentFor(xml);
  }

  /** A JKS key store with a self-signed key for localhost, made with the JDK's keytool. */
  public static File makeKeyStore(File dir) throws Exception {
    return makeKeyStore(dir, "JKS");
  }

  /** A key store of the type with a self-signed key for localhost, made with the JDK's keytool. */
  public static File makeKeyStore(File dir, String type) throws Exception {
    // The file name follows the lowercased type, e.g. "JCEKS" gives standin.jceks.
    File ks = new File(dir, "standin." + type.toLowerCase());
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
        "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
        "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
        "-keystore", ks.getPath(), "-storetype", type, "-storepass", "changeit",
        "-keypass", "changeit").redirectErrorStream(true).start();
    // stderr is merged into stdout, and the output is drained before waitFor so that keytool
    // cannot block on a full pipe.
    p.getInputStream().readAllBytes();
    assertEquals(0, p.waitFor());
    return ks;
  }

  @Test
  public void httpRoundTripWithLoginAndBasicAuth() throws Exception {
    a = new ApiServerStandIn();
    a.addUser("ann", "secret");
    // The server also demands BASIC credentials from the client, which it sends from
    // yif.httpapi.userid and yif.httpapi.password.
    a.requireBasicAuth("client", "cpw");
    int port = a.start(0);
    Map<String, String> o = new HashMap<String, String>();
    o.put("yif.httpapi.url", "http://localhost:" + port + "/interop/InteropHttpServlet");
    o.put("yif.httpapi.userid", "client");
    o.put("yif.httpapi.password", "cpw");
    // Lets the client log in again when the server refuses its token, which the lines after logout
    // check.
    o.put("yfs.relogin", "Y");
    XApi api = XApiClientFactory.getInstance().getApi("HTTP", o);

    XApiEnvironment env = api.createEnvironment(doc("<YFSEnvironment userId='ann' progId='tester'/>"));
    Document login = api.invoke(env, "login", doc("<Login LoginID='ann' Password='secret'/>"));
    // Logging in stores the returned UserToken in the environment.
    assertEquals(login.getDocumentElement().getAttribute("UserToken"), env.getTokenID());

    Element order = api.invoke(env, "createOrder", doc("<Order OrderNo='A1'/>")).getDocumentElement();
    // The environment's userId and progId reach the server and come back as Createuserid and
    // Createprogid.
    assertEquals("ann", order.getAttribute("Createuserid"));
    assertEquals("tester", order.getAttribute("Createprogid"));
    Element list = api.invoke(env, "getOrderList", doc("<Order OrderNo='A1'/>")).getDocumentElement();
    assertEquals(order.getAttribute("OrderKey"),
        XApiXmlUtil.getFirstChildElement(list).getAttribute("OrderKey"));

    // ApiSuccess gives null; the refused token (YCP0427) is replaced by logging in again
    assertNull(api.invoke(env, "logout", doc("<Logout/>")));
    // After logout the old token is refused, yet the call succeeds with a fresh token from a new
    // login.
    api.invoke(env, "getOrderList", doc("<Order/>"));
    assertNotEquals(login.getDocumentElement().getAttribute("UserToken"), env.getTokenID());
    // With ann's password changed, the new login fails, and the refusal YCP0427 reaches the caller
    // as an XApiException.
    a.addUser("ann", "changed");
    api.invoke(env, "logout", doc("<Logout/>"));
    try {
      api.invoke(env, "getOrderList", doc("<Order/>"));
      fail();
    } catch (XApiException e) {
      assertEquals("YCP0427", e.getErrorCode());
    }
  }

  @Test
  public void httpsRoundTrip() throws Exception {
    File ks = makeKeyStore(tmp.getRoot());
    a = new ApiServerStandIn();
    // The key is self-signed, so the server's key store also serves as the client's trust store;
    // disableKeyStore means the client presents no key of its own.
    int port = a.startHttps(0, ks.getPath(), "changeit");
    Map<String, String> o = new HashMap<String, String>();
    o.put("yif.httpapi.url", "https://localhost:" + port + "/interop/InteropHttpServlet");
    o.put("javax.net.ssl.trustStore", ks.getPath());
    o.put("javax.net.ssl.trustStorePassword", "changeit");
    o.put("yif.httpapi.disableKeyStore", "true");
    XApi api = XApiClientFactory.getInstance().getApi("HTTPS", o);

    XApiEnvironment env = api.createEnvironment(doc("<YFSEnvironment userId='bob' progId='tls'/>"));
    Element order = api.invoke(env, "createOrder", doc("<Order OrderNo='S1'/>")).getDocumentElement();
    assertEquals("bob", order.getAttribute("Createuserid"));
    assertEquals("S1", order.getAttribute("OrderNo"));
  }

  @Test
  public void autoRoutesApisToTheirEndpoint() throws Exception {
    a = new ApiServerStandIn();
    b = new ApiServerStandIn();
    int pa = a.start(0);
    int pb = b.start(0);
    Map<String, String> o = new HashMap<String, String>();
    o.put("yif.httpapi.url", "http://localhost:" + pa + "/interop");
    // Under AUTO, createOrder is sent to endpoint erp, whose protocol and URL come from the
    // endpoint.erp.* keys (server b), while other APIs use the default URL (server a).
    o.put("yfs.api.createOrder.endpoint", "erp");
    o.put("endpoint.erp.yif.apifactory.protocol", "HTTP");
    o.put("endpoint.erp.yif.httpapi.url", "http://localhost:" + pb + "/interop");
    XApi api = XApiClientFactory.getInstance().getApi("AUTO", o);

    XApiEnvironment env = api.createEnvironment(doc("<YFSEnvironment userId='u' progId='p'/>"));
    api.invoke(env, "createOrder", doc("<Order OrderNo='R1'/>"));
    // getOrderList has no endpoint of its own, so it goes to a, which never saw the order
    assertNull(XApiXmlUtil.getFirstChildElement(
        api.invoke(env, "getOrderList", doc("<Order/>")).getDocumentElement()));

    Map<String, String> ob = new HashMap<String, String>();
    ob.put("yif.httpapi.url", "http://localhost:" + pb + "/interop");
    // A plain HTTP client on b shows that the order was created there.
    XApi direct = XApiClientFactory.getInstance().getApi("HTTP", ob);
    Element list = direct.invoke(env, "getOrderList", doc("<Order/>")).getDocumentElement();
    assertEquals("R1", XApiXmlUtil.getFirstChildElement(list).getAttribute("OrderNo"));
    // the overrides went into copies: the shipped settings are unchanged
    assertEquals("http://localhost:18080/interop/InteropHttpServlet",
        XApiClientProperties.getInstance().getProperty("yif.httpapi.url"));
  }

  @Test
  public void endpointProtocolAutoInLowerCaseDefaultsToHttp() throws Exception {
    b = new ApiServerStandIn();
    String url = "http://localhost:" + b.start(0) + "/interop";
    Map<String, String> o = new HashMap<String, String>();
    o.put("yif.httpapi.url", url);
    o.put("yfs.api.createOrder.endpoint", "erp");
    // A lowercase "auto" as an endpoint's protocol is expected to act as HTTP; both URLs point at
    // b, so the list finds L1.
    o.put("endpoint.erp.yif.apifactory.protocol", "auto");
    o.put("endpoint.erp.yif.httpapi.url", url);
    XApi api = XApiClientFactory.getInstance().getApi("AUTO", o);
    XApiEnvironment env = api.createEnvironment(doc("<YFSEnvironment userId='u' progId='p'/>"));
    api.invoke(env, "createOrder", doc("<Order OrderNo='L1'/>"));
    Element list = api.invoke(env, "getOrderList", doc("<Order/>")).getDocumentElement();
    assertEquals("L1", XApiXmlUtil.getFirstChildElement(list).getAttribute("OrderNo"));
  }

  /** A key store of another type than the trust store is read with its own type. */
  @Test
  public void keyStoreIsReadWithItsOwnType() throws Exception {
    File ks = makeKeyStore(tmp.getRoot());
    a = new ApiServerStandIn();
    int port = a.startHttps(0, ks.getPath(), "changeit");
    HttpsParameters p = new HttpsParameters();
    p.setTrustStore(ks.getPath());
    p.setTrustStorePassword("changeit");
    // A JCEKS key store beside a JKS trust store, made in a new folder; setKeyStoreType must be
    // used when the store is read.
    p.setKeyStore(makeKeyStore(tmp.newFolder(), "JCEKS").getPath());
    p.setKeyStorePassword("changeit");
    p.setKeyStoreType("JCEKS");
    Document reply = new Outbound("https://localhost:" + port + "/x", p).executePost(new HttpState(), new NameValuePair[] {
        new NameValuePair("InteropApiName", "createNote"), new NameValuePair("InteropApiData", "<Note Text='k'/>") });
    assertEquals("k", reply.getDocumentElement().getAttribute("Text"));
  }

  /** A generic call's reply is read when it holds a document, refused when it holds a class other than the client's, java.lang's and java.util's. */
  @Test
  public void genericCallRepliesAreReadOnlyOfTheirOwnClasses() throws Throwable {
    File ks = makeKeyStore(tmp.getRoot());
    char[] pw = "changeit".toCharArray();
    KeyStore store = KeyStore.getInstance("JKS");
    try (FileInputStream in = new FileInputStream(ks)) {
      store.load(in, pw);
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(store, pw);
    // The server's TLS context takes its key from the JKS store and asks for no client
    // certificate.
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);
    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    // A one-element array, so each call can be handed a different answer by the lambda, which can
    // only capture effectively final variables.
    Object[] answer = new Object[1];
    server.createContext("/", x -> {
      x.getRequestBody().readAllBytes();
      HttpApiInvokeBean reply = new HttpApiInvokeBean();
      reply.setArguments(answer);
      // Length 0 sends the serialized reply chunked, with no length known in advance.
      x.sendResponseHeaders(200, 0);
      try (ObjectOutputStream out = new ObjectOutputStream(x.getResponseBody())) {
        out.writeObject(reply);
      }
    });
    server.start();
    try {
      HttpsParameters p = new HttpsParameters();
      p.setTrustStore(ks.getPath());
      p.setTrustStorePassword("changeit");
      p.setDisableKeyStore(true);
      InteropHttpsClient client = new InteropHttpsClient("https://localhost:" + server.getAddress().getPort() + "/x", p,
          XApiClientProperties.getInstance());
      // Any Method serves as the call; compareTo with the argument "x" goes out as the generic
      // request.
      Method call = Comparable.class.getMethod("compareTo", Object.class);
      answer[0] = doc("<Note Text='g'/>");
      assertEquals("g", ((Document) client.invoke(null, call, new Object[] { "x" })).getDocumentElement().getAttribute("Text"));
      // java.awt.Point is outside the accepted packages, so reading the reply is expected to fail,
      // with InvalidClassException in the exception's text.
      answer[0] = new Point(1, 2);
      try {
        client.invoke(null, call, new Object[] { "x" });
        fail("a reply of another class is read");
      } catch (XApiException e) {
        assertTrue(e.toString(), e.toString().contains("InvalidClassException"));
      }
    } finally {
      server.stop(0);
    }
  }

  /** A client of the outbound library with trust store and URLs given. */
  static class Outbound extends OutboundHttpsClient {
    /**
     * urls is a comma-separated list of targets, tried in turn.
     */
    Outbound(String urls, HttpsParameters p) {
      super(urls, p);
    }

    /**
     * Bounds each connection attempt to 5000 ms.
     */
    public int getConnectTimeout() {
      return 5000;
    }

    public int getReadTimeout() {
      return 5000;
    }
  }

  @Test
  public void outboundHttpsPostFailsOverAndKeepsCookies() throws Exception {
    File ks = makeKeyStore(tmp.getRoot());
    a = new ApiServerStandIn();
    int port = a.startHttps(0, ks.getPath(), "changeit");
    int closed;
    // The port is bound and then released, so nothing listens there and a connection to it is
    // refused, which forces failover to the second URL.
    try (ServerSocket s = new ServerSocket(0)) {
      closed = s.getLocalPort();
    }
    HttpsParameters p = new HttpsParameters();
    p.setTrustStore(ks.getPath());
    p.setTrustStorePassword("changeit");
    p.setDisableKeyStore(true);
    Outbound client = new Outbound("https://localhost:" + closed + "/x, https://localhost:" + port + "/x", p);

    HttpState state = new HttpState();
    Document reply = client.executePost(state, new NameValuePair[] {
        new NameValuePair("InteropApiName", "createNote"),
        new NameValuePair("InteropApiData", "<Note Text='a &amp; b'/>"),
        new NameValuePair("YFSEnvironment.userId", "out") });
    Element note = reply.getDocumentElement();
    assertEquals("a & b", note.getAttribute("Text"));
    assertEquals("out", note.getAttribute("Createuserid"));
    // The session cookie set by the server is kept in the HttpState passed in.
    assertEquals(1, state.getCookies().length);
    assertEquals("JSESSIONID", state.getCookies()[0].getName());
  }
}
