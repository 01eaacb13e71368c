/*
 * A page-type wizard entity that adds screen settings, a leaf flag and a resolved page category to
 * the common entity fields. The superclass constructor reads the shared attributes first. The
 * category attribute is then looked up in the metadata's category map, so categories must already
 * be loaded when this is built.
 */
package com.obbenor.ui.web.platform.wizard;

import com.obbenor.framework.utils.SCXmlUtils;

import org.w3c.dom.Element;

public class SCUIWizardPageHolder extends SCUIWizardEntity implements ISCUIWizardPageHolder {

	
	public static final String ATTR_SCREENID = "screenId";
	public static final String ATTR_SCREENMODE = "screenMode";
	public static final String ATTR_SCREENTYPE = "screenType";
	public static final String ATTR_ISLEAF = "isLeaf";
	
	/**
	 * This is a forward reference to the defined PageCategories
	 */
	private ISCUIWizardPageCategory pageCategory;
	
	
	
	public ISCUIWizardPageCategory getWizardPageCategory() {
		return pageCategory;
	}
	/**
	 * The constructor overwrites these initial values with the attribute values.
	 */
	private String screenId = null;
	private String screenMode = null;	
	private String screenType = null;
	private boolean isLeaf = false;
	
	
	
	public SCUIWizardPageHolder(Element entity,SCUIWizardMetaData wizardMetaData){
		
		super(entity);
		// An id with no matching category leaves pageCategory null rather than failing.
		pageCategory = wizardMetaData.getPageCategory(entity.getAttribute(SCUIWizardPageHolder.ATTR_CATEGORY));
		screenId = entity.getAttribute(SCUIWizardPageHolder.ATTR_SCREENID);
		screenMode = entity.getAttribute(SCUIWizardPageHolder.ATTR_SCREENMODE);
		screenType = entity.getAttribute(SCUIWizardPageHolder.ATTR_SCREENTYPE);
		isLeaf = SCXmlUtils.getBooleanAttribute(entity, SCUIWizardPageHolder.ATTR_ISLEAF);
		
	}
	public String getScreenMode(){
		return screenMode;
	}
	public String getScreenId(){
		return screenId;
		
	}
	public String getScreenType(){
		return screenType;
		
	}
	public boolean isLeaf(){
		return isLeaf;
		
	}
	
}
