/*
 * Models a form composite of a details screen and moves it to and from XML. readXml first loads
 * the form's actions, links and icons. It then keeps the APIs that match command entries in the
 * parent screen's scratch area, and builds one screen field per Elements entry, filing each into
 * the shared search screen's group or simple-search list. writeXml writes the same state back out:
 * API entries with optional loop conditions, id and jspname, actions, links, icons, then every
 * simple-search and group field. Both directions work through the child screen data, so it must be
 * set before either call.
 */
package com.pelmevel.ide.uieditor.details.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.Actions;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.Icons;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.Links;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ButtonField;
import com.pelmevel.ide.uieditor.searchlist.model.CheckField;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.ComboRangeField;
import com.pelmevel.ide.uieditor.searchlist.model.DateField;
import com.pelmevel.ide.uieditor.searchlist.model.DateRangeField;
import com.pelmevel.ide.uieditor.searchlist.model.DateTimeField;
import com.pelmevel.ide.uieditor.searchlist.model.ImageField;
import com.pelmevel.ide.uieditor.searchlist.model.JspApiYRCFormHelper;
import com.pelmevel.ide.uieditor.searchlist.model.LabelField;
import com.pelmevel.ide.uieditor.searchlist.model.LinkField;
import com.pelmevel.ide.uieditor.searchlist.model.PasswordTextField;
import com.pelmevel.ide.uieditor.searchlist.model.RadioField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.model.TextWithLookupField;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.model.XMLElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class YRCForm extends YRCComposite implements IChildComponent {
  
  /**
   * Owning root container; set only by the first constructor or setParent, so the copy constructor
   * leaves it null.
   */
  private YRCRootContainer 	parent = null;
  private boolean isGroup = false;
  private String  bundleKey = "";
  private String  bundleValue = "";
  /**
   * Number of columns the form spans in its container; starts at 1.
   */
  private int columnSpan = 1;
  
  public  int getColumnSpan()
  {
  	return columnSpan;
  }
  
  public  void setColumnSpan(int columnSpan)
  {
  	this.columnSpan = columnSpan;
  }
  
  
  /**
   * Starts with empty action, link and icon lists, which the load methods append to, and type 4,
   * the code YRCRootContainer.writeXml routes to YRCForm.writeXml.
   */
  public YRCForm(YRCRootContainer parent) {
    this.parent = parent;
    actions = new ArrayList();
    links = new ArrayList();
    icons = new ArrayList();
    this.setType(4);
 }
 
 /**
  * Copies the composite's state through the superclass, then gives the form new empty action, link
  * and icon lists and type 4; parent stays null until setParent.
  */
 public YRCForm(YRCComposite comp)
 {
 	super(comp);
        actions = new ArrayList();
        links = new ArrayList();
        icons = new ArrayList();
        this.setType(4);
 }
 public YRCRootContainer getParent() {
    return parent;
  }
  
  public void setParent(YRCRootContainer parent) {
    this.parent = parent;
  }

  public String getBundleKey() {
    return bundleKey;
  }
  
  public void setBundleKey(String bundleKey) {
    this.bundleKey = bundleKey;
  }
  
  public String getBundleValue() {
    return bundleValue;
  }
  
  public void setBundleValue(String bundleValue) {
    this.bundleValue = bundleValue;
  }
  
  public boolean isGroup() {
    return isGroup;
  }
  
  public void setGroup(boolean isGroup) {
    this.isGroup = isGroup;
  }
  
  /**
   * Precondition: child screen data with parent screen data and scratch area must be set, and
   * elementToRead must have a SelectedAttibutes child, which is read at the end. Nothing is
   * cleared first, so reading the same element twice appends its APIs, actions, links, icons and
   * fields again.
   */
  public void readXml(Element elementToRead,String productType) {
  
  	super.readXml(elementToRead,productType);
          Element selectedAttributes = YDEXmlUtils.getChildElement(elementToRead,"SelectedAttibutes");
          this.setID(elementToRead.getAttribute("id"));
  	 loadActions(elementToRead,productType); 
	 loadLinks(elementToRead,productType);
         loadIcons(elementToRead,productType);
	 //Associate Api with form
	 NodeList apiList = elementToRead.getElementsByTagName("API");
	 // An API element is kept only if some scratch-area command entry has the same service name
	 // and namespace; an API with no matching entry is skipped without notice.
	 for(int j = 0 ; j < apiList.getLength(); j++)
	 {
	
		Element apiEle = (Element)apiList.item(j);
		String apiName = apiEle.getAttribute("apiname");
		String namespace = apiEle.getAttribute("namespace");
		Iterator commandEntryIterator = getChildScreenData().getParentScreenData().getScratchArea().getCommandEntries().iterator();
		while(commandEntryIterator.hasNext())
		{
			APIServiceNameHelper helper = (APIServiceNameHelper)commandEntryIterator.next();
			if(helper.getAPIServicename().equals(apiName) && helper.getNamespace().equals(namespace)) 
			{
				// apis are kept as "apiname.namespace" so that the same api in different namespaces stays apart
                    this.getListOfAPIs().add(apiName + "." + namespace);  

				// form specific api apart from the above api in the scratch
				JspApiYRCFormHelper jspHelper = getJSPApiHelper(apiName, namespace);
				  // A helper fresh from getJSPApiHelper has no name yet; setting the combined key
				  // here lets the next lookup for the same API and namespace find it, and each
				  // form using that API joins its element list.
				  jspHelper.setApiName(apiName + "." + namespace);
                jspHelper.getListOfUIElememts().add(this);
                
                String loopAPI = apiEle.getAttribute("loopAPI");
                // A loop condition is stored only when loopAPI is "Y" in any case and the first
                // LoopCondition descendant has a non-empty condition; e.g. loopAPI="y" with
                // condition="" stores nothing, so writeXml later emits no loopAPI attribute.
                if( !YDEUtils.isVoid(loopAPI) && loopAPI.equalsIgnoreCase("Y")){
                	
                	NodeList loopConditionList = apiEle.getElementsByTagName("LoopCondition");
                    if(loopConditionList.getLength() > 0)
                    {	
                    Element loopConditionEle = (Element)loopConditionList.item(0);
                    String condition = loopConditionEle.getAttribute("condition");
                   
                    if(!YDEUtils.isVoid(condition)){
                    	setConditionForLoopAPI(apiName + "." + namespace, condition);
                    }
                    }
                
                }
				
				// Stops at the first matching command entry, so each API element is added once
				// even if the scratch area lists it more than once.
				break;
			}
		}
	 }
	 
	 
	 // Every Elements entry adds an XMLAttribute to the search screen's selected attributes,
	 // whether or not its widget type is recognised.
	 NodeList  elementsList = selectedAttributes.getElementsByTagName("Elements");
	 for(int i = 0 ; i < elementsList.getLength(); i++)
	 {
		Element element = (Element)elementsList.item(i);
		
		// Each attribute gets its own new XMLElement as parent.
		XMLAttribute xmlAttribute = new XMLAttribute();
		XMLElement xmlElement = new XMLElement();
		xmlAttribute.setParent(xmlElement);
		xmlAttribute.setName(element.getAttribute("name"));
		xmlAttribute.setNameSpace(element.getAttribute("namespace"));
		xmlAttribute.setIsNewAttribute(YDEXmlUtils.getBooleanAttribute(element,"isNew"));
          getChildScreenData().getSearchScreen().getSelectedAttributes().add(xmlAttribute);
                    
                ScreenField field = null;
		// Widget types are compared ignoring case; an unrecognised or missing widgettype leaves
		// field null, so no screen field is built for that entry.
		String widgetType = element.getAttribute("widgettype");
		if(widgetType.equalsIgnoreCase("Button"))
			field = new ButtonField(); 
		else if(widgetType.equalsIgnoreCase("Check"))
			field = new CheckField();
		else if(widgetType.equalsIgnoreCase("Combo"))
			field = new ComboField();
		else if(widgetType.equalsIgnoreCase("Combo Range"))
			field = new ComboRangeField();
		else if(widgetType.equalsIgnoreCase("Date"))
			field = new DateField();
                else if(widgetType.equalsIgnoreCase("Date Time"))
			field = new DateTimeField();
                else if(widgetType.equalsIgnoreCase("Date Range"))
			field = new DateRangeField();
		else if(widgetType.equalsIgnoreCase("Text")  || widgetType.equalsIgnoreCase("Protected Text") ||  widgetType.equalsIgnoreCase("Password") )
                    
                    	if (widgetType.equalsIgnoreCase("Protected Text"))
			{
			    // Protected Text becomes a read-only TextField, Password a PasswordTextField and
			    // plain Text an ordinary TextField; this inner if-else is the body of the Text
			    // branch.
			    field = new TextField();
                            ((TextField)field).setReadOnly(true);
			}		
                        else if(widgetType.equalsIgnoreCase("Password"))
                            field = new PasswordTextField();
			else 
			    field = new TextField();
		else if(widgetType.equalsIgnoreCase("Radio"))
			field = new RadioField();
		else if (widgetType.equalsIgnoreCase("Text with Lookup"))
			field = new TextWithLookupField();
                else if (widgetType.equalsIgnoreCase("Label"))
                        field = new LabelField();
                else if(widgetType.equalsIgnoreCase("Link"))
                        field = new LinkField();
                else if(widgetType.equalsIgnoreCase("Image"))
                        field = new ImageField();
                
		if(field != null)
		{
                         field.setScreenData(getChildScreenData());
                         field.setXmlAttribute(xmlAttribute);
                         // The group-model test comes after readXml, so the state the field reads
                         // from its own element decides which list it joins.
                         field.readXml(element, productType);
                         if(field.getGroupModel() != null)
                         {
                             // Any equal entry is removed from both lists before adding, so an
                             // equal field already present is not kept twice or in both lists.
                             getChildScreenData().getSearchScreen().getGroupFields().remove(field);
                             getChildScreenData().getSearchScreen().getSimpleSearchArray().remove(field);
                             
                             getChildScreenData().getSearchScreen().getGroupFields().add(field);
                             int size = getChildScreenData().getSearchScreen().getGroupFields().size();
                             field.setIsSimpleSearch(false);
                         }
                         else
                         {
                             // Fields without a group model count as simple search and are
                             // appended in document order.
                             field.setIsSimpleSearch(true);
                             getChildScreenData().getSearchScreen().getSimpleSearchArray().add(field);
                         }

                               // Each created field also records its attribute in the
                               // duplicate-element list; entries that produced no field are not
                               // added here.
                               getChildScreenData().getDuplicateElement().add(xmlAttribute);
		}

	 }
  }

	/**
	 * Appends one Actions per Action element in document order; getElementsByTagName matches
	 * descendants at any depth, not only direct children.
	 */
	private void loadActions(Element clonedInnerPanelEle,String productType){		
		NodeList actionsNodeList = clonedInnerPanelEle.getElementsByTagName("Action");
		for(int i=0 ; i < actionsNodeList.getLength() ; i++ ){
                    Element actionEle = (Element)actionsNodeList.item(i);
                    Actions actions = new Actions();
                    actions.readXml(actionEle, productType);
                    this.getActions().add(actions);
		}		
	}

	/**
	 * Same pattern as loadActions, for Link elements into the links list.
	 */
	private void loadLinks(Element clonedInnerPanelEle,String productType){		
		NodeList linksList = clonedInnerPanelEle.getElementsByTagName("Link");
		for(int i=0 ; i < linksList.getLength() ; i++ ){
                    Links link = new Links();
                    Element linkEle = (Element)linksList.item(i);
                    link.readXml(linkEle, productType);
                    this.getLinks().add(link);
                }		
	}

	/**
	 * Same pattern as loadActions, for Icon elements into the icons list.
	 */
	private void loadIcons(Element clonedInnerPanelEle,String productType){		
		NodeList iconsList = clonedInnerPanelEle.getElementsByTagName("Icon");
		for(int i=0 ; i < iconsList.getLength() ; i++ ){
                    Icons icons = new Icons();
                    Element iconEle = (Element)iconsList.item(i);
                    icons.readXml(iconEle, productType);
                    this.getIcons().add(icons);
                }		
	}

  
  
  /**
   * Output goes in a fixed order: API entries, id and jspname, actions, links, icons, then fields
   * inside SelectedAttibutes, which is attached last. readXml reads these names back, so tag and
   * attribute names must stay in step with it.
   */
  public void writeXml(Element elementToWrite,String productType) {
  	super.writeXml(elementToWrite,productType);
  	Element selectedAttributes = YDEXmlUtils.createChild(elementToWrite,"SelectedAttibutes");
  	
  	List apiList = getListOfAPIs();
  	for(int j = 0;  j < apiList.size(); j++)
  	{
  	String apiServiceNameCombinedWithNamespace = (String)apiList.get(j);
    // Splits the stored key at its first dot: "getOrder.ns1" gives apiname "getOrder" and
    // namespace "ns1".
    String apiServiceName = apiServiceNameCombinedWithNamespace.substring(0, apiServiceNameCombinedWithNamespace.indexOf("."));
    String namespace = apiServiceNameCombinedWithNamespace.substring(apiServiceNameCombinedWithNamespace.indexOf(".")+1);
    Element apiEle = YDEXmlUtils.createChild(elementToWrite,"API");
    apiEle.setAttribute("apiname", apiServiceName);
	apiEle.setAttribute("namespace", namespace);
	
	// loopAPI and LoopCondition are written only when a non-empty condition is stored for the
	// combined key, mirroring the check in readXml.
	if(!YDEUtils.isVoid(this.getConditionForLoopAPI(apiServiceName + "." + namespace))){	 
     
	 apiEle.setAttribute("loopAPI", "Y"); 
	 Element loopConditionEle = YDEXmlUtils.createChild(apiEle,"LoopCondition");
	 loopConditionEle.setAttribute("condition", getConditionForLoopAPI(apiServiceName + "." + namespace));
	}
	 	
  	}
  	
  	elementToWrite.setAttribute("id", getID());
      elementToWrite.setAttribute("jspname", getJspName());
  	//Set Actions
  	createActions(elementToWrite,productType);
	createLinks(elementToWrite,productType);
        createIcons(elementToWrite,productType);  	

        // Simple-search fields are written first, then group fields; copying into a new list
        // leaves the screen's own lists unchanged.
        List simpleSearchList = new ArrayList();
        simpleSearchList.addAll(getChildScreenData().getSearchScreen().getSimpleSearchArray());
        simpleSearchList.addAll(getChildScreenData().getSearchScreen().getGroupFields());
        Iterator simpleSearchAttributesIterator = simpleSearchList.iterator();
        while(simpleSearchAttributesIterator.hasNext())
  	{

    	ScreenField screenField = (ScreenField)simpleSearchAttributesIterator.next();
    	Element elementsEle = YDEXmlUtils.createChild(selectedAttributes,"Elements");
    	// The numeric widget type picks the cast used for writeXml; codes 1 and 12 both go through
    	// TextField, and a code not listed leaves its Elements entry empty but still appended.
    	switch(screenField.getWidgetType())
    	{
    		case  1:
    			((TextField)screenField).writeXml(elementsEle,productType);
			break;		
    		case  2:
    			((ButtonField)screenField).writeXml(elementsEle,productType);
			break;	
    		case  3:
    			((ComboField)screenField).writeXml(elementsEle,productType);
			break;		
    		case  6:
    			((DateField)screenField).writeXml(elementsEle,productType);
			break;	
    		case  11:
    			((CheckField)screenField).writeXml(elementsEle,productType);
			break;
    		case  10:
    			((RadioField)screenField).writeXml(elementsEle,productType);
			break;	
    		case  12:
    			((TextField)screenField).writeXml(elementsEle,productType);
			break;
    		case  14:
    			((ComboRangeField)screenField).writeXml(elementsEle,productType);			
			break;	
    		case  15:
    			((TextWithLookupField)screenField).writeXml(elementsEle,productType);			
			break;
                case 5:
                    ((LabelField)screenField).writeXml(elementsEle,productType);
                        break;	
                case 16:
    			((PasswordTextField)screenField).writeXml(elementsEle,productType);			
			break;
                case 18:
    			((ImageField)screenField).writeXml(elementsEle,productType);			
			break;
                case 17:
    			((LinkField)screenField).writeXml(elementsEle,productType);			
			break;
                case 19:
    			((DateTimeField)screenField).writeXml(elementsEle,productType);			
			break;
                case  7:
    			((DateRangeField)screenField).writeXml(elementsEle,productType);
			break;	 
		}
		selectedAttributes.appendChild(elementsEle);
  	}
  	elementToWrite.appendChild(selectedAttributes);
  }

	/**
	 * Writes one Icon child per icon in list order; createLinks and createActions below do the
	 * same for Link and Action.
	 */
	private void createIcons(Element clonedInnerPanelEle,String productType){
		List iconsList = getIcons();
		for(int i=0 ; i < iconsList.size() ; i++ ){
                    Icons icons = (Icons)iconsList.get(i);
                    Element iconEle = YDEXmlUtils.createChild(clonedInnerPanelEle,"Icon");
                    icons.writeXml(iconEle, productType);
		}		
	}

	private void createLinks(Element clonedInnerPanelEle,String productType){
		List linksList = getLinks();
		for(int i=0 ; i < linksList.size() ; i++ ){
                    Links link = (Links)linksList.get(i);
                    Element linkEle = YDEXmlUtils.createChild(clonedInnerPanelEle,"Link");
                    link.writeXml(linkEle, productType);
		}		
	}

	private void createActions(Element clonedInnerPanelEle,String productType){
		List actionsList = getActions();
		for(int i=0 ; i < actionsList.size() ; i++ ){
                    Actions action = (Actions)actionsList.get(i);
                    Element actionEle = YDEXmlUtils.createChild(clonedInnerPanelEle,"Action");
                    action.writeXml(actionEle, productType);
		}		
	}
  
  /**
   * Matches on the combined "apiname.namespace" key; on a miss a new helper is added to the list
   * and returned.
   */
  private JspApiYRCFormHelper getJSPApiHelper(String apiName, String namespace)
  {
      // The helper list lives on the parent screen data, so forms under the same parent share one
      // helper per combined key.
      Iterator itr = this.getChildScreenData().getParentScreenData().getListofJspAPIFormObjects().iterator();
      while(itr.hasNext())
      {
          JspApiYRCFormHelper helper = (JspApiYRCFormHelper)itr.next();
          if(helper.getApiName().equals(apiName+ "." +namespace))                  
              return helper;
      }
      // The new helper is added unnamed; readXml names it right after this returns.
      JspApiYRCFormHelper helper = new JspApiYRCFormHelper();
      this.getChildScreenData().getParentScreenData().getListofJspAPIFormObjects().add(helper);
      return helper;
  }
}
