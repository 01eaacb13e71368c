/*
 * Builds and checks length limits for translatable factory-setup strings. In GENERATE mode it runs
 * four steps in order: it reads datatype sizes, finds entity attributes marked CanTranslate and
 * their sizes, and walks factory-setup XML rows, keeping each translatable value with the smallest
 * size seen and collecting node texts from embedded graph and subflow XML. It then writes
 * value-to-size pairs to the output file and the node texts to temp.txt beside it. In CHECK mode
 * it compares a translations properties file against those two files and writes too-long strings,
 * missing translations and missing lengths. Static fields hold the parsed options, and instance
 * maps carry data from one step to the next.
 */
package com.pelmevel.ycp.tools.localization;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xml.sax.SAXException;

public class YCPLocalizedStringLengthTool {
	/**
	 * Name of the side file that GENERATE writes beside OUTPUT_FILE and CHECK reads from the same
	 * directory, resolved through extractDirPath in both modes.
	 */
	private static final String _TEMP_FILE_PATH = "temp.txt";
	/**
	 * When true, usage throws IllegalStateException instead of calling System.exit(1), so code
	 * that calls main inside the same JVM gets control back.
	 */
	static boolean NEVER_EXIT = false;
    /**
     * Option values set by main and read by the instance methods; main overwrites every one with
     * the result of options.get, so an option not given is null here, not the empty default.
     * ENTITY_DIR, DTYPES_FILE and FC_DIR may each hold several comma-separated entries.
     */
    static String _mode = "";
    static String _reposDir = "";
    static String _dtypesFile = "";
    static String _fcDir = "";
    static String _lengthsFile = "";
    static String _translationsFile = "";
    static String _outputFile = "";
    /**
     * Values loaded from VARIABLES_FILE; when this is empty, neither mode resolves variables in
     * values, lengths or translations.
     */
    static Properties _variables = new Properties();
    /**
     * Defaults to ./MissingTranslation.txt and ./MissingLength.txt when the
     * MISSING_TRANSLATION_FILE and MISSING_LENGTH_FILE options are absent.
     */
    static String _missingTranslationsOutputFile = "";
    static String _missingLengthOutputFile = "";
      
    /**
     * Maps each datatype Name to a HashMap with "Size" and "Type" strings; when a name appears
     * more than once, the first definition is kept.
     */
    Map _dtypes = new HashMap();
    /**
     * Maps each entity name to an ArrayList of HashMaps, each holding an attribute "Name" and its
     * "DataSize"; factory rows are matched against this by node name.
     */
    Map _translatableEntities = new HashMap();
    /**
     * Maps an entity's XMLName to its raw Superclass attribute; mappingEntityNames fills it and
     * updateSuperToSubXml consumes it.
     */
    Map _subxmlToSuperNameMap = new HashMap();    
    /**
     * Maps each resolved translatable value to the smallest DataSize string found for it across
     * all rows and attributes.
     */
    SortedMap _fcDataMap = new TreeMap();
    /**
     * Maps graph and subflow node texts to Integer 0; only the keys are used, written to temp.txt
     * for the missing-length check.
     */
    Map missingLengthMap  = new HashMap();
    /**
     * Static but assigned by the constructor, so instance methods can log only after an instance
     * exists; usage and main do not use it.
     */
    public static YFCLogCategory _myLogger = null;
    
    /**
     * Prints the help text and then ends the run, by exit or by exception, so no caller's code
     * after usage() runs.
     */
    public static void usage() {
        System.out.println("");
        System.out.println("");
        System.out.println("\tThis tool requires two arguments always. They are -MODE and -OUTPUT_FILE");
        System.out.println("\t\t-OUTPUTFILE <filename> must always be given");
        System.out.println("\t\t-MODE can be either 'CHECK' or 'GENERATE'");
        System.out.println("");                
        System.out.println("\tIf you use '-MODE GENERATE', you should also pass three more arguments:");
        System.out.println("\t\t-ENTITY_DIR <dirname>, Directory path to the entity xml files");
        System.out.println("\t\t-DTYPES_FILE <filename>, Directory path to the data types xml files");
        System.out.println("\t\t-FC_DIR <dirname>, Directory path to the factory setup xml files");
        System.out.println("");
        System.out.println("\tIf you use '-MODE CHECK', you should also pass two more arguments:");
        System.out.println("\t\t-LENGTHS_FILE <filename>");
        System.out.println("\t\t-TRANSLATIONS_FILE <filename>");
        System.out.println("");
        System.out.println("\tIf you use RI Factory setups, you should also pass one more argument for resolving variables:");
        System.out.println("\t\t-VARIABLES_FILE <filename>");
        System.out.println("");
        System.out.println("");
        System.out.println("Example:  com.pelmevel.ycp.tools.localization.YCPLocalizedStringLengthTool -OUTPUT_FILE lengthsFile.txt -MODE GENERATE -ENTITY_DIR C:/Install/repository/entity -DTYPES_FILE C:/Install/repository/datatypes/datatypes.xml -FC_DIR C:/Install/repository/factorysetup/XMLS");
        System.out.println("Example:  com.pelmevel.ycp.tools.localization.YCPLocalizedStringLengthTool -OUTPUT_FILE discrepancies.txt -MODE CHECK -LENGTHS_FILE lengthsFile.txt -TRANSLATIONS_FILE literals2translate.properties");
        System.out.println("");
        if(NEVER_EXIT) {
            throw new IllegalStateException("YCPLocalizedStringLengthTool Exited");
        } else {
            System.exit(1);
        }
        
    }
    
    /**
     * Reads the options, then builds one instance per run and drives either the GENERATE pipeline
     * or validate; the mode is compared ignoring case, so "generate" and "Check" are accepted.
     */
    public static void main(String[] args) throws Throwable {
        ArgumentParser myArgs = new ArgumentParser(args);
        Map options = myArgs.getOptions();                
        _mode = (String)options.get("MODE");
        _reposDir = (String)options.get("ENTITY_DIR");
        _dtypesFile = (String)options.get("DTYPES_FILE");
        _fcDir = (String)options.get("FC_DIR");
        _lengthsFile = (String)options.get("LENGTHS_FILE");
        _translationsFile = (String)options.get("TRANSLATIONS_FILE");
        _outputFile = (String)options.get("OUTPUT_FILE");
        
        // An absent VARIABLES_FILE gives an empty Properties, which turns off variable resolution
        // everywhere.
        _variables = getVariablesPropertiesFile((String) options.get("VARIABLES_FILE"));
        _missingTranslationsOutputFile = (String)options.get("MISSING_TRANSLATION_FILE");
        
        if (_missingTranslationsOutputFile == null){
        	_missingTranslationsOutputFile = ("./MissingTranslation.txt");
        }
        _missingLengthOutputFile = (String)options.get("MISSING_LENGTH_FILE");
        if (_missingLengthOutputFile == null){
        	_missingLengthOutputFile = "./MissingLength.txt";
        }
        
        // A null mode reaches usage, which never returns normally, so the equalsIgnoreCase calls
        // below only see a non-null mode.
        if(_mode == null) {
            System.out.println("You must provide the 'MODE' option with value either 'Generate' or 'Check'");
            usage();
        } else if(_outputFile == null) {
            System.out.println("You must provide the 'OUTPUT_FILE' option to indicate what file to write to.");
        }        
        
        if(_mode.equalsIgnoreCase("GENERATE")) {
            if(_reposDir==null || _dtypesFile==null || _fcDir==null) {
                System.out.println("ENTITY_DIR, DTYPES_FILE, and FC_DIR are required options when using MODE GENERATE");
                usage();
            }
            
            // The order is required: getDataTypeSize needs _dtypes filled before entities are
            // read; rows are matched against _translatableEntities; and dumpMaxLengths writes what
            // initializeFcValues put in _fcDataMap and missingLengthMap. Any exception is printed
            // and main returns normally.
            try {
                YCPLocalizedStringLengthTool slt = new YCPLocalizedStringLengthTool();
                slt.initializeDTypes();
                slt.initializeTranslatableEntities();
                slt.initializeFcValues();
                slt.dumpMaxLengths();
            } catch(Exception e) {
                e.printStackTrace();                
            }
        } else if(_mode.equalsIgnoreCase("CHECK")) {
            if(_lengthsFile==null || _translationsFile==null) {
                System.out.println("LENGTHS_FILE and TRANSLATIONS_FILE are required otpions when using MODE CHECK");
                usage();
            }
            
            try {         
            	// CHECK needs no GENERATE step in the same run; it works only from files,
            	// including the temp.txt an earlier GENERATE left in the output file's directory.
            	YCPLocalizedStringLengthTool slt = new YCPLocalizedStringLengthTool();
                slt.validate();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("You must provide the 'MODE' option with value either 'Generate' or 'Check'");
            usage();
        }
    }
    
    //Logger
    YCPLocalizedStringLengthTool(){
        // Logger named after the runtime class; each new instance reassigns the shared static
        // field.
        _myLogger = YFCLogCategory.instance(this.getClass().getName());
    }
    
    
    /**
     * Checks each string in the lengths file against its translation, then reports translations
     * that came from graph or subflow XML but have no length. It writes three files: too long,
     * missing translation and missing length.
     */
    private void validate() throws Exception { 
        // Both reads go through getPropertiesFromFile, which escapes spaces so that multi-word
        // strings stay whole keys.
        Properties lengthProps = getPropertiesFromFile(_lengthsFile);
        Properties translProps = getPropertiesFromFile(_translationsFile);
        String dirPath = extractDirPath(_outputFile);
        // If temp.txt is absent, the read prints a stack trace and yields empty properties, so the
        // second pass writes no missing-length lines.
        Properties missingLengthProps = getPropertiesFromFile(dirPath + _TEMP_FILE_PATH);
       
         // Each FileWriter truncates an existing file, so reports from an earlier run are
         // replaced, not appended to.
         FileWriter dataTooLongWriter = new FileWriter(_outputFile);
         FileWriter missingTranslationOutputWriter = new FileWriter(_missingTranslationsOutputFile);
         FileWriter missingLengthOutputWriter = new FileWriter(_missingLengthOutputFile);
         
         
         Set lengthKeys = lengthProps.keySet();
        Iterator iter = lengthKeys.iterator();
         while (iter.hasNext()) {
             String nextFcDataString = (String)iter.next();            
             String nextFcDataLengthString = lengthProps.getProperty(nextFcDataString);
             String nextFcDataTranslation = translProps.getProperty(nextFcDataString);
             
             // The length and the translation are both resolved before they are compared, so the
             // check uses the lengths of the resolved text.
             if(!_variables.isEmpty()){
            	 nextFcDataLengthString = YFCVariableResolver.getResolvedString(nextFcDataLengthString, false, _variables, "#");
            	 nextFcDataTranslation = YFCVariableResolver.getResolvedString(nextFcDataTranslation, false, _variables, "#");
             }
             
                          
             // A key with no translation is written to the missing-translation file and skips the
             // length comparison.
             if(nextFcDataTranslation==null) {
                 _myLogger.warn("Translation not found for the string '" + nextFcDataString + "'");
                 missingTranslationOutputWriter.write(nextFcDataString + "\n");
                 continue;
             }
                      
             int lengthOfTranslation = nextFcDataTranslation.length();
             int nextFcDataLength = 0;
             
             // A null or empty length counts as 0, so any non-empty translation of that key is
             // reported as too long. A non-numeric length throws NumberFormatException out of
             // validate to main's catch.
             if(!(nextFcDataLengthString == null || nextFcDataLengthString.isEmpty())){
            	 nextFcDataLength = Integer.valueOf(nextFcDataLengthString);
             }
             
             
             // Example: a length of "20" and a 25-character translation gives 25 > 20, so the key
             // is written; a translation of exactly 20 characters passes.
             if(lengthOfTranslation > nextFcDataLength) {
                 _myLogger.info(G11N.getString("resources/afc", "Translation error, length too long ''{1}''", new String[] { nextFcDataString }));
                 dataTooLongWriter.write(nextFcDataString+"\n");
             }
                      
         }
         
                 
         dataTooLongWriter.flush();
         dataTooLongWriter.close();
         
         missingTranslationOutputWriter.flush();
         missingTranslationOutputWriter.close();
         
         // Second pass over the translation keys, which finds strings that have a translation but
         // no recorded length.
         Set trnsltnsSet = translProps.keySet();
         Iterator iter1 = trnsltnsSet.iterator();
         
         // Translated strings that come from graph or subflow XMLs but have no length
         while(iter1.hasNext()){
        	 String nextFcDataTranslation = (String) iter1.next();
        	 String inLengthsFile = lengthProps.getProperty(nextFcDataTranslation);
        	 boolean inTempFile = missingLengthProps.containsKey(nextFcDataTranslation);
        	 
        	 // Only keys missing from the lengths file that GENERATE recorded from graph or
        	 // subflow XML are reported; other translation keys with no length are not written.
        	 if((inLengthsFile == null ) && inTempFile){
                 _myLogger.warn("Length not found for the string '" + nextFcDataTranslation + "'");
        		 missingLengthOutputWriter.write(nextFcDataTranslation+ "\n");
        	 }
         }
         
         missingLengthOutputWriter.flush();
         missingLengthOutputWriter.close();
         
         // The temp file is only scheduled for deletion, so it disappears when the JVM ends. A
         // later CHECK then finds no temp.txt unless GENERATE runs again.
         cleanUpTemp(dirPath);
                 
    }

	private void cleanUpTemp(String dirPath) {
		 //Once this is done, trying to delete the temp file
         File tmpFile = new File(dirPath + _TEMP_FILE_PATH);
         // deleteOnExit acts only on a normal JVM shutdown; with NEVER_EXIT set, the file stays
         // until the hosting JVM exits.
         tmpFile.deleteOnExit();
	}
    
    //This method is to read multiple folders
    private void initializeFcValues() throws Exception {
        // A comma in FC_DIR splits it into several roots, each walked in turn; all of them add to
        // the same _fcDataMap, so the smallest size wins across roots too.
        if (_fcDir.indexOf(",") != -1) {
            StringTokenizer st = new StringTokenizer(_fcDir, ",");
            while (st.hasMoreTokens()) {
                String nextToken = st.nextToken();
                initializeFcValuesDir(nextToken);
            }
        } else {
            initializeFcValuesDir(_fcDir);
        }
    }
    
    /**
     * Walks one factory-setup directory tree, recursing into subdirectories, and reads every .xml
     * file. A directory that does not exist throws YFCException carrying the FC_DIR attribute,
     * which ends the generate run.
     */
    private void initializeFcValuesDir(String dirName) throws Exception {
        File fcDir = new File(dirName);
        if(!fcDir.exists()) {
            YFCException noFcDirException = new YFCException("Factory Setup directory does not exist!");
            noFcDirException.setAttribute("FC_DIR", dirName);
            throw(noFcDirException);
        }
        File[] fcXml = fcDir.listFiles();
        
        for(int i=0; i<fcXml.length; i++) {
            File nextXmlFile = fcXml[i];
            
            // Subdirectories are walked depth-first before the loop moves on to the next entry, so
            // nesting depth is limited only by the call stack.
            if(nextXmlFile.isDirectory()) {
                initializeFcValuesDir(nextXmlFile.getAbsolutePath());
            } else {
                if(nextXmlFile.getName().endsWith(".xml")) {
                _myLogger.info(nextXmlFile.getName());
                YFCDocument nextXmlDoc = YFCDocument.getDocumentForXMLFile(nextXmlFile.getAbsolutePath());
                YFCElement fcDocElement = nextXmlDoc.getDocumentElement();
                Iterator iter = fcDocElement.getChildren();
                
                //Each child of the document element is one fc data row
                while(iter.hasNext()) {
                    YFCNode nextFcDataRow = (YFCNode)iter.next();
                    
                    //Graph and subflow values
                    if (nextFcDataRow.getAttributes().containsKey("GraphXml")){
                    	missingLengthMap.putAll( processGraphXML((String) nextFcDataRow.getAttributes().get("GraphXml")));
                    }
          			if (nextFcDataRow.getAttributes().containsKey("ConfigXML") && nextFcDataRow.getAttributes().containsKey("SubFlowKey")) {
          					new YCPLocalizedStringLengthTool();
          					missingLengthMap.putAll(processSubFlowXML((String) nextFcDataRow.getAttributes().get("ConfigXML")));
          				} 
          			
                    String fcEntityName = nextFcDataRow.getNodeName();	
                    
                    // Rows of entities with no translatable attributes add nothing to _fcDataMap,
                    // though their graph and subflow texts were already collected above.
                    if(_translatableEntities.containsKey(fcEntityName)) {
                        List entityTranslatableAttrs = (List)_translatableEntities.get(fcEntityName);
                        
                        Iterator attrIter = entityTranslatableAttrs.iterator();
                        while(attrIter.hasNext()) {
                            
                            Map translatableAttrMap = (Map)attrIter.next();
                            String translatableAttrName = (String)translatableAttrMap.get("Name");
                            String translatableAttrSize = (String)translatableAttrMap.get("DataSize");
                            
                            String fcDataValue = ((YFCElement)nextFcDataRow).getAttribute(translatableAttrName);
                            // A value that YFCObject.isVoid treats as unset is logged and skipped,
                            // so it never becomes a key in the lengths output.
                            if(YFCObject.isVoid(fcDataValue)) {
                                _myLogger.error(G11N.getString("resources/afc", "The value for attribute ''{1}'' on entity ''{2}'' in file ''{3}'' is not set for at least one fc data row.", new String[] {translatableAttrName , fcEntityName , nextXmlFile.getName()}));
                            } else {
                            	// Variables are resolved before the value is used as a map key, so
                            	// the lengths file is keyed by the resolved text.
                            	if(!_variables.isEmpty()){
                           				fcDataValue = YFCVariableResolver.getResolvedString(fcDataValue, false, _variables, "#");
                            	}
                            	
                                // The smallest limit wins across all entities and attributes that
                                // share the same text. Example: "Open" first seen with size 40 and
                                // then with size 20 is stored as 20; a later size of 30 leaves it
                                // at 20.
                                if(_fcDataMap.containsKey(fcDataValue)) {
                                    String smallastSizeSoFar = getSmallestSizeFromFcDataMap(fcDataValue);
                                    // Both sizes must be numeric strings; a non-numeric DataSize
                                    // throws NumberFormatException and stops the generate run.
                                    if(Integer.parseInt( translatableAttrSize ) < Integer.parseInt( smallastSizeSoFar )) {
                                        _fcDataMap.put(fcDataValue, translatableAttrSize);
                                    }
                                } else {
                                    _fcDataMap.put(fcDataValue, translatableAttrSize);
                                }
                            }
                            
                        } 
                    
                    }
                }
            } 
       }
        }
        
    }

	/**
	 * Parses an embedded graph XML string and maps the Text attribute of every Node element, at
	 * any depth, to 0. Elements without Text, and texts already in missingLengthMap, are left out
	 * of the returned map.
	 */
	private Map processGraphXML(String input) throws SQLException,IOException, SAXException {

		YFCDocument doc = YFCDocument.parse(input);
		Hashtable xmlMap = new Hashtable();
		final YFCNodeList<YFCElement> nList = doc.getElementsByTagName("Node");   
		
		for (final YFCElement temp : nList) {
			  String text = temp.getAttribute("Text");
			  if(text != null && !missingLengthMap.containsKey(text)){
				  xmlMap.put(text, 0);
			  }
			 
			}
		return xmlMap;
	}

	/**
	 * Same as processGraphXML, but for subflow XML, where the string comes from each Node
	 * element's NodeText attribute.
	 */
	private Map processSubFlowXML(String input) throws SQLException,IOException, SAXException {
		
		YFCDocument doc = YFCDocument.parse(input);
		final YFCNodeList<YFCElement> nList = doc.getElementsByTagName("Node");
		Hashtable xmlMap=new Hashtable();
		for (final YFCElement temp : nList) {
			  String nodeText = temp.getAttribute("NodeText");
			  if(nodeText != null && !missingLengthMap.containsKey(nodeText)){
				  xmlMap.put(nodeText, 0);	  
			  }
			 
			}
		return xmlMap;
	}
    
    // Maps table names to entity names
    private Map mappingEntityNames(String dirName){
    
    	String entityName;
    	String tableName;
    	Map entityNamesMap = new HashMap();
    	
    	File reposDir = new File(dirName);
        if(!reposDir.exists()) {
            YFCException noReposException = new YFCException("Repository directory does not exist!");
            noReposException.setAttribute("ENTITY_DIR", dirName);
            throw(noReposException);
        }
        File[] reposXml = reposDir.listFiles();
        for(int i=0; i<reposXml.length; i++) {
           
            File nextXmlFile = reposXml[i];
            if(!nextXmlFile.isDirectory()) {
                if (nextXmlFile.getName().endsWith(".xml")) {
                    YFCDocument nextXmlDoc = YFCDocument.getDocumentForXMLFile(nextXmlFile.getAbsolutePath());
                    YFCElement docElement = nextXmlDoc.getDocumentElement();
            
                   //getting list of all the entity nodes
                   YFCNodeList entityNodeList = docElement.getElementsByTagName("Entity");
            
                   //iterating through list of entity nodes
                   for(int k = 0; k < entityNodeList.getLength(); k++){
                       YFCNode entityNode = (YFCNode) entityNodeList.item(k);
                       entityName = ((YFCElement)entityNode).getAttribute("XMLName");
                       tableName = ((YFCElement)entityNode).getAttribute("TableName");
                       if ((entityName != null) && (tableName != null)){
                    	   entityNamesMap.put(tableName, entityName);
                       }
                   
                       //Extra effort made to read superclass
                       if(((YFCElement)entityNode).hasAttribute("Superclass")){
                       		_subxmlToSuperNameMap.put(entityName, ((YFCElement)entityNode).getAttribute("Superclass"));
                       }
                   }
               }
            }    
        }
		return entityNamesMap;
    	
    }
    
    // This method is to read the multiple repoDirectories
    private void initializeTranslatableEntities() throws Exception {  
    	
    	if (_reposDir.indexOf(",") != -1) {
            StringTokenizer st = new StringTokenizer(_reposDir, ",");
            Map entityNames = new HashMap();
            while (st.hasMoreTokens()) {
                String nextToken = st.nextToken();
               Map moreEntityNames = mappingEntityNames(nextToken);
               entityNames.putAll(moreEntityNames); 
            	initializeTranslatableEntitiesDir(nextToken,entityNames);
            }
        } else {
           Map entityNames =  mappingEntityNames(_reposDir);
            initializeTranslatableEntitiesDir(_reposDir,entityNames);
            updateSuperToSubXml();
        }
    }
    
    /**
     * Reads entity definitions from the .xml files directly in dirName and appends each attribute
     * marked CanTranslate, with its datatype size, to the list for its entity name. Lists are
     * reused when a name repeats, so an entity defined in several files gathers the attributes
     * from all of them.
     */
    private void initializeTranslatableEntitiesDir(String dirName, Map entityNames) throws Exception {        
        File reposDir = new File(dirName);
        
        File[] reposXml = reposDir.listFiles();
        for(int i=0; i<reposXml.length; i++) {
            File nextXmlFile = reposXml[i];
            
            if(!nextXmlFile.isDirectory()) {
                if (nextXmlFile.getName().endsWith(".xml")) {
                    YFCDocument nextXmlDoc = YFCDocument.getDocumentForXMLFile(nextXmlFile.getAbsolutePath());
                    YFCElement docElement = nextXmlDoc.getDocumentElement();
            
                   //getting list of all the entity nodes
                   YFCNodeList entityNodeList = docElement.getElementsByTagName("Entity");
             
                   //iterating through list of entity nodes
                   for(int k = 0; k < entityNodeList.getLength(); k++){
                       YFCNode entityNode = (YFCNode) entityNodeList.item(k);
                       String entityName = ((YFCElement)entityNode).getAttribute("XMLName");
                       
                       String name = ((YFCElement)entityNode).getAttribute("Name");
                       String xmlName = ((YFCElement)entityNode).getAttribute("XMLName");
                       String tableName = ((YFCElement)entityNode).getAttribute("TableName");
                       
                       // When neither Name nor XMLName is present, the entity name comes from the
                       // TableName lookup built by mappingEntityNames; if that also fails, the
                       // chain below is tried.
                       if((name == null)&&(xmlName == null)){
                    	   entityName = (String) entityNames.get(tableName);
                       }
                       
                       // Falls back to Name with underscores removed; for example, Name
                       // "YFS_ORDER_HEADER" becomes "YFSORDERHEADER", the same form
                       // updateSuperToSubXml gives superclass names.
                       if(entityName == null) {
                           _myLogger.warn("Problem getting entity name from XMLName attribute");
                           entityName = ((YFCElement)entityNode).getAttribute("Name");
                           if(entityName != null) {
                               entityName = entityName.replaceAll("_","");
                           }
                       }
                       
                       if(entityName == null) {
                           _myLogger.error(G11N.getString("resources/afc", "Unrecoverable error getting entity name from file {1}", new String[] { nextXmlFile.getName() }));
                       } else {
                           YFCNodeList attributesNodeList = ((YFCElement)entityNode).getElementsByTagName("Attribute");
                           ArrayList translatableAttrs = null;
                           // An entity whose name resolves gets a list even when none of its
                           // attributes is translatable, so an empty list in the map means that no
                           // attributes qualified.
                           if(_translatableEntities.containsKey(entityName)) {
                               translatableAttrs = (ArrayList)_translatableEntities.get(entityName);
                           } else {
                               translatableAttrs = new ArrayList();
                               _translatableEntities.put(entityName, translatableAttrs);
                           }
                           
                           //iterating through list of attribute nodes
                           for(int j=0; j<attributesNodeList.getLength(); j++) {
                               YFCNode attrNode = (YFCNode)attributesNodeList.item(j);
                               String attributeName = ((YFCElement)attrNode).getAttribute("XMLName");
                               // An attribute without XMLName falls back to Name with underscores
                               // removed. When both are missing, the attribute is logged and
                               // skipped.
                               if(attributeName == null) {
                                   attributeName = ((YFCElement)attrNode).getAttribute("Name");
                                   if(attributeName==null) {
                                        _myLogger.error(G11N.getString("resources/afc", "Unrecoverable error on entity ''{1}'' attribute xml: ''{2}''", new String[] {entityName , attributeName }));
                                       continue;
                                   } else {
                                       attributeName = attributeName.replaceAll("_", "");
                                       _myLogger.warn("Null xmlname on entity '" + entityName + "' attribute xml: '" + attributeName + "' recovery succeeded using 'Name' attribute");
                                   }
                               }
                               String attributeType = ((YFCElement)attrNode).getAttribute("DataType");
                               // An attribute without DataType is logged and skipped, even if it
                               // is marked CanTranslate.
                               if(attributeType==null) {                               
                                   _myLogger.info(G11N.getString("resources/afc", "Null attribute type on entity ''{1}'' attribute xml: ''{2}''.  The tool probably picked up the primary key or some other wrong thing because it is too indescriminate.", new String[] {entityName , attributeName}));
                               } else {
                                   // Returns null when the DataType is not in the datatypes file;
                                   // a translatable one then has no size to check against, so it
                                   // is logged and not kept.
                                   String attributeSize = getDataTypeSize(attributeType);
                                                                      
                                   String attributeCanTranslate = ((YFCElement)attrNode).getAttribute("CanTranslate");
                                   // Only the exact value "Y" counts as translatable; "y" or
                                   // "true" do not.
                                   if( (attributeCanTranslate != null) && (attributeCanTranslate.equals("Y")) ) {
                                       if(attributeSize == null) {
                                           _myLogger.warn("DataType '" + attributeType + "' not found on entity '" + entityName + "' attribute xml: '" + attributeName + "'");
                                           continue;
                                       }
                                       HashMap translatableAttr = new HashMap();
                                       translatableAttr.put("Name", attributeName);
                                       translatableAttr.put("DataSize", attributeSize);                                        
                                       translatableAttrs.add(translatableAttr);
                                   }
                               }
                           }//end iteration through list of attribute nodes
                       }
                      
                  }//end iteration through entity nodes
              }//end reading individual files
            }
        }  
        
    }
    
    // Adds the translatable attributes of each superclass to its subclass entity
    private void updateSuperToSubXml() {
        Iterator iter = _subxmlToSuperNameMap.keySet().iterator();
        while(iter.hasNext()){
            String entityName = (String) iter.next();
            String superName = ((String) _subxmlToSuperNameMap.get(entityName)).replaceAll("_","");
            ArrayList superTranslatableAttrs = (ArrayList)_translatableEntities.get(superName);
            ArrayList entityTranslatableAttrs = (ArrayList)_translatableEntities.get(entityName);
            
            if (entityTranslatableAttrs == null){
                entityTranslatableAttrs = new ArrayList();
            }
            if(superTranslatableAttrs != null){
                entityTranslatableAttrs.addAll(superTranslatableAttrs);
                _translatableEntities.put(entityName, entityTranslatableAttrs);
            }
        }
        
    }
    
    // This method is to read the multiple datatypes
    private void initializeDTypes() throws Exception {             
        // Several comma-separated datatype files feed the one _dtypes map, so a name defined in
        // two files is logged as a duplicate and the first file's size is kept.
        if(_dtypesFile.indexOf(",") != -1){
            StringTokenizer st = new StringTokenizer(_dtypesFile,",");
            while (st.hasMoreTokens()){
                String nextToken = st.nextToken();
                initializeDTypesFile(nextToken);          
            } 
        } else {
            initializeDTypesFile(_dtypesFile);
        }                
    }
    
    /**
     * Reads every DataType element under the root; a missing Size attribute is stored as null, and
     * getDataTypeSize then returns null for that type.
     */
    private void initializeDTypesFile(String datatypesFile) throws Exception {
        YFCDocument datatypesDoc = YFCDocument.getDocumentForXMLFile(datatypesFile);
        YFCElement docElement = datatypesDoc.getDocumentElement();        
           
        //getting list of all the datatype nodes
        YFCNodeList dataTypesNodeList = docElement.getElementsByTagName("DataType");
             
        //iterating through list of datatype nodes
        for(int i=0; i<dataTypesNodeList.getLength(); i++) {
            YFCNode nextDataTypeNode = (YFCNode)dataTypesNodeList.item(i);
            String dtypeName = ((YFCElement)nextDataTypeNode).getAttribute("Name");
            String dtypeSize = ((YFCElement)nextDataTypeNode).getAttribute("Size");
            String dtypeType = ((YFCElement)nextDataTypeNode).getAttribute("Type");
            
            HashMap dtypeMap = new HashMap();
            dtypeMap.put("Size", dtypeSize);
            dtypeMap.put("Type", dtypeType);
            
            if(!_dtypes.containsKey(dtypeName)){
                _dtypes.put(dtypeName, dtypeMap);
            } else {
                _myLogger.error(G11N.getString("resources/afc", "The dtype {1} exists twice in the datatypes file.", new String[] {dtypeName}));
            }
        }        
    }
    
    
    /**
     * Returns the size string stored for the value; the only caller first checks containsKey, so
     * the stored entry exists.
     */
    private String getSmallestSizeFromFcDataMap(String input) {
        try {
            return (String)_fcDataMap.get(input);
        } catch(Exception e) {
            _myLogger.error(G11N.getString("resources/afc", "Unrecoverable error getting the existing size from the map. The fc data value exists in memory but without a current size. Something went seriously wrong."));
            return "";
        }
    }
    
    /**
     * For an unknown name, _dtypes.get returns null and the next call throws NullPointerException,
     * which is caught and turned into a null result.
     */
    private String getDataTypeSize(String dataTypeName) {
        try {
            Map dtypeMap = (Map)(_dtypes.get(dataTypeName));
            return (String)dtypeMap.get("Size");
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Copies _fcDataMap into the lengths output and missingLengthMap into temp.txt, both through
     * Properties.store. That call escapes spaces in keys as "\ ", which getPropertiesFromFile
     * accepts on reading because it first turns "\ " back into a plain space before escaping
     * again. An IOException is only printed.
     */
    private void dumpMaxLengths() {
        _myLogger.info(G11N.getString("resources/afc", "Output fc length map to {1}", new String[] {_outputFile}));
        
        String commentString = G11N.getString("resources/afc", "This file contains all translatable factory setup strings and the length of each.");        
        String commentString_missingLength = G11N.getString("resources/afc", "This file contains all the NodeText and Text values from GraphUI and SubFlow XMLs only.");
        Properties outputProps = new Properties();
        Properties tempProps = new Properties();
        	
        	String fcDataValue; 
        	String fcDataSize;
            Iterator iter = _fcDataMap.keySet().iterator();
            while(iter.hasNext()) {
                fcDataValue = (String) iter.next();
               
                fcDataSize = (String)_fcDataMap.get(fcDataValue);  
                
                outputProps.put(fcDataValue, fcDataSize);   
                
            }
              
            Iterator iter1 = missingLengthMap.keySet().iterator();
            while(iter1.hasNext()){
            	String dataValue = (String) iter1.next();
            	// The stored values are Integer 0 objects, so toString gives "0"; CHECK uses only
            	// the keys of temp.txt.
            	String dataSize = missingLengthMap.get(dataValue).toString();
            	
            	tempProps.put(dataValue, dataSize);
            }
            
        // Uses the same directory rule as validate, so CHECK must be given an OUTPUT_FILE in the
        // same directory as GENERATE's to find temp.txt.
        String dirPath = extractDirPath(_outputFile);
       
        File tempProp = new File(dirPath + _TEMP_FILE_PATH);
        
        File of = new File(_outputFile);  
        try {
            outputProps.store(new FileOutputStream(of), commentString);
            tempProps.store(new FileOutputStream(tempProp), commentString_missingLength);
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    
    }
    
    
    /**
     * Returns the directory part including the trailing separator ("/" or the platform one), or
     * "" when the name has no separator. Example: "out/len.txt" gives "out/", so the temp file is
     * "out/temp.txt"; "len.txt" gives "" and "temp.txt" in the working directory.
     */
    private String extractDirPath (String outputFile) {
        int index = Math.max(outputFile.lastIndexOf('/'), outputFile.lastIndexOf(File.separatorChar));
        String filePath = outputFile.substring(0, index+1); 
        return  filePath;
    }
    
    
    /**
     * Loads a properties file whose keys may contain plain spaces by rewriting it to a .tmp copy
     * before loading. On any IOException it prints the trace and returns whatever was loaded so
     * far, possibly empty.
     */
    Properties getPropertiesFromFile(String filePathAndName){
        Properties newPropertyFile = new Properties();
        try {
            String propertiesString = readFileContentsToString(filePathAndName);
                // Spaces are first unescaped and then all escaped, so already escaped and plain
                // spaces end up alike. For example, "Ship Order=20" and "Ship\ Order=20" both
                // become "Ship\ Order=20" and load as key "Ship Order" with value "20".
                propertiesString = propertiesString.replaceAll("\\\\ ", " ");
               propertiesString = propertiesString.replaceAll("\\\"", "\"");
                propertiesString = propertiesString.replaceAll("\"", "\\\"");
                propertiesString = propertiesString.replaceAll(" ", "\\\\ ");
                        
			// The rewritten copy is written beside the input under the same name plus ".tmp" and
			// deleted after loading; a failed delete is only printed.
			File tempPropertiesFile = new File(filePathAndName+".tmp");
			writeString2File(propertiesString, tempPropertiesFile);
			        
	        FileInputStream in = new FileInputStream(tempPropertiesFile);
	        newPropertyFile.load(new InputStreamReader(in));
	        in.close();
			if(!tempPropertiesFile.delete()){
				System.out.println("Unable to delete: "+tempPropertiesFile);
			}
        } catch(IOException f){
           f.printStackTrace();
        }
        return newPropertyFile;
    }

	/**
	 * Reads the whole file one character at a time using the platform default charset. Any
	 * IOException, including a missing file, prints the trace and returns "", which the caller
	 * loads as empty properties.
	 */
	private String readFileContentsToString(String filename) {
		FileInputStream fis;
		StringBuffer buffer = new StringBuffer();
		try {
			fis = new FileInputStream(filename);
			InputStreamReader isr = new InputStreamReader(fis);
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1) {
				buffer.append((char) ch);
			}
			in.close();
			return buffer.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
    
    /**
     * Writes the string with the default charset and returns false when an IOException occurs.
     */
    private boolean writeString2File(String str, File outFile) {
		boolean rc = true;
		try {
			FileWriter out = new FileWriter(outFile);
			out.write(str);
			out.close();
		} catch (IOException e) {
			rc = false;
			e.printStackTrace();
		}
		return rc;
	}
    
    /**
     * Loads VARIABLES_FILE from the classpath, not from the file system. A name without a leading
     * "/" is given one, so "vars.properties" is looked up as "/vars.properties" from the classpath
     * root, not from this class's package. A null name returns empty properties, and an
     * IOException is rethrown wrapped in YFCException.
     */
    private static Properties getVariablesPropertiesFile(String variablesFile) {
        Properties oProps = new Properties();
        
        try {
            if (variablesFile !=  null) {
                if(!variablesFile.startsWith("/")){
                    oProps.load(YCPLocalizedStringLengthTool.class.getResourceAsStream("/" + variablesFile));
                }
                else{
                    oProps.load(YCPLocalizedStringLengthTool.class.getResourceAsStream(variablesFile));
                }
            }
            
        } catch (IOException e) {
            throw new YFCException(e);
        }
        return oProps;
    }
    
}
