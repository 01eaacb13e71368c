/*
 * Builds the SWT form a wizard page uses to collect the settings of a related task: package,
 * properties file, categories, task groups, task names, permission, action set and class, editor
 * class and icon, wizard class, and an ordered table of wizard page and rule entities. On
 * construction it lays out the widgets and fills in the default package. It then parses the
 * project's plugin.xml, keeps its root element, and attaches content assist and focus listeners.
 * Suggestions are read from that root by XPath, some once and some on each focus gain because they
 * depend on a parent id typed in another field. Every focus loss reruns a blank-field check that
 * reports to the owning page, and populatedMetaData copies the entries, derived ids and summary
 * texts into the shared RelatedTaskMetaData.
 */
package com.pelmevel.ide.uieditor.searchlist.ui;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEWizardUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.ui.YDEDialog;
import com.pelmevel.ide.uieditor.UieditorPlugin;
import com.pelmevel.ide.uieditor.searchlist.model.IDEToolsContentAssistor;
import com.pelmevel.ide.uieditor.searchlist.model.RelatedTaskMetaData;
import com.pelmevel.ide.uieditor.searchlist.model.WizardEntity;
import com.pelmevel.ide.uieditor.searchlist.model.YDEXpathUtils;
import com.pelmevel.ide.uieditor.searchlist.wizards.ConfigureRelatedTaskWizardPage;
import com.pelmevel.ide.uieditor.searchlist.wizards.IYDESearchList;

import java.io.File;
import java.util.ArrayList;

import javax.xml.xpath.XPathConstants;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Every widget is kept in a field so that the listeners, the blank-field check and the metadata
 * export can read it later. Most of these fields stay null until initialize has run in the
 * constructor.
 */
public class ConfigureRelatedTaskPanel extends Composite {

	/**
	 * This and the next four constants are extension-point ids matched against the point attribute
	 * of extension elements in plugin.xml. Each one selects the top-level list that one
	 * content-assist field offers.
	 */
	private static final String PLUGIN_CATEGORY_ID = "com.pelmevel.yfc.rcp.YRCRelatedTaskCategories";
	private static final String PLUGIN_EDITOR_ID = "org.eclipse.ui.editors";
	private static final String PLUGIN_TASK_GROUPS_ID = "com.pelmevel.yfc.rcp.YRCRelatedTaskGroups";
	private static final String PLUGIN_RELATED_TASK_ID = "com.pelmevel.yfc.rcp.YRCRelatedTasks";
	private static final String PLUGIN_ACTION_SET_ID = "org.eclipse.ui.actionSets";
	/**
	 * Folder names used both as path parts and as id segments. ICONS_FOLDER prefixes the stored
	 * editor icon path, while ACTIONS_FOLDER and EDITOR_FOLDER sit between the package and the
	 * class name in the derived action and editor ids.
	 */
	public static final String ICONS_FOLDER = "icons";
	public static final String ACTIONS_FOLDER = "actions";
	public static final String EDITOR_FOLDER = "editor";
	private static final String ID_DELIMITER = ".";
	/**
	 * Descriptor parsed by loadPluginFile from the system directory derived from the project root.
	 */
	private static final String PLUGIN_FILE_NAME = "plugin.xml";

	/**
	 * Single child that fills the whole panel; the Action and Wizard toggles lay it out again
	 * after collapsing or expanding a section.
	 */
	private Composite pnlRoot = null;

	private Group grpCriteria = null;

	private Composite pnlWizardDetails = null;

	/**
	 * Owning wizard page: it receives status messages from checkForIncompleteInput and supplies
	 * the wizard whose selection locates the project.
	 */
	private ConfigureRelatedTaskWizardPage page;

	/**
	 * Shared result object. loadPluginFile stores the paths and the parsed root in it,
	 * addWizardEntity stores the entity list, and populatedMetaData writes every entry.
	 */
	private RelatedTaskMetaData metaData;

	private Table tblWizardEntities = null;

	/**
	 * Root element of plugin.xml. Every content-assist list is built from it, and each list comes
	 * back empty while it is null.
	 */
	private Element pluginFile = null;

	private Composite pnlModifyButtons = null;

	private Button btnRemoveWizardPage = null;

	private Button btnMoveUp = null;

	private Button btnMoveDown = null;

	/**
	 * Viewer over tblWizardEntities; it is re-fed wizardEntities after every add, remove or move
	 * to redraw the rows.
	 */
	private TableViewer tblWizardEntitiesViewer;

	/**
	 * Type values handed to WizardEntity by the Add Page and Add Rule buttons and shown in the
	 * Entity Type column.
	 */
	public static final String WIZARDENTITY_PAGE = "PAGE";

	public static final String WIZARDENTITY_RULE = "RULE";

    /**
     * Ordered list of WizardEntity objects shown in the table. Remove and move use the table row
     * index directly as the list index, so the table must show the entities in list order.
     */
    private ArrayList wizardEntities = new ArrayList();

	private Group grpEditorDetails = null;

	private Composite pnlEditorDetails = null;

	private Label lblEditorName = null;

	private Text txtEditor = null;

	private Label lblEditorToggle = null;

	/**
	 * Layout data of the editor fields panel, kept so that the toggle label can set its exclude
	 * flag.
	 */
	private GridData editorPanelData;

	private Composite pnlAddButtons = null;

	private Button btnAddPage = null;

	private Button btnAddRule = null;

	private Composite pnlWizardClass = null;

	private Label lblWizardClass = null;

	private Text txtWizardClass = null;

	private Group grpAction = null;

	private Label lblActionToggle = null;

	private Composite pnlAction = null;

	private Label lblActionClass = null;

	private Text txtActionClass = null;

	private Group grpWizardDetails = null;

	private Label lblWizardToggle = null;

	private GridData actionClassData;

	/**
	 * Layout data of the action fields panel, kept for the Action Details toggle;
	 * wizardDetailsData plays the same role for the wizard panel.
	 */
	private GridData actionPanelData;

	private Composite taskDetails = null;

	private Label lblPackage = null;

	private Text txtPackage = null;

	private Label lblTaskName = null;

	private Text txtTaskName = null;

	private Label lblPermissionId = null;

	private Text txtPermissionId = null;

	private Label lblCategoryId = null;

	private Text txtCategoryId = null;

	private Label lblTaskGroup = null;

	private Text txtTaskGroup = null;

	private Label lblTasksName = null;

	private Label lblTaskGroups = null;

	private Text txtTasksName = null;

	private Text txtTaskGroups = null;

	private Label lblCategoriesId = null;

	private Text txtCategoriesId = null;

	private Label lblActionSet = null;

	private Text txtActionSet = null;

	private Label lblEditorIcon = null;

	private Text txtEditorIcon = null;

	private GridData wizardDetailsData;

	private Button btnEditorIcon = null;

	/**
	 * Default package computed from the selected container in setDefaults. The derived action and
	 * editor ids are built from this value, not from later edits of the Package field.
	 */
	private String packageName = "";

	private Composite pnlHelp = null;

	private Label lblIcon = null;

	private Label lblPropertiesFile = null;

	private Text txtPropertiesFile;

	private Button btnPropertiesFile = null;
	
	/**
	 * The call order matters. The widgets must exist before setDefaults writes the package text,
	 * and the plugin root must be loaded before addContentAssistors builds its lists. A failure to
	 * read plugin.xml propagates out of the constructor, so the panel is never built without it.
	 */
	public ConfigureRelatedTaskPanel(Composite parent, int style, RelatedTaskMetaData screenData, 
			ConfigureRelatedTaskWizardPage page) throws Exception {
		super(parent, style);
		this.page = page;
		initialize();
		setDefaults(page, screenData);
		addToolTipTexts();
		addContentAssistors();
		addListeners();
	}

	/**
	 * Two kinds of focus listener are attached. On focus gain, Category, Task Group and Action
	 * Class rebuild their suggestions, because the XPath for each uses the text of its parent
	 * field (Categories, Task Groups or Action Set) at that moment. On focus loss, each required
	 * field reruns checkForIncompleteInput, so the page status tracks the first blank field.
	 */
	private void addListeners() {
		txtCategoryId.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				YDEUtils.createContentAssist(txtCategoryId, getCategoryList());
			}
		});
		txtTaskGroup.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				YDEUtils.createContentAssist(txtTaskGroup, getTaskGroupList());
			}
		});

		txtActionClass.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				YDEUtils.createContentAssist(txtActionClass, getActionList());
			}
		});

		// Permission Id gets no focus-lost listener, which matches its absence from the
		// blank-field check.
		txtPackage.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				checkForIncompleteInput();
			}
		});
		txtPropertiesFile.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				checkForIncompleteInput();
			}
		});

		txtCategoriesId.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				checkForIncompleteInput();
			}
		});
		txtCategoryId.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				checkForIncompleteInput();
			}
		});
		txtTaskGroups.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				checkForIncompleteInput();
			}
		});
		txtTaskGroup.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				checkForIncompleteInput();
			}
		});
		txtTasksName.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				checkForIncompleteInput();
			}
		});
		txtTaskName.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				checkForIncompleteInput();
			}
		});
		txtActionSet.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				checkForIncompleteInput();
			}
		});
		txtActionClass.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				checkForIncompleteInput();
			}
		});
		txtEditor.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				checkForIncompleteInput();
			}
		});
		txtEditorIcon.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				checkForIncompleteInput();
			}
		});
		txtWizardClass.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				checkForIncompleteInput();
			}
		});
	}

	/**
	 * These five fields get fixed suggestion lists that are built only once, since their XPath
	 * depends on plugin.xml alone. This runs after setDefaults, so pluginFile is already set; if
	 * the file had no matching elements, the lists are simply empty.
	 */
	private void addContentAssistors() {
		YDEUtils.createContentAssist(txtCategoriesId, getCategoriesList());
		YDEUtils.createContentAssist(txtTaskGroups, getTaskGroupsList());
		YDEUtils.createContentAssist(txtActionSet, getActionSetList());
		YDEUtils.createContentAssist(txtEditor, getEditorList());
		YDEUtils.createContentAssist(txtTasksName, getTasksList());
	}

	/**
	 * Resolves the project root from the wizard's current selection, derives the system directory
	 * from it, and parses plugin.xml there. The project root is stored in metaData before parsing.
	 * The system directory and the parsed root are stored only when parsing succeeds.
	 */
	private void loadPluginFile() throws Exception {
		ISelection selection = ((IYDESearchList) page.getWizard()).getSelection();
		String eclipsePCAHome = YDEWizardUtils.getProjectRoot(selection);
		metaData.setEclipsePCAHome(eclipsePCAHome);

		String pdir = YDEWizardUtils.getSystemDirectoryLocation(eclipsePCAHome);
		String pcaHome = pdir;
		try {
			pluginFile = YDEXmlUtils
					.createFromFileOrUrl(pcaHome + "/" + PLUGIN_FILE_NAME)
					.getDocumentElement();
			metaData.setPluginFile(pluginFile);

			// Setting pcahome into relatedtaskmetadata class
			metaData.setPcaHome(pcaHome);
		} catch (Exception e) {
			// Any exception from locating or parsing the file is replaced by this message, so the
			// original cause is not carried along.
			throw new Exception("The file '" + PLUGIN_FILE_NAME + "' is missing the project root directory");
		}
	}

	/**
	 * Tooltip texts are looked up in the plugin's resource bundle by key. Package and Properties
	 * File get no tooltip.
	 */
	private void addToolTipTexts() {
		txtCategoriesId.setToolTipText(UieditorPlugin
				.getResourceString("RelatedTask_ToolTip_Categories_Id"));
		txtCategoryId.setToolTipText(UieditorPlugin
				.getResourceString("RelatedTask_ToolTip_Category_Id"));
		txtTaskGroups.setToolTipText(UieditorPlugin
				.getResourceString("RelatedTask_ToolTip_TaskGroups_Id"));
		txtTaskGroup.setToolTipText(UieditorPlugin
				.getResourceString("RelatedTask_ToolTip_TaskGroup_Id"));
		txtTasksName.setToolTipText(UieditorPlugin
				.getResourceString("RelatedTask_ToolTip_TasksName"));
		txtTaskName.setToolTipText(UieditorPlugin
				.getResourceString("RelatedTask_ToolTip_TaskName"));
		txtPermissionId.setToolTipText(UieditorPlugin
				.getResourceString("RelatedTask_ToolTip_Permission_Id"));
		txtActionSet.setToolTipText(UieditorPlugin
				.getResourceString("RelatedTask_ToolTip_ActionSet_Id"));
		txtActionClass.setToolTipText(UieditorPlugin
				.getResourceString("RelatedTask_ToolTip_ActionClass"));
		txtEditor.setToolTipText(UieditorPlugin
				.getResourceString("RelatedTask_ToolTip_Editor_Id"));
		txtEditorIcon.setToolTipText(UieditorPlugin
				.getResourceString("RelatedTask_ToolTip_Editor_Icon"));
		txtWizardClass.setToolTipText(UieditorPlugin
				.getResourceString("RelatedTask_ToolTip_Wizard_Class"));
	}

	/**
	 * The parameter shadows the field, so the assignment below is what makes later methods see it.
	 * It must happen before loadPluginFile, which writes into this.metaData.
	 */
	private void setDefaults(ConfigureRelatedTaskWizardPage page, RelatedTaskMetaData metaData)
			throws Exception {
		this.page = page;
		this.metaData = metaData;
		ISelection selection = ((IYDESearchList) page.getWizard()).getSelection();
		String containerName = YDEWizardUtils.getContainerPath(selection);
		// The package derived from the container path is both shown in the Package field and kept
		// in packageName for building ids.
		packageName = YDEWizardUtils.getDefaultPackageName(containerName);
		txtPackage.setText(packageName);
		loadPluginFile();

	}

	/**
	 * FillLayout makes the single root composite take the whole panel; the initial size is 578 by
	 * 378 pixels.
	 */
	private void initialize() {
		this.setLayout(new FillLayout());
		createPnlRoot();
		this.setSize(new Point(578, 378));
	}

	/**
	 * One-column grid with the configuration group on top and the help icon panel beneath it.
	 */
	private void createPnlRoot() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 2;
		gridLayout.verticalSpacing = 2;
		pnlRoot = new Composite(this, SWT.NONE);
		createPnlCriteria();
		pnlRoot.setLayout(gridLayout);
		createPnlHelp();
	}

	/**
	 * The criteria group is a three-column grid. Each section inside spans all three columns, so
	 * the sections stack in creation order: task fields, Action Details, Editor Details, Wizard
	 * Details. Only the task fields and Wizard Details grab extra vertical space.
	 */
	private void createPnlCriteria() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		grpCriteria = new Group(pnlRoot, SWT.NONE);
		grpCriteria.setText("Related Task Configuration");
		grpCriteria.setLayoutData(gridData);
		createTaskDetails();
		grpCriteria.setLayout(gridLayout);
		createGrpActionDetails();
		createGrpEditorDetails();
		createGrpWizardDetails();
	}

	/**
	 * Two-column grid. The wizard class row spans both columns, the add and modify button panels
	 * share the next row at opposite ends, and the entity table spans both columns below them.
	 */
	private void createPnlWizardDetails() {
		wizardDetailsData = new GridData();
		wizardDetailsData.horizontalAlignment = GridData.FILL;
		wizardDetailsData.grabExcessHorizontalSpace = true;
		wizardDetailsData.grabExcessVerticalSpace = true;
		wizardDetailsData.verticalAlignment = GridData.FILL;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 0;
		pnlWizardDetails = new Composite(grpWizardDetails, SWT.NONE);
		createPnlWizardClass();
		createPnlAddButtons();
		createPnlButtons();
		createTblWizardPages();
		pnlWizardDetails.setLayout(gridLayout);
		pnlWizardDetails.setLayoutData(wizardDetailsData);
	}

	/**
	 * The columns are created in the order Entity Id, Entity Class, Entity Type. This order fixes
	 * their indices 0, 1 and 2, which the column properties and cell editors rely on.
	 */
	private void createTblWizardPages() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalSpan = 2;
		gridData.verticalAlignment = GridData.FILL;
		tblWizardEntities = new Table(pnlWizardDetails, SWT.FULL_SELECTION);
		tblWizardEntities.setHeaderVisible(true);
		tblWizardEntities.setLayoutData(gridData);
		tblWizardEntities.setLinesVisible(true);
		TableColumn tblClnid = new TableColumn(tblWizardEntities, SWT.NONE);
		TableColumn tblClnpath = new TableColumn(tblWizardEntities, SWT.NONE);
		tblClnpath.setWidth(300);
		tblClnpath.setText("Entity Class");
		tblClnid.setText("Entity Id");
		tblClnid.setWidth(250);

		TableColumn tblTypecol = new TableColumn(tblWizardEntities, SWT.NONE);
		tblTypecol.setText("Entity Type");
		tblTypecol.setWidth(100);
		populateTableData();
	}

	/**
	 * The viewer renders wizardEntities through the content and label providers. The cell modifier
	 * receives edits keyed by column property name.
	 */
	private void populateTableData() {
		tblWizardEntitiesViewer = new TableViewer(tblWizardEntities);
		tblWizardEntitiesViewer
				.setContentProvider(new WizardEntityContentProvider());
		tblWizardEntitiesViewer.setLabelProvider(new WizardEntityLabelProvider());
		tblWizardEntitiesViewer.setColumnProperties(getColumnProperties());
		setCellEditors();
		WizardEntityCellModifier wizardEntityCellModifier = new WizardEntityCellModifier();
		wizardEntityCellModifier.setViewer(tblWizardEntitiesViewer);
		tblWizardEntitiesViewer.setCellModifier(wizardEntityCellModifier);
	}

	/**
	 * Property names must line up with the column indices: EntityId for 0, EntityClass for 1,
	 * EntityType for 2.
	 */
	private String[] getColumnProperties() {
		String[] array = { "EntityId", "EntityClass", "EntityType" };
		return array;
	}

	/**
	 * The array has one slot per column, three in all, and only slot 0 is filled. In JFace a null
	 * editor makes a cell read-only, so only Entity Id can be edited in place.
	 */
	private void setCellEditors() {
		CellEditor[] editors = new CellEditor[tblWizardEntities
				.getColumnCount()];
		editors[0] = new TextCellEditor(tblWizardEntities);
		tblWizardEntitiesViewer.setCellEditors(editors);
	}

	/**
	 * Three-column grid holding Move Up, Move Down and Remove, aligned to the end of its row.
	 */
	private void createPnlButtons() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.horizontalSpan = 1;
		gridData2.horizontalAlignment = GridData.END;
		pnlModifyButtons = new Composite(pnlWizardDetails, SWT.NONE);
		pnlModifyButtons.setLayoutData(gridData2);
		pnlModifyButtons.setLayout(gridLayout);
		btnMoveUp = new Button(pnlModifyButtons, SWT.NONE);
		btnMoveUp.setText(UieditorPlugin.getResourceString("MoveUp"));
		btnMoveUp.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A selection index of -1 means no row is selected; move additionally rejects
				// targets outside the list.
				if (tblWizardEntities.getSelectionIndex() > -1)
					moveUp(tblWizardEntities.getSelectionIndex());
			}
		});
		btnMoveDown = new Button(pnlModifyButtons, SWT.NONE);
		btnMoveDown.setText(UieditorPlugin.getResourceString("MoveDown"));
		btnRemoveWizardPage = new Button(pnlModifyButtons, SWT.NONE);
		btnRemoveWizardPage.setText(UieditorPlugin
				.getResourceString("btn_Remove_Page"));
		btnRemoveWizardPage.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// The selection index is used as the list index. After removal the viewer is
				// re-fed the same list so that the rows redraw.
				int iIndex = tblWizardEntities.getSelectionIndex();
				if (iIndex >= 0) {
					wizardEntities.remove(iIndex);
					tblWizardEntitiesViewer.setInput(wizardEntities);
				}

			}

		});
		btnMoveDown.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (tblWizardEntities.getSelectionIndex() > -1)
					moveDown(tblWizardEntities.getSelectionIndex());
			}
		});
	}

	/**
	 * Returns the part after the last File.separator, cut at its first period, or null for void
	 * input. Where the separator is '/', '/ws/proj/OrderPage.java' gives 'OrderPage' and
	 * 'a/b.c.java' gives 'b'. When no separator is present, the name is returned whole.
	 */
	private String getFileNameWithoutExtn(String fileName) {
		String fileNameWithoutExt = null;
		if (!YDEUtils.isVoid(fileName)) {
			int indexOfLastFileSeperator = fileName.lastIndexOf(File.separator);
			if (indexOfLastFileSeperator == -1)
				fileNameWithoutExt = fileName;
			else {
				fileNameWithoutExt = fileName
						.substring(indexOfLastFileSeperator + 1);
				int indexOfPeriod = fileNameWithoutExt.indexOf('.');
				if (indexOfPeriod != -1)
					fileNameWithoutExt = fileNameWithoutExt.substring(0,indexOfPeriod);
			}
		}
		return fileNameWithoutExt;
	}

	/**
	 * Drops everything up to and including the last File.separator and keeps the extension. Where
	 * the separator is '/', 'icons/task.gif' gives 'task.gif'. Void input returns null.
	 */
	private String getFileNameWithExtn(String fileName) {
		String fileNameWithExt = null;
		if (!YDEUtils.isVoid(fileName)) {
			int indexOfLastFileSeperator = fileName.lastIndexOf(File.separator);
			if (indexOfLastFileSeperator == -1)
				fileNameWithExt = fileName;
			else
				fileNameWithExt = fileName.substring(indexOfLastFileSeperator + 1);
		}
		return fileNameWithExt;
	}

	/**
	 * Asks YDEUtils.getFile for a .java file under the PCA home. The base name becomes both class
	 * and id, and the dotted path below the PCA home becomes the entity path. Example: home
	 * '/ws/proj' and '/ws/proj/com/example/OrderPage.java' give class and id 'OrderPage' and path
	 * 'com.example.OrderPage'. A void base name adds nothing; otherwise the entity is appended,
	 * the table redrawn and the list written to metaData.
	 */
	private void addWizardEntity( String entityType) {
		String fileLocation = YDEUtils.getFile(metaData.getPcaHome(),
				new String[] { "*.java" });
		String entityClass = getFileNameWithoutExtn(fileLocation);
		String entityId = getFileNameWithoutExtn(fileLocation);
		String entityPath = getPackageName(fileLocation, metaData.getPcaHome());
		if (!YDEUtils.isVoid(entityClass)) {
			WizardEntity wizardEntity = new WizardEntity(entityClass,
					entityId, entityType, entityPath);
			wizardEntities.add(wizardEntity);
			tblWizardEntitiesViewer.setInput(wizardEntities);
			populateWizardEntities();
		}

	}

	/**
	 * Turns a file path into a dotted name relative to eclipsePCAHome. Void input, or a path that
	 * does not contain the home, yields an empty string.
	 */
	private String getPackageName(String extractedPath, String eclipsePCAHome) {
		String packageName = "";
		if (YDEUtils.isVoid(extractedPath) || YDEUtils.isVoid(eclipsePCAHome))
			return packageName;
		else {
			// Normalise backslashes so the project root can be located in the file path
			if (extractedPath.indexOf("/") == -1) {
				extractedPath = extractedPath.replace('\\', '/');
			}
			if (eclipsePCAHome.indexOf("/") == -1) {
				eclipsePCAHome = eclipsePCAHome.replace('\\', '/');
			}
			int indexOfPCAHome = extractedPath.indexOf(eclipsePCAHome);
			if (indexOfPCAHome != -1) {
				// Skips the home and the separator after it. Example: with home '/ws/proj' and
				// path '/ws/proj/com/example/OrderPage.java', index 0 advances by 8 plus 1 to 9.
				// That leaves 'com/example/OrderPage.java', which becomes
				// 'com.example.OrderPage.java' and then 'com.example.OrderPage' once the last
				// period is cut.
				indexOfPCAHome += eclipsePCAHome.length() + File.separator.length();
				extractedPath = extractedPath.substring(indexOfPCAHome);
				extractedPath = extractedPath.replace('/', '.');
				int indexOfLastBackSlash = extractedPath.lastIndexOf('.');
				if (indexOfLastBackSlash != -1)
					extractedPath = extractedPath.substring(0, indexOfLastBackSlash);
				packageName = extractedPath;
			}
		}
		return packageName;
	}

	private void moveUp(int selectionIndex) {
		move(selectionIndex, -1);
	}

	/**
	 * Shifts the selected entity by noOfRowsToMove and keeps it selected, so repeated clicks keep
	 * moving the same entity. Targets outside 0 to size-1 are ignored. With three entities, moving
	 * index 2 down gives 3 and nothing happens; moving index 1 down removes it and reinserts it at
	 * 2, the end.
	 */
	private void move(int selectionIndex, int noOfRowsToMove) {
		int newPosition = selectionIndex + noOfRowsToMove;
		if (newPosition >= 0 && newPosition < wizardEntities.size()) {
			// The entity is read from the table item before the list changes, because the removal
			// shifts every later element down by one.
			WizardEntity entity = (WizardEntity) tblWizardEntities.getItem(
					selectionIndex).getData();
			wizardEntities.remove(selectionIndex);
			wizardEntities.add(newPosition, entity);
			tblWizardEntitiesViewer.setInput(wizardEntities);
			tblWizardEntities.setSelection(newPosition);
		}
	}

	private void moveDown(int selectionIndex) {
		move(selectionIndex, 1);
	}

	/**
	 * Editor Details spans the three criteria columns and holds an end-aligned toggle label above
	 * the editor fields panel.
	 */
	private void createGrpEditorDetails() {
		GridData gridData6 = new GridData();
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.verticalAlignment = GridData.CENTER;
		gridData6.horizontalSpan = 2;
		gridData6.horizontalAlignment = GridData.END;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 0;
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.horizontalSpan = 3;
		gridData5.grabExcessVerticalSpace = false;
		gridData5.verticalAlignment = GridData.FILL;
		grpEditorDetails = new Group(grpCriteria, SWT.NONE);
		grpEditorDetails.setText("Editor Details");
		grpEditorDetails.setLayoutData(gridData5);
		grpEditorDetails.setLayout(gridLayout);
		lblEditorToggle = new Label(grpEditorDetails, SWT.NONE);
		lblEditorToggle.setText("Min");
		lblEditorToggle.setImage(UieditorPlugin.getImageDescriptor(
				"collapse.gif").createImage(true));
		lblEditorToggle.setLayoutData(gridData6);
		lblEditorToggle.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// The label text holds the collapse state: 'Min' means the panel is shown. Setting
				// exclude makes the grid skip the hidden panel, so its space is reclaimed when
				// grpCriteria is laid out again. The text and image then flip, so the next click
				// reverses the change.
				if ("Min".equals(lblEditorToggle.getText())) {
					pnlEditorDetails.setVisible(false);
					editorPanelData.exclude = true;
					grpCriteria.layout(true, true);
					lblEditorToggle.setText("Max");
					lblEditorToggle.setImage(UieditorPlugin.getImageDescriptor(
							"expand.gif").createImage(true));
				} else if ("Max".equals(lblEditorToggle.getText())) {
					pnlEditorDetails.setVisible(true);
					editorPanelData.exclude = false;
					grpCriteria.layout(true, true);
					lblEditorToggle.setText("Min");
					lblEditorToggle.setImage(UieditorPlugin.getImageDescriptor(
							"collapse.gif").createImage(true));
				}
			}
		});
		createPnlEditorDetails();
	}

	/**
	 * Three-column grid: the editor class label with a text spanning two columns, then the icon
	 * label, icon text and Lookup button.
	 */
	private void createPnlEditorDetails() {
		GridData gridData10 = new GridData();
		gridData10.grabExcessHorizontalSpace = true;
		gridData10.verticalAlignment = GridData.CENTER;
		gridData10.horizontalAlignment = GridData.FILL;
		GridData gridData9 = new GridData();
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.verticalAlignment = GridData.CENTER;
		gridData9.horizontalSpan = 2;
		gridData9.horizontalAlignment = GridData.FILL;
		editorPanelData = new GridData();
		editorPanelData.horizontalAlignment = GridData.FILL;
		editorPanelData.grabExcessHorizontalSpace = true;
		editorPanelData.horizontalSpan = 2;
		editorPanelData.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.marginHeight = 0;
		pnlEditorDetails = new Composite(grpEditorDetails, SWT.NONE);
		pnlEditorDetails.setLayout(gridLayout);
		pnlEditorDetails.setLayoutData(editorPanelData);
		lblEditorName = new Label(pnlEditorDetails, SWT.NONE);
		lblEditorName.setText(UieditorPlugin
				.getResourceString("lbl_Editor_Class"));
		txtEditor = new Text(pnlEditorDetails, SWT.BORDER);
		txtEditor.setLayoutData(gridData9);
		lblEditorIcon = new Label(pnlEditorDetails, SWT.NONE);
		lblEditorIcon.setText(UieditorPlugin
				.getResourceString("lbl_Editor_Icon"));
		txtEditorIcon = new Text(pnlEditorDetails, SWT.BORDER);
		txtEditorIcon.setLayoutData(gridData10);
		btnEditorIcon = new Button(pnlEditorDetails, SWT.NONE);
		btnEditorIcon.setText(UieditorPlugin.getResourceString("Lookup"));
		btnEditorIcon.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The chooser starts in the icons folder under the PCA home and filters for .gif
				// files.
				String fileLocation = YDEUtils.getFile(metaData.getPcaHome()
						+ File.separator + ICONS_FOLDER,
						new String[] { "*.gif" });
				if (!YDEUtils.isVoid(fileLocation)) {
					// Only a relative path is stored: a chosen '/ws/proj/icons/task.gif' becomes
					// 'icons' plus the separator plus 'task.gif'. Focus moves into the field, so
					// leaving it runs the focus-lost validation.
					fileLocation = ICONS_FOLDER + File.separator
							+ getFileNameWithExtn(fileLocation);

					txtEditorIcon.setText(fileLocation);
					txtEditorIcon.setFocus();
				}
			}
		});
	}

	/**
	 * Two-column grid with Add Page and Add Rule aligned to the start of the row. The two buttons
	 * differ only in the entity type they pass to addWizardEntity.
	 */
	private void createPnlAddButtons() {
		GridData gridDataAddButtons2 = new GridData();
		gridDataAddButtons2.grabExcessHorizontalSpace = true;
		gridDataAddButtons2.verticalAlignment = GridData.CENTER;
		gridDataAddButtons2.horizontalSpan = 1;
		gridDataAddButtons2.horizontalAlignment = GridData.BEGINNING;
		GridLayout gridLayoutAddButtons = new GridLayout();
		gridLayoutAddButtons.numColumns = 2;
		pnlAddButtons = new Composite(pnlWizardDetails, SWT.NONE);
		pnlAddButtons.setLayout(gridLayoutAddButtons);
		pnlAddButtons.setLayoutData(gridDataAddButtons2);
		btnAddPage = new Button(pnlAddButtons, SWT.NONE);
		btnAddPage.setText(UieditorPlugin.getResourceString("btn_Add_Page"));
		btnAddPage.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addWizardEntity(WIZARDENTITY_PAGE);
			}
		});
		btnAddRule = new Button(pnlAddButtons, SWT.NONE);
		btnAddRule.setText(UieditorPlugin.getResourceString("btn_Add_Rule"));
		btnAddRule.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addWizardEntity(WIZARDENTITY_RULE);
			}
		});
	}

	/**
	 * Row spanning both wizard-detail columns, holding the wizard class label and a text that
	 * fills the remaining width.
	 */
	private void createPnlWizardClass() {
		GridData gridData12 = new GridData();
		gridData12.grabExcessHorizontalSpace = true;
		gridData12.verticalAlignment = GridData.CENTER;
		gridData12.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout7 = new GridLayout();
		gridLayout7.numColumns = 2;
		GridData gridData11 = new GridData();
		gridData11.grabExcessHorizontalSpace = true;
		gridData11.verticalAlignment = GridData.CENTER;
		gridData11.horizontalSpan = 2;
		gridData11.horizontalAlignment = GridData.FILL;
		pnlWizardClass = new Composite(pnlWizardDetails, SWT.NONE);
		pnlWizardClass.setLayoutData(gridData11);
		pnlWizardClass.setLayout(gridLayout7);
		lblWizardClass = new Label(pnlWizardClass, SWT.NONE);
		lblWizardClass.setText(UieditorPlugin.getResourceString("lbl_Wizard"));
		txtWizardClass = new Text(pnlWizardClass, SWT.BORDER);
		txtWizardClass.setLayoutData(gridData12);
	}

	/**
	 * Action Details spans the three criteria columns, with an end-aligned toggle label above the
	 * action fields panel.
	 */
	private void createGrpActionDetails() {
		GridData gridData3 = new GridData();
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.FILL;
		gridData3.horizontalSpan = 3;
		gridData3.grabExcessVerticalSpace = false;
		gridData3.horizontalAlignment = GridData.FILL;
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.END;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.horizontalSpan = 2;
		gridData5.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 0;
		grpAction = new Group(grpCriteria, SWT.NONE);
		grpAction.setText("Action Details");
		grpAction.setLayoutData(gridData3);
		grpAction.setLayout(gridLayout);
		lblActionToggle = new Label(grpAction, SWT.NONE);
		lblActionToggle.setText("Min");
		lblActionToggle.setImage(UieditorPlugin.getImageDescriptor(
				"collapse.gif").createImage(true));
		lblActionToggle.setLayoutData(gridData5);
		lblActionToggle.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Same Min/Max state scheme as the editor toggle. Both grpAction and pnlRoot are
				// laid out again, so the sections around it move into the freed space.
				if ("Min".equals(lblActionToggle.getText())) {
					pnlAction.setVisible(false);
					actionPanelData.exclude = true;
					grpAction.layout(true, true);
					pnlRoot.layout(true, true);
					lblActionToggle.setText("Max");
					lblActionToggle.setImage(UieditorPlugin.getImageDescriptor(
							"expand.gif").createImage(true));
				} else if ("Max".equals(lblActionToggle.getText())) {
					pnlAction.setVisible(true);
					actionPanelData.exclude = false;
					grpAction.layout(true, true);
					pnlRoot.layout(true, true);
					lblActionToggle.setText("Min");
					lblActionToggle.setImage(UieditorPlugin.getImageDescriptor(
							"collapse.gif").createImage(true));
				}
			}
		});

		createPnlAction();
	}

	/**
	 * Two-column panel holding the Action Set and Action Class label and text pairs;
	 * actionPanelData is kept for the toggle.
	 */
	private void createPnlAction() {
		GridData gridData8 = new GridData();
		gridData8.grabExcessHorizontalSpace = true;
		gridData8.verticalAlignment = GridData.CENTER;
		gridData8.horizontalAlignment = GridData.FILL;
		actionClassData = new GridData();
		actionClassData.grabExcessHorizontalSpace = true;
		actionClassData.verticalAlignment = GridData.CENTER;
		actionClassData.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		gridLayout1.marginHeight = 0;
		actionPanelData = new GridData();
		actionPanelData.horizontalAlignment = GridData.FILL;
		actionPanelData.grabExcessHorizontalSpace = true;
		actionPanelData.horizontalSpan = 2;
		actionPanelData.verticalAlignment = GridData.CENTER;
		pnlAction = new Composite(grpAction, SWT.NONE);
		pnlAction.setLayoutData(actionPanelData);
		pnlAction.setLayout(gridLayout1);
		lblActionSet = new Label(pnlAction, SWT.NONE);
		lblActionSet.setText(UieditorPlugin
				.getResourceString("lbl_Action_Set"));
		txtActionSet = new Text(pnlAction, SWT.BORDER);
		txtActionSet.setLayoutData(gridData8);
		lblActionClass = new Label(pnlAction, SWT.NONE);
		lblActionClass.setText(UieditorPlugin
				.getResourceString("lbl_Action_Class"));
		txtActionClass = new Text(pnlAction, SWT.BORDER);
		txtActionClass.setLayoutData(actionClassData);
	}

	/**
	 * Wizard Details uses a one-column layout: the end-aligned toggle label, then the wizard
	 * details panel. Its own layout data spans all criteria columns and grabs extra vertical
	 * space.
	 */
	private void createGrpWizardDetails() {
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.horizontalAlignment = GridData.END;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalSpan = 3;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		grpWizardDetails = new Group(grpCriteria, SWT.NONE);
		grpWizardDetails.setLayout(new GridLayout());
		grpWizardDetails.setText("Wizard Details");
		lblWizardToggle = new Label(grpWizardDetails, SWT.NONE);
		lblWizardToggle.setText("Min");
		lblWizardToggle.setImage(UieditorPlugin.getImageDescriptor(
				"collapse.gif").createImage(true));
		lblWizardToggle.setLayoutData(gridData2);
		lblWizardToggle.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Same Min/Max scheme: wizardDetailsData excludes the panel, and pnlRoot is laid
				// out again.
				if ("Min".equals(lblWizardToggle.getText())) {
					pnlWizardDetails.setVisible(false);
					wizardDetailsData.exclude = true;
					grpWizardDetails.layout(true, true);
					pnlRoot.layout(true, true);
					lblWizardToggle.setText("Max");
					lblWizardToggle.setImage(UieditorPlugin
							.getImageDescriptor("expand.gif").createImage(true));
				} else if ("Max".equals(lblWizardToggle.getText())) {
					pnlWizardDetails.setVisible(true);
					wizardDetailsData.exclude = false;
					grpWizardDetails.layout(true, true);
					pnlRoot.layout(true, true);
					lblWizardToggle.setText("Min");
					lblWizardToggle.setImage(UieditorPlugin
							.getImageDescriptor("collapse.gif").createImage(true));
				}
			}
		});
		createPnlWizardDetails();
		grpWizardDetails.setLayoutData(gridData1);
	}

	/**
	 * Five-column grid filled in reading order. Rows: Package, then Properties File with its '...'
	 * button; Categories, then Category spanning two; Task Groups, then Task Group spanning two;
	 * Tasks Name, then Task Name spanning two; Permission Id last. Categories and Task Groups,
	 * which scope the suggestions for Category and Task Group, sit to their left.
	 */
	private void createTaskDetails() {
		GridData gridData22 = new GridData();
		gridData22.grabExcessHorizontalSpace = true;
		gridData22.verticalAlignment = GridData.CENTER;
		gridData22.horizontalAlignment = GridData.FILL;
		GridData gridData20 = new GridData();
		gridData20.grabExcessHorizontalSpace = true;
		gridData20.verticalAlignment = GridData.CENTER;
		gridData20.horizontalAlignment = GridData.FILL;
		GridData gridData18 = new GridData();
		gridData18.grabExcessHorizontalSpace = true;
		gridData18.verticalAlignment = GridData.CENTER;
		gridData18.horizontalAlignment = GridData.FILL;
		GridData gridData16 = new GridData();
		gridData16.horizontalAlignment = GridData.FILL;
		gridData16.grabExcessHorizontalSpace = true;
		gridData16.horizontalSpan = 2;
		gridData16.verticalAlignment = GridData.CENTER;
		GridData gridData15 = new GridData();
		gridData15.horizontalAlignment = GridData.FILL;
		gridData15.grabExcessHorizontalSpace = true;
		gridData15.horizontalSpan = 1;
		gridData15.verticalAlignment = GridData.CENTER;
		GridData gridData10 = new GridData();
		gridData10.horizontalAlignment = GridData.FILL;
		gridData10.grabExcessHorizontalSpace = true;
		gridData10.horizontalSpan = 2;
		gridData10.verticalAlignment = GridData.CENTER;
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.horizontalSpan = 2;
		gridData6.verticalAlignment = GridData.CENTER;
		GridData gridData3 = new GridData();
		gridData3.horizontalSpan = 1;
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.grabExcessHorizontalSpace = true;
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.marginHeight = 0;
		gridLayout2.numColumns = 5;
		GridData gridData = new GridData();
		gridData.horizontalSpan = 3;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		gridData.grabExcessHorizontalSpace = true;
		taskDetails = new Composite(grpCriteria, SWT.NONE);
		taskDetails.setLayoutData(gridData);
		taskDetails.setLayout(gridLayout2);
		lblPackage = new Label(taskDetails, SWT.NONE);
		lblPackage.setText(UieditorPlugin
				.getResourceString("Package"));
		txtPackage = new Text(taskDetails, SWT.BORDER);
		txtPackage.setLayoutData(gridData3);
		lblPropertiesFile = new Label(taskDetails, SWT.NONE);
		lblPropertiesFile.setText(UieditorPlugin
				.getResourceString("lbl_Properties_File"));
		txtPropertiesFile = new Text(taskDetails, SWT.BORDER);
		txtPropertiesFile.setLayoutData(gridData15);
		btnPropertiesFile = new Button(taskDetails, SWT.NONE);
		btnPropertiesFile.setText("...");
		btnPropertiesFile.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Unlike the editor icon, the properties file location is stored exactly as
				// returned, without being made relative.
				String propertiesFileLocation = YDEUtils.getFile(metaData.getPcaHome(),
						new String[] { "*.properties" });
				if (!YDEUtils.isVoid(propertiesFileLocation)) {
					
					txtPropertiesFile.setText(propertiesFileLocation);
					txtPropertiesFile.setFocus();
				}

			}
		});
		lblCategoriesId = new Label(taskDetails, SWT.NONE);
		lblCategoriesId.setText(UieditorPlugin
				.getResourceString("lbl_Categories_Id"));
		txtCategoriesId = new Text(taskDetails, SWT.BORDER);
		txtCategoriesId.setLayoutData(gridData22);
		lblCategoryId = new Label(taskDetails, SWT.NONE);
		lblCategoryId.setText(UieditorPlugin
				.getResourceString("lbl_Category_Id"));
		txtCategoryId = new Text(taskDetails, SWT.BORDER);
		txtCategoryId.setLayoutData(gridData16);
		lblTaskGroups = new Label(taskDetails, SWT.NONE);
		lblTaskGroups.setText(UieditorPlugin
				.getResourceString("lbl_Groups_Id"));
		txtTaskGroups = new Text(taskDetails, SWT.BORDER);
		txtTaskGroups.setLayoutData(gridData20);
		lblTaskGroup = new Label(taskDetails, SWT.NONE);
		lblTaskGroup.setText(UieditorPlugin
				.getResourceString("lbl_Task_Group"));
		txtTaskGroup = new Text(taskDetails, SWT.BORDER);
		txtTaskGroup.setLayoutData(gridData10);
		lblTasksName = new Label(taskDetails, SWT.NONE);
		lblTasksName.setText(UieditorPlugin
				.getResourceString("lbl_Tasks_Name"));
		txtTasksName = new Text(taskDetails, SWT.BORDER);
		txtTasksName.setLayoutData(gridData18);
		lblTaskName = new Label(taskDetails, SWT.NONE);
		lblTaskName
				.setText(UieditorPlugin.getResourceString("lbl_Related_Task_Name"));
		txtTaskName = new Text(taskDetails, SWT.BORDER);
		txtTaskName.setLayoutData(gridData6);
		lblPermissionId = new Label(taskDetails, SWT.NONE);
		lblPermissionId.setText(UieditorPlugin
				.getResourceString("lbl_Permission_Id"));
		txtPermissionId = new Text(taskDetails, SWT.BORDER);
		txtPermissionId.setLayoutData(gridData15);
	}

	/**
	 * Reports only the first blank field, checked in a fixed order from Package down to Wizard.
	 * With Package filled and Properties File empty, for example, the status is 'Properties File
	 * is blank' whatever the later fields hold. When nothing is blank, null is passed to clear the
	 * status. Permission Id is not checked.
	 */
	public void checkForIncompleteInput() {
		String package1 = txtPackage.getText();
		String propertiesFile = txtPropertiesFile.getText();
		String categoriesID = txtCategoriesId.getText();
		String categoryID = txtCategoryId.getText();
		String taskGroupsID = txtTaskGroups.getText();
		String taskGroupID = txtTaskGroup.getText();
		String tasksName = txtTasksName.getText();
		String taskName = txtTaskName.getText();
		String actionSetID = txtActionSet.getText();
		String actionID = txtActionClass.getText();
		String editorID = txtEditor.getText();
		String editorIcon = txtEditorIcon.getText();
		String wizardClass = txtWizardClass.getText();

		if (YDEUtils.isVoid(package1)) {
			page.updateStatus("Package is blank");
		} else if (YDEUtils.isVoid(propertiesFile)) {
			page.updateStatus("Properties File is blank");
		} else if (YDEUtils.isVoid(categoriesID)) {
			page.updateStatus("Categories Id is blank");
		} else if (YDEUtils.isVoid(categoryID)) {
			page.updateStatus("Category Id is blank");
		} else if (YDEUtils.isVoid(taskGroupsID)) {
			page.updateStatus("Task Groups Group Id is blank");
		} else if (YDEUtils.isVoid(taskGroupID)) {
			page.updateStatus("Task Group is blank");
		} else if (YDEUtils.isVoid(tasksName)) {
			page.updateStatus("Tasks Name is blank");
		} else if (YDEUtils.isVoid(taskName)) {
			page.updateStatus("Task Name is blank");
		} else if (YDEUtils.isVoid(actionSetID)) {
			page.updateStatus("Actionset Id is blank");
		} else if (YDEUtils.isVoid(actionID)) {
			page.updateStatus("Action Id is blank");
		} else if (YDEUtils.isVoid(editorID)) {
			page.updateStatus("Editor Class is blank");
		} else if (YDEUtils.isVoid(editorIcon)) {
			page.updateStatus("Editor Icon is blank");
		} else if (YDEUtils.isVoid(wizardClass)) {
			page.updateStatus("Wizard is blank");
		} else {
			page.updateStatus(null);
		}
	}

	/**
	 * Copies every entry into metaData under fixed keys, with the derived ids. With packageName
	 * 'com.example.ui': Action Class 'OpenAction' gives Action_Id
	 * 'com.example.ui.actions.OpenAction'. Editor 'OrderEditor' gives Editor_Id
	 * 'com.example.ui.editor.OrderEditor'. Task Name 'Open Order' gives RelatedTask_Id
	 * 'Open_Order'.
	 */
	public void populatedMetaData() {
		metaData.setValue("PackageName", txtPackage.getText());
		metaData.setValue("Action_Class", txtActionClass.getText());
		metaData.setValue("Action_Id", getFormattedActionId(txtActionClass.getText()));
		metaData.setValue("ActionSet_Id", txtActionSet.getText());
		metaData.setValue("Editor_Class", txtEditor.getText());
		metaData.setValue("Editor_Id", getFormattedEditorId(txtEditor.getText()));
		metaData.setValue("Editor_Icon", txtEditorIcon.getText());
		metaData.setValue("RelatedTask_Categories", txtCategoriesId.getText());
		metaData.setValue("RelatedTask_Category", txtCategoryId.getText());
		metaData.setValue("RelatedTask_Group", txtTaskGroup.getText());
		metaData.setValue("RelatedTask_Groups", txtTaskGroups.getText());
		metaData.setValue("RelatedTask_Id", getFormattedId(txtTaskName.getText()));
		metaData.setValue("RelatedTask_Name", txtTaskName.getText());
		metaData.setValue("Related_Tasks_Id", txtTasksName.getText());
		metaData.setValue("RelatedTask_Permission", txtPermissionId.getText());
		metaData.setValue("Wizard_Class", txtWizardClass.getText());
		metaData.setValue("Wizard_Entities", wizardEntities);
		metaData.setPropertiesFileLocation(txtPropertiesFile.getText());
		
		// The summaries read their values back from metaData, so they must be built after the
		// setValue calls above.
		String summaryInputValue = getSummaryInputValue(metaData);
		String summaryUpdatedValue = getSummaryUpdatedValue(metaData);
		String summaryGeneratedValue = getSummaryGeneratedValue(metaData);
		
		metaData.setSummaryInput(summaryInputValue);
		metaData.setSummaryOutput(null);
		metaData.setSummaryUpdated(summaryUpdatedValue);
		metaData.setSummaryGenerated(summaryGeneratedValue);
		// The related task group sequence is set to 1 each time this runs.
		metaData.setValue("Related_Task_Group_Sequence",new Integer(1));
	}

	/**
	 * Writes the entity list into metaData; addWizardEntity calls it after each add.
	 */
	public void populateWizardEntities() {
		metaData.setValue("Wizard_Entities", wizardEntities);
	}
	
	/**
	 * Fixed list of the two files reported as updated; the argument is not read.
	 */
	private String getSummaryUpdatedValue(RelatedTaskMetaData taskMetaData) {
		StringBuffer updatedSummary = new StringBuffer();
		updatedSummary.append("<<application>>plugin.xml" + "\n");
		updatedSummary.append("<<application>>bundle.properties" + "\n");
		return updatedSummary.toString();
	}
	
	/**
	 * One tab-aligned line per generated artifact. The values come from the metaData field, which
	 * is the same object populatedMetaData passes in.
	 */
	private String getSummaryGeneratedValue(RelatedTaskMetaData taskMetaData) {
		StringBuffer generatedSummary = new StringBuffer();
		generatedSummary.append("Action Class:"+'\t'+'\t'+metaData.getStringValue("Action_Class") + "\n");
		generatedSummary.append("Editor Class:"+'\t'+'\t'+metaData.getStringValue("Editor_Class") + "\n");
		generatedSummary.append("Wizard Class:"+'\t'+metaData.getStringValue("Wizard_Class") + "\n");
		generatedSummary.append("YCML File:"+'\t'+'\t'+'\t'+metaData.getStringValue("RelatedTask_Id") + "\n");
		return generatedSummary.toString();
	}
	

	/**
	 * Tab-aligned lines listing the entered values. The editor line shows the Editor_Class entry.
	 */
	private String getSummaryInputValue(RelatedTaskMetaData metaData) {
		StringBuffer inputSummary = new StringBuffer();
		inputSummary.append("Related Task Name:"+'\t'+'\t'+'\t'+'\t'+'\t'+metaData.getStringValue("RelatedTask_Name") + "\n");
		inputSummary.append("Related Task Category:"+'\t'+'\t'+'\t'+metaData.getStringValue("RelatedTask_Category") + "\n");
		inputSummary.append("Related Task Group:"+'\t'+'\t'+'\t'+'\t'+'\t'+metaData.getStringValue("RelatedTask_Group") + "\n");
		inputSummary.append("Related Task PremissionId:"+'\t'+'\t'+metaData.getStringValue("RelatedTask_Permission") + "\n");
		inputSummary.append("Related Task ActionId:"+'\t'+'\t'+'\t'+'\t'+metaData.getStringValue("Action_Id") + "\n");
		inputSummary.append("Related Task EditorId:"+'\t'+'\t'+'\t'+'\t'+metaData.getStringValue("Editor_Class") + "\n");
		inputSummary.append("Related Task Wizard:"+'\t'+'\t'+'\t'+'\t'+'\t'+metaData.getStringValue("Wizard_Class") + "\n");
		return inputSummary.toString();
	}
	
	/**
	 * Replaces each space with an underscore; void text gives an empty string.
	 */
	private String getFormattedId(String text) {
		String formattedId = "";
		if(!YDEUtils.isVoid(text)){
			formattedId = text.replaceAll(" ", "_");
		}
		return formattedId;
	}

	/**
	 * Builds packageName + '.actions.' + className, or an empty string for a void class name.
	 */
	private String getFormattedActionId(String className) {
		String formattedActionId = "";
		if(!YDEUtils.isVoid(className)){
			formattedActionId = packageName+ID_DELIMITER+ACTIONS_FOLDER+ID_DELIMITER+className;
		}
		return formattedActionId;
	}

	/**
	 * Builds packageName + '.editor.' + className, or an empty string for a void class name.
	 */
	private String getFormattedEditorId(String className) {
		String formattedEditorId = "";
		if(!YDEUtils.isVoid(className)){
			formattedEditorId = packageName+ID_DELIMITER+EDITOR_FOLDER+ID_DELIMITER+className;
		}
		return formattedEditorId;
	}
	
	/**
	 * Each click on the help icon opens a new dialog holding a HelpPanel; the dialog field only
	 * keeps the latest one.
	 */
	private void createPnlHelp() {
		pnlHelp = new Composite(pnlRoot, SWT.NONE);
		pnlHelp.setLayout(new GridLayout());
		lblIcon = new Label(pnlHelp, SWT.NONE);
		lblIcon.setImage(UieditorPlugin.getImageDescriptor(
				"linkto_help.gif").createImage(true));
		lblIcon.addMouseListener(new MouseAdapter() {
			private YDEDialog dialog;

			public void mouseDown(MouseEvent e) {
				dialog = new YDEDialog(YDEUtils.getIDEShell());
				HelpPanel panel = new HelpPanel(dialog.getShell(), null, SWT.NONE);
				dialog.open("Help", null, panel, 400, 600);
			}
		});
	}
	/**
	 * Ids of the tasks elements under the related-tasks extension, each wrapped in an
	 * IDEToolsContentAssistor. The list is empty when pluginFile is null or nothing matches.
	 */
	private ArrayList getTasksList() {
		ArrayList tasksMasterList = new ArrayList();
		NodeList tasksList = null;

		if (pluginFile != null) {

			tasksList = (NodeList) YDEXpathUtils.evaluate(pluginFile,
					"./extension[@point='" + PLUGIN_RELATED_TASK_ID
							+ "']/tasks", XPathConstants.NODESET);
			Element tasksElem = null;
			IDEToolsContentAssistor contentAssitor = null;

			String tasksId = null;

			for (int tasksCount = 0; tasksCount < tasksList.getLength(); tasksCount++) {
				tasksElem = (Element) tasksList.item(tasksCount);
				tasksId = tasksElem.getAttribute("id");

				contentAssitor = new IDEToolsContentAssistor(tasksId);

				tasksMasterList.add(contentAssitor);
			}
		}
		return tasksMasterList;
	}

	/**
	 * Action sets from the actionSets extension, each suggested with both its id and its name.
	 */
	private ArrayList getActionSetList() {
		ArrayList getActionSetMasterList = new ArrayList();
		NodeList actionSetList = null;

		if (pluginFile != null) {
			actionSetList = (NodeList) YDEXpathUtils.evaluate(pluginFile,
					"./extension[@point='" + PLUGIN_ACTION_SET_ID + "']/actionSet",
					XPathConstants.NODESET);
			Element actionSetElem = null;
			IDEToolsContentAssistor contentAssitor = null;

			String actionSetId = null;
			String actionSetName = null;
			for (int categoriesCount = 0; categoriesCount < actionSetList
					.getLength(); categoriesCount++) {
				actionSetElem = (Element) actionSetList.item(categoriesCount);
				actionSetId = actionSetElem.getAttribute("id");
				actionSetName = actionSetElem.getAttribute("name");
				contentAssitor = new IDEToolsContentAssistor(actionSetId,actionSetName);
				getActionSetMasterList.add(contentAssitor);
			}
		}
		return getActionSetMasterList;
	}

	/**
	 * Ids of the groups elements under the task-groups extension; these are the parents that
	 * getTaskGroupList looks inside.
	 */
	private ArrayList getTaskGroupsList() {
		ArrayList groupsMasterList = new ArrayList();
		NodeList groupsList = null;

		if (pluginFile != null) {
			groupsList = (NodeList) YDEXpathUtils
					.evaluate(pluginFile, "./extension[@point='"
									+ PLUGIN_TASK_GROUPS_ID + "']/groups",
							XPathConstants.NODESET);
			Element groupsElem = null;
			IDEToolsContentAssistor contentAssitor = null;
			String groupId = null;

			for (int categoriesCount = 0; categoriesCount < groupsList
					.getLength(); categoriesCount++) {
				groupsElem = (Element) groupsList.item(categoriesCount);
				groupId = groupsElem.getAttribute("id");
				contentAssitor = new IDEToolsContentAssistor(groupId);
				groupsMasterList.add(contentAssitor);
			}
		}
		return groupsMasterList;
	}

	/**
	 * Ids of the categories elements under the categories extension; these are the parents that
	 * getCategoryList looks inside.
	 */
	private ArrayList getCategoriesList() {
		ArrayList categoriesMasterList = new ArrayList();
		NodeList categoriesList = null;

		if (pluginFile != null) {
			categoriesList = (NodeList) YDEXpathUtils.evaluate(pluginFile,
					"./extension[@point='" + PLUGIN_CATEGORY_ID + "']/categories",
					XPathConstants.NODESET);
			Element categoriesElem = null;
			IDEToolsContentAssistor contentAssitor = null;
			String categoryId = null;

			for (int categoriesCount = 0; categoriesCount < categoriesList
					.getLength(); categoriesCount++) {
				categoriesElem = (Element) categoriesList.item(categoriesCount);
				categoryId = categoriesElem.getAttribute("id");
				contentAssitor = new IDEToolsContentAssistor(categoryId);
				categoriesMasterList.add(contentAssitor);
			}
		}
		return categoriesMasterList;
	}

	/**
	 * Editors from the editors extension, each pairing a shortened id with its class attribute.
	 */
	private ArrayList getEditorList() {
		ArrayList getEditorMasterList = new ArrayList();
		NodeList editorList = null;

		if (pluginFile != null) {
			editorList = (NodeList) YDEXpathUtils.evaluate(pluginFile,
					"./extension[@point='" + PLUGIN_EDITOR_ID + "']/editor",
					XPathConstants.NODESET);
			Element editorElem = null;
			IDEToolsContentAssistor contentAssitor = null;

			String editorId = null;
			String editorClass = null;
			for (int categoriesCount = 0; categoriesCount < editorList
					.getLength(); categoriesCount++) {
				editorElem = (Element) editorList.item(categoriesCount);
				editorId = editorElem.getAttribute("id");
				// Only the text after the last period is kept: an id 'a.b.OrderEditor' is
				// suggested as 'OrderEditor'. An id without a period stays as it is.
				int i = editorId.lastIndexOf(".");
				if (i != -1) {
					editorId = editorId.substring(i + 1);
				}
				editorClass = editorElem.getAttribute("class");
				contentAssitor = new IDEToolsContentAssistor(editorId,
						editorClass);
				getEditorMasterList.add(contentAssitor);
			}
		}
		return getEditorMasterList;
	}

	/**
	 * Actions inside the action set whose id is currently typed in Action Set, matched under any
	 * extension element. Ids are shortened to their last period-separated segment. The list is
	 * empty when the Action Set field is void.
	 */
	private ArrayList getActionList() {
		ArrayList actionMasterList = new ArrayList();
		String selectedActionSetId = txtActionSet.getText();

		if (pluginFile != null && !YDEUtils.isVoid(selectedActionSetId)) {
			NodeList actionList = (NodeList) YDEXpathUtils.evaluate(pluginFile,
					"./extension/actionSet[@id='" + selectedActionSetId
							+ "']/action", XPathConstants.NODESET);
			IDEToolsContentAssistor actionObj = null;
			Element actionElem = null;
			String actionId = null;
			String actionClass = null;
			for (int actionCount = 0; actionCount < actionList.getLength(); actionCount++) {
				actionElem = (Element) actionList.item(actionCount);
				actionId = actionElem.getAttribute("id");
				int i = actionId.lastIndexOf(".");
				if (i != -1) {
					actionId = actionId.substring(i + 1);
				}

				actionClass = actionElem.getAttribute("class");
				actionObj = new IDEToolsContentAssistor(actionId, actionClass);
				actionMasterList.add(actionObj);

			}
		}
		return actionMasterList;
	}

	/**
	 * group children of the groups element whose id matches the Task Groups text. The list is
	 * rebuilt on each focus gain of Task Group and is empty while Task Groups is void.
	 */
	private ArrayList getTaskGroupList() {
		ArrayList groupMasterList = new ArrayList();
		String selectedGroupId = txtTaskGroups.getText();
		if (pluginFile != null && !YDEUtils.isVoid(selectedGroupId)) {

			NodeList groupList = (NodeList) YDEXpathUtils
					.evaluate(pluginFile, "./extension/groups[@id='" + selectedGroupId
							+ "']/group", XPathConstants.NODESET);
			IDEToolsContentAssistor categoryObj = null;
			Element groupElem = null;
			String groupId = null;
			for (int groupCount = 0; groupCount < groupList.getLength(); groupCount++) {
				groupElem = (Element) groupList.item(groupCount);
				groupId = groupElem.getAttribute("id");
				categoryObj = new IDEToolsContentAssistor(groupId);
				groupMasterList.add(categoryObj);

			}
		}
		return groupMasterList;
	}

	/**
	 * category children of the categories element whose id matches the Categories text. The list
	 * is rebuilt on each focus gain of Category and is empty while Categories is void.
	 */
	private ArrayList getCategoryList() {
		ArrayList categoryMasterList = new ArrayList();
		String selectedCategoriesId = txtCategoriesId.getText();
		if (pluginFile != null && !YDEUtils.isVoid(selectedCategoriesId)) {

			NodeList categoryList = (NodeList) YDEXpathUtils.evaluate(pluginFile,
					"./extension/categories[@id='" + selectedCategoriesId
							+ "']/category", XPathConstants.NODESET);
			IDEToolsContentAssistor categoryObj = null;
			Element categoryElem = null;
			String categoryId = null;
			for (int categoryCount = 0; categoryCount < categoryList.getLength(); categoryCount++) {
				categoryElem = (Element) categoryList.item(categoryCount);
				categoryId = categoryElem.getAttribute("id");
				categoryObj = new IDEToolsContentAssistor(categoryId);
				categoryMasterList.add(categoryObj);

			}
		}
		return categoryMasterList;
	}
}
