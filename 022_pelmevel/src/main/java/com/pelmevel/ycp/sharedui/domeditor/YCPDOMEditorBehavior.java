/*
 * Drives an XML tree editor form: it reads options from a Map passed to init, builds a DOM-backed
 * JTree, and maps toolbar, mouse and key events to operations on the document held in domRoot.
 * Those operations are load, paste, create, edit, delete, select and save. init must run first: it
 * fills the option fields through initEditor, then calls setData on the Swing event thread, which
 * builds the tree and enables the persistent actions. Edits that add, change or remove nodes
 * change the live DOM node, refresh the tree, restore a selection and notify the registered
 * YCPDOMEditListener objects under editorId. Replacing the whole document goes through
 * resetXMLModel, which rebuilds both the form model and the tree model from the new root. Enabled
 * actions are recomputed from the selected node on each tree selection change.
 */
package com.pelmevel.ycp.sharedui.domeditor;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class YCPDOMEditorBehavior extends YFCBehavior {

    /**
     * Form that owns the tree treMain, the popup and the actions; it is set from getForm() in init
     * before anything else runs.
     */
    protected YCPDOMEditor myForm;

    /**
     * Option map from init; a null argument is replaced by an empty map, so every lookup returns
     * null and falls back to its default.
     */
    private Map input;

    /**
     * Root of the document being edited; resetXMLModel replaces it when a file is loaded, XML is
     * pasted or a new document is created.
     */
    protected YFCElement domRoot;

    /**
     * All ten action ids, enabled together when more than one tree node is selected.
     */
    private String[] actions;

    /**
     * Whether deleted nodes are shown as marked in the tree rendering.
     */
    private boolean markDeleted = false;

    /**
     * File chooser that is used to browse to an XML file.
     */
    private static JFileChooser fileChooser;

    /**
     * Caches whether the "btnEditNode" action is available ("Y"/"N").
     */
    private String editAllowed = null;
    
    /**
     * Attribute name from the RenderNodeAttribute option, passed unchanged to the cell renderer;
     * it may be null.
     */
    private String elementRenderAttr;

    /**
     * Flag that enables editing of element values.
     */
    private boolean elementEditAllowed = false;
    
    /**
     * Starts as true, but initEditor always overwrites it, so it ends up true only when
     * ShowAttributeValue holds a true value.
     */
    private boolean showAttrValue = true;
    
    /**
     * When false, selectNodeForUse ignores element nodes, so only attributes can be selected or
     * unselected.
     */
    private boolean elementSelectUnselectAllowed = false;
    
    /**
     * When true, values typed in editNodeValue are trimmed before they are stored.
     */
    private boolean trimNodeValues = false;

    /**
     * When true, elements marked REQUIRED by processXMLForMandatoryChecks get no Delete or
     * UnSelect action and are skipped by selectNodeForUse.
     */
    private boolean checkMandatoryNodes = false;
    
    /**
     * Listeners told of document replacement and of node additions, changes and removals;
     * initEditor never leaves it null, so the fire methods loop over it without a check.
     */
    private YCPDOMEditListener[] editListeners;
    
    /**
     * Identifier passed with every listener callback; it defaults to DOMEditor.
     */
    private String editorId;

	/**
	 * True until the first setData call, so checkAllFormsLoaded decrements the frame's form count
	 * only once for this editor.
	 */
	private boolean setDataCount = true;

    public void init(Object data) {
        myForm = (YCPDOMEditor)getForm();
        initEditor(data);

        // SwingUtilities.invokeAndWait blocks until setData has run on the event dispatch thread
        // and throws an Error if called from that thread itself; checked exceptions it raises are
        // rethrown wrapped in YFCException.
        try{
            SwingUtilities.invokeAndWait(new Runnable(){
                public void run() {
                    setData();
                }
            });
        }catch(Exception e) {
            throw new YFCException(e);
        }
    }
    

    /**
     * Boolean options are strings tested with Utils.isTrue, so an absent key yields false.
     * processXMLForMandatoryChecks rewrites domRoot in place before the form receives it at the
     * end.
     */
    private void initEditor(Object data) {
        this.input = (Map)data;

        if (input == null) {
            input = new HashMap();
        }

        this.domRoot = (YFCElement)input.get("XMLRoot");
        // Root node cannot be null. If specified root node is null, create a default node
        if (domRoot == null)
            domRoot = YFCDocument.createDocument("Root").getDocumentElement();

        // Mandatory processing runs here on the initial root and again in resetXMLModel for every
        // replacement root.
        String boolVal = (String)input.get("CheckMandatoryNodes");
        if(Utils.isTrue(boolVal)) {
        	checkMandatoryNodes = true;
        	processXMLForMandatoryChecks(domRoot);
        } else {
        	checkMandatoryNodes = false;
        }
        // An EditListenerArray takes precedence; otherwise a single EditListener is wrapped in a
        // one-element array, and with neither key an empty array is used.
        editListeners = (YCPDOMEditListener[])input.get("EditListenerArray");
        if(editListeners == null) {
        	YCPDOMEditListener el = (YCPDOMEditListener)input.get("EditListener");
        	if(el != null) 
        		editListeners = new YCPDOMEditListener[] {el};
        	else
        		editListeners = new YCPDOMEditListener[0];
        }
        
        editorId = (String)input.get("EditorId");
        if(YFCObject.isVoid(editorId))
        	editorId = "DOMEditor";
        
        boolVal = (String) input.get("MarkDeleted");
        if (Utils.isTrue(boolVal))
            markDeleted = true;
        else
            markDeleted = false;
        
        boolVal = (String) input.get("ElementEditAllowed");
        if (Utils.isTrue(boolVal))
            elementEditAllowed = true;
        else
            elementEditAllowed = false;
        
        boolVal = (String) input.get("ShowAttributeValue");
        if (Utils.isTrue(boolVal))
            showAttrValue = true;
        else
            showAttrValue = false;
        
        boolVal = (String) input.get("ElementSelectUnselectAllowed");
        if (Utils.isTrue(boolVal))
            elementSelectUnselectAllowed = true;
        else
        	elementSelectUnselectAllowed = false;
        
        boolVal = (String)input.get("TrimNodeValues");
        if (Utils.isTrue(boolVal))
        	trimNodeValues = true;
        else
        	trimNodeValues = false;

        // The chooser is static, so only the first editor instance that does not disable it builds
        // it; later instances reuse it with its directory and filter and ignore their own
        // LastDirectory.
        boolVal = (String)input.get("FileChooserDisabled");
        if (!Utils.isTrue(boolVal)) {
            String lastDir = (String) input.get("LastDirectory");
            
            if (fileChooser == null) {
                if (YFCObject.isVoid(lastDir))
                    fileChooser = new JFileChooser();
                else
                    fileChooser = new JFileChooser(lastDir);
                
                // The default XMLFileFilter uses the pattern *.xml and is made the active filter.
                XMLFileFilter filter = new XMLFileFilter();
                fileChooser.addChoosableFileFilter(filter);
                fileChooser.setFileFilter(filter);

                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            }
        }
        
        elementRenderAttr = (String)input.get("RenderNodeAttribute");
        
        actions = new String[] { "btnLoad", "btnPasteDom", "btnNewDom", "btnNewElement", "btnNewAttribute", "btnEditNode",
                "btnDelete", "btnSelect", "btnUnSelect", "btnSaveDom" };
        myForm.setModel(domRoot);
    }

    /**
     * Binds component names to handler method names; the mouse and key listeners for treMain come
     * from here, not from initTree.
     */
    public EventHandler[] getEventHandlers() {
        return new EventHandler[] {
                new EventHandler("treMain", "treMainMouseClicked", "mouse", "mouseClicked"),
                new EventHandler("treMain", "treMainKeyPressed", "key", "keyPressed"),
                new EventHandler("btnLoad", "btnLoadActionPerformed", "action", "actionPerformed"),
                new EventHandler("btnNewDom", "btnNewDomActionPerformed", "action", "actionPerformed"),
                new EventHandler("btnPasteDom", "btnPasteDomActionPerformed", "action", "actionPerformed"),
                new EventHandler("btnNewElement", "btnNewElementActionPerformed", "action", "actionPerformed"),
                new EventHandler("btnNewAttribute", "btnNewAttributeActionPerformed", "action", "actionPerformed"),
                new EventHandler("btnEditNode", "btnEditNodeActionPerformed", "action", "actionPerformed"),
                new EventHandler("btnDelete", "btnDeleteActionPerformed", "action", "actionPerformed"),
                new EventHandler("btnSelect", "btnSelectActionPerformed", "action", "actionPerformed"),
                new EventHandler("btnUnSelect", "btnUnSelectActionPerformed", "action", "actionPerformed"),
                new EventHandler("btnSaveDom", "btnSaveDomActionPerformed", "action", "actionPerformed"), };
    }
    

    public void btnLoadActionPerformed(ActionEvent evt) {
        loadXMLFile();
    }

    public void btnNewDomActionPerformed(ActionEvent evt) {
        createNewXML();
    }

    public void btnPasteDomActionPerformed(ActionEvent evt) {
        pasteNewXML();
    }

    public void btnNewElementActionPerformed(ActionEvent evt) {
        createChildElement();
    }

    public void btnNewAttributeActionPerformed(ActionEvent evt) {
        createAttribute();
    }

    public void btnEditNodeActionPerformed(ActionEvent evt) {
        editNodeValue();
    }

    public void btnDeleteActionPerformed(ActionEvent evt) {
        deleteNode();
    }

    public void btnSelectActionPerformed(ActionEvent evt) {
        selectNodeForUse(true);
    }

    public void btnUnSelectActionPerformed(ActionEvent evt) {
        selectNodeForUse(false);
    }

    public void btnSaveDomActionPerformed(ActionEvent evt) {
        saveXML2File();
    }

    /**
     * getXMLFile may re-prompt several times before returning; a null result means the dialog was
     * cancelled, and nothing is written.
     */
    private void saveXML2File() {
        try {
            File file = getXMLFile(true);
            
            // Stores the chooser's current directory as the LastDirectory client property of the
            // frame's menu bar, when it has one, even when the dialog was cancelled.
            JMenuBar mnuBar = myForm.getFrame().getJMenuBar();
            if (mnuBar != null)
                mnuBar.putClientProperty("LastDirectory", fileChooser.getCurrentDirectory().getPath());
            
            if (file != null) {
                FileWriter writer = new FileWriter(file);

                // Writes the whole document as the string from getString; FileWriter replaces any
                // existing contents of the file.
                writer.write(domRoot.getString());

                writer.flush();
                writer.close();
            }
        } catch (Exception e) {
            // Any failure, including I/O, surfaces as an unchecked YFCException.
            throw new YFCException(e);
        }
    }

    private void loadXMLFile() {
        try {
            File file = getXMLFile(false);
            
            JMenuBar mnuBar = myForm.getFrame().getJMenuBar();
            if (mnuBar != null)
                mnuBar.putClientProperty("LastDirectory", fileChooser.getCurrentDirectory().getPath());
            
            if (file != null) {
                // If parsing throws, resetXMLModel is not reached and the current document stays
                // in place.
                YFCElement newRoot = YFCDocument.parse(new FileInputStream(file)).getDocumentElement();
                resetXMLModel(newRoot);
            }
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }

    /**
     * Shows the open or save file dialog.
     * 
     * @param saveMode true to show the save dialog, false for the open dialog
     * @return File the selected file, or null if the dialog was cancelled
     */
    private File getXMLFile(boolean saveMode) {
        int returnVal = 0;

        if (saveMode) {
            returnVal = fileChooser.showSaveDialog(getFrame());
        } else {
            returnVal = fileChooser.showOpenDialog(getFrame());
        }

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            // A name containing '*' is taken as a filter pattern: for ORD*.xml, the filters are
            // replaced by one with pattern ord*.xml and the dialog is shown again, so the method
            // returns only a real file or null.
            if (file.getName().indexOf('*') != -1) {
                fileChooser.resetChoosableFileFilters();
                fileChooser.setFileFilter(new XMLFileFilter(file.getName().toLowerCase()));
                return getXMLFile(saveMode);
            } else if (!saveMode && !file.exists()) {
                // In open mode, a file that does not exist re-shows the dialog instead of being
                // returned; save mode accepts new names.
                return getXMLFile(saveMode);
            } else
                return file;
        } else {
            return null;
        }
    }

    /**
     * Runs on the event dispatch thread from init; the title and icon fall back to the XML_Editor
     * string and flow.gif when their options are void.
     */
    private void setData() {
        String title = (String)input.get("Title");
        if (YFCObject.isVoid(title))
            title = getString("XML_Editor");

        myForm.setTitle(title);

        Icon icon;
        String iconName = (String)input.get("IconName");
        if (YFCObject.isVoid(iconName))
            icon = getForm().getIcon("com/pelmevel/ycp/ui/icons/flow.gif");
        else
            icon = getForm().getIcon(iconName);

        myForm.setIcon(icon);

        // Nothing is selected yet, so only the persistent actions are enabled.
        setEnabledActions(null);

        initTree();
		// Only the first call passes true; the flag is then cleared, so later calls never
		// decrement the form count again.
		checkAllFormsLoaded(setDataCount);
		setDataCount = false;
    }


	/**
	 * Acts only when the configurator property yfs.configautomation.enabled is Y. With setCount
	 * true and a positive count, it decrements the frame's form count; whenever the count is then
	 * zero, it shows the All_Forms_Loaded message. Example: count 1 with setCount true becomes 0
	 * and the message appears; count 0 skips the decrement but still shows the message.
	 */
	public void checkAllFormsLoaded(boolean setCount) {
		if (!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.configautomation.enabled")) && YFCConfigurator
				.getInstance().getProperty("yfs.configautomation.enabled").equals("Y")) {
			if (setCount && YCPUISystem.getFrame().getFormCount() > 0) {
				YCPUISystem.getFrame().decrementFormCount();
				YCPUISystem.trace("YFCFrame.decrementFormCount(): " + YCPUISystem.getFrame().getFormCount());
			}
			if (YCPUISystem.getFrame().getFormCount() == 0) {
				YCPUISystem.getFrame().setMessage(YFCFrame.getString("All_Forms_Loaded"));
				YCPUISystem.trace("All_Forms_Loaded"+YFCFrame.getString("All_Forms_Loaded"));
			}
		}
	}

    
    
    /**
     * Builds a fresh YCPDOMTreeModel over the DOM element behind domRoot, plus a renderer
     * configured from the option fields; element values are shown only when element editing is
     * allowed.
     */
    protected void initTree() {
        JTree tree = myForm.treMain;
        YCPDOMTreeModel mdl = new YCPDOMTreeModel((Element) domRoot.getDOMNode());
        tree.setModel(mdl);

        YCPDOMTreeCellRenderer rndr = new YCPDOMTreeCellRenderer();
        YCPDOMTreeCellRenderer.RenderingOptions opts = rndr.getRenderingOptions();
        opts.markDeleted = markDeleted;
        opts.showElementValue = elementEditAllowed;
        opts.showAttrValue = showAttrValue;
        opts.elementIcon = getForm().getIcon("com/pelmevel/ycp/ui/icons/category.gif");
        opts.deletedEleIcon = getForm().getIcon("com/pelmevel/ycp/ui/icons/categorydelete.gif");
        opts.attrIcon = getForm().getIcon("com/pelmevel/ycp/ui/icons/status.gif");
        opts.deletedAttrIcon = getForm().getIcon("com/pelmevel/ycp/ui/icons/deletestatus.gif");
        opts.elementRenderAttr = elementRenderAttr;
        tree.setCellRenderer(rndr);

        // Enable tool tips for the tree, without this tool tips will not be picked up
        tree.putClientProperty("JTree.lineStyle", "Angled");
        ToolTipManager.sharedInstance().registerComponent(tree);

        // Mouse and key listeners are registered through getEventHandlers().
        tree.addTreeSelectionListener(new YCPTreeSelectionListener());
    }

    private YFCFrame getFrame() {
        return getForm().getFrame();
    }

    private TreePath getCurrentPath() {
        return myForm.treMain.getSelectionPath();
    }

    /**
     * Path under the pixel position, or null when the point is not over a row.
     */
    private TreePath getCurrentPath(int x, int y) {
        return myForm.treMain.getPathForLocation(x, y);
    }

    /**
     * Returns the last component of the lead selection path cast to Node, or null when nothing is
     * selected.
     */
    protected Node getCurrentNode() {
        TreePath path = getCurrentPath();
        Node node = null;
        if (path != null)
            node = (Node) path.getLastPathComponent();

        return node;
    }

    public void treMainMouseClicked(MouseEvent evt) {
        // Searching for the corresponding path from co-ordinates of the
        // mouse click and not from the current selection in the tree
        TreePath path = getCurrentPath(evt.getX(), evt.getY());
        if (path != null) {
            // A double click edits the currently selected node, because editNodeValue reads the
            // selection rather than this path.
            if (evt.getClickCount() == 2) {
                editNodeValue();
            } else if (SwingUtilities.isRightMouseButton(evt)) {
                // A right click first moves the selection to the clicked row, so the popup's
                // actions apply to it; the popup lists only the node actions from
                // getActionsForNode, not the persistent ones.
                myForm.treMain.setSelectionPath(path);
                Node selNode = (Node) path.getLastPathComponent();
                String[] enabledActions = getActionsForNode(selNode);
                if( enabledActions != null) {
                    myForm.showPopup(myForm.treMain, evt.getX(), evt.getY(), enabledActions);
                }
            }
        }
    }

    public void treMainKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            // The edit dialog opens through invokeLater, after the current key event has been
            // handled.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    editNodeValue();
                }
            });
        }
    }

    /**
     * Finding out whether ibtn action with id "btnEditNode" is allowed.
     */
    private void initEditAllowed() {
        // Computed once and cached as Y or N by scanning the form's actions for ActionCommandKey
        // btnEditNode; later changes to the form's actions are not seen.
        if (editAllowed == null) {
            editAllowed = "N";
            
            Action[] supportedActions = myForm.getActions();
            for (int i = 0; i < supportedActions.length; i++) {
                if ("btnEditNode".equals(supportedActions[i].getValue("ActionCommandKey"))) {
                    editAllowed = "Y";
                    break;
                }
            }
            
        }
    }

    /**
     * A void or cancelled name leaves the current document unchanged; otherwise a new document
     * with just that root element replaces it.
     */
    private void createNewXML() {
        String rootName = getUserInput(getString("Enter_root_element_name"));
        if (!YFCObject.isVoid(rootName)) {
            YFCElement newRoot = YFCDocument.createDocument(rootName).getDocumentElement();
            resetXMLModel(newRoot);
        }
    }
    
    private void pasteNewXML() {
        // Opens the DOMInputDialog form at 500 by 350 and, after showDialog returns, reads the
        // pasted text from the dialog's Input client property.
        YCPDOMInputDialog genPanel = (YCPDOMInputDialog) myForm.getFrame().newForm("DOMInputDialog");
        Dimension dim = new Dimension(500, 350);
        genPanel.setMinimumSize(dim);
        genPanel.setPreferredSize(dim);
        genPanel.setSize(dim);
        genPanel.setTitle(getString("XML_Input"));
        genPanel.txtLabel.setText(getString("Please_enter_full_XML_to_be_loaded"));
        
        myForm.getFrame().showDialog(genPanel);
        
        String xml = (String)genPanel.getClientProperty("Input");
        if (!YFCObject.isVoid(xml)) {
            // If getDocumentFor throws on the text, the exception propagates and the current root
            // is kept.
            YFCElement newRoot = YFCDocument.getDocumentFor(xml).getDocumentElement();
            resetXMLModel(newRoot);
        }
    }
    
    /**
     * The order matters. Mandatory markers are applied before the form and tree see the root. The
     * tree gets a new model rather than an update. The root row is then selected so the selection
     * listener refreshes the actions. Listeners are told last, with the owner document of the new
     * root.
     */
    private void resetXMLModel(YFCElement newRoot) {
        domRoot = newRoot;
        if(checkMandatoryNodes)
        	processXMLForMandatoryChecks(domRoot);
        myForm.setModel(domRoot);
        Element rootEle = (Element)domRoot.getDOMNode();
        YCPDOMTreeModel mdl = new YCPDOMTreeModel(rootEle);
        myForm.treMain.setModel(mdl);
        myForm.treMain.updateUI();
        myForm.treMain.setSelectionPath(new TreePath(mdl.getRoot()));
        fireDocumentRefreshEvent(rootEle.getOwnerDocument());
    }
    
    /**
     * Walks all elements recursively. A DTDOccurence attribute is always removed, but when its
     * value is REQUIRED that value is first stored with setNodeValue, which isNodeMandatory later
     * tests for. An element whose DTDOccurence is OPTIONAL simply loses the attribute.
     */
    private void processXMLForMandatoryChecks(YFCElement inElem) {
    	if(inElem.hasAttribute("DTDOccurence")) {
    		if("REQUIRED".equals(inElem.getAttribute("DTDOccurence"))) {
    			inElem.setNodeValue(inElem.getAttribute("DTDOccurence"));
    		}
    		inElem.removeAttribute("DTDOccurence");
    	}
    	Iterator i = inElem.getChildren();
    	while(i.hasNext()) {
    		YFCElement singleElem = (YFCElement)i.next();
    		processXMLForMandatoryChecks(singleElem);
    	}
    }

    /**
     * Elements are refused outright when element editing is off; otherwise a selected node is
     * edited only if the form offers btnEditNode. The prompt names the node for attributes and
     * elements and is empty for any other node type.
     */
    private void editNodeValue() {
        Node selNode = getCurrentNode();
        initEditAllowed();
        
        if (selNode != null && selNode.getNodeType() == Node.ELEMENT_NODE && !elementEditAllowed)
            return;  // If elementEditAllowed = N, then user should not be allowed to edit Element Node.
        else if (selNode != null && "Y".equals(editAllowed)) {
            TreePath path = getCurrentPath();

            String msg = "";
            if (selNode.getNodeType() == Node.ATTRIBUTE_NODE)
                msg = getFormatedString(getString("Enter_attribute_value"), selNode.getNodeName());
            else if (selNode.getNodeType() == Node.ELEMENT_NODE)
                msg = getFormatedString(getString("Enter_element_value"), selNode.getNodeName());
            
            String val = getUserInput(msg, YCPDOMEditorUtils.getNodeValue(selNode));
            // A null value means the dialog was cancelled, so nothing is stored or reported; an
            // empty string is still stored.
            if (val != null) {
            	if(trimNodeValues)
            		val = val.trim();
                YCPDOMEditorUtils.setNodeValue(selNode, val);
                myForm.treMain.updateUI();
                myForm.treMain.setSelectionPath(path);
                // Listeners hear of the change only after the new value is stored and the tree
                // refreshed.
                fireNodeChangeEvent(selNode);
            }
        }
    }

    /**
     * Handles each selected path in turn; the root is never removed and shows an error dialog
     * instead. Listeners are notified before the node is detached, while it still has its parent
     * or owner element.
     */
    private void deleteNode() {
        TreePath[] paths = myForm.treMain.getSelectionPaths();
        
        for (int i = 0; i < paths.length; i++) {
            Node selNode = (Node)paths[i].getLastPathComponent();
            if (selNode != null && selNode != domRoot.getDOMNode()) {
                // The selection after deletion is the parent of the lead selection path, taken
                // before removal, which is not necessarily the parent of the node removed in this
                // pass.
                TreePath path = getCurrentPath();
                if (path != null)
                    path = path.getParentPath();
                
                // Elements are detached from their parent and attributes are removed from their
                // owner element by name; other node types stay in place, though the tree is still
                // refreshed.
                if (selNode.getNodeType() == Node.ELEMENT_NODE) {
                    fireNodeRemovalEvent(selNode);
                    selNode.getParentNode().removeChild(selNode);
                } else if (selNode.getNodeType() == Node.ATTRIBUTE_NODE) {
                    fireNodeRemovalEvent(selNode);
                    ((Attr)selNode).getOwnerElement().removeAttribute(selNode.getNodeName());
                }
                myForm.treMain.updateUI();
                myForm.treMain.setSelectionPath(path);
            } else if (selNode == domRoot.getDOMNode()) {
                JOptionPane.showMessageDialog(myForm, getString("Root_Node_Cannot_Be_Deleted"), getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Applies the select or unselect to each selected node and then recomputes the enabled actions
     * for it, so the actions end up reflecting the last path in the selection.
     */
    private void selectNodeForUse(boolean select) {
        TreePath[] paths = myForm.treMain.getSelectionPaths();
        
        for (int i = 0; i < paths.length; i++) {
            selectNodeForUse(select, (Node)paths[i].getLastPathComponent());
            setEnabledActions((Node)paths[i].getLastPathComponent());
        }
    }
    
    /**
     * The root is never changed. Selecting writes an empty value and unselecting writes the
     * $DELETED$ marker that getActionsForNode looks for, so a value held before unselecting is not
     * restored by selecting.
     */
    private void selectNodeForUse(boolean select, Node selNode) {
        if (selNode != null && selNode != domRoot.getDOMNode()) {
            
            if (selNode.getNodeType() == Node.ELEMENT_NODE && !elementSelectUnselectAllowed)
                return; // Element cannot be selected or unselected unless elementSelectUnselectAllowed is set.
            else if(checkMandatoryNodes && isNodeMandatory(selNode))
            	return; // If node is mandatory, node cannot be unselected
            else if (selNode.getNodeType() == Node.ATTRIBUTE_NODE || selNode.getNodeType() == Node.ELEMENT_NODE) {
                TreePath path = getCurrentPath();
                String val = select ? "" : "$DELETED$";
                YCPDOMEditorUtils.setNodeValue(selNode, val);
                myForm.treMain.updateUI();
                myForm.treMain.setSelectionPath(path);
            }
        }
    }

    /**
     * When an attribute is selected, the new attribute goes on its owner element, and the
     * selection first moves up to that element so getCurrentPath below returns the element's path.
     * Nothing happens with no selection or other node types.
     */
    private void createAttribute() {
        Node selNode = getCurrentNode();
        if (selNode != null && selNode.getNodeType() == Node.ATTRIBUTE_NODE) {
            selNode = ((Attr)selNode).getOwnerElement();
            myForm.treMain.setSelectionPath(getCurrentPath().getParentPath());
        }
        if (selNode != null && selNode.getNodeType() == Node.ELEMENT_NODE) {
            TreePath path = getCurrentPath();
            Attr attr = getNewAttribute((Element)selNode, getString("Enter_attribute_name"));
            if (attr != null) {
                ((Element)selNode).setAttributeNode(attr);
                myForm.treMain.updateUI();
                // The new attribute's row is selected by extending the element's path.
                myForm.treMain.setSelectionPath(path.pathByAddingChild(attr));
                fireNodeAdditionEvent(attr);
            }
        }
    }
    
    /**
     * Creates, without attaching, an attribute with an empty value in the parent's document; a
     * void or cancelled name returns null.
     */
    protected Attr getNewAttribute(Element parentElement, String prompt) {
        String attrName = getUserInput(prompt);
        if (!YFCObject.isVoid(attrName)) {
            Attr attr = parentElement.getOwnerDocument().createAttribute(attrName);
            attr.setValue("");
            return attr;
        } else {
            return null;
        }
    }
    
    /**
     * Creates, without attaching, a new element in the parent's document; a void or cancelled name
     * returns null.
     */
    protected Element getNewChildElement(Element parentElement, String prompt) {
        String eleName = getUserInput(prompt);
        if (!YFCObject.isVoid(eleName)) {
            return parentElement.getOwnerDocument().createElement(eleName);
        } else {
            return null;
        }
    }

    /**
     * Works like createAttribute: an attribute selection is redirected to its owner element, and
     * the new element is appended as that element's last child.
     */
    private void createChildElement() {
        Node selNode = getCurrentNode();
        if (selNode != null && selNode.getNodeType() == Node.ATTRIBUTE_NODE) {
            selNode = ((Attr)selNode).getOwnerElement();
            myForm.treMain.setSelectionPath(getCurrentPath().getParentPath());
        }
        if (selNode != null && selNode.getNodeType() == Node.ELEMENT_NODE) {
            TreePath path = getCurrentPath();
            Element child = getNewChildElement((Element)selNode, getString("Enter_element_name"));
            if (child != null) {
                selNode.appendChild(child);
                myForm.treMain.updateUI();
                myForm.treMain.setSelectionPath(path.pathByAddingChild(child));
                fireNodeAdditionEvent(child);
            }
        }
    }

    /**
     * The event's path is used only when a single row is selected. With several rows selected,
     * every id in actions is enabled regardless of node type; an empty selection leaves only the
     * persistent actions.
     */
    private void treeSelectionPerformed(TreeSelectionEvent e) {
        Node selNode = (Node)e.getPath().getLastPathComponent();
        JTree tree = (JTree)e.getSource();
        if (tree.isSelectionEmpty())
            setEnabledActions(null);
        else{
            TreePath[] paths = myForm.treMain.getSelectionPaths();

            // multiple nodes selected
            if(paths.length >1)
                getForm().enableActions(actions);
            else
                setEnabledActions(selNode);
        }
    }

    /**
     * Method to disable the Delete, New, Edit operations upon the nodes accordingly.
     * Depending upon the node types whether Element or Attribute; the actions of the toolbar buttons will be enabled.
     * Input: Selected Node in the DOM tree.
     * Return Type: void
     */
    private void setEnabledActions(Node selNode) {
        // Example: for an ordinary node, the six persistent ids and five node ids are copied into
        // one array of eleven, in which btnNewElement and btnNewAttribute appear twice.
        int numOfPersistentActions = 0;
        int numOfNodeActions = 0;
        String[] persistentActions = getPersistentActions();
        // Indicates noting is selected.
        if (null == selNode) {
            // Enable actions which are persistent
            getForm().enableActions(persistentActions);
            return;
        } else {
            numOfPersistentActions = persistentActions.length;
        }
        // getActionsForNode is public and may be overridden; a null result adds no node actions.
        String[] nodeActions = getActionsForNode( selNode );
        if( null != nodeActions) {
          numOfNodeActions = nodeActions.length;
        }
        String[] allActions = new String[numOfPersistentActions + numOfNodeActions];
        if( null != persistentActions) {
            System.arraycopy( persistentActions, 0, allActions, 0, numOfPersistentActions);
          }
        if( null != nodeActions) {
            System.arraycopy( nodeActions, 0, allActions, numOfPersistentActions, numOfNodeActions);
          }

        getForm().enableActions( allActions);
  }
    
    /**
     * Returns an array of persistent actions those are going to be enabled
     * @return the persistent action ids
     */
    public String[] getPersistentActions() {
        // Used both when nothing is selected and as the first part of every node's action list; a
        // new array is built on each call.
        String[] persisActions = { "btnLoad", "btnPasteDom", "btnNewDom", "btnNewElement", "btnNewAttribute", "btnSaveDom" };
        return persisActions;
    }
    
    /**
     * Returns the actions those would be enabled for a particular node. 
     * This method can be overridden by the behaviors extending from DOMEditor to have specific 
     * actions available based on the node type
     * @param selNode
     * @return the action ids to enable for the node
     */
    public String[] getActionsForNode(Node selNode) {
        
        // Checked before the mandatory test, so a node carrying the $DELETED$ value gets btnSelect
        // even when mandatory checks are on.
        if( "$DELETED$".equals( YCPDOMEditorUtils.getNodeValue(selNode)) )  {
            // Node is deleted (unselected): offer select instead of unselect
            String[] nodeActions = { "btnNewElement", "btnNewAttribute", "btnEditNode", "btnDelete", "btnSelect" };
            return (nodeActions);
        } else if(checkMandatoryNodes && isNodeMandatory(selNode)) {
        	// If node is REQUIRED then don't allow either Delete or UnSelect 
            String[] nodeActions = { "btnNewElement", "btnNewAttribute", "btnEditNode" };
            return nodeActions;
        } else {
            // Ordinary nodes offer delete and unselect; the root gets these too, though deleteNode
            // and selectNodeForUse refuse to act on it.
            String[] nodeActions = { "btnNewElement", "btnNewAttribute", "btnEditNode", "btnDelete", "btnUnSelect" };
            return nodeActions;
        }
    }
    
    /**
     * True only when the value read for the node is exactly REQUIRED, as stored by
     * processXMLForMandatoryChecks.
     */
    private boolean isNodeMandatory(Node selNode) {
    	return "REQUIRED".equals(YCPDOMEditorUtils.getNodeValue(selNode));
    }

    /**
     * JOptionPane returns null when the dialog is cancelled.
     */
    private String getUserInput(String message) {
        return JOptionPane.showInputDialog(getFrame(), message);
    }

    /**
     * Shows the current value as the default; returns null on cancel.
     */
    private String getUserInput(String message, String defaultValue) {
        return (String) JOptionPane.showInputDialog(getFrame(), message, getString("Input"), JOptionPane.QUESTION_MESSAGE, null, null, defaultValue);
    }

    /**
     * Substitutes the node name for the {0} placeholder in the localized pattern.
     */
    private String getFormatedString(String pattern, String param0) {
        return MessageFormat.format(pattern, new Object[] { param0 });
    }

    /**
     * Forwards selection changes to treeSelectionPerformed; it is registered in initTree.
     */
    class YCPTreeSelectionListener implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent e) {
            treeSelectionPerformed(e);
        }

    }

    /**
     * Matches file names against a lowercase wildcard pattern in which each '*' stands for any run
     * of characters; directories are always accepted so the chooser can navigate into them.
     */
    public class XMLFileFilter extends FileFilter {
        String pattern;

        public XMLFileFilter() {
            this("*.xml");
        }

        public XMLFileFilter(String pattern) {
            this.pattern = pattern;
        }

        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }

            // Only the file name is lowercased here; patterns from the default constructor and
            // from getXMLFile are already lowercase.
            String fileName = f.getName().toLowerCase();

            if (YFCObject.isVoid(pattern))
                return true;

            if ("*.*".equals(pattern))
                return true;

            if ("*".equals(pattern))
                return true;

            if ("*.xml".equals(pattern) && fileName.endsWith(".xml"))
                return true;

            // Splits the pattern on '*' and looks for each piece in order, each search starting
            // after the previous match. Example: pattern ord*.xml on order1.xml finds ord at 0,
            // leaving er1.xml, then .xml at 3, leaving an empty name, so it matches. The ends are
            // not anchored, so a.xml.bak also passes pattern *.xml.
            StringTokenizer stk = new StringTokenizer(pattern, "*");
            boolean allMatch = true;
            while (stk.hasMoreTokens()) {
                String exp = stk.nextToken();
                int pos = fileName.indexOf(exp);
                if (pos == -1) {
                    allMatch = false;
                    break;
                } else {
                    // Keeps only the text after the match, or an empty string when the match
                    // reaches the end of the name.
                    if (pos + exp.length() < fileName.length()) {
                        fileName = fileName.substring(pos + exp.length());
                    } else
                        fileName = "";
                }
            }

            if (allMatch)
                return true;
            else
                return false;
        }

        /**
         * The same description is shown whatever the pattern is.
         */
        public String getDescription() {
            return "XML Files";
        }

    }
    
    /**
     * Each fire method calls every listener in array order with editorId; with an empty array it
     * does nothing.
     */
    private void fireDocumentRefreshEvent(Document newDocument) {
    	for(int i=0;i<editListeners.length;i++) {
    		editListeners[i].onDocumentChange(editorId, newDocument);
    	}
	}
    
	private void fireNodeAdditionEvent(Node addedNode) {
    	for(int i=0;i<editListeners.length;i++) {
    		editListeners[i].onNodeAddition(editorId, addedNode);
    	}
	}
    
	private void fireNodeRemovalEvent(Node nodeTobeRemoved) {
    	for(int i=0;i<editListeners.length;i++) {
    		editListeners[i].onNodeRemoval(editorId, nodeTobeRemoved);
    	}
	}
	
	private void fireNodeChangeEvent(Node changedNode) {
    	for(int i=0;i<editListeners.length;i++) {
    		editListeners[i].onNodeChange(editorId, changedNode);
    	}
	}

}
