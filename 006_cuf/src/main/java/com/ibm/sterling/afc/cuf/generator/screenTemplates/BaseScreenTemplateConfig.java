/*
 * Registers screen template definitions from metadata XML and answers lookups on them by template
 * name or by root node name. addTemplateDef builds one map per template from the Metadata child
 * and stores that same map in both lookup tables. The map holds the definition element, the
 * metadata element, every Metadata attribute under its own name, and the Class objects that could
 * be loaded. Each getter picks a table, fetches the template's map and reads one key, returning
 * null when no template is registered under the given name.
 */
package com.ibm.sterling.afc.cuf.generator.screenTemplates;

import com.obbenor.baseutil.SCXmlUtil;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BaseScreenTemplateConfig implements IScreenTemplateConfig {
	
	/**
	 * Maps a template name to that template's map; configMapForRootNodeName holds the same map
	 * objects, keyed by the rootNodeName attribute.
	 */
	private Map configMap = new HashMap();
	private Map configMapForRootNodeName = new HashMap();
	
	public void addTemplateDef(Element templateMetadataXML) {
		
		
		// Every value is read from the Metadata child, so the argument must be the element that
		// contains Metadata, not Metadata itself.
		Element metadataElem = SCXmlUtil.getChildElement(templateMetadataXML, "Metadata");
		String name = metadataElem.getAttribute("name");
		String layoutImplClassName = metadataElem.getAttribute("layoutImplClassName");
		String behaviorImplClassName = metadataElem.getAttribute("behaviorImplClassName");
		String beforeImplClassName = metadataElem.getAttribute("beforeImplClassName");
		String afterImplClassName = metadataElem.getAttribute("afterImplClassName");
		String rootNodeName = metadataElem.getAttribute("rootNodeName");
		Element definitionXML = loadTemplateDeifnitionXML(templateMetadataXML); 
		Map templateMap = new HashMap();
		// Capitalised keys hold objects built here, while the lowercase keys added below are raw
		// attribute strings, so getLayoutImplClassName reads layoutImplClassName but
		// getLayoutImplClass reads LayoutImplClass.
		templateMap.put("DefinitionXml", definitionXML);
		
		templateMap.put("ConfigMetadata",templateMetadataXML);
		NamedNodeMap attributes = metadataElem.getAttributes();
		// Every Metadata attribute is copied as a string, so getTemplateAttribute can return any
		// of them, e.g. xsdFileName, name or rootNodeName.
		for(int i=0; i<attributes.getLength(); i++){
			Node attrNode = attributes.item(i);
			templateMap.put(attrNode.getNodeName(), attrNode.getNodeValue());
		}
		
		if(layoutImplClassName != null){
			Class layoutImplClass = null;
			try {
				// A class that cannot be loaded is skipped, leaving its key absent, so the
				// matching Class getter returns null while the name getter still returns the
				// string.
				layoutImplClass = Class.forName(layoutImplClassName);
				templateMap.put("LayoutImplClass",layoutImplClass);
			} catch (ClassNotFoundException e) {
				// class not available; leave it unset
			}
		}
		
		if(behaviorImplClassName != null){
			Class behaviorImplClass = null;
			try {
				behaviorImplClass = Class.forName(behaviorImplClassName);
				templateMap.put("BehaviorImplClass",behaviorImplClass);
			} catch (ClassNotFoundException e) {
				// class not available; leave it unset
			}
		}
		
		if(beforeImplClassName != null){
			Class beforeImplClass = null;
			try {
				beforeImplClass = Class.forName(beforeImplClassName);
				templateMap.put("BeforeImplClass",beforeImplClass);
			} catch (ClassNotFoundException e) {
				// class not available; leave it unset
			}
		}
		if(afterImplClassName != null){
			Class afterImplClass = null;
			try {
				afterImplClass = Class.forName(afterImplClassName);
				templateMap.put("AfterImplClass", afterImplClass);
			} catch (ClassNotFoundException e) {
				// class not available; leave it unset
			}
		}
		// A later definition with the same name or the same rootNodeName replaces the earlier one
		// in that table only; e.g. templates A and B that both use rootNodeName Form stay separate
		// by name, but lookups by Form reach B.
		configMap.put(name,templateMap);
		configMapForRootNodeName.put(rootNodeName, templateMap);
	}
	

	
	/**
	 * Returns the DefinitionXml child of Metadata, which addTemplateDef stores under the
	 * DefinitionXml key.
	 */
	private Element loadTemplateDeifnitionXML(Element templateMetadataXML){
		Element metadataElem = SCXmlUtil.getChildElement(templateMetadataXML, "Metadata");
		Element defXml = SCXmlUtil.getChildElement(metadataElem, "DefinitionXml");
		return defXml;
	}

	public String getLayoutImplClassName(String name) {
				
			Map templateMap = (Map)configMap.get(name);
			if(templateMap != null)
			return(String)templateMap.get("layoutImplClassName");
		
			return null;
			
	}

	public Class getLayoutImplClass(String name) {
		
		Map templateMap = (Map)configMap.get(name);
		if(templateMap != null)
		return(Class)templateMap.get("LayoutImplClass");
	
		return null;
		
	}

	public Class getTemplateBeforeImplClass(String name) {
		Map templateMap = (Map)configMap.get(name);
		if(templateMap != null)
		return(Class)templateMap.get("BeforeImplClass");
	
		return null;
	}


	public Class getTemplateAfterImplClass(String name) {
		Map templateMap = (Map)configMap.get(name);
		if(templateMap != null)
		return(Class)templateMap.get("AfterImplClass");
	
		return null;
	}
	
	public Class getLayoutImplClassForRootNodeName(String rootNodeName) {
		
		Map templateMap = (Map)configMapForRootNodeName.get(rootNodeName);
		if(templateMap != null)
		return(Class)templateMap.get("LayoutImplClass");
	
		return null;
		
	}
	public Class getTemplateBeforeImplClassForRootNodeName(String rootNodeName) {
		Map templateMap = (Map)configMapForRootNodeName.get(rootNodeName);
		if(templateMap != null)
		return(Class)templateMap.get("BeforeImplClass");
	
		return null;
	}


	public Class getTemplateAfterImplClassForRootNodeName(String rootNodeName) {
		Map templateMap = (Map)configMapForRootNodeName.get(rootNodeName);
		if(templateMap != null)
		return(Class)templateMap.get("AfterImplClass");
	
		return null;
	}

	public String getTemplateXSDFileName(String name) {
		Map templateMap = (Map)configMap.get(name);
		if(templateMap != null)
		return(String)templateMap.get("xsdFileName");
	
		return null;
		
	}

	public String getTemplateBeforeImplClassName(String name) {
		Map templateMap = (Map)configMap.get(name);
		if(templateMap != null)
		return(String)templateMap.get("beforeImplClassName");
	
		return null;
	}

	public String getTemplateAfterImplClassName(String name) {
		Map templateMap = (Map)configMap.get(name);
		if(templateMap != null)
		return(String)templateMap.get("afterImplClassName");
	
		return null;
	}

	/**
	 * Returns the Document that owns the DefinitionXml element, which is the whole document the
	 * element belongs to rather than one rooted at it.
	 */
	public Document getTemplateDefXML(String name) {
		Map templateMap = (Map)configMap.get(name);
		if(templateMap != null)
		return ((Element)templateMap.get("DefinitionXml")).getOwnerDocument();
	
		return null;
	}
	/**
	 * Returns the stored map itself, so changes a caller makes show up in later lookups by both
	 * name and root node name.
	 */
	public Map getTemplateDefMetadata(String name) {
		Map templateMap = (Map)configMap.get(name);
		if(templateMap != null)
		return templateMap;
	
		return null;
	}


	public String getRootNodeName(String name) {
		Map templateMap = (Map)configMap.get(name);
		if(templateMap != null)
		return (String)templateMap.get("rootNodeName");
	
		return null;
	}

	/**
	 * Same lookup as getLayoutImplClassName, but through the root node name table.
	 */
	public String getLayoutImplClassNameFromRootNodeName(String name) {
		Map templateMap = (Map)configMapForRootNodeName.get(name);
		if(templateMap != null)
		return (String)templateMap.get("layoutImplClassName");
	
		return null;
	}


	public String getTemplateXSDFileNameFromRootNodeName(String name) {
		Map templateMap = (Map)configMapForRootNodeName.get(name);
		if(templateMap != null)
		return(String)templateMap.get("xsdFileName");
	
		return null;
	}


	public String getTemplateBeforeImplClassNameFromRootNodeName(String name) {
		Map templateMap = (Map)configMapForRootNodeName.get(name);
		if(templateMap != null)
		return(String)templateMap.get("beforeImplClassName");
	
		return null;
	}


	public String getTemplateAfterImplClassNameFromRootNodeName(String name) {
		Map templateMap = (Map)configMapForRootNodeName.get(name);
		if(templateMap != null)
		return(String)templateMap.get("afterImplClassName");
	
		return null;
	}


	public Document getTemplateDefXMLFromRootNodeName(String name) {
		Map templateMap = (Map)configMapForRootNodeName.get(name);
		if(templateMap != null)
		return ((Element)templateMap.get("DefinitionXml")).getOwnerDocument();
	
		return null;
	}


	public Map getTemplateDefMetadataFromRootNodeName(String name) {
		Map templateMap = (Map)configMapForRootNodeName.get(name);
		if(templateMap != null)
		return templateMap;
	
		return null;
	}


	/**
	 * A reverse lookup: it reads the name attribute stored for the template registered under this
	 * root node name.
	 */
	public String getTemplateNameFromRootNodeName(String name) {
		Map templateMap = (Map)configMapForRootNodeName.get(name);
		if(templateMap != null)
		return (String)templateMap.get("name");
	
		return null;
	}

	/**
	 * attrName may be any key of the template map, so the result may be a String, an Element, a
	 * Class or, for a missing key, null.
	 */
	public Object getTemplateAttribute(String templateName,
			String attrName) {
		Map templateMap = (Map)configMap.get(templateName);
		if(templateMap != null)
		return templateMap.get(attrName);
	
		return null;
	}

	public Object getTemplateAttributeForRootNodeName(String rootNodeName,
			String attrName) {
		Map templateMap = (Map)configMapForRootNodeName.get(rootNodeName);
		if(templateMap != null)
		return templateMap.get(attrName);
	
		return null;
	}

	public String getBehaviorImplClassName(String name) {
		Map templateMap = (Map)configMap.get(name);
		if(templateMap != null)
			return(String)templateMap.get("behaviorImplClassName");
	
		return null;
	}

	public Class getBehaviorImplClass(String name) {
		Map templateMap = (Map)configMap.get(name);
		if(templateMap != null)
			return(Class)templateMap.get("BehaviorImplClass");
	
		return null;
	}

	public String getBehaviorImplClassNameFromRootNodeName(String rootNodeName) {
		Map templateMap = (Map)configMapForRootNodeName.get(rootNodeName);
		if(templateMap != null)
			return(String)templateMap.get("behaviorImplClassName");
	
		return null;
	}

	/**
	 * Returns null when no template has this root node name or when its behavior class could not
	 * be loaded.
	 */
	public Class getBehaviorImplClassForRootNodeName(String rootNodeName) {
		Map templateMap = (Map)configMapForRootNodeName.get(rootNodeName);
		if(templateMap != null)
			return(Class)templateMap.get("BehaviorImplClass");
	
		return null;
	}
}
