/*
 * Keeps a workflow diagram as a JGo document and converts it to and from a YFC XML form.
 * appendUIXML writes one Graph element with a Node element per node and a Link element per link,
 * holding positions, sizes, label text and port ids. setUIXML clears the document and rebuilds it:
 * all nodes are created first, then the links, whose two ends are found through each node's saved
 * unique index. The nextNodeIndex counter is shared by the public add methods, the load path and
 * documentChanged, so nodes added after a load are numbered after the saved maximum. Each node's
 * payload element comes from the process-type repository or from the view passed to the load,
 * chosen by the numeric Type code of its Node element.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils;

import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoDocumentEvent;
import com.nwoods.jgo.JGoDocumentListener;
import com.nwoods.jgo.JGoObject;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPConditionStatusLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPConnectorLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPContinueLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPFlowLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPFlowSimpleLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPSimpleLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPStatusAgeLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPStatusLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPTrueFalseLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPWFLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPActionNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPApiResourceNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPCommentNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPConditionNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPConnectorNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPDocumentTypeNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPFlowAdapterNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPFlowComponentNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPFlowConditionNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPPipelineNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPProcessTypeNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPSimpleActionNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPStartEndNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPStatusMonitorNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPSystemNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPTransactionNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPTransportNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPWFNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPYantraNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.ports.YCPPort;
import com.pelmevel.ycp.wf.ui.screens.graphutils.views.YCPFlowView;
import com.pelmevel.ycp.wf.ui.screens.graphutils.views.YCPSystemView;
import com.pelmevel.ycp.wf.ui.screens.graphutils.views.YCPWFView;
import com.pelmevel.ycp.wf.ui.screens.util.YCPFlowConsts;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFRepository;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Iterator;

/**
 * Registers itself as its own document listener in the constructor, so documentChanged sees
 * insertions made through this graph and can number nodes that arrive without an index.
 */
public class YCPWFGraph extends JGoDocument implements JGoDocumentListener, YCPFlowConsts {
    /**
     * Element and attribute names of the saved XML; the same constants are used for writing and
     * for reading, so changing one changes the stored format and previously saved graphs would no
     * longer be matched on load.
     */
    public static final String XML_GRAPH               = "Graph";
    public static final String XML_NODE                = "Node";
    public static final String XML_LINK                = "Link";
    public static final String XML_FROM                = "From";
    public static final String XML_FROM_KEY            = "FromKey";
    public static final String XML_TO                  = "To";
    public static final String XML_TO_KEY              = "ToKey";
    public static final String XML_POINTS              = "Points";
    public static final String XML_POINT               = "Point";
    public static final String XML_TYPE                = "Type";
    public static final String XML_KEY                = "Key";
    public static final String XML_XPOS                = "Xpos";
    public static final String XML_YPOS                = "Ypos";
    public static final String XML_INDEX               = "Index";
    public static final String XML_FROM_PORT           = "FromPort";
    public static final String XML_TO_PORT             = "ToPort";
    public static final String XML_TOTAL               = "Total";
    public static final String XML_UINDEX              = "UIndex";
    public static final String XML_MAX_UINDEX          = "MaxUIndex";
    public static final String XML_LABEL_TEXT          = "Text";
    public static final String XML_UI_KEY             = "UIKey";
    public static final String XML_HEIGHT              = "Height";
    public static final String XML_WIDTH               = "Width";
    public static final String XML_IS_SELECTABLE       = "IsSelectable";
    
    /**
     * Together with organizationCode, selects the repository returned by getRepos;
     * organizationCode is also stamped as CallingOrganizationCode on the payload elements read
     * during a load.
     */
    private String             processType;
    private String             organizationCode;
    /**
     * Highest unique node index handed out so far; starts at 0, so the first public add gives
     * index 1, and setUIXML overwrites it with the saved MaxUIndex.
     */
    private long               nextNodeIndex;
    
    /**
     * Installs a YCPWFUndoManager, which getUndoName, getRedoName and getEditName read back later,
     * then adds this graph to its own listeners so documentChanged runs for its own events.
     */
    public YCPWFGraph( String proctype, String orgCode ) {
        super();
        this.processType    = proctype;
        this.organizationCode = orgCode;
        nextNodeIndex = 0;
        setUndoManager(new YCPWFUndoManager());
        setPaperColor(YCPWFUImanager.getPaperColor());
        addDocumentListener( (JGoDocumentListener) this );
    }
    
    /**
     * Loads ele with a null view; the load cases that cast wfView to YCPFlowView or YCPSystemView
     * need a view, so this constructor suits only graphs whose node and link types read from the
     * repository or from the XML alone.
     */
    public YCPWFGraph(YFCElement ele, String proctype, String orgCode ) {
        this(proctype, orgCode);
        setUIXML(ele);
    }
    
    /**
     * Only the protected case changes the paper color; passing true later leaves whatever paper
     * color is current.
     */
    public void setModifiable( boolean isModifiable ) {
        if (!isModifiable) {
            setPaperColor(YCPWFUImanager.getProtectedPaperColor());
        }
        super.setModifiable(isModifiable);
    }
    
    /**
     * MaxUIndex stores nextNodeIndex so a later setUIXML resumes numbering above every saved
     * index: with MaxUIndex 12, the next public add produces index 13.
     */
    public void appendUIXML( YFCElement parent, String type, String key) {
        YFCElement ele = parent.createChild(XML_GRAPH);
        ele.setAttribute(XML_TYPE, type);
        ele.setAttribute(XML_KEY, key);
        ele.setAttribute(XML_MAX_UINDEX, nextNodeIndex);
        addNodesToXML(ele);
        addLinksToXML(ele);
    }
    
    /**
     * Each node becomes a Node element whose UIndex is the identity that Link elements use in From
     * and To, so UIndex must stay unique within the graph.
     */
    private void addNodesToXML( YFCElement pEle ) {
        YFCDocument    doc = pEle.getOwnerDocument();
        YCPWFNode     node;
        YFCElement      ele;
        for (Iterator itr = getNodeIterator();itr.hasNext(); ) {
            node  = (YCPWFNode)itr.next();
            ele  = doc.createElement(XML_NODE);
            ele.setAttribute(XML_UINDEX, node.getUniqueIndex());
            ele.setAttribute(XML_TYPE, node.getType());
            ele.setAttribute(XML_LABEL_TEXT, getNodeText(node));
            ele.setAttribute(XML_KEY, node.getKey());
            ele.setAttribute(XML_UI_KEY, node.getUIKey());
            ele.setAttribute(XML_XPOS, node.getLeft());
            ele.setAttribute(XML_YPOS,node.getTop());
            // Sizes are saved as whole numbers because intValue truncates the double: a height of
            // 80.9 is stored as 80.
            ele.setAttribute(XML_HEIGHT, new Double(node.getSize().getHeight()).intValue());
            ele.setAttribute(XML_WIDTH,  new Double(node.getSize().getWidth()).intValue());
            pEle.appendChild(ele);
        }
    }
    
    /**
     * Returns null when the node has no label; otherwise copies the label text into a
     * StringBuffer, passes it to YCPNodeText.replace with "\n" and "<br>", and returns what is
     * left in the buffer. setNodeText makes the reverse call on load, so line breaks survive the
     * round trip.
     */
    private String getNodeText( YCPWFNode node ) {
        if(  node.getLabel() != null) {
            StringBuffer lbl = new StringBuffer(node.getLabel().getText());
            YCPNodeText.replace(lbl, "\n", "<br>");    
            return lbl.toString();
        }
        return null;
    }
    
    /**
     * Writes one Link element per link with its type, keys, label position and text, its two
     * endpoints as node UIndex plus port id, and a Points child holding the route.
     */
    private void addLinksToXML( YFCElement pEle ) {
        YFCDocument    doc = pEle.getOwnerDocument();
        YCPWFLink     link;
        YCPWFNode      node;
        YFCElement       ele;
        YFCElement       cele;
        for (Iterator itr = getLinkIterator(); itr.hasNext(); ) {
            link = (YCPWFLink)itr.next();
            ele = doc.createElement(XML_LINK);
            ele.setAttribute(XML_TYPE, link.getType());
            ele.setAttribute(XML_KEY, link.getKey());
            ele.setAttribute(XML_UI_KEY, link.getUIKey());
            // The label position is stored under the plain Xpos and Ypos names of the Link
            // element, apart from the numbered point attributes inside Points; addPointsToLink
            // restores it after the points.
            ele.setAttribute(XML_XPOS, link.getLabel().getLeft());
            ele.setAttribute(XML_YPOS, link.getLabel().getTop());
            ele.setAttribute(XML_LABEL_TEXT, link.getLabelText());
            node = link.getFromNode();
            // From and To refer to node UIndex values, not to positions in the document;
            // getFromPortForLink and getToPortForLink resolve them back through getNode on load.
            ele.setAttribute(XML_FROM, node.getUniqueIndex());
            ele.setAttribute(XML_FROM_PORT, ((YCPPort)link.getFromPort()).getId());
            node = link.getToNode();
            ele.setAttribute(XML_TO, node.getUniqueIndex());
            ele.setAttribute(XML_TO_PORT, ((YCPPort)link.getToPort()).getId());
            cele = doc.createElement(XML_POINTS);
            // Points are flattened into numbered attributes: a link with 3 points gets Total=3 and
            // Xpos0, Ypos0, Xpos1, Ypos1, Xpos2, Ypos2.
            cele.setAttribute(XML_TOTAL, link.getNumPoints());
            for (int i=0; i<link.getNumPoints(); i++) {
                cele.setAttribute(XML_XPOS+String.valueOf(i), link.getPointX(i));
                cele.setAttribute(XML_YPOS+String.valueOf(i), link.getPointY(i));
            }
            ele.appendChild(cele);
            pEle.appendChild(ele);
        }
    }
    
    /**
     * The repository is fetched on every call by process type and organization code rather than
     * kept in a field.
     */
    private YCPWFRepository getRepos() {
        return YCPWFRepository.getInstance(this.processType, this.organizationCode);
    }
    
    public void setUIXML( YFCElement ele ) {
        setUIXML(ele, null);
    } 
    
    /**
     * Clears and rebuilds the document from the first Graph element found under ele; the view
     * supplies payload elements for the start, end, system and flow node types and for the
     * connector and flow link types.
     */
    public void setUIXML( YFCElement ele, YCPWFView wfView ) {
        // Suspends document updates for the whole rebuild and resumes them once at the end,
        // whether or not a Graph element was found.
        setSuspendUpdates(true);
        YFCNodeList lst = ele.getElementsByTagName(XML_GRAPH);        
        // With no Graph element the current contents are left untouched and nothing is loaded.
        if (lst.getLength() > 0) {
            deleteContents();
            YFCElement graphEle = (YFCElement)lst.item(0);
            // The counter is restored before any node is created, so nodes added later by the
            // public methods or numbered by documentChanged continue above the saved maximum
            // instead of colliding with loaded indexes.
            nextNodeIndex = graphEle.getLongAttribute(XML_MAX_UINDEX);
            // Nodes must exist before links, because each link finds its ports by looking up its
            // end nodes by UIndex; reversing these calls would drop every link.
            addNodesToDoc(ele, wfView);
            addLinksToDoc(ele,wfView);
        } 
        setSuspendUpdates(false);
    }
    
    /**
     * Creates one node per Node element that ele.getElementsByTagName returns, passing the saved
     * UIndex instead of drawing from nextNodeIndex, so links saved against those indexes still
     * resolve. The integer Type attribute picks the factory; a code with no case creates nothing.
     * Most cases first fetch a payload element, from the repository for transactions, actions,
     * conditions, pipelines and simple actions, or from the view, and stamp
     * CallingOrganizationCode on it before the node is built.
     */
    private void addNodesToDoc( YFCElement ele, YCPWFView wfView ) {
        YFCNodeList lst       = ele.getElementsByTagName(XML_NODE);
        YFCElement    nodeEle;
        YFCElement    keyEle;
        int         xpos;
        int         ypos;
        int         width;
        int         height;
        long        indx;
        YCPWFNode    newNode;
		
        for (int i=0; i<lst.getLength(); i++) {
            nodeEle = (YFCElement)lst.item(i);
            xpos = nodeEle.getIntAttribute(XML_XPOS);
            ypos = nodeEle.getIntAttribute(XML_YPOS);
            width = nodeEle.getIntAttribute(XML_WIDTH);
            height = nodeEle.getIntAttribute(XML_HEIGHT);
            indx = nodeEle.getLongAttribute(XML_UINDEX);
            
            
            switch( nodeEle.getIntAttribute(XML_TYPE)) {           
            case 1: // start node
                keyEle = ((YCPFlowView)wfView).getNodeElem(nodeEle.getAttribute(XML_KEY));
                if (keyEle!=null) {
                    keyEle.setAttribute("CallingOrganizationCode", organizationCode);
                }
                addStartEndNode(keyEle, xpos, ypos, indx, nodeEle.getAttribute(XML_LABEL_TEXT), true);
                ((YCPFlowView)wfView).setStartNodeAdded();
                break;

            case 2: // end node
                keyEle = ((YCPFlowView)wfView).getNodeElem(nodeEle.getAttribute(XML_KEY));
                if (keyEle!=null) {
                    keyEle.setAttribute("CallingOrganizationCode", organizationCode);
                }
                addStartEndNode(keyEle, xpos, ypos, indx, nodeEle.getAttribute(XML_LABEL_TEXT), false);
                break;
                
            case 10: // transaction
                // A repository lookup can return null for a key that is no longer defined; the
                // node is still created with a null element so the diagram keeps its layout, and
                // the saved key is recorded on it, e.g. key ABC becomes old key info "Key=ABC".
                keyEle = getRepos().getTransaction(nodeEle.getAttribute(XML_KEY));
                if (keyEle!=null) {
                    keyEle.setAttribute("CallingOrganizationCode", organizationCode);
                }
                newNode = addTransactionNode(keyEle, xpos, ypos, indx, nodeEle.getAttribute(XML_LABEL_TEXT));
                /**
                 * If the key element was null, then update the node's old key info string
                 */
                if (keyEle == null) {
                    newNode.setOldKeyInfo("Key="+nodeEle.getAttribute(XML_KEY));
                }
                break;
                
            case 30: // action
                keyEle = getRepos().getAction(nodeEle.getAttribute(XML_KEY));
                if (keyEle!=null) {
                    keyEle.setAttribute("CallingOrganizationCode", organizationCode);
                }
                newNode = addActionNode(keyEle, xpos, ypos, indx, nodeEle.getAttribute(XML_LABEL_TEXT));
                if (keyEle == null) {
                    newNode.setOldKeyInfo("Key="+nodeEle.getAttribute(XML_KEY));
                }                
                break;
                
            case 40: // condition
                keyEle = getRepos().getCondition(nodeEle.getAttribute(XML_KEY));
                if (keyEle!=null) {
                    keyEle.setAttribute("CallingOrganizationCode", organizationCode);
                }
                newNode = addConditionNode(keyEle, xpos, ypos, indx, nodeEle.getAttribute(XML_LABEL_TEXT));
                if (keyEle == null) {
                    newNode.setOldKeyInfo("Key="+nodeEle.getAttribute(XML_KEY));
                }                
                break;
                
            case 50: // pipeline
                keyEle = getRepos().getPipeline(nodeEle.getAttribute(XML_KEY));
                if (keyEle!=null) {
                    keyEle.setAttribute("CallingOrganizationCode", organizationCode);
                }
                newNode = addPipelineNode(keyEle, xpos, ypos, indx, nodeEle.getAttribute(XML_LABEL_TEXT));
                if (keyEle == null) {
                    newNode.setOldKeyInfo("Key="+nodeEle.getAttribute(XML_KEY));
                }                                
                break;
                
            case 60: // status monitor
                // Status monitor nodes carry no payload and no restored label text; only the
                // position and UIndex are used.
                addStatusMonitorNode(xpos, ypos, indx);
                break;
                
            case 70: // simple action
                keyEle = getRepos().getAction(nodeEle.getAttribute(XML_KEY));
                if (keyEle!=null) {
                    keyEle.setAttribute("CallingOrganizationCode", organizationCode);
                }
                newNode = addSimpleActionNode(keyEle, xpos, ypos, indx, nodeEle.getAttribute(XML_LABEL_TEXT));
                if (keyEle == null) {
                    newNode.setOldKeyInfo("Key="+nodeEle.getAttribute(XML_KEY));
                }                                                
                break;
                
            case 80: // connector; the key holds the direction
                int direction = nodeEle.getIntAttribute(XML_KEY);
                addConnectorNode(xpos, ypos, indx, direction);
                break;
                
            case 90: // comment
                // Only position and text are restored for comments; the saved UIndex is not passed
                // on, unlike the other cases.
                addCommentNode(xpos, ypos, indx, nodeEle.getAttribute(XML_LABEL_TEXT));
                break;
                
            case 110: // system
                /** If the system element is not present, add a node as a place-holder */
                keyEle = ((YCPSystemView)wfView).getSystemElem(nodeEle.getAttribute(XML_UI_KEY));
                if (keyEle!=null) {
                    keyEle.setAttribute("CallingOrganizationCode", organizationCode);
                }
                addSystemNode(xpos, ypos, height, width, indx, keyEle);
                break;
                
            case 120: // yantra node
                // Yantra nodes have no payload; only position, size and UIndex come from the XML.
                addYantraNode(xpos, ypos, height, width, indx);
                break;
                
            case 130: // document type
                // The organization code is stamped on the Node element itself, while the node is
                // built from that element's first child.
                nodeEle.setAttribute("CallingOrganizationCode", organizationCode);
                addDocumentTypeNode(nodeEle, xpos, ypos, height, width, indx);
                break;
                
            case 140: // process type
                nodeEle.setAttribute("CallingOrganizationCode", organizationCode);
                addProcessTypeNode(nodeEle, xpos, ypos, height, width, indx);
                break;    
            
            /*Flow specific nodes*/
            case NODE_TYPE_API_SEC_START:
            case NODE_TYPE_API_SEC_END:
            case NODE_TYPE_API_SEC:
            case NODE_TYPE_API_SEC_OUTPUT:
            case NODE_TYPE_API_TEMPLATE:
            case NODE_TYPE_API_TEMPLATE_OUTPUT:
                // These API security and template nodes are added only when the view returns an
                // element; otherwise the Node is dropped, and any link whose From or To names its
                // UIndex is later skipped because getNode finds no node.
                keyEle = ((YCPFlowView)wfView).getNodeElem(nodeEle.getAttribute(XML_KEY));
                if (keyEle!=null) {
                    keyEle.setAttribute("CallingOrganizationCode", this.organizationCode);
                    addApiResourceNode(keyEle, xpos, ypos, indx, nodeEle.getAttribute(XML_LABEL_TEXT));
                }
                break;
                
            // For these transport codes the saved Type only selects the case; the node's own type
            // is recomputed from the payload's NodeType attribute by getNodeTypeIntIndexValue.
            case 210:
            case 220:
            case 230:
            case 240:
            case 245:
            case 260:
            case 270:
            case 280:
            case 285:
            case 290:
            case 300:
            case 310:
            case 320:
            case 450:
            case 460:
            case 520:
            case 530:
            case 600:
                keyEle = ((YCPFlowView)wfView).getNodeElem(nodeEle.getAttribute(XML_KEY));	            	
                if (keyEle!=null)
                {
                	keyEle.setAttribute("CallingOrganizationCode", this.organizationCode);
                	addTransportNode(keyEle, xpos, ypos, indx, nodeEle.getAttribute(XML_LABEL_TEXT));
                }
                break;
                
            case 250:
            case 330:
            case 335:
            case 340:
            case 360:
            case 410:
            case 420:
            case 430:
            case 440:
            case 480:
            case 490:
            case 500:
            case 510:
	            // Same pattern as the transport case: skipped when the view has no element, and
	            // the node type is recomputed from NodeType.
	            keyEle = ((YCPFlowView)wfView).getNodeElem(nodeEle.getAttribute(XML_KEY));
	            if (keyEle!=null) {
	                keyEle.setAttribute("CallingOrganizationCode", this.organizationCode);
	                addFlowComponentNode(keyEle, xpos, ypos, indx, nodeEle.getAttribute(XML_LABEL_TEXT));  
	            }
	            break;
                
			case 400: // adapter
			    keyEle = ((YCPFlowView)wfView).getNodeElem(nodeEle.getAttribute(XML_KEY));	            	
	            if (keyEle!=null)
	            {
	            	keyEle.setAttribute("CallingOrganizationCode", this.organizationCode);
	            }	            
	            // Unlike the transport and component cases, the adapter node is created even when
	            // the view returns no element.
	            addAdapterComponentNode(keyEle, xpos, ypos, indx, nodeEle.getAttribute(XML_LABEL_TEXT));
	            break;
	            
			case 350: // flow condition
			    keyEle = ((YCPFlowView)wfView).getNodeElem(nodeEle.getAttribute(XML_KEY));	            	
	            if (keyEle!=null)
	            {
	            	/*
	            	 Set the ConditionDeleted flag to Y when the condition referenced by
	            	 ConditionKey no longer exists in the repository, otherwise to N.
	            	*/
	            	keyEle.getChildElement("Properties").setAttribute("ConditionDeleted","N");
	            	// When ConditionKey is absent the flag stays N; it becomes Y only when a key
	            	// is given and the repository returns a void element for it.
	            	String conditionKey = keyEle.getChildElement("Properties").getAttribute("ConditionKey");	            	
	            	if(conditionKey != null && YFCCommon.isVoid(getRepos().getCondition(conditionKey)))
	            	{
	            		keyEle.getChildElement("Properties").setAttribute("ConditionDeleted","Y");	            		
	            	}	
	            	keyEle.setAttribute("CallingOrganizationCode", this.organizationCode);
	            }	            
	            // As with adapters, the flow condition node is created even without a view
	            // element.
	            addFlowConditionNode(keyEle, xpos, ypos, indx, nodeEle.getAttribute(XML_LABEL_TEXT));
	            break;
	     /*End of Flow specific nodes*/	            
            }  
        }
    }
    
    /**
     * A void label leaves whatever text the node's init gave it; otherwise "<br>" markers written
     * by getNodeText are turned back into line breaks before the text is set.
     */
    private void setNodeText(YCPWFNode node, String label) {
        if( !YFCObject.isVoid(label)) {
            StringBuffer lbl = new StringBuffer(label);
            YCPNodeText.replace(lbl, "<br>", "\n");
            node.getLabel().setText(lbl.toString());
        }
    }
    
    /**
     * Rebuilds links after the nodes exist; each Link element is resolved to two ports, turned
     * into a link object according to its Type code, routed from its saved points, and appended to
     * the document.
     */
    private void addLinksToDoc(YFCElement ele, YCPWFView wfView) {
        YFCNodeList lst = ele.getElementsByTagName(XML_LINK);
        YFCElement    linkEle;
        YFCElement    keyEle;
        YCPWFLink    link;
        YCPPort      fromPort;
        YCPPort      toPort;
        String       label;
        
        for (int i=0; i<lst.getLength(); i++) {
            linkEle      = (YFCElement)lst.item(i);
            fromPort   = getFromPortForLink(linkEle);
            toPort     = getToPortForLink(linkEle);
            // A link whose end node or port cannot be found is skipped silently rather than
            // created half-connected.
            if (fromPort!=null && toPort!=null) {
                link  = null;
                switch( linkEle.getIntAttribute(XML_TYPE) ) {
                   case 1010: // true/false
                       // For true/false links the Key attribute holds the label text itself, not a
                       // repository key.
                       label = linkEle.getAttribute(XML_KEY);
                       link = new YCPTrueFalseLink(fromPort, toPort, label );
                       break;
                      
                    case 1020: // status value
                        // Unlike nodes, a status link whose status is missing from the repository
                        // is not created at all.
                        keyEle = getRepos().getStatus(linkEle.getAttribute(XML_KEY));
                        if (keyEle!=null) {
                            link = new YCPStatusLink(fromPort, toPort, keyEle);
                        }
                        break;

                    case 1040: // status age
                        // The Key of a status-age link is read as a number, the age value, rather
                        // than as a lookup key.
                        double  age  = linkEle.getDoubleAttribute(XML_KEY);
                        link = new YCPStatusAgeLink(fromPort, toPort, age );
                        break;
                    
                    case 1030: // continue
                        link = new YCPContinueLink(fromPort, toPort );
                        break;
                    case 1050: // simple
                    	// Only the exact value "N" makes the link unselectable; a missing or any
                    	// other IsSelectable value uses the default constructor.
                    	if( YFCObject.equals("N",linkEle.getAttribute(XML_IS_SELECTABLE)) ) {
                    		link = new YCPSimpleLink(fromPort, toPort, false);	
                    	}
                    	else
                            link = new YCPSimpleLink(fromPort, toPort);
                        break;
                    case 1060: // condition status value
                        keyEle = getRepos().getStatus(linkEle.getAttribute(XML_KEY));
                        label  = linkEle.getAttribute(XML_LABEL_TEXT);

                        if (keyEle!=null) {
                            link = new YCPConditionStatusLink(fromPort, toPort, keyEle, label);
                        }
                        break;
                    case 1070: // connector
                        // Connector links look up their element by UIKey in the system view; the
                        // link is created even when that element is null.
                        keyEle = ((YCPSystemView)wfView).getConnectorElem(linkEle.getAttribute(XML_UI_KEY));
                        link = new YCPConnectorLink(fromPort, toPort, keyEle);
                        break; 
                    case 1080: // flow link
                    	keyEle = ((YCPFlowView)wfView).getLinkElem(linkEle.getAttribute(XML_KEY));
                        // Flow links are given their owning flow view in addition to their
                        // element; flow simple links are not.
                        link = new YCPFlowLink(fromPort, toPort, keyEle);
                        ((YCPFlowLink)link).setOwnerView((YCPFlowView)wfView);
                        break; 
                    case 1090: // flow simple link
                    	keyEle = ((YCPFlowView)wfView).getLinkElem(linkEle.getAttribute(XML_KEY));
                        link = new YCPFlowSimpleLink(fromPort, toPort, keyEle);
                        break; 
                }
                // An unknown Type code leaves link null and the element is skipped. initLink runs
                // before addPointsToLink so the saved route replaces whatever points
                // initialization produced, and the link is appended only after it is fully set up.
                if (link != null) {
                    link.initLink();
                    addPointsToLink(linkEle, link);
                    addObjectAtTail(link);
                }
            }
        }
    }
    
    /**
     * Returns null when no node carries the From index; otherwise returns whatever the node's
     * getPort gives for the saved FromPort id. getToPortForLink does the same for the To side.
     */
    private YCPPort getFromPortForLink( YFCElement ele ) {
        YCPWFNode fromNode  = getNode(ele.getLongAttribute(XML_FROM));
        YCPPort   fromPort  = null;
        if (fromNode!=null) {
            fromPort = fromNode.getPort(ele.getAttribute(XML_FROM_PORT));
        }
        return fromPort;
    }
    
    private YCPPort getToPortForLink( YFCElement ele ) {
        YCPWFNode toNode    = getNode(ele.getLongAttribute(XML_TO));
        YCPPort   toPort    = null;
        if (toNode!=null) {
            toPort = toNode.getPort(ele.getAttribute(XML_TO_PORT));
        }
        return toPort;
    }
    
    /**
     * Expects a Points child on every Link element. With Total 0 the points left by initLink are
     * kept; otherwise they are cleared and the saved ones are added in index order, e.g.
     * Xpos0,Ypos0 then Xpos1,Ypos1. The label position is restored in both cases.
     */
    private void addPointsToLink( YFCElement ele, YCPWFLink link ) {
        YFCElement pele = ele.getChildElement(XML_POINTS);
        int    total   =  pele.getIntAttribute(XML_TOTAL);
        if (total >0 ) {
            link.removeAllPoints();
            for (int i=0; i<total; i++) {
                link.addPoint(pele.getIntAttribute(XML_XPOS+i), pele.getIntAttribute(XML_YPOS+i));
            }
        }
        link.getLabel().setLeft(ele.getIntAttribute(XML_XPOS));
        link.getLabel().setTop(ele.getIntAttribute(XML_YPOS));
    }
    
    
    /**
     * Linear scan over the node iterator: node is reset to null after each miss, so the loop
     * returns the first node whose index matches, or null if none does. Loading L links therefore
     * makes about 2·L full scans.
     */
    private YCPWFNode getNode( long indx) {
        YCPWFNode node = null;
        for (Iterator itr = new YCPGraphIterator(this, 0); itr.hasNext(); ) {
            node = (YCPWFNode)itr.next();
            if (indx == node.getUniqueIndex()) {
                break;
            }
            node = null;
        }
        return node;
    }
    
    /**
     * Public add methods are the entry points for new nodes: each increments nextNodeIndex before
     * use, so numbering starts at 1 and never reuses an index already handed out or loaded. The
     * private overloads take an explicit index and are used by the load path.
     */
    public YCPConditionNode addConditionNode(YFCElement ele, int x, int y) {
        nextNodeIndex++;
        return addConditionNode(ele, x, y,nextNodeIndex, null);
    }
    
    /**
     * Shared shape of the private factories: build with the given index, initialize, apply label
     * text only if some was given, append to the document, then set position and make the node
     * visible.
     */
    private YCPConditionNode addConditionNode(YFCElement ele, int x, int y, long indx, String nodeText) {
        YCPConditionNode node = new YCPConditionNode(ele, indx);
        node.init();
        if (!YFCObject.isVoid(nodeText)) {
            setNodeText(node,nodeText);
        }
        addObjectAtTail(node);
        node.setLeft(x);
        node.setTop(y);
        node.setVisible(true);
        return node;
    }
    
    public YCPPipelineNode addPipelineNode(YFCElement ele, int x, int y) {
        nextNodeIndex++;
        return addPipelineNode(ele, x, y, nextNodeIndex, null);
    }
    
    private YCPPipelineNode addPipelineNode(YFCElement ele, int x, int y, long indx , String nodeText){
        YCPPipelineNode node = new YCPPipelineNode(ele, indx);
        node.init();
        if (!YFCObject.isVoid(nodeText)) {
            setNodeText(node,nodeText);
        }
        addObjectAtTail(node);
        node.setLeft(x);
        node.setTop(y);
        node.setVisible(true);
        return node;
    }
    
    public YCPActionNode addActionNode(YFCElement ele, int x, int y) {
        nextNodeIndex++;
        return addActionNode(ele, x, y, nextNodeIndex, null);
    }
    
    private YCPActionNode addActionNode(YFCElement ele , int x , int y, long indx, String nodeText){
        YCPActionNode node = new YCPActionNode(ele, indx);
        node.init();
        if (!YFCObject.isVoid(nodeText)) {
            setNodeText(node,nodeText);
        }
        addObjectAtTail(node);
        node.setLeft(x);
        node.setTop(y);
        node.setVisible(true);
        return node;
    }
    
    public YCPSimpleActionNode addSimpleActionNode(YFCElement ele, int x, int y) {
        nextNodeIndex++;
        return addSimpleActionNode(ele, x, y, nextNodeIndex, null);
    }
    
    private YCPSimpleActionNode addSimpleActionNode(YFCElement ele , int x , int y, long indx, String nodeText){
        YCPSimpleActionNode node = new YCPSimpleActionNode(ele, indx);
        node.init();
        if (!YFCObject.isVoid(nodeText)) {
            setNodeText(node,nodeText);
        }
        addObjectAtTail(node);
        node.setLeft(x);
        node.setTop(y);
        node.setVisible(true);
        return node;
    }    

    /**
     * Status monitor nodes take no element; only position and a new index.
     */
    public YCPStatusMonitorNode addStatusMonitorNode(int x, int y) {
        nextNodeIndex++;
        return addStatusMonitorNode(x, y,  nextNodeIndex);
    }

    private YCPStatusMonitorNode addStatusMonitorNode(int x, int y, long indx) {
        YCPStatusMonitorNode node = new YCPStatusMonitorNode(indx);
        node.init();
        addObjectAtTail(node);
        node.setLeft(x);
        node.setTop(y);
        node.setVisible(true);
        return node;
    }
    
    /**
     * The direction is passed straight to the node; the load path reads it back from the Key
     * attribute.
     */
    public YCPConnectorNode addConnectorNode( int x, int y, int direction) {
        nextNodeIndex++;
        return addConnectorNode(x, y, nextNodeIndex, direction);
    }
    
    private YCPConnectorNode addConnectorNode(int x, int y, long indx, int direction) {
        YCPConnectorNode node = new YCPConnectorNode(indx, direction);
        node.init();
        addObjectAtTail(node);
        node.setLeft(x);
        node.setTop(y);
        node.setVisible(true);
        return node;
    }
    
    /**
     * Has no public counterpart; Yantra nodes are created only while loading, with their saved
     * size.
     */
    private YCPYantraNode addYantraNode( int x, int y, int height, int width,long indx) {
        YCPYantraNode node = new YCPYantraNode(indx, height, width);
        node.init();
        addObjectAtTail(node);
        node.setLeft(x);
        node.setTop(y);
        node.setVisible(true);
        return node;
    }
    
    /**
     * Creates a system node with no element; passing 0 for height and width keeps the node's
     * default size.
     */
    public YCPSystemNode addSystemNode( int x, int y ) {
        nextNodeIndex++;        
        return addSystemNode(x, y, 0,0, nextNodeIndex, null);
    }
    
    // Adds a system node for the given system element; a non-zero size overrides the default
    private YCPSystemNode addSystemNode( int x, int y, int height, int width, long indx, YFCElement sysElem) {
        YCPSystemNode node = new YCPSystemNode(sysElem, indx);
        node.init();
        addObjectAtTail(node);
        node.setLeft(x);
        node.setTop(y);
        // A saved size is applied only when both dimensions are non-zero, e.g. width 120 with
        // height 0 keeps the default size.
        if (width == 0 || height == 0) {
            // keep the node's default size
        } else {
            node.setWidth(width);
            node.setHeight(height);
        }
        node.setVisible(true);
        return node;
    }
    
    /**
     * The node is built from the first child element of the saved Node element, not from the Node
     * element itself.
     */
    private YCPDocumentTypeNode addDocumentTypeNode(YFCElement nodeElem, int x, int y, int height, int width, long indx) {
        YFCElement dataElem = nodeElem.getFirstChildElement();
        YCPDocumentTypeNode node = new YCPDocumentTypeNode(dataElem, indx);
        node.init();
        addObjectAtTail(node);
        node.setLeft(x);
        node.setTop(y);
        node.setVisible(true);
        return node;
    }
    
    private YCPProcessTypeNode addProcessTypeNode(YFCElement nodeElem, int x, int y, int height, int width, long indx) {
        YFCElement dataElem = nodeElem.getFirstChildElement();        
        YCPProcessTypeNode node = new YCPProcessTypeNode(dataElem, indx);
        node.init();
        addObjectAtTail(node);
        node.setLeft(x);
        node.setTop(y);
        node.setVisible(true);
        return node;
    }
    
    private YCPSystemNode addSystemNode( int x, int y, long indx) {
        return addSystemNode(x,y,0,0,indx, null);
    }
    
    public YCPTransactionNode addTransactionNode(YFCElement ele, int x, int y) {
        nextNodeIndex++;
        return addTransactionNode(ele, x, y, nextNodeIndex, null);
    }
    
    private YCPTransactionNode addTransactionNode(YFCElement ele , int x , int y, long indx, String nodeText) {
        YCPTransactionNode node = new YCPTransactionNode(ele, indx);
        node.init();
        if (!YFCObject.isVoid(nodeText)) {
            setNodeText(node,nodeText);
        }
        addObjectAtTail(node);
        node.setLeft(x);
        node.setTop(y);
        node.setVisible(true);
        return node;        
    }
     
    /**
     * With an element the node is built from it; the overload below builds a start or end node
     * with no element.
     */
    public YCPStartEndNode addStartEndNode(YFCElement ele, int x, int y, boolean isStartNode) {
        nextNodeIndex++;
        return addStartEndNode(ele, x, y, nextNodeIndex, null, isStartNode);
    }

    public YCPStartEndNode addStartEndNode(int x, int y, boolean isStartNode) {
        nextNodeIndex++;
        return addStartEndNode(null, x, y, nextNodeIndex, null, isStartNode);
    }

	private YCPStartEndNode addStartEndNode(YFCElement ele , int x , int y, long indx, String nodeText, boolean isStartNode) {
	    YCPStartEndNode node = null;
    	// A void element selects the constructor without an element, so callers may pass null or
    	// an empty element.
    	if(!YFCCommon.isVoid(ele)) {
    	    node = new YCPStartEndNode(ele, isStartNode,indx);    	
    	}
    	else {
    	    node = new YCPStartEndNode(isStartNode,indx);    	        	    
    	}
        node.init();
        if (!YFCObject.isVoid(nodeText)) {
            setNodeText(node,nodeText);
        }
        addObjectAtTail(node);
        node.setLeft(x);
        node.setTop(y);
        node.setVisible(true);
        return node;	    		
	}    
	
    /**
     * The public flow-node adds take their label from YFCFrame.getString applied to the element's
     * NodeText attribute; on load the saved Text attribute is used instead.
     */
    public YCPTransportNode addTransportNode(YFCElement ele, int x, int y) {
        nextNodeIndex++;
        YCPUISystem.getFrame();
        String nodeText = YFCFrame.getString(ele.getAttribute("NodeText"));
        return addTransportNode(ele, x, y, nextNodeIndex, nodeText);        
    }
    
    private YCPTransportNode addTransportNode (YFCElement ele , int x , int y, long indx, String nodeText){
	    // The element must carry a NodeType attribute, because getNodeTypeIntIndexValue calls
	    // equals on it directly.
	    String nodeType = ele.getAttribute("NodeType");	    
        int flowNodeType = getNodeTypeIntIndexValue (nodeType);        
        YCPTransportNode node = new YCPTransportNode(ele, indx, flowNodeType);
        node.init();
        if (!YFCObject.isVoid(nodeText)) {
            setNodeText(node,nodeText);
        }
        addObjectAtTail(node);
        node.setLeft(x);
        node.setTop(y);
        node.setVisible(true);
        return node;
    }
	    
    public YCPFlowComponentNode addFlowComponentNode(YFCElement ele, int x, int y) {
        nextNodeIndex++;
        YCPUISystem.getFrame();
        String nodeText = YFCFrame.getString(ele.getAttribute("NodeText"));
        return addFlowComponentNode(ele, x, y, nextNodeIndex, nodeText);
    }
    
    private YCPFlowComponentNode addFlowComponentNode(YFCElement ele, int x, int y, long indx, String nodeText) {
	    String nodeType = ele.getAttribute("NodeType");	    
        int flowNodeType = getNodeTypeIntIndexValue (nodeType);	    
        YCPFlowComponentNode node = new YCPFlowComponentNode(ele, indx , flowNodeType);
        node.init();
        if (!YFCObject.isVoid(nodeText)) {
            setNodeText(node,nodeText);
        }
        addObjectAtTail(node);
        node.setLeft(x);
        node.setTop(y);
        node.setVisible(true);
        return node;
	}
	    
    public YCPFlowAdapterNode addAdapterComponentNode(YFCElement ele, int x, int y) {
        nextNodeIndex++;
        YCPUISystem.getFrame();

        String nodeText = YFCFrame.getString(ele.getAttribute("NodeText"));
        return addAdapterComponentNode(ele, x, y, nextNodeIndex, nodeText);
    }
    
    private YCPFlowAdapterNode addAdapterComponentNode(YFCElement ele, int x, int y, long indx, String nodeText) {
        // The adapter type is fixed at 400, the same code getNodeTypeIntIndexValue returns for
        // "Adapter", so NodeType is not consulted here.
        int adapterNodeType = 400;	    
        YCPFlowAdapterNode node = new YCPFlowAdapterNode(ele, indx, adapterNodeType);
        node.init();
        if (!YFCObject.isVoid(nodeText)) {
            setNodeText(node,nodeText);
        }
        addObjectAtTail(node);
        node.setLeft(x);
        node.setTop(y);
        node.setVisible(true);
        return node;
	}
    
    public YCPFlowConditionNode addFlowConditionNode(YFCElement ele, int x , int y) {
        nextNodeIndex++;
        YCPUISystem.getFrame();
        String nodeText = YFCFrame.getString(ele.getAttribute("NodeText"));
        return addFlowConditionNode(ele, x, y, nextNodeIndex, nodeText);
    }
    
   	private YCPFlowConditionNode addFlowConditionNode(YFCElement ele, int x , int y, long indx, String nodeText) {
		YCPFlowConditionNode node = new YCPFlowConditionNode(ele, indx);
		node.init();
		if (!YFCObject.isVoid(nodeText)) {
			setNodeText(node,nodeText);
		}
		addObjectAtTail(node);
		node.setLeft(x);
		node.setTop(y);
	    node.setVisible(true);
		return node;
	}    
	    
    public YCPApiResourceNode addApiResourceNode(YFCElement ele, int x, int y) {
        nextNodeIndex++;
        YCPUISystem.getFrame();
        String nodeText = YFCFrame.getString(ele.getAttribute("NodeText"));
        return addApiResourceNode(ele, x, y, nextNodeIndex, nodeText);        
    }
    
    private YCPApiResourceNode addApiResourceNode (YFCElement ele , int x , int y, long indx, String nodeText) {    
	    String nodeType = ele.getAttribute("NodeType");	    
        int flowNodeType = getNodeTypeIntIndexValue (nodeType);        
        YCPApiResourceNode node = new YCPApiResourceNode(ele, indx, flowNodeType);
        node.init();
        if (!YFCObject.isVoid(nodeText)) {
            setNodeText(node,nodeText);
        }
        addObjectAtTail(node);
        node.setLeft(x);
        node.setTop(y);
         node.setVisible(true);
        return node;
    }
	    
    // Maps a node type name to its numeric node type; 0 if unknown
    private int getNodeTypeIntIndexValue (String nodeType) {
	    // Matching is exact and case-sensitive, e.g. "MQJMS" gives 220 but "mqjms" gives 0. "API"
	    // and "ApiSecurityAPI" both yield 340, and "Condition" yields 350, the code the load
	    // switch uses for flow conditions.
	    if (nodeType.equals ("WLJMS")) {
	        return 210;
	    } else if(nodeType.equals ("GJMS")) {
	    	return 520;
	    } else if(nodeType.equals ("TOPICJMS")) {
	    	return 600;
	    } else if (nodeType.equals ("MQJMS")) {
	        return 220;
	    } else if (nodeType.equals ("DB")) {
	        return 240;
	    } else if (nodeType.equals ("DBINFC")) {
	        return 245;
	    } else if (nodeType.equals ("MSMQ")) {
	        return 230;
	    } else if (nodeType.equals ("FILE")) {
	        return 270;
	    } else if (nodeType.equals ("FTP")) {
	        return 260;
	    } else if (nodeType.equals ("HTTP")) {
	        return 280;
	    } else if (nodeType.equals ("HTTPREST")) {
	        return 285;
	    } else if (nodeType.equals ("COM")) {
	        return 290;
	    } else if (nodeType.equals ("EJB")) {
	        return 320;
	    } else if (nodeType.equals ("SendMail")) {
	        return 250;
	    } else if (nodeType.equals ("SMQJMS")) {
	        return 310;
	    } else if (nodeType.equals ("SWLJMS")) {
	        return 300;
	    } else if(nodeType.equals("SGJMS")) {
	    	return 530;
	    } else if (nodeType.equals ("TextTranslator")) {
	        return 330;
	    } else if (nodeType.equals ("XSL")) {
	        return 335;
	    } else if (nodeType.equals ("API")) {
	        return 340;
	    } else if (nodeType.equals ("DTE")) {
	        return 360;
	    } else if (nodeType.equals ("Condition")) {
	        return 350;
	    } else if (nodeType.equals ("Router")) {
	        return 410;
	    } else if (nodeType.equals ("CompositeFlow")) {
	        return 420;
	    } else if (nodeType.equals ("Alert")) {
	        return 430;
	    } else if (nodeType.equals("Adapter")) {
	    	return 400;
	    } else if (nodeType.equals ("LOCAL")) {
	        return 460;
	    } else if (nodeType.equals ("WEBSERVICE")) {
	        return 450;
	    } else if (nodeType.equals ("Action")) {
	        return 440;
	    } else if (nodeType.equals ("PassThrough")) {
	        return 480;
	    } else if (nodeType.equals ("Defaulting")) {
	        return 490;
	    } else if (nodeType.equals ("DataSecurity")) {
	        return 500;
	    } else if (nodeType.equals ("JasperPrint")) {
	        return 510;
	    } else if (nodeType.equals("ApiSecurityStart")) {
	        return 540;
	    } else if (nodeType.equals("ApiSecurityEnd")) {	        
	        return 550;
	    } else if (nodeType.equals("ApiSecurityAPI")) {
	        return 340;
	    } else if (nodeType.equals("ApiSecurity")) {
	        return 560;
	    } else if (nodeType.equals("ApiSecurityOutput")) {
	        return 570;
	    } else if (nodeType.equals("ApiTemplate")) {
	        return 580;
	    } else if (nodeType.equals("ApiTemplateOutput")) {
	        return 590;
	    }	    
	    return 0;	    
	}    
    /**
     * The counter is advanced, but the comment node is constructed without an index; if the node
     * reports 0 when inserted, documentChanged assigns it the next one.
     */
    public YCPCommentNode addCommentNode(int x, int y) {
        nextNodeIndex++;
        return addCommentNode(x, y, nextNodeIndex, null);
    }
    
    private YCPCommentNode addCommentNode(int x, int y, long indx, String nodeText) {
        YCPCommentNode node = new YCPCommentNode();
        node.init();
        if (!YFCObject.isVoid(nodeText)) {
            setNodeText(node,nodeText);
        }
        addObjectAtTail(node);
        node.setLeft(x);
        node.setTop(y);
        node.setVisible(true);
        return node;
    }    
       
    /**
     * Each iterator is a YCPGraphIterator over this graph with a code; the node codes match those
     * in addNodesToDoc (10 transaction, 30 action, 40 condition, 50 pipeline, 110 system, 120
     * Yantra) and the link codes match addLinksToDoc (1020 status, 1070 connector). getNode relies
     * on the 0 form yielding YCPWFNode objects.
     */
    public Iterator getLinkIterator() {
        return new YCPGraphIterator(this, 1000);
    }
    
    public Iterator getNodeIterator() {
        return new YCPGraphIterator(this, 0);
    }
    
    public Iterator getConditionIterator() {
        return new YCPGraphIterator(this, 40);
    }

    public Iterator getPipelineIterator() {
        return new YCPGraphIterator(this, 50);
    }
    
    public Iterator getTransactionIterator() {
        return new YCPGraphIterator(this, 10);
    }

    public Iterator getSystemIterator() {
        return new YCPGraphIterator(this, 110);
    }
    
    public Iterator getFlowIterator() {
        return new YCPGraphIterator(this, 470);
    }    

    public Iterator getYantraIterator() {
        return new YCPGraphIterator(this, 120);
    }    

    public Iterator getActionIterator() {
        return new YCPGraphIterator(this, 30);
    }
    
    public Iterator getStatusIterator() {
        return new YCPGraphIterator(this, 1020);
    }
        
    public Iterator getConnectorIterator() {
        return new YCPGraphIterator(this, 1070);
    }

    /**
     * These three read the undo manager installed by the constructor, so they assume it has not
     * been replaced by another undo manager.
     */
    public String getUndoName() {
        return getUndoManager().getUndoPresentationName();
    }
    
    public String getRedoName() {
        return getUndoManager().getRedoPresentationName();
    }
    
    public String getEditName( int indx ) {
        return getUndoManager().getViewEditPresentationName(indx);
    }
    
    /**
     * Gives every inserted node that still reports index 0 the next counter value, e.g. with
     * nextNodeIndex at 7 such a node becomes 8. Nodes built by the add methods already carry a
     * non-zero index and are left as they are; non-node objects are ignored.
     */
    public void documentChanged(JGoDocumentEvent e) {
        JGoObject obj = e.getJGoObject();
        if (obj instanceof YCPWFNode) {
            YCPWFNode node = (YCPWFNode)obj;
            // hint 202: object inserted; give nodes without an index a new one
            if (e.getHint() ==  202 && node.getUniqueIndex() == 0) {
                nextNodeIndex++;
                node.setUniqueIndex(nextNodeIndex);
            }
        }
    }
}
