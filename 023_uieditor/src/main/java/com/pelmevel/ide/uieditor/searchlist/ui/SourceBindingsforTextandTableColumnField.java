/*
 * Builds a form for editing one screen field's bindings: default source and target binding, a
 * binding key and value, and, for amount text fields, a currency API namespace and a currency
 * binding. The constructor first lays out a two-column grid filled from the field's stored values.
 * It then works out which scratch-area command entry matches the field's source-binding namespace.
 * That entry and its output XML name are handed to the multiple-bindings dialog opened by the
 * Lookup button. OK copies the form back into the field, adds the key/value pair to the root
 * screen's properties when both are given, and disposes the parent when it is a Shell. The
 * currency row is always shown, but its controls work only for amount fields when a
 * getCurrencyList command entry exists.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.SearchListUtils;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SourceBindingsforTextandTableColumnField extends Composite {

	private Composite pnlRoot = null;
	/**
	 * Set only when the parent is a Shell; the OK handler disposes it after saving, and when it is
	 * null nothing here closes the form.
	 */
	private Shell shell = null;
	private Label lblKey = null;
	private ScreenField screenField = null;
	/**
	 * Holds the latest dialog opened by the Lookup button; each click replaces it.
	 */
	private YDEDialog dialog;

	private SearchListScreen screenData = null;

	private Text txtKey = null;
	/**
	 * The command entry whose namespace matches this field's source binding, found by getFilePath;
	 * it stays null when nothing matches or the widget type is not handled there.
	 */
	private APIServiceNameHelper helper = null;

	private Label lblValue = null;

	/**
	 * Output XML name of the matched entry; it is set only on an output-namespace match, so it
	 * stays null for input bindings even when helper is found.
	 */
	private String filepath = null;

	private Text txtValue = null;

	private Label lblSourceBindingsSelection = null;

	private Button btnSourceBindings = null;

	private Button btnOk = null;

	private Label lblDefaultSourceBinding = null;

	private Text txtDefaultSourceBinding = null;

	private Label lblDefaultTargetBinding = null;

	private Text txtDefaultTargetBinding = null;

	/**
	 * Maps each command entry's output namespace to that entry, so the currency-binding picker can
	 * turn the model combo's text back into an entry. createValuesForCurrencyModelCombo replaces
	 * it; it stays empty for non-amount fields.
	 */
	private Hashtable commandLookup = new Hashtable();

	private Combo cmbCurrencyModel = null;

	private Label lblCurrencyBinding = null;

	private Button btnCurrencyBinding = null;

	private Text txtCurrencyBinding = null;

	private GridData txtCurrencyBindingData = null;

	/**
	 * Shared by all three currency-row labels, so setting exclude or the 120-pixel width on it
	 * affects each of them.
	 */
	private GridData lblCurrencyBindingData = null;

	private GridData btnCurrencyBindingData = null;
	/**
	 * Shared by both currency combos, so both get the 150-pixel width hint.
	 */
	private GridData cmbCurrencyModelData = null;

	private Label lblCurrencyModel = null;

	private Combo cmbCurrencyAPINS = null;

	private Label lblCurrencyAPINS = null;


	/**
	 * Widgets and listeners are created before getFilePath runs; this works because the Lookup
	 * listener reads helper and filepath only when it is clicked.
	 */
	public SourceBindingsforTextandTableColumnField(Composite parent, int style,SearchListScreen screenData,ScreenField screenField) {
		super(parent, style);
		this.screenData = screenData;
		this.screenField = screenField;
		if(parent instanceof Shell){
			shell = (Shell)parent;
		}
		initialize();
		getFilePath();		
	}
	/**
	 * Works out the namespace of the source binding and keeps the first command entry that matches
	 * it. Widget types 17, 5, 1 and 12 use the field's own binding, and type 13 uses the list
	 * screen's table field. An input namespace is compared with getNamespace and leaves filepath
	 * null; any other namespace is compared with getOutputNamespace and also sets filepath.
	 */
	private void getFilePath(){
		boolean isInput = false;
		String sourceBinding = null;
		String nameSpace = null;
		if(screenField.getWidgetType() == 17 || screenField.getWidgetType() == 5 ||
				screenField.getWidgetType() == 1 || screenField.getWidgetType() == 12 ){

			String templateType= screenData.getRootScreenData().getTemplateType();
			// For the two details-view templates the namespace runs from two characters after the
			// colon up to the next slash: in "xml:/Order/@No" the colon is at 3, substring(5) is
			// "Order/@No", and cutting at the slash gives "Order".
			if((templateType !=null && "JSP Details View".equals(templateType)) || ("RCP Details Wizard Page".equals(templateType))){
				sourceBinding = screenField.getSourceBinding();						
				int indexofColon = sourceBinding.indexOf(':');						
				nameSpace = sourceBinding.substring(indexofColon + 2);						
				int indexofSeperator = nameSpace.indexOf('/');
				nameSpace = nameSpace.substring(0, indexofSeperator);
				
			}
			else{
				sourceBinding = screenField.getSourceBinding();						
				int indexofColon = sourceBinding.indexOf(':');
				
				nameSpace = sourceBinding.substring(0, indexofColon);
				// Namespaces no longer than five characters are used as they are.
				if(indexofColon > 5 && nameSpace.substring(indexofColon-5,indexofColon).equals("input")){
					nameSpace = nameSpace.substring(0, indexofColon - 6);
					isInput = true;
				}
			}
			
			
		}if(screenField.getWidgetType() == 13){
			sourceBinding = screenData.getListScreen().getTableField().getSourceBinding();
			nameSpace = getNamespaceForTableField(sourceBinding);
		}
		List listofApiServiceNames = screenData.getScratchArea().getCommandEntries();
		Iterator iter = listofApiServiceNames.iterator();
		// The loop stops at the first match, so later entries with the same namespace are ignored.
		while(iter.hasNext()){
			APIServiceNameHelper tempHelper = (APIServiceNameHelper)iter.next();
			if(isInput){
			if(tempHelper.getNamespace().equals(nameSpace)){
				helper = tempHelper;
				break;
			}
			}
			else{
				if(tempHelper.getOutputNamespace().equals(nameSpace)){
					helper = tempHelper;						
					filepath = helper.getOutputXMLName();
					break;
					}
				}
			}
	}
	
	/**
	 * Drops the first character and returns the text up to the next slash, so "/Orders/Order"
	 * gives "Orders"; a slash must follow the first character.
	 */
	private String getNamespaceForTableField(String sourceBinding) {
		String tempSourceBinding = sourceBinding.substring(1);
		int indexOfSlash = tempSourceBinding.indexOf("/");
		String nameSpace = tempSourceBinding.substring(0, indexOfSlash);				
		return nameSpace;
	}


	/**
	 * createPnlRoot must run before addListeners, which uses the buttons it creates.
	 */
	private void initialize() {
		this.setLayout(new FillLayout());
		createPnlRoot();
		addListeners();
		
		this.setSize(new Point(400, 200));

	}
	private void addListeners(){
		btnSourceBindings.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// The dialog is parented on the IDE shell, not on this form's shell, and receives
				// the helper and file path that getFilePath resolved.
				dialog = new YDEDialog(YDEUtils.getIDEShell());
				
				MultipleSourceBindingsPanel panel = new MultipleSourceBindingsPanel(dialog.getShell(), SWT.NONE,screenData,screenField,helper,filepath);
				dialog.open(UieditorPlugin.getResourceString("Multiple SourceBindings"),  
						UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID,"/icons/binding.gif").createImage(true), panel, 400, 250) ;


			}}

		);
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				try{
					// Currency values are written only when their controls are enabled;
					// disableCurrencyBinding turns them off, so fields without live currency
					// controls keep whatever currency values they already had.
					if(txtCurrencyBinding != null && txtCurrencyBinding.getEnabled()){
						screenField.setCurrencyBinding(txtCurrencyBinding.getText())  ;
					}

					if(cmbCurrencyAPINS != null && cmbCurrencyAPINS.getEnabled()){
						screenField.setCurrencyAPINamespace(cmbCurrencyAPINS.getText());
					}
					// Both bindings, the key and the value are always copied back, even when
					// empty.
					screenField.setSourceBinding(txtDefaultSourceBinding.getText());
					screenField.setTargetBinding(txtDefaultTargetBinding.getText());
					screenField.setBindingKey(txtKey.getText());
					screenField.setBindingValue(txtValue.getText());
				}catch (Exception ex) {
				new ToolsException("105",ex);
				}
				// The pair is added only when both key and value are non-void; clearing either one
				// adds nothing and removes no earlier entry.
				if(!YDEUtils.isVoid(txtKey.getText()) && !YDEUtils.isVoid(txtValue.getText())){                                                            
					screenData.getRootScreenData().getProperties().put(txtKey.getText(),txtValue.getText()); 
				}
				if(shell != null)
					shell.dispose();
			}
		});
	}
	/**
	 * This method initializes pnlRoot	
	 *
	 */
	private void createPnlRoot() {
		// The layout is a two-column grid, filled row by row in creation order: source binding,
		// target binding, the Lookup row, key, value, currency API namespace, currency model,
		// currency binding, the "..." button and finally OK.
		GridData lblKeyData = new org.eclipse.swt.layout.GridData();
		lblKeyData.grabExcessHorizontalSpace = false;
		GridData txtDefaultTargetBindingData = new org.eclipse.swt.layout.GridData();
		txtDefaultTargetBindingData.grabExcessHorizontalSpace = true;
		txtDefaultTargetBindingData.verticalAlignment = GridData.CENTER;
		txtDefaultTargetBindingData.horizontalAlignment = GridData.FILL;
		GridData txtDefaultSourceBindingData = new org.eclipse.swt.layout.GridData();
		txtDefaultSourceBindingData.grabExcessHorizontalSpace = true;
		txtDefaultSourceBindingData.verticalAlignment = GridData.CENTER;
		txtDefaultSourceBindingData.horizontalAlignment = GridData.FILL;
		GridData btnOkData = new org.eclipse.swt.layout.GridData();
		btnOkData.grabExcessHorizontalSpace = true;
		btnOkData.verticalAlignment = GridData.CENTER;
		btnOkData.horizontalSpan = 2;
		btnOkData.horizontalAlignment = GridData.END;
		GridData btnSourceBindingsData = new org.eclipse.swt.layout.GridData();
		btnSourceBindingsData.grabExcessHorizontalSpace = true;
		btnSourceBindingsData.verticalAlignment = GridData.CENTER;
		btnSourceBindingsData.horizontalAlignment = GridData.END;
		GridData lblSourceBindingsSelectionData = new org.eclipse.swt.layout.GridData();
		lblSourceBindingsSelectionData.grabExcessHorizontalSpace = true;
		lblSourceBindingsSelectionData.verticalAlignment = GridData.CENTER;
		lblSourceBindingsSelectionData.horizontalAlignment = GridData.FILL;
		GridData txtValueData = new org.eclipse.swt.layout.GridData();
		txtValueData.grabExcessHorizontalSpace = true;
		txtValueData.verticalAlignment = GridData.CENTER;
		txtValueData.horizontalAlignment = GridData.FILL;
		GridData txtKeyData = new org.eclipse.swt.layout.GridData();
		txtKeyData.grabExcessHorizontalSpace = true;
		txtKeyData.verticalAlignment = GridData.CENTER;
		txtKeyData.horizontalAlignment = GridData.FILL;
		org.eclipse.swt.layout.GridLayout gridLayout = new org.eclipse.swt.layout.GridLayout();
		gridLayout.numColumns = 2;
		lblCurrencyBindingData = new org.eclipse.swt.layout.GridData();
		lblCurrencyBindingData.horizontalSpan = 1;
		lblCurrencyBindingData.verticalAlignment = GridData.CENTER;
		lblCurrencyBindingData.grabExcessHorizontalSpace = false;
		lblCurrencyBindingData.widthHint = 120;
		lblCurrencyBindingData.horizontalAlignment = GridData.FILL;
		txtCurrencyBindingData = new org.eclipse.swt.layout.GridData();
		txtCurrencyBindingData.horizontalSpan = 1;
		txtCurrencyBindingData.horizontalAlignment = GridData.FILL;
		txtCurrencyBindingData.verticalAlignment = GridData.CENTER;
		txtCurrencyBindingData.grabExcessHorizontalSpace = true;
		btnCurrencyBindingData = new org.eclipse.swt.layout.GridData();
		btnCurrencyBindingData.horizontalSpan = 2;
		btnCurrencyBindingData.horizontalAlignment = GridData.END;
		cmbCurrencyModelData = new org.eclipse.swt.layout.GridData();
		cmbCurrencyModelData.horizontalSpan = 1;
		cmbCurrencyModelData.widthHint = 150;
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(gridLayout);
		lblDefaultSourceBinding = new Label(pnlRoot, SWT.NONE);
		lblDefaultSourceBinding.setText(UieditorPlugin.getResourceString("DefaultSourceBinding"));
		txtDefaultSourceBinding = new Text(pnlRoot, SWT.BORDER);
		txtDefaultSourceBinding.setLayoutData(txtDefaultSourceBindingData);
		txtDefaultSourceBinding.setText(screenField.getSourceBinding());
		lblDefaultTargetBinding = new Label(pnlRoot, SWT.NONE);
		lblDefaultTargetBinding.setText(UieditorPlugin.getResourceString("DefaultTargetBinding"));
		txtDefaultTargetBinding = new Text(pnlRoot, SWT.BORDER);
		txtDefaultTargetBinding.setLayoutData(txtDefaultTargetBindingData);
		txtDefaultTargetBinding.setText(screenField.getTargetBinding());


		lblSourceBindingsSelection = new Label(pnlRoot, SWT.NONE);
		lblSourceBindingsSelection.setText(UieditorPlugin.getResourceString("SelectionofMultipleBindings"));
		lblSourceBindingsSelection.setLayoutData(lblSourceBindingsSelectionData);
		btnSourceBindings = new Button(pnlRoot, SWT.NONE);
		btnSourceBindings.setLayoutData(btnSourceBindingsData);
		btnSourceBindings.setText(UieditorPlugin.getResourceString("Lookup"));
		lblKey = new Label(pnlRoot, SWT.NONE);
		
		lblKey.setText(UieditorPlugin.getResourceString("SourceBindingKey"));
		lblKey.setLayoutData(lblKeyData);
		txtKey = new Text(pnlRoot, SWT.BORDER);
		
		txtKey.setLayoutData(txtKeyData);
		// Falls back to the bundle key when the field has no binding key yet.
		if(screenField.getBindingKey()!=null)
			txtKey.setText(screenField.getBindingKey());
		else
			txtKey.setText( screenField.getBundleKey());
	
		lblValue = new Label(pnlRoot, SWT.NONE);
		lblValue.setText(UieditorPlugin.getResourceString("BindingValue"));
		txtValue = new Text(pnlRoot, SWT.BORDER);
		
		txtValue.setLayoutData(txtValueData);
		// The value box stays empty when the field stores no binding value.
		if(screenField.getBindingValue()!=null)
			txtValue.setText(screenField.getBindingValue());
	
		lblCurrencyAPINS = new Label(pnlRoot,SWT.NONE);
		lblCurrencyAPINS.setText("Currency API Namespace");
		lblCurrencyAPINS.setLayoutData(lblCurrencyBindingData);
		// The combo is created right after its label, so it fills the second column of that row.
		createCombo1();

		lblCurrencyModel = new Label(pnlRoot,SWT.NONE);
		lblCurrencyModel.setText("Choose Currency Model");
		lblCurrencyModel.setLayoutData(lblCurrencyBindingData);
		createCombo2();
		// The currency-binding controls start hidden with placeholder text; whichever of
		// enableCurrencyBinding or disableCurrencyBinding runs below relabels them and makes them
		// visible.
		lblCurrencyBinding = new Label(pnlRoot, SWT.NONE);
		lblCurrencyBinding.setText("Label");

		lblCurrencyBinding.setVisible(false);
		lblCurrencyBinding.setLayoutData(lblCurrencyBindingData);
		txtCurrencyBinding = new Text(pnlRoot, SWT.BORDER);
		txtCurrencyBinding.setText("");
		txtCurrencyBinding.setVisible(false);
		txtCurrencyBinding.setLayoutData(txtCurrencyBindingData);
		btnCurrencyBinding = new Button(pnlRoot, SWT.NONE);
		btnCurrencyBinding.setText("...");
		btnCurrencyBinding.setLayoutData(btnCurrencyBindingData);
		btnCurrencyBinding.setVisible(false);
		// Only widget types 1 and 12 that SearchListUtils reports as amount fields get working
		// currency controls, and the cast to TextField depends on that check.
		if(screenField.getWidgetType() == 1 ||
				(screenField.getWidgetType() == 12) ){
				if(!SearchListUtils.isAmountField(screenField)){
					disableCurrencyBinding();
				}
				else{
					enableCurrencyBinding((TextField)screenField);
				}
		}
		else{
			disableCurrencyBinding();
		}
		// Created last, so OK is the final row, spanning both columns and aligned right.
		btnOk = new Button(pnlRoot, SWT.NONE);
		btnOk.setLayoutData(btnOkData);
		btnOk.setText(UieditorPlugin.getResourceString("Ok"));

	}

	/**
	 * Fills the API namespace combo from currency-list services, then shows and wires the currency
	 * row; if there is no such service or no screenData, it falls back to the disabled state.
	 */
	private void enableCurrencyBinding(TextField field) {
		boolean flag = false;
		// A one-element array used only as a flag for whether the field's stored namespace is
		// among those listed.
		boolean[] namespaceFound = new boolean[1];
		namespaceFound[0]=false;
		if(screenData != null){
			List commandEntries = screenData.getScratchArea().getCommandEntries();
			ListIterator li = commandEntries.listIterator();
			while (li.hasNext()) {
				APIServiceNameHelper api = (APIServiceNameHelper) li.next();
				// Only services whose name starts with "getCurrencyList" add their output
				// namespace to the combo, in command-entry order.
				if(api.getAPIServicename().startsWith("getCurrencyList")){
					flag = true;
					cmbCurrencyAPINS.add(api.getOutputNamespace());
					if(api.getOutputNamespace().equals(field.getCurrencyAPINamespace())){
						namespaceFound[0]=true;
					}

				}
			}

		}

		if(!flag){
			disableCurrencyBinding();
		}
		else{
			// Keeps the stored namespace when it is listed, otherwise picks the first item, which
			// exists because flag is true.
			if(namespaceFound[0]){
				cmbCurrencyAPINS.setText(field.getCurrencyAPINamespace());

			}
			else{
				cmbCurrencyAPINS.select(0);

			}
			String currencyBinding = field.getCurrencyBinding();
			lblCurrencyBinding.setText(UieditorPlugin.getResourceString("Currency Binding"));
			
			btnCurrencyBinding.setText("...");

			lblCurrencyBinding.setVisible(true);
			txtCurrencyBinding.setVisible(true);
			btnCurrencyBinding.setVisible(true);
			lblCurrencyBindingData.exclude = false;
			txtCurrencyBindingData.exclude = false;
			btnCurrencyBindingData.exclude = false ;
			cmbCurrencyModelData.exclude = false;
			if(currencyBinding!=null)
				txtCurrencyBinding.setText(currencyBinding);
			// Fills the model combo and commandLookup, preselecting the model named in the stored
			// binding.
			createValuesForCurrencyModelCombo(currencyBinding);
			btnCurrencyBinding.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					YDEDialog dialog = new YDEDialog(pnlRoot.getShell());
					String selectedModel = cmbCurrencyModel.getText();
					// With no model chosen, or a typed one with no lookup entry, the button does
					// nothing. Otherwise the chosen model's output XML name is set on screenData
					// before the attribute picker opens, so the picker writes into txtCurrencyBinding.
					if(!YDEUtils.isVoid(selectedModel) && null != commandLookup.get(selectedModel)){
						APIServiceNameHelper serviceHelper = (APIServiceNameHelper)commandLookup.get(selectedModel);
						screenData.setOutputBindingXMLName(serviceHelper.getOutputXMLName());
						SelectXMLAttributePanel panel = new SelectXMLAttributePanel(dialog.getShell(), SWT.NONE,txtCurrencyBinding,screenData,2,1,selectedModel);
						dialog.open(UieditorPlugin.getResourceString("OutputXMLLookup"),  UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID,"/icons/binding.gif").createImage(true), panel, 400, 250);
					}

				}}

			);
			// Only the API combo is enabled here; the model combo, the text box and the button
			// keep their default enabled state.
			cmbCurrencyAPINS.setEnabled(true);
		}

	}

	/**
	 * Shows the currency row but disables all four of its inputs, so the OK handler skips both
	 * currency setters.
	 */
	private void disableCurrencyBinding() 
	{							
		lblCurrencyBinding.setText(UieditorPlugin.getResourceString("Currency Binding"));
		
		btnCurrencyBinding.setText("..."); 					

		lblCurrencyBinding.setVisible(true);
		txtCurrencyBinding.setVisible(true);
		btnCurrencyBinding.setVisible(true);
		lblCurrencyBindingData.exclude = false;
		txtCurrencyBindingData.exclude = false;
		btnCurrencyBindingData.exclude = false ;
		cmbCurrencyModelData.exclude = false;
		cmbCurrencyModel.setEnabled(false);
		txtCurrencyBinding.setEnabled(false);
		btnCurrencyBinding.setEnabled(false);
		cmbCurrencyAPINS.setEnabled(false);

	}

	/**
	 * Adds every command entry's output namespace to the model combo, not just currency services,
	 * and selects the one taken from the stored currency binding's XPath.
	 */
	private void createValuesForCurrencyModelCombo(String currencyBinding){
		if(screenData != null){
			List commandEntries = screenData.getScratchArea().getCommandEntries();
			// A new table replaces the old one rather than clearing it.
			commandLookup = new Hashtable(commandEntries.size());
			String selectedModel = null;
			if(!YDEUtils.isVoid(currencyBinding)){
				selectedModel = SearchListUtils.getNameSpaceForXpath(currencyBinding);
			}
			// Combo indexes match commandCount because the combo starts empty and gets one item
			// per entry. When two entries share an output namespace, the lookup keeps the later
			// entry and the combo ends up selecting the last matching index.
			for (int commandCount = 0; commandCount < commandEntries.size(); commandCount++) {
				APIServiceNameHelper serviceHelper = (APIServiceNameHelper) commandEntries.get(commandCount);
				String modelName = serviceHelper.getOutputNamespace();
				commandLookup.put(modelName, serviceHelper);
				cmbCurrencyModel.add(modelName);
				if(!YDEUtils.isVoid(selectedModel)){
					if(selectedModel.equals(modelName)){
						cmbCurrencyModel.select(commandCount);
					}
				}
			}
		}
	}


	/**
	 * This method initializes cmbCurrencyModel	
	 *
	 */
	private void createCombo2() {
		// The combo starts blank and is filled only by createValuesForCurrencyModelCombo.
		cmbCurrencyModel = new Combo(pnlRoot, SWT.NONE);
		cmbCurrencyModel.setText("");

		cmbCurrencyModel.setLayoutData(cmbCurrencyModelData);
	}
	/**
	 * This method initializes cmbCurrencyAPINS	
	 *
	 */
	private void createCombo1() {
		// Uses the model combo's layout data as well, so both combos share one width; its items
		// are added only by enableCurrencyBinding.
		cmbCurrencyAPINS = new Combo(pnlRoot, SWT.NONE);

		cmbCurrencyAPINS.setLayoutData(cmbCurrencyModelData);
	}

}
