/*
 * Shows a checkbox table of the screen's other table columns so the user can pick which of them
 * the current column is associated with; OK writes the chosen attribute bindings to the current
 * column and sets its repeating flag. Each tick or untick updates a working copy of the
 * association list and, at once, the picked column's list of repeating columns, so those back
 * links change while the dialog is still open. The constructor records which columns pointed back
 * to the current field at the start, and Cancel or closing the window returns to that record. Rows
 * are built after the buttons because building them may enable OK.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * This Class is the Panel to be displayed when configuring the Repeating Table Column.
 *
 */


public class RepeatingTableColumnPanel extends Composite {
	// Widgets which will be the part of the Panel and allowing the user to select its properties.	
	private Composite pnlOKCancel = null;
	private Composite pnlTableIconSelect = null;
	private Table tblSelectIcon = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	private Shell shell = null;
		
	/**
	 * All table columns of the screen's table field, in screen order; row creation, back-link
	 * restoration and binding lookups all iterate this list.
	 */
	private List listofTableColumns = new ArrayList();
	
	private ScreenField currentField = null;
	
	/**
	 * Sized to every column, but a slot stays null for any column whose binding matches the
	 * current field's, since no row is created for it.
	 */
	private TableItem[] items = null;
	
	private int numberofItems;
	
	protected String columnIconName;
	
	protected TableItem itemchecked;
	
	/**
	 * Working copy of the current field's associated attribute bindings, held as strings; only OK
	 * copies it back to the field, so Cancel needs no undo for it.
	 */
	private ArrayList listOfAssociatedTableColumns = new ArrayList();
	
	/**
	 * Columns whose repeating list already held the current field when the dialog opened;
	 * restoreRepeatingLinks returns the back links to this baseline.
	 */
	private ArrayList columnsLinkedAtStart = new ArrayList();
	
	public RepeatingTableColumnPanel(Composite parent, int style,ScreenField currentField, SearchListScreen screendata) {
		
		super(parent, style);
		listofTableColumns = screendata.getListScreen().getTableField().getTableColumns();
		this.currentField = currentField;
		// Copied so that ticking rows does not alter the field's own list before OK is pressed.
		listOfAssociatedTableColumns = new ArrayList(((TableColumnField)currentField).getListOfAssociatedTableColumns());
		numberofItems = listofTableColumns.size();
		for(int i = 0; i < numberofItems; i++)
		{
			TableColumnField column = (TableColumnField)listofTableColumns.get(i);
			// Snapshot taken before any checkbox can change the back links.
			if(column.getListOfRepeatingTableColumns().contains(currentField))
			{
				columnsLinkedAtStart.add(column);
			}
		}
		
		// Disposing the dialog and hooking its close event need the hosting Shell; with any other
		// parent the buttons only update data and nothing is closed.
		if(parent instanceof Shell)
		{
			shell = (Shell)parent;
		}
		initialize();
		addListeners();
		createTableItems();
		
	}

	private void addListeners() {
		btnOk.addSelectionListener(new SelectionAdapter(){
		public void widgetSelected(SelectionEvent e) {
			
			((TableColumnField)currentField).setListOfAssociatedTableColumns(listOfAssociatedTableColumns);
			if(listOfAssociatedTableColumns.isEmpty()){
				((TableColumnField)currentField).setRepeatingTableColumn(false);
			}else {
				((TableColumnField)currentField).setRepeatingTableColumn(true);
				((TableColumnField)currentField).setEditable(false);
			}
			if(shell!=null)
			{
				// Back links edited while ticking are kept as they are; only Cancel and the close
				// listener put them back.
				shell.dispose();
			}
		}});
		
		btnCancel.addSelectionListener(new SelectionAdapter(){
		public void widgetSelected(SelectionEvent e) {
			restoreRepeatingLinks();
			if(shell!=null)
			{
				shell.dispose();
			}
		}});				
		
		// Closing the window (close box or Escape) cancels as well.
		if(shell!=null)
		{
			shell.addListener(SWT.Close, new Listener(){
			public void handleEvent(Event event) {
				restoreRepeatingLinks();
			}});
		}
	}

	/**
	 * Resets every column's repeating list to the opening state: columns linked at the start get
	 * the current field re-added if missing, all others have it removed. Both steps are
	 * idempotent, so running this more than once leaves the same result.
	 */
	private void restoreRepeatingLinks() {
		for(int i = 0; i < numberofItems; i++)
		{
			TableColumnField column = (TableColumnField)listofTableColumns.get(i);
			if(columnsLinkedAtStart.contains(column))
			{
				if(!column.getListOfRepeatingTableColumns().contains(currentField))
				{
					column.getListOfRepeatingTableColumns().add((TableColumnField)currentField);
				}
			}else {
				column.getListOfRepeatingTableColumns().remove(currentField);
			}
		}
	}

	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		// Two grid columns: the checkbox table panel spans both, and the OK/Cancel panel sits
		// below it at the right end.
		gridLayout.numColumns = 2;
		
		createpnlTableIconSelect();
		createPnlOKCancel();
		this.setLayout(gridLayout);
		this.setSize(new Point(300, 200));
		
	}


	private void createPnlOKCancel() {
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.END;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.BEGINNING;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		pnlOKCancel = new Composite(this, SWT.NONE);
		pnlOKCancel.setLayout(gridLayout1);
		pnlOKCancel.setLayoutData(gridData2);
		btnOk = new Button(pnlOKCancel, SWT.NONE);
		btnOk.setText("OK");
		// Disabled until some row is ticked, either preselected in createTableItems or ticked by
		// the user.
		btnOk.setEnabled(false);
		btnCancel = new Button(pnlOKCancel, SWT.NONE);
		btnCancel.setText("Cancel");
	}

	private void createpnlTableIconSelect() {
		pnlTableIconSelect = new Composite(this, SWT.NONE);
		pnlTableIconSelect.setLayout(new GridLayout());
		
		GridData gridData1 = new GridData();
		pnlTableIconSelect.setLayoutData(gridData1);
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.horizontalSpan = 2;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		
		
		createTblSelectIcon();
	}


	private void createTblSelectIcon() {
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		
		// SWT.CHECK puts a checkbox in each row's first column, which the narrow 30-pixel column
		// holds; the column names go into the second column.
		tblSelectIcon = new Table(pnlTableIconSelect, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.CHECK);
		tblSelectIcon.setHeaderVisible(true);
		tblSelectIcon.setLayoutData(gridData);
		tblSelectIcon.setLinesVisible(true);
		
		TableColumn tblColSelectAssociatedTableColumn = new TableColumn(tblSelectIcon, SWT.NONE);
		tblColSelectAssociatedTableColumn.setWidth(30);
		TableColumn tblColAssociatedTableColumns = new TableColumn(tblSelectIcon, SWT.NONE);
		tblColAssociatedTableColumns.setWidth(230);
		tblColAssociatedTableColumns.setText(UieditorPlugin.getResourceString("AssociatedTableCoumns")); //$NON-NLS-1$
		
	}

	private void createTableItems() {
		try {			
			final TableColumnField field = ((TableColumnField)currentField);
			items = new TableItem[numberofItems];
			for (int i = 0; i < numberofItems; i++) {
				String attributeName = ((TableColumnField)listofTableColumns.get(i)).getName();
				String attributeNamespace = ((TableColumnField)listofTableColumns.get(i)).getAttributeBinding();
										
				// The current column is left out of its own choice list, comparing bindings
				// case-insensitively, so bindings "Order/Qty" and "order/qty" count as the same
				// column.
				if(!field.getAttributeBinding().equalsIgnoreCase(attributeNamespace))
				{			
					items[i] = new TableItem(tblSelectIcon, SWT.NONE);
					TableItem tempItem = items[i];
					tempItem.setText(1, attributeName);
					// The binding stored under "namespace" is what the selection listener matches
					// columns against.
					tempItem.setData("namespace",attributeNamespace);
					// Pre-ticks the row when any existing association resolves to a column with
					// this row's binding.
					if(!field.getListOfAssociatedTableColumns().isEmpty())
					{
						Iterator iter = (field.getListOfAssociatedTableColumns()).iterator();
						while(iter.hasNext()){
							TableColumnField tempField = getTableColumnsFromAttributeBinding((String)iter.next());
							if(tempField.getAttributeBinding().equalsIgnoreCase(attributeNamespace)){
								tempItem.setChecked(true);
								btnOk.setEnabled(true);
							}
						}
					}
				}				
			}			
			
			tblSelectIcon.addListener(SWT.Selection,new Listener(){

				public void handleEvent(Event event) {
					try {
						// Only checkbox toggles carry detail SWT.CHECK; a plain row selection is
						// ignored.
						if(event.detail == SWT.CHECK){
						itemchecked = (TableItem)event.item;
						if(itemchecked.getChecked()){
							
							Iterator iter = listofTableColumns.iterator();
								while(iter.hasNext()){
									TableColumnField tempField = (TableColumnField)iter.next();
									if(tempField.getAttributeBinding().equalsIgnoreCase((String)itemchecked.getData("namespace")))
									{
										// Skips a binding already in the working list, so it is
										// never stored twice.
										if(!listOfAssociatedTableColumns.contains(tempField.getAttributeBinding())){
										listOfAssociatedTableColumns.add(tempField.getAttributeBinding());
										if(!tempField.getListOfRepeatingTableColumns().contains(field))
										{
											// The back link is written right away, not on OK;
											// restoreRepeatingLinks undoes it on Cancel or close.
											tempField.getListOfRepeatingTableColumns().add(field);
										}
										btnOk.setEnabled(true);
										}
									}
								}												
						}else {
							
							Iterator iter = listofTableColumns.iterator();
							while(iter.hasNext()){
								TableColumnField tempField = (TableColumnField)iter.next();
								if(tempField.getAttributeBinding().equalsIgnoreCase((String)itemchecked.getData("namespace")))
								{
									// Unticking removes both the forward binding and the back
									// link; OK, enabled when the row was ticked, stays enabled once
									// no association is left so the repeating flag can be cleared.
									listOfAssociatedTableColumns.remove(tempField.getAttributeBinding());
									tempField.getListOfRepeatingTableColumns().remove(field);
								}
							}							
						}
						}						
					} catch (Exception e) {
						
					}																									
				}});								
		} catch (Exception e) {}
	}

	/**
	 * Case-insensitive lookup of a column by binding; when nothing matches it returns the last
	 * column examined, or null when the list is empty.
	 */
	private TableColumnField getTableColumnsFromAttributeBinding(String attributeBinding)
	{
		Iterator iter = listofTableColumns.iterator();
		TableColumnField tempField = null;
		while(iter.hasNext()){
			tempField = (TableColumnField)iter.next();
			if(tempField.getAttributeBinding().equalsIgnoreCase(attributeBinding))
			{
				return tempField;
			}
		}		
		return tempField;
	}
}
