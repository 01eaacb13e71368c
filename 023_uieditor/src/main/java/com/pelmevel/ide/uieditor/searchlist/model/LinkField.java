/*
 * A screen field shown with the "Link" theme. It adds a default value, a static-link flag, source
 * and target bindings, and a nested LinkColumnFieldProperties. Its XML is the superclass's
 * attributes followed by its own attributes and a "linkColumnFieldProperties" child element.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEXmlUtils;

import java.util.Properties;

import org.w3c.dom.Element;

public class LinkField extends ScreenField {

	private boolean disabled = false;
	private boolean lookupneeded = false;
	private boolean staticLink = true;
	private String defaultvalue = "";
	private Properties properties = new Properties();
	private LinkColumnFieldProperties linkColumnFieldProperties = new LinkColumnFieldProperties();
	

	public LinkField() {
		super();
		this.themeName= "Link";
	}

	/**
	 * Copy constructor. defaultvalue takes the inherited bundleKey value as it stands after
	 * super(field) runs.
	 */
	public LinkField(ScreenField field){
		super(field);
		this.name=field.name;
		this.themeName = "Link";
		this.columnSpan = field .columnSpan;
		this.defaultvalue=bundleKey;
		this.visible=field.visible;
	}
	public String getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}

	public boolean isLookupNeeded() {
		return lookupneeded;
	}

	public void setLookupNeeded(boolean lookupneeded) {
		this.lookupneeded = lookupneeded;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
	
	@Override
	public int getWidgetType() {
		// Fixed widget type code for this class; PasswordTextField returns 16 instead.
		return 17;
	}
	
	/**
	 * Each call writes the same three entries into the shared properties object and returns that
	 * live object. productType is not used.
	 */
	public Properties getProperties(String productType) {
		properties.setProperty("FieldName", "String");
		properties.setProperty("LinkConfigure", "configure");
		properties.setProperty("DefaultValue", "String");
		return properties;
	}

	public void readXml(Element elementToRead, String productType) {
		super.readXml(elementToRead, productType);
		setSourceBinding(elementToRead.getAttribute("sourcebinding"));
		setTargetBinding(elementToRead.getAttribute("targetbinding"));
		setDefaultvalue(elementToRead.getAttribute("defaultvalue"));
		setStaticLink(YDEXmlUtils.getBooleanAttribute(elementToRead,"staticlink"));
		Element linkPropertisEle = YDEXmlUtils.getChildElement(elementToRead, "linkColumnFieldProperties");
		// Parsing goes into a fresh object, so when the child element is missing, the current
		// properties stay in place rather than being reset.
		LinkColumnFieldProperties tmpProperties = new LinkColumnFieldProperties();
		if(linkPropertisEle != null){
			tmpProperties.readXml(linkPropertisEle,productType);
			setLinkColumnFieldProperties(tmpProperties);
		}
	}
	
	
	public void writeXml(Element elementToWrite, String productType) {
		super.writeXml(elementToWrite, productType);
		elementToWrite.setAttribute("sourcebinding", getSourceBinding());
		elementToWrite.setAttribute("targetbinding", getTargetBinding());
		elementToWrite.setAttribute("defaultvalue", getDefaultvalue());
		elementToWrite.setAttribute("staticlink", Boolean.toString(isStaticLink()));
		// The child is always written, so a field saved here always gets its properties restored
		// on read.
		Element linkPropertiesEle = YDEXmlUtils.createChild(elementToWrite, "linkColumnFieldProperties");
		getLinkColumnFieldProperties().writeXml(linkPropertiesEle, productType);
	}
	
	public boolean isStaticLink() {
		return staticLink;
	}

	public void setStaticLink(boolean staticLink) {
		this.staticLink = staticLink;
	}

	public LinkColumnFieldProperties getLinkColumnFieldProperties() {
		return linkColumnFieldProperties;
	}

	public void setLinkColumnFieldProperties(
			LinkColumnFieldProperties linkColumnFieldProperties) {
		this.linkColumnFieldProperties = linkColumnFieldProperties;
	}
	
	
}
