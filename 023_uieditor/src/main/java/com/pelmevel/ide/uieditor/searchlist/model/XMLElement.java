/*
 * Forms a tree of XML element nodes for the search-list editor, each holding child elements,
 * XMLAttribute objects and arrays of selected, simple-search and advanced-search items.
 * addChildElement links a child back to its parent, and the getAll methods walk the tree
 * depth-first, joining each node's array with its children's in list order. getUniqueName uses
 * that flattened selection to prefix an attribute name that another selected attribute shares.
 * readXml and writeXml persist only this node's name, namespace, flags and model namespace, not
 * its children or attributes.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEXmlUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class XMLElement implements IYDEXMLSerializable
{

	private ArrayList xmlAttributes = new ArrayList();

	/**
	 * Entries are cast to XMLElement by each traversal method, so only XMLElement objects may be
	 * added.
	 */
	private ArrayList xmlElements = new ArrayList();

	private Element element;

	private boolean selected;

	private XMLElement parent;

	/**
	 * Start as empty arrays so concat works on nodes never given items.
	 */
	private Object[] selectedItems = new Object[0];

	private Object[] advancedSearchItems = new Object[0];

	private Object[] simpleSearchItems = new Object[0];

	private String name;

	private String nameSpace;

	private boolean isNewElement;

	private boolean isInput=false;
	
	private String modelNamespace = null;
	
	private String xmlName=null;
	
	private APIServiceNameHelper helper;

	/**
	 * @return the xmlName
	 */
	public String getXmlName()
	{
		return xmlName;
	}

	/**
	 * @param xmlName the xmlName to set
	 */
	public void setXmlName(String xmlName)
	{
		this.xmlName = xmlName;
	}

	/**
	 * @return the modelNamespace
	 */
	public String getModelNamespace()
	{
		return modelNamespace;
	}

	public boolean isInput()
	{
		return isInput;
	}
	
	public XMLElement getParent()
	{
		return parent;
	}

	public void setParent(XMLElement parent)
	{
		this.parent = parent;
	}

	/**
	 * A node not marked new and with no DOM element reports an empty name; otherwise the stored
	 * name is returned, which may itself be null.
	 */
	public String getName()
	{
		if (isNewElement)
			return name;
		else if (element == null)
			return "";
		else
			return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public ArrayList getXmlAttributes()
	{
		return xmlAttributes;
	}

	public void setXmlAttributes(ArrayList xmlAttributes)
	{
		this.xmlAttributes = xmlAttributes;
	}

	public ArrayList getXmlElements()
	{
		return xmlElements;
	}

	public void setXmlElements(ArrayList xmlElements)
	{
		this.xmlElements = xmlElements;
	}

	public Element getElement()
	{
		return element;
	}

	public void setElement(Element element)
	{
		this.element = element;
	}

	public void addChildElement(XMLElement childElement)
	{
		childElement.setParent(this);
		xmlElements.add(childElement);
	}

	public void setSelectedItems(Object[] selectedItems)
	{
		this.selectedItems = selectedItems;
	}

	public Object[] getSelectedItems()
	{
		return this.selectedItems;
	}

	/**
	 * Returns this node's selected items first, then each child's in list order; a root with [a]
	 * and children with [b] and [c, d] gives [a, b, c, d]. A new array is built whenever there are
	 * children, so the node's own array is returned only when it has none.
	 */
	public Object[] getAllSelectedAttributes()
	{
		Object[] allSelectedItems = this.selectedItems;
		for (int i = 0; i < this.xmlElements.size(); i++)
		{
			XMLElement temp = (XMLElement) this.xmlElements.get(i);
			allSelectedItems = XMLElement.concat(allSelectedItems, temp.getAllSelectedAttributes());
		}
		return allSelectedItems;
	}

	public Object[] getAllAttributes()
	{
		Object[] allItems = this.xmlAttributes.toArray();
		for (int i = 0; i < this.xmlElements.size(); i++)
		{
			XMLElement temp = (XMLElement) this.xmlElements.get(i);
			allItems = XMLElement.concat(allItems, temp.getAllAttributes());
		}
		return allItems;
	}

	/**
	 * Copies both arrays into a new one of length object.length + more.length, e.g. 2 and 3 items
	 * give 5; neither argument may be null.
	 */
	public static Object[] concat(Object[] object, Object[] more)
	{
		Object[] both = new Object[object.length + more.length];
		System.arraycopy(object, 0, both, 0, object.length);
		System.arraycopy(more, 0, both, object.length, more.length);
		return both;
	}

	/**
	 * Scans every selected attribute below this node for another object with the same name. On a
	 * clash, a parented attribute is prefixed with its parent's name; otherwise the segment before
	 * the last slash of its namespace is used, e.g. a/b/c with name Id gives bId, and b/c also
	 * gives bId. With no clash the plain name is returned; a parentless attribute's namespace must
	 * contain a slash.
	 */
	public String getUniqueName(XMLAttribute attribute)
	{
		Object[] allAttributes = getAllSelectedAttributes();
		XMLAttribute temp = null;
		String attributeName = attribute.getName();
		for (int i = 0; i < allAttributes.length; i++)
		{
			temp = (XMLAttribute) allAttributes[i];
			// Compares by reference, so the attribute itself is skipped while a distinct object
			// with the same name still counts as a clash.
			if (attributeName.equals(temp.getName()) && (attribute != temp))
			{
				if (attribute.getParent() == null)
				{
					int indexOfSlash = attribute.getNameSpace().lastIndexOf("/");
					int indexOfPreviousSlash = attribute.getNameSpace().lastIndexOf("/", (indexOfSlash - 1));
					if (indexOfPreviousSlash == -1)
					{
						return attribute.getNameSpace().substring(0, indexOfSlash) + attribute.getName();
					}
				
					return attribute.getNameSpace().substring(indexOfPreviousSlash + 1, indexOfSlash) + attribute.getName();
				}
				else
				{
					return attribute.getParent().getName() + attribute.getName();
				}
			}
		}

		return attribute.getName();
	}

	public void setNameSpace(String nameSpace)
	{
		this.nameSpace = nameSpace;
	}

	public String getNameSpace()
	{
		return this.nameSpace;
	}

	public Object[] getAdvancedSearchItems()
	{
		return advancedSearchItems;
	}

	public void setAdvancedSearchItems(Object[] advancedSearchItems)
	{
		this.advancedSearchItems = advancedSearchItems;
	}

	public Object[] getSimpleSearchItems()
	{
		return simpleSearchItems;
	}

	public void setSimpleSearchItems(Object[] simpleSearchItems)
	{
		this.simpleSearchItems = simpleSearchItems;
	}

	public Object[] getAllAdvancedSearchItems()
	{
		Object[] allSelectedItems = this.advancedSearchItems;
		for (int i = 0; i < this.xmlElements.size(); i++)
		{
			XMLElement temp = (XMLElement) this.xmlElements.get(i);
			allSelectedItems = XMLElement.concat(allSelectedItems, temp.getAllAdvancedSearchItems());
		}
		return allSelectedItems;
	}

	public void setIsNewElement(boolean isNewElement)
	{
		this.isNewElement = isNewElement;
	}

	public boolean isNewElement()
	{
		return this.isNewElement;
	}

	public void setIsInput(boolean isInput)
	{
		this.isInput = isInput;
	}

	public void setModelNamespace(String modelNamespace)
	{
		this.modelNamespace = modelNamespace;
	}

	public void setHelper(APIServiceNameHelper helper)
	{
		this.helper = helper;
	}

	public APIServiceNameHelper getHelper()
	{
		return helper;
	}
	
	public void readXml(Element elementToRead,String type)
	{
		setName(elementToRead.getAttribute("parentname"));
		setNameSpace(elementToRead.getAttribute("parentnamespace"));
		setIsNewElement(YDEXmlUtils.getBooleanAttribute(elementToRead, "isNewElement"));
		setIsInput(YDEXmlUtils.getBooleanAttribute(elementToRead, "isInput"));
		setModelNamespace(elementToRead.getAttribute("modelNamespace"));		
	}
	
	public void writeXml(Element elementToWrite, String type)
	{
		YDEXmlUtils.setAttribute(elementToWrite, "parentname", getName());
		YDEXmlUtils.setAttribute(elementToWrite, "parentnamespace", getNameSpace());
		YDEXmlUtils.setAttribute(elementToWrite, "isNewElement", isNewElement());
		YDEXmlUtils.setAttribute(elementToWrite, "isInput", isInput());
		YDEXmlUtils.setAttribute(elementToWrite, "modelNamespace", getModelNamespace());
	}
	
}
