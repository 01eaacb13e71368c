package com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.searchlist.model.IYDEXMLSerializable;

import org.w3c.dom.Element;

/**
 * Model of one Icon element; each field maps to one attribute of the same element.
 */
public class Icons implements IYDEXMLSerializable {
	
	private String additionalToolTip;
	private String alt;
	private String altImage;
	private String altImageBinding;
	private String displayBinding;
	private String id;
	private String image;
	private String javascript;
	private String name;
	private String viewGroupId;
	private String visibleBinding;
	
	private static final String DISPLAYBINDING = "displaybinding";
	private static final String ID = "id";
	private static final String JAVASCRIPT = "javascript";
	private static final String NAME = "name";
	private static final String VIEWGROUP = "viewgroup";
	private static final String VISIBLEBINDING = "visiblebinding";
	private static final String ADDITIONALTOOLTIP = "additionaltooltip";
	private static final String ALT = "alt";
	private static final String ALTIMAGE = "altimage";
	private static final String ALTIMAGEBINDING = "altimagebinding";
	private static final String IMAGE = "image";
	
	/**
	 * @return Returns the additionalToolTip.
	 */
	public String getAdditionalToolTip() {
		// Every getter returns "" for an unset or void value, so writeXml never passes null to
		// setAttribute.
		if(YDEUtils.isVoid(additionalToolTip)) return "";
		return additionalToolTip;
	}
	/**
	 * @param additionalToolTip The additionalToolTip to set.
	 */
	public void setAdditionalToolTip(String additionalToolTip) {
		this.additionalToolTip = additionalToolTip;
	}
	/**
	 * @return Returns the alt.
	 */
	public String getAlt() {
		if(YDEUtils.isVoid(alt)) return "";
		return alt;
	}
	/**
	 * @param alt The alt to set.
	 */
	public void setAlt(String alt) {
		this.alt = alt;
	}
	/**
	 * @return Returns the altImage.
	 */
	public String getAltImage() {
		if(YDEUtils.isVoid(altImage)) return "";
		return altImage;
	}
	/**
	 * @param altImage The altImage to set.
	 */
	public void setAltImage(String altImage) {
		this.altImage = altImage;
	}
	/**
	 * @return Returns the altImageBinding.
	 */
	public String getAltImageBinding() {
		if(YDEUtils.isVoid(altImageBinding)) return "";
		return altImageBinding;
	}
	/**
	 * @param altImageBinding The altImageBinding to set.
	 */
	public void setAltImageBinding(String altImageBinding) {
		this.altImageBinding = altImageBinding;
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
	 * @return Returns the image.
	 */
	public String getImage() {
		if(YDEUtils.isVoid(image)) return "";
		return image;
	}
	/**
	 * @param image The image to set.
	 */
	public void setImage(String image) {
		this.image = image;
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
	 * @return Returns the viewGroupId.
	 */
	public String getViewGroupId() {
		// The viewGroupId field is stored under the attribute name "viewgroup" in both directions.
		if(YDEUtils.isVoid(viewGroupId)) return "";
		return viewGroupId;
	}
	/**
	 * @param viewGroupId The viewGroupId to set.
	 */
	public void setViewGroupId(String viewGroupId) {
		this.viewGroupId = viewGroupId;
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
		
		
		// Set Additional Tool Tip
		setAdditionalToolTip(elementToRead.getAttribute(ADDITIONALTOOLTIP));
		
		// Set alt
		setAlt(elementToRead.getAttribute(ALT));
		
		// Set alt image
		setAltImage(elementToRead.getAttribute(ALTIMAGE));
		
		// Set alt image binding
		setAltImageBinding(elementToRead.getAttribute(ALTIMAGEBINDING));
		
		// Set display binding
		setDisplayBinding(elementToRead.getAttribute(DISPLAYBINDING));
		
		// Set Id
		setId(elementToRead.getAttribute(ID));
		
		// Set image
		setImage(elementToRead.getAttribute(IMAGE));
		
		// Set javascript
		setJavascript(elementToRead.getAttribute(JAVASCRIPT));
		
		// Set name
		setName(elementToRead.getAttribute(NAME));
		
		// Set view group
		setViewGroupId(elementToRead.getAttribute(VIEWGROUP));
		
		// Set visible binding
		setVisibleBinding(elementToRead.getAttribute(VISIBLEBINDING));
		
	}
	
	/* (non-Javadoc)
	 * @see com.pelmevel.ide.uieditor.searchlist.model.IYDEXMLSerializable#writeXml(org.w3c.dom.Element, java.lang.String)
	 */
	public void writeXml(Element elementToWrite, String productType) {
		
		//Set Id
		elementToWrite.setAttribute(ID,getId());
		
		// Set view group
		elementToWrite.setAttribute(VIEWGROUP, getViewGroupId());
		
		// Set Additional Tool Tip
		elementToWrite.setAttribute(ADDITIONALTOOLTIP, getAdditionalToolTip());
		
		// Set display binding
		elementToWrite.setAttribute(DISPLAYBINDING, getDisplayBinding());
		
		// Set image
		elementToWrite.setAttribute(IMAGE,getImage());
		
		// Set visible binding
		elementToWrite.setAttribute(VISIBLEBINDING, getVisibleBinding());
		
		// Set name
		elementToWrite.setAttribute(NAME, getName());
		
		// Set alt image
		elementToWrite.setAttribute(ALTIMAGE, getAltImage());
		
		// Set alt image binding
		elementToWrite.setAttribute(ALTIMAGEBINDING, getAltImageBinding());
		
		// Set alt
		elementToWrite.setAttribute(ALT, getAlt());
		
		// Set javascript
		elementToWrite.setAttribute(JAVASCRIPT,getJavascript());
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Equality depends only on a non-void id; icons with no id never compare equal, not even
		// to themselves. hashCode follows the id.
		if(obj!=null) {
			if(obj instanceof Icons) {
				Icons icon = (Icons)obj;
				if(!YDEUtils.isVoid(icon.getId())) {
					if(icon.getId().equals(this.getId())) {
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
