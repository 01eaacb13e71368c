/*
 * Shows a checkbox tree of UI layout elements so the user can tie one API, keyed as apiName + "."
 * + namespace, to the elements it feeds. The constructor takes the screen's command entries and
 * saved per-API helpers, builds the widgets, and pre-checks the elements already saved for this
 * key. Each check or uncheck immediately adds or removes the key on the element's own API list and
 * in listOfElements. Pressing Ok replaces this key's helper entry in the helper list, recomputes
 * which APIs are still unused, stores that on the screen and disposes the shell.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.YRCButtonType;
import com.pelmevel.ide.uieditor.details.model.YRCDetailsList;
import com.pelmevel.ide.uieditor.details.model.YRCForm;
import com.pelmevel.ide.uieditor.details.model.YRCNote;
import com.pelmevel.ide.uieditor.details.model.YRCRootContainer;
import com.pelmevel.ide.uieditor.details.model.YRCSimpleComposite;
import com.pelmevel.ide.uieditor.details.model.YRCTabComposite;
import com.pelmevel.ide.uieditor.details.ui.UILayoutTreeContentProvider;
import com.pelmevel.ide.uieditor.details.ui.UILayoutTreeLabelProvider;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.JspApiYRCFormHelper;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

public class JSPApiPickerPanel extends Composite {

	private Shell shell = null;

	private SearchListScreen screenData = null;
	
    private Composite pnlAPIPicker = null;

    private Composite composite = null;

    private Button btnOK = null;

    private Label lblAPIName = null;

    private Text txtAPIName = null;

    private Composite pnlUILayoutTree = null;

    private CheckboxTreeViewer treeViewer = null;

    private UILayoutTreeContentProvider contentProvider;

    private Tree layoutTree = null;  
    
    /**
     * Elements currently checked for this API. It starts empty and is replaced by the saved
     * helper's element list when populateListOfElements finds a match for the key. On Ok it is
     * wrapped in a new helper.
     */
    private ArrayList listOfElements = new ArrayList();
    
    private JspApiYRCFormHelper jspApiYRCFormHelper = null;
    
    private String apiName;
    
    /**
     * One helper per API key, each holding the elements bound to that key. The empty default stays
     * when the screen has no helper list.
     */
    private ArrayList listOfHelperObjects = new ArrayList();
    
    /**
     * Built with the ArrayList copy constructor, so the removals done by getListOfRemainingAPIs
     * act on this list and not on the scratch area's own collection.
     */
    private List listOfCommands = null;
    
    private String namespace = null;

    /**
     * Call order matters: initialize must create btnOK before addListeners, and
     * populateListOfElements must fill listOfElements before populateData checks those elements in
     * the tree. The text box is filled only when apiName is not void.
     */
    public JSPApiPickerPanel(Composite parent, int style, String apiName,String namespace,SearchListScreen screenData) {
        super(parent, style);        
        this.screenData = screenData;        
        this.apiName = apiName;
        this.namespace = namespace;
        
        listOfCommands = new ArrayList (screenData.getScratchArea().getCommandEntries());
        
        if (screenData.getListofJspAPIFormObjects() != null)
        	listOfHelperObjects = screenData.getListofJspAPIFormObjects();        
        // The panel keeps its parent only when the parent is a Shell; otherwise Ok records the
        // choice but closes nothing.
        if (parent instanceof Shell) {
            shell = (Shell) parent;
        }
        this.initialize();
        addListeners();        

        populateListOfElements();
        populateData();
        if (!YDEUtils.isVoid(apiName))
            this.txtAPIName.setText(apiName+"."+namespace);
        
    }

    /**
     * For each used helper, every command whose "service.namespace" equals the helper's API name,
     * ignoring case, is removed; the pruned input list is returned. Example: a helper named
     * "getOrderList.ns1" removes a command with service getOrderList and namespace NS1, while
     * commands with no matching helper stay.
     */
    private List getListOfRemainingAPIs(ArrayList listOfusedCommands,List listOfAllAPICommands) {
    	Iterator iter = listOfusedCommands.iterator();
    	while (iter.hasNext()) {
    		JspApiYRCFormHelper tempHelper = (JspApiYRCFormHelper) iter.next();
    		Iterator iter2 = listOfAllAPICommands.iterator();
    		while (iter2.hasNext()) {
    			APIServiceNameHelper tempServiceNameHelper = (APIServiceNameHelper) iter2.next();

    			String ApiServiceName = tempServiceNameHelper.getAPIServicename() +"."+tempServiceNameHelper.getNamespace();
    			if (tempHelper.getApiName().equalsIgnoreCase(ApiServiceName)) {	
    				// Removal goes through the iterator so the list can shrink during the scan
    				// without a ConcurrentModificationException.
    				iter2.remove();
    			}

    		}
    	}
    	
    	return listOfAllAPICommands;
    	
    }
    
    /**
     * The first helper whose key matches, ignoring case, supplies the elements; with no match
     * listOfElements stays empty and nothing is pre-checked.
     */
    private void populateListOfElements() {    	
    	Iterator iter = listOfHelperObjects.iterator();
    	while (iter.hasNext()) {
    		JspApiYRCFormHelper tempHelper = (JspApiYRCFormHelper) iter.next();
    		if (tempHelper.getApiName().equalsIgnoreCase(this.apiName+"."+this.namespace)) {
    			this.listOfElements = tempHelper.getListOfUIElememts();
    			return ;
    		}
        		
    	}  
    	
    }

    private void addListeners() {
        this.btnOK.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	// The helper list and the remaining-API list are updated before the shell is
            	// disposed, so the screen holds the result once the dialog closes.
            	updateListOfHelperObjects(true);            	
                if (shell != null) {
                    shell.dispose();
                }
            }
        });
      
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        this.setLayout(new GridLayout());
        this.createPnlAPIPicker();
        this.createComposite();
        this.setSize(new Point(245, 140));

    }

    /**
     * The content provider is pointed at the current layout root and the viewer is refreshed
     * first, so the tree items exist when setCheckedElements runs.
     */
    public void populateData() {
    	contentProvider.setRootContainer(this.screenData.getDetailsScreenData().getRoot());
    	this.treeViewer.refresh();
    	this.setCheckedElements();
    	
    }
    
    private void setCheckedElements() {
    	// JFace checks the given elements and unchecks all other nodes.
    	this.treeViewer.setCheckedElements(this.listOfElements.toArray());
    }

    /**
     * This method initializes pnlAPIPicker
     * 
     */
    private void createPnlAPIPicker() {
    	GridData gridDataTxtAPIName = new GridData();
    	gridDataTxtAPIName.horizontalAlignment = GridData.FILL;
    	gridDataTxtAPIName.grabExcessHorizontalSpace = true;
    	gridDataTxtAPIName.verticalAlignment = GridData.CENTER;
    	GridLayout gridLayout = new GridLayout();
    	// Three columns: label and text share the first row, and the tree panel spans all three
    	// columns, so it gets a row of its own.
    	gridLayout.numColumns = 3;
    	GridData gridData = new GridData();
    	gridData.horizontalAlignment = GridData.FILL;
    	gridData.grabExcessVerticalSpace = true;
    	gridData.grabExcessHorizontalSpace = true;
    	gridData.verticalAlignment = GridData.FILL;
    	pnlAPIPicker = new Composite(this, SWT.NONE);
    	pnlAPIPicker.setLayoutData(gridData);
    	pnlAPIPicker.setLayout(gridLayout);
    	lblAPIName = new Label(pnlAPIPicker, SWT.NONE);
    	lblAPIName.setText(UieditorPlugin.getResourceString("API Name"));
    	txtAPIName = new Text(pnlAPIPicker, SWT.BORDER);
    	// Disabled, so the key shown here can't be edited.
    	txtAPIName.setEnabled(false);
    	txtAPIName.setLayoutData(gridDataTxtAPIName);
    	// The tree panel is a child of pnlAPIPicker, so it takes part in that panel's three-column
    	// grid.
    	createComposite1();

    }

    /**
     * This method initializes composite
     * 
     */
    private void createComposite() {
    	GridData gridDataComposite = new GridData();
    	// END places the Ok button at the right edge of the panel.
    	gridDataComposite.horizontalAlignment = GridData.END;
    	gridDataComposite.verticalAlignment = GridData.CENTER;
    	composite = new Composite(this, SWT.NONE);
    	composite.setLayout(new RowLayout());
    	composite.setLayoutData(gridDataComposite);
    	btnOK = new Button(composite, SWT.NONE);
    	btnOK.setText("Ok");
    }

    /**
     * This method initializes pnlUILayoutTree	
     *
     */
    private void createComposite1() {
        GridData gridDataPnlUILayoutTree = new GridData();
        gridDataPnlUILayoutTree.horizontalSpan = 3;
        gridDataPnlUILayoutTree.verticalAlignment = GridData.FILL;
        gridDataPnlUILayoutTree.grabExcessHorizontalSpace = true;
        gridDataPnlUILayoutTree.grabExcessVerticalSpace = true;
        gridDataPnlUILayoutTree.horizontalAlignment = GridData.FILL;
        pnlUILayoutTree = new Composite(this.pnlAPIPicker, SWT.NONE);
        pnlUILayoutTree.setLayout(new GridLayout());
        createLayoutTree();
        pnlUILayoutTree.setLayoutData(gridDataPnlUILayoutTree);

    }
    
    private void createLayoutTree() {
        GridData gridDataLayoutTree = new GridData();
        gridDataLayoutTree.horizontalAlignment = GridData.FILL;
        gridDataLayoutTree.grabExcessHorizontalSpace = true;
        gridDataLayoutTree.grabExcessVerticalSpace = true;
        gridDataLayoutTree.verticalAlignment = GridData.FILL;
        // SWT.CHECK is needed for the CheckboxTreeViewer to show a box on each item.
        layoutTree = new Tree(pnlUILayoutTree, SWT.CHECK | SWT.BORDER | SWT.MULTI);
        layoutTree.setLayoutData(gridDataLayoutTree);
        createLayoutTreeViewer();
        try {
            treeViewer.addCheckStateListener(new ICheckStateListener() {
                public void checkStateChanged(CheckStateChangedEvent event) {
                	// A check on a form, simple composite, note or details list records it in
                	// listOfElements and adds the key to the element's API list. A check on a root
                	// container, button or tab composite is reverted at once, so these can never
                	// be bound. Any other element type stays checked but is not recorded.
                	if (event.getChecked()) {
                		if (event.getElement() instanceof YRCForm) {
                			listOfElements.add((YRCForm)event.getElement());
                			((YRCForm)event.getElement()).getListOfAPIs().add(apiName+"."+namespace);
                			
                		}
                		else if (event.getElement() instanceof YRCSimpleComposite) {
                			listOfElements.add((YRCSimpleComposite)event.getElement());
                			((YRCSimpleComposite)event.getElement()).getListOfAPIs().add(apiName+"."+namespace);
                			
                			
                		}
                		else if (event.getElement() instanceof YRCRootContainer) {
                			// Unchecking in code reverts the user's check.
                			treeViewer.setChecked(event.getElement(),false);
                		}
                		else if (event.getElement() instanceof YRCButtonType) {
                			treeViewer.setChecked(event.getElement(),false);
                		}
                		else if (event.getElement() instanceof YRCTabComposite) {                			
                			treeViewer.setChecked(event.getElement(),false);
                		}
                		else if (event.getElement() instanceof YRCNote) {
                			listOfElements.add((YRCNote)event.getElement());
                			((YRCNote)event.getElement()).getListOfAPIs().add(apiName+"."+namespace);
                		}
                		else if (event.getElement() instanceof YRCDetailsList) {
                			listOfElements.add((YRCDetailsList)event.getElement());
                			((YRCDetailsList)event.getElement()).getListOfAPIs().add(apiName+"."+namespace);
                		}
                		
                	}
                	else {
                		// An uncheck removes the element and the key, and also drops any loop
                		// condition the element holds for this key. Root, button and tab elements
                		// need no branch here because they are never recorded.
                		if (event.getElement() instanceof YRCForm) {
                			listOfElements.remove((YRCForm)event.getElement());
                			((YRCForm)event.getElement()).getListOfAPIs().remove(apiName+"."+namespace);
                			((YRCForm)event.getElement()).removeConditionForLoopAPI(apiName+"."+namespace);
                		}
                		else if (event.getElement() instanceof YRCSimpleComposite) {
                			listOfElements.remove((YRCSimpleComposite)event.getElement());
                			((YRCSimpleComposite)event.getElement()).getListOfAPIs().remove(apiName+"."+namespace);
                			((YRCSimpleComposite)event.getElement()).removeConditionForLoopAPI(apiName+"."+namespace);
                			
                		}
                		else if (event.getElement() instanceof YRCNote) {
                			listOfElements.remove((YRCNote)event.getElement());
                			((YRCNote)event.getElement()).getListOfAPIs().remove(apiName+"."+namespace);
                			((YRCNote)event.getElement()).removeConditionForLoopAPI(apiName+"."+namespace);
                			
                			
                		}
                		else if (event.getElement() instanceof YRCDetailsList) {
                			listOfElements.remove((YRCDetailsList)event.getElement());
                			((YRCDetailsList)event.getElement()).getListOfAPIs().remove(apiName+"."+namespace);
                			((YRCDetailsList)event.getElement()).removeConditionForLoopAPI(apiName+"."+namespace);
                			
                		}
                		
                	}
                	
                }

            });
        }
        catch (Exception ex) {
        	ex.printStackTrace();
        }

    }

    
    /**
     * This method initializes treeViewer	
     *
     */
    private void createLayoutTreeViewer() {
        treeViewer = new CheckboxTreeViewer(this.layoutTree);
        // The root given here is replaced again in populateData, which reads the current root from
        // the screen.
        contentProvider = new UILayoutTreeContentProvider(this.screenData.getDetailsScreenData().getRoot());
        
        treeViewer.setContentProvider(contentProvider);
        treeViewer.setLabelProvider(new UILayoutTreeLabelProvider());
        // JFace viewers ask the content provider for elements only after an input is set; the
        // empty string is the input passed along.
        this.treeViewer.setInput("");
        

    }
    
    /**
     * The new helper is built from the current listOfElements, and every existing helper with the
     * same key, ignoring case, is dropped. The new helper is added only when at least one element
     * is checked, so unchecking everything removes the API's association. Because listOfCommands
     * is pruned in place, the remaining-API list reflects every helper, not only this one.
     */
    private void updateListOfHelperObjects(boolean remove) {
        jspApiYRCFormHelper = new JspApiYRCFormHelper(this.apiName+"."+this.namespace,this.listOfElements);
       
        Iterator iter = this.listOfHelperObjects.iterator();
        while (iter.hasNext()) {
        	JspApiYRCFormHelper tempHelper = (JspApiYRCFormHelper) iter.next();
        
        	if (tempHelper.getApiName().equalsIgnoreCase(this.apiName+"."+this.namespace)) {
        				iter.remove();
        	}        

        }
        if (listOfElements != null && listOfElements.size() > 0) {
        	this.listOfHelperObjects.add(jspApiYRCFormHelper);

        }
        // Example: with commands A.n and B.n and a helper "a.n", the screen is given a list
        // holding only B.n.
        this.screenData.setListOfRemainingAPIs(getListOfRemainingAPIs(this.listOfHelperObjects,listOfCommands));        
    }
    

}
