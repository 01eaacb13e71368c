package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPFlowSimpleLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPWFLink;
import com.pelmevel.ycp.wf.ui.screens.util.YCPFlowConsts;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.List;

/**
 * A condition of a service definition (type 350): one link comes in, and one link leaves for each
 * of its values, true and false.
 */
public class YCPFlowConditionNode extends YCPFlowNode {

	public YCPFlowConditionNode(YFCElement ele, long uniqueIndex) {
		super(ele, uniqueIndex, YCPFlowConsts.NODE_TYPE_FLOW_CONDITION);
	}

	public boolean hasIncomingLink() {
		return hasAtleastOneIncomingLink();
	}

	/**
	 * "Both" while no link leaves, the label of the value still free after one, null when both
	 * values have their link.
	 */
	public String getRemainingLinkLabel() {
		// Counts every outgoing link whatever its label, so any two links use up both values.
		List links = getLinks(true);
		if (links.isEmpty())
			return "Both";
		if (links.size() >= 2)
			return null;
		// A single link labeled anything but the true label leaves the true value free.
		String used = ((YCPWFLink) links.get(0)).getLabelText();
		return YCPFlowSimpleLink.LABEL_TRUE.equals(used) ? YCPFlowSimpleLink.LABEL_FALSE : YCPFlowSimpleLink.LABEL_TRUE;
	}
}
