package com.ibm.afc.jaxws.handlers.server;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.util.Collections;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Service;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.soap.SOAPBinding;
import javax.xml.ws.soap.SOAPFaultException;

import org.junit.After;
import org.junit.Test;

/**
 * The server's logical handler in the handler chain of a web service published on loopback by a
 * JAX-WS runtime: a request whose env holds a token reaches the service, one without a token nor a
 * user to log in with is answered with a fault.
 */
public class DefaultLogicalHandlerTest {

	/** the env element of a request */
	public static class Env {
		/**
		 * Maps the tokenId attribute of the env element.
		 */
		@XmlAttribute
		public String tokenId;
	}

	/** a web service whose operation answers the token its request came with */
	@WebService(serviceName = "OrderService", portName = "OrderPort", targetNamespace = "urn:orders")
	public static class OrderService {
		@WebMethod
		public String getOrderList(@WebParam(name = "env") Env env) {
			// Echoing the token shows that the request reached the service with it.
			return "orders for " + env.tokenId;
		}
	}

	private Endpoint endpoint;

	@After
	public void stop() {
		// Null when the test failed before creating the endpoint.
		if (endpoint != null) {
			endpoint.stop();
		}
	}

	private static String call(String url, String payload) throws Exception {
		QName port = new QName("urn:orders", "OrderPort");
		Service service = Service.create(new QName("urn:orders", "OrderService"));
		service.addPort(port, SOAPBinding.SOAP11HTTP_BINDING, url);
		// PAYLOAD mode: the given XML is the SOAP body's content, and the runtime adds the
		// envelope.
		Dispatch<Source> dispatch = service.createDispatch(port, Source.class, Service.Mode.PAYLOAD);
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(dispatch.invoke(new StreamSource(new StringReader(payload))),
				new StreamResult(out));
		return out.toString();
	}

	@Test
	public void requestsWithATokenReachTheServiceOthersAreRefused() throws Exception {
		int port;
		// Port 0 lets the system pick a free port. The socket is closed so the endpoint can bind
		// that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String url = "http://127.0.0.1:" + port + "/ws/orders";
		endpoint = Endpoint.create(new OrderService());
		// The chain holds only the handler under test.
		endpoint.getBinding().setHandlerChain(Collections.<Handler>singletonList(new DefaultLogicalHandler()));
		endpoint.publish(url);

		assertTrue(call(url, "<o:getOrderList xmlns:o='urn:orders'><env tokenId='T1'/></o:getOrderList>").contains("orders for T1"));
		try {
			// No env at all: neither a token nor a user to log in with.
			call(url, "<o:getOrderList xmlns:o='urn:orders'/>");
			fail("no token and no user to log in with");
		} catch (SOAPFaultException e) {
			// Passing the fault text as the assertion message shows the actual text on failure.
			assertTrue(e.getMessage(), e.getMessage().contains("Environment does not contain enough info to authenticate the api context."));
		}
	}
}
