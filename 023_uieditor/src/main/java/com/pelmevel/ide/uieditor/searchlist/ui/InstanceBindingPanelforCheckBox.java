/*
 * Builds an SWT dialog body where the user sets how many instances a check box widget has, a group
 * name and a name for each instance, then stores them on the screen field as a grouped property.
 * Typing a count rebuilds an instance table and a row of Save, OK and Cancel buttons. Each table
 * row has an editable text placed by a TableEditor. Save gathers the distinct non-empty row names
 * into a shared list and enables OK only when their number matches the count and a group name is
 * present. OK writes the list and group name to the field and closes the shell, while checking a
 * row records it as the default instance at once.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.CheckField;
import com.pelmevel.ide.uieditor.searchlist.model.GroupedRadioProperty;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchFieldsWizardPage;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class InstanceBindingPanelforCheckBox extends Composite {
	private Composite pnlRoot = null;

	/**
	 * Row name editors, one per table row, parallel to instances and editor and sized by the last
	 * parsed count.
	 */
	private Text[] txtforinstances = null;

	/**
	 * Distinct instance names; seeded from the stored group, rebuilt by Save and replaced by an
	 * empty list on each edit of the count.
	 */
	private ArrayList namesofInstance = new ArrayList();

	private Composite pnlNumberofInstances = null;
	
	private String widgetName = null;

	private Label lblWidgetName = null;

	private Label lblNumberofInstances = null;

	private Label lblGroupName = null;
	
	private Label lblwidgetNamefrmPanel = null;

	private Text txtNumberofInstances;

	private Text textGroupName = null;
	
	private TableItem[] instances = null;
	
	/**
	 * Set only when the parent is a Shell; OK and Cancel close the dialog only in that case.
	 */
	private Shell shell = null;
	
	private ScreenField screenField = null;
	
	private TableEditor[] editor = null;
	
	/**
	 * Loop counter kept as a field and used by createTableItems.
	 */
	private int i = 0;
	
	/**
	 * Duplicate flag for Save: 1 when the current row name is already in the list, 0 otherwise.
	 */
	private int count = 0;
	
	/**
	 * Row count from the last successful parse in createTableItems; it bounds the loops of the
	 * check listener.
	 */
	private int numberofItems = 0;
	
	/**
	 * Name of the stored default instance; its row starts checked when the table is prefilled.
	 */
	private String defaultInstance = null;
	
	/**
	 * Row index found checked by the last check event; it is kept between events.
	 */
	private int index;
 
	/** Table listing the instance names of the check box. */
	private Table table = null;

	private Composite pnlButtons = null;

	private Button btnSave = null;
	
	private Button btnOk = null;

	private Button btnCancel = null;
	
	/**
	 * Default Constructor.
	 * 
	 * @param parent
	 * @param style
	 * @param widgetName
	 * @param screenField
	 * @param page
	 */
	public InstanceBindingPanelforCheckBox(Composite parent, int style,String widgetName,ScreenField screenField
			,SearchFieldsWizardPage page) {
		super(parent, style);
		this.widgetName=widgetName;
		this.screenField=screenField;
		if(parent instanceof Shell){
			this.shell=(Shell)parent;
		}
		initialize();
	}

	private void initialize() {
		setLayout(new GridLayout());
		createPnlRoot();
		setSize(new Point(300, 200));
	}

	/**
	 * Called by createPnlButtons each time the button panel is rebuilt, so the listeners go on the
	 * new buttons; the old buttons are disposed with their panel.
	 */
	private void addListeners() {
		btnOk.addSelectionListener( new SelectionAdapter(){
            public void widgetSelected( SelectionEvent e ) {
            		GroupedRadioProperty instance=new GroupedRadioProperty();
                    instance.setInstanceNames(namesofInstance);
                    instance.setRadioName(widgetName);
                    // Spaces in the group name become underscores, e.g. "my group" is stored as
                    // "my_group".
                    if(textGroupName.getText()!=null){
                    	String grpname=textGroupName.getText();
                        String modifygrp=grpname.replaceAll(" ", "_");
                        instance.setGroupName(modifygrp);
                    }
                    // Only a widget type of 11 gets the property; for any other type the dialog
                    // closes without storing it.
                    if(screenField.getWidgetType()==11){
                    	((CheckField)screenField).setGroupedRadioProperty(instance);
                    }
                    if(shell!=null)
    					shell.dispose();
			}
		});
		
		btnCancel.addSelectionListener( new SelectionAdapter(){
            public void widgetSelected( SelectionEvent e ) {
            		// Cancel stores nothing, but a default instance chosen by checking a row has
            		// already been written to the field.
            		if(shell!=null)
           			shell.dispose();
			}
		});
		
		btnSave.addSelectionListener( new SelectionAdapter(){

			public void widgetSelected( SelectionEvent event ) {
				// Starts a new list on each press, so names from an earlier Save or from the
				// stored group are dropped.
				namesofInstance=new ArrayList();
				if(!YDEUtils.isVoid(txtNumberofInstances.getText())){
					// Reads the count text again rather than numberofItems and indexes
					// txtforinstances with it, so it relies on the rows having been built for this
					// same count.
					for(int i=0;i<Integer.parseInt(txtNumberofInstances.getText());i++){
						if(!YDEUtils.isVoid(txtforinstances[i].getText())){
							count=0;
							// Linear scan for an equal name, so a repeated name is kept once: for
							// rows "a", "b", "a" the list ends as ["a", "b"].
							if(!namesofInstance.isEmpty()){
								Iterator temp=namesofInstance.iterator();
								while(temp.hasNext()){
									String name=(String)temp.next();
									if(name.equals(txtforinstances[i].getText())){
							        	count=1;
							        	break;
		    						}else{
		    							count=0;
									}
							     }
							}
							if(count==0){
								namesofInstance.add(txtforinstances[i].getText());
							}
					 	
						}
					}
				}
				
				try{
					// OK is enabled only when every row holds a distinct non-empty name and a
					// group name is given; with count 3 and the list ["a", "b"], size 2 differs
					// from 3 and OK stays disabled. An unparsable count leaves OK in its current
					// state.
					if((namesofInstance.size()==Integer.parseInt(txtNumberofInstances.getText()))&& !YDEUtils.isVoid(textGroupName.getText())){
						btnOk.setEnabled(true);
					}else{
						btnOk.setEnabled(false);
					}
				}catch(NumberFormatException numberformatexception){
					
				}
				
			}
			
		});
	}

	/**
	 * Method createPnlRoot.
	 */
	private void createPnlRoot() {
		GridData rootLayoutData = new GridData();
		rootLayoutData.grabExcessHorizontalSpace = true;
		rootLayoutData.verticalAlignment = GridData.FILL;
		rootLayoutData.grabExcessVerticalSpace = true;
		rootLayoutData.horizontalAlignment = GridData.FILL;
		GridLayout rootLayout = new GridLayout();
		rootLayout.numColumns = 1;

		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayoutData(rootLayoutData);
		pnlRoot.setLayout(rootLayout);
		createPnlNumberofInstances();
		// Added after createPnlNumberofInstances, so the count set there while prefilling does not
		// fire it and the table is not built twice.
		txtNumberofInstances.addModifyListener( new ModifyListener() {

			public void modifyText( ModifyEvent e ) {
				// Any edit of the count discards collected names, so Save must be pressed again
				// before OK can be enabled. A new list is taken, so the stored names stay as they
				// are until OK.
				namesofInstance=new ArrayList();
				if (! YDEUtils.isVoid( txtNumberofInstances.getText()) ){
					try{
						// The old table and button panel are disposed before new ones are created;
						// the row Text editors are children of the table and are disposed with it.
						if (table != null) {
							table.dispose();
							pnlButtons.dispose();
							pnlRoot.layout();
						}
						createTable();
						createTableItems(txtNumberofInstances.getText());
						createPnlButtons();
						pnlRoot.layout(); 
					}catch(NumberFormatException ex){
						YDEUtils.log(ex);
					}
	            }
				
			}
		} );
	}

	/**
	 * Method createPnlNumberofInstances.
	 */
	private void createPnlNumberofInstances() {
		GridData txtGroupNameLayoutData = new GridData();
		txtGroupNameLayoutData.grabExcessHorizontalSpace = true;
		txtGroupNameLayoutData.verticalAlignment = GridData.CENTER;
		txtGroupNameLayoutData.horizontalAlignment = GridData.FILL;
		GridData lblGroupNameLayoutData = new GridData();
		lblGroupNameLayoutData.grabExcessHorizontalSpace = true;
		lblGroupNameLayoutData.verticalAlignment = GridData.CENTER;
		lblGroupNameLayoutData.horizontalAlignment = GridData.FILL;
		GridData txtNumberofInstancesLayoutData = new GridData();
		txtNumberofInstancesLayoutData.grabExcessHorizontalSpace = true;
		txtNumberofInstancesLayoutData.verticalAlignment = GridData.CENTER;
		txtNumberofInstancesLayoutData.horizontalAlignment = GridData.FILL;
		GridData lblWidgetNameValueLayoutData = new GridData();
		lblWidgetNameValueLayoutData.grabExcessHorizontalSpace = true;
		lblWidgetNameValueLayoutData.verticalAlignment = GridData.CENTER;
		lblWidgetNameValueLayoutData.horizontalAlignment = GridData.FILL;
		GridData lblWidgetNameLayoutData = new GridData();
		lblWidgetNameLayoutData.grabExcessHorizontalSpace = true;
		lblWidgetNameLayoutData.verticalAlignment = GridData.CENTER;
		lblWidgetNameLayoutData.horizontalAlignment = GridData.FILL;
		// Two-column grid: each label is followed by its value or input field.
		GridLayout panelLayout = new GridLayout();
		panelLayout.numColumns = 2;
		GridData pnlNumberofInstancesLayoutData = new GridData();
		pnlNumberofInstancesLayoutData.grabExcessHorizontalSpace = true;
		pnlNumberofInstancesLayoutData.verticalAlignment = GridData.CENTER;
		pnlNumberofInstancesLayoutData.grabExcessVerticalSpace = false;
		pnlNumberofInstancesLayoutData.horizontalAlignment = GridData.FILL;
		pnlNumberofInstances = new Composite(pnlRoot, SWT.NONE);
		pnlNumberofInstances.setLayoutData(pnlNumberofInstancesLayoutData);
		pnlNumberofInstances.setLayout(panelLayout);

		lblWidgetName = new Label(pnlNumberofInstances, SWT.NONE);
		lblWidgetName.setText(UieditorPlugin.getResourceString("WidgetNameLabel"));
		lblWidgetName.setLayoutData(lblWidgetNameLayoutData);
		
		lblwidgetNamefrmPanel = new Label(pnlNumberofInstances, SWT.NONE);
		lblwidgetNamefrmPanel.setText(widgetName);
		lblwidgetNamefrmPanel.setLayoutData(lblWidgetNameValueLayoutData);
		
		lblNumberofInstances = new Label(pnlNumberofInstances, SWT.NONE);
		lblNumberofInstances.setText(UieditorPlugin.getResourceString("NumberofInstances"));
		txtNumberofInstances = new Text(pnlNumberofInstances, SWT.BORDER);
		txtNumberofInstances.setLayoutData(txtNumberofInstancesLayoutData);
		lblGroupName = new Label(pnlNumberofInstances, SWT.NONE);
		lblGroupName.setText(UieditorPlugin.getResourceString("GroupNameLabel"));
		lblGroupName.setLayoutData(lblGroupNameLayoutData);
		textGroupName = new Text(pnlNumberofInstances, SWT.BORDER);
		textGroupName.setLayoutData(txtGroupNameLayoutData);
		
		
		
		// A field with a stored group opens with its count, group name, names and default instance
		// filled in and the table already built. screenField must be a CheckField here, as it is
		// cast without a check.
		if(((CheckField)screenField).getGroupofInstances()!=null){
			txtNumberofInstances.setText(String.valueOf(((CheckField)screenField).getGroupofInstances().getNumberofInstances()));
			String temp=((CheckField)screenField).getGroupofInstances().getGroupName();
			textGroupName.setText(temp);
			namesofInstance=((CheckField)screenField).getGroupofInstances().getInstanceNames();
			defaultInstance=((CheckField)screenField).getDefaultedInstanceName();
			createTable();
			createTableItems(txtNumberofInstances.getText());
			createPnlButtons();
			pnlRoot.layout();
		}
	}
	
	
	
	/**
	 * Builds one row per instance from the count text, each with a borderless Text placed in the
	 * name column by its own TableEditor, then adds the check listener to the table.
	 */
	private void createTableItems(String text) {
		try{
		if(!YDEUtils.isVoid(txtNumberofInstances.getText())){
			numberofItems=Integer.parseInt(text);
			instances = new TableItem[numberofItems];
			txtforinstances=new Text[numberofItems];
			editor=new TableEditor[numberofItems];
			
			i=0;
			while(i<numberofItems){
				instances[i] = new TableItem(table,0);
				editor[i]=new TableEditor(table);
				editor[i].horizontalAlignment=SWT.LEFT;
				editor[i].grabHorizontal=true;
				txtforinstances[i]=new Text(table,SWT.NONE);
				// Rows are prefilled only while namesofInstance still holds names, which after any
				// count edit it does not. If the count exceeds the stored names, get throws, the
				// catch below swallows it and the remaining rows are not built.
				if(((CheckField)screenField).getGroupofInstances()!=null && !namesofInstance.isEmpty()){
					txtforinstances[i].setText((String)namesofInstance.get(i));
					if(defaultInstance !=null && defaultInstance.equals(txtforinstances[i].getText())){
							instances[i].setChecked(true);
					}
				}
				
				
				// Column 1 is the instance name column; column 0 gets no text.
				editor[i].setEditor(txtforinstances[i],instances[i],1);
				
				i++;
			}
		}
		}catch(Exception e){
			
		}
		
		// Only one row may stay checked; the checked row becomes the default instance.
		table.addListener(SWT.Selection, new Listener() {
			  public void handleEvent(Event event) {
				  try{
				    if (!YDEUtils.isVoid(txtNumberofInstances.getText()) && event.detail == SWT.CHECK) {
				  
				    	// The lowest checked row wins: if row 0 is checked and the user then
				    	// checks row 2, index becomes 0 and row 2 is unchecked again. The default
				    	// name is written to the field at once, not on OK. When no row is checked,
				    	// index keeps its old value and nothing changes.
				    	for(int i=0;i<numberofItems;i++){
				    		if(instances[i].getChecked()){
				    			index=i;
				    			((CheckField)screenField).setDefaultedInstanceName(txtforinstances[i].getText());
				    			break;
				    		}
				    	}
				    	
				    	for(int i=0;i<numberofItems;i++){
				    		if( i!= index ){
				    			instances[i].setChecked(false);
				    		}
				    	}
				    }
				  }catch(Exception e){
						
				    }
				  }
			});
	}

/**
 * Creates the two-column check table in pnlRoot; SWT.CHECK gives each row its check box, and
 * SWT.SINGLE limits selection to one row.
 */
private void createTable() {
		GridData tableLayoutData = new GridData();
		tableLayoutData.grabExcessHorizontalSpace = true;
		tableLayoutData.verticalAlignment = GridData.FILL;
		tableLayoutData.grabExcessVerticalSpace = true;
		tableLayoutData.horizontalAlignment = GridData.FILL;
		table =new Table(pnlRoot,SWT.SINGLE | SWT.CHECK | SWT.V_SCROLL | SWT.BORDER);
		table.setHeaderVisible(true);
		table.setLayoutData(tableLayoutData);
		table.setLinesVisible(true);
		TableColumn instanceNumberColumn = new TableColumn(table, SWT.NONE);
		instanceNumberColumn.setText(UieditorPlugin
				.getResourceString("InstanceNumber"));
		instanceNumberColumn.setWidth(120);
		
		TableColumn instanceNameColumn = new TableColumn(table, SWT.NONE);
		instanceNameColumn.setText(UieditorPlugin
				.getResourceString("InstanceName"));
		instanceNameColumn.setWidth(200);
	}
	/**
	 * Method createPnlButtons.
	 */
	private void createPnlButtons() {

		GridData pnlButtonsLayoutData = new GridData();
		pnlButtonsLayoutData.grabExcessHorizontalSpace = true;
		pnlButtonsLayoutData.verticalAlignment = GridData.CENTER;
		pnlButtonsLayoutData.horizontalAlignment = GridData.FILL;
		GridData btnCancelLayoutData = new GridData();
		btnCancelLayoutData.horizontalAlignment = GridData.END;
		btnCancelLayoutData.grabExcessHorizontalSpace = false;
		btnCancelLayoutData.verticalAlignment = GridData.CENTER;
		GridData btnOkLayoutData = new GridData();
		btnOkLayoutData.horizontalAlignment = GridData.END;
		btnOkLayoutData.grabExcessHorizontalSpace = true;
		btnOkLayoutData.verticalAlignment = GridData.CENTER;
		GridData btnSaveLayoutData = new GridData();
		btnSaveLayoutData.horizontalAlignment = GridData.BEGINNING;
		btnSaveLayoutData.grabExcessHorizontalSpace = false;
		btnSaveLayoutData.verticalAlignment = GridData.CENTER;
		GridLayout buttonsLayout = new GridLayout();
		buttonsLayout.numColumns = 3;
		pnlButtons = new Composite(pnlRoot, SWT.NONE);
		pnlButtons.setLayout(buttonsLayout);
		pnlButtons.setLayoutData(pnlButtonsLayoutData);
		btnSave = new Button(pnlButtons, SWT.NONE);
		btnSave.setText(UieditorPlugin.getResourceString("Save"));
		btnSave.setLayoutData(btnSaveLayoutData);
		btnOk = new Button(pnlButtons, SWT.NONE);
		// OK starts disabled and only the Save listener can enable it.
		btnOk.setEnabled(false);
		btnOk.setText(UieditorPlugin.getResourceString("Ok"));	
		btnOk.setLayoutData(btnOkLayoutData);
		btnCancel = new Button(pnlButtons, SWT.NONE);
		btnCancel.setText(UieditorPlugin.getResourceString("Cancel"));
		btnCancel.setLayoutData(btnCancelLayoutData);
		addListeners();

	}
}
