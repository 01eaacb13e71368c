/*
 * An SWT panel for a wizard page that edits the preview part of a SearchListScreen: which table
 * columns the preview shows, how many columns it lays them out in, a list of named actions, and
 * whether a default print button is wanted. The widgets are built once, in a fixed top-to-bottom
 * order, from initialize. Their listeners write each change straight into the shared screenData,
 * in its preview screen and its search screen. Each new action also gets a hot key entry, and
 * deleting the action removes that entry again. populateData, populateScreenData and
 * updateHotKeyProperties go the other way, loading the model's current values into the widgets.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.HotKeyModel;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;
import com.pelmevel.ide.uieditor.searchlist.wizards.PreviewTemplateWizardPage;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

/**
 * Holds no model of its own; every edit goes into the SearchListScreen passed to the four-argument
 * constructor.
 */
public class PreviewConfigurationPanel extends Composite{

	private Composite pnlXmlroot = null;
	
	/**
	 * Created again on each click of the hot key link, so every dialog starts from the current
	 * screenData.
	 */
	private YDEDialog dialogforhotkeys;
	
	private Composite pnlSelectingAttributesforPreview = null;  
	private Label lblSelectAttributes = null;
	private Composite pnltableandCombo = null;
	private Label lblNumberofColumns = null;
	private Combo cmbColumns = null;
	
	private Composite pnlHeader = null;
	private Label lblActionDefine = null;
	private Composite pnlActions = null;
	private Text txtActions = null;
	private Button btnAdd = null;
	private Label label4 = null;
	private List listActions = null;
	private Button btnDelete = null;
	private PreviewTemplateWizardPage page = null;
	private SearchListScreen screenData;
	private Composite composite = null;
	private Tree selectedAttributesTree = null;
	private CheckboxTreeViewer selectedTableColumnsViewer=null;
	/**
	 * Working list of action names that is handed to the preview screen with setActions. When the
	 * model holds a different list object, that list is copied in first.
	 */
	private ArrayList actions=null;
	private Link linkHotKeys=null;
	/**
	 * Points at the search screen's own hot key list, read again on each add or delete, so changes
	 * made here land directly in the model.
	 */
	private ArrayList hotKeyModelList=null;
	private Button chkPrintButton=null;
	private Composite compositeicon=null;
	private Label lblicon=null;
	private YDEDialog dialog;

	public PreviewConfigurationPanel(Composite parent, int style,SearchListScreen screenData,PreviewTemplateWizardPage page) {
		super(parent, style);
		// The page must be set before initialize runs, because createCompositeicon calls
		// page.getWizard() while the widgets are being built.
		setPage(page);
		this.screenData=screenData;
		actions=new ArrayList();
		initialize();
	}
	/**
	 * Builds and returns a new empty list on every call; it reads no panel or model state.
	 */
	public ArrayList getarrayofAttributes()
	{
		ArrayList list=new ArrayList();
		return list;
	}

	public PreviewConfigurationPanel(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	private void initialize() {
		// FillLayout makes the single root composite take up the whole panel; the 500 by 500
		// bounds are only the starting size.
		setLayout(new FillLayout());
		createPnlXmlroot();
		setBounds(new Rectangle(0, 0, 500, 500));
	}

	/**
	 * This method initializes pnlXmlroot	
	 *
	 */
	private void createPnlXmlroot() {

		pnlXmlroot = new Composite(this, SWT.NONE);
		// The default GridLayout has one column, so the sections below stack vertically in the
		// order they are created.
		pnlXmlroot.setLayout(new GridLayout());
		
		createPnlSelectingAttributesforPreview();
		
		createPnlHeader();
		
		createPnlActions();
		
		linkHotKeys=new Link(pnlXmlroot,SWT.NONE);
		linkHotKeys.setText("<a>Configure HOT KEYS</a>");
		
		linkHotKeys.addSelectionListener(new SelectionAdapter() { 
				 
				public void widgetSelected(SelectionEvent event) { 
			 			dialogforhotkeys = new YDEDialog(YDEUtils.getIDEShell());
						// The binding panel gets the same screenData, so it sees the hot key
						// entries that the ADD and Delete buttons create or remove.
						HotKeyBindingPanel panelforPreviewConfiguration = new HotKeyBindingPanel(dialogforhotkeys.getShell(), screenData, SWT.NONE);
						dialogforhotkeys.open("Title", UieditorPlugin.getImageDescriptor("hotkey.gif").createImage(true), panelforPreviewConfiguration,400,400);

				} 
			 
			});
		createCompositeicon();
		
		
	}

	/**
	 * This method initializes pnlSelectingAttributesforPreview	
	 *
	 */
	private void createPnlSelectingAttributesforPreview() {
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 1;
		gridLayout1.makeColumnsEqualWidth = false;
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		gridData.verticalSpan = 53;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		
		pnlSelectingAttributesforPreview = new Composite(pnlXmlroot, SWT.NONE);
		pnlSelectingAttributesforPreview.setLayoutData(gridData);
		pnlSelectingAttributesforPreview.setLayout(gridLayout1);
		lblSelectAttributes = new Label(pnlSelectingAttributesforPreview, SWT.NONE);
		lblSelectAttributes.setText("Select Attributes for Preview Panel");
		createPnltableandCombo();
	
	}

	/**
	 * This method initializes pnltableandCombo	
	 *
	 */
	private void createPnltableandCombo() {
		GridData gridData4 = new GridData();
		gridData4.verticalSpan = 3;
		gridData4.grabExcessHorizontalSpace = false;
		gridData4.horizontalAlignment = GridData.CENTER;
		gridData4.verticalAlignment = GridData.BEGINNING;
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 3;
		gridLayout.makeColumnsEqualWidth = false;
		// Two columns: the label and the combo share the first row, and the tree composite spans
		// both columns below them.
		gridLayout.numColumns = 2;
		gridLayout.horizontalSpacing = 0;
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.horizontalAlignment = GridData.FILL;
		pnltableandCombo = new Composite(pnlSelectingAttributesforPreview, SWT.BORDER);
		pnltableandCombo.setLayoutData(gridData2);
		pnltableandCombo.setLayout(gridLayout);
		lblNumberofColumns = new Label(pnltableandCombo, SWT.NONE);
		lblNumberofColumns.setText(" Columns in Preview Panel");
		lblNumberofColumns.setLayoutData(gridData4);
		createCmbColumns();
		
		createComposite();
		
	}

	/**
	 * This method initializes cmbColumns	
	 *
	 */
	private void createCmbColumns() {
		GridData gridData5 = new GridData();
		gridData5.verticalAlignment = GridData.CENTER;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.horizontalAlignment = GridData.BEGINNING;
		gridData5.horizontalSpan = 1;
		cmbColumns = new Combo(pnltableandCombo, SWT.BORDER | SWT.READ_ONLY);
		cmbColumns.setSize(10, 5);
		cmbColumns.setText("Columns");
		cmbColumns.setLayoutData(gridData5);
		// The combo is read-only with items 1 to 5, so getText in the listener always holds one of
		// these digits and parseInt cannot fail.
		cmbColumns.setItems(new String[]{"1","2","3","4","5"} );
		cmbColumns.setText("1");
		cmbColumns.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e)
			{
				// For example, picking "3" sets the preview screen's column count to 3.
				screenData.getPreviewScreen().setColumnCount(Integer.parseInt(cmbColumns.getText()));
			}
			
		});
		
	}

	/**
	 * This method initializes pnlHeader	
	 *
	 */
	private void createPnlHeader() {
		GridData gridData10 = new GridData();
		gridData10.grabExcessHorizontalSpace = false;
		gridData10.grabExcessVerticalSpace = false;
		gridData10.verticalAlignment = GridData.CENTER;
		gridData10.horizontalAlignment = GridData.BEGINNING;
		GridData gridData6 = new GridData();
		gridData6.grabExcessHorizontalSpace = false;
		gridData6.verticalAlignment = GridData.CENTER;
		gridData6.horizontalAlignment = GridData.BEGINNING;
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 1;
		gridLayout2.makeColumnsEqualWidth = false;
		pnlHeader = new Composite(pnlXmlroot, SWT.NONE);
		pnlHeader.setLayout(gridLayout2);
		pnlHeader.setLayoutData(gridData10);
		lblActionDefine = new Label(pnlHeader, SWT.CENTER | SWT.HORIZONTAL);
		lblActionDefine.setText("Define Actions on Preview Panel (if any)             ");
		lblActionDefine.setLayoutData(gridData6);		
	}

	private void createPnlActions() {	

		GridData gridData12 = new GridData();
		gridData12.horizontalSpan = 2;
		GridData gridData13 = new GridData();
		gridData13.grabExcessHorizontalSpace = false;
		gridData13.verticalAlignment = GridData.CENTER;
		gridData13.horizontalAlignment = GridData.CENTER;
		GridData gridData11 = new GridData();
		gridData11.horizontalAlignment = GridData.END;
		gridData11.grabExcessHorizontalSpace = false;
		gridData11.verticalAlignment = GridData.CENTER;
		GridData gridData9 = new GridData();
		gridData9.horizontalSpan = 3;
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.verticalAlignment = GridData.CENTER;
		gridData9.grabExcessHorizontalSpace = true;
		GridData gridData8 = new GridData();
		gridData8.horizontalSpan = 2;
		GridData gridData7 = new GridData();
		gridData7.grabExcessHorizontalSpace = false;
		gridData7.verticalAlignment = GridData.CENTER;
		gridData7.grabExcessVerticalSpace = false;
		gridData7.horizontalAlignment = GridData.BEGINNING;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalSpan = 2;
		gridData1.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.makeColumnsEqualWidth = false;
		// Three columns: the action text field spans two of them, so ADD sits to its right on the
		// same row.
		gridLayout3.numColumns = 3;
		pnlActions = new Composite(pnlXmlroot, SWT.NONE);
		pnlActions.setLayout(gridLayout3);
		pnlActions.setLayoutData(gridData7);
		txtActions = new Text(pnlActions, SWT.BORDER);
		txtActions.setLayoutData(gridData1);
		btnAdd = new Button(pnlActions, SWT.NONE);
		btnAdd.setText("  ADD  ");		
		btnAdd.setEnabled(true);
		btnAdd.setLayoutData(gridData11);
		btnAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event)
			{
				// Empty input adds nothing, but the text field is still cleared below.
				if(txtActions.getText()!=null && !"".equals(txtActions.getText()))
				{
					// The list shows the raw text, while the action list stores the trimmed text,
					// so "  Save " is listed as typed and stored as "Save".
					listActions.add(txtActions.getText());
					// If the model holds a list other than the working one, copy it first so
					// earlier actions are kept. After setActions both refer to the same list, so
					// later clicks skip the copy. When the model's list is null, the working list
					// is used as it stands.
					if (screenData.getPreviewScreen().getActions() != null && screenData.getPreviewScreen().getActions() != actions) {
						actions = new ArrayList(screenData.getPreviewScreen().getActions());
					}
					actions.add(txtActions.getText().trim());
					screenData.getPreviewScreen().setActions(actions);
					hotKeyModelList=screenData.getSearchScreen().getHotKeys();
					// Each action starts with the placeholder key "NOT SET" until it is bound in
					// the hot key dialog.
					HotKeyModel newInstance = new HotKeyModel(txtActions.getText(), "NOT SET");
					
					// The duplicate check depends on HotKeyModel's equals, so adding an action
					// name a second time does not add a second entry.
					if (!hotKeyModelList.contains(newInstance)) {	
					hotKeyModelList.add(newInstance);
										
					}
				}
				txtActions.setText("");
				
			}
		});
		label4 = new Label(pnlActions, SWT.NONE);
		label4.setText(" List of Added Actions");
		label4.setLayoutData(gridData8);
		listActions = new List(pnlActions, 2563);
		listActions.setLayoutData(gridData9);
		btnDelete = new Button(pnlActions, SWT.NONE);
		// Delete stays disabled until an item in the action list is selected; the list's selection
		// listener below enables it.
		btnDelete.setEnabled(false);
		btnDelete.setLayoutData(gridData13);
		btnDelete.setText("Delete an Action");		
		btnDelete.setEnabled(false);
		
		chkPrintButton=new Button(pnlActions, SWT.CHECK);
		chkPrintButton.setText(UieditorPlugin.getResourceString("Doyouwanttohaveadefaultprintbutton"));
		chkPrintButton.setVisible(true);
		chkPrintButton.setLayoutData(gridData12);
		chkPrintButton.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent event)
			{
				// The checkbox state is copied into the model on every toggle; populateScreenData
				// sets it back from the model.
				screenData.getSearchScreen().setPrintNeeded(chkPrintButton.getSelection());
			}
		});
		
		/* Removes the selected action from the list, the preview screen
		 * and its hot key binding, then disables the button again
		 */
		btnDelete.addSelectionListener(new SelectionAdapter() {
			 
			public void widgetSelected(SelectionEvent event) { 
					// Runs only after a list selection has enabled the button, so the index points
					// at an existing item.
					int removableIndex = listActions.getSelectionIndex();
					/*
					 * Deleting the action using the name of that action
					 */
					String removableItem = listActions.getItem(removableIndex).trim();					
					listActions.remove(removableIndex);
					// Same copy-on-mismatch step as in ADD, so the removal also applies to a list
					// the model replaced.
					if (screenData.getPreviewScreen().getActions() != null && screenData.getPreviewScreen().getActions() != actions) {
						actions = new ArrayList(screenData.getPreviewScreen().getActions());
					}
					// Removes the first action equal to the trimmed name. This matches what ADD
					// stored, because ADD trims before storing.
					actions.remove(removableItem.trim());
					screenData.getPreviewScreen().setActions(actions);
					hotKeyModelList=screenData.getSearchScreen().getHotKeys();
					HotKeyModel temp;
					for(int i=0;i<hotKeyModelList.size();i++)
					{
						temp=(HotKeyModel)hotKeyModelList.get(i);
						// Hot key entries are matched by name against the trimmed list item.
						if(temp.getName().equals(removableItem))
						{
							hotKeyModelList.remove(i);
						}
					}
					// Disabled again because the list has no selection after its item is removed.
					btnDelete.setEnabled(false);
					
			} 
		 
		});
		listActions.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent event)
			{
				btnDelete.setEnabled(true);
			}
		});
	}	

	public void setPage(PreviewTemplateWizardPage page) {
		this.page = page;
	}

	public void populateData()
	{
		// The hot key link is usable only when the screen is set to generate hot keys.
		linkHotKeys.setEnabled(screenData.isGenerateHotKeys());
		
		// The table field's columns become the checkbox tree's elements.
		selectedTableColumnsViewer.setInput(screenData.getListScreen().getTableField());
		ArrayList selectedColumnsList=new ArrayList();
		// On entry, selectedColumns is expected to hold column names. With selected ["id","name"]
		// and columns id, code, name, the id and name nodes are checked and the list becomes those
		// two field objects.
		for (Iterator iter = screenData.getListScreen().getTableField().getTableColumns().iterator(); iter.hasNext();) {
			TableColumnField field=(TableColumnField) iter.next();
			if(screenData.getPreviewScreen().getSelectedColumns().contains(field.getName())){
				selectedTableColumnsViewer.setChecked(field, true);
				selectedColumnsList.add(field);
			}	
		}
		// From here on the model's selection holds TableColumnField objects, which is the same
		// form the tree's check listener writes.
		screenData.getPreviewScreen().setSelectedColumns(selectedColumnsList);
		
	}
	/**
	 * This method initializes composite	
	 *
	 */
	private void createComposite() {
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = true;
		gridData3.horizontalSpan = 2;
		gridData3.verticalAlignment = GridData.FILL;
		
		composite = new Composite(pnltableandCombo, SWT.NONE);
		// FillLayout makes the tree fill this composite, which spans both columns of
		// pnltableandCombo.
		composite.setLayout(new FillLayout());
		
		createSelectedAttributesTree();
				
		composite.setLayoutData(gridData3);
	}

	private void createSelectedAttributesTree() {
		selectedAttributesTree =new Tree(composite, SWT.CHECK | SWT.BORDER);
		createselectedAttributesTreeViewer();
		
		selectedAttributesTree.addSelectionListener(new SelectionAdapter() { 
			 
			public void widgetSelected(SelectionEvent e) { 
				// SWT sets detail to CHECK only when a checkbox is toggled, so plain row selection
				// leaves the model unchanged.
				if(e.detail==SWT.CHECK){
				    ArrayList checkedElementsList = new ArrayList();
				    // The whole selection is rebuilt from every checked element instead of being
				    // patched for the one toggled node.
				    fillSelectedElementsList(checkedElementsList, selectedTableColumnsViewer.getCheckedElements());
					screenData.getPreviewScreen().setSelectedColumns(checkedElementsList);
				}

			} 
			
			 
		}); 
		
	}
	  /**
	   * Appends every element, in order, to the given list; any element that is not a
	   * TableColumnField throws ClassCastException.
	   */
	  protected void fillSelectedElementsList (ArrayList checkedElementsList, Object[] checkedElements) {
	        for (int i = 0; i < checkedElements.length; i++) {
	        	TableColumnField tblColField = (TableColumnField) checkedElements [i];
	        	checkedElementsList.add(tblColField);
	        }    
	    }

	private void createselectedAttributesTreeViewer() {
		// The viewer wraps the existing tree, so the tree's check events and the viewer's
		// getCheckedElements refer to the same items.
		selectedTableColumnsViewer = new CheckboxTreeViewer (selectedAttributesTree);
		SelectedTableColumnFieldsContentProvider contentProvider = new SelectedTableColumnFieldsContentProvider();
		selectedTableColumnsViewer.setContentProvider (contentProvider);
		selectedTableColumnsViewer.setLabelProvider (new SelectedTableColumnFieldsLabelProvider());
		
	}
	
	public void populateScreenData()
	{
		chkPrintButton.setSelection(screenData.getSearchScreen().isPrintNeeded());
		// On a read-only combo, setText takes effect only when the text matches an item, so a
		// count outside 1 to 5 leaves the current choice shown.
		cmbColumns.setText(String.valueOf(screenData.getPreviewScreen().getColumnCount()));
		
	}

	/**
	 * This method initializes compositeicon	
	 *
	 */
	private void createCompositeicon() {
		
		GridData gridData7 = new GridData();
		gridData7.horizontalSpan = 2;
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.verticalAlignment = GridData.END;
		gridData7.grabExcessHorizontalSpace = true;
		// Grabbing the extra vertical space with END alignment pushes the help icon to the bottom
		// of the panel.
		gridData7.grabExcessVerticalSpace = true;
		
		compositeicon = new Composite(pnlXmlroot, SWT.NONE);
		compositeicon.setLayout(new GridLayout());
		compositeicon.setLayoutData(gridData7);
		lblicon=new Label(compositeicon,SWT.NONE);
		String pdir=YDEWizardUtils.getProjectRoot(((IYDESearchList)page.getWizard()).getSelection());
		pdir=YDEWizardUtils.getSystemDirectoryLocation(pdir);
		
		lblicon.setImage(UieditorPlugin.getImageDescriptor("linkto_help.gif").createImage(true));
		lblicon.addMouseListener(new MouseAdapter() {
			
			// Each press opens a new help dialog that is given the current screenData.
			public void mouseDown(MouseEvent e)
			{
				dialog = new YDEDialog(YDEUtils.getIDEShell());
				HelpPanel panel = new HelpPanel(dialog.getShell(),screenData,SWT.NONE);
				dialog.open("Help", null, panel,400,600);
			}
		});
	}
	/**
	 * Sets the link's enabled state again and appends every model action to the list without
	 * clearing it first, so each call adds the full set once more.
	 */
	public void updateHotKeyProperties()
	{
		linkHotKeys.setEnabled(screenData.isGenerateHotKeys());
		for(int i=0;i<screenData.getPreviewScreen().getActions().size();i++)
		{
			listActions.add((String)screenData.getPreviewScreen().getActions().get(i));
		}	
	}

	public void performFinish(){
		
	}


}
