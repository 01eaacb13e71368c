package com.pelmevel.ycp.wf.ui.screens.graphutils.views;

import com.nwoods.jgo.JGoPort;
import com.pelmevel.ycp.wf.ui.screens.YCPWFBehavior;
import com.pelmevel.ycp.wf.ui.screens.graphutils.YCPWFGraph;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPContinueLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPTrueFalseLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPWFLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPActionNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPConditionNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPWFNode;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Iterator;
import java.util.List;

/**
 * The event handler of a transaction event: conditions and actions dropped from the repository,
 * linked by the values of the conditions (True, False) and by continue links between actions.
 * Its data is the event's condition list: each action with the condition whose True value
 * leads to it, and whether more actions follow.
 */
public class YCPEventHandlerView extends YCPWFView {
	public static final String VALUE_TRUE = "True";
	public static final String VALUE_FALSE = "False";

	public YCPEventHandlerView(YCPWFGraph graph, YFCElement tranEvent) {
		super(graph, tranEvent);
	}

	protected String getProcessType() {
		return getEntity().getAttribute("ProcessTypeKey");
	}

	protected String getOrg() {
		return getEntity().getAttribute("OwnerKey");
	}

	/**
	 * A condition or an action of the repository becomes a node at the drop point.
	 */
	protected boolean addNode(YFCElement ele, int x, int y) {
		// Nothing is added to a document that is not modifiable, and a dropped key the repository
		// no longer knows is refused.
		if (!getDoc().isModifiable())
			return false;
		if ("Condition".equals(ele.getNodeName())) {
			YFCElement cond = getRepos().getCondition(ele.getAttribute("ConditionKey"));
			if (cond == null)
				return false;
			selectObject(getDoc().addConditionNode(cond, x, y));
			// Each drop ends its own edit transaction, one for a condition and another for an
			// action.
			getDoc().endTransaction(getDoc().getEditName(2));
			return true;
		}
		if (YCPWFBehavior.isAction(ele)) {
			YFCElement action = getRepos().getAction(ele.getAttribute("ActionKey"));
			if (action == null)
				return false;
			selectObject(getDoc().addActionNode(action, x, y));
			getDoc().endTransaction(getDoc().getEditName(3));
			return true;
		}
		return false;
	}

	/**
	 * A link from a condition carries its first free value (True, then False); a link from an
	 * action continues with more actions.
	 */
	public void newLink(JGoPort from, JGoPort to) {
		// The earlier warning and the selection are cleared first, even when the link is then
		// refused.
		showWarning(null);
		getSelection().clearSelection();
		String out = validateLink(from, to);
		if (out != null) {
			showWarning(getString(out));
			return;
		}
		YCPWFNode fromNode = (YCPWFNode) from.getParent();
		YCPWFLink link;
		// A condition's link takes its free value at creation; validateLink has already made sure
		// one is left.
		if (fromNode instanceof YCPConditionNode)
			link = new YCPTrueFalseLink(from, to, getFreeValue(fromNode));
		else
			link = new YCPContinueLink(from, to);
		addLink(link);
	}

	private String validateLink(JGoPort from, JGoPort to) {
		YCPWFNode fromNode = (YCPWFNode) from.getParent();
		YCPWFNode toNode = (YCPWFNode) to.getParent();
		if (fromNode == toNode)
			return "Cannot_Link_To_The_Same_Node";
		if (fromNode instanceof YCPConditionNode) {
			// With both values taken, a third link from a condition is refused.
			if (getFreeValue(fromNode) == null)
				return "Link_Connect_Error_Message";
		} else if (!(fromNode instanceof YCPActionNode) || !(toNode instanceof YCPActionNode)) {
			return "This_object_can_not_be_linked";
		}
		return null;
	}

	/**
	 * True is handed out before False: with no link, True; with only True, False; with both, null.
	 * A condition whose only link carries False still gets True next.
	 */
	private String getFreeValue(YCPWFNode condition) {
		boolean hasTrue = false;
		boolean hasFalse = false;
		for (Iterator it = condition.getLinks(true).iterator(); it.hasNext();) {
			String key = ((YCPWFLink) it.next()).getKey();
			hasTrue |= VALUE_TRUE.equals(key);
			hasFalse |= VALUE_FALSE.equals(key);
		}
		if (!hasTrue)
			return VALUE_TRUE;
		return hasFalse ? null : VALUE_FALSE;
	}

	/**
	 * Draft and final graphs write the same UI XML; only createWFDoc tells them apart by
	 * GraphType.
	 */
	protected void appendGraphXML(YFCElement parent) {
		getDoc().appendUIXML(parent, getProcessType(), getOrg());
	}

	protected void appendDraftGraphXML(YFCElement parent) {
		getDoc().appendUIXML(parent, getProcessType(), getOrg());
	}

	/**
	 * Appends the event's EventConditionList: one EventCondition for each action, with the key of
	 * the condition whose True link leads to it (none when no condition does) and
	 * MoreActionsFlag Y when a continue link leaves the action.
	 */
	protected void appendDataXML(YFCElement parent) {
		YFCElement list = parent.createChild("EventConditionList");
		list.setAttribute("Reset", "Y");
		// SeqNo counts from 1 in the order of the action iterator; missing actions are skipped and
		// take no number.
		int seq = 0;
		for (Iterator it = getDoc().getActionIterator(); it.hasNext();) {
			YCPWFNode action = (YCPWFNode) it.next();
			if (action.isNull())
				continue;
			YFCElement ec = list.createChild("EventCondition");
			ec.setAttribute("EventKey", getEntity().getAttribute("EventKey"));
			ec.setAttribute("ActionKey", action.getKey());
			// An empty string, not null, when no True link from a condition reaches the action.
			ec.setAttribute("ConditionKey", getConditionKeyFor(action));
			ec.setAttribute("MoreActionsFlag", hasContinueLink(action) ? "Y" : "N");
			ec.setAttribute("OwnerKey", getOrg());
			ec.setAttribute("SeqNo", ++seq);
		}
	}

	private String getConditionKeyFor(YCPWFNode action) {
		List in = action.getLinks(false);
		for (int i = 0; i < in.size(); i++) {
			YCPWFLink link = (YCPWFLink) in.get(i);
			// The first True link found wins when more than one reaches the action; False links
			// never give a condition.
			if (link instanceof YCPTrueFalseLink && VALUE_TRUE.equals(link.getKey()))
				return link.getFromNode().getKey();
		}
		return "";
	}

	private boolean hasContinueLink(YCPWFNode action) {
		List out = action.getLinks(true);
		for (int i = 0; i < out.size(); i++)
			if (out.get(i) instanceof YCPContinueLink)
				return true;
		return false;
	}

	protected void loadGraphXML(YFCElement graphXML) {
		getDoc().setUIXML(graphXML, this);
	}

	/**
	 * Builds the graph header in parent's document: GraphType is EventHandlerDraft or
	 * EventHandler, and GraphRefKey is the event's EventKey.
	 */
	protected YFCElement createWFDoc(YFCElement parent, boolean isDraft) {
		YFCDocument doc = parent.getOwnerDocument();
		YFCElement ele = doc.createElement("EventHandlerGraph");
		ele.setAttribute("ProcessTypeKey", getProcessType());
		ele.setAttribute("OwnerKey", getOrg());
		ele.setAttribute("GraphType", isDraft ? "EventHandlerDraft" : "EventHandler");
		ele.setAttribute("GraphRefKey", getEntity().getAttribute("EventKey"));
		parent.appendChild(ele);
		return ele;
	}
}
