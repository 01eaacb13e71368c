/*
 * Drives a list screen of user exit implementations and decides which toolbar buttons it shows.
 * The choice depends on the org override flag, the calling organization, whether the user owns the
 * selected row, whether that row can be deleted and whether it carries a Flow with a FlowKey.
 * getData records OrgOverrideFlag before handing the document to the base class, so the action
 * methods see the flag from the loaded data. After the base class handles a change, create or
 * delete, the element is re-fired as a UI change with codes 1, 0 and 2 respectively. Opening a
 * flow reuses an already open form for that flow key.
 */
package com.pelmevel.ycp.wf.ui.screens;

import com.ibm.sterling.Utils;
import com.pelmevel.ycp.ui.screens.YCPGenericListExtensionBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.event.ActionEvent;

public class YCPWFUserExitImplListBehavior extends YCPGenericListExtensionBehavior {
	
	/**
	 * Holds "" until a loaded document carries OrgOverrideFlag, and it keeps its last value when a
	 * later document lacks the attribute.
	 */
	String orgOverrideFlag = "";
	
	public YCPWFUserExitImplListBehavior() {
		super();
	}
	
	public void getData(YFCDocument doc) {
		if( doc.getDocumentElement().hasAttribute("OrgOverrideFlag") ){
			orgOverrideFlag = doc.getDocumentElement().getAttribute("OrgOverrideFlag");
		}
		super.getData(doc);
	}
	
	public EventHandler[] getEventHandlers() {
    	// Each entry names a component, the handler method of this class, the listener kind and
    	// the listener method.
    	return new EventHandler[] {
				new EventHandler("tblGenericList", "tblGenericListMouseClicked", "mouse", "mouseClicked"),
				new EventHandler("btnCreateNew", "btnCreateNewActionPerformed", "action", "actionPerformed"),
				new EventHandler("btnModify", "btnModifyActionPerformed", "action", "actionPerformed"),
				new EventHandler("btnDelete", "btnDeleteActionPerformed", "action", "actionPerformed"),
				new EventHandler("btnOpenFlow", "btnOpenFlowActionPerformed", "action", "actionPerformed")
    	};
    }
	
	public String[] getTableRowSelectedActions() {
		// Rows the user owns get the full action set; other rows get the read-only set.
		if(isOwner(getTableSelectedElement()))
			return getExtnTableRowSelectedActions();
		else
			return getExtnReadOnlyTableRowSelectedActions();
	}
	
	public String[] getNoTableRowSelectedActions() {
		String actions[];
		// When override mode is off and the calling organization is not DEFAULT, no create button
		// is offered and the action list holds only a blank entry.
		if(!Utils.isTrue(getOrgOverrideMode()) && !"DEFAULT".equals(getCallingOrganizationCode())){
			actions = new String[] {
					 " "
				};
		}else{
			actions = new String[] {
					"btnCreateNew"
				};
		}
    	return actions;
    }
        
    public String[] getRightClickActions() {
    	// The right-click menu mirrors whatever the current selection allows.
    	return getTableRowSelectedActions();
    }
    
    private boolean isOpenServiceEnabled(){
    	boolean retVal = false;
		YFCElement ue = getTableSelectedElement();
		// True only when a row is selected and it has a Flow child with a non-void FlowKey.
		if(!YFCObject.isVoid(ue)){
			YFCElement flowElem = ue.getChildElement("Flow");
			if(!YFCObject.isVoid(flowElem) && !YFCObject.isVoid(flowElem.getAttribute("FlowKey"))){
				retVal = true;
			}
		}
		return retVal;
    }
    
    public void btnOpenFlowActionPerformed(ActionEvent event) {
    	YFCElement flowIpEle = YFCDocument.createDocument("Flow").getDocumentElement();
    	// Requires a selected row with a Flow child, which holds whenever btnOpenFlow is offered
    	// through isOpenServiceEnabled. A flow key "F1" gives the form key "YCPIF007-F1", so
    	// reopening the same flow shows the existing form.
    	String flowKey = getTableSelectedElement().getChildElement("Flow").getAttribute("FlowKey");
    	flowIpEle.setAttribute("FlowKey", flowKey);
    	String formUniqueKey = "YCPIF007-" + flowKey;
		YFCPanel frmDtl = YCPUISystem.getFrame().getForm(formUniqueKey);
		if (frmDtl == null) {
			frmDtl = this.newForm("YCPIF007", flowIpEle);
		}
		YCPUISystem.getFrame().showForm(frmDtl);
	}
     
    public void handleChange(YCPUIChangeEvent event) {
		super.handleChange(event);
		if(!YFCCommon.isVoid(event.getElement())) {
			YFCElement inElem = event.getElement();
			// The base class updates the list first; the trailing code 1 marks a change, where
			// create passes 0 and delete passes 2.
			YCPScreenUtils.fireUIChange(this, inElem, 1);
		}
    }
    
    public void handleCreate(YCPUIChangeEvent event) {
		super.handleCreate(event);
		if(!YFCCommon.isVoid(event.getElement())) {
			YFCElement inElem = event.getElement();
			YCPScreenUtils.fireUIChange(this, inElem, 0);
		}
    }
    
    public void handleDelete(YCPUIChangeEvent event) {
		super.handleDelete(event);
		if(!YFCCommon.isVoid(event.getElement())) {
			YFCElement inElem = event.getElement();
			YCPScreenUtils.fireUIChange(this, inElem, 2);
		}
    }
	
	public String[] getExtnTableRowSelectedActions() {
		String actions[];
		// Restricted mode, meaning override off and a non-DEFAULT organization, allows only
		// modify.
		if(!Utils.isTrue(getOrgOverrideMode()) && !"DEFAULT".equals(getCallingOrganizationCode())){
			actions = new String[] {
					"btnModify"
				};
		}else {
			// Two checks give four combinations: deletable rows add btnDelete and rows with a flow
			// key add btnOpenFlow, around the fixed create, modify and default buttons.
			if(!this.canElementBeDeleted(getTableSelectedElement())) {
				if (isOpenServiceEnabled()) {
					actions = new String[] {
						"btnCreateNew",
						"btnModify",
						"btnOpenFlow",
                        "btnDefault"
					};
				}else {
					actions = new String[] {
						"btnCreateNew",
						"btnModify",
                        "btnDefault"
					};
				}
			} else {
				if (isOpenServiceEnabled()) {
					actions = new String[] {
						"btnCreateNew",
						"btnModify",
                        "btnDelete",
                        "btnOpenFlow",
				        "btnDefault"
					};
				}else {
					actions = new String[] {
						"btnCreateNew",
						"btnModify",
                        "btnDelete",
                        "btnDefault"
					};
				}
			}
		}
		return actions;
	}
	
	/**
	 * The read-only set never includes btnDelete, even in override mode.
	 */
	public String[] getExtnReadOnlyTableRowSelectedActions() {
		String actions[];
		if(!Utils.isTrue(getOrgOverrideMode()) && !"DEFAULT".equals(getCallingOrganizationCode())){
			actions = new String[] {
					"btnModify"
				};
		} else {
			if (isOpenServiceEnabled()) {
				actions = new String[] {
						"btnModify",
						"btnDefault",
                        "btnCreateNew",
				        "btnOpenFlow"
					};
			}else {
				actions = new String[] {
						"btnModify",
						"btnCreateNew",
                        "btnDefault"
					};
			}
		}
		return actions;
	}
	
	public String getOrganizationAttribute() {
		// Names the row attribute the base class reads as the organization key.
		return "OrgKey";
	}
	
	public String getOrgOverrideMode(){
		return orgOverrideFlag;
	}
	
}
