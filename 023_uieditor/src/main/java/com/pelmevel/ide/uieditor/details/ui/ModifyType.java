/*
 * A small dialog body that lets the user pick one of four panel kinds with radio buttons and
 * reports the choice and whether OK was pressed. The type passed to the constructor preselects the
 * matching radio, each radio selection rewrites type, and OK or Cancel sets isOkClicked and
 * disposes the enclosing shell. The caller then reads getType and isOkClicked; type can change
 * even when Cancel is pressed, so only isOkClicked tells whether the choice was confirmed.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;

import org.eclipse.swt.SWT;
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

public class ModifyType extends Composite {

	private Composite composite = null;
	private Group group = null;
	private Composite composite1 = null;
	private Button rdForm = null;
	private Button rdList = null;
	private Button rdNote = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	// 4 = form, 5 = list, 6 = note, 7 = button panel
	private int type = -1;
	protected boolean isOkClicked = false;
	private Button rdButtonType = null;
	public ModifyType(Composite parent, int style, int type) {
		super(parent, style);
		this.type = type;
		// Widgets must exist before addButtonEventListeners attaches to them.
		initialize();
		addButtonEventListeners();
	}
	private void addButtonEventListeners() {
		rdForm.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e) {
				// SWT also sends a selection event to the radio being deselected, so the
				// getSelection check keeps that event from overwriting type.
				if(rdForm.getSelection())
					type = 4;
				
			}
		});
		rdList.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e) {
				if(rdList.getSelection())
				  type = 5;				
			}
		});
		rdNote.addSelectionListener(new SelectionAdapter(){
			
			public void widgetSelected(SelectionEvent e) {
				if(rdNote.getSelection())
				  type = 6;				
			}
		});
		
		rdButtonType.addSelectionListener(new SelectionAdapter(){
			
			public void widgetSelected(SelectionEvent e) {
				if(rdButtonType.getSelection())
				  type = 7;				
			}
		});
		btnOk.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// type is a plain field, so getType still works after the shell and its widgets
				// are disposed.
				isOkClicked = true;
				getShell().dispose();
			}
		});
		btnCancel.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// type keeps whatever radio was last clicked; only this flag marks the choice as
				// cancelled.
				isOkClicked = false;
				getShell().dispose();
			}			
		});
	}
	/**
	 * This method initializes this	
	 *
	 */
	private void initialize() {
		setLayout(new FillLayout());
		createComposite();
		this.setSize(new Point(300,121));
	}

	/**
	 * This method initializes composite	
	 *
	 */
	private void createComposite() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		composite = new Composite(this, SWT.NONE);
		createGroup();
		composite.setLayout(gridLayout);
		createComposite1();
	}

	/**
	 * This method initializes group	
	 *
	 */
	private void createGroup() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		group = new Group(composite, SWT.NONE);
		group.setLayout(new RowLayout());
		group.setLayoutData(gridData);
		rdForm = new Button(group, SWT.RADIO);
		rdForm.setText(UieditorPlugin.getResourceString("Form"));
		rdList = new Button(group, SWT.RADIO);
		rdList.setText(UieditorPlugin.getResourceString("List"));
		rdNote = new Button(group, SWT.RADIO);
		rdNote.setText(UieditorPlugin.getResourceString("Note"));
		
		rdButtonType = new Button(group,SWT.RADIO);
		rdButtonType.setText(UieditorPlugin.getResourceString("ButtonPanel"));
		// Runs only here, after all four radios exist; a later setType does not update the radios.
		setInitialSelection();
	}
	private void setInitialSelection() {
		
		if(type == 4)
		   rdForm.setSelection(true);
		else if(type == 5)
			rdList.setSelection(true);
		else if(type == 6)
			rdNote.setSelection(true);
		else if(type == 7)
			rdButtonType.setSelection(true);
	}
	/**
	 * This method initializes composite1	
	 *
	 */
	private void createComposite1() {
		GridData gridData1 = new GridData();
		// Right-aligns the OK/Cancel row under the group.
		gridData1.horizontalAlignment = GridData.END;
		gridData1.verticalAlignment = GridData.CENTER;
		composite1 = new Composite(composite, SWT.NONE);
		composite1.setLayout(new RowLayout());
		composite1.setLayoutData(gridData1);
		btnOk = new Button(composite1, SWT.NONE);
		btnOk.setText(UieditorPlugin.getResourceString("Ok"));
		btnCancel = new Button(composite1, SWT.NONE);
		btnCancel.setText(UieditorPlugin.getResourceString("Cancel"));
	}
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
	 * @return Returns the type.
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type The type to set.
	 */
	public void setType(int type) {
		this.type = type;
	}
}
