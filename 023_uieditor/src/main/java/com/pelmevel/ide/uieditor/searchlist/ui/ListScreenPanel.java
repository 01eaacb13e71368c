/*
 * Builds an SWT editor for the columns of a list screen's table: a table viewer with eighteen
 * columns, one cell editor per editable column and a cell modifier, buttons that reorder columns
 * or open a property dialog, and a group of check boxes for table-level options. The constructor
 * builds every widget, then attaches tool tips and listeners, and reads the project's plugin.xml
 * so the action class column can offer content assist. populateData fills the viewer from the
 * screen data's table field, hides columns depending on whether the product type starts with
 * "jsp", and syncs the check boxes. Every listener writes straight into the shared
 * SearchListScreen, which setScreenData can swap, together with the stateful cell editors. A
 * temporary Text laid over the action class cell is disposed whenever the table or a column
 * resizes, scrolls or regains focus.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.core.ui.YDEInputDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.details.ui.RepeatingTableColumnPanel;
import com.pelmevel.ide.uieditor.details.ui.StaticLinkTableCoulumnPanel;
import com.pelmevel.ide.uieditor.details.ui.TemplateRowPanel;
import com.pelmevel.ide.uieditor.searchlist.model.APIServiceNameHelper;
import com.pelmevel.ide.uieditor.searchlist.model.IDEToolsActionHelper;
import com.pelmevel.ide.uieditor.searchlist.model.ScreenField;
import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;
import com.pelmevel.ide.uieditor.searchlist.model.TableColumnField;
import com.pelmevel.ide.uieditor.searchlist.model.TableField;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;
import com.pelmevel.ide.uieditor.searchlist.wizards.ListScreenWizardPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Every listener reads the screenData field when its event fires rather than capturing it, so a
 * model installed later through setScreenData receives all further edits.
 */
public class ListScreenPanel extends Composite {
	/**
	 * This class constitutes the panel containing the Table Viewer in which the
	 * List screen fields are displayed.
	 */

	private Composite pnlRoot = null;

	/**
	 * Two-column row with the source binding caption and the label that shows the table field's
	 * source binding.
	 */
	private Composite composite2 = null;

	/**
	 * Fills the spare height of pnlRoot and holds the table through a FillLayout.
	 */
	private Composite composite3 = null;

	private Label lblSourceBinding = null;

	/**
	 * Shows the table field's source binding; its text is set in populateData.
	 */
	private Label lblServiceBinding = null;

	/**
	 * Column indexes of this table are used directly by setCellEditors, the hover tip and
	 * populateData, so they must stay aligned with getColumnProperties and with each other.
	 */
	private Table tblListScreen = null;

	/**
	 * Five-column row: title label, title text, edit properties button, move up button, move down
	 * button, in creation order.
	 */
	private Composite composite4 = null;

	/**
	 * Viewer over tblListScreen; after populateData its input is the table field's own column
	 * list, so reordering that list and refreshing redraws the table.
	 */
	private TableViewer listScreenViewer = null;

	/**
	 * Wizard page whose wizard supplies the selection from which the project root, and so
	 * plugin.xml, is located.
	 */
	private ListScreenWizardPage page = null;

	/**
	 * Model edited by every listener in the panel; setScreenData replaces it and passes the new
	 * one to the cell modifier and two cell editors.
	 */
	private SearchListScreen screenData;

	private Button btnEditColumnProperties = null;

	private Button btnMoveUp = null;

	private Button btnMoveDown = null;

	private Composite compositeicon = null;

	private Label lblicon = null;

	/**
	 * Holds the dialog most recently opened from the help icon.
	 */
	private YDEDialog dialog;

	public Label lblListPanelTitle;

	/**
	 * Its text starts as the screen data's root name and every change is copied into the screen
	 * data's list panel title.
	 */
	public Text txtListPanelTitle;

	/**
	 * Overlay created each time the action class cell editor gains focus; null until the first
	 * focus, and disposeTempText disposes it without setting it back to null.
	 */
	private Text tmpSelectActionClassText;

	/**
	 * Control of the text cell editor at column 10; the overlay copies its typed text back into
	 * this control.
	 */
	private Text txtSelectActionClass;

	/**
	 * Items offered by the combo editor of the action performed column, index 9.
	 */
	final String[] performActionOptions = { "onClick()", "onTabOut()" };

	/**
	 * Root element of the project's plugin.xml, set by loadPluginFile; it stays null if loading
	 * fails, and getActionList then returns an empty list.
	 */
	private Element pluginFile;

	/**
	 * Value of an extension's point attribute that getExtensions matches to pick action set
	 * extensions out of plugin.xml.
	 */
	private static final String PLUGIN_ACTION_SET_ID = "org.eclipse.ui.actionSets";

	/**
	 * The same list is handed to each IconColumnCellEditor created for column 7, both in
	 * setCellEditors and in populateData.
	 */
	private ArrayList listofIcons = new ArrayList();

	/**
	 * Items offered by the combo editor of the CSS class column, index 13.
	 */
	final String[] cssClasses = { "numerictablecolumn", "tablecolumn" };

	/**
	 * Enabled only while the default icon column is checked and the icon box is not; checking it
	 * also fixes the check box name.
	 */
	private Button chkTableFooterReq = null;

	/**
	 * Action expression for the icon check box; reloaded from the table field on every click of
	 * that box before the dialog may change it.
	 */
	private String iconAction;

	/**
	 * Three-column group holding the table-level options; its layout is laid out in
	 * createGrpJspTableProperties.
	 */
	public Group grpJspTableProperties = null;

	/**
	 * Mirrors the table field's header visibility; unchecking it also shrinks the column header
	 * column to zero width.
	 */
	private Button chkTableHeaderReqd;

	/**
	 * Master switch for the icon, footer, check box name and template row controls, which are
	 * enabled only while it is checked.
	 */
	private Button chkdefaultIconColumn;

	/**
	 * Enabled only while the default icon column is checked; when it becomes checked the user is
	 * asked for the icon action.
	 */
	private Button chkIconNeeded;

	/**
	 * Opens the static link panel for the whole table field rather than for a single column.
	 */
	private Button btnConfDefaultXMlKey = null;

	/**
	 * Visible only for products whose type starts with "jsp", as decided in populateData.
	 */
	private Link lnkConfigureJspf1 = null;

	/**
	 * Each change is stored as the table field's check box name; enabled only when the default
	 * icon column is checked and neither icon nor footer is.
	 */
	private Text txtCheckBoxName = null;

	private Label lblCheckBoxName = null;

	/**
	 * Enabled only when the default icon column and the footer are checked and the icon is not; it
	 * opens the template row dialog.
	 */
	private Button btnTemplateRow = null;

	/**
	 * This is the constructor.
	 * 
	 * @param parent
	 * @param style
	 * @param screenData
	 * @param page
	 */
	public ListScreenPanel(Composite parent, int style,
			SearchListScreen screenData, ListScreenWizardPage page) {
		// The steps below run in a fixed order: widgets must exist before tool tips and listeners
		// are attached to them.
		super(parent, style);
		// The page must be set before initialize, because createCompositeicon and later
		// loadPluginFile both read the wizard selection through it.
		setPage(page);
		this.screenData = screenData;
		// Creates every widget, the viewer, its cell editors and the cell modifier; all calls
		// after this one attach to those widgets.
		this.initialize();
		this.addToolTipTexts();
		this.addButtonEventListeners();
		this.addToolTipToListeners();
		// Loads plugin.xml and stores the resulting action list in the screen data.
		this.addContentAssistors();
		this.addListeners();
	}

	/**
	 * Wires the table-level option controls. The enablement rules here match the ones populateData
	 * applies when it loads the model: icon box needs the default column; footer needs the default
	 * column and no icon; name field needs the default column and neither icon nor footer;
	 * template row needs the default column, the footer and no icon.
	 */
	private void addListeners() {

		/**
		 * Selection listener to check the default first column as an icon
		 * column is required or not
		 */

		this.chkdefaultIconColumn
				.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {

						// The table field is looked up on every event so a model swapped in
						// through setScreenData is the one changed.
						TableField tField = ListScreenPanel.this.screenData
								.getListScreen().getTableField();
						// Checking the default column re-applies the rules to the dependents.
						// Example: icon unchecked and footer checked gives footer enabled, name
						// field disabled and template row button enabled, since !(false || !true)
						// is true.
						if (ListScreenPanel.this.chkdefaultIconColumn
								.getSelection()) {
							tField.setDefaultIconColumnReqd(true);
							ListScreenPanel.this.chkIconNeeded.setEnabled(true);
							ListScreenPanel.this.chkTableFooterReq
									.setEnabled(!ListScreenPanel.this.chkIconNeeded
											.getSelection());

							ListScreenPanel.this.txtCheckBoxName
									.setEnabled(!(ListScreenPanel.this.chkIconNeeded
											.getSelection() || ListScreenPanel.this.chkTableFooterReq
											.getSelection()));

							ListScreenPanel.this.btnTemplateRow
									.setEnabled(!(ListScreenPanel.this.chkIconNeeded
											.getSelection() || !ListScreenPanel.this.chkTableFooterReq
											.getSelection()));

						} else {
							// Unchecking disables all four dependents but leaves their selections
							// and the model values they wrote unchanged.
							tField.setDefaultIconColumnReqd(false);
							ListScreenPanel.this.chkIconNeeded
									.setEnabled(false);
							ListScreenPanel.this.chkTableFooterReq
									.setEnabled(false);
							ListScreenPanel.this.txtCheckBoxName
									.setEnabled(false);
							ListScreenPanel.this.btnTemplateRow
									.setEnabled(false);
						}
					}
				});
		/**
		 * Selection listener asking the user for the action to be performed on
		 * the icon checkbox 'chkIconNeeded'[selected icon]
		 */

		this.chkIconNeeded.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				/**
				 * Popup dialog asking for user supplied action expression.
				 */

				TableField tField = ListScreenPanel.this.screenData
						.getListScreen().getTableField();

				// Starts from the stored action; when it is blank the table field supplies a
				// default that depends on the screen's multi-browser setting.
				ListScreenPanel.this.iconAction = tField.getIconAction();

				if (YDEUtils.isVoid(ListScreenPanel.this.iconAction)) {
					ListScreenPanel.this.iconAction = tField
							.getDefaultIconAction(ListScreenPanel.this.screenData
									.isMultibrowsersupport());
				}

				// The dialog opens only when the box becomes checked; on unchecking the current
				// action is still written back below without asking.
				if (ListScreenPanel.this.chkIconNeeded.getSelection()) {

					// Rejects blank input with a localized message; returning null tells the
					// dialog the text is valid.
					IInputValidator validator = new IInputValidator() {
						public String isValid(String newText) {
							if (YDEUtils.isVoid(newText)) {
								return UieditorPlugin
										.getResourceString("ActionCannotBeVoid");
							}
							return null;
						}
					};
					YDEInputDialog dialog = new YDEInputDialog(
							ListScreenPanel.this.pnlRoot.getShell(),
							UieditorPlugin.getResourceString("ConditionName"),
							UieditorPlugin
									.getResourceString("EntertheConditionName"),
							ListScreenPanel.this.iconAction, validator);
					// If the dialog value comes back blank, iconAction keeps the stored or default
					// action.
					dialog.open();

					if (!YDEUtils.isVoid(dialog.getValue())) {
						ListScreenPanel.this.iconAction = dialog.getValue();
					}
				}
				// Same enablement rules as in the default column listener; the default column is
				// necessarily checked here, since this box is enabled only then.
				ListScreenPanel.this.chkTableFooterReq
						.setEnabled(!ListScreenPanel.this.chkIconNeeded
								.getSelection());
				ListScreenPanel.this.txtCheckBoxName
						.setEnabled(!(ListScreenPanel.this.chkIconNeeded
								.getSelection() || ListScreenPanel.this.chkTableFooterReq
								.getSelection()));
				ListScreenPanel.this.btnTemplateRow
						.setEnabled(!(ListScreenPanel.this.chkIconNeeded
								.getSelection() || !ListScreenPanel.this.chkTableFooterReq
								.getSelection()));
				// Flag and action are written together after the dialog, so the model never holds
				// the flag without the chosen action.
				tField
						.setIconNeeded(ListScreenPanel.this.chkIconNeeded
								.getSelection());
				tField.setIconAction(ListScreenPanel.this.iconAction);
			}
		});

		/**
		 * Selection listener to check footer must be added or not
		 */

		this.chkTableFooterReq.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Stores the footer flag, then, when it is set, fills the name field with a fixed
				// name; that setText fires the name field's modify listener, which stores the name
				// in the model too.
				ListScreenPanel.this.screenData.getListScreen()
						.getTableField().setfooterReq(
								ListScreenPanel.this.chkTableFooterReq
										.getSelection());
				if (ListScreenPanel.this.chkTableFooterReq.getSelection()) {
					ListScreenPanel.this.txtCheckBoxName
							.setText("chkEntityKey");

				}
				// Template row needs the footer and the name field is locked while the footer is
				// on; the icon box is not consulted because it is disabled whenever the footer can
				// be clicked.
				ListScreenPanel.this.btnTemplateRow
						.setEnabled(ListScreenPanel.this.chkTableFooterReq
								.getSelection());
				ListScreenPanel.this.txtCheckBoxName
						.setEnabled(!ListScreenPanel.this.chkTableFooterReq
								.getSelection());
			}
		});

		/**
		 * Selection listener to provide template row added in tableColumn
		 */

		this.btnTemplateRow.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				/**
				 * dialog to configure template row
				 */
				YDEDialog dialog = new YDEDialog(
						ListScreenPanel.this.pnlRoot.getShell());
				// The panel receives the table field itself, so whatever it edits lands directly
				// in the model.
				TemplateRowPanel panel = new TemplateRowPanel(dialog.getShell(),
						SWT.NONE, ListScreenPanel.this.screenData
								.getListScreen().getTableField());
				dialog
						.open(
								UieditorPlugin
										.getResourceString("ProvideTemplateRow"),
								UieditorPlugin
										.imageDescriptorFromPlugin(
												UieditorPlugin.PLUGIN_ID,
												"/icons/binding.gif").createImage(true),
								panel, 600, 300);
			}
		});

		/**
		 * Modify listener to store the checkbox name
		 */

		this.txtCheckBoxName.addModifyListener(new ModifyListener() {

			// Runs on every keystroke and also when setText is called, as in populateData and the
			// footer listener, so the model always matches the field.
			public void modifyText(ModifyEvent e) {
				ListScreenPanel.this.screenData.getListScreen().getTableField()
						.setCheckBoxName(
							ListScreenPanel.this.txtCheckBoxName
										.getText());
			}
		});

		/**
		 * To configure static key stored in XML
		 */

		this.btnConfDefaultXMlKey.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TableField tField = ListScreenPanel.this.screenData
						.getListScreen().getTableField();

				YDEDialog dialog = new YDEDialog(
						ListScreenPanel.this.pnlRoot.getShell());
				// Unlike the Link column editor, which passes a single column field, this passes
				// the whole table field and screen data with the flag true.
				StaticLinkTableCoulumnPanel panel = new StaticLinkTableCoulumnPanel(
						dialog.getShell(), SWT.NONE, tField,
						ListScreenPanel.this.screenData, true);
				dialog.open(UieditorPlugin
						.getResourceString("SelectIfLinkIsStatic"),
						UieditorPlugin.imageDescriptorFromPlugin(
								UieditorPlugin.PLUGIN_ID, "/icons/binding.gif")
								.createImage(true), panel, 600, 600);

			}
		});

		/**
		 * Selection listener for configuring the jspf file
		 */

		this.lnkConfigureJspf1.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				/*
				 * Open a dialog to configure the fields of jspf file
				 */

				YDEDialog dialog = new YDEDialog(
						ListScreenPanel.this.pnlRoot.getShell());
				// Edits the JSPF file object held by the current screen data.
				JspfFileModificationPanel jspfModificationPanle = new JspfFileModificationPanel(
						dialog.getShell(), SWT.NONE,
						ListScreenPanel.this.screenData.getJspffile());
				dialog.open(UieditorPlugin
						.getResourceString("jspfModificationPanle"),
						UieditorPlugin.imageDescriptorFromPlugin(
								UieditorPlugin.PLUGIN_ID, "/icons/binding.gif")
								.createImage(true), jspfModificationPanle, 500,
						400);

			}
		});

	}

	/**
	 * Adding EventListeners to move up/down/properties buttons
	 */
	@SuppressWarnings("unchecked")
	private void addButtonEventListeners() {

		// Move Down Event
		this.btnMoveDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Moves the selected column one place later by removing it and reinserting it at
				// position + 1 in the table field's column list; refresh then redraws it, since
				// that list is the viewer input after populateData.
				TableField tableField = ListScreenPanel.this.screenData
						.getListScreen().getTableField();
				List list = tableField.getTableColumns();
				int position = ListScreenPanel.this.tblListScreen
						.getSelectionIndex();

				// The last row cannot move down and -1 means no selection. Example: with 4
				// columns, row 1 moves to index 2, while row 3 is ignored because 3 is not below 4
				// - 1.
				if (position != -1 && position < list.size() - 1) {
					// Swaping columns
					TableColumnField field = (TableColumnField) list
							.remove(position);
					list.add(position + 1, field);

					ListScreenPanel.this.listScreenViewer.refresh();
				}
			}
		});

		// Move Up Event
		this.btnMoveUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TableField tableField = ListScreenPanel.this.screenData
						.getListScreen().getTableField();
				List list = tableField.getTableColumns();
				int position = ListScreenPanel.this.tblListScreen
						.getSelectionIndex();

				// Row 0 cannot move up; otherwise the column is removed and reinserted one index
				// earlier, e.g. row 2 becomes row 1.
				if (position != -1 && position > 0) {
					// Swaping columns
					TableColumnField field = (TableColumnField) list
							.remove(position);
					list.add(position - 1, field);

					ListScreenPanel.this.listScreenViewer.refresh();
				}
			}
		});

		this.btnEditColumnProperties
				.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						TableField tableField = ListScreenPanel.this.screenData
								.getListScreen().getTableField();
						List list = tableField.getTableColumns();
						int position = ListScreenPanel.this.tblListScreen
								.getSelectionIndex();
						/**
						 * If not selected, then do nothing
						 */

						if (position == -1)
							return;

						// Table row and list index coincide because the list is the viewer input
						// and rows are drawn in list order.
						TableColumnField colField = (TableColumnField) list
								.get(position);

						YDEDialog dialog = new YDEDialog(
								ListScreenPanel.this.pnlRoot.getShell());
						// The editor panel works on the selected column field itself; the refresh
						// after the dialog shows whatever it changed.
						TableColumnEditorPanel columnEditorPanel = new TableColumnEditorPanel(
								dialog.getShell(), SWT.NONE, colField,
								ListScreenPanel.this.screenData);
						dialog
								.open(
										UieditorPlugin
												.getResourceString("TableColumnProperties"),
										UieditorPlugin
												.imageDescriptorFromPlugin(
														UieditorPlugin.PLUGIN_ID,
														"/icons/binding.gif").createImage(true),
										columnEditorPanel, 300, 300);

						ListScreenPanel.this.listScreenViewer.refresh();
					}
				});
	}

	/**
	 * Gives the panel and its three main composites one shared tool tip text.
	 */
	private void addToolTipToListeners() {
		/**
		 * Add tool tip texts
		 */
		this.setToolTipText(UieditorPlugin.getResourceString("MTCEToolTip"));
		this.pnlRoot.setToolTipText(UieditorPlugin
				.getResourceString("MTCEToolTip"));
		this.composite2.setToolTipText(UieditorPlugin
				.getResourceString("MTCEToolTip"));
		this.composite3.setToolTipText(UieditorPlugin
				.getResourceString("MTCEToolTip"));

	}

	/**
	 * Adding the TooltipText to the Buttons.
	 */

	private void addToolTipTexts() {
		// Assigns tool tips to the title text and the move buttons; widgets must already exist,
		// which the constructor ensures.
		this.txtListPanelTitle.setToolTipText(UieditorPlugin
				.getResourceString("TitleoftheListComposite"));
		this.btnMoveUp
				.setToolTipText(UieditorPlugin.getResourceString("MoveUp"));
		this.btnMoveDown.setToolTipText(UieditorPlugin
				.getResourceString("MoveDown"));

	}

	/**
	 * This method initializes this Composite
	 * 
	 */
	private void initialize() {
		// FillLayout lets pnlRoot take the whole panel; the size is an initial size that the
		// parent's layout may override.
		this.setLayout(new FillLayout());
		this.createComposite();
		this.setSize(new Point(332, 213));
	}

	/**
	 * This method initializes pnlRoot Composite
	 * 
	 */
	private void createComposite() {
		// pnlRoot's single-column grid stacks its children in creation order, so the calls below
		// fix the vertical order of the panel.
		GridLayout pnlRootLayout = new GridLayout();
		pnlRootLayout.numColumns = 1;
		this.pnlRoot = new Composite(this, SWT.NONE);
		this.createComposite2();
		this.createComposite4();
		this.createComposite3();
		this.pnlRoot.setLayout(pnlRootLayout);
		this.createGrpJspTableProperties();
		// Only text inside the anchor tags is clickable and fires the selection listener set up in
		// addListeners.
		this.lnkConfigureJspf1 = new Link(this.pnlRoot, SWT.NONE);
		this.lnkConfigureJspf1.setText("<a>Configure_JSPF_file</a>");
		this.lnkConfigureJspf1.setToolTipText("to configure jspf file ");
		// Help icon panel

		this.createCompositeicon();

	}

	/**
	 * This method initializes composite2
	 * 
	 */
	private void createComposite2() {

		// composite2 grabs the full width so the service binding label can stretch beside its
		// caption.
		GridData serviceBindingData = new GridData();
		GridLayout composite2Layout = new GridLayout();
		composite2Layout.numColumns = 2;
		GridData composite2Data = new GridData();
		composite2Data.horizontalAlignment = GridData.FILL;
		composite2Data.verticalAlignment = GridData.CENTER;
		composite2Data.grabExcessHorizontalSpace = true;
		this.composite2 = new Composite(this.pnlRoot, SWT.NONE);
		this.composite2.setLayoutData(composite2Data);
		this.composite2.setLayout(composite2Layout);

		this.lblSourceBinding = new Label(this.composite2, SWT.NONE);
		this.lblSourceBinding.setText(UieditorPlugin
				.getResourceString("SourceBinding"));
		// Fills the second cell and grabs spare width so long binding texts have room.
		this.lblServiceBinding = new Label(this.composite2, SWT.NONE);
		serviceBindingData.horizontalAlignment = GridData.FILL;
		serviceBindingData.verticalAlignment = GridData.CENTER;
		serviceBindingData.grabExcessHorizontalSpace = true;
		this.lblServiceBinding.setLayoutData(serviceBindingData);
	}

	/**
	 * This method initializes composite3
	 * 
	 */
	private void createComposite3() {

		// FILL with grab in both directions gives the table all spare height of pnlRoot.
		GridData composite3Data = new GridData();
		composite3Data.horizontalAlignment = GridData.FILL;
		composite3Data.verticalAlignment = GridData.FILL;
		composite3Data.grabExcessHorizontalSpace = true;
		composite3Data.grabExcessVerticalSpace = true;
		this.composite3 = new Composite(this.pnlRoot, SWT.NONE);
		this.composite3.setLayout(new FillLayout());
		this.composite3.setLayoutData(composite3Data);
		this.createTable();

	}

	/**
	 * This method initializes composite4
	 * 
	 */
	private void createComposite4() {
		// Five columns hold the title label, title text and the three buttons on one row.
		GridLayout composite4Layout = new GridLayout();
		composite4Layout.numColumns = 5;
		composite4Layout.marginWidth = 5;

		composite4Layout.horizontalSpacing = 5;
		GridData composite4Data = new GridData();

		this.composite4 = new Composite(this.pnlRoot, SWT.NONE);

		this.lblListPanelTitle = new Label(this.composite4, SWT.NONE);
		this.lblListPanelTitle.setText(UieditorPlugin
				.getResourceString("ListPanelTitle"));
		this.txtListPanelTitle = new Text(this.composite4, SWT.BORDER);
		// The title text grabs spare width and fills its cell.
		GridData txtTitleData = new GridData();
		txtTitleData.grabExcessHorizontalSpace = true;
		txtTitleData.horizontalSpan = 1;
		txtTitleData.horizontalAlignment = GridData.FILL;
		this.txtListPanelTitle.setLayoutData(txtTitleData);

		this.btnEditColumnProperties = new Button(this.composite4, SWT.NONE);
		this.btnMoveUp = new Button(this.composite4, SWT.NONE);
		this.btnMoveDown = new Button(this.composite4, SWT.NONE);

		composite4Data.verticalAlignment = GridData.CENTER;
		composite4Data.horizontalAlignment = GridData.FILL;
		composite4Data.grabExcessHorizontalSpace = true;
		this.composite4.setLayoutData(composite4Data);
		this.composite4.setLayout(composite4Layout);

		this.btnMoveUp.setText(UieditorPlugin.getResourceString("MoveUP"));
		this.btnMoveDown.setText(UieditorPlugin.getResourceString("MoveDown"));
		this.btnEditColumnProperties.setText(UieditorPlugin
				.getResourceString("EditColumnProperties"));
		// The edit button also grabs width but aligns to END, which pushes it and the move buttons
		// to the right.
		GridData editColumnData = new GridData();
		editColumnData.grabExcessHorizontalSpace = true;
		editColumnData.horizontalAlignment = GridData.END;
		this.btnEditColumnProperties.setLayoutData(editColumnData);

	}

	/**
	 * This method initializes tblListScreen
	 * 
	 */
	@SuppressWarnings("unchecked")
	private void createTable() {
		// FULL_SELECTION selects whole rows, so getSelectionIndex gives the row, and thus the list
		// index, of the chosen column field.
		this.tblListScreen = new Table(this.composite3, SWT.FULL_SELECTION
				| SWT.BORDER);
		this.tblListScreen.setHeaderVisible(true);
		this.tblListScreen.setLinesVisible(true);
		// Any resize disposes the action class overlay, since its bounds were copied from the cell
		// editor when it gained focus and would no longer line up.
		this.tblListScreen.addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {

			}

			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();		
			
			}
		});

		// TableColumns
		TableColumn tblColAttributeBinding = new TableColumn(
				this.tblListScreen, SWT.NONE);
		// Columns are created in the order that defines indexes 0 to 17; each one also disposes
		// the overlay when resized, for the same reason as the table.
		tblColAttributeBinding.setWidth(100);

		tblColAttributeBinding.setText(UieditorPlugin
				.getResourceString("AttributeBinding"));
		tblColAttributeBinding.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();
			}

			public void controlMoved(ControlEvent e) {
				
			}
		});

		TableColumn tblColColumnBinding = new TableColumn(this.tblListScreen,
				SWT.NONE);
		tblColColumnBinding.setWidth(80);
		tblColColumnBinding.setText(UieditorPlugin
				.getResourceString("ColumnBinding"));
		tblColColumnBinding.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();
			}

			public void controlMoved(ControlEvent e) {
				
			}
		});

		TableColumn tblColTableColumnHeader = new TableColumn(
				this.tblListScreen, SWT.NONE);
		tblColTableColumnHeader.setWidth(80);
		tblColTableColumnHeader.setText(UieditorPlugin
				.getResourceString("ColumnHeader"));
		tblColTableColumnHeader.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();
			}

			public void controlMoved(ControlEvent e) {
				
			}
		});

		TableColumn tblColWidth = new TableColumn(this.tblListScreen, SWT.NONE);
		tblColWidth.setWidth(50);
		tblColWidth.setText(UieditorPlugin.getResourceString("Width"));
		tblColWidth.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();
			}

			public void controlMoved(ControlEvent e) {
				
			}
		});

		TableColumn tblColLink = new TableColumn(this.tblListScreen, SWT.NONE);
		tblColLink.setWidth(50);
		tblColLink.setText(UieditorPlugin.getResourceString("Link"));
		tblColLink.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();
			}

			public void controlMoved(ControlEvent e) {
				
			}
		});

		TableColumn tblColPage = new TableColumn(this.tblListScreen, SWT.NONE);
		tblColPage.setWidth(50);
		tblColPage.setText(UieditorPlugin.getResourceString("ColumnVisible"));

		tblColPage.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();
			}

			public void controlMoved(ControlEvent e) {
				
			}
		});
		// CalculatedAttribute Column
		TableColumn tblCalculatedAttribute = new TableColumn(
				this.tblListScreen, SWT.NONE);
		tblCalculatedAttribute.setWidth(80);
		tblCalculatedAttribute.setText(UieditorPlugin
				.getResourceString("Calculated Attribute?"));
		tblCalculatedAttribute.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();
			}

			public void controlMoved(ControlEvent e) {
				
			}
		});

		// IconColumn
		TableColumn tblColIconColumn = new TableColumn(this.tblListScreen,
				SWT.NONE);
		tblColIconColumn.setWidth(80);
		tblColIconColumn.setText(UieditorPlugin
				.getResourceString("IconColumn"));
		tblColIconColumn.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();
			}

			public void controlMoved(ControlEvent e) {
				
			}
		});

		TableColumn tblColEditable = new TableColumn(this.tblListScreen,
				SWT.NONE);
		tblColEditable.setWidth(80);
		tblColEditable.setText(UieditorPlugin.getResourceString("Editable"));
		tblColEditable.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();
			}

			public void controlMoved(ControlEvent e) {
				
			}
		});
		TableColumn tblColActionPerformed = new TableColumn(this.tblListScreen,
				SWT.NONE);
		tblColActionPerformed.setWidth(100);
		tblColActionPerformed.setText(UieditorPlugin
				.getResourceString("ActionPerformed"));
		tblColActionPerformed.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();
			}

			public void controlMoved(ControlEvent e) {
				
			}
		});

		TableColumn tblColActionClassSearch = new TableColumn(
				this.tblListScreen, SWT.NONE);
		tblColActionClassSearch.setWidth(120);
		tblColActionClassSearch.setText(UieditorPlugin
				.getResourceString("ActionClassSearch"));
		tblColActionClassSearch.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();
			}

			public void controlMoved(ControlEvent e) {
				
			}
		});

		TableColumn tblColColumnWidgetType = new TableColumn(this.tblListScreen,
				SWT.NONE);
		tblColColumnWidgetType.setWidth(80);
		tblColColumnWidgetType.setText(UieditorPlugin
				.getResourceString("WidgetType"));
		tblColColumnWidgetType.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();
			}

			public void controlMoved(ControlEvent e) {
				
			}
		});

		TableColumn tblColBindingColumn = new TableColumn(this.tblListScreen,
				SWT.NONE);
		tblColBindingColumn.setWidth(80);
		tblColBindingColumn.setText(UieditorPlugin
				.getResourceString("Bindings"));
		tblColBindingColumn.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();
			}

			public void controlMoved(ControlEvent e) {
				
			}
		});
		TableColumn tblColCssClass = new TableColumn(this.tblListScreen,
				SWT.NONE);
		tblColCssClass.setWidth(100);
		tblColCssClass.setText(UieditorPlugin.getResourceString("CssClass"));
		tblColCssClass.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();
			}

			public void controlMoved(ControlEvent e) {
				
			}
		});

		TableColumn tblColMultipleSourceBindings = new TableColumn(
				this.tblListScreen, SWT.NONE);
		tblColMultipleSourceBindings.setWidth(80);
		tblColMultipleSourceBindings.setText(UieditorPlugin
				.getResourceString("MultipleSourceBindings"));
		tblColMultipleSourceBindings.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();
			}

			public void controlMoved(ControlEvent e) {
				
			}
		});

		TableColumn tblColRepeatingColumn = new TableColumn(this.tblListScreen,
				SWT.NONE);
		tblColRepeatingColumn.setWidth(80);
		tblColRepeatingColumn.setText(UieditorPlugin
				.getResourceString("RepeatingTableColumn"));
		tblColRepeatingColumn.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();
			}

			public void controlMoved(ControlEvent e) {
				
			}
		});

		TableColumn tblColJspWidth = new TableColumn(this.tblListScreen,
				SWT.NONE);
		tblColJspWidth.setWidth(80);
		tblColJspWidth.setText(UieditorPlugin
				.getResourceString("SetTalbeColumnWidthForJSP"));
		tblColJspWidth.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();
			}

			public void controlMoved(ControlEvent e) {
				
			}
		});

		TableColumn tblColJspNoWrap = new TableColumn(this.tblListScreen,
				SWT.NONE);
		tblColJspNoWrap.setWidth(80);
		tblColJspNoWrap.setText(UieditorPlugin
				.getResourceString("SetTalbeColumnNoWrap"));
		tblColJspNoWrap.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				ListScreenPanel.this.disposeTempText();
			}

			public void controlMoved(ControlEvent e) {
				
			}
		});

		// This method also sets the ColumnProperties
		this.createListScreenTableViewer();

		// Runs after the viewer exists because it installs the editors and the cell modifier on
		// listScreenViewer.
		this.setCellEditors();
		// Handles the hover tip label: a mouse down selects the row under the tip and notifies the
		// table's selection listeners, then falls through to close the tip; leaving the label just
		// closes it.
		Listener labelListener = new Listener() {
			public void handleEvent(Event event) {
				Label label = (Label) event.widget;
				Shell shell = label.getShell();
				switch (event.type) {
				case SWT.MouseDown:
					Event e = new Event();
					e.item = (TableItem) label.getData("_TABLEITEM");
					// Assuming table is single select, set the selection as if
					// the mouse down event went through to the table
					ListScreenPanel.this.tblListScreen
							.setSelection(new TableItem[] { (TableItem) e.item });
					// Notifying with the item lets selection listeners react as if the row had
					// been clicked directly.
					ListScreenPanel.this.tblListScreen.notifyListeners(
							SWT.Selection, e);
					// fall through
				case SWT.MouseExit:
					shell.dispose();
					break;
				}
			}
		};
		// Keeps at most one tip shell and label per table; dispose, key presses and mouse moves
		// close it, and a hover builds a new one.
		Listener tableListener = new Listener() {

			Point pt = null;

			Rectangle rect = null;

			Shell tip = null;

			Label label = null;

			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Dispose:
				case SWT.KeyDown:
				case SWT.MouseMove: {
					if (this.tip == null)
						break;
					this.tip.dispose();
					this.tip = null;

					break;
				}
				case SWT.MouseHover:

					// A null item means the pointer is below the last row, so no tip is shown.
					TableItem item = ListScreenPanel.this.tblListScreen
							.getItem(new Point(event.x, event.y));

					// Column boundaries are running sums of widths from left to right. Example:
					// widths 100, 80 and 80 give ends 100, 180 and 260, so x = 150 lies in [100,
					// 180) and shows column 1. A column hidden at width 0 yields an empty range
					// and never gets a tip.
					int attributeEnd = tblColAttributeBinding.getWidth();

					int columnBindingEnd = attributeEnd
							+ tblColColumnBinding.getWidth();

					int columnHeaderEnd = columnBindingEnd
							+ tblColTableColumnHeader.getWidth();
					int widthEnd = columnHeaderEnd + tblColWidth.getWidth();
					int linkEnd = widthEnd + tblColLink.getWidth();

					int visibleEnd = linkEnd + tblColPage.getWidth();

					int calculatedEnd = visibleEnd
							+ tblCalculatedAttribute.getWidth();

					int iconEnd = calculatedEnd + tblColIconColumn.getWidth();

					int editableEnd = iconEnd + tblColEditable.getWidth();

					int actionPerformedEnd = editableEnd
							+ tblColActionPerformed.getWidth();

					int actionClassEnd = actionPerformedEnd
							+ tblColActionClassSearch.getWidth();

					int widgetTypeEnd = actionClassEnd
							+ tblColColumnWidgetType.getWidth();

					int bindingsEnd = widgetTypeEnd
							+ tblColBindingColumn.getWidth();

					int cssClassEnd = bindingsEnd + tblColCssClass.getWidth();

					int multipleBindingsEnd = cssClassEnd
							+ tblColMultipleSourceBindings.getWidth();

					int repeatingEnd = multipleBindingsEnd
							+ tblColRepeatingColumn.getWidth();

					int jspWidthEnd = repeatingEnd + tblColJspWidth.getWidth();

					int jspNoWrapEnd = jspWidthEnd + tblColJspNoWrap.getWidth();
					

					if (item != null) {
						// Any previous tip and its label are disposed before a new one is built.
						if (this.tip != null && !this.tip.isDisposed()) {
							this.tip.dispose();
							this.label.dispose();
						}
						if (!event.widget.isDisposed()) {
							this.tip = new Shell(ListScreenPanel.this.pnlRoot
									.getShell(), SWT.ON_TOP | SWT.TOOL);
							this.tip.setLayout(new FillLayout());
							this.label = new Label(this.tip, SWT.NONE);
							this.label.setForeground(Display.getCurrent()
									.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
							this.label.setBackground(Display.getCurrent()
									.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
							this.label.setData("_TABLEITEM", item);

							// Text columns show the cell text, which helps when it is cut off; the
							// other columns show a fixed localized hint about the column.
							if (event.x < attributeEnd) {
								this.label.setText(item.getText(0));
								this.rect = item.getBounds(0);
							}

							if (event.x >= attributeEnd
									&& event.x < columnBindingEnd) {
								this.label.setText(item.getText(1));
								this.rect = item.getBounds(1);
							}
							if (event.x >= columnBindingEnd
									&& event.x < columnHeaderEnd) {
								this.label.setText(item.getText(2));
								this.rect = item.getBounds(2);
							}
							if (event.x >= columnHeaderEnd
									&& event.x < widthEnd) {
								this.label.setText(item.getText(3));
								this.rect = item.getBounds(3);
							}
							if (event.x >= widthEnd && event.x < linkEnd) {
								this.label.setText(UieditorPlugin
										.getResourceString("isLinkNeeded"));
								this.rect = item.getBounds(4);
							}
							if (event.x >= linkEnd && event.x < visibleEnd) {
								this.label.setText(UieditorPlugin
										.getResourceString("VisibleColumn"));
								this.rect = item.getBounds(5);
							}
							if (event.x >= visibleEnd
									&& event.x < calculatedEnd) {
								this.label
										.setText(UieditorPlugin
												.getResourceString("calculatedAttribute?"));
								this.rect = item.getBounds(6);
							}
							if (event.x >= calculatedEnd && event.x < iconEnd) {
								this.label.setText(UieditorPlugin
										.getResourceString("chooseAnIcon"));
								this.rect = item.getBounds(7);
							}
							if (event.x >= iconEnd && event.x < editableEnd) {
								this.label.setText(UieditorPlugin
										.getResourceString("Editable"));
								this.rect = item.getBounds(8);
							}
							if (event.x >= editableEnd
									&& event.x < actionPerformedEnd) {
								this.label.setText(UieditorPlugin
										.getResourceString("ActionToolTip"));
								this.rect = item.getBounds(9);
							}
							if (event.x >= actionPerformedEnd
									&& event.x < actionClassEnd) {
								this.label.setText(UieditorPlugin
										.getResourceString("ActionsContentAssist"));
								this.rect = item.getBounds(10);
							}
							if (event.x >= actionClassEnd
									&& event.x < widgetTypeEnd) {
								this.label.setText(item.getText(11));
								this.rect = item.getBounds(11);
							}
							if (event.x >= widgetTypeEnd
									&& event.x < bindingsEnd) {
								this.label
										.setText(UieditorPlugin
												.getResourceString("SeeBindings"));
								this.rect = item.getBounds(12);
							}
							if (event.x >= bindingsEnd && event.x < cssClassEnd) {
								this.label.setText(item.getText(13));
								this.rect = item.getBounds(13);
							}
							if (event.x >= cssClassEnd
									&& event.x < multipleBindingsEnd) {
								this.label
										.setText(UieditorPlugin
												.getResourceString("SeeBindings"));
								this.rect = item.getBounds(14);
							}
							if (event.x >= multipleBindingsEnd
									&& event.x < repeatingEnd) {
								this.label
										.setText(UieditorPlugin
												.getResourceString("RepeatingTableColumn"));
								this.rect = item.getBounds(15);
							}
							if (event.x >= repeatingEnd
									&& event.x < jspWidthEnd) {
								this.label
										.setText(UieditorPlugin
												.getResourceString("SetTalbeColumnWidthForJSP"));
								this.rect = item.getBounds(16);
							}
							if (event.x >= jspWidthEnd
									&& event.x < jspNoWrapEnd) {
								this.label
										.setText(UieditorPlugin
												.getResourceString("SetTalbeColumnNoWrap"));
								this.rect = item.getBounds(17);
							}
						}

						// These listeners let a click on the tip select its row and let leaving
						// the tip close it.
						this.label.addListener(SWT.MouseExit, labelListener);
						this.label.addListener(SWT.MouseDown, labelListener);
						// The tip is placed at the top-left corner of the hovered cell, converted
						// from table to display coordinates, and sized to fit its label.
						this.pt = ListScreenPanel.this.tblListScreen
								.toDisplay(this.rect.x, this.rect.y);

						Point size = this.tip.computeSize(SWT.DEFAULT,
								SWT.DEFAULT);
						this.tip.setBounds(this.pt.x,

						this.pt.y, size.x, size.y);
						this.tip.setVisible(true);
					}

				}
			}

		};

		// The same listener handles every event type; its switch chooses between closing and
		// building the tip.
		this.tblListScreen.addListener(SWT.Dispose, tableListener);
		this.tblListScreen.addListener(SWT.KeyDown, tableListener);
		this.tblListScreen.addListener(SWT.MouseMove, tableListener);
		this.tblListScreen.addListener(SWT.MouseHover, tableListener);
	}

	/**
	 * Disposing an already disposed widget does nothing in SWT, so repeated calls from the many
	 * resize and focus listeners are harmless.
	 */
	private void disposeTempText() {
		if (this.tmpSelectActionClassText != null) {
			this.tmpSelectActionClassText.dispose();
		}

	}

	/**
	 * This method creates Table Viewer
	 */

	private void createListScreenTableViewer() {
		// The content provider turns the input list into rows and the label provider fills each
		// cell.
		this.listScreenViewer = new TableViewer(this.tblListScreen);
		this.listScreenViewer
				.setContentProvider(new ListScreenTableContentProvider());
		this.listScreenViewer
				.setLabelProvider(new ListScreenTableLabelProvider());
		// ClmnProperties: Ordered Array of Column Names
		this.listScreenViewer.setColumnProperties(this.getColumnProperties());

	}

	/**
	 * Method to retrieve the Column names for this Table. They MUST match the
	 * order in which they appear in the table.
	 * 
	 * @return String[] Array of Column names
	 */

	private String[] getColumnProperties() {
		// The cell modifier receives these strings, not indexes, to know which column is edited;
		// "Visible" names the column whose header reads ColumnVisible.
		return new String[] { "AttributeBinding", "ColumnBinding",
				"ColumnHeader", "Width", "Link", "Visible",
				"Calculated Attribute?", "IconColumn", "Editable",
				"ActionPerformed", "ActionClassSearch", "ColumnWidgetType",
				"Bindings", "CssClass", "MultipleSourceBindings",
				"RepeatingTableColumn", "SetTalbeColumnWidthForJSP",
				"SetTalbeColumnNoWrap" };

	}

	/**
	 * Sets the cell editors and modifier to support the ListScreenTable.
	 */

	private void setCellEditors() {
		// The boolean combos list "True" before "False", so a combo's choice is "true" only when
		// its text compares so, ignoring case.
		String[] booleanoptions = { "True", "False" };
		final String[] widgetOptions = { "Check", "Combo", "Text", "Date" };
		// One slot per table column, 18 in all; slots 0 and 1 stay null, so the attribute and
		// column binding cells cannot be edited in place.
		CellEditor[] editors = new CellEditor[this.tblListScreen
				.getColumnCount()];

		editors[2] = new TextCellEditor(this.tblListScreen);
		editors[3] = new TextCellEditor(this.tblListScreen);
		editors[4] = new ComboBoxCellEditor(this.tblListScreen, booleanoptions,
				SWT.READ_ONLY);
		// The combo control is captured so the listener below can read its text.
		final CCombo c = (CCombo) editors[4].getControl();
		((CCombo) ((ComboBoxCellEditor) editors[4]).getControl())
				.addModifyListener(new ModifyListener() {

					// Choosing True opens the static link dialog for the field of the selected
					// row; choosing False does nothing here.
					public void modifyText(ModifyEvent e) {
						String text = c.getText();
						if (text.equalsIgnoreCase("true")) {

							TableItem selectedItem = ListScreenPanel.this.tblListScreen
									.getSelection()[0];

							ScreenField currentField = (ScreenField) selectedItem
									.getData();

							/**
							 * If link is true, open the dialog to configure
							 * the static link
							 * 
							 */

							YDEDialog dialog = new YDEDialog(
									ListScreenPanel.this.pnlRoot.getShell());
							StaticLinkTableCoulumnPanel panel = new StaticLinkTableCoulumnPanel(
									dialog.getShell(), SWT.NONE, currentField,
									ListScreenPanel.this.screenData);
							dialog.open(UieditorPlugin
									.getResourceString("SelectIfLinkIsStatic"),
									UieditorPlugin.imageDescriptorFromPlugin(
											UieditorPlugin.PLUGIN_ID,
											"/icons/binding.gif").createImage(true),
									panel, 600, 600);

						}

					}
				});

		editors[5] = new ComboBoxCellEditor(this.tblListScreen, booleanoptions,
				SWT.READ_ONLY);

		editors[6] = new ComboBoxCellEditor(this.tblListScreen, booleanoptions,
				SWT.READ_ONLY);

		// The icon editor receives the screen data and page; populateData later replaces it and
		// setScreenData updates it.
		editors[7] = new IconColumnCellEditor(this.tblListScreen,
				this.tblListScreen, this.listofIcons, this.screenData,
				this.page);

		editors[8] = new ComboBoxCellEditor(this.tblListScreen, booleanoptions,
				SWT.READ_ONLY);
		// Offers the two action triggers of performActionOptions.
		editors[9] = new ComboBoxCellEditor(this.tblListScreen,
				this.performActionOptions, SWT.READ_ONLY);
		editors[10] = new TextCellEditor(this.tblListScreen);
		editors[11] = new ComboBoxCellEditor(this.tblListScreen, widgetOptions,
				SWT.READ_ONLY);
		// Editor for the Bindings column, given the screen data and page.
		editors[12] = new BindingColumnCellEditor(this.tblListScreen,
				this.tblListScreen, this.screenData, this.page);

		editors[13] = new ComboBoxCellEditor(this.tblListScreen,this.cssClasses, SWT.READ_ONLY);
		// Editor for the multiple source bindings column; setScreenData updates its screen data by
		// index 14.
		editors[14] = new MultipleBindingsCellEditor(this.tblListScreen,
				this.tblListScreen, this.screenData, this.page);
		editors[15] = new ComboBoxCellEditor(this.tblListScreen, booleanoptions,
				SWT.READ_ONLY);

		// The combo control is captured so the listener below can read and reset its text.
		final CCombo c2 = (CCombo) editors[15].getControl();
		((CCombo) ((ComboBoxCellEditor) editors[15]).getControl())
				.addModifyListener(new ModifyListener() {

					// Choosing True opens the dialog for the associated table columns of the
					// selected row.
					public void modifyText(ModifyEvent e) {
						String text = c2.getText();
						if (text.equalsIgnoreCase("true")) {

							TableItem selectedItem = ListScreenPanel.this.tblListScreen
									.getSelection()[0];

							ScreenField currentField = (ScreenField) selectedItem
									.getData();

							/**
							 * If repeatingTableColumn is true, open the dialog
							 * to select the associated table columns; without
							 * any, the column is reset to not repeating
							 * 
							 */

							YDEDialog dialog = new YDEDialog(
									ListScreenPanel.this.pnlRoot.getShell());
							RepeatingTableColumnPanel panel = new RepeatingTableColumnPanel(
									dialog.getShell(), SWT.NONE, currentField,
									ListScreenPanel.this.screenData);
							dialog
									.open(
											UieditorPlugin
													.getResourceString("SelectAssociatedTableColumns"),
											UieditorPlugin
													.imageDescriptorFromPlugin(
															UieditorPlugin.PLUGIN_ID,
															"/icons/binding.gif").createImage(true),
											panel, 500, 300);

							if (((TableColumnField) currentField)
									.getListOfAssociatedTableColumns()
									.isEmpty()) {
								((TableColumnField) currentField)
										.setRepeatingTableColumn(false);
								// setText fires this listener again, but with "False" the dialog
								// is not reopened.
								c2.setText("False");
							}

						}

					}
				});

		// Plain boolean combos for the two JSP-only columns, 16 and 17.
		editors[16] = new ComboBoxCellEditor(this.tblListScreen, booleanoptions,
				SWT.READ_ONLY);
		editors[17] = new ComboBoxCellEditor(this.tblListScreen, booleanoptions,
				SWT.READ_ONLY);
		
		

		/**
		 * Focus listener for the action class cell editor: a temporary text
		 * is laid over the editor and carries the content assist.
		 */

		this.txtSelectActionClass = (Text) editors[10].getControl();
		// On each focus, a new overlay Text is laid over the editor with the field's action class,
		// given content assist, and made to copy every change back into the editor, the field and
		// the viewer.
		this.txtSelectActionClass.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				try {

					TableItem selectedItem = ListScreenPanel.this.tblListScreen
							.getSelection()[0];

					ScreenField currentField = (ScreenField) selectedItem
							.getData();

					// The overlay shares the editor's parent so copying the editor's bounds puts
					// it exactly over the cell.
					ListScreenPanel.this.tmpSelectActionClassText = new Text(
							ListScreenPanel.this.txtSelectActionClass
									.getParent(), SWT.NONE);
					if (currentField.getActionClass() != null) {
						ListScreenPanel.this.tmpSelectActionClassText
								.setText(currentField.getActionClass());
					}
					ListScreenPanel.this.tmpSelectActionClassText
							.setBounds(ListScreenPanel.this.txtSelectActionClass
									.getBounds());
					// Takes focus from the editor so typing goes into the overlay with the content
					// assist.
					ListScreenPanel.this.tmpSelectActionClassText.forceFocus();
					// The proposals come from getActionList on every focus, so plugin.xml and
					// scratch area changes show up without rebuilding the panel.
					YDEUtils
							.createContentAssist(
									ListScreenPanel.this.tmpSelectActionClassText,
									ListScreenPanel.this.getActionList());
					ListScreenPanel.this.tmpSelectActionClassText
							.addModifyListener(new ModifyListener() {
								public void modifyText(ModifyEvent e) {
									ListScreenPanel.this.txtSelectActionClass
											.setText(ListScreenPanel.this.tmpSelectActionClassText
													.getText());
									currentField
											.setActionClass(ListScreenPanel.this.tmpSelectActionClassText
													.getText());
									ListScreenPanel.this.listScreenViewer
											.refresh();

								}
							});

				} catch (Exception ex) {
					// An empty table selection raises an index exception here, which is logged and
					// leaves no overlay.
					YDEUtils.log(ex);
				}
			}
		});

		// Scrolling sideways moves the cell away from the overlay's fixed bounds, so the overlay
		// is disposed.
		this.tblListScreen.getHorizontalBar().addSelectionListener(
				new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent event) {
					
						ListScreenPanel.this.disposeTempText();

					}
				});

		// The table gaining focus, e.g. a click on another row, ends the overlay.
		this.tblListScreen.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				ListScreenPanel.this.disposeTempText();
			}
		});

		// Editors are installed only now, after their listeners are attached.
		this.listScreenViewer.setCellEditors(editors);

		// Set theCellModifier

		ListScreenTableModifier cellModifier = new ListScreenTableModifier();
		// The modifier gets the screen data and the viewer; setScreenData later replaces its
		// screen data.
		cellModifier.setScreenData(this.screenData);
		cellModifier.setViewer(this.listScreenViewer);
		this.listScreenViewer.setCellModifier(cellModifier);

	}

	/**
	 * Builds the content assist list: first one entry per distinct input and output action id of
	 * the scratch area's command entries, using the id as both id and class, then each action
	 * under actionSet extensions in plugin.xml whose id is not among those ids. Example: entries
	 * with ids A/B and B/C give A, B, C; a plugin action C is skipped and a plugin action D is
	 * added with its class attribute.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList getActionList() {
		ArrayList actionMasterList = new ArrayList();

		// Without a loaded plugin.xml the list stays empty.
		if (this.pluginFile != null) {
			ArrayList actionSetList = null;
			ArrayList newActionsList = new ArrayList();

			actionSetList = this.getExtensions(PLUGIN_ACTION_SET_ID);
			Element actionSetElem = null;

			IDEToolsActionHelper actionObj = null;
			NodeList actionsList = null;
			Element actionsElem = null;
			NodeList actionList = null;
			Element actionElem = null;

			for (int i = 0; i < this.screenData.getScratchArea()
					.getCommandEntries().size(); i++) {

				APIServiceNameHelper helper = (APIServiceNameHelper) this.screenData
						.getScratchArea().getCommandEntries().get(i);

				// contains compares with equals, so an id shared by two entries, or by input and
				// output, is added once.
				if (!newActionsList.contains(helper.getReferenceModel()
						.getActionIDForInput())) { // Skip duplicate action ids
					newActionsList.add(helper.getReferenceModel()
							.getActionIDForInput());
				}

				if (!newActionsList.contains(helper.getReferenceModel()
						.getActionIDForOutput())) { // Skip duplicate action ids
					newActionsList.add(helper.getReferenceModel()
							.getActionIDForOutput());
				}

			} // end of for

			for (int i = 0; i < newActionsList.size(); i++) {
				actionObj = new IDEToolsActionHelper(
						(String) newActionsList.get(i),
						(String) newActionsList.get(i));
				actionMasterList.add(actionObj);
			}

			// Plugin actions are only compared against the scratch area ids, not with each other.
			for (int actionSetCount = 0; actionSetCount < actionSetList.size(); actionSetCount++) {
				/**
				 * Get <actionSet> elements list
				 */
				actionSetElem = (Element) actionSetList.get(actionSetCount);
				// getElementsByTagName searches all descendants, so nested actionSet elements
				// under the extension are found too.
				actionsList = actionSetElem.getElementsByTagName("actionSet");

				for (int actionsCount = 0; actionsCount < actionsList
						.getLength(); actionsCount++) {
					actionsElem = (Element) actionsList.item(actionsCount);
					actionList = actionsElem.getElementsByTagName("action");

					/**
					 * Get <action> elements list
					 */

					for (int actionCount = 0; actionCount < actionList
							.getLength(); actionCount++) {

						/**
						 * Only add the actions that are not present in the UI.
						 */

						actionElem = (Element) actionList.item(actionCount);
						actionObj = new IDEToolsActionHelper(actionElem
								.getAttribute("id"), actionElem
								.getAttribute("class"));

						if (!newActionsList.contains(actionElem
								.getAttribute("id"))) {
							actionMasterList.add(actionObj);
						}

					}
				}

			}
		}

		return actionMasterList;

	}

	/**
	 * Returns every extension element anywhere in plugin.xml whose point attribute equals the
	 * given id; the list is empty, not null, when none match.
	 */
	private ArrayList getExtensions(String extensionPointId) {
		/**
		 * Get extension elements list
		 */
		NodeList extensionList = this.pluginFile
				.getElementsByTagName("extension");

		ArrayList selectedExtensionList = new ArrayList();

		Element extensionElem = null;

		// Filtering based on extensionPointId
		for (int count = 0; count < extensionList.getLength(); count++) {
			extensionElem = (Element) extensionList.item(count);
			// An element without a point attribute yields an empty string from getAttribute, so it
			// never matches.
			if (extensionPointId.equals(extensionElem.getAttribute("point"))) {

				if (selectedExtensionList == null)
					selectedExtensionList = new ArrayList();

				selectedExtensionList.add(extensionElem);
			}
		}
		return selectedExtensionList;
	}

	@SuppressWarnings("unchecked")
	private void addContentAssistors() {
		// The plugin file must be loaded first, since getActionList reads pluginFile.
		this.loadPluginFile();
		this.screenData.setListofActions(this.getActionList());
	}

	/**
	 * Load the project's plugin file
	 */
	private void loadPluginFile() {
		// The project root comes from the wizard's selection and is turned into a file system
		// location before plugin.xml is appended.
		String pdir = YDEWizardUtils
				.getProjectRoot(((IYDESearchList) this.page.getWizard())
						.getSelection());
		pdir = YDEWizardUtils.getSystemDirectoryLocation(pdir);

		String pcaHome = pdir;

		// On failure the trace is printed and pluginFile keeps its previous value, null on first
		// load.
		try {
			this.pluginFile = YDEXmlUtils.createFromFileOrUrl(pcaHome
					+ "/plugin.xml").getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This method sets the wizard Page
	 */
	public void setPage(ListScreenWizardPage page) {
		this.page = page;
	}

	/**
	 * Nothing to write here: the listeners already store every edit in screenData as it happens.
	 */
	public void performFinish() {

	}

	/**
	 * Populate the data
	 */
	@SuppressWarnings("unchecked")
	public void populateData() {

		// Loads the current screen data into the widgets; it expects the widgets and the viewer
		// built by the constructor.
		TableField tableField = this.screenData.getListScreen().getTableField();
		List columns = tableField.getTableColumns();

		ArrayList list = new ArrayList();
		Iterator iter = columns.iterator();

		// Writes a fresh icon editor, bound to the current screen data, into the array returned by
		// getCellEditors.
		this.listScreenViewer.getCellEditors()[7] = new IconColumnCellEditor(this.tblListScreen,this.tblListScreen, this.listofIcons, this.screenData,this.page);

		// Copies the column list into a new list that becomes the list screen fields, which
		// populateScreenData later uses as viewer input.
		while (iter.hasNext()) {
			list.add(iter.next());
		}

		  // Example: a product type "JSP2" lowercases to "jsp2" and takes this branch. JSP
		  // products hide width, action performed and action class (3, 9, 10) by zero width and no
		  // resizing, widen CSS class and repeating (13, 15), and show the JSPF link; other
		  // products do the reverse and also hide 16 and 17.
		  if(screenData.getProductType().toLowerCase().startsWith("jsp"))
		   {
			 this.tblListScreen.getColumn(3).setWidth(0);  
			 this.tblListScreen.getColumn(3).setResizable(false); 
			 this.tblListScreen.getColumn(9).setWidth(0);
			 this.tblListScreen.getColumn(9).setResizable(false);
			 this.tblListScreen.getColumn(10).setWidth(0);
			 this.tblListScreen.getColumn(10).setResizable(false);
			 this.tblListScreen.getColumn(13).setWidth(100); 
			 this.tblListScreen.getColumn(15).setWidth(100);
			 
			 // Only JSP products copy the default icon flag into its check box.
			 if(tableField.isDefaultIconColumnReqd())
			 {
				 this.chkdefaultIconColumn.setSelection(true);
			 }
			 else
			 {
				 this.chkdefaultIconColumn.setSelection(false);
			 }
			 this.lnkConfigureJspf1.setVisible(true);
		   }
		  else
		  {
			  
			  this.tblListScreen.getColumn(9).setWidth(100);
			  this.tblListScreen.getColumn(10).setWidth(120); 
			  
			  this.tblListScreen.getColumn(13).setWidth(0);  
			  this.tblListScreen.getColumn(13).setResizable(false);
			  this.tblListScreen.getColumn(15).setWidth(0);  
			  this.tblListScreen.getColumn(15).setResizable(false);
			  this.tblListScreen.getColumn(16).setWidth(0);  
			  this.tblListScreen.getColumn(16).setResizable(false);
			  this.tblListScreen.getColumn(17).setWidth(0);  
			  this.tblListScreen.getColumn(17).setResizable(false);
			  this.lnkConfigureJspf1.setVisible(false);
			  
		  }
		if (iter != null) {
			this.screenData.getListScreen().setListScreenFields(list);
		}
		this.lblServiceBinding.setText(tableField.getSourceBinding());
		// The input is the table field's own column list, so the move buttons and the viewer work
		// on the same list.
		this.listScreenViewer.setInput(tableField.getTableColumns());
		this.listScreenViewer.refresh();
		this.pnlRoot.layout(true);
		// The title comes from the root name and is stored in the screen data before the listener
		// is attached, so the model has it even if the user never edits it.
		String rootName = this.screenData.getRootname();
		this.txtListPanelTitle.setText(rootName);
		this.screenData.setListPanelTitle(this.txtListPanelTitle.getText());
		this.txtListPanelTitle.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String modifytext = ListScreenPanel.this.txtListPanelTitle
						.getText();
				ListScreenPanel.this.screenData.setListPanelTitle(modifytext);
			}
		});

		this.chkTableHeaderReqd.setSelection(this.screenData.getListScreen()
				.getTableField().isHeaderVisible());

		this.chkTableHeaderReqd.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				ListScreenPanel.this.screenData.getListScreen().getTableField()
						.setHeaderVisible(
								ListScreenPanel.this.chkTableHeaderReqd
										.getSelection());
				// With the header hidden, the column header column shrinks to zero; showing it
				// restores 80, its width at creation.
				if (!ListScreenPanel.this.chkTableHeaderReqd.getSelection()) {
					ListScreenPanel.this.tblListScreen.getColumn(2).setWidth(0);
				} else {
					ListScreenPanel.this.tblListScreen.getColumn(2)
							.setWidth(80);
				}

			}
		});

		// setSelection does not fire selection events in SWT, so the model values are loaded here
		// and the enablement rules are applied explicitly below.
		this.chkIconNeeded.setSelection(this.screenData.getListScreen()
				.getTableField().isIconNeeded());
		this.chkTableFooterReq.setSelection(this.screenData.getListScreen().getTableField().isfooterReq());
		// setText fires the name field's modify listener, which writes the same name back to the
		// model.
		this.txtCheckBoxName.setText(this.screenData.getListScreen().getTableField().getCheckBoxName());
		this.chkIconNeeded.setEnabled(this.chkdefaultIconColumn.getSelection());
		this.chkTableFooterReq.setEnabled(this.chkdefaultIconColumn
				.getSelection()
				&& !this.chkIconNeeded.getSelection());
		this.txtCheckBoxName.setEnabled(this.chkdefaultIconColumn.getSelection()
				&& !(this.chkIconNeeded.getSelection() || this.chkTableFooterReq
						.getSelection()));
		this.btnTemplateRow.setEnabled(this.chkdefaultIconColumn.getSelection()
				&& !(this.chkIconNeeded.getSelection() || !this.chkTableFooterReq
						.getSelection()));
	}

	/**
	 * This method populates data in the table
	 */
	public void populateScreenData(SearchListScreen screenData) {
		// Uses the list screen fields, the copy made in populateData, as the viewer input.
		this.listScreenViewer.setInput(screenData.getListScreen()
				.getListScreenFields());
	}

	/**
	 * Help icon row at the bottom of pnlRoot; END alignment with vertical grab pushes it below all
	 * other rows.
	 */
	private void createCompositeicon() {
		GridData iconData = new GridData();
		iconData.horizontalAlignment = GridData.FILL;
		iconData.verticalAlignment = GridData.END;
		iconData.grabExcessHorizontalSpace = true;
		iconData.verticalSpan = 0;
		iconData.grabExcessVerticalSpace = true;
		this.compositeicon = new Composite(this.pnlRoot, SWT.NONE);
		this.compositeicon.setLayout(new GridLayout());
		this.compositeicon.setLayoutData(iconData);
		this.lblicon = new Label(this.compositeicon, SWT.NONE);
		String pdir = YDEWizardUtils
				.getProjectRoot(((IYDESearchList) this.page.getWizard())
						.getSelection());
		pdir = YDEWizardUtils.getSystemDirectoryLocation(pdir);
		this.lblicon.setImage(UieditorPlugin.getImageDescriptor(
				"linkto_help.gif").createImage(true));
		// A mouse down opens the help panel in a 400 by 600 dialog parented on the IDE shell,
		// given the current screen data.
		this.lblicon.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				ListScreenPanel.this.dialog = new YDEDialog(YDEUtils
						.getIDEShell());
				HelpPanel panel = new HelpPanel(ListScreenPanel.this.dialog
						.getShell(), ListScreenPanel.this.screenData, SWT.NONE);
				ListScreenPanel.this.dialog.open("Help", null, panel, 400, 600);
			}
		});
	}

	/**
	 * @param childScreenData
	 *            the screen data to set
	 */
	public void setScreenData(SearchListScreen childScreenData) {
		// The casts pick editors by index, so columns 7 and 14 must keep the icon and multiple
		// bindings editors.
		this.screenData = childScreenData;

		/**
		 * The panel is shared between parent and child entities, so the cell
		 * editors and the cell modifier are given the current screen data too.
		 */

		((IconColumnCellEditor)this.listScreenViewer.getCellEditors()[7]).setScreenData(childScreenData);
		((ListScreenTableModifier) this.listScreenViewer.getCellModifier())
				.setScreenData(this.screenData);
		((MultipleBindingsCellEditor)this.listScreenViewer.getCellEditors()[14]).setScreenData(childScreenData);
	}

	/**
	 * This method initializes grpJspTableProperties
	 * 
	 */
	private void createGrpJspTableProperties() {
		// The group is a three-column grid: header, default icon column and icon check boxes each
		// span 3 and take a row; the footer spans 2 and the template row button takes the third
		// cell; the name label is followed by the name text spanning 2; the XML key button spans a
		// full row.
		GridData footerReqData = new GridData();
		footerReqData.horizontalAlignment = GridData.BEGINNING;
		footerReqData.grabExcessHorizontalSpace = true;
		footerReqData.horizontalIndent = 5;
		footerReqData.verticalAlignment = GridData.CENTER;
		footerReqData.horizontalSpan = 2;

		GridData iconNeededData = new GridData();
		iconNeededData.horizontalAlignment = GridData.BEGINNING;
		iconNeededData.grabExcessHorizontalSpace = true;
		iconNeededData.horizontalIndent = 5;
		iconNeededData.verticalAlignment = GridData.CENTER;
		iconNeededData.horizontalSpan = 3;

		GridData iconColData = new GridData();
		iconColData.horizontalAlignment = GridData.BEGINNING;
		iconColData.grabExcessHorizontalSpace = true;
		iconColData.horizontalIndent = 5;
		iconColData.verticalAlignment = GridData.CENTER;
		iconColData.horizontalSpan = 3;

		GridData headerData = new GridData();
		headerData.horizontalAlignment = GridData.BEGINNING;
		headerData.grabExcessHorizontalSpace = true;
		headerData.horizontalIndent = 5;
		headerData.verticalAlignment = GridData.CENTER;
		headerData.horizontalSpan = 3;

        
		GridData confKeyData = new GridData();
		confKeyData.horizontalAlignment = GridData.BEGINNING;
		confKeyData.grabExcessHorizontalSpace = true;
		confKeyData.horizontalIndent = 5;
		confKeyData.verticalAlignment = GridData.CENTER;
		confKeyData.horizontalSpan = 3;

		

	
        GridData checkBoxNameData = new GridData();
        checkBoxNameData.horizontalAlignment = GridData.FILL;
        checkBoxNameData.grabExcessHorizontalSpace = true;
        checkBoxNameData.verticalAlignment = GridData.CENTER;
        checkBoxNameData.horizontalSpan = 2;
        
        GridData checkBoxLabelData = new GridData();

        checkBoxLabelData.horizontalIndent = 5;
		GridLayout grpLayout = new GridLayout();
		grpLayout.numColumns = 3;
		this.grpJspTableProperties = new Group(this.pnlRoot, SWT.NONE);
		this.grpJspTableProperties.setText(UieditorPlugin
				.getResourceString("JSPTableProperties"));

		this.grpJspTableProperties.setLayout(grpLayout);
		this.chkTableHeaderReqd = new Button(this.grpJspTableProperties,
				SWT.CHECK);
		this.chkTableHeaderReqd.setText(UieditorPlugin
				.getResourceString("header_visibility"));
		this.chkTableHeaderReqd.setLayoutData(headerData);
		this.chkdefaultIconColumn = new Button(this.grpJspTableProperties,
				SWT.CHECK);
		this.chkdefaultIconColumn.setText(UieditorPlugin
				.getResourceString("DefaultFirstColumnReqd"));
		this.chkdefaultIconColumn.setLayoutData(iconColData);
		this.chkIconNeeded = new Button(this.grpJspTableProperties, SWT.CHECK);
		this.chkIconNeeded.setText(UieditorPlugin
				.getResourceString("IconNeeded"));
		this.chkIconNeeded.setLayoutData(iconNeededData);
		this.chkTableFooterReq = new Button(this.grpJspTableProperties,
				SWT.CHECK);
		this.chkTableFooterReq.setText(UieditorPlugin
				.getResourceString("TableFooterReq"));
		this.chkTableFooterReq.setLayoutData(footerReqData);
		this.btnTemplateRow = new Button(this.grpJspTableProperties, SWT.NONE);
        // The button has no layout data, so it fills the single cell left after the footer check
        // box.
        this.btnTemplateRow.setText("...");
        this.btnTemplateRow.setToolTipText(UieditorPlugin.getResourceString("ClickToProvideTemplateRow"));
        
        this.lblCheckBoxName = new Label(this.grpJspTableProperties, SWT.NONE);
        this.lblCheckBoxName.setText("CheckBoxName");
        this.lblCheckBoxName.setLayoutData(checkBoxLabelData);
        
        // The name text fills two cells and grabs spare width beside its label.
        this.txtCheckBoxName = new Text(this.grpJspTableProperties, SWT.BORDER);
        this.txtCheckBoxName.setLayoutData(checkBoxNameData);
        
			
		
		// Placed last, it spans all three columns of its own row.
		this.btnConfDefaultXMlKey = new Button(this.grpJspTableProperties, SWT.NONE);
		this.btnConfDefaultXMlKey.setText(UieditorPlugin.getResourceString("Configure XML Key"));
		this.btnConfDefaultXMlKey.setLayoutData(confKeyData);

		
	}

}
