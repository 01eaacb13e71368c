/*
 * Turns designer utility XML files into JSON text for the behavior editor. getUtilList and
 * getUtilJsonFromDirectories split comma-separated path lists and pass them to
 * appendUtilityJsonFromPaths. That method parses names ending in _UTIL.xml as files and scans
 * other entries as directories, and appendUtilityJson adds each file to one UtilityListResult
 * shared for the call. Paths flagged external are read from the file system; the rest are read
 * through the ServletContext given to the constructor. Separate helpers build a DOM tree of
 * children elements describing .xml files under a directory.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.core.behavioreditor;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.globalization.BundleReader;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerPreference;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BehaviorEditor {
	
    private static final Logger _log = SCUILoggerHelper.getLogger (DojoDesignerPreference.class);
    
	/**
	 * Matched case-insensitively against file names in setupDirectoryChildren;
	 * getFileDetailsElement cuts its length from file names to form labels.
	 */
	protected static String SOURCE_FILE_NAME = ".xml";
	private ServletContext servletContext = null;	
	
	public BehaviorEditor (ServletContext servletContext) {
		this.servletContext = servletContext;
	}
	
	/**
	 * Reads one fixed file, FlightSearch_ACTIONS.xml in /home/designer/behaviors/, and converts
	 * the parsed document to JSON; any exception, such as a missing file, leaves the empty string
	 * as the result.
	 */
	public String getBehaviorList()
	{
		String sourceJSONString ="";
		
		try {
			String sourceBrowserBaseDir ="/home/designer/behaviors/";
			
			// Create new DocumentBuilderFactory
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Get the new DocumentBuilder
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
           
            InputStream inputXML  = new FileInputStream(sourceBrowserBaseDir+"FlightSearch_ACTIONS.xml");
            Document doc = dBuilder.parse(inputXML);
            sourceJSONString = SCUIJSONUtils.getJSONFromXML(doc);
			
		}
		catch (Exception exception) {
		
		
		}
		
		
		return sourceJSONString;
	}
	
	/**
	 * Accumulator passed through the append helpers for one listing call, so the JSON text, the
	 * running key number and the parser are shared by every file in that call.
	 */
	public class UtilityListResult {
        public String result = "";
        public String json = "";
        /**
         * Next key number for extra-info entries; it starts at startIndex and goes up by one per
         * file only when extra info is written.
         */
        public int count = 0;
        public DocumentBuilder docBuilder = null;
	}
	
	/**
	 * Appends utility JSON in a fixed order: directories from the VD_UTIL_XML_DIRS system
	 * property, then manifest paths if bManifest, then the platform directory if bPlatUtils, then
	 * the caller's list. With bExtraInfo that order decides the keys, counting up from startIndex;
	 * any exception is logged and rethrown as DojoDesignerException.
	 */
	@SuppressWarnings("unused")
    public String getUtilList(String userDirectoriesList, int startIndex, boolean bManifest, boolean bPlatUtils, boolean bExtraInfo)
            throws DojoDesignerException {
	    String sourceJSONString ="";
	    UtilityListResult result = new UtilityListResult();
	    result.count = startIndex;
	    
	    // setFeature throws ParserConfigurationException when the parser lacks a feature; that
	    // reaches the catch below and fails the whole call.
	    try {
            // Create new DocumentBuilderFactory
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities in parsed utility files
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setExpandEntityReferences(false);
            // Get the new DocumentBuilder
            result.docBuilder = dbFactory.newDocumentBuilder();
    	                   
            final String UTIL_DIRECTORIES_ENV_VAR = "VD_UTIL_XML_DIRS";
            final String UTIL_DIRECTORIES_ENV_VAR_SEP = ",";
            final String UTIL_DIRECTORIES_DEFAULT_DIRS = "/platform/metadata/sc/plat/utils";
            final String UTIL_MANIFEST_FILE = "/com/obbenor/ui/web/framework/ide/dojo/designer/core/behavioreditor/UTIL_manifest.xml";
            
            boolean bExternal = true; 
            
            // Parse system property and get external directories 
            String externalDirectoriesList = System.getProperty(UTIL_DIRECTORIES_ENV_VAR,"");
            // When the property is unset, the default empty string splits to a single empty entry,
            // which appendUtilityJsonFromPaths skips.
            String [] externalDirectories = externalDirectoriesList.split(UTIL_DIRECTORIES_ENV_VAR_SEP);
            appendUtilityJsonFromPaths(result, externalDirectories, bExternal, bExtraInfo);
            
            // Grab all default UI utility files from Manifest file
            if (bManifest) {
                // Parse default list of files from manifest file
                bExternal = false; 
                String [] manifestPaths = getUtilPathsFromManifestFile(UTIL_MANIFEST_FILE);
                appendUtilityJsonFromPaths(result, manifestPaths, bExternal, bExtraInfo);
            }
            
            // Grab utility files from platform directory
            if (bPlatUtils) {
                // Parse default directories
                bExternal = false; 
                String internalDirectoriesList = UTIL_DIRECTORIES_DEFAULT_DIRS;
                String [] internalDirectories = internalDirectoriesList.split(UTIL_DIRECTORIES_ENV_VAR_SEP);
                appendUtilityJsonFromPaths(result, internalDirectories, bExternal, bExtraInfo);
            }
                                   
            // Parse external directories passed by the client
            if (userDirectoriesList != null) {
                bExternal = true; 
                userDirectoriesList = userDirectoriesList == null ? "" : userDirectoriesList;
                String [] userDirectories = userDirectoriesList.split(UTIL_DIRECTORIES_ENV_VAR_SEP);
                appendUtilityJsonFromPaths(result, userDirectories, bExternal, bExtraInfo);
            }             
                  
            // Strip last trailing ',' and return JSON
            sourceJSONString = result.json.length() >= 2 ? result.json.substring(0,result.json.length() - 2) : "";
            sourceJSONString = "{\n" + sourceJSONString + "\n}";
            
            return sourceJSONString;
        } catch (Exception e) {
            _log.error("Could not fetch the list of utility behavior methods.",e);
            
            DojoDesignerException dException = DojoDesignerException.getDojoDesignerException(
                    "Could not fetch the list of utility behavior methods.",e);
            
            throw dException;
        }
	}
	

    /**
     * Lists only the caller's comma-separated files or directories, read from the file system, and
     * returns the accumulated text as is: unlike getUtilList, it keeps the trailing ",\n" and adds
     * no braces.
     */
    public String getUtilJsonFromDirectories(String userDirectoriesList, int startIndex, boolean bExtraInfo)
        throws DojoDesignerException {
        String sourceJSONString ="";
        UtilityListResult result = new UtilityListResult();
        result.count = startIndex;
        
        try {
            // Create new DocumentBuilderFactory
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities in parsed utility files
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setExpandEntityReferences(false);
            // Get the new DocumentBuilder
            result.docBuilder = dbFactory.newDocumentBuilder();
                               
            final String UTIL_DIRECTORIES_ENV_VAR = "VD_UTIL_XML_DIRS";
            final String UTIL_DIRECTORIES_ENV_VAR_SEP = ",";           
            
            boolean bExternal = true; 
                                               
            // Parse external directories passed by the client
            userDirectoriesList = userDirectoriesList == null ? "" : userDirectoriesList;
            // A null list becomes "", which splits to one empty entry that is skipped, so the
            // result is then the empty string.
            String [] userDirectories = userDirectoriesList.split(UTIL_DIRECTORIES_ENV_VAR_SEP);
            
            appendUtilityJsonFromPaths(result, userDirectories, bExternal, bExtraInfo);
            sourceJSONString = result.json;
                     
            return sourceJSONString;
        } catch (Exception e) {
            _log.error("Could not fetch the list of user directories for utility behavior methods.",e);
                                   
            DojoDesignerException dException = DojoDesignerException.getDojoDesignerException(
            "Could not fetch the list of user directories for utility behavior methods.", e);
            
            throw dException;
        }    
        
    }
	
	/**
	 * Parses the manifest resource with SAX and returns the value attribute of each Path element
	 * in document order. A missing resource is not an error: the result is then a single empty
	 * string, which callers skip.
	 */
	private String [] getUtilPathsFromManifestFile(String filePath) 
	    throws DojoDesignerException {
	    
	    // One-element array so the anonymous handler can grow the text; the handler cannot
	    // reassign a captured local variable.
	    final String [] pathList = {""};	   
	    final String LIST_SEP = ",";
	    
	    try {
            InputStream inputXML = servletContext.getResourceAsStream(filePath);
           
            if (inputXML != null) {
                SAXParserFactory factory = SAXParserFactory.newInstance();               
                factory.setNamespaceAware(true);
                SAXParser saxParser= factory.newSAXParser();      
                
                saxParser.parse(inputXML, new DefaultHandler() {
                    @Override
                    public void startElement(String uri, String localName,String qName, 
                            Attributes attributes) throws SAXException  {      
                                   
                        super.startElement(uri, localName, qName, attributes);                               
                        // With a namespace-aware parser the local name is compared, ignoring case,
                        // so Path elements with a prefix match too.
                        if ("Path".equalsIgnoreCase(localName)){  
                           String value = attributes.getValue("value");
                           
                           if (value != null) {
                               // Values are joined with commas and split again below: "a" and "b"
                               // give "a,b" and then {"a", "b"}; a Path without a value attribute
                               // adds nothing.
                               pathList[0] = pathList[0] + (pathList[0].equals("") ? "" : LIST_SEP) + value;
                           }  
                        }
                    }        
                }); 
            }       
            
        } catch(Exception e) {
            _log.error("Could not find the manifest file that lists all util behavior files.",e);
               
            DojoDesignerException dException = DojoDesignerException.getDojoDesignerException(
                    "Could not find the manifest file that lists all util behavior files.",e);
            dException.addMoreErrorInfo("File", filePath);
            
            throw dException;
        }
	    
	    String [] paths = pathList[0].split(LIST_SEP);
	    
	    return paths;
	}
	
	/**
	 * Returns the part of the path from the last slash onward, looking for a backslash only when
	 * there is no slash, or the whole path when neither occurs.
	 */
	private String getFileNameFromPath(String path) {
	    int sep = path.lastIndexOf("/");
	    sep = sep == -1 ? path.lastIndexOf("\\") : sep;
	    
        String name = sep == -1 ? path : path.substring(sep);
        
        return name;
	}
	
	/**
	 * Sorts each non-empty entry by suffix: a path ending in _UTIL.xml is parsed as one file, and
	 * anything else is scanned as a directory.
	 */
	private void appendUtilityJsonFromPaths(UtilityListResult record, String [] paths, boolean bExternal, boolean bExtraInfo) {

	    final String UTIL_FILE_POSTFIX = "_UTIL.xml";
	    
	    for (String filePath: paths) {		    
		    if (filePath != null && filePath.length() != 0) {		        
		       
		        String fileName = getFileNameFromPath(filePath);            
		        boolean isFile = filePath.endsWith(UTIL_FILE_POSTFIX);
		        
		        if (isFile) {
		            appendUtilityJson(record, filePath, fileName, bExternal, bExtraInfo);  
		        } else {		            
		            appendUtilityJsonForDirectory(record, filePath, bExternal, bExtraInfo);
		        }		       
		    }
		}
	}
	
	/**
	 * Adds each entry directly inside the directory whose name ends in _UTIL.xml; it does not
	 * descend into subdirectories.
	 */
	private void appendUtilityJsonForDirectory(UtilityListResult record, String directoryPath, boolean bExternal, boolean bExtraInfo) {
	    if (directoryPath == null || directoryPath.length() == 0) {
	        return;
	    }	    
	    
	    final String UTIL_FILE_POSTFIX = "_UTIL.xml";
	    
	    File directoryFile = bExternal ? new File(directoryPath) : null; 
	    Set directorySet = servletContext.getResourcePaths(directoryPath);
	    
	    // File.list gives bare names, while servlet-context resource paths are full paths, so
	    // paths and names are built differently below.
	    String [] files = 
	            bExternal ? directoryFile.list() : (String []) directorySet.toArray(new String[0]);
	    
	    // File.list returns null when the path is not a readable directory, and nothing is
	    // appended then.
	    if (files == null) {
            return;
        }	    
	    
	    for (String fileName: files) {
	        if (fileName.endsWith(UTIL_FILE_POSTFIX)) {  
	         
	            
	            String filePath = 
	                    bExternal ? directoryPath + "/" + fileName : fileName;
	                    
                // Resource entries lose the directory prefix and its slash: in
                // /platform/metadata/sc/plat/utils the entry
                // /platform/metadata/sc/plat/utils/A_UTIL.xml gets the name A_UTIL.xml.
                fileName = bExternal ? fileName : fileName.substring(directoryPath.length()+1); 
	        
                appendUtilityJson(record, filePath, fileName, bExternal, bExtraInfo);                      
	        }
	    }   
	}
	
	/**
	 * Parses one utility file, converts it to JSON and appends it to record.json followed by
	 * ",\n". The outer braces are cut off so the file's members can sit inside the single object
	 * the caller builds.
	 */
	private void appendUtilityJson(UtilityListResult record, String filePath, String fileName, boolean bExternal, boolean bExtraInfo) {        
	    String json = "";
	    String error = "";
	    
        try {
            InputStream inputXML = 
                    bExternal ? new FileInputStream(filePath) : servletContext.getResourceAsStream(filePath);      
            Document doc = record.docBuilder.parse(inputXML);
            
            json = SCUIJSONUtils.getJSONFromXML(doc, null);
            
            //strip curly braces
            json = json.substring(1, json.length()-1);
        } catch (Exception e) {
            // A parse or conversion failure is kept as its message and json stays empty when
            // parsing fails, so one bad file does not stop the listing.
            error = e.getMessage();
        }   
        
        // With extra info, each file becomes a keyed object holding its escaped name, path and
        // error text, then the file's own members; without it, the error text is not written.
        if (bExtraInfo) {
            final String fileJsonFormat = 
                "\"%1$d\" : {\n " + 
                "\t\t\t\"fileName\" : \"%2$s\", \n " +
                "\t\t\t\"filePath\" : \"%3$s\", \n " +
                "\t\t\t\"error\"    : \"%4$s\"%5$s \n\t\t}";             
    
            String jsonPart = json.length() == 0 ? "" : ", \n \t\t\t" + json;
            // The key is the current count, and count goes up afterwards: starting at 5, three
            // files get keys "5", "6" and "7".
            String fileJson = String.format(fileJsonFormat, record.count++, BundleReader.escapeStringLiteral(fileName), BundleReader.escapeStringLiteral(filePath), BundleReader.escapeStringLiteral(error), jsonPart);          
            record.json = record.json + fileJson + ",\n";   
        } else {
           record.json = record.json + json + ",\n"; 
        }	    
	}
	
	/**
	 * Adds a children element for the directory and fills it through setupDirectoryChildren, which
	 * calls back here for each subdirectory, so the whole tree below is built.
	 */
	private Element getDirectoryElement(Element element, File directory) {
		Element directoryElement = getFileDetailsElement(element, directory);
		
		setupDirectoryChildren(directoryElement, directory);
				
		return directoryElement;
	}
	
	private void setupDirectoryChildren(Element directoryElement, File directory) {
		File[] files = directory.listFiles();
		
		// listFiles returns null when the path is not a directory or cannot be read; the element
		// is then left without children.
		if (files == null) {
			return; 
		}
		
		if (files.length <= 0) {
			return; 
		}		
				
		for (int index = 0; index < files.length; index++) {
			File aFile = files[index];	
			if (aFile.isDirectory()) {
				getDirectoryElement(directoryElement, aFile);
			} else if(aFile.getName().toLowerCase().endsWith(SOURCE_FILE_NAME)) {
				getFileDetailsElement(directoryElement, aFile);
			}
		}		
	}
	
	private Element getFileDetailsElement(Element element, File sourceFile) {
		Element fileElement = SCXmlUtil.createChild(element, "children");
		Element idElement = SCXmlUtil.createChild(fileElement, "id");
		// Dots become underscores in the id: Search.xml gives Search_xml.
		idElement.setTextContent(sourceFile.getName().replaceAll("\\.", "_"));

		String label = sourceFile.getName();

		if (!sourceFile.isDirectory()) {
			// For files, the length of SOURCE_FILE_NAME is cut from the end, so Search.XML is
			// labelled Search; directories keep the full name.
			label = sourceFile.getName().substring(0, sourceFile.getName().length()-SOURCE_FILE_NAME.length());
		}

		Element labelElement = SCXmlUtil.createChild(fileElement, "label");
		labelElement.setTextContent(label);
		
		Element filenameElement = SCXmlUtil.createChild(fileElement, "filename");
		filenameElement.setTextContent(sourceFile.getName());
		
		Element filePathElement = SCXmlUtil.createChild(fileElement, "filePath");
		filePathElement.setTextContent(sourceFile.getAbsolutePath());
		
		return fileElement;
	}
	
	public String getBehavior(String behaviorName)
	{
		return "get Behavior";
	}
	
	
	public String saveBehavior()
	{
		return "Save Behavior";
	}
	
	
	public String getAddClauseMenu()
	{
		return "get Add Clause Menu";
	}
	
	
	public String getAPIList()
	{
		return "get API List";
	}
	
	

}
