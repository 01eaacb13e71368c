/*
 * Asks for a number of rows and a number of columns in two text fields, shows a red message for
 * the first problem found and enables OK only when both parse as integers of zero or more. Every
 * edit in either field revalidates and stores the parsed values in numRows and numColumns. OK and
 * Cancel record which one was pressed and dispose the enclosing shell. The caller then reads
 * isOkClicked and the getters; these are plain fields, so they stay readable after the widgets are
 * gone.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ConfigureLayoutPanel extends Composite {

	private Composite composite = null;

	private Group group = null;

	private Composite composite1 = null;

	private Button btnOk = null;

	private Button btnCancel = null;

	private Label lblNumRows = null;

	private Text txtNumRows = null;

	private Label lblNumColumns = null;

	private Text txtNumColumns = null;

	/**
	 * Set by the buttons just before the shell closes; stays false if the shell is closed any
	 * other way, unless setOkClicked is called.
	 */
	private boolean isOkClicked = false;

	/**
	 * Starts as the value shown in the field, then is replaced by each successful parse in
	 * validateNumberOfRowsAndColumns.
	 */
	private int numRows = -1;

	private int numColumns = -1;

	private Composite composite2 = null;

	private Label lblErrorMessage = null;

	/**
	 * Creates the panel with the given initial number of rows and columns.
	 */
	public ConfigureLayoutPanel(Composite parent, int style, int numRows ,int numColumns) {
		super(parent, style);
		this.numRows = numRows;
		this.numColumns = numColumns;
		// Widgets must exist before listeners are attached to them. The initial setText calls run
		// before the modify listeners exist, so the explicit validation at the end is what sets
		// the OK button and message for the starting values.
		initialize();
		addTextEventListeners();
		addButtonEventListeners();
		validateNumberOfRowsAndColumns();
	}

	private void addButtonEventListeners() {
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {				
				isOkClicked = true;
				// isOkClicked is set before the shell is disposed so it is ready when the caller
				// checks it after the dialog ends.
				getShell().dispose();
			};
		});
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {				
				isOkClicked = false;
				getShell().dispose();
			};
		});
	}
	
	private void addTextEventListeners() {
		txtNumRows.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateNumberOfRowsAndColumns();
			}});
		txtNumColumns.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateNumberOfRowsAndColumns();
			}});
	}

	/**
	 * Checks run in a fixed order: empty rows, empty columns, rows parse, columns parse; the first
	 * failure disables OK, shows its message and returns. Values are stored as soon as they parse,
	 * even a negative one about to be rejected: rows 3 and columns -1 leave numRows 3, numColumns
	 * -1 and OK disabled. Only negatives are rejected, so 0 passes.
	 */
	protected void validateNumberOfRowsAndColumns() {
		String rowNum = txtNumRows.getText();
		String columnNum = txtNumColumns.getText();
		
		if(YDEUtils.isVoid(rowNum)){
			btnOk.setEnabled(false);
			lblErrorMessage.setText(UieditorPlugin.getResourceString("NumberOfRowsHaveToBeSpecified"));
			return;
		}
		if(YDEUtils.isVoid(columnNum)){
			btnOk.setEnabled(false);
			lblErrorMessage.setText(UieditorPlugin.getResourceString("NumberOfColumnsHaveToBeSpecified"));
			return;
		}
		try{
			numRows = Integer.parseInt(rowNum);
			if(numRows < 0){
				btnOk.setEnabled(false);
				lblErrorMessage.setText(UieditorPlugin.getResourceString("NumberOfRowsMustBeGreaterThanZero"));
				return;
			}
		}catch(NumberFormatException ex){
			btnOk.setEnabled(false);
			lblErrorMessage.setText(UieditorPlugin.getResourceString("NumberOfRowsMustBeAnInteger"));
			return;
		}
		try{
			numColumns = Integer.parseInt(columnNum);
			if(numColumns < 0){
				btnOk.setEnabled(false);
				lblErrorMessage.setText(UieditorPlugin.getResourceString("NumberOfColumnsMustBeGreaterThanZero"));
				return;
			}
		}catch(NumberFormatException ex){
			btnOk.setEnabled(false);
			lblErrorMessage.setText(UieditorPlugin.getResourceString("NumberOfColumnsMustBeAnInteger"));
			return;
		}
		
		// Reached only when both fields parse to values of zero or more; any earlier message is
		// cleared.
		btnOk.setEnabled(true);
		lblErrorMessage.setText("");
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		setLayout(new FillLayout());
		createComposite();
		// Gives the panel a fixed starting size of 300 by 130 pixels.
		this.setSize(new Point(300, 130));
	}

	/**
	 * This method initializes composite	
	 *
	 */
	private void createComposite() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		composite = new Composite(this, SWT.NONE);
		// Children of composite are laid out in creation order in its single column: the input
		// group, then the error label, then the buttons.
		createGroup();
		composite.setLayout(gridLayout);
		createComposite2();
		createComposite1();
	}

	/**
	 * This method initializes group	
	 *
	 */
	private void createGroup() {
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.CENTER;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		group = new Group(composite, SWT.NONE);
		group.setLayoutData(gridData1);
		group.setLayout(gridLayout1);
		group.setText(UieditorPlugin.getResourceString("ConfigureLayout"));
		lblNumRows = new Label(group, SWT.NONE);
		lblNumRows.setText(UieditorPlugin.getResourceString("NumberOfRows"));
		txtNumRows = new Text(group, SWT.BORDER);
		txtNumRows.setLayoutData(gridData2);
		// String.valueOf shows the constructor's values as they are, so a negative start such as
		// -1 appears in the field and is flagged by the first validation.
		txtNumRows.setText(String.valueOf(numRows));
		lblNumColumns = new Label(group, SWT.NONE);
		lblNumColumns.setText(UieditorPlugin.getResourceString("NumberOfColumns"));
		txtNumColumns = new Text(group, SWT.BORDER);
		txtNumColumns.setLayoutData(gridData3);
		txtNumColumns.setText(String.valueOf(numColumns));
	}

	/**
	 * This method initializes composite1	
	 *
	 */
	private void createComposite1() {
		GridData gridData4 = new GridData();
		// END alignment puts the OK and Cancel row at the right edge.
		gridData4.horizontalAlignment = GridData.END;
		gridData4.verticalAlignment = GridData.CENTER;
		composite1 = new Composite(composite, SWT.NONE);
		composite1.setLayout(new RowLayout());
		composite1.setLayoutData(gridData4);
		btnOk = new Button(composite1, SWT.NONE);
		btnOk.setText(UieditorPlugin.getResourceString("Ok"));
		btnCancel = new Button(composite1, SWT.NONE);
		btnCancel.setText(UieditorPlugin.getResourceString("Cancel"));
	}

	/**
	 * This method initializes composite2	
	 *
	 */
	private void createComposite2() {
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.CENTER;
		composite2 = new Composite(composite, SWT.NONE);
		composite2.setLayout(new FillLayout());
		composite2.setLayoutData(gridData5);
		lblErrorMessage = new Label(composite2, SWT.NONE);
		// Error messages are drawn in red.
		lblErrorMessage.setForeground(new Color(Display.getCurrent(), 255,0,0));
		lblErrorMessage.setText("");
	}

	/**
	 * @return the isOkClicked
	 */
	public boolean isOkClicked() {
		return isOkClicked;
	}

	/**
	 * @param isOkClicked the isOkClicked to set
	 */
	public void setOkClicked(boolean isOkClicked) {
		this.isOkClicked = isOkClicked;
	}

	/**
	 * @return the numColumns
	 */
	public int getNumColumns() {
		return numColumns;
	}

	/**
	 * @param numColumns the numColumns to set
	 */
	public void setNumColumns(int numColumns) {
		// Changes only the stored value; the text field is not updated, and the next edit in it
		// overwrites this value.
		this.numColumns = numColumns;
	}

	/**
	 * @return the numRows
	 */
	public int getNumRows() {
		return numRows;
	}

	/**
	 * @param numRows the numRows to set
	 */
	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

}
