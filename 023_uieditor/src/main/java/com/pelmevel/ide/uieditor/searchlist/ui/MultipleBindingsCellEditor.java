/*
 * Table cell editor whose button opens a dialog showing source bindings for the screen field in
 * the table's selected row. The dialog panel is built from the shared screen data and that field.
 * openDialogBox returns the value read before the dialog opened, so the cell value itself is left
 * as it was.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.wizards.ListScreenWizardPage;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class MultipleBindingsCellEditor extends DialogCellEditor {
	private Composite parent = null;

	private Table tblListScreen = null;

	private SearchListScreen screenData;

	public MultipleBindingsCellEditor(Composite parent, Table tblListScreen,SearchListScreen screenData, ListScreenWizardPage page) {
		super(parent);
		// The dialog's parent shell comes from the table's parent, not from the parent argument.
		this.parent = tblListScreen.getParent();
		this.screenData = screenData;
		this.tblListScreen = tblListScreen;
	}

	protected Object openDialogBox(Control cellEditorWindow) {

		Object object = getValue();
		// At least one row must be selected, and the first selected row's data must be a
		// ScreenField, or this line or the cast below throws.
		TableItem selectedItem = tblListScreen.getSelection()[0];
		ScreenField currentField=(ScreenField) selectedItem.getData();
		YDEDialog dialog = new YDEDialog(parent.getShell());
		SourceBindingsforTextandTableColumnField panel = new SourceBindingsforTextandTableColumnField(dialog.getShell(),SWT.NONE,this.screenData, currentField);
		// The dialog is given a title resource, an icon created from the plugin's binding.gif, the
		// panel and a 500 by 300 size.
		dialog.open(
			UieditorPlugin.getResourceString("BindingInfo"),
			UieditorPlugin.imageDescriptorFromPlugin(
				UieditorPlugin.PLUGIN_ID,
				"/icons/binding.gif").createImage(true), 
				panel,500, 300);
		return object;
	}

	public SearchListScreen getScreenData() {
		return screenData;
	}

	public void setScreenData(SearchListScreen screenData) {
		this.screenData = screenData;
	}
	
}
