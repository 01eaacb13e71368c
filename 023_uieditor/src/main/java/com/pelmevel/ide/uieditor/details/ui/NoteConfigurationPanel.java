/*
 * Builds a wizard panel where the user picks one attribute of an API input or output XML to back a
 * note, and edits that field's note properties. createXMLTree parses each command entry's input
 * and output XML files into XMLElement trees under rootModel, which the left tree shows. Selecting
 * an element rebuilds that model and fills the checkbox attribute tree on the right; selecting an
 * attribute fills the property table with editor controls. The parsing methods share the helper,
 * inputXMLName, isInputXML and xmlElement fields, so createXMLTree must set them before the other
 * parsing methods read them. Checking an attribute replaces the note field list, re-validates, and
 * through canFinish writes the selection into the current note.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.core.ui.YDEInputDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.model.XMLElementRootModel;
import com.pelmevel.ide.uieditor.details.model.YRCNote;
import com.pelmevel.ide.uieditor.details.wizards.NoteConfigurationWizardPage;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.SaveNewlyCreatedElementAndAttributeModel;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TextField;
import com.pelmevel.ide.uieditor.searchlist.model.XMLAttribute;
import com.pelmevel.ide.uieditor.searchlist.model.XMLElement;
import com.pelmevel.ide.uieditor.searchlist.ui.DefaultPropertyValueHelper;
import com.pelmevel.ide.uieditor.searchlist.ui.HelpPanel;
import com.pelmevel.ide.uieditor.searchlist.ui.ScreenXMLContentProvider;
import com.pelmevel.ide.uieditor.searchlist.ui.ScreenXMLLabelProvider;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;
import com.pelmevel.ide.uieditor.searchlist.wizards.SearchFieldsWizardPage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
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
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Panel for choosing the XML element and attribute of a note and editing the
 * properties of the selected attribute's field.
 * 
 */
public class NoteConfigurationPanel extends Composite
{
   private Composite pnlRoot = null;
   private Composite pnlHeaders = null;
   private Composite pnlSashFormHolder = null;
   private Tree xmlElementTree = null;
   private TreeViewer xmlElementViewer = null;
   /**
    * Synthetic holder whose only child is the most recently parsed document root. addXMLElement
    * and createXMLAttributesTree replace it on every parse, and addFields asks it for an
    * attribute's unique name.
    */
   private XMLElement xmlElement;
   private SashForm sashForm = null;
   private SearchListScreen screenData = null;
   private NoteConfigurationWizardPage page;
   /**
    * Path of the XML file that the next parse reads. createXMLTree overwrites it with each command
    * entry's input name and then its output name, so after the loop it holds the last value
    * assigned, even a void one.
    */
   private String inputXMLName;
   private CheckboxTreeViewer xmlAttributeViewer = null;
   private Label lblElements = null;
   private Label lblAttributes = null;
   private Composite pnlAttributesAndProperties = null;
   /**
    * First attribute of the note's stored selection, taken by populateData. loadAttributesTree
    * uses it to fill the property table.
    */
   private XMLAttribute selectedXMlAttribute = null;
   /**
    * Editor controls (combo boxes and text boxes) placed over table rows. Clearing the table's
    * items does not remove them, so every rebuild disposes them from here first.
    */
   private List controlArrayList = new ArrayList();
   /**
    * Attributes checked in the attribute tree. The check listener clears it before each add, so it
    * holds at most one entry after a check. It is also handed to the current note in
    * performFinish.
    */
   private Set selectedAttributes = new LinkedHashSet();
   /**
    * Temporary file path, built in the constructor and passed to screenData.
    */
   private String fileName = null;
   private Action addNewAttributeAction;
   private Composite pnlIconDisplay;
   /**
    * Field whose note properties are shown in the table. The modify listeners read this field when
    * they fire, so their edits go to whichever field createTableItems matched last.
    */
   ScreenField currentField = null;

   /**
    * Choices offered by the read-only combo for properties whose type value is Boolean.
    */
   final String[] booleanoptions =
   {
      "True", "False"
   };
   private Label lblExistingXMLAttributeIcon;
   private Label lblExistingXMLAttributesDescription;
   private Label lblExistingXMLElementsIcon;
   private Label lblExistingXMLElementsDescription;
   private Label lblNewLocalAttributeIcon;
   private Label lblNewLocalAttributeDescription;
   private Label lblNewLocalElementsIcon;
   private Label lblNewLocalelementsDescription;
   private Action addNewElementAction = null;
   private Composite pnlIcon = null;
   /**
    * Note fields for the chosen attribute. populateData takes the list from childScreenData,
    * addFields refills it with at most one field, and removeFields drops entries by name.
    */
   private List fields = new ArrayList();
   private Label lblicon = null;
   private YDEDialog dialog;
   /**
    * Top-level list shown by the element tree. Each parsed input or output XML adds one root, and
    * every rebuild clears the list first so roots do not pile up.
    */
   private XMLElementRootModel rootModel = null;
   /**
    * Element whose attributes feed the attribute tree. On an existing configuration, the parsers
    * swap it for the newly built element with the same namespace, so it always refers to the
    * current model.
    */
   private XMLElement selectedXMLElement = null;
   /**
    * Cursor restored on the sash form after each context-menu action.
    */
   Cursor arrowCursor = new Cursor(Display.getCurrent(), SWT.CURSOR_ARROW);
   private Composite pnlSelectedAttributesTree = null;
   private Composite pnlPropertiesTable = null;
   private Tree SelectedAttributesTree = null;
   private Table tblAttributeProperties = null;
   private YRCNote currentNote = null;
   private SearchListScreen childScreenData = null;
   /**
    * True while an input XML is being parsed. loadSelectedAttributes uses it to choose between the
    * reference model's input and output attribute selections.
    */
   private boolean isInputXML = true;
   /**
    * Command entry currently being parsed, set by createXMLTree. The recursive parsers read its
    * newly added elements and attributes and its reference model from here.
    */
   private APIServiceNameHelper helper;

   /**
    * Creates the panel, its actions and the element tree's context menu.
    * 
    */
   public NoteConfigurationPanel(Composite parent, int style, SearchListScreen screenData, NoteConfigurationWizardPage page)
   {
      super(parent, style);
      setPage(page);
      // Must exist before initialize, because createXMLElementTreeViewer hands it to the element
      // tree's content provider.
      rootModel = new XMLElementRootModel("Root");
      this.screenData = screenData;
      // The path joins the user home directory, the current time in milliseconds and ".xml", so
      // each panel instance gets its own name.
      fileName = System.getProperty("user.home") + File.separator + System.currentTimeMillis() + ".xml";
      screenData.setTempFileName(fileName);
      // Widgets are built first; the tooltips and the context menu attach to controls that
      // initialize creates.
      initialize();
      addToolTipToListeners();
      makeActions();
      hookContextMenuForXMLElementTree();
   }

   /**
    * Setter for childScreenData.
    * 
    * @param screenData screenData
    */
   public void setChildScreenData(SearchListScreen screenData)
   {
      childScreenData = screenData;
   }

   private void hookContextMenuForXMLElementTree()
   {
      // Because all items are removed each time the menu shows, the listener rebuilds the entries
      // to match whatever is selected at that moment.
      MenuManager menuMgr = new MenuManager("#PopupMenu");
      menuMgr.setRemoveAllWhenShown(true);
      menuMgr.addMenuListener(new IMenuListener()
      {
         public void menuAboutToShow(IMenuManager manager)
         {
            // Only the first selected node decides the menu. Attribute nodes get the attribute
            // menu, element nodes get the add actions, and anything else leaves the menu empty.
            IStructuredSelection selection = (IStructuredSelection) NoteConfigurationPanel.this.xmlElementViewer.getSelection();
            Object obj = selection.getFirstElement();
            if (obj instanceof XMLAttribute)
            {
               fillXMLAttributesMenu(manager, (XMLAttribute) obj);
            }
            else if (obj instanceof XMLElement)
            {
               fillXMLElementsMenu(manager);
            }
         }

      });
      // The menu is attached to the element tree's control, so right-clicking the attribute tree
      // shows nothing.
      Menu menu = menuMgr.createContextMenu(xmlElementViewer.getControl());
      xmlElementViewer.getControl().setMenu(menu);
   }

   private void fillXMLElementsMenu(IMenuManager manager)
   {
      // Adding an attribute and adding a child element both act on the selected element.
      manager.add(addNewAttributeAction);
      manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
      manager.add(addNewElementAction);

   }

   private void fillXMLAttributesMenu(IMenuManager manager, XMLAttribute attribute)
   {
      // Non-range attributes get only separators; range attributes get no entries.
      if (!attribute.isRangeAttribute())
      {
         manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
         manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
      }

   }

   private void makeActions()
   {
      prepareAddNewAttributeAction();
      prepareAddNewElementAction();
   }

   private void prepareAddNewElementAction()
   {
      addNewElementAction = new Action()
      {
         public void run()
         {
            // The cast holds because fillXMLElementsMenu, the only place this action is added,
            // runs only when the first selected node is an XMLElement.
            IStructuredSelection selection = (IStructuredSelection) NoteConfigurationPanel.this.xmlElementViewer.getSelection();
            XMLElement xmlElement = (XMLElement) selection.getFirstElement();
            addNewElement(xmlElement);
            sashForm.setCursor(arrowCursor);
         }
      };
      addNewElementAction.setText(UieditorPlugin.getResourceString("AddNewElement"));
      addNewElementAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
   }

   /**
    * Asks for a name, asks for confirmation, and then attaches a new element flagged as new under
    * the given element. Only the in-memory model changes; the parsed DOM is not touched here.
    */
   protected void addNewElement(XMLElement xmlElement)
   {
      Display display = Display.getDefault();
      // Each call creates a fresh shell to parent the dialogs.
      Shell shell = new Shell(display);
      IInputValidator validator = new IInputValidator()
      {
         public String isValid(String newText)
         {
            // Void names are rejected, so the OK button cannot return an empty name.
            if (YDEUtils.isVoid(newText))
            {
               return UieditorPlugin.getResourceString("NameCannotBeVoid");
            }
            return null;
         }
      };
      YDEInputDialog dlg =
         new YDEInputDialog(shell, UieditorPlugin.getResourceString("EnterNameOfElement"), UieditorPlugin.getResourceString("EnterNameOfElementDescription"), "", validator);
      dlg.open();
      // Return code 0 means OK was pressed. Cancelling either the input dialog or the confirmation
      // question leaves the model untouched.
      if (dlg.getReturnCode() == 0 && MessageDialog.openQuestion(shell, UieditorPlugin.getResourceString("NewElement"), UieditorPlugin.getResourceString("NewElementDescription")))
      {
         String name = dlg.getValue();
         XMLElement newXMLlElement = new XMLElement();
         newXMLlElement.setParent(xmlElement);
         newXMLlElement.setIsNewElement(true);
         newXMLlElement.setName(name);
         // The namespace extends the parent's path; for example, parent "/Order" and name "Extn"
         // give "/Order/Extn".
         newXMLlElement.setNameSpace(xmlElement.getNameSpace() + "/" + name);
         xmlElement.getXmlElements().add(newXMLlElement);
         // The viewer is refreshed so the new child appears, then the parent is expanded one level
         // to reveal it.
         xmlElementViewer.refresh();
         xmlElementViewer.expandToLevel(xmlElement, 1);
      }
   }

   private void prepareAddNewAttributeAction()
   {
      addNewAttributeAction = new Action()
      {
         public void run()
         {
            IStructuredSelection selection = (IStructuredSelection) NoteConfigurationPanel.this.xmlElementViewer.getSelection();
            XMLElement xmlElement = (XMLElement) selection.getFirstElement();
            addNewAttribute(xmlElement);
            sashForm.setCursor(arrowCursor);
         }
      };
      addNewAttributeAction.setText(UieditorPlugin.getResourceString("AddNewAttribute"));
      addNewAttributeAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
   }

   /**
    * Same flow as addNewElement, but it appends a new attribute flagged as new to the element's
    * attribute list.
    */
   private void addNewAttribute(XMLElement xmlElement)
   {
      Display display = Display.getDefault();
      Shell shell = new Shell(display);
      IInputValidator validator = new IInputValidator()
      {
         public String isValid(String newText)
         {
            if (YDEUtils.isVoid(newText))
            {
               return UieditorPlugin.getResourceString("NameCannotBeVoid");
            }
            return null;
         }
      };
      YDEInputDialog dlg =
         new YDEInputDialog(shell, UieditorPlugin.getResourceString("EnterNameOfAttribute"), UieditorPlugin.getResourceString("EnterNameOfAttributeDescription"), "", validator);
      dlg.open();
      if (dlg.getReturnCode() == 0 && MessageDialog.openQuestion(shell, UieditorPlugin.getResourceString("NewAttribute"), UieditorPlugin.getResourceString("NewAttributeDescription")))
      {
         String name = dlg.getValue();
         XMLAttribute xmlAttribute = new XMLAttribute();
         xmlAttribute.setParent(xmlElement);
         xmlAttribute.setIsNewAttribute(true);
         xmlAttribute.setName(name);
         // Attribute namespaces use "/@" before the name; for example, "/Order" and "Status" give
         // "/Order/@Status".
         xmlAttribute.setNameSpace(xmlElement.getNameSpace() + "/@" + name);
         // An entry the list already treats as equal is dropped, so the new flagged attribute
         // replaces it and ends up last.
         if (xmlElement.getXmlAttributes().contains(xmlAttribute))
         {
            xmlElement.getXmlAttributes().remove(xmlAttribute);
         }
         xmlElement.getXmlAttributes().add(xmlAttribute);
         xmlElementViewer.refresh();
         xmlElementViewer.expandToLevel(xmlElement, 1);
      }
   }

   /**
    * The same tooltip goes on the panel and its main containers. This must run after initialize,
    * or these fields are still null.
    */
   private void addToolTipToListeners()
   {
      setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
      pnlRoot.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
      pnlHeaders.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
      pnlSashFormHolder.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
      sashForm.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
   }

   /**
    * Loads the current note into the panel. setChildScreenData must be called first, because this
    * method and the parsers it triggers read childScreenData.
    */
   public void populateData()
   {
      fields = childScreenData.getNoteFieldsList();
      // The details screen's current root is expected to be a YRCNote; any other type fails this
      // cast.
      currentNote = (YRCNote) screenData.getDetailsScreenData().getCurrentRoot();
      selectedXMLElement = currentNote.getNoteElement();
      // Only the first entry of the note's stored set is used to drive the property table.
      if (!currentNote.getSelectedAttributesSet().isEmpty())
      {
         selectedXMlAttribute = (XMLAttribute) currentNote.getSelectedAttributesSet().toArray()[0];
      }
      // When the note already has fields, the table is filled for the stored attribute before the
      // trees are rebuilt.
      if (!childScreenData.getNoteFieldsList().isEmpty())
      {
         fields = childScreenData.getNoteFieldsList();
         createTableItems(tblAttributeProperties, selectedXMlAttribute);
      }
      // With a stored element, loadAttributesTree rebuilds the model and restores the checks.
      // Without one, the table and editors are cleared and the model is rebuilt with an empty
      // attribute tree.
      if (selectedXMLElement != null)
      {
         selectedAttributes = currentNote.getSelectedAttributesSet();
         loadAttributesTree(selectedXMLElement);
      }
      else
      {
         tblAttributeProperties.removeAll();
         for (java.util.Iterator cmbArrayIterator = controlArrayList.iterator(); cmbArrayIterator.hasNext();)
         {
            Control cmbTempObject = (Control) cmbArrayIterator.next();
            cmbTempObject.dispose();
         }
         controlArrayList.clear();
         createXMLTree();
         createXMLAttributesTree();
         createXMLAttributeTreeViewer();
      }
      // The root list is cleared before reparsing, so the element tree shows each XML root once
      // rather than once per rebuild.
      rootModel.getChildList().clear();
      createXMLTree();
      try
      {
         xmlElementTree.removeAll();
         // Setting an input makes the viewer ask its content provider, which was given rootModel,
         // for its elements.
         xmlElementViewer.setInput("");
         // Selects the first root and expands two levels. When no XML could be parsed the tree is
         // empty, indexing item 0 throws, and the catch below prints the trace.
         xmlElementTree.setSelection(new TreeItem[]
         {
            xmlElementTree.getItems()[0]
         });
         xmlElementViewer.expandToLevel(2);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      // Static flag on the wizard page, shared by every instance of the page.
      NoteConfigurationWizardPage.isNextClicked = true;
   }

   /**
    * Returns an error message key's text when nothing is checked, otherwise null.
    */
   private String validateSelectedAttributes()
   {
      boolean hasCheckedAttributes = selectedAttributes.size() > 0;
      if (!hasCheckedAttributes)
      {
         return UieditorPlugin.getResourceString("SelectedXMLAttributesCannotBeNull");
      }
      return null;
   }

   /**
    * Besides validating, this writes the selection into the note on success, so every check change
    * that passes validation is saved at once. The returned message is null on success, which the
    * page takes as a valid status.
    */
   private String canFinish()
   {
      String message = null;
      message = this.validateSelectedAttributes();
      if (message == null)
      {
         performFinish();
      }
      return message;
   }

   /**
    * Stores the selected element and attributes in the current note and
    * refreshes the next page if it is a search fields page.
    */
   public void performFinish()
   {
      // The note keeps a reference to this panel's set, not a snapshot of it.
      currentNote.setSelectedAttributesSet(selectedAttributes);
      currentNote.setNoteElement(selectedXMLElement);
      // Only a following search fields page is refreshed, so it sees the newly chosen attribute.
      IWizardPage nextPage = page.getNextPage();
      if (nextPage instanceof SearchFieldsWizardPage)
      {
         ((SearchFieldsWizardPage) nextPage).populateData();
      }
   }

   /**
    * This method initializes this
    */
   private void initialize()
   {
      // Children are built before the layout is set; the fill layout then stretches pnlRoot over
      // the whole panel.
      createpnlRoot();
      this.setLayout(new FillLayout());
      this.setSize(new Point(391, 355));
   }

   /**
    * This method initializes pnlRoot
    */
   private void createpnlRoot()
   {
      // The single-column grid stacks the children in creation order: legend, headers, sash form,
      // then help icon.
      pnlRoot = new Composite(this, SWT.NONE);
      createPnlIconDisplay();
      createPnlHeaders();
      createPnlSashFormHolder();
      pnlRoot.setLayout(new GridLayout());
      createPnlIcon();
   }

   /**
    * This method initializes pnlIconDisplay.
    */
   private void createPnlIconDisplay()
   {
      // Layout objects are configured after the labels exist. They are read only at layout time,
      // so the column count set at the end still applies.
      GridLayout gridLayout11 = new GridLayout();
      GridData gridData1 = new GridData();
      /** pnlIconDisplay- Composite that holds the legend icons. */
      pnlIconDisplay = new Composite(pnlRoot, SWT.NONE);
      /** lblExistingXMLAttributeIcon- Label Attribute Icon. */
      lblExistingXMLAttributeIcon = new Label(pnlIconDisplay, SWT.NONE);
      /** lblExistingXMLAttributesDescription- Label Attribute description. */
      lblExistingXMLAttributesDescription = new Label(pnlIconDisplay, SWT.NONE);
      /** lblNewLocalAttributeIcon- Label Local Attribute Icon. */
      lblNewLocalAttributeIcon = new Label(pnlIconDisplay, SWT.NONE);
      /** lblNewLocalAttributeDescription- Label Local Attribute description. */
      lblNewLocalAttributeDescription = new Label(pnlIconDisplay, SWT.NONE);
      /** lblExistingXMLElementsIcon- Label Element Icon. */
      lblExistingXMLElementsIcon = new Label(pnlIconDisplay, SWT.NONE);
      /** lblExistingXMLElementsDescription- Label Element description. */
      lblExistingXMLElementsDescription = new Label(pnlIconDisplay, SWT.NONE);
      /** lblNewLocalElementsIcon- Label Local Element Icon. */
      lblNewLocalElementsIcon = new Label(pnlIconDisplay, SWT.NONE);
      /** lblNewLocalelementsDescription- Label Local Element description. */
      lblNewLocalelementsDescription = new Label(pnlIconDisplay, SWT.NONE);
      gridData1.horizontalAlignment = GridData.FILL;
      gridData1.verticalAlignment = GridData.CENTER;
      gridData1.grabExcessHorizontalSpace = true;
      gridData1.horizontalSpan = 1;
      pnlIconDisplay.setLayoutData(gridData1);
      pnlIconDisplay.setLayout(gridLayout11);
      lblExistingXMLAttributeIcon.setImage(UieditorPlugin.getImageDescriptor("attr.gif").createImage(true));
      lblExistingXMLAttributesDescription.setText(UieditorPlugin.getResourceString("ExistingAttribute"));
      lblNewLocalAttributeIcon.setImage(UieditorPlugin.getImageDescriptor("newattr.gif").createImage(true));
      lblNewLocalAttributeDescription.setText(UieditorPlugin.getResourceString("NewAttribute"));
      lblExistingXMLElementsIcon.setImage(UieditorPlugin.getImageDescriptor("element.jpg").createImage(true));
      lblExistingXMLElementsDescription.setText(UieditorPlugin.getResourceString("ExistingElement"));
      lblNewLocalElementsIcon.setImage(UieditorPlugin.getImageDescriptor("newElement.gif").createImage(true));
      lblNewLocalelementsDescription.setText(UieditorPlugin.getResourceString("NewElement"));
      // Eight columns place the four icon and description pairs on one row.
      gridLayout11.numColumns = 8;
   }

   /**
    * This method initializes pnlHeaders, which holds the element and attribute
    * labels.
    */
   private void createPnlHeaders()
   {
      // Two equal-width columns keep the element label above the element tree and the attribute
      // label above the right-hand pane.
      GridData gridData22 = new GridData();
      GridLayout gridLayout11 = new GridLayout();
      GridData gridData1 = new GridData();
      pnlHeaders = new Composite(pnlRoot, SWT.NONE);
      /** lblElements- Element Label. */
      lblElements = new Label(pnlHeaders, SWT.NONE);
      /** lblAttributes- Attributes Label. */
      lblAttributes = new Label(pnlHeaders, SWT.NONE);
      gridData1.horizontalAlignment = GridData.FILL;
      gridData1.verticalAlignment = GridData.CENTER;
      gridData1.grabExcessHorizontalSpace = true;
      gridData1.horizontalSpan = 1;
      pnlHeaders.setLayoutData(gridData1);
      pnlHeaders.setLayout(gridLayout11);
      lblElements.setText(UieditorPlugin.getResourceString("ElementsList"));
      lblAttributes.setText(UieditorPlugin.getResourceString("AvailableAttributes"));
      lblElements.setLayoutData(gridData1);
      lblAttributes.setLayoutData(gridData22);
      gridLayout11.numColumns = 2;
      gridLayout11.makeColumnsEqualWidth = true;
      gridData22.horizontalAlignment = GridData.FILL;
      gridData22.verticalAlignment = GridData.CENTER;
      gridData22.grabExcessHorizontalSpace = false;
      gridData22.horizontalSpan = 1;
   }

   /**
    * This method initializes pnlSashFormHolder, which holds the sash form.
    */
   private void createPnlSashFormHolder()
   {
      // Holder whose single-column grid lets the sash form fill all the remaining vertical space.
      GridLayout gridLayout1 = new GridLayout();
      GridData gridData2 = new GridData();
      pnlSashFormHolder = new Composite(pnlRoot, SWT.NONE);
      createSashForm();
      gridData2.horizontalAlignment = GridData.FILL;
      gridData2.verticalAlignment = GridData.FILL;
      gridData2.grabExcessHorizontalSpace = true;
      gridData2.grabExcessVerticalSpace = true;
      pnlSashFormHolder.setLayoutData(gridData2);
      pnlSashFormHolder.setLayout(gridLayout1);
      gridLayout1.numColumns = 1;
      gridLayout1.makeColumnsEqualWidth = false;
   }

   /**
    * This method initializes sashForm. This contains elements and attributes
    * tree.
    */
   private void createSashForm()
   {
      GridData gridData4 = new GridData();
      // The element tree is created first, then the attribute pane, so the tree sits on the left.
      sashForm = new SashForm(pnlSashFormHolder, SWT.NONE);
      createElementTree();
      createPnlAttributesAndProperties();
      gridData4.horizontalSpan = 1;
      gridData4.horizontalAlignment = GridData.FILL;
      gridData4.verticalAlignment = GridData.FILL;
      gridData4.grabExcessHorizontalSpace = true;
      gridData4.grabExcessVerticalSpace = true;
      sashForm.setLayoutData(gridData4);
      // Weights give the element tree 40% and the attribute pane 60% of the width.
      sashForm.setWeights(new int[]
      {
         40, 60
      });
   }

   /**
    * This method initializes elementTree. This tree contains the elements of
    * the API input and output XMLs.
    */
   private void createElementTree()
   {
      GridData gridData21 = new GridData();
      /** xmlElementTree- XMLTree that holds the API XML elements */
      xmlElementTree = new Tree(sashForm, SWT.BORDER | SWT.MULTI);
      gridData21.horizontalAlignment = GridData.FILL;
      gridData21.verticalAlignment = GridData.FILL;
      gridData21.grabExcessVerticalSpace = true;
      gridData21.grabExcessHorizontalSpace = false;
      xmlElementTree.setLayoutData(gridData21);
      createXMLElementTreeViewer();
      // Only element nodes react. Selecting one makes it the current element and rebuilds the
      // attribute tree with the note's stored checks.
      xmlElementTree.addSelectionListener(new SelectionAdapter()
      {

         public void widgetSelected(SelectionEvent e)
         {
            if (e.item.getData() instanceof XMLElement)
            {
               selectedXMLElement = (XMLElement) e.item.getData();
               selectedAttributes = currentNote.getSelectedAttributesSet();
               loadAttributesTree(selectedXMLElement);
            }
         }
      });
   }

   private void createXMLElementTreeViewer()
   {
      // The content provider works from rootModel rather than from the viewer input, so refreshing
      // the viewer shows changes to rootModel.
      xmlElementViewer = new TreeViewer(xmlElementTree);
      ScreenXMLContentProvider contentProvider = new ScreenXMLContentProvider(true);
      contentProvider.setXMLElementRooot(rootModel);
      contentProvider.setListScreen(false);
      xmlElementViewer.setContentProvider(contentProvider);
      xmlElementViewer.setLabelProvider(new ScreenXMLLabelProvider());
   }

   /**
    * Rebuilds everything on the right for the given element: disposes the old editors, reparses
    * all XMLs into a fresh rootModel, creates a new checkbox viewer on the same tree, and restores
    * the stored checks.
    */
   private void loadAttributesTree(XMLElement selectedXMLElement)
   {
      tblAttributeProperties.removeAll();
      for (java.util.Iterator cmbArrayIterator = controlArrayList.iterator(); cmbArrayIterator.hasNext();)
      {
         Control cmbTempObject = (Control) cmbArrayIterator.next();
         cmbTempObject.dispose();
      }
      controlArrayList.clear();
      // Clearing before createXMLTree keeps rootModel at one root per parsed XML.
      rootModel.getChildList().clear();
      createXMLTree();
      createXMLAttributesTree();
      createXMLAttributeTreeViewer();
      if (screenData.isExistingConfiguration())
      {
      }
      // The element itself is the viewer input, so its attributes become the tree's content.
      xmlAttributeViewer.setInput(selectedXMLElement);
      if (!currentNote.getSelectedAttributesSet().isEmpty())
      {
         // When the first stored entry is not null, every stored attribute is re-checked, the
         // property table is refilled, and validation runs. This also saves the selection back
         // into the note.
         if (currentNote.getSelectedAttributesSet().toArray()[0] != null)
         {
            xmlAttributeViewer.setCheckedElements(currentNote.getSelectedAttributesSet().toArray());
            createTableItems(tblAttributeProperties, selectedXMlAttribute);
            page.updateStatus(canFinish());
         }
      }
      else
      {
         // With nothing stored, the page status shows a prompt to pick a note attribute.
         page.updateStatus(UieditorPlugin.getResourceString("SelectNoteAttribute"));
      }
   }

   /**
    * This method initializes pnlAttributesAndProperties. This contains
    * attribute tree and the corresponding properties table.
    */
   private void createPnlAttributesAndProperties()
   {
      // This local grid layout is never applied; the composite receives its own new GridLayout
      // below.
      GridLayout gridLayout = new GridLayout();
      gridLayout.numColumns = 1;
      GridData gridData23 = new GridData();
      pnlAttributesAndProperties = new Composite(sashForm, SWT.BORDER);
      pnlAttributesAndProperties.setLayout(new GridLayout());
      createPnlSelectedAttributesTree();
      pnlAttributesAndProperties.setLayoutData(gridData23);
      createPnlPropertiesTable();
   }

   /**
    * This method populates the XML tree from the input and output XMLs of each
    * API command entry.
    */
   private void createXMLTree()
   {
      // Each command entry can add up to two roots: its input XML and its output XML. For example,
      // two entries that both have input and output files give four roots.
      for (Iterator commandEntryIterator = screenData.getScratchArea().getCommandEntries().iterator(); commandEntryIterator.hasNext();)
      {
         // helper, inputXMLName and isInputXML are fields rather than locals because addXMLElement
         // and the recursive parsers read them.
         helper = (APIServiceNameHelper) commandEntryIterator.next();
         inputXMLName = helper.getInputXMLName();
         if (!YDEUtils.isVoid(inputXMLName))
         {
            isInputXML = true;
            addXMLElement(helper.getNamespace(), true);
         }
         inputXMLName = helper.getOutputXMLName();
         if (!YDEUtils.isVoid(inputXMLName))
         {
            // isInputXML must be false before parsing an output file, so loadSelectedAttributes
            // filters against the output selection.
            isInputXML = false;
            addXMLElement(helper.getNamespace(), false);
         }
      }
   }

   /**
    * Creates a document builder that does not resolve external entities or
    * external DTDs.
    */
   private DocumentBuilder newSafeDocumentBuilder() throws ParserConfigurationException
   {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setExpandEntityReferences(false);
      return factory.newDocumentBuilder();
   }

   private void createXMLAttributesTree()
   {
      try
      {
         // Reparses whatever inputXMLName was left holding by the last createXMLTree pass,
         // building a tree that is not added to rootModel.
         DocumentBuilder docBuild = newSafeDocumentBuilder();
         File xmlFile = new File(inputXMLName);
         Document doc = docBuild.parse(xmlFile);
         Element root = doc.getDocumentElement();
         XMLElement rootXMLElement = null;
         xmlElement = new XMLElement();
         rootXMLElement = new XMLElement();
         xmlElement.addChildElement(rootXMLElement);
         rootXMLElement.setElement(root);
         rootXMLElement.setName(root.getNodeName());
         rootXMLElement.setNameSpace("/" + rootXMLElement.getName());
         // The call passes false for input and reads helper from the last command entry, so new
         // elements and attributes are matched against that entry's output lists.
         populateChildElements(rootXMLElement, new ArrayList(), false);
      }
      catch (SAXException ex)
      {
         // Parse, read and parser setup failures are wrapped in a ToolsException with codes 101,
         // 102 and 103.
         new ToolsException("101", ex);
      }
      catch (IOException ex)
      {
         new ToolsException("102", ex);
      }
      catch (ParserConfigurationException ex)
      {
         new ToolsException("103", ex);
      }
   }

   private void createXMLAttributeTreeViewer()
   {
      // A new viewer is created on the same tree widget each time this runs, and the caller then
      // sets its input.
      xmlAttributeViewer = new CheckboxTreeViewer(SelectedAttributesTree);
      ScreenXMLContentProvider contentProvider = new ScreenXMLContentProvider(false);
      xmlAttributeViewer.setContentProvider(contentProvider);
      xmlAttributeViewer.setLabelProvider(new ScreenXMLLabelProvider());
   }

   /**
    * This method reads XML file. This creates an n-array tree of XMLElement and
    * adds the first level of XMLElement into rootModel. It gives call to method
    * "populateChildElements" to populate the first level elements.
    */
   private void addXMLElement(String modelNamespace, boolean isInput)
   {
      try
      {
         // Parses inputXMLName and wraps its root in a holder element, giving the root the
         // namespace "/" plus its tag name; for example, root "Order" gives "/Order".
         DocumentBuilder docBuild = newSafeDocumentBuilder();
         File xmlFile = new File(inputXMLName);
         Document doc = docBuild.parse(xmlFile);
         Element root = doc.getDocumentElement();
         String rootname = root.getNodeName();
         // The child screen's root name is set to the last parsed root, so after createXMLTree it
         // names the last XML read.
         childScreenData.setRootName(rootname);
         XMLElement rootXMLElement = null;
         xmlElement = new XMLElement();
         xmlElement.setModelNamespace(modelNamespace);
         rootXMLElement = new XMLElement();
         rootXMLElement.setModelNamespace(modelNamespace);
         xmlElement.addChildElement(rootXMLElement);
         rootXMLElement.setElement(root);
         rootXMLElement.setName(root.getNodeName());
         rootXMLElement.setNameSpace("/" + rootXMLElement.getName());
         // Newly added child elements are written into the DOM before walking it, so the recursive
         // walk picks them up as ordinary element nodes.
         reloadNewElement(rootXMLElement, isInput);
         populateChildElements(rootXMLElement, new ArrayList(), isInput);
         // On an existing configuration, a stored root element is swapped for this freshly built
         // one when the namespaces match.
         if (screenData.isExistingConfiguration())
         {
            if (selectedXMLElement != null && rootXMLElement.getNameSpace().equals(selectedXMLElement.getNameSpace()))
            {
               selectedXMLElement = rootXMLElement;
            }
         }
         rootXMLElement.setIsInput(isInput);
         rootModel.getChildList().add(rootXMLElement);
      }
      catch (SAXException ex)
      {
         new ToolsException("101", ex);
      }
      catch (IOException ex)
      {
         new ToolsException("102", ex);
      }
      catch (ParserConfigurationException ex)
      {
         new ToolsException("103", ex);
      }
   }

   private void populateChildElements(XMLElement xmlElement, List inputSubsetList, boolean isInput)
   {
      // Recursively turns a DOM element into XMLElement children. Each child's namespace extends
      // its parent's; for example, "/Order" with child "Line" gives "/Order/Line".
      Element root = xmlElement.getElement();
      if (helper != null && helper.isNewElement(xmlElement, isInput))
      {
         xmlElement.setIsNewElement(true);
      }
      populateAttributes(xmlElement, inputSubsetList);
      // New attributes are added after populateAttributes has filtered the list, so
      // loadSelectedAttributes cannot drop them.
      reloadNewAttribute(xmlElement, isInput);
      NodeList childNodes = root.getChildNodes();
      for (int i = 0; i < childNodes.getLength(); i++)
      {
         Node node = childNodes.item(i);
         if (node.getNodeType() == Node.ELEMENT_NODE)
         {
            XMLElement newElement = new XMLElement();
            xmlElement.addChildElement(newElement);
            newElement.setElement((Element) node);
            newElement.setName(((Element) node).getNodeName());
            newElement.setIsInput(isInput);
            newElement.setModelNamespace(xmlElement.getModelNamespace());
            newElement.setNameSpace(xmlElement.getNameSpace() + "/" + newElement.getName());
            if (screenData.isExistingConfiguration())
            {
               if (selectedXMLElement != null && newElement.getNameSpace().equals(selectedXMLElement.getNameSpace()))
               {
                  selectedXMLElement = newElement;
               }
            }
            // Saved new elements for this child are written into its DOM node before recursing, so
            // the recursion sees them.
            reloadNewElement(newElement, isInput);
            populateChildElements(newElement, inputSubsetList, isInput);
         }
      }
   }

   private void populateAttributes(XMLElement xmlElement, List inputSubsetList)
   {
      // Builds the element's attribute list from its DOM attributes, merges in attributes already
      // on the model, and then keeps only the ones the reference model selected.
      Element root = xmlElement.getElement();
      ArrayList attribList = new ArrayList();
      NamedNodeMap nodeMap = root.getAttributes();
      XMLAttribute xmlAttribute = null;
      for (int i = 0; i < nodeMap.getLength(); i++)
      {
         boolean canAdd = true;
         xmlAttribute = new XMLAttribute();
         String name = nodeMap.item(i).getNodeName();
         // getting rid of the "From" or "To" string
         if (name.toLowerCase().startsWith("from") && name.length() > 4 && Character.isUpperCase(name.charAt(4)))
         {
            name = name.substring(4);
            xmlAttribute.setRangeAttribute(true);
         }
         else if (name.toLowerCase().startsWith("to") && name.length() > 2 && Character.isUpperCase(name.charAt(2)))
         {
            name = name.substring(2);
            xmlAttribute.setRangeAttribute(true);
         }
         xmlAttribute.setName(name);
         xmlAttribute.setNameSpace(xmlElement.getNameSpace() + "/@" + name);
         xmlAttribute.setParent(xmlElement);
         // A later attribute with the same namespace replaces an earlier range entry. For example,
         // "FromDate" adds "Date"; "ToDate" then removes that entry and adds its own. A clash with
         // a non-range entry skips the new attribute.
         for (Iterator xmlAttributesIterator = attribList.iterator(); xmlAttributesIterator.hasNext();)
         {
            XMLAttribute xmlAttr = (XMLAttribute) xmlAttributesIterator.next();
            if (xmlAttr.getNameSpace().equals(xmlAttribute.getNameSpace()) && xmlAttr.isRangeAttribute())
            {
               xmlAttributesIterator.remove();
               break; //don't go ahead
            }
            else if (xmlAttr.getNameSpace().equals(xmlAttribute.getNameSpace()))
            {
               canAdd = false;
               break;
            }
         }
         if (canAdd)
         {
            // A namespace found in inputSubsetList marks the attribute as selected and appends it
            // to the element's selected items, growing the array by one.
            if (inputSubsetList.contains(xmlAttribute.getNameSpace()))
            {
               xmlAttribute.setSelected(true);
               Object[] obj = xmlElement.getSelectedItems();
               Object[] obj1 = new Object[obj.length + 1];
               System.arraycopy(obj, 0, obj1, 0, obj.length);
               obj1[obj.length] = xmlAttribute;
               xmlElement.setSelectedItems(obj1);
            }
            attribList.add(xmlAttribute);
         }
      }
      // Attributes already on the model, such as ones added by the user, go after those read from
      // the DOM.
      attribList.addAll(xmlElement.getXmlAttributes());
      xmlElement.setXmlAttributes(attribList);
      loadSelectedAttributes(xmlElement.getXmlAttributes());
   }

   private void loadSelectedAttributes(ArrayList listOfAllTheAttributes)
   {
      // Keeps only attributes whose namespace appears in the reference model's selected input or
      // output attributes.
      if (isInputXML)
      {
         for (int i = 0; i < listOfAllTheAttributes.size(); i++)
         {
            boolean canRemove = true;
            XMLAttribute attributeFromXML = (XMLAttribute) listOfAllTheAttributes.get(i);
            for (Iterator attrItr = helper.getReferenceModel().getSelectedInputAttributes().iterator(); attrItr.hasNext();)
            {
               XMLAttribute attribute = (XMLAttribute) attrItr.next();
               if (attribute.getNameSpace().equals(attributeFromXML.getNameSpace()))
               {
                  canRemove = false;
                  break;
               }
            }
            // Stepping i back after a removal keeps the next item from being skipped. For example,
            // with [a,b,c] where only b is selected: a is removed at i=0, i drops to -1, becomes 0
            // and keeps b; c is removed at i=1.
            if (canRemove)
            {
               listOfAllTheAttributes.remove(i);
               i--;
            }
         }
      }
      else
      {
         for (int i = 0; i < listOfAllTheAttributes.size(); i++)
         {
            boolean canRemove = true;
            XMLAttribute attributeFromXML = (XMLAttribute) listOfAllTheAttributes.get(i);
            for (Iterator attrItr = helper.getReferenceModel().getSelectedOutputAttributes().iterator(); attrItr.hasNext();)
            {
               XMLAttribute attribute = (XMLAttribute) attrItr.next();
               if (attribute.getNameSpace().equals(attributeFromXML.getNameSpace()))
               {
                  canRemove = false;
                  break;
               }
            }
            if (canRemove)
            {
               listOfAllTheAttributes.remove(i);
               i--;
            }
         }
      }
   }

   /**
    * Re-creates the attributes the user added earlier to this element, from the helper's saved
    * models for input or output.
    */
   private void reloadNewAttribute(XMLElement newElement, boolean isinput)
   {
      ArrayList listOfNewlyAddedElementsModel = null;
      if (isinput)
      {
         listOfNewlyAddedElementsModel = helper.getListOfNewlyAddedElementsModelInInput();
      }
      else
      {
         listOfNewlyAddedElementsModel = helper.getListOfNewlyAddedElementsModelInOutput();
      }
      if (!listOfNewlyAddedElementsModel.isEmpty())
      {
         int elementListSize = listOfNewlyAddedElementsModel.size();
         for (int k = 0; k < (elementListSize); k++)
         {
            SaveNewlyCreatedElementAndAttributeModel saveModel = (SaveNewlyCreatedElementAndAttributeModel) listOfNewlyAddedElementsModel.get(k);
            if (saveModel.getXmlElement() != null && !YDEUtils.isVoid(saveModel.getXmlElement().getNameSpace()))
            {
               // Element namespaces are compared ignoring case. The rebuilt attribute copies its
               // name and namespace from the saved attribute and is flagged as new.
               if (saveModel.getXmlElement().getNameSpace().equalsIgnoreCase(newElement.getNameSpace()))
               {
                  XMLAttribute xmlAttribute = new XMLAttribute();
                  xmlAttribute.setParent(newElement);
                  xmlAttribute.setIsNewAttribute(true);
                  xmlAttribute.setName(saveModel.getXmlAttribute().getName());
                  xmlAttribute.setNameSpace(saveModel.getXmlAttribute().getNameSpace());
                  // The contains check keeps reparsing from adding the same saved attribute twice.
                  if (!newElement.getXmlAttributes().contains(xmlAttribute))
                  {
                     newElement.getXmlAttributes().add(xmlAttribute);
                  }
               }
            }
         }
      }
   }

   /**
    * Writes the user's previously added child elements into this element's DOM node, so
    * populateChildElements later walks them like parsed children.
    */
   private void reloadNewElement(XMLElement newElement, boolean isinput)
   {
      Iterator iter = null;
      if (isinput)
      {
         iter = helper.getListOfNewlyAddedInputElements().iterator();
      }
      else
      {
         iter = helper.getListOfNewlyAddedOutputElements().iterator();
      }
      while (iter.hasNext())
      {
         XMLElement xmlElement = (XMLElement) iter.next();
         // The parent path is everything before the last "/". For example, "/Order/Extn" gives
         // "/Order", which is then compared with this element's namespace.
         String namespace = xmlElement.getNameSpace().substring(0, xmlElement.getNameSpace().lastIndexOf("/"));
         if (namespace.equals(newElement.getNameSpace()))
         {
            if (!newElement.getXmlElements().contains(xmlElement))
            {
               YDEXmlUtils.createChild(newElement.getElement(), xmlElement.getName());
            }
         }
      }
   }

   /**
    * Setter for page.
    * 
    * @param page page
    */
   public void setPage(NoteConfigurationWizardPage page)
   {
      this.page = page;
   }

   public void populateScreenData()
   {
   }

   /**
    * This method initializes pnlIcon, which holds the help icon.
    */
   private void createPnlIcon()
   {
      // The horizontal span of 2 is larger than pnlRoot's single column.
      GridData gridData7 = new GridData();
      gridData7.horizontalSpan = 2;
      gridData7.horizontalAlignment = GridData.FILL;
      gridData7.verticalAlignment = GridData.END;
      gridData7.grabExcessHorizontalSpace = true;
      gridData7.grabExcessVerticalSpace = true;
      pnlIcon = new Composite(pnlRoot, SWT.NONE);
      pnlIcon.setLayout(new GridLayout());
      pnlIcon.setLayoutData(gridData7);
      lblicon = new Label(pnlIcon, SWT.NONE);
      // Clicking the help icon opens a 400 by 600 dialog whose HelpPanel reads childScreenData.
      lblicon.setImage(UieditorPlugin.getImageDescriptor("linkto_help.gif").createImage(true));
      lblicon.addMouseListener(new MouseAdapter()
      {

         public void mouseDown(MouseEvent e)
         {
            dialog = new YDEDialog(YDEUtils.getIDEShell());
            HelpPanel panel = new HelpPanel(dialog.getShell(), childScreenData, SWT.NONE);
            dialog.open("Help", null, panel, 400, 600);
         }
      });

   }

   /**
    * This method initializes pnlSelectedAttributesTree.
    */
   private void createPnlSelectedAttributesTree()
   {
      // The fixed height hint keeps the attribute tree from crowding out the property table below
      // it.
      GridData gridData = new GridData();
      gridData.horizontalAlignment = GridData.FILL;
      gridData.grabExcessHorizontalSpace = true;
      gridData.grabExcessVerticalSpace = false;
      gridData.heightHint = 150;
      gridData.verticalAlignment = GridData.CENTER;
      pnlSelectedAttributesTree = new Composite(pnlAttributesAndProperties, SWT.NONE);
      pnlSelectedAttributesTree.setLayout(new GridLayout());
      createSelectedAttributesTree();
      pnlSelectedAttributesTree.setLayoutData(gridData);
   }

   /**
    * This method initializes pnlPropertiesTable. This table contains the
    * properties of the selected attribute.
    */
   private void createPnlPropertiesTable()
   {
      // Container for the property table, with extra vertical spacing between rows of its grid.
      GridLayout gridLayout2 = new GridLayout();
      gridLayout2.verticalSpacing = 13;
      GridData gridData3 = new GridData();
      gridData3.horizontalAlignment = GridData.FILL;
      gridData3.grabExcessHorizontalSpace = true;
      gridData3.grabExcessVerticalSpace = true;
      gridData3.heightHint = 120;
      gridData3.verticalAlignment = GridData.FILL;
      pnlPropertiesTable = new Composite(pnlAttributesAndProperties, SWT.NONE);
      createTblAttributeProperties();
      pnlPropertiesTable.setLayout(gridLayout2);
      pnlPropertiesTable.setLayoutData(gridData3);
   }

   /**
    * This method fills the properties table with the note properties of the
    * field matching the selected attribute, using a combo box for boolean
    * properties and a text box otherwise.
    * 
    * @param tblAttributeProperties properties table instance
    * @param selectedAttribute attribute whose field properties are shown
    */
   private void createTableItems(Table tblAttributeProperties, XMLAttribute selectedAttribute)
   {
      // Editor controls are children of the table rather than of its items, so they are disposed
      // separately before the items are removed.
      for (java.util.Iterator cmbArrayIterator = controlArrayList.iterator(); cmbArrayIterator.hasNext();)
      {
         Control cmbTempObject = (Control) cmbArrayIterator.next();
         cmbTempObject.dispose();
      }
      controlArrayList.clear();
      tblAttributeProperties.removeAll();
      for (int k = 0; k < fields.size(); k++)
      {
         // Case-insensitive name match between field and attribute. Each matching field must be a
         // TextField, or the cast below fails; a null attribute leaves the table empty.
         if ((selectedAttribute != null) && ((ScreenField) fields.get(k)).getName().equalsIgnoreCase(selectedAttribute.getName()))
         {
            currentField = (ScreenField) fields.get(k);
            TextField tField = (TextField) currentField;
            Properties prop = tField.getNoteProperties();
            // One row per note property. The key goes in column 0, and the property's value picks
            // the kind of editor for column 1.
            Enumeration enumeration = prop.keys();
            while (enumeration.hasMoreElements())
            {
               final String key = (String) enumeration.nextElement();
               String value = prop.getProperty(key);
               final TableItem item= new TableItem(tblAttributeProperties, SWT.NONE);
               item.setText(0, key);
               // A value of "Boolean" (any case) gets a read-only True/False combo; any other
               // value gets a free-text box.
               if (value.equalsIgnoreCase("Boolean"))
               {
                  // Add boolean combo box.
                  TableEditor edit = new TableEditor(tblAttributeProperties);
                  edit.horizontalAlignment = SWT.LEFT;
                  edit.grabHorizontal = true;
                  final CCombo booleancombo= new CCombo(tblAttributeProperties, SWT.READ_ONLY);
                  for (int i = 0; i < booleanoptions.length; i++)
                  {
                     booleancombo.add(booleanoptions[i]);
                  }
                  controlArrayList.add(booleancombo);
                  booleancombo.select(booleancombo.indexOf(item.getText(1)));
                  // The text shown comes from DefaultPropertyValueHelper for this field and key;
                  // user changes are written back through setModifiedValue.
                  booleancombo.setText(new DefaultPropertyValueHelper().setDefaultValue(currentField, key, "Text"));
                  edit.setEditor(booleancombo, item, 1);
                  booleancombo.addModifyListener(new ModifyListener()
                  {
                     /**
                      * This method handle the modify event
                      */
                     public void modifyText(ModifyEvent e)
                     {
                        new DefaultPropertyValueHelper().setModifiedValue(currentField, null, "Text", booleancombo.getText(), key);
                     }
                  });
               }
               else
               {
                  TableEditor edit = new TableEditor(tblAttributeProperties);
                  edit.horizontalAlignment = SWT.LEFT;
                  edit.grabHorizontal = true;
                  final Text text= new Text(tblAttributeProperties, SWT.NONE);
                  text.setForeground(item.getForeground());
                  text.setText(new DefaultPropertyValueHelper().setDefaultValue(currentField, key, "Text"));
                  text.setForeground(item.getForeground());
                  text.selectAll();
                  controlArrayList.add(text);
                  // The editor grabs the whole column width, since grabHorizontal is set above.
                  edit.minimumWidth = text.getBounds().width;
                  edit.setEditor(text, item, 1);
                  text.addModifyListener(new ModifyListener()
                  {
                     /**
                      * This method handle the modify event
                      */
                     public void modifyText(ModifyEvent e)
                     {
                        new DefaultPropertyValueHelper().setModifiedValue(currentField, null, "Text", text.getText(), key);
                     }
                  });
               }
            }
         }
      }
   }

   /**
    * This method initializes selectedAttributesTree.
    */
   private void createSelectedAttributesTree()
   {
      GridData gridData5 = new GridData();
      gridData5.horizontalAlignment = GridData.FILL;
      gridData5.grabExcessHorizontalSpace = true;
      gridData5.grabExcessVerticalSpace = false;
      gridData5.verticalSpan = 1;
      gridData5.heightHint = 120;
      gridData5.verticalAlignment = GridData.CENTER;
      // SINGLE allows only one selected row, while CHECK adds the check boxes that the viewer
      // below drives.
      SelectedAttributesTree = new Tree(pnlSelectedAttributesTree, SWT.SINGLE | SWT.CHECK | SWT.BORDER);
      createXMLAttributeTreeViewer();
      try
      {
         xmlAttributeViewer.addCheckStateListener(new ICheckStateListener()
         {
            // Keeps at most one attribute checked: checking one clears the set and all other
            // checks, marks the attribute as a note field and re-validates. Unchecking removes it
            // and its field. Element nodes are ignored.
            public void checkStateChanged(CheckStateChangedEvent event)
            {
               if (event.getChecked() && (event.getElement() instanceof XMLAttribute))
               {
                  selectedAttributes.clear();
                  if (!selectedAttributes.contains((XMLAttribute) event.getElement()))
                  {
                     removeChecks(xmlAttributeViewer);
                     xmlAttributeViewer.setCheckedElements(new Object[]
                     {
                        (XMLAttribute) event.getElement()
                     });
                     selectedAttributes.add((XMLAttribute) event.getElement());
                     addFields((XMLAttribute) event.getElement());
                     if (selectedAttributes != null)
                     {
                        // Static page flags record that an attribute was just chosen rather than
                        // restored by populateData.
                        NoteConfigurationWizardPage.isNextClicked=false;
                        NoteConfigurationWizardPage.isAttrAdded= true;
                        page.updateStatus(canFinish());
                     }
                  }
               }
               else if (event.getElement() instanceof XMLAttribute)
               {
                  // Unchecking removes the attribute and its field; canFinish then reports the
                  // empty-selection message, because the set holds at most one entry.
                  selectedAttributes.remove((XMLAttribute) event.getElement());
                  removeFields((XMLAttribute) event.getElement());
                  if (selectedAttributes != null)
                  {
                     page.updateStatus(canFinish());
                  }
               }
            }
         });
      }
      catch (RuntimeException e)
      {
         
      }
      SelectedAttributesTree.addSelectionListener(new SelectionAdapter()
      {
         private XMLAttribute selectedXMLAttribute;

         public void widgetSelected(SelectionEvent e)
         {
            // Clicks on a check box are left to the check listener, so only row selection refills
            // the property table.
            if ((e.detail == SWT.CHECK))
            {
               return;
            }
            if (e.item.getData() instanceof XMLAttribute)
            {
               // The selected attribute is kept in the listener's own field, not in the panel's
               // selectedXMlAttribute.
               selectedXMLAttribute = (XMLAttribute) e.item.getData();
               createTableItems(tblAttributeProperties, selectedXMLAttribute);
            }
         }
      });
      SelectedAttributesTree.setLayoutData(gridData5);
   }

   protected void removeChecks(CheckboxTreeViewer xmlAttributeViewer)
   {
      // Every checked attribute has its field removed and its box unchecked, so the tree is left
      // with no checks.
      Object selectedAttributes[] = xmlAttributeViewer.getCheckedElements();
      for (int i = 0; i < selectedAttributes.length; i++)
      {
         removeFields((XMLAttribute) selectedAttributes[i]);
         xmlAttributeViewer.setChecked(selectedAttributes[i], false);
      }
   }

   private void removeFields(XMLAttribute attribute)
   {
      Iterator iterFields = fields.iterator();
      while (iterFields.hasNext())
      {
         ScreenField tempField = (ScreenField) iterFields.next();
         // Fields match attributes by name, ignoring case, and only the first match is removed.
         if (attribute.getName().equalsIgnoreCase(tempField.getName()))
         {
            fields.remove(tempField);
            // Breaking right after removing through the list, rather than the iterator, keeps the
            // loop from touching the iterator after the list changed.
            break;
         }
      }
   }

   private void addFields(XMLAttribute xmlAttribute)
   {
      // Clearing first makes the chosen attribute the only note field.
      fields.clear();
      ArrayList existingFields = childScreenData.getSearchScreen().getSimpleSearchArray();
      ScreenField field = null;
      String name = xmlAttribute.getName();
      // The new field binds both its source and target to the attribute's namespace path.
      field = new TextField();
      ((TextField) field).setTargetBinding(xmlAttribute.getNameSpace());
      ((TextField) field).setSourceBinding(xmlAttribute.getNameSpace());
      field.setName(name);
      field.setNameSpace(xmlAttribute.getNameSpace());
      String uniqueName = xmlElement.getUniqueName(xmlAttribute);
      // Looks for an equal field in the simple search array using indexOf, which relies on
      // ScreenField equality. If there is none, it tries again under the unique name from
      // xmlElement and reuses any existing field it finds.
      int existingIndex = existingFields.indexOf(field);
      if (existingIndex == -1)
      {
         field.setName(uniqueName);
         existingIndex = existingFields.indexOf(field);
      }
      if (existingIndex != -1)
      {
         ScreenField temp = (ScreenField) existingFields.get(existingIndex);
         field = temp;
      }
      // Only attributes without a model are added and marked as note fields; for others the field
      // list stays empty.
      if (xmlAttribute.getModel() == null)
      {
         fields.add(field);
         field.setIsNoteField(true);
      }
   }

   /**
    * This method initializes properties table.
    */
   private void createTblAttributeProperties()
   {
      GridData gridData6 = new GridData();
      gridData6.horizontalAlignment = GridData.FILL;
      gridData6.grabExcessHorizontalSpace = true;
      gridData6.grabExcessVerticalSpace = true;
      gridData6.heightHint = 91;
      gridData6.verticalAlignment = GridData.FILL;
      // A bordered table with two columns: property names 150 pixels wide and values 400 pixels
      // wide.
      tblAttributeProperties = new Table(pnlPropertiesTable, SWT.BORDER);
      tblAttributeProperties.setHeaderVisible(true);
      tblAttributeProperties.setLayoutData(gridData6);
      tblAttributeProperties.setLinesVisible(true);
      TableColumn tblColProperties = new TableColumn(tblAttributeProperties, SWT.NONE);
      tblColProperties.setWidth(150);
      tblColProperties.setText(UieditorPlugin.getResourceString("FieldProperties"));
      TableColumn tblColValues = new TableColumn(tblAttributeProperties, SWT.NONE);
      tblColValues.setWidth(400);
      tblColValues.setText(UieditorPlugin.getResourceString("Values"));
      // Called with a null attribute, this only clears the table and its editors, so the table
      // starts empty.
      createTableItems(tblAttributeProperties, null);
   }
}
