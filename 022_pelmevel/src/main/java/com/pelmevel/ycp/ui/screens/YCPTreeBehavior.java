package com.pelmevel.ycp.ui.screens;

import com.pelmevel.ycp.ui.screens.forms.YCPTree;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.tree.YFCDefaultTreeCellRenderer;
import com.pelmevel.yfc.ui.tree.YFCTreeFilter;
import com.pelmevel.yfc.ui.tree.YFCTreeModel;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The behavior of a tree screen (form YCPTree) of a configuration: the tree shows the elements
 * of the tree model document (the input, or the answer of the screen's API to it), rendered by
 * getTreeCellRenderer. A click selects a node and enables the actions of its element with the
 * tree's persistent ones; a double click or Modify opens the node (doModify).
 */
public class YCPTreeBehavior extends YCPBehavior implements YCPUIChangeListener {
	private YFCDocument treeModelDocument;
	private YCPUIScreenManager screenManager;

	/**
	 * Each handler names a method of this class by its string; renaming a method breaks its
	 * handler.
	 */
	public EventHandler[] getEventHandlers() {
		return new EventHandler[] {
				new EventHandler("treGenericTree", "treeExpansionPerformed", "treeExpansion", "treeExpanded"),
				new EventHandler("treGenericTree", "treGenericTreeMouseClicked", "mouse", "mouseClicked"),
				new EventHandler("btnModify", "btnModifyActionPerformed", "action", "actionPerformed") };
	}

	public void init(Object obj) {
		try {
			// The screen manager comes from the form's FUNCTION_ID and must exist before getData,
			// which calls it.
			screenManager = new YCPUIScreenManager((String) getForm().getClientProperty(YFCPanel.FUNCTION_ID), getForm());
			// The init argument is either a map holding "Input" or the input itself.
			Object input = obj instanceof Map ? ((Map) obj).get("Input") : obj;
			// An input element is reparsed from its string into a new document; without an element
			// input, an empty document named after the entity is used.
			YFCDocument doc = input instanceof YFCElement ? YFCDocument.getDocumentFor(((YFCElement) input).getString())
					: YFCDocument.createDocument(screenManager.getEntityName());
			// The tree model is read on the calling thread; only the showing runs on the event
			// dispatch thread.
			getData(doc);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					setData();
				}
			});
		} catch (Exception ex) {
			YCPUISystem.throwBehaviorInitYFCException(ex);
		}
	}

	/** Reads the tree model for the input, through the screen's API where it has one. */
	public void getData(YFCDocument doc) {
		YFCDocument out = doc;
		String apiName = null;
		try {
			// A YFCException here means the screen has no API, so the input is shown.
			apiName = screenManager.getAPIName();
		} catch (YFCException ex) {
			// a screen without an API shows its input
		}
		// an error of the API is the screen's error
		if (!YFCObject.isVoid(apiName))
			out = screenManager.callAPI("", doc);
		setTreeModelDocument(out);
	}

	/** Shows the tree model. */
	public void setData() {
		JTree tree = getTree();
		TreeCellRenderer renderer = getTreeCellRenderer(getTreeRendererNodeMap());
		YFCTreeModel model = new YFCTreeModel(getTreeModelDocument().getDocumentElement());
		// A renderer that is also a filter decides which nodes the model offers.
		if (renderer instanceof YFCTreeFilter)
			model.setFilter((YFCTreeFilter) renderer);
		tree.setModel(model);
		tree.setCellRenderer(renderer);
		tree.getSelectionModel().setSelectionMode(screenManager.isMultiSelectionAllowedForTree());
		getForm().setModel(getTreeModelDocument().getDocumentElement());
		getForm().setTitle(getScreenTitle(new StringBuffer(screenManager.getTitle()), "", "", getTreeModelDocument().getDocumentElement()));
		// Until a node is clicked, only the persistent actions are enabled.
		enableActions(getPersistentTreeActions());
	}

	public YFCDocument getTreeModelDocument() {
		return treeModelDocument;
	}

	public void setTreeModelDocument(YFCDocument doc) {
		treeModelDocument = doc;
	}

	public YCPUIScreenManager getScreenManager() {
		return screenManager;
	}

	public JTree getTree() {
		return ((YCPTree) getForm()).treGenericTree;
	}

	/** The element of the selected node, or null. */
	public YFCElement getSelectedElement() {
		TreePath path = getTree().getSelectionPath();
		// Nodes are the YFCElements of the YFCTreeModel, hence the cast.
		return path == null ? null : (YFCElement) path.getLastPathComponent();
	}

	/** An element without child elements. */
	public boolean isLeafElement(YFCElement elem) {
		return hasNoChildren(elem);
	}

	public boolean hasNoChildren(YFCElement elem) {
		return elem.getFirstChildElement() == null;
	}

	/** The tree model of the renderers: the screen's node descriptors. */
	public Map getTreeRendererNodeMap() {
		return screenManager.getTreeRendererNodeDescriptorMap();
	}

	public TreeCellRenderer getTreeCellRenderer(Map inMap) {
		return new YFCDefaultTreeCellRenderer(inMap);
	}

	/** The actions of a selected element. */
	public String[] getActionsForTreeElement(YFCElement treeNodeElement) {
		return new String[0];
	}

	/** The actions the tree always offers. */
	public String[] getPersistentTreeActions() {
		return new String[0];
	}

	public void treGenericTreeMouseClicked(MouseEvent ev) {
		JTree tree = getTree();
		TreePath path = tree.getPathForLocation(ev.getX(), ev.getY());
		// A click on empty space keeps the previous selection.
		if (path != null)
			tree.setSelectionPath(path);
		YFCElement selected = getSelectedElement();
		List actions = new ArrayList(Arrays.asList(getPersistentTreeActions()));
		if (selected != null)
			actions.addAll(Arrays.asList(getActionsForTreeElement(selected)));
		enableActions((String[]) actions.toArray(new String[actions.size()]));
		// A double click opens the node only when its element offers Modify.
		if (ev.getClickCount() == 2 && selected != null && Arrays.asList(getActionsForTreeElement(selected)).contains("btnModify"))
			doModify();
	}

	public void treeExpansionPerformed(TreeExpansionEvent ev) {
		processTreeExpansionPerformed((YFCElement) ev.getPath().getLastPathComponent());
	}

	/** Shows the children an expanded element has now. */
	public void processTreeExpansionPerformed(YFCElement elem) {
		JTree tree = getTree();
		// reload and expandPath fire expansion events of their own; the flag keeps them from
		// re-entering.
		if (expanding || !(tree.getModel() instanceof YFCTreeModel))
			return;
		YFCTreeModel model = (YFCTreeModel) tree.getModel();
		// The path is found before reload and expanded after it.
		TreePath path = pathOf(model, new TreePath(model.getRoot()), elem);
		expanding = true;
		try {
			model.reload();
			if (path != null)
				tree.expandPath(path);
		} finally {
			// The flag is cleared even when reload throws.
			expanding = false;
		}
	}

	private boolean expanding;

	/** The path below parent to the node of elem's DOM element. */
	private static TreePath pathOf(YFCTreeModel model, TreePath parent, YFCElement elem) {
		YFCElement last = (YFCElement) parent.getLastPathComponent();
		// Nodes are matched by their DOM node, so two wrappers of one node count as the same.
		if (last.getDOMNode() == elem.getDOMNode())
			return parent;
		// Depth-first search; null when elem is not below parent.
		for (int i = 0; i < model.getChildCount(last); i++) {
			TreePath p = pathOf(model, parent.pathByAddingChild(model.getChild(last, i)), elem);
			if (p != null)
				return p;
		}
		return null;
	}

	public void btnModifyActionPerformed() {
		doModify();
	}

	/** Opens the selected node. */
	public void doModify() {
	}

	/** Calls the API of the screen's action with the input. */
	public YFCDocument performActionFromTemplate(String action, YFCElement input) {
		// The input is copied into a new document before the action's API is called.
		return screenManager.callAPI(action, YFCDocument.getDocumentFor(input.getString()));
	}

	public boolean confirmDeleteAction(String messageKey) {
		return showWarningMessage(getForm(), getString(messageKey));
	}

	public void handleCreate(YCPUIChangeEvent event) {
	}

	public void handleChange(YCPUIChangeEvent event) {
	}

	public void handleDelete(YCPUIChangeEvent event) {
	}
}
