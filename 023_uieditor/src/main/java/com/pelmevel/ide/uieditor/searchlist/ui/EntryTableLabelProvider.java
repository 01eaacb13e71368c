package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.searchlist.model.LookupModel;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * EntryTableLabelProvider - This class provides labels for the table rows.
 */
public class EntryTableLabelProvider extends LabelProvider implements ITableLabelProvider {
			
	/**
	 * This method returns the image in a column
	 * @param element The element for which it wants to find out information
	 * @param columnIndex Column index.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
	
	/**
	 * This method returns the label for a column.
	 * @param element The element for which it wants to find out information
	 * @param columnIndex Column index.
	 */
	public String getColumnText(Object element, int columnIndex) {
	    // Every row element must be a LookupModel; any other type throws ClassCastException.
	    LookupModel command = (LookupModel)element;
		
	    switch(columnIndex){
		case 0:
		    String name = command.getName();
		    // Null values are shown as empty cells rather than passed to the table.
		    if(name == null){
				return "";
		    }
		    return name;
		case 1:
		    String description = command.getDescription();
		    if(description == null){
				return "";
		    }
		    return description;
		// Any column beyond name and description is left blank.
		default:
		    return "";
	    }
	}	
}
