/*
 * Models a special panel that adds a panel type, a class name and lists of actions, links and
 * icons to its composite behaviour, and persists them to XML. readXml lets the superclass read
 * first and then fixes the type. It reads id, jspname and the class name, loads Action, Link and
 * Icon children, and binds API entries that match the scratch area's command entries. Each bound
 * API registers this panel with the shared per-API form helper on the parent screen data. writeXml
 * emits the same attributes, then API elements, then actions, links and icons in that order.
 */
package com.pelmevel.ide.uieditor.details.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.Actions;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.Icons;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.Links;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.IYDEXMLSerializable;
import com.pelmevel.ide.uieditor.searchlist.model.JspApiYRCFormHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class YRCSpecialPanel extends YRCComposite implements IChildComponent,
		IYDEXMLSerializable {
	
	private YRCRootContainer parent = null;
	/**
	 * Neither readXml nor writeXml here reads or writes it; only setPanelType changes it.
	 */
	private String panelType = "";
	/**
	 * On read it falls back to the jspname when the element has no splPanelClassName attribute.
	 */
	private String splPanelClassName = "";
	
	/**
	 * 
	 * @param parent
	 * @param splPanelClassName
	 */
	public YRCSpecialPanel(YRCRootContainer parent, String splPanelClassName) {
		// There is no explicit super call, so the superclass no-argument constructor runs; the
		// action, link and icon lists start empty in every constructor.
		this.parent = parent;
		this.actions = new ArrayList();
		this.links = new ArrayList();
		this.icons = new ArrayList();
		this.splPanelClassName = splPanelClassName;
		setType(8);
	}
	
	public YRCSpecialPanel(YRCRootContainer parent) {
		super(parent);
		this.parent = parent;
		this.actions = new ArrayList();
		this.links = new ArrayList();
		this.icons = new ArrayList();
		setType(8);
	}
	
	public YRCSpecialPanel(YRCComposite comp) {
		// Built from an existing composite; parent is not set here and stays null until setParent
		// is called.
		super(comp);
		this.actions = new ArrayList();
		this.links = new ArrayList();
		this.icons = new ArrayList();
		setType(8);
	}
		
	public YRCRootContainer getParent() {
		return parent;
	}

	public void setParent(YRCRootContainer parent) {
		this.parent = parent;
	}
	
	/**
	 * @return Returns the panelType.
	 */
	public String getPanelType() {
		return panelType;
	}

	/**
	 * @param panelType The panelType to set.
	 */
	public void setPanelType(String panelType) {
		this.panelType = panelType;
	}
	
	/**
	 * @return Returns the splPanelClassName.
	 */
	public String getPanelClassName() {
		return splPanelClassName;
	}

	/**
	 * @param splPanelClassName The splPanelClassName to set.
	 */
	public void setPanelClassName(String splPanelClassName) {
		this.splPanelClassName = splPanelClassName;
	}
	
	@Override
	public void readXml(Element elementToRead,String productType) {
		super.readXml(elementToRead, productType);
		// The type is set to 8 again after super.readXml, so the panel keeps it whatever the
		// superclass read.
		this.setType(8);
		this.setID(elementToRead.getAttribute("id"));
		this.setJspName(elementToRead.getAttribute("jspname"));
		// An empty or missing splPanelClassName attribute falls back to the jspname just read.
		if(YDEUtils.isVoid(elementToRead.getAttribute("splPanelClassName")))
			this.setPanelClassName(this.getJspName());
		else
			this.setPanelClassName(elementToRead.getAttribute("splPanelClassName"));			
		// getElementsByTagName matches at any depth, so nested Action, Link and Icon elements are
		// loaded too; each is appended to the lists begun in the constructor.
		this.loadActions(elementToRead, productType);
		this.loadLinks(elementToRead, productType);
		this.loadIcons(elementToRead, productType);
		
		//Load apis
		NodeList apiList = elementToRead.getElementsByTagName("API");
		 // An API element is kept only if a command entry in the scratch area has the same service
		 // name and namespace; others are dropped and will not be written back.
		 for (int j = 0; j < apiList.getLength(); j++) {
			 Element apiEle = (Element) apiList.item(j);
			 String apiName = apiEle.getAttribute("apiname");
			 String namespace = apiEle.getAttribute("namespace");
			
			 //verify if this apiName is part of cmd ref lib
			 Iterator commandEntryIterator = this.getChildScreenData().getScratchArea().getCommandEntries().iterator();
			 while (commandEntryIterator.hasNext()) {
				 APIServiceNameHelper helper = (APIServiceNameHelper) commandEntryIterator.next();
				 if(helper.getAPIServicename().equals(apiName) && helper.getNamespace().equals(namespace)){
					 	// Stored as apiName.namespace, e.g. getOrder and input give
					 	// getOrder.input; the same key is used for the form helper and the loop
					 	// condition.
					 	this.getListOfAPIs().add(apiName+"."+namespace);
						//get a handle to the JspApiYRCFormHelper object corresponding to 'apiName'
						JspApiYRCFormHelper jspHelper = this.getJSPApiHelper(apiName,namespace);
						jspHelper.setApiName(apiName+"."+namespace);
						// Registers this panel with the helper shared through the parent screen
						// data, so several components can bind to one API.
						jspHelper.getListOfUIElememts().add(this);
						
						String loopAPI = apiEle.getAttribute("loopAPI");
						// The condition is kept only when loopAPI is Y in any case and the first
						// LoopCondition child has a non-empty condition attribute.
						if (!YDEUtils.isVoid(loopAPI) && loopAPI.equalsIgnoreCase("Y")) {
							NodeList loopConditionList = apiEle.getElementsByTagName("LoopCondition");
							if (loopConditionList.getLength()>0) {
								Element loopConditionEle = (Element) loopConditionList.item(0);
								String condition = loopConditionEle.getAttribute("condition");
								if (!YDEUtils.isVoid(condition)) {
									this.setConditionForLoopAPI(apiName+"."+namespace, condition);
								}
							}
						}

						// Ends the scan at the first matching entry, so duplicates in the command
						// list add the key only once.
						break;
					}
				 }
			  
		  }
			
		}
		
		/**
		 * Returns the existing JspApiYRCFormHelper for the given API and
		 * namespace, or a new one if none exists yet.
		 */
		private JspApiYRCFormHelper getJSPApiHelper(String apiName,String namespace){
			Iterator itr = this.getChildScreenData().getParentScreenData().getListofJspAPIFormObjects().iterator();
			while (itr.hasNext()) {
				JspApiYRCFormHelper helper = (JspApiYRCFormHelper) itr.next();
				// Compares against the combined key, so a helper for the same API under another
				// namespace is not reused.
				if((helper.getApiName()).equals(apiName+"."+namespace)){
					return helper;
					
				}
			}
			// A new helper is added to the list before it is returned.
			JspApiYRCFormHelper helper = new JspApiYRCFormHelper();
			this.getChildScreenData().getParentScreenData().getListofJspAPIFormObjects().add(helper);
			return helper;
		}
	
		/**
		 * Reads every Action element into a new Actions object; the list is not cleared first, so
		 * a second readXml appends rather than replaces.
		 */
		private void loadActions(Element clonedInnerPanelEle,String productType) {
			NodeList actionsNodeList = clonedInnerPanelEle.getElementsByTagName("Action");
			for (int i = 0; i < actionsNodeList.getLength(); i++) {
				Element actionEle = (Element) actionsNodeList.item(i);
				Actions actions = new Actions();
				actions.readXml(actionEle,productType);
				this.getActions().add(actions);

			}
		}
		
		/**
		 * Same pattern as loadActions, applied to Link elements.
		 */
		private void loadLinks(Element clonedInnerPanelEle,String productType) {
			NodeList linksList = clonedInnerPanelEle.getElementsByTagName("Link");
			for (int i = 0; i < linksList.getLength(); i++) {
				Links link = new Links();
				Element linkEle = (Element) linksList.item(i);
				link.readXml(linkEle,productType);
				this.getLinks().add(link);
			}
		}
		
		/**
		 * Same pattern as loadActions, applied to Icon elements.
		 */
		private void loadIcons(Element clonedInnerPanelEle,String productType) {
			NodeList iconsList = clonedInnerPanelEle.getElementsByTagName("Icon");
			for (int i = 0; i < iconsList.getLength(); i++) {
				Icons icons = new Icons();
				Element iconEle = (Element) iconsList.item(i);
				icons.readXml(iconEle,productType);
				this.getIcons().add(icons);

			}
		}
		
		
		@Override
		public void writeXml(Element clonedInnerPanelEle,String productType) {
			// Superclass output is written first, and the attributes and children below are added
			// to the same element.
			super.writeXml(clonedInnerPanelEle, productType);
			clonedInnerPanelEle.setAttribute("id", this.getID());
			clonedInnerPanelEle.setAttribute("jspname", this.getJspName());
			// Written even when the value came only from the jspname fallback, so a later read
			// finds it directly.
			clonedInnerPanelEle.setAttribute("splPanelClassName", this.getPanelClassName());
			List apiList =  this.getListOfAPIs();
			// Each key splits at its first dot back into apiname and namespace, e.g.
			// getOrder.input gives getOrder and input.
			for (int j = 0; j < apiList.size(); j++) {
				String apiServiceNameCombinedWithNamespace = (String) apiList
						.get(j);
				String apiServiceName = apiServiceNameCombinedWithNamespace
						.substring(0, apiServiceNameCombinedWithNamespace.indexOf("."));
				String namespace = apiServiceNameCombinedWithNamespace
						.substring(apiServiceNameCombinedWithNamespace.indexOf(".") + 1);
				Element apiEle = YDEXmlUtils.createChild(clonedInnerPanelEle, "API");
				apiEle.setAttribute("apiname", apiServiceName);
				apiEle.setAttribute("namespace", namespace);
				
				// loopAPI=Y and a LoopCondition child appear only when a non-empty condition is
				// stored, which matches what readXml accepts.
				if(!YDEUtils.isVoid(this.getConditionForLoopAPI(apiServiceName+"."+namespace))){
					apiEle.setAttribute("loopAPI","Y");
					Element loopConditionEle = YDEXmlUtils.createChild(apiEle, "LoopCondition");
					loopConditionEle.setAttribute("condition",this.getConditionForLoopAPI(apiServiceName+"."+namespace));
				}

			}
			// Actions, links and icons follow the API elements in this order; readXml finds them
			// by tag name, so the order does not matter when reading.
			createActions(clonedInnerPanelEle,productType);
			createLinks(clonedInnerPanelEle,productType);
			createIcons(clonedInnerPanelEle,productType);
			
		}

		private void createIcons(Element clonedInnerPanelEle,String productType) {
			List iconsList = this.getIcons();
			for (int i = 0; i < iconsList.size(); i++) {
				Icons icons = (Icons) iconsList.get(i);
				Element iconEle = YDEXmlUtils.createChild(clonedInnerPanelEle, "Icon");
				icons.writeXml(iconEle,productType);
			}
		}

		private void createLinks(Element clonedInnerPanelEle,String productType) {
			List linksList = this.getLinks();
			for (int i = 0; i < linksList.size(); i++) {
				Links link = (Links) linksList.get(i);
				Element linkEle = YDEXmlUtils.createChild(clonedInnerPanelEle, "Link");
				link.writeXml(linkEle,productType);
			}
		}

		/**
		 * Each action writes itself into a new Action child, which loadActions reads back.
		 */
		private void createActions(Element clonedInnerPanelEle,String productType) {
			List actionsList = this.getActions();
			for (int i = 0; i < actionsList.size(); i++) {
				Actions action = (Actions) actionsList.get(i);
				Element actionEle = YDEXmlUtils.createChild(clonedInnerPanelEle, "Action");
				action.writeXml(actionEle,productType);
			}
		}
}
