package com.ibm.sterling.afc.xapiclient.client;

import com.ibm.sterling.afc.xapiclient.japi.IYFSApplicationSecurityContextAware;
import com.ibm.sterling.afc.xapiclient.japi.XApiEnvironment;
import com.ibm.sterling.afc.xapiclient.util.XApiCommon;
import com.ibm.sterling.afc.xapiclient.util.XApiXmlUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is <code>XApiEnvironment</code> stub that is serializable. It holds the members of the environment
 * and can be converted to and from an XML form.
 */
public class InteropEnvStub implements XApiEnvironment, IYFSApplicationSecurityContextAware {

    /**
     * Changing this value makes stubs serialized under the old value unreadable.
     */
    private static final long   serialVersionUID = -1972237006474508349L;
    private String              userId;
    private String              progId;
    private String              tokenId;
    protected String            applicationId;
    private String              resourceId;
    private String              adapterName;
    private String              systemName;
    private String              localeCode;
    private String              password;
    private String              version;
    private boolean             rollbackOnly       = false;
    // api name to template document or template file name
    private transient Map       _map               = new HashMap();

    private boolean             dataAccessFilter   = false;

    private boolean             authenticated      = false;
    // this is set to true when doing system calls
    private transient boolean   isSystemCall       = false;
    // this is set to true when user token is to be ignored
    private transient boolean   isUserTokenIgnored = false;

    private transient Document  loginDoc           = null;

    /**
     * Not transient, so the properties go through serialization with the stub.
     */
    private HashMap             clientProperties   = null;

    private boolean             bDataExportMode    = false;

    /**
     * creates an <code>XApiEvnStub</code> from a user id and a program id.
     * Note: authenticated is set to false. Hence if the authentication is done before,
     * the object must be updated externally.
     */
    public InteropEnvStub(String userId, String progId) {
        this.userId = userId;
        this.progId = progId;
    }

    /**
     * creates an <code>XApiEvnStub</code> from a user id, program id and login
     * token id.
     */
    public InteropEnvStub(String userId, String progId, String tokenId) {
        this.userId  = userId;
        this.progId  = progId;
        this.tokenId = tokenId;
    }


    /**
     * creates an <code>XApiEvnStub</code> from a serialized form.
     * @param inDoc
     */
    public InteropEnvStub(Document inDoc) {
        // Reads the form written by getXML, which uses lowercase attribute names unlike the
        // environment element built in InteropEnvHelper. Missing attributes give empty strings,
        // not null.
        Element inElem       = inDoc.getDocumentElement();
        this.userId          = inElem.getAttribute("userId");
        this.progId          = inElem.getAttribute("progId");
        this.tokenId         = inElem.getAttribute("tokenId");
        this.rollbackOnly    = XApiXmlUtil.getBooleanAttribute(inElem, "rollbackOnly");
        Element clientPropsElem = XApiXmlUtil.getChildElement(inElem, "clientProperties");
        HashMap properties = new HashMap();
        // Client properties are set only when the element exists. Entries with a void name are
        // skipped, while empty values are kept.
        if (!XApiCommon.isVoid(clientPropsElem)) {
            for (Iterator iter = XApiXmlUtil.getChildren(clientPropsElem); iter.hasNext();) {
                Element clientProperties = (Element) iter.next();
                String sKey = clientProperties.getAttribute("propertyName");
                String sValue = clientProperties
                    .getAttribute("propertyValue");
                if (!XApiCommon.isVoid(sKey)) {
                    properties.put(sKey, sValue);
                }
            }
            setClientProperties(properties);
        }
        // getXML writes only Document templates, so only those come back through this form.
        setApiTemplates(inElem);
        
        //read the application security context
        _appSecurityContext = InteropEnvHelper.readApplicationContext(inElem);
    }
    /**
     * adds templates from the document
     */
    private void setApiTemplates(Element inElem) {
        Element templatesElem = XApiXmlUtil.getChildElement(
            inElem, "Templates");
        if (templatesElem != null) {
            for (Iterator firstIter = XApiXmlUtil
                .getChildren(templatesElem); firstIter.hasNext();) {
                Element templateElem = (Element) firstIter.next();
                if (!templateElem.getTagName().equals("Template"))
                    continue;
                String apiName = templateElem.getAttribute("ApiName");
                Element apiTemplateElem = XApiXmlUtil
                    .getFirstChildElement(templateElem);
                // The first child element is deep-copied into its own document so the template is
                // detached from the input.
                if (apiTemplateElem != null) {
                    Document inDoc = XApiXmlUtil.createDocument();
                    inDoc.appendChild(inDoc.importNode(apiTemplateElem, true));
                    setApiTemplate(apiName, inDoc);
                } else {
                    String nodeData = templateElem.getNodeValue();
                    if (!XApiCommon.isVoid(nodeData)) {
                        Document inDoc = XApiXmlUtil
                            .getDocumentFor(nodeData);
                        setApiTemplate(apiName, inDoc);
                    }
                }
            }
        }
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getProgId() {
        return progId;
    }

    public String getLocaleCode() {
        return localeCode;
    }

    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }

    @Override
    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public String getResourceId() {
        return resourceId;
    }

    @Override
    public String getAdapterName() {
        // A void name reads as DefaultAdapter, so an empty value set here is never returned.
        return XApiCommon.isVoid(adapterName) ? "DefaultAdapter" : adapterName;
    }

    @Override
    public void setAdapterName(String adapterName) {
        this.adapterName = adapterName;
    }

    @Override
    public String getSystemName() {
        // A void name reads as DefaultSystem.
        return XApiCommon.isVoid(systemName) ? "DefaultSystem" : systemName;
    }

    /**
     * @param systemName The systemName to set.
     */
    @Override
    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    @Override
    public void clearApiTemplate(String apiName) {
        // This null check covers the state after deserialization, when the map can be null.
        if ((_map != null) && _map.containsKey(apiName)) {
            _map.remove(apiName);
        }
    }

    @Override
    public void clearApiTemplates() {
        if (_map != null) {
            _map.clear();
        }
    }

    @Override
    public void setApiTemplate(String apiName, Document templateDocument) {
        // The map is recreated on first use after deserialization.
        if (_map == null) {
            _map = new HashMap();
        }

        _map.put(apiName, templateDocument);
    }

    @Override
    public void setApiTemplate(String apiName, String templateFileName) {
        if (_map == null) {
            _map = new HashMap();
        }

        _map.put(apiName, templateFileName);
    }

    /**
     * Returns the live map, which may be null. Changes through it alter the stub.
     */
    public Map getTemplateMap() {
        return _map;
    }

    @Override
    public boolean getDataAccessFilter() {
        return dataAccessFilter;
    }

    @Override
    public void setDataAccessFilter(boolean newValue) {
        dataAccessFilter = newValue;
    }

    public void setAuthenticated(boolean newValue) {
        authenticated = newValue;
    }

    public boolean getAuthenticated() {
        return authenticated;
    }

    public void setLoginDoc(Document doc) {
        loginDoc = doc;
    }

    public Document getLoginDoc() {
        return loginDoc;
    }

    public void setSystemCall(boolean b) {
        isSystemCall = b;
    }
    public boolean isSystemCall() {
        return isSystemCall;
    }
    public boolean isUserTokenIgnored() {
        return isUserTokenIgnored;
    }
    public void setUserTokenIgnored(boolean b) {
        isUserTokenIgnored = b;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * This map is created only on the first setTxnObject, so getTxnObjectMap returns null until
     * then.
     */
    private Map _customTxnMap = null;

    /**
     * This method allows storage of user context in the environment.
     * @param id Unique identifier for the object that is created.
     * @param txnObj The object to be remembered.
     */
    @Override
    public void setTxnObject(String id, Object txnObj) {
        if (_customTxnMap == null) {
            _customTxnMap = new HashMap();
        }

        _customTxnMap.put(id, txnObj);
    }

    /**
     * To retrieve the java object that is set by setTxnObject.
     * @param id String for which the corresponding object is to be retrieved.
     * @return java Object that is set.
     */
    @Override
    public Object getTxnObject(String id) {
        if (_customTxnMap != null) {
            return(_customTxnMap.get(id));
        }

        return null;
    }

    /**
     * To retrieve the java object map that is set in setTxnObject.
     * @return java Object Map.
     */
    @Override
    public Map getTxnObjectMap() {
        return _customTxnMap;
    }

    /**
     *
     * externalizes the member values.
     */
    Element getXML() {
        // Each call builds a new document. String templates are not written, only Document ones.
        Document aDoc    = XApiXmlUtil.createDocument("YFSEnvironment");
        Element root     = aDoc.getDocumentElement();
        root.setAttribute("userId", getUserId());
        root.setAttribute("progId", getProgId());
        root.setAttribute("tokenId", getTokenID());
        root.setAttribute("rollbackOnly", isRollbackOnly() ? "Y" : "N");
        Element templates = XApiXmlUtil.getChildElement(root, "Templates", true);

        for (Iterator i            = _map.keySet().iterator(); i.hasNext();) {
            String apiName        = (String) i.next();
            Object tObj           = _map.get(apiName);
            if (!(tObj instanceof Document)) {
                continue;
            }
            Document tDoc         = (Document) tObj;
            // The import copies the template into the new document, leaving the stored template
            // unchanged.
            Element troot         = (Element) aDoc.importNode(tDoc.getDocumentElement(), true);
            Element tpl           = XApiXmlUtil.createChild(templates, "Template");
            tpl.setAttribute("ApiName", apiName);
            tpl.appendChild(troot);
        }
        // This is written as an ApplicationContext child, which the Document constructor reads
        // back.
        InteropEnvHelper.appendSecurityContext(root, this);

        return root;
    }

    @Override
    public void setRollbackOnly(boolean isRollbackOnly) {
        this.rollbackOnly = isRollbackOnly;
    }

    @Override
    public boolean isRollbackOnly() {
        return this.rollbackOnly;
    }

    /**
     * This methods sets the Token ID in this environment object.
     * @param token the java.lang.String object to be set to as tokenId
     */
    @Override
    public void setTokenID(String token) {
        tokenId = token;
    }

    /**
     * Queries and returns the tokenID in this environment object.
     * @return java.lang.String
     */
    @Override
    public String getTokenID() {
        return this.tokenId;
    }

    /**
     * This method sets the application ID.
     * @param application
     */
    public void setApplicationID(String application) {
        this.applicationId = application;
    }
    
    /** This method retrieves the application ID.
     * @return Application ID
     */
    public String getApplicationID() {
        return this.applicationId;
    }

    public String getExportDirectory() {
	System.out.println("returning null from getExportDirectory of InteropEnvStub");
    	return null;
    }
    /**
     * Not transient, so the context is serialized together with the stub.
     */
    private Serializable _appSecurityContext = null;
    @Override
    public Serializable getApplicationSecurityContext() {
      return _appSecurityContext;
    }

    @Override
    public void setApplicationSecurityContext(Serializable obj) {
      _appSecurityContext = obj;     
    }

    @Override
    public HashMap getClientProperties() {
        return clientProperties;
    }

    @Override
    public void setClientProperties(HashMap properties) {
        clientProperties = properties;
    }

    protected boolean _isDataSecurityExtensionDisabled = false;
    
    public boolean isDataSecurityExtensionDisabled() {
        return _isDataSecurityExtensionDisabled;
    }

    public void setDataSecurityExtensionDisabled(boolean disabled) {
        this._isDataSecurityExtensionDisabled = disabled;
    }

    private String hostIPAddress;
    
    public String getHostIPAddress() {
        return hostIPAddress;
    }
    
    public void setHostIPAddress(String hostIPAddress) {
        this.hostIPAddress = hostIPAddress;
    }

    @Override
    public Object getApiTemplate(String apiName) {
	// Returns null when there is no map or no entry for the name.
	if (_map != null)
	    return _map.get(apiName);
	return null;
    }
}
