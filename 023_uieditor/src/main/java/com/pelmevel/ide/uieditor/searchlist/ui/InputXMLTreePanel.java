/*
 * Loads an XML file with a DOM parser, mirrors it as a tree of XMLElement and XMLAttribute
 * objects, and shows it in a TreeViewer so the user can pick a node whose path or name is written
 * into a Text supplied by the caller. The constructors build the widgets through initialize and
 * then, when buttonid is 1 or 2, load the screen's output binding XML if that file exists and wire
 * the browse button. createXMLTree fills the xmlElement field that populateData then hands to the
 * viewer, so parsing must finish before the input is set. Tree selections enable or disable Ok
 * depending on buttonid and the node kind, and Ok stores the file name back on the
 * SearchListScreen and disposes the hosting shell.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.model.XMLElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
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
import org.eclipse.swt.widgets.TreeItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InputXMLTreePanel extends Composite {
	
	private Composite pnlroot = null;
	private Composite pnlinputXML = null;
	private Composite pnlXMLTree = null;
	private Tree xmlElementTree = null;
	private TreeViewer xmlElementViewer = null;
	/**
	 * Holder whose single child is the document's root element; it is the viewer input and is null
	 * after a failed parse.
	 */
	private XMLElement xmlElement;
	private SearchListScreen screenData = null;
	/**
	 * Set only when the parent is a Shell; Ok disposes it, so with any other parent Ok never
	 * closes anything.
	 */
	private Shell shell = null;
	private Label lblInputXML = null;
	private Text txtInputTemplate = null;
	/**
	 * Caller's field that receives the chosen path (buttonid 1) or attribute label (buttonid 2).
	 */
	private Text text = null;
	private Button btnInputTemplate = null;
	private Composite pnlOK = null;
	private Button btnOK = null;
	
	/**
	 * Label of the first selected tree item, refreshed on every tree selection.
	 */
	protected String selecteditemname;
	protected ScreenField sfield;
	/**
	 * 1 picks element paths, 2 picks attributes; any other value skips loading the file and leaves
	 * the browse button without a listener.
	 */
	private int buttonid;
	/**
	 * When not void, replaces the root element name as the prefix of element paths in buttonid 1
	 * mode.
	 */
	private String modelName = null;
	
	public InputXMLTreePanel(Composite parent, int style, Text text , SearchListScreen screenData, int buttonid , int labelcode, WizardPage page) {
		
		super(parent, style);
		this.text = text;
		this.buttonid = buttonid;
		this.screenData = screenData;
		if (parent instanceof Shell){
			this.shell = (Shell) parent;
		}
		initialize();
		// A labelcode of 1 overrides the "Input XML" text that createPnlInputXML sets; any other
		// value keeps it.
		if (labelcode == 1) {
			lblInputXML.setText("Output XML");
	    }
		else {
			lblInputXML.setText("Input XML");
		}
		if (buttonid == 1 || buttonid == 2){ 
	    	// The file is checked first so a missing binding file leaves the tree empty instead of
	    	// failing in the parser.
	    	File outputXMLFile = new File(screenData.getOutputBindingXMLName());
	        if (outputXMLFile.exists()) {
	        	populateData(screenData.getOutputBindingXMLName());
	        	btnInputTemplate.setVisible(true );
	        	txtInputTemplate.setVisible(true );
	        	addListeners();
	        	txtInputTemplate.setText(screenData.getOutputBindingXMLName());
	        	lblInputXML.setVisible(true);
	        }
	        else {
	        	// The browse listener is added in both branches so a file can still be chosen when
	        	// none exists yet.
	        	addListeners();
	        }
		}	
	}
	
	/**
	 * Same steps as the other constructor, plus storing modelName, which only the tree selection
	 * listener reads.
	 */
	public InputXMLTreePanel(Composite parent, int style, Text text , SearchListScreen screenData, int buttonid , int labelcode, WizardPage page, String modelName) {
		
		super(parent, style);
		this.text = text;
		this.buttonid = buttonid;
		this.screenData = screenData;
		this.modelName = modelName;
		if (parent instanceof Shell){
			this.shell = (Shell) parent;
		}
		initialize();
		if (labelcode == 1) {
			lblInputXML.setText("Output XML");
	    }
		else {
			lblInputXML.setText("Input XML");
		}
		if (buttonid == 1 || buttonid == 2){ 
	    	File outputXMLFile = new File(screenData.getOutputBindingXMLName());
	        if (outputXMLFile.exists()) {
	        	populateData(screenData.getOutputBindingXMLName());
	        	btnInputTemplate.setVisible(true );
	        	txtInputTemplate.setVisible(true );
	        	addListeners();
	        	txtInputTemplate.setText(screenData.getOutputBindingXMLName());
	        	lblInputXML.setVisible(true);
	        }
	        else {
	        	addListeners();
	        }
		}	
	}
	
	private void addListeners(){
		
		btnInputTemplate.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				
				// Builds the start folder for the file dialog as <yfs
				// home>/documentation/api_javadocs/XML using the platform separator.
				String APIDocsLocation = SearchListScreen.getYfsHomeDirectory() ;
				APIDocsLocation += File.separator + "documentation"; 
				APIDocsLocation += File.separator + "api_javadocs" ;
				APIDocsLocation += File.separator + "XML";
				String fileLocation = YDEUtils.getFile(APIDocsLocation, new String[] {"*.xml"});
				// Nothing happens when no file comes back from the dialog, so the current tree
				// stays as it is.
				if(!YDEUtils.isVoid(fileLocation)){
					// The extension check ignores case, so "Order.XML" is kept while a bare
					// "order" becomes "order.xml".
					if (!fileLocation.toLowerCase().endsWith(".xml")){
						fileLocation += ".xml";
					}
					txtInputTemplate.setText(fileLocation);
					populateData(fileLocation);
				}
			}

		});
	}
	/**
	 * Reparses the named file, shows it, selects the first top-level row and opens the tree two
	 * levels below the input.
	 */
	public void populateData(String inputXMLName){
		
		// To create Input XML Tree
		createXMLTree(inputXMLName);
		
		try{
			xmlElementViewer.setInput(xmlElement);
			xmlElementViewer.refresh();
			// If the parse failed the tree has no items and indexing throws; the catch logs it.
			// SWT does not fire selection listeners for this programmatic selection, so Ok stays
			// disabled until the user clicks a row.
			xmlElementTree.setSelection(new TreeItem[] {xmlElementTree.getItems()[0]});
			xmlElementViewer.expandToLevel(2);
		}catch(Exception e){
			YDEUtils.log(e);
		}
	}
	
	/**
     * This method initializes this
     * 
     */
    private void initialize() {
		
		// Widgets are created before the layout is set; the fixed size gives the popup its
		// starting dimensions.
		createPnlRoot();
		this.setLayout(new FillLayout());
		this.setSize(new Point(391, 355));
	
	}
    
	/**
     * This method initializes pnlroot
     * 
     */
    private void createPnlRoot() {
		
		// Creating root panel that holds pnlInputXML, pnlXMLTree and pnlOK
		pnlroot = new Composite(this, SWT.NONE);
		   
		// Creating pnlInputXML - First panel in Input XML Tree Popup window
		createPnlInputXML();
		
		// Creating pnlXMLTree - XML tree is created in this panel
	 	createPnlXMLTree();
	 	// A one-column GridLayout stacks the input row, the tree and the Ok row in the order they
	 	// were created, so createPnlOK must run last.
	 	pnlroot.setLayout(new GridLayout());
	 	
	 	createPnlOK();
	}
    
	/**
     * This method initializes pnlInputXML  - Creates Input XML pane.
     * 
     */
    private void createPnlInputXML() {
		
		// Creating Controls for first panel
		GridData txtLayoutData = new GridData();
		// The text box takes the spare width of its row while the browse button stays
		// right-aligned.
		txtLayoutData.grabExcessHorizontalSpace = true;
		txtLayoutData.verticalAlignment = GridData.CENTER;
		txtLayoutData.grabExcessVerticalSpace = false;
		txtLayoutData.horizontalSpan= 1 ;
		txtLayoutData.horizontalAlignment = GridData.FILL;
		
	 	GridData btnLayoutData = new GridData();
	 	btnLayoutData.horizontalAlignment = GridData.END;
	    btnLayoutData.verticalAlignment = GridData.CENTER;
	 	
	 	GridLayout inputLayout = new GridLayout();
	 	
	 	GridData pnlInputLayoutData = new GridData();
	 	
	 	// Creating first Panel for Input XML Tree Screen
		pnlinputXML = new Composite(pnlroot, SWT.NONE);
		
		// Creating controls for the first Panel
		lblInputXML = new Label(pnlinputXML, SWT.NONE);
		lblInputXML.setText("Input XML");
		txtInputTemplate = new Text(pnlinputXML, SWT.BORDER);
		txtInputTemplate.setLayoutData(txtLayoutData);
		
		btnInputTemplate = new Button(pnlinputXML, SWT.NONE);
		btnInputTemplate.setText("...");
		btnInputTemplate.setLayoutData(btnLayoutData);
		
		pnlInputLayoutData.horizontalAlignment = GridData.FILL;
		pnlInputLayoutData.grabExcessVerticalSpace = false;
		pnlInputLayoutData.verticalAlignment = GridData.CENTER;
		pnlInputLayoutData.grabExcessHorizontalSpace = true;
		pnlInputLayoutData.horizontalSpan = 1 ;
		pnlinputXML.setLayoutData(pnlInputLayoutData);
		
		pnlinputXML.setLayout(inputLayout);
		// GridLayout reads these fields when it lays out, so setting them after setLayout still
		// gives a three-column row of label, text and button.
		inputLayout.numColumns = 3;
		inputLayout.makeColumnsEqualWidth = false;
		
	}
    
    /**
     *To create tree pane in the first popup window.
     *
     */
    private void createPnlXMLTree() {
    	
 	GridLayout treeLayout = new GridLayout();
 	GridData pnlTreeLayoutData = new GridData();
	pnlXMLTree = new Composite(pnlroot, SWT.SINGLE);
	
	// Creating XML Tree and its viewer
	createElementTree();
	
	pnlTreeLayoutData.horizontalAlignment = GridData.FILL;
	pnlTreeLayoutData.verticalAlignment = GridData.FILL;
	pnlTreeLayoutData.grabExcessHorizontalSpace = true;
	// Only the tree panel grabs vertical space, so resizing the popup grows the tree and not the
	// other two rows.
	pnlTreeLayoutData.grabExcessVerticalSpace = true;
	pnlXMLTree.setLayoutData(pnlTreeLayoutData);
	
	pnlXMLTree.setLayout(treeLayout);
	treeLayout.numColumns = 1;
	treeLayout.makeColumnsEqualWidth = false;

  }
  /**
   *To create the Tree with XML elements of the search screen.
   *
   */
  
  private void createElementTree() {
   	GridData treeLayoutData = new GridData();
   	// Several rows can be selected, but the listener uses only the first selected row.
   	xmlElementTree = new Tree(pnlXMLTree, SWT.BORDER | SWT.MULTI);
   	
   	treeLayoutData.horizontalAlignment = GridData.FILL;
   	treeLayoutData.verticalAlignment = GridData.FILL;
   	treeLayoutData.grabExcessVerticalSpace = true;
   	treeLayoutData.grabExcessHorizontalSpace = true;
   	xmlElementTree.setLayoutData(treeLayoutData);
   	
   	createXMLElementTreeViewer();
   	
   	try {
   		xmlElementTree.addSelectionListener(new SelectionAdapter(){
   			public void widgetSelected(SelectionEvent e) {
   				
   				if (!YDEUtils.isVoid(xmlElementViewer.getSelection().toString())){
   					 StructuredSelection temp = (StructuredSelection) xmlElementViewer. getSelection();
   					 TreeItem[] selected = xmlElementTree.getSelection();
   					 // The row's displayed text; in mode 1 it is used for top-level rows and in
   					 // mode 2 it is copied into the caller's field as it stands.
   					 selecteditemname = selected[0].getText();
   					 String separator = "/";
   					 
   					 if (buttonid == 1) {
   						 // A top-level row gives "name:/name", e.g. root "Order" becomes
   						 // "Order:/Order".
   						 if (selected[0].getParentItem() ==null){
   						 
   							 btnOK.setEnabled(true);
   							 text.setText(selecteditemname + ":" + separator + selecteditemname);
   						 }
   						 else{
   							 if (temp.getFirstElement() instanceof XMLElement) {
   						 
   								 btnOK.setEnabled(true);
   								 XMLElement element = (XMLElement) temp.getFirstElement();
   								 String fullattributepath = element.getNameSpace();
   								 // Scans from index 1 for the second '/', e.g. "/Order/OrderLines"
   								 // finds it at 6, so rootnode = "Order" and the text becomes
   								 // "Order:/Order/OrderLines" (or modelName +
   								 // ":/Order/OrderLines"). A path with no second '/' writes
   								 // nothing.
   								 for (int i = 1; i <fullattributepath.length(); i++){
   									 char ch = fullattributepath.charAt(i);
   									 String chString = new Character(ch).toString();
								 
   									 if (chString.equals(separator) ){
   										 int end = i;
   										 String rootnode = fullattributepath.substring(1, end);
   										 if (!YDEUtils.isVoid(modelName)){
   											 text.setText(modelName + ":" + fullattributepath);
   										 }
   										 else{
   											 text.setText(rootnode + ":" + fullattributepath);
   										 }
   										 // Pushing i past the end stops the loop once the first
   										 // separator after the root is handled.
   										 i = fullattributepath.length()+1;
   									 }
							 
   								 }
   								 
   							 }
   							 else if (temp.getFirstElement() instanceof XMLAttribute){
   						 
   								 // Attributes cannot be picked in element mode, so Ok is disabled
   								 // again.
   								 btnOK.setEnabled(false);
   							 }
   						 }
   					} //buttonid is 1 
   					  
   					else if (buttonid == 2) {
   						 // In mode 2 only attributes can be chosen; picking an element disables Ok
   						 // without clearing the text.
   						 if (temp.getFirstElement() instanceof XMLAttribute){
	 					 	 if (xmlElementViewer.getSelection() !=null) {
	 					 	 btnOK.setEnabled(true);
	 					 	 text.setText(selecteditemname);
	 					 	 }
   						 }
   						 else if (temp.getFirstElement() instanceof XMLElement){
   					 		 
   							 btnOK.setEnabled(false);
   						 }
   					 } // buttonid is 2 
   				} // if the selected object is not void
   				} // widgetSelected Method
   			 }); // inner addselectionlistener method
   	  	 }catch (Exception e1) {
   	  		YDEUtils.log(e1);
   	  	 }
    }

/**
  * To create a viewer for the tree to populate the contents. 
  *
  */
  private void createXMLElementTreeViewer() {
	xmlElementViewer = new TreeViewer(xmlElementTree);
	// The viewer builds its rows from the XMLElement graph given to setInput, using these
	// providers.
	ScreenXMLContentProvider contentProvider = new ScreenXMLContentProvider(true);
	contentProvider.setListScreen(false);
	
	xmlElementViewer.setContentProvider(contentProvider);
	xmlElementViewer.setLabelProvider(new ScreenXMLLabelProvider());
  }

  /**
    * To create the XML tree for the tree viewer with the DOM parser. 
    *
    */
  private void createXMLTree(String inputXMLName) {
	  try {
		  // The list stays empty here, so populateAttributes never marks any attribute as
		  // selected.
		  List inputSubsetList = new ArrayList();
		  DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		  // External entities and DTDs are not resolved
		  docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		  docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		  // setFeature throws if the parser does not support a feature; the catch below then logs
		  // it and leaves the tree empty.
		  docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		  docFactory.setExpandEntityReferences(false);
		  DocumentBuilder docBuild = docFactory.newDocumentBuilder();
		  File xmlFile = new File(inputXMLName);
		  Document doc = docBuild.parse(xmlFile);
		  Element root = doc.getDocumentElement();
		  XMLElement rootXMLElement = null;
		  xmlElement = new XMLElement();
          rootXMLElement = new XMLElement();
          xmlElement.addChildElement(rootXMLElement);
          rootXMLElement.setElement(root);
          rootXMLElement.setName(root.getNodeName());
          // Paths are built by appending "/" + name per level, starting from "/" + root name, e.g.
          // "/Order".
          rootXMLElement.setNameSpace("/" + rootXMLElement.getName());
          populateChildElements(rootXMLElement, inputSubsetList);
          // Stores the root element's name as the search screen's namespace each time a file is
          // parsed.
          screenData.getSearchScreen().setNameSpace(root.getNodeName());
	}catch(Exception e){
			YDEUtils.log(e);
			// btnOK already exists because initialize runs before any parse, so disabling it here
			// cannot fail on null.
			xmlElement = null;
			btnOK.setEnabled(false);
	}
  }

  /**
    * Recursively populates the children of an XML element
    * 
    * 
    * @param xmlElement
    * @param inputSubsetList
    */
   private void populateChildElements(XMLElement xmlElement, List inputSubsetList) {
   	// Walks the DOM depth-first; only element nodes become XMLElement children, so text and
   	// comment nodes are skipped.
   	Element root = xmlElement.getElement();
   	populateAttributes(xmlElement, inputSubsetList);
   	NodeList childNodes = root.getChildNodes();
   	for (int i = 0; i < childNodes.getLength(); i++) {
   		Node node = childNodes.item(i);
   		if (node.getNodeType() == Node.ELEMENT_NODE) {
   			XMLElement newElement = new XMLElement();
   			xmlElement.addChildElement(newElement);
   			newElement.setElement((Element) node);
   			newElement.setName(((Element) node).getNodeName());
   			// Child paths extend the parent's, e.g. "/Order" plus "OrderLine" gives
   			// "/Order/OrderLine".
   			newElement.setNameSpace(xmlElement.getNameSpace() + "/" + newElement.getName());
   			populateChildElements(newElement, inputSubsetList);
   			populateAttributes(newElement, inputSubsetList);
   	 	}
     }
  }

  /**
    * Populates the attributes of an XML element
    * 
    * @param xmlElement
    * @param inputSubsetList
    */
   private void populateAttributes(XMLElement xmlElement, List inputSubsetList) {
	 Element root = xmlElement.getElement();
     ArrayList attribList = new ArrayList();
     NamedNodeMap nodeMap = root.getAttributes();
     XMLAttribute xmlAttribute = null;
    
     for (int i = 0; i < nodeMap.getLength(); i++) {
    	 xmlAttribute = new XMLAttribute();
    	 xmlAttribute.setName(nodeMap.item(i).getNodeName());
    	 // Attribute paths use "/@", e.g. "/Order/@OrderNo", so they can be matched against the
    	 // entries of inputSubsetList.
    	 xmlAttribute.setNameSpace(xmlElement.getNameSpace() + "/@" + xmlAttribute.getName());
    	 xmlAttribute.setParent(xmlElement);
    	 
    	 if (inputSubsetList.contains(xmlAttribute.getNameSpace())) {
    		 xmlAttribute.setSelected(true);
    		 // Appends the attribute by copying the current array into a new one that is one
    		 // element longer.
    		 Object[] selectedItems = xmlElement.getSelectedItems();
    		 Object[] newSelectedItems = new Object[selectedItems.length + 1];
    		 System.arraycopy(selectedItems, 0, newSelectedItems, 0, selectedItems.length);
    		 newSelectedItems[selectedItems.length] = xmlAttribute;
    		 xmlElement.setSelectedItems(newSelectedItems);
		}
    	 attribList.add(xmlAttribute);
      }
      // Replaces the element's attribute list with the one built in this call.
      xmlElement.setXmlAttributes(attribList);
  }
  
  
  private void createPnlOK(){
	 
	    GridData btnOkLayoutData = new GridData();
	    btnOkLayoutData.horizontalAlignment = GridData.END;
	    btnOkLayoutData.grabExcessHorizontalSpace = true;
	    btnOkLayoutData.verticalAlignment = GridData.CENTER;
	    
		GridData pnlOkLayoutData = new GridData();
		pnlOkLayoutData.horizontalAlignment = GridData.FILL;
		pnlOkLayoutData.grabExcessHorizontalSpace = true;
		pnlOkLayoutData.grabExcessVerticalSpace = false ;
		pnlOkLayoutData.verticalAlignment = GridData.CENTER ;
		
		pnlOK = new Composite(pnlroot, SWT.NONE);
		pnlOK.setLayout(new GridLayout());
	 	pnlOK.setLayoutData(pnlOkLayoutData);
	 	
		btnOK = new Button(pnlOK, SWT.NONE);
		btnOK.setText("Ok");
		// Ok starts disabled and is enabled only by a suitable tree selection.
		btnOK.setEnabled(false);
		btnOK.setLayoutData(btnOkLayoutData);
		btnOK.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// Only a non-void file path is stored as the output binding XML name. The path is
				// saved as typed and is not parsed again here.
				if (!YDEUtils.isVoid(txtInputTemplate.getText())){
					screenData.setOutputBindingXMLName(txtInputTemplate.getText());
					if (shell != null) {
						shell.dispose();
					}
				} // if txtInputTemplate is not void
			}
		});
	}
  }
