package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPFlowModelElementHelper;
import com.pelmevel.ycp.wf.ui.screens.util.YCPFlowConsts;
import com.pelmevel.ycp.wf.ui.screens.util.YCPUIConsts;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.YFCPanelContainer;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one factory per flow key in a static map, and each factory caches the property panels it
 * has built by panel key. A cached panel is reused until its factory is dropped with
 * removePanelsForFlowKey.
 */
public class YCPWFPropertyPanelFactory implements YCPFlowConsts,YCPUIConsts
{
	//Map with keys being new panel Id and value being instance of YFCPanel
	private Map nodeLinkPanelMap;
	//map of flowKey and the propery panel factory instance
	private static Map flowKeyPnlFactoryMap = new HashMap();
	//Key of the service on which this panel factory object is created
	private String flowKey=null;
	/**
	 * Private so that instances come only from getInstance, which registers each one under its
	 * flow key.
	 */
	private YCPWFPropertyPanelFactory(String flowKey)
	{
		this.flowKey=flowKey;
		nodeLinkPanelMap = new HashMap();
	}

	/** Gets the instance of panel factory for the value passed
	 during construction. If the instance does not exist then
	 it first creates the instance and stores it in the map with
	 the key used to create the instance.
	*/
	public static YCPWFPropertyPanelFactory getInstance(String flowKey)
	{
		// A null or void key is rejected because every panel lookup for the flow depends on it.
		if ( YFCCommon.isVoid(flowKey))
		{
			throw new YFCException("Fatal_Exception_Service_Key_cannot_be_null_Pls_contact_support");
		}

		YCPWFPropertyPanelFactory panelFactory = null;
		// The check and the put are not synchronized, so two callers racing on a new key could
		// each build a factory, and the last one stored wins.
		if (flowKeyPnlFactoryMap.get(flowKey) == null)
		{
			//create new panel factory instance
			panelFactory = new YCPWFPropertyPanelFactory(flowKey);

			//keep this new panel factory instance
			flowKeyPnlFactoryMap.put(flowKey,panelFactory);
		}
		else
		{
			//get the existing panel factory instance for this key
			panelFactory = (YCPWFPropertyPanelFactory)flowKeyPnlFactoryMap.get(flowKey);
		}
		return panelFactory;

	}

	// get the property panel for the flow
	public YFCPanel getPropertyPanel(YFCElement modelForWhichToGetPnl) 
	{
		// The flow panel is cached under "YCPIF008" plus the FlowKey attribute, for example
		// "YCPIF008ABC" for FlowKey "ABC". getPropertyPanelForNode builds the same key for this
		// resource.
		YFCPanel pnlToShow = YCPUISystem.getFrame().newForm("YCPIF008",modelForWhichToGetPnl);
        	YFCPanelContainer propPanel = new YFCPanelContainer(pnlToShow);
       		nodeLinkPanelMap.put("YCPIF008"+modelForWhichToGetPnl.getAttribute("FlowKey"),propPanel);
		return propPanel;
	}


	/**
	* Gets the property panel for the node for a particular resource id for a flow 
	* Used when property sheet is clicked on any node
	* @param resourceID, as found in the resource bundle of YCP Frame
	* @param modelElem, as returned by flow model helpers.
	* @return YFCPanel
	*/
	public YFCPanel getPropertyPanelForNode(String resourceID,YFCElement modelElem)
	{
		YCPUISystem.trace("Into getPropertyPanelForNode");
		//the generic panel is kept unique for each flow
		String tempResource = null;

		// Only "YCPIF008" is made unique per flow. Other resource IDs are used as they are, so
		// nodes without a NodeId share one panel for each resource ID.
		if ( resourceID.equals("YCPIF045"))
			tempResource =  resourceID;
		else if ( resourceID.equals("YCPIF008"))
			tempResource =  resourceID+modelElem.getAttribute("FlowKey");
		else
			tempResource =  resourceID;

		// NodeId takes priority over the resource-based key, so each real node gets its own cached
		// panel.
		String nodeID = modelElem.getAttribute("NodeId") == null ? tempResource : modelElem.getAttribute("NodeId");

		YFCPanelContainer propPanel = null;
		if ( nodeLinkPanelMap.get(nodeID) != null  )
		{
			YCPUISystem.trace("Got the panel in map, not creating new one");
			propPanel = (YFCPanelContainer)nodeLinkPanelMap.get(nodeID);
		}
		else
		{
			YCPUISystem.trace("Did not get the panel in Map, creating new one");
			//create the new panel
			propPanel = getPropertyPanel(resourceID,modelElem);
			nodeLinkPanelMap.put(nodeID,propPanel);
		}
		return propPanel;
	}


	/* Gets the property panel for a particular resource id for a flow 
	* Used when property sheet is clicked on any node or a link
	* @param resourceID, as found in the resource bundle of YCP Frame
	* @param modelElem, as returned by flow model helpers.
	* @return YFCPanel
	* @see getPropertyPanelForNode
	* @see getPropertyPanelForLink
	*/
	private YFCPanelContainer getPropertyPanel(String resourceID,YFCElement modelElem)
	{
		YCPUISystem.trace("about to getPropertyPanel for type " + resourceID + " and elem is " + modelElem.getString());
		YFCPanel pnlToShow = YCPUISystem.getFrame().newForm(resourceID,modelElem);
        	YFCPanelContainer ip = new YFCPanelContainer(pnlToShow);
		return ip;
	}


	/**
	* Gets the property panel for the link of a flow 
	* Used when property sheet is clicked on any node or a link
	* @param modelElem, as returned by flow model helpers.
	* @return YFCPanel
	*/
	public YFCPanel getPropertyPanelForLink(YFCElement modelElem)
	{
		YCPUISystem.trace("Into getPropertyPanelForLink");

		//get the link id
		String linkID = modelElem.getAttribute("LinkId");
		YFCPanelContainer propPanel = null;
		// A null LinkId looks up and caches the panel under a null key, and HashMap accepts that.
		if ( nodeLinkPanelMap.get(linkID) != null  )
		{
			YCPUISystem.trace("Got the link panel in map, not creating new one");
			propPanel = (YFCPanelContainer)nodeLinkPanelMap.get(linkID);
		}
		else
		{
			YCPUISystem.trace("Did not get the link panel in Map, creating new one");
			// Only links whose transport type and receiver flag map to a resource get their own
			// panel. Links that map to nothing fall back to the flow panel cached under
			// "YCPIF008" plus the flow key.
			if ( !YFCCommon.isVoid( getResourceIDForLink(modelElem) ) )
			{
				//create the new panel
				propPanel = getPropertyPanel(getResourceIDForLink(modelElem),modelElem);
				nodeLinkPanelMap.put(linkID,propPanel);
			}
			else
			{
				
				// getPropertyPanel(YFCElement) stores the flow panel with the FlowKey appended,
				// so the same key is used here.
				propPanel = (YFCPanelContainer)nodeLinkPanelMap.get("YCPIF008"+flowKey);
			}
		}
		return propPanel;
	}
	
	/**
	 * Removing the factory drops its cached panels along with it, and the next getInstance for the
	 * key starts with an empty cache.
	 */
	public  static void removePanelsForFlowKey(String flowKeyMapToRemove)
	{
		if ( !YFCCommon.isVoid(flowKeyMapToRemove) && 
			( flowKeyPnlFactoryMap.get( flowKeyMapToRemove ) != null) )
		{
			flowKeyPnlFactoryMap.remove(flowKeyMapToRemove);
		}
	}

	/**
	* Provides resource IDs for each NODE type for the properties panel
	* @param typeForWhichToGetResource  the node type
	* @return String  the Resource ID
	*/	
	public String getResourceForNodeType(int typeForWhichToGetResource)
	{	
		String resourceID = null;
		// Node types not listed in the switch fall back to "YCPIF008", the general flow panel. The
		// types grouped onto "YCPIF045" share the empty property panel.
		switch(typeForWhichToGetResource)
		{
			case 1 :
			case 2 :
			case 210 :
			case 220 :
			case 230 :
			case 240 :
			case 245 :
			case 260 :
			case 270 :
			case 280 :
			case 285 :
			case 290 :
			case 300 :
			case 310 :
			case 320 :
			case 450 :
			case 460 :
			case 520 :
			case 530 :
			case 600 :
 			 
				resourceID = "YCPIF045";
			break;

			case 250 : 
				resourceID = "YCPIF035";
			break;
			
			case 330 : 
				resourceID = "YCPIF010";
			break;

			case 335 : 
				resourceID = "YCPIF038";
			break;
			
			case 340 : 
				resourceID = "YCPIF009";
			break;
			
			case 350 : 
				resourceID = "YCPIF026";
			break;

			case 360 : 
				resourceID = "YCPIF044";
			break;

			case 410 : 
				resourceID = "YCPIF017";
			break;

			case 420 : 
				resourceID = "YCPIF022";
			break;

			case 430 : 
				resourceID = "YCPIF021";
			break;

			case 440 : 
				resourceID = "YCPIF020";
			break;

			case 490 : 
				resourceID = "YCPIF060";
			break;

			case 500 : 
				resourceID = "YCPIF065";
			break;

			case 510 : 
				resourceID = "YCPIF066";
			break;
 			
			default:
				resourceID = "YCPIF008";
			break;

		}//end of switch

		return resourceID;
	}//end of getResourceForNodeType	


	/**
	* Returns if the map has the node panel for a node
	* @param String as node ID
	*/	
	public boolean getIfNodeLinkPanelMapHasKey(String nodeLinkId)
	{
		if ( nodeLinkPanelMap.get(nodeLinkId) != null)
			return true;
		return false;
	}

	/**
	* Returns a YFCPanel given a panel key, if the panel key does not exist in the map it creates one
	*         if the key is for an empty panel
	* @param String as node ID
	*/	
	public YFCPanel getYFCPanelForKey(String nodeLinkId)
	{
		// "YCPIF045" is handled separately so that its shared empty panel is built on first
		// request. For any other key, a missing panel gives null.
		if ( nodeLinkPanelMap.get(nodeLinkId) != null && !(nodeLinkId.equals("YCPIF045")) )
		{
			return (YFCPanel) nodeLinkPanelMap.get(nodeLinkId) ;
		}
		else if ( nodeLinkId.equals("YCPIF045"))
		{
			//the panel for this key is not created 
			if (nodeLinkPanelMap.get(nodeLinkId) == null)
			{
				createEmptyPropertyPanel();
			}
			return (YFCPanel) nodeLinkPanelMap.get(nodeLinkId) ;
		}
		return null;
	}
	
	//creates an empty property panel
	private void createEmptyPropertyPanel()
	{
		// Built against a throwaway document because the empty panel shows no model data.
		if ( nodeLinkPanelMap.get("YCPIF045") == null)
		{
			YFCDocument tDoc = YFCDocument.createDocument("EmptyPropertyPanelDoc");
			YFCElement tElem = tDoc.getDocumentElement();
			YFCPanel tPanel = getPropertyPanel("YCPIF045",tElem);
			nodeLinkPanelMap.put("YCPIF045", tPanel);
		}
	}


	//gives the changed model for a panel based on its panel key
	public YFCElement getChangedModelForPanel(String nodeLinkId,boolean isDraft)
	{
		YCPFlowModelElementHelper modelHelper = null;
		final String modelHelperClass = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPGenericModelHelper";
		try
		{
		 // Loading the helper by name ties this class to YCPFlowModelElementHelper only and not to
		 // the generic helper class. Any failure to load or cast it is wrapped in a YFCException.
		 Class specificModelHelper = Class.forName(modelHelperClass);
		 modelHelper = (YCPFlowModelElementHelper)specificModelHelper.newInstance();	
		 
		 
		 // Passes a null model element, so the helper works only from what the panel holds. If no
		 // panel exists for the key, it receives null.
		 YFCElement changedElement = modelHelper.getChangedModelElement(getYFCPanelForKey(nodeLinkId),(YFCElement)null,isDraft);
		 return changedElement;
		}
		catch(Exception ex)
		{
			throw new  YFCException(ex);
		}
	}//end of getChangedModelForPanel

	/**
	* Gets the property panel based on ResourceID for a link
	* @param modelElem element representing a modeled link
	*/	
	public String getResourceIDForLink(YFCElement modelElem)
	{
		String transportType = modelElem.getAttribute("TransportType");
		String isReceiver = modelElem.getAttribute("IsReceiver");
		String  resourceID = null;
		// Both TransportType and IsReceiver must be present. Otherwise the method returns null and
		// the caller falls back to the default panel.
		if(  !YFCCommon.isVoid(transportType)  &&  !YFCCommon.isVoid(isReceiver)
		  ) 
		{
			// The branches are checked in order. FTP matches whichever IsReceiver is set, and
			// combinations that match no branch give null.
			if ( 			(transportType.equals("WLJMS")|| 
						  transportType.equals("MQJMS")|| 
						  transportType.equals("GJMS")||
						  transportType.equals("TOPICJMS"))
						 &&
						isReceiver.equals("Y")
	   			)
					resourceID= "YCPIF011";

		else if (	(transportType.equals("WLJMS")|| 
				  	transportType.equals("MQJMS")|| 
					transportType.equals("GJMS")||
					transportType.equals("TOPICJMS"))
				 &&
			 	isReceiver.equals("N")
			 )
				resourceID= "YCPIF014";

		else if (	(transportType.equals("SWLJMS")|| 
					transportType.equals("SMQJMS")||
					transportType.equals("SGJMS")) 
				&& 
				isReceiver.equals("N")
			)
					resourceID= "YCPIF027";

		else if (	transportType.equals("HTTP")&& 
					isReceiver.equals("N")
			)
					resourceID= "YCPIF028";

		else if (	transportType.equals("FILE")&& 
					isReceiver.equals("N")
			)
					resourceID= "YCPIF029";

		else if (	transportType.equals("FILE")&& 
					isReceiver.equals("Y")
			)
					resourceID= "YCPIF030";

		else if (	transportType.equals("DB")&& 
					isReceiver.equals("N")
			)
			resourceID= "YCPIF031";
		
		else if (	transportType.equals("DB")&& 
					isReceiver.equals("Y")
			)
			resourceID= "YCPIF032";

		else if (	transportType.equals("DBINFC")&& 
					isReceiver.equals("N")
			)
			resourceID= "YCPIF070";

		else if (	transportType.equals("DBINFC")&& 
					isReceiver.equals("Y")
			)
			resourceID= "YCPIF071";
		
		else if (	transportType.equals("MSMQ")&& 
					isReceiver.equals("N")
			)
					resourceID= "YCPIF034";

		else if (	transportType.equals("MSMQ")&& 
					isReceiver.equals("Y")
			)
					resourceID= "YCPIF033";

		else if (	transportType.equals("COM")&& 
					isReceiver.equals("N")
			)
					resourceID= "YCPIF036";

		else if (	transportType.equals("EJB")&& 
					isReceiver.equals("N")
			)
					resourceID= "YCPIF037";

		else if (	transportType.equals("FTP")
			)
					resourceID= "YCPIF042";


		else if (	
					transportType.equals("WEBSERVICE")&& 
					isReceiver.equals("N")
			)

			resourceID= "YCPIF050";

		else if (	
					transportType.equals("HTTPREST")&& 
					isReceiver.equals("N")
			)

			resourceID= "YCPIF056";

		}//end of if...
		return resourceID; 
	}//end of getResourceIDForLink

}//end of class
