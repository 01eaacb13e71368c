/*
 * Builds a JavaMail session from the protocol's host and port, fills a MIME message, and sends it
 * over a transport of that protocol. The transport is closed even when sending fails.
 */
package com.pelmevel.integration.util;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one mail through a mail server (protocol "SMTP": the server's host and port).
 */
public class YIFSMTPSender {

	private static YFCLogCategory cat = YFCLogCategory.instance(YIFSMTPSender.class);

	public void sendEmail(String protocol, String host, int port, String from, Address[] to,
			Address[] cc, Address[] bcc, String subject, String body, String contentType)
			throws MessagingException {
		// The lower-cased protocol names both the session keys and the transport, so "SMTP" on
		// port 25 gives mail.smtp.host and mail.smtp.port "25".
		String proto = protocol.toLowerCase();
		Properties props = new Properties();
		props.put("mail." + proto + ".host", host);
		props.put("mail." + proto + ".port", String.valueOf(port));
		Session session = Session.getInstance(props);
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		message.setRecipients(Message.RecipientType.TO, to);
		message.setRecipients(Message.RecipientType.CC, cc);
		message.setRecipients(Message.RecipientType.BCC, bcc);
		message.setSubject(subject);
		message.setContent(body, contentType);
		cat.debug("Sending mail to " + host + ":" + port + " subject: " + subject);
		Transport transport = session.getTransport(proto);
		try {
			transport.connect();
			// saveChanges updates the message headers before sending, and getAllRecipients gathers
			// the TO, CC and BCC addresses.
			message.saveChanges();
			transport.sendMessage(message, message.getAllRecipients());
		} finally {
			transport.close();
		}
	}
}
