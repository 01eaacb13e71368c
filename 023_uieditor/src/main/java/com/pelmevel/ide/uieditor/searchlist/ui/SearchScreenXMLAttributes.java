/*
 * Builds the wizard panel where attributes read from an input XML file are chosen for the basic
 * search, advanced search and grouping lists of a search screen. populateData parses the helper's
 * input XML into XMLElement and XMLAttribute models for the left tree. Context-menu actions then
 * move attributes into three LinkedHashSets on the right and redraw those trees from them. Each
 * add or remove rebuilds a temporary XML file from the union of the two search sets and reports
 * validity to the wizard page through updateStatus. performFinish turns the chosen attributes into
 * ScreenField objects on the SearchScreen, reusing fields already there. populateScreenData
 * restores saved sets and replays that step.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.core.ui.YDEInputDialog;
import com.pelmevel.ide.uieditor.UIEditorUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.XMLElementRootModel;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.CheckField;
import com.pelmevel.ide.uieditor.searchlist.model.DatatypeModel;
import com.pelmevel.ide.uieditor.searchlist.model.DateField;
import com.pelmevel.ide.uieditor.searchlist.model.DateTimeField;
import com.pelmevel.ide.uieditor.searchlist.model.GroupModel;
import com.pelmevel.ide.uieditor.searchlist.model.SaveNewlyCreatedElementAndAttributeModel;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenConstants;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.SearchScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.model.XMLElement;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchFieldsWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchXMLAttributesWizardPage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Search Screen XML Attributes Selection Composite. The left part shows the
 * elements and attributes of the input XML. The right part holds the basic
 * search, advanced search and grouping trees which the user fills with
 * attributes chosen from the left part.
 */
public class SearchScreenXMLAttributes extends Composite {

    private Composite            composite              = null;

    private Composite            elementsHeaderComposite = null;

    private Composite            treeComposite          = null;

    private Composite            sashRightComposite     = null;
    private Tree                 xmlElementTree              = null;
    private TreeViewer           xmlElementViewer            = null;
    /**
     * Wrapper element that addXMLElement creates around the parsed root. performFinishForSearch
     * asks it for each attribute's unique field name, so populateData must have parsed an input
     * XML before any attribute is turned into a field.
     */
    private XMLElement           xmlElement;

    private SashForm             sashForm               = null;

    /**
     * Model shared with the rest of the wizard. The group set, bundle properties, data type file
     * paths, temp file name and input subset document are all read from it or written to it here.
     */
    private SearchListScreen      screenData                 = null;

    private SearchXMLAttributesWizardPage page;

    /**
     * Path of the input XML. createXMLTree takes it from the helper and addXMLElement parses it.
     */
    private String               inputXMLName;

    private Label                lblElements                 = null;
    private Label                lblAttributes               = null;

    /**
     * Invisible root given to the left tree's content provider. populateData clears its children,
     * and addXMLElement adds the parsed root element under it.
     */
    private XMLElementRootModel  rootModel              = null;

    private Composite            composite3             = null;

    private TabFolder            tabFolder              = null;

    private Group                group                  = null;

    private Composite            searchTabComposite        = null;

    private Group                basicSearchGroup           = null;

    private Group                advancedSearchGroup        = null;

    private Tree                 basicSearchFieldsTree      = null;

    private Tree                 advancedSearchFieldsTree   = null;

    private Tree                 groupTree                  = null;

    /**
     * Attributes chosen for basic search, kept in the order they were added.
     * addRangeToBasicSearchAction can replace a plain attribute here with From/To copies.
     * Membership tests and removals depend on XMLAttribute equality.
     */
    private Set basicSearchAttributes = new LinkedHashSet();

    /**
     * GroupModel objects shown in the group tree. populateScreenData replaces it with the set held
     * by screenData; from then on, group edits change that shared set directly.
     */
    private Set groupModelSet = new LinkedHashSet();

    /**
     * Attributes chosen for advanced search. addToAdvancedSearchAction can swap a plain attribute
     * here for From/To copies on repeated adds.
     */
    private Set advancedSearchAttributes = new LinkedHashSet();

    private Action               addToBasicSearchAction     = null;

    private Action               addToAdvancedSearchAction  = null;

    private Action               removeFromBasicSearchAction      = null;

    private Action               removeFromAdvancedSearchAction = null;

    private TreeViewer           basicSearchFieldsTreeViewer;

    private TreeViewer           advancedSearchFieldsTreeViewer;

    private TreeViewer           groupTreeViewer;

    private Action               addToGroupAction           = null;

    private Action             removeFromGroupAction;

    private Action             removeGroupAction;

    private SashForm             sashForm3;

    /**
     * Temp XML path, built once per panel and handed to screenData. createFileAndAddToDocument
     * writes to it, and performFinishForSearch and populateScreenData read it back.
     */
    private String               fileName               = null;

    private Action             addNewAttributeAction;

    private Composite          legendComposite;

    private Label              lblExistingXMLAttributeIcon;

    private Label              lblExistingXMLAttributesDescription;

    private Label              lblExistingXMLElementsIcon;

    private Label              lblExistingXMLElementsDescription;

    private Label              lblNewLocalAttributeIcon;

    private Label              lblNewLocalAttributeDescription;

    private Label              lblNewLocalElementsIcon;

    private Label              lblNewLocalelementsDescription;

    private Action             addNewElementAction    = null;

    private Action             addRangeAction         = null;

    private Composite          compositeicon          = null;

    private Label              lblicon                = null;

    private YDEDialog            dialog;

    private SearchScreen          searchScreenData             = null;

    /**
     * Both cursors are created on Display.getCurrent() when the panel is constructed. Each action
     * swaps them onto the sash form around its work.
     */
    Cursor                       waitingCursor          = new Cursor(
                                                                Display.getCurrent(),
                                                                SWT.CURSOR_WAIT);
    Cursor                       arrowCursor            = new Cursor(
                                                                Display.getCurrent(),
                                                                SWT.CURSOR_ARROW);
    /**
     * True only while performFinishForSearch calls the next page's populateData. That page can
     * read it through isInsideSearchScreenPanel to learn the call came from here.
     */
    private boolean              insideSearchScreenPanel;

    /**
     * These three parsed documents are loaded on first use and then reused for every later lookup.
     * Changes made to those files after the first lookup are not seen by this panel.
     */
    private org.w3c.dom.Document masterdatatypedoc;

    private org.w3c.dom.Document pcadatatypesmapdoc;

    private org.w3c.dom.Document datatypesmapdoc;
    /**
     * Set by createXMLTree. reloadNewElement, reloadNewAttribute and loadSelectedAttributes all
     * read it during parsing, so it must be non-null whenever addXMLElement runs.
     */
    private APIServiceNameHelper helper;

    /**
     * @return the insideSearchScreenPanel
     */
    public boolean isInsideSearchScreenPanel() {
        return insideSearchScreenPanel;
    }

    /**
     * @param insideSearchScreenPanel
     *            the insideSearchScreenPanel to set
     */
    public void setInsideSearchScreenPanel(boolean insideSearchScreenPanel) {
        this.insideSearchScreenPanel = insideSearchScreenPanel;
    }

    /**
     * Step order matters. The page is stored before initialize because createCompositeicon calls
     * page.getWizard(). All widgets and viewers built by initialize must exist before the tooltip
     * and context-menu steps dereference them.
     */
    public SearchScreenXMLAttributes(Composite parent, int style,
            SearchListScreen screenData, SearchXMLAttributesWizardPage page) {
        super(parent, style);
        this.setPage(page);
        this.screenData = screenData;
        // screenData must be non-null; the search screen taken from it supplies the master data
        // type location used by getUISize.
        this.searchScreenData = screenData.getSearchScreen();
        // Temp file name is the user's home folder, a separator, the current time in milliseconds
        // and ".xml". A second panel created in the same millisecond would get the same path.
        fileName = System.getProperty("user.home") + File.separator
                + System.currentTimeMillis() + ".xml";
        rootModel = new XMLElementRootModel("Root");
        screenData.setTempFileName(fileName);
        initialize();
        addToolTipToListeners();
        makeActions();
        hookContextMenuForGroupTree();
        hookContextMenuForXMLElementTree();
        hookContextMenuForBasicSearchElementTree();
        hookContextMenuForAdvancedSearchElementTree();
    }

    private void hookContextMenuForGroupTree() {

        // setRemoveAllWhenShown(true) empties the menu before every display, so the listener
        // rebuilds it each time from the selection at that moment.
        MenuManager menuMgr = new MenuManager("#PopupMenu");
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {

            public void menuAboutToShow(IMenuManager manager) {

                IStructuredSelection selection = (IStructuredSelection) groupTreeViewer.getSelection();
                Object obj = selection.getFirstElement();
                // Only the first selected item picks the menu. A group gets Remove Group, an
                // attribute gets Remove From Group, and anything else leaves the menu empty.
                if (obj instanceof GroupModel) {
                    fillGroupTreeMenu(manager);
                } else if (obj instanceof XMLAttribute) {
                    fillGroupXMLAttributeMenu(manager);
                }
            }
        });

        Menu menu = menuMgr.createContextMenu(groupTreeViewer.getControl());
        groupTreeViewer.getControl().setMenu(menu);

    }

    protected void fillGroupXMLAttributeMenu(IMenuManager manager) {
        // The action's cast in removeFromGroup expects every selected item to be an XMLAttribute
        // that currently belongs to a group.
        manager.add(removeFromGroupAction);
    }

    protected void fillGroupTreeMenu(IMenuManager manager) {
        manager.add(removeGroupAction);
    }

    private void hookContextMenuForBasicSearchElementTree() {

        MenuManager menuMgr = new MenuManager("#PopupMenu");
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {

            public void menuAboutToShow(IMenuManager manager) {

                IStructuredSelection selection = (IStructuredSelection) basicSearchFieldsTreeViewer.getSelection();
                Object obj = selection.getFirstElement();
                // The menu is filled only when the first selected item is an attribute; the
                // actions then work on the whole selection.
                if (obj instanceof XMLAttribute) {
                    fillBasicSearchMenu(manager);
                }
            }
        });

        Menu menu = menuMgr.createContextMenu(basicSearchFieldsTreeViewer.getControl());
        basicSearchFieldsTreeViewer.getControl().setMenu(menu);

    }

    protected void fillBasicSearchMenu(IMenuManager manager) {

        // Add To Group collects every selected basic search attribute into one new or existing
        // group.
        manager.add(addToGroupAction);
        manager.add(new Separator("additions"));
        manager.add(removeFromBasicSearchAction);

    }

    private void hookContextMenuForAdvancedSearchElementTree() {

        MenuManager menuMgr = new MenuManager("#PopupMenu");
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {

            public void menuAboutToShow(IMenuManager manager) {

                IStructuredSelection selection = (IStructuredSelection) advancedSearchFieldsTreeViewer.getSelection();

                Object obj = selection.getFirstElement();
                // As in the basic tree, only an attribute as the first selected item produces a
                // menu.
                if (obj instanceof XMLAttribute) {
                    fillAdvancedSearchMenu(manager);
                }
            }
        });

        Menu menu = menuMgr.createContextMenu(advancedSearchFieldsTreeViewer.getControl());
        advancedSearchFieldsTreeViewer.getControl().setMenu(menu);

    }

    protected void fillAdvancedSearchMenu(IMenuManager manager) {
        manager.add(removeFromAdvancedSearchAction);
    }

    private void hookContextMenuForXMLElementTree() {

        MenuManager menuMgr = new MenuManager("#PopupMenu");
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {

            public void menuAboutToShow(IMenuManager manager) {

                IStructuredSelection selection = (IStructuredSelection) xmlElementViewer.getSelection();
                Object obj = selection.getFirstElement();
                // Attributes and elements get different menus. The element actions cast the first
                // selected item to XMLElement, which holds because this branch only offers them
                // for an element.
                if (obj instanceof XMLAttribute) {
                    fillXMLAttributesMenu(manager, (XMLAttribute) obj);
                } else if ((obj instanceof XMLElement)) {
                    fillXMLElementsMenu(manager);
                }
            }
        });

        Menu menu = menuMgr.createContextMenu(xmlElementViewer.getControl());
        xmlElementViewer.getControl().setMenu(menu);

    }

    private void fillXMLElementsMenu(IMenuManager manager) {

        manager.add(addNewAttributeAction);
        manager.add(new Separator("additions"));
        manager.add(addNewElementAction);
    }

    private void fillXMLAttributesMenu(IMenuManager manager,
            XMLAttribute attribute) {

        // Range attributes, the ones populateAttributes built from From/To pairs, get only Add
        // Range, because both plain add methods return early for them.
        if (!attribute.isRangeAttribute()) {
            manager.add(addToBasicSearchAction);
            manager.add(new Separator("additions"));
            manager.add(addToAdvancedSearchAction);
            manager.add(new Separator("additions"));
        }
        manager.add(addRangeAction);

    }

    private void makeActions() {
        prepareAddToBasicSearchAction();
        prepareAddToAdvancedSearchAction();
        prepareRemoveFromBasicSearchAction();
        prepareRemoveFromAdvancedSearchAction();
        prepareAddToGroupAction();
        prepareRemoveFromGroupAction();
        prepareRemoveGroupAction();
        prepareAddNewAttributeAction();
        prepareAddNewElementAction();
        prepareAddRangeAction();
    }

    private void prepareAddRangeAction() {
        addRangeAction = new Action() {

            @Override
            public void run() {
                // Every selected attribute is turned into From/To basic search fields, and
                // elements in a mixed selection are skipped. The temp file is rebuilt once after
                // the whole selection, then the page status is refreshed.
                sashForm.setCursor(waitingCursor);
                IStructuredSelection selection = (IStructuredSelection) xmlElementViewer.getSelection();
                List xmlAttributeList = selection.toList();
                for (int i = 0; i < xmlAttributeList.size(); i++) {
                    Object obj = xmlAttributeList.get(i);
                    if (obj instanceof XMLAttribute) {
                        addRangeToBasicSearchAction((XMLAttribute) obj);
                    }
                }
                mergeAttributesAndUpdateBrowser();
                page.updateStatus(canFinish());
                sashForm.setCursor(arrowCursor);
            }
        };

        addRangeAction.setText(UieditorPlugin.getResourceString("AddRange"));
        addRangeAction.setImageDescriptor(PlatformUI.getWorkbench()
              .getSharedImages()
              .getImageDescriptor("IMG_OBJS_INFO_TSK"));

    }

    /**
     * Picks which range halves to add from what the basic set already holds. For OrderDate: if the
     * plain attribute is there, it is replaced by FromOrderDate and ToOrderDate. If only
     * FromOrderDate exists, ToOrderDate is added; if only ToOrderDate exists, FromOrderDate is
     * added. Otherwise both are added. The From/To checks compare names only, so a FromOrderDate
     * under another element also counts.
     */
    protected void addRangeToBasicSearchAction(XMLAttribute xmlAttribute) {

       boolean existsAsIs = checkExistsAsIs(xmlAttribute,basicSearchAttributes);
       boolean existsAsFrom = checkExistsAsFrom(xmlAttribute,basicSearchAttributes);
       boolean existsAsTo = checkExistsAsTo(xmlAttribute,basicSearchAttributes);
        if(existsAsIs) {
              basicSearchAttributes.remove(xmlAttribute);
              addFromAttribute(xmlAttribute,basicSearchAttributes);
              addToAttribute(xmlAttribute,basicSearchAttributes);
        } else if (existsAsFrom) {
              addToAttribute(xmlAttribute,basicSearchAttributes);
        } else if (existsAsTo) {
            addFromAttribute(xmlAttribute,basicSearchAttributes);
        } else {
              addFromAttribute(xmlAttribute,basicSearchAttributes);
              addToAttribute(xmlAttribute,basicSearchAttributes);
        }
        // The original attribute is recorded in the screen's duplicate element list whichever case
        // ran.
        screenData.getDuplicateElement().add(xmlAttribute);
    }

    private void addToAttribute(XMLAttribute xmlAttribute, Set basicSearchAttributes2) {
        XMLAttribute attr = new XMLAttribute(xmlAttribute);
        int indexOfAt = attr.getNameSpace().lastIndexOf("@");
        String prefix = attr.getNameSpace().substring(0, indexOfAt + 1);
        String suffix = attr.getNameSpace().substring(indexOfAt + 1);
        suffix = "To" + suffix;
        prefix = prefix + suffix;
        attr.setName(suffix);
        attr.setNameSpace(prefix);
        // The copy goes into the basic set field itself. Re-setting the viewer input redraws the
        // tree from that set.
        basicSearchAttributes.add(attr);
        basicSearchFieldsTreeViewer.setInput(basicSearchAttributes);

    }

    private void addFromAttribute(XMLAttribute xmlAttribute, Set basicSearchAttributes2) {
        XMLAttribute attr = new XMLAttribute(xmlAttribute);
        int indexOfAt = attr.getNameSpace().lastIndexOf("@");
        String prefix = attr.getNameSpace().substring(0, indexOfAt + 1);
        String suffix = attr.getNameSpace().substring(indexOfAt + 1);
        suffix = "From" + suffix;
        prefix = prefix + suffix;
        attr.setName(suffix);
        attr.setNameSpace(prefix);
        basicSearchAttributes.add(attr);
        basicSearchFieldsTreeViewer.setInput(basicSearchAttributes);

    }

    private void prepareAddNewElementAction() {

        addNewElementAction = new Action() {
            @Override
            public void run() {
                // The cast holds because the element menu is shown only when the first selected
                // item is an XMLElement.
                IStructuredSelection selection = (IStructuredSelection) xmlElementViewer
                        .getSelection();
                XMLElement xmlElement = (XMLElement) selection
                        .getFirstElement();
                sashForm.setCursor(waitingCursor);
                addNewElement(xmlElement);
                sashForm.setCursor(arrowCursor);
            }
        };
        addNewElementAction.setText(UieditorPlugin
                .getResourceString("AddNewElement"));
        addNewElementAction.setImageDescriptor(PlatformUI.getWorkbench()
          .getSharedImages()
          .getImageDescriptor("IMG_OBJS_INFO_TSK"));
    }

    /**
     * Adds a child element to the model tree only. The name dialog rejects empty names through
     * YDEUtils.isVoid, and the user must also confirm a question dialog. Cancelling either step
     * leaves the tree unchanged. A new Shell is created for each call to parent the dialogs.
     */
    protected void addNewElement(XMLElement xmlElement) {

        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        IInputValidator validator = new IInputValidator() {

            public String isValid(String newText) {

                if (YDEUtils.isVoid(newText)) {
                    return UieditorPlugin
                            .getResourceString("NameCannotBeVoid");
                }
                return null;

            }

        };

        YDEInputDialog dlg = new YDEInputDialog(shell, UieditorPlugin
                .getResourceString("EnterNameOfElement"), UieditorPlugin
                .getResourceString("EnterNameOfElementDescription"), "",
                validator);

        dlg.open();
        if ((dlg.getReturnCode() == MessageDialog.OK)
                && (MessageDialog.openQuestion(shell, UieditorPlugin
                        .getResourceString("NewElement"), UieditorPlugin
                        .getResourceString("NewElementDescription")))) {
            String name = dlg.getValue();
            XMLElement newXMLlElement = new XMLElement();
            newXMLlElement.setParent(xmlElement);
            newXMLlElement.setIsNewElement(true);
            newXMLlElement.setName(name);
            // The child's path extends the parent's. For example, "/Order" and "Note" give
            // "/Order/Note", the same form populateChildElements builds for parsed elements.
            newXMLlElement.setNameSpace(xmlElement.getNameSpace() + "/" + name);
            xmlElement.getXmlElements().add(newXMLlElement);
            xmlElementViewer.refresh();
            // Refreshing and then expanding one level makes the new child visible under its
            // parent.
            xmlElementViewer.expandToLevel(xmlElement, 1);

        }

    }

    private void prepareAddNewAttributeAction() {

        addNewAttributeAction = new Action() {
            @Override
            public void run() {

                // Cast holds for the same reason as in the add-element action: this action sits
                // only in the element menu.
                IStructuredSelection selection = (IStructuredSelection) xmlElementViewer
                        .getSelection();
                XMLElement xmlElement = (XMLElement) selection
                        .getFirstElement();
                sashForm.setCursor(waitingCursor);
                addNewAttribute(xmlElement);
                sashForm.setCursor(arrowCursor);
            }
        };
        addNewAttributeAction.setText(UieditorPlugin
                .getResourceString("AddNewAttribute"));
        addNewAttributeAction.setImageDescriptor(PlatformUI.getWorkbench()
        .getSharedImages()
        .getImageDescriptor("IMG_OBJS_INFO_TSK"));
    }

    /**
     * Adds a new-flagged attribute to the selected element after the same name validation and
     * confirmation as addNewElement. It is not written into the parsed DOM.
     */
    private void addNewAttribute(XMLElement xmlElement) {

        Display display = Display.getDefault();
       Shell shell = new Shell(display);
       IInputValidator validator = new IInputValidator() {

           public String isValid(String newText) {

               if (YDEUtils.isVoid(newText)) {
                 return UieditorPlugin
                         .getResourceString("NameCannotBeVoid");
               }
               return null;

           }

       };

       YDEInputDialog dlg = new YDEInputDialog(shell, UieditorPlugin
               .getResourceString("EnterNameOfAttribute"), UieditorPlugin
               .getResourceString("EnterNameOfAttributeDescription"), "",
               validator);

       dlg.open();
       if ((dlg.getReturnCode() == MessageDialog.OK)
               && (MessageDialog.openQuestion(shell, UieditorPlugin
                       .getResourceString("NewAttribute"), UieditorPlugin
                       .getResourceString("NewAttributeDescription")))) {
          String name = dlg.getValue();
           XMLAttribute xmlAttribute = new XMLAttribute();
          xmlAttribute.setParent(xmlElement);
          xmlAttribute.setIsNewAttribute(true);
          xmlAttribute.setName(name);
          // "/@" makes the path match those built in populateAttributes. For example, "/Order" and
          // "Note" give "/Order/@Note", which createFileAndAddToDocument later turns into an
          // attribute of Order.
          xmlAttribute.setNameSpace(xmlElement.getNameSpace() +"/@"+ name);
         xmlElement.getXmlAttributes().add(xmlAttribute);
         xmlElementViewer.refresh();
         xmlElementViewer.expandToLevel(xmlElement, 1);

       }

    }

    private void prepareRemoveFromGroupAction() {

        removeFromGroupAction = new Action() {

            @Override
            public void run() {

                // The selection is copied into a LinkedHashSet, which keeps selection order and
                // drops repeated entries before the removal runs.
                IStructuredSelection selection = (IStructuredSelection) groupTreeViewer.getSelection();
                List xmlAttributeList = selection.toList();
                Set xmlAttributeSet = new LinkedHashSet();
                xmlAttributeSet.addAll(xmlAttributeList);
                sashForm.setCursor(waitingCursor);
                removeFromGroup(xmlAttributeSet);
                sashForm.setCursor(arrowCursor);

            }

        };

        removeFromGroupAction.setText(UieditorPlugin
                .getResourceString("RemoveFromGroup"));
        removeFromGroupAction.setImageDescriptor(PlatformUI.getWorkbench()
                .getSharedImages()
                .getImageDescriptor("IMG_OBJS_INFO_TSK"));
    }

    /**
     * Each attribute is removed from the set of the group it points to, and its back link is
     * cleared. A group left with no attributes stays in the tree until Remove Group is used.
     * Re-setting the input redraws the tree.
     */
    protected void removeFromGroup(Set xmlAttributeSet) {

        Iterator itr = xmlAttributeSet.iterator();
        while (itr.hasNext()) {
            XMLAttribute attr = (XMLAttribute) itr.next();
            GroupModel parent = attr.getModel();
            parent.getXmlAttributeSet().remove(attr);
            attr.setModel(null);
        }
        groupTreeViewer.setInput(groupModelSet);

    }

    private void prepareRemoveGroupAction() {
        removeGroupAction = new Action() {

            @Override
            public void run() {

                IStructuredSelection selection = (IStructuredSelection) groupTreeViewer.getSelection();
                List groupModelList = selection.toList();
                // This local set hides the field of the same name; removeGroup uses
                // this.groupModelSet to reach the field.
                Set groupModelSet = new LinkedHashSet();
                groupModelSet.addAll(groupModelList);
                sashForm.setCursor(waitingCursor);
                removeGroup(groupModelSet);
                sashForm.setCursor(arrowCursor);

            }

        };

        removeGroupAction.setText(UieditorPlugin
                .getResourceString("RemoveGroup"));
        removeGroupAction.setImageDescriptor(PlatformUI.getWorkbench()
                .getSharedImages()
                .getImageDescriptor("IMG_OBJS_INFO_TSK"));
    }

    /**
     * The parameter hides the field of the same name; this.groupModelSet is the one shown in the
     * tree. The attributes of the removed groups lose their model reference.
     */
    protected void removeGroup(Set groupModelSet) {

          // Removal depends on GroupModel equality. The loop then clears the group link of every
          // attribute the removed groups held, so performFinishForSearch treats them as ungrouped.
          this.groupModelSet.removeAll(groupModelSet);
          Iterator itr = groupModelSet.iterator();
          while (itr.hasNext()) {
              Object obj = itr.next();
              if (obj instanceof GroupModel) {
                  addParentToXMLAttributeSet(null, ((GroupModel) obj).getXmlAttributeSet());
              }
          }
          groupTreeViewer.setInput(this.groupModelSet);
    }

    private void prepareAddToGroupAction() {
        addToGroupAction = new Action() {
            @Override
            public void run() {

                // The group is built from the basic search selection, so only basic search
                // attributes can be grouped.
                IStructuredSelection selection = (IStructuredSelection) basicSearchFieldsTreeViewer.getSelection();
                List xmlAttributeList = selection.toList();
                Set xmlAttributeSet = new LinkedHashSet();
                xmlAttributeSet.addAll(xmlAttributeList);
                sashForm.setCursor(waitingCursor);
                addToGroup(xmlAttributeSet);
                sashForm.setCursor(arrowCursor);

            }
        };
        addToGroupAction.setText(UieditorPlugin
                .getResourceString("AddToGroup"));
        addToGroupAction.setImageDescriptor(PlatformUI.getWorkbench()
                .getSharedImages()
                .getImageDescriptor("IMG_OBJS_INFO_TSK"));
    }

    /**
     * Asks for a group name that may not be empty. Cancelling does nothing; on OK the spaces in
     * the name are replaced and the attributes are filed under that group.
     */
    protected void addToGroup(Set xmlAttributeSet) {
        YDEInputDialog grpDialog = new YDEInputDialog(
                YDEUtils.getIDEShell(),
                UieditorPlugin.getResourceString("EnterGroup"),
                UieditorPlugin.getResourceString("EnterGroupName"), "",
                new IInputValidator() {
                    public String isValid(String newText) {

                        if (YDEUtils.isVoid(newText)) {
                            return UieditorPlugin
                                    .getResourceString("GroupNameCannotBeEmpty");
                        }

                        return null;
                    }
                });
        grpDialog.open();
        if (grpDialog.getReturnCode() == MessageDialog.OK) {
            String grpname = grpDialog.getValue();
            String modify = getgrpname(grpname);
            addToGroupTree(modify, xmlAttributeSet);
        }

    }

    /**
     * Replaces each space with an underscore, so "Ship To" becomes "Ship_To". Other whitespace is
     * left as is.
     */
    private String getgrpname(String grpname) {
        String temp = grpname.replaceAll(" ", "_");
        return temp;
    }

    /**
     * A new GroupModel is built and the attributes are pointed at it first. If the set already
     * holds an equal group, the attributes are merged into that existing group and repointed to
     * it, and the new model is dropped. Only an unmatched model is added. The tree and page status
     * are refreshed either way.
     */
    private void addToGroupTree(String value, Set xmlAttributeSet) {

        GroupModel model = new GroupModel(value, xmlAttributeSet);
        addParentToXMLAttributeSet(model, xmlAttributeSet);
        Iterator itr = groupModelSet.iterator();
        boolean exists = false;
        while (itr.hasNext()) {
            GroupModel existingModel = (GroupModel) itr.next();
            if (existingModel.equals(model)) {
                existingModel.getXmlAttributeSet().addAll(
                        model.getXmlAttributeSet());
                addParentToXMLAttributeSet(existingModel, xmlAttributeSet);
                exists = true;
                break;
            }
        }
        if (!exists) {
            groupModelSet.add(model);
        }
        groupTreeViewer.setInput(groupModelSet);
        page.updateStatus(canFinish());

    }

    /**
     * Sets each attribute's group link, or clears it when model is null. performFinishForSearch
     * reads this link to decide whether a field belongs to a group.
     */
    private void addParentToXMLAttributeSet(GroupModel model, Set xmlAttributeSet) {

        Iterator itr = xmlAttributeSet.iterator();
        while (itr.hasNext()) {
            XMLAttribute attr = (XMLAttribute) itr.next();
            attr.setModel(model);
        }

    }

    private void prepareRemoveFromBasicSearchAction() {
        removeFromBasicSearchAction = new Action() {
            @Override
            public void run() {
                sashForm.setCursor(waitingCursor);
                // Each selected item is removed from the basic set; From and To copies are removed
                // one by one like any other entry.
                IStructuredSelection selection = (IStructuredSelection) basicSearchFieldsTreeViewer.getSelection();
                List xmlAttributeList = selection.toList();
                for (int i = 0; i < xmlAttributeList.size(); i++) {
                    Object obj = xmlAttributeList.get(i);
                    removeFromBasicSearchAction(obj);
                }
                // Status is refreshed before the temp file is rebuilt, so removing the last
                // attribute immediately shows the empty-selection message.
                page.updateStatus(canFinish());
                mergeAttributesAndUpdateBrowser();
                sashForm.setCursor(arrowCursor);

            }
        };

        removeFromBasicSearchAction.setText(UieditorPlugin
                .getResourceString("RemoveFromBasicSearch"));
        removeFromBasicSearchAction.setImageDescriptor(PlatformUI.getWorkbench()
          .getSharedImages()
          .getImageDescriptor("IMG_OBJS_INFO_TSK"));

    }

    /**
     * Removal depends on equality with the set's entry.
     */
    protected void removeFromBasicSearchAction(Object obj) {
        basicSearchAttributes.remove(obj);
        basicSearchFieldsTreeViewer.setInput(basicSearchAttributes);

    }

    private void prepareRemoveFromAdvancedSearchAction() {
        removeFromAdvancedSearchAction = new Action() {
            @Override
            public void run() {

                sashForm.setCursor(waitingCursor);
                // Works like the basic remove action but on the advanced set.
                IStructuredSelection selection = (IStructuredSelection) advancedSearchFieldsTreeViewer.getSelection();
                List xmlAttributeList = selection.toList();
                for (int i = 0; i < xmlAttributeList.size(); i++) {
                    Object obj = xmlAttributeList.get(i);
                    removeFromAdvancedSearchAction(obj);
                }
                page.updateStatus(canFinish());
                mergeAttributesAndUpdateBrowser();
                sashForm.setCursor(arrowCursor);

            }
        };

        removeFromAdvancedSearchAction.setText(UieditorPlugin
                .getResourceString("RemoveFromAdvancedSearch"));
        removeFromAdvancedSearchAction.setImageDescriptor(PlatformUI.getWorkbench()
                .getSharedImages()
                .getImageDescriptor("IMG_OBJS_INFO_TSK"));

    }

    protected void removeFromAdvancedSearchAction(Object obj) {
        advancedSearchAttributes.remove(obj);
        advancedSearchFieldsTreeViewer.setInput(advancedSearchAttributes);

    }

    private void prepareAddToBasicSearchAction() {
        addToBasicSearchAction = new Action() {
            @Override
            public void run() {
                // Only attributes are added from a mixed selection. The temp file is rebuilt once
                // afterwards, and the status reflects the new basic set.
                sashForm.setCursor(waitingCursor);
                IStructuredSelection selection = (IStructuredSelection) xmlElementViewer.getSelection();
                List xmlAttributeList = selection.toList();
                for (int i = 0; i < xmlAttributeList.size(); i++) {
                    Object obj = xmlAttributeList.get(i);
                    if (obj instanceof XMLAttribute) {
                        addToBasicSearchAction(obj);
                    }
                }
                mergeAttributesAndUpdateBrowser();
                page.updateStatus(canFinish());
                sashForm.setCursor(arrowCursor);

            }

        };

        addToBasicSearchAction.setText(UieditorPlugin
                .getResourceString("AddToBasicSearch"));
        addToBasicSearchAction.setImageDescriptor(PlatformUI.getWorkbench()
                .getSharedImages()
                .getImageDescriptor("IMG_OBJS_INFO_TSK"));
    }

    /**
     * Range attributes are ignored here; they reach the basic set only through Add Range. A plain
     * attribute already in the set is not added again and is not recorded twice in the duplicate
     * list.
     */
    protected void addToBasicSearchAction(Object obj) {

        XMLAttribute attrObj = (XMLAttribute) obj;
        if(attrObj.isRangeAttribute()) {
              return;
        }
        if (!basicSearchAttributes.contains(attrObj)) {
            basicSearchAttributes.add(attrObj);
            basicSearchFieldsTreeViewer.setInput(basicSearchAttributes);
            screenData.getDuplicateElement().add(attrObj);
        }

    }

    /**
     * Plain membership test based on XMLAttribute equality.
     */
    private boolean checkExistsAsIs(XMLAttribute attribute, Set set) {
        boolean isExist=set.contains(attribute);
        return isExist;
    }
    /**
     * Looks for any entry named From plus the attribute's name. For "OrderDate" that is
     * "FromOrderDate", under any element, since namespaces are not compared.
     */
    private boolean checkExistsAsFrom(XMLAttribute attribute, Set set) {
        String name ="From"+attribute.getName();
        Iterator itr = set.iterator();
        while (itr.hasNext()) {
            XMLAttribute attr = (XMLAttribute) itr.next();
            if(attr.getName().equals(name)) {
                  return true;
            }
        }
        return false;
    }
    /**
     * Same name-only search as checkExistsAsFrom, with the To prefix.
     */
    private boolean checkExistsAsTo(XMLAttribute attribute, Set set) {
          String name ="To"+attribute.getName();
          Iterator itr = set.iterator();
          while (itr.hasNext()) {
              XMLAttribute attr = (XMLAttribute) itr.next();
              if(attr.getName().equals(name)) {
                    return true;
              }
          }
          return false;
      }

    /**
     * Union of both sets: basic entries come first, and an entry equal to one already added
     * appears once.
     */
    private void mergeAttributesAndUpdateBrowser() {
       Set mergedSet = new LinkedHashSet();
       mergedSet.addAll(basicSearchAttributes);
       mergedSet.addAll(advancedSearchAttributes);
       createFileAndAddToDocument(mergedSet);

    }

    private void createFileAndAddToDocument(Set mergedSet) {
        try {
            if (mergedSet.size() > 0) {
                org.w3c.dom.Document mergedDoc = YDEXmlUtils.createDocument("Test");
                org.w3c.dom.Element element = mergedDoc.getDocumentElement();
                Iterator itr = mergedSet.iterator();
                while (itr.hasNext()) {

                    XMLAttribute xmlAttribute = (XMLAttribute) itr.next();
                    String namespace = xmlAttribute.getNameSpace();
                    int indexOfForwardSlash = namespace.indexOf("/");
                    while (indexOfForwardSlash != -1) {

                        int indexOfNextSlash = namespace.indexOf("/",
                                indexOfForwardSlash + 1);
                        if (indexOfNextSlash != -1) {
                            String elementName = namespace.substring(
                                    indexOfForwardSlash + 1, indexOfNextSlash);
                            element = YDEXmlUtils.getChildElement(element,
                                    elementName, true);

                        } else {
                            String attributeName = namespace
                                    .substring(indexOfForwardSlash + 2);
                            // An attribute shared by several selected paths is set once, with an
                            // empty value.
                            if (!element.hasAttribute(attributeName)) {
                                element.setAttribute(attributeName, "");
                            }
                        }

                        indexOfForwardSlash = indexOfNextSlash;

                    }

                    // Each path starts again from the "Test" root, so paths sharing a prefix reuse
                    // the same elements.
                    element = mergedDoc.getDocumentElement();
                }
                // Only the first child of the "Test" root is written, for example the Order
                // element, so the file's root is the input's root element. Any failure is logged
                // and the file is left unwritten.
                org.w3c.dom.Element docElement = YDEXmlUtils
                        .getFirstChildElement(mergedDoc.getDocumentElement());
                YDEXmlUtils.write2File(docElement, screenData.getTempFileName());
            }
        } catch (Exception ex) {
            YDEUtils.log(ex);
        }

    }

    private void prepareAddToAdvancedSearchAction() {
        addToAdvancedSearchAction = new Action() {
            @Override
            public void run() {
                // The temp file rebuild, status update and cursor reset sit inside the loop and
                // run once for each selected item.
                sashForm.setCursor(waitingCursor);
                IStructuredSelection selection = (IStructuredSelection) xmlElementViewer.getSelection();
                List xmlAttributeList = selection.toList();
                for (int i = 0; i < xmlAttributeList.size(); i++) {
                    Object obj = xmlAttributeList.get(i);
                    if (obj instanceof XMLAttribute) {
                        addToAdvancedSearchAction(obj);
                    }
                    mergeAttributesAndUpdateBrowser();
                    page.updateStatus(canFinish());
                    sashForm.setCursor(arrowCursor);
                }

            }

        };

        addToAdvancedSearchAction.setText(UieditorPlugin
                .getResourceString("AddToAdvancedSearch"));
        addToAdvancedSearchAction.setImageDescriptor(PlatformUI.getWorkbench()
          .getSharedImages()
          .getImageDescriptor("IMG_OBJS_INFO_TSK"));

    }

    /**
     * Repeated adds turn the attribute into a range. Example for OrderDate: the first add puts the
     * plain attribute in. The second finds it and replaces it with FromOrderDate. The third finds
     * FromOrderDate and adds ToOrderDate. If only ToOrderDate exists, a FromOrderDate copy is
     * added. Range attributes return at once, and equality decides whether an add changes the set.
     */
    protected void addToAdvancedSearchAction(Object obj) {
        XMLAttribute attrObj = (XMLAttribute) obj;
        if(attrObj.isRangeAttribute()) {
              return;
        }
        boolean existsAsIs = checkExistsAsIs((XMLAttribute)obj,advancedSearchAttributes);
        if(existsAsIs){
              XMLAttribute attr = new XMLAttribute(attrObj);
              int indexOfAt = attr.getNameSpace().lastIndexOf("@");
              String prefix = attr.getNameSpace().substring(0, indexOfAt + 1);
              String suffix = attr.getNameSpace().substring(indexOfAt + 1);
              suffix = "From" + suffix;
              prefix = prefix + suffix;
              attr.setName(suffix);
              attr.setNameSpace(prefix);
              advancedSearchAttributes.add(attr);
              advancedSearchAttributes.remove(attrObj);
              advancedSearchFieldsTreeViewer.setInput(advancedSearchAttributes);
              return;
        }
        boolean existsFrom = checkExistsAsFrom((XMLAttribute)obj,advancedSearchAttributes);
        if(existsFrom) {
              XMLAttribute attr = new XMLAttribute(attrObj);
              int indexOfAt = attr.getNameSpace().lastIndexOf("@");
              String prefix = attr.getNameSpace().substring(0, indexOfAt + 1);
              String suffix = attr.getNameSpace().substring(indexOfAt + 1);
              suffix = "To" + suffix;
              prefix = prefix + suffix;
              attr.setName(suffix);
              attr.setNameSpace(prefix);
              advancedSearchAttributes.add(attr);
              advancedSearchFieldsTreeViewer.setInput(advancedSearchAttributes);
             // Only the From/To branches and the plain add record the attribute in the duplicate
             // list; the replace-with-From branch does not.
             screenData.getDuplicateElement().add(attrObj);
              return;
        }
        boolean existsTo = checkExistsAsTo((XMLAttribute)obj,advancedSearchAttributes);
        if(existsTo) {
              XMLAttribute attr = new XMLAttribute(attrObj);
              int indexOfAt = attr.getNameSpace().lastIndexOf("@");
              String prefix = attr.getNameSpace().substring(0, indexOfAt + 1);
              String suffix = attr.getNameSpace().substring(indexOfAt + 1);
              suffix = "From" + suffix;
              prefix = prefix + suffix;
              attr.setName(suffix);
              attr.setNameSpace(prefix);
              advancedSearchAttributes.add(attr);
              advancedSearchAttributes.remove(attrObj);
              advancedSearchFieldsTreeViewer.setInput(advancedSearchAttributes);
              screenData.getDuplicateElement().add(attrObj);
              return;
        }
        if (!advancedSearchAttributes.contains(attrObj)) {
            advancedSearchAttributes.add(attrObj);
            advancedSearchFieldsTreeViewer.setInput(advancedSearchAttributes);
            screenData.getDuplicateElement().add(attrObj);
        }

    }

    private void addToolTipToListeners() {
        // The same tooltip text is applied to the panel and its main containers.
        this.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
        composite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
        elementsHeaderComposite.setToolTipText(UieditorPlugin
                .getResourceString("MTCEToolTip"));
        treeComposite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
        sashForm.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));

    }

    /**
     * Rebuilds the left tree from the input XML on each call. The root model is cleared first, so
     * repeated calls do not stack copies. Selecting the first item and expanding two levels shows
     * the input root's children. If parsing added nothing, getItems()[0] throws and the exception
     * is only logged.
     */
    public void populateData() {
        rootModel.getChildList().clear();
        createXMLTree();
        try {
            xmlElementTree.removeAll();
            xmlElementViewer.setInput("");
            xmlElementTree.setSelection(new TreeItem[] { xmlElementTree
                    .getItems()[0] });
            xmlElementViewer.expandToLevel(2);

        } catch (Exception e) {
            YDEUtils.log(e);
        }
    }

    /**
     * Returns null when at least one attribute is in either search set; otherwise it returns a
     * message. Groups do not count toward this check.
     */
    private String validateSelectedAttributes() {

        boolean hasCheckedAttributes = basicSearchAttributes.size() > 0 || advancedSearchAttributes.size()>0;
        if (!hasCheckedAttributes) {
            return UieditorPlugin
                    .getResourceString("SelectedXMLAttributesCannotBeNull");
        }

        return null;
    }

    /**
     * Result goes to page.updateStatus: null means the page can finish, and text is shown as the
     * error.
     */
    private String canFinish() {
        String message = null;
        message = validateSelectedAttributes();
        return message;

    }

    public void performFinish() {
        performFinishForSearch();
    }
    /**
     * Create Search Fields for selected attributes.
     */

    private void performFinishForSearch() {

        try {
              // Loads the temp file written by createFileAndAddToDocument as the input subset
              // document. If no attribute was ever added, the file does not exist; the failure is
              // logged and the fields are still built.
              screenData.setInputSubsetDocument(YDEXmlUtils.createFromFileOrUrl(fileName));
        } catch (Exception e) {
              YDEUtils.log(e);
        }

        ScreenField field = null;
        Object[] selectedAttributes = basicSearchAttributes.toArray();
        Object[] selectedAdvancedSearchAttributes = advancedSearchAttributes.toArray();

        // Both lists are found with indexOf on a DatatypeModel built from the attribute name and a
        // null type, so the match depends on DatatypeModel equality.
        ArrayList pcaDataTypesList = (ArrayList) UIEditorUtils.getDatatypes(screenData.getPCADataTypeLoc());
        ArrayList dataTypesList = (ArrayList) UIEditorUtils.getDatatypes(screenData.getDataTypesMapFile());
        XMLAttribute attribute = null;
        // Empties the field lists of every group a basic attribute points to, so the loop below
        // rebuilds them without duplicates on a second finish.
        clearGroups(selectedAttributes);

        for (int i = 0; i < selectedAttributes.length; i++) {
             attribute = (XMLAttribute) selectedAttributes[i];
             String name = attribute.getName();
             // Text data type read from the map files by name, set on fields created in the two
             // list branches below.
             String datatype = getDataTypeValue(name, field);
             DatatypeModel dataTypeObj = new DatatypeModel(name, null);
             int j = pcaDataTypesList.indexOf(dataTypeObj);
             int k = dataTypesList.indexOf(dataTypeObj);

             // A PCA list match at a position above zero wins. Otherwise the general list is tried
             // the same way, and with neither match a plain TextField is made.
             if ( j > 0 ) {

                dataTypeObj =(DatatypeModel) pcaDataTypesList.get(j);
                String dataType = dataTypeObj.getType();
                // The type name is tested by substring in the order Date, TimeStamp, Flag. A name
                // containing both Date and TimeStamp therefore becomes a DateField, and any other
                // name becomes a TextField.
                if( dataType.indexOf("Date") != -1) {
                    // Both bindings use the parent's model namespace, a colon and the attribute
                    // path. For example, "ns_input:/Order/@OrderDate" when createXMLTree gave
                    // namespace "ns".
                    field = new DateField();
                    ((DateField)field).setTargetBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
                    ((DateField)field).setSourceBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());

                } else if( dataType.indexOf("TimeStamp") != -1 ) {
                    field = new DateTimeField();
                    ((DateTimeField)field).setTargetBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
                    ((DateTimeField)field).setSourceBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());

                } else if (dataType.indexOf("Flag") !=-1 ){
                    field = new CheckField();
                    ((CheckField)field).setTargetBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
                    ((CheckField)field).setSourceBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());

                } else {
                    field = new TextField();
                    ((TextField)field).setTargetBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
                    ((TextField)field).setSourceBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
                }
                // Only the two list branches set the data type; the fallback TextField keeps
                // whatever its default is.
                field.setDataType(datatype);
             } else if ( k > 0 ) {

                 dataTypeObj =(DatatypeModel) dataTypesList.get(k);
                 String dataType = dataTypeObj.getType();

                 if(dataType.indexOf("Date") != -1 ) {
                     field = new DateField();
                     ((DateField)field).setTargetBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
                     ((DateField)field).setSourceBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());

                 } else if (dataType.indexOf("TimeStamp") != -1) {
                     field = new DateTimeField();
                     ((DateTimeField)field).setTargetBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
                     ((DateTimeField)field).setSourceBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());

                 } else if (dataType.indexOf("Flag")!=-1) {
                     field = new CheckField();
                     ((CheckField)field).setTargetBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
                     ((CheckField)field).setSourceBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());

                 } else {
                     field = new TextField();
                     ((TextField)field).setTargetBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
                     ((TextField)field).setSourceBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
                 }
                 field.setDataType(datatype);

             } else {

                 field = new TextField();
                 ((TextField)field).setTargetBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
                 ((TextField)field).setSourceBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
             }

             // Looks for an existing simple search field first by the plain name and then by the
             // unique name. A match replaces the new field with the stored one, which keeps its
             // earlier settings and skips the setup below.
             field.setName(attribute.getName());
             String uniqueName = xmlElement.getUniqueName(attribute);
             field.setNameSpace(attribute.getNameSpace());
             ArrayList existingFields = screenData.getSearchScreen().getSimpleSearchArray();
             int existingIndex = existingFields.indexOf(field);
             if(existingIndex == -1) {
                   field.setName(uniqueName);
                   existingIndex = existingFields.indexOf(field);
             }
             if(existingIndex != -1) {
                   ScreenField temp =  (ScreenField)existingFields.get(existingIndex);
                   field = temp;
             } else {

                   // A new field gets its UI size from the master data type file, the theme's
                   // pixel multiplier, a key such as Order_Date derived from the unique name,
                   // bundle text and a span of 1.
                   String uiSize = this.getUISize(field);
                   field.setUiSize(uiSize);
                   field.setInitialUISize(uiSize);
                   int intPxlMultiplier = getPixelMultiplier(field.getThemeName());
                   field.setPixelMultiplier(intPxlMultiplier);
                   changeUISizeWithSpan(field);
                   String key = getKey(uniqueName);
                   field.setBundleKey(key);
                   setBundleKeyAndValues(field, i, uniqueName, key);
                   field.setColumnSpan(1);
             }
           // Reused and new fields both end up carrying the unique name, and the size is
           // recomputed from the field's current span.
           field.setName(uniqueName);
           changeUISizeWithSpan(field);

             // A grouped attribute moves its field out of the simple search list and into the
             // group fields. An ungrouped one goes the other way. Each grouped field is added to
             // its group's list, which clearGroups emptied beforehand.
             field.setGroup(attribute.getModel());
             if (attribute.getModel() != null) {

                attribute.getModel().getGroup().add(field);
                if (!screenData.getGroupSet().contains(attribute.getModel())) {
                    screenData.getGroupSet().add(attribute.getModel());

                }
                if (!screenData.getSearchScreen().getGroupFields().contains(field)) {
                   screenData.getSearchScreen().getGroupFields().add(field);
                }

                if(screenData.getSearchScreen().getSimpleSearchArray().contains(field)) {
                    screenData.getSearchScreen().getSimpleSearchArray().remove(field);
                    field.setIsSimpleSearch(false);
                }

            } else {
                if(!screenData.getSearchScreen().getSimpleSearchArray().contains(field)) {
                	field.setIsSimpleSearch(true);
                    screenData.getSearchScreen().getSimpleSearchArray().add(field);

                }
                // Removes the attribute's group from the screen's set; on this branch the
                // attribute has no group, so the lookup uses null.
                if(screenData.getGroupSet().contains(attribute.getModel())) {
                    screenData.getGroupSet().remove(attribute.getModel());
                    
                }
                if(screenData.getSearchScreen().getGroupFields().contains(field)) {
                    screenData.getSearchScreen().getGroupFields().remove(field);
                    
                }
            }
        }

        // ready for advanced search fields

        List existingAdvancedSearchFields = screenData.getSearchScreen().getAdvancedSearchArray();
        for (int i = 0; i < selectedAdvancedSearchAttributes.length; i++) {
            attribute = (XMLAttribute) selectedAdvancedSearchAttributes[i];
            String name = attribute.getName();
            String datatype = getDataTypeValue(name, field);
            DatatypeModel dataTypeObj = new DatatypeModel(name, null);

            int j = dataTypesList.indexOf(dataTypeObj);
            // Only the general data types list picks the widget class here, unlike the basic loop,
            // which checks the PCA list first. getDataTypeValue still searches both map files for
            // the text type.
            if ( j > 0 ) {

               dataTypeObj    =(DatatypeModel) dataTypesList.get(j);
               String dataType = dataTypeObj.getType();
               if(dataType.indexOf("Date") != -1 ) {
                    field = new DateField();
                    ((DateField)field).setTargetBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
                    ((DateField)field).setSourceBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());

                } else if (dataType.indexOf("TimeStamp") != -1) {
                    field = new DateTimeField();
                    ((DateTimeField)field).setTargetBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
                    ((DateTimeField)field).setSourceBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());

                } else if (dataType.indexOf("Flag")!=-1) {
                    field = new CheckField();
                    ((CheckField)field).setTargetBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
                    ((CheckField)field).setSourceBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());

                } else {
                    field = new TextField();
                    ((TextField)field).setTargetBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
                    ((TextField)field).setSourceBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
                }
                field.setDataType(datatype);
            } else {

                field = new TextField();
                ((TextField)field).setTargetBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
                ((TextField)field).setSourceBinding(attribute.getParent().getModelNamespace()+":"+attribute.getNameSpace());
            }
            field.setName(attribute.getName());
            String uniqueName = xmlElement.getUniqueName(attribute);
            int existingIndex = existingAdvancedSearchFields.indexOf(field);
            if(existingIndex == -1) {
                  field.setName(uniqueName);
                  existingIndex = existingAdvancedSearchFields.indexOf(field);
            }
            if(existingIndex != -1) {
                  ScreenField temp =  (ScreenField)existingAdvancedSearchFields.get(existingIndex);
                  field = temp;
            }
            field.setName(uniqueName);
            // Date-like widgets get the date input style. On the other branch, dataTypeObj is
            // either the matched list entry or the probe built with a null type, so only a matched
            // currency type gets the protected numeric style.
            if (ScreenConstants.getWidgetType(field.getWidgetType()).equalsIgnoreCase("Date")
                    || ScreenConstants.getWidgetType(field.getWidgetType()).equalsIgnoreCase("Date Time")
                    || ScreenConstants.getWidgetType(field.getWidgetType()).equalsIgnoreCase("Date Range")) {
                field.setCssClass("dateinput");
            } else {

                if (dataTypeObj != null && "currency".equalsIgnoreCase(dataTypeObj.getType())) {
                    field.setCssClass("numericprotectedinput");
                } else {
                    field.setCssClass("unprotectedinput");
                }
            }
            
            String key = getKey(uniqueName);
            field.setBundleKey(key);
            // Only a field not found in the advanced list gets a fresh UI size and span. The
            // multiplier, span resize, bundle text and namespace are applied to reused fields too,
            // unlike the basic loop.
            if (existingIndex == -1) {
                String uiSize = this.getUISize(field);
                field.setUiSize(uiSize);
         
                field.setInitialUISize(uiSize);
                field.setColumnSpan(1);
            }
            int intPxlMultiplier = getPixelMultiplier(field.getThemeName());
            field.setPixelMultiplier(intPxlMultiplier);
            changeUISizeWithSpan(field);
            setBundleKeyAndValues(field, i, uniqueName, key);
            field.setNameSpace(attribute.getNameSpace());

            // Adding depends on ScreenField equality, so a reused field is not appended a second
            // time.
            if (!screenData.getSearchScreen().getAdvancedSearchArray().contains(field)) {
                field.setIsSimpleSearch(false);
                screenData.getSearchScreen().getAdvancedSearchArray().add(field);
            }

        }
      
        // The screen keeps both selections; loading a saved configuration hands them back to
        // populateScreenData.
        screenData.getSearchScreen().setSimpleSearchAttributes(basicSearchAttributes);
        screenData.getSearchScreen().setAdvancedSearchAttributes(advancedSearchAttributes);
        // The flag wraps only the next page's populateData call and is reset right after it
        // returns.
        insideSearchScreenPanel = true;
        IWizardPage nextPage =page.getNextPage();
        if( nextPage instanceof SearchFieldsWizardPage)  {
            ((SearchFieldsWizardPage)nextPage).populateData();
        }
        insideSearchScreenPanel = false;

    }

    /**
     * Walks the bundle property sets in order. The first set that holds the key gives the value
     * and marks the bundle as existing. Each set checked before that sets the value derived from
     * the unique name, for example "Order Date" for OrderDate. With no sets, the value stays empty
     * and the field's bundle value is not touched. The key and value are then stored in the
     * screen's properties.
     */
    private void setBundleKeyAndValues(ScreenField field, int i, String uniqueName, String key) {
        String value = "";
        ArrayList bundleProperties = screenData.getBundleProperties();
        int size = bundleProperties.size();
        for(int p=0;p<size;p++)
        {
            Properties tempProperties = new Properties();
            tempProperties = (Properties) bundleProperties.get(p);
            if(tempProperties.containsKey(key))	{
                value = tempProperties.getProperty(key);
                field.setBundleValue(value);
                field.setBundleExists(true);
                break;
            }
            else{
                value = getValue(uniqueName);
                field.setBundleValue(value);
            }
        }
        if (screenData.getProperties() != null) {
            screenData.getProperties().setProperty(key, value);
        }

    }

    /**
     * Parses the theme file on every call, unlike the cached data type documents. The first
     * ThemeEntry whose Name matches the theme ignoring case supplies the Font element's
     * PixelMultiplier as an int.
     */
    private int getPixelMultiplier(String strTheme) {

        try {
            org.w3c.dom.Document docTheme = YDEXmlUtils.createFromFileOrUrl(screenData.getThemeFile());
            org.w3c.dom.Element eleTheme = docTheme.getDocumentElement();
            List lstThemeEntry = YDEXmlUtils.getChildElementsByTheSameName(eleTheme, "ThemeEntry");    //Method Returns all child element with given names
            for (int i = 0; i < lstThemeEntry.size(); i++) {
                org.w3c.dom.Element eleThemeEntry = (org.w3c.dom.Element) lstThemeEntry.get(i);
                String strThemeName = YDEXmlUtils.getAttribute(eleThemeEntry, "Name");
                if (strThemeName.equalsIgnoreCase(strTheme)) {
                    org.w3c.dom.Element eleFont = YDEXmlUtils.getChildElement(eleThemeEntry, "Font");
                    String strPixelMultiplier = YDEXmlUtils.getAttribute(eleFont, "PixelMultiplier");
                    return Integer.parseInt(strPixelMultiplier);

                }
            }
            return 7;   // default multiplier when the theme is not found
        }
        catch (Exception ex) {
            // Any failure, such as a missing file, a missing Font element or a non-numeric value,
            // falls back to the same 7.
            return 7;
        }

    }

    /**
     * Scales the initial size by the column span for spans 1 to 5. For example, initial "20" with
     * span 3 gives "60". Other spans leave the current size alone, an empty initial size changes
     * nothing, and a non-numeric size is logged.
     */
    private void changeUISizeWithSpan(ScreenField field) {
        try{
            String initialSize = field.getInitialUISize();
            int size = 0;
            if(!YDEUtils.isVoid(initialSize)) {
                if(field.getColumnSpan()==1){
                    field.setUiSize(initialSize);
                }
                else if(field.getColumnSpan()==2){
                  size =2* Integer.parseInt(initialSize);
                  field.setUiSize(Integer.toString(size));
                }
                else if(field.getColumnSpan()==3) {
                    size =3* Integer.parseInt(initialSize);
                    field.setUiSize(Integer.toString(size));
                }
                else if(field.getColumnSpan()==4) {
                    size =4* Integer.parseInt(initialSize);
                    field.setUiSize(Integer.toString(size));
                }
                else if(field.getColumnSpan()==5) {
                    size =5* Integer.parseInt(initialSize);
                    field.setUiSize(Integer.toString(size));
                }
            }
        }
          catch(NumberFormatException e){
          YDEUtils.log(e);
      }
    }

    /**
     * Only groups reached through the basic search attributes are emptied, which matches the
     * fields that the basic loop adds back to them.
     */
    private void clearGroups(Object[] selectedAttributes) {
        for(int i=0;i<selectedAttributes.length;i++) {
            XMLAttribute attr = (XMLAttribute) selectedAttributes[i];
            if(attr.getModel()!=null) {
                  attr.getModel().getGroup().clear();
            }
        }
    }

    /**
     * Returns the UI size of the first UIType of the field's data type in the
     * master data type file, or 20 when none is found.
     */
    private String getUISize(ScreenField field) {
        // The theme's pixel multiplier is stored on the field here, as a side effect before the
        // size lookup.
        String datatype = field.getDataType();
	    int intPxlMultiplier = getPixelMultiplier(field.getThemeName());
	    field.setPixelMultiplier(intPxlMultiplier);                        

        String urlmasterdatatype = searchScreenData.getMasterDataTypeLoc();
        File masterdatatypefile = new File(urlmasterdatatype);
        if ( masterdatatypefile.exists()) {

            try {

                // The master file is parsed once and cached. If the file does not exist, the
                // lookup is skipped and the default is returned.
                if (masterdatatypedoc == null) {
                    masterdatatypedoc = YDEXmlUtils.createFromFileOrUrl(urlmasterdatatype);
                }
                NodeList datatypeitems = masterdatatypedoc.getElementsByTagName("DataType");
                int datatypeLength = datatypeitems.getLength();
                for (int j = 0; j < datatypeLength; j++) {

                    org.w3c.dom.Element temporary = (org.w3c.dom.Element) datatypeitems.item(j);
                    // The DataType name is compared with the field's data type ignoring case. A
                    // matching DataType with no UIType lets the scan continue to later DataTypes.
                    if(  YDEXmlUtils.getAttribute(temporary,"Name").equalsIgnoreCase(datatype)) {

                        NodeList childitems = temporary.getElementsByTagName("UIType");
                        int childItemsLength = childitems.getLength();
                        for( int k=0;k<childItemsLength;k++) {
                            org.w3c.dom.Element childitem = (org.w3c.dom.Element) childitems.item(k);
                            // The first UIType's Size is returned right away. A non-numeric Size
                            // throws, the exception is logged, and the default of 20 is returned.
                            int uiSize = Integer.parseInt(YDEXmlUtils.getAttribute(childitem,"Size")) ;
                            return Integer.toString(uiSize);
                        }

                    }
                }

            } catch(Exception e) {
                YDEUtils.log(e);
            }
        }

        return String.valueOf(20);
    }

    /**
     * Looks up the data type of the attribute, first in the PCA data type map
     * and then in the data types map. Returns an empty string if not found.
     */
    private String getDataTypeValue(String attributename, ScreenField field) {

        try {

            String urldatatypesmap = screenData.getDataTypesMapFile();
            String pcadatatypemap = screenData.getPCADataTypeLoc();

            // Each map is parsed once and cached. A failure loading either map returns an empty
            // string, even if the other map would have matched.
            if(pcadatatypesmapdoc == null) {
                  pcadatatypesmapdoc = YDEXmlUtils.createFromFileOrUrl(pcadatatypemap);
            }

            NodeList pcadatatypesmapitems = pcadatatypesmapdoc.getElementsByTagName("Attribute");

            if(datatypesmapdoc == null) {
                  datatypesmapdoc = YDEXmlUtils.createFromFileOrUrl(urldatatypesmap);
            }

            NodeList datatypesmapitems = datatypesmapdoc.getElementsByTagName("Attribute");
            int pcamapLength = pcadatatypesmapitems.getLength();
            int yfsmapLength = datatypesmapitems.getLength();

            for(int q=0;q<pcamapLength;q++) {
                org.w3c.dom.Element pcaAttribute = (org.w3c.dom.Element) pcadatatypesmapitems.item(q);
                // Names are compared ignoring case, and the PCA map is searched completely before
                // the general map.
                if(attributename.equalsIgnoreCase(YDEXmlUtils.getAttribute(pcaAttribute,"Name"))) {
                    return YDEXmlUtils.getAttribute(pcaAttribute,"DataType");
                }

            }

            for(int p=0;p<yfsmapLength;p++) {
                org.w3c.dom.Element yfsAttribute = (org.w3c.dom.Element) datatypesmapitems.item(p);
                if(attributename.equalsIgnoreCase(YDEXmlUtils.getAttribute(yfsAttribute,"Name"))) {
                    return YDEXmlUtils.getAttribute(yfsAttribute,"DataType");
                }
            }
            return "";

          } catch(Exception e) {
             return "";
          }

    }

    private String getValue(String key){

          // Splits the name before each uppercase letter after the first character and joins the
          // parts with spaces. "OrderDate" becomes "Order Date", "ItemID" becomes "Item I D", and
          // an empty string stays empty.
          String tempkey = key;
          int stringlength = tempkey.length();
          int i;
          int k = 0;
          String temp="";
          for(i=1;i<stringlength;i++){
                char ch = tempkey.charAt(i);
                if(Character.isUpperCase(ch))
                {
                      temp =temp + tempkey.substring(k,i)+" ";
                      k =i;
                }
          }temp =temp + tempkey.substring(k);
          return temp;
    }

    private String getKey(String uniqueName) {
          // Same split as getValue but joined with underscores: "OrderDate" becomes "Order_Date".
          // This is the bundle key that setBundleKeyAndValues looks up.
          String tempkey = uniqueName;
          int stringlength =tempkey.length();
          int i;
          int k=0;
          String temp="";
          for(i=1;i<stringlength;i++){
                char ch =tempkey.charAt(i);
                if(Character.isUpperCase(ch))
                {
                      temp=temp+tempkey.substring(k,i)+"_";
                      k=i;
                }
          }temp=temp+tempkey.substring(k);
          return temp;
    }

    /**
     * This method initializes this
     *
     */

    private void initialize() {
        // The whole widget tree is built first, then the panel fills its parent with a starting
        // size of 391 by 355.
        createComposite();
        this.setLayout(new FillLayout());
        this.setSize(new Point(391, 355));

    }

    /**
     * This method initializes composite
     *
     */
    private void createComposite() {

        composite = new Composite(this, SWT.NONE);
        // Creation order sets the vertical order in the grid: legend, headers, the tree area and
        // the help icon at the bottom.
        createComposite10();
        createComposite1();
        createComposite2();
        composite.setLayout(new GridLayout());
        createCompositeicon();

    }

    /**
     * This method initializes the legend composite
     *
     */
    private void createComposite10() {

        GridLayout legendLayout = new GridLayout();
        GridData legendData = new GridData();
        legendComposite = new Composite(composite, SWT.NONE);
        lblExistingXMLAttributeIcon = new Label(legendComposite, SWT.NONE);
        lblExistingXMLAttributesDescription = new Label(legendComposite,SWT.NONE);

        lblNewLocalAttributeIcon = new Label(legendComposite, SWT.NONE);
        lblNewLocalAttributeDescription = new Label(legendComposite, SWT.NONE);

        lblExistingXMLElementsIcon = new Label(legendComposite, SWT.NONE);
        lblExistingXMLElementsDescription = new Label(legendComposite, SWT.NONE);

        lblNewLocalElementsIcon = new Label(legendComposite, SWT.NONE);
        lblNewLocalelementsDescription = new Label(legendComposite, SWT.NONE);

        legendData.horizontalAlignment = GridData.FILL;
        legendData.verticalAlignment = GridData.CENTER;
        legendData.grabExcessHorizontalSpace = true;
        legendData.horizontalSpan = 1;
        legendComposite.setLayoutData(legendData);
        legendComposite.setLayout(legendLayout);
        lblExistingXMLAttributeIcon.setImage(UieditorPlugin.getImageDescriptor("attr.gif").createImage(true));
        lblExistingXMLAttributesDescription.setText(UieditorPlugin.getResourceString("ExistingAttribute"));
        lblNewLocalAttributeIcon.setImage(UieditorPlugin.getImageDescriptor("newattr.gif").createImage(true));
        lblNewLocalAttributeDescription.setText(UieditorPlugin.getResourceString("NewAttribute"));

        lblExistingXMLElementsIcon.setImage(UieditorPlugin.getImageDescriptor("element.jpg").createImage(true));
        lblExistingXMLElementsDescription.setText(UieditorPlugin.getResourceString("ExistingElement"));
        lblNewLocalElementsIcon.setImage(UieditorPlugin.getImageDescriptor("newElement.gif").createImage(true));
        lblNewLocalelementsDescription.setText(UieditorPlugin.getResourceString("NewElement"));
        // Eight columns place the four icon and description pairs on a single row.
        legendLayout.numColumns = 8;

    }

    private void createComposite1() {

        GridData attributesHeaderData = new GridData();
        GridLayout headerLayout = new GridLayout();
        GridData headerData = new GridData();
        elementsHeaderComposite = new Composite(composite, SWT.NONE);
        lblElements = new Label(elementsHeaderComposite, SWT.NONE);
        lblAttributes = new Label(elementsHeaderComposite, SWT.NONE);
        headerData.horizontalAlignment = GridData.FILL;
        headerData.verticalAlignment = GridData.CENTER;
        headerData.grabExcessHorizontalSpace = true;
        headerData.horizontalSpan = 1;
        elementsHeaderComposite.setLayoutData(headerData);
        elementsHeaderComposite.setLayout(headerLayout);
        lblElements.setText(UieditorPlugin.getResourceString("ElementsList"));
        lblAttributes.setText(UieditorPlugin.getResourceString("AvailableAttributes"));
        lblElements.setLayoutData(headerData);
        lblAttributes.setLayoutData(attributesHeaderData);
        // Two equal columns put the Elements and Attributes labels side by side.
        headerLayout.numColumns = 2;
        headerLayout.makeColumnsEqualWidth = true;
        attributesHeaderData.horizontalAlignment = GridData.FILL;
        attributesHeaderData.verticalAlignment = GridData.CENTER;
        attributesHeaderData.grabExcessHorizontalSpace = false;
        attributesHeaderData.horizontalSpan = 1;

    }

    private void createComposite2() {

        GridLayout treeLayout = new GridLayout();
        GridData treeData = new GridData();
        treeComposite = new Composite(composite, SWT.NONE);

        createSashForm();
        treeData.horizontalAlignment = GridData.FILL;
        treeData.verticalAlignment = GridData.FILL;
        treeData.grabExcessHorizontalSpace = true;
        treeData.grabExcessVerticalSpace = true;
        treeComposite.setLayoutData(treeData);
        treeComposite.setLayout(treeLayout);
        treeLayout.numColumns = 1;
        treeLayout.makeColumnsEqualWidth = false;

    }

    /**
     * This method initializes sashForm
     *
     */

    private void createSashForm() {

        GridData sashData = new GridData();
        sashForm = new SashForm(treeComposite, SWT.NONE);
        // The left tree is created before the right panel. That order places it on the left and
        // matches the first weight.
        createElementTree();
        createComposite3();
        sashData.horizontalSpan = 1;
        sashData.horizontalAlignment = GridData.FILL;
        sashData.verticalAlignment = GridData.FILL;
        sashData.grabExcessHorizontalSpace = true;
        sashData.grabExcessVerticalSpace = true;
        sashForm.setLayoutData(sashData);
        // The two weights split the width 40 to 60 between the element tree and the right panel;
        // SWT requires one weight per sash child.
        sashForm.setWeights(new int[] { 40, 60 });

    }

    /**
     * This method initializes the XML element tree
     *
     */
    private void createElementTree() {
        GridData elementTreeData = new GridData();
        // SWT.MULTI allows the multi-item selections that the add and range actions loop over.
        xmlElementTree = new Tree(sashForm, SWT.BORDER | SWT.MULTI);
        elementTreeData.horizontalAlignment = GridData.FILL;
        elementTreeData.verticalAlignment = GridData.FILL;
        elementTreeData.grabExcessVerticalSpace = true;
        elementTreeData.grabExcessHorizontalSpace = false;
        xmlElementTree.setLayoutData(elementTreeData);
        createXMLElementTreeViewer();
        xmlElementTree.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                if (!(e.item.getData() instanceof XMLElement)) {
                    return;
                }

            }
        });

    }

    /**
     * This method initializes treeViewer
     */
    private void createXMLElementTreeViewer() {

        xmlElementViewer = new TreeViewer(xmlElementTree);
        // The content provider reads its children from rootModel, which populateData fills.
        ScreenXMLContentProvider contentProvider = new ScreenXMLContentProvider(true);
        contentProvider.setXMLElementRooot(rootModel);
        contentProvider.setListScreen(false);
        xmlElementViewer.setContentProvider(contentProvider);
        xmlElementViewer.setLabelProvider(new ScreenXMLLabelProvider());



    }

    /**
     * This method initializes composite3
     *
     */
    private void createComposite3() {

        GridLayout rightLayout = new GridLayout();
        rightLayout.numColumns = 1;
        GridData rightData = new GridData();
        composite3 = new Composite(sashForm, SWT.BORDER);
        composite3.setLayout(new FillLayout());
        composite3.setLayoutData(rightData);
        createTabFolder();

    }

    private void createXMLTree() {

        // The tree is built only when a helper exists, its call type is not "Reference" ignoring
        // case, and the input XML name is not empty. The model namespace gets the suffix "_input".
        helper =screenData.getDefaultHelper();
        if(helper!= null) {
            inputXMLName = helper.getInputXMLName();
            String modelNamespace = helper.getNamespace();
            if (!helper.getCallType().equalsIgnoreCase("Reference")
                    && !YDEUtils.isVoid(inputXMLName)) {
                addXMLElement(true, modelNamespace + "_input");

            }

        }

    }

    private void addXMLElement(boolean isInput, String modelNamespace) {

        try {

            DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
            // external entities are not needed to read the input XML
            dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder docBuild = dbfactory.newDocumentBuilder();

            // Parsed with the external-entity settings above. A parse, read or configuration
            // failure stops the build, so rootModel gets no child.
            File xmlFile = new File(inputXMLName);
            Document doc = docBuild.parse(xmlFile);
            Element root = doc.getDocumentElement();

            String rootname = root.getNodeName();
            screenData.setRootName(rootname);

            XMLElement rootXMLElement = null;
            xmlElement = new XMLElement();
            rootXMLElement = new XMLElement();
            xmlElement.setModelNamespace(modelNamespace);
            xmlElement.addChildElement(rootXMLElement);
            rootXMLElement.setElement(root);
            rootXMLElement.setModelNamespace(modelNamespace);
            rootXMLElement.setName(root.getNodeName());
            // The root path is "/" plus the root's tag name, for example "/Order"; every child and
            // attribute path extends it.
            rootXMLElement.setNameSpace("/" + rootXMLElement.getName());
            // Runs before the children are walked, so DOM children created for newly added
            // elements are then loaded like parsed ones.
            reloadNewElement(rootXMLElement);
            // Child elements share the input flag and model namespace. The subset list starts
            // empty at the root.
            populateChildElements(rootXMLElement, new ArrayList(),isInput,modelNamespace);
            rootXMLElement.setIsInput(isInput);
            rootModel.getChildList().add(rootXMLElement);

        } catch (SAXException ex) {
            new ToolsException("101", ex);
        } catch (IOException ex) {
            new ToolsException("102", ex);
        } catch (ParserConfigurationException ex) {
            new ToolsException("103", ex);
        }

    }

    private void populateChildElements(XMLElement xmlElement,
            List inputSubsetList, boolean isInput,String modelNamespace) {

        // Attributes are loaded first, then restored new attributes, then each element child in
        // document order through recursion. Text and other non-element nodes are skipped.
        Element root = xmlElement.getElement();
        populateAttributes(xmlElement, inputSubsetList);
        reloadNewAttribute(xmlElement);
        NodeList childNodes = root.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {

            Node node = childNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                XMLElement newElement = new XMLElement();
                newElement.setIsInput(isInput);
                xmlElement.addChildElement(newElement);
                newElement.setElement((Element) node);
                newElement.setName(((Element) node).getNodeName());
                newElement.setModelNamespace(modelNamespace);
                newElement.setNameSpace(xmlElement.getNameSpace() + "/"
                        + newElement.getName());
                // Called on each child before recursing into it, for the same reason as at the
                // root.
                reloadNewElement(newElement);
                populateChildElements(newElement, inputSubsetList, isInput,modelNamespace);
            }

        }

    }

    private void reloadNewAttribute(XMLElement newElement) {
        // Restores attributes saved as newly added for this element, matching the element path
        // ignoring case. They are added after loadSelectedAttributes has filtered the parsed ones,
        // so they are never filtered out.
        if (!helper.getListOfNewlyAddedElementsModelInInput().isEmpty()) {
            int elementListSize = helper.getListOfNewlyAddedElementsModelInInput().size();
            for (int k = 0; k < elementListSize; k++) {
                SaveNewlyCreatedElementAndAttributeModel saveModel = (SaveNewlyCreatedElementAndAttributeModel) helper
                        .getListOfNewlyAddedElementsModelInInput().get(k);
                if (saveModel.getXmlElement().getNameSpace().equalsIgnoreCase(
                        newElement.getNameSpace())) {
                    XMLAttribute xmlAttribute = new XMLAttribute();
                    xmlAttribute.setParent(newElement);
                    xmlAttribute.setIsNewAttribute(true);
                    xmlAttribute.setName(saveModel.getXmlAttribute().getName());
                    xmlAttribute.setNameSpace(saveModel.getXmlAttribute().getNameSpace());
                    if (!newElement.getXmlAttributes().contains(xmlAttribute)) {
                        newElement.getXmlAttributes().add(xmlAttribute);
                    }

                }
            }
        }

    }

    private void reloadNewElement(XMLElement newElement) {

        // For each saved new element, its parent path is everything before the last '/', for
        // example "/Order" for "/Order/Note". A match creates a DOM child with that name under
        // this element, unless the element's child list already contains it.
        Iterator iter = helper.getListOfNewlyAddedInputElements().iterator();
        while (iter.hasNext()) {
            XMLElement xmlElement = (XMLElement) iter.next();
            String namespace = xmlElement.getNameSpace().substring(0,
                    xmlElement.getNameSpace().lastIndexOf("/"));
            if (namespace.equals(newElement.getNameSpace())) {
                if (!newElement.getXmlElements().contains(xmlElement)) {
                    YDEXmlUtils.createChild(newElement.getElement(), xmlElement.getName());
                }
            }

        }

    }

    private void populateAttributes(XMLElement xmlElement, List inputSubsetList) {

        // Builds this element's attribute list from the DOM attributes, then applies the selection
        // filter.
        Element root = xmlElement.getElement();
        ArrayList attribList = new ArrayList();
        NamedNodeMap nodeMap = root.getAttributes();
        XMLAttribute xmlAttribute = null;
        for (int i = 0; i < nodeMap.getLength(); i++) {
            boolean canAdd =true;
            xmlAttribute = new XMLAttribute();
            String name = nodeMap.item(i).getNodeName();
            // A name starting with from or to, ignoring case, followed by an uppercase letter is
            // treated as a range. The prefix is stripped: "FromOrderDate" and "ToOrderDate" both
            // become "OrderDate" with the range flag. "Total" is kept as is because its third
            // letter is lowercase.
            if(name.toLowerCase().startsWith("from") && name.length() > 4 && Character.isUpperCase(name.charAt(4))){
                  name=name.substring(4);
                  xmlAttribute.setRangeAttribute(true);
            }
            else if(name.toLowerCase().startsWith("to") && name.length() > 2 && Character.isUpperCase(name.charAt(2))){
                  name=name.substring(2);
                  xmlAttribute.setRangeAttribute(true);
            }
            xmlAttribute.setName(name);
            xmlAttribute.setNameSpace(xmlElement.getNameSpace() + "/@" + name);
            xmlAttribute.setParent(xmlElement);
            Iterator xmlAttributesIterator = attribList.iterator();
            // Resolves entries that share a path. An earlier range entry is replaced by the later
            // one, and a later one is dropped after a plain entry. So OrderDate, FromOrderDate,
            // ToOrderDate in either order leave one entry: the plain attribute if present,
            // otherwise one range entry.
            while(xmlAttributesIterator.hasNext()) {
                XMLAttribute xmlAttr = (XMLAttribute) xmlAttributesIterator.next();
               if(xmlAttr.getNameSpace().equals(xmlAttribute.getNameSpace()) && xmlAttr.isRangeAttribute()) {
                    xmlAttributesIterator.remove();
                    break;
               } else if(xmlAttr.getNameSpace().equals(xmlAttribute.getNameSpace())) {
                     canAdd= false;
                     break;
               }

            }
            if(canAdd) {
              // A path listed in the subset list is marked selected and appended to the element's
              // selected items array, which is copied into an array one longer.
              if (inputSubsetList.contains(xmlAttribute.getNameSpace())) {

                  xmlAttribute.setSelected(true);
                  Object[] obj = xmlElement.getSelectedItems();
                  Object[] expandedSelection = new Object[obj.length + 1];
                  System.arraycopy(obj, 0, expandedSelection, 0, obj.length);
                  expandedSelection[obj.length] = xmlAttribute;
                  xmlElement.setSelectedItems(expandedSelection);

              }
              attribList.add(xmlAttribute);
            }

        }
        // Attributes the element already held are appended after the parsed ones before filtering.
        attribList.addAll(xmlElement.getXmlAttributes());
        xmlElement.setXmlAttributes(attribList);
        loadSelectedAttributes(xmlElement.getXmlAttributes());

    }

    private void loadSelectedAttributes(ArrayList listOfAllTheAttributes) {

        // Keeps only attributes whose path matches one of the reference model's selected input
        // attributes; if none are selected, every attribute is removed. The index is stepped back
        // after each removal so the next entry is not skipped.
        for (int i = 0; i < listOfAllTheAttributes.size(); i++) {

            boolean canRemove = true;
            XMLAttribute attributeFromXML = (XMLAttribute) listOfAllTheAttributes
                    .get(i);
            Iterator attrItr = helper.getReferenceModel().getSelectedInputAttributes()
                    .iterator();
            while (attrItr.hasNext()) {
                XMLAttribute attribute = (XMLAttribute) attrItr.next();
                if (attribute.getNameSpace().equals(
                        attributeFromXML.getNameSpace())) {
                    canRemove = false;
                    break;
                }

            }
            if (canRemove) {
                listOfAllTheAttributes.remove(i);
                i--;
            }

        }

    }

    public void setPage(SearchXMLAttributesWizardPage page) {
        this.page = page;
    }

    /**
     * This method initializes tabFolder
     *
     */
    private void createTabFolder() {

        // The tab folder has a single Search tab holding the three right-hand trees.
        tabFolder = new TabFolder(composite3, SWT.NONE);

        createComposite5();
        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setControl(searchTabComposite);
        tabItem.setText(UieditorPlugin.getResourceString("Search"));

    }

    /**
     * This method initializes composite4
     *
     */
    private void createComposite4() {

        GridData groupData = new GridData();
        groupData.horizontalAlignment = GridData.FILL;
        groupData.grabExcessHorizontalSpace = true;
        groupData.grabExcessVerticalSpace = true;
        groupData.verticalAlignment = GridData.FILL;
        group = new Group(sashForm3, SWT.NONE);
        group.setText(UieditorPlugin.getResourceString("GroupingCriteria"));
        group.setLayout(new FillLayout());
        createGroupTree();
        group.setLayoutData(groupData);
    }

    /**
     * This method initializes composite5
     *
     */
    private void createComposite5() {

        searchTabComposite = new Composite(tabFolder, SWT.NONE);
        searchTabComposite.setLayout(new FillLayout());
        // Children are added to the vertical sash in order: basic search, advanced search, then
        // grouping. The three weights match those three panes.
        sashForm3 = new SashForm(searchTabComposite, SWT.VERTICAL);
        sashForm3.setLayout(new GridLayout());
        createComposite7();
        createComposite8();
        createComposite4();
        sashForm3.setWeights(new int[] { 33, 33, 34 });
    }

    /**
     * This method initializes composite7
     *
     */
    private void createComposite7() {

        GridData basicData = new GridData();
        basicData.horizontalAlignment = GridData.FILL;
        basicData.grabExcessHorizontalSpace = true;
        basicData.grabExcessVerticalSpace = true;
        basicData.verticalAlignment = GridData.FILL;
        basicSearchGroup = new Group(sashForm3, SWT.NONE);
        basicSearchGroup.setLayout(new FillLayout());
        basicSearchGroup.setText(UieditorPlugin.getResourceString("BasicSearch"));
        createBasicSearchFieldsTree();
        basicSearchGroup.setLayoutData(basicData);
    }

    /**
     * This method initializes composite8
     *
     */
    private void createComposite8() {

        GridData advancedData = new GridData();
        advancedData.horizontalAlignment = GridData.FILL;
        advancedData.grabExcessHorizontalSpace = true;
        advancedData.grabExcessVerticalSpace = true;
        advancedData.verticalAlignment = GridData.FILL;

        advancedSearchGroup = new Group(sashForm3, SWT.NONE);
        advancedSearchGroup.setLayout(new FillLayout());
        advancedSearchGroup.setText(UieditorPlugin.getResourceString("AdvancedSearch"));
        createAdvancedSearchFieldsTree();
        advancedSearchGroup.setLayoutData(advancedData);
    }

    /**
     * This method initializes the basic search fields tree
     *
     */
    private void createBasicSearchFieldsTree() {

        basicSearchFieldsTree = new Tree(basicSearchGroup, SWT.BORDER | SWT.MULTI);
        createBasicSearchFieldsTreeViewer();
    }

    /**
     * This method initializes treeViewer
     */
    private void createBasicSearchFieldsTreeViewer() {

        basicSearchFieldsTreeViewer = new TreeViewer(basicSearchFieldsTree);
        basicSearchFieldsTreeViewer.setContentProvider(new SearchTreeContentProvider());
        basicSearchFieldsTreeViewer.setLabelProvider(new SearchTreeLabelProvider(true));
    }

    /**
     * This method initializes the advanced search fields tree
     *
     */
    private void createAdvancedSearchFieldsTree() {
        advancedSearchFieldsTree = new Tree(advancedSearchGroup, SWT.BORDER | SWT.MULTI);

        createAdvancedSearchFieldsTreeViewer();

    }

    /**
     * This method initializes treeViewer
     */
    private void createAdvancedSearchFieldsTreeViewer() {

        advancedSearchFieldsTreeViewer = new TreeViewer(advancedSearchFieldsTree);
        advancedSearchFieldsTreeViewer
                .setContentProvider(new SearchTreeContentProvider());
        advancedSearchFieldsTreeViewer
                .setLabelProvider(new SearchTreeLabelProvider(false));

    }

    /**
     * This method initializes groupTree
     *
     */
    private void createGroupTree() {
        groupTree = new Tree(group, SWT.BORDER | SWT.MULTI);
        createGroupTreeViewer();

    }

    /**
     * This method initializes groupTreeViewer
     */
    private void createGroupTreeViewer() {

        groupTreeViewer = new TreeViewer(groupTree);
        groupTreeViewer.setContentProvider(new GroupTreeContentProvider());
        groupTreeViewer.setLabelProvider(new GroupTreeLabelProvider());

    }
    /**
     * Restores saved selections by adding them to the current sets and shares the screen's group
     * set. performFinish runs before the temp file is rebuilt, so it reads the file as it was. The
     * last step reloads the input subset document from the freshly written file.
     */
    public void populateScreenData(Set basicSearchAttributesSet,Set advancedSearchAttributesSet) {

        this.basicSearchAttributes.addAll(basicSearchAttributesSet);
        this.advancedSearchAttributes.addAll(advancedSearchAttributesSet);
        // From here on, group edits change screenData's group set directly, because both refer to
        // the same object.
        groupModelSet = screenData.getGroupSet();
        groupTreeViewer.setInput(groupModelSet);
        basicSearchFieldsTreeViewer.setInput(basicSearchAttributes);
        advancedSearchFieldsTreeViewer.setInput(advancedSearchAttributes);
        screenData.setTempFileName(fileName);
        this.performFinish();
        mergeAttributesAndUpdateBrowser();
        page.updateStatus(canFinish());
  
        try {
              screenData.setInputSubsetDocument(YDEXmlUtils.createFromFileOrUrl(fileName));
        } catch (Exception e) {
             e.printStackTrace();
        }

    }

    /**
     * This method initializes the help icon composite
     *
     */
    private void createCompositeicon() {
        GridData iconData = new GridData();
        iconData.horizontalSpan = 2;
        iconData.horizontalAlignment = GridData.FILL;
        iconData.verticalAlignment = GridData.END;
        iconData.grabExcessHorizontalSpace = true;
        iconData.grabExcessVerticalSpace = true;
        compositeicon = new Composite(composite, SWT.NONE);
        compositeicon.setLayout(new GridLayout());
        compositeicon.setLayoutData(iconData);
        lblicon = new Label(compositeicon,SWT.NONE);
        // The page's wizard must implement IYDESearchList for this cast; this is one reason the
        // constructor stores the page before initialize.
        String pdir = YDEWizardUtils.getProjectRoot(((IYDESearchList)page.getWizard()).getSelection());
        pdir = YDEWizardUtils.getSystemDirectoryLocation(pdir);
        lblicon.setImage(UieditorPlugin.getImageDescriptor("linkto_help.gif").createImage(true));
        lblicon.addMouseListener(new MouseAdapter() {
              public void mouseDown(MouseEvent e) {
                    // Each click builds a new dialog of 400 by 600 that shows a HelpPanel for this
                    // screen's data.
                    dialog = new YDEDialog(YDEUtils.getIDEShell());
                    HelpPanel panel = new HelpPanel(
                                dialog.getShell(), screenData, SWT.NONE);

                    dialog.open("Help", null, panel, 400,600);

              }
        });

    }

}
