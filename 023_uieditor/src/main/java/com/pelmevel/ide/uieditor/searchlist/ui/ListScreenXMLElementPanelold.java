/*
 * Shows a panel that loads the search screen's XML template into a tree of XMLElement and
 * XMLAttribute objects. Elements are listed on the left, and the checkable attributes of the
 * selected element on the right. The checked attributes become a TableField on the list screen
 * model. populateData drives the flow: createXMLTree parses the file (skipping the parse when the
 * template path is unchanged), the element viewer receives the root, and the wizard page status is
 * refreshed. Whenever getAllSelectedAttributes on the root returns anything, canFinish runs
 * performFinish, so the model and a following ListScreenWizardPage are rebuilt at once. OK and
 * Cancel both only dispose the enclosing Shell.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UIEditorUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.DatatypeModel;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.model.TableField;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.model.XMLElement;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;
import com.pelmevel.ide.uieditor.searchlist.wizards.ListScreenWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.ListXMLAttributesWizardPage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ListScreenXMLElementPanelold extends Composite {
	private Composite composite = null;
	private Composite composite1 = null;
	private Composite composite2 = null;
	private Tree xmlElementTree = null;
	private Tree xmlAttributeTree = null;
	private TreeViewer xmlElementViewer = null;
	private CheckboxTreeViewer xmlAttributeViewer = null;
	/**
	 * Root of the model built from the parsed template; it is null before the first parse and
	 * after a failed one.
	 */
	private XMLElement xmlElement;
	private SashForm sashForm = null;
	private SearchListScreen screenData = null;
	/**
	 * Receives status messages and supplies the next page; setPage must be called before
	 * populateData or any checkbox change, since both reach page.updateStatus.
	 */
	private ListXMLAttributesWizardPage page;
	/**
	 * Path of the template last parsed, used by createXMLTree to skip reparsing the same file.
	 */
	private String inputXMLName;
	private Label lblElements = null;
	private Label lblAttributes = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	/**
	 * Set only when the parent passed to the constructor is a Shell; otherwise it stays null and
	 * the OK and Cancel buttons do nothing.
	 */
	private Shell shell;
	private Composite pnlButtons = null;

	public ListScreenXMLElementPanelold(Composite parent, int style, SearchListScreen screenData) {
		super(parent, style);
		if (parent instanceof Shell)
			shell = (Shell)parent;
		this.screenData = screenData;
		// Widgets must exist before tooltips and listeners are attached to them, so initialize
		// runs first.
		initialize();	
		addToolTipToListeners();
		addListeners();	
	}
	private void addToolTipToListeners() {
		setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		composite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		composite1.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		composite2.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		sashForm.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));		
	}
	private void addListeners(){
		this.btnOk.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				ListScreenXMLElementPanelold.this.closeShell();
			}
		});
		this.btnCancel.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				ListScreenXMLElementPanelold.this.closeShell();
			}	
		});
	}
	private void closeShell(){
		if (shell != null)
			shell.dispose();
	}
	/**
	 * Function initializes the panel with data
	 * from the parent layout.
	 */
	public void populateData(){
		createXMLTree();
		// A failed or skipped parse leaves xmlElement null; the viewers and page status are then
		// left as they were.
		if(xmlElement == null)
			return;
		xmlElementViewer.setInput(xmlElement);
		xmlElementViewer.refresh();
		// Selects the root row so the element tree starts with a selection; this call changes the
		// widget directly and does not fire the selection listener, so the attribute viewer is not
		// filled here.
		xmlElementTree.setSelection(new TreeItem[]{xmlElementTree.getItems()[0]});
		xmlElementViewer.expandToLevel(2);
		// Clears the attribute list that createXMLTree set to the root, so no attributes show
		// until the user picks an element.
		xmlAttributeViewer.setInput(null);
		xmlAttributeViewer.refresh();
		page.updateStatus(canFinish());	
	}
	/**
	 * validate the number of selected attributes.
	 */
	private String validateSelectedAttributes(){
		// Counts the checked attributes as reported by the root element; zero gives the resource
		// message, any other count gives null.
		boolean hasCheckedAttributes = xmlElement.getAllSelectedAttributes().length>0;
		if(!hasCheckedAttributes){
			return UieditorPlugin.getResourceString("SelectedXMLAttributesCannotBeNull"); 
		}
		return null;
	}
	/**
	 * Returns null on success, but as a side effect commits the selection to the model through
	 * performFinish each time the check passes.
	 */
	private String canFinish(){
		String message = null;
		message = validateSelectedAttributes();
		if(message == null){
			performFinish();
		}
		return message;
	}	
	/**
	 * Function saves the selected data to data model.
	 */
	public void performFinish(){
		performFinishForList();
	}
	private void performFinishForList(){
		TableField tblField = new TableField();
		ArrayList fields = new ArrayList();		
		TableColumnField field = null;
		Object[] selectedAttributes = xmlElement.getAllSelectedAttributes();
		// The first child element is taken as the row element when the root has children;
		// otherwise the root itself is. For example, root "list" with child "row" gives
		// "/list/row".
		String sourceBinding = (xmlElement.getXmlElements() == null || xmlElement.getXmlElements().isEmpty()) ? xmlElement.getNameSpace() : ((XMLElement)(xmlElement.getXmlElements().get(0))).getNameSpace();
		
		YDEUtils.debug("sourceBinding: "+sourceBinding);
		tblField.setSourceBinding(sourceBinding);		
		// Loaded on each finish from the screen's data types map file.
		ArrayList dataTypesList = (ArrayList)UIEditorUtils.getDatatypes(screenData.getDataTypesMapFile());
		XMLAttribute attribute = null;    
		for(int i=0;i<selectedAttributes.length;i++){
			field = new TableColumnField();
			attribute = (XMLAttribute)selectedAttributes[i];
			String name = attribute.getName();
			DatatypeModel dataTypeObj = new DatatypeModel(name,null);
			int j=dataTypesList.indexOf(dataTypeObj);
			if(j>0){
				field.setDataType(name);
				}
			// The unique name serves as both the column name and its column binding.
			String uniqueName = xmlElement.getUniqueName(attribute);	
			YDEUtils.debug("Unique Name: "+uniqueName);			        
			field.setName(uniqueName);
			field.setColumnBinding(uniqueName); 			
			String nameSpace = attribute.getNameSpace();
			field.setSourceBinding(nameSpace);
			// An attribute outside the row element keeps its whole path.
			int temp = nameSpace.indexOf(sourceBinding+"/");
			if(temp != -1)
				nameSpace = nameSpace.substring(temp+sourceBinding.length()+1);				
			field.setAttributeBinding(nameSpace);			
			YDEUtils.debug("Attribute Binding: "+field.getAttributeBinding());			
			fields.add(field);
		}
		tblField.setTableColumns(fields);
		// Replaces any TableField stored by an earlier finish, so the model always reflects the
		// current check state.
		screenData.getListScreen().setTableField(tblField);		
		IWizardPage nextPage = page.getNextPage();
		// The following page is refreshed immediately, so it matches the new columns when the user
		// moves on.
		if(nextPage instanceof ListScreenWizardPage){
			((ListScreenWizardPage)nextPage).populateData();
		}
	}
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		createComposite();
		createCompositeButtons();
		this.setLayout(new FillLayout());
		// Gives a default size of 300 by 200; the FillLayout then divides the area between the
		// main composite and the button panel.
		this.setSize(new org.eclipse.swt.graphics.Point(300,200));
	}
	/**
	 * This method initializes compositeButtons	
	 *
	 */
	private void createCompositeButtons() {
		GridData gridData1 = new GridData();
		pnlButtons = new Composite(this, SWT.NONE);
		btnOk = new Button(pnlButtons,SWT.NONE);
		btnCancel = new Button(pnlButtons,SWT.NONE);
		RowLayout layout = new RowLayout();
		pnlButtons.setLayout(layout);
		pnlButtons.setLayoutData(gridData1);
		// The alignment fields are set after setLayoutData; this works because SWT reads layout
		// data only when layout runs.
		gridData1.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
		gridData1.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		btnCancel.setText(UieditorPlugin.getResourceString("Cancel"));
		btnOk.setText(UieditorPlugin.getResourceString("Ok"));
	}
	/**
	 * This method initializes composite	
	 *
	 */
	private void createComposite() {
		composite = new Composite(this, SWT.NONE);
		createComposite1();
		createComposite2();
		// The layout is set after the children are created; GridLayout arranges them when layout
		// happens, so the order of these calls has no effect.
		composite.setLayout(new org.eclipse.swt.layout.GridLayout());
	}
	/**
	 * This method initializes composite1	
	 *
	 */
	private void createComposite1() {
		GridData gridData22 = new GridData();
		GridLayout gridLayout11 = new GridLayout();
		GridData gridData1 = new GridData();
		composite1 = new Composite(composite, SWT.NONE);
		lblElements = new Label(composite1, SWT.NONE);
		lblAttributes = new Label(composite1, SWT.NONE);
		gridData1.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData1.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalSpan = 1;
		composite1.setLayoutData(gridData1);
		composite1.setLayout(gridLayout11);
		lblElements.setText(UieditorPlugin.getResourceString("ElementsList"));
		lblAttributes.setText(UieditorPlugin.getResourceString("AvailableAttributes"));
		lblElements.setLayoutData(gridData1);
		lblAttributes.setLayoutData(gridData22);

		// Two equal columns place the two labels side by side above the two trees.
		gridLayout11.numColumns = 2;
		gridLayout11.makeColumnsEqualWidth = true;
		gridData22.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData22.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData22.grabExcessHorizontalSpace = false;
		gridData22.horizontalSpan = 1;
	}
	/**
	 * This method initializes composite2	
	 *
	 */
	private void createComposite2() {
		GridLayout gridLayout1 = new GridLayout();
		GridData gridData2 = new GridData();
		composite2 = new Composite(composite, SWT.NONE);
		createSashForm();
		gridData2.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData2.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		composite2.setLayoutData(gridData2);
		composite2.setLayout(gridLayout1);
		gridLayout1.numColumns = 2;
		gridLayout1.makeColumnsEqualWidth = false;
	}
	/**
	 * This method initializes sashForm	
	 *
	 */
	private void createSashForm() {
		GridData gridData4 = new GridData();
		sashForm = new SashForm(composite2, SWT.NONE);
		createElementTree();
		createAttributeTree();
		gridData4.horizontalSpan = 2;
		gridData4.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData4.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = true;
		sashForm.setLayoutData(gridData4);
		// setWeights needs one weight per child of the sash, so this must follow the creation of
		// both trees; the element tree gets 40 percent and the attribute tree 60.
		sashForm.setWeights(new int[] {40, 60});
	}
	/**
	 * This method initializes tree	
	 *
	 */
	private void createElementTree() {
		GridData gridData21 = new GridData();
		xmlElementTree = new Tree(sashForm,SWT.BORDER);
		gridData21.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData21.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData21.grabExcessVerticalSpace = true;
		gridData21.grabExcessHorizontalSpace = false;
		xmlElementTree.setLayoutData(gridData21);
		createXMLElementTreeViewer();
		xmlElementTree.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// This local hides the field: it is the clicked element, whose attributes replace
				// the viewer input.
				XMLElement xmlElement = (XMLElement)e.item.getData();
				xmlAttributeViewer.setInput(xmlElement);
				xmlAttributeViewer.refresh();	
				// Restores the check marks the attribute tree listener saved on this element, so
				// the checks survive switching between elements.
				Object[] selectedItems = xmlElement.getSelectedItems();
				if (selectedItems != null)
					xmlAttributeViewer.setCheckedElements(selectedItems);
			}
		});
	}
	/**
	 * This method initializes attributeTree	
	 *
	 */
	private void createAttributeTree() {
		GridData gridData3 = new GridData();
		// SWT.CHECK puts a checkbox on each row; checkbox clicks reach the listener below with
		// detail set to SWT.CHECK.
		xmlAttributeTree = new Tree(sashForm,SWT.CHECK|SWT.BORDER);
		gridData3.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData3.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData3.grabExcessHorizontalSpace = false;
		gridData3.grabExcessVerticalSpace = true;
		xmlAttributeTree.setLayoutData(gridData3);
		createXMLAttributeTreeViewer();
		xmlAttributeTree.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// Plain row selection has no detail of SWT.CHECK and changes nothing.
				if(e.detail==SWT.CHECK){
					XMLAttribute xmlAttribute = (XMLAttribute)e.item.getData();
					// Keeps the attribute's own selection flag in step with the checkbox that was
					// just toggled.
					xmlAttribute.flipSelection();
					Object[] selectedItems = xmlAttributeViewer.getCheckedElements();
					// Saves the full checked set on the owning element, which the element tree
					// listener later restores.
					xmlAttribute.getParent().setSelectedItems(selectedItems);
					String message = validateSelectedAttributes();
					// canFinish validates again and also commits the model; a failed check instead
					// shows the message without touching the model.
					if(message == null)
						page.updateStatus(canFinish());
					else
						page.updateStatus(message);
				}
			}
		});		
	}
	/**
	 * This method initializes xmlElementViewer	
	 *
	 */
	private void createXMLElementTreeViewer(){
		xmlElementViewer = new TreeViewer(xmlElementTree);
		// The two viewers get separate content providers that differ only in their boolean
		// argument; both use the same kind of label provider.
		ScreenXMLContentProvider contentProvider = new ScreenXMLContentProvider(true);
		xmlElementViewer.setContentProvider(contentProvider);
		xmlElementViewer.setLabelProvider(new ScreenXMLLabelProvider());
	}
	/**
	 * This method initializes xmlAttributeViewer	
	 *
	 */
	private void createXMLAttributeTreeViewer() {
		xmlAttributeViewer = new CheckboxTreeViewer(xmlAttributeTree);
		ScreenXMLContentProvider contentProvider = new ScreenXMLContentProvider(false);
		xmlAttributeViewer.setContentProvider(contentProvider);
		xmlAttributeViewer.setLabelProvider(new ScreenXMLLabelProvider());
	}
	/**
	 * Loads the xml for display in the tree viewers.
	 */
	private void createXMLTree() {
		try{
			// Reuses the tree already built when the template path is unchanged, which keeps the
			// user's checked attributes across calls.
			if(inputXMLName!=null&&inputXMLName.equals(screenData.getSearchScreen().getSearchTemplate()))
				return;
			inputXMLName = screenData.getSearchScreen().getSearchTemplate();
			DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory.newInstance();
			// external entities and DTDs are not resolved while reading the template
			docBuildFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuildFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuildFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder docBuild = docBuildFactory.newDocumentBuilder();
			File xmlFile = new File(inputXMLName);
			Document doc = docBuild.parse(xmlFile);
			Element root = doc.getDocumentElement();
			XMLElement rootXMLElement = null;
			  
			xmlElement = new XMLElement();
			rootXMLElement = xmlElement;
			rootXMLElement.setElement(root);
			rootXMLElement.setName(root.getNodeName());
			// Paths start at "/" plus the root's name, for example "/list"; child elements and
			// attributes extend this path.
			rootXMLElement.setNameSpace("/" +rootXMLElement.getName());
		
			populateChildElements(rootXMLElement);
			// Both viewers read from this root; populateData clears this input again after a
			// successful load.
			xmlAttributeViewer.setInput(rootXMLElement);
			
		}
		catch(SAXException ex){
			// Clearing the cached name lets a later call try the same template again. The
			// ToolsException is created but not thrown, so the method returns normally with
			// xmlElement null.
			inputXMLName = null;
			xmlElement = null;
			new ToolsException("101",ex);
		}
		catch(IOException ex){
			inputXMLName = null;
			xmlElement = null;
			new ToolsException("102",ex);
		}
		catch(ParserConfigurationException ex){
			inputXMLName = null;
			xmlElement = null;
			new ToolsException("103",ex);
		} 
	}	
	/**
	 * Populates the child elements of the root element.
	 */	
	
	private void populateChildElements(XMLElement xmlElement){
		Element root = xmlElement.getElement();
		// Walks the DOM depth first, turning each element node into an XMLElement whose attributes
		// are filled from its DOM element.
		populateAttributes(xmlElement);
		NodeList childNodes = root.getChildNodes();
		
		for(int i=0;i<childNodes.getLength();i++)	{
			Node node = childNodes.item(i);
			// Text, comment and other non-element nodes are skipped, so only elements appear in
			// the element tree.
			if(node.getNodeType()==Node.ELEMENT_NODE)	{
				XMLElement newElement = new XMLElement();
				xmlElement.addChildElement(newElement);
				newElement.setElement((Element)node);
				newElement.setName(((Element)node).getNodeName());
				// A child "row" under "/list" gets the path "/list/row".
				newElement.setNameSpace(xmlElement.getNameSpace() + "/" +newElement.getName());
				populateChildElements(newElement);
				populateAttributes(newElement);
			}
		}
	}
	/**
	 * Populates the attributes for every element.
	 */
	private void populateAttributes(XMLElement xmlElement){
		Element root = xmlElement.getElement();
		ArrayList attribList = new ArrayList();
		NamedNodeMap nodeMap = root.getAttributes();
		XMLAttribute xmlAttribute = null;
		for(int i=0;i<nodeMap.getLength();i++) {
			xmlAttribute = new XMLAttribute();
			xmlAttribute.setName(nodeMap.item(i).getNodeName());
			// An attribute "id" on "/list/row" gets the path "/list/row/@id", which
			// performFinishForList later cuts down to "@id" relative to the row element.
			xmlAttribute.setNameSpace(xmlElement.getNameSpace() + "/@" +xmlAttribute.getName());
			// The parent link lets the attribute tree listener save the checked set on the element
			// that owns the attribute.
			xmlAttribute.setParent(xmlElement);
			attribList.add(xmlAttribute);
		}
		// The new list replaces any attributes set earlier on this element.
		xmlElement.setXmlAttributes(attribList);
	}
	/**
	 * Gives the panel its wizard page, used for status messages and for reaching the next page.
	 */
	public void setPage(ListXMLAttributesWizardPage page){
		this.page = page;
	}

}
