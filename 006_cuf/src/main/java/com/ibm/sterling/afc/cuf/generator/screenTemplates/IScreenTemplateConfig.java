package com.ibm.sterling.afc.cuf.generator.screenTemplates;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IScreenTemplateConfig {

	/**
	 * The attribute name that holds the template name in the template configuration 
	 * XML.
	 */
	public static final String templateNameAttr = "name";
	/**
	 * The attribute name that holds the behavior implementation class name in the 
	 * template configuration XML.
	 */
	public static final String templateBehaviorImplClassNameAttr = "behaviorImplClassName";
	/**
	 * The attribute name that holds the layout implementation class name in the 
	 * template configuration XML.
	 */
	public static final String templateLayoutImplClassNameAttr = "layoutImplClassName";
	/**
	 * The attribute name that holds the before convert implementation class name in
	 * the template configuration XML.
	 */
	public static final String templateBeforeImplClassNameAttr = "beforeImplClassName";
	/**
	 * The attribute name that holds the after convert implementation class name in 
	 * the template configuration XML.
	 */
	public static final String templateAfterImplClassNameAttr = "afterImplClassName";
	/**
	 * The attribute name that holds the template xsd name in the template 
	 * configuration XML.
	 */
	public static final String templateXSDFileNameAttr = "xsdFileName";
	/**
	 * The attribute name that holds the template root node name in the template 
	 * configuration XML.
	 */
	public static final String templateRootNodeNameAttr = "rootNodeName";
	/**
	 * The node name in the template definition xml that will be used to store 
	 * template definition metadata information.
	 */
	public static final String templateMetadataDefinitionNodeName = "Metadata";
	/**
	 * The key name in templatedefmetadata map that holds the template layout 
	 * implementation class.  
	 */
	public static final String templateLayoutImplClassAttr = "LayoutImplClass";
	/**
	 * The key name in templatedefmetadata map that holds the template behavior 
	 * implementation class.
	 */
	public static final String templateBehaviorImplClassAttr = "BehaviorImplClass";
	/**
	 * The key name in templatedefmetadata map that holds the before convert 
	 * implementation class in the template definition.  
	 */
	public static final String templateBeforeImplClassAttr = "BeforeImplClass";
	/**
	 * The key name in templatedefmetadata map that holds the after convert 
	 * implementation class in the template definition.  
	 */
	public static final String templateAfterImplClassAttr = "AfterImplClass";
	/**
	 * The key name in templatedefmetadata map that holds the template definition in 
	 * the xml format.
	 */
	public static final String templateDefinitionXML = "DefinitionXml";
	/**
	 * The key name in templatedefmetadata map that holds the template configuration 
	 * metadata given in the template configuration xml file.
	 */
	public static final String templateConfigMetadata = "ConfigMetadata";
	
	/**
	 * This method adds the xml template definition to the template configuration 
	 * object so that can be looked up in the future by template name or root node 
	 * name of the xml. This method also loads the xsd file name, layout, behavior 
	 * and before and after convert implementation class names.
	 *  
	 * @param templateElem - xml element that has template definition metadata.
	 */
	public void addTemplateDef(Element templateElem);
	/**
	 * This method returns template definition metadata as map that includes
	 * template xml definition, layout, behavior and before and after convert
	 * implementation class name, the template metadata information from
	 * template configuration file. For key name refer to the field defined in
	 * this interface.
	 * 
	 * @param templateName -
	 *            template name for which the metadata definition will be
	 *            returned.
	 * @return - template definition metadata as map for given template name.
	 */
	public Map getTemplateDefMetadata(String templateName);
	
	/**
	 * This method returns layout implementation class name for the given template 
	 * name from the template configuration xml.
	 *  
	 * @param templateName 
	 * - Template name for which the layout implementation class name will be 
	 * returned
	 * @return - returns layout implementation class name for given template name.
	 */
	public String getLayoutImplClassName(String templateName);	
	/**
	 * This method returns behavior implementation class name for the given template
	 * name from the template configuration xml.
	 *  
	 * @param templateName 
	 * - Template name for which the behavior implementation class name
	 * will be returned.
	 * @return - returns template behavior implementation class name for given
	 * template name.
	 */
	public String getBehaviorImplClassName(String templateName);
	/**
	 * This method returns xsd file name for the given template name from the 
	 * template configuration xml.
	 *  
	 * @param templateName
	 * - Template name for which the xsd file name will be returned.
	 * @return returns xsd file name for given template name.
	 */
	public String getTemplateXSDFileName(String templateName);
	
	/**
	 * This method returns before convert implementation class name for the given
	 * template name from the template configuration xml.
	 *  
	 * @param templateName 
	 * - Template name for which the before convert implementation class 
	 * name will be returned.
	 * @return - returns template before convert implementation class name for given 
	 * template name.
	 */
	public String getTemplateBeforeImplClassName(String templateName);
	/**
	 * This method returns after convert implementation class name for the given 
	 * template name from the template configuration xml. 
	 * 
	 * @param templateName 
	 * - Template name for which the after convert implementation 
	 * class name will be returned.
	 * @return - returns template after convert implementation class name for 
	 * given template name.
	 */
	public String getTemplateAfterImplClassName(String templateName);
	
	/**
	 * This method returns template definition xml for given template name.
	 *  
	 * @param templateName
	 * - Template name for which the template definition xml will be returned.
	 * @return - returns template definition xml for given template name.
	 */
	public Document getTemplateDefXML(String templateName);
	
	/**
	 * This method returns root node name of the template definition xml for the 
	 * given template name.
	 * 
	 * @param templateName
	 * - Name for which the root node name of the template definition xml will 
	 * be returned.  
	 * @return - returns template definition xml root node name for the given 
	 * template name.
	 */
	public String getRootNodeName(String templateName);	
	
	/**
	 * This method return an attribute value for given template name and attribute 
	 * name.
	 * 
	 * @param templateName - Template name for which the attribute value will be 
	 * returned.
	 * @param attributeName - Attribute name for which the attribute value will be
	 * returned.
	 * @return - returns attribute value for given template name and attribute name.
	 */
	public Object getTemplateAttribute(String templateName,String attributeName);
	
	/**
	 * This method return layout implementation class for the given template name 
	 * by loading the class implementation class name.
	 * 
	 * @param templateName 
	 * - Template name for which the layout implementation class will be returned.
	 * @return - returns layout implementation class for given template name.
	 */
	public Class getLayoutImplClass(String templateName);
	
	/**
	 * This method return behavior implementation class for the given template name
	 * and loading the class implementation class name.
	 * 
	 * @param templateName 
	 * - Template name for which the behavior implementation class will be returned.
	 * @return - returns behavior implementation class for given template name.
	 */
	public Class getBehaviorImplClass(String templateName);
	
	/**
	 * This method return before convert implementation class for the given template 
	 * name and loading the class implementation class name.
	 * 
	 * @param templateName 
	 * - Template name for which the before convert implementation class will be 
	 * returned.
	 * @return - returns before convert implementation class for given template name.
	 */
	public Class getTemplateBeforeImplClass(String templateName);
	
	/**
	 * This method return after convert implementation class for the given template
	 * name and loading the class implementation class name.
	 * 
	 * @param templateName 
	 * - Template name for which the after convert implementation class will be 
	 * returned.
	 * @return - returns after convert implementation class for given template name.
	 */
	public Class getTemplateAfterImplClass(String templateName);
	
	/**
	 * This method returns template definition metadata as map that includes template 
	 * xml definition, layout, behavior and before and after convert implementation 
	 * class name, the template metadata information from template configuration file. 
	 * For key name refer to the field defined in this interface.
	 * 
	 * @param rootNodeName 
	 * - template root node name for which the metadata definition will be returned.
	 * @return - template definition metadata as map for given template root node name.
	 */	
	public Map getTemplateDefMetadataFromRootNodeName(String rootNodeName);
	
	/**
	 * This method returns layout implementation class name for the given template 
	 * root node name from the template configuration xml.
	 * 
	 * @param rootNodeName 
	 * - Template root node name for which the layout implementation class name will 
	 * be returned
	 * @return - returns layout implementation class name for given template root node name.
	 */
	public String getLayoutImplClassNameFromRootNodeName(String rootNodeName);
	
	/**
	 * This method returns behavior implementation class name for the given template
	 * root node name from the template configuration xml.
	 * 
	 * @param rootNodeName 
	 * - Template root node name for which the behavior implementation class name will be 
	 * returned.
	 * @return - returns template behavior implementation class name for given template 
	 * root node name.
	 */
	public String getBehaviorImplClassNameFromRootNodeName(String rootNodeName);

	/**
	 * This method returns xsd file name for the given template root node name from
	 * the template configuration xml.
	 * 
	 * @param rootNodeName 
	 * - Template root node name for which the xsd file name will be returned.
	 * @return - returns xsd file name for given template root node name.
	 */
	public String getTemplateXSDFileNameFromRootNodeName(String rootNodeName);
	
	/**
	 * This method returns before convert implementation class name for the given 
	 * template root node name from the template configuration xml.
	 * 
	 * @param rootNodeName 
	 * - Template root node name for which the before convert implementation class 
	 * name will be returned.
	 * @return - returns template before convert implementation class name for given 
	 * template root node name.
	 */
	public String getTemplateBeforeImplClassNameFromRootNodeName(String rootNodeName);
	
	/**
	 * This method returns after convert implementation class name for the given 
	 * template root node name from the template configuration xml. 
	 * 
	 * @param rootNodeName - Template root node name for which the after convert 
	 * implementation class name will be returned.
	 * @return - returns template after convert implementation class name for given 
	 * template root node name.
	 */
	public String getTemplateAfterImplClassNameFromRootNodeName(String rootNodeName);
	
	/**
	 * This method returns template definition xml for given template root node name.
 	 * 
	 * @param rootNodeName 
	 * - Template root node name for which the template definition xml will be returned.
	 * @return - returns template definition xml for given template root node name.
	 */
	public Document getTemplateDefXMLFromRootNodeName(String rootNodeName);	

	/**
	 * This method returns template name for the given template root node name from
	 * the template configuration xml.
	 * 
	 * @param rootNodeName - Template root node name for which the template name will 
	 * be returned.
	 * @return - returns template name for given template root node name.
	 */
	public String getTemplateNameFromRootNodeName(String rootNodeName);
	
	/**
	 * This method returns an attribute value for given template root node name and 
	 * attribute name.
	 * 
	 * @param rootNodeName 
	 * - Template root node name for which the attribute value will be returned.
	 * @param attributeName - Attribute name for which the attribute value will be 
	 * returned.
	 * @return - returns attribute value for given template root node name and attribute 
	 * name.
	 */
	public Object getTemplateAttributeForRootNodeName(String rootNodeName,String attributeName);
	
	/**
	 * This method return layout implementation class for the given template root node
	 * name by loading the class implementation class name.
	 * 
	 * @param rootNodeName - Template root node name for which the layout implementation 
	 * class will be returned.
	 * @return - returns layout implementation class for given template root node name.
	 */
	public Class getLayoutImplClassForRootNodeName(String rootNodeName);
	
	/**
	 * This method return behavior implementation class for the given template root 
	 * node name and loading the class implementation class name.
	 * 
	 * @param rootNodeName 
	 * - Template root node name for which the behavior implementation class will be  
	 * returned.
	 * @return - returns behavior implementation class for given template root node 
	 * name.
	 */
	public Class getBehaviorImplClassForRootNodeName(String rootNodeName);
	
	/**
	 * This method return before convert implementation class for the given template 
	 * root node name and loading the class implementation class name.
	 * 
	 * @param rootNodeName 
	 * - Template root node name for which the before convert implementation class 
	 * will be returned.
	 * @return - returns before convert implementation class for given template root 
	 * node name.
	 */
	public Class getTemplateBeforeImplClassForRootNodeName(String rootNodeName);
	
	/**
	 * This method return after convert implementation class for the given 
	 * template root node name and loading the class implementation class name.
	 * 
	 * @param rootNodeName 
	 * - Template root node name for which the after convert implementation class 
	 * will be returned.
	 * @return - returns after convert implementation class for given template root 
	 * node name.
	 */
	public Class getTemplateAfterImplClassForRootNodeName(String rootNodeName);

}
