/*
 * Edits the link settings of a search-list table column or link field inside an SWT composite,
 * writing every change straight into a LinkColumnFieldProperties object. One tab edits a dynamic
 * link: two method names picked through a lookup dialog. The other tab edits a static link: a
 * named XML input from a shared list, its binding/value pairs, an optional hand-written method
 * body and, in check-box mode, an attribute for each other XML input. The full constructors build
 * the widgets, then attach the listeners, then call setData, which loads the saved values and
 * chooses the tab. Almost every handler ends by rebuilding the combo or tables from xmlInputsList
 * and linkProperty, so the widgets mirror that model.
 */
package com.pelmevel.ide.uieditor.details.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.LinkColumnFieldProperties;
import com.pelmevel.ide.uieditor.searchlist.model.LinkField;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.model.XMLInput;
import com.pelmevel.ide.uieditor.searchlist.ui.JspfMethodsModificationPanel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Holds no model state of its own: xmlInputsList and linkProperty come from the screen data, and
 * the widgets are rebuilt from them.
 */
public class StaticLinkTableCoulumnPanel extends Composite {

	private Composite pnlCheckBox = null;

	private Group grpDynamicLink = null;

	private Group grpStaticLink = null;

	private Composite pnlButtons = null;

	private Button checkBoxStatic = null;

	private Label lblMethodNameForLink = null;

	private Text txtMethodNameForLink = null;

	private Label lblMethodNameForText = null;

	private Text txtMethodNameForText = null;

	private Button btnOk = null;

	/**
	 * Set only when the parent is a Shell; the OK button disposes it and does nothing when it is
	 * null.
	 */
	private Shell shell = null;

	private Label lblDescriptionForLink = null;

	private Label lblDescriptionForText = null;

	private TabFolder tabFolder = null;

	private Composite pnlMain = null;

	private Combo cmbXMLInut = null;

	private Group grpXMlKeys = null;

	private Label lblXMLBinding = null;

	private Text txtXMLBinding = null;

	private Label lblXMLValue = null;

	private Text txtXMLValue = null;

	private Button btnAddXMLKey = null;
	
	private Button btnRemoveXMLKey = null;

	private Table tblXMLKeys = null;

	private Label lblNewXMLInput = null;

	private Text txtNewXMLInput = null;

	private Button btnAddNewXMLInput = null;

	private Button btnRemoveXMLInput = null;

	/**
	 * XMLInput objects, looked up by name; a lookup by name stops at the first match. The full
	 * constructors replace this list with the table field's getXmlInputsList result, and
	 * add/remove act on that list.
	 */
	private List xmlInputsList = new ArrayList();

	/**
	 * Target of every edit. It stays null when the two-argument constructor is used, which
	 * attaches no listeners and loads no data.
	 */
	private LinkColumnFieldProperties linkProperty = null;
	
	private Button chkboxForDefaultMethod;

	private Text txtForMethodBody;
	
	private Group grpDefaultMethod = null;
	
	private Button btnMethodNameForLink;
	
	private SearchListScreen screenData;
	
	private Button btnMethodNameForText;
	
	/**
	 * Check-box mode: always a static link, with the extra additional-keys table; it must be set
	 * before initialize because createPnlStaticLink reads it.
	 */
	private boolean forCheckBox=false;

	private Composite pnlStaticLink = null;
	
	private Group grpAdditionalKeys = null;
	
	private Table tblAdditionalKeys = null;

	/**
	 * Rows and their editor Text widgets are created in populateTblAdditionalKeys; these two
	 * fields only hold the last one created.
	 */
	private TableItem tableItem = null;

	private Text text = null;
	
	/**
	 * Every editor Text placed over the additional-keys table, kept so they can be disposed or
	 * enabled together; only Text widgets are ever added.
	 */
	private ArrayList controlArrayList = new ArrayList();
		
	/**
	 * This is the default constructor
	 */
	public StaticLinkTableCoulumnPanel(Composite parent, int style) {
		super(parent, style);
		if (parent instanceof Shell) {
			this.shell = (Shell) parent;
		}
		initialize();
	}

	/**
	 * Takes linkProperty from the edited field when it is a TableColumnField or LinkField; for a
	 * LinkField the XML-key controls are hidden before the listeners exist, so filling the method
	 * body there does not write back into the model.
	 */
	public StaticLinkTableCoulumnPanel(Composite parent, int style, ScreenField currentField, SearchListScreen screenData) {
		super(parent, style);
		forCheckBox = false;
		this.xmlInputsList = screenData.getListScreen().getTableField().getXmlInputsList();
		this.screenData = screenData;
		if (currentField instanceof TableColumnField) {
			linkProperty = ((TableColumnField) currentField).getLinkColumnFieldProperties();
		} else if (currentField instanceof LinkField) {
			linkProperty = ((LinkField) currentField).getLinkColumnFieldProperties();			
		}
		initialize();
		if (currentField instanceof LinkField) {
			hideDefaultMethod(true);
		}
		// Listeners come after initialize because they refer to widgets it creates, and before
		// setData, so text set during loading also passes through the modify listeners into
		// linkProperty.
		addModifyListeners();
		addMouseListeners();
		setData();
		if (parent instanceof Shell) {
			this.shell = (Shell) parent;
		}

	}
	
	/**
	 * Check-box variant: linkProperty comes from the screen's table field rather than from
	 * currentField, and forCheckBox is stored before initialize so the additional-keys group gets
	 * built.
	 */
	public StaticLinkTableCoulumnPanel(Composite parent, int style, ScreenField currentField, SearchListScreen screenData, boolean forCheckBox) {
		super(parent, style);
		this.forCheckBox = forCheckBox;
		this.xmlInputsList = screenData.getListScreen().getTableField().getXmlInputsList();
		this.screenData = screenData;
		linkProperty = screenData.getListScreen().getTableField().getLinkColumnFieldProperties();
		initialize();
		addModifyListeners();
		addMouseListeners();
		setData();
		if (parent instanceof Shell) {
			this.shell = (Shell) parent;
		}

	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Creation order fixes the vertical order in this composite's one-column grid: check box
		// on top, tabs in the middle, OK button at the bottom.
		createPnlCheckBox();
		createPnlMain();
		createPnlButtons();
		this.setLayout(new GridLayout());
		this.setBounds(new Rectangle(0, 0, 600, 600));
	}

	/**
	 * Method-name and method-body text fields copy every change into linkProperty; the XML input
	 * and binding fields only recompute which Add buttons are enabled.
	 */
	private void addModifyListeners() {
		txtMethodNameForLink.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				linkProperty.setMethodNameForLink(txtMethodNameForLink.getText());				
			}
		});
		txtMethodNameForText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				linkProperty.setMethodNameForText(txtMethodNameForText.getText());				
			}
		});

		txtNewXMLInput.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateAddNewXMLInput();
			}
		});

		
		txtXMLBinding.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateAddXMLKey();
			}
		});

		txtXMLValue.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validateAddXMLKey();
			}
		});
		
		txtForMethodBody.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {				
				linkProperty.setStrHandEditedMethod(txtForMethodBody.getText());
			}
		});
	}

	/**
	 * Wires the buttons, combo, check boxes and bindings table; each handler edits xmlInputsList
	 * or linkProperty and then redraws the affected widgets from them.
	 */
	private void addMouseListeners() {
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (shell != null) {
					shell.dispose();
				}
			}
		});

		btnAddNewXMLInput.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Input names are not checked for duplicates: a repeated name is added again, and
				// later lookups by name reach only the first entry.
				if (!YDEUtils.isVoid(txtNewXMLInput.getText())) {
					XMLInput xmlInput = new XMLInput();
					xmlInput.setName(txtNewXMLInput.getText());
					xmlInputsList.add(xmlInput);
					cmbXMLInut.add(txtNewXMLInput.getText());
					cmbXMLInut.setText(txtNewXMLInput.getText());
					linkProperty.setXmlInput(txtNewXMLInput.getText());
					btnRemoveXMLInput.setEnabled(true);
					// Clearing the field fires its modify listener, which disables Add again until
					// a new name is typed.
					txtNewXMLInput.setText("");
					redrawBindingsPnl();
					if(forCheckBox){
						redrawAdditionalKeysPanel();
					}					
				}
			}
		});

		btnRemoveXMLInput.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (!YDEUtils.isVoid(cmbXMLInut.getText())) {
					XMLInput xmlInput = null;
					ListIterator li = xmlInputsList.listIterator();
					while (li.hasNext()) {
						xmlInput = (XMLInput) li.next();
						if (cmbXMLInut.getText().equals(xmlInput.getName())) {
							// Removing during the iteration is followed by break, so the iterator
							// is never advanced after the list has changed.
							xmlInputsList.remove(xmlInput);
							break;
						}
					}
					linkProperty.setXmlInput("");
					// The combo is rebuilt without the removed name, and the bindings table is
					// refilled for whatever the combo shows afterwards.
					updateXMLInputCombo();
					redrawBindingsPnl();
					if(forCheckBox){
						redrawAdditionalKeysPanel();
					}
				}
			}
		});

		cmbXMLInut.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				linkProperty.setXmlInput(cmbXMLInut.getText());
				validateRemoveXMlInput();
				redrawBindingsPnl();
				if(forCheckBox){
					redrawAdditionalKeysPanel();
				}
			}
		});

		btnAddXMLKey.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Map.put replaces the value of an existing binding, so re-adding a binding loaded
				// by a double-click edits it. Example: with Binding "id" and Value "x" the map
				// gets id=x, and redrawBindingsPnl then clears both fields.
				if (!YDEUtils.isVoid(txtXMLBinding.getText()) && !YDEUtils.isVoid(txtXMLValue.getText())) {
					XMLInput xmlInput = null;
					ListIterator li = xmlInputsList.listIterator();
					while (li.hasNext()) {
						xmlInput = (XMLInput) li.next();
						if (cmbXMLInut.getText().equals(xmlInput.getName())) {
							Map xmlBindingMap = xmlInput.getBindingsMap();
							xmlBindingMap.put(txtXMLBinding.getText(), txtXMLValue.getText());
							break;
						}
					}
					redrawBindingsPnl();

				}
			}
		});

		checkBoxStatic.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (checkBoxStatic.getSelection()) {
					linkProperty.setStatic(true);
					setLinkStatic();
				} else {
					linkProperty.setStatic(false);
					setLinkDynamic();
				}

			}
		});

		tblXMLKeys.addMouseListener(new MouseAdapter() {
			// Copies the selected row back into the Binding and Value fields; the row's data holds
			// the map key, which is then used to read the value.
			public void mouseDoubleClick(MouseEvent e) {
				if (tblXMLKeys.getSelection().length > 0) {
					XMLInput xmlInput = null;
					ListIterator li = xmlInputsList.listIterator();
					while (li.hasNext()) {
						xmlInput = (XMLInput) li.next();
						if (cmbXMLInut.getText().equals(xmlInput.getName())) {
							Map xmlBindingMap = xmlInput.getBindingsMap();
							String key = (String) tblXMLKeys.getSelection()[0].getData();
							txtXMLBinding.setText(key);
							txtXMLValue.setText((String) xmlBindingMap.get(key));
							break;
						}
					}
				}
			}
		});
		
		tblXMLKeys.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {
				btnRemoveXMLKey.setEnabled(true);
			}

		});

		btnRemoveXMLKey.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {
				if (tblXMLKeys.getSelection().length > 0) {
					XMLInput xmlInput = null;
					ListIterator li = xmlInputsList.listIterator();
					while (li.hasNext()) {
						xmlInput = (XMLInput) li.next();
						if (cmbXMLInut.getText().equals(xmlInput.getName())) {							
							Map xmlBindingMap = xmlInput.getBindingsMap();							
							String key = (String) tblXMLKeys.getSelection()[0].getData();
							xmlBindingMap.remove(key);
							redrawBindingsPnl();
							break;
						}
					}
				}
			}

		});

		btnMethodNameForLink.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {
				// Opens the method picker on the screen's jspf file with the current name
				// preselected; once open returns, the chosen method name, or an empty string when
				// nothing was selected, goes into the text field, whose listener stores it as the
				// link method.
				YDEDialog dialog = new YDEDialog(getShell());
				JspfMethodsModificationPanel panel = new JspfMethodsModificationPanel(dialog.getShell(), SWT.NONE,
						screenData.getJspffile());
				panel.setSelectedMethod(txtMethodNameForLink.getText());
				dialog.open(UieditorPlugin.getResourceString("SelectMethodNameForLink"), UieditorPlugin
						.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/binding.gif").createImage(true),
						panel, 600, 400);
				String methodName = "";
				if(panel.getSelectedMethod() != null )
					methodName = panel.getSelectedMethod().getMethodName();
				txtMethodNameForLink.setText(methodName);
			}

		});
		
		btnMethodNameForText.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {
				YDEDialog dialog = new YDEDialog(getShell());
				JspfMethodsModificationPanel panel = new JspfMethodsModificationPanel(dialog.getShell(), SWT.NONE,
						screenData.getJspffile());
				panel.setSelectedMethod(txtMethodNameForText.getText());
				dialog.open(UieditorPlugin.getResourceString("SelectMethodNameForText"), UieditorPlugin
						.imageDescriptorFromPlugin(UieditorPlugin.PLUGIN_ID, "/icons/binding.gif").createImage(true),
						panel, 600, 400);
				String methodName = "";
				if(panel.getSelectedMethod() != null )
					methodName = panel.getSelectedMethod().getMethodName();
				txtMethodNameForText.setText(methodName);
			}

		});
		
		chkboxForDefaultMethod.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (chkboxForDefaultMethod.getSelection()) {
					// Checked means the body text replaces the XML-input setup, so
					// enableDefaultMethod disables those controls.
					linkProperty.setMethodHandEdited(true);
					enableDefaultMethod(true);
				} else {
					linkProperty.setMethodHandEdited(false);
					enableDefaultMethod(false);
					// setControlsEnabled has just enabled every button, so each validate call
					// disables again the ones whose inputs are empty or unselected.
					validateRemoveXMlInput();
					validateAddNewXMLInput();
					validateAddXMLKey();
					validateRemoveXMlKey();
				}
			}
		});
	}
	
	private void validateRemoveXMlKey(){
		btnRemoveXMLKey.setEnabled((tblXMLKeys.getSelection().length > 0));
	}
	
	/**
	 * Shows the stored hand-written body, or when that is void the default body built for the
	 * screen's multi-browser setting; then it enables the XML-input controls only when the method
	 * is not hand-edited. grpXMlKeys is a Group, which setControlsEnabled skips, so its children
	 * are passed separately.
	 */
	protected void enableDefaultMethod(boolean enabled) {		
		chkboxForDefaultMethod.setSelection(enabled);
		txtForMethodBody.setEnabled(enabled);		
		if(YDEUtils.isVoid(linkProperty.getStrHandEditedMethod())) {
			txtForMethodBody.setText(linkProperty.getDefaultStrHandEditedMethod(screenData.isMultibrowsersupport()));
		} else {
			txtForMethodBody.setText(linkProperty.getStrHandEditedMethod());
		}
		Control[] staticLinkControls = grpStaticLink.getChildren();
		Control[] xmlKeysControls = grpXMlKeys.getChildren();
		setControlsEnabled(staticLinkControls, !enabled);
		setControlsEnabled(xmlKeysControls, !enabled);
		if(forCheckBox){
			setAdditionalxmlKeysPanelEnabled(!enabled);
		}
		
	}
	
	/**
	 * Used for a LinkField: fills the method body like enableDefaultMethod, then hides the
	 * XML-keys group and the text, label, combo, table and button children of the XML-input group.
	 */
	protected void hideDefaultMethod(boolean hide) {		
		if(YDEUtils.isVoid(linkProperty.getStrHandEditedMethod())) {
			txtForMethodBody.setText(linkProperty.getDefaultStrHandEditedMethod(screenData.isMultibrowsersupport()));
		} else {
			txtForMethodBody.setText(linkProperty.getStrHandEditedMethod());
		}
		Control[] staticLinkControls = grpStaticLink.getChildren();
		Control[] xmlKeysControls = grpXMlKeys.getChildren();
		grpXMlKeys.setVisible(!hide);
		setControlsVisible(staticLinkControls, !hide);
		setControlsVisible(xmlKeysControls, !hide);
		
	}
	
	private void validateRemoveXMlInput() {
		if (YDEUtils.isVoid(cmbXMLInut.getText())) {
			btnRemoveXMLInput.setEnabled(false);
		} else {
			btnRemoveXMLInput.setEnabled(true);
		}
	}

	private void validateAddXMLKey() {
		if (YDEUtils.isVoid(txtXMLBinding.getText()) || YDEUtils.isVoid(txtXMLValue.getText())) {
			btnAddXMLKey.setEnabled(false);
		} else {
			btnAddXMLKey.setEnabled(true);
		}
	}

	private void validateAddNewXMLInput() {
		if (YDEUtils.isVoid(txtNewXMLInput.getText())) {
			btnAddNewXMLInput.setEnabled(false);
		} else {
			btnAddNewXMLInput.setEnabled(true);
		}
	}

	/**
	 * Clearing Binding and Value fires their modify listeners, which disable the Add-key button.
	 */
	private void redrawBindingsPnl() {
		
		txtXMLBinding.setText("");
		txtXMLValue.setText("");
		createItemsForBindingsTable();
	}

	private void redrawAdditionalKeysPanel() {
		clearAdditionalKeysPanel();
		populateTblAdditionalKeys();
	}

	/**
	 * Table.removeAll only drops rows; the editor Text widgets are separate children of the table,
	 * so they are disposed here and the list emptied. The table is null outside check-box mode.
	 */
	public void clearAdditionalKeysPanel() {
		if (tblAdditionalKeys != null)
			tblAdditionalKeys.removeAll();
		if(controlArrayList != null)	{
			Iterator cmbArrayIterator = controlArrayList.iterator();
			while(cmbArrayIterator.hasNext()){					
				Control  cmbDropDown = (Control)cmbArrayIterator.next();
				cmbDropDown.dispose();
			}
			controlArrayList.clear();
		}	
	}

	/**
	 * Casts every entry to Text, which holds because createInputTextEditor is the only method that
	 * adds to controlArrayList.
	 */
	private void setAdditionalxmlKeysPanelEnabled(boolean b) {
		Control[] additionalKeysControls = grpAdditionalKeys.getChildren();
		setControlsEnabled(additionalKeysControls, b);
		ListIterator li = controlArrayList.listIterator();
		while(li.hasNext()){
			Text text = (Text)li.next();
			text.setEnabled(b);
		}
	}

	private void createItemsForBindingsTable() {
		// A freshly rebuilt table has no selection, so Remove starts disabled.
		btnRemoveXMLKey.setEnabled(false);
		tblXMLKeys.removeAll();		
		XMLInput xmlInput = null;
		ListIterator li = xmlInputsList.listIterator();
		while (li.hasNext()) {
			xmlInput = (XMLInput) li.next();
			// Only the first input whose name matches the combo text supplies rows, one per
			// binding entry, each keeping its key as item data.
			if (cmbXMLInut.getText().equals(xmlInput.getName())) {
				Map xmlBindingMap = xmlInput.getBindingsMap();
				TableItem tempItem;
				Iterator it = xmlBindingMap.keySet().iterator();
				while (it.hasNext()) {
					Object key = it.next();
					tempItem = new TableItem(tblXMLKeys, SWT.FULL_SELECTION);
					tempItem.setText(0, (String) key);
					tempItem.setText(1, (String) xmlBindingMap.get(key));
					tempItem.setData(key);
				}
				break;
			}
		}
	}

	/**
	 * An empty first item lets the combo show no input. Example: inputs A and B give items "",
	 * "A", "B".
	 */
	private void updateXMLInputCombo() {
		btnRemoveXMLInput.setEnabled(false);
		cmbXMLInut.removeAll();
		cmbXMLInut.add("");
		XMLInput xmlInput = null;
		ListIterator li = xmlInputsList.listIterator();
		while (li.hasNext()) {
			xmlInput = (XMLInput) li.next();
			cmbXMLInut.add(xmlInput.getName());
		}
	}

	/**
	 * Selects the saved XML input only if it is still among the combo items; otherwise the
	 * property is reset to empty. Example: items "", "A", "B" and a saved "C" leave no selection
	 * and set the property to "".
	 */
	private void setData() {
		updateXMLInputCombo();
		boolean flag = false;
		for (int i = 0; i < cmbXMLInut.getItems().length; i++) {
			if (cmbXMLInut.getItems()[i].equals(linkProperty.getXmlInput())) {
				cmbXMLInut.setText(linkProperty.getXmlInput());
				flag = true;
				break;
			}
		}
		if (!flag)
			linkProperty.setXmlInput("");
		redrawBindingsPnl();

		txtMethodNameForLink.setText(linkProperty.getMethodNameForLink());
		txtMethodNameForText.setText(linkProperty.getMethodNameForText());
		// for checkBox, the link is always static and the checkboxes are disabled.
		if (linkProperty.isStatic() || this.forCheckBox) {
			setLinkStatic();
		} else {
			setLinkDynamic();
		}
		if(this.forCheckBox) {
			populateTblAdditionalKeys();
			checkBoxStatic.setEnabled(false);
			chkboxForDefaultMethod.setEnabled(false);
		}
	}

	/**
	 * Tab indices follow createTabFolder: 0 is the dynamic tab, 1 the static tab.
	 */
	private void setLinkDynamic() {
		setEnabledPnlDynamicLink(true);
		setEnabledPnlStaicLink(false);
		tabFolder.setSelection(0);
	}

	private void setLinkStatic() {
		setEnabledPnlDynamicLink(false);
		setEnabledPnlStaicLink(true);	
		// Not hand-edited: the XML controls are enabled, and the validations then disable the
		// buttons that have nothing to act on yet.
		if (!linkProperty.isMethodHandEdited()) {
			enableDefaultMethod(false);
			validateRemoveXMlInput();
			validateAddNewXMLInput();
			validateAddXMLKey();
			validateRemoveXMlKey();
		} else {
			enableDefaultMethod(true);
			// Re-applies the stored body after enableDefaultMethod, which may have shown the
			// default body when the stored one was void.
			txtForMethodBody.setText(linkProperty.getStrHandEditedMethod());
		}
		tabFolder.setSelection(1);
	}

	private void setEnabledPnlDynamicLink(boolean b) {
		Control[] dynamicLinkControls = grpDynamicLink.getChildren();
		setControlsEnabled(dynamicLinkControls, b);
	}

	/**
	 * Toggles the XML-input group, its nested keys group, the default-method group and, in
	 * check-box mode, the additional-keys editors, since setControlsEnabled reaches only direct
	 * children.
	 */
	private void setEnabledPnlStaicLink(boolean b) {
		Control[] staticLinkControls = grpStaticLink.getChildren();
		setControlsEnabled(staticLinkControls, b);
		Control[] xmlKeysControls = grpXMlKeys.getChildren();
		setControlsEnabled(xmlKeysControls, b);
		Control[] defaultMethodControls = grpDefaultMethod.getChildren();
		setControlsEnabled(defaultMethodControls, b);
		if(forCheckBox){
			setAdditionalxmlKeysPanelEnabled(b);			
		}
	}

	private void createPnlMain() {
		GridData gridData = new org.eclipse.swt.layout.GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;

		pnlMain = new Composite(this, SWT.NONE);
		pnlMain.setLayout(gridLayout);
		pnlMain.setLayoutData(gridData);
		createTabFolder();
	}

	private void createTabFolder() {
		tabFolder = new TabFolder(pnlMain, SWT.NONE);
		createPnlDynamicLink();
		createPnlStaticLink();
		// setLinkDynamic and setLinkStatic select tabs by index, so this creation order (dynamic
		// first, then static) must be kept.
		TabItem dynamicLinkTab = new TabItem(tabFolder, SWT.NONE);
		dynamicLinkTab.setControl(grpDynamicLink);
		dynamicLinkTab.setText(UieditorPlugin.getResourceString("DynamicLink"));
		TabItem staticLinkTab = new TabItem(tabFolder, SWT.NONE);
		staticLinkTab.setControl(pnlStaticLink);
		staticLinkTab.setText(UieditorPlugin.getResourceString("StaticLink"));

		GridData layoutData = new GridData();
		layoutData.horizontalAlignment = SWT.FILL;
		layoutData.verticalAlignment = SWT.FILL;
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = true;
		tabFolder.setLayoutData(layoutData);
	}

	private void createPnlCheckBox() {
		pnlCheckBox = new Composite(this, SWT.NONE);
		pnlCheckBox.setLayout(new GridLayout());

		checkBoxStatic = new Button(pnlCheckBox, SWT.CHECK);
		checkBoxStatic.setText(UieditorPlugin.getResourceString("isLinkStatic"));
		// The checkbox starts from the saved static flag when linkProperty is set before
		// initialize runs.
		checkBoxStatic.setSelection(linkProperty != null && linkProperty.isStatic());
	}

	private void createPnlDynamicLink() {

		GridData descriptionTextLayout = new GridData();
		descriptionTextLayout.horizontalSpan = 3;
		descriptionTextLayout.verticalAlignment = GridData.CENTER;
		descriptionTextLayout.horizontalAlignment = SWT.FILL;

		GridData descriptionLinkLayout = new GridData();
		descriptionLinkLayout.horizontalSpan = 3;
		descriptionLinkLayout.verticalAlignment = GridData.CENTER;
		descriptionLinkLayout.grabExcessHorizontalSpace = false;
		descriptionLinkLayout.horizontalAlignment = SWT.FILL;

		GridData methodTextLayout = new GridData();
		methodTextLayout.horizontalAlignment = SWT.FILL;
		methodTextLayout.grabExcessHorizontalSpace = true;
		methodTextLayout.horizontalAlignment = SWT.FILL;
		methodTextLayout.verticalAlignment = GridData.CENTER;

		GridData methodLinkLayout = new GridData();
		methodLinkLayout.horizontalAlignment = SWT.FILL;
		methodLinkLayout.grabExcessHorizontalSpace = true;
		methodLinkLayout.verticalAlignment = GridData.CENTER;

		GridData gridData = new org.eclipse.swt.layout.GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;

		// Three columns: each description label spans the full row, and each method row is label,
		// read-only text, Lookup button.
		GridLayout dynamicLinkLayout = new GridLayout();
		dynamicLinkLayout.numColumns = 3;
		grpDynamicLink = new Group(tabFolder, SWT.NONE);
		grpDynamicLink.setLayout(dynamicLinkLayout);
		grpDynamicLink.setLayoutData(gridData);
		grpDynamicLink.setLayoutData(gridData);

		lblDescriptionForLink = new Label(grpDynamicLink, SWT.NONE);
		lblDescriptionForLink.setText(UieditorPlugin.getResourceString("lblDescriptionForLink"));
		lblDescriptionForLink.setLayoutData(descriptionLinkLayout);
		lblMethodNameForLink = new Label(grpDynamicLink, SWT.NONE);
		lblMethodNameForLink.setText(UieditorPlugin.getResourceString("methodForLink"));

		txtMethodNameForLink = new Text(grpDynamicLink, SWT.BORDER);
		txtMethodNameForLink.setLayoutData(methodLinkLayout);
		if (linkProperty != null)
			txtMethodNameForLink.setText(linkProperty.getMethodNameForLink());
		// Method names are set only through the lookup dialogs, so the text fields are read-only;
		// the Lookup buttons start disabled and are enabled by setLinkDynamic.
		txtMethodNameForLink.setEditable(false);

		btnMethodNameForLink = new Button(grpDynamicLink, SWT.NONE);
		btnMethodNameForLink.setText(UieditorPlugin.getResourceString("Lookup"));
		btnMethodNameForLink.setEnabled(false);

		lblDescriptionForText = new Label(grpDynamicLink, SWT.NONE);
		lblDescriptionForText.setText(UieditorPlugin.getResourceString("lblDescriptionForText"));
		lblDescriptionForText.setLayoutData(descriptionTextLayout);
		lblDescriptionForText.setLayoutData(descriptionTextLayout);

		lblMethodNameForText = new Label(grpDynamicLink, SWT.NONE);
		lblMethodNameForText.setText(UieditorPlugin.getResourceString("methodForText"));
		txtMethodNameForText = new Text(grpDynamicLink, SWT.BORDER);
		txtMethodNameForText.setLayoutData(methodTextLayout);
		if (linkProperty != null)
			txtMethodNameForText.setText(linkProperty.getMethodNameForText());
		txtMethodNameForText.setEditable(false);
		
		btnMethodNameForText = new Button(grpDynamicLink, SWT.NONE);
		btnMethodNameForText.setText(UieditorPlugin.getResourceString("Lookup"));
		btnMethodNameForText.setEnabled(false);
	}

	private void createPnlStaticLink() {
		// This single four-column layout object is given to the static panel, the default-method
		// group and the XML-input group alike.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;

		GridLayout xmlKeysLayout = new GridLayout();
		// Six columns in the keys group: Binding label, text spanning 2, Value label, text
		// spanning 2; Add and Remove start the next row and the table spans all 6.
		xmlKeysLayout.numColumns = 6;

		GridData gridData = new org.eclipse.swt.layout.GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;

		GridData comboLayout = new GridData();
		comboLayout.horizontalAlignment = GridData.FILL;
		comboLayout.verticalAlignment = GridData.CENTER;
		comboLayout.grabExcessHorizontalSpace = false;
		comboLayout.grabExcessVerticalSpace = false;
		comboLayout.horizontalSpan = 1;

		GridData xmlKeysGroupLayout = new GridData();
		xmlKeysGroupLayout.horizontalAlignment = GridData.FILL;
		xmlKeysGroupLayout.grabExcessHorizontalSpace = true;
		xmlKeysGroupLayout.horizontalSpan = 4;

		GridData tableLayout = new GridData();
		tableLayout.horizontalAlignment = GridData.FILL;
		tableLayout.verticalAlignment = GridData.FILL;
		tableLayout.grabExcessHorizontalSpace = true;
		tableLayout.grabExcessVerticalSpace = true;
		tableLayout.horizontalSpan = 6;
		tableLayout.minimumHeight = 100;

		GridData bindingTextLayout = new GridData();
		bindingTextLayout.horizontalAlignment = GridData.FILL;
		bindingTextLayout.verticalAlignment = GridData.CENTER;
		bindingTextLayout.grabExcessHorizontalSpace = true;
		bindingTextLayout.grabExcessVerticalSpace = true;
		bindingTextLayout.horizontalSpan = 2;
		
		GridData defaultMethodGroupLayout = new GridData();
		defaultMethodGroupLayout.horizontalAlignment = GridData.FILL;
		defaultMethodGroupLayout.grabExcessHorizontalSpace = true;
		defaultMethodGroupLayout.horizontalSpan = 4;
		
		GridData methodBodyLayout = new GridData();
		methodBodyLayout.horizontalAlignment = GridData.FILL;
		methodBodyLayout.grabExcessHorizontalSpace = true;
		// Check box plus a body text spanning 3 fills the four columns of grpDefaultMethod.
		methodBodyLayout.horizontalSpan = 3;


		GridData pnlStaticLinkLayout = new GridData();
		pnlStaticLinkLayout.horizontalAlignment = GridData.FILL;
		pnlStaticLinkLayout.grabExcessHorizontalSpace = true;
		pnlStaticLinkLayout.horizontalSpan = 4;

		pnlStaticLink = new Composite(tabFolder, SWT.NONE);
		pnlStaticLink.setLayout(gridLayout);
		pnlStaticLink.setLayoutData(pnlStaticLinkLayout);
		
		grpDefaultMethod = new Group(pnlStaticLink, SWT.NONE);
		grpDefaultMethod.setText("Default Method");
		grpDefaultMethod.setLayout(gridLayout);
		grpDefaultMethod.setLayoutData(defaultMethodGroupLayout);
		
		chkboxForDefaultMethod = new Button(grpDefaultMethod, SWT.CHECK);
		chkboxForDefaultMethod.setText("handwritten method");
		

		txtForMethodBody = new Text(grpDefaultMethod, SWT.BORDER);
		txtForMethodBody.setLayoutData(methodBodyLayout);

		grpStaticLink = new Group(pnlStaticLink, SWT.NONE);
		grpStaticLink.setText("XML Input");
		grpStaticLink.setLayout(gridLayout);
		grpStaticLink.setLayoutData(gridData);

		cmbXMLInut = new Combo(grpStaticLink, SWT.BORDER | SWT.READ_ONLY);
		cmbXMLInut.setLayoutData(comboLayout);

		lblNewXMLInput = new Label(grpStaticLink, SWT.NONE);
		lblNewXMLInput.setText("or Create New");

		txtNewXMLInput = new Text(grpStaticLink, SWT.BORDER);

		btnAddNewXMLInput = new Button(grpStaticLink, SWT.NONE);
		btnAddNewXMLInput.setText("Add");

		btnRemoveXMLInput = new Button(grpStaticLink, SWT.NONE);
		btnRemoveXMLInput.setText("Remove Selected");

		grpXMlKeys = new Group(grpStaticLink, SWT.NONE);
		grpXMlKeys.setText("Binding Information For Selected Key");
		grpXMlKeys.setLayout(xmlKeysLayout);
		grpXMlKeys.setLayoutData(xmlKeysGroupLayout);

		lblXMLBinding = new Label(grpXMlKeys, SWT.NONE);
		lblXMLBinding.setText("Binding");

		txtXMLBinding = new Text(grpXMlKeys, SWT.BORDER);
		txtXMLBinding.setLayoutData(bindingTextLayout);

		lblXMLValue = new Label(grpXMlKeys, SWT.NONE);
		lblXMLValue.setText("Value");

		txtXMLValue = new Text(grpXMlKeys, SWT.BORDER);
		txtXMLValue.setLayoutData(bindingTextLayout);

		btnAddXMLKey = new Button(grpXMlKeys, SWT.NONE);
		btnAddXMLKey.setText("Add");
		
		btnRemoveXMLKey=new Button(grpXMlKeys,SWT.NONE);
		btnRemoveXMLKey.setText("Remove");

		tblXMLKeys = new Table(grpXMlKeys, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		tblXMLKeys.setHeaderVisible(true);
		tblXMLKeys.setLinesVisible(true);
		tblXMLKeys.setLayoutData(tableLayout);

		TableColumn tcXMlKeyBinding = new TableColumn(tblXMLKeys, SWT.CENTER);
		tcXMlKeyBinding.setText("Binding");
		tcXMlKeyBinding.setResizable(true);
		tcXMlKeyBinding.setWidth(250);
		TableColumn tcXMlKeyValue = new TableColumn(tblXMLKeys, SWT.CENTER);
		tcXMlKeyValue.setText("Value");
		tcXMlKeyValue.setResizable(true);
		tcXMlKeyValue.setWidth(250);

		// The additional-keys group exists only in check-box mode; every other use of it is
		// guarded by forCheckBox or a null check.
		if(forCheckBox) {
			createAddAdditionalKeysPanel();
		}
			
	}

	private void createAddAdditionalKeysPanel() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;

		GridData gridData = new org.eclipse.swt.layout.GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.horizontalSpan = 4;

		GridData tblAdditionalKeysLayout = new GridData();
		tblAdditionalKeysLayout.grabExcessHorizontalSpace = true;
		tblAdditionalKeysLayout.verticalAlignment = GridData.FILL;
		tblAdditionalKeysLayout.grabExcessVerticalSpace = true;
		tblAdditionalKeysLayout.horizontalAlignment = GridData.FILL;
		tblAdditionalKeysLayout.heightHint = 100;

		grpAdditionalKeys = new Group(grpStaticLink, SWT.NONE);
		grpAdditionalKeys.setText(UieditorPlugin.getResourceString("Set Attributes For Additional Keys"));
		grpAdditionalKeys.setLayout(gridLayout);
		grpAdditionalKeys.setLayoutData(gridData);

		tblAdditionalKeys  = new Table(grpAdditionalKeys, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		tblAdditionalKeys.setHeaderVisible(true);
		tblAdditionalKeys.setLayoutData(tblAdditionalKeysLayout);
		tblAdditionalKeys.setLinesVisible(true);
		TableColumn tblColIndex = new TableColumn(tblAdditionalKeys, SWT.NONE);
		tblColIndex.setWidth(100);
		tblColIndex.setText(UieditorPlugin.getResourceString("KeyName"));
		TableColumn tblColWidth = new TableColumn(tblAdditionalKeys, SWT.NONE);
		tblColWidth.setWidth(200);
		tblColWidth.setText(UieditorPlugin.getResourceString("Element Attribute"));
		tblColWidth.setResizable(false);
		tblColIndex.setResizable(false);		
	}
	
	/**
	 * Lists every XML input except the one chosen as the main input, with its attribute from
	 * additionalXMLKeysMap or an empty string. Example: inputs A, B, C, main input A and map {B=x,
	 * D=y} give rows B "x" and C "", and D is then dropped from the map.
	 */
	private void populateTblAdditionalKeys() {
		ListIterator li = xmlInputsList.listIterator();
		while(li.hasNext()) {
			XMLInput xmlInput = (XMLInput)li.next();
			String keyName = xmlInput.getName();
			if(keyName.equals(linkProperty.getXmlInput()))
				continue;
			String attrName = (String)linkProperty.getAdditionalXMLKeysMap().get(xmlInput.getName());
			if(attrName == null) {
				attrName = "";
			}
			tableItem = new TableItem(tblAdditionalKeys, SWT.NONE);
			tableItem.setText(new String[] { keyName, attrName });
			createInputTextEditor(tableItem, keyName, attrName);
		}
		// drop additional keys whose XML input no longer exists
		Iterator it = linkProperty.getAdditionalXMLKeysMap().keySet().iterator();
		while(it.hasNext()) {
			String key = (String)it.next();
			boolean found = false;
			ListIterator it3 = xmlInputsList.listIterator();
			while(it3.hasNext()) {
				XMLInput xmlInput = (XMLInput)it3.next();
				if(xmlInput.getName().equals(key)) {
					found = true;
					break;
				}
			}
			if(!found)
				it.remove();
		}
	}
	
	/**
	 * Places an editable Text over column 1 of the row; its data holds the XML input name, so the
	 * listener, which reads the widget from the event rather than the shared field, writes each
	 * edit under the right key.
	 */
	private void createInputTextEditor(TableItem tableItem, String xmlKeyName, String attrName) {
		TableEditor edit = new TableEditor(tblAdditionalKeys);
		edit.horizontalAlignment = SWT.LEFT;
		edit.grabHorizontal = true;
		text = new Text(tblAdditionalKeys, SWT.NONE);
		text.setText(attrName);
		text.setData(xmlKeyName);
		edit.minimumWidth = text.getBounds().width;
		edit.setEditor(text, tableItem, 1);
		text.addModifyListener(new ModifyListener() {
			   public void modifyText(ModifyEvent e) {
				   Text text = (Text) e.widget;
				   linkProperty.getAdditionalXMLKeysMap().put(text.getData(), text.getText());				   
			   }
		   });
		controlArrayList.add(text);
	}

	/**
	 * The OK button is pushed to the right end of a full-width row.
	 */
	private void createPnlButtons() {

		GridData btnOkLayout = new GridData();
		btnOkLayout.horizontalAlignment = GridData.END;
		btnOkLayout.grabExcessHorizontalSpace = true;
		btnOkLayout.grabExcessHorizontalSpace = true;
		btnOkLayout.verticalAlignment = GridData.CENTER;

		GridData pnlButtonsLayout = new GridData();
		pnlButtonsLayout.horizontalAlignment = SWT.FILL;
		pnlButtonsLayout.grabExcessHorizontalSpace = true;
		pnlButtonsLayout.verticalAlignment = GridData.CENTER;

		pnlButtons = new Composite(this, SWT.NONE);
		pnlButtons.setLayout(new GridLayout());
		pnlButtons.setLayoutData(pnlButtonsLayout);

		btnOk = new Button(pnlButtons, SWT.NONE);
		btnOk.setText(UieditorPlugin.getResourceString("staticLinkTableColumnOk"));
		btnOk.setEnabled(true);
		btnOk.setLayoutData(btnOkLayout);
		btnOk.setLayoutData(btnOkLayout);
	}

	/**
	 * Only Text, Label, Combo, Table and Button children change state; nested Groups and
	 * Composites are left as they are, so callers pass their children separately.
	 */
	private void setControlsEnabled(Control[] controlArray, boolean b) {
		Button tempButton;
		Label tempLabel;
		Text tempText;
		Table tempTable;
		Combo tempCombo;
		int size = controlArray.length;

		for (int i = 0; i < size; i++) {
			if (controlArray[i] instanceof Text) {
				tempText = (Text) controlArray[i];
				tempText.setEnabled(b);
			} else if (controlArray[i] instanceof Label) {
				tempLabel = (Label) controlArray[i];
				tempLabel.setEnabled(b);
			} else if (controlArray[i] instanceof Combo) {
				tempCombo = (Combo) controlArray[i];
				tempCombo.setEnabled(b);
			} else if (controlArray[i] instanceof Table) {
				tempTable = (Table) controlArray[i];
				tempTable.setEnabled(b);
			} else if (controlArray[i] instanceof Button) {
				tempButton = (Button) controlArray[i];
				tempButton.setEnabled(b);
			}
		}

	}
	
	/**
	 * Same type filter as setControlsEnabled, applied to visibility; a nested Group must be hidden
	 * by the caller.
	 */
	private void setControlsVisible(Control[] controlArray, boolean b) {
		
		Button tempButton;
		Label tempLabel;
		Text tempText;
		Table tempTable;
		Combo tempCombo;
		int size = controlArray.length;

		for (int i = 0; i < size; i++) {
			if (controlArray[i] instanceof Text) {
				tempText = (Text) controlArray[i];
				tempText.setVisible(b);
			} else if (controlArray[i] instanceof Label) {
				tempLabel = (Label) controlArray[i];
				tempLabel.setVisible(b);
			} else if (controlArray[i] instanceof Combo) {
				tempCombo = (Combo) controlArray[i];
				tempCombo.setVisible(b);
			} else if (controlArray[i] instanceof Table) {
				tempTable = (Table) controlArray[i];
				tempTable.setVisible(b);
			} else if (controlArray[i] instanceof Button) {
				tempButton = (Button) controlArray[i];
				tempButton.setVisible(b);
			}
		}

	}


}
