/*
 * Holds the model of a search screen: lists of simple-search, group and advanced-search fields,
 * ordered sets of their XML attributes, hot keys, preview properties and display flags. readXml
 * fills the simple and advanced lists and attribute sets from the SimpleSearchAttributes and
 * AdvancedSearchAttributes children of an element, picking a ScreenField subclass from each
 * element's widgettype text. writeXml turns the fields back into those two children, choosing the
 * field class from its numeric widget type code. Both methods act only when the screen data's
 * template type equals "RCP Search and List Wizard Page", ignoring case. getSearchScreenFields
 * rebuilds one combined list on each call, and removeField and addField edit that combined list.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SearchScreen {
	
	private String inputXML;
	private String searchCommandName;
	private String searchTemplate;
	private String nameSpace;
	/**
	 * Combined view of the screen's fields, refilled by every getSearchScreenFields call. Changes
	 * made through addField, removeField or setSearchScreenFields last only until that getter runs
	 * again.
	 */
	private ArrayList searchScreenFields = new ArrayList();
	private ArrayList simpleSearchArray=new ArrayList();
	private ArrayList advancedSearchArray=new ArrayList();
	private ArrayList previewproperties=new ArrayList();
	private HashMap fieldProperties = new HashMap();
	/**
	 * Has no initializer, so getScreenInputCommands returns null until setScreenInputCommands is
	 * called.
	 */
	private ArrayList screenInputCommands;

	private boolean isGroupRequired;
	private String groupName;
	private String masterDataTypeLoc;
	private boolean previewNeeded;
	private boolean printNeeded;
	private boolean pagination;
	private int pageSize;
	private ArrayList hotKeys=new ArrayList();
	private ArrayList groupFields=new ArrayList();
	/**
	 * The LinkedHashSet fields keep attributes in the order they were added, and an attribute
	 * equal to one already present is not added again.
	 */
	private Set selectedAttributes = new LinkedHashSet();
	/**
	 * readXml adds to this set the attributes of elements flagged isSimpleSearch or carrying a
	 * non-void group.
	 */
	private Set simpleSearchAttributes = new LinkedHashSet();
	private Set advancedSearchAttributes = new LinkedHashSet();
	
	/**
	 * Stores the caller's set itself, so later changes the caller makes to that set show up in
	 * this screen.
	 */
	public void setSelectedAttributes(Set selectedAttributes) {
		this.selectedAttributes = selectedAttributes;
	}

	public ArrayList getGroupFields()
	{
		return groupFields;
	}

	public void setGroupFields(ArrayList groupFields)
	{
		this.groupFields = groupFields;
	}

	public ArrayList getHotKeys()
	{
		return hotKeys;
	}

	public void setHotKeys(ArrayList hotKeys)
	{
		this.hotKeys = hotKeys;
	}

	
	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	public boolean isPagination()
	{
		return pagination;
	}

	public void setPagination(boolean pagination)
	{
		this.pagination = pagination;
	}

	public boolean isPrintNeeded()
	{
		return printNeeded;
	}

	public void setPrintNeeded(boolean printNeeded)
	{
		this.printNeeded = printNeeded;
	}

	public boolean isPreviewNeeded()
	{
		return previewNeeded;
	}

	public void setPreviewNeeded(boolean previewNeeded)
	{
		this.previewNeeded = previewNeeded;
	}
	public String getMasterDataTypeLoc()
	{
		return masterDataTypeLoc;
	}

	public void setMasterDataTypeLoc(String masterDataTypeLoc)
	{
		this.masterDataTypeLoc = masterDataTypeLoc;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public boolean isGroupRequired()
	{
		return isGroupRequired;
	}

	public void setGroupRequired(boolean isGroupRequired)
	{
		this.isGroupRequired = isGroupRequired;
	}

	public String getInputXML()
	{
		return inputXML;
	}

	public void setInputXML(String inputXML)
	{
		this.inputXML = inputXML;
	}

	public ArrayList getScreenInputCommands()
	{
		return screenInputCommands;
	}

	public void setScreenInputCommands(ArrayList screenInputCommands)
	{
		this.screenInputCommands = screenInputCommands;
	}

	public String getSearchCommandName()
	{
		return searchCommandName;
	}

	public void setSearchCommandName(String searchCommandName)
	{
		this.searchCommandName = searchCommandName;
	}

	public String getSearchTemplate()
	{
		return searchTemplate;
	}

	public void setSearchTemplate(String searchTemplate)
	{
		this.searchTemplate = searchTemplate;
	}

	/**
	 * Clears and refills the same list instance in the order simple, group, advanced. For example,
	 * 2 simple, 1 group and 3 advanced fields give 6 entries, with the group field at index 2. A
	 * list a caller got earlier, or one passed to setSearchScreenFields, is emptied and refilled
	 * by this call.
	 */
	public ArrayList getSearchScreenFields()
	{
		searchScreenFields.clear();
		searchScreenFields.addAll(simpleSearchArray);
		searchScreenFields.addAll(groupFields);
		searchScreenFields.addAll(advancedSearchArray);
		return searchScreenFields;
	}
	
	public void setSearchScreenFields(ArrayList searchScreenFields) {
		this.searchScreenFields = searchScreenFields;
	}
	
	/**
	 * indexOf matches by equals. Returns -1 when the field is absent, otherwise the index it was
	 * removed from, which addField can take to put a field back in the same place. Only the
	 * combined list changes, not the simple, group or advanced lists, so the next
	 * getSearchScreenFields brings the field back.
	 */
	public int removeField(ScreenField field)
	{
		int i = searchScreenFields.indexOf(field);
		if (i != -1)
		{
			searchScreenFields.remove(i);
		}
		return i;
	}

	/**
	 * ArrayList.add(int, Object) throws IndexOutOfBoundsException when i is below 0 or above the
	 * list size, so a -1 returned by removeField must not be passed here.
	 */
	public void addField(ScreenField field, int i)
	{
		searchScreenFields.add(i,field);
	}

	public String getNameSpace()
	{
		return nameSpace;
	}

	public void setNameSpace(String nameSpace)
	{
		this.nameSpace = nameSpace;
	}
	
	public ArrayList getAdvancedSearchArray() {
		return advancedSearchArray;
	}
	public void setAdvancedSearchArray(ArrayList advancedSearchArray) {
		this.advancedSearchArray = advancedSearchArray;
	}
	public ArrayList getSimpleSearchArray() {
		return simpleSearchArray;
	}
	public void setSimpleSearchArray(ArrayList simpleSearchArray) {
		this.simpleSearchArray = simpleSearchArray;
	}
	public HashMap getFieldProperties() {
		return fieldProperties;
	}
	public void setFieldProperties(HashMap fieldProperties) {
		this.fieldProperties = fieldProperties;
	}

	/**
	 * Each new screen starts with the Hide (F11), Search (F7) and Reset (F8) hot keys and two
	 * preview properties, 3 columns and 5 rows.
	 */
	public SearchScreen()
	{
		hotKeys.add(new HotKeyModel("Hide","F11"));
		hotKeys.add(new HotKeyModel("Search","F7"));
		hotKeys.add(new HotKeyModel("Reset","F8"));
		
		previewproperties.add(new TemplateProperties("Number of Columns","3"));
		previewproperties.add(new TemplateProperties("Number of Rows","5"));
		
		if(printNeeded)
			hotKeys.add(new HotKeyModel("Print","F10"));
	}

	public ArrayList getPreviewproperties() {
		return previewproperties;
	}

	public void setPreviewproperties(ArrayList previewproperties) {
		this.previewproperties = previewproperties;
	}
    
	public Set getSelectedAttributes() {
		return selectedAttributes;
	}

	public Set getAdvancedSearchAttributes() {
		return advancedSearchAttributes;
	}
	public void setAdvancedSearchAttributes(Set advancedSearchAttributes) {
		this.advancedSearchAttributes = advancedSearchAttributes;
	}
	public Set getSimpleSearchAttributes() {
		return simpleSearchAttributes;
	}
	public void setSimpleSearchAttributes(Set simpleSearchAttributes) {
		this.simpleSearchAttributes = simpleSearchAttributes;
	}

	/**
	 * Appends to the existing lists and sets without clearing them, so reading twice into one
	 * screen doubles the fields. getTemplateType must not return null, because equalsIgnoreCase is
	 * called on its result. Both SimpleSearchAttributes and AdvancedSearchAttributes are
	 * dereferenced without a check.
	 */
	public void readXml(Element elementToRead, String productType, SearchListScreen screenData)
	{
		/** Only the RCP Search and List Wizard Page template is read. */
		if (screenData.getTemplateType().equalsIgnoreCase("RCP Search and List Wizard Page"))
		{
			/** Read Simple Search Attributes from the XML and create a field for each element,
			 * adding it to the simple search array.
			 * Simple-search or grouped attributes are also added to the simple-search-attributes set.
			 */
			Element simpleSearchAttributes = YDEXmlUtils.getChildElement(elementToRead, "SimpleSearchAttributes");
			// getElementsByTagName walks all descendants in document order, not only direct
			// children, so Elements nodes nested deeper are read too.
			NodeList elementsList = simpleSearchAttributes.getElementsByTagName("Elements");
			for (int i=0; i<elementsList.getLength(); i++)
			{
				Element element = (Element) elementsList.item(i);

				XMLAttribute xmlAttribute = new XMLAttribute();
				XMLElement xmlElement = new XMLElement();
				// Each attribute gets a fresh XMLElement as parent; attributes read here never
				// share a parent.
				xmlAttribute.setParent(xmlElement);
				xmlAttribute.setName(element.getAttribute("name"));
				xmlAttribute.setNameSpace(element.getAttribute("namespace"));
				xmlAttribute.setIsNewAttribute(YDEXmlUtils.getBooleanAttribute(element, "isNew"));

				// Grouped elements count as simple-search attributes. For example,
				// isSimpleSearch="false" with group="G1" still adds the attribute to the set.
				if (YDEXmlUtils.getBooleanAttribute(element, "isSimpleSearch") || !YDEUtils.isVoid(element.getAttribute("group")))
					getSimpleSearchAttributes().add(xmlAttribute);

				// The attribute was already added to the set above. A widgettype that matches none
				// of the branches below leaves field null, so the element yields no field even
				// though its attribute stays in the set.
				String widgetType = element.getAttribute("widgettype");
				ScreenField field = null;

				if (widgetType.equalsIgnoreCase("Button"))
				{
					field = new ButtonField();
				}
				else if (widgetType.equalsIgnoreCase("Check"))
				{
					field = new CheckField();
				}
				else if (widgetType.equalsIgnoreCase("Combo"))
				{
					field = new ComboField();
				}
				else if (widgetType.equalsIgnoreCase("Combo Range"))
				{
					field = new ComboRangeField();
				}
				else if (widgetType.equalsIgnoreCase("Date"))
				{
					field = new DateField();
				}
				else if (widgetType.equalsIgnoreCase("Date Time"))
				{
					field = new DateTimeField();
				}
				else if (widgetType.equalsIgnoreCase("Date Range"))
				{
					field = new DateRangeField();
				}
				else if (widgetType.equalsIgnoreCase("Text") || widgetType.equalsIgnoreCase("Protected Text") || widgetType.equalsIgnoreCase("Password"))
				{
					// All three text kinds share one outer branch. "Protected Text" becomes a
					// read-only TextField, "Password" becomes a PasswordTextField and plain "Text"
					// becomes an ordinary TextField.
					if (widgetType.equalsIgnoreCase("Protected Text"))
					{
						field = new TextField();
						((TextField) field).setReadOnly(true);
					}
					else if (widgetType.equalsIgnoreCase("Password"))
					{
						field = new PasswordTextField();
					}
					else
					{
						field = new TextField();
					}
				}
				else if (widgetType.equalsIgnoreCase("Radio"))
				{
					field = new RadioField();
				}
				else if (widgetType.equalsIgnoreCase("Text with Lookup"))
				{
					field = new TextWithLookupField();
				}
				else if (widgetType.equalsIgnoreCase("Label"))
				{
					field = new LabelField();
				}
				else if (widgetType.equalsIgnoreCase("Link"))
				{
					field = new LinkField();
				}
				else if (widgetType.equalsIgnoreCase("Image"))
				{
					field = new ImageField();
				}

				// The screen data and the attribute are attached before the field reads its own
				// element and joins the simple list.
				if (field!=null)
				{
					field.setScreenData(screenData);
					field.setXmlAttribute(xmlAttribute);
					field.readXml(element, productType);
					getSimpleSearchArray().add(field);
				}
			}

			/** Read Advanced Search Attributes from the XML and create a field for each element,
			 * adding it to the advanced search array.
			 * Also add attribute in the advanced-search-attributes set.
			 */
			Element advancedSearchAttributes = YDEXmlUtils.getChildElement(elementToRead, "AdvancedSearchAttributes");
			NodeList advancedelementsList = advancedSearchAttributes.getElementsByTagName("Elements");
			for (int i=0; i<advancedelementsList.getLength(); i++)
			{
				Element element = (Element) advancedelementsList.item(i);

				XMLAttribute xmlAttribute = new XMLAttribute();
				XMLElement xmlElement = new XMLElement();
				xmlAttribute.setParent(xmlElement);
				xmlAttribute.setName(element.getAttribute("name"));
				xmlAttribute.setNameSpace(element.getAttribute("namespace"));
				xmlAttribute.setIsNewAttribute(YDEXmlUtils.getBooleanAttribute(element, "isNew"));
				// Every advanced element's attribute is added before its widget type is checked,
				// so elements with an unknown widgettype still land in the advanced set.
				getAdvancedSearchAttributes().add(xmlAttribute);


				String widgetType = element.getAttribute("widgettype");
				ScreenField field = null;

				if (widgetType.equalsIgnoreCase("Button"))
				{
					field = new ButtonField();
				}
				else if (widgetType.equalsIgnoreCase("Check"))
				{
					field = new CheckField();
				}
				else if (widgetType.equalsIgnoreCase("Combo"))
				{
					field = new ComboField();
				}
				else if (widgetType.equalsIgnoreCase("Combo Range"))
				{
					field = new ComboRangeField();
				}
				else if (widgetType.equalsIgnoreCase("Date"))
				{
					field = new DateField();
				}
				else if (widgetType.equalsIgnoreCase("Date Time"))
				{
					field = new DateTimeField();
				}
				else if (widgetType.equalsIgnoreCase("Date Range"))
				{
					field = new DateRangeField();
				}
				else if (widgetType.equalsIgnoreCase("Text") || widgetType.equalsIgnoreCase("Protected Text") || widgetType.equalsIgnoreCase("Password"))
				{
					if (widgetType.equalsIgnoreCase("Protected Text"))
					{
						field = new TextField();
						((TextField) field).setReadOnly(true);
					}
					else if (widgetType.equalsIgnoreCase("Password"))
					{
						field = new PasswordTextField();
					}
					else
					{
						field = new TextField();
					}
				}
				else if (widgetType.equalsIgnoreCase("Radio"))
				{
					field = new RadioField();
				}
				else if (widgetType.equalsIgnoreCase("Text with Lookup"))
				{
					field = new TextWithLookupField();
				}
				else if (widgetType.equalsIgnoreCase("Label"))
				{
					field = new LabelField();
				}
				else if (widgetType.equalsIgnoreCase("Link"))
				{
					field = new LinkField();
				}
				else if (widgetType.equalsIgnoreCase("Image"))
				{
					field = new ImageField();
				}

				if (field!=null)
				{
					field.setXmlAttribute(xmlAttribute);
					field.readXml(element, productType);
					// Runs after field.readXml, so the field ends up marked as not simple-search
					// whatever its element said.
					field.setIsSimpleSearch(false);
					getAdvancedSearchArray().add(field);
				}
			}
		}
	}

	/**
	 * Writes the two attribute sections only for the same template type that readXml accepts. For
	 * any other template, elementToWrite is left unchanged.
	 */
	public void writeXml(Element elementToWrite,String productType, SearchListScreen screenData)
	{
		if (screenData.getTemplateType().equalsIgnoreCase("RCP Search and List Wizard Page"))
		{
			Element simpleSearchAttributes = YDEXmlUtils.createChild(elementToWrite, "SimpleSearchAttributes");

			// Group fields are written into the simple section after the simple fields. They are
			// kept in their own list in memory but saved alongside the simple ones.
			List simpleSearchList = new ArrayList();
			simpleSearchList.addAll(getSimpleSearchArray());
			simpleSearchList.addAll(getGroupFields());

			Iterator simpleSearchAttributesIterator = simpleSearchList.iterator();
			while (simpleSearchAttributesIterator.hasNext())
			{
				ScreenField screenField = (ScreenField) simpleSearchAttributesIterator.next();
				Element elementsEle = YDEXmlUtils.createChild(simpleSearchAttributes, "Elements");

				// A field that is neither simple-search nor part of a group gets no writeXml call
				// and is not appended to the simple section.
				if (!screenField.isSimpleSearch() && screenField.getGroupModel()==null)
					continue;

				// The numeric code selects the class to cast to. Codes 1 and 12 both go to
				// TextField. A field whose code does not match its actual class throws
				// ClassCastException here.
				switch(screenField.getWidgetType())
				{
				case 1:
					((TextField) screenField).writeXml(elementsEle, productType);
					break;

				case 16:
					((PasswordTextField) screenField).writeXml(elementsEle, productType);
					break;

				case 18:
					((ImageField) screenField).writeXml(elementsEle, productType);
					break;

				case 17:
					((LinkField) screenField).writeXml(elementsEle, productType);
					break;

				case 5:
					((LabelField) screenField).writeXml(elementsEle, productType);
					break;

				case 2:
					((ButtonField) screenField).writeXml(elementsEle, productType);
					break;

				case 3:
					((ComboField) screenField).writeXml(elementsEle, productType);
					break;

				case 14:
					((ComboRangeField) screenField).writeXml(elementsEle, productType);
					break;

				case 10:
					((RadioField) screenField).writeXml(elementsEle, productType);
					break;

				case 11:
					((CheckField) screenField).writeXml(elementsEle, productType);
					break;

				case 6:
					((DateField) screenField).writeXml(elementsEle, productType);
					break;
					
				case 19:
					((DateTimeField) screenField).writeXml(elementsEle, productType);
					break;

				case 7:
					((DateRangeField) screenField).writeXml(elementsEle, productType);
					break;

				case 12:
					((TextField) screenField).writeXml(elementsEle, productType);
					break;

				case 15:
					((TextWithLookupField) screenField).writeXml(elementsEle, productType);
					break;
				}

				// The node is appended only after the field has written into it.
				simpleSearchAttributes.appendChild(elementsEle);
			}
			elementToWrite.appendChild(simpleSearchAttributes);


			Element advancedSearchAttributes = YDEXmlUtils.createChild(elementToWrite, "AdvancedSearchAttributes");

			// Iterates over a copy, so the model's advanced list is not read while elements are
			// being built.
			List advancedSearchList = new ArrayList();
			advancedSearchList.addAll(getAdvancedSearchArray());

			Iterator advancedSearchAttributesIterator = advancedSearchList.iterator();
			while (advancedSearchAttributesIterator.hasNext())
			{
				// Unlike the simple section, advanced fields have no filter. Every field in the
				// advanced list gets an Elements node.
				ScreenField screenField = (ScreenField) advancedSearchAttributesIterator.next();
				Element elementsEle = YDEXmlUtils.createChild(simpleSearchAttributes, "Elements");

				// A code not listed in this switch leaves the Elements node with no content from
				// the field.
				switch(screenField.getWidgetType())
				{
				case 1:
					((TextField) screenField).writeXml(elementsEle, productType);
					break;

				case 16:
					((PasswordTextField) screenField).writeXml(elementsEle, productType);
					break;

				case 18:
					((ImageField) screenField).writeXml(elementsEle, productType);
					break;

				case 17:
					((LinkField) screenField).writeXml(elementsEle, productType);
					break;

				case 5:
					((LabelField) screenField).writeXml(elementsEle, productType);
					break;

				case 2:
					((ButtonField) screenField).writeXml(elementsEle, productType);
					break;

				case 3:
					((ComboField) screenField).writeXml(elementsEle, productType);
					break;

				case 14:
					((ComboRangeField) screenField).writeXml(elementsEle, productType);
					break;

				case 10:
					((RadioField) screenField).writeXml(elementsEle, productType);
					break;

				case 11:
					((CheckField) screenField).writeXml(elementsEle, productType);
					break;

				case 6:
					((DateField) screenField).writeXml(elementsEle, productType);
					break;

				case 19:
					((DateTimeField) screenField).writeXml(elementsEle, productType);
					break;

				case 7:
					((DateRangeField) screenField).writeXml(elementsEle, productType);
					break;

				case 12:
					((TextField) screenField).writeXml(elementsEle, productType);
					break;

				case 15:
					((TextWithLookupField) screenField).writeXml(elementsEle, productType);
					break;
				}

				// Each node is appended to the advanced section in list order, matching the order
				// readXml built them in.
				advancedSearchAttributes.appendChild(elementsEle);
			}
			elementToWrite.appendChild(advancedSearchAttributes);
		}
	}
}
