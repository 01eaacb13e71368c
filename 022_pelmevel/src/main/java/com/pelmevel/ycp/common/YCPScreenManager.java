package com.pelmevel.ycp.common;

import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.Iterator;

/**
 * What a configuration screen's API calls take from its entry of the generic screen XML (the
 * element named by the form id, under its entity's element): the entity, the filter attributes
 * copied from the screen's model into an API's input (&lt;Filter Name=".." Source=".."/&gt;
 * children of the API or action entry), and the input options of an API (PassCallingOrganizationCode,
 * FetchAllRecords).
 */
public class YCPScreenManager {
	protected String formID;
	protected YFCElement screenDetail;

	/** The entity of the screen: EntityName of its entry, else of its entity's element. */
	public String getEntityName() {
		String entity = screenDetail.getAttribute("EntityName");
		// With no EntityName of its own, the screen takes its entity from the enclosing entity
		// element.
		if (YFCObject.isVoid(entity))
			entity = ((YFCElement) screenDetail.getParentNode()).getAttribute("EntityName");
		return entity;
	}

	/** Copies the filter attributes named by the config node from the model into the input. */
	public void getFilterData(YFCElement from, YFCElement to, YFCElement configNode) {
		// A missing model, input or config node makes this a no-op.
		if (from == null || to == null || configNode == null)
			return;
		for (Iterator i = configNode.getChildren("Filter"); i.hasNext();) {
			YFCElement filter = (YFCElement) i.next();
			// Source defaults to Name, so <Filter Name="X"/> copies attribute X to attribute X.
			String source = filter.getAttribute("Source", filter.getAttribute("Name"));
			String value = from.getAttribute(source);
			// Void values are skipped, so an attribute already in the input is never blanked.
			if (!YFCObject.isVoid(value))
				to.setAttribute(filter.getAttribute("Name"), value);
		}
	}

	/** An API that takes no calling organization (PassCallingOrganizationCode="N") gets none. */
	public void removeCallingOrgCodeAttribute(YFCElement apiNode, YFCDocument inDoc) {
		// Only the exact value "N" removes it; any other value or no attribute leaves the input as
		// built.
		if (inDoc != null && "N".equals(apiNode.getAttribute("PassCallingOrganizationCode")))
			inDoc.getDocumentElement().removeAttribute("CallingOrganizationCode");
	}

	/** An API that lists all records (FetchAllRecords="Y") is asked without a record limit. */
	public void fetchAllRecords(YFCElement apiNode, YFCDocument inDoc) {
		if (inDoc != null && "Y".equals(apiNode.getAttribute("FetchAllRecords")))
			inDoc.getDocumentElement().removeAttribute("MaximumRecords");
	}

	/** The screen id with which the server adds the screen's master data to its answer. */
	public void setScreenIdForMasterData(YFCElement input) {
		input.setAttribute("ScreenID", formID);
	}

	/** Under the configuration automation, tells when no form is loading any more. */
	public void printAllFormsLoadedMessage() {
		// Shown only when the property is exactly "Y" and no form is counted as open.
		if ("Y".equals(YFCConfigurator.getInstance().getProperty("yfs.configautomation.enabled"))
				&& YFCFrame.getFormCount() == 0)
			YCPUISystem.getFrame().setMessage(YFCFrame.getString("All_Forms_Loaded"));
	}
}
