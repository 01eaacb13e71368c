package com.pelmevel.ide.uieditor.searchlist.ui;

import java.util.List;

import com.pelmevel.ide.uieditor.searchlist.model.TableField;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the preview panel's column tree: the input is the list screen's table
 * (TableField), and its columns (TableColumnField) are the leaves that can be checked.
 */
public class SelectedTableColumnFieldsContentProvider implements ITreeContentProvider {

	public Object[] getChildren(Object parentElement) {
		// The columns are returned in list order; a table with no column list shows none.
		if (parentElement instanceof TableField) {
			List columns = ((TableField) parentElement).getTableColumns();
			return columns == null ? new Object[0] : columns.toArray();
		}
		// Columns are leaves.
		return new Object[0];
	}

	/**
	 * Columns do not report the table as their parent.
	 */
	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	/**
	 * Given the table as input, the top-level rows are its columns; the table itself is never
	 * shown.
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
