/*
 * Builds an SWT panel that lists and edits the imports of a JspfFile. The upper row lets the user
 * pick a kind with three radio buttons (import, include, others), type a value and add it; the
 * table below shows each entry as a type and value pair and removes the selected one. Every add or
 * remove calls populateData, which rebuilds the table rows from the model's import list, so the
 * table shows the model rather than keeping its own copy. The widgets must exist before the model
 * is set and read, as the three-argument constructor does.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.searchlist.model.JspfFile;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class JspfImportsModificationPnl extends Composite {

	private Composite pnlImportsOrIncludes = null;

	private Button rdbtnImports = null;

	private Button rdbtnIncludes = null;

	private Label lblFileName = null;

	private Text txtFileName = null;

	private Button btnAdd = null;

	private Composite pnlImportsTable = null;

	private Table tblImports = null;

	private Button btnRemove = null;

	private Button rdbOthers = null;
    
	private JspfFile jspfFile;
	/**
	 * This is the default constructor
	 */
	public JspfImportsModificationPnl(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

    /**
	 * Constructor based on JspfFile object 
	 * @param parent
	 * @param style
	 */
	public JspfImportsModificationPnl(Composite parent, int style,JspfFile jspfFile){
		super(parent,style);
		initialize();
		// The widgets are built first because populateData fills tblImports and checks the radio
		// buttons.
		this.jspfFile = jspfFile;
		populateData();
	}
    
	/**
	 * Method to populate data onto Screen
	 *         
	 */
	private void populateData() {
		// Defaults to Import when no kind is chosen, which on the first fill is the case since the
		// buttons start unselected.
		if(getSelectedRadioButton()==null)
			this.rdbtnImports.setSelection(true);
		
		// get imports from the JspfFile and populate tblImports
		ArrayList listImports = jspfFile.getImports();
		int sizeOfListForMethods = listImports.size();
		// Setting the item count first resizes the table to match the list, adding or dropping
		// rows, so the loop below only has to overwrite text; for example after a remove that
		// leaves 2 entries, rows 0 and 1 are rewritten and the third row goes away.
		tblImports.setItemCount(sizeOfListForMethods);
		for (int i = 0; i < sizeOfListForMethods; i++) {
			String type;
			String value;
			// Each entry is a two-element String array: index 0 is the kind shown in the Type
			// column, index 1 the text shown in Value.
			String[] tempImport = (String[]) listImports.get(i);
			type = tempImport[0];
			value = tempImport[1];
			tblImports.getItem(i).setText(0, type);
			tblImports.getItem(i).setText(1, value);
		}
	}

	/**
	 * Returns the first selected of the three radio buttons, checked in the order Import, Include,
	 * Others, or null when none is selected.
	 */
	private Button getSelectedRadioButton(){
		if(this.rdbtnImports.getSelection())
			return rdbtnImports;
		if(this.rdbtnIncludes.getSelection())
			return rdbtnIncludes;
		if(this.rdbOthers.getSelection())
			return rdbOthers;
		else return null;
	}
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		GridLayout gridLayout_Par = new GridLayout();
		gridLayout_Par.numColumns = 1;
		createPnlImportsOrIncludes();
		this.setLayout(gridLayout_Par);
		createPnlImportsTable();
		this.setSize(new Point(300, 200));
		
	}

	/**
	 * This method initializes pnlImportsOrIncludes
	 * 
	 * @return void
	 */
	private void createPnlImportsOrIncludes() {
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = false;
		gridData3.verticalAlignment = GridData.CENTER;
		GridData gridData2 = new GridData();
		gridData2.horizontalSpan = 3;
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.horizontalAlignment = GridData.END;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalSpan = 2;
		gridData1.verticalAlignment = GridData.CENTER;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		pnlImportsOrIncludes = new Composite(this, SWT.NONE);
		pnlImportsOrIncludes.setLayout(gridLayout);
		pnlImportsOrIncludes.setLayoutData(gridData);
		rdbtnImports = new Button(pnlImportsOrIncludes, SWT.RADIO);
		rdbtnImports.setText("Import");
		rdbtnImports.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// The label text follows the chosen kind; the parent is laid out again since the
				// new text can change the label's width.
				lblFileName.setText("FileToImport");
				lblFileName.getParent().layout(true,true);
			}
		});
		rdbtnIncludes = new Button(pnlImportsOrIncludes, SWT.RADIO);
		rdbtnIncludes.setText("Include");
		rdbtnIncludes.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				lblFileName.setText("FileToInclude");
				lblFileName.getParent().layout(true,true);
			}
		});
		rdbOthers = new Button(pnlImportsOrIncludes, SWT.RADIO);
		rdbOthers.setText("Others");
		rdbOthers.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				lblFileName.setText("ContentToAdd");
				lblFileName.getParent().layout(true,true);
			}
		});
		lblFileName = new Label(pnlImportsOrIncludes, SWT.NONE);
		lblFileName.setText("FileName");
		lblFileName.setLayoutData(gridData3);
		txtFileName = new Text(pnlImportsOrIncludes, SWT.BORDER);
		txtFileName.setLayoutData(gridData1);
		btnAdd = new Button(pnlImportsOrIncludes, SWT.NONE);
		btnAdd.setText("AddToJspf");
		btnAdd.setLayoutData(gridData2);
		btnAdd.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// Maps the selected radio button to the stored kind string; with none selected the
				// type stays empty.
				String type="";
				if(rdbtnImports.getSelection())
					type="import";
				else if (rdbtnIncludes.getSelection())
					type="include";
				else if (rdbOthers.getSelection())
					type="others";
				String textFileName = txtFileName.getText();
				String[] strings= {type,textFileName};
				// The pair is added only when YDEUtils.isVoid accepts both the text and the type;
				// the table is refreshed either way.
				if(!YDEUtils.isVoid(textFileName)&& !YDEUtils.isVoid(type))
				jspfFile.addImport(strings);
				populateData();
			}
		});
	}

	/**
	 * This method initializes pnlImportsTable
	 * 
	 * @return void
	 */
	private void createPnlImportsTable() {
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.END;
		gridData5.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 1;
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = true;
		// A height hint of 100 pixels gives the table a base size, while fill and grab let it grow
		// with the panel.
		gridData4.heightHint = 100;
		gridData4.verticalAlignment = GridData.FILL;
		GridData gridData6 = new GridData();
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.verticalAlignment = GridData.FILL;
		gridData6.grabExcessVerticalSpace = true;
		gridData6.horizontalAlignment = GridData.FILL;
		pnlImportsTable = new Composite(this, SWT.NONE);
		pnlImportsTable.setLayoutData(gridData6);
		pnlImportsTable.setLayout(gridLayout1);
		tblImports = new Table(pnlImportsTable, SWT.FULL_SELECTION | SWT.BORDER);
		tblImports.setHeaderVisible(true);
		tblImports.setLayoutData(gridData4);
		tblImports.setLinesVisible(true);
		btnRemove = new Button(pnlImportsTable, SWT.NONE);
		btnRemove.setText("RemoveFromJspf");
		btnRemove.setLayoutData(gridData5);
		btnRemove.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// getSelectionIndex gives -1 when no row is selected, and then nothing happens.
				int selectionIndex = tblImports.getSelectionIndex();
				if(selectionIndex!=-1){
					// The pair to remove is rebuilt from the row's two cells, in the same
					// type-then-value order used when it was added.
					String[] importtoremove = new String[] {
							tblImports.getItem(selectionIndex).getText(0),tblImports.getItem(selectionIndex).getText(1)};
					jspfFile.removeImport(importtoremove);
					populateData();
				}
			}
		});
		// Column 0 holds the kind and column 1 the value, matching the indexes populateData writes
		// to.
		TableColumn column = new TableColumn(tblImports, SWT.NONE);
		column.setWidth(80);
		column.setText("Type");
		TableColumn column1 = new TableColumn(tblImports, SWT.NONE);
		column1.setWidth(300);
		column1.setText("Value");
	}
}
