package com.ibm.sterling.afc.cuf.generator.screenTemplates;

import com.ibm.sterling.afc.cuf.generator.CUFLogger;
import com.ibm.sterling.afc.cuf.generator.XSDValidator;
import com.obbenor.baseutil.SCXmlUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ScreenTemplateManager {
	/**
	 * Maps an application code to its merged configuration root element. "platform" is the base
	 * that application and extension files merge into.
	 */
	private static Map configXMLMap = new HashMap();
	/**
	 * Keys take the form appCode + "_Application" or appCode + "_Extension", for example
	 * "abc_Application". This lets reloadTemplateConfigWithExtension re-read the same files.
	 */
	private static Map configXMLFileNameMap = new HashMap();
	/**
	 * Maps an application code to the IScreenTemplateConfig built from configXMLMap. It is empty
	 * until initialize or initializeTemplateConfigs runs.
	 */
	private static Map templateConfigObjectMap = new HashMap();
	
	private static String platformConfigFile = "/cuf/screenTemplates/screenTemplateConfig.xml";
	/**
	 * Once this is set, initialize does nothing. Configurations registered later are only picked
	 * up through initializeTemplateConfigs or reloadTemplateConfigWithExtension.
	 */
	private static boolean initilized = false;
	
	public static String defaultAppCode = "platform";	
	
	/**
	 * This method gets the screen object from the given template xml.
	 * 
	 * @param templateXML
	 *            - template xml file which will be converted as screen object
	 *            instance.
	 * @param appCode
	 *            - application code for which the screen object will be returned.
	 * @param filePath - filepath of the templateXML.
	 * @see ScreenTemplateObject
	 */
	public static ScreenTemplateObject getScreenTemplateObj(Element templateXML, String appCode, String filePath) throws ScreenTemplateException {
		// A null or empty code falls back to the platform configuration.
		if(appCode == null || appCode.equals(""))
			appCode = defaultAppCode;
		
		initialize();
		// This is null for an unregistered code. The first call on it then fails inside the try
		// block and surfaces as ScreenTemplateException.
		IScreenTemplateConfig templateConfig = (IScreenTemplateConfig)templateConfigObjectMap.get(appCode);
		
		BaseScreenTemplateLayout screenTemplateLayout = null;
		BaseScreenTemplateBehavior screenTemplateBehavior = null;
		// Kept before the before-convert step can replace templateXML, so the result still records
		// the unconverted input.
		Element sourceTemplateXML = templateXML;
		try{
			String rootNodeName = templateXML.getNodeName();
			String templateName = templateConfig.getTemplateNameFromRootNodeName(rootNodeName);
			String XSDFileName = templateConfig.getTemplateXSDFileName(templateName);
			Class layoutImplclass = templateConfig.getLayoutImplClass(templateName);
			Class behaviorImplclass = templateConfig.getBehaviorImplClass(templateName);
			Class preImplclass = templateConfig.getTemplateBeforeImplClass(templateName);
			Class postImplclass = templateConfig.getTemplateAfterImplClass(templateName);
			
			//Execute the before implementation's execute API if available
			if(preImplclass != null)
			{
				BeforeScreenTemplateConvert preScreenConvertObj = (BeforeScreenTemplateConvert)preImplclass.newInstance();
				templateXML = preScreenConvertObj.executeBeforeConvert(templateXML, filePath);
			}
			//Validate the screen template XML
			isTemplateValid(templateXML, XSDFileName, filePath);
		
			screenTemplateLayout = (BaseScreenTemplateLayout)layoutImplclass.newInstance();
		
			//Initialize the screenTemplate object with the template XML
			ScreenTemplateObject screenTemplateObj = new ScreenTemplateObject(templateXML);
			//Initialize the behavior implementation class if available execute method and convert to screen object 
			if(behaviorImplclass != null)
			{
				screenTemplateBehavior = (BaseScreenTemplateBehavior)behaviorImplclass.newInstance();
				// When a behavior exists, its result replaces the plain object created above, and
				// that result is what the layout step receives.
				screenTemplateObj = screenTemplateBehavior.execute(templateXML, filePath);
			}
			//Convert to screen object
			screenTemplateObj = screenTemplateLayout.execute(templateXML, screenTemplateObj, filePath);
			screenTemplateObj.setSourceTemplateXML(sourceTemplateXML);
			//Execute the after implementation's execute API if available 
			if(postImplclass != null)
			{
				PostScreenTemplateConvert postScreenTemplateObj = (PostScreenTemplateConvert) postImplclass.newInstance();
				screenTemplateObj = postScreenTemplateObj.executePostConvert(screenTemplateObj, filePath);
			}	
			
			return screenTemplateObj;
		}
		catch(Exception e){
			// Every failure in the steps above, including a null configuration or class and failed
			// casts, becomes this one message. The cause is not kept.
			throw new ScreenTemplateException(CUFLogger.getString("Screen Template Exception"));
		}
	}

	/**
	 * This method loads the platform template configuration with given file name.
	 * This template configuration will be used by all the applications as root of
	 * the hierarchy. If this method is not executed the template configuration as
	 * part of platform will not be loaded.
	 * 
	 * @throws ScreenTemplateException
	 *             if platform template configuration doc is not valid
	 */
	public static void registerPlatformTemplateConfig() throws ScreenTemplateException {
		// Loaded as a classpath resource. This must run before any application or extension
		// registration, because those merge into the "platform" entry.
		Document templateMasterConfigDoc = getDocumentForXMLFile(platformConfigFile);
		if (templateMasterConfigDoc != null) {			
			configXMLMap.put(defaultAppCode, templateMasterConfigDoc.getDocumentElement());
		}else{
			throw new ScreenTemplateException(CUFLogger.getString("Screen Template Exception"));
		}
	}
	
	/**
	 * This method loads the application specific template configuration as a child
	 * of the platform template configuration. This method will make sure that all
	 * the templates from the platform are inherited like API's, layout, behavior or
	 * the before, and after convert implementation classes, xsd, etc., by merging
	 * two template configuration XMLs. If same template is defined in the child the
	 * child values will be taken and the missing values will be retrieved from the
	 * platform. This method should be called each time the application is
	 * configured.
	 * 
	 * @param appConfigFileName -
	 *            Application Template Configuration file
	 * @param appCode -
	 *            Application code for which the template configuration will be
	 *            loaded.
	 * @throws ScreenTemplateException
	 *             if application template configuration doc is not valid
	 */
	public static void registerApplicationTemplateConfig(String appConfigFileName, String appCode) throws ScreenTemplateException {
		Document appConfigDoc = getDocumentForXMLFile(appConfigFileName);
		if (appConfigDoc == null) {
			throw new ScreenTemplateException(CUFLogger.getString("Screen Template Exception"));
		}
		// Merges into a copy of the platform element, so the platform entry keeps only the
		// platform's templates.
		Element templatePlatConfig = (Element)configXMLMap.get(defaultAppCode);
		Element templatePlatMasterConfig = templatePlatConfig == null ? null : SCXmlUtil.getCopy(templatePlatConfig);
		Element finalConfigXML = mergeTemplateConfig(templatePlatMasterConfig, appConfigDoc.getDocumentElement());		

		configXMLMap.put(appCode, finalConfigXML);
		configXMLFileNameMap.put(appCode + "_" + "Application", appConfigFileName); 
		
	}
	
	
	/**
	 * This method loads the extension template configuration based on given xml file
	 * name. Make sure that the platform and application template configuration are
	 * loaded before calling this method. The extension template definitions and
	 * configurations will be loaded into the preceding layer in the hierarchy. This
	 * method should be called each time the application is configured.
	 * 
	 * @param extnTempConfigFileName -
	 *            Extension Template Configuration file
	 * @param appCode -
	 *            Application code for which the template configuration will be
	 *            loaded.
	 * @throws ScreenTemplateException - if extension template configuration doc is not valid
	 */
	public static void registerExtensionTemplateConfig(String extnTempConfigFileName, String appCode) throws ScreenTemplateException {
		Document extnConfigDoc = getDocumentForXMLFile(extnTempConfigFileName);
		if (extnConfigDoc == null) {
			throw new ScreenTemplateException(CUFLogger.getString("Screen Template Exception"));
		}
		
		// Requires this application's configuration to be registered already. The extension is
		// merged into that stored element in place.
		Element templateAppMasterConfig = (Element)configXMLMap.get(appCode);
		Element finalConfigXML = mergeTemplateConfig(templateAppMasterConfig, extnConfigDoc.getDocumentElement());
		
		configXMLMap.put(appCode, finalConfigXML);
		configXMLFileNameMap.put(appCode + "_" + "Extension", extnTempConfigFileName); 
	}
	
	/**
	 * This method reloads the template configuration of the given application code
	 * from the application and extension template configuration files registered
	 * earlier, and then initializes the template configuration objects again.
	 * 
	 * @param appCode -
	 *            Application code for which the template configuration will be
	 *            reloaded.
	 * @throws ScreenTemplateException - if a template configuration doc is not valid
	 */
	public static void reloadTemplateConfigWithExtension(String appCode) throws ScreenTemplateException {
		// Drops both the XML and the built object before re-reading. If no application file was
		// registered, the code ends up with no configuration at all.
		configXMLMap.remove(appCode);
		templateConfigObjectMap.remove(appCode);
		if (configXMLFileNameMap.get(appCode + "_" + "Application") != null) {
			registerApplicationTemplateConfig((String)configXMLFileNameMap.get(appCode + "_" + "Application"), appCode);
		}
		if (configXMLFileNameMap.get(appCode + "_" + "Extension") != null) {
			registerExtensionTemplateConfig((String)configXMLFileNameMap.get(appCode + "_" + "Extension"), appCode);
		}
		// Rebuilds the objects for every application code, not only this one.
		initializeTemplateConfigs();
	}
	
	/**
	 * This method initializes template configuration objects from the 
	 * template configuration XMLs for the respective application code.  
	 */
	public static void initializeTemplateConfigs() {
		Iterator it = configXMLMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry)it.next();
			String appCode = (String)pairs.getKey();
			Element masterConfig = (Element)configXMLMap.get(appCode);
			if(masterConfig != null){
				IScreenTemplateConfig templateConfig = new BaseScreenTemplateConfig();
				// Only direct "Template" children are read. Each becomes one template definition
				// through addTemplateDef.
				ArrayList templateElems = SCXmlUtil.getChildren(masterConfig, "Template");
				Iterator templateElemsItr = templateElems.iterator();
				while(templateElemsItr.hasNext()){
					Element templateXML = (Element)templateElemsItr.next();
					templateConfig.addTemplateDef(templateXML);
				}		
				templateConfigObjectMap.put(appCode, templateConfig);	
			}		
		}		
	}

	/**
	 * This method initializes template configuration objects from the template
	 * configuration XMLs for the respective application code. Make sure that the
	 * template configuration XML files should be loaded before calling this method.
	 */
	public static void initialize() {
		if (initilized) {
			return;
		}
		initializeTemplateConfigs();
		initilized = true;
	}

	
	/**
	 * This method takes xml file name as parameter and forms document object.
	 * 
	 * @param file
	 *            file path of xml file will be retrieved in the form of document
	 *            object.
	 * @return - if the given xml path is valid, returns document object instance for
	 *         the given xml file, else null will be returned.
	 */
	public static Document getDocumentForXMLFile(String file) {
		try {
			// Resolved with Class.getResourceAsStream, so a leading "/" means the classpath root.
			// A missing resource returns null instead of throwing.
			InputStream in = ScreenTemplateManager.class.getResourceAsStream(file);
			if (in == null) {
				return null;
			}
			Document outDoc = null;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			//Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The bytes are always decoded as UTF-8, whatever the XML declaration says.
			InputSource source = new InputSource(new BufferedReader(new InputStreamReader(in, "UTF-8")));
			outDoc = builder.parse(source);
			in.close();
			return outDoc;
		} catch (FileNotFoundException fileEx) {
		} catch (ParserConfigurationException parEx) {
		} catch (UnsupportedEncodingException unEcEx) {
		} catch (SAXException sxEx) {
		} catch (IOException ioEx) {
		}
		// Every parse or read failure ends here as null. Callers turn null into
		// ScreenTemplateException.
		return null;
	}		
	
	/** This method merges two template config XMLs for each template defined in the
	 * platform configuration. The second configuration XML overrides the first 
	 * configuration XML especially API's defined as part of APIs section. This 
	 * mainly used when the template references the non-standard layout or behavior 
	 * or before, and after convert implementation classes, xsd, etc. The non-standard 
	 * values if defined in the second template configuration xml overrides the values 
	 * defined in the first template configuration, otherwise the values from first 
	 * template configuration will be used.
	 * 
	 * @param tempConfigOriginal - 
	 * Original template configuration xml.
	 * @param tempConfigOverride - 
	 * template configuration xml that overrides original template configuration xml.
	 * @return - returns the template configuration xml that includes merged 
	 * template configuration xml as specified above.
	 */
	private static Element mergeTemplateConfig(Element tempConfigOriginal, Element tempConfigOverride) {
		// Each overriding "Template" must have a "Metadata" child. Otherwise getAttribute below is
		// called on null.
		ArrayList templateOverrideElems = SCXmlUtil.getChildren(tempConfigOverride, "Template");
		Iterator templateOverrideElemsItr = templateOverrideElems.iterator();
		while(templateOverrideElemsItr.hasNext()){
			Element templateXML = (Element)templateOverrideElemsItr.next();
			Element metadataElem = SCXmlUtil.getChildElement(templateXML, IScreenTemplateConfig.templateMetadataDefinitionNodeName);
			String templateName = metadataElem.getAttribute(IScreenTemplateConfig.templateNameAttr);
			// Matches by the "name" attribute of Template/Metadata in the original configuration.
			Element originalTemplateElem = SCXmlUtil.getElementByAttribute(tempConfigOriginal, "/Template/" + IScreenTemplateConfig.templateMetadataDefinitionNodeName, IScreenTemplateConfig.templateNameAttr, templateName);
			if(originalTemplateElem == null){
				// A template that is new in the override is appended to the original as a whole.
				SCXmlUtil.importElement(tempConfigOriginal, templateXML);
			}else{
				// For a template that exists in both, the override's values are merged into the
				// original Template element, while the original's other values remain.
				SCXmlUtil.mergeElement(templateXML, (Element)originalTemplateElem.getParentNode(), false);
			}
		}
		return tempConfigOriginal;
	}
	
	/**
	 * Does nothing when there is no XSD name or no element. Otherwise it runs the standard schema
	 * check first and then the custom check. Either one failing throws.
	 */
	public static void isTemplateValid(Element templateXML, String XSDFileName, String filePath) throws ScreenTemplateException{
		if(XSDFileName != null && !XSDFileName.equals("") && templateXML != null)
		{
			String elemString = SCXmlUtil.getString(templateXML);
			try {
				// Re-serialized with String.getBytes, which uses the platform default charset.
				InputStream elemInSrc = new ByteArrayInputStream(elemString.getBytes());
				SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");				
				// The standard check opens XSDFileName as a file system path relative to the
				// working directory.
				File schemaLocation = new File(XSDFileName);
				Schema schema = factory.newSchema(schemaLocation);
				Validator validator = schema.newValidator();
				Source source = new StreamSource(elemInSrc);
				validator.validate(source);
			}catch(SAXException ex){
				throw new ScreenTemplateException(CUFLogger.getString("Screen Template Exception"));
			}catch (IOException e){
				throw new ScreenTemplateException(CUFLogger.getString("Screen Template Exception"));
			}
			//This code is to enable CUF custom validation
			try {
				InputSource elemInSrc = new InputSource(new ByteArrayInputStream(elemString.getBytes()));
				// The custom validator is given "/cuf/" plus the same XSD name and the template's
				// file path.
				XSDValidator validator = new XSDValidator("/cuf/");
				validator.parse(elemInSrc, XSDFileName ,filePath);
			}catch(SAXException ex){
				throw new ScreenTemplateException(CUFLogger.getString("Screen Template Exception"));
			}catch (IOException e){
				throw new ScreenTemplateException(CUFLogger.getString("Screen Template Exception"));
			}			
		}
	}
	
	private static void mergeXMLs(Element originalTemplateElem, Element templateXML) {
		NamedNodeMap attributes = templateXML.getAttributes(); 
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			if (attribute.getNodeType() == Node.ATTRIBUTE_NODE)
				originalTemplateElem.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
			else if (attribute.getNodeType() == Node.ELEMENT_NODE) {
				Element originalTemplateChildElem = SCXmlUtil.getChildElement(originalTemplateElem, attribute.getNodeName());
				if(originalTemplateElem == null)
					originalTemplateElem = SCXmlUtil.importElement(originalTemplateElem, (Element)attribute);
				else mergeXMLs(originalTemplateChildElem, (Element)attribute);
			}
		}
 	}
}
