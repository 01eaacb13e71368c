/*
 * Parses one wizard definition element into three maps, for page categories, entities and
 * transitions, each keyed by its id attribute. It also reads wizard-level settings such as the
 * flow controller name, the finish and cancel implementations and the independent-pages and
 * extensible flags. Parsing runs from the constructor unless it is told to skip it, and
 * refreshWizardMetaData repeats it on the stored element. Categories load before entities, and
 * entities before transitions, because page holders and transitions are built with this object.
 * Callers then look up entities, categories and the starting entity through the maps.
 */
package com.obbenor.ui.web.platform.wizard;

import com.obbenor.baseutil.SCXmlUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

public class SCUIWizardMetaData {
	
	private static final String EL_WIZARDENTITIES = "wizardEntities";
	private static final String EL_WIZARDTRANSITIONS = "wizardTransitions";
	private static final String EL_pageCategoRIES = "categories";
	private static final String ATTR_ID = "id";
	private static final String ATTR_FLOW_CONTROLLER = "flowController";
	private static final String ATTR_INDEPENDENT_PAGES = "independentPages";	
	private static final String ATTR_DESCRIPTION = "description";
	private static final String ATTR_FINISH_IMPL = "finishImpl";
	private static final String ATTR_CANCEL_IMPL = "cancelImpl";
	private static final String ATTR_EXTENSIBLE = "extensible";
	
	
	private String wizardId;
	private String wizardDescription;	
	
	/**
	 * Extensible comes from the definition, while isExtensionApplied is never set by parsing and
	 * stays false until setExtensionApplied is called.
	 */
	private boolean isExtensible;
	private boolean isExtensionApplied;	
	
	public boolean isExtensible() {
		return isExtensible;
	}

	public void setExtensible(boolean isExtensible) {
		this.isExtensible = isExtensible;
	}

	public boolean isExtensionApplied() {
		return isExtensionApplied;
	}

	public void setExtensionApplied(boolean isExtensionApplied) {
		this.isExtensionApplied = isExtensionApplied;
	}

	public String getWizardId() {
		return wizardId;
	}

	public void setWizardId(String wizardId) {
		this.wizardId = wizardId;
	}

	public String getWizardDescription() {
		return wizardDescription;
	}

	public void setWizardDescription(String wizardDescription) {
		this.wizardDescription = wizardDescription;
	}




	private boolean isIndependentPages;
	
	private String flowController;
	
	private String description;
	
	private String finishImpl;
	
	private String cancelImpl;
	
	/**
	 * Only the parse methods fill these maps, and parsing never clears them. Re-parsing therefore
	 * overwrites entries with the same id but keeps entries whose ids no longer appear in the
	 * element.
	 */
	private HashMap transitionsMap = new HashMap();
	private HashMap entitiesMap = new HashMap();
	private HashMap pageCategoriesMap = new HashMap();
	
	private Element wizardElement = null;
	/**
	 * Stores the element and parses it at once, so every map is filled before the constructor
	 * returns.
	 */
	public SCUIWizardMetaData(Element wizardEl){
		
		this.setWizardDefinition(wizardEl);
		parseDefinition(wizardEl);		
	}
	
	/**
	 * With parseDef false only the element is stored, and the ids, flags and all three maps stay
	 * empty until refreshWizardMetaData runs the parse.
	 */
	public SCUIWizardMetaData(Element wizardEl,boolean parseDef){
		if(parseDef){
			this.setWizardDefinition(wizardEl);
			parseDefinition(wizardEl);
		}
		else {
			this.setWizardDefinition(wizardEl);
		}
	}
	
	public void refreshWizardMetaData(){
		this.setWizardDefinition(wizardElement);
		parseDefinition(wizardElement);
		
	}

	private void setWizardDefinition(Element wizardEl){
		wizardElement = wizardEl;
	}
	
	public Element getWizardDefinition(){
		return wizardElement;
	}
	
	
	/**
	 * This will return the starting entity for the wizard
	 * @return SCUIWizardEntity for wizard marked with start=true
	 */
	public ISCUIWizardEntity getStartingEntity(){

		SCUIWizardEntity wizEntity  = null;
		
		// Returns the first entity, in HashMap iteration order, whose start flag is set. If
		// several entities are marked as start, which one is returned is not defined. An empty
		// map, or one with no marked entity, gives null.
		Iterator itr = this.entitiesMap.keySet().iterator();
		while(itr.hasNext()){
			wizEntity = (SCUIWizardEntity)this.entitiesMap.get(itr.next());
			if(wizEntity.isStartingEntity())
				return wizEntity;
		}
		return null;
	}
	
	
	private void parseDefinition(Element wizardDef){
		
		this.setWizardId(wizardDef.getAttribute(ATTR_ID));
		this.setWizardDescription(wizardDef.getAttribute(ATTR_DESCRIPTION));
		this.setIndependentPages(SCXmlUtil.getBooleanAttribute(wizardDef, ATTR_INDEPENDENT_PAGES));
		this.setFlowController(wizardDef.getAttribute(ATTR_FLOW_CONTROLLER));
		this.setFinishImpl(wizardDef.getAttribute(ATTR_FINISH_IMPL));
		this.setCancelImpl(wizardDef.getAttribute(ATTR_CANCEL_IMPL));
		// Unlike the independent-pages flag, extensible is read with an extra argument of true.
		this.setExtensible(SCXmlUtil.getBooleanAttribute(wizardDef, ATTR_EXTENSIBLE,true));
		
		
		Element entities = SCXmlUtil.getChildElement(wizardDef,EL_WIZARDENTITIES);
		Element transitions = SCXmlUtil.getChildElement(wizardDef,EL_WIZARDTRANSITIONS);
		Element categories = SCXmlUtil.getChildElement(wizardDef,EL_pageCategoRIES);
		
		/**
		 * It is important to load pageCategories before entities
		 * since page entity loading depends on the ability to get pageCategory
		 * Also entity should be loaded before transition since transitions depend on entities
		 */
		parseAndLoadCategories(categories);	
		parseAndLoadEntityDef(entities);		
		parseAndLoadTransitions(transitions);		
	}
	



	private void parseAndLoadTransitions(Element transitions) {
		
		Iterator itr = SCXmlUtil.getChildren(transitions);
		Element transition = null;
		while(itr.hasNext()){
			transition = (Element)itr.next();
			String id = transition.getAttribute(ATTR_ID);
			// A later transition with the same id replaces the earlier one in the map.
			transitionsMap.put(id,new SCUIWizardTransition(transition,this));
		}
	}
	
	public SCUIWizardEntity getWizardEntity(String id){
		
		// Returns null when no entity has this id.
		return (SCUIWizardEntity)this.entitiesMap.get(id);
		
	}
	
	private void parseAndLoadEntityDef(Element entities) {
		Iterator itr = SCXmlUtil.getChildren(entities);
		Element entity = null;
		while(itr.hasNext()){
			entity = (Element)itr.next();
			String id = entity.getAttribute(SCUIWizardEntity.ATTR_ID);
			String type = entity.getAttribute(SCUIWizardEntity.ATTR_TYPE);
			
			// PAGE and WIZARD entities both become page holders, which resolve their category
			// through this object. RULE entities get a rule holder, and any other type value is
			// skipped and never reaches the map.
			if(type.equals(SCUIWizardEntity.PAGE) || type.equals(SCUIWizardEntity.WIZARD)){
				// A repeated id replaces the earlier entity, so only the last definition with that
				// id is kept.
				entitiesMap.put(id, new SCUIWizardPageHolder(entity,this));
			}	
			else if(type.equals(SCUIWizardEntity.RULE)){
				entitiesMap.put(id, new SCUIWizardRuleHolder(entity));
			}
		}
	}

	public HashMap getEntitiesMap() {
		return entitiesMap;
	}
	public void setEntitiesMap(HashMap entitiesMap) {
		this.entitiesMap = entitiesMap;
	}
	public HashMap getTransitionsMap() {
		return transitionsMap;
	}
	public void setTransitionsMap(HashMap transitionMap) {
		this.transitionsMap = transitionMap;
	}
	public HashMap getPageCategoriesMap() {
		return pageCategoriesMap;
	}
	public void setPageCategoriesMap(HashMap pageCategoriesMap) {
		this.pageCategoriesMap = pageCategoriesMap;
	}
	
	
	public void setStartingEntity(SCUIWizardEntity wizardEntity) {
		
		// The given entity is marked as start, and the loop then clears the flag on every other
		// mapped entry, so getStartingEntity afterwards finds only this one. An entity that is not
		// in the map still gets the flag, while every mapped entity loses it.
		wizardEntity.setStartingEntity(true);
		
		Iterator itr = this.entitiesMap.keySet().iterator();
		SCUIWizardEntity temp =null;
		while(itr.hasNext()){
			temp = (SCUIWizardEntity)this.entitiesMap.get(itr.next());
			if(temp ==  wizardEntity)
				wizardEntity.setStartingEntity(true);
			else
				temp.setStartingEntity(false);
			
			
		}
		
	}	
	
	
	
	private void parseAndLoadCategories(Element categories) {
		Iterator itr = SCXmlUtil.getChildren(categories);
		Element category = null;
		while(itr.hasNext()){
			category = (Element)itr.next();
			String id = category.getAttribute(ATTR_ID);
			// Categories are keyed by id, and page holders built afterwards look them up through
			// getPageCategory.
			this.pageCategoriesMap.put(id, new SCUIWizardPageCategory(category));
		}
	}
	
	public ISCUIWizardPageCategory getPageCategory(String id){
		
		// Returns null when no category has this id, and a page holder then stores that null as
		// its category.
		return (ISCUIWizardPageCategory)this.pageCategoriesMap.get(id);
		
	}
	public boolean isIndependentPages() {
		return isIndependentPages;
	}
	public void setIndependentPages(boolean isIndependentPages) {
		this.isIndependentPages = isIndependentPages;
	}
	public String getFlowController() {
		return flowController;
	}
	public void setFlowController(String flowController) {
		this.flowController = flowController;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getFinishImpl() {
		return finishImpl;
	}
	public void setFinishImpl(String finish) {
		this.finishImpl = finish;
	}
	public String getCancelImpl() {
		return cancelImpl;
	}
	public void setCancelImpl(String cancel) {
		this.cancelImpl = cancel;
	}
	
	
	
}
