/*
 * Represents one selectable XML attribute in a tree of XMLElement nodes, holding its name,
 * namespace path, owning GroupModel, and selection, new and range flags. Identity is the namespace
 * alone: equals and hashCode read only nameSpace, so two attributes with the same path match
 * whatever their name or parent. readXml and writeXml move name, nameSpace and value through the
 * name, nameSpace and defaultValue XML attributes.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;

import org.w3c.dom.Element;

public class XMLAttribute implements IYDEXMLSerializable
{
	private String name;
	private boolean isSelected;
	private XMLElement parent;
	private String nameSpace;
	private GroupModel model;
	private boolean isNewAttribute = false;
	private boolean isRangeAttribute = false;
	/**
	 * Never empty: setValue replaces a void value with a single space, so a written defaultValue
	 * is at least one space.
	 */
	private String value = " ";
	
	
	
	/**
	 * @return the value
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value)
	{
		if (YDEUtils.isVoid(value))
		{
			this.value = " "; 
		}
		else
		{
			this.value = value;
		}
	}

	/**
	 * @return the isRangeAttribute
	 */
	public boolean isRangeAttribute()
	{
		return isRangeAttribute;
	}

	/**
	 * @param isRangeAttribute the isRangeAttribute to set
	 */
	public void setRangeAttribute(boolean isRangeAttribute)
	{
		this.isRangeAttribute = isRangeAttribute;
	}

	public XMLAttribute(){
		
	}
	
	public XMLAttribute(XMLAttribute attr)
	{
		this.name = attr.name;
		this.nameSpace = attr.nameSpace;
		this.parent = attr.parent;
		this.model = attr.model;
		this.isSelected = attr.isSelected;
		this.isNewAttribute = attr.isNewAttribute;
	}

	public GroupModel getModel()
	{
		return model;
	}

	public void setModel(GroupModel model)
	{
		this.model = model;
	}

	public boolean isSelected()
	{
		return isSelected;
	}

	public void setSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public XMLElement getParent()
	{
		return parent;
	}

	public void setParent(XMLElement parent)
	{
		this.parent = parent;
	}

	public void flipSelection()
	{
		this.isSelected = !this.isSelected;
	}

	public String getNameSpace()
	{
		return this.nameSpace;
	}

	public void setNameSpace(String nameSpace)
	{
		this.nameSpace = nameSpace;
	}

	public boolean equals(Object obj)
	{
		boolean isEqual = false;
		// The other attribute's namespace must be non-null here, because equals is called on it.
		if (obj instanceof XMLAttribute)
		{
			isEqual = ((XMLAttribute) obj).getNameSpace().equals(this.nameSpace);
		}

		return isEqual;
	}

	/**
	 * Sums the character codes of nameSpace, so nameSpace must be set first; for example "ab"
	 * gives 97 + 98 = 195, the same as "ba", while equal namespaces always give equal codes as
	 * equals requires.
	 */
	public int hashCode()
	{
		int hashCode = 0;
		for (int i = 0; i < nameSpace.length(); i++)
		{
			char ch = nameSpace.charAt(i);
			hashCode = hashCode + (int) ch;
		}
		return hashCode;
	}

	public void setIsNewAttribute(boolean isNewAttribute)
	{
		this.isNewAttribute = isNewAttribute;
	}

	public boolean isNewAttribute()
	{
		return this.isNewAttribute;
	}
	
	public void readXml(Element elementToRead, String type)
	{
		setName(elementToRead.getAttribute("name"));
		setNameSpace(elementToRead.getAttribute("nameSpace"));
		setValue(elementToRead.getAttribute("defaultValue"));
	}
	
	public void writeXml(Element elementToWrite, String type)
	{
		YDEXmlUtils.setAttribute(elementToWrite, "name", getName());
		YDEXmlUtils.setAttribute(elementToWrite, "nameSpace", getNameSpace());
		YDEXmlUtils.setAttribute(elementToWrite, "defaultValue", getValue());
	}

}
