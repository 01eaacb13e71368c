/*
 * Drives a configuration-rules tree screen by posting the organization and application codes to a
 * backend rule-set servlet and installing the returned document as the tree model. Before the base
 * tree behavior renders that model, the code sets node permissions and drops childless nodes that
 * carry no PermissionId. The buttons offered for a node follow from that node's attributes, and
 * the button handlers pass the work to shared screen utilities. Change events from child dialogs
 * come back through handleChange, which reloads the model for the right organization. When a node
 * is expanded, its ApiCallRequired placeholder children are replaced with rows fetched from a
 * servlet, and the cell renderer is rebuilt so the new nodes get icons and styles.
 */
package com.pelmevel.ycp.ui.screens;

import com.pelmevel.ycp.ui.screens.forms.YCPTree;
import com.pelmevel.ycp.ui.screens.util.YCPConfigurationObj;
import com.pelmevel.ycp.ui.screens.util.YCPDefaultTreeCellRendererForAttribute;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellRenderer;

/**
 * Extends the generic tree behavior with organization-scoped configuration rules, override actions
 * and document-type maintenance for one application code.
 */
public class YCPApplicationRulesTreeBehavior extends YCPTreeBehavior {

    /**
     * Set to this at the end of init; the runnable scheduled in processOrgContext reads it when it
     * runs, not when it is scheduled.
     */
    private YCPBehavior myBehavior;

    /**
     * Each entry ties a named component and event to a handler method named by string, so renaming
     * any handler method below requires changing its string here as well.
     */
    public YFCBehavior.EventHandler[] getEventHandlers() {
        return new YFCBehavior.EventHandler[] {
            new YFCBehavior.EventHandler("treGenericTree", "treeExpansionPerformed", "treeExpansion", "treeExpanded"),
            new YFCBehavior.EventHandler("treGenericTree", "treGenericTreeMouseClicked", "mouse", "mouseClicked"),
            new YFCBehavior.EventHandler("btnModify", "btnModifyActionPerformed", "action", "actionPerformed"),
            new YFCBehavior.EventHandler("btnYank", "btnYankActionPerformed", "action", "actionPerformed"),
            new YFCBehavior.EventHandler("btnUseDefaults", "btnUseDefaultsActionPerformed", "action", "actionPerformed"),
            new YFCBehavior.EventHandler("btnLoadOrganization", "btnLoadOrganizationActionPerformed", "action", "actionPerformed"),
            new YFCBehavior.EventHandler("btnAddDocTypeToModule", "btnAddDocTypeToModuleActionPerformed", "action", "actionPerformed"),
            new YFCBehavior.EventHandler("btnDeleteDocTypeToModule", "btnDeleteDocTypeToModuleActionPerformed", "action", "actionPerformed")
         };
    }






    	YFCDocument docTypeDoc = null;
        /**
         * Filled lazily by getData and only while still null, so later calls keep the first
         * MasterData element found.
         */
        YFCElement masterData = null;
    	YCPTree myForm = null;
    	/**
    	 * Set to true at the end of every handleChange call, whether or not the model was
    	 * reloaded.
    	 */
    	boolean isOK = false;

        /**
         * The configuration object is built from the ApplicationCode of the model root before any
         * organization check runs, so it is already on the form when the load-organization screen
         * opens.
         */
        public void init(Object obj)
        {
            super.init(obj);
            myForm = (YCPTree)getForm();
            YCPConfigurationObj configObj = new YCPConfigurationObj(getTreeModelDocument().getDocumentElement().getAttribute("ApplicationCode") );
            myForm.putClientProperty("ConfigurationObject", configObj);

            // Only for application codes other than "wms" is the organization context checked and,
            // if needed, the load-organization screen opened.
            if(!YFCCommon.equals(getTreeModelDocument().getDocumentElement().getAttribute("ApplicationCode"),"wms")){
                processOrgContext();
            }
            myBehavior = this;
        }


        /**
         * When the organization is not self-administered, the load-organization screen is deferred
         * with invokeLater so it opens after the current event has finished; the true flag
         * distinguishes this automatic opening from the button-driven one.
         */
        public void processOrgContext(){
            if(!isOrganizationSelfAdministered()){
                try {
                    SwingUtilities.invokeLater(new  Runnable(){
                        public void run() {
                            YCPScreenUtils.openLoadOrgScreen(true, getForm(), getTreeModelDocument().getDocumentElement(), myBehavior);
                        }});
                } catch (Exception ex) {
                    throw new YFCException(ex);
                }

            }
        }

        public boolean isOrganizationSelfAdministered(){
            return YCPScreenUtils.isOrganizationSelfAdministered(getTreeModelDocument().getDocumentElement(), getForm());
        }


        /**
         * The base class fills the model first, so the MasterData lookup sees the loaded document.
         */
        public void getData(YFCDocument doc) {
            super.getData(doc);
        	if(masterData == null){
        		masterData = (YFCElement )getTreeModelDocument().getElementsByTagName("MasterData").item(0);
        	}
        }




	/**
	 * Builds the button list from node attributes; for example, a node with FormName set,
	 * Inheritable "Y", Owned "N", not read-only and OverrideMode "01" yields btnModify and
	 * btnYank, while the same node with Owned "Y" and HasInherited true yields btnModify and
	 * btnUseDefaults.
	 */
	public String[] getActionsForTreeElement(YFCElement treeNodeElement) {
		ArrayList actionArray = new ArrayList();
		String[] actions = null;
        String nodeName = treeNodeElement.getNodeName();
        String overrideMode = treeNodeElement.getAttribute("OverrideMode");
        String sLabel = treeNodeElement.getAttribute("Label");
        String formName = treeNodeElement.getAttribute("FormName");
        String orgCode = treeNodeElement.getAttribute("OrganizationCode");
        String hubOrgCode = getTreeModelDocument().getDocumentElement().getAttribute("HubOrganizationCode");
        boolean readOnlyNode = treeNodeElement.getBooleanAttribute("ReadOnlyFlag");
        if(!YFCObject.isVoid(formName)){
            actionArray.add("btnModify");
        }

        // A read-only node or OverrideMode "02" suppresses both override buttons; btnYank and
        // btnUseDefaults never appear together because of the else branch.
        if(!readOnlyNode && !"02".equals(overrideMode)
                && YFCObject.equals(treeNodeElement.getAttribute("Inheritable"),"Y")){
            if(YFCObject.equals(treeNodeElement.getAttribute("Owned"),"N"))
                actionArray.add("btnYank");
            else if(treeNodeElement.getBooleanAttribute("HasInherited"))
                actionArray.add("btnUseDefaults");
        }
        // The delete-document-type button depends only on this flag and is independent of the
        // override checks above.
        boolean isDocTypeDeleteAllowed= treeNodeElement.getBooleanAttribute("DeleteDocTypeFromApplication");
        if(isDocTypeDeleteAllowed){
            actionArray.add("btnDeleteDocTypeToModule");
        }

        actions = (String[]) actionArray.toArray(new String[0]);
        return actions;

    }



        /**
         * btnLoadOrganization is offered in both branches, while adding a document type is offered
         * only when the organization is self-administered.
         */
        public String[] getPersistentTreeActions(){
            if(!isOrganizationSelfAdministered()){
                String[] str = {"btnLoadOrganization"};
                return str;
            }
            String[] str = {"btnLoadOrganization","btnAddDocTypeToModule"};
            return str;
        }

        public void btnLoadOrganizationActionPerformed(ActionEvent event){
            // Passes false here, where processOrgContext passes true, to separate a user-requested
            // load from the automatic one.
            YCPScreenUtils.openLoadOrgScreen(false, getForm(), getTreeModelDocument().getDocumentElement(), myBehavior);
            return;
        }

        protected String getLoadOrganizationDtlFormName(){
            return YCPScreenUtils.getLoadOrganizationDtlFormName();
        }

    protected YFCElement getLoadOrgActionInputElement(){
        return YCPScreenUtils.getLoadOrgActionInputElement();
    }

    /**
     * Builds a Platform element with the organization and application codes, posts it to the
     * rule-set servlet's getConfigRulesXML, and returns the response document unchanged.
     */
    public YFCDocument getConfigurationForOrganization(String orgCode, String appModuleId){
        YFCDocument doc = YFCDocument.createDocument("Platform");
    	YFCElement elem = doc.getDocumentElement();
    	elem.setAttribute("OrganizationCode", orgCode);
    	elem.setAttribute("ApplicationCode", appModuleId);
        // The subclass hook runs before the post so any attributes it adds are part of the
        // request.
        setConfigOrgAddlInputAttributes(elem);
    	YFCDocument outDoc = this.getForm().getFrame().post("com.pelmevel.ycp.pm.ui.backend.YCPRuleSetAPI", "getConfigRulesXML", doc);
        return outDoc;
    }

    // hook for subclasses to add extra input attributes
    protected void setConfigOrgAddlInputAttributes(YFCElement elem){
        
    }

        /**
         * For example, a Platform element with OrganizationCode "B" while the model holds "A"
         * reloads the rules for "B"; "A" again or a void code makes no call and leaves the tree as
         * it is. Any other element name reloads the rules for the current organization.
         */
        public void handleChange(YCPUIChangeEvent event) {

    		String applicationCode = getTreeModelDocument().getDocumentElement().getAttribute("ApplicationCode");
        	String orgCode = getTreeModelDocument().getDocumentElement().getAttribute("OrganizationCode");
            YFCElement changedElement = event.getElement();
            YFCDocument outputDoc = null;
            trace("handleChange:changedElement.getString():" + changedElement.getString());

            if(YFCCommon.equals(changedElement.getNodeName(), "Platform")){
                orgCode = changedElement.getAttribute("OrganizationCode");
                trace("handleChange:orgCode:" + orgCode);

            	// Comparing with the model's current organization avoids a servlet round trip when
            	// the same organization is chosen again.
            	if(!YFCObject.isVoid(orgCode) && !YFCObject.equals(orgCode,
                        getTreeModelDocument().getDocumentElement().getAttribute("OrganizationCode"))) //invoke API only when the organization changed
            	{
                    outputDoc = getConfigurationForOrganization(orgCode, applicationCode);
            	}
				
            }else{
            	outputDoc = getConfigurationForOrganization(orgCode, applicationCode);
            }
            

            // A void response keeps the existing model and display.
            if(!YFCObject.isVoid(outputDoc)){
            	setTreeModelDocument(outputDoc);
            	setData();
        	}
            isOK=true;
            return;

        }

        /**
         * Permissions are set before pruning because pruning keeps nodes that carry a
         * PermissionId, and both steps must finish before the base class renders the model.
         */
        public void setData(){
            setTreeNodePermissions(getTreeModelDocument().getDocumentElement(), null);
            removeLeafGroupingNodes(getTreeModelDocument().getDocumentElement());
            super.setData();
        }

        /**
         * Recurses into a non-leaf child before setting that child's permissions, so descendants
         * are handled before their ancestors; the root itself is only passed as a parent.
         */
        private void setTreeNodePermissions(YFCElement elem, YFCElement parentElem){
            Iterator i = elem.getChildren();
            while(i.hasNext()){
                YFCElement childElem = (YFCElement)i.next();
                if(!isLeafElement(childElem))
                    setTreeNodePermissions(childElem, elem);
                YCPScreenUtils.setSingleTreeNodePermissions(childElem, elem, getForm());
            }
        }


        /**
         * MasterData subtrees are left untouched; a childless node without PermissionId is
         * removed, and a node with children is searched recursively.
         */
        private void removeLeafGroupingNodes(YFCElement elem){
            Iterator i = elem.getChildren();
            while(i.hasNext()){
                YFCElement childElem = (YFCElement)i.next();
                if(YFCCommon.equals(childElem.getNodeName(), "MasterData")){
                        continue;
                }
                boolean hasPermisssionId= childElem.hasAttribute("PermissionId");
                if(hasNoChildren(childElem) && !hasPermisssionId){
                    elem.removeChild(childElem);
                }else if(!hasNoChildren(childElem)){
                    removeLeafGroupingNodes(childElem);
                }
            }
        }



        /**
         * Delete events from dialogs are ignored; the delete button handler removes the node from
         * the model itself.
         */
        public void handleDelete(YCPUIChangeEvent event){
        }

        /**
         * A create event is handled as a change; since its element is not a Platform element, the
         * rules are reloaded for the current organization.
         */
        public void handleCreate(YCPUIChangeEvent event) {
            handleChange(event);
        }


        /**
         * Builds the ModuleDocumentType input and opens form YCPPM471 with this behavior as its
         * change listener, then refetches the rules once showDialog returns.
         */
        public void btnAddDocTypeToModuleActionPerformed(ActionEvent ev){
            YFCDocument doc = YFCDocument.createDocument("ModuleDocumentType");
            YFCElement elem = doc.getDocumentElement();
            String applCode = getTreeModelDocument().getDocumentElement().getAttribute("ApplicationCode");
            // The organization code is read before the dialog opens, and the refresh after the
            // dialog uses that value.
            String orgCode = getTreeModelDocument().getDocumentElement().getAttribute("OrganizationCode");
            elem.setAttribute("ApplicationCode",applCode);
            // BaseDocumentType and isReturnDocument are copied only when the model root has a
            // BaseDocumentType attribute.
            if(getTreeModelDocument().getDocumentElement().hasAttribute("BaseDocumentType")){
                String baseDocType = getTreeModelDocument().getDocumentElement().getAttribute("BaseDocumentType");
                if(!YFCCommon.isVoid(baseDocType)){
                    elem.setAttribute("BaseDocumentType", baseDocType);
                }

                String isReturnDoc = getTreeModelDocument().getDocumentElement().getAttribute("isReturnDocument");
                // isReturnDocument is forwarded only when it is exactly "Y".
                if(YFCCommon.equals(isReturnDoc,"Y")){
                    elem.setAttribute("isReturnDocument", isReturnDoc);
                }
            }
            YFCPanel form = getForm().getFrame().newForm("YCPPM471", elem);
            form.putClientProperty("UIChangeListener", this);
            YCPScreenUtils.showDialog(getForm(), form);
            refreshTreeModel(orgCode, applCode);


        }

        /**
         * Replaces and redisplays the model only when the servlet returns a non-void document.
         */
        private void refreshTreeModel(String orgCode, String applCode) {
    		YFCDocument outputDoc = getConfigurationForOrganization(orgCode, applCode);
                        
            if(!YFCObject.isVoid(outputDoc)){
            	setTreeModelDocument(outputDoc);
            	setData();
        	}
		}


        /**
         * After confirmation, posts DeleteDocumentType with the application code, the selected
         * node's DocumentType and, if non-void, its ModuleCode, then removes the selected node
         * from its parent locally without refetching the rules.
         */
        public void btnDeleteDocTypeToModuleActionPerformed(ActionEvent ev){
            if (confirmDeleteAction("Do_You_Want_To_Delete_The_Document_Type_From_The_Application?")){
                YFCDocument doc = YFCDocument.createDocument("ModuleDocumentType");
                YFCElement elem = doc.getDocumentElement();
                elem.setAttribute("ApplicationCode", getTreeModelDocument().getDocumentElement().getAttribute("ApplicationCode"));
                elem.setAttribute("DocumentType", getSelectedElement().getAttribute("DocumentType"));
                if(getSelectedElement().hasAttribute("ModuleCode")){
                    String moduleCode = getSelectedElement().getAttribute("ModuleCode");
                    if(!YFCCommon.isVoid(moduleCode))
                        elem.setAttribute("ModuleCode", moduleCode);
                }
                trace("DeleteDocumentType:elem.getString():" +elem.getString());
                performActionFromTemplate("DeleteDocumentType", elem);
                YFCNode parentNode = getSelectedElement().getParentNode();
                // A node without a parent is left in place.
                if (!YFCObject.isNull(parentNode)){
                    parentNode.removeChild(getSelectedElement());
                }
            }

        }





        /**
         * Yank passes true, meaning create an override; Use Defaults passes false.
         */
        public void btnYankActionPerformed(ActionEvent ev){
            processOverrideActions(true);
        }

         public void btnUseDefaultsActionPerformed(ActionEvent ev){
            processOverrideActions(false);
        }

        /**
         * The selected node, the form, this behavior and the model root are passed to the shared
         * override processing.
         */
        private void processOverrideActions(boolean isCreateAction){
            YFCElement selectedElement = getSelectedElement();
            YCPScreenUtils.processOverrideActionsForConfig(isCreateAction, selectedElement, getForm(), this, getTreeModelDocument().getDocumentElement() );
		}




        protected String getDisplayString(YFCElement elem){
            return YCPScreenUtils.getDisplayString(elem);
        }

    /**
     * Drag and drop is disabled: no node can be dropped or dragged, and the update returns null.
     */
    public boolean nodeCanBeDropped(YFCElement droppedElement, int x, int y){
        return false;
    }

    public boolean nodeCanBeDragged(YFCElement treeElement){
        return false;
    }

    public YFCElement updateDragDropOperation(YFCElement draggedElement, YFCElement droppedIntoElement){
        return null;
    }


        




        /**
         * Does nothing without a selection or a FormName; otherwise builds the details element,
         * adds its unique key suffix and opens the detail screen through the shared utilities.
         */
        public void doModify() {
    		YFCElement eSelected = getSelectedElement();
	    	if(eSelected == null)
	    		return;
	        String formName = eSelected.getAttribute("FormName");
	        if(!YFCCommon.isVoid(formName)){
	        	YFCElement currentElement = getModifyDetailsElement(getSelectedElement(), formName);
	        	String uniqueKeySuffix = getUniqueKeySuffix(currentElement);
	        	YCPScreenUtils.doModify(eSelected, getForm(), false, uniqueKeySuffix, currentElement);
	        }
	        //else (logically, this should never happen because we are not showing up the modify button if form name is blank)
        }

        protected String getUniqueKeySuffix(YFCElement elem){
            return YCPScreenUtils.getUniqueKeySuffixForConfig(elem);
        }

        public void setUniqueKey(String uniqueKey, YFCPanel newPanel){
            YCPScreenUtils.setUniqueKey(uniqueKey, newPanel);
        }
         
        /**
         * Attributes of the selected node fill in gaps on the details element, but values already
         * on the details element are kept.
         */
        protected YFCElement getModifyDetailsElement(YFCElement elemSelected, String formName){
            YFCElement elem = YCPScreenUtils.getModifyDetailsElement(elemSelected, formName);
            if(elemSelected != null && elem != null)
                inheritAttributes(elem, elemSelected);
            // The trace is written only when a details element was found.
            if(elem != null)
                trace("ycp: getModifyDetailsElement(): #################3 elem.getString():" + elem.getString());
            return elem;
        }

        protected void setSelectionAttributes(YFCElement elem, YFCElement outElem, String attributePrefix){
            YCPScreenUtils.setSelectionAttributes(elem, outElem, attributePrefix);
        }

        /**
         * Runs two passes over the model. With null maps the first pass fills attributeIconMap
         * with one icon per Label, and the second pass puts one descriptor per node name into
         * outputMap. Every descriptor shares the icon and style maps, so a node with Owned "N"
         * shows in italics and one with Owned "Y" shows plain.
         */
        public Map getTreeRendererNodeMap(){
            	Map outputMap = new HashMap();
            	Map attributeIconMap = new HashMap();
            	Map attributeStyleMap = new HashMap();
            	attributeStyleMap.put("N", "STYLE_ITALICS");
            	attributeStyleMap.put("Y", "STYLE_PLAIN");

            // Pass one starts at the root, which the recursive walk below visits only as a parent.
            setSingleNodeRendererMap(getTreeModelDocument().getDocumentElement(),
                    attributeIconMap, null, null);
            createTreeRendererNodeMap(getTreeModelDocument().getDocumentElement(),
                    attributeIconMap, null, null);
            setSingleNodeRendererMap(getTreeModelDocument().getDocumentElement(),
                    attributeIconMap, outputMap, attributeStyleMap);
            createTreeRendererNodeMap(getTreeModelDocument().getDocumentElement(),
                    attributeIconMap, outputMap, attributeStyleMap);
            return outputMap;
            }

        
        	/**
        	 * Descends into a non-leaf child before handling the child itself, so entries are made
        	 * in post-order.
        	 */
        	private void createTreeRendererNodeMap(YFCElement elem, Map attributeIconMap,
                    Map outputMap, Map attributeStyleMap){
                Iterator i = elem.getChildren();
                while(i.hasNext()) {
                    YFCElement childElem = (YFCElement)i.next();
                    if(!isLeafElement(childElem))
                        createTreeRendererNodeMap(childElem, attributeIconMap, outputMap, attributeStyleMap);
                    setSingleNodeRendererMap(childElem, attributeIconMap, outputMap, attributeStyleMap);
                }
            }


        	private void setSingleNodeRendererMap(YFCElement elem, Map attributeIconMap,
                    Map outputMap, Map attributeStyleMap){
            	// A null style map selects the icon pass; when two nodes share a Label, the one
            	// visited later sets the icon.
            	if(attributeStyleMap == null){
                    attributeIconMap.put(elem.getAttribute("Label"), getForm().getIcon(elem.getAttribute("Icon")));
                }else{
                    // The descriptor names the Label and Owned attributes and carries the shared
                    // icon and style maps; a node name seen again replaces the earlier descriptor.
                    outputMap.put(elem.getNodeName(), new YCPDefaultTreeCellRendererForAttribute.NodeDescriptor(
                            "Label",
                            false,
                            "Label",
                            "Label",
                            attributeIconMap,
                            "Owned",
                            attributeStyleMap) );
                }
            }


            /**
             * The inner renderer class is used so labels are localized through this behavior's
             * form.
             */
            public TreeCellRenderer getTreeCellRenderer(Map inMap) {

                YCPDefaultTreeCellRendererForAttribute treeRenderer =
					new YCPConfigurationTreeCellRenderer(inMap);
                return treeRenderer;
            }

    /**
     * Non-static so it can reach the enclosing behavior's form for localization.
     */
    public class YCPConfigurationTreeCellRenderer extends YCPDefaultTreeCellRendererForAttribute{

        public YCPConfigurationTreeCellRenderer(Map aNodeMap){
            super(aNodeMap);
        }


        protected String getLocalizedString(String aValue){
            return YCPApplicationRulesTreeBehavior.this.getForm().getString(aValue);
        }

        /**
         * A non-void DisplayLabel is shown as it is; for example, DisplayLabel "Rules A" is
         * returned unchanged, while an absent or void one falls back to the form's string for
         * aValue.
         */
        protected String getLocalizedString(YFCElement elem, String aValue){
            boolean showDisplayLabel = false;
            String displayLabel = "";

            if ( elem != null && elem.hasAttribute("DisplayLabel") )
            {
                displayLabel = elem.getAttribute("DisplayLabel");
                if ( !YFCCommon.isVoid( displayLabel ))
                {
                    showDisplayLabel = true;
                }
            }

            if ( showDisplayLabel == true ){
                return(displayLabel);
            }
            else{
                return(getLocalizedString(aValue));
            }
        }
    }


	/**
	 * For example, a placeholder with EntityName "Item", Servlet S, OutputLabelAttribute "ItemID"
	 * and OrganizationCode "X" posts an Item element carrying OrganizationCode "X" to S, and a
	 * returned row with ItemID "A1" is added under the node with Label "A1".
	 */
	public void processTreeExpansionPerformed(YFCElement elem) {
		boolean bRequiresRenderReset = false;
		// replace each ApiCallRequired placeholder with the rows returned by its servlet
		for(Iterator i = elem.getChildren(); i.hasNext();) {
			YFCElement apiNode = (YFCElement)i.next();
			if(!apiNode.getNodeName().equals("ApiCallRequired"))
				continue;
			YFCDocument inputDoc = YFCDocument.createDocument(apiNode.getAttribute("EntityName"));
			YFCElement inputElement = inputDoc.getDocumentElement();
			HashMap oAttributeMap = new HashMap();
			apiNode.getAttributes(oAttributeMap);
			for(Iterator j = oAttributeMap.keySet().iterator(); j.hasNext(); ) {
				String sKeyVal = (String)j.next();
				// These control attributes configure the placeholder itself and are kept out of
				// the request; every other attribute is passed through as input.
				if(sKeyVal.equals("EntityName") || sKeyVal.equals("Label")
						|| sKeyVal.equals("Servlet") || sKeyVal.equals("OutputLabelAttribute")
                        || sKeyVal.equals("OutputIcon") || sKeyVal.equals("Icon"))
					continue;
				inputElement.setAttribute(sKeyVal, (String) oAttributeMap.get(sKeyVal));
			}
			// An optional Template child is copied into the request, for example to shape the
			// servlet output.
			YFCElement override_template = apiNode.getChildElement("Template");
			if(override_template != null)
				inputElement.importNode(override_template);
			YFCElement additionalNodesHolder = apiNode.getChildElement("AdditionalNodes");
			YFCDocument outDoc = getForm().getFrame().post(apiNode.getAttribute("Servlet"), "", inputDoc);
			YFCElement outRowsHolder = outDoc.getDocumentElement();
			Iterator outRows = outRowsHolder.getChildren();
			while(outRows.hasNext()) {
				YFCElement outRow = (YFCElement)outRows.next();
				if(outRow != null) {
					// The renderer is rebuilt only when at least one row was added, since new
					// nodes need icons and descriptors.
					bRequiresRenderReset = true;
					outRow.setAttribute("Icon", apiNode.getAttribute("OutputIcon"));
					outRow.setAttribute("Label", outRow.getAttribute(apiNode.getAttribute("OutputLabelAttribute")));
				}
				if(additionalNodesHolder != null) {
					for(Iterator additionalNodes = additionalNodesHolder.getChildren(); additionalNodes.hasNext();) {
						YFCElement additionalNode = (YFCElement)additionalNodes.next();
						// importNode returns the copy placed under the row, so the attribute
						// copying below changes that copy, not the AdditionalNodes template.
						YFCElement addedNode = (YFCElement)outRow.importNode(additionalNode);
						if(addedNode.getBooleanAttribute("ImportAllAttributes")) {
							for(Iterator attrIter = outRow.getAttributes().keySet().iterator(); attrIter.hasNext();) {
								String attrName = (String)attrIter.next();
								if(addedNode.hasAttribute(attrName)) //importallAttributes does not override any mapping already done
									continue;
								addedNode.setAttribute(attrName, outRow.getAttribute(attrName));
							}
						}
					}
				}
				// The row is imported after its additional nodes are attached, so the copy in the
				// tree includes them.
				elem.importNode(outRow);
			}
			// The placeholder is removed after its rows are added, so it never shows as a node.
			elem.removeChild(apiNode);
		}
		// The base expansion runs on the node after placeholders are replaced with real rows.
		super.processTreeExpansionPerformed(elem);
		// The map is built from the whole model, so nodes added by this expansion get descriptors
		// and icons too.
		if(bRequiresRenderReset)
			getTree().setCellRenderer(getTreeCellRenderer(getTreeRendererNodeMap()));
	}
	
	/**
	 * For example, organization "ORG1" mapped to the name "Org One" with suffix "Rules" appends "
	 * (Org One / Rules) "; with only the suffix it appends " (Rules) ", and with neither the title
	 * is returned unchanged.
	 */
	public String getScreenTitle(StringBuffer title, String titleSuffix, String additionalTitleSuffix, YFCElement modelElem) {
		String callingOrg = getTitleForSpecifiedAttribute(modelElem, "OrganizationCode");
		
		if(!YFCObject.isVoid(callingOrg) || !YFCObject.isVoid(additionalTitleSuffix)) {
			title.append(" (");
			if(!YFCObject.isVoid(callingOrg)) {
				// The organization name from the map is preferred, and the raw code is used when
				// no name is found.
				if(!YFCCommon.isStringVoid(YCPScreenUtils.getOrgNamefromMap(callingOrg)))
					title.append(YCPScreenUtils.getOrgNamefromMap(callingOrg));
				else
					title.append(callingOrg);
                if( !YFCObject.isVoid(additionalTitleSuffix))
					title.append(" / ");
			}
            if( !YFCObject.isVoid(additionalTitleSuffix))
				title.append(additionalTitleSuffix);
			title.append(") ");
		}
		return title.toString();
	}

	/**
	 * Copies each inheritable source attribute that the target lacks, so values already on the
	 * target take precedence.
	 */
	protected void inheritAttributes(YFCElement targetElement, YFCElement sourceElement){

	   	Map map =  sourceElement.getAttributes();
		for(Iterator i = map.keySet().iterator(); i.hasNext();) {
			String attrName = (String)i.next();
			if(isAttributeInheritable(attrName)){
				if(targetElement.hasAttribute(attrName))
					continue;
				targetElement.setAttribute(attrName,
						sourceElement.getAttribute(attrName));
			}
		}
		trace(" inheritAttributes " + targetElement.getString());
	}
	
	/**
	 * Audit, lock, DocumentTypeSpecific and OrganizationCode attributes are never inherited; every
	 * other name is.
	 */
	protected boolean isAttributeInheritable(String attrName) {
		if(isValueInList(attrName,
				new String[] { 	"Createts",
				"Createprogid",
				"Createuserid",
				"Modifyts",
				"Modifyprogid",
				"Modifyuserid",
				"Lockid",
				"DocumentTypeSpecific",
				"OrganizationCode"
		}))
			return false;
		else
			return true;
	}
	
	/**
	 * Returns false for a null list and true on the first entry equal to the value.
	 */
	protected boolean isValueInList(String value, String[] valuelist) {
		if(valuelist == null)
			return false;
		for(int i = 0; i < valuelist.length; i++)
			if(YFCObject.equals(value, valuelist[i]))
				return true;
		return false;
	}
}
