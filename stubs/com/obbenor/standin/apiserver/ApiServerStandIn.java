/*
 * STAND-IN for the back-end API server that the XML API client (013_xapiclient) calls. The real
 * server is not part of this program. This one listens on loopback over HTTP or HTTPS and reads
 * each call the way the client writes it:
 *   - a form post: InteropApiName, InteropApiData (the input XML), IsFlow and YFSEnvironment.*;
 *   - an XML body (Content-Type application/xml): the API is the last segment of the URL path;
 *   - a serialized HttpApiInvokeBean (Content-Type application/x-sciapi2).
 * It answers every call from that request and from what earlier calls gave it:
 *   login           checks LoginID/Password against its users, answers a new UserToken;
 *   logout          drops the token sent with the call, answers <ApiSuccess/>;
 *   create<Name>    keeps the input element with a new <Name>Key, Createuserid and Createprogid;
 *   get<Name>List   answers <NameList> with the kept <Name> elements whose attributes match those
 *                   of the input element;
 *   anything else   an <Errors> document (no such API).
 * With users given, every call but login must carry a token that login gave (else <Errors> with
 * code YCP0427). With -auth, calls must carry that Basic authorization (else HTTP 401). A call
 * without a JSESSIONID cookie gets one.
 *
 * Start: java -cp CLASSPATH com.obbenor.standin.apiserver.ApiServerStandIn [-port N]
 *            [-user id:password]... [-auth id:password] [-keystore FILE -storepass PASSWORD]
 * (with -keystore it speaks HTTPS with the key in that JKS or PKCS12 key store).
 */
package com.obbenor.standin.apiserver;

import com.ibm.sterling.afc.xapiclient.client.HttpApiInvokeBean;
import com.ibm.sterling.afc.xapiclient.client.InteropEnvStub;
import com.ibm.sterling.afc.xapiclient.util.XApiXmlUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ApiServerStandIn {
	private final Map<String, String> users = new HashMap<String, String>();
	/** token -> user id */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** kept records: element name -> elements */
	private final Map<String, List<Element>> records = new HashMap<String, List<Element>>();
	private final Document store = XApiXmlUtil.createDocument();
	private String basicAuth;
	private HttpServer server;
	private ExecutorService executor;
	private int keyCounter = 0;

	public void addUser(String userId, String password) {
		users.put(userId, password);
	}

	/** Calls must then carry this user and password as Basic authorization. */
	public void requireBasicAuth(String userId, String password) {
		basicAuth = "Basic " + Base64.getEncoder().encodeToString(
				(userId + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	/** Starts plain HTTP on the loopback port (0: any free port). */
	public int start(int port) throws IOException {
		return start(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
	}

	/** Starts HTTPS on the loopback port with the key in the key store. */
	public int startHttps(int port, String keyStore, String storePass) throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(keyStore)) {
			ks.load(in, storePass.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, storePass.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		return start(https);
	}

	private int start(HttpServer s) {
		server = s;
		server.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			if (basicAuth != null && !basicAuth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.sendResponseHeaders(HttpURLConnection.HTTP_UNAUTHORIZED, -1);
				return;
			}
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie == null || !cookie.contains("JSESSIONID=")) {
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID() + "; Path=/");
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] reply;
			String replyType;
			if (type != null && type.startsWith("application/x-sciapi2")) {
				reply = handleBean(body);
				replyType = "application/x-sciapi2";
			} else if (type != null && type.startsWith("application/xml")) {
				String path = ex.getRequestURI().getPath();
				Map<String, String> env = new HashMap<String, String>();
				Document out = call(path.substring(path.lastIndexOf('/') + 1), false, env,
						parse(new String(body, StandardCharsets.UTF_8)));
				reply = XApiXmlUtil.serializeToString(out).getBytes(StandardCharsets.UTF_8);
				replyType = "text/xml; charset=UTF-8";
			} else {
				reply = handleForm(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
				replyType = "text/xml; charset=UTF-8";
			}
			ex.getResponseHeaders().add("Content-Type", replyType);
			ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, reply.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(reply);
			}
		} catch (Exception e) {
			byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(HttpURLConnection.HTTP_INTERNAL_ERROR, msg.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(msg);
			}
		} finally {
			ex.close();
		}
	}

	private String handleForm(String body) throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String api = fields.get("InteropApiName");
		String data = fields.get("InteropApiData");
		if (api == null || data == null) {
			return XApiXmlUtil.serializeToString(errors("YIF10001", "InteropApiName and InteropApiData are required"));
		}
		Map<String, String> env = new HashMap<String, String>();
		for (Map.Entry<String, String> f : fields.entrySet()) {
			if (f.getKey().startsWith("YFSEnvironment.")) {
				env.put(f.getKey().substring("YFSEnvironment.".length()), f.getValue());
			}
		}
		return XApiXmlUtil.serializeToString(call(api, "Y".equals(fields.get("IsFlow")), env, parse(data)));
	}

	private byte[] handleBean(byte[] body) throws Exception {
		HttpApiInvokeBean bean;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(body))) {
			bean = (HttpApiInvokeBean) in.readObject();
		}
		Map<String, String> env = new HashMap<String, String>();
		Document input = null;
		for (Object arg : bean.getArguments()) {
			if (arg instanceof InteropEnvStub) {
				InteropEnvStub stub = (InteropEnvStub) arg;
				env.put("userId", stub.getUserId());
				env.put("progId", stub.getProgId());
				env.put("userToken", stub.getTokenID());
			} else if (arg instanceof Document) {
				input = (Document) arg;
			}
		}
		HttpApiInvokeBean result = new HttpApiInvokeBean();
		result.setApiName(bean.getApiName());
		result.setArguments(new Object[] { call(bean.getApiName(), false, env, input) });
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(buf)) {
			out.writeObject(result);
		}
		return buf.toByteArray();
	}

	/** Runs one API or flow call. */
	synchronized Document call(String api, boolean isFlow, Map<String, String> env, Document input) {
		if (input == null || input.getDocumentElement() == null) {
			return errors("YIF10002", "No input document for " + api);
		}
		Element in = input.getDocumentElement();
		// the environment the client put into the document is not part of the API's input
		for (Node n = in.getFirstChild(); n != null; n = n.getNextSibling()) {
			if ("YFSEnvironment".equals(n.getNodeName())) {
				in.removeChild(n);
				break;
			}
		}
		if ("login".equals(api) && !isFlow) {
			String id = in.getAttribute("LoginID");
			String pw = users.get(id);
			if (pw == null || !pw.equals(in.getAttribute("Password"))) {
				return errors("YFS10000", "Invalid login for user " + id);
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, id);
			Document out = XApiXmlUtil.createDocument("Login");
			out.getDocumentElement().setAttribute("LoginID", id);
			out.getDocumentElement().setAttribute("UserToken", token);
			return out;
		}
		String token = env.get("userToken");
		if (!users.isEmpty() && (token == null || !tokens.containsKey(token))) {
			return errors("YCP0427", "The user token is not valid");
		}
		Document out = XApiXmlUtil.createDocument();
		if ("logout".equals(api)) {
			tokens.remove(token);
			out.appendChild(out.createElement("ApiSuccess"));
		} else if (api.startsWith("create") && api.length() > "create".length()) {
			String name = api.substring("create".length());
			Element kept = (Element) store.importNode(in, true);
			store.renameNode(kept, null, name);
			kept.setAttribute(name + "Key", String.format("%014d", ++keyCounter));
			kept.setAttribute("Createuserid", String.valueOf(env.get("userId")));
			kept.setAttribute("Createprogid", String.valueOf(env.get("progId")));
			records.computeIfAbsent(name, k -> new ArrayList<Element>()).add(kept);
			out.appendChild(out.importNode(kept, true));
		} else if (api.startsWith("get") && api.endsWith("List") && api.length() > "getList".length()) {
			String name = api.substring("get".length(), api.length() - "List".length());
			Element list = out.createElement(name + "List");
			out.appendChild(list);
			for (Element kept : records.getOrDefault(name, new ArrayList<Element>())) {
				if (matches(kept, in)) {
					list.appendChild(out.importNode(kept, true));
				}
			}
		} else {
			return errors("YFS10003", "No " + (isFlow ? "flow" : "API") + " named " + api);
		}
		return out;
	}

	private static boolean matches(Element kept, Element filter) {
		NamedNodeMap attrs = filter.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			if (!a.getNodeValue().equals(kept.getAttribute(a.getNodeName()))) {
				return false;
			}
		}
		return true;
	}

	private static Document errors(String code, String description) {
		Document doc = XApiXmlUtil.createDocument("Errors");
		Element err = XApiXmlUtil.createChild(doc.getDocumentElement(), "Error");
		err.setAttribute("ErrorCode", code);
		err.setAttribute("ErrorDescription", description);
		return doc;
	}

	/**
	 * Input that is not XML is answered with HTTP 500 and the parser's message (the client's
	 * XApiXmlUtil.getDocumentFor would wrap it in an XApiException).
	 */
	private static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	public static void main(String[] args) throws Exception {
		ApiServerStandIn s = new ApiServerStandIn();
		int port = 18080;
		String keyStore = null;
		String storePass = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			String v = args[i + 1];
			switch (args[i]) {
			case "-port":
				port = Integer.parseInt(v);
				break;
			case "-user":
				s.addUser(v.substring(0, v.indexOf(':')), v.substring(v.indexOf(':') + 1));
				break;
			case "-auth":
				s.requireBasicAuth(v.substring(0, v.indexOf(':')), v.substring(v.indexOf(':') + 1));
				break;
			case "-keystore":
				keyStore = v;
				break;
			case "-storepass":
				storePass = v;
				break;
			default:
				throw new IllegalArgumentException(args[i]);
			}
		}
		if (keyStore != null) {
			System.out.println("API server stand-in on https://localhost:" + s.startHttps(port, keyStore, storePass) + "/");
		} else {
			System.out.println("API server stand-in on http://localhost:" + s.start(port) + "/");
		}
	}
}
