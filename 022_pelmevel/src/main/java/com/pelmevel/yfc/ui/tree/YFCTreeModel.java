/*
 * Presents an element subtree to a JTree without storing any child lists: every child query
 * rescans the parent's DOM children, keeping only element nodes the filter accepts. The identity
 * map holds one YFCElement per DOM Element, so repeated scans return the same objects, which
 * indexOf and tree paths depend on.
 */
package com.pelmevel.yfc.ui.tree;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A tree of the elements below a root element. Each DOM element is always given by the same
 * YFCElement, so tree paths stay valid; a filter, when set, hides elements and their subtrees.
 */
public class YFCTreeModel extends DefaultTreeModel {
	private YFCElement rootElement;
	private YFCTreeFilter filter;
	private Map wrappers = new IdentityHashMap();

	public YFCTreeModel(YFCElement root) {
		// DefaultTreeModel gets no root; getRoot is overridden to return rootElement instead.
		super(null);
		rootElement = wrap((Element) root.getDOMNode());
	}

	public void setFilter(YFCTreeFilter filter) {
		this.filter = filter;
		// A new filter changes child lists and indexes, so the whole tree is announced as changed.
		reload();
	}

	private YFCElement wrap(Element e) {
		YFCElement y = (YFCElement) wrappers.get(e);
		if (y == null) {
			// Entries are never removed, so the map keeps every element ever visited.
			y = (YFCElement) YFCDocument.getNodeFor(e);
			wrappers.put(e, y);
		}
		return y;
	}

	private List children(Object parent) {
		List list = new ArrayList();
		for (Node n = ((YFCElement) parent).getDOMNode().getFirstChild(); n != null; n = n.getNextSibling()) {
			// Text and other non-element nodes are skipped, so indexes count displayed elements
			// only. Children A, text, B with B filtered out give A at index 0 and a count of 1.
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			YFCElement child = wrap((Element) n);
			if (filter == null || filter.isDisplayable(child))
				list.add(child);
		}
		return list;
	}

	public Object getRoot() {
		return rootElement;
	}

	public Object getChild(Object parent, int index) {
		return children(parent).get(index);
	}

	public int getChildCount(Object parent) {
		return children(parent).size();
	}

	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	public int getIndexOfChild(Object parent, Object child) {
		return children(parent).indexOf(child);
	}

	public void reload() {
		// Null child indices and children tell listeners that everything below the root changed.
		fireTreeStructureChanged(this, new Object[] { rootElement }, null, null);
	}
}
