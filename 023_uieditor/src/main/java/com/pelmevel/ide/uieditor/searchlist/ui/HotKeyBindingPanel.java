/*
 * Edits the hot-key bindings of the search screen in a two-column table: control names on the
 * left, and on the right a read-only combo of the keys in OPTIONS_ARRAY. The constructor copies
 * the model's hot keys into a working list, removes or adds the "Print" entry to match the
 * screen's print setting, and feeds that list to the table viewer. HotKeysCellModifier writes
 * combo choices back into the copied entries. Save passes the list to the search screen and Cancel
 * discards it, and both dispose the parent shell.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.HotKeyModel;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class HotKeyBindingPanel extends Composite {

	//Shell
	private Shell      parent                   = null;
	
	/**
	 * Combo entries are referred to by position: HotKeysCellModifier turns a binding string into
	 * its index for the combo and turns the chosen index back into a string, for example "F10" to
	 * 9 and 9 to "F10".
	 */
	public static final String [] OPTIONS_ARRAY = { "F1","F2",
		"F3","F4","F5","F6","F7","F8","F9","F10","F11","Ctrl+Shift" };
	//Composites
	private Composite  composite=null;
	private Composite  composite1               = null;  
	private TableViewer tblHotKeysViewer;
	private Composite  composite2               = null;  
	private Table      tblHotKeys               = null;  

    /**
     * Working copy that the table shows and edits; it reaches the model only when Save is pressed.
     */
    private ArrayList  hotKeyModelList          =null;
    
	/**
	 * Becomes 1 when a "Print" entry is kept and stays 0 otherwise; the later check uses it to
	 * decide whether to append a "Print" entry.
	 */
	private int        count                    =0;
	
	//Buttons
	private Button     btnSave                  = null;  
    private SearchListScreen screenData         =null;
	private Button     btnCancel                = null;  

	/**
	 * The id argument is the SWT style; initialize must run first because it creates
	 * tblHotKeysViewer, which setInput uses further down.
	 */
	public HotKeyBindingPanel(Shell parent, SearchListScreen screenData, int id) {
		super(parent, id);
		initialize();
		this.screenData=screenData;
		this.parent=parent;
		
        // A copy of the search screen's list and of its entries, so removals and additions
        // below, and edits in the table, reach the model only on Save.
        hotKeyModelList= new ArrayList();
        for (Iterator it = screenData.getSearchScreen().getHotKeys().iterator(); it.hasNext();)
        {
        	HotKeyModel hotKey = (HotKeyModel) it.next();
        	hotKeyModelList.add(new HotKeyModel(hotKey.getName(), hotKey.getBinding()));
        }
       // For example, [Find F2, Print F5] with printing not needed becomes [Find F2]; with
       // printing needed, the Print entry stays and count becomes 1.
       int numberofhotkeys= hotKeyModelList.size();
       
       for (int i=0;i<numberofhotkeys;i++)
       {
       HotKeyModel temp= (HotKeyModel) hotKeyModelList.get(i);
       if(temp.getName().equals("Print"))
       {
    	if(screenData.getSearchScreen().isPrintNeeded()==false)
    	{
    		hotKeyModelList.remove(i);
    		// the list shrank; revisit the current index
    		numberofhotkeys--;
    		i--;
    		count=0;
    	}
    	else
    	count=1;
       }
       
       }
		
       // When printing is needed but no Print entry survived, one is appended bound to F10, so
       // [Find F2] becomes [Find F2, Print F10].
       try{
		if(screenData.getSearchScreen().isPrintNeeded()==true)
		{
			if(count==0)
		hotKeyModelList.add(new HotKeyModel("Print", "F10"));
		}
       }
       catch(Exception e)
       {
       	
       }
	
		// Overrides the 417x263 set in initialize, so the panel starts at 494x242.
		setSize(new Point(494, 242));
		
		// Set only after the list has its final entries; the content provider supplies the rows
		// from this list.
		tblHotKeysViewer.setInput(hotKeyModelList);
       
	}
	
	
	
	/**
	 * Changes the model that Save writes into; the table keeps showing the list copied in the
	 * constructor.
	 */
	public void setScreenData(SearchListScreen data) {
		screenData = data;
	}
	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		// The FillLayout stretches composite over the panel, and composite's one-column GridLayout
		// places the table area above the button row.
		setLayout(new FillLayout());
		composite = new Composite(this, SWT.NONE);
		setSize(new Point(417, 263));
		createComposite1();
		composite.setLayout(gridLayout);
		createComposite2();
		
	}
	
	private void createComposite1() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		// Grabs spare space in both directions, so the table takes whatever height the button row
		// leaves.
		composite1 = new Composite(composite, SWT.NONE);
		composite1.setLayout(new FillLayout());
		createTblHotKeys();
		composite1.setLayoutData(gridData);


	}
	
	private void createComposite2() {
		GridData gridDataCancel = new GridData();
		gridDataCancel.grabExcessHorizontalSpace = true;
		gridDataCancel.verticalAlignment = GridData.CENTER;
		gridDataCancel.horizontalAlignment = GridData.CENTER;
		// Two equal-width columns put Save on the left and Cancel on the right, in the order the
		// buttons are created.
		GridLayout gridLayoutComposite2 = new GridLayout();
		gridLayoutComposite2.numColumns = 2;
		gridLayoutComposite2.makeColumnsEqualWidth = true;
		GridData gridDataSave = new GridData();
		gridDataSave.horizontalAlignment = GridData.CENTER;
		gridDataSave.grabExcessHorizontalSpace = true;
		gridDataSave.verticalAlignment = GridData.CENTER;
		GridData gridDataComposite2 = new GridData();
		gridDataComposite2.horizontalAlignment = GridData.FILL;
		gridDataComposite2.grabExcessHorizontalSpace = true;
		gridDataComposite2.verticalSpan = 4;
		gridDataComposite2.verticalAlignment = GridData.FILL;
		composite2 = new Composite(composite, SWT.NONE);
		composite2.setLayoutData(gridDataComposite2);
		composite2.setLayout(gridLayoutComposite2);
		
	    btnSave = new Button(composite2, SWT.NONE);
		btnSave.setLayoutData(gridDataSave);
		btnSave.setText(UieditorPlugin.getResourceString("SaveButtonForHotKeys"));
		
		btnCancel = new Button(composite2, SWT.NONE);
		btnCancel.setText(UieditorPlugin.getResourceString("CancelTheConfigurationset"));
		btnCancel.setLayoutData(gridDataCancel);
		btnCancel.addSelectionListener(new SelectionAdapter() {

			// Closes the window without touching the model; if parent is null, nothing happens.
			public void widgetSelected(SelectionEvent event) {
			if(parent!=null)
		    {
		    parent.dispose();
		    }
			}
			});
		
		btnSave.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				// Save writes the edited copy to the model, then closes the shell; Cancel only
				// closes it, so the model keeps its hot keys.
				screenData.getSearchScreen().setHotKeys(hotKeyModelList);
				if(parent!=null)
			    {
			    parent.dispose();
			    }
			}
			});
		
	}

	private void createTblHotKeys() {
		
		// FULL_SELECTION highlights the whole row, so a click on either cell selects the entry.
		tblHotKeys = new Table(composite1, SWT.BORDER | SWT.FULL_SELECTION);
		tblHotKeys.setHeaderVisible(true);
		tblHotKeys.setLinesVisible(true);

        // Column order must match the column property names and the editors array: index 0 is the
        // control name and index 1 is the hot key.
        TableColumn tblColControls=new TableColumn(tblHotKeys, SWT.NONE);
        tblColControls.setWidth(150);
        tblColControls.setText(UieditorPlugin.getResourceString("Controls")); //$NON-NLS-1$
        
        TableColumn tblColHotKeys=new TableColumn(tblHotKeys, SWT.NONE);
        tblColHotKeys.setWidth(150);
        tblColHotKeys.setText(UieditorPlugin.getResourceString("HotKeys")); //$NON-NLS-1$
        
        // The viewer and editors come after both columns exist, because the editors array is sized
        // from getColumnCount.
        createTblHotKeysViewer();
        setcellEditors();
	}

	
    private void createTblHotKeysViewer() {
        tblHotKeysViewer=new TableViewer(tblHotKeys);
        tblHotKeysViewer.setContentProvider(new HotKeyContentProvider());
        tblHotKeysViewer.setLabelProvider(new HotKeyLabelProvider());
        // HotKeysCellModifier compares against these strings, and it allows editing only for
        // "HotKeys", so renaming a property here disables or misroutes edits.
        tblHotKeysViewer.setColumnProperties(new String[]{"Controls","HotKeys"});
    }


    public void setcellEditors() {
    	
    	 //Create  CellEditors.
        CellEditor[] editors = new CellEditor[tblHotKeys.getColumnCount()];
        // This text editor for the name column never opens, because canModify returns false for
        // "Controls".
        editors[0]=new TextCellEditor(tblHotKeys);
        // READ_ONLY keeps choices within OPTIONS_ARRAY; a binding not in the array maps to index
        // 12, the array length, which modify ignores as out of range.
        editors[1]=new ComboBoxCellEditor(tblHotKeys, OPTIONS_ARRAY,SWT.READ_ONLY);
        tblHotKeysViewer.setCellEditors(editors);
        
        //CellModifier
      HotKeysCellModifier cellModifier=new HotKeysCellModifier();
      cellModifier.setViewer(tblHotKeysViewer);
        tblHotKeysViewer.setCellModifier(cellModifier);

    }

}
