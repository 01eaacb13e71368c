/*
 * Builds a small panel with a label, a multi-line text box and an OK button for editing the
 * template row of a TableField. With the three-argument constructor, the box is filled from the
 * field and every edit is written straight back through setTemplateRow, so there is no separate
 * save step; OK only closes the enclosing Shell. The two-argument constructor builds the same
 * widgets but attaches no listeners and loads no data.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.TableField;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TemplateRowPanel extends Composite {

	private Button btnOk = null;
	/**
	 * Set only when the parent is a Shell; the OK handler disposes it to close the window, and
	 * does nothing while it stays null.
	 */
	private Shell shell = null;
	private Composite pnlMain = null;
	private Composite pnlButtons = null;
	private Text txtTemplateRow = null;
	private Label lblTemplateRow = null;
	
	/**
	 * Field being edited; it stays null with the two-argument constructor, which is why only the
	 * other constructor installs the listeners and calls setData, since both read it.
	 */
	private TableField tableField = null;
	
	public TemplateRowPanel(Composite parent, int style) {
		super(parent, style);
		if(parent instanceof Shell){
			shell = (Shell) parent;
		}
		initialize();
	}

	public TemplateRowPanel(Composite parent, int style,TableField staticLinkField) {
		super(parent, style);
		tableField = staticLinkField;
		// Widgets must exist before listeners are attached and text is loaded, so initialize runs
		// first.
		initialize();
		addModifyListeners();
		addMouseListeners();
		// Setting the text fires the modify listener added just above, which writes the same value
		// straight back to the field.
		setData();
		if(parent instanceof Shell){
			shell = (Shell) parent;
		}
		
	}

	

	private void initialize() {

		createPnlMain();
		createPnlButtons();
		setLayout(new GridLayout());
		// Starting size of 600 by 300 pixels at the origin; a layout in the parent can still
		// resize it.
		setBounds(new Rectangle(0, 0, 600, 300));
		
	}

	private void addModifyListeners() {
		txtTemplateRow.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e) {
				// Copies the whole text on every change, so the model matches the box without any
				// explicit save.
				tableField.setTemplateRow(txtTemplateRow.getText());
			}
			
		});
	}
	private void addMouseListeners(){
		btnOk.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				if(shell!=null){
					shell.dispose();
				}
			}
		});
	}
	
	private void setData(){
		txtTemplateRow.setText(tableField.getTemplateRow());
	}
	
	private void createPnlMain() {
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		pnlMain = new Composite(this, SWT.NONE);
		pnlMain.setLayout(gridLayout);
		pnlMain.setLayoutData(gridData);
		lblTemplateRow = new Label(pnlMain,SWT.NONE);
		lblTemplateRow.setText("Provide Template Row");
		// SWT.MULTI lets the template span several lines, and the grab and fill settings let the
		// box take the remaining space.
		txtTemplateRow = new Text(pnlMain,SWT.MULTI|SWT.BORDER);
		txtTemplateRow.setLayoutData(gridData);
	}

	private void createPnlButtons() {
		GridData okGridData = new GridData();
		okGridData.horizontalAlignment = GridData.END;
		okGridData.grabExcessHorizontalSpace = true;
		okGridData.grabExcessHorizontalSpace = true;
		okGridData.verticalAlignment = GridData.CENTER;

		GridData buttonsGridData = new GridData();
		buttonsGridData.horizontalAlignment = GridData.FILL;
		buttonsGridData.grabExcessHorizontalSpace = true;
		buttonsGridData.verticalAlignment = GridData.CENTER;

		pnlButtons = new Composite(this, SWT.NONE);
		pnlButtons.setLayout(new GridLayout());
		pnlButtons.setLayoutData(buttonsGridData);

		btnOk = new Button(pnlButtons, SWT.NONE);
		btnOk.setText(UieditorPlugin.getResourceString("staticLinkTableColumnOk"));
		btnOk.setEnabled(true);
		btnOk.setLayoutData(okGridData);

		btnOk.setLayoutData(okGridData);
	}

}
