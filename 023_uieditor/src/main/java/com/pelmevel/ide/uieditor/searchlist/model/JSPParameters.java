/*
 * Name/value parameter that serializes itself as the "name", "value" and "isComplicated"
 * attributes of an XML element. The getters turn any name or value that YDEUtils.isVoid rejects
 * into an empty string. writeXml goes through those getters, so an unset name or value is written
 * as an empty attribute.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;

import org.w3c.dom.Element;

public class JSPParameters implements IYDEXMLSerializable {
	
	private String name = null;
	private String value = null;
	/**
	 * Stays false unless a constructor, readXml or setComplicated sets it.
	 */
	private boolean isComplicated ;
	
	
	public JSPParameters(String name,String value)
	{
		this.name = name;
		this.value = value;
	}
	public JSPParameters(String name,String value,boolean isComplicated)
	{
		this.name = name;
		this.value = value;
		this.isComplicated=isComplicated;
	}
	
	/**
	 * Value-only parameter; the name is set to an empty string.
	 */
	public JSPParameters(String value,boolean isComplicated)
	{
		this.name = "";
		this.value = value;
		this.isComplicated=isComplicated;
	}
	
	
	public JSPParameters()
	{
		
	}
	/**
	 * @return the name
	 */
	public String getName() {
		if(YDEUtils.isVoid(name))
		{
			return "";
		}
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the value
	 */
	public String getValue() {
		if(YDEUtils.isVoid(value))
		{
			return "";
		}
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
	/* (non-Javadoc)
	 * @see com.pelmevel.ide.uieditor.searchlist.model.IYDEXMLSerializable#readXml(org.w3c.dom.Element, java.lang.String)
	 */
	public void readXml(Element elementToRead, String productType) {
		// The fields are assigned directly, and a missing attribute comes back from DOM
		// getAttribute as an empty string.
		name = elementToRead.getAttribute("name");
		value = elementToRead.getAttribute("value");
		isComplicated=YDEUtils.getBoolean(elementToRead.getAttribute("isComplicated"));
		
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.ide.uieditor.searchlist.model.IYDEXMLSerializable#writeXml(org.w3c.dom.Element, java.lang.String)
	 */
	public void writeXml(Element elementToWrite, String productType) {
		elementToWrite.setAttribute("name",getName());
		elementToWrite.setAttribute("value",getValue());
		// The flag is written with YDEUtils.getString and read back in readXml with
		// YDEUtils.getBoolean.
		elementToWrite.setAttribute("isComplicated", YDEUtils.getString(isComplicated));

	}
	public boolean isComplicated() {
		return isComplicated;
	}
	public void setComplicated(boolean isComplicated) {
		this.isComplicated = isComplicated;
	}

}
