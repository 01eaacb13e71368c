/*
 * Holds the settings of a link or icon column and round-trips them through the attributes of one
 * DOM element. readXml copies each attribute into a field through its setter, and writeXml writes
 * the fields back under the same attribute names; the tooltip is the one field whose attribute
 * name, "textToolTip", differs from its field name. Extra key-to-attribute pairs are kept in a map
 * and stored as "additionalXMLKey" children under a single "additionalXMLKeys" child. The getters
 * for xmlInput, the link method and the text method return an empty string when YDEUtils.isVoid
 * reports the value as void.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.w3c.dom.Element;

public class LinkColumnFieldProperties implements IYDEXMLSerializable {

	private String xmlInput = "";
	private boolean isStatic = true;
	private String methodNameForLink = "";
	private String methodNameForText = "";
	private String methodNameForImageOptions = "";
	private boolean isConditionalIcon = false;
	private boolean isIconColumn = false;
	private boolean isMethodHandEdited = false;
	private String methodNameForIconOnClick = "";
	private String methodNameForIconToolTip = "";
	private String strHandEditedMethod = "";
	private TableColumnField parentTableColumnField = null;
	private String strMethodForUnconditionalIcon = "";
	private boolean linkIcon = false; 
	private boolean statusIcon = false;
	private String iconName = "";
	private String columnIconName = "";
	private String toolTip = "";	
	/**
	 * Maps a key name to an attribute name. It is a raw HashMap, so writeXml emits the entries in
	 * no fixed order. readXml adds to it without clearing it, so reading twice into the same
	 * instance merges both sets of entries.
	 */
	private HashMap additionalXMLKeysMap = new HashMap();
	
	public HashMap getAdditionalXMLKeysMap() {
		return additionalXMLKeysMap;
	}
	public void setAdditionalXMLKeysMap(HashMap additionalXMLKeysMap) {
		this.additionalXMLKeysMap = additionalXMLKeysMap;
	}
	public String getXmlInput() {
		// Also feeds writeXml and getDefaultStrHandEditedMethod, so a void value is written or
		// embedded as the empty string.
		if(YDEUtils.isVoid(xmlInput)){
			return "";
		}
		return xmlInput;
	}
	public void setXmlInput(String xmlInput) {
		this.xmlInput = xmlInput;
	}
	public String getMethodNameForLink() {
		if(YDEUtils.isVoid(methodNameForLink)){
			return "";
		}
		return methodNameForLink;
	}
	public void setMethodNameForLink(String methodNameForLink) {
		this.methodNameForLink = methodNameForLink;
	}
	public boolean isStatic() {
		return isStatic;
	}
	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}	
	public String getMethodNameForText() {
		if(YDEUtils.isVoid(methodNameForText)){
			return "";
		}
		return methodNameForText;
	}
	public void setMethodNameForText(String methodNameForText) {
		this.methodNameForText = methodNameForText;
	}
	public String getMethodNameForImageOptions() {
		return methodNameForImageOptions;
	}
	public void setMethodNameForImageOptions(String methodNameForImageOptions) {
		this.methodNameForImageOptions = methodNameForImageOptions;
	}
	public boolean isConditionalIcon() {
		return isConditionalIcon;
	}
	public void setConditionalIcon(boolean isConditionalIcon) {
		this.isConditionalIcon = isConditionalIcon;
	}
	public boolean isIconColumn() {
		return isIconColumn;
	}
	public void setIconColumn(boolean isIconColumn) {
		this.isIconColumn = isIconColumn;
	}
	public String getMethodNameForIconOnClick() {
		return methodNameForIconOnClick;
	}
	public void setMethodNameForIconOnClick(String methodNameForIconOnClick) {
		this.methodNameForIconOnClick = methodNameForIconOnClick;
	}
	public String getMethodNameForIconToolTip() {
		return methodNameForIconToolTip;
	}
	public void setMethodNameForIconToolTip(String methodNameForIconToolTip) {
		this.methodNameForIconToolTip = methodNameForIconToolTip;
	}
	public boolean isMethodHandEdited() {
		return isMethodHandEdited;
	}
	public void setMethodHandEdited(boolean isMethodHandEdited) {
		this.isMethodHandEdited = isMethodHandEdited;
	}
	public String getStrHandEditedMethod() {
		return strHandEditedMethod;
	}
	
	/**
	 * Builds a default call string without storing it; strHandEditedMethod is left unchanged. For
	 * example, xmlInput "OrderNo" with isMultiBrowser false gives
	 * showDetailFor('<%=getParameter("OrderNo")%>'), and true gives the same text with
	 * showDetailFor_mb.
	 */
	public String getDefaultStrHandEditedMethod(boolean isMultiBrowser) {
		String temp = "";
		if(isMultiBrowser){
			temp = "showDetailFor_mb('<%="+"getParameter(\"" +getXmlInput() +"\")%>')";	
		}else{
			temp = "showDetailFor('<%="+"getParameter(\"" +getXmlInput() +"\")%>')";
		}
		return temp;
	}
	
	public void setStrHandEditedMethod(String strHandEditedMethod) {
		this.strHandEditedMethod = strHandEditedMethod;
	}
	public TableColumnField getParentTableColumnField() {
		return parentTableColumnField;
	}
	public void setParentTableColumnField(
			TableColumnField parentTableColumnField) {
		this.parentTableColumnField = parentTableColumnField;
	}
	public String getStrMethodForUnconditionalIcon() {
		return strMethodForUnconditionalIcon;
	}
	public void setStrMethodForUnconditionalIcon(
			String strMethodForUnconditionalIcon) {
		this.strMethodForUnconditionalIcon = strMethodForUnconditionalIcon;
	}
	public boolean isLinkIcon() {
		return linkIcon;
	}
	public void setLinkIcon(boolean linkIcon) {
		this.linkIcon = linkIcon;
	}
	
	public boolean isStatusIcon() {
		return statusIcon;
	}
	public void setStatusIcon(boolean statusIcon) {
		this.statusIcon = statusIcon;
	}
	
	public String getColumnIconName() {
		return columnIconName;
	}
	public void setColumnIconName(String columnIconName) {
		this.columnIconName = columnIconName;
	}
	public String getIconName() {
		return iconName;
	}
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	
	public void readXml(Element elementToRead, String productType) {
		// isStatic is read through YDEXmlUtils.getBooleanAttribute, while the other flags use
		// Boolean.valueOf, which is true only for "true" in any letter case; a missing attribute
		// therefore gives false. Per DOM, getAttribute returns "" for a missing attribute, so the
		// string fields become empty rather than null.
		setStatic(YDEXmlUtils.getBooleanAttribute(elementToRead,"isStatic"));
		setMethodNameForLink(elementToRead.getAttribute("linkMethodName"));
		setMethodNameForText(elementToRead.getAttribute("textMethodName"));		
		setXmlInput(elementToRead.getAttribute("xmlInput"));
		setColumnIconName(elementToRead.getAttribute("columnIconName"));
		setIconName(elementToRead.getAttribute("iconName"));
		setConditionalIcon(Boolean.valueOf(elementToRead.getAttribute("isConditionalIcon")));
		setStatusIcon(Boolean.valueOf(elementToRead.getAttribute("statusIcon")));
		setLinkIcon(Boolean.valueOf(elementToRead.getAttribute("linkIcon")));
		setMethodNameForImageOptions(elementToRead.getAttribute("methodNameForImageOptions"));	
		setMethodNameForIconOnClick(elementToRead.getAttribute("methodNameForIconOnClick"));
		setMethodNameForIconToolTip(elementToRead.getAttribute("methodNameForIconToolTip"));
		setIconColumn(Boolean.valueOf(elementToRead.getAttribute("isIconColumn")));		
		setMethodHandEdited(Boolean.valueOf(elementToRead.getAttribute("isMethodHandEdited")));		
		setStrHandEditedMethod(elementToRead.getAttribute("strHandEditedMethod"));
		setStrMethodForUnconditionalIcon(elementToRead.getAttribute("strMethodForUnconditionalIcon"));
		setToolTip(elementToRead.getAttribute("textToolTip"));
		
		// The child is optional; when it is absent, the map keeps whatever it already holds.
		Element additionalXMLKeysEl = YDEXmlUtils.getChildElement(elementToRead, "additionalXMLKeys");
		if(additionalXMLKeysEl != null){	
			
			List list =  YDEXmlUtils.getChildElementsByTheSameName(additionalXMLKeysEl, "additionalXMLKey");
			Element el = null;
			
			for (ListIterator li = list.listIterator(); li.hasNext();){
				el = (Element) li.next();
				// Entries with a void key or attribute name are skipped. A repeated keyName
				// overwrites the earlier value, so the last one wins.
				if(el==null || YDEUtils.isVoid(el.getAttribute("keyName")) ||YDEUtils.isVoid(el.getAttribute("attrName"))) continue;
				additionalXMLKeysMap.put(el.getAttribute("keyName") , el.getAttribute("attrName"));
			}
			
		}
				
		
	}

	public void writeXml(Element elementToWrite, String productType) {
		// Each attribute name here must match the one readXml reads, or the value is lost on the
		// next load.
		elementToWrite.setAttribute("isStatic",String.valueOf(isStatic()));
		elementToWrite.setAttribute("linkMethodName",getMethodNameForLink());
		elementToWrite.setAttribute("textMethodName",getMethodNameForText());
		elementToWrite.setAttribute("isConditionalIcon",String.valueOf(isConditionalIcon()));
		elementToWrite.setAttribute("statusIcon",String.valueOf(isStatusIcon()));
		elementToWrite.setAttribute("linkIcon",String.valueOf(isLinkIcon()));
		elementToWrite.setAttribute("isIconColumn",String.valueOf(isIconColumn()));
		elementToWrite.setAttribute("methodNameForImageOptions",getMethodNameForImageOptions());
		elementToWrite.setAttribute("methodNameForIconOnClick",getMethodNameForIconOnClick());
		elementToWrite.setAttribute("methodNameForIconToolTip",getMethodNameForIconToolTip());		
		elementToWrite.setAttribute("xmlInput", getXmlInput());	
		elementToWrite.setAttribute("isMethodHandEdited", String.valueOf(isMethodHandEdited()));
		elementToWrite.setAttribute("strHandEditedMethod", getStrHandEditedMethod());
		elementToWrite.setAttribute("strMethodForUnconditionalIcon", getStrMethodForUnconditionalIcon());
		elementToWrite.setAttribute("columnIconName", getColumnIconName());
		elementToWrite.setAttribute("iconName", getIconName());
		elementToWrite.setAttribute("textToolTip", getToolTip());
		
		Iterator li = additionalXMLKeysMap.keySet().iterator();
		// The container is created even when the map is empty, so readXml always finds it for data
		// written here.
		Element additionalXMLKeysEl = YDEXmlUtils.createChild(elementToWrite, "additionalXMLKeys");
		while (li.hasNext()) {
			String key = (String) li.next();
			// The cast assumes every value is a String; any other value type throws
			// ClassCastException.
			String attr = (String) additionalXMLKeysMap.get(key);
			// A key equal to the raw xmlInput field is not written, so after a write and a read
			// that entry is no longer in the map.
			if(YDEUtils.isVoid(key) || YDEUtils.isVoid(attr) || key.equals(xmlInput)) continue;
				Element el = YDEXmlUtils.createChild(additionalXMLKeysEl, "additionalXMLKey");
				YDEXmlUtils.setAttribute(el, "keyName",key);
				YDEXmlUtils.setAttribute(el, "attrName",attr);

		}
		
	}
	public String getToolTip() {
		return toolTip;
	}
	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}
}
