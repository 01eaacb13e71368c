/*
 * Gathers the string constants that the Dojo Designer code uses: element and attribute names for
 * its XML documents, the fixed namespace values for screen metadata, resource paths for the
 * definition loaders and widget JSON folders, default JavaScript implementation class names for
 * property editors, value providers and validators, and parser log messages. Every field of an
 * interface is implicitly public, static and final, so the explicit modifiers add nothing, and any
 * type that implements the interface can use the names unqualified. Several names share the same
 * string, so they match the same node at runtime, yet editing one never changes the others.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.util;

public interface DojoDesignerConstants {

	/**
	 * These names are case-sensitive node keys for the source-browser tree, and they must match
	 * the producer and consumer side character for character.
	 */
	public static final String XML_NODE_CHILDREN = "children";
	public static final String XML_NODE_ID = "id";
	public static final String XML_NODE_LABEL = "label";
	public static final String XML_NODE_SOURCE_NAME = "name";
	public static final String XML_NODE_FILENAME = "filename";
	public static final String XML_NODE_FILE_PATH = "filePath";
	public static final String XML_NODE_IS_DIRECTORY = "isDirectory";
	/**
	 * Unlike the lowercase tree keys above it, this node name is capitalised, so the two groups
	 * cannot be swapped for one another.
	 */
	public static final String XML_NODE_SOURCE_BROWSER = "SourceBrowser";
	public static final String XML_NODE_SCREEN_INFO = "screenInfo";
	public static final String XML_NODE_IS_TEMPLATED = "isTemplated";
	public static final String XML_NODE_SCREEN_PATH = "path";
	public static final String XML_NODE_SCREEN = "screen";
	public static final String XML_NODE_ACTIONS = "actions";
	public static final String XML_NODE_UID = "uId";
	/**
	 * These three names shape the delete-screen reply, where the status and any reload data sit
	 * under the response node.
	 */
	public static final String XML_NODE_DELETE_SCREEN_RESPONSE = "response";
	public static final String XML_NODE_DELETE_SCREEN_STATUS = "status";
	/**
	 * The value "data" is also used by XML_NODE_MASHUP_TEMPLATE_DATA, so both constants refer to
	 * the same node name.
	 */
	public static final String XML_NODE_DELETE_SCREEN_RELOAD_DATA = "data";
	public static final String XML_NODE_METADATA = "MetaData";
	public static final String XML_NODE_ADDITIONAL_DATA = "additionalData";
	public static final String XML_NODE_SCREEN_XML_FILE = "screenXmlFile";
	public static final String XML_NODE_ACTIONS_XML_FILE = "actionsXmlFile";
	public static final String XML_NODE_CONTENT_XML_FILE = "contentXmlFile";
	public static final String XML_NODE_LAYOUT_XML_FILE = "layoutXmlFile";
	/**
	 * Screen, actions, content and layout each have a separate file-name key, so a new part type
	 * needs its own constant here.
	 */
	public static final String XML_NODE_SCREEN_XML = "XmlScreen";
	public static final String XML_NODE_SCREEN_MODE_LIST = "ScreenModeList";
	public static final String XML_NODE_SCREEN_MODE = "ScreenMode";
	public static final String XML_NODE_ACTIONS_XML = "XmlActions";
	/**
	 * The value differs from XML_NODE_SCREEN only in case ("Screen" against "screen"), so choosing
	 * the wrong one of the two misses the node.
	 */
	public static final String XML_NODE_SCREEN_2 = "Screen";
	public static final String XML_ATTR_TEMPLATE_ID = "TemplateID";
	public static final String XML_NODE_VALIDATION_ERRORS = "ValidationErrors";
	public static final String XML_NODE_VALIDATION_ERROR = "ValidationError";
	public static final String XML_ATTR_IS_ERROR = "IsError";
	public static final String XML_NODE_DESIGNER_PREFERENCE = "DesignerPreference";
	public static final String XML_NODE_DESIGNER_PROPERTY = "DesignerProperty";
	public static final String XML_NODE_PROPERTY_KEY = "PropertyKey";
	public static final String XML_NODE_PROPERTY_VALUE = "PropertyValue";
	public static final String XML_NODE_DESIGNER_CONFIGURATION = "DesignerConfiguration";
	public static final String XML_NODE_CURRENT_PROFILE = "CurrentProfile";
	public static final String XML_NODE_PROFILES = "Profiles";
	public static final String XML_NODE_PROFILE = "Profile";
	public static final String XML_ATTR_PREFERENCE_FILE = "PreferenceFile";
	/**
	 * XML_ATTR_API_NAME has the same value, so a lookup through either name reads the same
	 * attribute.
	 */
	public static final String XML_ATTR_NAME = "Name";
	public static final String XML_ATTR_VALUE = "Value";
	public static final String XML_ATTR_DESCRIPTION = "Description";
	public static final String XML_NODE_MASHUPS = "Mashups";
	public static final String XML_NODE_MASHUP = "Mashup";
	/**
	 * This value equals XML_NODE_ID, so a node and an attribute called id are both reached by
	 * "id".
	 */
	public static final String XML_ATTR_ID = "id";
	public static final String XML_ATTR_API_NAME = "Name";
	public static final String XML_ATTR_FLOW_NAME = "flowName";
	public static final String XML_NODE_XAPI_DATA = "XAPIData";
	public static final String XML_NODE_XAPI_DETAILS = "XAPIDetails";
	public static final String XML_NODE_XAPI = "XAPI";
	public static final String XML_NODE_XAPI_INPUT = "XAPIInput";
	public static final String XML_NODE_XAPI_OUTPUT = "XAPIOutput";
	public static final String XML_NODE_XAPI_CONTENT = "Content";
	public static final String XML_ATTR_XAPI_TYPE = "Type";
	public static final String XML_ATTR_XAPI_MODULE = "Module";
	public static final String XML_ATTR_XAPI_NAME = "XAPIName";
	public static final String XML_ATTR_IS_CUSTOM_INPUT = "IsCustomInput";
	public static final String XML_ATTR_IS_CUSTOM_OUTPUT = "IsCustomOutput";
	public static final String XML_NODE_API = "API";
	public static final String XML_NODE_INPUT = "Input";
	public static final String XML_NODE_TEMPLATE = "Template";
	public static final String XML_NODE_DEFAULT_VALUE = "DefaultValue";
	public static final String XML_NODE_INPUT_DEFAULT_VALUE = "InputDefaultValue";
	public static final String XML_NODE_OUTPUT_DEFAULT_VALUE = "OutputDefaultValue";
	public static final String XML_NODE_XAPI_DEFAULT_VALUES = "XAPIDefaultValues";
	public static final String XML_NODE_VALUE = "Value";
	public static final String XML_NODE_ADDITIONAL_INFO = "AdditionalInfo";
	public static final String XML_NODE_TEMPLATE_REF_MAP = "TemplateRefMap";
	public static final String XML_NODE_CUSTOM_INPUT = "CustomInput";
	public static final String XML_NODE_CUSTOM_OUTPUT = "CustomOutput";
	public static final String XML_NODE_CONFIG = "Config";
	public static final String XML_NODE_CONFIG_DEFAULT_VALUE = "ConfigDefaultValue";
	public static final String XML_NODE_CUSTOM_CONFIG = "CustomConfig";
	/**
	 * XML_NODE_OUTPUT_TEMPLATE_REFS and XML_NODE_OUTPUT_TEMPLATE_REF repeat these two values, so
	 * mashup and output template references use identical element names.
	 */
	public static final String XML_NODE_MASHUP_TEMPLATE_REFS = "TemplateRefs";
	public static final String XML_NODE_MASHUP_TEMPLATE_REF = "TemplateRef";
	public static final String XML_NODE_MASHUP_TEMPLATE_DATA = "data";
	public static final String XML_NODE_MASHUP_TEMPLATE_ATTR_NAMES = "MashupTemplateRefAttrNames";
	public static final String XML_NODE_MASHUP_TEMPLATE_ATTR_NAME = "MashupTemplateRefAttrName";
	public static final String XML_NODE_MASHUP_TEMPLATE_ATTR_NAME_ID = "RefAttrNameId";
	public static final String XML_ATTR_REF_PARENT_ELEMENT_ID = "RefParentElementId";
	public static final String XML_ATTR_MASHUP_TEMPLATE_REF_ID = "MashupTemplateRefId";
	public static final String XML_ATTR_MASHUP_TEMPLATE_REF = "MashupTemplateRef";
	public static final String XML_NODE_OUTPUT_TEMPLATE_REFS = "TemplateRefs";
	public static final String XML_NODE_OUTPUT_TEMPLATE_REF = "TemplateRef";
	public static final String XML_NODE_MASHUP_TEMPLATE_REF_DESCRIPTION = "description";
	/**
	 * The attribute names here pair with the METADATA_ values below, and together they form the
	 * root attributes of a metadata document.
	 */
	public static final String XML_ATTR_METADATA_VERSION = "version";
	public static final String XML_ATTR_METADATA_XMLNS = "xmlns";
	public static final String XML_ATTR_METADATA_XMLNS_XSI = "xmlns:xsi";
	public static final String XML_ATTR_METADATA_XSI_SCHEMA_LOCATION = "xsi:schemaLocation";
	public static final String METADATA_VERSION = "1.0";
	/**
	 * This is an XML namespace identifier that is compared as an exact string, so altering it
	 * makes documents appear to be in a different namespace.
	 */
	public static final String METADATA_XMLNS = "http://ibm.com/sterling/afc/cuf/tns";
	public static final String METADATA_XMLNS_XSI = "http://www.w3.org/2001/XMLSchema-instance";
	/**
	 * Following the xsi:schemaLocation format, the value holds a namespace URI followed by a
	 * schema location, separated by whitespace.
	 */
	public static final String METADATA_XSI_SCHEMA_LOCATION = "http://ibm.com/sterling/afc/cuf/tns http://ibm.com/sterling/afc/cuf/CUFScreens ";
	public static final String XML_NODE_METADATA_VIEW_SCREEN = "screenXml";
	public static final String XML_NODE_METADATA_VIEW_ACTIONS = "actionsXml";
	public static final String XML_NODE_METADATA_VIEW_CONTENT = "contentXml";

	/**
	 * These are resource paths beginning with a slash, one for the platform loader XML and one for
	 * the custom loader XML, which presumably lets platform and custom definitions be loaded
	 * separately.
	 */
	public final static String PLATFORM_XML_DEFINITION_FILE_LOADER_PATH = "/dojo/sc/plat/dojo/ide/platform_jsons/dojoDesignerXmlDefinitionLoader_platform.xml";
	public final static String APPLICATION_XML_DEFINITION_FILE_LOADER_PATH = "/dojo/sc/plat/dojo/ide/custom_jsons/dojoDesignerXmlDefinitionLoader_custom.xml";
	public final static String WIDGET_JSON_PLATFORM_PATH = "/dojo/sc/plat/dojo/ide/components/palette/widgetDefinitionJsons";
	/**
	 * Unlike the platform path, the application and customer widget folders are given only as
	 * short relative names, so a base location has to be supplied elsewhere.
	 */
	public final static String WIDGET_JSON_APPLICATION_PATH = "/applicationWidgetDefinitionJsons";
	public final static String WIDGET_JSON_CUSTOMER_PATH = "/customWidgetDefinitionJsons";
	/**
	 * These are the literal strings true and false, used where flags are kept as text rather than
	 * as booleans.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	/**
	 * This joins parts of generated keys, for example "screen" + UNDERSCORE + "1" gives
	 * "screen_1".
	 */
	public static final String UNDERSCORE = "_";
	/**
	 * This is the command type used when a mashup does not specify one.
	 */
	public static final String DEFAULT_MASHUP_COMMAND_TYPE = "api";
	/**
	 * This is a marker key, presumably set on data that has already been handled so that it is not
	 * processed a second time.
	 */
	public static final String IS_PROCESSED_FLAG = "isProcessed";
	/**
	 * This includes the leading dot, so it can be appended to a base name directly, for example
	 * "bundle" + FILE_EXTENSION_PROPERTIES gives "bundle.properties".
	 */
	public static final String FILE_EXTENSION_PROPERTIES = ".properties";

	//Elements for Categories

	public static final String ELEM_CATEGORIES = "Categories";
	/**
	 * Each Category element is named through its categoryName attribute.
	 */
	public static final String ELEM_CATEGORY = "Category";
	public static final String ATTR_CATEGORY_NAME = "categoryName";

	//Elements for Component Definitions

	public static final String ELEM_COMPONENT_DEF_LIST = "ComponentDefList";
	/**
	 * The loader file lists component definitions, component extensions, maps, events and property
	 * definitions, each as a list element holding file entries.
	 */
	public static final String ELEM_COMPONENT_DEF = "ComponentDef";
	public static final String ELEM_COMPONENT_DEF_FILES = "ComponentDefFiles";
	public static final String ELEM_COMPONENT_DEF_FILE = "ComponentDefFile";
	public static final String ELEM_COMPONENT_EXTENSION_FILES = "ComponentExtensionFiles";
	public static final String ELEM_COMPONENT_EXTENSION_FILE = "ComponentExtensionFile";
	public static final String ELEM_MAPS_FILE_LIST = "MapsFileList";
	public static final String ELEM_MAPS_FILE = "MapsFile";
	public static final String ELEM_EVENTS_DEF_FILE_LIST = "EventsDefFileList";
	public static final String ELEM_EVENTS_DEF_FILE = "EventsDefFile";
	public static final String ELEM_PROPERTIES_DEF_FILE_LIST = "PropertiesDefFileList";
	public static final String ELEM_PROPERTIES_DEF_FILE = "PropertiesDefFile";
	/**
	 * Every file entry in these lists gives its location through this single attribute name.
	 */
	public static final String ATTR_PATH = "path";

	//Attributes of Component Definition
	public static final String ELEM_COMPONENT_DEFINITION = "ComponentDefinition";
	/**
	 * Each flag attribute is read as text, so its value is compared against the TRUE and FALSE
	 * strings above.
	 */
	public static final String ATTR_INCLUDE_COMPONENT_IN_DESIGNER = "includeComponentInDesigner";
	public static final String ATTR_CAN_INSTANTIATE_WIDGET = "canInstantiateWidget";
	public final static String ATTR_IS_COMPONENT_EXTENSION = "isComponentExtension";
	public static final String ATTR_STYLE_CLASS_NAME = "styleClassName";
	public static final String ATTR_COMPONENT_CATEGORY = "componentCategory";
	public static final String ATTR_COMPONENT_CONTRIBUTOR = "componentContributor";
	public static final String ATTR_COMPONENT_DISPLAY_NAME = "componentDisplayName";
	public static final String ATTR_COMPONENT_DOCUMENTATION = "componentDocumentation";
	/**
	 * ATTR_ELEM_SUPERCLASS_COMPONENT_METADATA_NAME and
	 * ATTR_ELEM_ALLOWED_PARENT_COMPONENT_METADATA_NAME share this value, so superclass and
	 * allowed-parent entries refer to a component by the same key as its definition.
	 */
	public static final String ATTR_COMPONENT_METADATA_NAME = "componentMetadataName";

	// elem ComponentSuperclasses
	public static final String ELEM_COMPONENT_SUPERCLASSES = "ComponentSuperclasses";
	/**
	 * A Superclass entry names another component, whose definition the current one builds on.
	 */
	public static final String ELEM_SUPERCLASS = "Superclass";
	public static final String ATTR_ELEM_SUPERCLASS_COMPONENT_METADATA_NAME = "componentMetadataName";

	// ELEM_COMPONENT_IMPL_CLASSES
	public static final String ELEM_COMPONENT_IMPL_CLASSES = "ComponentImplClasses";
	/**
	 * This names the Dojo class that implements the component in the browser.
	 */
	public static final String ATTR_DOJO_IMPL_CLASS = "dojoImplClass";

	// ELEM_PROPERTY_LIST
	public static final String ELEM_PROPERTY_LIST = "PropertyList";
	/**
	 * ELEM_PROPERTY and CHILD_ELEM_PROPERTY both hold "Property", and ATTR_PROPERTY_NAME,
	 * ATTR_PROPERTY_KEY and ATTR_PROPERTY_GLOBALIZABLE each match an ATTR_ELEM_PROPERTY_ constant
	 * further down.
	 */
	public static final String ELEM_PROPERTY = "Property";
	public static final String ATTR_PROPERTY_NAME = "propertyName";
	public static final String ATTR_PROPERTY_KEY = "propertyKey";
	public static final String ATTR_PROPERTY_GLOBALIZABLE = "isGlobalizable";

	// ELEM_ALLOWED_PARENT_LIST
	public static final String ELEM_ALLOWED_PARENT_LIST = "AllowedParentList";
	/**
	 * An AllowedParent entry names a component that this component may be placed inside.
	 */
	public static final String ELEM_ALLOWED_PARENT = "AllowedParent";
	public static final String ATTR_ELEM_ALLOWED_PARENT_COMPONENT_METADATA_NAME = "componentMetadataName";

	// ELEM_WIDGET_LIST
	public static final String ELEM_WIDGET_LIST = "WidgetList";
	/**
	 * Each Widget entry gives a class through its widgetClass attribute.
	 */
	public static final String ELEM_WIDGET = "Widget";
	public final static String ATTR_ELEM_WIDGET_WIDGET_CLASS = "widgetClass";

	// ELEM_EVENT_DEFINITION_LIST
	public static final String ELEM_EVENT_DEFINITION_LIST = "EventDefinitionList";
	/**
	 * An event definition has a name and a description, while its Arguments child carries a name,
	 * description and type for each argument.
	 */
	public static final String ELEM_EVENT_DEFINITION = "EventDefinition";
	public static final String ATTR_ELEM_EVENT_DEFINITION_EVENT_NAME = "eventName";
	public static final String ATTR_ELEM_EVENT_DEFINITION_DESCRIPTION = "description";

	// ELEM_EVENT_DEFINITION_ARGUMENTS
	public static final String ELEM_EVENT_DEFINITION_ARGUMENTS = "Arguments";
	public static final String ATTR_ELEM_EVENT_DEFINITION_ARGUMENTS_NAME = "name";
	public static final String ATTR_ELEM_EVENT_DEFINITION_ARGUMENTS_DESCRIPTION = "description";
	public static final String ATTR_ELEM_EVENT_DEFINITION_ARGUMENTS_TYPE = "type";

	// ELEM_PROPERTY_LIST
	public static final String CHILD_ELEM_PROPERTY = "Property";
	/**
	 * The editor, defaultValueProvider and validators attributes hold keys that are resolved
	 * through the MetadataToJSMaps lists below.
	 */
	public static final String ATTR_ELEM_PROPERTY_PROPERTYNAME = "propertyName";
	public static final String ATTR_ELEM_PROPERTY_PROPERTYKEY = "propertyKey";
	public static final String ATTR_ELEM_PROPERTY_DESCRIPTION = "description";
	public static final String ATTR_ELEM_PROPERTY_SHORT_DESCRIPTION = "shortDescription";
	public static final String ATTR_ELEM_PROPERTY_GLOBALIZABLE = "isGlobalizable";
	public static final String ATTR_ELEM_PROPERTY_EDITOR = "editor";
	public static final String ATTR_ELEM_PROPERTY_DEFAULTVALUEPROVIDER = "defaultValueProvider";
	public static final String ATTR_ELEM_PROPERTY_VALIDATORS = "validators";

	// Constants used in Property Definitions XML
	public final static String DEFAULT_STRING_EDITOR_IMPL = "scextensibility.components.properties.editors.DefaultStringPropertyEditor";
	/**
	 * These JavaScript class names serve as defaults when a property definition names no editor,
	 * matched to the property's type of string, number, boolean, object or array.
	 */
	public final static String DEFAULT_NUMBER_EDITOR_IMPL = "scextensibility.components.properties.editors.DefaultNumberPropertyEditor";
	public final static String DEFAULT_BOOLEAN_EDITOR_IMPL = "scextensibility.components.properties.editors.DefaultBooleanPropertyEditor";
	public final static String DEFAULT_OBJECT_EDITOR_IMPL = "scextensibility.components.properties.editors.DefaultObjectPropertyEditor";
	public final static String DEFAULT_ARRAY_EDITOR_IMPL = "scextensibility.components.properties.editors.DefaultArrayPropertyEditor";
	/**
	 * Globalizable properties use a dedicated editor and validator instead of the plain string
	 * editor.
	 */
	public final static String DEFAULT_GLOBALIZATION_EDITOR_IMPL = "scextensibility.components.properties.editors.GlobalizationEditor";
	/**
	 * This default provider takes its value from the property definition itself.
	 */
	public final static String DEFAULT_DEFAULT_VALUE_PROVIDER_IMPL = "scextensibility.components.properties.defaultValueProviders.DefaultValueFromPropertyDef";
	/**
	 * Each validator is given as a key paired with its implementation class, and the key is the
	 * name that property definitions refer to.
	 */
	public final static String DEFAULT_GLOBALIZATION_VALIDATOR_KEY = "globalizationValidator";
	public final static String DEFAULT_GLOBALIZATION_VALIDATOR_IMPL = "scextensibility.components.properties.validators.GlobalizationValidator";
	public final static String DEFAULT_OBJ_VALIDATOR_KEY = "defaultObjectPropertyValidator";
	public final static String DEFAULT_OBJ_VALIDATOR_IMPL = "scextensibility.components.properties.validators.DefaultObjectPropertyValidator";

	// Elements for Property Definitions XML
	public final static String ELEM_REPEATING_PROPERTY = "RepeatingProperty";
	/**
	 * A property can inherit from other property definitions, which are referenced here by
	 * propertyKey.
	 */
	public final static String ELEM_PROPERTY_SUPERCLASSES = "PropertySuperclasses";
	public final static String ATTR_ELEM_PROPERTY_SUPERCLASSES_PROPERTY_KEY = "propertyKey";
	public final static String CHILD_ELEM_PROPERTY_LIST = "PropertyList";
	/**
	 * The TypeList gives each allowed type by name, together with an optional list of values and a
	 * defaultValue.
	 */
	public final static String ELEM_PROPERTY_TYPE_LIST = "TypeList";
	public final static String ELEM_PROPERTY_TYPE = "Type";
	public final static String ATTR_ELEM_PROPERTY_TYPE_NAME = "name";
	public final static String ELEM_PROPERTY_TYPE_VALUES_LIST = "ValuesList";
	public final static String ATTR_ELEM_PROPERTY_TYPE_DEFAULT_VALUE = "defaultValue";

	/**
	 * ComponentDefault entries are matched to properties through propertyName.
	 */
	public final static String ELEM_PROPERTY_DEF_LIST = "PropertyDefList";
	public final static String ELEM_COMPONENT_DEFAULTS_OBJ = "ComponentDefaultsObj";
	public final static String ELEM_COMPONENT_DEFAULT = "ComponentDefault";
	public final static String ATTR_ELEM_COMPONENT_DEFAULTS_OBJ_PROPERTY_NAME = "propertyName";

	// Comp Defaults constants
	public final static String ELEM_VALIDATORS_OBJ = "ValidatorsObj";
	/**
	 * Validators are looked up by validatorName inside ValidatorsObj.
	 */
	public final static String ATTR_ELEM_VALIDATORS_OBJ_VALIDATOR_NAME = "validatorName";

	// MetadataToJS Mapping constants
	public final static String ELEM_METADATA_TO_JS_MAPS = "MetadataToJSMaps";
	/**
	 * The editor, default value provider and validator lists each map a key attribute to a
	 * javascriptImplementation attribute, which turns metadata keys into JavaScript classes.
	 */
	public final static String ELEM_EDITOR_LIST = "EditorList";
	public final static String ELEM_EDITOR = "Editor";
	public final static String ELEM_DEFAULT_VALUE_PROVIDER_LIST = "DefaultValueProviderList";
	public final static String ELEM_DEFAULT_VALUE_PROVIDER = "DefaultValueProvider";
	public final static String ELEM_VALIDATOR_LIST = "ValidatorList";
	public final static String ELEM_VALIDATOR = "Validator";
	public final static String ATTR_KEY = "key";
	public final static String ATTR_JS_IMPL = "javascriptImplementation";

	// Logger Constants for Parser
	public final static String XML_LOADER_FILE_NOT_FOUND ="xml loader file could not be found";
	/**
	 * These are fixed log messages for parser failures, covering a missing file, invalid XML, a
	 * bad format, or an invalid definition file of each type.
	 */
	public final static String XML_LOADER_FILE_INVALID_XML = "xml loader file is not a valid xml";
	public final static String XML_LOADER_FILE_INVALID_FORMAT = "xml loader file is in invalid format";
	public final static String XML_FILE_NOT_FOUND ="xml file could not be found";
	public final static String XML_FILE_INVALID_XML = "xml file is not a valid xml";
	/**
	 * These four messages name the kind of definition file that failed, so log entries can be
	 * traced to the list the file came from.
	 */
	public final static String COMPONENT_DEF_FILE_INVALID = "component definition file is invalid";
	public final static String MAPPED_PROPERTY_FILE_INVALID = "mapped property file is invalid";
	public final static String EVENT_DEF_FILE_INVALID = "event definition file is invalid";
	public final static String PROPERTY_DEF_FILE_INVALID = "property definition file is invalid";
}
