/*
 * Supplies cell text and foreground colour for a JFace table of TableColumnField rows, with one
 * switch case per column index from 0 to 17. Booleans show as "True" or "False" by upper-casing
 * the first letter of String.valueOf. Columns 7, 12 and 14 show a fixed "Select..." prompt. Any
 * index outside 0 to 17 gives an empty string. Column 3 also writes to the model. No images or
 * background colours are supplied.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ListScreenTableLabelProvider extends LabelProvider implements
		ITableLabelProvider, ITableColorProvider {
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// Unchecked cast, so the viewer's input must hold only TableColumnField elements.
		TableColumnField field = (TableColumnField) element;
		String ret="";
		switch(columnIndex){
			case 0: ret = field.getAttributeBinding();break;
			case 1: ret = field.getColumnBinding();break;
			case 2: ret = field.getColumnHeader();break;
			case 3: 
				// A size of 0 is shown as 150 and stored back, so painting a row changes the
				// model; e.g. size 0 displays "150" and getSize() then returns 150.
				if(field.getSize() == 0){
					ret = "150";
					field.setSize(150);
				}else{
					ret = String.valueOf(field.getSize());
				}
				break;
			// String.valueOf(true) is "true"; upper-casing its first char gives "True".
			case 4: String boolText = String.valueOf(field.isLink());
				char firstChar =  Character.toUpperCase(boolText.charAt(0));
				ret = firstChar + boolText.substring(1);break;
			case 5: String boolText2 = String.valueOf(field.isVisible());
				firstChar =  Character.toUpperCase(boolText2.charAt(0));
				ret = firstChar + boolText2.substring(1);break;
			case 6: String boolText3 = String.valueOf(field.isCalculatedAttribute());
				firstChar =  Character.toUpperCase(boolText3.charAt(0));
				ret = firstChar + boolText3.substring(1);break;
			case 7: ret = "Select...";break;
			case 8: String boolText4 = String.valueOf(field.isEditable());
					firstChar =  Character.toUpperCase(boolText4.charAt(0));
				ret = firstChar + boolText4.substring(1);break;
			// Each branch returns the action text unchanged, whatever its value.
			case 9: String actionPerformed = field.getActionPerformed();
				if(actionPerformed.equalsIgnoreCase("Click")){
						return actionPerformed;
				}
				else if(actionPerformed.equalsIgnoreCase("TabOut")){
					    return actionPerformed;
				}
				else{
						return field.getActionPerformed();
						
					}			
			case 10: return field.getActionClass();	
			// Shows the widget type only for editable columns whose type is Check, Combo, Text or
			// Date in any case; otherwise the cell is blank.
			case 11: String columnWidgetType = field.getColumnWidgetType();
					if(field.isEditable()){			
							if(columnWidgetType.equalsIgnoreCase("Check")){
								return columnWidgetType;
								
							}						
							else if(columnWidgetType.equalsIgnoreCase("Combo")){
								return columnWidgetType;
							}
							else if(columnWidgetType.equalsIgnoreCase("Text")){
								return columnWidgetType;
							}
							else if(columnWidgetType.equalsIgnoreCase("Date")){
								return columnWidgetType;
							}
						
					}
					return "";
			
			case 12: ret = "Select...";break;
			case 13: String columnWidgetCSS = field.getCssClass();
					return columnWidgetCSS;
			case 14: ret = "Select...";break;
			case 15: String boolText5 = String.valueOf(field.isRepeatingTableColumn());
				firstChar =  Character.toUpperCase(boolText5.charAt(0));
				ret = firstChar + boolText5.substring(1);break;
			case 16: String boolText6 = String.valueOf(field.haveTableColumnWidthForJSP());
				firstChar =  Character.toUpperCase(boolText6.charAt(0));
				ret = firstChar + boolText6.substring(1);break;
			case 17: String boolText7 = String.valueOf(field.isTableColumnNoWrap());
				firstChar =  Character.toUpperCase(boolText7.charAt(0));
				ret = firstChar + boolText7.substring(1);break;
		}
		return ret;
	}

    /**
     * Column 7 turns red when the column has no icon name.
     */
    public Color getForeground(Object element, int columnIndex){
    	// The element is cast on to TableColumnField, so it must be one. Display.getCurrent()
    	// requires the call to come on the UI thread. Returning null keeps the default colour.
    	ScreenField field = (ScreenField)element;
    	if(columnIndex == 7 && YDEUtils.isVoid(((TableColumnField) field).getColumnIconName()))
    		return Display.getCurrent().getSystemColor(SWT.COLOR_RED);
    	return null;
    }
    public Color getBackground(Object element, int columnIndex){
    	// Null leaves every cell on the table's default background.
    	return null;
    }

}
