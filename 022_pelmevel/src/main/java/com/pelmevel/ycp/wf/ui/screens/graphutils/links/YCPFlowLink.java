/*
 * Represents a link of a service definition drawn in a flow view: it is keyed by its LinkId,
 * coloured with the UI manager's flow link colour, and carries a helper for reading its changed
 * model element.
 */
package com.pelmevel.ycp.wf.ui.screens.graphutils.links;

import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoView;
import com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPFlowModelElementHelper;
import com.pelmevel.ycp.wf.ui.screens.graphutils.views.YCPFlowView;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFUImanager;
import com.pelmevel.yfc.dom.YFCElement;

import java.awt.Color;
import java.awt.Point;

/**
 * A link of a service definition with properties of its own (type 1080): its Link element is the
 * user object; a double click shows its property panel.
 */
public class YCPFlowLink extends YCPWFLink {
	/**
	 * Stays null until setOwnerView is called; until then a double click is consumed but shows no
	 * panel.
	 */
	private YCPFlowView ownerView;
	private final YCPFlowModelElementHelper modelHelper = new YCPFlowModelElementHelper();

	public YCPFlowLink(JGoPort from, JGoPort to, YFCElement link) {
		super(from, to, link);
	}

	public int getType() {
		return 1080;
	}

	public String getKey() {
		return getUserObject() == null ? null : getUserObject().getAttribute("LinkId");
	}

	protected Color getLinkColor() {
		return YCPWFUImanager.getFlowLinkColor();
	}

	public void setOwnerView(YCPFlowView view) {
		ownerView = view;
	}

	public YCPFlowModelElementHelper getModelHelper() {
		return modelHelper;
	}

	/**
	 * Returns true in every case, even when there is no owner view or no Link element.
	 */
	public boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view) {
		if (ownerView != null && getUserObject() != null)
			ownerView.getBehavior().showLinkPropertyPanel(getUserObject());
		return true;
	}
}
