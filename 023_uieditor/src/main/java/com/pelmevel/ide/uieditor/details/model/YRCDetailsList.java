/*
 * Models a details-list component of a UI screen and moves its state between an XML element and
 * the shared child screen data. readXml takes the entity key, table, selected attributes, actions,
 * links, icons, API bindings, and print and namespace settings out of the element. It then links
 * repeating table columns to their associated columns. writeXml emits the same pieces back. API
 * bindings are kept as apiName.namespace strings, which tie this component both to the scratch
 * area's command entries and to the JSP API helpers held by the parent screen data.
 */
package com.pelmevel.ide.uieditor.details.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.Actions;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.Icons;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.Links;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.JspApiYRCFormHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class YRCDetailsList extends YRCComposite implements IChildComponent {

  private YRCRootContainer parent = null;
  private int columnSpan = 1;
  private String entityKeyName;

  /**
   * Never returns null: a key that YDEUtils.isVoid reports as void comes back as the empty string,
   * which writeXml then writes as the EntityKeyName attribute.
   */
  public String getEntityKeyName() {
    if (YDEUtils.isVoid(this.entityKeyName))
      return "";
    return this.entityKeyName;
  }

  public void setEntityKeyName(String entityKeyName) {
    this.entityKeyName = entityKeyName;
  }

  /**
   * Returns the column span for this component.
   */
  @Override
  public int getColumnSpan() {
    return columnSpan;
  }

  /**
   * sets the column span value for this component.
   */
  @Override
  public void setColumnSpan(int columnSpan) {
    this.columnSpan = columnSpan;
  }

  /**
   * Builds a component owned by a root container. The action, link and icon lists start empty so
   * the load and create helpers can add to and iterate over them without null checks, and the type
   * code is set to 5.
   */
  public YRCDetailsList(YRCRootContainer parent) {
    this.parent = parent;
    this.actions = new ArrayList();
    this.links = new ArrayList();
    this.icons = new ArrayList();
    this.entityKeyName = "";
    this.setType(5);
  }

  /**
   * Builds from an existing composite through the super constructor; parent is left null here, so
   * getParent returns null until setParent is called.
   */
  public YRCDetailsList(YRCComposite comp) {
    super(comp);
    this.actions = new ArrayList();
    this.links = new ArrayList();
    this.icons = new ArrayList();
    this.entityKeyName = "";
    this.setType(5);
  }

  /**
   * returns the parent object of this component
   */
  public YRCRootContainer getParent() {
    return parent;
  }

  /**
   * sets the parent object of this component
   */
  public void setParent(YRCRootContainer parent) {
    this.parent = parent;
  }

  @Override
  public void readXml(Element elementToRead, String productType) {
    super.readXml(elementToRead, productType);

    // A missing attribute comes back from getAttribute as the empty string, so both branches leave
    // the key set and never null.
    if (!YDEUtils.isVoid(elementToRead.getAttribute("EntityKeyName"))) {
      this.setEntityKeyName(elementToRead.getAttribute("EntityKeyName"));
    } else {
      this.setEntityKeyName("");
    }

    // read table
    Element tableElem = YDEXmlUtils.getChildElement(elementToRead, "Table");
    // The table must be read before the Elements loop below and before
    // loadRepeatingTableColumnsList, since both work on its columns.
    getChildScreenData().getListScreen().getTableField().readXml(tableElem, productType);

    // read selected atributes
    Element selectedAttributes = YDEXmlUtils.getChildElement(elementToRead, "SelectedAttibutes");
    // Reads the child named SelectedAttibutes, the same tag name writeXml creates, so reading and
    // writing stay in step.
    getChildScreenData().setOutputXML(selectedAttributes.getAttribute("xml"));

    setID(elementToRead.getAttribute("id"));

    // read actions
    loadActions(elementToRead, productType);

    // read links
    loadLinks(elementToRead, productType);

    // read icons
    loadIcons(elementToRead, productType);

    // Read all the API tags.
    NodeList apiList = elementToRead.getElementsByTagName("API");

    // getElementsByTagName searches all descendants, not only direct children, so API tags nested
    // at any depth are read.
    for (int j = 0; j < apiList.getLength(); j++) {
      Element apiEle = (Element) apiList.item(j);
      String apiName = apiEle.getAttribute("apiname");
      String namespace = apiEle.getAttribute("namespace");
      Iterator commandEntryIterator = this.getChildScreenData().getScratchArea().getCommandEntries()
          .iterator();
      // An API tag is kept only if a scratch-area command entry has the same service name and
      // namespace; tags with no such entry are skipped. For apiname getOrders and namespace ord,
      // the stored key is getOrders.ord.
      while (commandEntryIterator.hasNext()) {
        APIServiceNameHelper helper = (APIServiceNameHelper) commandEntryIterator.next();
        if (helper.getAPIServicename().equals(apiName) && helper
            .getNamespace().equals(namespace)) {
          getListOfAPIs().add(apiName + "." + namespace);
          // Also add item to the parent ChilddataScreen's listofJspapiObject
          JspApiYRCFormHelper jspHelper = getJSPApiHelper(apiName, namespace);
          jspHelper.setApiName(apiName + "." + namespace);
          jspHelper.getListOfUIElememts().add(this);
          
          //Loop API
          String loopAPI = apiEle.getAttribute("loopAPI");
          // A loop condition is stored only when loopAPI is Y in any letter case and the first
          // LoopCondition child has a non-void condition; writeXml uses a stored condition to
          // decide whether to write loopAPI back.
          if (!YDEUtils.isVoid(loopAPI) && loopAPI.equalsIgnoreCase("Y")) {
            NodeList loopConditionList = apiEle.getElementsByTagName("LoopCondition");
            if (loopConditionList.getLength() > 0) {
              Element loopConditionEle = (Element) loopConditionList.item(0);
              String condition = loopConditionEle.getAttribute("condition");
              if(!YDEUtils.isVoid(condition)){
                setConditionForLoopAPI(apiName + "." + namespace, condition);
              }
            }
          }
          // Stops at the first matching command entry, so one API tag adds its key and its helper
          // registration only once.
          break;
        }
      }
    }

    // read available attributes
    NodeList elementsList = selectedAttributes.getElementsByTagName("Elements");
    // Each Elements tag becomes a selected XMLAttribute in the list screen's attribute set, and a
    // fresh TableColumnField bound to the child screen data reads the same element.
    for (int i = 0; i < elementsList.getLength(); i++) {
      Element element = (Element) elementsList.item(i);
      XMLAttribute xmlAttribute = new XMLAttribute();
      xmlAttribute.setName(element.getAttribute("name"));
      xmlAttribute.setNameSpace(element.getAttribute("namespace"));
      xmlAttribute.setSelected(true);
      getChildScreenData().getListScreen().getListAttributesSet().add(xmlAttribute);
      TableColumnField columnField = new TableColumnField();
      columnField.setChildScreenData(getChildScreenData());
      columnField.readXml(element, productType);
    }
    
    // Runs after the table and column data are loaded, because it looks up columns by their
    // attribute binding.
    this.loadRepeatingTableColumnsList();
    
   
	    //read if Print is required or no
	    NodeList list=elementToRead.getElementsByTagName("PrintRequired");
	    // Only the first PrintRequired tag counts. Boolean.valueOf yields true only for the text
	    // true, ignoring case; a missing value attribute reads as empty and gives false.
	    if (list != null && list.getLength() > 0) {
	    	Element printRequiredEle=(Element)list.item(0);
	    	if(printRequiredEle!=null)
	    		this.getChildScreenData().getSearchScreen().setPrintNeeded(Boolean.valueOf(printRequiredEle.getAttribute("value")));
	    	
	    }
	    
	    //read the namespace of the selected element
	    list=elementToRead.getElementsByTagName("NamespaceEle");
	    // Only the first NamespaceEle tag is read, and its namespace becomes the list screen's
	    // selected element.
	    if (list != null && list.getLength() > 0) {
	    	Element namespaceEle=(Element)list.item(0);
	    	if(namespaceEle!=null){
	    		this.getChildScreenData().getListScreen().setSelectedElement(namespaceEle.getAttribute("namespace"));
	    	}
	    	
	    }
	    
	    //read if there is a root element template
	    list=elementToRead.getElementsByTagName("Masteroutputxml");
	    if (list != null && list.getLength() > 0) {
	    	Element masterOutputXML=(Element)list.item(0);
	    	// The search template is set only when the tag carries a name attribute, so a
	    	// Masteroutputxml without one leaves the current template unchanged.
	    	if(masterOutputXML!=null && masterOutputXML.hasAttribute("name"))
	    		this.getChildScreenData().getSearchScreen().setSearchTemplate(masterOutputXML.getAttribute("name"));
	    	
	    }

  }

  /**
  * This method iterates through the TableColumns and finds repeating table columns. Then iterates
  * through all associated columns of those repeating table columns and adds the repeating table
  * column to the list of repeating table column objects inside each associated table column object.
  */
  private void loadRepeatingTableColumnsList() {
	Iterator repeatingColumnIterator = getChildScreenData().getListScreen().getTableField().getTableColumns().iterator();
	while(repeatingColumnIterator.hasNext()){
		TableColumnField repeatingTableColumn = (TableColumnField)repeatingColumnIterator.next();
		//finding repeating table columns
		if(repeatingTableColumn.isRepeatingTableColumn()) {
			Iterator associatedColumnIterator = repeatingTableColumn.getListOfAssociatedTableColumns().iterator();
			//iterating through associated columns
			while(associatedColumnIterator.hasNext()) {
				 // Each associated entry is an attribute binding string, resolved to a column so
				 // that the column can point back at the repeating column that owns it.
				 TableColumnField associatedColumn = getTableColumnsFromAttributeBinding((String)associatedColumnIterator.next());
				 associatedColumn.getListOfRepeatingTableColumns().add(repeatingTableColumn);
			}
			
		}
	}
	
  }

  private JspApiYRCFormHelper getJSPApiHelper(String apiName, String namespace) {
    Iterator itr = this.getChildScreenData().getParentScreenData()
        .getListofJspAPIFormObjects().iterator();
    while (itr.hasNext()) {
      JspApiYRCFormHelper helper = (JspApiYRCFormHelper) itr.next();
      // Helpers are matched on the combined apiName.namespace key, the same form readXml sets on
      // the helper it gets back.
      if (helper.getApiName().equals(apiName + "." + namespace)) {
        return helper;
      }
    }
    // When no helper matches, a new one is added to the list and returned.
    JspApiYRCFormHelper helper = new JspApiYRCFormHelper();
    // The new helper has no API name yet; readXml sets it right after, so later calls with the
    // same key find this helper instead of adding another.
    this.getChildScreenData().getParentScreenData().getListofJspAPIFormObjects().add(helper);
    return helper;
  }

  private void loadActions(Element clonedInnerPanelEle, String productType) {
    // Like the link and icon loaders, this collects matching tags at any depth under the element
    // and appends one model object per tag to the existing list, so calling it twice adds each
    // entry twice.
    NodeList actionsNodeList = clonedInnerPanelEle.getElementsByTagName("Action");

    for (int i = 0; i < actionsNodeList.getLength(); i++) {
      Element actionEle = (Element) actionsNodeList.item(i);
      Actions actions = new Actions();
      actions.readXml(actionEle, productType);
      this.getActions().add(actions);
    }

  }

  private void loadLinks(Element clonedInnerPanelEle, String productType) {
    NodeList linksList = clonedInnerPanelEle.getElementsByTagName("Link");

    for (int i = 0; i < linksList.getLength(); i++) {
      Links link = new Links();
      Element linkEle = (Element) linksList.item(i);
      link.readXml(linkEle, productType);
      this.getLinks().add(link);
    }

  }

  private void loadIcons(Element clonedInnerPanelEle, String productType) {
    NodeList iconsList = clonedInnerPanelEle.getElementsByTagName("Icon");

    for (int i = 0; i < iconsList.getLength(); i++) {
      Icons icons = new Icons();
      Element iconEle = (Element) iconsList.item(i);
      icons.readXml(iconEle, productType);
      this.getIcons().add(icons);
    }

  }

  @Override
  public void writeXml(Element elementToWrite, String productType) {
    super.writeXml(elementToWrite, productType);
    elementToWrite.setAttribute("EntityKeyName", this.getEntityKeyName());
    // write table
    Element tableElem = YDEXmlUtils.createChild(elementToWrite, "Table");
    getChildScreenData().getListScreen().getTableField().writeXml(tableElem, productType);

    // write selected atributes
    Element selectedAttributes = YDEXmlUtils.createChild(elementToWrite, "SelectedAttibutes");
    selectedAttributes.setAttribute("xml", getChildScreenData().getOutputXML());

    // Each stored key is split at its first dot: getOrders.ord gives apiname getOrders and
    // namespace ord. Keys added by readXml always contain that dot.
    List apiList = this.getListOfAPIs();
    for (int j = 0; j < apiList.size(); j++) {
      String apiServiceNameCombinedWithNamespace = (String) apiList.get(j);
      String apiServiceName = apiServiceNameCombinedWithNamespace.substring(0,
          apiServiceNameCombinedWithNamespace.indexOf("."));
      String namespace = apiServiceNameCombinedWithNamespace.substring(apiServiceNameCombinedWithNamespace
          .indexOf(".") + 1);
      Element apiEle = YDEXmlUtils.createChild(elementToWrite, "API");
      apiEle.setAttribute("apiname", apiServiceName);
      apiEle.setAttribute("namespace", namespace);
      // loopAPI and LoopCondition are written only when a non-void condition is stored for the
      // key, which matches what readXml accepts when reading back.
      if (!YDEUtils.isVoid(this.getConditionForLoopAPI(apiServiceName + "."
          + namespace))) {
    	  apiEle.setAttribute("loopAPI","Y");
    	  Element loopConditionEle = YDEXmlUtils.createChild(apiEle,"LoopCondition");
    	  loopConditionEle.setAttribute("condition", this.getConditionForLoopAPI(apiServiceName + "."
    		          + namespace));
      }
    }

    elementToWrite.setAttribute("id", this.getID());
    elementToWrite.setAttribute("jspname", this.getJspName());

    // write actions
    this.createActions(elementToWrite, productType);

    // write links
    this.createLinks(elementToWrite, productType);

    // write icons
    this.createIcons(elementToWrite, productType);

    // write available attributes
    List listsceenfields = this.getChildScreenData().getListScreen().getTableField()
        .getTableColumns();
    // Every table column gets its own Elements child under SelectedAttibutes; only
    // TableColumnField instances fill theirs, so any other ScreenField type leaves an empty tag.
    Iterator listIterator = listsceenfields.iterator();
    while (listIterator.hasNext()) {
      ScreenField screenField = (ScreenField) listIterator.next();
      Element elementsEle = YDEXmlUtils.createChild(selectedAttributes, "Elements");
      if (screenField instanceof TableColumnField)
        ((TableColumnField) screenField).writeXml(elementsEle, productType);

      // Whether or not createChild already attached it, appendChild leaves a single Elements node
      // at the end, because DOM moves a node that already has a parent rather than copying it.
      selectedAttributes.appendChild(elementsEle);
    }
    
    //write the selected namespace, if there is one
    Element selectedNamespaceEle = YDEXmlUtils.createChild(elementToWrite,
  	        "NamespaceEle");
    // The namespace attribute and the append happen only when a selected namespace exists; readXml
    // reads this attribute back into the list screen's selected element.
    if (this.getChildScreenData().getListScreen().getSelectedNamespace() != null) {
	    selectedNamespaceEle.setAttribute("namespace", this.getChildScreenData().getListScreen().getSelectedNamespace());
	    elementToWrite.appendChild(selectedNamespaceEle);
    }
    
    //write if print is required, or no.
    Element printRequiredEle = YDEXmlUtils.createChild(elementToWrite,
  	        "PrintRequired");
    // String.valueOf writes true or false, the two texts that Boolean.valueOf in readXml turns
    // back into the same flag.
    printRequiredEle.setAttribute("value",String.valueOf(this.getChildScreenData().getSearchScreen().isPrintNeeded()));
    elementToWrite.appendChild(printRequiredEle);
    

  }

  /**
   * Writes one Icon child per icon in list order, mirroring loadIcons; createLinks and
   * createActions do the same for Link and Action.
   */
  private void createIcons(Element clonedInnerPanelEle, String productType) {
    List iconsList = this.getIcons();
    for (int i = 0; i < iconsList.size(); i++) {
      Icons icons = (Icons) iconsList.get(i);
      Element iconEle = YDEXmlUtils.createChild(clonedInnerPanelEle, "Icon");
      icons.writeXml(iconEle, productType);
    }

  }

  private void createLinks(Element clonedInnerPanelEle, String productType) {
    List linksList = this.getLinks();
    for (int i = 0; i < linksList.size(); i++) {
      Links link = (Links) linksList.get(i);
      Element linkEle = YDEXmlUtils.createChild(clonedInnerPanelEle, "Link");
      link.writeXml(linkEle, productType);
    }

  }

  private void createActions(Element clonedInnerPanelEle, String productType) {
    List actionsList = this.getActions();
    for (int i = 0; i < actionsList.size(); i++) {
      Actions action = (Actions) actionsList.get(i);
      Element actionEle = YDEXmlUtils.createChild(clonedInnerPanelEle, "Action");
      action.writeXml(actionEle, productType);
    }

  }
  
  /**
   * To find a table column in a list of columns from the attribute binding
   */
 private TableColumnField getTableColumnsFromAttributeBinding(String attributeBinding){
	  Iterator iter = this.getChildScreenData().getListScreen().getTableField()
      .getTableColumns().iterator();
	  TableColumnField tempField = null;
	  while(iter.hasNext()){
		  tempField = (TableColumnField)iter.next();
		  // The match ignores case, so bindings that differ only in letter case find the same
		  // column, and the first match wins.
		  if(tempField.getAttributeBinding().equalsIgnoreCase(attributeBinding))
			  return tempField;
	  }
	  // Reached only when no binding matches: tempField then holds the last column checked, or
	  // null if the table has no columns.
	  return tempField;
  }

}
