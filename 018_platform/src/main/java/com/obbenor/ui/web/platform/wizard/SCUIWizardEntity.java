/*
 * Holds one wizard entity read from its XML definition element. The constructor copies the id,
 * type, impl, category and start/last flags from attributes. It then walks the child elements,
 * collecting each namespace element's name attribute and keeping a mappings element. The rest is
 * plain get/set state, and the target transition starts null until setTargetTransition fills it.
 */
package com.obbenor.ui.web.platform.wizard;

import com.obbenor.framework.utils.SCXmlUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;

public class SCUIWizardEntity implements ISCUIWizardEntity {

	private String id;
	private String type;
	private String impl;
	private Element defElement;
 	/**
 	 * Starts empty so the constructor can append to it, and entries keep the order of the
 	 * namespace elements in the definition.
 	 */
 	private ArrayList namespaces = new ArrayList();
	private Element mappings;
	private ISCUIWizardTransition targetTransition = null;
	private boolean isStartingEntity;
	private boolean isLastEntity;
	private String categoryId;
	
	
	
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public SCUIWizardEntity(Element entity){
		
		// The raw element is kept so callers of getDefElement can read attributes this class does
		// not copy.
		this.setDefElement(entity);
		id = entity.getAttribute(ISCUIWizardEntity.ATTR_ID);
		type = entity.getAttribute(ISCUIWizardEntity.ATTR_TYPE);
		isStartingEntity = SCXmlUtils.getBooleanAttribute(entity, ISCUIWizardEntity.ATTR_START);
		isLastEntity = SCXmlUtils.getBooleanAttribute(entity,ISCUIWizardEntity.ATTR_LAST);
		impl = entity.getAttribute(ISCUIWizardEntity.ATTR_IMPL);
		categoryId = entity.getAttribute(ISCUIWizardEntity.CAT_ID);
		
		Iterator itr = SCXmlUtils.getChildren(entity);
		Element ele =null;
		while(itr.hasNext()){
			ele = (Element)itr.next();
			// Each namespace child adds one entry, so two namespace elements give a list of two
			// names, duplicates included.
			if(ele.getNodeName().equals(ISCUIWizardEntity.EL_NAMESPACE)){
				this.getNamespaces().add(ele.getAttribute(ISCUIWizardEntity.ATTR_NAMESPACE));
			}
			else if(ele.getNodeName().equals(ISCUIWizardEntity.EL_MAPPINGS)){
				// Only one mappings element is kept: with several, the last one read replaces the
				// earlier ones, and with none the field stays null.
				this.setMappings(ele);
			}
		}
		
		
	}
	
	
	
	
	
	public Element getMappings() {
		return mappings;
	}
	public void setMappings(Element ele) {
		this.mappings = ele;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public boolean isStartingEntity() {
		return isStartingEntity;
	}
	public void setStartingEntity(boolean isStart){
		isStartingEntity = isStart;
	}
	public boolean isLastEntity(){
		return isLastEntity;
	}	
	public void setLastEntity(boolean isLastEntity){
		this.isLastEntity = isLastEntity;
	}
	public void setImpl(String impl){
		this.impl = impl;
	}
	public String getImpl(){
		return this.impl;
	}
	public Element getDefElement() {
		return defElement;
	}
	public void setDefElement(Element def) {
		this.defElement = def;
	}



	public ISCUIWizardTransition getTargetTransition() {
		return targetTransition;
	}



	public void setTargetTransition(ISCUIWizardTransition targetTransition) {
		this.targetTransition = targetTransition;
	}
	public ArrayList getNamespaces() {
		return namespaces;
	}
	public void setNamespaces(ArrayList namespaces) {
		this.namespaces = namespaces;
	}
	
	
	
	
	
	
	
	
	
}
