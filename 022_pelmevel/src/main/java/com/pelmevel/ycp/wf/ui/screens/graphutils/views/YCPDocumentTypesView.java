/*
 * Saves and loads the document types graph through the graph document: the saved and the draft
 * graph write the same UI XML for the process type and owner, loading hands the graph XML back to
 * the document, and no data XML is written.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.views;

import com.nwoods.jgo.JGoDocument;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * The graph of the document types and their process types, as the repository gives it. The entity names the process type
 * (ProcessTypeKey), the owner (OwnerKey) and the graph's reference (DocumentType).
 */
public class YCPDocumentTypesView extends YCPWFView {

	public YCPDocumentTypesView(JGoDocument doc, YFCElement entity) {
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

	/**
	 * Same output as the saved graph; only the GraphType set in createWFDoc tells a draft apart.
	 */
	protected void appendDraftGraphXML(YFCElement parent) {
		getDoc().appendUIXML(parent, getProcessType(), getOrg());
	}

	protected void appendDataXML(YFCElement parent) {
	}

	protected void loadGraphXML(YFCElement graphXML) {
		getDoc().setUIXML(graphXML, this);
	}

	protected YFCElement createWFDoc(YFCElement parent, boolean isDraft) {
		// The header is created in the parent's own document so it can be appended to that parent.
		YFCDocument doc = parent.getOwnerDocument();
		YFCElement ele = doc.createElement("DocumentTypesGraph");
		ele.setAttribute("ProcessTypeKey", getProcessType());
		ele.setAttribute("OwnerKey", getOrg());
		ele.setAttribute("GraphType", isDraft ? "DocumentTypesDraft" : "DocumentTypes");
		ele.setAttribute("GraphRefKey", getEntity().getAttribute("DocumentType"));
		parent.appendChild(ele);
		return ele;
	}
}
