package com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.YFCPanelContainer;
import com.pelmevel.yfc.ui.YFCXMLPanel;

/**
 * Gives the model element of a node or link of a service definition as its property panel has
 * changed it: the panel's model (the model of the form a property panel container holds), or
 * the element as it is when no panel was opened for it.
 */
public class YCPFlowModelElementHelper {

	public YFCElement getChangedModelElement(YFCPanel panel, YFCElement model, boolean isDraft) {
		// A container is unwrapped to its form first. isDraft has no effect on the result.
		if (panel instanceof YFCPanelContainer)
			panel = ((YFCPanelContainer) panel).getForm();
		// Falls back to the given element when the panel has no model or is not an XML panel.
		if (panel instanceof YFCXMLPanel && ((YFCXMLPanel) panel).getModel() != null)
			return ((YFCXMLPanel) panel).getModel();
		return model;
	}
}
