/*
 * Serves the configuration UI by taking a request document and returning a response document built
 * from user data, locales, server properties, menus, resource permissions, organization ownership
 * and condition records. initCall runs first: it creates a YCPContext marked as a configuration
 * transaction and, unless the YFC-MethodName header is "login", requires a logged-in user that
 * matches any YFC-UserName header. getConfiguratorMenu puts together the menu hierarchy, the
 * merged application resources with extension overrides, and the user's pruned permission list.
 * login checks the credentials, opens the session, loads user data into the context and returns
 * CSRF token headers. State shared across calls includes the static extender list, the
 * applicationName that processInput sets, and the entityMap cache of table lookups.
 */
package com.pelmevel.app.config;

import com.obbenor.security.csrf.SCUIcsrfHelper;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.dbclasses.YFS_ConditionDBHome;
import com.pelmevel.shared.dbclasses.YFS_Resource_PermissionDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_Group_ListDBHome;
import com.pelmevel.shared.dbi.YFS_Condition;
import com.pelmevel.shared.dbi.YFS_Resource_Permission;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.dbi.YFS_User_Group_List;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.util.YFSServlet;
import com.pelmevel.ycp.api.YCPApiImpl;
import com.pelmevel.ycp.common.VersionManager;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.ycp.common.YCPEnv;
import com.pelmevel.ycp.common.YCPResourceXMLMerge;
import com.pelmevel.ycp.common.YLoginFailedException;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.ui.backend.YCPBackendUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.core.YFCUserContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.dbi.YFCEntityRepositoryImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.ui.backend.YFSSessionUserInfo;
import com.pelmevel.yfs.ui.backend.YFSUserInfoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This servlet handles requests for operations directly related
 * to Configuration UI.
 */
public class YantraConfigServlet extends YFSServlet {
	//Registered extenders, shared by all instances.
	private static List extenderList = new ArrayList();
	/**
	 * Add an extender to the list of registered extenders.
	 * @param ex the extender to register
	 */
	public static void addExtender(ConfigServletExtender ex) {
		// The list is static, so an extender registered here is called for every instance of this
		// servlet, in registration order; an extender added twice is called twice.
		extenderList.add(ex);
	}
	
	/**
	 * Extension point for adding user information to the user information
	 * document returned to the client. Use addExtender() to register an
	 * implementation.
	 */
	public interface ConfigServletExtender {
		/**
		 * Called once for each registered extender on every getUserInformation request, after the
		 * base user attributes are set and before query types and document types are added, so an
		 * implementation can read or replace those attributes.
		 */
		void addUserInformation(YFCElement root, YFSContext context, YantraConfigServlet servlet, String organizationCode);
	}
	
    private static YFCLogCategory cat = YFCLogCategory
            .instance(YantraConfigServlet.class);

    /**
     * processInput sets this from the request's Application attribute, and it stays on this
     * instance until the next processInput call; getApplicationName falls back to
     * CONFIG_APPLICATION_NAME while it is null.
     */
    private String applicationName = null;

    /**
     * Default application name, used by getApplicationName and by getDocumentForResources when no
     * input document is given.
     */
    private static final String CONFIG_APPLICATION_NAME = "YFSSYS00002";

    /**
     * Lazily filled by processOwnerAttributesForEnhancedMode, keyed by table name, so each table's
     * entity is looked up in the repository once per instance; entries are never removed.
     */
    private HashMap entityMap = new HashMap();

    /**
     * Context setup and user check that run before the request method; a failure to build the
     * context is rethrown as a YFCException tagged with class name, request URI and location.
     */
    protected void initCall( ) {
        cat.beginTimer("initCall");
        if (YFCLogManager.verboseEnabled) {
            cat.verbose("initCall- No Parameters");
        }
        try {
            // The context has to exist before the user check, because ColonyUtil.addFactsForUser
            // below reads it and every later request method relies on getContext().
            setContext(new YCPContext(this.getUserId(), this.getClassName()));
            getContext().setConfigTransaction(true);
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            yex.setAttribute("ClassName", this.getClass().getName());
            yex.setAttribute("RequestURI", getRequest().getRequestURI());
            yex.setAttribute("Location", "initCall");
            throw yex;

        }
        // When the header is missing, equalsIgnoreCase gets null and returns false, so the call is
        // treated as a non-login call and needs a logged-in user.
        String methodName = getRequest().getHeader("YFC-MethodName");

        if (!"login".equalsIgnoreCase(methodName)) {
			
			// A void user id means there is no authenticated user for this request.
			if(YFCObject.isVoid(getUserId())) {
				throw new YLoginFailedException();
			}
			String userName = getRequest().getHeader("YFC-UserName");

			// A missing or empty header passes; only a non-void name that differs fails, e.g.
			// header "userA" while the user id is "userB" throws YLoginFailedException.
			if (!YFCObject.isVoid(userName) && !YFCObject.equals(userName, getUserId())) {
				throw new YLoginFailedException();
			}
        	// The user id is published to YFCUserContext and user facts are added only for
        	// non-login calls, since login has no user yet.
        	YFCUserContext.getInstance().setUserId(getUserId());
        	ColonyUtil.addFactsForUser(getContext(), getUserId());
        }
    }
    
    /**
     * Returns one Locale element per code from YFCLocale.getAvailableLocaleCode, and DefaultLocale
     * on the root comes from getLocale(); the input is ignored and, unlike getUserLocale,
     * processInput is not called and the locale is not checked for null.
     */
    public YFCDocument getAvailableLocales(YFCDocument inDoc) {
    	YFCDocument localeDoc = YFCDocument.createDocument("Locales");
        YFCElement localesRoot = localeDoc.getDocumentElement();
    	YFCLocale userLocale = getLocale();
    	localesRoot.setAttribute("DefaultLocale", userLocale.getLocaleCode());
    	
    	List l = YFCLocale.getAvailableLocaleCode();
    	Iterator i = l.iterator();
    	
    	while(i.hasNext()) {
    		String code = (String) i.next();

        	YFCLocale locale = YFCLocale.getYFCLocale(code);
            YFCElement localeRoot = localesRoot.createChild("Locale");
            
            localeRoot.setAttribute("LocaleCode",locale.getLocaleCode());
            localeRoot.setAttribute("LocaleDescription",locale.getLocaleDescription());
            localeRoot.setAttribute("Country",locale.getCountry());
            localeRoot.setAttribute("Language",locale.getLanguage());
            localeRoot.setAttribute("Variant",locale.getVariant());
            localeRoot.setAttribute("DateFormat",locale.getDateFormat());
            localeRoot.setAttribute("TimestampFormat",locale.getTimestampFormat());
            localeRoot.setAttribute("TimeFormat",locale.getTimeFormat());
            localeRoot.setAttribute("HourMinuteTimeFormat",locale.getHourMinuteTimeFormat());
            localeRoot.setAttribute("Timezone",locale.getTimezone());
            localeRoot.setAttribute("VolumeUOM",locale.getVolumeUOM());
            localeRoot.setAttribute("WeightUOM",locale.getWeightUOM());
            localeRoot.setAttribute("DimensionUOM",locale.getDimensionUOM());
            localeRoot.setAttribute("Currency",locale.getCurrency());
    	}
    	
    	return localeDoc;
    }
    
    /**
     * Returns a Locales document with a single Locale element describing getLocale(), after
     * processInput has recorded the requested application.
     */
    public YFCDocument getUserLocale(YFCDocument inDoc) {
        cat.beginTimer("getUserLocale");
        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Parameters:" + YFCLogUtil.toString(inDoc));
        }
        try {
            processInput(inDoc);
            
            YFCLocale userLocale = getLocale();
            
            YFCDocument localeDoc = YFCDocument.createDocument("Locales");
            YFCElement localesRoot = localeDoc.getDocumentElement();
            // The child is created before the null check, so a request with no locale still
            // returns one empty Locale element and no DefaultLocale attribute.
            YFCElement localeRoot = localesRoot.createChild("Locale");
            	if(userLocale == null){
            		return localeDoc ;
            	}
            
            localeRoot.setAttribute("LocaleCode",userLocale.getLocaleCode());
            // DefaultLocale goes on the root so the response has the same shape as
            // getAvailableLocales; HourMinuteTimeFormat is not copied here.
            localesRoot.setAttribute("DefaultLocale",userLocale.getLocaleCode());
            localeRoot.setAttribute("LocaleDescription",userLocale.getLocaleDescription());
            localeRoot.setAttribute("Country",userLocale.getCountry());
            localeRoot.setAttribute("Language",userLocale.getLanguage());
            localeRoot.setAttribute("Variant",userLocale.getVariant());
            localeRoot.setAttribute("DateFormat",userLocale.getDateFormat());
            localeRoot.setAttribute("TimestampFormat",userLocale.getTimestampFormat());
            localeRoot.setAttribute("TimeFormat",userLocale.getTimeFormat());
            localeRoot.setAttribute("Timezone",userLocale.getTimezone());
            localeRoot.setAttribute("VolumeUOM",userLocale.getVolumeUOM());
            localeRoot.setAttribute("WeightUOM",userLocale.getWeightUOM());
            localeRoot.setAttribute("DimensionUOM",userLocale.getDimensionUOM());
            localeRoot.setAttribute("Currency",userLocale.getCurrency());
            return localeDoc;
        } finally {
            cat.endTimer("getUserLocale");
        }
    }

    /**
     * This method returns application version information.
     * @param input Input YFCDocument (not used)
     * @return Document with the version information
     */
    public YFCDocument getServerVersionInfo( YFCDocument input ) {
        // The input is ignored; the owner document of the element from VersionManager is returned
        // as the response.
        return VersionManager.getVersionsXML().getOwnerDocument();
    }

    
    /**
     * This method returns user infomation for the currently logged in user.
     * 
     * @param inDoc Input YFCDocument
     * @return User information for the currently logged in user.
     */
    public YFCDocument getUserInformation( YFCDocument inDoc ) {
        cat.beginTimer("getUserInformation");
        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Parameters:" + YFCLogUtil.toString(inDoc));
        }
        try {
            processInput(inDoc);
            
            // The user record's attributes are copied first, so any later setAttribute below with
            // the same name replaces the copied value.
            YFCElement curUsr = getUserElement();
            Map usrMap = curUsr.getAttributes();
            YFCDocument outDoc = YFCDocument.createDocument("UserInfo");
            YFCElement root = outDoc.getDocumentElement();
            root.setAttributes(usrMap);
            root.setAttribute("IsHub",isHubUser());
            root.setAttribute("IsEnterprise", isEnterpriseUser());
            root.setAttribute("HubOrganizationCode", getHubOrganizationCode());
            // getHubOrgName is passed the hub organization code, which it sends to the
            // getOrganization API as OrganizationKey.
            root.setAttribute("HubOrganizationName",
                    getHubOrgName(getHubOrganizationCode()));
            root.setAttribute("OrganizationCode", getOrganizationCode());
            root.setAttribute("Version",YFSSystem.getVersion());
            root.setAttribute("EnableRefreshResource", YFSSystem.getProperty("yfs.uidev.refreshResources"));
            root.setAttribute("EnableHttpsPasswordPrompt", YFSSystem.getProperty("yfs.config.password.noprompt"));
            // UserId is taken from the user record's Loginid attribute, not from getUserId().
            root.setAttribute("UserId", curUsr.getAttribute("Loginid"));
            // The locale and theme are read from the console application's session state, which
            // login fills with setYFCLocaleInSession.
            YFCLocale curLocale = UIApplication.getInstance(YFCContextParams.getInstance(getRequest()).getConsoleApplicationId()).getLocale(getSession());
            root.setAttribute("LocaleCode", curLocale.getLocaleCode());
            root.setAttribute("Theme",UIApplication.getInstance(YFCContextParams.getInstance(getRequest()).getConsoleApplicationId()).getTheme(getSession()));
   		            root.setAttribute("YFC_Locale_Code", curLocale.getLocaleCode());
   		            root.setAttribute("UserName", curUsr.getAttribute("Username"));
   		            
   		         	// Extenders run after the base attributes and before the query types and
   		         	// document types are appended.
   		         	Iterator iter = extenderList.iterator();
   		    		while(iter.hasNext()) {
   		    			ConfigServletExtender ex = (ConfigServletExtender) iter.next();
   		    			ex.addUserInformation(root, getContext(), this, getOrganizationCode());
   		    		}
   		    		
   		            YCPBackendUtils.getQryTypes(root);
   			        YCPBackendUtils.getQryTypesForNumbers(root);
   			        // The listDocumentParams result belongs to another document, so its root is
   			        // imported before being appended.
   			        root.appendChild(root.importNode(getDocumentTypeList().getDocumentElement()));
		            YCPEnv.setSystemProperties(root);
   			             
            return outDoc;
        } finally {
            cat.endTimer("getUserInformation");
        }
    }
    
   
    /**
     * This method internally invokes getOrganization API to get the hub organization
     * name
     * 
     * @param orgKey   the key of the hub organization whose name is to be determined
     * @return   the name of the hub organization whose key is specified through the parameter
     */
    private String getHubOrgName( String orgKey ) {
        // Returns null when the getOrganization output has no root element; errors from invokeAPI
        // propagate to the caller.
        cat.beginTimer("getHubOrgName");
        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Parameters:" + orgKey);
        }
        try {
            String orgName = null;
            YFCDocument inDoc = YFCDocument.createDocument("Organization");
            inDoc.getDocumentElement().setAttribute("OrganizationKey", orgKey);
            YFCDocument outDoc = super.invokeAPI("getOrganization", inDoc);
            YFCElement outRoot = outDoc.getDocumentElement();
            if ( outRoot != null ) {
                orgName = outRoot.getAttribute("OrganizationName");
            }
            
            return orgName;
        } finally {
            cat.endTimer("getHubOrgName");
        }
    }
    

    /**
     * This method returns the organization list by invoking the listOrganization API.
     * 
     * @param doc Input YFCDocument
     * @return Output of the listOrganization API.
     */	
    
    public YFCDocument getOrganizationNames( YFCDocument doc ) {
        // The caller's document goes to listOrganization unchanged, so it must already be in that
        // API's input form.
        cat.beginTimer("getOrganizationNames");
        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Parameters:" + doc);
        }
        try {
            String orgName = null;
            YFCDocument outDoc = super.invokeAPI("listOrganization", doc);            
            return outDoc;
        } finally {
            cat.endTimer("getOrganizationNames");
        }
    }    
    
     
    /**
     * This method returns the list of document types configured in the system.
     *
     * @return List of document types configured in the system.
     */
    private YFCDocument getDocumentTypeList() {  
        // An empty DocumentParams element carries no filter attributes, so listDocumentParams is
        // called without any criteria.
        cat.beginTimer("getDocumentTypeList");
        try{
   		            YFCDocument inDoc = YFCDocument.createDocument("DocumentParams");
   		            YFCDocument outDoc = super.invokeAPI("listDocumentParams", inDoc);     
   		            return outDoc;	
   		        } finally {
           cat.endTimer("getDocumentTypeList");
       }    
    }
    
    
    /**
     * A null document or null root leaves applicationName as it was; otherwise it is overwritten
     * with whatever the Application attribute returns.
     */
    private void processInput( YFCDocument inDoc ) {
        if ( inDoc == null ) {
            return;
        }
        YFCElement root = inDoc.getDocumentElement();
        if ( root != null ) {
            setApplicationName(root.getAttribute("Application"));
        }
    }
    
    private String getApplicationName( ) {
        if ( applicationName != null ) {
            return applicationName;
        }
        return CONFIG_APPLICATION_NAME;
    }

    private void setApplicationName( String appName ) {
        applicationName = appName;
    }

    /**
     * This method returns the menu hierarchy, the resources and the resource
     * permissions for the currently logged-on user.
     * 
     * @param inDoc Input YFCDocument
     * @return Menu hierarchy for the currently logged-on user.
     */
    public YFCDocument getConfiguratorMenu( YFCDocument inDoc ) {
        // The response root Application gets up to three children in this order: menu hierarchy,
        // merged resources, then permissions; each part is appended only when its source document
        // is non-null.
        cat.beginTimer("getConfiguratorMenu");
        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Parameters:" + YFCLogUtil.toString(inDoc));
        }
        try {
            processInput(inDoc);
            YFCDocument oDoc = YFCDocument.createDocument("Application");
            YFCElement root = oDoc.getDocumentElement();
            YFCNode mRoot;

            // The menu is fetched for the current user with the fixed YFSCONFIG_MENU_KEY.
            YFCDocument mDoc = getMenuHierarchy();
            if ( mDoc != null ) {
                // The menu root belongs to another document and must be deep-imported before it
                // can be appended.
                mRoot = oDoc.importNode(mDoc.getDocumentElement(), true);
                root.appendChild(mRoot);
            }

            //Get the resources for building the UI
            getResourcesForMenu(oDoc, inDoc);
            
            //Get the resource permissions for the user
            getResourcePermissions(oDoc, inDoc);
            
            return oDoc;
        } finally {
            cat.endTimer("getConfiguratorMenu");
        }
    }

    /**
     * Lists every configurator property as a Property element with Name and Value; Properties is a
     * Hashtable, so the elements follow no defined order. The input is used only for logging.
     */
    public YFCDocument getServerProperties(YFCDocument inDoc){
      
        cat.beginTimer("getServerProperties");
        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Parameters:" + YFCLogUtil.toString(inDoc));

        }
      
        try{ 
            YFCDocument oDoc = YFCDocument.createDocument("Properties");
            YFCElement propElement = oDoc.getDocumentElement();
            Properties prop = YFCConfigurator.getInstance().getProperties();
            Enumeration e = prop.keys();
          
            while(e.hasMoreElements())
                {
                    String key = (String) e.nextElement();
                    YFCElement tempProp = propElement.createChild("Property");
                
                    tempProp.setAttribute("Name",key);
                    tempProp.setAttribute("Value", prop.getProperty(key));
                
                }
                return oDoc;
            }
        finally{
            cat.endTimer("getServerProperties");
        }
    }
    /**
     * This method returns the menu hierarchy by calling YCPApiImpl.
     * 
     * @return Menu hierarchy for the currently logged-on user.
     */
    private YFCDocument getMenuHierarchy( ) {
        // Calls YCPApiImpl directly with the current context instead of going through invokeAPI;
        // any exception from the call is wrapped in a YFCException.
        cat.beginTimer("getMenuHierarchy");
        if (YFCLogManager.verboseEnabled) {
            cat.verbose("getMenuHierarchy- No Parameters");
        }

        try {
            YFCDocument oDoc = null;
            YFCDocument inDoc = YFCDocument.createDocument("Menu");
            YFCElement root = inDoc.getDocumentElement();
            root.setAttribute("Loginid", getUserId());
            root.setAttribute("MenuKey", "YFSCONFIG_MENU_KEY");
            cat.debug("Calling MenuApi ");

            YCPApiImpl oApi = new YCPApiImpl();
            try {
                oDoc = YFCDocument.getDocumentFor(oApi
                        .getMenuHierarchyForUser(getContext(), inDoc
                                .getDocument()));
            } catch (Exception ex) {
                throw new YFCException(ex);
            }

            return oDoc;
        } finally {
            cat.endTimer("getMenuHierarchy");
        }
    }
    
    private void mergeApplicationXMLExtension(YFCDocument applicationDoc){
    	// The extn_application resource template holds form class overrides; if no template exists
    	// the merged document is left unchanged.
    	YFCDocument extnApplicationDoc = YCPTemplateManager.getInstance().getResourceTemplate(getContext(),"extn_application", null, null);
    	YFCElement extnFormElem = null;
    	if(extnApplicationDoc != null){
    		// Each child of the extension root is applied as a separate override against the
    		// top-level children of the application document.
    		Iterator it = extnApplicationDoc.getDocumentElement().getChildren();
    		while(it.hasNext()){
    			extnFormElem = (YFCElement) it.next();
    			updateExtensionAttributes(applicationDoc.getDocumentElement(), extnFormElem);
    		}
    	}
    }
    
    /**
     * Finds the first top-level child whose Name equals the extension's Name and replaces its
     * ClassName with OverrideFormClassName, e.g. extension Name="F1", OverrideFormClassName="C2"
     * sets ClassName="C2" on the first child named F1. An extension without a Name, or one with no
     * matching child, changes nothing.
     */
    private void updateExtensionAttributes(YFCElement applicationElem, YFCElement extnElem){
    	YFCElement formElem = null;
    	String resourceId = extnElem.getAttribute("Name");
    	if(!YFCObject.isVoid(resourceId)){ 		
    		Iterator it = applicationElem.getChildren();
    		while(it.hasNext()){
    			formElem = (YFCElement) it.next();
    			if(YFCObject.equals(resourceId, formElem.getAttribute("Name"))){
    				formElem.setAttribute("ClassName", extnElem.getAttribute("OverrideFormClassName"));
    				break;
    			}
    		}
    	}
    }

    /**
     * This method adds the merged module application resources used to build the UI dynamically.
     * 
     * @param oDoc Output YFCDocument to which the resources are added
     * @param inputDoc Input YFCDocument
     */
    private void getResourcesForMenu( YFCDocument oDoc, YFCDocument inputDoc ) {
        cat.beginTimer("getResourcesForMenu");
        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Parameters:" + YFCLogUtil.toString(oDoc) + ":" + YFCLogUtil.toString(inputDoc));
        }
        try {
            // Module application XMLs are merged through the context; extension overrides are
            // applied to resDoc before the import, so the copy appended to oDoc carries them.
            YFCDocument resDoc = YCPResourceXMLMerge
                    .mergeModuleApplicationXMLs(getContext());
            if ( resDoc != null ) {
            	mergeApplicationXMLExtension(resDoc);
                YFCElement root = oDoc.getDocumentElement();
                YFCNode resRoot = oDoc.importNode(resDoc.getDocumentElement(),
                        true);
                root.appendChild(resRoot);
            }
        } finally {
            cat.endTimer("getResourcesForMenu");
        }
    }

    /**
     * This method returns resource permissions of the currently logged in user.
     * 
     * @param oDoc Output YFCDocument to which the user permissions is added
     * @param inputDoc Input YFCDocument
     */
    private void getResourcePermissions( YFCDocument oDoc, YFCDocument inputDoc ) {
        cat.beginTimer("getResourcePermissions");
        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Parameters:" + YFCLogUtil.toString(oDoc) + 
                        ":" + YFCLogUtil.toString(inputDoc));
        }
        try {
            YFCDocument inDoc;

            YFCDocument resPermDoc = null;
            YFCNode resPermRoot;

            // The query document holds the application name and the current login id that
            // getPermissionDocument uses.
            inDoc = getDocumentForResources(inputDoc);

            resPermDoc = getPermissionDocument( inDoc );
            
            if ( resPermDoc != null ) {
            	// Read-only entries that also have a full-access entry are removed before the list
            	// is copied into the response.
            	processPermissionDocument(resPermDoc);
                YFCElement root = oDoc.getDocumentElement();
                resPermRoot = oDoc.importNode(resPermDoc.getDocumentElement(),
                        true);
                root.appendChild(resPermRoot);
            }
            if (YFCLogManager.verboseEnabled){
                cat.verbose("getResourcePermissions:output:"+YFCLogUtil.toString(oDoc)+":"+YFCLogUtil.toString(inputDoc));
            }
        } finally {
            cat.endTimer("getResourcePermissions");
        }
    }    
    
    /**
     * Makes a deep copy of the permission root in a new document, so processPermissionDocument can
     * scan an unchanged list while it removes children from the original.
     */
    private YFCDocument getPermissionCopy(YFCDocument doc){
    	YFCDocument finalDoc=YFCDocument.createDocument();
		finalDoc.getDocumentElement();
		YFCNode appendRoot;
		appendRoot=finalDoc.importNode(doc.getDocumentElement(),true);
		finalDoc.appendChild(appendRoot);
		
		return finalDoc;
    }
    
    /**
     * For each Function marked read-only, removes it when the unchanged copy also holds a
     * non-read-only Function with the same resource key. Example: resource R granted read-only
     * through one group and full through another keeps only the full entry; two read-only entries
     * for R both stay.
     */
    private void processPermissionDocument(YFCDocument doc){
    	YFCDocument scanDoc=getPermissionCopy(doc);
    	YFCElement elem = doc.getDocumentElement();
    	YFCElement childElem = null;
    	String resourceKey="";
    	Iterator i = elem.getChildren();
    	while(i.hasNext()){
    		childElem = (YFCElement)i.next();    		
    		if(childElem.getBooleanAttribute("ReadOnlyFlag")){
    			resourceKey=childElem.getNodeValue();
    			if(isDeletionRequired(scanDoc, resourceKey)){
    				elem.removeChild(childElem);
    			}    			
    		}
    	}
    	    	
    }
    
    /**
     * Returns true on the first entry whose text equals resourceKey and whose ReadOnlyFlag is
     * false; returns false when every matching entry is read-only or there is no match.
     */
    private boolean isDeletionRequired(YFCDocument doc, String resourceKey){
    	boolean isDeletionRequired=false;
    	YFCElement childElem=null;
    	Iterator i=doc.getDocumentElement().getChildren();
    	while(i.hasNext()){
    		childElem=(YFCElement)i.next();
    		if(YFCObject.equals(childElem.getNodeValue(), resourceKey)){
    			if(!childElem.getBooleanAttribute("ReadOnlyFlag")){
    				isDeletionRequired=true;
    				break;
    			}
    		}    	
    	}
    	return isDeletionRequired;
    }
    
    /**
     * Boolean.getBoolean reads the system property yfs.Debug; when it is "true" the fixed key
     * SYSTEM_USER is used in place of the session user's UserKey.
     */
    private String getUserKey(){
        String userKey = null;
        if(!Boolean.getBoolean("yfs.Debug")){
            YFCElement oElm = getUserElement();
            userKey = oElm.getAttribute("UserKey");
        }
        else{
            userKey="SYSTEM_USER";
        }
        return userKey;
    }
    
    /**
     * Builds a Permissions document with one Function element per resource permission row. The
     * super-user test uses the Loginid in inDoc, while the group lookup for other users uses
     * getUserKey.
     */
    YFCDocument getPermissionDocument( YFCDocument inDoc ) {

        YFCDocument oDoc = YFCDocument.createDocument("Permissions");
        YFCElement root = oDoc.getDocumentElement();
        YFCElement permission = null;
        YFS_User u = YFS_UserDBHome.getInstance().selectWithLoginID(getContext(), inDoc.getDocumentElement().getAttribute("Loginid"));
        List oResPermList = null;
        //Super user gets all resource permissions
        if ("1".equals(u.getSuper_User())) {
            cat.debug("<-BeforeDBList->");
            // Super users get all permission rows with no filter on application or group, capped
            // at 99999 rows.
            oResPermList = YFS_Resource_PermissionDBHome.getInstance().listWithWhere( getContext(), "WHERE 1=1",99999);
            cat.debug("<-AfterDBList->");
        }else{
            PLTQueryBuilder qb1 = new PLTQueryBuilder();
            qb1.appendString("USER_KEY", "=", getUserKey());

            // Integer.MAX_VALUE leaves the number of group memberships effectively unlimited.
            List lst = YFS_User_Group_ListDBHome.getInstance().listWithWhere(getContext(), qb1, Integer.MAX_VALUE);
			// A user in no group gets an empty list and so an empty Permissions element, without a
			// permission query.
			if(lst.isEmpty()) {
				cat.debug("User does not have any resource permissions.");
				oResPermList = Collections.emptyList();
			} else {
				// The user's group keys go into an IN clause, e.g. groups G1 and G2 give
				// USERGROUP_KEY IN (G1, G2).
				String uglKey[] = new String[lst.size()];
					
				for (int i = 0; i < lst.size(); i++) {
					YFS_User_Group_List ugl = (YFS_User_Group_List) lst.get(i);			
					uglKey[i] = ugl.getUsergroup_Key();
				}
			
				PLTQueryBuilder pltQryBuilder = new PLTQueryBuilder(false);
				// The leading comma adds YFS_RESOURCE as a second table next to the permission
				// table, so the following conditions can join the two.
				pltQryBuilder.append(" , YFS_RESOURCE WHERE ");
				pltQryBuilder.appendStringForIN(
							"YFS_RESOURCE_PERMISSION.USERGROUP_KEY", uglKey);
			
				// The join limits rows to permissions whose resource belongs to the
				// ApplicationName from inDoc; that filter applies only to the non-super-user
				// branch, with the same 99999-row cap.
				pltQryBuilder.append(" AND YFS_RESOURCE_PERMISSION.RESOURCE_KEY = YFS_RESOURCE.RESOURCE_KEY ");
				pltQryBuilder.appendAND().appendString(
							"YFS_RESOURCE.APPLICATION_NAME", "=",
							inDoc.getDocumentElement().getAttribute(
									"ApplicationName"));
			
				cat.debug("<-BeforeDBList->");
				oResPermList = YFS_Resource_PermissionDBHome.getInstance()
						.listWithWhere(
								getContext(),
								pltQryBuilder,
								99999);
				cat.debug("<-AfterDBList->");
			}
        }

		// The template names only three attributes, so getXML produces just the permission key,
		// resource key and read-only flag.
		YFCDocument tplDoc = YFCDocument.createDocument("ResourcePermission");

		YFCElement tplElm = tplDoc.getDocumentElement();

		tplElm.setAttribute("ResourcePermissionKey", "");
		tplElm.setAttribute("ResourceKey", "");
		tplElm.setAttribute("ReadOnlyFlag", "");
       
        //Build a Function element for each resource permission
            Iterator i = oResPermList.iterator();
            while (i.hasNext()) {
                YFS_Resource_Permission oResPerm = (YFS_Resource_Permission) i.next();
                YFCElement oe = oResPerm.getXML(oDoc, tplElm);
                permission = root.createChild("Function");
                // The resource key becomes the element's text rather than an attribute;
                // processPermissionDocument and isDeletionRequired compare entries by this text.
                permission.setNodeValue(oe.getAttribute("ResourceKey"));
                permission.setAttribute("ReadOnlyFlag", oe.getAttribute("ReadOnlyFlag"));
            }
        

        cat.timer("<-After-GetXML->");
        return oDoc;
    }

    /**
     * This method created an input document to get the resources applicable for the 
     * currently logged-in user.
     * 
     * @param inputDoc Input YFCDocument
     * @return Initial document for getting the user resources
     */
    private YFCDocument getDocumentForResources( YFCDocument inputDoc ) {
        // Builds the Resource query document; the default application name is used only when the
        // input document itself is null, so an input without an Application attribute passes that
        // value through as it is.
        cat.beginTimer("getDocumentForResources");
        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Parameters:" + YFCLogUtil.toString(inputDoc));
        }
        try {
            YFCDocument inDoc;
            YFCElement root;

            inDoc = YFCDocument.createDocument("Resource");
            root = inDoc.getDocumentElement();

            String configApp = null;
            if ( inputDoc != null ) {
                configApp = inputDoc.getDocumentElement().getAttribute(
                        "Application");
            } else {
                configApp = CONFIG_APPLICATION_NAME;
            }
            root.setAttribute("ApplicationName", configApp);
            root.setAttribute("Loginid", super.getUserId());
            return inDoc;
        } finally {
            cat.endTimer("getDocumentForResources");
        }
    }
    
    

    /**
     * Authenticates UserId and Password from the input and returns the login attributes. Order
     * matters: credentials are checked before a session is created, session data is loaded into
     * the context before the locale is set, and the CSRF headers come last because they read the
     * new session.
     */
    public YFCDocument login(YFCDocument inDoc) {
    	
    	cat.beginTimer("login");
    	
    	if (YFCLogManager.verboseEnabled) {
    		// Only the user id is written to the verbose log; the password stays out of it.
    		cat.verbose("Parameters: UserId=" + (inDoc == null ? null : inDoc.getDocumentElement().getAttribute("UserId")));
    	}
    	
        try {
			YFCDocument outDoc = YFCDocument.createDocument("Login");
			YFCElement root = outDoc.getDocumentElement();

			// A missing input or a void UserId or Password raises YCP0047; the finally block still
			// ends the timer.
			if ( inDoc == null ) {
				YFCException yex = new YFCException("YCP0047");
				throw yex;
			}
 
			String userid = inDoc.getDocumentElement().getAttribute(
					"UserId");
			String passwd = inDoc.getDocumentElement().getAttribute(
					"Password");
			if (YFCObject.isVoid(userid) || YFCObject.isVoid(passwd)) {
				throw new YFCException("YCP0047");
			}
 
			cat.timer("<-BeforeLogin->");
			// callLoginApi returns the user attribute map; if it fails, the exception leaves
			// before any session is created.
			Map usrBuf = callLoginApi(userid, passwd);
			cat.timer("<-AfterLogin->");

			// getSession(true) creates the HTTP session only after the credentials have been
			// accepted.
			setSession(getRequest().getSession(true));
 
			setSessionInfo(usrBuf);
			root.setAttributes(usrBuf);

			try {
				cat.beginTimer("<-SessionInfoManager->");
				YFSSessionUserInfo sessionUserInfo;
				sessionUserInfo = new YFSSessionUserInfo(getRequest(), userid,
						root.getAttribute("UserToken"));
				YFSUserInfoManager userInfoMgr = new YFSUserInfoManager(
						sessionUserInfo);
				getContext().setTokenID(sessionUserInfo.getTokenId());
				getContext().setUserID(userid);
				userInfoMgr.loadUserData(getContext());
				cat.endTimer("<-SessionInfoManager->");
			} catch (Exception ex) {
				YFCException yex = new YFCException(ex);
				throw yex;
			}

			// The user's Localecode is stored in the session for the console application, where
			// getUserInformation later reads it back.
			UIApplication.getInstance(YFCContextParams.getInstance(getRequest()).getConsoleApplicationId()).setYFCLocaleInSession(getSession(), getUserElement().getAttribute("Localecode"));
			
			handleCsrfToken();
			return outDoc;
        } finally {
        	cat.endTimer("login");
        }
    }
    
	// Passes the CSRF token back in response headers when CSRF protection is enabled
	private void handleCsrfToken() {
		// getSession(false) here relies on the session that login created; the token name and
		// value are read from session attributes after checkToken and sent back as response
		// headers.
		if (SCUIcsrfHelper.isSecurityEnabled(getRequest())) {
			SCUIcsrfHelper.checkToken(getRequest(), getResponse());
			getResponse().setHeader("sc_csrf_token_name",	(String) getRequest().getSession(false).getAttribute("sc_csrf_token_name"));
			getResponse().setHeader("sc_csrf_token_value",	(String) getRequest().getSession(false).getAttribute("sc_csrf_token_value"));
		}
	}


  /** 
   * This method sets on the input document the OwnerOrganizationCode and
   * a flag ModifyFlag indicating if the calling organization is the
   * owner organization, and returns it.
   */
	 public YFCDocument getFormOwnerDetails(YFCDocument doc){
		
		// Updates and returns the caller's own document. The calling organization is
		// CallingOrganizationCode, else CallingNodeKey, else null; OverrideMode "02" from the
		// organization list chooses the enhanced-mode check, any other value the list-based check.
		cat.beginTimer("getFormOwnerDetails");
		
		String orgCode = null;
    	
    	if (YFCLogManager.verboseEnabled) {
    		cat.verbose("Parameters:" + doc.getString());
    	}
    	
		try{		
			YFCElement elem = doc.getDocumentElement();
			if(!YFCObject.isVoid(elem.getAttribute("CallingOrganizationCode"))){
				orgCode =  elem.getAttribute("CallingOrganizationCode");
			}else{
				if(!YFCObject.isVoid(elem.getAttribute("CallingNodeKey"))){
					orgCode =  elem.getAttribute("CallingNodeKey");
				}				
			}
			
			YFCDocument listDoc = YCPConfigurationManager.getInstance()
					.getOrganizationList(getContext(), doc);	

		String overrideMode = listDoc.getDocumentElement().getAttribute(
				"OverrideMode");
			if(!YFCCommon.isVoid(overrideMode) && "02".equals(overrideMode)){
				YFCElement elemContainsOrgColumn = elem
						.getChildElement("EnhancedModeConfiguration");
				// Enhanced mode sets only ModifyFlag, from the org column in the
				// EnhancedModeConfiguration child; OwnerOrganizationCode is not set.
				processOwnerAttributesForEnhancedMode(orgCode, elem,
						elemContainsOrgColumn);
			} else {
				 // The organization list root goes to the list-based check, which sets both
				 // OwnerOrganizationCode and ModifyFlag.
				 processOwnerAttributes(orgCode, listDoc.getDocumentElement(), elem);
			}			
			return doc;
		}finally{
			cat.endTimer("getFormOwnerDetails");	
		}		
	}
	 
	 
	/**
	 * ModifyFlag defaults to true and turns false only when TableName is present, the entity maps
	 * its org column to an XML name, and that attribute on elemContainsOrgColumn is non-void and
	 * differs from orgCode. Example: value ORG1 against orgCode ORG2 gives false, and a missing
	 * value gives true.
	 */
	private void processOwnerAttributesForEnhancedMode(String orgCode,YFCElement elem,YFCElement elemContainsOrgColumn) {
		boolean isOwner = true;
		if (elem.hasAttribute("TableName")) {
			String entityName = elem.getAttribute("TableName");
			Entity entity;
			// The entity found for the table name is reused from entityMap, so the repository
			// lookup runs only on the first request for each table.
			if (entityMap.containsKey(entityName)) {
				entity = (Entity) entityMap.get(entityName);
			} else {
				EntityRepository repository = (EntityRepository) YFCEntityRepositoryImpl
                .getInstance();
				entity = repository.getMainEntityByTableName(entityName);
				entityMap.put(entityName, entity);
			}
			String orgColumnName = entity.getOrgColumnName();
			Attribute attr = entity.getAttributeByColumnName(orgColumnName);
			String orgColumnXMLName = null;
			String ownerKey = null;
			if(!YFCCommon.isVoid(attr)){
				orgColumnXMLName = attr.getXMLName();
				if(!YFCCommon.isVoid(orgColumnXMLName)){
					ownerKey = elemContainsOrgColumn.getAttribute(orgColumnXMLName);	
				}
			}
			if(!YFCCommon.isVoid(ownerKey)){
			if (YFCCommon.equals(ownerKey, orgCode)) {
				isOwner = true;
			} else {
				isOwner = false;
			}
			}
		}
		elem.setAttribute("ModifyFlag", isOwner);
	}
	
	/**
	 * Only the exact value "01" in ExtendedMode counts as extended mode.
	 */
	private boolean isExtendedMode(YFCElement elem) {
		if (YFCCommon.equals(elem.getAttribute("ExtendedMode"), "01")) {
			return true;
		} 
		return false;
	}
	  
	/**
	 * In non-extended mode, a child whose OrganizationCode equals currentOrgCode gives that code
	 * and ModifyFlag true; with no match the flag is false and the code is the last child's, e.g.
	 * children ORG1, ORG2 against ORG3 give ORG2 and false. Extended mode gives "" and true, and a
	 * null list gives "" and false.
	 */
	private void processOwnerAttributes(String currentOrgCode, YFCElement listElem, YFCElement element ){

		boolean isOwned = false;
		String orgCode = "";
		if(listElem != null){		   
			boolean isExtendedMode = isExtendedMode(listElem);
			if(!isExtendedMode){				 
			    Iterator i = listElem.getChildren();
			    while(i.hasNext()){
				    YFCElement orgElem = (YFCElement)i.next();
				    orgCode = orgElem.getAttribute("OrganizationCode");
				    if(YFCCommon.equals(currentOrgCode, orgCode)){
					    isOwned = true;
				    break;
				    }     	
			    }
			} else {
				isOwned = true; 
			}
		} 
		setOwnerAttributes(element, orgCode, isOwned);
	} 
	
	private void setOwnerAttributes(YFCElement elem, String orgCode, boolean isOwned){
		elem.setAttribute("OwnerOrganizationCode", orgCode);
		elem.setAttribute("ModifyFlag", isOwned); 
	}
	
	/**
	 * Lists each module's config initializer class names as Initializer elements, in module order
	 * and then initializer order; duplicates are kept and the input is ignored.
	 */
	public YFCDocument getConfigInitializers(YFCDocument inDoc) {
		YFCDocument doc = YFCDocument.createDocument("ConfigInitializers");
		YFCElement root = doc.getDocumentElement();
		Iterator i = ModuleManager.getInstance().moduleIterator();
		while(i.hasNext()) {
			Module module = (Module) i.next();
			Iterator j = module.getConfigInitializers().iterator();
			while(j.hasNext()) {
				String className = (String) j.next();
				YFCElement elem = root.createChild("Initializer");
				elem.setAttribute("ClassName", className);
			}
		}
		return doc;
	}

	public YFCDocument getConditionBuilderXML(YFCDocument inDoc) {
		processInput(inDoc);
		// The Module attribute names the resource template that is returned as the condition
		// builder XML.
		String module = inDoc.getDocumentElement().getAttribute("Module");
		YFCDocument outDoc = YCPTemplateManager.getInstance()
				.getResourceTemplate(getContext(), module, null, null);
		return outDoc;
	}

	public YFCDocument getConditionValue(YFCDocument inDoc) {
		processInput(inDoc);
		// The condition is selected by CONDITION_ID, PROCESS_TYPE_KEY and OWNER_KEY, each compared
		// with =, joined by AND, e.g. CONDITION_ID = C1 AND PROCESS_TYPE_KEY = P1 AND OWNER_KEY =
		// O1.
		String conditionId = inDoc.getDocumentElement().getAttribute(
				"ConditionId");
		String processTypeKey = inDoc.getDocumentElement().getAttribute(
				"ProcessTypeKey");
		String ownerKey = inDoc.getDocumentElement().getAttribute(
				"OwnerKey");
		
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper
					.createPLTQueryBuilder();
		pltQueryBuilder.appendString("CONDITION_ID", "=", conditionId);
        pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("PROCESS_TYPE_KEY", "=", processTypeKey);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("OWNER_KEY", "=", ownerKey);
		
        YFS_Condition objCondition = YFS_ConditionDBHome.getInstance()
					.selectWithWhere(getContext(), pltQueryBuilder);
        
		// The value, type and return type of the selected record are returned as attributes of a
		// Condition element.
		String conditionValue = objCondition.getCondition_Value();
		String type = objCondition.getType();
		String returnType = objCondition.getReturn_Type();
		YFCDocument retVal = YFCDocument.createDocument("Condition");
        
		retVal.getDocumentElement().setAttribute("ConditionValue",
				conditionValue);
		retVal.getDocumentElement().setAttribute("Type",
				type);
		retVal.getDocumentElement().setAttribute("ReturnType",
				returnType);
		return retVal;
	}
	
	public YFCDocument getCustomGreexFunctions( YFCDocument inDoc ) {
        processInput(inDoc);
        // CustomGreexFnsDoc names an API template; when none is registered, only a debug message
        // is logged and null is returned to the caller.
        String customGreexFnsDoc= inDoc.getDocumentElement().getAttribute(
				"CustomGreexFnsDoc");
        YFCDocument outDoc =
            YCPTemplateManager.getInstance().getAPITemplate( getContext(), customGreexFnsDoc, null, null );

        if( outDoc == null ) 
		{
        	cat.debug(" No Custom Greex Functions Registered ");
	}
		
        return outDoc;
    }
	

}
