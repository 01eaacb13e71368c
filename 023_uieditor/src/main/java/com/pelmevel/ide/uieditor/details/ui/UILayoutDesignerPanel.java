/*
 * Edits the layout of a details screen: a tree of YRC composites fills the left pane, a board of
 * cell labels can fill the right pane, a navigation panel sits above, and an API-list checkbox
 * sits below. A context menu offers actions chosen by the type of the selected tree node. Each
 * action opens a YDEDialog with a configuration panel and, when OK is clicked, writes the panel's
 * values back into the model and refreshes the tree. The DetailsScreen is shared state: it maps
 * each child composite to its own SearchListScreen, keeps the ordered map of navigable child
 * names, and records the current composite. Selecting a node, by double-click or while
 * repopulating, makes it the current root and notifies the hosting wizard page and navigation
 * panel.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.DetailsScreen;
import com.pelmevel.ide.uieditor.details.model.IChildComponent;
import com.pelmevel.ide.uieditor.details.model.YRCButtonType;
import com.pelmevel.ide.uieditor.details.model.YRCComposite;
import com.pelmevel.ide.uieditor.details.model.YRCDetailsList;
import com.pelmevel.ide.uieditor.details.model.YRCForm;
import com.pelmevel.ide.uieditor.details.model.YRCNote;
import com.pelmevel.ide.uieditor.details.model.YRCRootContainer;
import com.pelmevel.ide.uieditor.details.model.YRCSimpleComposite;
import com.pelmevel.ide.uieditor.details.model.YRCSpecialPanel;
import com.pelmevel.ide.uieditor.details.model.YRCTabComposite;
import com.pelmevel.ide.uieditor.details.wizards.NoteConfigurationWizardPage;
import com.pelmevel.ide.uieditor.details.wizards.UILayoutDesignerWizardPage;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.ui.ConfigureLayoutForJSPAnchorPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.ConfigureLayoutForJSPPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.JspfFileModificationPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.NavigationPanel;
import com.pelmevel.ide.uieditor.searchlist.wizards.ButtonConfigurationWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.ConfigureValuesForComboInputWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDEWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.InputNamespaceComboWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.ListScreenWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchFieldsWizardPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;

/**
 * Root widget of the designer. It holds one grid composite whose rows are the navigation panel,
 * the sash with tree and board, and the checkbox, in that order.
 */
public class UILayoutDesignerPanel extends Composite {

	/**
	 * Model being edited. It holds the root container, the map from each composite to its
	 * SearchListScreen, the map of navigable child names, and the current root.
	 */
	private DetailsScreen detailsScreenData = null;

	/**
	 * Hosting wizard page. It receives updateStatus(null) calls, supplies getNextPage() during
	 * repopulation, and is passed to AddChildPanel and NavigationPanel.
	 */
	private UILayoutDesignerWizardPage page = null;

	private Composite composite = null;

	/**
	 * Splits the tree pane (composite1) from the board pane (composite2) at weights 30 and 70.
	 */
	private SashForm sashForm = null;

	private Composite composite1 = null;

	private Composite composite2 = null;

	private Composite composite3 = null;

	private Tree layoutTree = null;

	private TreeViewer treeViewer = null;

	/**
	 * The same object as detailsScreenData.getRoot() once the constructor has run. The tree
	 * content provider is built on it.
	 */
	private YRCRootContainer rootContainer = null;

	private Action addChildAction = null;

	private Action configureLayoutAction = null;

	private Action deleteUIFieldAction = null;

	private Action modifyTypeAction = null;

	/**
	 * Board of cell labels. It is disposed and rebuilt on every createConfigureComposite call and
	 * lives inside composite2.
	 */
	private Composite configureComposite = null;

	/**
	 * Screen data of the enclosing screen. Its product type selects the JSP behaviour, and each
	 * new child gets a SearchListScreen copied from it.
	 */
	private SearchListScreen screenData = null;
	private NavigationPanel pnlNvg;

	// Private variables to hold the names of the composites for step
	private LinkedHashMap htblChild = new LinkedHashMap();

	private Composite pnlNavigate = null;

	/**
	 * Public checkbox whose state is mirrored into screenData on every toggle.
	 */
	public Button chkAPIconfigure;
	/**
	 * Rewritten on every addChild call from screenData's template type. Its first three characters
	 * pick the dialog size.
	 */
	private String templateName;
	private Action changeGroupAction;
	/**
	 * Kept as a field so populateDataForChildComposites can walk the same children the tree shows.
	 */
	private UILayoutTreeContentProvider layoutTreeContentProvider;
	private Action conditionalAction;
	private Action configureJspfAction;

	/**
	 * initialize() must run before hookContextMenuForTree() and addDoubleClickListener(), because
	 * both attach to treeViewer, which initialize() creates. The root must exist before
	 * initialize(), because the content provider is built on rootContainer.
	 */
	public UILayoutDesignerPanel(Composite parent, int style,
			DetailsScreen detailsScreenData, UILayoutDesignerWizardPage page,
			SearchListScreen screenData) {
		super(parent, style);
		this.detailsScreenData = detailsScreenData;
		this.screenData = screenData;
		this.page = page;
		// A screen without a root gets a 3x3 container named "Root". It is stored back into the
		// model, so a later panel on the same DetailsScreen reuses it.
		if (detailsScreenData.getRoot() == null) {
			rootContainer = new YRCRootContainer(3, 3);
			rootContainer.setName("Root");
			detailsScreenData.setRoot(rootContainer);
		} else {
			rootContainer = detailsScreenData.getRoot();
		}
		initialize();
		makeActions();
		hookContextMenuForTree();
		addDoubleClickListener();
	}

	private void addDoubleClickListener() {
		// Double-clicking a node runs it through selectComposite, the same path
		// populateDataForChildComposites uses for each child.
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection) treeViewer
						.getSelection();
				YRCComposite composite = (YRCComposite) selection
						.getFirstElement();
				selectComposite(composite);
			}

		});

	}

	/**
	 * Only the map's keys are used, in LinkedHashMap insertion order; the values are ignored. For
	 * example, {Form1=false, Note1=false} loads ["Form1", "Note1"]. layout(true, true) re-lays all
	 * descendants so the reloaded navigation panel gets room.
	 */
	public void createNavigation(LinkedHashMap htblInput) {
		ArrayList arrNavigations = new ArrayList();
		// Retrieving the names of composites
		Set setInput = htblInput.keySet();
		for (Iterator itInput = setInput.iterator(); itInput.hasNext();) {
			arrNavigations.add(itInput.next());
		}

		pnlNvg.loadNavigations(arrNavigations);
		layout(true, true);
	}

	/**
	 * Rebuilds the board for the container with one grid column per container column.
	 * makeColumnsEqualWidth is set after setLayout but on the same GridLayout object, so it still
	 * applies to the next layout pass.
	 */
	protected void createConfigureComposite(YRCRootContainer container) {
		if (configureComposite != null) {
			configureComposite.dispose();
		}
		configureComposite = new Composite(composite2, SWT.BORDER);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = container.getNumColumns();
		configureComposite.setLayout(gridLayout);
		gridLayout.makeColumnsEqualWidth = true;
		createLayoutBoard(container);
		composite2.layout();

	}

	/**
	 * The cell count is rows times columns. For example, 3x3 gives 9, which is odd, so the flat
	 * loop runs. 2x3 gives 6, which is even, so the row/column loop runs.
	 */
	private void createLayoutBoard(final YRCRootContainer container) {
		int totalNumberOfLabels = container.getNumRows()
				* container.getNumColumns();
		boolean isEven = totalNumberOfLabels % 2 == 0;
		if (isEven)
			createLabelsForEvenNumber(container, totalNumberOfLabels);
		else
			createLabelsForOddNumber(container, totalNumberOfLabels);
	}

	/**
	 * An odd total means both dimensions are odd. With an odd column count, the parity of the flat
	 * index equals the parity of row plus column, so i % 2 still gives a checkerboard. With 3
	 * columns, row 1 starts at index 3, which is not blue, while index 0 is blue.
	 */
	private void createLabelsForOddNumber(final YRCRootContainer container,
			int totalNumberOfLabels) {
		for (int i = 0; i < totalNumberOfLabels; i++) {
			final Label label = new Label(configureComposite, SWT.NONE);
			GridData gridData = new GridData();
			gridData.grabExcessHorizontalSpace = true;
			gridData.grabExcessVerticalSpace = true;
			gridData.horizontalAlignment = GridData.FILL;
			gridData.verticalAlignment = GridData.FILL;
			label.setLayoutData(gridData);
			// The "number" key stores the flat cell index, which modifyConfigureComposite reads
			// back to find the child.
			label.setData("number", new Integer(i));
			if (i % 2 == 0)
				label.setBackground(new Color(Display.getCurrent(), 0, 0, 255));
			label.addMouseListener(new MouseAdapter() {
				public void mouseDoubleClick(MouseEvent e) {
					modifyConfigureComposite(label, container);
				}
			});
			label.setFont(new Font(Display.getCurrent(), "Arial", 12, SWT.BOLD));
			// Cells beyond the number of children stay without text.
			if (i < container.getChildren().size()) {
				label.setText(((YRCComposite) container.getChildren().get(i))
						.getName());
			}
		}
	}

	/**
	 * Only a cell that maps to an existing child opens the dialog; double-clicking a blank cell
	 * does nothing. The ConfigureColumnSpanPanel is given the container's column count and the
	 * child's current span. On OK the span is stored in the model and in the label's GridData, and
	 * the relayout lets the label stretch over that many cells.
	 */
	protected void modifyConfigureComposite(final Label label,
			YRCRootContainer container) {
		Shell sh = YDEUtils.getIDEShell();
		YDEDialog dialog = new YDEDialog(sh);
		int labelIndex = ((Integer) label.getData("number")).intValue();
		List childrenList = container.getChildren();
		if (labelIndex < childrenList.size()) {
			YRCComposite composite = (YRCComposite) childrenList
					.get(labelIndex);
			int columnSpan = composite.getColumnSpan();
			ConfigureColumnSpanPanel panel = new ConfigureColumnSpanPanel(
					dialog.getShell(), SWT.NULL, container.getNumColumns(),
					columnSpan);
			dialog.open(UieditorPlugin
					.getResourceString("EnterColumnSpan"), null,
					panel, 400, 150);
			if (panel.isOkClicked()) {
				composite.setColumnSpan(panel.getColumnSpan());
				((GridData) label.getLayoutData()).horizontalSpan = panel
						.getColumnSpan();
				configureComposite.layout();

			}
		}
	}

	/**
	 * Row-major index: absIdx = i * columns + j, so in a 2x3 board row 1, column 2 is cell 5. (i +
	 * j) % 2 gives a checkerboard even when the column count is even, where the flat-index parity
	 * would give stripes.
	 */
	private void createLabelsForEvenNumber(final YRCRootContainer container,
			int totalNumberOfLabels) {
		for (int i = 0; i < container.getNumRows(); i++) {
			for (int j = 0; j < container.getNumColumns(); j++) {
				final Label label = new Label(configureComposite, SWT.NONE);
				GridData gridData = new GridData();
				gridData.grabExcessHorizontalSpace = true;
				gridData.grabExcessVerticalSpace = true;
				gridData.horizontalAlignment = GridData.FILL;
				gridData.verticalAlignment = GridData.FILL;
				label.setLayoutData(gridData);
				int absIdx = i * container.getNumColumns() + j;
				label.setData("number", new Integer(absIdx));
				if ((i + j) % 2 == 0)
					label.setBackground(new Color(Display.getCurrent(), 0, 0,
							255));
				if (absIdx < container.getChildren().size()) {
					label.setText(((YRCComposite) container.getChildren().get(
							absIdx)).getName());
				}
				label.addMouseListener(new MouseAdapter() {
					public void mouseDoubleClick(MouseEvent e) {
						modifyConfigureComposite(label, container);
					}
				});
				label.setFont(new Font(Display.getCurrent(), "Arial", 12,
						SWT.BOLD));
			}
		}

	}

	/**
	 * With setRemoveAllWhenShown(true), the menu is emptied and rebuilt from the current selection
	 * every time it opens. The instanceof chain stops at the first match, so an object matching
	 * several tests gets only the first menu.
	 */
	private void hookContextMenuForTree() {
		// Right-click need context menu
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);

		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				IStructuredSelection selection = (IStructuredSelection) treeViewer
						.getSelection();
				Object obj = selection.getFirstElement();
				if (obj instanceof YRCButtonType) {
					fillYRCButtonTypeMenu(manager);
				} else if (obj instanceof YRCSpecialPanel) {
					fillYRCSpecialPanelMenu(manager);
				} else if (obj instanceof YRCDetailsList) {
					fillYRCDetailsListMenu(manager);
				} else if (obj instanceof YRCNote)
					fillYRCNoteMenu(manager);
				else if (obj instanceof YRCForm)
					fillYRCFormMenu(manager);
				else if (obj instanceof YRCTabComposite)
					fillYRCTabCompositeMenu(manager);
				else if (obj instanceof YRCSimpleComposite)
					fillYRCSimpleCompositeMenu(manager);
				else if (obj instanceof YRCRootContainer)
					fillYRCRootContainerMenu(manager);
				// For JSP products, any non-root node whose parent is a simple composite also gets
				// the conditional action. The null check on obj keeps an empty selection out of
				// the getParent() calls.
				if ("JSP".equalsIgnoreCase(screenData.getRootScreenData()
						.getProductType())) {
					if (!(obj instanceof YRCRootContainer)
							&& (IChildComponent) obj != null
							&& ((IChildComponent) obj).getParent() != null
							&& ((IChildComponent) obj).getParent() instanceof YRCSimpleComposite) {

						fillAnchorAsParentMenu(manager);
					}

				}
			}
		});

		// The menu is attached to the tree's own control, so it opens only on right-clicks in the
		// tree.
		Menu menu = menuMgr.createContextMenu(treeViewer.getControl());
		treeViewer.getControl().setMenu(menu);

	}

	/**
	 * Used only for children of simple composites in JSP products.
	 */
	protected void fillAnchorAsParentMenu(IMenuManager manager) {
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		manager.add(conditionalAction);

	}

	protected void fillYRCSpecialPanelMenu(IMenuManager manager) {
		manager.add(configureLayoutAction);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		manager.add(deleteUIFieldAction);
	}

	/**
	 * Buttons, notes, details lists and forms share the modify, configure and delete group;
	 * special panels get only configure and delete.
	 */
	protected void fillYRCButtonTypeMenu(IMenuManager manager) {
		manager.add(modifyTypeAction);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		manager.add(configureLayoutAction);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		manager.add(deleteUIFieldAction);

	}

	protected void fillYRCNoteMenu(IMenuManager manager) {
		manager.add(modifyTypeAction);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		manager.add(configureLayoutAction);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		manager.add(deleteUIFieldAction);
	}

	private void fillYRCDetailsListMenu(IMenuManager manager) {
		manager.add(modifyTypeAction);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

		manager.add(configureLayoutAction);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		manager.add(deleteUIFieldAction);
	}

	/**
	 * Forms alone get the change-to-group action, after the shared group.
	 */
	private void fillYRCFormMenu(IMenuManager manager) {
		manager.add(modifyTypeAction);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

		manager.add(configureLayoutAction);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		manager.add(deleteUIFieldAction);

		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		manager.add(changeGroupAction);
	}

	/**
	 * Containers (tab, simple, root) get add-child first; the root gets no delete entry.
	 */
	private void fillYRCTabCompositeMenu(IMenuManager manager) {
		manager.add(addChildAction);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

		manager.add(configureLayoutAction);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		manager.add(deleteUIFieldAction);
	}

	private void fillYRCSimpleCompositeMenu(IMenuManager manager) {
		manager.add(addChildAction);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

		manager.add(configureLayoutAction);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		manager.add(deleteUIFieldAction);
		// The JSPF action appears only for simple composites in JSP products.
		if ("JSP".equalsIgnoreCase(screenData.getRootScreenData()
				.getProductType())) {

			manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
			manager.add(configureJspfAction);

		}
	}

	private void fillYRCRootContainerMenu(IMenuManager manager) {
		manager.add(addChildAction);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		manager.add(configureLayoutAction);
	}

	/**
	 * Each action is built once. Every menu fill adds these same instances, and each run() reads
	 * the tree selection at the moment it fires.
	 */
	private void makeActions() {
		prepareAddChildAction();
		prepareConfigureLayoutAction();
		prepareDeleteUIFieldAction();
		prepareModifyTypeAction();
		prepareChangeGroupAction();
		prepareConditionalAction();
		prepareConfigureJspfAction();
	}

	private void prepareConfigureJspfAction() {
		configureJspfAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) treeViewer
						.getSelection();
				Object obj = selection.getFirstElement();
				// The type check repeats the menu's rule, so the action does nothing on any other
				// node.
				if (obj instanceof YRCSimpleComposite)
					configureJspf((YRCSimpleComposite) obj);
			}
		};
		configureJspfAction.setText(UieditorPlugin
				.getResourceString("configureJspf"));

		configureJspfAction.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
	}

	/**
	 * Opens a JspfFileModificationPanel on the JSPF file of the composite's own screen data.
	 * Nothing is read back from the panel here after the dialog closes.
	 */
	protected void configureJspf(YRCSimpleComposite obj) {
		Shell sh = YDEUtils.getIDEShell();
		YDEDialog dialog = new YDEDialog(sh);
		JspfFileModificationPanel modificationpanle = new JspfFileModificationPanel(
				dialog.getShell(), SWT.NONE, obj.getChildScreenData()
						.getJspffile());
		dialog.open(UieditorPlugin
				.getResourceString("modificationpanle")
				, UieditorPlugin
						.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID,
								"/icons/binding.gif").createImage(true),
				modificationpanle, 600, 400);

	}

	private void prepareConditionalAction() {
		conditionalAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) treeViewer
						.getSelection();
				Object obj = selection.getFirstElement();
				// The parent is re-checked when the action runs, matching the rule used to show
				// it.
				if (((IChildComponent) obj).getParent() instanceof YRCSimpleComposite)
					getConditionToPopulate((IChildComponent) obj);

			}
		};
		conditionalAction.setText(UieditorPlugin
				.getResourceString("ifConditional"));

		conditionalAction.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
	}

	/**
	 * The component itself is handed to ConditionalCompositeDisplay; no value is read back here
	 * after the dialog closes.
	 */
	protected void getConditionToPopulate(IChildComponent component) {
		Shell sh = YDEUtils.getIDEShell();
		YDEDialog dialog = new YDEDialog(sh);
		ConditionalCompositeDisplay conditionalcomposite = new ConditionalCompositeDisplay(
				dialog.getShell(), SWT.NONE, component);
		dialog.open(UieditorPlugin.getResourceString("conditionalcomposite"),
				UieditorPlugin
				.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID,
						"/icons/binding.gif").createImage(true),
				conditionalcomposite, 400, 200);

	}

	private void prepareChangeGroupAction() {
		changeGroupAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) treeViewer
						.getSelection();
				Object obj = selection.getFirstElement();
				// Only forms are handled; on any other selection the action does nothing.
				if (obj instanceof YRCForm) {
					changeToGroup((YRCForm) obj);
					treeViewer.refresh();
				}
			}
		};
		changeGroupAction.setText(UieditorPlugin
				.getResourceString("ChangeToGroup"));

		changeGroupAction.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(
						ISharedImages.IMG_OBJS_INFO_TSK));

	}

	/**
	 * On OK the group flag is copied first, and the form's own isGroup() then decides the bundle
	 * fields. A grouped form takes the panel's bundle name and value; an ungrouped one has both
	 * set to empty strings.
	 */
	protected void changeToGroup(YRCForm form) {
		Shell sh = YDEUtils.getIDEShell();
		YDEDialog dialog = new YDEDialog(sh);
		ChangeGroupPanel panel = new ChangeGroupPanel(dialog.getShell(),
				SWT.NULL, form);
		dialog.open(UieditorPlugin.getResourceString("ChangeToGroup"), null,
				panel, 400, 180);
		if (panel.isOkClicked()) {
			form.setGroup(panel.isGroup());
			if (form.isGroup()) {
				form.setBundleKey(panel.getBundleName());
				form.setBundleValue(panel.getBundleValue());
			} else {
				form.setBundleKey("");
				form.setBundleValue("");
			}
			treeViewer.refresh();

		}

	}

	private void prepareAddChildAction() {
		addChildAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) treeViewer
						.getSelection();
				Object obj = selection.getFirstElement();
				// Only a YRCRootContainer selection, or an instance of a subclass, is handled
				// here; for any other node the action does nothing.
				if (obj instanceof YRCRootContainer) {
					addChild((YRCRootContainer) obj);
					treeViewer.refresh();
				}
			}
		};
		addChildAction.setText(UieditorPlugin
				.getResourceString("AddChild"));

		addChildAction.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
	}

	/**
	 * The dialog size follows the template's first three characters, case-insensitive: "RCP" opens
	 * 950x350 and "JSP" opens 500x300. For any other prefix, or a void template name, no dialog is
	 * opened.
	 */
	protected void addChild(YRCRootContainer container) {
		Shell sh = YDEUtils.getIDEShell();
		YDEDialog dialog = new YDEDialog(sh);

		AddChildPanel panel = new AddChildPanel(dialog.getShell(),
				screenData, SWT.NULL, page);

		templateName = screenData.getTemplateType();

		if (!YDEUtils.isVoid(templateName)) {
			if (templateName.substring(0, 3).equalsIgnoreCase("RCP")) {
				dialog.open(UieditorPlugin.getResourceString("AddChild"),
						null, panel, 950, 350);
			} else if (templateName.substring(0, 3).equalsIgnoreCase("JSP")) {
				dialog.open(UieditorPlugin.getResourceString("AddChild"),
						null, panel, 500, 300);
			}
		}

		// Type codes map to model classes as in the comment below. Type 8 also passes the special
		// panel type as the class name and stores it as the panel type.
		if (panel.isOkClicked()) {
			String name = panel.getChildName();
			int type = panel.getType();
			YRCComposite child = null;
			// Composite type codes: 2 simple, 3 tab, 4 form, 5 details list,
			// 6 note, 7 button, 8 special panel
			if (type == 2) {
				child = new YRCSimpleComposite(container);
			} else if (type == 3) {
				child = new YRCTabComposite(container);
			} else if (type == 4) {
				child = new YRCForm(container);
			} else if (type == 5) {
				child = new YRCDetailsList(container);
			} else if (type == 6) {
				child = new YRCNote(container);
			} else if (type == 7) {
				child = new YRCButtonType(container);
			} else if (type == 8) {
				String panelClassName = panel.getSpecialPanelType();
				child = new YRCSpecialPanel(container, panelClassName);
				((YRCSpecialPanel) child).setPanelType(panel
						.getSpecialPanelType());
			}

			// The new child is appended after its siblings, so it shows last under its container.
			child.setName(name);
			child.setType(type);
			container.getChildren().add(child);
			// This local shadows the field. Each child gets its own SearchListScreen, built from
			// the enclosing screen's data and registered both in the details-screen map and on the
			// child.
			SearchListScreen screenData = new SearchListScreen(this.screenData);
			detailsScreenData.getDetailsScreenMap().put(child, screenData);
			child.setChildScreenData(screenData);
			// For NavigationPanel
			if (type == 4
					|| type == 5
					|| type == 6
					|| type == 7) {
				htblChild.put(child.getName(), "false");
				detailsScreenData.setRootChildrenMap(htblChild);
				createNavigation(htblChild);

			}
		}
	}

	private void prepareConfigureLayoutAction() {
		configureLayoutAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) treeViewer
						.getSelection();
				YRCComposite comp = (YRCComposite) selection.getFirstElement();

				// A product type starting with "jsp", in any case, takes the JSP dialogs; any
				// other product type takes the rows-and-columns dialog.
				if (screenData.getProductType().toLowerCase().startsWith("jsp")) {
					configureLayoutForJSP(comp);

				} else
					configureLayout(comp);
			}
		};
		configureLayoutAction.setText(UieditorPlugin
				.getResourceString("ConfigureLayout"));

		configureLayoutAction.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
	}

	/**
	 * Simple composites (type 2) get the anchor panel, which edits the JSP column and row counts,
	 * column widths and the equal-columns flag in a 400x550 dialog. Other composites get the span
	 * panel. Forms get a 400x600 dialog with the flag set to true, and all others get 400x250 with
	 * it set to false. On OK every edited value is written back and the tree is refreshed.
	 */
	protected void configureLayoutForJSP(YRCComposite comp) {
		// Type 2 is a simple composite
		if (comp.getType() == 2) {

			Shell sh = YDEUtils.getIDEShell();
			YDEDialog dialog = new YDEDialog(sh);
			ConfigureLayoutForJSPAnchorPanel panel = new ConfigureLayoutForJSPAnchorPanel(
					dialog.getShell(), SWT.NULL, comp.getNumColumnsForJSP(),
					comp.getNumRowsForJSP(), true, comp.getColumnWidthList(),
					comp.isAllColumnsEqual());
			dialog.open(UieditorPlugin
					.getResourceString("ConfigureLayout"), null,
					panel, 400, 550);
			if (panel.isOkClicked()) {
				comp.setNumColumnsForJSP(panel.getNumColumnsForJSP());
				comp.setNumRowsForJSP(panel.getNumRowsForJSP());

				comp.setColumnWidthList(panel.getTableColumWidthList());

				comp.setAllColumnsEqual(panel.isAllColumnsEqual());
				treeViewer.refresh();
			}
		} else {
			Shell sh = YDEUtils.getIDEShell();
			YDEDialog dialog = new YDEDialog(sh);
			ConfigureLayoutForJSPPanel panel;
			if (comp instanceof YRCForm) {
				panel = new ConfigureLayoutForJSPPanel(dialog.getShell(),
						SWT.NULL, comp.getColumnSpanForJSP(), comp
								.getRowSpanForJSP(),comp.getWidth(),
								comp.getHeight(),comp.getNumColumnsForJSP(),true, comp.getColumnWidthList(),
						comp.isAllColumnsEqual());
				dialog.open(UieditorPlugin
						.getResourceString("ConfigureLayout"),
						null, panel, 400, 600);
			} else {
				panel = new ConfigureLayoutForJSPPanel(dialog.getShell(),
						SWT.NULL, comp.getColumnSpanForJSP(), comp
								.getRowSpanForJSP(),comp.getWidth(),
								comp.getHeight(),comp.getNumColumnsForJSP(),false, comp.getColumnWidthList(),
						comp.isAllColumnsEqual());
				dialog.open(UieditorPlugin
						.getResourceString("ConfigureLayout"),
						null, panel, 400, 250);
			}

			if (panel.isOkClicked()) {
				comp.setColumnSpanForJSP(panel.getColumnSpanForJSP());
				comp.setRowSpanForJSP(panel.getRowSpanForJSP());
				comp.setHeight(panel.getHeight());
				comp.setWidth(panel.getWidth());
				comp.setNumColumnsForJSP(panel.getNumColumnsForJSP());
				comp.setColumnWidthList(panel.getTableColumnWidthList());
				comp.setAllColumnsEqual(panel.isAllColumnsEqual());
				treeViewer.refresh();
			}
		}
	}

	/**
	 * Non-JSP path: only the row and column counts are edited and stored.
	 */
	protected void configureLayout(YRCComposite comp) {
		Shell sh = YDEUtils.getIDEShell();
		YDEDialog dialog = new YDEDialog(sh);
		ConfigureLayoutPanel panel = new ConfigureLayoutPanel(
				dialog.getShell(), SWT.NULL, comp.getNumRows(), comp
						.getNumColumns());
		dialog.open(UieditorPlugin.getResourceString("ConfigureLayout"), null,
				panel, 400, 180);
		if (panel.isOkClicked()) {
			comp.setNumRows(panel.getNumRows());
			comp.setNumColumns(panel.getNumColumns());
			treeViewer.refresh();
		}
	}

	/**
	 * The order is: remove from the model, refresh the tree, then drop the name from the
	 * navigation map, push the map to the model and reload the panel. Removing a name that was
	 * never a navigation entry, such as a simple composite's, leaves the map unchanged.
	 */
	private void prepareDeleteUIFieldAction() {
		deleteUIFieldAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) treeViewer
						.getSelection();
				Object obj = selection.getFirstElement();
				deleteUIField((YRCComposite) obj);
				treeViewer.refresh();
				htblChild.remove((((YRCComposite) obj).getName()));
				detailsScreenData.setRootChildrenMap(htblChild);

				createNavigation(htblChild);

			}
		};
		deleteUIFieldAction.setText(UieditorPlugin
				.getResourceString("DeleteUIField"));

		deleteUIFieldAction.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
	}

	/**
	 * The composite is detached from its parent's child list and its screen-data entry is dropped
	 * from the details-screen map.
	 */
	private void deleteUIField(YRCComposite composite) {
		((IChildComponent) composite).getParent().getChildren().remove(
				composite);
		detailsScreenData.getDetailsScreenMap().remove(composite);
	}

	private void prepareModifyTypeAction() {
		modifyTypeAction = new Action() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) treeViewer
						.getSelection();
				YRCComposite comp = (YRCComposite) selection.getFirstElement();
				modifyComposite(comp);
			}
		};
		modifyTypeAction.setText(UieditorPlugin
				.getResourceString("ModifyType"));

		modifyTypeAction.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));

	}

	/**
	 * Nothing changes if the chosen type equals the current one. Otherwise a new composite is
	 * built from the old one, given the same parent and put at the old index. For example,
	 * replacing C in [A, B, C, D] puts the new one at index 2, so the tree order is kept.
	 */
	protected void modifyComposite(YRCComposite comp) {
		Shell sh = YDEUtils.getIDEShell();
		YDEDialog dialog = new YDEDialog(sh);
		ModifyType panel = new ModifyType(dialog.getShell(), SWT.NULL, comp
				.getType());
		dialog.open(UieditorPlugin.getResourceString("ModifyType"), null,
				panel, 400, 150);
		if (panel.isOkClicked()) {
			int type = panel.getType();
			if (comp.getType() != type) {
				YRCComposite newcomp = modifyCompositeType(comp, type);
				((IChildComponent) newcomp).setParent(((IChildComponent) comp)
						.getParent());
				// The index is read before the removal, because indexOf would return -1
				// afterwards.
				int indexOfOldComponent = ((IChildComponent) comp).getParent()
						.getChildren().indexOf(comp);

				((IChildComponent) comp).getParent().getChildren()
						.remove(comp);
				((IChildComponent) newcomp).getParent().getChildren().add(
						indexOfOldComponent, newcomp);
				// The old entry is fetched before its key is removed. The new composite is keyed
				// to a SearchListScreen copied from it, so its configured data carries over to the
				// new type.
				SearchListScreen oldScreenData = (SearchListScreen) detailsScreenData
						.getDetailsScreenMap().get(comp);
				detailsScreenData.getDetailsScreenMap().remove(comp);
				SearchListScreen screenData = new SearchListScreen(
						oldScreenData);
				detailsScreenData.getDetailsScreenMap().put(newcomp,
						screenData);
				treeViewer.refresh();
			}
		}
	}

	/**
	 * Creates a copy of the composite as the given type; only form (4),
	 * details list (5), note (6) and button (7) are supported, other types
	 * give null.
	 */
	private YRCComposite modifyCompositeType(YRCComposite comp, int type) {
		YRCComposite boundcomposite = null;
		switch (type) {
		case 4:
			// Each case hands the existing composite to the new class's constructor.
			YRCForm form = new YRCForm(comp);
			boundcomposite = form;
			break;

		case 5:
			YRCDetailsList list = new YRCDetailsList(comp);
			boundcomposite = list;
			break;

		case 6:
			YRCNote note = new YRCNote(comp);
			boundcomposite = note;
			break;

		case 7:
			YRCButtonType buttonType = new YRCButtonType(comp);
			boundcomposite = buttonType;
			break;

		default:
			break;
		}
		return boundcomposite;
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// FillLayout makes the single inner composite fill this panel. 344x260 is the initial
		// size.
		this.setLayout(new FillLayout());
		createComposite();
		this.setSize(new Point(344, 260));
	}

	/**
	 * This method initializes composite
	 * 
	 */
	private void createComposite() {
		// The one-column GridLayout stacks children in creation order, so the navigation panel
		// goes on top, the sash in the middle and the checkbox at the bottom.
		composite = new Composite(this, SWT.NONE);
		composite.setLayout(new GridLayout());
		// For NavigationPanel
		createPnlNavigate();
		createSashForm();

		chkAPIconfigure = new Button(composite, SWT.CHECK);
		chkAPIconfigure.setText("ConfigureAPILIST");
		chkAPIconfigure.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// The checkbox state is stored on every toggle. Only checking it clears the page
				// status; unchecking leaves the status as it was.
				screenData.setChkAPICofigure(chkAPIconfigure.getSelection());
				if (screenData.isChkAPICofigure()) {
					page.updateStatus(null);

				}
			}
		});
	}

	/**
	 * This method initializes sashForm
	 * 
	 */
	private void createSashForm() {
		// Only the sash grabs extra space in both directions, so it takes what the navigation
		// panel and checkbox leave over.
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		sashForm = new SashForm(composite, SWT.NONE);
		createComposite1();
		createComposite2();
		sashForm.setLayoutData(gridData);
		// The weights are set after both panes exist, because SashForm requires one weight per
		// child control.
		sashForm.setWeights(new int[] { 30, 70 });
	}

	/**
	 * This method initializes composite1
	 * 
	 */
	private void createComposite1() {
		// composite1 holds composite3, which holds the tree. Each level uses FillLayout, so the
		// tree fills the left pane.
		composite1 = new Composite(sashForm, SWT.NONE);
		composite1.setLayout(new FillLayout());
		createComposite3();
	}

	/**
	 * This method initializes composite2
	 * 
	 */
	private void createComposite2() {
		// Left empty until createConfigureComposite places a board in it.
		composite2 = new Composite(sashForm, SWT.NONE);
		composite2.setLayout(new FillLayout());

	}

	/**
	 * This method initializes composite3
	 * 
	 */
	private void createComposite3() {
		composite3 = new Composite(composite1, SWT.NONE);
		composite3.setLayout(new FillLayout());
		createLayoutTree();
	}

	/**
	 * This method initializes layoutTree
	 * 
	 */
	private void createLayoutTree() {
		layoutTree = new Tree(composite3, SWT.BORDER);
		createLayoutTreeViewer();
	}

	/**
	 * This method initializes treeViewer
	 * 
	 */
	private void createLayoutTreeViewer() {
		treeViewer = new TreeViewer(layoutTree);
		// The content provider is built on rootContainer, so the tree shows that model. Every
		// action calls refresh() after an edit so the tree rereads it.
		layoutTreeContentProvider = new UILayoutTreeContentProvider(
				rootContainer);
		treeViewer.setContentProvider(layoutTreeContentProvider);
		treeViewer.setLabelProvider(new UILayoutTreeLabelProvider());
		treeViewer.setInput("");

	}

	private void createPnlNavigate() {

		// The navigation strip fills the width and is centred vertically within its grid row.
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;

		pnlNavigate = new Composite(composite, SWT.NONE);
		pnlNavigate.setLayout(new GridLayout());
		pnlNavigate.setLayoutData(gridData1);

		// The NavigationPanel gets its own zero-margin one-column grid and fills pnlNavigate.
		GridLayout gridLayout5 = new GridLayout();
		gridLayout5.numColumns = 1;
		gridLayout5.marginHeight = 0;
		gridLayout5.marginWidth = 0;

		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.grabExcessVerticalSpace = true;
		gridData9.verticalAlignment = GridData.FILL;
		pnlNvg = new NavigationPanel(pnlNavigate, SWT.NONE, detailsScreenData,
				screenData, page);
		pnlNvg.setLayout(gridLayout5);
		pnlNvg.setLayoutData(gridData9);

		layout(true);

	}

	/**
	 * The caller's map replaces htblChild for later adds and deletes. The navigation itself is
	 * rebuilt from the DetailsScreen's root children map. The tree is refreshed before the walk so
	 * it shows the loaded model.
	 */
	public void populateScreenData(DetailsScreen detailsScreen,
			LinkedHashMap htblChild) {
		this.htblChild = htblChild;
		this.createNavigation((LinkedHashMap) detailsScreen
				.getRootChildrenMap());
		treeViewer.refresh();

		populateDataForChildComposites(rootContainer);
	}

	/**
	 * Depth-first pre-order walk. For example, a root with [Form1, Tab1[Note1]] visits Form1,
	 * Tab1, Note1. Each child is selected and then, if the page's next page is an IYDEWizardPage,
	 * that page's performFinish() runs for it. A null child array ends that branch.
	 */
	private void populateDataForChildComposites(Object rootContainer) {
		Object[] objects = layoutTreeContentProvider.getChildren(rootContainer);
		if (objects == null)
			return;
		for (int i = 0; i < objects.length; i++) {
			YRCComposite element = (YRCComposite) objects[i];
			selectComposite(element);
			IWizardPage nextPage = page.getNextPage();
			if (nextPage instanceof IYDEWizardPage) {
				IYDEWizardPage ydeWizard = (IYDEWizardPage) nextPage;
				ydeWizard.performFinish();
			}

			populateDataForChildComposites(element);
		}
	}

	/**
	 * The six static isChildInitiated flags are set even when the method returns early. Root
	 * containers and special panels never become the current root; any other composite does, the
	 * page status is cleared, and the navigation panel is updated by the composite's name.
	 */
	private void selectComposite(YRCComposite composite) {

		ButtonConfigurationWizardPage.isChildInitiated = true;
		SearchFieldsWizardPage.isChildInitiated = true;
		InputNamespaceComboWizardPage.isChildInitiated = true;
		ConfigureValuesForComboInputWizardPage.isChildInitiated = true;
		ListScreenWizardPage.isChildInitiated = true;
		NoteConfigurationWizardPage.isChildInitiated = true;
		if (composite instanceof YRCRootContainer
				|| composite instanceof YRCSpecialPanel)
			return;
		detailsScreenData.setCurrentRoot(composite);
		page.updateStatus(null);
		pnlNvg.updateNvgPanel(composite.getName());
	}

	/**
	 * The body is empty, so calling it changes no state.
	 */
	public void performFinish() {

	}

}
