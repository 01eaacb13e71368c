/*
 * Shows the template descriptor's modifiable properties in a two-column name and value table, with
 * a read-only wrapped description area above it that follows the selected row. The constructor
 * builds the widgets, then hands the property list to a JFace TableViewer whose content, label and
 * cell-modifier providers turn each ModifiableProperty into a row; only the value column gets a
 * cell editor. OK and Cancel both just dispose the enclosing shell, and do so only when the panel
 * sits directly in a Shell.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.codegen.GeneratorTemplateDescriptor;
import com.pelmevel.ide.uieditor.searchlist.codegen.ModifiableProperty;

import java.util.ArrayList;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * This class displays the list of property, their value and their description in the parameteric grid, 
 * allows user to change the values of property , which is editable and their changes reflects in the model.
 */
public class ConfigureTemplatePanel extends Composite {

	private Composite pnlTable = null;

	private Composite pnlButtons = null;
	private Button btnOk = null;

	private Button btnCancel = null;

	private Table tblProperties = null;

	private GeneratorTemplateDescriptor templateDescriptior;

	private TableViewer viewer;

	/**
	 * Set only when the constructor's parent is a Shell; otherwise it stays null and closeShell
	 * does nothing.
	 */
	private Shell shell;

	private Text txtAreaDescription = null;
	
	/**
	 * This constructor adds the items of Modifiable property in the table and attaches listener to the Ok and Cancel button.
	 * 
	 * @param parent
	 * @param style
	 * @param templateDescriptior
	 */
	public ConfigureTemplatePanel(Composite parent, int style,
			GeneratorTemplateDescriptor templateDescriptior) {
		super(parent, style);
		if (parent instanceof Shell) 
			shell = (Shell) parent; 
		this.templateDescriptior = templateDescriptior;
		// The widgets must exist before populateData gives the viewer its input and before
		// listeners and tooltips are attached, so this order is fixed.
		initialize();
		populateData();
		addListeners();
		addToolTipToListeners();
	}

	private void addToolTipToListeners() {
		setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		pnlButtons.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		pnlTable.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));		
	}

	private void addListeners() {

		btnOk.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// No values are read back from the table here; OK and Cancel both end in
				// closeShell.
				closeShell();
			}

		});
		btnCancel.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				closeShell();
			}

		});

	}

	private void closeShell() {
		if(shell!=null){
			shell.dispose();
		}
	}

	private void populateData() {
		// The descriptor must return an ArrayList or null; any other List type fails this cast
		// with a ClassCastException.
		ArrayList list = (ArrayList) templateDescriptior
				.getModifiableProperties();
		if (list != null) {
			viewer.setInput(list);
			// Selects the first row; with an empty list, index 0 is out of range and SWT ignores
			// it. This call does not fire the table's selection listener, so the description stays
			// blank until the user picks a row.
			tblProperties.select(0);
		}
	}

	private void initialize() {
		createComposite();
		createComposite1();
		GridLayout gridLayout = new GridLayout();
		// The layout is set after the children exist; a single-column GridLayout stacks the table
		// panel above the button row in creation order.
		setLayout(gridLayout);
		setSize(new Point(458, 279));

	}

	private void createComposite() {
		GridData gridData6 = new GridData();
		GridData gridData10 = new GridData();
		pnlTable = new Composite(this, SWT.NONE);
		// Created before the table, so it sits above it in the panel's one-column grid.
		txtAreaDescription = new Text(pnlTable,SWT.MULTI|SWT.WRAP);
		createTable();
		pnlTable.setLayout(new GridLayout());
		pnlTable.setLayoutData(gridData10);
		// These GridData fields are filled in after setLayoutData; the layout reads them at layout
		// time, so the late assignments still take effect.
		gridData10.horizontalAlignment = GridData.FILL;
		gridData10.verticalAlignment = GridData.FILL;
		gridData10.grabExcessHorizontalSpace = true;
		gridData10.grabExcessVerticalSpace = true;
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.verticalAlignment = GridData.CENTER;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.verticalSpan=3;
		txtAreaDescription.setLayoutData(gridData6);
		txtAreaDescription.setEditable(false);
	}

	private void createComposite1() {
		GridData gridData1 = new GridData();
		pnlButtons = new Composite(this, SWT.NONE);
		btnOk = new Button(pnlButtons, SWT.NONE);
		btnCancel = new Button(pnlButtons, SWT.NONE);
		pnlButtons.setLayout(new RowLayout());
		pnlButtons.setLayoutData(gridData1);
		gridData1.horizontalAlignment = GridData.END;
		gridData1.verticalAlignment = GridData.CENTER;
		btnCancel.setText(UieditorPlugin.getResourceString("Cancel"));
		btnOk.setText(UieditorPlugin.getResourceString("Ok"));
	}

	private void createTable() {
		GridData gridData3 = new GridData();
		tblProperties = new Table(pnlTable, SWT.FULL_SELECTION | SWT.BORDER);
		TableColumn tblColName = new TableColumn(tblProperties, SWT.NONE);
		TableColumn tblColValue = new TableColumn(tblProperties, SWT.NONE);
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.verticalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = true;
		tblProperties.setLayoutData(gridData3);
		tblProperties.setHeaderVisible(true);
		tblProperties.setLinesVisible(true);

		tblColName.setText(UieditorPlugin.getResourceString("Name"));
		tblColName.setWidth(190);

		tblColValue.setText(UieditorPlugin.getResourceString("Value"));
		tblColValue.setWidth(190);
		
		tblProperties.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The viewer stores each input element as its item's data, so this cast holds for
				// rows built from the descriptor's property list.
				TableItem item = (TableItem)e.item;
				ModifiableProperty element = (ModifiableProperty)item.getData();
				txtAreaDescription.setText(element.getDescription());
				// Laying the panel out again lets the wrapped description take a new height for
				// longer or shorter text.
				pnlTable.layout(true);
			}

		});
		createPropertiesViewer();
		viewer
				.setColumnProperties(new String[] { "Name", "Value" });//$NON-NLS-1$ //$NON-NLS-2$
		createCellEditors();

		viewer.setCellModifier(new TemplateCellModifier());


	}

	private void createCellEditors() {

		CellEditor[] editors = new CellEditor[2];
		// Slot 0 stays null, so the Name column cannot be edited; only the Value column gets a
		// text editor.
		editors[1] = new TextCellEditor(tblProperties);
		viewer.setCellEditors(editors);

	}

	private void createPropertiesViewer() {
		viewer = new TableViewer(tblProperties);
		viewer.setContentProvider(new TemplateContentProvider());
		viewer.setLabelProvider(new TemplateLabelProvider());
	}

}
