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

/**
 * Displays a means of choosing the binding information for a component placed
 * in a given form.
 */
public class BindingColumnCellEditor extends DialogCellEditor {

	private Composite parent;

	private Table tblListScreen;
	
	private ListScreenWizardPage page;

	private SearchListScreen screenData;

	/**
	 * Creates the cell editor; dialogs are parented to the table's parent.
	 */
	public BindingColumnCellEditor(Composite parent, Table tblListScreen, SearchListScreen screenData,ListScreenWizardPage page) {
		super(parent);
		// Dialogs are parented to the table's parent, not to the composite passed to super.
		this.parent = tblListScreen.getParent();
		this.screenData = screenData;
		this.tblListScreen = tblListScreen;
		this.page = page;

	}

	/**
	 * Opens the dialog to choose the binding for the field of the selected
	 * row. The dialog is parented to the shell of the table's parent.
	 * 
	 * @param cellEditorWindow
	 *            The cell editor's control.
	 * @return The current value of this cell editor.
	 */
	protected Object openDialogBox(Control cellEditorWindow) {
		
		Object object = getValue();

		TableItem[] selectedItem = this.tblListScreen.getSelection();
		// Assumes at least one row is selected; an empty selection throws
		// ArrayIndexOutOfBoundsException. Only the first selected row is edited.
		ScreenField currentField = (ScreenField) selectedItem[0].getData();

		YDEDialog dialog = new YDEDialog(parent.getShell());
		QryTypeBindingPanel panel = new QryTypeBindingPanel(dialog.getShell(),SWT.NONE,currentField,null,screenData,null,page);
		
		
		// The panel writes the chosen binding into the field itself, so the cell value is returned
		// as it was before the dialog.
		dialog.open(UieditorPlugin.getResourceString("BindingInfo"), UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/binding.gif").createImage(true), panel, 400, 300);
		
		// Returning the old value means the cell editor sees no change.
		return object;
	}

	public SearchListScreen getScreenData() {
		return screenData;
	}

	public void setScreenData(SearchListScreen screenData) {
		this.screenData = screenData;
	}

}
