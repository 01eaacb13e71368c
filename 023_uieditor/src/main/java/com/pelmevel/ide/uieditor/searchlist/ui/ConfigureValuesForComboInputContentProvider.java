package com.pelmevel.ide.uieditor.searchlist.ui;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * ConfigureValuesForComboInputContentProvider - This class provides the input attributes (XMLAttribute) whose values are configured.
 */
public class ConfigureValuesForComboInputContentProvider implements IStructuredContentProvider {

	/**
	 * Returns the rows of the table: the elements of the input list.
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof List)
			return ((List) inputElement).toArray();
		return new Object[0];
	}

	public void dispose() {
		// do nothing
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// do nothing
	}
}
