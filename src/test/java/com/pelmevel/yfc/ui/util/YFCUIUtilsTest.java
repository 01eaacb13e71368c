package com.pelmevel.yfc.ui.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;
import com.sun.net.httpserver.HttpServer;

import java.awt.Point;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.sql.SQLException;

import org.junit.Test;

/**
 * A post to a YFC servlet (here a server on loopback answering as YFCServlet does on an error:
 * YFC-HasError and the serialized exception).
 */
public class YFCUIUtilsTest {

	/** An error reply is thrown as the server's exception; one holding a class other than an exception's, the project's, java.lang's and java.util's is refused. */
	@Test
	public void errorRepliesAreThrownAsTheServersException() throws Exception {
		Object[] answer = new Object[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			x.getRequestBody().readAllBytes();
			x.getResponseHeaders().add("YFC-HasError", "true");
			x.sendResponseHeaders(200, 0);
			try (ObjectOutputStream out = new ObjectOutputStream(x.getResponseBody())) {
				out.writeObject(answer[0]);
			}
		});
		server.start();
		try {
			URL base = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
			answer[0] = new YFCException(new SQLException("no connection"));
			try {
				YFCUIUtils.post("servlet", "getFlow", YFCDocument.getDocumentFor("<Flow/>"), base, false);
				fail("the error reply is not thrown");
			} catch (YFCException e) {
				assertTrue(e.getContainedException() instanceof SQLException);
			}
			answer[0] = new Point(1, 2);
			try {
				YFCUIUtils.post("servlet", "getFlow", YFCDocument.getDocumentFor("<Flow/>"), base, false);
				fail("a reply of another class is read");
			} catch (InvalidClassException e) {
				// refused before it is built
			}
		} finally {
			server.stop(0);
		}
	}
}
