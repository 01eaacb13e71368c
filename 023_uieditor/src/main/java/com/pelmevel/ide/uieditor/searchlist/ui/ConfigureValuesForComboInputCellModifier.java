/*
 * Edits the Value column of the combo-input attribute table. Only XMLAttribute rows in the Value
 * column are editable, and an edit is written back to the attribute before the viewer is
 * refreshed. setViewer must be called before any edit, because modify refreshes the stored viewer.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;

public class ConfigureValuesForComboInputCellModifier implements ICellModifier {

	public void setViewer(TableViewer viewer) {
		this.viewer = viewer;
	}

	private TableViewer viewer;

	public ConfigureValuesForComboInputCellModifier() {

	}

	public boolean canModify(Object element, String property) {
		if (element instanceof XMLAttribute) {
			if (property.equals("Attribute"))
				return false;
			else if (property.equals("Value"))
				return true;
		}
		return false;
	}

	public Object getValue(Object element, String property) {
		if (element instanceof XMLAttribute) {
			XMLAttribute model = (XMLAttribute) element;

			if (property.equals("Value"))
				return model.getValue();
		}
		return "";
	}

	public void modify(Object element, String property, Object value) {
		// JFace passes the table item here rather than the model, so the XMLAttribute is read from
		// its data; canModify and getValue receive the model itself.
		TableItem item = (TableItem) element;
		XMLAttribute model = (XMLAttribute) item.getData();

		if (property.equals("Value"))
			model.setValue((String) value);

		// Force the viewer to refresh
		viewer.refresh();
	}
}
