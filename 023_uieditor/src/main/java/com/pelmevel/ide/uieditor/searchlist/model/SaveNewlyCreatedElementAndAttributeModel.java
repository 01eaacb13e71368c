/*
 * Holds an XMLElement together with an XMLAttribute as one mutable pair; the constructor takes the
 * element first, and either field can be replaced later through its setter.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

public class SaveNewlyCreatedElementAndAttributeModel {
	
	private XMLAttribute xmlAttribute;
	private XMLElement xmlElement;
	
	public SaveNewlyCreatedElementAndAttributeModel(XMLElement xmlElement,XMLAttribute xmlAttribute)
	{
		this.xmlAttribute=xmlAttribute;
		this.xmlElement=xmlElement;
	}
	
	public XMLAttribute getXmlAttribute() {
		return xmlAttribute;
	}

	public void setXmlAttribute(XMLAttribute xmlAttribute) {
		this.xmlAttribute = xmlAttribute;
	}

	public XMLElement getXmlElement() {
		return xmlElement;
	}

	public void setXmlElement(XMLElement xmlElement) {
		this.xmlElement = xmlElement;
	}

	
	
}
