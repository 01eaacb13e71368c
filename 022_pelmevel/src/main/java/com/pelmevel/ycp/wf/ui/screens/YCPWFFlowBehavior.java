package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFFlow;
import com.pelmevel.ycp.wf.ui.screens.graphutils.YCPWFGraph;
import com.pelmevel.ycp.wf.ui.screens.graphutils.views.YCPFlowView;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.Map;

/**
 * The service definition (flow) editor: its graph in a flow view, the property panel of the
 * flow, node or link chosen beside it (made by the property panel factory), saved with
 * saveFlow. The model element is the Flow (FlowKey, FlowName, ProcessTypeKey ...).
 */
public class YCPWFFlowBehavior extends YCPWFBehavior {
	private YCPWFFlow myForm;
	private YCPFlowView flowView;
	private YCPWFGraph graph;
	private YFCElement flow;

	public YFCBehavior.EventHandler[] getEventHandlers() {
		return new YFCBehavior.EventHandler[] {
				new YFCBehavior.EventHandler("btnSave", "btnSaveActionPerformed", "action", "actionPerformed")};
	}

	public void btnSaveActionPerformed(ActionEvent event) {
		saveData();
	}

	/**
	 * Reads the flow named by the Flow element given (FlowKey, DraftName), or the model element
	 * of the form parameters, and shows its graph.
	 */
	public void init(Object obj) {
		// Only a Map of form parameters goes to super; when a Flow element is passed, super gets
		// null and the element is read below.
		super.init(obj instanceof Map ? obj : null);
		// Without a Flow element, FlowKey and DraftName come from the form parameters' model
		// element.
		YFCElement in = obj instanceof YFCElement ? (YFCElement) obj : getModelElement();
		YFCDocument inDoc = YFCDocument.createDocument("Flow");
		inDoc.getDocumentElement().setAttribute("FlowKey", in.getAttribute("FlowKey"));
		inDoc.getDocumentElement().setAttribute("DraftName", in.getAttribute("DraftName"));
		// A draft name selects the draft document; otherwise the saved flow is read.
		flow = callApi(YFCObject.isVoid(in.getAttribute("DraftName")) ? "getFlow" : "getFlowDraftDoc", inDoc)
				.getDocumentElement();
		// Process type and calling organization from the form parameters win; the flow's values
		// only fill the gaps.
		if (getProcessType() == null)
			setProcessType(flow.getAttribute("ProcessTypeKey"));
		if (getCallingOrganizationCode() == null)
			setCallingOrganizationCode(flow.getAttribute("OwnerKey"));
		// Stamped on the flow so that saveFlow receives it, since saveData copies the flow's
		// attributes.
		flow.setAttribute("CallingOrganizationCode", getCallingOrganizationCode());
		myForm = (YCPWFFlow) getForm();
		myForm.setTitle(getString("Service_Definition") + ": " + flow.getAttribute("FlowName"));
		// The graph is created before the view, which needs it.
		graph = new YCPWFGraph(getProcessType(), getCallingOrganizationCode());
		flowView = new YCPFlowView(graph, flow);
		flowView.setBehavior(this);
		flowView.setOwnerPanel(myForm);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		myForm.pnlView.add(flowView, gbc);
		// The server returns the graph layout for the element the view builds; the view then loads
		// it.
		YFCDocument graphXML = callApi("getGraph", flowView.createGraph(isDraft()).getOwnerDocument());
		flowView.loadGraph(graphXML.getDocumentElement());
		// A new, empty flow gets start and end nodes.
		if (graph.isEmpty())
			flowView.addDefaultStartEndNode();
		// Loading and the default nodes are not offered to undo.
		graph.getUndoManager().discardAllEdits();
		setModel(flow);
		showPropertyPanelForId(getFlowPropertyPanelId());
	}

	private boolean isDraft() {
		return !YFCObject.isVoid(flow.getAttribute("DraftName"));
	}

	/** The id under which the property panel of the flow itself is kept. */
	public String getFlowPropertyPanelId() {
		// For example, FlowKey "F1" gives "YCPIF008F1".
		return "YCPIF008" + flow.getAttribute("FlowKey");
	}

	/** The Node element of a new pass through component. */
	public YFCElement getPassthroughNodeTemplateElem() {
		YFCElement node = YFCDocument.createDocument("Node").getDocumentElement();
		node.setAttribute("NodeType", "PassThrough");
		node.setAttribute("NodeGroup", "Flow");
		node.setAttribute("NodeText", "Pass_Through");
		// The current time in milliseconds is the node id; two nodes made in the same millisecond
		// get the same id.
		node.setAttribute("NodeId", System.currentTimeMillis());
		node.createChild("Properties");
		return node;
	}

	private YCPWFPropertyPanelFactory getPanelFactory() {
		// One factory per FlowKey, so the panels are kept per flow.
		return YCPWFPropertyPanelFactory.getInstance(flow.getAttribute("FlowKey"));
	}

	/** Shows the panel kept under the id, or the flow's own panel. */
	public void showPropertyPanelForId(String id) {
		YFCPanel panel = getPanelFactory().getYFCPanelForKey(id);
		// An unknown id falls back to the flow's own panel.
		if (panel == null)
			panel = getPanelFactory().getPropertyPanel(flow);
		showPropertyPanel(panel);
	}

	public void showNodePropertyPanel(int nodeType, YFCElement node) {
		showPropertyPanel(getPanelFactory().getPropertyPanelForNode(getPanelFactory().getResourceForNodeType(nodeType), node));
	}

	public void showLinkPropertyPanel(YFCElement link) {
		showPropertyPanel(getPanelFactory().getPropertyPanelForLink(link));
	}

	private void showPropertyPanel(YFCPanel panel) {
		myForm.pnlPropertyHolder.removeAll();
		// The holder is emptied and laid out again on every call; a null panel leaves it empty.
		myForm.pnlPropertyHolder.setLayout(new BorderLayout());
		if (panel != null)
			myForm.pnlPropertyHolder.add(panel, BorderLayout.CENTER);
		// revalidate and repaint are needed after the children of a shown container change.
		myForm.pnlPropertyHolder.revalidate();
		myForm.pnlPropertyHolder.repaint();
	}

	/** Sends the flow with its components, links and graph to saveFlow. */
	protected boolean saveData() {
		// A validation message stops the save before anything is built.
		String msg = flowView.validateView();
		if (msg != null) {
			showError(msg);
			return false;
		}
		YFCDocument doc = YFCDocument.createDocument("Flow");
		YFCElement out = doc.getDocumentElement();
		out.setAttributes(flow.getAttributes());
		flowView.appendData(out);
		// If the components' data could not be gathered, the save stops here without a message.
		if (!flowView.getIfFlowDataCorrectlyMined())
			return false;
		YFCElement gele = flowView.createGraph(isDraft());
		flowView.appendGraph(gele);
		YFCElement graphNode = out.createChild("GraphUIList").createChild("GraphUI");
		graphNode.setAttributes(gele.getAttributes());
		// The graph also goes out as its XML text in GraphXml.
		graphNode.setAttribute("GraphXml", gele.getOwnerDocument().getString());
		callApi("saveFlow", doc);
		// After saving, the undo history and the modified flags are cleared so the flow no longer
		// counts as changed.
		graph.getUndoManager().discardAllEdits();
		flowView.setViewModifiedStatus(false);
		setModelChanged(false);
		return true;
	}
}
