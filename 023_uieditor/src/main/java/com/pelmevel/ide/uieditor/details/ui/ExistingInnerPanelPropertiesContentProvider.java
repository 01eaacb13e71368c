package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.uieditor.details.model.YRCSimpleComposite;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.ClonedInnerPanels;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the tree of existing inner panels: the anchor composite set by
 * setInnerPanelAnchor is the only top node, its children are the inner panels cloned from it
 * (ClonedInnerPanels), and each of those holds the APIs it calls (APIServiceNameHelper). The
 * viewer's input is not read; without an anchor the tree is empty.
 */
public class ExistingInnerPanelPropertiesContentProvider implements ITreeContentProvider {

	private YRCSimpleComposite innerPanelAnchor = null;

	/**
	 * Setting the anchor does not refresh the viewer. The viewer must be refreshed for the change
	 * to show.
	 */
	public void setInnerPanelAnchor(YRCSimpleComposite innerPanelAnchor) {
		this.innerPanelAnchor = innerPanelAnchor;
	}

	public Object[] getElements(Object inputElement) {
		if (innerPanelAnchor == null) {
			return new Object[0];
		}
		return new Object[] { innerPanelAnchor };
	}

	public Object[] getChildren(Object parentElement) {
		List children = null;
		if (parentElement instanceof YRCSimpleComposite) {
			// A composite's children are whatever getListOfIDs holds.
			children = ((YRCSimpleComposite) parentElement).getListOfIDs();
		} else if (parentElement instanceof ClonedInnerPanels) {
			children = ((ClonedInnerPanels) parentElement).getListOfAPIs();
		}
		// Any other element type, or a null list, is shown as a leaf.
		return children == null ? new Object[0] : children.toArray();
	}

	public Object getParent(Object element) {
		// Elements are not linked upwards, so the viewer cannot find a parent by walking up the
		// tree.
		return null;
	}

	public boolean hasChildren(Object element) {
		// Builds the whole child array just to test whether it is empty.
		return getChildren(element).length > 0;
	}

	public void dispose() {
		// do nothing
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// do nothing
	}
}
