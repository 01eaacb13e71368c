/*
 * Builds a panel where the user ticks attributes of an API's input and output XML documents in a
 * checkbox tree and hands the ticked set back through a list it shares with the caller. The
 * constructor creates the widgets, attaches listeners, then calls populateData. populateData finds
 * the command entry whose "name(namespace)" label matches apiServiceName and parses each non-empty
 * input and output XML file into XMLElement and XMLAttribute nodes under rootModel. Attributes
 * whose namespace path matches one passed in are pre-checked. Check events add to or remove from
 * attributesOfElement, which is the caller's own list when one is given, and the OK button's
 * enabled state follows the ticks and the name text.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.details.model.XMLElementRootModel;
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

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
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

/**
 * This panel lets the user pick attributes from the input and output XML of
 * an API or service.
 *
 */
public class ActionsAPIAttributePickerPanel extends Composite {
	private Composite pnlroot = null;
	private Composite pnlinputXML = null;
	private Composite pnlXMLTree = null;
	private Tree xmlElementTree = null;
	private CheckboxTreeViewer xmlElementViewer = null;
	private XMLElement xmlElement;
	private SearchListScreen screenData = null;
	private Shell shell = null;
	private Label labelSeletedAPI = null;
	private Text txtSelectAction = null;
	private Composite pnlOK = null;
	/**
	 * Path of the file addXMLElement parses next; createXMLTree sets it to the input path, then
	 * reuses it for the output path.
	 */
	private String inputXMLName;

	private Button btnOK = null;
	protected String selecteditemname;
	protected ScreenField sfield;

	/**
	 * Attributes currently ticked, each held at most once; replaced by the caller's list when one
	 * is given, so ticks and unticks change that list directly.
	 */
	private ArrayList attributesOfElement = new ArrayList();
	private String rootElementName;

	/**
	 * Element whose attributes populateAttributes read most recently; each call overwrites it.
	 */
	private Element root;

	/**
	 * Invisible root whose child list holds one wrapper per parsed document, input before output;
	 * the content provider reads the tree from it.
	 */
	private XMLElementRootModel rootModel = null;

	/**
	 * Newly parsed attributes whose namespace path matched a previously selected one; populateData
	 * pre-checks them, and a non-empty list lets OK take effect.
	 */
	private List alreadyExistingList = new ArrayList();
	private String apiServiceName;

	/**
	 * Attributes chosen earlier, matched to new ones by namespace path rather than identity; when
	 * OK is pressed with a selection it is pointed at attributesOfElement.
	 */
	private ArrayList listOfSelectedAttributes = new ArrayList();

	/**
	 * This method returns the rootElementName
	 * 
	 * @return String
	 */
	public String getRootElementName() {
		return rootElementName;
	}

	/**
	 * This method is used to set the rootElementName
	 * 
	 * @param rootElementName
	 */
	public void setRootElementName(String rootElementName) {
		this.rootElementName = rootElementName;
	}

	/**
	 * @param parent
	 * @param style
	 */
	public ActionsAPIAttributePickerPanel(Composite parent, int style, SearchListScreen screenData, ArrayList listOfSelectedAttributes, String apiServiceName) {
		super(parent, style);
		this.screenData = screenData;
		this.apiServiceName = apiServiceName;
		this.listOfSelectedAttributes = listOfSelectedAttributes;
		this.rootModel = new XMLElementRootModel("Root");
		// With a null list, attributesOfElement keeps its own empty list, so ticks do not reach
		// the caller.
		if (listOfSelectedAttributes != null) {
			this.attributesOfElement = listOfSelectedAttributes;
		}
		// The OK handler closes the window only when the parent is a Shell; otherwise it leaves
		// closing to the caller.
		if (parent instanceof Shell) {
			this.shell = (Shell) parent;
		}

		// Order matters: addListeners needs the button and text from initialize, and populateData
		// needs the viewer and the listeners already attached.
		initialize();
		addListeners();
		populateData();
	}

	/*
	 * This method returns the APIServiceNameHelper object
	 */
	private APIServiceNameHelper getServiceNameHelper() {
		// Rebuilds each entry's label as name plus namespace in parentheses, e.g. "getOrder(ns1)",
		// compares it to apiServiceName ignoring case and returns the first match, or null when
		// none matches.
		for (Iterator iter = screenData.getScratchArea().getCommandEntries()
				.iterator(); iter.hasNext();) {
			APIServiceNameHelper tempHelper = (APIServiceNameHelper) iter
					.next();
			String apiName = tempHelper.getAPIServicename() + "("
					+ tempHelper.getNamespace() + ")";
			if (this.apiServiceName.equalsIgnoreCase(apiName)) {
				return tempHelper;
			}
		}
		return null;
	}

	/**
	 * This method is used to add the listeners in the component.
	 */
	private void addListeners() {
		try {
			this.btnOK.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Copies the reference only when something is ticked or pre-checked, so an
					// empty confirmation leaves listOfSelectedAttributes as it was.
					if (!attributesOfElement.isEmpty() || !alreadyExistingList.isEmpty()) {
						listOfSelectedAttributes = attributesOfElement;
					}
					if (shell != null)
						shell.dispose();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		txtSelectAction.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {

				// Enables OK only when at least one attribute is ticked and the name text is not
				// blank.
				if (attributesOfElement.size() != 0
						&& !YDEUtils.isVoid(txtSelectAction.getText()))
					btnOK.setEnabled(true);
				else
					btnOK.setEnabled(false);
			}

		});

	}

	/**
	 * This method builds the tree from the input and output XML of the
	 * selected API or service and checks the already selected attributes.
	 */
	public void populateData() {
		// Clearing first keeps repeated calls from stacking duplicate documents under the root.
		this.rootModel.getChildList().clear();
		createXMLTree();
		try {

			this.xmlElementTree.removeAll();
			// The tree's items come from rootModel, which createXMLElementTreeViewer handed to the
			// content provider.
			this.xmlElementViewer.setInput("");

			// Takes the first top-level item; if no document was parsed there is none, and the
			// catch below logs the failure.
			this.xmlElementTree
					.setSelection(new TreeItem[] { this.xmlElementTree
							.getItems()[0] });
			this.xmlElementViewer.expandAll();

			// Checks the attributes that loadingTreeData matched against earlier selections.
			this.xmlElementViewer
					.setCheckedElements(alreadyExistingList.toArray());

			this.xmlElementViewer.refresh();

			// Setting the text fires the modify listener, which sets OK from attributesOfElement;
			// the next check also enables OK when pre-checked attributes exist.
			txtSelectAction.setText(apiServiceName);
			if (alreadyExistingList.size() != 0
					&& !YDEUtils.isVoid(txtSelectAction.getText()))
				btnOK.setEnabled(true);

		} catch (Exception e) {

			YDEUtils.log(e);
		}
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		createPnlRoot();
		this.setLayout(new FillLayout());
		this.setSize(new Point(391, 355));
	}

	/**
	 * This method initializes pnlroot
	 * 
	 */
	private void createPnlRoot() {
		// Children are created in display order: name row, tree, OK row.
		pnlroot = new Composite(this, SWT.NONE);
		createPnlInputXML();
		createPnlXMLTree();
		GridLayout gridLayout2 = new GridLayout();
		pnlroot.setLayout(gridLayout2);

		createPnlOK();
	}

	/**
	 * This method initializes pnlinputXML
	 * 
	 */
	private void createPnlInputXML() {
		GridData gridData3 = new GridData();
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.grabExcessVerticalSpace = false;
		gridData3.horizontalSpan = 1;
		gridData3.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout11 = new GridLayout();
		GridData gridData1 = new GridData();
		pnlinputXML = new Composite(pnlroot, SWT.NONE);
		labelSeletedAPI = new Label(pnlinputXML, SWT.NONE);

		labelSeletedAPI.setText("API/Service Name");
		txtSelectAction = new Text(pnlinputXML, SWT.BORDER);
		txtSelectAction.setLayoutData(gridData3);
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessVerticalSpace = false;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalSpan = 1;
		pnlinputXML.setLayoutData(gridData1);
		pnlinputXML.setLayout(gridLayout11);
		// Column count is set after setLayout; it still applies because the layout object is only
		// read at layout time, placing label and text in one row.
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
		this.pnlXMLTree = new Composite(pnlroot, SWT.SINGLE);

		createElementTree();

		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.verticalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		pnlXMLTree.setLayoutData(gridData2);
		pnlXMLTree.setLayout(gridLayout1);
		gridLayout1.numColumns = 1;
		gridLayout1.makeColumnsEqualWidth = false;
	}

	/**
	 * This method initializes xmlElementTree
	 * 
	 */
	private void createElementTree() {
		GridData gridData21 = new GridData();
		// SWT.CHECK gives each item a check box, which the CheckboxTreeViewer built on this tree
		// relies on.
		this.xmlElementTree = new Tree(pnlXMLTree, SWT.MULTI
				| SWT.BORDER | SWT.CHECK);

		gridData21.horizontalAlignment = GridData.FILL;
		gridData21.verticalAlignment = GridData.FILL;
		gridData21.grabExcessVerticalSpace = true;
		gridData21.grabExcessHorizontalSpace = true;
		xmlElementTree.setLayoutData(gridData21);
		createXMLElementTreeViewer();
		try {

			this.xmlElementViewer
					.addCheckStateListener(new ICheckStateListener() {
						public void checkStateChanged(CheckStateChangedEvent event) {
							// Ticking an attribute adds it once and enables OK; ticking an element
							// is undone at once, so only attributes stay checked; any untick
							// removes the item and disables OK when nothing remains.
							if (event.getChecked()
									&& event.getElement() instanceof XMLAttribute) {
								if (!attributesOfElement.contains((XMLAttribute) event
										.getElement())) {
									attributesOfElement
											.add((XMLAttribute) event.getElement());
								}
								if (!YDEUtils.isVoid(txtSelectAction.getText()))
									btnOK.setEnabled(true);
		
								btnOK.setEnabled(true);
							}

							else if (event.getChecked()
									&& event.getElement() instanceof XMLElement) {
								// elements cannot be checked, only attributes
								xmlElementViewer.getCheckedElements();
								xmlElementViewer.setChecked(event.getElement(),
										false);
							}

							else {
								try {

									// Any exception from this cast or removal is caught and
									// ignored.
									attributesOfElement
											.remove((XMLAttribute) event
													.getElement());
									if (attributesOfElement.size() == 0)
										btnOK.setEnabled(false);

								} catch (Exception e) {
									
								}
							}

						}

					});

		} catch (Exception ex) {
			YDEUtils.log(ex);
		}
	}

	/**
	 * This method creates a new CheckboxTreeViewer on the xml
	 * element tree in this panel.
	 * 
	 */
	private void createXMLElementTreeViewer() {
		// The viewer wraps the existing Tree rather than creating its own, so the layout set in
		// createElementTree still applies.
		this.xmlElementViewer = new CheckboxTreeViewer(xmlElementTree);

		ScreenXMLContentProvider contentProvider = new ScreenXMLContentProvider(
				true);
		contentProvider.setXMLElementRooot(this.rootModel);
		contentProvider.setListScreen(false);
		this.xmlElementViewer.setContentProvider(contentProvider);

		this.xmlElementViewer.setLabelProvider(new ScreenXMLLabelProvider());

	}

	/**
	 * This method reads the XML file and constructs the object representation.
	 */
	private void createXMLTree() {

		// Input is parsed before output, so the input document becomes the first child of
		// rootModel; an empty path skips that document.
		APIServiceNameHelper helper = getServiceNameHelper();
		this.inputXMLName = helper.getInputXMLName();
		if (!YDEUtils.isVoid(this.inputXMLName))
			addXMLElement(true);
		this.inputXMLName = helper.getOutputXMLName();
		if (!YDEUtils.isVoid(this.inputXMLName))
			addXMLElement(false);
	}

	/**
	 * This method parses the XML file named by inputXMLName and adds its root
	 * element to the tree model.
	 * 
	 */
	private void addXMLElement(boolean isInput) {

		try {

			DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory.newInstance();
			// Turns off loading of external general and parameter entities, so the parser does not
			// fetch outside content while reading the file.
			docBuildFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuildFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder docBuild = docBuildFactory.newDocumentBuilder();
			File xmlFile = new File(this.inputXMLName);
			Document doc = docBuild.parse(xmlFile);
			Element root = doc.getDocumentElement();

			XMLElement rootXMLElement = null;

			// The fresh holder's only child is the root wrapper; only that wrapper is added to
			// rootModel.
			this.xmlElement = new XMLElement();
			rootXMLElement = new XMLElement();
			this.xmlElement.addChildElement(rootXMLElement);

			rootXMLElement.setElement(root);
			rootXMLElement.setName(root.getNodeName());
			// Paths start at the root, e.g. "/Order" for an <Order> document; children and
			// attributes extend this string.
			rootXMLElement.setNameSpace("/" + rootXMLElement.getName());
			rootXMLElement.setIsInput(isInput);
			// The subset list passed here is always empty, so pre-selection comes only from
			// loadingTreeData.
			populateChildElements(rootXMLElement, new ArrayList(), isInput);
			this.rootModel.getChildList().add(rootXMLElement);

		} catch (SAXException ex) {
			// Parse, read and configuration failures are wrapped with codes 101, 102 and 103, and
			// that document is not added to rootModel.
			new ToolsException("101", ex);
		} catch (IOException ex) {
			new ToolsException("102", ex);
		} catch (ParserConfigurationException ex) {
			new ToolsException("103", ex);
		}

	}

	/**
	 * This method recursively populates the child elements.
	 * 
	 * @param xmlElement
	 * @param inputSubsetList
	 */
	private void populateChildElements(XMLElement xmlElement,
			List inputSubsetList, boolean isInput) {
		Element root = xmlElement.getElement();
		populateAttributes(xmlElement, inputSubsetList);
		NodeList childNodes = root.getChildNodes();

		// Only element nodes become children; text, comment and other node types are skipped.
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node node = childNodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {

				XMLElement newElement = new XMLElement();
				xmlElement.addChildElement(newElement);
				newElement.setElement((Element) node);
				newElement.setName(((Element) node).getNodeName());
				newElement.setIsInput(isInput);
				// Extends the parent path, e.g. "/Order" becomes "/Order/Line".
				newElement.setNameSpace(xmlElement.getNameSpace() + "/"
						+ newElement.getName());
				// Recursion depth follows the document's nesting depth.
				populateChildElements(newElement, inputSubsetList, isInput);

				{
					populateAttributes(newElement, inputSubsetList);
				}
			}
		}
	}

	/**
	 * This method poulates the attributes for a given element.
	 * 
	 * @param xmlElement
	 */
	private void populateAttributes(XMLElement xmlElement, List inputSubsetList) {
		this.root = xmlElement.getElement();
		ArrayList attribList = new ArrayList();
		NamedNodeMap nodeMap = root.getAttributes();
		XMLAttribute xmlAttribute = null;

		for (int i = 0; i < nodeMap.getLength(); i++) {
			xmlAttribute = new XMLAttribute();
			xmlAttribute.setName(nodeMap.item(i).getNodeName());
			xmlAttribute
					.setNameSpace(xmlElement.getNameSpace() + "/@" + xmlAttribute.getName());
			xmlAttribute.setParent(xmlElement);

			// On a subset match the attribute is appended to the element's selected items by
			// copying them into an array one slot longer.
			if (inputSubsetList.contains(xmlAttribute.getNameSpace())) {
				xmlAttribute.setSelected(true);
				Object[] selectedItems = xmlElement.getSelectedItems();
				Object[] newSelectedItems = new Object[selectedItems.length + 1];
				System.arraycopy(selectedItems, 0, newSelectedItems, 0,
						selectedItems.length);
				newSelectedItems[selectedItems.length] = xmlAttribute;
				xmlElement.setSelectedItems(newSelectedItems);
			}
			attribList.add(xmlAttribute);

			try {
				// Errors while matching one attribute are logged so the remaining attributes are
				// still processed.
				loadingTreeData(xmlAttribute);
			} catch (Exception e) {
				YDEUtils.log(e);
			}

		}
		xmlElement.setXmlAttributes(attribList);
	}

	/**
	 * This method marks the attribute as selected if it is in the list of
	 * previously selected attributes.
	 * 
	 * @param selectedAttribute
	 */
	private void loadingTreeData(XMLAttribute selectedAttribute) {
		if (this.listOfSelectedAttributes != null) {
			// Each match marks both the attribute and its parent element selected; a path that
			// appears twice in the list adds the attribute to alreadyExistingList twice.
			for (Iterator iter = listOfSelectedAttributes.iterator(); iter
					.hasNext();) {
				XMLAttribute attribute = (XMLAttribute) iter.next();

				if (attribute.getNameSpace().equals(
						selectedAttribute.getNameSpace())) {
					selectedAttribute.getParent().setSelected(true);
					selectedAttribute.setSelected(true);
					alreadyExistingList.add(selectedAttribute);

				}
			}

		}

	}

	/**
	 * This method initializes pnlOK
	 * 
	 */
	private void createPnlOK() {
		GridData gridData5 = new GridData();
		// END pushes the button to the right edge of its row.
		gridData5.horizontalAlignment = GridData.END;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.CENTER;
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = false;
		gridData4.verticalAlignment = GridData.CENTER;
		pnlOK = new Composite(pnlroot, SWT.NONE);
		pnlOK.setLayout(new GridLayout());
		pnlOK.setLayoutData(gridData4);
		btnOK = new Button(pnlOK, SWT.NONE);
		btnOK.setText("Ok");
		// Starts disabled; the listeners and populateData enable it once an attribute is ticked.
		btnOK.setEnabled(false);
		btnOK.setLayoutData(gridData5);
	}
}
