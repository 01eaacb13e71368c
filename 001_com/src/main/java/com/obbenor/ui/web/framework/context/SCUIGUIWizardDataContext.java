/*
 * Holds the state of the wizard page being shown: the wizard, page, category and instance it
 * belongs to, flags for its position and kind, and the wizard definition as a DOM element. The
 * three element getters read child elements of that definition on each call. setWizardElement must
 * therefore come first, or they return null. Setters store values without checks and overwrite
 * whatever was there.
 */
package com.obbenor.ui.web.framework.context;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import org.w3c.dom.Element;

public class SCUIGUIWizardDataContext {
	private String wizardId = null;	
	private String pageId = null;
	private boolean isIndependentPage =false;
	private String wizardInstanceKey = null;
	private String categoryId = null;
	private boolean isStartingEntity = false;
	private boolean isLastEntity = false;
	private String finishImpl = null;
	private String transtionId = null;
	/**
	 * Source for getCategoriesElement, getFinishNamespacesElement and getWizardTransitions;
	 * nothing here parses or copies it.
	 */
	private Element wizardElement = null;
	private String pageType=null;
	/**
	 * Read and written through getPageMappings and setPageMappings, not accessors named after the
	 * field.
	 */
	private Element mappings=null;
	private String screenTypeForPage=null;
	/**
	 * Set through setLeafForPage; defaults to false until then.
	 */
	private boolean isLeaf = false;
	
	
	public Element getWizardElement() {
		return wizardElement;
	}
	public void setWizardElement(Element wizardElement) {
		this.wizardElement = wizardElement;
	}
	public String getTranstionId() {
		return transtionId;
	}
	public void setTranstionId(String transtionId) {
		this.transtionId = transtionId;
	}
	public String getFinishImpl() {
		return finishImpl;
	}
	public void setFinishImpl(String finishImpl) {
		this.finishImpl = finishImpl;
	}
	public boolean isLastEntity() {
		return isLastEntity;
	}
	public void setLastEntity(boolean isLastEntity) {
		this.isLastEntity = isLastEntity;
	}
	public boolean isStartingEntity() {
		return isStartingEntity;
	}
	public void setStartingEntity(boolean isStartingEntity) {
		this.isStartingEntity = isStartingEntity;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	
	public String getWizardInstanceKey() {
		return wizardInstanceKey;
	}
	public void setWizardInstanceKey(String wizardInstanceKey) {
		this.wizardInstanceKey = wizardInstanceKey;
	}
	public boolean isIndependentPage() {
		return isIndependentPage;
	}
	public void setIndependentPage(boolean isIndependentPage) {
		this.isIndependentPage = isIndependentPage;
	}
	public String getWizardId() {
		return wizardId;
	}
	public void setWizardId(String wizardId) {
		this.wizardId = wizardId;
	}

	public String getPageId() {
		return pageId;
	}
	/**
	 * The value is stored unchanged as pageId.
	 */
	public void setPageId(String pageIdToBeShown) {
		this.pageId = pageIdToBeShown;
	}

	public Element getCategoriesElement() {
		// When SCUIUtils.isVoid reports no definition, null is returned without calling SCXmlUtil.
		// Otherwise the result is whatever SCXmlUtil.getChildElement yields for "categories".
		if(!SCUIUtils.isVoid(wizardElement)){
			Element categoriesElement = SCXmlUtil.getChildElement(wizardElement, "categories");
			
			return categoriesElement;
		}

		return null;
	}
	public Element getFinishNamespacesElement() {
		if(!SCUIUtils.isVoid(wizardElement)){
			// Same guard as getCategoriesElement, reading the "finishNamespaces" child instead.
			Element categoriesElement = SCXmlUtil.getChildElement(wizardElement, "finishNamespaces");
			
			return categoriesElement;
		}

		return null;
	}
	public Element getWizardTransitions() {
		if(!SCUIUtils.isVoid(wizardElement)){
			// Looks up the "wizardTransitions" child on every call, so a replaced wizardElement is
			// reflected at once.
			Element wizardTransitionElement = SCXmlUtil.getChildElement(wizardElement, "wizardTransitions");
			
			return wizardTransitionElement;
		}

		return null;
	}
	public String getPageType() {
		return pageType;
	}
	public void setPageType(String pageType) {
		this.pageType =pageType;		
	}
	public Element getPageMappings() {
		return mappings;
	}
	public void setPageMappings(Element mappings) {
		this.mappings =mappings;		
	}
	public String getScreenTypeForPage() {
		return screenTypeForPage;
	}
	public void setScreenTypeForPage(String screenTypeForPage) {
		this.screenTypeForPage =screenTypeForPage;
	}
	public void setLeafForPage(boolean leaf) {
		this.isLeaf =leaf;
	}
	public boolean isLeaf() {
		return isLeaf;
	}
	
}
