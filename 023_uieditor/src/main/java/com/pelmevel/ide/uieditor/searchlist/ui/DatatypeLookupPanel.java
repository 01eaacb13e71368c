package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.DatatypeModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * This class represents the panel used to search for a datatype by name
 * and select it from the list of results
 */
public class DatatypeLookupPanel extends Composite {

	private Composite mainComposite = null;
	private Composite searchComposite = null; 
	private Composite tableComposite = null; 
	private Composite buttonComposite = null; 
	private Label lblSearch = null; 
	private Combo cmbSearch  = null;
	private Text txtSearch = null; 
	private Button btnSearch = null; 
	private Table tblDatatypeEntry = null;
	private Button btnCancel = null; 
	private Button btnOk = null; 
	
	private List datatypeList = null;
	private TableViewer datatypeTableViewer = null;
	private Shell shell = null;

	private DatatypeModel selectedDatatypeModel = null;
	private String datatypeString = null;
	
	/**
	 * Creates the panel for the given list of datatypes
	 */
	public DatatypeLookupPanel(Composite parent, 
			int style, 
			List datatypeList,
			String datatypeString) {
		super(parent, style);
		// The panel closes its window only when the parent is a Shell; otherwise shell stays null
		// and Ok, Cancel and double-click leave the window open.
		if(parent instanceof Shell){
			shell = (Shell)parent;
		}
		this.datatypeList = datatypeList;
		this.datatypeString = datatypeString;
		
		// Widgets must exist before listeners are attached, so initialize() has to run first;
		// every add*Listeners call dereferences fields it creates.
		initialize();
		addButtonListeners();
		addTextListeners();
		addTableEventListeners();
		
		addToolTipToListeners();	
	}
	
	private void addToolTipToListeners(){
		setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		searchComposite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		tableComposite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		buttonComposite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		mainComposite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		setLayout(new FillLayout());
		createComposite();
		// Fixed initial size of 316 by 218 pixels; the FillLayout makes mainComposite fill it.
		setSize(new Point(316, 218));
	}
	/**
	 * This method initializes composite	
	 */
	private void createComposite() {
		mainComposite = new Composite(this, SWT.NONE);
		mainComposite.setLayout(new GridLayout());
		createComposite1(); 
		createComposite2(); 
		createComposite3(); 
	}
	/**
	 * This method creates the composite which consists of a Drop down with 
	 * Controls for "Is", "Starts With", "Contains", "Regular expression" , a textfield for 
	 * the search string and a search button. The entries in the drop down appear in the order 
	 * specified above and the selected entry will be "Contains"	
	 */
	private void createComposite1() {
		
		GridLayout searchLayout = new GridLayout();
		searchLayout.numColumns = 4;
		GridData searchLayoutData = new GridData();
		searchLayoutData.horizontalAlignment = SWT.FILL;
		searchLayoutData.verticalAlignment = GridData.CENTER;
		searchLayoutData.grabExcessHorizontalSpace = true;
		searchComposite = new Composite(mainComposite, SWT.NONE);
		searchComposite.setLayoutData(searchLayoutData);
		searchComposite.setLayout(searchLayout);
		lblSearch = new Label(searchComposite, SWT.NONE);
		// datatypeString is used as a resource key, not as display text, so callers pass a key
		// such as a label name.
		lblSearch.setText(UieditorPlugin.getResourceString(datatypeString));
		createCombo();
		txtSearch = new Text(searchComposite, SWT.BORDER);
		btnSearch = new Button(searchComposite, SWT.NONE);
		btnSearch.setText(UieditorPlugin.getResourceString("Search"));

	}
	/**
	 * This method creates the table to show the result of search	
	 */
	private void createComposite2() {
		GridData tableLayoutData = new GridData();
		tableLayoutData.horizontalAlignment = SWT.FILL;
		tableLayoutData.verticalAlignment = SWT.FILL;
		tableLayoutData.grabExcessHorizontalSpace = true;
		tableLayoutData.grabExcessVerticalSpace  = true;
		tableComposite = new Composite(mainComposite, SWT.NONE);
		tableComposite.setLayout(new FillLayout());
		tableComposite.setLayoutData(tableLayoutData);		
		createTable();
	}
	
	/**
	 * This method creates the Cancel and Ok Buttons	
	 */
	private void createComposite3() {
		GridData buttonLayoutData = new GridData();
		buttonLayoutData.horizontalAlignment = GridData.END;
		buttonLayoutData.verticalAlignment = GridData.CENTER;
		buttonLayoutData.grabExcessHorizontalSpace = true;
		buttonComposite = new Composite(mainComposite, SWT.NONE);
		buttonComposite.setLayout(new RowLayout());
		buttonComposite.setLayoutData(buttonLayoutData);
		btnCancel = new Button(buttonComposite, SWT.NONE);
		btnCancel.setText(UieditorPlugin.getResourceString("Cancel"));
		btnOk = new Button(buttonComposite, SWT.NONE);
		btnOk.setText(UieditorPlugin.getResourceString("Ok"));
	}
	/**
	 * This method initializes cmbSearch drop down list
	 */
	private void createCombo() {
		GridData comboLayoutData = new GridData();
		comboLayoutData.horizontalAlignment = SWT.FILL;
		comboLayoutData.verticalAlignment = GridData.CENTER;
		comboLayoutData.grabExcessHorizontalSpace = true;
 	 	cmbSearch = new Combo(searchComposite,SWT.NONE);
		cmbSearch.setLayoutData(comboLayoutData);
		populateCombo();
	}
	/**
	 * This method populates the drop down list with items "Is", "Starts With", "Contains", "Regular expression"
	 */
	private void populateCombo() {
		cmbSearch.add(UieditorPlugin.getResourceString("searchis"));
		cmbSearch.add(UieditorPlugin.getResourceString("searchstartswith"));
		cmbSearch.add(UieditorPlugin.getResourceString("searchcontains"));
		cmbSearch.add(UieditorPlugin.getResourceString("searchregularexpression"));
 		// Index 2 is the third entry added above, so "Contains" is preselected; reordering the add
 		// calls changes the default.
 		cmbSearch.select(2); 
	}
	/**
	 * This method initializes a table which is added to the panel
	 */
	private void createTable(){
		tblDatatypeEntry = new Table(tableComposite, SWT.BORDER | SWT.FULL_SELECTION);
		tblDatatypeEntry.setHeaderVisible(true);
		tblDatatypeEntry.setLinesVisible(true);
		
		TableColumn tblColumnName = new TableColumn (tblDatatypeEntry, SWT.NONE);
		tblColumnName.setWidth (150);	
		tblColumnName.setText(UieditorPlugin.getResourceString("Name")); 
		
		TableColumn tblColumnType = new TableColumn (tblDatatypeEntry, SWT.NONE);		
		tblColumnType.setWidth (100);
		
		// The viewer is created after both columns exist, so the label provider can fill column 0
		// and column 1 for each row.
		createDatatypeTableViewer();
		
		tblColumnType.setText(UieditorPlugin.getResourceString("Type"));			
	}

	/**
	 * This method creates the TableViewer
	 */
	private void createDatatypeTableViewer(){
		datatypeTableViewer = new TableViewer(tblDatatypeEntry);
    	// The content provider is built on the full list, so the table shows every datatype until
    	// a search runs.
    	datatypeTableViewer.setContentProvider(new DatatypeTableContentProvider(datatypeList));    	
    	datatypeTableViewer.setLabelProvider(new DatatypeTableLabelProvider());
    	datatypeTableViewer.setInput(datatypeList);	
		datatypeTableViewer.refresh();
		
	}
	
	/**
	 * This method attaches event listeners to the buttons.
	 */
	private void addButtonListeners(){
		btnSearch.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				performSearchAction();
			}
		});
		
		btnOk.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// Ok closes only when a row has been selected; with no selection the click does
				// nothing.
				disposeShell();
			}
		});
		
		btnCancel.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// Clearing the selection lets the caller tell Cancel from Ok after the shell is
				// gone.
				selectedDatatypeModel = null;
				if(shell != null){
					shell.dispose();
				}
			}
		});
	}
	
	/**
	 * This method listens for key events on the search text.
	 * The search button gets fired when enter is hit
	 */
	private void addTextListeners(){
		txtSearch.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				// 13 is the carriage return of the main Enter key and 16777296 is SWT.KEYPAD_CR,
				// so either Enter key runs the search.
				if(e.keyCode ==13 || e.keyCode == 16777296){
					performSearchAction();
				}
			}
		});
	}
	
	/**
	 * This method attaches event listeners to the table elements.
	 */
	private void addTableEventListeners(){
		tblDatatypeEntry.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// Only DatatypeModel rows are recorded; the last selected row stays selected until
				// Cancel clears it.
				if(e.item.getData() instanceof DatatypeModel) {
					selectedDatatypeModel = (DatatypeModel)e.item.getData();
				}
			}
		});
		
		tblDatatypeEntry.addMouseListener(new MouseAdapter(){
			public void mouseDoubleClick(MouseEvent e){
				// A double-click closes only after the selection listener has set a model; a
				// double-click on empty space with no prior selection does nothing.
				disposeShell();
			}
		});	
	}

/**
 * This method disposes off the shell if the selectedDatatypeModel is not null
 */
private void disposeShell() {
	if(selectedDatatypeModel!=null && shell !=null){
		shell.dispose();
	}
}
	/**
	 * This method performs the search functionality.
	 * Finds predicate and calls appropriate function to prepare the search list
	 */
	private void performSearchAction() {
		
		List lst = new ArrayList();		
		// For "Is", blank or whitespace-only text shows the full list instead of matching nothing;
		// the other modes pass the raw text, so an empty string matches every named entry for
		// Starts With and Contains.
		if(cmbSearch.getSelectionIndex() == 0){	
			if(txtSearch.getText().trim().length()>0){
				lst = searchString(datatypeList, 0, txtSearch.getText());
			}else{
				lst = datatypeList;
			}			
		}						
		else if(cmbSearch.getSelectionIndex() == 1)
			lst = searchString(datatypeList, 1, txtSearch.getText());
		else if(cmbSearch.getSelectionIndex() == 2)
			lst = searchString(datatypeList, 2, txtSearch.getText());
		else if(cmbSearch.getSelectionIndex() == 3)
			lst = searchString(datatypeList, 3, txtSearch.getText());
		else
			lst = datatypeList;
		if(lst!=null){
			// The content provider holds the list it is given, so a new one is set for every
			// search rather than only changing the input.
			datatypeTableViewer.setContentProvider(new DatatypeTableContentProvider(lst));
			datatypeTableViewer.setLabelProvider(new DatatypeTableLabelProvider());
			datatypeTableViewer.setInput(lst);
		}
	}

	/**
	 * This method performs the search with one of the predicates IS (0), STARTSWITH (1), CONTAINS (2) or REGULAREXPRESSION (3)
	 */
	private List searchString(List input, int type, String datatypeNamePart){
		// A fresh list per call keeps results from earlier searches from accumulating.
		ArrayList searchList = new ArrayList();
		if (type == 0)
			return searchWith_IS(input, datatypeNamePart, searchList);
		else if (type == 1)
			return searchWith_STARTSWITH(input, datatypeNamePart, searchList);
		else if (type == 2)
			return searchWith_CONTAINS(input, datatypeNamePart, searchList);
		else if (type == 3)
			return searchWith_REGEXP(input, datatypeNamePart, searchList);
		else
			return input;
	}

	/**
	 * Search using regular expression
	 */
	private List searchWith_REGEXP(List input, String datatypeNamePart,	ArrayList searchList) {
		Iterator itr = input.iterator();
		while(itr.hasNext()){
			DatatypeModel datatypeModel = (DatatypeModel)itr.next();
			String datatypeName = datatypeModel.getName();
			// Entries with a null name are skipped in every search mode and never appear in
			// results.
			if (datatypeName != null){
				// A single "*" matches every named entry, since "*" on its own is not a valid
				// regular expression; matches() requires the whole name to match, so "Int" does
				// not match "Integer" but "Int.*" does.
				if (datatypeNamePart.equals("*"))
					searchList.add(datatypeModel);
				else {
					try {
						if (datatypeName.matches(datatypeNamePart))
							searchList.add(datatypeModel);
					} catch (PatternSyntaxException ex) {
						return searchList;
					}
				}
			}
		}
		return searchList;
	}

	/**
	 * contains 
	 */
	private List searchWith_CONTAINS(List input, String datatypeNamePart, ArrayList searchList) {
		Iterator itr = input.iterator();
		while(itr.hasNext()){
			DatatypeModel datatypeModel = (DatatypeModel)itr.next();
			String datatypeName = datatypeModel.getName();
			if (datatypeName != null){
				// Case-insensitive: "str" matches "MyString" because both sides are lowercased
				// before indexOf.
				if (datatypeName.toLowerCase().indexOf(datatypeNamePart.toLowerCase()) >=0)
					searchList.add(datatypeModel);
				}
		}
		return searchList;
	}

	/**
	 * startswith 
	 */
	private List searchWith_STARTSWITH(List input, String datatypeNamePart,	ArrayList searchList) {
		Iterator itr = input.iterator();
		while(itr.hasNext()){
			DatatypeModel datatypeModel = (DatatypeModel)itr.next();
			String datatypeName = datatypeModel.getName();
			if (datatypeName != null){
				// Case-insensitive prefix test: "int" matches "Integer".
				if (datatypeName.toLowerCase().startsWith(datatypeNamePart.toLowerCase()))
					searchList.add(datatypeModel);
				}
		}
		return searchList;
	}

	/**
	 * equalsIgnoreCase
	 */
	private List searchWith_IS(List input, String datatypeNamePart, ArrayList searchList) {
		Iterator itr = input.iterator();
		while(itr.hasNext()){
			DatatypeModel datatypeModel = (DatatypeModel)itr.next();
			String datatypeName = datatypeModel.getName();
			if (datatypeName != null){
				if (datatypeName.equalsIgnoreCase(datatypeNamePart))
					searchList.add(datatypeModel);
				}
		}
		return searchList;
	}
}
