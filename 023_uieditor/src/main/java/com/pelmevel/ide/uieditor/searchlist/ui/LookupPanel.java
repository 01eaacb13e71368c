/*
 * Lets the user pick one entry name from a list shown in a two-column table, narrowing the rows
 * with a search text and a match mode chosen from a combo. The constructor builds the widgets
 * first and only then wires the button, key and table listeners. Pressing Search or Enter replaces
 * the viewer's content with a list filtered from the full entry list. Clicking a row stores its
 * name in selectedEntry, and OK or a double-click closes the parent shell only once a name is
 * stored. Cancel clears the name, so getSelectedEntry returns null after a cancelled dialog.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.LookupModel;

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
 * The parent must be a Shell for OK, Cancel and double-click to close anything; with any other
 * parent, shell stays null and those actions only update selectedEntry.
 */
public class LookupPanel extends Composite {
	
	private Composite composite = null;
	private Composite composite1 = null;
	private Composite composite2 = null;
	private Label lblSearch = null;
	private Combo cmbSearch = null;
	private Text txtSearch = null;
	private Button btnSearch = null;
	private Table tblEntry = null;
	private TableViewer tblEntryViewer = null;
	private Composite composite3 = null;
	private Button btnCancel = null;
	private Button btnOk = null;
	/**
	 * Name of the last selected LookupModel row, or null before any selection and after Cancel;
	 * callers read it through getSelectedEntry.
	 */
	private String selectedEntry = null;
	private Shell shell = null;
	/**
	 * Full list given by the caller; every search filters this list rather than the rows now
	 * shown, so successive searches do not narrow each other.
	 */
	private List entryList = null;
	/**
	 * Resource key, not display text: it is looked up for both the search label and the first
	 * column header.
	 */
	private String entryNameString = null;
	/**
	 * Resource key looked up for the second column header.
	 */
	private String description = null;

	public LookupPanel(Composite parent, int style, List entryList, String entryNameString, String description) {
		super(parent, style);
		if (parent instanceof Shell) {
			shell = (Shell)parent;
		}
		this.entryList = entryList;
		this.entryNameString = entryNameString;
		this.description = description;
		// Widgets must exist before the listener methods run, because each of them adds a listener
		// to a field that initialize sets.
		initialize();
		addButtonListeners();
		addTextListeners();
		addTableEventListeners();
		addToolTipToListeners();
	}
	/**
	 * Set the TooltipText to composite parent and its direct Children 
	 *
	 */
	private void addToolTipToListeners() {
		setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); 
		composite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); 
		composite1.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		composite2.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); 
		composite3.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); 
		
	}
	private void initialize() {
		this.setLayout(new FillLayout());
		createComposite();
		// Initial size is 300 by 200; the FillLayout makes the single child composite fill it.
		this.setSize(new Point(300,200)); 
	}
	/**
	 * Children are added in this order, so the GridLayout stacks the search row, the table and the
	 * button row from top to bottom.
	 */
	private void createComposite() {
		composite = new Composite(this, SWT.NONE);
		composite.setLayout(new GridLayout());
		createComposite1();
		createComposite2();
		createComposite3();
	}
	private void createComposite1() {
		GridLayout gridLayout3 = new GridLayout();
		// Four columns hold the label, mode combo, search text and Search button on one row.
		gridLayout3.numColumns = 4;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.grabExcessHorizontalSpace = true;
		composite1 = new Composite(composite, SWT.NONE);
		composite1.setLayoutData(gridData1);
		composite1.setLayout(gridLayout3);
		lblSearch = new Label(composite1, SWT.NONE);
		lblSearch.setText(UieditorPlugin.getResourceString(entryNameString)); 
		createCombo();
		txtSearch = new Text(composite1, SWT.BORDER);
		btnSearch = new Button(composite1, SWT.NONE);
		btnSearch.setText(UieditorPlugin.getResourceString("Search")); 
	}
	private void createComposite2() {
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.verticalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		composite2 = new Composite(composite, SWT.NONE);
		composite2.setLayout(new FillLayout());
		composite2.setLayoutData(gridData2);
		createTable();
	}
	private void createCombo() {
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.verticalAlignment = GridData.CENTER;
		gridData5.grabExcessHorizontalSpace = true;
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.verticalAlignment = GridData.CENTER;
		gridData4.grabExcessHorizontalSpace = true;
		cmbSearch = new Combo(composite1, SWT.NONE);
		cmbSearch.setLayoutData(gridData5);
		cmbSearch.setLayoutData(gridData4);
		populateCombo();
	}
	private void populateCombo() {
		cmbSearch.add(UieditorPlugin.getResourceString("searchis")); 
		cmbSearch.add(UieditorPlugin.getResourceString("searchstartswith")); 
		cmbSearch.add(UieditorPlugin.getResourceString("searchcontains")); 
		cmbSearch.add(UieditorPlugin.getResourceString("searchregularexpression")); 
		// The add order fixes the indexes 0 to 3 that performSearchAction and searchString branch
		// on; index 2 is the contains mode, so a search without touching the combo is a
		// case-insensitive substring match.
		cmbSearch.select(2);
	}
	private void createTable() {
		tblEntry = new Table(composite2, SWT.NONE);
		tblEntry.setHeaderVisible(true);
		tblEntry.setLinesVisible(true);
		TableColumn tblColumnEntry = new TableColumn(tblEntry, SWT.NONE);
		tblColumnEntry.setWidth(150);
		tblColumnEntry.setText(UieditorPlugin.getResourceString(entryNameString)); 
		TableColumn tblColumnDescription = new TableColumn(tblEntry, SWT.NONE);
		tblColumnDescription.setWidth(150);
		tblColumnDescription.setText(UieditorPlugin.getResourceString(description)); 
		createEntryTableViewer(tblEntry);
	}
	private void createEntryTableViewer(Table tblEntry) {
		tblEntryViewer = new TableViewer(tblEntry);
		// The content provider gets the list both at construction and as input;
		// performSearchAction repeats this pairing for each filtered list.
		tblEntryViewer.setContentProvider(new EntryTableContentProvider(entryList));
		tblEntryViewer.setLabelProvider(new EntryTableLabelProvider());
		tblEntryViewer.setInput(entryList);
		tblEntryViewer.refresh();
	}
	private void addButtonListeners() {
		btnSearch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				performSearchAction();
			}
		});
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				disposeShell();
			}
		});	
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectedEntry  =null;
				// Unlike OK, Cancel closes the shell even when nothing was selected.
				if (shell != null)
					shell.dispose();
			}
		});
	}
	
	private void addTextListeners() {
		
		txtSearch.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Enter on either the main or the keypad key runs the same search as the Search
				// button.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
					performSearchAction();
			}
		});
		
	}
	
	private void addTableEventListeners() {
		
		tblEntry.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Rows whose data is not a LookupModel leave selectedEntry unchanged.
				if (e.item.getData() instanceof LookupModel)
					selectedEntry = ((LookupModel)e.item.getData()).getName();
			}
		});
				
		tblEntry.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// Double-click takes the OK path, so it closes only when the selection listener
				// has recorded a name.
				disposeShell();
			}
		});
	}
	private void disposeShell() {
		// OK with no recorded selection does nothing and keeps the dialog open.
		if (selectedEntry != null) {
			if (shell != null) {
				shell.dispose();
			}
		}
	}
	private void performSearchAction() {
		List lst = new ArrayList();
		// Example: mode 0 with text "  " trims to empty and shows the whole list instead of
		// searching for blanks; modes 1 and 2 with empty text also return every non-null name,
		// since startsWith and indexOf accept the empty string.
		if (cmbSearch.getSelectionIndex() == 0) {
			
			if (txtSearch.getText().trim().length() > 0) {
				lst = searchString(entryList,0,txtSearch.getText());
			}else {
				lst = entryList;
			}
		} else if (cmbSearch.getSelectionIndex() == 1) {
			lst = searchString(entryList,1,txtSearch.getText());
		}else if (cmbSearch.getSelectionIndex() == 2){
			lst = searchString(entryList,2,txtSearch.getText());
		}else if (cmbSearch.getSelectionIndex() == 3){
			lst = searchString(entryList,3,txtSearch.getText());
		}else {
			// A selection index outside 0 to 3, such as -1 when no combo item is selected, shows
			// the whole list.
			lst = entryList;
		}
		if (lst != null) {
			// New providers and input replace the table rows, while the stored entryList stays
			// unfiltered.
			tblEntryViewer.setContentProvider(new EntryTableContentProvider(lst));
			tblEntryViewer.setLabelProvider(new EntryTableLabelProvider());
			tblEntryViewer.setInput(lst);
		}
	}
	
	/**
	 * A new result list is made on each call and each helper fills and returns it; an unknown type
	 * returns the input list itself.
	 */
	private List searchString(List input,int type,String entryName) {
		ArrayList searchList = new ArrayList();
		if (type == 0) {
			return searchWith_IS(input,entryName,searchList);
		} else if (type == 1) {
			return searchWith_STARTSWITH(input,entryName,searchList);
		} else if (type == 2) {
			return searchWith_CONTAINS(input,entryName,searchList);
		} else if (type == 3) {
			return searchWith_REGEXP(input,entryName,searchList);
		}
		return input;
	}
	/**
	 * A pattern of exactly "*" matches every name. Any other text must match the whole name as a
	 * java.util.regex pattern, and invalid syntax matches no name. Items are cast to
	 * String, so any other element type throws ClassCastException. Null names are skipped.
	 */
	private List searchWith_REGEXP(List input, String entryNamePart,	ArrayList searchList) {
		for (Iterator itr = input.iterator(); itr.hasNext();) {
			String entryName = (String) itr.next();
			if (entryName != null) {
				if (!entryNamePart.equals("*")) {
					try {
						if (entryName.matches(entryNamePart))
							searchList.add(entryName);
					} catch (PatternSyntaxException ex) {
						return searchList;
					}
				} else {
					searchList.add(entryName);
				}
			}
		}
		return searchList;
		
	}
	private List searchWith_CONTAINS(List input, String entryNamePart,	ArrayList searchList) {
		for (Iterator itr = input.iterator(); itr.hasNext();) {
			String entryName = (String) itr.next();
			if (entryName != null) {
				// Both sides are lowercased, so "OR" matches "Order": "order".indexOf("or") is 0.
				if (entryName.toLowerCase().indexOf(entryNamePart.toLowerCase())>=0)
					searchList.add(entryName);
			}
		}
		return searchList;
	}
	
	private List searchWith_STARTSWITH(List input, String entryNamePart,ArrayList searchList) {
		for (Iterator itr = input.iterator(); itr.hasNext();) {
			String entryName = (String) itr.next();
			if (entryName != null) {
				// Case-insensitive prefix test; for example "ab" matches "ABC" but not "CAB".
				if (entryName.toLowerCase().startsWith(entryNamePart.toLowerCase()))
						searchList.add(entryName);
			}
		}
		return searchList;
		
	}
	
	private List searchWith_IS(List input, String entryNamePart,ArrayList searchList) {
		for (Iterator itr = input.iterator(); itr.hasNext();) {
			String entryName = (String) itr.next();
			if (entryName != null) {
				// Whole-name match ignoring case, so "order" matches "ORDER" but not "orders".
				if (entryName.equalsIgnoreCase(entryNamePart))
					searchList.add(entryName);
			}
		}
		return searchList;
	}
	
	private void createComposite3() {
		GridData gridData7 = new GridData();
		// END alignment together with grabbed horizontal space pushes Cancel and OK to the right
		// edge.
		gridData7.horizontalAlignment = GridData.END;
		gridData7.verticalAlignment = GridData.CENTER;
		gridData7.grabExcessHorizontalSpace = true;
		composite3 = new Composite(composite, SWT.NONE);
		composite3.setLayout(new RowLayout());
		composite3.setLayoutData(gridData7);
		btnCancel = new Button(composite3, SWT.NONE);
		btnCancel.setText(UieditorPlugin.getResourceString("Cancel")); 
		btnOk = new Button(composite3, SWT.NONE);
		btnOk.setText(UieditorPlugin.getResourceString("Ok")); 
	}
	/**
	 * Meant to be read after the shell closes: a name after OK or double-click, null after Cancel
	 * or when no row was chosen.
	 */
	public String getSelectedEntry() {
		return selectedEntry;
	}
}
