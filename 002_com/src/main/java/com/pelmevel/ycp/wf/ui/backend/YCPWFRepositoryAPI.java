package com.pelmevel.ycp.wf.ui.backend;

import com.pelmevel.shared.dbclasses.YFS_ActionDBHome;
import com.pelmevel.shared.dbclasses.YFS_Base_TransactionDBHome;
import com.pelmevel.shared.dbclasses.YFS_ConditionBase;
import com.pelmevel.shared.dbclasses.YFS_ConditionDBHome;
import com.pelmevel.shared.dbclasses.YFS_EventDBHome;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_Event_ConditionBase;
import com.pelmevel.shared.dbclasses.YFS_Event_ConditionDBHome;
import com.pelmevel.shared.dbclasses.YFS_Graph_UIBase;
import com.pelmevel.shared.dbclasses.YFS_Graph_UIDBHome;
import com.pelmevel.shared.dbclasses.YFS_Process_TypeBase;
import com.pelmevel.shared.dbclasses.YFS_Process_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_StatusDBHome;
import com.pelmevel.shared.dbclasses.YFS_SubFlowBase;
import com.pelmevel.shared.dbclasses.YFS_SubFlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.util.YFSServlet;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The workflow editor's repository servlet (posted to as ...ycp.wf.ui.backend.YCPWFRepositoryAPI):
 * the process model of a process type read from the program's tables (transactions with their
 * events, statuses, conditions, actions, the editor's graphs) and the transactions and graphs
 * the editor saves written back; the service definitions (YFS_FLOW with the nodes and links of
 * its sub flows, YFS_SUB_FLOW.CONFIG_XML, as the integration server reads them) and the
 * conditions the editor reads and saves.
 */
public class YCPWFRepositoryAPI extends YFSServlet {

	/** getRepository: statuses, transactions (with events), conditions and actions of the process type. */
	public YFCDocument getRepository(YFCDocument inDoc) {
		String processType = inDoc.getDocumentElement().getAttribute("ProcessTypeKey");
		YFCDocument out = YFCDocument.createDocument("Repository");
		YFCElement repos = out.getDocumentElement();
		repos.setAttribute("ProcessTypeKey", processType);
		repos.setAttribute("OwnerKey", inDoc.getDocumentElement().getAttribute("CallingOrganizationCode"));
		addAll(repos.createChild("StatusList"), YFS_StatusDBHome.getInstance(), "PROCESS_TYPE_KEY", processType);
		YFCElement trans = repos.createChild("TransactionList");
		addAll(trans, YFS_TransactionDBHome.getInstance(), "PROCESS_TYPE_KEY", processType);
		// These are the transaction elements just imported. Each one gets its own events, looked
		// up by the TransactionKey it carries.
		for (Iterator it = trans.getChildren(); it.hasNext();) {
			YFCElement tran = (YFCElement) it.next();
			addAll(tran.createChild("EventList"), YFS_EventDBHome.getInstance(), "TRANSACTION_KEY", tran.getAttribute("TransactionKey"));
		}
		addAll(repos.createChild("ConditionList"), YFS_ConditionDBHome.getInstance(), "PROCESS_TYPE_KEY", processType);
		// A null column means no filter. Every action is listed, whatever the process type, inside
		// one ActionGroup.
		addAll(repos.createChild("ActionList").createChild("ActionGroup"), YFS_ActionDBHome.getInstance(), null, null);
		return out;
	}

	/** getProcessTypeList: the process types (YFS_PROCESS_TYPE). */
	public YFCDocument getProcessTypeList(YFCDocument inDoc) {
		YFCDocument out = YFCDocument.createDocument("ProcessTypeList");
		addAll(out.getDocumentElement(), YFS_Process_TypeDBHome.getInstance(), null, null);
		return out;
	}

	/** listFlows: the service definitions (YFS_FLOW) of the flow type asked for. */
	public YFCDocument listFlows(YFCDocument inDoc) {
		YFCDocument out = YFCDocument.createDocument("FlowList");
		String type = inDoc.getDocumentElement().getAttribute("FlowType");
		// A void FlowType lists every flow rather than matching an empty type.
		addAll(out.getDocumentElement(), YFS_FlowDBHome.getInstance(), YFCCommon.isVoid(type) ? null : "FLOW_TYPE", type);
		return out;
	}

	/** getBaseTransaction: the base transaction (YFS_BASE_TRANSACTION) of the BaseTransactionKey, else the input. */
	public YFCDocument getBaseTransaction(YFCDocument inDoc) {
		YFCEntity base = YFS_Base_TransactionDBHome.getInstance().selectWithPK(getContext(),
				inDoc.getDocumentElement().getAttribute("BaseTransactionKey"));
		// An unknown or void key answers the request unchanged.
		return base == null ? inDoc : toDocument(base);
	}

	/**
	 * getEventDtlMasterData: the event with the versions of it that are still supported; the
	 * schema keeps only the version an event is on (YFS_EVENT.VERSION), none earlier.
	 */
	public YFCDocument getEventDtlMasterData(YFCDocument inDoc) {
		// The count is always zero. The element is added to the input document, which is returned
		// as the answer.
		inDoc.getDocumentElement().createChild("MasterData").createChild("EventSupportedVersionList")
				.setAttribute("TotalNumberOfRecords", "0");
		return inDoc;
	}

	/** getListenerStatusList: the statuses of the process type listened to, as pipeline listeners. */
	public YFCDocument getListenerStatusList(YFCDocument inDoc) {
		String processType = inDoc.getDocumentElement().getAttribute("ListeningToProcessTypeKey");
		YFCDocument out = YFCDocument.createDocument("PipelineListenerList");
		// Like every list here, at most 5000 statuses come back.
		for (Object o : list(YFS_StatusDBHome.getInstance(), "PROCESS_TYPE_KEY", processType)) {
			YFCEntity sts = (YFCEntity) o;
			YFCElement l = out.getDocumentElement().createChild("PipelineListener");
			l.setAttribute("ListeningToStatus", trim(sts.getAttrForXMLName("Status")));
			l.setAttribute("ListeningToStatusKey", trim(sts.getAttrForXMLName("StatusKey")));
			l.setAttribute("ListeningToProcessTypeKey", processType);
			l.setAttribute("Status", trim(sts.getAttrForXMLName("Status")));
			l.setAttribute("StatusName", trim(sts.getAttrForXMLName("StatusName")));
		}
		return out;
	}

	/**
	 * getConditionBuilderInput: the entity XML the condition builder offers for the process type:
	 * the condition template (template/condition) named by the file prefix and the base process type.
	 */
	public YFCDocument getConditionBuilderInput(YFCDocument inDoc) {
		YFCElement in = inDoc.getDocumentElement();
		String processType = in.getAttribute("ProcessTypeKey");
		YFS_Process_TypeBase pt = (YFS_Process_TypeBase) YFS_Process_TypeDBHome.getInstance().selectWithPK(getContext(), processType);
		// A process type with a base uses the base's template. The key is trimmed before it
		// becomes part of the template name.
		if (pt != null && !YFCCommon.isVoid(pt.getBase_Process_Type_Key()))
			processType = pt.getBase_Process_Type_Key().trim();
		YFCDocument template = YCPTemplateManager.getInstance().getConditionTemplate(getContext(),
				(YFCCommon.isVoid(in.getAttribute("FilePrefix")) ? "" : in.getAttribute("FilePrefix")) + processType, null);
		// When no template is found, an empty ConditionBuilder answers rather than null.
		return template == null ? YFCDocument.createDocument("ConditionBuilder") : template;
	}

	public YFCDocument createCondition(YFCDocument inDoc) {
		// Goes through save, so a ConditionKey that already exists updates that row instead of
		// inserting.
		return saveCondition(inDoc);
	}

	/** Updates a kept condition; a key that is not there fails, nothing is inserted. */
	public YFCDocument updateCondition(YFCDocument inDoc) {
		String key = inDoc.getDocumentElement().getAttribute("ConditionKey");
		// Checked first because save would otherwise insert a row under a missing key.
		if (YFCCommon.isVoid(key) || YFS_ConditionDBHome.getInstance().selectWithPK(getContext(), key) == null) {
			YFCException ex = new YFCException("Record to update not found");
			ex.setAttribute("TableName", "YFS_CONDITION");
			ex.setAttribute("PrimaryKey", key);
			throw ex;
		}
		return saveCondition(inDoc);
	}

	/** Writes the condition (YFS_CONDITION) and answers it as the table keeps it. */
	private YFCDocument saveCondition(YFCDocument inDoc) {
		save(YFS_ConditionDBHome.getInstance(), inDoc.getDocumentElement(), "ConditionKey");
		// save wrote a new key back into ConditionKey, so an inserted row is found here too.
		YFS_ConditionBase cond = (YFS_ConditionBase) YFS_ConditionDBHome.getInstance().selectWithPK(getContext(),
				inDoc.getDocumentElement().getAttribute("ConditionKey"));
		return toDocument(cond);
	}

	/**
	 * getLinkTemplate: the link (with the properties it starts with) for a link to or from a
	 * transport, from the link templates by TransportType, with the Type and IsReceiver asked for.
	 */
	public YFCDocument getLinkTemplate(YFCDocument inDoc) {
		YFCElement in = inDoc.getDocumentElement();
		YFCElement found = null;
		// The first template whose TransportType is void or names the asked type as a whole
		// space-separated word wins. For example, "FILE JMS" matches "JMS" but not "MS". File
		// order matters, and a void template catches every type after it.
		for (Iterator it = getLinkTemplates().getDocumentElement().getChildren(); it.hasNext() && found == null;) {
			YFCElement t = (YFCElement) it.next();
			if (YFCCommon.isVoid(t.getAttribute("TransportType"))
					|| (" " + t.getAttribute("TransportType") + " ").contains(" " + in.getAttribute("TransportType") + " "))
				found = t;
		}
		// Parsed from its string, so the attributes set below go to a new document and not to the
		// shared templates.
		YFCDocument out = YFCDocument.getDocumentFor(found.getString());
		YFCElement link = out.getDocumentElement();
		link.setAttribute("Type", in.getAttribute("Type"));
		link.setAttribute("TransportType", in.getAttribute("TransportType"));
		link.setAttribute("IsReceiver", in.getAttribute("IsReceiver"));
		// A new link starts unconnected and without a condition.
		link.setAttribute("FromNode", "");
		link.setAttribute("ToNode", "");
		link.setAttribute("ConditionValue", "");
		return out;
	}

	private static YFCDocument linkTemplates;

	/**
	 * Parsed once and shared by all requests. If parsing fails, the field stays null, so the next
	 * call tries again.
	 */
	private static synchronized YFCDocument getLinkTemplates() {
		if (linkTemplates == null) {
			try {
				linkTemplates = YFCDocument.parse(YCPWFRepositoryAPI.class.getResourceAsStream("LinkTemplates.xml"));
			} catch (Exception ex) {
				throw new YFCException(ex);
			}
		}
		return linkTemplates;
	}

	/**
	 * getFlow: the service definition (YFS_FLOW) with the nodes and links of its sub flows
	 * (CONFIG_XML, in their order) as FlowComponents; its graph is kept under the flow's key.
	 */
	public YFCDocument getFlow(YFCDocument inDoc) {
		String key = inDoc.getDocumentElement().getAttribute("FlowKey");
		YFCEntity flow = YFS_FlowDBHome.getInstance().selectWithPK(getContext(), key);
		if (flow == null)
			return inDoc;
		YFCDocument out = toDocument(flow);
		YFCElement root = out.getDocumentElement();
		// The flow's graph is kept under the flow's own key, the GraphRefKey that saveFlow's
		// graphs are written with.
		root.setAttribute("GraphUIKey", key);
		YFCElement comps = root.createChild("FlowComponents");
		for (Object o : subFlows(key)) {
			String config = ((YFS_SubFlowBase) o).getConfigXML();
			// Configurations that are void or not XML (not starting with "<") are skipped rather
			// than parsed.
			if (YFCCommon.isVoid(config) || !config.trim().startsWith("<"))
				continue;
			// The children of each sub flow's root are appended in SeqNo order. saveFlow stores
			// the whole FlowComponents element, so this reads its nodes and links back.
			for (Iterator it = YFCDocument.getDocumentFor(config).getDocumentElement().getChildren(); it.hasNext();)
				comps.importNode((YFCElement) it.next());
		}
		return out;
	}

	/** The sub flows of the flow by their sequence number. */
	private List subFlows(String flowKey) {
		List subs = list(YFS_SubFlowDBHome.getInstance(), "FLOW_KEY", flowKey);
		// Sorted here so that callers can rely on SeqNo order, whatever order the query returns.
		Collections.sort(subs, new Comparator() {
			public int compare(Object a, Object b) {
				return Long.compare(((YFS_SubFlowBase) a).getSeqNo(), ((YFS_SubFlowBase) b).getSeqNo());
			}
		});
		return subs;
	}

	/*
	 * Task queue types, document types, hold levels, common codes and pipeline listeners have no
	 * tables in the program's schema: their lists are empty.
	 */
	public YFCDocument getTaskQKeyTypes(YFCDocument inDoc) {
		return YFCDocument.createDocument("ProcessTaskTypeList");
	}

	public YFCDocument listChainedDocTypes(YFCDocument inDoc) {
		return YFCDocument.createDocument("DocumentTypeList");
	}

	public YFCDocument listDerivedDocTypes(YFCDocument inDoc) {
		return YFCDocument.createDocument("DocumentTypeList");
	}

	public YFCDocument listHoldEffectLevels(YFCDocument inDoc) {
		return YFCDocument.createDocument("ProcessTranHoldLevels");
	}

	public YFCDocument listCommonCodes(YFCDocument inDoc) {
		return YFCDocument.createDocument("CommonCodes");
	}

	public YFCDocument getPipelineListeners(YFCDocument inDoc) {
		return YFCDocument.createDocument("PipelineListenerList");
	}

	/** getGraph: the graph kept under the GraphRefKey, else the input. */
	public YFCDocument getGraph(YFCDocument inDoc) {
		YFS_Graph_UIBase graph = (YFS_Graph_UIBase) YFS_Graph_UIDBHome.getInstance().selectWithPK(getContext(),
				inDoc.getDocumentElement().getAttribute("GraphRefKey"));
		return graph == null ? inDoc : YFCDocument.getDocumentFor(graph.getGraph_Xml());
	}

	public YFCDocument createTransaction(YFCDocument inDoc) {
		return saveTransaction(inDoc);
	}

	public YFCDocument modifyTransaction(YFCDocument inDoc) {
		return saveTransaction(inDoc);
	}

	/**
	 * Writes the transaction, its events with their event conditions (in place of the ones kept)
	 * and the graphs of its events.
	 */
	private YFCDocument saveTransaction(YFCDocument inDoc) {
		YFCElement tran = inDoc.getDocumentElement();
		// Must come first: for a new transaction, save writes the generated TransactionKey that
		// the events take below.
		save(YFS_TransactionDBHome.getInstance(), tran, "TransactionKey");
		for (Iterator it = tran.getElementsByTagName("Event").iterator(); it.hasNext();) {
			YFCElement event = (YFCElement) it.next();
			event.setAttribute("TransactionKey", tran.getAttribute("TransactionKey"));
			save(YFS_EventDBHome.getInstance(), event, "EventKey");
			YFCElement conds = event.getChildElement("EventConditionList");
			// Without an EventConditionList, the kept conditions stay. An empty list deletes them
			// all.
			if (conds != null) {
				YFS_Event_ConditionDBHome home = YFS_Event_ConditionDBHome.getInstance();
				for (Object old : list(home, "EVENT_KEY", event.getAttribute("EventKey")))
					home.delete(getContext(), (YFS_Event_ConditionBase) old);
				for (Iterator c = conds.getChildren(); c.hasNext();) {
					YFCElement cond = (YFCElement) c.next();
					cond.setAttribute("EventKey", event.getAttribute("EventKey"));
					// The key is removed so that each condition is inserted as a new row after the
					// old ones were deleted.
					cond.removeAttribute("EventConditionKey");
					save(home, cond, "EventConditionKey");
				}
			}
			saveGraphs(event);
		}
		return inDoc;
	}

	/**
	 * modifyAgentCriteriaFlowDetailsWhenTransactionSaved: the agent criteria of the sub flows
	 * (CONFIG_XML) that run the transaction take its AgentJavaClass.
	 */
	public YFCDocument modifyAgentCriteriaFlowDetailsWhenTransactionSaved(YFCDocument inDoc) {
		YFCElement in = inDoc.getDocumentElement();
		YFS_SubFlowDBHome home = YFS_SubFlowDBHome.getInstance();
		// Every sub flow is scanned, because the TransactionKey is only inside CONFIG_XML and not
		// in a column.
		for (Object o : list(home, null, null)) {
			YFS_SubFlowBase sub = (YFS_SubFlowBase) o;
			if (YFCCommon.isVoid(sub.getConfigXML()) || !sub.getConfigXML().trim().startsWith("<"))
				continue;
			YFCDocument config = YFCDocument.getDocumentFor(sub.getConfigXML());
			if (in.getAttribute("TransactionKey").equals(config.getDocumentElement().getAttribute("TransactionKey"))) {
				config.getDocumentElement().setAttribute("AgentJavaClass", in.getAttribute("AgentJavaClass"));
				sub.setConfigXML(config.getString());
				home.update(getContext(), sub);
			}
		}
		return inDoc;
	}

	/**
	 * saveFlow: writes the flow (YFS_FLOW), its nodes and links as the configuration of its sub
	 * flow (in place of the ones kept; the server of the first one stays) and its graphs.
	 */
	public YFCDocument saveFlow(YFCDocument inDoc) {
		YFCElement flow = inDoc.getDocumentElement();
		save(YFS_FlowDBHome.getInstance(), flow, "FlowKey");
		YFCElement comps = flow.getChildElement("FlowComponents");
		// Without FlowComponents, the kept sub flows are left as they are.
		if (comps != null) {
			YFS_SubFlowDBHome home = YFS_SubFlowDBHome.getInstance();
			String serverKey = null;
			for (Object old : subFlows(flow.getAttribute("FlowKey"))) {
				// subFlows sorts by SeqNo, so the server kept is that of the lowest SeqNo. With no
				// sub flows, ServerKey stays null.
				if (serverKey == null)
					serverKey = ((YFS_SubFlowBase) old).getServer_Key();
				home.delete(getContext(), (YFS_SubFlowBase) old);
			}
			// All old sub flows are replaced by this single one, SeqNo 1, holding every node and
			// link.
			YFCElement sub = YFCDocument.createDocument("SubFlow").getDocumentElement();
			sub.setAttribute("FlowKey", flow.getAttribute("FlowKey"));
			sub.setAttribute("ServerKey", serverKey);
			sub.setAttribute("SubFlowName", flow.getAttribute("FlowName"));
			sub.setAttribute("SeqNo", "1");
			sub.setAttribute("ConfigXML", comps.getString());
			save(home, sub, "SubFlowKey");
		}
		saveGraphs(flow);
		return inDoc;
	}

	private void saveGraphs(YFCElement ele) {
		for (Iterator it = ele.getElementsByTagName("GraphUI").iterator(); it.hasNext();) {
			YFCElement g = (YFCElement) it.next();
			YFCElement row = YFCDocument.createDocument("GraphUI").getDocumentElement();
			// The GraphRefKey becomes the row's key. A void one inserts under a new key, which is
			// written to row and not back to the input.
			row.setAttribute("GraphUIKey", g.getAttribute("GraphRefKey"));
			row.setAttribute("GraphXml", g.getAttribute("GraphXml"));
			save(YFS_Graph_UIDBHome.getInstance(), row, "GraphUIKey");
		}
	}

	/** Inserts the element's row (a new key when it has none) or updates the one with its key. */
	private void save(YFCEntityDBHome home, YFCElement ele, String keyAttr) {
		String key = ele.getAttribute(keyAttr);
		// A void key, or one with no row, means insert. Otherwise the kept row is updated with the
		// element's attributes.
		YFCEntity entity = YFCCommon.isVoid(key) ? null : home.selectWithPK(getContext(), key);
		boolean insert = entity == null;
		if (insert)
			entity = home.newEntityInstance(getContext());
		entity.readXML(ele);
		if (insert) {
			home.insert(getContext(), entity);
			// The key is written back into the element so that callers can use it, such as the
			// events' TransactionKey or saveCondition's select.
			ele.setAttribute(keyAttr, String.valueOf(entity.getAttrForXMLName(keyAttr)));
		} else
			home.update(getContext(), entity);
	}

	private List list(YFCEntityDBHome home, String column, String value) {
		PLTQueryBuilder qb = new PLTQueryBuilder(home);
		// A null column selects the whole table.
		if (column != null)
			qb.appendString(column, "=", value);
		// Only the first 5000 rows come back. Any rows beyond that are not returned.
		return home.listWithWhere(getContext(), qb, 5000);
	}

	private static YFCDocument toDocument(YFCEntity entity) {
		YFCDocument doc = YFCDocument.createDocument();
		doc.appendChild(entity.getXML(doc, null));
		return doc;
	}

	private static String trim(Object value) {
		// Null becomes "", and padding from the column is trimmed off.
		return value == null ? "" : String.valueOf(value).trim();
	}

	private void addAll(YFCElement parent, YFCEntityDBHome home, String column, String value) {
		YFCDocument doc = parent.getOwnerDocument();
		for (Object e : list(home, column, value))
			parent.importNode(((YFCEntity) e).getXML(doc, null));
	}
}
