/*
 * Lets the user set two template settings of a search-list screen in a two-row property table: the
 * number of attributes per row and whether a preview panel is needed. TableEditors lay a Text and
 * a read-only True/False CCombo over the value cells of the rows, and both are filled from the
 * screen data while the widgets are built. The combo's listener keeps previewNeeded in step with
 * the choice. Save writes that flag and the parsed number to the screen data and disposes the
 * parent shell, while Cancel disposes it without writing anything.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class TemplatePropertiesBindingPanel extends Composite {

	/**
	 * This is a properties container for the template which will 
	 * indicate the behaviour of the template for example, weather it should 
	 * contain a preview panel and the number of attributes it expects per row.
	 */
	private Composite composite;	
	/**
	 * The hosting shell, disposed by both Save and Cancel; it is assigned after initialize, which
	 * works because only the listeners read it, at click time.
	 */
	private Shell parent = null;
	private Composite pnlProperties = null;
	private Composite pnlButtons = null;
	private Table tblProperties = null;
	private Button btnSave = null;
	private SearchListScreen screenData;
	/**
	 * Current preview choice: seeded from screenData in createTblProperties, changed by the combo
	 * listener and written on Save.
	 */
	private boolean previewNeeded = false;
	private Button btnCancel = null;
	/**
	 * Holds the last value parsed from the text field on Save.
	 */
	private int num;
	private Text text;
	private CCombo combo;
	private Label lbldescriptionofproperties = null;
	
	
	public TemplatePropertiesBindingPanel(Shell parent, SearchListScreen screenData, int style) {
		super(parent, style);		
		// screenData must be assigned before initialize, because createTblProperties reads it to
		// fill the text and combo; Save also needs it non-null.
		this.screenData = screenData;		
		initialize();
		this.parent = parent;
		// Replaces the 417 by 263 size set in initialize, so the panel starts at 494 by 242.
		this.setSize(new Point(494, 242));
	}
	/**
	 * Sets the screen data that the template settings are saved to.
	 */
	public void setScreenData(SearchListScreen screenData){
		// Changes only where Save writes; the widgets keep the values read from the earlier screen
		// data at construction.
		this.screenData = screenData;
	}
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;

		// FillLayout stretches the single inner composite over this panel; that composite's
		// one-column grid then stacks the property panel above the button panel.
		this.setLayout(new FillLayout());			
		composite = new Composite(this, SWT.NONE); 
		this.setSize(new Point(417, 263));
		createComposite1();
		composite.setLayout(gridLayout);		
		createComposite2();
	}

	/**
	 * configuration property table.
	 */
	private void createComposite1() {
		GridData gridDataPanel = new GridData();
		gridDataPanel.grabExcessHorizontalSpace = true;
		gridDataPanel.grabExcessVerticalSpace = true;
		gridDataPanel.verticalAlignment = GridData.FILL;
		gridDataPanel.horizontalAlignment = GridData.FILL;
		// Panel containing attribute Table.
		pnlProperties = new Composite(composite,SWT.NONE);
		pnlProperties.setLayout(new GridLayout());
			
		GridData gridDatafortext = new GridData();
		gridDatafortext.grabExcessHorizontalSpace = true;
		pnlProperties.setLayoutData(gridDataPanel);
		
		// Label for number of attributes.
		lbldescriptionofproperties = new Label(pnlProperties,SWT.WRAP|SWT.V_SCROLL|SWT.READ_ONLY);
		lbldescriptionofproperties.setText(UieditorPlugin.getResourceString("NumerofAttributes"));
		lbldescriptionofproperties.setLayoutData(gridDatafortext);
		
		
		createTblProperties();	
	}
	
	/**
	 * save button and cancel button is associated with this composite.
	 */
	private void createComposite2(){
				
		GridData gridDataCancel = new GridData();
		gridDataCancel.horizontalAlignment = GridData.CENTER;
		gridDataCancel.grabExcessHorizontalSpace = true;
		gridDataCancel.verticalAlignment = GridData.CENTER;
		 
		GridData gridDataButtonsPanel = new GridData();
		gridDataButtonsPanel.horizontalAlignment = GridData.FILL;
		gridDataButtonsPanel.grabExcessHorizontalSpace = true;
		gridDataButtonsPanel.verticalSpan=4;
		// Cancel and Save button is created in a seperate composite.
		GridLayout gridLayoutforButtons = new GridLayout();
		// Two columns put Save and Cancel side by side.
		gridLayoutforButtons.numColumns=2;
		gridDataButtonsPanel.verticalAlignment = GridData.FILL;
	
		pnlButtons = new Composite(composite, SWT.NONE);
		pnlButtons.setLayout(gridLayoutforButtons);
		pnlButtons.setLayoutData(gridDataButtonsPanel);
			
		
		// Save button.
	
		GridData gridDataforButtonSave = new GridData();
		gridDataforButtonSave.grabExcessHorizontalSpace = true;
	
		btnSave = new Button(pnlButtons,SWT.RIGHT);
		btnSave.setLayoutData(gridDataforButtonSave);
		btnSave.setSize(60,10);
		btnSave.setText(UieditorPlugin.getResourceString("SaveTemplateSettings"));
		
		// Cancel button.
		
		
		btnCancel = new Button(pnlButtons,SWT.CENTER);
		btnCancel.setLayoutData(gridDataCancel);
		btnCancel.setSize(30,10);
		btnCancel.setText(UieditorPlugin.getResourceString("CancelTheConfigurationset"));
	
		
		btnCancel.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event){
				if (null != parent ){
					parent.dispose();
				}					
			}
		});
		
		btnSave.addSelectionListener(new SelectionAdapter(){
			// Store the preview flag and the number of attributes per row, then close
			public void widgetSelected(SelectionEvent event){
				// previewNeeded starts from the screen data and changes through the combo, so
				// without a selection Save keeps the value the combo shows.
				screenData.setPreviewNeeded(previewNeeded);
				try{
				// Integer.parseInt does not trim, so "4" stores 4 while " 4", "" or "four" throw
				// and store 0 as the column count.
				num = Integer.parseInt(text.getText());
				screenData.setNumberOfColumns(num);
				}
				catch (NumberFormatException Num){
				screenData.setNumberOfColumns(0);	
				}
				if (null != parent){
					// Disposing the parent shell also disposes this panel and its widgets, so
					// nothing may read them after this point.
					parent.dispose();
				}
			}
		});
	}	
	
	private void createTblProperties() {
		GridData gridDataforTable = new GridData();
		gridDataforTable.grabExcessVerticalSpace = true;
		gridDataforTable.grabExcessHorizontalSpace = true;
		gridDataforTable.verticalAlignment = GridData.FILL;
		gridDataforTable.horizontalAlignment = GridData.FILL;
		
		tblProperties = new Table(pnlProperties,SWT.BORDER|SWT.FULL_SELECTION);
		tblProperties.setHeaderVisible(true);
		tblProperties.setLayoutData(gridDataforTable);
		tblProperties.setLinesVisible(true);		
		TableColumn tblAttribute = new TableColumn(tblProperties,SWT.NONE);
		// The two widths, 207 and 209, add up to 416, close to the panel width set in initialize;
		// the value column cannot be resized.
		tblAttribute.setWidth(207);
		tblAttribute.setText(UieditorPlugin.getResourceString("PropertyNameforpreviewscreen"));
		
		TableColumn tblValue = new TableColumn(tblProperties,SWT.NONE);
		tblValue.setWidth(209);
		tblValue.setResizable(false);
		tblValue.setText(UieditorPlugin.getResourceString("PropertyValue"));

		// attributeItem is added first, so the count row sits above the preview row.
		TableItem attributeItem = new TableItem(tblProperties, SWT.NONE);
		
		TableItem previewItem = new TableItem(tblProperties, SWT.NONE); 
		attributeItem.setText(0, "Number of attributes in a Row");		
		previewItem.setText(0, "Preview Panel Needed?");			
		
		// Each TableEditor keeps its control laid over column 1 of its item; grabbing both
		// directions makes the control fill the cell.
		TableEditor editor = new TableEditor(tblProperties);
		combo = new CCombo(tblProperties,SWT.READ_ONLY);
		
		combo.add("True");
		combo.add("False");
		editor.grabHorizontal = true;
		editor.grabVertical = true;		
		editor.setEditor(combo, previewItem, 1);			
		combo.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event){
				// With only the two items added above, the else branch is reached only for
				// "False".
				if(combo.getItem(combo.getSelectionIndex()).equals("True")){
					previewNeeded = true;
				}
				else{
					previewNeeded = false;
				}
			}
		});
		// The variable is reused for the second editor; the first one stays attached to the
		// combo's cell.
		editor = new TableEditor(tblProperties);		
		text= new Text(tblProperties,SWT.NONE);
		editor.grabHorizontal=true;
		editor.grabVertical=true;
		editor.setEditor(text,attributeItem,1);
		
		// Without screen data the text and combo stay blank and previewNeeded keeps its initial
		// false.
		if(null != screenData){
			// The column count is shown as decimal text, for example 3 becomes "3", which Save
			// parses back to 3.
			text.setText(String.valueOf(screenData.getNumberOfColumns()));
			// The boolean text is capitalised to match the items, for example "true" becomes
			// "True". previewNeeded is set to the same value.
			previewNeeded = screenData.isPreviewNeeded();
			String temp = String.valueOf(screenData.isPreviewNeeded());
			combo.setText(temp.substring(0,1).toUpperCase()+temp.substring(1));
		}		
		
	}

}
