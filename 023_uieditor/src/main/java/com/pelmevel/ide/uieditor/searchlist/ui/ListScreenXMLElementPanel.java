/*
 * Parses API XML files with DOM into a tree of XMLElement and XMLAttribute objects, shows the tree
 * in a TreeViewer and lets the user choose the list screen's root element. The constructor runs in
 * a fixed order: widgets and viewer first, then populateData, which parses and sets the viewer
 * input, then the button listeners. The parsing methods share mutable fields. The fields helper,
 * inputXMLName and isInputXML are set for each file before addXMLElement runs, and the reload
 * methods read them while merging recorded new elements and attributes into the parsed tree. Ok
 * stores the first selected element through setListRootElement and disposes the shell.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.XMLElementRootModel;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.SaveNewlyCreatedElementAndAttributeModel;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.model.XMLElement;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Panel used to render the XML element tree of the API XMLs and
 * to select the root element of the list screen.
 */



public class ListScreenXMLElementPanel extends Composite {

	private Composite pnlTreeViewer  = null;

	private Composite pnlButtons = null;

	private Button btnOk = null;

	private Button btnCancel = null;

	/**
	 * Assigned only when the parent is a Shell. Otherwise closeShell does nothing and the buttons
	 * leave the panel open.
	 */
	private Shell shell;

	private Tree xmlElementTree = null;

	private TreeViewer xmlElementViewer = null;

	// Root element of the most recently parsed XML
	private XMLElement xmlElement;

	/**
	 * Path of the XML being parsed, reassigned for each file. reloadNewElement stamps this field,
	 * not a parameter, on the elements it merges.
	 */
	private String inputXMLName;

	private SearchListScreen screenData = null;
	
	/**
	 * Holds the top-level entries for the details templates. It is handed to the content provider
	 * while empty and filled later by addXMLElement.
	 */
	private XMLElementRootModel rootModel = null;

	private XMLElement selectedXMLElement = null;
	
	/**
	 * Set before each addXMLElement call, and read when tagging merged elements as input or
	 * output.
	 */
	private boolean isInputXML = false;
	
	/**
	 * Replaced during parsing by each command entry's helper or by the screen's default helper, so
	 * after construction it refers to the last one used.
	 */
	private APIServiceNameHelper helper = new APIServiceNameHelper();


	public APIServiceNameHelper getHelper() {
		return helper;
	}

	public void setHelper(APIServiceNameHelper helper) {
		this.helper = helper;
	}

	public boolean isInputXML() {
		return isInputXML;
	}

	public void setInputXML(boolean isInputXML) {
		this.isInputXML = isInputXML;
	}

	public ListScreenXMLElementPanel(Composite parent, int style, SearchListScreen screenData) {
		super(parent, style);
		if (parent instanceof Shell) {
			this.shell = (Shell) parent;
		}
		// Created before initialize, because createXMLElementTreeViewer passes this instance to
		// the content provider.
		rootModel = new XMLElementRootModel("Root");
		this.screenData = screenData;
		
		// populateData needs the viewer that initialize builds, and the listeners need the
		// buttons, so this order cannot change.
		initialize();
		populateData();
		addListeners(); 
		addToolTipToListeners();
	}

	private void addToolTipToListeners() {
		this.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		pnlButtons.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		pnlTreeViewer.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
	}

	/**
	 * addListeners
	 * 
	 */
	private void addListeners() {
		btnOk.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// An empty selection still passes this check. getFirstElement then returns null,
				// and null is stored as the list root.
				if(xmlElementViewer.getSelection()!=null){
					StructuredSelection temp = (StructuredSelection) xmlElementViewer.getSelection();
					// This will provide the root element of the list screen
					XMLElement xmlElement = (XMLElement) temp.getFirstElement();
					setSelectedXMLElement(xmlElement);
					// set it in the screendata
					screenData.setListRootElement(xmlElement);
					closeShell();
				}
			}						
		});

		btnCancel.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				closeShell();
			}						
		});
	}

	/**
	 * This method closes the dialog
	 *
	 */
	private void closeShell() {
		if (shell != null) {
			shell.dispose();
		}
	}

	private void populateData() {
		
		// The three details templates draw on every command entry and use rootModel as the input.
		// Any other template shows only the default helper's output XML, rooted at its top
		// element.
		if (screenData.getTemplateType().equalsIgnoreCase("RCP Details Wizard Page") ||
			screenData.getTemplateType().equalsIgnoreCase("JSP Search and List View") ||
			screenData.getTemplateType().equalsIgnoreCase("JSP Details View")) {
			
			createXMLTreeForDetails();
			xmlElementViewer.setInput(rootModel);			
		} else {	
			createXMLTree();
			xmlElementViewer.setInput(this.xmlElement);
		}
		xmlElementViewer.refresh();

	}

	/**
	 * This method creates the xml tree from all command entries of the scratch area
	 *
	 */
	private void createXMLTreeForDetails() {
		// Each entry is cast to APIServiceNameHelper, so the scratch area's command entries must
		// all be of that type.
		Iterator commandEntryIterator = screenData.getScratchArea().getCommandEntries().iterator();
		
		while (commandEntryIterator.hasNext()) {
			// Stored in the field because addXMLElement and the reload methods read helper rather
			// than a parameter.
			helper = (APIServiceNameHelper) commandEntryIterator.next();
			String modelNamespace = helper.getNamespace();
			// The output XML is added first, under the plain namespace.
			inputXMLName = helper.getOutputXMLName();
			
			if(!YDEUtils.isVoid(inputXMLName)){
				this.isInputXML = false;
				addXMLElement(inputXMLName, false, modelNamespace);
			}
			
			inputXMLName = helper.getInputXMLName();
			
			// Reference calls skip their input XML. Otherwise the input gets the namespace with an
			// _input suffix, so orders becomes orders_input and stays apart from the output
			// entries.
			if (!(helper.getCallType().equalsIgnoreCase("Reference")) && !YDEUtils.isVoid(inputXMLName)) {
				this.isInputXML = true;
				addXMLElement(inputXMLName, true, modelNamespace+"_input");
			}
		}				
	}

	private void addXMLElement(String inputXMLName, boolean isInput, String modelNamespace) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external entities and DTDs are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder docBuild;
			docBuild = factory.newDocumentBuilder();

			// A relative path resolves against the process working directory.
			File xmlFile = new File(inputXMLName);

			Document doc  = docBuild.parse(xmlFile);
			Element  root = doc.getDocumentElement();

			XMLElement rootXMLElement = null;

			// Overwritten for each parsed file. In the non-details path, this object becomes the
			// viewer input.
			xmlElement = new XMLElement();
			xmlElement.setModelNamespace(modelNamespace);
			xmlElement.setXmlName(inputXMLName);
			xmlElement.setHelper(helper);
			xmlElement.setIsInput(this.isInputXML);
			rootXMLElement = xmlElement;
			rootXMLElement.setModelNamespace(modelNamespace);
			rootXMLElement.setElement(root);
			rootXMLElement.setName(root.getNodeName());
			//this is done to handle the selections of root element in case of APIService
			rootXMLElement.setNameSpace("/"+rootXMLElement.getName());//$NON-NLS-1$
			rootXMLElement.setIsInput(isInput);
			rootXMLElement.setXmlName(inputXMLName);
			// New elements are added to the DOM before populateChildElements walks it, so they
			// show up as ordinary children. New attributes for the root are loaded here and again
			// inside populateChildElements.
			reloadNewElement(rootXMLElement, this.isInputXML, modelNamespace);
			reloadNewAttribute(rootXMLElement, this.isInputXML);
			populateChildElements(rootXMLElement, isInput, modelNamespace, inputXMLName);
			// Only the root's children are added. For example, a root Order with children
			// OrderLines and PersonInfo contributes those two entries, and a root with no children
			// contributes nothing.
			if ((screenData.getTemplateType().equalsIgnoreCase("RCP Details Wizard Page") ||
					screenData.getTemplateType().equalsIgnoreCase("JSP Search and List View") ||
					screenData.getTemplateType().equalsIgnoreCase("JSP Details View")) && rootXMLElement.getXmlElements().size()>0) {
				rootModel.getChildList().addAll(rootXMLElement.getXmlElements());
			}
		} catch (SAXException e) {
			// Failures are caught here. Because adding to rootModel is the last step in the try
			// block, nothing from a failed file reaches the details tree.
			new ToolsException("101", e);
		} catch (IOException e) {
			new ToolsException("102", e);
		} catch (ParserConfigurationException e) {
			new ToolsException("103", e);
		}
	}

	
	/*
	 * Reloads the elements added after modification
	 */
	private void reloadNewElement(XMLElement newElement,boolean isinput,String modelNamespace )
	{    
		ArrayList ListOfNewlyAddedElements = null;
		
		// The flag chooses between the helper's input and output lists of recorded new elements.
		if (isinput)
		   ListOfNewlyAddedElements  =helper.getListOfNewlyAddedInputElements();
		else
		   ListOfNewlyAddedElements  =helper.getListOfNewlyAddedOutputElements();

		
		Iterator  iter = ListOfNewlyAddedElements.iterator();
		while(iter.hasNext())
		{	
			XMLElement xmlElement = (XMLElement)iter.next();
			// A parent is matched by path. The candidate's namespace minus its last segment must
			// equal newElement's namespace exactly, so /Order/Extn matches /Order.
			String namespace = xmlElement.getNameSpace().substring(0, xmlElement.getNameSpace().lastIndexOf("/"));//$NON-NLS-1$
			if(namespace.equals(newElement.getNameSpace()))
			{	
				xmlElement.setXmlName(inputXMLName);
				xmlElement.setHelper(helper);
				xmlElement.setIsInput(this.isInputXML);
				xmlElement.setParent(newElement);
				xmlElement.setModelNamespace(modelNamespace);
				// When the element is not among the built children, a bare DOM child with its name
				// is appended, and the later DOM walk turns it into an XMLElement.
				if(!newElement.getXmlElements().contains(xmlElement))
				{	
					YDEXmlUtils.createChild(newElement.getElement(),xmlElement.getName());					
				}
			}
		}
		
	}
	/*
	 * Reloads the attributes added after modification
	 * 
	 */
	private void reloadNewAttribute(XMLElement newElement,boolean isinput)
	{    
		ArrayList listOfNewlyAddedElementsModel = null;
		
		if (isinput)
			listOfNewlyAddedElementsModel  =helper.getListOfNewlyAddedElementsModelInInput();
		else
			listOfNewlyAddedElementsModel  =helper.getListOfNewlyAddedElementsModelInOutput();

		if(!listOfNewlyAddedElementsModel.isEmpty())
		{
			int elementListSize	= listOfNewlyAddedElementsModel.size();
			for(int k=0;k<elementListSize;k++)
			{  
				SaveNewlyCreatedElementAndAttributeModel saveModel = (SaveNewlyCreatedElementAndAttributeModel)listOfNewlyAddedElementsModel.get(k);
				if(saveModel.getXmlElement()!=null&&!YDEUtils.isVoid(saveModel.getXmlElement().getNameSpace()))
				{    
					// Matching here compares the full namespace of the recorded element
					// case-insensitively, unlike the exact parent-path match in reloadNewElement.
					if((saveModel.getXmlElement().getNameSpace().equalsIgnoreCase(newElement.getNameSpace())))
					{   
						XMLAttribute xmlAttribute = new XMLAttribute();
						xmlAttribute.setParent(newElement);
						// Marked as new so it can be told apart from attributes read out of the
						// XML file.
						xmlAttribute.setIsNewAttribute(true);
						xmlAttribute.setName(saveModel.getXmlAttribute().getName());
						xmlAttribute.setNameSpace(saveModel.getXmlAttribute().getNameSpace());
						if(!newElement.getXmlAttributes().contains(xmlAttribute))
						{   
							newElement.getXmlAttributes().add(xmlAttribute);							
						}	
					}
				}
			}	
        }				
	}

	/**
	 * This method creates the xml tree for the XMLElement
	 *
	 */
	private void createXMLTree() {
		// Only the default helper's output XML is used. When that name is void, nothing is parsed
		// and xmlElement keeps its previous value, null on first use.
		helper = screenData.getDefaultHelper();
		String modelNamespace = helper.getNamespace();
		inputXMLName = helper.getOutputXMLName();
		if (!YDEUtils.isVoid(inputXMLName)) {
			this.isInputXML = false;
			addXMLElement(inputXMLName, false, modelNamespace);
		} 
		// Only the output XML is used here.
	}


	/**
	 * This method populates the child elements
	 *
	 */

	private void populateChildElements(XMLElement xmlElement, boolean isInput, String modelNamespace, String inputXMLName) {		
		Element root = xmlElement.getElement();
		// Marks elements the helper reports as newly added for the given input or output side.
		if(helper !=null&& helper.isNewElement(xmlElement, isInput)){
			xmlElement.setIsNewElement(true);
		}		
		
		// populateAttributes puts the DOM attributes first and keeps already attached attributes
		// after them. reloadNewAttribute then adds matching new ones that are not yet present.
		populateAttributes(xmlElement);
		reloadNewAttribute(xmlElement, this.isInputXML);
		NodeList childNodes = root.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node node = childNodes.item(i);
			// Only element nodes become tree entries; text, comment and other node kinds are
			// skipped.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				XMLElement newElement = new XMLElement();				
				newElement.setElement((Element) node);
				newElement.setName(((Element) node).getNodeName());
				newElement.setIsInput(isInput);
				newElement.setModelNamespace(modelNamespace);
				newElement.setXmlName(inputXMLName);
				newElement.setHelper(helper);
				// Paths extend the parent's path, for example /Order then /Order/OrderLines, and
				// the reload methods compare these paths.
				newElement.setNameSpace(xmlElement.getNameSpace() + "/" + newElement.getName());//$NON-NLS-1$
				xmlElement.addChildElement(newElement);
				// Merging before the recursive call lets a recorded new child of this element be
				// walked like one parsed from the file.
				reloadNewElement(newElement, this.isInputXML, modelNamespace);
				populateChildElements(newElement, isInput, modelNamespace, inputXMLName);
			}
		}
	}

	/**
	 *
	 * This method gets all the attributes of the xmlElement 
	 *
	 */
	private void populateAttributes(XMLElement xmlElement) {
		Element root = xmlElement.getElement();
		ArrayList attribList = new ArrayList();
		NamedNodeMap nodeMap = root.getAttributes();
		XMLAttribute xmlAttribute = null;
		for (int i = 0; i < nodeMap.getLength(); i++) {
			xmlAttribute = new XMLAttribute();
			xmlAttribute.setName(nodeMap.item(i).getNodeName());
			// Attribute paths add an @ segment, so attribute OrderNo under /Order becomes
			// /Order/@OrderNo.
			xmlAttribute.setNameSpace(xmlElement.getNameSpace() + "/@" + xmlAttribute.getName());//$NON-NLS-1$
			xmlAttribute.setParent(xmlElement);
			attribList.add(xmlAttribute);
		}
		// Attributes already on the element, such as new ones added earlier by reloadNewAttribute,
		// are kept after those from the DOM.
		attribList.addAll(xmlElement.getXmlAttributes());
		xmlElement.setXmlAttributes(attribList);

	}

	private void initialize() {
		// The tree panel is created before the button panel, so the single-column GridLayout
		// places the tree above the buttons.
		createComposite();
		createComposite1();
		this.setLayout(new GridLayout());
		this.setSize(new Point(458, 279));
	}

	/**
	 * This method initializes composite	
	 *
	 */
	private void createComposite() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		GridData gridData10 = new GridData();
		pnlTreeViewer = new Composite(this, SWT.NONE);
		GridData gridData21 = new GridData();
		xmlElementTree = new Tree(pnlTreeViewer, SWT.BORDER);
		gridData21.horizontalAlignment = GridData.FILL;
		gridData21.verticalAlignment = GridData.FILL;
		gridData21.grabExcessVerticalSpace = true;
		gridData21.grabExcessHorizontalSpace = true;
		xmlElementTree.setLayoutData(gridData21);
		// GridData is held by reference, so the fill and grab settings assigned after this call
		// still apply when the layout runs.
		pnlTreeViewer.setLayoutData(gridData10);
		pnlTreeViewer.setLayout(gridLayout);
		gridData10.horizontalAlignment = GridData.FILL;
		gridData10.verticalAlignment = GridData.FILL;
		gridData10.grabExcessHorizontalSpace = true;
		gridData10.grabExcessVerticalSpace = true;
		createXMLElementTreeViewer();
	}

	/**
	 * This method initializes xmlElementViewer	
	 *
	 */
	private void createXMLElementTreeViewer() {
		xmlElementViewer = new TreeViewer(xmlElementTree);
		ScreenXMLContentProvider contentProvider = new ScreenXMLContentProvider(true);
		// This rootModel is the same instance that addXMLElement fills later.
		contentProvider.setXMLElementRooot(this.rootModel);
		contentProvider.setListScreen(true);
		xmlElementViewer.setContentProvider(contentProvider);
		xmlElementViewer.setLabelProvider(new ScreenXMLLabelProvider());
	}

	/**
	 * This method initializes composite1	
	 *
	 */
	private void createComposite1() {
		GridData gridData1 = new GridData();
		pnlButtons = new Composite(this, SWT.NONE);
		btnOk = new Button(pnlButtons, SWT.NONE);
		btnCancel = new Button(pnlButtons, SWT.NONE);
		pnlButtons.setLayout(new RowLayout());
		pnlButtons.setLayoutData(gridData1);
		// END alignment pushes the Ok and Cancel row to the right edge of the panel.
		gridData1.horizontalAlignment = GridData.END;
		gridData1.verticalAlignment = GridData.CENTER;
		btnCancel.setText(UieditorPlugin.getResourceString("Cancel"));//$NON-NLS-1$
		btnOk.setText(UieditorPlugin.getResourceString("Ok"));//$NON-NLS-1$

	}

	public XMLElement getSelectedXMLElement() {
		return selectedXMLElement;
	}

	public void setSelectedXMLElement(XMLElement selectedXMLElement) {
		this.selectedXMLElement = selectedXMLElement;
	}
}
