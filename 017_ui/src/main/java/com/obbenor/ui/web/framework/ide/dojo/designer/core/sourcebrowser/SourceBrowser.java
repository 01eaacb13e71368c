package com.obbenor.ui.web.framework.ide.dojo.designer.core.sourcebrowser;

import com.obbenor.baseutil.SCUtil;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerPreference;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.save.SaveManager;
import com.obbenor.ui.web.framework.ide.dojo.designer.util.DojoDesignerXmlUtils;
import com.obbenor.ui.web.framework.ide.dojo.designer.util.ScreenTemplateManager;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class builds and returns source details to the Source Browser on Dojo side.
 *
 */
public class SourceBrowser {

    /**
     * The logger is registered under DojoDesignerPreference, so messages from this class appear
     * under that name.
     */
    private static final Logger _log = SCUILoggerHelper.getLogger(DojoDesignerPreference.class);

    protected static String SCREEN_FILENAME = "_SCREEN.xml";
    protected static String ACTIONS_FILENAME = "_ACTIONS.xml";
    protected static String CONTENT_FILENAME = "_CONTENT.xml";

    protected static String ROOT = "root";
    protected static String SCREEN_ID = "scrid";
  
    private static final Comparator<File> filenameComparator = new Comparator<File>() {
        @Override
        public int compare(File file1, File file2) {
            return file1.getName().compareTo(file2.getName());
        }
    };
    
    /**
     * Returns a JSON string which contains source details for Dojo side
     * 
     * @return
     * @throws DojoDesignerException
     */
    public static String getSources() throws DojoDesignerException {
        String sourceJSONString = "";
        try {
            sourceJSONString = SCUIJSONUtils.getJSONFromXML(getSourcesAsXMLDoc(), null);
        } catch (Exception e) {
            _log.error("Could not load source tree.", e);
            DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Could not load source tree.", e);
            throw dException;
        }
        return sourceJSONString;
    }

    /**
     * Returns the XML document which contains source tree.
     * 
     * @return
     * @throws Exception
     */
    private static Document getSourcesAsXMLDoc() throws Exception {

        String sourceBrowserBaseDir = DojoDesignerPreference.getDesignerProperty("source.base.dir");

        File rootDirectory = new File(sourceBrowserBaseDir);

        Document rootDocument = SCXmlUtil.createDocument("SourceBrowser");
        getDirectoryElement(rootDocument.getDocumentElement(), rootDirectory);

        _log.debug(SCXmlUtil.getString(rootDocument));

        return rootDocument;
    }

    /**
     * Builds an XML document which contains directory details
     * 
     * @param element
     *            the root element to append the directory details to
     * @param directory
     *            the directory to be listed
     * @return
     * @throws DojoDesignerException
     */
    protected static Element getDirectoryElement(Element element, File directory) throws DojoDesignerException {
    	
    	Element directoryElement = getFileDetailsElement(element, directory);
        setupDirectoryChildren(directoryElement, directory);

        return directoryElement;
    }

    /**
     * Setsup all the file details within the directory
     * 
     * @param directoryElement
     *            Root element of the directory
     * @param directory
     *            The directory to list the files from
     * @return
     * @throws DojoDesignerException
     */
    protected static boolean setupDirectoryChildren(Element directoryElement, File directory) throws DojoDesignerException {
      ArrayList<String> templateFileScreenNames = new ArrayList<String>();
      // Content files are gathered first so that screens with a content counterpart can be hidden
      // from the listing below.
      File [] contentFiles = directory.listFiles(new ExcludeEndsWithFilesFilter(CONTENT_FILENAME));
           
      if(contentFiles != null && contentFiles.length > 0){
        for(int i=0; i<contentFiles.length;i++){
          File aFile = contentFiles[i];
          // Taken from the first occurrence of the suffix; for "Order_CONTENT.xml" the base name
          // is "Order".
          String baseFileName = aFile.getName().substring(0, (aFile.getName().indexOf(CONTENT_FILENAME)));
          templateFileScreenNames.add(baseFileName);
        }
      }

      // Null when the path is not a readable directory; the loop below is then skipped and nothing
      // is added.
      File[] files = directory.listFiles();
      if (files != null) {
        // Sorting by plain file name keeps the tree order stable across platforms, since listFiles
        // gives no order guarantee; the comparison is case-sensitive, so upper-case names sort
        // before lower-case ones.
        Arrays.sort(files, filenameComparator);
      }
        boolean areFilesListed = false;
        if (files != null && files.length > 0) {
            for (int index = 0; index < files.length; index++) {
                File aFile = files[index];
                if (aFile.isDirectory()) {
                    // Directories are always added and recursed into, even if they hold no
                    // listable files; the returned flag of the recursive call is not used.
                    getDirectoryElement(directoryElement, aFile);
                } else {
                  if(shouldListFile(aFile.getName(), templateFileScreenNames)){
			getFileDetailsElement(directoryElement, aFile);
			areFilesListed = true;
		  }
                }
            }
        }
        // True only if at least one screen or content file in this directory itself was listed.
        return areFilesListed;
    }

    /**
     * Method that looks at the file and determines whether the file shoud be listed in the source tree of not.
     * 
     * Logic behind this: Screens would be listed only if templated screen counter part is not generated for the screen
     * 
     * @param fileName
     * @param templateFileScreenNames
     * @return
     */
    protected static boolean shouldListFile(String fileName, ArrayList<String> templateFileScreenNames){
      // Anything that is neither a screen file nor a content file (for example an _ACTIONS.xml
      // file) stays unlisted.
      boolean shouldList = false;
      
      //ignore empty file names
      if(fileName != null && !"".equals(fileName)){
	
	//Ignore SCREEN files which have a content file counterpart.
	if(fileName.endsWith(SCREEN_FILENAME)){
	  // For "Order_SCREEN.xml" the base name is "Order"; if "Order_CONTENT.xml" exists in the same
	  // directory, only the content file is shown.
	  String baseFileName = fileName.substring(0, (fileName.indexOf(SCREEN_FILENAME)));
	  if(!templateFileScreenNames.contains(baseFileName)){
	    shouldList = true;
	  }else{
	    shouldList = false;
	  }
	}else if(fileName.endsWith(CONTENT_FILENAME)){
	  shouldList = true;
	}
      }
      
      
      return shouldList;
    }
    
    /**
     * Creates details for the file and appends to directory element
     * 
     * @param element
     *            Directory root element to append file children to
     * @param sourceFile
     *            The file to process
     * @return
     * @throws DojoDesignerException
     */
    protected static Element getFileDetailsElement(Element element, File sourceFile) throws DojoDesignerException {

        // Each file or directory becomes a "children" element under its parent, which is the shape
        // the source tree on the Dojo side reads.
        Element fileElement = SCXmlUtil.createChild(element, "children");

        String label = sourceFile.getName();
        if(!sourceFile.isDirectory()){
          //remove "_SCREEN.xml" or "_CONTENT.xml" from label
          if(label.endsWith(SCREEN_FILENAME)){
            // The label drops the suffix, so "Order_SCREEN.xml" and "Order_CONTENT.xml" both show
            // as "Order"; the full name is kept in "filename".
            label = sourceFile.getName().substring(0, sourceFile.getName().length() - SCREEN_FILENAME.length());
          }else if(label.endsWith(CONTENT_FILENAME)){
            label = sourceFile.getName().substring(0, sourceFile.getName().length() - CONTENT_FILENAME.length());
          }
        }
        
        Element labelElement = SCXmlUtil.createChild(fileElement, "label");
        labelElement.setTextContent(label);

        Element filenameElement = SCXmlUtil.createChild(fileElement, "filename");
        filenameElement.setTextContent(sourceFile.getName());

        // For the base directory itself this gives "root"; otherwise it is the parent path
        // relative to the base, ending with a separator.
        String relativePath = getRelativePathForScreenFile(sourceFile);
        Element filePathElement = SCXmlUtil.createChild(fileElement, "filePath");
        filePathElement.setTextContent(relativePath);

        // The id is built from the relative path and label, so a screen and content file with the
        // same base name in one folder get the same id.
        String screenId = getScreenId(relativePath, label);
        Element idElement = SCXmlUtil.createChild(fileElement, "id");
        idElement.setTextContent(screenId);

        Element isDirectoryElement = SCXmlUtil.createChild(fileElement, "isDirectory");
        if (sourceFile.isDirectory()) {
            isDirectoryElement.setTextContent("true");
        } else {
            isDirectoryElement.setTextContent("false");
        }

        return fileElement;
    }

    /**
     * Method to generate unique rowID for each file listed in the source browser.
     * 
     * @param relativePath
     * @param fileLabel
     * @return
     */
    protected static String getScreenId(String relativePath, String fileLabel) {
        String screenId = "";
        String patternToReplace = "";
        // replaceAll takes a regular expression, so a Windows backslash must be escaped as "\\\\"
        // to match a literal separator.
        if (File.separator.equals("\\")) {
            patternToReplace = "\\\\";
        } else {
            patternToReplace = File.separator;
        }

        // For relative path "/orders/" and label "Order" on Unix the id is "scrid_orders_Order".
        screenId = SCREEN_ID + (relativePath.replaceAll(patternToReplace, "_")) + fileLabel;
        return screenId;
    }

    /**
     * Returns the relative path of the file to be shown
     * 
     * @param sourceFile
     *            The actual screen file (_SCREEN.xml file)
     * @return
     * @throws DojoDesignerException
     */
    protected static String getRelativePathForScreenFile(File sourceFile) throws DojoDesignerException {
        String sourceBaseDirectory = DojoDesignerPreference.getDesignerProperty("source.base.dir");
        // Assumes the file lies under the base directory and the configured string matches the
        // start of the absolute path; a shorter absolute path would throw
        // StringIndexOutOfBoundsException.
        String path = sourceFile.getAbsolutePath().substring(sourceBaseDirectory.length());
        String relativePath = "";
        // An empty remainder means the file is the base directory itself, reported as "root".
        if (path != null && !"".equals(path)) {
            // Cuts the file name off the end, leaving the parent path with its trailing separator;
            // for "/orders/Order_SCREEN.xml" this gives "/orders/".
            relativePath = path.substring(0, (path.length() - sourceFile.getName().length()));
        } else {
            relativePath = ROOT;
        }
        return relativePath;
    }

    /**
     * Builds the XML data in a format that can be displayed on the Meta Data view
     * 
     * @param entireJson
     *            Json data containing all 3 xml files
     * @param screenJson
     *            Screen XML json data
     * @param actionsJson
     *            Actions XML json data
     * @param additionalJson
     *            Additional data regarding the screen
     * @return
     * @throws DojoDesignerException
     */
    public static String getFormattedMetaDataForView(String entireJson, String screenJson, String actionsJson, String additionalJson) throws DojoDesignerException {
        String formattedData = "";

        // A null or empty screen JSON returns an empty string instead of any metadata.
        if (screenJson != null && !"".equals(screenJson)) {
            Document responseDocument = SCXmlUtil.createDocument("MetaData");

            Document additionalDetailsDocument = SCUIJSONUtils.getXmlFromJSON(additionalJson);
	    String isTemplated = SCXmlUtil.getAttribute(additionalDetailsDocument.getDocumentElement(), "isTemplated");
            
            // Add screen xml
            Document screenDocument = SCUIJSONUtils.getXmlFromJSON(screenJson);
            String formattedScreenXml = getFormattedDocumentForView(screenDocument.getDocumentElement(), true);
            setFormattedContentInResposeDocument(responseDocument.getDocumentElement(), formattedScreenXml, "screenXml");

            // Add actions xml
            Document actionsDocument = SCUIJSONUtils.getXmlFromJSON(actionsJson);
            String formattedActionsXml = getFormattedDocumentForView(actionsDocument.getDocumentElement(), true);
            setFormattedContentInResposeDocument(responseDocument.getDocumentElement(), formattedActionsXml, "actionsXml");
            
	    //Add content xml.
	    if(!"false".equals(isTemplated)){
	      Element contentElement = getTemplatedScreenDataForMetaDataViewer(entireJson);
	      String formattedContentXml = getFormattedDocumentForView(contentElement, false);
	      setFormattedContentInResposeDocument(responseDocument.getDocumentElement(), formattedContentXml, "contentXml");
	    }

            formattedData = SCUIJSONUtils.getJSONFromXML(responseDocument, null);
        }
        return formattedData;
    }
    

    /**
     * Sets a single formatted xml document as a child of parent under the name specified.
     * @param baseElement Base element to which the xml document is to be added
     * @param responseString The XML string formatted for view
     * @param elementName Name of the xml document ("screenXml" or "actionsXml" or "contentXml")
     */
     private static void setFormattedContentInResposeDocument(Element baseElement, String responseString, 
         String elementName){
      Element element = SCXmlUtil.createChild(baseElement, elementName);
      // Only a declaration written exactly as version 1.0, encoding UTF-8 and followed by a
      // newline is stripped; other forms stay in the text.
      responseString = responseString.replaceAll("<\\?xml version=\"1\\.0\" encoding=\"UTF-8\"\\?>\\n","");
      element.setTextContent(responseString);
    }
     
    /**
     * Returns the formatted string in a display friendly way
     * 
     * @param docElem Element to format
     * @param shouldAddMetaDataRoot Flag indicating whether the formatted xml should contain a MetaData root tag
     * @return The formatted string
     * @throws DojoDesignerException
     */
    private static String getFormattedDocumentForView(Element docElem, boolean shouldAddMetaDataRoot) throws DojoDesignerException {

        //Remove the sequence attributes
        Element elem =  DojoDesignerXmlUtils.removeSequenceAttributesFromElement(docElem);

        //Remove unwanted attributes
        DojoDesignerXmlUtils.removeUnwantedAttributes(elem);

        //remove globalizable attributes
        DojoDesignerXmlUtils.removeGlobalizationAttributes(elem);

        String formattedString = "";
        if (shouldAddMetaDataRoot) {
            Document rootDocument = SCXmlUtil.createDocument("MetaData");
            // Only the first child element is carried under the new MetaData root; any further
            // children of the cleaned element are dropped from the view.
            SCXmlUtil.importElement(rootDocument.getDocumentElement(), SCXmlUtil.getFirstChildElement(elem));

            formattedString = SCXmlUtil.getString(rootDocument);

        } else {
            formattedString = SCXmlUtil.getString(elem);
        }

        return formattedString;
    }

    /**
     * Returns screen xml from the updated content xml in JSON format.
     * 
     * 
     * @param filePath
     * @param label
     * @param contentXml
     * @return
     * @throws DojoDesignerException
     */
    public static String getDataForContentXml(String filePath, String label, String contentXml) throws DojoDesignerException {
        String sourceJSONString = "";
        try {
        	Document contentXmlDocument = SCXmlUtil.createFromString(contentXml);
        	Document metaDataDocument = SCXmlUtil.createDocument("MetaData");
        	getCompleteTemplatedScreenDetails(metaDataDocument.getDocumentElement(), contentXmlDocument);
        	Element addtionalDataElement = SCXmlUtil.createChild(metaDataDocument.getDocumentElement(), "additionalData");
        	setupAddtionalDataAttributes(addtionalDataElement, true, filePath, label, contentXmlDocument.getDocumentElement());
        	//set the namespace attributes when missing, before the validation below
        	if(SCUtil.isVoid(SCXmlUtil.getAttribute(contentXmlDocument.getDocumentElement(),"xmlns")))
        		SCXmlUtil.setAttribute(contentXmlDocument.getDocumentElement(),"xmlns", "http://ibm.com/sterling/afc/cuf/tns");
        	if(SCUtil.isVoid(SCXmlUtil.getAttribute(contentXmlDocument.getDocumentElement(),"xmlns:xsi")))
            	SCXmlUtil.setAttribute(contentXmlDocument.getDocumentElement(),"xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            // The content XML must have a Screen child; its TemplateID chooses the template to
            // validate against.
            Element screenElement=SCXmlUtil.getChildElement(contentXmlDocument.getDocumentElement(), "Screen");
        	String templateId = SCXmlUtil.getAttribute(screenElement,"TemplateID");
        	// Validation runs on a copy, so the version attribute removed and comments restored
        	// there do not change the document already merged above.
        	Document validationErrorsDocument = ScreenTemplateManager.getInstance().validateContentXml(templateId,SCXmlUtil.getString(getElementToValidate(contentXmlDocument.getDocumentElement())));
        	// Validation errors are returned next to the screen data in the same MetaData
        	// document.
        	SCXmlUtil.importElement(metaDataDocument.getDocumentElement() , validationErrorsDocument.getDocumentElement());
        	sourceJSONString = SCUIJSONUtils.getJSONFromXML(metaDataDocument, null);

        } catch (Exception e) {
        	e.printStackTrace();
            _log.error("Could not get data from content xml.", e);
            DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Could not get data from content xml.", e);
            throw dException;
        }

        return sourceJSONString;
    }
    
    private static Element getElementToValidate(Element inElem) {
    	Element outElem = SCXmlUtil.getCopy(inElem);
    	Element screenElement=SCXmlUtil.getChildElement(outElem,"Screen");
    	// The Screen child is assumed present; without it this line throws NullPointerException.
    	screenElement.removeAttribute("AtlasVDversion");
    	// convert DesignerComment elements back into comments
    	DojoDesignerXmlUtils.convertElementsToComments(outElem);
    	return outElem;
    }
    
    /**
     * Returns source data in JSON format for a particular source.
     * 
     * @param filePath
     * @param filename
     * @param label
     * @return
     * @throws DojoDesignerException
     */
    public static String getDataForSourceFile(String filePath, String filename, String label) throws DojoDesignerException {
        String sourceJSONString = "";
        Element saveFromMetaDataElement = null;

        try {
            Document metaDataDocument = SCXmlUtil.createDocument("MetaData");
            Element addtionalDataElement = SCXmlUtil.createChild(metaDataDocument.getDocumentElement(), "additionalData");

            String sourceBaseDirectory = DojoDesignerPreference.getDesignerProperty("source.base.dir");
            String path = sourceBaseDirectory + filePath;

            // A screen counts as templated whenever its content file exists, even if screen and
            // actions files exist too.
            boolean isTemplated = isScreenTemplated(filePath, label);

            if (isTemplated) {

                String contentXmlFile = path + label + CONTENT_FILENAME;

                checkInSourceBase(sourceBaseDirectory, contentXmlFile);
                Document contentXmlDoc = getDocumentForContentXML(contentXmlFile);
                // Only templated screens pass a source element, so namespace attributes are
                // preserved only for them.
                saveFromMetaDataElement = contentXmlDoc.getDocumentElement();
                getCompleteTemplatedScreenDetails(metaDataDocument.getDocumentElement(), contentXmlDoc);

            } else {

                // setup screen XML
                String screenFilePath = path + label + SCREEN_FILENAME;
                checkInSourceBase(sourceBaseDirectory, screenFilePath);
                // Screen and actions are loaded separately under XmlScreen and XmlActions, each
                // with sequence attributes added.
                setupMetadataXMLForScreen(metaDataDocument.getDocumentElement(), screenFilePath, "XmlScreen");

                // setup actions
                String actionsFilePath = path + label + ACTIONS_FILENAME;
                checkInSourceBase(sourceBaseDirectory, actionsFilePath);
                setupMetadataXMLForScreen(metaDataDocument.getDocumentElement(), actionsFilePath, "XmlActions");

            }
            // setup additional data
            setupAddtionalDataAttributes(addtionalDataElement, isTemplated, filePath, label, saveFromMetaDataElement);

            sourceJSONString = SCUIJSONUtils.getJSONFromXML(metaDataDocument, null);

        } catch (Exception e) {
            _log.error("Could not open the details for this screen.", e);
            DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Could not open the details for this screen.", e);
            dException.addMoreErrorInfo("File", label);
            throw dException;
        }

        return sourceJSONString;
    }

    /**
     * Deletes the files of a screen and returns the delete status in JSON format, with the reloaded source tree if
     * requested.
     * 
     * @param filePath
     * @param filename
     * @param label
     * @param isReload
     * @return
     * @throws DojoDesignerException
     */
	public static String deleteSourceFile(String filePath, String filename, String label, String isReload) throws DojoDesignerException {
		try{
			
			String sourceBaseDirectory = DojoDesignerPreference.getDesignerProperty("source.base.dir");
			String path = sourceBaseDirectory + filePath;

			boolean isTemplated = isScreenTemplated(filePath, label);

			boolean deleteStatus = false;
			Document sourceFileListDocument = null;
			_log.debug("deleting file...base path "+path);
			if (isTemplated) {
				String contentXmlFile = path + label + CONTENT_FILENAME;

                checkInSourceBase(sourceBaseDirectory, contentXmlFile);
                // For a templated screen only the content file is deleted; any screen or actions
                // files of the same name are left in place.
                deleteStatus =  deleteFile(contentXmlFile);

            } else {	                

                // delete screen xml
                String screenFilePath = path + label + SCREEN_FILENAME;
                // delete actions xml
                String actionsFilePath = path + label + ACTIONS_FILENAME;	                
                // Both paths are checked before anything is deleted, so an out-of-base path cannot
                // leave a half-deleted screen.
                checkInSourceBase(sourceBaseDirectory, screenFilePath);
                checkInSourceBase(sourceBaseDirectory, actionsFilePath);
                // Actions are deleted only after the screen file is deleted; if that fails the
                // status stays false and the actions file is kept.
                if(deleteFile(screenFilePath)){
                	deleteStatus = deleteFile(actionsFilePath);
                }
                

            }
			// The tree is rebuilt after deletion so the returned listing no longer shows the
			// removed screen.
			if("true".equalsIgnoreCase(isReload)){
				sourceFileListDocument = getSourcesAsXMLDoc();
			}
			_log.debug("deletion complete");
            return buildDeleteResponseJSON(deleteStatus, sourceFileListDocument, isReload);
		
		} catch (Exception e) {
			_log.error("Could not delete the screen.", e);
			DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Could not delete screen.", e);
			throw dException;
		}
	}

	private static String buildDeleteResponseJSON(boolean deleteStatus,
			Document sourceFileListDocument, String isReload) throws Exception {
		
		Document rootDocument = SCXmlUtil.createDocument("response");
		
		Element statusELement = SCXmlUtil.createChild(rootDocument.getDocumentElement(), "status");
		statusELement.setTextContent(deleteStatus+"");
		
		// This relies on the caller passing a rebuilt document whenever isReload is "true";
		// otherwise getDocumentElement throws NullPointerException.
		if("true".equalsIgnoreCase(isReload)){
			Element sourceFileListDocumentRoot = sourceFileListDocument.getDocumentElement();
			Element rootDocumentRoot = rootDocument.getDocumentElement();
			
			SCXmlUtil.importElement(rootDocumentRoot, sourceFileListDocumentRoot);
		}
		
		_log.debug(SCXmlUtil.getString(rootDocument));
		return SCUIJSONUtils.getJSONFromXML(rootDocument, null);
	}

	private static boolean deleteFile(String filePath){
		try {
			File file = new File(filePath);
			_log.debug("deleting file..."+filePath);
			
			// A missing file is reported as a failed delete, not as success.
			if(!file.exists()){
				return false;
			}
			boolean deleteStatus = file.delete();
			return deleteStatus;
		} catch (Exception e) {
			// Errors are logged and turned into false, so callers only see the status flag.
			_log.error("Could not delete the file :"+filePath, e);
			return false;
		}
		
		
	}
    /**
     * Returns encoded file path in "file:///" format.
     * 
     * @param filePath
     * @return
     * @throws Exception
     */
    private static String getEncodedFilePath(String filePath) throws Exception {
        String encodedfileName = "file:///" + URLEncoder.encode(filePath, "UTF-8");
        encodedfileName = encodedfileName.replace("+", "%20");
        return encodedfileName;
    }

    /**
     * Sets up the screen XML given a file
     * 
     * @param parentElement
     * @param filename
     * @param childName
     * @throws Exception
     */
    protected static void setupMetadataXMLForScreen(Element parentElement, String filename, String childName) throws Exception {
        Element newElement = SCXmlUtil.createChild(parentElement, childName);

        // The file's root element is dropped; only its children are copied under the new element.
        Document document = SCXmlUtil.createFromFileOrUrl(filename);

        Element childElement;
        Iterator<Element> childIterator = SCXmlUtil.getChildren(document.getDocumentElement());
        while (childIterator.hasNext()) {
            childElement = childIterator.next();
            SCXmlUtil.importElement(newElement, childElement);
        }

        // add sequence attributes to element nodes
        DojoDesignerXmlUtils.addSequenceAttributeToElement(newElement);

    }

    /**
     * Setsup additinal data
     * 
     * @param element
     * @param isTemplated
     * @param filePath
     * @param label
     * @param preserveAttributesFromElem
     * @throws DojoDesignerException
     */
    protected static void setupAddtionalDataAttributes(Element element, boolean isTemplated, String filePath, String label, Element preserveAttributesFromElem)
            throws DojoDesignerException {
    	String isTemplatedString = "";
    	if(isTemplated){
    		isTemplatedString = "true";
    	}else{
    		isTemplatedString = "false";
    	}
        SCXmlUtil.setAttribute(element, "isTemplated", isTemplatedString);
        SCXmlUtil.setAttribute(element, "path", filePath);
        SCXmlUtil.setAttribute(element, "label", label);

        // Screen and actions file paths are always set, even for templated screens where those
        // files may not exist.
        String screenXMLFile = filePath + label + SCREEN_FILENAME;
        SCXmlUtil.setAttribute(element, "screenXmlFile", screenXMLFile);

        String actionsXMLFile = filePath + label + ACTIONS_FILENAME;
        SCXmlUtil.setAttribute(element, "actionsXmlFile", actionsXMLFile);

        
        String contentXMLFile = "";
        // The layout file is always reported as an empty string.
        String layoutXMLFile = "";
        
        if (isTemplated) {
            contentXMLFile = filePath + label + CONTENT_FILENAME;
        }
        
        if(null != preserveAttributesFromElem){
        	SCXmlUtil.setAttribute(element, "xmlns", SCXmlUtil.getAttribute(preserveAttributesFromElem, "xmlns"));
        	SCXmlUtil.setAttribute(element, "xmlns:xsi", SCXmlUtil.getAttribute(preserveAttributesFromElem, "xmlns:xsi"));
        	SCXmlUtil.setAttribute(element, "xsi:schemaLocation", SCXmlUtil.getAttribute(preserveAttributesFromElem, "xsi:schemaLocation"));
        }
        

        SCXmlUtil.setAttribute(element, "contentXmlFile", contentXMLFile);
        SCXmlUtil.setAttribute(element, "layoutXmlFile", layoutXMLFile);

    }

    /**
     * Checks if a screen is templated templated = has a content XML
     * 
     * @param filePath
     * @param label
     * @return true for templated screen
     */
    protected static boolean isScreenTemplated(String filePath, String label) throws DojoDesignerException {

        boolean isTemplated = false;

        String sourceBaseDirectory = DojoDesignerPreference.getDesignerProperty("source.base.dir");

        String pathname = sourceBaseDirectory + filePath + label + CONTENT_FILENAME;

        checkInSourceBase(sourceBaseDirectory, pathname);

        File contentFile = new File(pathname);

        // A content file that does not exist, including one in a missing folder, means not
        // templated.
        if (contentFile.exists()) {
            isTemplated = true;
        }

        return isTemplated;
    }

    /**
     * Returns source data in JSON format using the screen data passed.
     * 
     * Only the MetaData element of the screen is returned.
     * 
     * @return
     * @throws DojoDesignerException
     */
    public static String getSourceDataForMetaDataViewer(String screenJsonData) throws DojoDesignerException {
        String returnJSONString = "";

        try {
            Document entireScreenDoc = SCUIJSONUtils.getXmlFromJSON(screenJsonData);

            Element entireScreenElem = SCXmlUtil.getFirstChildElement(entireScreenDoc.getDocumentElement());

            boolean isTemplatedScreen = false;
            Element additionalDataElem = SCXmlUtil.getChildElement(entireScreenElem, "additionalData");
            String isTemplatedVal = SCXmlUtil.getAttribute(additionalDataElem, "isTemplated");

            if ("true".equals(isTemplatedVal)) {
                isTemplatedScreen = true;
            }

            Element metaDataRootOutElem = null;
            
            // Both branches take the same MetaData element from XmlScreen, so templated screens
            // are shown the same way as non-templated ones.
            if (isTemplatedScreen) {
                Element screenMetaDataElem = setNonTemplatedScreenDataForView(entireScreenElem);
                metaDataRootOutElem = SCXmlUtil.getCopy(screenMetaDataElem);
            } else {
                Element screenMetaDataElem = setNonTemplatedScreenDataForView(entireScreenElem);
                    metaDataRootOutElem = SCXmlUtil.getCopy(screenMetaDataElem);
            }
            
            // Stays null when XmlScreen, Screen or MetaData is missing, and then an empty string
            // is returned.
            if (null != metaDataRootOutElem) {
                returnJSONString = SCUIJSONUtils.getJSONFromXML(metaDataRootOutElem.getOwnerDocument(), null);
            }

        } catch (Exception e) {
            _log.error("Error occurred while creating source JSON for view source data.", e);
            DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Error occurred while creating source JSON for view source data.", e);
            throw dException;
        }
        return returnJSONString;
    }

    /**
     * Creates the details of a templated screen to be added to passed root element parentElem.
     * 
     * @param parentElem
     * @param contentXMLDoc
     * @throws DojoDesignerException
     */
    private static void getCompleteTemplatedScreenDetails(Element parentElem, Document contentXMLDoc) throws DojoDesignerException {
        try {
            // final elem for xmlscreen
            Element screenXmlElem = SCXmlUtil.createChild(parentElem, "XmlScreen");
            Element actionsXmlElem = SCXmlUtil.createChild(parentElem, "XmlActions");

            // The version is read before comments are turned into elements, because it comes from
            // a comment node.
            String atlasVersionValue=getVersionValue(contentXMLDoc);
            //Convert the comments based elements to Elements before copying to final output
            DojoDesignerXmlUtils.convertCommentsToElements(contentXMLDoc.getDocumentElement());
            // DesignerComment elements are moved to the output parent so they are not lost when
            // the screen is rebuilt from the template.
            moveCommentElements(parentElem, contentXMLDoc.getDocumentElement());
            
            // 1) get screen element for screen. The screen element will be the
            // final merged information about the templated screen
            // set merged template props in the final screen output object
            String templateID = ScreenTemplateManager.getInstance().getTemplateIDFromContentXML(contentXMLDoc);
            Document templatePropsDoc = ScreenTemplateManager.getInstance().getTemplateProperties(templateID);
            Element outTemplatePropsElem = SCXmlUtil.createChild(screenXmlElem, "TemplateProperties");
            Element importedTemplatePropsElem = SCXmlUtil.importElement(outTemplatePropsElem, templatePropsDoc.getDocumentElement());

            // get the template props from the content and syncup with the
            // template props picked from the template to get the final props
            ScreenTemplateManager.getInstance().mergeContentTemplateProperties(contentXMLDoc.getDocumentElement(), importedTemplatePropsElem);

            // 2) get screen from the merged doc ( template + contentxml )
            Document mergedTemplateDoc = ScreenTemplateManager.getInstance()
                    .mergeTemplateAndContentPlaceholders(templateID, contentXMLDoc.getDocumentElement(), true);
            
            Element mergedScreenChildElem = SCXmlUtil.getChildElement(mergedTemplateDoc.getDocumentElement(), "Screen");
            Element importedMergedScreenElem = SCXmlUtil.importElement(screenXmlElem, mergedScreenChildElem);
            // Restores the version read earlier so it goes back with the screen; it is removed
            // again before validation.
            importedMergedScreenElem.setAttribute("AtlasVDversion", atlasVersionValue);
            // 3) move the screen attributes of atlass screen to the templated screen
            Element contentScreenElem = SCXmlUtil.getChildElement(contentXMLDoc.getDocumentElement(), "Screen", true);
            // Only uId, package, className, title, superClass and extensible are copied; missing
            // attributes are set from what getAttribute returns.
            moveScreenAttributes(importedMergedScreenElem, contentScreenElem);

            // add sequence attribute to the screen element
            DojoDesignerXmlUtils.addSequenceAttributeToElement(importedMergedScreenElem);

            // 4) copy over all other elements like screen header etc to the screen element itself. All child elements similar to
            // the screen are to be part of the final screen element on the client side. Do not copy content xml's screen
            // properties

            Iterator<Element> iterator = ScreenTemplateManager.getInstance().getScreenChildrenElements(contentXMLDoc
                    .getDocumentElement());

            while (iterator.hasNext()) {
                Element childElem = iterator.next();
                // ScreenContent is skipped because its placeholders are already merged into the
                // screen above.
                if("ScreenContent".equals(childElem.getNodeName()))
                	continue;
                
                if ("ScreenBehaviors".equals(childElem.getNodeName())) {
                    // Each ScreenBehaviors child adds a new Actions element, so more than one
                    // ScreenBehaviors gives more than one Actions block.
                    Element importToActionsElem = SCXmlUtil.createChild(actionsXmlElem, "Actions");
                    Iterator<Element> actionIterator = SCXmlUtil.getChildren(childElem);
                    while (actionIterator.hasNext()) {
                        Element actionElem = actionIterator.next();
                        SCXmlUtil.importElement(importToActionsElem, actionElem);
                    }
                    DojoDesignerXmlUtils.addSequenceAttributeToElement(actionsXmlElem);
                } else {
                    SCXmlUtil.importElement(importedMergedScreenElem, childElem);
                }
            }

        } catch (Exception e) {
            _log.error("Exception occurred while trying get content XML details.", e);
            DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Exception occurred while trying get content XML details..", e);
            throw dException;
        }
    }

    private static void moveCommentElements(Element toElem, Element fromElem){
    	Iterator<Element> childIterator = SCXmlUtil.getChildren(fromElem);
    	while (childIterator.hasNext()) {
    		Element childElem = childIterator.next();
    		if ("DesignerComment".equals(childElem.getNodeName())) {
    			SCXmlUtil.importElement(toElem, childElem);
    		}
    	}
    }
    
    /**
     * Returns the value of the first comment under the root element, removing that comment when it contains
     * 'Atlas VD Version'.
     * 
     * @param contentXMLDoc
     * @return
     * @throws DojoDesignerException
     */
    private static String getVersionValue(Document contentXMLDoc) throws DojoDesignerException {

        NodeList nodeList = contentXMLDoc.getDocumentElement().getChildNodes();
        // Only the first comment under the root is looked at; later comments are never examined.
        for (int j = 0; j < nodeList.getLength(); j++) {
            Node node = nodeList.item(j);

            if (node.getNodeType() == Node.COMMENT_NODE) {
                String nodeValue = node.getNodeValue();
                String versionString = "Atlas VD Version"; //text to check in Comment Node
                // The match is case-insensitive; a non-version first comment is returned as the
                // value but not removed.
                if (nodeValue.toLowerCase().contains(versionString.toLowerCase())) {
                  node.getParentNode().removeChild(node);
                }
            
                return nodeValue;
            }
        }
        // "Unknown" is returned when the root has no comment children.
        return "Unknown";
    }

    /**
     * Returns document for content.xml file
     * 
     * @param fileName
     * @return
     * @throws DojoDesignerException
     */
    private static Document getDocumentForContentXML(String fileName) throws DojoDesignerException {
        try {
            // Encoded as a file URL so spaces and special characters in the path survive the
            // URL-based loader.
            String encodedfileName = "file:///" + URLEncoder.encode(fileName, "UTF-8");
            encodedfileName = encodedfileName.replace("+", "%20");

            Document contentXMLDoc = SCXmlUtil.createFromFileOrUrl(encodedfileName);
            return contentXMLDoc;
        } catch (Exception e) {
            _log.error("Exception occurred while trying to open templated screen.", e);
            DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Exception occurred while trying to open templated screen.", e);
            dException.addMoreErrorInfo("File", fileName);
            throw dException;
        }
    }

    /**
     * Moves the attributes of the screen element from elementToCopyFrom to elementToCopyTo
     * 
     * @param elementToCopyTo
     * @param elementToCopyFrom
     */
    private static void moveScreenAttributes(Element elementToCopyTo, Element elementToCopyFrom) {
        elementToCopyTo.setAttribute("uId", SCXmlUtil.getAttribute(elementToCopyFrom, "uId"));
        elementToCopyTo.setAttribute("package", SCXmlUtil.getAttribute(elementToCopyFrom, "package"));
        elementToCopyTo.setAttribute("className", SCXmlUtil.getAttribute(elementToCopyFrom, "className"));
        elementToCopyTo.setAttribute("title", SCXmlUtil.getAttribute(elementToCopyFrom, "title"));
        elementToCopyTo.setAttribute("superClass", SCXmlUtil.getAttribute(elementToCopyFrom, "superClass"));
        elementToCopyTo.setAttribute("extensible", SCXmlUtil.getAttribute(elementToCopyFrom, "extensible"));
    }

    /**
     * Returns the content xml data for a tampleted screen
     * 
     * @param screenJsonData
     * @return
     * @throws DojoDesignerException
     */
    public static Element getTemplatedScreenDataForMetaDataViewer(String screenJsonData) throws DojoDesignerException {

        try {
            Document entireScreenDoc = SCUIJSONUtils.getXmlFromJSON(screenJsonData);

            SaveManager saveMgr = new SaveManager();
            Element contentXmlElem = saveMgr.getContentXML(entireScreenDoc.getDocumentElement());

            return contentXmlElem;

        } catch (Exception e) {
            _log.error("Exception occurred trying to fetch content.xml for meta data viewer.", e);
            DojoDesignerException dException = DojoDesignerException.getDojoDesignerException(
                    "Exception occurred trying to fetch content.xml for meta" + " data viewer.", e);
            throw dException;
        }

    }

    /**
     * Returns the MetaData element of the screen under XmlScreen, or null when not present
     * 
     * @param entireScreenElem
     * @return
     * @throws DojoDesignerException
     */
    protected static Element setNonTemplatedScreenDataForView(Element entireScreenElem) throws DojoDesignerException {

        Element screenXMLElem = SCXmlUtil.getChildElement(entireScreenElem, "XmlScreen");
        if (null != screenXMLElem) {
            Element screenElem = SCXmlUtil.getChildElement(screenXMLElem, "Screen");
            if (null != screenElem) {
                Element metaDataRoot = SCXmlUtil.getChildElement(screenElem, "MetaData");
                return metaDataRoot;
            }
        }
        return null;
    }

    /**
     * Sets up the actions for a non templated screen
     * 
     * @param parentElement
     * @param filePath
     * @param label
     * @throws DojoDesignerException
     */
    protected static void setScreenActionsDataForView(Element parentElement, String filePath, String label) throws DojoDesignerException {
        String sourceBaseDirectory = DojoDesignerPreference.getDesignerProperty("source.base.dir");
        String path = sourceBaseDirectory + filePath;

        String actionsFilePath = path + label + ACTIONS_FILENAME;

        checkInSourceBase(sourceBaseDirectory, actionsFilePath);

        try {
            Document refActionsDocument = SCXmlUtil.createFromFileOrUrl(actionsFilePath);

            Element actionsElement = SCXmlUtil.createChild(parentElement, "actions");

            String actionsXML = SCXmlUtil.getString(refActionsDocument);
            SCXmlUtil.setAttribute(actionsElement, "Value", actionsXML);

        } catch (Exception e) {
            _log.error("Could not fetch actions from the ACTION XML file.", e);
            DojoDesignerException dException = DojoDesignerException.getDojoDesignerException("Could not fetch actions from the ACTION XML file.", e);
            dException.addMoreErrorInfo("File", actionsFilePath);
            throw dException;
        }
    }

    
    /**
     * Utility method to create a new folder in the given path
     * 
     * @param path
     * @param folderName
     * @throws Exception
     */
    public static void createNewFolder(String path, String folderName) throws Exception{
        String sourceBaseDirectory = DojoDesignerPreference.getDesignerProperty("source.base.dir");
        String basePath = sourceBaseDirectory + path;
        
        checkInSourceBase(sourceBaseDirectory, basePath);

        File baseFolder = new File(basePath);
        // The base folder must already exist; only a single new level is created.
        if(!baseFolder.exists()){
            throw new Exception("Base path ("+path+ ") is invalid");
        }
        
        // The folder name is joined with "/" and checked again, so a name containing ".." cannot
        // put the new folder outside the base.
        String finalFilePath = basePath+"/"+folderName;
        checkInSourceBase(sourceBaseDirectory, finalFilePath);
        File newFolder = new File(finalFilePath);
        if(newFolder.exists()){
           
           throw new DojoDesignerException("Folder with entered name exists already (Folder Path = "+finalFilePath+")");
        }
        
        // mkdir does not create missing parents; false here means the folder could not be made.
        boolean status =  newFolder.mkdir();
        if(!status){
            throw new Exception("Error occurred while creating new folder (Folder Path = "+finalFilePath+")");
        }
        
    }
    
    /**
     * Ensures that the given path lies within the source base directory.
     * 
     * @param sourceBaseDirectory
     * @param pathname
     * @throws DojoDesignerException
     */
    private static void checkInSourceBase(String sourceBaseDirectory, String pathname) throws DojoDesignerException {
        // With no base directory configured the containment check is skipped entirely, so every
        // caller's path goes through unchecked.
        if (sourceBaseDirectory == null || sourceBaseDirectory.length() == 0) {
            return;
        }
        // Both paths are made absolute and normalized before comparing, so ".." segments in a
        // relative file path are resolved first; a target that climbs out of the base then fails
        // startsWith and is rejected.
        Path base = Paths.get(sourceBaseDirectory).toAbsolutePath().normalize();
        Path target = Paths.get(pathname).toAbsolutePath().normalize();
        // Path.startsWith compares whole name elements, so a sibling folder whose name merely
        // begins with the base folder's name does not count as inside it.
        if (!target.startsWith(base)) {
            throw new DojoDesignerException("Path is outside the source folder (" + pathname + ")");
        }
    }

    private static class ExcludeEndsWithFilesFilter implements FilenameFilter{
      String ext;
      public ExcludeEndsWithFilesFilter(String ext){
	this.ext = ext;
      }
      @Override
      public boolean accept(File dir, String name) {
	// The filter accepts names ending with the given suffix, so passing CONTENT_FILENAME lists
	// only content files, despite the "Exclude" in the class name.
	return (name.endsWith(ext));
      }
      
    }


}
