package com.pelmevel.interop.services;

import com.pelmevel.yfc.dom.YFCDocument;

import org.w3c.dom.Document;

/**
 * A message a service flow carries between its components: its XML, as text or as a document
 * (each given as the other when asked).
 */
public class ServiceMessage {

	private String xmlData;
	private Document xmlDoc;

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
			xmlDoc = YFCDocument.getDocumentFor(xmlData).getDocument();
		}
		return xmlDoc;
	}

	public void setXMLDoc(Document xmlDoc) {
		this.xmlDoc = xmlDoc;
		this.xmlData = null;
	}
}
