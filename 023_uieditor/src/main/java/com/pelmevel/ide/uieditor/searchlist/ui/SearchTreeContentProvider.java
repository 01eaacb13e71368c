package com.pelmevel.ide.uieditor.searchlist.ui;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the basic and advanced search field trees: the input is the set of
 * XMLAttribute fields chosen, each shown as a leaf.
 */
public class SearchTreeContentProvider implements ITreeContentProvider {

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof Collection) {
			return ((Collection) parentElement).toArray();
		}
		// Attributes are leaves.
		return new Object[0];
	}

	/**
	 * The tree is one level deep, so no parent is tracked.
	 */
	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		// Only a non-empty collection expands; attributes never show an expand arrow.
		return (element instanceof Collection) && !((Collection) element).isEmpty();
	}

	/**
	 * The input collection's elements are the top-level rows; any other input shows nothing.
	 */
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public void dispose() {
		// do nothing
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// do nothing
	}
}
