/*
 * Holds a named set of binding-to-value pairs and persists them as a Name attribute plus one
 * XMLKey child per pair with Binding and Value attributes. readXml adds pairs through addBinding
 * and writeXml applies the same YDEUtils.isVoid check, so void bindings or values are dropped on
 * load and on save.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLInput
{

	private String name = "";
	private Map bindingsMap = new HashMap();

	private static final String VALUE = "Value";
	private static final String NAME = "Name";
	private static final String BINDING = "Binding";
	private static final String XMLKEY = "XMLKey";
	
	public Map getBindingsMap()
	{
		return bindingsMap;
	}

	public void setBindingsMap(Map bindingsMap)
	{
		this.bindingsMap = bindingsMap;
	}

	public String getName()
	{
		if (YDEUtils.isVoid(name))
			return "";
		else
			return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void addBinding(String binding, String value)
	{
		if (YDEUtils.isVoid(binding) || YDEUtils.isVoid(value))
		{
			// do nothing
		}
		else
		{
			// A repeated binding replaces the earlier value, so the last XMLKey read wins.
			bindingsMap.put(binding, value);
		}
	}
	
	public void readXml(Element elementToRead,String type)
	{
		this.name = elementToRead.getAttribute(NAME);
		// getElementsByTagName matches XMLKey elements at any depth below this element, not only
		// direct children.
		NodeList xmlKeyList = elementToRead.getElementsByTagName(XMLKEY);
		for (int i = 0; i < xmlKeyList.getLength(); i++)
		{
			addBinding(((Element) xmlKeyList.item(i)).getAttribute(BINDING),
					((Element) xmlKeyList.item(i)).getAttribute(VALUE));
		}		
	}
	
	public void writeXml(Element elementToWrite, String type)
	{
		elementToWrite.setAttribute(NAME, getName());
		// HashMap iteration order is unspecified, so XMLKey children may be written in a different
		// order than they were read.
		Iterator bindingsMapIterator = bindingsMap.keySet().iterator();
		while (bindingsMapIterator.hasNext())
		{
			String binding = (String) bindingsMapIterator.next();
			String value = (String) bindingsMap.get(binding);
			if (YDEUtils.isVoid(binding) || YDEUtils.isVoid(value))
			{
				// do nothing
			}
			else
			{
				Element xmlKeyEl = YDEXmlUtils.createChild(elementToWrite, XMLKEY);
				xmlKeyEl.setAttribute(BINDING, binding);
				xmlKeyEl.setAttribute(VALUE, value);
			}
		}
	}

}
