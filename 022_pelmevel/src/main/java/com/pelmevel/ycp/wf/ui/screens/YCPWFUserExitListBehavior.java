/*
 * Keeps each list row's IsImplemented flag current after a create, change or delete event. It
 * re-reads that user exit from the server and counts whether any UserExitImpl child exists, then
 * writes the result onto the list row with the same UserExitKey. Form unique keys also carry the
 * selected row's calling organization, so the same user exit opened for different organizations
 * gets separate forms.
 */
package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.ycp.ui.screens.YCPGenericListBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Iterator;

public class YCPWFUserExitListBehavior extends YCPGenericListBehavior{

	public YCPWFUserExitListBehavior(){
		super();
	}
	
	public void handleChange(YCPUIChangeEvent event) {
		handleAllActions(event);
	}
	
	public void handleCreate(YCPUIChangeEvent event) {
		handleAllActions(event);
	}
	
	public void handleDelete(YCPUIChangeEvent event) {
		handleAllActions(event);
	}

	
	private void handleAllActions(YCPUIChangeEvent event) {
		if(!YFCCommon.isVoid(event.getElement())) {
			YFCElement eventElem = event.getElement();
			YFCDocument inDoc = YFCDocument.createDocument("UserExit");
			inDoc.getDocumentElement().setAttribute("UserExitKey", eventElem.getAttribute("UserExitKey"));
			// Fetches the user exit by key. A null response leaves the list data untouched.
			YFCDocument outDoc = getForm().getFrame().post("/yantra/entities/UserExit/get", "", inDoc);
			if(outDoc != null) {
				YFCElement outList = outDoc.getDocumentElement().getChildElement("UserExitImplList", true);
				
				Iterator iter;
				YFCElement elem;
				
				// True as soon as one UserExitImpl child is found; an empty implementation list
				// leaves it false.
				boolean isImplemented = false;
				iter = outList.getChildren();
				elem = null;
				while(iter.hasNext()) {
					elem = (YFCElement)iter.next();
					if(elem.getTagName().equals("UserExitImpl")) {
						isImplemented = true;
						break;
					}
				}
				
				// Find the record in the list to be updated with the "IsImplemented" attribute
				Iterator userExitIter = getListData().getDocumentElement().getChildren();
				YFCElement userExitElem = null;
				boolean recFound = false;
				while(userExitIter.hasNext()) {
					userExitElem = (YFCElement)userExitIter.next();
					// Only the first UserExit row whose key matches is updated; rows with other
					// tags are passed over.
					if(userExitElem.getTagName().equals("UserExit") && YFCObject.equals((userExitElem.getAttribute("UserExitKey")), eventElem.getAttribute("UserExitKey"))) {
						userExitElem.setAttribute("IsImplemented", isImplemented);
						recFound = true;
						break;
					}
				}
			}
		}
	}	
		
	
    protected String getNewUniqueKey(String proposedUniqueKey) {
    	// With a selection, proposed key "K" and organization "ORG1" give the base result followed
    	// by "--ORG1".
    	if (selectedElement!=null){
    		return super.getNewUniqueKey(proposedUniqueKey) + "--" + selectedElement.getAttribute("CallingOrganizationCode");
    	}

    	return super.getNewUniqueKey(proposedUniqueKey);
    }
}
