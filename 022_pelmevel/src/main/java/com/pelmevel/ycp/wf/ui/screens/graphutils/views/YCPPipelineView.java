/*
 * Edits a pipeline graph: transactions and conditions dropped from the repository become nodes,
 * each drop ending one document transaction, and the graph is saved and loaded as UI XML through
 * the graph document; the draft and saved graphs share that XML and differ only in the GraphType
 * of their header.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.views;

import com.nwoods.jgo.JGoDocument;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * The graph of a pipeline: its transactions and conditions dropped from the repository. The entity names the process type
 * (ProcessTypeKey), the owner (OwnerKey) and the graph's reference (PipelineKey).
 */
public class YCPPipelineView extends YCPWFView {

	public YCPPipelineView(JGoDocument doc, YFCElement entity) {
		super(doc, entity);
	}

	protected String getProcessType() {
		return getEntity().getAttribute("ProcessTypeKey");
	}

	protected String getOrg() {
		return getEntity().getAttribute("OwnerKey");
	}

	protected boolean addNode(YFCElement ele, int x, int y) {
		// A document that is not modifiable refuses every drop before the repository is asked.
		if (!getDoc().isModifiable())
			return false;
		// Transactions are tried first; a key the repository no longer resolves falls through and
		// ends with false, without ending a transaction.
		if ("Transaction".equals(ele.getNodeName()) && getRepos().getTransaction(ele.getAttribute("TransactionKey")) != null) {
			selectObject(getDoc().addTransactionNode(getRepos().getTransaction(ele.getAttribute("TransactionKey")), x, y));
			// Edit name 1 marks an added transaction, 2 an added condition.
			getDoc().endTransaction(getDoc().getEditName(1));
			return true;
		}
		if ("Condition".equals(ele.getNodeName()) && getRepos().getCondition(ele.getAttribute("ConditionKey")) != null) {
			selectObject(getDoc().addConditionNode(getRepos().getCondition(ele.getAttribute("ConditionKey")), x, y));
			getDoc().endTransaction(getDoc().getEditName(2));
			return true;
		}
		return false;
	}

	protected void appendGraphXML(YFCElement parent) {
		getDoc().appendUIXML(parent, getProcessType(), getOrg());
	}

	protected void appendDraftGraphXML(YFCElement parent) {
		getDoc().appendUIXML(parent, getProcessType(), getOrg());
	}

	/**
	 * No data XML goes with this graph.
	 */
	protected void appendDataXML(YFCElement parent) {
	}

	protected void loadGraphXML(YFCElement graphXML) {
		getDoc().setUIXML(graphXML, this);
	}

	protected YFCElement createWFDoc(YFCElement parent, boolean isDraft) {
		YFCDocument doc = parent.getOwnerDocument();
		YFCElement ele = doc.createElement("PipelineGraph");
		ele.setAttribute("ProcessTypeKey", getProcessType());
		ele.setAttribute("OwnerKey", getOrg());
		ele.setAttribute("GraphType", isDraft ? "PipelineDraft" : "Pipeline");
		ele.setAttribute("GraphRefKey", getEntity().getAttribute("PipelineKey"));
		parent.appendChild(ele);
		return ele;
	}
}
