/*
 * Shows the element tree built from an input XML file as a checkbox tree and lets the user choose
 * which attributes a screen field is bound to. Each attribute is tracked by its namespace string:
 * those already bound to the field are checked on load, and checking or unchecking a leaf adds or
 * removes its name in a working list. Pressing OK stores that list on the field and closes the
 * parent shell, but only when the list is not empty. Setup order matters: initialize builds the
 * viewer, populateData then gives it input and restores the checks, and the path text is filled
 * last.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.model.XMLElement;

import java.util.ArrayList;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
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

public class MultipleSourceBindingsPanel extends Composite {
	private Composite pnlroot = null;
	private Composite pnlinputXML = null;
	private Composite pnlXMLTree = null;
	private Tree xmlElementTree = null;
	private CheckboxTreeViewer xmlElementViewer = null;
	private XMLElement xmlElement;
	private Shell shell = null;
	private Label labelInputXML = null;
	private Text txtInputTemplate = null;
	private Button btnInputTemplate = null;
	private Composite pnlOK = null;
	private Button btnOK = null;
	protected String selecteditemname;
	private ScreenField screenField=null;
	protected ScreenField sfield;
	/**
	 * Namespaces of the checked attributes; it starts empty or as a copy of the field's bindings,
	 * never holds duplicates, and is what OK writes to the field.
	 */
	private ArrayList attributesOfElement=new ArrayList();
	private APIServiceNameHelper helper=null;
	private SearchListScreen screenData=null;
	
	
	public MultipleSourceBindingsPanel(Composite parent, int style,SearchListScreen screenData,ScreenField field,APIServiceNameHelper helper,String filePath){
		super(parent,style);
 		this.screenField=field;
 		this.screenData=screenData;
		this.helper=helper;
		// Without a Shell parent, OK still stores the bindings but closes nothing.
		if (parent instanceof Shell) {
			shell = (Shell) parent;
		}
 		// Must run before populateData, which uses the viewer created here.
 		initialize();
 		populateData(filePath);
 		txtInputTemplate.setVisible(true);
		txtInputTemplate.setText(filePath);
		labelInputXML.setVisible(true);
	}
	
	
	public void populateData(String inputXMLName){
	    // Table columns and the two named detail templates pass false as the last createXmlElement
	    // argument, and every other template type passes true; a null template type also gets
	    // true, because equals on a literal returns false for null.
	    if(this.screenField instanceof TableColumnField)
	        this.xmlElement=helper.createXmlElement(new ArrayList(), new ArrayList(), inputXMLName, false);
	    else
	    {
	        String templateType = this.screenData.getRootScreenData().getTemplateType();
	        if (templateType != null
	                && "JSP Details View".equals(templateType)
	                || "RCP Details Wizard Page".equals(templateType)
	            	) {
	            this.xmlElement = helper.createXmlElement(new ArrayList(),new ArrayList(), inputXMLName,false);
	        } else {
	            this.xmlElement = helper.createXmlElement(new ArrayList(),new ArrayList(), inputXMLName,true);
	        }
	    }
		try{
			this.xmlElementViewer.setInput(xmlElement);
			// Checks are restored only when the field already has bindings.
			if(!this.screenField.getListofMultipleBindings().isEmpty()){
				// Expanding first creates the tree items for nested attributes so
				// setCheckedElements can check them; collapseAll afterwards returns the tree to
				// its compact view.
				this.xmlElementViewer.expandAll();
				this.xmlElementViewer.setCheckedElements(getXMLAttributesArray());
				this.xmlElementViewer.refresh();
			}
			this.xmlElementViewer.collapseAll();
		}catch (Exception e) {
			YDEUtils.log(e);
		}
	
	}
	
	private Object[] getXMLAttributesArray(){
		ArrayList list = new ArrayList();
		// Example: with bindings ["n1"] and attributes whose namespaces are "n1" and "n2", only
		// the first attribute is returned; a null attribute array gives an empty result.
		Object[] xmlAttributes = this.xmlElement.getAllAttributes();
		for (int i = 0; xmlAttributes != null && i < xmlAttributes.length; i++) {
			XMLAttribute attr = (XMLAttribute) xmlAttributes[i];
			if(screenField.getListofMultipleBindings().contains(attr.getNameSpace())){
				list.add(attr);
			}
		}
		return list.toArray();
	}

	private void initialize() {
		if(!screenField.getListofMultipleBindings().isEmpty()){
			// The field's list is copied here, so checking and unchecking reach the field only
			// when OK is pressed.
			attributesOfElement=new ArrayList(screenField.getListofMultipleBindings());
		}
		createPnlRoot();
		setLayout(new FillLayout());
		// Fixed initial size of 391 by 355, which the dialog hosting the panel may override.
		this.setSize(new Point(391,355));
	}

	private void createPnlRoot() {
 		this.pnlroot = new Composite(this, SWT.NONE);
		createPnlInputXML();
		createPnlXMLTree();
		// Children were added as the input row, the tree and then the OK panel, so the
		// single-column GridLayout stacks them in that order.
		this.pnlroot.setLayout(new GridLayout());
		createPnlOK();
		
	}

	private void createPnlInputXML() {
		GridData gridData3 = new org.eclipse.swt.layout.GridData();
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData3.grabExcessVerticalSpace = false;
		gridData3.horizontalSpan = 1;
		gridData3.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		GridData gridData = new org.eclipse.swt.layout.GridData();
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
		gridData.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridLayout gridLayout11 = new GridLayout();
		GridData gridData1 = new org.eclipse.swt.layout.GridData();
		this.pnlinputXML = new Composite(this.pnlroot, SWT.NONE);
		this.labelInputXML = new Label(pnlinputXML, SWT.NONE);
		labelInputXML.setText("Input XML");
		this.txtInputTemplate = new Text(pnlinputXML, SWT.BORDER);
		this.txtInputTemplate.setLayoutData(gridData3);
		this.btnInputTemplate = new Button(pnlinputXML, SWT.NONE);
		this.btnInputTemplate.setText("...");
		this.btnInputTemplate.setLayoutData(gridData);
		gridData1.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData1.grabExcessVerticalSpace = false;
		gridData1.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalSpan = 1;
		this.pnlinputXML.setLayoutData(gridData1);
		this.pnlinputXML.setLayout(gridLayout11);
		// Three columns: the label, the path text that stretches, and the "..." button aligned to
		// the end.
		gridLayout11.numColumns = 3;
		gridLayout11.makeColumnsEqualWidth = false;
		
	}

	private void createPnlXMLTree() {
		GridLayout gridLayout1 = new GridLayout();
		GridData gridData2 = new org.eclipse.swt.layout.GridData();
		this.pnlXMLTree = new Composite(this.pnlroot, SWT.SINGLE);
		createElementTree();
		gridData2.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData2.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		this.pnlXMLTree.setLayoutData(gridData2);
		this.pnlXMLTree.setLayout(gridLayout1);
		gridLayout1.numColumns = 1;
		gridLayout1.makeColumnsEqualWidth = false;
	}

	private void createElementTree() {
		GridData gridData21 = new org.eclipse.swt.layout.GridData();
		// SWT.CHECK gives each node a checkbox, which the CheckboxTreeViewer wrapping this tree
		// reports to the check listener.
		this.xmlElementTree = new Tree(this.pnlXMLTree, SWT.CHECK | SWT.BORDER
				| SWT.MULTI);
		gridData21.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData21.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData21.grabExcessVerticalSpace = true;
		gridData21.grabExcessHorizontalSpace = true;
		this.xmlElementTree.setLayoutData(gridData21);
		createXMLElementTreeViewer();
		
		try {
			this.xmlElementViewer.addCheckStateListener(new ICheckStateListener() {
				public void checkStateChanged(CheckStateChangedEvent event) {
			  		
					// Only attribute nodes change the list, and checking an element node has no
					// effect on it; checking an attribute adds its namespace once and enables OK
					// again.
					if(event.getChecked()) {  // If the node is checked
					    if (event.getElement() instanceof XMLAttribute){
 					        btnOK.setEnabled(true);
 					        if(!attributesOfElement.contains(((XMLAttribute)event.getElement()).getNameSpace()))
 					        	attributesOfElement.add(((XMLAttribute)event.getElement()).getNameSpace());
 					    }
 					    
					}
					// Unchecking removes the namespace, and OK is disabled when the last one is
					// removed.
					if(!event.getChecked()){ //if the node is unchecked
						if (event.getElement() instanceof XMLAttribute){//if the node is a leaf
							if(attributesOfElement.contains(((XMLAttribute)event.getElement()).getNameSpace())){//if the attribute is there in the list.remove that attribute
								attributesOfElement.remove(((XMLAttribute)event.getElement()).getNameSpace());
								if(attributesOfElement.isEmpty())//if the attributesOfElement is empty,disable the OK button
									btnOK.setEnabled(false);
							}
	
						}
					}
				}
			});
		} catch (Exception ex) {
			YDEUtils.log(ex);
		}
	}

	private void createXMLElementTreeViewer() {
		this.xmlElementViewer = new CheckboxTreeViewer(this.xmlElementTree);
		// The providers must be set before populateData calls setInput.
		ScreenXMLContentProvider contentProvider=new ScreenXMLContentProvider(true);
		contentProvider.setListScreen(false);
		xmlElementViewer.setContentProvider(contentProvider);
		this.xmlElementViewer.setLabelProvider(new ScreenXMLLabelProvider());
	}
	
	/* create the composite Panel containing OK button */
	private void createPnlOK() {
		GridData gridData5 = new org.eclipse.swt.layout.GridData();
		gridData5.horizontalAlignment = org.eclipse.swt.layout.GridData.END;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		GridData gridData4 = new org.eclipse.swt.layout.GridData();
		gridData4.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = false;
		gridData4.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		this.pnlOK = new Composite(this.pnlroot, SWT.NONE);
		pnlOK.setLayout(new GridLayout());
		pnlOK.setLayoutData(gridData4);
		this.btnOK = new Button(pnlOK, SWT.NONE);
		// OK starts enabled even with no bindings; only the check listener disables it later.
		this.btnOK.setEnabled(true);
		this.btnOK.setText(UieditorPlugin.getResourceString("Ok"));
		btnOK.setLayoutData(gridData5);
		btnOK.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
                // With an empty list OK does nothing, so the field keeps its existing bindings and
                // the dialog stays open.
                if(!attributesOfElement.isEmpty()){
					// The working list object itself is handed to the field, not a copy.
					screenField.setListofMultipleBindings(attributesOfElement);
					if (shell != null) {
							shell.dispose();
						}
				}
			}
		});
	}	  

}
