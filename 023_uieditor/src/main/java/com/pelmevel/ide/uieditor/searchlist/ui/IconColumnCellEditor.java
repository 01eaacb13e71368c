/*
 * Cell editor for an icon column. Its button opens a dialog that holds an IconSelectionPanel for
 * the selected table row. The panel receives that row's TableItem, its link-column properties, the
 * screen data and the wizard, so changes go through the panel. The editor itself returns the cell
 * value unchanged.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;

import java.util.ArrayList;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class IconColumnCellEditor extends DialogCellEditor {
	
	
    private Composite                  parent;
    //Table
    private Table                      tblListScreen;
    
    //Store all the tableModels of the ListScreen
    private SearchListScreen           screenData;
    
    private WizardPage                 page;
    /**
     * Constructor for IconColumnCellEditor.
     */
    public IconColumnCellEditor(Composite parent, Table tblListScreen, ArrayList listofIcons
            ,SearchListScreen screenData,WizardPage page) {
        super(parent);
        // Uses the table's parent, not the constructor's parent argument; its shell owns the
        // dialog opened below.
        this.parent      = tblListScreen.getParent();
        this.screenData  = screenData;
        this.tblListScreen=tblListScreen;
        this.page=page;
    }

    /**
     * Requires a selected row whose data is a TableColumnField and a page whose wizard is an
     * IYDESearchList; otherwise the index or a cast fails.
     */
    protected Object openDialogBox(Control cellEditorWindow) {
        Object          value=getValue();
        TableItem       selectedItem=tblListScreen.getSelection()[0];
        ScreenField     currentField=(ScreenField)selectedItem.getData();
        
        YDEDialog dialog=new YDEDialog(parent.getShell());
        IconSelectionPanel panel=new IconSelectionPanel(dialog.getShell(),SWT.NONE
        ,((TableColumnField)currentField).getLinkColumnFieldProperties(), screenData,
        selectedItem,(IYDESearchList)page.getWizard());
     // Shows the panel in a 600x400 dialog titled by the "SelectIcon" resource, with the
     // binding.gif icon.
     dialog.open(UieditorPlugin.getResourceString("SelectIcon"),
                UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/binding.gif")
                .createImage(true),panel,600,400);
        // Returns the value read before the dialog opened, so this editor never changes the cell's
        // value itself.
        return value;
   }
    
    public SearchListScreen getScreenData() {
        return screenData;
    }
    
      
    public void setScreenData(SearchListScreen screenData) {
        this.screenData = screenData;
    }

   }
