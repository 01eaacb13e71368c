/*
 * Collects a group's name, column span and number of columns, optionally with a per-column width
 * table, and keeps OK enabled only while the entries form a usable set. Every text edit and every
 * change reported by the width panel re-runs validateOKButton. Pressing OK re-checks the fields,
 * copies the texts into grpName, colSpan and numColumns, records that OK was chosen and closes the
 * shell; callers then read the results through the getters. The width list is copied on entry, and
 * that same list object is handed to the width panel and read during validation.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;

import java.util.ArrayList;
import java.util.ListIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Panel to display the fields to be filled for Creating a Group.
 *
 */
public class SelectDetailsAttributesGroupPanel extends Composite {

	private Group grpGroupProperties = null;
	private Label lblGroupName = null ;
	private Text txtGroupName = null;
	private Label lblColSpan = null;
	private Text txtColumnSpan = null;
	private Label lblNoOfClmns = null;
	private Text txtNumberOfColumns = null;
	private Composite pnlRoot;
	private Button btnOk = null;
	private Button btnCancel = null;
	private String grpName;
	private String colSpan;
	private String  numColumns;
	private boolean isOkClicked;
	/**
	 * When false, no ConfigureColumnWidthPanel is created and columnWidthPanel stays null, so
	 * every use of it is guarded by this flag.
	 */
	private boolean showColumnWidthTable = false;
	private ConfigureColumnWidthPanel columnWidthPanel;
	private boolean allColumnsEqual;
	/**
	 * Width strings, one per column, which validateOKButton checks against the range 0 to 100
	 * inclusive.
	 */
	private ArrayList tableColumnWidthList = new ArrayList();
		
	public boolean isOkClicked() {
		return isOkClicked;
	}
	
	public boolean isAllColumnsEqual() {
		return allColumnsEqual;
	}

	public ArrayList getTableColumnWidthList() {
		return tableColumnWidthList;
	}

	/**
	 * Default Constructor for the Class.
	 * @param parent
	 * @param style
	 */
	public SelectDetailsAttributesGroupPanel(Composite parent, int style) {
		super(parent, style);
		// The default dialog shows the width table and starts with all columns equal and an empty
		// width list.
		showColumnWidthTable = true;
		allColumnsEqual = true;
		// Widgets must exist before the populate, listener and validation steps, since all of them
		// dereference those widgets.
		initialize();
		populateEntries();
		populateFields();
		addListeners();
		validateOKButton();
	}
	
	public SelectDetailsAttributesGroupPanel(Composite parent, int style,
			boolean showColumnWidthTable, ArrayList tableColumnWidthList,
			boolean allColumnsEqual) {
		super(parent, style);
		this.showColumnWidthTable = showColumnWidthTable;
		this.allColumnsEqual = allColumnsEqual;
		// Copies the caller's elements, so the list handed to the width panel is this panel's own.
		ListIterator li = tableColumnWidthList.listIterator();
		while (li.hasNext()){
			this.tableColumnWidthList.add(li.next());
		}
		initialize();
		populateEntries();
		populateFields();
		addListeners();
		validateOKButton();
	}

	/**
	 * Adding listeners for the Buttons "OK" and "Cancel"
	 * 
	 */
	private void addListeners() {
		btnOk.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// On failure an error is shown and the dialog stays open; isOkClicked is set only
				// on success.
				if(validateFields())
				{
					isOkClicked = true;
					// Captures the final texts; the constructor's call only took the values
					// present when the widgets were new.
					populateFields();
					getShell().close();
				}
			}
		});
		
		btnCancel.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// Callers tell Cancel from OK by isOkClicked; the stored texts are not refreshed
				// here.
				isOkClicked = false;
				getShell().close();
			}
		});
		
		txtNumberOfColumns.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				// Validation runs first, and the width table is rebuilt only for a non-void
				// integer, so partial input such as "1a" leaves the old rows in place.
				validateOKButton();
				if (!YDEUtils.isVoid(txtNumberOfColumns.getText())){
					if (isInteger(txtNumberOfColumns.getText())){
						if (showColumnWidthTable){
							columnWidthPanel.clearTblColumnWidth();
							columnWidthPanel.populateTblColumnWidth();
						}
					}
				}
			}
		});
		
		txtColumnSpan.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateOKButton();
			}
		});
		
		txtGroupName.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateOKButton();
			}
		});
	}

	/**
	 * Checks to see if the Fields have any invalid entries.
	 * @return
	 */
	protected boolean validateFields() {
		// Checked only when OK is pressed; each failure shows a localized message and returns
		// false.
		if(txtGroupName.getText() == null || txtGroupName.getText().length() == 0)
			{
				showError(UieditorPlugin.getResourceString("Group_Name_cannot_be_empty"));
				return false;
			}else 
		if(txtColumnSpan.getText()!= null && txtColumnSpan.getText().length() > 0)
		{
			try {
				Integer.parseInt(txtColumnSpan.getText());
			} catch (NumberFormatException e) {
				showError(UieditorPlugin.getResourceString("Column_Span_has_to_be_a_valid_integer")); //$NON-NLS-1$
				return false;
			}
			
		}else
			if(txtNumberOfColumns.getText()!= null && txtNumberOfColumns.getText().length() > 0)
			{
				try {
					Integer.parseInt(txtNumberOfColumns.getText());
				} catch (RuntimeException e) {
					showError(UieditorPlugin.getResourceString("Number_of_Columns_has_to_be_a_valid_integer")); //$NON-NLS-1$
					return false;
				}
			}
		return true;
	}
	
	/**
	 * Display the Error Message to the user.
	 * @param message
	 */
	private void showError(String message)
	{
		YDEUtils.showError(message);
	}

	
	/**
	 * Populates few fields which are being used by other methods later.
	 * 
	 */
	private void populateFields() {
		// Snapshots the current texts; with the width table shown, allColumnsEqual is also taken
		// from the panel, otherwise the constructor's value is kept.
		setGrpName(txtGroupName.getText());
		setColSpan(txtColumnSpan.getText());
		setNumColumns(txtNumberOfColumns.getText());
		if (showColumnWidthTable)
			allColumnsEqual = columnWidthPanel.isAllColumnsEqual();
	}
	
	/**
	 * Populates the Data which might be already existing.
	 * 
	 */
	private void populateEntries() {
		// Loads existing widths into the panel; without the width table there is nothing to load.
		if (showColumnWidthTable)
			columnWidthPanel.populateData();
	}

	/**
	 *  This method initializes this
	 */
	private void initialize() {
		createPnlRoot();
		// FillLayout makes pnlRoot occupy the whole panel.
		this.setLayout(new FillLayout());
		this.setSize(new Point(483, 382));
	}

	/**
	 * This method is responsible to create the Composite over which all the fields along with the buttons 
	 * to be displayed inside the Shell are configured.
	 *
	 */
	private void createPnlRoot() {
		GridData gridData8 = new GridData();
		gridData8.horizontalAlignment = GridData.END;
		gridData8.grabExcessHorizontalSpace = false;
		gridData8.verticalAlignment = GridData.CENTER;
		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = GridData.BEGINNING;
		gridData7.grabExcessHorizontalSpace = false;
		gridData7.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		// With equal-width columns, OK aligned to the end of the left cell and Cancel to the start
		// of the right cell, the two buttons sit side by side at the middle.
		gridLayout1.makeColumnsEqualWidth = true;
		pnlRoot = new Composite(this, SWT.NONE);
		
		// Order matters: the group creates txtNumberOfColumns, which the width panel's constructor
		// receives; creating the width panel first would pass null.
		createGrpGroupProperties();
		createTableColumnWidthPanel();
		pnlRoot.setLayout(gridLayout1);
		btnOk = new Button(pnlRoot, SWT.NONE);
		btnOk.setText(UieditorPlugin.getResourceString("Ok"));
		btnOk.setLayoutData(gridData8);
		
		btnCancel = new Button(pnlRoot, SWT.NONE);
		btnCancel.setText(UieditorPlugin.getResourceString("Cancel"));
		btnCancel.setLayoutData(gridData7);
	}
	
	/**
	 * Creates ConfigureColumnWidthPanel if the column width table is to be shown.
	 * 
	 */
	private void createTableColumnWidthPanel() {
		if (showColumnWidthTable){
			GridData gridData = new GridData();
			gridData.horizontalSpan = 2;
			gridData.grabExcessHorizontalSpace = true;
			gridData.verticalAlignment = GridData.FILL;
			gridData.grabExcessVerticalSpace = true;
			gridData.horizontalAlignment = GridData.FILL;
			// The anonymous subclass routes the panel's validate callback to validateOKButton, so
			// width edits update OK; the panel shares txtNumberOfColumns and tableColumnWidthList
			// with this one.
			columnWidthPanel = new ConfigureColumnWidthPanel(pnlRoot,SWT.NONE,txtNumberOfColumns, allColumnsEqual, tableColumnWidthList) {
				public void validate() {
					validateOKButton();
				}
			};
			columnWidthPanel.setLayoutData(gridData);
		}
	}
	
	private void createGrpGroupProperties() {
		GridData gridData41 = new GridData();
		gridData41.horizontalSpan = 2;
		gridData41.verticalAlignment = GridData.CENTER;
		gridData41.grabExcessHorizontalSpace = true;
		gridData41.horizontalAlignment = GridData.FILL;
		GridData gridData21 = new GridData();
		gridData21.horizontalAlignment = GridData.FILL;
		gridData21.grabExcessHorizontalSpace = true;
		gridData21.verticalAlignment = GridData.CENTER;
		GridData gridData11 = new GridData();
		gridData11.horizontalAlignment = GridData.FILL;
		gridData11.verticalAlignment = GridData.CENTER;
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.CENTER;
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.verticalAlignment = GridData.CENTER;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.CENTER;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.END;
		gridData2.verticalAlignment = GridData.CENTER;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.END;
		gridData1.verticalAlignment = GridData.CENTER;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.END;
		gridData.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		// Two columns: a right-aligned label followed by a text field that takes the remaining
		// width, three rows in all.
		gridLayout.numColumns = 2;
		GridData gridData6 = new GridData();
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.grabExcessVerticalSpace = true;
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.verticalAlignment = GridData.FILL;
		grpGroupProperties = new Group(pnlRoot, SWT.NONE);
		grpGroupProperties.setText(UieditorPlugin.getResourceString("Enter_Group_Properties"));
		grpGroupProperties.setLayoutData(gridData41);
		grpGroupProperties.setLayout(gridLayout);
		lblGroupName = new Label(grpGroupProperties, SWT.NONE);
		lblGroupName.setText(UieditorPlugin.getResourceString("Group_Name"));
		lblGroupName.setLayoutData(gridData);
		txtGroupName = new Text(grpGroupProperties, SWT.BORDER);
		txtGroupName.setLayoutData(gridData3);
		lblColSpan = new Label(grpGroupProperties, SWT.NONE);
		lblColSpan.setText(UieditorPlugin.getResourceString("Column_Span"));
		lblColSpan.setLayoutData(gridData1);
		txtColumnSpan = new Text(grpGroupProperties, SWT.BORDER);
		txtColumnSpan.setLayoutData(gridData4);
		lblNoOfClmns = new Label(grpGroupProperties, SWT.NONE);
		lblNoOfClmns.setText(UieditorPlugin.getResourceString("Number_of_Columns"));
		lblNoOfClmns.setLayoutData(gridData2);
		txtNumberOfColumns = new Text(grpGroupProperties, SWT.BORDER);
		txtNumberOfColumns.setLayoutData(gridData5);
	}
	
/**
 * getColSpan .
 * @return
 */
	public String getColSpan() {
		return colSpan;
	}

	/**
	 * setColSpan.
	 * @param colSpan
	 */
	public void setColSpan(String colSpan) {
		this.colSpan = colSpan;
	}

	/**
	 * getGrpName.
	 * @return
	 */
	public String getGrpName() {
		return grpName;
	}

	/**
	 * setGrpName.
	 * @param grpName
	 */
	public void setGrpName(String grpName) {
		this.grpName = grpName;
	}

	/**
	 * getNumColumns.
	 * @return
	 */
	public String getNumColumns() {
		return numColumns;
	}

	/**
	 * setNumColumns
	 * @param numColumns
	 */
	public void setNumColumns(String numColumns) {
		this.numColumns = numColumns;
	}

	/**
	 * validateOKButton.
	 * 
	 */
	public void validateOKButton() {
		// OK stays disabled while any of the three texts is void, is not an integer, or is below
		// 1.
		if ((YDEUtils.isVoid(txtColumnSpan.getText())) || (YDEUtils.isVoid(txtNumberOfColumns.getText())) 
				|| (YDEUtils.isVoid(txtGroupName.getText()))){
			btnOk.setEnabled(false);
		} else {
			if(!isInteger(txtColumnSpan.getText()) || !isInteger(txtNumberOfColumns.getText())){
				btnOk.setEnabled(false);
			} else {
				// Parsing is safe here because both texts passed the void and integer checks
				// above.
				if (Integer.parseInt(txtColumnSpan.getText()) < 1 || Integer.parseInt(txtNumberOfColumns.getText()) < 1){
					btnOk.setEnabled(false);	
				} else {
					if (showColumnWidthTable){
						// Per-column widths are checked only when the columns are not all equal.
						if (!columnWidthPanel.isAllColumnsEqual()){
							// Example: 3 columns with widths "30", "", "50", "x": index 1 passes,
							// the void entry at index 2 is skipped, index 3 passes, and the loop
							// stops before "x", so OK is enabled. A "120" in the first slot
							// disables OK at once.
							ListIterator li = tableColumnWidthList.listIterator();
							int index = 1;
							while (li.hasNext()){
								String str = (String)li.next();
								if (!YDEUtils.isVoid(str)){
									if (!isInteger(str) || ((isInteger(str)) && (Integer.parseInt(str) < 0 || Integer.parseInt(str) > 100))){
										btnOk.setEnabled(false);
										return;
									}	
								}
								// Entries past the entered number of columns are ignored; the loop
								// also ends early when the list is shorter.
								if (index == Integer.parseInt(txtNumberOfColumns.getText()))
									break;
								index++;
							}
							btnOk.setEnabled(true);
						} else {
							btnOk.setEnabled(true);
						}
					} else {
						btnOk.setEnabled(true);
					}
				}
			}
		}
	}
	
	/**
	 * isInteger.
	 * @param str
	 * @return
	 */
	public boolean isInteger(String str) { 
        // A void string is reported as an integer because parsing is skipped, so callers test
        // isVoid separately when emptiness matters.
        try { 
            if (!YDEUtils.isVoid(str))
            	Integer.parseInt(str); 
        } catch(NumberFormatException nfe) { 
            return false; 
        } 
        return true; 
	}
}
