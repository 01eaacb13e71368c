/*
 * Holds string constants for the platform UI layer. They cover attribute names, XML element and
 * attribute names, context and request parameter names, cookie names, option values with their
 * defaults, and fully qualified class names. Because the class extends SCUIConstants, code that
 * reaches names through SCUIImplConstants also sees the inherited constants. Every field is a
 * compile-time constant String, so the Java compiler copies its value into each class that uses
 * it. After changing a value, every user must be recompiled, or the old text stays in effect
 * there.
 */
package com.obbenor.ui.web.platform;

import com.obbenor.ui.web.framework.SCUIConstants;

/**
 * Not final and declares no constructor, so it can be subclassed or instantiated even though every
 * member is static.
 */
public class SCUIImplConstants extends SCUIConstants {

    /**
     * Most names in this group carry the SCUI_ prefix. ERROR_MESSAGE_ATTR_NAME,
     * FRAMEWORK_ATTR_NAME, GUEST_USER_ATTR_NAME, RESOURCE_PERMISSION_MAP_ATTR_NAME,
     * RESOURCE_PERMISSION_JSON and TARGET_URL_ATTR_NAME do not, so check a new key against these
     * exact strings before adding it.
     */
    public static final String ACTION_EXECUTED_ATTR_NAME    = "SCUI_ACTION_EXECUTED";
    public static final String CSRF_SECURITY_TOKEN_ATTR_NAME = "SCUI_CSRF_SECURITY_TOKEN";
    public static final String CSRF_LOGIN_COMPLETED_IN_REQUEST = "SCUI_CSRF_LOGIN_COMPLETED_IN_REQUEST";
    
    public static final String CSRF_VALIDATOR_MODE = "SCUI_CSRF_VALIDATOR_MODE";
    public static final String DIRECT_ACCESS_VALIDATION_CHECKED = "SCUI_DIRECT_ACCESS_VALIDATION_CHECKED";
    public static final String ERROR_MESSAGE_ATTR_NAME      = "ERROR_MESSAGE";
    public static final String FRAMEWORK_ATTR_NAME          = "FrameworkType";
    /**
     * This value is a prefix of FRAMEWORK_LOGIN_ATTR_VALUE. A startsWith test on
     * "PLATFORM_IMPL_UI_FRAMEWORK" would match both, so the two can only be told apart with an
     * exact equals comparison.
     */
    public static final String FRAMEWORK_ATTR_VALUE         = "PLATFORM_IMPL_UI_FRAMEWORK";
    public static final String FRAMEWORK_LOGIN_ATTR_VALUE   = "PLATFORM_IMPL_UI_FRAMEWORK_LOGIN";
    public static final String GUEST_USER_ATTR_NAME         = "scui-guest-user";
    public static final String IMPL_WRAPPER_FILTER_APPLIED  = "SCUI_IMPL_WRAPPER_FILTER_APPLIED";
    public static final String PAGE_SET_TOKEN_LIST_ATTR_NAME = "SCUI_PAGE_SET_TOKEN_LIST";
    public static final String REQUEST_PARAM_PROCESSED_ELEMENT_MAP = "SCUI_REQUEST_PARAM_PROCESSED_ELEMENT_MAP";
    public static final String RESOURCE_PERMISSION_MAP_ATTR_NAME = "RESOURCE_PERMISSION_MAP";
    public static final String RESOURCE_PERMISSION_JSON = "SC_RESOURCE_JSON";
    public static final String STRUTS_SUPPORTED_REQUEST_METHOD_VALIDATED_ATTR_NAME = "SCUI_STRUTS_SUPPORTED_REQUEST_METHOD_VALIDATED";
    public static final String SKIP_ADDING_ADDITIONAL_PARAMETERS = "SCUI_SKIP_ADDING_ADDITIONAL_PARAMETERS";
    public static final String TARGET_URL_ATTR_NAME         = "TARGET_URL";
    public static final String USER_TRYING_TO_LOGIN         = "SCUI_USER_TRYING_TO_LOGIN";
    public static final String WIZARD_METADATA_ATTR_NAME    = "SCUI_WIZARD_METADATA";
    public static final String WIZARD_NEXT_PAGE_ATTR_NAME    = "SCUI_WIZARD_NEXT_PAGE";
    public static final String WIZARD_INSTANCE_KEY_ATTR_NAME = "SCUI_WIZARD_INSTANCE_KEY";
    public static final String WIZARD_ACTION_ATTR_NAME       = "SCUI_WIZARD_ACTION";
    
    /**
     * The name and value of this pair differ only by the trailing "_ATTR" in the name.
     */
    public static final String WUF_XAPICALL_ATTR_NAME  = "SCUI_XAPICALL_ATTR";
    public static final String WUF_XAPICALL_ATTR_VALUE = "SCUI_XAPICALL";
    
    
    /**
     * XML names are case-sensitive. This group uses lower camel case ("mashupRef", "id",
     * "outputNS"), while the group from XAPI_ELEMENT_NAME uses capitalised names such as "API" and
     * "Name", so each must be matched exactly as written.
     */
    public static final String MASHUP_REF_ELEMENT_NAME                = "mashupRef";
    public static final String MASHUP_ID_ATTRIBUTE_NAME               = "id";
    public static final String ENDPOINT_ATTRIBUTE_NAME                = "endpoint";
    public static final String OUTPUTNS_ATTRIBUTE_NAME                = "outputNS";
    public static final String INPUTNS_ATTRIBUTE_NAME                 = "inputNS";

    public static final String XAPI_ELEMENT_NAME                      = "API";                       
    public static final String NAMESPACES_ELEMENT_NAME                = "APINamespace";
    public static final String MULTIAPI_ELEMENT_NAME                  = "MultiApi";
    public static final String TEMPLATE_ELEMENT_NAME                  = "Template";
    public static final String INPUT_ELEMENT_NAME                     = "Input";
    public static final String NAME_ATTRIBUTE_NAME                    = "Name";
    public static final String FLOWNAME_ATTRIBUTE_NAME                = "FlowName";
    public static final String OUTPUT_ELEMENT_NAME                    = "Output";                    
    public static final String ENDPOINT_UNDEFINED_ATTRIBUTE_NAME      = "ENDPOINT_UNDEFINED";        
    public static final String MASHUP_TYPE_ATTRIBUTE_VALUE            = "AggregateXAPI";             
    public static final String XAPI_ELEMENT_SORT_OUTPUT               = "SortOutput";
    
    /**
     * Two spellings appear in this group: hyphenated "scui-..." names and dotted names such as
     * "bypass.uri" and "csrf.bypass.uri". Any lookup must use the exact spelling of the constant.
     */
    public static final String LOGIN_PAGE_PARAMETER               = "scui-login-page";
    public static final String LOGIN_PAGE_REFERRER                = "scui-login-page-referrer";
    public static final String LOGIN_POST_URL_PARAMETER           = "scui_login_post_url";
    public static final String USER_ID_PARAMETER                  = "UserId";
    public static final String AUTO_GUEST_LOGIN_PROVIDER_CONTEXTPARAM_NAME = "scui-auto-guest-login-provider";
    public static final String BYPASS_URI                         = "bypass.uri";
    public static final String CSRF_TOKEN_VALIDATOR_REQUEST_METHOD = "scui-csrf-validator-request-method";
    public static final String CSRF_BYPASS_URI                    = "csrf.bypass.uri";
    public static final String CSRF_INCLUDE_URI                   = "csrf.include.uri";
    public static final String DIRECT_ACCESS_VALIDATOR_MODE       = "scui-direct-access-validator-mode";
    public static final String DIRECT_ACCESS_DENIED_URI           = "directaccess.restricted.uri";
    public static final String LOGIN_PAGE_PROVIDER_CONTEXTPARAM_NAME = "scui-login-page-provider";
    public static final String GUEST_USER_PROVIDER_CONTEXTPARAM_NAME = "scui-guest-user-provider";
    public static final String REQUEST_VALIDATOR_CONTEXTPARAM_NAME = "scui-request-validator";

    /**
     * Most names in this group start with "sc"; IS_GUEST_LOGIN, LocaleCode, requestLogEnabled and
     * Theme do not.
     */
    public static final String CSRF_SECURITY_TOKEN_PARAM_NAME     = "scCSRFToken";
    public static final String EXISTING_CLIENT_FLAG_PARAM_NAME    = "scFlag";
    /**
     * The flag is compared as the one-letter string "Y", so "y" or "YES" would not equal this
     * value.
     */
    public static final String EXISTING_CLIENT_FLAG_PARAM_VALUE   = "Y";
    public static final String DATA_POST_TYPE       = "scPostType";
    public static final String DATA_POST_NAMEVALUE  = "namevalue";
    public static final String DATA_PATH_SEPARATOR  = "scPathSeparator";
    public static final String DATA_PATH_SEPARATOR_REGEX = "scPathSeparatorRegex";
    public static final String DATA_NS_IDENTIFIER   = "scNsIdentifier";
    public static final String IS_GUEST_USER_LOGIN_PARAM_NAME     = "IS_GUEST_LOGIN";
    public static final String GUEST_USER_FLAG_PARAM_NAME         = "scGuestUser";
    public static final String LOCALE_CODE_PARAM_NAME             = "LocaleCode";
    public static final String REQUEST_LOG_ENABLED_PARAM_NAME     = "requestLogEnabled";
    public static final String THEME_PARAM_NAME                   = "Theme";
    public static final String WIZARD_DEF_ID                      = "scWizardDefId";
    public static final String WIZARD_INSTANCE_KEY                = "scWizardInstanceKey";
    public static final String WIZARD_ACTION                      = "scWizardAction";
    public static final String WIZARD_CURRENT_PAGE_ID             = "scWizardCurrPageId";
    public static final String WIZARD_SCREEN_ID                   = "scWizardUIId";
    
    public static final String APIERROR                           = "APIERROR";
    
    /**
     * Same text as LOCALE_CODE_PARAM_NAME. Likewise THEME_COOKIE_NAME equals THEME_PARAM_NAME, so
     * the cookie and parameter constants can change separately, but today they name the same
     * string.
     */
    public static final String LOCALE_CODE_COOKIE_NAME            ="LocaleCode";
    
    public static final String THEME_COOKIE_NAME = "Theme";
    
    /**
     * Three CSRF validator method values. The default refers to the ALL constant, so it resolves
     * to "ALL" and follows any change to that constant's value.
     */
    public static final String CSRF_TOKEN_VALIDATOR_REQUEST_METHOD_NONE="NONE";
    public static final String CSRF_TOKEN_VALIDATOR_REQUEST_METHOD_ALL="ALL";
    public static final String CSRF_TOKEN_VALIDATOR_REQUEST_METHOD_POST="POST";
    public static final String CSRF_TOKEN_VALIDATOR_REQUEST_METHOD_DEFAULT=CSRF_TOKEN_VALIDATOR_REQUEST_METHOD_ALL;
    
    /**
     * Unlike the CSRF default of "ALL", the controller default resolves to "POST" through
     * CONTROLLER_SUPPORTED_REQUEST_METHOD_POST.
     */
    public static final String CONTROLLER_SUPPORTED_REQUEST_METHOD_ALL="ALL";
    public static final String CONTROLLER_SUPPORTED_REQUEST_METHOD_POST="POST";
    public static final String CONTROLLER_SUPPORTED_REQUEST_METHOD_DEFAULT=CONTROLLER_SUPPORTED_REQUEST_METHOD_POST;

    /**
     * The default resolves to "ON"; the only other value defined here is "OFF".
     */
    public static final String DIRECT_ACCESS_VALIDATOR_MODE_ON = "ON";
    public static final String DIRECT_ACCESS_VALIDATOR_MODE_OFF = "OFF";
    public static final String DIRECT_ACCESS_VALIDATOR_MODE_DEFAULT=DIRECT_ACCESS_VALIDATOR_MODE_ON;

    /**
     * Same shape as the controller group: values "ALL" and "POST", with the default resolving to
     * "POST".
     */
    public static final String STRUTS_SUPPORTED_REQUEST_METHOD_ALL="ALL";
    public static final String STRUTS_SUPPORTED_REQUEST_METHOD_POST="POST";
    public static final String STRUTS_SUPPORTED_REQUEST_METHOD_DEFAULT=STRUTS_SUPPORTED_REQUEST_METHOD_POST;
    
    public static final String MASHUPERROR                        = "MASHUPERROR";
    public static final String MENU_JSON = "MENU_JSON";
    
    /**
     * Pagination strategy names. SCUIImplErrorMessages has a message for an unknown strategy and
     * one tied to the NEXTPAGE strategy.
     */
    public static final String PAGINATION_STRATEGY_GENERIC = "GENERIC";
    public static final String PAGINATION_STRATEGY_ROWNUM = "ROWNUM"; 
    public static final String PAGINATION_STRATEGY_RESULTSET = "RESULTSET";
    
    public static final String PAGINATION_STRATEGY_NEXTPAGE = "NEXTPAGE";
    /**
     * Kept as the String "30", not a number, so numeric use needs parsing; for example,
     * Integer.parseInt(PAGINATION_DEFAULT_PAGE_SIZE) yields 30.
     */
    public static final String PAGINATION_DEFAULT_PAGE_SIZE         = "30";
    
    /**
     * Class names are held as plain text. Moving or renaming the named classes leaves these
     * strings unchanged and causes no compile error, so they must be edited by hand.
     */
    public static final String WIZARD_DEFAULT_FLOW_CONTROLLER =
                                 "com.obbenor.ui.web.platform.wizard.SCUIDefaultWizardController";
    public static final String WIZARD_GREEX_RULE_CLASS_NAME   = 
                                 "com.obbenor.ui.web.platform.wizard.SCUIGreexWizardRule";
    public static final String WIZARD_GREEX_RULE_XAPI_MAHUP_ID   =
                                           "scuiimpl-wizard-greexrule";
    /**
     * XPath that selects the Value attribute of the root Output element. The element name matches
     * OUTPUT_ELEMENT_NAME, which is also "Output".
     */
    public static final String WIZARD_GREEX_RULE_XAPI_OUTPUT_XPATH   = 
                                           "/Output/@Value";
    /**
     * Wizard action values are upper-case words, so a comparison with these constants needs the
     * same case.
     */
    public static final String WIZARD_ACTION_START    = "START";
    public static final String WIZARD_ACTION_NEXT     = "NEXT";
    public static final String WIZARD_ACTION_PREVIOUS = "PREVIOUS";
    public static final String WIZARD_ACTION_CANCEL   = "CANCEL";
    public static final String WIZARD_ACTION_FINISH   = "FINISH";
    
    public static final String WIZARD_RULE_START_ENTITY_ATTR = "RULE_START_ENTITY";
    
    /**
     * The first five YFC_ values are upper snake case and equal their own names. From
     * YFC_USER_TOKEN on, the values are mixed-case names such as "UserToken" that differ from the
     * constant names.
     */
    public static final String YFC_THEME_NAME                     = "YFC_THEME_NAME";
    public static final String YFC_BASIC_THEME_NAME               = "YFC_BASIC_THEME_NAME";
    public static final String YFC_LOCALE                         = "YFC_LOCALE";
    public static final String YFC_PERMISSIONS                    = "YFC_PERMISSIONS";
    public static final String YFC_IP_READ_ONLY_PERMISSIONS       = "YFC_IP_READ_ONLY_PERMISSIONS";
    public static final String YFC_USER_TOKEN                     = "UserToken";
    public static final String YFC_CUSTOM_MOD_TYPES             = "CustomModTypes";
    public static final String YFC_APPLICATION_NAME             = "ApplicationName";
    public static final String YFC_THEME_LIST                   = "ThemeList";
    public static final String YFC_VERSION                      = "Version";
    public static final String YFC_CURRENT_ENTERPRISE           = "CurrentEnterprise";
    public static final String YFC_CURRENT_USER                 = "CurrentUser";
    public static final String YFC_CURRENT_ORGANIZATION         = "CurrentOrganization";
    public static final String YCP_WHO_PROGID                   = "WUFConsole";
    public static final String MASHUP_EXTENSIONS                = "MashupExtensions";
    public static final String MASHUP_EXTENSION                 = "MashupExtension";
    /**
     * These values repeat existing text: "Input" and "Output" equal INPUT_ELEMENT_NAME and
     * OUTPUT_ELEMENT_NAME, and "Name" equals NAME_ATTRIBUTE_NAME.
     */
    public static final String MASHUP_EXTENSION_INPUT         = "Input";
    public static final String MASHUP_EXTENSION_OUTPUT        = "Output";
    public static final String MASHUP_EXTENSION_CLASS         = "Class";
    public static final String MASHUP_EXTENSION_CLASS_NAME    = "Name";
    public static final String EXTENSION_METADATA_PATH    = "scui-extn-metadata-path";
    /**
     * Mixed-case names in the same style as the YFC_ values above.
     */
    public static final String APPLICATION_INFO         = "ApplicationInfo";
    public static final String APPLICATION_CODE         = "ApplicationCode";
    public static final String APPLICATION_VERSION      = "ApplicationVersion";

    
}
