/*
 * An SWT panel that loads an XML file, builds a tree of XMLElement and XMLAttribute nodes from it,
 * and shows them in a checkbox tree so the user can tick attributes. The constructor builds all
 * widgets through initialize and only then loads the helper's selected input file, because loading
 * writes into the tree viewer. Ticked attributes are gathered in attributesOfElement, which starts
 * from the helper's earlier choice. Pressing OK hands that list back to the helper and closes the
 * parent shell. Parsing also stores the root element name as the input namespace on both the
 * helper and the search screen.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.model.XMLElement;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Widget,used to list input data for the combo box
 */

public class InputNameSpaceforCombo extends Composite {
	
	private Composite pnlroot = null; 
	private Composite pnlinputXML = null; 
	private Composite pnlXMLTree = null; 
	private Tree xmlElementTree = null;
	private CheckboxTreeViewer xmlElementViewer = null;
	
	/**
	 * Invisible wrapper whose only child is the document root node; it is the viewer's input and
	 * is replaced on each successful parse.
	 */
	private XMLElement xmlElement;
	private SearchListScreen screenData=null;
	private Shell shell=null;
	
	private Label labelInputXML = null;  
	private Text txtInputTemplate = null;  
	private Button btnInputTemplate = null;  
	
	private Composite pnlOK = null;  
	private Button btnOK = null;  
		
	protected String selecteditemname;
	protected ScreenField sfield;
	/**
	 * Checked XMLAttribute objects, kept free of duplicates by the check listener; contains and
	 * remove rely on XMLAttribute equality.
	 */
	private ArrayList attributesOfElement = new ArrayList();
	
	private APICommandHelper helper=null;
	/**
	 * Set from the parsed document's root tag by createXMLTree, so it stays null until a file has
	 * been parsed.
	 */
	private String rootElementName;
	/**
	 * Overwritten by every populateAttributes call, so it ends up holding the last element visited
	 * rather than the document root.
	 */
	private Element root;
	
	/**
	* Gets the roots element name
	* @return String the roots name
	*/
	
	public String getRootElementName() {
		return rootElementName;
	}
		
	/**
	* Sets the root element of the input XML 
	* @param rootElementName
	*/
	
	public void setRootElementName(String rootElementName) {
		this.rootElementName = rootElementName;
	}
		
	/**
	* Constructor.
	* @param parent Composite
	* @param style Style
	* @param titleText Unused
	* @param screenData SearchListScreen 
	* @param helper APICommandHelper
	* @param labelcode Unused
	* @param page Unused
	*/
	
	public InputNameSpaceforCombo(Composite parent, int style, Text titleText, SearchListScreen screenData,APICommandHelper helper, int labelcode, WizardPage page) {
		super(parent, style);
		this.helper = helper;
		this.screenData=screenData;		
		
		if (parent instanceof Shell)
			this.shell = (Shell)parent;			

		// Widgets must exist first, because populateData and the listeners below use the viewer,
		// the text field and the buttons.
		initialize();
		File outputXMLFile = new File(helper.getSelectedInputFile());

		//Load the input XML if the file exists
		if(outputXMLFile.exists()) {
			populateData(helper.getSelectedInputFile());
			btnInputTemplate.setVisible(true);
			txtInputTemplate.setVisible(true);
			// Called in both branches, so the browse button gets exactly one listener.
			addListeners();
			txtInputTemplate.setText(helper.getSelectedInputFile());
			labelInputXML.setVisible(true);
		}else {
			addListeners();
		}
	}
	
	/**
	* Adds Listeners to the button in this class.
	*/
	
	private void addListeners() {

		//Add listeners for the button- Input template
		btnInputTemplate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// An empty or void result means the dialog was cancelled, and nothing changes.
				String fileLocation = YDEUtils.getFile(null, new String[]{"*.xml"});
				if(!YDEUtils.isVoid(fileLocation)) {
					// Ticks from a previously loaded file are dropped, so only attributes of the
					// new file can be returned.
					attributesOfElement.clear();
					// A path without the extension gets it appended, for example "data" becomes
					// "data.xml".
					if(fileLocation.toLowerCase().endsWith(".xml") == false)
						fileLocation = fileLocation + ".xml";
					txtInputTemplate.setText(fileLocation);
					populateData(fileLocation);
					// The list was just cleared, so OK stays disabled until a new attribute is
					// ticked.
					btnOK.setEnabled(false);
				}
			}
		});
		
}

	/** 
	* Populates the input data from an input xml.
	* @param inputXMLName Name of the input XML
	*/
	public void populateData(String inputXMLName) {
		// On a parse failure xmlElement keeps its previous value, or null if nothing has been
		// loaded yet.
		createXMLTree(inputXMLName);
		try {
			xmlElementViewer.setInput(xmlElement);			
			// The tree is expanded first so that tree items exist for nested attributes before the
			// helper's saved selections are ticked. It is then collapsed again for display.
			if(!helper.getAttributesforInputNameSpace().isEmpty()){
				xmlElementViewer.expandAll();
				xmlElementViewer.setCheckedElements(helper.getAttributesforInputNameSpace().toArray());
				xmlElementViewer.refresh();	
			}
			xmlElementViewer.collapseAll();
		} catch (Exception e) {
			YDEUtils.log(e);
		}
	}
	/**
	* Call this method to initialize the InputData widget 
	*/
	private void initialize() {
		// Seeding before the tree is built lets populateAttributes mark the earlier choices as
		// selected.
		if(!helper.getAttributesforInputNameSpace().isEmpty())
			attributesOfElement=helper.getAttributesforInputNameSpace();
		createPnlRoot();
		this.setLayout(new FillLayout());
		this.setSize(new Point(391, 355));
	}

	/**
	 * This method initializes pnlroot	
	 *
	 */
	private void createPnlRoot() {
		// A default GridLayout has one column, so the input row, the tree pane and the OK pane
		// stack vertically in creation order.
		GridLayout gridLayout10 = new GridLayout();
		pnlroot = new Composite(this, SWT.NONE);
		createPnlInputXML();
		createPnlXMLTree();
		pnlroot.setLayout(gridLayout10);
		createPnlOK();
	}

	/**
	 * This method initializes Input XML Pane	
	 *
	 */
	private void createPnlInputXML() {
		GridData gridData3 = new GridData();
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData3.grabExcessVerticalSpace = false;
		gridData3.horizontalSpan = 1;
		gridData3.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
		gridData.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridLayout gridLayout11 = new GridLayout();
		GridData gridData1 = new GridData();
		pnlinputXML = new Composite(pnlroot, SWT.NONE);
		labelInputXML = new Label(pnlinputXML, SWT.NONE);
		labelInputXML.setText("Input XML");
		txtInputTemplate = new Text(pnlinputXML, SWT.BORDER);
		txtInputTemplate.setLayoutData(gridData3);
		btnInputTemplate = new Button(pnlinputXML, SWT.NONE);
		btnInputTemplate.setText("...");
		btnInputTemplate.setLayoutData(gridData);
		gridData1.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData1.grabExcessVerticalSpace = false;
		gridData1.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalSpan = 1;
		pnlinputXML.setLayoutData(gridData1);
		pnlinputXML.setLayout(gridLayout11);
		// Setting this after setLayout still works because GridLayout reads its fields at layout
		// time. It places the label, text and button in one row.
		gridLayout11.numColumns = 3;
		gridLayout11.makeColumnsEqualWidth = false;

	}

	/**
	 * This method initializes XML Tree Pane	
	 *
	 */
	private void createPnlXMLTree() {
		GridLayout gridLayout1 = new GridLayout();
		GridData gridData2 = new GridData();
		pnlXMLTree = new Composite(pnlroot, 4);
		createElementTree();
		gridData2.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData2.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		pnlXMLTree.setLayoutData(gridData2);
		pnlXMLTree.setLayout(gridLayout1);
		gridLayout1.numColumns = 1;
		gridLayout1.makeColumnsEqualWidth = false;
	}
	
	/**
	 * This method initializes ElementTree	
	 *
	 */
	private void createElementTree() {
		GridData gridData21 = new GridData();

		// SWT.CHECK is needed because the CheckboxTreeViewer wraps this tree and relies on its
		// check boxes.
		xmlElementTree = new Tree(pnlXMLTree, SWT.MULTI | SWT.CHECK | SWT.BORDER);

		gridData21.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;			
		gridData21.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData21.grabExcessVerticalSpace = true;
		gridData21.grabExcessHorizontalSpace = true;
		xmlElementTree.setLayoutData(gridData21);

		createXMLElementTreeViewer();
		
		try {
			//Listeners for selecting the attributes and enable the ok button
			xmlElementViewer.addCheckStateListener(new ICheckStateListener() {

				public void checkStateChanged(CheckStateChangedEvent event) {
					// Only attribute nodes count. Ticking an element node changes neither the list
					// nor the OK button.
					if (event.getChecked() && event.getElement() instanceof XMLAttribute){
							btnOK.setEnabled(true);					
						if(!attributesOfElement.contains((XMLAttribute)event.getElement()))					
						attributesOfElement.add((XMLAttribute)event.getElement());
					}
					// Unticking the last attribute in the list disables OK again, so OK is enabled
					// exactly while the list is non-empty.
					if (!event.getChecked() && event.getElement() instanceof XMLAttribute){
						if(attributesOfElement.contains(event.getElement())){
							attributesOfElement.remove((XMLAttribute)event.getElement());
							if(attributesOfElement.isEmpty())
								btnOK.setEnabled(false);
						}
					}
				}
			});
		}catch(Exception e) {
			YDEUtils.log(e);
		}  
	}

	/**
	 * This method initializes ElementTree Viewer	
	 *
	 */
	private void createXMLElementTreeViewer() {
		xmlElementViewer = new org.eclipse.jface.viewers.CheckboxTreeViewer(xmlElementTree);
		ScreenXMLContentProvider contentProvider = new ScreenXMLContentProvider(true);
		contentProvider.setListScreen(false);
		xmlElementViewer.setContentProvider(contentProvider);
		xmlElementViewer.setLabelProvider(new ScreenXMLLabelProvider());
	}
	
	/**
	* Creates a xml tree, for the data.
	* @param inputXMLName Name of the input XML
	*/
	private void createXMLTree(String inputXMLName) {
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder docBuild = docFactory.newDocumentBuilder();
			File xmlFile = null;
			// For a void name nothing is parsed, and the previous tree and namespace are left in
			// place.
			if(!YDEUtils.isVoid(inputXMLName)) {
				xmlFile = new File(inputXMLName);
				Document doc = docBuild.parse( xmlFile );
				Element root = doc.getDocumentElement();
				// The namespace is the root tag plus a colon, for example root "Order" gives
				// "Order:".
				helper.setInputNameSpace(root.getNodeName()+":");

				XMLElement rootXMLElement=null;
				xmlElement = new XMLElement();
				rootXMLElement = new XMLElement();
				// The wrapper holds the real root as its single child, so the viewer shows the
				// root itself as the top node.
				xmlElement.addChildElement( rootXMLElement );
				rootElementName= root.getNodeName();
				rootXMLElement.setElement( root );
				rootXMLElement.setName( root.getNodeName() );
				// Paths are built XPath-style from the root down, starting here with "/Order".
				rootXMLElement.setNameSpace( "/" + rootXMLElement.getName() );
				xmlElement.setNameSpace( rootXMLElement.getNameSpace() );
				// The current selection list is passed down so previously chosen attributes are
				// matched in every subtree.
				populateChildElements( rootXMLElement,attributesOfElement );
				screenData.getSearchScreen().setNameSpace(root.getNodeName());

			}
		}catch(Exception e) {
			YDEUtils.log(e);
		}
	}

	/**
	 * Populates the children element tree
	 * @param xmlElement XMLElement
	 * @param inputSubsetList Input subset list
	 */

	private void populateChildElements(XMLElement xmlElement,ArrayList inputSubsetList)  {
		Element root = xmlElement.getElement();
		populateAttributes(xmlElement,inputSubsetList);	
		// Only element nodes become tree nodes; text, comment and other node types among the
		// children are skipped.
		NodeList childNodes = root.getChildNodes();
		for(int i = 0; i < childNodes.getLength(); i++) {
			Node node = childNodes.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE) {
				XMLElement newElement = new XMLElement();
				xmlElement.addChildElement( newElement );
				newElement.setElement((Element)node);
				newElement.setName( ((Element)node).getNodeName());
				// A child's path extends its parent's, for example "/Order/Line".
				newElement.setNameSpace( xmlElement.getNameSpace() + "/" + newElement.getName());
				// The recursion walks the whole subtree depth-first, so nesting depth is bounded
				// only by the call stack.
				populateChildElements(newElement,inputSubsetList);
				populateAttributes(newElement,inputSubsetList);						
			}
		}
	}

	/**
	 * Populates the children attributes
	 * @param xmlElement XMLElement 
	 * @param inputSubsetList Input subset list
	 */
	
	private void populateAttributes(XMLElement xmlElement,ArrayList inputSubsetList) {
		root = xmlElement.getElement();
		ArrayList attribList = new ArrayList();
		// Attributes are read in NamedNodeMap order, so their display order follows the parser's
		// order rather than the file's.
		NamedNodeMap nodeMap = root.getAttributes();  
		XMLAttribute xmlAttribute = null;
		for(int i=0;i < nodeMap.getLength(); i++) {
			xmlAttribute = new XMLAttribute();
			xmlAttribute.setName( nodeMap.item(i).getNodeName());
			// Attribute paths use the "@" step, for example "/Order/Line/@qty".
			xmlAttribute.setNameSpace( xmlElement.getNameSpace() + "/@" + xmlAttribute.getName() );
			xmlAttribute.setParent( xmlElement );
			// A fresh XMLAttribute is compared with earlier selections, so the match depends on
			// XMLAttribute equality rather than object identity.
			if(inputSubsetList.contains(xmlAttribute)){
				xmlAttribute.setSelected(true);
				Object obj[] = xmlElement.getSelectedItems(); 
				// The selected-items array grows by one per match, for example 2 existing items
				// become a new array of length 3 with the attribute last.
				Object obj1[] = new Object[obj.length + 1];
				System.arraycopy(obj, 0, obj1, 0, obj.length); 
				obj1[obj.length] = xmlAttribute;      
				xmlElement.setSelectedItems(obj1);
			}
			attribList.add( xmlAttribute );
		}
		// The element's attribute list is replaced rather than appended to.
		xmlElement.setXmlAttributes( attribList );
	}

	/**
	 * This method initializes OK Pane	
	 *
	 */
	private void createPnlOK() {
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = false;
		gridData4.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridLayout gridLayout2 = new GridLayout();
		pnlOK = new Composite(pnlroot, SWT.NONE);
		pnlOK.setLayout(gridLayout2);
		pnlOK.setLayoutData(gridData4);
		btnOK = new Button(pnlOK, SWT.NONE);
		// OK starts disabled unless the helper already holds chosen attributes from an earlier
		// visit.
		btnOK.setEnabled(false);
		if(!helper.getAttributesforInputNameSpace().isEmpty())
			btnOK.setEnabled(true);
		btnOK.setText("Ok");
		btnOK.setLayoutData(gridData5);

		btnOK.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// An empty list does nothing. The shell closes only when the panel was created
				// directly inside a Shell.
				if(!attributesOfElement.isEmpty()){
					helper.setAttributesforInputNameSpace(attributesOfElement);
					if(shell != null)
					shell.dispose();
				}	
			}
		});
	}

}
