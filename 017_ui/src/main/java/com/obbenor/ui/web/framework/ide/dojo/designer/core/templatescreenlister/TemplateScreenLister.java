/*
 * Builds a tree of screen templates from the template directory: each subdirectory holding both a
 * _TEMPLATE.xml and a _SCHEMA.xsd contributes one entry, read from its schema's ScreenContent
 * element, MetaData label and extension base. Schemas with a redefine child are first merged into
 * the schema they redefine by preprocessRedefineXSD and redefineElements. The flat list of
 * ScreenData entries is then nested by createDocFromList and buildOutElementFromList, which place
 * each entry under the one whose screen type it extends, starting from the first entry with no
 * base. getScreenList returns the result as a DOM with root and items elements.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.core.templatescreenlister;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerPreference;
import com.obbenor.ui.web.framework.ide.dojo.designer.util.ScreenTemplateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TemplateScreenLister {
    private final static Logger _log = SCUILoggerHelper.getLogger(DojoDesignerPreference.class);

    private ServletContext servletContext;

    /**
     * One template's values as read by getScreenList; the constructor takes templateId before
     * screenMarkup, unlike the field order.
     */
    private class ScreenData{
    	private String screenType;
    	private String baseExtension;
    	private String label; 
    	private String screenMarkup;
    	private String templateID;     
    	ScreenData(String screenType, String baseExtension, String label, String templateId, String screenMarkup) {
    		this.screenType = screenType;
    		this.baseExtension = baseExtension;
    		this.label = label;
    		this.templateID = templateId;
    		this.screenMarkup = screenMarkup;
    	}
    	public String getScreenType() {
    		return this.screenType;
    	}
    	public String getBaseExtension() {
    		return this.baseExtension;
    	}
    	public String getLabel() {
    		return this.label;
    	}
    	public String getScreenMarkup() {
    		return this.screenMarkup;
    	}
    	public String getTemplateID() {
    		return this.templateID;
    	}    	
    }
    private String resourcePath = "";

    /**
     * Paths of the _SCHEMA.xsd files found in the template subdirectories.
     */
    @SuppressWarnings("rawtypes")
    private List fileList = null;


    public TemplateScreenLister(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    public static void main(String[] args) {
    }

    /**
     * Each schema file is handled in its own try block, so a file that fails to parse or lacks
     * expected parts is logged and skipped; a DojoDesignerException is thrown only when no file
     * yields an entry.
     */
    @SuppressWarnings("unchecked")
    public Document getScreenList()throws DojoDesignerException{

		// Flat list of ScreenData in file order; nesting happens only in createDocFromList.
		List screenOrg = new LinkedList();

    	Document screenDoc = SCXmlUtil.createDocument("root");
    	Element items = SCXmlUtil.createChild(screenDoc.getDocumentElement(), "items");

    	List listOfFiles = getAllSchemaFiles();
    	// getAllSchemaFiles always returns a list, so this check always passes and an empty
    	// directory ends in the exception below.
    	if(null != listOfFiles){

    		for(int i=0;i<listOfFiles.size();i++){
    			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    			try {
    				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
    			    String fileResource = (String) listOfFiles.get(i);  
        			File schemaFile = new File(fileResource);//_SCHEMA.xsd
    				// The default DocumentBuilderFactory is not namespace aware, so element names
    				// below are matched as written, prefix included.
    				Document doc = dBuilder.parse(schemaFile);
    				String redefineExtensionBase = null;
    			    // Backslashes become slashes so the file name can be cut at the last slash on
    			    // Windows paths too.
    			    fileResource = fileResource.replaceAll("\\\\", "/");
    				if(null != SCXmlUtil.getChildElement(doc.getDocumentElement(), "redefine")){
        				// For a schemaLocation such as ../List/List_SCHEMA.xsd, the text after the
        				// last slash and before _SCHEMA.xsd, here List, becomes the base, and the
        				// entry later extends tns:ListType.
        				String redefinexsd = SCXmlUtil.getChildElement(doc.getDocumentElement(), "redefine").getAttribute("schemaLocation");
                        // Extract the extension 
        				redefineExtensionBase = redefinexsd.split("/")[redefinexsd.split("/").length - 1].split("_SCHEMA.xsd")[0];
                        // Preprocess the <redefine> element.
                        Element redefineElement = preprocessRedefineXSD(doc.getDocumentElement(), schemaFile.getParent()); 
        			    // From here doc is the redefined base schema with this template's
        			    // definitions merged in, so the lookups below read that merged tree.
        			    doc = redefineElement.getOwnerDocument();
    				}

        			// Keeps only the file name, for example Order_SCHEMA.xsd, which feeds the id
        			// and the fallback label.
        			fileResource = fileResource.substring(fileResource.lastIndexOf("/")+1);    				
    				// Matches only an unprefixed schema element; a prefixed one such as xs:schema
    				// gives an empty list, and the file then adds no entry.
    				NodeList nodeList = doc.getElementsByTagName("schema");
    	            if (nodeList.getLength()>0) {
    	                Node node = nodeList.item(0);
    	                if(node.getNodeType() == Node.ELEMENT_NODE){
	    	                Element element = (Element)nodeList.item(0);
	    	                // Searches all descendants, so a ScreenContent element nested anywhere
	    	                // in the schema is found; findElement takes the first match.
	    	                NodeList elementList = element.getElementsByTagName("element");
	    	                Element screenMarkup = findElement(elementList, "ScreenContent");
	    	                // Example: Order_SCHEMA.xsd gives templateId Order and screenType
	    	                // OrderType, the complex type name getExtensionBase looks for.
	    	                String templateId = fileResource.substring(0,fileResource.indexOf("_SCHEMA.xsd"));
	                        String screenType = templateId + "Type";
	    	                String extensionBase = null;
	    	                String label = null;
	    	                // A redefining template takes its base from the redefine location and
	    	                // uses its template id as label, skipping the MetaData lookup.
	    	                if(null != redefineExtensionBase){
	                            extensionBase = "tns:" + redefineExtensionBase + "Type";
		    	                label = templateId;
	    	                } else {
    	    	                extensionBase = getExtensionBase(element, screenType);
    	    	                label = getLabelFromElement(element, fileResource);
	    	                }
	    	                /**
	                         * Template "OrderlineList" is special, we are processing the OrderlineList template explicitly. 
	                         */
	                        if(screenType.equalsIgnoreCase("OrderlineListScreenType")) {
                                // The type check matches a template id of OrderlineListScreen in
                                // any letter case.
                                extensionBase = "tns:ListScreenType";
                                label = templateId;
                            } 

	    	                // Missing ScreenContent yields empty markup rather than skipping the
	    	                // template.
	    	                if (screenMarkup == null) {
	    	                   addToScreenList(screenOrg, screenType, extensionBase, label, templateId, "");                    
	    	                } else {
	    	                   addToScreenList(screenOrg, screenType, extensionBase, label, templateId, screenMarkup.getTextContent());
	    	                }
	    	            }
    	            } 
    	        } catch(Exception e) {
    	        	// we continue to process all other templates even if one template is throwing an exception.
    	           e. printStackTrace();
    	           _log.error("Unable to process template definition.", e);
    	        }
    		}
            if(screenOrg.isEmpty()){
            _log.error("Could not find any valid template definitions.");
            DojoDesignerException dException = new DojoDesignerException("Could not find any valid template definitions.");
            throw dException;
            }
            // Only entries reachable from the first entry with an empty base end up under items.
            createDocFromList(screenOrg, items);
    	}
        return screenDoc;
    }


    /**
     * This method is responsible for preprocessing the redefine extension elements.
     * 1. This method read and parse the list screen base xsd and create the DOM.
     * 2. This method read and parse the redefine extension and create the DOM.
     * 3. Parses the list screen base extension element and the redefine extension elements one by one and replaces the base extension 
     *    element with redefine extension element.
     * 4. Returns the xsd DOM.
     * 
     * @param orderLineRootElem
     * @param baseDir
     * @return
     * @throws Exception
     */
    public static Element preprocessRedefineXSD(Element orderLineRootElem, String baseDir) throws Exception{

        // Precondition: the root must have a redefine child; otherwise listScreenRootElem stays
        // null and the sequence step below throws NullPointerException.
        Element redefineElement = null;
        List <Element> childtList = SCXmlUtil.getChildrenList(orderLineRootElem);
        
        Element listScreenRootElem = null;
        // Reassigning childtList inside the loop does not change what this loop visits, because
        // the for-each keeps the iterator of the original list.
        for(Element orderLineelement : childtList) {
            if(orderLineelement.getNodeName().equals("redefine")){
                redefineElement = orderLineelement;
                
                // Drop the redefine element, the merged extension elements are added instead.
                orderLineRootElem.removeChild(redefineElement);
                
                // schemaLocation is resolved against the redefining schema's own directory.
                Document listScreenDoc = SCXmlUtil.createFromFileOrUrl(baseDir + File.separator + redefineElement.getAttribute("schemaLocation"));
                listScreenRootElem = listScreenDoc.getDocumentElement();

                childtList = SCXmlUtil.getChildrenList(listScreenRootElem);
                
                List<String> redefineElementNameList = new ArrayList<String>();
                List <Element> tmpBaseXSDChildtList = SCXmlUtil.getChildrenList(redefineElement);
                for(Element element: tmpBaseXSDChildtList) {
                    redefineElementNameList.add(element.getAttribute("name"));
                }
                for(Element baseRedefineElement: childtList) {
                    // Only top-level definitions of the base schema whose name is redefined are
                    // merged; the others stay where they are.
                    if(redefineElementNameList.contains(baseRedefineElement.getAttribute("name"))){
                        Element baseExtensionElement;
                        // A definition with an extension takes the redefine's ListScreenType
                        // content into that extension; one without takes the ScreenContentType
                        // content directly.
                        if(null != baseRedefineElement.getElementsByTagName("extension").item(0)){
                            baseExtensionElement = (Element)baseRedefineElement.getElementsByTagName("extension").item(0);
                            redefineElements(baseExtensionElement, redefineElement,"ListScreenType");
                        } else {
                            redefineElements(baseRedefineElement, redefineElement, "ScreenContentType");
                        }
                        // The merged definition is moved under the redefining root and taken out
                        // of the base, so the re-import below leaves a single copy in the base.
                        SCXmlUtil.importElement(orderLineRootElem, baseRedefineElement);
                        listScreenRootElem.removeChild(baseRedefineElement);
                    }
                }
                
                // Everything now under the redefining root, its own definitions plus the merged
                // ones, is imported into the base schema, whose root is returned.
                childtList = SCXmlUtil.getChildrenList(orderLineRootElem);
                for(Element element: childtList) {
                   SCXmlUtil.importElement(listScreenRootElem, element);
                }
                
            }
        }
        /**
         * Move every "sequence" compositor that is not the first child of its parent
         * to the first position.
         */
        NodeList sequenceNodeList = listScreenRootElem.getElementsByTagName("sequence");
        // redefineElements keeps attribute children and appends imported ones after them, so a
        // sequence can land behind attributes; XML Schema requires the content model before
        // attribute declarations, hence the move.
        for(int i=0; i <sequenceNodeList.getLength(); i++) {
            Element sequenceNode = (Element)sequenceNodeList.item(i);
            Node parentNode = sequenceNode.getParentNode();
            // getFirstChild may be a whitespace text node, in which case the sequence is moved in
            // front of it.
            if(!sequenceNode.isEqualNode(parentNode.getFirstChild())){
                parentNode.removeChild(sequenceNode);
                parentNode.insertBefore(sequenceNode, parentNode.getFirstChild());
            }
        }
        
        return listScreenRootElem;
    }
    
    /**
     *
     * Replace the base extension element with the redefine extension element.
     * 
     * @param baseExtensionElement
     * @param redefineElement
     * @param elementName
     */
    public static void redefineElements(Element baseExtensionElement, Element redefineElement, String elementName){

        // Attribute declarations are kept; every other child of the target is dropped before the
        // replacement content is added.
        List <Element>subBaseExtensionElementChildtList = SCXmlUtil.getChildrenList(baseExtensionElement);
        for(Element subBaseExtensionElementChildElement: subBaseExtensionElementChildtList) {
            if(!subBaseExtensionElementChildElement.getNodeName().equals("attribute")){
                baseExtensionElement.removeChild(subBaseExtensionElementChildElement);
            }
        }   
    
        List <Element>reDefineBasechildtList = SCXmlUtil.getChildrenList(redefineElement);
        for(Element childElement: reDefineBasechildtList) {
            // Example: with elementName ListScreenType, only the redefine child named
            // ListScreenType that contains an extension contributes, and its extension's children
            // are appended after the kept attributes.
            if(childElement.getAttribute("name").equals(elementName) && null != childElement.getElementsByTagName("extension").item(0)){
                Element baseChildExtensionElement = (Element)childElement.getElementsByTagName("extension").item(0);

                /*
                 *  Import each child of the redefine/extension
                 *  under the base/extension.
                 */
                List <Element>redefineChildtList = SCXmlUtil.getChildrenList(baseChildExtensionElement);
                for(Element childBaseElement: redefineChildtList){
                    SCXmlUtil.importElement(baseExtensionElement, childBaseElement);
                }
            }
        }
    }
    
    /**
     * The label comes from the source attribute of documentation under MetaData's annotation; an
     * absent or empty value at any level falls back to the file name, for example
     * Order_SCHEMA.xsd, and is logged as an error.
     */
    @SuppressWarnings("static-access")
    private String getLabelFromElement(Element element, String fileName){
        Element metaDataElem = SCXmlUtil.getChildElementBy(element, "name", "MetaData");

        String label = "";
        if(metaDataElem != null) {
            Element annotationElem = SCXmlUtil.getChildElement(metaDataElem, "annotation");
            if(annotationElem != null) {
                Element docElem = SCXmlUtil.getChildElement(annotationElem, "documentation");
                if(docElem != null) {
                    label = SCXmlUtil.getAttribute(docElem, "source");
                    if(label == null){
                        label = "";
                    }
                }
            }
        }
        
        if(label.compareTo("") == 0) {
            label=fileName;
            _log.error("MetaData source entry not found in template: "+ fileName);
        }
        return label;
    }

    private void addToScreenList(List screenOrg, String screenType, String extensionBase, String label, String templateId, String screenMarkup) {
    	ScreenData entry = new ScreenData(screenType, extensionBase, label, templateId, screenMarkup);
    	screenOrg.add(entry);
    }

    /**
     * Depth first: each entry whose base equals tns: plus the parent's screen type, ignoring case,
     * becomes a children element under the parent and then gets its own children. Example: an
     * entry with base tns:BaseType lands under the entry whose screenType is BaseType. An entry
     * whose base names no listed type never appears.
     */
    private void buildOutElementFromList(List screenOrg, Element children, String screenType){
    	for(int i=0;i<screenOrg.size();i++) {
    		if(((ScreenData)screenOrg.get(i)).getBaseExtension().equalsIgnoreCase("tns:"+screenType)) {
                Element subchild = SCXmlUtil.createChild(children, "children");

               Element name = SCXmlUtil.createChild(subchild, "name");
               name.setTextContent(((ScreenData)screenOrg.get(i)).getLabel());

               Element screenContent = SCXmlUtil.createChild(subchild, "ScreenContent");
               screenContent.setTextContent(((ScreenData)screenOrg.get(i)).getScreenMarkup());

               Element templateIdElem = SCXmlUtil.createChild(subchild, "TemplateID");
               templateIdElem.setTextContent(((ScreenData)screenOrg.get(i)).getTemplateID());               
               
               buildOutElementFromList(screenOrg, subchild, ((ScreenData)screenOrg.get(i)).getScreenType());    			
    		}
    	}
    }
    /**
     * Only the first entry with an empty base becomes the single root under items; later
     * empty-base entries are dropped by the break, since no entry can extend an empty base.
     */
    private void createDocFromList(List screenOrg, Element items){
    	for(int i=0;i<screenOrg.size();i++)
    	{
    		String baseExt = ((ScreenData)screenOrg.get(i)).getBaseExtension();
    		if(baseExt.isEmpty()){
	           Element children = SCXmlUtil.createChild(items, "children");
	
	           Element name = SCXmlUtil.createChild(children, "name");
	           name.setTextContent(((ScreenData)screenOrg.get(i)).getLabel());
	
	           Element screenContent = SCXmlUtil.createChild(children, "ScreenContent");
	           screenContent.setTextContent(((ScreenData)screenOrg.get(i)).getScreenMarkup());
	
	           Element templateIdElem = SCXmlUtil.createChild(children, "TemplateID");
	           templateIdElem.setTextContent(((ScreenData)screenOrg.get(i)).getTemplateID());    	           
	           
	           buildOutElementFromList(screenOrg, children, ((ScreenData)screenOrg.get(i)).getScreenType());
	           break;
    		}
    	}
    }
   
    
    /**
     * Looks up the complex type of the given screen type and returns
     * the base of its extension, or an empty string if there is none.
     * @param element - we lookup the DOM element for the template
     * @param screenType
     * @return extensionBase
     */
    @SuppressWarnings("static-access")
    private String getExtensionBase(Element element, String screenType){
        // Returns the base exactly as written, prefix included, for example tns:BaseType, which is
        // the form buildOutElementFromList compares against.
        Element complexTypeElem = SCXmlUtil.getChildElementBy(element, "name", screenType);
        
        String extensionBase = "";
        if(complexTypeElem != null) {
            Element complexContentElem = SCXmlUtil.getChildElement(complexTypeElem, "complexContent");
            if(complexContentElem != null) {
                Element extensionElem = SCXmlUtil.getChildElement(complexContentElem, "extension");
                if(extensionElem != null) {
                    extensionBase = SCXmlUtil.getAttribute(extensionElem, "base");
                    
                    if(extensionBase == null) {
                        extensionBase = "";
                    }
                }
            }
        }
        
        return extensionBase;
    }

    /**
     * Collects the _SCHEMA.xsd file path of each template subdirectory
     * that holds both the _TEMPLATE.xml and the _SCHEMA.xsd file.
     * @return list of file paths
     */
    @SuppressWarnings("unchecked")
   	private List getAllSchemaFiles() {

        // Reads from the file system directory given by ScreenTemplateManager, not from servlet
        // resources.
        String baseDir = ScreenTemplateManager.getInstance().getTemplateBaseDir();
   		// Rebuilt on every call, so entries from an earlier call are discarded.
   		fileList = new ArrayList();

   		File directory = new File(baseDir);

		// get all the files from a directory
		File[] files = directory.listFiles();

		// listFiles returns null when the path is not a readable directory, and the list then
		// stays empty. Only direct subdirectories are visited, not deeper ones.
		if (null != files && files.length > 0) {  
		for (int index = 0; index < files.length; index++) {
			File aFile = files[index];
			if (aFile.isDirectory()) {
				addToListOfFiles(aFile);
			}
		}
		}
   		return fileList;
   	}

   	@SuppressWarnings("unchecked")
   	private void addToListOfFiles(File subDirectory){

   		subDirectory.listFiles();

   		// Example: subdirectory order gives Order_TEMPLATE.xml and Order_SCHEMA.xsd; only the
   		// first letter is upper-cased.
   		String baseFileName = subDirectory.getName().substring(0,1).toUpperCase() +
                              subDirectory.getName().substring(1);
   		String xmlFileName = baseFileName + "_TEMPLATE.xml";
   		String xsdFileName = baseFileName + "_SCHEMA.xsd";

   		String xmlFilePath = subDirectory.getAbsolutePath() + File.separator + xmlFileName;
   		String xsdFilePath = subDirectory.getAbsolutePath() + File.separator + xsdFileName;
   		File xmlFile = new File(xmlFilePath);
   		File xsdFile = new File(xsdFilePath);
   		// A subdirectory missing either file is skipped without logging.
   		if(xmlFile.exists() && xsdFile.exists()) {
       		fileList.add(xsdFilePath);
   		}   			

   	}
   	/**
   	 * Returns the first element node whose name attribute equals elementName ignoring case, or
   	 * null; getAttribute gives an empty string when the attribute is absent, so unnamed elements
   	 * never match a non-empty name.
   	 */
   	private Element findElement(NodeList nodeList, String elementName){
   		Element foundElement = null;
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if(node.getNodeType() == Node.ELEMENT_NODE){
            Element element = (Element)node;
            if (element.getAttribute("name").compareToIgnoreCase(elementName) == 0){
            	foundElement = element;
            	break;	
            }	
            }
        }
        return foundElement;
   	}
}
