/*
 * Lays out a page with the API command list on the left and the UI layout tree on the right, each
 * in a tree viewer in a SashForm. Right-clicking an API entry offers "Associate this API", which
 * opens JSPApiPickerPanel in a dialog for that service and namespace, then refreshes both trees.
 * populateData and populateScreenData point both content providers at the current screen data and
 * refresh the viewers. The constructor builds the widgets first, then the action, then the context
 * menu, which must find the API viewer already created.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.details.model.YRCRootContainer;
import com.pelmevel.ide.uieditor.details.ui.UILayoutTreeContentProvider;
import com.pelmevel.ide.uieditor.details.ui.UILayoutTreeLabelProvider;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.wizards.JSPAssociatedAPIWizardPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class JSPAssociateAPIs extends Composite {
	
    private Composite composite = null;

    private Composite pnlHeader = null;

    private Label lblAPIList = null;

    private Label lblUILayout = null;

    private SashForm sashForm = null;

    private Tree layoutTree = null;
   
    private TreeViewer treeViewer = null;

    private Composite pnlAPITree = null;

    private Composite pnlLayoutTree = null;

    private SearchListScreen screenData = null;
    
    private UILayoutTreeContentProvider contentProvider;
    
    private Tree apiTree;
    
    private TreeViewer apiTreeViewer = null;
    
    private APITreeContentProvider apiTreeContentProvider;

	private Action addChildAction = null;
	
	private YRCRootContainer root = null;
	
	/**
	 * The command entries from the scratch area, used as the list shown in the API tree.
	 */
	private List listOfCommands = new ArrayList();
    
    public JSPAssociateAPIs(Composite parent, SearchListScreen screenData, int style,JSPAssociatedAPIWizardPage page) {
        super(parent, style);
        this.screenData = screenData;
    	root = new YRCRootContainer(3,3);  
    	// Set before initialize, because createAPITreeViewer hands this list to the API tree's
    	// content provider.
    	this.listOfCommands = this.screenData.getScratchArea().getCommandEntries();
    	root.setName("List Of APIs");
    	this.screenData.setRootName("List of APIs");
        initialize();
        prepareAddChildAction();
        this.hookContextMenuForTree();
        
    }
    
    private void hookContextMenuForTree() {
		// setRemoveAllWhenShown empties the menu before each showing, so the listener rebuilds it
		// every time. The action is offered only when the first selected element is an
		// APIServiceNameHelper; otherwise the menu is empty.
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				IStructuredSelection selection = (IStructuredSelection) apiTreeViewer.getSelection();
				Object obj = selection.getFirstElement();			
				if (obj instanceof APIServiceNameHelper) 
				JSPAssociateAPIs.this.fillYRCRootContainerMenu(manager);								
			}
		});
		Menu menu = menuMgr.createContextMenu(apiTreeViewer.getControl());
		apiTreeViewer.getControl().setMenu(menu);
		
	}    
    
    
    private void prepareAddChildAction() {
		// The cast to APIServiceNameHelper relies on the menu offering this action only when such
		// an element is selected.
		addChildAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) apiTreeViewer.getSelection();
				Object obj = selection.getFirstElement();
				APIServiceNameHelper helper = (APIServiceNameHelper) obj;
				String apiname = helper.getAPIServicename();
				String namespace = helper.getNamespace();
				
				addChild(apiname,namespace);				
				apiTreeViewer.refresh();

			}
		};
		addChildAction.setText("Associate this API");
		addChildAction.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(
						ISharedImages.IMG_OBJS_INFO_TSK));
	}
    
    /**
     * The picker panel is created on the dialog's shell, and the panel disposes that shell on Ok
     * only when it is a Shell. The layout tree is refreshed after open returns, so checks made in
     * the picker show up there.
     */
    protected void addChild(String apiname,String namespace) {
    	Shell sh = YDEUtils.getIDEShell();
    	YDEDialog dialog = new YDEDialog(sh);
    	JSPApiPickerPanel panel = new JSPApiPickerPanel(dialog.getShell(),SWT.NONE,apiname,namespace,screenData);    	
		dialog.open("APIAssociation ", null, panel, 480, 250);
		treeViewer.refresh();
    	
    	
		
	}
    	
    
    private void fillYRCRootContainerMenu(IMenuManager manager) {
    	manager.add(this.addChildAction);		
		
	}    
    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        // FillLayout makes the single child composite fill this panel.
        this.setLayout(new FillLayout());
        this.createComposite();
        this.setSize(new Point(300, 200));

    }

    /**
     * This method initializes composite	
     *
     */
    private void createComposite() {
        composite = new Composite(this, SWT.NONE);
        composite.setLayout(new GridLayout());
        this.createComposite1();
        this.createSashForm();
    }

    /**
     * This method initializes pnlHeader	
     *
     */
    private void createComposite1() {
        GridData gridDataLblUILayout = new GridData();
        gridDataLblUILayout.grabExcessHorizontalSpace = true;
        gridDataLblUILayout.verticalAlignment = GridData.CENTER;
        gridDataLblUILayout.horizontalAlignment = GridData.FILL;
        GridData gridDataLblAPIList = new GridData();
        gridDataLblAPIList.grabExcessHorizontalSpace = true;
        gridDataLblAPIList.verticalAlignment = GridData.CENTER;
        gridDataLblAPIList.horizontalAlignment = GridData.FILL;
        GridData gridDataPnlHeader = new GridData();
        gridDataPnlHeader.grabExcessHorizontalSpace = true;
        gridDataPnlHeader.verticalAlignment = GridData.CENTER;
        gridDataPnlHeader.horizontalAlignment = GridData.FILL;
        GridLayout gridLayout = new GridLayout();
        // Two columns, so each header label sits above one of the two sash panes.
        gridLayout.numColumns = 2;
        pnlHeader = new Composite(composite, SWT.NONE);
        pnlHeader.setLayout(gridLayout);
        pnlHeader.setLayoutData(gridDataPnlHeader);
        lblAPIList = new Label(pnlHeader, SWT.NONE);
        lblAPIList.setText("API List");
        lblAPIList.setLayoutData(gridDataLblAPIList);
        lblUILayout = new Label(pnlHeader, SWT.NONE);
        lblUILayout.setText("UI Layout");
        lblUILayout.setLayoutData(gridDataLblUILayout);
    }

    /**
     * This method initializes sashForm	
     *
     */
    private void createSashForm() {
        GridData gridDataSashForm = new GridData();
        gridDataSashForm.grabExcessHorizontalSpace = true;
        gridDataSashForm.verticalAlignment = GridData.FILL;
        gridDataSashForm.grabExcessVerticalSpace = true;
        gridDataSashForm.horizontalAlignment = GridData.FILL;
        sashForm = new SashForm(composite, SWT.BORDER);
        sashForm.setLayoutData(gridDataSashForm);
        // SashForm orders panes by creation, so the API tree must be created first to sit on the
        // left. Weights of 50 and 50 split the width equally.
        this.createComposite2();
        this.createComposite3();
        sashForm.setWeights(new int[] { 50, 50 });

    }

    /**
     * This method initializes layoutTree	
     *	
     */
    private void createLayoutTree() {
        layoutTree = new Tree(this.pnlLayoutTree, SWT.BORDER);
        this.createLayoutTreeViewer();
    }

    /**
     * This method initializes treeViewer	
     *
     */
    private void createLayoutTreeViewer() {
        treeViewer = new TreeViewer(this.layoutTree);                                  
        contentProvider = new UILayoutTreeContentProvider(this.screenData.getDetailsScreenData().getRoot());
        contentProvider.setThroughJSPAssociatedPanel(true);
        treeViewer.setContentProvider(contentProvider);
        treeViewer.setLabelProvider(new UILayoutTreeLabelProvider());
        this.treeViewer.setInput("");
        

    }

	/**
	 * The command list is set only when it is non-null; otherwise the provider keeps the list it
	 * was built with. Both viewers are refreshed so they show the current data.
	 */
	public void populateData() {
		contentProvider.setRootContainer(this.screenData.getDetailsScreenData().getRoot());
		
		if (this.listOfCommands != null) {
			this.apiTreeContentProvider.setApiCommandsList(listOfCommands);
		}
		apiTreeViewer.refresh();
		treeViewer.refresh();
		
	}
	
    /**
     * Unlike populateData, this first swaps in new screen data and reloads the command entries
     * from it, then resets both providers and refreshes both trees.
     */
    public void populateScreenData(SearchListScreen screenData) {
    	this.screenData = screenData;
    	this.listOfCommands = screenData.getScratchArea().getCommandEntries();
		contentProvider.setRootContainer(this.screenData.getDetailsScreenData().getRoot());
		
		if (this.listOfCommands != null) {
			this.apiTreeContentProvider.setApiCommandsList(listOfCommands);
		}
		apiTreeViewer.refresh();
		treeViewer.refresh();

    }

	public void performFinish() {
	
	}	
    
    private void createComposite2() {
    	pnlAPITree = new Composite(sashForm, SWT.NONE);
    	pnlAPITree.setLayout(new FillLayout());
    	this.createAPITree();
    }
    
    private void createAPITree() {
        apiTree = new Tree(this.pnlAPITree, SWT.BORDER);
        this.createAPITreeViewer();
    }    
    
    /**
     * This method initializes apiTreeViewer	
     *
     */
    private void createAPITreeViewer() {
        apiTreeViewer = new TreeViewer(this.apiTree);
                                  
        // The provider receives listOfCommands here; populateData and populateScreenData can
        // replace it later through setApiCommandsList.
        apiTreeContentProvider = new APITreeContentProvider(this.listOfCommands);
        apiTreeViewer.setContentProvider(apiTreeContentProvider);
        apiTreeViewer.setLabelProvider(new APITreeLabelProvider());
        this.apiTreeViewer.setInput("");

    }
    
    private void createComposite3() {
    	pnlLayoutTree = new Composite(sashForm, SWT.NONE);
    	pnlLayoutTree.setLayout(new FillLayout());
    	this.createLayoutTree();
    }
}
