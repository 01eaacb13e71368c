/*
 * Loads a configuration XML document from a file or URL and mirrors its Location and Config
 * elements in a Locations, Location and Config object tree. Both are edited through a split panel:
 * a tree on the left and, on the right, a stack showing either a location form or a configuration
 * form above Apply and Clear buttons. Double-clicks, context-menu actions and the Delete and
 * Insert keys open, add or remove entries. Each change updates the DOM element and the model
 * object together, then calls editor.contentChanged() and refreshes the tree. The constructor
 * order matters: the model must exist before the tree viewer is built, and widgets before
 * listeners, tooltips and menus.
 */
package com.pelmevel.ide.uieditor.config.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.config.editors.ConfigEditor;
import com.pelmevel.ide.uieditor.config.model.Config;
import com.pelmevel.ide.uieditor.config.model.Location;
import com.pelmevel.ide.uieditor.config.model.Locations;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Panel used as a custom editor for the configuration XML file. It displays all
 * configuration details in a tree manner. To add new locations or configurations
 * or to remove the same, context menu has to be used.
 */
public class ConfigXMLEditorPanel extends Composite {
    private Composite mainComposite = null;

    private Composite detailsComposite = null;

    private Composite buttonsComposite = null;

    private Label lblName = null;

    private Button btnApply = null;

    private Button btnClear = null;

    private Text txtName = null;

    private Label lblProtocol = null;

    private Combo cmbProtocol = null;

    private Label lblBaseUrl = null;

    private Text txtBaseUrl = null;

    private Label lblPortNumber = null;

    private Text txtPortNumber = null;

    private Label lblApiUrl = null;

    private Text txtApiUrl = null;

    /**
     * Parsed once in populateConfigurations and then changed in place by every add, delete and
     * Apply; getConfigXMLDocument returns this same instance.
     */
    private Document configXMLDoc = null;

    private String configFilePath = null;

    private Button chkCompressionEnabled = null;

    /**
     * Receives contentChanged() after each edit and showError() from field validation, and
     * supplies the shell that the input dialogs open on.
     */
    private ConfigEditor editor = null;

    private SashForm sashForm = null;
	private Composite secondComposite;
	private Composite firstComposite;
	private Tree treeConfigEntries;
	/**
	 * Root of the model tree, filled in populateConfigurations and handed to the tree's content
	 * provider, so additions and removals on its lists appear after treeViewer.refresh().
	 */
	private Locations locations;
	private TreeViewer treeViewer;
	private Action addLocationAction;
	private Action deleteLocationAction;
	private Action editLocationAction;
	private Action addConfigAction;
	private Action deleteConfigAction;
	private Action editConfigAction;
	/**
	 * Switches the right-hand area between locationsComposite and secondComposite; callers set
	 * topControl and then call layout() on compositeWithStackLayout so the change is shown.
	 */
	private StackLayout stackLayout;
	private Composite compositeWithStackLayout;
	private Composite locationsComposite;
	private Label lblLocationID;
	private Text txtLocationID;
	private Label lblProxyServer;
	private Text txtProxyServer;
	private Label lblProxyPort;
	private Text txtProxyPort;
	private Label lblUpdateType;
	private Combo cmbUpdateType;
	private Composite secondChildComposite;
	/**
	 * Targets of Apply. Opening a config does not reset selectedLocation, nor the reverse, so both
	 * can be set at once and Apply then writes both forms; Clear sets both to null.
	 */
	private Location selectedLocation = null;
	private Config selectedConfig = null;
	private Label lblDefaultApiUrl;
	private Text txtDefaultApiUrl;

	/**
	 * Constructor which takes parent composite, style, configfile path and the
	 * ConfigEditor class object.
	 */
    public ConfigXMLEditorPanel(Composite parent, int style, String configFilePath, ConfigEditor editor) {
        super(parent, style);
        this.configFilePath = configFilePath;
        this.editor = editor;
        // populateConfigurations runs before initialize because createTreeViewer passes the
        // locations field to the content provider; every step after initialize works on widgets
        // that initialize creates.
        populateConfigurations();
        initialize();
        setTreeView();
        addTreeListeners();
        addButtonListeners();
        addTextListeners();
        addToolTipTexts();
        addToolTipToContainers();
        makeActions();
        hookContextMenu();
    }

    /**
	 * Adding the tree listeners which performs edits and creates new locations
	 * and new configurations.
	 */
	private void addTreeListeners() {
		
		// A double-clicked Config opens the configuration form and a Location opens the location
		// form; double-clicking the Locations root does nothing.
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent event)
			{
				if (event.getSelection() instanceof IStructuredSelection)
				{
					IStructuredSelection selection= (IStructuredSelection)event.getSelection();
					Object obj=selection.getFirstElement();
					if (obj instanceof Config)
					{
						handleConfigSelection(obj);
					}
					else if (obj instanceof Location)
					{
						handleLocationSelection(obj);
					}
				}
			}

		});
		// SWT.DEL is a character constant and SWT.INSERT a key code, so each is compared with the
		// matching event field; both reuse the same selection-type dispatch as the context menu.
		treeViewer.getTree().addKeyListener(new KeyAdapter() {
			
			public void keyPressed(KeyEvent ke) {
				if (ke.character==SWT.DEL)
				{
					performOnDelete();
				}
				if(ke.keyCode ==  SWT.INSERT)
				{				
					performCreate();		
				}		
			}
		});		
	}
    
    /**
	 * Create a new location or configuration based on the hierarchy of the
	 * selected element.
	 */
    private void performCreate()
    {
    	// Insert on the root adds a location and on a location adds a configuration; on a config,
    	// or with nothing selected (getFirstElement() gives null), no instanceof test passes and
    	// nothing happens.
    	IStructuredSelection selection=(IStructuredSelection)treeViewer.getSelection();
		Object obj=selection.getFirstElement();
		if (obj instanceof Locations)
		{
			createNewLocation(obj);
		}
		else if (obj instanceof Location)
		{
			createNewConfiguration(obj);
		}
    }
    
    /**
	 * Delete a location or configuration based on the hierarchy of the selected
	 * element.
	 */
    private void performOnDelete()
    {
    	// Only the first selected element is deleted; pressing Delete on the root does nothing.
    	IStructuredSelection selection=(IStructuredSelection)treeViewer.getSelection();
		Object obj=selection.getFirstElement();
		if (obj instanceof Location)
		{
			deleteLocation(obj);
		}
		else if (obj instanceof Config)
		{
			deleteConfig(obj);
		}
    }
    
    /**
	 * Creates a menuManager and fills the contents depending on the hierarchy
	 * of the selected element.
	 */
    private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The menu is emptied before every showing, so menuAboutToShow rebuilds it from the
		// current selection: the root offers add location, a location offers add config, edit and
		// delete, and a config offers edit and delete.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				IStructuredSelection selection=(IStructuredSelection)treeViewer.getSelection();
				Object obj=selection.getFirstElement();
				if (obj instanceof Locations)
				{
					fillLocationsMenu(manager);
				}
				else if (obj instanceof Location)
				{
					fillLocationMenu(manager);
				}
				else if (obj instanceof Config)
				{
					fillConfigMenu(manager);
				}
			}
		});
		Menu menu = menuMgr.createContextMenu(treeViewer.getControl());
		treeViewer.getControl().setMenu(menu);
	}

    /**
	 * Fills the menu for a top level element in the hierarchy.
	 */
	private void fillLocationsMenu(IMenuManager manager) {
		manager.add(addLocationAction);
	}
	
	/**
	 * Fills the menu for a medium level element in the hierarchy.
	 */
	private void fillLocationMenu(IMenuManager manager)
	{
		manager.add(addConfigAction);
		// Separators split the add, edit and delete items into visual groups.
		manager.add(new Separator("additions"));
		manager.add(editLocationAction);
		manager.add(new Separator("additions"));
		manager.add(deleteLocationAction);
	}
	
	/**
	 * Fills the menu for a bottom level element in the hierarchy.
	 */
	private void fillConfigMenu(IMenuManager manager)
	{
		manager.add(editConfigAction);
		manager.add(new Separator("additions"));
		manager.add(deleteConfigAction);
	}
    
	/**
	 * Creates action classes
	 */
	private void makeActions()
	{
		// Each prepare method stores an Action in a field that the fill*Menu methods add; each
		// action reads the tree selection when it runs, not when it is built.
		prepareEditConfigAction();
		prepareAddConfigAction();
		prepareDeleteConfigAction();
		prepareAddLocationAction();
		prepareDeleteLocationAction();
		prepareEditLocationAction();
	}
	
	/**
	 * making actions for performing edit operation of configuration.
	 */
	private void prepareEditConfigAction() {

		editConfigAction = new Action() {
			public void run() {
				// The menu offers this action only when a Config was the first selected element,
				// so the cast in handleConfigSelection receives a Config.
				IStructuredSelection selection=(IStructuredSelection)treeViewer.getSelection();
				Object obj=selection.getFirstElement();
				handleConfigSelection(obj);
			}
		};	
		editConfigAction.setText(UieditorPlugin.getResourceString("EditConfiguration"));
		editConfigAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_OBJS_INFO_TSK"));
	}

	/**
	 * handle editing of a selected configuration.
	 */
	private void handleConfigSelection(Object obj) {
		// The stack must be laid out again after topControl changes, or the previously shown form
		// stays visible.
		stackLayout.topControl=secondComposite;
		compositeWithStackLayout.layout();		
		selectedConfig=(Config)obj;
		// Fields are cleared before filling; the int port is shown via String.valueOf, so 8080
		// appears as "8080".
		clearConfigFields();
		txtName.setText(selectedConfig.getName());
		txtApiUrl.setText(selectedConfig.getApiURL());
		txtDefaultApiUrl.setText(selectedConfig.getDefaultApiUrl());
		cmbProtocol.setText(selectedConfig.getProtocol());
		txtBaseUrl.setText(selectedConfig.getBaseURL());
		txtPortNumber.setText(String.valueOf(selectedConfig.getPortNumber()));
		chkCompressionEnabled.setSelection(selectedConfig.isCompressionEnabled());
		
	}

	/**
	 * making actions to perform add operation for configuration.
	 */
	private void prepareAddConfigAction()
	{
		addConfigAction=new Action(){
			public void run() {
				IStructuredSelection selection=(IStructuredSelection)treeViewer.getSelection();
				Object obj=selection.getFirstElement();
				createNewConfiguration(obj);
			}
		};
		addConfigAction.setText(UieditorPlugin.getResourceString("AddNewConfiguration"));
		addConfigAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_OBJS_INFO_TSK"));
		
	}

	/**
	 * handle add operation of a new configuration.
	 */
	private void createNewConfiguration(Object obj) {
		// The dialog blocks until closed, and getValue() is null after Cancel. If the name is new
		// and not empty, the element and model object are added at once, and the form opens on the
		// new entry for further editing.
		InputDialog dlg=new InputDialog(editor.getSite().getShell(),UieditorPlugin.getResourceString("EnterNewConfiguration"),UieditorPlugin.getResourceString("EnterNewConfigurationName"),"",null);
		dlg.open();
		String val=dlg.getValue();
		// A name equal to one of this location's configs returns without any message; the
		// comparison is case-sensitive, so "Dev" and "dev" can both exist.
		if (checkConfigAlreadyExists(obj,val))
			return;
		if (!YDEUtils.isVoid(val)) {
			selectedConfig=addConfigElement(obj,val);
			clearConfigFields();
			stackLayout.topControl=secondComposite;
			compositeWithStackLayout.layout();		
			txtName.setText(val);
			// These form defaults match the Protocol and PortNumber attributes that
			// createConfigElement wrote, so an Apply without edits keeps them.
			cmbProtocol.setText("http");
			txtPortNumber.setText("80");
			editor.contentChanged();
			treeViewer.refresh();
		}
	}
	
	/*
	 * Clears the configuration fields.
	 */
	private void clearConfigFields()
	{
		// setText fires the modify listeners, and empty base URL and port text both pass
		// validation, so clearing also re-enables Apply and clears the shown error.
		txtDefaultApiUrl.setText("");
		txtApiUrl.setText("");
		txtBaseUrl.setText("");
		txtPortNumber.setText("");
		txtName.setText("");
		cmbProtocol.setText("");
		chkCompressionEnabled.setSelection(false);
	}
	
	/**
	 * Add new configuration to a location.
	 */
	private Config addConfigElement(Object obj,String val)
	{
		// The DOM Location is found by matching its id attribute to the model's id, and the first
		// match is used. If none matches, appending to null throws, the catch prints it and null
		// is returned, with the model left unchanged.
		Location location=(Location)obj;
		Element configEle=createConfigElement(val);
		try
		{
			Element locationEle = null;
			NodeList nodeList=configXMLDoc.getElementsByTagName("Location");
			for (int i = 0; i < nodeList.getLength(); i++) {
				if(((Element)nodeList.item(i)).getAttribute("id").equals(location.getId()))
				{
					locationEle=(Element)nodeList.item(i);
					break;
				}
			}
			locationEle.appendChild(configEle);
			// getConfigFromElement reads back the defaults just written, so the new Config has
			// protocol http, port 80 and compression off.
			Config config=getConfigFromElement(configEle,location);
			config.setPortNumber(80);
			location.getChildConfigsList().add(config);
			return config;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Creates a configuration element.
	 */
	private Element createConfigElement(String val) {
		// Starts with empty URLs, CompressionEnabled "N", protocol http and port "80", which
		// getConfigFromElement reads as compression off and port 80.
		Element configEle= configXMLDoc.createElement("Config");		
		configEle.setAttribute("Name", val);
		configEle.setAttribute("ApiUrl", "");
		configEle.setAttribute("BaseUrl", "");
		configEle.setAttribute("DefaultApiUrl", "");
		configEle.setAttribute("CompressionEnabled", "N");
		configEle.setAttribute("Protocol", "http");
		configEle.setAttribute("PortNumber", "80");
		return configEle;
	}

	/**
	 * checks if a configuration exists already.
	 */
	private boolean checkConfigAlreadyExists(Object obj,String val) {
		// Checks the model list of the given location, not the DOM; the comparison is exact, so a
		// null val from a cancelled dialog matches nothing and reaches the empty check in the
		// caller.
		Location location=(Location)obj;
		List list=location.getChildConfigsList();
		for (int i=0;i<list.size();i++)
		{
			Config config=(Config)list.get(i);
			if (config.getName().equals(val))
				return true;
		}
		return false;
	}

	/**
	 * making actions to perform deleting of a configuration.
	 */
	private void prepareDeleteConfigAction() {
		
		deleteConfigAction=new Action()
		{
			public void run() {
				IStructuredSelection selection=(IStructuredSelection)treeViewer.getSelection();
				Object obj=selection.getFirstElement();
				deleteConfig(obj);
			}
		};
		deleteConfigAction.setText(UieditorPlugin.getResourceString("DeleteConfiguration"));
		deleteConfigAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_OBJS_INFO_TSK"));
	}

	/**
	 * deleting a configuration.
	 */
	private void deleteConfig(Object obj) {
		// The element is found in two steps: the parent Location by id, then the first Config
		// element beneath it whose Name equals the model's name. The DOM node and the model entry
		// are both removed so the two stay in step.
		Config config=(Config)obj;
		NodeList nodeList=configXMLDoc.getElementsByTagName("Location");
		Element locationEle=null;
		for(int i=0;i<nodeList.getLength();i++)
		{
			if(((Element)nodeList.item(i)).getAttribute("id").equals(config.getParent().getId()))	
			{
				locationEle=(Element)nodeList.item(i);	
				break;
			}
		}
		nodeList=locationEle.getElementsByTagName("Config");	
		Element configEle=null;
		for (int i=0;i<nodeList.getLength();i++)
		{
			if (((Element)nodeList.item(i)).getAttribute("Name").equals(config.getName()))
			{	
				configEle=(Element)nodeList.item(i);	
				break;
			}
		}
		configEle.getParentNode().removeChild(configEle);
		config.getParent().getChildConfigsList().remove(config);
		editor.contentChanged();
		treeViewer.refresh();		
	}

	/**
	 * making actions to perform adding of a location.
	 */
	private void prepareAddLocationAction() {

		addLocationAction=new Action()
		{
			public void run()
			{
				IStructuredSelection selection=(IStructuredSelection)treeViewer.getSelection();
				Object obj=selection.getFirstElement();
				createNewLocation(obj);
			}
		};
		addLocationAction.setText(UieditorPlugin.getResourceString("AddNewLocation"));
		addLocationAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_OBJS_INFO_TSK"));
	}

	/**
	 * adding a new location.
	 */

	private void createNewLocation(Object obj) {
		// Location ids are checked against every location in the model; an existing id returns
		// without a message. A new location opens its form with proxy port 80, matching the
		// attribute written by addLocationElement.
		InputDialog dlg=new InputDialog(editor.getSite().getShell(),UieditorPlugin.getResourceString("EnterNewLocation"),UieditorPlugin.getResourceString("EnterNewLocationId"),"",null);
		dlg.open();
		String val=dlg.getValue();
		if (checkLocationAlreadyExists(val))
			return;
		if (!YDEUtils.isVoid(val)) {
			selectedLocation=addLocationElement(obj,val);
			clearLocationFields();
			stackLayout.topControl=locationsComposite;
			compositeWithStackLayout.layout();			
			txtLocationID.setText(val);
			txtProxyPort.setText("80");
			editor.contentChanged();
			treeViewer.refresh();
		}
	}
	
	/*
	 * Clears the location fields.
	 */
	private void clearLocationFields()
	{
		// Emptying the proxy port fires its modify listener, which accepts empty text and
		// re-enables Apply.
		txtLocationID.setText("");
		txtProxyPort.setText("");
		txtProxyServer.setText("");
		cmbUpdateType.setText("");
	}

	/**
	 * method used to add a location element.
	 */
	private Location addLocationElement(Object obj, String val) {
		// The new element is appended directly under the document root, after its existing
		// children. The model location gets an empty child list so addConfigElement can add to it
		// at once; loaded locations get theirs from getConfigList.
		Locations locations=(Locations)obj;
		Element locationEle= configXMLDoc.createElement("Location");
		locationEle.setAttribute("id", val);
		locationEle.setAttribute("proxyPort", "80");
		locationEle.setAttribute("proxyServer", "");
		locationEle.setAttribute("updateType", "");
		configXMLDoc.getDocumentElement().appendChild(locationEle);
		Location location=getLocationFromLocationElement(locationEle,locations);
		location.setChildConfigsList(new ArrayList<Config>());
		locations.getLocationsList().add(location);
		return location;
	}
	
	/**
	 * checks whether a location already exists.
	 */
	private boolean checkLocationAlreadyExists(String val) {
		// Reads the locations field rather than the selected root element.
		List list=locations.getLocationsList();
		for (int i=0;i<list.size();i++)
		{
			Location location=(Location)list.get(i);
			if (location.getId().equals(val))
				return true;
		}
		return false;
	}

	/**
	 * making actions to perform delete operation of location.
	 */
	private void prepareDeleteLocationAction() {
		
		deleteLocationAction=new Action()
		{
			public void run()
			{
				IStructuredSelection selection=(IStructuredSelection)treeViewer.getSelection();
				Object obj=selection.getFirstElement();
				deleteLocation(obj);
			}
		};
		deleteLocationAction.setText(UieditorPlugin.getResourceString("DeleteLocation"));
		deleteLocationAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_OBJS_INFO_TSK"));
	}

	/**
	 * delete a location from the tree.
	 */
	private void deleteLocation(Object obj) {
		// This loop has no break, so if several Location elements share the id, the last one is
		// removed. Removing the element also drops its Config children from the DOM, and removing
		// the model Location drops its child list.
		Location location=(Location)obj;
		Element locationEle=null;
		NodeList nodeList=configXMLDoc.getElementsByTagName("Location");
		for(int i=0;i<nodeList.getLength();i++)
		{
			if(((Element)nodeList.item(i)).getAttribute("id").equals(location.getId())) 
			{
				locationEle=(Element)nodeList.item(i);
			}
		}
		locationEle.getParentNode().removeChild(locationEle);
		locations.getLocationsList().remove(location);
		editor.contentChanged();
		treeViewer.refresh();
	}

	/**
	 * making actions that handles editing of a location.
	 */
	private void prepareEditLocationAction() {
		
		editLocationAction=new Action(){
			public void run() {			
				IStructuredSelection selection=(IStructuredSelection)treeViewer.getSelection();
				Object obj=selection.getFirstElement();
				handleLocationSelection(obj);
			}
		};
		editLocationAction.setText(UieditorPlugin.getResourceString("EditLocation"));
		editLocationAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor("IMG_OBJS_INFO_TSK"));
	}

	/**
	 * handles the selection of location by displaying the location on a stack
	 * layout.
	 */
	private void handleLocationSelection(Object obj) {
		// The int proxy port is shown as text, so 3128 appears as "3128"; setting it fires the
		// port validator.
		stackLayout.topControl=locationsComposite;
		compositeWithStackLayout.layout();		
		selectedLocation=(Location)obj;
		clearLocationFields();
		txtLocationID.setText(selectedLocation.getId());		
		txtProxyPort.setText(String.valueOf(selectedLocation.getProxyPort()));
		txtProxyServer.setText(selectedLocation.getProxyServer());	
		cmbUpdateType.setText(selectedLocation.getUpdateType());
	}
	
	/**
	 * sets the input of the tree viewer.
	 */

	private void setTreeView() {

		try {
			// Setting an input makes the viewer ask its content provider for elements; that
			// provider was given the locations model when it was created. Errors are only logged,
			// so the panel still opens.
			treeViewer.setInput("");
		}
		catch(Exception ex)
		{
			YDEUtils.log(ex);
		}
	}
	
	/**
	 * initialize the locations and configurations as objects
	 */
	private void populateConfigurations() {
		// getElementsByTagName searches the whole document, so Location elements at any depth are
		// found in document order, which becomes the tree order. If loading fails, locations stays
		// null; if a later parse fails, the list is never set on it. The exception is only printed
		// in both cases.
		try {
			configXMLDoc = YDEXmlUtils.createFromFileOrUrl(configFilePath);
			List list=new ArrayList();
			 locations=new Locations("Locations");
			NodeList locationsList = configXMLDoc.getElementsByTagName("Location");
			for (int i = 0; i < locationsList.getLength(); i++) {
				Element locationEle = (Element) locationsList.item(i);
				Location location=getLocationFromLocationElement(locationEle,locations);				
				List configList=getConfigList(locationEle,location);
				location.setChildConfigsList(configList);
				list.add(location);				
			}
			locations.setLocationsList(list);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * creates a location object based on the attributes of a location element.
	 */
	private Location getLocationFromLocationElement(Element locationEle,Locations parentLocations) {
		// Missing attributes read as empty strings under DOM rules. An empty proxyPort becomes 80,
		// while text such as "80a" throws NumberFormatException up to the caller.
		String locationId=locationEle.getAttribute("id");
		String proxyServer=locationEle.getAttribute("proxyServer");
		String proxyPort=locationEle.getAttribute("proxyPort");
		int proxyPortNumber=80;
		if (!YDEUtils.isVoid(proxyPort))
		{
			proxyPortNumber= Integer.parseInt(proxyPort);
		}
		String updateType=locationEle.getAttribute("updateType");	
		Location location=new Location(locationId,proxyServer,proxyPortNumber,updateType,locations);
		return location;
	}

	/**
	 * gets all configuration for a location.
	 */
	private List getConfigList(Element locationEle,Location location) {
		
		List list=new ArrayList();
		// Called on the Location element, so Config elements at any depth beneath it are
		// collected, in document order.
		NodeList configList=locationEle.getElementsByTagName("Config");
		for (int i=0;i<configList.getLength();i++)
		{
			Element configEle=(Element)configList.item(i);
			Config config=getConfigFromElement(configEle,location);
			list.add(config);
		}
		return list;
	}
	
	/**
	 * creates a configuration object based on the attributes of a config element.
	 */
	private Config getConfigFromElement(Element configEle,Location location) {
		// An empty PortNumber becomes 80, and non-numeric text throws to the caller.
		// CompressionEnabled is true only for "y" or "Y"; "N", "yes" or an empty attribute give
		// false. Login through browser is always passed as false.
		String configName = configEle.getAttribute("Name");
		String protocol = configEle.getAttribute("Protocol");
		String baseUrl = configEle.getAttribute("BaseUrl");
		String portNumberString = configEle.getAttribute("PortNumber");
		int portNumber=80;
		if (!YDEUtils.isVoid(portNumberString))
		{
			portNumber = Integer.parseInt(configEle.getAttribute("PortNumber"));
		}
		String apiUrl = configEle.getAttribute("ApiUrl");
		String defaultApiUrl = configEle.getAttribute("DefaultApiUrl");
		String compressionEnabled = configEle.getAttribute("CompressionEnabled");	
		boolean isCompressionEnabled=false;
		boolean isLoginThroughBrowser=false;
		if(compressionEnabled.toLowerCase().equals("y"))
			isCompressionEnabled=true;
		Config config = new Config(apiUrl, defaultApiUrl, baseUrl, isCompressionEnabled, isLoginThroughBrowser, configName, location, portNumber,protocol);
		return config;
	}

	/**
	 * adds tooltip for the containers.
	 */
	private void addToolTipToContainers() {
		// Every container shares one tooltip, so hovering empty space anywhere in the panel shows
		// it; this must run after initialize, which creates each composite.
		this.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		mainComposite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		detailsComposite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		buttonsComposite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		sashForm.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		compositeWithStackLayout.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		secondChildComposite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		secondComposite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		locationsComposite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		firstComposite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));

	}

	/**
	 * adds tooltip for a few controls.
	 */
	private void addToolTipTexts() {
		// Only the configuration form's fields and the two buttons get their own tooltips; the
		// location fields have none.
		txtApiUrl.setToolTipText(UieditorPlugin.getResourceString("APIUrlToolTip"));
		txtBaseUrl.setToolTipText(UieditorPlugin.getResourceString("BaseUrlToolTip"));
		txtPortNumber.setToolTipText(UieditorPlugin.getResourceString("PortNumberToolTip"));
		cmbProtocol.setToolTipText(UieditorPlugin.getResourceString("ProtocolToolTip"));
		txtName.setToolTipText(UieditorPlugin.getResourceString("NameToolTip"));
		btnApply.setToolTipText(UieditorPlugin.getResourceString("ApplyToolTip"));
		btnClear.setToolTipText(UieditorPlugin.getResourceString("ClearToolTip"));

	}

	/**
	 * returns the contents of configuration file as a Document (XML) object.
	 */
	public Document getConfigXMLDocument() {
	    // Returns the live document with all edits made so far, including those not yet saved by
	    // the editor.
	    return configXMLDoc;
	}

	/**
	 * adds listeners for text fields in this panel.
	 */
   
    private void addTextListeners() {
    	
        // The base URL must be a bare host name: any ':', '?' or '/' marks it invalid. "myhost"
        // passes, while "myhost:8080" or "myhost/api" disables Apply and shows the error. Empty
        // text is accepted.
        txtBaseUrl.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                String url = txtBaseUrl.getText();
                if(!YDEUtils.isVoid(url))
                {  
                    if (url.indexOf(":") != -1 || url.indexOf("?") != -1 || url.indexOf("/") != -1) {
                    	performOnError("InvalidBaseURL");
                        return;
                    }
                } 
            	performIfValid();
            }
        });
        // Each port field only has to parse as an int; empty text is accepted and is later stored
        // as 80.
        txtPortNumber.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if (isPortValid(txtPortNumber, "InvalidPortNumber"))
                    performIfValid();
            }
        });
        txtProxyPort.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if (isPortValid(txtProxyPort, "InvalidProxyPortNumber"))
                    performIfValid();
            }
        });
    }
    
    /*
     * Shows the corresponding error message in case of an error occurrence.
     */
    private void performOnError(String errorMessage)
    {
    	// The message is looked up by key, so callers pass resource keys such as
    	// "InvalidPortNumber", not display text.
    	btnApply.setEnabled(false);
    	editor.showError(UieditorPlugin.getResourceString(errorMessage));
    }
    
    /*
     * Shows the error message and returns false when the port field holds text that is no number.
     */
    private boolean isPortValid(Text txtPort, String errorMessage)
    {
    	// "8080" and "" pass, while "80a" fails and disables Apply. A pass leaves the button
    	// alone, so each caller decides whether to re-enable it.
    	if (!YDEUtils.isVoid(txtPort.getText()))
    	{
    		try {
    			Integer.parseInt(txtPort.getText());
    		} catch (NumberFormatException ex) {
    			performOnError(errorMessage);
    			return false;
    		}
    	}
    	return true;
    }

    /*
     * Removes the error message displayed.
     */
    private void performIfValid()
    {
    	 btnApply.setEnabled(true);
         editor.showError(null);
    }

    /**
	 * adds listeners to buttons.
	 */
    private void addButtonListeners() {
    
        btnApply.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	// Another field's valid edit enables Apply again, so the ports are checked here too.
            	if (selectedLocation!=null && !isPortValid(txtProxyPort, "InvalidProxyPortNumber"))
            		return;
            	if (selectedConfig!=null)
            	{
            		if (!isPortValid(txtPortNumber, "InvalidPortNumber"))
            			return;
            		// A rename to a name already used in the same location is ignored, as it is for
            		// new configurations.
            		if (!txtName.getText().equals(selectedConfig.getName()) && checkConfigAlreadyExists(selectedConfig.getParent(), txtName.getText()))
            			return;
            	}
            	// The DOM is written before the model because the apply methods look up elements
            	// by the model's current id and name; updating the model first would leave a
            	// renamed entry unfindable.
            	if (selectedLocation!=null)
            	{
            		applyLocationChangesToXMLDocument(txtLocationID.getText());            	
            		addChangesToSelectedLocation();
            	}
            	// If the config belongs to the location just applied, its parent id and the DOM id
            	// were both changed to the same text, so the config lookup still matches.
            	if (selectedConfig!=null)
            	{
            		applyConfigChangesToXMLDocument(txtName.getText());            	
            		addChangesToSelectedConfig();
            	}
            	// These run even when neither selection is set, as after Clear.
            	editor.contentChanged();
            	treeViewer.refresh();
            }
        });
        btnClear.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Both forms and both selections are cleared, so a later Apply writes nothing; the
                // form last shown stays on top of the stack.
                clearFields();
                selectedConfig=null;
                selectedLocation=null;
            }
        });
    }

    /**
     * add the contents of primary fields to selected configuration object
     */
	private void addChangesToSelectedConfig() {
		// Apply has already checked that the port text parses. An empty port is stored as 80, the
		// same value written to the XML, so model and DOM agree.
		selectedConfig.setApiURL(txtApiUrl.getText());
		selectedConfig.setBaseURL(txtBaseUrl.getText());
		selectedConfig.setCompressionEnabled(chkCompressionEnabled.getSelection());
		selectedConfig.setDefaultApiUrl(txtDefaultApiUrl.getText());
		selectedConfig.setName(txtName.getText());
		selectedConfig.setProtocol(cmbProtocol.getText());
    	if (!YDEUtils.isVoid(txtPortNumber.getText()))
    		selectedConfig.setPortNumber(Integer.parseInt(txtPortNumber.getText()));
    	else
    		selectedConfig.setPortNumber(80);		
	}
	
	/**
     * add the contents of primary fields to selected location object
     */
	private void addChangesToSelectedLocation() {
		// The id is changed here, after the DOM update, because applyLocationChangesToXMLDocument
		// finds the element by the old id. An empty proxy port becomes 80, as in the XML.
		selectedLocation.setId(txtLocationID.getText());
		selectedLocation.setProxyServer(txtProxyServer.getText());
		selectedLocation.setUpdateType(cmbUpdateType.getText());
    	if (!YDEUtils.isVoid(txtProxyPort.getText()))
    		selectedLocation.setProxyPort(Integer.parseInt(txtProxyPort.getText()));
    	else
    		selectedLocation.setProxyPort(80);		
	}

	/**
	 * applies the changes in UI fields of a location to corresponding location
	 * element in XML document.
	 */
    private void applyLocationChangesToXMLDocument(String text) {
    	
    	try
    	{
    		// Looks up the element by the model's current id, so this must run before
    		// addChangesToSelectedLocation. If no element matches, the setAttribute call throws
    		// and is only logged, leaving the DOM as it was.
    		NodeList nodeList=configXMLDoc.getElementsByTagName("Location");
    		Element locationEle=null;
    		for(int i=0;i<nodeList.getLength();i++)
    		{
    			if(((Element)nodeList.item(i)).getAttribute("id").equals(selectedLocation.getId()))	
    			{
    				locationEle=(Element)nodeList.item(i);	
    				break;
    			}
    		}
    		locationEle.setAttribute("id",txtLocationID.getText());
    		locationEle.setAttribute("proxyServer", txtProxyServer.getText());
    		locationEle.setAttribute("updateType", cmbUpdateType.getText());
    		if (!YDEUtils.isVoid(txtProxyPort.getText()))
    		{
    			locationEle.setAttribute("proxyPort", txtProxyPort.getText());
    		}
    		else
    		{
    			locationEle.setAttribute("proxyPort", String.valueOf(80));
    		}
    	}
    	catch(Exception ex)
    	{
    		YDEUtils.log(ex);
    	}
	}
    
    /**
	 * applies the changes in UI fields of a configuration to corresponding
	 * configuration element in XML document.
	 */
	private void applyConfigChangesToXMLDocument(String text) {
		
    	try
    	{
    		// Uses the same two-step lookup as deleteConfig, keyed by the parent's id and the
    		// config's old name. Compression is written as "Y" or "N", the values
    		// getConfigFromElement reads back, and an empty port as "80".
    		NodeList nodeList=configXMLDoc.getElementsByTagName("Location");
    		Element locationEle=null;
    		for(int i=0;i<nodeList.getLength();i++)
    		{
    			if(((Element)nodeList.item(i)).getAttribute("id").equals(selectedConfig.getParent().getId()))	
    			{
    				locationEle=(Element)nodeList.item(i);	
    				break;
    			}
    		}
    		nodeList=locationEle.getElementsByTagName("Config");	
    		Element configEle=null;
			for (int i=0;i<nodeList.getLength();i++)
			{
				if (((Element)nodeList.item(i)).getAttribute("Name").equals(selectedConfig.getName()))
				{	
					configEle=(Element)nodeList.item(i);	
					break;
				}
			}
			configEle.setAttribute("Name", txtName.getText());
			configEle.setAttribute("Protocol", cmbProtocol.getText());
			configEle.setAttribute("BaseUrl", txtBaseUrl.getText());
			configEle.setAttribute("ApiUrl", txtApiUrl.getText());
			configEle.setAttribute("DefaultApiUrl", txtDefaultApiUrl.getText());
			if(chkCompressionEnabled.getSelection())
				configEle.setAttribute("CompressionEnabled", "Y");
			else
				configEle.setAttribute("CompressionEnabled", "N");
			if (!YDEUtils.isVoid(txtPortNumber.getText()))
			{
				configEle.setAttribute("PortNumber", txtPortNumber.getText());
			}
			else
			{
				configEle.setAttribute("PortNumber", String.valueOf(80));
			}
		}
		catch(Exception ex)
    		{
    			YDEUtils.log(ex);
    		}
		
	}

	/**
	 * clears all fields in this panel.
	 */
	
	private void clearFields() {
        clearLocationFields();
        clearConfigFields();
    }

	/**
	 * initialize method used to set layout and size of panel.
	 */
	
    private void initialize() {
    	// FillLayout makes mainComposite fill the panel; 320x227 is only an initial size that the
    	// parent's layout can change.
    	setLayout(new FillLayout());
    	createComposite();
        this.setSize(new Point(320, 227));
    }
    
    /**
	 * view layout for mainComposite.
	 */
    private void createComposite() {
    	mainComposite = new Composite(this, SWT.NONE);
    	mainComposite.setLayout(new FillLayout());
    	createSashForm();
    }
    
    /**
	 * widget layout for detailsComposite.
	 */
    private void createComposite2() {
    	// Builds a two-column grid of label and field rows: name, protocol, base URL, default API
    	// URL, port and API URL, then the compression checkbox spanning both columns. The config
    	// fields are created here, so anything that uses them must run after initialize.
    	GridData spanTwoData = new GridData();
    	spanTwoData.horizontalSpan = 2;
    	GridData compressionData = new GridData();
    	compressionData.horizontalSpan = 2;
    	GridData apiUrlData = new GridData();
    	apiUrlData.horizontalAlignment = GridData.FILL;
    	apiUrlData.verticalAlignment = GridData.CENTER;
    	apiUrlData.grabExcessHorizontalSpace = true;
    	GridData portNumberData = new GridData();
    	portNumberData.horizontalAlignment = GridData.FILL;
    	portNumberData.verticalAlignment = GridData.CENTER;
    	portNumberData.grabExcessHorizontalSpace = true;
    	GridData baseUrlData = new GridData();
    	baseUrlData.horizontalAlignment = GridData.FILL;
    	baseUrlData.verticalAlignment = GridData.CENTER;
    	baseUrlData.grabExcessHorizontalSpace = true;
    	GridData wideFieldData = new GridData();
    	wideFieldData.horizontalAlignment = GridData.FILL;
    	wideFieldData.verticalAlignment = GridData.CENTER;
    	wideFieldData.grabExcessHorizontalSpace = true;;
    	GridLayout detailsLayout = new GridLayout();
    	detailsLayout.numColumns = 2;
    	GridData nameData = new GridData();
    	nameData.horizontalAlignment = GridData.FILL;
    	nameData.verticalAlignment = GridData.CENTER;
    	nameData.grabExcessHorizontalSpace = true;;
    	
    	GridData detailsCompositeData = new GridData();
    	detailsCompositeData.horizontalAlignment = GridData.FILL;  
    	detailsCompositeData.verticalAlignment = GridData.FILL;
    	detailsCompositeData.grabExcessHorizontalSpace = true;
    	detailsCompositeData.grabExcessVerticalSpace = true;
    	detailsComposite = new Composite(secondComposite, SWT.NONE);
    	detailsComposite.setLayoutData(detailsCompositeData);
        detailsComposite.setLayout(detailsLayout);
        lblName = new Label(detailsComposite, SWT.NONE);
        lblName.setText(UieditorPlugin.getResourceString("Name"));
        txtName = new Text(detailsComposite, SWT.BORDER);
        txtName.setLayoutData(nameData);
        lblProtocol = new Label(detailsComposite, SWT.NONE);
        lblProtocol.setText(UieditorPlugin.getResourceString("Protocol"));
        createProtocolCombo(wideFieldData);
        lblBaseUrl = new Label(detailsComposite, SWT.NONE);
        lblBaseUrl.setText(UieditorPlugin.getResourceString("BaseUrl"));
        txtBaseUrl = new Text(detailsComposite, SWT.BORDER);
        txtBaseUrl.setLayoutData(baseUrlData);
        lblDefaultApiUrl = new Label(detailsComposite, SWT.NONE);
        lblDefaultApiUrl.setText(UieditorPlugin.getResourceString("DefaultApiUrl"));
        txtDefaultApiUrl = new Text(detailsComposite, SWT.BORDER);
        txtDefaultApiUrl.setLayoutData(wideFieldData);
        lblPortNumber = new Label(detailsComposite, SWT.NONE);
        lblPortNumber.setText(UieditorPlugin.getResourceString("PortNumber"));
        txtPortNumber = new Text(detailsComposite, SWT.BORDER);
        txtPortNumber.setLayoutData(portNumberData);
        lblApiUrl = new Label(detailsComposite, SWT.NONE);
        lblApiUrl.setText(UieditorPlugin.getResourceString("APIUrl"));
        txtApiUrl = new Text(detailsComposite, SWT.BORDER);
        txtApiUrl.setLayoutData(apiUrlData);
        chkCompressionEnabled = new Button(detailsComposite, SWT.CHECK);
        chkCompressionEnabled.setLayoutData(compressionData);
        chkCompressionEnabled.setText(UieditorPlugin.getResourceString("CompressionEnabled"));
    }
    
    /**
	 * widget layout for protocol combo widget.
	 */

	private void createProtocolCombo(GridData wideFieldData) {
		
		// Without the READ_ONLY style the combo is editable, so a protocol other than http or
		// https can be typed and is saved as typed.
		cmbProtocol = new Combo(detailsComposite, SWT.BORDER);
        cmbProtocol.setLayoutData(wideFieldData);
        cmbProtocol.add("http");
        cmbProtocol.add("https");

	}
    
    /**
	 * widget layout for buttonsComposite.
	 */

    private void createComposite3() {
    	// END alignment puts Apply and Clear at the right, below the stack, where they act on
    	// whichever form is shown.
    	GridData buttonsData = new GridData();
    	buttonsData.horizontalAlignment = GridData.END;
    	buttonsData.verticalAlignment = GridData.CENTER;
    	buttonsComposite = new Composite(secondChildComposite, SWT.NONE);
    	buttonsComposite.setLayout(new RowLayout());
    	buttonsComposite.setLayoutData(buttonsData);
        btnApply = new Button(buttonsComposite, SWT.NONE);
        btnApply.setText(UieditorPlugin.getResourceString("Apply"));
        btnClear = new Button(buttonsComposite, SWT.NONE);
        btnClear.setText(UieditorPlugin.getResourceString("Clear"));
    }

    /**
	 * widget layout of sashform.
	 */

    private void createSashForm() {
    	
    	// Both children must exist before setWeights, which takes one weight per child: 30 for the
    	// tree and 70 for the editor side.
    	sashForm = new SashForm(mainComposite, SWT.NONE);
    	GridLayout sashLayout = new GridLayout();
    	sashLayout.numColumns = 2;
    	sashLayout.marginHeight = 0;
    	sashLayout.marginWidth = 0;
    	sashForm.setLayout(sashLayout);
    	createFirstComposite();
    	createSecondChildComposite();
        sashForm.setWeights(new int[] { 30, 70 });
        
    }

    /**
	 * widget layout for secondChildComposite which contains composite with stack
	 * layout and the buttons composite.
	 */

    private void createSecondChildComposite() {
    	
    	secondChildComposite = new Composite(sashForm, SWT.NONE);
    	GridLayout childLayout = new GridLayout();
    	childLayout.numColumns = 1;
    	secondChildComposite.setLayout(childLayout);
    	createCompositeWithStackLayout();
    	createComposite3();  // buttons Composite
    	
    }

    
    /**
	 * widget layout for stackLayout.
	 */
    private void createCompositeWithStackLayout() {
    	// Both forms are children of this composite. Neither is the top control at first, so the
    	// right side stays blank until an entry is opened or created.
    	stackLayout = new StackLayout();
    	compositeWithStackLayout = new Composite(secondChildComposite, SWT.NONE);
    	compositeWithStackLayout.setLayout(stackLayout);
    	GridData stackData = new GridData();
    	stackData.horizontalAlignment = GridData.FILL;
    	stackData.verticalAlignment = GridData.FILL;
    	stackData.grabExcessHorizontalSpace = true;
    	stackData.grabExcessVerticalSpace = true;
    	compositeWithStackLayout.setLayoutData(stackData);
    	createLocationsComposite();
    	createSecondComposite();
	}
    
    

    /**
	 * widget layout for location composite.
	 */
    private void createLocationsComposite() {
    	GridData defaultData = new GridData();
    	defaultData.horizontalAlignment = GridData.FILL;
    	defaultData.verticalAlignment = GridData.CENTER;
    	defaultData.grabExcessHorizontalSpace = true;
    	GridData spanDataOne = new GridData();
    	spanDataOne.horizontalSpan = 2;
    	spanDataOne.horizontalAlignment = GridData.FILL;
    	spanDataOne.verticalAlignment = GridData.CENTER;
    	spanDataOne.grabExcessHorizontalSpace = true;
    	GridData spanDataTwo = new GridData();
    	spanDataTwo.horizontalSpan = 2;
    	spanDataTwo.horizontalAlignment = GridData.FILL;
    	spanDataTwo.verticalAlignment = GridData.CENTER;
    	spanDataTwo.grabExcessHorizontalSpace = true;
    	GridData spanDataThree = new GridData();
    	spanDataThree.horizontalSpan = 2;
    	spanDataThree.horizontalAlignment = GridData.FILL;
    	spanDataThree.verticalAlignment = GridData.CENTER;
    	spanDataThree.grabExcessHorizontalSpace = true;
    	GridData spanDataFour = new GridData();
    	spanDataFour.horizontalSpan = 2;
    	spanDataFour.horizontalAlignment = GridData.FILL;
    	spanDataFour.verticalAlignment = GridData.CENTER;
    	spanDataFour.grabExcessHorizontalSpace = true;
    	GridData textData = new GridData();    	
    	textData.horizontalSpan = 2;
    	textData.grabExcessHorizontalSpace = true;
    	textData.horizontalAlignment = GridData.FILL;
    	textData.verticalAlignment = GridData.CENTER;
    	GridLayout locationsLayout = new GridLayout();
    	// Three columns: each label takes one and each field spans the other two.
    	locationsLayout.numColumns = 3;
    	locationsComposite = new Composite(compositeWithStackLayout, SWT.NONE);
    	locationsComposite.setLayout(locationsLayout);
    	
    	lblLocationID = new Label(locationsComposite, SWT.NONE);
    	lblLocationID.setText(UieditorPlugin.getResourceString("Id"));
    	txtLocationID=new Text(locationsComposite, SWT.BORDER);
    	txtLocationID.setLayoutData(textData);
    	lblProxyServer = new Label(locationsComposite, SWT.NONE);
    	lblProxyServer.setText(UieditorPlugin.getResourceString("ProxyServer"));
    	txtProxyServer=new Text(locationsComposite, SWT.BORDER);
    	txtProxyServer.setLayoutData(textData);
    	lblProxyPort = new Label(locationsComposite, SWT.NONE);
    	lblProxyPort.setText(UieditorPlugin.getResourceString("ProxyPort"));
    	txtProxyPort=new Text(locationsComposite, SWT.BORDER);
    	txtProxyPort.setLayoutData(textData);
    	lblUpdateType = new Label(locationsComposite, SWT.NONE);
    	lblUpdateType.setText(UieditorPlugin.getResourceString("UpdateType"));
    	createComboType();
		}
    
    /**
	 * widget layout for combo type.
	 */

	private void createComboType() {
		GridData comboData=new GridData();
		comboData.horizontalAlignment = GridData.FILL;
		comboData.verticalAlignment = GridData.CENTER;
		comboData.grabExcessHorizontalSpace = true;
		comboData.horizontalSpan=2;		
		// Editable combo with pull and push as suggestions; whatever text it holds is stored by
		// Apply.
		cmbUpdateType= new Combo(locationsComposite, SWT.NONE);
		cmbUpdateType.add("pull");
		cmbUpdateType.add("push");
		cmbUpdateType.setLayoutData(comboData);				
	}
    
	/**
	 * widget layout for second composite.
	 */
    
    private void createSecondComposite() {
    	// Zero margins let detailsComposite use the whole stack area.
    	secondComposite = new Composite(compositeWithStackLayout, SWT.NONE);
    	GridLayout secondLayout = new GridLayout();
    	secondLayout.numColumns = 1;
    	secondLayout.marginHeight = 0;
    	secondLayout.marginWidth = 0;
    	
		secondComposite.setLayout(secondLayout);
		createComposite2();
    } 

    /**
	 * widget layout for first composite which is the view layout for the tree
	 */
    
    private void createFirstComposite() {
    	GridData firstData = new GridData();
    	firstData.horizontalAlignment = GridData.FILL;
    	firstData.verticalAlignment = GridData.FILL;
    	firstData.grabExcessHorizontalSpace = true;;
    	firstData.grabExcessVerticalSpace = true;
    	firstComposite = new Composite(sashForm, SWT.NONE);
    	FillLayout layout=new FillLayout();
    	firstComposite.setLayout(layout);
    	firstComposite.setLayoutData(firstData);
		createTree();
    }
    
    /**
	 * tree layout
	 */

	private void createTree() {
		
		// TreeViewer wraps this Tree instead of creating its own.
		treeConfigEntries =new Tree(firstComposite,SWT.BORDER);		
		createTreeViewer();
	}
	
    /**
	 * creation of tree viewer which contains the content provider and the label
	 * provider.
	 */
	private void createTreeViewer() {
        // The content provider gets the locations model that populateConfigurations built earlier;
        // the viewer shows nothing until setTreeView sets an input.
        treeViewer = new TreeViewer(treeConfigEntries);		
        treeViewer.setContentProvider(new ConfigTreeContentProvider(locations));
        treeViewer.setLabelProvider(new ConfigTreeLabelProvider());		
	}



}
