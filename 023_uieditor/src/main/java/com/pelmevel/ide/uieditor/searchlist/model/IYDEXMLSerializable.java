package com.pelmevel.ide.uieditor.searchlist.model;

import org.w3c.dom.Element;

/**
 * Model objects that load and save their state from a DOM element; the element names used by
 * readXml and writeXml must match.
 */
public interface IYDEXMLSerializable {
	
	/**
	 * Read the XML and populate different member variable
	 * @param elementToRead
	 * @param productType
	 */
	public void readXml(Element elementToRead,String productType);
	
	/**
	 * Writes the current member element in this to the element passed
	 * @param elementToWrite
	 * @param productType
	 */
	public void writeXml(Element elementToWrite,String productType);

}
