/*
 * An SWT composite for editing the methods held by a JspfFile. A checkbox toggles a method named
 * "Initialize", and a three-column table lists each method's name, body and return type. Text
 * fields and Add, Remove and Ok buttons edit the list. The JspfFile is the shared model: each add
 * or remove changes it, then populateData rebuilds the rows and edit fields from it, using the
 * file's selection index to pick the shown row. The handlers read jspfFile, so the model must be
 * set before the user interacts with the panel. Ok records the selected row and disposes the host
 * shell.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.searchlist.model.JspfFile;
import com.pelmevel.ide.uieditor.searchlist.model.JspfMethod;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class JspfMethodsModificationPanel extends Composite{
	private Composite pnlInitialize = null;
	private Composite pnlMethodsTable = null;
	private Composite pnlMethodBody = null;
	private Button chkIsInitializeRequired = null;
	private Table tblMethods =null;
	private Label lblMethodName = null;
	private Text txtMethodName = null;
	private Text txtAreaMethodBody = null;
	private Label lblMethodBody = null;
	private Button btnAddMethod = null;
	private Button buttonRemoveMethod =null;
	private JspfFile jspfFile =null;
	/**
	 * Rebuilt from the row's cell text on each table click and on Ok, so it is a new JspfMethod
	 * rather than an element of jspfFile's list; stays null until a row is picked.
	 */
	private JspfMethod selectedMethod = null;
	private Button btnOk =null;
	/**
	 * Host window that Ok disposes; stays null when neither the parent nor the ancestor three
	 * levels above it is a Shell, and then Ok closes nothing.
	 */
	private Shell shell;
	private Label lblReturnType;
	private Text txtReturnType;

	public JspfMethodsModificationPanel(Composite parent, int style) {
		super(parent, style);
		initialize();
	}
	
	public JspfMethodsModificationPanel(Composite parent, int style, JspfFile jspfFile) {
		super(parent, style);
		// Widgets must exist before populateData below writes into the table and text fields.
		initialize();
		if(parent instanceof Shell)
			shell = (Shell)parent;
		else if(parent.getParent().getParent().getParent() instanceof Shell)
			shell = (Shell)parent.getParent().getParent().getParent();

		this.jspfFile = jspfFile;
		populateData();
		// Set after populateData from the model flag; a programmatic setSelection sends no
		// selection event, so no method is added or removed here.
		chkIsInitializeRequired.setSelection(jspfFile.isInitializeRequired());
	}
	
	/**
	 * Rebuilds the table from jspfFile.getMethods(): sizes the rows to the list, rewrites all
	 * three cells of each row, and copies the row at the model's selection index into the edit
	 * fields. The fields are not cleared first, so if the index matches no row they keep their
	 * earlier text.
	 */
	private void populateData() {

		ArrayList listMethods = jspfFile.getMethods();
		

		if (!jspfFile.isInitializeRequired())
		{
			// When the file does not need Initialize, a method of that name is dropped from the
			// model before the rows are counted.
			jspfFile.removeMethod("Initialize");
		}
		int sizeOfListForMethods = listMethods.size();
		// setItemCount adds blank rows or disposes extra ones so the row count equals the list
		// size.
		tblMethods.setItemCount(sizeOfListForMethods);
		
		// Fill the table rows; the row at the file's selection index also fills the edit fields
		for (int i = 0 ; i < sizeOfListForMethods ; i++)
		{
			JspfMethod tempMethod = (JspfMethod)listMethods.get(i);
			String methodname = tempMethod.getMethodName();
			String methodobody = tempMethod.getMethodBody();
			String returnType = tempMethod.getReturnType();
			tblMethods.getItem(i).setText(0,methodname);
			tblMethods.getItem(i).setText(1,methodobody);
			tblMethods.getItem(i).setText(2,returnType);
			if(i == jspfFile.getSelectionIndex()){
				txtMethodName.setText(methodname);
				txtAreaMethodBody.setText(methodobody);
				txtReturnType.setText(returnType);
			}
		}
		// With an index outside 0..count-1, SWT leaves no row selected.
		tblMethods.setSelection(jspfFile.getSelectionIndex());		
	}

	
	/**
	 * The order of the create calls sets the vertical order in the one-column grid: checkbox,
	 * table, then the edit form with its buttons.
	 */
	private void initialize() {
		setLayout(new GridLayout());
		setSize(new Point(600, 500));
		
		createPnlInitialize();
		createPnlMethodsTable();
		createPnlMethodBody();
	}
	private void createPnlInitialize() {
		GridData initializeLayoutData = new GridData();
		initializeLayoutData.grabExcessHorizontalSpace = true;
		initializeLayoutData.verticalAlignment = GridData.CENTER;
		initializeLayoutData.horizontalAlignment = GridData.FILL;
		
		pnlInitialize = new Composite(this, SWT.NONE);
		pnlInitialize.setLayout(new GridLayout());
		pnlInitialize.setLayoutData(initializeLayoutData);

		chkIsInitializeRequired = new Button(pnlInitialize, SWT.CHECK);
		chkIsInitializeRequired.setText("IsInitializeMethodRequired");
		// Checking adds an Initialize method whose empty body addMethod replaces with its default,
		// returning String. Unchecking removes whatever method sits in row 0, treating that row as
		// Initialize.
		chkIsInitializeRequired.addSelectionListener(new SelectionAdapter(){
			
			public void widgetSelected(SelectionEvent e) {
				if (chkIsInitializeRequired.getSelection())
				{
					jspfFile.setInitializeRequired(true);
					addMethod("Initialize","","String");
				}
				else
				{
					jspfFile.setInitializeRequired(false);
					tblMethods.setSelection(0);
					removeSelectedMethod();
				}
			}
		});

	}
	
	private void createPnlMethodsTable() {
		GridData tableLayoutData = new GridData();
		tableLayoutData.horizontalAlignment = GridData.FILL;
		tableLayoutData.grabExcessHorizontalSpace = true;
		tableLayoutData.heightHint = 80;
		tableLayoutData.verticalAlignment = GridData.CENTER;
		
		GridData containerLayoutData = new GridData();
		containerLayoutData.grabExcessHorizontalSpace = true;
		containerLayoutData.verticalAlignment = GridData.CENTER;
		containerLayoutData.horizontalAlignment = GridData.FILL;
		
		pnlMethodsTable = new Composite(this, SWT.NONE);
		pnlMethodsTable.setLayout(new GridLayout());
		pnlMethodsTable.setLayoutData(containerLayoutData);
		
		tblMethods = new Table(pnlMethodsTable, SWT.BORDER | SWT.FULL_SELECTION);
		tblMethods.setHeaderVisible(true);
		tblMethods.setLayoutData(tableLayoutData);
		tblMethods.setLinesVisible(true);
		// getSelection()[0] is the one selected row, since the table is created without SWT.MULTI.
		tblMethods.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				TableItem selectedItem = tblMethods.getSelection()[0];
				txtMethodName.setText(selectedItem.getText(0));
				txtAreaMethodBody.setText(selectedItem.getText(1));
				txtReturnType.setText(selectedItem.getText(2));
				selectedMethod = new JspfMethod(selectedItem.getText(0),selectedItem.getText(1),selectedItem.getText(2));
			}
		});
		// Column order fixes the cell indexes every row read and write in this class uses: 0 name,
		// 1 body, 2 return type.
		TableColumn tableColumn = new TableColumn(tblMethods, SWT.NONE);
		tableColumn.setWidth(100);
		tableColumn.setText("MethodName");
		TableColumn bodyColumn = new TableColumn(tblMethods, SWT.NONE);
		bodyColumn.setWidth(175);
		bodyColumn.setText("MethodBody");
		TableColumn returnTypeColumn = new TableColumn(tblMethods, SWT.NONE);
		returnTypeColumn.setWidth(60);
		returnTypeColumn.setText("ReturnType");
	}
		private void createPnlMethodBody() {

			GridData okLayoutData = new GridData();
			okLayoutData.horizontalSpan = 3;
			okLayoutData.verticalAlignment = GridData.CENTER;
			okLayoutData.horizontalAlignment = GridData.END;
			
			GridData addLayoutData = new GridData();
			addLayoutData.horizontalAlignment = GridData.END;
			addLayoutData.grabExcessHorizontalSpace = true;
			addLayoutData.horizontalSpan = 2;
			addLayoutData.verticalAlignment = GridData.CENTER;							


			GridData textLayoutData = new GridData();
			textLayoutData.horizontalSpan = 2;
			textLayoutData.verticalAlignment = GridData.CENTER;
			textLayoutData.grabExcessHorizontalSpace = true; 
			textLayoutData.horizontalAlignment = GridData.FILL;

			GridData bodyPanelLayoutData = new GridData();
			bodyPanelLayoutData.horizontalAlignment = GridData.FILL;
			bodyPanelLayoutData.grabExcessVerticalSpace = true;
			bodyPanelLayoutData.grabExcessHorizontalSpace = true;
			bodyPanelLayoutData.verticalAlignment = GridData.FILL;
			
		    GridData bodyTextLayoutData = new GridData();
		    bodyTextLayoutData.horizontalSpan = 2;
			bodyTextLayoutData.verticalAlignment = GridData.FILL;
		    bodyTextLayoutData.grabExcessHorizontalSpace = true;
			bodyTextLayoutData.grabExcessVerticalSpace = true;
		    bodyTextLayoutData.horizontalAlignment = GridData.FILL;

			GridLayout bodyLayout = new GridLayout();
			// Three columns: each label takes one cell and its field spans the other two; Add
			// spans two with Remove beside it, and Ok spans a whole row, right-aligned.
			bodyLayout.numColumns = 3;

			pnlMethodBody = new Composite(this, SWT.NONE);
			pnlMethodBody.setLayout(bodyLayout);
			pnlMethodBody.setLayoutData(bodyPanelLayoutData);
			
			lblMethodName = new Label(pnlMethodBody, SWT.NONE);
			lblMethodName.setText("MethodName");
			txtMethodName = new Text(pnlMethodBody, SWT.BORDER);
			txtMethodName.setLayoutData(textLayoutData);

			lblReturnType = new Label(pnlMethodBody, SWT.NONE);
			lblReturnType.setText("ReturnType");
			txtReturnType = new Text(pnlMethodBody, SWT.BORDER);
			txtReturnType.setLayoutData(textLayoutData);

			lblMethodBody = new Label(pnlMethodBody, SWT.NONE);
			lblMethodBody.setText("MethodBody");
			txtAreaMethodBody = new Text(pnlMethodBody, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
			txtAreaMethodBody.setText("");
			txtAreaMethodBody.setLayoutData(bodyTextLayoutData);

			btnAddMethod = new Button(pnlMethodBody, SWT.NONE);
			btnAddMethod.setText("AddMethod");
			btnAddMethod.setLayoutData(addLayoutData);

			buttonRemoveMethod = new Button(pnlMethodBody, SWT.NONE);
			buttonRemoveMethod.setText("RemoveMethod");
			btnOk = new Button(pnlMethodBody, SWT.NONE);
			btnOk.setText("Ok");
			btnOk.setLayoutData(okLayoutData);

			btnOk.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

			// With a row selected, selectedMethod is rebuilt from it so getSelectedMethod reflects
			// the current row after the window closes; with none selected, the last value is kept.
			if (tblMethods.getSelectionIndex() != -1) {
				
			TableItem selectedItem = tblMethods.getSelection()[0];
				selectedMethod = new JspfMethod(selectedItem.getText(0),selectedItem.getText(1),selectedItem.getText(2));
			}
			if (shell != null) {
			shell.dispose();
			}
			}
			});

			buttonRemoveMethod.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {
					String strMethodName = txtMethodName.getText();
					// The name check reads the text field, matching Initialize in any letter case,
					// but removeSelectedMethod deletes the selected table row. The model's
					// initialize flag is not changed here, because setSelection fires no event.
					if(strMethodName.equalsIgnoreCase("Initialize")){
						chkIsInitializeRequired.setSelection(false);
						chkIsInitializeRequired.getParent().layout(true, true);
					}
					removeSelectedMethod();
				}
			});
			
			
			btnAddMethod.addSelectionListener(new SelectionAdapter() {
				
				public void widgetSelected(SelectionEvent e) {
					String strMethodName = txtMethodName.getText();
					String strMethodBody = txtAreaMethodBody.getText();
					String strReturnType = txtReturnType.getText();
					addMethod(strMethodName,strMethodBody,strReturnType);
			    }
			});
		}

		                              
		
		/**
		 * Does nothing to the model when YDEUtils.isVoid rejects the name. A void body becomes a
		 * default that returns an empty string. A row is appended only when jspfFile.addMethod
		 * returns true.
		 */
		private void addMethod(String strMethodName, String strMethodBody, String strReturnType) {
			if (!YDEUtils.isVoid(strMethodName))
			{
				String[] strings = new String[3];
				if(YDEUtils.isVoid(strMethodBody))
				{
					strings[0] = strMethodName;
					strings[1] = "return \"\";";
					strings[2] = strReturnType;
				}
				else
				{
					strings[0] = strMethodName;
					strings[1] = strMethodBody;
					strings[2] = strReturnType;
				}
				
			    // Taken before the append, so it is the new row's index; e.g. with 2 rows the
			    // method lands in item 2.
			    int itemCount = tblMethods.getItemCount();
				if( jspfFile.addMethod(strings))
		        {
		        	tblMethods.setItemCount(itemCount+1);
		        	TableItem[] tempItem = tblMethods.getItems();
		    	    tempItem[itemCount].setText(strings);
		        }
			}
			// Rows and selection are then rebuilt from the model, and the edit fields are cleared
			// after populateData filled them, even when nothing was added.
			tblMethods.setSelection(jspfFile.getSelectionIndex());
			populateData();
			clearText();
		}


		private void clearText() {
			txtMethodName.setText("");
			txtAreaMethodBody.setText("");
			txtReturnType.setText("");			
		}
		/**
		 * Copies the selected row's cells into the edit fields; returns without change when no row
		 * is selected.
		 */
		private void setText() {
			if(tblMethods.getSelectionIndex()<0)
				return;
			String strMethodName = tblMethods.getSelection()[0].getText(0);
			String strMethodBody = tblMethods.getSelection()[0].getText(1);
			String strReturnType = tblMethods.getSelection()[0].getText(2);
			txtMethodName.setText(strMethodName);
			txtAreaMethodBody.setText(strMethodBody);
			txtReturnType.setText(strReturnType);
		}


		
		/**
		 * Deletes the selected row and the model method with that row's name, then re-syncs
		 * selection, rows and fields from the model. With no selection, nothing is removed but the
		 * refresh still runs.
		 */
		protected void removeSelectedMethod() {
			int selectionIndex = tblMethods.getSelectionIndex();
			if (selectionIndex != -1) {
				String methodName = tblMethods.getItem(selectionIndex).getText(0);
				tblMethods.remove(selectionIndex);
				jspfFile.removeMethod(methodName);
			}
			tblMethods.setSelection(jspfFile.getSelectionIndex());
			populateData();
			// Runs after populateData so the fields show the row selected from the model's index;
			// with no row selected, populateData's text stays.
			setText();			
		}

		public JspfFile getJspfFile() {
			return jspfFile;
		}

		/**
		 * Replaces the model without rebuilding the table or the checkbox.
		 */
		public void setJspfFile(JspfFile jspfFile) {
			this.jspfFile = jspfFile;
		}

		public JspfMethod getSelectedMethod() {
			return selectedMethod;
		}

		public void setSelectedMethod(JspfMethod selectedMethod) {
			this.selectedMethod = selectedMethod;
		}

		/**
		 * Sets the model's selection index to the method whose name matches ignoring case, then
		 * refreshes the table. If several match, the last one wins; if none match, the index is
		 * unchanged.
		 */
		public void setSelectedMethod(String selectedMethod) {
			Iterator itrmethods = jspfFile.getMethods().iterator();
			int i = 0;
			while (itrmethods.hasNext()) {
			JspfMethod tempMethod = (JspfMethod) itrmethods.next();
			if (tempMethod.getMethodName().equalsIgnoreCase(selectedMethod)) {
			jspfFile.setSelectionIndex(i);
			}
			i++;
			}
			populateData();
		}
}
