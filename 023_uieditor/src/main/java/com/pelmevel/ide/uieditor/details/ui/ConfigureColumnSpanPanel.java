package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Dialog body for choosing a column span from 1 to numColumns. The caller reads isOkClicked and
 * getColumnSpan after the shell closes.
 */
public class ConfigureColumnSpanPanel extends Composite {

	private Composite composite = null;
	private Group groupColumnSpan = null;
	private Composite compositeButtons = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	private Label lblColumnSpan = null;
	private Combo cmbColumnSpan = null;
	/**
	 * Caps the combo's choices; 0 or less leaves the combo empty.
	 */
	private int numColumns;
	
	//	Flag for ok button.
	private boolean isOkClicked = false;
	
	/**
	 * Column span chosen in the combo.
	 */
	private int columnSpan ;

	/**
	 * @return Returns the columnSpan.
	 */
	public int getColumnSpan() {
		return columnSpan;
	}
	/**
	 * @param columnSpan The columnSpan to set.
	 */
	public void setColumnSpan(int columnSpan) {
		this.columnSpan = columnSpan;
	}
	/**
	 * @return Returns the isOkClicked.
	 */
	public boolean isOkClicked() {
		return isOkClicked;
	}
	/**
	 * @param isOkClicked The isOkClicked to set.
	 */
	public void setOkClicked(boolean isOkClicked) {
		this.isOkClicked = isOkClicked;
	}
	
	/**
	 * Constructor taking the number of columns and the current column span.
	 * @param parent
	 * @param style
	 * @param numColumns
	 * @param columnSpan
	 */
	public ConfigureColumnSpanPanel(Composite parent, int style,int numColumns,int columnSpan) {
		super(parent, style);
		this.numColumns = numColumns;
		this.columnSpan = columnSpan;
		initialize();
		// add event listeners
		addButtonEventListeners();
	}
	/**
	 * This method adds event listeners to the two buttons.
	 */
	private void addButtonEventListeners() {
		// add a listener for the ok button
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				isOkClicked = true;
				// The combo is created with SWT.NONE, so it is editable. Typed text that is not an
				// integer throws NumberFormatException, and the shell stays open. Numbers outside
				// 1 to numColumns are accepted as they are.
				columnSpan = Integer.parseInt(cmbColumnSpan.getText());
				getShell().dispose();
			}
		});
		// add a listener for the cancel button
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// isOkClicked is not reset here, so it keeps any value set earlier through
				// setOkClicked.
				getShell().dispose();
			}
		});
	}
	/**
	 * This method initializes this
	 */
	private void initialize() {
		setLayout(new FillLayout());
		createComposite();
		setSize(new Point(300, 127));
	}

	/**
	 * This method initializes composite
	 */
	private void createComposite() {
		composite = new Composite(this, SWT.NONE);
		composite.setLayout(new GridLayout());
		createGroupColumnSpan();
		createCompositeButtons();
	}
	/**
	 * This method initializes groupColumnSpan	
	 */
	private void createGroupColumnSpan() {
	
		GridLayout layoutGroup = new GridLayout();
		layoutGroup.numColumns = 2;
		GridData gridDataGroup = new GridData();
		gridDataGroup.horizontalAlignment = GridData.FILL;
		gridDataGroup.grabExcessHorizontalSpace = true;
		gridDataGroup.grabExcessVerticalSpace = true;
		gridDataGroup.verticalAlignment = GridData.FILL;
		groupColumnSpan = new Group(composite, SWT.NONE);
		groupColumnSpan.setLayoutData(gridDataGroup);
		groupColumnSpan.setLayout(layoutGroup);
		lblColumnSpan = new Label(groupColumnSpan, SWT.NONE);
		groupColumnSpan.setText(UieditorPlugin.getResourceString("ColumnSpanTitle"));
		lblColumnSpan.setText(UieditorPlugin.getResourceString("ColumnSpanText"));
		// Called after the label is created so the combo lands in the second grid column beside
		// it.
		createCmbColumnSpan();
	}
	/**
	 * This method initializes compositeButtons	
	 */
	private void createCompositeButtons() {
		GridData gridDataButtons = new GridData();
		gridDataButtons.horizontalAlignment = GridData.END;
		gridDataButtons.verticalAlignment = GridData.CENTER;
		compositeButtons = new Composite(composite, SWT.NONE);
		compositeButtons.setLayout(new RowLayout());
		compositeButtons.setLayoutData(gridDataButtons);
		btnOk = new Button(compositeButtons, SWT.NONE);
		btnOk.setText(UieditorPlugin.getResourceString("Ok"));
		btnCancel = new Button(compositeButtons, SWT.NONE);
		btnCancel.setText(UieditorPlugin.getResourceString("Cancel"));
	}
	/**
	 * This method initializes cmbColumnSpan	
	 */
	private void createCmbColumnSpan() {
		GridData gridDataCombo = new GridData();
		gridDataCombo.horizontalAlignment = GridData.FILL;
		gridDataCombo.grabExcessHorizontalSpace = true;
		gridDataCombo.verticalAlignment = GridData.CENTER;
		cmbColumnSpan = new Combo(groupColumnSpan, SWT.NONE);
		cmbColumnSpan.setLayoutData(gridDataCombo);
		// fillCombo
		fillCmbSpan();
	}
	
	/**
	 * This method will fill the Combo for column span
	 */
	private void fillCmbSpan() {
		// Entries are 1-based; for numColumns 3 they are "1", "2" and "3".
		for(int i=1;i<=numColumns;i++ ) {
			cmbColumnSpan.add(String.valueOf(i));
		}
		// Item index is span minus 1, so span 2 selects "2". An out-of-range span selects nothing
		// and leaves the combo blank.
		cmbColumnSpan.select(columnSpan - 1);
	}
	
	

}
