/*
 * Locates XML templates for APIs, resources, user exits, events, monitors, conditions, security
 * checks and other kinds, and parses them into YFCDocument objects. Each public getter picks a
 * base folder from the template kind and, for APIs, events and user exits, from a version string.
 * It then hands off to a chain of lookups that tries names from most to least specific. With a
 * context, the name lookup first walks the calling organization's hierarchy and tries folders
 * prefixed by each organization's resource identifier, then the global and plain folders, probing
 * each path as global, extn and base folder. Resource URLs can be memoized in a registered cache,
 * and API templates read from disk are stored back in the context so later requests for the same
 * API name are served from there first.
 */
package com.pelmevel.ycp.core;

import com.ibm.sterling.G11N;
import com.pelmevel.integration.adapter.ServiceabilityUtil;
import com.pelmevel.shared.dbclasses.YFS_EventDBHome;
import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.shared.dbi.YFS_Event;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Transaction;
import com.pelmevel.shared.dbi.YFS_User_Exit_Impl;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCConsts;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.bcsupport.YCPBCEventRepository;
import com.pelmevel.ycp.bcsupport.YCPBCEventSupport;
import com.pelmevel.ycp.bcsupport.YCPBCUETemplateWrapper;
import com.pelmevel.ycp.bcsupport.YCPVersionManager;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.ycp.core.template.EventTemplateStruct;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.cache.YFCCacheManagerHelper;
import com.pelmevel.yfc.cache.YFCGenericCacheLoader;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

/** The main template file manager per Entity and Event... */
public class YCPTemplateManager implements YFCConsts {
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPTemplateManager.class);

    /**
     * Created eagerly and returned by getInstance; the private constructor keeps this the only
     * instance, so instance state such as logWarnings is shared by every caller.
     */
    private static YCPTemplateManager mgr = new YCPTemplateManager();

    /**
     * Default folders, one per template kind; each ends in a slash because file names are appended
     * directly, e.g. BASE_API_URL with getX and .xml gives /template/api/getX.xml.
     */
    private static final String BASE_API_URL = "/template/api/";
    private static final String BASE_USER_EXIT_URL = "/template/userexit/";
    private static final String BASE_EVENT_URL = "/template/event/";
    private static final String BASE_MONITOR_URL = "/template/monitor/";
    private static final String BASE_CONFIG_API_URL = "/template/configapi/";
    private static final String BASE_CONDITION_URL = "/template/condition/";
    private static final String BASE_RESOURCE_URL = "/template/resource/";
    private static final String BASE_CONFIG_RESOURCE_URL = "/template/configresource/";
    private static final String BASE_AUTHENTICATOR_URL = "/template/authenticator/";

    /**
     * Version-specific API folders chosen by getBaseUrlForApi for the strings ver50sp2, ver50sp4
     * and ver55sp2; any other version uses BASE_API_URL.
     */
    private static final String BASE_API_URL_50SP2 = "/template50sp2/api/";
    private static final String BASE_API_URL_50SP4 = "/template50sp4/api/";
    private static final String BASE_API_URL_55SP2 = "/template55sp2/api/";

    /**
     * Version-specific user exit folders chosen by getBaseUrlForUE from the user exit
     * implementation's version.
     */
    private static final String BASE_USER_EXIT_URL_50SP2 = "/template50sp2/userexit/";
    private static final String BASE_USER_EXIT_URL_50SP4 = "/template50sp4/userexit/";
    private static final String BASE_USER_EXIT_URL_55SP2 = "/template55sp2/userexit/";

    /**
     * Version-specific event folders chosen by getBaseUrlForEvent from the event row's version.
     */
    private static final String BASE_EVENT_URL_50SP2 = "/template50sp2/event/";
    private static final String BASE_EVENT_URL_50SP4 = "/template50sp4/event/";
    private static final String BASE_EVENT_URL_55SP2 = "/template55sp2/event/";

    /**
     * Name of the child element that carries an inline template inside an input document;
     * appendTemplate and setEntityTemplate check for it before any lookup.
     */
    private static String TEMPLATE = "Template";

    /**
     * Keys read from bufParams; their values are appended to base names as dotted suffixes to
     * build more specific candidate file names.
     */
    public final static String ENTERPRISE_CODE = "EnterpriseCode";
    public final static String DOCUMENT_TYPE = "DocumentType";
    /**
     * Extension point id that getEventTemplateFromExtensionPoint invokes before any event file
     * lookup.
     */
    public final static String EVENT_TEMPLATE_EP = "YCPTemplateManager_getEventTemplate";
    /**
     * Read once at class load from the templatemanager.stripprefix system property; when true,
     * getInputURL retries a missing path that starts with /template/ with that prefix removed.
     */
    private final static boolean stripTemplatePrefix = "true".equals(System
        .getProperty("templatemanager.stripprefix"));

    private YCPTemplateManager() {
    }

    /** Get the template manager. Never fails */
    public static YCPTemplateManager getInstance() {
        return mgr;
    }

    public void dropCache() {
    }

    /**
     * Name under which the URL cache is registered in the static block and read back by
     * _getInputURL; both must use the same value.
     */
    static final String CACHE_NAME = "YCPTemplateManager";

    /**
     * Configured once at class load with a default of true; when false no cache is registered and
     * every probe calls Class.getResource directly.
     */
    private static final boolean useTemplateFileCache = YFCConfigurator.getInstance().getBooleanProperty(
        "templatemanager.cache.enabled", true);

    /**
     * Guards string keys taken from the context: getTemplateFromEnvironment loads a file template
     * only when the whole key matches this pattern, and otherwise logs and ignores it.
     */
    private static final Pattern fileTemplatePattern;

    /**
     * Cache loader whose key is a classpath resource path; load resolves it to a URL through
     * Class.getResource, giving null when no such resource exists.
     */
    public static class YCPTemplateCacheLoader extends YFCGenericCacheLoader {
        @SuppressWarnings("unchecked")
        @Override
        protected Object load(Comparable key, Object extraData) throws Exception {
            String file = (String) key;
            return YCPTemplateManager.class.getResource(file);
        }
    }

    static {
        // The cache is registered only when enabled and holds at most
        // templatemanager.cache.maxsize entries, 1000 by default; the loader is given by class
        // name so the cache framework can create it.
        if (useTemplateFileCache) {
            int cacheSize = YFCConfigurator.getInstance().getIntProperty("templatemanager.cache.maxsize", 1000);
            YFCCacheManagerHelper delegate = new YFCCacheManagerHelper(CACHE_NAME, cacheSize,
                YCPTemplateCacheLoader.class.getName());
            YFCCacheManager.getInstance().register(YCPTemplateManager.class.getName(), "Template File Status",
                delegate);
        }
        // Compiled once; the default accepts word characters and slashes with an optional xml
        // ending, so a key like order/getX matches while one containing spaces does not.
        fileTemplatePattern = Pattern.compile(YFCConfigurator.getInstance().getProperty(
            "templatemanager.file.pattern", "(?:\\w|\\/)+(?:.xml)?"));
    }

    /**
     * Appends the entity template to the override XML that does not have the template string
     * populated.
     */
    public void appendTemplate(YFSContext oEnv, String apiName, YFCDocument inpDoc) {

        // Check whether the template already exists. If so, do nothing
        if (inpDoc != null && inpDoc.getDocumentElement().getChildElement(TEMPLATE) != null) {
            return;
        }
        // Reached only when there is no inline Template child; a null input still triggers the
        // lookup, but the check below then appends nothing.
        YFCDocument oTplDoc = getInstance().getTemplateDocument(oEnv, apiName, inpDoc);

        if ((oTplDoc != null) && (inpDoc != null)) {
            cat.debug("YCPTemplateManager.appendTemplate" + apiName);

            if (YFCLogManager.verboseEnabled) {
                cat.verbose("YCPTemplateManager.appendTemplate" + oTplDoc.getString());
            }

            YFCElement root = inpDoc.getDocumentElement();
            if (root != null) {
                // The template root is imported under a new Template element, so a later call on
                // the same document sees it and returns early.
                YFCElement template = root.createChild(TEMPLATE);
                template.importNode(oTplDoc.getDocumentElement());
            }
        }
    }

    /**
     * Returns the entity template... The template is also set in the environment for the entity
     * API.
     */
    public YFCElement setEntityTemplate(YFSContext oEnv, String apiName, YFCDocument inpDoc, String entityApiName) {

        // Check whether the template already exists. If so, do nothing
        if (inpDoc != null && inpDoc.getDocumentElement().getChildElement(TEMPLATE) != null) {
            // An inline template wins: its first child element is returned and nothing is
            // registered in the context.
            return inpDoc.getDocumentElement().getChildElement(TEMPLATE).getFirstChildElement();
        }

        // Resolution goes through the full API lookup (context, resource id, default folders)
        // under apiName, which may differ from the entity API name it is registered for below.
        YFCDocument oTplDoc = getInstance().getTemplateDocument(oEnv, apiName, inpDoc);
        if (oTplDoc != null) {
            cat.debug("YCPTemplateManager.setEntityTemplate " + apiName + " entityApi: " + entityApiName);
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("YCPTemplateManager.appendTemplate" + oTplDoc.getString());
            }
            // Registered in the context under the entity API name so later resolution for that API
            // finds it first; oEnv must be non-null on this path.
            oEnv.setApiTemplate(entityApiName, oTplDoc.getDocument());

            // Also set the subsequent get template so that it
            // can be returned if necessary
            if (entityApiName.startsWith("create")) {
                // For example createOrder and modifyOrder both also register the template as
                // getOrder, so a follow-up read uses the same shape; any other prefix registers
                // only the entity API name.
                String getEntityName = "get" + entityApiName.substring("create".length());
                cat.debug("Setting extra template for: " + getEntityName);
                oEnv.setApiTemplate(getEntityName, oTplDoc.getDocument());
            } else if (entityApiName.startsWith("modify")) {
                String getEntityName = "get" + entityApiName.substring("modify".length());
                cat.debug("Setting extra template for: " + getEntityName);
                oEnv.setApiTemplate(getEntityName, oTplDoc.getDocument());
            }

            return oTplDoc.getDocumentElement();
        }

        // When no template is found anywhere, null is returned and the context is left unchanged.
        return null;
    }

    /** Returns the User Exit template... */
    public YFCDocument getUserExitTemplate(YFSContext oEnv, String userExitPropertyLiteral) {

        // The template name is the third dot-separated part of the property literal
        String userExitName = getUserExitName(userExitPropertyLiteral);
        // The implementation's version picks the folder: null gives the current user exit folder,
        // a known version string gives its own folder.
        String sUEVersion = getUEVersion(oEnv, userExitPropertyLiteral);
        String ueBaseURL = getBaseUrlForUE(sUEVersion);
        // The context's user exit parameter map supplies enterprise code and document type
        // suffixes, and the non-null context makes the lookup walk the organization hierarchy.
        YFCDocument oDoc = getTemplateForBaseName(ueBaseURL, userExitName, oEnv.getUEParamMap(), oEnv);
        // A template for a non-current version is passed through each later version's conversion
        // class in turn; see convertUETemplateForPreviousVersions.
        if (!YCPVersionManager.isCurrentVersion(sUEVersion)) {
            oDoc = convertUETemplateForPreviousVersions(oEnv, userExitPropertyLiteral, sUEVersion, oDoc);
        }
        cat.debug("YCPTemplateManager.getUserExitTemplate" + userExitPropertyLiteral);

        if (oDoc != null) {
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("YCPTemplateManager.getUserExitTemplate" + oDoc.getString());
            }
            // Found templates are also handed to the serviceability log under the user exit name.
            ServiceabilityUtil.addTemplateToLog(oDoc, userExitName);
        } else {
            cat.debug("YCPTemplateManager.getUserExitTemplate: Template Not Found");
        }

        return oDoc;
    }

    /**
     * Event templates are stored with transaction name IDs. However, different filters may be
     * applied to each transaction name ID
     */
    public YFCDocument getEventTemplate(YFSContext oEnv, String tranId, String eventName, Map bufParams) {

        // The transaction row supplies the stored tranid, the base transaction key and, through
        // the event row, the version that selects the folder.
        final YFS_Transaction oTransaction = YFS_TransactionDBHome.getInstance().selectWithTranID(oEnv, tranId);

        YFS_Event oEvent;
        String actualName;
        String baseName;
        String sTranId = tranId;
        String baseTransactionKey = null;
        if (oTransaction == null) {
            // Without a transaction row the raw tranId is used, there is no base-name fallback,
            // and the null version selects the current event folder.
            oEvent = null;
            actualName = tranId + "." + eventName;
            baseName = null;
        } else {
            oEvent = YFS_EventDBHome.getInstance().selectWithTransactionAndEvent(oEnv,
                oTransaction.getTransaction_Key(), eventName);
            // With a row, names come from the stored tranid and base key, e.g. tranid T1, base key
            // B1 and event E give T1.E and B1.E.
            actualName = oTransaction.getTranid() + "." + eventName;
            baseName = oTransaction.getBase_Transaction_Key() + "." + eventName;
            sTranId = oTransaction.getTranid();
            baseTransactionKey = oTransaction.getBase_Transaction_Key();
        }

        // Extensions get the first chance; a non-null template they set is returned with no
        // version conversion and no file lookup.
        YFCDocument template = getEventTemplateFromExtensionPoint(oEnv, eventName, sTranId, baseTransactionKey, bufParams);
        if( template != null ) { 
            cat.debug(" returning event template from extension point "); 
            return template; 
        }
        
        String eventVersion = (oEvent == null) ? null : oEvent.getVersion();
        String eventUrl = getBaseUrlForEvent(oEnv, eventVersion);
        // Passing the context makes this first lookup walk the organization hierarchy before the
        // global and plain event folders.
        YFCDocument oDoc = getTemplateForBaseName(eventUrl, actualName, bufParams, oEnv);

        // Conversion needs the event row, since it carries the version and keys used to find
        // conversion classes.
        if (oDoc != null && oEvent != null && !YCPVersionManager.isCurrentVersion(eventVersion)) {
            oDoc = convertEventTemplateForPreviousVersions(oEnv, oEvent, oDoc);
        }

        if (oDoc == null && baseName != null) {
            // The base-name fallback uses the three-argument lookup, which skips the organization
            // hierarchy and tries only base.docType.enterprise, base.docType and base.
            oDoc = getTemplateForBaseName(eventUrl, baseName, bufParams);
            if (oDoc != null && oEvent != null && !YCPVersionManager.isCurrentVersion(eventVersion)) {
                oDoc = convertEventTemplateForPreviousVersions(oEnv, oEvent, oDoc);
            }
        }
        cat.debug("YCPTemplateManager.getEventTemplate:" + eventName + " : " + tranId);

        if (oDoc != null) {
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("YCPTemplateManager.getEventTemplate" + oDoc.getString());
            } else {
                cat.debug("YCPTemplateManager.getEventTemplate: Template Not Found");
            }
        }
        return oDoc;
    }

    /**
     * Template for all the older versions (older than the version passed) will be converted using
     * the TemplateSupport classes. If any modification of template is required in the specific
     * version implementation, it should be done here.
     * 
     */
    public YFCDocument convertEventTemplateForPreviousVersions(YFSContext oEnv, YFS_Event oEvent, YFCDocument oDoc) {
        // The input document is the starting point; each matching conversion class replaces outDoc
        // with its output.
        YFCDocument outDoc = oDoc;
        String version = oEvent.getVersion();
        String eventClass = null;
        boolean include = false;

        // Pick the TemplateSupport Class for the event specific to the version
        Map eventMap = YCPBCEventRepository.getEventMap();
        try {
            String[] vers = YCPVersionManager.getVersionHierarchy();

            // The version hierarchy is walked in array order, and include switches on at the
            // event's own version, so that version and every entry after it get a step; for v1,
            // v2, v3 and event version v2, the v2 then v3 classes run, while a version not in the
            // list leaves the template unchanged.
            for (int i = 0; i < vers.length; i++) {
                String ver = vers[i];
                if (YFCObject.equals(ver, version)) {
                    include = true;
                }
                if (include) {
                    // Conversion classes are keyed by version, transaction key and event id joined
                    // by underscores, e.g. v2_T1_E.
                    eventClass = (String) eventMap.get(ver + "_" + oEvent.getTransaction_Key() + "_"
                        + oEvent.getEventid());
                    if (YFCCommon.isVoid(eventClass)) {
                        // search by base transactionkey
                        String sTranID = oEvent.getTransaction_Key();
                        // The transaction is read by its key. When that lookup finds nothing,
                        // error YFS10090 is thrown.
                        YFS_Transaction oTxn = YFS_TransactionDBHome.getInstance().selectWithPK(oEnv, sTranID);
                        // The transaction row is needed only for its base transaction key, and it
                        // is reread for each version whose direct key has no class.
                        if (oTxn == null) {
                            YFCException e = new YFCException("YFS10090");
                            e.setAttribute("Tranid", sTranID);
                            throw e;
                        }

                        String sBaseTranID = oTxn.getBase_Transaction_Key();
                        // Second key form uses the base transaction key, e.g. v2_B1_E, so one
                        // class can serve every transaction derived from that base.
                        eventClass = (String) eventMap.get(ver + "_" + sBaseTranID + "_" + oEvent.getEventid());
                    }

                    if (!YFCCommon.isVoid(eventClass)) {
                        // Convert Template using the TemplateSupport Class
                        YCPBCEventSupport eventSupportClass = (YCPBCEventSupport) Class.forName(eventClass)
                            .newInstance();
                        // Each class is created through its no-argument constructor and must
                        // implement YCPBCEventSupport; an unknown class name or wrong type ends in
                        // the catch below.
                        outDoc = eventSupportClass.convertTemplate(oEnv, outDoc);
                    }
                }
            }
            return outDoc;
        } catch (Exception e) {
            // Every failure in the walk, including the YFS10090 error above, comes out wrapped in
            // a new YFCException.
            throw new YFCException(e);
        }
    }

    /**
     * Template for all the older versions (older than the version passed) will be converted using
     * the TemplateSupport classes. If any modification of template is required in the specific
     * version implementation, it should be done here.
     * 
     */
    public YFCDocument convertUETemplateForPreviousVersions(YFSContext oEnv, String userExitPropertyLiteral,
        String sUEVersion, YFCDocument oDoc) {
        // Same version walk as the event conversion, but classes come from
        // YCPUserExitManager.getVersionClass for each version and property literal, with no
        // base-key fallback.
        YFCDocument outDoc = oDoc;
        String version = sUEVersion;
        String ueClass = null;
        boolean include = false;

        // Pick the TemplateSupport Class for the user exit specific to the version
        try {
            String[] vers = YCPVersionManager.getVersionHierarchy();

            for (int i = 0; i < vers.length; i++) {
                String ver = vers[i];
                if (YFCObject.equals(ver, version)) {
                    include = true;
                }
                if (include) {
                    ueClass = YCPUserExitManager.getVersionClass(ver, userExitPropertyLiteral);

                    if (!YFCCommon.isVoid(ueClass)) {
                        // Convert Template using the TemplateSupport Class
                        YCPBCUETemplateWrapper ueSupportClass = (YCPBCUETemplateWrapper) Class.forName(ueClass)
                            .newInstance();
                        // Each conversion receives the previous one's output, so the hierarchy
                        // order fixes the order of changes; classes must implement
                        // YCPBCUETemplateWrapper.
                        outDoc = ueSupportClass.convertTemplate(oEnv, outDoc);
                    }
                }
            }
            return outDoc;
        } catch (Exception e) {
            // Class loading, instantiation and conversion failures are all wrapped in a
            // YFCException.
            throw new YFCException(e);
        }
    }

    /**
     * Monitor Templates are stored with transaction name IDs.
     */
    public YFCDocument getMonitorTemplate(YFSContext oEnv, String tranId, Map bufParams) {
        final YFS_Transaction oTransaction = YFS_TransactionDBHome.getInstance().selectWithTranID(oEnv, tranId);

        // Unlike event lookup, a missing transaction is an error: YCP0063 is thrown with the
        // Tranid attribute set.
        if (oTransaction == null) {
            YFCException ex = new YFCException("YCP0063");
            ex.setAttribute("Tranid", tranId);
            throw ex;
        }

        String baseName = oTransaction.getBase_Transaction_Key();
        // Monitor templates are named only by base transaction key, with enterprise and document
        // type suffixes tried through the three-argument lookup.
        YFCDocument oDoc = getTemplateForBaseName(BASE_MONITOR_URL, baseName, bufParams);
        cat.debug("YCPTemplateManager.getEventTemplate:" + tranId);

        if (oDoc != null) {
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("YCPTemplateManager.getMonitorTemplate" + oDoc.getString());
            } else {
                cat.debug("YCPTemplateManager.getMonitorTemplate: Template Not Found");
            }
        }
        return oDoc;
    }

    /**
     * Monitor Templates are stored with Base transaction name IDs. if the BaseTransactionName is
     * not passed, then fetches it from the transaction id.
     */
    public YFCDocument getMonitorTemplate(YFSContext oEnv, String tranId, String sBaseName, Map bufParams) {

        // A caller that already knows the base name skips the database read; a void base name
        // falls back to reading the transaction and raises YCP0063 when it is missing.
        if ((YFCCommon.isVoid(sBaseName))) {
            final YFS_Transaction oTransaction = YFS_TransactionDBHome.getInstance().selectWithTranID(oEnv, tranId);

            if (oTransaction == null) {
                YFCException ex = new YFCException("YCP0063");
                ex.setAttribute("Tranid", tranId);
                throw ex;
            }

            sBaseName = oTransaction.getBase_Transaction_Key();
        }

        YFCDocument oDoc = getTemplateForBaseName(BASE_MONITOR_URL, sBaseName, bufParams);
        cat.debug("YCPTemplateManager.getMonitorTemplate:tranId [" + tranId + "]");
        cat.debug("YCPTemplateManager.getMonitorTemplate:sBaseName [" + sBaseName + "]");

        if (oDoc != null) {
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("YCPTemplateManager.getMonitorTemplate" + oDoc.getString());
            } else {
                cat.debug("YCPTemplateManager.getMonitorTemplate: Template Not Found");
            }
        }
        return oDoc;
    }

    /**
     * This method is just for better understanding of the method names.
     */
    public YFCDocument getTemplateDocument(YFSContext oEnv, String apiName, YFCDocument inDoc) {
        // Delegates with no buffer parameters and no version, so no enterprise or document type
        // suffix is tried and current folders are used.
        return getInstance().getAPITemplate(oEnv, apiName, inDoc, null);
    }

    /**
     * Gets API Template as XML using the Environment first and the name of the API as the file
     * name.
     */
    public YFCDocument getAPITemplate(YFSContext oEnv, String apiName, YFCDocument inDoc, Map bufParams) {
        // A null version selects the current API and resource folders.
        return getAPITemplate(oEnv, apiName, inDoc, bufParams, null);
    }

    private YFCDocument resolveTemplate(YFSContext oEnv, String apiName, YFCDocument inDoc, Map bufParams,
        String version, boolean isApiTemplate) {
        // Three sources in fixed order: a template set on the context for this name, the output
        // template named by the context's resource id, then the default folders.
        YFCDocument oDoc = getTemplateFromEnvironment(oEnv, apiName, version, isApiTemplate);

        if (oDoc == null) {
            cat.debug("Trying to obtain the template based on resourceId");

            oDoc = getTemplateFromResource(oEnv, version, isApiTemplate);
        }

        if (oDoc == null) {
            cat.debug("Trying to obtain the template from default template folders...");
            // Configuration transactions search only the config API or config resource folder,
            // ignoring version, and a template found there is not stored in the context.
            if (oEnv != null && oEnv.isConfigTransaction()) {
                if (isApiTemplate) {
                    oDoc = getTemplateForBaseName(BASE_CONFIG_API_URL, apiName, bufParams, oEnv);
                } else {
                    oDoc = getTemplateForBaseName(BASE_CONFIG_RESOURCE_URL, apiName, bufParams, oEnv);
                }
            } else {
                // Otherwise the version selects the folder, and a hit is stored in the context
                // under apiName, so the next request for that name returns at the first step.
                oDoc = getTemplateForBaseName(getBaseUrlForApi(version, isApiTemplate), apiName, bufParams, oEnv);
                if (oDoc != null && oEnv != null) {
                    oEnv.setApiTemplate(apiName, oDoc.getDocument());
                }
            }
        }
        return oDoc;
    }

    @SuppressWarnings("boxing")
    public YFCDocument getAPITemplate(YFSContext oEnv, String apiName, YFCDocument inDoc, Map bufParams,
        String version) {

        // First, check for API template
        YFCDocument oDoc = resolveTemplate(oEnv, apiName, inDoc, bufParams, version, true);

        // If not found, try to find the resource template with that name
        if (oDoc == null) {
            // Falls back to resource sources under the same name; a hit is logged as an error with
            // a stack trace when yfs.template.track.resources is true, its default, to show which
            // code asked.
            oDoc = resolveTemplate(oEnv, apiName, inDoc, bufParams, version, false);
            if (oDoc != null) {
                boolean track = YFCConfigurator.getInstance().getBooleanProperty("yfs.template.track.resources",
                    true);
                if (track) {
                    cat.error(
                        G11N.getString("resources/afc", "Code is requesting an API template for a resource"),
                        new Exception("Context tracking"));
                } else {
                    cat.debug("Requested API template for " + apiName + " resource");
                }
            }
        }

        // Misses are logged as warnings here unless setLogWarnings(false) was called; the
        // serviceability log receives whatever was found.
        logApiTemplate(apiName, oDoc, true);
        ServiceabilityUtil.addTemplateToLog(oDoc, apiName);

        return oDoc;
    }

    /**
     * Gets Resource Template as XML using the Environment and then based on the file name, using
     * the Entity Name as default
     */
    public YFCDocument getResourceTemplate(YFSContext oEnv, String apiName, YFCDocument inDoc, Map bufParams) {
        return getResourceTemplate(oEnv, apiName, inDoc, bufParams, null);
    }

    public YFCDocument getResourceTemplate(YFSContext oEnv, String apiName, YFCDocument inDoc, Map bufParams,
        String version) {
        // First, check for Resource template
        YFCDocument oDoc = resolveTemplate(oEnv, apiName, inDoc, bufParams, version, false);

        // If not found, try to find the API template with that name
        if (oDoc == null) {
            // Mirror image of getAPITemplate: resource sources first, then API sources, and a miss
            // is logged only at debug level.
            oDoc = resolveTemplate(oEnv, apiName, inDoc, bufParams, version, true);
            if (oDoc != null) {
                cat.debug("Found resource template for " + apiName + " in API directory");
            }
        }

        logApiTemplate(apiName, oDoc, false);
        return oDoc;
    }

    /**
     * Gets config API Template as XML from the config API directory and, if not found, from the
     * config resource directory.
     */
    public YFCDocument getAPITemplateForConfig(String apiName, YFCDocument inDoc, Map bufParams, String version) {

        cat.debug("Trying to obtain the template from default template folders...");

        // Works without a context, so neither context templates, resource id nor organization
        // hierarchy apply; the resource fallback also drops bufParams and so tries only the bare
        // name.
        YFCDocument oDoc = getTemplateForBaseName(BASE_CONFIG_API_URL, apiName, bufParams);

        if (oDoc == null) {
            oDoc = getTemplateForBaseName(BASE_CONFIG_RESOURCE_URL, apiName, null);
            if (oDoc != null) {
                cat.debug("Found config api template for " + apiName + " in resource directory");
            }
        }

        logApiTemplate(apiName, oDoc, true);

        return oDoc;
    }

    /**
     * Gets theme Template as XML. Resource template directory is first looked into and if not
     * found, the API directory is also searched
     */
    public YFCDocument getAPITemplateForTheme(String themeName) {
        cat.debug("Trying to obtain the theme template from template/api folder...");

        // Themes are looked up by name in the resource folder first and the API folder second,
        // without suffixes.
        YFCDocument oDoc = getTemplateForBaseName(BASE_RESOURCE_URL, themeName, null);

        if (oDoc == null) {
            oDoc = getTemplateForBaseName(BASE_API_URL, themeName, null);
            if (oDoc != null) {
                cat.debug("Found theme template for " + themeName + " in API directory");
            }
        }

        logApiTemplate(themeName, oDoc, false);

        return oDoc;
    }

    /**
     * Gets the migration template.
     */
    public YFCDocument getMigrationTemplate(String sBaseUrl, String migratorName) {
        cat.debug("Trying to obtain the migration template for " + migratorName);

        // The caller supplies the folder; with null bufParams only the bare migrator name is
        // tried.
        YFCDocument oDoc = getTemplateForBaseName(sBaseUrl, migratorName, null);

        return oDoc;
    }

    /**
     * Gets API Template as XML. Resource template directory is first looked into and if not found,
     * the API directory is also searched
     */
    public YFCDocument getAPITemplateForConsolidation(String baseName) {
        cat.debug("Trying to obtain the consolidation template for " + baseName);
        // Same order as themes, but a miss is logged as a warning subject to logWarnings.
        YFCDocument oDoc = getTemplateForBaseName(BASE_RESOURCE_URL, baseName, null);
        if (oDoc == null) {
            oDoc = getTemplateForBaseName(BASE_API_URL, baseName, null);
            if (oDoc != null) {
                cat.debug("Found consolidation template for " + baseName + " in API directory");
            }
        }

        logApiTemplate(baseName, oDoc, true);

        return oDoc;
    }

    private YFCDocument getTemplateFromResource(YFSContext oEnv, String version, boolean isApi) {
        YFCDocument oDoc = null;
        if (oEnv != null) {
            // Based on Resource Id get the XSL File Name and get the
            // document from that file...
            String resourceId = oEnv.getResourceId();

            if (!YFCObject.isVoid(resourceId)) {
                // The resource's OutputXslTemplateFileName names the file, searched in the API or
                // resource folder for the version; a missing attribute gives a void name and so no
                // template.
                oDoc = getTemplate(getBaseUrlForApi(version, isApi), getResourceOutputFileName(oEnv, resourceId));
            }
        } else {
            cat.debug("Template not via the resource");

        }

        return oDoc;
    }

    /**
     * Tries from most to least specific: base X, document type 0001 and enterprise E1 give
     * X.0001.E1, X.0001 and X; a void value drops its suffix, so with only E1 the names are X.E1,
     * X and X.
     */
    private YFCDocument getTemplateForBaseName(String baseURL, String baseName, Map bufParams) {
        // here also check according to documentType and EnterpriseCode
        String enterpriseCode = null;
        String documentType = null;
        YFCDocument templateDoc = null;

        if (bufParams != null) {
            enterpriseCode = (String) bufParams.get(ENTERPRISE_CODE);
            documentType = (String) bufParams.get(DOCUMENT_TYPE);
        }
        String fileName = null;

        fileName = baseName + (YFCObject.isVoid(documentType) ? "" : "." + documentType)
            + (YFCObject.isVoid(enterpriseCode) ? "" : "." + enterpriseCode);

        if (null != (templateDoc = getTemplate(baseURL, fileName))) {
            return templateDoc;
        }

        fileName = baseName + (YFCObject.isVoid(documentType) ? "" : "." + documentType);
        if (null != (templateDoc = getTemplate(baseURL, fileName))) {
            return templateDoc;
        }

        templateDoc = getTemplate(baseURL, baseName);

        return templateDoc;
    }

    public YFCDocument getGenericTemplate(YFSContext ctx, String baseURL, String baseName, Map bufParams) {
        // Uses the context-aware lookup, so a non-null context adds the organization hierarchy
        // search before global and plain folders.
        return getTemplateForBaseName(baseURL, baseName, bufParams, ctx);
    }

    public URL getGenericTemplateURL(YFSContext oEnv, String baseURL, String baseName, String suffix, Map bufParams) {
        // Returns the URL instead of a parsed document, with the caller choosing the file suffix.
        return getTemplateURLForBaseName(baseURL, baseName, bufParams, oEnv, suffix);
    }

    private YFCDocument getTemplateForBaseName(String baseURL, String baseName, Map bufParams, YFSContext oEnv) {
        // Resolves with the .xml suffix and parses the hit; a miss gives null.
        return parseDocument(getTemplateURLForBaseName(baseURL, baseName, bufParams, oEnv, ".xml"));
    }

    private URL getTemplateURLForBaseName(String baseURL, String baseName, Map bufParams, YFSContext oEnv, String suffix) {
        String enterpriseCode = null;
        String documentType = null;
        URL templateDoc = null;
        if (bufParams != null) {
            enterpriseCode = (String) bufParams.get(ENTERPRISE_CODE);
            documentType = (String) bufParams.get(DOCUMENT_TYPE);
        }
        cat.debug("getTemplateForBaseName....enterpriseCode in bufParams: " + enterpriseCode);
        String fileName = null;
        String resourceIdentifier = null;

        if (oEnv != null) {
            YFCDocument inDoc = null;
            // Builds a DetermineOrgHierarchy request for the YFS_USER_EXIT_IMPL table with the
            // enterprise code as calling organization, which may be null.
            inDoc = YFCDocument.createDocument("DetermineOrgHierarchy");
            YFCElement inElem = inDoc.getDocumentElement();
            inElem.setAttribute("TableName", "YFS_USER_EXIT_IMPL");
            inElem.setAttribute("CallingOrganizationCode", enterpriseCode);
            YFCNodeList orgList = null;
            try {
                YFCDocument orgHierarchy = YCPConfigurationManager.getInstance().getOrganizationList(oEnv, inDoc);
                orgList = orgHierarchy.getDocumentElement().getElementsByTagName("Organization");
            } catch (YFCException e) {
                // Only YCP0045 is swallowed, leaving orgList null; every other error code is
                // rethrown, as is any other runtime exception.
                if (!"YCP0045".equals(e.getLastErrorCode())) {// If Org Hierarchy not defined
                    // continue with one-level search
                    // logic
                    throw e;
                }
                cat.debug("Received exception YCP0045 while trying to get org hierarchy");
            } catch (RuntimeException e) {
                throw e;
            }
            if (orgList != null) {
                String parentEnterpriseCode;
                PLTQueryBuilder qryBuilder;
                resourceIdentifier = "";
                // Organizations are visited in the order returned, and the first match wins; each
                // is reread from the organization table for its resource identifier.
                for (Iterator j = orgList.iterator(); j.hasNext();) {
                    YFCElement orgElm = (YFCElement) j.next();
                    parentEnterpriseCode = orgElm.getAttribute("OrganizationCode");
                    YFS_Organization org = null;
                    qryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
                    qryBuilder.appendString("ORGANIZATION_CODE", "=", parentEnterpriseCode);
                    org = YFS_OrganizationDBHome.getInstance().selectWithWhere(oEnv, qryBuilder);
                    resourceIdentifier = org.getResource_Identifier();
                    cat.debug("resourceIdentifier " + resourceIdentifier);

                    // Only organizations with a resource identifier are searched, in a folder
                    // prefixed by it: R1 and /template/event/ give /R1/template/event/, trying
                    // base.docType then base, without the enterprise suffix.
                    if (resourceIdentifier != null && !YFCObject.isVoid(resourceIdentifier)) {

                        fileName = baseName + (YFCObject.isVoid(documentType) ? "" : "." + documentType);
                        String baseRIURL = "/" + resourceIdentifier + baseURL;
                        if (null != (templateDoc = getTemplateURLForRI(baseRIURL, fileName, suffix))) {
                            return templateDoc;
                        }

                        fileName = baseName;
                        if (null != (templateDoc = getTemplateURLForRI(baseRIURL, fileName, suffix))) {
                            return templateDoc;
                        }
                    }
                }
            }
        }

        // After the hierarchy, the global copy of the folder is tried with four names, most
        // specific first: base.docType.enterprise, base.enterprise, base.docType, base.
        if (!YFCObject.isVoid(documentType) && !YFCObject.isVoid(enterpriseCode)) {
            fileName = baseName + "." + documentType + "." + enterpriseCode;
            if (null != (templateDoc = getTemplateURL("/global" + baseURL, fileName, suffix))) {
                return templateDoc;
            }
        }

        if (!YFCObject.isVoid(enterpriseCode)) {
            fileName = baseName + "." + enterpriseCode;
            if (null != (templateDoc = getTemplateURL("/global" + baseURL, fileName, suffix))) {
                return templateDoc;
            }
        }

        if (!YFCObject.isVoid(documentType)) {
            fileName = baseName + "." + documentType;
            if (null != (templateDoc = getTemplateURL("/global" + baseURL, fileName, suffix))) {
                return templateDoc;
            }
        }

        fileName = baseName;
        if (null != (templateDoc = getTemplateURL("/global" + baseURL, fileName, suffix))) {
            return templateDoc;
        }

        // Then the same four names in the plain folder; the bare name comes last and its result,
        // possibly null, is returned.
        if (!YFCObject.isVoid(documentType) && !YFCObject.isVoid(enterpriseCode)) {
            fileName = baseName + "." + documentType + "." + enterpriseCode;
            if (null != (templateDoc = getTemplateURL(baseURL, fileName, suffix))) {
                return templateDoc;
            }
        }
        if (!YFCObject.isVoid(enterpriseCode)) {
            fileName = baseName + "." + enterpriseCode;
            if (null != (templateDoc = getTemplateURL(baseURL, fileName, suffix))) {
                return templateDoc;
            }
        }
        if (!YFCObject.isVoid(documentType)) {
            fileName = baseName + "." + documentType;
            if (null != (templateDoc = getTemplateURL(baseURL, fileName, suffix))) {
                return templateDoc;
            }
        }

        templateDoc = getTemplateURL(baseURL, baseName, suffix);

        return templateDoc;
    }

    private String getUserExitName(String userExitPropertyLiteral) {
        // Needs at least three dots: for a.b.c.d the dots are at 1, 3 and 5, giving c; with fewer,
        // index3 is -1 and substring throws.
        int index1 = userExitPropertyLiteral.indexOf(".");
        int index2 = userExitPropertyLiteral.indexOf(".", index1 + 1);
        int index3 = userExitPropertyLiteral.indexOf(".", index2 + 1);

        return userExitPropertyLiteral.substring(index2 + 1, index3);
    }

    /**
     * The context may hold a DOM Document, wrapped directly, or a string key; any other object, or
     * a null context, yields null.
     */
    public YFCDocument getTemplateFromEnvironment(YFSContext oEnv, String apiName, String version, boolean isApi) {
        YFCDocument oDoc = null;

        if (oEnv != null) {
            // Directly get the template from the environment, if set and convert it to document
            Object obj = oEnv.getApiTemplate(apiName);

            if (obj != null) {
                if (obj instanceof Document) {
                    oDoc = YFCDocument.getDocumentFor((Document) obj);
                } else if (obj instanceof String) {
                    String templateKey = (String) obj;
                    // Keys prefixed id: or key: are database references resolved by DBTemplateUtil
                    // for this API name and template kind.
                    if (templateKey.startsWith("id:") || templateKey.startsWith("key:")) {
                        oDoc = DBTemplateUtil.getTemplateFromDB(oEnv, apiName, isApi, templateKey);
                    } else {
                        // A file key is tried in the global version folder before the plain one,
                        // each through the usual global, extn and base probes.
                        if (fileTemplatePattern.matcher(templateKey).matches()) {
                            oDoc = getTemplate("/global" + getBaseUrlForApi(version, isApi), (String) obj);
                            if (oDoc == null) {
                                oDoc = getTemplate(getBaseUrlForApi(version, isApi), (String) obj);
                            }
                        } else {
                            cat.debug("Template name is invalid: " + templateKey);
                        }
                    }
                }
            }
            if (oDoc != null) {
                cat.debug("Template obtained from the environment....");
            }
        } else {
            cat.debug("Environment is null. So returning null from getTemplateFromEnvironment....");
        }
        return oDoc;
    }

    private String getBaseUrlForApi(String version, boolean isApi) {
        // Version matters only for API templates; resource templates always come from
        // BASE_RESOURCE_URL, and a void or unrecognised version maps to the current API folder.
        if (isApi) {
            if (YFCObject.isVoid(version)) {
                return BASE_API_URL;
            } else if (YFCObject.equals(version, "ver50sp2")) {
                return BASE_API_URL_50SP2;
            } else if (YFCObject.equals(version, "ver50sp4")) {
                return BASE_API_URL_50SP4;
            } else if (YFCObject.equals(version, "ver55sp2")) {
                return BASE_API_URL_55SP2;
            } else {
                return BASE_API_URL;
            }
        }
        return BASE_RESOURCE_URL;

    }

    private String getBaseUrlForEvent(YFSContext oEnv, String version) {
        // Same mapping as for APIs: a void or unrecognised version gives the current event folder.
        if (YFCObject.isVoid(version)) {
            return BASE_EVENT_URL;
        } else if (YFCObject.equals(version, "ver50sp2")) {
            return BASE_EVENT_URL_50SP2;
        } else if (YFCObject.equals(version, "ver50sp4")) {
            return BASE_EVENT_URL_50SP4;
        } else if (YFCObject.equals(version, "ver55sp2")) {
            return BASE_EVENT_URL_55SP2;
        } else {
            return BASE_EVENT_URL;
        }
    }

    private String getUEVersion(YFSContext oEnv, String ueName) {

        // A new user exit manager is created per call; with no implementation the version is null,
        // which selects the current folder.
        YCPUserExitManager oUEManager = new YCPUserExitManager();
        YFS_User_Exit_Impl oImpl = oUEManager.getUserExitImpl(oEnv, ueName);

        if (oImpl != null) {
            return oImpl.getVersion();
        }

        return null;
    }

    private String getBaseUrlForUE(String version) {
        // Only null is checked here, but an empty string still reaches the final branch and gets
        // the current folder.
        if (version == null) {
            return BASE_USER_EXIT_URL;
        } else if (YFCObject.equals("ver50sp2", version)) {
            return BASE_USER_EXIT_URL_50SP2;
        } else if (YFCObject.equals("ver50sp4", version)) {
            return BASE_USER_EXIT_URL_50SP4;
        } else if (YFCObject.equals("ver55sp2", version)) {
            return BASE_USER_EXIT_URL_55SP2;

        } else {
            return BASE_USER_EXIT_URL;
        }

    }

    private String getResourceOutputFileName(YFSContext oEnv, String resourceId) {
        YFCDocument oDoc = null;

        // Calls the getResource API with a Resource element holding the id and reads
        // OutputXslTemplateFileName from the result.
        YFCDocument aDoc = YFCDocument.createDocument("Resource");
        aDoc.getDocumentElement().setAttribute("ResourceId", resourceId);

        // The context's resource id is cleared while getResource runs and restored in finally,
        // even on failure, so template resolution inside that call does not reach
        // getTemplateFromResource with the same id.
        oEnv.setResourceId(null);

        YCPEntityApi oApi = YCPEntityApi.getInstance();

        try {
            oDoc = oApi.invoke(oEnv, "getResource", aDoc, (YFCElement) null);
        } catch (Exception ex) {
            // Any failure of the nested call is wrapped in a YFCException.
            throw new YFCException(ex);
        } finally {
            oEnv.setResourceId(resourceId);
        }

        String templName = null;
        if (oDoc != null) {
            templName = oDoc.getDocumentElement().getAttribute("OutputXslTemplateFileName");
        }

        return templName;
    }

    public YFCDocument getAPISecurityTemplate(String apiName, boolean input) {
        if (input) {
            // With an empty folder the name carries the whole path, so for API X the probes
            // include /global/template/apisecurity/X_input.xml and
            // /template/apisecurity/X_input.xml.
            return getTemplate("", "/template/apisecurity/" + apiName + "_input");
        }
        return getTemplate("", "/template/apisecurity/" + apiName + "_output");
    }

    public YFCDocument getRESTSecurityTemplate(String servletId, String apiName, boolean input) {
        if (YFCCommon.isVoid(servletId)) {
            // A void servlet id is replaced by DEFAULT, so those templates sit under
            // /template/restsecurity/DEFAULT/.
            servletId = "DEFAULT";
        }
        if (input) {
            return getTemplate("", "/template/restsecurity/" + servletId + "/" + apiName + "_input");
        }
        return getTemplate("", "/template/restsecurity/" + servletId + "/" + apiName + "_output");
    }

    public YFCDocument getWhitelistTemplateForConsoleApiInput(String apiResourceId) {
        if (YFCCommon.isVoid(apiResourceId)) {
            // A void resource id returns null without any lookup.
            return null;
        }
        return getTemplate("", "/template/api/console_input_" + apiResourceId);
    }

    /**
     * Gets the authenticator template.
     * 
     * @param fileName
     *            the file name
     * @return the authenticator template
     */
    public YFCDocument getAuthenticatorTemplate(String fileName) {
        // Authenticator templates use only the bare file name in the authenticator folder, with
        // the usual global, extn and base probes.
        return getTemplate(BASE_AUTHENTICATOR_URL, fileName);
    }

    private YFCDocument getTemplate(String sBaseURL, String fileName) {
        // A URL miss gives null; a hit is read and parsed by parseDocument.
        return parseDocument(getTemplateURL(sBaseURL, fileName));
    }

    private URL getTemplateURL(String sBaseURL, String fileName) {
        return getTemplateURL(sBaseURL, fileName, ".xml");
    }

    private URL getTemplateURL(String sBaseURL, String fileName, String suffix) {
        // A void name is treated as not found, which also covers a resource without an output file
        // name.
        if (YFCObject.isVoid(fileName)) {
            return null;
        }
        URL template = getURLFromFile(sBaseURL, fileName, suffix);
        if (template == null) {
            // When no folder probe matches, the name itself is tried as a classpath path.
            template = getDocumentFromFile(fileName, suffix);
        }
        return template;
    }

    private URL getTemplateURLForRI(String sBaseURL, String fileName, String suffix) {
        // Unlike getTemplateURL there is no bare-name fallback, so an organization folder only
        // matches files inside it.
        if (YFCObject.isVoid(fileName)) {
            return null;
        }
        return getURLFromFile(sBaseURL, fileName, suffix);
    }

    private URL getDocumentFromFile(String fileName, String suffix) {

        String fl = fileName;
        // Normalises to an absolute classpath path with the suffix: template/filedownloadapi/X
        // becomes /template/filedownloadapi/X.xml, and a name already ending in the suffix is not
        // extended.
        if (!fileName.startsWith("/")) {
            fl = "/" + fileName;
        }

        if (!fl.endsWith(suffix)) {
            fl = fl + suffix;
        }

        URL inStream = null;
        try {
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Looking for (3): " + fl);
            }

            inStream = getInputURL(fl);
            return inStream;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    private URL getInputURL(String file) throws IOException {
        URL url = _getInputURL(file);
        // Example: /template/api/getX.xml, if missing, is retried as /api/getX.xml when the strip
        // flag is set.
        if (stripTemplatePrefix && url == null && file.startsWith("/template/")) {
            String altFile = file.substring("/template".length());
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Looking for (4): " + altFile);
            }
            url = _getInputURL(altFile);
        }
        return url;
    }

    private URL _getInputURL(String file) throws IOException {
        if (useTemplateFileCache) {
            try {
                // The cache loader resolves missing keys through Class.getResource; any cache
                // failure is wrapped with the File attribute naming the path.
                URL url = (URL) YFCGenericCacheLoader.getFromCache(CACHE_NAME, file, null);
                return url;
            } catch (final Exception e) {
                final YFCException yex = new YFCException(e);
                yex.setAttribute("File", file); //$NON-NLS-1$
                throw yex;
            }
        }
        // Without the cache, each probe resolves the resource directly.
        return YCPTemplateManager.class.getResource(file);
    }

    /**
     * For /template/api/, getX and .xml the probes are /global/template/api/getX.xml,
     * /template/api/extn/getX.xml and /template/api/getX.xml, first hit wins.
     */
    private URL getURLFromFile(String sBaseURL, String fileName, String suffix) {
        // Lookup order: global, then extn, then the base folder
        String acFileName = "/global" + sBaseURL + fileName + suffix;

        URL inStream = null;
        try {
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Looking for (1): " + acFileName);
            }
            inStream = getInputURL(acFileName);

            if (inStream == null) {
                acFileName = sBaseURL + "extn/" + fileName + suffix;
                try {
                    if (YFCLogManager.verboseEnabled) {
                        cat.verbose("Looking for (2): " + acFileName);
                    }
                    inStream = getInputURL(acFileName);

                    if (inStream == null) {
                        acFileName = sBaseURL + fileName + suffix;
                        if (YFCLogManager.verboseEnabled) {
                            cat.verbose("Looking for (3): " + acFileName);
                        }
                        inStream = getInputURL(acFileName);
                    }
                } catch (Exception ex) {
                    throw new YFCException(ex);
                }
            }
            return inStream;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }

    }

    private YFCDocument parseDocument(URL url) {
        try {
            // A null URL, meaning nothing was found, gives null rather than an error.
            if (url == null) {
                return null;
            }
            InputStream inStream;
            try {
                // A URL that cannot be opened is treated as not found and logged only at verbose
                // level.
                inStream = url.openStream();
            } catch (IOException e) {
                if (cat.isVerboseEnabled()) {
                    cat.verbose("Error opening " + url + " " + e.getMessage());
                }
                return null;
            }

            String fileencoding = null;

            // Read the configured file encoding
            fileencoding = YFCConfigurator.getInstance().getProperty("yfs.file.encoding");
            // yfs.file.encoding sets the reader charset; an unset or blank value falls back to
            // UTF-8.
            if (fileencoding != null) {
                if (YFCUtils.isVoid(fileencoding)) {
                    fileencoding = "UTF-8";
                }
            } else {
                // set the default encoding as UTF-8 for globalization
                fileencoding = "UTF-8";
            }

            InputStreamReader r = new InputStreamReader(inStream, fileencoding);

            YFCDocument file = YFCDocument.parse(r);
            inStream.close();
            return file;
        } catch (Exception e) {
            // Parse and encoding failures are wrapped in a YFCException.
            throw new YFCException(e);
        }
    }

    /**
     * When false, missing templates that would be logged as warnings are logged at debug level
     * instead.
     */
    private boolean logWarnings = true;

    public void setLogWarnings(boolean b) {
        logWarnings = b;
    }

    private void logApiTemplate(String apiName, YFCDocument oDoc, boolean logWarning) {
        cat.debug("YCPTemplateManager.getAPITemplate" + apiName);

        if (oDoc != null) {
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("YCPTemplateManager.getAPITemplate" + oDoc.getString());
            }
        } else {
            // A warning needs both the caller's request and the logWarnings flag.
            if (logWarning && logWarnings) {
                cat.warn("YCPTemplateManager.getAPITemplate: Default template not found for " + apiName);
            } else {
                cat.debug("YCPTemplateManager.getAPITemplate: Default template not found for " + apiName);
            }
        }
    }

    public YFCDocument getUserExitTemplateWithTemplateName(YFSContext oEnv, String userExitPropertyLiteral,
        String templateName) {
        // The template is named by the caller instead of the property literal; the version only
        // picks the folder and no conversion is applied.
        String ueBaseURL = getBaseUrlForUE(getUEVersion(oEnv, userExitPropertyLiteral));
        YFCDocument oDoc = getTemplateForBaseName(ueBaseURL, templateName, oEnv.getUEParamMap(), oEnv);
        // If the version specific template is not found then get the current version template
        if (oDoc == null && !YFCObject.equals(ueBaseURL, BASE_USER_EXIT_URL)) {
            // A miss in a version folder falls back to the current user exit folder through the
            // three-argument lookup, without the organization hierarchy.
            oDoc = getTemplateForBaseName(BASE_USER_EXIT_URL, templateName, oEnv.getUEParamMap());
        }
        cat.debug("YCPTemplateManager.getUserExitTemplate" + userExitPropertyLiteral);

        if (oDoc != null) {
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("YCPTemplateManager.getUserExitTemplate" + oDoc.getString());
            } else {
                cat.debug("YCPTemplateManager.getUserExitTemplate: Template Not Found");
            }
        }

        return oDoc;
    }

    /**
     * Returns the Condition template based on the baseName passed
     */
    public YFCDocument getConditionTemplate(YFSContext oEnv, String baseName, Map bufParams) {
        // The lookup uses only bufParams suffixes in the condition folder and does not walk the
        // organization hierarchy.
        YFCDocument oDoc = getTemplateForBaseName(BASE_CONDITION_URL, baseName, bufParams);

        cat.debug("YCPTemplateManager.getConditionTemplate:" + baseName);

        if (oDoc != null) {
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("YCPTemplateManager.getConditionTemplate" + oDoc.getString());
            } else {
                cat.debug("YCPTemplateManager.getConditionTemplate: Template Not Found");
            }
        }

        return oDoc;
    }

    /**
     * Gets File Download API Template as XML.
     */
    public YFCDocument getFileDownloadAPITemplate(String apiName) {
        // The relative path gains a leading slash and the xml suffix in getDocumentFromFile when
        // folder probes miss.
        return getTemplate("", "template/filedownloadapi/" + apiName);
    }
    
    private YFCDocument getEventTemplateFromExtensionPoint(YFSContext oEnv, String eventName, String transactionId, String baseTransactionKey, Map<String, String> bufParams){
        // Enterprise code and document type are read from bufParams and passed to extensions, null
        // when absent.
        String enterpriseCode = null;
        String documentType = null;
        if ( bufParams != null ){
            enterpriseCode = bufParams.get(ENTERPRISE_CODE);
            documentType = bufParams.get(DOCUMENT_TYPE);
        }
        
    	EventTemplateStruct struct = new EventTemplateStruct(eventName, transactionId, baseTransactionKey, enterpriseCode, documentType);
    	// Every extension registered under EVENT_TEMPLATE_EP sees the same struct; whatever
    	// template it holds afterwards is returned, null when none set one.
    	YFCExtensionPointRegistry.getInstance().invokeExtensions(oEnv, EVENT_TEMPLATE_EP, struct);
    	return struct.getTemplate();
    }
}
