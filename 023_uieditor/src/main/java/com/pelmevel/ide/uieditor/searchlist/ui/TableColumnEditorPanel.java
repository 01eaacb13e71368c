/*
 * Edits the properties of one table column of a search-list screen. The form has a sort checkbox,
 * a sort value, a UI size, multi-line header and condition texts, and Finish and Cancel buttons.
 * The constructor builds all widgets, hides the sort value, header and condition rows unless the
 * screen's product type is "JSP", and then copies the column's current values into the widgets.
 * Edits stay in the widgets until Finish copies all five values back into the column object;
 * Cancel leaves the column untouched. Both buttons close the hosting shell only when the panel was
 * created directly on a Shell.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TableColumnEditorPanel extends Composite {

	private Group pnlRoot = null;
	private Label lblSortRequired = null;
	private Button chkSortRequired = null;
	private Label lblSortValue = null;
	private Text txtSortValue = null;
	private TableColumnField columnField;
	private Composite pnlButtonComposite = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	/**
	 * Set only when the parent passed to the constructor is a Shell; it stays null otherwise, and
	 * closeShell then does nothing.
	 */
	private Shell shell = null;
	/**
	 * True only when the root screen's product type is exactly "JSP"; it decides whether the
	 * JSP-only rows stay visible.
	 */
	private boolean isJSPScreen = false;  
	private Label lblTableHeaderText = null;
	private Text txtTableHeaderText = null;  
	private Label lblConditionText = null;
	private Text txtConditionText = null;
	private Label lblUISize = null;
	private Text txtUISize = null;
	
	public TableColumnEditorPanel(Composite parent, int style, TableColumnField columnField, SearchListScreen screenData) {
		super(parent, style);
		if (parent instanceof Shell)
		{
			shell = (Shell)parent;
		}
		// initialize must run before hideUnnecessaryFields and populateUI, which touch the widgets
		// it creates; columnField is read only after this, so assigning it afterwards is fine.
		initialize();
		this.columnField = columnField;
		// screenData and its root screen data must be non-null here; the constant-first equals
		// tolerates a null product type and leaves isJSPScreen false.
		if ("JSP".equals(screenData.getRootScreenData().getProductType()))
		{
			isJSPScreen = true;
		} // end if
		hideUnnecessaryFields();
		populateUI(); 
	}

	private void hideUnnecessaryFields() {
		// Hidden widgets still hold the text populateUI puts into them, so on non-JSP screens
		// performFinish writes those values back unchanged.
		if (!isJSPScreen) {
			lblSortValue.setVisible(false);
			txtSortValue.setVisible(false);
			lblConditionText.setVisible(false);
			txtConditionText.setVisible(false);
			lblTableHeaderText.setVisible(false);
			txtTableHeaderText.setVisible(false);
		} // end if
	}

	/**
	 * Populate the UI with the actual data
	 */
	private void populateUI() {
		// Each string getter must return non-null, because SWT Text.setText throws
		// IllegalArgumentException on null.
		chkSortRequired.setSelection(columnField.isSortRequired());
		txtSortValue.setText(columnField.getSortValue());
		txtConditionText.setText(columnField.getConditionText());
		txtTableHeaderText.setText(columnField.getTableHeaderText());
		txtUISize.setText(columnField.getUISize());
	}
	
	/**
	 * When the user selects finish, populate the entity object with the 
	 * values selected by the user.
	 */
	private void performFinish(){
		// Copies every field, including those hidden on non-JSP screens; it is called only from
		// the Finish listener, before the shell closes.
		columnField.setSortRequired(chkSortRequired.getSelection());
		columnField.setSortValue(txtSortValue.getText());		
		columnField.setConditionText(txtConditionText.getText());
		columnField.setTableHeaderText(txtTableHeaderText.getText());
		columnField.setUiSize(txtUISize.getText());
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		GridLayout gridLayout1 = new GridLayout();
		// One column, so the property group and the button row stack vertically, with the group on
		// top because it is created first.
		gridLayout1.numColumns = 1;
		createPnlRoot();
		this.setLayout(gridLayout1);
		createPnlButtonComposite();
		this.setSize(new Point(300, 200));
	}
	/**
	 * This method initializes pnlRoot	
	 *
	 */
	private void createPnlRoot() {
		GridData gridDataRoot = new GridData();
		gridDataRoot.horizontalAlignment = GridData.FILL;
		gridDataRoot.grabExcessHorizontalSpace = true;
		gridDataRoot.grabExcessVerticalSpace = true;
		gridDataRoot.verticalAlignment = GridData.FILL;

		GridData gridDataSortCheck = new GridData();
		gridDataSortCheck.horizontalAlignment = GridData.FILL;
		gridDataSortCheck.grabExcessHorizontalSpace = true;
		gridDataSortCheck.verticalAlignment = GridData.CENTER;                                 
		
		GridLayout gridLayout = new GridLayout();
		// Four columns give this grid: the sort-required label and checkbox and the sort value
		// label and field share row one, then UI size, table header text and condition text each
		// get a row of a label followed by a field spanning the other three columns.
		gridLayout.numColumns = 4;
		pnlRoot = new Group(this, SWT.NONE);
		pnlRoot.setText(UieditorPlugin.getResourceString("TableColumnProperties"));
		pnlRoot.setLayoutData(gridDataRoot);
		pnlRoot.setLayout(gridLayout);
		lblSortRequired = new Label(pnlRoot, SWT.NONE);
		lblSortRequired.setText(UieditorPlugin.getResourceString("SortRequired"));
		chkSortRequired = new Button(pnlRoot, SWT.CHECK);
		chkSortRequired.setLayoutData(gridDataSortCheck);
		
		lblSortValue = new Label(pnlRoot, SWT.NONE);
		lblSortValue.setText(UieditorPlugin.getResourceString("SortValue"));
		GridData gridDataSortValue = new GridData();
		gridDataSortValue.horizontalAlignment = GridData.FILL;
		gridDataSortValue.grabExcessHorizontalSpace = true;
		gridDataSortValue.verticalAlignment =  GridData.CENTER;
		txtSortValue = new Text(pnlRoot, SWT.BORDER);
		txtSortValue.setLayoutData(gridDataSortValue);
		
		lblUISize = new Label(pnlRoot, SWT.NONE);
		lblUISize.setText(UieditorPlugin.getResourceString("UISize"));
				
		txtUISize = new Text(pnlRoot, SWT.BORDER);
		GridData gridDataUISize = new GridData();
		gridDataUISize.grabExcessHorizontalSpace = true;
		gridDataUISize.verticalAlignment = GridData.FILL;
		gridDataUISize.horizontalSpan = 3;
		txtUISize.setLayoutData(gridDataUISize);
		
		GridData gridDataText = new GridData();
		gridDataText.horizontalAlignment = GridData.FILL;
		gridDataText.grabExcessHorizontalSpace = true;
		gridDataText.verticalAlignment = GridData.FILL;
		gridDataText.grabExcessVerticalSpace = true;
		// Fills and grabs in both directions so the two multi-line texts take the group's spare
		// height.
		gridDataText.horizontalSpan = 3;
			
			lblTableHeaderText = new Label(pnlRoot, SWT.NONE);
			lblTableHeaderText.setText(UieditorPlugin.getResourceString("TableHeaderText"));
		
			txtTableHeaderText = new Text(pnlRoot, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
			txtTableHeaderText.setLayoutData(gridDataText);
			lblConditionText = new Label(pnlRoot, SWT.NONE);
			lblConditionText.setText(UieditorPlugin.getResourceString("ConditionText"));
		
			txtConditionText = new Text(pnlRoot, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
			txtConditionText.setLayoutData(gridDataText);						
	}


	/**
	 * This method initializes pnlButtonComposite	
	 *
	 */
	private void createPnlButtonComposite() {
		GridData gridDataButtons = new GridData();
		// END alignment keeps Finish and Cancel at the right edge, below the property group.
		gridDataButtons.horizontalAlignment = GridData.END;
		gridDataButtons.verticalAlignment = GridData.CENTER;                       
		pnlButtonComposite = new Composite(this, SWT.NONE);
		pnlButtonComposite.setLayout(new RowLayout());
		pnlButtonComposite.setLayoutData(gridDataButtons);
		btnOk = new Button(pnlButtonComposite, SWT.NONE);
		btnOk.setText("Finish");
		btnOk.addSelectionListener(new SelectionAdapter(){
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// performFinish runs before closeShell so the column object is updated before the
				// shell and its widgets go away.
				performFinish();
				closeShell();
			}
		});
		
		btnCancel = new Button(pnlButtonComposite, SWT.NONE);
		btnCancel.setText("Cancel");
		btnCancel.addSelectionListener(new SelectionAdapter(){
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// Closes without calling performFinish, so any edits made in the widgets are
				// discarded.
				closeShell();
			}
		});
	}
	
	/**
	 * Close the current shell. If the parent is a shell, then close it
	 * otherwise, let the parent handle closing the shell.
	 * 
	 */
	protected void closeShell() {
		// Skips a shell that is missing or already disposed, so a second click or a panel hosted
		// elsewhere does nothing.
		if (null != shell  && !shell.isDisposed())
		{
			shell.close();
		}
	}

}
