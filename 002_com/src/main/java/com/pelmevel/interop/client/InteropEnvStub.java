/*
 * Holds the per-call environment for the interop client: caller identity (user, program, token),
 * the rollback flag, client properties, per-API output templates, transaction objects and an
 * application security context. It can be built from an XML element by the Document constructor
 * and written back by getXML, which emits userId, progId, tokenId, rollbackOnly, a Templates
 * element and the security context in a form that setApiTemplates reads again. The template map is
 * transient, so a Java-deserialized instance starts with it null; every method that touches it
 * checks for null, and the setters and getXML recreate it.
 */
package com.pelmevel.interop.client;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.japi.IYFSApplicationSecurityContextAware;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Interop implementation of YFSEnvironment interface
 *
 */
public class InteropEnvStub implements YFSEnvironment, VersionSupport, SystemEnv,
                               ClientVersionSupport, IYFSApplicationSecurityContextAware, ClientInfo, InteropTemplateContainer {

    private static final long serialVersionUID = -1972237006474508349L;
    private String userId;
    private String progId;
    private String tokenId;
    protected String applicationId;
	private String resourceId;
	private String adapterName;
	private String systemName;
	private String localeCode;
	private String password;
    
    private String version;
    private boolean rollbackOnly = false;
	/**
	 * Keyed by API name; each value is either a DOM Document holding the template or a String
	 * template file name, and getXML tells them apart with instanceof.
	 */
	private transient Map<String,Object> _map = new HashMap<String,Object>();

	// YFSEnvironment
	private boolean dataAccessFilter = false;
    private boolean authenticated = false;
    /**
     * These transient flags and the login document are not kept by Java serialization, so a
     * deserialized copy sees false and null.
     */
    private transient boolean isSystemCall = false;
    private transient boolean isUserTokenIgnored = false;
    private transient YFCDocument loginDoc = null;
    /**
     * Raw map of property name to value; it stays null unless the Document constructor or
     * setClientProperties fills it.
     */
    private HashMap clientProperties;

	private boolean bDataExportMode=false;
	
	public InteropEnvStub(String userId, String progId){
		this.userId = userId;
		this.progId = progId;
	}
	
	public InteropEnvStub(String userId, String progId, String tokenId) {
		this.userId = userId;
		this.progId = progId;
		this.tokenId = tokenId;
	}
	
	public InteropEnvStub(Document inDoc){
		
		YFCElement inElem = YFCDocument.getDocumentFor(inDoc).getDocumentElement();
		this.userId = inElem.getAttribute("userId");
		this.progId = inElem.getAttribute("progId");
		this.tokenId = inElem.getAttribute("tokenId");
		// getXML writes this flag as "Y" or "N", which this boolean read accepts on the way back
		// in.
		this.rollbackOnly = inElem.getBooleanAttribute("rollbackOnly");
		
		// The class itself implements ClientVersionSupport, so this branch runs for every
		// instance, subclasses included.
		if (this instanceof ClientVersionSupport)
    	{
			
			YFCElement clientPropsElem = inElem.getChildElement("clientProperties");
	        HashMap properties = new HashMap();
	        // Children whose propertyName is void are skipped, while a void value is still stored;
	        // a repeated name keeps the last value, since HashMap.put replaces it.
	        if(!YFCCommon.isVoid(clientPropsElem)){
	            for (Iterator iter = clientPropsElem.getChildren(); iter.hasNext();) {
	            	YFCElement clientProperties = (YFCElement) iter.next();
	                String sKey = clientProperties.getAttribute("propertyName");
	                String sValue = clientProperties.getAttribute("propertyValue");
	                if (YFCCommon.isVoid(sKey))
	                    continue;
	              properties.put(sKey, sValue);
	            }
	        }
	        setClientProperties(properties);
        }
		setApiTemplates(inElem);
		
        // The _appSecurityContext field initializer (= null) runs before this constructor body, so
        // the value assigned here is kept.
        _appSecurityContext = InteropEnvHelper.readApplicationContext(inElem);
	}

	/**
	 * Each Template child is read in one of three forms, checked in order: a non-void File
	 * attribute is stored as a file name; otherwise the first child element is copied into a new
	 * document; otherwise the element's node value is parsed as XML. For example, Template
	 * ApiName="a" File="t.xml" stores the string "t.xml" under "a". Children with any other tag
	 * are ignored.
	 */
	private void setApiTemplates(YFCElement inElem){
		YFCElement templatesElem = inElem.getChildElement("Templates");
		if (templatesElem!=null){
			Iterator firstIter = templatesElem.getChildren();
			YFCElement templateElem=null;
			while(firstIter.hasNext()){
				templateElem=(YFCElement)firstIter.next();
				if(!templateElem.getTagName().equals("Template")){
					continue;
				}
				String apiName=templateElem.getAttribute("ApiName");
				String templateFile=templateElem.getAttribute("File");
				if (!YFCCommon.isVoid(templateFile)){
					setApiTemplate(apiName,templateFile);
				} else {
					YFCElement apiTemplateElem = templateElem.getFirstChildElement();
					if(apiTemplateElem!=null){
						 // The element is imported into a fresh document so the stored template is
						 // its own root, detached from the input document.
						 YFCDocument inDoc = YFCDocument.createDocument();	
						 inDoc.appendChild(inDoc.importNode(apiTemplateElem, true));
						 setApiTemplate(apiName,inDoc.getDocument());	
					}else{
						 String nodeData=templateElem.getNodeValue();
						 if (!YFCCommon.isVoid(nodeData)){
							 YFCDocument inDoc = YFCDocument.getDocumentFor(nodeData);
							 setApiTemplate(apiName,inDoc.getDocument());
						 }
					}
				}
			}
		}		
	}

	public String getUserId() {
		return userId;
	}

	public String getProgId() {
		return progId;
	}

	public String getLocaleCode() {
		return localeCode;
	}
	
    public void setLocaleCode(String localeCode)
    {
        this.localeCode = localeCode;       
    }

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;	
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getAdapterName() {
		// Falls back to "DefaultAdapter" when no usable name has been set, so callers never
		// receive a void adapter name.
		return (YFCCommon.isVoid(adapterName) ? "DefaultAdapter" : adapterName);
	}
	
	public void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
	}

	public String getSystemName() {
		return (YFCCommon.isVoid(systemName) ? "DefaultSystem" : systemName);
	}
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public void clearApiTemplate(String apiName) {		
		if(_map!=null && _map.containsKey(apiName)) {
			_map.remove(apiName);
		}
	}

	public void clearApiTemplates() {
		if (_map!=null) _map.clear();
	}



	/**
	 * Both setApiTemplate overloads share one map, so a later call for the same API replaces a
	 * document with a file name or the reverse.
	 */
	public void setApiTemplate(String apiName, Document templateDocument) {
		if(_map==null) {
			_map = new HashMap<String,Object>();
		}
		_map.put(apiName, templateDocument);	
		
	}
	public void setApiTemplate(String apiName, String templateFileName){
		if(_map==null) {
			_map = new HashMap<String,Object>();
		}
		_map.put(apiName, templateFileName);
	}
	/**
	 * Returns the live map rather than a copy; it may be null on a deserialized instance until a
	 * setter or getXML recreates it.
	 */
	public Map getTemplateMap(){
		return _map;
	}



	public boolean getDataAccessFilter() {
       return this.dataAccessFilter;
	}

	public void setDataAccessFilter(boolean newValue) {
      dataAccessFilter = newValue;

	}

    public void setAuthenticated(boolean newValue)
    {
        authenticated = newValue;
    }

    public boolean getAuthenticated()
    {
        return authenticated;
    }

    public void setLoginDoc(YFCDocument doc)
    {
        loginDoc = doc;
    }

    public YFCDocument getLoginDoc()
    {
        return loginDoc;
    }

	public void setSystemCall(boolean b) {
		isSystemCall =b;
		
	}

	public boolean isSystemCall() {
		return isSystemCall;
	}

	public boolean isUserTokenIgnored() {
		return isUserTokenIgnored;
	}
    public void setUserTokenIgnored(boolean b)
    {
        isUserTokenIgnored = b;
    }
    
    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }
    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
		
	}
	
	private Map _customTxnMap = null;
	/**
	 * The map is created on first use; getTxnObject returns null for unknown ids or when nothing
	 * was ever stored.
	 */
	public void setTxnObject(String id, Object txnObj) {
		if (_customTxnMap==null)
			_customTxnMap = new HashMap();
		_customTxnMap.put(id, txnObj);
	}
	
	public Object getTxnObject(String id) {
		Object o = null;
		if (_customTxnMap!=null) {
			o = _customTxnMap.get(id);
		}
		return o;
	}
	
	@Override
	public Map getTxnObjectMap() {
		// Returns null when setTxnObject has never been called.
		return _customTxnMap;
	}
	
	/**
	 * Produces the element the Document constructor reads back: a template held as a Document is
	 * imported under its Template element, and a file name becomes the File attribute, matching
	 * the first two branches of setApiTemplates.
	 */
	YFCElement getXML() {
		
		YFCDocument aDoc = YFCDocument.createDocument("YFSEnvironment");
		YFCElement root = aDoc.getDocumentElement();	
		root.setAttribute("userId", getUserId());
		root.setAttribute("progId", getProgId());		
		root.setAttribute("tokenId", getTokenID());
		root.setAttribute("rollbackOnly", isRollbackOnly() ? "Y" : "N");
		
		// Passing true creates the Templates element, so it is present even when no templates are
		// held.
		YFCElement templates = root.getChildElement("Templates", true);
		if(_map==null) {
			_map = new HashMap<String,Object>();
		}
		for (Map.Entry<String,?> entry : _map.entrySet()){
			String apiName=entry.getKey();
			Object template =(Object)entry.getValue();

			YFCElement tpl = templates.createChild("Template");
			tpl.setAttribute("ApiName", apiName);
			
			if(template instanceof Document){
			
				Document tDoc = (Document)template;
				YFCDocument tempDoc = YFCDocument.getDocumentFor(tDoc);
				tpl.importNode(tempDoc.getDocumentElement());
			
			} else {
				// Any value that is not a Document is cast to String, so a value of another type
				// put in through the returned map would throw ClassCastException here.
				tpl.setAttribute("File", (String)template);
			}
		}
        InteropEnvHelper.appendSecurityContext(root, this);
		return root;
	}

	public void setRollbackOnly(boolean isRollbackOnly) {
		this.rollbackOnly = isRollbackOnly;		
	}
	
	public boolean isRollbackOnly() {
		return rollbackOnly;
	}

	public void setTokenID(String token) {		
		this.tokenId = token;
	}

	public String getTokenID() {
		return tokenId;
	}
	
	public void setApplicationID(String application) {		
		this.applicationId= application;
	}

	public String getApplicationID() {
		return applicationId;
	}
	/**
	 * Prints a notice to standard output and always returns null.
	 */
	public String getExportDirectory() {		
		System.out.println("returning null from getExportDirectory of InteropEnvStub");
		return null;
	}
	

	    private Serializable _appSecurityContext = null;
	    public Serializable getApplicationSecurityContext()
	    {
	        return _appSecurityContext;
	    }

	    public void setApplicationSecurityContext(Serializable obj)
	    {
	        _appSecurityContext = obj;
	    }
	    
	    /**
	     * return HashMap of string key and string value
	     */
	    public HashMap getClientProperties(){
	        return clientProperties;
	    }
	    
	    public void setClientProperties(HashMap properties){
	        clientProperties = properties;
	    }

	    
        protected boolean _isDataSecurityExtensionDisabled = false; 

		private String hostIPAddress;
		public boolean isDataSecurityExtensionDisabled() {
			return _isDataSecurityExtensionDisabled;
		}
		public void setDataSecurityExtensionDisabled(boolean disabled) {
			_isDataSecurityExtensionDisabled = disabled;
			
		}
		
		public String getHostIPAddress() {		
			return hostIPAddress;
		}
		
		public void setHostIPAddress(String hostIPAddress) {
			this.hostIPAddress=hostIPAddress;
		}
		
                /**
                 * The result is a Document or a String file name, depending on which setter stored
                 * it, or null when nothing is held for the API.
                 */
                public Object getApiTemplate ( String apiName ) {
                        if(_map!=null){
                        return _map.get(apiName);
                        } else {
                                return null;
                        }
                }
            
                public Map<String, ?> getApiTemplates (){
                        return _map;
                }

}
