/*
 * Builds and drives the wizard panel where the user picks API or service commands, attaches input
 * and output XML files, chooses when each command is called, and collects them as command entries
 * in the screen data's scratch area. Typing a command name and leaving the field fills in matching
 * XML files found under the home directory. Add API turns the form into an entry, appends it to
 * the scratch-area list and rebuilds the table from that list; Remove API deletes the selected
 * entry and its references in the details screen data. Each row carries in-cell editors for
 * namespaces, a default-command radio and buttons that open configuration dialogs, all tracked so
 * every rebuild can dispose them. Row index, scratch-area index and each editor's stored apiIndex
 * are the same number, which is why the table is rebuilt from the list after each add and remove.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.core.model.YDEAppServer;
import com.pelmevel.ide.core.ui.APILookupPanel;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.YRCComposite;
import com.pelmevel.ide.uieditor.details.model.YRCRootContainer;
import com.pelmevel.ide.uieditor.details.model.YRCSimpleComposite;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.ClonedInnerPanels;
import com.pelmevel.ide.uieditor.searchlist.model.APIContentAssistHelper;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.JspApiYRCFormHelper;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.SearchScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchScreenWizardPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Combo;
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
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/*
 * This class handles the creation and populating of the Search screen panel
 *  
 */

public class SearchScreenPanel extends Composite {

	/**
	 * Values returned by getAPICallType and stored on each command entry; the table shows them in
	 * column 3, and the double-click, button and column-hiding logic compare against them.
	 */
	private static final String CALLTYPE_INIT = "INIT";
	private static final String CALLTYPE_REFERENCE = "REFERENCE";
	private static final String CALLTYPE_ACTION = "ACTION";
	private Composite composite = null;
	private Label lblAPIInputXML = null;
	private Text txtAPIInputXML = null;
	private Text text = null;
	private Button btnSearchAPIInputXML = null;
	private Label lblAPIOutputXML = null;
	private Text txtAPIOutputXML = null;
	private Button btnSearchAPIOutputXML = null;
	private Label lblAPIServiceName = null;
	private Label lblCommandType = null;
	private Text txtAPIService = null;
	private Combo cmbCommandType = null;
	private SearchListScreen screenData = null;
	private SearchScreenWizardPage page;
	private Label lblCommandName = null;
	private Text txtCommandName = null;
	/**
	 * Commands found by apiServiceHelper, one APIContentAssistHelper per *_input.xml file; the
	 * service field's content assist and its focus-lost lookup both read this list.
	 */
	private ArrayList listofcommands = new ArrayList();
	private Composite compositeicon = null;
	private Label lblicon = null;
	private YDEDialog dialog;
	private Composite pnlApiList = null;
	private Table tblApiList = null;
	private Button btnAddAPI = null;
	private Composite pnlCallType = null;
	private Label lblAPICallType = null;
	/**
	 * Every control placed in a table cell by the editors and buttons below; populateAPITable and
	 * clearAPITable dispose them all, because the controls are children of the table and removing
	 * rows does not dispose them.
	 */
	private List controlArrayList = new ArrayList();
	private Label label = null;
	private Label label1 = null;
	private Label label2 = null;
	private Label label3 = null;
	private Label label4 = null;
	private Label label5 = null;
	private Label label6 = null;
	private Label label7 = null;
	private Button rbnInit = null;
	private Button rbnReference = null;
	private Button rbnAction = null;
	private Button btnRemoveAPI = null;
	private TableColumn tblColConfigureActionForInput;
	/**
	 * Row currently being built by populateAPITable; createButton attaches its button to this
	 * item, so it must be called while the field still points at that row.
	 */
	private TableItem tableItem = null;
	/**
	 * Command entry shared by populateAPITable, the namespace editors and their focus listeners;
	 * each of them assigns it before reading it.
	 */
	private APIServiceNameHelper serviceObj;
	private Composite parent;
	/**
	 * Set to "1" for an ACTION row and "2" for an INIT row while populateAPITable runs;
	 * createButton keeps its own copy of the value, which picks the dialog title.
	 */
	private String buttonID;
	private TableColumn tblColConfigureActionForOutput;
	private List listofhelperObjects = new ArrayList();
	/**
	 * Directory the lookup buttons open their file chooser in; it is set from the home directory
	 * each time the service field loses focus.
	 */
	private String APIDocsLocation;
	private Button button;
	/**
	 * Default-command radios in row order, cleared together with controlArrayList so that index
	 * apiIndex is the radio of table row apiIndex.
	 */
	private List buttonList = new ArrayList();
	/**
	 * Panel for save api wizard to enter save api name and configure save api.
	 */
	private ConfigureParamForSaveApi pnlConfigureParamForSaveApi;
    
	/**
	 * The page is set before initialize because the help icon built there reads the page's wizard,
	 * and all widgets must exist before the tooltip, content assist and listener helpers touch
	 * them. The final isAPIListEmpty call sees an empty table, so the page opens with the
	 * at-least-one-command status.
	 */
	public SearchScreenPanel(Composite parent, int style,
			SearchListScreen screenData, SearchScreenWizardPage page) {
		super(parent, style);
		this.screenData = screenData;
		this.parent = parent;
		setPage(page);
		initialize();
		this.addToolTipTexts();
		addContentAssist();
		addButtonListeners();
		addValidationListeners();
		addFocusListeners();
		addToolTipToListeners();
		isAPIListEmpty();
	}
	
	/**
	 * Walks the command entries in order; the first one that names an output XML but has no
	 * selected output attributes puts a configure-output message on the page, using a separate
	 * resource for the RCP search and list template, and stops. Each entry checked before it
	 * clears the status, so when none matches the status ends up cleared, and an empty list leaves
	 * the status untouched.
	 */
	private void selectedAPIInputOutputListEmpty() {
	
		Iterator iter=screenData.getScratchArea().getCommandEntries().iterator();
		while (iter.hasNext()) {
			APIServiceNameHelper tempHelper= (APIServiceNameHelper)iter.next();
			if (tempHelper.getReferenceModel().getSelectedOutputAttributes().isEmpty()
					&& tempHelper.getOutputXMLName()!=null
					&& tempHelper.getOutputXMLName().length()>0) {
				if(screenData.getTemplateType().equalsIgnoreCase("RCP Search and List Wizard Page")){
					page.updateStatus(UieditorPlugin
							.getResourceString("ConfigureAPIforOutputforRCP"));
				}
				else
					page.updateStatus(UieditorPlugin
							.getResourceString("ConfigureAPIforOutput"));
				
				break;
			}
			else {
				page.updateStatus(null);
			}
		}
	}
	
	/**
	 * Puts the same help tooltip on the panel and on its inner composite.
	 */
	private void addToolTipToListeners() {
		setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		composite
				.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
	}

	private void addToolTipTexts() {
		txtAPIInputXML.setToolTipText(UieditorPlugin
				.getResourceString("InputXMLForSearch"));
		txtAPIService.setToolTipText(UieditorPlugin
				.getResourceString("NameOfTheCommand"));
		txtAPIOutputXML.setToolTipText(UieditorPlugin
				.getResourceString("OutputTemplateUsed"));
		btnSearchAPIInputXML.setToolTipText(UieditorPlugin
				.getResourceString("InputXMLLookup"));
		btnSearchAPIOutputXML.setToolTipText(UieditorPlugin
				.getResourceString("TemplateLookup"));
	}

	/**
	 * Attaches content assist to the service field from the API list of the default application
	 * server, but only when testURL() on a server built from the default name and URL yields a
	 * void result; otherwise this step adds nothing.
	 */
	private void addContentAssist() {

		YDEAppServer selectedLocation = null;	
		selectedLocation=new YDEAppServer();
		String appServerName=YDEUtils.getDefaultAppServerName();
		String appServerURL=YDEUtils.getAppServerURL(appServerName);
		selectedLocation.setName(appServerName);
		selectedLocation.setAppServerURL(appServerURL);
		selectedLocation.setDefault(true);
		if (YDEUtils.isVoid(selectedLocation.testURL())){	
		    APILookupPanel.setSelectedURL(YDEUtils.getDefaultAppServerName());
		    APILookupPanel.populateAPIAndServiceList();
		    YDEUtils.createContentAssist(txtAPIService, APILookupPanel
				.getAPIModelList());
		}
	}

	/**
	 * Any edit of the service name invalidates what was derived from the previous one: the command
	 * name, call type and XML paths are reset here and filled again by the focus-lost handler in
	 * addButtonListeners.
	 */
	private void addValidationListeners() {
		txtAPIService.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				isAPIListEmpty();
				txtCommandName.setText("");
				// Reference and Action are cleared explicitly because setSelection on an SWT radio
				// does not deselect its siblings.
				rbnInit.setSelection(true);
				rbnReference.setSelection(false);
				rbnAction.setSelection(false);
				txtAPIInputXML.setText("");
				txtAPIOutputXML.setText("");
			}
		});
	}
	
	/**
	 * This is added to get the tooltip for all the fields in the panels when
	 * the focus is on the fields
	 *  
	 */

	private void addFocusListeners() {

		txtAPIInputXML.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				page.setMessage(txtAPIInputXML.getToolTipText());
			}
		});
		txtAPIService.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				page.setMessage(txtAPIService.getToolTipText());
			}
		});
		txtAPIOutputXML.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				page.setMessage(txtAPIOutputXML.getToolTipText());
			}
		});
		btnSearchAPIInputXML.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				page.setMessage(btnSearchAPIInputXML.getToolTipText());
			}
		});
		btnSearchAPIOutputXML.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				page.setMessage(btnSearchAPIOutputXML.getToolTipText());
			}
		});
	}

	/**
	 * Null means the service field has text; otherwise the resource message for an empty command
	 * is returned for the status line.
	 */
	private String validateCommand() {
		if (YDEUtils.isVoid(txtAPIService.getText())) {
			return UieditorPlugin.getResourceString("InputCommandCannotBeNull");
		} else {
			return null;
		}
	}

	/**
	 * Turns the current form into a new command entry and appends it to the scratch area, so its
	 * position there becomes its table row after the next populateAPITable. For every template
	 * except RCP Search and List the form values also overwrite the search screen's input XML,
	 * template and command name.
	 */
	public void performFinish() {
		SearchScreen searchScreen = screenData.getSearchScreen();
		if (!screenData.getTemplateType()
				.equals("RCP Search and List Wizard Page")) {
			searchScreen.setInputXML(txtAPIInputXML.getText());
			searchScreen.setSearchTemplate(txtAPIOutputXML.getText());
			searchScreen.setSearchCommandName(txtAPIService.getText());
		}
		// Constructor arguments in order: command name, service name, API or Service type, call
		// type, input XML path, output XML path.
		APIServiceNameHelper obj = new APIServiceNameHelper(txtCommandName
				.getText(), txtAPIService.getText(), cmbCommandType.getText(),
				getAPICallType(), txtAPIInputXML.getText(), txtAPIOutputXML
						.getText());
		
		// The save API settings come from the dialog that addAPI opened just before; they are
		// copied only if it was confirmed, and the namespaces are then derived from the XML root
		// elements.
		if (CALLTYPE_ACTION.equals(getAPICallType()) && "JSP Details View".equals(screenData.getTemplateType())) {
			// Carry the save api configuration over to the new command entry
			if(pnlConfigureParamForSaveApi.isButtonOKClicked()){
			obj.setSaveApiId(pnlConfigureParamForSaveApi.getSaveApiId());
			obj.setSaveApiJSMethodName(pnlConfigureParamForSaveApi.getSaveApiJavaScriptMethod());
			obj.setSaveApiName(pnlConfigureParamForSaveApi.getSaveApiName());
			obj.setSaveApiViewId(pnlConfigureParamForSaveApi.getSaveApiViewId());
			obj.setCloseWindowOnComplete(pnlConfigureParamForSaveApi.isCloseWindowOnComplete());
			obj.setSaveApiInputNamespace(pnlConfigureParamForSaveApi.getSaveApiInputNamespace());
			}
			setDefaultNamespace(obj);
		}

		screenData.getScratchArea().addCommandEntry(obj);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		createComposite();
		this.setLayout(new FillLayout());
		// FillLayout makes the single inner composite fill this 910 by 395 panel.
		this.setSize(new Point(910, 395));
	}

	/**
	 * This method initializes composite
	 * 
	 *  
	 */
	private void createComposite() {
		// Several GridData objects are configured after being attached with setLayoutData; that
		// still takes effect because GridLayout reads them only when it lays out, so the span of 2
		// set on gridData14 further down still applies to the service field.
		GridData gridData2 = new GridData();
		gridData2.horizontalSpan = 3;
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.horizontalAlignment = GridData.END;
		GridData gridData3 = new GridData();
		gridData3.horizontalSpan = 3;
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.horizontalAlignment = GridData.BEGINNING;
		GridData gridData14 = new GridData();
		GridData gridData13 = new GridData();
		GridData gridData12 = new GridData();
		GridData gridData11 = new GridData();
		GridLayout gridLayout10 = new GridLayout();
		composite = new Composite(this, SWT.NONE);
		lblAPIServiceName = new Label(composite, SWT.NONE);
		lblAPIServiceName.setText(UieditorPlugin
				.getResourceString("APIServicename"));
		txtAPIService = new Text(composite, SWT.BORDER);
		txtAPIService.setLayoutData(gridData14);
		// Empty labels pad the rows of the four-column grid so that each row is filled and the
		// next label starts a new row.
		label = new Label(composite, SWT.NONE);
		label.setLayoutData(new GridData());
		lblCommandType = new Label(composite, SWT.NONE);
		lblCommandType.setText(UieditorPlugin.getResourceString("commandtype"));
		// Read-only combo limited to API and Service; its text is stored as the entry's command
		// type and resetAPIPanel selects index 0, which is API.
		cmbCommandType = new Combo(composite, SWT.READ_ONLY);
		cmbCommandType.add("API");
		cmbCommandType.add("Service");
		cmbCommandType.setText("API");
		cmbCommandType.setToolTipText(UieditorPlugin
				.getResourceString("ChooseCommandType"));
		GridData gridData112 = new GridData();
		gridData112.horizontalSpan = 2;
		gridData112.horizontalAlignment = GridData.BEGINNING;
		gridData112.verticalAlignment = GridData.CENTER;
		cmbCommandType.setLayoutData(gridData112);
		GridData gridData111 = new GridData();
		label1 = new Label(composite, SWT.NONE);
		label1.setLayoutData(new GridData());
		lblCommandName = new Label(composite, SWT.NONE);
		txtCommandName = new Text(composite, SWT.BORDER);
		gridData111.widthHint = 300;
		gridData111.horizontalSpan = 2;
		gridData111.verticalAlignment = GridData.CENTER;
		lblCommandName.setText(UieditorPlugin
				.getResourceString("CommandName"));
		txtCommandName.setLayoutData(gridData111);
		txtCommandName.setToolTipText(UieditorPlugin
				.getResourceString("CommandName"));
		createPnlCallType();
		label2 = new Label(composite, SWT.NONE);
		label2.setLayoutData(new GridData());
		lblAPIInputXML = new Label(composite, SWT.NONE);
		// Both XML path fields are read-only; only the lookup buttons and the service-name lookup
		// fill them.
		txtAPIInputXML = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		btnSearchAPIInputXML = new Button(composite, SWT.NONE);
		label3 = new Label(composite, SWT.NONE);
		label3.setLayoutData(new GridData());
		lblAPIOutputXML = new Label(composite, SWT.NONE);
		txtAPIOutputXML = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		btnSearchAPIOutputXML = new Button(composite, SWT.NONE);
		composite.setLayout(gridLayout10);
		label4 = new Label(composite, SWT.NONE);
		label4.setLayoutData(new GridData());
		btnAddAPI = new Button(composite, SWT.NONE);
		btnAddAPI.setText("Add API");
		btnAddAPI.setLayoutData(gridData2);
		label5 = new Label(composite, SWT.NONE);
		label5.setLayoutData(new GridData());
		btnAddAPI.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addAPI();
			}
		});
		createPnlApiList();
		gridLayout10.numColumns = 4;
		lblAPIInputXML.setText(UieditorPlugin
				.getResourceString("APIInputXMLName"));
		lblAPIOutputXML.setText(UieditorPlugin
				.getResourceString("APIOutputXMLName"));
		gridData11.horizontalSpan = 2;
		gridData12.horizontalAlignment = GridData.FILL;
		gridData12.verticalAlignment = GridData.CENTER;
		gridData12.grabExcessHorizontalSpace = true;
		txtAPIInputXML.setLayoutData(gridData12);
		gridData13.horizontalAlignment = GridData.FILL;
		gridData13.verticalAlignment = GridData.CENTER;
		gridData13.grabExcessHorizontalSpace = true;
		txtAPIOutputXML.setLayoutData(gridData13);
		gridData14.horizontalAlignment = GridData.FILL;
		gridData14.verticalAlignment = GridData.CENTER;
		gridData14.grabExcessHorizontalSpace = true;
		btnSearchAPIInputXML.setText(UieditorPlugin
				.getResourceString("Lookup"));
		btnSearchAPIOutputXML.setText(UieditorPlugin
				.getResourceString("Lookup"));
		gridData111.horizontalAlignment = GridData.BEGINNING;
		gridData111.grabExcessHorizontalSpace = true;
		gridData111.grabExcessVerticalSpace = false;
		gridData14.horizontalSpan = 2;
		label6 = new Label(composite, SWT.NONE);
		label6.setLayoutData(new GridData());
		createCompositeicon();
		label7 = new Label(composite, SWT.NONE);
		label7.setLayoutData(new GridData());

	}

	private void addButtonListeners() {
		btnSearchAPIInputXML.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {
				// The chooser is filtered to XML files; a void result leaves the field unchanged.
				String filePath = YDEUtils.getFile(APIDocsLocation,
						new String[] { "*.xml" });
				if (!YDEUtils.isVoid(filePath)) {
					txtAPIInputXML.setText(filePath);
				}
			}
		});
		btnSearchAPIOutputXML.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {
				String filePath = YDEUtils.getFile(APIDocsLocation,
						new String[] { "*.xml" });
				if (!YDEUtils.isVoid(filePath)) {
					txtAPIOutputXML.setText(filePath);
				}
			}
		});

		// When the service field loses focus its text is matched, ignoring case, against the
		// scanned commands; for a match the XML paths are built as home directory, separator,
		// module, underscore, name and _input.xml or _output.xml, so module abc with command
		// getItem gives abc_getItem_input.xml in that directory.
		txtAPIService.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				String selectedcommandname = txtAPIService.getText();
				APIDocsLocation = SearchListScreen.getYfsHomeDirectory();

				if (!YDEUtils.isVoid(selectedcommandname)) {
					// The loop does not stop at a match, so if two entries match the later one's
					// files win.
					for (int i = 0; i < listofcommands.size(); i++) {
						APIContentAssistHelper helper = (APIContentAssistHelper) listofcommands
								.get(i);
						if (helper.getName().equalsIgnoreCase(
								selectedcommandname)) {
							// The command name takes the text as typed, not the helper's spelling.
							txtCommandName.setText(selectedcommandname);
							String message = validateCommand();
							if (message == null)
								selectedAPIInputOutputListEmpty();
							else
								page.updateStatus(message);

							String apiInputXMLName = APIDocsLocation
									+ File.separator + helper.getModule() + "_"
									+ helper.getName()
									+ "_input.xml";
							String apioutputXMLName = APIDocsLocation
									+ File.separator + helper.getModule() + "_"
									+ helper.getName()
									+ "_output.xml";
							File apiInputXMLFile = new File(apiInputXMLName);
							File apioutputXMLFile = new File(apioutputXMLName);
							// Each path is filled only if the file exists, so a command with only
							// an input file leaves the output field as it was.
							if (apiInputXMLFile.exists()) {
								txtAPIInputXML.setText(apiInputXMLName);
							}
							if (apioutputXMLFile.exists()) {
								txtAPIOutputXML.setText(apioutputXMLName);
							}

						}

					}// end of for
				}// end of if
				else {
					// An empty service name clears the derived fields.
					txtCommandName.setText(selectedcommandname);
					txtAPIInputXML.setText("");
					txtAPIOutputXML.setText("");
				}
			}
		});
	}

	public void setPage(SearchScreenWizardPage page) {
		this.page = page;
	}

	/**
	 * Scans the home directory for commands, loads the bundle files, then adapts the call-type
	 * radios. For JSP products Reference is hidden and Action is relabelled as the save API
	 * option; layout() makes the parent reflow after the visibility change.
	 */
	public void populateData() {
		apiServiceHelper();
		setBundlePorperties();
		if (screenData.getProductType().toLowerCase().startsWith("jsp")) {
			rbnReference.setVisible(false);
			rbnReference.getParent().layout();
			rbnAction
					.setText(UieditorPlugin.getResourceString("SaveAPI"));
		} else {
			rbnReference.setVisible(true);
			rbnReference.getParent().layout();
			rbnAction.setText("Action (On an event like Text change in a combo box)");
		}
	}

	/**
	 * Loads each bundle file into its own Properties in list order; a file that cannot be opened
	 * or read is reported and skipped, so the resulting list can be shorter than the file list.
	 * The file whose path equals getBundleFile, ignoring case, also becomes the screen data's
	 * active properties.
	 */
	private void setBundlePorperties() {
		ArrayList bundleFilesList = screenData.getListOfBundleFiles();
		int size = bundleFilesList.size();
		ArrayList bundleProperties = new ArrayList();
		for (int i = 0; i < size; i++) {
			try {
				Properties tempBundleproperties = new Properties();
				FileInputStream in = new FileInputStream(new File(
						(String) bundleFilesList.get(i)));
				tempBundleproperties.load(in);
				in.close();
				bundleProperties.add(tempBundleproperties);
				if (((String) bundleFilesList.get(i)).equalsIgnoreCase(screenData
						.getBundleFile())) {
					screenData.setProperties(tempBundleproperties);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		screenData.setBundleProperties(bundleProperties);
	}

	/**
	 * Rebuilds listofcommands from file names ending in _input.xml in the home directory. The
	 * first three characters are taken as the module and the text from index 4 up to _input.xml as
	 * the command, so abc_getItem_input.xml gives module abc and command getItem. A missing or
	 * empty directory leaves the previous list in place.
	 */
	private void apiServiceHelper() {
		try {
			String moduleName = null;
			String commandName = null;
			// This local shadows the field of the same name, so the field is not changed here.
			String APIDocsLocation = SearchListScreen.getYfsHomeDirectory();
			File XMLListFile = new File(APIDocsLocation);
			File[] XMLfilenames;
			if (XMLListFile.exists()) {
				XMLfilenames = XMLListFile.listFiles();
				int j = XMLfilenames.length;
				boolean contentAssistALreadyExists = false;

				// A non-empty list means an earlier call already attached content assist; it is
				// then given the new list instead of a second assist being created.
				if (listofcommands.size() > 0)
					contentAssistALreadyExists = true;
				if (j != 0) {
					listofcommands = new ArrayList();
					for (int i = 0; i < j; i++) {
						String filename = XMLfilenames[i].getName();
						if (filename.toLowerCase().endsWith("_input.xml")) {
							moduleName = filename.substring(0, 3);
							commandName = filename.substring(4, filename
									.indexOf("_input.xml"));
							APIContentAssistHelper helper = new APIContentAssistHelper(
									commandName, moduleName);
							listofcommands.add(helper);

						}
					}
					if (contentAssistALreadyExists)
						YDEUtils.changeContentAssitStaticList(txtAPIService,
								listofcommands);
					else
						YDEUtils.createContentAssist(txtAPIService,
								listofcommands);
				}
			}
		} catch (NullPointerException ex) {
			// Failures are wrapped with a code, 105 for a null pointer and 000 for anything else,
			// and the method returns without touching the content assist.
			new ToolsException("105", ex);
		} catch (Exception ex) {
			new ToolsException("000", ex);

		}
	}

	/**
	 * This method initializes compositeicon
	 *  
	 */
	private void createCompositeicon() {
		GridData gridData7 = new GridData();
		gridData7.horizontalSpan = 2;
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.verticalAlignment = GridData.END;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.grabExcessVerticalSpace = true;
		// Help icon at the bottom of the form; clicking it opens a 400 by 600 dialog holding a
		// HelpPanel for this screen's data.
		compositeicon = new Composite(composite, SWT.NONE);
		compositeicon.setLayout(new GridLayout());
		compositeicon.setLayoutData(gridData7);
		lblicon = new Label(compositeicon, SWT.NONE);
		String pdir = YDEWizardUtils.getProjectRoot(((IYDESearchList) page
				.getWizard()).getSelection());
		pdir = YDEWizardUtils.getSystemDirectoryLocation(pdir);

		lblicon.setImage(UieditorPlugin.getImageDescriptor("linkto_help.gif")
				.createImage(true));
		lblicon.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				dialog = new YDEDialog(YDEUtils.getIDEShell());
				HelpPanel panel = new HelpPanel(dialog.getShell(), screenData,
						SWT.NONE);
				dialog.open("Help", null, panel, 400, 600);
			}
		});
	}

	/**
	 * Rebuilds the rows from the scratch area and shows both configure columns at 180 pixels,
	 * which populateAPITable itself does not do.
	 */
	public void populateScreenData() {
		populateAPITable();
		tblColConfigureActionForInput.setWidth(180);
		tblColConfigureActionForOutput.setWidth(180);
	}
	
	
/*
 * This method initializes pnlApiList
 */	
	
	private void createPnlApiList() {
		GridData gridData15 = new GridData();
		gridData15.grabExcessHorizontalSpace = true;
		gridData15.verticalAlignment = GridData.CENTER;
		gridData15.horizontalAlignment = GridData.END;
		GridData gridData = new GridData();
		gridData.horizontalSpan = 3;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		pnlApiList = new Composite(composite, SWT.NONE);
		pnlApiList.setLayout(new GridLayout());
		createTblApiList();
		pnlApiList.setLayoutData(gridData);
		btnRemoveAPI = new Button(pnlApiList, SWT.NONE);
		btnRemoveAPI.setText("Remove API");
		btnRemoveAPI.setLayoutData(gridData15);
		// Remove first updates the scratch area and the table, then populateAPITable rebuilds
		// every row so the stored apiIndex values match the shifted positions.
		btnRemoveAPI.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeAPI();
				populateAPITable();
			}
		});
	}
 
	
/*
 * This method initializes tblApiList 
 */
	
	private void createTblApiList() {
		// Columns by index: 0 API name, 1 command name, 2 API type, 3 call type, 4 input
		// namespace, 5 output namespace, 6 and 7 configure buttons. populateAPITable writes text
		// into 0 to 4 and places editors into 0 and 4 to 7, so this order must stay as it is.
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		
		tblApiList = new Table(pnlApiList, SWT.FULL_SELECTION
				| SWT.BORDER | SWT.V_SCROLL);
		tblApiList.setHeaderVisible(true);
		tblApiList.setLayoutData(gridData1);
		tblApiList.setLinesVisible(true);
		
		TableColumn tableColumn = new TableColumn(tblApiList, SWT.NONE);
		tableColumn.setWidth(100);
		tableColumn.setText(UieditorPlugin.getResourceString("apiName"));
		TableColumn tableColumn1 = new TableColumn(tblApiList, SWT.NONE);
		
		tableColumn1.setWidth(120);
		tableColumn1.setText(UieditorPlugin
				.getResourceString("CommandName"));
		TableColumn tableColumn2 = new TableColumn(tblApiList, SWT.NONE);
		
		tableColumn2.setWidth(100);
		tableColumn2.setText(UieditorPlugin.getResourceString("APIType"));
		TableColumn tableColumn3 = new TableColumn(tblApiList, SWT.NONE);
		
		tableColumn3.setWidth(120);
		tableColumn3.setText(UieditorPlugin
				.getResourceString("APICallType"));
		TableColumn tblColNameSpace = new TableColumn(tblApiList, SWT.NONE);
		
		tblColNameSpace.setWidth(120);
		tblColNameSpace.setText(UieditorPlugin.getResourceString("Input Namespace/Model"));
		TableColumn tblColOutputNameSpace = new TableColumn(tblApiList, SWT.NONE);
		// The output namespace column is shown only for JSP products; a width of 0 hides it.
		if("JSP".equalsIgnoreCase(screenData.getProductType()))
			tblColOutputNameSpace.setWidth(120);
		else
			tblColOutputNameSpace.setWidth(0);	
		tblColOutputNameSpace.setText(UieditorPlugin.getResourceString("Output Namespace/Model"));
		
		// Both configure columns start hidden; addAPI and populateScreenData widen them,
		// removeConfigureActionColumn and clearAPITable hide them again.
		tblColConfigureActionForInput = new TableColumn(tblApiList, SWT.NONE);
		tblColConfigureActionForInput.setWidth(0);
		tblColConfigureActionForInput.setText(UieditorPlugin
				.getResourceString("ConfigureAPIForInputOptional"));
		tblColConfigureActionForOutput = new TableColumn(tblApiList, SWT.NONE);
		tblColConfigureActionForOutput.setWidth(0);
		tblColConfigureActionForOutput.setText(UieditorPlugin.getResourceString("ConfigureAPIForOutputOptional"));
		
		// Handles the hover tip's label: a mouse down selects the tip's row in the table and sends
		// a Selection event for it, then falls through to close the tip, and leaving the tip also
		// closes it.
		final Listener labelListener = new Listener() {
			public void handleEvent(Event event) {
				Label label = (Label) event.widget;
				Shell shell = label.getShell();
				switch (event.type) {
				case SWT.MouseDown:
					Event e = new Event();
					e.item = (TableItem) label.getData("_TABLEITEM");
					tblApiList.setSelection(new TableItem[] { (TableItem) e.item });
					tblApiList.notifyListeners(SWT.Selection, e);
				case SWT.MouseExit:
					shell.dispose();
					break;
				}
			}
		};
		
		// One listener serves all table events; tip holds the current hover shell between events
		// so that a later move, key press, dispose or double click can close it.
		final Listener tableListener = new Listener() {
			Shell tip = null;
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Dispose:
				case SWT.KeyDown:
				case SWT.MouseMove: {
					if (tip != null) {
						tip.dispose();
						tip = null;
					}
					return;
				}
				// A double click breaks out of the switch into the code below, which rebuilds the
				// tooltip and can open the save API dialog. A hover only shows its tooltip.
				case SWT.MouseDoubleClick:
					break;
				case SWT.MouseHover: {
					Point pt = null;
					Rectangle rect = null;
					Label label = null;
					TableItem item = tblApiList.getItem(new Point(
							event.x, event.y));
					
					// Running right edges of columns 0 to 3 decide which cell the pointer is over;
					// with the default widths 100, 120, 100 and 120 they are 100, 220, 320 and
					// 440, so x = 250 shows column 2. Comparisons are strict, so a point exactly
					// on an edge matches no column and the tip is not shown.
					int h = tableColumn.getWidth();
					
					int i = h + tableColumn1.getWidth();
					int j = i + tableColumn2.getWidth();
					int k = j + tableColumn3.getWidth();
					
					if (item != null) {
						if (tip != null && !tip.isDisposed()) {
							tip.dispose();

							if (label != null) {
								label.dispose();
							}
						}
						if (!event.widget.isDisposed()) {
							// The tip is a tool shell over the cell, drawn in the system tooltip
							// colours; the label keeps its row under _TABLEITEM so a click on it
							// can select that row.
							tip = new Shell(pnlApiList.getShell(), SWT.ON_TOP
									| SWT.TOOL);
							tip.setLayout(new FillLayout());
							label = new Label(tip, SWT.NONE);
							label.setForeground(Display.getCurrent()
									.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
							label.setBackground(Display.getCurrent()
									.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
							label.setData("_TABLEITEM", item);
							if (event.x < h) {
								label.setText(item.getText(0));
								rect = item.getBounds(0);
							}
							if (event.x > h && event.x < i) {
								
								label.setText(item.getText(1));
								rect = item.getBounds(1);
							}
							if (event.x > i && event.x < j) {
								label.setText(item.getText(2));
								rect = item.getBounds(2);
							}
						}

						if (event.x > j && event.x < k) {
							
							label.setText(item.getText(3));
							rect = item.getBounds(3);
						}
						if (rect != null && label != null) {

							label.addListener(SWT.MouseExit, labelListener);
							label.addListener(SWT.MouseDown, labelListener);
							// Cell bounds are relative to the table, so they are converted to
							// display coordinates before placing the tip shell.
							pt = tblApiList.toDisplay(rect.x, rect.y);
							Point size = tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
							tip.setBounds(pt.x, pt.y, size.x, size.y);
							tip.setVisible(true);
						}
					}
					return;
				}
				default:
					return;
				}

				// Double-click path: closes any open tip and builds a new one, and on the
				// call-type column of an ACTION row opens the save API dialog for that row's
				// entry.
				Label label = null;
				
				TableItem item = tblApiList.getItem(new Point(
						event.x, event.y));

				int h = tableColumn.getWidth();

				int i = h + tableColumn1.getWidth();
				int j = i + tableColumn2.getWidth();
				int k = j + tableColumn3.getWidth();

				if (item != null) {

					if (tip != null && !tip.isDisposed()) {
						tip.dispose();

						if (label != null) {
							label.dispose();
						}

					}

					if (event.widget.isDisposed())
						return;

					tip = new Shell(pnlApiList.getShell(), SWT.ON_TOP
							| SWT.TOOL);
					tip.setLayout(new FillLayout());
					label = new Label(tip, SWT.NONE);
					label.setForeground(Display.getCurrent()
							.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
					label.setBackground(Display.getCurrent()
							.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
					label.setData("_TABLEITEM", item);
					if (event.x > j && event.x < k) {

						// The cell text was set from the entry's call type by populateAPITable, so
						// this compares the stored call type with ACTION, ignoring case.
						if (item.getText(3).equalsIgnoreCase(CALLTYPE_ACTION)) {

							APIServiceNameHelper api = (APIServiceNameHelper) item
									.getData("helper");
							if(api!=null){
								YDEDialog dialog = new YDEDialog(YDEUtils
										.getIDEShell());
								// The panel is built from the existing entry and replaces the
								// field that performFinish reads; values are copied back only when
								// OK was pressed.
								pnlConfigureParamForSaveApi = new ConfigureParamForSaveApi(
										dialog.getShell(), SWT.NONE,api);
								dialog.open("Save Api Configuration", null,
										pnlConfigureParamForSaveApi, 400, 300);
								
								//only when the dialog was confirmed is the data set 
								//on the api helper object				
								if (pnlConfigureParamForSaveApi.isButtonOKClicked()) {
									api.setSaveApiId(pnlConfigureParamForSaveApi.getSaveApiId());
									api.setSaveApiJSMethodName(pnlConfigureParamForSaveApi.getSaveApiJavaScriptMethod());
									api.setSaveApiName(pnlConfigureParamForSaveApi.getSaveApiName());
									api.setSaveApiViewId(pnlConfigureParamForSaveApi.getSaveApiViewId());
									api.setCloseWindowOnComplete(pnlConfigureParamForSaveApi.isCloseWindowOnComplete());
									api.setSaveApiInputNamespace(pnlConfigureParamForSaveApi.getSaveApiInputNamespace());
								}
							}

						}
					}
				}

			}

		};

		// MouseHover shows tips, MouseDoubleClick may open the save API dialog, and the other
		// three events close any tip.
		tblApiList.addListener(SWT.Dispose, tableListener);
		tblApiList.addListener(SWT.KeyDown, tableListener);
		tblApiList.addListener(SWT.MouseMove, tableListener);
		tblApiList.addListener(SWT.MouseHover, tableListener);
		tblApiList.addListener(SWT.MouseDoubleClick, tableListener);
	}

	/**
	 * Deselects every other row's default radio and clears its default flag, so only the chosen
	 * entry stays default. Rows are compared by identity, and each row must carry the checkbox and
	 * helper data set by populateAPITable.
	 */
	protected void clearOtherTableItems(TableItem selectedTableItem) {
		TableItem[] tblItems = tblApiList.getItems();
		for (int i = 0; i < tblItems.length; i++) {
			TableItem tblItem = tblItems[i];
			if (tblItem == selectedTableItem) {
				continue;
			}
			((Button) tblItem.getData("checkbox")).setSelection(false);
			((APIServiceNameHelper) tblItem.getData("helper"))
					.setDefaultAPI(false);
		}
	}

	/**
	 * Three radios in a three-column sub-grid, Init selected at start. They share a parent, so a
	 * user click deselects the others, but code that sets them has to clear the rest itself.
	 */
	private void createPnlCallType() {
		GridData gridData4 = new GridData();
		gridData4.horizontalSpan = 3;
		gridData4.verticalAlignment = GridData.CENTER;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		GridData gridData3 = new GridData();
		gridData3.horizontalSpan = 3;
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.horizontalAlignment = GridData.FILL;
		pnlCallType = new Composite(composite, SWT.NONE);
		pnlCallType.setLayoutData(gridData3);
		pnlCallType.setLayout(gridLayout);
		lblAPICallType = new Label(pnlCallType, SWT.NONE);
		lblAPICallType.setText("When is the api called?");
		lblAPICallType.setLayoutData(gridData4);
		rbnInit = new Button(pnlCallType, SWT.RADIO);
		rbnInit.setText("Init (On Page Load)");
		rbnInit.setSelection(true);
		rbnAction = new Button(pnlCallType, SWT.RADIO);
		rbnAction.setText("Action (On an event like Text change in a combo box)");
		rbnReference = new Button(pnlCallType, SWT.RADIO);
		rbnReference
				.setText("Reference (API has already been called in a previous step in the wizard)");
	}

	/**
	 * Checks Init, Reference, then Action; if none is selected the result falls back to INIT.
	 */
	public String getAPICallType() {
		String apiCallType = CALLTYPE_INIT;
		if (rbnInit.getSelection())
			apiCallType = CALLTYPE_INIT;
		else if (rbnReference.getSelection())
			apiCallType = CALLTYPE_REFERENCE;
		else if (rbnAction.getSelection())
			apiCallType = CALLTYPE_ACTION;
		return apiCallType;

	}

	//Reset panel after click on Add button
	private void resetAPIPanel() {
		// Clearing the service text fires its modify listener, which also clears Reference,
		// Action, the command name and both paths, so together with Init below exactly one radio
		// stays on.
		txtAPIService.setText("");
		txtCommandName.setText("");
		txtAPIInputXML.setText("");
		txtAPIOutputXML.setText("");
		cmbCommandType.select(0);
		rbnInit.setSelection(true);
		
	}

	//Populate the APIs added 
	private void populateAPITable() {
		// Throws away every cell control and row, then builds one row per scratch-area entry, so
		// row n shows entry n and every editor's apiIndex is n. REFERENCE rows get no configure
		// buttons.
		Iterator cmbArrayIterator = controlArrayList.iterator();
		while (cmbArrayIterator.hasNext()) {
			((Control) cmbArrayIterator.next()).dispose();
		}
		controlArrayList.clear();
		buttonList.clear();
		tblApiList.removeAll();
		List commandList = screenData.getScratchArea().getCommandEntries();
		for (int apiCount = 0; apiCount < commandList.size(); apiCount++) {
			serviceObj = (APIServiceNameHelper) commandList.get(apiCount);
			// Fills missing namespaces from the XML root names before the row text is set.
			setDefaultNamespace(serviceObj);
			tableItem = new TableItem(tblApiList, SWT.NONE);
			// Only the first five columns get text; the others hold editors.
			tableItem.setText(new String[]{serviceObj.getAPIServicename(),
					serviceObj.getCommandname(), serviceObj.getCommandtype(),
					serviceObj.getCallType(),serviceObj.getNamespace()});
			tableItem.setData("helper", serviceObj);
			createInputNamespaceTextEditor(tableItem,apiCount);
			if("JSP".equalsIgnoreCase(screenData.getProductType()))
			createOutputNamespaceTextEditor(tableItem,apiCount);
			// Every template except RCP Details gets a default-command radio per row.
			if (!screenData.getTemplateType().equalsIgnoreCase("RCP Details Wizard Page"))			
			createCheckBoxEditor(serviceObj,tableItem, apiCount);			
			// Errors while building the buttons are logged and the remaining rows are still built.
			try {
				
				if (serviceObj.getCallType().equalsIgnoreCase("ACTION")){
					buttonID = "1";
					createButton(apiCount,buttonID, 6);
					createButton(apiCount,buttonID, 7);	
					}			
				else if (serviceObj.getCallType().equalsIgnoreCase("INIT")){
					buttonID = "2";
					createButton(apiCount,buttonID, 6);
					createButton(apiCount,buttonID, 7);	
				}
				if (controlArrayList == null) {
					tblColConfigureActionForInput.setWidth(0);
					tblColConfigureActionForOutput.setWidth(0);
				}
			} catch (Exception e) {
				YDEUtils.log(e);
			}
			
		}
	}

	private void createCheckBoxEditor(APIServiceNameHelper serviceObj,
			TableItem tableItem, final int apiIndex) {
		// The radio covers column 0 and carries the API name as its text; it starts selected when
		// this entry is the screen data's default helper.
		TableEditor edit = new TableEditor(tblApiList);
		edit.horizontalAlignment = SWT.LEFT;
		edit.grabHorizontal = true;
		button = new Button(tblApiList, SWT.RADIO);
		button.setText(tableItem.getText(0));
		button.setBackground(tblApiList.getBackground());
		button.setData("apiIndex", new Integer(apiIndex));
		if (serviceObj == screenData.getDefaultHelper())
			button.setSelection(true);
		buttonList.add(button);
		tableItem.setData("checkbox", button);
		controlArrayList.add(button);
		edit.setEditor(button, tableItem, 0);
		((Button) buttonList.get(apiIndex))
				.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						Button button = (Button) buttonList.get(apiIndex);
						// Selection events also fire for a radio that turns off; only the one
						// turning on acts.
						if (button.getSelection()) {
							TableItem selectedTableItem = tblApiList
									.getItem(apiIndex);
							clearOtherTableItems(selectedTableItem);
							screenData
									.setDefaultHelper((APIServiceNameHelper) selectedTableItem
											.getData("helper"));

							((APIServiceNameHelper) selectedTableItem
									.getData("helper")).setDefaultAPI(true);
							// For these three templates the default entry also drives the search
							// screen: its input XML, output XML and command name become the
							// screen's input XML, template and search command.
							if (screenData
									.getTemplateType()
									.equals(
											"RCP Search and List Wizard Page")
									|| screenData
											.getTemplateType()
											.equals(
													"JSP Details View")
									|| screenData
											.getTemplateType()
											.equals(
													"JSP Search and List View")) {
								screenData
										.getSearchScreen()
										.setInputXML(
												screenData
														.getDefaultHelper()
														.getInputXMLName());
								screenData
										.getSearchScreen()
										.setSearchTemplate(
												screenData
														.getDefaultHelper()
														.getOutputXMLName());
								screenData
										.getSearchScreen()
										.setSearchCommandName(
												screenData
														.getDefaultHelper()
														.getCommandname());
							}
							
							page.updateStatus(null);
							selectedAPIInputOutputListEmpty();
							return;
						}
					}
				});

	}
	
	/**
	 * Column 4 editor. For JSP products it shows the input namespace; otherwise it shows the
	 * output namespace, and for RCP products an edit is written to both.
	 */
	private void createInputNamespaceTextEditor(TableItem tableItem, final int apiIndex) {
		TableEditor edit = new TableEditor(tblApiList);
		edit.horizontalAlignment = SWT.LEFT;
		edit.grabHorizontal = true;
		text = new Text(tblApiList, SWT.NONE);
		
		text.setData("apiIndex", new Integer(apiIndex));
		
		if (screenData.getProductType().equalsIgnoreCase("jsp")) {
			if (serviceObj.getNamespace() == "") {
				setDefaultNamespace(serviceObj);
				text.setText(serviceObj.getNamespace());
				text.setToolTipText(serviceObj.getNamespace());
			} else {
				text.setText(serviceObj.getNamespace());
				text.setToolTipText(serviceObj.getNamespace());
			}
		}else  {
			if (serviceObj.getNamespace() == "") {
				setDefaultNamespace(serviceObj);
				text.setText(serviceObj.getOutputNamespace());
				text.setToolTipText(serviceObj.getOutputNamespace());
			} else {
				text.setText(serviceObj.getOutputNamespace());
				text.setToolTipText(serviceObj.getOutputNamespace());
			}
		}
	
		
		// The duplicate check also runs when the editor is created, so a clash already in the list
		// appears on the page as soon as the table is rebuilt.
		if (checkForDuplicateNamespaces(apiIndex,serviceObj.getNamespace(), serviceObj.getAPIServicename(),false)){
			page.updateStatus(null);
			selectedAPIInputOutputListEmpty();
		}
		else
			page
			.updateStatus("The same namespace entry for the same Api already exists.Please choose a different namespace.");
		
		
		
		

		text.selectAll();
		controlArrayList.add(text);
		// The editor's minimum width is taken from the new text's current bounds, and
		// grabHorizontal lets it fill the rest of the cell.
		edit.minimumWidth = text.getBounds().width;
		edit.setEditor(text, tableItem, 4);

		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				Text modifiedText = (Text) e.widget;
				modifiedText.setToolTipText(modifiedText.getText());
			}
		});

		// On focus loss the entry is looked up in the scratch area by the row index stored on the
		// widget, the namespace is written back, and duplicates for the same API are checked.
		text.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				Text tempText = (Text) e.widget;
				String namespace = tempText.getText();
				int itemIndex=((Integer)tempText.getData("apiIndex")).intValue();
				serviceObj = (APIServiceNameHelper) screenData
						.getScratchArea().getCommandEntries().get((((Integer) tempText
						.getData("apiIndex"))).intValue());
				String apiServiceName=serviceObj.getAPIServicename();
				serviceObj.setNamespace(namespace);
				if("RCP".equalsIgnoreCase(screenData.getProductType()))
					serviceObj.setOutputNamespace(namespace);
				if (checkForDuplicateNamespaces(itemIndex,namespace,apiServiceName,false)){
					page.updateStatus(null);
					selectedAPIInputOutputListEmpty();
				}
				else
					page
					.updateStatus("The same namespace entry for the same Api already exists.Please choose a different namespace.");
				
			}


		});

	}
	
	
/**
 * Column 5 editor for the output namespace, used only for JSP products; it also sets column 5 to
 * 120 pixels, which createTblApiList hides for other products.
 */
private void createOutputNamespaceTextEditor(TableItem tableItem, final int apiIndex) {
		
		
		tblApiList.getColumn(5).setWidth(120);
		
		TableEditor edit = new TableEditor(tblApiList);
		edit.horizontalAlignment = SWT.LEFT;
		edit.grabHorizontal = true;
		Text text1 = new Text(tblApiList, SWT.NONE);
		
	
		text1.setData("apiIndex", new Integer(apiIndex));
			if (serviceObj.getOutputNamespace() == "") {
				setDefaultNamespace(serviceObj);
				text1.setText(serviceObj.getOutputNamespace());
				text1.setToolTipText(serviceObj.getOutputNamespace());
			} else {
				text1.setText(serviceObj.getOutputNamespace());
				text1.setToolTipText(serviceObj.getOutputNamespace());
			}
		
		
	
		
		if (checkForDuplicateNamespaces(apiIndex,serviceObj.getNamespace(), serviceObj.getAPIServicename(),false)){
			page.updateStatus(null);
			selectedAPIInputOutputListEmpty();
		}
		else
			page
			.updateStatus("The same namespace entry for the same Api already exists.Please choose a different namespace.");
		
		text1.selectAll();
		controlArrayList.add(text1);
		edit.minimumWidth = text1.getBounds().width;
		edit.setEditor(text1, tableItem, 5);

		text1.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				text1.setToolTipText(text1.getText());
			}
		});

		// An edit writes the output namespace and then checks it against the output namespaces of
		// other rows for the same API.
		text1.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				Text tempText = (Text) e.widget;
				String namespace = tempText.getText();
				int itemIndex=((Integer)tempText.getData("apiIndex")).intValue();
				serviceObj = (APIServiceNameHelper) screenData
						.getScratchArea().getCommandEntries().get((((Integer) tempText
						.getData("apiIndex"))).intValue());
				String apiServiceName=serviceObj.getAPIServicename();
			
				serviceObj.setOutputNamespace(namespace);
				if (checkForDuplicateNamespaces(itemIndex,namespace,apiServiceName,true)){
					page.updateStatus(null);
					selectedAPIInputOutputListEmpty();
				}
				else
					page
					.updateStatus("The same namespace entry for the same Api already exists.Please choose a different namespace.");
				
			}


		});

	}
	
	
	/**
	 * Fills each unset namespace with the root element name of the matching XML file: an input
	 * file whose root is Order gives input namespace Order. Namespaces that already have a value,
	 * void paths and missing files are left alone.
	 */
	private void setDefaultNamespace(APIServiceNameHelper serviceObj) {
		String defaultNamespace="";
		String inputXMLName=serviceObj.getInputXMLName();
		String outputXMLName=serviceObj.getOutputXMLName();
		try {
		     File xmlFile=null;	
		     DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory.newInstance();
		     // Do not resolve external entities or DTDs of the parsed files
		     docBuildFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		     docBuildFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		     docBuildFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		     docBuildFactory.setExpandEntityReferences(false);
		     DocumentBuilder docBuild = docBuildFactory.newDocumentBuilder();
		// Output is handled first, so an error on the output file skips the input file as well.
		if (YDEUtils.isVoid(serviceObj.getOutputNamespace()) && !YDEUtils.isVoid(outputXMLName)){
			xmlFile = new File(outputXMLName);
			
			if (xmlFile.exists()){
				Document doc= docBuild.parse(xmlFile);
				Element root = doc.getDocumentElement();
				defaultNamespace=root.getNodeName();	
				serviceObj.setOutputNamespace(defaultNamespace);
			}
		}
		if (YDEUtils.isVoid(serviceObj.getNamespace()) && !YDEUtils.isVoid(inputXMLName)){
			xmlFile = new File(inputXMLName);
			
			if (xmlFile.exists()){
				Document doc= docBuild.parse(xmlFile);
				Element root = doc.getDocumentElement();
				defaultNamespace=root.getNodeName();	
				serviceObj.setNamespace(defaultNamespace);
			}
		}
		} catch (SAXException e) {
			// Parse, read and configuration errors map to codes 101, 102 and 103; a parser that
			// rejects one of the features above ends in 103 with neither namespace set.
			new ToolsException("101", e);
		} catch (IOException e) {
			new ToolsException("102", e);
		} catch (ParserConfigurationException e) {
			new ToolsException("103", e);
			}		
			
	}
	
		
   /**
    * Returns false when another row (index other than itemIndex) has the same API name and the
    * same namespace. Example: two rows for the same API with namespace "Order" make the second one
    * fail. A row never conflicts with itself. On a clash the status line is set here as well as by
    * the caller. output true compares the output namespaces instead of the input ones.
    */
   private boolean checkForDuplicateNamespaces(int itemIndex,String namespace,String apiServiceName,boolean output) {
	   // The field is pointed at the live scratch-area list, so a namespace just written by a
	   // focus listener is part of the comparison; an empty or single-entry list always passes.
	   listofhelperObjects = screenData
		.getScratchArea().getCommandEntries();
	   int sizeOfList=listofhelperObjects.size();
	   for (int i=0;i<sizeOfList;i++) {
		 APIServiceNameHelper temphelper=(APIServiceNameHelper)listofhelperObjects.get(i);
		 // equals is called on the stored input namespace, so every command entry must have a
		 // non-null namespace; a stored output namespace may be null.
		 if (output ? namespace.equals(temphelper.getOutputNamespace()) : temphelper.getNamespace().equals(namespace))
			 if (i!=itemIndex)
			  if(temphelper.getAPIServicename().equals(apiServiceName)) {
				page.updateStatus("Namespace already exists for the same API.Choose a different namespace.");
				return false;	
			}
		}
		return true;
	}
	
/**
 * Method to create the Button on the configure action column from the list of commands
 */

	private void createButton(final int apiIndex,final String buttonID,
			final int itemIndex) {
		// Small button in column itemIndex of the row held in tableItem, 6 for input and 7 for
		// output; the editor does not grab the cell, so the button keeps its 20 pixel width.
		TableEditor edit = new TableEditor(tblApiList);
		edit.horizontalAlignment = SWT.LEFT;
		edit.grabHorizontal = false;
		edit.minimumWidth = 20;
		Button btnConfigureAction = new Button(tblApiList, SWT.RIGHT);
		(btnConfigureAction).setData("apiIndex", new Integer(apiIndex));
		controlArrayList.add(btnConfigureAction);
		edit.setEditor(btnConfigureAction, tableItem, itemIndex);
		btnConfigureAction.setText("...");
		if(itemIndex == 6)
			btnConfigureAction.setToolTipText(UieditorPlugin.getResourceString("ChooseInputNameSpace"));
		else if(itemIndex == 7)
				btnConfigureAction.setToolTipText(UieditorPlugin.getResourceString("ChooseOutputNameSpace"));
		btnConfigureAction.setAlignment(SWT.LEFT);
		btnConfigureAction.setSize(20, 15);
		btnConfigureAction.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				try {
					YDEDialog dialog = new YDEDialog(parent.getShell());
					// The row index comes from the clicked button, not from the loop. The title
					// follows column and buttonID: 6 with "1" gives the action-input title, 6 with
					// "2" the init-input title, and 7 gives the output titles the same way.
					ConfigureReferenceActionPanel panel = new ConfigureReferenceActionPanel(
							dialog.getShell(), SWT.NONE, screenData,
							((Integer) event.widget.getData("apiIndex"))
									.intValue(), buttonID,itemIndex,page);
							if(itemIndex == 6){
								if(buttonID.equals("1")){
				dialog.open(UieditorPlugin.getResourceString("ConfigureActionAPIForInput"),
						UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID,
								"/icons/binding.gif").createImage(true), panel,
						700, 700);
									}
								else if (buttonID.equals("2")){
									dialog.open(UieditorPlugin.getResourceString("ConfigureInitAPIForInput"),
											UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID,
													"/icons/binding.gif").createImage(true), panel,
											700, 700);
								}
							}
							else if(itemIndex == 7){
								if(buttonID.equals("1")){
									dialog.open(UieditorPlugin.getResourceString("ConfigureActionAPIForOutput"),
											UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID,
													"/icons/binding.gif").createImage(true), panel,
											700, 700);
												}
								else if (buttonID.equals("2")){
									dialog.open(UieditorPlugin.getResourceString("ConfigureInitAPIForOutput"),
											UieditorPlugin.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID,
													"/icons/binding.gif").createImage(true), panel,
											700, 700);
								}
							}
				 // After the dialog returns the output configuration may have changed, so the
				 // configure-output status is worked out again.
				 selectedAPIInputOutputListEmpty();
				} catch (Exception e) {
					YDEUtils.log(e);
				}
			}
		});
	}

	
	
	/**
	 * Remove the API from the table
	 */
	private void removeAPI() {
		// The table's selection index doubles as the scratch-area index, which holds because rows
		// are built in list order. The entry leaves the list before removeConfigureActionColumn
		// inspects what remains; with nothing selected nothing happens.
		int selectionIndex = tblApiList.getSelectionIndex();
		if (selectionIndex >= 0) {
			removeCommandNameFromCommandEntriesList(selectionIndex);
			removeConfigureActionColumn();
			tblApiList.remove(selectionIndex);
			// isAPIListEmpty counts table rows, so it runs after the row is gone.
			isAPIListEmpty();
		}
	}
	
	/**
	 * Remove the referenced API from any of the child elements
	 */
	private void removeAPIFromChilds(String removedEntry){
		// Starts the recursive removal at each top-level child of the details screen root.
		YRCRootContainer root = screenData.getDetailsScreenData().getRoot();
		List childList = root.getChildren();
		ListIterator li = childList.listIterator();
		while (li.hasNext()){
			removeAPIFromChild(li.next(), removedEntry);
		}
	}
	
	/**
	 * Method removes the removedEntry(api from the scratch area) and traverses all it's child and deletes this api(removedEntry) from all of its child. If any of the 
	 * child had this api then have to remove it.
	 **/
	private void removeAPIFromChild(Object obj, String removedEntry){
		// Composites drop the identifier from their API list and loop conditions, and simple
		// composites pass it on to their children. Cloned inner panels only lose the list entry;
		// any other object is ignored.
		if (obj instanceof YRCComposite){
			YRCComposite composite = (YRCComposite) obj;
			composite.getListOfAPIs().remove(removedEntry);
			composite.removeConditionForLoopAPI(removedEntry);
			if (obj instanceof YRCSimpleComposite){
				List childList = ((YRCRootContainer) obj).getChildren();
				ListIterator li = childList.listIterator();
				while (li.hasNext())
					removeAPIFromChild(li.next(), removedEntry);
			}
		} else if (obj instanceof ClonedInnerPanels){
			ClonedInnerPanels cInnerpanle = (ClonedInnerPanels) obj;
			cInnerpanle.getListOfAPIs().remove(removedEntry);
		}
	}



	private void removeCommandNameFromCommandEntriesList(int selectionIndex) {
		listofhelperObjects = screenData.getScratchArea().getCommandEntries();
		// List.remove throws for an index outside the list, so the caller passes only a valid
		// selection.
		APIServiceNameHelper api = (APIServiceNameHelper)listofhelperObjects.remove(selectionIndex);
		/**
		 * The api also has to be removed from the components of the details screen data
		 * that reference it.
		 */
		if (api!=null){
			// Other components refer to an API as service name, a dot and input namespace, for
			// example getItem.Order.
			String apiIdentifier = api.getAPIServicename()+"."+api.getNamespace();
			removeAPIFromChilds(apiIdentifier);
			List listOfHelperObjects = screenData.getListofJspAPIFormObjects();
			Iterator iter = listOfHelperObjects.iterator();
			while(iter.hasNext()) {
				JspApiYRCFormHelper tempHelper = (JspApiYRCFormHelper) iter.next();
				if (tempHelper.getApiName().equalsIgnoreCase(apiIdentifier)){ 
					// Only the first matching form helper is removed; returning straight away also
					// ends the iteration, which could not go on after the list was changed
					// directly.
					listOfHelperObjects.remove(tempHelper); // list objects are removed from the array list as well as from the 
					return;									// Details screen Data of JSP 
				}
			}	
		}
	}

	
	/**
	 * If no other command is present ask the configure action column to be
	 * removed
	 */
	private void removeConfigureActionColumn() {
		// Returns early while any remaining entry is ACTION or INIT, since those rows still have
		// configure buttons; only a list of REFERENCE entries, or an empty one, hides both
		// columns.
		Iterator itr = screenData.getScratchArea().getCommandEntries()
				.iterator();
		while (itr.hasNext()) {
			APIServiceNameHelper helper = (APIServiceNameHelper) itr.next();
			if (helper.getCallType().equalsIgnoreCase("ACTION")||(helper.getCallType().equalsIgnoreCase("INIT"))) {
				return;
			}
		}
		tblColConfigureActionForInput.setWidth(0);
		tblColConfigureActionForOutput.setWidth(0);
	}

	public void clearAPITable() {
		// Empties the table, hides the configure columns and disposes all cell controls. The
		// scratch-area list is not touched, so populateAPITable can bring the rows back.
		if (tblApiList != null) {
			tblApiList.removeAll();
			tblColConfigureActionForInput.setWidth(0);
			tblColConfigureActionForOutput.setWidth(0);
		}
		if (controlArrayList != null) {
			Iterator cmbArrayIterator = controlArrayList.iterator();
			while (cmbArrayIterator.hasNext()) {
				((Control) cmbArrayIterator.next()).dispose();
			}
			controlArrayList.clear();
			buttonList.clear();
		}
	}

	private void addAPI() {
		// For an Action entry the save API dialog is opened first, but only for the two JSP
		// templates; cancelling it drops the whole add. Then both names must be non-empty, the
		// configure columns are shown for Action or Init, the entry is appended, the table rebuilt
		// and the form reset.
		if (rbnAction.getSelection()&&screenData.getScratchArea().getCommandEntries()!=null) {
			// Ask for the save api configuration before adding an action api
			YDEDialog dialog = new YDEDialog(YDEUtils
					.getIDEShell());
			// The panel is created for other templates too, where it is never opened;
			// performFinish reads it only for the JSP details template.
			pnlConfigureParamForSaveApi = new ConfigureParamForSaveApi(
					dialog.getShell(), SWT.NONE);	
			if(screenData.getTemplateType().equals("JSP Search and List View") || 
					screenData.getTemplateType().equals("JSP Details View")){
				
				dialog.open("Save Api Configuration", null,
						pnlConfigureParamForSaveApi, 400, 300);
				
				if (!pnlConfigureParamForSaveApi.isButtonOKClicked()) {
					return;
				}
			}		
		}
		if (YDEUtils.isVoid(txtAPIService.getText())
				|| YDEUtils.isVoid(txtCommandName.getText())) {
			return;
		}		
		if ((rbnAction.getSelection() || rbnInit.getSelection())
				&& tblColConfigureActionForInput != null) {
			tblColConfigureActionForInput.setWidth(180);
			tblColConfigureActionForOutput.setWidth(180);
		}
		// This runs before the new row exists, so for the first entry it sets the empty message;
		// creating the new row's namespace editor then replaces the status.
		isAPIListEmpty();
		
		this.performFinish();
		populateAPITable();
		this.resetAPIPanel();
	}

	/**
	 * True when the table has no rows, which also puts the at-least-one-command message on the
	 * page; with rows it returns false and leaves the status alone.
	 */
	public boolean isAPIListEmpty() {
		boolean message=false;
		if (tblApiList.getItems().length == 0) {
			page.updateStatus("Atleast one command should be selected");
			return true;
		}
		else return message;
	}

	

}
