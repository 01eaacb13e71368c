/*
 * Keeps an in-memory registry of wizard definitions read from XML, keyed by each wizard element's
 * id attribute, along with one shared flow-controller object per controller class name. Base
 * wizard files go through loadWizardXml, which parses the file as a web-application resource or
 * else from the filesystem, registers every wizard element it finds, and then tries an optional
 * companion file under "/extn" plus the same path. Extension files then either replace a parent
 * wizard's children (override) or merge into them recursively (incremental). An extension applies
 * only to a registered, extensible wizard that has no extension yet, so extensions must be loaded
 * after their base wizards. In dev mode the loaded paths are recorded in lists, so that
 * flushWizards can clear both maps and replay the loads in a fixed order.
 */
package com.obbenor.ui.web.platform.wizard;

import com.ibm.sterling.G11N;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import javax.servlet.ServletContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * <p>
 * SCUIWizardRegistry loads wizard xml files and their extensions.  
 * It processes the xmls and converts the elements in it into SCUIWizardMetaData objects.  This class also
 * creates instance of Wizard flowController class and stores them
 * </p>
 *
 */
public class SCUIWizardRegistry {
	private final YFCLogCategory logger = YFCLogCategory.instance(SCUIWizardRegistry.class);

	/**
	 * Key under which the failing file's path is attached to the SCUIException raised for a
	 * missing or unparsable file.
	 */
	private static final String FILE_PATH_ATTR = "filePath";
	private static final String WIZARD_ELEMENT_NAME = "wizard";
	private static final String WIZARD_ID = "id";

	/**
	 * Maps a wizard id to its SCUIWizardMetaData. The first definition registered under an id
	 * wins, and later elements with the same id are discarded.
	 */
	private final HashMap wizardMetaDataMap = new HashMap();
	/**
	 * Maps a flow-controller class name to its single shared instance. getFlowController fills it
	 * lazily, and flushWizards empties it.
	 */
	private final HashMap flowControllerClassInstances = new HashMap();
	/**
	 * Base wizard file paths that parsed successfully, excluding additionalwizards.xml files. They
	 * are recorded in every mode, not only dev mode, and flushWizards replays them first.
	 */
	private final ArrayList registeredWizardXmls = new ArrayList();
	
	// additional wizard files, only recorded in dev mode so they can be reloaded
	private final ArrayList<String> registeredAdditionalWizardXmls = new ArrayList<String>();

	/**
	 * @return the registeredAdditionalWizardXmls
	 */
	public ArrayList<String> getRegisteredAdditionalWizardXmls() {
		// Returns the live list rather than a copy, so a caller that edits it changes what
		// flushWizards reloads.
		return registeredAdditionalWizardXmls;
	}

	/**
	 * @return the registeredOverrideWizardXmls
	 */
	public ArrayList<String> getRegisteredOverrideWizardXmls() {
		return registeredOverrideWizardXmls;
	}

	/**
	 * @return the registeredIncrementalWizardExtnXmls
	 */
	public ArrayList<String> getRegisteredIncrementalWizardExtnXmls() {
		return registeredIncrementalWizardExtnXmls;
	}

	/**
	 * Override (replacing) extension files. They are recorded only in dev mode, and never for the
	 * automatic /extn companion of a base file.
	 */
	private final ArrayList<String> registeredOverrideWizardXmls = new ArrayList<String>();
	/**
	 * Incremental (merging) extension files. loadWizardExtnXml checks both lists before adding, so
	 * a path sits in at most one of them.
	 */
	private final ArrayList<String> registeredIncrementalWizardExtnXmls = new ArrayList<String>();

	/**
	 * Exposed only through isExtensionsLoaded and setExtensionsLoaded; none of the loading methods
	 * here read or change it.
	 */
	private boolean extensionsLoaded = false;

	// applies the xml definition of the wizard extension to the definition of the parent wizard
	private void applyWizardExtension(SCUIWizardMetaData wizardExtn, SCUIWizardMetaData parentWizardMetaData) {
		
		// Override semantics: the parent element keeps its own attributes, but every child it had
		// is removed and replaced by the extension's children. Attributes on the extension's
		// wizard element itself are not copied.
		Element parWizardEl = parentWizardMetaData.getWizardDefinition();		
		Element extnWizardEl = wizardExtn.getWizardDefinition();
		
		Iterator it = SCXmlUtils.getChildren(parWizardEl);
		while(it.hasNext()) {
			Element childEl = (Element)it.next();
			parWizardEl.removeChild(childEl);
		}
		
		// The extension's children are imported under the now-emptied parent element, which is
		// then the definition the registry holds.
		it = SCXmlUtils.getChildren(extnWizardEl);
		while(it.hasNext()) {
			Element childEl = (Element)it.next();
			SCXmlUtils.importElement(parWizardEl, childEl);
		}
	}
	
	// creates wizard extension from a wizard element of an extension file
	private SCUIWizardMetaData createWizardExtension(Element wizardExtnDefinition) {
		// The id is what links an extension to its base wizard. Without one there is nothing to
		// match, so null is returned and loadWizardExtension skips the element.
		String wizardId = wizardExtnDefinition.getAttribute(WIZARD_ID);
		if(SCUIUtils.isVoid(wizardId)) {
			if(logger.isDebugEnabled()) {
				logger.debug("\"id\" attribute is not found on element");
				logger.debug("Ignoring this extension");
			}
			return null;			
		}
		
		// Built with the two-argument constructor, with the id then set explicitly, unlike base
		// wizards, which use the one-argument constructor alone.
		SCUIWizardMetaData wizardExtn = new SCUIWizardMetaData(wizardExtnDefinition, false);
		wizardExtn.setWizardId(wizardId);
		
		return wizardExtn;
	}
	
	/**
	 * Returns null for an element whose id attribute is void, so that loadWizardMetaData skips it.
	 * Otherwise it wraps the element in a new metadata object.
	 */
	private SCUIWizardMetaData createWizardMetaData(Element wizardDefinition) {
		String wizardId = wizardDefinition.getAttribute(WIZARD_ID);
		if(SCUIUtils.isVoid(wizardId)) {
			if(logger.isDebugEnabled()) {
				logger.debug("\"id\" attribute is not found on element");
				logger.debug("Ignoring this wizard");
			}
			return null;			
		}
		
		SCUIWizardMetaData wizardMetaData = new SCUIWizardMetaData(wizardDefinition);
		
		return wizardMetaData;
	}
	
	/**
	 *	Reloads all registered wizard files; only has an effect in dev mode.
	 * 
	 */
	
	public synchronized void flushWizards(SCUIContext uiContext){
		// Delegates to the servlet-context overload. Java locks are reentrant, so that call runs
		// under this same lock.
		flushWizards(uiContext.getServletContext());
	}
	public synchronized void flushWizards(ServletContext servletContext){
		//only runs in devmode
		if (!SCUIUtils.isDevMode()){
			return;
		}
		
		// Both maps are emptied. Controllers are therefore recreated on next use, and every wizard
		// is rebuilt from its file with no extension applied yet.
		wizardMetaDataMap.clear();
		flowControllerClassInstances.clear();
		
		// wizards first, then additional wizards, incremental extensions and overrides
		
		ListIterator it =  registeredWizardXmls.listIterator();
		while(it.hasNext()){
			String file = (String) it.next();
			this.loadWizardXml(file, servletContext);
		}
		ListIterator ait = registeredAdditionalWizardXmls.listIterator();
		while(ait.hasNext()){
			String file = (String) ait.next();
			this.loadWizardXml(file, servletContext);
		}
		// Only one extension is applied per wizard, and incremental files are replayed before
		// override files. So on reload an incremental extension wins over an override for the same
		// wizard id, unless the /extn companion of a base file already claimed that wizard.
		ListIterator ewit = registeredIncrementalWizardExtnXmls.listIterator();
		while(ewit.hasNext()){
			String file = (String) ewit.next();
			this.loadIncrementalWizardExtnXml(file, servletContext);
		}
		ListIterator owit = registeredOverrideWizardXmls.listIterator();
		while(owit.hasNext()){
			String file = (String) owit.next();
			this.loadOverrideWizardXml(file, servletContext);
		}
	}
	
	/**
	 * Given a wizard id, this method will return the SCUIWizardMetaData object for the wizard.
	 * 
	 * @param wizardId Wizard ID whose metadata need to be accessed.
	 * @return Returns the SCUIWizardMetadata object corresponding to the wizard.
	 */
	public SCUIWizardMetaData getWizardMetaData(String wizardId) {
		// Returns null for an id that has no registered wizard, including any id removed by a
		// flush.
		return (SCUIWizardMetaData)wizardMetaDataMap.get(wizardId);
	}

	/**
	 * Treats the element as an override extension, which replaces the wizard's children.
	 */
	public void loadWizardExtension(Element wizardExtnDefinition) {
		loadWizardExtension(wizardExtnDefinition, false);
	}

	public void loadWizardExtension(Element wizardExtnDefinition, boolean isIncremental) {
		if(logger.isDebugEnabled()) {
			logger.debug("Creating wizard extension from element " + SCXmlUtils.getString(wizardExtnDefinition));
		}
		// A null result means the element had no id attribute, so nothing is registered.
		SCUIWizardMetaData wizardExtn = createWizardExtension(wizardExtnDefinition);
		
		if(wizardExtn == null) {
			return;
		}
		
		registerWizardExtn(wizardExtn, isIncremental);
	}
	
	public void loadWizardExtensions(Document inDoc) {
		this.loadWizardExtensions(inDoc, false);
	}
	
	public void loadWizardExtensions(Document inDoc, boolean isIncremental) {
		// Only the root's child elements named wizard are processed, and each goes through the
		// same id, parent and extensibility checks.
		ArrayList wizardList = SCXmlUtils.getChildren(inDoc.getDocumentElement(), WIZARD_ELEMENT_NAME);
		
		ListIterator it = wizardList.listIterator();
		while(it.hasNext()) {
			Element wizardEl = (Element)it.next();
			loadWizardExtension(wizardEl, isIncremental);
		}		
	}
	
	public void loadWizardExtnXml(String extnPath, SCUIContext uiContext) {
		loadWizardExtnXml(extnPath, uiContext.getServletContext());
	}
	
	public void loadWizardExtnXml(String extnPath, ServletContext servletContext) {
		// Treats the file as an explicitly requested override. In dev mode it is recorded in the
		// override list, and a file that yields no document raises an exception.
		loadWizardExtnXml(extnPath, servletContext, false, false);
	}

	// isIncremental merges the extension into the wizard instead of replacing its content
	private void loadWizardExtnXml(String extnPath, ServletContext servletContext, boolean autoExtnLoad, boolean isIncremental) {
		if(logger.isDebugEnabled()) {
			logger.debug("SCUIWizardRegistry: Loading wizard extentions from file " + extnPath + " ...");
		}
		
		// autoExtnLoad is true only for the /extn companion that loadWizardXml tries. In that case
		// a missing or unparsable file is skipped silently and its path is never recorded. The
		// path is tried first as a web-application resource, and only as a filesystem path when no
		// stream is returned.
		InputStream extnInputStream = servletContext.getResourceAsStream( extnPath ); 
        Document extnDoc = null;
        if (extnInputStream == null){
            if(autoExtnLoad){
            	return;
            }
			
			FileInputStream fstream = null;
			try {
				File f = new File(extnPath);
				if (!f.exists()){
					//conf files can safely be ignored
					if (extnPath.endsWith("incrementalwizards.xml")||extnPath.endsWith("overridewizards.xml")){
						return;
					}else if (logger.isEnabledFor(YFCLogLevel.ERROR)){
						logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Could not find file {1}",
								new String[]{extnPath}));
						// no exception thrown - file must be optional
						return;
					}
				}
				fstream = new FileInputStream(f);				
				// The filesystem stream is closed in the finally block whether parsing succeeds or
				// not. A close failure is only printed.
				extnDoc = SCXmlUtils.createFromStream(fstream);
			} catch (FileNotFoundException e) {
				if (logger.isEnabledFor(YFCLogLevel.ERROR)){
					logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Could not find file {1}",
							new String[]{extnPath}));
				}
				
			} finally {
				if (fstream != null){
					try {
						fstream.close();
					} catch (IOException e) {
						e.printStackTrace();
					} 
				}
			}         
        }else{
            extnDoc = SCXmlUtils.createFromStream(extnInputStream);
        }
        
		// Reached with no document when parsing produced none or opening the file failed. An
		// explicitly requested file then raises wizard_extension_file_wrong_format with its path
		// attached, while an automatic companion is just skipped.
		if(extnDoc == null) {
			if(autoExtnLoad) {
				return;
			}

			SCUIException ex = new SCUIException("wizard_extension_file_wrong_format");
			ex.setAttribute(FILE_PATH_ATTR, extnPath);
			if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Found file is not a valid xml file. File path - {1}",
						new String[] {extnPath}));
				
				logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Throwing exception"));
			}
			throw ex;
		}

		// in dev mode the file is recorded so that flushWizards can reload it
		if (SCUIUtils.isDevMode() && !autoExtnLoad){
			// A path already in either list is not added again. A file first loaded as an override
			// therefore stays in the override list even if it is later loaded incrementally, and
			// flushWizards replays it as an override.
			if (!registeredIncrementalWizardExtnXmls.contains(extnPath) && !registeredOverrideWizardXmls.contains(extnPath)) {
				if (isIncremental) {
					registeredIncrementalWizardExtnXmls.add(extnPath);
				} else {
					registeredOverrideWizardXmls.add(extnPath);
				}
			}
		}
		
		// The path is recorded before its elements are applied, so a file that parses but holds no
		// usable wizard elements is still replayed by flushWizards.
		loadWizardExtensions(extnDoc, isIncremental);
		if(logger.isDebugEnabled()) {
			logger.debug("SCUIWizardRegistry: Loading wizard extentions from file " + extnPath + ". Done");
		}		
		
	}

	// loads all wizards present in the input document
	public void loadWizardMetaData(Document inDoc) {
		ArrayList wizardList = SCXmlUtils.getChildren(inDoc.getDocumentElement(), WIZARD_ELEMENT_NAME);
		
		ListIterator it = wizardList.listIterator();
		while(it.hasNext()) {
			Element wizardEl = (Element)it.next();
			loadWizardMetaData(wizardEl);
		}
	}

	/**
	 * Elements without an id are skipped here, and an id that is already registered is dropped in
	 * registerWizard.
	 */
	public void loadWizardMetaData(Element wizardDefn) {
		if(logger.isDebugEnabled()) {
			logger.debug("SCUIWizardRegistry: Creating wizard from element " + SCXmlUtils.getString(wizardDefn));
		}
		SCUIWizardMetaData wizardMetaData = createWizardMetaData(wizardDefn);
		
		if(wizardMetaData == null) {
			return;
		}
		
		registerWizard(wizardMetaData);
	}
	
	public void loadWizardXml(String xmlPath, SCUIContext uiContext) {
		loadWizardXml(xmlPath, uiContext.getServletContext());
	}
	
	// loads the wizard xml from the specified path
	public void loadWizardXml(String xmlPath, ServletContext servletContext) {
		if(logger.isDebugEnabled()) {
			logger.debug("SCUIWizardRegistry: Loading wizards from file " + xmlPath + " ... ");
		}
		// As with extension files, the servlet context is asked first and the filesystem is used
		// only when no resource stream exists.
		InputStream inputStream = servletContext.getResourceAsStream(xmlPath);		
		Document doc = null;
		// Files ending in additionalwizards.xml are optional: a missing one is skipped. They are
		// tracked in their own dev-mode list instead of registeredWizardXmls.
		boolean additionalWizard = xmlPath.endsWith("additionalwizards.xml");
		
		if(inputStream == null) {
			
			FileInputStream fstream = null;
			try {
				File f = new File(xmlPath);
				if (!f.exists()){
					if (additionalWizard){
						//conf files can safely be ignored
						return;
					}else{
						// A required base file that is found neither as a resource nor on disk
						// throws wizard_file_not_found with the path attached.
						SCUIException ex = new SCUIException("wizard_file_not_found");
						ex.setAttribute(FILE_PATH_ATTR, xmlPath);
						if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
							logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Could not find file - {1}",
									new String[] {xmlPath}));
							
							logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Throwing exception"));
						}
						throw ex;
					}
				}
				fstream = new FileInputStream(f);				
				doc = SCXmlUtils.createFromStream(fstream);
				
			} catch (FileNotFoundException e) {	
				// Reached when exists() reported the file but opening it failed. Only a required
				// file turns this into an exception; for an additional file, doc stays null.
				if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
					logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Could not find file - {1}",
							new String[] {xmlPath}));
					
					logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Throwing exception"));
				}
				
				// additional wizard files are optional
				if (!additionalWizard){
					SCUIException ex = new SCUIException("wizard_file_not_found");
					ex.setAttribute(FILE_PATH_ATTR, xmlPath);
					throw ex;
				}
			}  finally {
				if (fstream != null){
					try {
						fstream.close();
					} catch (IOException e) {
						e.printStackTrace();
					} 
				}
			}         
		} else {
			doc = SCXmlUtils.createFromStream(inputStream);
		}
		
		// Unlike extension loading, there is no automatic-load escape here, so a base file that
		// yields no document always throws wizard_file_wrong_format.
		if(doc == null) {
			SCUIException ex = new SCUIException("wizard_file_wrong_format");
			ex.setAttribute(FILE_PATH_ATTR, xmlPath);
			if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Found file is not a valid xml file. File path - {1}",
						new String[] {xmlPath}));
				
				logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Throwing exception"));
			}
			throw ex;
		}		
		
		// This list is filled in every mode, and only once the file has parsed.
		if (!registeredWizardXmls.contains(xmlPath)&&!additionalWizard) {
			// additional wizard files are kept in their own list
			registeredWizardXmls.add(xmlPath);
		}
		
		if (SCUIUtils.isDevMode() && additionalWizard) {
			if ( (!registeredAdditionalWizardXmls.contains(xmlPath))){
				registeredAdditionalWizardXmls.add(xmlPath);
			}
		}
		
		// Wizards are registered before the companion extension is tried, so its extensions find
		// their parent ids in the map.
		loadWizardMetaData(doc);
		if(logger.isDebugEnabled()) {
			logger.debug("SCUIWizardRegistry: Loading wizards from file " + xmlPath + "Done");
		}

		// an optional extension of the same file may exist under /extn
		String extnPath = "/extn" + xmlPath;
		if(logger.isDebugEnabled()) {
			logger.debug("SCUIWizardRegistry: Trying to load extension form path - " + xmlPath);
		}
		this.loadWizardExtnXml(extnPath, servletContext, true, false);
	}
	
	/**
	 * First definition wins: a later wizard with an id already in the map is discarded, not
	 * merged.
	 */
	private void registerWizard(SCUIWizardMetaData wizardMetaData) {
		String wizardKey = wizardMetaData.getWizardId();
		if(wizardMetaDataMap.containsKey(wizardKey)) {
			if(logger.isDebugEnabled()) {				
				logger.debug("SCUIWizardRegistry: There is already a wizard registerd with same id. Wizard ID - " + wizardKey);
				logger.debug("SCUIWizardRegistry: Ignoring this wizard");
			}
			return;
		}
		wizardMetaDataMap.put(wizardKey, wizardMetaData);
	}
	
	private void registerWizardExtn(SCUIWizardMetaData wizardExtn, boolean isIncremental) {
		String wizardKey = wizardExtn.getWizardId();
		// The checks run in order: the parent exists, it is extensible, it has no extension yet,
		// and the platform setting allows extensions. Any failure only logs at debug level and
		// returns, so a rejected extension never raises an error.
		if(!wizardMetaDataMap.containsKey(wizardKey)) {
			if(logger.isDebugEnabled()) {
				logger.debug("SCUIWizardRegistry: There is no original wizard found with wizard id " + wizardKey);
				logger.debug("SCUIWizardRegistry: Ignoring this extension");
			}
			return;
		}
		
		SCUIWizardMetaData parentWizardMetaData = (SCUIWizardMetaData)wizardMetaDataMap.get(wizardKey);
		if(!parentWizardMetaData.isExtensible()) {
			if(logger.isDebugEnabled()) {
				logger.debug("SCUIWizardRegistry: Original wizard is not extensible. Wizard ID - " + wizardKey);
				logger.debug("SCUIWizardRegistry: Ignoring this extension");
			}
			return;			
		}

		// At most one extension per wizard, whether override or incremental. Later ones are
		// dropped until flushWizards rebuilds the metadata.
		if(parentWizardMetaData.isExtensionApplied()) {
			if(logger.isDebugEnabled()) {
				logger.debug("SCUIWizardRegistry: Already one extension is applied on original wizard. Wizard ID - " + wizardKey);
				logger.debug("SCUIWizardRegistry: Ignoring this extension");
			}
			return;			
		}
		
		if(!SCUIPlatformUtils.isApplyWizardExtensions()) {
			if(logger.isDebugEnabled()) {
				logger.debug("SCUIWizardRegistry: Dev mode is set not to apply wizard extensions");
				logger.debug("SCUIWizardRegistry: Ignoring this extension");
			}
			return;
		}
		
		// Both branches edit the parent's definition element in place, mark the parent as extended
		// and ask it to refresh its metadata from the edited definition.
		if(!isIncremental) {
			applyWizardExtension(wizardExtn, parentWizardMetaData);
			parentWizardMetaData.setExtensionApplied(true);
			parentWizardMetaData.refreshWizardMetaData();
		} else {
			applyIncrementalWizardExtension(wizardExtn, parentWizardMetaData);
			parentWizardMetaData.setExtensionApplied(true);
			parentWizardMetaData.refreshWizardMetaData();
		}
	}

	private void applyIncrementalWizardExtension(SCUIWizardMetaData wizardExtn, SCUIWizardMetaData parentWizardMetaData) {
		// The extension's definition is the source and the parent's definition is the target. The
		// false flag is passed to SCXmlUtils.mergeAttributes at every level of the recursion.
		mergeElement(wizardExtn.getWizardDefinition(), parentWizardMetaData.getWizardDefinition(), false /*checkHasAttributeInTarget*/ );		
	}

	/**
	 * Recursively merges fromElement into toElement. Attributes are merged first, then each source
	 * child is either merged into a matching target child or imported when no match is found.
	 */
	private static void mergeElement(Element fromElement, Element toElement, boolean checkHasAttributeInTarget) {
		if(fromElement == null) {
			return;
		}
		SCXmlUtils.mergeAttributes(fromElement, toElement, checkHasAttributeInTarget);

		Iterator<Element> i = SCXmlUtils.getChildren(fromElement);
		while(i.hasNext()) {
			Element schild = i.next();

			String id = schild.getAttribute("id");
			String value = schild.getAttribute("value");

			Element dchild = null;

			// Matching rule: wizardEntities, wizardTransitions and category (case-insensitive)
			// match the target child with that tag name. Any other child matches by its id
			// attribute, or failing that by its value attribute. For example, a child with id="a"
			// merges into the target's child whose id is a, while a child with neither id nor
			// value is always imported as new.
			if ("wizardEntities".equalsIgnoreCase(schild.getTagName())
					|| "wizardTransitions".equalsIgnoreCase(schild.getTagName()) ||
					"category".equalsIgnoreCase(schild.getTagName())) {
				dchild = SCXmlUtils.getChildElement(toElement, schild.getTagName());
			} else if (!SCUIUtils.isVoid(id)) {
				dchild = SCXmlUtils.getChildElementBy(toElement, "id", id);
			} else if (!SCUIUtils.isVoid(value)) {
				dchild = SCXmlUtils.getChildElementBy(toElement, "value", value);
			}

			// A matched pair recurses with the same flag, so nested children follow the same
			// matching rule at every depth.
			if (dchild != null) {
				mergeElement(schild, dchild, checkHasAttributeInTarget);
			} else {
				SCXmlUtils.importElement(toElement, schild);
			}
		}
	}

	public ISCUIWizardFlowController getFlowController(SCUIWizardMetaData wizardMetaData, SCUIContext uiContext) {
		String flowController = wizardMetaData.getFlowController();
		// A blank controller name falls back to SCUIDefaultWizardController.
		if(SCUIUtils.isVoid(flowController)) {
			flowController = "com.obbenor.ui.web.platform.wizard.SCUIDefaultWizardController";
		}
		if(logger.isDebugEnabled()) {
			logger.debug("SCUIWizardRegistry: Wizard flow controller class is " + flowController);
		}
		
		// The check outside the lock skips locking on the common path, and
		// createFlowControllerInstance rechecks under the lock. Instances are shared by every
		// wizard that names the same class, so any state a controller keeps is seen by all of
		// them.
		if(!flowControllerClassInstances.containsKey(flowController)) {
			createFlowControllerInstance(flowController);
		}

		return (ISCUIWizardFlowController)flowControllerClassInstances.get(flowController);
	}

	/**
	 * Loads the class with this class's own class loader and calls its no-argument constructor.
	 * Each reflection failure is logged and rethrown as an SCUIException carrying the class name
	 * under "Class Name", and nothing is cached, so the next call tries again.
	 */
	private synchronized void createFlowControllerInstance(String flowController) {
		if(logger.isDebugEnabled()) {
			logger.debug("SCUIWizardRegistry: Instantiation wizard controller class " + flowController) ;
		}

		//Make it synchronized so that only one thread will enter inside the method a time.
		if(flowControllerClassInstances.containsKey(flowController)) {
			return;
		}
		
		try {
			
			// A class that does not implement ISCUIWizardFlowController fails at this cast and is
			// reported through the ClassCastException branch.
			ISCUIWizardFlowController flowControllerObj = (ISCUIWizardFlowController)getClass().getClassLoader().loadClass(flowController).newInstance();
			flowControllerClassInstances.put(flowController, flowControllerObj);
		} catch(SecurityException ex) {
			if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Security exception for class {1}, while instantiating wizard controller", new Object[] {flowController}));
				logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Throwing exception"));
			}
			SCUIException e = new SCUIException("security exception while instantiating wizard class");
			e.setAttribute("Class Name", flowController);
			throw e;			
		} catch(ClassNotFoundException ex) {
			if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Class not Found Exception for class {1}, while instantiating wizard controller", new Object[] {flowController}));
				logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Throwing exception"));
			}
			SCUIException e = new SCUIException("classnotfound exception while instantiating wizard controller class");
			e.setAttribute("Class Name", flowController);
			throw e;			
		} catch(InstantiationException ex) {
			if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Instantiation Exception for class {1}, while instantiating wizard controller", new Object[] {flowController}));
				logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Throwing exception"));
			}
			SCUIException e = new SCUIException("instantiation exception while instantiating wizard controller class");
			e.setAttribute("Class Name", flowController);
			throw e;			
		} catch(IllegalAccessException ex) {
			if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Illegal Access Exception for class {1}, while instantiating wizard controller", new Object[] {flowController}));
				logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Throwing exception"));
			}
			SCUIException e = new SCUIException("illegalaccess exception while instantiating wizard controller class");
			e.setAttribute("Class Name", flowController);
			throw e;			
		} catch(ClassCastException ex) {
			if(logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Class Cast Exception for class {1}, while instantiating wizard controller", new Object[] {flowController}));
				logger.error(G11N.getString("resources/afc", "SCUIWizardRegistry: Throwing exception"));
			}
			SCUIException e = new SCUIException("classcast exception while instantiating wizard controller class");
			e.setAttribute("Class Name", flowController);
			throw e;			
		}
	}
	
	// public entry points for loading override and incremental wizard extension files
	public void loadOverrideWizardXml(String extnPath, SCUIContext uiContext) {
		loadOverrideWizardXml(extnPath, uiContext.getServletContext());
	}
	public void loadOverrideWizardXml(String extnPath, ServletContext servletContext) {
		// Explicitly requested replacing extension: in dev mode it is recorded in the override
		// list, and a file that yields no document throws.
		loadWizardExtnXml(extnPath, servletContext, false, false);
	}
	public void loadIncrementalWizardExtnXml(String extnPath, SCUIContext uiContext) {
		loadIncrementalWizardExtnXml(extnPath, uiContext.getServletContext());
	}
	public void loadIncrementalWizardExtnXml(String extnPath, ServletContext servletContext) {
		// Same loading path, but the extension is merged into the wizard rather than replacing its
		// children. In dev mode it is recorded in the incremental list.
		loadWizardExtnXml(extnPath, servletContext, false, true);
	}
	

	/**
	 * @return the registeredWizardXmls
	 */
	public ArrayList<String> getRegisteredWizardXmls() {
		// Returns the live list of base files that flushWizards replays first.
		return registeredWizardXmls;
	}

	/**
	 * @return the extensionsLoaded
	 */
	public boolean isExtensionsLoaded() {
		return extensionsLoaded;
	}

	/**
	 * @param extensionsLoaded the extensionsLoaded to set
	 */
	public void setExtensionsLoaded(boolean extensionsLoaded) {
		this.extensionsLoaded = extensionsLoaded;
	}

}
