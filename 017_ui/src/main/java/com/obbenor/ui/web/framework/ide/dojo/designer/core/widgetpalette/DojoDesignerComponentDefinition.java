/*
 * Loads one widget's component definition XML, checks it and keeps its settings in memory, so that
 * superclass definitions can later be merged in. The constructor keeps the given document's root
 * unchanged and makes a working copy. It validates the copy, then reads its attributes and its
 * superclass, property and allowed-parent children into fields, lists and a property map.
 * mergeComponentWithSuperclass adds only entries the component lacks and also records them in
 * separate "imported" collections. updateComponentDefinitionXml then writes those imported entries
 * into the copy, and addDefElementsToComponentDefinitionXml appends a PropertyDefList built from
 * the supplied property definitions; both belong after every merge.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.core.widgetpalette;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections.iterators.ArrayListIterator;
import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This represents the in-memory representation of component definition xml
 */
public class DojoDesignerComponentDefinition {

	private final Logger logger = SCUILoggerHelper
			.getLogger(DojoDesignerComponentDefinition.class);

	// represents original component definition xml
	private Element initialComponentDefinitionXml = null;

	// represents current/modified component definition xml
	private Element componentDefinitionXml = null;

	/**
	 * Set only by addDefElementsToComponentDefinitionXml, after the PropertyDefList has been
	 * appended to the working copy.
	 */
	private boolean isDefinitionComplete = false;

	/**
	 * No merge method changes this flag; a caller records the outcome through
	 * setSuperclassMergeStatus.
	 */
	private boolean isSuperclassMergeComplete = false;

	// represents if the component xml is valid or not
	private boolean isValidXml = false;

	// following are instance variables for various elements/attributes
	private Boolean includeComponentInDesigner;
	/**
	 * Filled by parseComponentDefinitionXml, and false when the attribute is void. Each Boolean
	 * holds a value once construction succeeds, because a failed validation throws before the
	 * object exists.
	 */
	private Boolean canInstantiateWidget;
	private Boolean isComponentExtension = null;
	private String componentCategory = null;
	private String styleClassName = null;
	private String componentContributor = null;
	private String componentDisplayName = null;
	private String globalizedComponentDisplayName = null;
	private String componentDocumentation = null;
	private String globalizedComponentDocumentation = null;
	private String componentMetadataName = null;
	private String dojoImplClass = null;
	/**
	 * Holds the Superclass elements in document order; superclassNameList holds their
	 * componentMetadataName values in the same order.
	 */
	private ArrayList<Element> superclassList = new ArrayList<Element>();
	private ArrayList<String> superclassNameList = new ArrayList<String>();
	private ArrayList<Element> allowedParentList = new ArrayList<Element>();
	/**
	 * Holds only what mergeAllowedParents added. updateComponentDefinitionXml writes just these
	 * collections into the copy, since the component's own entries are already in it.
	 */
	private ArrayList<Element> allowedParentListImportedFromSuperclass = new ArrayList<Element>();
	private ArrayList<String> allowedParentNameList = new ArrayList<String>();
	private ArrayList<String> allowedParentNameListImportedFromSuperclass = new ArrayList<String>();
	/**
	 * Keyed by propertyName. After merges it also holds superclass properties, and
	 * addPropertyDefListElement iterates over all of them.
	 */
	private HashMap<String, Element> propertyNameToPropertyElementMap = new HashMap<String, Element>();
	/**
	 * Holds only the properties mergeProperties added, and is always a subset of the map above.
	 */
	private HashMap<String, Element> propertyNameToPropertyElementMapImportedFromSuperclass = new HashMap<String, Element>();

	/**
	 * Validation throws DojoDesignerException on the first problem it finds, so every constructed
	 * object has passed validation and has its fields parsed.
	 */
	public DojoDesignerComponentDefinition(Document componentDefinitionXmlDoc)
			throws DojoDesignerException {

		this.initialComponentDefinitionXml = componentDefinitionXmlDoc
				.getDocumentElement();
		// Later writes go to this copy: the globalized attributes, events, imported superclass
		// elements and the PropertyDefList. initialComponentDefinitionXml stays as it was given.
		this.componentDefinitionXml = SCXmlUtil
				.getCopy(initialComponentDefinitionXml);

		parseComponentDefinitionXml();
	}

	/**
	 * This method returns the current/modified component definition xml
	 */
	public Element getComponentDefinitionXml() {
		return componentDefinitionXml;
	}

	/**
	 * This flag, if set to true , indicates that componentDefinitionXml
	 * contains the property definitions
	 */
	public boolean isComponentDefinitionComplete() {
		return this.isDefinitionComplete;
	}

	/**
	 * This flag, if set to true , indicates that componentDefinition is merged
	 * with its superclass definitions
	 */
	public boolean isComponentMergedWithSuperclass() {
		return this.isSuperclassMergeComplete;
	}

	/**
	 * Neither merge method calls this; a caller sets it after mergeComponentWithSuperclass.
	 */
	public void setSuperclassMergeStatus(boolean mergeStatus) {
		this.isSuperclassMergeComplete = mergeStatus;
	}

	/**
	 * This method returns if the component definition xml passed while
	 * constructing this object was valid
	 */
	public boolean isXmlDefinitionValid() {
		return this.isValidXml;
	}

	/**
	 * Unboxes the Boolean parsed during construction, which is true only when the attribute was
	 * "true" in any letter case.
	 */
	public boolean getCanInstantiateWidget() {
		return this.canInstantiateWidget;
	}

	public boolean isComponentAnExtension() {
		return this.isComponentExtension;
	}

	public String getComponentCategory() {
		return componentCategory;
	}

	public String getComponentContributor() {
		return componentContributor;
	}

	public String getComponentDisplayName() {
		return componentDisplayName;
	}

	public String getGlobalizedComponentDisplayName() {
		return globalizedComponentDisplayName;
	}

	public String getComponentDocumentation() {
		return componentDocumentation;
	}

	public String getGlobalizedComponentDocumentation() {
		return globalizedComponentDocumentation;
	}

	public String getComponentMetadataName() {
		return componentMetadataName;
	}

	public String getDojoImplClassName() {
		return dojoImplClass;
	}

	/**
	 * These getters return the live lists and map, not copies. The merge methods read another
	 * definition's collections through them, and a caller's changes to them alter this object.
	 */
	public ArrayList<String> getSuperclassNameList() {
		return superclassNameList;
	}

	public ArrayList<Element> getAllowedParentList() {
		return allowedParentList;
	}

	public ArrayList<String> getAllowedParentNameList() {
		return allowedParentNameList;
	}

	public HashMap<String, Element> getPropertyMap() {
		return propertyNameToPropertyElementMap;
	}

	/**
	 * Imports the given event definition list element into the component
	 * definition xml
	 */
	public void updateComponentXmlWithEvents(
			Element eventDefinitionListElement) {
		// Appends the event list directly under the root of the working copy; no field records it.
		SCXmlUtil.importElement(componentDefinitionXml,
				eventDefinitionListElement);
	}

	/**
	 * Entries already present in this component are kept and the superclass versions are dropped.
	 * When several superclasses are merged in turn, the first one merged wins for a shared name,
	 * because its entries count as the component's own on later calls.
	 */
	public void mergeComponentWithSuperclass(
			DojoDesignerComponentDefinition superclassDefinition) {

		mergeProperties(superclassDefinition);
		mergeAllowedParents(superclassDefinition);
	}

	/**
	 * Should run after all merges, because the PropertyDefList covers every entry of the property
	 * map, merged ones included.
	 */
	public void addDefElementsToComponentDefinitionXml(
			HashMap<String, DojoDesignerPropertyDefinition> propertiesDefinitionMap) {

		addPropertyDefListElement("PropertyDefList", propertiesDefinitionMap);
		isDefinitionComplete = true;
	}

	/**
	 * Update the component definition with PropertyList element from superclass
	 * Update the component definition with AllowedParentList element from
	 * superclass
	 */
	public void updateComponentDefinitionXml() {
		// Meant for use after all merges. The imported collections are never cleared, so a second
		// call would append the same elements again.
		Element propertyListElem = SCXmlUtil.getChildElement(
				componentDefinitionXml, "PropertyList");
		addElementsImportedFromSuperclassToComponent(propertyListElem,
				propertyNameToPropertyElementMapImportedFromSuperclass);

		Element allowedParentListElem = SCXmlUtil.getChildElement(
				componentDefinitionXml, "AllowedParentList");
		// Iterates over an array snapshot of the list rather than over the list itself.
		ArrayListIterator it = new ArrayListIterator(
				allowedParentListImportedFromSuperclass.toArray());
		while (it.hasNext()) {
			Element allowedParentElem = (Element) it.next();
			SCXmlUtil.importElement(allowedParentListElem, allowedParentElem);
		}
	}

	/*
	 * Private methods
	 */

	private void validateComponentDefinitionXml() throws DojoDesignerException {
		// Root name needs to be - ComponentDefinition
		String rootName = componentDefinitionXml.getTagName();
		// The checks run in a fixed order, and throwDojoDesignerException always throws, so only
		// the first failure is reported. isValidXml becomes true only when every check passes.
		if (!rootName.equals("ComponentDefinition")) {

			this.logger
					.error("DojoDesignerComponentDefinition: Component definition xml does not have root element as - ComponentDefinition");
			throwDojoDesignerException(
					"component definition file is invalid",
					"Component definition xml",
					"Component definition xml does not have root element as - ComponentDefinition");

		}

		// componentCategory is mandatory
		String componentCategory = SCXmlUtil.getAttribute(
				componentDefinitionXml, "componentCategory");
		// isVoid also rejects a present but empty attribute, so componentCategory="" fails just
		// like a missing attribute.
		if (SCUIUtils.isVoid(componentCategory)) {

			this.logger
					.error("DojoDesignerComponentDefinition: Component definition xml missing mandatory parameter - componentCategory");
			throwDojoDesignerException(
					"component definition file is invalid",
					"Component definition xml",
					"Component definition xml missing mandatory parameter - componentCategory");
		}

		// componentDisplayName is mandatory
		String componentDisplayName = SCXmlUtil.getAttribute(
				componentDefinitionXml, "componentDisplayName");
		if (SCUIUtils.isVoid(componentDisplayName)) {

			this.logger
					.error("DojoDesignerComponentDefinition: Component definition xml missing mandatory parameter - componentDisplayName");
			throwDojoDesignerException(
					"component definition file is invalid",
					"Component definition xml",
					"Component definition xml missing mandatory parameter - componentDisplayName");
		}

		// componentDocumentation is mandatory
		String componentDocumentation = SCXmlUtil.getAttribute(
				componentDefinitionXml, "componentDocumentation");
		if (SCUIUtils.isVoid(componentDocumentation)) {

			this.logger
					.error("DojoDesignerComponentDefinition: Component definition xml missing mandatory parameter - componentDocumentation");
			throwDojoDesignerException(
					"component definition file is invalid",
					"Component definition xml",
					"Component definition xml missing mandatory parameter - componentDocumentation");
		}

		// componentMetadataName is mandatory
		String componentMetadataName = SCXmlUtil.getAttribute(
				componentDefinitionXml, "componentMetadataName");
		if (SCUIUtils.isVoid(componentMetadataName)) {

			this.logger
					.error("DojoDesignerComponentDefinition: Component definition xml missing mandatory parameter - componentMetadataName");
			throwDojoDesignerException(
					"component definition file is invalid",
					"Component definition xml",
					"Component definition xml missing mandatory parameter - componentMetadataName");
		}

		// ComponentSuperclasses is mandatory. However, superclass list can be
		// empty
		Element componentSuperclasses = SCXmlUtil.getChildElement(
				componentDefinitionXml, "ComponentSuperclasses");
		// Only the element has to be present; an empty ComponentSuperclasses with no Superclass
		// children passes.
		if (SCUIUtils.isVoid(componentSuperclasses)) {

			this.logger
					.error("DojoDesignerComponentDefinition: Component definition xml missing mandatory element - ComponentSuperclasses");
			throwDojoDesignerException(
					"component definition file is invalid",
					"Component definition xml",
					"Component definition xml missing mandatory element - ComponentSuperclasses");
		} else {
			// each superclass element has a mandatory attribute -
			// componentMetadataName
			ArrayList<Element> superclassList = SCXmlUtil.getElements(
					componentSuperclasses, "Superclass");
			if (!SCUIUtils.isVoid(superclassList)) {

				ArrayListIterator it = new ArrayListIterator(
						superclassList.toArray());
				while (it.hasNext()) {
					Element anElement = (Element) it.next();

					String aSuperclassName = anElement
							.getAttribute("componentMetadataName");
					// Element.getAttribute returns an empty string for a missing attribute, which
					// isVoid rejects, so absent and empty names fail alike.
					if (SCUIUtils.isVoid(aSuperclassName)) {

						this.logger
								.error("DojoDesignerComponentDefinition: Component definition xml missing mandatory parameter - componentMetadataName");
						throwDojoDesignerException(
								"component definition file is invalid",
								"<Superclass>",
								"Component definition xml missing mandatory parameter - componentMetadataName");
					}
				}
			}
		}

		// ComponentImplClasses is mandatory
		Element componentImplClasses = SCXmlUtil.getChildElement(
				componentDefinitionXml, "ComponentImplClasses");
		// Only the element's presence is checked; its dojoImplClass attribute is read later
		// without validation.
		if (SCUIUtils.isVoid(componentImplClasses)) {

			this.logger
					.error("DojoDesignerComponentDefinition: Component definition xml missing mandatory element - ComponentImplClasses");
			throwDojoDesignerException(
					"component definition file is invalid",
					"Component definition xml",
					"Component definition xml missing mandatory element - ComponentImplClasses");
		}

		// PropertyList is mandatory. However, property list can be empty
		Element propertyList = SCXmlUtil.getChildElement(
				componentDefinitionXml, "PropertyList");
		if (SCUIUtils.isVoid(propertyList)) {

			this.logger
					.error("DojoDesignerComponentDefinition: Component definition xml missing mandatory element - PropertyList");
			throwDojoDesignerException(
					"component definition file is invalid",
					"Component definition xml",
					"Component definition xml missing mandatory element - PropertyList");
		}

		// AllowedParentList is mandatory. However, list can be empty
		Element allowedParentList = SCXmlUtil.getChildElement(
				componentDefinitionXml, "AllowedParentList");
		if (SCUIUtils.isVoid(allowedParentList)) {

			this.logger
					.error("DojoDesignerComponentDefinition: Component definition xml missing mandatory element - AllowedParentList");
			throwDojoDesignerException(
					"component definition file is invalid",
					"Component definition xml",
					"Component definition xml missing mandatory element - AllowedParentList");
		}

		// Validation passed. Set the flag
		this.isValidXml = true;
	}

	private void parseComponentDefinitionXml() throws DojoDesignerException {

		// A failed validation throws out of here, so the guard below is reached only when
		// isValidXml is true.
		validateComponentDefinitionXml();

		// Parse only a validated component definition xml
		if (this.isValidXml) {

			// fetch all the following attributes from the componentDefinition
			// element
			String includeComponentInDesigner = SCXmlUtil.getAttribute(
					componentDefinitionXml, "includeComponentInDesigner");
			String canInstantiateWidget = SCXmlUtil.getAttribute(
					componentDefinitionXml, "canInstantiateWidget");
			String isComponentExtension = SCXmlUtil.getAttribute(
					componentDefinitionXml, "isComponentExtension");
			String styleClassName = SCXmlUtil.getAttribute(
					componentDefinitionXml, "styleClassName");
			String componentContributor = SCXmlUtil.getAttribute(
					componentDefinitionXml, "componentContributor");

			// If missing, fall back to default values
			this.includeComponentInDesigner = new Boolean(
					SCUIUtils.isVoid(includeComponentInDesigner) ? "false"
							: includeComponentInDesigner);
			// Boolean(String) gives true only for "true" ignoring case: "TRUE" yields true, while
			// "1" or "yes" yields false.
			this.canInstantiateWidget = new Boolean(
					SCUIUtils.isVoid(canInstantiateWidget) ? "false"
							: canInstantiateWidget);
			this.isComponentExtension = new Boolean(
					SCUIUtils.isVoid(isComponentExtension) ? "false"
							: isComponentExtension);
			this.componentCategory = SCXmlUtil.getAttribute(
					componentDefinitionXml, "componentCategory");
			// A missing styleClassName becomes "" and a missing contributor becomes "application".
			// The mandatory attributes need no default because validation already required them.
			this.styleClassName = SCUIUtils.isVoid(styleClassName) ? ""
					: styleClassName;
			this.componentContributor = SCUIUtils.isVoid(componentContributor) ? "application"
					: componentContributor;
			this.componentDisplayName = SCXmlUtil.getAttribute(
					componentDefinitionXml, "componentDisplayName");
			this.componentDocumentation = SCXmlUtil.getAttribute(
					componentDefinitionXml, "componentDocumentation");
			this.componentMetadataName = SCXmlUtil.getAttribute(
					componentDefinitionXml, "componentMetadataName");

			// Must follow the assignments above, because it copies the display name and
			// documentation fields.
			globalizeComponents();
			processChildElements();
		}
	}

	/**
	 * Both globalized fields end up equal to the raw attributes, and writing them back leaves the
	 * copy's attribute values unchanged.
	 */
	private void globalizeComponents() {

		// No globalization is done here; display name and documentation are
		// used as they are.

		this.globalizedComponentDisplayName = this.componentDisplayName;
		this.globalizedComponentDocumentation = this.componentDocumentation;

		// Update the component definition xml document copy
		SCXmlUtil.setAttribute(this.componentDefinitionXml,
				"componentDisplayName", this.globalizedComponentDisplayName);
		SCXmlUtil.setAttribute(this.componentDefinitionXml,
				"componentDocumentation",
				this.globalizedComponentDocumentation);
	}

	/**
	 * Relies on validation, which guarantees that ComponentSuperclasses, ComponentImplClasses,
	 * PropertyList and AllowedParentList all exist.
	 */
	private void processChildElements() {

		ArrayList<Element> elementList = null;

		// Process ComponentSuperclasses
		Element componentSuperclasses = SCXmlUtil.getChildElement(
				this.componentDefinitionXml, "ComponentSuperclasses");
		elementList = SCXmlUtil.getElements(componentSuperclasses, "Superclass");
		// A null map selects the list branch, so each Superclass element also adds its
		// componentMetadataName to superclassNameList.
		processIndividualElementsInList(elementList, null, this.superclassList,
				"componentMetadataName");

		// Process ComponentImplClasses
		Element componentImplClasses = SCXmlUtil.getChildElement(
				this.componentDefinitionXml, "ComponentImplClasses");
		this.dojoImplClass = SCXmlUtil.getAttribute(componentImplClasses,
				"dojoImplClass");

		// Process PropertyList
		Element propertyList = SCXmlUtil.getChildElement(
				this.componentDefinitionXml, "PropertyList");
		elementList = SCXmlUtil.getElements(propertyList, "Property");
		// A null list selects the map branch, keyed by each Property's propertyName attribute.
		processIndividualElementsInList(elementList,
				this.propertyNameToPropertyElementMap, null,
				"propertyName");

		// Process AllowedParentList
		Element allowedParentList = SCXmlUtil.getChildElement(
				this.componentDefinitionXml, "AllowedParentList");
		elementList = SCXmlUtil.getElements(allowedParentList, "AllowedParent");
		// AllowedParent elements take the list branch, and their names go to allowedParentNameList
		// because their tag is not Superclass.
		processIndividualElementsInList(elementList, null,
				this.allowedParentList, "componentMetadataName");
	}

	/**
	 * The callers pass either a map with a null list or a null list's counterpart, never both.
	 * primaryKey names the attribute that serves as the map key or as the value for the name
	 * lists.
	 */
	private void processIndividualElementsInList(
			ArrayList<Element> elementList,
			HashMap<String, Element> mapToUpdate,
			ArrayList<Element> arraylistToUpdate, String primaryKey) {

		ArrayListIterator it = new ArrayListIterator(elementList.toArray());
		while (it.hasNext()) {
			Element anElement = (Element) it.next();

			// update ArrayList if no HashMap is given
			if (SCUIUtils.isVoid(mapToUpdate)) {
				// Update ArrayList
				arraylistToUpdate.add(anElement);

				// Additionally update superclassNameList or
				// allowedParentNameList
				additionalProcessingForArrayLists(anElement, primaryKey);
			} else {
				String primaryKeyValue = SCXmlUtil.getAttribute(anElement,
						primaryKey);
				// With duplicate keys the later element wins; two Property elements named "label"
				// leave only the second in the map.
				mapToUpdate.put(primaryKeyValue, anElement);
			}
		}
	}

	private void additionalProcessingForArrayLists(Element inputElement,
			String key) {

		String tagName = inputElement.getTagName();
		String valueToAdd = SCXmlUtil.getAttribute(inputElement, key);
		// Every tag other than Superclass, here AllowedParent, goes to allowedParentNameList, so
		// any new list type routed through this path would land there too.
		if (tagName.equals("Superclass")) {
			superclassNameList.add(valueToAdd);
		} else {
			allowedParentNameList.add(valueToAdd);
		}
	}

	/**
	 * Always throws. The field and value are attached through addMoreErrorInfo, apart from the
	 * general message.
	 */
	private void throwDojoDesignerException(String message, String errorField,
			String errorValue) throws DojoDesignerException {
		DojoDesignerException ex = new DojoDesignerException(message);
		ex.addMoreErrorInfo(errorField, errorValue);
		throw ex;
	}

	/*
	 * Merge methods
	 */

	private void mergeProperties(
			DojoDesignerComponentDefinition superclassDefinition) {

		HashMap<String, Element> superclassPropertyMap = superclassDefinition
				.getPropertyMap();

		// The child map is checked first, and the imported map receives exactly the same
		// additions, which keeps it a subset of the child map.
		addUniqueSuperclassElementsToChild(superclassPropertyMap,
				this.propertyNameToPropertyElementMap,
				this.propertyNameToPropertyElementMapImportedFromSuperclass);
	}

	private void mergeAllowedParents(
			DojoDesignerComponentDefinition superclassDefinition) {

		ArrayList<String> superclassAllowedParentNameList = superclassDefinition
				.getAllowedParentNameList();
		ArrayList<Element> superclassAllowedParentList = superclassDefinition
				.getAllowedParentList();

		ArrayListIterator it = new ArrayListIterator(
				superclassAllowedParentNameList.toArray());

		while (it.hasNext()) {
			String allowedParentName = (String) it.next();
			// Names are deduplicated by string value here. The element list below is deduplicated
			// separately through List.contains, which uses Element.equals rather than the
			// componentMetadataName attribute.
			if (!this.allowedParentNameList.contains(allowedParentName)) {
				this.allowedParentNameList.add(allowedParentName);
				this.allowedParentNameListImportedFromSuperclass
						.add(allowedParentName);
			}
		}

		it = new ArrayListIterator(superclassAllowedParentList.toArray());
		while (it.hasNext()) {
			Element allowedParent = (Element) it.next();
			if (!this.allowedParentList.contains(allowedParent)) {
				this.allowedParentList.add(allowedParent);
				this.allowedParentListImportedFromSuperclass.add(allowedParent);
			}
		}
	}

	/**
	 * Example: superclass keys {a, b} and child keys {a} give a child with {a, b} whose "a" is
	 * still its own, and "b" is also put into childMapToUpdate2.
	 */
	private void addUniqueSuperclassElementsToChild(
			HashMap<String, Element> superclassMap,
			HashMap<String, Element> childMapToUpdate1,
			HashMap<String, Element> childMapToUpdate2) {

		Iterator<Map.Entry<String, Element>> it = superclassMap.entrySet()
				.iterator();

		while (it.hasNext()) {
			Map.Entry<String, Element> entry = it.next();
			String key = entry.getKey();
			Element valueElement = entry.getValue();

			if (!childMapToUpdate1.containsKey(key)) {
				childMapToUpdate1.put(key, valueElement);
				childMapToUpdate2.put(key, valueElement);
			}
		}
	}

	/*
	 * Imports each element of the given map into the given component element
	 */
	private void addElementsImportedFromSuperclassToComponent(
			Element componentElementToUpdate,
			HashMap<String, Element> elementMapToImport) {

		// HashMap iteration order is unspecified, so imported elements are appended in no defined
		// order, and not in their superclass document order.
		Iterator<Map.Entry<String, Element>> it = elementMapToImport
				.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Element> entry = it.next();
			Element requiredElement = entry.getValue();
			SCXmlUtil.importElement(componentElementToUpdate, requiredElement);
		}
	}

	/*
	 * Adds the PropertyDefList element to the component definition
	 */
	private void addPropertyDefListElement(String elementToCreate,
			HashMap<String, DojoDesignerPropertyDefinition> propertiesDefinitionMap) {

		// Each call creates another PropertyDefList child under the root of the working copy.
		Element newElem = SCXmlUtil.createChild(this.componentDefinitionXml,
				elementToCreate);

		// this xml is used in case there is no property definition available
		String defaultPropertyDefString = "<Property description=\"\" propertyName=\"\" propertyKey=\"\"><TypeList><Type name=\"string\"/></TypeList></Property>";
		// Parsed once per call and used as a template for every property that has no definition.
		Document defaultPropertyDoc = SCXmlUtil
				.createFromString(defaultPropertyDefString);

		// The property map is a HashMap, so the children of PropertyDefList come out in no defined
		// order.
		Iterator<Map.Entry<String, Element>> it = propertyNameToPropertyElementMap
				.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Element> entry = it.next();
			String propertyName = entry.getKey();
			Element propertyElement = entry.getValue();
			String propertyKey = propertyElement.getAttribute("propertyKey");

			// the property definition is looked up by propertyKey; the
			// propertyName is used only when propertyKey is missing
			String identifier = "";
			// propertyKey is preferred and propertyName is the fallback. For name "title" and key
			// "lblTitle" the lookup uses "lblTitle"; for name "title" and key "" it uses "title".
			if (SCUIUtils.isVoid(propertyName)) {
				identifier = propertyKey;
			} else if (SCUIUtils.isVoid(propertyKey)) {
				identifier = propertyName;
			} else {
				identifier = propertyKey;
			}

			DojoDesignerPropertyDefinition propertyDefinition = propertiesDefinitionMap
					.get(identifier);
			Element elementToAppend = null;
			// With no definition found, the template's attributes are overwritten with this
			// property's values. For example, propertyName "title" gets description
			// "title_description".
			if (SCUIUtils.isVoid(propertyDefinition)) {
				logger.debug("DojoDesignerComponentDefinition: Property definition missing for the property identified by - "
						+ identifier
						+ " in the component - "
						+ this.componentMetadataName);
				elementToAppend = defaultPropertyDoc.getDocumentElement();
				SCXmlUtil.setAttribute(elementToAppend, "propertyName",
						propertyName);
				SCXmlUtil.setAttribute(elementToAppend, "propertyKey",
						propertyKey);
				SCXmlUtil.setAttribute(elementToAppend, "description",
						propertyName + "_description");
			} else {
				elementToAppend = propertyDefinition
						.getPropertyDefinitionXml();
			}

			// work on a copy, the default element is reused for every property
			elementToAppend = SCXmlUtil.getCopy(elementToAppend);

			// add childElem for each property and merge the original element
			Element childElem = SCXmlUtil.createChild(newElem, propertyName);
			// The child element is named after propertyName, and it receives the content of the
			// copied definition or template.
			SCXmlUtil.mergeElement(elementToAppend, childElem, false);
		}
	}

}
