package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.GroupedRadioProperty;
import com.pelmevel.ide.uieditor.searchlist.model.RadioField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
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

/**
 * This class creates a table for instancesBindingPanel and provides methods and
 * option for  setting the properties for radio button group and also
 * provides save option for instances added to the table to be stored.
 */

public class InstancesBindingPanel extends Composite {
	
    private Composite pnlRoot = null;
	private Text[] txtforinstances = null;
	private ArrayList namesofInstance  = new ArrayList();
	private Composite pnlNumberofInstances = null;
	private String widgetName = null;
	private Label lblWidgetName = null;
	private Label lblNumberofInstances = null;
	private Label lblwidgetNamefrmPanel = null;
	private Text txtNumberofInstances;
	private TableItem[] instances = null;
	private Shell shell = null;
	private ScreenField screenField = null;
	private TableEditor[] editor = null;
	private int i = 0;
	private int count = 0;
	private int numberofItems = 0;
	private String defaultInstance = null;
	private int index;
	
	
	private Table table = null;
	private Composite pnlButtons = null;
	private Button btnSave = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	private SearchListScreen screenData = null;
	/**
	 * Creates the panel for the given radio widget and initializes it.
	 */
	public InstancesBindingPanel(
				Composite parent, 
				int style, 
				String widgetName, 
				ScreenField screenField, 
				SearchFieldsWizardPage page,
				SearchListScreen screenData) {
		
		super(parent, style);
		this.widgetName = widgetName;
		this.screenField = screenField;
		this.screenData = screenData;
		// Only a Shell parent is kept, and Ok and Cancel close only that Shell; under any other
		// parent they do not close anything.
		if(parent instanceof Shell){
			shell  = (Shell)parent;
		}
		initialize();
	}
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setLayout(new GridLayout());
		createPnlRoot();
		// The panel is given a fixed starting size of 300 by 200 pixels.
		this.setSize(new Point(300, 200));
		
	}
	
	/**
	 * This method will add all the listeners to the buttons
	 */
	private void addListeners(){
		
		// listener are added to the button ok to save the table
		btnOk.addSelectionListener(new SelectionAdapter(){
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e){
					GroupedRadioProperty instance = ((RadioField)screenField).getGroupofInstances();
					instance.setInstanceNames(namesofInstance);
					instance.setRadioName(widgetName);
				// Widget type 10 is the one case where the grouped property is written back to the
				// field; for other types only the property object itself is updated.
				if(screenField.getWidgetType() == 10){
					((RadioField)screenField).setGroupedRadioProperty(instance);
				}
					
					// Every entry is also published to the screen's properties, keyed by its
					// bundle key with spaces turned into underscores.
					for(int i=0; i< namesofInstance.size(); i++){
						RadioInstancesModel model = 	(RadioInstancesModel)namesofInstance.get(i);
						screenData.getProperties().put(model.getBundleKey().replace(' ','_'),model.getBundleValue());
					}
					if(shell!=null){
						// The dialog closes only when it is hosted directly in a Shell and the
						// stored entries match the typed count; otherwise Ok keeps the panel open.
						if((((RadioField)screenField).getGroupofInstances() != null) &&
								(namesofInstance.size()== Integer.parseInt(txtNumberofInstances.getText()))){
							
					shell.dispose();
					
						}
				}
				
			}
		});
		
		
		// listener is added to the cancel button
		btnCancel.addSelectionListener(new SelectionAdapter(){
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e){
				
				if(shell!=null){
					
					shell.dispose();
					
				}
			}
		});
		
		
			
		// listener is added to the save button
		btnSave.addSelectionListener(new SelectionAdapter(){
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent event){
				// The entries are collected again from the rows, so a renamed key replaces its
				// old entry.
				namesofInstance = new ArrayList();
				if (!YDEUtils.isVoid(txtNumberofInstances.getText())) {
					
					// the first if loop checks whether the user has changed a
					// choice
					// if the new one already exists in the arraylist of namesofinstances
					// it will replace the old one with new one
					for (int i = 0; i < Integer.parseInt(txtNumberofInstances.getText()) * 3; i++) {
						
						RadioInstancesModel radioInstance = new RadioInstancesModel();
						
						// A row whose key field is empty is skipped as a whole, value fields
						// included.
						if (YDEUtils.isVoid(txtforinstances[i].getText())) {
							i += 2;
						} else {
							// count is a field shared across rows; it is reset for each row and
							// set only when a stored entry matches.
							count = 0;
							if (!namesofInstance.isEmpty()) {
								
								Iterator temp = namesofInstance.iterator();
								while (temp.hasNext()) {
									
									RadioInstancesModel name = (RadioInstancesModel) temp.next();
									// Matching is done on the field text with spaces replaced by
									// underscores, the same form in which keys are stored.
									if (name.getBundleKey().equals(txtforinstances[i].getText().replace(' ', '_'))) {
										count = 1;
										String bundleKey = txtforinstances[i].getText();
										bundleKey = bundleKey.replace(' ', '_');

										name.setBundleKey(bundleKey);
										name.setBundleValue(txtforinstances[++i].getText());
										name.setActualValue(txtforinstances[++i].getText());
										break;
									}
								}
							}
							if (count == 0) {

								String bundleKey = txtforinstances[i].getText();
								bundleKey = bundleKey.replace(' ', '_');

								radioInstance.setBundleKey(bundleKey);
								radioInstance.setBundleValue(txtforinstances[++i].getText());
								radioInstance.setActualValue(txtforinstances[++i].getText());
								
								namesofInstance.add(radioInstance);
								
							}
							
						}
						
					}
				}
	

				
				try {
					// Ok is enabled only when the stored list holds exactly as many entries as the
					// number typed; a non-numeric count leaves Ok in its current state.
					if (namesofInstance.size() == (Integer.parseInt(txtNumberofInstances.getText()))) {
						btnOk.setEnabled(true);
					}
					
					else{
						
						btnOk.setEnabled(false);
					}
				} catch (NumberFormatException ex) {
				}
				
			}
		});
		
		
		
	}
	
	//This method creates a panel ,sets the layout and layout data for the panel 
	private void createPnlRoot(){
		GridData rootData = new GridData();
		rootData.grabExcessHorizontalSpace = true;
		rootData.verticalAlignment = GridData.FILL;
		rootData.grabExcessVerticalSpace = true;
		rootData.horizontalAlignment = GridData.FILL;
		
		GridLayout rootLayout= new GridLayout();
		rootLayout.numColumns =1;
	
		pnlRoot= new Composite(this,SWT.NONE);
		pnlRoot.setLayoutData(rootData);
		pnlRoot.setLayout(rootLayout);
		
		createPnlNumberofInstances();
		
		// listener is added to the text box in which number of instances has to be given
		
		txtNumberofInstances.addModifyListener(new ModifyListener() {
				
				public void modifyText(ModifyEvent e) {
					
					// Any change to the count discards the entries gathered so far, so Save must
					// be pressed again before Ok can be enabled.
					namesofInstance.clear();
					
					if (!YDEUtils.isVoid(txtNumberofInstances.getText())) {
						try {
							
							//an already created table is disposed together with its buttons
							if(table!=null){
							
								// The old table and button panel are disposed before new ones are
								// built; otherwise each edit would stack another table and another
								// set of buttons under the root panel.
								table.dispose();
								pnlButtons.dispose();
								pnlRoot.layout();
								
							}
							
							//creates a table
							createTable();
							
							// adds the tablieItems to the table
							createTableItems(txtNumberofInstances.getText());
								
							//adds save, ok and cancel buttons to the panel.
							createPnlButtons();
								
							//the panel is laid out after all the addition of items to the panel
							pnlRoot.layout();
					
					
					} catch (NumberFormatException ex) {
						YDEUtils.log(ex);
					}
				}
			}
		});
}
	
	
	//This method creates a panel for number of instances ,sets the layout and layout data for the panel 
	private void createPnlNumberofInstances(){
		
		GridData temp = new GridData();
		temp.grabExcessHorizontalSpace = true;
		temp.verticalAlignment = GridData.CENTER;
		temp.horizontalAlignment = GridData.FILL;
		
		GridData temp1 = new GridData();
		temp1.grabExcessHorizontalSpace = true;
		temp1.verticalAlignment = GridData.CENTER;
		temp1.horizontalAlignment = GridData.FILL;
		
		GridData number_text_form = new GridData();
		number_text_form.grabExcessHorizontalSpace = true;
		number_text_form.verticalAlignment = GridData.CENTER;
		number_text_form.horizontalAlignment = GridData.FILL;
		
		GridData value_text_form = new GridData();
		value_text_form.grabExcessHorizontalSpace = true;
		value_text_form.verticalAlignment = GridData.CENTER;
		value_text_form.horizontalAlignment = GridData.FILL;
		
		GridData label_text_form = new GridData();
		label_text_form.grabExcessHorizontalSpace = true;
		label_text_form.verticalAlignment = GridData.CENTER;
		label_text_form.horizontalAlignment = GridData.FILL;
		
		
		// grid is laid out for the panel number of instances
		GridLayout numberPanelLayout = new GridLayout();
		numberPanelLayout.numColumns = 2;
		
		
		GridData numberPanelData = new GridData();
		numberPanelData.grabExcessHorizontalSpace = true;
		numberPanelData.verticalAlignment = GridData.CENTER;
		numberPanelData.grabExcessVerticalSpace = false;
		numberPanelData.horizontalAlignment = GridData.FILL;
		
	
		pnlNumberofInstances = new Composite(pnlRoot, SWT.NONE);
		pnlNumberofInstances.setLayoutData(numberPanelData);
		pnlNumberofInstances.setLayout(numberPanelLayout);
		
		
		// label is created to have the information about the widget for which instance has to be given
		
		lblWidgetName = 	new Label(pnlNumberofInstances,SWT.NONE);
		lblWidgetName.setText(UieditorPlugin.getResourceString("WidgetNameLabel"));
		lblWidgetName.setLayoutData(label_text_form);
		
		
		lblwidgetNamefrmPanel = 	new Label(pnlNumberofInstances,SWT.NONE);
		lblwidgetNamefrmPanel.setText(widgetName);
		lblwidgetNamefrmPanel.setLayoutData(value_text_form);
		
		
		//label to display that an textbox is there for giving  absolute numger of instances 
		lblNumberofInstances = 	new Label(pnlNumberofInstances,SWT.NONE);
		lblNumberofInstances.setText(UieditorPlugin.getResourceString("NumberofInstances"));
		
		//textform to give the number of instances.
		txtNumberofInstances = new Text(pnlNumberofInstances,SWT.BORDER);
		txtNumberofInstances.setLayoutData(number_text_form);
		
		// When a count was saved earlier, the table is rebuilt at once from the stored names and
		// default instance instead of waiting for the count to be edited.
		if (((RadioField)screenField).getGroupofInstances().getNumberofInstances()>0){
				
			txtNumberofInstances.setText(String.valueOf(((RadioField)screenField).getGroupofInstances().getNumberofInstances()));
			// The panel works on a copy of the list held by the grouped property, so it changes
			// only when Ok is pressed. Save builds new entries, so the stored ones are never edited.
			namesofInstance = new ArrayList(((RadioField)screenField).getGroupofInstances().getInstanceNames());
			defaultInstance = ((RadioField)screenField).getDefaultedInstanceName();
			
			// the table is created and added to the panel
						createTable();
			
			// the tableItems are added to the tableItems and a textform is added to each of the items 
						createTableItems(txtNumberofInstances.getText());
			
						// the buttons are added to the panel
						createPnlButtons();
						//the panel is laid out after addition of table and buttons to the panels.
						pnlRoot.layout();
					
						
				}
	}
	
/*This method creates and adds tableItems to the table, a textform is added to each of the tableItems for giving the values for instances ,
 * 
 *  for each tableItem a row is created which correspond to the number of instances to be given. 
 *   */
	private void createTableItems(String text) {
		
		
		try{
			
			if(!YDEUtils.isVoid(txtNumberofInstances.getText())){
			
				
				// numberofItems, instances, txtforinstances and editor are replaced together here;
				// the Save and selection handlers index them by the same count, so they must stay
				// in step.
				numberofItems = Integer.parseInt(text);
				
				instances = new TableItem[numberofItems];
				
				// Three slots per row, e.g. a count of 4 gives 12 Text fields and 12 editors.
				txtforinstances = new Text[numberofItems*3];
				editor = new TableEditor[numberofItems*3];
				for(i = 0; i< numberofItems;i++){
					instances[i] = new TableItem(table,SWT.NONE);
					
					for(int j = 0;j<3;j++){
					
					editor[3*i+j] = new TableEditor(table);
					editor[3*i+j].horizontalAlignment = SWT.LEFT;
					editor[3*i+j].grabHorizontal = true;
					txtforinstances[3*i+j] = new Text(table,SWT.NONE);
					// Editor columns start at 1 because column 0 holds the instance number and the
					// check box.
					editor[3*i+j].setEditor(txtforinstances[3*i+j],	instances[i], j+1);
					}
				}
				if(((RadioField)screenField).getGroupofInstances().getNumberofInstances()>0 && !namesofInstance.isEmpty()){
					// Restores saved entries three slots per row, with i/3 selecting the model;
					// the two ++i calls leave i on the row's last slot, so i-2 is the key slot and
					// (i-2)/3 the row.
					for(int i = 0; i < numberofItems*3;i++){
						// If the saved list holds fewer entries than the typed count, get throws
						// here, and the catch below ends the restoring silently, leaving the
						// remaining rows empty.
						RadioInstancesModel modelRetrieved =(RadioInstancesModel) namesofInstance.get(i/3);
						
						txtforinstances[i].setText(modelRetrieved.getBundleKey());
						txtforinstances[++i].setText(modelRetrieved.getBundleValue());
						txtforinstances[++i].setText(modelRetrieved.getActualValue());
		
						// The row whose key equals the stored default instance name starts
						// checked.
						if((defaultInstance!=null)&&(defaultInstance.equals(txtforinstances[i-2].getText()))	){
							
							instances[(i-2)/3].setChecked(true);
						}
					}
				}
			}
		}
		catch (Exception e) {
		
		}
		
		
		// a listener is added to the table to check whether an item has been checked or not
		
		
		table.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				
				try {
					
					if ((!YDEUtils.isVoid(txtNumberofInstances.getText()))
							&& (event.detail == SWT.CHECK)) {

						// the checked item is stored in the index
						// all items other than that index are unchecked;
						for (int i = 0; i < numberofItems; i++) {

							if (instances[i] == event.item && instances[i].getChecked()) {

								// index keeps the row just checked; because it is a field, it
								// survives between events and is reused when a row is
								// unchecked.
								index = i;
								((RadioField)screenField).setDefaultedInstanceName(txtforinstances[3*i].getText());
								break;
							}
						}
						// to get a single default instance
						for (int i = 0; i < numberofItems; i++) {
							// Clearing every other row keeps at most one default instance,
							// emulating a radio choice in a check table.
							if (i != index)
								instances[i].setChecked(false);
						}
					}
					
						
					
				
			}
			catch(Exception e) {}
											
				
				
			}
		
	});
	
	
}
	
	
	//this method creates a checkbox table with the columns instance number,
	// instance name, instance bundle value and actual value
private void createTable() {
	
		
		GridData tableData = new GridData();
		tableData.grabExcessHorizontalSpace = true;
		tableData.verticalAlignment = GridData.FILL;
		tableData.grabExcessVerticalSpace = true;
		tableData.horizontalAlignment = GridData.FILL;
	 
		// SWT.CHECK gives each row a check box, used to mark the single default instance.
		table = new Table(pnlRoot, 	SWT.CHECK
									|SWT.V_SCROLL
									|SWT.BORDER
									|SWT.SINGLE);
		
		table.setHeaderVisible(true);
		table.setLayoutData(tableData);
		table.setLinesVisible(true);
		
		TableColumn instanceNumberColumn = new TableColumn(table, SWT.NONE);
		instanceNumberColumn.setText(UieditorPlugin.getResourceString("InstanceNumber"));
		instanceNumberColumn.setWidth(120);
		
		TableColumn instanceNameColumn = new TableColumn(table, SWT.NONE);
		instanceNameColumn.setText(UieditorPlugin.getResourceString("InstanceName"));
		instanceNameColumn.setWidth(200);
		
		TableColumn bundleValueColumn = new TableColumn(table, SWT.NONE);
		bundleValueColumn.setText(UieditorPlugin.getResourceString("InstanceBundleValue"));
		bundleValueColumn.setWidth(120);
		
		TableColumn valueColumn = new TableColumn(table, SWT.NONE);
		valueColumn.setText(UieditorPlugin.getResourceString("InstanceValue"));
		valueColumn.setWidth(120);
		
}
private void createPnlButtons() {
		
		GridData buttonsPanelData = new GridData();
		buttonsPanelData.grabExcessHorizontalSpace = true;
		buttonsPanelData.verticalAlignment = GridData.CENTER;
		buttonsPanelData.horizontalAlignment = GridData.FILL;
	
		GridData cancelData = new GridData ();
		cancelData.horizontalAlignment = GridData.END;
		cancelData.grabExcessHorizontalSpace = false;
		cancelData.verticalAlignment = GridData.CENTER;
	
		GridData okData = new GridData();
		okData.horizontalAlignment = GridData.END;
		okData.grabExcessHorizontalSpace = true;
		okData.verticalAlignment = GridData.CENTER;	
	
		GridData saveData = new GridData ();
		saveData.horizontalAlignment = GridData.BEGINNING;
		saveData.grabExcessHorizontalSpace = false;
		saveData.verticalAlignment = GridData.CENTER;
		
		GridLayout buttonsLayout = new GridLayout();
		buttonsLayout.numColumns = 3;
		
		pnlButtons = new Composite(pnlRoot, SWT.NONE);
		pnlButtons.setLayout(buttonsLayout);
		pnlButtons.setLayoutData(buttonsPanelData);
	
		btnSave = new Button(pnlButtons, SWT.NONE);
		btnSave.setText(UieditorPlugin.getResourceString("Save"));
		btnSave.setLayoutData(saveData);
	
		btnOk = new Button(pnlButtons, SWT.NONE);
		// Ok starts disabled until a Save leaves as many stored entries as the typed count.
		btnOk.setEnabled(false);
		btnOk.setText(UieditorPlugin.getResourceString("Ok"));
		btnOk.setLayoutData(okData);
	
		btnCancel = new Button(pnlButtons, SWT.NONE);
		btnCancel.setText(UieditorPlugin.getResourceString("Cancel"));
		btnCancel.setLayoutData(cancelData);
	
		// Listeners are attached each time the buttons are created, because the previous buttons
		// are disposed along with their listeners.
		addListeners();

}
	
}
