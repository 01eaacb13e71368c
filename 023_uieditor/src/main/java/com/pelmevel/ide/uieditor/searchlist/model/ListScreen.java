/*
 * Keeps the list part of a search-and-list screen: the table columns, title, selected namespace
 * and chosen XML attributes. writeXml and readXml act only when the owning SearchListScreen's
 * template type is "RCP Search and List Wizard Page". They also move screen-level data, namely the
 * output XML, the print flag and the search template, between the XML and that owner.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEXmlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ListScreen {

	private ArrayList listScreenFields = new ArrayList();
	private TableField tableField = new TableField();
	private String listTitle;
	private String selectedNamespace = null;
	/**
	 * Keeps attributes in insertion order. Whether two XMLAttribute objects count as duplicates
	 * depends on XMLAttribute's equals method.
	 */
	private LinkedHashSet listAttibuteSet = new LinkedHashSet();
	
	public ArrayList getListScreenFields() {
		return listScreenFields;
	}

	
	public void setListScreenFields(ArrayList listScreenFields) {
		this.listScreenFields = listScreenFields;
	}

	
	public TableField getTableField() {
		return tableField;
	}

	
	public void setTableField(TableField tableFiled) {
		this.tableField = tableFiled;
	}
	

	public String getListTitle() {
		return listTitle;
	}

	
	public void setListTitle(String listTitle) {
		this.listTitle = listTitle;
	}


	public void setSelectedElement(String nameSpace) {
		this.selectedNamespace = nameSpace;
	}
	
	public String getSelectedNamespace(){
		return selectedNamespace;
	}

	public Set getListAttributesSet() {
	    return listAttibuteSet;
	}

	public void setListAttributesSet(LinkedHashSet listAttributeSet) {
	    this.listAttibuteSet = listAttributeSet;
	}
	
	public void writeXml(Element elementToWrite, String productType,SearchListScreen screenData) {
		// The comparison ignores case. For any other template type, nothing is written at all.
		if(!screenData.getTemplateType().equalsIgnoreCase("RCP Search and List Wizard Page")) 
			return;
		Element tableElem = YDEXmlUtils.createChild(elementToWrite, "Table");					
		getTableField().writeXml(tableElem, productType);
		
		Element selectedAttributes = YDEXmlUtils.createChild(elementToWrite, "SelectedAttibutes");
		selectedAttributes.setAttribute("xml", screenData.getOutputXML());
		
		// The columns come from the table field, not from listScreenFields.
		List listsceenfields = getTableField().getTableColumns();
		for(Iterator listIterator = listsceenfields.iterator();listIterator.hasNext();){
			ScreenField screenField = (ScreenField)listIterator.next();
			Element elementsEle = YDEXmlUtils.createChild(selectedAttributes, "Elements"); 
			// Every column gets an Elements child under SelectedAttibutes, but only
			// TableColumnField entries fill it with attributes.
			if(screenField instanceof TableColumnField ){
				((TableColumnField)screenField).writeXml(elementsEle, productType);
			}
			selectedAttributes.appendChild(elementsEle);
		}
		
		Element selectedNamespaceEle = YDEXmlUtils.createChild(elementToWrite, "NamespaceEle"); 
		// The namespace attribute is set only when a namespace has been selected.
		if(getSelectedNamespace() != null){
			selectedNamespaceEle.setAttribute("namespace", getSelectedNamespace());
			elementToWrite.appendChild(selectedNamespaceEle);
		}
		Element printRequiredEle = YDEXmlUtils.createChild(elementToWrite, "PrintRequired");
		// The print flag is taken from the owner's search screen, not from this object.
		printRequiredEle.setAttribute("value", String.valueOf(screenData.getSearchScreen().isPrintNeeded()));
		elementToWrite.appendChild(printRequiredEle);
	}
	
	
	public void readXml(Element elementToRead, String productType,SearchListScreen screenData) {
		// Uses the same template guard as writeXml, so the two stay symmetric.
		if(!screenData.getTemplateType().equalsIgnoreCase("RCP Search and List Wizard Page")) 
			return;		
		Element tableElem = YDEXmlUtils.getChildElement(elementToRead, "Table");					
		getTableField().readXml(tableElem, productType);
		
		// Read Listfields
		Element selectedAttributes = YDEXmlUtils.getChildElement(elementToRead, "SelectedAttibutes");
		screenData.setOutputXML(selectedAttributes.getAttribute("xml"));
		// getElementsByTagName matches all descendants with this name, not only direct children.
		NodeList elementsList = selectedAttributes.getElementsByTagName("Elements");
		for(int i = 0; i < elementsList.getLength(); i++){
			Element element = (Element)elementsList.item(i);
			
			// Each stored column becomes a selected XMLAttribute. The set is not cleared first, so
			// repeated reads add to what it already holds.
			XMLAttribute xmlAttribute = new XMLAttribute();
			xmlAttribute.setName(element.getAttribute("name"));
			xmlAttribute.setNameSpace(element.getAttribute("namespace"));
			xmlAttribute.setSelected(true);
			
			getListAttributesSet().add(xmlAttribute);
			TableColumnField columnField = new TableColumnField();
			columnField.setChildScreenData(screenData);
			columnField.readXml(element, productType);
		}
		// Only the first match anywhere below the element is used. Boolean.valueOf yields true
		// only for "true" in any letter case.
		NodeList list = elementToRead.getElementsByTagName("PrintRequired");
		if (list != null && list.getLength() > 0) {
			Element printRequiredEle = (Element) list.item(0);
			if (printRequiredEle != null) {					
				screenData.getSearchScreen().setPrintNeeded(Boolean.valueOf(printRequiredEle.getAttribute("value")));
			}
		}
		
		list = elementToRead.getElementsByTagName("NamespaceEle");
		if (list != null && list.getLength() > 0) {
			Element namespaceEle = (Element) list.item(0);
			if (namespaceEle != null) {			
				setSelectedElement(namespaceEle.getAttribute("namespace"));								
			}
		}
		
		// writeXml never writes this element. It sets the search template only when present with a
		// name attribute.
		list = elementToRead.getElementsByTagName("Masteroutputxml");
		if (list != null && list.getLength() > 0) {
			Element masterOutputXML = (Element) list.item(0);
			if (masterOutputXML != null) {	
				if(masterOutputXML.hasAttribute("name"))
					screenData.getSearchScreen().setSearchTemplate(masterOutputXML.getAttribute("name"));		
			}
		}
	}
	
}
