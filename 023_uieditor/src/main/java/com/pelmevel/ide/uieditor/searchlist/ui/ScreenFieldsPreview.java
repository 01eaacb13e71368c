/*
 * Shows a grid preview of a search screen's fields as a composite holding nested panels and a
 * four-column table without headers. Each field is written in list order as a label cell and a
 * widget cell, plus extra widget cells for its column span. A new row starts whenever four cells
 * are filled. The backgrounds come from a shared color counter that advances for label and widget
 * cells, while spanned cells reuse the last color. The constructor must create the table before
 * the columns, rows and cursor, and the cursor must exist before the listener is added and focus
 * is set.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.CheckField;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ScreenFieldsPreview extends Composite {

	private Composite pnlRoot = null;
	private Button btnMoveLeft = null;
	private Button btnMoveRight = null;
	private Composite pnlPreview = null;
	private Table tblPreview = null;
	
	private SearchListScreen screenData;
	/**
	 * The next column to write in tblItem, from 0 to 3. It is reset to 0 whenever
	 * checkTableItemValidity starts a new row.
	 */
	private int itemPosition = 0;
	private TableItem tblItem = null;
	/**
	 * The system color constant handed out last; 0 means no color has been handed out yet.
	 */
	private int color = 0;
	private TableCursor cursor;
	private TableItem selectedItem = null;
	
	/**
	 * A standalone harness: it adds four sample fields to the simple search list, shows the
	 * preview in a shell and runs the event loop until the shell is disposed.
	 */
	public static void main(String[] args) {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());

		SearchListScreen screenData = new SearchListScreen();
		ArrayList fields = new ArrayList();
		ScreenField field = new TextField();
		field.setName("OrderNo");
		field.setNameSpace("OrderNo");
		field.setThemeName("Text");
		fields.add(field);
		
		field = new CheckField();
		field.setName("IgnoreShippedOrder");
		field.setNameSpace("IgnoreShippedOrder");
		field.setThemeName("Button");
		fields.add(field);

		field = new TextField();
		field.setName("OrderDate");
		field.setNameSpace("OrderDate");
		field.setThemeName("Text");
		field.setColumnSpan(1);
		fields.add(field);
		
		field = new ComboField();
		field.setName("OrderStatus");
		field.setNameSpace("OrderStatus");
		field.setThemeName("Combo");
		fields.add(field);
		
		// getSearchScreenFields builds its list from the simple, group and advanced fields
		screenData.getSearchScreen().getSimpleSearchArray().addAll(fields);
		new ScreenFieldsPreview(shell, 0, screenData);

		shell.pack();
		shell.open();
		while (shell != null && !shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
	}
	
	/**
	 * The order matters: initialize builds tblPreview, which the column, row and cursor steps all
	 * use, and the listener and setFocus need the cursor.
	 */
	public ScreenFieldsPreview(Composite parent, int style,
			SearchListScreen screenData) {
		super(parent, style);
		this.screenData = screenData;
		initialize();
		createTableColumns();
		populatePreviewTable();
		createTableCursor();
		addListners();
		this.cursor.setFocus();
		addToolTipToListeners();
	}

	private void addToolTipToListeners(){
		this.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		this.pnlPreview.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		this.pnlRoot.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
	}
	
	private void addListners(){
		cursor.addSelectionListener(new SelectionAdapter() {
		      public void widgetSelected(SelectionEvent e) {
		        // The cell text is taken as a field name. Label cells hold "lbl" plus the name, so
		        // they normally match no field and disable both move buttons.
		        selectedItem =cursor.getRow();
		        int column = cursor.getColumn();
		        String selectedWidgetName = selectedItem.getText(column);
		        ScreenField field = getScreenField(selectedWidgetName);
		        // The listener returns early while either move button is null, so the lookup
		        // result is then ignored.
		        if(btnMoveLeft == null || btnMoveRight == null){
		        		return;
		        }
		        if(field == null){
		        		btnMoveLeft.setEnabled(false);
		        		btnMoveRight.setEnabled(false);
		        }else{
		        		btnMoveLeft.setEnabled(true);
		        		btnMoveRight.setEnabled(true);
		        }
	        		
	          }
		  });
	}
	
	private void initializeVariables(){
		itemPosition = 0;
		tblItem = null;
		color = 0;
		selectedItem = null;
	}
	
	/**
	 * A linear search over getSearchScreenFields that returns the first field whose name equals
	 * the text exactly, or null if none does.
	 */
	private ScreenField getScreenField(String selectedWidgetName){
		ScreenField field = null;
		for (int i = 0; i < screenData.getSearchScreen()
				.getSearchScreenFields().size(); i++) {
			field = (ScreenField) screenData.getSearchScreen()
					.getSearchScreenFields().get(i);
			if (field.getName().equals(selectedWidgetName))
				return field;
		}
		return null;
	}
	
	private void createTableCursor() {
		this.cursor = new TableCursor(tblPreview, SWT.NONE);
	}

	private void populatePreviewTable() {
		// Clears all rows and resets the cursor state before rewriting, so calling it again
		// rebuilds the grid from scratch.
		tblPreview.removeAll();
		initializeVariables();
		int noOfColumns = 4;
		tblItem = new TableItem(tblPreview, SWT.NONE);

		for (int i = 0; i < screenData.getSearchScreen().getSearchScreenFields()
				.size(); i++) {
			ScreenField field = (ScreenField) screenData.getSearchScreen()
					.getSearchScreenFields().get(i);
			writeScreenField(field, noOfColumns);
		}
	}

	/**
	 * Example: a field that is not type 5, with span 3, starting at column 2. Its label goes in
	 * column 2 and its name in column 3. The row then wraps, and two more name cells fill columns
	 * 0 and 1 in the same color as the name cell. A span of 0 or 1 adds no extra cells.
	 */
	private void writeScreenField(ScreenField field, int noOfColumns) {
		checkTableItemValidity(noOfColumns);

		// widget type 5 gets no label cell
		if (field.getWidgetType() != 5) {
			tblItem.setText(itemPosition, "lbl" + field.getName());
			tblItem.setBackground(itemPosition, getColor());
			itemPosition++;
			// Each write is followed by a wrap check, so itemPosition never reaches noOfColumns
			// before the next setText.
			checkTableItemValidity(noOfColumns);
		}

		tblItem.setText(itemPosition, field.getName());
		tblItem.setBackground(itemPosition, getColor());
		itemPosition++;
		checkTableItemValidity(noOfColumns);

		int colSpan = field.getColumnSpan();
		for (int k = 1; k < colSpan; k++) {
			tblItem.setText(itemPosition, field.getName());
			tblItem.setBackground(itemPosition, getCurrentColor());
			itemPosition++;
			checkTableItemValidity(noOfColumns);
		}

	}

	// alternates between system colors 35 and 32
	private Color getColor() {
		// Each call advances the color, so every label or widget cell differs from the cell
		// written just before it.
		if (color == 35)
			color = 32;
		else if (color == 32)
			color = 35;
		else if (color == 0)
			color = 35;
		return Display.getDefault().getSystemColor(color);
	}

	/**
	 * Returns the current color without advancing it, so spanned cells match their widget cell.
	 */
	private Color getCurrentColor() {
		return Display.getDefault().getSystemColor(color);
	}

	/**
	 * Once a row holds noOfColumns cells, a fresh row is appended and writing restarts at column
	 * 0.
	 */
	private void checkTableItemValidity(int noOfColumns) {
		if (itemPosition >= noOfColumns) {
			tblItem = new TableItem(tblPreview, SWT.NONE);
			itemPosition = 0;
		}
	}

	private void createTableColumns() {
		// This must stay equal to the noOfColumns used in populatePreviewTable. Each column gets
		// 600 / 4 = 150 pixels, and the "0" to "3" titles are hidden along with the header.
		int noOfCols = 4;
		for (int i = 0; i < noOfCols; i++) {
			TableColumn tblCol = new TableColumn(tblPreview, SWT.NONE);
			tblCol.setText(i + "");
			tblCol.setWidth(600 / noOfCols);
		}
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// createPnlRoot builds root, then preview panel, then table, so tblPreview exists before
		// the constructor's later steps run.
		createPnlRoot();
		this.setLayout(new FillLayout());
		this.setSize(new Point(561, 312));
	}

	/**
	 * This method initializes pnlRoot
	 * 
	 */
	private void createPnlRoot() {
		GridLayout gridLayout1 = new GridLayout();
		pnlRoot = new Composite(this, SWT.NONE);
		createPnlPreview();
		pnlRoot.setLayout(gridLayout1);
		// Zero margins and spacing let the preview panel fill the root edge to edge.
		gridLayout1.horizontalSpacing = 0;
		gridLayout1.verticalSpacing = 0;
		gridLayout1.marginWidth = 0;
		gridLayout1.marginHeight = 0;
	}

	/**
	 * This method initializes pnlPreview
	 * 
	 */
	private void createPnlPreview() {
		GridData gridData3 = new GridData();
		pnlPreview = new Composite(pnlRoot, SWT.NONE);
		createTable();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.verticalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = true;
		pnlPreview.setLayoutData(gridData3);
		pnlPreview.setLayout(new FillLayout());
	}

	/**
	 * This method initializes table
	 * 
	 */
	private void createTable() {

		// The table's parent is pnlPreview, whose FillLayout stretches the table over the whole
		// panel.
		tblPreview = new Table(pnlPreview, 32768);
		tblPreview.setHeaderVisible(false);
	}

	
}
