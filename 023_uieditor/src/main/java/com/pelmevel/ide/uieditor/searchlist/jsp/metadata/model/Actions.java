package com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.searchlist.model.IYDEXMLSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Model of one Action element; reads and writes its attributes and nested Api identifiers.
 */
public class Actions implements IYDEXMLSerializable{
	
	private String api;
	private String displayBinding;
	private String id;
	private String inputNamespace;
	private String javascript;
	private ArrayList listOfSelectedAttributes = new ArrayList();
	private List listOfAPIs = new ArrayList();
	private String name;
	private String namespace;
	private String overrideEntityKeyName;
	private String popup;
	private String selectionKeyName;
	private String viewGroup;
	private String visibleBinding;
	
	private static final String DISPLAYBINDING = "displaybinding";
	private static final String ID = "id";
	private static final String INPUTNAMESPACE = "inputnamespace";
	private static final String JAVASCRIPT = "javascript";
	private static final String NAME = "name";
	private static final String NAMESPACE = "namespace";
	private static final String OVERRIDEENTITYKEYNAME = "overrideentitykeyname";
	private static final String POPUP = "popup";
	private static final String SELECTIONKEYNAME = "selectionkeyname";
	private static final String VIEWGROUP = "viewgroup";
	private static final String VISIBLEBINDING = "visiblebinding";
	
	/**
	 * @return Returns the api.
	 */
	public String getApi() {
		// Every string getter returns "" for an unset or void value, so writeXml never passes null
		// to setAttribute.
		if(YDEUtils.isVoid(api)) return "";
		return api;
	}
	/**
	 * @param api The api to set.
	 */
	public void setApi(String api) {
		this.api = api;
	}
	/**
	 * @return Returns the displayBinding.
	 */
	public String getDisplayBinding() {
		if(YDEUtils.isVoid(displayBinding)) return "";
		return displayBinding;
	}
	/**
	 * @param displayBinding The displayBinding to set.
	 */
	public void setDisplayBinding(String displayBinding) {
		this.displayBinding = displayBinding;
	}
	/**
	 * @return Returns the id.
	 */
	public String getId() {
		if(YDEUtils.isVoid(id)) return "";
		return id;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return Returns the inputNamespace.
	 */
	public String getInputNamespace() {
		if(YDEUtils.isVoid(inputNamespace)) return "";
		return inputNamespace;
	}
	/**
	 * @param inputNamespace The inputNamespace to set.
	 */
	public void setInputNamespace(String inputNamespace) {
		this.inputNamespace = inputNamespace;
	}
	/**
	 * @return Returns the javascript.
	 */
	public String getJavascript() {
		if(YDEUtils.isVoid(javascript)) return "";
		return javascript;
	}
	/**
	 * @param javascript The javascript to set.
	 */
	public void setJavascript(String javascript) {
		this.javascript = javascript;
	}
	/**
	 * @return Returns the listOfSelectedAttributes.
	 */
	public ArrayList getListOfSelectedAttributes() {
		return listOfSelectedAttributes;
	}
	/**
	 * @param listOfSelectedAttributes The listOfSelectedAttributes to set.
	 */
	public void setListOfSelectedAttributes(ArrayList listOfSelectedAttributes) {
		this.listOfSelectedAttributes = listOfSelectedAttributes;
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
	 * @return Returns the name.
	 */
	public String getName() {
		if(YDEUtils.isVoid(name)) return "";
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return Returns the namespace.
	 */
	public String getNamespace() {
		if(YDEUtils.isVoid(namespace)) return "";
		return namespace;
	}
	/**
	 * @param namespace The namespace to set.
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
	/**
	 * @return Returns the overrideEntityKeyName.
	 */
	public String getOverrideEntityKeyName() {
		if(YDEUtils.isVoid(overrideEntityKeyName)) return "";
		return overrideEntityKeyName;
	}
	/**
	 * @param overrideEntityKeyName The overrideEntityKeyName to set.
	 */
	public void setOverrideEntityKeyName(String overrideEntityKeyName) {
		this.overrideEntityKeyName = overrideEntityKeyName;
	}
	/**
	 * @return Returns the popup.
	 */
	public String getPopup() {
		if(YDEUtils.isVoid(popup)) return "";
		return popup;
	}
	/**
	 * @param popup The popup to set.
	 */
	public void setPopup(String popup) {
		this.popup = popup;
	}
	/**
	 * @return Returns the selectionKeyName.
	 */
	public String getSelectionKeyName() {
		if(YDEUtils.isVoid(selectionKeyName)) return "";
		return selectionKeyName;
	}
	/**
	 * @param selectionKeyName The selectionKeyName to set.
	 */
	public void setSelectionKeyName(String selectionKeyName) {
		this.selectionKeyName = selectionKeyName;
	}
	/**
	 * @return Returns the viewGroup.
	 */
	public String getViewGroup() {
		if(YDEUtils.isVoid(viewGroup)) return "";
		return viewGroup;
	}
	/**
	 * @param viewGroup The viewGroup to set.
	 */
	public void setViewGroup(String viewGroup) {
		this.viewGroup = viewGroup;
	}
	/**
	 * @return Returns the visibleBinding.
	 */
	public String getVisibleBinding() {
		if(YDEUtils.isVoid(visibleBinding)) return "";
		return visibleBinding;
	}
	/**
	 * @param visibleBinding The visibleBinding to set.
	 */
	public void setVisibleBinding(String visibleBinding) {
		this.visibleBinding = visibleBinding;
	}
	/* (non-Javadoc)
	 * @see com.pelmevel.ide.uieditor.searchlist.model.IYDEXMLSerializable#readXml(org.w3c.dom.Element, java.lang.String)
	 */
	public void readXml(Element elementToRead, String productType) {
		
		// Set DisplayBinding
		setDisplayBinding(elementToRead.getAttribute(DISPLAYBINDING));
		
		// Set Id
		setId(elementToRead.getAttribute(ID));
		
		// Set inputNamespace
		setInputNamespace(elementToRead.getAttribute(INPUTNAMESPACE));
		
		// Set Javascript
		setJavascript(elementToRead.getAttribute(JAVASCRIPT));
		
		// Set Name
		setName(elementToRead.getAttribute(NAME));
		
		// Set Namespace
		setNamespace(elementToRead.getAttribute(NAMESPACE));
		
		// Set Override Entity Key Name
		setOverrideEntityKeyName(elementToRead.getAttribute(OVERRIDEENTITYKEYNAME));
		
		// Set popup
		setPopup(elementToRead.getAttribute(POPUP));
		
		// Set selection key name
		setSelectionKeyName(elementToRead.getAttribute(SELECTIONKEYNAME));
		
		// Set view group
		setViewGroup(elementToRead.getAttribute(VIEWGROUP));
		
		// Set visible binding
		setVisibleBinding(elementToRead.getAttribute(VISIBLEBINDING));
		
		// getElementsByTagName searches all descendants, so Api elements nested at any depth are
		// collected.
		Element apiEle = null;
		NodeList apiNodeList = elementToRead.getElementsByTagName("Api");
		for(int i =0 ;i<apiNodeList.getLength();i++) {
			apiEle = (Element)apiNodeList.item(i);
			// Api elements with a void identifier are skipped; reading the same element twice
			// appends its identifiers again, because the list is not cleared.
			if(!YDEUtils.isVoid(apiEle.getAttribute("identifier")))
				listOfAPIs.add(apiEle.getAttribute("identifier"));
		}
		
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.ide.uieditor.searchlist.model.IYDEXMLSerializable#writeXml(org.w3c.dom.Element, java.lang.String)
	 */
	public void writeXml(Element elementToWrite, String productType) {
		
		// Set DisplayBinding
		elementToWrite.setAttribute(DISPLAYBINDING,getDisplayBinding());
		
		// Set Id
		elementToWrite.setAttribute(ID,getId());
		
		// Set inputNamespace
		elementToWrite.setAttribute(INPUTNAMESPACE,getInputNamespace());
		
		// Set Javascript
		elementToWrite.setAttribute(JAVASCRIPT,getJavascript());
		
		// Set Name
		elementToWrite.setAttribute(NAME,getName());
		
		// Set Namespace
		elementToWrite.setAttribute(NAMESPACE,getNamespace());
		
		// Set Override Entity Key Name
		elementToWrite.setAttribute(OVERRIDEENTITYKEYNAME,getOverrideEntityKeyName());
		
		// Set popup
		elementToWrite.setAttribute(POPUP,getPopup());
		
		// Set selection key name
		elementToWrite.setAttribute(SELECTIONKEYNAME,getSelectionKeyName());
		
		// Set view group
		elementToWrite.setAttribute(VIEWGROUP,getViewGroup());
		
		// Set visible binding
		elementToWrite.setAttribute(VISIBLEBINDING,getVisibleBinding());
		
		// Write List of APIs
		Element apiEle = null;
		// Each identifier becomes its own Api child; elements must be Strings or the cast fails.
		for (ListIterator li =listOfAPIs.listIterator(); li.hasNext(); ) {
			String identifier = (String)li.next();
			apiEle = YDEXmlUtils.createChild(elementToWrite,"Api");
			apiEle.setAttribute("identifier",identifier);
		}
	}

	
	/**
	 * Two actions are equal only when the other has a non-void id equal to this one; actions with
	 * no id never equal anything, not even themselves. hashCode follows the id.
	 */
	public boolean equals(Object obj) {
		if(obj!=null) {
			if(obj instanceof Actions) {
				Actions action = (Actions)obj;
				if(!YDEUtils.isVoid(action.getId())) {
					if(action.getId().equals(this.getId())) {
						return true;
					}
					return false;
				}
			}
		}
		return false;
	}

	public int hashCode() {
		return getId().hashCode();
	}
}
