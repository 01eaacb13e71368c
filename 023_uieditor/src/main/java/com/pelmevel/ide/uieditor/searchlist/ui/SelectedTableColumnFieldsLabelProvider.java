package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels the preview panel's column tree: each column is shown by its header, or by its name when
 * it has no header.
 */
public class SelectedTableColumnFieldsLabelProvider extends LabelProvider {

	public String getText(Object element) {
		if (element instanceof TableColumnField) {
			TableColumnField field = (TableColumnField) element;
			String text = field.getColumnHeader();
			// A header of only spaces counts as missing, so such a column is shown by its name.
			if (text == null || text.trim().length() == 0) {
				text = field.getName();
			}
			return text == null ? "" : text;
		}
		// Anything that is not a column gets an empty label.
		return ""; //$NON-NLS-1$
	}
}
