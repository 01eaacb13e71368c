/*
 * Binds a screen field's query to one of the screen's command models, holding a model name plus
 * list, code and description bindings, and for table columns optional currency and Ajax call
 * settings. The constructor builds the widgets and fills them from the field's query, then loads
 * the model combo and a namespace-to-helper lookup, wires the listeners, and reapplies the field's
 * stored values. The '...' pickers are chained: the list picker records the chosen model's output
 * XML, and the code and description pickers refuse to open until that is set, then copy it into
 * the shared command. On Ok the widget values are written into the field, a shell parent is
 * disposed, and the command is appended to the screen's command list unless the field is a
 * non-combo table column. Cancel disposes a shell parent and writes nothing.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.SearchListUtils;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.QueryTypeField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.wizards.ListScreenWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchFieldsWizardPage;

import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Extends Composite so it can sit in any parent; only when that parent is a Shell do Ok and Cancel
 * close it.
 */
public class QryTypeBindingPanel extends Composite {

	private Composite pnlOkCancel = null;

	private Button btnOk = null;

	private Button btnCancel = null;

	private Composite pnlQryCombo = null;

	private Label lblapi = null;

	/**
	 * Editable combo of output namespaces whose text is the key into commandLookup, so a name
	 * typed by hand with no entry matches no helper.
	 */
	public Combo cmbAPI = null;

	private Label lblList = null;

	public Text txtList = null;

	private Button btnlist = null;

	private Label lblcode = null;

	public Text txtcode = null;

	private Button btnCode = null;

	private Label lblDescription = null;

	private Button btnDesc = null;

	public Text txtDesc = null;

	/**
	 * Source of the command entries, and the receiver of new commands and of the output binding
	 * XML name.
	 */
	private SearchListScreen screenData = null;

	/**
	 * Set only by the list picker from the chosen model's helper; the code and description pickers
	 * check that it is not void, so it gates them until the list picker has been used.
	 */
	private String outputXML = null;

	/**
	 * One command is built per panel and added to the screen's API command list on Ok, for a table
	 * column only when it is a combo. The code and description pickers set its output namespace and
	 * XML file first.
	 */
	protected APICommandHelper newCommand = new APICommandHelper();

	private SearchFieldsWizardPage page;

	protected QueryTypeField field;

	/**
	 * Set only when the parent is a Shell; with any other parent, Ok and Cancel leave the panel
	 * open.
	 */
	private Shell shell = null;

	/**
	 * The field being edited; its widget type (3 combo, 1 text) or being a TableColumnField picks
	 * which query object is read and written, and a table column's editability and column type
	 * decide which extra panels exist.
	 */
	private ScreenField screenField;

	private Composite pnlCurrency = null;

	private Label lblCurrencyModel = null;

	private Combo cmbCurrencyModel = null;

	private Label lblCurrencyBinding = null;

	/**
	 * Null unless createPnlCurrency ran, which happens only for table columns that are not
	 * editable or are text columns; populateEntries and the Ok handler check it for null first.
	 */
	private Text txtCurrencyBinding = null;

	private Button btnCurrencyBinding = null;

	/**
	 * Makes the currency panel span all three columns of the query grid.
	 */
	private GridData pnlCurrencyData;

	/**
	 * Maps each command entry's output namespace to its APIServiceNameHelper;
	 * populateValuesForCurrencyModelCombo (during initialize) and then commandHelper both build it
	 * from the same entries. Hashtable rejects null keys, so each entry needs a non-null
	 * namespace, and with duplicate namespaces the later entry wins.
	 */
	private Hashtable commandLookup;

	/**
	 * Lists namespaces of commands whose service name starts with getCurrencyList; while enabled,
	 * its text is saved as the field's currency API namespace on Ok.
	 */
	private Combo cmbCurrencyAPINS = null;

	private Label lblCurrencyAPINS = null;
	
	/**
	 * Exists only for editable text columns, the same test under which Ok reads it.
	 */
	private Text txtAjaxCall = null;
	private Label lblAjaxCall = null;
	private Composite pnlAjaxCall = null;

	/**
	 * Order matters: initialize creates cmbAPI, which commandHelper fills, and the listeners need
	 * every widget in place; populateEntries runs last so the stored values overwrite the text set
	 * during initialize.
	 */
	public QryTypeBindingPanel(Composite parent, int style, ScreenField screenField, ScreenField fromToField, SearchListScreen screenData, TableItem item) {
		super(parent, style);
		this.screenData = screenData;
		if (parent instanceof Shell) {
			this.shell = (Shell) parent;
		}

		this.screenField = screenField;
		initialize();
		commandHelper();
		addListeners();
		populateEntries();
	}

	/**
	 * Builds the same panel as the other constructor, in the same order.
	 */
	public QryTypeBindingPanel(Composite parent, int style, ScreenField screenField, ScreenField fromToField, SearchListScreen screenData, TableItem item, ListScreenWizardPage page) {
		super(parent, style);
		this.screenData = screenData;
		if (parent instanceof Shell) {
			this.shell = (Shell) parent;
		}
		this.screenField = screenField;
		initialize();
		commandHelper();
		addListeners();
		populateEntries();
	}

	/**
	 * Refills the query widgets from the combo's or text field's stored query and returns without
	 * change if that query is null; for other widget types nothing changes, so the values set in
	 * createPnlQryCombo stand.
	 */
	private void populateEntries() {
		// widget type 3: combo
		if( 3==screenField.getWidgetType() ){
			QueryTypeField queryTypeField = ((ComboField)screenField).getQry();

			if(queryTypeField  == null )
				return;
			cmbAPI.setText( queryTypeField.getAPIname() );
			txtList.setText( queryTypeField.getListBinding() );
			txtcode.setText( queryTypeField.getCodeBinding() );
			txtDesc.setText( queryTypeField.getDescriptionBinding() );

		}
		// widget type 1: text field
		if( 1==screenField.getWidgetType() ){
			QueryTypeField queryTypeField = ((TextField)screenField).getQry();

			if(queryTypeField  == null )
				return;
			cmbAPI.setText( queryTypeField.getAPIname() );
			txtList.setText( queryTypeField.getListBinding() );
			txtcode.setText( queryTypeField.getCodeBinding() );
			txtDesc.setText( queryTypeField.getDescriptionBinding() );

			// The currency binding box exists only when the currency panel was built, hence the
			// null check.
			if( txtCurrencyBinding != null ){
				txtCurrencyBinding.setText(screenField.getCurrencyBinding());
			}
		}

	}

	/**
	 * Adds one cmbAPI item per command entry, in list order, and records the entry in
	 * commandLookup under its output namespace; a duplicate namespace shows twice in the combo but
	 * maps only to its last entry. With null screenData the combo stays empty and commandLookup
	 * stays null.
	 */
	private void commandHelper() {
		if (null != screenData) {
			List commandEntries = screenData.getScratchArea().getCommandEntries();
			this.commandLookup = new Hashtable(commandEntries.size());
			for (int commandCount = 0; commandCount < commandEntries.size(); commandCount++) {
				APIServiceNameHelper serviceHelper = (APIServiceNameHelper) commandEntries.get(commandCount);
				String modelName = serviceHelper.getOutputNamespace();
				this.commandLookup.put(modelName, serviceHelper);
				cmbAPI.add(modelName);
			}
		}
	}

	/**
	 * Wires Ok, Cancel and the modify listeners; the list, code and description pickers are wired
	 * in createPnlQryCombo and the currency button in addListenerForCurrencyButton.
	 */
	private void addListeners() {
		btnOk.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// This is null when the typed model name matches no entry; the API command is then
				// left unset in both the non-table branch and the combo-column branch.
				APIServiceNameHelper helper = (APIServiceNameHelper) QryTypeBindingPanel.this.commandLookup.get(cmbAPI.getText());
				// Non-table fields store into the ComboField or TextField query by widget type and
				// always fill the command; table columns fill it only for combo columns.
				if( !(screenField instanceof TableColumnField)){

					if( screenField.getWidgetType() == 3 ){
						// The field's query must already exist; its values are updated in place
						// and the same object is set back.
						QueryTypeField qField = ((ComboField)screenField).getQry();
						qField.setAPIname( cmbAPI.getText() );
						qField.setListBinding( txtList.getText() );
						qField.setCodeBinding( txtcode.getText() );
						qField.setDescriptionBinding( txtDesc.getText() );
						((ComboField)screenField).setQry(qField);
					}
					if( screenField.getWidgetType() == 1 ){
						QueryTypeField qField = ((TextField)screenField).getQry();
						qField.setAPIname( cmbAPI.getText() );
						qField.setListBinding( txtList.getText() );
						qField.setCodeBinding( txtcode.getText() );
						qField.setDescriptionBinding( txtDesc.getText() );
						((TextField)screenField).setQry(qField);

						// Currency values are saved only while their controls are enabled, so
						// disabled currency widgets leave the field's stored values unchanged.
						if (null != txtCurrencyBinding && txtCurrencyBinding.getEnabled()) {
							screenField.setCurrencyBinding(txtCurrencyBinding.getText());
						}
						if( null != cmbCurrencyAPINS && cmbCurrencyAPINS.getEnabled()){
							screenField.setCurrencyAPINamespace( cmbCurrencyAPINS.getText() );
						}
					}

					if (null != helper) newCommand.setAPICommand(helper.getAPIServicename());
					// Code comes before description: with code text "Code" and description text
					// "Desc" the two are appended to the command's attributes in that order.
					newCommand.getAttributes().add(txtcode.getText());
					newCommand.getAttributes().add(txtDesc.getText());
					newCommand.setCommand(cmbAPI.getText());

				}else{
					TableColumnField tField = (TableColumnField)screenField;
					// The column type is matched without case, so "Combo" or "COMBO" also takes
					// this branch.
					if( tField.getColumnWidgetType().equalsIgnoreCase("combo")) {
						QueryTypeField qField = tField.getQry();
						qField.setAPIname( cmbAPI.getText() );
						qField.setListBinding( txtList.getText() );
						qField.setCodeBinding( txtcode.getText() );
						qField.setDescriptionBinding( txtDesc.getText() );
						((TableColumnField)screenField).setQry( qField );

						if (null != helper) newCommand.setAPICommand(helper.getAPIServicename());
						newCommand.getAttributes().add(txtcode.getText());
						newCommand.getAttributes().add(txtDesc.getText());
						newCommand.setCommand(cmbAPI.getText());
					} else {
						// Same test that made createPnlQryCombo build txtAjaxCall: an editable
						// column of type text, in any case.
						if( ((TableColumnField)screenField).isEditable() && "TEXT".equalsIgnoreCase(((TableColumnField)screenField).getColumnWidgetType()) ){
							((TableColumnField)screenField).setAjaxCall(txtAjaxCall.getText());
						}
						if (null != txtCurrencyBinding && txtCurrencyBinding.getEnabled()) {
							screenField.setCurrencyBinding(txtCurrencyBinding.getText());
						}
						if( null != cmbCurrencyAPINS && cmbCurrencyAPINS.getEnabled()){
							screenField.setCurrencyAPINamespace( cmbCurrencyAPINS.getText() );
						}
					}
				}
				// Disposing the shell also disposes this panel and its widgets, so every widget
				// read happens above; only model objects are used afterwards.
				if( null != shell){
					shell.dispose();
				}
				// A table column other than a combo fills no command, so none is added for it.
				if( !(screenField instanceof TableColumnField) || ((TableColumnField)screenField).getColumnWidgetType().equalsIgnoreCase("combo"))
					screenData.getApicommandslist().add(newCommand);
			}
		});
		cmbAPI.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			}
		});

		txtcode.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {

			}
		});

		txtDesc.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {

			}
		});

		txtList.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {

			}
		});

		// Cancel writes nothing back to the field or the command list.
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if( null != shell ){
					shell.dispose();
				}
			}
		});
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Single-column layout: the query grid is created first so it sits above the Ok/Cancel
		// row, and its fill data gives it the spare height.
		this.setLayout(new GridLayout());
		createPnlQryCombo();
		createPnlOkCancel();
		this.setSize(new Point(501, 268));
	}

	/**
	 * This method initializes pnlOkCancel
	 * 
	 */
	private void createPnlOkCancel() {
		// The GridData is filled in after setLayoutData, which works because the control keeps the
		// same object and reads it at layout time; END alignment pushes the button row to the
		// right.
		GridData gridData8 = new GridData();

		pnlOkCancel = new Composite(this, SWT.NONE);
		btnOk = new Button(pnlOkCancel, SWT.NONE);
		btnCancel = new Button(pnlOkCancel, SWT.NONE);

		pnlOkCancel.setLayout(new RowLayout());
		pnlOkCancel.setLayoutData(gridData8);
		gridData8.horizontalAlignment = GridData.END;
		gridData8.verticalAlignment = GridData.CENTER;
		btnCancel.setText("Cancel");
		btnOk.setText("Ok");
	}

	/**
	 * This method initializes pnlQryCombo
	 * 
	 */
	private void createPnlQryCombo() {

		// gridData1 spans two columns because the model combo has no '...' button beside it; the
		// three text boxes each take one column and leave the third for their button.
		GridData gridData4 = new GridData();
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.verticalAlignment = GridData.CENTER;
		gridData4.horizontalAlignment = GridData.FILL;
		GridData gridData3 = new GridData();
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.horizontalAlignment = GridData.FILL;
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.horizontalAlignment = GridData.FILL;
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.horizontalSpan = 2;
		gridData1.horizontalAlignment = GridData.FILL;
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout = new GridLayout();
		// Set on the description label, the 120-pixel width hint widens the label column for all
		// rows so the fields line up.
		GridData gridataSpacer = new GridData();
		gridataSpacer.widthHint = 120;

		// Each row holds a label, a value control and a '...' picker button.
		gridLayout.numColumns = 3;
		pnlQryCombo = new Composite(this, SWT.NONE);
		pnlQryCombo.setLayout(gridLayout);
		pnlQryCombo.setLayoutData(gridData);
		lblapi = new Label(pnlQryCombo, SWT.NONE);
		lblapi.setText(UieditorPlugin.getResourceString("Modelname"));
		cmbAPI = new Combo(pnlQryCombo, SWT.BORDER);
		cmbAPI.setLayoutData(gridData1);
		lblList = new Label(pnlQryCombo, SWT.NONE);
		lblList.setText(UieditorPlugin.getResourceString("ComboFieldListBinding"));
		txtList = new Text(pnlQryCombo, SWT.BORDER);
		txtList.setLayoutData(gridData2);
		btnlist = new Button(pnlQryCombo, SWT.NONE);
		btnlist.setText("...");
		lblcode = new Label(pnlQryCombo, SWT.NONE);
		lblcode.setText(UieditorPlugin.getResourceString("ComboFieldCodeBinding"));
		txtcode = new Text(pnlQryCombo, SWT.BORDER);
		txtcode.setLayoutData(gridData3);
		btnCode = new Button(pnlQryCombo, SWT.NONE);
		btnCode.setText("...");
		lblDescription = new Label(pnlQryCombo, SWT.NONE);
		lblDescription.setText(UieditorPlugin.getResourceString("ComboFieldDescBinding"));
		lblDescription.setLayoutData(gridataSpacer);
		txtDesc = new Text(pnlQryCombo, SWT.BORDER);
		txtDesc.setLayoutData(gridData4);
		btnDesc = new Button(pnlQryCombo, SWT.NONE);
		btnDesc.setText("...");

		// Initial values come from the query of the field's kind, which must exist here;
		// populateEntries later repeats this for combo and text fields.
		if( !(screenField instanceof TableColumnField)){

			if( 3==screenField.getWidgetType() ){
				QueryTypeField qField = ((ComboField)screenField).getQry();
				cmbAPI.setText( qField.getAPIname() );
				txtList.setText( qField.getListBinding() );
				txtcode.setText( qField.getCodeBinding() );
				txtDesc.setText( qField.getDescriptionBinding() );
			}
			if( 1==screenField.getWidgetType() ){
				QueryTypeField qField = ((TextField)screenField).getQry();
				cmbAPI.setText( qField.getAPIname() );
				txtList.setText( qField.getListBinding() );
				txtcode.setText( qField.getCodeBinding() );
				txtDesc.setText( qField.getDescriptionBinding() );
			}

		}else{
			QueryTypeField qField = ((TableColumnField)screenField).getQry();
			cmbAPI.setText( qField.getAPIname() );
			txtList.setText( qField.getListBinding() );
			txtcode.setText( qField.getCodeBinding() );
			txtDesc.setText( qField.getDescriptionBinding() );

			TableColumnField colField = (TableColumnField)screenField;
			// Currency panel for read-only columns and for text columns, enabled only for amount
			// fields: an editable combo column gets no panel, while a non-editable amount column
			// gets an enabled one.
			if(false == colField.isEditable() || "text".equalsIgnoreCase(colField.getColumnWidgetType()) ){
				createPnlCurrency();
 		   		if(SearchListUtils.isAmountField(colField)){
					enableCurrencyControls();
				}
				else{
					disableCurrencyControls();
				}
			}
			// Ajax call panel for an editable text column only; it is created after any currency
			// panel, so it sits below it in the grid.
			if(true == colField.isEditable() && "text".equalsIgnoreCase(colField.getColumnWidgetType()) ){
				createPnlAjaxCall();
				txtAjaxCall.setText(colField.getAjaxCall());
			}
			// Query controls stay enabled only for editable columns whose type is neither text nor
			// check; an editable combo column keeps them, a read-only combo column is locked.
			if( ( false==colField.isEditable() ) || "text".equalsIgnoreCase(colField.getColumnWidgetType()) || "check".equalsIgnoreCase(colField.getColumnWidgetType()) ){
				cmbAPI.setEnabled(false);
				txtcode.setEnabled(false);
				txtDesc.setEnabled(false);
				txtList.setEnabled(false);
				btnlist.setEnabled(false);
				btnCode.setEnabled(false);
				btnDesc.setEnabled(false);
			}

		}

		btnlist.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent se) {
				int buttonID = 1;
				int labelcode = 1;
				String selectedQryTypeAPI = QryTypeBindingPanel.this.cmbAPI.getText();
				// Nothing opens when the model name is void or has no commandLookup entry.
				if (!YDEUtils.isVoid(selectedQryTypeAPI)) {
					if (null != QryTypeBindingPanel.this.commandLookup && null != QryTypeBindingPanel.this.commandLookup.get(selectedQryTypeAPI)) {
						APIServiceNameHelper helper = (APIServiceNameHelper) QryTypeBindingPanel.this.commandLookup.get(selectedQryTypeAPI);
						// The output XML is remembered here; the code and description pickers
						// refuse to open until it is set. A model name typed without a lookup
						// entry opens no picker.
						QryTypeBindingPanel.this.outputXML = helper.getOutputXMLName();
						screenData.setOutputBindingXMLName(outputXML);
						YDEDialog dialog = new YDEDialog(pnlQryCombo.getShell());
						// The tree panel gets txtList and the chosen model name, with the screen
						// data already carrying that model's output XML name.
						InputXMLTreePanel panel = new InputXMLTreePanel(dialog.getShell(), SWT.NONE, QryTypeBindingPanel.this.txtList, screenData, buttonID, labelcode, page, selectedQryTypeAPI);
						dialog.open(UieditorPlugin.getResourceString("OutputXMLLookup"), //$NON-NLS-1$	
								UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/binding.gif").createImage(true), //$NON-NLS-1$
								panel,
								400, 250);

					}
				}
			}

		});

		btnCode.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent se) {
				try {
					// Needs both a list binding and an outputXML from the list picker; a list
					// binding typed by hand without the picker still leaves outputXML void and
					// shows this warning.
					if (YDEUtils.isVoid(txtList.getText()) || YDEUtils.isVoid(outputXML)) {
						MessageDialog.openWarning(YDEUtils.getIDEShell(), "Select List Binding First", "First select list binding and then code binding");
						return;
					}
					// The shared newCommand takes its output namespace from the list binding text
					// and its XML file from outputXML before the attribute panel is built on it.
					newCommand.setOutputNameSpace(txtList.getText());
					newCommand.setOutputXMLFile(outputXML);
					YDEDialog dialog = new YDEDialog(pnlQryCombo.getShell());
					// The code picker passes true and the current code text; the description
					// picker passes false and the description text, otherwise the two are alike.
					AttributesForApiCommandPanel panel = new AttributesForApiCommandPanel(dialog.getShell(), SWT.NONE, newCommand, true, QryTypeBindingPanel.this.txtcode.getText());
					dialog.open(UieditorPlugin.getResourceString("SelectCodeBinding"), //$NON-NLS-1$	
							UieditorPlugin.getImageDescriptor("select.gif").createImage(true), panel, 300, 300);
					// Replaces the code text with the panel's code binding once open returns.
					txtcode.setText(panel.getCodeBinding());
				} catch (Exception e) {
					// Failures are only logged; the code text keeps its old value when the error
					// comes before setText.
					YDEUtils.log(e);
				}
			}
		});

		btnDesc.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent se) {
				try {
					// Same precondition as the code picker: list binding text and outputXML from
					// the list picker.
					if (YDEUtils.isVoid(txtList.getText()) || YDEUtils.isVoid(outputXML)) {
						MessageDialog.openWarning(YDEUtils.getIDEShell(), "Select List Binding First", "First select list binding and then description binding");
						return;
					}
					newCommand.setOutputNameSpace(txtList.getText());
					newCommand.setOutputXMLFile(outputXML);
					YDEDialog dialog = new YDEDialog(pnlQryCombo.getShell());
					AttributesForApiCommandPanel panel = new AttributesForApiCommandPanel(dialog.getShell(), SWT.NONE, newCommand, false, QryTypeBindingPanel.this.txtDesc.getText());
					dialog.open(UieditorPlugin.getResourceString("SelectDescriptionBinding"), //$NON-NLS-1$	
							UieditorPlugin.getImageDescriptor("select.gif").createImage(true), //$NON-NLS-1$
							panel,
							300, 300);
					// Replaces the description text with the panel's description binding once open
					// returns.
					txtDesc.setText(panel.getDescriptionBinding());
				} catch (Exception e) {
					// Failures are only logged, leaving the description text as it was.
					YDEUtils.log(e);
				}
			}
		});

	}

	/**
	 * Fills cmbCurrencyAPINS with namespaces of commands whose service name starts with
	 * getCurrencyList. With none, disableCurrenyBinding runs and the method returns before the
	 * model combo, button listener or binding text are set. Otherwise the stored namespace is
	 * shown if listed, else the first item is selected: entries getCurrencyListA/"Cur" and
	 * getOrderList/"Ord" give the single item "Cur", selected when the field's namespace is
	 * anything else.
	 */
	private void enableCurrencyControls() {
		boolean flag = false;
		boolean namespaceFound = false;
		if (null != screenData) {
			List commandEntries = screenData.getScratchArea().getCommandEntries();
			ListIterator li = commandEntries.listIterator();
			while (li.hasNext()) {
				APIServiceNameHelper api = (APIServiceNameHelper) li.next();
				if (api.getAPIServicename().startsWith("getCurrencyList")) {
					flag = true;
					cmbCurrencyAPINS.add(api.getOutputNamespace());
					if(api.getOutputNamespace().equals(screenField.getCurrencyAPINamespace())) {
						namespaceFound = true;
					}
				}
			}
		}

		if (!flag) {
			disableCurrenyBinding();
			return;
		}else if ( namespaceFound ) {
			cmbCurrencyAPINS.setText(screenField.getCurrencyAPINamespace());
		}else {
			//select, if there exists atleast one
			cmbCurrencyAPINS.select(0);
		}
		populateValuesForCurrencyModelCombo(screenField.getCurrencyBinding());
		addListenerForCurrencyButton();
		// A void stored binding leaves the text box empty.
		if (!YDEUtils.isVoid(screenField.getCurrencyBinding())) {
			txtCurrencyBinding.setText(screenField.getCurrencyBinding());
		}
	}

	/**
	 * Disables all four currency controls, including the namespace combo that
	 * disableCurrenyBinding leaves enabled.
	 */
	private void disableCurrencyControls() {
		cmbCurrencyModel.setEnabled(false);
		txtCurrencyBinding.setEnabled(false);
		btnCurrencyBinding.setEnabled(false);
		cmbCurrencyAPINS.setEnabled(false);
	}

	/**
	 * Called only from enableCurrencyControls once a currency command exists, so only then does
	 * the binding button have a listener.
	 */
	private void addListenerForCurrencyButton() {
		btnCurrencyBinding.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				YDEDialog dialog = new YDEDialog(pnlQryCombo.getShell());
				String selectedModel = cmbCurrencyModel.getText();
				if (!YDEUtils.isVoid(selectedModel) && null != commandLookup.get(selectedModel)) {
					// The currency model combo is not read-only, so a typed name with no lookup
					// entry opens no picker.
					APIServiceNameHelper serviceHelper = (APIServiceNameHelper) commandLookup.get(selectedModel);
					// As in the list picker, the model's output XML name is put on the screen data
					// before the attribute panel is built.
					screenData.setOutputBindingXMLName(serviceHelper.getOutputXMLName());
					SelectXMLAttributePanel panel = new SelectXMLAttributePanel(dialog.getShell(), SWT.NONE, txtCurrencyBinding,
								screenData, 2, 1, page,
								selectedModel);
					dialog.open(UieditorPlugin.getResourceString("OutputXMLLookup"), //$NON-NLS-1$
							UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/binding.gif").createImage(true), //$NON-NLS-1$
							panel, 400, 250);
				}

			}
		});
	}

	/**
	 * This method initializes pnlCurrency
	 * 
	 */
	private void createPnlCurrency() {
		// Builds a nested three-column grid with zero margins spanning all three parent columns,
		// so its rows of namespace, model and binding line up with the query rows; the two combos
		// span two columns as they have no button.
		GridData gridData7 = new org.eclipse.swt.layout.GridData();
		gridData7.widthHint = 120;
		GridData gridData5 = new org.eclipse.swt.layout.GridData();
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.CENTER;
		gridData5.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 3;
		gridLayout1.marginHeight = 0;
		gridLayout1.marginWidth = 0;
		pnlCurrencyData = new org.eclipse.swt.layout.GridData();
		pnlCurrencyData.horizontalAlignment = GridData.FILL;
		pnlCurrencyData.grabExcessHorizontalSpace = true;
		pnlCurrencyData.horizontalSpan = 3;
		pnlCurrencyData.verticalAlignment = GridData.CENTER;
		pnlCurrency = new Composite(pnlQryCombo, SWT.NONE);
		pnlCurrency.setLayoutData(pnlCurrencyData);
		pnlCurrency.setLayout(gridLayout1);
		lblCurrencyAPINS = new Label(pnlCurrency, SWT.NONE);
		lblCurrencyAPINS.setText("Currency API Namespace");

		lblCurrencyAPINS.setLayoutData(gridData7);
		createCombo1();

		lblCurrencyModel = new Label(pnlCurrency, SWT.NONE);
		lblCurrencyModel.setText(UieditorPlugin.getResourceString("Choose_Currency_Model"));
		lblCurrencyModel.setLayoutData(gridData7);
		createCmbCurrencyModel();

		lblCurrencyBinding = new Label(pnlCurrency, SWT.NONE);
		lblCurrencyBinding.setText(UieditorPlugin.getResourceString("Currency_Binding"));
		txtCurrencyBinding = new Text(pnlCurrency, SWT.BORDER);
		txtCurrencyBinding.setLayoutData(gridData5);
		btnCurrencyBinding = new Button(pnlCurrency, SWT.NONE);
		btnCurrencyBinding.setText("...");

	}

	/**
	 * Same nested zero-margin three-column arrangement as the currency panel, holding a label and
	 * a text box.
	 */
	private void createPnlAjaxCall() {
		GridData gridData7 = new org.eclipse.swt.layout.GridData();
		gridData7.widthHint = 120;
		GridData gridData5 = new org.eclipse.swt.layout.GridData();
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.CENTER;
		gridData5.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 3;
		gridLayout1.marginHeight = 0;
		gridLayout1.marginWidth = 0;
		GridData pnlAjaxCallData = new org.eclipse.swt.layout.GridData();
		pnlAjaxCallData.horizontalAlignment = GridData.FILL;
		pnlAjaxCallData.grabExcessHorizontalSpace = true;
		pnlAjaxCallData.horizontalSpan = 3;
		pnlAjaxCallData.verticalAlignment = GridData.CENTER;
		pnlAjaxCall = new Composite(pnlQryCombo, SWT.NONE);
		pnlAjaxCall.setLayoutData(pnlAjaxCallData);
		pnlAjaxCall.setLayout(gridLayout1);

		lblAjaxCall = new Label(pnlAjaxCall, SWT.NONE);
		lblAjaxCall.setText("AjaxCall");
		lblAjaxCall.setLayoutData(gridData7);
		txtAjaxCall = new Text(pnlAjaxCall, SWT.BORDER);
		txtAjaxCall.setLayoutData(gridData5);
	}

	/**
	 * This method initializes cmbCurrencyModel
	 * 
	 */
	private void createCmbCurrencyModel() {
		// An editable combo (no READ_ONLY style) spanning the field and button columns.
		GridData gridData6 = new GridData();
		gridData6.horizontalSpan = 2;
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.verticalAlignment = GridData.CENTER;
		gridData6.grabExcessHorizontalSpace = true;
		cmbCurrencyModel = new Combo(pnlCurrency, SWT.NONE);
		cmbCurrencyModel.setLayoutData(gridData6);

	}

	/**
	 * Adds every command's namespace to cmbCurrencyModel and rebuilds commandLookup. The model to
	 * preselect is the namespace SearchListUtils.getNameSpaceForXpath takes from the stored
	 * binding; select uses commandCount because the combo starts empty and gains one item per
	 * entry, so index and item line up. With duplicate namespaces the last match ends up selected.
	 */
	private void populateValuesForCurrencyModelCombo(String currencyBinding) {
		if (null != screenData) {
			List commandEntries = screenData.getScratchArea().getCommandEntries();
			commandLookup = new Hashtable(commandEntries.size());
			String selectedModel = null;
			if (!YDEUtils.isVoid(currencyBinding)) {
				selectedModel = SearchListUtils.getNameSpaceForXpath(currencyBinding);
			}
			for (int commandCount = 0; commandCount < commandEntries.size(); commandCount++) {
				APIServiceNameHelper serviceHelper = (APIServiceNameHelper) commandEntries.get(commandCount);
				String modelName = serviceHelper.getOutputNamespace();
				commandLookup.put(modelName, serviceHelper);
				cmbCurrencyModel.add(modelName);
				if (!YDEUtils.isVoid(selectedModel) && selectedModel.equals(modelName)) {
					cmbCurrencyModel.select(commandCount);
				}
			}
		}
	}

	/**
	 * This method initializes cmbCurrencyAPINS
	 * 
	 */
	private void createCombo1() {
		// Also editable, and on Ok its text is saved whether or not it matches a listed item.
		GridData gridData6 = new GridData();
		gridData6.horizontalSpan = 2;
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.verticalAlignment = GridData.CENTER;
		gridData6.grabExcessHorizontalSpace = true;
		cmbCurrencyAPINS = new Combo(pnlCurrency, SWT.NONE);
		cmbCurrencyAPINS.setLayoutData(gridData6);
	}

	/**
	 * Disables the model combo, binding text and button, leaving cmbCurrencyAPINS enabled; called
	 * when no getCurrencyList command exists.
	 */
	private void disableCurrenyBinding() {
		cmbCurrencyModel.setEnabled(false);
		btnCurrencyBinding.setEnabled(false);
		txtCurrencyBinding.setEnabled(false);
	}

}
