package com.pelmevel.ycp.wf.ui.screens.graphutils.views;

import com.ibm.sterling.G11N;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoPort;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFConnectorDetail;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPConnectorLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPWFLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPSystemNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPWFNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPYantraNode;
import com.pelmevel.ycp.wf.ui.screens.util.YCPUIConsts;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Iterator;

/**
 * This class contains functionality specific to System Details Tab 
 **/
public class YCPSystemView extends YCPWFView  implements YCPUIConsts, YCPUIChangeListener {

	public YCPSystemView(JGoDocument doc,  YFCElement entity) {
		super(doc, entity);
	}

	protected void initView() {
		super.initView();
	}

	protected void fireAddSystem() {
		G11N.printString("resources/afc" , "Add System pressed");
		addSystemNode(getCurrentBackgroundClickPoint().x, getCurrentBackgroundClickPoint().y);
	}

	/**
	 * Add item to the graph.
	 *
	 * @param x the x coordinate for the item
	 * @param y the y coordinate for the item
	 */

	public void addSystemNode(int x, int y) {

		getDoc().addSystemNode(x, y);
		getDoc().endTransaction(getDoc().getEditName(21));
	}

	protected boolean addNode(YFCElement ele, int x, int y) {
		G11N.printString("resources/afc" , "Into addNode of YCPSystemView");
		return false;
	}

	protected void appendGraphXML(YFCElement parent) {
		
		G11N.printString("resources/afc" , "Into appendGraphXML of SystemView with parent as {1}", new Object[]{parent.getString()});
		YFCElement graphRoot = createWFDoc(parent, false);
		getDoc().appendUIXML(graphRoot, getProcessType(), getOrg());
	}
	
	/**
	 Extracts graph data from the document and appends it to parent.
	 **/
	protected void appendDataXML(YFCElement parent) {
		/*First clean up the parent to prepare it to be updated again.
		 * System elements whose DeletedList attribute is not set are removed;
		 * children that are not System elements are left alone.
		 */
		cleanUpParent(parent);
		G11N.printString("resources/afc" , "calling appendSystemConnectorXML with parent as {1}", new Object[]{parent.getString()});
		//Next for each system put the connectors in its Connector List
		appendSystemConnectorXML(parent);
		G11N.printString("resources/afc" , "After calling appendSystemConnectorXML with parent as {1}", new Object[]{parent.getString()});
	}
	
	/**
	 * Removes every System child whose DeletedList attribute is not true. Children of other names
	 * and System elements flagged DeletedList are kept, so the rebuild below adds to what
	 * survives.
	 */
	private void cleanUpParent(YFCElement parent) {
		G11N.printString("resources/afc" , "Into cleanUpParent with parent as {1}", new Object[]{parent.getString()});
		// The loop removes children from parent while walking its child iterator, so a change here
		// must keep the iterator valid across removeChild.
		for(Iterator sysIt = parent.getChildren(); sysIt.hasNext();){
			YFCElement sysElem = (YFCElement)sysIt.next();
			//check if its a system element or not
			if(sysElem.getNodeName().equals("System") && !sysElem.getBooleanAttribute("DeletedList")){
				//Get rid of this System Element
				parent.removeChild(sysElem);
			}
		}//for all sytem elements within parent 
		G11N.printString("resources/afc" , "after cleanupParent in cleanUPParent, parent is {1}", new Object[]{parent.getString()});
	}
	
	///appends the System/Connector/Connector structure to Parent
	protected void appendSystemConnectorXML(YFCElement parent) {
		// Builds one System element per system node in the document. Nodes with no user object are
		// skipped and produce no output.
		for (Iterator sysIt = getDoc().getSystemIterator(); sysIt.hasNext();) {
			YCPWFNode wfNode = (YCPWFNode) sysIt.next();
			if(wfNode.getUserObject()==null) {
				continue;
			}
			YFCElement sysElem = parent.getOwnerDocument().createElement("System");
			// The System element copies all attributes of the node's user object; its own children
			// are not copied, and ConnectorList is rebuilt below.
			sysElem.setAttributes(wfNode.getUserObject().getAttributes());
			//Add the Connector List 
			YFCElement connectorListElem = sysElem.createChild("ConnectorList");
			// Reset="Y" is written on every ConnectorList, so the list carries the complete set of
			// connectors for that system.
			connectorListElem.setAttribute("Reset", "Y");
			//Add all connectors to ConnectorList
			addConnectors(connectorListElem, wfNode);
			parent.importNode(sysElem);
		}
	}
	
	/**
	 * Incoming links are added before outgoing ones. A link with no user object is skipped, and a
	 * link that is both incoming and outgoing on the node would be imported twice.
	 */
	protected void addConnectors(YFCElement connectorListElem, YCPWFNode wfNode) {
		Iterator connItIncoming = wfNode.getLinks(true).iterator();
		Iterator connItOutgoing = wfNode.getLinks(false).iterator();
			
		while(connItIncoming.hasNext()) {
			YCPWFLink connLink = (YCPWFLink)connItIncoming.next();
			if(connLink.getUserObject()==null) {
				continue;
			}
			connectorListElem.importNode((YFCElement)connLink.getUserObject());
		}
		while(connItOutgoing.hasNext()) {
			YCPWFLink connLink = (YCPWFLink)connItOutgoing.next();
			if(connLink.getUserObject()==null) {
				continue;
			}
			connectorListElem.importNode((YFCElement)connLink.getUserObject());
		}
	}

	protected void appendDraftGraphXML(YFCElement parent) {
		getDoc().appendUIXML(parent, getProcessType(), getOrg());
	}
	protected YFCElement createWFDoc(YFCElement parent, boolean isDraft) {
		YFCDocument doc = parent.getOwnerDocument();
		YFCElement ele = doc.createElement("SystemConnectorGraph");
		ele.setAttribute("ProcessTypeKey", "DEFAULT");
		ele.setAttribute("OwnerKey", "DEFAULT");
		if (isDraft) ele.setAttribute("GraphType", "SystemConnectorDraft");
		else ele.setAttribute("GraphType", "SystemConnector");
		ele.setAttribute("GraphRefKey", "DEFAULT_YANTRA_SYSTEM");
		parent.appendChild(ele);
		return ele;
	}


	protected String getProcessType() {
		return "DEFAULT";
	}

	protected String getOrg() {
		return "DEFAULT";
	}

	/**
	 * Load the graph with the contents of the graphXML data.
	 *
	 * @param graphXML the graph data to load
	 */
	protected void loadGraphXML(YFCElement graphXML) {
		getDoc().setUIXML(graphXML, this);
	}

	/**
	 * Creates a connector link between a system and the Yantra node and opens its detail screen,
	 * or shows a warning if the two nodes cannot be linked.
	 */
	 public void newLink(JGoPort from, JGoPort to) {
        // Each branch either sets out to a warning or creates connectorLink, never both.
        String out = null; // stays null while the link is valid
        String lbl = null;
        showWarning(null);
        getSelection().clearSelection();
        YCPConnectorLink connectorLink = null;
        // When from belongs to neither node type, out and connectorLink both stay null and the
        // detail screen is opened with a null link.
        if (from.getParent() instanceof YCPSystemNode) {
            if (to.getParent() instanceof YCPSystemNode) { //return an error message
            	out = getString("Cannot_Link_Two_Systems_Must_Link_System_to_Yantra");
            } else {
                connectorLink = newLinkFromSystem(from, to);
            }
        } else if (from.getParent() instanceof YCPYantraNode) {
            if (to.getParent() instanceof YCPYantraNode) {
            	out = getString("Can_Link_Yantra_to_a_System_only");
            } else {
                connectorLink = newLinkFromYantra(from, to);
            }
        }
        if (out != null) {
            showWarning(out);
        } else {
        	openConnectorDetailScreen(connectorLink);
        }
    }
	 private YCPConnectorLink newLinkFromSystem(JGoPort from, JGoPort to) {
		 YCPWFNode fromNode = (YCPWFNode) from.getParent();
	        // status is computed from the first incoming link but is never read, in this method
	        // and in newLinkFromYantra.
	        YCPWFLink inlink = fromNode.getLinkAt(0, true);
	        String status = null;
	        if (inlink != null) {
	            status = inlink.getId();
	        }
	        
	        // Unlike newLinkFromYantra, this link gets no owner view before it is added.
	        YCPConnectorLink link = new YCPConnectorLink(from, to, getDefaultConnectorElem());
	        
	        addLink(link);
	        return link;
	    }
	 private YCPConnectorLink newLinkFromYantra(JGoPort from, JGoPort to) {
		 YCPWFNode fromNode = (YCPWFNode) from.getParent();
		 	YCPWFLink inlink = fromNode.getLinkAt(0, true);
	        String status = null;
	        if (inlink != null) {
	            status = inlink.getId();
	        }
	        YCPConnectorLink link = new YCPConnectorLink(from, to, getDefaultConnectorElem());
	        link.setOwnerView(this);
	        addLink(link);
	        return link;
	    }	 
	 private YFCElement getDefaultConnectorElem() {
		 YFCElement defaultConnectorElem = YFCDocument.createDocument("Connector").getDocumentElement();
		 // The connector key and server key are empty until the connector is saved. Until then,
		 // UIKey is the only value that tells new connectors apart.
		 defaultConnectorElem.setAttribute("ConnectorKey","");
		 defaultConnectorElem.setAttribute("ConnectorName", "MyDummyConnector");
		 defaultConnectorElem.setAttribute("ConnectorType", "000");
		 defaultConnectorElem.setAttribute("IsReceiver", "N");
		 defaultConnectorElem.setAttribute("IsSynchronous", "Y");
		 defaultConnectorElem.setAttribute("ServerKey","");
		 // UIKey is the creation time in milliseconds, so two connectors created within the same
		 // millisecond get the same key.
		 defaultConnectorElem.setAttribute("UIKey", System.currentTimeMillis()); //This will help distinguish different connectores whose keys have not been issued yet
		 YFCElement connectorConfigDoc = YFCDocument.createDocument("ConnectorConfig").getDocumentElement();
		 connectorConfigDoc.setAttribute("Active", "N");
		 // The connector config is stored as an XML string attribute with Active="N", not as a
		 // child element.
		 defaultConnectorElem.setAttribute("ConnectorConfigXML", connectorConfigDoc.getString());
		 
		 return defaultConnectorElem;
		 
	 }
    /**
     * Relinking goes through the same Yantra-to-Yantra and System-to-System checks as newLink. On
     * success the move is committed as its own transaction; on failure the warning is shown and
     * the mouse gesture is cancelled.
     */
    public void reLink(JGoLink oldlink, JGoPort from, JGoPort to) {
        showWarning(null);
        getSelection().clearSelection();
        String lbl = ((YCPConnectorLink) oldlink).getName();
        String out = validateLink(from, to, lbl, oldlink);
        if (out == null) {
            // success so reconnect link
            super.reLink(oldlink, from, to);
            // Set edit name and end the document transaction
            getDoc().endTransaction(getDoc().getEditName(5));
        } else {
            showWarning(out);
            doCancelMouse();
        }
    }

	 private String validateLink(JGoPort from, JGoPort to, String linklbl, JGoLink link) {
		 String out = null;
	        YCPWFNode fromNode = (YCPWFNode) from.getParent();
	        YCPWFNode toNode = (YCPWFNode) to.getParent();
	        // out is always null at this point, so this block always runs.
	        if (out==null) {
	        	if (fromNode instanceof YCPYantraNode && toNode instanceof YCPYantraNode) {
	                out = getString("Can_Link_Yantra_to_a_System_only");
	            } else if (fromNode instanceof YCPSystemNode && toNode instanceof YCPSystemNode) {//return an error message
	            	out = getString("Cannot_Link_Two_Systems_Must_Link_System_to_Yantra");
	            }
	        }
	        return out;
	    }

    public void fireDelete() {
        // The Yantra node can never be deleted; the request is ignored when it is the primary
        // selection.
        if (getSelection().getPrimarySelection() instanceof YCPYantraNode) return; //Cannot delete the yantra node
        super.fireDelete();
    }



    public void openConnectorDetailScreen(YCPConnectorLink connLink) {
    	openConnectorDetailScreen((YFCElement)connLink.getUserObject());
    }

	private void openConnectorDetailScreen(YFCElement connElement) {
		G11N.printString("resources/afc" , "Inside opeConnectorDetailScreen");
		// The form cast to YCPWFConnectorDetail is opened for the connector element. Its UI change
		// listener is the owner panel, so edits go back to the panel and not to this view.
		YCPWFConnectorDetail connectorDetailPanel = (YCPWFConnectorDetail) YCPUISystem.getFrame().newForm("YCPIF005", connElement);
		G11N.printString("resources/afc" , "After getting the connectorDetailPanel");
    	connectorDetailPanel.putClientProperty("UIInputElem", connElement);
		connectorDetailPanel.putClientProperty("UIChangeListener",  getOwnerPanel());
		YCPUISystem.getFrame().showDialog(connectorDetailPanel);
		G11N.printString("resources/afc" , "After closing the connector detail form");
	}
	
	/**
	 * Not used for System Detail Tab of the WF Editor
	 */
	public void handleDelete(YCPUIChangeEvent event) {
	}


	/**
	 * Not used for System Detail Tab of the WF Editor
	 */
	public void handleCreate(YCPUIChangeEvent event) { 
	}


	/**
	 * Not used for System Detail Tab of the WF Editor
	 */
	public void handleChange(YCPUIChangeEvent event) {
	}
	
	/**
	 * Returns the first System child of the entity whose UIKey equals uiKey, or null when none
	 * matches. getAttribute must not return null for a missing UIKey, or the comparison throws.
	 */
	public YFCElement getSystemElem(String uiKey){
		G11N.printString("resources/afc" , "Into getSystemElem with uiKey as {1}", new Object[]{uiKey});
		Iterator entityIt = getEntity().getChildren();
		YFCElement tSysElem;
		if (!YFCCommon.isVoid(entityIt)) {
			
			tSysElem = null;
			while (entityIt.hasNext()) {
				tSysElem = (YFCElement) entityIt.next();
				// A non-matching child resets tSysElem to null, so after a full pass without a
				// match tSysElem stays null.
				if (YFCCommon.isVoid(tSysElem) ||
						!tSysElem.getNodeName().equals("System") ||
						!tSysElem.getAttribute("UIKey").equals(uiKey))
					tSysElem = null;
				else
					break;
			}
		} else {
			tSysElem = null;
		}
		
		if (!YFCCommon.isVoid(tSysElem)){
			return tSysElem;
		}else {
			return null;
		}
				
	}
	
	/**
	 * Searches each System's ConnectorList for a Connector whose UIKey matches and returns the
	 * first one found. A System without a ConnectorList child would make the getChildren call
	 * fail.
	 */
	public YFCElement getConnectorElem(String uiKey){
		 G11N.printString("resources/afc" , "Into getConnectorElem with uiKey as {1}", new Object[]{uiKey});
		 Iterator entityIt = getEntity().getChildren();
		 YFCElement tConnElem;
		 YFCElement tSysElem;
		 if (!YFCCommon.isVoid(entityIt)) {
				
				
				while (entityIt.hasNext()) {
					tSysElem = (YFCElement) entityIt.next();
					if (YFCCommon.isVoid(tSysElem) ||
							!tSysElem.getNodeName().equals("System"))
						continue;
					
					Iterator connIt = tSysElem.getChildElement("ConnectorList").getChildren();
					if (!YFCCommon.isVoid(connIt)) {
						while( connIt.hasNext() ) {
							tConnElem = (YFCElement) connIt.next();
							if ( YFCCommon.isVoid(tConnElem) ||
									!tConnElem.getNodeName().equals("Connector") ||
									!tConnElem.getAttribute("UIKey").equals(uiKey) ){
								tConnElem = null;
							} else {
								return tConnElem;
							}
						}
					}
					
				}//all active elements traversed
			 
		  } //end if entity is not empty
		 
		 return null;
	 }


}
