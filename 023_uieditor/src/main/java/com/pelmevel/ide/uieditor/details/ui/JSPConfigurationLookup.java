/*
 * An SWT composite that edits a screen field's JSP lookup settings: an entity file name, an API
 * command taken from the screen's scratch-area command entries, and extra parameters edited in a
 * separate dialog. For a TextField, a checkbox switches between the entity/API panel and an icon
 * selection panel, and the choice is stored on the field. The constructor calls initialize, which
 * builds the panels, fills the API combo, adds the OK/Cancel row and attaches listeners, then
 * builds content assist for the entity box. Edits reach the field on focus loss or combo
 * selection, and again when OK is pressed.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.APIContentAssistHelper;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.ui.ExtraAttributesPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.IconSelectionPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class JSPConfigurationLookup extends Composite {
	private Composite pnlRoot = null;
	/**
	 * Content-assist entries for the entity box; apiServiceHelper treats a non-empty list as
	 * meaning assist is already attached to txtEntity.
	 */
	private ArrayList listofEntities = new ArrayList();
	private Label lblEntity = null;
	private Text txtEntity = null;
	private Label lblApi = null;
	private Label lblExtraParams = null;
    
	/**
	 * Command entry whose "name(namespace)" matches the combo text, or null when none matches;
	 * handed to ExtraAttributesPanel as is.
	 */
	private APIServiceNameHelper helper;
	
	private Combo cmbApiSelection = null;
	private Button btnExtraParams = null;
	private SearchListScreen screenData = null;
	/**
	 * Set only when the parent is a Shell; OK, Cancel and dispose act on it only in that case.
	 */
	private Shell shell = null;
	/**
	 * Distinct "name(namespace)" strings used to fill the combo.
	 */
	private ArrayList listOfAPIs = new ArrayList();
	private Composite pnlButton = null;
	private ScreenField currentField = null;
	private Button btnOk = null;
	private Composite pnlIconSelectionPanel = null;
	private Button chkSpecialLookup = null;
	private Composite pnlMain = null;
	private IYDESearchList wizard;
	private TableItem selectedItem;
	private Button btnCancel = null;
	public JSPConfigurationLookup(Composite parent,int style,SearchListScreen screenData,ScreenField currentField,TableItem selectedItem,IYDESearchList wizard) {
		super(parent, style);
		this.screenData = screenData;
		this.currentField = currentField;
		if(parent instanceof Shell)
		       this.shell = (Shell)parent;
		this.selectedItem = selectedItem;
		this.wizard = wizard;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
	
		setLayout(new GridLayout());
		// Only a TextField gets the special-lookup checkbox and icon panel; any other field puts
		// pnlRoot straight into this composite.
		if(currentField instanceof TextField)
		{
			// pnlMain must exist first, because both the icon panel and pnlRoot are created inside
			// it.
			createMainPanel();
			createIconSelectionPanel();
			createPnlRoot(pnlMain);
			if(((TextField)currentField).isSpecialLookup() == true)
			{
				// Hiding alone would still reserve space, so exclude is also set to make
				// GridLayout skip the hidden panel.
				this.pnlRoot.setVisible(false);
				this.chkSpecialLookup.setSelection(true);
				((GridData)this.pnlRoot.getLayoutData()).exclude = true;
			}
			else
			{
				this.pnlIconSelectionPanel.setVisible(false);
				this.chkSpecialLookup.setSelection(false);
				((GridData)this.pnlIconSelectionPanel.getLayoutData()).exclude = true;
			}
		}
		else
		{
			createPnlRoot(this);
		}

		// Runs after createPnlRoot, which creates the combo this fills; pnlButton is also placed
		// inside pnlRoot, so the OK/Cancel row shows and hides with it.
		getListOfApis();
		createPnlButton();
		this.setSize(new Point(600,400));
		// Listeners go on last because they reference widgets created by the calls above.
		addListeners();
		  // Builds the content assist list of entity files
		apiServiceHelper();
	}

	private void addListeners()
    {
    	txtEntity.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent e) {
			}

			// Writes the entity text to the field as soon as the box loses focus, so the field
			// changes even if Cancel is pressed afterwards.
			public void focusLost(FocusEvent e) {
			    if(txtEntity.getText() != null)
			    	currentField.setJspEntity(txtEntity.getText());
				
			}
    		
    	});    	
    	
    	cmbApiSelection.addSelectionListener(new SelectionAdapter(){

    		public void widgetSelected(SelectionEvent event) {
    			if(cmbApiSelection.getText() != null) {
    				btnExtraParams.setEnabled(true);
    				// May leave helper null when the text matches no command entry.
    				helper = getServiceNameHelper(cmbApiSelection.getText());	
    			}
    			    // The field gets the combo text whether or not a matching entry was found.
    			    currentField.setApiSelectedforJsp(cmbApiSelection.getText());

    		}
    	});    	
    	
    	btnExtraParams.addSelectionListener(new SelectionAdapter() {

    		public void widgetSelected(SelectionEvent event) {
    			// The dialog is parented to the IDE shell rather than this composite's shell.
    			Shell sh = YDEUtils.getIDEShell();
    			YDEDialog dialog = new YDEDialog(sh);
    			ExtraAttributesPanel panel = new ExtraAttributesPanel(dialog.getShell(),SWT.NONE,screenData,helper,currentField);
    			dialog.open(UieditorPlugin.getResourceString("JSP LookUp ExtraParams"),null,panel,400,400);
    			
    		}
    	});
    	
		btnOk.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event)
			{
				// With no owning Shell, OK neither copies values nor closes anything.
				if(shell != null)
				{
					setvaluestoScreenFields();
					shell.dispose();
				}
			}
		});
		btnCancel.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event)
			{
				if(shell != null)
				{
					shell.dispose();
				}
			}
		});
    }
    /**
     * Scans the command entries in order, building "name(namespace)" for each and comparing it to
     * the argument case-insensitively; the first match wins. For example, name A and namespace B
     * give "A(B)", which also matches "a(b)".
     */
    private APIServiceNameHelper getServiceNameHelper(String apiServiceName) {
		Iterator iter = screenData.getScratchArea().getCommandEntries().iterator();
	    while(iter.hasNext()) {
		    APIServiceNameHelper tempHelper = (APIServiceNameHelper)iter.next();
		    String apiName = tempHelper.getAPIServicename() + "(" + tempHelper.getNamespace() +")";
		    if(apiServiceName.equalsIgnoreCase(apiName)) {
			    return tempHelper;
		    }
	    }
	  return null;
    }
    private void createMainPanel()
    {
		GridData gridData12 = new GridData();
		gridData12.grabExcessHorizontalSpace = true;
		gridData12.verticalAlignment = GridData.FILL;
		gridData12.grabExcessVerticalSpace = true;
		gridData12.horizontalAlignment = GridData.FILL;
    	
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
    	
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.verticalAlignment = GridData.CENTER;
    	
		pnlMain = new Composite(this, SWT.NONE);
		pnlMain.setLayout(gridLayout);
		pnlMain.setLayoutData(gridData12);
    	

		chkSpecialLookup = new Button(pnlMain,SWT.CHECK);
		chkSpecialLookup.setText(UieditorPlugin.getResourceString("SpecialLookup"));
		chkSpecialLookup.setLayoutData(gridData4);
		chkSpecialLookup.addSelectionListener(new SelectionAdapter(){
            
			public void widgetSelected(SelectionEvent e)
			{
    		  // Swaps which panel is shown, updates the field's flag, and flips exclude on both
    		  // panels so the visible one gets the space.
    		  if(chkSpecialLookup.getSelection())  
    		  {
    			  ((TextField)currentField).setSpecialLookup(true);
    			  pnlRoot.setVisible(false);
    			  pnlIconSelectionPanel.setVisible(true);
    			  ((GridData)pnlRoot.getLayoutData()).exclude = true;
    			  ((GridData)pnlIconSelectionPanel.getLayoutData()).exclude = false;
    			  
    		  }
    		  else
    		  {
    			  ((TextField)currentField).setSpecialLookup(false);
    			  pnlIconSelectionPanel.setVisible(false);
    			  pnlRoot.setVisible(true);
    			  ((GridData)pnlIconSelectionPanel.getLayoutData()).exclude = true;
    			  ((GridData)pnlRoot.getLayoutData()).exclude = false;
    		   
    		  }
    		  // layout(true, true) recomputes pnlMain and all its descendants, so the newly
    		  // excluded panel's space is actually reclaimed.
    		  pnlMain.layout(true,true);
			}
		});

    }
    @Override
	public void dispose()
	{
    	// Disposes the owning shell; super.dispose is not called, so when the parent is not a
    	// Shell this does nothing.
    	if(this.shell != null)
    	  this.shell.dispose();
	}
    private void createIconSelectionPanel()
    {
		GridData gridData12 = new GridData();
		gridData12.grabExcessHorizontalSpace = true;
		gridData12.verticalAlignment = GridData.FILL;
		gridData12.grabExcessVerticalSpace = true;
		gridData12.horizontalAlignment = GridData.FILL;
		
		// The cast holds because this is only called in the TextField branch of initialize.
		pnlIconSelectionPanel = new IconSelectionPanel(pnlMain,SWT.NONE,((TextField)currentField).getSpeicalLookupField().getLinkColumnFieldProperties(),screenData,selectedItem,wizard);
		pnlIconSelectionPanel.setLayoutData(gridData12);
    }
	/**
	 * Builds a two-column grid of label/control rows: entity label and text box, API label and
	 * combo, extra-params label and Lookup button.
	 */
	private void createPnlRoot(Composite parent) {
		GridData gridData12 = new GridData();
		gridData12.grabExcessHorizontalSpace = true;
		gridData12.verticalAlignment = GridData.FILL;
		gridData12.grabExcessVerticalSpace = true;
		gridData12.horizontalAlignment = GridData.FILL;
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.FILL;
		GridData gridData3 = new GridData();
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.horizontalAlignment = GridData.END;
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = false;
			
		
		pnlRoot = new Composite(parent, SWT.NONE);
		pnlRoot.setLayout(gridLayout);

		lblEntity = new Label(pnlRoot, SWT.NONE);
		lblEntity.setText(UieditorPlugin.getResourceString("JSPEntityFile"));
		
		txtEntity = new Text(pnlRoot, SWT.BORDER);
		txtEntity.setLayoutData(gridData);
		lblApi = new Label(pnlRoot, SWT.NONE);
		lblApi.setText(UieditorPlugin.getResourceString("APICommand"));
		// Must come right after lblApi so the combo lands in the second column of the API row.
		createCmbApiSelection();

		pnlRoot.setLayoutData(gridData12);
		lblExtraParams = new Label(pnlRoot, SWT.NONE);
		lblExtraParams.setText(UieditorPlugin.getResourceString("Extra_Params"));
		lblExtraParams.setLayoutData(gridData2);
		btnExtraParams = new Button(pnlRoot, SWT.NONE);
		btnExtraParams.setText(UieditorPlugin.getResourceString("Lookup"));
		btnExtraParams.setLayoutData(gridData3);
		// Enabled from the start, so the extra-params dialog can open with a null helper.
		btnExtraParams.setEnabled(true);
		if(currentField.getJspEntity() != null)
		   txtEntity.setText(currentField.getJspEntity());

	}

	/**
	 * This method initializes cmbApiSelection	
	 *
	 */
	private void createCmbApiSelection() {
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.horizontalAlignment = GridData.FILL;
		cmbApiSelection = new Combo(pnlRoot, SWT.NONE);
		cmbApiSelection.setLayoutData(gridData1);
		// Restores the earlier choice and resolves its helper, so Extra Params works without
		// reselecting; the items themselves are added later by getListOfApis.
		if(currentField.getApiSelectedforJsp() != null)
		{
			cmbApiSelection.setText(currentField.getApiSelectedforJsp());
			helper = getServiceNameHelper(cmbApiSelection.getText());
		}    	

	}

    private void apiServiceHelper()
    {
	    	try
	    	{
			// The folder is the metadata path cut at its last backslash, e.g. "dir\\meta.xml"
			// gives "dir"; a path with no backslash makes substring throw, which the generic catch
			// below absorbs.
			int lastindex = screenData.getJSPMetaDataFile().lastIndexOf("\\");
			String APIDocsLocation = this.screenData.getJSPMetaDataFile().substring(0,lastindex);
			File XMLListFile = new File(APIDocsLocation);
			if(XMLListFile.exists()) 
			{

				// listFiles returns null when the path is not a directory, which leads to the
				// NullPointerException branch.
				File[] XMLfilenames = XMLListFile.listFiles();    
				int j = XMLfilenames.length;

				// To find out whether content assist already exists
				boolean ContentAssistALreadyExists = false;
				if(listofEntities.size() > 0)
				{
					ContentAssistALreadyExists = true;
				}
				

				if (j != 0) {
					listofEntities = new ArrayList();
					
					for(int i=0; i<j; i++)
					{
						String filename = XMLfilenames[i].getName();
						String modulename = " ";
						if(filename.toLowerCase().endsWith(".xml"))
						{
						  // Keeps the text before ".xml" as the command name, e.g. "order.xml"
						  // gives "order", each paired with a one-space module name.
						  String commandname = filename.substring(0,filename.indexOf(".xml"));
						  APIContentAssistHelper helper = new APIContentAssistHelper(commandname,modulename);
						  listofEntities.add(helper);
						}
				      	
					}
					if(ContentAssistALreadyExists)
					{
			               // Replaces the entries of the existing assist rather than attaching a
			               // second one.
			               YDEUtils.changeContentAssitStaticList(txtEntity,listofEntities);
					}
					else
					{
			               YDEUtils.createContentAssist(txtEntity,listofEntities);
					}
				}
			         
			}
	    	} 
		catch(NullPointerException ex)
		{
			// Failures are not rethrown; each is wrapped in a ToolsException with a code, "105"
			// for null pointers and "000" for anything else.
			new ToolsException("105",ex);		
		}
		catch(Exception ex)
		{
			new ToolsException("000",ex);
		}	

    }
	/**
	 * Appends listOfAPIs to the combo without clearing it, so callers clear first.
	 */
	private void populateComboForActionsAPI() {

		Iterator iter = listOfAPIs.iterator();
		while(iter.hasNext())
		{
			String apiName = (String)iter.next();
			cmbApiSelection.add(apiName);
				
		}
	}
	/**
	 * Refills the combo straight from the command entries; unlike getListOfApis it keeps
	 * duplicates and leaves listOfAPIs empty.
	 */
	protected void getListOfAPIsForExistingInnerPanels()
	{
		cmbApiSelection.removeAll();
		listOfAPIs.clear();
		Iterator iter = screenData.getScratchArea().getCommandEntries().iterator();
	    while(iter.hasNext()) {
			APIServiceNameHelper tempHelper = (APIServiceNameHelper)iter.next();
			String apiName = tempHelper.getAPIServicename() + "(" + tempHelper.getNamespace() +")";
			cmbApiSelection.add(apiName);	
	    }	
    }
	
	private void getListOfApis() {
		if(!listOfAPIs.isEmpty()) {
			cmbApiSelection.removeAll();
			listOfAPIs.clear();
		}
		Iterator iter = screenData.getScratchArea().getCommandEntries().iterator();
		while(iter.hasNext()) {
			APIServiceNameHelper tempHelper = (APIServiceNameHelper)iter.next();
			String apiName = tempHelper.getAPIServicename() + "(" + tempHelper.getNamespace() +")";
			// Drops exact duplicates, so two entries with the same name and namespace give one
			// combo item; the check is case-sensitive, unlike getServiceNameHelper.
			if(!listOfAPIs.contains(apiName)) {
				listOfAPIs.add(apiName);	
			}			
		}	
		populateComboForActionsAPI();
	}
	private void createPnlButton()
	{
		
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.BEGINNING;
		gridData2.verticalAlignment = GridData.END;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		// Spans both pnlRoot columns and sits at the bottom-left below the label/control rows.
		gridData2.horizontalSpan = 2;		
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		pnlButton = new Composite(pnlRoot, SWT.NONE);
		pnlButton.setLayout(gridLayout1);
		pnlButton.setLayoutData(gridData2);
		btnOk = new Button(pnlButton, SWT.NONE);
		btnOk.setText(UieditorPlugin.getResourceString("Ok"));
		btnCancel = new Button(pnlButton,SWT.NONE);
		btnCancel.setText(UieditorPlugin.getResourceString("Cancel"));
	}
	private void setvaluestoScreenFields()
	{
                        currentField.setJspEntity(this.txtEntity.getText());
			// The combo is editable, so this may store typed text that is not one of the listed
			// commands.
			currentField.setApiSelectedforJsp(this.cmbApiSelection.getText());
	}
}
