/*
 * Shows, for each distinct helper behind the screen's combo-box fields, a table row with its API
 * command and the input and output namespace file paths under a per-screen template directory. The
 * constructor builds the info label, the table host and the help icon, then the table itself.
 * populateData, called directly or through setScreenData, rebuilds all rows; it first disposes the
 * row buttons kept in controlArrayList from the last run. Each row's "..." button opens a
 * namespace lookup dialog and rewrites that row's input path. Hovering over the input or output
 * file column shows the full text in a small tip shell.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;
import com.pelmevel.ide.uieditor.searchlist.wizards.InputNamespaceComboWizardPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;

public class InputNamespaceConfigurationPanel extends Composite {
	
	/**
	 * Holds the row buttons made by populateData so the next call can dispose them; they are
	 * children of the table, so clearing its rows alone would not remove them.
	 */
	private List controlArrayList = new ArrayList();
	private Composite pnlRoot = null;
	/**
	 * Distinct helper objects of the combo fields, in screen field order; entry i becomes table
	 * row i.
	 */
	private ArrayList apicommands = new ArrayList();
	private Composite pnlTextArea = null;
	private Composite pnlSelecttheInputNamespace = null;
	private Label lblInfo = null;
	private Table tblInputNamespace = null;
	private SearchListScreen screenData;
	private InputNamespaceComboWizardPage page;
	/**
	 * Recomputed by setNamespaceDir at the start of every populateData, so paths follow the
	 * current screenData.
	 */
	private String namespacesDir = null;
	
	private Composite pnlHelp = null;
	private Label lblicon = null;
	/**
	 * Reassigned for every row, so after populateData it refers to the last row's button; each
	 * row's listener relies on its own final locals instead.
	 */
	private Button btnInputNameSapceAttributes;
	/**
	 * Replaced on every click of the help icon.
	 */
	private YDEDialog dialog;


	/**
	 * screenData and page must be set before initialize, because createCompositeicon reads the
	 * wizard from page while the layout is built.
	 */
	public InputNamespaceConfigurationPanel(Composite parent, int style,SearchListScreen screenData,InputNamespaceComboWizardPage page) {
		super(parent, style);
		this.screenData = screenData;
		this.page = page;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {

		FillLayout fillLayout1 = new FillLayout();
		this.setLayout(fillLayout1);

		// Must run before createTblInputNamespace, because the table's parent composite is created
		// here.
		createPnlRoot();
		this.setSize(new org.eclipse.swt.graphics.Point(300,200));
		createTblInputNamespace();
	
	}

	/**
	 * This method initializes root panel 
	 * 
	 */
	private void createPnlRoot() {

		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 1;
		
		this.pnlRoot = new Composite(this, SWT.NULL);
		this.pnlRoot.setLayout(gridLayout1);
		createComposite();
		createPnlSelecttheInputNamespace();
		createCompositeicon();
	}

	/**
	 * This method initializes composite	
	 *
	 */
	private void createComposite() {
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.FILL;
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.horizontalAlignment = GridData.FILL;
		this.pnlTextArea = new Composite(this.pnlRoot, SWT.NULL);
		this.pnlTextArea.setLayout(new GridLayout());
		this.pnlTextArea.setLayoutData(gridData2);
		this.lblInfo = new Label(this.pnlTextArea, SWT.NONE);
		this.lblInfo.setText("TheFollowing API Commands will be set to the selected Input NameSpace of the respective Combo Box"); 
		this.lblInfo.setLayoutData(gridData);
		
	}
	
	private void createPnlSelecttheInputNamespace() {
		GridData pnlSelectAttrs = new GridData();		
		pnlSelectAttrs.grabExcessHorizontalSpace = true;
		pnlSelectAttrs.grabExcessVerticalSpace = true;
		pnlSelectAttrs.verticalAlignment = GridData.FILL;
		pnlSelectAttrs.horizontalAlignment = GridData.FILL;
		this.pnlSelecttheInputNamespace = new Composite(this.pnlRoot, SWT.NULL);
		// FillLayout makes the table, its only child, fill this host, which grabs the spare space
		// in the root grid.
		this.pnlSelecttheInputNamespace.setLayout(new org.eclipse.swt.layout.FillLayout());
		this.pnlSelecttheInputNamespace.setLayoutData(pnlSelectAttrs);
		
	}
	/**
	 * This method initializes the input namespace table
	 *
	 */
	private void createTblInputNamespace() {
		// Column order matters: 0 blank spacer, 1 API command, 2 cell for the "..." button, 3
		// input file, 4 output file; the hover code and populateData use these indexes.
		this.tblInputNamespace = new Table(this.pnlSelecttheInputNamespace, SWT.BORDER | SWT.FULL_SELECTION);
		this.tblInputNamespace.setHeaderVisible(true);
		this.tblInputNamespace.setToolTipText(""); 
		this.tblInputNamespace.setLinesVisible(true);
		TableColumn index = new TableColumn(this.tblInputNamespace, SWT.NONE);
		index.setText("");
		index.setWidth(10);
		index.setResizable(false);
		TableColumn apiCommandsheader = new TableColumn(this.tblInputNamespace, SWT.NONE);
		apiCommandsheader.setText("API Commands");
		apiCommandsheader.setWidth(150);
		apiCommandsheader.setResizable(false);
		TableColumn selectedAttributes = new TableColumn(this.tblInputNamespace, SWT.NONE);
		selectedAttributes.setText("Input NameSpace Attributes");
		selectedAttributes.setWidth(100);
		selectedAttributes.setResizable(true);
		TableColumn inputNameSpace = new TableColumn(this.tblInputNamespace, SWT.NONE);
		inputNameSpace.setText("Input NameSpace File");
		inputNameSpace.setWidth(400);
		TableColumn outputNameSpace = new TableColumn(this.tblInputNamespace, SWT.NONE);
		outputNameSpace.setText("Output NameSpace File");
		outputNameSpace.setWidth(400);

		
	     //Closes a hover tip; a click on the tip selects its table row
		Listener labelListener = new Listener () {
			public void handleEvent (Event event) {
				Label label = (Label) event.widget;
				Shell shell = label.getShell ();
				switch (event.type) {
					case SWT.MouseDown:
						Event e = new Event ();
						// The row was stored on the tip label under "_TABLEITEM" when the tip was
						// made; firing Selection lets the table's selection listeners react as if
						// the row itself was clicked.
						e.item = (TableItem) label.getData ("_TABLEITEM");
						tblInputNamespace.setSelection (new TableItem [] {(TableItem) e.item});
						tblInputNamespace.notifyListeners (SWT.Selection, e);
						shell.dispose ();
						break;
					case SWT.MouseExit:
						shell.dispose ();
						break;
				}
			}
		};
		

		// Owns the two tip shells in its own fields, one for the input column and one for the
		// output column; any key press, mouse move or table disposal closes both, and each hover
		// replaces them.
		Listener tableListener = new Listener () {
			Shell tip = null;
			Shell tipOutput = null;
			Label inputLabel = null;
			Label label = null;
			public void handleEvent (Event event) {
				switch (event.type) {
					case SWT.Dispose:
					case SWT.KeyDown:
					case SWT.MouseMove:
						if (tip != null) {
							tip.dispose ();
							tip = null;
							label = null;
						}
						/* Output Hover*/
						if (tipOutput != null) {
							tipOutput.dispose ();
							tipOutput = null;
							inputLabel = null;
						}
						break;
					case SWT.MouseHover:
						TableItem item = tblInputNamespace.getItem (new Point (event.x, event.y));
						// Column boundaries along x, built from the current widths; with the
						// default widths i = 150 + 100 = 250, j = 650 and k = 1050, so a hover at
						// x = 300 falls in the input range.
						int i = apiCommandsheader.getWidth()+selectedAttributes.getWidth();
						int j = i+inputNameSpace.getWidth();
						int k = j+outputNameSpace.getWidth();
						if (item != null) {
							if (tip != null && !tip.isDisposed ()) tip.dispose ();
							// Both bounds are strict, so a hover exactly on a boundary opens no
							// input tip.
							if (event.x > i && event.x < j) {
								tip = new Shell (pnlRoot.getShell (), SWT.ON_TOP | SWT.TOOL);
								tip.setLayout (new FillLayout ());
								label = new Label (tip, SWT.NONE);
								label.setForeground (Display.getCurrent ().getSystemColor (SWT.COLOR_INFO_FOREGROUND));
								label.setBackground (Display.getCurrent ().getSystemColor (SWT.COLOR_INFO_BACKGROUND));
								label.setData ("_TABLEITEM", item);
								label.setText (item.getText (3));
								label.addListener (SWT.MouseExit, labelListener);
								label.addListener (SWT.MouseDown, labelListener);
								Point size = tip.computeSize (SWT.DEFAULT, SWT.DEFAULT);
								// Places the tip at the cell's top-left corner in display
								// coordinates, so it lies over the cell text.
								Rectangle rect = item.getBounds (3);
								Point pt = tblInputNamespace.toDisplay (rect.x, rect.y);
								tip.setBounds (pt.x, pt.y, size.x, size.y);
								tip.setVisible (true);
							}
						}
						
						/*ouput Hover*/
						
						if (tipOutput != null && !tipOutput.isDisposed ()) tipOutput.dispose ();
						
						// The old output tip is closed above even when no row is under the
						// pointer; a new one opens only for a row and an x strictly between j and
						// k.
						if (item != null && event.x > j && event.x < k) {
							tipOutput = new Shell (pnlRoot.getShell (), SWT.ON_TOP | SWT.TOOL);
							tipOutput.setLayout (new FillLayout ());
							inputLabel = new Label (tipOutput, SWT.NONE);
							inputLabel.setForeground (Display.getCurrent ().getSystemColor (SWT.COLOR_INFO_FOREGROUND));
							inputLabel.setBackground (Display.getCurrent ().getSystemColor (SWT.COLOR_INFO_BACKGROUND));
							inputLabel.setData ("_TABLEITEM", item);
							inputLabel.setText (item.getText (4));
							inputLabel.addListener (SWT.MouseExit, labelListener);
							inputLabel.addListener (SWT.MouseDown, labelListener);
							Point size = tipOutput.computeSize (SWT.DEFAULT, SWT.DEFAULT);
							Rectangle rect = item.getBounds (4);
							Point pt = tblInputNamespace.toDisplay (rect.x, rect.y);
							tipOutput.setBounds (pt.x, pt.y, size.x, size.y);
							tipOutput.setVisible (true);
						}
						break;
				}
			}
		};
		
		this.tblInputNamespace.addListener (SWT.Dispose, tableListener);
		this.tblInputNamespace.addListener (SWT.KeyDown, tableListener);
		this.tblInputNamespace.addListener (SWT.MouseMove, tableListener);
		this.tblInputNamespace.addListener (SWT.MouseHover, tableListener);
		
	}

	
	public void populateScreenData() {

	}

	/**
	 * Collects the helpers, clears the old buttons and rows, then adds one row per helper. A
	 * RuntimeException while building rows ends the loop, and the rows already added stay.
	 */
	public void populateData() {
		setNamespaceDir();
		apicommands.clear() ;
		
		for(Iterator temp = screenData.getSearchScreen().getSearchScreenFields().iterator() ; temp.hasNext();) {
			ScreenField field = (ScreenField)temp.next();
			// widget type 3 is a combo box
			if(field.getWidgetType() == 3) {
				ComboField cfield = (ComboField) field;
				// Relies on the helper's equals, so two combos sharing one helper give a single
				// row.
				if(!apicommands.contains(cfield.getHelper())) {
					apicommands.add(cfield.getHelper());
				}
			}
			
		}
		
		for(Iterator cmbArrayIterator = this.controlArrayList.iterator(); cmbArrayIterator.hasNext();)  {
			Control comboDolistener1 = (Control)cmbArrayIterator.next();
			comboDolistener1.dispose();
		}
		this.controlArrayList.clear();
		tblInputNamespace.removeAll();
		
		int i = 0;
		
		try {
		for(; i < apicommands.size(); i++){
			  //One row per API command
		      
			    TableItem item = new TableItem(tblInputNamespace, SWT.NONE);
			    // Each row gets its own button placed by a TableEditor in column 2, left aligned
			    // and at least 20 pixels wide.
			    item.setText(0,"");
				TableEditor edit = new TableEditor(tblInputNamespace);
				btnInputNameSapceAttributes = new Button(tblInputNamespace, SWT.RIGHT);
				//create buttons
				edit = new TableEditor(tblInputNamespace);
				edit.grabHorizontal = false;
				edit.horizontalAlignment = SWT.LEFT;
				edit.minimumWidth = 20;
				edit.setEditor(btnInputNameSapceAttributes, item, 2);
			    btnInputNameSapceAttributes.pack();
				this.controlArrayList.add(btnInputNameSapceAttributes);
			  
			  // Final so the button listener below keeps this row's helper.
			  final APICommandHelper object = (APICommandHelper)this.apicommands.get(i);
			  item.setText(1, object.getAPICommand());
			  // Column 3 is filled only when a selected input file is set: the file is parsed and
			  // its root element name is used, so root "Order" gives
			  // namespacesDir/Order_input.xml. A parse failure prints the stack trace and leaves
			  // the column empty.
			  if (!com.pelmevel.ide.core.YDEUtils.isVoid(object.getSelectedInputFile()))
			  {
				    Document inputDoc = null;
				    try {
						inputDoc = YDEXmlUtils.createFromFileOrUrl(object.getSelectedInputFile());
						
						item.setText( 3,namespacesDir+File.separator+inputDoc.getDocumentElement().getNodeName()+"_input.xml");
						
				    } catch (Exception e1) {
						e1.printStackTrace();
					}
			  }
			  // Example with "/" as separator: "x/Order/y" yields "Order", then "Order:z" would be
			  // cut to "Order" below, giving namespacesDir/Order.xml; an empty output namespace
			  // gives namespacesDir/.xml.
			  String outputNamespace = getNamespaceFile(object.getOutputNameSpace());
			  // Keeps only the text before the first colon. If the value has no colon, it is
			  // kept whole.
			  int colonIndex = outputNamespace.indexOf(":");
			  if (colonIndex != -1)
				  outputNamespace = outputNamespace.substring(0,colonIndex);
			  item.setText(4, namespacesDir+File.separator+outputNamespace+".xml");
			  
				// The button is then sized to 20 by 15 so it fits inside the table cell.
				btnInputNameSapceAttributes.setBounds(btnInputNameSapceAttributes.getBounds());
				btnInputNameSapceAttributes.setText("...");
		 		btnInputNameSapceAttributes.setSize(20,15);
		 		btnInputNameSapceAttributes.setToolTipText(UieditorPlugin.getResourceString("ChooseInputNameSpace")); 
		 		final TableItem selectedItem = item;
		 	
		 		btnInputNameSapceAttributes.addSelectionListener(new SelectionAdapter() {
									public void widgetSelected(SelectionEvent e) {
										
										// A hidden zero-size Text carries the helper's current
										// input namespace into the lookup panel; after open
										// returns, column 3 is rebuilt from the panel's root
										// element name and the Text is disposed.
										YDEDialog dialog = new YDEDialog(pnlRoot.getShell());
										Text text = new Text(pnlRoot,SWT.NONE);
										text.setVisible(false);
										text.setSize(0,0);
										text.setText(object.getInputNameSpace());
										InputNameSpaceforCombo panel = new InputNameSpaceforCombo(dialog.getShell(),SWT.NONE,text,screenData,object,2,page);
										dialog.open(UieditorPlugin.getResourceString("NameSpace LookUp"),UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/binding.gif").createImage(true),panel,400,250);
										selectedItem.setText(3,namespacesDir+File.separator+panel.getRootElementName()+"_input.xml");
										text.dispose();
										

									}
			 		});
		  }
		}catch(RuntimeException e){
 		}
	}
	/**
	 * Example with "/" as separator: plugin id "p", package "a.b" and class "C" give
	 * "/template/p/a.b.C/namespaces".
	 */
	private void setNamespaceDir() {
		String pluginId = YDEWizardUtils.getPluginId(screenData.getSourceFolder());
		this.namespacesDir = File.separator+"template"+File.separator+pluginId+File.separator+screenData.getPackageName()+"."+screenData.getClassName()+
		File.separator+"namespaces";
	}
	
	/**
	 * Returns the segment between the first and second separator, or everything after the first if
	 * there is no second. "a/b/c" gives "b", "a/b" gives "b", and with no separator, where indexOf
	 * returns -1 and the start becomes 0, "abc" comes back whole; a void value gives "".
	 */
	private String getNamespaceFile(String text) 
	{
		if(YDEUtils.isVoid(text))
		{
			return "";
		}
		int indexOfFirstSlash = text.indexOf(File.separator);
		int indexOfSecondSlash = text.indexOf(File.separator, indexOfFirstSlash+1);
		if(indexOfSecondSlash == -1)
			return text.substring(indexOfFirstSlash+1);
		else
			return text.substring(indexOfFirstSlash+1,indexOfSecondSlash);
	}
	
	public void setPage(InputNamespaceComboWizardPage page) {

	}
	
	/*HelpPanel for InputNameSpace Panel*/
	
	private void createCompositeicon() {
		GridData helpData = new GridData();
		helpData.horizontalSpan = 2;
		helpData.horizontalAlignment  = SWT.FILL;
		helpData.verticalAlignment = GridData.END;
		helpData.grabExcessHorizontalSpace = true;
		helpData.grabExcessVerticalSpace = true;
		this.pnlHelp = new Composite(this.pnlRoot, SWT.NULL);
		this.pnlHelp.setLayout(new GridLayout());
		this.pnlHelp.setLayoutData(helpData);
		this.lblicon = new Label(pnlHelp,SWT.NONE);
		String pdir = YDEWizardUtils.getProjectRoot(((IYDESearchList) page.getWizard()).getSelection());
		pdir = YDEWizardUtils.getSystemDirectoryLocation(pdir);
		
		lblicon.setImage(UieditorPlugin.getImageDescriptor("linkto_help.gif").createImage(true));
		lblicon.addMouseListener(new MouseAdapter(){
			public void mouseDown(MouseEvent e){
				
				// The help dialog is parented to the IDE shell, not to this panel's shell.
				dialog = new YDEDialog(YDEUtils.getIDEShell());
				HelpPanel panel = new HelpPanel(dialog.getShell(),screenData,SWT.NONE);
				dialog.open("Help",null,panel, 400, 600);
				 
			}
			
		});
		
		
		
	}
	
	/**
	 * Replaces the screen and rebuilds every row at once, recomputing namespacesDir.
	 */
	public void setScreenData(SearchListScreen childScreenData)
	{
		this.screenData = childScreenData;
		populateData();
		
		
	} 
	public void performFinish(){
		
		
	}

}
