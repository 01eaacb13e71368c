package com.pelmevel.ycp.wf.ui.screens.graphutils.links;

import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoView;
import com.pelmevel.ycp.wf.ui.screens.graphutils.views.YCPSystemView;
import com.pelmevel.yfc.dom.YFCElement;

import java.awt.Point;

/**
 * A connector between a system and the application (type 1070): its Connector element is the user
 * object; a double click opens its details.
 */
public class YCPConnectorLink extends YCPWFLink {
	private YCPSystemView ownerView;

	public YCPConnectorLink(JGoPort from, JGoPort to, YFCElement connector) {
		super(from, to, connector);
	}

	public int getType() {
		return 1070;
	}

	public String getName() {
		return getUserObject() == null ? null : getUserObject().getAttribute("ConnectorName");
	}

	protected String getLabelString() {
		return getName() == null ? "" : getName();
	}

	public void setOwnerView(YCPSystemView view) {
		ownerView = view;
	}

	public boolean doMouseDblClick(int modifiers, Point dc, Point vc, JGoView view) {
		// When no owner view was set, the view the click came from is cast to YCPSystemView, so it
		// must be one.
		YCPSystemView owner = ownerView != null ? ownerView : (YCPSystemView) view;
		if (getUserObject() != null)
			owner.openConnectorDetailScreen(this);
		// The click counts as handled even when the link has no Connector element and nothing
		// opens.
		return true;
	}
}
