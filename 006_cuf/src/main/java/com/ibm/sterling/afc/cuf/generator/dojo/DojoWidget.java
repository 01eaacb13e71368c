/*
 * A mutable node in the widget tree that WidgetManager builds. It holds an element name and
 * template model, a uId, a list of child widgets, and two maps for attributes and object values.
 * The getters return the live collections, so callers modify them in place.
 */
package com.ibm.sterling.afc.cuf.generator.dojo;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.TemplateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DojoWidget extends BeansWrapper {
	private String elementName = null;
	private TemplateModel element = null;
	 
	/**
	 * WidgetManager.createChildWidget appends through getChilds, so replacing this list with
	 * setChilds detaches any children added before.
	 */
	private List<DojoWidget> childs = new ArrayList<DojoWidget>();
	private HashMap<String, String> attrMap = new HashMap<String, String>(); 
	private HashMap<String, Object> jsonObjMap = new HashMap<String, Object>();
	public String getWidgetUId() {
		return widgetUId;
	}

	public void setWidgetUId(String widgetUId) {
		this.widgetUId = widgetUId;
	}

	/**
	 * Only WidgetManager.createChildWidget sets this, so a root widget keeps the default.
	 */
	private String widgetUId = "";
	
	public void setJsonObjMap(HashMap<String, Object> jsonObjMap) {
		this.jsonObjMap = jsonObjMap;
	}

	public HashMap<String, Object> getJsonObjMap() {
		return jsonObjMap;
	}


	public void setChilds(List<DojoWidget> childs) {
		this.childs = childs;
	}

	public List<DojoWidget> getChilds() {
		return childs;
	}

	public void setAttrMap(HashMap<String, String> attrMap) {
		this.attrMap = attrMap;
	}

	public HashMap<String, String> getAttrMap() {
		return attrMap;
	}
	
	public DojoWidget(String elementName, TemplateModel element) {
		setElementName(elementName);
		setElement(element);
	}
	
	public void setElementName(String elementName) {
		this.elementName = elementName;
	}
	
	public String getElementName() {
		return elementName;
	}
	
	public void setElement(TemplateModel element) {
		this.element = element;
	}
	
	public TemplateModel getElement() {
		return element;
	}	
		
}
