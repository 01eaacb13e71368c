package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This Class is used to configure the Save Api for search list.
 * It lets the user give the name of the save service API, the id of the service API,
 * the view id, the name of the java script method and the input namespace of the API.
 */
public class ConfigureParamForSaveApi extends Composite {
	private Composite pnlRoot;
	private Group grpSaveApiConfig;
	private Label lblSaveApiName;
	private Text txtSaveApiName;
	private Label lblSaveApiId;
	private Text txtSaveApiId;
	private Label lblViewId;
	private Text txtViewId;
	private Label lblJavaScriptMethodName;
	private Text txtJavaScriptMethodName;
	private Button btnOk;
	private Button btnCancel;
	private String saveApiName;
	private String saveApiId;
	private String saveApiJavaScriptMethod;
	private String saveApiViewId;
	private Button chkCloseWindowOnComplete;
	private boolean closeWindowOnComplete;
	
	private boolean buttonOKClicked = false;
	
    /*
     * This field stores the save api input namespace
     */
    private String saveApiInputNamespace ;
        
    // UI components for save api input namespace
    private Label lblSaveApiInputNamespace;
    private Text txtSaveApiInputNamespace;
	
    /**
     * @param parent
     * @param style
     */
	public ConfigureParamForSaveApi(Composite parent, int style) {
		// All fields start empty so populateData can call setText without null values; the OK
		// button therefore starts disabled.
		super(parent, style);
		saveApiId = "";
        saveApiJavaScriptMethod ="";
        saveApiViewId ="";
        saveApiName = "";
        saveApiInputNamespace = "";
        closeWindowOnComplete = false;
		// initialize must run before populateData, which writes into the text fields and checkbox
		// it creates.
		initialize();
		populateData();
		validateOKButton();
	}

	/*
	 * 
     * populates the fields with the data of the given api helper
     */
	public ConfigureParamForSaveApi(Composite parent, int style, APIServiceNameHelper api) {
		super(parent, style);
		// The values come straight from the helper; populateData passes them to setText, so none
		// of the helper's save API getters may return null here.
		saveApiId = api.getSaveApiId();
		saveApiJavaScriptMethod = api.getSaveApiJSMethodName();
		saveApiViewId = api.getSaveApiViewId();
		saveApiName = api.getSaveApiName();
		saveApiInputNamespace = api.getSaveApiInputNamespace();
        closeWindowOnComplete = api.isCloseWindowOnComplete();
        
		
		
		initialize();
		populateData();
		
		// OK button enablement depends on whether Name or Id field is empty or not
		validateOKButton();
	}
	
	
	/**
	 * True only after OK passed validation and the field values were copied; cancel or closing the
	 * shell any other way leaves it false, and callers should read the getters only when it is
	 * true.
	 */
	public boolean isButtonOKClicked(){
		return buttonOKClicked;
	}

	/**
	 * Overwrites whatever createGroupSaveApiConfig put in the controls, including the checkbox's
	 * default of checked, so the stored closeWindowOnComplete value wins.
	 */
	private void populateData() {
		txtSaveApiId.setText(saveApiId);
		txtJavaScriptMethodName.setText(saveApiJavaScriptMethod);
		txtSaveApiName.setText(saveApiName);
		txtViewId.setText(saveApiViewId);		
		// save api input namespace 
		txtSaveApiInputNamespace.setText(saveApiInputNamespace);		
        chkCloseWindowOnComplete.setSelection(closeWindowOnComplete);
		
	}

	private void initialize() {
		
		// layout of the root composite
		GridLayout gridLayoutRoot = new GridLayout();
		setLayout(gridLayoutRoot);
		
		// The initial size is later replaced by the shell's own layout or pack if the caller does
		// either.
		setSize(new Point(403, 268));
		createPnlRoot(); 
		addListeners();
		setToolTipText();
	}
	
	/**
	 * The namespace field and the checkbox get no tooltip.
	 */
	private void setToolTipText() {
		txtSaveApiName.setToolTipText(UieditorPlugin
				.getResourceString("toolTip_save_apiName"));
		txtSaveApiId.setToolTipText(UieditorPlugin
				.getResourceString("toolTip_save_apiId"));
		txtViewId.setToolTipText(UieditorPlugin
				.getResourceString("toolTip_viewId"));
		txtJavaScriptMethodName.setToolTipText(UieditorPlugin
				.getResourceString("toolTip_javascript_method"));
		
	}

	
	// adding selection and modify listeners.  
	private void addListeners() {
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
					// validate repeats the empty checks that validateOKButton already uses to
					// enable the button; it shows a message and keeps the shell open if either
					// check fails.
					if (validate()) {
					/*
					 * Set the Button OK Clicked and
					 * persist the changes to all fields
					 */
					buttonOKClicked = true;
					// Field values are copied only on OK, so edits made before cancel never reach
					// the getters.
					setSaveApiId(txtSaveApiId.getText());
					setSaveApiName(txtSaveApiName.getText());
					setSaveApiJavaScriptMethod(txtJavaScriptMethodName.getText());
					setSaveApiViewId(txtViewId.getText());
					setCloseWindowOnComplete(chkCloseWindowOnComplete.getSelection());
					setSaveInputNamespace(txtSaveApiInputNamespace.getText());
					

					/*
					* Disposes the shell holding this
					* configuration pane on click of OK.
					*/
					getShell().dispose();
				}
			}
		});
		// Cancel throws away all edits and leaves the fields with the values the panel started
		// with.
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Set OK Button Clicked false on click of cancel	
				buttonOKClicked = false;
				getShell().dispose();
			}
		});
		// Only the Id and Name fields drive the OK button's state, because they are the two
		// required fields.
		txtSaveApiId.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// validating ok button on modify of save api Id
				validateOKButton();
				
			}
		});
		txtSaveApiName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// validating ok button on modify of save api name
				validateOKButton();
				
			}
		});
				
	}
	
	/**
	 * Validation on modify event of both Save Api name and Id fields 
	 * This method is invoked when object created and also in modifyText method
	 */
	private void validateOKButton(){
		// The other fields may stay empty without disabling OK.
		if(YDEUtils.isVoid(txtSaveApiId.getText()) ||
			YDEUtils.isVoid(txtSaveApiName.getText())){
			btnOk.setEnabled(false);
		}else{
			btnOk.setEnabled(true);
		}
	}

	private boolean validate() {
		// Name is checked before Id, so when both are empty only the name message is shown.
		if (txtSaveApiName.getText()==null || (txtSaveApiName.getText().length()==0)) {
		  YDEUtils.showInfo(UieditorPlugin.getResourceString("Enter_a_valid_name"));

			return false;
		}
		if (txtSaveApiId.getText()==null || (txtSaveApiId.getText().length())==0) {
		  YDEUtils.showInfo(UieditorPlugin.getResourceString("Enter_a_valid_id"));

			return false;
		}
		return true;
	}

	private void createPnlRoot() {
		// Setting the layout for Root
		GridLayout gridLayout1 = new GridLayout();
		// Two columns, so the button panel can span the full width below the group through its
		// horizontalSpan of 2.
		gridLayout1.numColumns = 2;
		
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;		
		gridData3.grabExcessHorizontalSpace = true;		
		gridData3.verticalAlignment = GridData.CENTER;
		
		// The group has to be created after pnlRoot exists, since pnlRoot is its parent.
		pnlRoot = new Composite(this, SWT.NONE);
		
		createGroupSaveApiConfig();
		
		pnlRoot.setLayoutData(gridData3);
		pnlRoot.setLayout(gridLayout1);
	
		// The buttons go in after the group so that they appear below it in pnlRoot's grid.
		createPnlButtons();
	}

	/*
	* Creates the group holding the text field and label
	* controls of the save api configuration
	*/
	private void createGroupSaveApiConfig() {
		
		/*
		 * This grid data object is meant for displaying Check box for Close Window on complete feature
		 * */
		GridData gridData11 = new GridData();
		// Spanning both columns puts the checkbox on its own row, aligned right.
		gridData11.horizontalSpan=2;
		gridData11.verticalAlignment = GridData.CENTER;
		gridData11.horizontalAlignment = GridData.END;
		
		//  Layout for the group element where controls for user preferences on Save Api are set
		//  here title name, id, target view Id , java script method, and namespace of save api is set by user
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		
		// Layout data for the group which grabs excess space and fills it
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		
		grpSaveApiConfig = new Group(pnlRoot, SWT.NONE);
		grpSaveApiConfig.setLayout(gridLayout);
		grpSaveApiConfig.setLayoutData(gridData);
		grpSaveApiConfig.setText(UieditorPlugin
				.getResourceString("SaveApiConfig"));
		
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.END;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.grabExcessHorizontalSpace = false;
		lblSaveApiName = new Label(grpSaveApiConfig, SWT.NONE);
		lblSaveApiName.setLayoutData(gridData1);
		lblSaveApiName.setText(UieditorPlugin.getResourceString("Name"));
		
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.horizontalAlignment = GridData.FILL;
		txtSaveApiName = new Text(grpSaveApiConfig, SWT.BORDER);
		txtSaveApiName.setLayoutData(gridData2);
		
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.END;
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.grabExcessHorizontalSpace = false;
		lblSaveApiId = new Label(grpSaveApiConfig, SWT.NONE);
		lblSaveApiId.setLayoutData(gridData3);
		lblSaveApiId.setText(UieditorPlugin.getResourceString("Id"));
		
		// Name, Id, view id, method name and namespace text fields all share gridData2, so they
		// fill their column with identical settings.
		txtSaveApiId = new Text(grpSaveApiConfig, SWT.BORDER);
		txtSaveApiId.setLayoutData(gridData2);
		
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.END;
		gridData4.verticalAlignment = GridData.CENTER;
		gridData4.grabExcessHorizontalSpace = false;
		lblViewId = new Label(grpSaveApiConfig, SWT.NONE);
		lblViewId.setText(UieditorPlugin.getResourceString("View_Id"));
		lblViewId.setLayoutData(gridData4);
		
		txtViewId = new Text(grpSaveApiConfig, SWT.BORDER);
		txtViewId.setLayoutData(gridData2);
		
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.END;
		gridData5.verticalAlignment = GridData.CENTER;
		gridData5.grabExcessHorizontalSpace = false;
		lblJavaScriptMethodName = new Label(grpSaveApiConfig, SWT.NONE);
		lblJavaScriptMethodName.setText(UieditorPlugin.getResourceString("JavaScriptMethodName"));
		lblJavaScriptMethodName.setLayoutData(gridData5);
		
		txtJavaScriptMethodName = new Text(grpSaveApiConfig, SWT.BORDER);
		txtJavaScriptMethodName.setLayoutData(gridData2);
		
		// label and text for save api input namespace
		lblSaveApiInputNamespace = new Label (grpSaveApiConfig,SWT.NONE);
		lblSaveApiInputNamespace.setText(UieditorPlugin.getResourceString("InputNamespace"));	
		
		txtSaveApiInputNamespace = new Text (grpSaveApiConfig,SWT.BORDER);
		txtSaveApiInputNamespace.setLayoutData(gridData2);
		
		// gridData6 is never set on any control.
		GridData gridData6 = new GridData();
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.horizontalAlignment = 131072;
		gridData6.horizontalSpan=2;

		chkCloseWindowOnComplete = new Button(grpSaveApiConfig, SWT.CHECK);
		chkCloseWindowOnComplete.setText(UieditorPlugin
				.getResourceString("CloseWindowOnComplete"));
		chkCloseWindowOnComplete.setLayoutData(gridData11);
		// This default is always replaced by populateData, which runs right after initialize.
		chkCloseWindowOnComplete.setSelection(true);
	}

	private void createPnlButtons() {
		Composite pnlButton = new Composite(pnlRoot, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		// Equal column widths give OK and Cancel the same width.
		gridLayout.makeColumnsEqualWidth = true;
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan=2;
		// This is the numeric value of SWT.END, which places the button panel on the right.
		gridData.horizontalAlignment = 16777224;
		pnlButton.setLayout(gridLayout);
		pnlButton.setLayoutData(gridData);

		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.CENTER;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.verticalAlignment = GridData.CENTER;
		btnOk = new Button(pnlButton, SWT.NONE);
		btnOk.setText("Ok");
		btnOk.setLayoutData(gridData1);
		btnCancel = new Button(pnlButton, SWT.NONE);
		btnCancel.setText("Cancel");
		btnCancel.setLayoutData(gridData2);

	}

	public String getSaveApiId() {
		return saveApiId;
	}

	public void setSaveApiId(String saveApiId) {
		this.saveApiId = saveApiId;
	}

	public String getSaveApiJavaScriptMethod() {
		return saveApiJavaScriptMethod;
	}

	public void setSaveApiJavaScriptMethod(String saveApiJavaScriptMethod) {
		this.saveApiJavaScriptMethod = saveApiJavaScriptMethod;
	}

	public String getSaveApiName() {
		return saveApiName;
	}

	public void setSaveApiName(String saveApiName) {
		this.saveApiName = saveApiName;
	}


	// getter and setter for save api input namespace
	public String getSaveApiInputNamespace() {
		return saveApiInputNamespace;
	}

	/**
	 * Unlike the other setters, the name leaves out "Api"; callers depend on it as it is.
	 */
	public void setSaveInputNamespace(String saveApiInputNamespace) {
		this.saveApiInputNamespace = saveApiInputNamespace;
	}
	
	public String getSaveApiViewId() {
		return saveApiViewId;
	}

	public void setSaveApiViewId(String saveApiViewId) {
		this.saveApiViewId = saveApiViewId;
	}
	
	/**
	 * Private, so it can only change through the OK handler.
	 */
	private void setCloseWindowOnComplete(boolean selection) {
		this.closeWindowOnComplete = selection;
	}
	
	public boolean isCloseWindowOnComplete() {
		return closeWindowOnComplete;
	}

}
