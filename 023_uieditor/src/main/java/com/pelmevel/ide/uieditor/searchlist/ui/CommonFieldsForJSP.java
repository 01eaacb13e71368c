/*
 * An SWT panel that lets the user build a list of JSP parameter objects, either as name/value
 * pairs or as one free-text "complicated" parameter, shown in a two-column table through a JFace
 * TableViewer. The constructor builds all widgets before attaching listeners, because every
 * listener reads fields that only exist after initialize(). Add and Remove change the list held in
 * jspParmsList in place and then hand the same list back to the viewer. The checkbox picks which
 * text fields are enabled and which branch Add takes, and validateAddParemeter keeps Add enabled
 * only while the active mode's fields are filled.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.JSPParameters;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Panel for editing a list of JSP parameters, either as name/value pairs or
 * as complicated full parameter text.
 */

public class CommonFieldsForJSP extends Composite {

	private Composite composite = null;

	private Group group = null;
	private Composite compositeTable = null;

	private Label lblParamName = null;
	private Button btnIsComplicated = null;
	private Text txtParamName = null;
	private Text txtFullParam = null;
	private Label lblParamValue = null;
	private Text txtParamValue = null;
	private Table tblParamNameValues = null;
	private Composite compositeButtons = null;
	private Button btnAdd = null;
	private Button btnRemove = null;
	/**
	 * Replaced by the constructor argument, so the caller's list is the one that Add and Remove
	 * change.
	 */
	private List jspParmsList = new ArrayList();
	private TableViewer tblParamNameValuesViewer = null;

	/**
	 * Order matters: the listener methods dereference widgets created in initialize().
	 */
	public CommonFieldsForJSP(Composite parent, int style, List jspParmsList) {
		super(parent, style);
		this.jspParmsList=jspParmsList;
		initialize();
		addModifyListeners();
		addButtonEventListeners();
		addTableEventListeners();
	}




	/**
	 * Each edit in any of the three fields re-evaluates whether Add may be enabled.
	 */
	private void addModifyListeners()
	{
        txtParamName.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
				validateAddParemeter();
            }
        });

        txtParamValue.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
            	validateAddParemeter();
            }
        });
        
        txtFullParam.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
            	validateAddParemeter();
            }
        });        

	}

	
	/**
	 * Example: checkbox off, name "id" and value empty leaves Add disabled, and typing "5" as the
	 * value enables it. With the checkbox on, only the full-text field counts, whatever the name
	 * and value hold.
	 */
	private void validateAddParemeter()
	{
		if(! (btnIsComplicated.getSelection()) && (!YDEUtils.isVoid(txtParamName.getText()))  && (!YDEUtils.isVoid(txtParamValue.getText())))
		{
		  btnAdd.setEnabled(true);
		}
		else if ((btnIsComplicated.getSelection()) && (!YDEUtils.isVoid(txtFullParam.getText())))
		{
		  btnAdd.setEnabled(true);			
		}
		else
		{
		  btnAdd.setEnabled(false);			
		}
	}
	
	/**
	 * A selection enables Remove. A double-click only loads the selected entry into the edit
	 * fields and does not change the list.
	 */
	private void addTableEventListeners() {
		tblParamNameValues.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				btnRemove.setEnabled(true);
			}
		});

        tblParamNameValues.addMouseListener(new MouseAdapter() {
            
			public void mouseDoubleClick(MouseEvent e) {
          	 if (tblParamNameValues.getSelection().length > 0) {
             TableItem tempTableItem = tblParamNameValues.getSelection()[0];
             // TableViewer stores each row's element as the item data, so this is the list entry
             // itself.
             JSPParameters tempParameters = (JSPParameters) tempTableItem.getData();
			 // All three fields are cleared and disabled first, then only the fields of the
			 // entry's mode are enabled. setSelection on the checkbox does not fire its selection
			 // listener, so the enabling has to be done here.
			 txtParamName.setText("");
			 txtParamValue.setText("");
			 txtFullParam.setText("");	
			 txtParamName.setEnabled(false);
			 txtParamValue.setEnabled(false);
			 txtFullParam.setEnabled(false);
			 
			if(tempParameters.isComplicated())
			{
			   btnIsComplicated.setSelection(true);
			   txtFullParam.setText(tempParameters.getValue());	
			   txtFullParam.setEnabled(true);
			}
			else
			{
			  btnIsComplicated.setSelection(false);
			  txtParamName.setText(tempParameters.getName());
			  txtParamValue.setText(tempParameters.getValue());
			  txtParamName.setEnabled(true);
			  txtParamValue.setEnabled(true);
			}
          	}
          }
        });

	}

	/**
	 * Wires Add, Remove and the mode checkbox.
	 */
	private void addButtonEventListeners() {
		btnAdd.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {		
				// These checks repeat validateAddParemeter. A click with empty fields adds nothing
				// but still refreshes the table and clears the fields.
				if( btnIsComplicated.getSelection() && (!YDEUtils.isVoid(txtFullParam.getText())))
				{
					JSPParameters params = new JSPParameters(txtFullParam.getText(), true);
					jspParmsList.add(params);
				}
				else if( (!btnIsComplicated.getSelection()) && (!YDEUtils.isVoid(txtParamName.getText()))  && (!YDEUtils.isVoid(txtParamValue.getText())))
				{
			         JSPParameters params = new JSPParameters(txtParamName.getText(), txtParamValue.getText());
			         jspParmsList.add(params);					
				}
				
				// Resetting the texts afterwards fires the modify listeners, which disable Add
				// again until new input arrives.
				tblParamNameValues.clearAll();
				tblParamNameValuesViewer.setInput(jspParmsList);
				txtParamName.setText("");
				txtParamValue.setText("");
				txtFullParam.setText("");
			}
		});

		btnRemove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Nothing happens to the list without a selection. List.remove(Object) drops the
				// first element equal to the selected entry.
				if (tblParamNameValues.getSelection().length > 0) {
					TableItem tempTableItem = tblParamNameValues.getSelection()[0];
					JSPParameters jspParams = (JSPParameters)tempTableItem.getData();
					jspParmsList.remove(jspParams);
					tblParamNameValuesViewer.setInput(jspParmsList);
				}
				// Remove stays disabled until the next table selection, even if nothing was
				// removed.
				btnRemove.setEnabled(false);
				
			}
		});


		// Toggling disables all three fields and then enables those of the chosen mode before
		// re-validating Add.
		btnIsComplicated.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {	
				txtFullParam.setEnabled(false);
				txtParamName.setEnabled(false);
				txtParamValue.setEnabled(false);
				if(btnIsComplicated.getSelection())
				{
					txtFullParam.setEnabled(true);
				}
				else
				{
					txtParamName.setEnabled(true);
					txtParamValue.setEnabled(true);
				}
					
					validateAddParemeter();	
			}
		});
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// FillLayout lets the inner composite take the whole panel. The 300x200 size is only an
		// initial size.
		this.setLayout(new FillLayout());
		createComposite();
		this.setSize(new Point(300, 200));
	}

	/**
	 * This method initializes composite
	 * 
	 */
	private void createComposite() {
		composite = new Composite(this, SWT.NONE);
		composite.setLayout(new GridLayout());
		// In the one-column GridLayout the call order sets the vertical order: field group, then
		// buttons, then table.
		createGroup();
		createCompositeButtons();
		createCompositeTable();
	}

	/**
	 * This method initializes group
	 * 
	 */
	private void createGroup() {
		// In the four-column grid the checkbox spans the first row. The name label and text take
		// columns 1 and 2, and the multi-line full-text field takes columns 3 and 4 across two
		// rows. The value label and text therefore fill columns 1 and 2 of the next row, beside
		// the full-text field.
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.CENTER;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = true;
		gridData4.verticalAlignment = GridData.FILL;
		gridData4.horizontalSpan = 2;
		gridData4.verticalSpan = 2;		
		GridData gridData5 = new GridData();
		gridData5.horizontalSpan = 4;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = false;
		gridData.verticalAlignment = GridData.CENTER;
		group = new Group(composite, SWT.NONE);
		group.setLayoutData(gridData);
		group.setLayout(gridLayout);
	
		btnIsComplicated = new Button(group, SWT.CHECK);
		btnIsComplicated.setText("Is Complicated?");
		btnIsComplicated.setLayoutData(gridData5);
		lblParamName = new Label(group, SWT.NONE);
		lblParamName.setText(UieditorPlugin.getResourceString("Name"));
		txtParamName = new Text(group, SWT.BORDER);
		txtParamName.setLayoutData(gridData2);
		txtFullParam = new Text(group, SWT.MULTI|SWT.BORDER|SWT.WRAP|SWT.H_SCROLL|SWT.V_SCROLL);
		txtFullParam.setLayoutData(gridData4);
		lblParamValue = new Label(group, SWT.NONE);
		lblParamValue.setText(UieditorPlugin.getResourceString("Value"));
		txtParamValue = new Text(group, SWT.BORDER);
		txtParamValue.setLayoutData(gridData3);
	
	}

	private void createCompositeTable() {
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		compositeTable = new Composite(composite, SWT.NONE);
		compositeTable.setLayout(new FillLayout());
		createTblParamNameValues();
		compositeTable.setLayoutData(gridData1);
	}

	/**
	 * This method initializes table
	 * 
	 */
	private void createTblParamNameValues() {
		// FULL_SELECTION highlights the whole row, so a click anywhere in a row selects its entry
		// for Remove or double-click.
		tblParamNameValues = new Table(compositeTable, SWT.FULL_SELECTION
				| SWT.BORDER);
		tblParamNameValues.setHeaderVisible(true);
		tblParamNameValues.setLinesVisible(true);

		TableColumn tblColParamNam = new TableColumn(tblParamNameValues,
				SWT.NONE);
		tblColParamNam.setText(UieditorPlugin
				.getResourceString("Name"));
		tblColParamNam.setWidth(200);
		TableColumn tblColParamValue = new TableColumn(tblParamNameValues,
				SWT.NONE);
		tblColParamValue.setWidth(200);
		tblColParamValue.setText(UieditorPlugin
				.getResourceString("Value"));

		// We will call the method to create the viewer
		createTableParamNameValuesViewer();

	}

	/**
	 * This method initializes the TableViewer: sets content and label provider
	 * for the table and its input.
	 */

	private void createTableParamNameValuesViewer() {
		// The content and label providers decide how the list's entries become rows and the two
		// column texts.
		tblParamNameValuesViewer = new TableViewer(tblParamNameValues);
		tblParamNameValuesViewer
				.setContentProvider(new ParamNameValueContentProvider());
		tblParamNameValuesViewer
				.setLabelProvider(new ParamNameValueLabelProvider());
		tblParamNameValuesViewer.setInput(jspParmsList);

	}

	/**
	 * END alignment puts the Add and Remove buttons at the right edge above the table. Remove
	 * starts disabled because no row is selected.
	 */
	private void createCompositeButtons() {
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.END;
		gridData4.verticalAlignment = GridData.CENTER;
		compositeButtons = new Composite(composite, SWT.NONE);
		compositeButtons.setLayout(new RowLayout());
		compositeButtons.setLayoutData(gridData4);
		btnAdd = new Button(compositeButtons, SWT.NONE);
		btnAdd.setText(UieditorPlugin.getResourceString("Add"));
		btnRemove = new Button(compositeButtons, SWT.NONE);
		btnRemove.setText(UieditorPlugin.getResourceString("Remove"));
		btnRemove.setEnabled(false);
	}

	/**
	 * Re-feeds the viewer with the current list, for example after the list was changed outside
	 * this panel.
	 */
	public void populateScreenData() {
		tblParamNameValuesViewer.setInput(jspParmsList);

	}

	/**
	 * Only the display is emptied. jspParmsList keeps its contents, so the next Add or
	 * populateScreenData() shows that list again. The checkbox is unchecked without firing its
	 * listener, so field enablement is left unchanged.
	 */
	public void clearAllFields() {
		txtParamName.setText("");
		txtParamValue.setText("");
		txtFullParam.setText("");
		btnIsComplicated.setSelection(false);
		tblParamNameValuesViewer.setInput(new ArrayList());
	}
	
	/**
	 * Passing true enables the group's children, both buttons and the table; false disables them.
	 * Enabling turns on all three text fields and Add whatever the current mode and field
	 * contents.
	 */
	public void setFieldsEnabled(boolean disable)
	{
		Control[] controlArray = group.getChildren();
		setControlsEnabled(controlArray,disable);
		btnAdd.setEnabled(disable); 
		btnRemove.setEnabled(disable); 
		tblParamNameValues.setEnabled(disable);
	}
	
	/**
	 * Switches the panel to the given list, so later Add and Remove change that list. It resets
	 * Remove, the checkbox and the full-text field to name/value mode. The name and value fields
	 * keep their current enablement.
	 */
	public void populateScreenData(List jspParmsList) {
		btnRemove.setEnabled(false);		
		txtFullParam.setEnabled(false);			
		btnIsComplicated.setSelection(false);		
		this.jspParmsList = jspParmsList;
		tblParamNameValuesViewer.setInput(jspParmsList);
	}
	
	/**
	 * Only Text, Label, Combo, Table and Button children are changed. Any other control type, such
	 * as a nested Composite, is skipped.
	 */
	private void setControlsEnabled(Control[] controlArray,boolean enable)
	{
		Text tempText;
		Label tempLabel;
		Combo tempCombo;
		Table tempTable;
		Button tempButton;
		int size=controlArray.length;
		for(int i=0;i<size;i++)
		{
			if(controlArray[i] instanceof Text )
			{
				tempText = (Text) controlArray[i];
				tempText.setEnabled(enable);
			}
			else if(controlArray[i] instanceof Label )
			{
				tempLabel = (Label) controlArray[i];
				tempLabel.setEnabled(enable);
			}
			else if(controlArray[i] instanceof Combo )
			{
				tempCombo =(Combo) controlArray[i];
				tempCombo.setEnabled(enable);
			}
			else if(controlArray[i] instanceof Table )
			{
				tempTable = (Table) controlArray[i];
				tempTable.setEnabled(enable);
			}
			else if(controlArray[i] instanceof Button )
			{
				tempButton = (Button) controlArray[i];
				tempButton.setEnabled(enable);
			}
		}
	}

}
