/*
 * Mutable holder for one mashup's details, with its own values kept in separate fields from the
 * matching extension-side values (input and template elements, template ref map and list,
 * alternate resource ids). Every reference field starts null and isService starts false, and each
 * is set only through its setter, without validation. Getters return the stored references
 * themselves, not copies. Changing a returned list, map or DOM element therefore changes what this
 * object holds.
 */
package com.obbenor.ui.web.framework.ide.dojo.workbench.mashup;

import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

public class XAPIMashupExtnObj {

	private String mashupId = null;
	
	/**
	 * DOM element kept by reference; edits made through getMashupElement also affect any other
	 * holder of the same element.
	 */
	private Element mashupElement = null;
	
	/**
	 * Null until setControllerIdList is called, so callers must check for null before iterating.
	 */
	private ArrayList<String> controllerIdList = null;
	
	private String extensibilityType = null;
	
	private String apiName = null;
	
	private String description = null;
	
	private String mashupClassName = null;
	
	/**
	 * Primitive flag, so it reads false rather than null when never set.
	 */
	private boolean isService;
	
	private String mashupType = null;
	
	private String endPoint = null;
	
	/**
	 * The mashup's own input element; the extension's input lives in extnInputElement, and setting
	 * one never touches the other.
	 */
	private Element mashupInputElement = null;
	
	private Element mashupTemplateElement = null;
	
	private Element extnInputElement = null;
	
	private Element extnTemplateElement = null;
	
	/**
	 * Template refs are kept both as a String-to-String map and as a separate list, and nothing
	 * here keeps the two in step. A caller that changes one must update the other itself.
	 */
	private HashMap<String, String> mashupTemplateRefMap = null;
	
	private ArrayList<String> mashupTemplateRefsList = null;
	
	/**
	 * Extension-side counterpart of the map and list above; it follows the same rule that the map
	 * and list are updated independently.
	 */
	private HashMap<String, String> extnMashupTemplateRefMap = null;
	
	private ArrayList<String> extnMashupTemplateRefsList = null;
	
	private String inputNS = null;
	
	private String outputNS = null;
	
	/**
	 * Extension alternate ids sit in extnAlternateResourceIds below, so this list holds only the
	 * base mashup's ids.
	 */
	private ArrayList<String> alternateResourceIds = null;
	
	private ArrayList<String> extnAlternateResourceIds = null;
	
	private String resourceId = null;
	
	private SCUIMashupMetaData mashupMetaData = null;
	

	public String getMashupId() {
		return mashupId;
	}

	public void setMashupId(String mashupId) {
		this.mashupId = mashupId;
	}

	public Element getMashupElement() {
		return mashupElement;
	}

	public void setMashupElement(Element mashupElement) {
		this.mashupElement = mashupElement;
	}

	/**
	 * Returns the live list, or null if it was never set; adding to it changes this object.
	 */
	public ArrayList<String> getControllerIdList() {
		return controllerIdList;
	}

	public void setControllerIdList(ArrayList<String> controllerIdList) {
		this.controllerIdList = controllerIdList;
	}

	public String getExtensibilityType() {
		return extensibilityType;
	}

	public void setExtensibilityType(String extensibilityType) {
		this.extensibilityType = extensibilityType;
	}

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMashupClassName() {
		return mashupClassName;
	}

	public void setMashupClassName(String mashupClassName) {
		this.mashupClassName = mashupClassName;
	}

	public boolean isService() {
		return isService;
	}

	public void setService(boolean isService) {
		this.isService = isService;
	}

	public String getMashupType() {
		return mashupType;
	}

	public void setMashupType(String mashupType) {
		this.mashupType = mashupType;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	public Element getMashupInputElement() {
		return mashupInputElement;
	}

	public void setMashupInputElement(Element mashupInputElement) {
		this.mashupInputElement = mashupInputElement;
	}

	public Element getMashupTemplateElement() {
		return mashupTemplateElement;
	}

	public void setMashupTemplateElement(Element mashupTemplateElement) {
		this.mashupTemplateElement = mashupTemplateElement;
	}

	public Element getExtnInputElement() {
		return extnInputElement;
	}

	public void setExtnInputElement(Element extnInputElement) {
		this.extnInputElement = extnInputElement;
	}

	public Element getExtnTemplateElement() {
		return extnTemplateElement;
	}

	public void setExtnTemplateElement(Element extnTemplateElement) {
		this.extnTemplateElement = extnTemplateElement;
	}

	/**
	 * Same sharing rule as the list getters: the stored map is handed out as is.
	 */
	public HashMap<String, String> getMashupTemplateRefMap() {
		return mashupTemplateRefMap;
	}

	public void setMashupTemplateRefMap(HashMap<String, String> mashupTemplateRefMap) {
		this.mashupTemplateRefMap = mashupTemplateRefMap;
	}

	public ArrayList<String> getMashupTemplateRefsList() {
		return mashupTemplateRefsList;
	}

	public void setMashupTemplateRefsList(ArrayList<String> mashupTemplateRefsList) {
		this.mashupTemplateRefsList = mashupTemplateRefsList;
	}

	public HashMap<String, String> getExtnMashupTemplateRefMap() {
		return extnMashupTemplateRefMap;
	}

	public void setExtnMashupTemplateRefMap(
			HashMap<String, String> extnMashupTemplateRefMap) {
		this.extnMashupTemplateRefMap = extnMashupTemplateRefMap;
	}

	public ArrayList<String> getExtnMashupTemplateRefsList() {
		return extnMashupTemplateRefsList;
	}

	public void setExtnMashupTemplateRefsList(
			ArrayList<String> extnMashupTemplateRefsList) {
		this.extnMashupTemplateRefsList = extnMashupTemplateRefsList;
	}

	public String getInputNS() {
		return inputNS;
	}

	public void setInputNS(String inputNS) {
		this.inputNS = inputNS;
	}

	public String getOutputNS() {
		return outputNS;
	}

	public void setOutputNS(String outputNS) {
		this.outputNS = outputNS;
	}

	public ArrayList<String> getAlternateResourceIds() {
		return alternateResourceIds;
	}

	public void setAlternateResourceIds(ArrayList<String> alternateResourceIds) {
		this.alternateResourceIds = alternateResourceIds;
	}

	public ArrayList<String> getExtnAlternateResourceIds() {
		return extnAlternateResourceIds;
	}

	public void setExtnAlternateResourceIds(
			ArrayList<String> extnAlternateResourceIds) {
		this.extnAlternateResourceIds = extnAlternateResourceIds;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public SCUIMashupMetaData getMashupMetaData() {
		return mashupMetaData;
	}

	public void setMashupMetaData(SCUIMashupMetaData mashupMetaData) {
		this.mashupMetaData = mashupMetaData;
	}
	
}
