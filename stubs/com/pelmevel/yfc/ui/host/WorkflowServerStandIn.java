/*
 * Stand-in for the application server's workflow repository API (the servlet
 * com.pelmevel.ycp.wf.ui.backend.YCPWFRepositoryAPI that the workflow editor posts to, and the
 * entity URLs it reads): it answers on loopback from a model file given to it and writes saved
 * transactions, flows and graphs back into that file.
 *
 * The model file: <WorkflowServer> with the <Repository ProcessTypeKey> the editor reads
 * (getRepository), a <ProcessTypeList> (getProcessTypeList), the saved graphs
 * (<GraphUIList><GraphUI GraphType GraphRefKey GraphXml/>, getGraph; saveFlow and
 * create/modifyTransaction keep the graphs they carry) and, for every other method
 * or URL, an <Api Name="method"> whose first child is the answer. A method with no answer gets
 * its input back.
 */
package com.pelmevel.yfc.ui.host;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Iterator;

public class WorkflowServerStandIn {
	private final File modelFile;
	private final YFCDocument model;
	private HttpServer server;

	public WorkflowServerStandIn(File modelFile) throws Exception {
		this.modelFile = modelFile;
		InputStream in = new FileInputStream(modelFile);
		try {
			model = YFCDocument.parse(in);
		} finally {
			in.close();
		}
	}

	/** Starts answering on a free loopback port; returns the base URL of the context path. */
	public URL start(String contextPath) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> answer(exchange));
		server.start();
		return new URL("http", "127.0.0.1", server.getAddress().getPort(), contextPath + "/");
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws java.io.IOException {
		byte[] body;
		try {
			String method = exchange.getRequestHeaders().getFirst("YFC-MethodName");
			if (method == null || method.length() == 0)
				method = exchange.getRequestURI().getPath();
			byte[] in = exchange.getRequestBody().readAllBytes();
			YFCDocument input = in.length == 0 ? YFCDocument.createDocument("Input") : YFCDocument.parse(new java.io.ByteArrayInputStream(in));
			body = call(method, input).getString().getBytes("UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_INTERNAL_ERROR, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().add("YFC-SentData", "true");
		exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Answers one call of the API. */
	synchronized YFCDocument call(String method, YFCDocument input) throws Exception {
		YFCElement root = model.getDocumentElement();
		if ("getRepository".equals(method))
			return copyOf(root.getChildElement("Repository"));
		if ("getProcessTypeList".equals(method))
			return copyOf(root.getChildElement("ProcessTypeList"));
		if ("getGraph".equals(method)) {
			YFCElement graph = findGraph(input.getDocumentElement());
			return graph == null ? input : YFCDocument.parse(graph.getAttribute("GraphXml"));
		}
		if ("createTransaction".equals(method) || "modifyTransaction".equals(method))
			return saveTransaction(input.getDocumentElement());
		if ("saveFlow".equals(method))
			return saveFlow(input.getDocumentElement());
		for (Iterator it = root.getChildren(); it.hasNext();) {
			YFCElement api = (YFCElement) it.next();
			if ("Api".equals(api.getNodeName()) && method.equals(api.getAttribute("Name")))
				return copyOf(api.getFirstChildElement());
		}
		return input;
	}

	private YFCElement findGraph(YFCElement key) {
		YFCElement list = model.getDocumentElement().getChildElement("GraphUIList", true);
		for (Iterator it = list.getChildren(); it.hasNext();) {
			YFCElement g = (YFCElement) it.next();
			if (g.getAttribute("GraphType").equals(key.getAttribute("GraphType"))
					&& g.getAttribute("GraphRefKey").equals(key.getAttribute("GraphRefKey")))
				return g;
		}
		return null;
	}

	/** Keeps the flow's graph and makes the flow (without it) the answer of getFlow. */
	private YFCDocument saveFlow(YFCElement flow) throws Exception {
		keepGraphs(flow);
		YFCDocument saved = copyOf(flow);
		if (saved.getDocumentElement().getChildElement("GraphUIList") != null)
			saved.getDocumentElement().removeChild(saved.getDocumentElement().getChildElement("GraphUIList"));
		for (Iterator it = model.getDocumentElement().getChildren(); it.hasNext();) {
			YFCElement api = (YFCElement) it.next();
			if ("Api".equals(api.getNodeName()) && "getFlow".equals(api.getAttribute("Name"))) {
				api.removeChild(api.getFirstChildElement());
				api.importNode(saved.getDocumentElement());
			}
		}
		write();
		return saved;
	}

	private void keepGraphs(YFCElement ele) {
		for (Iterator it = ele.getElementsByTagName("GraphUI").iterator(); it.hasNext();) {
			YFCElement g = (YFCElement) it.next();
			YFCElement old = findGraph(g);
			if (old != null)
				old.getParentNode().removeChild(old);
			model.getDocumentElement().getChildElement("GraphUIList", true).importNode(g);
		}
	}

	private void write() throws Exception {
		OutputStream out = new FileOutputStream(modelFile);
		try {
			out.write(model.getString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * Keeps the graphs of the transaction's events and puts the transaction (without its screen
	 * lists) in place of the repository's one with its key; a new one gets a key.
	 */
	private YFCDocument saveTransaction(YFCElement tran) throws Exception {
		YFCElement repos = model.getDocumentElement().getChildElement("Repository");
		keepGraphs(tran);
		if (tran.getAttribute("TransactionKey") == null || tran.getAttribute("TransactionKey").length() == 0)
			tran.setAttribute("TransactionKey", "T" + System.currentTimeMillis());
		YFCDocument saved = copyOf(tran);
		YFCElement s = saved.getDocumentElement();
		String[] screenOnly = {"GraphUIList", "DeletedList", "ProcessTypeList", "ProcessTaskTypeList", "ProcessTranHoldLevels",
				"CommonCodes", "ChainedDocTypeList", "DerivedDocTypeList", "FlowList", "Activities"};
		for (int i = 0; i < screenOnly.length; i++) {
			YFCElement c = s.getChildElement(screenOnly[i]);
			if (c != null)
				s.removeChild(c);
		}
		for (Iterator ev = s.getElementsByTagName("Event").iterator(); ev.hasNext();) {
			YFCElement e = (YFCElement) ev.next();
			if (e.getChildElement("GraphUIList") != null)
				e.removeChild(e.getChildElement("GraphUIList"));
		}
		YFCElement list = repos.getChildElement("TransactionList", true);
		for (Iterator it = list.getChildren(); it.hasNext();) {
			YFCElement t = (YFCElement) it.next();
			if (t.getAttribute("TransactionKey").equals(s.getAttribute("TransactionKey"))) {
				list.removeChild(t);
				break;
			}
		}
		list.importNode(s);
		write();
		return saved;
	}

	private static YFCDocument copyOf(YFCElement ele) {
		YFCDocument doc = YFCDocument.createDocument();
		doc.appendChild(doc.importNode(ele, true));
		return doc;
	}
}
