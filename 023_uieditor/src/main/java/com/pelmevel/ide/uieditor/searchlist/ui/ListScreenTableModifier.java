/*
 * Connects the cells of a column-definition table to TableColumnField rows so that JFace can edit
 * them in place. The viewer calls canModify to ask whether a cell may open an editor, getValue to
 * get the editor's starting value, and modify to write the edited value back. All three are keyed
 * by a column property name that is compared case-insensitively. Yes/no columns are passed as
 * Integer indexes, where 0 means true and 1 means false; choice columns are passed as indexes into
 * fixed string lists. After each write, the edited row is refreshed through the viewer given to
 * setViewer.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;

public class ListScreenTableModifier implements ICellModifier {
	
	/**
	 * Must be set through setViewer before the first commit, because modify calls refresh on it
	 * without a null check.
	 */
	private TableViewer viewer;
	
	/**
	 * Only stored and returned through its accessors; canModify, getValue and modify never read
	 * it.
	 */
	private SearchListScreen screenData;

	public void setScreenData(SearchListScreen screenData) {
		this.screenData = screenData;
	}
	
	

	public void setViewer(TableViewer viewer) {
		this.viewer = viewer;
	}



	/**
	 * Returns whether the property can be modified.
	 * The binding columns are read-only; the widget type column is
	 * editable only for editable fields.
	 *  
	 * @param element the element
	 * @param property the property
	 * @return boolean
	 */
	public boolean canModify(Object element, String property) {

		// The cast needs every element in the table's input to be a TableColumnField.
		TableColumnField records = (TableColumnField) element;
		
		// Both binding columns are display-only, and any property name not listed below also ends
		// at the final false.
		if(property.equalsIgnoreCase("AttributeBinding")) return false;
		if(property.equalsIgnoreCase("ColumnBinding"))    return false;
		if(property.equalsIgnoreCase("ColumnHeader"))      return true;
		if(property.equalsIgnoreCase("Width"))              return true;
		if(property.equalsIgnoreCase("Link"))               return true;
		if(property.equalsIgnoreCase("Visible"))            return true;
		
		if(property.equalsIgnoreCase("Calculated Attribute?"))            return true;		        
		if(property.equalsIgnoreCase("IconColumn"))            return true;		        
		if(property.equalsIgnoreCase("Editable"))            return true;		        
		if(property.equalsIgnoreCase("ActionPerformed"))    return true;
		if(property.equalsIgnoreCase("ActionClassSearch")) return true;
		
		// The widget type cell opens only for rows whose isEditable is true. When modify switches
		// Editable off, it also resets the type to text.
		if(property.equalsIgnoreCase("ColumnWidgetType") && records.isEditable()) return true;
		if(property.equalsIgnoreCase("Bindings"))          return true;
		
		if(property.equalsIgnoreCase("CssClass"))            return true;
		
		if(property.equalsIgnoreCase("MultipleSourceBindings"))            return true;
		
		if(property.equalsIgnoreCase("RepeatingTableColumn"))            return true;
		
		if(property.equalsIgnoreCase("SetTalbeColumnWidthForJSP"))            return true;
		if(property.equalsIgnoreCase("SetTalbeColumnNoWrap"))            return true;
		
		return false;
	}

	/**
	 * Returns the value for the property
	 * 
	 * @param element the element
	 * @param property the property
	 * @return Object
	 */
	public Object getValue(Object element, String property) {

		TableColumnField records = (TableColumnField) element;

		if(property.equalsIgnoreCase("AttributeBinding")) return records.getAttributeBinding();
		if(property.equalsIgnoreCase("ColumnBinding"))    return records.getColumnBinding();
		if(property.equalsIgnoreCase("ColumnHeader"))     return records.getColumnHeader();
		// Width is handed out as a string, and modify parses it back with Integer.parseInt.
		if(property.equalsIgnoreCase("Width"))             return String.valueOf(records.getSize());
		// For flags, 0 stands for true and 1 for false. For example, a linked column returns 0,
		// and modify turns 0 back into setLink(true).
		if(property.equalsIgnoreCase("Link"))              if (records.isLink())        {return new Integer(0);} else {return new Integer(1);}
		if(property.equalsIgnoreCase("Visible"))           if (records.isVisible())     {return new Integer(0);} else {return new Integer(1);}
		if(property.equalsIgnoreCase("Calculated Attribute?"))           if (records.isCalculatedAttribute())     {return new Integer(0);} else {return new Integer(1);}
		if(property.equalsIgnoreCase("Editable"))           if (records.isEditable())     {return new Integer(0);} else {return new Integer(1);}
		// ActionPerformed maps Click to 0 and TabOut to 1. The branches that follow return the
		// action class, or an empty string when isVoid holds. They map the widget types Check,
		// Combo, Text and Date to 0 through 3, and the CSS classes numerictablecolumn and
		// tablecolumn to 0 and 1, all compared case-insensitively. The else-if chain hangs on this
		// first if, so any other stored ActionPerformed value falls through to the final return.
		if(property.equalsIgnoreCase("ActionPerformed"))  {if (records.getActionPerformed().equalsIgnoreCase("Click")) {return new Integer(0);} else {if (records.getActionPerformed().equalsIgnoreCase("TabOut")) return new Integer(1);}}
		else if(property.equalsIgnoreCase("ActionClassSearch")) {if (YDEUtils.isVoid(records.getActionClass())) return ""; else return records.getActionClass();}
		else if(property.equalsIgnoreCase("ColumnWidgetType"))  {if (records.getColumnWidgetType().equalsIgnoreCase("Check")) {return new Integer(0);} else {if (records.getColumnWidgetType().equalsIgnoreCase("Combo")) return new Integer(1); else {if (records.getColumnWidgetType().equalsIgnoreCase("Text")) return new Integer(2); else {if (records.getColumnWidgetType().equalsIgnoreCase("Date")) return new Integer(3);}}}}
		else if(property.equalsIgnoreCase("CssClass"))  {if (records.getCssClass().equalsIgnoreCase("numerictablecolumn")) {return new Integer(0);} else if (records.getCssClass().equalsIgnoreCase("tablecolumn")) return new Integer(1);}
		else if(property.equalsIgnoreCase("RepeatingTableColumn"))  {if (records.isRepeatingTableColumn()) {return new Integer(0);} else {return new Integer(1);}}
		else if(property.equalsIgnoreCase("SetTalbeColumnWidthForJSP"))  {if (records.haveTableColumnWidthForJSP()) {return new Integer(0);} else {return new Integer(1);}}
		else if(property.equalsIgnoreCase("SetTalbeColumnNoWrap"))  {if (records.isTableColumnNoWrap()) {return new Integer(0);} else {return new Integer(1);}}
		// Reached for unknown properties and for stored strings with no index. For example, a
		// widget type of Radio yields an empty string rather than an Integer.
		return "";
	}

	/**
	 * Modifies the element
	 * 
	 * @param element the element
	 * @param property the property
	 * @param value the value
	 */
	public void modify(Object element, String property, Object value) {

		// JFace passes modify the TableItem rather than the model element it passes to the other
		// two methods, so the row is read from the item's data.
		TableItem item = (TableItem) element;
		TableColumnField records = (TableColumnField) item.getData();

		// Each branch reverses getValue's encoding. For ActionPerformed, any index other than 0
		// becomes TabOut. For widget type, CSS class and the two SetTalbe flags, an unlisted index
		// leaves the value unchanged. Turning Editable off writes the lowercase type text, which
		// getValue still maps to 2 because it compares case-insensitively. A non-numeric Width
		// makes parseInt throw NumberFormatException before anything is stored.
		if(property.equalsIgnoreCase("AttributeBinding")) {records.setAttributeBinding((String)value);}
		else if(property.equalsIgnoreCase("ColumnBinding"))    records.setColumnBinding((String)value);
		else if(property.equalsIgnoreCase("ColumnHeader"))     records.setColumnHeader((String)value);
		else if(property.equalsIgnoreCase("Width"))             records.setSize(Integer.parseInt((String)value));
		else if(property.equalsIgnoreCase("Link"))  		       {int option = ((Integer) value).intValue();if (option == 0) {records.setLink(true);} else {records.setLink(false);}}
		else if(property.equalsIgnoreCase("Visible")) 		   {int option = ((Integer) value).intValue();if (option == 0) {records.setVisible(true);} else {records.setVisible(false);}}
		else if(property.equalsIgnoreCase("Calculated Attribute?")) 		   {int option = ((Integer) value).intValue();if (option == 0) {records.setCalculatedAttribute(true);} else {records.setCalculatedAttribute(false);}}
		else if(property.equalsIgnoreCase("Editable")) 		   {int option = ((Integer) value).intValue();if (option == 0) {records.setEditable(true);} else {records.setEditable(false);records.setColumnWidgetType("text");}}
		else if(property.equalsIgnoreCase("ActionPerformed"))  {int option = ((Integer) value).intValue();if (option == 0) {records.setActionPerformed("Click");} else {records.setActionPerformed("TabOut");}}
		else if(property.equalsIgnoreCase("ActionClassSearch"))  records.setActionClass((String)value);
		else if(property.equalsIgnoreCase("ColumnWidgetType"))   {int option = ((Integer) value).intValue();if (option == 0) {records.setColumnWidgetType("Check");} else if (option == 1){records.setColumnWidgetType("Combo");}else if (option == 2){records.setColumnWidgetType("Text");}else if (option == 3){records.setColumnWidgetType("Date");}}
		else if(property.equalsIgnoreCase("CssClass"))   {int option = ((Integer) value).intValue();if (option == 0) {records.setCssClass("numerictablecolumn");} else if (option == 1){records.setCssClass("tablecolumn");}}
		else if(property.equalsIgnoreCase("RepeatingTableColumn"))   {int option = ((Integer) value).intValue();if (option == 0) {records.setRepeatingTableColumn(true);} else {records.setRepeatingTableColumn(false);}}
		else if(property.equalsIgnoreCase("SetTalbeColumnWidthForJSP"))   {int option = ((Integer) value).intValue();if (option == 0) {records.setTableColumnWidthForJSP(true);} else if (option == 1){records.setTableColumnWidthForJSP(false);}}
		else if(property.equalsIgnoreCase("SetTalbeColumnNoWrap"))   {int option = ((Integer) value).intValue();if (option == 0) {records.setTableColumnNoWrap(true);} else if (option == 1){records.setTableColumnNoWrap(false);}}

		// Refreshing the edited row redraws all of its cells, including the widget type that an
		// Editable change may have rewritten.
		viewer.refresh(records);
	}

	/**
	 * @return Returns the screenData.
	 */
	public SearchListScreen getScreenData() {
		return screenData;
	}
}
