/*
 * Lets the user edit a form's group settings: a checkbox for whether the form is a group, plus a
 * bundle name and a bundle value. The widgets start from the values of the YRCForm passed in, and
 * nothing is written back to that form. OK copies the checkbox and both texts into fields, while
 * Cancel clears isOkClicked. Both then dispose the enclosing shell, so the caller reads the result
 * through the getters afterwards. One rule, applied in four places, keeps OK disabled while the
 * checkbox is ticked and YDEUtils.isVoid reports either text.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.YRCForm;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Both buttons dispose getShell(), so this panel should be the content of its own dialog shell;
 * placed inside a longer-lived window, OK or Cancel would close that whole window.
 */
public class ChangeGroupPanel extends Composite {

	private Composite composite = null;
	private Group group = null;
	private Composite compositeButtons = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	private Button chkGroup = null;
	private Label lblGroupBundleName = null;
	private Text txtGrpBundleName = null;
	private Label lblGroupBundleValue = null;
	private Text txtGrpBundleValue = null;
	/**
	 * Read only once, in createGroup, to fill the widgets; this panel never updates it.
	 */
	private YRCForm form = null;
	// Flag to set if OK was clicked.
	private boolean isOkClicked = false;
	
	/**
	 * Receives the checkbox state only when OK is pressed; until then it keeps its default or
	 * whatever setGroup gave it.
	 */
	private boolean isGroup = false;
	
	
	/**
	 * @return Returns the bundleName.
	 */
	public String getBundleName() {
		return bundleName;
	}
	/**
	 * @param bundleName The bundleName to set.
	 */
	public void setBundleName(String bundleName) {
		this.bundleName = bundleName;
	}
	/**
	 * @return Returns the bundleValue.
	 */
	public String getBundleValue() {
		return bundleValue;
	}
	/**
	 * @param bundleValue The bundleValue to set.
	 */
	public void setBundleValue(String bundleValue) {
		this.bundleValue = bundleValue;
	}
	/**
	 * @return Returns the isGroup.
	 */
	public boolean isGroup() {
		return isGroup;
	}
	/**
	 * @param isGroup The isGroup to set.
	 */
	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}
	/**
	 * These are filled from the two texts only on OK, so they stay readable after the shell and
	 * its Text widgets are disposed; after Cancel they remain null unless a setter ran.
	 */
	private String bundleName = null;
	private String bundleValue = null;
	
	/**
	 * @return Returns the isOkClicked.
	 */
	public boolean isOkClicked() {
		return isOkClicked;
	}
	/**
	 * @param isOkClicked The isOkClicked to set.
	 */
	public void setOkClicked(boolean isOkClicked) {
		this.isOkClicked = isOkClicked;
	}
	/**
	 * This is the constructor for setting bundle name and bundle value if form already has the value.
	 * @param parent
	 * @param style
	 * @param form
	 */
	public ChangeGroupPanel(Composite parent, int style, YRCForm form) {
		super(parent, style);
		this.form = form;
		// Widgets must exist before listeners are attached, because both listener methods
		// dereference chkGroup, btnOk and the two text fields, which initialize creates.
		initialize();
		addTextFieldListeners();
		addButtonListeners();
	}
	
	/**
	 * This method adds all the listeners
	 */
	private void addButtonListeners() {
		
		// add a listener for cancel button
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Cancel leaves bundleName, bundleValue and isGroup untouched, so callers should
				// check isOkClicked before using them.
				isOkClicked = false;
				getShell().dispose();
			}
		});
		
		// add a listener for the ok button
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				isOkClicked = true;
				// Texts are copied before the dispose below, because SWT refuses reads from a
				// disposed Text.
				bundleName = txtGrpBundleName.getText();
				bundleValue = txtGrpBundleValue.getText();
				isGroup = chkGroup.getSelection();
				getShell().dispose();
			}
		});
		
		// add selection listener for the chkGroup checkbox
		chkGroup.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Re-applies the OK rule when the box is toggled. For example, ticked with the
				// name filled and the value void gives true && (false || true), so OK is disabled.
				// Unticking always enables OK.
				if((chkGroup.getSelection())&&
						(YDEUtils.isVoid(txtGrpBundleName.getText())||YDEUtils.isVoid(txtGrpBundleValue.getText()))){
							btnOk.setEnabled(false);
				} else {
					btnOk.setEnabled(true);
				}
			}
		});
	}
	
	/**
	 * This method adds listeners to the text fields
	 */
	private void addTextFieldListeners() {
		// Each edit to either text re-checks the same rule, so filling in the last void text while
		// the box is ticked re-enables OK.
		txtGrpBundleName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if((chkGroup.getSelection())&&
						(YDEUtils.isVoid(txtGrpBundleName.getText())||YDEUtils.isVoid(txtGrpBundleValue.getText()))){
							btnOk.setEnabled(false);
						} else {
							btnOk.setEnabled(true);
						}
				}
		});
		txtGrpBundleValue.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
					if((chkGroup.getSelection())&&
						(YDEUtils.isVoid(txtGrpBundleName.getText())||YDEUtils.isVoid(txtGrpBundleValue.getText()))){
							btnOk.setEnabled(false);
						} else {
							btnOk.setEnabled(true);
						}
				}
		});
	}
	/**
	 * This method initializes this
	 *
	 */
	private void initialize() {
		setLayout(new FillLayout());
		// The inner composite stacks the group above the button row in a one-column grid; the 300
		// by 200 size is applied after the children exist.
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
		createGroup();
		createCompositeButtons();
	}

	/**
	 * This method initializes group	
	 *
	 */
	private void createGroup() {
		GridData gridDataGrpBundleValue = new GridData();
		gridDataGrpBundleValue.horizontalAlignment = GridData.FILL;
		gridDataGrpBundleValue.grabExcessHorizontalSpace = true;
		gridDataGrpBundleValue.verticalAlignment = GridData.CENTER;
		GridData gridDataGrpBundleName = new GridData();
		gridDataGrpBundleName.horizontalAlignment = GridData.FILL;
		gridDataGrpBundleName.grabExcessHorizontalSpace = true;
		gridDataGrpBundleName.verticalAlignment = GridData.CENTER;
		GridData gridDataChkGroup = new GridData();
		gridDataChkGroup.horizontalSpan = 3;
		GridLayout groupLayout = new GridLayout();
		groupLayout.numColumns = 2;
		GridData gridDataGroup = new GridData();
		gridDataGroup.horizontalAlignment = GridData.FILL;
		gridDataGroup.grabExcessHorizontalSpace = true;
		gridDataGroup.grabExcessVerticalSpace = true;
		gridDataGroup.verticalAlignment = GridData.FILL;
		group = new Group(composite, SWT.NONE);
		group.setLayoutData(gridDataGroup);
		group.setLayout(groupLayout);
		group.setText(UieditorPlugin.getResourceString("ChangeGroupProperties"));
		chkGroup = new Button(group, SWT.CHECK);
		chkGroup.setLayoutData(gridDataChkGroup);
		lblGroupBundleName = new Label(group, SWT.NONE);
		chkGroup.setText(UieditorPlugin.getResourceString("IsGroup"));
		lblGroupBundleName.setText(UieditorPlugin.getResourceString("GroupBundleName"));
		txtGrpBundleName = new Text(group, SWT.BORDER);
		txtGrpBundleName.setLayoutData(gridDataGrpBundleName);
		lblGroupBundleValue = new Label(group, SWT.NONE);
		lblGroupBundleValue.setText(UieditorPlugin.getResourceString("GroupBundleValue"));
		txtGrpBundleValue = new Text(group, SWT.BORDER);
		txtGrpBundleValue.setLayoutData(gridDataGrpBundleValue);
		// Initial values are set before addTextFieldListeners runs, so these setText calls fire no
		// listener, which matters because btnOk does not exist yet. SWT's Text.setText rejects
		// null, so the form must return a non-null key and value.
		txtGrpBundleName.setText(form.getBundleKey());
		txtGrpBundleValue.setText(form.getBundleValue());
		chkGroup.setSelection(form.isGroup());
	}

	/**
	 * This method initializes buttons	
	 *
	 */
	private void createCompositeButtons() {
		GridData gridDataButtons = new GridData();
		gridDataButtons.horizontalAlignment = GridData.END;
		gridDataButtons.verticalAlignment = GridData.CENTER;
		compositeButtons = new Composite(composite, SWT.NONE);
		compositeButtons.setLayout(new RowLayout());
		compositeButtons.setLayoutData(gridDataButtons);
		btnOk = new Button(compositeButtons, SWT.NONE);
		btnOk.setText(UieditorPlugin.getResourceString("Ok"));
		btnCancel = new Button(compositeButtons, SWT.NONE);
		btnCancel.setText(UieditorPlugin.getResourceString("Cancel"));
		// Applies the OK rule once for the starting values, since no listener has fired yet; this
		// relies on createGroup having already filled the checkbox and the texts.
		if((chkGroup.getSelection())&&
				(YDEUtils.isVoid(txtGrpBundleName.getText())||YDEUtils.isVoid(txtGrpBundleValue.getText()))){
					btnOk.setEnabled(false);
				} else {
					btnOk.setEnabled(true);
				}
	}
}
