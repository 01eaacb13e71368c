/*
 * An SWT panel that parses the input and output XML files of a screen's command entries into a
 * tree of elements and attributes. The user picks one attribute, and OK writes that attribute's
 * path into a text field supplied by the caller. The constructor builds the widgets first, then
 * fills the shared rootModel through populateData, then wires the OK button, because each step
 * uses widgets made by the one before. The tree's selection listener sets selectedAttribute and
 * the OK listener reads it. Paths run slash-separated from the document root, with attributes
 * marked by "/@", for example /Order/@OrderNo.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.ui.YDEInputDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.XMLElementRootModel;
import com.pelmevel.ide.uieditor.details.wizards.CongifureInnerPanelWizardPage;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.model.XMLElement;
import com.pelmevel.ide.uieditor.searchlist.ui.ScreenXMLContentProvider;
import com.pelmevel.ide.uieditor.searchlist.ui.ScreenXMLLabelProvider;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLAttributePickerPanel extends Composite {

	private Composite pnlRoot = null;
	private Composite composite1 = null;

	private Composite pnlXMLTree = null;

	private Tree xmlElementTree = null;

	private TreeViewer xmlElementViewer = null;

	/**
	 * Replaced on every parsed file by a new holder element whose only child is that file's root
	 * element.
	 */
	private XMLElement xmlElement;

	private SearchListScreen screenData = null;

	/**
	 * Holds the path of the file that addXMLElement will parse next, so it must be set before each
	 * call; createXMLTree reuses it first for the input file and then for the output file.
	 */
	private String inputXMLName;

	ScreenField currentField = null;
	final String[] booleanoptions = { "True", "False" };

	ArrayList fields = new ArrayList();
	
	/**
	 * Shared model: the content provider reads it, and createXMLTree fills it with one root
	 * element per XML file that parses.
	 */
	private XMLElementRootModel rootModel = null;
	private Label lblSelectApi = null;
	private Text txtSelectAPI;
	private Composite pnlBtnOK = null;
	private Button btnOK = null;
	
	/**
	 * Path of the last attribute picked in the tree; it stays null until an attribute is selected
	 * and is not reset when an element is selected later.
	 */
	private  String selectedAttribute = null;
	private Text text;
	/**
	 * Set only when the parent is a Shell; with any other parent, OK fills the text but closes
	 * nothing.
	 */
	private Shell shell = null;

	/**
	 * @param parent : Composite
	 * @param style : style
	 */
	public XMLAttributePickerPanel(Composite parent, int style, SearchListScreen screenData, Text text, CongifureInnerPanelWizardPage page) {
		super(parent, style);
		rootModel = new XMLElementRootModel("Root");
		this.screenData = screenData;
		if (parent instanceof Shell){
			this.shell = (Shell)parent;
		}
		this.text  = text;
		// Must run before populateData, which uses the tree and viewer that initialize creates.
		initialize();
		populateData();
		
		// Runs last because btnOK exists only after initialize has built the button panel.
		addListeners();
	}

	/**
	 * Copies the selected attribute path into the target text and closes the shell.
	 */
	private void addListeners() {
		btnOK.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent se) {
				// A void selection leaves the target text unchanged, but the shell is still
				// disposed.
				if(!YDEUtils.isVoid(selectedAttribute)){
					text.setText(selectedAttribute);
				}
				if(shell != null){
					shell.dispose();
				}
				
			}
			
		});
		
	}

	/**
	 * Asks for a name and adds a new child element under the given element.
	 * 
	 */
	protected void addNewElement(XMLElement xmlElement) {
		Display d = Display.getDefault();
		Shell newShell = new Shell(d);
		IInputValidator validator = new IInputValidator() {
			public String isValid(String input) {
				if(YDEUtils.isVoid(input)){
					return UieditorPlugin.getResourceString("NameCannotBeVoid");
				}
				return null;
			}
		};
		YDEInputDialog dlg = new YDEInputDialog(newShell,
				UieditorPlugin.getResourceString("EnterNameOfElement"),

				UieditorPlugin.getResourceString("EnterNameOfElementDescription"), "", validator);
		dlg.open();
		// Two confirmations are needed: OK in the name dialog and then yes to the question;
		// cancelling either adds nothing.
		if (dlg.getReturnCode() == InputDialog.OK) {
			boolean createNew = MessageDialog.openQuestion(newShell, UieditorPlugin.getResourceString("NewElement"), UieditorPlugin.getResourceString("NewElementDescription"));
			if (createNew) {
				String name = dlg.getValue();
				XMLElement newXMLlElement = new XMLElement();
				newXMLlElement.setParent(xmlElement);
				newXMLlElement.setIsNewElement(true);
				newXMLlElement.setName(name);
				// The path extends the parent's path, e.g. parent /Order and name Line give
				// /Order/Line.
				newXMLlElement.setNameSpace(xmlElement.getNameSpace() + "/" + name);
				xmlElement.getXmlElements().add(newXMLlElement);
				// The refresh shows the new child, and expanding the parent one level keeps it
				// visible.
				xmlElementViewer.refresh();
				xmlElementViewer.expandToLevel(xmlElement, 1);
			}
		}
	}
	public void populateData() {
		// Clearing first keeps a repeated call from adding the same roots twice.
		rootModel.getChildList().clear(); 
		createXMLTree();
		try {
			this.xmlElementTree.removeAll();
			// The input value is only a trigger; the content provider was given rootModel in
			// createXMLElementTreeViewer and draws its items from that.
			this.xmlElementViewer.setInput("");
			// If no file parsed, the tree has no items and getItems()[0] throws; the catch logs it
			// and leaves the tree empty with nothing selected.
			this.xmlElementTree.setSelection(new TreeItem[] {this.xmlElementTree.getItems()[0]});
			this.xmlElementViewer.expandToLevel(2);
		} catch (Exception e) {
			YDEUtils.log(e);
		}

	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.createComposite();
		FillLayout fillLayout = new FillLayout();
		this.setLayout(fillLayout);
		// Fixed starting size of 391 by 355 pixels; the FillLayout then stretches pnlRoot over the
		// whole panel.
		this.setSize(new org.eclipse.swt.graphics.Point(391, 355));
	}

	/**
	 * This method initializes composite
	 * 
	 */
	private void createComposite() {
		pnlRoot = new Composite(this, org.eclipse.swt.SWT.NONE);
		createComposite1();
		createPnlXMLTree();
		GridLayout gridLayout12 = new GridLayout();
		pnlRoot.setLayout(gridLayout12);
	}

	/**
	 * This method initializes composite1
	 * 
	 */
	private void createComposite1() {
		GridData gridData3 = new org.eclipse.swt.layout.GridData();
		gridData3.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridLayout gridLayout11 = new GridLayout();
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		composite1 = new Composite(pnlRoot, org.eclipse.swt.SWT.NONE);
		composite1.setLayout(gridLayout11);
		lblSelectApi = new Label(composite1, SWT.NONE);
		lblSelectApi.setText("Select API");
		txtSelectAPI = new Text(composite1, SWT.BORDER);
		txtSelectAPI.setLayoutData(gridData3);
		gridData1.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData1.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalSpan = 1;
		composite1.setLayoutData(gridData1);
		// Two columns put the label and the text field side by side, and gridData3 lets the field
		// take the spare width.
		gridLayout11.numColumns = 2;
		gridLayout11.makeColumnsEqualWidth = false;
	}

	/**
	 * This method initializes pnlXMLTree
	 * 
	 */
	private void createPnlXMLTree() {
		GridLayout gridLayout1 = new GridLayout();
		GridData gridData2 = new GridData();
		pnlXMLTree = new Composite(pnlRoot, org.eclipse.swt.SWT.NONE);
		gridData2.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData2.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		pnlXMLTree.setLayoutData(gridData2);
		createElementTree();
		pnlXMLTree.setLayout(gridLayout1);
		createPnlBtnOK();
		// One column stacks the tree above the OK button panel; the GridLayout is read at layout
		// time, so setting it after setLayout still applies.
		gridLayout1.numColumns = 1;
		gridLayout1.makeColumnsEqualWidth = false;
	}

	/**
	 * This method initializes xmlElementTree
	 * 
	 */
	private void createElementTree() {
		GridData gridData21 = new GridData();
		xmlElementTree = new Tree(pnlXMLTree, SWT.MULTI | SWT.H_SCROLL | SWT.BORDER);
		gridData21.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData21.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData21.grabExcessVerticalSpace = true;
		gridData21.grabExcessHorizontalSpace = true;
		xmlElementTree.setLayoutData(gridData21);
		createXMLElementTreeViewer();
		xmlElementTree.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e ) {
				// Only the item named in the event is checked; choosing an element disables OK,
				// while choosing an attribute enables it and stores its path.
				if(e.item.getData() instanceof XMLElement){
					btnOK.setEnabled(false);
				}else  if(e.item.getData() instanceof XMLAttribute){
					btnOK.setEnabled(true);
					XMLAttribute attribute = (XMLAttribute)e.item.getData();
					selectedAttribute = attribute.getNameSpace();
				}
			
			}
			
		});
	}

	

	/**
	 * Creates the tree viewer with its content and label providers.
	 */
	private void createXMLElementTreeViewer() {
		this.xmlElementViewer = new TreeViewer(this.xmlElementTree);
		ScreenXMLContentProvider cp = new ScreenXMLContentProvider(true);
		// The provider reads rootModel directly, so the viewer shows whatever createXMLTree has
		// added.
		cp.setXMLElementRooot(rootModel);
		cp.setListScreen(false);
		this.xmlElementViewer.setContentProvider(cp);
		this.xmlElementViewer.setLabelProvider(new ScreenXMLLabelProvider());
	}

	/**
	 * Adds the input and output XML of every command entry to the tree model.
	 */
	private void createXMLTree() {
		Iterator entryIterator = this.screenData.getScratchArea().getCommandEntries().iterator();
		while (entryIterator.hasNext()) {
			APIServiceNameHelper apiServiceName = (APIServiceNameHelper) entryIterator.next();
			this.inputXMLName = apiServiceName.getInputXMLName();
			// An input file is parsed only when its name is not void; the output name is passed on
			// unchecked, and a file that fails to parse is dropped inside addXMLElement.
			if (!YDEUtils.isVoid(this.inputXMLName)) {
				addXMLElement(true);
			}
			this.inputXMLName = apiServiceName.getOutputXMLName();
			addXMLElement(false);
		}
	}

	/**
	 * Parses the current XML file and adds its root element to the tree model.
	 */
	private void addXMLElement(boolean isInput) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// These three features turn off external general entities, external parameter entities
			// and the loading of external DTDs while the file is parsed.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder docBuild = factory.newDocumentBuilder();
			File xmlFile = new File(this.inputXMLName);
			Document doc = docBuild.parse(xmlFile);
			Element root = doc.getDocumentElement();
			XMLElement rootXMLElement = null;
			// The root is placed under a new holder element, so it has a parent like every other
			// node in the tree.
			xmlElement = new XMLElement();
			rootXMLElement = new XMLElement();
			this.xmlElement.addChildElement(rootXMLElement);
			rootXMLElement.setElement(root);
			rootXMLElement.setName(root.getNodeName());
			// A root named Order gets the path /Order, which every child and attribute path
			// extends.
			rootXMLElement.setNameSpace("/" + rootXMLElement.getName());
			rootXMLElement.setIsInput(isInput);
			// An empty list means that no attribute starts out selected.
			populateChildElements(rootXMLElement, new ArrayList(), isInput);
			rootModel.getChildList().add(rootXMLElement);
		} catch (SAXException ex) {
			// On any parse or configuration failure, control skips the add below, so that file
			// adds no root to rootModel.
			new ToolsException("101", ex);
		} catch (IOException ex) {
			new ToolsException("102", ex);
		} catch (ParserConfigurationException ex) {
			new ToolsException("103", ex);
		}

	}

	/**
	 * Recursive method that populates the child elements
	 * 
	 * @param xmlElement
	 *            : XMLElement
	 */

	private void populateChildElements(XMLElement xmlElement, List inputSubsetList, boolean isInput) {
		Element root = xmlElement.getElement();
		// Attributes of the current element are built before its children are walked.
		populateAttributes(xmlElement, inputSubsetList);
		NodeList childNodes = root.getChildNodes();
		Node node = null;
		for (int i = 0; i < childNodes.getLength(); i++) {
			node = childNodes.item(i);
			// Only element nodes become tree entries; text and comment nodes are skipped.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				XMLElement newElement = new XMLElement();
				xmlElement.addChildElement(newElement);
				newElement.setElement((Element) node);
				newElement.setName(((Element) node).getNodeName());
				newElement.setIsInput(isInput);
				// A child Line under /Order gets /Order/Line.
				newElement.setNameSpace(xmlElement.getNameSpace() + "/" + newElement.getName());
				populateChildElements(newElement, inputSubsetList, isInput);
				populateAttributes(newElement, inputSubsetList);
			}
		}

	}

	/**
	 * Builds the attribute list of the element; "from"/"to" prefixed attributes
	 * are merged into a single range attribute.
	 * 
	 * @param xmlElement
	 *            : XMLElement
	 */
	private void populateAttributes(XMLElement xmlElement, List inputSubsetList) {
		Element root = xmlElement.getElement();
		ArrayList attribList = new ArrayList();
		NamedNodeMap nodeMap = root.getAttributes();
		XMLAttribute xmlAttribute = null;
		for (int i = 0; i < nodeMap.getLength(); i++) {
			boolean canAdd = true;
			xmlAttribute = new XMLAttribute();
			String name = nodeMap.item(i).getNodeName();
			// A prefix is stripped only when a capital letter follows it, so fromDate becomes Date
			// and is marked as a range, while a name like fromage is left as it is.
			if (name.toLowerCase().startsWith("from") && name.length() > 4 && Character.isUpperCase(name.charAt(4))) {
				name = name.substring(4);
				xmlAttribute.setRangeAttribute(true);

			} else if (name.toLowerCase().startsWith("to") && name.length() > 2 && Character.isUpperCase(name.charAt(2))) {
				// The same rule applies to "to": toDate becomes Date, but a name like token is
				// left as it is.
				name = name.substring(2);
				xmlAttribute.setRangeAttribute(true);

			}
			xmlAttribute.setName(name);
			xmlAttribute.setNameSpace(xmlElement.getNameSpace() + "/@" + name);
			xmlAttribute.setParent(xmlElement);
			Iterator xmlAttributesIterator = attribList.iterator();
			// Scans earlier attributes of this element for the same path: a range entry is removed
			// so the new one takes its place, and any other match drops the new one.
			while (xmlAttributesIterator.hasNext()) {
				XMLAttribute xmlAttr = (XMLAttribute) xmlAttributesIterator.next();
				// Example: FromDate and ToDate on /Order both map to /Order/@Date; the second
				// removes the first, so one range entry is left.
				if (xmlAttr.getNameSpace().equals(xmlAttribute.getNameSpace()) && xmlAttr.isRangeAttribute()) {
					xmlAttributesIterator.remove();
					break;
				}
				if (xmlAttr.getNameSpace().equals(xmlAttribute.getNameSpace())) {
					canAdd = false;
					break;
				}
			}
			if (canAdd) {
				// An attribute whose path is in inputSubsetList is marked selected and added to
				// the end of the element's selectedItems, which is copied into an array one slot
				// longer.
				if (inputSubsetList.contains(xmlAttribute.getNameSpace())) {
					xmlAttribute.setSelected(true);
					Object[] obj = xmlElement.getSelectedItems();
					Object[] obj1 = new Object[obj.length + 1];
					System.arraycopy(obj, 0, obj1, 0, obj.length);
					obj1[obj.length] = xmlAttribute;
					xmlElement.setSelectedItems(obj1);
				}
				attribList.add(xmlAttribute);
			}

		}
		// Replaces the element's attribute list, so calling this method again rebuilds the list
		// and does not append to it.
		xmlElement.setXmlAttributes(attribList);
	}

	public void setPage(CongifureInnerPanelWizardPage page) {

	}
	/**
	 * This method initializes pnlBtnOK	
	 * 	
	 */
	private void createPnlBtnOK() {
		GridData gridData = new org.eclipse.swt.layout.GridData();
		// END alignment with no extra horizontal space keeps the OK button at the right edge under
		// the tree.
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
		gridData.grabExcessHorizontalSpace = false;
		gridData.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		pnlBtnOK = new Composite(pnlXMLTree, SWT.NONE);
		pnlBtnOK.setLayout(new GridLayout());
		pnlBtnOK.setLayoutData(gridData);
		btnOK = new Button(pnlBtnOK, SWT.NONE);
		btnOK.setText("OK");
		// Stays disabled until an attribute is selected in the tree.
		btnOK.setEnabled(false);
	}

}
