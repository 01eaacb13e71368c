/*
 * Checks that JMS transport properties carry the flow name only when it is passed to
 * getTransportProps; the call without it on the same link leaves the name null.
 */
package com.pelmevel.interop.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.yfc.dom.YFCDocument;

import org.junit.Test;

public class TransportPropsFactoryTest {

	@Test
	public void theFlowNameGoesToItsOwnCallOnly() throws Exception {
		YIFUILink link = new YIFUILink(YFCDocument.parse("<Link IsReceiver=\"Y\"><Properties QName=\"Q\"/></Link>")
				.getDocumentElement());
		TransportPropsFactory factory = TransportPropsFactory.instance();
		assertEquals("OrderFlow", factory.getTransportProps("JMS", link, "OrderFlow").getFlowName());
		assertNull(factory.getTransportProps("JMS", link).getFlowName());
	}
}
