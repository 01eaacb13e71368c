/*
 * Builds a two-column SWT form in which one check box switches on a group of common-field inputs:
 * a read-only type combo, a label text and two refresh check boxes. The constructor creates the
 * widgets first. It then adds tooltips, focus listeners that copy each widget's tooltip into the
 * wizard page message, and validation listeners. Each change made while the check box is ticked
 * calls canFinish. canFinish writes the current choices into the screen's CommonFields through
 * performFinish and passes its result to page.updateStatus.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.CommonFields;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchCommonFieldsWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The <i>CommonFieldsPanel</i> class represents the UI for 
 * the CommonFields.
 */

public class CommonFieldsPanel extends Composite {

	/**
	 * Receives every status update and focus message from the listeners, so it must be set before
	 * any event can fire.
	 */
	private SearchCommonFieldsWizardPage page;
	private Composite pnlRoot = null;
	private Label lblCommonFields = null;
	private Button chkCommomFields = null;
	private Label lblType = null;
	private Combo cmbType = null;
	private Label lblStringType = null;
	private Text txtStringType = null;
	private Label lblRefreshDocType = null;
	private Button chkRefreshDocType = null;
	private Label lblRefreshEnterpriseType = null;
	private Button chkRefreshEnterpriseType = null;

	/**
	 * Fetched again from screenData on each performFinish, so it always refers to the screen's
	 * current CommonFields object.
	 */
	private CommonFields commonFields = null;
	private SearchListScreen screenData = null;
	/**
	 * When non-null, the listeners report this text to the page instead of calling canFinish.
	 */
	private String message;

	/**
	 * Creates the panel for the given screen data and wizard page.
	 */
	public CommonFieldsPanel(Composite parent, int style, SearchListScreen screenData, SearchCommonFieldsWizardPage page) {
		super(parent, style);
		this.setPage(page);
		initialize();
		// Only performFinish reads screenData, and only from user events, so assigning it after
		// the widgets are built is enough.
		this.screenData = screenData;
		// Tooltips and all listeners use widgets created by initialize, so these calls must come
		// after it.
		addToolTipTexts();
		addListeners();
		addValidationListeners();
		addToolTipToListeners();
	}
/**
 * This method intializes the Tool Tip Text 
 *
 */
private void addToolTipToListeners() {
	// The same tooltip goes on the panel and its root composite, so hovering over empty space in
	// either shows it.
	setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
	pnlRoot.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
}
/**
 * This method intializes the validation Listeners for the UI of the USDS. 
 *
 */
private void addValidationListeners() {
	
	// Ticking the box enables the four inputs and reports status at once, so the values already
	// shown are stored without further edits. Unticking only disables them; CommonFields keeps
	// whatever was last written to it.
	chkCommomFields.addSelectionListener(new SelectionAdapter() {

		public void widgetSelected(SelectionEvent e) {
			if (chkCommomFields.getSelection()) {
				txtStringType.setEnabled(true);
				chkRefreshDocType.setEnabled(true);
				chkRefreshEnterpriseType.setEnabled(true);
				cmbType.setEnabled(true);
				// A non-null message takes precedence over the canFinish result.
				if (message == null)
					page.updateStatus(canFinish());
				else
					page.updateStatus(message);
			}
			else {
				txtStringType.setEnabled(false);
				chkRefreshDocType.setEnabled(false);
				chkRefreshEnterpriseType.setEnabled(false);
				cmbType.setEnabled(false);
			}
		}
	});

	cmbType.addModifyListener(new ModifyListener() {

		public void modifyText(ModifyEvent e) {
			if (chkCommomFields.getSelection()) {
				// A selection index of -1 means nothing is chosen yet, so no status is reported.
				if (cmbType.getSelectionIndex() != -1) {
					if (message != null)
						page.updateStatus(message);
					else
						page.updateStatus(canFinish());
				}
			
				// Indexes 0 to 2 match the order in which createCombo adds the items. For example,
				// choosing index 1 puts the Enterprise resource string into the label text. That
				// setText fires the text's modify listener, which calls canFinish again.
				if (cmbType.getSelectionIndex() == 0)
					txtStringType.setText(UieditorPlugin.getResourceString("Node"));
				else if (cmbType.getSelectionIndex() == 1)
					txtStringType.setText(UieditorPlugin.getResourceString("Enterprise"));
				else if (cmbType.getSelectionIndex() == 2)
					txtStringType.setText(UieditorPlugin.getResourceString("Document"));

		
			}

		}
	});
	
	
	// Each edit to the label text is stored through canFinish while the check box is ticked.
	txtStringType.addModifyListener(new ModifyListener() {
		 
		public void modifyText(ModifyEvent e) {
			if (chkCommomFields.getSelection())
				page.updateStatus(canFinish());
		}
	});

	
	// The two refresh boxes store their state the same way, and only while common fields are
	// enabled.
	chkRefreshDocType.addSelectionListener(new SelectionAdapter() {

		 
		 
		public void widgetSelected(SelectionEvent e) {
			if (chkCommomFields.getSelection())
				page.updateStatus(canFinish());
		}
	});
	
	chkRefreshEnterpriseType.addSelectionListener(new SelectionAdapter() {
		 
		public void widgetSelected(SelectionEvent e) {
			if (chkCommomFields.getSelection())
				page.updateStatus(canFinish());
		}
	});

}
/**
 * This method intializes the Listeners for the UI of the USDS. 
 *
 */
private void addListeners() {
	
	// Each focus listener reads the widget's tooltip when focus arrives and shows it as the page
	// message, so tooltips also act as inline help.
	chkCommomFields.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			page.setMessage(chkCommomFields.getToolTipText());
		}
			    
	});
			
	cmbType.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			page.setMessage(cmbType.getToolTipText());
		}
			    
	});
	
	txtStringType.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			page.setMessage(txtStringType.getToolTipText());
		}
			    
	});
	
	chkRefreshDocType.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			page.setMessage(chkRefreshDocType.getToolTipText());
		}
			    
	});	

	chkRefreshEnterpriseType.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			page.setMessage(chkRefreshEnterpriseType.getToolTipText());
		}
			    
	});	
	
	
	
	
	}
/**
 * This method intializes the all the Tool Tip Texts 
 *
 */
private void addToolTipTexts() {
	
	// Each tooltip comes from a plugin resource key rather than a literal, so the text can be
	// localised.
	chkCommomFields.setToolTipText(UieditorPlugin.getResourceString("CommonFields"));
	cmbType.setToolTipText(UieditorPlugin.getResourceString("OrgType"));
	txtStringType.setToolTipText(UieditorPlugin.getResourceString("LabelOrg"));
	chkRefreshDocType.setToolTipText(UieditorPlugin.getResourceString("Refreshdoc"));
	chkRefreshEnterpriseType.setToolTipText(UieditorPlugin.getResourceString("RefreshEnterprise"));
		
}
/**
 * This method is called after completion of wizard.
 *
 */

private void performFinish(){

// Nothing is written while the check box is clear; the screen's CommonFields keeps its earlier
// values.
commonFields = screenData.getCommonFields();
	
		if(chkCommomFields.getSelection()) {
		
		commonFields.setCommonFieldsReqd(true);
		commonFields.settype(cmbType.getText());
		commonFields.setRefreshOnDocumentType(chkRefreshDocType.getSelection());
		commonFields.setRefreshOnEnterprise(chkRefreshEnterpriseType.getSelection());
		// The label text is preferred; the combo text is the fallback.
		if (txtStringType.getText() != null)
			commonFields.setLabelString(txtStringType.getText());	
		else
			commonFields.setLabelString(cmbType.getText());
		}
	
}
	/**
	 * Assigns the wizard page this panel reports its status and
	 * messages to.
	 * 
	 */
	private void setPage(SearchCommonFieldsWizardPage page) {
		this.page = page;
	}

	/**
	 * This method initializes this
	 * 
     */
	private void initialize() {
		// FillLayout stretches the single root composite over the whole panel; the bounds set only
		// its starting size.
		this.setLayout(new FillLayout());
        this.setBounds(new org.eclipse.swt.graphics.Rectangle(0, 0, 300, 300));
        createComposite();
	}
	
	/**
	 * This method initializes composite	
	 *
	 */
	private void createComposite() {
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData3.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData3.grabExcessHorizontalSpace = true;
           
		// Two columns pair each label with its control, in the order the children are created.
		GridLayout gridLayout1 = new GridLayout();	
		gridLayout1.numColumns = 2;
		
		pnlRoot =  new Composite(this, org.eclipse.swt.SWT.NONE);
		
		lblCommonFields = new Label(pnlRoot,	SWT.NONE);
		lblCommonFields.setText(UieditorPlugin.getResourceString("CommonFieldsReqd"));
		
		chkCommomFields = new Button (pnlRoot, SWT.CHECK);
		
		lblType = new Label(pnlRoot, SWT.NONE);
		lblType.setText(UieditorPlugin.getResourceString("Type"));
		
		// The combo is created right after lblType so that it lands in the second column of the
		// same row.
		createCombo();
		
		// GridLayout places children by creation order, so setting it after some children exist
		// does not change the rows.
		pnlRoot.setLayout(gridLayout1);
		
		lblStringType = new Label(pnlRoot,SWT.NONE);
		lblStringType.setText(UieditorPlugin.getResourceString("HeaderForType"));
		
		txtStringType = new Text(pnlRoot,SWT.BORDER);
		// The inputs start disabled and are enabled only when the common-fields box is ticked.
		txtStringType.setEnabled(false);
		txtStringType.setLayoutData(gridData3);
		
		lblRefreshDocType = new Label(pnlRoot, SWT.NONE);
		lblRefreshDocType.setText(UieditorPlugin.getResourceString("RefreshOnDocChange"));
		
		chkRefreshDocType = new Button(pnlRoot,SWT.CHECK);
		chkRefreshDocType.setEnabled(false);
		
		lblRefreshEnterpriseType = new Label(pnlRoot, SWT.NONE);
		lblRefreshEnterpriseType.setText(UieditorPlugin.getResourceString("RefreshOnEnterpriseChange"));
		
		chkRefreshEnterpriseType = new Button(pnlRoot,SWT.CHECK);
		chkRefreshEnterpriseType.setEnabled(false);
		
		
		
	}
	
	private void createCombo() {
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData2.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData2.grabExcessHorizontalSpace = true;
		// READ_ONLY limits the choice to the three added items, which keeps the index mapping in
		// the modify listener valid.
		cmbType = new Combo(pnlRoot,SWT.READ_ONLY);
		cmbType.setLayoutData(gridData2);
		cmbType.add(UieditorPlugin.getResourceString("Node"));
		cmbType.add(UieditorPlugin.getResourceString("Enterprise"));
		cmbType.add(UieditorPlugin.getResourceString("Document"));
		cmbType.setEnabled(false);
		
	}
	

	/**
	 * This method is called to determine in the user has enetered all the 
	 * required values into the mandatory UI components, and stores them
	 * into the common fields when no error is found.
	 * 
	 * @return null if no error was found, the error message otherwise.
	 */
	public String canFinish() {
		// The local message starts as null, so performFinish always runs and null is returned,
		// which the page receives as the status.
		String message = null;
		if(message != null)
			return message;
		if (message == null)
			performFinish();
		return message;
		
	}
}
