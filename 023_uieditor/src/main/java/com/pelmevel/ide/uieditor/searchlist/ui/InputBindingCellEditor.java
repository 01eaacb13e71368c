/*
 * Cell editor for a search field's input bindings. Its button opens a dialog holding a
 * FieldInputBindingPanel for the cell's ScreenField, and its label shows whether that field's
 * bindings are set, checked through the concrete field class picked by widget type.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.CheckField;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.ComboRangeField;
import com.pelmevel.ide.uieditor.searchlist.model.DateField;
import com.pelmevel.ide.uieditor.searchlist.model.DateRangeField;
import com.pelmevel.ide.uieditor.searchlist.model.DateTimeField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.model.TextWithLookupField;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchFieldsWizardPage;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * An implementation of 
 * <code>DialogCellEditor</code> that mimics an InputBinding editor.
 * When the user presses the button it opens a dialog which will be used to capture the binding information of the selected field
 */

public class InputBindingCellEditor extends DialogCellEditor {

	/**
	 * Set only by the two constructors that take a parent; openDialogBox needs it to get the
	 * dialog's shell.
	 */
	private Composite parent ;	
	/**
	 * Passed to the binding panel; only the page constructor sets it.
	 */
	private SearchFieldsWizardPage page;

	public InputBindingCellEditor() {
	}

	public InputBindingCellEditor(Composite parent, SearchFieldsWizardPage page) {
		super(parent);
		this.parent = parent ;
		this.page=page;
	}

	public InputBindingCellEditor(Composite parent, int style) {
		super(parent, style);
		this.parent = parent ;		
	}

	/**
	 * Returns the same object it read from getValue, so the cell keeps the same value reference
	 * after the dialog closes. The dialog is 400 by 200.
	 */
	protected Object openDialogBox(Control cellEditorWindow) {		
		Object object = getValue();
		YDEDialog dialog = new YDEDialog( parent.getShell() );

		FieldInputBindingPanel panel = new FieldInputBindingPanel( dialog.getShell(), SWT.NONE, (ScreenField)object,page );

		dialog.open(UieditorPlugin.getResourceString("InputBindingsDesc"), UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID,
		"/icons/binding.gif").createImage(true), panel, 400,200);
		return object;
	}

	protected void updateContents(Object value) {
		// A null value leaves the label as it is.
		if (value == null) {
			return;
		}
		ScreenField  field = (ScreenField)value;
		boolean flag = false;
		// Each widget-type code is cast to its matching field class, so a field whose class does
		// not match its code throws ClassCastException. Codes not listed here leave flag false, so
		// the label shows "Not Set"; codes 1 and 12 are both read as TextField.
		if(field.getWidgetType()==3)   			// Combo field
		{
			ComboField actualfield = (ComboField)field;
			flag = actualfield.isBindingSet();
		}
		else if(field.getWidgetType()==11) 		// Check field
		{
			CheckField actualfield = (CheckField)field;
			flag = actualfield.isBindingSet();
		}
		else if(field.getWidgetType()==6)	 			// Date field
		{
			DateField actualfield = (DateField)field;
			flag = actualfield.isBindingSet();
		}
		else if(field.getWidgetType()==19) 		// DateTime field
		{
			DateTimeField actualfield = (DateTimeField)field;
			flag = actualfield.isBindingSet();
		}
		else if(field.getWidgetType()==1 || field.getWidgetType()==12) 		// Text field
		{
			TextField actualfield = (TextField)field;
			flag = actualfield.isBindingSet();
		}
		else if(field.getWidgetType()==15) 		// Text with Lookup field
		{
			TextWithLookupField actualfield = (TextWithLookupField)field;
			flag = actualfield.isBindingSet();
		}
		else if(field.getWidgetType()==7) 		// Range of Dates
		{
			DateRangeField actualfield = (DateRangeField)field;
			flag = actualfield.isBindingSet();
		}
		else if(field.getWidgetType()==14) 		// Range of Combo items
		{
			ComboRangeField actualfield = (ComboRangeField)field;
			flag = actualfield.isBindingSet();
		}

		if (flag) {			
			getDefaultLabel().setText("Bindings Set");
		} else {
			getDefaultLabel().setText("Not Set");
		}
	}


	public static void main(String[] args) {

	}
}
