package com.pelmevel.ide.uieditor.theme;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.editops.UndoManager;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.ui.exception.ToolsException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Editor for a theme XML file: a tree on the left lists the root theme id and each ThemeEntry with
 * its settings, and a preview of sample widgets on the right shows fonts and colors applied to
 * controls whose type matches an entry name. Edits change the in-memory DOM document and the tree
 * items together, and doSave writes the whole document back to the file.
 */
public class ThemeEditor extends EditorPart {
	public static final String ID_EDITOR = "com.pelmevel.ide.uieditor.theme.ThemeEditor"; //$NON-NLS-1$
	/**
	 * The composite the workbench passes to createPartControl; refreshEditor lays it out again
	 * after every edit.
	 */
	private Composite parentPanel; 
	private Composite pnlRoot;
	private SashForm sashForm = null;
	/**
	 * Root of the preview widgets; apply2Controls walks this subtree to push theme fonts and
	 * colors onto matching controls.
	 */
	private Composite pnlThemeViewer = null;
	/**
	 * Each item carries "Name" data naming what it edits (ThemeID, ThemeEntry, Font, Height and so
	 * on), and most carry "Element" data holding the DOM element the edit writes to, which may be
	 * null until a value is first set.
	 */
	private Tree treThemeEntries = null;
	private TabFolder tabFolder = null;
	private Composite tabStandardWidgets = null;
	private Table table = null;
	private Composite pnlStandardWidgets = null;
	private Label label = null;
	private Text text = null;
	private Combo combo = null;
	private Button checkBox = null;
	private Composite composite = null;
	private Button radioButton = null;
	private Button radioButton1 = null;
	private List list = null;
	private Composite tabGroupBox = null;
	private Composite pnlGroupBox = null;
	private Group group = null;
	private Button button = null;
	private Label label1 = null;
	private Text text1 = null;
	private Combo combo1 = null;
	/**
	 * Set in init and used by every later read, save and read-only check.
	 */
	private FileEditorInput themeFileInput;
	/**
	 * Parsed first by validateInputThemeFile, then parsed again from the file by populateTree,
	 * which replaces it; all edits change this document in place.
	 */
	private Document themeDoc;
	/**
	 * Set by refreshEditor after each edit and cleared only by a successful doSave.
	 */
	private boolean isDirty=false;
	/**
	 * Created only for writable files, in createPartControl; the color and font operations receive
	 * it.
	 */
	private UndoManager undoManager;
	/**
	 * The top tree item for the theme id; createThemeEntry adds new entries under it, so it must
	 * exist before Insert is handled.
	 */
	private TreeItem rootTi;
	
	/**
	 * Writes the serialized document back into the workspace file. A failure is shown to the user
	 * and cancels the monitor, so the workbench does not take the save as done; the editor stays
	 * dirty.
	 */
	public void doSave(IProgressMonitor monitor) {
		// One unit of work; worked(1) runs at the end whether or not the write succeeded.
		monitor.beginTask("Saving Theme", 1); //$NON-NLS-1$
		// With no parsed document nothing is written and the dirty flag stays as it was.
		if (themeDoc != null) {
			try {	
				// The bytes are encoded as UTF-8, the encoding the serialized document declares.
				ByteArrayInputStream in = 	new ByteArrayInputStream(YDEXmlUtils.getString(themeDoc).getBytes("UTF-8")); 
				// force is true, so the write goes ahead even when the workspace copy is out of
				// sync with the file system; keepHistory is false, so no local history entry is
				// kept.
				themeFileInput.getFile().setContents(in, true, false, monitor);
				isDirty = false;
				// Tells the workbench the dirty state changed, so the save marker disappears from
				// the tab.
				firePropertyChange(IEditorPart.PROP_DIRTY);
			} catch (Exception ex) {
				monitor.setCanceled(true);
				new ToolsException("104", ex); //$NON-NLS-1$
			}
		}
		monitor.worked(1);
	}

	public void doSaveAs() {}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// Only workspace file inputs are accepted, because reading, saving and the read-only check
		// all go through the IFile.
		if (input instanceof FileEditorInput) {
			themeFileInput = (FileEditorInput)input;
			// Runs before setSite and setInput, so an invalid file fails the open before the part
			// is registered with the site.
			validateInputThemeFile();
			setSite(site);
			setInput(input);	
	  	} else 
	  		throw new PartInitException("Theme file not provided for editing"); //$NON-NLS-1$
	}

	private void validateInputThemeFile() throws PartInitException {
		try {
			// Reading with force true accepts a resource that is out of sync with the file system.
			InputStream in = themeFileInput.getFile().getContents(true);
			if (in == null)
				return;

			try {
				// A parse failure is dropped here and leaves themeDoc null; the length check below
				// decides whether that is an error.
				themeDoc = YDEXmlUtils.createFromStream(in);	
			}
			catch(Exception ex) {
			}
	
			File file = new File(themeFileInput.getFile().getLocation().toOSString());
			// An empty file is allowed, since populateTree then supplies a default document; a
			// non-empty file that did not parse fails the open.
			if (themeDoc == null && file.length() > 0) {
	  			throw new PartInitException("Invalid Theme file"); //$NON-NLS-1$
			}	  				
		} catch(CoreException ex) {
	  		throw new PartInitException("Invalid Theme file"); //$NON-NLS-1$
		}
	}

	public boolean isDirty() {
		return isDirty;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public void createPartControl(Composite parent) {
		parentPanel = parent;
		// The part name is the file name, with the localized read-only marker appended for
		// read-only files.
		setPartName(themeFileInput.getFile().getName());
		if(themeFileInput.getFile().isReadOnly()) {
			setPartName(getPartName() + "(" +  UieditorPlugin.getResourceString("Read_Only") + ")");
		}

		pnlRoot = new Composite(parent, SWT.NONE);
		createRootPanel();
		// Must follow createRootPanel, because it adds items to the tree that method creates.
		populateTree();
		pnlRoot.pack(true);
		// For read-only files neither the undo manager nor these listeners exist; every edit path
		// starts from these listeners, so the null undo manager is never reached.
		if(!themeFileInput.getFile().isReadOnly()) {
			undoManager = new UndoManager();
			treThemeEntries.addSelectionListener(new SelectionListener() {
						public void widgetSelected(SelectionEvent e) {}
				
						// Default selection is a double-click or Enter on an item; it opens the
						// editor for that item's kind.
						public void widgetDefaultSelected(SelectionEvent e) {
							changeThemeElement();
						}
					}
				);
			treThemeEntries.addKeyListener(new KeyListener() {
						public void keyPressed(KeyEvent e) {}
						public void keyReleased(KeyEvent e) {
							// Delete clears or removes the selected item, Insert adds a new entry,
							// and Page Up and Page Down undo and redo through the undo manager.
							if(e.character == SWT.DEL)
								deleteThemeElement();
							else 
								if(e.keyCode == SWT.INSERT)
									createThemeEntry();
								else if(e.keyCode == SWT.PAGE_UP) {
									undoManager.undo();
								}
								else if(e.keyCode == SWT.PAGE_DOWN) {
									undoManager.redo();
								}
						}
					}
			);
		}
		// Runs after every panel it touches has been built.
		addToolTipToListeners();
	}
	
	private void addToolTipToListeners() {
		// Only the container composites receive the tooltip; the leaf sample widgets keep none.
		parentPanel.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		pnlRoot.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		sashForm.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		pnlThemeViewer.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		tabStandardWidgets.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		pnlStandardWidgets.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		composite.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		tabGroupBox.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		pnlGroupBox.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$
		group.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip")); //$NON-NLS-1$		
	}
	
	/**
	 * Adds a ThemeEntry named by the user, together with the same seven placeholder children
	 * populateTree builds. Height and Width are bound to the new entry, whose attributes they are;
	 * the other placeholders have no "Element" yet, and the change methods create the child element
	 * on first edit through createNewElement. A blank or cancelled name adds nothing.
	 */
	private void createThemeEntry() {
		// Starts with an empty name and no validator, so any text is accepted and checked only by
		// isVoid below.
		InputDialog dlg = new InputDialog(getSite().getShell(), 
			UieditorPlugin.getResourceString("ThemeEntryNameDialogTitle"), //$NON-NLS-1$
			UieditorPlugin.getResourceString("EnterThemeEntryName"),  //$NON-NLS-1$
			"", 
			null);
		dlg.open();
		String name = dlg.getValue();
		if (!YDEUtils.isVoid(name)) {
			// The entry element is appended to the document root; the tree item is added last
			// under rootTi to match.
			Element newEntry = YDEXmlUtils.createChild(themeDoc.getDocumentElement(), "ThemeEntry");
			newEntry.setAttribute("Name", name);
			TreeItem childTi = new TreeItem(rootTi, SWT.NONE);
			childTi.setText(name);
			childTi.setData("Element", newEntry);
			childTi.setData("Name", "ThemeEntry");
			TreeItem itemTi = new TreeItem(childTi, SWT.NONE);
			itemTi.setData("Name", "Font");
			itemTi.setText(UieditorPlugin.getResourceString("FontNotSet")); 
			itemTi = new TreeItem(childTi, SWT.NONE);
			itemTi.setData("Name", "PixelMultiplier");
			itemTi.setText(UieditorPlugin.getResourceString("PixelMultiplierNotSet"));
			itemTi = new TreeItem(childTi, SWT.NONE);
			itemTi.setData("Name", "ForegroundColor");
			itemTi.setText(UieditorPlugin.getResourceString("ForegroundColorNotSet")); 
			itemTi = new TreeItem(childTi, SWT.NONE);
			itemTi.setData("Name", "BackgroundColor");
			itemTi.setText(UieditorPlugin.getResourceString("BackgroundColorNotSet")); 
			itemTi = new TreeItem(childTi, SWT.NONE);
			itemTi.setData("Element", newEntry);
			itemTi.setData("Name", "Height");
			itemTi.setText(UieditorPlugin.getResourceString("HeightNotSet")); 
			itemTi = new TreeItem(childTi, SWT.NONE);
			itemTi.setData("Element", newEntry);
			itemTi.setData("Name", "Width");
			itemTi.setText(UieditorPlugin.getResourceString("WidthNotSet")); 
			itemTi = new TreeItem(childTi, SWT.NONE);
			itemTi.setData("Name", "Image");
			itemTi.setText(UieditorPlugin.getResourceString("ImageNotSet")); 
			// Marks the editor dirty and relays out the panels after the new items are added.
			refreshEditor();
			// Selecting and expanding the new entry shows its seven placeholder children at once.
			treThemeEntries.setSelection(new TreeItem[]{childTi});
			childTi.setExpanded(true);
		}
	}

	private void deleteThemeElement() {
		// Checked again here, not only by the missing listeners.
		if(!themeFileInput.getFile().isReadOnly()) {
			TreeItem selectedItem = getSelectedTreeItem();
			if(selectedItem != null) {
				// The item kind picks the delete action; ThemeID and any other kind have none, so
				// Delete does nothing on them.
				String name = (String)selectedItem.getData("Name");
				if("Font".equals(name)) {
					changeFont(selectedItem, true);
				}
				else if("ForegroundColor".equals(name)) {
					changeColor(selectedItem, true, true);
				}
				else if("BackgroundColor".equals(name)) {
					changeColor(selectedItem, false, true);
				}
				else if("ThemeEntry".equals(name)) {
					deleteThemeEntry(selectedItem);
				} else if("Height".equals(name)){
					deleteSize(selectedItem,"Height", "HeightNotSet");
				} else if("Width".equals(name)){
					deleteSize(selectedItem,"Width", "WidthNotSet");
				} else if("PixelMultiplier".equals(name)) {
					deletePixelMultiplier(selectedItem, "PixelMultiplier", "PixelMultiplierNotSet");
				} else if("Image".equals(name)) {
					deleteImage(selectedItem, "Image", "ImageNotSet");
				}
			}
		}
	}
	
	/**
	 * For this item the element is the entry's Font element; only the attribute is removed and the
	 * Font element stays in the document.
	 */
	private void deletePixelMultiplier(TreeItem selectedItem, String attrName, String msgKey) {
		Element ele = (Element)selectedItem.getData("Element");
		if(ele != null) {
			if(YDEXmlUtils.hasAttribute(ele, attrName))
				ele.removeAttribute(attrName);
			selectedItem.setText(UieditorPlugin.getResourceString(msgKey));
			refreshEditor();
		}
	}
	
	/**
	 * The Image element itself stays; only its Path goes, so the item still shows as not set on
	 * reload.
	 */
	private void deleteImage(TreeItem selectedItem, String attrName, String msgKey) {
		Element ele = (Element)selectedItem.getData("Element");
		if(ele != null) {
			// the image element keeps its location in the Path attribute
			if(YDEXmlUtils.hasAttribute(ele, "Path"))
				ele.removeAttribute("Path");
			selectedItem.setText(UieditorPlugin.getResourceString(msgKey));
			refreshEditor();
		}
	}

	/**
	 * Height and Width items are bound to the entry element itself, so this removes an attribute
	 * of the ThemeEntry.
	 */
	private void deleteSize(TreeItem selectedItem, String szAttrName, String msgKey) {
		Element ele = (Element)selectedItem.getData("Element");
		if(ele != null) {
			if(YDEXmlUtils.hasAttribute(ele, szAttrName))
				ele.removeAttribute(szAttrName);
			selectedItem.setText(UieditorPlugin.getResourceString(msgKey));
			refreshEditor();
		}
	}

	/**
	 * A placeholder entry item with no element is left alone.
	 */
	private void deleteThemeEntry(TreeItem selectedItem) {
		Element ele = (Element)selectedItem.getData("Element");
		if(ele != null) {
			// Passing null resets the font and both colors of matching preview controls to their
			// defaults before the entry disappears, using the item text as the entry name.
			apply2Controls(pnlThemeViewer, null, selectedItem.getText(), "Font");
			apply2Controls(pnlThemeViewer, null, selectedItem.getText(), "ForegroundColor");
			apply2Controls(pnlThemeViewer, null, selectedItem.getText(), "BackgroundColor");			
			// Removes the entry from the DOM, which is what doSave later writes.
			ele.getParentNode().removeChild(ele);
			// Disposing the item also disposes its child items.
			selectedItem.dispose();
			refreshEditor();
		}
	}

	/**
	 * Same read-only guard as deleteThemeElement; the item kind picks the editor, and a ThemeEntry
	 * item has none, so double-clicking an entry name does nothing.
	 */
	private void changeThemeElement() {
		if(!themeFileInput.getFile().isReadOnly()) {
			TreeItem selectedItem = getSelectedTreeItem();
			if(selectedItem != null) {
				String name = (String)selectedItem.getData("Name");
				if("Font".equals(name)) {
					changeFont(selectedItem, false);
				}
				else if("ForegroundColor".equals(name)) {
					changeColor(selectedItem, true, false);
				}
				else if("BackgroundColor".equals(name)) {
					changeColor(selectedItem, false, false);
				}
				else if("ThemeID".equals(name)) {
					changeThemeName(selectedItem);
				} else if("Height".equals(name)){
					changeSize(selectedItem,"Height", "EnterHeight");
				} else if("Width".equals(name)){
					changeSize(selectedItem,"Width", "EnterWidth");
				} else if("PixelMultiplier".equals(name)) {
					changePixelMultiplier(selectedItem, "PixelMultiplier", "EnterPixelMultiplier");
				} else if("Image".equals(name)) {
					changeImage(selectedItem, "Image", "Image");
				}
			}
			
		}
	}

	/**
	 * The current attribute value is read but the file dialog does not receive it, so a new image
	 * is always chosen from scratch.
	 */
	private void changeImage(TreeItem selectedItem, String attrName, String dlgMessageKey) {
		Element ele = (Element)selectedItem.getData("Element");
		String curVal = ele == null ? null : YDEXmlUtils.getAttribute(ele, attrName);
		if(curVal == null) {
			curVal = "";
		}           	   
		// The project's file system path, used both as the dialog's start folder and as the prefix
		// to strip from the chosen file.
		String strProjLocation = this.themeFileInput.getFile().getParent().getProject().getLocation().toOSString();
		String val = YDEUtils.getFile(strProjLocation, new String[]{"*.gif", "*.jpeg","*.bmp"});
		if(ele == null) {
			// The Image child element is created when missing, even when the dialog was cancelled.
			ele = createNewElement(selectedItem, attrName);
		}
		if(ele != null) {
			// The chosen file must lie under the project path; the stored Path is relative to the
			// project.
			if(!YDEUtils.isVoid(val) && val.indexOf(strProjLocation) != -1) {
				// For example, with the project at C:\ws\proj and C:\ws\proj\img\a.gif chosen,
				// this gives \img\a.gif; on a system whose separator is '/' the next line turns
				// /img/a.gif into \img\a.gif, so the stored path always uses backslashes.
				val = val.substring(strProjLocation.length());
				val = val.replace(File.separatorChar,'\\');
				YDEXmlUtils.setAttribute(ele, "Path", val);
				selectedItem.setText(UieditorPlugin.getResourceString(attrName) + " (" +val + ")");
			}
			else if(!YDEUtils.isVoid(val)){
				// A file outside the project shows an error and then clears any earlier Path, so
				// the entry ends with no image.
				MessageDialog.openError(new Shell(Display.getDefault()), "Error", UieditorPlugin.getResourceString("IncorrectImagePath"));
				this.deleteImage(selectedItem, attrName, attrName + "NotSet");
			}
			// Runs for a cancelled dialog too, so the editor is marked dirty even when nothing
			// changed.
			refreshEditor();
		}
	}

	/**
	 * The operation does the work, with undo through undoManager; deleteMode makes it clear the
	 * color instead of asking for one.
	 */
	private void changeColor(TreeItem selectedItem, boolean foreGround,  boolean deleteMode) {
		ChangeColorOperation op = new ChangeColorOperation(this, selectedItem, undoManager, foreGround);
		op.setDeleteMode(deleteMode);
		op.execute();
	}

	/**
	 * Same pattern as changeColor, for the entry's font.
	 */
	private void changeFont(TreeItem selectedItem, boolean deleteMode) {
		ChangeFontOperation op = new ChangeFontOperation(this, selectedItem, undoManager);
		op.setDeleteMode(deleteMode);
		op.execute();
	}

	/**
	 * The bound element is the entry's Font element, or null when the entry has none yet.
	 */
	private void changePixelMultiplier(TreeItem selectedItem, String attrName, String dlgMessageKey) {
		Element ele = (Element)selectedItem.getData("Element");
		String curVal = ele == null ? null : YDEXmlUtils.getAttribute(ele, attrName);
		if(curVal == null) {
			curVal = "";
		}           	   
		InputDialog dlg = new InputDialog(getSite().getShell(), 
					UieditorPlugin.getResourceString("PixelMultiplier"),  //$NON-NLS-1$
					UieditorPlugin.getResourceString(dlgMessageKey),  //$NON-NLS-1$
					curVal, 
					null);
		dlg.open();
		String val = dlg.getValue();
		// A void value with no Font element ends here with nothing changed and no refresh.
		if(ele == null && !YDEUtils.isVoid(val)) {
			// The multiplier is kept on the entry's Font element, where populateTree reads it.
			ele = createNewElement(selectedItem, "Font");
		}
		if(ele != null) {
			if(!YDEUtils.isVoid(val)) {
				try {
					double pixelMultiplier = Double.parseDouble(val);
					// Only 1 to 15 inclusive is stored: "2.5" is saved as 2.5 and shown as
					// "PixelMultiplier (2.5)", while "20" or "0.5" leaves the attribute unchanged,
					// yet refreshEditor still marks the editor dirty.
					if(pixelMultiplier >= 1 && pixelMultiplier <=15) {
						YDEXmlUtils.setAttribute(ele, attrName, pixelMultiplier);
						selectedItem.setText(UieditorPlugin.getResourceString(attrName) + " (" +pixelMultiplier + ")");	
					}
				}catch(NumberFormatException nfex) {
					// Text that is not a number reopens the dialog by calling this method again;
					// the item is now bound to the Font element, so the prompt shows its current
					// value.
					changePixelMultiplier(selectedItem, attrName, dlgMessageKey);
				}
			}
			else
				deletePixelMultiplier(selectedItem, attrName, attrName + "NotSet");
			refreshEditor();
		}
	}	

	/**
	 * Binds this item to the child element named attrName under the parent tree item's element,
	 * created when missing. It returns null when the parent has no element, and the callers then
	 * do nothing.
	 */
	private Element createNewElement(TreeItem selectedItem, String attrName) {
		Element newEle = null;
		TreeItem pitem = selectedItem.getParentItem();
		if(pitem != null) {
			Element pele = (Element)pitem.getData("Element");
			if(pele != null) {
				newEle = YDEXmlUtils.getChildElement(pele, attrName, true);
				selectedItem.setData("Element", newEle);
			}
		}
		return newEle;
	}

	/**
	 * Height and Width items are always bound to their entry element by populateTree and
	 * createThemeEntry, so ele is the ThemeEntry here.
	 */
	private void changeSize(TreeItem selectedItem, String sizeAttrName, String dlgMessageKey) {
		Element ele = (Element)selectedItem.getData("Element");
		String curVal = YDEXmlUtils.getAttribute(ele, sizeAttrName);
		if(curVal == null) {
			curVal = "";
		}           	   
		InputDialog dlg = new InputDialog(getSite().getShell(), 
					UieditorPlugin.getResourceString(sizeAttrName),  //$NON-NLS-1$
					UieditorPlugin.getResourceString(dlgMessageKey),  //$NON-NLS-1$
					curVal, 
					null);
		dlg.open();
		String val = dlg.getValue();
		if(ele == null) {
			ele = createNewElement(selectedItem, sizeAttrName);
		}
		if(ele != null) {
			if(!YDEUtils.isVoid(val)) {
				try {
					int sz = Integer.parseInt(val);
					// Stored only for 1 to 99999: "120" becomes Height="120" shown as "Height
					// (120)", while "0", "-5" or "100000" leave the attribute unchanged.
					if(sz > 0 &&  sz <= 99999) {
						YDEXmlUtils.setAttribute(ele, sizeAttrName, sz);
						selectedItem.setText(UieditorPlugin.getResourceString(sizeAttrName) + " (" +sz + ")");	
					}
				}catch(NumberFormatException nfex) {
					// Non-numeric text, such as "12px", reopens the dialog through a recursive
					// call.
					changeSize(selectedItem, sizeAttrName, dlgMessageKey);
				}
			}
			else
				deleteSize(selectedItem, sizeAttrName, sizeAttrName + "NotSet");
			refreshEditor();
		}
	}

	/**
	 * The current root id is offered as the initial text.
	 */
	private void changeThemeName(TreeItem selectedItem) {
		InputDialog dlg = new InputDialog(getSite().getShell(), 
			UieditorPlugin.getResourceString("ThemeNameDialogTitle"), //$NON-NLS-1$
			UieditorPlugin.getResourceString("EnterThemeName"),  //$NON-NLS-1$
			selectedItem.getText(), 
			null);
		dlg.open();
		String name = dlg.getValue(); 
		if(!YDEUtils.isVoid(name)) {
			selectedItem.setText(name);		
			// The new name goes into the root element's id attribute, which populateTree reads as
			// the root item's text.
			this.themeDoc.getDocumentElement().setAttribute("id", name);
			refreshEditor();
		}
	}
	
	void applyTheme(Object thmObj, Element ele, String objType) {
		// ele is a Font or color element whose parent is the ThemeEntry; the entry's Name
		// attribute picks which preview controls are changed.
		String entryName = ((Element)ele.getParentNode()).getAttribute("Name");
		apply2Controls(pnlThemeViewer, thmObj, entryName, objType);
	}

	private void apply2Controls(Control ctrl, Object thmObj, String entryName, String objType) {
		// A matching control gets the value, and a null value restores the control's default; the
		// walk then continues into children either way, so nested matches are reached too.
		if(this.nameMatches(ctrl, entryName)) {
				//apply to controls whose custom type or class name matches the entry
				if("ForegroundColor".equals(objType)) {
					ctrl.setForeground((Color)thmObj);
				}
				else if("BackgroundColor".equals(objType)) {
					ctrl.setBackground((Color)thmObj);
				}
				else if("Font".equals(objType)) {
					ctrl.setFont((Font)thmObj);	
				}
		}			
		// Depth-first over every child of a composite, covering the whole preview tree under
		// pnlThemeViewer.
		if(ctrl instanceof Composite) {
			Control[] children = ((Composite)ctrl).getChildren();
			for (int i = 0; i < children.length; i++) {
				Control control = children[i];
				apply2Controls(control, thmObj, entryName, objType);
			}
		}
	}
	
	private boolean nameMatches(Control ctrl, String entryName) {
		boolean match = false;
		String custName = (String)ctrl.getData("yrc:customType");
		// A control matches when its "yrc:customType" data equals the entry name or its class name
		// ends with it; an entry named "Button" matches org.eclipse.swt.widgets.Button, including
		// every radio and check button built as Button.
		if(entryName.equals(custName) || ctrl.getClass().getName().endsWith(entryName)) {
			match = true;
		}
		return match;
	}
	
	/**
	 * Called after each edit; packs the panels, lays out the parent again, then sets the dirty
	 * flag and tells the workbench.
	 */
	void refreshEditor() {
		pnlRoot.pack(true);
		parentPanel.layout(true);
		isDirty = true;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	private TreeItem getSelectedTreeItem() {
		TreeItem selectedItem = null;
		TreeItem[] selection = treThemeEntries.getSelection();
		// The first selected item, or null when nothing is selected, which makes the edit and
		// delete handlers do nothing.
		if(selection != null && selection.length > 0)
			selectedItem = selection[0];
		return selectedItem;
	}

	/**
	 * This method initializes pnlRoot	
	 *
	 */
	private void createRootPanel() {
		// Builds the sash and its children before setting the fill layout on pnlRoot.
		createSashForm();
		pnlRoot.setLayout(new FillLayout());
	}
	/**
	 * This method initializes sashForm	
	 *
	 */
	private void createSashForm() {
		sashForm = new SashForm(pnlRoot, SWT.NONE);
		// Children of a SashForm are placed in creation order, so the tree is created first to sit
		// on the left.
		createTree();
		createComposite();
		sashForm.setOrientation(SWT.HORIZONTAL);
		// Weights 1 to 3 give the tree a quarter of the width and the preview the rest; they need
		// both children to exist first.
		sashForm.setWeights(new int[] {1, 3});
	}
	/**
	 * This method initializes pnlThemeViewer	
	 *
	 */
	private void createComposite() {
		// The preview container; the tab folder inside it holds the sample widgets that theme
		// entries are applied to.
		pnlThemeViewer = new Composite(sashForm, SWT.NONE);
		createTabFolder();
		pnlThemeViewer.setLayout(new org.eclipse.swt.layout.FillLayout());
		// Fixed bounds are replaced once the sash lays out its children.
		pnlThemeViewer.setBounds(new org.eclipse.swt.graphics.Rectangle(15,5,64,64));
	}
	/**
	 * This method initializes tree	
	 *
	 */
	private void createTree() {
		// Default style gives single selection, so getSelectedTreeItem sees at most one item.
		treThemeEntries = new Tree(sashForm, SWT.NONE);
		treThemeEntries.setBounds(0, 0, 200, 200);
	}
	
	private void createTabFolder() {
		tabFolder = new TabFolder(pnlThemeViewer, SWT.NONE);
		createComposite1();
		createTable();
		// Each tab's control must be a child of the folder and is built before the tab items; tabs
		// appear in creation order: widgets, table, group box.
		TabItem tabItem1 = new TabItem(tabFolder, SWT.NONE);
		createComposite12();
		TabItem tabItem2 = new TabItem(tabFolder, SWT.NONE);
		TabItem tabItem13 = new TabItem(tabFolder, SWT.NONE);
		tabItem1.setControl(tabStandardWidgets);
		tabItem1.setText("Standard Widgets");
		tabItem2.setControl(table);
		tabItem2.setText("Standard Table");
		tabItem13.setControl(tabGroupBox);
		tabItem13.setText("Group Box");
	}
	/**
	 * This method initializes tabStandardWidgets	
	 *
	 */
	private void createComposite1() {
		// Fill layout lets the single standard-widgets panel take the whole tab.
		tabStandardWidgets = new Composite(tabFolder, SWT.NONE);
		tabStandardWidgets.setLayout(new FillLayout());
		createComposite2();
	}
	/**
	 * This method initializes table	
	 *
	 */
	private void createTable() {
		// Sample table with two columns so table entries of the theme have a control to match.
		table = new Table(tabFolder, SWT.FULL_SELECTION);		
      TableColumn tableColumn3 = new TableColumn(table, SWT.NONE);
      TableColumn tableColumn4 = new TableColumn(table, SWT.NONE);      
      table.setHeaderVisible(true);
      table.setLinesVisible(true);      
      tableColumn3.setText("Lorem");
      tableColumn3.setWidth(150);      
      tableColumn4.setText("ipsum");
      tableColumn4.setWidth(300);      
      TableViewer viewer = new TableViewer (table);
      // Each column shows element.toString(), so both columns of a row show the same word.
      viewer.setLabelProvider (new ITableLabelProvider () {
				public Image getColumnImage (Object element, int columnIndex) {
					return null;
				}
				public String getColumnText (Object element, int columnIndex) {
					return element.toString ();
				}
				
				public void addListener (ILabelProviderListener listener) {}
				public void dispose () {}
				public boolean isLabelProperty (Object element, String property) {
					return false;
				}
				public void removeListener (ILabelProviderListener listener) {}
			});

	      // Returns four fixed words whatever the input is, so the table always has four rows.
	      viewer.setContentProvider (new IStructuredContentProvider () {
				public Object[] getElements (Object inputElement) {
					return new String[] {"ipsum", "lorem", "quia", "dolor"};
				}
				public void dispose () {}
				public void inputChanged (Viewer viewer, Object oldInput, Object newInput) {}
			});
			// Any non-null input makes the viewer ask the content provider for the rows.
			viewer.setInput ("");
		
	}
	/**
	 * This method initializes pnlStandardWidgets	
	 *
	 */
	private void createComposite2() {
		// Layout data objects are created first and their fields set after they are attached; the
		// values are read at layout time, so this order still works.
		GridData gridData9 = new GridData();
		GridData gridData6 = new GridData();
		GridLayout gridLayout5 = new GridLayout();
 
		pnlStandardWidgets = new Composite(tabStandardWidgets, SWT.NONE);
		label = new Label(pnlStandardWidgets, SWT.NONE);
		text = new Text(pnlStandardWidgets, SWT.BORDER);
		createCombo();
		checkBox = new Button(pnlStandardWidgets, SWT.CHECK);
		createComposite3();
		list = new List(pnlStandardWidgets, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		button = new Button(pnlStandardWidgets, SWT.NONE);
		list.add("lorem");
		list.add("ipsum");
		list.add("quia dolor");
		list.add("sit amet");
		label.setText("lorem ipsum quia dolor");
		label.setLayoutData(gridData6);
		// A GridLayout keeps its default one column here, so the sample widgets stack vertically
		// with 15-pixel spacing and margins.
		pnlStandardWidgets.setLayout(gridLayout5);
		gridLayout5.horizontalSpacing = 15;
		gridLayout5.marginHeight = 15;
		gridLayout5.marginWidth = 15;
		gridLayout5.verticalSpacing = 15;
		gridData6.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		text.setLayoutData(gridData9);
		text.setText("sit amet");
		checkBox.setText("etu?");
		button.setText("Quia Dolor");
		pnlStandardWidgets.setBounds(new org.eclipse.swt.graphics.Rectangle(15,5,64,64));
	}
	/**
	 * This method initializes combo	
	 *
	 */
	private void createCombo() {
		// Read-only combo, while combo1 in the group box is editable, so both styles appear in the
		// preview.
		combo = new Combo(pnlStandardWidgets, SWT.READ_ONLY);
		combo.add("lorem");
		combo.add("ipsum");
		combo.add("quia dolor");
		combo.add("sit amet");
	}
	/**
	 * This method initializes composite	
	 *
	 */
	private void createComposite3() {
		// Two columns put the two radio buttons side by side inside their own composite.
		GridLayout gridLayout11 = new GridLayout();
		GridData gridData10 = new GridData();
		composite = new Composite(pnlStandardWidgets, SWT.NONE);
		radioButton = new Button(composite, SWT.RADIO);
		radioButton1 = new Button(composite, SWT.RADIO);
		gridData10.grabExcessHorizontalSpace = true;
		gridData10.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		composite.setLayoutData(gridData10);
		composite.setLayout(gridLayout11);
		gridLayout11.numColumns = 2;
		gridLayout11.horizontalSpacing = 10;
		radioButton.setText("lorem ipsum");
		radioButton1.setText("quia dolor");
	}
	/**
	 * This method initializes tabGroupBox	
	 *
	 */
	private void createComposite12() {
		// Fill layout makes pnlGroupBox take the whole tab.
		tabGroupBox = new Composite(tabFolder, SWT.NONE);
		createComposite13();
		tabGroupBox.setLayout(new FillLayout());
	}
	/**
	 * This method initializes pnlGroupBox	
	 *
	 */
	private void createComposite13() {
		// Single-column grid with 15-pixel margins and spacing around the group.
		GridLayout gridLayout14 = new GridLayout();
		pnlGroupBox = new Composite(tabGroupBox, SWT.NONE);
		createGroup();
		pnlGroupBox.setLayout(gridLayout14);
		gridLayout14.horizontalSpacing = 15;
		gridLayout14.marginHeight = 15;
		gridLayout14.marginWidth = 15;
		gridLayout14.verticalSpacing = 15;
	}
	/**
	 * This method initializes group	
	 *
	 */
	private void createGroup() {
		// The group fills its panel both ways and holds a label, text and combo as samples for
		// group content.
		GridLayout gridLayout16 = new GridLayout();
		GridData gridData15 = new GridData();
		group = new Group(pnlGroupBox, SWT.NONE);
		label1 = new Label(group, SWT.NONE);
		text1 = new Text(group, SWT.BORDER);
		createCombo1();
		gridData15.grabExcessHorizontalSpace = true;
		gridData15.grabExcessVerticalSpace = true;
		gridData15.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData15.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		group.setLayoutData(gridData15);
		group.setText("Lorem Ipsum");
		group.setLayout(gridLayout16);
		gridLayout16.horizontalSpacing = 15;
		gridLayout16.marginHeight = 15;
		gridLayout16.marginWidth = 15;
		gridLayout16.verticalSpacing = 15;
		label1.setText("lorem ipsum quia dolor");
		text1.setText("sit amet");
	}
	/**
	 * This method initializes combo1	
	 *
	 */
	private void createCombo1() {
		// Editable combo inside the group, filled with the same four sample words as the first
		// combo.
		combo1 = new Combo(group, SWT.NONE);
		combo1.add("lorem");
		combo1.add("ipsum");
		combo1.add("quia dolor");
		combo1.add("sit amet");
	}
	
	public void setFocus() {
		// Focus goes to the root composite rather than to the tree.
		pnlRoot.setFocus();
	}

	public void showBusy(boolean busy) {
	}

	/**
	 * Reads the file again and builds one root item for the theme id plus one item per ThemeEntry,
	 * each with seven children in fixed order.
	 */
	private void populateTree() {
		try {
			InputStream in = themeFileInput.getFile().getContents(true);
			if (in != null) {
				themeDoc = YDEXmlUtils.createFromStream(in);
				File file = new File(themeFileInput.getFile().getLocation().toOSString());
				long fileLength = file.length();
				// An empty file yields a default document with a Theme root and an id, and the
				// editor starts dirty so saving writes it out.
				if (themeDoc == null && fileLength == 0) {
					String createDoc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
							+ "<Theme id=\"sapphire\"></Theme>";
					themeDoc = YDEXmlUtils.createFromString(createDoc);
				  isDirty = true;
				}
			
				if (themeDoc != null) {
					// The root item has no "Element" data; changeThemeName writes straight to the
					// document root instead.
					rootTi = new TreeItem(treThemeEntries,SWT.NONE);
					rootTi.setText(themeDoc.getDocumentElement().getAttribute("id"));
					rootTi.setData("Name", "ThemeID");
					// Every child element the iterator yields is treated as a ThemeEntry, whatever
					// its tag.
					Iterator iter = YDEXmlUtils.getChildren(themeDoc.getDocumentElement());
					while (iter.hasNext()) {
						Element entryEle = (Element)iter.next();
						TreeItem childTi = new TreeItem(rootTi,SWT.NONE);
						childTi.setData("Element", entryEle);
						childTi.setData("Name", "ThemeEntry");
						childTi.setText(YDEXmlUtils.getAttribute(entryEle, "Name"));
						
						// The child order Font, PixelMultiplier, ForegroundColor, BackgroundColor,
						// Height, Width, Image matches the placeholders createThemeEntry adds; the
						// Font and color helpers also apply their values to the preview.
						addFontChild(childTi, entryEle);
						addPixelMultiplier(childTi, entryEle);
						addFgColorChild(childTi, entryEle);
						addBgColorChild(childTi, entryEle);		
						addHeightNWidthChildren(childTi, entryEle);
						addImageChildren(childTi, entryEle);
						// Inside the loop, so the root is expanded only when at least one entry
						// exists.
						rootTi.setExpanded(true);
					}		
				}
			}
			in.close();
		} catch (Exception ex) {
			// Any read, parse or tree failure is rethrown unchecked and aborts building the
			// editor.
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * The multiplier is stored on the entry's Font element, not on the entry itself. Values below
	 * 1, including an absent attribute or Font element, show as not set.
	 */
	private void addPixelMultiplier(TreeItem childTi, Element entryEle){
		// Bound to the Font element, which may be null; changePixelMultiplier then creates it on
		// first edit.
		TreeItem pixelMultiplierChild = new TreeItem(childTi, SWT.NONE);
		Element fontEle = YDEXmlUtils.getChildElement(entryEle, "Font");
		pixelMultiplierChild.setData("Element", fontEle);
		pixelMultiplierChild.setData("Name", "PixelMultiplier");
		double pixelMultiplier = fontEle == null ? 0 : YDEXmlUtils.getDoubleAttribute(fontEle, "PixelMultiplier");
		if(pixelMultiplier >= 1)
			pixelMultiplierChild.setText(UieditorPlugin.getResourceString("PixelMultiplier") + " (" + pixelMultiplier + ")");
		else
			pixelMultiplierChild.setText(UieditorPlugin.getResourceString("PixelMultiplierNotSet"));
	}
	
	/**
	 * Bound to the Image element, possibly null; the item shows the stored relative Path when one
	 * is present.
	 */
	private void addImageChildren(TreeItem childTi, Element entryEle) {
		Element thmEle = YDEXmlUtils.getChildElement(entryEle, "Image");
		TreeItem imageChild = new TreeItem(childTi, SWT.NONE);
		imageChild.setData("Element", thmEle);
		imageChild.setData("Name", "Image");
		if(thmEle != null && YDEXmlUtils.getAttribute(thmEle, "Path") != null ){
			String imagePath = YDEXmlUtils.getAttribute(thmEle, "Path");
			imageChild.setText(UieditorPlugin.getResourceString("Image") + " (" + imagePath + ")");
		}
		else{
			imageChild.setText(UieditorPlugin.getResourceString("ImageNotSet"));
		}		
	}
	
	/**
	 * Both items are bound to the entry element; a value of 0 or below, such as an absent
	 * attribute, shows as not set.
	 */
	private void addHeightNWidthChildren(TreeItem childTi, Element entryEle) {
		TreeItem thmChild = new TreeItem(childTi, SWT.NONE);
		thmChild.setData("Element", entryEle);
		thmChild.setData("Name", "Height");
		int sz = YDEXmlUtils.getIntAttribute(entryEle, "Height");
		 if(sz > 0) {
		 	thmChild.setText(UieditorPlugin.getResourceString("Height") + " (" + sz + ")");
		 }
		 else {
		 	thmChild.setText(UieditorPlugin.getResourceString("HeightNotSet")); 
		 }
		 thmChild = new TreeItem(childTi, SWT.NONE);
		 thmChild.setData("Element", entryEle);
		 thmChild.setData("Name", "Width");
		 sz = YDEXmlUtils.getIntAttribute(entryEle, "Width");
		 if(sz > 0) {
			 thmChild.setText(UieditorPlugin.getResourceString("Width") + " (" + sz + ")");
		 }
		 else {
			 thmChild.setText(UieditorPlugin.getResourceString("WidthNotSet")); 
		 }
	}
	
	/**
	 * When a Font element exists, the item itself is drawn in that font and matching preview
	 * controls receive it.
	 */
	private void addFontChild(TreeItem childTi, Element entryEle) {
		Element thmEle = YDEXmlUtils.getChildElement(entryEle, "Font");
		TreeItem thmChild = new TreeItem(childTi, SWT.NONE);
		thmChild.setData("Element", thmEle);
		thmChild.setData("Name", "Font");
		if(thmEle != null) {
			Font fnt = ChangeFontOperation.getThemeFont(thmEle);
			thmChild.setFont(fnt);
			thmChild.setText(UieditorPlugin.getResourceString("Font")); 
			applyTheme(fnt, thmEle, "Font");
		}
		else {
			thmChild.setText(UieditorPlugin.getResourceString("FontNotSet")); 
		}
	}
	
	/**
	 * When the color equals the tree's background, the item shows its RGB values in the text
	 * instead of being drawn in that color, so the item stays readable; otherwise the item text is
	 * drawn in the color.
	 */
	private void addFgColorChild(TreeItem childTi, Element entryEle) {
		Element thmEle = YDEXmlUtils.getChildElement(entryEle, "ForegroundColor");
		TreeItem thmChild = new TreeItem(childTi, SWT.NONE);
		thmChild.setData("Element", thmEle);
		thmChild.setData("Name", "ForegroundColor");
		if(thmEle != null) {
			 Color clr = ChangeColorOperation.getThemeColor(thmEle);
			 if(clr != null){
			 	applyTheme(clr, thmEle, "ForegroundColor");
				if(clr.getRGB().equals(treThemeEntries.getBackground().getRGB()))
					thmChild.setText(UieditorPlugin.getResourceString("ForegroundColor") + " (" + clr.getRGB() + ")"); 
				else {
					thmChild.setText(UieditorPlugin.getResourceString("ForegroundColor")); 
					thmChild.setForeground(clr);
				}
			 }
			 else
			 	thmChild.setText(UieditorPlugin.getResourceString("ForegroundColorNotSet"));
		}
		else {
			thmChild.setText(UieditorPlugin.getResourceString("ForegroundColorNotSet")); 
		}
	}
	
	/**
	 * Same display rule as for the foreground: the background color is shown as the item's text
	 * color, or as RGB values when it equals the tree background; preview controls get it as their
	 * background.
	 */
	private void addBgColorChild(TreeItem childTi, Element entryEle) {
		Element thmEle = YDEXmlUtils.getChildElement(entryEle, "BackgroundColor");
		TreeItem thmChild = new TreeItem(childTi, SWT.NONE);
		thmChild.setData("Element", thmEle);
		thmChild.setData("Name", "BackgroundColor");
		if(thmEle != null) {
			 Color clr = ChangeColorOperation.getThemeColor(thmEle);
			 if(clr != null){
			 	applyTheme(clr, thmEle, "BackgroundColor");
				if(clr.getRGB().equals(treThemeEntries.getBackground().getRGB()))
					thmChild.setText(UieditorPlugin.getResourceString("BackgroundColor") + " (" + clr.getRGB() + ")"); 
				else {
					thmChild.setText(UieditorPlugin.getResourceString("BackgroundColor")); 
					thmChild.setForeground(clr);
				}
			 }
			 else
			 	thmChild.setText(UieditorPlugin.getResourceString("BackgroundColorNotSet"));
		}
		else {
			thmChild.setText(UieditorPlugin.getResourceString("BackgroundColorNotSet")); 
		}
	}
}
