package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.searchlist.codegen.ModifiableProperty;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * TemplateLabelProvider - This class provides the labels of the property name and value columns.
 */
public class TemplateLabelProvider extends LabelProvider implements ITableLabelProvider {

	/**
	 * This method returns the image in a column
	 * @param element The element for which it wants to find out information
	 * @param columnIndex Column index.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		// No column in this table has an icon.
		return null;
	}

	/**
	 * This method returns the label for a column; a null value is shown as an empty cell.
	 * @param element The element for which it wants to find out information
	 * @param columnIndex Column index.
	 */
	public String getColumnText(Object element, int columnIndex) {
		// Every row must be a ModifiableProperty; any other element makes this cast throw
		// ClassCastException.
		ModifiableProperty model = (ModifiableProperty) element;
		String text = null;
		switch (columnIndex) {
		case 0:
			text = model.getName();
			break;
		case 1:
			// Shows the current value, including any change made through setValue.
			text = model.getValue();
			break;
		default:
			break;
		}
		return text == null ? "" : text;
	}
}
