package com.pelmevel.yfc.rcp.internal;

/**
 * <DL>
 * <DT><b>Description : </b>
 * <DD>YRCInternalConstants constants, these constant should not be used it
 * implementer</b>
 * </DL>
 *  
 */
public class YRCInternalConstants {

	/**
	 * Property keys used to attach table-related objects and flags to widgets; their values must
	 * not change, since readers look them up by the same strings.
	 */
	public static final String YRC_TABLE_COLUMN_BINDING = "YRCTableColumnBinding";

	public static final String YRC_TABLE_ATTRIBUTE_BINDING = "YRCTableAttributeBinding";
	
	public static final String YRC_TABLE_SORTER = "YRCTableSorter";

	public static final String YRC_TABLE_SORTER_ASC_THEME = "YRCTableSorterAscTheme";

	public static final String YRC_TABLE_SORTER_DES_THEME = "YRCTableSorterDesTheme";

	public static final String YRC_TABLE_SORT_REQUIRED = "YRCTableSortRequired";

	public static final String YRC_TABLE_COLUMN_SORT_REQUIRED = "YRCTableColumnSortRequired";

	public static final String YRC_TABLE_COLUMN_REPEATING_ELEMENT_NAME = "YRCRepeatingElementName";

	public static final String YRC_TABLE_CURSOR_EDITOR_FOCUS_LOST =   "YRCTableCursorEditorFocusLost";
	
	public static final String YRC_TABLE_CELL_MODIFIER_REQUIRED = "YRCTableCellModifierRequired";

	public static final String YRC_TABLE_VIEWER = "YRCTableViewer";
	
	public static final String YRC_TABLE_CURSOR = "YRCTableCursor";

	public static final String YRC_TABLE_RECREATED = "YRCTableRecreated";

	public static final String TABLE_ITEM_ERROR_MAP = "YRCTableItemErrors";
	
	
	/**
	 * Keys for binding objects stored on list, combo, code, description, theme and content assist
	 * controls.
	 */
	public static final String YRC_LIST_BINDING = "YRCListBinding";

	public static final String YRC_CODE_BINDING = "YRCCodeBinding";

	public static final String YRC_DESCRIPTION_BINDING = "YRCDescriptionBinding";

	public static final String YRC_THEME_BINDING = "YRCThemeBinding";

	public static final String YRC_CONTENT_ASSIST_BINDING = "YRCContentAssistBinding";
	
	/**
	 * Marks a static combo whose value is not mandatory.
	 */
	public static final String YRC_CCOMBO_NOT_MANDATORY = "YRCCComboNotMandatory";

	/**
	 * Theme Binding for CCombo
	 */
	public static final String YRC_CCOMBO_EDITOR_DEFAULT_THEME = "CComboEditor";

	/**
	 * Flags a combo whose entries are already localized.
	 */
	public static final String YRC_COMBO_LOCALIZED = "ComboisLocalized";
	
	public static final String YRC_CHECKED_VALUE_BINDING = "YRCCheckedValue";

	public static final String YRC_UNCHECKED_VALUE_BINDING = "YRCUnCheckedValue";

	public static final String YRC_TABLE_FILTER_LIST = "YRCFilterList";

	/**
	 * Holds the index of the column sorted last.
	 */
	public static final String YRC_TABLE_LASTSORTED_COLUMN = "YRCLastSortedColumnIndex";

	public static final String YRC_BEHAVIOR = "YRCBehavior";

	public static final String YRC_SCREEN_HANDLER = "YRCScreenHandler";
	
	public static final String YRC_TABLE_COLUMNORDER = "YRCTableColumnOrder";

	public static final String YRC_PANEL_HOLDER = "YRCPanelHolder";

	/** ========For Datatypes======== **/
	public static final String YRC_NUMBER = "Number";

	/**
	 * Data type names matched against the data type set on a control; YRC_STRING is upper case
	 * while the others are mixed case, so comparisons need the exact spelling.
	 */
	public static final String YRC_CHAR = "Char";

	public static final String YRC_FLAG = "Flag";

	public static final String YRC_DATE = "Date";

	public static final String YRC_TIME = "Time";

	public static final String YRC_DATETIME = "DateTime";

	public static final String YRC_STRING = "STRING";

	public static final String YRC_INTERNAL_FORM_ID = "yrcInternalFormid";

	/**
	 * Control data key for the data type of a control, in the "yrc:" namespace used by the
	 * validation keys below.
	 */
	public static final String YRC_CONTROL_DATATYPE = "yrc:dataType";

	/** Attribute indicating whether a control contans error, Boolean true or false */
	public static final String YRC_VALIDATION_ISFIELD_INERROR = "yrc:fieldInError";
	/** Attribute for holding the text entered erroneously imto a field, Object(String) */
	public static final String YRC_VALIDATION_ERR_WARN_MSG = "yrc:validationErrorMessage";
	
	/** Background color of the control before validatation, Object(ColorSwtImpl) */ 
	public static final String YRC_VALIDATION_OLD_BG_COLOR = "yrc:validationOldBGColor";
	/** Foreground color of the control before validatation, Object(ColorSwtImpl) */ 
	public static final String YRC_VALIDATION_OLD_FG_COLOR = "yrc:validationOldFGColor";
	/** Font of the control before validatation, Object(FontSwtImpl) */ 
	public static final String YRC_VALIDATION_OLD_FONT = "yrc:validationOldFont";
	/** Tooltip string of the control before validatation, Object(String) */ 
	public static final String YRC_VALIDATION_OLD_TOOLTIP = "yrc:validationOldToolTip";


	/** Vertical scroll bar width */
	public static final int YRC_SCROLL_BAR_WIDTH = 20;
	
	/**
	 * Default Size of a control. Hack!!!! DONOT use it if at all possible.
	 * Need to eliminate. The size depends on the font and actual string data to
	 * be shown.
	 */
  public static final int YRC_DEFAULT_PIXEL_MULTIPIER = 7;

	/*
	 * Theme Contants
	 * Added for internal usage to locate theme inside ThemeManager
	 * 
	 * ControlName represents the theme string for a given widget
	 * CompositeName represents the theme string for a Composite
	 * ControlDatatype represents the theme string for a Datatype
	 * */
	public static final String THEME_CONTROL_NAME_NOT_FOUND = "ControlNameNotFound";
	
	/**
	 * Used when the composite has no theme name, in the same way as the control name fallback.
	 */
	public static final String THEME_COMPOSITE_NAME_NOT_FOUND = "CompositeNameNotFound";
	
	/**
	 * Used when no theme is defined for the data type of the control.
	 */
	public static final String THEME_CONTROL_DATATYPE_NOT_FOUND = "ControlDatatypeNotFound";

	/* YANTRA.CORE Constant */
	
	/**
	 * Global key binding context id.
	 */
	public static final String CONTEXT_GLOBAL = "com.pelmevel.rcp.contexts.global";
	
	/**
	 * Key configuration scheme id used along with the global key context.
	 */
	public static final String DEFAULT_SCHEMA_ID = "defaultYantraKeyConfigurations";

	/**
	 * This constant represents the filter that can be applied on the table column.
	 */
	public static final String YRC_TABLE_COLUMN_FILTER_BINDING = "TableColumnFilterBinding";

	/**
	 * Marks a control whose text is resolved through the database-localized strings of
	 * YRCI18NUtils.
	 */
	public static final String YRC_DB_LOCALIZED = "yrc:dblocalized";

	/** ========For Default Item Image======== **/
	public static final String IMAGE_DEFAULT = "IMAGE";

	public static final String SMILEY_THEME_START_KEY = "Smiley";

	/** Used to store Filter Helper on the Table **/
	public static final String YRC_TABLE_FILTER_HELPER = "TableFilterHelper";
	
	/** Used to store Menu Helper on the Table **/
	public static final String YRC_TABLE_MENU_HELPER = "TableMenuHelper";

	/** Used to work on model changes direct on table **/
	public static final String YRC_TABLE_MODEL_MANAGER = "TableModelManager";
	
	/**
	 * Key for the data type error recorded on a table item, separate from the per-table error map.
	 */
	public static final String YRC_TABLE_ITEM_ERROR = "ItemDataTypeError";
	
	public static final String CUSTOM_ERROR_MESSAGE = "YRCCustomErrorMessage";
	
	public static final String YRC_WIZARD_PAGE_BEHAVIOR = "YRCWizardPageBehavior";
	
	public static final String YRC_TABLE_TOOLTIP_BINDING = "YRCTableTooltipBinding";
	public static final String YRC_TABLE_TOOLTIP_KEY = "YRCTableTooltipKey";
	
	/**
	 * Attribute names of a location entry; the update type takes one of the UPDATE_TYPE values.
	 */
	public static final String LOCATION_ID = "id";
	public static final String LOCATION_PROXY_HOST = "proxyServer";
	public static final String LOCATION_PROXY_PORT = "proxyPort";
	public static final String LOCATION_UPDATE_TYPE = "updateType";
	
	/*
	Internal const used for not setting the error on input field at the time of snycing model with ui.
	*/
	public static final String CTRL_SET_THRU_MODEL = "ControlIsSetBySetModel" ;
	/**
	 * Keys used while syncing the model with the UI, including the text value before the last
	 * change.
	 */
	public static final String MANDATORY_FIELD = "MandatoryField" ;
	public static final String TEXT_PREV_VALUE = "TextPreviousValue";
	public static final String THEME_MANDATORY = "MandatoryTheme" ;
	public static final String YRC_TABLE_COLUMN_SORT_BINDING = "TableSortBinding";
	
	public static final String UPDATE_TYPE_PULL = "pull";
	public static final String UPDATE_TYPE_PUSH = "push";
	public static final String UPDATE_TYPE_NONE = "none";
	
	public static final String ACTION_EXTEND = "com.pelmevel.ide.rcpextn.openExtnTool";
	
	/**
	 * Operating system names in the lower-case form the platform reports, with "unknown" as the
	 * fallback.
	 */
	public static final String OS_WIN32 = "win32";
	public static final String OS_LINUX = "linux";
	public static final String OS_SOLARIS = "solaris";
	public static final String OS_HPUX = "hpux";
	public static final String OS_QNX = "qnx";
	public static final String OS_AIX = "aix";
	public static final String OS_UNKNOWN = "unknown";
	
	/**
	 * API names of the login and logout calls.
	 */
	public static final String API_LOGIN = "login";
	public static final String API_LOGOUT = "logout";
	
	/**
	 * Keys describing an extension action: its id, its implementing class and its key sequence.
	 */
	public static final String EXTN_ACTION_ID = "ExtnActionId";
	public static final String EXTN_ACTION_CLASS = "ExtnActionClass";
	
	public static final String EXTN_KEY_SEQUENCE = "ExtnKeySequence";
	
	public static final String YRC_EXTENSION_VALIDATOR = "YRCExtensionValidatior";
	public static final String EXTN_IS_MANDATORY = "isMandatory";
	public static final String EXTN_TEXT_STYLE = "YRCExtnTextStyle";
	
	public static final String ID_MENU_VIEW = "com.pelmevel.yfc.rcp.foundation.containers.common.YRCMenuView";
	
	/** Generic Context created for mandatory key sequence to work. */
	public static final String CONTEXT_WINDOW = "org.eclipse.ui.contexts.window";
	/**
	 * Context ids of the platform used when key sequences are registered.
	 */
	public static final String CONTEXT_DIALOG_AND_WINDOW = "org.eclipse.ui.contexts.dialogAndWindow";
	public static final String CONTEXT_RELATED_TASKS = "com.pelmevel.yfc.rcp.relatedTasks";
	
	public static final String KEY_POS_LISTENER = "YRCPOSKeyListener";
	
	public static final String CONTROL_FOREIGN_PANEL_TYPE = "InnerPaneltype";
	/**
	 * Declared as Object, unlike the other keys, so it can only be used where an Object key is
	 * accepted.
	 */
	public static final Object IS_EXTN_KEY_CONTEXT_WIZARD_LEVEL = "IsKeyContextWizardLevel";
	 
	/*To identify a Panel as a part of InitPage*/
	public static final String INIT_PAGE_IN_PROGRESS = "yrcInitPageInProgress";
	/*To store the owner composite of a plugin*/
	public static final String OWNER_COMPOSITE = "yrcOwnerComposite";
	/*To store command call start-time*/
	public static final String COMMAND_START_CALL_TIME = "yrcCommandStartCallTime";
	/*To show the action navigator as menu*/
	public static final String SHOW_NAVIGATOR_AS_MENU = "shownavigatorasmenu";
	
	public static final String BORDER = "BORDER";
	
	public static final String THEME_NONEDITABLE_TEXTBOX = "NoneditableTextboxTheme"; 
	
	/**
	 * Marks a tag that passed qualifier validation.
	 */
	public static final String VALIDQUALIFIERTAG = "ValidQualifiedTag"; 
	
	/**
	 * Theme and prefix for combos that show a version different from the current one.
	 */
	public static final String VERSIONEDCOMBOTHEME = "VersionedComboTheme";
	public static final String DIFFERENTVERSIONPREFFIX = "DifferentVersionPreffix";

	public static final String OUTOFBOXMANDATORY = "OutOfBoxMandatory";
	 
	/**
	 * Charset name passed to encoding and decoding calls.
	 */
	public static final String UTF_8 = "UTF-8";
	
	public static final String YRC_VALIDATION_REQUIRED = "YRCExtnValidationReguired";
}
