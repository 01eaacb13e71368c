/*
 * Shows one editable row per layout column, where the user types each column's width as a
 * percentage, plus a check box that makes all columns equal and disables the table. The column
 * count is read from a Text owned by the caller, and each width is written straight back into the
 * caller's list by index as it is typed. Subclasses supply validate(), which runs after every
 * width edit and every check box toggle. populateTblColumnWidth appends rows, so
 * clearTblColumnWidth is needed to empty the table and its editors before filling it again.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public abstract class ConfigureColumnWidthPanel extends Composite {

	private Group grpConfigureColumnWidth = null;

	private Button chkMakeColumnsEqual = null;

	private Table tblcolumnsWidth = null;
	
	/**
	 * Holds the width strings by zero-based column index; the constructor replaces it with the
	 * caller's list, so edits made here are seen by the caller.
	 */
	private ArrayList tableColumnWidthList = new ArrayList();

	private TableItem tableItem = null;

	private Text text = null;
	
	/**
	 * Every Text editor created for a row, kept so clearTblColumnWidth can dispose them; removing
	 * the table items alone does not dispose these child widgets.
	 */
	private ArrayList controlArrayList = new ArrayList();

	private Text numberColsText = null;

	/**
	 * Only the initial state of the check box, applied by populateData; isAllColumnsEqual reads
	 * the check box itself, not this field.
	 */
	private boolean allColumnsEqual;

	/**
	 * Creates the panel; the column widths are edited in place in the given list.
	 * 
	 * @param parent
	 * @param style
	 */
	public ConfigureColumnWidthPanel(Composite parent, int style, Text txtNumColumns, boolean allColumnsEqual, ArrayList tableColumnWidthList) {
		super(parent, style);
		this.numberColsText = txtNumColumns;
		this.allColumnsEqual = allColumnsEqual;
		this.tableColumnWidthList = tableColumnWidthList;
		// Builds the widgets only; the table stays empty until populateData is called.
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		this.setLayout(gridLayout);
		createPanelColumnWidth();
	}

	public void populateData() {
		populateTblColumnWidth();
		this.chkMakeColumnsEqual.setSelection(allColumnsEqual);
		// The table is disabled while equal widths are chosen, so per-column widths can't be
		// edited.
		this.tblcolumnsWidth.setEnabled(!allColumnsEqual);
		
	}
	/**
	 * This method initializes grpConfigureColumnWidth
	 * 
	 */
	private void createPanelColumnWidth() {
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;

		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.horizontalSpan = 1;
		gridData2.verticalSpan = 20;

		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.heightHint = 300;

		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 1;
		grpConfigureColumnWidth = new Group(this, SWT.NONE);
		grpConfigureColumnWidth.setLayoutData(gridData2);
		grpConfigureColumnWidth.setLayout(gridLayout2);
		grpConfigureColumnWidth.setText(UieditorPlugin.getResourceString("ColumnWidth"));

		chkMakeColumnsEqual = new Button(grpConfigureColumnWidth, SWT.CHECK);
		chkMakeColumnsEqual.setText(UieditorPlugin.getResourceString("MakeAllColumnsEqual"));
		tblcolumnsWidth = new Table(grpConfigureColumnWidth, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		tblcolumnsWidth.setHeaderVisible(true);		
		tblcolumnsWidth.setLayoutData(gridData1);
		tblcolumnsWidth.setLinesVisible(true);
		TableColumn tblColIndex = new TableColumn(tblcolumnsWidth, SWT.NONE);
		tblColIndex.setWidth(100);
		tblColIndex.setText(UieditorPlugin.getResourceString("Column"));
		TableColumn tblColWidth = new TableColumn(tblcolumnsWidth, SWT.NONE);
		tblColWidth.setWidth(200);
		tblColWidth.setText(UieditorPlugin.getResourceString("WidthInPercentage"));
		tblColWidth.setResizable(false);
		tblColIndex.setResizable(false);
		
		chkMakeColumnsEqual.addSelectionListener(new SelectionAdapter () {
			public void widgetSelected(SelectionEvent e) {
				// Keeps the table's enabled state opposite to the check box, then lets the
				// subclass re-check the input.
				tblcolumnsWidth.setEnabled(!chkMakeColumnsEqual.getSelection());
				validate();
			};
		});
	}

	public void populateTblColumnWidth() {
		int numCols = 0;
		// An empty or non-numeric count leaves numCols at 0, and a negative count makes the loop
		// run zero times, so no rows are added. Because isInteger returns true for a void string,
		// the isVoid test is what keeps parseInt from seeing an empty string.
		if (!YDEUtils.isVoid(numberColsText.getText()) && isInteger(numberColsText.getText())) {
			numCols = Integer.parseInt(numberColsText.getText());
		}
		for (int i = 0; i<numCols; i++) {
			// Pads the list so index i exists: with 2 stored widths and a count of 4, two empty
			// strings are appended. Null entries become empty strings so the cast and the setText
			// calls below always get a String.
			if (i>=tableColumnWidthList.size()) {
				tableColumnWidthList.add("");
			}
			if (tableColumnWidthList.get(i) == null) {
				tableColumnWidthList.set(i, "");
			}
			String width = (String) tableColumnWidthList.get(i);
			
			// Rows are appended to whatever the table already holds; column 0 shows the one-based
			// column number, column 1 the stored width.
			tableItem = new TableItem(tblcolumnsWidth, SWT.NONE);
			tableItem.setText(new String[]{Integer.toString(i+1),width});
			tableItem.setData(width);
			
			createInputTextEditor(tableItem, i);
		}
	}

	/**
	 * Overlays an editable Text on column 1 of the row; the row index is stored as the widget's
	 * data so the listener knows which list slot to update.
	 */
	private void createInputTextEditor(TableItem tableItem, int i) {
		TableEditor edit = new TableEditor(tblcolumnsWidth); 
		edit.horizontalAlignment = SWT.LEFT; 
		edit.grabHorizontal = true; 
		text= new Text(tblcolumnsWidth, SWT.NONE); 
		text.setData(new Integer(i));
		text.setText((String)tableColumnWidthList.get(i)); 
		edit.minimumWidth = text.getBounds().width; 
		edit.setEditor(text, tableItem, 1); 
		text.addModifyListener(new ModifyListener() { 
			public void modifyText (ModifyEvent e) { 
				Text text = (Text)e.widget;
				// Writes the typed text into the list at that row's index, so the caller's list
				// tracks the editors on every keystroke, then runs the subclass check.
				tableColumnWidthList.set(((Integer)text.getData()).intValue(), text.getText());
				validate();
			} 
		});
		controlArrayList.add(text);
	}

	public abstract void validate();

	/**
	 * Removes all rows, disposes every editor and empties the tracking list, so the next populate
	 * starts from an empty table.
	 */
	public void clearTblColumnWidth() {

		if (tblcolumnsWidth != null) {
			tblcolumnsWidth.removeAll();
		}	
		if (controlArrayList != null) {
			for (Iterator cmbArrayIterator = controlArrayList.iterator(); cmbArrayIterator
					.hasNext();) {
				Control control = (Control) cmbArrayIterator.next();
				control.dispose();
			}
			controlArrayList.clear();
		}		
	}

	public boolean isAllColumnsEqual() {
		return chkMakeColumnsEqual.getSelection();
	}

	/**
	 * Returns true for a void string and for any text parseInt accepts; "12a" or an out-of-range
	 * value such as 99999999999 makes parseInt throw NumberFormatException and gives false.
	 */
	public boolean isInteger(String strVal)
	{
		try{
			if(!YDEUtils.isVoid(strVal)) {
				Integer.parseInt(strVal);
			}
			return true;
		}
		catch(NumberFormatException nfe){
			return false;
		}
	}
	
}
