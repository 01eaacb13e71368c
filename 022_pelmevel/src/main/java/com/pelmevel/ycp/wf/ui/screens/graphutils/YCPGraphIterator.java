package com.pelmevel.ycp.wf.ui.screens.graphutils;

import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.pelmevel.ycp.wf.ui.screens.graphutils.links.YCPWFLink;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPFlowNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPStartEndNode;
import com.pelmevel.ycp.wf.ui.screens.graphutils.nodes.YCPWFNode;
import com.pelmevel.ycp.wf.ui.screens.util.YCPFlowConsts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Iterates the top-level objects of a graph of one kind: 0 all nodes, 1000 all links, 470 the
 * nodes of a service definition (its components and its start and end), any other code the nodes
 * or links of that type.
 */
public class YCPGraphIterator implements Iterator {
	private final Iterator items;

	/**
	 * The matching objects are copied into a list when the iterator is built. Later changes to the
	 * graph are not seen, and they cannot disturb an iteration in progress.
	 */
	public YCPGraphIterator(YCPWFGraph graph, int kind) {
		List list = new ArrayList();
		for (JGoListPosition pos = graph.getFirstObjectPos(); pos != null; pos = graph.getNextObjectPos(pos)) {
			JGoObject obj = graph.getObjectAtPos(pos);
			if (matches(obj, kind))
				list.add(obj);
		}
		items = list.iterator();
	}

	private static boolean matches(JGoObject obj, int kind) {
		if (kind == 0)
			return obj instanceof YCPWFNode;
		if (kind == 1000)
			return obj instanceof YCPWFLink;
		// This test comes before the generic type test, so flow nodes and start/end nodes match
		// NODE_TYPE_FLOW whatever their own getType returns.
		if (kind == YCPFlowConsts.NODE_TYPE_FLOW)
			return obj instanceof YCPFlowNode || obj instanceof YCPStartEndNode;
		if (obj instanceof YCPWFNode)
			return ((YCPWFNode) obj).getType() == kind;
		if (obj instanceof YCPWFLink)
			return ((YCPWFLink) obj).getType() == kind;
		return false;
	}

	public boolean hasNext() {
		return items.hasNext();
	}

	public Object next() {
		return items.next();
	}

	public void remove() {
		// The iterator walks a private copy, so removing through it could not change the graph.
		throw new UnsupportedOperationException();
	}
}
