/*
 * Takes a POSTed JSON payload of screen extension metadata, converts it to XML and, for each
 * ExtensionMetaData child, saves that extension and records a per-screen result in a response
 * document that is sent back as JSON. Saving one extension follows a fixed order. It rewrites the
 * extension package, rewrites the special workbench elements, writes the extension XML and any
 * display extension under the install directory, and runs a generator loaded by reflection. It
 * then merges collected bundle changes into Extension_bundle.js, updates ExtnMetaData.xml and
 * reloads the extension map. The bundle fields carry state between these steps within one save.
 */
package com.obbenor.ui.web.framework.ide.dojo.workbench.servlet;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensibilityWorkbenchHelper;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensionHelper;
import com.obbenor.ui.web.framework.helpers.SCUIExtensionsPathHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.globalization.BundleReader;
import com.obbenor.ui.web.framework.ide.dojo.workbench.util.SCUIWorkbenchUtils;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * One servlet instance holds the bundle fields, so saveScreenExtension is synchronized to keep
 * concurrent requests from interleaving them.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ExtensibilitySaveServlet extends WorkbenchServlet
{

	private Logger logger = SCUILoggerHelper.getLogger(ExtensibilitySaveServlet.class);
	
	private static final long serialVersionUID = 1L;
	
    // Request parameter holding the JSON payload; doPost rejects a void value with the
    // malformed-data error key.
    private static final String EXTENSIBILITY_JSON_STRING = "extnJsonString";
    // Attribute naming the relative file to write; getSaveFile reads it and removes it so it never
    // appears in the saved XML.
    private static final String EXTN_FILE_NAME = "extnFileName";
    private static final String INPUT_DIR = "inputDir";
    // Request parameter naming a generator output subdirectory under the install directory; when
    // it is absent or empty, the install directory itself is used.
    private static final String OUTPUT_DIR = "outputDir";
    
    // Attribute stripped from each ExtensionMetaData element before saving; with CURRENT and
    // path-based extensions enabled, output goes under the org path identifier, and BASE forces
    // the default identifier in ExtnMetaData.xml.
    private static final String ORG_EXTN_TYPE = "orgExtnType";
    
    // Prefix prepended to every extnPackage by updateExtnPackage; getInputDirectory strips it off
    // again to build a directory path.
    private static final String EXTN_PACKAGE = "extn";
    private static final String SCREEN_EXTENSION = "ScreenExtension";
    private static final String SCREEN_DISPLAY_EXTENSION = "ScreenDisplayExtension";
    
    // Attributes of the ScreenExtension element that feed the package rewrite, the response
    // screenData and the UIExtn entries.
    private static final String EXTN_PACKAGE_ATTR = "extnPackage";
    private static final String EXTN_CLASSNAME_ATTR = "extnClassName";
    private static final String ORIGINAL_SCREEN_ATTR = "originalScreen";
    private static final String TYPE_ATTR = "type";
    
    // Values of the orgExtnType attribute that change directory and identifier selection.
    private static final String ORG_EXTN_TYPE_CURRENT = "CURRENT";
    private static final String ORG_EXTN_TYPE_BASE = "BASE";
    
    //response handling
    private static final String NODE_RESPONSE = "ScreenSaveResponseData";
    // Each saved extension adds one screenData child under the response root, carrying its own
    // hasError and errorMsg.
    private static final String NODE_RESPONSE_DATA = "screenData";
    private static final String ATTR_RESPONSE_ERROR = "hasError";
    private static final String ATTR_RESPONSE_ERROR_MSG = "errorMsg";
    private static final String RESPONSE_ERROR_TRUE = "true";
    private static final String RESPONSE_ERROR_FALSE = "false";
    
    // Error messages starting with this prefix are sent to the client unchanged; any other message
    // is replaced by ERROR_GENERIC.
    private static final String ERROR_START_TEXT = "sce_error_";
    private static final String ERROR_GENERIC = "sce_error_screenSaveGeneric";
    private static final String ERROR_MALFORMED_DATA = "sce_error_screenSaveMalformedData";
    
    
    //bundle processing
    private static final String GLOBALIZATION_BUNDLE_KEY = "__scGlobalization_";
    // Child lists of a globalization element; each holds bundleData entries with bundleKey,
    // bundleText and refBundleKey attributes.
    private static final String ADDED_BUNDLE_ENTRY_LIST = "addedBundleEntryList";
    private static final String MODIFIED_BUNDLE_ENTRY_LIST = "modifiedBundleEntryList";
    private static final String REMOVE_BUNDLE_ENTRY_LIST = "removedBundleEntryList";
    private static final String BUNDLE_DATA_ELEMENT_NAME = "bundleData";
    // When this attribute is "true" on a globalization element, the property value uses _scBundle
    // instead of _scSimpleBundle.
    private static final String BUNDLE_USE_AS_LABEL = "useAsLabel";
    
    // Bundle changes collected by processSpecialElements during one save and applied by
    // processBundles; recreated at the start of each saveScreenExtension call.
    private List<BundleEntry> bundleEntries = null;
    // Lines starting with // found by readFile in the existing bundle file;
    // createBundleFileContent writes them back at the top.
    private List<String> sofComments = null;
    // Lines after the closing root "}," of the existing bundle file; createBundleFileContent
    // writes them back at the end, or "});" when there are none.
    private List<String> eoObject = null;
    
    // How a collected bundle entry changes the bundle map: ADD keeps an existing key, MODIFY
    // replaces refBundleKey with bundleKey, DELETE removes bundleKey.
    private enum BundleAction{ADD, DELETE, MODIFY};
    
    //event processing
    private static final String SUBSCRIBER_REF_ELEMENT = "__scEventSubscribers";
    
    //Mashup Refs processing
    private static final String MASHUP_REFS_BASE_ELEMENT = "__scMashupRefs";
    // Workbench wrapper __scMashupRefs is turned back into a MashupRefs element holding its Init
    // and Behavior children.
    private static final String MASHUP_REFS_ELEMENT = "MashupRefs";
    private static final String MASHUP_REF_ELEMENT = "MashupRef";
    private static final String MASHUP_REFS_INIT_ELEMENT = "Init";
    private static final String MASHUP_REFS_BEHAVIOR_ELEMENT = "Behavior";
    // Attributes removed from every MashupRef under Init and Behavior before they are moved into
    // MashupRefs.
    private static final List<String> MASHUP_REF_ELEMENT_CLEANUP_ATTR_LIST = 
    	Arrays.asList("isWorkbenchExtn","isExtn","isExtnNew");
    
    // A StaticBinding's TargetBindings wrapper is replaced by the TargetBinding element it
    // contains.
    private static final String STATIC_BINDING_LIST_ELEMENT = "StaticBindingList";
    private static final String STATIC_BINDING_ELEMENT = "StaticBinding";
    private static final String TARGET_BINDINGS_ELEMENT = "TargetBindings";
    private static final String TARGET_BINDING_ELEMENT = "TargetBinding";
    
    // A widgetType attribute found under __scWidgetTypeInfo/widgetTypeMetadata is copied onto the
    // parent element.
    private static final String WIDGET_TYPE_INFO_ELEMENT = "__scWidgetTypeInfo";
    private static final String WIDGET_TYPE_METADATA_ELEMENT = "widgetTypeMetadata";
    private static final String WIDGET_TYPE = "widgetType";
    
  
    // __scEditorProps/editorPropsMetaData/EditorProps replaces any EditorProps already on the
    // parent element.
    private static final String EDITOR_PROPS_INFO_ELEMENT = "__scEditorProps";
    private static final String EDITOR_PROPS_METADATA_ELEMENT = "editorPropsMetaData";
    private static final String EDITOR_PROPS_ELEMENT = "EditorProps";

    
    // A Modules element is copied into a new __scModuleInfo child of its parent; the original
    // Modules element stays in place.
    private static final String SC_MODULES = "__scModuleInfo";
    private static final String MODULES = "Modules";
    private static final String MODULE = "Module";
    
    public ExtensibilitySaveServlet() {
       super();
    }
    
    public void init(ServletConfig config) throws ServletException {
    	
		super.init(config);
		
	}

    // Any exception thrown before the loop finishes yields an error response with no screenData;
    // failures inside a single extension are recorded on its screenData instead.
    protected void doPost(HttpServletRequest request,
                  HttpServletResponse response) throws ServletException,
                                                       IOException
    {
    	try {
    	//get the uiContext
    	SCUIContext uiContext =  SCUIContextHelper.getUIContext(request, response);  
        String extnJsonString = request.getParameter(EXTENSIBILITY_JSON_STRING);
        if(SCUIUtils.isVoid(extnJsonString)){
        	throw new Exception(ERROR_MALFORMED_DATA);
        }
        // The JSON becomes a DOM whose root element's ExtensionMetaData children are the
        // extensions to save; a missing root is treated as malformed data.
        Document doc = SCUIJSONUtils.getXmlFromJSON(extnJsonString);
        Element baseElement = doc.getDocumentElement();
        if(baseElement == null){
        	throw new Exception(ERROR_MALFORMED_DATA);
        }
        //responseDocument
        
        Document responseDocument = SCXmlUtil.createDocument(NODE_RESPONSE);
        ArrayList<Element> extensionList = SCXmlUtil.getChildren(baseElement,  "ExtensionMetaData");
        if(extensionList != null && !extensionList.isEmpty()){
        	for (Element extensionElement : extensionList) {
        		 // saveScreenExtension catches its own exceptions, so one failing extension does
        		 // not stop the others, and the top-level hasError stays false.
        		 saveScreenExtension(extensionElement, uiContext, responseDocument.getDocumentElement());
        	}
        }
        // Success path: the root gets hasError="false", and each child screenData carries its own
        // status.
        sendResponse(response, responseDocument, false, "");
        
    	} catch (Exception e) {
    		logger.error("Throwing Exception", e);
			e.printStackTrace();
    		String errorMsg = e.getMessage();
    		// For example, the message sce_error_screenSaveMalformedData is passed through, while
    		// an exception with a null message becomes sce_error_screenSaveGeneric.
    		if(errorMsg == null || !errorMsg.startsWith(ERROR_START_TEXT)){
    			 errorMsg = ERROR_GENERIC;
    		}
    		// A null document makes sendResponse create an empty response root, so the error reply
    		// has only hasError and errorMsg.
    		sendResponse(response, null, true, errorMsg);
    	}
    }
        
        
    // Sets the error attributes on the response root, serialises the document to JSON and writes
    // it to the response.
    private void sendResponse ( HttpServletResponse response, Document responseDocument, boolean hasError, String errorMsg ) {
    	if(responseDocument == null){
    		responseDocument = SCXmlUtil.createDocument(NODE_RESPONSE);
    	}
    	//update response
    	updateReponseDocument(responseDocument.getDocumentElement(), hasError, errorMsg);
    	
    	PrintWriter out = null;
		try {
			// A failure while writing is only logged; the writer is still closed in finally and
			// the caller is not told.
			out = response.getWriter();
			out.append(SCUIJSONUtils.getJSONFromXML(responseDocument, null));
		}catch (Exception e){
			logger.error("Throwing Exception", e);
			e.printStackTrace();
		} finally{
			if (out!=null) {
				out.close();
			}
		}	 
    
    }
    //update responseElement with error 
    private void updateReponseDocument(Element responseElement, boolean hasError, String errorMsg){
    	// errorMsg is written only on failure; on success only hasError="false" is set.
    	if (hasError) {
			SCXmlUtil.setAttribute(responseElement, ATTR_RESPONSE_ERROR,
					RESPONSE_ERROR_TRUE);
			SCXmlUtil.setAttribute(responseElement, ATTR_RESPONSE_ERROR_MSG,
					errorMsg);
		} else {
			SCXmlUtil.setAttribute(responseElement, ATTR_RESPONSE_ERROR,
					RESPONSE_ERROR_FALSE);
			
		}
    }

    
    
    

    
    // Saves one ExtensionMetaData element; the steps depend on each other, since the package
    // rewrite sets the input directory and the element rewrite fills bundleEntries before files,
    // generator and bundles are handled.
    private synchronized void saveScreenExtension(Element baseElement, SCUIContext uiContext,Element responseElement) throws Exception
    {
    	try {
        if(baseElement == null){
        	throw new Exception(ERROR_MALFORMED_DATA);
        }
        
        Element screenExtensionElement = SCXmlUtil.getChildElement(baseElement, SCREEN_EXTENSION);
        Element screenDisplayExtensionElement = SCXmlUtil.getChildElement(baseElement, SCREEN_DISPLAY_EXTENSION);
        if(screenExtensionElement == null){
        	throw new Exception(ERROR_MALFORMED_DATA);
        }
        
        //get orgExtnType
        String orgExtnType = getOrgExtnType(baseElement);
        String pathIdentifier = SCUIExtensionsPathHelper
				.getExtnPathIdentifier(uiContext);
        // extnPackage is rewritten in place, so the saved file, the metadata entry and the
        // response all carry the prefixed package.
        String extnPath = updateExtnPackage(uiContext, baseElement, orgExtnType, pathIdentifier);
        
        String saveDir = SCUIWorkbenchUtils.getExtensionInstallDirectory(uiContext);
        // Example: pathIdentifier ORG1 with current-org handling and extnPackage my.screens gives
        // extn.ORG1.my.screens, so the input directory is saveDir/ORG1/my/screens.
        String inputDir = getInputDirectory(extnPath, saveDir);
        
        //get filename for saving screen extension
        String extnFile = getSaveFile(baseElement);
        // File names come from the client, so any absolute name or name that climbs out of the
        // target directory is rejected before anything is written.
        checkRelativePath(extnFile);
        // The collectors are recreated for every extension, so entries from an earlier extension
        // in the same request are not reapplied.
        bundleEntries = new LinkedList<BundleEntry>();
        sofComments = new ArrayList<String>();
        eoObject = new ArrayList<String>();
        //save changed extension
        processSpecialElements(baseElement);
        // true makes saveFile write a copy without the ScreenDisplayExtension child, which is
        // saved separately below.
        saveFile(inputDir, extnFile, baseElement, true);
        
        if(screenDisplayExtensionElement != null)
        {
        	//get filename for saving screen display extension
        	String extnDisplayFile = getSaveFile(screenDisplayExtensionElement);
        	checkRelativePath(extnDisplayFile);

        	// get the required screen identifier id 
        	String reqdDisplayScreenIdentifierId = screenDisplayExtensionElement.getAttribute("identifierId");
        	// The identifier becomes a directory name, so it gets the same path check as the file
        	// names.
        	checkRelativePath(reqdDisplayScreenIdentifierId);
        	// Display extensions are stored under inputDir/identifiers/<identifierId>, wrapped in
        	// a new ExtensionMetaData root.
        	String extnDisplayIndutDir = inputDir + File.separator + "identifiers" +
        						 File.separator + reqdDisplayScreenIdentifierId;
        	Element extnDisplayXml = SCXmlUtil.createDocument("ExtensionMetaData").getDocumentElement();
            SCXmlUtil.importElement(extnDisplayXml, screenDisplayExtensionElement);
            saveFile(extnDisplayIndutDir, extnDisplayFile, extnDisplayXml, false);
        }
               
        //generate extension
        checkRelativePath(getOutputDirectory(uiContext));
        String completeOutputDirectory = getCompleteOutputDirectory(uiContext, saveDir);
        // The generator reads the files just written to inputDir, so it has to run after them.
        callGenerator(uiContext, inputDir, completeOutputDirectory, orgExtnType);
        
        //process bundles
        if(!bundleEntries.isEmpty()){
        	// Extension_bundle.js is read and rewritten only when this extension carried
        	// globalization changes.
        	processBundles(uiContext, saveDir, orgExtnType, pathIdentifier);
        }
        //update Extension Metadata
        updateExtensions(uiContext, baseElement, saveDir, orgExtnType);
        processResponse(responseElement, baseElement, false, "");
    	} catch (Exception e) {
    		logger.error("Throwing Exception", e);
			e.printStackTrace();
    		String errorMsg = e.getMessage();
    		if(errorMsg == null || !errorMsg.startsWith(ERROR_START_TEXT)){
    			 errorMsg = ERROR_GENERIC;
    		}
    		// The error is recorded on this extension's screenData and not rethrown, so doPost
    		// goes on with the next extension.
    		processResponse(responseElement, baseElement, true, errorMsg);
    	}
    }
    
    //a relative path must not be absolute or lead outside the directory it is resolved against
    private void checkRelativePath(String relativePath) throws Exception
    {
    	if (relativePath == null) {
    		return;
    	}
    	// Example: "a/../../b" normalizes to "../b" and is rejected, while "a/../b" normalizes to
    	// "b" and is accepted; a null name is let through unchecked.
    	Path path = Paths.get(relativePath).normalize();
    	if (path.isAbsolute() || path.getRoot() != null || path.startsWith("..")) {
    		throw new Exception(ERROR_MALFORMED_DATA);
    	}
    }
    
    // Adds a screenData child describing one extension: appScreen, extnScreen as package.class,
    // and type, plus the error status.
    private void processResponse(Element responseElement, Element extensionElement,boolean hasError, String errorMsg){
    	Element screenDataElement = SCXmlUtil.createChild(responseElement, NODE_RESPONSE_DATA);
    	try {
    		if (extensionElement != null) {
    			Element screenExtensionElement = SCXmlUtil.getChildElement(
    				extensionElement, SCREEN_EXTENSION);
    			if (screenExtensionElement != null) {
    				//appScreen
    				String appScreen = screenExtensionElement.getAttribute(ORIGINAL_SCREEN_ATTR);
    				SCXmlUtil.setAttribute(screenDataElement, "appScreen", appScreen);
    				//extnPackage.extnClassname
    				String extnScreen = screenExtensionElement.getAttribute(EXTN_PACKAGE_ATTR) +"."+ screenExtensionElement.getAttribute(EXTN_CLASSNAME_ATTR);
    				SCXmlUtil.setAttribute(screenDataElement, "extnScreen", extnScreen);
    	    		// add screen type 
    				String type = screenExtensionElement.getAttribute(TYPE_ATTR);
    				SCXmlUtil.setAttribute(screenDataElement, TYPE_ATTR, type);
    			} else {
    				// A missing ScreenExtension is reported as a generic error even when the
    				// caller passed hasError false.
    				hasError = true;
    				errorMsg = ERROR_GENERIC;
    			}
    		}
    		updateReponseDocument(screenDataElement, hasError, errorMsg);
    	}  catch (Exception e){
			logger.error("Throwing Exception", e);
			e.printStackTrace();
    	} 
    }
    
    
    // Prefixes extnPackage with "extn." or "extn.<pathIdentifier>." and writes it back; returns
    // the new package, or "" when the ScreenExtension element is missing.
    private String updateExtnPackage(SCUIContext uiContext, Element baseExtensionElement, String orgExtnType, String pathIdentifier)
    {
    	String extnPath = "";
    	if(baseExtensionElement != null)
    	{
    		Element screenExtensionElement = SCXmlUtil.getChildElement(baseExtensionElement, SCREEN_EXTENSION);
    		if(screenExtensionElement != null)
    		{
    			extnPath = SCXmlUtil.getAttribute(screenExtensionElement, EXTN_PACKAGE_ATTR);
    			if (useCurrentOrgForExtn(uiContext, orgExtnType, pathIdentifier)) {
    				
    	        	extnPath = EXTN_PACKAGE+"."+pathIdentifier+"."+extnPath;
    	        } else {
    	        	extnPath = EXTN_PACKAGE+"."+extnPath;
    	        }
    			// set new extension package
    			SCXmlUtil.setAttribute(screenExtensionElement, EXTN_PACKAGE_ATTR, extnPath);
    			
    			// set extension type if using the default
    			String type = screenExtensionElement.getAttribute(TYPE_ATTR);
    			// The DOM getAttribute returns "" for an absent attribute, so the empty check
    			// covers the default case.
    			if(type == null || "".equals(type))
    			{
    				SCXmlUtil.setAttribute(screenExtensionElement, TYPE_ATTR, "diffrential");
    			}
    		}
    	}
    	
    	return extnPath;
    }
    
    // True only when path-based extensions are enabled, orgExtnType is CURRENT and pathIdentifier
    // is non-empty; callGenerator and getBundleFileDirectory use the same test.
    private boolean useCurrentOrgForExtn(SCUIContext uiContext, String orgExtnType, String pathIdentifier) {
    	boolean flag = false;
        if (SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext) && ORG_EXTN_TYPE_CURRENT.equals(orgExtnType)
				&& pathIdentifier != null && !""
						.equals(pathIdentifier)){
        	flag = true;
        }
        return flag;
    }
    
    
    //get file to write screen extension context to
    private String getSaveFile(Element baseElement)
    {
        // Reads and removes the file-name attribute, so the name never ends up inside the file
        // that is written.
        String filename = SCXmlUtil.getAttribute(baseElement, EXTN_FILE_NAME);
        baseElement.removeAttribute(EXTN_FILE_NAME);        
        return filename;
    }
    
    //get orgExtnType
    private String getOrgExtnType(Element baseElement)
    {
    	String orgExtnType = SCXmlUtil.getAttribute(baseElement, ORG_EXTN_TYPE);
    	baseElement.removeAttribute(ORG_EXTN_TYPE);
    	return orgExtnType;
    }
    
    //get input directory for extension generation
    private String getInputDirectory(String extnPath, String saveDirectory)
    {
    	String inputDirectory = "";
        if(extnPath != null && !"".equals(extnPath))
        {
        	// Takes the text after the first "extn" plus its dot; for "extn.ORG1.my.screens" this
        	// is "ORG1.my.screens", and the dots then become path separators.
        	inputDirectory = extnPath.substring(extnPath.indexOf(EXTN_PACKAGE)+EXTN_PACKAGE.length()+1);
        	inputDirectory = inputDirectory.replace(".", File.separator);
        	inputDirectory = saveDirectory+ File.separator +inputDirectory;
        }
    	// An empty package gives an empty input directory.
    	return inputDirectory;
    }
    
    // get the complete output directory for extension generation
    private String getCompleteOutputDirectory(SCUIContext uiContext, String saveDirectory) {
    	String completeOutputDirectory = null;
    	String outputDir = getOutputDirectory(uiContext);
    	if(outputDir != null && outputDir.length()>0)
        {
    		// Example: saveDir /inst and outputDir gen give /inst/gen; a missing or empty
    		// outputDir gives /inst.
    		completeOutputDirectory = saveDirectory + File.separator + outputDir;
        }
    	else
    	{
    		completeOutputDirectory = saveDirectory;
    	}
        return completeOutputDirectory ;
    }
    
    // get output directory for generation
	private String getOutputDirectory(SCUIContext uiContext) {
		return uiContext.getRequest().getParameter(OUTPUT_DIR);

	}
    
    //call generator to generate files based on screen extension context.
	private void callGenerator(SCUIContext uiContext, String inputDir, String outputDir, String orgExtnType) throws Exception
    {        
    	// The application code comes from the servlet context init parameter ApplicationCode.
    	String appCode = uiContext.getServletContext().getInitParameter("ApplicationCode");
    	String orgCode=SCUIExtensionsPathHelper.getExtnPathIdentifier(uiContext);
    	if (!useCurrentOrgForExtn(uiContext, orgExtnType, orgCode)) {
    		// orgCode is dropped unless current-org handling applies, so the generator then gets a
    		// null value after -orgCode.
    		orgCode = null;
    	}
		String[] args = {"-in", inputDir,"-out", outputDir,"-appCode", appCode,"-generationMode","extensibility","-ignoreExtnDir","-orgCode", orgCode};
		try {
            // The generator is loaded by name at runtime, so its absence shows up only as a
            // ClassNotFoundException during a save.
            Class generatorClass = Class.forName("com.ibm.sterling.afc.cuf.generator.GeneratorMain");
            Method mainMethod = null;
            Class[] arguments = new Class[1];
            arguments[0] = String[].class;
            mainMethod = generatorClass.getMethod("main", arguments);
            Object instance = generatorClass.newInstance();
            // The String[] is wrapped in Object[] so reflection passes it as main's single
            // argument and does not spread it across parameters.
            mainMethod.invoke(instance, new Object[] {args});            
            
        } catch (ClassNotFoundException cnfe) {
        	// Each reflection failure is logged and rethrown; its message lacks the sce_error_
        	// prefix, so saveScreenExtension reports it as the generic error.
        	logger.error("Throwing Exception", cnfe);
        	cnfe.printStackTrace();
            throw cnfe;
        } catch (InstantiationException ie) {
        	logger.error("Throwing Exception", ie);
        	ie.printStackTrace();
            throw ie;
        } catch (IllegalAccessException iae) {
        	logger.error("Throwing Exception", iae);
        	iae.printStackTrace();
            throw iae;
        } catch (NoSuchMethodException nsme) {
        	logger.error("Throwing Exception", nsme);
        	nsme.printStackTrace();
            throw nsme;
        } catch (InvocationTargetException ite) {
        	logger.error("Throwing Exception", ite);
        	ite.printStackTrace();
            throw ite;
        }
    }
    
    //save screen extension
    private void saveFile(String saveDir, String fileName, Element baseExtensionElement, boolean removeScreenDisplayExtensionElement) throws IOException
    {
    	// The element is copied before the display child is removed, so the caller's element stays
    	// whole for the display save, metadata update and response.
    	if(removeScreenDisplayExtensionElement)
    	{
	    	//remove Screen Display Extension element from baseExtensionElement if exists
	    	baseExtensionElement = SCXmlUtil.getCopy(baseExtensionElement);
	    	Element screenDisplayExtensionElement = SCXmlUtil.getChildElement(baseExtensionElement, SCREEN_DISPLAY_EXTENSION);
	    	if(screenDisplayExtensionElement != null)
	    	{
	    		baseExtensionElement.removeChild(screenDisplayExtensionElement);
	    	}
    	}
        // The element is serialised to an XML string and written as fileName under saveDir.
        SCUIExtensibilityWorkbenchHelper.saveFile(saveDir, fileName, SCXmlUtil.getString(baseExtensionElement));
    }
    
    
    
    // Recursively rewrites workbench-only children of elem into their saved form; children to drop
    // are gathered and removed after the loop so the iteration is not disturbed.
    private void processSpecialElements(Element elem){
    	List<Element> childrens = SCXmlUtil.getChildrenList(elem);
    	List<Element> childrensToRemove = new ArrayList<Element>();
    	Iterator<Element> itr = childrens.iterator();
    	while(itr.hasNext()){
    		Element children = itr.next();
    		String nodeName = children.getNodeName();
    		//process globalizable properties
    		if(nodeName.contains(GLOBALIZATION_BUNDLE_KEY)){
    			updateGlobalizablePropertyValue(elem, children);
    			//process bundle entries
    			processBundleEntries(children);
    			childrensToRemove.add(children);
    			continue;
    		}
    		//ignore event subscribers
    		if(SUBSCRIBER_REF_ELEMENT.equals(nodeName)) {
    			childrensToRemove.add(children);
    			continue;
    		}
    		//move __scMashupRefs into MashupRefs
    		if(MASHUP_REFS_BASE_ELEMENT.equals(nodeName)) {
    			processMashupRefsElement(elem, children);
    			childrensToRemove.add(children);
    			continue;
    		}
    		//Handle StaticBindingList
    		if(STATIC_BINDING_LIST_ELEMENT.equals(nodeName)) {
    			processStaticBindingListElement(elem, children);
    			continue;
    		}
    		//Handle modules
    		if(MODULES.equals(nodeName)) {
    			processModulesElement(elem, children);
    			continue;
    		}
    		
    		if(WIDGET_TYPE_INFO_ELEMENT.equals(nodeName)) {
    			processWidgetTypeElement(elem, children);
    			childrensToRemove.add(children);
    			continue;
    		}
    		
    		if(EDITOR_PROPS_INFO_ELEMENT.equals(nodeName)) {
    			processEditorPropsElement(elem, children);
    			childrensToRemove.add(children);
    			continue;
    		}
    		
    		//Special Processing for ScreenDisplayExtension element
    		if(SCREEN_DISPLAY_EXTENSION.equals(nodeName)) {
    			// A display extension is recursed into like other children, so its own special
    			// elements are rewritten before it is saved separately.
    			processSpecialElements(children);
    			continue;
    		}
    		
    		// Any other child is searched recursively for special elements.
    		processSpecialElements(children);
    	}
    	
    	//remove the processed special elements
    	Iterator<Element> itr1 = childrensToRemove.iterator();
    	while(itr1.hasNext()){
    		elem.removeChild(itr1.next());
    	}
    }
    
    
    // Any existing EditorProps on baseElement is removed first, so without metadata the element
    // ends up with none.
    private void processEditorPropsElement(Element baseElement, Element refElement)
    {
    	//remove existing EditorProps element
    	Element editorPropsSimpleElement = SCXmlUtil.getChildElement(baseElement, EDITOR_PROPS_ELEMENT);
    	if(editorPropsSimpleElement != null){
    		baseElement.removeChild(editorPropsSimpleElement);
    	}

    	// check if EditorPropsMetaData element exists 
    	Element editorPropsMetaDataElement = SCXmlUtil.getChildElement(refElement, EDITOR_PROPS_METADATA_ELEMENT);
    	if(editorPropsMetaDataElement != null)
    	{
    		Element editorPropsElement = SCXmlUtil.getChildElement(editorPropsMetaDataElement, EDITOR_PROPS_ELEMENT);
    		if(editorPropsElement != null){
    			//import EditorProps into extension
    			SCXmlUtil.importElement(baseElement, editorPropsElement);
    		}
    	}
    	
    }
    
    // Only a non-empty widgetType overwrites the attribute on baseElement; otherwise it is left as
    // it was.
    private void processWidgetTypeElement(Element baseElement, Element refElement)
    {
    	//check if widgetTypeMetadata element exists
    	Element widgetTypeMetadataElement = SCXmlUtil.getChildElement(refElement, WIDGET_TYPE_METADATA_ELEMENT);
    	if(widgetTypeMetadataElement != null){
    		String widgetType = SCXmlUtil.getAttribute(widgetTypeMetadataElement, WIDGET_TYPE);
    		if(widgetType != null && !"".equals(widgetType)){
    			SCXmlUtil.setAttribute(baseElement, WIDGET_TYPE, widgetType);
    		}
    	}
    }
    
    // The copy keeps the original Modules child in place while __scModuleInfo gets its own
    // version.
    private void processModulesElement(Element baseElement, Element refElement)
    {
    	//get copy of module element
    	Element copiedModulesElement = SCXmlUtil.getCopy(refElement);
    	//create __scModuleInfo
    	Element scModulesElement = SCXmlUtil.createChild(baseElement, SC_MODULES);
    	//import copied element to __scModuleInfo
    	SCXmlUtil.importElement(scModulesElement, copiedModulesElement);
    	
    }
    /**
     * This method moves __scMashupRefs back to MashupRefs
     * @param baseElement
     */
   private void processMashupRefsElement(Element baseElement, Element refElement){
	    // checks if MashupRefs element exist inside baseElement 
	    Element mashpuRefsElement = SCXmlUtil.getChildElement(baseElement, MASHUP_REFS_ELEMENT);
	   
	    // if doesn't exist then create the MashupRefs element
	    if(mashpuRefsElement == null){
	    	// MashupRefs is created at the end of baseElement only when it does not already exist.
	    	mashpuRefsElement = SCXmlUtil.createChild(baseElement, MASHUP_REFS_ELEMENT);
	    }
	    Element initElement = SCXmlUtil.getChildElement(refElement, MASHUP_REFS_INIT_ELEMENT);
	    if(initElement != null){
	    	//cleanup Init elemet
	    	cleanUpMashupRefs(initElement);
	    	// Init is cleaned first and then added under MashupRefs next to any children already
	    	// there.
	    	SCXmlUtil.importElement(mashpuRefsElement, initElement);
	    }
	    
	    Element behaviorElement = SCXmlUtil.getChildElement(refElement, MASHUP_REFS_BEHAVIOR_ELEMENT);
	    if(behaviorElement != null){
	    	//cleanup Behavior element
	    	cleanUpMashupRefs(behaviorElement);
	    	// Behavior gets the same cleanup and move as Init.
	    	SCXmlUtil.importElement(mashpuRefsElement, behaviorElement);
	    }
    }
   
   // Example: StaticBinding/TargetBindings/TargetBinding becomes StaticBinding/TargetBinding; the
   // TargetBindings wrapper is removed even when it holds no TargetBinding.
   private void processStaticBindingListElement(Element baseElement, Element refElement){
	   //process StaticBinding elements
	   ArrayList<Element> staticBindingElements = SCXmlUtil.getChildren(refElement, STATIC_BINDING_ELEMENT);
	   for(Element staticBindingElement : staticBindingElements){
		   //get TargetBindings element
		   Element targetBindingsElement = SCXmlUtil.getChildElement(staticBindingElement, TARGET_BINDINGS_ELEMENT);
		   if(targetBindingsElement != null){
			   //get child of targetBindingsElement
			   Element targetBindingElement = SCXmlUtil.getChildElement(targetBindingsElement, TARGET_BINDING_ELEMENT);
			   if(targetBindingElement != null){
				   SCXmlUtil.importElement(staticBindingElement, targetBindingElement);
			   }
			   //remove targetBindingsElement
			   staticBindingElement.removeChild(targetBindingsElement);
		   }
	   }
	   
   }
   /**
    * This method iterates over MashupRef entries under behavior/init element and remvoe extra attributes
    * @param baseElement
    */
   private void cleanUpMashupRefs(Element baseElement){
	   if(baseElement != null){
		   // Only direct MashupRef children of Init or Behavior are cleaned.
		   ArrayList<Element> mashupRefElements = SCXmlUtil.getChildren(baseElement, MASHUP_REF_ELEMENT);
		   if(mashupRefElements == null || mashupRefElements.isEmpty()){
			   return;
		   }
		   for(Element mashupRefElement : mashupRefElements){
			   //cleanup attributes	
			   for(String attr : MASHUP_REF_ELEMENT_CLEANUP_ATTR_LIST){
				   mashupRefElement.removeAttribute(attr);
			   }
			   String extnType = SCXmlUtil.getAttribute(mashupRefElement, "extnType");
			   // MODIFY entries also lose sourceNamespace, in addition to the listed workbench
			   // flags.
			   if("MODIFY".equals(extnType))
				   mashupRefElement.removeAttribute("sourceNamespace");
		   }
	   }
   }
    
    // Example: element __scGlobalization_title with useAsLabel "true" and bundleKey k1 sets
    // title="$(_scBundle:k1)"; with no bundleData the attribute is left unchanged.
    private void updateGlobalizablePropertyValue(Element baseElement, Element globalizationBundleElement){
    	Element bundleData = SCXmlUtil.getChildElement(globalizationBundleElement, BUNDLE_DATA_ELEMENT_NAME);
    	if(bundleData != null){
    		//get attribute for globalizable property value
    		String nodeName = globalizationBundleElement.getNodeName();
    		String attrName = nodeName.replace(GLOBALIZATION_BUNDLE_KEY, "");
    		//get bundle key
    		String bundleKey = SCXmlUtil.getAttribute(bundleData, "bundleKey");
    		
    		String useAsLabel = SCXmlUtil.getAttribute(globalizationBundleElement, BUNDLE_USE_AS_LABEL);
    		
    		String bundleFunction = "_scSimpleBundle";
    		
    		if("true".equalsIgnoreCase(useAsLabel)){
    			bundleFunction = "_scBundle";
    		}
				
    		//build attribute value
    		String attrValue = "$("+bundleFunction+":"+bundleKey+")";
    		
    		//update baseElement
    		SCXmlUtil.setAttribute(baseElement, attrName, attrValue);
    	}
    }
    
    /**
     * This method processes bundle entries included in bundleElement
     * 
     * @param bundleElement
     */
    private void processBundleEntries(Element bundleElement){
    	//process addedBundleEntryList
    	Element addedBundlesElem = SCXmlUtil.getChildElement(bundleElement, ADDED_BUNDLE_ENTRY_LIST);
    	// Entries are appended in the order added, then modified, then removed, and processBundles
    	// applies them in that list order.
    	if(addedBundlesElem != null)
    		processBundleEntries(addedBundlesElem, BundleAction.ADD);
    	
    	//process modifiedBundleEntryList
    	Element modifiedBundlesElem = SCXmlUtil.getChildElement(bundleElement, MODIFIED_BUNDLE_ENTRY_LIST);
    	if(modifiedBundlesElem != null)
    		processBundleEntries(modifiedBundlesElem, BundleAction.MODIFY);
    	
    	//process removedBundleEntryList
    	Element removedBundlesElem = SCXmlUtil.getChildElement(bundleElement, REMOVE_BUNDLE_ENTRY_LIST);
    	if(removedBundlesElem != null)
    		processBundleEntries(removedBundlesElem, BundleAction.DELETE);
    }
    /**
     * This method iterates over the bundle entries included in bundleActionElement 
     * and creates BundleEntry for them based on the BundleAction supplied
     * 
     * @param bundleActionElement
     * @param action
     */
    private  void processBundleEntries(Element bundleActionElement, BundleAction action){
    	// Each bundleData becomes one BundleEntry; missing attributes come through as "" from the
    	// DOM getAttribute.
    	List<Element> bundleDataList = SCXmlUtil.getChildren(bundleActionElement, BUNDLE_DATA_ELEMENT_NAME);
    	Iterator<Element> itr = bundleDataList.iterator();
    	while(itr.hasNext()){
    		Element bundleData = itr.next();
    		String bundleKey = bundleData.getAttribute("bundleKey");
    		String bundleText = bundleData.getAttribute("bundleText");
    		String refBundleKey = bundleData.getAttribute("refBundleKey");
    		
    		BundleEntry entry = new BundleEntry(action, bundleKey, bundleText, refBundleKey);
    		bundleEntries.add(entry);
    	}
    }
    
    // Merges the collected entries into the existing Extension_bundle.js and rewrites the whole
    // file.
    private void processBundles(SCUIContext uiContext, String saveDirectory, String orgExtnType, String pathIdentifier) throws IOException{
    	//bundle file path
    	String bundleFileDir = getBundleFileDirectory(uiContext, saveDirectory, orgExtnType, pathIdentifier);
    	String bundleFileStr = bundleFileDir + File.separator +"Extension_bundle.js";
    	//get existing bundle
    	File bundleFile = new File(bundleFileStr);
    	//read json content from file
    	String json = readFile(bundleFile);
    	
    	Map<String, String> bundleMap = new HashMap<String, String>();
    	//if json is null then it means bundle file is not available
    	if(json != null){
    		// The stripped bundle text is parsed as JSON, and each attribute of the resulting root
    		// becomes one key/value pair of the map.
    		Document doc = SCUIJSONUtils.getXmlFromJSON(json);
        	if(doc != null){
        		Element  elem= doc.getDocumentElement();
        		NamedNodeMap map =elem.getAttributes();
        		for(int i=0; i< map.getLength(); i++){
        			Node n = map.item(i);
        			String key = n.getNodeName();
        			String value = n.getNodeValue();
        			bundleMap.put(key, value);
        		}
        	}
    	}
    	
    	Iterator<BundleEntry> itr = bundleEntries.iterator();
    	while(itr.hasNext()){
    		BundleEntry entry = itr.next();
    		if(entry.getBundleAction() == BundleAction.ADD){
    			// ADD does not overwrite a key that is already present.
    			if(!bundleMap.containsKey(entry.getBundleKey()))
    				bundleMap.put(entry.getBundleKey(), entry.getBundleText());
    		}else if (entry.getBundleAction() == BundleAction.MODIFY){
    			//replace the referenced key with the new key and text
    			if(bundleMap.containsKey(entry.getRefBundleKey()))
    				bundleMap.remove(entry.getRefBundleKey());
    			// MODIFY renames: with refBundleKey k1 and bundleKey k2, k1 is dropped and k2 gets
    			// the new text; if k1 is absent, k2 is simply added.
    			bundleMap.put(entry.getBundleKey(), entry.getBundleText());
    		}else if(entry.getBundleAction() == BundleAction.DELETE){
    			// DELETE of a missing key does nothing.
    			if(bundleMap.containsKey(entry.getBundleKey()))
    				bundleMap.remove(entry.getBundleKey());
    		}
    	}
    	
    	//create content
    	String content = createBundleFileContent(bundleMap);
    	SCUIExtensibilityWorkbenchHelper.saveFile(bundleFileDir, "Extension_bundle.js", content);
    }
    
    private String getBundleFileDirectory(SCUIContext uiContext, String saveDirectory, String orgExtnType, String pathIdentifier){
    	String bundleFileDirectory = saveDirectory;
    	if (useCurrentOrgForExtn(uiContext, orgExtnType, pathIdentifier)) {
        	// Example: /inst/ORG1/nls for current-org handling, otherwise /inst/nls.
        	bundleFileDirectory = saveDirectory + File.separator + pathIdentifier+ File.separator +"nls";
        } else {
        	bundleFileDirectory = saveDirectory + File.separator + "nls";
        }
    	return bundleFileDirectory;
    }
   /**
    * This method creates  a String with json format representation of bundle file
    * @param bundleMap
    * @return
    */
    private String createBundleFileContent(Map<String, String> bundleMap){
    	// Writes the bundle as an AMD-style module: saved comments, "define({ root:", one quoted
    	// key/value line per entry, then the saved trailing lines.
    	StringBuffer buffer = new StringBuffer();
    	
    	for(String sofComment : sofComments){
    		buffer.append(sofComment);
    		buffer.append("\n");
    	}
    	
    	buffer.append("define({ root:");
    	buffer.append("\n");
    	buffer.append("{");
    	
    	// HashMap iteration order is unspecified, so the key order in the file can change between
    	// saves.
    	Set<String> keys = bundleMap.keySet();
    	Iterator<String> itr = keys.iterator();
    	while(itr.hasNext()){
    		String key = itr.next();
    		// Every entry but the last ends with a comma.
    		if(itr.hasNext()){
    			buffer.append("\t\""+BundleReader.escapeStringLiteral(key)+"\":\""+BundleReader.escapeStringLiteral(bundleMap.get(key))+"\""+","+"\n");
    		}else{
    			buffer.append("\t\""+BundleReader.escapeStringLiteral(key)+"\":\""+BundleReader.escapeStringLiteral(bundleMap.get(key))+"\""+"\n");
    		}
    	}
    	
    	buffer.append("},");
    	buffer.append("\n");
    	
    	// With no trailing lines from an existing file, the module is closed with "});".
    	if(eoObject == null || eoObject.isEmpty()){
    		eoObject.add("});");
    	}
    	for(String line: eoObject){
    		buffer.append(line);
    		buffer.append("\n");
    	}
    	
    	return buffer.toString();
    }
    
    // Turns the AMD bundle file into JSON text: comment lines and the text after the root object
    // are set aside in sofComments and eoObject, and the define wrapper is removed.
    private String readFile(File file) throws IOException{
    	if(!file.exists())
    		return null;
    	
    	BufferedReader reader =null;
    	String content = null;
    	boolean nearEOO = false;
    	
    	try{
    		reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
    		String line = reader.readLine();
    		StringBuffer buffer = new StringBuffer();
    		while(line != null){
    			
    			if(nearEOO){
    				// Once the root object has closed, every remaining line is kept as trailing
    				// text and left out of the JSON.
    				eoObject.add(line);
    				line = reader.readLine();
    				continue;
    			}
    			
    			if(line.startsWith("//")){
    				// Lines starting with // are kept for the rewrite and left out of the JSON.
    				sofComments.add(line);
    				line = reader.readLine();
    				continue;
    			}else if(line.startsWith("define(")){
    				// Example: "define({ root:" becomes "{ root:".
    				line = line.substring("define(".length());
    			}else if(line.endsWith("},")){
    				// The first line ending in "}," closes the root object; "}}" closes both it
    				// and the outer object, so the result parses as JSON.
    				line = "}}";
    				nearEOO = true;
    			}
    			
    			buffer.append(line);
    			buffer.append("\n");
    			line = reader.readLine();
    		}
    		content = buffer.toString();
    		
    	}finally{
    		if(reader != null)
    			reader.close();
    	}
    	
    	return content;
    }
    
    // Records the extension in ExtnMetaData.xml and then reloads the extension map so the change
    // is picked up.
    private void updateExtensions(SCUIContext uiContext, Element extensionElement, String saveDirectory, String orgExtnType) throws Exception{
    	String identifierId = SCUIExtensionHelper.getInstance().getIdentifierId(uiContext);
        updateExtensionMetaDataFile(uiContext, extensionElement, identifierId, saveDirectory, orgExtnType);
        updateExtensionMap(uiContext);
    }
    
    private void updateExtensionMap(SCUIContext uiContext) throws Exception{
    	// Reload runs after the metadata file has been written.
    	SCUIExtensionHelper.getInstance().reloadExtensionsMap(getServletConfig(), uiContext);
    }
    
    private void updateExtensionMetaDataFile(SCUIContext uiContext, Element extensionElement, String identifierId, String saveDirectory, String orgExtnType) throws Exception
    {
        // Adds a UIExtn for each ScreenExtension under the matching Identifier of
        // ExtnMetaData.xml, creating the file, Identifier or IdentifierList as needed, and writes
        // only on change.
        String metadataFilePath = saveDirectory + File.separator +"ExtnMetaData.xml";
        
        // BASE, a null identifier or "_default_" all map to the empty default identifier.
        if (ORG_EXTN_TYPE_BASE.equals(orgExtnType)) {
			// base screens use the default identifier
			identifierId = "";
		} else if(identifierId == null || "_default_".equals(identifierId))
        {
        	//this is a default identifier
        	identifierId = "";
        }
        
        File extnMetaDataFile = new File(metadataFilePath);
                
        boolean doSave = false;
        
        Element extnMetaDataElement = getExtnMetaDataElement(extnMetaDataFile);
        if(extnMetaDataElement == null)
        {
        	// A new file starts as Extensions with one empty Identifier, which the lookup below
        	// then finds, so screens are added in the else branch.
        	Document extnMetaDataDoc = SCXmlUtil.createDocument("Extensions");
            extnMetaDataElement = extnMetaDataDoc.getDocumentElement();
            Element identifierElem = SCXmlUtil.createChild(extnMetaDataElement, "Identifier");
        	identifierElem.setAttribute("id", identifierId);
        	SCXmlUtil.createChild(identifierElem, "UIExtns");
        	// mark the file for saving
        	doSave = true;
        }
        // Identifier ids are compared case-insensitively.
        Element identifierElem = getIdentifierElement(extnMetaDataElement, identifierId);
        if(identifierElem == null)
        {        
        	identifierElem = SCXmlUtil.createChild(extnMetaDataElement, "Identifier");
        	identifierElem.setAttribute("id", identifierId);
        	Element uiExtns = SCXmlUtil.createChild(identifierElem, "UIExtns");
        	List<Element> screenExtesnionList = SCXmlUtil.getChildren(extensionElement, SCREEN_EXTENSION);
        	List<Element> screenDsiplayExtesnionList = SCXmlUtil.getChildren(extensionElement, SCREEN_DISPLAY_EXTENSION);
        	for (Element screenExtension : screenExtesnionList) 
        	{
        		createUIExtnElement(uiExtns, screenExtension, screenDsiplayExtesnionList);
        	}
        	doSave = true;
        }
        else
        {
        	List<Element> screenExtesnionList = SCXmlUtil.getChildren(extensionElement, SCREEN_EXTENSION);
        	List<Element> screenDsiplayExtesnionList = SCXmlUtil.getChildren(extensionElement, SCREEN_DISPLAY_EXTENSION);
        	// need to check for all screen extensions if they already exist or not
        	Element uiExtns = SCXmlUtil.getChildElement(identifierElem, "UIExtns");
        	for (Element screenExtension : screenExtesnionList) 
        	{
    			// An existing UIExtn is matched by appScreen against originalScreen, ignoring
    			// case.
    			Element uiExtn = getUIExtnElement(uiExtns, screenExtension);
    			if(uiExtn == null)
    			{
    				createUIExtnElement(uiExtns, screenExtension, screenDsiplayExtesnionList);
    				doSave = true;
    			}
    			else
    			{
    				// this is for the case where screen extension for the application screen already present
    				// then it will only add the screen display extension identifier under this screen 
    				if(screenDsiplayExtesnionList.size() == 1)
    				{
    					// Display identifiers are added to an existing UIExtn only when exactly
    					// one ScreenDisplayExtension is present.
    					Element screenDisplayExtensionElement = screenDsiplayExtesnionList.get(0);
    					boolean reqdIdentifierElemExists = false;
    					Element identifierListElem = SCXmlUtil.getChildElement(uiExtn, "IdentifierList");
    					String reqdDisplayScreenIdentifierId = "";
    					if(screenDisplayExtensionElement != null && identifierListElem != null)
    					{	
    						// The existing IdentifierList is scanned for an Identifier whose
    						// identifierId matches the display extension's identifierId.
    						reqdDisplayScreenIdentifierId = screenDisplayExtensionElement.getAttribute("identifierId");
    						ArrayList<Element> identifierElemList = SCXmlUtil.getChildren(identifierListElem, "Identifier");
    						Iterator<Element> identifierIterator = identifierElemList.iterator();
    						while(identifierIterator.hasNext() && !reqdIdentifierElemExists)
    						{
    							Element anIdentifierElem = identifierIterator.next();
    							String currentIdentifierId = anIdentifierElem.getAttribute("identifierId");
    							if(reqdDisplayScreenIdentifierId.equals(currentIdentifierId)) reqdIdentifierElemExists = true;
    						}
    					}
    					else if(screenDisplayExtensionElement != null)
    					{
    						reqdDisplayScreenIdentifierId = screenDisplayExtensionElement.getAttribute("identifierId");
    						// With no IdentifierList yet, one is created and the identifier is
    						// added below.
    						identifierListElem = SCXmlUtil.createChild(uiExtn, "IdentifierList");
    					}
    					
    					if(!reqdIdentifierElemExists)
    					{
    						// Each new display identifier is recorded as type "change".
    						Element reqdIdentifierElem = SCXmlUtil.createChild(identifierListElem, "Identifier");
        					SCXmlUtil.setAttribute(reqdIdentifierElem, "type", "change");
        					SCXmlUtil.setAttribute(reqdIdentifierElem, "identifierId", reqdDisplayScreenIdentifierId);
        					doSave = true;
    					}
    				}
    			}
        	}
        }
        // The file is written only when something was added; otherwise it is left untouched.
        if(doSave) SCUIExtensibilityWorkbenchHelper.saveFile(saveDirectory, "ExtnMetaData.xml", SCXmlUtil.getString(extnMetaDataElement));
    }    
    
    // Returns the first UIExtn whose appScreen matches originalScreen ignoring case, or null.
    private Element getUIExtnElement(Element uiExtns,Element screenExtension)
    {
    	List<Element> uiExtnList = SCXmlUtil.getChildren(uiExtns, "UIExtn");
    	if(uiExtnList == null)
    	{
    		return null;
    	}
    	
    	String originalScreen = screenExtension.getAttribute("originalScreen");
    	for (Element uiExtn : uiExtnList) {
			
    		String appScreen = uiExtn.getAttribute("appScreen");
    		if(appScreen != null && appScreen.equalsIgnoreCase(originalScreen))
    		{
    			return uiExtn;
    		}
		}
    	
    	return null;
    }
    
    // Builds a UIExtn with appScreen, extnScreen and type, plus an IdentifierList entry when
    // exactly one display extension is given.
    private Element createUIExtnElement(Element uiExtns, Element screenExtension, List<Element> screenDsiplayExtesnionList)
    {
    	Element uiExtn = SCXmlUtil.createChild(uiExtns, "UIExtn");
        
        String appScreen = screenExtension.getAttribute("originalScreen");
        SCXmlUtil.setAttribute(uiExtn, "appScreen", appScreen);
        
        String extnScreen = screenExtension.getAttribute("extnPackage")+"."+screenExtension.getAttribute("extnClassName");
        SCXmlUtil.setAttribute(uiExtn, "extnScreen", extnScreen);
        
        String type = screenExtension.getAttribute(TYPE_ATTR);
        SCXmlUtil.setAttribute(uiExtn, "type", type);
        if(screenDsiplayExtesnionList != null && screenDsiplayExtesnionList.size() == 1)
        {
        	Element screenDisplayExtensionElement = screenDsiplayExtesnionList.get(0);
			String reqdDisplayScreenIdentifierId = screenDisplayExtensionElement.getAttribute("identifierId");
			Element identifierListElem = SCXmlUtil.createChild(uiExtn, "IdentifierList");
			Element identifierElem = SCXmlUtil.createChild(identifierListElem, "Identifier");
			SCXmlUtil.setAttribute(identifierElem, "type", "change");
			SCXmlUtil.setAttribute(identifierElem, "identifierId", reqdDisplayScreenIdentifierId);
        }
        return uiExtn;
    }
    
    // Returns the first Identifier whose id matches ignoring case, or null.
    private Element getIdentifierElement(Element extnMetaDataElement, String identifierId)
    {
    	List<Element> identifiers = SCXmlUtil.getChildren(extnMetaDataElement, "Identifier");
    	Element identifierElem = null;
    	for (Element element : identifiers) {
				
				String id = element.getAttribute("id");
				if(id != null && id.equalsIgnoreCase(identifierId))
				{
					identifierElem = element;
					break;
				}
			}
    	
    	return identifierElem;
    }
    
    // Parses ExtnMetaData.xml and returns its root, or null when the file does not exist.
    private Element getExtnMetaDataElement(File extnMetaDataFile) throws Exception
    {
    	if(!extnMetaDataFile.exists())
    	{
    		return null;
    	}
    	
    	InputStream is = null;
    	is = new FileInputStream(extnMetaDataFile);
    	try {
    		Document extnMetaDataDoc = SCXmlUtil.createFromStream(is);
    		Element extnMetaDataElement = extnMetaDataDoc.getDocumentElement();
    		return extnMetaDataElement;
    	} finally {
    		// The stream is closed in finally whether or not parsing succeeds.
    		is.close();
    	}
    }
    
    // One bundle change parsed from the request; refBundleKey is used only by MODIFY, as the key
    // being replaced.
    private class BundleEntry{
 
    	BundleAction action;
    	String bundleKey;
    	String bundleText;
    	String refBundleKey;
    	
    	BundleEntry(BundleAction action, String bundleKey, String bundleText, String refBundleKey){
    		this.action = action;
    		this.bundleKey = bundleKey;
    		this.bundleText = bundleText;
    		this.refBundleKey = refBundleKey;
    	}
    	
    	BundleAction getBundleAction(){
    		return action;
    	}
    	
    	String getBundleKey(){
    		return bundleKey;
    	}
    	
    	String getBundleText(){
    		return bundleText;
    	}
    	
    	String getRefBundleKey(){
    		return refBundleKey;
    	}
    }

	
}
