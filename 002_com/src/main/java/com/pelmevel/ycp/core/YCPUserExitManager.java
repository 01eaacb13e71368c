package com.pelmevel.ycp.core;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.BaseUtil;
import com.pelmevel.integration.adapter.ServiceabilityUtil;
import com.pelmevel.shared.dbclasses.YFS_FlowBase;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_ExitDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_Exit_ImplDBHome;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_User_Exit;
import com.pelmevel.shared.dbi.YFS_User_Exit_Impl;
import com.pelmevel.shared.ycp.YCPFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.bcsupport.YCPDelegate;
import com.pelmevel.ycp.bcsupport.YCPVersionManager;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.ycp.core.ue.YCPUEDefaultImpl;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class manages the user exits.
 * <p>
 * The user exits managed here are configured via the database tables.
 */
public class YCPUserExitManager {

	private static YFCLogCategory cat = null;
	private static Object NULL_USEREXIT = new Object();
	private static Map bcSupportMap = null;

	static {
		try {
			cat = YFCLogCategory.instance(YCPUserExitManager.class);
			bcSupportMap = new HashMap();
			InputStream oStream = YCPUserExitManager.class.getResourceAsStream("/com/pelmevel/ycp/bcsupport/bcsupportue.xml");
			if (oStream != null) {
				YFCDocument bcSupportDoc = YFCDocument.parse(oStream);
				bldBCSupportMap(bcSupportDoc);
			}
		}
		catch (Exception ex) {
			// A missing or unreadable bcsupport resource leaves the map empty. Every exit with a
			// version other than void or "ver77" then fails with YCP0090.
			BaseUtil.noop();
		}
	}

	/**
	 * This method will clear the current map of user exits.
	 */
	public void clearUEMap() {
		if(userExitMap != null) {
			userExitMap.clear();
		}
	}

	@SuppressWarnings("unchecked")
	private static void bldBCSupportMap(YFCDocument aDoc) {
		if(aDoc == null) {
			return;
		}
		YFCElement root = aDoc.getDocumentElement();
		YFCNodeList oNd = root.getElementsByTagName("Version");
		for(int j = 0; j < oNd.getLength(); j++) {
			YFCElement versionElm = (YFCElement)oNd.item(j);
			String version = versionElm.getAttribute("Name");
			Iterator i = versionElm.getChildren();
			while(i.hasNext()) {
				YFCElement ueElm = (YFCElement)i.next();
				// A later element with the same version and exit name replaces the earlier class.
				bcSupportMap.put(version+ueElm.getAttribute("Name"),ueElm.getAttribute("Class"));
			}
		}
	}

	/**
	 * Map maintaining details of user exits that have been initialized.
	 * The key is built from the user exit property name, document type and
	 * enterprise code; the value is the user exit object
	 */
	@SuppressWarnings("unchecked")
	Map userExitMap = new HashMap();

	/**
	 * Gets the user exit object that has been registered in the database with
	 * the user exit property provided as a parameter.
	 * 
	 * @param oCtx
	 * 		The context
	 * @param userExitPropName
	 * 		Name of user exit property
	 * @return
	 * 		Returns an object of type as registered in the database
	 */
	@SuppressWarnings("unchecked")
	public Object getUserExit(YFSContext oCtx, String userExitPropName) {
		return getUserExit(oCtx,userExitPropName,true);
	}
	
	/**
	 * Gets the user exit object that has been registered in the database with
	 * the user exit property provided as a parameter.
	 * 
	 * @param oCtx
	 * 		The context
	 * @param userExitPropName
	 * 		Name of user exit property
	 * @param chkIfValidUserExitPropName
	 * 		Boolean indicating if the name is required to be present or not.
	 * 		If false, user can use a user-exit name if it is present and 
	 * 		does not have to if it is not present
	 * @return
	 * 		Returns an object of type as registered in the database
	 */
	@SuppressWarnings("unchecked")
	public Object getUserExit(YFSContext oCtx, String userExitPropName, boolean chkIfValidUserExitPropName) {

		String documentType = oCtx.getUEParam("DocumentType");
		String orgCode = oCtx.getUEParam("EnterpriseCode");
		oCtx.setUEParam("UEPropertyName",userExitPropName);
		
		String sUserExitMapKey = userExitPropName;

		if(!YFCObject.isVoid(documentType)) {
			sUserExitMapKey += "|" + documentType;
		}
		if(!YFCObject.isVoid(orgCode)) {
			sUserExitMapKey += "||" + orgCode;
		}
		// The cache key joins the property name with "|" before the document type and "||" before
		// the enterprise code, so "P|0001||ACME" and "P||ACME" stay distinct. A resolved absence
		// is stored as NULL_USEREXIT, which keeps a repeat lookup from querying the database
		// again.
		Object retVal = userExitMap.get(sUserExitMapKey);
		if(retVal == null) {
			String classAndVersion[] = getUEImplDetailsFromDB(oCtx,userExitPropName,chkIfValidUserExitPropName);
			retVal = getUserExitObject(userExitPropName,classAndVersion);
			// The flow flag is read from the same classAndVersion array that getUserExitObject
			// just used, so both see one database read.
			boolean bUseFlow = isFlowBased(classAndVersion);
			// The sentinel is never wrapped. Every real implementation, including a flow name
			// string or a delegate chain, is handed to the proxy class.
			if(retVal != NULL_USEREXIT) {
				retVal = getProxyObject(oCtx,retVal, bUseFlow, userExitPropName);				
			}
			userExitMap.put(sUserExitMapKey,retVal);
		}
		// The sentinel is mapped back to null here, so callers never see the internal marker
		// object.
		if(retVal == NULL_USEREXIT) {
			return null;
		}
		//add the UE name to the serviceability log.
		ServiceabilityUtil.addUserExitToLog(retVal, userExitPropName);
		return retVal;
	}

	protected boolean isFlowBased(String classAndVersion[]) {
			// Element 2 is "UseFlow" only for flow exits. It is "" for class exits and null when
			// no implementation was found.
			if(!"UseFlow".equals(classAndVersion[2])) {
				return false;
			}
		return true;
	}

	private Object getProxyObject(YFSContext oCtx, Object objProxied, boolean bUseFlow, String userExitPropName) {
		String className = getUserExitProxyClass(oCtx, userExitPropName);
		YCPUEDefaultImpl oObj = null;
		try {
			// The proxy class is named in the user exit row and must extend YCPUEDefaultImpl. Any
			// other type, or any failure while loading it, ends in YCP0089.
			Object o = Class.forName(className).newInstance();
			if(o instanceof YCPUEDefaultImpl) {
				oObj = (YCPUEDefaultImpl)o;
				oObj.setActualInstance(objProxied);
				oObj.setUseFlow(bUseFlow);
				// The count and impl key were set on this manager by getUEImplDetailsFromDB just
				// before.
				oObj.setCount(getCount());
				oObj.setUeImplKey(getUeImplKey());
				oObj.setUeName(userExitPropName);
			}
			else {
				YFCException yex = new YFCException("YCP0089");
				yex.setAttribute("InvalidClass",className);
				yex.setAttribute("NotInstanceOf","YCPUEDefaultImpl");
				throw(yex);
			}
			return oObj;
		}
		catch(Exception ex) {
			throw new YFCException(ex,"YCP0089");
		}		
	}

	private String getUserExitProxyClass(YFSContext oCtx, String uePropName) {
		YFS_User_Exit ue = getUserExitDB(oCtx,uePropName);
		if( ue != null && !YFCCommon.isVoid(ue.getProxy_Class())) {
			return ue.getProxy_Class();
		}
		YFCException yex = new YFCException("YCP0089");
		yex.setAttribute("UserExitPropertyName",uePropName);
		throw(yex);
	}

	/**
	 * Returns the user exit object that would be called
	 * @param userExitPropName
	 * @param classAndVersion
	 * @return
	 */
	protected Object getUserExitObject(String userExitPropName, String[] classAndVersion) {
		String ueClassOrFlowName = classAndVersion[0];
		Object retVal = null;
		if(!YFCObject.isVoid(ueClassOrFlowName)) {
			if(!isFlowBased(classAndVersion)) {
				retVal = getClassForName(ueClassOrFlowName);
				// A void version or "ver77" means the class is used as is. Any other version wraps
				// it in the backward compatibility delegate chain.
				if(!(YFCObject.isVoid(classAndVersion[1])|| YFCObject.equals("ver77",classAndVersion[1])) ) {
					YCPDelegate ueBC = getBackwardCompatibilityLayer(userExitPropName,classAndVersion[1],retVal);
					if(ueBC != null) {
						retVal = ueBC;
					}
				}				
			}
			else {
				retVal = ueClassOrFlowName;							
			}
		}
		else {
			retVal = NULL_USEREXIT;
		}
		return retVal;
	}
	
	
	/***
	 * returns the DB user exit implementation object. The user exit
	 * is required by default
	 */
	
	public YFS_User_Exit_Impl getUserExitImpl(YFSContext oCtx, String uePropName) {
		return getUserExitImpl(oCtx,uePropName,true);
	}

	/**
	 * To get the correct user exit implementation based on enterprise code and document type combination.
	 */
	public YFS_User_Exit_Impl getUserExitImpl(YFSContext oCtx, String uePropName, boolean isRequired) {

		if(YFCObject.isVoid(uePropName)) {
			throw new YFCException("YCP0088");
		}

		String enterpriseCode = oCtx.getUEParam("EnterpriseCode");
		String documentType = oCtx.getUEParam("DocumentType");
		// A null document type becomes "#null" so that it lines up with the "#null" placeholders
		// used as keys in ueImplMap.
		if(documentType == null)
			documentType = nullOrgKeyOrDocType;

		String ueKey = getUserExitKey(oCtx,uePropName,isRequired);

		if (ueKey == null)
			return null;

		PLTQueryBuilder pltQryBuilder = com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("USER_EXIT_KEY","=",ueKey);
		// The descending order by org and document type is what the no-hierarchy matching loop
		// below depends on.
		pltQryBuilder.appendOrderBy(" ORDER BY ORG_KEY DESC,DOCUMENT_TYPE_KEY DESC");

		List ueImpls = YFS_User_Exit_ImplDBHome.getInstance().listWithWhere(oCtx,pltQryBuilder,Integer.MAX_VALUE);
		if (ueImpls.isEmpty()){
			return null;
		}

		// get ueImpl key for the appropriate org and doc type combination
		YFS_Organization oOrg = null;
		YFS_Organization primaryEnterpriseObj = null;
		if (!YFCCommon.isVoid(enterpriseCode)) {
			oOrg=YCPFactory.getCache(oCtx).getOrganization(oCtx,enterpriseCode);
			if(oOrg != null&&(!YFCCommon.isVoid(oOrg.getPrimary_Enterprise_Key()))){
				primaryEnterpriseObj = YCPFactory.getCache(oCtx).getOrganization(oCtx,oOrg.getPrimary_Enterprise_Key());
			}
		}

		String mapKey = null;
		String orgKey = null;
		String docType = null;

		HashMap ueImplMap = new HashMap();
		for (Iterator iterator = ueImpls.iterator(); iterator.hasNext(); ) {
			YFS_User_Exit_Impl tempUserExitImpl = (YFS_User_Exit_Impl) iterator.next();
			orgKey = tempUserExitImpl.getOrg_Key();
			if(YFCCommon.isVoid(orgKey)){
				orgKey = nullOrgKeyOrDocType;
			}
			docType = tempUserExitImpl.getDocument_Type_Key();
			if(YFCCommon.isVoid(docType)){
				docType = nullOrgKeyOrDocType;
			}
			mapKey = orgKey + docType;
			ueImplMap.put(mapKey,tempUserExitImpl);
		}

		boolean orgMatch = false;
		boolean docMatch = false;
		YFS_User_Exit_Impl impl = null;
		YFS_User_Exit_Impl hubImpl = null;
		YFCNodeList orgList = null;

		//Setting up Org-hierarchy list
		boolean heirarchyExists =false;
		// The hierarchy walk runs only when the enterprise has a primary enterprise. Otherwise the
		// simpler scan over the ordered rows is used.
		if(primaryEnterpriseObj != null){
			// get the organization hierarchy
			YFCDocument inDoc = YFCDocument.createDocument("DetermineOrgHierarchy");
			YFCElement inElem = inDoc.getDocumentElement();
			inElem.setAttribute("TableName","YFS_USER_EXIT_IMPL");
			inElem.setAttribute("CallingOrganizationCode",primaryEnterpriseObj.getOrganization_Code());
			YFCDocument orgHierarchy = YCPConfigurationManager.getInstance().getOrganizationList(oCtx,inDoc);
			orgList = orgHierarchy.getDocumentElement().getElementsByTagName("Organization");
			heirarchyExists = true;
		}
		if(!heirarchyExists){
			boolean bexactdoctypematch =false;
			// let us try to match the user impl by doctype for any org first.
			for( int i = 0; i < ueImpls.size(); i++ ) {
				impl =(YFS_User_Exit_Impl)ueImpls.get(i);
				// the matching below relies on the order of org key and doctype returned by the query
							if(!bexactdoctypematch &&YFCObject.equals(impl.getOrg_Key(),"DEFAULT")) // If an exact match of the doctype is not found this code chooses the last OrgKey == DEFAULT match.
							{
										if(YFCObject.equals(impl.getDocument_Type_Key(),documentType))
										{
												bexactdoctypematch = true; // This makes sure that all DEFAULT Org Key matches from here on wont overwrite if it finds an exact match afterwards.
												hubImpl = impl;
										}
										if(YFCObject.isVoid(impl.getDocument_Type_Key()))
										{
												// the doctype key is null, so only the Org_Key is matched
												hubImpl = impl;
										}
							}
				if( !orgMatch && ( YFCObject.isVoid(impl.getOrg_Key())  || YFCObject.equals(impl.getOrg_Key(),enterpriseCode)) ) {
					orgMatch = true;
				}
	
				if(orgMatch &&! docMatch && ( YFCObject.isVoid(impl.getDocument_Type_Key()) || YFCObject.equals(impl.getDocument_Type_Key(),documentType))) {
					docMatch = true;
				}
	
				if( orgMatch && docMatch) {
					break;
				}
				// Clearing impl here means that a loop which ends without a break leaves impl
				// null, so the DEFAULT fallback can take over.
				orgMatch = false;
				impl = null;
			}
			// impl if not null points to the matched value by now
			if(impl == null && hubImpl != null) {
				impl = hubImpl;
			}
			return impl;
		}
		String keyForLookup = null;

		// Now we need to traverse the organization hierarchy and look for doctype maps
		for (Iterator j = orgList.iterator();j.hasNext();){
			YFCElement orgElm = (YFCElement) j.next();
			String parentEnterpriseCode = orgElm.getAttribute("OrganizationCode");
			// look for enterprise code
			keyForLookup = parentEnterpriseCode + documentType;
			if(ueImplMap.containsKey(keyForLookup)){
				impl = (YFS_User_Exit_Impl) ueImplMap.get(keyForLookup);
				return impl;
			}
		}

		// look for null enterpriseCode mapped to current doctype
		keyForLookup = nullOrgKeyOrDocType+ documentType;
		if(ueImplMap.containsKey(keyForLookup)){
			impl = (YFS_User_Exit_Impl) ueImplMap.get(keyForLookup);
			return impl;
		}

		for (Iterator j = orgList.iterator();j.hasNext();){
			YFCElement orgElm = (YFCElement) j.next();
			String parentEnterpriseCode = orgElm.getAttribute("OrganizationCode");
			// look for enterprise code
			keyForLookup = parentEnterpriseCode + nullOrgKeyOrDocType;
			if(ueImplMap.containsKey(keyForLookup)){
				impl = (YFS_User_Exit_Impl) ueImplMap.get(keyForLookup);
				return impl;
			}
		}
		// lookup for null org and docType as the last resort
		keyForLookup = nullOrgKeyOrDocType + nullOrgKeyOrDocType;
		if(ueImplMap.containsKey(keyForLookup)){
			impl = (YFS_User_Exit_Impl) ueImplMap.get(keyForLookup);
			return impl;
		}
		return impl;
	}
	
	/**
	 * Returns a string array comprising of (i) name of the user exit class,
	 * or the flow name if the user exit is flow based (ii) Version number
	 * used to override the user exit (iii) "UseFlow" if the user exit is
	 * flow based.
	 * @param oCtx
	 * @param uePropName
	 * @return
	 */
	private String[] getUEImplDetailsFromDB(YFSContext oCtx, String uePropName, boolean isRequired) {
		String[] retVal = new String[3];
		YFS_User_Exit_Impl impl = getUserExitImpl(oCtx,uePropName, isRequired);
		
		if(impl != null) {
			// A flow exit takes its name from the flow row. A missing flow row throws YCP0092 and
			// does not fall back to a class.
			if(Utils.isTrue(impl.getUse_Flow())){
					retVal = getFlowUserExit(oCtx, impl.getFlow_Key(), impl.getVersion());
			}else{
				retVal[0] = (String) impl.getJava_Class_Name();
				retVal[1] = impl.getVersion();
				retVal[2] = "";
			}
			setCount(impl.getCalls_Per_Jvm());
			setUeImplKey(impl.getUser_Exit_Impl_Key());
		}else{
			// All three elements are null here, so getUserExitObject returns NULL_USEREXIT.
			retVal[0] = null;
			retVal[1] = null;
			retVal[2] = null;
		}
		return retVal;
	}

	private String[] getFlowUserExit(YFSContext oCtx, String sFlowKey, String version) {
		String[] retVal = new String[3];
		YFS_FlowBase flow = YFS_FlowDBHome.getInstance().selectWithPK(oCtx,sFlowKey);
		if(flow != null) {
			retVal[0] = flow.getFlowName();
			retVal[1] = version;
			retVal[2] = "UseFlow";
			return retVal;
		}
		YFCException yex = new YFCException("YCP0092");
		yex.setAttribute("ServiceKey",sFlowKey);
		throw yex;		
	}

	/***
	 * Returns the user-exit key based on the user-exit property name
	 * @param oCtx
	 * @param uePropName
	 * @param isRequired 
	 * 		If the user exit is not present in the database and this
	 * 		flag is set to true, throws excpetion else returns a null key
	 * @return
	 */
	private String getUserExitKey(YFSContext oCtx, String uePropName, boolean isRequired) {
		YFS_User_Exit ue = getUserExitDB(oCtx,uePropName);
		if(ue != null) {
			return ue.getUser_Exit_Key();
		}
		else {
			if(!isRequired) {
				return null;
			}
			YFCException yex = new YFCException("YCP0089");
			yex.setAttribute("UserExitPropertyName",uePropName);
			throw(yex);			
		}
	}

	private YFS_User_Exit getUserExitDB(YFSContext oCtx, String uePropName) {
		PLTQueryBuilder pltQryBuilder =  com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("PROPERTY_NAME","=",uePropName);
		YFS_User_Exit ue = YFS_User_ExitDBHome.getInstance().selectWithWhere(oCtx,pltQryBuilder);
		return ue;	
	}
	
	/***
	 * This method returns the chain of delegates for the user exit.
	 * The last ue delegate would be the class provided as 
	 * a parameter by the user, first one delegating to it is the
	 * implementation of the ue delegate for the version required,
	 * the next one to the following version and so on.
	 * @param userExitPropName
	 * @param version
	 * @param finalDelegate
	 * @return
	 */
	protected YCPDelegate getBackwardCompatibilityLayer(String userExitPropName, String version, Object finalDelegate) {
		String delegateClass = getVersionClass(version,userExitPropName);
		if(YFCObject.isVoid(delegateClass)) {
			YFCException yex = new YFCException("YCP0090");
			yex.setAttribute("Version",version);
			yex.setAttribute("UserExitName",userExitPropName);
			throw yex;
		}
		return buildDelegateHierarchy(userExitPropName,version,finalDelegate);
	}
	
	/**
	 * @param ueName
	 * @param version
	 * @param userImpl
	 * @return
	 */
	private YCPDelegate buildDelegateHierarchy(String ueName, String version, Object userImpl) {
		// Delegates are layered starting at the requested version and continuing through every
		// later entry in the supported versions list. Each one wraps the previous one, so the last
		// version found ends up outermost.
		String[] vers = YCPVersionManager.getVersionsSupportedForUE();
		boolean include = false;
		Object childDelegate = userImpl;
		for( int i = 0; i < vers.length; i++) {
			String ver = vers[i];
			if( YFCObject.equals(ver,version)) {
				include=true;
			}
			if(include) {
				String delegateClass = getVersionClass(ver,ueName);
				if(!YFCObject.isVoid(delegateClass)) {
					// A version without a mapped class for this exit is skipped and adds no layer.
					YCPDelegate oDelegate = (YCPDelegate) getClassForName(delegateClass);
					oDelegate.setDelegate(childDelegate);
					childDelegate = oDelegate;
				}
			}
		}
		// A version that is absent from the supported list fails with YCP0090 rather than
		// returning the bare implementation.
		if(!include) {
			YFCException yex = new YFCException("YCP0090");
			yex.setAttribute("Version",version);
			yex.setAttribute("UEName",ueName);
			throw yex;
		}
		return (YCPDelegate) childDelegate;
	}
	
	/**
	 * This method returns an instance of the class for the class name passed to it
	 * @param delegateClassName
	 * @return
	 */
	protected Object getClassForName(String delegateClassName) {
		Object oDelegate = null;
		try {
			oDelegate = Class.forName(delegateClassName).newInstance();
		}
		catch(Exception ex) {
			YFCException yex = new YFCException(ex,"YCP0091");
			yex.setAttribute("ClassName",delegateClassName);
			throw yex;
		}
		return oDelegate;
	}
	
	public static String getVersionClass(String version,String ueName) {
		// The bcsupport map keys are the version name followed directly by the exit name, with no
		// separator, as built in bldBCSupportMap.
		String name = version + ueName;
		if(bcSupportMap.containsKey(name)) {
			return (String) bcSupportMap.get(name);
		}
		return null;
	}
	private long count;

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}
	private String ueImplKey;

	public String getUeImplKey() {
		return ueImplKey;
	}

	public void setUeImplKey(String ueImplKey) {
		this.ueImplKey = ueImplKey;
	}
	/**
	 * This placeholder stands in for a void org key or document type in the implementation lookup
	 * keys.
	 */
	private final String nullOrgKeyOrDocType = "#null";
}
