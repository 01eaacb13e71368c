/*
 * Provides an SWT panel that edits an XML file of forms, where each form holds commands and
 * namespaces. The constructor parses the file into a DOM Document and mirrors it as a Forms, Form,
 * Commands, Command, Namespaces and Namespace model, which a TreeViewer displays. Tree
 * double-clicks, key presses and a context menu built from the selected node drive creating,
 * editing and deleting entries. Each change is written to the DOM element, found by form Id and
 * then by command Name or namespace name, and to the matching model object; the editor is then
 * told contentChanged and the tree is refreshed. A recently-used URL list is loaded from session
 * preferences, fills the URL combo, grows on Apply and is saved on dispose.
 */
package com.pelmevel.ide.uieditor.command.ui;

import com.pelmevel.ide.core.MRUList;
import com.pelmevel.ide.core.YDESessionPreferences;
import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.model.APIModel;
import com.pelmevel.ide.core.ui.APILookupPanel;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.command.editors.CommandXMLEditor;
import com.pelmevel.ide.uieditor.command.model.Command;
import com.pelmevel.ide.uieditor.command.model.Commands;
import com.pelmevel.ide.uieditor.command.model.Form;
import com.pelmevel.ide.uieditor.command.model.Forms;
import com.pelmevel.ide.uieditor.command.model.Namespace;
import com.pelmevel.ide.uieditor.command.model.Namespaces;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CommandXMLEditorPanel extends Composite {
	private Composite			composite				= null;
	private Composite			secondBigComposite		= null;
	private Composite			composite1				= null;
	private Composite			nameSpaceComposite		= null;
	private Tree				treeCommandEntries		= null;
	private Composite			composite2				= null;
	private Composite			composite3				= null;
	private Button				btnApply				= null;
	private Button				btnClear				= null;
	private Label				lblCommandName			= null;
	private Text				txtCommandName			= null;
	private Label				lblAPIName				= null;
	private Text				txtAPIName				= null;
	private Label				lblAPIType				= null;
	private Text				txtAPIType				= null;
	private Label				lblOutputNamespace		= null;
	private Text				txtOutputNamespace		= null;
	private Label				lblInputNamespace		= null;
	private Text				txtInputNamespace		= null;
	private Label				lblURL					= null;
	private Label				lblVersion				= null;

	/**
	 * Path or URL handed to YDEXmlUtils.createFromFileOrUrl in populateCommands; it is not read
	 * again after that.
	 */
	private String				commandXMLFilePath		= null;
	private TreeViewer			treeViewer				= null;
	/**
	 * The live DOM that every add, delete and Apply writes into; getCommandXMLDocument hands this
	 * same object to callers.
	 */
	private Document			commandXMLDoc			= null;
	private Button				btnLookup				= null;
	/**
	 * The command that Apply writes back. It is set by handleCommandSelection and
	 * addCommandElement, and cleared by handleNamespaceSelection and Clear.
	 */
	private Command				selectedCommand			= null;
	/**
	 * The namespace that Apply writes back. It is set by handleNamespaceSelection and
	 * addNamespaceElement, and cleared by handleCommandSelection and Clear; Apply handles both
	 * selections in turn when both are non-null.
	 */
	private Namespace			selectedNamespace		= null;
	private TabFolder			tabFolder				= null;
	private Combo				cmbURL					= null;
	/**
	 * Root of the model tree. createTreeViewer passes it to the content provider, so it must be
	 * built by populateCommands before initialize runs.
	 */
	private Forms				forms					= null;
	private CommandXMLEditor	editor					= null;
	private Action				addNamespaceAction		= null;
	private Action				deleteNamespaceAction	= null;
	private Action				editNamespaceAction		= null;
	private Action				addCommandAction		= null;
	private Action				deleteCommandAction		= null;
	private Action				addFormAction			= null;
	private Action				deleteFormAction		= null;
	private Action				editCommandAction		= null;
	private SashForm			sashForm				= null;

	/**
	 * Recently used URLs, created with the argument 3. put records a URL, and get(i) and getSize
	 * read entries back in index order for the combo and for saving.
	 */
	private MRUList				mruList					= new MRUList(3);
	private Composite			namespaceContent;
	private Label				lblNamespaceName;
	private Text				txtNamespaceName;
	private Label				lblTemplateName;
	private Text				txtTemplateName;
	private Label				lblType;
	private Combo				cmbType;
	private Combo				cmbVersion;
	private Button				chkPrototypeMode;
	private TabItem				tabItemCommand;
	private TabItem				tabItemNamespace;

	/**
	 * Order matters here: the model must exist before the viewer is built, the widgets before any
	 * listener or enable call, and the MRU list must be loaded before the URL combo is filled.
	 */
	public CommandXMLEditorPanel(Composite parent, int style, String commandXMLFilePath, CommandXMLEditor editor) {
		super(parent, style);
		this.commandXMLFilePath = commandXMLFilePath;
		this.editor = editor;
		// Runs first so that forms and commandXMLDoc are set when createTreeViewer constructs the
		// content provider inside initialize.
		populateCommands();
		initialize();
		setTreeView();
		loadMRUList();
		populateURLCombo();
		addTreeListeners();
		addButtonListeners();
		makeActions();
		addDisposeListener();
		hookContextMenu();
		addToolTipToListeners();
		// Nothing is selected at startup, so both editing tabs begin disabled; the tree selection
		// listener enables one of them later.
		disableAllCommandsControls();
		disableAllNamespaceControls();
	}

	/**
	 * Puts the same resource tooltip on the panel and on each container, so hovering over empty
	 * space in any pane shows it.
	 */
	private void addToolTipToListeners() {
		this.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		composite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		composite1.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		composite2.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		composite3.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		sashForm.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		nameSpaceComposite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		secondBigComposite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		tabFolder.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
	}

	/**
	 * Saves the URL list when the panel is torn down, so URLs entered during the session are there
	 * the next time the editor opens.
	 */
	private void addDisposeListener() {
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				persistMRUList();
			}
		});
	}

	/**
	 * Reads the Feature element stored under the plugin id and "CommandEditor"; if none is stored,
	 * the list stays empty. Each Entry element's param1 attribute is put into the list in document
	 * order.
	 */
	private void loadMRUList() {
		Element featureElement = YDESessionPreferences.getSessionPreferences("com.pelmevel.ide.uieditor",
				"CommandEditor"); //$NON-NLS-1$
		if (featureElement == null)
			return;
		NodeList list = featureElement.getElementsByTagName("Entry"); //$NON-NLS-1$
		for (int i = 0; i < list.getLength(); i++) {
			Element entry = (Element) list.item(i);
			this.mruList.put(entry.getAttribute("param1")); //$NON-NLS-1$
		}
	}

	/**
	 * Replaces the stored session preferences for this plugin with a freshly built Feature element
	 * that holds the current list.
	 */
	private void persistMRUList() {
		Element featureElement = createFeatureElement();
		YDESessionPreferences.setSessionPreferences("com.pelmevel.ide.uieditor", featureElement);
	}

	/**
	 * Builds a standalone Feature element named CommandEditor, with one Entry per list item in its
	 * param1 attribute. Entries are written from the highest index down to 0, and loadMRUList puts
	 * them back in that document order, so the two methods work as a pair.
	 */
	private Element createFeatureElement() {
		Element featureElement = null;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			featureElement = doc.createElement("Feature"); //$NON-NLS-1$
			featureElement.setAttribute("Name", "CommandEditor");
			for (int i = this.mruList.getSize() - 1; i >= 0; i--) {
				Element entryElement = doc.createElement("Entry");
				entryElement.setAttribute("param1", mruList.get(i).toString());
				featureElement.appendChild(entryElement);
			}
		} catch (ParserConfigurationException ex) {
			// If the XML builder cannot be configured, featureElement stays null and is returned
			// as null.
			new ToolsException("103", ex);
		}
		return featureElement;
	}

	/**
	 * With setRemoveAllWhenShown set, the menu is emptied and rebuilt from the first selected tree
	 * element every time it opens. The element's model type picks the fill method; an empty
	 * selection or any other type leaves the menu empty.
	 */
	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
				Object obj = selection.getFirstElement();
				if (obj instanceof Forms) {
					fillFormsMenu(manager);
				} else if (obj instanceof Form) {
					fillFormMenu(manager);
				} else if (obj instanceof Commands) {
					fillCommandsMenu(manager);
				} else if (obj instanceof Command) {
					fillCommandMenu(manager);
				} else if (obj instanceof Namespaces) {
					fillNamespacesMenu(manager);
				} else if (obj instanceof Namespace) {
					fillNamespaceMenu(manager);
				}
			}
		});
		Menu menu = menuMgr.createContextMenu(treeViewer.getControl());
		treeViewer.getControl().setMenu(menu);
	}

	/**
	 * A single namespace can be edited or deleted. The "additions" separator splits the edit and
	 * delete entries.
	 */
	private void fillNamespaceMenu(IMenuManager manager) {
		manager.add(editNamespaceAction);
		manager.add(new Separator("additions"));
		manager.add(deleteNamespaceAction);
	}

	/**
	 * The Namespaces node only offers adding a new namespace to its form.
	 */
	private void fillNamespacesMenu(IMenuManager manager) {
		manager.add(addNamespaceAction);
	}

	/**
	 * A single form only offers deletion; forms have no edit action because their Id is not
	 * editable in the panel.
	 */
	private void fillFormMenu(IMenuManager manager) {
		manager.add(deleteFormAction);

	}

	/**
	 * The Forms root only offers adding a form.
	 */
	private void fillFormsMenu(IMenuManager manager) {
		manager.add(addFormAction);
	}

	private void fillCommandsMenu(IMenuManager manager) {
		manager.add(addCommandAction);
	}

	/**
	 * Mirrors the namespace menu: edit, separator, delete.
	 */
	private void fillCommandMenu(IMenuManager manager) {
		manager.add(editCommandAction);
		manager.add(new Separator("additions"));
		manager.add(deleteCommandAction);
	}

	/**
	 * Creates the eight context-menu actions that the fill methods add. It runs in the constructor
	 * before hookContextMenu, so the actions exist before the menu can first be shown.
	 */
	private void makeActions() {
		prepareEditCommandAction();
		prepareAddCommandAction();
		prepareDeleteCommandAction();
		prepareAddFormAction();
		prepareDeleteFormAction();
		prepareAddNamespaceAction();
		prepareEditNamespaceAction();
		prepareDeleteNamespaceAction();
	}

	/**
	 * The action reads the selection when it runs, not when it is created, so it always works on
	 * the node that was right-clicked.
	 */
	private void prepareAddNamespaceAction() {
		addNamespaceAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
				Object obj = selection.getFirstElement();
				createNamespace(obj);
			}
		};
		addNamespaceAction.setText(UieditorPlugin.getResourceString("AddNewNamespace"));
		addNamespaceAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
				ISharedImages.IMG_OBJS_INFO_TSK));
	}

	/**
	 * Asks for a name with an empty initial value and no validator; open blocks until the dialog
	 * closes. A name that exactly matches an existing one in the same Namespaces list ends the
	 * method silently, and only a non-void value is added. For example, with "orders" present,
	 * "orders" is ignored and "Orders" is added, because String.equals is case-sensitive.
	 */
	private void createNamespace(Object obj) {
		String val;
		InputDialog dlg = new InputDialog(this.editor.getSite().getShell(), UieditorPlugin
				.getResourceString("EnterNewNamespace"), UieditorPlugin.getResourceString("EnterNewNamespaceName"),
				"", null);
		dlg.open();
		val = dlg.getValue();
		if (checkNamespaceAlreadyExists(obj, val)) {
			return;
		}
		if (!YDEUtils.isVoid(val)) {
			addNamespaceElement(obj, val);
			clearNamespaceFields();
			this.editor.contentChanged();
			this.treeViewer.refresh();
		}
	}

	/**
	 * obj must be a Namespaces node. Scans every form element for an Id equal to the parent form's
	 * id; the loop does not break, so if two forms share an Id, the last one wins. The new element
	 * is appended under that form's namespaces child, and the model Namespace is then built from
	 * the element so both hold the same attributes. It becomes selectedNamespace, which makes a
	 * later Apply target it.
	 */
	private void addNamespaceElement(Object obj, String val) {
		Namespaces namespaces = (Namespaces) obj;
		Element namespaceEle = createNamespaceElement(val);
		try {
			Element formEle = null;
			NodeList nodeList = this.commandXMLDoc.getElementsByTagName("form");
			for (int i = 0; i < nodeList.getLength(); i++) {
				if (((Element) nodeList.item(i)).getAttribute("Id").equals(namespaces.getParent().getId())) {
					formEle = (Element) nodeList.item(i);
				}
			}
			Element namespacesEle = YDEXmlUtils.getChildElement(formEle, "namespaces", true);
			namespacesEle.appendChild(namespaceEle);
			Namespace namespace = getNamespaceFromElement(namespaceEle, namespaces);
			selectedNamespace = namespace;
			namespaces.getNamespacesList().add(namespace);
		} catch (Exception ex) {
			new ToolsException("000", ex);
		}
	}

	/**
	 * Missing attributes come back from DOM getAttribute as empty strings, so the Namespace fields
	 * are never null for elements read from the file.
	 */
	private Namespace getNamespaceFromElement(Element namespaceEle, Namespaces namespaces) {
		String namespaceName = namespaceEle.getAttribute("name");
		String templateName = namespaceEle.getAttribute("templateName");
		String type = namespaceEle.getAttribute("type");
		Namespace namespace = new Namespace(namespaceName, templateName, type, namespaces);
		return namespace;
	}

	/**
	 * New namespaces start with an empty templateName and type "output", one of the three entries
	 * offered by cmbType.
	 */
	private Element createNamespaceElement(String val) {
		Element namespaceEle = this.commandXMLDoc.createElement("namespace");
		namespaceEle.setAttribute("name", val);
		namespaceEle.setAttribute("templateName", "");
		namespaceEle.setAttribute("type", "output");
		return namespaceEle;
	}

	/**
	 * Compares names exactly (String.equals) within one form's Namespaces list; names in other
	 * forms are not checked, so the same name may appear under different forms.
	 */
	private boolean checkNamespaceAlreadyExists(Object obj, String val) {
		Namespaces namespaces = (Namespaces) obj;
		List list = namespaces.getNamespacesList();
		for (int i = 0; i < list.size(); i++) {
			Namespace namespace = (Namespace) list.get(i);
			if (namespace.getName().equals(val)) {
				return true;
			}
		}
		return false;
	}

	private void prepareEditNamespaceAction() {
		editNamespaceAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
				Object obj = selection.getFirstElement();
				handleNamespaceSelection(obj);
			}
		};
		editNamespaceAction.setText(UieditorPlugin.getResourceString("EditNamespace"));
		editNamespaceAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
				ISharedImages.IMG_OBJS_INFO_TSK));
	}

	/**
	 * Loads one namespace into the Namespace tab, which is index 1 because its TabItem is created
	 * second. selectedCommand is nulled so Apply writes only this namespace. The type is set only
	 * when non-void; otherwise the combo keeps the empty text that clearNamespaceFields gave it.
	 */
	private void handleNamespaceSelection(Object obj) {
		selectedNamespace = (Namespace) obj;
		selectedCommand = null;
		clearNamespaceFields();
		tabFolder.setSelection(1);
		txtNamespaceName.setText(selectedNamespace.getName());
		txtTemplateName.setText(selectedNamespace.getTemplateName());
		if (!YDEUtils.isVoid(selectedNamespace.getType())) {
			cmbType.setText(selectedNamespace.getType());
		}
	}

	private void prepareDeleteNamespaceAction() {
		deleteNamespaceAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
				Object obj = selection.getFirstElement();
				deleteNamespace(obj);
			}
		};
		deleteNamespaceAction.setText(UieditorPlugin.getResourceString("DeleteNamespace"));
		deleteNamespaceAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
				ISharedImages.IMG_OBJS_INFO_TSK));
	}

	/**
	 * The namespace's parent is its Namespaces node, and that node's parent is the form, whose Id
	 * locates the form element. Within that form, the first descendant namespace element with a
	 * matching name is removed. The method expects both elements to exist. The DOM is changed
	 * first, then the model list, then the editor and tree are updated.
	 */
	private void deleteNamespace(Object obj) {
		Namespace namespace = (Namespace) obj;
		NodeList nodeList = commandXMLDoc.getElementsByTagName("form");
		Element formEle = null;
		for (int i = 0; i < nodeList.getLength(); i++) {
			if (((Element) nodeList.item(i)).getAttribute("Id").equals(namespace.getParent().getParent().getId())) {
				formEle = (Element) nodeList.item(i);
				break;
			}
		}
		nodeList = formEle.getElementsByTagName("namespace");
		Element namespaceEle = null;
		for (int i = 0; i < nodeList.getLength(); i++) {
			if (((Element) nodeList.item(i)).getAttribute("name").equals(namespace.getName())) {
				namespaceEle = (Element) nodeList.item(i);
				break;
			}
		}
		namespaceEle.getParentNode().removeChild(namespaceEle);
		namespace.getParent().getNamespacesList().remove(namespace);
		editor.contentChanged();
		treeViewer.refresh();
	}

	/**
	 * Runs the same loader as a double-click on a command.
	 */
	private void prepareEditCommandAction() {
		editCommandAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
				Object obj = selection.getFirstElement();
				handleCommandSelection(obj);
			}
		};
		editCommandAction.setText(UieditorPlugin.getResourceString("EditCommand"));
		editCommandAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
				ISharedImages.IMG_OBJS_INFO_TSK));
	}

	/**
	 * Delete-form action; the Delete key reaches the same deleteForm through performOnDelete.
	 */
	private void prepareDeleteFormAction() {
		deleteFormAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
				Object obj = selection.getFirstElement();
				deleteForm(obj);
			}
		};
		deleteFormAction.setText(UieditorPlugin.getResourceString("DeleteForm"));
		deleteFormAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
				ISharedImages.IMG_OBJS_INFO_TSK));
	}

	/**
	 * Add-form action; Insert on the Forms node reaches the same createForm through performCreate.
	 */
	private void prepareAddFormAction() {
		addFormAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
				Object obj = selection.getFirstElement();
				createForm(obj);
			}
		};
		addFormAction.setText(UieditorPlugin.getResourceString("AddNewForm"));
		addFormAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
				ISharedImages.IMG_OBJS_INFO_TSK));
	}

	private void prepareDeleteCommandAction() {
		deleteCommandAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
				Object obj = selection.getFirstElement();
				deleteCommand(obj);
			}
		};
		deleteCommandAction.setText(UieditorPlugin.getResourceString("DeleteCommand"));
		deleteCommandAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
				ISharedImages.IMG_OBJS_INFO_TSK));
	}

	private void prepareAddCommandAction() {
		addCommandAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
				Object obj = selection.getFirstElement();
				createCommand(obj);
			}
		};
		addCommandAction.setText(UieditorPlugin.getResourceString("AddNewCommand"));
		addCommandAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
				ISharedImages.IMG_OBJS_INFO_TSK));
	}

	/**
	 * Parses the file and builds one Form per form element, in document order, each with a
	 * Commands and a Namespaces child whose parent is that Form. getElementsByTagName searches all
	 * descendants, so command and namespace elements are collected wherever they sit inside the
	 * form. Any exception is wrapped in an unthrown ToolsException, so construction continues with
	 * whatever was built.
	 */
	private void populateCommands() {
		try {
			this.commandXMLDoc = YDEXmlUtils.createFromFileOrUrl(this.commandXMLFilePath);
			List list = new ArrayList();
			forms = new Forms("Forms");
			NodeList formList = this.commandXMLDoc.getElementsByTagName("form");
			for (int i = 0; i < formList.getLength(); i++) {
				Element formEle = (Element) formList.item(i);
				String formId = formEle.getAttribute("Id");
				Form form = new Form(formId);
				Commands commands = new Commands();
				List commandList = getCommandList(formEle, commands);
				Namespaces namespaces = new Namespaces();
				List namespacesList = getNamespacesList(formEle, namespaces);
				namespaces.setNamespacesList(namespacesList);
				namespaces.setParent(form);
				commands.setCommandList(commandList);
				commands.setParent(form);
				form.setChildCommands(commands);
				form.setChildnamespaces(namespaces);
				form.setParent(forms);
				list.add(form);
			}
			forms.setFormList(list);
		} catch (Exception ex) {
			new ToolsException("000", ex);
		}
	}

	/**
	 * The Namespace objects get the Namespaces node as their parent here; the node's own list is
	 * set afterwards by the caller.
	 */
	private List getNamespacesList(Element formEle, Namespaces namespaces) {
		List list = new ArrayList();
		NodeList namespaceList = formEle.getElementsByTagName("namespace");
		for (int i = 0; i < namespaceList.getLength(); i++) {
			Element namespaceEle = (Element) namespaceList.item(i);
			Namespace namespace = getNamespaceFromElement(namespaceEle, namespaces);
			list.add(namespace);
		}
		return list;
	}

	/**
	 * Builds Command objects in document order with the Commands node as parent; the caller
	 * attaches the list afterwards.
	 */
	private List getCommandList(Element formEle, Commands commands) {
		List list = new ArrayList();
		NodeList commandList = formEle.getElementsByTagName("command");
		for (int i = 0; i < commandList.getLength(); i++) {
			Element commandEle = (Element) commandList.item(i);
			Command command = getCommandFromElement(commandEle, commands);
			list.add(command);
		}
		return list;
	}

	/**
	 * Absent attributes yield empty strings. prototype goes through Boolean.valueOf, which is true
	 * only for "true" in any letter case: "TRUE" gives true, while "yes" or a missing attribute
	 * give false.
	 */
	private Command getCommandFromElement(Element commandEle, Commands commands) {
		String commandName = commandEle.getAttribute("Name");
		String apiName = commandEle.getAttribute("APIName");
		String apiType = commandEle.getAttribute("APIType");
		String outputNamespace = commandEle.getAttribute("outputNamespace");
		String inputNamespace = commandEle.getAttribute("inputNamespace");
		String url = commandEle.getAttribute("URL");
		String version = commandEle.getAttribute("version");
		boolean type = Boolean.valueOf(commandEle.getAttribute("prototype")).booleanValue();
		Command command = new Command(commandName, apiName, apiType, outputNamespace, inputNamespace, url, version,
				type, commands);
		return command;
	}

	/**
	 * The three listeners have separate roles: double-click loads a command or namespace into its
	 * tab, a selection change only switches which tab's controls are enabled, and keys delete or
	 * create. Selecting a node does not change selectedCommand or selectedNamespace, so Apply
	 * still targets whatever was last loaded.
	 */
	private void addTreeListeners() {
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					Object obj = selection.getFirstElement();
					if (obj instanceof Command) {
						handleCommandSelection(obj);
					} else if (obj instanceof Namespace) {
						handleNamespaceSelection(obj);
					}
				}
			}
		});
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
				Object domain = selection.getFirstElement();
				// A Command enables the command controls and disables the namespace ones, a
				// Namespace does the reverse, and anything else, including an empty selection,
				// disables both.
				if (domain instanceof Command) {
					enableAllCommandsControls();
					disableAllNamespaceControls();
				} else if (domain instanceof Namespace) {
					enableAllNamespaceControls();
					disableAllCommandsControls();
				} else {
					disableAllCommandsControls();
					disableAllNamespaceControls();
				}
			}
		});
		treeViewer.getTree().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ke) {
				// Delete removes only forms and commands; Insert creates a form under Forms or a
				// command under a Commands node.
				if (ke.character == SWT.DEL)
					performOnDelete();
				if (ke.keyCode == SWT.INSERT)
					performCreate();
			}
		});
	}

	/**
	 * The Apply and Clear buttons are not touched here, so they stay usable whatever is selected.
	 */
	private void disableAllCommandsControls() {
		txtAPIName.setEnabled(false);
		txtAPIType.setEnabled(false);
		txtCommandName.setEnabled(false);
		txtInputNamespace.setEnabled(false);
		txtOutputNamespace.setEnabled(false);
		cmbURL.setEnabled(false);
		cmbVersion.setEnabled(false);
		btnLookup.setEnabled(false);
		chkPrototypeMode.setEnabled(false);
	}

	private void enableAllNamespaceControls() {
		txtNamespaceName.setEnabled(true);
		cmbType.setEnabled(true);
		txtTemplateName.setEnabled(true);
	}

	private void disableAllNamespaceControls() {
		txtNamespaceName.setEnabled(false);
		cmbType.setEnabled(false);
		txtTemplateName.setEnabled(false);
	}

	private void enableAllCommandsControls() {
		txtAPIName.setEnabled(true);
		txtAPIType.setEnabled(true);
		txtCommandName.setEnabled(true);
		txtInputNamespace.setEnabled(true);
		txtOutputNamespace.setEnabled(true);
		cmbURL.setEnabled(true);
		cmbVersion.setEnabled(true);
		btnLookup.setEnabled(true);
		chkPrototypeMode.setEnabled(true);
	}

	/**
	 * Rebuilds the combo items from the MRU list in index order and selects index 0; on an empty
	 * list, SWT ignores select(0) and the combo keeps no selection.
	 */
	private void populateURLCombo() {
		cmbURL.removeAll();
		for (int i = 0; i < this.mruList.getSize(); i++) {
			cmbURL.add(this.mruList.get(i).toString());
		}
		cmbURL.select(0);
	}

	/**
	 * Namespaces are not handled here; they can be deleted only from the context menu.
	 */
	private void performOnDelete() {
		IStructuredSelection selection = (IStructuredSelection) this.treeViewer.getSelection();
		Object obj = selection.getFirstElement();
		if (obj instanceof Form)
			deleteForm(obj);
		else if (obj instanceof Command)
			deleteCommand(obj);
	}

	/**
	 * Insert on a Namespaces node does nothing; namespaces are added from the context menu.
	 */
	private void performCreate() {
		IStructuredSelection selection = (IStructuredSelection) this.treeViewer.getSelection();
		Object obj = selection.getFirstElement();
		if (obj instanceof Forms)
			createForm(obj);
		else if (obj instanceof Commands)
			createCommand(obj);
	}

	/**
	 * Unlike commands and namespaces, form Ids are checked against every form in the model, so Ids
	 * stay unique across the file when added through the panel.
	 */
	private void createForm(Object obj) {
		String val;
		InputDialog dlg = new InputDialog(this.editor.getSite().getShell(), UieditorPlugin
				.getResourceString("EnterNewForm"), UieditorPlugin.getResourceString("EnterNewFormId"), "", null);
		dlg.open();
		val = dlg.getValue();
		if (checkFormAlreadyExists(val)) {
			return;
		}
		if (!YDEUtils.isVoid(val)) {
			addFormElement(obj, val);
			this.editor.contentChanged();
			this.treeViewer.refresh();
		}
	}

	private boolean checkFormAlreadyExists(String val) {
		List list = this.forms.getFormList();
		for (int i = 0; i < list.size(); i++) {
			Form form = (Form) list.get(i);
			if (form.getId().equals(val)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * obj must be the Forms root. The new form element goes directly under the document element,
	 * and the Form gets empty command and namespace lists so the tree can expand it at once.
	 */
	private void addFormElement(Object obj, String val) {
		Forms forms = (Forms) obj;
		Element formEle = this.commandXMLDoc.createElement("form");
		formEle.setAttribute("Id", val);
		this.commandXMLDoc.getDocumentElement().appendChild(formEle);
		Form form = new Form(val);
		Commands commands = new Commands();
		commands.setCommandList(new ArrayList());
		commands.setParent(form);
		Namespaces namespaces = new Namespaces();
		namespaces.setNamespacesList(new ArrayList());
		namespaces.setParent(form);
		form.setChildCommands(commands);
		form.setChildnamespaces(namespaces);
		forms.getFormList().add(form);
	}

	/**
	 * Same dialog flow as createNamespace: an exact duplicate within this form's Commands list is
	 * ignored, a void value adds nothing, and a new command clears the command fields and notifies
	 * the editor.
	 */
	private void createCommand(Object obj) {
		String val;
		InputDialog dlg = new InputDialog(this.editor.getSite().getShell(), UieditorPlugin
				.getResourceString("EnterNewCommand"), UieditorPlugin.getResourceString("EnterNewCommandName"), "",
				null);
		dlg.open();
		val = dlg.getValue();
		if (checkCommandAlreadyExists(obj, val)) {
			return;
		}
		if (!YDEUtils.isVoid(val)) {
			addCommandElement(obj, val);
			clearCommandFields();
			this.editor.contentChanged();
			this.treeViewer.refresh();
		}
	}

	/**
	 * Checks only the commands of this one form, by exact String.equals on the name.
	 */
	private boolean checkCommandAlreadyExists(Object obj, String val) {
		Commands commands = (Commands) obj;
		List list = commands.getCommandList();
		for (int i = 0; i < list.size(); i++) {
			Command command = (Command) list.get(i);
			if (command.getCommandName().equals(val)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * obj must be a Commands node. Locates the form element by Id, with the last match winning
	 * because the loop does not break, and appends the new command under the form's commands
	 * child. The model Command is read back from the element and set as selectedCommand; failures
	 * are printed rather than rethrown.
	 */
	private void addCommandElement(Object obj, String val) {
		Commands commands = (Commands) obj;
		Element commandEle = createCommandElement(val);
		try {
			Element formEle = null;
			NodeList nodeList = this.commandXMLDoc.getElementsByTagName("form");
			for (int i = 0; i < nodeList.getLength(); i++) {
				if (((Element) nodeList.item(i)).getAttribute("Id").equals(commands.getParent().getId())) {
					formEle = (Element) nodeList.item(i);
				}
			}
			Element namespacesEle = YDEXmlUtils.getChildElement(formEle, "commands", true);
			namespacesEle.appendChild(commandEle);
			Command command = getCommandFromElement(commandEle, commands);
			selectedCommand = command;
			commands.getCommandList().add(command);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * New commands get empty API and namespace attributes, version "ver77" (the one entry in
	 * cmbVersion) and URL "DEFAULT". There is no prototype attribute, so the command reads back as
	 * prototype false.
	 */
	private Element createCommandElement(String val) {
		Element commandEle = this.commandXMLDoc.createElement("command");
		commandEle.setAttribute("Name", val);
		commandEle.setAttribute("APIName", "");
		commandEle.setAttribute("APIType", "");
		commandEle.setAttribute("outputNamespace", "");
		commandEle.setAttribute("inputNamespace", "");
		commandEle.setAttribute("version", "ver77");
		commandEle.setAttribute("URL", "DEFAULT");
		return commandEle;
	}

	/**
	 * Scans all form elements with no break, so the last one with a matching Id is removed, then
	 * removes the Form from the model. The method expects a matching element to exist.
	 */
	private void deleteForm(Object obj) {
		Form form = (Form) obj;
		Element formEle = null;
		NodeList nodeList = this.commandXMLDoc.getElementsByTagName("form");
		for (int i = 0; i < nodeList.getLength(); i++) {
			if (((Element) nodeList.item(i)).getAttribute("Id").equals(form.getId())) {
				formEle = (Element) nodeList.item(i);
			}
		}
		formEle.getParentNode().removeChild(formEle);
		this.forms.getFormList().remove(form);
		this.editor.contentChanged();
		this.treeViewer.refresh();
	}

	/**
	 * The command's parent Commands node leads to its form by Id; within that form, the first
	 * descendant command with a matching Name is removed from the DOM before the model list is
	 * updated.
	 */
	private void deleteCommand(Object obj) {
		Command command = (Command) obj;
		NodeList nodeList = commandXMLDoc.getElementsByTagName("form");
		Element formEle = null;
		for (int i = 0; i < nodeList.getLength(); i++) {
			if (((Element) nodeList.item(i)).getAttribute("Id").equals(command.getParent().getParent().getId())) {
				formEle = (Element) nodeList.item(i);
				break;
			}
		}
		nodeList = formEle.getElementsByTagName("command");
		Element commandEle = null;
		for (int i = 0; i < nodeList.getLength(); i++) {
			if (((Element) nodeList.item(i)).getAttribute("Name").equals(command.getCommandName())) {
				commandEle = (Element) nodeList.item(i);
				break;
			}
		}
		commandEle.getParentNode().removeChild(commandEle);
		command.getParent().getCommandList().remove(command);
		this.editor.contentChanged();
		this.treeViewer.refresh();
	}

	/**
	 * Apply writes the DOM before the model for both kinds of entry: the DOM lookup uses the
	 * model's current name, so if the model were renamed first, the element under its old name
	 * could not be found. A non-void URL is then recorded in the MRU list, the combo is rebuilt,
	 * and the editor and tree are updated even when nothing was selected.
	 */
	private void addButtonListeners() {
		btnApply.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (selectedCommand != null) {
					addCommandChangesToXMLDocument();
					addChangesToSelectedCommand();
				}
				if (selectedNamespace != null) {
					addNamespaceChangesToXMLDocument();
					addChangesToSelectedNamespace();
				}
				if (!YDEUtils.isVoid(cmbURL.getText()))
					mruList.put(cmbURL.getText());
				populateURLCombo();
				editor.contentChanged();
				treeViewer.refresh();
			}
		});
		// Does nothing until a command has been loaded. Opens a 400 by 400 search dialog against
		// the default app server name and copies only the chosen API's name into the text field;
		// it reaches the DOM only after Apply.
		btnLookup.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (selectedCommand == null) {
					return;
				}
				Shell sh = editor.getSite().getShell();
				YDEDialog dialog = new YDEDialog(sh);
				String url = YDEUtils.getDefaultAppServerName();
				APILookupPanel lookup = new APILookupPanel(dialog.getShell(), SWT.NONE, url);
				dialog.open(UieditorPlugin.getResourceString("SearchDialog"), null, lookup, 400, 400);
				if (lookup.getSelectedAPI() != null) {
					APIModel selectedAPI = lookup.getSelectedAPI();
					txtAPIName.setText(selectedAPI.getAPIName());
				}
			}
		});
		// Empties both tabs and drops both selections, so a later Apply changes no command or
		// namespace and only records the URL and notifies the editor.
		btnClear.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				clearCommandFields();
				clearNamespaceFields();
				selectedCommand = null;
				selectedNamespace = null;
			}
		});
	}

	private void clearNamespaceFields() {
		txtNamespaceName.setText("");
		txtTemplateName.setText("");
		cmbType.setText("");
	}

	/**
	 * Resets every command control, including the prototype checkbox; the tree selection and
	 * selectedCommand are left as they are.
	 */
	private void clearCommandFields() {
		cmbURL.setText("");
		txtAPIName.setText("");
		txtAPIType.setText("");
		txtCommandName.setText("");
		txtOutputNamespace.setText("");
		txtInputNamespace.setText("");
		cmbVersion.setText("");
		chkPrototypeMode.setSelection(false);
	}

	/**
	 * Must run after addNamespaceChangesToXMLDocument, which still needs the old name to find the
	 * element.
	 */
	private void addChangesToSelectedNamespace() {
		selectedNamespace.setName(txtNamespaceName.getText());
		selectedNamespace.setTemplateName(txtTemplateName.getText());
		selectedNamespace.setType(cmbType.getText());
	}

	/**
	 * Finds the form element by the parent form's Id, then the first command element whose Name
	 * equals the model's name from before the edit, and overwrites its attributes from the fields.
	 * Failures such as a missing element are caught and printed.
	 */
	private void addCommandChangesToXMLDocument() {
		try {
			NodeList nodeList = commandXMLDoc.getElementsByTagName("form");
			Element formEle = null;
			for (int i = 0; i < nodeList.getLength(); i++) {
				if (((Element) nodeList.item(i)).getAttribute("Id").equals(
						selectedCommand.getParent().getParent().getId())) {
					formEle = (Element) nodeList.item(i);
					break;
				}
			}
			nodeList = formEle.getElementsByTagName("command");
			Element commandEle = null;
			for (int i = 0; i < nodeList.getLength(); i++) {
				if (((Element) nodeList.item(i)).getAttribute("Name").equals(selectedCommand.getCommandName())) {
					commandEle = (Element) nodeList.item(i);
					break;
				}
			}
			commandEle.setAttribute("Name", txtCommandName.getText());
			commandEle.setAttribute("APIName", txtAPIName.getText());
			commandEle.setAttribute("APIType", txtAPIType.getText());
			commandEle.setAttribute("outputNamespace", txtOutputNamespace.getText());
			commandEle.setAttribute("inputNamespace", txtInputNamespace.getText());
			commandEle.setAttribute("URL", cmbURL.getText());
			commandEle.setAttribute("version", cmbVersion.getText());
			// The attribute is stored only when checked and removed otherwise, which
			// getCommandFromElement reads back as false.
			if (chkPrototypeMode.getSelection()) {
				commandEle.setAttribute("prototype", "true");
			} else {
				commandEle.removeAttribute("prototype");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same lookup as for commands, matching the namespace element's name attribute against the
	 * not-yet-renamed model. The type is written as typed, since the editable combo accepts free
	 * text besides its three entries.
	 */
	private void addNamespaceChangesToXMLDocument() {
		try {
			NodeList nodeList = commandXMLDoc.getElementsByTagName("form");
			Element formEle = null;
			for (int i = 0; i < nodeList.getLength(); i++) {
				if (((Element) nodeList.item(i)).getAttribute("Id").equals(
						selectedNamespace.getParent().getParent().getId())) {
					formEle = (Element) nodeList.item(i);
					break;
				}
			}
			nodeList = formEle.getElementsByTagName("namespace");
			Element namespaceEle = null;
			for (int i = 0; i < nodeList.getLength(); i++) {
				if (((Element) nodeList.item(i)).getAttribute("name").equals(selectedNamespace.getName())) {
					namespaceEle = (Element) nodeList.item(i);
					break;
				}
			}
			namespaceEle.setAttribute("name", txtNamespaceName.getText());
			namespaceEle.setAttribute("templateName", txtTemplateName.getText());
			namespaceEle.setAttribute("type", cmbType.getText());
		} catch (Exception ex) {
			new ToolsException("100", ex);
		}
	}

	/**
	 * Runs after the DOM update for the same old-name reason. The checkbox state is boxed with
	 * Boolean.valueOf before being passed to setType.
	 */
	private void addChangesToSelectedCommand() {
		selectedCommand.setCommandName(txtCommandName.getText());
		selectedCommand.setApiName(txtAPIName.getText());
		selectedCommand.setApiType(txtAPIType.getText());
		selectedCommand.setOutputNamespace(txtOutputNamespace.getText());
		selectedCommand.setInputNamespace(txtInputNamespace.getText());
		selectedCommand.setUrl(cmbURL.getText());
		selectedCommand.setVersion(cmbVersion.getText());
		selectedCommand.setType(Boolean.valueOf(chkPrototypeMode.getSelection()));
	}

	/**
	 * Loads one command into the Command tab (index 0) and nulls selectedNamespace so Apply writes
	 * only this command. The two flags record whether the command supplied a URL and a version. An
	 * empty URL leaves the combo blank, while an empty version selects index 0, "ver77"; for
	 * example, a command read with version "" shows "ver77", and Apply then stores "ver77".
	 */
	private void handleCommandSelection(Object obj) {
		boolean isSelectedCommandURLVoid = true;
		boolean isSelectedCommandVersionVoid = true;
		selectedCommand = (Command) obj;
		selectedNamespace = null;
		clearCommandFields();
		tabFolder.setSelection(0);
		txtAPIName.setText(selectedCommand.getApiName());
		txtCommandName.setText(selectedCommand.getCommandName());
		txtAPIType.setText(selectedCommand.getApiType());
		txtOutputNamespace.setText(selectedCommand.getOutputNamespace());
		txtInputNamespace.setText(selectedCommand.getInputNamespace());
		chkPrototypeMode.setSelection(selectedCommand.isType());
		if (!YDEUtils.isVoid(selectedCommand.getUrl())) {
			cmbURL.setText(selectedCommand.getUrl());
			isSelectedCommandURLVoid = false;
		}
		if (!YDEUtils.isVoid(selectedCommand.getVersion())) {
			cmbVersion.setText(selectedCommand.getVersion());
			isSelectedCommandVersionVoid = false;
		}
		if (isSelectedCommandURLVoid) {
			cmbURL.setText("");
		}
		if (isSelectedCommandVersionVoid) {
			cmbVersion.select(0);
		}
	}

	/**
	 * Gives the viewer an empty-string input; the forms model reached the content provider through
	 * its constructor. Exceptions are printed, and the panel is still built.
	 */
	private void setTreeView() {
		try {
			this.treeViewer.setInput("");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * FillLayout makes the sash form fill the whole panel; 325 by 253 is the starting size before
	 * the parent lays it out.
	 */
	private void initialize() {
		this.setLayout(new FillLayout());
		createSashForm();
		this.setSize(new Point(325, 253));
	}

	/**
	 * Weights apply in creation order, so the tree pane built by createComposite gets 30 and the
	 * tab pane gets 70; both children must exist before setWeights is called.
	 */
	private void createSashForm() {
		sashForm = new SashForm(this, SWT.NONE);
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		gridLayout1.marginHeight = 0;
		gridLayout1.marginWidth = 0;
		sashForm.setLayout(gridLayout1);
		createComposite();
		createSecondBigComposite();
		sashForm.setWeights(new int[] { 30, 70 });
	}

	private void createSecondBigComposite() {
		secondBigComposite = new Composite(sashForm, SWT.NONE);
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 1;
		gridLayout1.marginHeight = 0;
		gridLayout1.marginWidth = 0;
		secondBigComposite.setLayout(gridLayout1);
		createTabFolder();
		createComposite3();
	}

	/**
	 * Both page composites are created as children of the folder before their TabItems. The item
	 * order fixes the indices used by setSelection: 0 for Command and 1 for Namespace.
	 */
	private void createTabFolder() {
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.verticalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = true;
		tabFolder = new TabFolder(secondBigComposite, SWT.TOP);
		tabFolder.setLayoutData(gridData3);
		createComposite1();
		createNamespaceComposite();
		tabItemCommand = new TabItem(tabFolder, SWT.NONE);
		tabItemCommand.setText(UieditorPlugin.getResourceString("Command"));
		tabItemCommand.setControl(composite1);
		tabItemNamespace = new TabItem(tabFolder, SWT.NONE);
		tabItemNamespace.setText(UieditorPlugin.getResourceString("Namespace"));
		tabItemNamespace.setControl(nameSpaceComposite);
	}

	private void createNamespaceComposite() {
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.verticalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = true;
		nameSpaceComposite = new Composite(tabFolder, SWT.NONE);
		nameSpaceComposite.setLayout(new GridLayout());
		nameSpaceComposite.setLayoutData(gridData3);
		createNamespaceContentComposite();
	}

	/**
	 * Three-column grid: each label takes one column and each field spans the other two. The two
	 * text fields share the gridData1 instance.
	 */
	private void createNamespaceContentComposite() {
		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.verticalAlignment = GridData.CENTER;
		gridData7.grabExcessHorizontalSpace = true;
		GridData gridData6 = new GridData();
		gridData6.horizontalSpan = 2;
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.verticalAlignment = GridData.CENTER;
		gridData6.grabExcessHorizontalSpace = true;
		GridData gridData51 = new GridData();
		gridData51.horizontalSpan = 2;
		gridData51.horizontalAlignment = GridData.FILL;
		gridData51.verticalAlignment = GridData.CENTER;
		gridData51.grabExcessHorizontalSpace = true;
		GridData gridData31 = new GridData();
		gridData31.horizontalSpan = 2;
		gridData31.horizontalAlignment = GridData.FILL;
		gridData31.verticalAlignment = GridData.CENTER;
		gridData31.grabExcessHorizontalSpace = true;
		GridData gridData21 = new GridData();
		gridData21.horizontalSpan = 2;
		gridData21.horizontalAlignment = GridData.FILL;
		gridData21.verticalAlignment = GridData.CENTER;
		gridData21.grabExcessHorizontalSpace = true;
		GridData gridData1 = new GridData();
		gridData1.horizontalSpan = 2;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout6 = new GridLayout();
		gridLayout6.numColumns = 3;
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.verticalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = true;
		namespaceContent = new Composite(nameSpaceComposite, SWT.NONE);
		namespaceContent.setLayoutData(gridData4);
		namespaceContent.setLayout(gridLayout6);
		lblNamespaceName = new Label(namespaceContent, SWT.NONE);
		lblNamespaceName.setText(UieditorPlugin.getResourceString("Name"));
		txtNamespaceName = new Text(namespaceContent, SWT.BORDER);
		txtNamespaceName.setLayoutData(gridData1);
		lblTemplateName = new Label(namespaceContent, SWT.NONE);
		lblTemplateName.setText(UieditorPlugin.getResourceString("TemplateName"));
		txtTemplateName = new Text(namespaceContent, SWT.BORDER);
		txtTemplateName.setLayoutData(gridData1);
		lblType = new Label(namespaceContent, SWT.NONE);
		lblType.setText(UieditorPlugin.getResourceString("Type"));
		createComboType();
	}

	/**
	 * Offers input, output and input/output. Without READ_ONLY the combo also accepts typed
	 * values, and those are saved as entered.
	 */
	private void createComboType() {
		GridData gridData22 = new GridData();
		gridData22.horizontalAlignment = GridData.FILL;
		gridData22.verticalAlignment = GridData.CENTER;
		gridData22.grabExcessHorizontalSpace = true;
		gridData22.horizontalSpan = 2;
		cmbType = new Combo(namespaceContent, SWT.NONE);
		cmbType.add("input");
		cmbType.add("output");
		cmbType.add("input/output");
		cmbType.setLayoutData(gridData22);
	}

	private void createComposite() {
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.verticalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		composite = new Composite(sashForm, SWT.NONE);
		composite.setLayout(new FillLayout());
		composite.setLayoutData(gridData2);
		createTree();
	}

	private void createComposite1() {
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.verticalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = true;
		composite1 = new Composite(tabFolder, SWT.NONE);
		composite1.setLayout(new GridLayout());
		composite1.setLayoutData(gridData3);
		createComposite2();
	}

	private void createTree() {
		treeCommandEntries = new Tree(composite, SWT.BORDER);
		createTreeViewer();
	}

	/**
	 * The content provider gets the forms model here, which is why populateCommands has to run
	 * before initialize.
	 */
	private void createTreeViewer() {
		treeViewer = new TreeViewer(treeCommandEntries);
		treeViewer.setContentProvider(new CommandTreeContentProvider(this.forms));
		treeViewer.setLabelProvider(new CommandTreeLabelProvider());
	}

	/**
	 * Three-column grid for the command page: the API name row splits its two spare columns
	 * between the text field and the Lookup button, while the other fields span two. The output
	 * and input namespace fields share gridData31. Creation order decides the grid cells, so
	 * adding or moving a widget shifts every later row.
	 */
	private void createComposite2() {
		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.verticalAlignment = GridData.CENTER;
		gridData7.grabExcessHorizontalSpace = true;
		GridData gridData6 = new GridData();
		gridData6.horizontalSpan = 2;
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.verticalAlignment = GridData.CENTER;
		gridData6.grabExcessHorizontalSpace = true;
		GridData gridData51 = new GridData();
		gridData51.horizontalSpan = 2;
		gridData51.horizontalAlignment = GridData.FILL;
		gridData51.verticalAlignment = GridData.CENTER;
		gridData51.grabExcessHorizontalSpace = true;
		GridData gridData31 = new GridData();
		gridData31.horizontalSpan = 2;
		gridData31.horizontalAlignment = GridData.FILL;
		gridData31.verticalAlignment = GridData.CENTER;
		gridData31.grabExcessHorizontalSpace = true;
		GridData gridData21 = new GridData();
		gridData21.horizontalSpan = 2;
		gridData21.horizontalAlignment = GridData.FILL;
		gridData21.verticalAlignment = GridData.CENTER;
		gridData21.grabExcessHorizontalSpace = true;
		GridData gridData1 = new GridData();
		gridData1.horizontalSpan = 2;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout6 = new GridLayout();
		gridLayout6.numColumns = 3;
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.verticalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = true;
		composite2 = new Composite(composite1, SWT.NONE);
		composite2.setLayoutData(gridData4);
		composite2.setLayout(gridLayout6);
		lblCommandName = new Label(composite2, SWT.NONE);
		lblCommandName.setText(UieditorPlugin.getResourceString("Name"));
		txtCommandName = new Text(composite2, SWT.BORDER);
		txtCommandName.setLayoutData(gridData1);
		lblAPIName = new Label(composite2, SWT.NONE);
		lblAPIName.setText(UieditorPlugin.getResourceString("APIName"));
		txtAPIName = new Text(composite2, SWT.BORDER);
		txtAPIName.setLayoutData(gridData7);
		btnLookup = new Button(composite2, SWT.NONE);
		btnLookup.setText(UieditorPlugin.getResourceString("Lookup"));
		lblAPIType = new Label(composite2, SWT.NONE);
		lblAPIType.setText(UieditorPlugin.getResourceString("APIType"));
		txtAPIType = new Text(composite2, SWT.BORDER);
		txtAPIType.setLayoutData(gridData21);
		lblOutputNamespace = new Label(composite2, SWT.NONE);
		lblOutputNamespace.setText(UieditorPlugin.getResourceString("OutputNamespace"));
		txtOutputNamespace = new Text(composite2, SWT.BORDER);
		txtOutputNamespace.setLayoutData(gridData31);
		lblInputNamespace = new Label(composite2, SWT.NONE);
		lblInputNamespace.setText(UieditorPlugin.getResourceString("InputNamespace"));
		txtInputNamespace = new Text(composite2, SWT.BORDER);
		txtInputNamespace.setLayoutData(gridData31);
		lblURL = new Label(composite2, SWT.NONE);
		lblURL.setText(UieditorPlugin.getResourceString("URL"));
		createCombo2();
		createCombo();
		lblVersion = new Label(composite2, SWT.NONE);
		lblVersion.setText(UieditorPlugin.getResourceString("Version"));
		createVersionCombo();
		chkPrototypeMode = new Button(composite2, SWT.CHECK);
		chkPrototypeMode.setText(UieditorPlugin.getResourceString("PrototypeMode"));
	}

	/**
	 * Editable combo whose single entry "ver77" is the value handleCommandSelection selects when a
	 * command has no version.
	 */
	private void createVersionCombo() {
		GridData gridData19 = new GridData();
		gridData19.horizontalSpan = 2;
		gridData19.horizontalAlignment = GridData.FILL;
		gridData19.verticalAlignment = GridData.CENTER;
		gridData19.grabExcessHorizontalSpace = true;
		this.cmbVersion = new Combo(this.composite2, SWT.NONE);
		this.cmbVersion.add("ver77");
		this.cmbVersion.setLayoutData(gridData19);
	}

	private void createCombo() {
		GridData gridData11 = new GridData();
		gridData11.horizontalAlignment = GridData.FILL;
		gridData11.verticalAlignment = GridData.CENTER;
		gridData11.grabExcessHorizontalSpace = true;
		gridData11.horizontalSpan = 2;
	}

	/**
	 * Editable URL combo spanning two columns; its items come from the MRU list through
	 * populateURLCombo.
	 */
	private void createCombo2() {
		GridData gridData22 = new GridData();
		gridData22.horizontalAlignment = GridData.FILL;
		gridData22.verticalAlignment = GridData.CENTER;
		gridData22.grabExcessHorizontalSpace = true;
		gridData22.horizontalSpan = 2;
		cmbURL = new Combo(composite2, SWT.NONE);
		cmbURL.setLayoutData(gridData22);
	}

	/**
	 * Right-aligned row holding Apply and Clear below the tab folder, shared by both tabs.
	 */
	private void createComposite3() {
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.END;
		gridData5.verticalAlignment = GridData.CENTER;
		gridData5.grabExcessHorizontalSpace = true;
		composite3 = new Composite(secondBigComposite, SWT.NONE);
		composite3.setLayout(new RowLayout());
		composite3.setLayoutData(gridData5);
		btnApply = new Button(composite3, SWT.NONE);
		btnApply.setText(UieditorPlugin.getResourceString("Apply"));
		btnClear = new Button(composite3, SWT.NONE);
		btnClear.setText(UieditorPlugin.getResourceString("Clear"));
	}

	/**
	 * Returns the same Document the panel edits, so callers see every add, delete and applied
	 * change.
	 */
	public Document getCommandXMLDocument() {
		return this.commandXMLDoc;
	}
}
