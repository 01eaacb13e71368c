/*
 * Keeps a registry of mashup metadata keyed by mashup id, built from mashup XML documents read
 * first as servlet resources and then from the file system. loadMashupXml parses a base file and
 * turns each mashup element into SCUIMashupMetaData through createMashupMetaData, which also
 * expands template references when a template registry is set. It registers each id once and then
 * quietly tries the same path under "/extn" as an override extension. Override extensions replace
 * the class name and the non-appInfo children of the base element; incremental extensions go to an
 * ISCUIMashupMerger looked up by the base mashup's type, so addMashupMerger must run before
 * incremental files load. Loaded paths are kept in lists so that flushMashups can, in dev mode
 * only, clear the maps and replay the files in this order: base, additional, incremental,
 * override. Mashup class instances are created lazily and cached by class name.
 */
package com.obbenor.ui.web.framework.mashup;

import com.ibm.sterling.G11N;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIMashup;
import com.obbenor.ui.web.framework.extensions.ISCUIMashupMerger;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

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

import org.apache.commons.collections.iterators.ArrayListIterator;
import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This maintains the meta-data information regarding the different mashups
 * configured. It does all the work of loading the mashups and their extensions
 * (override and incremental) from the specified locations and merges the
 * extensions with the base mashups. In dev mode the loaded XMLs are remembered,
 * so that flushMashups() can reload them.
 * <p>
 * If an "app" has configured its mashups in its own location, it needs to
 * handle the loading of the mashups by itself, that is it should call the
 * appropriate method from this class, like loadMashupXml().
 * </p>
 */
public class SCUIMashupRegistry {

    /**
     * Name of the child element that survives an override merge: applyMashupExtension keeps base
     * children with this name and skips extension children with it.
     */
    private static final String MASHUP_APP_INFO = "appInfo";

    /**
     * Attribute name under which the offending path is attached to each SCUIException thrown for a
     * missing or unparseable file.
     */
    private static final String FILE_PATH_ATTR = "filePath";

    private static final String MASHUP_ELEMENT_NAME = "mashup";

    private static final String MASHUP_RESOURCE_ID = "resourceId";

    private static final String MASHUP_EXTENSIBLE = "extensible";

    private static final String MASHUP_TRANSACTIONAL = "transactional";

    private static final String MASHUP_DESCRIPTION = "description";

    private static final String MASHUP_CLASS_NAME = "name";

    private static final String MASHUP_CLASS_INFOMATION = "classInformation";

    private static final String MASHUP_ID = "id";

    private static final String MASHUP_TEMPLATE_REF = "MashupTemplateRef";

    private static final String MASHUP_TEMPLATE_ELEMENT_NAME = "Template";

    private static final String MASHUP_API_ELEMENT_NAME = "API";

    private static final String MASHUP_ALTRESIDS_ELEMENT_NAME = "AlternateResourceIds";

    private static final String MASHUP_ALTERNATE_RESOURCE_ID = "altResourceId";

    /**
     * Boolean attribute that createMashupMetaData reads with a default of false when it is absent.
     */
    private static final String MASHUP_SKIP_DATA_PROVIDER = "skipDataProvider";

    /**
     * Source of the templates used to expand TemplateRefs and MashupTemplateRef attributes. It is
     * set by either loadMashupXml overload. While it is null, createMashupMetaData skips template
     * expansion entirely.
     */
    private SCUITemplateRefsRegistry templateRefsRegistry = null;

    /**
     * Map from mashup id to SCUIMashupMetaData. registerMashup keeps the first entry for an id.
     * The ADDITION/REPLACE branch of loadMashupExtensions and loadMashupMetaData(Element, String)
     * write or remove entries directly.
     */
    private final HashMap mashupMetaDataMap = new HashMap();

    /**
     * Cache from class name to ISCUIMashup instance, so every mashup naming the same class shares
     * one instance. flushMashups empties it.
     */
    private final HashMap mashupClassInstances = new HashMap();

    /**
     * Base mashup file paths, recorded once each in every mode, not only dev mode. Paths ending in
     * additionalmashups.xml are excluded. flushMashups replays these first.
     */
    private final ArrayList<String> registeredMashupXmls = new ArrayList<String>();

    /**
     * Returns the list object itself, so a caller's changes alter what flushMashups replays.
     */
    public ArrayList<String> getRegisteredMashupXmls() {
        return registeredMashupXmls;
    }

    /**
     * Additional mashup file paths. They are recorded only in dev mode and replayed second by
     * flushMashups.
     */
    private final ArrayList<String> registeredAdditionalMashupXmls = new ArrayList<String>();

    /**
     * Override extension paths recorded by loadMashupExtnXml in dev mode for explicit loads only,
     * not automatic "/extn" loads. They are replayed last, after the incrementals.
     */
    private final ArrayList<String> registeredOverrideMashupXmls = new ArrayList<String>();

    /**
     * Incremental extension paths, replayed third. A path lands in at most one of this list and
     * the override list, because loadMashupExtnXml checks both before adding.
     */
    private final ArrayList<String> registeredIncrementalMashupExtnXmls = new ArrayList<String>();

    /**
     * Map from mashup type to the merger registered by addMashupMerger. flushMashups does not
     * clear it, so mergers survive a reload.
     */
    private final HashMap mashupMergerClassInstances = new HashMap();

    /**
     * Returns the live map; entries put here take effect as if added through addMashupMerger.
     */
    public HashMap getMashupMergerClassInstances() {
        return mashupMergerClassInstances;
    }

    /**
     * The way to merge a mashup extension with original mashup is different in
     * case of merging of mashup extension of incremental mashup. So this method
     * is called, for the later. It uses the Mashup Mergers provided by the apps
     * to merge the two mashup elements.
     * @param mashupExtn
     * @param parentMashupMetaData
     */
    private void applyIncrementalMashupExtension(final SCUIMashupMetaData mashupExtn, final SCUIMashupMetaData parentMashupMetaData) {
        // The merger is chosen by the base mashup's type, because extension metadata from
        // createMashupExtension never has a type set. Unlike applyMashupExtension, this never sets
        // extensionApplied, so several incremental extensions can be applied to the same mashup in
        // sequence.
        final String mashupType = parentMashupMetaData.getMashupType();
        final Logger logger = SCUILoggerHelper.getLogger(SCUIMashupRegistry.class);
        if (SCUIUtils.isVoid(mashupType)) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUIMashupRegistry: \"mashupType\" attribute is not found on element.");
                logger.error("SCUIMashupRegistry: Ignoring this extension.");
            }
            return;
        }
        // With no merger registered for the type, the extension is logged and dropped, and the
        // base element stays untouched.
        ISCUIMashupMerger mashupMerger = (ISCUIMashupMerger) mashupMergerClassInstances.get(mashupType);
        if (SCUIUtils.isVoid(mashupMerger)) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUIMashupRegistry: \"mashupMerger\" is not found for the type " + mashupType);
                logger.error("SCUIMashupRegistry: Ignoring this extension.");
            }
            return;
        }
        Element target = parentMashupMetaData.getMashupElement();
        Element source = mashupExtn.getMashupElement();
        // The merger receives the base element as target and the extension element as source. The
        // target is then stored back on the base metadata as the merged result.
        mashupMerger.mergeMashupElement(target, source);
        parentMashupMetaData.setMashupElement(target);
    }

    /**
     * This merges the mashup extension file with original Mashup. The class
     * name from the Mashup extention is set on the parent Mashup metadata.
     * Model is represented by the child elements other than 'appInfo'. For
     * merging model, already existing child elemnets(other than 'appInfo') are
     * removed and all the elements present in Extn model of the mashup
     * (other than 'appInfo') are imported.
     * @param mashupExtn - the mashup extensions meta data
     * @param parentMashupMetaData - the base mashup meta data
     */
    private void applyMashupExtension(final SCUIMashupMetaData mashupExtn, final SCUIMashupMetaData parentMashupMetaData) {
        // Override extensions always carry a non-empty class name, because createMashupExtension
        // rejects them otherwise. The extension's class therefore replaces the base class for this
        // id.
        parentMashupMetaData.setMashupClassName(mashupExtn.getMashupClassName());
        Element parMashupEl = parentMashupMetaData.getMashupElement();
        Element extnMashupEl = mashupExtn.getMashupElement();
        // First pass: removes every base child except appInfo. The name is matched
        // case-sensitively here but case-insensitively in the second pass. For example, a base
        // child named AppInfo is removed, while an extension child named AppInfo is not imported.
        Iterator it = SCXmlUtils.getChildren(parMashupEl);
        while (it.hasNext()) {
            Element childEl = (Element) it.next();
            String nodeName = childEl.getNodeName();
            if (MASHUP_APP_INFO.equals(nodeName)) {
                continue;
            }
            parMashupEl.removeChild(childEl);
        }

        // Second pass: imports the extension's children under the base element. Example: base
        // children appInfo, API, Output plus extension children appInfo, API give the result
        // appInfo followed by the extension's API.
        it = SCXmlUtils.getChildren(extnMashupEl);
        while (it.hasNext()) {
            Element childEl = (Element) it.next();
            String nodeName = childEl.getNodeName();
            if (MASHUP_APP_INFO.equalsIgnoreCase(nodeName)) {
                continue;
            }
            SCXmlUtils.importElement(parMashupEl, childEl);
        }
        parentMashupMetaData.setMashupElement(parMashupEl);
        // Marks the mashup as extended, so registerMashupExtn rejects any further override or
        // incremental extension for this id.
        parentMashupMetaData.setExtensionApplied(true);
    }

    /**
     * Synchronized, and it rechecks the cache because getMashupClassInstance reads the cache
     * without a lock. Two threads missing at once therefore still create only one instance per
     * class name. The class is loaded through SCUIMashupHelper's class loader and built with its
     * no-argument constructor. Each failure below logs and throws an SCUIException carrying its
     * own code plus the mashupid and className attributes.
     */
    private synchronized ISCUIMashup createMashupClassInstance(final SCUIMashupMetaData mashupMetaData) {
        final Logger logger = SCUILoggerHelper.getLogger(SCUIMashupRegistry.class);
        String className = mashupMetaData.getMashupClassName();
        if (mashupClassInstances.containsKey(className)) {
            return (ISCUIMashup) mashupClassInstances.get(className);
        }
        try {
            // A class that does not implement ISCUIMashup fails at this cast and is reported
            // through the ClassCastException branch.
            ISCUIMashup mashup = (ISCUIMashup) SCUIMashupHelper.class.getClassLoader().loadClass(className).newInstance();
            mashupClassInstances.put(className, mashup);
            return mashup;
        } catch (SecurityException ex) {
            if (logger.isErrorEnabled()) {
                logger.error(G11N
                        .getString("resources/afc", "SCUIMashupRegistry: Security exception for class {1}, while initializing mashup class", new Object[] { className }));
                logger.error(G11N.getString("resources/afc", "SCUIMashupRegistry: Throwing Exception."));
            }
            SCUIException scex = new SCUIException("security_exception_while_instantiating_mashup_class");
            scex.setAttribute("mashupid", mashupMetaData.getMashupId());
            scex.setAttribute("className", className);
            throw scex;
        } catch (ClassNotFoundException ex) {
            if (logger.isErrorEnabled()) {
                logger.error(G11N.getString("resources/afc",
                        "SCUIMashupRegistry: Class not Found Exception for class {1}, while initializing mashup class", new Object[] { className }));
                logger.error(G11N.getString("resources/afc", "SCUIMashupRegistry: Throwing Exception."));
            }
            SCUIException scex = new SCUIException("classnotfound_exception_while_instantiating_mashup_class");
            scex.setAttribute("mashupid", mashupMetaData.getMashupId());
            scex.setAttribute("className", className);
            throw scex;
        } catch (InstantiationException ex) {
            if (logger.isErrorEnabled()) {
                logger.error(G11N.getString("resources/afc",
                        "SCUIMashupRegistry: Instantiation Exception for class {1}, while initializing mashup class", new Object[] { className }));
                logger.error(G11N.getString("resources/afc", "SCUIMashupRegistry: Throwing Exception."));
            }
            SCUIException scex = new SCUIException("instantiation_exception_while_instantiating_mashup_class");
            scex.setAttribute("mashupid", mashupMetaData.getMashupId());
            scex.setAttribute("className", className);
            throw scex;
        } catch (IllegalAccessException ex) {
            if (logger.isErrorEnabled()) {
                logger.error(G11N.getString("resources/afc",
                        "SCUIMashupRegistry: Illegal Access Exception for class {1}, while initializing mashup class", new Object[] { className }));
                logger.error(G11N.getString("resources/afc", "SCUIMashupRegistry: Throwing Exception."));
            }
            SCUIException scex = new SCUIException("illegalaccess_exception_while_instantiating_mashup_class");
            scex.setAttribute("mashupid", mashupMetaData.getMashupId());
            scex.setAttribute("className", className);
            throw scex;
        } catch (ClassCastException ex) {
            if (logger.isErrorEnabled()) {
                logger.error(G11N.getString("resources/afc",
                        "SCUIMashupRegistry: Class Cast Exception for class {1}, while initializing mashup class", new Object[] { className }));
                logger.error(G11N.getString("resources/afc", "SCUIMashupRegistry: Throwing Exception."));
            }
            SCUIException scex = new SCUIException("classcast_exception_while_instantiating_mashup_class");
            scex.setAttribute("mashupid", mashupMetaData.getMashupId());
            scex.setAttribute("className", className);
            throw scex;
        }
    }

    /**
     * Creates the mashup extension
     * @param mashupExtnDefinition - the mashup extension definition
     * @param isIncremental - Boolean condition to decide whether mashup
     *        extension is incremental type or normal
     * @return the mashup meta data of the extension
     */
    private SCUIMashupMetaData createMashupExtension(final Element mashupExtnDefinition, final boolean isIncremental) {
        // Builds extension metadata with only the id, the element and, for override extensions,
        // the class name. The definition element is stored as given, unlike createMashupMetaData,
        // which stores a copy. A null result means the extension is skipped by loadMashupExtension
        // or reported as an error code by the five-argument loadMashupExtensions.
        String mashupId = mashupExtnDefinition.getAttribute(MASHUP_ID);
        final Logger logger = SCUILoggerHelper.getLogger(SCUIMashupRegistry.class);
        if (SCUIUtils.isVoid(mashupId)) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUIMashupRegistry: \"id\" attribute is not found on element.");
                logger.error("SCUIMashupRegistry: Ignoring this extension.");
            }
            return null;
        }
        Element classInformationEl = SCXmlUtils.getChildElement(mashupExtnDefinition, MASHUP_CLASS_INFOMATION);
        // Only override extensions must name a class, because applyMashupExtension copies it onto
        // the base. Incremental extensions may omit classInformation.
        if (!isIncremental) {
            if ((classInformationEl == null) || SCUIUtils.isVoid(classInformationEl.getAttribute(MASHUP_CLASS_NAME))) {
                if (logger.isErrorEnabled()) {
                    logger.error("SCUIMashupRegistry: \"classInformation\" child element is not present.");
                    logger.error("SCUIMashupRegistry: Ignoring this extension.");
                }
                return null;
            }
        }

        SCUIMashupMetaData mashupExtn = new SCUIMashupMetaData();
        mashupExtn.setMashupId(mashupId);
        mashupExtn.setMashupElement(mashupExtnDefinition);
        if (!isIncremental) {
            mashupExtn.setMashupClassName(classInformationEl.getAttribute(MASHUP_CLASS_NAME));
        }
        return mashupExtn;
    }

    /**
     * Creates the meta-data of the mashup.
     * @param mashupDefinition - the mashup definition
     * @return the mashup meta data
     */
    private SCUIMashupMetaData createMashupMetaData(final Element mashupDefinition) {
        // Validates in order the id, the mashuptype attribute and a non-empty classInformation
        // name; the first failure logs and returns null. The type is required because
        // applyIncrementalMashupExtension later looks up the merger by it.
        String mashupId = mashupDefinition.getAttribute(MASHUP_ID);
        final Logger logger = SCUILoggerHelper.getLogger(SCUIMashupRegistry.class);
        if (SCUIUtils.isVoid(mashupId)) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUIMashupRegistry: \"id\" attribute is not found.");
                logger.error("SCUIMashupRegistry: Ignoring this mashup.");
            }
            return null;
        }
        String mashupType = mashupDefinition.getAttribute("mashuptype");
        if (SCUIUtils.isVoid(mashupType)) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUIMashupRegistry: \"mashuptype\" attribute is not found for id " + mashupId);
                logger.error("SCUIMashupRegistry: Ignoring this mashup.");
            }
            return null;
        }
        Element classInformationEl = SCXmlUtils.getChildElement(mashupDefinition, MASHUP_CLASS_INFOMATION);
        if ((classInformationEl == null) || SCUIUtils.isVoid(classInformationEl.getAttribute(MASHUP_CLASS_NAME))) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUIMashupRegistry: \"classInformation\" child element is not present.");
                logger.error("SCUIMashupRegistry: Ignoring this mashup.");
            }
            return null;
        }
        // Template references are expanded on the definition element in place, before the copy at
        // the end is taken. The stored element therefore already contains the merged templates.
        if (templateRefsRegistry != null) {
            handleTemplateRefs(mashupDefinition);
        }
        SCUIMashupMetaData mashupMetaData = new SCUIMashupMetaData();
        mashupMetaData.setMashupId(mashupId);
        mashupMetaData.setMashupType(mashupType);
        mashupMetaData.setMashupClassName(classInformationEl.getAttribute(MASHUP_CLASS_NAME));
        mashupMetaData.setTransactional(SCXmlUtils.getBooleanAttribute(mashupDefinition, MASHUP_TRANSACTIONAL));
        mashupMetaData.setSkipDataProvider(SCXmlUtil.getBooleanAttribute(mashupDefinition, MASHUP_SKIP_DATA_PROVIDER, false));
        // An absent or empty extensible attribute means extensible. Only an explicit value is
        // parsed, so extensible="false" is the only way to block override extensions in
        // registerMashupExtn.
        String val = SCXmlUtils.getAttribute(mashupDefinition, MASHUP_EXTENSIBLE);
        if (SCUIUtils.isVoid(val)) {
            mashupMetaData.setExtensible(true);
        } else {
            mashupMetaData.setExtensible(SCXmlUtils.getBooleanAttribute(mashupDefinition, MASHUP_EXTENSIBLE));
        }

        mashupMetaData.setResourceId(mashupDefinition.getAttribute(MASHUP_RESOURCE_ID));
        /* Get the Alternate ResourceIds for the mashups */
        Element altResIdsElement = SCXmlUtil.getChildElement(mashupDefinition, MASHUP_ALTRESIDS_ELEMENT_NAME);
        if (altResIdsElement != null) {
            Iterator<Element> children = SCXmlUtil.getChildren(altResIdsElement);
            ArrayList<String> mashupAltResIds = new ArrayList<String>();
            while (children.hasNext()) {
                Element altResIdElement = children.next();
                String altResId = altResIdElement.getAttribute(MASHUP_ALTERNATE_RESOURCE_ID);
                mashupAltResIds.add(altResId);
            }
            mashupMetaData.setAlernateResourceIds(mashupAltResIds);
        }
        mashupMetaData.setMashupDescription(mashupDefinition.getAttribute(MASHUP_DESCRIPTION));
        // Stores a copy of the definition, so later edits to the loaded document do not reach the
        // registered mashup.
        mashupMetaData.setMashupElement(SCXmlUtils.getCopy(mashupDefinition));
        return mashupMetaData;
    }

    /**
     * This method flushes out every information loaded earlier from the xmls.
     * And reload the xmls again (base + extension) as and how they are stored
     * inside the lists. Does nothing outside dev mode.
     * @param uiContext
     */
    public synchronized void flushMashups(final SCUIContext uiContext) {
        // Delegates with the context's servlet context; dev mode is checked there.
        flushMashups(uiContext.getServletContext());
    }

    /**
     * This method flushes out every information loaded earlier from the xmls.
     * And reload the xmls again (base + extension) as and how they are stored
     * inside the lists. Does nothing outside dev mode.
     * @param servletContext
     */
    public synchronized void flushMashups(final ServletContext servletContext) {
        // Outside dev mode nothing is cleared, so a flush in production keeps the loaded metadata.
        if (!SCUIUtils.isDevMode()) {
            return;
        }
        // Template refs are reloaded first, so the recreated metadata expands templates against
        // the fresh definitions.
        templateRefsRegistry.flushTemplateRefs(servletContext);
        // Only metadata and cached class instances are cleared. The registered path lists and the
        // mergers stay and drive the replay below.
        mashupMetaDataMap.clear();
        mashupClassInstances.clear();
        String file;
        // Each loop walks an array snapshot of its list, so any list change during loading cannot
        // disturb the iteration. Base files also load their "/extn" override here. Because an
        // applied override sets extensionApplied, a later replayed extension for the same id is
        // rejected.
        for (ArrayListIterator it = new ArrayListIterator(registeredMashupXmls.toArray()); it.hasNext();) {
            file = (String) it.next();
            loadMashupXml(file, servletContext);
        }
        for (ArrayListIterator it = new ArrayListIterator(registeredAdditionalMashupXmls.toArray()); it.hasNext();) {
            file = (String) it.next();
            loadMashupXml(file, servletContext);
        }
        for (ArrayListIterator incrementalIter = new ArrayListIterator(registeredIncrementalMashupExtnXmls.toArray()); incrementalIter.hasNext();) {
            file = (String) incrementalIter.next();
            loadIncrementalMashupExtnXml(file, servletContext);
        }
        for (ArrayListIterator overrideIter = new ArrayListIterator(registeredOverrideMashupXmls.toArray()); overrideIter.hasNext();) {
            file = (String) overrideIter.next();
            loadOverrideMashupXml(file, servletContext);
        }
    }

    /**
     * Lock-free fast path for cached instances; a miss falls through to the synchronized creator,
     * which checks the cache again.
     */
    public ISCUIMashup getMashupClassInstance(final SCUIMashupMetaData mashupMetaData) {

        if (mashupClassInstances.containsKey(mashupMetaData.getMashupClassName())) {
            return (ISCUIMashup) mashupClassInstances.get(mashupMetaData.getMashupClassName());
        }
        return createMashupClassInstance(mashupMetaData);
    }

    /**
     * Returns null for an id that was never registered.
     */
    public SCUIMashupMetaData getMashupMetaData(final String mashupId) {
        return (SCUIMashupMetaData) mashupMetaDataMap.get(mashupId);
    }

    /**
     * Turns one element into extension metadata and hands it to registerMashupExtn. An invalid
     * element is only logged.
     */
    public void loadMashupExtension(Element mashupExtnDefinition, final boolean isIncremental) {
        final Logger logger = SCUILoggerHelper.getLogger(SCUIMashupRegistry.class);
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIMashupRegistry: Creating mashup extension from element " + SCXmlUtils.getString(mashupExtnDefinition));
        }
        SCUIMashupMetaData mashupExtn = createMashupExtension(mashupExtnDefinition, isIncremental);
        if (mashupExtn == null) {
            return;
        }
        registerMashupExtn(mashupExtn, isIncremental);
    }

    /**
     * Only direct children of the root named mashup are read; other elements are ignored.
     */
    public void loadMashupExtensions(final Document inDoc, final boolean isIncremental) {
        ArrayList mashupList = SCXmlUtils.getChildren(inDoc.getDocumentElement(), MASHUP_ELEMENT_NAME);
        ListIterator it = mashupList.listIterator();
        while (it.hasNext()) {
            Element mashupEl = (Element) it.next();
            loadMashupExtension(mashupEl, isIncremental);
        }
    }

    /**
     * Applies the mashups in inDoc and reports the outcome as a status string instead of throwing.
     * With extensibility off it returns at once. An extnType of ADDITION adds new mashups,
     * INCREMENTAL merges through the mergers, and any other value is treated as an override. The
     * loop stops at the first failing mashup, so earlier mashups in the same document stay
     * applied.
     */
    public String loadMashupExtensions(final Document inDoc, final String extnType, final String uiMode, final boolean extensibilityMode, final Element originalMashupEl) {
        if (!extensibilityMode) {
            return "'sce_extn_Mode_disabled'";
        }
        boolean isIncremental = false;
        boolean isAddtion = false;
        if ("ADDITION".equalsIgnoreCase(extnType)) {
            isAddtion = true;
        } else if ("INCREMENTAL".equalsIgnoreCase(extnType)) {
            isIncremental = true;
        }

        final Logger logger = SCUILoggerHelper.getLogger(SCUIMashupRegistry.class);
        ArrayList mashupList = SCXmlUtils.getChildren(inDoc.getDocumentElement(), MASHUP_ELEMENT_NAME);
        ListIterator it = mashupList.listIterator();
        while (it.hasNext()) {
            Element mashupEl = (Element) it.next();
            SCUIMashupMetaData mashupExtn = null;
            String mashupId = mashupEl.getAttribute(MASHUP_ID);

            // In ADDITION mode with uiMode REPLACE, the new metadata overwrites any existing entry
            // for the id directly, skipping registerMashup's duplicate check. Otherwise an id
            // already present yields an error string.
            if (isAddtion) {
                if ("REPLACE".equalsIgnoreCase(uiMode)) {
                    mashupExtn = createMashupMetaData(mashupEl);
                    mashupMetaDataMap.put(mashupId, mashupExtn);
                    continue;
                } else if (mashupMetaDataMap.containsKey(mashupId)) {
                    return "'sce_Error_Custom_Mashup_With_Same_Id_Exist'";
                }
                mashupExtn = createMashupMetaData(mashupEl);
                if (mashupExtn == null) {
                    return "'sce_Error_Creating_Mashup_MetaData'";
                }
                registerMashup(mashupExtn);
                continue;
            }
            mashupExtn = createMashupExtension(mashupEl, isIncremental);
            if (mashupExtn == null) {
                return "'sce_Error_Creating_Mashup_MetaData'";
            }
            String mashupKey = mashupExtn.getMashupId();
            if (!mashupMetaDataMap.containsKey(mashupKey) && !isAddtion) {
                if (logger.isErrorEnabled()) {
                    logger.error("SCUIMashupRegistry: There is no original mashup found with mashup id " + mashupKey);
                    logger.error("SCUIMashupRegistry: Ignoring this extension.");
                }
                return "'sce_Error_Cant_Find_Mashup'";
            }
            // This path calls the apply methods directly, so registerMashupExtn's extensible,
            // already-applied and apply-extensions checks do not apply here.
            SCUIMashupMetaData parentMashupMetaData = (SCUIMashupMetaData) mashupMetaDataMap.get(mashupKey);
            if (!isIncremental) {
                applyMashupExtension(mashupExtn, parentMashupMetaData);
                // The applied flag is cleared right after the override, so later calls can extend
                // the same mashup again.
                parentMashupMetaData.setExtensionApplied(false);
            } else {
                // A supplied original element replaces the current base element first. The merge
                // then starts from it instead of a result already merged by earlier calls.
                if (originalMashupEl != null) {
                    parentMashupMetaData.setMashupElement(originalMashupEl);
                }
                applyIncrementalMashupExtension(mashupExtn, parentMashupMetaData);
            }
        }
        return "success";
    }

    /**
     * Loads an override mashup extention file. The mashups having the same id
     * in the overriding mashup XML replace the model of the existing mashups.
     * @param extnPath - the override mashup extension file
     * @param uiContext
     */
    public void loadOverrideMashupXml(final String extnPath, final SCUIContext uiContext) {
        // Delegates with the context's servlet context.
        loadOverrideMashupXml(extnPath, uiContext.getServletContext());
    }

    /**
     * Loads an override mashup extention file. The mashups having the same id
     * in the overriding mashup XML replace the model of the existing mashups.
     * @param extnPath - the override mashup extension file
     * @param servletContext
     */
    public void loadOverrideMashupXml(final String extnPath, final ServletContext servletContext) {
        // An explicit override load. A file that cannot be found is logged, or silently ignored
        // for the overridemashups.xml and incrementalmashups.xml names. A file that is found but
        // not parsed throws.
        loadMashupExtnXml(extnPath, servletContext, false, false);
    }

    /**
     * Shared loader for extension files. With autoExtnLoad set, used by loadMashupXml for "/extn"
     * paths, it only tries the servlet resource, stays silent on every failure and never records
     * the path. Explicit loads also try the path as a file system file.
     */
    private void loadMashupExtnXml(final String extnPath, final ServletContext servletContext, final boolean autoExtnLoad, final boolean isIncremental) {
        final Logger logger = SCUILoggerHelper.getLogger(SCUIMashupRegistry.class);

        if (logger.isDebugEnabled()) {
            logger.debug("SCUIMashupRegistry: Loading mashup extentions from file " + extnPath + " ...");
        }
        InputStream extnInputStream = servletContext.getResourceAsStream(extnPath);
        Document extnDoc = null;
        if (extnInputStream == null) {
            if (autoExtnLoad) {
                return;
            }
            FileInputStream fstream = null;
            try {
                File f = new File(extnPath);
                // Example: a missing "/x/overridemashups.xml" returns quietly, while a missing
                // "/x/custom.xml" logs an error and then returns without throwing.
                if (!f.exists()) {
                    if (extnPath.endsWith("incrementalmashups.xml") || extnPath.endsWith("overridemashups.xml")) {
                        return;
                    }
                    if (logger.isErrorEnabled()) {
                        logger.error("SCUIMashupRegistry: Could not find file " + extnPath);
                    }
                    return;
                }
                fstream = new FileInputStream(f);
                extnDoc = SCXmlUtils.createFromStream(fstream);
            } catch (FileNotFoundException e) {
                if (logger.isErrorEnabled()) {
                    logger.error("SCUIMashupRegistry: Could not find file " + extnPath);
                }
            } finally {
                // The file stream is closed after parsing whatever the outcome; a close failure is
                // only printed.
                if (fstream != null) {
                    try {
                        fstream.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
            }
        } else {
            extnDoc = SCXmlUtils.createFromStream(extnInputStream);
        }
        if (extnDoc == null) {
            if (!autoExtnLoad) {
                SCUIException ex = new SCUIException("mashup_extension_file_wrong_format");
                ex.setAttribute(FILE_PATH_ATTR, extnPath);
                if (logger.isErrorEnabled()) {
                    logger.error("SCUIMashupRegistry: Found file is not a valid xml file. File path - " + extnPath);
                    logger.error("SCUIMashupRegistry: Throwing exception.");
                }
                throw ex;
            }
            return;
        }
        // Paths are remembered only in dev mode and only for explicit loads, so flushMashups
        // replays exactly the extension files loaded by hand.
        if (SCUIUtils.isDevMode()) {
            if (!autoExtnLoad) {
                if (!registeredIncrementalMashupExtnXmls.contains(extnPath) && !registeredOverrideMashupXmls.contains(extnPath)) {
                    if (isIncremental) {
                        registeredIncrementalMashupExtnXmls.add(extnPath);
                    } else {
                        registeredOverrideMashupXmls.add(extnPath);
                    }
                }
            }
        }
        loadMashupExtensions(extnDoc, isIncremental);
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIMashupRegistry: Loading mashup extentions from file " + extnPath + " . Done.");
        }
    }

    /**
     * Loads Incremental Mashup Extention XML File, in order to apply mashup
     * extensions through the mashup mergers.
     * @param extnPath
     * @param uiContext
     */
    public void loadIncrementalMashupExtnXml(final String extnPath, final SCUIContext uiContext) {
        // Delegates with the context's servlet context.
        loadIncrementalMashupExtnXml(extnPath, uiContext.getServletContext());
    }

    /**
     * Loads Incremental Mashup Extention XML File, in order to apply mashup
     * extensions through the mashup mergers.
     * @param extnPath
     * @param servletContext
     */
    public void loadIncrementalMashupExtnXml(final String extnPath, final ServletContext servletContext) {
        // Same as the override load except that extensions go through the merger registered for
        // each base mashup's type.
        loadMashupExtnXml(extnPath, servletContext, false, true);
    }

    /**
     * Loads the mashup meta-data of all the mashup defined in document. This
     * simply looks for the mashup element in documen and call the other methos
     * using the element.
     * @param inDoc - the document containing the mashup definition
     */
    public void loadMashupMetaData(final Document inDoc) {
        // Each mashup child is handled on its own, so one invalid definition does not stop the
        // rest.
        ArrayList mashupList = SCXmlUtils.getChildren(inDoc.getDocumentElement(), MASHUP_ELEMENT_NAME);
        ListIterator it = mashupList.listIterator();
        while (it.hasNext()) {
            Element mashupEl = (Element) it.next();
            loadMashupMetaData(mashupEl);
        }
    }

    /**
     * Loads the meta-data of a single mashup using it's definition, a
     * 'mashup'element. This creates the mashup meta data and then stores it in
     * the mashup meta data map.
     * @param mashupDefn - the mashup definition
     */
    public void loadMashupMetaData(final Element mashupDefn) {
        // Invalid definitions are logged by createMashupMetaData and skipped. Duplicate ids are
        // dropped by registerMashup, keeping the first.
        final Logger logger = SCUILoggerHelper.getLogger(SCUIMashupRegistry.class);
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIMashupRegistry: Creating mashup from element " + SCXmlUtils.getString(mashupDefn));
        }
        SCUIMashupMetaData mashupMetaData = createMashupMetaData(mashupDefn);
        if (mashupMetaData == null) {
            return;
        }
        registerMashup(mashupMetaData);
    }

    /**
     * Dev-mode-only reload of one definition. Only the exact value "true" replaces an entry, and
     * only when the id is already registered; an unknown id is then not registered at all. Any
     * other value registers normally, so an existing id is kept and the new one ignored.
     */
    public void loadMashupMetaData(final Element mashupDefn, String overrideExisting) {
        final Logger logger = SCUILoggerHelper.getLogger(SCUIMashupRegistry.class);
        if (SCUIUtils.isDevMode()) {
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIMashupRegistry: Creating mashup from element " + SCXmlUtils.getString(mashupDefn));
            }
            SCUIMashupMetaData mashupMetaData = createMashupMetaData(mashupDefn);
            if (mashupMetaData == null) {
                return;
            }
            if (overrideExisting.equals("true")) {
                String mashupKey = mashupMetaData.getMashupId();
                if (mashupMetaDataMap.containsKey(mashupKey)) {
                    mashupMetaDataMap.remove(mashupKey);
                    if (logger.isDebugEnabled()) {
                        logger.debug("SCUIMashupRegistry: Removed " + mashupKey + " from mashupMetaDataMap.");
                    }
                    registerMashup(mashupMetaData);
                }
            } else {
                registerMashup(mashupMetaData);
            }
        } else {
            if (logger.isErrorEnabled()) {
                logger.error("SCUIMashupRegistry: loadMashupMetaData(Element, String) method is meant to be accessed in wufdevmode only. It should not be accessed otherwise.");
            }
        }
    }

    /**
     * Loads the mashup meta data from the mashup xml location given in the
     * arguments. This load the base mashups and the extension file from this
     * location having exact name, but will prepend '/extn' to the path.
     * @param xmlPath - path of mashup XML file containing the base mashups
     * @param uiContext
     */
    public void loadMashupXml(final String xmlPath, final SCUIContext uiContext) {
        // This overload always refreshes the template registry from the UI context. The servlet
        // overload below sets it only while it is still null.
        this.templateRefsRegistry = SCUITemplateRefsHelper.getTemplateRefsRegistry(uiContext);
        loadMashupXml(xmlPath, uiContext.getServletContext());
    }

    /**
     * Loads the mashup meta data from the mashup xml location given in the
     * arguments. This load the base mashups and the extension file from this
     * location having exact name, but will prepend '/extn' to the path.
     * @param xmlPath - path of mashup XML file containing the base mashups
     * @param servletContext
     */
    public void loadMashupXml(final String xmlPath, final ServletContext servletContext) {
        // Loads a base or additional mashup file. The resource is tried first, then the path as a
        // file system file.
        if (templateRefsRegistry == null) {
            this.templateRefsRegistry = SCUITemplateRefsHelper.getTemplateRefsRegistry(servletContext);
        }
        final Logger logger = SCUILoggerHelper.getLogger(SCUIMashupRegistry.class);
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIMashupRegistry: Loading mashups from file " + xmlPath + " ... ");
        }
        InputStream inputStream = servletContext.getResourceAsStream(xmlPath);
        Document doc = null;
        // Paths ending in additionalmashups.xml are optional. Missing ones are ignored, they are
        // never added to the base list, they are recorded only in dev mode, and no "/extn" file is
        // loaded for them.
        boolean additionalMashup = xmlPath.endsWith("additionalmashups.xml");
        if (inputStream == null) {
            FileInputStream fstream = null;
            try {
                File f = new File(xmlPath);
                // A missing base file is fatal and throws mashup_file_not_found, unlike extension
                // files, which are only logged.
                if (!f.exists()) {
                    if (additionalMashup) {
                        return;
                    } else {
                        SCUIException ex = new SCUIException("mashup_file_not_found");
                        ex.setAttribute(FILE_PATH_ATTR, xmlPath);
                        if (logger.isErrorEnabled()) {
                            logger.error("SCUIMashupRegistry: Could not find file - " + xmlPath);
                            logger.error("SCUIMashupRegistry: Throwing exception.");
                        }
                        throw ex;
                    }
                }
                fstream = new FileInputStream(f);
                doc = SCXmlUtils.createFromStream(fstream);
            } catch (FileNotFoundException e) {
                if (logger.isErrorEnabled()) {
                    logger.error("SCUIMashupRegistry: Could not find file - " + xmlPath);
                    logger.error("SCUIMashupRegistry: Throwing exception.");
                }
                SCUIException ex = new SCUIException("mashup_file_not_found");
                ex.setAttribute(FILE_PATH_ATTR, xmlPath);
                throw ex;
            } finally {
                if (fstream != null) {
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
        // A document that does not parse throws mashup_file_wrong_format for base and additional
        // files alike.
        if (doc == null) {
            SCUIException ex = new SCUIException("mashup_file_wrong_format");
            ex.setAttribute(FILE_PATH_ATTR, xmlPath);
            if (logger.isErrorEnabled()) {
                logger.error("SCUIMashupRegistry: Found file is not a valid xml file. File path - " + xmlPath);
                logger.error("SCUIMashupRegistry: Throwing exception.");
            }
            throw ex;
        }
        // Base paths are recorded in every mode, while the additional list below is filled only in
        // dev mode.
        if (!registeredMashupXmls.contains(xmlPath)) {
            if (!additionalMashup) {
                registeredMashupXmls.add(xmlPath);
            }
        }
        if (SCUIUtils.isDevMode()) {
            if (additionalMashup) {
                if (!registeredAdditionalMashupXmls.contains(xmlPath)) {
                    registeredAdditionalMashupXmls.add(xmlPath);
                }
            }

        }
        // Definitions are registered before the extension below runs, since registerMashupExtn
        // needs the base entry to exist.
        loadMashupMetaData(doc);

        if (logger.isDebugEnabled()) {
            logger.debug("SCUIMashupRegistry: Loading mashups from file " + xmlPath + "Done.");
        }
        if (additionalMashup) {
            return;
        }
        // Example: "/mashups/app.xml" leads to "/extn/mashups/app.xml", loaded as an automatic
        // override. A missing or invalid extension is ignored and not recorded, and replaying the
        // base file reloads it.
        String extnPath = "/extn" + xmlPath;
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIMashupRegistry: Trying to load extension form path - " + extnPath);
        }
        loadMashupExtnXml(extnPath, servletContext, true, false);
    }

    /**
     * The first registration of an id wins; later definitions with the same id are logged and
     * dropped.
     */
    private void registerMashup(SCUIMashupMetaData mashupMetaData) {
        String mashupKey = mashupMetaData.getMashupId();
        if (mashupMetaDataMap.containsKey(mashupKey)) {
            Logger logger = SCUILoggerHelper.getLogger(SCUIMashupRegistry.class);
            if (logger.isErrorEnabled()) {
                logger.error("SCUIMashupRegistry: There is already a mashup registerd with same id. Mashup ID - " + mashupKey);
                logger.error("SCUIMashupRegistry: Ignoring this mashup.");
            }
            return;
        }
        mashupMetaDataMap.put(mashupKey, mashupMetaData);
    }

    /**
     * Checks run in order: the base mashup exists, an override requires an extensible base
     * (incremental extensions ignore that flag), no extension is applied yet, and SCUIUtils allows
     * applying extensions. Any failed check logs and drops the extension.
     */
    private void registerMashupExtn(SCUIMashupMetaData mashupExtn, final boolean isIncremental) {
        String mashupKey = mashupExtn.getMashupId();
        final Logger logger = SCUILoggerHelper.getLogger(SCUIMashupRegistry.class);
        if (!mashupMetaDataMap.containsKey(mashupKey)) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUIMashupRegistry: There is no original mashup found with mashup id " + mashupKey);
                logger.error("SCUIMashupRegistry: Ignoring this extension.");
            }
            return;
        }
        SCUIMashupMetaData parentMashupMetaData = (SCUIMashupMetaData) mashupMetaDataMap.get(mashupKey);
        if (!isIncremental && !parentMashupMetaData.isExtensible()) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUIMashupRegistry: Original mashup is not extensible. Mashup ID - " + mashupKey);
                logger.error("SCUIMashupRegistry: Ignoring this extension.");
            }
            return;
        }
        if (parentMashupMetaData.isExtensionApplied()) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUIMashupRegistry: Already one extension is applied on original mashup. Mashup ID - " + mashupKey);
                logger.error("SCUIMashupRegistry: Ignoring this extension.");
            }
            return;
        }
        if (!SCUIUtils.isApplyMashupExtensions()) {
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIMashupRegistry: Dev mode is set not to apply mashup extensions.");
                logger.debug("SCUIMashupRegistry: Ignoring this extension.");
            }
            return;
        }
        if (!isIncremental) {
            applyMashupExtension(mashupExtn, parentMashupMetaData);
        } else {
            applyIncrementalMashupExtension(mashupExtn, parentMashupMetaData);
        }
    }

    /**
     * Registers the mashup merger an app provides for a mashup type. The
     * merger implements ISCUIMashupMerger and is used to apply incremental
     * mashup extensions of that type.
     * @param mashupType - mashuptype of mashups
     * @param mashupMerger - Mergar implementation class object
     */
    public void addMashupMerger(final String mashupType, final ISCUIMashupMerger mashupMerger) {
        // A later call for the same type replaces the earlier merger. Lookup happens when an
        // incremental extension is applied, so the merger must be registered before those files
        // load.
        mashupMergerClassInstances.put(mashupType, mashupMerger);
    }

    /**
     * Expands API/TemplateRefs into API/Template. If Template is absent, a standalone Template
     * element is created in a new document. Each TemplateRef child with a known MashupTemplateRef
     * id is merged into the Template's first child element, or imported under an empty Template.
     * On that first import the Template is attached under API, and work continues on the attached
     * element. Unknown ids are skipped. TemplateRefs is removed afterwards, and MashupTemplateRef
     * attributes inside the Template are then resolved.
     */
    private void handleTemplateRefs(Element mashupElementDefn) {
        Element apiElement = SCXmlUtil.getChildElement(mashupElementDefn, MASHUP_API_ELEMENT_NAME);
        if (apiElement == null) {
            return;
        }
        Element templateElement = SCXmlUtil.getChildElement(apiElement, MASHUP_TEMPLATE_ELEMENT_NAME);
        if (templateElement == null) {
            templateElement = SCXmlUtil.createDocument(MASHUP_TEMPLATE_ELEMENT_NAME).getDocumentElement();
        }
        Element templateRefsElement = SCXmlUtil.getChildElement(apiElement, "TemplateRefs");
        if (templateRefsElement != null) {
            Iterator<Element> children = SCXmlUtil.getChildren(templateRefsElement);
            while (children.hasNext()) {
                Element templateRefElement = children.next();
                if ("TemplateRef".equals(templateRefElement.getNodeName())) {
                    String templateId = templateRefElement.getAttribute(MASHUP_TEMPLATE_REF);
                    Element template = templateRefsRegistry.getTemplate(templateId);
                    if (template != null) {
                        Element firstChildElement = SCXmlUtil.getFirstChildElement(templateElement);
                        if (firstChildElement != null) {
                            SCXmlUtil.mergeElement(template, firstChildElement, false);
                        } else {
                            SCXmlUtil.importElement(templateElement, template);
                            if (templateElement.getParentNode() != apiElement) {
                                templateElement = SCXmlUtil.importElement(apiElement, templateElement);
                            }
                        }
                    }
                }
            }
            SCXmlUtil.removeNode(templateRefsElement);
        }
        handleMashupRefs(templateElement);

    }

    /**
     * Walks the tree post-order, so nested references are resolved before their parent merges its
     * own. Each element with a MashupTemplateRef attribute gets the referenced template merged in.
     * The attribute is removed even when the id is unknown, so no reference is left behind.
     */
    private void handleMashupRefs(Element templateElement) {
        Iterator<Element> children = SCXmlUtil.getChildren(templateElement);
        while (children.hasNext()) {
            Element element = children.next();
            handleMashupRefs(element);
        }
        String templateRefId = SCXmlUtil.getAttribute(templateElement, MASHUP_TEMPLATE_REF);
        if (!SCUIUtils.isVoid(templateRefId)) {
            Element referencedTemplate = templateRefsRegistry.getTemplate(templateRefId);
            if (referencedTemplate != null) {
                SCXmlUtil.mergeElement(referencedTemplate, templateElement, true);
            }
            templateElement.removeAttribute(MASHUP_TEMPLATE_REF);
        }
    }

    /**
     * Returns the live map; changes made by callers bypass registerMashup's duplicate check.
     */
    public HashMap getMashupMetaDataMap() {
        return mashupMetaDataMap;
    }

    /**
     * Returns the live list that flushMashups replays second.
     */
    public ArrayList<String> getRegisteredAdditionalMashupXmls() {
        return registeredAdditionalMashupXmls;
    }

    /**
     * Returns the live list that flushMashups replays last.
     */
    public ArrayList<String> getRegisteredOverrideMashupXmls() {
        return registeredOverrideMashupXmls;
    }

    /**
     * Returns the live list that flushMashups replays third, before the overrides.
     */
    public ArrayList<String> getRegisteredIncrementalMashupExtnXmls() {
        return registeredIncrementalMashupExtnXmls;
    }

}
