/*
 * Serves a flow-editing UI: most methods take a YFCDocument, call named entity APIs through
 * YCPEntityApi with this object's context, and either return the API output or attach lists under
 * a new "MasterData" child of the input and return that input. Flow records are created, read and
 * deleted through YIFFlowHelper. Each flow's diagram is stored as a GraphUI record whose GraphXml
 * attribute holds serialized graph XML and whose GraphRefKey links it to a key. Drafts are GraphUI
 * records found by a flow's FlowKey; createFlowDraft writes them, the getXxxDraftDoc methods parse
 * them back, and createFlowAndGraph saves the real flow and removes the draft. Two switches and a
 * record limit are read once, when the class loads.
 */
package com.pelmevel.interop.ui.backend;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.japi.YIFXrefValueInterface;
import com.pelmevel.interop.util.YIFFlowHelper;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_Graph_UIDBHome;
import com.pelmevel.shared.dbi.YFS_Flow;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.ui.backend.YCPBackendUtils;
import com.pelmevel.ycp.ui.backend.YCPGenericMasterData;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.Document;

public class YIFUIManager extends YCPGenericMasterData implements YIFJAPILiterals {
	private static YFCLogCategory cat = YFCLogCategory.instance(YIFUIManager.class);
	private static final String YIF_START_NODE_ID = "0";
	private static final String YIF_TEMPLATE_FILE_NAME = "/template/interop/FlowTemplate.xml";
	private Vector _subFlowSet = new Vector();	
	private Stack _stack = new Stack();
	private Vector _startNodes = new Vector();
	
	public YIFUIManager() throws YFCException {
		super();
	}


    /**
     * Returns the same document unchanged. The log message is built before debug() checks the
     * level, so a null input fails with NullPointerException even when debug logging is off.
     */
    public YFCDocument doNothing(YFCDocument inDoc) {
        cat.debug("Indoc passed to doNothing is " + inDoc.getString());
        return inDoc;
    }


	/**
	 * Uses a new YIFFlowHelper per call with this object's context; createCopyOfFlow uses it to
	 * load the source flow.
	 */
	public YFCDocument getFlow(YFCDocument inDoc) throws YFCException {
		YIFFlowHelper flowHelper = new YIFFlowHelper();
		return flowHelper.getFlow(inDoc,getContext());		
	}
	
	/**
	 * Synchronized on this instance, so it never overlaps a createFlow on the same object. The
	 * "IntegrationAdapterGroup" cache refresh runs before the delete, so it happens even when the
	 * delete then fails.
	 */
	public synchronized YFCDocument deleteFlow(YFCDocument inDoc) throws YFCException {
		YFCCacheManager.getInstance().refreshEverywhere(" ", "IntegrationAdapterGroup");

		YIFFlowHelper flowHelper = new YIFFlowHelper();
		return flowHelper.deleteFlow(inDoc,getContext());
	}
	
	/**
	 * Also called by createFlowAndGraph and createCopyOfFlow, which hold this lock only while the
	 * flow record is created, not while the graph is saved. The cache refresh again runs before
	 * the create.
	 */
	public synchronized YFCDocument createFlow(YFCDocument inDoc) throws YFCException {
		YFCCacheManager.getInstance().refreshEverywhere(" ", "IntegrationAdapterGroup");
		YIFFlowHelper flowHelper = new YIFFlowHelper();		
		return flowHelper.createFlow(inDoc,getContext());		
	}
	
	/**
	 * Calls listFlow with the caller's document as the filter and groups the results by
	 * FlowGroupName, in the order each group is first seen, and marks each flow that has a draft.
	 * Example: flows A in g1, B in g2 and C in g1 give a FlowList with FlowGroup g1 holding A and
	 * C, then FlowGroup g2 holding B.
	 */
	public YFCDocument getFlowsByGroup(YFCDocument flowInDoc) throws YFCException {
		YFCDocument outDoc = YFCDocument.createDocument("Flow");
		YFCDocument flowListDoc =  getFlows(flowInDoc);		
		
		// A single space stands in when the input has no ProcessTypeKey, and that value goes on
		// the output root in both the empty and the filled case.
		String processTypeKey = " ";
		if(!YFCCommon.isVoid(flowInDoc.getDocumentElement().getAttribute("ProcessTypeKey"))) {
			processTypeKey = flowInDoc.getDocumentElement().getAttribute("ProcessTypeKey");
		}

		//No flows found. Return empty list with default group.		
		if (! flowListDoc.getDocumentElement().getChildren().hasNext()) {
			// A new document replaces the listFlow output, so the UI always gets at least one
			// group, named DefaultGroup.
			flowListDoc = YFCDocument.createDocument("FlowList");
			flowListDoc.getDocumentElement().setAttribute("ProcessTypeKey", processTypeKey);
			YFCElement flowGroupElem = flowListDoc.getDocumentElement().createChild("FlowGroup");
			flowGroupElem.setAttribute("FlowGroupName", "DefaultGroup");
			return flowListDoc;
		}
		
		
		// Maps each group name to the FlowGroup element already made for it, so later flows of
		// that group land in the same element.
		Hashtable sysMap = new Hashtable();
		outDoc = YFCDocument.createDocument("FlowList");
		outDoc.getDocumentElement().setAttribute("ProcessTypeKey", processTypeKey);
		
		for(Iterator it=flowListDoc.getDocumentElement().getChildren(); it.hasNext();) {
			YFCElement elem = (YFCElement)it.next();
			// The FlowDraft child is added to elem in place before importNode, so it is part of
			// what goes into the group.
			appendDraftChildElementIfAny(elem);
			String sysName = elem.getAttribute("FlowGroupName");
			YFCElement sysElem = (YFCElement) sysMap.get(sysName);
			if(sysElem == null) {
				sysElem = outDoc.getDocumentElement().createChild("FlowGroup");
				sysMap.put(sysName, sysElem);
				sysElem.setAttribute("FlowGroupName", sysName);
				sysElem.importNode(elem);
			} else {
				sysElem.setAttribute("FlowGroupName", sysName);
				sysElem.importNode(elem);
			}
		}

		return outDoc;
	}

	/**
	 * Looks up a GraphUI of type FlowDraft whose GraphRefKey is the flow's FlowKey, limited to the
	 * flow's OwnerKey and ProcessTypeKey. If a record with a GraphUIKey comes back, it adds a
	 * FlowDraft child whose DraftName is the FlowName. The element is changed in place and
	 * returned. getFlowsByGroup makes one getGraphUI call per listed flow.
	 */
	private YFCElement appendDraftChildElementIfAny(YFCElement flowElem) {
		String flowKey = flowElem.getAttribute("FlowKey");
		YFCDocument tDoc = YFCDocument.createDocument("GraphUI");
		tDoc.getDocumentElement().setAttribute("GraphRefKey", flowElem.getAttribute("FlowKey"));
		tDoc.getDocumentElement().setAttribute("GraphType", "FlowDraft");
		tDoc.getDocumentElement().setAttribute("OwnerKey", flowElem.getAttribute("OwnerKey"));
		tDoc.getDocumentElement().setAttribute("ProcessTypeKey", flowElem.getAttribute("ProcessTypeKey"));
        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        YFCDocument graphDoc = entityApi.invoke(getContext(), "getGraphUI", tDoc, null);

		if(! YFCCommon.isVoid(graphDoc) && !YFCCommon.isVoid(graphDoc.getDocumentElement().getAttribute("GraphUIKey"))) {
			flowElem.createChild("FlowDraft").setAttribute("DraftName", flowElem.getAttribute("FlowName"));
		}
		return flowElem;
	}
	
	/**
	 * The caller's document goes to listFlow unchanged as both filter and input, with no output
	 * template.
	 */
	private YFCDocument getFlows(YFCDocument inDoc) throws YFCException {
        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        YFCDocument flowOutDoc = entityApi.invoke(getContext(), "listFlow", inDoc,null);
		return flowOutDoc;
	}
	

	/**
	 * Rejects a null input with a YFCException before delegating to the static helper;
	 * getLinkTemplate does the same.
	 */
	public YFCDocument getNodeTemplate(YFCDocument inDoc) throws YFCException {

		if (inDoc == null)
			throw new YFCException("Input Document for getNodeTemplate is null");

		return YIFFlowHelper.getNodeTemplate(inDoc);
	}
	

	public YFCDocument getLinkTemplate(YFCDocument inDoc) throws YFCException {

		if (inDoc == null)
			throw new YFCException("Input Document for getLinkTemplate is null");
		return YIFFlowHelper.getLinkTemplate(inDoc);
	}

	/**
	 * Queries the flow table for FLOW_NAME equal to flowName and returns true only when no row
	 * comes back. The logged clause escapes the name with fixDBString for the log only; the query
	 * gets the raw value through appendString.
	 */
	public boolean isFlowNameUnique(String flowName) {
		PLTQueryBuilder pltQryBuilder = null;
		pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("FLOW_NAME", "=", flowName);
		PLTQueryBuilderHelper.log("where FLOW_NAME='"+ YFCEntityDBHome.fixDBString(flowName) + "'");
		YFS_Flow flow = (YFS_Flow)YFS_FlowDBHome.getInstance().selectWithWhere(getContext(), pltQryBuilder);
		if (flow == null)
          return true;
		else	
			return false;
	}
	
	
	/**
	 * Reverses the usual meaning of the result: a name already in use gives an empty document with
	 * root "Error", and a free name gives null, so callers test for null to detect success.
	 */
	public YFCDocument isFlowNameUnique(YFCDocument flowDoc) {
		String flowName = flowDoc.getDocumentElement().getAttribute("FlowName");
		if(!isFlowNameUnique(flowName)) {
			YFCDocument tDoc = YFCDocument.createDocument("Error");
			return tDoc;
		}
		return null;
	}

	public static Map getNodeTemplateMap() {
		return YIFFlowHelper.getNodeTemplateMap();
	}

	public static Map getLinkTemplateMap() {
		return YIFFlowHelper.getLinkTemplateMap();
	}

	/**
	 * Adds MasterData to the input and fills it with a deep copy of the versioned API list root.
	 * The custom API list root follows only when YCPBackendUtils returns a document that has a
	 * root. The caller's document is changed and returned.
	 */
	public YFCDocument getAPITemplate(YFCDocument inDoc) {
		YFCElement elem = inDoc.getDocumentElement();
		YFCElement masterElem = elem.createChild("MasterData");
		YFCElement apiElem = getAPITemplateWithSupportedVersions(inDoc).getDocumentElement();		
		masterElem.importNode((YFCElement)apiElem.cloneNode(true));
		
		//append the custom APIs, if any
		YFCDocument dCustomApis = YCPBackendUtils.getExtnCustomApiList();
		if(dCustomApis!=null){			
			YFCElement eCustomApis = dCustomApis.getDocumentElement();
			if(eCustomApis!=null){
				masterElem.importNode(eCustomApis);
			}
		}
		return inDoc;
	}
	
	/**
	 * The listBusinessDocument input is a BusinessDocument root whose nested
	 * Template/BusinessDocument has empty DocumentName, BusinessDocumentKey and DocumentId
	 * attributes. Null is passed as the separate template argument.
	 */
	public YFCDocument getRouterTemplate(YFCDocument inDoc) throws YFCException {

		YFCElement masterData = inDoc.getDocumentElement().createChild("MasterData");

        YCPEntityApi entityApi = YCPEntityApi.getInstance();
		YFCDocument tDoc = YFCDocument.createDocument("BusinessDocument");
		YFCElement tElem = tDoc.getDocumentElement().createChild("Template").createChild("BusinessDocument");
		tElem.setAttribute("DocumentName", "");
		tElem.setAttribute("BusinessDocumentKey", "");
		tElem.setAttribute("DocumentId", "");
		YFCDocument docList = entityApi.invoke(getContext(), "listBusinessDocument", tDoc, null);
		masterData.importNode(docList.getDocumentElement());
		return inDoc;
	}
	
	/**
	 * Same pattern as getRouterTemplate: the listRole input nests a Template/Role element with
	 * empty RoleName and RoleKey.
	 */
	public YFCDocument getRoleDetailsDoc(YFCDocument inDoc) throws YFCException {
		YFCElement masterData = inDoc.getDocumentElement().createChild("MasterData");
		YFCDocument tDoc = YFCDocument.createDocument("Role");
		YFCElement tElem = tDoc.getDocumentElement().createChild("Template").createChild("Role");
		tElem.setAttribute("RoleName","");
		tElem.setAttribute("RoleKey","");
		getMasterDataListFor("Role", masterData, tDoc);
		return inDoc;
	}

	/**
	 * Calls list<entityName> and imports the root of the result under appendToElem. Every
	 * MasterData filler in this class goes through here.
	 */
	private void getMasterDataListFor(String entityName, YFCElement appendToElem, YFCDocument listInputDoc, YFCElement template) {
		YFCDocument entityList = invokeListEntityApi(entityName, listInputDoc, template);
		appendToElem.importNode(entityList.getDocumentElement());
	}
	

	/**
	 * The API name is "list" followed by the entity name, so "User" calls listUser. A null input
	 * becomes an empty document whose root is named after the entity, such as an empty User
	 * element. A null template is passed through as is.
	 */
	private YFCDocument invokeListEntityApi(String entityName, YFCDocument listInputDoc, YFCElement template) {
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		YFCDocument tDoc = null;
		if(listInputDoc == null) {
			tDoc = YFCDocument.createDocument(entityName);
		} else {
			tDoc = listInputDoc;
		}
		return entityApi.invoke(getContext(), "list"+entityName, tDoc, template);
	}

	

	private void getMasterDataListFor(String entityName, YFCElement appendToElem, YFCDocument listInputDoc) {

		getMasterDataListFor(entityName, appendToElem, listInputDoc, null);
	}

	/**
	 * listAction runs with an empty Action input, and the result goes under MasterData.
	 */
	public YFCDocument getActionNodePropertyTemplate(YFCDocument inDoc) throws YFCException {
		YFCElement masterData = inDoc.getDocumentElement().createChild("MasterData");
		getMasterDataListFor("Action", masterData, null);
		return inDoc;
	}

    /**
     * Switch to configure if the user list on Alert node properties is fetched with the user template
     * passed in the input.
     */
    private static boolean TRIM_ALERT_NODE_PROPERTY_USER_TEMPLATE =
        YFCConfigurator.getInstance().getBooleanProperty("trim.alertnode.user.template", true);

    /**
     * Read once at class load from yfs.config.lookuplimit, defaulting to 75. It is the user limit
     * for alert nodes when the input sets no UserMaximumRecords.
     */
    private static int MAX_RECS_CONFIG = YFCConfigurator.getInstance().getIntProperty("yfs.config.lookuplimit", 75);

    public YFCDocument getAlertNodePropertyTemplate(YFCDocument inDoc) throws YFCException {
		YFCElement masterData = inDoc.getDocumentElement().createChild("MasterData");
		getMasterDataListFor("Queue", masterData, null);
        // appendOrgToQueue needs a non-null element, so this step depends on listQueue's output
        // root being named QueueList.
        YFCElement queueList = masterData.getChildElement("QueueList");
        appendOrgToQueue(queueList);


        YFCDocument inputDoc = YFCDocument.createDocument("User");
        // The input's UserMaximumRecords wins over the configured default. The same number later
        // decides whether the user list may have been cut short.
        int usrMaxRecsFromInput = inDoc.getDocumentElement().getIntAttribute("UserMaximumRecords", MAX_RECS_CONFIG);
        inputDoc.getDocumentElement().setAttribute("MaximumRecords", usrMaxRecsFromInput);
        YFCElement tElem = null;
        // The caller's User/Template/User element becomes the listUser output template only when
        // the switch is on (the default) and the whole path is present; otherwise tElem stays
        // null.
        if(TRIM_ALERT_NODE_PROPERTY_USER_TEMPLATE){
            YFCElement userEl = inDoc.getDocumentElement().getChildElement("User");
            if(userEl != null) {
                YFCElement templateEle = userEl.getChildElement("Template");
                tElem = templateEle != null ? templateEle.getChildElement("User") : null;
            }
        }
		getMasterDataListFor("User", masterData, inputDoc, tElem);

        /**
         * There might be a new AssignedToUserKey i.e. not in this list fetched by ListUser.
         * Call listUser again to find the user attached to this queue if AssignedToUserKey is not
         * there in this list fetched.
         */
        YFCElement propEle = inDoc.getDocumentElement().getChildElement("Properties");
        String assignedToUsrKey = propEle != null ? propEle.getAttribute("AssignedToUserKey" ): null;
        //get newly listed user list
        YFCElement usrListEle = masterData.getChildElement("UserList");
        if(!YFCCommon.isVoid(assignedToUsrKey) && usrListEle!=null){
            //search through usrListEle for userKey=assignedToUsrKey
            boolean found = false;
            int ct = 0;
            YFCIterable<YFCElement> it = usrListEle.getChildren("User");
            while(it.hasNext()){
                YFCElement usrEle = it.next();
                ct++;
                if(usrEle!=null){
                    if(assignedToUsrKey.equals(usrEle.getAttribute("UserKey"))){
                        found = true;
                        break;
                    }
                }
            }
            // Because of the break, ct counts only up to a match. When no match is found, ct is
            // the full number of User children.
            if(cat.isDebugEnabled()){ cat.debug("Number of User records fetched:" + ct); }

            //fetch if still not found and the fetched list reached the max records limit
            if(!found && ct>=usrMaxRecsFromInput){
                // Example with a limit of 75: 75 users back and none matching means the list may
                // have been cut short, so the key is queried on its own. 40 users back means the
                // list was not cut short, so no second query is made.
                if(cat.isDebugEnabled()){
                    cat.debug("AssignedToUserKey:" + assignedToUsrKey + " not found in fetched list of " + ct + " records. querying again.");
                }
                //fetch userData for assignedToUsrKey
                YFCDocument inputFreshDoc = YFCDocument.createDocument("User");
                inputFreshDoc.getDocumentElement().setAttribute("UserKey", assignedToUsrKey);
                // Filters on the one UserKey with a limit of one and reuses tElem, so the extra
                // user has the same shape as the others.
                inputFreshDoc.getDocumentElement().setAttribute("MaximumRecords", 1L);
        		YFCDocument userListDoc = invokeListEntityApi("User", inputFreshDoc, tElem);
                if(userListDoc != null){
                    YFCElement userElemRet = userListDoc.getDocumentElement().getChildElement("User");
                    // append to list of users already retrieved
                    if(userElemRet!=null){
                        // Only the first User of the second query is appended, to the same
                        // UserList the first query filled.
                        masterData.getChildElement("UserList").importNode(userElemRet);
                    }
                }
            }
        }

		// The consolidation template root is added as another MasterData child, after the user
		// list.
		YFCDocument tpl = YCPTemplateManager.getInstance().getAPITemplateForConsolidation("exceptionConsolidation");
		masterData.importNode(tpl.getDocumentElement());

		return inDoc;
	}
    
    /**
     * Rewrites every queue's QueueName as "name (owner)"; for example, QueueName "Q1" with
     * OwnerKey "ORG1" becomes "Q1 (ORG1)". Each child is cast to YFCElement. A second call on the
     * same list adds a second suffix, and the shown name no longer equals the stored queue name.
     */
    private void appendOrgToQueue(YFCElement queueListElement ){
        Iterator i = queueListElement.getChildren();
        while(i.hasNext()){
            YFCElement queueChild = (YFCElement)i.next();
            String orgCode = queueChild.getAttribute("OwnerKey");
            String queueName = queueChild.getAttribute("QueueName");
            StringBuffer temp = new StringBuffer(queueName).append(" (").append(orgCode).append(")") ;
            queueChild.setAttribute("QueueName",temp.toString());
        }
    }

    /**
     * listUser runs with an empty User input and no MaximumRecords, unlike the alert-node lookup;
     * getJasperPrintPropertyTemplate does the same.
     */
    public YFCDocument getDataSecurityPropertyTemplate(YFCDocument inDoc) throws YFCException {
        YFCElement masterData = inDoc.getDocumentElement().createChild("MasterData");

        getMasterDataListFor("User", masterData, null);
        return inDoc;
    }

    public YFCDocument getJasperPrintPropertyTemplate(YFCDocument inDoc) throws YFCException {
        YFCElement masterData = inDoc.getDocumentElement().createChild("MasterData");

        getMasterDataListFor("User", masterData, null);
        return inDoc;
    }
	 /**
	  * Re-parses the serialized Properties/FlowList element into a new document with FlowList as
	  * its root. The input must have both elements.
	  */
	 public YFCDocument getFlowListForCompositeFlow( YFCDocument inDoc )throws YFCException
	  	{
	  YFCElement outElem=inDoc.getDocumentElement().getChildElement("Properties").getChildElement("FlowList");
	  YFCDocument outDoc=YFCDocument.getDocumentFor(outElem.getString());
	  return outDoc;
	  	}
	
	 /**
	  * Lists PROCESS_MODELLING conditions for the input's process type: first those owned by
	  * DEFAULT, then, when the input's owner differs, that owner's as well. Both results are
	  * filtered and merged into a single MasterData ConditionList.
	  */
	 public YFCDocument getConditionNodePropertyTemplate(YFCDocument inDoc) throws YFCException{
		YFCElement masterData = inDoc.getDocumentElement().createChild("MasterData");
	
		YFCDocument templateDoc = YFCDocument.createDocument("Condition");
		YFCElement eTemplate = templateDoc.getDocumentElement();
		eTemplate.setAttribute("ProcessTypeKey", inDoc.getDocumentElement().getChildElement("Properties").getAttribute("ProcessTypeKey"));
		String sOwnerKey = inDoc.getDocumentElement().getChildElement("Properties").getAttribute("OwnerKey");
		eTemplate.setAttribute("OwnerKey",sOwnerKey);
		// This later set wins, so the first query always uses owner DEFAULT; sOwnerKey takes
		// effect only in the second query below.
		eTemplate.setAttribute("OwnerKey","DEFAULT");
		eTemplate.setAttribute("ConditionType","PROCESS_MODELLING");
		// A scratch element created on inDoc but never attached to it; it only holds the list
		// output until appendInMasterData copies the wanted conditions.
		YFCElement eConditionList1 = inDoc.createElement("ConditionList1");
		getMasterDataListFor("Condition", eConditionList1, templateDoc);	
		appendInMasterData(masterData,eConditionList1);
		// The constant-first equals is safe with null, so a missing owner also triggers the second
		// query. Example: owner ORG1 runs two listCondition calls, DEFAULT and then ORG1.
		if( !"DEFAULT".equals(sOwnerKey)	){
			YFCElement eConditionList2 = inDoc.createElement("ConditionList2");
			// templateDoc is reused with only OwnerKey changed, so the process type and condition
			// type filters stay the same.
			eTemplate.setAttribute("OwnerKey",sOwnerKey);
			getMasterDataListFor("Condition", eConditionList2, templateDoc);	
			appendInMasterData(masterData,eConditionList2);	
		}
		return inDoc;	
	}
	
	/**
	 * Copies Condition elements from src's ConditionList into MasterData's ConditionList, keeping
	 * those whose ReturnType is empty or "Boolean" in any case; "boolean" is kept and "String" is
	 * dropped. src must contain a ConditionList.
	 */
	private void appendInMasterData(YFCElement masterData,YFCElement src){
		
		
		YFCElement eConditionList = src.getChildElement("ConditionList");
		// Fetched with the second argument true, so both passes of
		// getConditionNodePropertyTemplate fill the same ConditionList under masterData.
		YFCElement eCondtionListForMasterData = masterData.getChildElement("ConditionList",true);
			for( Iterator i =eConditionList.getChildren();i.hasNext();){
						
				YFCNode   node  = (YFCNode) i.next();
			// 1 is the element node type
			if( node.getNodeType()==1 && 
				YFCCommon.equals(node.getNodeName(),"Condition")){
				YFCElement eCondition = (YFCElement) node;
				String returnType = eCondition.getAttribute("ReturnType");
				if( YFCCommon.isVoid(returnType) ||
					"Boolean".equalsIgnoreCase(returnType) ){
					eCondtionListForMasterData.importNode(eCondition);
				}
			}
				
		}
	}
	
    @Override
    public YFCDocument getModelDocument(YFCDocument inDoc) {
      YFCDocument tempDocument = super.getModelDocument(inDoc);
      
      return tempDocument;
    }
	
	/**
	 * Switch to turn this template purpose merge for JMS and SJMS into 1 single JMS 
	 */
	private static final boolean jmsMerge = YFCConfigurator.getInstance().getBooleanProperty("config.vendorjms.servermerge", true); 
	/**
	 * Builds a Server filter with ServerType "00" and a transport match. With the merge switch on,
	 * any TransportType ending in "JMS" matches keys LIKE "JMS"; for example, "SJMS" and "JMS" are
	 * both queried that way. "HTTP" is matched exactly. It then adds servers, owner-labelled
	 * queues, flows with FlowType "00", IsOutGoing Y and IsPrintService N, and factory codes.
	 */
	public YFCDocument getReceiverTemplate(YFCDocument inDoc) throws YFCException {
		YFCDocument serverTemplate = YFCDocument.createDocument("Server");
		serverTemplate.getDocumentElement().setAttribute("ServerType", "00");
		String transportType = inDoc.getDocumentElement().getAttribute("TransportType");
		if(jmsMerge && transportType != null && transportType.endsWith("JMS")) {
			serverTemplate.getDocumentElement().setAttribute("TransportTypeKeyQryType", "LIKE");
			serverTemplate.getDocumentElement().setAttribute("TransportTypeKey", "JMS");
		} else {
			serverTemplate.getDocumentElement().setAttribute("TransportTypeKey", transportType);
		}
		YFCDocument serviceTemplate = YFCDocument.createDocument("Flow");
		serviceTemplate.getDocumentElement().setAttribute("FlowType", "00");
		serviceTemplate.getDocumentElement().setAttribute("IsOutGoing", "Y");
		serviceTemplate.getDocumentElement().setAttribute("IsPrintService", "N");
		YFCElement masterData = inDoc.getDocumentElement().createChild("MasterData");
		getMasterDataListFor("Server", masterData, serverTemplate);
		getMasterDataListFor("Queue", masterData, null);
		YFCElement queueList = masterData.getChildElement("QueueList");
		appendOrgToQueue(queueList);
		getMasterDataListFor("Flow", masterData, serviceTemplate);
		// Called last, so the factory codes join the MasterData built above instead of a second
		// MasterData.
		inDoc = getInitialCtxFacMasterData(inDoc);
		return inDoc;
	}

	/**
	 * Each of the three sender methods returns only the initial-context-factory codes under
	 * MasterData.
	 */
	public YFCDocument getEJBSenderData(YFCDocument inDoc) throws YFCException{
		return getInitialCtxFacMasterData(inDoc);
	}

	public YFCDocument getSJMSSenderData(YFCDocument inDoc) throws YFCException{
		return getInitialCtxFacMasterData(inDoc);
	}

	public YFCDocument getJMSSenderData(YFCDocument inDoc) throws YFCException{
		return getInitialCtxFacMasterData(inDoc);
	}
	
	/**
	 * Reuses an existing MasterData child when there is one, so it can add to a document filled by
	 * getReceiverTemplate. Otherwise it creates one, then appends listCommonCode results for
	 * CodeType INITIAL_CTX_FACTORY.
	 */
	public YFCDocument getInitialCtxFacMasterData(YFCDocument inDoc) throws YFCException{
		YFCDocument commonCodeInDoc = YFCDocument.createDocument("CommonCode");
		commonCodeInDoc.getDocumentElement().setAttribute("CodeType","INITIAL_CTX_FACTORY");
		YFCElement masterData = inDoc.getDocumentElement().getChildElement("MasterData");
		if(YFCCommon.isVoid(masterData))
			masterData = inDoc.getDocumentElement().createChild("MasterData");
		getMasterDataListFor("CommonCode", masterData, commonCodeInDoc);
		return inDoc;
	}
	
	public YFCDocument listXrefValue(YFCDocument inDoc) {
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		YFCDocument outDoc = entityApi.invoke(getContext(),"listXrefValue", inDoc);
		return outDoc;
	}
	
	/**
	 * Loads the class named by CodeValueApi, creates it with its no-argument constructor and casts
	 * it to YIFXrefValueInterface. Exceptions thrown by its listXrefValue call are logged at fatal
	 * level and not rethrown.
	 */
	public YFCDocument listExternalXrefValue(YFCDocument inDoc){
		
		YFCElement inElem = inDoc.getDocumentElement();
		String apiName = inElem.getAttribute("CodeValueApi");
		
		Document outDoc = null;
		YIFXrefValueInterface externalApi =null;
		try{
	
			try {
				// A missing name, an unknown class, a failed constructor or a failed cast all end
				// in the inner catch, which returns an empty "Error" document.
				Class cls = Class.forName(apiName);
				externalApi = (YIFXrefValueInterface)cls.newInstance();
			} catch (Exception e){
			
			YFCDocument outValueDoc =YFCDocument.createDocument("Error");
			return outValueDoc;
			}
		
			 outDoc = externalApi.listXrefValue(getContext(), inDoc.getDocument());
		}catch(Exception e){
			cat.fatal("IOException",e);
		}
		return YFCDocument.getDocumentFor(outDoc);
	}
	
	public YFCDocument getXrefCode(YFCDocument inDoc) {
		cat.debug("Into getXrefCodewith doc as " + inDoc.getString());
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		YFCDocument outDoc = entityApi.invoke(getContext(),"getXrefCode", inDoc);
		return outDoc;
	}
	
	public YFCDocument createXrefMapping(YFCDocument inDoc) {
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		YFCDocument outDoc = entityApi.invoke(getContext(),"createXrefMapping", inDoc);
		return outDoc;
	}

	
	
	/**
	 * Saves a flow and its diagram from a Flow document whose FlowNodeLinks child holds the graph.
	 * The flow record is created first, then the GraphUI record is modified or created, and for
	 * drafts the draft records are deleted last. Returns createFlow's output.
	 */
	public YFCDocument createFlowAndGraph(YFCDocument inDoc) {
		YFCElement graphElem = null;
		YCPEntityApi api = YCPEntityApi.getInstance();
		YFCElement inElem = inDoc.getDocumentElement();
		graphElem = inElem.getChildElement("FlowNodeLinks");
		// FlowNodeLinks must have a GraphType attribute; "FlowDraft" switches on draft handling.
		boolean hasDraftName = graphElem.getAttribute("GraphType").equals("FlowDraft");
		// A unique key is drawn on every call, whether or not the branch below uses it.
		String newGraphUIKey = getGraphUIKey();
		// Only a non-draft graph without a GraphUIKey is keyed here. The flow root, the graph's
		// GraphUIKey and its GraphRefKey all get the same new key.
		if(!hasDraftName && (inElem.getAttribute("GraphUIKey").equals("") || YFCCommon.isVoid(inElem.getAttribute("GraphUIKey")))) {
			inDoc.getDocumentElement().setAttribute("GraphUIKey", newGraphUIKey);
			graphElem.setAttribute("GraphRefKey", newGraphUIKey);
			graphElem.setAttribute("GraphUIKey", newGraphUIKey);
		}
		
		// Detaching FlowNodeLinks keeps the graph markup out of the document sent to createFlow.
		// graphElem stays usable for its attributes and string.
		YFCElement flowElem = (YFCElement) inElem.removeChild(graphElem);
		
		YFCDocument outDoc = createFlow(inDoc);
		
		YFCDocument tDoc = YFCDocument.createDocument("GraphUI");
		tDoc.getDocumentElement().setAttribute("GraphRefKey", graphElem.getAttribute("GraphRefKey"));
		// A draft's GraphUI is found by the input FlowKey rather than by the graph's GraphRefKey.
		if(hasDraftName) {
			tDoc.getDocumentElement().setAttribute("GraphRefKey", inElem.getAttribute("FlowKey"));
		}
		tDoc = api.invoke(getContext(), "listGraphUI", tDoc);
		cat.debug("ListGraphUI result is: "+tDoc.getString());
		
		
		
		String apiName = null;
		YFCDocument graphDoc = null;
		
		// An existing record keeps its own fields and only GraphXml is replaced. Otherwise a new
		// record takes all FlowNodeLinks attributes along with the serialized graph.
		if(tDoc.getDocumentElement().getChildElement("GraphUI") != null) {
			graphDoc = YFCDocument.getDocumentFor(tDoc.getDocumentElement().getChildElement("GraphUI").getString());
			graphDoc.getDocumentElement().removeAttribute("GraphXml");
			graphDoc.getDocumentElement().setAttribute("GraphXml", graphElem.getString());
			apiName = "modifyGraphUI";
		} else {
			graphDoc = YFCDocument.createDocument("GraphUI");
			graphDoc.getDocumentElement().setAttribute("GraphXml", graphElem.getString());
			graphDoc.getDocumentElement().setAttributes(graphElem.getAttributes());
			apiName = "createGraphUI";
		}
		
		cat.debug("Api involed is " + apiName + " and Document sent is " + graphDoc.getString());		
		tDoc = api.invoke(getContext(), apiName, graphDoc);
		// Runs after the graph is saved and deletes every GraphUI whose GraphRefKey equals the
		// FlowKey returned by createFlow.
		if(hasDraftName) {
			deleteDraftGraph(outDoc.getDocumentElement().getAttribute("FlowKey"));
		}
		
		return outDoc;
	}
	
	public YFCDocument getGraphUIKey(YFCDocument inDoc) {
		String graphUIKey = YFS_Graph_UIDBHome.getInstance().getUniqueKey(getContext(), "YFS_GRAPH_UI");
		YFCDocument retDoc = YFCDocument.createDocument("GraphUI");
		retDoc.getDocumentElement().setAttribute("GraphUIKey", graphUIKey);
		return retDoc;
	}
	
	private String getGraphUIKey() {
		return getGraphUIKey(null).getDocumentElement().getAttribute("GraphUIKey");
	}
	
	public YFCDocument getNewFlowKey(YFCDocument inDoc) {
		String flowKey = YFS_FlowDBHome.getInstance().getUniqueKey(getContext(), "YFS_FLOW");
		YFCDocument retDoc = YFCDocument.createDocument("Flow");
		retDoc.getDocumentElement().setAttribute("FlowKey", flowKey);
		return retDoc;
		
	}
	
	private String getNewFlowKey() {
		return getNewFlowKey(null).getDocumentElement().getAttribute("FlowKey");
	}
	
	public YFCDocument deleteDraftGraph(YFCDocument inDoc) {
		return deleteDraftGraph(inDoc.getDocumentElement().getAttribute("FlowKey"));
	}
	
	/**
	 * Lists every GraphUI whose GraphRefKey is flowKey, whatever its GraphType, and deletes each
	 * one. retDoc is replaced by each delete's output, and the next record's attributes are set on
	 * that output's root. Returns the last delete's output, or an empty GraphUI document when
	 * nothing matched.
	 */
	private YFCDocument deleteDraftGraph(String flowKey) {
		YFCDocument graphUIDoc = YFCDocument.createDocument("GraphUI");
		graphUIDoc.getDocumentElement().setAttribute("GraphRefKey", flowKey);
		
		YCPEntityApi api = YCPEntityApi.getInstance();
		graphUIDoc = api.invoke(getContext(), "listGraphUI", graphUIDoc, null);
		Iterator graphIt = graphUIDoc.getDocumentElement().getChildren();
		YFCDocument retDoc = YFCDocument.createDocument("GraphUI");
		while(graphIt.hasNext()) {
			YFCElement tElem = (YFCElement)graphIt.next();
			retDoc.getDocumentElement().setAttributes(tElem.getAttributes());
			retDoc = deleteGraphUI(retDoc);
		}
		
		return retDoc;
	}
	
	public YFCDocument deleteGraphUI(YFCDocument inDoc) {
		YCPEntityApi api = YCPEntityApi.getInstance();
		YFCDocument retDoc = api.invoke(getContext(), "deleteGraphUI", inDoc, null);
		
		return retDoc;
	}

	
	/**
	 * listXrefConfigHdr runs with an empty input, and the result goes under MasterData.
	 */
	public YFCDocument getDTEPropertyTemplate(YFCDocument inDoc) throws YFCException {
		YFCElement masterData = inDoc.getDocumentElement().createChild("MasterData");
		getMasterDataListFor("XrefConfigHdr", masterData, null);
		return inDoc;
	}
	
	/**
	 * When FlowKey is present, the input is replaced by getFlow's output, using an empty
	 * Template/Flow element as the template. DraftName is captured first and set back on the
	 * result.
	 */
	public YFCDocument getFlowDocumentForKey(YFCDocument inDoc) throws YFCException {
		if(inDoc.getDocumentElement().getAttribute("FlowKey")!=null){
			String draftName = null;
			if(!YFCCommon.isVoid(inDoc.getDocumentElement().getAttribute("DraftName"))) {
				draftName = inDoc.getDocumentElement().getAttribute("DraftName");
			}
			YCPEntityApi api = YCPEntityApi.getInstance();
			YFCDocument templateDoc = YFCDocument.createDocument("Template");
			templateDoc.getDocumentElement().createChild("Flow");
			inDoc = api.invoke(getContext(), "getFlow", inDoc, templateDoc.getDocumentElement());
			if(!YFCCommon.isVoid(draftName)) {
				inDoc.getDocumentElement().setAttribute("DraftName", draftName);
			}
		}
		return inDoc;
	}
	
	/**
	 * Copies a flow and its diagram under new keys; it needs both FlowKey and GraphUIKey, or it
	 * returns null. It loads the source flow and graph, takes FlowName and FlowGroupName from the
	 * input, blanks FlowKey, gives both records one new GraphUIKey and renames RunTimeIds. It
	 * persists the flow first and the graph second, and returns createFlow's output.
	 */
	public YFCDocument createCopyOfFlow(YFCDocument inDoc) {
		String graphUIKey = inDoc.getDocumentElement().getAttribute("GraphUIKey");
		String flowKey = inDoc.getDocumentElement().getAttribute("FlowKey");
		YFCDocument flowDoc = null;
		// owner key for process modeling in Business Centric Mode
		String ownerKey = inDoc.getDocumentElement().getAttribute("OwnerKey");
		if(!YFCCommon.isVoid(flowKey) && !YFCCommon.isVoid(graphUIKey)) {
			YCPEntityApi api = YCPEntityApi.getInstance();
			flowDoc = YFCDocument.createDocument("Flow");
			flowDoc.getDocumentElement().setAttribute("FlowKey", flowKey);
			// get the source flow
			flowDoc = getFlow(flowDoc);
			//get the source graph
			YFCDocument graphDoc = YFCDocument.createDocument("GraphUI");
			graphDoc.getDocumentElement().setAttribute("GraphUIKey", graphUIKey);
			graphDoc = api.invoke(getContext(), "getGraphUI", graphDoc);
			
			// get new graph ui key
			
			String newGraphUIKey = getGraphUIKey(null).getDocumentElement().getAttribute("GraphUIKey");
			
			// Append the new graph ui key to the flow
			flowDoc.getDocumentElement().setAttribute("FlowName", inDoc.getDocumentElement().getAttribute("FlowName"));
			flowDoc.getDocumentElement().setAttribute("FlowGroupName", inDoc.getDocumentElement().getAttribute("FlowGroupName"));
			flowDoc.getDocumentElement().setAttribute("FlowKey", "");
			flowDoc.getDocumentElement().setAttribute("GraphUIKey", newGraphUIKey);
			// Append the flow name to the runtime ids of the nodes

			appendRuntimeIdWithFlowName(flowDoc);
			
			// now prepare graph document to persist
			graphDoc.getDocumentElement().setAttribute("GraphUIKey", newGraphUIKey);
			graphDoc.getDocumentElement().setAttribute("GraphRefKey", newGraphUIKey);
			// The graph XML is parsed so the new keys and the owner also go inside the stored XML.
			// It is serialized back at the end so the record and its embedded root agree.
			String graphXML = graphDoc.getDocumentElement().getAttribute("GraphXml");
			YFCElement tElem = YFCDocument.getDocumentFor(graphXML).getDocumentElement();
			
			tElem.setAttribute("GraphUIKey", newGraphUIKey);
			tElem.setAttribute("GraphRefKey", newGraphUIKey);
			// set the owner key unless the flow is in Business Centric Mode
			YFCDocument inXML = YFCDocument.createDocument("InputXML");
			// isFlowInBCMode gets an empty InputXML document, and its IsFlowInBCMode attribute
			// decides whether the owner is applied below.
			YFCDocument outXML = isFlowInBCMode(inXML);
			boolean bFlowInBcMode = outXML.getDocumentElement().getBooleanAttribute("IsFlowInBCMode");
			// A non-empty input OwnerKey, outside BC mode, goes on the flow, the graph record, the
			// graph XML root and the Key of its Graph child when that child exists.
			if(!YFCObject.isVoid(ownerKey) && !bFlowInBcMode) {
				flowDoc.getDocumentElement().setAttribute("OwnerKey",ownerKey);
				graphDoc.getDocumentElement().setAttribute("OwnerKey",ownerKey);
				tElem.setAttribute("OwnerKey",ownerKey);
				if(!YFCObject.isVoid(tElem.getChildElement("Graph")))
					tElem.getChildElement("Graph").setAttribute("Key",ownerKey);
			}
			graphDoc.getDocumentElement().setAttribute("GraphXml", tElem.getString());
			
			// now persist flow first
			flowDoc = createFlow(flowDoc);
			
			//persist graph
			api.invoke(getContext(), "createGraphUI", graphDoc);
		}
		return flowDoc;
	}

	/**
	 * Visits every Properties element under the root in document order. Each one with a non-empty
	 * RunTimeId gets flowName + "_" + its position among all Properties elements, not among those
	 * with ids. Example: FlowName "Copy" with ids on positions 0 and 2 gives "Copy_0" and
	 * "Copy_2".
	 */
	private void appendRuntimeIdWithFlowName(YFCDocument inDoc) {
		String flowName = inDoc.getDocumentElement().getAttribute("FlowName");
		YFCNodeList propertiesList = inDoc.getDocumentElement().getElementsByTagName("Properties");
		int runtimeIdCounter = 0;
		for(int i=0; i<propertiesList.getLength(); i++) {
			YFCElement propElem = (YFCElement)propertiesList.item(i);

			if(!YFCCommon.isVoid(propElem.getAttribute("RunTimeId"))){
				propElem.setAttribute("RunTimeId", flowName + "_" + i);
				runtimeIdCounter++;
			}	
		}

	}
	

	/**
	 * Stores the whole input, flow and FlowNodeLinks together, as the GraphXml of the GraphUI
	 * found by the graph's GraphRefKey. The record is modified when it exists and created
	 * otherwise. This is why getFlowGraphDraftDoc's result still has a FlowNodeLinks child.
	 */
	public YFCDocument createFlowDraft(YFCDocument inDoc) {
		cat.info(G11N.getString("resources/afc", "Into get createFlowDraft "));
		YCPEntityApi api = YCPEntityApi.getInstance();
		YFCElement graphElem = inDoc.getDocumentElement().getChildElement("FlowNodeLinks");
		YFCDocument tDoc = YFCDocument.createDocument("GraphUI");
		tDoc.getDocumentElement().setAttribute("GraphRefKey", graphElem.getAttribute("GraphRefKey"));
		
		tDoc = api.invoke(getContext(), "listGraphUI", tDoc);
		cat.debug("ListGraphUI result is: "+tDoc.getString());
		
		
		String apiName = null;
		YFCDocument graphDoc = null;
		
		if(tDoc.getDocumentElement().getChildElement("GraphUI") != null) {
			graphDoc = YFCDocument.getDocumentFor(tDoc.getDocumentElement().getChildElement("GraphUI").getString());
			graphDoc.getDocumentElement().removeAttribute("GraphXml");
			graphDoc.getDocumentElement().setAttribute("GraphXml", inDoc.getString());
			apiName = "modifyGraphUI";
		} else {
			// The new key is set on the root and the graph before inDoc is serialized, so the
			// stored XML and the returned inDoc both carry it.
			String graphUIKey = getGraphUIKey();
			inDoc.getDocumentElement().setAttribute("GraphUIKey", graphUIKey);
			graphElem.setAttribute("GraphUIKey", graphUIKey);
			graphDoc = YFCDocument.createDocument("GraphUI");
			graphDoc.getDocumentElement().setAttribute("GraphXml", inDoc.getString());
			graphDoc.getDocumentElement().setAttributes(graphElem.getAttributes());
			apiName = "createGraphUI";
		}
		
		cat.debug("Api involved is " + apiName + " and Document sent is " + graphDoc.getString());		
		tDoc = api.invoke(getContext(), apiName, graphDoc);
		
		return inDoc;
		
	}
	
	/**
	 * Drops FlowNodeLinks from the parsed draft, leaving only the flow part.
	 */
	public YFCDocument getFlowDraftDoc(YFCDocument inDoc) {
		YFCDocument flowGraphDraftDoc = getFlowGraphDraftDoc(inDoc);
		flowGraphDraftDoc.getDocumentElement().removeChild(flowGraphDraftDoc.getDocumentElement().getChildElement("FlowNodeLinks"));
		return flowGraphDraftDoc;
	}
	public YFCDocument getGraphDraftDoc(YFCDocument inDoc) {
		YFCDocument flowGraphDraftDoc = getFlowGraphDraftDoc(inDoc);
		// Copies FlowNodeLinks' attributes onto a GraphUI root and imports its Graph child.
		YFCElement tElem = flowGraphDraftDoc.getDocumentElement().getChildElement("FlowNodeLinks");
		YFCDocument outDoc = YFCDocument.createDocument("GraphUI");
		outDoc.getDocumentElement().setAttributes(tElem.getAttributes());
		outDoc.getDocumentElement().importNode(tElem.getChildElement("Graph"));
		
		return outDoc;
	}
	
	/**
	 * Lists GraphUI records whose GraphRefKey is the FlowKey and parses the first one's GraphXml
	 * into a new document. When several match, only the first is used; when none match, it throws
	 * a YFCException naming the key.
	 */
	private YFCDocument getFlowGraphDraftDoc(YFCDocument inDoc) {
		String flowKey = inDoc.getDocumentElement().getAttribute("FlowKey");
		YFCDocument tDoc = YFCDocument.createDocument("GraphUI");
		tDoc.getDocumentElement().setAttribute("GraphRefKey", flowKey);
		YCPEntityApi api = YCPEntityApi.getInstance();
		tDoc = api.invoke(getContext(), "listGraphUI", tDoc);
		if(!YFCCommon.isVoid(tDoc.getDocumentElement().getFirstChildElement())) {
			return YFCDocument.getDocumentFor(tDoc.getDocumentElement().getFirstChildElement().getAttribute("GraphXml"));
		} else {
			throw new YFCException("Draft Graph Details not found for GraphRefKey "+flowKey);
		}
	}
	
	public YFCDocument getAdapterList(YFCDocument inDoc) {
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		YFCDocument adapterDoc = entityApi.invoke(getContext(),"listAdapter", inDoc, null);
		return adapterDoc;
	}
	
	/**
	 * Ignores inDoc and returns YCPBackendUtils' versioned API list.
	 */
	public YFCDocument getAPITemplateWithSupportedVersions(YFCDocument inDoc) {
		return YCPBackendUtils.getAPIListWithVersions();		
	}

}
