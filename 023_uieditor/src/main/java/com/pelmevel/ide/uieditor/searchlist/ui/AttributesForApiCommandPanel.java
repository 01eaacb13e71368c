/*
 * Parses the helper's output XML file into an XMLElement tree, giving each element and attribute a
 * slash path such as "/Order/Line/@id". The element whose path equals the output namespace becomes
 * the viewer input, and the attribute named by the binding starts checked. Checking a box leaves
 * only that attribute checked and stores its name as the code or the description binding,
 * depending on isCodeBinding. OK is enabled only while something is checked. OK adds the checked
 * attributes to the helper's attribute list and closes the shell.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.model.XMLElement;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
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

/* Displays the attributes of the element of the API output XML that matches the
 * output namespace, so that one of them can be checked as the binding.
*/
public class AttributesForApiCommandPanel extends Composite {

	private Composite composite = null;

	private Composite composite1 = null;

	private Composite composite2 = null;

	private Composite composite3 = null;

	private Tree selectedAttributesTree = null;
	
	private CheckboxTreeViewer xmlAttributeViewer  = null;

	private Button btnOk = null;

	private Button btnCancel = null;
	
	private APICommandHelper helper = null;

	public boolean isCodeBinding() {
		return isCodeBinding;
	}

	public void setCodeBinding(boolean isCodeBinding) {
		this.isCodeBinding = isCodeBinding;
	}
	

	public void setCodeBindingString(String codeBinding) {
		this.codeBinding = codeBinding;
	}

	private XMLElement xmlElement;
	
	private XMLElement selectedXMLElement = null;
	
	private String namespace = null;
	
	private String descriptionBinding;

	private String codeBinding;
	
	private boolean isCodeBinding;
	
	private String binding ;
	
	private XMLAttribute selectedXMlAttribute = null;
	/**
	 * Builds the panel from the helper's output XML file and pre-checks the
	 * attribute named by the given binding.
	 * 
	 * @param parent
	 * @param style
	 */
	public AttributesForApiCommandPanel(Composite parent, int style, APICommandHelper helper, boolean isCodeBinding, String binding) {
		super(parent, style);
		this.helper = helper;
		this.isCodeBinding = isCodeBinding;
		this.binding = binding;
		// Drops everything up to and including the first colon: "x:/Order/Line" gives
		// "/Order/Line". With no colon, indexOf returns -1, so substring(0) keeps the whole
		// string. A null output namespace would throw here.
		this.namespace = this.helper.getOutputNameSpace().substring(this.helper.getOutputNameSpace().indexOf(":")+1);
		// Order matters. initialize creates the SWT tree the viewer wraps. createXMLTree needs
		// namespace and binding already set. The viewer must exist before setInput.
		initialize();
		createXMLTree();
		createXMLAttributeTreeViewer();
		// If no element path matched the namespace, or parsing failed, selectedXMLElement is still
		// null and the viewer gets null input.
		xmlAttributeViewer.setInput(selectedXMLElement);
		// Pre-checks only when some attribute's name equalled the binding during parsing.
		if(this.selectedXMlAttribute!=null){
			xmlAttributeViewer.setCheckedElements(new Object[]{this.selectedXMlAttribute});
		}
		addSelectionListeners();
		validateAttributes();
	}

	private void addSelectionListeners(){
		this.btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				// Appends to the helper's existing list, so each OK adds the checked XMLAttribute
				// objects again rather than replacing earlier ones.
				helper.getAttributes().addAll(Arrays.asList(xmlAttributeViewer.getCheckedElements()));
				Shell shell = getShell();
				if(shell != null) 
					shell.dispose();
			}
		});
		
		this.btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Shell shell = getShell();
				if (shell != null) 
					shell.dispose();
			}
		});
	}

	private void createXMLAttributeTreeViewer() {
		// Wraps the SWT.CHECK tree built in createSelectedAttributesTree, so initialize has to run
		// first.
		xmlAttributeViewer  = new CheckboxTreeViewer(selectedAttributesTree);
		ScreenXMLContentProvider contentProvider = new ScreenXMLContentProvider( false);
		xmlAttributeViewer.setContentProvider(contentProvider);
		xmlAttributeViewer.setLabelProvider(new ScreenXMLLabelProvider());
	}
	private void createXMLTree(){
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or external DTDs of the parsed file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder docBuild = factory.newDocumentBuilder();
			// The path comes from the helper; a missing or unreadable file ends in the IOException
			// branch.
			File xmlFile = new File(helper.getOutputXMLFile());// Opens the xml file
			Document doc = docBuild.parse(xmlFile);
			Element root = doc.getDocumentElement();
			XMLElement rootXMLElement = null;
			// The outer xmlElement is a holder whose only child wraps the document root.
			this.xmlElement = new XMLElement();
			rootXMLElement = new XMLElement();
			this.xmlElement.addChildElement(rootXMLElement);
			rootXMLElement.setElement(root);
			rootXMLElement.setName(root.getNodeName());
			// Root path is "/" plus the tag name, for example "/Order".
			rootXMLElement.setNameSpace("/"+rootXMLElement.getName());
			populateChildElements(rootXMLElement,new ArrayList());
		}
		catch (SAXException ex) {
			// After any of these catches the method just returns, so xmlElement may be partly
			// built and selectedXMLElement stays null.
			new ToolsException("101", ex);
		}
		catch (IOException ex) {
			new ToolsException("102", ex);
		}
		catch (ParserConfigurationException ex) {
			new ToolsException("103", ex);
		}
	}
	private void populateChildElements(XMLElement xmlElement, List inputSubsetList) {
		Element root = xmlElement.getElement();
		// An exact string match against the stripped namespace. Sibling elements with the same tag
		// share a path, and traversal is pre-order, so the last such element in document order is
		// the one kept.
		if(xmlElement.getNameSpace().equals(this.namespace)){
			selectedXMLElement = xmlElement;
		}
		populateAttributes(xmlElement, inputSubsetList);
		NodeList childNodes = root.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node node = childNodes.item(i);
			// Only element nodes become children. Text, comment and other node types are skipped.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				XMLElement newElement = new XMLElement();
				xmlElement.addChildElement(newElement);
				newElement.setElement((Element) node);
				newElement.setName(((Element) node).getNodeName());
				// A child's path is its parent's path plus "/" and its tag, for example "/Order"
				// to "/Order/Line".
				newElement.setNameSpace(xmlElement.getNameSpace()+"/"+newElement.getName());
				populateChildElements(newElement, inputSubsetList);
				populateAttributes(newElement, inputSubsetList);
			}
		}
	}
	
	private void populateAttributes(XMLElement xmlElement, List inputSubsetList) {

		Element root = xmlElement.getElement();
		ArrayList attribList = new ArrayList();
		NamedNodeMap nodeMap = root.getAttributes();
		XMLAttribute xmlAttribute = null;

		for (int i = 0; i < nodeMap.getLength(); i++) {
			xmlAttribute = new XMLAttribute();
			xmlAttribute.setName(nodeMap.item(i).getNodeName());
			// Attribute paths add "/@" and the name, for example "/Order/Line/@id".
			xmlAttribute.setNameSpace(xmlElement.getNameSpace()+"/@"+xmlAttribute.getName());
			xmlAttribute.setParent(xmlElement);
			// Matches on the bare name, not the path, so an attribute of any element can match.
			// The last one visited wins, even if it is outside selectedXMLElement.
			if(xmlAttribute.getName().equals(this.binding)){
				this.selectedXMlAttribute = xmlAttribute;
			}
			
			attribList.add(xmlAttribute);
		}
		
		xmlElement.setXmlAttributes(attribList);
	}
	/**
	 * This method initializes this
	 */
	private void initialize() {
		setLayout(new FillLayout());
		createComposite();
		// Sets the panel's initial 300 by 200 size.
		this.setSize(new Point(300, 200));

	}

	/**
	 * This method initializes composite
	 */
	private void createComposite() {
		this.composite = new Composite(this, SWT.NONE);
		this.composite.setLayout(new GridLayout());
		createComposite1();
		createComposite2();
		createComposite3();
	}

	/**
	 * This method initializes composite1
	 */
	private void createComposite1() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		composite1 = new Composite(this.composite, SWT.NONE);
		composite1.setLayout(new GridLayout());
		composite1.setLayoutData(gridData);
	}

	/**
	 * This method initializes composite2
	 */
	private void createComposite2() {
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		composite2 = new Composite(this.composite, SWT.NONE);
		composite2.setLayout(new FillLayout());
		createSelectedAttributesTree();
		composite2.setLayoutData(gridData1);
	}

	/**
	 * This method initializes composite3
	 */
	private void createComposite3() {
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.END;
		gridData2.verticalAlignment = GridData.CENTER;
		composite3 = new Composite(this.composite, SWT.NONE);
		composite3.setLayout(new RowLayout());
		composite3.setLayoutData(gridData2);
		btnOk = new Button(composite3, SWT.NONE);
		btnOk.setText(UieditorPlugin.getResourceString("Ok"));
		// OK starts disabled; validateAttributes in the constructor enables it if the binding
		// pre-checked an attribute.
		this.btnOk.setEnabled(false);
		btnCancel = new Button(composite3, SWT.NONE);
		btnCancel.setText(UieditorPlugin.getResourceString("Cancel"));
	}

	/**
	 * This method initializes selectedAttributesTree
	 */
	private void createSelectedAttributesTree() {
		// SWT.CHECK gives each item a checkbox. Toggling one fires a selection event with detail
		// SWT.CHECK.
		this.selectedAttributesTree = new Tree(composite2, SWT.CHECK | SWT.BORDER);
		 selectedAttributesTree.addSelectionListener(new SelectionAdapter() {
             public void widgetSelected(SelectionEvent e) {
                 if(selectedAttributesTree.getSelection()!=null) 
                         {
                         }
                 // Plain row selection is ignored; only checkbox toggles are handled.
                 if (e.detail == SWT.CHECK) {
                	 // The cast expects every item's data to be an XMLAttribute.
                	 XMLAttribute xmlAttribute = (XMLAttribute) e.item.getData();
                	 xmlAttribute.flipSelection();
                	 if(isCodeBinding){
                		 // Clearing all checks and then checking the clicked attribute keeps
                		 // exactly one checked. Clicking the already checked box therefore leaves
                		 // it checked.
                		 removeChecks(xmlAttributeViewer);
                		 xmlAttributeViewer.setCheckedElements(new Object[]{xmlAttribute});
                		 xmlAttributeViewer.refresh();
                		 // The chosen attribute's bare name, without its path, becomes the code
                		 // binding read through getCodeBinding.
                		 setCodeBindingString(xmlAttribute.getName());
                	 }
                	 else{
                		 removeChecks(xmlAttributeViewer);
                		 xmlAttributeViewer.setCheckedElements(new Object[]{xmlAttribute});
                		 xmlAttributeViewer.refresh();
                		 // In description mode the same name goes to descriptionBinding instead.
                		 setDescriptionBinding(xmlAttribute.getName());
                	 }
                	 validateAttributes();
                 }
             }
         });
	}

	
	protected void removeChecks(CheckboxTreeViewer xmlAttributeViewer) {
   	 // Works from a copy of the checked elements, so unchecking inside the loop does not change
   	 // what is being iterated.
   	 Object[] selectedAttributes = xmlAttributeViewer.getCheckedElements();
		for(int i=0;i<selectedAttributes.length;++i){
			xmlAttributeViewer.setChecked(selectedAttributes[i], false);
		}
	}

	protected void setDescriptionBinding(String name) {
		descriptionBinding = name;
	}

	protected void validateAttributes() {
		// Run on construction and after each checkbox toggle, so OK tracks whether any attribute
		// is checked.
		if(this.xmlAttributeViewer.getCheckedElements().length==0){
			this.btnOk.setEnabled(false);
		}
		else{
			this.btnOk.setEnabled(true);
		}
		
	}
	public String getDescriptionBinding() {
		return descriptionBinding;
	}
	
	public String getCodeBinding() {
		return this.codeBinding;
	}
}
