/*
 * Edits a single flow as a graph, with its data loaded at init, and writes it back as XML.
 * initView reads the entity's DraftName to choose draft or live mode, then loads the flow through
 * YCPWFFlowManager into flowDocWithNodeLinks. The real-time, outgoing and process-type checks used
 * while adding nodes and links all read that loaded flow. Drops go through addNode, and user links
 * go through newLink, which checks validateLink, then picks a link template, then applies the
 * condition-node rules. Saving calls appendDataXML or appendDraftDataXML first, which refresh
 * every node and sender link from its open property panel and set flowDataCorrectlyGot;
 * appendGraphXML then runs only while that flag is still true.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.views;

import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoPort;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.YCPWFFlowBehavior;
import com.pelmevel.ycp.wf.ui.screens.YCPWFPropertyPanelFactory;
import com.pelmevel.ycp.wf.ui.screens.graphutils.YCPNodeText;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPFlowLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPFlowSimpleLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPWFLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPFlowModelElementHelper;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPFlowAdapterNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPFlowComponentNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPFlowConditionNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPFlowNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPStartEndNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPTransportNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPWFNode;
import com.pelmevel.ycp.wf.ui.screens.util.YCPFlowConsts;
import com.pelmevel.ycp.wf.ui.screens.util.YCPUIConsts;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFFlowManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;

public class YCPFlowView extends YCPWFView
implements YCPUIConsts,YCPUIChangeListener,YCPFlowConsts{
	
	/**
	 * Flow-specific UI helper set through setBehavior; addNode, newLink, fireDelete and
	 * doBackgroundClick dereference it, so it must be set before those run.
	 */
	private YCPWFFlowBehavior behavior;
	/**
	 * Limits fireAddStartEndNode to one start node; addStartEndNode(true) and setStartNodeAdded
	 * set it, and nothing in this class sets it back to false.
	 */
	private boolean startNodePresent  = false;
	/**
	 * Owner document for simple link elements; each getSimpleLinkElem call appends one more Link
	 * child to its root element.
	 */
	private YFCDocument simpleLinkDoc = YFCDocument.createDocument("Links");
	/**
	 * Cleared when a node's or link's property panel cannot produce a changed model element; while
	 * false, serialisation stops, FlowComponents is not attached and appendGraphXML writes
	 * nothing.
	 */
	private boolean flowDataCorrectlyGot = true;
	/**
	 * Root element returned by getFlow or getFlowDraftDoc; the source of ProcessTypeKey,
	 * IsRealTime, IsOutGoing and the FlowComponents searched by getNodeElem and getLinkElem.
	 */
	public YFCElement flowDocWithNodeLinks;
	/**
	 * Port recorded by startReLink so that the following reLink call can compare its parent with
	 * the new target.
	 */
	private JGoPort oldRelinkPort;
	/**
	 * Dirty flag set by adds, deletes, links, relinks, key events and actions; read through
	 * ifViewModified.
	 */
	private boolean viewModified = false;
	/**
	 * FlowKey captured at construction; it selects the YCPWFPropertyPanelFactory instance and
	 * becomes GraphRefKey in draft mode.
	 */
	private String entityFlowKey = null;
	public YCPFlowView(JGoDocument doc, YFCElement entity) {
		super(doc, entity);
		entityFlowKey = getEntity().getAttribute("FlowKey");
	}
	
	/**
	 * Draft mode must be decided before the load, because setFlowDocWithNodeLinks uses it to
	 * choose the API; a non-void DraftName means draft.
	 */
	protected void initView(){
		super.initView();
		if(YFCCommon.isVoid(getEntity().getAttribute("DraftName"))){
			setDraftView(false);	
		}else{
			setDraftView(true);
		}
		//Get all the links and nodes of the FLow
		setFlowDocWithNodeLinks();
	}
	
	/**
	 * The request carries only the entity's FlowKey; the returned document's root replaces
	 * flowDocWithNodeLinks.
	 */
	private void setFlowDocWithNodeLinks(){
		YFCDocument tDoc = YFCDocument.createDocument("Flow");
		tDoc.getDocumentElement().setAttribute("FlowKey",getEntity().getAttribute("FlowKey"));
		String apiName = null;
		if(isDraftView()){
			apiName = "getFlowDraftDoc"; 
		}else{
			apiName = "getFlow"; 
		}
		
		flowDocWithNodeLinks = YCPWFFlowManager.callApi(apiName,tDoc).getDocumentElement();
	}
	
	/**
	 * Handles only elements named Node and returns false for anything else, for a node refused by
	 * the real-time rule, and for a condition with a non-Boolean return type. Each accepted branch
	 * adds the node, selects it and closes the document transaction with its own edit name, before
	 * the property panel for the new node is shown.
	 */
	protected boolean addNode(YFCElement ele, int x, int y) {
		YCPUISystem.trace("Into add node of YCPFlowView with elem as "+ele.getString());
		boolean couldAdd = false;
		if("Node".equals(ele.getNodeName())){
			ele.getAttribute("NodeType");
			//If the drag and drop process is taking place, then we need to find out if this node can be added 
			//to the view or not. If the Flow is a Real Time flow, then it can only have Synchronous Transport 
			//type of nodes, else if it is Non-Real Time it can have all kinds of Transport nodes.
			//After this is the normal processing
			if(YFCCommon.isVoid(ele.getAttribute("NodeId"))){
				// A dropped node without an id gets the current time in milliseconds as its
				// NodeId.
				ele.setAttribute("NodeId",System.currentTimeMillis());
				
			}
			
			// Refused only when the flow is real-time and the node is a Transport type that the
			// manager does not report as synchronous.
			if(checkIfTheNodeCanBeAdded(ele)){
				viewModified = true;
				YCPFlowNode flowNode = null;
				YCPFlowConditionNode flowCondnNode = null;
				YCPFlowAdapterNode adapterNode = null;
				couldAdd = true;
				// Branch order matters: Transport group first, then Flow-group nodes other than
				// Condition, then any Condition node whatever its group, then the Adapter group.
				if ("Transport".equals(ele.getAttribute("NodeGroup"))) {
					flowNode = getDoc().addTransportNode(ele, x, y);
					selectObject(flowNode);
					getDoc().endTransaction(getDoc().getEditName(
							45));
				} else if ("Flow".equals(ele
						.getAttribute("NodeGroup"))
						&& !ele.getAttribute("NodeType").equals(
								"Condition")) {
					flowNode = getDoc().addFlowComponentNode(ele, x, y);
					selectObject(flowNode);
					getDoc().endTransaction(getDoc().getEditName(
							46));
				} else if (ele.getAttribute("NodeType").equals(
						"Condition")) {
					//If the ReturnType of the Condition node is not Boolean, we wont create the node	
					String retType = ele.getAttribute("ReturnType");
					YCPUISystem.trace("Return type is = "+retType);
					// A void ReturnType passes, and Boolean is matched case-insensitively; any
					// other type, for example String, returns false without a warning and adds
					// nothing.
					if(!YFCCommon.isVoid(retType) && !"Boolean".equalsIgnoreCase(retType)){
						YCPUISystem.trace("Returning false in YCPFlowView");
						return false;
					}
					
					// The condition's Properties child receives the process type of the loaded
					// flow and the owner of the entity; this expects the template to carry a
					// Properties child.
					ele.getChildElement("Properties").setAttribute("ProcessTypeKey", this.flowDocWithNodeLinks.getAttribute("ProcessTypeKey"));
					ele.getChildElement("Properties").setAttribute("OwnerKey",  getOrg());
					flowCondnNode = getDoc().addFlowConditionNode(ele, x, y);
					selectObject(flowCondnNode);			
					getDoc().endTransaction(getDoc().getEditName(35));
					
				}
				else if ("Adapter".equals(ele.getAttribute("NodeGroup"))) {
					adapterNode = getDoc().addAdapterComponentNode(ele, x, y);
					selectObject(adapterNode);
					getDoc().endTransaction(getDoc().getEditName(
							46));
				}
				
				// At most one of the three node references is set, so exactly one panel is opened
				// for an added node.
				if (flowNode != null) {
					getBehavior().showNodePropertyPanel(flowNode.getType(),
							(YFCElement) flowNode.getUserObject());
				} else if (flowCondnNode != null) {
					getBehavior().showNodePropertyPanel(flowCondnNode.getType(),
							(YFCElement) flowCondnNode.getUserObject());
				} else if (adapterNode != null) {
					getBehavior().showNodePropertyPanel(adapterNode.getType(),
							(YFCElement) adapterNode.getUserObject());
				}
			}else{
				showWarning(getString("Could_only_add_Synchronous_transports_to_a_real_time_flow"));
			}
		}
		return couldAdd;
	}
	
	/**
	 * Non-real-time flows accept every node; for real-time flows only Transport-group nodes are
	 * checked, through isNodeSynchronousTransportType on the NodeType.
	 */
	protected boolean checkIfTheNodeCanBeAdded(YFCElement nodeElem){
		boolean bAddNode = true;
		if(isRealTimeFlow()&&nodeElem.getAttribute("NodeGroup").equals("Transport")){
			bAddNode = YCPWFFlowManager.isNodeSynchronousTransportType(nodeElem.getAttribute("NodeType"));
		}
		return bAddNode;
	}
	
	/**
	 * Switches the view to live mode, and that mode stays in effect for later calls such as
	 * getIFGraphRefKey and createWFDoc. It then resets the success flag and rebuilds
	 * FlowComponents from scratch.
	 */
	protected void appendDataXML(YFCElement parent) {
		setDraftView(false);
		flowDataCorrectlyGot = true; 
		cleanUpParent(parent);
		appendFlowLinkXML(parent);
	}
	
	/**
	 * Draft counterpart of appendDataXML; the draft flag also reaches getChangedModelElement
	 * through isDraftView.
	 */
	public void appendDraftDataXML(YFCElement parent){
		setDraftView(true);
		flowDataCorrectlyGot = true;
		cleanUpParent(parent);
		appendFlowLinkXML(parent);
	}
	
	/**
	 * Removing the earlier FlowComponents and FlowNodeLinks children lets repeated saves into the
	 * same parent replace the data instead of duplicating it.
	 */
	private void cleanUpParent(YFCElement parent){
		YFCElement flowCompElem = parent.getChildElement("FlowComponents");
		if(!YFCCommon.isVoid(flowCompElem)){
			parent.removeChild(flowCompElem);
		}
		YFCElement graphElem = parent.getChildElement("FlowNodeLinks");
		if(!YFCCommon.isVoid(graphElem)){
			parent.removeChild(graphElem);
		}
	}
	
	/**
	 * Each graph object must be a YCPFlowNode, YCPStartEndNode or YCPFlowConditionNode, or a
	 * YFCException is thrown. Each node's element is imported, followed by its sender links, into
	 * a detached FlowComponents element. That element joins the parent only if every node and link
	 * refreshed successfully.
	 */
	protected void appendFlowLinkXML(YFCElement parent){
		Iterator flowIt = getDoc().getFlowIterator();
		YFCElement flowNodeElem = parent.getOwnerDocument().createElement("FlowComponents");
		YCPWFNode wfNode = null;
		// Checking the flag here also stops the walk after addSenderLinks fails on an earlier
		// node's link.
		while(flowIt.hasNext() && flowDataCorrectlyGot){
			Object flowObj = flowIt.next();
			if(flowObj instanceof YCPFlowNode){
				wfNode = (YCPFlowNode)flowObj;
			}else 
				if(flowObj instanceof YCPStartEndNode){
					wfNode = (YCPStartEndNode)flowObj;
				}else 
					if(flowObj instanceof YCPFlowConditionNode){
						wfNode = (YCPFlowConditionNode)flowObj;
					}else{
						throw new YFCException(getString("Fatal_Error_getting_node_data_XML_Pls_Contact_Support"));
					}
			YCPUISystem.trace("Into appendFlowLinkXML");
			// Nodes with no user object contribute neither their own element nor their links.
			if(wfNode.getUserObject()==null){
				continue;
			}
			
			YCPUISystem.trace("Into getDataXML, and gettign changed userObject");
			//Check if any value is not set
			String nodeId = setChangedModelElement(wfNode);
			if(nodeId!=null){
				flowDataCorrectlyGot = false;
				showPropertyPanelForId(nodeId);
				
				break;
			}
			YCPUISystem.trace("Into getDataXML, after getting changed userObject =");
			// Imported only after the refresh, so the XML carries the values edited in the node's
			// property panel.
			flowNodeElem.importNode(wfNode.getUserObject());
			addSenderLinks(flowNodeElem,wfNode);
		}
		
		if(flowDataCorrectlyGot){
			parent.importNode(flowNodeElem);
		}
	}
	
	/**
	 * After the base handling, the flow-level property panel is shown whenever the view has a
	 * selection object.
	 */
	public void doBackgroundClick( int modifiers, final Point dc, Point vc )
	{
	   super.doBackgroundClick( modifiers, dc, vc );
	   if(getSelection()!=null){
	    	showPropertyPanelForId(behavior.getFlowPropertyPanelId());
	    }
	}
	
	/**
	 * Walks the links from getLinks(true). Only YCPFlowLink instances are refreshed from their
	 * panels; other links are imported as they are. A link that fails to refresh clears the flag,
	 * opens its panel and ends the walk.
	 */
	protected void addSenderLinks(YFCElement flowNodeElem, YCPWFNode wfNode)
	{
		Iterator senderIt = wfNode.getLinks(true).iterator();
		String linkId = null;
		while(senderIt.hasNext() && flowDataCorrectlyGot){
			YCPWFLink senderLink = (YCPWFLink)senderIt.next();
			if(senderLink.getUserObject()!=null){
				//Check if any value is not set
				if(senderLink instanceof YCPFlowLink){
					linkId = setChangedModelElement(senderLink);
				}
				
				if(linkId==null){
					flowNodeElem.importNode((YFCElement)senderLink.getUserObject());
				}else{
					flowDataCorrectlyGot=false;
					showPropertyPanelForId(linkId);
					break;
				}
			}
		}		
	}

	public boolean getIfFlowDataCorrectlyMined(){
		return flowDataCorrectlyGot;
	}
	/**
	 * @param flowDataCorrectlyGot the flowDataCorrectlyGot to set
	 */
	public void setIfFlowDataCorrectlyMined(boolean flowDataCorrectlyGot) {
		this.flowDataCorrectlyGot = flowDataCorrectlyGot;
	}
	
	private void showPropertyPanelForId(String nodeLinkId){
		behavior.showPropertyPanelForId(nodeLinkId);
	}
	
	/**
	 * True only when the factory for this flow holds a panel for the id; only such nodes and links
	 * are rebuilt from panel data.
	 */
	private boolean getIfModelChanged(String nodeLinkId){
	    return	YCPWFPropertyPanelFactory.getInstance(entityFlowKey).getIfNodeLinkPanelMapHasKey(nodeLinkId);
	}
	
	//For validation of the Flow.
	public String validateView() {
		String errMsg = super.validateView();
		if(errMsg==null){
			errMsg = validateFlow();
		}

		return errMsg;
	}

	//Flow specific validator.
	private String validateFlow() {
		
		//reset any selected rule violators
		getSelection().clearSelection();		
		
		// The selection is cleared first, so that afterwards only the offending node found by the
		// rule is selected.
		String errMsg = validateSingleRootRule();
	   
		return errMsg;
	}

	/**
	 * Implements the single root model.
	 * Flow specific rule
	 * @return an error message OR null
	 */
	public String validateSingleRootRule() {
	
			String msg = null;
			YCPWFNode node = null;
			rootNode = null; //reset
			
			for ( Iterator itr = getDoc().getFlowIterator(); itr.hasNext(); ) {
				node = (YCPWFNode) itr.next();
				//Check if the node has any link entering into the node
				if(node.getType()!=1 && !node.hasAtleastOneIncomingLink()){
					msg = getString("Flow_Link_Connect_Error_Message");
					selectObject(node);
					break;
				}else 
					if(node.getType()==350 && (YFCCommon.isVoid(node.getChildNodes()) || node.getChildNodes().size()<2)){
						msg = getString("Flow_Condition_Link_Connect_Error_Message");
						selectObject(node);
						break;
					}
			}
	
			
			return msg;
	}

	/**
	 * Writes UI XML straight into the parent, with no FlowNodeLinks wrapper and no check of
	 * flowDataCorrectlyGot.
	 */
	protected void appendDraftGraphXML(YFCElement parent) {
		getDoc().appendUIXML(parent, getProcessType(), getOrg() );
	}
	
	/**
	 * Skipped entirely after a failed appendDataXML, so a failed save carries neither components
	 * nor layout.
	 */
	protected void appendGraphXML(YFCElement parent) {
		YCPUISystem.trace("Into appendGraphXML of CFlowView with parent as "+parent.getString());
		if(flowDataCorrectlyGot){
			YFCElement graphRoot = createWFDoc(parent, isDraftView());
			YCPUISystem.trace("graphRoot is "+graphRoot.getString());
			getDoc().appendUIXML( graphRoot, getProcessType(), getOrg() );
		}
	}

	/**
	 * The new FlowNodeLinks element is appended to the parent and returned, so that the layout XML
	 * can be written inside it; GraphType is FlowDraft or Flow.
	 */
	protected YFCElement createWFDoc(YFCElement parent, boolean isDraft) {
		YCPUISystem.trace("Into createWFDoc in YCPFlowView  ");
		YFCDocument doc = parent.getOwnerDocument();
		YFCElement ele = doc.createElement("FlowNodeLinks");
		ele.setAttribute("ProcessTypeKey", getProcessType());
		ele.setAttribute("OwnerKey", getOrg());
		if (isDraft) {
			ele.setAttribute("GraphType",
					"FlowDraft");
		} else {
			ele.setAttribute("GraphType",
					"Flow");
		}
		ele.setAttribute("GraphUIKey", getIFGraphUIKey());
		ele.setAttribute("GraphRefKey", getIFGraphRefKey());
		parent.appendChild(ele);
		
		return ele;
	}

	protected String getProcessType() {
		return this.eleEntity.getAttribute("ProcessTypeKey");
	}

	protected String getOrg() {
		return this.eleEntity.getAttribute("OwnerKey");
	}

	private String getIFGraphUIKey() {
		return this.eleEntity.getAttribute("GraphUIKey");
	}

	/**
	 * In draft mode the reference is the FlowKey; in live mode it is the GraphUIKey, so live
	 * GraphRefKey equals GraphUIKey.
	 */
	private String getIFGraphRefKey() {
		if (isDraftView()) {
			return entityFlowKey;
		} else {
			return this.eleEntity.getAttribute("GraphUIKey");
		}
	}

	protected void loadGraphXML(YFCElement graphXML) {
		getDoc().setUIXML( graphXML, this );
	}

	/**
	 * The change, create and delete notifications of the listener interface have no effect on this
	 * view.
	 */
	public void handleChange(YCPUIChangeEvent event) {

	}

	public void handleCreate(YCPUIChangeEvent event) {

	}

	public void handleDelete(YCPUIChangeEvent event) {

	}
	
	/**
	 * Judged only by the primary selection: a start or end node there produces a warning and no
	 * deletion. Otherwise the view is marked modified, the base delete runs and the flow property
	 * panel is shown.
	 */
	public void fireDelete(){
		if(getSelection().getPrimarySelection() instanceof YCPStartEndNode){
			if(((YCPStartEndNode)getSelection().getPrimarySelection()).isStartNode()){
				showWarning(getString("Cannot_Delete_The_Start_Node"));
			}else{
				showWarning(getString("Cannot_Delete_The_End_Node"));
			}
		}else{			 
			setViewModifiedStatus(true);
			super.fireDelete();
			showPropertyPanelForId(behavior.getFlowPropertyPanelId());
		}
	}
	
	/**
	 * Counts as an edit only when a text node was passed, the document is modifiable and the node
	 * is not read-only.
	 */
	public void editNodeLabel(final YCPWFNode node, final YCPNodeText txtNode) {
		super.editNodeLabel(node,txtNode);
		if(txtNode!=null && getDoc().isModifiable() && !node.isReadOnly()){
			setViewModifiedStatus(true);
		}
	}

	/**
	 * Accepts every element whatever its process type.
	 */
	protected boolean hasMatchingProcessType(YFCElement ele) {
		return true;
	}

	public void setBehavior(YCPWFFlowBehavior behavior){
    	this.behavior = behavior;
    }
    
    public YCPWFFlowBehavior getBehavior(){
    	return this.behavior;
    }

	/**
	 * Accepted only when the new target port belongs to the same node as the port recorded by
	 * startReLink; otherwise a warning is shown and the mouse action is cancelled. This depends on
	 * startReLink having run first.
	 */
	public void reLink(JGoLink oldlink, JGoPort from, JGoPort to){
    	boolean couldRelink = false;
    	showWarning(null);
    	getSelection().clearSelection();
    	
    	//Check if it is relinking to the same port i.e, the one from which the link was initiated
    	if(oldRelinkPort.getParent()==to.getParent()){
    		couldRelink=true;
    	}
    	
    	if(couldRelink){
    		viewModified  = true;
			super.reLink(oldlink,from,to);
			getDoc().endTransaction(getDoc().getEditName(5));
		}
		else{
			showWarning(getString("Cannot_Relink"));
			doCancelMouse();
		}
    }
    
    public boolean startReLink(JGoLink oldlink, JGoPort oldport, Point dc){
    	oldRelinkPort = oldport;
    	return super.startReLink(oldlink, oldport, dc);
    }
    

    
    /**
     * Validation order: validateLink, then template selection, then the condition-node checks; any
     * failure leaves the graph unchanged. A Simple link is added silently. A template-based
     * YCPFlowLink is given this view as owner, selected, and shown in the link property panel.
     */
    public void newLink(JGoPort from, JGoPort to){
    	
    	showWarning(null);
    	getSelection().clearSelection();
    	YCPFlowLink link = null;
    	YCPFlowSimpleLink simpleLink = null;
    	
    	String out = validateLink(from, to);
    	if(YFCCommon.isVoid(out)){
    		//Get Linktemplateelem based on the condition
			YFCElement linkElem = !YFCCommon.isVoid(this.getLinkTemplateElement(from,to))?
					this.getLinkTemplateElement(from,to):this.getSimpleLinkElem();
			// LinkId comes from the current millisecond count, in the same way NodeId does in
			// addNode.
			linkElem.setAttribute("LinkId",System.currentTimeMillis());
			setFromToNodeAttributes(from,to,linkElem);
			out = processForFlowConditionLink(from, to, linkElem);
	    	if(YFCCommon.isVoid(out)){
	    		viewModified = true;
		    	// A template returned by the manager may carry another Type, and any value other
		    	// than Simple produces a YCPFlowLink.
		    	if(linkElem.getAttribute("Type").equals("Simple")){
		    		simpleLink =  new YCPFlowSimpleLink(from,to,linkElem);
		    		addLink(simpleLink);
		    		YCPUISystem.trace("Added simple link");
		    	}else{	    		
		    		link =  new YCPFlowLink(from,to,linkElem);
		    		link.setOwnerView(this);
		    		addLink(link);			    		
		    		YCPUISystem.trace("Added flow link");
		    		selectObject(link);
		    		getBehavior().showLinkPropertyPanel((YFCElement)link.getUserObject());
		    	}
	    	}
    	}
		
		if(!YFCCommon.isVoid(out)){
			showWarning(getString(out));
		}
    }
    
    /**
     * Ids are taken from start/end, flow or condition nodes; for any other parent class the
     * attribute is set from a null id.
     */
    private void setFromToNodeAttributes(JGoPort from, JGoPort to, YFCElement linkElem){
    	YCPUISystem.trace("Into setFromToNodeAttributes for the linkElem");
		
    	String fromNode = null;
    	String toNode = null;
    	if(from.getParent() instanceof YCPStartEndNode){
    		fromNode = ((YCPStartEndNode)from.getParent()).getNodeId();
    	}else 
    		if(from.getParent() instanceof YCPFlowNode){
    			fromNode = ((YCPFlowNode)from.getParent()).getNodeId();
    		}else
    			if(from.getParent() instanceof YCPFlowConditionNode){
        			fromNode = ((YCPFlowConditionNode)from.getParent()).getNodeId();
        		}
    	
    	if(to.getParent() instanceof YCPStartEndNode){
    		toNode = ((YCPStartEndNode)to.getParent()).getNodeId();
    	}else
    		if(to.getParent() instanceof YCPFlowNode){
    			toNode = ((YCPFlowNode)to.getParent()).getNodeId();
    		}else
    			if(to.getParent() instanceof YCPFlowConditionNode){
        			toNode = ((YCPFlowConditionNode)to.getParent()).getNodeId();
        		}

    	linkElem.setAttribute("FromNode",fromNode);
    	linkElem.setAttribute("ToNode",toNode);
	}
    
    /**
     * FromNode, ToNode and ConditionValue start empty; setFromToNodeAttributes and
     * processForFlowConditionLink fill them in later.
     */
    private YFCElement getSimpleLinkElem(){
    	YFCElement simpleLink = simpleLinkDoc.getDocumentElement().createChild("Link");
    	simpleLink.setAttribute("Type","Simple");
    	simpleLink.setAttribute("FromNode","");
    	simpleLink.setAttribute("ToNode","");
    	simpleLink.setAttribute("ConditionValue","");
    	return simpleLink;
    }
    
    /**
     * Leaving a condition node uses getRemainingLinkLabel: null means no branch is left and the
     * link is refused. Both gives the first link ConditionValue true, the true label gives true,
     * and any other label gives false. Entering a condition node is refused once it already has an
     * incoming link.
     */
    private String processForFlowConditionLink(JGoPort from, JGoPort to, YFCElement linkElem){
    	
    	String out  = null;
    	if(from.getParent() instanceof YCPFlowConditionNode){
    		YCPFlowConditionNode node = (YCPFlowConditionNode)from.getParent();
    		String lbl = node.getRemainingLinkLabel();
    		if(lbl!=null){
    			if("Both".equals(lbl)){
    				lbl = YCPFlowSimpleLink.LABEL_TRUE;    			
    				linkElem.setAttribute("ConditionValue","true");
    			}else if(YCPFlowSimpleLink.LABEL_TRUE.equals(lbl)){
    				linkElem.setAttribute("ConditionValue","true");
    			}else{
    				linkElem.setAttribute("ConditionValue","false");
    			}
    		}else{
    			out = getString("Link_Connect_Error_Message");
    		}
    	}else 
    		if(to.getParent() instanceof YCPFlowConditionNode){
    			YCPFlowConditionNode node = (YCPFlowConditionNode)to.getParent();
    			
    			//Check if the node has one incoming link already.
    			if(node.hasIncomingLink()){
    				out = getString("Condition_Link_Message_Incoming");
    			}
    		}
    	
    	return out;
    }
    
    public boolean ifViewModified(){
    	return viewModified;
    }
    
    public void setViewModifiedStatus(boolean newViewModificationSts){
    	this.viewModified = newViewModificationSts;
    }
    
    /**
     * Any key event marks the view modified, whether or not it changed the graph.
     */
    public void onKeyEvent(KeyEvent evt) {
    	super.onKeyEvent(evt);
    	viewModified = true;
    }
    
    public void actionPerformed( ActionEvent evt )
	{
		super.actionPerformed( evt );
		
		viewModified = true;
	}
    
    /**
     * Places the node at the last background click point.
     */
    protected void fireAddPassThroughNode(){
    	addPassthroughNode(getCurrentBackgroundClickPoint().x,getCurrentBackgroundClickPoint().y);
    }
    
    /**
     * Does nothing on a read-only document; the node template comes from the behaviour object.
     */
    public void addPassthroughNode(int x,int y){
    	if (getDoc().isModifiable()) {
    		viewModified=true;
    		getDoc().addFlowComponentNode(getBehavior().getPassthroughNodeTemplateElem(),x,y);
    		getDoc().endTransaction(getDoc().getEditName(48));
    	}
    }
    
    /**
     * A second start node is refused with a warning, while end nodes can always be added this way.
     */
    protected void fireAddStartEndNode(boolean isStartNode){
    	if((isStartNode && !startNodePresent) || !isStartNode){
    		addStartEndNode(getCurrentBackgroundClickPoint().x,getCurrentBackgroundClickPoint().y,isStartNode);
    	}else{
    		showWarning(getString("Can_Have_Only_One_Start_Node"));
    	}
    }
    
    /**
     * Marks a start node as present without adding one, which blocks later start-node adds through
     * fireAddStartEndNode.
     */
    public void setStartNodeAdded(){
    	startNodePresent  = true;
    }
    
    /**
     * Checks neither modifiability nor an existing start node; callers such as fireAddStartEndNode
     * do that.
     */
    public void addStartEndNode(int x,int y,boolean isStartNode){
		viewModified=true;
		getDoc().addStartEndNode(x,y,isStartNode);
		getDoc().endTransaction(getDoc().getEditName(47));
		if(isStartNode){
			startNodePresent = true;
		}
    }
    
    /**
     * Example: view position (0,0) with extent 800x400 gives offsetY 100, a start node at (50,100)
     * and an end node at (50+800-100, 200) = (750,200).
     */
    public void addDefaultStartEndNode(){
    	//This has been added to ensure that every new Flow shoudl have a Start
    	//and End node. If it does not have them, then its 
    	//functionality will break up during the validation
    	int offsetX = 50;
    	int offsetY = (int)(this.getExtentSize().getHeight()/4);
    	int startX = (int)this.getViewPosition().getX()+offsetX;
    	int startY = (int)this.getViewPosition().getY()+offsetY;
    	int endX = startX+(int)(this.getExtentSize().getWidth())-2*offsetX;
    	int endY = startY+offsetY;
    	addStartEndNode(startX,startY,true);
    	addStartEndNode(endX,endY,false);
    }
    
    /**
     * The first matching branch of the chain decides, and an empty branch means allowed. Links
     * that survive then get extra checks for type 260, 270 and 245 transport nodes at either end.
     * The result is a localized message, or null when the link is allowed.
     */
    private String validateLink(JGoPort from, JGoPort to){
    	String out = null;
    	
    	// Linking a node to itself is refused before any type check.
    	if(from.getParent()==to.getParent()){
    		out = getString("Cannot_Link_To_The_Same_Node");
    	}else 
    		if(from.getParent() instanceof YCPStartEndNode){
    		
    			// From a start/end node: a type 480 component target is refused. In a flow that is
    			// not outgoing, the target must be an asynchronous transport node. In an outgoing
    			// flow, a type 260 or 270 transport target is refused.
    			if((to.getParent() instanceof YCPFlowComponentNode) && ((YCPFlowNode)to.getParent()).getType()==480){
    					out = getString("Passthrough_Node_cannot_be_the_first_Node_after_Start");
    			}else 
    				if(!isOutGoingFlow()){
    					if(!(to.getParent() instanceof YCPTransportNode) || ((YCPTransportNode)to.getParent()).isSynchronous()){
    						out = getString("For_an_Asynchronous_service_the_first_node_can_only_be_an_Asynchronous_Transport_node");
    					}    				
    				}else
    					if(isOutGoingFlow() && to.getParent() instanceof YCPTransportNode && (
    					   ((YCPFlowNode)to.getParent()).getType()==260 ||
    					   ((YCPFlowNode)to.getParent()).getType()==270)){
    						out = getString("For_a_Synchronous_service_the_first_node_cannot_be_a_File_or_FTP_Node");
    					}
    		}else
    			if(from.getParent() instanceof YCPTransportNode && to.getParent() instanceof YCPTransportNode) {
    				// Transport to transport: the 270/260 pair is allowed either way, and
    				// asynchronous to asynchronous or asynchronous to synchronous is refused. A
    				// synchronous source passes here.
    				int fromType = ((YCPTransportNode)from.getParent()).getType();
    				int toType = ((YCPTransportNode)to.getParent()).getType();
    				if((fromType==270 && toType==260) || 
    					((toType==270 && fromType==260))){
    					out=null;
    				}else
    					if(!((YCPTransportNode)from.getParent()).isSynchronous() 
    					&& !((YCPTransportNode)to.getParent()).isSynchronous()){
    						out = getString("Cannot_Link_Asynchronous_transport_nodes_directly_Use_Passthorugh");   						
    				}else 
    					if(!((YCPTransportNode)from.getParent()).isSynchronous() && 
    						((YCPTransportNode)to.getParent()).isSynchronous()){
    						out = getString("Cannot_Link_from_Asynchronous_to_a_Synchronous_transport_nodes_directly_Use_Passthorugh");
    					}
    			}else 
    				if((to.getParent() instanceof YCPFlowComponentNode) && ((YCPFlowNode)to.getParent()).getType()==330 && 
    					from.getParent() instanceof YCPTransportNode && !((YCPTransportNode)from.getParent()).isSynchronous()&&
    					((YCPTransportNode)from.getParent()).getType()!=270 && 
    					((YCPTransportNode)from.getParent()).getType()!=240 && 
    					((YCPTransportNode)from.getParent()).getType()!=245){
    					// A type 330 component may follow an asynchronous transport only when that
    					// transport is type 270, 240 or 245.
    					out = getString("Text_Translator_cannot_succeed_Asynchronous_Transport_node_except_File_Node");
    				}else 
    					if(from.getParent() instanceof YCPFlowComponentNode && ((YCPFlowComponentNode)from.getParent()).getType()==480){
    						if((to.getParent() instanceof YCPTransportNode &&( ((YCPTransportNode)to.getParent()).getType()==260 || 
    							 ((YCPTransportNode)to.getParent()).getType()==270 ))){
    	    						out = getString("Invalid_Link_Passthrough_node_cannot_connect_to_FTP_File_IO_Node");
    	    				}else{
    	    					if(to.getParent() instanceof YCPFlowComponentNode && ((YCPFlowComponentNode)to.getParent()).getType()==330){
    	    						out = getString("Invalid_Link_Passthrough_node_cannot_connect_to_Text_Translator_Node");
    	    					}
    	    				}
    					}else 
    						if(to.getParent() instanceof YCPFlowComponentNode && ((YCPFlowComponentNode)to.getParent()).getType()==480){
    							// Mirror of the previous rule for a type 480 component as target.
    							if((from.getParent() instanceof YCPTransportNode &&( ((YCPTransportNode)from.getParent()).getType()==260 || 
       							 ((YCPTransportNode)from.getParent()).getType()==270 ))){
    								out = getString("Invalid_Link_cannot_connect_FTP_File_IO_Node_to_Passthrough");
    							}else{
    								if(from.getParent() instanceof YCPFlowComponentNode && ((YCPFlowComponentNode)from.getParent()).getType()==330){
    	    								out = getString("Invalid_Link_Passthrough_node_cannot_connect_to_Text_Translator_Node");
    	    	    				}
    							}
    						}
    					else{
    							out=null;
    			}
    	// Java binds && tighter than ||, so each condition reads as (source is a 260 transport) or
    	// (target is a 260 transport), guarded by no earlier error.
    	if(out==null && (from.getParent() instanceof YCPTransportNode && ((YCPTransportNode)from.getParent()).getType()==260 ||
		   to.getParent() instanceof YCPTransportNode && ((YCPTransportNode)to.getParent()).getType()==260)){
    		out = validateFTPNodeLinking(from,to);
    		if(out!=null){
    			YCPUISystem.trace("FTP error message is "+out);
    		}
    		
    	}
    	if(out==null && (from.getParent() instanceof YCPTransportNode && ((YCPTransportNode)from.getParent()).getType()==270 ||
 		   to.getParent() instanceof YCPTransportNode && ((YCPTransportNode)to.getParent()).getType()==270)){ 
    				out = validateFileNodeLinking(from,to);
    	}
    	if(out==null && (from.getParent() instanceof YCPTransportNode && ((YCPTransportNode)from.getParent()).getType()==245 ||
    	to.getParent() instanceof YCPTransportNode && ((YCPTransportNode)to.getParent()).getType()==245)){ 
    					out = validateDbInfcNodeLinking(from,to);
    	}
    				
    	return out;
    }
    
    
	/**
	 * A type 260 source may lead only to type 270 or 2; a type 260 target may come only from type
	 * 270 or 1. For example 260 to 330 is refused.
	 */
	private String validateFTPNodeLinking(JGoPort from, JGoPort to){
		YCPUISystem.trace("Into validating link for FTP node");
		int fromType = ((YCPWFNode)from.getParent()).getType();
		int toType = ((YCPWFNode)to.getParent()).getType();
		String out =  null;
		
		if(fromType == 260){
			if(toType == 270 || toType==2){
				out = null;
			}else{
				out = getString("Invalid_Link_FTP_can_be_connected_to_File_Or_End_Node_only");
			}
		}else if(toType == 260){
			if(fromType == 270 || fromType==1){
				out = null;
			}else{
				out = getString("Invalid_Link_FTP_can_be_connected_from_File_Or_Start_Node_only");
			}
		}
		
		return out;
		
	}
	/**
	 * A type 270 source may lead to 260, 2 or 330; a type 270 target may come from 260, 1 or 330.
	 */
	private String validateFileNodeLinking(JGoPort from, JGoPort to){
		YCPUISystem.trace("Into validating link for FTP node");
		int fromType = ((YCPWFNode)from.getParent()).getType();
		int toType = ((YCPWFNode)to.getParent()).getType();
		String out =  null;
		
		if(fromType == 270){
			if(toType == 260 || toType==2 || toType==330){
				out = null;
			}else{
				out = getString("Invalid_Link_File_can_be_connected_to_FTP_TT_Or_End_Node_only");
			}
		}else if(toType == 270){
			if(fromType == 260 || fromType==1 || fromType==330){
				out = null;
			}else{
				out = getString("Invalid_Link_File_can_be_connected_from_FTP_TT_Or_Start_Node_only");
			}
		}
		
		return out;
		
	}
	/**
	 * A type 245 source may lead only to 2 or 330; a type 245 target may come only from 1 or 330.
	 * For example 245 to 260 is refused.
	 */
	private String validateDbInfcNodeLinking(JGoPort from, JGoPort to){
		YCPUISystem.trace("Into validating link for DCS DB node");
		int fromType = ((YCPWFNode)from.getParent()).getType();
		int toType = ((YCPWFNode)to.getParent()).getType();
		String out =  null;
		
		if(fromType == 245){
			if(toType == 2 || toType==330){
				out = null;
			}else{
				out = getString("Invalid_Link_DCSDB_can_be_connected_to_TT_Or_End_Node_only");
			}
		}else if(toType == 245){
			if(fromType == 1 || fromType==330){
				out = null;
			}else{
				out = getString("Invalid_Link_DCSDB_can_be_connected_from_TT_Or_Start_Node_only");
			}
		}
		
		return out;
		
	}

	/**
	 * Both flags come from the flow loaded at init, not from the entity element.
	 */
	public boolean isRealTimeFlow(){
		return flowDocWithNodeLinks.getBooleanAttribute("IsRealTime");
	}
	
	public boolean isOutGoingFlow(){
		return flowDocWithNodeLinks.getBooleanAttribute("IsOutGoing");
	}
	
	/**
	 * True only for the nine listed transport type codes; all others fall through to false.
	 */
	private boolean isTransportLinkableToLocalNode(int transportNodeType){
		boolean isLinkable = false;
		switch(transportNodeType){
			case 210: 
			case 220:
			case 230:
			case 240:
			case 245: 
			case 260: 
			case 270: 
			case 520:
			case 600:
				isLinkable = true;
				break;
			default: ;
		}
			return isLinkable;
	}
	
	/**
	 * Returns null when no template is needed or no transport node was chosen, and newLink then
	 * uses a simple link. The chosen transport node supplies the link type and transport type, and
	 * IsReceiver is Y when it is the source and N when it is the target. For example, 260 to 270
	 * uses the source node with Y.
	 */
	private YFCElement getLinkTemplateElement(JGoPort from, JGoPort to ){
		YFCDocument linkTemplateDoc = YFCDocument.createDocument("Link");
		YFCElement linkElem = null;
		boolean isFromNode_TransportNode = false;
		boolean isToNode_TransportNode = false;
		YCPTransportNode node=null;
		String isReceiver = null;
		
		boolean isTemplateRequired = isLinkTemplateRequired(from, to);
		if(isTemplateRequired){
			YCPUISystem.trace("Template required");
			if(from.getParent() instanceof YCPStartEndNode && this.isOutGoingFlow() && to.getParent() instanceof YCPTransportNode ){
				isToNode_TransportNode = true;
				isReceiver ="N";
				node=(YCPTransportNode)to.getParent();
			}else if(from.getParent() instanceof YCPTransportNode && to.getParent() instanceof YCPTransportNode){
				// Transport-to-transport pairs outside the 270/260 combinations take a template
				// only from a synchronous source, using the target node; an asynchronous source
				// leaves node null.
				if(((YCPFlowNode)from.getParent()).getType()==270 && ((YCPFlowNode)to.getParent()).getType()==260){
					isFromNode_TransportNode= true;
					isToNode_TransportNode=true;
					isReceiver ="N";
					node=(YCPTransportNode)to.getParent();
				}else if(((YCPFlowNode)from.getParent()).getType()==260 && ((YCPFlowNode)to.getParent()).getType()==270){
						isFromNode_TransportNode= true;
						isToNode_TransportNode=true;
						isReceiver ="Y";
						node=(YCPTransportNode)from.getParent();
				}else if(((YCPTransportNode)from.getParent()).isSynchronous()){
					isFromNode_TransportNode = true;
					isToNode_TransportNode = true;
					isReceiver ="N";
					node=(YCPTransportNode)to.getParent();
				}
						
			}else if(from.getParent() instanceof YCPTransportNode){
				isFromNode_TransportNode = true;
				isReceiver ="Y";
				node=(YCPTransportNode)from.getParent();
			}else if(to.getParent() instanceof YCPTransportNode){
				isToNode_TransportNode = true;
				isReceiver ="N";
				node=(YCPTransportNode)to.getParent();
			}
						
			if(isFromNode_TransportNode || isToNode_TransportNode){
				//From the from and to node get the transport node type of the socket
				String linkType = YCPWFFlowManager.getTransportLinkType(node.getType());
				String transportType = YCPWFFlowManager.getTransportTypeForNodeType(node.getType());
				linkTemplateDoc.getDocumentElement().setAttribute("Type",linkType);
				linkTemplateDoc.getDocumentElement().setAttribute("TransportType",transportType);
				linkTemplateDoc.getDocumentElement().setAttribute("IsReceiver",isReceiver);
				linkElem = YCPWFFlowManager.getLinkTemplate(linkTemplateDoc);
				YCPUISystem.trace("linkTemplateElem got is "+linkElem.getString());
			}
		}
		return linkElem;
	}
	
	/**
	 * From a start/end node, a template is needed only in an outgoing flow whose target transport
	 * is not type 260 or 270. Links into a start/end node never need one. A transport source needs
	 * one when the target is also transport, or when the source is asynchronous. Otherwise only a
	 * transport target needs one.
	 */
	private boolean isLinkTemplateRequired(JGoPort from, JGoPort to ){
		if(from.getParent() instanceof YCPStartEndNode ){
			if(to.getParent() instanceof YCPTransportNode && this.isOutGoingFlow()){
			   return ( ((YCPFlowNode)to.getParent()).getType() !=  260 &&  ((YCPFlowNode)to.getParent()).getType() !=  270)?true:false;
			}else{
				return false;
			}
		}else 
			if(to.getParent() instanceof YCPStartEndNode ){
				return false;
			}
			else
			if(from.getParent() instanceof YCPTransportNode ){
				if(to.getParent() instanceof YCPTransportNode){
					return true;
				}else{
					return !((YCPTransportNode)from.getParent()).isSynchronous();
				}
			}else if(from.getParent() instanceof YCPTransportNode || to.getParent() instanceof YCPTransportNode){
				return true;
			}
		
		return false;
	}
	
	/**
	 * Gets the nodes from the Flow element and returns the 
	 * nodes.
	 * 
	 * @param nodeID
	 * @return
	 */
	public YFCElement getNodeElem(String nodeID){
		//Fetch the node elem from the documents
		YCPUISystem.trace("Into getNodeElem with nodeID as "+nodeID);
		// Both lookups assume the loaded flow has a FlowComponents child. If nothing matches, null
		// is returned.
		Iterator entityIt = flowDocWithNodeLinks.getChildElement("FlowComponents").getChildren();
		YFCElement tNodeElem=null;
		if(!YFCCommon.isVoid(entityIt)){
			// Scans flowDocWithNodeLinks rather than the graph on screen, and the first Node whose
			// NodeId equals the argument is returned.
			while(entityIt.hasNext()){
				 YFCElement tElem = (YFCElement)entityIt.next();
				 if(!YFCCommon.isVoid(tElem) && tElem.getNodeName().equals("Node") 
						&& tElem.getAttribute("NodeId").equals(nodeID)){
					 tNodeElem = tElem;
					 break;
				 }
			}
		}
		
		if(!YFCCommon.isVoid(tNodeElem)){
			return tNodeElem;			
		}else{
			return null;
		}
	}
	
	/**
	 * Gets the nodes from the Flow element and returns the 
	 * Link.
	 * 
	 * @param linkID
	 * @return
	 */
	public YFCElement getLinkElem(String linkID){
		//Fetch the link elem from the documents
		YCPUISystem.trace("Into getLinkElem with linkID as "+linkID);
		// Same scan as getNodeElem, but matching Link elements by LinkId; it also expects a
		// FlowComponents child.
		Iterator entityIt = flowDocWithNodeLinks.getChildElement("FlowComponents").getChildren();
		YFCElement tLinkElem=null;
		if(!YFCCommon.isVoid(entityIt)){
			while(entityIt.hasNext()){
				 YFCElement tElem = (YFCElement)entityIt.next();
				 if(!YFCCommon.isVoid(tElem) && tElem.getNodeName().equals("Link") 
						&& tElem.getAttribute("LinkId").equals(linkID)){
					 tLinkElem = tElem;
					 break;
				 }
			}
		}
		
		if(!YFCCommon.isVoid(tLinkElem)){
			return tLinkElem;			
		}else{
			return null;
		}
	}
	/**
	 * The node passed in, is checked to fetch the YCPFlowModelHelper.
	 * Then using the default YFCElement the flow gives back, if its from the draft or from the live flow
	 *  the changed model element is fetched and set as the original elements custom drop feilds
	 * This function should be called only when it is absoluely required to.
	 * @param wfNode
	 */
	private String setChangedModelElement(YCPWFNode wfNode){
		
			// Returns null when no panel is open for the node, for node classes other than
			// YCPFlowNode and YCPFlowConditionNode, or when there is no model helper. A helper
			// that returns null leaves the node selected and returns its id, which stops
			// serialisation. Otherwise the changed element replaces the user object and null is
			// returned.
			String nodeId = null;
			if(getIfModelChanged(wfNode.getUserObject().getAttribute("NodeId"))){
				 YCPFlowModelElementHelper modelHelper = null;
				if(wfNode instanceof YCPFlowNode ){
					modelHelper = ((YCPFlowNode)wfNode).getModelHelper();
				}else if(wfNode instanceof YCPFlowConditionNode){
					modelHelper = ((YCPFlowConditionNode)wfNode).getModelHelper();			
				}else{
					return null;
				}
			
				if(modelHelper != null){
					nodeId = wfNode.getUserObject().getAttribute("NodeId");
					YFCElement changedElement = modelHelper.getChangedModelElement
					(YCPWFPropertyPanelFactory.getInstance(entityFlowKey).getYFCPanelForKey(nodeId), wfNode.getUserObject(),isDraftView());
					if(changedElement == null){
						selectObject(wfNode);
						
					}else{
						wfNode.setUserObject(changedElement);
						nodeId = null;
					}						 
				}
			}
			
			return nodeId;
		}
	
	/**
	 * Refreshed the flow link's UseObject YFCElement with the latest changes done to the model.
	 * @param wfLink
	 */
	private String setChangedModelElement(YCPWFLink wfLink){
		// Link version of the node refresh: only YCPFlowLink is rebuilt, and null is passed as the
		// original element, so the helper works from the panel and the draft flag alone.
		String linkId = null;
		if(getIfModelChanged(((YFCElement)wfLink.getUserObject()).getAttribute("LinkId"))){
			 YCPFlowModelElementHelper modelHelper = null;
			if(wfLink instanceof YCPFlowLink ){
				modelHelper = ((YCPFlowLink)wfLink).getModelHelper();
			}else{
				return null;
			}
		
			if(modelHelper != null){
				linkId = ((YFCElement)wfLink.getUserObject()).getAttribute("LinkId");
				YFCElement changedElement = modelHelper.getChangedModelElement
				(YCPWFPropertyPanelFactory.getInstance(entityFlowKey).getYFCPanelForKey(linkId),null, isDraftView());
				if(changedElement == null){
					selectObject(wfLink);
				}else{
					wfLink.setUserObject(changedElement);
					linkId = null;
				}						 
			}
		}
		
		return linkId;
	}
	
	
}
