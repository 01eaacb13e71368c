package com.ibm.afc.jaxws.handlers.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmevel.yfc.util.YFCException;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.LogicalMessage;
import javax.xml.ws.handler.LogicalHandler;
import javax.xml.ws.handler.LogicalMessageContext;
import javax.xml.ws.handler.MessageContext;

import org.junit.Test;

/**
 * The server's logical handler as a JAX-WS runtime calls it in a service's handler chain
 * (handleMessage with the message's direction): a payload with a token goes on unchanged, one
 * without a token nor credentials is refused, outbound messages pass.
 */
public class DefaultLogicalHandlerTest {

	/** the message context a JAX-WS runtime hands the chain: the payload and the direction */
	private static LogicalMessageContext context(String payload, boolean outbound, Source[] replaced) {
		Map<String, Object> props = new HashMap<String, Object>();
		props.put(MessageContext.MESSAGE_OUTBOUND_PROPERTY, outbound);
		LogicalMessage message = (LogicalMessage) Proxy.newProxyInstance(LogicalMessage.class.getClassLoader(),
				new Class[] { LogicalMessage.class }, (p, m, a) -> {
					if ("getPayload".equals(m.getName())) {
						return new StreamSource(new StringReader(payload));
					}
					replaced[0] = (Source) a[0];
					return null;
				});
		return (LogicalMessageContext) Proxy.newProxyInstance(LogicalMessageContext.class.getClassLoader(),
				new Class[] { LogicalMessageContext.class }, (p, m, a) -> {
					if ("getMessage".equals(m.getName())) {
						return message;
					}
					if ("get".equals(m.getName())) {
						return props.get(a[0]);
					}
					throw new UnsupportedOperationException(m.getName());
				});
	}

	@Test
	public void inboundWithTokenGoesOnOthersAreRefused() {
		LogicalHandler<LogicalMessageContext> handler = new DefaultLogicalHandler();
		Source[] replaced = new Source[1];

		assertTrue(handler.handleMessage(context("<getOrderList><env tokenId='T1'/><Order/></getOrderList>", false, replaced)));
		assertTrue(handler.handleMessage(context("<getOrderList><env><tokenId>T1</tokenId></env></getOrderList>", false, replaced)));
		assertNull(replaced[0]);

		assertTrue(handler.handleMessage(context("<getOrderListResponse/>", true, replaced)));
		try {
			handler.handleMessage(context("<getOrderList><Order/></getOrderList>", false, replaced));
			fail("no token and no user to log in with");
		} catch (YFCException e) {
			assertEquals("Environment does not contain enough info to authenticate the api context.",
					e.getContainedException().getMessage());
		}
	}
}
