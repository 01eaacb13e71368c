/*
 * Builds the Configure Layout editor for a JSP element: a group of text fields for column span,
 * row span, height percentage, width percentage and number of columns, optionally followed by a
 * column width table, plus OK and Cancel buttons. The full constructor stores the starting values,
 * copies the column width list, builds the widgets and then attaches the button handlers. Each
 * text edit, and each validate() call from the column width table, reruns validateOKButton, which
 * enables OK only when every value parses and is in range. OK parses the fields back into the int
 * fields, Cancel leaves them as given, and both dispose the shell, after which the caller reads
 * the results through the getters.
 */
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
public class ConfigureLayoutForJSPPanel extends Composite {

	private Composite composite = null;

	/**
	 * Declared as Composite but holds a Group, so setting its title needs a cast to Group.
	 */
	private Composite group = null;

	private Composite buttonComposite = null;

	private Button btnOk = null;

	private Button btnCancel = null;

	private Label lblColSpan = null;

	private Text txtColSpan = null;

	private Label lblRowSpan = null;

	private Text txtRowSpan = null;

	private Label lblHeight = null;

	private Text txtHeight = null;

	private Label lblWidth = null;

	private Text txtWidth = null;

	/**
	 * The -1 starting values stay in place only when the two-argument constructor is used, and the
	 * text fields then show "-1".
	 */
	private int columnSpanForJSP = -1;

	private int rowSpanForJSP = -1;

	private int height = -1;

	private int width = -1;

	private int numColumnsForJSP = -1;

	/**
	 * The panel's own list, filled from the caller's list and handed to the column width panel,
	 * which may edit it.
	 */
	private ArrayList tableColumnWidthList = new ArrayList();

	private boolean showColumnWidthTable = false;

	private boolean isOkClicked = false;

	private Label lblNumColumns = null;

	private Text txtNumColumns = null;

	private boolean allColumnsEqual;

	private ConfigureColumnWidthPanel columnWidthPanel;

	public boolean isAllColumnsEqual() {
		return allColumnsEqual;
	}

	public ArrayList getTableColumnWidthList() {
		return tableColumnWidthList;
	}

	public int getNumColumnsForJSP() {
		return numColumnsForJSP;
	}

	public void setNumColumnsForJSP(int numColumnsForJSP) {
		this.numColumnsForJSP = numColumnsForJSP;
	}

	public int getColumnSpanForJSP() {
		return columnSpanForJSP;
	}

	public void setColumnSpanForJSP(int columnSpanForJSP) {
		this.columnSpanForJSP = columnSpanForJSP;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isOkClicked() {
		return isOkClicked;
	}

	public void setOkClicked(boolean isOkClicked) {
		this.isOkClicked = isOkClicked;
	}

	public int getRowSpanForJSP() {
		return rowSpanForJSP;
	}

	public void setRowSpanForJSP(int rowSpanForJSP) {
		this.rowSpanForJSP = rowSpanForJSP;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * This constructor calls the initialize() method
	 * @param parent
	 * @param style
	 */
	public ConfigureLayoutForJSPPanel(Composite parent, int style) {
		// Builds the widgets without attaching the OK and Cancel handlers, so in this case the
		// buttons change no state and close nothing.
		super(parent, style);
		initialize();
	}

	/**
	 * 
	 * This constructor calls the initialize() method and addButtonEventListeners() method.
	 * @param parent
	 * @param style
	 * @param columnSpanForJSP
	 * @param rowSpanForJSP
	 * @param width
	 * @param height
	 * @param numColumnsForJSP
	 * @param showColumnWidthTable
	 * @param tableColumnWidthList
	 * @param allColumnsEqual
	 */
	public ConfigureLayoutForJSPPanel(Composite parent, int style,
			int columnSpanForJSP, int rowSpanForJSP, int width, int height,
			int numColumnsForJSP, boolean showColumnWidthTable,
			ArrayList tableColumnWidthList, boolean allColumnsEqual) {
		super(parent, style);
		this.columnSpanForJSP = columnSpanForJSP;
		this.rowSpanForJSP = rowSpanForJSP;
		this.width = width;
		this.height = height;
		this.numColumnsForJSP = numColumnsForJSP;
		this.allColumnsEqual = allColumnsEqual;

		// Adds the caller's elements into a fresh list, so the caller's list object is not the one
		// shared with the column width panel; a null list here throws NullPointerException.
		ListIterator iterator = tableColumnWidthList.listIterator();
		while (iterator.hasNext()) {
			this.tableColumnWidthList.add(iterator.next());
		}

		// The flag must be set before initialize(), because createComposite reads it to decide
		// whether to build the column width table.
		this.showColumnWidthTable = showColumnWidthTable;
		initialize();
		// Handlers are attached last, since btnOk and btnCancel only exist once initialize() has
		// run.
		addButtonEventListeners();
	}

	/**
	 * This method adds add listener on Ok and cancel Button of the widget.
	 * This method is called for an event when user presses the Ok or Cancel Button.
	 */
	private void addButtonEventListeners() {
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				isOkClicked = true;
				// Parsing cannot fail here as long as OK was only reachable while validateOKButton
				// had enabled it.
				columnSpanForJSP = Integer.parseInt(txtColSpan.getText());
				rowSpanForJSP = Integer.parseInt(txtRowSpan.getText());
				height = Integer.parseInt(txtHeight.getText());
				width = Integer.parseInt(txtWidth.getText());
				numColumnsForJSP = Integer.parseInt(txtNumColumns.getText());
				// Without the table there is no column width panel, so allColumnsEqual keeps its
				// constructor value.
				if (showColumnWidthTable)
					allColumnsEqual = columnWidthPanel.isAllColumnsEqual();
				// Disposing the shell also disposes this panel; the plain int and boolean fields
				// remain readable through the getters afterwards.
				getShell().dispose();
			}
		});

		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Cancel leaves the span, size and column fields holding the values passed to the
				// constructor.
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
	}

	/**
	 * This method initializes composite
	 * 
	 */
	private void createComposite() {
		composite = new Composite(this, SWT.NONE);
		composite.setLayout(new GridLayout());
		// The text fields are filled with setText before any modify listener exists and before
		// btnOk is created; attaching listeners earlier would run validateOKButton while btnOk is
		// still null.
		createComposite1();
		createComposite2();
		addModifyListeners();
		if (showColumnWidthTable) {
			GridData columnWidthData = new GridData();
			// A span of 2 stretches the table across both the label column and the text column of
			// the group's two-column grid.
			columnWidthData.horizontalSpan = 2;
			columnWidthData.grabExcessHorizontalSpace = true;
			columnWidthData.verticalAlignment = GridData.FILL;
			columnWidthData.grabExcessVerticalSpace = true;
			columnWidthData.horizontalAlignment = GridData.FILL;
			// The table is placed in the group below the text fields and is given txtNumColumns so
			// it can size itself to the column count.
			columnWidthPanel = new ConfigureColumnWidthPanel(group, SWT.NONE,
					txtNumColumns, allColumnsEqual, tableColumnWidthList) {
				@Override
				public void validate() {
					ConfigureLayoutForJSPPanel.this.validateOKButton();
				}
			};
			columnWidthPanel.setLayoutData(columnWidthData);
			columnWidthPanel.populateData();
		}
		// Sets the initial OK state from the starting values, so for example the "-1" values from
		// the two-argument constructor start with OK disabled.
		validateOKButton();
	}

	/**
	 * This method enables the Ok button if all required fields are valid else disable the button.
	 */
	public void validateOKButton() {
		if (!YDEUtils.isVoid(txtColSpan.getText())
				&& !YDEUtils.isVoid(txtHeight.getText())
				&& !YDEUtils.isVoid(txtNumColumns.getText())
				&& !YDEUtils.isVoid(txtRowSpan.getText())
				&& !YDEUtils.isVoid(txtWidth.getText())) {
			if (isInteger(txtColSpan.getText()) && isInteger(txtHeight.getText())
					&& isInteger(txtNumColumns.getText()) && isInteger(txtRowSpan.getText()) && 
					isInteger(txtWidth.getText())) {
				// Spans and the column count must be at least 1, while width and height are
				// percentages from 0 to 100; for example width 120 disables OK.
				if (Integer.parseInt(txtNumColumns.getText()) < 1
						|| Integer.parseInt(txtRowSpan.getText()) < 1 
						|| Integer.parseInt(txtColSpan.getText()) < 1 
						|| Integer.parseInt(txtWidth.getText()) < 0  
						|| Integer.parseInt(txtWidth.getText()) > 100 
						|| Integer.parseInt(txtHeight.getText()) < 0 
						|| Integer.parseInt(txtHeight.getText()) > 100)
					btnOk.setEnabled(false);
				else if (showColumnWidthTable
						&& !columnWidthPanel.isAllColumnsEqual()) {
					// Only runs when per-column widths are in use; when the table reports all
					// columns equal, the list is not checked.
					ListIterator iterator = tableColumnWidthList.listIterator();
					int i = 1;
					while (iterator.hasNext()) {
						String colWidth = (String) iterator.next();
						// Empty widths are accepted, while a non-empty width must be an integer
						// from 0 to 100.
						if (!YDEUtils.isVoid(colWidth)
								&& (!isInteger(colWidth) || (isInteger(colWidth)
										&& (Integer.parseInt(colWidth) < 0 || Integer
												.parseInt(colWidth) > 100)))) {
							btnOk.setEnabled(false);
							return;
						}
						// Stops after the first N entries, N being the column count; with N = 2
						// and widths ["30", "", "abc"], "30" and "" pass and "abc" is never
						// checked, so OK is enabled.
						if (i == Integer.parseInt(txtNumColumns.getText()))
							break;
						i++;
					}
					// Also reached when the list is shorter than the column count, since the loop
					// then ends when the list runs out.
					btnOk.setEnabled(true);
				} else
					btnOk.setEnabled(true);
			} else
				btnOk.setEnabled(false);
		} else
			btnOk.setEnabled(false);
	}

	/**
	 * Returns true if the passed string is a integer else returns false.
	 * @param str
	 * @return
	 */
	public boolean isInteger(String str) {
		try {
			// A string that YDEUtils.isVoid reports as void skips parsing and counts as an
			// integer, so callers test for void separately.
			if (!YDEUtils.isVoid(str))
				Integer.parseInt(str);
			return true;
		} catch (NumberFormatException nfe) {
		}
		// Reached when Integer.parseInt rejects the text, for example "1.5", " 3" or a value
		// outside the int range.
		return false;
	}

	/**
	 * This method initializes composite1
	 * 
	 */
	private void createComposite1() {
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.horizontalAlignment = GridData.FILL;

		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;

		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.CENTER;

		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.verticalAlignment = GridData.CENTER;

		GridLayout layout3 = new GridLayout();
		layout3.numColumns = 2;

		GridData gridData2_1 = new GridData();
		gridData2_1.horizontalAlignment = GridData.FILL;
		gridData2_1.grabExcessHorizontalSpace = true;
		gridData2_1.grabExcessVerticalSpace = true;
		gridData2_1.verticalAlignment = GridData.FILL;

		// The two-column grid puts each label in the first column and its text field in the
		// second, in creation order.
		group = new Group(composite, SWT.NONE);
		group.setLayoutData(gridData2_1);
		group.setLayout(layout3);
		((Group) group).setText(UieditorPlugin
				.getResourceString("ConfigureLayout"));

		lblColSpan = new Label(group, SWT.NONE);
		lblColSpan.setText(UieditorPlugin.getResourceString("ColumnSpanForJSP"));
		txtColSpan = new Text(group, SWT.BORDER);
		txtColSpan.setLayoutData(gridData5);
		txtColSpan.setText(String.valueOf(columnSpanForJSP));

		lblRowSpan = new Label(group, SWT.NONE);
		lblRowSpan.setText(UieditorPlugin.getResourceString("RowSpan"));
		txtRowSpan = new Text(group, SWT.BORDER);
		txtRowSpan.setLayoutData(gridData4);
		txtRowSpan.setText(String.valueOf(rowSpanForJSP));

		lblHeight = new Label(group, SWT.NONE);
		lblHeight.setText(UieditorPlugin.getResourceString("HeightPercentage"));
		txtHeight = new Text(group, SWT.BORDER);
		txtHeight.setLayoutData(gridData1);
		txtHeight.setText(String.valueOf(height));

		lblWidth = new Label(group, SWT.NONE);
		lblWidth.setText(UieditorPlugin.getResourceString("WidthPercentage"));
		txtWidth = new Text(group, SWT.BORDER);
		txtWidth.setLayoutData(gridData2);
		txtWidth.setText(String.valueOf(width));

		lblNumColumns = new Label(group, SWT.NONE);
		lblNumColumns.setText(UieditorPlugin
				.getResourceString("NumberOfColumns"));
		txtNumColumns = new Text(group, SWT.BORDER);
		// The same GridData object is given to both txtHeight and txtNumColumns.
		txtNumColumns.setLayoutData(gridData1);
		txtNumColumns.setText(String.valueOf(numColumnsForJSP));
	}

	/**
	 * This method initializes composite2
	 * 
	 */
	private void createComposite2() {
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
	 * This method adds modify listener on Num Columns,Col Span,Row Span,
	 * Height,Width text field to perform modify operations whenever text changes.
	 */
	private void addModifyListeners() {

		txtNumColumns.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Validation runs first, so the OK state follows the new count before the table is
				// rebuilt.
				validateOKButton();
				// The table is rebuilt only for a non-empty integer count, which still includes 0
				// and negative numbers, and only when the table is shown.
				if (!YDEUtils.isVoid(txtNumColumns.getText())
						&& isInteger(txtNumColumns.getText())
						&& showColumnWidthTable) {
					columnWidthPanel.clearTblColumnWidth();
					columnWidthPanel.populateTblColumnWidth();
				}
			}
		});

		// Each remaining field only re-checks the OK button; none of them affects the column width
		// table.
		txtColSpan.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {

				validateOKButton();
			}
		});

		txtHeight.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateOKButton();
			}
		});

		txtRowSpan.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateOKButton();
			}
		});

		txtWidth.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateOKButton();
			}
		});
	}
}
