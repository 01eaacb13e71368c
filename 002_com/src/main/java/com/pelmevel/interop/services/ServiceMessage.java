package com.pelmevel.interop.services;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import java.util.Properties;

import javax.jms.Destination;

import org.w3c.dom.Document;

/**
 * A message a service flow carries between its components: its XML, as text or as a document
 * (each given as the other when asked; text that is not XML gives no document), the flow and
 * sub-flow (service) it belongs to, its ids, its header properties, the JMS header values it was
 * received or is to be sent with (priority, expiry, delivery mode, reply-to queue, message id),
 * and the error it met.
 */
public class ServiceMessage {

	private String xmlData;
	private Document xmlDoc;
	private String flowName;
	private String subFlowName;
	private String serviceId;
	private String messageId;
	private String correlationID;
	private String status;
	private String exceptionXMLData;
	private Properties properties;
	private int priority;
	private long expiration;
	private int deliveryMode;
	private Destination replyTo;
	private String jmsMessageID;


	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public String getSubFlowName() {
		return subFlowName;
	}

	public void setSubFlowName(String subFlowName) {
		this.subFlowName = subFlowName;
	}

	/** The service that sends the message on (the transport's name for its sender). */
	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getCorrelationID() {
		return correlationID;
	}

	public void setCorrelationID(String correlationID) {
		this.correlationID = correlationID;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExceptionXMLData() {
		return exceptionXMLData;
	}

	public void setExceptionXMLData(String exceptionXMLData) {
		this.exceptionXMLData = exceptionXMLData;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public String getStringProperty(String name) {
		return properties == null ? null : properties.getProperty(name);
	}

	public void setStringProperty(String name, String value) {
		if (properties == null) {
			properties = new Properties();
		}
		properties.setProperty(name, value);
	}

	/** A bulk message holds several messages, taken one by one with consumeNextMessage. */
	public boolean isBulkMessage() {
		return false;
	}

	/** The next message of a bulk message, or null when there is none left. */
	public ServiceMessage consumeNextMessage() {
		return null;
	}

	public String getXMLData() {
		if (xmlData == null && xmlDoc != null) {
			xmlData = YFCDocument.getDocumentFor(xmlDoc).getString();
		}
		return xmlData;
	}

	public void setXMLData(String xmlData) {
		this.xmlData = xmlData;
		this.xmlDoc = null;
	}

	public Document getXMLDoc() {
		if (xmlDoc == null && xmlData != null) {
			try {
				xmlDoc = YFCDocument.getDocumentFor(xmlData).getDocument();
			} catch (YFCException ex) {
				// text that is not XML has no document; callers then take the text itself
			}
		}
		return xmlDoc;
	}

	public void setXMLDoc(Document xmlDoc) {
		this.xmlDoc = xmlDoc;
		this.xmlData = null;
	}

	public int getJMSPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setJMSPriority(int priority) {
		this.priority = priority;
	}

	public long getJMSExpiration() {
		return expiration;
	}

	public void setExpiration(long expiration) {
		this.expiration = expiration;
	}

	public void setJMSExpiration(long expiration) {
		this.expiration = expiration;
	}

	public int getJMSDeliveryMode() {
		return deliveryMode;
	}

	public void setJMSDeliveryMode(int deliveryMode) {
		this.deliveryMode = deliveryMode;
	}

	public Destination getJMSReplyTo() {
		return replyTo;
	}

	public void setJMSReplyTo(Destination replyTo) {
		this.replyTo = replyTo;
	}

	public String getJMSMessageID() {
		return jmsMessageID;
	}

	public void setJMSMessageID(String jmsMessageID) {
		this.jmsMessageID = jmsMessageID;
	}
}
