/*
 * Shows a combo listing each command entry of the screen's scratch area as "name(namespace)" and
 * records which entry is chosen and whether the dialog closed through Ok or Cancel. Filling the
 * combo selects the first item and resolves it at once. Each later combo selection splits the text
 * back into name and namespace and searches the entries for an exact match. Both buttons dispose
 * the enclosing shell, so callers read isOkClicked and getSelectedAPIServiceNameHelper afterwards.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Label;

/**
 * This class provides UI for service dialog.
 *  
 */
public class AddAPIPanel extends Composite {
	private Composite composite = null;

	private Composite composite1 = null;

	private Composite composite2 = null;

	private Button btnOk = null;

	private Button btnCancel = null;

	private Label lblAPI = null;

	private Combo cmbAPI = null;

	private SearchListScreen screenData = null;

	/**
	 * Set only by the buttons; stays false if the window is closed any other way.
	 */
	private boolean isOkClicked = false;

	/**
	 * Stays null when the combo is empty or no entry matches its text.
	 */
	private APIServiceNameHelper selectedAPIServiceNameHelper = null;

	/**
	 * @return Returns the selectedAPIServiceNameHelper.
	 */
	public APIServiceNameHelper getSelectedAPIServiceNameHelper() {
		return selectedAPIServiceNameHelper;
	}

	/**
	 * @param selectedAPIServiceNameHelper
	 *            The selectedAPIServiceNameHelper to set.
	 */
	public void setSelectedAPIServiceNameHelper(
			APIServiceNameHelper selectedAPIServiceNameHelper) {
		this.selectedAPIServiceNameHelper = selectedAPIServiceNameHelper;
	}

	/**
	 * Creates the panel for the given screen data.
	 */
	public AddAPIPanel(Composite parent, int style, SearchListScreen screenData) {
		super(parent, style);
		this.screenData = screenData;
		// initialize creates the combo and buttons before the listeners attach; the first item is
		// resolved during filling rather than through an event.
		initialize();
		addSelectionListener();
		addButtonEventListeners();

	}

	/**
	 * This method intializes button listeners 
	 *  
	 */
	private void addButtonEventListeners() {
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The flag is set before disposal so the caller can read it from this object once
				// the window is gone.
				isOkClicked = true;
				// Disposes the window hosting this panel, which also disposes the panel's widgets.
				getShell().dispose();
			}
		});
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				isOkClicked = false;
				getShell().dispose();
			}
		});
	}

	/**
	 * This method adds the selection listener to the combo.
	 *  
	 */
	private void addSelectionListener() {
		cmbAPI.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getAPIServiceNameHelperFromComboText();
			}
		});
	}

	/**
	 * This method selects the APIServiceNameHelper from selected index of the
	 * combo. 
	 *  
	 */
	protected void getAPIServiceNameHelperFromComboText() {
		// Example: "getOrder(ns1)" splits at the first "(" into "getOrder" and "ns1", with the
		// last character dropped as the closing bracket.
		String cmbText = cmbAPI.getText();
		int indexOfOpeningBracket = cmbText.indexOf("(");
		// Text without "(" leaves the previous selection unchanged.
		if (indexOfOpeningBracket < 0) {
			return;
		}
		String apiName = cmbText.substring(0, indexOfOpeningBracket);
		String nameSpace = cmbText.substring(indexOfOpeningBracket + 1, cmbText
				.length() - 1);

		for (int i = 0; i < screenData.getScratchArea().getCommandEntries()
				.size(); i++) {
			APIServiceNameHelper helper = (APIServiceNameHelper) screenData
					.getScratchArea().getCommandEntries().get(i);
			// Compares exactly and case-sensitively; when nothing matches, the previously selected
			// helper is kept.
			if (helper.getAPIServicename().equals(apiName)
					&& helper.getNamespace().equals(nameSpace)) {
				this.selectedAPIServiceNameHelper = helper;
				return;
			}
		}
	}

	/**
	 * This method initializes this
	 *  
	 */
	private void initialize() {
		this.setLayout(new FillLayout());
		createComposite();
		// Sets a fixed starting size of 300 by 135 pixels.
		this.setSize(new Point(300, 135));
	}

	/**
	 * This method initializes composite
	 *  
	 */
	private void createComposite() {
		composite = new Composite(this, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		composite.setLayout(gridLayout);
		createComposite1();
		createComposite2();
	}

	/**
	 * This method initializes composite1
	 *  
	 */
	private void createComposite1() {
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		composite1 = new Composite(composite, SWT.NONE);
		composite1.setLayoutData(gridData);
		composite1.setLayout(gridLayout1);
		lblAPI = new Label(composite1, SWT.NONE);
		lblAPI.setText("APIName"); //$NON-NLS-1$
		createCmbAPI();
	}

	/**
	 * This method initializes composite2
	 *  
	 */
	private void createComposite2() {
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.END;
		gridData1.verticalAlignment = GridData.CENTER;
		composite2 = new Composite(composite, SWT.NONE);
		composite2.setLayout(new RowLayout());
		composite2.setLayoutData(gridData1);
		btnOk = new Button(composite2, SWT.NONE);
		btnOk.setText(UieditorPlugin.getResourceString("Ok")); //$NON-NLS-1$
		btnCancel = new Button(composite2, SWT.NONE);
		btnCancel.setText(UieditorPlugin.getResourceString("Cancel")); //$NON-NLS-1$
	}

	/**
	 * This method initializes cmbAPI
	 *  
	 */
	private void createCmbAPI() {
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		// Without READ_ONLY the combo text is editable, but typing sends no selection event, so
		// typed text is not resolved.
		cmbAPI = new Combo(composite1, SWT.NONE);
		cmbAPI.setLayoutData(gridData2);
		fillCmbAPI();
	}

	/**
	 * This method fills the data into the combo. 
	 *  
	 */
	private void fillCmbAPI() {

		for (int i = 0; i < screenData.getScratchArea().getCommandEntries()
				.size(); i++) {

			APIServiceNameHelper helper = (APIServiceNameHelper) screenData
					.getScratchArea().getCommandEntries().get(i);
			// Uses the same "name(namespace)" format that getAPIServiceNameHelperFromComboText
			// parses back.
			cmbAPI.add(helper.getAPIServicename() + "(" + helper.getNamespace()
					+ ")");
		}

		// On an empty combo this selects nothing, the text has no "(", and the helper stays null.
		cmbAPI.select(0);
		// A programmatic select sends no selection event, so the first entry is resolved here
		// directly.
		getAPIServiceNameHelperFromComboText();
	}

	/**
	 * @return Returns the isOkClicked.
	 */
	public boolean isOkClicked() {
		return isOkClicked;
	}

	/**
	 * @param isOkClicked
	 *            The isOkClicked to set.
	 */
	public void setOkClicked(boolean isOkClicked) {
		this.isOkClicked = isOkClicked;
	}
}
