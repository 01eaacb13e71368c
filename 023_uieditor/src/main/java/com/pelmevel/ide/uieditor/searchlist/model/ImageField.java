/*
 * Adds to the superclass XML form the bindings, default value, tooltip and static-link flag as
 * attributes, plus a nested linkColumnFieldProperties element. That element is written only when
 * the link properties mark an icon column and is read back only when present. Link settings are
 * therefore persisted only for icon columns.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.YDEXmlUtils;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * ImageField class implements the logic for ImageFields of the screen.
 */

public class ImageField extends ScreenField {
	/**
	 * A new image field is a static link until readXml or setStaticLink changes it.
	 */
	private boolean staticLink=true;
    private String defaultvalue = "";
    private String toolTip="";
    private Properties properties=new Properties();
    private LinkColumnFieldProperties linkColumnFieldProperties=new LinkColumnFieldProperties();

    /**
     * default constructor for ImageField
     */
    public ImageField()
    {
        themeName = "Image";
    }

    /**
     * After super(field), copies only the name and column span from the given field and sets the
     * "Image" theme; data type, label and visibility are not copied here, unlike the date field
     * constructors.
     */
    public ImageField(ScreenField field)
    {
    	super(field);
    	this.name=field.name;
    	this.themeName = "Image";
    	this.columnSpan=field.columnSpan;
	}
	
    /**
     * get default value for ImageField
     */
    public String getDefaultvalue(){
    	return defaultvalue;
    }
    
    /**
     * set default value for ImageField     
     */
    public void setDefaultvalue(String defaultvalue){
    	this.defaultvalue = defaultvalue;
    }
    /* (non-Javadoc)
	 * @see com.pelmevel.ide.uieditor.searchlist.model.ScreenField#getWidgetType()
	 */
	public int getWidgetType() {
		// Fixed widget type code for image fields.
		return 18;
	}
	
	/* (non-Javadoc)
	 * @see com.pelmevel.ide.uieditor.searchlist.model.ScreenField#getProperties(java.lang.String)
	 */
	@Override
	public Properties getProperties(String productType) {
		// Offers only the field name and image path for editing; the same Properties instance is
		// filled and returned on each call.
		properties.setProperty("FieldName", "String");
		properties.setProperty("ImagePath","imagePath");
		return properties;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.ide.uieditor.searchlist.model.ScreenField#readXml(org.w3c.dom.Element, java.lang.String)
	 */
	@Override
	public void readXml(Element elementToRead, String productType) {
		super.readXml(elementToRead, productType);
		setSourceBinding(elementToRead.getAttribute("sourcebinding"));
		setTargetBinding(elementToRead.getAttribute("targetbinding"));
		setDefaultvalue(elementToRead.getAttribute("defaultvalue"));
		setToolTip(elementToRead.getAttribute("toolTip"));
		setStaticLink(YDEXmlUtils.getBooleanAttribute(elementToRead, "staticlink"));
		Element linkPropertisEle=YDEXmlUtils.getChildElement(elementToRead, "linkColumnFieldProperties");
		LinkColumnFieldProperties tmpProperties=new LinkColumnFieldProperties();
		// When the child element is absent, the current link properties object is kept; for a
		// newly built field that is the default instance.
		if(linkPropertisEle!=null)
		{
			tmpProperties.readXml(linkPropertisEle, productType);
			setLinkColumnFieldProperties(tmpProperties);
		}
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.ide.uieditor.searchlist.model.ScreenField#writeXml(org.w3c.dom.Element, java.lang.String)
	 */
	@Override
	public void writeXml(Element elementToWrite, String productType) {
		super.writeXml(elementToWrite, productType);
		elementToWrite.setAttribute("sourcebinding", getSourceBinding());
		elementToWrite.setAttribute("targetbinding", getTargetBinding());
		elementToWrite.setAttribute("defaultvalue", getDefaultvalue());
		// Boolean.toString writes "true" or "false", which readXml reads back through
		// getBooleanAttribute.
		elementToWrite.setAttribute("staticlink", Boolean.toString(isStaticLink()));
		elementToWrite.setAttribute("toolTip", getToolTip());
		
		// The nested element is created only for icon columns; for any other column no link
		// settings are written.
		if(getLinkColumnFieldProperties().isIconColumn()){
			Element linkPropertiesEle=YDEXmlUtils.createChild(elementToWrite, "linkColumnFieldProperties");
			getLinkColumnFieldProperties().writeXml(linkPropertiesEle, productType);
		}
	}
	
	

	public boolean isStaticLink() {
		return staticLink;
	}

	public void setStaticLink(boolean staticLink) {
		this.staticLink = staticLink;
	}

	/**
	 * Always false for image fields.
	 */
	@Override
	public boolean isLookupNeeded() {
		return false;
	}

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public LinkColumnFieldProperties getLinkColumnFieldProperties() {
		return linkColumnFieldProperties;
	}

	public void setLinkColumnFieldProperties(
			LinkColumnFieldProperties linkColumnFieldProperties) {
		this.linkColumnFieldProperties = linkColumnFieldProperties;
	}
	
	
}
