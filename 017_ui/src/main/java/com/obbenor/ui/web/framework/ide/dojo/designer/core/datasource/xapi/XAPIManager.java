package com.obbenor.ui.web.framework.ide.dojo.designer.core.datasource.xapi;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerPreference;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class handles all requests for XAPI data and the generation of mashups based on templates.
 */
public class XAPIManager {

    /**
     * Logger variable
     */
    private static final Logger _log = SCUILoggerHelper.getLogger(XAPIManager.class);    //NO18N

    // api javadoc path
    protected static final String XAPI_DOCS_PATH = "xapidocs/api_javadocs/XML";
    
    // input and output appender string
    protected static final String INPUT_APPENDER = "_input.xml";
    protected static final String OUTPUT_APPENDER = "_output.xml";
    
    // user exit string
    protected static final String USER_EXIT = "UE";
    
    // xapi type
    protected static final String XAPI_TYPE_API = "api";
    protected static final String XAPI_TYPE_SERVICE = "service";
    
    // attribute string
    protected static final String ATTRIBUTE = "attr";
    
    // id appender and attribute appender
    protected static final String ID_APPENDER = "_";
    protected static final String ATTRIBUTE_APPENDER = "-";
    
    //xapi document
    private static Document xapiDocument;
    
    // xapi map
    private static HashMap<String, Document> xapiMap;
    
    
    /** 
     * Method to initialize XAPI details
     * @throws DojoDesignerException
     */
    public static void initializeXAPIDetails() throws DojoDesignerException {
        loadXAPIDetails();
    }
    
   
    /**
     * Method to load all XAPI data from the file system
     * @throws DojoDesignerException
     */
    protected static void loadXAPIDetails() throws DojoDesignerException {
        try {
            String path = getBaseDirectory();
            File directory = new File(path);
            // A missing directory or a plain file only logs a warning, so the method returns
            // normally and xapiDocument and xapiMap keep their previous values, which stay null if
            // nothing was loaded before.
            if (directory.exists() && !directory.isFile())
            {
                // Finding all the file inside the directory
                File[] fileList = directory.listFiles();
                if (fileList != null && fileList.length > 0) {
                    // initialize the xapi document and map
                    xapiDocument = SCXmlUtil.createDocument("XAPIData");
                    xapiMap = new HashMap<String, Document>();
                    for (int i = 0; i < fileList.length; i++) {
                        File file = fileList[i];
                        // process only those files that have names ending with input.xml and output.xml
                        if (file.getName().endsWith(INPUT_APPENDER) || file.getName().endsWith(OUTPUT_APPENDER)) {
                            String name = "";
                            if (file.getName().endsWith(INPUT_APPENDER)) {
                                // replace removes every occurrence, not only the suffix; a name
                                // holding the suffix twice loses both.
                                name = file.getName().replace(INPUT_APPENDER, "");
                            } else if (file.getName().endsWith(OUTPUT_APPENDER)) {
                                name = file.getName().replace(OUTPUT_APPENDER, "");
                            }
                            // The first four characters of the stem are dropped before the rest is
                            // used as the key; a stem shorter than four characters throws here and
                            // aborts the whole load through the outer catch.
                            String apiName = name.substring(4);
                            // process only those files that have names not ending with UE
                            if (!apiName.endsWith(USER_EXIT) && !apiName.contains(ID_APPENDER) && !xapiMap.containsKey(apiName)) {
                                // create a list containing the input and output xml path
                                List<String> xml =  new ArrayList<String>();
                                // Both file names are always listed, even when only one of them
                                // exists; createXAPIDetailsDocument checks existence per file, so
                                // a missing file leaves an empty XAPIInput or XAPIOutput element.
                                xml.add(name + INPUT_APPENDER);
                                xml.add(name + OUTPUT_APPENDER);
                                
                                setXAPIElement(xapiDocument.getDocumentElement(), apiName);
                                
                                Document detailsDocument = createXAPIDetailsDocument(apiName, xml);
                                xapiMap.put(apiName, detailsDocument);  
                            }                            
                        }                     
                    }
                } else
                    _log.warn("Runtime directory is empty.");
            } else
                _log.warn("Runtime is not configured correctly.");
        } catch (Exception e) {
            String message = "An error occurred while initializing XAPI data";
            _log.error(message, e);
            e.printStackTrace();
            // Any failure, including one from a single malformed name, discards the partial load
            // by throwing, although xapiDocument and xapiMap may already point to the partly
            // filled new objects.
            throw new DojoDesignerException(message, e);
        }
    }
    
    
    /**
     * Method to add an XAPI element for the api to the parent element
     * @param parentElement
     * @param apiName
     * @throws DojoDesignerException 
     */
    protected static void setXAPIElement( Element parentElement, String apiName) throws DojoDesignerException {
        Element apiElement = SCXmlUtil.createChild(parentElement, "XAPI");
        apiElement.setAttribute("Type", XAPI_TYPE_API);
        apiElement.setAttribute("XAPIName", apiName);
    }
    
    
    /**
     * Method to create xml with xapi details
     * @param apiName
     * @param files
     * @return
     * @throws DojoDesignerException
     */
    protected static Document createXAPIDetailsDocument(String apiName, List<String> files) throws DojoDesignerException {
        Document detailsDocument = SCXmlUtil.createDocument("XAPIDetails");
        Element apiElement = SCXmlUtil.createChild(detailsDocument.getDocumentElement(), "XAPI");
        apiElement.setAttribute("Type", XAPI_TYPE_API);
        apiElement.setAttribute("XAPIName", apiName);
        
        Element contentElement = SCXmlUtil.createChild(apiElement, "Content");
        
        // create input and output element and set it up with data
        for (String file : files)
        {
            Element inputOutput = null;
            if (file.endsWith(INPUT_APPENDER)) {
                inputOutput = SCXmlUtil.createChild(contentElement, "XAPIInput");
            } else {
                inputOutput = SCXmlUtil.createChild(contentElement, "XAPIOutput");
            }
            
            // The base directory is looked up again for every file, so a changed preference
            // between calls would point later reads at a different folder.
            String xapiDocumentPath = getBaseDirectory() + "/" + file;
            try {
                File xapiFile = new File(xapiDocumentPath);
                if (xapiFile.exists()) {
                    Document xapiDo = SCXmlUtil.createFromFileOrUrl(xapiDocumentPath);
                    setupInputOutputAttributeData(inputOutput, xapiDo.getDocumentElement());
                }
            } catch (Exception e) {
                String message = "Exception while reading the file " + xapiDocumentPath;
                _log.error(message, e);
                e.printStackTrace();
            }
        }
        return detailsDocument;
    }
    
    
    /**
     * Helper method to get the configured runtime base directory
     * @throws DojoDesignerException
     */
    protected static String getBaseDirectory() throws DojoDesignerException {
        String baseDirectory = DojoDesignerPreference.getDesignerProperty("runtime.base.dir");
        // If the property is unset, string concatenation yields a path starting with the text
        // null, which simply will not exist.
        String path = baseDirectory + "/" + XAPI_DOCS_PATH;
        return path;
    }
        
        
    /**
     * Methods to setup the input output element for the reference xapi details
     * @param inputOutput
     * @param xapiDocumentElement
     */    
    protected static void setupInputOutputAttributeData(Element inputOutput, Element xapiDocumentElement) {        
        Element contentElement = SCXmlUtil.createChild(inputOutput, "Content");
        String id = "Content";
        String label = "Content";
        setIdAndLabelForElement(contentElement, id, label);
        setupChild(contentElement, xapiDocumentElement, id);
    }
    
    
    /**
     * Helper method to create the children node
     * @param parentElement
     * @param id
     * @param label
     */
    protected static void createChildrenNode(Element parentElement, String id, String label) {        
        Element childElement = SCXmlUtil.createChild(parentElement, "children");
        setIdAndLabelForElement(childElement, id, label);
    }
    
    /**
     * Helper method to build the id of a child element or attribute from the parent id
     * @param oldId
     * @param appender
     * @param isAttribute
     */
    public static String getUpdatedId(String oldId, String appender, boolean isAttribute) {        
        // Ids nest by joining the parent id and the name with an underscore, and attributes add a
        // dash suffix; for parent Content and tag Order this gives Content_Order, and its
        // attribute No gives Content_Order_No-attr.
        String id = oldId + ID_APPENDER + appender;
        if (isAttribute)
            id = id + ATTRIBUTE_APPENDER + ATTRIBUTE;
        return id;    
    }
    
      
    
    /**
     * Helper method to setup a children xml element
     * @param parentElement
     * @param element
     * @param id
     */
    protected static void setupChild(Element parentElement, Element element, String id) {
        
        // Each element becomes a children node whose id carries the whole path from Content, so
        // the same tag at different depths gets different ids.
        Element childElement = SCXmlUtil.createChild(parentElement, "children");
        String label = element.getTagName();
        id = getUpdatedId(id, label, false);
        setIdAndLabelForElement(childElement, id, label);
        
        Iterator<Element> iterator = SCXmlUtil.getChildren(element);
        
        while(iterator.hasNext()) {
            Element childChildElement = iterator.next();
            // Child elements are recursed before attributes are added, so in the resulting tree an
            // element's attribute nodes come after its nested element nodes.
            setupChild(childElement, childChildElement, id);
        }
        
        // set up the attributes for each element
        NamedNodeMap map = element.getAttributes();
        if (map != null && map.getLength() > 0) {
            for ( int i=0; i < map.getLength(); i++) {
                Node attributeNode = map.item(i);
                String name = attributeNode.getNodeName();
                
                // Attribute ids end with the attr suffix; setupMashupInputOutputElements relies on
                // that ending to tell attributes from elements.
                String attributeId = getUpdatedId(id, name, true);
                Element childElementForAttribute = SCXmlUtil.createChild(childElement, "children");
                setIdAndLabelForElement(childElementForAttribute, attributeId, name);        
            }
        }
    }

    
    /**
     * Helper method to setup id and label for an element
     * @param parentElement
     * @param id
     * @param label
     */
    protected static void setIdAndLabelForElement(Element parentElement, String id, String label) {        
        Element idElement = SCXmlUtil.createChild(parentElement, "id");
        idElement.setTextContent(id);                
        Element labelElement = SCXmlUtil.createChild(parentElement, "label");
        labelElement.setTextContent(label);        
    }
    
            
    /**
     * Method to retrieve all xapi names from the XAPI Document
     * 
     * @return the xapi document as json data
     * 
     * @throws DojoDesignerException 
     */
    public static String getAPINames() throws DojoDesignerException {
        String data = "";
        // Before a successful load this returns an empty string rather than JSON.
        if (xapiDocument != null) {
            data = SCUIJSONUtils.getJSONFromXML(xapiDocument, null);
        }
        return data;
    }
    
    
    /**
     * Method to get details for a particular API
     * @param name
     * @return api details in json format 
     * @throws com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException 
     */
    public static String getAPIData(String name) throws DojoDesignerException {
        String data = "";
        // An unknown name, or no loaded data, gives an empty string rather than an error.
        if (xapiMap != null && !xapiMap.isEmpty()) {
            Document apiDocument = xapiMap.get(name);
            if (apiDocument != null) {
                data = SCUIJSONUtils.getJSONFromXML(apiDocument, null);
            }
        }
        return data;
    }
    
    
    /**
     * Method to set up the config element in mashup
     * 
     * @param mashup
     * @param mashupConfigInput
     * @param mashupTemplateRefs
     * 
     * @throws com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException 
     */
    protected static void setupConfigInMashup(Element mashup, String mashupConfigInput, 
                                        String mashupTemplateRefs) throws DojoDesignerException {
        
        Element apiElement = SCXmlUtil.getChildElement(mashup, "API");
        if (apiElement == null) {
            return;
        }
                
        
        // This stays null, so setupConfigXml never reaches createMashupConfig from here and only
        // the supplied config text is imported.
        Element xapiInputElement = null;
        
        setupConfigXml(mashup, "Config", xapiInputElement, mashupConfigInput, null);
    }
    
    
    /**
     * Method to create the config XML for the mashup
     * 
     * @param mashup
     * @param elementName
     * @param xapiElement
     * @param apiConfig
     * @param mashupTemplateRefs
     * 
     * @throws com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException
     */
    protected static void setupConfigXml(Element mashup, String elementName, Element xapiElement, 
                                           String apiConfig, String mashupTemplateRefs) throws DojoDesignerException {
        
        // remove the element, if it already exists        
        Element element = SCXmlUtil.getChildElement(mashup, elementName);
        if (element != null) {
            // Removing first keeps exactly one element of this name under the mashup; only the
            // first match is removed.
            mashup.removeChild(element);
        }                
        
        Element configElement = SCXmlUtil.createChild(mashup, elementName);
        
        try {
            // An empty or null config still leaves an empty config element in place.
            if (apiConfig != null && !"".equals(apiConfig)) {
                Document doc = SCXmlUtil.createFromString(apiConfig);
                SCXmlUtil.importElement(configElement, doc.getDocumentElement());
            }
        } catch (Exception e) {
                _log.error("An exception occurred while creating XML for " + elementName + '\n' + e);
                e.printStackTrace();
                throw new DojoDesignerException("An exception occurred while creating XML for " + elementName, e);
        }
        
        if (xapiElement != null) {
            Document refAttributes = null;            
            if (mashupTemplateRefs != null && !"".equals(mashupTemplateRefs)) {
                refAttributes = SCUIJSONUtils.getXmlFromJSON(mashupTemplateRefs);
            }
            createMashupConfig(configElement, xapiElement, refAttributes);
        }
    }
    
    
    /**
     * Method to create mashup config definition
     * 
     * @param configRefernceElement
     * @param refernceElement
     * @param refAttributes
     * @throws DojoDesignerException 
     */
    protected static void createMashupConfig(Element configRefernceElement, Element refernceElement, Document refAttributes) throws DojoDesignerException {
        
        Element contentElement = SCXmlUtil.getChildElement(refernceElement, "Content");
        // Only the first children node under Content is used as the root, which is the document
        // element of the sample file.
        Element baseChildrenElement = SCXmlUtil.getChildElement(contentElement, "children");
        Element element = null;
        setupMashupConfigElements(configRefernceElement, baseChildrenElement, refAttributes, element);
    }
    
    
    /**
     * Helper method to setup the mashup config elements
     * 
     * @param baseElement
     * @param refBaseChildrenElement
     * @param refAttributes
     * @param refAttrNameElement
     * @throws DojoDesignerException 
     */
    protected static void setupMashupConfigElements(Element baseElement, Element refBaseChildrenElement, Document refAttributes, Element refAttrNameElement) throws DojoDesignerException {
        Element idElement = SCXmlUtil.getChildElement(refBaseChildrenElement, "id");
        Element labelElement = SCXmlUtil.getChildElement(refBaseChildrenElement, "label");
        
        // The label becomes the new element's tag name, so every node in the reference tree must
        // carry a label.
        Element element = SCXmlUtil.createChild(baseElement, labelElement.getTextContent());  
        // check for setting the mashupTemplateRef attribute
        Element refAttrNameElem = addMashupTemplateRefAttr(element, idElement.getTextContent(), refAttributes);
               
        ArrayList<Element> children = SCXmlUtil.getChildren(refBaseChildrenElement,"children");
        Iterator<Element> iterator = children.iterator();
        while(iterator.hasNext()) {
            Element childElement = iterator.next();
            setupMashupConfigElements(element, childElement, refAttributes, refAttrNameElem);
        } 
    }
    
    
    /**
     * Method to set up Input Output in Mashup
     * 
     * @param mashup
     * @param inputIdList
     * @param outputIdList
     * @param inputDefaultValues
     * @param outputdDfaultValues
     * @param isCustomInput
     * @param isCustomOutput
     * @param customInput
     * @param customOutput
     * @throws com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException 
     */
    protected static void setupInputOutputInMashup(Element mashup, String[] inputIdList, 
                                        String[] outputIdList, String inputDefaultValues, 
                                        String outputdDfaultValues, String isCustomInput, 
                                        String isCustomOutput, String customInput, String customOutput,
                                        String mashupCommandType, String mashupTemplateRefs) throws DojoDesignerException {
        
        Element apiElement = SCXmlUtil.getChildElement(mashup, "API");
        if (apiElement == null) {
            return;
        }
                
        
        Element xapiInputElement = null;
        Element xapiOutputElement = null;
        
        String apiName = ""; // this can contain the name of the business process as well
        if (XAPI_TYPE_API.equalsIgnoreCase(mashupCommandType)) {            
            // Reference data is needed only when at least one side is not custom; when both are
            // custom the API name is not even read.
            if ("false".equalsIgnoreCase(isCustomInput) || "false".equalsIgnoreCase(isCustomOutput)) {
            
                // get the corresponding apiDocument from the xapi map            
                apiName = apiElement.getAttribute("Name");
                // A blank API name returns before the Input and Template elements are rebuilt, so
                // existing ones stay unchanged.
                if (apiName == null || "".equals(apiName)) {
                    return;
                }            
                // This uses the loaded map directly, so calling it before initializeXAPIDetails
                // has run fails with a null pointer.
                Document xapiDocument = xapiMap.get(apiName);
                if (xapiDocument == null) {
                    throw new DojoDesignerException("Details not found with for API " + apiName);
                }
                Element documentElement = xapiDocument.getDocumentElement();
                Element xapiElement = SCXmlUtil.getChildElement(documentElement, "XAPI");
                Element contentElement = SCXmlUtil.getChildElement(xapiElement, "Content");
                xapiInputElement = SCXmlUtil.getChildElement(contentElement, "XAPIInput");
                xapiOutputElement = SCXmlUtil.getChildElement(contentElement, "XAPIOutput");
            }
        } else {
            // For services the flow name is read but the reference elements stay null, so only
            // custom XML can fill Input and Template.
            apiName = apiElement.getAttribute("flowName");
        }
        
                
        // Only the Template side passes template references, so MashupTemplateRef attributes are
        // set on output elements only.
        setInputOutputXML(inputIdList, mashup, "Input", inputDefaultValues, xapiInputElement, isCustomInput, customInput, null);                
        setInputOutputXML(outputIdList, mashup, "Template", outputdDfaultValues, xapiOutputElement, isCustomOutput, customOutput, mashupTemplateRefs);
    }
    
    /**
     * Method to create the input and output XML
     * 
     * @param idList
     * @param mashup
     * @param elementName
     * @param defaultValues
     * @param refernceElement
     * @param customInput
     * @param mashupTemplateRefs
     * 
     * @throws com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException
     */
    protected static void setInputOutputXML(String[] idList, Element mashup, 
                                           String elementName, String defaultValues, Element refernceElement, 
                                           String customInput, String customInputXml, String mashupTemplateRefs) throws DojoDesignerException {
        
        // remove the element, if it already exists        
        Element element = SCXmlUtil.getChildElement(mashup, elementName);
        if (element != null) {
            mashup.removeChild(element);
        }                
        
        Element inputElement = SCXmlUtil.createChild(mashup, elementName);    
        
        // Custom XML takes precedence over the selected ids; a null or invalid string here throws
        // after the old element was already removed.
        if ("true".equalsIgnoreCase(customInput)) {
            try {
                Document doc = SCXmlUtil.createFromString(customInputXml);
                SCXmlUtil.importElement(inputElement, doc.getDocumentElement());
            } catch (Exception e) {
                _log.error("An exception occurred while creating XML for " + elementName + '\n' + e);
                e.printStackTrace();
                throw new DojoDesignerException("An exception occurred while creating XML for " + elementName, e);
            }
        } else {
            // With no selected ids or no reference data, the element is left empty.
            if (idList != null && idList.length > 0 && refernceElement != null) {
                Document refAttributes = null;
                if (defaultValues != null && !"".equals(defaultValues)) {
                    refAttributes = SCUIJSONUtils.getXmlFromJSON(defaultValues);
                }
                List<String> idArrayList = Arrays.asList(idList);        
                Document refAttributesForMashupTemplate = null;
                if (mashupTemplateRefs != null && !"".equals(mashupTemplateRefs)) {
                    refAttributesForMashupTemplate = SCUIJSONUtils.getXmlFromJSON(mashupTemplateRefs);
                }

                createMashupInputOutput(inputElement, idArrayList, refernceElement, refAttributes, refAttributesForMashupTemplate);
            } 
        }       
    }
    
    
    /**
     * Method to create mashup input and output definition
     */    
    protected static void createMashupInputOutput(Element inputOutputElement, List<String> idList, 
                                                    Element refernceElement, Document refAttributes, Document refAttributesForMashupTemplate ) throws DojoDesignerException {
        
        Element contentElement = SCXmlUtil.getChildElement(refernceElement, "Content");
        Element baseChildrenElement = SCXmlUtil.getChildElement(contentElement, "children");
        Element element = null;
        setupMashupInputOutputElements(inputOutputElement, idList, baseChildrenElement, refAttributes, refAttributesForMashupTemplate, element);
    }
    
    /**
     * Helper method to set up the input and output elements
     */   
    protected static void setupMashupInputOutputElements(Element baseElement, List<String> idList, Element refBaseChildrenElement, Document refAttributes, Document refAttributesForMashupTemplate, Element refAttrNameElement) throws DojoDesignerException {
        Element idElement = SCXmlUtil.getChildElement(refBaseChildrenElement, "id");
        
        // A node is kept only if its own id was selected; an unselected parent drops its whole
        // subtree even when descendants were selected.
        if (idElement != null && (idList != null && idList.size() > 0 && idList.contains(idElement.getTextContent()))) {
            Element labelElement = SCXmlUtil.getChildElement(refBaseChildrenElement, "label");

            // Attribute nodes are recognised by the attr ending of their id, so an element whose
            // id happened to end with attr would be treated as an attribute.
            if (idElement.getTextContent().endsWith(ATTRIBUTE)) {
                String attrName = labelElement.getTextContent();
                // Attributes listed in the parent's template reference names are skipped, since
                // the referenced template supplies them.
                boolean shouldAddAttribute = shouldAddAttribute(attrName, refAttrNameElement);
                if (shouldAddAttribute) {
                    // An attribute without a default entry is still added, with an empty value.
                    String attrValue = getDefaultValueForAtribute(refAttributes, idElement.getTextContent());
                    SCXmlUtil.setAttribute(baseElement, attrName, attrValue);
                }
            } else {
                // Element nodes recurse; attribute nodes are leaves and never have children of
                // their own.
                Element element = SCXmlUtil.createChild(baseElement, labelElement.getTextContent());          
                
                // check for setting the mashupTemplateRef attribute
                Element refAttrNameElem = addMashupTemplateRefAttr(element, idElement.getTextContent(), refAttributesForMashupTemplate);

                ArrayList<Element> children = SCXmlUtil.getChildren(refBaseChildrenElement,"children");
                Iterator<Element> iterator = children.iterator();
                while(iterator.hasNext()) {
                    Element childElement = iterator.next();
                    setupMashupInputOutputElements(element, idList, childElement, refAttributes, refAttributesForMashupTemplate, refAttrNameElem);
                }              
            }            
        }
    }
    
    
    /**
     * Method to fetch the default value of the attribute
     * 
     * @param refAttributes
     * @param id
     * @return 
     */
    protected static String getDefaultValueForAtribute(Document refAttributes, String id) {
        String value = "";
        if (refAttributes != null) {
            // Default values are matched by the full path id, not by attribute name.
            Element ele = SCXmlUtil.getChildElementBy(refAttributes.getDocumentElement(), "id", id);
            if (ele != null) {
                value = ele.getAttribute("Value");
            }
        }
        return value;
    }
    
    /**
     * Method to set the mashupTemplateRef attribute to the element
     * 
     * @param ele
     * @param id
     * @param refAttributesForMashupTemplate
     * @throws DojoDesignerException 
     */
    protected static Element addMashupTemplateRefAttr(Element ele, String id, Document refAttributesForMashupTemplate) throws DojoDesignerException {
        Element returnElement = null;
        if (refAttributesForMashupTemplate != null) {
            // A template reference is matched when its parent element id equals this node's path
            // id.
            Element refElement = SCXmlUtil.getChildElementBy(refAttributesForMashupTemplate.getDocumentElement(), "RefParentElementId", id);
            if (refElement != null) {
                String mashupTemplateRefId = SCXmlUtil.getAttribute(refElement, "MashupTemplateRefId");
                SCXmlUtil.setAttribute(ele, "MashupTemplateRef", mashupTemplateRefId);
                // The returned names element only affects the direct attribute children of this
                // element, as each recursion passes the element it created.
                Element mashupTemplateRefElement = MashupTemplateManager.getDataElementForMashupTemplateRef(mashupTemplateRefId);
                if (mashupTemplateRefElement != null) {
                    returnElement = SCXmlUtil.getChildElement(mashupTemplateRefElement, "MashupTemplateRefAttrNames");
                }
            }
        }  
        return returnElement;
    }
    
    /**
     * Method to check whether an attribute should be added, i.e. it is not among the
     * reference attribute names of the corresponding mashup template
     * 
     * @param attrName
     * @param refAttrNameElement
     * @return
     * @throws DojoDesignerException 
     */
    protected static boolean shouldAddAttribute(String attrName, Element refAttrNameElement) throws DojoDesignerException {
        boolean doAdd = true;
        // With no template names, or a blank attribute name, the attribute is always added.
        if (refAttrNameElement != null && (attrName != null && !"".equals(attrName))) {
            Element attrbuteElement = SCXmlUtil.getChildElementBy(refAttrNameElement, "RefAttrNameId", attrName);
            if (attrbuteElement != null) {
                doAdd = false;
            }
        }
        return doAdd;
    }
}
