/*
 * Sends one message through SendMailFlowComponent to a GreenMail SMTP server on a free loopback
 * port and checks what arrives. The subject must carry the order number, the two To recipients
 * must be the message's CustomerEmail followed by a fixed address, and the body must be HTML
 * produced by the stylesheet.
 */
package com.pelmevel.interop.services.flowcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContextTest;

import java.net.ServerSocket;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.Assume;
import org.junit.Test;

/**
 * 002 job 39 (mail): the mail component of a flow sends the message, through its stylesheet,
 * to an SMTP server on loopback; addresses and subject take values of the message (xml:).
 */
public class SendMailFlowComponentTest {

	@Test
	public void mailsTheMessageThroughItsStylesheet() throws Exception {
		// With no tables, this checks only that the database is reachable.
		Assume.assumeTrue("no MariaDB server", YCPContextTest.createTables(new String[0]));
		int port;
		// Port 0 picks a free port, and the socket is closed before GreenMail binds to it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			// a flow runs its components with the context of its caller's environment
			YFSContext ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub("admin", "SendMail"));
			SendMailFlowComponent mail = new SendMailFlowComponent();
			mail.setHost("127.0.0.1");
			mail.setPort(String.valueOf(port));
			mail.setFrom("orders@example.com");
			// The recipient list is split at the semicolon, and the xml: entry takes its value
			// from the message document.
			mail.setTo("xml:/Order/@CustomerEmail;shop@example.com");
			// no CC or BCC configured
			mail.setSubject("Order xml:/Order/@OrderNo received");
			mail.setTemplate("/002_com/mail/orderReceived.xsl");
			ServiceMessage msg = new ServiceMessage();
			msg.setXMLData("<Order OrderNo='Y100' CustomerName='Ann' CustomerEmail='ann@example.com'/>");

			// send hands back the same message it was given.
			assertEquals(msg, mail.send(ctx, msg));

			MimeMessage[] got = smtp.getReceivedMessages();
			// GreenMail keeps one received message for each of the two recipients.
			assertEquals(2, got.length);
			assertEquals("Order Y100 received", got[0].getSubject());
			assertEquals("ann@example.com", got[0].getRecipients(Message.RecipientType.TO)[0].toString());
			assertEquals("shop@example.com", got[0].getRecipients(Message.RecipientType.TO)[1].toString());
			assertTrue(got[0].getContentType().startsWith("text/html"));
			assertTrue(GreenMailUtil.getBody(got[0]).contains("Order Y100 received for Ann"));
			ctx.close();
		} finally {
			smtp.stop();
			// Called with no table names, as the test created none.
			YCPContextTest.dropTables();
		}
	}
}
