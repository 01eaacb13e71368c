/*
 * Builds the SWT form that a search/list wizard page uses to collect generation settings: template
 * type, source folder and package, resource bundle files, data-type map files, and either RCP
 * settings (class name, commands file, theme file) or JSP settings (metadata file, script files,
 * flags). The constructor builds the widgets first, then fills them from the workspace selection
 * and the SearchListScreen model, and only then attaches listeners, so the text that populateData
 * sets fires none of the modify handlers. Each edit or lookup runs a field check and then
 * canFinish, and the resulting message goes to the wizard page through updateStatus. When every
 * check passes, canFinish calls performFinish, which copies the whole form into the shared
 * screenData model. The product type held in screenData decides whether the JSP or the RCP
 * configuration group is shown, and the radio buttons set the template name that
 * getSelectedTemplate matches against the factory's template descriptors.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UIEditorUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.codegen.GeneratorTemplateDescriptor;
import com.pelmevel.ide.uieditor.searchlist.codegen.JetTemplateFactory;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.SearchScreen;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchAndListWizard;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchPreferenceWizardPage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.w3c.dom.Document;

/**
 * This panel is used to get preference data like package, file name, bundle file, themes file, 
 * force generation and data type files, etc.
 * 
 */
public class ScreenPreferencePanel extends Composite {
	
	// GUI components
	private Composite composite = null;

	private Label lblPackage = null;

	private Text txtPackage = null;

	private Label lblBundleFile = null;
	
	private Label lblDataTypesFile = null;

	private Text txtDataTypesFile = null;
	
	private Button btnSearchDataTypesFile = null;
	
	/**
	 * Left selected by populateData; performFinish copies its state into the model as the
	 * override-existing-files flag.
	 */
	public Button chkOverrideExistingFiles = null;

	/**
	 * Model shared with the wizard: read to fill the form, written by the checkbox listeners, by
	 * getDefaultFileNames and by performFinish.
	 */
	private SearchListScreen screenData = null;
	/**
	 * Taken from screenData after the widgets are built; performFinish writes only the master
	 * data-type location into it.
	 */
	private SearchScreen searchScreenData = null;

	/**
	 * Opens a TemplatePropertiesBindingPanel for screenData; getDefaultFileNames and
	 * getDefaultFileNamesLoadConfig disable it for the RCP Details template.
	 */
	public Link linkfortemplateconfiguration = null;

	/**
	 * Current template name, one of the four literal names held in the radio buttons' TemplateName
	 * data; an empty value makes validateGeneratorTemplates fail.
	 */
	private String templateName = "";

	private Label lblSourceFolder = null;

	private Text txtSourceFolder = null;

	private Button btnSourceFolder = null;
	
	private Label lblThemeFile = null;

	private Text txtThemeFile = null;

	private Button btnThemeFile = null;

    /**
     * Holds whichever dialog was opened last: the full image view, the template settings or the
     * help panel each create a new one here.
     */
    private YDEDialog dialog;
    
	// Helper classes
	private ContainerSelectionDialog csDialog;
	/**
	 * Wizard page that receives status messages and supplies the wizard, which in turn supplies
	 * the workspace selection and the generation screen type.
	 */
	private SearchPreferenceWizardPage page;

	private Label lblMasterDataTypeFile = null;

	private Text txtMasterDataTypeFile = null;

	private Button btnMasterDataTypeFile = null;
	public Label lblLinkforTemplatePropertiesConfiguration = null;

	private Composite compositeicon = null;

	private Label lblicon = null;

	private Group grpSelectTemplateType = null;

	private Label lblRCPSearchAndList = null;

	private Label lblRCPDetailsWizard = null;

	private Label lblJSPSearchListView = null;

	private Label lblJSPDetailsView = null;

	private Label lblRCPSearchAndListTitle = null;

	private Label lblRCPDetailsWizardTitle = null;

	private Label lblJSPSearchListViewTitle = null;

	private Table tblSelectBundleFiles = null;
	private Composite pnlAddRemoveBundleFileButtons = null;
	private Button btnAddBundleFile = null;
	private Button btnRemoveBundleFile = null;
	/**
	 * Height hint in pixels for the bundle table, grown 20 per row up to 60 when the rows are
	 * rebuilt.
	 */
	private int tableHeight=15;
	/**
	 * Same 20-per-row, 60-pixel cap as tableHeight, for the script index table.
	 */
	private int scriptTableHeight=15;
	/**
	 * Layout data of the bundle table, kept so its heightHint can follow the row count.
	 */
	private GridData gridData36;
	/**
	 * Bundle file paths shown in the bundle table, one row per entry in list order; additions are
	 * deduplicated by exact string match.
	 */
	public ArrayList bundleFilesList=new ArrayList();
	/**
	 * Row whose checkbox was toggled last in the bundle table.
	 */
	private TableItem itemchecked;
	/**
	 * Position of the toggled row in items, found by the check listener.
	 */
	private int index;
	/**
	 * Row count of whichever table was rebuilt last; both rebuild methods overwrite it.
	 */
	private int numberofItems;
	/**
	 * Rows of the bundle table in list order, recreated by each rebuild; the check listener
	 * compares the toggled row against these.
	 */
	private TableItem[] items;	
	/**
	 * Path of the bundle file marked as the one to update; an empty value fails
	 * validateBundleFileForUpdation and blocks the page.
	 */
	public String selectedBundleFileForUpdation = "";
	
	private Button rdbtnRCPSearchAndList;
	private Button rdbtnRCPDetailsWizard;
	private Button rdbtnJSPSearchListView;
	private Button rdbtnJSPDetailsView;
	private Label lblJSPDetailsViewTitle = null;

	private Group grpJSPConfiguration = null;

	private Label lblJSPMetaDataFile = null;

	private Text txtJSPMetaDataFile = null;

	private Button btnJSPMetaDataFile = null;

	private Group grpRCPConfiguration = null;

	private Label lblFileName = null;

	private Text txtClassName = null;

	private Label lblCommandsFile = null;

	private Text txtCommandsFile = null;

	private Button btnSearchCommandsFile = null;

	private Label lblPCADatatype = null;

	private Text textPCADatatype = null;

	private Button buttonPCAdatatype = null;

	private Label lblJSPScriptFile = null;

	private Text txtJSPScriptFile = null;

	private Button btnJSPScriptFileSearch = null;

	private Label lblJSPScriptIndex = null;

	private Table tblJSPScriptIndex = null;

	private Composite pnlScriptIndexAddAndRemove = null;

	private Button btnScriptIndexAdd = null;

	private Button btnScriptIndexRemove = null;
	/**
	 * Layout data of the script table, kept so its heightHint can follow the row count.
	 */
	private GridData gridData38;
	/**
	 * Layout data of the JSP group; resizeJspAndRcpConfigGroup sets its heightHint to 0 or 150.
	 */
	private GridData gridData27;
	/**
	 * Layout data of the RCP group; resizeJspAndRcpConfigGroup sets its heightHint to 0 or 150.
	 */
	private GridData gridData6;
	private Composite pnlchkBoxes = null;
	private Button chkMultiBrowser = null;
	private Button chkReport = null;
	private Button chkCommonFieldsNeeded = null;
	private Button chkDoNotChangeNamesOnSave = null;
	private Button chkDoNotCheckForChangesOnSave = null;

	/**
	 * Creates the panel for the given screen data and wizard page
	 */
	public ScreenPreferencePanel(Composite parent, int style, SearchListScreen screenData, SearchPreferenceWizardPage page) {
		super(parent, style);
		// The page has to be stored before initialize, because createComposite and
		// createCompositeicon already ask page.getWizard() for the selection and the screen type.
		setPage(page);
		this.screenData = screenData;
		initialize();
		// The search screen is fetched once; performFinish writes the master data-type location
		// into it.
		this.searchScreenData = screenData.getSearchScreen();
		// The folder picker is rooted at the workspace root and reused by every source folder
		// lookup.
		csDialog = new ContainerSelectionDialog(getShell(), ResourcesPlugin.getWorkspace()
		.getRoot(), false, UieditorPlugin.getResourceString("SelectFolder"));
		// The form is filled before any listener exists, so these setText calls trigger no
		// validation and no package regeneration.
		populateData();
		addToolTipTexts();
		addValidationListeners();
		addListeners();
		addToolTipToListeners();
		// Resolves the templateName that populateData picked into a descriptor and posts the first
		// status message.
		loadTemplate();
		page.updateStatus(canFinish());
		// Shows the configuration group that matches the product type; populateData has already
		// done this once, and this call repeats it.
		resizeJspAndRcpConfigGroup();
	}
	
	
	/**
	 * Shows one configuration group and collapses the other. setVisible alone would still reserve
	 * the hidden group's row, so its heightHint is set to 0 as well. Any product type other than
	 * RCP (case ignored) shows the JSP group. The product type must be non-null here.
	 */
	private void resizeJspAndRcpConfigGroup(){
		if(screenData.getProductType().equalsIgnoreCase("RCP")){
			gridData27.heightHint = 0;
			grpJSPConfiguration.setVisible(false);
			gridData6.heightHint = 150;
			grpRCPConfiguration.setVisible(true);
		}else{
			gridData6.heightHint = 0;
			grpRCPConfiguration.setVisible(false);
			gridData27.heightHint = 150;
			grpJSPConfiguration.setVisible(true);	
		}
		// Relayout makes the new height hints take effect immediately.
		composite.layout();
		
	}
	/**
	 * Puts the same resource tooltip on the panel and on its inner composite.
	 */
	private void addToolTipToListeners() {
		this.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		composite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
	}
	/**
	 * Tooltips come from the plugin resource bundle. The focus listeners read them back at focus
	 * time and show them as the page message.
	 */
	private void addToolTipTexts() {
		
		txtClassName.setToolTipText(UieditorPlugin.getResourceString("ClassNameToolTip"));
		
		txtCommandsFile.setToolTipText(UieditorPlugin.getResourceString("CommandsFileToolTip"));
		
		textPCADatatype.setToolTipText(UieditorPlugin.getResourceString("PCADatatypesFileToolTip"));
		
		txtDataTypesFile.setToolTipText(UieditorPlugin.getResourceString("DatatypesFileToolTip"));
		txtMasterDataTypeFile.setToolTipText(UieditorPlugin.getResourceString("MasterDatatypesFileToolTip"));
		
		txtPackage.setToolTipText(UieditorPlugin.getResourceString("PackageToolTip"));
		
		txtSourceFolder.setToolTipText(UieditorPlugin.getResourceString("SourceFolderToolTip"));
		
		txtThemeFile.setToolTipText(UieditorPlugin.getResourceString("ThemeFileToolTip"));
		
		btnAddBundleFile.setToolTipText(UieditorPlugin.getResourceString("BundleFileLookup"));
		
		btnSearchCommandsFile.setToolTipText(UieditorPlugin.getResourceString("CommandsFileLookup"));
		
		buttonPCAdatatype.setToolTipText(UieditorPlugin.getResourceString("PCADatatypesFileLookup"));
		
		btnSearchDataTypesFile.setToolTipText(UieditorPlugin.getResourceString("DatatypesFileLookup"));
		btnMasterDataTypeFile.setToolTipText(UieditorPlugin.getResourceString("MasterDatatypesFileLookup"));
		
		btnSourceFolder.setToolTipText(UieditorPlugin.getResourceString("SourceFolderLookup"));
		
		btnThemeFile.setToolTipText(UieditorPlugin.getResourceString("ThemeFileLookup"));
		
		btnJSPMetaDataFile.setToolTipText(UieditorPlugin.getResourceString("JSPMetaDataLookup"));
		
		txtJSPMetaDataFile.setToolTipText(UieditorPlugin.getResourceString("PathofJSPmetaDataFile"));
		// This replaces the tooltip set two statements earlier, so the MetaDataButton text is the
		// one that is shown.
		btnJSPMetaDataFile.setToolTipText(UieditorPlugin.getResourceString("MetaDataButton"));
		
		txtJSPScriptFile.setToolTipText(UieditorPlugin.getResourceString("JavaScriptFile"));
		
	}

	/**
	 * Focus listeners copy a widget's tooltip into the wizard page message. Radio listeners first
	 * run getDefaultFileNames, which sets templateName and the product type, and then
	 * loadTemplate, which looks up the descriptor for that name; the order matters because the
	 * lookup reads templateName.
	 */
	private void addListeners() {
		
		txtClassName.addFocusListener(new FocusAdapter(){
			
			public void focusGained(FocusEvent e){
				page.setMessage(txtClassName.getToolTipText());
			}
			
		});
		textPCADatatype.addFocusListener(new FocusAdapter(){
			
			public void focusGained(FocusEvent e){
				page.setMessage(textPCADatatype.getToolTipText());
			}
			
		});
		txtDataTypesFile.addFocusListener(new FocusAdapter(){
			
			public void focusGained(FocusEvent e){
				page.setMessage(txtDataTypesFile.getToolTipText());
			}
			
		});	
		txtMasterDataTypeFile.addFocusListener(new FocusAdapter(){
			
			public void focusGained(FocusEvent e){
				page.setMessage(txtMasterDataTypeFile.getToolTipText());
			}
			
		});
		rdbtnRCPSearchAndList.addSelectionListener(new SelectionAdapter(){
			
			public void widgetSelected(SelectionEvent e){
				getDefaultFileNames(e);
				loadTemplate();
			}
		});
		rdbtnRCPDetailsWizard.addSelectionListener(new SelectionAdapter(){
			
			public void widgetSelected(SelectionEvent e){
				getDefaultFileNames(e);
				loadTemplate();
			}
		});
		rdbtnJSPSearchListView.addSelectionListener(new SelectionAdapter(){
			
			public void widgetSelected(SelectionEvent e){
				getDefaultFileNames(e);
				loadTemplate();
				// The search/list view clears and disables the two save-behaviour checkboxes and
				// enables the report checkbox.
				enableSaveAttributes(false);
			}
		});
		
		rdbtnJSPDetailsView.addSelectionListener(new SelectionAdapter(){
			
			public void widgetSelected(SelectionEvent e){
				getDefaultFileNames(e);
				loadTemplate();
				// The details view enables the save-behaviour checkboxes and clears and disables
				// the report checkbox.
				enableSaveAttributes(true);
			}
		});
		// Each preview label carries an ImageName value set in createGrpSelectTemplateType; a
		// click maps it to a large image through getImage.
		lblRCPSearchAndList.addMouseListener(new MouseAdapter(){

			public void mouseDown(MouseEvent e) {
				String imageName = (String)e.widget.getData("ImageName");
				getFullImagePopup(imageName);
			}
		});
		lblRCPDetailsWizard.addMouseListener(new MouseAdapter(){

			public void mouseDown(MouseEvent e) {
				String imageName = (String)e.widget.getData("ImageName");
				getFullImagePopup(imageName);
			}
		});
		lblJSPSearchListView.addMouseListener(new MouseAdapter(){

			public void mouseDown(MouseEvent e) {
				String imageName = (String)e.widget.getData("ImageName");
				getFullImagePopup(imageName);
			}
		});
		lblJSPDetailsView.addMouseListener(new MouseAdapter(){

			public void mouseDown(MouseEvent e) {
				String imageName = (String)e.widget.getData("ImageName");
				getFullImagePopup(imageName);
			}
		});
		txtPackage.addFocusListener(new FocusAdapter(){
			
			public void focusGained(FocusEvent e){
				page.setMessage(txtPackage.getToolTipText());
			}
			
		});
		txtSourceFolder.addFocusListener(new FocusAdapter(){
			
			public void focusGained(FocusEvent e){
				page.setMessage(txtSourceFolder.getToolTipText());
			}
			
		});
		btnAddBundleFile.addFocusListener(new FocusAdapter(){
			
			public void focusGained(FocusEvent e){
				page.setMessage(btnAddBundleFile.getToolTipText());
			}
			
		});
		buttonPCAdatatype.addFocusListener(new FocusAdapter(){
			
			public void focusGained(FocusEvent e){
				page.setMessage(buttonPCAdatatype.getToolTipText());
			}
			
		});
		btnSearchDataTypesFile.addFocusListener(new FocusAdapter(){
			
			public void focusGained(FocusEvent e){
				page.setMessage(btnSearchDataTypesFile.getToolTipText());
			}
			
		});
		btnMasterDataTypeFile.addFocusListener(new FocusAdapter(){
			
			public void focusGained(FocusEvent e){
				page.setMessage(btnMasterDataTypeFile.getToolTipText());
			}
			
		});
		btnSourceFolder.addFocusListener(new FocusAdapter(){
			
			public void focusGained(FocusEvent e){
				page.setMessage(btnSourceFolder.getToolTipText());
			}
			
		});
		btnThemeFile.addFocusListener(new FocusAdapter(){
			
			public void focusGained(FocusEvent e){
				page.setMessage(btnThemeFile.getToolTipText());
			}
			
		});
		btnJSPMetaDataFile.addFocusListener(new FocusAdapter(){
			
			public void focusGained(FocusEvent e){
				page.setMessage(btnJSPMetaDataFile.getToolTipText());
			}
			
		});
		btnSearchCommandsFile.addFocusListener(new FocusAdapter(){
			
			public void focusGained(FocusEvent e){
				page.setMessage(btnSearchCommandsFile.getToolTipText());
			}
			
		});
		txtThemeFile.addFocusListener(new FocusAdapter(){
			
			public void focusGained(FocusEvent e){
				page.setMessage(txtThemeFile.getToolTipText());
			}
			
		});
		txtCommandsFile.addFocusListener(new FocusAdapter(){
			
			public void focusGained(FocusEvent e){
				page.setMessage(txtCommandsFile.getToolTipText());
			}
			
		});
	}
	/**
	 * Opens an 850 by 650 dialog that shows the large version of a template preview; a new dialog
	 * is created for each click.
	 */
	private void getFullImagePopup(String imageName){
		dialog = new YDEDialog(YDEUtils.getIDEShell());
		ViewFullImagePanel panel = new ViewFullImagePanel(dialog.getShell(), SWT.NULL, getImage(imageName));
		dialog.open("Full Image", null, panel, 850, 650);
	}
	/**
	 * Case-insensitive map from a template name to an image file. For example "JSP Details View"
	 * gives "Details-Large.gif". RCP and JSP variants of the same layout share one image, and an
	 * unknown name is returned unchanged as the file name.
	 */
	private String getImage(String imageName){
		if(imageName.equalsIgnoreCase("RCP Search and List Wizard Page")){
			return "SearchAndList-Large.gif";
		} 
		else if(imageName.equalsIgnoreCase("RCP Details Wizard Page")){
			return "Details-Large.gif";
		}
		else if(imageName.equalsIgnoreCase("RCP Dialog Page")){
			return "product.jpg";
		}else if(imageName.equalsIgnoreCase("JSP Search and List View")){
			return "SearchAndList-Large.gif";
		} 
		else if(imageName.equalsIgnoreCase("JSP Details View")){
			return "Details-Large.gif";
		}
		else if(imageName.equalsIgnoreCase("JSP Dialog View")){
			return "product.jpg";
		} 
		else {
			return imageName;
		}
	}
	/**
	 * This method adds the validation and lookup listeners	
	 *
	 */
	private void addValidationListeners() {
		
		// The folder dialog returns a void value when the user cancels, and in that case the field
		// is left unchanged.
		btnSourceFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String selectedFolder = YDEWizardUtils.handleBrowse(csDialog);
				if(!YDEUtils.isVoid(selectedFolder)){
					txtSourceFolder.setText(selectedFolder);
				}
			}
		});
		
	    // The source folder text is read-only, so it changes only through lookup or populate; each
	    // change rewrites the package field, discarding any package the user typed.
	    txtSourceFolder.addModifyListener(new ModifyListener(){
	        public void modifyText(ModifyEvent e){
	            String containerName = txtSourceFolder.getText();
	            if(!YDEUtils.isVoid(containerName)){
	                txtPackage.setText(YDEWizardUtils.getDefaultPackageName(containerName));
	            }
	        }
	    });
		
		// The three data-type fields all run validateDataTypesMap first, so only an empty general
		// data-types field gets its own message; otherwise the full canFinish chain decides.
		textPCADatatype.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String message = validateDataTypesMap();
				if(message == null){
					page.updateStatus(canFinish());
				} else {
					page.updateStatus(message);
				}
			}
		});
		
		txtDataTypesFile.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String message = validateDataTypesMap();
				if(message == null){
					page.updateStatus(canFinish());
				} else {
					page.updateStatus(message);
				}
			}
		});

		txtMasterDataTypeFile.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String message = validateDataTypesMap();
				if(message == null){
					page.updateStatus(canFinish());
				} else {
					page.updateStatus(message);
				}
			}
		});
		
		// Lookups that return a void value, for example when cancelled, leave the field untouched;
		// a chosen path fires the field's modify listener and so revalidates.
		buttonPCAdatatype.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e){
				String fileLocation = YDEUtils.getFile(null, new String[]{"*.xml"});
				if(!YDEUtils.isVoid(fileLocation)){
					textPCADatatype.setText(fileLocation);
				}
			}
			
		});

		btnSearchDataTypesFile.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e){
				String fileLocation = YDEUtils.getFile(null, new String[]{"*.xml"});
				if(!YDEUtils.isVoid(fileLocation)){
					txtDataTypesFile.setText(fileLocation);
				}
			}
			
		});
		
		btnMasterDataTypeFile.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e){
				String fileLocation = YDEUtils.getFile(null, new String[]{"*.xml"});
				if(!YDEUtils.isVoid(fileLocation)){
					txtMasterDataTypeFile.setText(fileLocation);
				}
			}
			
		});
		// validateClassName returns null, so a class name edit always goes on to canFinish.
		txtClassName.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				String message = validateClassName();
				if(message == null){
					page.updateStatus(canFinish());
				} else {
					page.updateStatus(message);
				}
			}
		});

		txtJSPMetaDataFile.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String message = validateJSPMetaDataFile();
				if(message == null){
					page.updateStatus(canFinish());
				} else {
					page.updateStatus(message);
				}
			}
		});

		txtCommandsFile.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String message = validateCommandFile();
				if(message == null){
					page.updateStatus(canFinish());
				} else {
					page.updateStatus(message);
				}
			}
		});

		txtThemeFile.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String message = validateThemeFile();
				if(message == null){
					page.updateStatus(canFinish());
				} else {
					page.updateStatus(message);
				}
			}
		});

		// Adds a bundle file. A name without the suffix gets ".properties" appended, so "messages"
		// becomes "messages.properties". The path is added only if the list does not already hold
		// the identical string, and the table is then rebuilt. A missing file is created empty on
		// disk.
		btnAddBundleFile.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e){
				String fileLocation = YDEWizardUtils.getFileFromProjectRoot(((IYDESearchList)page.getWizard()).getSelection(), new String[]{"*.properties"});
				if(!YDEUtils.isVoid(fileLocation)){
				    if(!fileLocation.endsWith(".properties")){
				        fileLocation += ".properties";
				    }
				    if(!bundleFilesList.contains(fileLocation)){
				    	bundleFilesList.add(fileLocation);
				    	createTableItemsForSelectBundleFilesTable();
					        				    	  
				    }	
				    // This existence check runs even for a duplicate entry, so a path already
				    // listed but deleted from disk is recreated.
				    File file=new File(fileLocation);
				    
				    if(!file.exists()){
					    try{
						       file.createNewFile();
							    page.updateStatus(canFinish());					        				
						}catch(IOException e1){
						        e1.printStackTrace();
						}
				    }
				}
			}
			
		});

		// Adds a script to the JSP index only if the chosen file exists. The ".js" suffix is
		// appended after that check, the path is made project-relative, and it goes straight into
		// the model's script list.
		btnScriptIndexAdd.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e){
				String fileLocation = YDEWizardUtils.getFileFromProjectRoot(((IYDESearchList)page.getWizard()).getSelection(), new String[]{"*.js"});
				if(!YDEUtils.isVoid(fileLocation)){
				    File file=new File(fileLocation);
				    if(file.exists()){
				    if(!fileLocation.endsWith(".js")){
				        fileLocation += ".js";
				    }
				    fileLocation = getProjectFileLocation(fileLocation);
				    
				    if(!screenData.getListofJSPScriptFiles().contains(fileLocation)){
					    	
					screenData.getListofJSPScriptFiles().add(fileLocation);
				    	createTableItemsForSelectScriptTable();
				    }	
				}
			}
		}
});

		
		// Opens at the project root with an all-files filter, forces a ".js" suffix and stores the
		// project-relative path; no existence check is made here.
		btnJSPScriptFileSearch.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e){
				String fileLocation = YDEUtils.getFile(YDEWizardUtils.getProjectRoot(((IYDESearchList)page.getWizard()).getSelection()), new String[]{"*.*"});
				if(!YDEUtils.isVoid(fileLocation)){
				    if(!fileLocation.endsWith(".js")){
				        fileLocation += ".js";
				    }
				    String newFileLocation = getProjectFileLocation(fileLocation);
					txtJSPScriptFile.setText(newFileLocation);
					page.updateStatus(canFinish());										
				}
			}
			
		});

		btnRemoveBundleFile.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e){
			
				removeTableItems();
			}
			
		});
		
		btnScriptIndexRemove.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e){
			
				removeScriptIndexTableItems();
			}
			
		});

		// A new commands file is created and given an XML document whose root element is "forms",
		// so later readers find a parseable file.
		btnSearchCommandsFile.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e){
				String fileLocation = YDEWizardUtils.getFileFromProjectRoot(((IYDESearchList)page.getWizard()).getSelection(), new String[]{"*.ycml"});
				if(!YDEUtils.isVoid(fileLocation)){
				    if(!fileLocation.endsWith(".ycml")){
				        fileLocation += ".ycml";
				    }
					txtCommandsFile.setText(fileLocation);
				    File file=new File(fileLocation);
				    if(!file.exists()){
				        
					    try{
					        file.createNewFile();
					        Document doc = YDEXmlUtils.createDocument("forms");
					        YDEXmlUtils.write2File(doc, fileLocation);
							page.updateStatus(canFinish());					        				        

					    } catch (IOException e1) {
					        e1.printStackTrace();
					    }
				    }
				}
			}
			
		});

		// A new metadata file is created empty, with no XML content written.
		btnJSPMetaDataFile.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e){
				String fileLocation = YDEWizardUtils.getFileFromProjectRoot(((IYDESearchList)page.getWizard()).getSelection(), new String[]{"*.xml"});
				if(!YDEUtils.isVoid(fileLocation)){
				    if(!fileLocation.endsWith(".xml")){
				        fileLocation += ".xml";
				    }
				    txtJSPMetaDataFile.setText(fileLocation);
				    
				    File file=new File(fileLocation);
				    if(!file.exists()){
					    try{
					        file.createNewFile();
							page.updateStatus(canFinish());							        				        
						}catch(IOException e1){
					        e1.printStackTrace();
					    }
				    }
				}
			}
			
		});

		// A new theme file gets an XML document with a "Theme" root element.
		btnThemeFile.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e){
				String fileLocation = YDEWizardUtils.getFileFromProjectRoot(((IYDESearchList)page.getWizard()).getSelection(), new String[]{"*.ythm"});
				if(!YDEUtils.isVoid(fileLocation)){
				    if(!fileLocation.endsWith(".ythm")){
				        fileLocation += ".ythm";
				    }
					txtThemeFile.setText(fileLocation);
				    
				    File file=new File(fileLocation);
				    if(!file.exists()){
					    try{
					        file.createNewFile();
					        Document doc = YDEXmlUtils.createDocument("Theme");
					        YDEXmlUtils.write2File(doc, fileLocation);
							page.updateStatus(canFinish());
						}catch(IOException e1){
					        e1.printStackTrace();
					    }
				    }
				}
			}
			
		});
		
		
		// SWT marks a checkbox toggle with detail CHECK. Only a plain row selection enables
		// Remove, so ticking a box does not arm removal.
		tblSelectBundleFiles.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				if(e.detail != SWT.CHECK){
				    btnRemoveBundleFile.setEnabled(true);
				}
			}
		}); 
		
		tblJSPScriptIndex.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				if(e.detail != SWT.CHECK){
				    btnScriptIndexRemove.setEnabled(true);
				}
			}
		}); 

		// Only one bundle file can be checked as the one to update
		tblSelectBundleFiles.addListener(SWT.Selection, new Listener(){
			// Keeps at most one bundle row checked. Toggling a box makes that row's path the
			// update target and forces the row checked, so a box cannot be cleared directly. The
			// row is then located in items and every other row is unchecked. For example, with
			// three files, checking the second gives index 1 and clears rows 0 and 2. items must
			// match bundleFilesList in length, which holds because each list change rebuilds the
			// table.
			public void handleEvent(Event event) {
				try{
				
					if(event.detail == SWT.CHECK){
	
						itemchecked=(TableItem)event.item;
		
						selectedBundleFileForUpdation=itemchecked.getText(1);
						if(selectedBundleFileForUpdation.equals(itemchecked.getText(1))){
						    itemchecked.setChecked(true);
						}
						page.updateStatus(canFinish());
			
						int numberofItems=bundleFilesList.size();
	
						for(int i=0; i<numberofItems; i++){
							if(itemchecked.getChecked()==true){
			 
								if(itemchecked==items[i]){
									index=i;
									for(int j=0;j<numberofItems;j++){
										if(j!=index){
											items[j].setChecked(false);
										}
									}
		
									break;
								}
							}
						}
					}
				}catch(Exception ex){
			
				}
			}
						
		});	
	}

	/**
	 * Turns an absolute path into one relative to the project. The project root's first character
	 * is dropped, and the path keeps only what follows the last occurrence of the rest of the
	 * root. For example, root "/proj" and path "C:\ws\proj\web\a.js": "proj" is found at 6, 6 + 4
	 * = 10, and the result is "\web\a.js". A void path is returned unchanged.
	 */
	private String getProjectFileLocation(String fileLocation) {
		if(!YDEUtils.isVoid(fileLocation)){
			String projectLocation = YDEWizardUtils.getProjectRoot(((IYDESearchList)page.getWizard()).getSelection());
			int index = (fileLocation.lastIndexOf(projectLocation.substring(1)) + projectLocation.substring(1).length());
			fileLocation = fileLocation.substring(index);
		    return fileLocation;
		}
		return fileLocation;
	}

	/**
	 * The data-types message is taken before the template lookup. The lookup touches only
	 * screenData descriptors, so the order does not change the message.
	 */
	protected void loadTemplate(){
	    
	        String message = validateDataTypesMap();
		    getSelectedTemplate();
			if(message == null){
				page.updateStatus(canFinish());
			} else {
				page.updateStatus(message);
			}
	}

	/**
	 * Applies a radio choice. The button's TemplateName becomes templateName and the model's
	 * template type, and a SearchAndListWizard's API command list is emptied. The first three
	 * characters set the product type: RCP enables and fills the class name from the configuration
	 * file, and JSP clears and disables it. Both enable the metadata lookup. The groups are then
	 * resized to the new product type.
	 */
	private void getDefaultFileNames (SelectionEvent e){
			
		    templateName = (String)e.widget.getData("TemplateName");
		    screenData.setTemplateType(templateName);
			IWizard currentWizard = page.getWizard();
			if(currentWizard instanceof SearchAndListWizard){
				SearchAndListWizard wizard = (SearchAndListWizard)currentWizard;
				wizard.clearAPICommandList();
			}
			if(!YDEUtils.isVoid(templateName)){
				if(templateName.substring(0,3).equalsIgnoreCase("RCP")){
					lblJSPMetaDataFile.setEnabled(true);
					btnJSPMetaDataFile.setEnabled(true);
					lblFileName.setEnabled(true);
					txtClassName.setEnabled(true);
					txtClassName.setText(getClassNameFromConfigurationFileName());
					screenData.setProductType("RCP");
				}else if(templateName.substring(0,3).equalsIgnoreCase("JSP")){
					txtClassName.setText("");
					lblFileName.setEnabled(false);
					txtClassName.setEnabled(false);
					lblJSPMetaDataFile.setEnabled(true);
					btnJSPMetaDataFile.setEnabled(true);
					screenData.setProductType("JSP");
				}
				if(templateName.equalsIgnoreCase("RCP Details Wizard Page")){
					linkfortemplateconfiguration.setEnabled(false);
				}else{
					linkfortemplateconfiguration.setEnabled(true);
				}
				resizeJspAndRcpConfigGroup();
			}
		
	}
	
	/**
	 * Derives a class name from the configuration file path. Assuming a Windows separator,
	 * "C:\cfg\OrderSearch.xml" becomes "\OrderSearch.xml" after the last separator, and then the
	 * text between the first character and ".xml" gives "OrderSearch". The path must contain
	 * File.separator and ".xml"; a void path gives "".
	 */
	private String getClassNameFromConfigurationFileName(){
		String filename="";
		if(!YDEUtils.isVoid(screenData.getConfigurationFile())){
			filename = screenData.getConfigurationFile();
			filename = filename.substring(filename.lastIndexOf(File.separator));
			filename = filename.substring(1,filename.indexOf(".xml"));
			return filename;
		}else{
			return filename;
		}
	}
	
	/**
	 * Scans every registered template and stores the one whose name matches the selected
	 * template, in the RCP slot or the JSP slot according to its prefix.
	 */
	private void getSelectedTemplate() {
		// The factory's list is cast to ArrayList. The loop does not stop at a match, so if
		// several descriptors share the name the last one wins, and if none matches the previously
		// stored descriptor stays. Names are compared case-sensitively.
		ArrayList templates = (ArrayList) JetTemplateFactory.getInstance().getTemplates();
		for (int i = 0; i < templates.size(); i++){
			GeneratorTemplateDescriptor temp = (GeneratorTemplateDescriptor) templates.get(i);
			if(temp.getName().equals(templateName)){
				if(templateName.startsWith("RCP")){
					screenData.setTemplateDescriptor(temp);
				} else if(templateName.startsWith("JSP")){
					screenData.setJspTemplateDescriptor(temp);
				}
			}
		}
	} 

    /**
     * Populates screen data based on selection 
     */
	public void populateData() {
	    //Get the current selection
	    ISelection selection = ((IYDESearchList)page.getWizard()).getSelection();
	    
		// The icon paths are computed here only for JSP; populateScreenData computes them for
		// every product type.
		if("JSP".equalsIgnoreCase(screenData.getProductType())){
			setJspPCAIconsPath(selection);
		    
		}

		// Attempt to find selected package
	    String containerName = YDEWizardUtils.getContainerPath(selection);
	    // The source folder and package come from the selected container when there is one.
	    if(!YDEUtils.isVoid(containerName)){
	        txtSourceFolder.setText(containerName);
	        txtPackage.setText(YDEWizardUtils.getDefaultPackageName(containerName));
	    }

	    
	    // Search for the theme file
	    String themeFile = YDEWizardUtils.getThemeFile(selection);
	    if(!YDEUtils.isVoid(themeFile)){
	    	txtThemeFile.setText(themeFile);
	    }
	    
		// Search for the bundle file
		String bundleFile = YDEWizardUtils.getBundleFile(selection);
		// A bundle file found near the selection becomes the update target only when none is set
		// yet. It is added to the list if new, the list is handed to the model, and the table is
		// rebuilt, which also posts a status.
		if(!YDEUtils.isVoid(bundleFile)){
			if(YDEUtils.isVoid(selectedBundleFileForUpdation)){
				selectedBundleFileForUpdation = bundleFile;
				screenData.setBundleFileName(selectedBundleFileForUpdation);
			}
		    if(!bundleFilesList.contains(bundleFile)){
		    	bundleFilesList.add(bundleFile);
		    	screenData.setListOfBundleFiles(bundleFilesList);
		    	createTableItemsForSelectBundleFilesTable();
				
		    }	
		}

	    
	    // Search for the commands file
	    String commandsFile = YDEWizardUtils.getCommandsFile(selection);
	    if(!YDEUtils.isVoid(commandsFile)){
	    	txtCommandsFile.setText(commandsFile);
	    }
	    
		// Override existing files by default
		chkOverrideExistingFiles.setSelection(true);
	    
		// Set the DataTypes Map file
		String pdir=screenData.getPcaHome();

		// A data-type map found in the model's home directory fills both the RCP data-type field
		// and the general field; the branches below can replace the general field.
		if(!YDEUtils.isVoid(pdir)) {
			
			// Check if the file exists, and set 
			File file=new File(pdir + "/yfsdatatypemap.xml");
			if(file.exists()){
			    textPCADatatype.setText(file.getAbsolutePath());
			    txtDataTypesFile.setText(file.getAbsolutePath());
			    
			}else{
			    textPCADatatype.setText("");
			}    
		}
		
		// Set the DataTypes Map file from the Sterling home
		if(screenData.getProductType().equalsIgnoreCase("RCP")) {
		    // For RCP, the data-types file from the home directory returned by getYfsHomeDirectory
		    // takes precedence. If that directory is set but the file is missing, the field is
		    // cleared, and the runtime fallback at the end may then fill it.
		    pdir=SearchListScreen.getYfsHomeDirectory();
		    if(!YDEUtils.isVoid(pdir)) {			
				// Check if the file exists, and set 
				File file=new File(pdir + "/yfsdatatypemap.xml");
				if(file.exists()){
				    txtDataTypesFile.setText(file.getAbsolutePath());
				}else{
				    txtDataTypesFile.setText("");
				}  
		    }
		    // Fills the class name from the configuration file, replacing what createComposite put
		    // there.
		    txtClassName.setText(getClassNameFromConfigurationFileName());
		    if(!YDEUtils.isVoid(pdir)) {			
				// Check if the file exists, and set 
				File file=new File(pdir + "/YFSDataTypes.xml");
				if(file.exists()){
				    txtMasterDataTypeFile.setText(file.getAbsolutePath());
				}
		    }
		    // RCP mode enables only the two RCP radios and preselects search and list;
		    // templateName is set directly because setSelection raises no selection event.
		    rdbtnJSPSearchListView.setSelection(false);
		    rdbtnJSPDetailsView.setSelection(false);
		    rdbtnJSPDetailsView.setEnabled(false);
		    rdbtnJSPSearchListView.setEnabled(false);
		    rdbtnRCPSearchAndList.setEnabled(true);
		    rdbtnRCPDetailsWizard.setEnabled(true);
		    rdbtnRCPDetailsWizard.setSelection(false);
		    rdbtnRCPSearchAndList.setSelection(true);
		    templateName = "RCP Search and List Wizard Page";
		    resizeJspAndRcpConfigGroup();
		} else {
		    // The JSP branch repeats the home-directory lookups but enables only the JSP radios
		    // and preselects the JSP search and list view.
		    pdir=SearchListScreen.getYfsHomeDirectory();
		    if(!YDEUtils.isVoid(pdir)) {			
				// Check if the file exists, and set 
				File file=new File(pdir + "/yfsdatatypemap.xml");
				if(file.exists()){
				    txtDataTypesFile.setText(file.getAbsolutePath());
				}else{
				    txtDataTypesFile.setText("");
				}  
		    }
		    if(!YDEUtils.isVoid(pdir)) {			
				// Check if the file exists, and set 
				File file=new File(pdir + "/YFSDataTypes.xml");
				if(file.exists()){
				    txtMasterDataTypeFile.setText(file.getAbsolutePath());
				}
		    }
		    rdbtnRCPSearchAndList.setSelection(false);
		    rdbtnRCPDetailsWizard.setSelection(false);
		    rdbtnRCPSearchAndList.setEnabled(false);
		    rdbtnRCPDetailsWizard.setEnabled(false);
		    rdbtnJSPDetailsView.setEnabled(true);
		    rdbtnJSPSearchListView.setEnabled(true);
		    rdbtnJSPDetailsView.setSelection(false);
		    rdbtnJSPSearchListView.setSelection(true);
		    templateName = "JSP Search and List View";
		    resizeJspAndRcpConfigGroup();
		    if(!YDEUtils.isVoid(screenData.getJspScriptFile())){
		    	txtJSPScriptFile.setText(screenData.getJspScriptFile());
		    }
		    
		    // Rebuilds the script index rows from the model's script list.
		    createTableItemsForSelectScriptTable();
			
		}
		
		// Fallback used only when the field is still empty. For example, a runtime of "/opt/rt"
		// gives "/opt/rt/template/api/yfsdatatypemap.xml" with a "/" separator.
		if(!YDEUtils.isVoid(SearchListScreen.getSterlingRuntime()) && (txtDataTypesFile.getText()==null||txtDataTypesFile.getText().length()==0))
		{
			txtDataTypesFile.setText(SearchListScreen.getSterlingRuntime()+File.separator+
		    "template"+File.separator+"api"+File.separator+
		    "yfsdatatypemap.xml");
			
		}
		// Same runtime fallback for the master data-types file, using YFSDataTypes.xml.
		if(!YDEUtils.isVoid(SearchListScreen.getSterlingRuntime()) && (txtMasterDataTypeFile.getText()==null||txtMasterDataTypeFile.getText().length()==0))
		{
			txtMasterDataTypeFile.setText(SearchListScreen.getSterlingRuntime()+File.separator+
		    "template"+File.separator+"api"+File.separator+
		    "YFSDataTypes.xml");
			
		}
	}

	/**
	 * This method sets the path for icons location for JSP product type.
	 * @param selection
	 */
	private void setJspPCAIconsPath(ISelection selection) {
		// Derives icon locations from the selected container's full path. For
		// "C:\ws\p\webpages\app\", the part up to "webpages" is the base; the text after the first
		// backslash following it, "app\", is the name. That gives the relative path "/app\icons/"
		// and "C:\ws\p\webpages/app\icons/". Only backslashes are searched, so with forward
		// slashes, or without "webpages", the yfcicons folder under the system directory is used
		// instead.
		String pcaDir=null;
		String containerFullPath = YDEWizardUtils.getFullContainerPath(selection);
		String iconFilePath = "";
		int i = containerFullPath.indexOf("webpages");
		boolean pcaNameFound = false;
		if(i!=-1){
			iconFilePath = containerFullPath.substring(0,i + "webpages".length());
			String pcaName = containerFullPath.substring(i);
			i	 = pcaName.indexOf("\\");
			if(i!=-1){
				pcaName = pcaName.substring(i+1);
				pcaNameFound=true;
				screenData.setIconsRelativeLocation("/"+ pcaName+ "icons/");
				screenData.setIconFilePath(iconFilePath+"/"+ pcaName+ "icons/");
			}
		}
		if(!pcaNameFound){
			pcaDir=YDEWizardUtils.getProjectRoot(((IYDESearchList)page.getWizard()).getSelection());
		    
		    pcaDir=YDEWizardUtils.getSystemDirectoryLocation(pcaDir);
			screenData.setIconFilePath(pcaDir+"/yfcicons/");
			screenData.setIconsRelativeLocation("/yfcicons/");
		}
	}
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// FillLayout makes the single inner composite take all of the panel; the size set below is
		// only the initial one.
		this.setLayout(new FillLayout());
		createComposite();
		this.setSize(new Point(454,324));
	}

	/**
	 * This method initializes composite	
	 *
	 */
	private void createComposite() {
		
		GridData gridData13 = new GridData();
		GridData gridData14 = new GridData();
		gridData14.horizontalAlignment = GridData.FILL;
		gridData14.verticalAlignment = GridData.CENTER;
		gridData13.horizontalAlignment = GridData.FILL;
		gridData13.grabExcessHorizontalSpace = true;
		gridData13.verticalAlignment = GridData.CENTER;
		
		GridData gridData12 = new GridData();
		gridData12.grabExcessHorizontalSpace = true;
		gridData12.verticalAlignment = GridData.CENTER;
		gridData12.horizontalAlignment = GridData.FILL;
		
		GridData gridData23 = new GridData();
		gridData23.grabExcessHorizontalSpace = false;
		gridData23.verticalAlignment = GridData.CENTER;
		gridData23.horizontalAlignment = GridData.BEGINNING;

		GridData gridData11 = new GridData();
		gridData11.horizontalIndent = 5;
		
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.CENTER;

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;

		GridData gridData22 = new GridData();
		GridData gridData21 = new GridData();
		GridData gridData9 = new GridData();
		GridData gridData8 = new GridData();
		GridData gridData4 = new GridData();
		GridData gridData3 = new GridData();
		GridData gridData2 = new GridData();
		
		GridLayout gridLayout1 = new GridLayout();
		// Children of this composite are placed by a three-column GridLayout in creation order.
		// The template group comes first, followed by source folder, package, bundle table,
		// data-type and master data-type rows, the JSP and RCP groups, the template link, the
		// override checkbox and the help icon. Reordering these constructors moves the widgets.
		composite = new Composite(this, SWT.NONE);
		createGrpSelectTemplateType();
		lblSourceFolder = new Label(composite, SWT.NONE);
		txtSourceFolder = new Text(composite, SWT.READ_ONLY | SWT.BORDER);
		
		btnSourceFolder = new Button(composite, SWT.NONE);
		
		
		lblPackage = new Label(composite, SWT.NONE);
		txtPackage = new Text(composite, SWT.BORDER);

		lblBundleFile = new Label(composite, SWT.NONE);
		// The bundle table is created before its label text is set, which is harmless because only
		// creation order fixes the grid position.
		createTblSelectBundleFiles();
		lblBundleFile.setText(UieditorPlugin.getResourceString("BundleFile"));
		createPnlAddRemoveBundleFileButtons();
		
		lblDataTypesFile = new Label(composite, SWT.NONE);
		txtDataTypesFile = new Text(composite, SWT.BORDER);
		btnSearchDataTypesFile = new Button(composite, SWT.NONE);
		// Master data type file
		lblMasterDataTypeFile = new Label(composite, SWT.NONE);
		lblMasterDataTypeFile.setText(UieditorPlugin.getResourceString("MasterDataTypeFile"));
		txtMasterDataTypeFile = new Text(composite, SWT.BORDER);
		txtMasterDataTypeFile.setLayoutData(gridData12);
		btnMasterDataTypeFile = new Button(composite, SWT.NONE);
		
		createGrpJSPConfiguration();
		// The RCP group creates txtClassName, txtCommandsFile and the theme widgets, which this
		// method then configures below.
		createGrpRCPConfiguration();

		
		lblLinkforTemplatePropertiesConfiguration = new Label(composite, SWT.NONE);
		lblLinkforTemplatePropertiesConfiguration.setText(UieditorPlugin.getResourceString("ConfigureTemplateProperties"));
		linkfortemplateconfiguration =new Link(composite,SWT.NONE);
		linkfortemplateconfiguration.setText("<a>Template</a>");
		// Each click opens a 400 by 400 dialog for editing the template settings stored in
		// screenData.
		linkfortemplateconfiguration.addSelectionListener(new SelectionAdapter(){
			
			public void widgetSelected(SelectionEvent event){
		        dialog = new YDEDialog(YDEUtils.getIDEShell());
		        TemplatePropertiesBindingPanel panel = new TemplatePropertiesBindingPanel(dialog.getShell(), screenData, SWT.NULL);
		        dialog.open("Enter your Template Screen Settings", null, panel, 400, 400);
				
			}
		});
		chkOverrideExistingFiles = new Button(composite, SWT.CHECK);
		
		// The layout's fields are changed after setLayout. GridLayout reads them when layout runs,
		// so the three columns and the spacing still apply.
		composite.setLayout(gridLayout1);
		gridLayout1.numColumns = 3;

		lblPackage.setText(UieditorPlugin.getResourceString("Package"));
		
		gridData2.horizontalSpan = 2;
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.grabExcessHorizontalSpace = true;
		txtPackage.setLayoutData(gridData2);
		lblDataTypesFile.setText(UieditorPlugin.getResourceString("DataTypesMap"));
		gridData3.horizontalSpan = 2;
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.grabExcessHorizontalSpace = false;
		// This replaces the layout data that createGrpRCPConfiguration gave txtClassName.
		txtClassName.setLayoutData(gridData3);

		gridData4.horizontalSpan = 2;
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.verticalAlignment = GridData.CENTER;
		gridData4.grabExcessHorizontalSpace = false;

		gridData8.horizontalAlignment = GridData.FILL;
		gridData8.verticalAlignment = GridData.CENTER;
		gridData8.grabExcessHorizontalSpace = true;
		txtCommandsFile.setLayoutData(gridData8);
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.verticalAlignment = GridData.CENTER;
		gridData9.grabExcessHorizontalSpace = true;
		txtDataTypesFile.setLayoutData(gridData9);
		btnSearchDataTypesFile.setText(UieditorPlugin.getResourceString("Lookup"));
		btnMasterDataTypeFile.setText(UieditorPlugin.getResourceString("Lookup"));
		
		lblSourceFolder.setText(UieditorPlugin.getResourceString("SourceFolder")); 
		gridData21.horizontalAlignment = GridData.FILL;
		gridData21.horizontalSpan = 1;
		gridData21.grabExcessHorizontalSpace = true;
		gridData21.verticalAlignment = GridData.CENTER;
		txtSourceFolder.setLayoutData(gridData21);
		btnSourceFolder.setText(UieditorPlugin.getResourceString("Lookup"));
		btnSourceFolder.setLayoutData(gridData11);

		
		gridData22.horizontalAlignment = GridData.BEGINNING;
		gridData22.verticalAlignment = GridData.CENTER;
		gridData22.horizontalSpan = 7;
		chkOverrideExistingFiles.setLayoutData(gridData22);
		chkOverrideExistingFiles.setText(UieditorPlugin.getResourceString("OverrideFiles"));
		
		// Screen type 1 names the class after the configuration file. Any other type uses a JSP
		// name with the default "NewSearchJSP" and disables the theme and commands widgets, which
		// canFinish likewise skips for those types.
		if(((IYDESearchList)page.getWizard()).getGenerationScreenType()==1){
			lblFileName.setText(UieditorPlugin.getResourceString("SearchListName"));
			txtClassName.setText(getClassNameFromConfigurationFileName());
		} else{
			lblFileName.setText(UieditorPlugin.getResourceString("SearchJSPName"));
			txtClassName.setText("NewSearchJSP");
			lblThemeFile.setEnabled(false);
			txtThemeFile.setEnabled(false);
			btnThemeFile.setEnabled(false);
			lblCommandsFile.setEnabled(false);
			txtCommandsFile.setEnabled(false);
			btnSearchCommandsFile.setEnabled(false);
		}
		
		createCompositeicon();
		gridData11.horizontalAlignment = GridData.BEGINNING;
		gridData11.verticalAlignment = GridData.CENTER;
		gridData23.horizontalIndent = 5;
		gridLayout1.verticalSpacing = 5;
		gridLayout1.horizontalSpacing = 5;
		gridLayout1.marginHeight = 5;
		gridLayout1.marginWidth = 5;
		gridLayout1.makeColumnsEqualWidth = false;
		gridData12.grabExcessVerticalSpace = false;
		
	}

	/**
	 * This method initializes compositeicon	
	 *
	 */
	private void createCompositeicon() {
	
		// Places a help icon at the bottom of the remaining space, two columns wide; a click opens
		// a 400 by 600 help panel built from screenData.
		GridData gridData7 = new GridData();
		gridData7.horizontalSpan = 2;
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.verticalAlignment = GridData.END;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.grabExcessVerticalSpace = true;
		compositeicon = new Composite(composite, SWT.NONE);
		compositeicon.setLayout(new GridLayout());
		compositeicon.setLayoutData(gridData7);
		lblicon = new Label(compositeicon, SWT.NONE);
		String pcaDir = YDEWizardUtils.getProjectRoot(((IYDESearchList)page.getWizard()).getSelection());
	    
	    pcaDir = YDEWizardUtils.getSystemDirectoryLocation(pcaDir);
		lblicon.setImage(UieditorPlugin.getImageDescriptor("linkto_help.gif").createImage(true));

		lblicon.addMouseListener(new MouseAdapter(){

			public void mouseDown(MouseEvent e) {
				
				dialog = new YDEDialog(YDEUtils.getIDEShell());
				HelpPanel panel = new HelpPanel(dialog.getShell(),screenData, SWT.NULL);
				dialog.open("Help", null, panel, 400, 600);
					
			}
			
		});
	
		
	}

    /**
     * Runs the checks in a fixed order and returns the first failing message, so with an empty
     * bundle list the bundle message is shown even if other fields are also empty. Theme and
     * commands checks apply only to screen type 1, and the product type prefix chooses the RCP
     * data-type check or the JSP metadata check. When all checks pass, it calls performFinish and
     * returns null.
     */
    public String canFinish(){
        
        String message = null;
        // Validate fields
        message = validateClassName();
        if(message != null){
        	return message;
        }
        // The list must hold at least one bundle file, and one of them must be marked as the file
        // to update.
        message = validateBundleFile();
        if(message != null){
        	return message;
        }
		message=validateBundleFileForUpdation();
		if(message != null){
		    return message;
		}
        if(((IYDESearchList)page.getWizard()).getGenerationScreenType()==1){
	        message = validateThemeFile();
	        if(message != null){
	        	return message;
	        }
		}
        if(((IYDESearchList)page.getWizard()).getGenerationScreenType()==1){
	        message = validateCommandFile();
	        if(message != null){
	        	return message;
	        }
		}
        // The prefix test ignores case, so "RCP" and "rcp" both select the RCP data-type check.
        if(screenData.getProductType().toLowerCase().startsWith("rcp")){
	        message = validatePCADataTypesMap();
	        if(message != null){
	        	return message;
	        }
        }
        else if(screenData.getProductType().toLowerCase().startsWith("jsp")){
	        message = validateJSPMetaDataFile();
	        if(message != null){
	        	return message;
	        }
        }        

        message = validateDataTypesMap();
        if(message != null){
        	return message;
        }
        // Master data types map
		message=validateMasterDataTypesMap();
		if(message != null){
		    return message;
		}		message=validateGeneratorTemplates();
		if(message != null){
		    return message;
		}
        // If we made it all the way here then the page is set as completed
        // And all of the data is valid
		this.performFinish();
        return message;

    }

	private String validateBundleFileForUpdation() {

			if(YDEUtils.isVoid(selectedBundleFileForUpdation)){
				return  UieditorPlugin.getResourceString("ChooseABundleFileForUpdation");
			}
			return null;

	}
	
	private String validateMasterDataTypesMap() {
		if(YDEUtils.isVoid(txtMasterDataTypeFile.getText())){
		    return UieditorPlugin.getResourceString("ChooseAMasterDataTypesMapFile");
		}else{
			return null;
		}
	}
	
	
	private String validateGeneratorTemplates(){
		if(YDEUtils.isVoid(templateName)){
		    return UieditorPlugin.getResourceString("ChooseaGeneratorTemplate");
		}else{
			return null;
		}
	}
	/**
	 * Copies every form value into screenData. RCP takes the data-type location from the RCP field
	 * and JSP from the master file. The save flags are stored only for the JSP details view and
	 * the report flag only for the JSP search/list view. For RCP it finally loads data types from
	 * that location, passing "" when none is set.
	 */
	public void performFinish(){
	    
    	screenData.setListOfBundleFiles(bundleFilesList);
    	screenData.setJspScriptFile(txtJSPScriptFile.getText());
        screenData.setBundleFileName(selectedBundleFileForUpdation);
    	screenData.setJSPMetaDataFile(txtJSPMetaDataFile.getText());
    	screenData.setCommandsFile(txtCommandsFile.getText());
    	screenData.setThemeFile(txtThemeFile.getText());
    	screenData.setMultibrowsersupport(chkMultiBrowser.getSelection());
		screenData.setCommonFieldsNeeded(chkCommonFieldsNeeded.getSelection());
		if(screenData.getProductType().equalsIgnoreCase("RCP")){
			screenData.setPCADataTypeLoc(textPCADatatype.getText());
		}else{
			screenData.setPCADataTypeLoc(txtMasterDataTypeFile.getText());
		}
		if("JSP Details View".equals(templateName)){
			screenData.setDoNotchangeNamesOnSave(chkDoNotChangeNamesOnSave.getSelection());
			screenData.setDoNotcheckForChangesOnSave(chkDoNotCheckForChangesOnSave.getSelection());
		}else if("JSP Search and List View".equals(templateName)){
			screenData.setReport(chkReport.getSelection());
		}
    	screenData.setDataTypesMapFile(txtDataTypesFile.getText());
    	// The master data-types path goes to the search screen as well as, for JSP, to
    	// screenData's data-type location.
    	searchScreenData.setMasterDataTypeLoc(txtMasterDataTypeFile.getText());
    	screenData.setOverrideExistingFiles(chkOverrideExistingFiles.getSelection());
    	screenData.setFilePath(txtSourceFolder.getText());
    	
		screenData.setClassName(txtClassName.getText());
		screenData.setPackageName(txtPackage.getText());
		screenData.setSourceFolder(txtSourceFolder.getText());
		
		if(screenData.getProductType().equalsIgnoreCase("RCP")){
		if(!YDEUtils.isVoid(screenData.getPCADataTypeLoc())){
		UIEditorUtils.getDatatypes(screenData.getPCADataTypeLoc());
		}
		else
		UIEditorUtils.getDatatypes("");
		}
	}
	/**
	 * Validates the Class Name value
	 * @return
	 */
	private String validateClassName() {
		// Returns null, so the class name never blocks finishing.
		return null;
	}

	/**
	 * Validates the Theme value
	 * @return
	 */
	private String validateThemeFile() {
	    // The theme file must be given and writable; a path that does not exist also counts as
	    // read-only here.
	    String themeFile = txtThemeFile.getText();
		if(YDEUtils.isVoid(themeFile)){
			return UieditorPlugin.getResourceString("ChooseAThemeFile");
		}
		if(isFileReadOnly(themeFile)){
			return UieditorPlugin.getResourceString("ThemeFileIsReadOnly");
		}
	    return null;
	}

	/**
	 * Validate the Commands value
	 * @return
	 */
	private String validateCommandFile() {
	    String commandsFile = txtCommandsFile.getText();
		if(YDEUtils.isVoid(commandsFile)){
			return UieditorPlugin.getResourceString("ChooseACommandsFile");
		}
		if(isFileReadOnly(commandsFile)){
			return UieditorPlugin.getResourceString("CommandsFileIsReadOnly");
		}
	    return null;
	}
	
	/**
	 * Validate the Bundle File value
	 * @return
	 */
	private String validateBundleFile(){
		// Only the list being empty fails; whether the listed files exist is not checked.
		if(bundleFilesList.isEmpty()){
	    	return UieditorPlugin.getResourceString("ChooseABundleFile");
		}
	    return null;
	}

	/**
	 * Validate the JSP MetaData file
	 * @return
	 */
	private String validateJSPMetaDataFile() {
		// A metadata path is required; the writability check is skipped when the model is an
		// existing configuration.
		String JSPMetaDataFile = txtJSPMetaDataFile.getText();
		if(YDEUtils.isVoid(JSPMetaDataFile)){
			return UieditorPlugin.getResourceString("ChooseJSPMetaDataFile");
		}
		if(!screenData.isExistingConfiguration() && isFileReadOnly(JSPMetaDataFile)){
			return UieditorPlugin.getResourceString("JSPMetaDataFileIsReadOnly");
		}
		return null;
		
	}
	
	/**
	 * This method checks if a file is read-only.
	 * @param fileName File to be validated
	 * @return
	 */
	private boolean isFileReadOnly(String fileName){
		// Returns true both for a missing file and for an existing file that cannot be written, so
		// only an existing, writable file passes.
		File file = new File(fileName);
		if(file.exists()){
			if(file.canWrite())
				return false;
		}
		return true;
	}

	private String validatePCADataTypesMap() {
		if(YDEUtils.isVoid(textPCADatatype.getText())){
		    return UieditorPlugin.getResourceString("ChoosePCADataTypesMapFile");
		}else{
			return null;
		}
	}	
	
	private String validateDataTypesMap() {
		if(YDEUtils.isVoid(txtDataTypesFile.getText())){
		    return UieditorPlugin.getResourceString("ChooseADataTypesMapFile");
		}else{
			return null;
		}
	}

    /**
     * Must be called before initialize, since widget creation reads the page's wizard.
     */
    public void setPage(SearchPreferenceWizardPage page){
        this.page = page;
    }
	/**
	 * Refills the form from a saved model, for an existing configuration. Unlike populateData, it
	 * always sets the icon paths and falls back to the model's theme file. The bundle list and the
	 * update target are replaced by the model's values before the table is rebuilt.
	 */
	public void populateScreenData() {
	    //Get the current selection
	    ISelection selection = ((IYDESearchList)page.getWizard()).getSelection();
		setJspPCAIconsPath(selection);
		
	    // Attempt to find selected package
	    String containerName = YDEWizardUtils.getContainerPath(selection);
	    if(!YDEUtils.isVoid(containerName)){
	        txtSourceFolder.setText(containerName);
	        txtPackage.setText(YDEWizardUtils.getDefaultPackageName(containerName));
	    }

	    // Search for the theme file
	    String themeFile = YDEWizardUtils.getThemeFile(selection);
	    if(!YDEUtils.isVoid(themeFile)){
	    	txtThemeFile.setText(themeFile);
	    }else{
	    txtThemeFile.setText(screenData.getThemeFile());
	    }
	    if(screenData.getClassName()!=null)
	    txtClassName.setText(screenData.getClassName());
	    
	    txtCommandsFile.setText(screenData.getCommandsFile());
	    
	    bundleFilesList=screenData.getListOfBundleFiles();
		selectedBundleFileForUpdation=screenData.getBundleFile();
		createTableItemsForSelectBundleFilesTable();
	    
	    chkOverrideExistingFiles.setSelection(screenData.isOverrideExistingFiles());
	    chkMultiBrowser.setSelection(screenData.isMultibrowsersupport());
	    chkReport.setSelection(screenData.isReport());
	    chkCommonFieldsNeeded.setSelection(screenData.isCommonFieldsNeeded());
	    // This sets the class name a second time, skipping a null model value as the guarded
	    // call above does.
	    if(screenData.getClassName()!=null)
	    txtClassName.setText(screenData.getClassName());

	    // A template type starting with "jsp" (case ignored) restores the JSP fields. The runtime
	    // directory then overwrites the data-types and master fields, and also the RCP data-type
	    // field and the model's location.
	    if(screenData.getTemplateType().toLowerCase().startsWith("jsp")){
			
		    if(!YDEUtils.isVoid(screenData.getJspScriptFile())){
		    	txtJSPScriptFile.setText(screenData.getJspScriptFile());
		    }	
		    
		    if(!YDEUtils.isVoid(screenData.getJSPMetaDataFile())){
		    	txtJSPMetaDataFile.setText(screenData.getJSPMetaDataFile());
		    }	
			
			if(!YDEUtils.isVoid(SearchListScreen.getSterlingRuntime())){
			txtDataTypesFile.setText(SearchListScreen.getSterlingRuntime()+File.separator+
			    "template"+File.separator+"api"+File.separator+
			    "yfsdatatypemap.xml");
		    screenData.setDataTypesMapFile(SearchListScreen.getSterlingRuntime()+File.separator+
			        "template"+File.separator+"api"+File.separator+
			        "yfsdatatypemap.xml");

			}
			
			// Set the master datatype file
			if(!YDEUtils.isVoid(SearchListScreen.getSterlingRuntime())){
				txtMasterDataTypeFile.setText(SearchListScreen.getSterlingRuntime()+File.separator+
				    "template"+File.separator+"api"+File.separator+
				    "YFSDataTypes.xml");
		        textPCADatatype.setText(SearchListScreen.getSterlingRuntime()+File.separator+
				        "template"+File.separator+"api"+File.separator+
				        "YFSDataTypes.xml");
		        screenData.setPCADataTypeLoc(textPCADatatype.getText());

			}
	    	createTableItemsForSelectScriptTable();
		    rdbtnRCPSearchAndList.setSelection(false);
		    rdbtnRCPDetailsWizard.setSelection(false);
		    rdbtnRCPSearchAndList.setEnabled(false);
		    rdbtnRCPDetailsWizard.setEnabled(false);
		    rdbtnJSPDetailsView.setEnabled(true);
		    rdbtnJSPSearchListView.setEnabled(true);
		    // Only the exact search-and-list name keeps that view; any other JSP template type is
		    // restored as the details view.
		    if(screenData.getTemplateType().equals("JSP Search and List View")){
			    rdbtnJSPDetailsView.setSelection(false);
			    rdbtnJSPSearchListView.setSelection(true);
			    templateName = "JSP Search and List View";
			    chkDoNotChangeNamesOnSave.setEnabled(false);
			    chkDoNotCheckForChangesOnSave.setEnabled(false);
			    chkReport.setSelection(screenData.isReport());
		    }else{
			    rdbtnJSPDetailsView.setSelection(true);
			    rdbtnJSPSearchListView.setSelection(false);
			    templateName = "JSP Details View";
			    chkDoNotChangeNamesOnSave.setSelection(screenData.doNotChangeNamesOnSave());
			    chkDoNotCheckForChangesOnSave.setSelection(screenData.doNotcheckForChangesOnSave());
			    chkReport.setEnabled(false);
		    }
		    resizeJspAndRcpConfigGroup();
	    }else if(screenData.getTemplateType().equalsIgnoreCase("RCP Search and List Wizard Page")){
		    rdbtnJSPSearchListView.setSelection(false);
		    rdbtnJSPDetailsView.setSelection(false);
		    rdbtnJSPDetailsView.setEnabled(false);
		    rdbtnJSPSearchListView.setEnabled(false);
		    rdbtnRCPSearchAndList.setEnabled(true);
		    rdbtnRCPDetailsWizard.setEnabled(true);
		    rdbtnRCPDetailsWizard.setSelection(false);
		    rdbtnRCPSearchAndList.setSelection(true);
		    templateName = "RCP Search and List Wizard Page";
		    resizeJspAndRcpConfigGroup();
	    }else if(screenData.getTemplateType().equalsIgnoreCase("RCP Details Wizard Page")){
		    rdbtnJSPSearchListView.setSelection(false);
		    rdbtnJSPDetailsView.setSelection(false);
		    rdbtnJSPDetailsView.setEnabled(false);
		    rdbtnJSPSearchListView.setEnabled(false);
		    rdbtnRCPSearchAndList.setEnabled(true);
		    rdbtnRCPDetailsWizard.setEnabled(true);
		    rdbtnRCPDetailsWizard.setSelection(true);
		    rdbtnRCPSearchAndList.setSelection(false);
		    templateName = "RCP Details Wizard Page";
		    resizeJspAndRcpConfigGroup();
	    }
	    // getDefaultFileNamesLoadConfig re-reads templateName from the model and sets the enabled
	    // states, and loadTemplateLoadConfig resolves the descriptor; the last call posts the
	    // final status.
	    getDefaultFileNamesLoadConfig();
        loadTemplateLoadConfig();
        page.updateStatus(canFinish());
        
	}
	/**
	 * Like getDefaultFileNames but driven by the saved template type. It does not write to the
	 * model or clear the API command list, it disables the metadata lookup for RCP, and it
	 * replaces the class name only when the model has none.
	 */
	public void getDefaultFileNamesLoadConfig() {
	
	    templateName = screenData.getTemplateType();
		if(!YDEUtils.isVoid(templateName)){
			if(templateName.substring(0,3).equalsIgnoreCase("RCP")){
				lblJSPMetaDataFile.setEnabled(false);
				btnJSPMetaDataFile.setEnabled(false);
				lblFileName.setEnabled(true);
				txtClassName.setEnabled(true);
				if(YDEUtils.isVoid(screenData.getClassName())){
					txtClassName.setText(getClassNameFromConfigurationFileName());
				}
				
			}else if(templateName.substring(0,3).equalsIgnoreCase("JSP")){
				txtClassName.setText("");
				lblFileName.setEnabled(false);
				txtClassName.setEnabled(false);
				lblJSPMetaDataFile.setEnabled(true);
				btnJSPMetaDataFile.setEnabled(true);
			}
			if(templateName.equalsIgnoreCase("RCP Details Wizard Page")){
				linkfortemplateconfiguration.setEnabled(false);
			}else{
				linkfortemplateconfiguration.setEnabled(true);
			}
		}
		
	}
	/**
	 * Public counterpart of loadTemplate, run after a saved configuration is loaded.
	 */
	public void loadTemplateLoadConfig() {
       
        String message = validateDataTypesMap();
	    getSelectedTemplate();
		if(message == null){
			page.updateStatus(canFinish());
		} else {
			page.updateStatus(message);
		}
	}
	/**
	 * Builds the template chooser on a 22-column grid: four preview labels on the first row, then
	 * radio and title pairs. The ImageName and TemplateName strings set here must match the
	 * literals in getImage, getDefaultFileNames, populateData, performFinish and the descriptor
	 * names that getSelectedTemplate compares against.
	 */
	private void createGrpSelectTemplateType() {
		
		GridData gridData24 = new GridData();
		gridData24.horizontalSpan = 12;
		gridData24.verticalAlignment = GridData.FILL;
		gridData24.grabExcessHorizontalSpace = true;
		gridData24.grabExcessVerticalSpace = true;
		gridData24.horizontalAlignment = GridData.FILL;
		
		GridData gridData19 = new GridData();
		gridData19.horizontalSpan = 8;
		gridData19.verticalAlignment = GridData.FILL;
		gridData19.grabExcessHorizontalSpace = true;
		gridData19.grabExcessVerticalSpace = true;
		gridData19.horizontalAlignment = GridData.FILL;

		GridData gridData20 = new GridData();
		gridData20.horizontalSpan = 1;
		gridData20.verticalAlignment = GridData.FILL;
		gridData20.horizontalAlignment = GridData.FILL;

		GridData gridData17 = new GridData();
		gridData17.horizontalSpan = 1;
		
		GridData gridData29 = new GridData();
		gridData29.horizontalAlignment = GridData.BEGINNING;
		gridData29.grabExcessHorizontalSpace = false;
		gridData29.grabExcessVerticalSpace = false;
		gridData29.horizontalSpan = 13;
		gridData29.verticalAlignment = GridData.CENTER;
		
		GridData gridData28 = new GridData();
		gridData28.horizontalAlignment = GridData.BEGINNING;
		gridData28.grabExcessHorizontalSpace = false;
		gridData28.grabExcessVerticalSpace = false;
		gridData28.horizontalSpan = 3;
		gridData28.verticalAlignment = GridData.CENTER;
			
		GridData gridData26 = new GridData();
		gridData26.horizontalAlignment = GridData.BEGINNING;
		gridData26.grabExcessHorizontalSpace = false;
		gridData26.grabExcessVerticalSpace = false;
		gridData26.horizontalSpan = 3;
		gridData26.verticalAlignment = GridData.CENTER;
		
		GridData gridData25 = new GridData();
		gridData25.horizontalAlignment = GridData.BEGINNING;
		gridData25.grabExcessHorizontalSpace = false;
		gridData25.grabExcessVerticalSpace = false;
		gridData25.horizontalSpan = 3;
		gridData25.verticalAlignment = GridData.CENTER;
		
		GridData gridData18 = new GridData();
		gridData18.horizontalSpan = 2;
		gridData18.verticalAlignment = GridData.FILL;
		gridData18.grabExcessHorizontalSpace = true;
		gridData18.grabExcessVerticalSpace = true;
		gridData18.horizontalAlignment = GridData.FILL;
		
		GridData gridData16 = new GridData();
		gridData16.horizontalSpan = 2;
		gridData16.verticalAlignment = GridData.FILL;
		gridData16.grabExcessHorizontalSpace = true;
		gridData16.grabExcessVerticalSpace = true;
		gridData16.horizontalAlignment = GridData.FILL;
		
		GridData gridData15 = new GridData();
		gridData15.horizontalSpan = 2;
		gridData15.verticalAlignment = GridData.FILL;
		gridData15.grabExcessHorizontalSpace = true;
		gridData15.grabExcessVerticalSpace = true;
		gridData15.horizontalAlignment = GridData.FILL;
		
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 22;
		gridLayout.makeColumnsEqualWidth = false;
		GridData gridData10 = new GridData();
		gridData10.horizontalAlignment = GridData.FILL;
		gridData10.grabExcessHorizontalSpace = true;
		gridData10.horizontalSpan = 3;
		gridData10.heightHint = -1;
		gridData10.verticalAlignment = GridData.CENTER;
		grpSelectTemplateType = new Group(composite, SWT.NONE);
		grpSelectTemplateType.setText("Select Template Type");
		grpSelectTemplateType.setLayout(gridLayout);
		grpSelectTemplateType.setLayoutData(gridData10);
		lblRCPSearchAndList = new Label(grpSelectTemplateType, SWT.NONE);
		lblRCPSearchAndList.setImage(UieditorPlugin.getImageDescriptor("SearchAndList.bmp").createImage(true));		
		lblRCPSearchAndList.setData("ImageName","RCP Search and List Wizard Page");
		lblRCPSearchAndList.setLayoutData(gridData25);
		lblRCPDetailsWizard = new Label(grpSelectTemplateType, SWT.NONE);
		lblRCPDetailsWizard.setImage(UieditorPlugin.getImageDescriptor("Details.bmp").createImage(true));	
		lblRCPDetailsWizard.setData("ImageName","RCP Details Wizard Page");
		lblRCPDetailsWizard.setLayoutData(gridData26);
		lblJSPSearchListView = new Label(grpSelectTemplateType, SWT.NONE);
		lblJSPSearchListView.setImage(UieditorPlugin.getImageDescriptor("SearchJSP.bmp").createImage(true));
		lblJSPSearchListView.setData("ImageName","JSP Search and List View");
		lblJSPSearchListView.setLayoutData(gridData28);
		lblJSPDetailsView = new Label(grpSelectTemplateType, SWT.NONE);
		lblJSPDetailsView.setImage(UieditorPlugin.getImageDescriptor("DetailsJSP.bmp").createImage(true));
		lblJSPDetailsView.setData("ImageName","JSP Details View");
		lblJSPDetailsView.setLayoutData(gridData29);
		rdbtnRCPSearchAndList = new Button(grpSelectTemplateType,SWT.RADIO);
		rdbtnRCPSearchAndList.setData("TemplateName","RCP Search and List Wizard Page");
		lblRCPSearchAndListTitle = new Label(grpSelectTemplateType, SWT.NONE);
		lblRCPSearchAndListTitle.setText("RCP Search and List Wizard Page");
		lblRCPSearchAndListTitle.setLayoutData(gridData15);
		rdbtnRCPDetailsWizard = new Button(grpSelectTemplateType,SWT.RADIO);
		rdbtnRCPDetailsWizard.setData("TemplateName","RCP Details Wizard Page");
		rdbtnRCPDetailsWizard.setLayoutData(gridData17);
		lblRCPDetailsWizardTitle = new Label(grpSelectTemplateType, SWT.NONE);
		lblRCPDetailsWizardTitle.setText("RCP Details Wizard Page");
		lblRCPDetailsWizardTitle.setLayoutData(gridData16);
		rdbtnJSPSearchListView = new Button(grpSelectTemplateType,SWT.RADIO);
		rdbtnJSPSearchListView.setData("TemplateName","JSP Search and List View");
		lblJSPSearchListViewTitle = new Label(grpSelectTemplateType, SWT.NONE);
		lblJSPSearchListViewTitle.setText("JSP Search and List View");
		lblJSPSearchListViewTitle.setLayoutData(gridData18);
		rdbtnJSPDetailsView = new Button(grpSelectTemplateType,SWT.RADIO);
		rdbtnJSPDetailsView.setData("TemplateName","JSP Details View");
		rdbtnJSPDetailsView.setLayoutData(gridData20);
		lblJSPDetailsViewTitle = new Label(grpSelectTemplateType, SWT.NONE);
		lblJSPDetailsViewTitle.setText("JSP Details View");
		lblJSPDetailsViewTitle.setLayoutData(gridData24);
	}

	
	/**
	 * The table has a checkbox column and a path column. Every reader uses column 1 for the path,
	 * and the checkbox marks the file to update.
	 */
	private void createTblSelectBundleFiles() {
		
		TableColumn tblColSelectBundleFile;
		TableColumn tblColBundleFilePath;
		
		gridData36 = new GridData();
	    gridData36.horizontalAlignment = GridData.FILL;
		gridData36.grabExcessHorizontalSpace = true;
		gridData36.grabExcessVerticalSpace = false;
		gridData36.verticalSpan=1;
		gridData36.verticalAlignment = GridData.CENTER;
		
		tblSelectBundleFiles = new Table(composite,SWT.CHECK|SWT.SINGLE|SWT.H_SCROLL|SWT.FULL_SELECTION|SWT.BORDER);		
		tblSelectBundleFiles.setHeaderVisible(true);
		tblSelectBundleFiles.setLayoutData(gridData36);
		tblSelectBundleFiles.setLinesVisible(true);
		
		tblColSelectBundleFile = new TableColumn(tblSelectBundleFiles, SWT.NONE);		
		tblColSelectBundleFile.setWidth(50);
		tblColSelectBundleFile.setText(UieditorPlugin.getResourceString("Default"));
		
		tblColBundleFilePath = new TableColumn(tblSelectBundleFiles, SWT.NONE);
		tblColBundleFilePath.setWidth(500);
		tblColBundleFilePath.setText(UieditorPlugin.getResourceString("bundlefile"));
	}

	/**
	 * Rebuilds every bundle row from bundleFilesList and rebuilds items in step. The height grows
	 * 20 per row until it reaches 60, so 1, 2, 3 and 5 rows give 20, 40, 60 and 60 pixels. A row
	 * is checked when its path matches the update target, ignoring case. Status is posted inside
	 * the loop, so an empty list posts nothing here.
	 */
	private void createTableItemsForSelectBundleFilesTable(){
	    tblSelectBundleFiles.removeAll();
        tableHeight=0;
				
		numberofItems=bundleFilesList.size();		
		items=new TableItem[numberofItems];
		
		String fileLocation="";
		
		for(int i=0; i<numberofItems; i++){
					
			fileLocation=(String) bundleFilesList.get(i);
			
			
	        if(tableHeight<60){
	            tableHeight+=20;
	        }
	        items[i]=new TableItem(tblSelectBundleFiles,SWT.SINGLE|SWT.FULL_SELECTION);
	        items[i].setText(1, fileLocation);
	        if(selectedBundleFileForUpdation.equalsIgnoreCase(items[i].getText(1))){
			    items[i].setChecked(true);
			}
	        gridData36.heightHint=tableHeight;
	        tblSelectBundleFiles.getParent().layout();
			String message=validateBundleFile();
			if(message == null){
				page.updateStatus(canFinish());
			} else {
				page.updateStatus(message);
			}					    
			
		}
		// Scrolls so that the row with index 3 is at the top when the table has that many rows.
		tblSelectBundleFiles.setTopIndex(3);

	}
	/**
	 * Rebuilds the script rows from the model's list, with the same 20-per-row, 60-pixel height
	 * rule; paths go in column 0 because this table has a single column.
	 */
	private void createTableItemsForSelectScriptTable(){
	    tblJSPScriptIndex.removeAll();
	    scriptTableHeight=0;
				
		numberofItems=screenData.getListofJSPScriptFiles().size();		
		// Kept apart from the bundle file items, which the check listener compares against
		TableItem[] scriptItems=new TableItem[numberofItems];
		
		String fileLocation="";
		
		for(int i=0; i<numberofItems; i++){
					
			fileLocation=(String) screenData.getListofJSPScriptFiles().get(i);
			
			
	        if(scriptTableHeight<60){
	            scriptTableHeight+=20;
	        }
	        scriptItems[i]=new TableItem(tblJSPScriptIndex,SWT.SINGLE|SWT.FULL_SELECTION);
	        scriptItems[i].setText(0, fileLocation);
	    	gridData38.heightHint=scriptTableHeight;
	        tblJSPScriptIndex.getParent().layout();
					    
			
		}
		tblJSPScriptIndex.setTopIndex(3);

		
	}
	

	/**
	 * Removes the selected bundle row; with no selection it only disables Remove. Every list entry
	 * equal to the path, ignoring case, is removed. If the update target was removed it is
	 * cleared, so the page stays blocked until another row is checked. The closing rebuild
	 * recomputes the height from zero, which overrides the decrements made in the loop.
	 */
	private void removeTableItems(){
	    TableItem[] selectedItems=tblSelectBundleFiles.getSelection();
	    if(selectedItems.length==0){
	    	btnRemoveBundleFile.setEnabled(false);
	    	return;
	    }
	    TableItem itemForRemoval=selectedItems[0];
	    String fileLocation = itemForRemoval.getText(1);

	    for (Iterator iter = bundleFilesList.iterator(); iter.hasNext();) {
			String tempFileLocation = (String) iter.next();
			if (tempFileLocation.equalsIgnoreCase(fileLocation)) {
			    iter.remove();
			    if (tempFileLocation.equalsIgnoreCase(selectedBundleFileForUpdation)) {
			        selectedBundleFileForUpdation = "";
			    }
		        tableHeight-=20;
		        gridData36.heightHint=tableHeight;
		        tblSelectBundleFiles.getParent().layout();
			}
			String message=validateBundleFile();
			if(message == null){
				page.updateStatus(canFinish());
			} else {
				page.updateStatus(message);
			}
		}
		
		createTableItemsForSelectBundleFilesTable();
		btnRemoveBundleFile.setEnabled(false);

	}
	
	/**
	 * Same removal flow for script rows, matching the path in column 0 ignoring case and editing
	 * the model's list directly.
	 */
	private void removeScriptIndexTableItems(){
	    TableItem[] selectedItems=tblJSPScriptIndex.getSelection();
	    if(selectedItems.length==0){
	    	btnScriptIndexRemove.setEnabled(false);
	    	return;
	    }
	    TableItem itemForRemoval=selectedItems[0];
	    String fileLocation = itemForRemoval.getText(0);

	    for (Iterator iter = screenData.getListofJSPScriptFiles().iterator(); iter.hasNext();) {
			String tempFileLocation = (String) iter.next();
			if (tempFileLocation.equalsIgnoreCase(fileLocation)) {
			    iter.remove();
		        scriptTableHeight-=20;
		        gridData38.heightHint=scriptTableHeight;
		        tblJSPScriptIndex.getParent().layout();
			}
		}
		createTableItemsForSelectScriptTable();
		btnScriptIndexRemove.setEnabled(false);

	}
	
	/**
	 * The bundle Remove button starts disabled; the table's row selection listener enables it.
	 */
	private void createPnlAddRemoveBundleFileButtons() {
		final GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 2;

		pnlAddRemoveBundleFileButtons = new Composite(composite,SWT.NONE);
		pnlAddRemoveBundleFileButtons.setLayout(gridLayout2);

		btnAddBundleFile = new Button(pnlAddRemoveBundleFileButtons,SWT.NONE);		
		btnAddBundleFile.setText(UieditorPlugin.getResourceString("Add"));

		btnRemoveBundleFile = new Button(pnlAddRemoveBundleFileButtons,SWT.NONE);	
		btnRemoveBundleFile.setText(UieditorPlugin.getResourceString("Remove"));
		btnRemoveBundleFile.setEnabled(false);		
	}
	/**
	 * This method initializes grpJSPConfiguration	
	 *
	 */
	private void createGrpJSPConfiguration() {
		
		GridData gridData37 = new GridData();
		gridData37.horizontalAlignment = GridData.FILL;
		gridData37.grabExcessHorizontalSpace = true;
		gridData37.verticalAlignment = GridData.CENTER;
		
		GridData gridData30 = new GridData();
		gridData30.horizontalAlignment = GridData.FILL;
		gridData30.grabExcessHorizontalSpace = true;
		gridData30.verticalAlignment = GridData.CENTER;

		gridData27 = new GridData();
	    gridData27.horizontalAlignment = GridData.FILL;
		gridData27.grabExcessHorizontalSpace = true;
		gridData27.grabExcessVerticalSpace = true;
		gridData27.horizontalSpan=3;
		gridData27.verticalAlignment = GridData.FILL;
		
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 3;
		// The JSP group spans all three columns; its layout data is kept in gridData27 so the
		// group can be collapsed. Rows are metadata file, script file, and then the script index
		// label, table and button panel, with the checkbox panel last.
		grpJSPConfiguration = new Group(composite, SWT.NONE);
		grpJSPConfiguration.setText("JSP Configuration");
		grpJSPConfiguration.setLayout(gridLayout3);
		grpJSPConfiguration.setLayoutData(gridData27);

		lblJSPMetaDataFile = new Label(grpJSPConfiguration, SWT.NONE);
		lblJSPMetaDataFile.setText(UieditorPlugin.getResourceString("JSPEntityFile"));
		txtJSPMetaDataFile = new Text(grpJSPConfiguration, SWT.BORDER);
		txtJSPMetaDataFile.setLayoutData(gridData30);

		btnJSPMetaDataFile = new Button(grpJSPConfiguration, SWT.NONE);
		btnJSPMetaDataFile.setText(UieditorPlugin.getResourceString("Lookup"));

		lblJSPScriptFile = new Label(grpJSPConfiguration, SWT.NONE);
		lblJSPScriptFile.setText(UieditorPlugin.getResourceString("JSPScriptFile"));
		txtJSPScriptFile = new Text(grpJSPConfiguration, SWT.BORDER);
		txtJSPScriptFile.setLayoutData(gridData37);

		btnJSPScriptFileSearch = new Button(grpJSPConfiguration, SWT.NONE);
		btnJSPScriptFileSearch.setText(UieditorPlugin.getResourceString("Lookup"));

		lblJSPScriptIndex = new Label(grpJSPConfiguration, SWT.NONE);
		lblJSPScriptIndex.setText(UieditorPlugin.getResourceString("JSPScriptIndex"));

		createTblJSPScriptIndex();
		createPnlScriptIndexAddAndRemove();
		createPnlCheckBoxes();

		
	}
	private void createGrpRCPConfiguration() {
		
		GridData gridData35 = new GridData();
		gridData35.horizontalAlignment = GridData.FILL;
		gridData35.grabExcessHorizontalSpace = true;
		gridData35.verticalAlignment = GridData.CENTER;

		GridData gridData34 = new GridData();
		gridData34.horizontalAlignment = GridData.FILL;
		gridData34.grabExcessHorizontalSpace = true;
		gridData34.verticalAlignment = GridData.CENTER;

		GridData gridData33 = new GridData();
		gridData33.grabExcessHorizontalSpace = true;
		gridData33.verticalAlignment = GridData.CENTER;
		gridData33.horizontalAlignment = GridData.FILL;
		
		GridData gridData32 = new GridData();
		gridData32.horizontalAlignment = GridData.BEGINNING;
		gridData32.grabExcessHorizontalSpace = false;
		gridData32.grabExcessVerticalSpace = false;
		gridData32.verticalAlignment = GridData.CENTER;
		
		GridData gridData31 = new GridData();
		gridData31.horizontalAlignment = GridData.FILL;
		gridData31.grabExcessHorizontalSpace = true;
		gridData31.horizontalSpan=2;
		gridData31.verticalAlignment = GridData.CENTER;

		gridData6 = new GridData();
	    gridData6.horizontalAlignment = GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.horizontalSpan=3;
		gridData6.grabExcessVerticalSpace = true;
		gridData6.verticalAlignment = GridData.FILL;
		
		GridLayout gridLayout4 = new GridLayout();
		gridLayout4.numColumns = 3;
		// The RCP group uses the same three-column pattern, and its layout data is kept in
		// gridData6 for collapsing. lblFileName gets its text later, in createComposite.
		grpRCPConfiguration = new Group(composite, SWT.NONE);
		grpRCPConfiguration.setText("RCP Configuration");
		grpRCPConfiguration.setLayout(gridLayout4);
		grpRCPConfiguration.setLayoutData(gridData6);
		
		lblFileName = new Label(grpRCPConfiguration, SWT.NONE);
		lblFileName.setLayoutData(gridData32);
		txtClassName = new Text(grpRCPConfiguration, SWT.BORDER);
		txtClassName.setLayoutData(gridData31);
		
		lblCommandsFile = new Label(grpRCPConfiguration, SWT.NONE);
		lblCommandsFile.setText(UieditorPlugin.getResourceString("CommandsFile"));
		txtCommandsFile = new Text(grpRCPConfiguration, SWT.BORDER);
		txtCommandsFile.setLayoutData(gridData33);
		btnSearchCommandsFile = new Button(grpRCPConfiguration, SWT.NONE);
		btnSearchCommandsFile.setText(UieditorPlugin.getResourceString("Lookup"));
		
		lblThemeFile = new Label(grpRCPConfiguration, SWT.NONE);
		lblThemeFile.setText(UieditorPlugin.getResourceString("ThemeFile"));
		txtThemeFile = new Text(grpRCPConfiguration, SWT.BORDER);
		txtThemeFile.setLayoutData(gridData34);
		btnThemeFile = new Button(grpRCPConfiguration, SWT.NONE);
		btnThemeFile.setText(UieditorPlugin.getResourceString("Lookup"));
		
		lblPCADatatype = new Label(grpRCPConfiguration, SWT.NONE);
		lblPCADatatype.setText(UieditorPlugin.getResourceString("PCADataTypeFile"));
		textPCADatatype = new Text(grpRCPConfiguration, SWT.BORDER);
		textPCADatatype.setLayoutData(gridData35);
		buttonPCAdatatype =new Button(grpRCPConfiguration, SWT.NONE);
		buttonPCAdatatype.setText(UieditorPlugin.getResourceString("Lookup"));
		
	}

	private void createTblJSPScriptIndex() {
		
		TableColumn tblColScriptFilePath;
		
		gridData38 = new GridData();
	    gridData38.horizontalAlignment = GridData.FILL;
		gridData38.grabExcessHorizontalSpace = true;
		gridData38.grabExcessVerticalSpace = false;
		gridData38.verticalAlignment = GridData.CENTER;
		
		// This table has no CHECK style, so its selection events never carry CHECK detail.
		tblJSPScriptIndex = new Table(grpJSPConfiguration,SWT.H_SCROLL|SWT.FULL_SELECTION|SWT.BORDER);		
		tblJSPScriptIndex.setHeaderVisible(true);
		tblJSPScriptIndex.setLayoutData(gridData38);
		tblJSPScriptIndex.setLinesVisible(true);
		
		tblColScriptFilePath = new TableColumn(tblJSPScriptIndex, SWT.NONE);
		tblColScriptFilePath.setWidth(300);
		tblColScriptFilePath.setText("Script File Path");
		

	}
	private void createPnlScriptIndexAddAndRemove() {
		final GridLayout gridLayout5 = new GridLayout();
		gridLayout5.numColumns = 2;

		pnlScriptIndexAddAndRemove = new Composite(grpJSPConfiguration,SWT.NONE);
		pnlScriptIndexAddAndRemove.setLayout(gridLayout5);

		btnScriptIndexAdd = new Button(pnlScriptIndexAddAndRemove,SWT.NONE);		
		btnScriptIndexAdd.setText(UieditorPlugin.getResourceString("Add"));

		btnScriptIndexRemove = new Button(pnlScriptIndexAddAndRemove,SWT.NONE);	
		btnScriptIndexRemove.setText(UieditorPlugin.getResourceString("Remove"));
		btnScriptIndexRemove.setEnabled(false);		
	}

	
	/**
	 * Each checkbox writes its state straight into screenData when clicked, and performFinish
	 * copies the same states again.
	 */
	private void createPnlCheckBoxes() {
		final GridLayout gridLayout5 = new GridLayout();
		gridLayout5.numColumns = 6;
		
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = false;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalSpan = 3;
		
		GridData gridData34 = new GridData();
		gridData34.horizontalSpan = 4;

		pnlchkBoxes= new Composite(grpJSPConfiguration, SWT.NONE);
		pnlchkBoxes.setLayout(gridLayout5);
		pnlchkBoxes.setLayoutData(gridData);

		chkMultiBrowser = new Button(pnlchkBoxes,SWT.CHECK);		
		chkMultiBrowser.setText(UieditorPlugin.getResourceString("MultiBrowserSupport"));
		chkMultiBrowser.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e){
				screenData.setMultibrowsersupport(chkMultiBrowser.getSelection());
			}
			
		});

		chkCommonFieldsNeeded = new Button(pnlchkBoxes,SWT.CHECK);		
		chkCommonFieldsNeeded.setText(UieditorPlugin.getResourceString("CommonFieldsNeeded"));
		chkCommonFieldsNeeded.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e){
				screenData.setCommonFieldsNeeded(chkCommonFieldsNeeded.getSelection());
			}
			
		});

		chkReport = new Button(pnlchkBoxes,SWT.CHECK);		
		chkReport.setText(UieditorPlugin.getResourceString("IsReport"));
		chkReport.setLayoutData(gridData34);
		chkReport.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e){
				screenData.setReport(chkReport.getSelection());
			}
			
		});
		chkDoNotCheckForChangesOnSave = new Button(pnlchkBoxes,SWT.CHECK);		
		chkDoNotCheckForChangesOnSave.setText(UieditorPlugin.getResourceString("DoNotCheckForChangesOnSave"));
		chkDoNotCheckForChangesOnSave.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e){
				screenData.setDoNotcheckForChangesOnSave(chkDoNotCheckForChangesOnSave.getSelection());
			}
			
		});

		chkDoNotChangeNamesOnSave = new Button(pnlchkBoxes,SWT.CHECK);		
		chkDoNotChangeNamesOnSave.setText(UieditorPlugin.getResourceString("DoNotChangeNameOnSave"));
		chkDoNotChangeNamesOnSave.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e){
				screenData.setDoNotchangeNamesOnSave(chkDoNotChangeNamesOnSave.getSelection());
			}
			
		});
		
	}
	
	/**
	 * Switches between the two JSP views. true, for the details view, enables the save flags and
	 * clears and disables report. false, for the search/list view, clears the save flags in both
	 * the widgets and the model, disables them, and enables report.
	 */
	private void enableSaveAttributes(boolean b) {
		if(!b){
			chkDoNotChangeNamesOnSave.setSelection(false);
			chkDoNotCheckForChangesOnSave.setSelection(false);
			screenData.setDoNotchangeNamesOnSave(false);
			screenData.setDoNotcheckForChangesOnSave(false);
		}else{
			chkReport.setSelection(false);
			screenData.setReport(false);
		}
		chkDoNotChangeNamesOnSave.setEnabled(b);
		chkDoNotCheckForChangesOnSave.setEnabled(b);
		chkReport.setEnabled(!b);
	}

}
