package com.pelmevel.ide.uieditor.searchlist.ui;

import java.util.Collection;

import com.pelmevel.ide.uieditor.searchlist.model.GroupModel;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the group tree: the input is the set of groups (GroupModel), and each
 * group holds the XML attributes put in it.
 */
public class GroupTreeContentProvider implements ITreeContentProvider {

	public Object[] getChildren(Object parentElement) {
		// The input collection of groups gives the top level of the tree.
		if (parentElement instanceof Collection) {
			return ((Collection) parentElement).toArray();
		}
		// A group's children are its attributes; a group with no attribute set shows none.
		if (parentElement instanceof GroupModel) {
			Collection attributes = ((GroupModel) parentElement).getXmlAttributeSet();
			return attributes == null ? new Object[0] : attributes.toArray();
		}
		// Attributes and anything else are leaves.
		return new Object[0];
	}

	/**
	 * An attribute's parent is the group it was put in.
	 */
	public Object getParent(Object element) {
		if (element instanceof XMLAttribute) {
			return ((XMLAttribute) element).getModel();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		// Builds the child array only to count it, so getChildren must stay cheap.
		return getChildren(element).length > 0;
	}

	public Object[] getElements(Object inputElement) {
		// The input is handled like a parent, so only a Collection input shows any rows.
		return getChildren(inputElement);
	}

	public void dispose() {
		// do nothing
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// do nothing
	}
}
