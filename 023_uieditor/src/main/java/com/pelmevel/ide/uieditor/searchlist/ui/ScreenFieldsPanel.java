/*
 * Lets a wizard page edit the fields of a search screen. The upper table lists the screen's search
 * fields, with one editable column per field attribute, through a TableViewer and a cell modifier.
 * The lower table shows the properties of the row that is selected. Selecting a row works out the
 * field's From/To range partner and calls addListener, which rebuilds the property editors and
 * writes each edit back to the field and that partner. Edits to the data type and action class
 * columns happen in a temporary Text laid over the real cell editor. Those overlays are disposed
 * whenever the table is resized, scrolled or refocused. After construction, populateData must run
 * to install the widget-type editor and hide or show columns for the product type.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.core.ui.YDEInputDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.ui.JSPConfigurationLookup;
import com.pelmevel.ide.uieditor.details.ui.StaticLinkTableCoulumnPanel;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ComboField;
import com.pelmevel.ide.uieditor.searchlist.model.DataTypeContentAssistHelper;
import com.pelmevel.ide.uieditor.searchlist.model.IDEToolsActionHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ImageField;
import com.pelmevel.ide.uieditor.searchlist.model.LinkField;
import com.pelmevel.ide.uieditor.searchlist.model.QueryTypeField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenConstants;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchAndListWizard;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchFieldsWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchXMLAttributesWizardPage;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This Composite is GUI for Fields of a Screen
 */
public class ScreenFieldsPanel extends Composite {
    
    private Composite pnlRoot = null;
    private Table tblFields = null;
    private Composite pnlfieldproperties = null;
    private TableViewer tblViewerFields;
    private SearchListScreen screenData = null;
    private Composite pnlOrdering = null;
    private Button btnMoveUp = null;
    private Button btnMoveDown = null;
    private SearchFieldsWizardPage page;
    private Table tblfieldproperties = null;
    /**
     * Holds the editor widgets placed in tblfieldproperties for the current field. addListener and
     * setScreenData dispose and clear every entry before building new ones, so any control created
     * for a property row must be added here or it outlives its row.
     */
    private List controlArrayList = new ArrayList();
    
    HashMap map = new HashMap();
    Properties prop = null;
    ScreenField currentField = null;
    
	/**
	 * Choices for the read-only combo editors of columns 9 and 16, and for every property whose
	 * type is "Boolean" in addListener.
	 */
	final String[] booleanoptions = {"True", "False"};
    /**
     * Choices for the span column. Its selection listener passes the chosen text to
     * Integer.parseInt, so every entry must be a plain number.
     */
    final String[] spanOptions = {"1", "2", "3", "4", "5"};
    /**
     * Choices for the read-only combo editor of column 11 (ActionPerformed).
     */
    final String[] performActionOptions = {"onClick()", "onTabOut()"};
    /**
     * Choices for the read-only combo editor of column 13 (LabelRequired).
     */
    final String[] labelRequired = {"True", "False"};
    /**
     * Preset choices for the CSS class column. That combo is not read-only, so a user may also
     * type a class that is not in this list.
     */
    final String[] cssClasses = {"unprotectedinput", "protectedtext" , "dateinput", "protectednumber", "numericprotectedinput", "detaillabel"};
    
    
	/**
	 * Content-assist proposals for the data type overlay. addDataTypeSearch fills it with
	 * DataTypeContentAssistHelper entries, keeping at most one entry for each display name.
	 */
	private ArrayList listofdatatypes = new ArrayList();
	private Text txtdatatype;
    /**
     * Scratch flag for the duplicate checks in addDataTypeSearch. It only means something right
     * after one of those loops finishes.
     */
    private boolean itemexists = false;

    
    /**
     * One cell editor per column of tblFields, indexed by column position. Slots 0, 1, 2 and 15
     * stay null, so those columns cannot be edited in place. Slot 3 is filled later by
     * populateData or populateScreenData.
     */
    private CellEditor editors[];
   	public Label lblSearchPanelTitle = null;
	public Text txtSearchPanelTitle = null;
	/**
	 * Overlay Text that is placed over the column-4 editor while a data type is being edited.
	 * disposeTempText removes it.
	 */
	private Text tmpText;
	private Text txtSelectActionClass;
	/**
	 * Overlay Text that is placed over the column-12 editor while an action class is being edited.
	 * disposeTempText removes it.
	 */
	private Text tmpSelectActionClassText;
	/**
	 * Root element of the project's plugin.xml, set by loadPluginFile. While it is null,
	 * getActionList returns an empty list.
	 */
	private Element pluginFile;

	/**
	 * Last condition name shown or entered in the ConditionRequired dialog. It is reseeded from
	 * the field each time that dialog opens.
	 */
	private String condition = "";
	/**
	 * Value of the point attribute that getExtensions matches, to find the actionSets extensions
	 * in plugin.xml.
	 */
	private static final String PLUGIN_ACTION_SET_ID =
		"org.eclipse.ui.actionSets";
    /**
     * Master data type document. getDataTypesType loads it on first use and reuses it for every
     * later lookup, even if the master location changes afterwards.
     */
    private Document datatypesmapdoc;
    private Link lnkConfigureJspf1;
	/**
	 * Kept as a field so that populateData can collapse the Theme column for JSP products.
	 */
	private TableColumn tbColTheme;
    
	/**
	 * Constructor used by the wizard. The page is stored before initialize because createTable
	 * reads this.page to decide the width of the QueryType column.
	 */
	public ScreenFieldsPanel(Composite	parent,
                             int 			style,
                             SearchListScreen screenData,
							 SearchFieldsWizardPage page) 
	{
		super(parent, style);
		setPage(page);
		this.screenData = screenData;
		
		initialize();
		addButtonEventListeners();
		// addContentAssistors reads page.getWizard(), so this constructor needs a non-null page.
		addContentAssistors();
		
	}
	
	/**
	 * Both move buttons read tblFields.getSelection()[0], so they do nothing unless a row is
	 * selected.
	 */
	private void addButtonEventListeners() {
		// Reordering changes the screen's simple-search list, not the list shown in the table, and
		// then resets the viewer input. For example, with the list [A, B, C] and B selected at
		// position 1, B is removed to give [A, C] and inserted at 2 to give [A, C, B]. Moving the
		// last element is skipped.
		btnMoveDown.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				if (tblFields.getSelectionCount() == 0) return;
				// Fields that are not simple-search fields, or that are not in this list, are left
				// where they are.
				ArrayList	list = screenData.getSearchScreen().getSimpleSearchArray();
				ScreenField	screenField = (ScreenField)tblFields.getSelection()[0].getData();
				
				if ( screenField.isSimpleSearch() )
				{
					if ( list.contains(screenField) )
					{
						int	pos = getPosition(screenField,list);
						if (pos != list.size()-1 )
						{
							list.remove(pos);
							list.add(pos+1,screenField);
							tblViewerFields.setInput(screenData.getSearchScreen().getSearchScreenFields());
						}								
					}	
				}	
				
			}

		});
		
		// Mirror of Move Down. With [A, B, C] and C at position 2, removing C gives [A, B], and
		// inserting at 1 gives [A, C, B]. Position 0 is skipped.
		btnMoveUp.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				if (tblFields.getSelectionCount() == 0) return;
				ArrayList	list = screenData.getSearchScreen().getSimpleSearchArray();
				ScreenField	screenField = (ScreenField)tblFields.getSelection()[0].getData();
				
				if ( screenField.isSimpleSearch() )
				{
					if ( list.contains(screenField) )
					{
						int	pos = getPosition(screenField,list);
						if (pos != 0 )
						{
							list.remove(pos);
							list.add(pos-1,screenField);
							tblViewerFields.setInput(screenData.getSearchScreen().getSearchScreenFields());
						}								
					}	
				}	

			}

		});
		
		// Opens a JspfFileModificationPanel on the screen's JSPF file in a 500 by 400 dialog.
		// populateData makes this link visible only for JSP products.
		lnkConfigureJspf1.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				YDEDialog	dialog = new YDEDialog(pnlRoot.getShell());
                JspfFileModificationPanel jspfModificationPanle = new JspfFileModificationPanel(dialog.getShell(), SWT.NONE,screenData.getJspffile() );
                dialog.open(UieditorPlugin.getResourceString("jspfModificationPanle"), 
                		UieditorPlugin.
                				imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID , "/icons/binding.gif").
                				createImage(true),
                				jspfModificationPanle, 500, 400);
			}

		});

		
		
	}

	/**
	 * Compares with == rather than equals, so the result is the index of this exact object. It
	 * returns -1 when the object is not in the list. For example, with list [A, B] and B passed
	 * in, the loop matches at i = 1 and returns 1.
	 */
	protected int getPosition(ScreenField screenField, List list) {
		for( int i=0;i<list.size();i++)
		{
			if ( list.get(i) ==  screenField )
			{
				return(i);
			}
		}
		return(-1);
	}
	
	/**
	 * Constructor without a wizard page, so createTable keeps the QueryType column at width 50 and
	 * no action list is loaded. populateData and populateScreenData read page, so they need
	 * setPage to be called first.
	 */
	public ScreenFieldsPanel(	Composite	parent,
								int 			style,
								SearchListScreen screenData) 
	{
		super(parent, style);
		this.screenData = screenData;
		initialize();
		addToolTipToListeners();
		addButtonEventListeners();
	}
	
	private void addToolTipToListeners() {
		this.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		pnlRoot.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
	}
	
	
	/**
	 * Builds the top row as a five-column grid: title label, title text, an empty spacer label,
	 * Move Up and Move Down. Children are created in that order, which is also their column order.
	 */
	private void createComposite2() {
		GridLayout gdLayout6 = new GridLayout();
		gdLayout6.numColumns = 5;
		gdLayout6.marginWidth = 5;
		gdLayout6.horizontalSpacing = 5;
		GridData gridData51 = new GridData();
		
		pnlOrdering = new Composite(pnlRoot,SWT.NONE);
		
		
		

		// The title text is seeded and kept in sync with screenData by populateData.
		lblSearchPanelTitle = new Label(pnlOrdering,SWT.NONE);
		lblSearchPanelTitle.setText(UieditorPlugin.getResourceString("SearchPanelTitle"));
		txtSearchPanelTitle = new Text(pnlOrdering,SWT.BORDER);
		GridData gridData53 = new GridData();
		gridData53.grabExcessHorizontalSpace = true;
		gridData53.horizontalSpan = 1;
		gridData53.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		txtSearchPanelTitle.setLayoutData(gridData53 );
		
    	// The spacer grabs extra width like the title text, so the spare room is split between the
    	// title and the gap before the buttons.
    	Label lblempty = new Label(pnlOrdering, SWT.NONE);
        lblempty.setText("");
    	lblempty.setLayoutData(gridData53 );
    	
		btnMoveUp = new Button(pnlOrdering,SWT.NONE);
		btnMoveDown = new Button(pnlOrdering,SWT.NONE);
		gridData51.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData51.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData51.grabExcessHorizontalSpace = true;
		pnlOrdering.setLayoutData(gridData51);
		pnlOrdering.setLayout(gdLayout6);
		btnMoveUp.setText(UieditorPlugin.getResourceString("MoveUP"));
		btnMoveDown.setText(UieditorPlugin.getResourceString("MoveDown"));
        GridData gridData52 = new GridData();
        gridData52.grabExcessHorizontalSpace = true;
        // Only Move Up gets END alignment with horizontal grab. That pushes it, and Move Down
        // after it, to the right edge of the row.
        gridData52.horizontalAlignment = GridData.END;
        btnMoveUp.setLayoutData( gridData52 );
	}

	/**
	 * Host for the property table. It fills the space left below the fields table, and its
	 * FillLayout makes the single table fill the host.
	 */
	private void createPnlFieldProperties()

	{
		GridData gridData = new GridData();
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		
        pnlfieldproperties = new Composite( pnlRoot, SWT.NONE );
        pnlfieldproperties.setLayout(new FillLayout());
        
        createTablefieldproperties();
        pnlfieldproperties.setLayoutData(gridData);
		
    }

	/**
	 * Two fixed-width columns: property name, and a value cell that addListener covers with an
	 * editor widget.
	 */
	private void createTablefieldproperties() { 
		tblfieldproperties = new Table( pnlfieldproperties , SWT.NONE );
		tblfieldproperties.setHeaderVisible(true);
		tblfieldproperties.setLinesVisible(true);
		
		TableColumn fieldproperties = new TableColumn(tblfieldproperties,SWT.NONE);
		fieldproperties.setText(UieditorPlugin.getResourceString("FieldProperties"));
		fieldproperties.setWidth(200);
		fieldproperties.setResizable(false);
		
		TableColumn values = new TableColumn(tblfieldproperties,SWT.NONE);
		values.setText(UieditorPlugin.getResourceString("Values"));
		values.setWidth(500);
		values.setResizable(false);
		
		// Focus moving into the property table removes any overlay Text left over from the fields
		// table.
		tblfieldproperties.addFocusListener(new FocusAdapter() {
		   public void focusGained(FocusEvent e) {
			   disposeTempText();
		   }
		  });	
		
	}
    
	/**
	 * Must run after construction. It installs the widget-type combo in slot 3 using the widget
	 * types of the current product type, reloads the rows, and adjusts columns for JSP or other
	 * products.
	 */
	public void populateData()
	{
       // Rebuilt here rather than in setCellEditors because the list of widget types depends on
       // the product type, which may not be final when the panel is built.
       editors[3] = new ComboBoxCellEditor (tblFields,
                                             ScreenConstants.getWidgetTypes(screenData.getProductType()),
                                             SWT.READ_ONLY);

		tblViewerFields.setInput(screenData.getSearchScreen().getSearchScreenFields());
		tblViewerFields.refresh();
		// The product type is matched case-insensitively by prefix. For JSP products the Theme
		// column is collapsed, column 13 (LabelRequired) is widened to 100, column 12 is
		// relabelled MethodName, and the JSPF link is shown.
		if (screenData.getProductType().toLowerCase().startsWith("jsp"))
		{ 
			if ( tbColTheme != null )
			{ tbColTheme.setWidth(0); tbColTheme.setResizable(false); }
			tblFields.getColumn(13).setWidth(100);
			tblFields.getColumn(12).setText(UieditorPlugin.getResourceString("MethodName"));
			lnkConfigureJspf1.setVisible(true);
		}else{
			// For other products, the template type "RCP Details Wizard Page" collapses column 9
			// (RuleComboRequired). Every other template keeps it.
			if (screenData.getTemplateType().equals("RCP Details Wizard Page")){
				tblFields.getColumn(9).setWidth(0);
				tblFields.getColumn(9).setResizable(false);
			}
			tblFields.getColumn(13).setWidth(100);
			lnkConfigureJspf1.setVisible(false);			
		}    
		// Lets the next page, when it is a SearchXMLAttributesWizardPage, refresh from the same
		// screen data.
		IWizardPage	nextPage = page.getNextPage();
		if ( nextPage instanceof SearchXMLAttributesWizardPage )
		{
			((SearchXMLAttributesWizardPage)nextPage).populateData();			
		}
			 
		 // The panel title starts as the screen's root name and is copied to screenData right
		 // away. The modify listener below keeps it in sync with later typing.
		 String  Order = screenData.getRootname();	
		 this.txtSearchPanelTitle.setText(Order);
		 this.screenData.setSearchPanelTitle(this.txtSearchPanelTitle.getText());
		 // Added after the setText above, so the initial value is stored only by the explicit
		 // copy. Each call to populateData adds another such listener.
		 txtSearchPanelTitle.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				String modifytext=ScreenFieldsPanel.this.txtSearchPanelTitle.getText();
				ScreenFieldsPanel.this.screenData.setSearchPanelTitle(modifytext);
			}
		});
	}
	

	private void initialize() 
	{
		createPnlRoot();
		this.setLayout(new FillLayout());
		// Sets the initial size, 625 by 354 pixels. The parent's layout may resize it afterwards.
		this.setSize(new Point(625, 354));
	}
	

	/**
	 * With a single-column GridLayout, creation order fixes the vertical order: ordering row,
	 * fields table, properties panel, JSPF link.
	 */
	private void createPnlRoot() 
	{
		pnlRoot = new Composite(this, SWT.NONE);
        createComposite2();
        createTable();
        pnlRoot.setLayout(new GridLayout());
        createPnlFieldProperties();
        // The <a> tags make the whole label text clickable and deliver its clicks to the selection
        // listener in addButtonEventListeners.
        lnkConfigureJspf1 = new Link(pnlRoot, SWT.NONE);
        lnkConfigureJspf1.setText("<a>Configure_JSPF_file</a>");
        lnkConfigureJspf1.setToolTipText("to configure jspf file ");
	}

	/**
	 * Columns are created in a fixed order. That order must match getColumnProperties, the slots
	 * of the editors array, and the column indexes used elsewhere, such as 1 for Name, 3 for
	 * WidgetType, 4 for DataType and 12 for ActionClassSearch.
	 */
	private void createTable() 
	{
		GridData gridData5 = new GridData();
		
		// FULL_SELECTION lets a click anywhere in a row select it, which triggers the row
		// selection listener in setCellEditors.
		tblFields = new Table(pnlRoot, SWT.BORDER | SWT.FULL_SELECTION);
		TableColumn tblColFieldStatus = new TableColumn(tblFields, SWT.NONE);
		TableColumn tblColName = new TableColumn(tblFields, SWT.NONE);
		TableColumn tblColXMLPath = new TableColumn(tblFields, SWT.NONE);
		TableColumn tblColWidgetType = new TableColumn(tblFields, SWT.NONE);
		TableColumn tblColDataType = new TableColumn(tblFields, SWT.NONE);
		TableColumn tblBundleKey = new TableColumn(tblFields, SWT.NONE);
		TableColumn tblBundleValue = new TableColumn(tblFields, SWT.NONE);
		tbColTheme = new TableColumn(tblFields, SWT.NONE);
		TableColumn tblColSpan = new TableColumn(tblFields, SWT.NONE);
		TableColumn tblColComboRequired = new TableColumn(tblFields, SWT.NONE);
		TableColumn tblColUISize = new TableColumn(tblFields, SWT.NONE);
		TableColumn tblColActionPerformed = new TableColumn(tblFields, SWT.NONE);
		TableColumn tblColActionClassSearch = new TableColumn(tblFields, SWT.NONE);
		TableColumn tblColLabelRequired= new TableColumn(tblFields, SWT.NONE);
		TableColumn tblColCssClass= new TableColumn(tblFields, SWT.NONE);
		TableColumn tblQuerytype = new TableColumn(tblFields, SWT.NONE);
		TableColumn tblNoWrap = new TableColumn(tblFields, SWT.NONE);

		gridData5.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData5.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.grabExcessVerticalSpace = true;
		tblFields.setLayoutData(gridData5);
		tblFields.setHeaderVisible(true);
		tblFields.setLinesVisible(true);
		// The overlay Texts are positioned with absolute bounds copied from a cell editor.
		// Resizing the table or any column would leave them misplaced, so they are disposed
		// instead.
		tblFields.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
				
			}

			public void controlResized(ControlEvent e) {
				disposeTempText();
				
			}
		});		
		// The status column is a fixed 15-pixel indicator that cannot be resized.
		tblColFieldStatus.setWidth(15);
		tblColFieldStatus.setText(UieditorPlugin.getResourceString("FieldStatus"));
		tblColFieldStatus.setResizable(false);
		tblColName.setWidth(80);
		tblColName.setText(UieditorPlugin.getResourceString("Name"));
		tblColName.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
				
			}

			public void controlResized(ControlEvent e) {
				disposeTempText();
				
			}
		});
		tblColXMLPath.setWidth(80);
		tblColXMLPath.setText(UieditorPlugin.getResourceString("XMLPath"));
		tblColXMLPath.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
				
			}

			public void controlResized(ControlEvent e) {
				disposeTempText();
				
			}
		});
		
		tblColWidgetType.setWidth(75);
		tblColWidgetType.setText(UieditorPlugin.getResourceString("WidgetType"));
		tblColWidgetType.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
				
			}

			public void controlResized(ControlEvent e) {
				disposeTempText();
				
			}
		});
		
		tblColDataType.setWidth(75);
		tblColDataType.setText(UieditorPlugin.getResourceString("DataType"));
		tblColDataType.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
				
			}

			public void controlResized(ControlEvent e) {
				disposeTempText();
				
			}
		});
	
		tblBundleKey.setWidth(80);
		tblBundleKey.setText(UieditorPlugin.getResourceString("BundleKey"));
		tblBundleKey.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
				
			}

			public void controlResized(ControlEvent e) {
				disposeTempText();
				
			}
		});
		
		tblBundleValue.setWidth(80);
		tblBundleValue.setText(UieditorPlugin.getResourceString("BundleValue"));
		tblBundleValue.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
				
			}

			public void controlResized(ControlEvent e) {
				disposeTempText();
				
			}
		});
		
		tbColTheme.setWidth(50);
		tbColTheme.setText(UieditorPlugin.getResourceString("Theme"));
		tbColTheme.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
				
			}

			public void controlResized(ControlEvent e) {
				disposeTempText();
				
			}
		});
		
		tblColSpan.setWidth(40);
		tblColSpan.setText(UieditorPlugin.getResourceString("Span"));
		tblColSpan.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
				
			}

			public void controlResized(ControlEvent e) {
				disposeTempText();
				
			}
		});
		

		tblColComboRequired.setWidth(100);
		tblColComboRequired.setText(UieditorPlugin.getResourceString("RuleComboRequired"));
		tblColComboRequired.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
				
			}

			public void controlResized(ControlEvent e) {
				disposeTempText();
				
			}
		});
		
		tblColUISize.setWidth(80);
		tblColUISize.setText(UieditorPlugin.getResourceString("UISize"));
		tblColUISize.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
				
			}

			public void controlResized(ControlEvent e) {
				disposeTempText();
				
			}
		});
		tblColActionPerformed.setWidth(100);
		tblColActionPerformed.setText(UieditorPlugin.getResourceString("ActionPerformed"));
		tblColActionPerformed.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
				
			}

			public void controlResized(ControlEvent e) {
				disposeTempText();
				
			}
		});
		tblColActionClassSearch.setWidth(120);
		tblColActionClassSearch.setText(UieditorPlugin.getResourceString("ActionClassSearch"));
		tblColActionClassSearch.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
				
			}

			public void controlResized(ControlEvent e) {
				disposeTempText();
				
			}
		});		
		tblColLabelRequired.setWidth(100);
		tblColLabelRequired.setText(UieditorPlugin.getResourceString("LabelRequired"));
		tblColLabelRequired.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
				
			}

			public void controlResized(ControlEvent e) {
				disposeTempText();
				
			}
		});	
		tblColCssClass.setWidth(100);
		tblColCssClass.setText(UieditorPlugin.getResourceString("CssClass"));
		tblColCssClass.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
				
			}

			public void controlResized(ControlEvent e) {
				disposeTempText();
				
			}
		});
		tblQuerytype.setText(UieditorPlugin.getResourceString("QueryType"));
		// When the wizard generates an RCP screen, the QueryType column is collapsed to width 0
		// and locked. Without a page it stays at 50. This column has no resize listener and no
		// cell editor.
		if(this.page != null && ((IYDESearchList)this.page.getWizard()).getGenerationScreenType() == IYDESearchList.RCP_SCREEN) {
			tblQuerytype.setWidth(0);
			tblQuerytype.setResizable(false);
		}else{
			tblQuerytype.setWidth(50);
		}
		
		
		tblNoWrap.setWidth(100);
		tblNoWrap.setText(UieditorPlugin.getResourceString("ColumnWrap"));
		tblNoWrap.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
				
			}

			public void controlResized(ControlEvent e) {
				disposeTempText();
				
			}
		});
		
		// The viewer must exist before setCellEditors, which attaches the editors and the cell
		// modifier to it. addDataTypeSearch runs after both because it reads editors[4].
		createScreenFieldsTableViewer();
		setCellEditors();
		// addDataTypeSearch clears listofdatatypes before refilling it, so calling it twice
		// rebuilds the list instead of doubling its entries.
		if(txtdatatype != null){
			addDataTypeSearch();}
		
		if(txtSelectActionClass != null){
			addDataTypeSearch();}
		
		// Loads the screen's search fields into the table, one row per ScreenField.
		tblViewerFields.setInput(screenData.getSearchScreen().getSearchScreenFields());
		

		
	}
	
	/**
	 * Reparses the theme file on every call. It looks for a ThemeEntry whose Name matches
	 * case-insensitively and returns the PixelMultiplier of that entry's Font child. A missing
	 * match, an unreadable file or a non-numeric value all give 7. For example, an entry named
	 * "Default" with PixelMultiplier "8" returns 8 when called with "default".
	 */
	private int getPixelMultiplier(String strTheme)
	{
		try
		{
			Document	docTheme = YDEXmlUtils.createFromFileOrUrl(screenData.getThemeFile());
			Element 	eleTheme = docTheme.getDocumentElement();
			List		lstThemeEntry = YDEXmlUtils.getChildElementsByTheSameName(eleTheme,"ThemeEntry");
			for( int i=0;i<lstThemeEntry.size();i++)
			{
				Element	eleThemeEntry = (Element)lstThemeEntry.get(i);
				String	strThemeName = YDEXmlUtils.getAttribute(eleThemeEntry,"Name");
				// The first matching entry wins, and later entries with the same name are ignored.
				if ( strThemeName.equalsIgnoreCase(strTheme) )
				{
					Element	eleFont = YDEXmlUtils.getChildElement(eleThemeEntry,"Font");
					String	strPixelMultiplier = YDEXmlUtils.getAttribute(eleFont,"PixelMultiplier");
					return(Integer.parseInt(strPixelMultiplier));
				}
			}
			return(7);
		}catch(Exception ex)
		{
			return(7);
		}
	}
    /**
     * The label provider gets the product type of the root screen. setScreenData updates that
     * product type when the panel switches to a child screen.
     */
    private void createScreenFieldsTableViewer() {
        tblViewerFields = new TableViewer(tblFields);
        
        
        tblViewerFields.setContentProvider(new ScreenFieldsContentProvider());
        
        tblViewerFields.setLabelProvider(new ScreenFieldsLabelProvider(screenData.getRootScreenData().getProductType()));
        
        tblViewerFields.setColumnProperties(getColumnProperties());
    }

    /**
     * Property names that the cell modifier receives to identify the edited column. The index of
     * each name must equal the position of its TableColumn in createTable.
     */
    private String[] getColumnProperties() {
        return new String[] {"Status",
                "Name",
                "XMLPath",
                "WidgetType",
                "DataType",
                "BundleKey",
                "BundleValue",
                "Theme",
                "Span",
                "RuleComboRequired",
                "UISize",
                "ActionPerformed",
                "ActionClassSearch",
				"LabelRequired",
                "CssClass",
                "QueryType",
                "ColumnWrap"
        };
    }
    
    /**
     * The array length equals the number of columns (17), so each slot index is a column index.
     */
    private void setCellEditors() {
        editors = new CellEditor[tblFields.getColumnCount()];
     
        // On every row selection this computes the pixel multiplier and stores it on the field. It
        // then looks for the field's From/To range partner and calls addListener to rebuild the
        // property table. Each addListener call discards the editors built by the previous one.
        tblFields.addSelectionListener(new SelectionAdapter()
        {
          public void widgetSelected(SelectionEvent e)
          {
        	 String	attributename,toname,fromname;
        	 TableItem	selectedItem = tblFields.getSelection()[0];
        	 // Column 3 holds the widget type text, and that text is what gets looked up as the
        	 // theme name.
        	 String	wwidgetType = selectedItem.getText(3);
        	 int	intPxlMultiplier = getPixelMultiplier(wwidgetType);
        	
        	 ScreenField currentField = (ScreenField)selectedItem.getData();
        	 currentField.setPixelMultiplier(intPxlMultiplier);
             attributename =  selectedItem.getText(1);
             ScreenField fromToField = null;
             // Range partners are paired by name. For example, "FromDate" gives toname "ToDate"
             // (substring(4)), and "ToDate" gives fromname "FromDate" (substring(2)). Both are
             // computed for every name; a name shorter than the prefix gives an empty suffix.
             toname = "To" + attributename.substring(Math.min(4, attributename.length()));
			 fromname = "From" + attributename.substring(Math.min(2, attributename.length()));
			 boolean isRange = true;
             // Matches "From" case-insensitively. A name in the screen's duplicate-element list
             // counts as standalone and gets no partner. Otherwise every field named toname
             // triggers addListener with that partner, and the last match decides the property
             // editors that remain. For example, "FromDate" with a "ToDate" field present gives
             // addListener(type, FromDate, ToDate).
             if(attributename.regionMatches(true, 0, "From", 0, 4))
			 {
				Iterator p = screenData.getDuplicateElement().iterator();
				while (p.hasNext()) 
				{
					XMLAttribute c = (XMLAttribute)p.next(); 
					if(c.getName().equalsIgnoreCase(attributename)){
						isRange = false;
						addListener(wwidgetType,currentField,fromToField); 
						break;
					}
				}
				if (isRange){
					
					List attributefields = screenData.getSearchScreen().getSearchScreenFields();
					Iterator i = attributefields.iterator();
					
					while(i.hasNext())
					{
						ScreenField f = (ScreenField)i.next();
						if(f.getName().equalsIgnoreCase(toname)){
							addListener(wwidgetType,currentField,f);
							fromToField = f;
						}
					
					}

				
				}
			 // When no partner was found, the properties are still shown, with a null partner.
			 if (isRange && fromToField == null) addListener(wwidgetType,currentField,fromToField);
			 return;
			 }
			 else if(attributename.regionMatches(true, 0, "To", 0, 2))
			 {
				// Mirror of the From branch for names starting with "To", matched
				// case-insensitively. A name like "Total" also lands here: it gives fromname
				// "Fromtal", which usually matches no field, so addListener runs with a null
				// partner.
				Iterator p = screenData.getDuplicateElement().iterator();
				while (p.hasNext()) 
				{
					XMLAttribute c = (XMLAttribute)p.next();
					
					if(c.getName().equalsIgnoreCase(attributename)){
						isRange = false;
						addListener(wwidgetType,currentField,fromToField); 
						break;	
			
					}
				}
				if (isRange){
					List attributefields = screenData.getSearchScreen().getSearchScreenFields();
					Iterator i = attributefields.iterator();
		
					while(i.hasNext())
					{
						ScreenField f = (ScreenField)i.next();
						if(f.getName().equalsIgnoreCase(fromname)){
							addListener(wwidgetType,currentField,f);
							fromToField = f;
						}
			
					}

				}
				if (isRange && fromToField == null) addListener(wwidgetType,currentField,fromToField);
				return;
			 }
			 else
			 {
                // Names with neither prefix have no partner.
                addListener(wwidgetType,currentField,fromToField);
 			 }
          }
      });
     
     // Horizontal scrolling moves the cells under the overlays, so the overlays are disposed.
     tblFields.getHorizontalBar().addSelectionListener(new SelectionAdapter(){
    	 public void widgetSelected(SelectionEvent event) {
    		 disposeTempText();
    	 }
     });

			
     // DataType column. Its Text is never typed into directly. Gaining focus covers it with
     // tmpText, which offers content assist from listofdatatypes and sends each change to the
     // editor text, the field, and its range partner.
     editors[4] = new TextCellEditor(tblFields);
     
     txtdatatype  = (Text) editors[4].getControl ();
	 txtdatatype.addFocusListener (new FocusAdapter() {
		 
		
		public void focusGained(FocusEvent e) {
			TableItem	selectedItem = tblFields.getSelection()[0];
			final ScreenField currentField = (ScreenField)selectedItem.getData();
			// The overlay is a sibling of the editor's Text, with the editor's bounds copied, so
			// it sits exactly over the cell. Its focus is forced so that typing goes to the
			// overlay.
			tmpText = new Text(txtdatatype.getParent(), SWT.NONE);
			if(currentField.getDataType() != null)
				tmpText.setText(currentField.getDataType());
			// Red foreground marks the overlay as the active data type input.
			tmpText.setForeground(new Color(Display.getCurrent(), 255, 0, 0));
			tmpText.setBounds(txtdatatype.getBounds()); 

			tmpText.forceFocus();
			YDEUtils.createContentAssist(tmpText,listofdatatypes);
			tmpText.addModifyListener (new ModifyListener() {
	             
	              public void modifyText(ModifyEvent e) 

	              {
	            	 // Each keystroke updates the hidden editor text, the field, the partner and
	            	 // the data type map through modifyDataType, and then refreshes the viewer so
	            	 // the new value shows in the row.
	            	 txtdatatype.setText(tmpText.getText());
	            	 currentField.setDataType(tmpText.getText());
	            	 modifyDataType(currentField, tmpText.getText());
	            	 tblViewerFields.refresh();
	             }

	           });
		}
		 
		
	 });

	 // Focus returning to the fields table ends any overlay edit by disposing the overlay.
	 tblFields.addFocusListener (new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				disposeTempText();
			}
	 });
	 
         	    
      // Plain text editors for BundleKey, BundleValue and Theme.
      editors[5] = new TextCellEditor(tblFields);
      editors[6] = new TextCellEditor(tblFields);
      editors[7] = new TextCellEditor(tblFields);
      // Span column. Besides the cell modifier, a selection here writes the parsed number straight
      // to the field's column span. For example, choosing "3" sets the span to 3.
      editors[8] = new ComboBoxCellEditor (tblFields, spanOptions, SWT.READ_ONLY);
      ((CCombo)editors[8].getControl()).addSelectionListener(new SelectionAdapter()
	  {
      	public void widgetSelected(SelectionEvent e)
         	{
      			TableItem	selectedItem = tblFields.getSelection()[0];
	      		ScreenField currentField = (ScreenField)selectedItem.getData();
				CCombo c = (CCombo)e.widget;
	      	    currentField.setColumnSpan( Integer.parseInt( c.getText() ) );
	     	}
	    });
		
		  	
      // RuleComboRequired column. Choosing "true" (any case) sets up query type binding defaults
      // and opens the binding dialog. Any other text returns without changes.
      editors[9] = new ComboBoxCellEditor (tblFields, booleanoptions, SWT.READ_ONLY);
      ((CCombo)editors[9].getControl()).addModifyListener(new ModifyListener()
	  {
      	public void modifyText(ModifyEvent e)
         	{
      			TableItem	selectedItem = tblFields.getSelection()[0];
	      		ScreenField currentField = (ScreenField)selectedItem.getData();
				CCombo c = (CCombo)e.widget;
				
                // The command entries are scanned for an API service named getQueryTypeList (any
                // case). The first match supplies the namespace used in the bindings below.
                if(c.getText().equalsIgnoreCase("true") && screenData!=null)
                {
                    
                    List commandEntries =
                        screenData.
                        getScratchArea().
                        getCommandEntries();
    				String APIName = "";
					boolean apiexists = false;
					String outputNamespace = "";
                    String listbinding = "";
    				for (int commandCount = 0;
						commandCount < commandEntries.size();
						commandCount++) 
					{
    				APIServiceNameHelper serviceHelper =
						(APIServiceNameHelper) commandEntries.get(commandCount);
    				APIName = serviceHelper.getAPIServicename();
					if(APIName.equalsIgnoreCase("getQueryTypeList"))
					{
						apiexists = true;
						outputNamespace = serviceHelper.getNamespace();
						break;
					}
    				}
    				// Without that API the choice is refused. The combo is set back to "False",
    				// which fires this listener again and returns through the else branch.
    				if(apiexists == false)
					{
						MessageDialog.openWarning(
							Display.getCurrent().getActiveShell(),
							"Info",
							"You need to Configure getQueryTypeList API before selecting Query required is True");
						c.setText("False");
						return;
					}
                    // The field's data type is mapped to a type class: DATE, TIME or DATETIME give
                    // DateQueryTypes, NUMBER gives NumericQueryTypes, and anything else gives
                    // StringQueryTypes. For example, namespace ns with a DATE type gives the list
                    // binding "ns:/QueryTypeList/DateQueryTypes/QueryType".
                    String Type =  getDataTypesType(currentField.getDataType());
                    if(Type.equalsIgnoreCase("DATE") || Type.equalsIgnoreCase("TIME") || Type.equalsIgnoreCase("DATETIME" ))
                    {
                        listbinding = "DateQueryTypes";

                    }else if(Type.equalsIgnoreCase("NUMBER"))
                    {
                        listbinding = "NumericQueryTypes";
                    }else
                    {
                        listbinding = "StringQueryTypes";
                    }
                   // Widget type 3 is treated as a ComboField and type 1 as a TextField. Defaults
                   // are written only when the query field has no API name yet, so bindings the
                   // user already set are kept.
                   if(currentField.getWidgetType() == 3)
                   {
                       QueryTypeField qField = ((ComboField)currentField).getQry();
                        if(YDEUtils.isVoid(qField.getAPIname()))
                        {
                            qField.setAPIname(outputNamespace);
                            qField.setListBinding(outputNamespace+":/QueryTypeList/"+listbinding+"/QueryType");
                            qField.setCodeBinding("QueryType");
                            qField.setDescriptionBinding("QueryTypeDesc");
                        }
                    
                   }
                   if(currentField.getWidgetType() == 1)
                   {
                       QueryTypeField qField = ((TextField)currentField).getQry();
                        if(YDEUtils.isVoid(qField.getAPIname()))
                        {
                            qField.setAPIname(outputNamespace);
                            qField.setListBinding(outputNamespace+":/QueryTypeList/"+listbinding+"/QueryType");
                            qField.setCodeBinding("QueryType");
                            qField.setDescriptionBinding("QueryTypeDesc");
                        }
                   }
				// The binding dialog opens for both widget types and for every other widget type
				// too. Only the defaults above depend on the type.
				YDEDialog	dialog = new YDEDialog(pnlRoot.getShell());
                QryTypeBindingPanel panel = new QryTypeBindingPanel(dialog.getShell(),
                                        SWT.NONE,
                                        currentField, 
                                        null,
                                        screenData, null);
                dialog.open(UieditorPlugin.getResourceString("BindingInfo"), UieditorPlugin.
                        imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID , "/icons/binding.gif").
                        createImage(true),
                        panel, 400, 300);

                }else
                {
                    return;
                }
			}

			// Returns the Type attribute of the first DataType element whose Name matches the
			// given data type, ignoring case. It returns "" when nothing matches, and also on any
			// exception, which includes a null data type or an unreadable master file.
			private String getDataTypesType(String datatype) {
				try{
						String urldatatypesmap = 
				              ScreenFieldsPanel.this.screenData.getSearchScreen().getMasterDataTypeLoc();
						// Cached on the outer panel, so the master file is read once per panel.
						if(ScreenFieldsPanel.this.datatypesmapdoc == null)
							ScreenFieldsPanel.this.datatypesmapdoc     = YDEXmlUtils.createFromFileOrUrl(urldatatypesmap);
				        NodeList datatypesmapitems    = 
				            ScreenFieldsPanel.this.datatypesmapdoc.getElementsByTagName("DataType");
				         int yfsmapLength       = datatypesmapitems.getLength();
				         for (int p = 0; p < yfsmapLength; p++) {
	         
				             Node nodefordatatypemap       = datatypesmapitems.item(p);
				             Element temp                  = (Element)nodefordatatypemap;
				            if(datatype.equalsIgnoreCase(YDEXmlUtils.getAttribute(temp, "Name")))
				            {
				                return  YDEXmlUtils.getAttribute(temp, "Type");
				            }
				         }
				            return "";
				}catch(Exception e){
					return  "";
				}
				
			}
	    });
      
      // UISize text, ActionPerformed combo and ActionClassSearch text, in column order 10 to 12.
      editors[10] = new TextCellEditor(tblFields);
      editors[11] = new ComboBoxCellEditor(tblFields,
				performActionOptions, SWT.READ_ONLY);
      editors[12] = new TextCellEditor(tblFields);
      txtSelectActionClass  = (Text) editors[12].getControl ();
  	 txtSelectActionClass.addFocusListener (new FocusAdapter() {
			 
			
  		public void focusGained(FocusEvent e) {
  			TableItem	selectedItem = tblFields.getSelection()[0];
  			final ScreenField currentField = (ScreenField)selectedItem.getData();
  			// Same overlay approach as the data type column, but with the default foreground
  			// colour and a content assist list of actions.
  			tmpSelectActionClassText = new Text(txtSelectActionClass.getParent(), SWT.NONE);
  			if(currentField.getActionClass() != null)
  				tmpSelectActionClassText.setText(currentField.getActionClass());
  			tmpSelectActionClassText.setBounds(txtSelectActionClass.getBounds()); 

  			tmpSelectActionClassText.forceFocus();
				// For JSP products, column 12 holds a method name, so no action content assist is
				// attached. getActionList runs again on every focus for other products.
				if (!screenData.getProductType().toLowerCase().startsWith("jsp")) {
					YDEUtils.createContentAssist(
						tmpSelectActionClassText,	getActionList());}
	  			// Each change writes the action class to the hidden editor text and the field,
	  			// then refreshes the row.
	  			tmpSelectActionClassText.addModifyListener (new ModifyListener() {
	  	             
	  	              public void modifyText(ModifyEvent e) 

	  	              {
	  	            	txtSelectActionClass.setText(tmpSelectActionClassText.getText());
	  	            	 currentField.setActionClass(tmpSelectActionClassText.getText());
	  	            	 tblViewerFields.refresh();
	  	             }

	  	           });
  		}
  		 
  		
  	 });
	  
      // LabelRequired uses read-only True/False choices. CssClass is editable, so free text is
      // accepted.
      editors[13] = new ComboBoxCellEditor (tblFields, labelRequired, SWT.READ_ONLY);
	  editors[14] = new ComboBoxCellEditor (tblFields, cssClasses);
	  final CCombo tempcombo = (CCombo) editors[14].getControl ();
	  tempcombo.addModifyListener(new ModifyListener(){
		public void modifyText(ModifyEvent e) {
			TableItem	selectedItem = tblFields.getSelection()[0];
			ScreenField currentField = (ScreenField)selectedItem.getData();
			// Every change to the combo text, typed or picked, goes straight to the selected
			// field's CSS class.
			currentField.setCssClass(tempcombo.getText());
		}
	  });
	  tempcombo.addFocusListener(
		  new FocusAdapter()
		  {
		  	public void focusGained(FocusEvent e) 
		  	{
		  		TableItem	selectedItem = tblFields.getSelection()[0];
		  		ScreenField currentField = (ScreenField)selectedItem.getData();
		  		// On focus, the combo is loaded with the field's current class so that editing
		  		// starts from the stored value.
		  		tempcombo.setText(currentField.getCssClass());
		  	}
		  }
      );
      // UISize editor. A changed size resets the column span to 1 and records the typed text as
      // the initial UI size.
      Text txtUISize  = (Text) editors[10].getControl ();

      txtUISize.addModifyListener(new ModifyListener(){
 
		public void modifyText(ModifyEvent e) {
  	       Text tempText = (Text) e.widget;
  	       TableItem  selectedItem = tblFields.getSelection()[0];
  	       ScreenField currentField = (ScreenField)selectedItem.getData();
                        
		    // The comparison ignores case, so retyping the current size in another case makes no
		    // change. For example, a field at "Large" stays untouched when the text becomes
		    // "large".
		    if ( !tempText.getText().equalsIgnoreCase( currentField.getUISize() ))
		      {
                        currentField.setColumnSpan( 1 );
                        currentField.setInitialUISize( txtUISize.getText() );
		      }
		  }
	   });
      
      // ColumnWrap column. Slot 15 (QueryType) is left without an editor.
      editors[16] =  new ComboBoxCellEditor (tblFields, booleanoptions, SWT.READ_ONLY);   
        tblViewerFields.setCellEditors(editors);
       
        // The cell modifier receives this panel, the screen data and the viewer. setScreenData
        // later swaps its screen data when the panel switches screens.
        ScreenFieldsCellModifier cellModifier = new ScreenFieldsCellModifier(this);
        cellModifier.setScreenData(screenData);
        cellModifier.setViewer(tblViewerFields);
        
        tblViewerFields.setCellModifier(cellModifier);
		
        
    }

    /**
     * Applies a new data type along the same From/To rules as row selection and records new names
     * in the PCA data type map. For example, setting "FromAmount" while "ToAmount" exists gives
     * both fields the value, and writes each to the map if isDataTypeExists is false. Only the
     * first partner found is updated.
     */
    private void modifyDataType(ScreenField field,String value) {
       
    	 ScreenField currentField = field;
     	String	attributename,toname,fromname;
         attributename =  currentField.getName();
         
         toname = "To" + attributename.substring(Math.min(4, attributename.length()));
		fromname = "From" + attributename.substring(Math.min(2, attributename.length()));
		boolean isRange = true;
        // A From name found in the duplicate list sets only this field and writes nothing to the
        // map. A From name with no partner changes nothing here, because the overlay listener has
        // already set the field.
        if(attributename.regionMatches(true, 0, "From", 0, 4))
		 {
			Iterator p = screenData.getDuplicateElement().iterator();
			while (p.hasNext()) 
			{
				XMLAttribute c = (XMLAttribute)p.next(); 
				if(c.getName().equalsIgnoreCase(attributename)){
					isRange = false;
					currentField.setDataType(value); 
					
					
					break;}
			}
			if (isRange){
				
				List attributefields = screenData.getSearchScreen().getSearchScreenFields();
				Iterator i = attributefields.iterator();
				
				while(i.hasNext())
				{
					ScreenField f = (ScreenField)i.next();
					if(f.getName().equalsIgnoreCase(toname)){
					  currentField.setDataType(value);
					  if(!currentField.isDataTypeExists())
					  writeToDataTypeMapFile(value,currentField);
					  f.setDataType(value);
					  if(!f.isDataTypeExists()) 
					  {
						  writeToDataTypeMapFile(value,f);
					  }
					  break;
					}
				
				}

			}
		 return;
		 }
		 else if(attributename.regionMatches(true, 0, "To", 0, 2))
		 {
			// A To name found in the duplicate list sets this field and writes it to the map when
			// it is not already there. Otherwise the From partner is handled like the From branch
			// above.
			Iterator p = screenData.getDuplicateElement().iterator();
			while (p.hasNext()) 
			{
				XMLAttribute c = (XMLAttribute)p.next();
				
				if(c.getName().equalsIgnoreCase(attributename))
				{
				
					isRange = false;
					currentField.setDataType(value); 
					if(!currentField.isDataTypeExists())
					writeToDataTypeMapFile(value,currentField);
					break;
				}
			}
            
			if (isRange){
				List attributefields = screenData.getSearchScreen().getSearchScreenFields();
				Iterator i = attributefields.iterator();
	
				while(i.hasNext())
				{
					ScreenField f = (ScreenField)i.next();
					if(f.getName().equalsIgnoreCase(fromname))
					{
					  currentField.setDataType(value); 
					  if(!currentField.isDataTypeExists())
					  writeToDataTypeMapFile(value,currentField); 
					  f.setDataType(value);
					  if(!f.isDataTypeExists())
					  writeToDataTypeMapFile(value,f);
					  break;
					}
		
				}

			}
			return;
		 }
		 else
		 {
			// A name with neither prefix is set, and written to the map if it is new.
			currentField.setDataType(value); 
			if(!currentField.isDataTypeExists())
			writeToDataTypeMapFile(value,currentField); 
		 }

		
	}

    /**
     * Both overlays are disposed but their references are kept. SWT ignores dispose on an already
     * disposed widget, so this can run on every resize, scroll or focus event.
     */
    private void disposeTempText() {
		if(tmpText != null)
			tmpText.dispose();
		
		if(tmpSelectActionClassText != null)
			tmpSelectActionClassText.dispose();
	}
    
	/**
	 * Adds or updates one Attribute entry in the PCA data type map document held by screenData.
	 * Any exception is logged instead of being thrown.
	 */
	private void writeToDataTypeMapFile(Object value,ScreenField field) {
		try{
			 
			 Document datatypesmapdoc     = screenData.getPCADatatypemapdoc();
			 Element rootnode = datatypesmapdoc.getDocumentElement();
			 Element temp             = datatypesmapdoc.createElement("Attribute");
                 
			
		
			 Document pcadatatypesmapdoc   = screenData.getPCADatatypemapdoc();
			 NodeList pcadatatypesmapitems = pcadatatypesmapdoc.getElementsByTagName("Attribute");
	  
			 int pcaitemcounter = 0 ;
			 // The loop runs one pass past the last element. For example, with entries for A and B
			 // and a field named C, passes 0 and 1 do not match, and on pass 2 the counter equals
			 // 2 + 1, so a new Attribute with C and its data type is appended.
			 for (int q = 0; q <= pcadatatypesmapitems.getLength(); q++) {
					Node nodeforpcadatatypemap    = pcadatatypesmapitems.item(q);
					Element temp1                 = (Element)nodeforpcadatatypemap;
					pcaitemcounter++;
					if(pcaitemcounter == pcadatatypesmapitems.getLength()+1)
					{ 
		             temp.setAttribute("Name",field.getName());
		             temp.setAttribute("DataType", (String)value);
		             
		             rootnode.appendChild(temp);
		             screenData.setPCADatatypemapdoc(datatypesmapdoc);
		             
					}
	       
					// The name must match exactly, case included. On a match the DataType is
					// overwritten and q is pushed past the end to stop the loop. For example, a
					// field B matches at q = 1 and nothing is appended.
					if(YDEXmlUtils.getAttribute(temp1, "Name").equals(field.getName()))
					{
	                
	                       temp1.setAttribute("DataType", (String)value);
	                       q = pcadatatypesmapitems.getLength()+1;
	                       screenData.setPCADatatypemapdoc(datatypesmapdoc);
	                     
					}
					
				} 

		 }catch(Exception e){YDEUtils.log(e);}
		
	}
    
	/**
	 * Rebuilds the data type proposals from the Attribute elements of the PCA map, read from the
	 * location getPCADataTypeLoc gives. Any exception stops the rebuild quietly and keeps the
	 * entries gathered so far.
	 */
	private void addDataTypeSearch() {

		
		  try{
				
			  txtdatatype = (Text) editors[4].getControl (); 
			  // Cleared first, so the list reflects only the files as they are read now.
			  this.listofdatatypes.clear();
			  String                 urldatatypesmap   = screenData.getDataTypesMapFile();
			  String                 pcadatatypemap    = screenData.getPCADataTypeLoc();
			  Document               pcadatatypesmapdoc   = 
			                         YDEXmlUtils.createFromFileOrUrl(pcadatatypemap);
			  NodeList               pcadatatypesmapitems = pcadatatypesmapdoc.getElementsByTagName("Attribute");
			 
			 	  		
			  Document               datatypesmapdoc   = 
			                         YDEXmlUtils.createFromFileOrUrl(urldatatypesmap);
			  NodeList               datatypesmapitems = datatypesmapdoc.getElementsByTagName("Attribute");
			 
			  int pcaitemcounter = 0 ;
			  int yfsitemcounter = 0;
			  for (int q = 0; q < pcadatatypesmapitems.getLength(); q++) {
					Node                   nodeforpcadatatypemap    = pcadatatypesmapitems.item(q);
					Element                temp1                    = (Element)nodeforpcadatatypemap;
					pcaitemcounter++;
					if(pcaitemcounter == pcadatatypesmapitems.getLength()+1){
						for (int p = 0; p < datatypesmapitems.getLength(); p++) {

							Node                   nodefordatatypemap    = datatypesmapitems.item(p);
							Element                temp                  = (Element)nodefordatatypemap;
							yfsitemcounter++;
							if(pcaitemcounter == pcadatatypesmapitems.getLength()+1)
							{ 
								q = pcadatatypesmapitems.getLength()+1;
								p = datatypesmapitems.getLength()+1;
							}
							DataTypeContentAssistHelper		helper = new DataTypeContentAssistHelper(YDEXmlUtils.getAttribute(temp, "DataType"));
							Iterator iter = this.listofdatatypes.iterator();
							while(iter.hasNext())
							{
								DataTypeContentAssistHelper temphelper = (DataTypeContentAssistHelper)iter.next();
								if(temphelper.getDisplayName().equals(helper.getDisplayName()))
								{
								   	this.itemexists = true;
								   	break;
								}
								else
		                            this.itemexists = false;
							}
							if(!this.itemexists)
							this.listofdatatypes.add(helper);
						}
					}
			            // Each PCA entry's DataType is added unless an entry with the same display
			            // name is already present. For example, the values "Text-40", "Text-40"
			            // and "Date" produce two proposals.
			            if(!this.listofdatatypes.isEmpty()){
			            	DataTypeContentAssistHelper		helper = new DataTypeContentAssistHelper(YDEXmlUtils.getAttribute(temp1, "DataType"));
	    					Iterator iter = this.listofdatatypes.iterator();
	    					while(iter.hasNext())
	    					{
	    						DataTypeContentAssistHelper temphelper = (DataTypeContentAssistHelper)iter.next();
	    						if(temphelper.getDisplayName().equals(helper.getDisplayName()))
	    						{
	    						   	this.itemexists = true;
	    						   	break;
	    						}
	    						else
	                                this.itemexists = false;
	    					}
	    					if(!this.itemexists)
	    					this.listofdatatypes.add(helper);
			            }else{
			            	// When the list is empty, the first entry is added without a duplicate
			            	// check.
			            	DataTypeContentAssistHelper		helper = new DataTypeContentAssistHelper(YDEXmlUtils.getAttribute(temp1, "DataType"));
			    			this.listofdatatypes.add(helper);
			            }
				}
			}
			catch(NullPointerException e)
	    	{
			}
	    	catch(Exception e)
	    	{
	    	}
	}
	 /**
	  * plugin.xml must be loaded first, because getActionList returns an empty list while
	  * pluginFile is null.
	  */
	 private void addContentAssistors() {
	    	
		   loadPluginFile();
	        screenData.setListofActions(getActionList());
	    }

	private void loadPluginFile()
	{
       
		// The project root comes from the wizard's selection and is turned into a file system
		// directory that should hold plugin.xml.
		String pdir = YDEWizardUtils.getProjectRoot(((IYDESearchList)page.getWizard()).getSelection());
		pdir = YDEWizardUtils.getSystemDirectoryLocation(pdir);
		String pcaHome = pdir ;
        try{
			// A failed load prints the stack trace and leaves pluginFile as it was, which is null
			// on the first call.
			pluginFile = YDEXmlUtils.createFromFileOrUrl(pcaHome + "/plugin.xml").getDocumentElement();
        }catch(Exception e){
           e.printStackTrace();
        }
	}
	
	/**
	 * Builds the proposals for the action class. The input and output action IDs of every command
	 * entry come first, without duplicates, each with the ID used as both id and class. Actions
	 * declared in plugin.xml follow, except those whose id is already among the command IDs. For
	 * example, command IDs "a.in" and "a.out" with plugin actions "a.in" and "b" give a.in, a.out,
	 * b.
	 */
	private ArrayList getActionList() 
	{
		ArrayList actionMasterList = new ArrayList();
		if(pluginFile != null) {
			ArrayList actionSetList = null;
			ArrayList newActionsList = new ArrayList();
			actionSetList = getExtensions(PLUGIN_ACTION_SET_ID);
			Element actionSetElem = null;
			NodeList actionsList = null;
			Element actionsElem = null;
			NodeList actionList = null;
			Element actionElem = null;
			IDEToolsActionHelper actionObj = null;

			// The command entries are read from the scratch area again on every pass of this loop.
			for (int i = 0;	i < screenData.getScratchArea().getCommandEntries().size();i++) 
			{
				APIServiceNameHelper helper =
					(APIServiceNameHelper) screenData.getScratchArea().
					getCommandEntries().get(i);
				if (!newActionsList.contains(helper.getReferenceModel().getActionIDForInput())) 
				{
					newActionsList.add(helper.getReferenceModel()
							.getActionIDForInput());
				}
				if (!newActionsList.contains(helper.getReferenceModel()
						.getActionIDForOutput())) 
				{
					newActionsList.add(helper.getReferenceModel()
							.getActionIDForOutput());
				}
			}
			for (int i = 0; i < newActionsList.size(); i++) 
			{
				actionObj = new IDEToolsActionHelper((String) newActionsList.get(i),	(String) newActionsList.get(i));	
				actionMasterList.add(actionObj);
			}
			// Walks every actionSets extension, then each of its actionSet elements, then each
			// action element inside.
			for (int actionSetCount = 0;
				actionSetCount < actionSetList.size();
				actionSetCount++) 
			{
				
				actionSetElem = (Element) actionSetList.get(actionSetCount);
				actionsList = actionSetElem.getElementsByTagName("actionSet");
				for (int actionsCount = 0;
					actionsCount < actionsList.getLength();
					actionsCount++) 
				{
					
					actionsElem = (Element) actionsList.item(actionsCount);
					actionList = actionsElem.getElementsByTagName("action");
					for (int actionCount = 0;
						actionCount < actionList.getLength();
						actionCount++) 
					{
						actionElem = (Element) actionList.item(actionCount);	
						// Plugin actions are not checked against one another, so an id declared in
						// two action sets is listed twice.
						actionObj = new IDEToolsActionHelper(actionElem.getAttribute("id"),	actionElem.getAttribute("class"));
						if (!newActionsList.contains(actionElem.getAttribute("id"))) 
						{
							actionMasterList.add(actionObj);
						}
					}
				}
			}
		}
		return (actionMasterList);
	}
	
	/**
	 * Returns the extension elements whose point attribute equals the given id exactly, in
	 * document order. It reads pluginFile, so it must only run once that file has loaded.
	 */
	private ArrayList getExtensions(String extensionPointId)
	{
	NodeList extensionList = pluginFile.getElementsByTagName("extension");
	ArrayList selectedExtensionList = new ArrayList();	
	Element extensionElem = null;
	
	for (int count = 0;count < extensionList.getLength();count++)
	{
		extensionElem = (Element) extensionList.item(count);
		if (extensionPointId.equals(extensionElem.getAttribute("point")))
		{
			if (selectedExtensionList == null)
				selectedExtensionList = new ArrayList();	
			selectedExtensionList.add(extensionElem);
		}
	}
	return(selectedExtensionList);
	} 
	  /**
	   * Rebuilds the property table for a field. It disposes the previous editors, adds one row
	   * per key of the field's Properties for the product type, and chooses the editor from the
	   * value: "Boolean" gives a combo, "DataType", "binding", "imagePath" and "configure" give
	   * "..." buttons, and anything else gives a text box. tofield is the range partner that edits
	   * are also applied to, or null.
	   */
	  public void addListener(final String widgetName,
                             final ScreenField currentField,
                             final ScreenField tofield )
      {
		Properties prop = null;
		// Captured for the dialogs below, which read the selected row's texts after this method
		// returns.
		TableItem selectedItem = tblFields.getSelection()[0];
		  
		  // Disposing the old widgets before removeAll keeps them from lingering over the new
		  // rows.
		  for (Iterator cmbArrayIterator = controlArrayList.iterator(); cmbArrayIterator.hasNext();) {
		    ((Control)cmbArrayIterator.next()).dispose();
		  }
		  controlArrayList.clear();
		  tblfieldproperties.removeAll();
		  
		  
		  prop = currentField.getProperties(screenData.getProductType());

		  Enumeration enumeration = prop.keys();
		 
          
          
          // Properties is a hash table, so the rows follow hash order, not the order in which the
          // keys were defined.
          while(enumeration.hasMoreElements())
          {
           String key = (String)enumeration.nextElement();
           String value = prop.getProperty(key);
           TableItem item = new TableItem(tblfieldproperties,SWT.NONE);
           item.setText(0,key);
           // A read-only True/False combo whose shown value comes from the default that
           // DefaultPropertyValueHelper gives for this field, key and widget.
           if(value.equalsIgnoreCase("Boolean"))
           {
				TableEditor edit = new TableEditor(tblfieldproperties);
		  		edit.horizontalAlignment = SWT.LEFT;
		  		edit.grabHorizontal = true;
				
				final CCombo booleancombo = new CCombo(tblfieldproperties,SWT.READ_ONLY);
				for(int i=0;i<booleanoptions.length;i++)
				{
					booleancombo.add(booleanoptions[i]);
				}
				this.controlArrayList.add(booleancombo);
				booleancombo.select(booleancombo.indexOf(item.getText(1)));
                booleancombo.setText((new DefaultPropertyValueHelper()).setDefaultValue(currentField, key, widgetName));
				edit.setEditor(booleancombo,item,1);
                final String columnName = item.getText(0);
                final String copyWidgetName = widgetName;
				// Added after the initial setText, so showing the default does not count as an
				// edit. Every change is first forwarded to setModifiedValue for the field and its
				// partner. Some keys then take extra steps.
				booleancombo.addModifyListener(new ModifyListener(){

					private String textAreaSpan;

					public void modifyText(ModifyEvent e) {
                        new DefaultPropertyValueHelper().setModifiedValue(currentField, tofield, copyWidgetName, booleancombo.getText(), columnName);
						// "Multiple Instances" set to True opens an instance binding dialog.
						// Widget type 11 gets the checkbox panel and type 10 gets the general
						// panel. Other types get no dialog.
						if(item.getText(0).equalsIgnoreCase("Multiple Instances")&&
						       booleancombo.getText().equalsIgnoreCase("True"))
						       {
                                 if(
                                        currentField.getWidgetType() ==
                                        11) {
						        YDEDialog	dialog = new YDEDialog(pnlRoot.getShell());
								InstanceBindingPanelforCheckBox panel = new InstanceBindingPanelforCheckBox(dialog.getShell(),
												SWT.NONE,
												selectedItem.getText(1),
												currentField, page);
								dialog.open(UieditorPlugin.getResourceString("InstancesBinding"), UieditorPlugin.
									imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID , "/icons/binding.gif").
									createImage(true),
									panel, 400, 250);
                                 }
                        if(
                                        currentField.getWidgetType() ==
                                                10) {
						        YDEDialog	dialog = new YDEDialog(pnlRoot.getShell());
								InstancesBindingPanel panel = new InstancesBindingPanel(dialog.getShell(),
												SWT.NONE,
												selectedItem.getText(1),
												currentField, page, screenData);
								dialog.open(UieditorPlugin.getResourceString("InstancesBinding"), UieditorPlugin.
									imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID , "/icons/binding.gif").
									createImage(true),
									panel, 400, 250);
                                 }
						}
                        // For JSP products, "LookUpNeeded" set to True opens the lookup
                        // configuration dialog, except for widget type 7.
                        if (
                                        ScreenFieldsPanel.this.screenData.getProductType().	
                                        toLowerCase().	
                                        startsWith("jsp") && 
                                        item.getText(0).	
                                        equalsIgnoreCase(
                                        "LookUpNeeded") && 
                                        booleancombo.getText().	
                                        equalsIgnoreCase("True") && 
                                        currentField.getWidgetType() !=
                                        7) {
                                
					     	YDEDialog	dialogforJSP = new YDEDialog(ScreenFieldsPanel.this.pnlRoot.getShell());
                            JSPConfigurationLookup configureJSP = new JSPConfigurationLookup(dialogforJSP.getShell(), 
                                                                                             SWT.NONE,
                                                                                             ScreenFieldsPanel.this.screenData,
                                                                                             currentField,selectedItem,(IYDESearchList)ScreenFieldsPanel.this.page.getWizard());
					        dialogforJSP.open("JSPConfigurationLookup", 
                        					        UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID , "/icons/binding.gif").
                    					            createImage(true),
                					               	configureJSP, 600, 400);
                        }
                        // "ConditionRequired" set to True asks for a condition name, seeded with
                        // the field's current one. The validator rejects blank input.
                        if(item.getText(0).equalsIgnoreCase("ConditionRequired")&&
                                booleancombo.getText().equalsIgnoreCase("True")&&
                                currentField != null){
                        
								condition = currentField.getCondition();
                                IInputValidator validator = new IInputValidator() {
                                    
                                    public String isValid(String newText) {
                                        if(YDEUtils.isVoid(newText))
                                            return UieditorPlugin.getResourceString("ConditionNameCannotBeVoid");
                                            return null;
                                    }
                                };

                                YDEInputDialog dialog =
                                    new YDEInputDialog(pnlRoot.getShell(), 
                                                       UieditorPlugin.getResourceString("ConditionName"), 
                                                       UieditorPlugin.getResourceString("EntertheConditionName"), 
                                                       condition, 
                                                       validator);
                                dialog.open();
                                // A non-blank answer stores the condition and marks it required.
                                // Otherwise the combo is reset, which fires this listener again,
                                // and the field's condition is cleared.
                                if(
                                        !YDEUtils.isVoid(dialog.getValue()))
                                {   
                                   condition = dialog.getValue();
                                   currentField.setConditionReqd(true);
                                   currentField.setCondition(condition);
                                }else
                                {
                                    booleancombo.setText(UieditorPlugin.getResourceString("False"));
                                    
                                    currentField.setConditionReqd(false);
                                    currentField.setCondition("");
                                    
                                }
                        }
                    	// "TextArea" set to True asks for a span. This step treats the field as a
                    	// TextField, so that key must only appear for text fields.
                    	if(item.getText(0).equalsIgnoreCase("TextArea")&&
                        		booleancombo.getText().equalsIgnoreCase("True")&&
                        		currentField != null){
                            textAreaSpan = ((TextField)currentField).getTextAreaSpan();
    							                    		
                            IInputValidator validator = new IInputValidator(){
                            	
                            	public String isValid(String newText) {
                            		if(YDEUtils.isVoid(newText))
                        				return UieditorPlugin.getResourceString("TextAreaSpanCannotBeVoid");
                        			// The span must be non-blank and also pass
                        			// TextField.isValidTextAreaSpan, otherwise the dialog shows
                        			// the matching error message.
                        			if(!TextField.isValidTextAreaSpan(newText))
                        				return UieditorPlugin.getResourceString("TextAreaSpanNotInProperFormat");
                        			return null;
                            	}
                            };
                            
                            YDEInputDialog dialog =
                                new YDEInputDialog(pnlRoot.getShell(), 
                                                   UieditorPlugin.getResourceString("TextAreaSpan"), 
                                                   UieditorPlugin.getResourceString("EntertheTextAreaSpan"), 
                                                   textAreaSpan, 
                                                   validator);
                            dialog.open();
                            // A valid span turns the text area on. Blank input or a cancelled
                            // dialog resets the combo and turns the text area off with an empty
                            // span.
                            if(
                                    !YDEUtils.isVoid(dialog.getValue()))
                            {   
                               textAreaSpan = dialog.getValue();
                               ((TextField)currentField).setTextArea(true);
                               ((TextField)currentField).setTextAreaSpan(textAreaSpan);
                            }else
                            {
                                booleancombo.setText(UieditorPlugin.getResourceString("False"));
                                
                                ((TextField)currentField).setTextArea(false);
                                ((TextField)currentField).setTextAreaSpan("");
                                
                            }
                    	}
                    	// StaticLink set to True makes a link or image field static, with the
                    	// bundle key as its default value. Rebuilding the rows disposes this very
                    	// combo, so the rebuild is queued with asyncExec to run after the current
                    	// event returns.
                    	if(item.getText(0).equalsIgnoreCase("StaticLink")&&
                    			booleancombo.getText().equalsIgnoreCase("True"))
                    	{
                    		if(currentField instanceof LinkField){
                    			((LinkField)currentField).setDefaultvalue(currentField.getBundleKey());
                    			((LinkField)currentField).setStaticLink(true);
                    		}else if(currentField instanceof ImageField){
                    			((ImageField)currentField).setDefaultvalue(currentField.getBundleKey());
                    			((ImageField)currentField).setStaticLink(true);
                    		}
                    		
               		     	Display.getDefault().asyncExec(new Runnable() {                    
        							 
                    			public void run() {
                              	  
                					addListener(widgetName, currentField,tofield);                                     
        						}});
        					return;
                    	}
                    	else if(item.getText(0).equalsIgnoreCase("StaticLink")&&
                    			booleancombo.getText().equalsIgnoreCase("False"))
                    	{
                    		
                    		// StaticLink set to False clears the default value and the static
                    		// flag, then queues the same deferred rebuild.
                    		if(currentField instanceof LinkField){
                    			((LinkField)currentField).setDefaultvalue("");
                    			((LinkField)currentField).setStaticLink(false);
                    		}else if(currentField instanceof ImageField){
                    			((ImageField)currentField).setDefaultvalue("");
                    			((ImageField)currentField).setStaticLink(false);
                    		}
                    		
               		     	Display.getDefault().asyncExec(new Runnable() {                    
        							 
                    			public void run() {
                              	  
                					addListener(widgetName, currentField,tofield);                                     
        						}});
                    		return;
                    		
                    	} 


				}
	    });
          }
           else if(value.equalsIgnoreCase("DataType") )
           {
	    		// A small button, at least 20 pixels wide and not stretched, that opens the data
	    		// type information dialog.
	    		TableEditor edit = new TableEditor(tblfieldproperties);
				edit.horizontalAlignment = SWT.LEFT;
				edit.grabHorizontal = false;
				edit.minimumWidth = 20;
		     	Button datatypebutton = new Button(tblfieldproperties,SWT.RIGHT);
		     	this.controlArrayList.add(datatypebutton);
		     	edit.setEditor(datatypebutton, item, 1);
		     	datatypebutton.setText("...");
		     	datatypebutton.setAlignment(SWT.LEFT);
		     	datatypebutton.setSize(20,15);
		     	datatypebutton.addSelectionListener(new SelectionAdapter(){
                     public void widgetSelected(SelectionEvent event) {
								
		 				YDEDialog	dialog = new YDEDialog(pnlRoot.getShell());
	                    // The dialog receives the selected row's data type (column 4) and name
	                    // (column 1) as they read in the table.
	                    DataTypeInfoPanel panel = new DataTypeInfoPanel(dialog.getShell(),
                                                            SWT.NONE,
                                                            selectedItem.getText(4),
                                                            selectedItem.getText(1),
                                                            screenData,
                                                            page);
	                    dialog.open(UieditorPlugin.getResourceString("DataTypeInfo"), UieditorPlugin.
	                        imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID , "/icons/binding.gif").
	                        createImage(true),
	                        panel, 400, 250);
                     }

				});
           }
		   
		   else if(value.equalsIgnoreCase("binding")){
				// The binding button's row gets a foreground colour from
				// DefaultPropertyValueHelper, using code 2.
				TableEditor edit = new TableEditor(tblfieldproperties);
				edit.horizontalAlignment = SWT.LEFT;
				edit.grabHorizontal = false;
				edit.minimumWidth = 20;
				final Button bindingbutton = new Button(tblfieldproperties,SWT.PUSH);
				this.controlArrayList.add(bindingbutton);
				edit.setEditor(bindingbutton, item, 1);
				bindingbutton.setText("...");
				bindingbutton.setAlignment(SWT.LEFT);
				bindingbutton.setSize(20,15);
				item.setForeground(0, (new DefaultPropertyValueHelper()).setDefaultColor(widgetName, currentField, 2));
				bindingbutton.addSelectionListener(new SelectionAdapter(){
					 public void widgetSelected(SelectionEvent event) {
	                         // Widget types 17, 5, 1 and 12 get the source binding panel. All
	                         // other types get the model binding panel, which also receives the
	                         // range partner and this row.
	                         if(currentField.getWidgetType() == 17 ||
	                         		  currentField.getWidgetType() == 5 ||
	                         		 currentField.getWidgetType() == 1 ||
	                         		currentField.getWidgetType() == 12) {
	                             	YDEDialog	dialog = new YDEDialog(pnlRoot.getShell());
			                    	SourceBindingsforTextandTableColumnField panel = new SourceBindingsforTextandTableColumnField(dialog.getShell(),
		                                                           SWT.NONE,
		                                                           screenData,
		                                                           currentField);
			                    dialog.open(UieditorPlugin.getResourceString("BindingInfo"), UieditorPlugin.
			                        imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID , "/icons/binding.gif").
			                        createImage(true),
			                        panel, 500, 300);
	                         }
	                         else {
						YDEDialog	dialog = new YDEDialog(pnlRoot.getShell());
						BindingInfoPanelWithModelsInCombo panel =
	                        new BindingInfoPanelWithModelsInCombo(dialog.getShell(),
	                                                  SWT.NONE,
	                                                  currentField,tofield,
	                                                  screenData,
	                                                  item,
	                                                  page);
				    	dialog.open(UieditorPlugin.getResourceString("BindingInfo"),
					    	UieditorPlugin.
							imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID , "/icons/binding.gif").
							createImage(true),
							panel, 500, 400);
					    	// After the model binding dialog closes, the first cell of the
					    	// selected field row is recoloured using code 1.
					    	selectedItem.setBackground(0, (new DefaultPropertyValueHelper()).setDefaultColor(widgetName, 
	                            								currentField, 1));
	                         }
					 }
					
				});
		  	}
		   else if(value.equalsIgnoreCase("imagePath")){
				// Opens the icon selection panel on the field's link column properties. This step
				// treats the field as an ImageField, so the imagePath key must only appear for
				// image fields.
				TableEditor edit = new TableEditor(tblfieldproperties);
				edit.horizontalAlignment = SWT.LEFT;
				edit.grabHorizontal = false;
				edit.minimumWidth = 20;
				final Button bindingbutton = new Button(tblfieldproperties,SWT.PUSH);
				this.controlArrayList.add(bindingbutton);
				edit.setEditor(bindingbutton, item, 1);
				bindingbutton.setText("...");
				bindingbutton.setAlignment(SWT.LEFT);
				bindingbutton.setSize(20,15);

				item.setForeground(0, (new DefaultPropertyValueHelper()).setDefaultColor(widgetName, currentField, 2));
				bindingbutton.addSelectionListener(new SelectionAdapter(){
					 public void widgetSelected(SelectionEvent event) {
				
						YDEDialog	dialog = new YDEDialog(pnlRoot.getShell());
						IconSelectionPanel panel = new IconSelectionPanel(dialog.getShell(),
	                                                              SWT.NONE, 
	                                                              ((ImageField)currentField).getLinkColumnFieldProperties(), 
	                                                              screenData,selectedItem,(IYDESearchList)page.getWizard());
				    	dialog.open(UieditorPlugin.getResourceString("SelectIcon"),
					    	UieditorPlugin.
							imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID , "/icons/binding.gif").
							createImage(true),
							panel, 600, 400);
					}
					
				});
			}else if(value.equalsIgnoreCase("configure")){
				// The configure button opens the static link panel only for widget type 17. For
				// any other type, clicking it does nothing.
				TableEditor edit = new TableEditor(tblfieldproperties);
				edit.horizontalAlignment = SWT.LEFT;
				edit.grabHorizontal = false;
				edit.minimumWidth = 20;
				final Button configurebutton = new Button(tblfieldproperties,SWT.PUSH);
				this.controlArrayList.add(configurebutton);
				edit.setEditor(configurebutton, item, 1);
				configurebutton.setText("...");
				configurebutton.setAlignment(SWT.LEFT);
				configurebutton.setSize(20,15);

				item.setForeground(0, (new DefaultPropertyValueHelper()).setDefaultColor(widgetName, currentField, 2));
				configurebutton.addSelectionListener(new SelectionAdapter(){
					 public void widgetSelected(SelectionEvent event) {
						 if(currentField.getWidgetType() == 17){
							YDEDialog	dialog = new YDEDialog(pnlRoot.getShell());
							StaticLinkTableCoulumnPanel panel = new StaticLinkTableCoulumnPanel(dialog.getShell(), 
									SWT.NONE, 
									currentField, 
									screenData);
					    	dialog.open(UieditorPlugin.getResourceString("SelectIfLinkIsStatic"),
						    	UieditorPlugin.
								imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID , "/icons/binding.gif").
								createImage(true),
								panel, 600, 600);
						 }
					}
					
				});
			}else{
					// Default editor: a text box filled with the helper's default and preselected,
					// so the first keystroke replaces it.
					TableEditor edit = new TableEditor(tblfieldproperties);
		  			edit.horizontalAlignment = SWT.LEFT;
		  			edit.grabHorizontal = true;
		  			
					Text text = new Text(tblfieldproperties,SWT.NONE);
					text.setForeground(item.getForeground());
                    text.setText((new DefaultPropertyValueHelper()).setDefaultValue(currentField, key, widgetName));
                    text.setForeground(item.getForeground());
                    text.selectAll();
					controlArrayList.add(text);
					edit.minimumWidth = text.getBounds().width;
					
		  			edit.setEditor(text,item,1);
                    final String columnName = item.getText(0);
                    final String copyWidgetName = widgetName;
					// Each keystroke is forwarded to setModifiedValue with the property name, for
					// the field and its range partner.
					text.addModifyListener(new ModifyListener(){
						public void modifyText(ModifyEvent e) {
                            new DefaultPropertyValueHelper().setModifiedValue(currentField, tofield, copyWidgetName, text.getText(), columnName);
						}
					 });
			
          	   }

          }
    }
    

	/**
	 * Returns the keys of the given Properties. A null argument throws a NullPointerException.
	 */
	public static Enumeration getProperty(Properties p){
      Enumeration enumeration = null;
      enumeration = p.keys();

      
      return enumeration;
  }
	
	 /**
	  * Must be called before any method that reads page, if the constructor without a page was
	  * used.
	  */
	 public void setPage(SearchFieldsWizardPage page) {
		 this.page=page;
	}
	 
	 /**
	  * Reinstalls the widget-type combo for the current product type and asks the namespace page
	  * of the wizard to refresh. The page's wizard must be a SearchAndListWizard.
	  */
	 public void populateScreenData(){

		 editors[3] = new ComboBoxCellEditor (tblFields ,ScreenConstants.
				 getWidgetTypes(screenData.getProductType()), SWT.READ_ONLY);
		 
		 ((SearchAndListWizard)this.page.getWizard()).
		 	getNamespaceWizardPage().
		 	populateData();
		  		 
	 }

		 


	public SearchFieldsWizardPage getPage(){
		return this.page;
	}
    /**
     * Switches the panel to another screen. The cell modifier and label provider are pointed at
     * the new data, using the root screen's product type for labels.
     */
    public void setScreenData(SearchListScreen childScreenData){
        this.screenData = childScreenData;
        ((ScreenFieldsCellModifier)this.tblViewerFields.getCellModifier()).setScreenData(childScreenData);
        ((ScreenFieldsLabelProvider)this.tblViewerFields.getLabelProvider()).setProductType(childScreenData.getRootScreenData().getProductType());
        // Both tables and every property editor are cleared before the new input is set, so no row
        // or widget from the previous screen remains.
        this.tblViewerFields.getTable().removeAll();
        this.tblfieldproperties.removeAll();
        for (Iterator cmbArrayIterator = controlArrayList.iterator(); cmbArrayIterator.hasNext();) {
            ((Control)cmbArrayIterator.next()).dispose();
          }
          controlArrayList.clear();
        // Loads the new screen's fields. The property table stays empty until a row is selected.
        this.tblViewerFields.setInput(screenData.getSearchScreen().getSearchScreenFields());
    }
   
    public void performFinish(){
    }
}
