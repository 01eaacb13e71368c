package com.pelmevel.ycp.wf.ui.backend;

import com.pelmevel.shared.dbclasses.YFS_ActionDBHome;
import com.pelmevel.shared.dbclasses.YFS_ConditionDBHome;
import com.pelmevel.shared.dbclasses.YFS_EventDBHome;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_Event_ConditionBase;
import com.pelmevel.shared.dbclasses.YFS_Event_ConditionDBHome;
import com.pelmevel.shared.dbclasses.YFS_Graph_UIBase;
import com.pelmevel.shared.dbclasses.YFS_Graph_UIDBHome;
import com.pelmevel.shared.dbclasses.YFS_StatusDBHome;
import com.pelmevel.shared.dbclasses.YFS_SubFlowBase;
import com.pelmevel.shared.dbclasses.YFS_SubFlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.util.YFSServlet;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Iterator;
import java.util.List;

/**
 * The workflow editor's repository servlet (posted to as ...ycp.wf.ui.backend.YCPWFRepositoryAPI):
 * the process model of a process type read from the program's tables (transactions with their
 * events, statuses, conditions, actions, the editor's graphs) and the transactions and graphs
 * the editor saves written back.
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
		addAll(trans, YFS_TransactionDBHome.getInstance(), null, null);
		for (Iterator it = trans.getChildren(); it.hasNext();) {
			YFCElement tran = (YFCElement) it.next();
			// the schema keeps neither column on YFS_TRANSACTION: the transaction is the repository's
			tran.setAttribute("ProcessTypeKey", processType);
			tran.setAttribute("OwnerKey", repos.getAttribute("OwnerKey"));
			addAll(tran.createChild("EventList"), YFS_EventDBHome.getInstance(), "TRANSACTION_KEY", tran.getAttribute("TransactionKey"));
		}
		addAll(repos.createChild("ConditionList"), YFS_ConditionDBHome.getInstance(), "PROCESS_TYPE_KEY", processType);
		addAll(repos.createChild("ActionList").createChild("ActionGroup"), YFS_ActionDBHome.getInstance(), null, null);
		return out;
	}

	/** getProcessTypeList: the process types the statuses of the model belong to (no table of their own). */
	public YFCDocument getProcessTypeList(YFCDocument inDoc) {
		YFCDocument out = YFCDocument.createDocument("ProcessTypeList");
		java.util.Set<String> keys = new java.util.TreeSet<String>();
		for (Object st : list(YFS_StatusDBHome.getInstance(), null, null))
			keys.add(String.valueOf(((YFCEntity) st).getAttrForXMLName("ProcessTypeKey")).trim());
		for (String key : keys)
			out.getDocumentElement().createChild("ProcessType").setAttribute("ProcessTypeKey", key);
		return out;
	}

	/** listFlows: the service definitions (YFS_FLOW) of the flow type asked for. */
	public YFCDocument listFlows(YFCDocument inDoc) {
		YFCDocument out = YFCDocument.createDocument("FlowList");
		String type = inDoc.getDocumentElement().getAttribute("FlowType");
		addAll(out.getDocumentElement(), YFS_FlowDBHome.getInstance(), YFCCommon.isVoid(type) ? null : "FLOW_TYPE", type);
		return out;
	}

	/** The base transactions are not held in the program's schema: the input back. */
	public YFCDocument getBaseTransaction(YFCDocument inDoc) {
		return inDoc;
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
		save(YFS_TransactionDBHome.getInstance(), tran, "TransactionKey");
		for (Iterator it = tran.getElementsByTagName("Event").iterator(); it.hasNext();) {
			YFCElement event = (YFCElement) it.next();
			event.setAttribute("TransactionKey", tran.getAttribute("TransactionKey"));
			save(YFS_EventDBHome.getInstance(), event, "EventKey");
			YFCElement conds = event.getChildElement("EventConditionList");
			if (conds != null) {
				YFS_Event_ConditionDBHome home = YFS_Event_ConditionDBHome.getInstance();
				for (Object old : list(home, "EVENT_KEY", event.getAttribute("EventKey")))
					home.delete(getContext(), (YFS_Event_ConditionBase) old);
				for (Iterator c = conds.getChildren(); c.hasNext();) {
					YFCElement cond = (YFCElement) c.next();
					cond.setAttribute("EventKey", event.getAttribute("EventKey"));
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

	/** saveFlow: keeps the flow's graphs. */
	public YFCDocument saveFlow(YFCDocument inDoc) {
		saveGraphs(inDoc.getDocumentElement());
		return inDoc;
	}

	private void saveGraphs(YFCElement ele) {
		for (Iterator it = ele.getElementsByTagName("GraphUI").iterator(); it.hasNext();) {
			YFCElement g = (YFCElement) it.next();
			YFCElement row = YFCDocument.createDocument("GraphUI").getDocumentElement();
			row.setAttribute("GraphUIKey", g.getAttribute("GraphRefKey"));
			row.setAttribute("GraphXml", g.getAttribute("GraphXml"));
			save(YFS_Graph_UIDBHome.getInstance(), row, "GraphUIKey");
		}
	}

	/** Inserts the element's row (a new key when it has none) or updates the one with its key. */
	private void save(YFCEntityDBHome home, YFCElement ele, String keyAttr) {
		String key = ele.getAttribute(keyAttr);
		YFCEntity entity = YFCCommon.isVoid(key) ? null : home.selectWithPK(getContext(), key);
		boolean insert = entity == null;
		if (insert)
			entity = home.newEntityInstance(getContext());
		entity.readXML(ele);
		if (insert) {
			home.insert(getContext(), entity);
			ele.setAttribute(keyAttr, String.valueOf(entity.getAttrForXMLName(keyAttr)));
		} else
			home.update(getContext(), entity);
	}

	private List list(YFCEntityDBHome home, String column, String value) {
		PLTQueryBuilder qb = new PLTQueryBuilder(home);
		if (column != null)
			qb.appendString(column, "=", value);
		return home.listWithWhere(getContext(), qb, 5000);
	}

	private void addAll(YFCElement parent, YFCEntityDBHome home, String column, String value) {
		YFCDocument doc = parent.getOwnerDocument();
		for (Object e : list(home, column, value))
			parent.importNode(((YFCEntity) e).getXML(doc, null));
	}
}
