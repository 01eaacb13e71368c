/*
 * A panel that lets the user tick attributes of one API's input or output XML in a checkbox tree,
 * optionally pick an action id from the action sets declared in the project's plugin.xml, and on
 * Ok write those choices into the APIReferenceModel held by the chosen APIServiceNameHelper. The
 * constructor fixes the order: widgets first, then the plugin.xml action list and content assist,
 * then listeners, context-menu actions and the menu, and finally the tree is built and
 * pre-checked. The check listener, the context-menu actions and the Ok handler all share the
 * attributesOfElement list and the helper's lists of newly added elements and attributes. Which
 * side (input or output) and which mode (with or without an action) are fixed at construction by
 * itemIndex and buttonID.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.ui.YDEInputDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.APIReferenceModel;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.IDEToolsActionHelper;
import com.pelmevel.ide.uieditor.searchlist.model.SaveNewlyCreatedElementAndAttributeModel;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.model.XMLElement;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Composite hosting the action field, the XML attribute tree and the Ok button; it closes its
 * parent only when that parent is a Shell.
 */
public class ConfigureReferenceActionPanel extends Composite{
	
	private Composite pnlroot = null;
	private Composite pnlInputXML = null;  //  @jve:decl-index=0:visual-constraint="196,-2"
	private Composite pnlXMLTree = null;  //  @jve:decl-index=0:visual-constraint="-9,19"
	private Tree xmlElementTree = null;
	private CheckboxTreeViewer xmlElementViewer = null;
	private XMLElement xmlElement;
	private Action addNewAttributeAction;
	private Action addStandardAttributesAction;
	private SearchListScreen screenData = null;
	private Shell shell = null;
	private Action deleteAttributeAction;
	private Label labelInputXML = null;
	private Text txtSelectAction = null;
	private Composite pnlOK = null;
	private Button btnOK = null;
	protected String selecteditemname;
	protected ScreenField sfield;
	/**
	 * Ticked attributes; replaced in the constructor by the list the reference model returns for
	 * the chosen side when that list is non-null, and handed back to the model on Ok.
	 */
	private ArrayList attributesOfElement = new ArrayList();//pick all thr attributes selectd in the tree
	private APIServiceNameHelper serviceNameHelper = null;
	/**
	 * Replaced in the constructor by the helper's reference model, so the Ok handler fills in that
	 * object and then sets it back on the helper.
	 */
	private APIReferenceModel model = new APIReferenceModel();
	private Element pluginFile;
	private WizardPage page;
	/**
	 * Passed to the helper when the tree root is built; populateData then reads each entry as an
	 * XMLAttribute to pre-check it and its ancestors.
	 */
	private List alreadyExistingList = new ArrayList();
	/**
	 * "1" keeps the Select Action field and requires text in it before Ok is enabled; "2" hides
	 * the field and needs only ticked attributes.
	 */
	private String buttonID;
	/**
	 * 6 configures the input XML and 7 the output XML; any other value leaves the tree without
	 * input and makes Ok write nothing.
	 */
	private int itemIndex;
	private Action addNewElementAction;
	/**
	 * Matched against the point attribute of each extension element in plugin.xml to find the
	 * action sets offered in the action field.
	 */
	private static final String PLUGIN_ACTION_SET_ID = "org.eclipse.ui.actionSets";//$NON-NLS-1$
	
	/**
	 * Builds the panel for the command entry at apiIndex in the screen's scratch area, then fills
	 * the tree from the input or output XML file when that file exists on disk.
	 */
	public ConfigureReferenceActionPanel(Composite parent, int style,SearchListScreen screenData, 
			 int apiIndex, String buttonID,int itemIndex,WizardPage page){
		super(parent,style);
		this.screenData = screenData;
		this.page = page;
		// The entry at apiIndex must be an APIServiceNameHelper or this cast throws before any
		// widget exists.
		this.serviceNameHelper = (APIServiceNameHelper) screenData.getScratchArea().getCommandEntries().get(apiIndex);
		this.model = serviceNameHelper.getReferenceModel();
		// Starts from the attributes already selected for the chosen side so that reopening the
		// panel keeps earlier ticks; a null list leaves the fresh empty list in place.
		if(itemIndex == 6){
			//input xml
			if(this.model.getSelectedInputAttributes()!=null)
				this.attributesOfElement = this.model.getSelectedInputAttributes();
		}else if(itemIndex == 7){
			//output xml
			if(this.model.getSelectedOutputAttributes()!=null)
				this.attributesOfElement = this.model.getSelectedOutputAttributes();
		}
		this.buttonID = buttonID;
		this.itemIndex = itemIndex;
		// Only a Shell parent is remembered, and only then does Ok dispose the window.
		if (parent instanceof Shell) {
			this.shell = (Shell) parent;
		}
		// initialize must run first because the following calls use txtSelectAction, btnOK and
		// xmlElementViewer, which it creates.
		initialize();
		addContentAssistors();
		addListeners();
		makeActions();
		hookContextMenuForXMLElementTree();
		// In no-action mode the label and field are hidden but still exist, so the modify listener
		// and setText calls keep working on them.
		if(buttonID.equals("2")){
			labelInputXML.setVisible(false);
			txtSelectAction.setVisible(false);
		}
		// For input the root element is built only when the input XML file exists, so a missing
		// file leaves xmlElement null; for output the root is always built but populateData runs
		// only when the file exists.
		if(itemIndex == 6){
			File inputXMLFile = new File(serviceNameHelper.getInputXMLName());
			if (inputXMLFile.exists()){
				this.xmlElement = serviceNameHelper.createInputXmlElement(new ArrayList(),(ArrayList)this.alreadyExistingList);
				populateData(serviceNameHelper.getInputXMLName());
			}
		}else if(itemIndex == 7){
			this.xmlElement = serviceNameHelper.createOutputXmlElement(new ArrayList(),(ArrayList)this.alreadyExistingList);
			File outputXMLFile = new File(serviceNameHelper.getOutputXMLName());				
			if(outputXMLFile.exists())
				populateData(serviceNameHelper.getOutputXMLName());
		}
	}
	
	/**
	 * Attaches a popup menu to the tree whose entries depend on the first selected node: attribute
	 * actions for an XMLAttribute, element actions for an XMLElement, and nothing for any other
	 * selection.
	 */
	private void hookContextMenuForXMLElementTree() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");//$NON-NLS-1$
		// Clears the menu every time it opens so the listener refills it for the current selection
		// instead of adding to the previous entries.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				IStructuredSelection selection = (IStructuredSelection) xmlElementViewer.getSelection();
				Object obj = selection.getFirstElement();
				if (obj instanceof XMLAttribute) {
					fillXMLAttributesMenu(manager,(XMLAttribute)obj);
				}else if(obj instanceof XMLElement){
					fillXMLElementsMenu(manager);
				}
			}
		});

		Menu menu = menuMgr.createContextMenu(xmlElementViewer.getControl());
		xmlElementViewer.getControl().setMenu(menu);
	}
	
	
	/**
	 * Creates every Action before the context menu can be shown, since the menu listener adds
	 * these fields to the menu by reference.
	 */
	private void makeActions(){
		this.prepareAddNewAttributeAction();
		this.prepareDeleteNewAttributeAction();
		this.prepareAddStandardAttributeAction();
		this.prepareDeleteStandardAttributeAction();
		this.prepareAddNewElementAction();
	}
	
	private void prepareDeleteStandardAttributeAction() {
		
	}
	
	/**
	 * The action casts the first selection to XMLElement; this holds because it appears only in
	 * the element menu, which is filled only when an XMLElement is selected.
	 */
	private void prepareAddStandardAttributeAction() {
		this.addStandardAttributesAction = new Action(){
			public void run(){
				IStructuredSelection selection = (IStructuredSelection) xmlElementViewer.getSelection();
				XMLElement xmlElement = (XMLElement) selection.getFirstElement();
				addStandardAttribute(xmlElement);
			}
		};
		this.addStandardAttributesAction.setText(UieditorPlugin.getResourceString("AddStandardAttributes")); //$NON-NLS-1$
        ImageDescriptor im = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK);
        this.addStandardAttributesAction.setImageDescriptor(im);
	}

	/**
	 * Element menu: add one attribute, add the standard attributes, or add a child element.
	 */
	private void fillXMLElementsMenu(IMenuManager manager) {
		manager.add(addNewAttributeAction);
		manager.add(new Separator("additions"));//$NON-NLS-1$
		manager.add(addStandardAttributesAction);
		manager.add(addNewElementAction);
	}
	
	/**
	 * The delete entry is added for every attribute, range attributes included.
	 */
	private void fillXMLAttributesMenu(IMenuManager manager,XMLAttribute attribute) {
		if(!attribute.isRangeAttribute()){
			manager.add(new Separator("additions"));//$NON-NLS-1$
			manager.add(new Separator("additions"));//$NON-NLS-1$
		}
		manager.add(this.deleteAttributeAction);
	}
	
	
	/**
	 * Opens the add-attribute dialog for the selected element; like the other actions it relies on
	 * the menu being filled only for a matching selection.
	 */
	private void prepareAddNewAttributeAction() {
		this.addNewAttributeAction = new Action(){
			public void run(){
				IStructuredSelection selection = (IStructuredSelection) xmlElementViewer.getSelection();
				XMLElement xmlElement = (XMLElement) selection.getFirstElement();
				addNewAttribute(xmlElement);
			}
		};
		this.addNewAttributeAction.setText(UieditorPlugin.getResourceString("AddNewAttribute")); //$NON-NLS-1$
        ImageDescriptor im = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK);
        this.addNewAttributeAction.setImageDescriptor(im);
	}
	
	/**
	 * Opens the add-element dialog for the selected element.
	 */
	private void prepareAddNewElementAction() {
		this.addNewElementAction = new Action(){
			public void run(){
				IStructuredSelection selection = (IStructuredSelection) xmlElementViewer.getSelection();
				XMLElement xmlElement = (XMLElement) selection.getFirstElement();
				addNewElement(xmlElement);
			}
		};
		this.addNewElementAction.setText(UieditorPlugin.getResourceString("AddNewElement")); //$NON-NLS-1$
        ImageDescriptor im = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK);
        this.addNewElementAction.setImageDescriptor(im);
	}
	
	/**
	 * Asks for a name, asks for confirmation, then adds a new child element under xmlElement,
	 * records it in the helper's newly-added list for the current side, and shows it in the tree.
	 */
	private void addNewElement(XMLElement xmlElement) {
		Display display = Display.getDefault();
		// A new Shell on the default display is created as the dialog parent for each call.
		Shell shell = new Shell(display);
		// Rejects the name, and keeps the dialog from closing with it, whenever YDEUtils.isVoid
		// reports it as void.
		IInputValidator validator = new IInputValidator(){
			public String isValid(String newText) {
				if(YDEUtils.isVoid(newText)){
					return UieditorPlugin.getResourceString("NameCannotBeVoid"); //$NON-NLS-1$
				}
				return null;
			}
		};
		YDEInputDialog dlg = new YDEInputDialog(shell,UieditorPlugin.getResourceString("EnterNameOfAttribute"), //$NON-NLS-1$
				UieditorPlugin.getResourceString("EnterNameOfAttributeDescription"), "", validator);		 //$NON-NLS-1$ //$NON-NLS-2$
		
		dlg.open();
		
		if(dlg.getReturnCode() == Window.OK){
			// A second yes/no question is asked; answering no discards the entered name without
			// changing anything.
			if(MessageDialog.openQuestion(shell,UieditorPlugin.getResourceString("NewAttribute"),UieditorPlugin.getResourceString("NewAttributeDescription"))){
				String name = dlg.getValue();
				XMLElement newXmlElement = new XMLElement();
				newXmlElement.setParent(xmlElement);
				newXmlElement.setIsNewElement(true);
				newXmlElement.setName(name);
				// The child path is the parent path plus "/" and the name; for example, a parent
				// at "/Order" and the name "Line" give "/Order/Line".
				newXmlElement.setNameSpace(xmlElement.getNameSpace() + "/" + name); //$NON-NLS-1$
				// Duplicate detection uses contains, so it depends on how XMLElement defines
				// equality; a duplicate is reported and nothing is recorded or added.
				if(xmlElement.getXmlElements().contains(newXmlElement)){
					YDEUtils.showInfo("ElementAlreadyExists"); //$NON-NLS-1$
					return;
				}
				// Recording happens before the element joins the tree model, and only for sides 6
				// and 7.
				if(this.itemIndex == 6){
					serviceNameHelper.getListOfNewlyAddedInputElements().add(newXmlElement);
				}else if(this.itemIndex == 7){
					serviceNameHelper.getListOfNewlyAddedOutputElements().add(newXmlElement);
				}
				xmlElement.getXmlElements().add(newXmlElement);
				xmlElementViewer.refresh();
				// Expanding one level under the parent makes the new child visible at once.
				xmlElementViewer.expandToLevel(xmlElement, 1);
			}
		}
	}

	/**
	 * Same dialog flow as addNewElement, but creates an XMLAttribute under xmlElement and records
	 * it as an element-and-attribute pair for later saving.
	 */
	private void addNewAttribute(XMLElement xmlElement) {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		IInputValidator validator = new IInputValidator(){
			public String isValid(String newText) {
				if(YDEUtils.isVoid(newText)){
					return UieditorPlugin.getResourceString("NameCannotBeVoid"); //$NON-NLS-1$
				}
				return null;
			}
		};
		YDEInputDialog dlg = new YDEInputDialog(shell,UieditorPlugin.getResourceString("EnterNameOfAttribute"), //$NON-NLS-1$
				UieditorPlugin.getResourceString("EnterNameOfAttributeDescription"), "", validator);		 //$NON-NLS-1$ //$NON-NLS-2$
		
		dlg.open();
		
		if(dlg.getReturnCode() == Window.OK){
			if(MessageDialog.openQuestion(shell,UieditorPlugin.getResourceString("NewAttribute"),UieditorPlugin.getResourceString("NewAttributeDescription"))){
				String name = dlg.getValue();
				XMLAttribute xmlAttribute = new XMLAttribute();
				xmlAttribute.setParent(xmlElement);
				xmlAttribute.setIsNewAttribute(true);
				xmlAttribute.setName(name);
				// Attribute paths use "/@"; for example, an element at "/Order" and the name
				// "Status" give "/Order/@Status", the key later used to remove the attribute from
				// the shared lists.
				xmlAttribute.setNameSpace(xmlElement.getNameSpace() + "/@" + name); //$NON-NLS-1$
				if(xmlElement.getXmlAttributes().contains(xmlAttribute)){
					YDEUtils.showInfo("AttributeElreadyExists"); //$NON-NLS-1$
					return;
				}
				// The attribute is attached to the element before the pair is recorded, so the
				// saved model refers to an element that already contains it.
				xmlElement.getXmlAttributes().add(xmlAttribute);
				SaveNewlyCreatedElementAndAttributeModel saveModel = new SaveNewlyCreatedElementAndAttributeModel(xmlElement,xmlAttribute);
				if(this.itemIndex == 6){
					serviceNameHelper.getListOfNewlyAddedElementsModelInInput().add(saveModel);
				}else if(this.itemIndex == 7){
					serviceNameHelper.getListOfNewlyAddedElementsModelInOutput().add(saveModel);
				}
				xmlElementViewer.refresh();
				xmlElementViewer.expandToLevel(xmlElement, 1);
			}
		}
	}
	
	/**
	 * The action removes the selected attribute from its own parent element, taken from the
	 * attribute rather than from the tree.
	 */
	private void prepareDeleteNewAttributeAction() {
		this.deleteAttributeAction = new Action(){
			public void run(){
				IStructuredSelection selection = (IStructuredSelection) xmlElementViewer.getSelection();
				XMLAttribute xmlAttribute = (XMLAttribute)selection.getFirstElement();
				deleteAttribute(xmlAttribute,xmlAttribute.getParent());
			}
		};
		this.deleteAttributeAction.setText(UieditorPlugin.getResourceString("DeleteNewAttribute")); //$NON-NLS-1$
        ImageDescriptor im = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK);
        this.deleteAttributeAction.setImageDescriptor(im);
	}
	
	/**
	 * Adds seven fixed attribute names to xmlElement one by one, each recorded and shown just like
	 * a manually added attribute.
	 */
	private void addStandardAttribute(XMLElement xmlElement) {
		String[] standardAttributes = {"Lockid","Createts","Modifyts","Createuserid","Modifyuserid","Createprogid","Modifyprogid"};
		int stdLength = standardAttributes.length;
		for(int i=0;i<stdLength;i++){
			String name = standardAttributes[i];
			XMLAttribute xmlAttribute = new XMLAttribute();
			xmlAttribute.setParent(xmlElement);
			xmlAttribute.setIsNewAttribute(true);
			xmlAttribute.setName(name);
			xmlAttribute.setNameSpace(xmlElement.getNameSpace() + "/@" + name); //$NON-NLS-1$
			// At the first name already present the method shows a message and returns, so names
			// earlier in the array stay added and later ones are skipped; for example, if
			// "Modifyts" exists, only "Lockid" and "Createts" are added.
			if(xmlElement.getXmlAttributes().contains(xmlAttribute)){
				YDEUtils.showInfo("AttributeElreadyExists"); //$NON-NLS-1$
				return;
			}
			xmlElement.getXmlAttributes().add(xmlAttribute);
			SaveNewlyCreatedElementAndAttributeModel saveModel = new SaveNewlyCreatedElementAndAttributeModel(xmlElement,xmlAttribute);
			if(this.itemIndex == 6){
				serviceNameHelper.getListOfNewlyAddedElementsModelInInput().add(saveModel);
			}else if(this.itemIndex == 7){
				serviceNameHelper.getListOfNewlyAddedElementsModelInOutput().add(saveModel);
			}
			// Refreshing inside the loop updates the tree after each added attribute.
			xmlElementViewer.refresh();
			xmlElementViewer.expandToLevel(xmlElement, 1);
		}
	}
	
	/**
	 * Removes an attribute everywhere it is tracked: its check state, its element's children, the
	 * model's selected list and the helper's newly-created list.
	 */
	protected void deleteAttribute(XMLAttribute xmlAttribute,XMLElement xmlElement) {
		xmlAttribute.setSelected(false);
		// Unchecking before reading the checked elements keeps the removed attribute out of the
		// snapshot stored on the element.
		xmlElementViewer.setChecked(xmlAttribute, false);
		xmlElement.setSelectedItems(xmlElementViewer.getCheckedElements());
		xmlElement.getXmlAttributes().remove(xmlAttribute);
		// Both removals below match by path string rather than object identity, so any copy of the
		// attribute with the same path is removed too.
		removeAtributeFromTheSelectedAttributesList(xmlAttribute);
		removeFromTheNewlyCreatedAttributesList(xmlAttribute);
		// Reapplying the checked set after the model changes keeps the tree's ticks in step with
		// what remains.
		this.xmlElementViewer.setCheckedElements(xmlElementViewer.getCheckedElements());
		xmlElementViewer.refresh();
	}

	/**
	 * Removes every recorded element-and-attribute pair whose attribute path equals the given one,
	 * from the input or output list chosen by itemIndex.
	 */
	private void removeFromTheNewlyCreatedAttributesList(XMLAttribute xmlAttribute) {
		if(this.itemIndex == 6){
			if(!serviceNameHelper.getListOfNewlyAddedElementsModelInInput().isEmpty()){
			// Removal goes through the Iterator so the list can be changed while it is walked
			// without a ConcurrentModificationException.
			Iterator iter = serviceNameHelper.getListOfNewlyAddedElementsModelInInput().iterator();
			while(iter.hasNext()){
				SaveNewlyCreatedElementAndAttributeModel saveModel = (SaveNewlyCreatedElementAndAttributeModel) iter.next();
				if(saveModel.getXmlAttribute().getNameSpace().equals(xmlAttribute.getNameSpace())){
					iter.remove();
				}
			}
			}
		}else if(this.itemIndex == 7){
			if(!serviceNameHelper.getListOfNewlyAddedElementsModelInOutput().isEmpty()){
			Iterator iter = serviceNameHelper.getListOfNewlyAddedElementsModelInOutput().iterator();
			while(iter.hasNext()){
				SaveNewlyCreatedElementAndAttributeModel saveModel = (SaveNewlyCreatedElementAndAttributeModel) iter.next();
				if(saveModel.getXmlAttribute().getNameSpace().equals(xmlAttribute.getNameSpace())){
					iter.remove();
				}
			}
			}
		}
	}

	/**
	 * Removes every attribute with the same path from the reference model's selected list for the
	 * current side; a null list is left alone.
	 */
	private void removeAtributeFromTheSelectedAttributesList(XMLAttribute xmlAttribute) {
		if(this.itemIndex == 6){
			if(serviceNameHelper.getReferenceModel().getSelectedInputAttributes()!=null){
				Iterator iter = serviceNameHelper.getReferenceModel().getSelectedInputAttributes().iterator();
				while(iter.hasNext()){
					XMLAttribute attribute = (XMLAttribute) iter.next();
					if(attribute.getNameSpace().equals(xmlAttribute.getNameSpace())){
						iter.remove();
					}
				}
			}
		}else if(this.itemIndex == 7){
			if(serviceNameHelper.getReferenceModel().getSelectedOutputAttributes()!=null){
				Iterator iter = serviceNameHelper.getReferenceModel().getSelectedOutputAttributes().iterator();
				while(iter.hasNext()){
					XMLAttribute attribute = (XMLAttribute) iter.next();
					if(attribute.getNameSpace().equals(xmlAttribute.getNameSpace())){
						iter.remove();
					}
				}
			}
		}
	}

	/**
	 * Wires the Ok button, which writes the choices back to the helper, and the action field,
	 * which controls whether Ok is enabled.
	 */
	private void addListeners() {
		try{
		this.btnOK.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// When nothing is ticked and nothing was pre-selected, the model is left unchanged
				// and Ok only closes the window.
				if(!ConfigureReferenceActionPanel.this.attributesOfElement.isEmpty() || !ConfigureReferenceActionPanel.this.alreadyExistingList.isEmpty()){
					if(ConfigureReferenceActionPanel.this.itemIndex == 6){
						//input
						if(ConfigureReferenceActionPanel.this.serviceNameHelper.getReferenceModel().getSelectedInputAttributes() != null && !ConfigureReferenceActionPanel.this.serviceNameHelper.getReferenceModel().getSelectedInputAttributes().isEmpty() && ConfigureReferenceActionPanel.this.serviceNameHelper.getReferenceModel().getSelectedOutputAttributes() != null && !ConfigureReferenceActionPanel.this.serviceNameHelper.getReferenceModel().getSelectedOutputAttributes().isEmpty()){
							if(ConfigureReferenceActionPanel.this.buttonID.equals("1")){
								//Action Selection
								ConfigureReferenceActionPanel.this.model.setActionIDForInput(txtSelectAction.getText());
								ConfigureReferenceActionPanel.this.model.setActionIDForOutput(ConfigureReferenceActionPanel.this.serviceNameHelper.getReferenceModel().getActionIDForOutput());
								ConfigureReferenceActionPanel.this.model.setSelectedInputAttributes(ConfigureReferenceActionPanel.this.attributesOfElement);
								ConfigureReferenceActionPanel.this.model.setSelectedOutputAttributes(ConfigureReferenceActionPanel.this.serviceNameHelper.getReferenceModel().getSelectedOutputAttributes());
								ConfigureReferenceActionPanel.this.serviceNameHelper.setReferenceModel(ConfigureReferenceActionPanel.this.model);
							}else if(ConfigureReferenceActionPanel.this.buttonID.equals("2")){
								//No Action selection
								ConfigureReferenceActionPanel.this.model.setActionIDForInput(null);
								ConfigureReferenceActionPanel.this.model.setActionIDForOutput(null);
								ConfigureReferenceActionPanel.this.model.setSelectedInputAttributes(ConfigureReferenceActionPanel.this.attributesOfElement);
								ConfigureReferenceActionPanel.this.model.setSelectedOutputAttributes(ConfigureReferenceActionPanel.this.serviceNameHelper.getReferenceModel().getSelectedOutputAttributes());
								ConfigureReferenceActionPanel.this.serviceNameHelper.setReferenceModel(ConfigureReferenceActionPanel.this.model);
							}
						}else{
							if(ConfigureReferenceActionPanel.this.buttonID.equals("1")){
								//Action Selection
								ConfigureReferenceActionPanel.this.model.setActionIDForInput(txtSelectAction.getText());
								// This branch clears the output side; for example, with only
								// output attributes selected before, configuring input here leaves
								// output empty.
								ConfigureReferenceActionPanel.this.model.setActionIDForOutput(null);
								ConfigureReferenceActionPanel.this.model.setSelectedInputAttributes(ConfigureReferenceActionPanel.this.attributesOfElement);
								ConfigureReferenceActionPanel.this.model.setSelectedOutputAttributes(new ArrayList());
								ConfigureReferenceActionPanel.this.serviceNameHelper.setReferenceModel(ConfigureReferenceActionPanel.this.model);
							}else if(ConfigureReferenceActionPanel.this.buttonID.equals("2")){
								//No Action selection
								ConfigureReferenceActionPanel.this.model.setActionIDForInput(null);
								ConfigureReferenceActionPanel.this.model.setActionIDForOutput(null);
								ConfigureReferenceActionPanel.this.model.setSelectedInputAttributes(ConfigureReferenceActionPanel.this.attributesOfElement);
								ConfigureReferenceActionPanel.this.model.setSelectedOutputAttributes(new ArrayList());
								ConfigureReferenceActionPanel.this.serviceNameHelper.setReferenceModel(ConfigureReferenceActionPanel.this.model);
							}
						}
					}else if(ConfigureReferenceActionPanel.this.itemIndex == 7){
						//output
						if(ConfigureReferenceActionPanel.this.serviceNameHelper.getReferenceModel().getSelectedInputAttributes() != null && !ConfigureReferenceActionPanel.this.serviceNameHelper.getReferenceModel().getSelectedInputAttributes().isEmpty() && ConfigureReferenceActionPanel.this.serviceNameHelper.getReferenceModel().getSelectedOutputAttributes() != null && !ConfigureReferenceActionPanel.this.serviceNameHelper.getReferenceModel().getSelectedOutputAttributes().isEmpty()){
							if(ConfigureReferenceActionPanel.this.buttonID.equals("1")){
								//Action Selection
								ConfigureReferenceActionPanel.this.model.setActionIDForInput(ConfigureReferenceActionPanel.this.serviceNameHelper.getReferenceModel().getActionIDForInput());
								ConfigureReferenceActionPanel.this.model.setActionIDForOutput(txtSelectAction.getText());
								ConfigureReferenceActionPanel.this.model.setSelectedInputAttributes(ConfigureReferenceActionPanel.this.serviceNameHelper.getReferenceModel().getSelectedInputAttributes());
								ConfigureReferenceActionPanel.this.model.setSelectedOutputAttributes(ConfigureReferenceActionPanel.this.attributesOfElement);
								ConfigureReferenceActionPanel.this.serviceNameHelper.setReferenceModel(ConfigureReferenceActionPanel.this.model);
							}else if(ConfigureReferenceActionPanel.this.buttonID.equals("2")){
								//No Action selection
								ConfigureReferenceActionPanel.this.model.setActionIDForInput(null);
								ConfigureReferenceActionPanel.this.model.setActionIDForOutput(null);
								ConfigureReferenceActionPanel.this.model.setSelectedInputAttributes(ConfigureReferenceActionPanel.this.serviceNameHelper.getReferenceModel().getSelectedInputAttributes());
								ConfigureReferenceActionPanel.this.model.setSelectedOutputAttributes(ConfigureReferenceActionPanel.this.attributesOfElement);
								ConfigureReferenceActionPanel.this.serviceNameHelper.setReferenceModel(ConfigureReferenceActionPanel.this.model);
							}
						}else{
							// Mirror of the input case; for example, itemIndex 7 with buttonID "1"
							// and no earlier output selection sets the input action to null and
							// the input attributes to an empty list.
							if(ConfigureReferenceActionPanel.this.buttonID.equals("1")){
								//Action Selection
								ConfigureReferenceActionPanel.this.model.setActionIDForInput(null);
								ConfigureReferenceActionPanel.this.model.setActionIDForOutput(txtSelectAction.getText());
								ConfigureReferenceActionPanel.this.model.setSelectedInputAttributes(new ArrayList());
								ConfigureReferenceActionPanel.this.model.setSelectedOutputAttributes(ConfigureReferenceActionPanel.this.attributesOfElement);
								ConfigureReferenceActionPanel.this.serviceNameHelper.setReferenceModel(ConfigureReferenceActionPanel.this.model);
							}else if(ConfigureReferenceActionPanel.this.buttonID.equals("2")){
								//No Action selection
								ConfigureReferenceActionPanel.this.model.setActionIDForInput(null);
								ConfigureReferenceActionPanel.this.model.setActionIDForOutput(null);
								ConfigureReferenceActionPanel.this.model.setSelectedInputAttributes(new ArrayList());
								ConfigureReferenceActionPanel.this.model.setSelectedOutputAttributes(ConfigureReferenceActionPanel.this.attributesOfElement);
								ConfigureReferenceActionPanel.this.serviceNameHelper.setReferenceModel(ConfigureReferenceActionPanel.this.model);
							}
						}
					}
					
				}
				// A non-Shell parent is not closed here and must be closed by its owner.
				if(shell!=null){
					shell.dispose();
				}
			}
		});
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Ok is enabled only when at least one attribute is ticked and the action text passes
		// YDEUtils.isVoid; typing never enables it with an empty selection.
		this.txtSelectAction.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if(attributesOfElement.size() != 0 && !YDEUtils.isVoid(txtSelectAction.getText())){
					btnOK.setEnabled(true);
				}else{
					btnOK.setEnabled(false);
				}
			}
		});
		
	}

	/**
	 * The plugin file must be loaded before getActionList reads it; the list is built twice, once
	 * for content assist and once for the screen data, as two separate lists.
	 */
	private void addContentAssistors(){
		loadPluginFile();		
		YDEUtils.createContentAssist(txtSelectAction,this.getActionList());
		this.screenData.setListofActions(this.getActionList());
	}
	
	/**
	 * Reads plugin.xml from the system directory resolved from the wizard's selection; the wizard
	 * must implement IYDESearchList or the cast throws.
	 */
	private void loadPluginFile(){
		//Load plugin.xml
		String pdir = YDEWizardUtils.getProjectRoot(((IYDESearchList) this.page.getWizard()).getSelection());   
		pdir = YDEWizardUtils.getSystemDirectoryLocation(pdir);
		String pcaHome = pdir;
		// On any read or parse failure the stack trace is printed and pluginFile stays null, which
		// makes getActionList return an empty list.
		try{
			pluginFile = YDEXmlUtils.createFromFileOrUrl(pcaHome+"/plugin.xml").getDocumentElement(); //$NON-NLS-1$
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Collects an id and class pair for every action element inside every actionSet inside every
	 * extension whose point matches PLUGIN_ACTION_SET_ID.
	 */
	private ArrayList getActionList(){
		ArrayList actionMasterList = new ArrayList();
		if(pluginFile!=null){
			ArrayList actionSetList = null;
			actionSetList = getExtensions(PLUGIN_ACTION_SET_ID);
			Element actionSetElem = null;
			IDEToolsActionHelper actionObj = null;
			NodeList actionsList = null;
			Element actionsElem = null;
			NodeList actionList = null;
			Element actionElem = null;
			for(int actionSetCount = 0;actionSetCount <actionSetList.size();actionSetCount ++ ){
				actionSetElem = (Element)actionSetList.get(actionSetCount);
				// getElementsByTagName returns all descendants with that name, so nested matches
				// are included; for example, one extension with two actionSets of three actions
				// each yields six entries.
				actionsList = actionSetElem.getElementsByTagName("actionSet"); //$NON-NLS-1$
				for(int actionsCount = 0;actionsCount < actionsList.getLength() ;actionsCount++){
					actionsElem = (Element)actionsList.item(actionsCount);
					actionList = actionsElem.getElementsByTagName("action"); //$NON-NLS-1$
					for(int actionCount = 0;actionCount<actionList.getLength();actionCount ++){
						actionElem = (Element)actionList.item(actionCount);	
						actionObj = new IDEToolsActionHelper(actionElem.getAttribute("id"),actionElem.getAttribute("class")); //$NON-NLS-1$ //$NON-NLS-2$
						actionMasterList.add(actionObj);
					}
				}
			}
		}
		return actionMasterList;
	}
		
	/**
	 * Returns the extension elements whose point attribute equals extensionPointId, in document
	 * order; the result is empty rather than null when none match.
	 */
	private ArrayList getExtensions(String extensionPointId){
		//Get All Extensions
		NodeList extensionList = pluginFile.getElementsByTagName("extension");     //$NON-NLS-1$
		ArrayList selectedExtensionList = new ArrayList();
		Element extensionElem= null;
		for(int count=0;count<extensionList.getLength();count++)
		{
			extensionElem = (Element)extensionList.item(count);
			if(extensionPointId.equals(extensionElem.getAttribute("point"))) //$NON-NLS-1$
			{
				if(selectedExtensionList == null)
					selectedExtensionList = new ArrayList();
				selectedExtensionList.add(extensionElem);					
			}
		}
		return selectedExtensionList;
	}

	/**
	 * Sets the tree input, applies the pre-existing ticks and restores the saved action id and Ok
	 * state; any exception is logged and leaves the panel partly filled.
	 */
	public void populateData( String inputXMLName){ 
		try{
			this.xmlElementViewer.setInput(this.xmlElement);
			// Selecting the first top item throws if the tree has no items, which sends control to
			// the catch and skips the rest.
			xmlElementTree.setSelection(new TreeItem[]{xmlElementTree.getItems()[0]});
			// Expanding everything first creates every item so the checks and parent checks below
			// can be applied before the tree is collapsed again.
			this.xmlElementViewer.expandAll();
			this.xmlElementViewer.setCheckedElements(this.alreadyExistingList.toArray());
			Iterator iter = alreadyExistingList.iterator();
			while(iter.hasNext()){
				XMLAttribute attr = (XMLAttribute)iter.next();
				this.checkTheParentElement(attr.getParent(),(ArrayList)this.alreadyExistingList);
			}
			this.xmlElementViewer.refresh();
			this.xmlElementViewer.collapseAll();
			// With an action the saved action id for the chosen side is restored, and Ok is
			// enabled only when there are pre-existing ticks and the field is not void.
			if(this.buttonID.equals("1")){
				if(itemIndex == 6){
					if(this.serviceNameHelper.getReferenceModel().getActionIDForInput()!=null && this.serviceNameHelper.getReferenceModel().getActionIDForInput().length() != 0 ){
						this.txtSelectAction.setText(this.serviceNameHelper.getReferenceModel().getActionIDForInput());
					}
					if(this.alreadyExistingList.size() != 0 && !YDEUtils.isVoid(txtSelectAction.getText())){
						this.btnOK.setEnabled(true);
					}
				}else if(itemIndex == 7){
					if(this.serviceNameHelper.getReferenceModel().getActionIDForOutput()!=null && this.serviceNameHelper.getReferenceModel().getActionIDForOutput().length() != 0){
						this.txtSelectAction.setText(this.serviceNameHelper.getReferenceModel().getActionIDForOutput());
					}
					if(this.alreadyExistingList.size() != 0 && !YDEUtils.isVoid(txtSelectAction.getText())){
						this.btnOK.setEnabled(true);
					}
				}
			}else if(this.buttonID.equals("2")){
				// Without an action, pre-existing ticks alone enable Ok.
				if(this.alreadyExistingList.size() != 0 ){
					this.btnOK.setEnabled(true);
				}
			}
		}catch(Exception e){
			YDEUtils.log(e);
		}
		
	}
	
	/**
	 * Walks from element up to the root, checking each ancestor the helper reports as selected for
	 * the given attribute list and unchecking the rest.
	 */
	private void checkTheParentElement(XMLElement element, ArrayList listOfSelectedAttributes) {
		if(this.serviceNameHelper.isParentElementSelected(element,listOfSelectedAttributes))
			this.xmlElementViewer.setChecked(element, true);	
		else
			this.xmlElementViewer.setChecked(element, false);
		if(element.getParent()!=null)
			checkTheParentElement(element.getParent(),listOfSelectedAttributes);
	}
	
	/**
	 * Builds the widget tree and gives the panel its default size of 391 by 355.
	 */
	private void initialize() {
		this.createPnlRoot();
		this.setLayout(new FillLayout());
		this.setSize(new Point(391, 355));
	}
	/**
	 * The action row, the tree and the Ok row are created in that order, which is their
	 * top-to-bottom order in the root's single-column grid.
	 */
	private void createPnlRoot() {
		this.pnlroot = new Composite(this, SWT.NONE);
		this.createPnlInputXML();
		this.createPnlXMLTree();
		pnlroot.setLayout(new GridLayout());
		this.createPnlOK();
	}
	
	/**
	 * Two-column grid holding the label and the action field, with the field taking the extra
	 * width.
	 */
	private void createPnlInputXML() {
		GridData gridData3 = new GridData();
	        gridData3.grabExcessHorizontalSpace = true;
	        gridData3.verticalAlignment = GridData.CENTER;
	        gridData3.grabExcessVerticalSpace = false;
	        gridData3.horizontalSpan = 1;
	        gridData3.horizontalAlignment = 4;
	GridLayout gridLayout11 = new GridLayout();
	GridData gridData1 = new GridData();
	        pnlInputXML = new Composite(pnlroot, SWT.NONE);
	        
	        labelInputXML = new Label(pnlInputXML, SWT.NONE);
	        labelInputXML.setText("Select Action"); //$NON-NLS-1$
	        txtSelectAction = new Text(pnlInputXML, SWT.BORDER);
	        txtSelectAction.setLayoutData(gridData3);
	        gridData1.horizontalAlignment = 4;
	        gridData1.grabExcessVerticalSpace = false;
	        gridData1.verticalAlignment = GridData.CENTER;
	        gridData1.grabExcessHorizontalSpace = true;
	        gridData1.horizontalSpan = 1;
	        pnlInputXML.setLayoutData(gridData1);
	        pnlInputXML.setLayout(gridLayout11);
	        gridLayout11.numColumns = 2;
	        gridLayout11.makeColumnsEqualWidth = false;
	}
	
	/**
	 * Panel that holds the tree and grows in both directions to fill the space left between the
	 * other two rows.
	 */
	private void createPnlXMLTree() {
		GridLayout gridLayout1 = new GridLayout();
	        GridData gridData2 = new GridData();
	        pnlXMLTree = new Composite(pnlroot, 4);
	        
	        this.createElementTree();
	        gridData2.horizontalAlignment = 4;
	        gridData2.verticalAlignment = 4;
	        gridData2.grabExcessHorizontalSpace = true;
	        gridData2.grabExcessVerticalSpace = true;
	        pnlXMLTree.setLayoutData(gridData2);
	        pnlXMLTree.setLayout(gridLayout1);
	        gridLayout1.numColumns = 1;
	        gridLayout1.makeColumnsEqualWidth = false;
	}
	
	/**
	 * Creates the tree and its viewer and installs the check rules that keep attributesOfElement,
	 * the parent ticks and the Ok state in step.
	 */
	private void createElementTree() {
		GridData gridData21 = new GridData();
	        xmlElementTree = new Tree(pnlXMLTree, 2082);
	        
	        gridData21.horizontalAlignment = 4;
	        gridData21.verticalAlignment = 4;
	        gridData21.grabExcessVerticalSpace = true;
	        gridData21.grabExcessHorizontalSpace = true;
	        xmlElementTree.setLayoutData(gridData21);
	        this.createXMLElementTreeViewer();
		try{
	        xmlElementViewer.addCheckStateListener(new ICheckStateListener() {
                    public void checkStateChanged(CheckStateChangedEvent event) 
                    {
                   	 // Ticking an attribute adds it once, marks it selected and rechecks its
                   	 // ancestors; Ok then needs action text in mode "1" but nothing more in mode
                   	 // "2".
                   	 if(event.getChecked() && event.getElement() instanceof XMLAttribute){
                   		 if(!attributesOfElement.contains((XMLAttribute)event.getElement())){
                   			 ((XMLAttribute)event.getElement()).setSelected(true);
                   			 attributesOfElement.add((XMLAttribute)event.getElement());
                        	 checkTheParentElement(((XMLAttribute)event.getElement()).getParent(),attributesOfElement);
                        	 
                   		 }
                   		 if(buttonID.equals("1")){ //$NON-NLS-1$
                        	 if(!YDEUtils.isVoid(txtSelectAction.getText())){
                        		 btnOK.setEnabled(true);
                        	 }
                         }else if(buttonID.equals("2")){ //$NON-NLS-1$
                        	 btnOK.setEnabled(true);
                         }
                     }else if(event.getChecked() && event.getElement() instanceof XMLElement){
                    	 xmlElementViewer.getCheckedElements();
                    	 xmlElementViewer.setChecked(event.getElement(), false);
                     }else if(event.getElement() instanceof XMLElement){
                    	 xmlElementViewer.getCheckedElements();
                    	 xmlElementViewer.setChecked(event.getElement(), true);
                     }else{
                   	 // Unticking an attribute removes it and rechecks its ancestors; Ok is
                   	 // disabled when the last one goes, and any exception here is ignored.
                   	 try{
                   		 	
                   		 	attributesOfElement.remove((XMLAttribute)event.getElement());
                   		 	checkTheParentElement(((XMLAttribute)event.getElement()).getParent(),attributesOfElement);
                            if(attributesOfElement.size() == 0){
                   		 btnOK.setEnabled(false);
                   	 }
                   	 }catch(Exception e){
                   		 
                   	 }
	
                     }
	
                 }
	
             }
	);
		}catch(Exception e){
			YDEUtils.log(e);
		}
	}
	/**
	 * The viewer shows the XMLElement model through the screen XML content and label providers,
	 * with the content provider's list-screen mode switched off.
	 */
	private void createXMLElementTreeViewer() {
		xmlElementViewer = new CheckboxTreeViewer(this.xmlElementTree);
		ScreenXMLContentProvider contentProvider = new ScreenXMLContentProvider(true);
		contentProvider.setListScreen(false);
		xmlElementViewer.setContentProvider(contentProvider);
		xmlElementViewer.setLabelProvider(new ScreenXMLLabelProvider());
	}
	/**
	 * Ok starts disabled and is enabled only by the check listener, the action field listener or
	 * populateData.
	 */
	private void createPnlOK() {
		GridData gridData5 = new GridData();
        gridData5.horizontalAlignment = 3;
        gridData5.grabExcessHorizontalSpace = true;
        gridData5.verticalAlignment = GridData.CENTER;
        GridData gridData4 = new GridData();
        gridData4.horizontalAlignment = 4;
        gridData4.grabExcessHorizontalSpace = true;
        gridData4.grabExcessVerticalSpace = false;
        gridData4.verticalAlignment = GridData.CENTER;
		this.pnlOK = new Composite(this.pnlroot, SWT.NONE);
		this.pnlOK.setLayout(new GridLayout());
		this.pnlOK.setLayoutData(gridData4);
		this.btnOK = new Button(this.pnlOK, 0);
		this.btnOK.setText("Ok"); //$NON-NLS-1$
		this.btnOK.setEnabled(false);
		this.btnOK.setLayoutData(gridData5);
	}
}
