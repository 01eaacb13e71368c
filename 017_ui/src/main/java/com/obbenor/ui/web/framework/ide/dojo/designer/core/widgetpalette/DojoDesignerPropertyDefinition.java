package com.obbenor.ui.web.framework.ide.dojo.designer.core.widgetpalette;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.helpers.DojoDesignerMappedPropertiesHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.apache.commons.collections.iterators.ArrayListIterator;
import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DojoDesignerPropertyDefinition {

	private final Logger logger = SCUILoggerHelper.getLogger(DojoDesignerPropertyDefinition.class);
	
	private static final String SHORT_DESCRIPTION_APPENDER = "Short";
	
	private Element initialPropertyDefinitionXml = null;
	private Element propertyDefinitionXml = null;

	private boolean isDefinitionComplete = false;
	private boolean isSuperclassMergeComplete = false;
	private boolean isValidXml = false;
	private boolean isObjectPropDef = false;
	
	private String propertyKey = null;
	private String propertyName = null;
	private String description = null;
	private String shortDescription = null;
	private String globalizedDescription = null;
	private String isGlobalizable = null;
	private String editor = null;
	private String defaultValueProvider = null;
	private String validators = null;
	
	private String propertyType = null;
	private String propertySuperclassName = null;
	
	private HashMap<String, Element> propertyNameToPropertyElementMap = new HashMap<String, Element>();
	private HashMap<String, Element> propertyNameToPropertyElementMapImportedFromSuperclass = new HashMap<String, Element>();
	
	/**
	 * Constructor for the class
	 * 
	 * @param propertyElement - input property definition
	 * 
	 * @throws DojoDesignerException
	 */
	public DojoDesignerPropertyDefinition( Element propertyElement ) throws DojoDesignerException {
		initialPropertyDefinitionXml = propertyElement;
		// The copy is what gets parsed and rewritten, so attribute updates and merges never touch
		// the caller's element; initialPropertyDefinitionXml keeps the untouched input.
		propertyDefinitionXml = SCXmlUtil.getCopy(initialPropertyDefinitionXml);
		
		parseComponentDefinitionXml();
	}
	
	/**
	 * Getter for the property description, this includes the merged superclass
	 * properties if specified
	 * 
	 * @return Element - xml form of the property description
	 */
	public Element getPropertyDefinitionXml() {
		return propertyDefinitionXml;
	}
	
	/**
	 * Returns whether the property definition is complete with all the children
	 * or not, used for datatype array and object, for other data types this will
	 * return false
	 * 
	 * @return boolean - whether definition is complete or not
	 */
	public boolean isPropertyDefinitionComplete() {
		return isDefinitionComplete;
	}

	/**
	 * Returns whether the property definition is merged with a 
	 * superclass property definition
	 * 
	 * @return boolean - superclass merge complete status
	 */
	public boolean isPropertyMergedWithSuperclass() {
		return isSuperclassMergeComplete;
	}

	/**
	 * Getter for the is valid xml flag
	 * 
	 * @return boolean - valid xml flag
	 */
	public boolean isXmlDefinitionValid() {
		return isValidXml;
	}

	/**
	 * Getter for the is type object flag
	 * 
	 * @return boolean - is type object flag
	 */
	public boolean isObjectPropertyDef() {
		return isObjectPropDef;
	}
	
	/** 
	 * Getter for the propertyKey attribute in the property definition
	 * 
	 * @return String - valid property key 
	 */
	public String getPropertyKey() {
		return propertyKey;
	}

	/** 
	 * Getter for the propertyName attribute in the property definition
	 * 
	 * @return String - valid property name 
	 */
	public String getPropertyName() {
		return propertyName;
	}

	/** 
	 * Getter for the unique identifier in the property definition
	 * 
	 * @return String - valid property identifier 
	 */
	public String getPropertyIdentifier() {
		// propertyKey identifies the property when present, otherwise propertyName. This is the
		// same key used in the child property maps.
		return SCUIUtils.isVoid(propertyKey) ? propertyName : propertyKey;
	}

	/** 
	 * Getter for the description attribute in the property definition
	 * 
	 * @return String - description 
	 */
	public String getDescription() {
		return description;
	}

	/** 
	 * Getter for the shortDescription attribute in the property definition
	 * 
	 * @return String - short description 
	 */
	public String getShortDescription() {
		return shortDescription;
	}

	/** 
	 * Getter for the globalizedDescription attribute in the property definition
	 * 
	 * @return String - globalized description 
	 */
	public String getGlobalizedDescription() {
		return globalizedDescription;
	}
	
	/** 
	 * Getter for the isGlobalizable attribute in the property definition
	 * 
	 * @return String - whether globalizable or not
	 */
	public String getIsGlobalizable() {
		return isGlobalizable;
	}

	/** 
	 * Getter for the editor attribute in the property definition
	 * 
	 * @return String - editor mapped key
	 */
	public String getEditorKey() {
		return editor;
	}

	/** 
	 * Getter for the defaultValueProvider attribute in the property definition
	 * 
	 * @return String - defaultValueProvider mapped key
	 */
	public String getDefaultValueProviderKey() {
		return defaultValueProvider;
	}
	
	/** 
	 * Getter for the validators attribute in the property definition
	 * 
	 * @return String - validators list mapped key
	 */
	public String getValidatorsKey() {
		return validators;
	}
	
	
	/** 
	 * Getter for the property type in the property definition
	 * 
	 * @return String - property type
	 */
	public String getPropertyType() {
		return propertyType;
	}

	/** 
	 * Getter for the propertySuperclassName in the property definition
	 * 
	 * @return String - superclass name
	 */
	public String getPropertySuperclassName() {
		return propertySuperclassName;
	}
	
	/** 
	 * Getter for the child properties map
	 * 
	 * @return HashMap<String, Element> - map of the child property identifier 
	 *  and child property element
	 */
	public HashMap<String, Element> getChildPropertyMap() {
		// The live map is returned, so changes made by callers affect merging and completion.
		return propertyNameToPropertyElementMap;
	}

	/**
	 * Merges the child properties of the superclass property definition 
	 *  that are not already defined in this property definition
	 * 
	 * @param propertySuperclassDef - superclass property definition
	 */
	public void mergeWithSuperclass( DojoDesignerPropertyDefinition propertySuperclassDef ) {
		HashMap<String, Element> superclassChildPropertyMap = propertySuperclassDef.getChildPropertyMap();
		Iterator<Entry<String, Element>> it = superclassChildPropertyMap.entrySet().iterator();
		
		while (it.hasNext()) {
			Entry<String, Element> entry = it.next();
			String superclassPropertyIdentifier = entry.getKey();
			Element superclassChildPropertyElement = entry.getValue();
			
			// Child properties defined on this definition take precedence over superclass entries
			// with the same identifier. Only the entries actually taken from the superclass are
			// recorded in the second map, so only those are appended to the XML.
			if ( !propertyNameToPropertyElementMap.containsKey(superclassPropertyIdentifier) ) {
				propertyNameToPropertyElementMap.put(superclassPropertyIdentifier, superclassChildPropertyElement);
				propertyNameToPropertyElementMapImportedFromSuperclass.put(superclassPropertyIdentifier, superclassChildPropertyElement);
			}
		}

		// This runs after the maps are filled, so every element recorded as imported is appended
		// under PropertyList or RepeatingProperty. Entries recorded in an earlier call stay in the
		// imported map and are appended again.
		updatePropertyDefinitionXml();
		
		isSuperclassMergeComplete = true;		
	}

	/**
	 * This API adds the object properties definition for the corresponding properties from the 
	 *  complete property definition map, in case the definition of a property is missing in the map,
	 *	a plain string property definition is used instead
	 * 
	 * @param completePropertyDefinitionMap - map containing the property definition corresponding 
	 *   to a particular key 
	 */
	public void addPropertiesDefToObjectProperties( HashMap<String, DojoDesignerPropertyDefinition> completePropertyDefinitionMap ) {
		String defaultPropertyDefString = "<Property description=\"\" propertyName=\"\" propertyKey=\"\">"
				+ "<TypeList>"
					+ "<Type name=\"string\"/>"
				+ "</TypeList>"
			+ "</Property>";
		
		Document defaultPropertyDoc = SCXmlUtil.createFromString( defaultPropertyDefString );
		Element newElem = null;
		Element elementOfInterest = getParentForPropertiesElement();
		
		// For objects the PropertyDefList is placed under the single Type element. Otherwise it
		// goes under RepeatingProperty, which getParentForPropertiesElement returns for arrays and
		// null for simple types. Construction guarantees exactly one Type, so get(0) is present.
		if ( propertyType.equalsIgnoreCase("object") ) {
			String pathToTypeElement = "TypeList/Type";
			ArrayList<Element> typeElementList = SCXmlUtil.getElements( propertyDefinitionXml, pathToTypeElement );
			elementOfInterest = typeElementList.get(0);
		}
		
		newElem = SCXmlUtil.createChild( elementOfInterest, "PropertyDefList" );

		Iterator<Entry<String, Element>> it = propertyNameToPropertyElementMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Element> entry = it.next();
			Element propertyElement = entry.getValue();
			
			String propertyKey = SCXmlUtil.getAttribute( propertyElement, "propertyKey" );
			String propertyName = SCXmlUtil.getAttribute( propertyElement, "propertyName" );
			String identifier = "";
			
			// This is the same identifier rule used when the map was built: propertyKey wins
			// whenever it is set. completePropertyDefinitionMap must be keyed the same way, or
			// every lookup falls back to the plain string definition.
			if ( SCUIUtils.isVoid(propertyName) ) {
				identifier = propertyKey;
			} else if ( SCUIUtils.isVoid(propertyKey) ) {
				identifier = propertyName;
			} else {
				identifier = propertyKey;
			}
			
			DojoDesignerPropertyDefinition propertyDefinition = completePropertyDefinitionMap.get(identifier);
			Element elementToAppend = null;
			
			if ( SCUIUtils.isVoid(propertyDefinition) ) {
				logger.debug("DojoDesignerPropertyDefinition: Property definition missing for the property identified by - " + identifier);
				
				// try with the basic plain string property definition
				elementToAppend = defaultPropertyDoc.getDocumentElement();
				SCXmlUtil.setAttribute( elementToAppend, "propertyName", propertyName );
				SCXmlUtil.setAttribute( elementToAppend, "propertyKey", propertyKey );
				SCXmlUtil.setAttribute( elementToAppend, "description", propertyName + "_description" );
		    } else {
		    	elementToAppend = propertyDefinition.getPropertyDefinitionXml();
		    }
		    
		    // A nested object definition is completed before it is copied in, so the appended XML
		    // already carries its own PropertyDefList. isDefinitionComplete keeps a shared nested
		    // definition from being expanded twice.
		    if ( !SCUIUtils.isVoid(propertyDefinition) && 
		    		propertyDefinition.isObjectPropertyDef() && 
		    		!propertyDefinition.isPropertyDefinitionComplete() ) {
		    	propertyDefinition.addPropertiesDefToObjectProperties( completePropertyDefinitionMap );
		    	elementToAppend = propertyDefinition.getPropertyDefinitionXml();
		    }
		    
			elementToAppend = SCXmlUtil.getCopy(elementToAppend);

			// The wrapper tag is named after the child's propertyName, or its identifier when the
			// name is void, and the definition's content is merged into it without overwriting.
			Element childElem = SCXmlUtil.createChild( newElem, SCUIUtils.isVoid(propertyName) ? identifier : propertyName );
			SCXmlUtil.mergeElement( elementToAppend, childElem, false );
		}
		
		isDefinitionComplete = true;
	}
	
	/**
	 * Parses the component definition xml and sets the mentioned attributes in this class
	 * 
	 * @throws DojoDesignerException
	 */
	private void parseComponentDefinitionXml() throws DojoDesignerException {
		completeValidationsAndSetProperties();
	}

	/**
	 * Parses the xml, validates mandatory attributes in the document and set 
	 *  whether the xml is valid or not
	 *  
	 * @throws DojoDesignerException
	 */
	private void completeValidationsAndSetProperties() throws DojoDesignerException {
		propertyName = SCXmlUtil.getAttribute( propertyDefinitionXml, "propertyName" );
		if ( SCUIUtils.isVoid(propertyName) ) {
			logger.error("DojoDesignerPropertyDefinition: Property definition element missing mandatory parameter - propertyName");
			throwDojoDesignerException("property definition file is invalid", 
		    		"Property definition element", 
		    		"Property definition xml missing mandatory parameter - propertyName" );
		}
		
		propertyKey = SCXmlUtil.getAttribute( propertyDefinitionXml, "propertyKey" );
		isGlobalizable = SCXmlUtil.getAttribute( propertyDefinitionXml, "isGlobalizable" );
		description = SCXmlUtil.getAttribute( propertyDefinitionXml, "description" );

		// Description is written back first, and the short description is then derived from it.
		// For example, "widthDesc" becomes "widthDescShort", a key that the UI engine resolves to
		// a globalized string.
		globalizeComponents();
		setupShortDescriptionKey();
		
		editor = SCXmlUtil.getAttribute( propertyDefinitionXml, "editor" );
		defaultValueProvider = SCXmlUtil.getAttribute( propertyDefinitionXml, "defaultValueProvider" );
		validators = SCXmlUtil.getAttribute( propertyDefinitionXml, "validators" );
		
		String rootName = propertyDefinitionXml.getTagName();
		if ( !rootName.equals("Property") ) {
			logger.error("DojoDesignerPropertyDefinition: Property definition element does not have root element as - Property");
			throwDojoDesignerException("property definition file is invalid", 
		    		"Property definition element", 
		    		"Property definition xml does not have root element as - Property for " +
		    		"propertyName - " + propertyName );
		}
		
		String pathToTypeElement = "TypeList/Type";
		ArrayList<Element> typeElementList = SCXmlUtil.getElements( propertyDefinitionXml, pathToTypeElement );
		if ( SCUIUtils.isVoid(typeElementList) ) {
			logger.error("DojoDesignerPropertyDefinition: Property definition element missing mandatory element - Type");
			throwDojoDesignerException("property definition file is invalid", 
		    		"Property definition element", 
		    		"Property definition element missing mandatory element - Type" );
		}
		
		// throwDojoDesignerException always throws, so the else branch runs only with exactly one
		// Type element. That makes get(0) and the later single-Type assumptions hold.
		if ( typeElementList.size() != 1 ) {
			logger.error("DojoDesignerPropertyDefinition: Property definition element either does not have the following element or has its multiple instances - Type");
			throwDojoDesignerException("property definition file is invalid", 
		    		"Property definition element", 
		    		"Property definition element either does not have the following element or has its multiple instances - Type" );
		} else {
			Element firstTypeElement = typeElementList.get(0);
			propertyType = firstTypeElement.getAttribute("name");
			if ( SCUIUtils.isVoid(propertyType) ) {
				logger.error("DojoDesignerPropertyDefinition: Property definition element missing mandatory parameter - name in the element - Type");
				throwDojoDesignerException("property definition file is invalid", 
						"Property definition element", 
						"Property definition element missing mandatory parameter - name in the element - Type" );
			}
			
			// The type name is compared ignoring case, so "Object" and "ARRAY" are accepted. Only
			// object and array carry child properties.
			if ( propertyType.equalsIgnoreCase("object") ||
					propertyType.equalsIgnoreCase("array") ) {
				isObjectPropDef = true;
				if ( propertyType.equalsIgnoreCase("object") ) {
					ArrayList<Element> propertySuperclassList = SCXmlUtil.getElements( firstTypeElement, "PropertySuperclasses" );
					if ( !SCUIUtils.isVoid(propertySuperclassList) && 
							propertySuperclassList.size() > 1 ) {
						logger.error("DojoDesignerPropertyDefinition: Property definition element has two or more - PropertySuperclasses");
						throwDojoDesignerException("property definition file is invalid", 
								"Property definition element", 
								"Property definition element has two or more - PropertySuperclasses for " +
								"propertyName - " + propertyName );
					}

					// A single PropertySuperclasses element supplies the superclass through its
					// propertyKey attribute. The real merge happens later through
					// mergeWithSuperclass.
					if ( propertySuperclassList.size() == 1 ) {
						propertySuperclassName = propertySuperclassList.get(0).getAttribute("propertyKey");
					}

					ArrayList<Element> propertyListElementList = SCXmlUtil.getElements( firstTypeElement, "PropertyList" );
					if ( SCUIUtils.isVoid( propertyListElementList ) ) {
				    	logger.error("DojoDesignerPropertyDefinition: Property definition element missing mandatory parameter - PropertyList> for " +
				    			"propertyName - " + propertyName );
				    	throwDojoDesignerException("property definition file is invalid", 
				    		"Property definition element", 
				    		"Property definition element missing mandatory parameter - PropertyList> for " +
				    		"propertyName - " + propertyName );
				    }
					
					if ( propertyListElementList.size() != 1 ) {
						logger.error("DojoDesignerPropertyDefinition: Property definition element contains two or more instances of the element - PropertyList> for " +
								"propertyName - " + propertyName );
				    	throwDojoDesignerException("property definition file is invalid", 
				    		"Property definition element", 
				    		"Property definition element contains two or more instances of the element - PropertyList> for " +
				    		"propertyName - " + propertyName );
					}
					
					else {
						Element propertyListElement = propertyListElementList.get(0);
						ArrayList<Element> propertyElementList = SCXmlUtil.getElements( propertyListElement, "Property" );
						
						if ( !SCUIUtils.isVoid(propertyElementList) ) {
							for (ArrayListIterator it = new ArrayListIterator(propertyElementList.toArray()); it.hasNext();) {
								Element aPropertyElement = (Element) it.next();
								processSinglePropertyElement(aPropertyElement);
							}
						}
					}
				} else {
					ArrayList<Element> repeatingPropertyElementList = SCXmlUtil.getElements( firstTypeElement, "RepeatingProperty" );
					if ( SCUIUtils.isVoid( repeatingPropertyElementList ) ) {
				    	logger.error("DojoDesignerPropertyDefinition: Property definition element missing mandatory parameter - RepeatingProperty> for " +
				    			"propertyName - " + propertyName );
				    	throwDojoDesignerException("property definition file is invalid", 
				    		"Property definition element", 
				    		"Property definition element missing mandatory parameter - RepeatingProperty> for " +
				    		"propertyName - " + propertyName );
				    }
					
					if ( repeatingPropertyElementList.size() != 1 ) {
						logger.error("DojoDesignerPropertyDefinition: Property definition element contains two or more instances of the element - RepeatingProperty> for " +
								"propertyName - " + propertyName );
				    	throwDojoDesignerException("property definition file is invalid", 
				    		"Property definition element", 
				    		"Property definition element contains two or more instances of the element - RepeatingProperty> for " +
				    		"propertyName - " + propertyName );
					}
					
					else {
						Element repeatingPropertyElement = repeatingPropertyElementList.get(0);
						
						ArrayList<Element> propertyElementList = SCXmlUtil.getElements( repeatingPropertyElement, "Property" );
						// An array describes its items with exactly one Property under
						// RepeatingProperty. Zero or more than one is rejected.
						if ( SCUIUtils.isVoid( propertyElementList ) ||
								propertyElementList.size() > 1 ) {
							logger.error("DojoDesignerPropertyDefinition: Property definition has two or more - Property elements under <RepeatingProperty> for " +
									"propertyName - " + propertyName );
							throwDojoDesignerException("property definition file is invalid", 
									"Property definition", 
									"Property definition has two or more - Property elements under <RepeatingProperty> for " +
									"propertyName - " + propertyName );
						}
						
						Element aPropertyElement = propertyElementList.get(0);
						processSinglePropertyElement(aPropertyElement);
						
					}
				}
			}
			
			// This must run after propertyType and isObjectPropDef are set, because the fallback
			// editor, value provider and validators depend on them. isValidXml becomes true only
			// when every check above passed.
			updateValuesFromMappedPropertyRegistry();
			isValidXml = true;
		}
	}
	
	private void processSinglePropertyElement( Element propertyElement ) throws DojoDesignerException {
		String aPropertyKey = propertyElement.getAttribute("propertyKey");
		String aPropertyName = propertyElement.getAttribute("propertyName");
		
		if ( SCUIUtils.isVoid(aPropertyKey) && 
				SCUIUtils.isVoid(aPropertyName) ) {
			logger.error("DojoDesignerPropertyDefinition: Property definition element has both - propertyKey and propertyName " +
					"as void in one of the child properties for the propertyName - " + propertyName );
			throwDojoDesignerException("property definition file is invalid", 
		    		"Property definition element", 
		    		"Property definition element has both - propertyKey and propertyName " +
		    		"as void in one of the child properties for the propertyName - " + propertyName );
		}
		
		// A child is keyed by propertyKey when present, otherwise by propertyName, the same rule
		// getPropertyIdentifier applies. Two children with the same identifier collapse to one
		// entry, and the later element wins.
		if ( !SCUIUtils.isVoid(aPropertyKey) ) {
			propertyNameToPropertyElementMap.put( aPropertyKey, propertyElement );
		} else {
			propertyNameToPropertyElementMap.put( aPropertyName, propertyElement );
		}
	}
	
	private void globalizeComponents() {
		// no globalization for propertydefinition for now, just add the String again
		globalizedDescription = description;
		
		updatePropertyDefinitionXml( "description", globalizedDescription );
	}

	private void setupShortDescriptionKey() {
		// Code to form the key for the short description
		// from this the UI engine will pick the key and construct a globalized string
		shortDescription = description + SHORT_DESCRIPTION_APPENDER;
		updatePropertyDefinitionXml( "shortDescription", shortDescription );
	}
	
	private void updateValuesFromMappedPropertyRegistry() {
		// Editor resolution order: a mapped editor for the editor key, then the globalization
		// editor when isGlobalizable is "true", then a default chosen by type. A type outside the
		// five listed leaves the editor unset.
		String editorImpl = DojoDesignerMappedPropertiesHelper.getMappedEditorsMap().get(editor);
		if ( SCUIUtils.isVoid(editorImpl) ) {
			if ( isGlobalizable.equalsIgnoreCase("true") ) {
				editorImpl = "scextensibility.components.properties.editors.GlobalizationEditor";
			} else {
				if ( propertyType.equalsIgnoreCase("string") ) {
					editorImpl = "scextensibility.components.properties.editors.DefaultStringPropertyEditor";
				} else if ( propertyType.equalsIgnoreCase("number") ) {
					editorImpl = "scextensibility.components.properties.editors.DefaultNumberPropertyEditor";
				} else if ( propertyType.equalsIgnoreCase("boolean") ) {
					editorImpl = "scextensibility.components.properties.editors.DefaultBooleanPropertyEditor";
				} else if ( propertyType.equalsIgnoreCase("object") ) {
					editorImpl = "scextensibility.components.properties.editors.DefaultObjectPropertyEditor";
				} else if ( propertyType.equalsIgnoreCase("array") ) {
					editorImpl = "scextensibility.components.properties.editors.DefaultArrayPropertyEditor";
				}
			}
		}
		updatePropertyDefinitionXml( "editor", editorImpl );
		
		// Object and array properties get no default value provider unless one is mapped. All
		// other types fall back to reading the default value from the property definition.
		String defaultValueProviderImpl = DojoDesignerMappedPropertiesHelper.getMappedDefaultValueProvidersMap().get(defaultValueProvider);
		if ( SCUIUtils.isVoid(defaultValueProviderImpl) &&
				!isObjectPropDef ) {
			defaultValueProviderImpl = "scextensibility.components.properties.defaultValueProviders.DefaultValueFromPropertyDef";
		}
		updatePropertyDefinitionXml( "defaultValueProvider", defaultValueProviderImpl );
		
		ArrayList<String> validatorList = new ArrayList<String>();
		if ( !SCUIUtils.isVoid(validators) ) {
			// Validator keys are separated by ";", and each key is replaced by its mapped
			// implementation in the same order. For example, "a;b" becomes "implA;implB". With no
			// keys listed, globalizable properties get the globalization validator and objects get
			// the object validator.
			String[] validatorArray = validators.split(";"); 
			for (int i = 0; i < validatorArray.length; i++) {
				validatorList.add( validatorArray[i] );
			}
		} else {
			if ( isGlobalizable.equalsIgnoreCase("true") ) {
				validatorList.add("globalizationValidator");
			} else if ( propertyType.equalsIgnoreCase("object") ) {
				validatorList.add("defaultObjectPropertyValidator");
			}
		}

		String validatorImplListString = "";
		for (int i = 0; i < validatorList.size(); i++) {
			String anImpl = DojoDesignerMappedPropertiesHelper.getMappedValidatorsMap().get(validatorList.get(i));
			// The first implementation starts the list, and later ones are prefixed with ";".
			if ( SCUIUtils.isVoid(validatorImplListString) ) {
				validatorImplListString = anImpl;
			} else {
				validatorImplListString += ";" + anImpl;
			}
		}
		updatePropertyDefinitionXml( "validators", validatorImplListString );
	}
	
	/**
	 * This appends only the elements imported from the superclass, never this definition's own
	 * children, which are already in the XML.
	 */
	private void updatePropertyDefinitionXml() {
		Element elementOfInterest = getParentForPropertiesElement();
		
		if ( !SCUIUtils.isVoid(elementOfInterest) ) {
			Iterator<Entry<String, Element>> it = propertyNameToPropertyElementMapImportedFromSuperclass.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, Element> entry = it.next();
				Element propertyElement = entry.getValue();

				SCXmlUtil.importElement(elementOfInterest, propertyElement);
			}
		}		
	}
	
	/**
	 * Updates the property definition xml
	 * 
	 * @param attributeName - Attribute to be updated in the property definition element in the xml
	 * @param attributeValue - Attribute value to be updated
	 */
	private void updatePropertyDefinitionXml( 	String attributeName, 
												String attributeValue ) {
		SCXmlUtil.setAttribute( propertyDefinitionXml, attributeName, attributeValue );
	}
	
	/**
	 * 	Returns the element holding the child properties, PropertyList for objects
	 *  and RepeatingProperty for arrays
	 * 
	 * @return Element : if found, null otherwise
	 */
	private Element getParentForPropertiesElement() {
		Element elementOfInterest = null;
		
		// Only object and array definitions have a properties parent. Simple types return null, as
		// does anything other than exactly one Type.
		if ( isObjectPropDef ) {
			String pathToTypeElement = "TypeList/Type";
			ArrayList<Element> typeElementList = SCXmlUtil.getElements( propertyDefinitionXml, pathToTypeElement );
			if ( typeElementList.size() == 1 ) {
				Element firstTypeElement = typeElementList.get(0);
				if ( propertyType.equalsIgnoreCase("array") ) {
					elementOfInterest = SCXmlUtil.getChildElement( firstTypeElement, "RepeatingProperty" );
				} else {
					elementOfInterest = SCXmlUtil.getChildElement( firstTypeElement, "PropertyList" );
				}
			}
		}
		
		return elementOfInterest;
	}

	
	private void throwDojoDesignerException( 	String message, 
												String errorField, 
												String errorValue ) 
	throws DojoDesignerException {
		// Callers receive the field and value as extra error info, which names the element that
		// failed validation.
		DojoDesignerException ex = new DojoDesignerException(message);
		ex.addMoreErrorInfo(errorField, errorValue);
		throw ex;
	}
}
