/*
 * Builds a graph view of a status's monitoring rules, taking its process type and owner from the
 * entity element's ProcessTypeKey and OwnerKey attributes. The final and draft graph XML are
 * appended the same way, from the document's UI XML for that process type and owner. Loading hands
 * the graph XML back to the document together with this view.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.views;

import com.nwoods.jgo.JGoDocument;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * The graph of a status's monitoring rules: monitor nodes added from the background menu. The entity names the process type
 * (ProcessTypeKey), the owner (OwnerKey) and the graph's reference (StatusKey).
 */
public class YCPStatusMonitorView extends YCPWFView {

	public YCPStatusMonitorView(JGoDocument doc, YFCElement entity) {
		super(doc, entity);
	}

	protected String getProcessType() {
		return getEntity().getAttribute("ProcessTypeKey");
	}

	protected String getOrg() {
		return getEntity().getAttribute("OwnerKey");
	}

	protected boolean addNode(YFCElement ele, int x, int y) {
		if (!getDoc().isModifiable())
			return false;
		return false;
	}

	protected void appendGraphXML(YFCElement parent) {
		getDoc().appendUIXML(parent, getProcessType(), getOrg());
	}

	protected void appendDraftGraphXML(YFCElement parent) {
		getDoc().appendUIXML(parent, getProcessType(), getOrg());
	}

	protected void appendDataXML(YFCElement parent) {
	}

	protected void loadGraphXML(YFCElement graphXML) {
		getDoc().setUIXML(graphXML, this);
	}

	protected YFCElement createWFDoc(YFCElement parent, boolean isDraft) {
		YFCDocument doc = parent.getOwnerDocument();
		YFCElement ele = doc.createElement("StatusMonitorGraph");
		ele.setAttribute("ProcessTypeKey", getProcessType());
		ele.setAttribute("OwnerKey", getOrg());
		// Only isDraft tells the two graph types apart, and GraphRefKey ties either one to the
		// entity's StatusKey.
		ele.setAttribute("GraphType", isDraft ? "StatusMonitorDraft" : "StatusMonitor");
		ele.setAttribute("GraphRefKey", getEntity().getAttribute("StatusKey"));
		parent.appendChild(ele);
		return ele;
	}
}
