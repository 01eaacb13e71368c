package com.obbenor.ui.web.framework.helpers;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensibilityWorkbenchHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCUIScreenIdentifiersHelper {

	private static Logger _logger = SCUILoggerHelper.getLogger(SCUIScreenIdentifiersHelper.class);
	public static final String DEFAULT_ORG = "_default_";
	private static String identifierData = null;
	private static String loadedPathIdentifier = null;
	public static final String DEFAULT_CONTROLLER_GROUP = "default";
	private static final String EXTN_BASE_PATH = "extn";
	private static final String EXTN_IDENTIFIER_PATH = "identifiers";
	private static final String Extn_Screen_Identifiers = "ExtnScreenIdentifiers";
	private static final String FILE_PATH_ATTR = "filePath";
	private static final String SCREENS = "Screens"; 
	private static final String SCREEN = "Screen"; 
	private static final String SCREEN_ID = "screenId";
	private static final String IDENTIFIERS = "Identifiers";
	private static final String DEFAULT_IDENTIFIER_ID = "defaultIdentifierId";;
	private static final String IDENTIFIER = "Identifier";
	private static final String IDENTIFIER_LIST = "IdentifierList";
	private static final String IDENTIFIER_ID = "identifierId";
	private static final String IDENTIFIER_MAPPING = "IdentifierMapping";
	private static final String IDENTIFIER_MAPPINGS = "IdentifierMappings";
	private static final String BASE_IDENTIFIER_ID = "baseIdentifierId";
	private static final String MAPPED_IDENTIFIER_ID = "mappedIdentifierId";
	private static final String IS_NEW_IDENTIFIER = "isNewIdentifier";
	
	
	public static synchronized String getScreenIdentifiersData(SCUIContext uiContext,String pathIdentifier) {
		boolean isWorkbenchMode = SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode();
		// In workbench mode the files are reloaded on every call, so edits show up at once.
		// Otherwise the last load is cached in static fields and reused while pathIdentifier
		// stays the same. Synchronized, so a caller gets the data of its own pathIdentifier.
		String orgKey = (null == pathIdentifier || "".equals(pathIdentifier)) ? DEFAULT_ORG : pathIdentifier;
		if(isWorkbenchMode || !orgKey.equals(loadedPathIdentifier)) {
			load(uiContext, pathIdentifier,isWorkbenchMode);
		}
		
		return identifierData;
	}
	
	private static void load (SCUIContext uiContext, String pathIdentifier,boolean isWorkbenchMode){
		
		if(null == pathIdentifier || "".equals(pathIdentifier)){
				pathIdentifier = DEFAULT_ORG;
		}
		String groupAppender = "";
		// The workbench reads the extension from the file system, so it uses the platform
		// separator; otherwise it is a servlet resource path, which always uses '/'.
		if(isWorkbenchMode) {
			groupAppender = DEFAULT_CONTROLLER_GROUP+File.separator;
		} else {
			groupAppender = DEFAULT_CONTROLLER_GROUP+"/";
		}
		Element baseScreenIdentifiersElem = null;
		Element extnScreenIdentifiersElem = null;
		
		try {
			// The base files always come from the default group, whatever pathIdentifier is; only
			// the extension file is chosen per organization.
			baseScreenIdentifiersElem = loadBaseScreenIdentifiers(uiContext, DEFAULT_CONTROLLER_GROUP);
			extnScreenIdentifiersElem = loadExtnScreenIdentifiers(uiContext, pathIdentifier,isWorkbenchMode,groupAppender);
        } catch (IOException exception) {
        	_logger.warn("couldn't load screen identifiers");
        }
		// Must run before the merge. Once merged, base and extension identifiers can no longer be
		// told apart, so the new ones could not be flagged.
		checkForNewIdentifiersInExtn(baseScreenIdentifiersElem,extnScreenIdentifiersElem);
		mergeBaseAndExtnScreenIdentifiers(baseScreenIdentifiersElem,extnScreenIdentifiersElem);
		// Validation and resolution run on the merged tree, so an extension may supply the default
		// identifier or the mapping targets a screen needs.
		if(null != baseScreenIdentifiersElem){
			validateIdentifiers(baseScreenIdentifiersElem);
			resolveIdentifiers(baseScreenIdentifiersElem);
		}	
		
		// When no base files are found, identifierData keeps its previous value, null on the first
		// load, yet loadedPathIdentifier is still set and a later non-workbench call for the same
		// pathIdentifier will not retry.
		if(null != baseScreenIdentifiersElem) {
			identifierData = SCUIJSONUtils.getJSONFromXML(baseScreenIdentifiersElem,uiContext);
		}
		loadedPathIdentifier = pathIdentifier;
	}
	
	
	/**
	 * Joins the root element of every .xml resource under /identifiers/<group>/ as children of one
	 * new Screens element. Returns null when the folder is missing or has no xml files. A file
	 * that cannot be read or parsed aborts the whole load with an SCUIException carrying the
	 * filePath attribute.
	 */
	private static Element loadBaseScreenIdentifiers(SCUIContext uiContext,String groupAppender) throws IOException {

		ServletContext servletContext = uiContext.getServletContext();
		Element baseIdentifiersElem = null;
		// The argument already ends without a separator, so the path built here is e.g.
		// /identifiers/default/.
		Set<String> identifierPaths = servletContext.getResourcePaths("/identifiers/"+groupAppender+"/");
		if(identifierPaths != null){
			Iterator<String> i = identifierPaths.iterator();
			while (i.hasNext()) {
				String identifierPath = i.next();
				if (identifierPath.endsWith(".xml")) {
					InputStream is = null;
                    Document doc = null;
					try {
                        is = servletContext.getResourceAsStream(identifierPath);
						if (is != null) {
							/*
							 * This part of the code fetches the contents of the file.
							 */
							doc = SCXmlUtil.createFromStream(is);
		                }
						else {
							_logger.warn("identifier path not found: "+identifierPath);
		                }
					}  catch (Exception e) {
						_logger.warn("identifier path not found: "+identifierPath);
	                } finally {
                        if(is != null) {
                            is.close();
                        }
                    }
					if(doc != null ){
						if(null==baseIdentifiersElem){
							baseIdentifiersElem = SCXmlUtil.createDocument(SCREENS).getDocumentElement();
						}
						SCXmlUtil.importElement(baseIdentifiersElem,doc.getDocumentElement());
					}
					else{
						SCUIException ex = new SCUIException("identifier file is of wrong format");
						ex.setAttribute(FILE_PATH_ATTR,identifierPath);
						if(_logger.isErrorEnabled()) {
							_logger.error("SCUIScreenIdentifiersHelper: Found file is not a valid xml file. File path - "+identifierPath);
							_logger.error("SCUIScreenIdentifiersHelper: Throwing exception.");
						}
						throw ex;
					}
				}
			}
		}else {
			_logger.warn("path not found: /identifiers/"+groupAppender+"/");
		}

		return baseIdentifiersElem;
	}
	
	/**
	 * Reads one ExtnScreenIdentifiers.xml for the organization, or for the default location when
	 * pathIdentifier is _default_. A missing resource yields null. In workbench mode a missing
	 * file throws from FileInputStream, which is an IOException and is caught below. Parse errors
	 * that are not IOExceptions propagate.
	 */
	private static Element loadExtnScreenIdentifiers(SCUIContext uiContext,String pathIdentifier,boolean isWorkbenchMode,String groupAppender) throws IOException {
		
		Element extnIdentifiersElem = null;
		String filepath = "";
		File file = null;
		
		
		if(isWorkbenchMode) {
			if(DEFAULT_ORG.equals(pathIdentifier)) {
				filepath = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext)+File.separator+
						EXTN_IDENTIFIER_PATH +File.separator + groupAppender +Extn_Screen_Identifiers+".xml";
			} else {
				filepath = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext)+File.separator+
						pathIdentifier+File.separator+EXTN_IDENTIFIER_PATH +File.separator + groupAppender +Extn_Screen_Identifiers+ ".xml";
			}
			file = new File(filepath);
		} else {
			if(DEFAULT_ORG.equals(pathIdentifier)) {
				filepath = "/"+EXTN_BASE_PATH+"/"+
						EXTN_IDENTIFIER_PATH +"/" + groupAppender +Extn_Screen_Identifiers+ ".xml";
			} else {
				filepath = "/"+EXTN_BASE_PATH+"/"+pathIdentifier+"/"+
						EXTN_IDENTIFIER_PATH +"/" + groupAppender +Extn_Screen_Identifiers+ ".xml";
			}
		}		 
		InputStream is = null;
		Document doc = null;
		try {
			if(isWorkbenchMode) {
				 is = new FileInputStream(file);
			} else {
				is =uiContext.getServletContext().getResourceAsStream(filepath);
			}
			
			if(is!=null)
				doc = SCXmlUtil.createFromStream(is);
               
	        if(doc!=null)
	        	extnIdentifiersElem = doc.getDocumentElement();
	                
		} catch (IOException exception) {
			_logger.warn("SCUIScreenIdentifiersHelper: Error occurred while trying to read extn screen identifiers ");
		} 
		finally {	
            if(is != null) {
                is.close();
            }
        }
		
		if(extnIdentifiersElem != null) {
			validateExtnIdentifiers(extnIdentifiersElem);
		}
		
		return extnIdentifiersElem;
	}
	
	/**
	 * Marks each extension Identifier whose id is absent from the matching base screen's
	 * IdentifierList with isNewIdentifier="Y". Screens found only in the extension, and ids that
	 * are empty, are left unmarked.
	 */
	private static void checkForNewIdentifiersInExtn(Element baseScreenIdentifiersElem , Element extnScreenIdentifiersElem) {
		if(null == extnScreenIdentifiersElem || null == baseScreenIdentifiersElem) {
			return;
		}
		
		 Iterator<Element> screenElems = SCXmlUtil.getChildren(extnScreenIdentifiersElem);
		 while(screenElems.hasNext()) {
			Element extnScreenElem = screenElems.next();
			String screenId = SCXmlUtil.getAttribute(extnScreenElem, SCREEN_ID);
			Element baseScreenElem = SCXmlUtil.getChildElementBy(baseScreenIdentifiersElem, SCREEN_ID, screenId);
			if(null !=baseScreenElem) {
				Element extnIdentifiers = SCXmlUtil.getChildElement(extnScreenElem, IDENTIFIERS);
				Element baseIdentifiers = SCXmlUtil.getChildElement(baseScreenElem, IDENTIFIERS);
				if(null != extnIdentifiers && null != baseIdentifiers) {
					Element extnIdentifierList = SCXmlUtil.getChildElement(extnIdentifiers, IDENTIFIER_LIST);
					Element baseIdentifierList = SCXmlUtil.getChildElement(baseIdentifiers, IDENTIFIER_LIST);
					if(null != extnIdentifierList && null != baseIdentifierList) {
						Iterator<Element> extnIdentifierElems = SCXmlUtil.getChildren(extnIdentifierList);
						while(extnIdentifierElems.hasNext()) {
							Element extnIdentifierElem = extnIdentifierElems.next();
							String identifierId = SCXmlUtil.getAttribute(extnIdentifierElem, IDENTIFIER_ID);
							if(null != identifierId && !"".equals(identifierId)) {
								Element baseIdentifierElem = SCXmlUtil.getChildElementBy(baseIdentifierList, IDENTIFIER_ID, identifierId);
								if(null == baseIdentifierElem) {
									SCXmlUtil.setAttribute(extnIdentifierElem,IS_NEW_IDENTIFIER, "Y");
								}
							}
						}
					}
				}
				
			}
		}
	}
	
	/**
	 *	This method is used to merge the extn screen identifiers into the base screen identifiers,
	 *  with extn having priority.
	 */
	private static void mergeBaseAndExtnScreenIdentifiers(Element baseScreenIdentifiersElem, Element extnScreenIdentifiersElem) {
		
		/*
		 * 	The following map is used to specify the primary keys that should be used while merging.
		 *  The idea here is that if we need two lists to be merged into one list with some identifiers
		 *  overwritten, two conditions should be satisfied.
		 *  (1) We should be able to match identifiers of one list to identifiers of another list.
		 *  (2) We should be able to determine overwritings.
		 *  This map and the primary-key method has been put in place to achieve the above two requirements.
		 *  The condition (1) will be satisfied via the primary key. the condition (2) is achieved by putting
		 *  one list on top of another which is always the case (we always overwrite the base with the extension) 
		 */
		Map<String, String> dbMap = new HashMap<String, String>();
		dbMap.put(SCREEN,SCREEN_ID);
		dbMap.put(IDENTIFIER, IDENTIFIER_ID);
		dbMap.put(IDENTIFIER_MAPPING, IDENTIFIER_ID);
		// Merges the extension into the base element in place. Children are matched by the
		// attribute mapped to their tag name, e.g. Screen by screenId, so matching entries are
		// overwritten by the extension rather than duplicated.
		SCXmlUtil.mergeElement(extnScreenIdentifiersElem, baseScreenIdentifiersElem, false, dbMap);
	}
	
	/**
	 * Validate Extn Identifiers 
	 * @param extnIdentifiersElem 
	 */
	
	private static void validateExtnIdentifiers(Element extnIdentifiersElem) {
		Iterator<Element> screenElems = SCXmlUtil.getChildren(extnIdentifiersElem);
		while(screenElems.hasNext()){
			Element screenElem = screenElems.next();
			String screenId = SCXmlUtil.getAttribute(screenElem, SCREEN_ID);
			if(null == screenId || "".equals(screenId)){
				// Removing the current node while iterating relies on SCXmlUtil.getChildren
				// tolerating changes to the children it iterates.
				SCXmlUtil.removeNode(screenElem);
			}else {
				Element identifiers = SCXmlUtil.getChildElement(screenElem, IDENTIFIERS);
				if(null != identifiers) {
					String defaultIdentifierId = SCXmlUtil.getAttribute(identifiers, DEFAULT_IDENTIFIER_ID);
					if(SCXmlUtil.hasAttribute(identifiers, DEFAULT_IDENTIFIER_ID) && (null == defaultIdentifierId || "".equals(defaultIdentifierId))){
						identifiers.removeAttribute(DEFAULT_IDENTIFIER_ID);
					}
					Element identifierMappings = SCXmlUtil.getChildElement(identifiers, IDENTIFIER_MAPPINGS);
					if(null != identifierMappings) {
						Iterator<Element> mappingChildren = SCXmlUtil.getChildren(identifierMappings);
						ArrayList<String> identifierArrayList = new ArrayList<String>();
						while(mappingChildren.hasNext()) {
							Element childMappingElem = mappingChildren.next();
							String identifierId = SCXmlUtil.getAttribute(childMappingElem, IDENTIFIER_ID);
							String baseIdentifierId = SCXmlUtil.getAttribute(childMappingElem, BASE_IDENTIFIER_ID);
							if (null != identifierId && !"".equals(identifierId) && null != baseIdentifierId && !"".equals(baseIdentifierId)){
								if(identifierArrayList.contains(identifierId)) {
									throwIdentifierException("Duplicate mapping for identifiers found", screenId);
								} else {
									identifierArrayList.add(identifierId);
								}
							} else {
								SCXmlUtil.removeNode(childMappingElem);
							}
						}
					}
				}else {
					throwIdentifierException("defining Identifiers is mandatory", screenId);
				}
			}
		}
	}
	
	/**
	 * Validate Identifiers 
	 * @param baseScreenIdentifiersElem 
	 */
	private static void validateIdentifiers(Element baseScreenIdentifiersElem) {
		Iterator<Element> screenElems = SCXmlUtil.getChildren(baseScreenIdentifiersElem);
		while(screenElems.hasNext()){
			Element screenElem = screenElems.next();
			Element identifiers = SCXmlUtil.getChildElement(screenElem, IDENTIFIERS);
			if(null != identifiers)  {
				String defaultIdentifierId = SCXmlUtil.getAttribute(identifiers, DEFAULT_IDENTIFIER_ID);
				if(null == defaultIdentifierId || "".equals(defaultIdentifierId)){
					throwIdentifierException("defining defaultIdentifierId is mandatory", screenElem.getAttribute(SCREEN_ID));
				}
				if(null != defaultIdentifierId && !"".equals(defaultIdentifierId)) {
					Element identifierList = SCXmlUtil.getChildElement(identifiers, IDENTIFIER_LIST);
					Element defautlIdentfierElem = SCXmlUtil.getChildElementBy(identifierList, IDENTIFIER_ID, defaultIdentifierId);
					if(null == defautlIdentfierElem) {
						throwIdentifierException("Default identifier doesn't exist in identifier list", screenElem.getAttribute(SCREEN_ID));
					}
					
				}
			}
		}
	}
	
	private static void resolveIdentifiers(Element baseScreenIdentifiersElem) {
		Iterator<Element> screenElems = SCXmlUtil.getChildren(baseScreenIdentifiersElem);
		while(screenElems.hasNext()){
			Element screenElem = screenElems.next();
			Element identifiers = SCXmlUtil.getChildElement(screenElem, IDENTIFIERS);
			if(null != identifiers) {
				Element identifierMappings = SCXmlUtil.getChildElement(identifiers, IDENTIFIER_MAPPINGS);
				Element identifierList = SCXmlUtil.getChildElement(identifiers, IDENTIFIER_LIST);
				if (null != identifierMappings ) {
					// Keyed by identifierId, so if two mappings share an id the later one in
					// document order wins here. Extension files reject such duplicates in
					// validateExtnIdentifiers.
					HashMap<String, String> hm = new HashMap<String, String>();
					Iterator<Element> mappingChildren = SCXmlUtil.getChildren(identifierMappings);
					while(mappingChildren.hasNext()) {
						Element childMappingElem = mappingChildren.next();
						String identifierId = SCXmlUtil.getAttribute(childMappingElem, IDENTIFIER_ID);
						String baseIdentifierId = SCXmlUtil.getAttribute(childMappingElem, BASE_IDENTIFIER_ID);
						hm.put(identifierId, baseIdentifierId);	
					}
					HashMap<String, String> finalMap = new HashMap<String, String>();
					if(!hm.isEmpty()) {
						Set<String> s = hm.keySet();
						Iterator<String> it = s.iterator();
						while(it.hasNext()) {
							ArrayList<String> al = new ArrayList<String>();
							int count = 1;
							//Get the next key in the hashMap (hm)
							String key = it.next();
							/*
							 * Invoke the resolve method with the kv pair
							 * Get the first identifier for the key - this is the base 
							 */
							String keyValue = hm.get(key);
							al.add(key);
							String finalValue;
							/*
							 * 	The basic finalMap does not include the identifier that is resolved to upto the last  that is 
							 * 	assumed to be a base. we validate this last known base and if it is not found we throw exception.
							 */
							if(key.equals(keyValue)) {
								finalValue = keyValue;
							} else {
								finalValue = resolve(hm,al,keyValue,finalMap,count,screenElem.getAttribute(SCREEN_ID));
							}
							// Only the final id of each chain is checked against the
							// IdentifierList; the ids in between only need to be mapping keys.
							validateResolvedValue(finalValue,identifierList,screenElem);
							finalMap.put(key,finalValue);
						}
					}
					/*
					 * Iterate over the Identifier Mapping List
					 * If it is found in the finalMap then we will set the
					 * found value as the mappedIdentifierId of this mapping 
					 */
					if(!finalMap.isEmpty()) {
						// Writes the resolved id as mappedIdentifierId on every mapping whose id
						// was resolved, so the JSON carries the end of each chain directly.
						mappingChildren = SCXmlUtil.getChildren(identifierMappings);
						while(mappingChildren.hasNext()) {
							Element childMappingElem = mappingChildren.next();
							String identifierId = SCXmlUtil.getAttribute(childMappingElem, IDENTIFIER_ID);
							if(finalMap.containsKey(identifierId)) {
								SCXmlUtil.setAttribute(childMappingElem, MAPPED_IDENTIFIER_ID, finalMap.get(identifierId));
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Follows the mapping chain from keyValue until it reaches an id that is not itself a mapping
	 * key or that maps to itself, returning that id. A value already in finalMap is reused, so shared tails of chains are
	 * walked once. Revisiting an id recorded in al means a cycle, e.g. a->b, b->a, and throws.
	 * count is passed unchanged to every call, so the count > 10000 test only fires if the caller
	 * starts above that.
	 */
	private static String resolve(HashMap<String, String> hm,ArrayList<String> al,String keyValue,HashMap<String, String> finalMap,int count,String screenId) {
		//if the identifier has already been mapped then just return the value
		if(finalMap.containsKey(keyValue)) {
			return finalMap.get(keyValue);
		} else {
			/*
			 * If the key value has already been visited
			 * or the count is more than 10000 which is idicative of a problem 
			 * throw an exception
			 */
			if (al.contains(keyValue) || count > 10000) {
				throwIdentifierException("Circular dependency or too many iterations found in identifiers mapping", screenId);
			}
			/*
			 * If the kv pair does not exist in the hashMap then this
			 * indicates the base identifier exists. This is the last mapping.
			 */
			while(hm.containsKey(keyValue) && !keyValue.equals(hm.get(keyValue))) {
				al.add(keyValue);
				keyValue = hm.get(keyValue);
				keyValue = resolve(hm,al,keyValue,finalMap,count,screenId);
			}
		}
		return keyValue;
	}
	
	private static void validateResolvedValue(String finalValue, Element identifierList, Element screenElem) {
		Element defautlIdentfierElem = SCXmlUtil.getChildElementBy(identifierList, IDENTIFIER_ID, finalValue);
		if(null == defautlIdentfierElem) {
			throwIdentifierException("Identifier mapping doesn't resolve to a valid identifier in the identifier list", screenElem.getAttribute(SCREEN_ID));
		}
	}
	
	/**
	 * Always throws. The exception carries the screenId so callers can tell which screen failed.
	 */
	private static void throwIdentifierException(String message,String screenId) {
		SCUIException ex = new SCUIException(message);
		ex.setAttribute(SCREEN_ID,screenId);
		if(_logger.isErrorEnabled()) {
			_logger.error("SCUIScreenIdentifiersHelper: Identifier validation failed for - "+screenId);
			_logger.error("SCUIScreenIdentifiersHelper: Throwing exception.");
		}
		throw ex;
	}
	
}
