/*
 * Lets the user pick a repeating element from an XML document, browse its child elements in one
 * tree and check attributes in a checkbox tree, and turn the checked attributes into table columns
 * of the list screen. The repeating element comes from the Lookup dialog, the populateScreenData
 * variants or setChildScreenData. Each path fills selectedXMLElement, helper, isInputXML,
 * sourceBinding, repeatingElementName and tableFieldName, then builds a wrapper XMLElement tree
 * from the DOM and merges in elements and attributes the user added earlier, taken from helper.
 * Check marks live on each XMLElement's selected items and drive the page status. performFinish
 * reads those shared fields to build and merge the table columns, refresh later wizard pages and
 * store an XML subset document.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.core.ui.YDEInputDialog;
import com.pelmevel.ide.uieditor.UIEditorUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.DatatypeModel;
import com.pelmevel.ide.uieditor.searchlist.model.SaveNewlyCreatedElementAndAttributeModel;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.SearchScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.model.TableField;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.model.XMLElement;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;
import com.pelmevel.ide.uieditor.searchlist.wizards.ListScreenWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.ListXMLAttributesWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchAndListWizard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ListScreenXMLAttributes extends Composite {

	private Composite composite = null;
	private Composite textComposite = null;
	/**
	 * Shared by the hot key link and the help icon; each click replaces it with a new dialog.
	 */
	YDEDialog dialog;
	private Composite composite1 = null;
	private Composite composite2 = null;
	private Tree xmlElementTree = null;
	private Tree xmlAttributeTree = null;
	private TreeViewer xmlElementViewer = null;
	private CheckboxTreeViewer xmlAttributeViewer = null;
	/**
	 * Wrapper node given to the element viewer; its single child wraps the chosen repeating DOM
	 * element, and the wrapper's namespace holds that element's full path.
	 */
	private XMLElement xmlElement;
	private SashForm sashForm = null;
	private SearchListScreen screenData = null;
	private ListXMLAttributesWizardPage page;
	private Label lblElements = null;
	private Label lblAttributes = null;
	private Label lblSourcebinding = null;
	private Text txtSourceBinding = null;
	private Button btnSourceBinding = null;
	/**
	 * Full namespace path of the chosen repeating element, shown read-only in txtSourceBinding and
	 * copied into the table field's source binding on finish.
	 */
	private String sourceBinding;
	/**
	 * Element whose children are listed. The populate methods use its namespace to turn relative
	 * paths into absolute ones, and reloadNewAttribute and loadSelectedAttributes do nothing while
	 * it is null.
	 */
	private XMLElement selectedXMLElement = null;
	/**
	 * Last segment of sourceBinding; performFinishForList cuts attribute namespaces after this
	 * name to get each column's attribute binding.
	 */
	protected String repeatingElementName;
	/**
	 * Second-to-last segment of sourceBinding, used as the name of the generated TableField.
	 */
	protected String tableFieldName;
	private Composite otherConfs = null;
	private Composite composite9;
	public Link lnkHotkeyBinding;
	private SearchScreen searchScreenData;
	private Action addNewAttributeAction;
	private Composite composite11;
	private Label lblExistingXMLAttributeIcon;
	private Label lblExistingXMLAttributesDescription;
	private Label lblNewLocalAttributeIcon;
	private Label lblNewLocalAttributeDescription;
	private Label lblExistingXMLElementsIcon;
	private Label lblExistingXMLElementsDescription;
	private Label lblNewLocalElementsIcon;
	private Label lblNewLocalelementsDescription;
	private Label lblOutputXMLElementIcon;
	private Label lblOutputXMLElementDescription;
	private Action deleteAttributeAction;
	private Action addNewElementAction = null;
	private Composite compositeicon = null;
	private Label lblicon = null;
	public Button chkEnableHotKeys = null;
	/**
	 * List screen data that receives the columns; it is the constructor's screenData until
	 * setChildScreenData replaces it.
	 */
	private SearchListScreen childScreenData = null;
	/**
	 * True only while performFinishForList runs the next page's populateData, so that page can ask
	 * through isInsideListScreenPanel who called it.
	 */
	private boolean insideListScreenPanel;

	public boolean isInsideListScreenPanel() {
		return insideListScreenPanel;
	}

	public void setInsideListScreenPanel(boolean insideListScreenPanel) {
		this.insideListScreenPanel = insideListScreenPanel;
	}

	/**
	 * Records whether the chosen element comes from an input XML. It picks which helper lists
	 * loadSelectedAttributes and the one-argument populateChildElements read.
	 */
	private boolean isInputXML = false;
	/**
	 * Holds the user-added elements and attributes and the reference selections for the current
	 * command. It is replaced when a namespace matches a command entry or when an element is
	 * picked in the Lookup dialog.
	 */
	private APIServiceNameHelper helper = new APIServiceNameHelper();
	/**
	 * Wrapper tree from the last finish, used by the element tree listener to show saved check
	 * states again when an existing configuration is reloaded.
	 */
	private XMLElement reloadXmlElement;

	/**
	 * setPage and the childScreenData assignment must come before initialize, because building the
	 * widgets reads the generate-hot-keys flag and the wizard selection through them. The actions
	 * are made before the menus are hooked, so the action fields are set whenever a menu listener
	 * runs.
	 */
	public ListScreenXMLAttributes(Composite parent, int style,
			SearchListScreen screenData, ListXMLAttributesWizardPage page) {
		super(parent, style);
		this.setPage(page);
		this.screenData = screenData;
		childScreenData = screenData;
		searchScreenData = screenData.getSearchScreen();
		initialize();
		addToolTipToListeners();
		makeActions();
		hookContextMenuForXMLElementTree();
		hookContextMenuForXMLAttributeTree();
	}

	/**
	 * setRemoveAllWhenShown makes the menu rebuild on every opening. The delete entry is added
	 * only when the first selected item is a user-added attribute, so attributes read from the XML
	 * file can never be deleted here.
	 */
	private void hookContextMenuForXMLAttributeTree() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// add all Actions..
				IStructuredSelection selection = (IStructuredSelection) xmlAttributeViewer
						.getSelection();
				Object obj = selection.getFirstElement();
				if (obj instanceof XMLAttribute) {
					if (((XMLAttribute) obj).isNewAttribute()) {
						fillXMLAttributesMenu(manager);
					}
				}
			}
		});
		Menu menu = menuMgr.createContextMenu(this.xmlAttributeViewer
				.getControl());
		xmlAttributeViewer.getControl().setMenu(menu);
	}

	private void fillXMLAttributesMenu(IMenuManager manager) {
		manager.add(deleteAttributeAction);

	}

	/**
	 * Any XMLElement selection gets both add entries. An empty selection leaves the menu empty.
	 */
	private void hookContextMenuForXMLElementTree() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// add all Actions..
				IStructuredSelection selection = (IStructuredSelection) xmlElementViewer
						.getSelection();
				Object obj = selection.getFirstElement();
				if (obj instanceof XMLElement) {
					fillXMLElementsMenu(manager);
				}

			}
		});
		Menu menu = menuMgr.createContextMenu(this.xmlElementViewer
				.getControl());
		xmlElementViewer.getControl().setMenu(menu);
	}

	private void fillXMLElementsMenu(IMenuManager manager) {
		manager.add(addNewAttributeAction);
		// Named separator between the two actions, giving a group where other contributions can be
		// placed.
		manager.add(new Separator("additions"));
		manager.add(addNewElementAction);
	}

	private void makeActions() {

		prepareAddNewAttributeAction();
		prepareDeleteNewAttributeAction();
		prepareAddNewElementAction();
	}

	/**
	 * Takes the first selected element of the element tree as the parent of the new element.
	 */
	private void prepareAddNewElementAction() {
		addNewElementAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) xmlElementViewer
						.getSelection();
				XMLElement xmlElement = (XMLElement) selection
						.getFirstElement();
				addNewElement(xmlElement);
			}
		};
		addNewElementAction.setText(UieditorPlugin
				.getResourceString("AddNewElement"));
		addNewElementAction.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor("IMG_OBJS_INFO_TSK"));
	}

	/**
	 * Asks for a name, and the validator blocks empty input. After a yes on the confirmation,
	 * builds an XMLElement flagged as new whose namespace is the parent's namespace plus "/" plus
	 * the name. For example, parent "/Order" and name "Note" give "/Order/Note". The element is
	 * attached to the parent in memory only, and the tree is refreshed and opened one level below
	 * the parent.
	 */
	protected void addNewElement(final XMLElement xmlElement) {
		Display display = Display.getDefault();
		// Both dialogs are owned by a new shell on the default display, not by the wizard shell.
		final Shell shell = new Shell(display);
		IInputValidator validator = new IInputValidator() {
			public String isValid(String newText) {
				if (YDEUtils.isVoid(newText)) {
					return UieditorPlugin.getResourceString("NameCannotBeVoid");
				} else {
					return null;
				}
			}
		};
		YDEInputDialog dlg = new YDEInputDialog(shell, UieditorPlugin
				.getResourceString("EnterNameOfElement"), UieditorPlugin
				.getResourceString("EnterNameOfElementDescription"), "",
				validator);
		dlg.open();
		if (dlg.getReturnCode() == Window.OK) {
			if (MessageDialog.openQuestion(shell, UieditorPlugin
					.getResourceString("NewElement"), UieditorPlugin
					.getResourceString("NewListElementDescription"))) {
				String name = dlg.getValue();
				XMLElement newXMLlElement = new XMLElement();
				newXMLlElement.setParent(xmlElement);
				newXMLlElement.setIsNewElement(true);
				newXMLlElement.setName(name);
				newXMLlElement.setNameSpace(xmlElement.getNameSpace() + "/"
						+ name);
				xmlElement.getXmlElements().add(newXMLlElement);
				xmlElementViewer.refresh();
				xmlElementViewer.expandToLevel(xmlElement, 1);
			}

		}
	}

	/**
	 * Reads the attribute from the attribute tree and its owning element from the element tree's
	 * current selection, because the attribute tree shows only that element's attributes.
	 */
	private void prepareDeleteNewAttributeAction() {
		deleteAttributeAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) xmlAttributeViewer
						.getSelection();
				XMLAttribute xmlAttribute = (XMLAttribute) selection
						.getFirstElement();
				IStructuredSelection selection1 = (IStructuredSelection) xmlElementViewer
						.getSelection();
				XMLElement xmlElement = (XMLElement) selection1.getFirstElement();
				deleteAttribute(xmlAttribute, xmlElement);
			}
		};
		deleteAttributeAction.setText(UieditorPlugin
				.getResourceString("DeleteNewAttribute"));
		deleteAttributeAction.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor("IMG_OBJS_INFO_TSK"));
	}

	/**
	 * Clears the attribute's flag and check mark first, so the checked set stored as the element's
	 * selected items no longer holds it. Only then is it removed from the list and the viewer
	 * reset. The status is refreshed because the deletion may leave nothing checked.
	 */
	protected void deleteAttribute(XMLAttribute xmlAttribute, XMLElement xmlElement) {
		xmlAttribute.setSelected(false);
		xmlAttributeViewer.setChecked(xmlAttribute, false);
		xmlElement.setSelectedItems(xmlAttributeViewer.getCheckedElements());
		xmlElement.getXmlAttributes().remove(xmlAttribute);
		xmlAttributeViewer.setInput(xmlElement);
		page.updateStatus(canFinish());
	}

	private void prepareAddNewAttributeAction() {
		addNewAttributeAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) xmlElementViewer
						.getSelection();
				XMLElement xmlElement = (XMLElement) selection
						.getFirstElement();
				addNewAttribute(xmlElement);
			}
		};
		addNewAttributeAction.setText(UieditorPlugin
				.getResourceString("AddNewAttribute"));
		addNewAttributeAction.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor("IMG_OBJS_INFO_TSK"));
	}

	private void addNewAttribute(final XMLElement xmlElement) {
		Display display = Display.getDefault();
		final Shell shell = new Shell(display);
		IInputValidator validator = new IInputValidator() {
			public String isValid(String newText) {
				if (YDEUtils.isVoid(newText)) {
					return UieditorPlugin.getResourceString("NameCannotBeVoid");
				} else {
					return null;
				}
			}
		};
		YDEInputDialog dlg = new YDEInputDialog(shell, UieditorPlugin
				.getResourceString("EnterNameOfAttribute"), UieditorPlugin
				.getResourceString("EnterNameOfAttributeDescription"), "",
				validator);
		dlg.open();
		if (dlg.getReturnCode() == Window.OK) {
			if (MessageDialog.openQuestion(shell, UieditorPlugin
					.getResourceString("NewAttribute"), UieditorPlugin
					.getResourceString("NewListAttributeDescription"))) {
				String name = dlg.getValue();
				XMLAttribute xmlAttribute = new XMLAttribute();
				xmlAttribute.setParent(xmlElement);
				xmlAttribute.setIsNewAttribute(true);
				xmlAttribute.setName(name);
				xmlAttribute.setNameSpace(xmlElement.getNameSpace() + "/@"
						+ name);
				if (xmlElement.getXmlAttributes().contains(xmlAttribute)) {
					YDEUtils.showInfo("AttributeElreadyExists");
					return;
				}
				xmlElement.getXmlAttributes().add(xmlAttribute);
				xmlAttributeViewer.refresh();
			}
		}
	}

	/**
	 * The same resource tooltip is shown over the outer containers, and the Lookup button gets its
	 * own.
	 */
	private void addToolTipToListeners() {

		this.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		this.composite.setToolTipText(UieditorPlugin
				.getResourceString("MTCEToolTip"));
		this.composite1.setToolTipText(UieditorPlugin
				.getResourceString("MTCEToolTip"));
		this.composite2.setToolTipText(UieditorPlugin
				.getResourceString("MTCEToolTip"));
		sashForm.setToolTipText(UieditorPlugin
				.getResourceString("MTCEToolTip"));
		btnSourceBinding.setToolTipText(UieditorPlugin
				.getResourceString("Select_Source_Binding"));
	}

	/**
	 * Needs selectedXMLElement to be set, because createXMLTree builds both trees from it. The
	 * status message is then recomputed from the fresh tree.
	 */
	public void populateData() {
		createXMLTree();
		String namespace = selectedXMLElement.getNameSpace();
		namespace = namespace.substring(1, namespace.indexOf("/", 2));
		page.updateStatus(canFinish());
	}
	/**
	 * Returns null when no tree is loaded yet or when at least one attribute is checked anywhere
	 * under the wrapper. Otherwise it returns the resource message telling the user to select
	 * attributes.
	 */
	private String validateSelectedAttributes() {
		boolean hasCheckedAttributes = false;
		if (xmlElement != null) {
			hasCheckedAttributes = (xmlElement.getAllSelectedAttributes().length > 0);
			if (!hasCheckedAttributes) {
				return UieditorPlugin
						.getResourceString("SelectedXMLAttributesCannotBeNull");
			}
		}
		return null;

	}

	private String canFinish() {
		String message = null;
		message = validateSelectedAttributes();
		return message;	
	}

	public void performFinish() {
		performFinishForList();
	}

	/**
	 * Turns every checked attribute into a TableColumnField, then merges these columns into the
	 * list screen's existing table field instead of replacing it. It then refreshes the next page
	 * and stores the XML subset document. It depends on sourceBinding, repeatingElementName and
	 * tableFieldName set by an earlier populate call.
	 */
	private void performFinishForList() {
		TableField tblField = new TableField();
		String uniqueKey = "";
		tblField.setName(tableFieldName);
		ArrayList fields = new ArrayList();
		TableColumnField field = null;
		if (xmlElement != null) {
			Object[] selectedAttributes = xmlElement.getAllSelectedAttributes();
			// Keeps this tree, so the element tree listener can show these selections again on a
			// later reload.
			setXMlELement(xmlElement);
			YDEUtils.debug("sourceBinding: "+sourceBinding);
			// For the two RCP templates the table binding is prefixed with the model namespace and
			// a colon, for example "ns:/OrderList/Order". Other templates take the plain path.
			if(screenData.getTemplateType().equals("RCP Details Wizard Page") || screenData.getTemplateType().equals("RCP Search and List Wizard Page"))
			{
			tblField.setSourceBinding(xmlElement.getModelNamespace() + ":" + sourceBinding);	
			}
			else
			{
			tblField.setSourceBinding(sourceBinding);
			}	
			ArrayList dataTypesList = (ArrayList) UIEditorUtils
					.getDatatypes(screenData.getDataTypesMapFile());
			ArrayList dataTypeSizeList = UIEditorUtils
					.getDatatypeSizeList(searchScreenData
							.getMasterDataTypeLoc(), "DataType");
			XMLAttribute attribute = null;
			// Insertion order is kept so the saved attribute set follows the column order; it is
			// stored on the list screen for later reloads.
			LinkedHashSet listAttributeSet = new LinkedHashSet();
			for (int i = 0; i < selectedAttributes.length; i++) {
				field = new TableColumnField();
				attribute = (XMLAttribute) selectedAttributes[i];
				listAttributeSet.add(attribute);
				String name = attribute.getName();
				DatatypeModel dataTypeObj = new DatatypeModel(name, null);
				// The lookup depends on DatatypeModel's equality against a probe built from the
				// attribute name. Only a match at a positive index sets the data type and then
				// looks up its size.
				int j = dataTypesList.indexOf(dataTypeObj);
				if (j > 0) {
					field.setDataType(name);
					dataTypeObj = (DatatypeModel) dataTypesList.get(j);
					String dataType = dataTypeObj.getType();
					DatatypeModel sizemodel = new DatatypeModel(dataType, null);
					int k = dataTypeSizeList.indexOf(sizemodel);
					if (k > 0) {
						field.setDataType(dataType);
						sizemodel = (DatatypeModel) dataTypeSizeList.get(k);
						String size = sizemodel.getType();
						// Width is five units per declared size. For example, size "20" gives 100,
						// and a void size keeps 40. A size that is not a number makes parseInt
						// throw.
						int columnsize = 40; // default
						if (!YDEUtils.isVoid(size)) {
							columnsize = Integer.parseInt(size) * 5;
						}
						field.setSize(columnsize);
					}
				}
				// The unique name becomes both the column binding and, through getKey, the column
				// name. For example, "OrderNo" becomes "Order_No".
				String uniqueName = xmlElement.getUniqueName(attribute);
				YDEUtils.debug("Unique Name: "+uniqueName);
				uniqueKey = getKey(uniqueName);
				field.setName(uniqueKey);
				field.setCssClass("tablecolumn");
				field.setColumnBinding(uniqueName);
				String nameSpace = attribute.getNameSpace();
				
				if(screenData.getTemplateType().equals("RCP Details Wizard Page"))
				{
					// For the details template the XPath is the wrapper path without its last
					// segment followed by the relative attribute path. For example,
					// "/Api/Orders/Order" and "/Order/@Id" give "/Api/Orders/Order/@Id".
					field.setXPath( xmlElement.getNameSpace().substring(0, xmlElement.getNameSpace().lastIndexOf("/")) + nameSpace);
					field.setSourceBinding(xmlElement.getModelNamespace() + ":" + nameSpace);
				}
				else
				{
				field.setSourceBinding(nameSpace);
				field.setTargetBinding(nameSpace);
				}
				// Drops everything up to and including the first occurrence of the repeating
				// element name plus one separator. With "Order", "/Order/@Id" becomes "@Id" and
				// "/Order/Line/@Qty" becomes "Line/@Qty".
				int temp = nameSpace.indexOf(repeatingElementName);
				nameSpace = nameSpace.substring(temp
						+ repeatingElementName.length() + 1);
				field.setAttributeBinding(nameSpace);
				YDEUtils.debug("Attribute Binding: "+field.getAttributeBinding());
				fields.add(field);
			}
			childScreenData.getListScreen().setListAttributesSet(
					listAttributeSet);
		}
		// Columns that already existed keep their old position and new ones follow, so the user's
		// column order survives running the wizard again.
		fields = reOrderTableColumnFields(fields);
		tblField.setTableColumns(fields);

		// Only the name and source binding are copied onto the existing table field, so other
		// settings already on that field stay.
		childScreenData.getListScreen().getTableField()
				.setName(tblField.getName());
		childScreenData.getListScreen().getTableField().setSourceBinding(
				tblField.getSourceBinding());
		this.mergeTableColumns(tblField);
		// The flag is raised around the next page's populateData so that page can see it was
		// called from this finish.
		this.insideListScreenPanel = true;
		IWizardPage nextPage = this.page.getNextPage();
		if (nextPage instanceof ListScreenWizardPage) {
			((ListScreenWizardPage) nextPage).populateData();
		}
		this.insideListScreenPanel =false;
		childScreenData.getListScreen().setSelectedElement(
				selectedXMLElement.getNameSpace());
		// Runs after the merge and needs the wrapper tree, because it walks the wrapper's first
		// child.
		saveToListXMLTemplate();
		// The preview and summary pages are refreshed last, after the list screen data holds the
		// merged columns and the subset document.
		if (screenData.isPreviewNeeded() == true) {
			((SearchAndListWizard) this.page.getWizard()).getPreviewTemplateWizardPage().populateData();
		}
		if (screenData.getTemplateType().equals("RCP Search and List Wizard Page")) {
			((SearchAndListWizard) this.page.getWizard()).getSummaryWizardPage().populateData();
		}
	}

	private void setXMlELement(XMLElement xmlElement) {
		this.reloadXmlElement = xmlElement;
		
	}

	private XMLElement getXMlELement()
	{
		return this.reloadXmlElement;
	}
	/**
	 * Walks the existing list in order and keeps each TableColumnField that also appears among the
	 * new fields, using TableColumnField equality. It removes each kept field from newFields,
	 * which changes the caller's list, and appends the rest. For example, existing [A, B, C] and
	 * new [C, D, A] give [A, C, D]. An empty new list returns the existing list object itself.
	 */
	private ArrayList reOrderTableColumnFields(ArrayList newFields) {
		ArrayList existingFieldsList = childScreenData.getListScreen()
				.getListScreenFields();
		if (newFields.size() == 0) {
			return existingFieldsList;
		}
		ArrayList reorderedList = new ArrayList();
		for (int i = 0; i < existingFieldsList.size(); i++) {
			Object obj = existingFieldsList.get(i);
			if (obj instanceof TableColumnField) {
				TableColumnField existingField = (TableColumnField) obj;

				if (newFields.contains(existingField)) {
					reorderedList.add(existingField);
					newFields.remove(existingField);
				}
			}
		}
		reorderedList.addAll(newFields);
		return reorderedList;

	}

	/**
	 * Adding first and pruning second leaves the existing table field with exactly the new set of
	 * source bindings. Columns that matched keep their existing objects and settings. For example,
	 * existing {x, y} and new {y, z} end as {x, y, z} after adding and {y, z} after pruning.
	 */
	private void mergeTableColumns(TableField tblField) {
		this.mergeTableColumnsToFields(tblField);
		this.mergeTableColumnsFromFields(tblField);
	}

	/**
	 * Uses the iterator's remove so that columns can be dropped from the live list while walking
	 * it.
	 */
	private void mergeTableColumnsFromFields(TableField tblField) {
		for (Iterator colIterator = childScreenData.getListScreen()
				.getTableField().getTableColumns().iterator(); colIterator
				.hasNext();) {
			TableColumnField tblColField = (TableColumnField) colIterator.next();
			if (!exists(tblColField, tblField)) {
				colIterator.remove();
			}
		}

	}

	/**
	 * Appends new columns whose source binding is not already present in the existing table field.
	 */
	private void mergeTableColumnsToFields(TableField tblField) {

		for (Iterator colIterator = tblField.getTableColumns().iterator(); colIterator
				.hasNext();) {
			TableColumnField tblColField = (TableColumnField) colIterator.next();
			if (!exists(tblColField, childScreenData.getListScreen()
					.getTableField())) {
				childScreenData.getListScreen().getTableField()
						.getTableColumns().add(tblColField);
			}

		}

	}

	/**
	 * Two columns count as the same when their source binding strings are equal. A null table
	 * field never contains anything.
	 */
	private boolean exists(TableColumnField tblColField, TableField tableField) {
		if (tableField != null) {
			for (Iterator colIterator = tableField.getTableColumns().iterator(); colIterator
					.hasNext();) {
				TableColumnField tableColField = (TableColumnField) colIterator
						.next();
				if (tableColField.getSourceBinding().equals(
						tblColField.getSourceBinding())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Adds an underscore before every uppercase letter after the first character. For example,
	 * "OrderNo" becomes "Order_No", and "ID" becomes "I_D" because each capital is split off. An
	 * empty string comes back empty.
	 */
	private String getKey(String uniqueName) {
		// e.g. Convert PId to P_Id
		// e.g. NoOfEmployees to No_Of_Employees
		String tempkey = uniqueName;
		int stringlength = tempkey.length();
		int k = 0;
		String temp = "";
		for (int i = 1; i < stringlength; i++) {
			char ch = tempkey.charAt(i);
			if (Character.isUpperCase(ch)) {
				temp += tempkey.substring(k, i) + "_";
				k = i;
			}
		}
		temp += tempkey.substring(k);
		return temp;
	}

	/**
	 * The wrapper's first child is the copy of the chosen repeating element, so the saved document
	 * holds only the part below that element.
	 */
	private void saveToListXMLTemplate() {
		XMLElement childElement = (XMLElement) xmlElement.getXmlElements().get(0);
		Document doc = createDoc(childElement);
		childScreenData.setTemplateSubsetDocument(doc);
	}

	/**
	 * The path skeleton is built first and the checked attributes are then written under its
	 * deepest element. That element's owner document is the whole new document.
	 */
	private Document createDoc(XMLElement childElement) {
		Element element = createDocumentElement();
		populateElement(childElement, element);
		return element.getOwnerDocument();
	}

	/**
	 * Splits the selected element's namespace at each slash. The first segment becomes the
	 * document root and each later segment a child of the previous one. For example, "/A/B/C"
	 * gives root A, then B, then C, and returns C. The root document is created only when another
	 * slash follows the first segment.
	 */
	private Element createDocumentElement() {
		Document mergedDoc = null;
		boolean first = true;
		Element element = null;
		String elementName = null;
		String namespace = selectedXMLElement.getNameSpace();
		int indexOfNextSlash;
		for (int indexOfForwardSlash = namespace.indexOf("/"); indexOfForwardSlash != -1; indexOfForwardSlash = indexOfNextSlash) {
			indexOfNextSlash = namespace.indexOf("/",
					indexOfForwardSlash + 1);
			if (indexOfNextSlash != -1) {
				if (first) {
					elementName = namespace.substring(indexOfForwardSlash + 1,
							indexOfNextSlash);
					mergedDoc = YDEXmlUtils.createDocument(elementName);
					element = mergedDoc.getDocumentElement();
					first = false;
				} else {
					elementName = namespace.substring(indexOfForwardSlash + 1,
							indexOfNextSlash);
					element = YDEXmlUtils.getChildElement(element,
							elementName, true);
				}
			} else {
				elementName = namespace.substring(indexOfForwardSlash + 1);
				element = YDEXmlUtils.getChildElement(element, elementName,
						true);
			}
		}
		return element;
	}

	private boolean populateElement(XMLElement childElement, Element element) {
		Object[] selectedAttributes = childElement.getSelectedItems();
		boolean hasSelectedAttributes = false;
		boolean childrenHaveAttributes = false;
		for (int i = 0; i < selectedAttributes.length; i++) {
			XMLAttribute xmlAttribute = (XMLAttribute) selectedAttributes[i];
			// Writes the same selected array back onto each attribute's parent.
			xmlAttribute.getParent().setSelectedItems(selectedAttributes);
			String name = xmlAttribute.getName();
			element.setAttribute(name, "");
			hasSelectedAttributes = true;
		}
		List childElementList = childElement.getXmlElements();
		Iterator itr = childElementList.iterator();
		while (itr.hasNext()) {
			XMLElement xmlElement = (XMLElement) itr.next();
			Element newElement = element.getOwnerDocument().createElement(
					xmlElement.getName());
			if (populateElement(xmlElement, newElement)) {
				element.appendChild(newElement);
				childrenHaveAttributes = true;
			}

		}
		return hasSelectedAttributes || childrenHaveAttributes;
	}

	/**
	 * FillLayout lets the single inner composite take the whole area; the size is only a starting
	 * value before the wizard lays things out.
	 */
	private void initialize() {

		setLayout(new FillLayout());
		createComposite();
		setSize(new Point(300, 200));

	}

	/**
	 * Children are created in the order they appear down the page: binding row, icon legend, tree
	 * headings, the two trees, hot key options and help icon.
	 */
	private void createComposite() {
		this.composite = new Composite(this, SWT.NONE);
		createTextComposite();
		createComposite11();
		createComposite1();
		createComposite2();

		composite.setLayout(new GridLayout());
		
		createOtherConfs();
		createCompositeicon();

	}

	/**
	 * Ten labels in icon and text pairs explain the tree icons. numColumns is set after setLayout
	 * but still applies, because GridLayout reads its fields when layout runs.
	 */
	private void createComposite11() {
		GridLayout gridLayout11 = new GridLayout();
		GridData gridData1 = new GridData();
		this.composite11 = new Composite(composite, SWT.NONE);
		this.lblExistingXMLAttributeIcon = new Label(this.composite11, SWT.NONE);
		this.lblExistingXMLAttributesDescription = new Label(this.composite11, SWT.NONE);
		this.lblNewLocalAttributeIcon = new Label(this.composite11, SWT.NONE);
		this.lblNewLocalAttributeDescription = new Label(this.composite11, SWT.NONE);
		this.lblExistingXMLElementsIcon = new Label(this.composite11, SWT.NONE);
		this.lblExistingXMLElementsDescription = new Label(this.composite11, SWT.NONE);
		this.lblNewLocalElementsIcon = new Label(this.composite11, SWT.NONE);
		this.lblNewLocalelementsDescription = new Label(this.composite11, SWT.NONE);
		this.lblOutputXMLElementIcon = new Label(this.composite11, SWT.NONE);
		this.lblOutputXMLElementDescription = new Label(this.composite11, SWT.NONE);
		
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalSpan = 1;
		this.composite11.setLayoutData(gridData1);
		this.composite11.setLayout(gridLayout11);
		
		
		this.lblExistingXMLAttributeIcon.setImage(UieditorPlugin.getImageDescriptor("attr.gif").createImage(true));
		this.lblExistingXMLAttributesDescription.setText(UieditorPlugin.getResourceString("ExistingAttribute"));
		this.lblNewLocalAttributeIcon.setImage(UieditorPlugin.getImageDescriptor("newattr.gif").createImage(true));
		this.lblNewLocalAttributeDescription.setText(UieditorPlugin.getResourceString("NewAttribute"));
		this.lblExistingXMLElementsIcon.setImage(UieditorPlugin.getImageDescriptor("element.jpg").createImage(true));
		this.lblExistingXMLElementsDescription.setText(UieditorPlugin.getResourceString("ExistingElement"));
		this.lblNewLocalElementsIcon.setImage(UieditorPlugin.getImageDescriptor("newElement.gif").createImage(true));
		this.lblNewLocalelementsDescription.setText(UieditorPlugin.getResourceString("NewElement"));
		this.lblOutputXMLElementIcon.setImage(UieditorPlugin.getImageDescriptor("outputelement.gif").createImage(true));
		this.lblOutputXMLElementDescription.setText(UieditorPlugin.getResourceString("OutputElement"));
		gridLayout11.numColumns = 10;
	}

	/**
	 * The binding text box is read-only, so the only way to choose the repeating element is the
	 * Lookup button.
	 */
	private void createTextComposite() {
		GridData gridData22 = new GridData();
		GridLayout gridLayout11 = new GridLayout();
		GridData gridData1 = new GridData();
		textComposite = new Composite(composite, SWT.NONE);
		this.lblSourcebinding = new Label(textComposite, SWT.NONE);
		this.txtSourceBinding = new Text(textComposite, SWT.BORDER);
		this.btnSourceBinding = new Button(textComposite, SWT.NONE);
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalSpan = 1;
		textComposite.setLayoutData(gridData1);
		textComposite.setLayout(gridLayout11);
		lblSourcebinding.setText(UieditorPlugin
				.getResourceString("Select_Source_Binding"));
		btnSourceBinding.setText(UieditorPlugin.getResourceString("Lookup"));
		this.lblSourcebinding.setLayoutData(gridData1);
		txtSourceBinding.setLayoutData(gridData22);
		this.txtSourceBinding.setEditable(false);
		if (sourceBinding != null) {
			txtSourceBinding.setText(sourceBinding);
		}
		gridLayout11.numColumns = 3;
		gridLayout11.makeColumnsEqualWidth = true;
		gridData22.horizontalAlignment = GridData.FILL;
		gridData22.verticalAlignment = GridData.CENTER;
		gridData22.grabExcessHorizontalSpace = false;
		gridData22.horizontalSpan = 1;
		// When the dialog leaves a selected element, that element and its namespace become the new
		// selection and both trees are rebuilt. For JSP product types the saved list attributes
		// are then applied again, so earlier check marks return.
		btnSourceBinding.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				YDEDialog dialog = new YDEDialog(textComposite.getShell());
				ListScreenXMLElementPanel panel = new ListScreenXMLElementPanel(
						dialog.getShell(), SWT.NONE, childScreenData);
				dialog
						.open(
								UieditorPlugin
										.getResourceString("Select_Source_Binding"),
								UieditorPlugin
										.imageDescriptorFromPlugin(
												UieditorPlugin.PLUGIN_ID,
												"/icons/preferences.gif").createImage(true), panel, 400, 400);
				if(panel.getSelectedXMLElement() != null){
					selectedXMLElement = panel.getSelectedXMLElement();
					selectedNamespace = selectedXMLElement.getNameSpace();
					populateEntries(selectedXMLElement);
					if(childScreenData!=null&&"JSP".equalsIgnoreCase(childScreenData.getProductType())){
						populateScreenDataForJSP(childScreenData.getListScreen().getListAttributesSet(), selectedXMLElement.getNameSpace());
					}						
				}
			}

		});

	}

	/**
	 * Removes one leading slash and splits on the rest. For example, "/OrderList/Order" gives
	 * ["OrderList", "Order"]. Callers take the last two entries, so the path needs at least two
	 * segments.
	 */
	private static String[] getBindingPath(String binding) {

		if (binding.startsWith("/"))
			binding = binding.substring(1);
		return binding.split("/");
	}

	/**
	 * Two equal columns so the element and attribute headings sit above their trees.
	 */
	private void createComposite1() {
		GridData gridData22 = new GridData();
		GridLayout gridLayout11 = new GridLayout();
		GridData gridData1 = new GridData();
		this.composite1 = new Composite(composite, SWT.NONE);
		this.lblElements = new Label(this.composite1, SWT.NONE);
		this.lblAttributes = new Label(this.composite1, SWT.NONE);
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalSpan = 1;
		this.composite1.setLayoutData(gridData1);
		this.composite1.setLayout(gridLayout11);
		this.lblElements.setText(UieditorPlugin
				.getResourceString("ElementsList"));
		this.lblAttributes.setText(UieditorPlugin
				.getResourceString("AvailableAttributes"));
		this.lblElements.setLayoutData(gridData1);
		this.lblAttributes.setLayoutData(gridData22);
		gridLayout11.numColumns = 2;
		gridLayout11.makeColumnsEqualWidth = true;
		gridData22.horizontalAlignment = GridData.FILL;
		gridData22.verticalAlignment = GridData.CENTER;
		gridData22.grabExcessHorizontalSpace = false;
		gridData22.horizontalSpan = 1;

	}

	/**
	 * Holds the sash form, which fills the remaining space both ways.
	 */
	private void createComposite2() {

		GridLayout gridLayout1 = new GridLayout();
		GridData gridData2 = new GridData();
		this.composite2 = new Composite(composite, SWT.NONE);
		createSashForm();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.verticalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		this.composite2.setLayoutData(gridData2);
		this.composite2.setLayout(gridLayout1);
		gridLayout1.numColumns = 2;
		gridLayout1.makeColumnsEqualWidth = false;

	}

	/**
	 * The element tree gets 40 parts and the attribute tree 60 parts of the width; the weights are
	 * set after both trees exist as sash children.
	 */
	private void createSashForm() {
		GridData gridData4 = new GridData();
		this.sashForm = new SashForm(this.composite2, SWT.NONE);
		createElementTree();
		createAttributeTree();
		gridData4.horizontalSpan = 2;
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.verticalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = true;
		this.sashForm.setLayoutData(gridData4);
		sashForm.setWeights(new int[] { 40, 60 });

	}

	/**
	 * This method initializes xmlElementTree
	 * 
	 */
	private void createElementTree() {
		// Clicking an element shows its attributes and checks its stored selections. When an
		// existing configuration is reloaded and a finish tree exists, the clicked element is
		// swapped for an element of the same name taken from that tree's children, so earlier
		// selections show. Otherwise the clicked element is used as is.
		GridData gridData21 = new GridData();
		this.xmlElementTree = new Tree(this.sashForm, SWT.BORDER);
		gridData21.horizontalAlignment = GridData.FILL;
		gridData21.verticalAlignment = GridData.FILL;
		gridData21.grabExcessVerticalSpace = true;
		gridData21.grabExcessHorizontalSpace = false;
		this.xmlElementTree.setLayoutData(gridData21);

		createXMLElementTreeViewer();
		xmlElementTree
				.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
					public void widgetSelected(
							org.eclipse.swt.events.SelectionEvent e) {
						XMLElement element = (XMLElement) e.item.getData();
						XMLElement reloadElement =  getXMlELement();
						if(reloadElement != null && screenData.isExistingConfiguration())
						{
							element = handleReload(element, reloadElement);
						}
						Object[] selectedItems = element.getSelectedItems();
						xmlAttributeViewer.setInput(element);
						if (selectedItems != null) {
							xmlAttributeViewer
									.setCheckedElements(selectedItems);
							page.updateStatus(null);
						}

						xmlAttributeViewer.refresh();
					}
				});

	}

	/**
	 * SWT.CHECK gives each attribute row a check box. Only check events are handled; plain
	 * selection changes do nothing.
	 */
	private void createAttributeTree() {
		GridData gridData3 = new GridData();
		this.xmlAttributeTree = new Tree(this.sashForm, SWT.CHECK | SWT.BORDER);
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.verticalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = false;
		gridData3.grabExcessVerticalSpace = true;
		this.xmlAttributeTree.setLayoutData(gridData3);
		createXMLAttributeTreeViewer();
		xmlAttributeTree
				.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
					public void widgetSelected(
							org.eclipse.swt.events.SelectionEvent e) {
						if (e.detail == SWT.CHECK) {
							XMLAttribute xmlAttribute = (XMLAttribute) e.item
									.getData();
							// The attribute's own flag is flipped, and then the viewer's full
							// checked set is stored on its parent. Later code reads both:
							// validation and finish read the selected items.
							xmlAttribute.flipSelection();
							Object[] selectedItems = xmlAttributeViewer
									.getCheckedElements();
							xmlAttribute.getParent().setSelectedItems(
									selectedItems);
							String message = validateSelectedAttributes();
							if (message == null) {
								page.updateStatus(canFinish());
							} else {
								page.updateStatus(message);
							}
						}
					}
				});

	}

	/**
	 * Both viewers use ScreenXMLContentProvider; the element viewer passes true and the attribute
	 * viewer passes false.
	 */
	private void createXMLElementTreeViewer() {
		xmlElementViewer = new TreeViewer(xmlElementTree);
		ScreenXMLContentProvider contentProvider = new ScreenXMLContentProvider(
				true);
		xmlElementViewer.setContentProvider(contentProvider);
		xmlElementViewer.setLabelProvider(new ScreenXMLLabelProvider());
	}

	private void createXMLAttributeTreeViewer() {
		xmlAttributeViewer = new CheckboxTreeViewer(xmlAttributeTree);
		ScreenXMLContentProvider contentProvider = new ScreenXMLContentProvider(
				false);
		xmlAttributeViewer.setContentProvider(contentProvider);
		xmlAttributeViewer.setLabelProvider(new ScreenXMLLabelProvider());
	}

	/**
	 * Wraps the chosen element in a fresh root so all child namespaces are relative to it. For
	 * example, a child Line becomes "/Order/Line" while the wrapper keeps the full path.
	 * User-added elements are written into the DOM before the walk so they are picked up. The
	 * first tree item is selected and the attribute tree is cleared so the user picks an element.
	 */
	private void createXMLTree() {
		try {

			Set templateSubset = new LinkedHashSet();

			Element root = selectedXMLElement.getElement();
			// Create a wrapper XMLElement on our part from the selected XMLElement.
			// This will make sure that the XML we make will have valid XML.
			XMLElement rootXMLElement = null;
			xmlElement = new XMLElement();
			rootXMLElement= new XMLElement();
			xmlElement.addChildElement(rootXMLElement);
			xmlElement.setModelNamespace(selectedXMLElement.getModelNamespace());
			rootXMLElement.setElement(root);
			xmlElement.setNameSpace(selectedXMLElement.getNameSpace());
			rootXMLElement.setName(root.getNodeName() );
			rootXMLElement.setNameSpace("/" + rootXMLElement.getName());
			rootXMLElement.setIsInput(selectedXMLElement.isInput());
			rootXMLElement.setModelNamespace(selectedXMLElement.getModelNamespace());
			xmlElement.setIsInput(selectedXMLElement.isInput());
			
			// We will also need to create new XMLElements in case any refined operation or getListOrg has been performed and some new elements have been added 
			reloadNewElement(rootXMLElement,templateSubset, selectedXMLElement.isInput());
			
			populateChildElements(rootXMLElement,templateSubset, selectedXMLElement.isInput());

			xmlAttributeViewer.setInput(rootXMLElement);
			xmlElementViewer.setInput(xmlElement);
			xmlElementViewer.refresh();
			xmlElementTree.setSelection(new TreeItem[] { xmlElementTree
					.getItems()[0] });
			xmlElementViewer.expandToLevel(2);
			xmlAttributeViewer.setInput(null);
			xmlAttributeViewer.refresh();
		} catch (NullPointerException ex) {
			ToolsException exception = new ToolsException("105", ex);
		} catch (Exception ex) {
			ToolsException exception = new ToolsException("000", ex);
		}
	}


	/**
	 * Builds the XMLElement tree depth first. Each element gets its attributes, the user-added
	 * attributes are reattached, and then each DOM child element is visited. selectedXMLElement is
	 * taken from this walk only while it is still null and a namespace was requested.
	 */
	private void populateChildElements(XMLElement xmlElement, Set listAttributesSet, boolean isInput) {

		if (selectedXMLElement == null && selectedNamespace != null && selectedNamespace.equals(xmlElement.getNameSpace())){
			selectedXMLElement = xmlElement;
		}
		if(helper != null && helper.isNewElement(xmlElement, isInput))
		{
			xmlElement.setIsNewElement(true);
		}
		Element root = xmlElement.getElement();
		populateAttributes(xmlElement, listAttributesSet);

		reloadNewAttribute(xmlElement, listAttributesSet, isInput);

		NodeList childNodes = root.getChildNodes();
		Node node = null;
		for (int i = 0; i < childNodes.getLength(); i++) {
			node = childNodes.item(i);
			if (Node.ELEMENT_NODE == node.getNodeType()) {
				XMLElement newElement = new XMLElement();
				newElement.setElement((Element) node);
				newElement.setName(((Element) node).getNodeName());
				newElement.setIsInput(isInput);
				newElement.setModelNamespace(xmlElement.getModelNamespace());
				newElement.setNameSpace(xmlElement.getNameSpace() + "/"
						+ newElement.getName());
				newElement.setHelper(helper);
				// A child whose namespace matches an element in helper's newly added list is not
				// attached here, but it is still walked.
				if (isNotNewElement(newElement, helper, isInput)) {
					xmlElement.addChildElement(newElement);
				}
				// Runs before the recursion so that user-added grandchildren exist in the DOM when
				// this child is walked.
				reloadNewElement(newElement, listAttributesSet,isInput);
				populateChildElements(newElement,  listAttributesSet,isInput);
			}
		}
	}


	/**
	 * Returns false when the element's namespace equals any entry in helper's newly added input or
	 * output list, chosen by isinput; otherwise it returns true.
	 */
	private boolean isNotNewElement(XMLElement newElement,
			APIServiceNameHelper helper, boolean isinput) {
		
		if(isinput)
		{
			Iterator iter = helper.getListOfNewlyAddedInputElements().iterator();
			while(iter.hasNext())
			{
				XMLElement xmlElement = (XMLElement) iter.next();
				if(xmlElement.getNameSpace().equals(newElement.getNameSpace())){
					return false;
				}
			}
		}
		else
		{
			Iterator iter = helper.getListOfNewlyAddedOutputElements().iterator();
			
			while(iter.hasNext())
			{
				XMLElement xmlElement = (XMLElement) iter.next();
				if(xmlElement.getNameSpace().equals(newElement.getNameSpace())){
					return false;
				}
			}
		}
		
		return true;
	}

	/**
	 * Creates one XMLAttribute per DOM attribute with namespace element path plus "/@" plus name.
	 * Any that appear in the saved set are marked selected and appended to the element's selected
	 * items, growing the array by one. Attributes already on the element follow the DOM ones, and
	 * loadSelectedAttributes then filters the list.
	 */
	private void populateAttributes(XMLElement xmlElement,
			Set listAttributesSet) {
		Element root = xmlElement.getElement();
		ArrayList attribList = new ArrayList();
		NamedNodeMap nodeMap = root.getAttributes();
		XMLAttribute xmlAttribute = null;
		for (int i = 0; i < nodeMap.getLength(); i++) {
			xmlAttribute = new XMLAttribute();
			xmlAttribute.setName(nodeMap.item(i).getNodeName());
			xmlAttribute.setNameSpace(xmlElement.getNameSpace() + "/@"
					+ xmlAttribute.getName());
			xmlAttribute.setParent(xmlElement);
			if (listAttributesSet.contains(xmlAttribute)) {
				xmlAttribute.setSelected(true);
				Object[] obj = xmlElement.getSelectedItems();
				Object[] obj1 = new Object[obj.length + 1];
				System.arraycopy(obj, 0, obj1, 0, obj.length);
				obj1[obj.length] = xmlAttribute;
				xmlElement.setSelectedItems(obj1);
			}

			attribList.add(xmlAttribute);
		}
		attribList.addAll(xmlElement.getXmlAttributes());
		xmlElement.setXmlAttributes(attribList);
		loadSelectedAttributes(xmlElement.getXmlAttributes());
	}

	public void setPage(ListXMLAttributesWizardPage page) {
		this.page = page;
	}

	private void createOtherConfs() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		this.otherConfs = new Composite(this.composite, SWT.NONE);
		this.otherConfs.setLayout(new GridLayout());
		this.otherConfs.setLayoutData(gridData);
		createComposite9();

	}

	/**
	 * composite9 has no layout, so the check box and link are placed by their fixed bounds.
	 * Toggling the box updates the screen's hot key flag and enables the configure link.
	 */
	private void createComposite9() {

		this.composite9 = new Composite(otherConfs, SWT.NONE);
		this.chkEnableHotKeys = new Button(composite9, SWT.CHECK);
		this.chkEnableHotKeys.setBounds(new Rectangle(4, 15, 331, 16));
		this.chkEnableHotKeys.setSelection(childScreenData.isGenerateHotKeys());
		this.chkEnableHotKeys.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				lnkHotkeyBinding.setEnabled(chkEnableHotKeys.getSelection());
				childScreenData.setGenerateHotKeys(chkEnableHotKeys
						.getSelection());
				page.updateStatus(canFinish());
			}
		});
		this.chkEnableHotKeys.setText(UieditorPlugin
				.getResourceString("GenerateHotKeys"));
		this.lnkHotkeyBinding = new Link(composite9, SWT.NONE);
		lnkHotkeyBinding.setBounds(new Rectangle(5, 37, 331, 17));
		lnkHotkeyBinding.setText(UieditorPlugin
				.getResourceString("ConfigureHotKeys"));
		lnkHotkeyBinding.setEnabled(childScreenData.isGenerateHotKeys());
		lnkHotkeyBinding.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Open dialog showing hotkey binding panel
				dialog = new YDEDialog(YDEUtils.getIDEShell());
				HotKeyBindingPanel panel = new HotKeyBindingPanel(dialog
						.getShell(), childScreenData, SWT.NONE);

				dialog.open(
						"Title",
						UieditorPlugin.getImageDescriptor("hotkey.gif")
								.createImage(true), panel, 400, 400);
			}
		});

	}

	// Builds a parser that does not resolve external entities.
	private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return factory.newDocumentBuilder();
	}

	/**
	 * Reloads from the search template file in two passes. The first pass builds the whole
	 * document tree only to find the element at nameSpace and derive the binding names. The second
	 * pass rebuilds a wrapper tree rooted at that element with saved attributes checked. Parsing
	 * happens only when the set is non-empty, the namespace is not void and the file exists.
	 */
	public void populateScreenData(Set listAttributesSet, String nameSpace) {
		chkEnableHotKeys.setSelection(childScreenData.isGenerateHotKeys());
		txtSourceBinding.setText(childScreenData.getListScreen().getSelectedNamespace());
		String modelNamespace = null;
		if (childScreenData.isExistingConfiguration()) {
			modelNamespace = nameSpace;
		} else {

			// This local helper hides the field, so only the model namespace is taken and the
			// field stays as it was.
			APIServiceNameHelper helper = screenData.getDefaultHelper();
			modelNamespace = helper.getNamespace();
		}

		try {
			if (listAttributesSet != null && listAttributesSet.size() > 0 && !YDEUtils.isVoid(nameSpace)) {

				String inputXMLName = screenData.getSearchScreen()
						.getSearchTemplate();
				DocumentBuilder docBuild = newDocumentBuilder();
				File xmlFile = new File(inputXMLName);
				if (xmlFile.exists()) {
					Document doc = docBuild.parse(xmlFile);
					Element root = doc.getDocumentElement();
					// Create a wrapper XMLElement on our part from the element.
					// This will make sure that the XML we make will have valid XML.
					XMLElement rootXMLElement = null;
					xmlElement = new XMLElement();
					
					xmlElement.setModelNamespace(modelNamespace);
					rootXMLElement = xmlElement;
					rootXMLElement.setElement(root);
					rootXMLElement.setName(root.getNodeName());
					rootXMLElement.setNameSpace("/" + rootXMLElement.getName());
					rootXMLElement.setModelNamespace(modelNamespace);
					// We will also need to create new XMLElements in case any refined operation or getListOrg has been performed and some new elements have been added 
					reloadNewElement(rootXMLElement, listAttributesSet, false);
					// The one-argument walk marks no selections; that pass only needs a tree in
					// which to find the selected element.
					populateChildElements(rootXMLElement);
					getSelectedXMLElement(rootXMLElement, nameSpace);
					sourceBinding = selectedXMLElement.getNameSpace();
					String[] allPaths = getBindingPath(sourceBinding);
					// For example, "/OrderList/Order" makes "Order" the repeating element and
					// "OrderList" the table field name.
					repeatingElementName = allPaths[allPaths.length - 1];
					tableFieldName = allPaths[allPaths.length - 2];
					screenData.setListRootElement(selectedXMLElement);
					root = selectedXMLElement.getElement();
					rootXMLElement = null;
					xmlElement = new XMLElement();
					rootXMLElement= new XMLElement();
					xmlElement.addChildElement(rootXMLElement);
					rootXMLElement.setElement(root);
					rootXMLElement.setName(root.getNodeName() );
					rootXMLElement.setNameSpace("/" + rootXMLElement.getName());
					rootXMLElement.setModelNamespace(modelNamespace);
					xmlElement.setModelNamespace(modelNamespace);
					xmlElement.setNameSpace(selectedXMLElement.getNameSpace());
					reloadNewElement(rootXMLElement,listAttributesSet, false);
					populateChildElements(rootXMLElement, listAttributesSet,false);
					xmlElementViewer.setInput(xmlElement);
					xmlElementViewer.refresh();
					xmlElementTree.setSelection(new TreeItem[] { xmlElementTree
							.getItems()[0] });
					xmlElementViewer.expandToLevel(2);
					xmlAttributeViewer.setInput(null);
				}
			}
			String namespace = selectedXMLElement.getNameSpace();
			namespace = namespace.substring(1, namespace.indexOf("/", 2));
			page.updateStatus(canFinish());
		} catch (SAXException ex) {
			ToolsException exception = new ToolsException("101", ex);
		} catch (IOException ex) {
			ToolsException exception = new ToolsException("102", ex);
		} catch (ParserConfigurationException ex) {
			ToolsException exception = new ToolsException("103", ex);
		}
	}
	
	private String selectedNamespace = null;
	/**
	 * Same two-pass rebuild as the other overload, but it reads the output XML named on
	 * childScreenData and uses the three-argument walk in both passes. For an existing
	 * configuration it first finds the command entry that owns the path, to decide between input
	 * and output and to pick the helper.
	 */
	public void populateScreenData(Set listAttributesSet, boolean isDetails, String selectedNamespace) {
		this.selectedNamespace = selectedNamespace;
		chkEnableHotKeys.setSelection(childScreenData.isGenerateHotKeys());
		if(YDEUtils.isVoid(txtSourceBinding.getText())){
			txtSourceBinding.setText(childScreenData.getListScreen().getSelectedNamespace());
		}
		String modelNamespace = null;
		boolean isInput = false;
		if (childScreenData.isExistingConfiguration()) {
			modelNamespace = selectedNamespace;
			if(childScreenData.isExistingConfiguration())
			{
				// A leading slash makes the first split entry empty, so index 1 is the root
				// element name. For example, "/OrderList/Order" gives "OrderList".
				String tempStr[] = selectedNamespace.split("/");
				String rootName = null;
				if(tempStr != null && tempStr.length > 0)
				{
					rootName = tempStr[1];
				}
				if(!YDEUtils.isVoid(rootName)){
				ArrayList list = (ArrayList) childScreenData.getRootScreenData().getScratchArea().getCommandEntries();
				APIServiceNameHelper temp = null;
				// The first entry whose output namespace or input namespace equals the root name
				// wins; within one entry the output side is checked first.
				for (int i = 0; i < list.size(); i++) {
					temp = (APIServiceNameHelper) list.get(i);
					if (rootName.equals(temp.getOutputNamespace())) {
						isInputXML = false;
						helper = temp;
						break;
					} else if (rootName.equals(temp.getNamespace())) {
						isInput = true;
						isInputXML = true;
						helper = temp;
						break;
					}
				}
			}
				
			}
		} else {
			APIServiceNameHelper helper = screenData.getDefaultHelper();
			modelNamespace = helper.getNamespace();
		}

		try {
			if (listAttributesSet != null && listAttributesSet.size() > 0 && !YDEUtils.isVoid(selectedNamespace)) {

				String inputXMLName = childScreenData.getOutputXML();
				DocumentBuilder docBuild = newDocumentBuilder();
				File xmlFile = new File(inputXMLName);
				if (xmlFile.exists()) {
					Document doc = docBuild.parse(xmlFile);
					Element root = doc.getDocumentElement();
					// Create a wrapper XMLElement on our part from the element.
					// This will make sure that the XML we make will have valid XML.
					XMLElement rootXMLElement = null;
					xmlElement = new XMLElement();
					
					xmlElement.setModelNamespace(modelNamespace);
					rootXMLElement = xmlElement;
					rootXMLElement.setElement(root);
					rootXMLElement.setName(root.getNodeName());
					rootXMLElement.setNameSpace("/" + rootXMLElement.getName());
					rootXMLElement.setModelNamespace(modelNamespace);
					// We will also need to create new XMLElements in case any refined operation or getListOrg has been performed and some new elements have been added 
					reloadNewElement(rootXMLElement, listAttributesSet, isInput);
					populateChildElements(rootXMLElement, listAttributesSet, isInput);
					getSelectedXMLElement(rootXMLElement, selectedNamespace);
					sourceBinding = selectedXMLElement.getNameSpace();
					String[] allPaths = getBindingPath(sourceBinding);
					repeatingElementName = allPaths[allPaths.length - 1];
					tableFieldName = allPaths[allPaths.length - 2];
					screenData.setListRootElement(selectedXMLElement);
					root = selectedXMLElement.getElement();
					rootXMLElement = null;
					xmlElement = new XMLElement();
					rootXMLElement= new XMLElement();
					xmlElement.addChildElement(rootXMLElement);
					rootXMLElement.setElement(root);
					rootXMLElement.setName(root.getNodeName() );
					rootXMLElement.setNameSpace("/" + rootXMLElement.getName());
					rootXMLElement.setModelNamespace(modelNamespace);
					xmlElement.setModelNamespace(modelNamespace);
					xmlElement.setNameSpace(selectedXMLElement.getNameSpace());
					reloadNewElement(rootXMLElement, listAttributesSet, isInput);
					populateChildElements(rootXMLElement, listAttributesSet, isInput);
					xmlElementViewer.setInput(xmlElement);
					xmlElementViewer.refresh();
					xmlElementTree.setSelection(new TreeItem[] { xmlElementTree
							.getItems()[0] });
					xmlElementViewer.expandToLevel(2);
					xmlAttributeViewer.setInput(null);
				}
			}
			if(selectedXMLElement != null){
				String namespace = selectedXMLElement.getNameSpace();
				namespace = namespace.substring(1, namespace.indexOf("/", 2));
			}
			page.updateStatus(canFinish());
		} catch (SAXException ex) {
			ToolsException exception = new ToolsException("101", ex);
		} catch (IOException ex) {
			ToolsException exception = new ToolsException("102", ex);
		} catch (ParserConfigurationException ex) {
			ToolsException exception = new ToolsException("103", ex);
		}
	}

	/**
	 * Depth-first search that sets selectedXMLElement to the first element found whose namespace
	 * equals the given path. When nothing matches, the field keeps its previous value.
	 */
	private void getSelectedXMLElement(XMLElement rootXMLElement,
			String nameSpace) {
		List xmlElementList = rootXMLElement.getXmlElements();
		XMLElement element = null;
		for (int i = 0; i < xmlElementList.size(); i++) {
			element = (XMLElement) xmlElementList.get(i);
			if (element.getNameSpace().equals(nameSpace)) {
				selectedXMLElement = element;
				break;
			}
			getSelectedXMLElement(element, nameSpace);
		}
	}

	/**
	 * Builds the whole tree without using helper's newly added flags, so every DOM child is
	 * attached. Reattached user attributes are checked against an empty set, so none of them come
	 * back selected.
	 */
	private void populateChildElements(XMLElement xmlElement) {
		Element root = xmlElement.getElement();
		if (selectedXMLElement == null && selectedNamespace != null && selectedNamespace.equals(xmlElement.getNameSpace())){
			selectedXMLElement = xmlElement;

		}
		populateAttributes(xmlElement);
		NodeList childNodes = root.getChildNodes();
		Node node = null;
		for (int i = 0; i < childNodes.getLength(); i++) {
			node = childNodes.item(i);
			if (Node.ELEMENT_NODE == node.getNodeType()) {
				XMLElement newElement = new XMLElement();
				
				xmlElement.addChildElement(newElement);
				newElement.setElement((Element) node);
				newElement.setName(((Element) node).getNodeName());
				newElement.setNameSpace(xmlElement.getNameSpace() + "/"
						+ newElement.getName());
				reloadNewAttribute(newElement,new LinkedHashSet(), isInputXML);
				populateChildElements(newElement);
			}
		}
	}

	/**
	 * Same as the two-argument version but marks no attribute as selected.
	 */
	private void populateAttributes(XMLElement xmlElement) {
		Element root = xmlElement.getElement();
		ArrayList attribList = new ArrayList();
		NamedNodeMap nodeMap = root.getAttributes();
		XMLAttribute xmlAttribute = null;
		for (int i = 0; i < nodeMap.getLength(); i++) {
			xmlAttribute = new XMLAttribute();
			xmlAttribute.setName(nodeMap.item(i).getNodeName());
			xmlAttribute.setNameSpace(xmlElement.getNameSpace() + "/@"
					+ xmlAttribute.getName());
			xmlAttribute.setParent(xmlElement);

			attribList.add(xmlAttribute);
		}
		attribList.addAll(xmlElement.getXmlAttributes());
		xmlElement.setXmlAttributes(attribList);
		loadSelectedAttributes(xmlElement.getXmlAttributes());
	}

	/**
	 * The help icon sits at the bottom of the page; clicking it opens a help panel for the screen
	 * data in a dialog.
	 */
	private void createCompositeicon() {
		GridData gridData7 = new GridData();
		gridData7.horizontalSpan = 2;
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.verticalAlignment = GridData.END;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.grabExcessVerticalSpace = true;
		this.compositeicon = new Composite(composite, SWT.NONE);
		this.compositeicon.setLayout(new GridLayout());
		this.compositeicon.setLayoutData(gridData7);
		this.lblicon = new Label(this.compositeicon, SWT.NONE);
		String pdir = YDEWizardUtils.getProjectRoot(((IYDESearchList) this.page
				.getWizard()).getSelection());
		pdir = YDEWizardUtils.getSystemDirectoryLocation(pdir);

		lblicon.setImage(com.pelmevel.ide.uieditor.UieditorPlugin
				.getImageDescriptor("linkto_help.gif").createImage(true));
		lblicon.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
			
				dialog = new YDEDialog(
						YDEUtils.getIDEShell());
				HelpPanel panel = new HelpPanel(
						dialog.getShell(), screenData, SWT.NONE);
				dialog
						.open(
								"Help",
								null, panel, 400, 600);

			}
		});

	}

	/**
	 * With a saved namespace, rebuilds the trees from it and re-checks the current list fields.
	 * Without one, clears the binding text and both trees.
	 */
	public void setChildScreenData(SearchListScreen screenData) {
		childScreenData = screenData;
		selectedNamespace = childScreenData.getListScreen().getSelectedNamespace();
		if(!YDEUtils.isVoid(selectedNamespace)){
			txtSourceBinding.setText(selectedNamespace);
			Set attributesSet = getAttributesSet(screenData);
			this.populateScreenData(attributesSet, true, selectedNamespace);
		} else {
			txtSourceBinding.setText("");
			xmlElementTree.removeAll();
			xmlAttributeTree.removeAll();
		}
	}

	/**
	 * Builds probe attributes from the existing list fields, using each field's name and source
	 * binding and marking them selected. Every field must be a TableColumnField. The rebuild
	 * matches them against fresh attributes through XMLAttribute equality in Set.contains.
	 */
	private Set getAttributesSet(SearchListScreen screenData) {

		Set attributesSet = new LinkedHashSet();
		for (Iterator itr = screenData.getListScreen().getListScreenFields()
				.iterator(); itr.hasNext();) {
			ScreenField field = (ScreenField) itr.next();
			XMLAttribute attribute = new XMLAttribute();
			attribute.setName(field.getName());
			attribute.setNameSpace(((TableColumnField) field)
					.getSourceBinding());
			attribute.setSelected(true);
			attributesSet.add(attribute);
		}
		return attributesSet;
	}
	/**
	 * Follows the three-argument populateScreenData step for step, reading childScreenData's
	 * output XML. The Lookup button calls it for JSP products after a new element is chosen.
	 */
	public void populateScreenDataForJSP(Set listAttributesSet, String selectedNamespace) {
		this.selectedNamespace = selectedNamespace;
		chkEnableHotKeys.setSelection(childScreenData.isGenerateHotKeys());
		if(YDEUtils.isVoid(txtSourceBinding.getText())){
			txtSourceBinding.setText(childScreenData.getListScreen().getSelectedNamespace());
		}
		String modelNamespace = null;
		boolean isInput = false;
		if (childScreenData.isExistingConfiguration()) {
			modelNamespace = selectedNamespace;
			if(childScreenData.isExistingConfiguration())
			{
				String tempStr[] = selectedNamespace.split("/");
				String rootName = null;
				if(tempStr != null && tempStr.length > 0)
				{
					rootName = tempStr[1];
				}
				if(!YDEUtils.isVoid(rootName)){
				ArrayList list = (ArrayList) childScreenData.getRootScreenData().getScratchArea().getCommandEntries();
				APIServiceNameHelper temp = null;
				for (int i = 0; i < list.size(); i++) {
					temp = (APIServiceNameHelper) list.get(i);
					if (rootName.equals(temp.getOutputNamespace())) {
						isInputXML = false;
						helper = temp;
						break;
					} else if (rootName.equals(temp.getNamespace())) {
						isInput = true;
						isInputXML = true;
						helper = temp;
						break;
					}
				}
			}
				
			}
		} else {
			APIServiceNameHelper helper = screenData.getDefaultHelper();
			modelNamespace = helper.getNamespace();
		}

		try {
			if (listAttributesSet != null && listAttributesSet.size() > 0 && !YDEUtils.isVoid(selectedNamespace)) {

				String inputXMLName = childScreenData.getOutputXML();
				DocumentBuilder docBuild = newDocumentBuilder();
				File xmlFile = new File(inputXMLName);
				if (xmlFile.exists()) {
					Document doc = docBuild.parse(xmlFile);
					Element root = doc.getDocumentElement();
					// Create a wrapper XMLElement on our part from the element.
					// This will make sure that the XML we make will have valid XML.
					XMLElement rootXMLElement = null;
					xmlElement = new XMLElement();
					
					xmlElement.setModelNamespace(modelNamespace);
					rootXMLElement = xmlElement;
					rootXMLElement.setElement(root);
					rootXMLElement.setName(root.getNodeName());
					rootXMLElement.setNameSpace("/" + rootXMLElement.getName());
					rootXMLElement.setModelNamespace(modelNamespace);
					// We will also need to create new XMLElements in case any refined operation or getListOrg has been performed and some new elements have been added 
					reloadNewElement(rootXMLElement, listAttributesSet, isInput);
					populateChildElements(rootXMLElement, listAttributesSet, isInput);
					getSelectedXMLElement(rootXMLElement, selectedNamespace);
					sourceBinding = selectedXMLElement.getNameSpace();
					String[] allPaths = getBindingPath(sourceBinding);
					repeatingElementName = allPaths[allPaths.length - 1];
					tableFieldName = allPaths[allPaths.length - 2];
					screenData.setListRootElement(selectedXMLElement);
					root = selectedXMLElement.getElement();
					rootXMLElement = null;
					xmlElement = new XMLElement();
					rootXMLElement= new XMLElement();
					xmlElement.addChildElement(rootXMLElement);
					rootXMLElement.setElement(root);
					rootXMLElement.setName(root.getNodeName() );
					rootXMLElement.setNameSpace("/" + rootXMLElement.getName());
					rootXMLElement.setModelNamespace(modelNamespace);
					xmlElement.setModelNamespace(modelNamespace);
					reloadNewElement(rootXMLElement, listAttributesSet, isInput);
					populateChildElements(rootXMLElement, listAttributesSet, isInput);
					xmlElementViewer.setInput(xmlElement);
					xmlElementViewer.refresh();
					xmlElementTree.setSelection(new TreeItem[] { xmlElementTree
							.getItems()[0] });
					xmlElementViewer.expandToLevel(2);
					xmlAttributeViewer.setInput(null);
				}
			}
			if(selectedXMLElement != null){
				String namespace = selectedXMLElement.getNameSpace();
				namespace = namespace.substring(1, namespace.indexOf("/", 2));
			}
			page.updateStatus(canFinish());
		} catch (SAXException ex) {
			ToolsException exception = new ToolsException("101", ex);
		} catch (IOException ex) {
			ToolsException exception = new ToolsException("102", ex);
		} catch (ParserConfigurationException ex) {
			ToolsException exception = new ToolsException("103", ex);
		}
	}

	/**
	 * For each user-added element of the chosen side, the parent path is its namespace up to the
	 * last slash. For example, "/Order/Note" gives "/Order". When that equals this element's
	 * namespace, the entry is linked to this element and flagged new. A DOM child of that name is
	 * created unless the entry is already among the children, so later walks list it.
	 */
	private void reloadNewElement(XMLElement newElement, Set listAttributesSet, boolean isinput) {
		ArrayList ListOfNewlyAddedElements = null;
		if(isinput)
		{
			ListOfNewlyAddedElements = helper.getListOfNewlyAddedInputElements();
		}
		else
		{
			ListOfNewlyAddedElements = helper.getListOfNewlyAddedOutputElements();
		}
		Iterator iter = ListOfNewlyAddedElements.iterator();
			while(iter.hasNext())
			{
				XMLElement tempXmlElement = (XMLElement) iter.next();
					String namespace = tempXmlElement.getNameSpace().substring(0,tempXmlElement.getNameSpace().lastIndexOf("/"));
					if(namespace.equals(newElement.getNameSpace()))
					{
						tempXmlElement.setHelper(helper);
						tempXmlElement.setIsInput(isinput);
						tempXmlElement.setIsNewElement(true);
						tempXmlElement.setParent(newElement);
						tempXmlElement.setModelNamespace(selectedNamespace);
						if(!newElement.getXmlElements().contains(tempXmlElement))
						{
							YDEXmlUtils.createChild(newElement.getElement(), tempXmlElement.getName());
						}
					}
					
			}
		
	}

	/**
	 * Reattaches attributes the user added earlier. rootName is selectedNamespace without its last
	 * segment: "/Api/Orders/Order" gives "/Api/Orders". A saved model matches when its element
	 * path equals rootName plus this element's relative path, ignoring case. For example,
	 * "/Api/Orders" plus "/Order/Line" gives "/Api/Orders/Order/Line".
	 */
	private void reloadNewAttribute(XMLElement newElement, Set listAttributesSet, boolean isinput) {
		//Reload all the attributes which had been added by the user from the Wizard
		if(selectedXMLElement==null) 
			return;
		String rootName = "";
		if(selectedNamespace != null)
		{
			int i = selectedNamespace.lastIndexOf("/");
			if(i != -1)
			{
				rootName = selectedNamespace.substring(0,i);
			}
		}
		if(isinput)
		{
			if(!helper.getListOfNewlyAddedElementsModelInInput().isEmpty())
			{
				int elementListSize = helper.getListOfNewlyAddedElementsModelInInput().size();
				for(int k=0; k<elementListSize; k++){
					SaveNewlyCreatedElementAndAttributeModel saveModel = (SaveNewlyCreatedElementAndAttributeModel) helper.getListOfNewlyAddedElementsModelInInput().get(k);
					if(saveModel.getXmlElement().getNameSpace().equalsIgnoreCase(rootName+newElement.getNameSpace()))
					{
						XMLAttribute xmlAttribute = new XMLAttribute(); 
						xmlAttribute.setParent(newElement);
						xmlAttribute.setIsNewAttribute(true);
						xmlAttribute.setName(saveModel.getXmlAttribute().getName());
						String namespace = saveModel.getXmlAttribute().getNameSpace();
						namespace = namespace.substring(selectedXMLElement.getNameSpace().lastIndexOf("/"));
						xmlAttribute.setNameSpace(namespace);
						if (listAttributesSet.contains(xmlAttribute)) {
							xmlAttribute.setSelected(true);
							Object[] obj = newElement.getSelectedItems();
							Object[] obj1 = new Object[obj.length + 1];
							System.arraycopy(obj, 0, obj1, 0, obj.length);
							obj1[obj.length] = xmlAttribute;
							newElement.setSelectedItems(obj1);
						}
						newElement.getXmlAttributes().add(xmlAttribute);
					}
				}
				
			}
			
		}
		else
		{
			if(!helper.getListOfNewlyAddedElementsModelInOutput().isEmpty())
			{
				int elementListSize = helper.getListOfNewlyAddedElementsModelInOutput().size();
				for(int k=0; k<elementListSize; k++){
					SaveNewlyCreatedElementAndAttributeModel saveModel = (SaveNewlyCreatedElementAndAttributeModel) helper.getListOfNewlyAddedElementsModelInOutput().get(k);
					if(saveModel.getXmlElement().getNameSpace().equalsIgnoreCase(rootName+newElement.getNameSpace()))
					{
						XMLAttribute xmlAttribute = new XMLAttribute(); 
						xmlAttribute.setParent(newElement);
						xmlAttribute.setIsNewAttribute(true);
						xmlAttribute.setName(saveModel.getXmlAttribute().getName());
						String namespace = saveModel.getXmlAttribute().getNameSpace();
						namespace = namespace.substring(selectedXMLElement.getNameSpace().lastIndexOf("/"));
						xmlAttribute.setNameSpace(namespace);
						if (listAttributesSet.contains(xmlAttribute)) {
							xmlAttribute.setSelected(true);
							Object[] obj = newElement.getSelectedItems();
							Object[] obj1 = new Object[obj.length + 1];
							System.arraycopy(obj, 0, obj1, 0, obj.length);
							obj1[obj.length] = xmlAttribute;
							newElement.setSelectedItems(obj1);
						}
						newElement.getXmlAttributes().add(xmlAttribute);
					}
				}
			}
		}
	}

	/**
	 * Removes, in place, every attribute whose absolute path is not among the helper reference
	 * model's selected input or output attributes. The absolute path is the selected element's
	 * parent path plus the attribute's relative path. Nothing is filtered while selectedXMLElement
	 * is null.
	 */
	private void loadSelectedAttributes(ArrayList listOfAllTheAttributes) {
		if(selectedXMLElement==null) return;
		if(isInputXML)
		{
			int i=0;
			while(i<listOfAllTheAttributes.size())
			{
				boolean canRemove = true;
				XMLAttribute attributeFromXML = (XMLAttribute) listOfAllTheAttributes.get(i);
				Iterator attrItr = helper.getReferenceModel().getSelectedInputAttributes().iterator();
				while(attrItr.hasNext())
				{
					XMLAttribute attribute = (XMLAttribute) attrItr.next();
					
					if(attribute.getNameSpace().equals(selectedXMLElement.getNameSpace().substring(0, selectedXMLElement.getNameSpace().lastIndexOf("/"))+attributeFromXML.getNameSpace()))
					{
						canRemove = false;
						break;
					}
				}
				if(canRemove){
					listOfAllTheAttributes.remove(i);
					// Stepping back before the increment keeps i on the item that moved into the
					// removed slot. For example, removing b from [a, b, c] at i=1 leaves i at 1,
					// pointing at c.
					i--;
				}
				i++;
				
				
				
			}
		}
		else
		{
			int i=0;
			while(i<listOfAllTheAttributes.size())
			{
				boolean canRemove = true;
				XMLAttribute attributeFromXML = (XMLAttribute) listOfAllTheAttributes.get(i);
				Iterator attrItr = helper.getReferenceModel().getSelectedOutputAttributes().iterator();
				while(attrItr.hasNext())
				{
					XMLAttribute attribute = (XMLAttribute) attrItr.next();
					if(attribute.getNameSpace().equals(selectedXMLElement.getNameSpace().substring(0, selectedXMLElement.getNameSpace().lastIndexOf("/"))+attributeFromXML.getNameSpace()))
					{
						canRemove = false;
						break;
					}
				}
				if(canRemove){
					listOfAllTheAttributes.remove(i);
					i--;
				}
				i++;
			}
		}
	}

	/**
	 * Copies the helper, the input flag and the binding names from the chosen element before
	 * populateData. The tree build reads helper and isInputXML through its reload calls. For
	 * example, "/OrderList/Order" gives "Order" and "OrderList". The element's XML name is
	 * recorded as the screen's output XML for later reloads.
	 */
	private void populateEntries(XMLElement element) {
		helper = element.getHelper();
		isInputXML = element.isInput();
		sourceBinding = element.getNameSpace();
		String[] allPaths = getBindingPath(sourceBinding);
		repeatingElementName = allPaths[allPaths.length - 1];
		tableFieldName = allPaths[allPaths.length - 2];
		txtSourceBinding.setText(sourceBinding);
		childScreenData.setOutputXML(element.getXmlName());
		populateData();
	}

	/**
	 * Looks for an element of the same name among reloadElement's child elements. The first one
	 * found replaces element. If none matches, the element passed in is returned.
	 */
	private XMLElement handleReload(XMLElement element, XMLElement reloadElement) {

		
			ArrayList xmlElements = reloadElement.getXmlElements();
			if(xmlElements != null)
			{
				Iterator iter = xmlElements.iterator();
				while(iter.hasNext())
				{
					XMLElement xmlElement = (XMLElement) iter.next();
					if(xmlElement.getName().equals( element.getName()))
					{
						element = xmlElement;
						break;
					}
					else
					{
						xmlElement = handleReload(element, xmlElement);
					}
					
				}
			}
			
		
		return element;
	}

	

}
