package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.ui.ConfigureColumnWidthPanel;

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
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class is used to display the panel for Configure Layout command along
 * with its properties.
 * 
 */
public class ConfigureLayoutForJSPAnchorPanel extends Composite {

	private Composite composite = null;

	private Group group = null;

	private Composite buttonComposite = null;

	private Button btnOk = null;

	private Button btnCancel = null;

	private Label lblNumRows = null;

	private Text txtNumRows = null;

	/**
	 * Stays -1 until set by a constructor or setter. The one-argument constructor shows "-1" in
	 * the field, and validateOKButton() then keeps OK disabled because the value is below 1.
	 */
	private int numColumnsForJSP = -1;

	private int numRowsForJSP = -1;

	private boolean isOkClicked = false;

	private ArrayList tableColumnWidthList = new ArrayList();

	private boolean showColumnWidthTable = false;

	private Label lblNumColumns = null;

	private Text txtNumColumns = null;

	private ConfigureColumnWidthPanel columnWidthPanel;
	
	private boolean allColumnsEqual;

	/**
	 * returns the AllColumnsEqual boolean value.
	 * @return
	 */
	public boolean isAllColumnsEqual() {
		return allColumnsEqual;
	}
	
	/**
	 * returns ArrayList object which contains the column width list.
	 * @return
	 */
	public ArrayList getTableColumWidthList() {
		return tableColumnWidthList;
	}

	/**
	 * returns boolean whether OK button is clicked or not.
	 * @return
	 */
	public boolean isOkClicked() {
		return isOkClicked;
	}

	/**
	 * sets the status of OK button as clicked/not clicked.
	 * @param isOkClicked
	 */
	public void setOkClicked(boolean isOkClicked) {
		this.isOkClicked = isOkClicked;
	}

	/**
	 * returns number of columns for JSP as an int.
	 * @return
	 */
	public int getNumColumnsForJSP() {
		return numColumnsForJSP;
	}

	/**
	 * sets the number columns for JSP.
	 * @param numColumnsForJSP
	 */
	public void setNumColumnsForJSP(int numColumnsForJSP) {
		this.numColumnsForJSP = numColumnsForJSP;
	}

	/**
	 * returns the number of rows for JSP as an int.
	 * @return
	 */
	public int getNumRowsForJSP() {
		return numRowsForJSP;
	}

	/**
	 * sets the number of rows for JSP.
	 * @param numRowsForJSP
	 */
	public void setNumRowsForJSP(int numRowsForJSP) {
		this.numRowsForJSP = numRowsForJSP;
	}
	
	/**
	 * This constructor calls the initialize() method
	 * @param parent
	 * @param style
	 */
	public ConfigureLayoutForJSPAnchorPanel(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * This constructor calls the initialize() method and addButtonEventListeners() method.
	 * @param parent
	 * @param style
	 * @param numColumnsForJSP 
	 * @param numRowsForJSP
	 * @param showColumnWidthTable
	 * @param tableColumnWidthList
	 * @param allColumsEqual
	 */
	public ConfigureLayoutForJSPAnchorPanel(Composite parent, int style,
			int numColumnsForJSP, int numRowsForJSP, boolean showColumnWidthTable,ArrayList tableColumnWidthList, boolean allColumsEqual) {
		super(parent, style);
		this.numColumnsForJSP = numColumnsForJSP;
		this.numRowsForJSP = numRowsForJSP;
		this.allColumnsEqual = allColumsEqual;
		
		// The incoming list is copied element by element, so edits made through the column width
		// panel change this panel's list and never the caller's until it reads
		// getTableColumWidthList() after OK.
		ListIterator iterator = tableColumnWidthList.listIterator();
		while (iterator.hasNext()) {
			this.tableColumnWidthList.add(iterator.next());
		}

		this.showColumnWidthTable = showColumnWidthTable;
		initialize();
		addButtonEventListeners();
	}

	/**
	 * This method adds add listener on Ok and cancel Button of the widget.
	 * This method is called for an event when user presses the Ok or Cancel Button. 
	 */
	private void addButtonEventListeners() {
		// Listeners are attached only by the full constructor. A panel built with (parent, style)
		// has working fields but OK and Cancel do nothing.
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				isOkClicked = true;
				// Parsing here cannot throw while OK is reachable, because validateOKButton()
				// enables OK only when both fields hold integers of at least 1.
				numColumnsForJSP= Integer.parseInt(txtNumColumns.getText());
				numRowsForJSP= Integer.parseInt(txtNumRows.getText());
				numColumnsForJSP = Integer.parseInt(txtNumColumns.getText());
				// columnWidthPanel exists only when showColumnWidthTable is true. Without this
				// guard the read would fail with a null reference.
				if(showColumnWidthTable)
				{
				allColumnsEqual = columnWidthPanel.isAllColumnsEqual();
				}
				// Disposing the shell closes the dialog. Callers then read the results through the
				// getters, which return plain fields and stay usable after the widgets are gone.
				getShell().dispose();
			}
		});

		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				isOkClicked = false;
				getShell().dispose();
			}
		});
	}
	
	/**
	 * This method initializes this
	 * 
	 */

	private void initialize() {
		setLayout(new FillLayout());
		createComposite();
		this.setSize(new Point(400, 550));
	}

	/**
	 * This method initializes composite	
	 *
	 */
	private void createComposite() {
		composite = new Composite(this, SWT.NONE);
		composite.setLayout(new GridLayout());
		// Order matters: the group creates txtNumColumns, which the column width panel takes in
		// its constructor. The buttons must exist before validateOKButton() calls
		// btnOk.setEnabled.
		createGroup();

		if(showColumnWidthTable)
		{
		GridData columnWidthData = new GridData();
		columnWidthData.horizontalSpan = 1;
		columnWidthData.grabExcessHorizontalSpace = true;
		columnWidthData.verticalAlignment = GridData.FILL;
		columnWidthData.grabExcessVerticalSpace = true;
		columnWidthData.horizontalAlignment = GridData.FILL;
		columnWidthPanel = new ConfigureColumnWidthPanel(composite,
				SWT.NONE, txtNumColumns, allColumnsEqual, tableColumnWidthList) {
			@Override
			public void validate() {
				// The column width panel calls back here whenever its cells change, so the OK
				// state also follows the width entries.
				ConfigureLayoutForJSPAnchorPanel.this.validateOKButton();
			}
		};
		columnWidthPanel.setLayoutData(columnWidthData);
		columnWidthPanel.populateData();
		}
		createComposite1();
		// Listeners are added after the fields get their initial text, so filling the fields does
		// not trigger validation before btnOk exists.
		addModifyListeners();
		validateOKButton();

	}

	/**
	 * This method initializes group
	 *
	 */
	private void createGroup() {
		GridData numColumnsForJSPData1 = new GridData();
		numColumnsForJSPData1.horizontalAlignment = GridData.FILL;
		numColumnsForJSPData1.grabExcessHorizontalSpace = true;
		numColumnsForJSPData1.verticalAlignment = GridData.CENTER;

		GridData numRowsForJSPData = new GridData();
		numRowsForJSPData.horizontalAlignment = GridData.FILL;
		numRowsForJSPData.grabExcessHorizontalSpace = true;
		numRowsForJSPData.verticalAlignment = GridData.CENTER;

		GridLayout layout3 = new GridLayout();
		layout3.numColumns = 2;

		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;

		group = new Group(composite, SWT.NONE);
		group.setText(UieditorPlugin.getResourceString("ConfigureLayout"));
		group.setLayoutData(gridData2);
		group.setLayout(layout3);

		lblNumRows = new Label(group, SWT.NONE);
		lblNumRows.setText(UieditorPlugin.getResourceString("NumberOfRows"));
		txtNumRows = new Text(group, SWT.BORDER);
		txtNumRows.setLayoutData(numRowsForJSPData);
		txtNumRows.setText(String.valueOf(numRowsForJSP));
		
		lblNumColumns = new Label(group, SWT.NONE);
		lblNumColumns.setText(UieditorPlugin.getResourceString("NumberOfColumns"));
		txtNumColumns = new Text(group, SWT.BORDER);
		txtNumColumns.setLayoutData(numColumnsForJSPData1);
		txtNumColumns.setText(String.valueOf(numColumnsForJSP));
	}

	/**
	 * This method initializes composite1
	 *
	 */
	private void createComposite1() {
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.END;
		gridData6.verticalAlignment = GridData.CENTER;

		buttonComposite = new Composite(composite, SWT.NONE);
		buttonComposite.setLayout(new RowLayout());
		buttonComposite.setLayoutData(gridData6);

		btnOk = new Button(buttonComposite, SWT.NONE);
		btnOk.setText(UieditorPlugin.getResourceString("Ok"));

		btnCancel = new Button(buttonComposite, SWT.NONE);
		btnCancel.setText(UieditorPlugin.getResourceString("Cancel"));

	}

	/**
	 * This method validates text fields of Num Columns or Num Rows and enables or disables the Ok button.
	 */
	public void validateOKButton() {
		// Checks run in order: empty, not an integer, then below 1. The earlier checks make sure
		// each parseInt call below cannot throw.
		if (YDEUtils.isVoid(txtNumColumns.getText())
				|| YDEUtils.isVoid(txtNumRows.getText()))
			btnOk.setEnabled(false);
		else if (!isInteger(txtNumColumns.getText())
				|| !isInteger(txtNumRows.getText()))
			btnOk.setEnabled(false);
		else if (Integer.parseInt(txtNumColumns.getText()) < 1
				|| Integer.parseInt(txtNumRows.getText()) < 1)
			btnOk.setEnabled(false);
		else if(showColumnWidthTable && !columnWidthPanel.isAllColumnsEqual()){
		// Only the first N widths are checked, where N is the column count. For example, with 3
		// columns and widths "20", "abc", "50", "x", the second entry disables OK and the fourth
		// is never looked at. Empty widths are accepted. Set widths must be integers from 0 to
		// 100.
		ListIterator iterator = tableColumnWidthList.listIterator();
		int i = 1;
		while (iterator.hasNext()) {
			String colWidth = (String) iterator.next();
			if (!YDEUtils.isVoid(colWidth)
					&& (!isInteger(colWidth) || (isInteger(colWidth) && (Integer
							.parseInt(colWidth) < 0 || Integer
							.parseInt(colWidth) > 100)))) {
				btnOk.setEnabled(false);
				return;
			}
			// With a count of 2 and a list of 5 entries, the loop stops after the second entry. If
			// the list is shorter than the count, every entry is checked.
			if (i == Integer.parseInt(txtNumColumns.getText()))
				break;
			i++;
		}
		btnOk.setEnabled(true);
	}
else
	btnOk.setEnabled(true);
}

	/**
	 * Returns true if the passed string is an integer else returns false.
	 * @param str
	 * @return
	 */
	public boolean isInteger(String str) {
		try {
			// An empty string returns true without parsing, so callers must test YDEUtils.isVoid
			// first, as validateOKButton does.
			if (!YDEUtils.isVoid(str))
				Integer.parseInt(str);
			return true;
		} catch (NumberFormatException nfe) {
		}
		return false;
	}

	/**
	 * This method adds modify listener on Num Columns and Num Rows text field to perform modify 
	 * operations whenever text changes in Num Columns and Num Rows Text field.
	 */
	private void addModifyListeners() {

		txtNumColumns.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateOKButton();
				// The width table is rebuilt only for an integer count. Text that is not an
				// integer leaves the old rows in place while OK is disabled.
				if (!YDEUtils.isVoid(txtNumColumns.getText())
						&& isInteger(txtNumColumns.getText())
						&& showColumnWidthTable) {
					columnWidthPanel.clearTblColumnWidth();
					columnWidthPanel.populateTblColumnWidth();
				}
			}
		});

		txtNumRows.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				validateOKButton();
			}
		});
	}
}
