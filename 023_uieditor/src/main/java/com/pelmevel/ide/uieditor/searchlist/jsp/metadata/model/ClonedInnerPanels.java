package com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.searchlist.model.IYDEXMLSerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Model of a cloned inner panel, holding its jsp name, actions, links and icons, plus a map of
 * conditions keyed by loop API.
 */
public class ClonedInnerPanels implements IYDEXMLSerializable {
	
	String jsp;
	private List listOfAPIs = new ArrayList();
	private String id = null;
	private String nextIPActionID=null;
	private String nextActionID=null;
	private String nextListActionID=null;
	private String nextIconID=null;
	private String nextLinkID=null;
	
	private List actionsList=new ArrayList();
	private List linksList=new ArrayList();
	private List iconsList=new ArrayList();
	
	private HashMap loopAPIsMap = new HashMap();
	
	/**
	 * Method getConditionForLoopAPI.
	 * @param key
	 * @return String
	 */
	public String getConditionForLoopAPI(String key) {
		// Returns "" for a void key or a key with no condition.
		String retVal="";
		if(!YDEUtils.isVoid(key)) {
			if(loopAPIsMap.containsKey(key)) {
				retVal=(String)loopAPIsMap.get(key);
			}
		}
		return retVal;
	}
	
	/**
	 * Method setConditionForLoopAPI.
	 * @param key
	 * @param condition
	 */
	public void setConditionForLoopAPI(String key,String condition) {
		loopAPIsMap.put(key, condition);
	}
	
	/**
	 * Method removeConditionForLoopAPI.
	 * @param key
	 */
	public void removeConditionForLoopAPI(String key) {
		loopAPIsMap.remove(key);
	}
	
	/**
	 * @return Returns the nextActionID.
	 */
	public String getNextActionID() {
		return nextActionID;
	}
	/**
	 * @param nextActionID The nextActionID to set.
	 */
	public void setNextActionID(String nextActionID) {
		this.nextActionID = nextActionID;
	}
	/**
	 * @return Returns the nextIconID.
	 */
	public String getNextIconID() {
		return nextIconID;
	}
	/**
	 * @param nextIconID The nextIconID to set.
	 */
	public void setNextIconID(String nextIconID) {
		this.nextIconID = nextIconID;
	}
	/**
	 * @return Returns the nextIPActionID.
	 */
	public String getNextIPActionID() {
		return nextIPActionID;
	}
	/**
	 * @param nextIPID The nextIPActionID to set.
	 */
	public void setNextIPActionID(String nextIPID) {
		this.nextIPActionID = nextIPID;
	}
	/**
	 * @return Returns the nextLinkID.
	 */
	public String getNextLinkID() {
		return nextLinkID;
	}
	/**
	 * @param nextLinkID The nextLinkID to set.
	 */
	public void setNextLinkID(String nextLinkID) {
		this.nextLinkID = nextLinkID;
	}
	/**
	 * @return Returns the nextListActionID.
	 */
	public String getNextListActionID() {
		return nextListActionID;
	}
	/**
	 * @param nextListActionID The nextListActionID to set.
	 */
	public void setNextListActionID(String nextListActionID) {
		this.nextListActionID = nextListActionID;
	}
	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return Returns the listOfAPIs.
	 */
	public List getListOfAPIs() {
		return listOfAPIs;
	}
	/**
	 * @param listOfAPIs The listOfAPIs to set.
	 */
	public void setListOfAPIs(List listOfAPIs) {
		this.listOfAPIs = listOfAPIs;
	}
	
	
	/**
	 * @return Returns the jsp.
	 */
	public String getJsp() {
		return jsp;
	}
	/**
	 * @param jsp The jsp to set.
	 */
	public void setJsp(String jsp) {
		this.jsp = jsp;
	}
	
	
	
	
	
	/**
	 * @return Returns the actionsList.
	 */
	public List getActionsList() {
		return actionsList;
	}
	/**
	 * @param actionsList The actionsList to set.
	 */
	public void setActionsList(List actionsList) {
		this.actionsList = actionsList;
	}
	/**
	 * @return Returns the iconsList.
	 */
	public List getIconsList() {
		return iconsList;
	}
	/**
	 * @param iconsList The iconsList to set.
	 */
	public void setIconsList(List iconsList) {
		this.iconsList = iconsList;
	}
	/**
	 * @return Returns the linksList.
	 */
	public List getLinksList() {
		return linksList;
	}
	/**
	 * @param linksList The linksList to set.
	 */
	public void setLinksList(List linksList) {
		this.linksList = linksList;
	}
	
	/**
	 * Lists are appended to, not replaced, so reading into a populated instance duplicates
	 * entries.
	 */
	public void readXml(Element elementToRead, String productType) {
		
		// getAttribute yields "" for a missing attribute, so id and jsp are never null after
		// reading.
		setId(elementToRead.getAttribute("id"));
		setJsp(elementToRead.getAttribute("jspname"));
		loadActions(elementToRead,productType);
		loadLinks(elementToRead,productType);
		loadIcons(elementToRead,productType);
	}
	
	private void loadActions(Element clonedInnerPanelEle,String productType) {
		
		Element actionEle = null;
		// getElementsByTagName matches descendants at any depth, so Action elements inside nested
		// children are collected here too.
		NodeList actionsNodeList = clonedInnerPanelEle.getElementsByTagName("Action");
		for(int i =0 ;i<actionsNodeList.getLength();i++) {
			actionEle = (Element)actionsNodeList.item(i);
			Actions actions = new Actions();
			actions.readXml(actionEle, productType);
			getActionsList().add(actions);
		}
	}
	
	private void loadLinks(Element clonedInnerPanelEle,String productType) {
		
		Element linkEle = null;
		Links link = null;
		NodeList linksList = clonedInnerPanelEle.getElementsByTagName("Link");
		for(int i =0 ;i<linksList.getLength();i++) {
			link = new Links(); 
			linkEle = (Element)linksList.item(i);
			link.readXml(linkEle, productType);
			getLinksList().add(link);
		}
	}
	
	private void loadIcons(Element clonedInnerPanelEle,String productType) {
		
		Element iconEle = null;
		Icons icons = null;
		NodeList iconsList = clonedInnerPanelEle.getElementsByTagName("Icon");
		for(int i =0 ;i<iconsList.getLength();i++) {
			icons = new Icons(); 
			iconEle = (Element)iconsList.item(i);
			icons.readXml(iconEle, productType);
			getIconsList().add(icons);
		}
	}

	public void writeXml(Element elementToWrite, String productType) {
		
		// id and jsp are written unchecked; if they were never set they are null here.
		elementToWrite.setAttribute("id", getId());
		elementToWrite.setAttribute("jspname", getJsp());
		createActions(elementToWrite,productType);
		createLinks(elementToWrite,productType);
		createIcons(elementToWrite,productType);
	}
	
	/**
	 * Children are written in list order, one Icon element per entry; entries must be Icons
	 * instances.
	 */
	private void createIcons(Element clonedInnerPanelEle,String productType) {
		
		Element iconEle = null;
		Icons icons = null;
		
		List iconsList = getIconsList();
		for(int i=0;i<iconsList.size();i++) {
			icons = (Icons)iconsList.get(i);
			iconEle = YDEXmlUtils.createChild(clonedInnerPanelEle,"Icon");
			icons.writeXml(iconEle, productType);
		}
	}
	
	private void createLinks(Element clonedInnerPanelEle,String productType) {
		
		Element linkEle = null;
		Links link = null;
		
		List linksList = getLinksList();
		for(int i=0;i<linksList.size();i++) {
			link = (Links)linksList.get(i);
			linkEle = YDEXmlUtils.createChild(clonedInnerPanelEle,"Link");
			link.writeXml(linkEle, productType);
		}
	}
	
	/**
	 * Entries must be Actions instances or the cast fails.
	 */
	private void createActions(Element clonedInnerPanelEle,String productType) {
		
		Element actionEle = null;
		Actions action = null;
		
		List actionsList = getActionsList();
		for(int i=0;i<actionsList.size();i++) {
			action =(Actions)actionsList.get(i); 
			actionEle = YDEXmlUtils.createChild(clonedInnerPanelEle,"Action");
			action.writeXml(actionEle, productType);
		}
	}
}
