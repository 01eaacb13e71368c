/*
 * Builds and drives an SWT editor for the inner panels of a details screen: a tree of the layout
 * model on the left, and on the right a new-panel form, a list of cloned existing panels, and tabs
 * for actions, links, icons and parameters. Double-clicking a tree node sets current, points the
 * shared actionsList, linksList and iconsList fields at that node's lists, and rebuilds the
 * tables, so Add and Remove act on those lists. populateScreenData fills the header fields and
 * calls populateData, which parses the metadata XML into metaDataFile for content assist and ID
 * generation. Text-field listeners write edits straight into screenData or current.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.YRCComposite;
import com.pelmevel.ide.uieditor.details.model.YRCDetailsList;
import com.pelmevel.ide.uieditor.details.model.YRCForm;
import com.pelmevel.ide.uieditor.details.model.YRCRootContainer;
import com.pelmevel.ide.uieditor.details.model.YRCSimpleComposite;
import com.pelmevel.ide.uieditor.details.model.YRCSpecialPanel;
import com.pelmevel.ide.uieditor.details.wizards.CongifureInnerPanelWizardPage;
import com.pelmevel.ide.uieditor.details.wizards.NoteConfigurationWizardPage;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.Actions;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.ClonedInnerPanels;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.Icons;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.JSPMetadataFactory;
import com.pelmevel.ide.uieditor.searchlist.jsp.metadata.model.Links;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.IDEToolsContentAssistor;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.YDEXpathUtils;
import com.pelmevel.ide.uieditor.searchlist.ui.CommonFieldsForJSP;
import com.pelmevel.ide.uieditor.searchlist.wizards.ButtonConfigurationWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.ConfigureValuesForComboInputWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;
import com.pelmevel.ide.uieditor.searchlist.wizards.InputNamespaceComboWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.ListScreenWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchFieldsWizardPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>
 * The <code>ConfigureInnerPanelPanel</code> class deals with the configuration
 * of the Inner Panels of the selected Inner Panel's Composite while creating
 * the JSP Details View
 * </p>
 */

public class ConfigureInnerPanelPanel extends Composite {

	/**
	 * Holds the sash form that splits the layout tree from the editing area; created in
	 * createPnlApplicationID.
	 */
	private Composite pnlRoot = null;

	/**
	 * Left pane of the sash form; holds the layout tree.
	 */
	private Composite pnlTree = null;

	/**
	 * Control of the first tab (index 0) of tabFolder, holding the name, type, ID and JSP fields
	 * of a new inner panel and the entity key name group.
	 */
	private Composite pnlSetProperties = null;

	/**
	 * Header row above the sash form with entity name, application ID, suffix, view size and the
	 * two screen-level check boxes.
	 */
	private Composite pnlApplicationID = null;

	private Label lblApplicationID = null;

	private Text txtApplicationID = null;
	
	/**
	 * SWT tree wrapped by treeViewer; the double-click handler registered in addListeners is the
	 * main entry point for choosing what the right side edits.
	 */
	private Tree treeInnerPanel = null;
	
	private TreeViewer treeViewer = null;
	
	/**
	 * Name, type, ID and JSP fields; enabled only while a node that is neither a plain root
	 * container nor a simple composite is selected.
	 */
	private Group grpInnerPanelProperties = null;

	/**
	 * The action, link and icon groups are the first three tabs of tfInnerPanelProperties; their
	 * direct children are toggled together by setPropertiesCompositeEnabled.
	 */
	private Group grpActionID = null;

	private Group grpLinkID = null;

	private Group grpIconID = null;

	/**
	 * Fourth tab of tfInnerPanelProperties; hosts commonFieldsForjsp, which shows parametersList.
	 */
	private Group grpParameters = null;

	private Label lblName = null;

	private Text txtName = null;

	private Label lblType = null;

	/**
	 * Editable combo with no preset items; its text must parse as an int because its modify
	 * listener passes it to Integer.valueOf.
	 */
	private Combo cmbType = null;

	private Label lblID = null;

	private Text txtID = null;

	private Label lblJSP = null;

	/**
	 * Shows the JSP name, or for a special panel its panel class name; edits are written into
	 * current through setJspName.
	 */
	private Text txtJSP = null;

	private Label lblActionID = null;

	private Text txtActionID = null;

	private Table tblActionID = null;

	private Label lblLinkID = null;

	private Text txtLinkID = null;
	/**
	 * Most recently added cloned panel; replaced on every click of btnAddExistingInnerPanel.
	 */
	private ClonedInnerPanels object;

	private Table tblLinkID = null;

	private Label lblViewGroupLinkID = null;

	private Text txtViewGroupLinkID = null;

	private Label lblIconId = null;

	private Text txtIconID = null;

	private Table tblIconID = null;
	
	/**
	 * Screen model shared with the wizard; header fields, check boxes, the metadata file location
	 * and the details layout root are read from and written to it.
	 */
	private SearchListScreen screenData = null;

	/**
	 * Owning wizard page; receives status messages from validate and supplies the wizard whose
	 * selection gives the project root for image paths.
	 */
	private CongifureInnerPanelWizardPage page = null;
	
	private SashForm sashForm = null;
	
	/**
	 * Feeds the layout tree from the details root; populateData swaps its root when new screen
	 * data arrives.
	 */
	private UILayoutTreeContentProvider contentProvider;
	
	/**
	 * Entries shown in tblActionID. It is reassigned, not copied, to the list the selected node or
	 * cloned panel returns, so adds and removes go into that list.
	 */
	private List actionsList = new ArrayList();

	/**
	 * linksList and iconsList follow the same sharing rule as actionsList, for tblLinkID and
	 * tblIconID.
	 */
	private List linksList = new ArrayList();

	private List iconsList = new ArrayList();

	/**
	 * Parameter list handed to commonFieldsForjsp; taken from a node only when its parent is a
	 * YRCSimpleComposite, otherwise a fresh empty list.
	 */
	private List parametersList = new ArrayList();
	
	/**
	 * Node whose name, ID, type, JSP and entity key name the text listeners write into; set on
	 * double-click of any node other than a plain root container, and never cleared afterwards.
	 */
	private YRCComposite current = null;
	
	private Group grpExistingInnerPanels = null;

	private Label lblExistingInnerPanel = null;

	/**
	 * Holds the JSP name of an inner panel to clone; its content assist lists the JSP attributes
	 * of the metadata's inner panels.
	 */
	private Text txtExistingInnerPanel = null;

	private Button btnAddExistingInnerPanel = null;

	private Button btnRemoveExistingInnerPanel = null;
	
	private Label lblActionName = null;

	private Text txtActionName = null;

	private Label lblActionAPI = null;

	private Label lblIconName = null;

	private Text txtIconName = null;

	private Label lblIconViewGroupID = null;

	private Text txtIconViewGroupID = null;

	private Label lblIconImage = null;

	private Text txtIconImage = null;

	private Button btnIconImage = null;

	private Label lblIconVisibleBinding = null;

	private Text txtIconVisibleBinding = null;

	private Button btnIconVisibleBinding = null;

	private Label lblIconDisplayBinding = null;

	private Text txtIconDisplayBinding = null;

	private Button btnIconDisplayBinding = null;

	private Label lblIconAdditionalToolTip = null;

	private Text txtIconAdditionalToolTip = null;

	private Button btnIconAdditionalToolTip = null;
	
	/**
	 * Root element of the parsed JSP metadata file, or null when the file is empty or not yet
	 * loaded; each method that runs XPath against it checks for null first.
	 */
	private Element metaDataFile;
	
	/**
	 * Content-assist entries built from the metadata file. A non-empty list on entry to its
	 * assistor means the assist is already on the field, so only its list is swapped.
	 */
	private ArrayList getActionMasterList = new ArrayList();
	
	private ArrayList getIconMasterList = new ArrayList();
	
	private ArrayList getLinkMasterList = new ArrayList();
	
	private ArrayList getinnerpanelMasterList = new ArrayList();
	
	private ArrayList getlinkViewGrpMasterList = new ArrayList();

	private Label lblEntityID = null;

	private Text txtEntityID = null;

	private Label lblActionsViewGroup = null;

	private Text txtActionsViewGroup = null;

	/**
	 * Opens the check-box API picker that sets listOfActionAPIs for the action being edited.
	 */
	private Button btnActionsAPI = null;
	
	/**
	 * Distinct service(namespace) strings from the scratch area's command entries; offered as rows
	 * in the action API picker.
	 */
	private List listOfAPIs = new ArrayList();
	
	/**
	 * Attribute selection carried with the action being edited; copied into each new Actions and
	 * cleared in place by emptyActionsTab.
	 */
	private ArrayList listOfSelectedAttributes = new ArrayList();
	
	/**
	 * Layout data of the existing inner panels group, kept as a field.
	 */
	private GridData gridData5;
	
	private Button btnAddActionID = null;

	private Button btnRemoveActionID = null;

	private Label lblGenerateActions = null;

	private Button btnAddLinkID = null;

	private Button btnRemoveLinkID = null;

	private Label lblGenerateLinks = null;

	private Button btnAddIconID = null;

	private Button btnRemoveIconID = null;

	private Label lblGenerateIcons = null;
	/**
	 * Last action ID handed out under the JSP Details View template for a new panel; null means
	 * the next click starts at the panel ID plus A01.
	 */
	private String nextIPActionID = null;
	/**
	 * Last action ID handed out under any other template; null means the next click derives a base
	 * from the last list view ID.
	 */
	private String nextListActionId = null;

	/**
	 * Last icon ID handed out for a new panel, with suffix C and two digits; null restarts at the
	 * panel ID plus C01.
	 */
	private String nextIconID = null;

	/**
	 * Last link ID handed out for a new panel, with suffix L and two digits; null restarts at the
	 * panel ID plus L01.
	 */
	private String nextLinkID = null;

	/**
	 * Last non-empty ID loaded from a node; set from txtID when still null at generation time.
	 */
	private String currentInnerPanelID = null;
	/**
	 * Value the action Generate label writes into txtActionID for a new panel; it mirrors
	 * whichever of the two action counters moved last.
	 */
	private String nextActionId = null;
	/**
	 * Content-assist lists for the application ID and entity name fields, built from the metadata
	 * file.
	 */
	private ArrayList applicodeList = new ArrayList();
	private ArrayList entityIdList = new ArrayList();
	private Label lblGenerateInnerPanelID = null;
	/**
	 * The New Panel ID field gets a generated ID only for a JSP that is not already cloned under
	 * the selected simple composite.
	 */
	private Label lblnewInnerPanelID;
	private Text txtNewInnerPanelText;
	private Label lblNewGenerateInnerPanelID;
	private Label lblEntitySuffix = null;

	private Label lblViewWidth = null;

	private Label lblViewHeight = null;

	private Text txtEntitySuffix = null;

	private Text txtViewWidth = null;

	private Text txtViewHeight = null;

	/**
	 * Left tab folder of the display pane: new panel form at index 0, existing panels at index 1.
	 */
	private TabFolder tabFolder;

	private Composite pnlExistingInnerPanel = null;

	private Tree existingInnerPanelPropertiesTree = null;

	/**
	 * Shows the selected simple composite's cloned panels and their API helpers; its context menu
	 * adds and removes APIs.
	 */
	private TreeViewer existingInnerPanelPropertiesTreeViewer = null;
	
	/**
	 * Anchored to selectedSimpleComposite in loadDataForTheSelectedComposite before the viewer
	 * input is set.
	 */
	private ExistingInnerPanelPropertiesContentProvider existingInnerPanelPropertiesContentProvider = null;

	/**
	 * Simple composite whose cloned panel list the existing-panel tab edits; set when such a node
	 * is double-clicked in the layout tree.
	 */
	private YRCSimpleComposite selectedSimpleComposite = null;

	/**
	 * Context-menu actions for the existing-panel tree, built once in makeActions and added to the
	 * menu according to the selection type.
	 */
	private Action addAPIAction;

	private Action removeAPIAction;

	/**
	 * Cloned panel currently being edited; its own next-ID counters are used while
	 * isExistingJSPView is true.
	 */
	protected ClonedInnerPanels selectedClonedPanel;
	/**
	 * Content-assist list for the entity suffix field.
	 */
	private ArrayList entitysuffixList = new ArrayList();

	/**
	 * Right-hand tab folder with Actions, Links, Icons and Parameters tabs, in that order.
	 */
	private TabFolder tfInnerPanelProperties;

	private Label lblActionPopup = null;

	/**
	 * Read-only choice of empty, true or false for the action's popup flag.
	 */
	private CCombo cmboActionPopup = null;

	private Label lblActionJScript = null;

	private Text txtActionJScript = null;

	private Label lblActionSelectionKeyName = null;

	private Text txtActionSelectionKeyName = null;

	private Label lblActionOverrideEntityKeyName = null;

	private Text txtActionOverrideEntityKeyName = null;

	private Label lblActionVisibleBinding = null;

	private Text txtActionVisibleBinding = null;

	private Label lblActionDisplayBinding = null;

	private Text txtActionDisplayBinding = null;

	private Label lblActionInputNamespace = null;

	private Text txtActionInputNamespace = null;

	private Button btnActionVisibleBinding = null;

	private Button btnActionDisplayBinding = null;
	
	private Label lblIconJScript = null;

	private Text txtIconJScript = null;

	private Label lblIconAlt = null;

	private Text txtIconAlt = null;

	private Label lblIconAltImage = null;

	private Text txtIconAltImage = null;

	private Label lblIconAltImageBinding = null;

	private Text txtIconAltImageBinding = null;

	private Button btnIconAltImageBinding = null;

	private Button btnIconAltImage = null;
	
	/**
	 * Reused for empty cells that pad grid rows so the Add and Remove buttons start a new row.
	 */
	private Label dummyLabel = null;
	/**
	 * Widgets of the loop API dialog; rebuilt each time createDialogForLoopAPI runs.
	 */
	private Button btnLoopAPIOk = null;
	private Button btnLoopAPICancel = null;
	private Text txtLoopAPICondition = null;
	private Button chkLoopAPI = null;
	private Composite pnlLoopAPI = null;
	/**
	 * Composite and API identifier the open loop API dialog applies to; read by its Ok handler.
	 */
	private YRCComposite loopAPICurrentComposite = null;
	private String loopAPICurrentAPIIdentifier = null;
	/**
	 * Right pane of the sash form, in two columns: tabFolder, then tfInnerPanelProperties.
	 */
	private Composite pnlInnerPanelDisplay;
	/**
	 * Set true when a cloned panel is opened for editing and false when a node that is neither a
	 * plain root container nor a simple composite is double-clicked; chooses which counters the
	 * Generate labels use.
	 */
	private boolean isExistingJSPView = false;
	/**
	 * Largest inner panel ID found in the metadata, then the last ID generated;
	 * innerpanelIdgenerator increments its trailing two-digit counter.
	 */
	private String maxInnerPanelID = null;
	/**
	 * Parameters editor in the fourth tab; cleared and refilled from parametersList by
	 * updatePanels.
	 */
	private CommonFieldsForJSP commonFieldsForjsp = null;
	/**
	 * Check-box table dialog for choosing which APIs an action uses; built fresh each time
	 * btnActionsAPI is pressed.
	 */
	private Composite pnlActionAPIs = null;
	private Button btnActionAPIsOk = null;
	private Table tblActionAPIs = null;
	/**
	 * APIs chosen for the action being edited; copied into each new Actions and cleared in place
	 * by emptyActionsTab.
	 */
	private List listOfActionAPIs = new ArrayList();
	private CheckboxTableViewer checkboxTableViewer = null;
	/**
	 * Screen-level check boxes; each click is written straight into screenData.
	 */
	private Button chkSupportsSearchToDetail;
	private Button chkIgnoreDefaultAPI = null;
	/**
	 * Holds the entity key name field; enabled only for a details list whose parent is a simple
	 * composite.
	 */
	private Group grpInnerPanelProperties2 = null;
	private Text txtEntityKeyName = null;
	private Label lblEntityKeyName = null;

	/**
	 * Widgets are built first by initialize because every listener method below dereferences them,
	 * and the three set...Enabled calls leave all groups disabled until a tree node is
	 * double-clicked. screenData must be non-null here, since building the tree viewer reads its
	 * details root.
	 */
	public ConfigureInnerPanelPanel(Composite parent, SearchListScreen screenData, int style, CongifureInnerPanelWizardPage page){
		super(parent, style);
		this.screenData = screenData;
		this.page = page;
		initialize();
		// Clears any earlier status before validate posts the message for the still-empty header
		// fields.
		page.updateStatus(null);
		makeActions();
		hookContextMenuForTree();
		addListeners();
		addTreeListeners();
		addMouseListeners();
		addModifyListeners();
		setPropertiesCompositeEnabled(false);
		setExistingInnerPanelsCompisiteEnabled(false);
		setInnerPanelCompositeEnabled(false);
		validate();
	}

	/**
	 * Wires the existing-panel tree: a click enables Remove only for a cloned panel row, and a
	 * double-click opens that cloned panel for editing.
	 */
	private void addTreeListeners() {
		existingInnerPanelPropertiesTree.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				IStructuredSelection selection = (IStructuredSelection)existingInnerPanelPropertiesTreeViewer.getSelection();
				Object obj = selection.getFirstElement();
				if(obj instanceof ClonedInnerPanels){
					btnRemoveExistingInnerPanel.setEnabled(true);
				}else if(obj instanceof APIServiceNameHelper){
					// API child rows and any other row disable Remove; API rows are removed
					// through the context menu instead.
					btnRemoveExistingInnerPanel.setEnabled(false);
				}else{
					btnRemoveExistingInnerPanel.setEnabled(false);
				}
			}
		});
		existingInnerPanelPropertiesTreeViewer.addDoubleClickListener(new IDoubleClickListener(){
			public void doubleClick(DoubleClickEvent event){
				IStructuredSelection selection = (IStructuredSelection)existingInnerPanelPropertiesTreeViewer.getSelection();
				Object obj = selection.getFirstElement();
				if(obj instanceof ClonedInnerPanels){
					ClonedInnerPanels existingPanel = (ClonedInnerPanels)obj;
					// Copying the JSP and ID into the text fields fires their modify listeners,
					// which enable Add for this pair.
					txtExistingInnerPanel.setText(existingPanel.getJsp());
					txtNewInnerPanelText.setText(existingPanel.getId());	
					// Points the action, link and icon tables at this cloned panel's own lists.
					setExistingInnerpanelWorking(existingPanel);
				}
			}
		});
	}
	/**
	 * Clears every entry field first and then rebuilds the three tables and the parameters editor,
	 * so the view matches whatever actionsList, linksList, iconsList and parametersList now point
	 * at.
	 */
	protected void updatePanels() {
		emptyActionsTab();
		emptyLinksTab();
		emptyIconsTab();
		emptyParametersTab();
		createItemsForTableActionID();
		createItemsForTableLinkID();
		createItemsForTableIconID();
		createItemsForParametersTab();
	}

	/**
	 * Builds the two context-menu actions once; hookContextMenuForTree adds them per selection.
	 */
	private void makeActions() {
		prepareAddAPIAction();
		prepareRemoveAPIAction();
	}
	private void prepareAddAPIAction(){
		addAPIAction = new Action(){
			public void run() {
				IStructuredSelection selection = (IStructuredSelection)existingInnerPanelPropertiesTreeViewer.getSelection();
				Object obj = selection.getFirstElement();
				// Acts only when a cloned panel row is selected; refresh and expandToLevel(2) then
				// show the panel with its API children.
				if(obj instanceof ClonedInnerPanels){
					addAPI((ClonedInnerPanels)obj);
					existingInnerPanelPropertiesTreeViewer.refresh();
					existingInnerPanelPropertiesTreeViewer.expandToLevel(2);
				}
			}
		};
		addAPIAction.setText(UieditorPlugin.getResourceString("AddAPI"));
		addAPIAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
	}
	/**
	 * Opens AddAPIPanel in a dialog and reads panel.isOkClicked() after open returns; when Ok was
	 * clicked the chosen helper is tied to its cloned panel through setParent and appended to that
	 * panel's API list.
	 */
	protected void addAPI(ClonedInnerPanels panels) {
		Shell sh = YDEUtils.getIDEShell();
		YDEDialog dialog = new YDEDialog(sh);
		AddAPIPanel panel = new AddAPIPanel(dialog.getShell(), SWT.NONE, screenData);
		dialog.open(UieditorPlugin.getResourceString("EnterColumnSpan"), null, panel, 400,150);
		if(panel.isOkClicked()){
			APIServiceNameHelper helper = panel.getSelectedAPIServiceNameHelper();
			// removeAPI finds the owning list again through this parent link.
			helper.setParent(panels);
			panels.getListOfAPIs().add(helper);
			// Re-setting the same empty-string input makes the viewer reload from its content
			// provider.
			existingInnerPanelPropertiesTreeViewer.setInput("");
		}
	}

	/**
	 * Mirror of the add action for API rows; it acts only when an APIServiceNameHelper is
	 * selected.
	 */
	private void prepareRemoveAPIAction(){
		removeAPIAction = new Action(){
			public void run() {
				IStructuredSelection selection = (IStructuredSelection)existingInnerPanelPropertiesTreeViewer.getSelection();
				Object obj = selection.getFirstElement();
				if(obj instanceof APIServiceNameHelper){
					removeAPI((APIServiceNameHelper)obj);
					existingInnerPanelPropertiesTreeViewer.refresh();
					existingInnerPanelPropertiesTreeViewer.expandToLevel(2);
				}
			}
		};
		removeAPIAction.setText(UieditorPlugin.getResourceString("RemoveAPI"));
		removeAPIAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
	}
	/**
	 * Removes the helper from the API list of the cloned panel it is attached to, so
	 * helper.getParent() must be set, as addAPI does.
	 */
	protected void removeAPI(APIServiceNameHelper helper) {
		helper.getParent().getListOfAPIs().remove(helper);
		existingInnerPanelPropertiesTreeViewer.setInput("");
	}
	/**
	 * setRemoveAllWhenShown(true) empties the menu before every showing, so menuAboutToShow
	 * rebuilds it from the current selection: add API for a cloned panel, remove API for an API
	 * row, and nothing otherwise.
	 */
	private void hookContextMenuForTree() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				IStructuredSelection selection = (IStructuredSelection)existingInnerPanelPropertiesTreeViewer.getSelection();
				Object obj = selection.getFirstElement();
				if(obj instanceof ClonedInnerPanels){
					fillClonedInnerPanelsMenu(manager);
				}else if(obj instanceof APIServiceNameHelper){
					fillAPIServiceNameHelperMenu(manager);
				}
			}
		});
		// The menu is attached to the existing-panel tree only; the layout tree has no context
		// menu.
		Menu menu = menuMgr.createContextMenu(existingInnerPanelPropertiesTreeViewer.getControl());
		existingInnerPanelPropertiesTreeViewer.getControl().setMenu(menu);
	}
	protected void fillClonedInnerPanelsMenu(IMenuManager manager) {
		manager.add(addAPIAction);
	}
	
	protected void fillAPIServiceNameHelperMenu(IMenuManager manager) {
		manager.add(removeAPIAction);
	}
	/**
	 * Toggles the direct children of the action, icon and link groups, which include their tables,
	 * plus the parameters editor, as one unit.
	 */
	private void setPropertiesCompositeEnabled(boolean b) {
		Control[] actionControls = grpActionID.getChildren();
		setControlsEnabled(actionControls, b);
		Control[] iconControls = grpIconID.getChildren();
		setControlsEnabled(iconControls, b);
		Control[] linkControls = grpLinkID.getChildren();
		setControlsEnabled(linkControls, b);
		setParametersPanelEnabled(b);
	}

	private void setParametersPanelEnabled(boolean b) {
		commonFieldsForjsp.setFieldsEnabled(b);
	}

	/**
	 * Toggles the name, type, ID and JSP group and the entity key name group together.
	 */
	private void setInnerPanelCompositeEnabled(boolean b) {
		 Control[] controlArray= grpInnerPanelProperties.getChildren();
		setControlsEnabled(controlArray, b);
		setInnerpanelProperties2Enabled(b);
	}
	private void setInnerpanelProperties2Enabled(boolean b) {
		Control[] controlArray= grpInnerPanelProperties2.getChildren();
		setControlsEnabled(controlArray, b);
	}
	/**
	 * Toggles the existing-panel inputs and also the tree, which setControlsEnabled skips because
	 * Tree is not among the types it handles.
	 */
	private void setExistingInnerPanelsCompisiteEnabled(boolean b) {
		Control[] controlArray= grpExistingInnerPanels.getChildren();
		setControlsEnabled(controlArray, b);
		existingInnerPanelPropertiesTree.setEnabled(b);
	}
	/**
	 * Parses the metadata file named by screenData into metaDataFile. An empty file sets it to
	 * null, a read or parse failure is only logged and leaves the previous value in place, and a
	 * null screenData skips everything.
	 */
	private void init(){
		if(screenData != null){
			String fileLocation = screenData.getJSPMetaDataFile();
			try {
				if(!JSPMetadataFactory.isFileEmpty(fileLocation)){
					metaDataFile = YDEXmlUtils.createFromFileOrUrl(fileLocation).getDocumentElement();
				}else{
					metaDataFile=null;
				}
			} catch (Exception e) {
				YDEUtils.log(e);
			} 
		}
	}
	
	/**
	 * The Generate labels act as buttons through mouse-down handlers.
	 */
	private void addMouseListeners(){
		
		lblGenerateInnerPanelID.addMouseListener(new MouseAdapter(){
			public void mouseDown(MouseEvent e){
				
				// Advances maxInnerPanelID, then clears the three child counters so the next
				// action, icon and link IDs restart at 01 under the new panel ID. Writing txtID
				// fires its modify listener, which stores the ID on current.
				innerpanelIdgenerator();
				nextIPActionID=null;
				nextIconID = null;
				nextLinkID = null;
				txtID.setText(maxInnerPanelID);
				
			}
		
		});
		lblNewGenerateInnerPanelID.addMouseListener(new MouseAdapter(){
			public void mouseDown(MouseEvent e){
				
				boolean panelAlreadyExists = false;
				String innerPanelText = txtExistingInnerPanel.getText();
				// The labelled break leaves both the if and the loop at the first cloned panel
				// whose JSP equals the typed name; in that case no new ID is generated.
				outer: if(innerPanelText!=null && innerPanelText.length()>0){
					if(selectedSimpleComposite.getListOfIDs()!=null && selectedSimpleComposite.getListOfIDs().size()>0){
						Iterator iter = selectedSimpleComposite.getListOfIDs().iterator();
						while(iter.hasNext()){
							ClonedInnerPanels innerPanel = (ClonedInnerPanels)iter.next();
							if(innerPanelText.equals(innerPanel.getJsp())){
								panelAlreadyExists = true;
								break outer;
							}
						}
					}
				}
				if(!panelAlreadyExists){
					innerpanelIdgenerator();
					nextIPActionID=null;
					nextIconID = null;
					nextLinkID = null;
					// Only the text field receives the new ID; the cloned panel itself is created
					// when Add is pressed.
					txtNewInnerPanelText.setText(maxInnerPanelID);
				}
			}
		});
		lblGenerateActions.addMouseListener(new MouseAdapter(){
			public void mouseDown(MouseEvent e){
				// A new panel uses this class's counters, while an opened cloned panel keeps
				// counters of its own, so IDs continue separately per cloned panel. With no cloned
				// panel selected the click does nothing.
				if(!isExistingJSPView){
					generateActionId();
					txtActionID.setText(nextActionId);
				}else{
					if(selectedClonedPanel!=null){
						generateActionIdForExistingPanel();
						txtActionID.setText(selectedClonedPanel.getNextActionID());
					}
				}
			}

			
		});
		lblGenerateLinks.addMouseListener(new MouseAdapter(){
			public void mouseDown(MouseEvent e){
				// Same split as for actions, with the link counters.
				if(!isExistingJSPView){
					generateLinkId();
					txtLinkID.setText(nextLinkID);
				}else{
					if(selectedClonedPanel!=null){
						generateLinkIdForExistingPanel();
						txtLinkID.setText(selectedClonedPanel.getNextLinkID());
					}
				}
			}
		});
		lblGenerateIcons.addMouseListener(new MouseAdapter(){
			public void mouseDown(MouseEvent e){
				// Same split as for actions, with the icon counters.
				if(!isExistingJSPView){
					generateIconId();
					txtIconID.setText(nextIconID);
				}else{
					if(selectedClonedPanel!=null){
						generateIconIdForExistingPanel();
						txtIconID.setText(selectedClonedPanel.getNextIconID());
					}
				}
			}
		});
		
	}
	
	private void addModifyListeners() {
		// Header fields are copied into screenData only when non-void, so emptying a field keeps
		// the last value there, while validate still reacts to the empty text.
		txtEntityID.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if(!YDEUtils.isVoid(txtEntityID.getText())){
					screenData.setEntityID(txtEntityID.getText());
				}
				validate();
				}
		});
		txtApplicationID.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if(!YDEUtils.isVoid(txtApplicationID.getText())){
					screenData.setApplicationID(txtApplicationID.getText());
				}
				validate();
				}
		});
		txtEntitySuffix.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if(!YDEUtils.isVoid(txtEntitySuffix.getText())){
					screenData.setEntitySuffix(txtEntitySuffix.getText());
				}
				validate();
				}
		});
		txtViewWidth.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if(!YDEUtils.isVoid(txtViewWidth.getText())){
					screenData.setViewWidth(txtViewWidth.getText());
				}
				validate();
				}
		});
		txtViewHeight.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if(!YDEUtils.isVoid(txtViewHeight.getText())){
					screenData.setViewHeight(txtViewHeight.getText());
				}
				validate();
				}
		});
		// The Add buttons below are enabled only while their required fields are filled; every
		// field of a group reruns the same check.
		txtExistingInnerPanel.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddExistingPanel();
			}
		});
		txtNewInnerPanelText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddExistingPanel();
			}
		});
		txtLinkID.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewLink();
			}
		});
		txtViewGroupLinkID.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewLink();
			}
		});
		txtActionID.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewAction();
			}
		});
		txtActionName.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewAction();
			}
		});
		txtActionsViewGroup.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewAction();
			}
		});
		cmboActionPopup.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewAction();
			}
		});
		txtActionJScript.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewAction();
			}
		});
		txtActionSelectionKeyName.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewAction();
			}
		});
		txtActionOverrideEntityKeyName.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewAction();
			}
		});
		txtActionVisibleBinding.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewAction();
			}
		});
		txtActionDisplayBinding.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewAction();
			}
		});
		txtActionInputNamespace.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewAction();
			}
		});
		txtIconID.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewIcon();
			}
		});
		txtIconImage.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewIcon();
			}
		});
		txtIconName.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewIcon();
			}
		});
		txtIconViewGroupID.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewIcon();
			}
		});
		txtIconVisibleBinding.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewIcon();
			}
		});
		txtIconDisplayBinding.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewIcon();
			}
		});
		txtIconAdditionalToolTip.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewIcon();
			}
		});
		
		txtIconJScript.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewIcon();
			}
		});
		txtIconAlt.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewIcon();
			}
		});
		txtIconAltImage.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewIcon();
			}
		});
		txtIconAltImageBinding.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewIcon();
			}
		});
		txtIconViewGroupID.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateAddNewIcon();
			}
		});
		// Name, ID, type and JSP edits go straight into current for forms, details lists and
		// special panels; for any other node type, or while current is null, they are ignored.
		txtName.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if(current instanceof YRCForm){
					YRCForm form = (YRCForm)current;
					form.setName(txtName.getText());
				}else if(current instanceof YRCDetailsList){
					YRCDetailsList detailsList = (YRCDetailsList)current;
					detailsList.setName(txtName.getText());
				}else if(current instanceof YRCSpecialPanel){
				YRCSpecialPanel specpanel = (YRCSpecialPanel)current;
				specpanel.setName(txtName.getText());
		}
	}
		});
		txtID.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if(current instanceof YRCForm){
					YRCForm form = (YRCForm)current;
					form.setID(txtID.getText());
				}else if(current instanceof YRCDetailsList){
					YRCDetailsList detailsList = (YRCDetailsList)current;
					detailsList.setID(txtID.getText());
				}else if(current instanceof YRCSpecialPanel){
					YRCSpecialPanel specpanel =  (YRCSpecialPanel)current;
					specpanel.setID(txtID.getText());
				}
			}
		});
		// Integer.valueOf needs the combo text to be a whole number; empty or other text throws
		// NumberFormatException from inside this listener.
		cmbType.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if(current instanceof YRCForm){
					YRCForm form = (YRCForm)current;
					form.setType(Integer.valueOf(cmbType.getText()));
				}else if(current instanceof YRCDetailsList){
					YRCDetailsList detailsList = (YRCDetailsList)current;
					detailsList.setType(Integer.valueOf(cmbType.getText()));
				}else if(current instanceof YRCSpecialPanel){
					YRCSpecialPanel specpanel =  (YRCSpecialPanel)current;
					specpanel.setType(Integer.valueOf(cmbType.getText()));
				}
			}
		});
		txtJSP.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if(current instanceof YRCForm){
					YRCForm form = (YRCForm)current;
					form.setJspName(txtJSP.getText());
				}else if(current instanceof YRCDetailsList){
					YRCDetailsList detailsList = (YRCDetailsList)current;
					detailsList.setJspName(txtJSP.getText());
				}else if(current instanceof YRCSpecialPanel){
					YRCSpecialPanel specpanel =  (YRCSpecialPanel)current;
					specpanel.setJspName(txtJSP.getText());
				}
			}
		});
		
		
		
		// Entity key name is stored only on details lists; other node types ignore it.
		txtEntityKeyName.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if(current instanceof YRCDetailsList){
					YRCDetailsList detailsList = (YRCDetailsList)current;
					detailsList.setEntityKeyName(txtEntityKeyName.getText());
				}
			}
		});
	}
	
//	 This method validates the values provided from inputs(Entity ID , ApplicationID , Entity Suffix) 
    private void validate() {
        // All three header values must be non-void before the suffix is checked, and a null status
        // clears the message on the page.
        if (YDEUtils.isVoid(txtEntityID.getText()) || YDEUtils.isVoid(txtApplicationID.getText())
                || YDEUtils.isVoid(txtEntitySuffix.getText())) {
            page
                    .updateStatus("Please provide the Entity ID, Application ID and Entity Suffix to proceed.");
        } else {
            // The parsed value is discarded; only whether parseInt throws matters. For example 12
            // clears the status, while 1A or 99999999999, past int range, posts the number
            // message.
            try {
                Integer.parseInt(txtEntitySuffix.getText());
                page.updateStatus(null);
            } catch (Exception ex) {
                page.updateStatus("Entity Suffix should be a number.");
            }
        }
    }
	/**
	 * Add needs both an existing JSP name and a new panel ID.
	 */
	private void validateAddExistingPanel(){
		if(!YDEUtils.isVoid(txtExistingInnerPanel.getText()) && !YDEUtils.isVoid(txtNewInnerPanelText.getText())){
			btnAddExistingInnerPanel.setEnabled(true);
		}else{
			btnAddExistingInnerPanel.setEnabled(false);
		}
	}
	/**
	 * Only ID and name are required for an action; every other action field may stay empty.
	 */
	private void validateAddNewAction(){
		if(!YDEUtils.isVoid(txtActionID.getText()) && !YDEUtils.isVoid(txtActionName.getText())){
			btnAddActionID.setEnabled(true);
		}else{
			btnAddActionID.setEnabled(false);
		}
	}
	/**
	 * A link needs an ID and a view group ID.
	 */
	private void validateAddNewLink(){
		if(!YDEUtils.isVoid(txtLinkID.getText()) && !YDEUtils.isVoid(txtViewGroupLinkID.getText())){
			btnAddLinkID.setEnabled(true);
		}else{
			btnAddLinkID.setEnabled(false);
		}
	}
	/**
	 * An icon needs an ID and a name; the image and bindings are optional.
	 */
	private void validateAddNewIcon(){
		if(!YDEUtils.isVoid(txtIconID.getText()) && !YDEUtils.isVoid(txtIconName.getText())){
			btnAddIconID.setEnabled(true);
		}else{
			btnAddIconID.setEnabled(false);
		}
	}
	
	private void addListeners() {
		// Builds the API picker on a fresh dialog shell each time, fills it and wires Ok before
		// opening, so no widgets from an earlier dialog are reused.
		btnActionsAPI.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				Shell sh = YDEUtils.getIDEShell();
				YDEDialog dialog = new YDEDialog(sh);
				createPanelForActionAPIs(dialog.getShell());
				setDataForActionAPIsPanel();
				createListenertsForActionAPIsPanel();
				dialog.open(UieditorPlugin.getResourceString("Select Attributes For Actions API"), null, pnlActionAPIs, 400, 400);
			}
		});
		btnAddExistingInnerPanel.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				// The new cloned panel is appended to the selected simple composite, shown in the
				// tree, and then opened for editing at once; clearing the two text fields first
				// disables Add again through their modify listeners.
				object = new ClonedInnerPanels();
				object.setJsp(txtExistingInnerPanel.getText());
				object.setId(txtNewInnerPanelText.getText());
				selectedSimpleComposite.getListOfIDs().add(object);
				existingInnerPanelPropertiesTreeViewer.setInput("");
				existingInnerPanelPropertiesTreeViewer.expandToLevel(2);
				txtExistingInnerPanel.setText("");
				txtNewInnerPanelText.setText("");
				setExistingInnerpanelWorking(object);
			}
		});

		btnRemoveExistingInnerPanel.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				IStructuredSelection selection = (IStructuredSelection)existingInnerPanelPropertiesTreeViewer.getSelection();
				Object obj = selection.getFirstElement();
				// Removal is by identity, so only the selected object goes even if another entry
				// has the same JSP and ID.
				if(obj instanceof ClonedInnerPanels){
					Iterator itr = selectedSimpleComposite.getListOfIDs().iterator();
					while(itr.hasNext()){
						if(itr.next() == obj){
							itr.remove();
						}
					}
				}
				existingInnerPanelPropertiesTreeViewer.setInput("");
				btnRemoveExistingInnerPanel.setEnabled(false);
				existingInnerPanelPropertiesTreeViewer.expandToLevel(2);
				// The tables are detached from the removed panel by pointing the lists at new
				// empty ones, then the property tabs are disabled.
				emptyPropertiesCompositePanel();
				setPropertiesCompositeEnabled(false);
			}
		});
		
		btnAddActionID.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				// Add always appends a new entry; re-adding an edited row leaves the earlier one
				// in place until it is removed by ID.
				Actions action = new Actions();
				action.setId(txtActionID.getText());
				action.setName(txtActionName.getText());
				action.setViewGroup(txtActionsViewGroup.getText());
				// The two lists are copied because emptyActionsTab below clears
				// listOfSelectedAttributes and listOfActionAPIs in place; without copies the
				// stored action would lose them.
				action.setListOfSelectedAttributes(new ArrayList(listOfSelectedAttributes));
				action.setJavascript(txtActionJScript.getText());
				action.setDisplayBinding(txtActionDisplayBinding.getText());
				action.setVisibleBinding(txtActionVisibleBinding.getText());
				action.setInputNamespace(txtActionInputNamespace.getText());
				action.setPopup(cmboActionPopup.getText());
				action.setOverrideEntityKeyName(txtActionOverrideEntityKeyName.getText());
				action.setSelectionKeyName(txtActionSelectionKeyName.getText());
				action.setListOfAPIs(new ArrayList(listOfActionAPIs));
				actionsList.add(action);
				createItemsForTableActionID();
				emptyActionsTab();
			}
		});

		btnRemoveActionID.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				// Only the first selected row is used, and its ID column drives removal, so every
				// entry sharing that ID is removed.
				if(tblActionID.getSelection().length>0){
					TableItem itemForRemoval = tblActionID.getSelection()[0];
					String actionID = itemForRemoval.getText(0);
					removeFromTheActionsList(actionID);
					createItemsForTableActionID();
				}
				// Remove stays disabled after each use until another row is clicked.
				btnRemoveActionID.setEnabled(false);
			}
		});

		btnAddLinkID.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				// Same append-then-clear pattern as actions; a link holds just an ID and a view
				// group.
				Links link = new Links();
				link.setId(txtLinkID.getText());
				link.setViewGroupID(txtViewGroupLinkID.getText());
				linksList.add(link);
				createItemsForTableLinkID();
				emptyLinksTab();
			}
		});

		btnRemoveLinkID.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				if(tblLinkID.getSelection().length>0){
					TableItem itemForRemoval = tblLinkID.getSelection()[0];
					String linkID = itemForRemoval.getText(0);
					removeFromTheLinksList(linkID);
					createItemsForTableLinkID();
				}
				btnRemoveLinkID.setEnabled(false);
			}
		});

		btnAddIconID.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				// All eleven icon fields are copied, though validateAddNewIcon checks only ID and
				// name.
				Icons icon = new Icons();
				icon.setId(txtIconID.getText());
				icon.setName(txtIconName.getText());
				icon.setViewGroupId(txtIconViewGroupID.getText());
				icon.setImage(txtIconImage.getText());
				icon.setVisibleBinding(txtIconVisibleBinding.getText());
				icon.setDisplayBinding(txtIconDisplayBinding.getText());
				icon.setAdditionalToolTip(txtIconAdditionalToolTip.getText());
				icon.setJavascript(txtIconJScript.getText());
				icon.setAlt(txtIconAlt.getText());
				icon.setAltImage(txtIconAltImage.getText());
				icon.setAltImageBinding(txtIconAltImageBinding.getText());
				iconsList.add(icon);
				createItemsForTableIconID();
				emptyIconsTab();
			}
		});

		btnRemoveIconID.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				if(tblIconID.getSelection().length>0){
					TableItem itemForRemoval = tblIconID.getSelection()[0];
					String iconID = itemForRemoval.getText(0);
					removeFromTheIconsList(iconID);
					createItemsForTableIconID();
				}
				btnRemoveIconID.setEnabled(false);
			}
		});
		// Each binding button opens the same attribute picker on a new dialog; only the Text field
		// handed to XMLAttributePickerPanel differs.
		btnActionDisplayBinding.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				Shell sh = YDEUtils.getIDEShell();
				YDEDialog dialog = new YDEDialog(sh);
				XMLAttributePickerPanel panel = new XMLAttributePickerPanel(dialog.getShell(), SWT.NONE, screenData, txtActionDisplayBinding, page);
				dialog.open(UieditorPlugin.getResourceString("Select Attribute"), null, panel, 400,400);
			}
		});
		btnIconDisplayBinding.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				Shell sh = YDEUtils.getIDEShell();
				YDEDialog dialog = new YDEDialog(sh);
				XMLAttributePickerPanel panel = new XMLAttributePickerPanel(dialog.getShell(), SWT.NONE, screenData, txtIconDisplayBinding, page);
				dialog.open(UieditorPlugin.getResourceString("Select Attribute"), null, panel, 400,400);
			}
		});
		btnActionVisibleBinding.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				Shell sh = YDEUtils.getIDEShell();
				YDEDialog dialog = new YDEDialog(sh);
				XMLAttributePickerPanel panel = new XMLAttributePickerPanel(dialog.getShell(), SWT.NONE, screenData, txtActionVisibleBinding, page);
				dialog.open(UieditorPlugin.getResourceString("Select Attribute"), null, panel, 400,400);
			}
		});
		btnIconAltImageBinding.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				Shell sh = YDEUtils.getIDEShell();
				YDEDialog dialog = new YDEDialog(sh);
				XMLAttributePickerPanel panel = new XMLAttributePickerPanel(dialog.getShell(), SWT.NONE, screenData, txtIconAltImageBinding, page);
				dialog.open(UieditorPlugin.getResourceString("Select Attribute"), null, panel, 400,400);
			}
		});
		btnIconVisibleBinding.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				Shell sh = YDEUtils.getIDEShell();
				YDEDialog dialog = new YDEDialog(sh);
				XMLAttributePickerPanel panel = new XMLAttributePickerPanel(dialog.getShell(), SWT.NONE, screenData, txtIconVisibleBinding, page);
				dialog.open(UieditorPlugin.getResourceString("Select Attribute"), null, panel, 400,400);
			}
		});
		btnIconAdditionalToolTip.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				Shell sh = YDEUtils.getIDEShell();
				YDEDialog dialog = new YDEDialog(sh);
				XMLAttributePickerPanel panel = new XMLAttributePickerPanel(dialog.getShell(), SWT.NONE, screenData, txtIconAdditionalToolTip, page);
				dialog.open(UieditorPlugin.getResourceString("Select Attribute"), null, panel, 400,400);
			}
		});
		btnIconImage.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				// The image is picked from the icons folder of the project.
				String pdir = YDEWizardUtils.getProjectRoot(((IYDESearchList)page.getWizard()).getSelection());
				pdir = YDEWizardUtils.getSystemDirectoryLocation(pdir);
				String iconsLocation = pdir+File.separator+"icons"+File.separator;
				// The chooser offers only *.gif names; a returned name without the extension gets
				// .gif appended, e.g. a path ending in icons\add becomes one ending in
				// icons\add.gif.
				String fileLocation = YDEUtils.getFile(iconsLocation,new String[]{"*.gif"});
				if(!YDEUtils.isVoid(fileLocation)){
					if(!fileLocation.endsWith(".gif")){
						fileLocation = fileLocation+".gif";
					}
					// Stores the path relative to the project, as cut by getProjectFileLocation.
					txtIconImage.setText(getProjectFileLocation(fileLocation));
				}
			}
		});
		// Same as the icon image chooser, writing into the alternate image field.
		btnIconAltImage.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				// The gif file is picked from the icons folder of the project.
				String pdir = YDEWizardUtils.getProjectRoot(((IYDESearchList)page.getWizard()).getSelection());
				pdir = YDEWizardUtils.getSystemDirectoryLocation(pdir);
				String iconsLocation = pdir+File.separator+"icons"+File.separator;
				String fileLocation = YDEUtils.getFile(iconsLocation,new String[]{"*.gif"});
				if(!YDEUtils.isVoid(fileLocation)){
					if(!fileLocation.endsWith(".gif")){
						fileLocation = fileLocation+".gif";
					}
					txtIconAltImage.setText(getProjectFileLocation(fileLocation));
				}
			}
		});
		// Double-clicking a layout tree node chooses what the right side edits.
		treeViewer.addDoubleClickListener(new IDoubleClickListener(){
		public void doubleClick(DoubleClickEvent event) {
			IStructuredSelection selection = (IStructuredSelection)treeViewer.getSelection();
			if(selection.getFirstElement() instanceof YRCComposite){
				// Raises the static isChildInitiated flag on six other wizard page classes before
				// any branch runs.
				ButtonConfigurationWizardPage.isChildInitiated = true;
				SearchFieldsWizardPage.isChildInitiated = true;
				InputNamespaceComboWizardPage.isChildInitiated = true;
				ConfigureValuesForComboInputWizardPage.isChildInitiated = true;
				ListScreenWizardPage.isChildInitiated = true;
				NoteConfigurationWizardPage.isChildInitiated = true;
				
				
				YRCComposite comp = (YRCComposite)selection.getFirstElement();
				// A root container that is not a simple composite only disables everything and
				// leaves current unchanged.
				if((comp instanceof YRCRootContainer) && (!(comp instanceof YRCSimpleComposite))){
					setPropertiesCompositeEnabled(false);
					setExistingInnerPanelsCompisiteEnabled(false);
					setInnerPanelCompositeEnabled(false);
				}else if(comp instanceof YRCSimpleComposite){
					// A simple composite switches to the existing-panels tab at index 1 and
					// enables only that tab's inputs.
					current = comp;	
					tabFolder.setSelection(1);
					setExistingInnerPanelsCompisiteEnabled(true);
					setPropertiesCompositeEnabled(false);
					setInnerPanelCompositeEnabled(false);
					
				}else{
					// Any other node is edited as a new inner panel on tab 0, and
					// isExistingJSPView goes back to false so the Generate labels use this class's
					// counters.
					current = comp;
					tabFolder.setSelection(0);
					setPropertiesCompositeEnabled(true);
					setExistingInnerPanelsCompisiteEnabled(false);
					setInnerPanelCompositeEnabled(true);
					isExistingJSPView = false;
				}
				// Entity key name and parameters start disabled; loadDataForTheSelectedComposite
				// re-enables them when the node's parent is a simple composite.
				setInnerpanelProperties2Enabled(false);
				setParametersPanelEnabled(false);
				loadDataForTheSelectedComposite(comp);
				// Seeds the counters from the last listed entry so Generate continues after it,
				// e.g. a last action ID of XA03 makes the next details-view click give XA04. An
				// empty list leaves the counters as they were.
				if(!actionsList.isEmpty()){
				nextActionId=((Actions)actionsList.get(actionsList.size()-1)).getId();
				nextIPActionID=nextActionId;
				}
				if(!iconsList.isEmpty()){
				nextIconID=((Icons)iconsList.get(iconsList.size()-1)).getId();
				}
				if(!linksList.isEmpty()){
				nextLinkID=((Links)linksList.get(linksList.size()-1)).getId();
				}
			}else if(selection.getFirstElement() instanceof Object[])
			{
				// A row that is a two-element array holds an API identifier and its owning
				// composite; double-clicking it opens the loop API dialog for that pair.
				Object[] apiObject = (Object[])selection.getFirstElement();
				String apiIdentifire = (String)apiObject[0];
				YRCComposite composite =(YRCComposite)apiObject[1];
				createDialogForLoopAPI(apiIdentifire, composite);
			}
		}
	});

	// Selecting a row is what enables Remove; each table rebuild disables it again.
	tblActionID.addSelectionListener(new SelectionAdapter(){
		public void widgetSelected(SelectionEvent se){
			btnRemoveActionID.setEnabled(true);
		}
	});
	// Double-clicking a row copies the action back into the fields for editing. The lists are
	// copied so that clearing the fields does not alter the stored action. A double-click with no
	// selection does nothing.
	tblActionID.addMouseListener(new MouseAdapter(){
		public void mouseDoubleClick(MouseEvent e){
		if(tblActionID.getSelection().length==0) return;
		Actions tempAction = (Actions)tblActionID.getSelection()[0].getData();
		txtActionID.setText(tempAction.getId());
		txtActionName.setText(tempAction.getName());
		txtActionsViewGroup.setText(tempAction.getViewGroup());
		listOfSelectedAttributes = new ArrayList(tempAction.getListOfSelectedAttributes());
		txtActionJScript.setText(tempAction.getJavascript());
		cmboActionPopup.setText(tempAction.getPopup());
		txtActionVisibleBinding.setText(tempAction.getVisibleBinding());
		txtActionDisplayBinding.setText(tempAction.getDisplayBinding());
		txtActionOverrideEntityKeyName.setText(tempAction.getOverrideEntityKeyName());
		txtActionSelectionKeyName.setText(tempAction.getSelectionKeyName());
		txtActionInputNamespace.setText(tempAction.getInputNamespace());
		listOfActionAPIs = new ArrayList(tempAction.getListOfAPIs());
	}
	});
	tblIconID.addSelectionListener(new SelectionAdapter(){
		public void widgetSelected(SelectionEvent se){
			btnRemoveIconID.setEnabled(true);
		}
	});
	// Copies the icon back into all eleven fields; their modify listeners then re-enable Add.
	tblIconID.addMouseListener(new MouseAdapter(){
		public void mouseDoubleClick(MouseEvent e){
		if(tblIconID.getSelection().length==0) return;
		Icons tempIcon = (Icons)tblIconID.getSelection()[0].getData();
		txtIconID.setText(tempIcon.getId());
		txtIconName.setText(tempIcon.getName());
		txtIconJScript.setText(tempIcon.getJavascript());
		txtIconVisibleBinding.setText(tempIcon.getVisibleBinding());
		txtIconDisplayBinding.setText(tempIcon.getDisplayBinding());
		txtIconAlt.setText(tempIcon.getAlt());
		txtIconAltImage.setText(tempIcon.getAltImage());
		txtIconAltImageBinding.setText(tempIcon.getAltImageBinding());
		txtIconAdditionalToolTip.setText(tempIcon.getAdditionalToolTip());
		txtIconImage.setText(tempIcon.getImage());
		txtIconViewGroupID.setText(tempIcon.getViewGroupId());
	}
	});
	tblLinkID.addSelectionListener(new SelectionAdapter(){
		public void widgetSelected(SelectionEvent se){
			btnRemoveLinkID.setEnabled(true);
		}
	});
	// Copies the link's ID and view group back into the fields for editing.
	tblLinkID.addMouseListener(new MouseAdapter(){
		public void mouseDoubleClick(MouseEvent e){
		if(tblLinkID.getSelection().length==0) return;
		Links tempLink = (Links)tblLinkID.getSelection()[0].getData();
		txtLinkID.setText(tempLink.getId());
		txtViewGroupLinkID.setText(tempLink.getViewGroupID());
	}
	});
	
	// Written straight to screenData on each click; no validation applies.
	chkSupportsSearchToDetail.addSelectionListener(new SelectionAdapter(){
		public void widgetSelected(SelectionEvent se){
			screenData.setSupportsSearchToDetail(chkSupportsSearchToDetail.getSelection());
		}
	});
	
	chkIgnoreDefaultAPI.addSelectionListener(new SelectionAdapter(){
		public void widgetSelected(SelectionEvent se){
			screenData.setIgnoreDefaultAPI(chkIgnoreDefaultAPI.getSelection());
		}
	});
}
	/**
	 * Ok is blocked only when looping is checked with an empty condition; unchecking always allows
	 * Ok, which then removes the stored condition.
	 */
	private void validateLoopAPIOkButton() {
		if(chkLoopAPI.getSelection() && YDEUtils.isVoid(txtLoopAPICondition.getText())){
			btnLoopAPIOk.setEnabled(false);
		}else{
			btnLoopAPIOk.setEnabled(true);
		}
	}
	/**
	 * Stores the composite and API identifier in fields for the Ok handler, builds the panel on a
	 * fresh dialog shell, wires listeners, loads the current state and opens the dialog.
	 */
	private void createDialogForLoopAPI(String apiIdentifire, YRCComposite composite) {
		loopAPICurrentComposite = composite;
		loopAPICurrentAPIIdentifier = apiIdentifire;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 5;
		
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		// The condition box spans all five columns, so the check box sits alone on the first row
		// and the two buttons share the last.
		gridData1.horizontalSpan = 5;
		Shell sh = YDEUtils.getIDEShell();
		YDEDialog dialog = new YDEDialog(sh);
		pnlLoopAPI = new Composite(dialog.getShell(),SWT.BORDER);
		pnlLoopAPI.setLayout(gridLayout);
		chkLoopAPI = new Button(pnlLoopAPI,SWT.CHECK);
		chkLoopAPI.setText("Loop API");
		txtLoopAPICondition = new Text(pnlLoopAPI,SWT.MULTI|SWT.WRAP|SWT.V_SCROLL|SWT.BORDER );
		txtLoopAPICondition.setLayoutData(gridData1);
		btnLoopAPIOk = new Button(pnlLoopAPI,SWT.NONE);
		btnLoopAPIOk.setText("Ok");
		btnLoopAPICancel = new Button(pnlLoopAPI,SWT.NONE);
		btnLoopAPICancel.setText("Cancel");
		// Listeners are attached before updateDialogForLoopAPI so its setText call reaches
		// validateLoopAPIOkButton; with the check box still cleared at that moment, Ok ends up
		// enabled.
		createListenertsForLoopAPIPanel();
		updateDialogForLoopAPI(apiIdentifire, composite);
		dialog.open("LoopAPI", null, pnlLoopAPI, 480, 250);
	}
	private void createListenertsForLoopAPIPanel() {
		chkLoopAPI.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				if(chkLoopAPI.getSelection()){
					txtLoopAPICondition.setEnabled(true);
				}else{
					txtLoopAPICondition.setEnabled(false);
				}
				validateLoopAPIOkButton();
			}
		});
		txtLoopAPICondition.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				validateLoopAPIOkButton();
			}
		});
		// Ok either saves the condition for this API on the composite or removes it, then closes
		// the dialog by disposing its shell.
		btnLoopAPIOk.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				if(chkLoopAPI.getSelection()){
					loopAPICurrentComposite.setConditionForLoopAPI(loopAPICurrentAPIIdentifier,txtLoopAPICondition.getText());
				}else{
					loopAPICurrentComposite.removeConditionForLoopAPI(loopAPICurrentAPIIdentifier);
				}
				btnLoopAPIOk.getShell().dispose();
			}
		});
		btnLoopAPICancel.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				// Cancel disposes the same dialog shell without touching the composite.
				btnLoopAPIOk.getShell().dispose();
			}
		});
	}
	/**
	 * Starts with looping off, then either shows the stored condition with looping on, or prefills
	 * a callAPI tag that refers to the API by its one-based position in the composite's list.
	 */
	private void updateDialogForLoopAPI(String apiIdentifire,YRCComposite composite){
		chkLoopAPI.setSelection(false);
		txtLoopAPICondition.setEnabled(false);
		btnLoopAPIOk.setEnabled(false);
		if(!YDEUtils.isVoid(composite.getConditionForLoopAPI(apiIdentifire))){
			txtLoopAPICondition.setText(composite.getConditionForLoopAPI(apiIdentifire));
			chkLoopAPI.setSelection(true);
			txtLoopAPICondition.setEnabled(true);
		}else{
			// indexOf plus one gives the position, e.g. the third API yields AP3. An identifier
			// not in the list gives -1 + 1 = 0, the leading-zero strip turns "0" into an empty
			// string, and the tag reads apiID="AP".
			String index = Integer.toString(composite.getListOfAPIs().indexOf(apiIdentifire)+1);
			if(index.startsWith("0")){
				index = index.substring(1);
			}
			composite.getListOfAPIs().indexOf(apiIdentifire);
			String callApiText = "<yfc:callAPI apiID=\"AP"+index+"\"/>";
			txtLoopAPICondition.setText(callApiText);
		}
	}
	/**
	 * Switches the property tabs to edit a cloned panel: the three lists are pointed at the
	 * panel's own lists, the tabs are enabled and rebuilt, and the API names for the action picker
	 * are recomputed.
	 */
	private void setExistingInnerpanelWorking(ClonedInnerPanels obj) {
		isExistingJSPView = true;
		selectedClonedPanel = obj;
		actionsList = selectedClonedPanel.getActionsList();
		iconsList = selectedClonedPanel.getIconsList();
		linksList = selectedClonedPanel.getLinksList();
		setPropertiesCompositeEnabled(true);
		updatePanels();
		getListOfApis();
	}
	/**
	 * Assigns new empty lists instead of clearing, so the panel just removed keeps its entries
	 * while the tables show nothing.
	 */
	private void emptyPropertiesCompositePanel() {
		actionsList = new ArrayList();
		linksList = new ArrayList();
		iconsList = new ArrayList();
		updatePanels();		
	}
	/**
	 * Removes every icon whose ID equals the given one, so entries added twice under one ID go
	 * together.
	 */
	protected void removeFromTheIconsList(String iconID) {
		Iterator iter = iconsList.iterator();
		while(iter.hasNext()){
			Icons tempIcon = (Icons)iter.next();
			if(tempIcon.getId().equals(iconID)){
				iter.remove();
			}
		}
	}
	/**
	 * Removes every link whose ID equals the given one.
	 */
	protected void removeFromTheLinksList(String linkID) {
		Iterator iter = linksList.iterator();
		while(iter.hasNext()){
			Links tempLink = (Links)iter.next();
			if(tempLink.getId().equals(linkID)){
				iter.remove();
			}
		}
	}
	/**
	 * Removes every action whose ID equals the given one.
	 */
	protected void removeFromTheActionsList(String actionID) {
		Iterator iter = actionsList.iterator();
		while(iter.hasNext()){
			Actions tempAction = (Actions)iter.next();
			if(tempAction.getId().equals(actionID)){
				iter.remove();
			}
		}
	}
	
	// Returns the part of the file location that follows the project root.
	private String getProjectFileLocation(String fileLocation){
		if(!YDEUtils.isVoid(fileLocation)){
			String projectLocation = YDEWizardUtils.getProjectRoot(((IYDESearchList)page.getWizard()).getSelection());
			// substring(1) drops the first character of the project root and the cut starts right
			// after its last match, e.g. root /proj and C:\ws\proj\icons\a.gif give \icons\a.gif.
			// If the name is not found, lastIndexOf returns -1 and the cut starts at the name's
			// length minus one.
			int index = fileLocation.lastIndexOf(projectLocation.substring(1))+projectLocation.substring(1).length();
			fileLocation = fileLocation.substring(index);
			return fileLocation;
		}else{
			return fileLocation;
		}
}

	/**
	 * Builds a five-column panel with a check-box table spanning the full row and an Ok button
	 * beneath; MULTI and CHECK let several APIs be ticked at once.
	 */
	private void createPanelForActionAPIs(Shell sh) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 5;
		
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		gridData1.horizontalSpan = 5;
		
		pnlActionAPIs = new Composite(sh,SWT.BORDER);
		pnlActionAPIs.setLayout(gridLayout);
		tblActionAPIs = new Table(pnlActionAPIs,SWT.FULL_SELECTION |SWT.V_SCROLL|SWT.H_SCROLL|SWT.CHECK|SWT.MULTI);
		tblActionAPIs.setHeaderVisible(true);
		tblActionAPIs.setLinesVisible(true);
		TableColumn tcActionAPIs = new TableColumn(tblActionAPIs,SWT.CENTER);
		tcActionAPIs.setText("API");
		tcActionAPIs.setResizable(true);
		tcActionAPIs.setWidth(250);
		tblActionAPIs.setLayoutData(gridData1);
		btnActionAPIsOk = new Button(pnlActionAPIs,SWT.NONE);
		btnActionAPIsOk.setText("Ok");
	}

	/**
	 * Lists every known API name and ticks those already chosen for the action; an empty
	 * listOfAPIs gives an empty table. getListOfApis fills it in populateData and when a cloned
	 * panel is opened.
	 */
	private void setDataForActionAPIsPanel() {
		checkboxTableViewer = new CheckboxTableViewer(tblActionAPIs);
		int size = listOfAPIs.size();
		for(int i=0;i<size;i++){
			String apiIdentifier = (String)listOfAPIs.get(i);
			checkboxTableViewer.add(apiIdentifier);
			if(listOfActionAPIs.contains(apiIdentifier)){
				checkboxTableViewer.setChecked(apiIdentifier, true);
			}
		}
	}

	/**
	 * Ok replaces listOfActionAPIs with the ticked names in table order; closing the dialog any
	 * other way keeps the earlier choice.
	 */
	private void createListenertsForActionAPIsPanel() {
		btnActionAPIsOk.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				listOfActionAPIs.clear();
				for(int i= 0;i<checkboxTableViewer.getCheckedElements().length;i++){
					listOfActionAPIs.add(checkboxTableViewer.getCheckedElements()[i]);
				}
				btnActionAPIsOk.getShell().dispose();
			}
		});
		
	}

	/**
	 * Rebuilding loses the table selection, so Remove is disabled first. Each row shows ID and
	 * name and carries the Actions object as item data for the double-click handler.
	 */
	private void createItemsForTableActionID(){
		btnRemoveActionID.setEnabled(false);
		tblActionID.removeAll();
		int size = actionsList.size();
		for(int i=0;i<size;i++){
			Actions tempAction = (Actions)actionsList.get(i);
			TableItem tempItem = new TableItem(tblActionID, SWT.FULL_SELECTION);
			tempItem.setText(0, tempAction.getId());
			tempItem.setText(1, tempAction.getName());
			tempItem.setData(tempAction);
		}
	}

	/**
	 * Same rebuild as the action table, showing ID and view group ID and carrying the Links
	 * object.
	 */
	private void createItemsForTableLinkID(){
		btnRemoveLinkID.setEnabled(false);
		tblLinkID.removeAll();
		int size = linksList.size();
		for(int i=0;i<size;i++){
			Links tempLink = (Links)linksList.get(i);
			TableItem tempItem = new TableItem(tblLinkID, SWT.FULL_SELECTION);
			tempItem.setText(0, tempLink.getId());
			tempItem.setText(1, tempLink.getViewGroupID());
			tempItem.setData(tempLink);
		}
	}

	/**
	 * Same rebuild as the action table, showing ID and view group ID and carrying the Icons
	 * object.
	 */
	private void createItemsForTableIconID(){
		btnRemoveIconID.setEnabled(false);
		tblIconID.removeAll();
		int size = iconsList.size();
		for(int i=0;i<size;i++){
			Icons tempIcon = (Icons)iconsList.get(i);
			TableItem tempItem = new TableItem(tblIconID, SWT.FULL_SELECTION);
			tempItem.setText(0, tempIcon.getId());
			tempItem.setText(1, tempIcon.getViewGroupId());
			tempItem.setData(tempIcon);
		}
	}
	/**
	 * Points the shared lists at the node's own lists, fills the panel fields, then rebuilds the
	 * tables. Because current is already this node for the editable types, each setText here fires
	 * a modify listener that writes the shown value back into the node.
	 */
	private void loadDataForTheSelectedComposite(YRCComposite comp) {
		actionsList = new ArrayList();
		linksList = new ArrayList();
		iconsList = new ArrayList();
		parametersList = new ArrayList();
		if(comp instanceof YRCForm){
			YRCForm form = (YRCForm)comp;
			actionsList = form.getActions();
			linksList = form.getLinks();
			iconsList = form.getIcons();
			txtName.setText(form.getName());
			txtID.setText(form.getID());
			// currentInnerPanelID keeps the last non-empty ID, so a node with an empty ID does not
			// clear it.
			if(!(YDEUtils.isVoid(txtID.getText()))){
				currentInnerPanelID = txtID.getText();
			}
			// The int type is shown as text, and the cmbType listener parses it straight back into
			// the node.
			cmbType.setText(String.valueOf(form.getType()));
			// With no JSP name the field shows the node's name, and the txtJSP listener then
			// stores that name as the JSP name.
			if(YDEUtils.isVoid(form.getJspName())){
				txtJSP.setText(form.getName());
			}else{
				txtJSP.setText(form.getJspName());
			}
			// Parameters are shown and editable only when the form sits directly under a simple
			// composite; otherwise parametersList stays the empty list made above.
			if(form.getParent() instanceof YRCSimpleComposite){
				parametersList = form.getParameters();
				setParametersPanelEnabled(true);
			}
			
			txtEntityKeyName.setText("");
			
		}else if(comp instanceof YRCDetailsList){
			YRCDetailsList detailsList = (YRCDetailsList)comp;
			actionsList = detailsList.getActions();
			linksList = detailsList.getLinks();
			iconsList = detailsList.getIcons();
			txtName.setText(detailsList.getName());
			txtID.setText(detailsList.getID());
			if(!(YDEUtils.isVoid(txtID.getText()))){
				currentInnerPanelID = txtID.getText();
			}
			cmbType.setText(String.valueOf(detailsList.getType()));
			if(YDEUtils.isVoid(detailsList.getJspName())){
				txtJSP.setText(detailsList.getName());
			}else{
				txtJSP.setText(detailsList.getJspName());
			}
			// Only a details list under a simple composite enables the entity key name group.
			if(detailsList.getParent() instanceof YRCSimpleComposite){
				parametersList = detailsList.getParameters();
				setParametersPanelEnabled(true);
				setInnerpanelProperties2Enabled(true);
				txtEntityKeyName.setText(detailsList.getEntityKeyName());
			}else{
				txtEntityKeyName.setText("");
			}
			
		
		}else if(comp instanceof YRCSimpleComposite){
			txtEntityKeyName.setText("");
			// A simple composite contributes no lists here, so the tables come up empty; its
			// cloned panels are shown by anchoring the existing-panel tree to it.
			selectedSimpleComposite = (YRCSimpleComposite)comp;
			existingInnerPanelPropertiesContentProvider.setInnerPanelAnchor(selectedSimpleComposite);
			existingInnerPanelPropertiesTreeViewer.setInput("");
			txtEntityKeyName.setText("");
		}else if(comp instanceof YRCSpecialPanel){
			YRCSpecialPanel specialpanel = (YRCSpecialPanel)comp;
			actionsList = specialpanel.getActions();
			linksList = specialpanel.getLinks();
			iconsList = specialpanel.getIcons();
			txtName.setText(specialpanel.getName());
			txtID.setText(specialpanel.getID());
			if(!(YDEUtils.isVoid(txtID.getText()))){
				currentInnerPanelID = txtID.getText();
			}
			cmbType.setText(String.valueOf(specialpanel.getType()));
			// For a special panel the field shows the panel class name, or the name when that is
			// void, and the txtJSP listener stores whichever is shown through setJspName.
			if(YDEUtils.isVoid(specialpanel.getPanelClassName())){
				txtJSP.setText(specialpanel.getName());
			}else{
				txtJSP.setText(specialpanel.getPanelClassName());
			}
			if(specialpanel.getParent() instanceof YRCSimpleComposite){
				parametersList = specialpanel.getParameters();
				setParametersPanelEnabled(true);
			}
			txtEntityKeyName.setText("");
		}
		// Runs for every branch, so a node matching none of the types shows empty tables.
		updatePanels();
	}
	/**
	 * Blanking the ID and name fires their listeners, which disable Add again.
	 */
	private void emptyIconsTab() {
		txtIconID.setText("");
		txtIconImage.setText("");
		txtIconName.setText("");
		txtIconViewGroupID.setText("");
		txtIconVisibleBinding.setText("");
		txtIconDisplayBinding.setText("");
		txtIconAdditionalToolTip.setText("");
		txtIconJScript.setText("");
		txtIconAlt.setText("");
		txtIconAltImage.setText("");
		txtIconAltImageBinding.setText("");
	}
	private void emptyLinksTab() {
		txtLinkID.setText("");
		txtViewGroupLinkID.setText("");
	}

	/**
	 * The two lists are cleared in place; stored actions hold copies, so they are unaffected.
	 */
	private void emptyActionsTab() {
		txtActionID.setText("");
		txtActionName.setText("");
		txtActionsViewGroup.setText("");
		listOfSelectedAttributes.clear();
		txtActionDisplayBinding.setText("");
		txtActionVisibleBinding.setText("");
		txtActionJScript.setText("");
		txtActionOverrideEntityKeyName.setText("");
		txtActionSelectionKeyName.setText("");
		cmboActionPopup.setText("");
		txtActionInputNamespace.setText("");
		listOfActionAPIs.clear();
	}

	/**
	 * parametersList itself is left alone; createItemsForParametersTab refills the editor from it.
	 */
	private void emptyParametersTab() {
		commonFieldsForjsp.clearAllFields();
	}
	
	private void createItemsForParametersTab() {
		commonFieldsForjsp.populateScreenData(parametersList);
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// The header row is created before pnlRoot, so in the one-column layout it sits above the
		// tree and tabs.
		setLayout(new GridLayout());
		createPnlApplicationID2();
		createPnlApplicationID();
		this.setSize(new Point(948, 559));
	}
	private void createPnlApplicationID() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(gridLayout);
		pnlRoot.setLayoutData(gridData);
		createSashForm();
	}
	/**
	 * The tree is created before the layout is set, and the pane's size and bounds are copied from
	 * it; the tree's 200-pixel width hint keeps it narrow.
	 */
	private void createPnlTree(){
		GridLayout gridLayout6 = new GridLayout();
		gridLayout6.numColumns = 1;
		gridLayout6.horizontalSpacing = 5;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		pnlTree = new Composite(sashForm, SWT.NONE);
		createTreeInnerPanel();
		pnlTree.setLayout(gridLayout6);
		pnlTree.setSize(treeInnerPanel.getSize());
		pnlTree.setBounds(treeInnerPanel.getBounds());
		pnlTree.setLayoutData(gridData1);
	}
	private void createPnlSetProperties() {
		GridLayout gridLayout7 = new GridLayout();
		gridLayout7.numColumns = 3;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		pnlSetProperties = new Composite(tabFolder, SWT.NONE);
		createGrpInnerPanelProperties();
		pnlSetProperties.setLayoutData(gridData2);
		pnlSetProperties.setLayout(gridLayout7);
	}
	/**
	 * The four groups must exist as children of the folder before TabItem.setControl can attach
	 * them; tab order is Actions, Links, Icons, Parameters.
	 */
	private void createInnerPanelPropertiesTabFolder() {
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.verticalAlignment = GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.grabExcessVerticalSpace = true;
		tfInnerPanelProperties = new TabFolder(pnlInnerPanelDisplay,SWT.NONE);
		createGrpActionID();
		createGrpLinkID();
		createGrpIconID();
		createGrpParameters();
		TabItem tiActions = new TabItem(tfInnerPanelProperties,SWT.NONE);
		tiActions.setControl(grpActionID);
		tiActions.setText(UieditorPlugin.getResourceString("InnerPanelActions"));
		TabItem tiLinks = new TabItem(tfInnerPanelProperties,SWT.NONE);
		tiLinks.setControl(grpLinkID);
		tiLinks.setText(UieditorPlugin.getResourceString("InnerPanelLinks"));
		TabItem tiIcons = new TabItem(tfInnerPanelProperties,SWT.NONE);
		tiIcons.setControl(grpIconID);
		tiIcons.setText(UieditorPlugin.getResourceString("InnerPanelIcons"));
		TabItem tiParameters = new TabItem(tfInnerPanelProperties,SWT.NONE);
		tiParameters.setControl(grpParameters);
		tiParameters.setText(UieditorPlugin.getResourceString("InnerPanelParameters"));
		tfInnerPanelProperties.setLayoutData(gridData6);
	}
	/**
	 * This method initializes grpActionID	
	 *
	 */
	private void createGrpActionID() {
		// Rows in the eight-column grid fill exactly: ID label, two-cell text and Generate label
		// make four cells, and the name label with a three-cell text the other four. The
		// four-plus-four pattern holds through the input namespace row, which the two padding
		// labels complete, so Add and Remove start a fresh row and the table, spanning eight,
		// takes the next.
		GridData gridData26 = new GridData();
		gridData26.horizontalSpan = 2;		
		gridData26.verticalAlignment = GridData.CENTER;
		gridData26.grabExcessHorizontalSpace = true;
		gridData26.horizontalAlignment = GridData.FILL;
		GridData gridData39 = new GridData();
		gridData39.horizontalSpan = 3;
		gridData39.verticalAlignment = GridData.CENTER;
		gridData39.horizontalAlignment = GridData.FILL;
		gridData39.grabExcessHorizontalSpace = true;
		GridData gridData38 = new GridData();
		gridData38.horizontalSpan = 3;
		gridData38.verticalAlignment = GridData.CENTER;
		gridData38.horizontalAlignment = GridData.BEGINNING;
		GridData gridData7 = new GridData();
		gridData7.horizontalSpan = 1;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.grabExcessVerticalSpace = true;
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.verticalAlignment = GridData.FILL;
		gridData7.verticalSpan = 5;
		GridData gridData15 = new GridData();
		gridData15.horizontalAlignment = GridData.FILL;
		gridData15.grabExcessHorizontalSpace = true;
		gridData15.horizontalSpan = 2;
		gridData15.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 8;
		grpActionID= new Group(tfInnerPanelProperties, SWT.NONE);
		grpActionID.setLayout(gridLayout3);
		grpActionID.setLayoutData(gridData7);
		grpActionID.setText("Action Properties");
		lblActionID = new Label(grpActionID, SWT.NONE);
		lblActionID.setText("Action ID");
		txtActionID = new Text(grpActionID, SWT.BORDER);
		txtActionID.setLayoutData(gridData15);
		lblGenerateActions = new Label(grpActionID, SWT.NONE);
		// createImage(true) falls back to a default image if generate2.bmp cannot be loaded.
		lblGenerateActions.setImage(UieditorPlugin.getImageDescriptor("generate2.bmp").createImage(true));
		
		lblGenerateActions.setToolTipText("Generate Next ID");
		lblActionName= new Label(grpActionID, SWT.NONE);
		lblActionName.setText("Action Name");
		txtActionName = new Text(grpActionID, SWT.BORDER);
		txtActionName.setLayoutData(gridData39);
		txtActionName.setToolTipText(UieditorPlugin.getResourceString("ActionName"));
		lblActionsViewGroup = new Label(grpActionID, SWT.NONE);
		lblActionsViewGroup.setText("View Group");
		txtActionsViewGroup = new Text(grpActionID, SWT.BORDER);
		txtActionsViewGroup.setLayoutData(gridData39);
		txtActionsViewGroup.setToolTipText(UieditorPlugin.getResourceString("ViewGroupId"));
		lblActionAPI = new Label(grpActionID, SWT.NONE);
		lblActionAPI.setText("API List");
		btnActionsAPI = new Button(grpActionID, SWT.NONE);
		btnActionsAPI.setText("...");
		btnActionsAPI.setLayoutData(gridData38);
		lblActionPopup = new Label(grpActionID, SWT.NONE);
		lblActionPopup.setText("Is Popup");
		// Not editable, so the user can only pick one of the three listed values.
		cmboActionPopup = new CCombo(grpActionID, SWT.BORDER);
		cmboActionPopup.setEditable(false);
		cmboActionPopup.add("");
		cmboActionPopup.add("true");
		cmboActionPopup.add("false");
		cmboActionPopup.setLayoutData(gridData39);
		cmboActionPopup.setToolTipText(UieditorPlugin.getResourceString("Popup"));
		lblActionJScript = new Label(grpActionID, SWT.NONE);
		lblActionJScript.setText("Javascript");
		txtActionJScript = new Text(grpActionID, SWT.BORDER);
		txtActionJScript.setLayoutData(gridData39);
		txtActionJScript.setToolTipText(UieditorPlugin.getResourceString("Javascript"));
		lblActionSelectionKeyName = new Label(grpActionID, SWT.NONE);
		lblActionSelectionKeyName.setText("Selection Key Name");
		txtActionSelectionKeyName = new Text(grpActionID, SWT.BORDER);
		txtActionSelectionKeyName.setLayoutData(gridData39);
		txtActionSelectionKeyName.setToolTipText(UieditorPlugin.getResourceString("SelectionKeyName"));
		lblActionOverrideEntityKeyName = new Label(grpActionID, SWT.NONE);
		lblActionOverrideEntityKeyName.setText("Override Key Name");
		txtActionOverrideEntityKeyName = new Text(grpActionID, SWT.BORDER);
		txtActionOverrideEntityKeyName.setLayoutData(gridData39);
		txtActionOverrideEntityKeyName.setToolTipText(UieditorPlugin.getResourceString("OverrideEntityKeyName"));
		lblActionVisibleBinding = new Label(grpActionID, SWT.NONE);
		lblActionVisibleBinding.setText("Visible Binding");
		txtActionVisibleBinding = new Text(grpActionID, SWT.BORDER);
		txtActionVisibleBinding.setLayoutData(gridData26);
		txtActionVisibleBinding.setToolTipText(UieditorPlugin.getResourceString("VisibleBinding"));
		btnActionVisibleBinding = new Button(grpActionID,SWT.NONE);
		btnActionVisibleBinding.setText("...");
		lblActionDisplayBinding = new Label(grpActionID, SWT.NONE);
		lblActionDisplayBinding.setText("Display Binding");
		txtActionDisplayBinding = new Text(grpActionID, SWT.BORDER);
		txtActionDisplayBinding.setLayoutData(gridData26);
		txtActionDisplayBinding.setToolTipText(UieditorPlugin.getResourceString("DisplayBinding"));
		btnActionDisplayBinding = new Button(grpActionID,SWT.NONE);
		btnActionDisplayBinding.setText("...");
		lblActionInputNamespace =new Label(grpActionID, SWT.NONE);
		lblActionInputNamespace.setText("Input Namespace");
		txtActionInputNamespace = new Text(grpActionID, SWT.BORDER);
		txtActionInputNamespace.setLayoutData(gridData39);
		txtActionInputNamespace.setToolTipText(UieditorPlugin.getResourceString("DisplayBinding"));
		dummyLabel =new Label(grpActionID, SWT.NONE);
		dummyLabel.setText("");
		dummyLabel =new Label(grpActionID, SWT.NONE);
		dummyLabel.setText("");
		dummyLabel.setLayoutData(gridData39);
		btnAddActionID = new Button(grpActionID, SWT.NONE);
		btnAddActionID.setText("Add");
		btnRemoveActionID = new Button(grpActionID, SWT.NONE);
		btnRemoveActionID.setText("Remove");
		createTblActionID();
	}
	/**
	 * This method initializes pnlApplicationID	
	 *
	 */
	private void createPnlApplicationID2() {
		// First row of the seven-column grid: three label-text pairs plus the search-to-detail box
		// fill seven cells; the second row holds the width and height pairs and the
		// ignore-default-API box.
		GridData gridData40 = new GridData();
		gridData40.horizontalAlignment = GridData.FILL;
		gridData40.grabExcessHorizontalSpace = true;
		gridData40.verticalAlignment = GridData.CENTER;
		
		GridData gridData38 = new GridData();
		gridData38.widthHint = 250;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 7;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.CENTER;
		pnlApplicationID = new Composite(this, SWT.NONE);
		pnlApplicationID.setLayoutData(gridData3);
		pnlApplicationID.setLayout(gridLayout1);
		
		lblEntityID = new Label(pnlApplicationID, SWT.NONE);
		lblEntityID.setText("Entity Name");
		txtEntityID = new Text(pnlApplicationID, SWT.BORDER);
		txtEntityID.setLayoutData(gridData38);
		txtEntityID.setToolTipText(UieditorPlugin.getResourceString("EntityId"));
		
		lblApplicationID = new Label(pnlApplicationID, SWT.NONE);
		lblApplicationID.setText("Application ID");
		txtApplicationID = new Text(pnlApplicationID, SWT.BORDER);
		
		lblEntitySuffix = new Label(pnlApplicationID, SWT.NONE);
		lblEntitySuffix.setText("Entity Suffix");
		txtEntitySuffix = new Text(pnlApplicationID, SWT.BORDER);
		txtEntitySuffix.setLayoutData(gridData40);
		
		GridData gridData33 = new GridData();
		gridData33.widthHint = 250;
		txtApplicationID.setLayoutData(gridData33);
		txtApplicationID.setToolTipText(UieditorPlugin.getResourceString("ApplicationId"));

		
		
		chkSupportsSearchToDetail = new Button(pnlApplicationID,SWT.CHECK);
		chkSupportsSearchToDetail.setText(UieditorPlugin.getResourceString("SupportsSearchToDetail"));
		// Starts checked on screen, but screenData learns of it only on a click, and
		// populateScreenData overwrites it.
		chkSupportsSearchToDetail.setSelection(true);
		
		lblViewWidth = new Label(pnlApplicationID, SWT.NONE);
		lblViewWidth.setText("View Width");
		txtViewWidth = new Text(pnlApplicationID, SWT.BORDER);
		txtViewWidth.setLayoutData(gridData40);
		
		lblViewHeight = new Label(pnlApplicationID, SWT.NONE);
		lblViewHeight.setText("View Height");
		txtViewHeight = new Text(pnlApplicationID, SWT.BORDER);
		txtViewHeight.setLayoutData(gridData40);
		
		chkIgnoreDefaultAPI = new Button(pnlApplicationID,SWT.CHECK);
		chkIgnoreDefaultAPI.setText(UieditorPlugin.getResourceString("IgnoreDefaultAPI"));

	}

	/**
	 * This method initializes treeInnerPanel	
	 *
	 */
	private void createTreeInnerPanel() {
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = false;
		gridData4.grabExcessVerticalSpace = true;
		gridData4.horizontalSpan = 1;
		gridData4.widthHint = 200;
		gridData4.verticalAlignment = GridData.FILL;
		treeInnerPanel = new Tree(pnlTree,SWT.NONE);
		treeInnerPanel.setLayoutData(gridData4);
		createLayoutTreeViewer();
	}
/**
 * The provider gets the details root of the constructor's screenData, and the viewer input is just
 * the empty string, which every setInput call in this class reuses.
 */
private void createLayoutTreeViewer(){
	treeViewer = new TreeViewer(treeInnerPanel);
	contentProvider = new UILayoutTreeContentProvider(screenData.getDetailsScreenData().getRoot());
	contentProvider.setThroughJSPAssociatedPanel(true);
	contentProvider.setAPIParentsEnabled(true);
	treeViewer.setContentProvider(contentProvider);
	treeViewer.setLabelProvider(new UILayoutTreeLabelProvider());
	treeViewer.setInput("");
}
	/**
	 * This method initializes grpInnerPanelProperties	
	 *
	 */
	private void createGrpInnerPanelProperties() {
		// Three-column grid: each label takes one cell and its field two, except the ID row, where
		// the text takes one cell and the Generate label the third.
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.grabExcessVerticalSpace = false;
		gridData6.horizontalSpan = 3;
		gridData6.verticalAlignment = GridData.BEGINNING;
		GridData gridData13 = new GridData();
		gridData13.horizontalAlignment = GridData.FILL;
		gridData13.grabExcessHorizontalSpace = true;
		gridData13.horizontalSpan = 2;
		gridData13.verticalAlignment = GridData.CENTER;
		GridData gridData12 = new GridData();
		gridData12.horizontalAlignment = GridData.FILL;
		gridData12.grabExcessHorizontalSpace = true;
		gridData12.grabExcessVerticalSpace = false;
		gridData12.horizontalSpan = 2;
		gridData12.verticalAlignment = GridData.CENTER;
		GridData gridData10 = new GridData();
		gridData10.horizontalAlignment = GridData.BEGINNING;
		gridData10.grabExcessHorizontalSpace = false;
		gridData10.grabExcessVerticalSpace = false;
		gridData10.verticalAlignment = GridData.CENTER;
		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.grabExcessVerticalSpace = false;
		gridData9.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 3;
		grpInnerPanelProperties = new Group(pnlSetProperties, SWT.NONE);
		grpInnerPanelProperties.setText("Inner Panel Properties");
		grpInnerPanelProperties.setLayoutData(gridData6);
		grpInnerPanelProperties.setLayout(gridLayout2);
		lblName = new Label(grpInnerPanelProperties, SWT.NONE);
		lblName.setText("Name");
		lblName.setLayoutData(gridData10);
		txtName = new Text(grpInnerPanelProperties, SWT.BORDER);
		txtName.setLayoutData(gridData12);
		txtName.setToolTipText(UieditorPlugin.getResourceString("NameofThePanel"));
		
		
		lblType = new Label(grpInnerPanelProperties, SWT.NONE);
		lblType.setText("Type");
		createCmbType();
		lblID = new Label(grpInnerPanelProperties, SWT.NONE);
		lblID.setText("ID");
		txtID = new Text(grpInnerPanelProperties, SWT.BORDER);
		txtID.setLayoutData(gridData9);
		lblGenerateInnerPanelID = new Label(grpInnerPanelProperties,SWT.NULL);
		lblGenerateInnerPanelID.setImage(UieditorPlugin.getImageDescriptor("generate2.bmp").createImage(true));
		lblJSP = new Label(grpInnerPanelProperties, SWT.NONE);
		lblJSP.setText("JSP Name");
		txtJSP = new Text(grpInnerPanelProperties, SWT.BORDER);
		txtJSP.setLayoutData(gridData13);
		txtJSP.setToolTipText(UieditorPlugin.getResourceString("JSPFileName"));
		
		
		// A second group holding only the entity key name, placed under the first in
		// pnlSetProperties and toggled separately by setInnerpanelProperties2Enabled.
		grpInnerPanelProperties2 = new Group(pnlSetProperties, SWT.NONE);
		grpInnerPanelProperties2.setLayoutData(gridData6);
		grpInnerPanelProperties2.setLayout(gridLayout2);
		lblEntityKeyName = new Label(grpInnerPanelProperties2, SWT.NONE);
		lblEntityKeyName.setText("EntityKeyName");
		txtEntityKeyName = new Text(grpInnerPanelProperties2, SWT.BORDER);
		txtEntityKeyName.setLayoutData(gridData13);
	}
	/**
	 * Rebuilds listOfAPIs from the scratch area's command entries, e.g. service svc with namespace
	 * ns gives svc(ns); the same service and namespace are listed once.
	 */
	private void getListOfApis() {
		listOfAPIs.clear();
		Iterator iter = screenData.getScratchArea().getCommandEntries().iterator();
		while(iter.hasNext()){
			APIServiceNameHelper tempHelper = (APIServiceNameHelper)iter.next();
			String apiName = tempHelper.getAPIServicename()+"("+tempHelper.getNamespace()+")";
			if(!listOfAPIs.contains(apiName)){
				listOfAPIs.add(apiName);
			}
		}
	}
	/**
	 * Four-column grid: ID label, two-cell text and Generate label fill the first row, and the
	 * view group label with a three-cell text the second.
	 */
	private void createGrpLinkID() {
		GridData gridData22 = new GridData();
		gridData22.verticalSpan = 5;
		gridData22.verticalAlignment = GridData.FILL;
		gridData22.grabExcessHorizontalSpace = true;
		gridData22.grabExcessVerticalSpace = true;
		gridData22.horizontalAlignment = GridData.FILL;GridData gridData18 = new GridData();
		gridData18.horizontalAlignment = GridData.FILL;
		gridData18.grabExcessHorizontalSpace = true;
		gridData18.horizontalSpan = 3;
		gridData18.verticalAlignment = GridData.CENTER;
		GridData gridData16 = new GridData();
		gridData16.horizontalAlignment = GridData.FILL;
		gridData16.grabExcessHorizontalSpace = true;
		gridData16.horizontalSpan = 2;
		gridData16.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout4 = new GridLayout();
		gridLayout4.numColumns = 4;
		grpLinkID = new Group(tfInnerPanelProperties,SWT.NONE);
		grpLinkID.setText("Link Properties");
		grpLinkID.setLayoutData(gridData22);
		grpLinkID.setLayout(gridLayout4);
		lblLinkID = new Label(grpLinkID,SWT.NONE);
		lblLinkID.setText("Link ID");
		txtLinkID = new Text(grpLinkID,SWT.BORDER);
		txtLinkID.setLayoutData(gridData16);
		lblGenerateLinks = new Label(grpLinkID, SWT.NONE);
		lblGenerateLinks.setImage(UieditorPlugin.getImageDescriptor("generate2.bmp").createImage(true));
		lblGenerateLinks.setToolTipText("Generate Next ID");
		lblViewGroupLinkID = new Label(grpLinkID,SWT.NONE);
		lblViewGroupLinkID.setText("View Group ID");
		txtViewGroupLinkID = new Text(grpLinkID,SWT.BORDER);
		txtViewGroupLinkID.setLayoutData(gridData18);
		txtViewGroupLinkID.setToolTipText(UieditorPlugin.getResourceString("ViewGroupId"));
		btnAddLinkID = new Button(grpLinkID,SWT.NONE);
		btnAddLinkID.setText("Add");
		btnAddLinkID.setEnabled(false);
		btnRemoveLinkID = new Button(grpLinkID,SWT.NONE);
		btnRemoveLinkID.setText("Remove");
		createTblLinkID();
	}
	private void createGrpParameters() {
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 1;
		GridData gridData23 = new GridData();
		gridData23.verticalAlignment = GridData.FILL;
		gridData23.grabExcessHorizontalSpace = true;
		gridData23.grabExcessVerticalSpace = true;
		gridData23.horizontalAlignment = GridData.FILL;
		grpParameters = new Group(tfInnerPanelProperties,SWT.NONE);
		grpParameters.setLayout(gridLayout1);
		grpParameters.setLayoutData(gridData23);
		grpParameters.setText("Parameters");
		// The editor is created with the initial empty parametersList; later lists reach it
		// through createItemsForParametersTab.
		commonFieldsForjsp = new CommonFieldsForJSP(grpParameters,SWT.NONE,parametersList);
		commonFieldsForjsp.setLayoutData(gridData23);
	}
	private void createGrpIconID() {
		GridData gridData37 = new GridData();
		gridData37.horizontalSpan = 1;
		GridData gridData36 = new GridData();
		gridData36.horizontalAlignment = GridData.FILL;
		gridData36.grabExcessHorizontalSpace = true;
		gridData36.horizontalSpan = 2;
		gridData36.verticalAlignment = GridData.CENTER;
		GridData gridData35 = new GridData();
		gridData35.horizontalAlignment = GridData.FILL;
		gridData35.grabExcessHorizontalSpace = true;
		gridData35.horizontalSpan = 2;
		gridData35.verticalAlignment = GridData.CENTER;
		GridData gridData34 = new GridData();
		gridData34.horizontalAlignment = GridData.FILL;
		gridData34.grabExcessHorizontalSpace = true;
		gridData34.horizontalSpan = 2;
		gridData34.verticalAlignment = GridData.CENTER;
		GridData gridData32 = new GridData();
		gridData32.horizontalSpan = 2;
		gridData32.verticalAlignment = GridData.CENTER;
		gridData32.grabExcessHorizontalSpace = true;
		gridData32.horizontalAlignment = GridData.FILL;
		GridData gridData31 = new GridData();
		gridData31.horizontalSpan = 1;
		GridData gridData30 = new GridData();
		gridData30.horizontalSpan = 1;
		GridData gridData29 = new GridData();
		gridData29.horizontalSpan = 1;
		GridData gridData28 = new GridData();
		gridData28.horizontalSpan = 3;
		gridData28.verticalAlignment = GridData.CENTER;
		gridData28.grabExcessHorizontalSpace = true;
		gridData28.horizontalAlignment = GridData.FILL;
		GridData gridData27 = new GridData();
		gridData27.horizontalSpan = 3;
		gridData27.verticalAlignment = GridData.CENTER;
		gridData27.grabExcessHorizontalSpace = true;
		gridData27.horizontalAlignment = GridData.FILL;
		GridData gridData23 = new GridData();
		gridData23.verticalSpan = 5;
		gridData23.verticalAlignment = GridData.FILL;
		gridData23.grabExcessHorizontalSpace = true;
		gridData23.grabExcessVerticalSpace = true;
		gridData23.horizontalSpan = 1;
		gridData23.horizontalAlignment = GridData.FILL;
		GridData gridData19 = new GridData();
		gridData19.horizontalAlignment = GridData.FILL;
		gridData19.grabExcessHorizontalSpace = true;
		gridData19.horizontalSpan = 2;
		gridData19.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout5 = new GridLayout();
		gridLayout5.numColumns = 8;
		// Eight-column grid like the action group: each row holds two groups of four cells, such
		// as ID, text and Generate beside the name label and its three-cell text, and two padding
		// labels complete the Javascript row before Add, Remove and the table.
		grpIconID = new Group(tfInnerPanelProperties,SWT.NONE);
		grpIconID.setLayout(gridLayout5);
		grpIconID.setLayoutData(gridData23);
		grpIconID.setText("Icon Properties");
		lblIconId= new Label(grpIconID,SWT.NONE);
		lblIconId.setText("Icon ID");
		lblIconId.setLayoutData(gridData37);
		txtIconID = new Text(grpIconID,SWT.BORDER);
		txtIconID.setToolTipText(UieditorPlugin.getResourceString("IconId"));
		txtIconID.setLayoutData(gridData19);
		lblGenerateIcons = new Label(grpIconID, SWT.NONE);
		lblGenerateIcons.setImage(UieditorPlugin.getImageDescriptor("generate2.bmp").createImage(true));
		lblGenerateIcons.setToolTipText("Generate Next ID");
		lblIconName = new Label(grpIconID,SWT.NONE);
		lblIconName.setText("Icon Name");
		txtIconName = new Text(grpIconID,SWT.BORDER);
		txtIconName.setToolTipText(UieditorPlugin.getResourceString("IconName"));
		txtIconName.setLayoutData(gridData27);
		lblIconViewGroupID = new Label(grpIconID,SWT.NONE);
		lblIconViewGroupID.setText("View Group ID");
		txtIconViewGroupID = new Text(grpIconID,SWT.BORDER);
		txtIconViewGroupID.setLayoutData(gridData28);
		txtIconViewGroupID.setToolTipText(UieditorPlugin.getResourceString("ViewGroupId"));
		lblIconImage = new Label(grpIconID,SWT.NONE);
		lblIconImage.setText("Icon Image");
		txtIconImage = new Text(grpIconID,SWT.BORDER);
		txtIconImage.setLayoutData(gridData34);
		txtIconImage.setToolTipText(UieditorPlugin.getResourceString("IconImage"));
		btnIconImage = new Button(grpIconID,SWT.NONE);
		btnIconImage.setText("...");
		btnIconImage.setLayoutData(gridData29);
		lblIconVisibleBinding = new Label(grpIconID,SWT.NONE);
		lblIconVisibleBinding.setText("Visible Binding");
		txtIconVisibleBinding = new Text(grpIconID,SWT.BORDER);
		txtIconVisibleBinding.setLayoutData(gridData35);
		txtIconVisibleBinding.setToolTipText(UieditorPlugin.getResourceString("IconVisibleBinding"));
		btnIconVisibleBinding = new Button(grpIconID,SWT.NONE);
		btnIconVisibleBinding.setText("...");
		btnIconVisibleBinding.setLayoutData(gridData30);
		lblIconDisplayBinding = new Label(grpIconID,SWT.NONE);
		lblIconDisplayBinding.setText("Display Binding");
		txtIconDisplayBinding = new Text(grpIconID,SWT.BORDER);
		txtIconDisplayBinding.setLayoutData(gridData36);
		txtIconDisplayBinding.setToolTipText(UieditorPlugin.getResourceString("IconDisplayBinding"));
		btnIconDisplayBinding = new Button(grpIconID,SWT.NONE);
		btnIconDisplayBinding.setText("...");
		btnIconDisplayBinding.setLayoutData(gridData31);
		lblIconAdditionalToolTip = new Label(grpIconID,SWT.NONE);
		lblIconAdditionalToolTip.setText("Additional Tool Tip");
		txtIconAdditionalToolTip = new Text(grpIconID,SWT.BORDER);
		txtIconAdditionalToolTip.setLayoutData(gridData32);
		txtIconAdditionalToolTip.setToolTipText(UieditorPlugin.getResourceString("AdditionalToolTip"));
		btnIconAdditionalToolTip = new Button(grpIconID,SWT.NONE);
		btnIconAdditionalToolTip.setText("...");
		lblIconAlt = new Label(grpIconID,SWT.NONE);
		lblIconAlt.setText("Alt");
		txtIconAlt = new Text(grpIconID,SWT.BORDER);
		txtIconAlt.setToolTipText(UieditorPlugin.getResourceString("Alt"));
		txtIconAlt.setLayoutData(gridData27);
		lblIconAltImage = new Label(grpIconID,SWT.NONE);
		lblIconAltImage.setText("Alt Image");
		txtIconAltImage= new Text(grpIconID,SWT.BORDER);
		txtIconAltImage.setToolTipText(UieditorPlugin.getResourceString("AltImage"));
		txtIconAltImage.setLayoutData(gridData34);
		btnIconAltImage = new Button(grpIconID,SWT.NONE);
		btnIconAltImage.setText("...");
		btnIconAltImage.setLayoutData(gridData29);
		lblIconAltImageBinding = new Label(grpIconID,SWT.NONE);
		lblIconAltImageBinding.setText("Alt Image Binding");
		txtIconAltImageBinding = new Text(grpIconID,SWT.BORDER);
		txtIconAltImageBinding.setToolTipText(UieditorPlugin.getResourceString("AltImageBinding"));
		txtIconAltImageBinding.setLayoutData(gridData34);
		btnIconAltImageBinding = new Button(grpIconID,SWT.NONE);
		btnIconAltImageBinding.setText("...");
		btnIconAltImageBinding.setLayoutData(gridData29);
		lblIconJScript = new Label(grpIconID,SWT.NONE);
		lblIconJScript.setText("Javascript");
		txtIconJScript = new Text(grpIconID,SWT.BORDER);
		txtIconJScript.setToolTipText(UieditorPlugin.getResourceString("Javascript"));
		txtIconJScript.setLayoutData(gridData27);
		dummyLabel =new Label(grpIconID, SWT.NONE);
		dummyLabel.setText("");
		dummyLabel =new Label(grpIconID, SWT.NONE);
		dummyLabel.setText("");
		dummyLabel.setLayoutData(gridData27);
		btnAddIconID = new Button(grpIconID,SWT.NONE);
		btnAddIconID.setText("Add");
		btnAddIconID.setEnabled(false);
		btnRemoveIconID = new Button(grpIconID,SWT.NONE);
		btnRemoveIconID.setText("Remove");
		createTblIconID();
	}
	/**
	 * This method initializes cmbType	
	 *
	 */
	private void createCmbType() {
		GridData gridData11 = new GridData();
		gridData11.horizontalAlignment = GridData.FILL;
		gridData11.grabExcessHorizontalSpace = true;
		gridData11.grabExcessVerticalSpace = false;
		gridData11.horizontalSpan = 2;
		gridData11.verticalAlignment = GridData.CENTER;
		// No items are added, so the type is typed freely; it must stay numeric for the modify
		// listener.
		cmbType = new Combo(grpInnerPanelProperties, SWT.NONE);
		cmbType.setLayoutData(gridData11);
	}
	/**
	 * This method initializes tblActionID	
	 *
	 */
	private void createTblActionID() {
		GridData gridData14 = new GridData();
		gridData14.horizontalAlignment = GridData.FILL;
		gridData14.grabExcessHorizontalSpace = true;
		gridData14.grabExcessVerticalSpace = true;
		gridData14.horizontalSpan = 8;
		gridData14.heightHint = -1;
		gridData14.verticalAlignment = GridData.FILL;
		// FULL_SELECTION highlights whole rows; the two columns are ID and name, matching the
		// column indexes used by createItemsForTableActionID and the Remove handler.
		tblActionID = new Table(grpActionID,SWT.FULL_SELECTION);
		tblActionID.setHeaderVisible(true);
		tblActionID.setLayoutData(gridData14);
		tblActionID.setLinesVisible(true);
		TableColumn tblColActionID = new TableColumn(tblActionID,SWT.NONE);
		tblColActionID.setWidth(100);
		tblColActionID.setText("Action ID");
		TableColumn tblColActionAPI = new TableColumn(tblActionID,SWT.NONE);
		tblColActionAPI.setWidth(100);
		tblColActionAPI.setText("Action Name");
	}
	/**
	 * This method initializes tblLinkID	
	 *
	 */
	private void createTblLinkID() {
		GridData gridData17 = new GridData();
		gridData17.horizontalAlignment = GridData.FILL;
		gridData17.grabExcessHorizontalSpace = true;
		gridData17.horizontalSpan = 5;
		gridData17.grabExcessVerticalSpace = true;
		gridData17.heightHint = -1;
		gridData17.verticalSpan = 1;
		gridData17.verticalAlignment = GridData.FILL;
		tblLinkID = new Table(grpLinkID,SWT.FULL_SELECTION);
		tblLinkID.setHeaderVisible(true);
		tblLinkID.setLayoutData(gridData17);
		tblLinkID.setLinesVisible(true);
		TableColumn tblColLinkID =new TableColumn(tblLinkID,SWT.NONE);
		tblColLinkID.setWidth(100);
		tblColLinkID.setText("Link ID");
		TableColumn tblColViewGroupID = new TableColumn(tblLinkID,SWT.NONE);
		tblColViewGroupID.setWidth(150);
		tblColViewGroupID.setText("View Group ID");
	}
	/**
	 * This method initializes tblIconID	
	 *
	 */
	private void createTblIconID() {
		GridData gridData20 = new GridData();
		gridData20.horizontalSpan = 8;
		gridData20.verticalAlignment = GridData.FILL;
		gridData20.grabExcessHorizontalSpace = true;
		gridData20.grabExcessVerticalSpace = true;
		gridData20.heightHint = -1;
		gridData20.horizontalAlignment = GridData.FILL;
		tblIconID = new Table(grpIconID,SWT.FULL_SELECTION);
		tblIconID.setHeaderVisible(true);
		tblIconID.setLayoutData(gridData20);
		tblIconID.setLinesVisible(true);
		TableColumn tblColIconID = new TableColumn(tblIconID,SWT.NONE);
		tblColIconID.setWidth(100);
		tblColIconID.setText("Icon ID");
		TableColumn tblColIconViewGroupID = new TableColumn(tblIconID,SWT.NONE);
		tblColIconViewGroupID.setWidth(100);
		tblColIconViewGroupID.setText("View Group ID");
	}
	/**
	 * This method initializes sashForm	
	 *
	 */
	private void createSashForm() {
		GridData gridData21 = new GridData();
		gridData21.grabExcessHorizontalSpace = true;
		gridData21.verticalAlignment = GridData.FILL;
		gridData21.grabExcessVerticalSpace = true;
		gridData21.horizontalSpan = 2;
		gridData21.horizontalAlignment = GridData.FILL;
		// Both panes must be created before setWeights, since SashForm needs one weight per child;
		// 15 and 85 give the tree 15 percent of the width.
		sashForm = new SashForm(pnlRoot, SWT.BORDER);
		createPnlTree();
		createInnerPanelDisplay();
		sashForm.setLayoutData(gridData21);
		sashForm.setWeights(new int[] {15, 85});
	}

	private void createInnerPanelDisplay() {
		GridLayout gridLayout6 = new GridLayout();
		gridLayout6.numColumns = 2;
		gridLayout6.horizontalSpacing = 5;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		pnlInnerPanelDisplay = new Composite(sashForm, SWT.NONE);
		pnlInnerPanelDisplay.setLayout(gridLayout6);
		pnlInnerPanelDisplay.setLayoutData(gridData1);
		createTabFolder();
		createInnerPanelPropertiesTabFolder();
	}
	/**
	 * Tab 0 is the new-panel form and tab 1 the existing-panel list; the tree double-click handler
	 * selects them by these indexes. A 300-pixel width hint keeps this folder narrow beside the
	 * property tabs.
	 */
	private void createTabFolder() {
		tabFolder = new TabFolder(pnlInnerPanelDisplay,SWT.NONE);
		createPnlSetProperties();
		createExistingInnerPanel();
		TabItem tabItem = new TabItem(tabFolder,SWT.NONE);
		tabItem.setControl(pnlSetProperties);
		tabItem.setText(UieditorPlugin.getResourceString("NewInnerPanel"));
		TabItem tabItem2 = new TabItem(tabFolder,SWT.NONE);
		tabItem2.setControl(pnlExistingInnerPanel);
		tabItem2.setText("Existing Inner Panels");
		GridData layoutData = new GridData();
		layoutData.widthHint = 300;
		layoutData.horizontalAlignment = GridData.BEGINNING;
		layoutData.verticalAlignment = GridData.FILL;
		layoutData.grabExcessHorizontalSpace = false;
		layoutData.grabExcessVerticalSpace = true;
		tabFolder.setLayoutData(layoutData);
	}
	private void createExistingInnerPanel() {
		GridLayout gridLayout7 = new GridLayout();
		gridLayout7.numColumns = 2;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		pnlExistingInnerPanel = new Composite(tabFolder, SWT.NONE);
		pnlExistingInnerPanel.setLayoutData(gridData2);
		createGrpExistingInnerPanels();
		pnlExistingInnerPanel.setLayout(gridLayout7);
	}
	/**
	 * Order matters: the tree root is replaced and refreshed, init loads metaDataFile, and only
	 * then do the assistors and setMaxInnerPanelID read it. With an empty metadata file they all
	 * skip their work.
	 */
	public void populateData(){
		contentProvider.setRootContainer(screenData.getDetailsScreenData().getRoot());
		treeViewer.refresh();
		init();
		applicationCodeAssistor();
		entityIDAssistor();
		entitysuffixAssistor();
		actionIdAssister();
		iconIdAssister();
		linkIdAssister();
		innerpanelIdAssistor();
		getListOfApis();
		linkViewGrpAssistor();
		setMaxInnerPanelID();
	}
	/**
	 * Keeps the largest inner panel ID by plain string comparison, e.g. AI10 beats AI09, while a
	 * shorter tail such as AI9 outranks AI10. An existing larger value survives, and a missing ID
	 * attribute reads as an empty string.
	 */
	private void setMaxInnerPanelID(){
		if(metaDataFile != null){
			Element innerpanelElem = null;
			NodeList innerPanelList = (NodeList)YDEXpathUtils.evaluate(metaDataFile, "./DetailViews/View/InnerPanels/InnerPanel", XPathConstants.NODESET);
			for(int i=0;i<innerPanelList.getLength();i++){
				innerpanelElem = (Element)innerPanelList.item(i);
				String id = innerpanelElem.getAttribute("ID");
				if(maxInnerPanelID==null || maxInnerPanelID.compareTo(id)<0){
					maxInnerPanelID = id;
				}
			}
		}
	}
	/**
	 * This method gets the entitysuffix list from the metadata file.
	 * It generates the content assist list also.
	 */
	private void entitysuffixAssistor() {
		// A non-empty list on entry means the assist is already attached to the field, so its list
		// is swapped rather than a second assist created.
		boolean contentAssistALreadyExists = false;
		NodeList DetailViewGrpList = null;
		NodeList SearchViewGrpList = null;
		NodeList ListViewGrpList = null;
		if(entitysuffixList.size()>0){
			contentAssistALreadyExists = true;
		}
		if(metaDataFile != null){
			entitysuffixList = new ArrayList();
			DetailViewGrpList = (NodeList)YDEXpathUtils.evaluate(metaDataFile, "./DetailViews/View", XPathConstants.NODESET);
			SearchViewGrpList = (NodeList)YDEXpathUtils.evaluate(metaDataFile,"./SearchViews/View", XPathConstants.NODESET);
			ListViewGrpList = (NodeList)YDEXpathUtils.evaluate(metaDataFile, "./ListViews/View",XPathConstants.NODESET);
			String tempCode = null;
			String suffixCode = null;
					String suffixcodedesc = " ";
			Element suffCode = null; 
			// The suffix comes from the first detail view, else the first search view, else the
			// first list view, taking the ID from the index getNumericIndex returns onward. If
			// none exists, suffixCode stays null and that null is what is offered.
			if(DetailViewGrpList.getLength()>0){
				suffCode= (Element)DetailViewGrpList.item(0);
				int index = JSPMetadataFactory.getNumericIndex(suffCode.getAttribute("ID"));
				tempCode = suffCode.getAttribute("ID");
				suffixCode = tempCode.substring(index);
			}
			else if(SearchViewGrpList.getLength()>0){
				suffCode= (Element)SearchViewGrpList.item(0);
				int index = JSPMetadataFactory.getNumericIndex(suffCode.getAttribute("ID"));
				tempCode = suffCode.getAttribute("ID");
				suffixCode = tempCode.substring(index);
			}
			else if(ListViewGrpList.getLength()>0){
				suffCode= (Element)ListViewGrpList.item(0);
				int index = JSPMetadataFactory.getNumericIndex(suffCode.getAttribute("ID"));
				tempCode = suffCode.getAttribute("ID");
				suffixCode = tempCode.substring(index);
			}
			IDEToolsContentAssistor contentAssitor = null;
			contentAssitor = new IDEToolsContentAssistor(suffixCode, suffixcodedesc);
			boolean exists = false;
			if(entitysuffixList.size()>0){
				Iterator itr = entitysuffixList.iterator();
				while(itr.hasNext()){
					IDEToolsContentAssistor toolassistor =(IDEToolsContentAssistor) itr.next();
					if(toolassistor.getDisplayName().equals(suffixCode)){
						exists = true;
					}
				}
			}
			if(!exists){
				entitysuffixList.add(contentAssitor);
			}
			if(contentAssistALreadyExists){
				YDEUtils.changeContentAssitStaticList(txtEntitySuffix,entitysuffixList);	
			}
			else{
				YDEUtils.createContentAssist(txtEntitySuffix,entitysuffixList);
			}
		}
		
	}


	/**
	 * This method gets the applicationcode list from the metadata file.
	 * It generates the content assist list also.
	 */
	private void applicationCodeAssistor() {
		// Offers a single entry, the ApplicationCode attribute of SpecialAttributes; an XPath
		// string result is empty when the attribute is missing.
		boolean contentAssistALreadyExists=false;
		if(applicodeList.size()>0){
			contentAssistALreadyExists = true;
		}
		if(metaDataFile != null){
			applicodeList = new ArrayList();
			String applicaCode = (String)YDEXpathUtils.evaluate(metaDataFile, "./SpecialAttributes/@ApplicationCode", XPathConstants.STRING);
			IDEToolsContentAssistor contentAssitor = null;
			String applicodedesc = "";

				contentAssitor = new IDEToolsContentAssistor(applicaCode, applicodedesc);
				boolean exists = false;
				if(applicodeList.size()>0){
					Iterator itr = applicodeList.iterator();
					while(itr.hasNext()){
						IDEToolsContentAssistor toolassistor =(IDEToolsContentAssistor) itr.next();
						if(toolassistor.getDisplayName().equals(applicaCode)){
							exists = true;
						}
					}
				}
				if(!exists){
					applicodeList.add(contentAssitor);
				}
			
			if(contentAssistALreadyExists){
				YDEUtils.changeContentAssitStaticList(txtApplicationID,applicodeList);	
			}
			else{
				YDEUtils.createContentAssist(txtApplicationID,applicodeList);
			}
		
		}
		
		
	}

	/**
	 * This method gets the entityID  from the metadata file.
	 * It generates the content assist list also.
	 */
	private void entityIDAssistor() {
		// Offers the root element's Name attribute as the single entity name entry.
		boolean contentAssistALreadyExists=false;
		if(entityIdList.size()>0){
			contentAssistALreadyExists = true;
		}
		if(metaDataFile != null){
			entityIdList = new ArrayList();
			String entityCode = (String)YDEXpathUtils.evaluate(metaDataFile,  "./@Name", XPathConstants.STRING);
			IDEToolsContentAssistor contentAssitor = null;
			String entityCodedesc = "";
				contentAssitor = new IDEToolsContentAssistor(entityCode, entityCodedesc);
				boolean exists = false;
				if(entityIdList.size()>0){
					Iterator itr = entityIdList.iterator();
					while(itr.hasNext()){
						IDEToolsContentAssistor toolassistor =(IDEToolsContentAssistor) itr.next();
						if(toolassistor.getDisplayName().equals(entityCode)){
							exists = true;
						}
					}
				}
				if(!exists){
					entityIdList.add(contentAssitor);
				}
			
			if(contentAssistALreadyExists){
				YDEUtils.changeContentAssitStaticList(txtEntityID,entityIdList);	
			}
			else{
				YDEUtils.createContentAssist(txtEntityID,entityIdList);
			}
		
		}
		
		
	}

	
	/**
	 * This method generates the next Action ID.
	 */
	
	private void generateActionId() {
		// txtID.getText() never returns null, so after this step currentInnerPanelID is non-null,
		// though it may be empty.
		if(currentInnerPanelID==null){
			currentInnerPanelID = txtID.getText();
		}
		// Under the JSP Details View template, action IDs hang off the panel ID: the first is the
		// ID text plus A01, e.g. P1I01 gives P1I01A01.
		if(screenData.getTemplateType().equals("JSP Details View")){
				if(nextIPActionID==null){
					if(currentInnerPanelID==null){
			}
			else{
				nextIPActionID =txtID.getText()+"A"+"01";
			}
			nextActionId=nextIPActionID;
			
		}
		else{
		// Later calls keep everything up to the last A, add one to the number after it and pad to
		// two digits: A09 becomes A10 and A99 becomes A100. The part after the last A must be
		// numeric, or the Integer constructor throws NumberFormatException.
		StringBuffer modify = new StringBuffer(nextIPActionID.substring(0, (nextIPActionID.lastIndexOf("A"))+1));
		Integer i = new Integer(nextIPActionID.substring((nextIPActionID.lastIndexOf("A"))+1));
		String number = ""+(i.intValue()+1)+"";
		if(number.length()==1)
		{
			modify.append("0"+number);
		}
		else
		{
			modify.append(number);
		}
		nextIPActionID=modify.toString();
		nextActionId=nextIPActionID;
			}
		}
		else{
		
		// Other templates base the first action ID on the last list view: its numeric tail is
		// incremented and padded to three digits, e.g. 5 gives 006, 42 gives 043 and 123 gives
		// 124, and A01 is appended.
		if(nextListActionId==null){
			NodeList ListviewIdList = null;
			Element ListviewElem = null;
			StringBuffer alpha = null;
			String ListviewId = null;
			if(metaDataFile!=null){
				ListviewIdList = (NodeList)YDEXpathUtils.evaluate(metaDataFile,  "./ListViews/View", XPathConstants.NODESET);
				if(ListviewIdList.getLength()>0){
					ListviewElem=(Element)ListviewIdList.item(ListviewIdList.getLength()-1);
					ListviewId=ListviewElem.getAttribute("ID");
				}
				if(ListviewId!=null){
					StringBuffer IDgen = new StringBuffer(ListviewId);
					int IDindex = JSPMetadataFactory.getNumericIndex(IDgen.toString());
					alpha = new StringBuffer(IDgen.substring(0, IDindex));
					Integer ID = new Integer(IDgen.substring(IDindex));
					String number = ""+(ID.intValue()+1)+"";
					if(number.length()==2){
						alpha.append("0"+number);
					}
					else if(number.length()==1){
						alpha.append("00"+number);
					}
					else{
						alpha.append(number);
					}
					ListviewId = alpha.toString();
					
				}
			}
			// Without a list view the base is Y, the first two letters of the application ID
			// upper-cased, L and the entity suffix, e.g. om and 001 give YOML001; substring(0,2)
			// needs at least two characters in the field. If no base is found at all, string
			// concatenation yields nullA01.
			if(ListviewId==null&&screenData.getApplicationID()!=null){
				ListviewId="Y"+txtApplicationID.getText().substring(0,2).toUpperCase()+"L"+txtEntitySuffix.getText();
			}
			nextListActionId=ListviewId+"A"+"01";
			nextActionId=nextListActionId;
		}
		else{
			// Later calls increment after the last A with two-digit padding, as in the
			// details-view branch.
			StringBuffer modify = new StringBuffer(nextListActionId.substring(0, (nextListActionId.lastIndexOf("A"))+1));
			Integer i = new Integer(nextListActionId.substring((nextListActionId.lastIndexOf("A"))+1));
			String number = ""+(i.intValue()+1)+"";
			if(number.length()==1)
			{
				modify.append("0"+number);
			}
			else
			{
				modify.append(number);
			}
			nextListActionId=modify.toString();
			nextActionId=nextListActionId;
			
		}
	}
	}
	/**
	 * This method generates the next Icon ID.
	 */
	private void generateIconId() {
		// Same scheme as the details-view action branch with C: first the ID text plus C01, then
		// the number after the last C is incremented and padded to two digits, e.g. C01 to C02.
		if(currentInnerPanelID==null){
			currentInnerPanelID = txtID.getText();
		}
		if(nextIconID==null){
			if(currentInnerPanelID==null){
		}
		else{
			nextIconID = txtID.getText()+"C"+"01";
		}
		}
		else{
			StringBuffer modify = new StringBuffer(nextIconID.substring(0, (nextIconID.lastIndexOf("C"))+1));
			Integer i = new Integer(nextIconID.substring((nextIconID.lastIndexOf("C"))+1));
			String number = ""+(i.intValue()+1)+"";
			if(number.length()==1)
			{
				modify.append("0"+number);
			}
			else
			{
				modify.append(number);
			}
			nextIconID=modify.toString();
		}
	}

	/**
	 * This method generates the next Link ID.
	 */
	private void generateLinkId() {
		// Same scheme with L, split at the last L: PL1I01L03 splits into PL1I01L and 03, giving
		// PL1I01L04.
		if(currentInnerPanelID==null){
			currentInnerPanelID = txtID.getText();
		}
		if(nextLinkID==null){
			if(currentInnerPanelID==null){
		}
		else{
			nextLinkID = txtID.getText()+"L"+"01";
		}
		}
		else{
			StringBuffer modify = new StringBuffer(nextLinkID.substring(0, (nextLinkID.lastIndexOf("L"))+1));
			Integer i = new Integer(nextLinkID.substring((nextLinkID.lastIndexOf("L"))+1));
			String number = ""+(i.intValue()+1)+"";
			if(number.length()==1)
			{
				modify.append("0"+number);
			}
			else
			{
				modify.append(number);
			}
			nextLinkID=modify.toString();
		}
	}
	/**
	 * This method generates next actionID for action adding to an existing 
	 * Panel 		
	 */
	private void generateActionIdForExistingPanel() {
		// Same rules as generateActionId, but the counters live on selectedClonedPanel and the
		// first ID is built from its ID, so each cloned panel numbers its actions on its own.
		if(screenData.getTemplateType().equals("JSP Details View")){
				if(selectedClonedPanel.getNextIPActionID()==null){
					if(selectedClonedPanel.getId()==null){
			}
			else{
				selectedClonedPanel.setNextIPActionID(selectedClonedPanel.getId()+"A"+"01");
			}
				selectedClonedPanel.setNextActionID(selectedClonedPanel.getNextIPActionID());
			
		}
		else{
		StringBuffer modify = new StringBuffer(selectedClonedPanel.getNextIPActionID().substring(0, (selectedClonedPanel.getNextIPActionID().lastIndexOf("A"))+1));
		Integer i = new Integer(selectedClonedPanel.getNextIPActionID().substring((selectedClonedPanel.getNextIPActionID().lastIndexOf("A"))+1));
		String number = ""+(i.intValue()+1)+"";
		if(number.length()==1)
		{
			modify.append("0"+number);
		}
		else
		{
			modify.append(number);
		}
		selectedClonedPanel.setNextIPActionID(modify.toString());
		selectedClonedPanel.setNextActionID(selectedClonedPanel.getNextIPActionID());
			}
		}
		else{
		
		if(selectedClonedPanel.getNextListActionID()==null){
			NodeList ListviewIdList = null;
			Element ListviewElem = null;
			StringBuffer alpha = null;
			String ListviewId = null;
			if(metaDataFile!=null){
				ListviewIdList = (NodeList)YDEXpathUtils.evaluate(metaDataFile,  "./ListViews/View", XPathConstants.NODESET);
				if(ListviewIdList.getLength()>0){
					ListviewElem=(Element)ListviewIdList.item(ListviewIdList.getLength()-1);
					ListviewId=ListviewElem.getAttribute("ID");
				}
				if(ListviewId!=null){
					StringBuffer IDgen = new StringBuffer(ListviewId);
					int IDindex = JSPMetadataFactory.getNumericIndex(IDgen.toString());
					alpha = new StringBuffer(IDgen.substring(0, IDindex));
					Integer ID = new Integer(IDgen.substring(IDindex));
					String number = ""+(ID.intValue()+1)+"";
					if(number.length()==2){
						alpha.append("0"+number);
					}
					else if(number.length()==1){
						alpha.append("00"+number);
					}
					else{
						alpha.append(number);
					}
					ListviewId = alpha.toString();
				}
			}
			// Fallback base as in generateActionId, built from the application ID and suffix
			// fields.
			if(ListviewId==null&&screenData.getApplicationID()!=null){
				ListviewId="Y"+txtApplicationID.getText().substring(0,2).toUpperCase()+"L"+txtEntitySuffix.getText();
			}
			selectedClonedPanel.setNextListActionID(ListviewId+"A"+"01");
			selectedClonedPanel.setNextActionID(selectedClonedPanel.getNextListActionID());
		}
		else{
			StringBuffer modify = new StringBuffer(selectedClonedPanel.getNextListActionID().substring(0, (selectedClonedPanel.getNextListActionID().lastIndexOf("A"))+1));
			Integer i = new Integer(selectedClonedPanel.getNextListActionID().substring((selectedClonedPanel.getNextListActionID().lastIndexOf("A"))+1));
			String number = ""+(i.intValue()+1)+"";
			if(number.length()==1)
			{
				modify.append("0"+number);
			}
			else
			{
				modify.append(number);
			}
			selectedClonedPanel.setNextListActionID(modify.toString());
			selectedClonedPanel.setNextActionID(selectedClonedPanel.getNextListActionID());
			
		}
	}
}
	/**
	 * This method generates next Icon ID for Icon adding to an existing 
	 * Panel 		
	 */
	private void generateIconIdForExistingPanel() {
			// Starts at the cloned panel's ID plus C01; a cloned panel with a null ID leaves the
			// counter null.
			if(selectedClonedPanel.getNextIconID()==null){
				if(selectedClonedPanel.getId()==null){
		}
		else{
			selectedClonedPanel.setNextIconID(selectedClonedPanel.getId()+"C"+"01");
		}
		}
		else{
			StringBuffer modify = new StringBuffer(selectedClonedPanel.getNextIconID().substring(0, (selectedClonedPanel.getNextIconID().lastIndexOf("C"))+1));
			Integer i = new Integer(selectedClonedPanel.getNextIconID().substring((selectedClonedPanel.getNextIconID().lastIndexOf("C"))+1));
			String number = ""+(i.intValue()+1)+"";
			if(number.length()==1)
			{
				modify.append("0"+number);
			}
			else
			{
				modify.append(number);
			}
			selectedClonedPanel.setNextIconID(modify.toString());
		}
	}
	/**
	 * This method generates next Link ID for link adding to an existing 
	 * Panel 		
	 */
	private void generateLinkIdForExistingPanel() {
			// Starts at the cloned panel's ID plus L01; a cloned panel with a null ID leaves the
			// counter null.
			if(selectedClonedPanel.getNextLinkID()==null){
				if(selectedClonedPanel.getId()==null){
		}
		else{
			selectedClonedPanel.setNextLinkID(selectedClonedPanel.getId()+"L"+"01");
		}
		}
		else{
			StringBuffer modify = new StringBuffer(selectedClonedPanel.getNextLinkID().substring(0, (selectedClonedPanel.getNextLinkID().lastIndexOf("L"))+1));
			Integer i = new Integer(selectedClonedPanel.getNextLinkID().substring((selectedClonedPanel.getNextLinkID().lastIndexOf("L"))+1));
			String number = ""+(i.intValue()+1)+"";
			if(number.length()==1)
			{
				modify.append("0"+number);
			}
			else
			{
				modify.append(number);
			}
			selectedClonedPanel.setNextLinkID(modify.toString());
		}
	}
	/**
	 * This method gets the list of detail view groups from the metadata file.
	 * It generates the content assist list also. 		*/
	private void linkViewGrpAssistor() {
		// Builds one list of detail view IDs with their names as descriptions and attaches it to
		// three fields: link, icon and action view group.
		NodeList linkViewGrpList = null;
		boolean contentAssistALreadyExists = false;
		if(getlinkViewGrpMasterList.size()>0){
			contentAssistALreadyExists = true;
		}
		if(metaDataFile != null){
			getlinkViewGrpMasterList = new ArrayList();	
			linkViewGrpList = (NodeList)YDEXpathUtils.evaluate(metaDataFile,  "./DetailViews/View", XPathConstants.NODESET);
			Element linkViewGrpElem = null;
			IDEToolsContentAssistor contentAssitor = null;
			String linkViewGrpId = null;
			String linkViewGrpName = null;
			for(int actionCount=0;actionCount<linkViewGrpList.getLength();actionCount++){
				linkViewGrpElem=(Element)linkViewGrpList.item(actionCount);
				linkViewGrpId=linkViewGrpElem.getAttribute("ID");
				linkViewGrpName=linkViewGrpElem.getAttribute("Name");
				contentAssitor = new IDEToolsContentAssistor(linkViewGrpId, linkViewGrpName);
				getlinkViewGrpMasterList.add(contentAssitor);
				
			}
			if(contentAssistALreadyExists){
				YDEUtils.changeContentAssitStaticList(txtViewGroupLinkID,getlinkViewGrpMasterList);	
				YDEUtils.changeContentAssitStaticList(txtIconViewGroupID,getlinkViewGrpMasterList);	
				YDEUtils.changeContentAssitStaticList(txtActionsViewGroup,getlinkViewGrpMasterList);	
			}
			else{
				YDEUtils.createContentAssist(txtViewGroupLinkID,getlinkViewGrpMasterList);
				YDEUtils.createContentAssist(txtIconViewGroupID,getlinkViewGrpMasterList);
				YDEUtils.createContentAssist(txtActionsViewGroup,getlinkViewGrpMasterList);
			}
		
		}
		
		
	}
	
	
	/**
	 * This method generates the next Inner Panel ID and stores it in maxInnerPanelID.
	 */
	private void innerpanelIdgenerator() {

		NodeList innerPanelIdList = null;
		String innerpanelId = null;
		Element innerpanelElem = null;
		StringBuffer alpha = null;
		// With no ID yet, the base is the last detail view's ID with its numeric tail incremented
		// and padded to three digits, plus I01, e.g. a tail of 7 gives 008I01.
		if(YDEUtils.isVoid(maxInnerPanelID)){
			if(metaDataFile!=null){
				innerPanelIdList = (NodeList)YDEXpathUtils.evaluate(metaDataFile,  "./DetailViews/View", XPathConstants.NODESET);
				if(innerPanelIdList.getLength()>0){
					innerpanelElem=(Element)innerPanelIdList.item(innerPanelIdList.getLength()-1);
					innerpanelId=innerpanelElem.getAttribute("ID");
				}
				if(innerpanelId!=null){
					StringBuffer IDgen = new StringBuffer(innerpanelId);
					int IDindex = JSPMetadataFactory.getNumericIndex(IDgen.toString());
					alpha = new StringBuffer(IDgen.substring(0, IDindex));
					Integer ID = new Integer(IDgen.substring(IDindex));
					String number = ""+(ID.intValue()+1)+"";
					if(number.length()==2){
						alpha.append("0"+number);
					}
					else if(number.length()==1){
						alpha.append("00"+number);
					}
					else{
						alpha.append(number);
					}
					innerpanelId = alpha.toString()+"I01";
				}
			}
			// Without a detail view the base is Y, the first two letters of the application ID
			// upper-cased, D, the suffix and I01, e.g. om and 001 give YOMD001I01.
			if(innerpanelId==null&&screenData.getApplicationID()!=null){
				innerpanelId="Y"+txtApplicationID.getText().substring(0,2).toUpperCase()+"D"+txtEntitySuffix.getText()+"I01";
			}
			maxInnerPanelID=innerpanelId;
			}
		else{
			StringBuffer modify = new StringBuffer(maxInnerPanelID.substring(0, (maxInnerPanelID.lastIndexOf("I"))+1));
			Integer i = new Integer(maxInnerPanelID.substring((maxInnerPanelID.lastIndexOf("I"))+1));
			String number = ""+(i.intValue()+1)+"";
			if(number.length()==1)
			{
				modify.append("0"+number);
			}
			else
			{
				modify.append(number);
			}
			maxInnerPanelID=modify.toString();
		}
	}
	/**
	 * This method gets the list of inner panel JSPs from the metadata file.
	 * It generates the content assist list also. 		*/
	private void innerpanelIdAssistor() {

		// Offers each inner panel's JSP attribute, described by its Name, to the existing JSP
		// field; these come from the top-level InnerPanels element, not from under DetailViews.
		NodeList innerPanelList = null;
		boolean contentAssistALreadyExists = false;
		if(getinnerpanelMasterList.size()>0){
			contentAssistALreadyExists = true;
		}
		if(metaDataFile != null){
			getinnerpanelMasterList = new ArrayList();	
			innerPanelList = (NodeList)YDEXpathUtils.evaluate(metaDataFile,  "./InnerPanels/InnerPanel", XPathConstants.NODESET);
			Element innerpanelElem = null;
			IDEToolsContentAssistor contentAssitor = null;
			String innerpanelId = null;
			String innerpanelName = null;
			for(int actionCount=0;actionCount<innerPanelList.getLength();actionCount++){
				innerpanelElem=(Element)innerPanelList.item(actionCount);
				innerpanelId=innerpanelElem.getAttribute("JSP");
				innerpanelName=innerpanelElem.getAttribute("Name");
				contentAssitor = new IDEToolsContentAssistor(innerpanelId, innerpanelName);
				getinnerpanelMasterList.add(contentAssitor);	
			}				
			if(contentAssistALreadyExists){
				YDEUtils.changeContentAssitStaticList(txtExistingInnerPanel,getinnerpanelMasterList);	
			}
			else{
				YDEUtils.createContentAssist(txtExistingInnerPanel,getinnerpanelMasterList);
			}
		
		}
		
		
	}
	
	/**
	 * This method gets the list of Link id's from the metadata file.
	 * It generates the content assist list also. 		*/
	private void linkIdAssister() {
		// Offers each top-level Link's ID, with its Name as description, to the link ID field.
		NodeList linkList = null;
		boolean contentAssistALreadyExists = false;
		if(getLinkMasterList.size()>0){
			contentAssistALreadyExists = true;
		}
		if(metaDataFile != null){
			getLinkMasterList = new ArrayList();	
			linkList = (NodeList)YDEXpathUtils.evaluate(metaDataFile,  "./Links/Link", XPathConstants.NODESET);
			Element linkElem = null;
			IDEToolsContentAssistor contentAssitor = null;
			String linkId = null;
			String linkName = null;
			for(int actionCount=0;actionCount<linkList.getLength();actionCount++){
				linkElem=(Element)linkList.item(actionCount);
				linkId=linkElem.getAttribute("ID");
				linkName=linkElem.getAttribute("Name");
				contentAssitor = new IDEToolsContentAssistor(linkId, linkName);
				getLinkMasterList.add(contentAssitor);
				
			}
			if(contentAssistALreadyExists){
				YDEUtils.changeContentAssitStaticList(txtLinkID,getLinkMasterList);	
			}
			else{
				YDEUtils.createContentAssist(txtLinkID,getLinkMasterList);
			}
		
		}
		
		
	}
	
	
	/**
	 * This method gets the Action id list from the metadata file.
	 * It generates the content assist list also. 		*/
	private void actionIdAssister() {
		// Offers each top-level Action's ID, with its Name as description, to the action ID field.
		NodeList actionList = null;
		boolean contentAssistALreadyExists = false;
		if(getActionMasterList.size()>0){
			contentAssistALreadyExists = true;
		}
		if(metaDataFile != null){
			getActionMasterList = new ArrayList();	
			actionList = (NodeList)YDEXpathUtils.evaluate(metaDataFile,  "./Actions/Action", XPathConstants.NODESET);
			Element actionElem = null;
			IDEToolsContentAssistor contentAssitor = null;
			String actionId = null;
			String actionName = null;
			for(int actionCount=0;actionCount<actionList.getLength();actionCount++){
				actionElem=(Element)actionList.item(actionCount);
				actionId=actionElem.getAttribute("ID");
				actionName=actionElem.getAttribute("Name");
				contentAssitor = new IDEToolsContentAssistor(actionId, actionName);
				getActionMasterList.add(contentAssitor);
				
			}
			if(contentAssistALreadyExists){
				YDEUtils.changeContentAssitStaticList(txtActionID,getActionMasterList);	
			}
			else{
				YDEUtils.createContentAssist(txtActionID,getActionMasterList);
			}
		
		}
		
		
	}

	
	/**
	 * This method gets the  list of Icons id's from the metadata file.
	 * It generates the content assist list also. 		*/
	private void iconIdAssister() {

		// Offers each top-level Icon's ID, with its Name as description, to the icon ID field.
		NodeList iconList = null;
		boolean contentAssistALreadyExists = false;
		if(getIconMasterList.size()>0){
			contentAssistALreadyExists = true;
		}
		if(metaDataFile != null){
			getIconMasterList = new ArrayList();	
			iconList = (NodeList)YDEXpathUtils.evaluate(metaDataFile,  "./Icons/Icon", XPathConstants.NODESET);
			Element iconElem = null;
			IDEToolsContentAssistor contentAssitor = null;
			String iconId = null;
			String iconName = null;
			for(int actionCount=0;actionCount<iconList.getLength();actionCount++){
				iconElem=(Element)iconList.item(actionCount);
				iconId=iconElem.getAttribute("ID");
				iconName=iconElem.getAttribute("Name");
				contentAssitor = new IDEToolsContentAssistor(iconId, iconName);
				getIconMasterList.add(contentAssitor);
				
			}
			
			if(contentAssistALreadyExists){
				YDEUtils.changeContentAssitStaticList(txtIconID,getIconMasterList);
			}
			else{
				YDEUtils.createContentAssist(txtIconID,getIconMasterList);

			}
		
		}
		
		
	}

	
	/**
	 * Toggles only Text, Label, Combo, Table and Button children, one level deep; other controls,
	 * such as the CCombo popup choice, keep their state, and the tree and parameters editor are
	 * toggled by their own calls.
	 */
	private void setControlsEnabled(Control[] controlArray, boolean b) {
		int size = controlArray.length;
		for(int i=0;i<size;i++){
			if(controlArray[i] instanceof Text){
				Text tempText = (Text)controlArray[i];
				tempText.setEnabled(b);
			}else if(controlArray[i] instanceof Label){
				Label tempLabel = (Label)controlArray[i];
				tempLabel.setEnabled(b);
			}else if(controlArray[i] instanceof Combo){
				Combo tempCombo = (Combo)controlArray[i];
				tempCombo.setEnabled(b);
			}else if(controlArray[i] instanceof Table){
				Table tempTable = (Table)controlArray[i];
				tempTable.setEnabled(b);
			}else if(controlArray[i] instanceof Button){
				Button tempButton = (Button)controlArray[i];
				tempButton.setEnabled(b);
			}
		}
	}
	/**
	 * This method initializes grpExistingInnerPanels	
	 *
	 */
	private void createGrpExistingInnerPanels() {
		// Four-column grid: label plus three-cell JSP text, then label, two-cell ID text and
		// Generate label; Add and Remove start disabled and the tree spans all four columns below
		// them.
		GridData gridData25 = new GridData();
		gridData25.grabExcessHorizontalSpace = true;
		gridData25.verticalAlignment = GridData.CENTER;
		gridData25.horizontalAlignment = GridData.FILL;
		gridData25.horizontalSpan = 2;
		GridData gridData24 = new GridData();
		gridData24.grabExcessHorizontalSpace = true;
		gridData24.verticalAlignment = GridData.CENTER;
		gridData24.horizontalAlignment = GridData.FILL;
		gridData24.horizontalSpan = 3;
		GridLayout gridLayout8 = new GridLayout();
		gridLayout8.numColumns = 4;
		gridData5 = new GridData();
		gridData5.horizontalSpan = 1;
		gridData5.verticalAlignment = GridData.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.grabExcessVerticalSpace = true;
		gridData5.horizontalAlignment = GridData.FILL;
		grpExistingInnerPanels = new Group(pnlExistingInnerPanel, SWT.NONE);
		grpExistingInnerPanels.setText("Existing Inner Panels");
		grpExistingInnerPanels.setLayout(gridLayout8);
		grpExistingInnerPanels.setLayoutData(gridData5);
		lblExistingInnerPanel = new Label(grpExistingInnerPanels, SWT.NONE);
		lblExistingInnerPanel.setText("Existing JSP");
		txtExistingInnerPanel = new Text(grpExistingInnerPanels, SWT.BORDER);
		txtExistingInnerPanel.setLayoutData(gridData24);
		txtExistingInnerPanel.setToolTipText(UieditorPlugin.getResourceString("GivetheIdofthePanel"));
		lblnewInnerPanelID = new Label(grpExistingInnerPanels, SWT.NONE);
		lblnewInnerPanelID.setText("New Panel ID");
		txtNewInnerPanelText = new Text(grpExistingInnerPanels, SWT.BORDER);
		txtNewInnerPanelText.setLayoutData(gridData25);
		lblNewGenerateInnerPanelID = new Label(grpExistingInnerPanels,SWT.NULL);
		lblNewGenerateInnerPanelID.setImage(UieditorPlugin.getImageDescriptor("generate2.bmp").createImage(true));
		
		btnAddExistingInnerPanel = new Button(grpExistingInnerPanels, SWT.NONE);
		btnAddExistingInnerPanel.setText("Add");
		btnAddExistingInnerPanel.setEnabled(false);
		btnRemoveExistingInnerPanel = new Button(grpExistingInnerPanels, SWT.NONE);
		btnRemoveExistingInnerPanel.setText("Remove");
		btnRemoveExistingInnerPanel.setEnabled(false);
		createExistingInnerPanelsTree();
	}
	private void createExistingInnerPanelsTree() {
		GridData gridData21 = new GridData();
		existingInnerPanelPropertiesTree = new Tree(grpExistingInnerPanels, SWT.BORDER);
		
		gridData21.horizontalAlignment = GridData.FILL;
		gridData21.verticalAlignment = GridData.FILL;
		gridData21.grabExcessVerticalSpace = true;
		gridData21.grabExcessHorizontalSpace = true;
		gridData21.horizontalSpan = 4;
		existingInnerPanelPropertiesTree.setLayoutData(gridData21);
		createExistingInnerPanelPropertiesTreeViewer();
	}
	/**
	 * No input is set here; loadDataForTheSelectedComposite sets the anchor and input when a
	 * simple composite is chosen.
	 */
	private void createExistingInnerPanelPropertiesTreeViewer() {
		existingInnerPanelPropertiesTreeViewer = new TreeViewer(existingInnerPanelPropertiesTree);
		existingInnerPanelPropertiesContentProvider = new ExistingInnerPanelPropertiesContentProvider();
		existingInnerPanelPropertiesTreeViewer.setContentProvider(existingInnerPanelPropertiesContentProvider);
		existingInnerPanelPropertiesTreeViewer.setLabelProvider(new ExistingInnerPanelPropertiesLabelProvider());
	}
	/**
	 * Replaces screenData and copies its header values into the fields, whose modify listeners
	 * write them back and rerun validate, then calls populateData. setSelection on the check boxes
	 * raises no selection event, so those two values are not written back.
	 */
	public void populateScreenData(SearchListScreen screenData){
		this.screenData = screenData;
		txtEntityID.setText(screenData.getEntityID());
		txtEntitySuffix.setText(screenData.getEntitySuffix());
		txtApplicationID.setText(screenData.getApplicationID());
		chkSupportsSearchToDetail.setSelection(screenData.supportsSearchToDetail());	
		chkIgnoreDefaultAPI.setSelection(screenData.ignoreDefaultAPI());	
		txtViewWidth.setText(screenData.getViewWidth());
		txtViewHeight.setText(screenData.getViewHeight());
		populateData();
	}

	/**
	 * Has no body; edits were already written into screenData and the model by the listeners as
	 * they happened.
	 */
	public void performFinish() {
	}
}
