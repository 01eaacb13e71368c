package com.pelmevel.ide.uieditor.searchlist.ui;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * EntryTableContentProvider - This class provides the lookup entries (LookupModel) of the entry table.
 */
public class EntryTableContentProvider implements IStructuredContentProvider {

	private List entryList;

	public EntryTableContentProvider(List entryList) {
		this.entryList = entryList;
	}

	/**
	 * Returns the rows of the table: the elements of the input list.
	 */
	public Object[] getElements(Object inputElement) {
		// The viewer's input is the list to show; without one, the list given at construction is shown.
		if (inputElement instanceof List)
			return ((List) inputElement).toArray();
		// A null list at construction gives an empty table rather than a NullPointerException.
		return entryList == null ? new Object[0] : entryList.toArray();
	}

	/**
	 * Nothing to release: the provider holds only a reference to the list.
	 */
	public void dispose() {
		// do nothing
	}

	/**
	 * The new input is read on the next getElements call, so nothing needs to be kept here.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// do nothing
	}
}
