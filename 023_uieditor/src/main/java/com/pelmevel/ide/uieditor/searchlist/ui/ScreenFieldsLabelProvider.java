/*
 * Supplies the text, foreground color and background color for each column of a table whose rows
 * are ScreenField objects, and shows no images. The column index selects which field property is
 * shown. The productType passed in through the constructor or the setter changes what columns 11
 * and 12 show. getColumnText also changes the field: it clears the data-type-exists flag for
 * column 4 and the rule-combo flag for column 9. getForeground reads the data-type and bundle
 * flags to paint cells red.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenConstants;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ScreenFieldsLabelProvider extends LabelProvider
		implements
			ITableLabelProvider, ITableColorProvider {

	
	/**
	 * Compared case-insensitively with "JSP" in columns 11 and 12. Any other value, including the
	 * empty default, shows the action values for every widget type.
	 */
	String productType = "";
	
	public ScreenFieldsLabelProvider(String productType){
		this.productType = productType; 
	}

	public void setProductType(String productType){
		this.productType = productType; 
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// The cast requires every row element to be a ScreenField; any other element throws
		// ClassCastException.
		ScreenField field = (ScreenField) element;
		String widgetName;
		switch (columnIndex) {
			case 0 :
				// table field will be hidden
				return "";

			case 1 : 	
					return field.getName();
			case 2 :
					return field.getNameSpace();
			case 3 :
					return ScreenConstants.getWidgetType(field
						.getWidgetType());
			case 4 :
							// A void data type marks the field as lacking one, so getForeground
							// paints this column red. This branch only ever sets the flag to
							// false.
							if(YDEUtils.isVoid(field.getDataType())){
								field.setDataTypeExists(false);
								return "";
							}else{
								return field.getDataType();
							}
				
			case 5 :
					return field.getBundleKey();
			
			case 6 :
					
					return field.getBundleValue();

			case 7 : return field.getThemeName();
			case 8 :
					// Only spans 1 through 5 are shown, as digits, so a span of 3 shows "3". Any
					// other span, such as 0 or 6, leaves the cell empty.
					int i = field.getColumnSpan();
					if(i == 1){
						return "1";
					}else if(i == 2){
						return "2";
					}else if(i == 3){
						return "3";
					}else if(i == 4){
						return "4";
					}else if(i == 5){
						return "5";
					}
					return "";
					
			case 9 : 
					// The type name comes from ScreenConstants via the field's widget type code.
					// For Date, Check and Radio the rule flag is forced false and the cell stays
					// blank.
					if (ScreenConstants.getWidgetType(
							field.getWidgetType()).equalsIgnoreCase(
							"Date")
							|| ScreenConstants.getWidgetType(
									field.getWidgetType())
									.equalsIgnoreCase(
											"Check")
							|| ScreenConstants.getWidgetType(
									field.getWidgetType())
									.equalsIgnoreCase(
											"Radio")) {
						field.setRuleComboRequired(false);
						return "";
					} else {
						// Capitalises the boolean text, so true shows "True" and false shows
						// "False".
						widgetName = String.valueOf(field
								.isRuleComboRequired());
						char newChar = Character
								.toUpperCase(widgetName
										.charAt(0));
						return (new StringBuffer()
								.append(newChar).append(
										widgetName
												.substring(1)))
								.toString();
					}	
			case 10 : 
				return field.getUISize();
			case 11 : 
				// For JSP products only Radio and Check widgets show an action; every other widget
				// type shows a blank cell.
				if("JSP".equalsIgnoreCase(productType)){
					if(ScreenConstants.getWidgetType(field.getWidgetType()).equalsIgnoreCase("Radio") || ScreenConstants.getWidgetType(field.getWidgetType()).equalsIgnoreCase("Check")){
						String actionPerformed = field.getActionPerformed();
						return actionPerformed;
					}else{
						return "";
					}
				}else{
					return field.getActionPerformed();
				}
			case 12: 
				// The same JSP rule as column 11, applied to the action class.
				if("JSP".equalsIgnoreCase(productType)){
					if(ScreenConstants.getWidgetType(field.getWidgetType()).equalsIgnoreCase("Radio") || ScreenConstants.getWidgetType(field.getWidgetType()).equalsIgnoreCase("Check")){
						String actionclass = field.getActionClass();
						return actionclass;
					}else{
						return "";
					}
				}else{
					return field.getActionClass();
				}
			case 13: 
				if(field.isAssociatedLabelRequired()){
					return "True";
				}else{
					return "False";
				}

			case 14 :
				String cssClass = field.getCssClass();
				return cssClass;
			
			case 15 : 
					if(YDEUtils.isVoid(field.getQueryType())){
							return "";
					}else{
						return field.getQueryType();
					}
			case 16 : 
				if(field.isColumnNoWrap()){
					return "True";
				}else{
					return "False";
				}
				
		}	
		// Any column index outside 0 to 16 gets empty text.
		return "";
	}

	/**
	 * Red marks a missing bundle in columns 5 and 6, or a missing data type in column 4. Null
	 * keeps the table's default color.
	 */
	public Color getForeground(Object element, int columnIndex) {
		ScreenField field = (ScreenField)element;
		if((columnIndex == 5 || columnIndex == 6)){
			if(!field.isBundleExists()){
				return Display.getCurrent().getSystemColor(SWT.COLOR_RED);
			}else{
				return null;
			}
		}else if(columnIndex == 4){
			if(!field.isDataTypeExists()){
				return Display.getCurrent().getSystemColor(SWT.COLOR_RED);
			}else{
				return null;
			}
		}else{
			return null;
		}
		
	}

	/**
	 * Only column 0 gets a background, from DefaultPropertyValueHelper with color code 1 and the
	 * resolved widget type name. Every other column returns null.
	 */
	public Color getBackground(Object element, int columnIndex) {
		String widgetName;
		ScreenField field = (ScreenField) element;
		switch(columnIndex){
		
			case 0:	int ColorCode = 1;
				widgetName = ScreenConstants.getWidgetType(field.getWidgetType());
				return new DefaultPropertyValueHelper().setDefaultColor(widgetName, field, ColorCode);

		}	
		return null;
	}
	
}
