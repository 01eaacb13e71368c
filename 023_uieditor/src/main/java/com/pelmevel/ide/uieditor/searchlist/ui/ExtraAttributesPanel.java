package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Picks the extra parameters a field's JSP lookup passes: the input attributes selected for the
 * lookup's API are listed with a check box, and OK stores the namespaces of the checked ones in
 * the field (getExtraAttributesforJSP), which the JSP template writes as xml:&lt;namespace&gt;
 * parameters.
 */
public class ExtraAttributesPanel extends Composite {

	private APIServiceNameHelper helper = null;
	private ScreenField currentField = null;
	private Shell shell = null;
	private Table tblAttributes = null;
	private Button btnOk = null;
	private Button btnCancel = null;

	public ExtraAttributesPanel(Composite parent, int style, SearchListScreen screenData, APIServiceNameHelper helper,
			ScreenField currentField) {
		super(parent, style);
		this.helper = helper;
		this.currentField = currentField;
		// The shell is kept only when the parent is a Shell; OK and Cancel close it.
		if (parent instanceof Shell)
			this.shell = (Shell) parent;
		// initialize must run first, because populateData adds its rows to the table that
		// initialize creates.
		initialize();
		populateData();
	}

	private void initialize() {
		setLayout(new GridLayout());
		Label lblAttributes = new Label(this, SWT.NONE);
		lblAttributes.setText(UieditorPlugin.getResourceString("SelectExtraParameters"));
		// SWT.CHECK gives each row the check box that OK reads; each row's text is an attribute
		// namespace.
		tblAttributes = new Table(this, SWT.BORDER | SWT.CHECK | SWT.FULL_SELECTION);
		tblAttributes.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite pnlButton = new Composite(this, SWT.NONE);
		pnlButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		// Two columns of equal width, so OK and Cancel are the same size.
		pnlButton.setLayout(new GridLayout(2, true));
		btnOk = new Button(pnlButton, SWT.PUSH);
		btnOk.setText(UieditorPlugin.getResourceString("OK"));
		btnOk.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnCancel = new Button(pnlButton, SWT.PUSH);
		btnCancel.setText(UieditorPlugin.getResourceString("Cancel"));
		btnCancel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The list holds the namespaces of the checked rows, in table order.
				ArrayList extraAttributes = new ArrayList();
				TableItem[] items = tblAttributes.getItems();
				for (int i = 0; i < items.length; i++) {
					if (items[i].getChecked())
						extraAttributes.add(items[i].getText());
				}
				// This replaces the field's whole list, so unchecked rows are dropped. With
				// nothing checked, the field gets an empty list, not null. With an empty table (no
				// API), OK also clears any earlier choice.
				currentField.setExtraAttributesforJSP(extraAttributes);
				// When the parent is not a Shell, OK still stores the choice but closes nothing.
				if (shell != null)
					shell.dispose();
			}
		});
		// Cancel leaves the field's list as it was.
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (shell != null)
					shell.dispose();
			}
		});
	}

	/**
	 * Lists the input attributes of the API; those already chosen for the field are checked.
	 * Without an API (no command entry matched the selection) the list is empty.
	 */
	private void populateData() {
		// With no earlier choice (null), every row starts unchecked.
		List chosen = currentField.getExtraAttributesforJSP();
		if (helper == null || helper.getReferenceModel() == null
				|| helper.getReferenceModel().getSelectedInputAttributes() == null)
			return;
		List attributes = helper.getReferenceModel().getSelectedInputAttributes();
		for (int i = 0; i < attributes.size(); i++) {
			XMLAttribute attr = (XMLAttribute) attributes.get(i);
			TableItem item = new TableItem(tblAttributes, SWT.NONE);
			item.setText(attr.getNameSpace());
			// A row is checked when its namespace text equals an entry already stored in the
			// field.
			item.setChecked(chosen != null && chosen.contains(attr.getNameSpace()));
		}
	}
}
